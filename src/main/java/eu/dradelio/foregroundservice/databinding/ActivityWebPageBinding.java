/*
 * Binds the four required child views of the activity_web_page layout, one of them a WebView, to
 * public final fields. inflate builds the layout and passes its root to bind. bind looks each view
 * up by id in a fixed order and either returns a fully populated instance or throws
 * NullPointerException naming the first missing id. getRoot exposes the layout's ConstraintLayout
 * root, which is cast rather than searched for.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityWebPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ikonaNoInternet2;

  @NonNull
  public final ImageView topTransitionWebPageView;

  @NonNull
  public final ImageView warningButtonWeb;

  @NonNull
  public final WebView webPageView;

  private ActivityWebPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ikonaNoInternet2, @NonNull ImageView topTransitionWebPageView,
      @NonNull ImageView warningButtonWeb, @NonNull WebView webPageView) {
    this.rootView = rootView;
    this.ikonaNoInternet2 = ikonaNoInternet2;
    this.topTransitionWebPageView = topTransitionWebPageView;
    this.warningButtonWeb = warningButtonWeb;
    this.webPageView = webPageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root bind needs. A non-null
    // parent only supplies layout parameters here, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_web_page, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebPageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by resource name.
    int id;
    // Any failed lookup breaks out of this block past the constructor call, leaving id at the view
    // that was not found.
    missingId: {
      id = R.id.ikonaNoInternet2;
      ImageView ikonaNoInternet2 = rootView.findViewById(id);
      if (ikonaNoInternet2 == null) {
        break missingId;
      }

      id = R.id.topTransitionWebPageView;
      ImageView topTransitionWebPageView = rootView.findViewById(id);
      if (topTransitionWebPageView == null) {
        break missingId;
      }

      id = R.id.warningButtonWeb;
      ImageView warningButtonWeb = rootView.findViewById(id);
      if (warningButtonWeb == null) {
        break missingId;
      }

      id = R.id.webPageView;
      WebView webPageView = rootView.findViewById(id);
      if (webPageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a layout with
      // another root type fails here with ClassCastException.
      return new ActivityWebPageBinding((ConstraintLayout) rootView, ikonaNoInternet2,
          topTransitionWebPageView, warningButtonWeb, webPageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message is the fixed prefix followed by the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
