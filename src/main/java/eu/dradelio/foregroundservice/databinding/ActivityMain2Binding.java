/*
 * Binds the activity_main2 layout to typed fields. inflate turns the layout resource into a view
 * tree, optionally adds it to a parent, and hands the root to bind. bind looks up each required
 * child by its resource id and stops at the first one that is absent. Otherwise it passes every
 * view to the private constructor, which stores them in final public fields. The root must be a
 * ConstraintLayout and is kept twice: as the private rootView returned by getRoot and as the
 * public rootLayout.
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

/**
 * Holds one reference per required view. All are final and set once in the constructor, so a
 * binding always refers to the same view objects, though the contents of those views can still
 * change.
 */
public final class ActivityMain2Binding implements ViewBinding {
  /**
   * This is the same object as rootLayout, because bind casts the view it was given to
   * ConstraintLayout for both fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoVizitka;

  /**
   * Looked up under R.id.aktivno_drustvo_main. An id with underscores maps to a field name with
   * them removed and the next letter upper-cased. This is a different view from
   * mainActivityAktivnoDrustvo, which comes from its own id.
   */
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

  /**
   * Looked up under R.id.ikona_no_internet, following the same underscore-to-camel-case mapping as
   * the other snake_case ids.
   */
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

  /**
   * Declared as Button, so the view with id R.id.novo_znak must be a Button or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final Button novoZnak;

  @NonNull
  public final LinearLayout obvestilaGumb;

  /**
   * Not found by id: bind fills it with the root view itself. It therefore equals getRoot(), and
   * no null check guards it.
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
  public final TextView textView77;

  @NonNull
  public final Button updateGumbMain;

  @NonNull
  public final LinearLayout uporabnikGumbText;

  @NonNull
  public final LinearLayout vajeGumb;

  /**
   * Declared as ImageView, so the view under R.id.warning_button must be an ImageView or a
   * subclass, otherwise bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView warningButton;

  /**
   * Private and called only from bind after every lookup succeeded, so each argument is non-null.
   * The argument order must match the call in bind exactly, because many parameters share a type
   * and a swapped pair would still compile.
   */
  private ActivityMain2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoVizitka, @NonNull TextView aktivnoDrustvoMain,
      @NonNull LinearLayout alarmGumb, @NonNull LinearLayout gaspisGumb,
      @NonNull ImageView ikonaGaspis, @NonNull ImageView ikonaLokacija,
      @NonNull ImageView ikonaNavigacija, @NonNull ImageView ikonaNoInternet,
      @NonNull ImageView ikonaNovice, @NonNull ImageView ikonaObvestila,
      @NonNull ImageView ikonaPozivnik, @NonNull ImageView ikonaSeznam,
      @NonNull ImageView ikonaUporabnik, @NonNull ImageView ikonaVaje,
      @NonNull LinearLayout koordinateText, @NonNull LinearLayout linearLayout13,
      @NonNull TextView mainActivityAktivnoDrustvo, @NonNull TextView mainOdsotnostTitle,
      @NonNull TextView napisLokacija, @NonNull TextView napisNovice,
      @NonNull TextView napisPozivnik, @NonNull TextView napisUporabnik,
      @NonNull LinearLayout navigacijaGumb, @NonNull LinearLayout noviceGumb,
      @NonNull Button novoZnak, @NonNull LinearLayout obvestilaGumb,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout telefoniGumbText,
      @NonNull TextView textView42, @NonNull TextView textView46, @NonNull TextView textView47,
      @NonNull TextView textView77, @NonNull Button updateGumbMain,
      @NonNull LinearLayout uporabnikGumbText, @NonNull LinearLayout vajeGumb,
      @NonNull ImageView warningButton) {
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
    this.textView77 = textView77;
    this.updateGumbMain = updateGumbMain;
    this.uporabnikGumbText = uporabnikGumbText;
    this.vajeGumb = vajeGumb;
    this.warningButton = warningButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout cast in bind, the same instance as rootLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false: the root gets no layout params from a parent and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so it returns the layout's own root rather than the
    // parent. parent is still passed so that the root's layout params are built for that parent
    // type. Attaching, if requested, is done by hand below.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    // If attachToParent is true and parent is null, the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failed lookup throws while the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. Each step sets it before findViewById, so after a
    // break it names the first missing view.
    int id;
    // Any null lookup breaks out of this block to the throw below, so reaching the return requires
    // every view to be present. findViewById searches rootView and its descendants. The cast to
    // each local's type happens at assignment, so a view of the wrong class fails with
    // ClassCastException rather than the missing-id error.
    missingId: {
      // Lookups run in the fields' alphabetical order. For example, if both ikonaLokacija and
      // vajeGumb were absent, id would still hold R.id.ikonaLokacija when the block is left, so
      // only that view is reported.
      id = R.id.FireAppLogoVizitka;
      ImageView FireAppLogoVizitka = rootView.findViewById(id);
      if (FireAppLogoVizitka == null) {
        break missingId;
      }

      id = R.id.aktivno_drustvo_main;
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

      id = R.id.ikona_no_internet;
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

      id = R.id.koordinate_text;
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

      id = R.id.napis_lokacija;
      TextView napisLokacija = rootView.findViewById(id);
      if (napisLokacija == null) {
        break missingId;
      }

      id = R.id.napis_novice;
      TextView napisNovice = rootView.findViewById(id);
      if (napisNovice == null) {
        break missingId;
      }

      id = R.id.napis_pozivnik;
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

      id = R.id.novo_znak;
      Button novoZnak = rootView.findViewById(id);
      if (novoZnak == null) {
        break missingId;
      }

      id = R.id.obvestilaGumb;
      LinearLayout obvestilaGumb = rootView.findViewById(id);
      if (obvestilaGumb == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only if every view checked above was found.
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

      id = R.id.textView77;
      TextView textView77 = rootView.findViewById(id);
      if (textView77 == null) {
        break missingId;
      }

      id = R.id.update_gumb_main;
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

      id = R.id.warning_button;
      ImageView warningButton = rootView.findViewById(id);
      if (warningButton == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, and rootView is cast again for the
      // private root field.
      return new ActivityMain2Binding((ConstraintLayout) rootView, FireAppLogoVizitka,
          aktivnoDrustvoMain, alarmGumb, gaspisGumb, ikonaGaspis, ikonaLokacija, ikonaNavigacija,
          ikonaNoInternet, ikonaNovice, ikonaObvestila, ikonaPozivnik, ikonaSeznam, ikonaUporabnik,
          ikonaVaje, koordinateText, linearLayout13, mainActivityAktivnoDrustvo, mainOdsotnostTitle,
          napisLokacija, napisNovice, napisPozivnik, napisUporabnik, navigacijaGumb, noviceGumb,
          novoZnak, obvestilaGumb, rootLayout, telefoniGumbText, textView42, textView46, textView47,
          textView77, updateGumbMain, uporabnikGumbText, vajeGumb, warningButton);
    }
    // Reached only through a break, since the block ends in a return. getResourceName turns the
    // numeric id into its package:type/entry name, so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so every returned binding has
    // all its fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
