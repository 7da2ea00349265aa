/*
 * Gives typed, non-null access to the views of the activity_main_tablet layout. inflate builds the
 * view tree from that layout and passes its root to bind. bind finds each required view by ID,
 * checks it for null and only then calls the private constructor, so a returned binding always has
 * all fields set. Unlike the other bindings' roots, this root is not looked up or cast until the
 * final return, after all child lookups have passed.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityMainTabletBinding implements ViewBinding {
  /**
   * Root view handed back by getRoot; bind casts it to ConstraintLayout just before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below refers to the view whose ID has the same name. The fields are final,
   * so a binding stays tied to the views present when bind ran.
   */
  @NonNull
  public final ImageView FireAppLogoMainTablet;

  @NonNull
  public final ImageView ikonaIzvozTablica;

  @NonNull
  public final ImageView ikonaLokacijaTablica;

  @NonNull
  public final ImageView ikonaNavigacijaTablica;

  @NonNull
  public final ImageView ikonaSeznamTablica;

  @NonNull
  public final ImageView ikonaSpinTablica;

  @NonNull
  public final LinearLayout izvozGumbMain;

  @NonNull
  public final TextView izvozNapisTablica;

  @NonNull
  public final LinearLayout linearLayout14;

  @NonNull
  public final LinearLayout navigacijaGumbMain;

  @NonNull
  public final TextView navigacijaNapisTablica;

  @NonNull
  public final LinearLayout oddajajGumbMain;

  @NonNull
  public final LinearLayout odzivnikGumbMain;

  @NonNull
  public final TextView seznamNapisTablica;

  @NonNull
  public final LinearLayout spinGumbMain;

  @NonNull
  public final TextView spinNapisTablica;

  @NonNull
  public final TextView tablicaDrustvo;

  @NonNull
  public final TextView tablicaVozilo;

  @NonNull
  public final TextView textStatusPozivaTablica;

  @NonNull
  public final Button uporabnikTablica;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final ImageView warningButtonTablet;

  @NonNull
  public final Button zakljuciTablica;

  @NonNull
  public final TextView zemljevidNapisTablica;

  /**
   * Private constructor reached only from bind. Its parameters must stay in the same order as the
   * arguments in bind, since several share a type and a mismatch would not be caught at compile
   * time.
   */
  private ActivityMainTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoMainTablet, @NonNull ImageView ikonaIzvozTablica,
      @NonNull ImageView ikonaLokacijaTablica, @NonNull ImageView ikonaNavigacijaTablica,
      @NonNull ImageView ikonaSeznamTablica, @NonNull ImageView ikonaSpinTablica,
      @NonNull LinearLayout izvozGumbMain, @NonNull TextView izvozNapisTablica,
      @NonNull LinearLayout linearLayout14, @NonNull LinearLayout navigacijaGumbMain,
      @NonNull TextView navigacijaNapisTablica, @NonNull LinearLayout oddajajGumbMain,
      @NonNull LinearLayout odzivnikGumbMain, @NonNull TextView seznamNapisTablica,
      @NonNull LinearLayout spinGumbMain, @NonNull TextView spinNapisTablica,
      @NonNull TextView tablicaDrustvo, @NonNull TextView tablicaVozilo,
      @NonNull TextView textStatusPozivaTablica, @NonNull Button uporabnikTablica,
      @NonNull TextView versionText, @NonNull ImageView warningButtonTablet,
      @NonNull Button zakljuciTablica, @NonNull TextView zemljevidNapisTablica) {
    // No validation here; bind has already ensured each argument is non-null.
    this.rootView = rootView;
    this.FireAppLogoMainTablet = FireAppLogoMainTablet;
    this.ikonaIzvozTablica = ikonaIzvozTablica;
    this.ikonaLokacijaTablica = ikonaLokacijaTablica;
    this.ikonaNavigacijaTablica = ikonaNavigacijaTablica;
    this.ikonaSeznamTablica = ikonaSeznamTablica;
    this.ikonaSpinTablica = ikonaSpinTablica;
    this.izvozGumbMain = izvozGumbMain;
    this.izvozNapisTablica = izvozNapisTablica;
    this.linearLayout14 = linearLayout14;
    this.navigacijaGumbMain = navigacijaGumbMain;
    this.navigacijaNapisTablica = navigacijaNapisTablica;
    this.oddajajGumbMain = oddajajGumbMain;
    this.odzivnikGumbMain = odzivnikGumbMain;
    this.seznamNapisTablica = seznamNapisTablica;
    this.spinGumbMain = spinGumbMain;
    this.spinNapisTablica = spinNapisTablica;
    this.tablicaDrustvo = tablicaDrustvo;
    this.tablicaVozilo = tablicaVozilo;
    this.textStatusPozivaTablica = textStatusPozivaTablica;
    this.uporabnikTablica = uporabnikTablica;
    this.versionText = versionText;
    this.warningButtonTablet = warningButtonTablet;
    this.zakljuciTablica = zakljuciTablica;
    this.zemljevidNapisTablica = zemljevidNapisTablica;
  }

  /**
   * ViewBinding's required accessor; it yields the inflated layout root, not a parent passed to
   * inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the root carries no parent-derived layout params
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityMainTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, as addView is invoked on it without a
   * check.
   */
  @NonNull
  public static ActivityMainTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, inflate would return the parent, and
    // bind would look for views under it and cast it as the root. Supplying parent still gives the
    // root matching layout params.
    View root = inflater.inflate(R.layout.activity_main_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains the required IDs. The root must be a ConstraintLayout,
   * but that is only checked by the final cast after all lookups succeed, which then throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityMainTabletBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up, so the error path below knows which view was
    // missing.
    int id;
    // Breaking out of this block skips the return and falls into the exception code; finishing it
    // normally returns a binding.
    missingId: {
      // Lookups run in field order, so if several views are missing, only the first one in this
      // order appears in the error.
      id = R.id.FireAppLogoMainTablet;
      ImageView FireAppLogoMainTablet = rootView.findViewById(id);
      if (FireAppLogoMainTablet == null) {
        break missingId;
      }

      id = R.id.ikonaIzvozTablica;
      ImageView ikonaIzvozTablica = rootView.findViewById(id);
      if (ikonaIzvozTablica == null) {
        break missingId;
      }

      id = R.id.ikonaLokacijaTablica;
      ImageView ikonaLokacijaTablica = rootView.findViewById(id);
      if (ikonaLokacijaTablica == null) {
        break missingId;
      }

      id = R.id.ikonaNavigacijaTablica;
      ImageView ikonaNavigacijaTablica = rootView.findViewById(id);
      if (ikonaNavigacijaTablica == null) {
        break missingId;
      }

      id = R.id.ikonaSeznamTablica;
      ImageView ikonaSeznamTablica = rootView.findViewById(id);
      if (ikonaSeznamTablica == null) {
        break missingId;
      }

      id = R.id.ikonaSpinTablica;
      ImageView ikonaSpinTablica = rootView.findViewById(id);
      if (ikonaSpinTablica == null) {
        break missingId;
      }

      id = R.id.izvozGumbMain;
      LinearLayout izvozGumbMain = rootView.findViewById(id);
      if (izvozGumbMain == null) {
        break missingId;
      }

      id = R.id.izvozNapisTablica;
      TextView izvozNapisTablica = rootView.findViewById(id);
      if (izvozNapisTablica == null) {
        break missingId;
      }

      id = R.id.linearLayout14;
      LinearLayout linearLayout14 = rootView.findViewById(id);
      if (linearLayout14 == null) {
        break missingId;
      }

      id = R.id.navigacijaGumbMain;
      LinearLayout navigacijaGumbMain = rootView.findViewById(id);
      if (navigacijaGumbMain == null) {
        break missingId;
      }

      id = R.id.navigacijaNapisTablica;
      TextView navigacijaNapisTablica = rootView.findViewById(id);
      if (navigacijaNapisTablica == null) {
        break missingId;
      }

      id = R.id.oddajajGumbMain;
      LinearLayout oddajajGumbMain = rootView.findViewById(id);
      if (oddajajGumbMain == null) {
        break missingId;
      }

      id = R.id.odzivnikGumbMain;
      LinearLayout odzivnikGumbMain = rootView.findViewById(id);
      if (odzivnikGumbMain == null) {
        break missingId;
      }

      id = R.id.seznamNapisTablica;
      TextView seznamNapisTablica = rootView.findViewById(id);
      if (seznamNapisTablica == null) {
        break missingId;
      }

      id = R.id.spinGumbMain;
      LinearLayout spinGumbMain = rootView.findViewById(id);
      if (spinGumbMain == null) {
        break missingId;
      }

      id = R.id.spinNapisTablica;
      TextView spinNapisTablica = rootView.findViewById(id);
      if (spinNapisTablica == null) {
        break missingId;
      }

      id = R.id.tablicaDrustvo;
      TextView tablicaDrustvo = rootView.findViewById(id);
      if (tablicaDrustvo == null) {
        break missingId;
      }

      id = R.id.tablicaVozilo;
      TextView tablicaVozilo = rootView.findViewById(id);
      if (tablicaVozilo == null) {
        break missingId;
      }

      id = R.id.textStatusPozivaTablica;
      TextView textStatusPozivaTablica = rootView.findViewById(id);
      if (textStatusPozivaTablica == null) {
        break missingId;
      }

      id = R.id.uporabnikTablica;
      Button uporabnikTablica = rootView.findViewById(id);
      if (uporabnikTablica == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.warningButtonTablet;
      ImageView warningButtonTablet = rootView.findViewById(id);
      if (warningButtonTablet == null) {
        break missingId;
      }

      id = R.id.zakljuciTablica;
      Button zakljuciTablica = rootView.findViewById(id);
      if (zakljuciTablica == null) {
        break missingId;
      }

      id = R.id.zemljevidNapisTablica;
      TextView zemljevidNapisTablica = rootView.findViewById(id);
      if (zemljevidNapisTablica == null) {
        break missingId;
      }

      // Runs only after every lookup has found its view. The cast here is the only check that the
      // root is a ConstraintLayout.
      return new ActivityMainTabletBinding((ConstraintLayout) rootView, FireAppLogoMainTablet,
          ikonaIzvozTablica, ikonaLokacijaTablica, ikonaNavigacijaTablica, ikonaSeznamTablica,
          ikonaSpinTablica, izvozGumbMain, izvozNapisTablica, linearLayout14, navigacijaGumbMain,
          navigacijaNapisTablica, oddajajGumbMain, odzivnikGumbMain, seznamNapisTablica, spinGumbMain,
          spinNapisTablica, tablicaDrustvo, tablicaVozilo, textStatusPozivaTablica, uporabnikTablica,
          versionText, warningButtonTablet, zakljuciTablica, zemljevidNapisTablica);
    }
    // Example: if every view up to warningButtonTablet was found but zakljuciTablica was not, id
    // holds R.id.zakljuciTablica. The message then ends with a resource name of the form
    // package:id/zakljuciTablica.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than a null result, so callers can rely on
    // the NonNull annotations on bind and on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
