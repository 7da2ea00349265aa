/*
 * Binds the views of the activity_poslji_obvestilo layout to final fields: a ConstraintLayout root
 * holding buttons, a Switch, a Spinner, a ScrollView and text views. inflate builds the tree and
 * passes its root to bind, or callers pass an existing tree to bind directly. bind finds all
 * eleven required views by id, stops at the first one absent and throws a NullPointerException
 * naming it, so a built instance has no null fields. The fields are final and never reassigned.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityPosljiObvestiloBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoPosljiObvestilo;

  @NonNull
  public final Switch gumbOpomnik;

  @NonNull
  public final Button gumbPosljiObvestilo;

  @NonNull
  public final Button gumbTekstPosljiObvestilo;

  @NonNull
  public final Spinner mySpinner;

  @NonNull
  public final TextView obvestiloPosljiAktivnoDrustvo;

  @NonNull
  public final ConstraintLayout ozadjePosljiObvestilo;

  @NonNull
  public final Button pobBtDate;

  @NonNull
  public final Button pobBtTime;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView35;

  /**
   * Only bind calls this, so every argument has already been checked for null.
   */
  private ActivityPosljiObvestiloBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoPosljiObvestilo, @NonNull Switch gumbOpomnik,
      @NonNull Button gumbPosljiObvestilo, @NonNull Button gumbTekstPosljiObvestilo,
      @NonNull Spinner mySpinner, @NonNull TextView obvestiloPosljiAktivnoDrustvo,
      @NonNull ConstraintLayout ozadjePosljiObvestilo, @NonNull Button pobBtDate,
      @NonNull Button pobBtTime, @NonNull ScrollView scrollView3, @NonNull TextView textView22,
      @NonNull TextView textView35) {
    this.rootView = rootView;
    this.FireAppLogoPosljiObvestilo = FireAppLogoPosljiObvestilo;
    this.gumbOpomnik = gumbOpomnik;
    this.gumbPosljiObvestilo = gumbPosljiObvestilo;
    this.gumbTekstPosljiObvestilo = gumbTekstPosljiObvestilo;
    this.mySpinner = mySpinner;
    this.obvestiloPosljiAktivnoDrustvo = obvestiloPosljiAktivnoDrustvo;
    this.ozadjePosljiObvestilo = ozadjePosljiObvestilo;
    this.pobBtDate = pobBtDate;
    this.pobBtTime = pobBtTime;
    this.scrollView3 = scrollView3;
    this.textView22 = textView22;
    this.textView35 = textView35;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPosljiObvestiloBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPosljiObvestiloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root rather than the
    // parent, and that root is what bind must receive; parent is only used for layout params here.
    View root = inflater.inflate(R.layout.activity_poslji_obvestilo, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException on the next line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPosljiObvestiloBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run in field order and stop at the first null; with mySpinner absent, for example,
    // four views are found, id is left as R.id.mySpinner, and the six views after it are never
    // searched.
    missingId: {
      id = R.id.FireAppLogoPosljiObvestilo;
      ImageView FireAppLogoPosljiObvestilo = rootView.findViewById(id);
      if (FireAppLogoPosljiObvestilo == null) {
        break missingId;
      }

      id = R.id.gumbOpomnik;
      Switch gumbOpomnik = rootView.findViewById(id);
      if (gumbOpomnik == null) {
        break missingId;
      }

      id = R.id.gumbPosljiObvestilo;
      Button gumbPosljiObvestilo = rootView.findViewById(id);
      if (gumbPosljiObvestilo == null) {
        break missingId;
      }

      id = R.id.gumbTekstPosljiObvestilo;
      Button gumbTekstPosljiObvestilo = rootView.findViewById(id);
      if (gumbTekstPosljiObvestilo == null) {
        break missingId;
      }

      id = R.id.mySpinner;
      Spinner mySpinner = rootView.findViewById(id);
      if (mySpinner == null) {
        break missingId;
      }

      id = R.id.obvestiloPosljiAktivnoDrustvo;
      TextView obvestiloPosljiAktivnoDrustvo = rootView.findViewById(id);
      if (obvestiloPosljiAktivnoDrustvo == null) {
        break missingId;
      }

      // No lookup for this field: it is the root itself, cast here, which throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout ozadjePosljiObvestilo = (ConstraintLayout) rootView;

      id = R.id.pobBtDate;
      // A view under this id that is not a Button makes the assignment throw ClassCastException
      // instead of reaching the null check.
      Button pobBtDate = rootView.findViewById(id);
      if (pobBtDate == null) {
        break missingId;
      }

      id = R.id.pobBtTime;
      Button pobBtTime = rootView.findViewById(id);
      if (pobBtTime == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = rootView.findViewById(id);
      if (scrollView3 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView35;
      TextView textView35 = rootView.findViewById(id);
      if (textView35 == null) {
        break missingId;
      }

      return new ActivityPosljiObvestiloBinding((ConstraintLayout) rootView,
          FireAppLogoPosljiObvestilo, gumbOpomnik, gumbPosljiObvestilo, gumbTekstPosljiObvestilo,
          mySpinner, obvestiloPosljiAktivnoDrustvo, ozadjePosljiObvestilo, pobBtDate, pobBtTime,
          scrollView3, textView22, textView35);
    }
    // Only reached by a break; id then holds the missing view's id, which getResourceName turns
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
