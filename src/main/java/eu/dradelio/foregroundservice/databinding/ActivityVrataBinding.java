/*
 * Binds the views of the activity_vrata layout to typed public final fields, so callers avoid
 * repeated lookups. Both inflate overloads create the layout and hand its root to bind. bind finds
 * each required child by id, stores it and throws if one is absent. The root also serves as
 * ozadjeVrata, so that field and getRoot return the same ConstraintLayout.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ebanx.swipebtn.SwipeButton;

import eu.dradelio.foregroundservice.R;

public final class ActivityVrataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout LayoutGumbi;

  @NonNull
  public final TextView oddaljenostVrata;

  @NonNull
  public final ConstraintLayout ozadjeVrata;

  @NonNull
  public final ScrollView scrollView7;

  @NonNull
  public final ImageView slikaVrata;

  @NonNull
  public final TextView statusVrata;

  @NonNull
  public final SwipeButton swipeBtnVrata;

  private ActivityVrataBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LayoutGumbi, @NonNull TextView oddaljenostVrata,
      @NonNull ConstraintLayout ozadjeVrata, @NonNull ScrollView scrollView7,
      @NonNull ImageView slikaVrata, @NonNull TextView statusVrata,
      @NonNull SwipeButton swipeBtnVrata) {
    this.rootView = rootView;
    this.LayoutGumbi = LayoutGumbi;
    this.oddaljenostVrata = oddaljenostVrata;
    this.ozadjeVrata = ozadjeVrata;
    this.scrollView7 = scrollView7;
    this.slikaVrata = slikaVrata;
    this.statusVrata = statusVrata;
    this.swipeBtnVrata = swipeBtnVrata;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVrataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVrataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because with attachment on it would return the parent
    // rather than the layout's own root, which bind needs. A non-null parent is still used to
    // build matching layout parameters.
    View root = inflater.inflate(R.layout.activity_vrata, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null or addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVrataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by resource name.
    int id;
    // A break from this labeled block skips the constructor and falls through to the error path,
    // with id left at the lookup that failed.
    missingId: {
      id = R.id.LayoutGumbi;
      LinearLayout LayoutGumbi = rootView.findViewById(id);
      if (LayoutGumbi == null) {
        break missingId;
      }

      id = R.id.oddaljenostVrata;
      TextView oddaljenostVrata = rootView.findViewById(id);
      if (oddaljenostVrata == null) {
        break missingId;
      }

      // ozadjeVrata is the root view itself rather than a child, so it needs no lookup or null
      // check. The cast fails with ClassCastException if the layout root is not a
      // ConstraintLayout.
      ConstraintLayout ozadjeVrata = (ConstraintLayout) rootView;

      id = R.id.scrollView7;
      ScrollView scrollView7 = rootView.findViewById(id);
      if (scrollView7 == null) {
        break missingId;
      }

      id = R.id.slikaVrata;
      ImageView slikaVrata = rootView.findViewById(id);
      if (slikaVrata == null) {
        break missingId;
      }

      id = R.id.statusVrata;
      TextView statusVrata = rootView.findViewById(id);
      if (statusVrata == null) {
        break missingId;
      }

      id = R.id.swipeBtnVrata;
      SwipeButton swipeBtnVrata = rootView.findViewById(id);
      if (swipeBtnVrata == null) {
        break missingId;
      }

      return new ActivityVrataBinding((ConstraintLayout) rootView, LayoutGumbi, oddaljenostVrata,
          ozadjeVrata, scrollView7, slikaVrata, statusVrata, swipeBtnVrata);
    }
    // Example: if LayoutGumbi and oddaljenostVrata are found but scrollView7 is absent, id still
    // equals R.id.scrollView7. The message then names that resource in package:type/entry form,
    // and slikaVrata onward are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
