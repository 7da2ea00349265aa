/*
 * Binds the activity_vizitka layout to a TextView, a Button and an EditText, with ozadjeVizitka
 * aliasing the ConstraintLayout root. bind looks up the three children in turn and throws naming
 * the first missing id. inflate just creates the tree and forwards it to bind.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityVizitkaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView napisVizitkaZgoraj;

  @NonNull
  public final ConstraintLayout ozadjeVizitka;

  @NonNull
  public final Button posljiNapakoGumb;

  @NonNull
  public final EditText vnosPrijaveNapake;

  private ActivityVizitkaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView napisVizitkaZgoraj, @NonNull ConstraintLayout ozadjeVizitka,
      @NonNull Button posljiNapakoGumb, @NonNull EditText vnosPrijaveNapake) {
    this.rootView = rootView;
    this.napisVizitkaZgoraj = napisVizitkaZgoraj;
    this.ozadjeVizitka = ozadjeVizitka;
    this.posljiNapakoGumb = posljiNapakoGumb;
    this.vnosPrijaveNapake = vnosPrijaveNapake;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVizitkaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout itself and parent only shapes its
   * layout params; attaching happens afterwards by hand and needs a non-null parent.
   */
  @NonNull
  public static ActivityVizitkaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vizitka, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVizitkaBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so a break out of missingId leaves it on the missing view,
    // for example R.id.posljiNapakoGumb if only the Button is absent.
    int id;
    missingId: {
      id = R.id.napisVizitkaZgoraj;
      TextView napisVizitkaZgoraj = rootView.findViewById(id);
      if (napisVizitkaZgoraj == null) {
        break missingId;
      }

      // The root doubles as this field, so no lookup is needed; the cast fails with
      // ClassCastException if the root is some other layout class.
      ConstraintLayout ozadjeVizitka = (ConstraintLayout) rootView;

      id = R.id.posljiNapakoGumb;
      Button posljiNapakoGumb = rootView.findViewById(id);
      if (posljiNapakoGumb == null) {
        break missingId;
      }

      id = R.id.vnosPrijaveNapake;
      EditText vnosPrijaveNapake = rootView.findViewById(id);
      if (vnosPrijaveNapake == null) {
        break missingId;
      }

      return new ActivityVizitkaBinding((ConstraintLayout) rootView, napisVizitkaZgoraj,
          ozadjeVizitka, posljiNapakoGumb, vnosPrijaveNapake);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
