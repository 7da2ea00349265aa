package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

import java.util.Objects;

/**
 * The type Spinner binding.
 */
public final class SpinnerBinding implements ViewBinding {

  @NonNull
  private final TextView rootView;

  /**
   * The Custom spinner text.
   */
  @NonNull public final TextView customSpinnerText;

  private SpinnerBinding(@NonNull TextView rootView,
      @NonNull TextView customSpinnerText) {
    this.rootView = rootView;
    this.customSpinnerText = customSpinnerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflate spinner binding.
   *
   * @param inflater the inflater
   * @return the spinner binding
   */
  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate spinner binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the spinner binding
   */
  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false always returns the inflated view itself rather than the
    // parent, and a non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.spinner, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind spinner binding.
   *
   * @param rootView the root view
   * @return the spinner binding
   */
  @NonNull
  public static SpinnerBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // The layout's root is itself the text view, so both fields hold the same object; a root that
    // is not a TextView throws ClassCastException.
    TextView customSpinnerText = (TextView) rootView;

    return new SpinnerBinding((TextView) rootView, customSpinnerText);
  }
}
