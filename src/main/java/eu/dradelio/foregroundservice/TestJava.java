/*
 * Holds a fixed, ordered list of explicit intents, built once when the class loads, each naming
 * one settings activity by package and class. Order matters: a caller that takes the first
 * resolvable entry tries earlier screens first, so for a package listed twice the first entry
 * wins.
 */
package eu.dradelio.foregroundservice;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * The phone makers' power-saver and auto-start settings screens. UtilsJava.startPowerSaverIntent
 * offers the first one that exists on the phone.
 */
public class TestJava {

    /**
     * Arrays.asList gives a fixed-size list that cannot grow or shrink, and every caller shares
     * the same Intent objects.
     */
    public static final List<Intent> POWERMANAGER_INTENTS = Arrays.asList(
            zaslon("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            zaslon("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            zaslon("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            zaslon("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            zaslon("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            zaslon("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            zaslon("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            zaslon("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            zaslon("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            zaslon("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            zaslon("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            zaslon("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            zaslon("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
    );

    /**
     * Only the component is set, with no action or flags; an unknown package or class is not
     * checked here and fails only when resolved or started.
     */
    private static Intent zaslon(String paket, String razred) {
        return new Intent().setComponent(new ComponentName(paket, razred));
    }
}
