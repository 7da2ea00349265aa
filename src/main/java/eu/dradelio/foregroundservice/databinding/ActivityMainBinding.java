/*
 * Holds direct references to the views of the activity_main layout so callers can reach them
 * without repeated lookups. The inflate overloads inflate that layout and hand the resulting view
 * to bind. bind resolves each listed ID under the root in one fixed order and passes the results
 * to the private constructor, so a binding only exists when every looked-up view was found. Every
 * field is final and assigned once, and the root is reachable both through getRoot and through the
 * rootLayout field.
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

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. The constructor receives it already cast to
   * ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each view field holds the view found under the ID of the same name. Being final, it keeps
   * pointing to that view for the binding's lifetime, even if the view is later removed from the
   * hierarchy.
   */
  @NonNull
  public final ImageView FireAppLogoVizitka;

  @NonNull
  public final TextView aktivnoDrustvoMain;

  @NonNull
  public final LinearLayout alarmGumb;

  @NonNull
  public final LinearLayout gaspisGumb;

  @NonNull
  public final ImageView ikonaGaspis;

  @NonNull
  public final ImageView ikonaLokacija;

  @NonNull
  public final ImageView ikonaNavigacija;

  @NonNull
  public final ImageView ikonaNoInternet;

  @NonNull
  public final ImageView ikonaNovice;

  @NonNull
  public final ImageView ikonaObvestila;

  @NonNull
  public final ImageView ikonaPozivnik;

  @NonNull
  public final ImageView ikonaSeznam;

  @NonNull
  public final ImageView ikonaUporabnik;

  @NonNull
  public final ImageView ikonaVaje;

  @NonNull
  public final LinearLayout koordinateText;

  @NonNull
  public final LinearLayout linearLayout13;

  @NonNull
  public final TextView mainActivityAktivnoDrustvo;

  @NonNull
  public final TextView mainOdsotnostTitle;

  @NonNull
  public final TextView napisGaspis;

  @NonNull
  public final TextView napisLokacija;

  @NonNull
  public final TextView napisNovice;

  @NonNull
  public final TextView napisPozivnik;

  @NonNull
  public final TextView napisUporabnik;

  @NonNull
  public final LinearLayout navigacijaGumb;

  @NonNull
  public final LinearLayout noviceGumb;

  @NonNull
  public final Button novoZnak;

  @NonNull
  public final LinearLayout obvestilaGumb;

  /**
   * Same object as rootView: bind does not search for it by ID but casts the root itself, so this
   * field is public access to the root under a field name.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout telefoniGumbText;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final Button updateGumbMain;

  @NonNull
  public final LinearLayout uporabnikGumbText;

  @NonNull
  public final LinearLayout vajeGumb;

  @NonNull
  public final ImageView warningButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order must match the call in bind one for one, because many parameters share a
   * type and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView FireAppLogoVizitka,
      @NonNull TextView aktivnoDrustvoMain, @NonNull LinearLayout alarmGumb,
      @NonNull LinearLayout gaspisGumb, @NonNull ImageView ikonaGaspis,
      @NonNull ImageView ikonaLokacija, @NonNull ImageView ikonaNavigacija,
      @NonNull ImageView ikonaNoInternet, @NonNull ImageView ikonaNovice,
      @NonNull ImageView ikonaObvestila, @NonNull ImageView ikonaPozivnik,
      @NonNull ImageView ikonaSeznam, @NonNull ImageView ikonaUporabnik,
      @NonNull ImageView ikonaVaje, @NonNull LinearLayout koordinateText,
      @NonNull LinearLayout linearLayout13, @NonNull TextView mainActivityAktivnoDrustvo,
      @NonNull TextView mainOdsotnostTitle, @NonNull TextView napisGaspis,
      @NonNull TextView napisLokacija, @NonNull TextView napisNovice,
      @NonNull TextView napisPozivnik, @NonNull TextView napisUporabnik,
      @NonNull LinearLayout navigacijaGumb, @NonNull LinearLayout noviceGumb,
      @NonNull Button novoZnak, @NonNull LinearLayout obvestilaGumb,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout telefoniGumbText,
      @NonNull TextView textView42, @NonNull TextView textView46, @NonNull TextView textView47,
      @NonNull Button updateGumbMain, @NonNull LinearLayout uporabnikGumbText,
      @NonNull LinearLayout vajeGumb, @NonNull ImageView warningButton) {
    // Plain assignments only; no lookups or checks happen here, since bind has already done them.
    this.rootView = rootView;
    this.FireAppLogoVizitka = FireAppLogoVizitka;
    this.aktivnoDrustvoMain = aktivnoDrustvoMain;
    this.alarmGumb = alarmGumb;
    this.gaspisGumb = gaspisGumb;
    this.ikonaGaspis = ikonaGaspis;
    this.ikonaLokacija = ikonaLokacija;
    this.ikonaNavigacija = ikonaNavigacija;
    this.ikonaNoInternet = ikonaNoInternet;
    this.ikonaNovice = ikonaNovice;
    this.ikonaObvestila = ikonaObvestila;
    this.ikonaPozivnik = ikonaPozivnik;
    this.ikonaSeznam = ikonaSeznam;
    this.ikonaUporabnik = ikonaUporabnik;
    this.ikonaVaje = ikonaVaje;
    this.koordinateText = koordinateText;
    this.linearLayout13 = linearLayout13;
    this.mainActivityAktivnoDrustvo = mainActivityAktivnoDrustvo;
    this.mainOdsotnostTitle = mainOdsotnostTitle;
    this.napisGaspis = napisGaspis;
    this.napisLokacija = napisLokacija;
    this.napisNovice = napisNovice;
    this.napisPozivnik = napisPozivnik;
    this.napisUporabnik = napisUporabnik;
    this.navigacijaGumb = navigacijaGumb;
    this.noviceGumb = noviceGumb;
    this.novoZnak = novoZnak;
    this.obvestilaGumb = obvestilaGumb;
    this.rootLayout = rootLayout;
    this.telefoniGumbText = telefoniGumbText;
    this.textView42 = textView42;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.updateGumbMain = updateGumbMain;
    this.uporabnikGumbText = uporabnikGumbText;
    this.vajeGumb = vajeGumb;
    this.warningButton = warningButton;
  }

  /**
   * Satisfies ViewBinding by returning the top-level view the layout was inflated into, never the
   * parent it may have been attached to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and is attached nowhere, so
   * the caller must place it in a hierarchy itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because with true inflate would return
    // the parent instead of the layout root, and bind would then search and cast the wrong view.
    // Passing parent still lets the root take its layout params from it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; otherwise the cast of the root throws ClassCastException
   * once the lookups before it have succeeded.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the first view that was
    // not found.
    int id;
    // Labeled block used as a forward jump: any missing view breaks out to the error path below,
    // and only falling through to the return builds a binding.
    missingId: {
      // findViewById searches rootView and its descendants. Views are checked in field order, so
      // when several are missing, only the earliest one in this sequence is reported.
      id = R.id.FireAppLogoVizitka;
      ImageView FireAppLogoVizitka = rootView.findViewById(id);
      if (FireAppLogoVizitka == null) {
        break missingId;
      }

      id = R.id.aktivnoDrustvoMain;
      TextView aktivnoDrustvoMain = rootView.findViewById(id);
      if (aktivnoDrustvoMain == null) {
        break missingId;
      }

      id = R.id.alarmGumb;
      LinearLayout alarmGumb = rootView.findViewById(id);
      if (alarmGumb == null) {
        break missingId;
      }

      id = R.id.gaspisGumb;
      LinearLayout gaspisGumb = rootView.findViewById(id);
      if (gaspisGumb == null) {
        break missingId;
      }

      id = R.id.ikonaGaspis;
      ImageView ikonaGaspis = rootView.findViewById(id);
      if (ikonaGaspis == null) {
        break missingId;
      }

      id = R.id.ikonaLokacija;
      ImageView ikonaLokacija = rootView.findViewById(id);
      if (ikonaLokacija == null) {
        break missingId;
      }

      id = R.id.ikonaNavigacija;
      ImageView ikonaNavigacija = rootView.findViewById(id);
      if (ikonaNavigacija == null) {
        break missingId;
      }

      id = R.id.ikonaNoInternet;
      ImageView ikonaNoInternet = rootView.findViewById(id);
      if (ikonaNoInternet == null) {
        break missingId;
      }

      id = R.id.ikonaNovice;
      ImageView ikonaNovice = rootView.findViewById(id);
      if (ikonaNovice == null) {
        break missingId;
      }

      id = R.id.ikonaObvestila;
      ImageView ikonaObvestila = rootView.findViewById(id);
      if (ikonaObvestila == null) {
        break missingId;
      }

      id = R.id.ikonaPozivnik;
      ImageView ikonaPozivnik = rootView.findViewById(id);
      if (ikonaPozivnik == null) {
        break missingId;
      }

      id = R.id.ikonaSeznam;
      ImageView ikonaSeznam = rootView.findViewById(id);
      if (ikonaSeznam == null) {
        break missingId;
      }

      id = R.id.ikonaUporabnik;
      ImageView ikonaUporabnik = rootView.findViewById(id);
      if (ikonaUporabnik == null) {
        break missingId;
      }

      id = R.id.ikonaVaje;
      ImageView ikonaVaje = rootView.findViewById(id);
      if (ikonaVaje == null) {
        break missingId;
      }

      id = R.id.koordinateText;
      LinearLayout koordinateText = rootView.findViewById(id);
      if (koordinateText == null) {
        break missingId;
      }

      id = R.id.linearLayout13;
      LinearLayout linearLayout13 = rootView.findViewById(id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = R.id.mainActivityAktivnoDrustvo;
      TextView mainActivityAktivnoDrustvo = rootView.findViewById(id);
      if (mainActivityAktivnoDrustvo == null) {
        break missingId;
      }

      id = R.id.mainOdsotnostTitle;
      TextView mainOdsotnostTitle = rootView.findViewById(id);
      if (mainOdsotnostTitle == null) {
        break missingId;
      }

      id = R.id.napisGaspis;
      TextView napisGaspis = rootView.findViewById(id);
      if (napisGaspis == null) {
        break missingId;
      }

      id = R.id.napisLokacija;
      TextView napisLokacija = rootView.findViewById(id);
      if (napisLokacija == null) {
        break missingId;
      }

      id = R.id.napisNovice;
      TextView napisNovice = rootView.findViewById(id);
      if (napisNovice == null) {
        break missingId;
      }

      id = R.id.napisPozivnik;
      TextView napisPozivnik = rootView.findViewById(id);
      if (napisPozivnik == null) {
        break missingId;
      }

      id = R.id.napisUporabnik;
      TextView napisUporabnik = rootView.findViewById(id);
      if (napisUporabnik == null) {
        break missingId;
      }

      id = R.id.navigacijaGumb;
      LinearLayout navigacijaGumb = rootView.findViewById(id);
      if (navigacijaGumb == null) {
        break missingId;
      }

      id = R.id.noviceGumb;
      LinearLayout noviceGumb = rootView.findViewById(id);
      if (noviceGumb == null) {
        break missingId;
      }

      id = R.id.novoZnak;
      Button novoZnak = rootView.findViewById(id);
      if (novoZnak == null) {
        break missingId;
      }

      id = R.id.obvestilaGumb;
      LinearLayout obvestilaGumb = rootView.findViewById(id);
      if (obvestilaGumb == null) {
        break missingId;
      }

      // The root is cast rather than searched for, which is why this step has no null check and
      // why rootLayout ends up being the same reference as rootView.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.telefoniGumbText;
      LinearLayout telefoniGumbText = rootView.findViewById(id);
      if (telefoniGumbText == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = rootView.findViewById(id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = rootView.findViewById(id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = rootView.findViewById(id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.updateGumbMain;
      Button updateGumbMain = rootView.findViewById(id);
      if (updateGumbMain == null) {
        break missingId;
      }

      id = R.id.uporabnikGumbText;
      LinearLayout uporabnikGumbText = rootView.findViewById(id);
      if (uporabnikGumbText == null) {
        break missingId;
      }

      id = R.id.vajeGumb;
      LinearLayout vajeGumb = rootView.findViewById(id);
      if (vajeGumb == null) {
        break missingId;
      }

      id = R.id.warningButton;
      ImageView warningButton = rootView.findViewById(id);
      if (warningButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, giving the same reference already passed as rootLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, FireAppLogoVizitka,
          aktivnoDrustvoMain, alarmGumb, gaspisGumb, ikonaGaspis, ikonaLokacija, ikonaNavigacija,
          ikonaNoInternet, ikonaNovice, ikonaObvestila, ikonaPozivnik, ikonaSeznam, ikonaUporabnik,
          ikonaVaje, koordinateText, linearLayout13, mainActivityAktivnoDrustvo,
          mainOdsotnostTitle, napisGaspis, napisLokacija, napisNovice, napisPozivnik, napisUporabnik,
          navigacijaGumb, noviceGumb, novoZnak, obvestilaGumb, rootLayout, telefoniGumbText,
          textView42, textView46, textView47, updateGumbMain, uporabnikGumbText, vajeGumb,
          warningButton);
    }
    // Example: if ikonaGaspis is absent, id still equals R.id.ikonaGaspis, and getResourceName
    // yields a name of the form package:id/ikonaGaspis that ends the message. getResourceName
    // itself throws Resources.NotFoundException for an ID unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract of bind and of every field, so
    // callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
