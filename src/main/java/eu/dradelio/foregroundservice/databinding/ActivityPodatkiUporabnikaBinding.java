/*
 * Binds the activity_podatki_uporabnika layout, giving typed access to its ConstraintLayout root
 * and twenty-four descendants. Twelve of those are required: bind checks each in field order and
 * throws a NullPointerException naming the first one absent. The other twelve are marked @Nullable
 * and stored as found, so callers must null-check them before use. inflate builds the tree,
 * optionally attaches it to a parent, and funnels into bind, so both entry points enforce the same
 * rules.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPodatkiUporabnikaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ImageView FireAppLogoPodatkiUporabnika;

  @NonNull
  public final TextView avtorizacijaPrikaz;

  @NonNull
  public final TextView cinText;

  @Nullable
  public final TextView drustvo;

  @NonNull
  public final TextView extView15;

  @Nullable
  public final LinearLayout linearLayout2;

  /**
   * Not a child: bind assigns the root itself here, so this and getRoot return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout ozadjePodatkiUporabnika;

  @NonNull
  public final LinearLayout podatkiUporabnikaLayout;

  @Nullable
  public final TextView podatkiUporabnikaText;

  @NonNull
  public final LinearLayout podatkiUporbnikaCinGasilca;

  @NonNull
  public final LinearLayout podatkiUporbnikaPIN;

  @NonNull
  public final LinearLayout podatkiUporbnikaSpecialnosti;

  @Nullable
  public final ScrollView scrollView5;

  @Nullable
  public final ScrollView scrollViewUporabnik;

  /**
   * This TextView is required separately from the podatkiUporbnikaSpecialnosti LinearLayout; a
   * bind succeeds only if both exist.
   */
  @NonNull
  public final TextView specialnosti;

  @NonNull
  public final TextView textView10;

  @Nullable
  public final TextView textView6;

  @Nullable
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @Nullable
  public final TextView uporabnikDrustvo;

  @Nullable
  public final TextView uporabnikNapis;

  @Nullable
  public final TextView uporabnikNaziv;

  @Nullable
  public final TextView uporabnikVerzija;

  @NonNull
  public final TextView ureIntervencije;

  /**
   * Parameters follow field order, which sorts IDs by character code, which is why
   * FireAppLogoPodatkiUporabnika precedes avtorizacijaPrikaz and textView10 precedes textView6;
   * swapping two same-typed arguments would still compile, so the call in bind must keep this
   * exact order.
   */
  private ActivityPodatkiUporabnikaBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageView FireAppLogoPodatkiUporabnika, @NonNull TextView avtorizacijaPrikaz,
      @NonNull TextView cinText, @Nullable TextView drustvo, @NonNull TextView extView15,
      @Nullable LinearLayout linearLayout2, @NonNull ConstraintLayout ozadjePodatkiUporabnika,
      @NonNull LinearLayout podatkiUporabnikaLayout, @Nullable TextView podatkiUporabnikaText,
      @NonNull LinearLayout podatkiUporbnikaCinGasilca,
      @NonNull LinearLayout podatkiUporbnikaPIN,
      @NonNull LinearLayout podatkiUporbnikaSpecialnosti, @Nullable ScrollView scrollView5,
      @Nullable ScrollView scrollViewUporabnik, @NonNull TextView specialnosti,
      @NonNull TextView textView10, @Nullable TextView textView6, @Nullable TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textView9, @Nullable TextView uporabnikDrustvo,
      @Nullable TextView uporabnikNapis, @Nullable TextView uporabnikNaziv,
      @Nullable TextView uporabnikVerzija, @NonNull TextView ureIntervencije) {
    this.rootView = rootView;
    this.FireAppLogoPodatkiUporabnika = FireAppLogoPodatkiUporabnika;
    this.avtorizacijaPrikaz = avtorizacijaPrikaz;
    this.cinText = cinText;
    this.drustvo = drustvo;
    this.extView15 = extView15;
    this.linearLayout2 = linearLayout2;
    this.ozadjePodatkiUporabnika = ozadjePodatkiUporabnika;
    this.podatkiUporabnikaLayout = podatkiUporabnikaLayout;
    this.podatkiUporabnikaText = podatkiUporabnikaText;
    this.podatkiUporbnikaCinGasilca = podatkiUporbnikaCinGasilca;
    this.podatkiUporbnikaPIN = podatkiUporbnikaPIN;
    this.podatkiUporbnikaSpecialnosti = podatkiUporbnikaSpecialnosti;
    this.scrollView5 = scrollView5;
    this.scrollViewUporabnik = scrollViewUporabnik;
    this.specialnosti = specialnosti;
    this.textView10 = textView10;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.uporabnikDrustvo = uporabnikDrustvo;
    this.uporabnikNapis = uporabnikNapis;
    this.uporabnikNaziv = uporabnikNaziv;
    this.uporabnikVerzija = uporabnikVerzija;
    this.ureIntervencije = ureIntervencije;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPodatkiUporabnikaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPodatkiUporabnikaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_podatki_uporabnika, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPodatkiUporabnikaBinding bind(@NonNull View rootView) {
    // Views without a null check are optional and may be null.
    int id;
    // Only the twelve required lookups can break out; the optional ones fall through, so id is
    // always set when control reaches the throw.
    missingId: {
      ImageView FireAppLogoPodatkiUporabnika = rootView.findViewById(R.id.FireAppLogoPodatkiUporabnika);

      TextView avtorizacijaPrikaz = rootView.findViewById(R.id.avtorizacijaPrikaz);
      if (avtorizacijaPrikaz == null) {
        id = R.id.avtorizacijaPrikaz;
        break missingId;
      }

      TextView cinText = rootView.findViewById(R.id.cinText);
      if (cinText == null) {
        id = R.id.cinText;
        break missingId;
      }

      // Optional lookups sit between required ones in field order; a missing drustvo does not stop
      // the later checks from running.
      TextView drustvo = rootView.findViewById(R.id.drustvo);

      TextView extView15 = rootView.findViewById(R.id.extView15);
      if (extView15 == null) {
        id = R.id.extView15;
        break missingId;
      }

      LinearLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);

      // The cast runs after three required checks, so if avtorizacijaPrikaz, cinText or extView15
      // is missing, that NullPointerException is thrown before any ClassCastException for a root
      // of the wrong type.
      ConstraintLayout ozadjePodatkiUporabnika = (ConstraintLayout) rootView;

      LinearLayout podatkiUporabnikaLayout = rootView.findViewById(R.id.podatkiUporabnikaLayout);
      if (podatkiUporabnikaLayout == null) {
        id = R.id.podatkiUporabnikaLayout;
        break missingId;
      }

      TextView podatkiUporabnikaText = rootView.findViewById(R.id.podatkiUporabnikaText);

      LinearLayout podatkiUporbnikaCinGasilca = rootView.findViewById(R.id.podatkiUporbnikaCinGasilca);
      if (podatkiUporbnikaCinGasilca == null) {
        id = R.id.podatkiUporbnikaCinGasilca;
        break missingId;
      }

      LinearLayout podatkiUporbnikaPIN = rootView.findViewById(R.id.podatkiUporbnikaPIN);
      if (podatkiUporbnikaPIN == null) {
        id = R.id.podatkiUporbnikaPIN;
        break missingId;
      }

      LinearLayout podatkiUporbnikaSpecialnosti = rootView.findViewById(R.id.podatkiUporbnikaSpecialnosti);
      if (podatkiUporbnikaSpecialnosti == null) {
        id = R.id.podatkiUporbnikaSpecialnosti;
        break missingId;
      }

      // Both scroll views are optional; the tree may contain either, both or neither without
      // failing the bind.
      ScrollView scrollView5 = rootView.findViewById(R.id.scrollView5);

      ScrollView scrollViewUporabnik = rootView.findViewById(R.id.scrollViewUporabnik);

      TextView specialnosti = rootView.findViewById(R.id.specialnosti);
      if (specialnosti == null) {
        id = R.id.specialnosti;
        break missingId;
      }

      TextView textView10 = rootView.findViewById(R.id.textView10);
      if (textView10 == null) {
        id = R.id.textView10;
        break missingId;
      }

      TextView textView6 = rootView.findViewById(R.id.textView6);

      TextView textView7 = rootView.findViewById(R.id.textView7);

      TextView textView8 = rootView.findViewById(R.id.textView8);
      if (textView8 == null) {
        id = R.id.textView8;
        break missingId;
      }

      TextView textView9 = rootView.findViewById(R.id.textView9);
      if (textView9 == null) {
        id = R.id.textView9;
        break missingId;
      }

      TextView uporabnikDrustvo = rootView.findViewById(R.id.uporabnikDrustvo);

      TextView uporabnikNapis = rootView.findViewById(R.id.uporabnikNapis);

      TextView uporabnikNaziv = rootView.findViewById(R.id.uporabnikNaziv);

      TextView uporabnikVerzija = rootView.findViewById(R.id.uporabnikVerzija);

      // ureIntervencije is the last required check, so the binding is built only after all twelve
      // have passed.
      TextView ureIntervencije = rootView.findViewById(R.id.ureIntervencije);
      if (ureIntervencije == null) {
        id = R.id.ureIntervencije;
        break missingId;
      }

      // rootView is cast a second time for the root field; it is the same object already held in
      // ozadjePodatkiUporabnika.
      return new ActivityPodatkiUporabnikaBinding((ConstraintLayout) rootView,
          FireAppLogoPodatkiUporabnika, avtorizacijaPrikaz, cinText, drustvo, extView15,
          linearLayout2, ozadjePodatkiUporabnika, podatkiUporabnikaLayout, podatkiUporabnikaText,
          podatkiUporbnikaCinGasilca, podatkiUporbnikaPIN, podatkiUporbnikaSpecialnosti,
          scrollView5, scrollViewUporabnik, specialnosti, textView10, textView6, textView7,
          textView8, textView9, uporabnikDrustvo, uporabnikNapis, uporabnikNaziv, uporabnikVerzija,
          ureIntervencije);
    }
    // Only one missing view is reported per call: if both cinText and textView8 are absent, the
    // message names cinText because it is checked first, and textView8 surfaces only on a later
    // bind once cinText exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
