/*
 * Checks the runtime permission request builder and its static checks. A request for the calendar
 * group either reports granted at once when every permission is held, or starts a permission
 * activity whose result splits into granted and denied callbacks. A rationale runs before asking
 * and can cancel into the denied callback, and the checks return false for a null context or for
 * an application rather than an activity.
 */
package com.renrefen.permission.easypermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renrefen.permission.easypermission.runtime.Permission;
import com.renrefen.permission.easypermission.runtime.PermissionActivity;
import com.renrefen.permission.easypermission.runtime.group.PermissionGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EasyPermissionTest {

    private Application app;
    /**
     * The onGranted and onDenied callbacks append into these lists, so each test reads back
     * exactly which permissions reached which callback.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Denying the calendar group before each test makes asking the default path; tests that
        // need it held grant it again.
        shadowOf(app).denyPermissions(Permission.Group.CALENDAR);
    }

    private void request() {
        EasyPermission.with(app).runtime()
                .permission(Permission.Group.CALENDAR)
                .onGranted(granted::addAll)
                .onDenied(denied::addAll)
                .start();
    }

    @Test
    public void heldPermissionsAreGrantedAtOnce() {
        shadowOf(app).grantPermissions(Permission.Group.CALENDAR);

        request();

        assertEquals(Arrays.asList(Permission.Group.CALENDAR), granted);
        assertTrue(denied.isEmpty());
        // When everything is already held no activity is started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerDecides() {
        request();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).create();
        // Only the first calendar permission is granted before the result arrives, matching the
        // result array {0, -1} where the second entry is refused.
        shadowOf(app).grantPermissions(PermissionGroup.CALENDAR[0]);
        controller.get().onRequestPermissionsResult(1, Permission.Group.CALENDAR, new int[]{0, -1});

        // One refused permission keeps onGranted from being called at all, and only the refused
        // one is passed to onDenied; the permission activity then finishes itself.
        assertTrue(granted.isEmpty());
        assertEquals(Arrays.asList(PermissionGroup.CALENDAR[1]), denied);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void rationaleDecidesBeforeAskingAndCancelDenies() {
        final List<String> explained = new ArrayList<>();
        // Storage is requested with a rationale that records what it is shown and cancels;
        // cancelling sends the whole group to onDenied and no permission activity is started.
        EasyPermission.with(app).runtime()
                .permission(PermissionGroup.STORAGE)
                .rationale((context, data, executor) -> {
                    explained.addAll(data);
                    executor.cancel();
                })
                .onGranted(granted::addAll)
                .onDenied(denied::addAll)
                .start();

        assertEquals(Arrays.asList(PermissionGroup.STORAGE), explained);
        assertEquals(explained, denied);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void groupsAndChecks() {
        assertArrayEquals(PermissionGroup.CALENDAR, Permission.Group.CALENDAR);
        assertFalse(EasyPermission.hasPermissions(app, Permission.Group.CALENDAR));
        assertFalse(EasyPermission.hasPermissions(null, "android.permission.CAMERA"));
        // Only an activity can tell a permanent denial.
        assertFalse(EasyPermission.hasAlwaysDeniedPermission(app, Permission.Group.CALENDAR));
    }
}
