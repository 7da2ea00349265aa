/*
 * Turns the avtorizacija layout into an object holding a typed, non-null reference to each of its
 * sixteen looked-up views plus the root, so callers use fields instead of repeated findViewById
 * calls. Both inflate overloads end in bind. bind looks every view up once, throws if any is
 * absent, and only then builds the instance through the private constructor. getRoot returns the
 * top-level ConstraintLayout, the view to display or add to a parent.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

/**
 * The class is final and its constructor private, so instances come only from bind; as a
 * ViewBinding it can be handled through getRoot by code that does not know the concrete layout.
 */
public final class AvtorizacijaBinding implements ViewBinding {
  /**
   * Top of the inflated layout; bind fills it by casting the view it is given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView FireAppLogoAvtorizacija;

  @NonNull
  public final RadioButton authLangHR;

  @NonNull
  public final RadioButton authLangSLO;

  @NonNull
  public final Button avtBt1;

  @NonNull
  public final Button avtBt2;

  @NonNull
  public final Button avtBt3;

  @NonNull
  public final ProgressBar avtPbProgress;

  @NonNull
  public final SwitchCompat avtSw1;

  @NonNull
  public final TextView avtTv1;

  @NonNull
  public final TextView avtTv2;

  @NonNull
  public final TextView avtTv3;

  @NonNull
  public final TextView avtTv4;

  @NonNull
  public final RadioGroup langRadioGroup;

  @NonNull
  public final LinearLayout linearLayout5;

  /**
   * Filled from the root itself rather than by a lookup, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ScrollView scrollView9;

  @NonNull
  public final TextView textView13;

  private AvtorizacijaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView FireAppLogoAvtorizacija, @NonNull RadioButton authLangHR,
      @NonNull RadioButton authLangSLO, @NonNull Button avtBt1, @NonNull Button avtBt2,
      @NonNull Button avtBt3, @NonNull ProgressBar avtPbProgress, @NonNull SwitchCompat avtSw1,
      @NonNull TextView avtTv1, @NonNull TextView avtTv2, @NonNull TextView avtTv3,
      @NonNull TextView avtTv4, @NonNull RadioGroup langRadioGroup,
      @NonNull LinearLayout linearLayout5, @NonNull ConstraintLayout rootLayout,
      @NonNull ScrollView scrollView9, @NonNull TextView textView13) {
    this.rootView = rootView;
    this.FireAppLogoAvtorizacija = FireAppLogoAvtorizacija;
    this.authLangHR = authLangHR;
    this.authLangSLO = authLangSLO;
    this.avtBt1 = avtBt1;
    this.avtBt2 = avtBt2;
    this.avtBt3 = avtBt3;
    this.avtPbProgress = avtPbProgress;
    this.avtSw1 = avtSw1;
    this.avtTv1 = avtTv1;
    this.avtTv2 = avtTv2;
    this.avtTv3 = avtTv3;
    this.avtTv4 = avtTv4;
    this.langRadioGroup = langRadioGroup;
    this.linearLayout5 = linearLayout5;
    this.rootLayout = rootLayout;
    this.scrollView9 = scrollView9;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is not attached and gets no layout params derived from a parent.
   */
  @NonNull
  public static AvtorizacijaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvtorizacijaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own top view rather than parent, and
    // bind always receives that top view; attaching is done by hand afterwards. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.avtorizacija, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first absent id, so only that id is named. For
   * example, with both avt_bt_1 and avt_bt_2 absent, the message names only avt_bt_1. The view
   * passed in must be a ConstraintLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static AvtorizacijaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below; reaching the return means all
    // sixteen lookups found a view.
    missingId: {
      id = R.id.FireAppLogoAvtorizacija;
      ImageView FireAppLogoAvtorizacija = rootView.findViewById(id);
      if (FireAppLogoAvtorizacija == null) {
        break missingId;
      }

      id = R.id.authLangHR;
      RadioButton authLangHR = rootView.findViewById(id);
      if (authLangHR == null) {
        break missingId;
      }

      id = R.id.authLangSLO;
      RadioButton authLangSLO = rootView.findViewById(id);
      if (authLangSLO == null) {
        break missingId;
      }

      id = R.id.avt_bt_1;
      Button avtBt1 = rootView.findViewById(id);
      if (avtBt1 == null) {
        break missingId;
      }

      id = R.id.avt_bt_2;
      Button avtBt2 = rootView.findViewById(id);
      if (avtBt2 == null) {
        break missingId;
      }

      id = R.id.avt_bt_3;
      Button avtBt3 = rootView.findViewById(id);
      if (avtBt3 == null) {
        break missingId;
      }

      id = R.id.avt_pb_progress;
      ProgressBar avtPbProgress = rootView.findViewById(id);
      if (avtPbProgress == null) {
        break missingId;
      }

      id = R.id.avt_sw_1;
      SwitchCompat avtSw1 = rootView.findViewById(id);
      if (avtSw1 == null) {
        break missingId;
      }

      id = R.id.avt_tv_1;
      TextView avtTv1 = rootView.findViewById(id);
      if (avtTv1 == null) {
        break missingId;
      }

      id = R.id.avt_tv_2;
      TextView avtTv2 = rootView.findViewById(id);
      if (avtTv2 == null) {
        break missingId;
      }

      id = R.id.avt_tv_3;
      TextView avtTv3 = rootView.findViewById(id);
      if (avtTv3 == null) {
        break missingId;
      }

      id = R.id.avt_tv_4;
      TextView avtTv4 = rootView.findViewById(id);
      if (avtTv4 == null) {
        break missingId;
      }

      id = R.id.langRadioGroup;
      RadioGroup langRadioGroup = rootView.findViewById(id);
      if (langRadioGroup == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = rootView.findViewById(id);
      if (linearLayout5 == null) {
        break missingId;
      }

      // The root is cast, not searched for, so it cannot reach the missing-view branch.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.scrollView9;
      ScrollView scrollView9 = rootView.findViewById(id);
      if (scrollView9 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      return new AvtorizacijaBinding((ConstraintLayout) rootView, FireAppLogoAvtorizacija,
          authLangHR, authLangSLO, avtBt1, avtBt2, avtBt3, avtPbProgress, avtSw1, avtTv1, avtTv2,
          avtTv3, avtTv4, langRadioGroup, linearLayout5, rootLayout, scrollView9, textView13);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id as written in the layout instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
