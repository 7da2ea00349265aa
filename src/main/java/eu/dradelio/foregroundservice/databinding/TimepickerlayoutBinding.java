package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

/**
 * The type Timepickerlayout binding.
 *
 */
public final class TimepickerlayoutBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textss;

  private TimepickerlayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView textss) {
    this.rootView = rootView;
    this.textss = textss;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate timepickerlayout binding.
   *
   * @param inflater the inflater
   * @return the timepickerlayout binding
   */
  @NonNull
  public static TimepickerlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the root element are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate timepickerlayout binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the timepickerlayout binding
   */
  @NonNull
  public static TimepickerlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timepickerlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind timepickerlayout binding.
   *
   * @param rootView the root view
   * @return the timepickerlayout binding
   */
  @NonNull
  public static TimepickerlayoutBinding bind(@NonNull View rootView) {
    // A missing required child view is reported by its resource name.
    int id;
    // The labeled block gives a failed lookup one exit to the error path below, with id still
    // holding the ID that was looked up.
    missingId: {
      id = R.id.textss;
      TextView textss = rootView.findViewById(id);
      if (textss == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root throws
      // ClassCastException.
      return new TimepickerlayoutBinding((RelativeLayout) rootView, textss);
    }
    // The resource name makes the exception name the missing view rather than show a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
