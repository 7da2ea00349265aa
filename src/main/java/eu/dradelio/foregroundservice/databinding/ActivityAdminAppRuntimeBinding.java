/*
 * Binds the activity_admin_app_runtime layout: a ConstraintLayout root plus six TextViews exposed
 * as public final fields. The one-argument inflate delegates with no parent, and the
 * three-argument one inflates and optionally attaches. Both end in bind, which resolves the views
 * in a fixed order and fails on the first missing id.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

@SuppressWarnings("ALL")
public final class ActivityAdminAppRuntimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adminIme;

  @NonNull
  public final TextView adminLastSeen;

  @NonNull
  public final TextView adminRunningNapis;

  @NonNull
  public final TextView adminVerzija;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView21;

  private ActivityAdminAppRuntimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adminIme, @NonNull TextView adminLastSeen,
      @NonNull TextView adminRunningNapis, @NonNull TextView adminVerzija,
      @NonNull TextView textView19, @NonNull TextView textView21) {
    this.rootView = rootView;
    this.adminIme = adminIme;
    this.adminLastSeen = adminLastSeen;
    this.adminRunningNapis = adminRunningNapis;
    this.adminVerzija = adminVerzija;
    this.textView19 = textView19;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminAppRuntimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout params declared on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminAppRuntimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_app_runtime, parent, false);
    // Passing attachToParent as true with a null parent throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminAppRuntimeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and on the first null, id still holds that view's id for
    // the error message.
    missingId: {
      id = R.id.admin_ime;
      TextView adminIme = rootView.findViewById(id);
      if (adminIme == null) {
        break missingId;
      }

      id = R.id.admin_lastSeen;
      TextView adminLastSeen = rootView.findViewById(id);
      if (adminLastSeen == null) {
        break missingId;
      }

      id = R.id.adminRunningNapis;
      TextView adminRunningNapis = rootView.findViewById(id);
      if (adminRunningNapis == null) {
        break missingId;
      }

      id = R.id.admin_verzija;
      TextView adminVerzija = rootView.findViewById(id);
      if (adminVerzija == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = rootView.findViewById(id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAdminAppRuntimeBinding((ConstraintLayout) rootView, adminIme,
          adminLastSeen, adminRunningNapis, adminVerzija, textView19, textView21);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing admin_ime
    // gives a message ending in id/admin_ime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
