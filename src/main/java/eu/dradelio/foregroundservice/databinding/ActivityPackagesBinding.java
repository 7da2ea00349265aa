/*
 * Binds the activity_packages layout: a CoordinatorLayout root holding an EditText for input and
 * two TextViews for a list and a title. The inflate overloads create and optionally attach the
 * view tree, then bind resolves the three children in order and either builds the binding or
 * throws a NullPointerException naming the first one not found.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPackagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText packagesInput;

  @NonNull
  public final TextView packagesList;

  @NonNull
  public final TextView packagesTitle;

  private ActivityPackagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText packagesInput, @NonNull TextView packagesList,
      @NonNull TextView packagesTitle) {
    this.rootView = rootView;
    this.packagesInput = packagesInput;
    this.packagesList = packagesList;
    this.packagesTitle = packagesTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPackagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attachment happens in the next
    // step, and requesting it with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_packages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPackagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run input, list, title; if several are missing, only the first in this order is
      // reported, e.g. missing list and title gives an error for packages_list.
      EditText packagesInput = rootView.findViewById(R.id.packages_input);
      if (packagesInput == null) {
        id = R.id.packages_input;
        break missingId;
      }

      TextView packagesList = rootView.findViewById(R.id.packages_list);
      if (packagesList == null) {
        id = R.id.packages_list;
        break missingId;
      }

      TextView packagesTitle = rootView.findViewById(R.id.packages_title);
      if (packagesTitle == null) {
        id = R.id.packages_title;
        break missingId;
      }

      // Reaching here means all three children were found; the root must be a CoordinatorLayout,
      // or the cast throws ClassCastException.
      return new ActivityPackagesBinding((CoordinatorLayout) rootView, packagesInput, packagesList,
          packagesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
