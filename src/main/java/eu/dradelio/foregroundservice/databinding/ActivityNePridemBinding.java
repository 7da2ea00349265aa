/*
 * Collects typed references to the views of the activity_ne_pridem layout: buttons, text views and
 * the containers around them. Both inflate overloads end in bind. bind checks each required id in
 * turn and either builds the binding, whose fields never change afterwards, or throws
 * NullPointerException naming the first id it could not find. The root view is also stored as
 * ozadjeNepridem, so no lookup is made for it.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityNePridemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Button gumbSpremeniOdgovor;

  @NonNull
  public final Button gumbZakljuciAlarm;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final TextView napisAlarmNePridem;

  @NonNull
  public final TextView napisCasAlarma;

  @NonNull
  public final Button nepridemIntervencije;

  @NonNull
  public final Button nepridemStikiGumb;

  @NonNull
  public final LinearLayout nepridemZgornjiLayout;

  /**
   * Same object as rootView; both come from the single cast of the root in bind.
   */
  @NonNull
  public final ConstraintLayout ozadjeNepridem;

  @NonNull
  public final TextView textView28;

  private ActivityNePridemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull Button gumbSpremeniOdgovor,
      @NonNull Button gumbZakljuciAlarm, @NonNull LinearLayout linearLayout8,
      @NonNull TextView napisAlarmNePridem, @NonNull TextView napisCasAlarma,
      @NonNull Button nepridemIntervencije, @NonNull Button nepridemStikiGumb,
      @NonNull LinearLayout nepridemZgornjiLayout, @NonNull ConstraintLayout ozadjeNepridem,
      @NonNull TextView textView28) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.gumbSpremeniOdgovor = gumbSpremeniOdgovor;
    this.gumbZakljuciAlarm = gumbZakljuciAlarm;
    this.linearLayout8 = linearLayout8;
    this.napisAlarmNePridem = napisAlarmNePridem;
    this.napisCasAlarma = napisCasAlarma;
    this.nepridemIntervencije = nepridemIntervencije;
    this.nepridemStikiGumb = nepridemStikiGumb;
    this.nepridemZgornjiLayout = nepridemZgornjiLayout;
    this.ozadjeNepridem = ozadjeNepridem;
    this.textView28 = textView28;
  }

  /**
   * Returns the root that bind cast to ConstraintLayout; this is the view to hand to
   * setContentView or to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNePridemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the result has no layout parameters from a container
    // until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNePridemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout root and not the parent.
    // Attaching happens below only when attachToParent is true, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ne_pridem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If attachToParent was true, a missing view still throws here after the root has been added,
    // leaving it inside that parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNePridemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The checks run in field order, and the first break ends the block. For example, a layout
      // lacking both frameLayout and textView28 reports only frameLayout.
      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.gumbSpremeniOdgovor;
      Button gumbSpremeniOdgovor = rootView.findViewById(id);
      if (gumbSpremeniOdgovor == null) {
        break missingId;
      }

      id = R.id.gumbZakljuciAlarm;
      Button gumbZakljuciAlarm = rootView.findViewById(id);
      if (gumbZakljuciAlarm == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = rootView.findViewById(id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.napisAlarmNePridem;
      TextView napisAlarmNePridem = rootView.findViewById(id);
      if (napisAlarmNePridem == null) {
        break missingId;
      }

      id = R.id.napisCasAlarma;
      TextView napisCasAlarma = rootView.findViewById(id);
      if (napisCasAlarma == null) {
        break missingId;
      }

      id = R.id.nepridemIntervencije;
      Button nepridemIntervencije = rootView.findViewById(id);
      if (nepridemIntervencije == null) {
        break missingId;
      }

      id = R.id.nepridemStikiGumb;
      Button nepridemStikiGumb = rootView.findViewById(id);
      if (nepridemStikiGumb == null) {
        break missingId;
      }

      id = R.id.nepridemZgornjiLayout;
      LinearLayout nepridemZgornjiLayout = rootView.findViewById(id);
      if (nepridemZgornjiLayout == null) {
        break missingId;
      }

      // Throws ClassCastException for a root that is not a ConstraintLayout; textView28 is looked
      // up only after this cast succeeds.
      ConstraintLayout ozadjeNepridem = (ConstraintLayout) rootView;

      id = R.id.textView28;
      TextView textView28 = rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      // Reached only when all ten lookups above found their views, so no field of the result is
      // null.
      return new ActivityNePridemBinding((ConstraintLayout) rootView, frameLayout,
          gumbSpremeniOdgovor, gumbZakljuciAlarm, linearLayout8, napisAlarmNePridem, napisCasAlarma,
          nepridemIntervencije, nepridemStikiGumb, nepridemZgornjiLayout, ozadjeNepridem,
          textView28);
    }
    // getResourceName gives the package-qualified name of the last id assigned, so the message
    // shows the prefix followed by a name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
