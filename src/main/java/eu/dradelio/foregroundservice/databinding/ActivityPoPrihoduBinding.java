/*
 * Binds the activity_po_prihodu layout, exposing an image, a linear layout and three text views of
 * a ConstraintLayout root as typed fields. Callers get an instance from inflate, which builds the
 * tree and may attach it to a parent, or from bind on an existing tree. bind checks all five
 * children before constructing, so a returned binding never holds a null field.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPoPrihoduBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoPoPrihodu;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final TextView napisAlarmMedAlarmom3;

  @NonNull
  public final TextView naslovKasneje;

  @NonNull
  public final TextView textView29;

  private ActivityPoPrihoduBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoPoPrihodu, @NonNull LinearLayout linearLayout6,
      @NonNull TextView napisAlarmMedAlarmom3, @NonNull TextView naslovKasneje,
      @NonNull TextView textView29) {
    this.rootView = rootView;
    this.FireAppLogoPoPrihodu = FireAppLogoPoPrihodu;
    this.linearLayout6 = linearLayout6;
    this.napisAlarmMedAlarmom3 = napisAlarmMedAlarmom3;
    this.naslovKasneje = naslovKasneje;
    this.textView29 = textView29;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoPrihoduBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoPrihoduBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent with a null parent throws at addView; with a parent, inflating against it
    // first lets its layout parameters apply to the root.
    View root = inflater.inflate(R.layout.activity_po_prihodu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoPrihoduBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks go in field order, logo first and textView29 last, so the exception always names
      // the earliest missing child.
      ImageView FireAppLogoPoPrihodu = rootView.findViewById(R.id.FireAppLogoPoPrihodu);
      if (FireAppLogoPoPrihodu == null) {
        id = R.id.FireAppLogoPoPrihodu;
        break missingId;
      }

      LinearLayout linearLayout6 = rootView.findViewById(R.id.linearLayout6);
      if (linearLayout6 == null) {
        id = R.id.linearLayout6;
        break missingId;
      }

      TextView napisAlarmMedAlarmom3 = rootView.findViewById(R.id.napisAlarmMedAlarmom3);
      if (napisAlarmMedAlarmom3 == null) {
        id = R.id.napisAlarmMedAlarmom3;
        break missingId;
      }

      TextView naslovKasneje = rootView.findViewById(R.id.naslovKasneje);
      if (naslovKasneje == null) {
        id = R.id.naslovKasneje;
        break missingId;
      }

      TextView textView29 = rootView.findViewById(R.id.textView29);
      if (textView29 == null) {
        id = R.id.textView29;
        break missingId;
      }

      return new ActivityPoPrihoduBinding((ConstraintLayout) rootView, FireAppLogoPoPrihodu,
          linearLayout6, napisAlarmMedAlarmom3, naslovKasneje, textView29);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, so a
    // missing naslovKasneje is reported by that name rather than a number; it throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
