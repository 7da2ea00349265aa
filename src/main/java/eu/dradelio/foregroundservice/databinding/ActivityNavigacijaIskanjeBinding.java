/*
 * Gives typed access to the views of the activity_navigacija_iskanje layout: a spinner, a button,
 * two text views, a scroll view and their containers. inflate builds the layout and passes its
 * root to bind, which collects the views and constructs the binding. frameNavigacija and
 * horizontalLayout are stored even when null, so the binding is built whether or not the layout
 * contains them. Any other missing view makes bind throw NullPointerException with that view's
 * resource name.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityNavigacijaIskanjeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the bound tree has no view with this id, so callers must check it before use.
   */
  @Nullable
  public final FrameLayout frameNavigacija;

  /**
   * Like frameNavigacija, this may be null and needs a check before use.
   */
  @Nullable
  public final LinearLayout horizontalLayout;

  @NonNull
  public final Spinner mySpinnerNavi;

  @NonNull
  public final Button navigacijaIskanjeGumb;

  @NonNull
  public final TextView navigacijaIskanjePridobljenNaslov;

  @NonNull
  public final TextView navigacijaIskanjeTekstVrh;

  @NonNull
  public final LinearLayout navigacijaLayout;

  /**
   * Not a separate view: bind stores the root here, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout ozadjeNavigacija;

  @NonNull
  public final ScrollView scrollView2;

  private ActivityNavigacijaIskanjeBinding(@NonNull ConstraintLayout rootView,
      @Nullable FrameLayout frameNavigacija, @Nullable LinearLayout horizontalLayout,
      @NonNull Spinner mySpinnerNavi, @NonNull Button navigacijaIskanjeGumb,
      @NonNull TextView navigacijaIskanjePridobljenNaslov,
      @NonNull TextView navigacijaIskanjeTekstVrh, @NonNull LinearLayout navigacijaLayout,
      @NonNull ConstraintLayout ozadjeNavigacija, @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.frameNavigacija = frameNavigacija;
    this.horizontalLayout = horizontalLayout;
    this.mySpinnerNavi = mySpinnerNavi;
    this.navigacijaIskanjeGumb = navigacijaIskanjeGumb;
    this.navigacijaIskanjePridobljenNaslov = navigacijaIskanjePridobljenNaslov;
    this.navigacijaIskanjeTekstVrh = navigacijaIskanjeTekstVrh;
    this.navigacijaLayout = navigacijaLayout;
    this.ozadjeNavigacija = ozadjeNavigacija;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigacijaIskanjeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigacijaIskanjeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false regardless of the flag; the parent only shapes layout
    // parameters. addView below does any attaching, and it throws NullPointerException if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_navigacija_iskanje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigacijaIskanjeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // These two views are optional and may be absent.
      FrameLayout frameNavigacija = rootView.findViewById(R.id.frameNavigacija);

      LinearLayout horizontalLayout = rootView.findViewById(R.id.horizontalLayout);

      // From here on, each required lookup records its id first, so a break reports the right
      // name. For example, if the spinner is missing, the message names mySpinnerNavi even when
      // later views are missing too.
      id = R.id.mySpinnerNavi;
      Spinner mySpinnerNavi = rootView.findViewById(id);
      if (mySpinnerNavi == null) {
        break missingId;
      }

      id = R.id.navigacijaIskanjeGumb;
      Button navigacijaIskanjeGumb = rootView.findViewById(id);
      if (navigacijaIskanjeGumb == null) {
        break missingId;
      }

      id = R.id.navigacijaIskanjePridobljenNaslov;
      TextView navigacijaIskanjePridobljenNaslov = rootView.findViewById(id);
      if (navigacijaIskanjePridobljenNaslov == null) {
        break missingId;
      }

      id = R.id.navigacijaIskanjeTekstVrh;
      TextView navigacijaIskanjeTekstVrh = rootView.findViewById(id);
      if (navigacijaIskanjeTekstVrh == null) {
        break missingId;
      }

      id = R.id.navigacija_layout;
      LinearLayout navigacijaLayout = rootView.findViewById(id);
      if (navigacijaLayout == null) {
        break missingId;
      }

      // If the root is some other type, this cast throws ClassCastException before scrollView2 is
      // checked.
      ConstraintLayout ozadjeNavigacija = (ConstraintLayout) rootView;

      id = R.id.scrollView2;
      ScrollView scrollView2 = rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      // At this point only frameNavigacija and horizontalLayout can be null; every other argument
      // passed a null check or is the root itself.
      return new ActivityNavigacijaIskanjeBinding((ConstraintLayout) rootView, frameNavigacija,
          horizontalLayout, mySpinnerNavi, navigacijaIskanjeGumb, navigacijaIskanjePridobljenNaslov,
          navigacijaIskanjeTekstVrh, navigacijaLayout, ozadjeNavigacija, scrollView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
