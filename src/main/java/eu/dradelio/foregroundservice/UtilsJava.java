/*
 * Offers a dialog that opens a device power-saving settings screen, and stores a preference flag
 * that decides whether the offer is made again. startPowerSaverIntent reads the skip flag and
 * walks TestJava.POWERMANAGER_INTENTS in order. It uses isCallable to find the first intent that
 * an installed activity can handle. One preferences editor is shared by the checkbox listener and
 * the fallback write made when no intent resolves.
 */
package eu.dradelio.foregroundservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.List;

public class UtilsJava {

    /**
     * The context both builds and shows the dialog and later starts the chosen activity, so it has
     * to be one that can display a dialog.
     */
    public static void startPowerSaverIntent(final Context context)
    {
        final SharedPreferences settings = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        final String saveIfSkip = "skipProtectedAppCheck";
        // A missing key reads as false, so the first call always runs the check.
        boolean skipProtectedAppCheck = settings.getBoolean(saveIfSkip, false);

        if (!skipProtectedAppCheck)
        {
            final SharedPreferences.Editor e = settings.edit();

            boolean foundCorrectIntent = false;
            // Candidates are tried in list order, and only the first one that resolves is offered.
            for (final Intent intent : TestJava.POWERMANAGER_INTENTS)
            {
                if (isCallable(context, intent))
                {
                    foundCorrectIntent = true;

                    final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(context);
                    dontShowAgain.setText("Do not show again");
                    // Toggling the box stores its checked state under the skip key: checked
                    // suppresses later runs and unchecked re-enables them.
                    dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            e.putBoolean(saveIfSkip, isChecked);
                            e.apply();
                        }
                    });

                    new AlertDialog.Builder(context)
                            .setTitle(Build.MANUFACTURER + " varčevalnik energije!")
                            .setMessage(String.format("Da bo vaša mobilna naprava dovolila aplikaciji FireApp, da se avtomatsko zažene, ko dobite poziv, odprite nastavitve in izključite " + Build.MANUFACTURER + " varčevanje z energijo za aplikacijo FireApp in ji dovolite, da se izvaja v ozadju.",
                                    context.getString(R.string.app_name)))
                            .setPositiveButton("Odpri nastavitve", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // A failure to start the activity is only logged, not
                                    // rethrown, and the dialog simply closes.
                                    try
                                    {
                                        context.startActivity(intent);
                                    }
                                    catch (Exception ex)
                                    {
                                        Log.d("Luka", "Napaka PowerSaver intent start: " + ex);
                                    }
                                }
                            })
                            .setNegativeButton(context.getString(R.string.zapri), null)
                            .show();

                    // Stopping here means a single call never stacks several settings dialogs.
                    break;
                }
            }
            // When no candidate has a handler, the flag is set so later calls skip the package
            // queries entirely.
            if(!foundCorrectIntent){
                e.putBoolean(saveIfSkip, true);
                e.apply();
            }

        }
    }

    private static boolean isCallable(Context context, Intent intent)
    {
        try
        {
            // Null input counts as not callable instead of throwing.
            if (intent == null || context == null)
            {
                return false;
            }

            // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents with
            // CATEGORY_DEFAULT, which are the ones startActivity can reach. Any exception from the
            // query also yields false.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
        catch (Exception ex) {
            return false;
        }
    }
}
