/*
 * Binds the activity_administracija layout, giving typed access to four Buttons and one Switch
 * under a ConstraintLayout root. inflate produces the view tree and bind validates it by looking
 * up each of the five ids in turn. The first absent id aborts with a NullPointerException that
 * names it, so a partly filled binding is never returned.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

@SuppressWarnings("ALL")
public final class ActivityAdministracijaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button adminAppDrustvo;

  @NonNull
  public final Button adminBtHuaweiToggle;

  @NonNull
  public final Button adminClearLog;

  /**
   * Typed as the platform Switch, so the view with this id must be a Switch or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchDebugMode;

  @NonNull
  public final Button zazeniTestAlarma;

  private ActivityAdministracijaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button adminAppDrustvo, @NonNull Button adminBtHuaweiToggle,
      @NonNull Button adminClearLog, @NonNull Switch switchDebugMode,
      @NonNull Button zazeniTestAlarma) {
    this.rootView = rootView;
    this.adminAppDrustvo = adminAppDrustvo;
    this.adminBtHuaweiToggle = adminBtHuaweiToggle;
    this.adminClearLog = adminClearLog;
    this.switchDebugMode = switchDebugMode;
    this.zazeniTestAlarma = zazeniTestAlarma;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdministracijaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdministracijaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, and attaching is done separately below, so the value returned
    // is the inflated layout itself.
    View root = inflater.inflate(R.layout.activity_administracija, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdministracijaBinding bind(@NonNull View rootView) {
    int id;
    // Order decides only which id is reported: if both admin_clearLog and switchDebugMode are
    // absent, the message names admin_clearLog.
    missingId: {
      id = R.id.admin_appDrustvo;
      Button adminAppDrustvo = rootView.findViewById(id);
      if (adminAppDrustvo == null) {
        break missingId;
      }

      id = R.id.admin_btHuaweiToggle;
      Button adminBtHuaweiToggle = rootView.findViewById(id);
      if (adminBtHuaweiToggle == null) {
        break missingId;
      }

      id = R.id.admin_clearLog;
      Button adminClearLog = rootView.findViewById(id);
      if (adminClearLog == null) {
        break missingId;
      }

      id = R.id.switchDebugMode;
      Switch switchDebugMode = rootView.findViewById(id);
      if (switchDebugMode == null) {
        break missingId;
      }

      id = R.id.zazeniTestAlarma;
      Button zazeniTestAlarma = rootView.findViewById(id);
      if (zazeniTestAlarma == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so all fields are non-null as annotated.
      return new ActivityAdministracijaBinding((ConstraintLayout) rootView, adminAppDrustvo,
          adminBtHuaweiToggle, adminClearLog, switchDebugMode, zazeniTestAlarma);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
