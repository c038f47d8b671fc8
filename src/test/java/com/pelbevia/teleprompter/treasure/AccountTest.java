/*
 * Robolectric tests that drive the account screens end to end against the server object held by
 * AppTestBase. Each test builds activities, types into their fields and taps buttons, then polls
 * with waitUntil, because requests answer asynchronously. Started activities are taken as intents
 * via shadowOf(...).getNextStartedActivity and passed to the next Robolectric.buildActivity, so
 * one screen hands its extras to the next. Saved state is read back through SharedUtil under
 * saveUserInfo and language, and advance moves the test clock so timed steps such as the SMS
 * countdown run.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbevia.teleprompter.treasure.activity.BindPhoneActivity;
import com.pelbevia.teleprompter.treasure.activity.ChangePwdActivity;
import com.pelbevia.teleprompter.treasure.activity.ForgetPwdActivity;
import com.pelbevia.teleprompter.treasure.activity.LoginActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.activity.RegisterActivity;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (saved user), 3 to 8 and 22: signing up, in and out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * setText fires any TextWatchers attached to the field, just as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener synchronously on the test thread.
        activity.findViewById(id).performClick();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following launch or null; peekNextStartedActivity leaves it queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String requestCode(Activity activity, String mobile) {
        type(activity, R.id.phoneE, mobile);
        click(activity, R.id.getCodeBtn);
        // The code is read from the server's record for that number, not from the UI; the wait
        // covers the asynchronous send request.
        waitUntil(() -> server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    @Test
    public void savedUserSignsInByTokenElseShowsTheButtons() throws Exception {
        // A stored signed-in user is sent straight on to MainActivity and the splash finishes.
        signedInUser();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2600);
        waitUntil(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

        // Every context shares the same preferences, so the finished splash can still overwrite
        // saveUserInfo; unparsable JSON must not crash and must leave the sign-in buttons visible.
        SharedUtil.putString(splash, "saveUserInfo", "not json");
        Activity unparsable = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2600);
        assertEquals(View.VISIBLE, unparsable.findViewById(R.id.mainBtnLy).getVisibility());

        // This JSON is well formed but its token is not accepted: the buttons appear only after
        // the check answers, hence waitUntil, and the splash stays open.
        SharedUtil.putString(splash, "saveUserInfo", "{\"token\":\"x\",\"userInfo\":{\"id\":\"99\",\"mobile\":\"13000000000\"}}");
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2600);
        waitUntil(() -> again.findViewById(R.id.mainBtnLy).getVisibility() == View.VISIBLE);
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerNewNumberLandsOnMainList() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2600);
        click(splash, R.id.regBtn);
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, next(splash)).setup().get();
        // The register button starts disabled and becomes enabled only once the code and password
        // are filled in.
        assertFalse(reg.findViewById(R.id.regBtn).isEnabled());
        String mobile = newMobile();
        String code = requestCode(reg, mobile);
        // Right after the request, the countdown label shows 60 followed by the reget suffix.
        assertEquals("60" + reg.getString(R.string.sms_ms_reget), ((TextView) reg.findViewById(R.id.getCodeBtn)).getText().toString());
        type(reg, R.id.codeE, code);
        type(reg, R.id.pwdE, "secret1");
        assertTrue(reg.findViewById(R.id.regBtn).isEnabled());
        click(reg, R.id.regBtn);
        waitUntil(reg::isFinishing);
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        // The saved user JSON must now contain the new number.
        assertTrue(SharedUtil.getString(reg, "saveUserInfo").contains(mobile));
    }

    @Test
    public void registerChecksFieldsAndShowsServerMessage() throws Exception {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With an invalid number and no code, tapping register must have toasted both the mobile
        // hint and the code hint.
        type(reg, R.id.phoneE, "12345");
        click(reg, R.id.regBtn);
        assertTrue(ShadowToast.showedToast(reg.getString(R.string.input_mobile_hint)));
        assertTrue(ShadowToast.showedToast(reg.getString(R.string.input_valid_code_hint)));
        // Asking for a code with the invalid number shows the mobile hint again, and the server
        // holds no code for it.
        click(reg, R.id.getCodeBtn);
        assertEquals(reg.getString(R.string.input_mobile_hint), toast());
        assertNull(server.smsCode("12345"));

        // A number that is already signed up still receives an SMS code, but registering shows the
        // server's own message as a toast and keeps the screen open.
        String taken = newMobile();
        signUp(taken, "86");
        type(reg, R.id.codeE, requestCode(reg, taken));
        type(reg, R.id.pwdE, "secret1");
        click(reg, R.id.regBtn);
        waitUntil(() -> "This mobile is already registered".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loginWithPassword() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneE, mobile);
        // In password mode the password goes into codeE; a wrong one brings the server's message
        // as a toast, while pw123 succeeds for a number created by signUp.
        type(login, R.id.codeE, "wrong");
        click(login, R.id.loginBtn);
        waitUntil(() -> "Wrong password".equals(toast()));
        type(login, R.id.codeE, "pw123");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void signInAnswerSetsLanguageFromChen() {
        // The chen field in userInfo selects the stored language: 1 gives zh, 2 gives en, and an
        // empty value also gives en.
        StephenUtil.parseLoginInfoSetLanguage("{\"token\":\"t\",\"userInfo\":{\"mobile\":\"13000000000\",\"chen\":\"1\"}}");
        assertEquals("zh", SharedUtil.getString(RuntimeEnvironment.getApplication(), "language"));
        StephenUtil.parseLoginInfoSetLanguage("{\"token\":\"t\",\"userInfo\":{\"mobile\":\"13000000000\",\"chen\":\"2\"}}");
        assertEquals("en", SharedUtil.getString(RuntimeEnvironment.getApplication(), "language"));
        StephenUtil.parseLoginInfoSetLanguage("{\"token\":\"t\",\"userInfo\":{\"mobile\":\"13000000000\",\"chen\":\"\"}}");
        assertEquals("en", SharedUtil.getString(RuntimeEnvironment.getApplication(), "language"));
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "86");

        Activity codeLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // changeCodeBtn switches to SMS-code login, which makes getCodeBtn visible.
        click(codeLogin, R.id.changeCodeBtn);
        assertEquals(View.VISIBLE, codeLogin.findViewById(R.id.getCodeBtn).getVisibility());
        type(codeLogin, R.id.codeE, requestCode(codeLogin, mobile));
        // One second later the label has counted down to 59.
        advance(1000);
        assertEquals("59" + codeLogin.getString(R.string.sms_ms_reget), ((TextView) codeLogin.findViewById(R.id.getCodeBtn)).getText().toString());
        click(codeLogin, R.id.loginBtn);
        waitUntil(codeLogin::isFinishing);
        assertEquals(MainActivity.class.getName(), next(codeLogin).getComponent().getClassName());
        // The countdown keeps running after the activity finishes; once the full minute has
        // passed, the label returns to the plain get-code text.
        advance(60000);
        assertEquals(codeLogin.getString(R.string.sms_get_code), ((TextView) codeLogin.findViewById(R.id.getCodeBtn)).getText().toString());
    }

    @Test
    public void wechatLoginWithoutMobileGoesToBindPhoneThenMain() throws Exception {
        MinePageTest.installWechat();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2600);
        click(splash, R.id.wxLoginBtn);
        // Peek rather than next, so the intent stays queued for the next() call below; the wait
        // covers the asynchronous login answer.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent bindIntent = next(splash);
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        // The bind screen receives its data as the ParamBase string extra.
        assertNotNull(bindIntent.getStringExtra("ParamBase"));

        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        String mobile = newMobile();
        type(bind, R.id.codeE, requestCode(bind, mobile));
        click(bind, R.id.bindBtn);
        // A successful bind is reported in a dialog; confirming it opens MainActivity, and the
        // saved user now carries the bound number.
        waitUntil(() -> dialogTextOrEmpty().contains(bind.getString(R.string.bind_success)));
        clickInDialog(bind.getString(R.string.confirm));
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());
        assertTrue(SharedUtil.getString(bind, "saveUserInfo").contains(mobile));
    }

    @Test
    public void bindPhoneForSignedInUserGoesBack() throws Exception {
        signedInUser();
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        String mobile = newMobile();
        type(bind, R.id.codeE, requestCode(bind, mobile));
        click(bind, R.id.bindBtn);
        waitUntil(() -> dialogTextOrEmpty().contains(bind.getString(R.string.bind_success)));
        clickInDialog(bind.getString(R.string.confirm));
        // For a user who is already signed in, confirming only closes the screen and starts no
        // other activity.
        assertTrue(bind.isFinishing());
        assertNull(next(bind));
        assertTrue(SharedUtil.getString(bind, "saveUserInfo").contains(mobile));
    }

    @Test
    public void forgottenPasswordIsResetAndUserSignedOut() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "86");
        // A saved session exists before the reset, so the test can show that the reset clears it.
        signedInUser();
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        String code = requestCode(forget, mobile);
        type(forget, R.id.codeE, code);
        click(forget, R.id.sureBtn);
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, next(forget)).setup().get();
        // The change screen shows the number masked with ****.
        assertTrue(((TextView) change.findViewById(R.id.phoneHintT)).getText().toString().contains("****"));
        type(change, R.id.pwdE, "newpass");
        // The mismatch toast is checked without waiting, so it must be shown synchronously on tap.
        type(change, R.id.pwd2E, "newpas");
        click(change, R.id.sureBtn);
        assertEquals(change.getString(R.string.input_pwd_error_hint), toast());
        type(change, R.id.pwd2E, "newpass");
        click(change, R.id.sureBtn);
        waitUntil(() -> dialogTextOrEmpty().contains(change.getString(R.string.update_pwd_success)));
        clickInDialog(change.getString(R.string.confirm));
        // After the success dialog the user is sent back to SplashActivity with saveUserInfo
        // emptied, and the server accepts the new password with code 200.
        assertEquals(SplashActivity.class.getName(), next(change).getComponent().getClassName());
        assertEquals("", SharedUtil.getString(change, "saveUserInfo"));
        assertEquals(200, api("/api/v1/client/login", "{\"mobile\":\"" + mobile + "\",\"password\":\"newpass\"}", null).getInt("code"));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        JSONObject user = signedInUser();
        // Logging out on the server side invalidates the saved token, so MainActivity must report
        // the session as expired.
        api("/api/v1/client/loginOut", "{\"mobile\":\"" + user.getJSONObject("userInfo").getString("mobile") + "\"}", null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogTextOrEmpty().contains(main.getString(R.string.token_expires_hint)));
        clickInDialog(main.getString(R.string.re_login));
        // re_login returns to SplashActivity and empties saveUserInfo.
        assertEquals(SplashActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("", SharedUtil.getString(main, "saveUserInfo"));
    }
}
