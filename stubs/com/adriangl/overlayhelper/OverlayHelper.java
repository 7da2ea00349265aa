// Stand-in for the overlay helper library (com.adriangl.overlayhelper), which no registry serves: only the members this app calls.
package com.adriangl.overlayhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/** Asks for and watches this app's permission to draw over other apps. */
public class OverlayHelper {

    public interface OverlayPermissionChangedListener {
        void onOverlayPermissionCancelled();

        void onOverlayPermissionGranted();

        void onOverlayPermissionDenied();
    }

    private final Context context;
    private final OverlayPermissionChangedListener listener;
    private AppOpsManager.OnOpChangedListener watcher;

    public OverlayHelper(Context context, OverlayPermissionChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean canDrawOverlays() {
        return Settings.canDrawOverlays(context);
    }

    /** From now on every change of the permission goes to the listener (on the main thread) as granted or denied. */
    public void startWatching() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        watcher = (op, packageName) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (canDrawOverlays()) {
                listener.onOverlayPermissionGranted();
            } else {
                listener.onOverlayPermissionDenied();
            }
        });
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, context.getPackageName(), watcher);
    }

    /** Changes of the permission no longer reach the listener. */
    public void stopWatching() {
        if (watcher != null) {
            ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(watcher);
            watcher = null;
        }
    }

    /** A dialog with these texts: positive opens the system's overlay setting of this app, negative cancels. */
    public void requestDrawOverlaysPermission(Activity activity, String title, String message,
                                              String positiveButton, String negativeButton) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivity(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(negativeButton, (dialog, which) -> listener.onOverlayPermissionCancelled())
                .show();
    }
}
