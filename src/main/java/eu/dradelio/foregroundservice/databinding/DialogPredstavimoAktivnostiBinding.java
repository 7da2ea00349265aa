/*
 * Wraps the dialog_predstavimo_aktivnosti layout, whose root is a ConstraintLayout, and exposes an
 * ImageView and a TextView from it. Callers either go through inflate or call bind on a view tree
 * built elsewhere. inflate inflates without attaching and then adds the root to a parent if asked.
 * Either way, bind must find both ids or it throws.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class DialogPredstavimoAktivnostiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView textView14;

  private DialogPredstavimoAktivnostiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView5, @NonNull TextView textView14) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.textView14 = textView14;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPredstavimoAktivnostiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPredstavimoAktivnostiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false keeps the returned view as the layout root rather than the parent,
    // which the later cast in bind depends on.
    View root = inflater.inflate(R.layout.dialog_predstavimo_aktivnosti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPredstavimoAktivnostiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // imageView5 is checked before textView14, so when both are missing the error names
    // imageView5.
    missingId: {
      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a root of another type fails with
      // ClassCastException instead of the missing-view message.
      return new DialogPredstavimoAktivnostiBinding((ConstraintLayout) rootView, imageView5,
          textView14);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
