/*
 * Tests the floating teleprompter window. FloatingCoreService is created by hand through a
 * Robolectric ServiceController, with the text in the ParamBase extra. The window it adds is found
 * in the shadow window manager's view list. The tests cover the overlay-permission gate on the
 * main list, the 3-2-1 countdown followed by scrolling and pausing, the delay that a short
 * initScrollText call keeps, and saved settings together with dragging and resizing. The helpers
 * share the window field, so start must run before timer or any lookup inside the window.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.provider.Settings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbevia.teleprompter.treasure.core.CoreTeleprompterTool;
import com.pelbevia.teleprompter.treasure.core.FloatingCoreService;
import com.pelbevia.teleprompter.treasure.core.ObservableScrollView;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** Job 17: the floating teleprompter window. */
@RunWith(RobolectricTestRunner.class)
public class TeleprompterTest extends AppTestBase {

    /**
     * Newest view the service added to the window manager, or null when there is none; start sets
     * it, and one test replaces it after swapping texts.
     */
    private View window;

    /**
     * Creates the service and delivers one start command with startId 1, then takes the last view
     * in the window manager's list, which is the one this start added.
     */
    private ServiceController<FloatingCoreService> start(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingCoreService.class).putExtra("ParamBase", content);
        ServiceController<FloatingCoreService> service = Robolectric.buildService(FloatingCoreService.class, intent).create().startCommand(0, 1);
        List<View> views = windows();
        window = views.isEmpty() ? null : views.get(views.size() - 1);
        return service;
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Gives an empty string while the countdown label is not VISIBLE, so the end of the countdown
     * compares as "".
     */
    private String timer() {
        TextView timerT = window.findViewById(R.id.timerT);
        return timerT.getVisibility() == View.VISIBLE ? timerT.getText().toString() : "";
    }

    /**
     * Sends one touch at view-local x, y with the current uptime as both down and event time; a
     * DOWN followed by a MOVE then reads as a drag by the difference.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tappingATextStartsTheWindowAfterOverlayPermission() throws Exception {
        JSONObject user = signedInUser();
        addText(user, "Script", "Good evening", 2, 0);
        // Overlay drawing is denied first, so the tap has to go through the permission request
        // before any service starts.
        ShadowSettings.setCanDrawOverlays(false);
        Activity main = MainListTest.openMain();
        waitUntil(() -> MainListTest.rows(main) == 1);
        clickUp(findText(MainListTest.list(main), "Good evening"));
        advance(10);
        // The request opens the overlay settings screen; the test answers in the settings screen's
        // place by calling the fragment's onActivityResult with request code 0x7A and a cancel.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        Fragment request = main.getFragmentManager().findFragmentByTag("XXPermissions");
        request.onActivityResult(0x7A, Activity.RESULT_CANCELED, null);
        // Overlays are still denied, so the app shows the float-permission hint as a toast.
        assertEquals(main.getString(R.string.auth_float_dialog_permission_hint), ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        clickUp(findText(MainListTest.list(main), "Good evening"));
        // Once overlays are allowed, the tap starts FloatingCoreService with the row's text;
        // Robolectric only records that start, so start() runs the service.
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingCoreService.class.getName(), service.getComponent().getClassName());
        assertEquals("Good evening", service.getStringExtra("ParamBase"));

        start(service.getStringExtra("ParamBase"));
        assertNotNull(window);
        assertEquals("Good evening", ((TextView) window.findViewById(R.id.contentT)).getText().toString());
        // The back button in the window brings up the splash activity.
        window.findViewById(R.id.backBtn).performClick();
        Intent back = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void countdownThenScrollToTheEndAndPause() {
        ServiceController<FloatingCoreService> service = start("Short text");
        // Play starts a countdown: 3 at once, then 2 and 1 a second apart, and the label is hidden
        // at 3 s.
        window.findViewById(R.id.playBtn).performClick();
        advance(10);
        assertEquals("3", timer());
        advance(1000);
        assertEquals("2", timer());
        advance(1000);
        assertEquals("1", timer());
        advance(1000);
        assertEquals("", timer());
        // the text fits the window: the run ends at once and the play icon comes back
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scroll_txt_completed), ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) longText.append("line ").append(i).append('\n');
        // another text while the window is up replaces the window, and the new one scrolls
        service.get().onStartCommand(new Intent().putExtra("ParamBase", longText.toString()), 0, 2);
        assertEquals(1, windows().size());
        window = windows().get(0);
        assertEquals(longText.toString(), ((TextView) window.findViewById(R.id.contentT)).getText().toString());
        // Lays the window out at 480 by 400, so the scroll view is shorter than the 300 lines and
        // has room to scroll.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 400);
        window.findViewById(R.id.playBtn).performClick();
        // The first 3000 ms covers the countdown again; the next 500 ms is scrolling time.
        advance(3000);
        advance(500);
        int scrolled = window.findViewById(R.id.scrollV).getScrollY();
        assertTrue(scrolled > 0);
        // A second click pauses; one second later the offset may differ by at most 2 pixels.
        window.findViewById(R.id.playBtn).performClick();
        advance(1000);
        assertEquals(scrolled, window.findViewById(R.id.scrollV).getScrollY(), 2);
    }

    @Test
    public void shortInitKeepsTheScrollDelay() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the tool on bare views to check that initScrollText(3, ...) leaves the delay of
        // 40 set just before it unchanged.
        CoreTeleprompterTool tool = new CoreTeleprompterTool(app, new ObservableScrollView(app), new TextView(app));
        tool.setSpeedMillVal(40);
        tool.initScrollText(3, "Text", null);
        assertEquals(40, tool.getSpeedMillVal());
    }

    @Test
    public void settingsAreSavedAndWindowDragsAndResizes() {
        start("Text");
        // Shows the settings panel; each seek bar saves only when tracking stops, so the test
        // calls onStopTrackingTouch itself after setProgress.
        window.findViewById(R.id.settingBtn).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.settingLy).getVisibility());
        SeekBar font = window.findViewById(R.id.fontSizeSeekBar);
        font.setProgress(6);
        shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
        SeekBar alpha = window.findViewById(R.id.alphaSizeSeekBar);
        alpha.setProgress(200);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        // Progress values are stored as they are under coreFontSize and coreAlphaVal.
        assertEquals(6, SharedUtil.getInt(RuntimeEnvironment.getApplication(), "coreFontSize", 0));
        assertEquals(200, SharedUtil.getInt(RuntimeEnvironment.getApplication(), "coreAlphaVal", 0));

        start("Again");
        // A new start reads the saved size: progress 6 comes out as 28 sp, the pixel size divided
        // by scaledDensity, and the settings panel starts hidden.
        assertEquals(28f, ((TextView) window.findViewById(R.id.contentT)).getTextSize() / RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity, 0.1f);
        assertFalse(window.findViewById(R.id.settingLy).getVisibility() == View.VISIBLE);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = lp.x, width = lp.width;
        View drag = window.findViewById(R.id.dragT);
        // A 30-pixel move on the drag handle shifts the window's x by 30; a 20-pixel move on the
        // scale button widens it by 20. Both are read back from the window's layout params.
        touch(drag, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drag, MotionEvent.ACTION_MOVE, 40, 10);
        View scale = window.findViewById(R.id.scaleBtn);
        touch(scale, MotionEvent.ACTION_DOWN, 10, 10);
        touch(scale, MotionEvent.ACTION_MOVE, 30, 10);
        lp = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(x + 30, lp.x);
        assertEquals(width + 20, lp.width);
    }
}
