/*
 * Binds the views of the activity_seznam_pozivov layout to typed fields: one logo ImageView, nine
 * numbered entries in each of five groups (border Buttons, seznamContainer and seznamPoziv
 * LinearLayouts, seznamPodatki and seznamTekst TextViews), plus seznamLayout1 and textView43. The
 * inflate overloads build the tree and hand its root to bind. bind checks the 48 ids one at a time
 * in a fixed order and throws on the first that is absent. Only when all are found does it cast
 * the root and call the private constructor, which stores references, so each field of an instance
 * holds a non-null view.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

/**
 * Instances are created only by bind, so a caller holding one can use each public field without a
 * null check; the fields are final and keep pointing at the same views for the binding's lifetime.
 */
public final class ActivitySeznamPozivovBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so bind fails with ClassCastException when the layout's root is any
   * other view class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only ImageView here and the first id bind looks up, so a layout without it fails before
   * any numbered view is checked.
   */
  @NonNull
  public final ImageView FireAppLogoSeznamPozivov;

  /**
   * First of nine Buttons, border1 to border9; the digit matches the suffixes of the other
   * numbered groups, but the class keeps them as separate fields with no array or index, so code
   * that walks the entries has to name each field.
   */
  @NonNull
  public final Button border1;

  @NonNull
  public final Button border2;

  @NonNull
  public final Button border3;

  @NonNull
  public final Button border4;

  @NonNull
  public final Button border5;

  @NonNull
  public final Button border6;

  @NonNull
  public final Button border7;

  @NonNull
  public final Button border8;

  @NonNull
  public final Button border9;

  /**
   * seznamContainer1 to 9 and seznamPoziv1 to 9 are both nine-strong LinearLayout groups; since
   * they share a type, one can be used where the other was meant without any compile error.
   */
  @NonNull
  public final LinearLayout seznamContainer1;

  @NonNull
  public final LinearLayout seznamContainer2;

  @NonNull
  public final LinearLayout seznamContainer3;

  @NonNull
  public final LinearLayout seznamContainer4;

  @NonNull
  public final LinearLayout seznamContainer5;

  @NonNull
  public final LinearLayout seznamContainer6;

  @NonNull
  public final LinearLayout seznamContainer7;

  @NonNull
  public final LinearLayout seznamContainer8;

  @NonNull
  public final LinearLayout seznamContainer9;

  /**
   * Unlike the other numbered names, seznamLayout has only this single entry, so nothing in the
   * class pairs with it for the suffixes 2 to 9.
   */
  @NonNull
  public final LinearLayout seznamLayout1;

  /**
   * seznamPodatki and seznamTekst are two TextView groups of nine each; with textView43 that makes
   * nineteen TextViews in all.
   */
  @NonNull
  public final TextView seznamPodatki1;

  @NonNull
  public final TextView seznamPodatki2;

  @NonNull
  public final TextView seznamPodatki3;

  @NonNull
  public final TextView seznamPodatki4;

  @NonNull
  public final TextView seznamPodatki5;

  @NonNull
  public final TextView seznamPodatki6;

  @NonNull
  public final TextView seznamPodatki7;

  @NonNull
  public final TextView seznamPodatki8;

  @NonNull
  public final TextView seznamPodatki9;

  @NonNull
  public final LinearLayout seznamPoziv1;

  @NonNull
  public final LinearLayout seznamPoziv2;

  @NonNull
  public final LinearLayout seznamPoziv3;

  @NonNull
  public final LinearLayout seznamPoziv4;

  @NonNull
  public final LinearLayout seznamPoziv5;

  @NonNull
  public final LinearLayout seznamPoziv6;

  @NonNull
  public final LinearLayout seznamPoziv7;

  @NonNull
  public final LinearLayout seznamPoziv8;

  @NonNull
  public final LinearLayout seznamPoziv9;

  @NonNull
  public final TextView seznamTekst1;

  @NonNull
  public final TextView seznamTekst2;

  @NonNull
  public final TextView seznamTekst3;

  @NonNull
  public final TextView seznamTekst4;

  @NonNull
  public final TextView seznamTekst5;

  @NonNull
  public final TextView seznamTekst6;

  @NonNull
  public final TextView seznamTekst7;

  @NonNull
  public final TextView seznamTekst8;

  @NonNull
  public final TextView seznamTekst9;

  /**
   * Declared last and looked up last, so a layout lacking it fails only after the other 47 lookups
   * have succeeded.
   */
  @NonNull
  public final TextView textView43;

  /**
   * Private and called only at the end of bind; its 49 parameters are positional and long runs
   * share a type (nine Buttons, ten LinearLayouts, nine TextViews, nine LinearLayouts, ten
   * TextViews), so two neighbours swapped in the call would compile and bind the wrong views.
   */
  private ActivitySeznamPozivovBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoSeznamPozivov, @NonNull Button border1, @NonNull Button border2,
      @NonNull Button border3, @NonNull Button border4, @NonNull Button border5,
      @NonNull Button border6, @NonNull Button border7, @NonNull Button border8,
      @NonNull Button border9, @NonNull LinearLayout seznamContainer1,
      @NonNull LinearLayout seznamContainer2, @NonNull LinearLayout seznamContainer3,
      @NonNull LinearLayout seznamContainer4, @NonNull LinearLayout seznamContainer5,
      @NonNull LinearLayout seznamContainer6, @NonNull LinearLayout seznamContainer7,
      @NonNull LinearLayout seznamContainer8, @NonNull LinearLayout seznamContainer9,
      @NonNull LinearLayout seznamLayout1, @NonNull TextView seznamPodatki1,
      @NonNull TextView seznamPodatki2, @NonNull TextView seznamPodatki3,
      @NonNull TextView seznamPodatki4, @NonNull TextView seznamPodatki5,
      @NonNull TextView seznamPodatki6, @NonNull TextView seznamPodatki7,
      @NonNull TextView seznamPodatki8, @NonNull TextView seznamPodatki9,
      @NonNull LinearLayout seznamPoziv1, @NonNull LinearLayout seznamPoziv2,
      @NonNull LinearLayout seznamPoziv3, @NonNull LinearLayout seznamPoziv4,
      @NonNull LinearLayout seznamPoziv5, @NonNull LinearLayout seznamPoziv6,
      @NonNull LinearLayout seznamPoziv7, @NonNull LinearLayout seznamPoziv8,
      @NonNull LinearLayout seznamPoziv9, @NonNull TextView seznamTekst1,
      @NonNull TextView seznamTekst2, @NonNull TextView seznamTekst3,
      @NonNull TextView seznamTekst4, @NonNull TextView seznamTekst5,
      @NonNull TextView seznamTekst6, @NonNull TextView seznamTekst7,
      @NonNull TextView seznamTekst8, @NonNull TextView seznamTekst9,
      @NonNull TextView textView43) {
    // Each assignment stores a reference only, so a field and the view tree point at the same view
    // object, and changes made through a field show in the tree.
    this.rootView = rootView;
    this.FireAppLogoSeznamPozivov = FireAppLogoSeznamPozivov;
    this.border1 = border1;
    this.border2 = border2;
    this.border3 = border3;
    this.border4 = border4;
    this.border5 = border5;
    this.border6 = border6;
    this.border7 = border7;
    this.border8 = border8;
    this.border9 = border9;
    this.seznamContainer1 = seznamContainer1;
    this.seznamContainer2 = seznamContainer2;
    this.seznamContainer3 = seznamContainer3;
    this.seznamContainer4 = seznamContainer4;
    this.seznamContainer5 = seznamContainer5;
    this.seznamContainer6 = seznamContainer6;
    this.seznamContainer7 = seznamContainer7;
    this.seznamContainer8 = seznamContainer8;
    this.seznamContainer9 = seznamContainer9;
    this.seznamLayout1 = seznamLayout1;
    this.seznamPodatki1 = seznamPodatki1;
    this.seznamPodatki2 = seznamPodatki2;
    this.seznamPodatki3 = seznamPodatki3;
    this.seznamPodatki4 = seznamPodatki4;
    this.seznamPodatki5 = seznamPodatki5;
    this.seznamPodatki6 = seznamPodatki6;
    this.seznamPodatki7 = seznamPodatki7;
    this.seznamPodatki8 = seznamPodatki8;
    this.seznamPodatki9 = seznamPodatki9;
    this.seznamPoziv1 = seznamPoziv1;
    this.seznamPoziv2 = seznamPoziv2;
    this.seznamPoziv3 = seznamPoziv3;
    this.seznamPoziv4 = seznamPoziv4;
    this.seznamPoziv5 = seznamPoziv5;
    this.seznamPoziv6 = seznamPoziv6;
    this.seznamPoziv7 = seznamPoziv7;
    this.seznamPoziv8 = seznamPoziv8;
    this.seznamPoziv9 = seznamPoziv9;
    this.seznamTekst1 = seznamTekst1;
    this.seznamTekst2 = seznamTekst2;
    this.seznamTekst3 = seznamTekst3;
    this.seznamTekst4 = seznamTekst4;
    this.seznamTekst5 = seznamTekst5;
    this.seznamTekst6 = seznamTekst6;
    this.seznamTekst7 = seznamTekst7;
    this.seznamTekst8 = seznamTekst8;
    this.seznamTekst9 = seznamTekst9;
    this.textView43 = textView43;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root the binding was built from; callers that inflated without attaching must
    // add it to a container themselves.
    return rootView;
  }

  @NonNull
  public static ActivitySeznamPozivovBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is left without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeznamPozivovBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs; a given parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_seznam_pozivov, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, because addView is called on parent
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view whose subtree holds all 48 ids and which is itself a ConstraintLayout; the type
   * check on the root comes last, after every lookup.
   */
  @NonNull
  public static ActivitySeznamPozivovBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from this block jumps past the return to the throw below, carrying the last id
    // assigned.
    missingId: {
      // Lookups run in declaration order: logo, borders, containers, seznamLayout1, podatki,
      // poziv, tekst, textView43; if several ids are absent, only the first in this order is
      // reported.
      id = R.id.FireAppLogoSeznamPozivov;
      // findViewById's generic result is cast to the declared type at this assignment, so an id
      // that names a view of another class throws ClassCastException here instead of breaking out.
      ImageView FireAppLogoSeznamPozivov = rootView.findViewById(id);
      if (FireAppLogoSeznamPozivov == null) {
        break missingId;
      }

      id = R.id.border1;
      Button border1 = rootView.findViewById(id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      Button border2 = rootView.findViewById(id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.border3;
      Button border3 = rootView.findViewById(id);
      if (border3 == null) {
        break missingId;
      }

      id = R.id.border4;
      Button border4 = rootView.findViewById(id);
      if (border4 == null) {
        break missingId;
      }

      id = R.id.border5;
      Button border5 = rootView.findViewById(id);
      if (border5 == null) {
        break missingId;
      }

      id = R.id.border6;
      Button border6 = rootView.findViewById(id);
      if (border6 == null) {
        break missingId;
      }

      id = R.id.border7;
      Button border7 = rootView.findViewById(id);
      if (border7 == null) {
        break missingId;
      }

      id = R.id.border8;
      Button border8 = rootView.findViewById(id);
      if (border8 == null) {
        break missingId;
      }

      id = R.id.border9;
      Button border9 = rootView.findViewById(id);
      if (border9 == null) {
        break missingId;
      }

      // With all nine borders found, a layout that drops seznamContainer4, for example, breaks out
      // with id set to R.id.seznamContainer4 and leaves seznamContainer5 to 9 unchecked.
      id = R.id.seznamContainer1;
      LinearLayout seznamContainer1 = rootView.findViewById(id);
      if (seznamContainer1 == null) {
        break missingId;
      }

      id = R.id.seznamContainer2;
      LinearLayout seznamContainer2 = rootView.findViewById(id);
      if (seznamContainer2 == null) {
        break missingId;
      }

      id = R.id.seznamContainer3;
      LinearLayout seznamContainer3 = rootView.findViewById(id);
      if (seznamContainer3 == null) {
        break missingId;
      }

      id = R.id.seznamContainer4;
      LinearLayout seznamContainer4 = rootView.findViewById(id);
      if (seznamContainer4 == null) {
        break missingId;
      }

      id = R.id.seznamContainer5;
      LinearLayout seznamContainer5 = rootView.findViewById(id);
      if (seznamContainer5 == null) {
        break missingId;
      }

      id = R.id.seznamContainer6;
      LinearLayout seznamContainer6 = rootView.findViewById(id);
      if (seznamContainer6 == null) {
        break missingId;
      }

      id = R.id.seznamContainer7;
      LinearLayout seznamContainer7 = rootView.findViewById(id);
      if (seznamContainer7 == null) {
        break missingId;
      }

      id = R.id.seznamContainer8;
      LinearLayout seznamContainer8 = rootView.findViewById(id);
      if (seznamContainer8 == null) {
        break missingId;
      }

      id = R.id.seznamContainer9;
      LinearLayout seznamContainer9 = rootView.findViewById(id);
      if (seznamContainer9 == null) {
        break missingId;
      }

      // seznamLayout1 sits between the container and podatki groups in the order, so it is checked
      // after the ninth container and before the first podatki.
      id = R.id.seznamLayout1;
      LinearLayout seznamLayout1 = rootView.findViewById(id);
      if (seznamLayout1 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki1;
      TextView seznamPodatki1 = rootView.findViewById(id);
      if (seznamPodatki1 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki2;
      TextView seznamPodatki2 = rootView.findViewById(id);
      if (seznamPodatki2 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki3;
      TextView seznamPodatki3 = rootView.findViewById(id);
      if (seznamPodatki3 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki4;
      TextView seznamPodatki4 = rootView.findViewById(id);
      if (seznamPodatki4 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki5;
      TextView seznamPodatki5 = rootView.findViewById(id);
      if (seznamPodatki5 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki6;
      TextView seznamPodatki6 = rootView.findViewById(id);
      if (seznamPodatki6 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki7;
      TextView seznamPodatki7 = rootView.findViewById(id);
      if (seznamPodatki7 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki8;
      TextView seznamPodatki8 = rootView.findViewById(id);
      if (seznamPodatki8 == null) {
        break missingId;
      }

      id = R.id.seznamPodatki9;
      TextView seznamPodatki9 = rootView.findViewById(id);
      if (seznamPodatki9 == null) {
        break missingId;
      }

      // The seznamPoziv views are LinearLayouts like the containers, so an id swapped between the
      // two groups would still pass every check in this method.
      id = R.id.seznamPoziv1;
      LinearLayout seznamPoziv1 = rootView.findViewById(id);
      if (seznamPoziv1 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv2;
      LinearLayout seznamPoziv2 = rootView.findViewById(id);
      if (seznamPoziv2 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv3;
      LinearLayout seznamPoziv3 = rootView.findViewById(id);
      if (seznamPoziv3 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv4;
      LinearLayout seznamPoziv4 = rootView.findViewById(id);
      if (seznamPoziv4 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv5;
      LinearLayout seznamPoziv5 = rootView.findViewById(id);
      if (seznamPoziv5 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv6;
      LinearLayout seznamPoziv6 = rootView.findViewById(id);
      if (seznamPoziv6 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv7;
      LinearLayout seznamPoziv7 = rootView.findViewById(id);
      if (seznamPoziv7 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv8;
      LinearLayout seznamPoziv8 = rootView.findViewById(id);
      if (seznamPoziv8 == null) {
        break missingId;
      }

      id = R.id.seznamPoziv9;
      LinearLayout seznamPoziv9 = rootView.findViewById(id);
      if (seznamPoziv9 == null) {
        break missingId;
      }

      // The seznamTekst group follows the poziv group; by this point 38 views have been found.
      id = R.id.seznamTekst1;
      TextView seznamTekst1 = rootView.findViewById(id);
      if (seznamTekst1 == null) {
        break missingId;
      }

      id = R.id.seznamTekst2;
      TextView seznamTekst2 = rootView.findViewById(id);
      if (seznamTekst2 == null) {
        break missingId;
      }

      id = R.id.seznamTekst3;
      TextView seznamTekst3 = rootView.findViewById(id);
      if (seznamTekst3 == null) {
        break missingId;
      }

      id = R.id.seznamTekst4;
      TextView seznamTekst4 = rootView.findViewById(id);
      if (seznamTekst4 == null) {
        break missingId;
      }

      id = R.id.seznamTekst5;
      TextView seznamTekst5 = rootView.findViewById(id);
      if (seznamTekst5 == null) {
        break missingId;
      }

      id = R.id.seznamTekst6;
      TextView seznamTekst6 = rootView.findViewById(id);
      if (seznamTekst6 == null) {
        break missingId;
      }

      id = R.id.seznamTekst7;
      TextView seznamTekst7 = rootView.findViewById(id);
      if (seznamTekst7 == null) {
        break missingId;
      }

      id = R.id.seznamTekst8;
      TextView seznamTekst8 = rootView.findViewById(id);
      if (seznamTekst8 == null) {
        break missingId;
      }

      id = R.id.seznamTekst9;
      TextView seznamTekst9 = rootView.findViewById(id);
      if (seznamTekst9 == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all 48 ids were found.
      id = R.id.textView43;
      TextView textView43 = rootView.findViewById(id);
      if (textView43 == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a layout whose root is not a
      // ConstraintLayout throws ClassCastException and not the missing-view exception.
      return new ActivitySeznamPozivovBinding((ConstraintLayout) rootView,
          FireAppLogoSeznamPozivov, border1, border2, border3, border4, border5, border6, border7,
          border8, border9, seznamContainer1, seznamContainer2, seznamContainer3, seznamContainer4,
          seznamContainer5, seznamContainer6, seznamContainer7, seznamContainer8, seznamContainer9,
          seznamLayout1, seznamPodatki1, seznamPodatki2, seznamPodatki3, seznamPodatki4,
          seznamPodatki5, seznamPodatki6, seznamPodatki7, seznamPodatki8, seznamPodatki9,
          seznamPoziv1, seznamPoziv2, seznamPoziv3, seznamPoziv4, seznamPoziv5, seznamPoziv6,
          seznamPoziv7, seznamPoziv8, seznamPoziv9, seznamTekst1, seznamTekst2, seznamTekst3,
          seznamTekst4, seznamTekst5, seznamTekst6, seznamTekst7, seznamTekst8, seznamTekst9,
          textView43);
    }
    // Reached only through a break, so id is always the id whose lookup returned null. For
    // example, a missing seznamTekst5 is reported as
    // "eu.dradelio.foregroundservice:id/seznamTekst5".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returned, so bind never returns null: callers get either a complete
    // binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
