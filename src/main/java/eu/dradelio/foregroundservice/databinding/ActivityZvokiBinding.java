/*
 * Binds the activity_zvoki layout to thirty-two public final view fields: five plain View
 * dividers, a SeekBar, seven TextViews, eight RadioButtons, two RadioGroups, six SwitchCompat
 * toggles, two Buttons and the root. inflate creates the layout from resources and hands its root
 * to bind. bind checks each required view in a fixed order and either builds the binding or stops
 * at the first missing one with NullPointerException. The root ConstraintLayout is held twice, as
 * rootView for getRoot and as ozadjeZvoki. Switch and radio states live in the views; the binding
 * only keeps references.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityZvokiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The dividers are typed only as View, so a view of any class with these ids satisfies the
   * lookup.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final View divider5;

  @NonNull
  public final View divider6;

  @NonNull
  public final View divider7;

  @NonNull
  public final View divider8;

  @NonNull
  public final SeekBar glasnost;

  /**
   * Not a child: bind assigns the root itself here, so this is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout ozadjeZvoki;

  @NonNull
  public final TextView permPhoneTitle;

  @NonNull
  public final RadioButton setNavigationGoogle;

  @NonNull
  public final RadioGroup setNavigationGroup;

  @NonNull
  public final RadioButton setNavigationHere;

  @NonNull
  public final SwitchCompat stikaloGlasnost;

  @NonNull
  public final SwitchCompat stikaloNocni;

  @NonNull
  public final SwitchCompat switchINT;

  @NonNull
  public final SwitchCompat switchLocationAfterAttended;

  @NonNull
  public final SwitchCompat switchLocationRightAway;

  @NonNull
  public final SwitchCompat switchSMS;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final RadioButton trajanje01;

  @NonNull
  public final RadioButton trajanje02;

  @NonNull
  public final RadioButton trajanje05;

  @NonNull
  public final RadioButton trajanje10;

  @NonNull
  public final RadioButton trajanje15;

  @NonNull
  public final RadioButton trajanje20s;

  @NonNull
  public final RadioGroup trajanjeGroup;

  @NonNull
  public final Button zvokiGumbSOS;

  @NonNull
  public final Button zvokiGumbSirena;

  private ActivityZvokiBinding(@NonNull ConstraintLayout rootView, @NonNull View divider2,
      @NonNull View divider5, @NonNull View divider6, @NonNull View divider7,
      @NonNull View divider8, @NonNull SeekBar glasnost, @NonNull ConstraintLayout ozadjeZvoki,
      @NonNull TextView permPhoneTitle, @NonNull RadioButton setNavigationGoogle,
      @NonNull RadioGroup setNavigationGroup, @NonNull RadioButton setNavigationHere,
      @NonNull SwitchCompat stikaloGlasnost, @NonNull SwitchCompat stikaloNocni,
      @NonNull SwitchCompat switchINT, @NonNull SwitchCompat switchLocationAfterAttended,
      @NonNull SwitchCompat switchLocationRightAway, @NonNull SwitchCompat switchSMS,
      @NonNull TextView textView15, @NonNull TextView textView23, @NonNull TextView textView24,
      @NonNull TextView textView25, @NonNull TextView textView4, @NonNull TextView textView48,
      @NonNull RadioButton trajanje01, @NonNull RadioButton trajanje02,
      @NonNull RadioButton trajanje05, @NonNull RadioButton trajanje10,
      @NonNull RadioButton trajanje15, @NonNull RadioButton trajanje20s,
      @NonNull RadioGroup trajanjeGroup, @NonNull Button zvokiGumbSOS,
      @NonNull Button zvokiGumbSirena) {
    this.rootView = rootView;
    this.divider2 = divider2;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.divider7 = divider7;
    this.divider8 = divider8;
    this.glasnost = glasnost;
    this.ozadjeZvoki = ozadjeZvoki;
    this.permPhoneTitle = permPhoneTitle;
    this.setNavigationGoogle = setNavigationGoogle;
    this.setNavigationGroup = setNavigationGroup;
    this.setNavigationHere = setNavigationHere;
    this.stikaloGlasnost = stikaloGlasnost;
    this.stikaloNocni = stikaloNocni;
    this.switchINT = switchINT;
    this.switchLocationAfterAttended = switchLocationAfterAttended;
    this.switchLocationRightAway = switchLocationRightAway;
    this.switchSMS = switchSMS;
    this.textView15 = textView15;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView4 = textView4;
    this.textView48 = textView48;
    this.trajanje01 = trajanje01;
    this.trajanje02 = trajanje02;
    this.trajanje05 = trajanje05;
    this.trajanje10 = trajanje10;
    this.trajanje15 = trajanje15;
    this.trajanje20s = trajanje20s;
    this.trajanjeGroup = trajanjeGroup;
    this.zvokiGumbSOS = zvokiGumbSOS;
    this.zvokiGumbSirena = zvokiGumbSirena;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZvokiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the caller must then place getRoot into
    // a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZvokiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout's own root as the return value, which
    // bind requires. A non-null parent only contributes layout parameters, and attaching happens
    // separately afterwards when requested.
    View root = inflater.inflate(R.layout.activity_zvoki, parent, false);
    if (attachToParent) {
      // Only for attachToParent true, which requires a non-null parent or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZvokiBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by resource name.
    int id;
    // The label lets any failed lookup jump past the constructor call straight to the error path
    // at the end. id records which lookup was attempted last, so no separate flag is needed.
    missingId: {
      id = R.id.divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = rootView.findViewById(id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = rootView.findViewById(id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.divider7;
      View divider7 = rootView.findViewById(id);
      if (divider7 == null) {
        break missingId;
      }

      id = R.id.divider8;
      View divider8 = rootView.findViewById(id);
      if (divider8 == null) {
        break missingId;
      }

      id = R.id.glasnost;
      SeekBar glasnost = rootView.findViewById(id);
      if (glasnost == null) {
        break missingId;
      }

      // No lookup here: ozadjeZvoki is the root, so it cannot be missing, and id is left
      // unchanged. The only possible failure is a ClassCastException if the layout root is not a
      // ConstraintLayout.
      ConstraintLayout ozadjeZvoki = (ConstraintLayout) rootView;

      id = R.id.permPhoneTitle;
      TextView permPhoneTitle = rootView.findViewById(id);
      if (permPhoneTitle == null) {
        break missingId;
      }

      // The resource id uses underscores while the field is camelCase. Renaming or removing the id
      // in the layout removes this R.id constant, so this line then fails to compile rather than
      // failing at runtime.
      id = R.id.set_navigation_google;
      RadioButton setNavigationGoogle = rootView.findViewById(id);
      if (setNavigationGoogle == null) {
        break missingId;
      }

      id = R.id.set_navigation_group;
      RadioGroup setNavigationGroup = rootView.findViewById(id);
      if (setNavigationGroup == null) {
        break missingId;
      }

      // Looked up after the group, so if both the group and this button are missing, the message
      // names the group.
      id = R.id.set_navigation_here;
      RadioButton setNavigationHere = rootView.findViewById(id);
      if (setNavigationHere == null) {
        break missingId;
      }

      id = R.id.stikaloGlasnost;
      SwitchCompat stikaloGlasnost = rootView.findViewById(id);
      if (stikaloGlasnost == null) {
        break missingId;
      }

      id = R.id.stikaloNocni;
      SwitchCompat stikaloNocni = rootView.findViewById(id);
      if (stikaloNocni == null) {
        break missingId;
      }

      id = R.id.switchINT;
      SwitchCompat switchINT = rootView.findViewById(id);
      if (switchINT == null) {
        break missingId;
      }

      id = R.id.switchLocationAfterAttended;
      SwitchCompat switchLocationAfterAttended = rootView.findViewById(id);
      if (switchLocationAfterAttended == null) {
        break missingId;
      }

      id = R.id.switchLocationRightAway;
      SwitchCompat switchLocationRightAway = rootView.findViewById(id);
      if (switchLocationRightAway == null) {
        break missingId;
      }

      id = R.id.switchSMS;
      SwitchCompat switchSMS = rootView.findViewById(id);
      if (switchSMS == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = rootView.findViewById(id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = rootView.findViewById(id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = rootView.findViewById(id);
      if (textView48 == null) {
        break missingId;
      }

      // The six trajanje buttons are checked one by one like the rest. None is optional, so a
      // layout lacking any of them makes bind throw.
      id = R.id.trajanje01;
      RadioButton trajanje01 = rootView.findViewById(id);
      if (trajanje01 == null) {
        break missingId;
      }

      id = R.id.trajanje02;
      RadioButton trajanje02 = rootView.findViewById(id);
      if (trajanje02 == null) {
        break missingId;
      }

      id = R.id.trajanje05;
      RadioButton trajanje05 = rootView.findViewById(id);
      if (trajanje05 == null) {
        break missingId;
      }

      id = R.id.trajanje10;
      RadioButton trajanje10 = rootView.findViewById(id);
      if (trajanje10 == null) {
        break missingId;
      }

      id = R.id.trajanje15;
      RadioButton trajanje15 = rootView.findViewById(id);
      if (trajanje15 == null) {
        break missingId;
      }

      id = R.id.trajanje20s;
      RadioButton trajanje20s = rootView.findViewById(id);
      if (trajanje20s == null) {
        break missingId;
      }

      id = R.id.trajanjeGroup;
      RadioGroup trajanjeGroup = rootView.findViewById(id);
      if (trajanjeGroup == null) {
        break missingId;
      }

      id = R.id.zvokiGumbSOS;
      Button zvokiGumbSOS = rootView.findViewById(id);
      if (zvokiGumbSOS == null) {
        break missingId;
      }

      id = R.id.zvokiGumbSirena;
      Button zvokiGumbSirena = rootView.findViewById(id);
      if (zvokiGumbSirena == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly. Long runs share a type,
      // such as the six switches and eight radio buttons, so the compiler cannot catch two of them
      // swapped.
      return new ActivityZvokiBinding((ConstraintLayout) rootView, divider2, divider5, divider6,
          divider7, divider8, glasnost, ozadjeZvoki, permPhoneTitle, setNavigationGoogle,
          setNavigationGroup, setNavigationHere, stikaloGlasnost, stikaloNocni, switchINT,
          switchLocationAfterAttended, switchLocationRightAway, switchSMS, textView15, textView23,
          textView24, textView25, textView4, textView48, trajanje01, trajanje02, trajanje05,
          trajanje10, trajanje15, trajanje20s, trajanjeGroup, zvokiGumbSOS, zvokiGumbSirena);
    }
    // Example: if every view through trajanje02 is present but trajanje05 is not, the block breaks
    // with id equal to R.id.trajanje05. getResourceName returns a name ending in id/trajanje05,
    // and trajanje10 onward are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
