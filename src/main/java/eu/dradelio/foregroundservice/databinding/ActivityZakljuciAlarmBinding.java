/*
 * Binds the activity_zakljuci_alarm layout to public final fields: an ImageView, two TextViews and
 * a SwipeButton from the com.ebanx.swipebtn library. Callers get an instance through inflate,
 * which creates the layout first, or through bind when the view tree already exists. Both paths
 * end in bind's id lookups. Every field is non-null once construction succeeds, because a missing
 * view aborts with NullPointerException before the constructor runs.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ebanx.swipebtn.SwipeButton;

import eu.dradelio.foregroundservice.R;

public final class ActivityZakljuciAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoZakljuciAlarm;

  @NonNull
  public final TextView permLocationTitle;

  @NonNull
  public final SwipeButton swipeBtnZakljuciAlarm;

  @NonNull
  public final TextView textView27;

  /**
   * Private so that instances come only from bind, after all four child views have been found.
   */
  private ActivityZakljuciAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoZakljuciAlarm, @NonNull TextView permLocationTitle,
      @NonNull SwipeButton swipeBtnZakljuciAlarm, @NonNull TextView textView27) {
    this.rootView = rootView;
    this.FireAppLogoZakljuciAlarm = FireAppLogoZakljuciAlarm;
    this.permLocationTitle = permLocationTitle;
    this.swipeBtnZakljuciAlarm = swipeBtnZakljuciAlarm;
    this.textView27 = textView27;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZakljuciAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout parameters from a
    // parent and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZakljuciAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_zakljuci_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZakljuciAlarmBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.FireAppLogoZakljuciAlarm;
      ImageView FireAppLogoZakljuciAlarm = rootView.findViewById(id);
      if (FireAppLogoZakljuciAlarm == null) {
        break missingId;
      }

      id = R.id.permLocationTitle;
      TextView permLocationTitle = rootView.findViewById(id);
      if (permLocationTitle == null) {
        break missingId;
      }

      id = R.id.swipeBtnZakljuciAlarm;
      // The SwipeButton is resolved like any platform view; only its id and declared type matter
      // to findViewById.
      SwipeButton swipeBtnZakljuciAlarm = rootView.findViewById(id);
      if (swipeBtnZakljuciAlarm == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = rootView.findViewById(id);
      if (textView27 == null) {
        break missingId;
      }

      return new ActivityZakljuciAlarmBinding((ConstraintLayout) rootView, FireAppLogoZakljuciAlarm,
          permLocationTitle, swipeBtnZakljuciAlarm, textView27);
    }
    // Only reached through a break, so id is the first of the four ids, in lookup order, whose
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
