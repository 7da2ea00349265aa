/*
 * Binds the activity_alarm layout: three SwipeButtons, a ScrollView, and text, image and layout
 * views, all under a ConstraintLayout root. inflate creates the tree and bind checks it, looking
 * up nine views by id in order and throwing a NullPointerException that names the first one
 * missing. ozadjeAlarm is never looked up; it is the root itself, so it and getRoot() return the
 * same object.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ebanx.swipebtn.SwipeButton;

import eu.dradelio.foregroundservice.R;

@SuppressWarnings("ALL")
public final class ActivityAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView AlarmTextVkljuciGPS;

  @NonNull
  public final TextView alarmPredTekst;

  @NonNull
  public final ScrollView alarmScroll;

  @NonNull
  public final TextView alarmTekst;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ConstraintLayout ozadjeAlarm;

  /**
   * The three SwipeButton fields use the com.ebanx.swipebtn type, so the layout must declare that
   * class for these ids.
   */
  @NonNull
  public final SwipeButton swipeBtnKasneje;

  @NonNull
  public final SwipeButton swipeBtnNepridem;

  @NonNull
  public final SwipeButton swipeBtnPridem;

  private ActivityAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView AlarmTextVkljuciGPS, @NonNull TextView alarmPredTekst,
      @NonNull ScrollView alarmScroll, @NonNull TextView alarmTekst, @NonNull ImageView imageView3,
      @NonNull LinearLayout linearLayout4, @NonNull ConstraintLayout ozadjeAlarm,
      @NonNull SwipeButton swipeBtnKasneje, @NonNull SwipeButton swipeBtnNepridem,
      @NonNull SwipeButton swipeBtnPridem) {
    this.rootView = rootView;
    this.AlarmTextVkljuciGPS = AlarmTextVkljuciGPS;
    this.alarmPredTekst = alarmPredTekst;
    this.alarmScroll = alarmScroll;
    this.alarmTekst = alarmTekst;
    this.imageView3 = imageView3;
    this.linearLayout4 = linearLayout4;
    this.ozadjeAlarm = ozadjeAlarm;
    this.swipeBtnKasneje = swipeBtnKasneje;
    this.swipeBtnNepridem = swipeBtnNepridem;
    this.swipeBtnPridem = swipeBtnPridem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view stays detached and the root's layout
    // params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    // Attaching happens before bind runs, so if bind then throws, the parent is left holding the
    // inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, and every break leaves it pointing at the view that was not
    // found.
    missingId: {
      id = R.id.AlarmTextVkljuciGPS;
      TextView AlarmTextVkljuciGPS = rootView.findViewById(id);
      if (AlarmTextVkljuciGPS == null) {
        break missingId;
      }

      id = R.id.alarm_predTekst;
      TextView alarmPredTekst = rootView.findViewById(id);
      if (alarmPredTekst == null) {
        break missingId;
      }

      id = R.id.alarm_scroll;
      ScrollView alarmScroll = rootView.findViewById(id);
      if (alarmScroll == null) {
        break missingId;
      }

      id = R.id.alarm_tekst;
      TextView alarmTekst = rootView.findViewById(id);
      if (alarmTekst == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = rootView.findViewById(id);
      if (linearLayout4 == null) {
        break missingId;
      }

      // There is no lookup or null check here, because the root doubles as this field, so it can
      // never be the reported missing view. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, before the three SwipeButton lookups.
      ConstraintLayout ozadjeAlarm = (ConstraintLayout) rootView;

      id = R.id.swipeBtnKasneje;
      SwipeButton swipeBtnKasneje = rootView.findViewById(id);
      if (swipeBtnKasneje == null) {
        break missingId;
      }

      id = R.id.swipeBtnNepridem;
      SwipeButton swipeBtnNepridem = rootView.findViewById(id);
      if (swipeBtnNepridem == null) {
        break missingId;
      }

      id = R.id.swipeBtnPridem;
      SwipeButton swipeBtnPridem = rootView.findViewById(id);
      if (swipeBtnPridem == null) {
        break missingId;
      }

      // rootView and ozadjeAlarm receive the same object.
      return new ActivityAlarmBinding((ConstraintLayout) rootView, AlarmTextVkljuciGPS, alarmPredTekst, alarmScroll, alarmTekst, imageView3, linearLayout4, ozadjeAlarm, swipeBtnKasneje, swipeBtnNepridem, swipeBtnPridem);
    }
    // For example, a missing swipeBtnPridem gives a message ending in id/swipeBtnPridem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
