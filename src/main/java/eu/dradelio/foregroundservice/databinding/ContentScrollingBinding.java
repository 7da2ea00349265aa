/*
 * Holds typed references to the views of the content_scrolling layout: an ImageView, a TextView
 * and the LinearLayout slediVertical. The ConstraintLayout root is exposed twice, through getRoot
 * and as seznamSlediOzadje. inflate turns the layout into views and hands the root to bind. bind
 * checks the three looked-up views in order and throws, naming the first absent one; otherwise it
 * constructs the binding.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ContentScrollingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoSeznamSledi;

  @NonNull
  public final TextView napisSeznamSledi;

  @NonNull
  public final ConstraintLayout seznamSlediOzadje;

  @NonNull
  public final LinearLayout slediVertical;

  /**
   * Receives the root twice, as rootView and as seznamSlediOzadje, so both fields point at one
   * object.
   */
  private ContentScrollingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoSeznamSledi, @NonNull TextView napisSeznamSledi,
      @NonNull ConstraintLayout seznamSlediOzadje, @NonNull LinearLayout slediVertical) {
    this.rootView = rootView;
    this.FireAppLogoSeznamSledi = FireAppLogoSeznamSledi;
    this.napisSeznamSledi = napisSeznamSledi;
    this.seznamSlediOzadje = seznamSlediOzadje;
    this.slediVertical = slediVertical;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout's own root; attaching, if
    // asked, happens afterwards through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentScrollingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Checks run FireAppLogoSeznamSledi, napis_seznam_sledi, then slediVertical. For example, a
    // missing slediVertical is reported only after the first two were found.
    missingId: {
      id = R.id.FireAppLogoSeznamSledi;
      ImageView FireAppLogoSeznamSledi = rootView.findViewById(id);
      if (FireAppLogoSeznamSledi == null) {
        break missingId;
      }

      id = R.id.napis_seznam_sledi;
      TextView napisSeznamSledi = rootView.findViewById(id);
      if (napisSeznamSledi == null) {
        break missingId;
      }

      // This cast is not a lookup and throws ClassCastException, not the missing-view exception,
      // if the root is not a ConstraintLayout.
      ConstraintLayout seznamSlediOzadje = (ConstraintLayout) rootView;

      id = R.id.slediVertical;
      LinearLayout slediVertical = rootView.findViewById(id);
      if (slediVertical == null) {
        break missingId;
      }

      return new ContentScrollingBinding((ConstraintLayout) rootView, FireAppLogoSeznamSledi,
          napisSeznamSledi, seznamSlediOzadje, slediVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
