/*
 * Binds the activity_maps layout, whose RelativeLayout root holds the buttons gumbNavigacijaGoogle
 * and gumbNavigacijaPojdi. inflate creates the root and defers to bind, which looks up both
 * buttons. bind throws with the missing ID's resource name if either button is absent.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityMapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button gumbNavigacijaGoogle;

  @NonNull
  public final Button gumbNavigacijaPojdi;

  private ActivityMapsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button gumbNavigacijaGoogle, @NonNull Button gumbNavigacijaPojdi) {
    this.rootView = rootView;
    this.gumbNavigacijaGoogle = gumbNavigacijaGoogle;
    this.gumbNavigacijaPojdi = gumbNavigacijaPojdi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent; the
    // optional addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // gumbNavigacijaGoogle is checked first, so if both buttons are missing, the error names it
      // and not gumbNavigacijaPojdi.
      id = R.id.gumbNavigacijaGoogle;
      Button gumbNavigacijaGoogle = rootView.findViewById(id);
      if (gumbNavigacijaGoogle == null) {
        break missingId;
      }

      id = R.id.gumbNavigacijaPojdi;
      Button gumbNavigacijaPojdi = rootView.findViewById(id);
      if (gumbNavigacijaPojdi == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after both lookups succeed; a root of any other
      // type fails here with ClassCastException.
      return new ActivityMapsBinding((RelativeLayout) rootView, gumbNavigacijaGoogle,
          gumbNavigacijaPojdi);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
