/*
 * Wraps the activity_obvestila layout so callers reach its image, scroll and linear-layout
 * children through typed fields instead of repeated lookups. Either inflate overload builds the
 * view tree and hands it to bind. bind looks up each required child and throws naming the first
 * missing ID, or else builds one immutable instance. getRoot then returns the inflated
 * ConstraintLayout, for setContentView or a parent.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityObvestilaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout obvestila;

  @NonNull
  public final LinearLayout obvestilaLayout;

  @NonNull
  public final ScrollView scrollView7;

  private ActivityObvestilaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout obvestila,
      @NonNull LinearLayout obvestilaLayout, @NonNull ScrollView scrollView7) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.obvestila = obvestila;
    this.obvestilaLayout = obvestilaLayout;
    this.scrollView7 = scrollView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObvestilaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObvestilaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand below, so the parent still supplies
    // layout parameters while attachment stays under this method's control; when attachToParent is
    // true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_obvestila, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObvestilaBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; id is set before
    // each lookup, so it names the view being sought when the break happens.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(R.id.imageView2);
      if (imageView2 == null) {
        break missingId;
      }

      // The root itself is the obvestila view, so this field and getRoot refer to the same object;
      // the cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout obvestila = (ConstraintLayout) rootView;

      id = R.id.obvestilaLayout;
      LinearLayout obvestilaLayout = rootView.findViewById(R.id.obvestilaLayout);
      if (obvestilaLayout == null) {
        break missingId;
      }

      id = R.id.scrollView7;
      ScrollView scrollView7 = rootView.findViewById(R.id.scrollView7);
      if (scrollView7 == null) {
        break missingId;
      }

      return new ActivityObvestilaBinding((ConstraintLayout) rootView, imageView2, obvestila,
          obvestilaLayout, scrollView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
