/*
 * Checks how back and exit work on the splash, login and editor screens, and when the login button
 * is enabled; no test here signs in a user first.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelbevia.teleprompter.treasure.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23: back asks for a second press on the splash; other screens go back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    @Test
    public void splashNeedsASecondBackLoginGoesBack() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first back press only shows press_again_exit, and the screen stays open.
        splash.onBackPressed();
        assertEquals(splash.getString(R.string.press_again_exit), toast());
        assertFalse(splash.isFinishing());
        // The second back press finishes the screen.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.titleLeftImgV).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void screenNeedingAUserLeavesWithoutOne() {
        Activity edit = Robolectric.buildActivity(com.pelbevia.teleprompter.treasure.activity.EditTextActivity.class).setup().get();
        // Without a stored user or extras, the editor opens a dialog containing
        // continue_op_param_hint, and confirming it finishes the screen.
        assertTrue(dialogText().contains(edit.getString(R.string.continue_op_param_hint)));
        clickInDialog(edit.getString(R.string.confirm));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void loginButtonFollowsTheFormChecks() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button starts out disabled while the phone and code fields are empty.
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        ((EditText) login.findViewById(R.id.phoneE)).setText("13800000000");
        ((EditText) login.findViewById(R.id.codeE)).setText("pw");
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        ((EditText) login.findViewById(R.id.areaPhoneE)).setText("");
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        // performClick calls the listener even on a disabled view, so this reaches the listener's
        // own check, which reports the missing area code.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(login.getString(R.string.input_city_code_hint), toast());
    }
}
