/*
 * Binds the content_hitri_stiki layout to an object exposing its LinearLayout layoutStevilke and
 * its ConstraintLayout root. Both inflate overloads create the view tree and pass its root to
 * bind. bind looks up layoutStevilke, throws if it is absent, and otherwise builds the instance.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ContentHitriStikiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutStevilke;

  /**
   * Refers to the same object as rootView, because bind assigns it from the cast root instead of a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout ozadjeHitriStiki;

  private ContentHitriStikiBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutStevilke, @NonNull ConstraintLayout ozadjeHitriStiki) {
    this.rootView = rootView;
    this.layoutStevilke = layoutStevilke;
    this.ozadjeHitriStiki = ozadjeHitriStiki;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHitriStikiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHitriStikiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent,
    // while inflate still returns the root itself for bind.
    View root = inflater.inflate(R.layout.content_hitri_stiki, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHitriStikiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.layoutStevilke;
      LinearLayout layoutStevilke = rootView.findViewById(id);
      if (layoutStevilke == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, not with the missing-view
      // message.
      ConstraintLayout ozadjeHitriStiki = (ConstraintLayout) rootView;

      return new ContentHitriStikiBinding((ConstraintLayout) rootView, layoutStevilke,
          ozadjeHitriStiki);
    }
    // There is only one lookup, so a failure here always names layoutStevilke.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
