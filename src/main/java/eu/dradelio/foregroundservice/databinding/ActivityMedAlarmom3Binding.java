/*
 * Holds typed references to the views of the activity_med_alarmom3 layout, so callers can reach
 * each button, text, image and container without looking them up by id. Both inflate overloads
 * build the layout and pass its root to bind. bind can also be called directly on a view tree that
 * already exists. It looks up every required view in a fixed order and builds the object only when
 * all of them are present. Otherwise it throws with the resource name of the first view it could
 * not find. Instances never change after construction, and getRoot returns the same
 * ConstraintLayout that bind received.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityMedAlarmom3Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; the same object is also stored in
   * ozadjeMedAlarmom.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button gumbSpremeniOdgovorMedAlarmom3;

  @NonNull
  public final Button gumbZakljuciAlarmMedAlarmom3;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final ImageView medAlarmom2DodatniPozivi;

  @NonNull
  public final TextView napisAlarmMedAlarmom3;

  @NonNull
  public final TextView napisCasAlarmaMedAlarmom3;

  @NonNull
  public final TextView napisVelikMedAlarmom;

  @NonNull
  public final TextView oddaljenostMedAlarmom3;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot always
   * refer to one object.
   */
  @NonNull
  public final ConstraintLayout ozadjeMedAlarmom;

  @NonNull
  public final FrameLayout pridemFrameLayout;

  @NonNull
  public final Button pridemIzvozGumb;

  @NonNull
  public final Button pridemNalokacijoGumb;

  @NonNull
  public final Button pridemSpinGumb;

  @NonNull
  public final Button pridemStikiGumb;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling this.
   */
  private ActivityMedAlarmom3Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button gumbSpremeniOdgovorMedAlarmom3, @NonNull Button gumbZakljuciAlarmMedAlarmom3,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout6,
      @NonNull LinearLayout linearLayout8, @NonNull LinearLayout linearLayout9,
      @NonNull ImageView medAlarmom2DodatniPozivi, @NonNull TextView napisAlarmMedAlarmom3,
      @NonNull TextView napisCasAlarmaMedAlarmom3, @NonNull TextView napisVelikMedAlarmom,
      @NonNull TextView oddaljenostMedAlarmom3, @NonNull ConstraintLayout ozadjeMedAlarmom,
      @NonNull FrameLayout pridemFrameLayout, @NonNull Button pridemIzvozGumb,
      @NonNull Button pridemNalokacijoGumb, @NonNull Button pridemSpinGumb,
      @NonNull Button pridemStikiGumb) {
    this.rootView = rootView;
    this.gumbSpremeniOdgovorMedAlarmom3 = gumbSpremeniOdgovorMedAlarmom3;
    this.gumbZakljuciAlarmMedAlarmom3 = gumbZakljuciAlarmMedAlarmom3;
    this.linearLayout = linearLayout;
    this.linearLayout6 = linearLayout6;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.medAlarmom2DodatniPozivi = medAlarmom2DodatniPozivi;
    this.napisAlarmMedAlarmom3 = napisAlarmMedAlarmom3;
    this.napisCasAlarmaMedAlarmom3 = napisCasAlarmaMedAlarmom3;
    this.napisVelikMedAlarmom = napisVelikMedAlarmom;
    this.oddaljenostMedAlarmom3 = oddaljenostMedAlarmom3;
    this.ozadjeMedAlarmom = ozadjeMedAlarmom;
    this.pridemFrameLayout = pridemFrameLayout;
    this.pridemIzvozGumb = pridemIzvozGumb;
    this.pridemNalokacijoGumb = pridemNalokacijoGumb;
    this.pridemSpinGumb = pridemSpinGumb;
    this.pridemStikiGumb = pridemStikiGumb;
  }

  /**
   * Returns the root cast in bind; the ConstraintLayout return type lets callers use its methods
   * without casting again.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMedAlarmom3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached, so
    // the caller must place getRoot() into a hierarchy itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMedAlarmom3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true: the parent only
    // supplies layout parameters, and attaching is done below. This way the inflater returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_med_alarmom3, parent, false);
    // If attachToParent is true and parent is null, this call throws NullPointerException, so
    // callers passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMedAlarmom3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup, so when a break leaves the block it still holds the
      // id that failed. The order of these checks decides which name appears in the error. For
      // example, if both linearLayout6 and pridemSpinGumb are absent, only linearLayout6 is
      // reported.
      id = R.id.gumbSpremeniOdgovorMedAlarmom3;
      Button gumbSpremeniOdgovorMedAlarmom3 = rootView.findViewById(id);
      if (gumbSpremeniOdgovorMedAlarmom3 == null) {
        break missingId;
      }

      id = R.id.gumbZakljuciAlarmMedAlarmom3;
      Button gumbZakljuciAlarmMedAlarmom3 = rootView.findViewById(id);
      if (gumbZakljuciAlarmMedAlarmom3 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = rootView.findViewById(id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = rootView.findViewById(id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = rootView.findViewById(id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.medAlarmom2DodatniPozivi;
      ImageView medAlarmom2DodatniPozivi = rootView.findViewById(id);
      if (medAlarmom2DodatniPozivi == null) {
        break missingId;
      }

      id = R.id.napisAlarmMedAlarmom3;
      TextView napisAlarmMedAlarmom3 = rootView.findViewById(id);
      if (napisAlarmMedAlarmom3 == null) {
        break missingId;
      }

      id = R.id.napisCasAlarmaMedAlarmom3;
      TextView napisCasAlarmaMedAlarmom3 = rootView.findViewById(id);
      if (napisCasAlarmaMedAlarmom3 == null) {
        break missingId;
      }

      id = R.id.napisVelikMedAlarmom;
      TextView napisVelikMedAlarmom = rootView.findViewById(id);
      if (napisVelikMedAlarmom == null) {
        break missingId;
      }

      id = R.id.oddaljenostMedAlarmom3;
      TextView oddaljenostMedAlarmom3 = rootView.findViewById(id);
      if (oddaljenostMedAlarmom3 == null) {
        break missingId;
      }

      // A cast with no lookup: if the root of the bound tree is not a ConstraintLayout, this
      // throws ClassCastException rather than the missing-view NullPointerException, and the
      // remaining buttons are never checked.
      ConstraintLayout ozadjeMedAlarmom = (ConstraintLayout) rootView;

      id = R.id.pridemFrameLayout;
      FrameLayout pridemFrameLayout = rootView.findViewById(id);
      if (pridemFrameLayout == null) {
        break missingId;
      }

      id = R.id.pridemIzvozGumb;
      Button pridemIzvozGumb = rootView.findViewById(id);
      if (pridemIzvozGumb == null) {
        break missingId;
      }

      id = R.id.pridemNalokacijoGumb;
      Button pridemNalokacijoGumb = rootView.findViewById(id);
      if (pridemNalokacijoGumb == null) {
        break missingId;
      }

      id = R.id.pridemSpinGumb;
      Button pridemSpinGumb = rootView.findViewById(id);
      if (pridemSpinGumb == null) {
        break missingId;
      }

      id = R.id.pridemStikiGumb;
      Button pridemStikiGumb = rootView.findViewById(id);
      if (pridemStikiGumb == null) {
        break missingId;
      }

      // Reached only after every lookup above returned non-null, so each @NonNull field of the new
      // binding holds a real view.
      return new ActivityMedAlarmom3Binding((ConstraintLayout) rootView,
          gumbSpremeniOdgovorMedAlarmom3, gumbZakljuciAlarmMedAlarmom3, linearLayout, linearLayout6,
          linearLayout8, linearLayout9, medAlarmom2DodatniPozivi, napisAlarmMedAlarmom3,
          napisCasAlarmaMedAlarmom3, napisVelikMedAlarmom, oddaljenostMedAlarmom3,
          ozadjeMedAlarmom, pridemFrameLayout, pridemIzvozGumb, pridemNalokacijoGumb,
          pridemSpinGumb, pridemStikiGumb);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message names the missing view instead of a bare number. bind therefore either returns a
    // fully filled binding or throws; it never returns one with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
