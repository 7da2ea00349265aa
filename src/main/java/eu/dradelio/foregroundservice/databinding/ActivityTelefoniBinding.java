/*
 * Binds the activity_telefoni layout to eight TextView fields. Its ConstraintLayout root is
 * exposed both through getRoot and as rootLayout. inflate creates the tree and delegates to bind,
 * which finds each TextView by id in a fixed order and throws on the first one that is missing, so
 * a returned binding never holds a null view.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityTelefoniBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmTekst;

  @NonNull
  public final TextView alarmTekst3;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView stevilkaAlarm;

  @NonNull
  public final TextView stevilkaAlarm2;

  @NonNull
  public final TextView stevilkaDrustvo2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView vajeTekst2;

  /**
   * Called only from bind after every lookup has succeeded; rootView and rootLayout receive the
   * same object.
   */
  private ActivityTelefoniBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alarmTekst,
      @NonNull TextView alarmTekst3, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView stevilkaAlarm, @NonNull TextView stevilkaAlarm2,
      @NonNull TextView stevilkaDrustvo2, @NonNull TextView textView, @NonNull TextView textView3,
      @NonNull TextView vajeTekst2) {
    this.rootView = rootView;
    this.alarmTekst = alarmTekst;
    this.alarmTekst3 = alarmTekst3;
    this.rootLayout = rootLayout;
    this.stevilkaAlarm = stevilkaAlarm;
    this.stevilkaAlarm2 = stevilkaAlarm2;
    this.stevilkaDrustvo2 = stevilkaDrustvo2;
    this.textView = textView;
    this.textView3 = textView3;
    this.vajeTekst2 = vajeTekst2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTelefoniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is always called with attach set to false, so parent only supplies layout
   * params and the inflated view itself comes back, not parent; attaching is done by hand
   * afterwards, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityTelefoniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_telefoni, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTelefoniBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, and breaking out of missingId leaves it on
    // the view that was not found. For example, if stevilkaAlarm2 is absent, the three earlier
    // lookups pass and id is R.id.stevilkaAlarm2 when control reaches the throw.
    int id;
    missingId: {
      id = R.id.alarmTekst;
      TextView alarmTekst = rootView.findViewById(id);
      if (alarmTekst == null) {
        break missingId;
      }

      id = R.id.alarmTekst3;
      TextView alarmTekst3 = rootView.findViewById(id);
      if (alarmTekst3 == null) {
        break missingId;
      }

      // Aliases the root view, so it needs no lookup and cannot be missing; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.stevilkaAlarm;
      TextView stevilkaAlarm = rootView.findViewById(id);
      if (stevilkaAlarm == null) {
        break missingId;
      }

      id = R.id.stevilkaAlarm2;
      TextView stevilkaAlarm2 = rootView.findViewById(id);
      if (stevilkaAlarm2 == null) {
        break missingId;
      }

      id = R.id.stevilkaDrustvo2;
      TextView stevilkaDrustvo2 = rootView.findViewById(id);
      if (stevilkaDrustvo2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.vajeTekst2;
      TextView vajeTekst2 = rootView.findViewById(id);
      if (vajeTekst2 == null) {
        break missingId;
      }

      return new ActivityTelefoniBinding((ConstraintLayout) rootView, alarmTekst, alarmTekst3,
          rootLayout, stevilkaAlarm, stevilkaAlarm2, stevilkaDrustvo2, textView, textView3,
          vajeTekst2);
    }
    // Reached only after a break: resolves the failing id to its resource name and reports it as a
    // NullPointerException, meaning the layout and this class disagree on which views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
