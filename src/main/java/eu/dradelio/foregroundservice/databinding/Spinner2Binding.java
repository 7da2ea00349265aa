/*
 * Binds the spinner2 layout, whose root view is itself its only TextView, so rootView and
 * customSpinnerText2 are one object. bind performs no findViewById lookup: it rejects a null view
 * and casts the rest.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class Spinner2Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView customSpinnerText2;

  private Spinner2Binding(@NonNull TextView rootView, @NonNull TextView customSpinnerText2) {
    this.rootView = rootView;
    this.customSpinnerText2 = customSpinnerText2;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Spinner2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Spinner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate makes it return the TextView root itself rather than parent.
    View root = inflater.inflate(R.layout.spinner2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Spinner2Binding bind(@NonNull View rootView) {
    // With no ids to look up, a null root is the only case reported by a NullPointerException, and
    // the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView customSpinnerText2 = (TextView) rootView;

    return new Spinner2Binding((TextView) rootView, customSpinnerText2);
  }
}
