/*
 * Exposes the dialog_new_category layout, a LinearLayout root holding a Material
 * TextInputEditText, as a binding object. inflate creates the views and hands the root to bind.
 * bind confirms that categoryEditText is present before wrapping the root; if it is absent, bind
 * throws a NullPointerException naming that id.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import eu.dradelio.foregroundservice.R;

public final class DialogNewCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * DialogTablicaIzvozBinding uses the same id name; each binding searches only its own root's
   * subtree, so each gets the view from its own tree.
   */
  @NonNull
  public final TextInputEditText categoryEditText;

  private DialogNewCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText categoryEditText) {
    this.rootView = rootView;
    this.categoryEditText = categoryEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the returned view is the dialog_new_category root
    // itself, which bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.dialog_new_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewCategoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.categoryEditText;
      TextInputEditText categoryEditText = rootView.findViewById(id);
      if (categoryEditText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException
      // instead of the missing-view message.
      return new DialogNewCategoryBinding((LinearLayout) rootView, categoryEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
