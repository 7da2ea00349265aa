/*
 * Binds activity_alarm_rocno, whose ConstraintLayout root holds five Buttons, two TextViews and
 * two LinearLayouts. inflate builds the tree, and bind checks it by looking up eight ids in a
 * fixed order. It stops at the first absent id with a NullPointerException that carries that id's
 * resource name. The ninth field, ozadjeAlarmRocno, is just the root cast again, so it is the same
 * object as getRoot() and needs no id lookup.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

@SuppressWarnings("ALL")
public final class ActivityAlarmRocnoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmRocnoAktivnoDrustvo;

  @NonNull
  public final Button alarmRocnoKasneje;

  @NonNull
  public final Button alarmRocnoNepridem;

  @NonNull
  public final Button alarmRocnoPridem;

  @NonNull
  public final Button alarmRocnoSelektivno;

  @NonNull
  public final TextView alarmRocnoTekst;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayoutAlarmRocno;

  @NonNull
  public final ConstraintLayout ozadjeAlarmRocno;

  private ActivityAlarmRocnoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmRocnoAktivnoDrustvo, @NonNull Button alarmRocnoKasneje,
      @NonNull Button alarmRocnoNepridem, @NonNull Button alarmRocnoPridem,
      @NonNull Button alarmRocnoSelektivno, @NonNull TextView alarmRocnoTekst,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayoutAlarmRocno,
      @NonNull ConstraintLayout ozadjeAlarmRocno) {
    this.rootView = rootView;
    this.alarmRocnoAktivnoDrustvo = alarmRocnoAktivnoDrustvo;
    this.alarmRocnoKasneje = alarmRocnoKasneje;
    this.alarmRocnoNepridem = alarmRocnoNepridem;
    this.alarmRocnoPridem = alarmRocnoPridem;
    this.alarmRocnoSelektivno = alarmRocnoSelektivno;
    this.alarmRocnoTekst = alarmRocnoTekst;
    this.linearLayout3 = linearLayout3;
    this.linearLayoutAlarmRocno = linearLayoutAlarmRocno;
    this.ozadjeAlarmRocno = ozadjeAlarmRocno;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmRocnoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation here is detached, so the caller has to add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmRocnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the view returned here is the layout's
    // own top view in both cases.
    View root = inflater.inflate(R.layout.activity_alarm_rocno, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind fails the view is still left attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmRocnoBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, which lets the code after the block report
    // exactly which view was missing.
    missingId: {
      id = R.id.alarm_rocno_aktivno_drustvo;
      TextView alarmRocnoAktivnoDrustvo = rootView.findViewById(id);
      if (alarmRocnoAktivnoDrustvo == null) {
        break missingId;
      }

      id = R.id.alarm_rocno_kasneje;
      Button alarmRocnoKasneje = rootView.findViewById(id);
      if (alarmRocnoKasneje == null) {
        break missingId;
      }

      id = R.id.alarm_rocno_nepridem;
      Button alarmRocnoNepridem = rootView.findViewById(id);
      if (alarmRocnoNepridem == null) {
        break missingId;
      }

      id = R.id.alarm_rocno_pridem;
      Button alarmRocnoPridem = rootView.findViewById(id);
      if (alarmRocnoPridem == null) {
        break missingId;
      }

      id = R.id.alarm_rocno_selektivno;
      Button alarmRocnoSelektivno = rootView.findViewById(id);
      if (alarmRocnoSelektivno == null) {
        break missingId;
      }

      id = R.id.alarm_rocno_tekst;
      TextView alarmRocnoTekst = rootView.findViewById(id);
      if (alarmRocnoTekst == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayoutAlarmRocno;
      LinearLayout linearLayoutAlarmRocno = rootView.findViewById(id);
      if (linearLayoutAlarmRocno == null) {
        break missingId;
      }

      // Taken from the root instead of found by id, so this step cannot fail a null check. It
      // throws ClassCastException if the root is another type.
      ConstraintLayout ozadjeAlarmRocno = (ConstraintLayout) rootView;

      // rootView and ozadjeAlarmRocno end up as the same object.
      return new ActivityAlarmRocnoBinding((ConstraintLayout) rootView, alarmRocnoAktivnoDrustvo,
          alarmRocnoKasneje, alarmRocnoNepridem, alarmRocnoPridem, alarmRocnoSelektivno,
          alarmRocnoTekst, linearLayout3, linearLayoutAlarmRocno, ozadjeAlarmRocno);
    }
    // For example, if only linearLayoutAlarmRocno is absent, the first seven lookups pass and the
    // message ends in id/linearLayoutAlarmRocno.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
