/*
 * Checks the update prompt that the splash screen triggers. While the fake server reports the same
 * version no dialog appears. With a higher versionCode the dialog shows the server's notes and
 * version name, and its positive button opens the download URL.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the update check 2 s after start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestBase {

    @Test
    public void newerVersionShowsTheUpdateDialogSameVersionDoesNot() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 4600 ms runs past the delayed check; waiting until OkHttp's dispatcher has no running or
        // queued calls makes sure the reply has been handled before asserting that no dialog
        // appeared.
        advance(4600);
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        advance(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raised for the second run only; the finally block sets it back to 1 so the higher
        // version does not outlast this test.
        server.versionCode = 2;
        server.versionName = "2.0";
        server.versionContent = "Faster scrolling";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            advance(4600);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Faster scrolling", shadowOf(dialog).getMessage().toString());
            assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
            // The positive button starts an activity whose data string is the server's versionUrl.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            advance(10);
            assertEquals(server.versionUrl, shadowOf(splash).getNextStartedActivity().getDataString());
        } finally {
            server.versionCode = 1;
        }
    }
}
