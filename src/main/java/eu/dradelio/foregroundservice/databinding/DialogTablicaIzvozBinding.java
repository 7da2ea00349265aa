/*
 * Gives typed access to the dialog_tablica_izvoz layout: two TextInputEditText fields and two
 * TextViews under a LinearLayout root. Both inflate overloads end in bind. bind resolves the four
 * ids in a fixed order and throws a NullPointerException naming the first one it cannot find;
 * otherwise it builds the binding.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import eu.dradelio.foregroundservice.R;

public final class DialogTablicaIzvozBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * DialogNewCategoryBinding looks up the same id, but this field holds the instance found in this
   * binding's own inflated tree.
   */
  @NonNull
  public final TextInputEditText categoryEditText;

  @NonNull
  public final TextView dialogNamen;

  @NonNull
  public final TextView dialogSofer;

  @NonNull
  public final TextInputEditText soferEditText;

  /**
   * Only bind calls this, once all four lookups have returned views, so no field is ever null.
   */
  private DialogTablicaIzvozBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText categoryEditText, @NonNull TextView dialogNamen,
      @NonNull TextView dialogSofer, @NonNull TextInputEditText soferEditText) {
    this.rootView = rootView;
    this.categoryEditText = categoryEditText;
    this.dialogNamen = dialogNamen;
    this.dialogSofer = dialogSofer;
    this.soferEditText = soferEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTablicaIzvozBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTablicaIzvozBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the LinearLayout root itself; with attachToParent
    // true the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_tablica_izvoz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTablicaIzvozBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The order is categoryEditText, dialog_namen, dialog_sofer, soferEditText. For example, if
    // only soferEditText is absent, three lookups succeed before the throw names soferEditText.
    missingId: {
      id = R.id.categoryEditText;
      TextInputEditText categoryEditText = rootView.findViewById(id);
      if (categoryEditText == null) {
        break missingId;
      }

      id = R.id.dialog_namen;
      TextView dialogNamen = rootView.findViewById(id);
      if (dialogNamen == null) {
        break missingId;
      }

      id = R.id.dialog_sofer;
      TextView dialogSofer = rootView.findViewById(id);
      if (dialogSofer == null) {
        break missingId;
      }

      id = R.id.soferEditText;
      TextInputEditText soferEditText = rootView.findViewById(id);
      if (soferEditText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups have
      // succeeded.
      return new DialogTablicaIzvozBinding((LinearLayout) rootView, categoryEditText, dialogNamen,
          dialogSofer, soferEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
