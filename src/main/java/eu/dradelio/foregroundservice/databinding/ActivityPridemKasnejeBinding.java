/*
 * Binds the views of the activity_pridem_kasneje layout to typed fields so callers can reach them
 * without their own lookups. The inflate overloads build the view tree and hand its root to bind.
 * bind looks up each required id under that root, stops at the first one it cannot find and throws
 * with that id's resource name. Otherwise it passes every view to the private constructor, which
 * only stores references, so each field is non-null once an instance exists and ozadjeKasneje is
 * the same object getRoot returns.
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

public final class ActivityPridemKasnejeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final Button gumbSpremeniOdgovorPridemKasneje;

  @NonNull
  public final Button gumbZakljuciAlarmPridemKasneje;

  @NonNull
  public final Button kasnejeIntervencije;

  @NonNull
  public final Button kasnejeStikiGumb;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final TextView napisAlarmPridemKasneje;

  @NonNull
  public final TextView napisCasAlarmaPridemKasneje;

  /**
   * Holds the root itself rather than a child; bind fills it by casting rootView, so it is the
   * same object as the rootView field.
   */
  @NonNull
  public final ConstraintLayout ozadjeKasneje;

  @NonNull
  public final LinearLayout pridemKasnejeZgornjiLayout;

  @NonNull
  public final TextView textView30;

  /**
   * Private and reached only from bind, after every argument has passed its null check; arguments
   * are positional and four Buttons come in a row, so two of them could be swapped without a
   * compile error.
   */
  private ActivityPridemKasnejeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout2, @NonNull Button gumbSpremeniOdgovorPridemKasneje,
      @NonNull Button gumbZakljuciAlarmPridemKasneje, @NonNull Button kasnejeIntervencije,
      @NonNull Button kasnejeStikiGumb, @NonNull LinearLayout linearLayout8,
      @NonNull TextView napisAlarmPridemKasneje, @NonNull TextView napisCasAlarmaPridemKasneje,
      @NonNull ConstraintLayout ozadjeKasneje, @NonNull LinearLayout pridemKasnejeZgornjiLayout,
      @NonNull TextView textView30) {
    this.rootView = rootView;
    this.frameLayout2 = frameLayout2;
    this.gumbSpremeniOdgovorPridemKasneje = gumbSpremeniOdgovorPridemKasneje;
    this.gumbZakljuciAlarmPridemKasneje = gumbZakljuciAlarmPridemKasneje;
    this.kasnejeIntervencije = kasnejeIntervencije;
    this.kasnejeStikiGumb = kasnejeStikiGumb;
    this.linearLayout8 = linearLayout8;
    this.napisAlarmPridemKasneje = napisAlarmPridemKasneje;
    this.napisCasAlarmaPridemKasneje = napisCasAlarmaPridemKasneje;
    this.ozadjeKasneje = ozadjeKasneje;
    this.pridemKasnejeZgornjiLayout = pridemKasnejeZgornjiLayout;
    this.textView30 = textView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPridemKasnejeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the returned root has no parent and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPridemKasnejeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs; a given parent still supplies layout params for that root, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.activity_pridem_kasneje, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPridemKasnejeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the lookup that failed.
    missingId: {
      // findViewById searches rootView and its descendants, so each id only has to exist somewhere
      // in the tree.
      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = rootView.findViewById(id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.gumbSpremeniOdgovorPridemKasneje;
      Button gumbSpremeniOdgovorPridemKasneje = rootView.findViewById(id);
      if (gumbSpremeniOdgovorPridemKasneje == null) {
        break missingId;
      }

      id = R.id.gumbZakljuciAlarmPridemKasneje;
      Button gumbZakljuciAlarmPridemKasneje = rootView.findViewById(id);
      if (gumbZakljuciAlarmPridemKasneje == null) {
        break missingId;
      }

      id = R.id.kasnejeIntervencije;
      Button kasnejeIntervencije = rootView.findViewById(id);
      if (kasnejeIntervencije == null) {
        break missingId;
      }

      id = R.id.kasnejeStikiGumb;
      Button kasnejeStikiGumb = rootView.findViewById(id);
      if (kasnejeStikiGumb == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = rootView.findViewById(id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.napisAlarmPridemKasneje;
      TextView napisAlarmPridemKasneje = rootView.findViewById(id);
      if (napisAlarmPridemKasneje == null) {
        break missingId;
      }

      id = R.id.napisCasAlarmaPridemKasneje;
      TextView napisCasAlarmaPridemKasneje = rootView.findViewById(id);
      if (napisCasAlarmaPridemKasneje == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, so a root that is not a ConstraintLayout
      // throws ClassCastException at this cast, after the eight lookups above have succeeded and
      // before the last two run.
      ConstraintLayout ozadjeKasneje = (ConstraintLayout) rootView;

      id = R.id.pridemKasnejeZgornjiLayout;
      LinearLayout pridemKasnejeZgornjiLayout = rootView.findViewById(id);
      if (pridemKasnejeZgornjiLayout == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; the cast at ozadjeKasneje has already
      // checked its type.
      return new ActivityPridemKasnejeBinding((ConstraintLayout) rootView, frameLayout2,
          gumbSpremeniOdgovorPridemKasneje, gumbZakljuciAlarmPridemKasneje, kasnejeIntervencije,
          kasnejeStikiGumb, linearLayout8, napisAlarmPridemKasneje, napisCasAlarmaPridemKasneje,
          ozadjeKasneje, pridemKasnejeZgornjiLayout, textView30);
    }
    // The numeric id becomes its full resource name for the message, e.g. a missing textView30
    // reads "eu.dradelio.foregroundservice:id/textView30".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, because the lookups after it never
    // run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
