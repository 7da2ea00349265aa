/*
 * Holds typed references to the two text views of the actionbar layout and to its RelativeLayout
 * root. Both inflate overloads hand the inflated tree to bind, which looks up each view by id and
 * throws if one is absent, so a returned instance always has every field set.
 */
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

@SuppressWarnings("ALL")
public final class ActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView labelSubText;

  @NonNull
  public final TextView labelText;

  private ActionbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView labelSubText,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.labelSubText = labelSubText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView returns the layout's own root
    // rather than the parent. The parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block leaves the last tried id in id, so a failed lookup breaks out and the
    // error names that view.
    missingId: {
      id = R.id.labelSubText;
      TextView labelSubText = rootView.findViewById(id);
      if (labelSubText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      return new ActionbarBinding((RelativeLayout) rootView, labelSubText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
