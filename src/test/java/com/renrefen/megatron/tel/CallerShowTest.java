/*
 * Drives the caller-show feature under Robolectric by faking phone-state changes and inspecting
 * what results. Each fake sets the shadow TelephonyManager's call state and hands a
 * PhoneStateReceiver the matching broadcast. The tests then look at the views the shadow
 * WindowManager holds, or the activities and services the shadow application recorded. setUp
 * starts BackendServer, registers the application with AppContext, grants overlay permission and
 * starts the call listener, so every test begins with a listening manager that may draw a floating
 * window. tearDown dismisses that window so no view carries over between tests.
 */
package com.renrefen.megatron.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.impl.ForegroundCallActionImpl;
import com.renrefen.megatron.tel.manager.CallerShowManager;
import com.renrefen.megatron.tel.manager.FloatingWindowManager;
import com.renrefen.megatron.tel.manager.PhoneCallManager;
import com.renrefen.megatron.tel.receiver.AutoStartReceiver;
import com.renrefen.megatron.tel.receiver.PhoneStateReceiver;
import com.renrefen.megatron.tel.service.CallListenerService;
import com.renrefen.megatron.tel.view.ForegroundActivity;
import com.renrefen.megatron.tel.view.PhoneCallActivity;
import com.pelraria.business.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallerShowTest {
    /**
     * A full eleven-digit number; the window is expected to show it split into 3-4-4 groups joined
     * by " - ", as "138 - 1234 - 5678".
     */
    private static final String NUMBER = "13812345678";

    private Application app;

    @Before
    public void setUp() {
        // BackendServer answers the location lookup a ringing call makes; the first test reads
        // back the request it received.
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Granted by default so a ringing call lands in a floating window; the no-permission test
        // turns it off before its first call state.
        ShadowSettings.setCanDrawOverlays(true);
        CallerShowManager.Companion.getInstance().startCallListener(app);
    }

    @After
    public void tearDown() {
        // The window manager is reached through getInstance and outlives the test instance, so its
        // window is removed here so that later tests start from zero windows.
        FloatingWindowManager.Companion.getInstance().dismiss();
    }

    /**
     * Both steps are needed: the shadow holds the state a phone-state listener reads, and the
     * receiver gets the broadcast the system would send. For IDLE the tests pass null, so the
     * number extra holds null.
     */
    private void callState(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new PhoneStateReceiver().onReceive(app, intent);
    }

    private List<View> windows() {
        // Every view added through the window manager, in order; the floating window is at index
        // 0.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The location arrives asynchronously, so this polls: each pass runs posted main-looper tasks
     * and then sleeps 20 ms, for up to 10 s. On timeout it returns quietly and leaves the
     * assertion after it to fail.
     */
    private void waitForText(View root, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (text(root, id).isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void ringingShowsTheFloatingWindowWithNumberAndPlaceAndIdleRemovesIt() throws Exception {
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);

        assertEquals(1, windows().size());
        View root = windows().get(0);
        assertEquals("138 - 1234 - 5678", text(root, R.id.tv_call_number));
        // The location field is filled only after the segment lookup answers, so it is empty right
        // after ringing.
        waitForText(root, R.id.tv_call_location);
        assertEquals("深圳 1", text(root, R.id.tv_call_location));
        // The backend got the raw, ungrouped number under the mobile key.
        assertEquals(NUMBER, BackendServer.received("/mobile/segment").get(0).get("mobile"));

        // IDLE removes the window outright, not just hides it.
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void offHookAndOutgoingCallsHideTheWindowAndASecondRingOnlyUpdatesTheNumber() {
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        View root = windows().get(0);

        // Off-hook keeps the same view in the window manager but sets it GONE.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        assertEquals(View.GONE, root.getVisibility());

        // A second ring reuses that view: still one window, visible again, with the new number; a
        // five-digit number is shown as given, without grouping.
        callState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(1, windows().size());
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("10086", text(root, R.id.tv_call_number));

        // An outgoing-call broadcast also hides the window, whatever number it carries.
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10010");
        new PhoneStateReceiver().onReceive(app, outgoing);
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void withoutOverlayPermissionTheCallOpensPhoneCallActivityWhichClosesWhenTheCallEnds() {
        // With the permission revoked, the manager reports none and offers the system
        // overlay-permission screen as its intent.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PhoneCallManager.Companion.getInstance().hasPermission());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                PhoneCallManager.Holder.getInstance().getPermissionIntent().getAction());

        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);

        // No window is added; the call goes to PhoneCallActivity instead, which the test builds
        // from the recorded intent.
        assertTrue(windows().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), started.getComponent().getClassName());
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class, started).setup().get();
        TextView number = activity.findViewById(R.id.tv_call_number);
        assertEquals("138 - 1234 - 5678", number.getText().toString());
        // The activity's window must carry FLAG_SHOW_WHEN_LOCKED so it shows over the lock screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerGoesThroughForegroundActivityAndHidesTheButtons() {
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        View root = windows().get(0);

        // Answer acts through ForegroundActivity: the click starts it with the phone_call_answer
        // extra, and creating that activity hides the call-actions row.
        root.findViewById(R.id.tv_call_answer).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForegroundActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("phone_call_answer"));

        Robolectric.buildActivity(ForegroundActivity.class, started).create();
        assertEquals(View.GONE, root.findViewById(R.id.ll_call_actions).getVisibility());
    }

    @Test
    public void autoStartReceiverStartsTheCallListenerWhichShowsTheWindowOnRinging() {
        // Cleared first so the null check below sees only what this receiver starts.
        shadowOf(app).clearStartedServices();
        // Any action other than AUTO_START_ACTION starts no service.
        new AutoStartReceiver().onReceive(app, new Intent("other"));
        assertNull(shadowOf(app).getNextStartedService());

        new AutoStartReceiver().onReceive(app, new Intent(AutoStartReceiver.AUTO_START_ACTION));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(CallListenerService.class.getName(), service.getComponent().getClassName());

        // The service is created and started by hand. Afterwards only the shadow call state
        // changes, with no receiver broadcast, so the window comes from a listener watching that
        // state.
        Robolectric.buildService(CallListenerService.class, service).create().startCommand(0, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        assertEquals(1, windows().size());
        assertEquals("138 - 1234 - 5678", text(windows().get(0), R.id.tv_call_number));
    }
}
