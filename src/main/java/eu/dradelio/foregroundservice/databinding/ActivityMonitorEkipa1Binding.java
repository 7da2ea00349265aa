/*
 * Wraps the activity_monitor_ekipa1 layout, whose only required child is a WebView, behind a typed
 * reference. inflate creates the layout and hands its root to bind. bind finds the WebView by id,
 * casts the root to ConstraintLayout and returns the binding. If the WebView is absent, bind
 * throws NullPointerException naming webView_ekipa.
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

public final class ActivityMonitorEkipa1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewEkipa;

  private ActivityMonitorEkipa1Binding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewEkipa) {
    this.rootView = rootView;
    this.webViewEkipa = webViewEkipa;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonitorEkipa1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorEkipa1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching, when requested, is done by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_monitor_ekipa1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorEkipa1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.webView_ekipa;
      WebView webViewEkipa = rootView.findViewById(id);
      if (webViewEkipa == null) {
        break missingId;
      }

      // Throws ClassCastException instead of returning if the bound root is not a
      // ConstraintLayout.
      return new ActivityMonitorEkipa1Binding((ConstraintLayout) rootView, webViewEkipa);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
