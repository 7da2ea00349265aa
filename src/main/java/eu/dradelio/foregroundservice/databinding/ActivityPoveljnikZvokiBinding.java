/*
 * Binds the views of the activity_poveljnik_zvoki layout to final fields: two RadioGroups, eight
 * RadioButtons and three TextViews, each looked up by id. inflate creates the tree and passes its
 * root to bind. bind checks all thirteen ids in a fixed order and throws a NullPointerException
 * naming the first one missing. Unlike the other bindings here, the root is stored only in
 * rootView, with no public field of its own.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPoveljnikZvokiBinding implements ViewBinding {
  /**
   * Only holder of the root; there is no separate public field for it, so callers reach it through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton glasnostObvestila100;

  @NonNull
  public final RadioButton glasnostObvestilaTelefon;

  /**
   * bind looks up the groups and the buttons independently, so this binding does not record which
   * buttons belong to which group.
   */
  @NonNull
  public final RadioGroup radioGroupGlasnost;

  @NonNull
  public final RadioGroup radioGroupZvok;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final RadioButton zvokObvestilaBrez;

  @NonNull
  public final RadioButton zvokObvestilaError;

  @NonNull
  public final RadioButton zvokObvestilaObvestilo;

  @NonNull
  public final RadioButton zvokObvestilaPisk1;

  @NonNull
  public final RadioButton zvokObvestilaPisk2;

  @NonNull
  public final RadioButton zvokObvestilaSirena;

  /**
   * Called only from bind, once each of the thirteen lookups has returned a non-null view.
   */
  private ActivityPoveljnikZvokiBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton glasnostObvestila100, @NonNull RadioButton glasnostObvestilaTelefon,
      @NonNull RadioGroup radioGroupGlasnost, @NonNull RadioGroup radioGroupZvok,
      @NonNull TextView textView38, @NonNull TextView textView41, @NonNull TextView textView8,
      @NonNull RadioButton zvokObvestilaBrez, @NonNull RadioButton zvokObvestilaError,
      @NonNull RadioButton zvokObvestilaObvestilo, @NonNull RadioButton zvokObvestilaPisk1,
      @NonNull RadioButton zvokObvestilaPisk2, @NonNull RadioButton zvokObvestilaSirena) {
    this.rootView = rootView;
    this.glasnostObvestila100 = glasnostObvestila100;
    this.glasnostObvestilaTelefon = glasnostObvestilaTelefon;
    this.radioGroupGlasnost = radioGroupGlasnost;
    this.radioGroupZvok = radioGroupZvok;
    this.textView38 = textView38;
    this.textView41 = textView41;
    this.textView8 = textView8;
    this.zvokObvestilaBrez = zvokObvestilaBrez;
    this.zvokObvestilaError = zvokObvestilaError;
    this.zvokObvestilaObvestilo = zvokObvestilaObvestilo;
    this.zvokObvestilaPisk1 = zvokObvestilaPisk1;
    this.zvokObvestilaPisk2 = zvokObvestilaPisk2;
    this.zvokObvestilaSirena = zvokObvestilaSirena;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static ActivityPoveljnikZvokiBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoveljnikZvokiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; with true,
    // LayoutInflater would return the parent, and bind would receive the parent instead.
    View root = inflater.inflate(R.layout.activity_poveljnik_zvoki, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoveljnikZvokiBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups follow field order, so with zvokObvestilaError absent, eight lookups succeed, id is
    // left as R.id.zvokObvestilaError, and the last four views are never searched.
    missingId: {
      id = R.id.glasnostObvestila100;
      // A view under this id of another type makes this assignment throw ClassCastException
      // instead of returning null.
      RadioButton glasnostObvestila100 = rootView.findViewById(id);
      if (glasnostObvestila100 == null) {
        break missingId;
      }

      id = R.id.glasnostObvestilaTelefon;
      RadioButton glasnostObvestilaTelefon = rootView.findViewById(id);
      if (glasnostObvestilaTelefon == null) {
        break missingId;
      }

      id = R.id.radioGroupGlasnost;
      RadioGroup radioGroupGlasnost = rootView.findViewById(id);
      if (radioGroupGlasnost == null) {
        break missingId;
      }

      id = R.id.radioGroupZvok;
      RadioGroup radioGroupZvok = rootView.findViewById(id);
      if (radioGroupZvok == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = rootView.findViewById(id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = rootView.findViewById(id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaBrez;
      RadioButton zvokObvestilaBrez = rootView.findViewById(id);
      if (zvokObvestilaBrez == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaError;
      RadioButton zvokObvestilaError = rootView.findViewById(id);
      if (zvokObvestilaError == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaObvestilo;
      RadioButton zvokObvestilaObvestilo = rootView.findViewById(id);
      if (zvokObvestilaObvestilo == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaPisk1;
      RadioButton zvokObvestilaPisk1 = rootView.findViewById(id);
      if (zvokObvestilaPisk1 == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaPisk2;
      RadioButton zvokObvestilaPisk2 = rootView.findViewById(id);
      if (zvokObvestilaPisk2 == null) {
        break missingId;
      }

      id = R.id.zvokObvestilaSirena;
      RadioButton zvokObvestilaSirena = rootView.findViewById(id);
      if (zvokObvestilaSirena == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when every view was found.
      return new ActivityPoveljnikZvokiBinding((ConstraintLayout) rootView, glasnostObvestila100,
          glasnostObvestilaTelefon, radioGroupGlasnost, radioGroupZvok, textView38, textView41,
          textView8, zvokObvestilaBrez, zvokObvestilaError, zvokObvestilaObvestilo,
          zvokObvestilaPisk1, zvokObvestilaPisk2, zvokObvestilaSirena);
    }
    // At this point id holds the absent view's id; getResourceName turns it into the full
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
