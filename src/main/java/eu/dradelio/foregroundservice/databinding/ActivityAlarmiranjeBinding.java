/*
 * Binds activity_alarmiranje, a ConstraintLayout root with one WebView, and exposes that WebView
 * as a field once bind has confirmed it exists.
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

@SuppressWarnings("ALL")
public final class ActivityAlarmiranjeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewAlarmiranje;

  private ActivityAlarmiranjeBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewAlarmiranje) {
    this.rootView = rootView;
    this.webViewAlarmiranje = webViewAlarmiranje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmiranjeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root's declared layout params are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only on request; parent may be null
   * only when attachToParent is false.
   */
  @NonNull
  public static ActivityAlarmiranjeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alarmiranje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmiranjeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the missing-view path can only ever report webViewAlarmiranje.
    missingId: {
      id = R.id.webViewAlarmiranje;
      WebView webViewAlarmiranje = rootView.findViewById(id);
      if (webViewAlarmiranje == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; a different root type throws ClassCastException
      // instead of the missing-view error.
      return new ActivityAlarmiranjeBinding((ConstraintLayout) rootView, webViewAlarmiranje);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
