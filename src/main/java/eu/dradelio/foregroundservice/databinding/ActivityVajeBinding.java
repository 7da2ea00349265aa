/*
 * Binds the activity_vaje layout to an ImageView, four Buttons and two TextViews, with ozadjeVaje
 * standing for the ConstraintLayout root itself. inflate produces the tree and passes it to bind.
 * bind checks every child id in a fixed order and throws on the first gap, so all fields of a
 * returned binding are non-null.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityVajeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoVaje2;

  @NonNull
  public final Button datumNapis;

  @NonNull
  public final TextView napisVajeZgoraj;

  @NonNull
  public final Button nepridemVaje;

  @NonNull
  public final Button opisNapis;

  @NonNull
  public final ConstraintLayout ozadjeVaje;

  @NonNull
  public final Button pridemVaje;

  @NonNull
  public final TextView vajeAktivnoDrustvo;

  /**
   * Private and fed only by bind, after every view has been found; rootView and ozadjeVaje are the
   * same object.
   */
  private ActivityVajeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoVaje2, @NonNull Button datumNapis,
      @NonNull TextView napisVajeZgoraj, @NonNull Button nepridemVaje, @NonNull Button opisNapis,
      @NonNull ConstraintLayout ozadjeVaje, @NonNull Button pridemVaje,
      @NonNull TextView vajeAktivnoDrustvo) {
    this.rootView = rootView;
    this.FireAppLogoVaje2 = FireAppLogoVaje2;
    this.datumNapis = datumNapis;
    this.napisVajeZgoraj = napisVajeZgoraj;
    this.nepridemVaje = nepridemVaje;
    this.opisNapis = opisNapis;
    this.ozadjeVaje = ozadjeVaje;
    this.pridemVaje = pridemVaje;
    this.vajeAktivnoDrustvo = vajeAktivnoDrustvo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVajeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches inside LayoutInflater, so the inflated layout rather than parent is
   * returned; a true attachToParent then adds it to parent by hand, so parent must be non-null in
   * that case.
   */
  @NonNull
  public static ActivityVajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vaje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVajeBinding bind(@NonNull View rootView) {
    // id is updated before each findViewById, so after a break it identifies exactly the first
    // view that returned null; later lookups are never tried.
    int id;
    missingId: {
      id = R.id.FireAppLogoVaje2;
      ImageView FireAppLogoVaje2 = rootView.findViewById(id);
      if (FireAppLogoVaje2 == null) {
        break missingId;
      }

      id = R.id.datumNapis;
      Button datumNapis = rootView.findViewById(id);
      if (datumNapis == null) {
        break missingId;
      }

      id = R.id.napisVajeZgoraj;
      TextView napisVajeZgoraj = rootView.findViewById(id);
      if (napisVajeZgoraj == null) {
        break missingId;
      }

      id = R.id.nepridemVaje;
      Button nepridemVaje = rootView.findViewById(id);
      if (nepridemVaje == null) {
        break missingId;
      }

      id = R.id.opisNapis;
      Button opisNapis = rootView.findViewById(id);
      if (opisNapis == null) {
        break missingId;
      }

      // Aliases the root instead of searching for it, so this step cannot fail except by
      // ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout ozadjeVaje = (ConstraintLayout) rootView;

      id = R.id.pridemVaje;
      Button pridemVaje = rootView.findViewById(id);
      if (pridemVaje == null) {
        break missingId;
      }

      id = R.id.vajeAktivnoDrustvo;
      TextView vajeAktivnoDrustvo = rootView.findViewById(id);
      if (vajeAktivnoDrustvo == null) {
        break missingId;
      }

      return new ActivityVajeBinding((ConstraintLayout) rootView, FireAppLogoVaje2, datumNapis,
          napisVajeZgoraj, nepridemVaje, opisNapis, ozadjeVaje, pridemVaje, vajeAktivnoDrustvo);
    }
    // The message carries the full resource name; for example, a missing pridemVaje yields
    // "Missing required view with ID: " followed by its package:id/pridemVaje name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
