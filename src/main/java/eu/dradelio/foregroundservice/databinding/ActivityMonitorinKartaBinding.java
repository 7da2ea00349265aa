/*
 * Wraps the activity_monitorin_karta layout, whose single required child is the WebView
 * webView_karta, behind a typed reference. Each inflate overload ends in bind, which looks up that
 * WebView under the root and builds the binding. If the lookup returns null, bind throws
 * NullPointerException carrying the view's resource name.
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

public final class ActivityMonitorinKartaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewKarta;

  private ActivityMonitorinKartaBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewKarta) {
    this.rootView = rootView;
    this.webViewKarta = webViewKarta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonitorinKartaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorinKartaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, if any, only shapes layout parameters, and
    // addView below attaches it, which fails when parent is null.
    View root = inflater.inflate(R.layout.activity_monitorin_karta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorinKartaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.webView_karta;
      WebView webViewKarta = rootView.findViewById(id);
      if (webViewKarta == null) {
        break missingId;
      }

      // The root is cast, not checked, so a root of another type throws ClassCastException here.
      return new ActivityMonitorinKartaBinding((ConstraintLayout) rootView, webViewKarta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
