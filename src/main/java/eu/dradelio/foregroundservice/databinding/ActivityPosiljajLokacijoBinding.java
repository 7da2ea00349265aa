/*
 * Binds the views of the activity_posiljaj_lokacijo layout to final fields so callers reach them
 * without doing their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind, and bind can also be called directly on a tree inflated elsewhere. bind looks up each
 * required view by id in a fixed order and throws a NullPointerException naming the first one
 * missing. As a result, the private constructor only ever receives non-null views, apart from
 * topTransitionWebPage. The instance holds no other state, and its fields never change after
 * construction.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPosiljajLokacijoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accuracyTest;

  @NonNull
  public final ImageView ikona1x;

  @NonNull
  public final ImageView ikonaSledenjeAvto;

  @NonNull
  public final ImageView ikonaSledenjePes;

  @NonNull
  public final ImageView ikonaTracking;

  @NonNull
  public final LinearLayout linearLayout15;

  @NonNull
  public final TextView napis1x;

  @NonNull
  public final TextView napisSledejePes;

  @NonNull
  public final TextView napisSledenjeAvto;

  @NonNull
  public final TextView napisTracking;

  @NonNull
  public final ConstraintLayout ozadjeLokacija;

  @NonNull
  public final LinearLayout poslji1x;

  @NonNull
  public final LinearLayout sledenjeAvto;

  @NonNull
  public final LinearLayout sledenjePes;

  /**
   * The only field that may be null, because bind stores its lookup result without a check; test
   * it before use.
   */
  @Nullable
  public final ImageView topTransitionWebPage;

  @NonNull
  public final LinearLayout tracking;

  @NonNull
  public final WebView webviewZemljevid;

  /**
   * Private so that bind, which checks each required view first, is the only way to build an
   * instance.
   */
  private ActivityPosiljajLokacijoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accuracyTest, @NonNull ImageView ikona1x,
      @NonNull ImageView ikonaSledenjeAvto, @NonNull ImageView ikonaSledenjePes,
      @NonNull ImageView ikonaTracking, @NonNull LinearLayout linearLayout15,
      @NonNull TextView napis1x, @NonNull TextView napisSledejePes,
      @NonNull TextView napisSledenjeAvto, @NonNull TextView napisTracking,
      @NonNull ConstraintLayout ozadjeLokacija, @NonNull LinearLayout poslji1x,
      @NonNull LinearLayout sledenjeAvto, @NonNull LinearLayout sledenjePes,
      @Nullable ImageView topTransitionWebPage, @NonNull LinearLayout tracking,
      @NonNull WebView webviewZemljevid) {
    this.rootView = rootView;
    this.accuracyTest = accuracyTest;
    this.ikona1x = ikona1x;
    this.ikonaSledenjeAvto = ikonaSledenjeAvto;
    this.ikonaSledenjePes = ikonaSledenjePes;
    this.ikonaTracking = ikonaTracking;
    this.linearLayout15 = linearLayout15;
    this.napis1x = napis1x;
    this.napisSledejePes = napisSledejePes;
    this.napisSledenjeAvto = napisSledenjeAvto;
    this.napisTracking = napisTracking;
    this.ozadjeLokacija = ozadjeLokacija;
    this.poslji1x = poslji1x;
    this.sledenjeAvto = sledenjeAvto;
    this.sledenjePes = sledenjePes;
    this.topTransitionWebPage = topTransitionWebPage;
    this.tracking = tracking;
    this.webviewZemljevid = webviewZemljevid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPosiljajLokacijoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no parent layout params and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPosiljajLokacijoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would then return the
    // parent rather than the layout root that bind needs; the parent is still used to build the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_posiljaj_lokacijo, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPosiljajLokacijoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the absent view; if napis1x
    // were absent, the six lookups before it succeed, the block exits with id equal to
    // R.id.napis1x, and no later view is searched.
    missingId: {
      id = R.id.accuracyTest;
      // findViewById searches rootView and its descendants; a view found under this id but of
      // another type makes the assignment throw ClassCastException rather than break.
      TextView accuracyTest = rootView.findViewById(id);
      if (accuracyTest == null) {
        break missingId;
      }

      id = R.id.ikona1x;
      ImageView ikona1x = rootView.findViewById(id);
      if (ikona1x == null) {
        break missingId;
      }

      id = R.id.ikonaSledenjeAvto;
      ImageView ikonaSledenjeAvto = rootView.findViewById(id);
      if (ikonaSledenjeAvto == null) {
        break missingId;
      }

      id = R.id.ikonaSledenjePes;
      ImageView ikonaSledenjePes = rootView.findViewById(id);
      if (ikonaSledenjePes == null) {
        break missingId;
      }

      id = R.id.ikonaTracking;
      ImageView ikonaTracking = rootView.findViewById(id);
      if (ikonaTracking == null) {
        break missingId;
      }

      id = R.id.linearLayout15;
      LinearLayout linearLayout15 = rootView.findViewById(id);
      if (linearLayout15 == null) {
        break missingId;
      }

      id = R.id.napis1x;
      TextView napis1x = rootView.findViewById(id);
      if (napis1x == null) {
        break missingId;
      }

      id = R.id.napisSledejePes;
      TextView napisSledejePes = rootView.findViewById(id);
      if (napisSledejePes == null) {
        break missingId;
      }

      id = R.id.napisSledenjeAvto;
      TextView napisSledenjeAvto = rootView.findViewById(id);
      if (napisSledenjeAvto == null) {
        break missingId;
      }

      id = R.id.napisTracking;
      TextView napisTracking = rootView.findViewById(id);
      if (napisTracking == null) {
        break missingId;
      }

      // The layout's top view is this field, so the root is cast rather than looked up; a root
      // that is not a ConstraintLayout fails here with ClassCastException, before poslji1x and the
      // later views are checked.
      ConstraintLayout ozadjeLokacija = (ConstraintLayout) rootView;

      id = R.id.poslji1x;
      LinearLayout poslji1x = rootView.findViewById(id);
      if (poslji1x == null) {
        break missingId;
      }

      id = R.id.sledenjeAvto;
      LinearLayout sledenjeAvto = rootView.findViewById(id);
      if (sledenjeAvto == null) {
        break missingId;
      }

      id = R.id.sledenjePes;
      LinearLayout sledenjePes = rootView.findViewById(id);
      if (sledenjePes == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      ImageView topTransitionWebPage = rootView.findViewById(R.id.top_transition_webPage);

      id = R.id.tracking;
      LinearLayout tracking = rootView.findViewById(id);
      if (tracking == null) {
        break missingId;
      }

      id = R.id.webviewZemljevid;
      WebView webviewZemljevid = rootView.findViewById(id);
      if (webviewZemljevid == null) {
        break missingId;
      }

      return new ActivityPosiljajLokacijoBinding((ConstraintLayout) rootView, accuracyTest, ikona1x,
          ikonaSledenjeAvto, ikonaSledenjePes, ikonaTracking, linearLayout15, napis1x,
          napisSledejePes, napisSledenjeAvto, napisTracking, ozadjeLokacija, poslji1x,
          sledenjeAvto, sledenjePes, topTransitionWebPage, tracking, webviewZemljevid);
    }
    // getResourceName returns the full package:type/entry name, so a missing napis1x gives a
    // message ending in id/napis1x.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
