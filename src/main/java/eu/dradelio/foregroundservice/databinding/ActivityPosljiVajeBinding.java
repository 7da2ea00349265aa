/*
 * Binds the views of the activity_poslji_vaje layout to final fields: an image, four buttons and
 * two text views found by id, plus the ConstraintLayout root. inflate creates the tree and hands
 * its root to bind. bind checks the seven required ids in order and throws a NullPointerException
 * naming the first missing one, so only complete instances are built.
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

public final class ActivityPosljiVajeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoVaje1;

  @NonNull
  public final Button gumb;

  @NonNull
  public final Button gumbCas;

  @NonNull
  public final Button gumbDatum;

  @NonNull
  public final Button gumbOpis;

  @NonNull
  public final TextView napisPosljiVajeZgoraj;

  @NonNull
  public final ConstraintLayout ozadjePosljiVaje;

  @NonNull
  public final TextView vajePosljiAktivnoDrustvo;

  private ActivityPosljiVajeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoVaje1, @NonNull Button gumb, @NonNull Button gumbCas,
      @NonNull Button gumbDatum, @NonNull Button gumbOpis, @NonNull TextView napisPosljiVajeZgoraj,
      @NonNull ConstraintLayout ozadjePosljiVaje, @NonNull TextView vajePosljiAktivnoDrustvo) {
    this.rootView = rootView;
    this.FireAppLogoVaje1 = FireAppLogoVaje1;
    this.gumb = gumb;
    this.gumbCas = gumbCas;
    this.gumbDatum = gumbDatum;
    this.gumbOpis = gumbOpis;
    this.napisPosljiVajeZgoraj = napisPosljiVajeZgoraj;
    this.ozadjePosljiVaje = ozadjePosljiVaje;
    this.vajePosljiAktivnoDrustvo = vajePosljiAktivnoDrustvo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPosljiVajeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPosljiVajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached here so the inflater returns the layout root; attaching, when asked, happens
    // on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_poslji_vaje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPosljiVajeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // If gumbDatum were absent, the first three lookups succeed, the block exits with id equal to
    // R.id.gumbDatum, and the message names that id.
    missingId: {
      id = R.id.FireAppLogoVaje1;
      ImageView FireAppLogoVaje1 = rootView.findViewById(id);
      if (FireAppLogoVaje1 == null) {
        break missingId;
      }

      id = R.id.gumb;
      Button gumb = rootView.findViewById(id);
      if (gumb == null) {
        break missingId;
      }

      id = R.id.gumbCas;
      Button gumbCas = rootView.findViewById(id);
      if (gumbCas == null) {
        break missingId;
      }

      id = R.id.gumbDatum;
      Button gumbDatum = rootView.findViewById(id);
      if (gumbDatum == null) {
        break missingId;
      }

      id = R.id.gumbOpis;
      Button gumbOpis = rootView.findViewById(id);
      if (gumbOpis == null) {
        break missingId;
      }

      id = R.id.napisPosljiVajeZgoraj;
      TextView napisPosljiVajeZgoraj = rootView.findViewById(id);
      if (napisPosljiVajeZgoraj == null) {
        break missingId;
      }

      // The root serves as this field, so it is cast rather than searched; a root that is not a
      // ConstraintLayout throws ClassCastException here, before vajePosljiAktivnoDrustvo is
      // checked.
      ConstraintLayout ozadjePosljiVaje = (ConstraintLayout) rootView;

      id = R.id.vajePosljiAktivnoDrustvo;
      TextView vajePosljiAktivnoDrustvo = rootView.findViewById(id);
      if (vajePosljiAktivnoDrustvo == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root is cast again for the rootView field.
      return new ActivityPosljiVajeBinding((ConstraintLayout) rootView, FireAppLogoVaje1, gumb,
          gumbCas, gumbDatum, gumbOpis, napisPosljiVajeZgoraj, ozadjePosljiVaje,
          vajePosljiAktivnoDrustvo);
    }
    // Runs only after a break, so id always holds a real lookup id and getResourceName can resolve
    // it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
