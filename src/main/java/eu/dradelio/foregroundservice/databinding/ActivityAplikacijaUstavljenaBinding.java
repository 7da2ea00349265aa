/*
 * Binds activity_aplikacija_ustavljena: two ImageViews and one TextView under a ConstraintLayout
 * root. Both inflate overloads lead into bind, which finds the three views by id in order and
 * throws a NullPointerException naming the first absent id. Callers therefore get either a fully
 * populated binding or an exception.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

@SuppressWarnings("ALL")
public final class ActivityAplikacijaUstavljenaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoDeaktivirano;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView5;

  private ActivityAplikacijaUstavljenaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoDeaktivirano, @NonNull ImageView imageView,
      @NonNull TextView textView5) {
    this.rootView = rootView;
    this.FireAppLogoDeaktivirano = FireAppLogoDeaktivirano;
    this.imageView = imageView;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAplikacijaUstavljenaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAplikacijaUstavljenaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_aplikacija_ustavljena, parent, false);
    if (attachToParent) {
      // Runs before bind, so a failed bind still leaves the inflated view inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAplikacijaUstavljenaBinding bind(@NonNull View rootView) {
    int id;
    // Only the first missing view in lookup order is reported: with imageView and textView5 both
    // absent, the message ends in id/imageView.
    missingId: {
      id = R.id.FireAppLogoDeaktivirano;
      ImageView FireAppLogoDeaktivirano = rootView.findViewById(id);
      if (FireAppLogoDeaktivirano == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null views, and the root must be a
      // ConstraintLayout or the cast throws.
      return new ActivityAplikacijaUstavljenaBinding((ConstraintLayout) rootView,
          FireAppLogoDeaktivirano, imageView, textView5);
    }
    // getResourceName gives the full package:type/name string, which is appended to the fixed
    // prefix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
