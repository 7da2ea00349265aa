/*
 * Wraps the activity_novice layout, which has one required WebView, in an object that exposes that
 * WebView and the root ConstraintLayout. inflate creates the layout and passes the root to bind.
 * bind looks up webView_novice and returns the binding, or throws NullPointerException with that
 * resource name if the view is absent.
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

public final class ActivityNoviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewNovice;

  private ActivityNoviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewNovice) {
    this.rootView = rootView;
    this.webViewNovice = webViewNovice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent only sets layout parameters, and
    // addView below attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_novice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.webView_novice;
      WebView webViewNovice = rootView.findViewById(id);
      if (webViewNovice == null) {
        break missingId;
      }

      // The cast is unchecked, so a bound root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityNoviceBinding((ConstraintLayout) rootView, webViewNovice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
