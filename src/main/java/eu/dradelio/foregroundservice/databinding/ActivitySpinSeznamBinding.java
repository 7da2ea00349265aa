/*
 * Wraps an inflated activity_spin_seznam layout and exposes only its root, which must be a
 * ConstraintLayout. Both inflate overloads end in bind, which null-checks and casts the view
 * without looking up any child views, so any layout with a ConstraintLayout root binds.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

import java.util.Objects;

public final class ActivitySpinSeznamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivitySpinSeznamBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpinSeznamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpinSeznamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the inflated layout, because with true
    // LayoutInflater would return the parent instead; attaching is then done by hand, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_spin_seznam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpinSeznamBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    return new ActivitySpinSeznamBinding((ConstraintLayout) rootView);
  }
}
