/*
 * Tests the runtime-permission walk that LxDRestaurant.permissionsCheck runs over
 * LxPermissionUtil.m_listPermissions, which here holds only POST_NOTIFICATIONS. A request is made
 * with code 90000 and the answer is fed back as Android would deliver it. The outcome is either
 * the next permission, a settings dialog, a repeat request, or the native result callback, which
 * the shadow counts. Static progress fields in LxPermissionUtil survive between tests, so setUp
 * resets them before building the activity.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.DialogInterface.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallelor.aos.pitapatrestaurant.global.test.util.LxPermissionUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxPermissionTest.ShadowLxDRestaurant.class})
public class LxPermissionTest {
    @Implements(LxDRestaurant.class)
    public static class ShadowLxDRestaurant extends ShadowActivity {
        /**
         * Counts calls to the native result hook; a value of 1 means the whole check ran to its
         * end once.
         */
        static int results;
        @Implementation protected static void nativePermissionsCheckResult() { results++; }
    }

    private ActivityController<LxDRestaurant> controller;
    private LxDRestaurant activity;

    @Before
    public void setUp() {
        ShadowLxDRestaurant.results = 0;
        // The index into m_listPermissions and the resume flag are static, so a test ending
        // mid-check would otherwise leave the next one starting part way.
        LxPermissionUtil.PERMISSION_INDEX = 0;
        LxPermissionUtil.m_bResumeCheckPermission = false;
        controller = Robolectric.buildActivity(LxDRestaurant.class).setup();
        activity = controller.get();
    }

    private PermissionsRequest asked() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void answer(int result) {
        // As Android delivers it: this also ends the request in flight.
        Intent data = new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{POST_NOTIFICATIONS})
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Robolectric routes an activity result whose who-string is "@android:requestPermissions:"
        // to the permissions-result callback; 90000 must equal the app's request code, and -1 is
        // RESULT_OK.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 90000, -1, data);
        idle();
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantingEachPermissionEndsTheCheck() {
        assertEquals(List.of(POST_NOTIFICATIONS), LxPermissionUtil.m_listPermissions);
        LxDRestaurant.permissionsCheck();
        assertEquals(90000, asked().requestCode);
        assertEquals(POST_NOTIFICATIONS, asked().requestedPermissions[0]);
        assertEquals(0, ShadowLxDRestaurant.results);

        // Granting in the shadow application makes later permission checks see the permission as
        // granted, which the second permissionsCheck relies on.
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        answer(PERMISSION_GRANTED);
        assertEquals(1, ShadowLxDRestaurant.results);
        // The index is back at 0 once the list is done, ready for another check.
        assertEquals(0, LxPermissionUtil.PERMISSION_INDEX);

        // A granted permission is passed over.
        PermissionsRequest last = asked();
        LxDRestaurant.permissionsCheck();
        idle();
        // No new request was made, so the last recorded request is still the same object.
        assertSame(last, asked());
        assertEquals(2, ShadowLxDRestaurant.results);
    }

    @Test
    public void denialWithoutRationaleOffersSettingsAndAsksAgainOnResume() {
        LxDRestaurant.permissionsCheck();
        answer(PERMISSION_DENIED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.permission_request_message), message.getText().toString());

        // The positive button opens the app's details page in system settings and sets the flag
        // that is read on resume.
        click(BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        PermissionsRequest before = asked();
        controller.pause().resume();
        // Resuming after the settings trip asks again, which records a new request, and clears the
        // flag so that a later resume does not ask.
        assertNotSame(before, asked());
        assertFalse(LxPermissionUtil.m_bResumeCheckPermission);

        // Denied again, dialog closed: the check ends.
        answer(PERMISSION_DENIED);
        click(BUTTON_NEGATIVE);
        assertEquals(1, ShadowLxDRestaurant.results);
        assertEquals(0, LxPermissionUtil.PERMISSION_INDEX);
    }

    @Test
    public void denialWithRationaleAsksAgain() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        LxDRestaurant.permissionsCheck();
        PermissionsRequest first = asked();
        answer(PERMISSION_DENIED);
        assertNotSame(first, asked());
        // When a rationale may be shown, the app requests again directly, with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
