/*
 * Keeps an ordered list of runtime permissions and a static index into it. permissionsCheck walks
 * the list from that index, skips granted entries and stops at the first missing one to ask the
 * system for it. It leaves the index in place so the result handler can advance it and call again.
 * When the index passes the end, it is reset to 0 and the native result callback is queued.
 * setPermissions must run before the first check.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallelor.aos.pitapatrestaurant.global.test.LxDRestaurant;
import com.jallelor.aos.pitapatrestaurant.global.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the app's runtime permissions one at a time (PERMISSION_INDEX) under request code
 * 90000; LxDRestaurant.onRequestPermissionsResult steps on. Native code is told when the check
 * is done.
 */
public class LxPermissionUtil {
    public static final int REQUEST_CODE = 90000;

    /**
     * Filled by setPermissions; below API 33 it stays empty, so permissionsCheck reports
     * completion at once.
     */
    public static List<String> m_listPermissions = new ArrayList<>();
    public static int PERMISSION_INDEX = 0;
    /** Set when the player goes to the settings page, so onResume checks again. */
    public static boolean m_bResumeCheckPermission = false;

    public static void setPermissions() {
        // Clearing first keeps a repeated call from adding the same permission twice.
        m_listPermissions.clear();
        // Local push needs the notification permission from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            m_listPermissions.add(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void permissionsCheck() {
        LxDRestaurant activity = LxDRestaurant.ms_LxDRestaurant;
        // Granted permissions are passed over; the first missing one is asked for.
        while (PERMISSION_INDEX < m_listPermissions.size()) {
            String permission = m_listPermissions.get(PERMISSION_INDEX);
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only one permission is requested per call, so the result delivered for
                // REQUEST_CODE decides whether the index moves on.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
                return;
            }
            PERMISSION_INDEX++;
        }
        // Resetting the index lets a later check, such as one after returning from settings, start
        // again from the first permission.
        PERMISSION_INDEX = 0;
        // queueEvent runs the native callback on the GL thread rather than on the calling UI
        // thread.
        LxDRestaurant.m_glSurfaceView.queueEvent(LxDRestaurant::nativePermissionsCheckResult);
    }

    /** Shown after a denial that Android will not explain again: the permission can only be given in settings. */
    public static void showRequestAgainDialog() {
        final LxDRestaurant activity = LxDRestaurant.ms_LxDRestaurant;
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.permission_request_title)
                .setMessage(R.string.permission_request_message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_request_settings, (dialog, which) -> {
                    m_bResumeCheckPermission = true;
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                })
                // The player declines: go on with the next permission (or finish the check).
                .setNegativeButton(R.string.permission_request_close, (dialog, which) -> {
                    PERMISSION_INDEX++;
                    permissionsCheck();
                })
                .show();
    }
}
