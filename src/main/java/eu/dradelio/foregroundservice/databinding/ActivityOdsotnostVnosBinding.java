/*
 * Binds the activity_odsotnost_vnos layout, which exposes no child views, so the binding only
 * carries its ConstraintLayout root. inflate creates the tree, optionally attaches it to a parent,
 * and delegates to bind for the cast.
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

public final class ActivityOdsotnostVnosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityOdsotnostVnosBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOdsotnostVnosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOdsotnostVnosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_odsotnost_vnos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOdsotnostVnosBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only guard against a null root,
    // turning it into a NullPointerException labelled rootView before the cast runs.
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityOdsotnostVnosBinding((ConstraintLayout) rootView);
  }
}
