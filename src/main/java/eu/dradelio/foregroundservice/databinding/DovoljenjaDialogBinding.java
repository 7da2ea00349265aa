/*
 * Binds the dovoljenja_dialog layout, a ConstraintLayout root with seven named children: four
 * TextViews, two ImageViews and a ProgressBar. inflate produces the view tree and passes its root
 * to bind. bind must find all seven ids: it stops at the first absent one and throws, naming it.
 * Otherwise it constructs the binding, whose final fields then stay fixed for its lifetime.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

/**
 * The class is final and its constructor private, so bind is the only way to obtain an instance,
 * and the checks in bind are the only path to the constructor.
 */
public final class DovoljenjaDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView permCloseButton;

  @NonNull
  public final ImageView permTestCheck;

  @NonNull
  public final ImageView permTestError;

  @NonNull
  public final TextView permTestMessage;

  @NonNull
  public final ProgressBar permTestProgressbar;

  @NonNull
  public final TextView permTestSettingsButton;

  @NonNull
  public final TextView permTestTitle;

  /**
   * Only reached from bind after every lookup succeeded, so each of the seven view fields and the
   * root is non-null.
   */
  private DovoljenjaDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView permCloseButton, @NonNull ImageView permTestCheck,
      @NonNull ImageView permTestError, @NonNull TextView permTestMessage,
      @NonNull ProgressBar permTestProgressbar, @NonNull TextView permTestSettingsButton,
      @NonNull TextView permTestTitle) {
    this.rootView = rootView;
    this.permCloseButton = permCloseButton;
    this.permTestCheck = permTestCheck;
    this.permTestError = permTestError;
    this.permTestMessage = permTestMessage;
    this.permTestProgressbar = permTestProgressbar;
    this.permTestSettingsButton = permTestSettingsButton;
    this.permTestTitle = permTestTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DovoljenjaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DovoljenjaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog's own root rather than parent,
    // keeping the cast in bind valid; when attachToParent is true, addView is called on parent, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dovoljenja_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DovoljenjaDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order: perm_close_button, perm_test_check, perm_test_error,
    // perm_test_message, perm_test_progressbar, perm_test_settings_button, perm_test_title. For
    // example, if perm_test_error and perm_test_title are both absent, the exception names
    // perm_test_error and the later lookups are never attempted.
    missingId: {
      id = R.id.perm_close_button;
      TextView permCloseButton = rootView.findViewById(id);
      if (permCloseButton == null) {
        break missingId;
      }

      id = R.id.perm_test_check;
      ImageView permTestCheck = rootView.findViewById(id);
      if (permTestCheck == null) {
        break missingId;
      }

      id = R.id.perm_test_error;
      ImageView permTestError = rootView.findViewById(id);
      if (permTestError == null) {
        break missingId;
      }

      id = R.id.perm_test_message;
      TextView permTestMessage = rootView.findViewById(id);
      if (permTestMessage == null) {
        break missingId;
      }

      id = R.id.perm_test_progressbar;
      ProgressBar permTestProgressbar = rootView.findViewById(id);
      if (permTestProgressbar == null) {
        break missingId;
      }

      id = R.id.perm_test_settings_button;
      TextView permTestSettingsButton = rootView.findViewById(id);
      if (permTestSettingsButton == null) {
        break missingId;
      }

      id = R.id.perm_test_title;
      TextView permTestTitle = rootView.findViewById(id);
      if (permTestTitle == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root that is not a ConstraintLayout throws
      // ClassCastException after all seven lookups have passed.
      return new DovoljenjaDialogBinding((ConstraintLayout) rootView, permCloseButton, permTestCheck,
          permTestError, permTestMessage, permTestProgressbar, permTestSettingsButton,
          permTestTitle);
    }
    // getResourceName resolves the id saved before the failed lookup into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
