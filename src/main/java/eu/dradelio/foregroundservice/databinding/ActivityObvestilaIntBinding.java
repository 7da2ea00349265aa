/*
 * Binds the activity_obvestila_int layout, whose only required child is a WebView, to a typed
 * object. inflate builds the view tree without attaching it, optionally adds it to the given
 * parent, and passes it to bind, which either returns the binding or throws NullPointerException
 * naming the missing ID.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityObvestilaIntBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewObvestilaINT;

  private ActivityObvestilaIntBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewObvestilaINT) {
    this.rootView = rootView;
    this.webViewObvestilaINT = webViewObvestilaINT;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObvestilaIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObvestilaIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_obvestila_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObvestilaIntBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      WebView webViewObvestilaINT = rootView.findViewById(R.id.webViewObvestilaINT);
      if (webViewObvestilaINT == null) {
        // id is assigned only when the lookup fails, which is the only route to the throw below,
        // so it is always set before use.
        id = R.id.webViewObvestilaINT;
        break missingId;
      }
      // The root is cast rather than looked up; a root of another type fails here with
      // ClassCastException instead of the NullPointerException below.
      return new ActivityObvestilaIntBinding((ConstraintLayout) rootView, webViewObvestilaINT);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
