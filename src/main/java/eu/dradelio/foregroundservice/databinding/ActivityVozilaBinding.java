/*
 * Binds the activity_vozila layout to a LinearLayout, a ScrollView, two TextViews and a Button,
 * with ozadjeVozila aliasing the ConstraintLayout root. inflate builds the tree and hands it to
 * bind. bind finds each child by id, breaks out at the first null and throws with that id's
 * resource name, so a returned binding has no null fields.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityVozilaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout LayoutVozila;

  @NonNull
  public final TextView napisVizitkaZgoraj;

  @NonNull
  public final ConstraintLayout ozadjeVozila;

  @NonNull
  public final ScrollView scrollView6;

  @NonNull
  public final TextView vozilaAktivnoDrustvo;

  @NonNull
  public final Button vozilaNavigacijaGumb;

  private ActivityVozilaBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LayoutVozila, @NonNull TextView napisVizitkaZgoraj,
      @NonNull ConstraintLayout ozadjeVozila, @NonNull ScrollView scrollView6,
      @NonNull TextView vozilaAktivnoDrustvo, @NonNull Button vozilaNavigacijaGumb) {
    this.rootView = rootView;
    this.LayoutVozila = LayoutVozila;
    this.napisVizitkaZgoraj = napisVizitkaZgoraj;
    this.ozadjeVozila = ozadjeVozila;
    this.scrollView6 = scrollView6;
    this.vozilaAktivnoDrustvo = vozilaAktivnoDrustvo;
    this.vozilaNavigacijaGumb = vozilaNavigacijaGumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVozilaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is asked not to attach, so the inflated layout rather than parent comes back
   * and parent only supplies layout params; a true attachToParent adds it afterwards and then
   * requires a non-null parent.
   */
  @NonNull
  public static ActivityVozilaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vozila, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVozilaBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so after a break id names the first view not found and the
    // error reports that one only.
    int id;
    missingId: {
      id = R.id.LayoutVozila;
      // findViewById's result is cast to LinearLayout on assignment, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      LinearLayout LayoutVozila = rootView.findViewById(id);
      if (LayoutVozila == null) {
        break missingId;
      }

      id = R.id.napisVizitkaZgoraj;
      TextView napisVizitkaZgoraj = rootView.findViewById(id);
      if (napisVizitkaZgoraj == null) {
        break missingId;
      }

      // Uses the root itself rather than a lookup; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout ozadjeVozila = (ConstraintLayout) rootView;

      id = R.id.scrollView6;
      ScrollView scrollView6 = rootView.findViewById(id);
      if (scrollView6 == null) {
        break missingId;
      }

      id = R.id.vozilaAktivnoDrustvo;
      TextView vozilaAktivnoDrustvo = rootView.findViewById(id);
      if (vozilaAktivnoDrustvo == null) {
        break missingId;
      }

      id = R.id.vozilaNavigacijaGumb;
      Button vozilaNavigacijaGumb = rootView.findViewById(id);
      if (vozilaNavigacijaGumb == null) {
        break missingId;
      }

      return new ActivityVozilaBinding((ConstraintLayout) rootView, LayoutVozila, napisVizitkaZgoraj,
          ozadjeVozila, scrollView6, vozilaAktivnoDrustvo, vozilaNavigacijaGumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
