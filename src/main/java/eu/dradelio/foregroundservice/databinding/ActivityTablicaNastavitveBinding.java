/*
 * Binds the activity_tablica_nastavitve layout to typed fields: three dividers, a ScrollView and
 * four SwitchCompat views, plus the ConstraintLayout root. inflate builds the view tree and hands
 * it to bind. bind looks up each child by id and fails fast if any is absent, so a returned
 * binding has every field non-null. ozadjeTablicaNastavitve and rootView hold the same root
 * object.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityTablicaNastavitveBinding implements ViewBinding {
  /**
   * The top of the bound tree; getRoot returns it so the owner can install the whole layout at
   * once.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider7;

  @NonNull
  public final ScrollView nastavitveTablicaMainView;

  @NonNull
  public final ConstraintLayout ozadjeTablicaNastavitve;

  @NonNull
  public final SwitchCompat switchGlasnostTablica;

  @NonNull
  public final SwitchCompat switchIzvoz;

  @NonNull
  public final SwitchCompat switchZazeniNavigacijo;

  @NonNull
  public final SwitchCompat switchZazeniOddajanje;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private ActivityTablicaNastavitveBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider3, @NonNull View divider4, @NonNull View divider7,
      @NonNull ScrollView nastavitveTablicaMainView,
      @NonNull ConstraintLayout ozadjeTablicaNastavitve,
      @NonNull SwitchCompat switchGlasnostTablica, @NonNull SwitchCompat switchIzvoz,
      @NonNull SwitchCompat switchZazeniNavigacijo, @NonNull SwitchCompat switchZazeniOddajanje) {
    this.rootView = rootView;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider7 = divider7;
    this.nastavitveTablicaMainView = nastavitveTablicaMainView;
    this.ozadjeTablicaNastavitve = ozadjeTablicaNastavitve;
    this.switchGlasnostTablica = switchGlasnostTablica;
    this.switchIzvoz = switchIzvoz;
    this.switchZazeniNavigacijo = switchZazeniNavigacijo;
    this.switchZazeniOddajanje = switchZazeniOddajanje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller places the returned root itself.
   */
  @NonNull
  public static ActivityTablicaNastavitveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTablicaNastavitveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout rather than the parent that LayoutInflater
    // returns when attaching; parent, if given, only supplies layout params, and a true
    // attachToParent requires it to be non-null.
    View root = inflater.inflate(R.layout.activity_tablica_nastavitve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTablicaNastavitveBinding bind(@NonNull View rootView) {
    // Each lookup first writes its resource id to id, so when a check fails and breaks out of the
    // labeled block, id still names the first missing view.
    int id;
    missingId: {
      id = R.id.divider3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = rootView.findViewById(id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider7;
      View divider7 = rootView.findViewById(id);
      if (divider7 == null) {
        break missingId;
      }

      id = R.id.nastavitveTablicaMainView;
      ScrollView nastavitveTablicaMainView = rootView.findViewById(id);
      if (nastavitveTablicaMainView == null) {
        break missingId;
      }

      // The root itself serves as this field, so it needs no lookup or null check; the cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout ozadjeTablicaNastavitve = (ConstraintLayout) rootView;

      id = R.id.switchGlasnostTablica;
      SwitchCompat switchGlasnostTablica = rootView.findViewById(id);
      if (switchGlasnostTablica == null) {
        break missingId;
      }

      id = R.id.switchIzvoz;
      SwitchCompat switchIzvoz = rootView.findViewById(id);
      if (switchIzvoz == null) {
        break missingId;
      }

      id = R.id.switchZazeniNavigacijo;
      SwitchCompat switchZazeniNavigacijo = rootView.findViewById(id);
      if (switchZazeniNavigacijo == null) {
        break missingId;
      }

      id = R.id.switchZazeniOddajanje;
      SwitchCompat switchZazeniOddajanje = rootView.findViewById(id);
      if (switchZazeniOddajanje == null) {
        break missingId;
      }

      return new ActivityTablicaNastavitveBinding((ConstraintLayout) rootView, divider3, divider4,
          divider7, nastavitveTablicaMainView, ozadjeTablicaNastavitve, switchGlasnostTablica,
          switchIzvoz, switchZazeniNavigacijo, switchZazeniOddajanje);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/switchIzvoz,
    // so the exception message names the view that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
