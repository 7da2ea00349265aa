/*
 * Binds the activity_update_app layout to typed fields: two Buttons, four TextViews, a ProgressBar
 * and an ImageView, with ozadjeUpdate aliasing the ConstraintLayout root. Both inflate overloads
 * end in bind, which resolves each child by id and stops at the first absent one, throwing an
 * error that names it. Otherwise bind builds the binding with all views non-null. The class holds
 * view references only and keeps no other state.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityUpdateAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button gumbDnevnikposodobitev;

  @NonNull
  public final TextView internetText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout ozadjeUpdate;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView textView11;

  /**
   * Backed by the id update_check_icon, so a missing-view error for this field names that id
   * rather than the field name.
   */
  @NonNull
  public final ImageView updateCheckIcon;

  @NonNull
  public final Button updateGumb2;

  @NonNull
  public final TextView verzijaTrenutna;

  private ActivityUpdateAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button gumbDnevnikposodobitev, @NonNull TextView internetText,
      @NonNull ProgressBar loadingProgress, @NonNull ConstraintLayout ozadjeUpdate,
      @NonNull TextView statusText, @NonNull TextView textView11,
      @NonNull ImageView updateCheckIcon, @NonNull Button updateGumb2,
      @NonNull TextView verzijaTrenutna) {
    this.rootView = rootView;
    this.gumbDnevnikposodobitev = gumbDnevnikposodobitev;
    this.internetText = internetText;
    this.loadingProgress = loadingProgress;
    this.ozadjeUpdate = ozadjeUpdate;
    this.statusText = statusText;
    this.textView11 = textView11;
    this.updateCheckIcon = updateCheckIcon;
    this.updateGumb2 = updateGumb2;
    this.verzijaTrenutna = verzijaTrenutna;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater gets attach set to false so it returns the inflated layout and not parent,
   * which only contributes layout params; the root is then added by hand, which requires a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateAppBinding bind(@NonNull View rootView) {
    // If loadingProgress is absent, gumbDnevnikposodobitev and internetText pass, id is set to
    // R.id.loadingProgress, findViewById returns null, and the break skips the constructor with
    // that id kept for the error.
    int id;
    missingId: {
      id = R.id.gumbDnevnikposodobitev;
      Button gumbDnevnikposodobitev = rootView.findViewById(id);
      if (gumbDnevnikposodobitev == null) {
        break missingId;
      }

      id = R.id.internetText;
      TextView internetText = rootView.findViewById(id);
      if (internetText == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Taken from the root itself, so it needs no lookup; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout ozadjeUpdate = (ConstraintLayout) rootView;

      id = R.id.statusText;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.update_check_icon;
      ImageView updateCheckIcon = rootView.findViewById(id);
      if (updateCheckIcon == null) {
        break missingId;
      }

      id = R.id.updateGumb2;
      Button updateGumb2 = rootView.findViewById(id);
      if (updateGumb2 == null) {
        break missingId;
      }

      id = R.id.verzijaTrenutna;
      TextView verzijaTrenutna = rootView.findViewById(id);
      if (verzijaTrenutna == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root is passed twice, once as
      // rootView and once as ozadjeUpdate.
      return new ActivityUpdateAppBinding((ConstraintLayout) rootView, gumbDnevnikposodobitev,
          internetText, loadingProgress, ozadjeUpdate, statusText, textView11, updateCheckIcon,
          updateGumb2, verzijaTrenutna);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
