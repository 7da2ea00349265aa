/*
 * Binds the activity_zadnji_alarmi layout's seven required views (one ImageView, five Buttons and
 * one TextView) to public final fields. inflate creates the view tree from the layout and
 * delegates to bind. bind resolves every view by id in declaration order and assembles the binding
 * through the private constructor, or throws at the first absent view. The binding has no
 * behaviour beyond holding references, so reading or changing the views is left to callers, who go
 * through these fields and getRoot.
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

public final class ActivityZadnjiAlarmiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoZadnjiAlarmi;

  @NonNull
  public final Button statCasOdziva;

  @NonNull
  public final Button statCasPrihoda;

  @NonNull
  public final Button statPoslanoINT;

  @NonNull
  public final Button statPoslanoSMS;

  @NonNull
  public final Button statPrvaOddaljenost;

  @NonNull
  public final TextView stattextView17;

  /**
   * Private so that instances come only from bind, after every view has been found; it stores the
   * references without checking them.
   */
  private ActivityZadnjiAlarmiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoZadnjiAlarmi, @NonNull Button statCasOdziva,
      @NonNull Button statCasPrihoda, @NonNull Button statPoslanoINT, @NonNull Button statPoslanoSMS,
      @NonNull Button statPrvaOddaljenost, @NonNull TextView stattextView17) {
    this.rootView = rootView;
    this.FireAppLogoZadnjiAlarmi = FireAppLogoZadnjiAlarmi;
    this.statCasOdziva = statCasOdziva;
    this.statCasPrihoda = statCasPrihoda;
    this.statPoslanoINT = statPoslanoINT;
    this.statPoslanoSMS = statPoslanoSMS;
    this.statPrvaOddaljenost = statPrvaOddaljenost;
    this.stattextView17 = stattextView17;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZadnjiAlarmiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZadnjiAlarmiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as in the one-argument inflate, the root gets no layout parameters from
    // a parent. With a non-null parent they are generated from it even though the view is not
    // attached yet.
    View root = inflater.inflate(R.layout.activity_zadnji_alarmi, parent, false);
    if (attachToParent) {
      // parent.addView needs a non-null parent, so callers passing true must supply one.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZadnjiAlarmiBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.FireAppLogoZadnjiAlarmi;
      ImageView FireAppLogoZadnjiAlarmi = rootView.findViewById(id);
      if (FireAppLogoZadnjiAlarmi == null) {
        break missingId;
      }

      id = R.id.statCasOdziva;
      // findViewById infers Button from the assignment, so a view with this id but an incompatible
      // class throws ClassCastException here rather than returning null.
      Button statCasOdziva = rootView.findViewById(id);
      if (statCasOdziva == null) {
        break missingId;
      }

      id = R.id.statCasPrihoda;
      Button statCasPrihoda = rootView.findViewById(id);
      if (statCasPrihoda == null) {
        break missingId;
      }

      id = R.id.statPoslanoINT;
      Button statPoslanoINT = rootView.findViewById(id);
      if (statPoslanoINT == null) {
        break missingId;
      }

      id = R.id.statPoslanoSMS;
      Button statPoslanoSMS = rootView.findViewById(id);
      if (statPoslanoSMS == null) {
        break missingId;
      }

      id = R.id.statPrvaOddaljenost;
      Button statPrvaOddaljenost = rootView.findViewById(id);
      if (statPrvaOddaljenost == null) {
        break missingId;
      }

      id = R.id.stattextView17;
      TextView stattextView17 = rootView.findViewById(id);
      if (stattextView17 == null) {
        break missingId;
      }

      return new ActivityZadnjiAlarmiBinding((ConstraintLayout) rootView, FireAppLogoZadnjiAlarmi,
          statCasOdziva, statCasPrihoda, statPoslanoINT, statPoslanoSMS, statPrvaOddaljenost,
          stattextView17);
    }
    // Example: a layout with FireAppLogoZadnjiAlarmi, statCasOdziva and statCasPrihoda but no
    // statPoslanoINT breaks out with id equal to R.id.statPoslanoINT. The exception message then
    // ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
