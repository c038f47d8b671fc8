/*
 * Tests the Mine page, a BridgeWebView inside the main screen, by playing the web page's side. A
 * test calls callNative with an action and a JSON command. The app answers by loading a
 * javascript: URL whose arguments carry the callback id and a JSON reply. The helpers find that
 * view, read the last loaded URL through Robolectric's WebView shadow, and parse the reply out of
 * it. Language changes are followed through the restart at SplashActivity to a fresh MainActivity.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.pelbevia.teleprompter.treasure.activity.BindPhoneActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.jsbridge.BridgeWebView;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21: the Mine page, its bridge commands and the language. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest extends AppTestBase {

    static BridgeWebView bridgeView(View root) {
        return (BridgeWebView) find(root, view -> view instanceof BridgeWebView);
    }

    static String lastUrl(BridgeWebView web) {
        // getView gives the underlying platform WebView, whose shadow records each URL loaded into
        // it.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** Does the page's part: calls the bridge's entry and reads the answer handed back to the page. */
    static JSONObject bridge(Activity main, String action, Object param) throws Exception {
        BridgeWebView web = bridgeView(main.getWindow().getDecorView());
        // nanoTime makes the id unique, so the wait matches this call's answer and not an earlier
        // URL.
        String callbackId = "page_cb_" + System.nanoTime();
        web.callNative(action, new JSONObject().put("action", action).put("param", param).toString(), callbackId);
        waitUntil(() -> lastUrl(web) != null && lastUrl(web).contains(callbackId));
        String url = lastUrl(web);
        // The text between the first '(' and the last ')' is wrapped in brackets and parsed as a
        // JSON array, so the arguments must be JSON values. Element 1 is the reply, itself a JSON
        // string. For example, a URL ending in ("page_cb_1","{\"isSuccess\":true}") yields an
        // object with isSuccess true.
        String answer = new org.json.JSONArray("[" + url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')) + "]").getString(1);
        return new JSONObject(answer);
    }

    static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adds the package to the shadow package manager, so the app's check for it finds it
        // installed; bridgeCommandsAnswerThePage calls this before JsGoBindWeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void mineOpensAfterPageLoadAndBackRunsThePage() throws Exception {
        signedInUser();
        Activity main = MainListTest.openMain();
        BridgeWebView web = bridgeView(main.getWindow().getDecorView());
        View page = (View) web.getParent();
        // The page's container stays hidden until the page has loaded.
        assertEquals(View.GONE, page.getVisibility());
        main.findViewById(R.id.titleLeftImgV).performClick();
        // Tapping the left icon before then only shows page_load_click_hint.
        assertEquals(main.getString(R.string.page_load_click_hint), toast());

        // A load error makes the view switch to the bundled asset page.
        web.getWebViewClient().onReceivedError(web, -2, "offline", "https://web.prompter-app.example/user");
        assertEquals("file:///android_asset/testJsBridge.html", lastUrl(web));
        // The start and finish callbacks are replayed by hand, because nothing loads in
        // Robolectric.
        web.getWebViewClient().onPageStarted(web, lastUrl(web), null);
        web.getWebViewClient().onPageFinished(web, lastUrl(web));
        main.findViewById(R.id.titleLeftImgV).performClick();
        // advance gives the container time to become visible.
        advance(1000);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(main.findViewById(R.id.titleLeftImgV).isShown());

        // Back is passed to the page as a script call instead of closing anything; the page's
        // JsBackCurPage answer then hides the container.
        main.onBackPressed();
        assertEquals("javascript:backToPrevUI()", lastUrl(web));
        web.callNative("JsBackCurPage", "{\"action\":\"JsBackCurPage\"}", "");
        advance(500);
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(main.findViewById(R.id.titleLeftImgV).isShown());
    }

    @Test
    public void bridgeCommandsAnswerThePage() throws Exception {
        JSONObject user = signedInUser();
        installWechat();
        Activity main = MainListTest.openMain();
        JSONObject info = bridge(main, "JsGetLoginInfo", "");
        assertTrue(info.getBoolean("isSuccess"));
        assertEquals(user.getJSONObject("userInfo").getString("mobile"), info.getJSONObject("data").getJSONObject("userInfo").getString("mobile"));

        BridgeWebView web = bridgeView(main.getWindow().getDecorView());
        // Dispatch follows the action inside the JSON, here JsFly, not the first argument, so the
        // reply is the not-supported one.
        web.callNative("JsGetLoginInfo", "{\"action\":\"JsFly\"}", "cb_unknown");
        waitUntil(() -> lastUrl(web).contains("cb_unknown"));
        assertTrue(lastUrl(web).contains(main.getString(R.string.h5_commands_not_hint)));
        // The reply is embedded as a string in the URL, so its quotes appear escaped, as
        // isSuccess\":false.
        assertTrue(lastUrl(web).contains("isSuccess\\\":false"));

        JSONObject share = bridge(main, "JsCallStartShare", new JSONObject().put("shareFlag", 0).put("shareTitle", "t")
                .put("shareText", "x").put("shareImageUrl", "").put("shareUrl", "http://www.prompter.example/"));
        assertTrue(share.getBoolean("isSuccess"));

        JSONObject bind = bridge(main, "JsGoBindWeChat", "");
        assertTrue(bind.toString(), bind.getBoolean("isSuccess"));
        // The bind reply's data begins with wx_ once the package from installWechat is present.
        assertTrue(bind.getString("data").startsWith("wx_"));

        JSONObject picture = bridge(main, "JsDownloadImage", "http://api.prompter.example/share.png");
        assertEquals(main.getString(R.string.save_picture_hint_success), picture.getString("data"));

        // An empty callback id is used for commands that answer by starting a screen or showing a
        // toast.
        bridgeView(main.getWindow().getDecorView()).callNative("JsGoBindPhone", "{\"action\":\"JsGoBindPhone\"}", "");
        advance(10);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bridgeView(main.getWindow().getDecorView()).callNative("JsGoToMarketScore", "{\"action\":\"JsGoToMarketScore\"}", "");
        advance(10);
        // With nothing installed to handle the market request, the app shows no_market_hint.
        assertEquals(main.getString(R.string.no_market_hint), toast());
    }

    @Test
    public void pageFileChooserGetsThePickedPicture() throws Exception {
        signedInUser();
        Activity main = MainListTest.openMain();
        BridgeWebView web = bridgeView(main.getWindow().getDecorView());
        Uri[][] chosen = new Uri[1][];
        // Single-slot arrays let the anonymous callback record the value it received and how many
        // times it was called.
        int[] answers = {0};
        web.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
                answers[0]++;
            }
        }, null);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(LFilePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picked path arrives in the image_Path extra and reaches the chooser as a one-element
        // Uri array.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_Path", "/sdcard/face.png"));
        assertNotNull(chosen[0]);
        assertEquals("/sdcard/face.png", chosen[0][0].getPath());

        // a later result of another request leaves the answered chooser alone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(main.getString(R.string.import_txt));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The count is still 1, so the cancelled import did not answer the chooser a second time.
        assertEquals(1, answers[0]);
    }

    /** Picks the language on the Mine page, restarts at Splash and returns Main after the token sign-in. */
    static Activity chooseLanguageAndRestart(Activity main, String language) {
        bridgeView(main.getWindow().getDecorView()).callNative("JsChangeLanguage", "{\"action\":\"JsChangeLanguage\",\"param\":\"" + language + "\"}", "");
        advance(10);
        // The choice is stored under the language key before the restart.
        assertEquals(language, SharedUtil.getString(main, "language"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // 2600 ms covers the splash screen's delayed step; the test then waits for it to finish.
        advance(2600);
        waitUntil(splash::isFinishing);
        // Main is built from the intent the splash started, which relies on the stored user
        // signing in by token.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenLanguageOutlastsTheRestartAndExitLogin() throws Exception {
        signedInUser(); // area code 86
        Activity english = chooseLanguageAndRestart(MainListTest.openMain(), "en");
        waitUntil(() -> findText(english.getWindow().getDecorView(), "Tap + to create a text or folder; swipe a row left to edit or delete it") != null);
        // A user with area code 1 replaces the stored one before zh is chosen. Both languages were
        // picked against their users' area codes, so the chosen language decides the text.
        SharedUtil.putString(english, "saveUserInfo", signUp(newMobile(), "1").toString());
        Activity main = chooseLanguageAndRestart(english, "zh");
        waitUntil(() -> findText(main.getWindow().getDecorView(), "点击右上角+新建文本或文件夹，左滑条目可编辑或删除") != null);

        JSONObject out = bridge(main, "JsGoToExitLogin", "");
        assertTrue(out.getBoolean("isSuccess"));
        // Exit login empties saveUserInfo and restarts at SplashActivity.
        assertEquals("", SharedUtil.getString(main, "saveUserInfo"));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        JSONObject again = bridge(main, "JsGoToExitLogin", "");
        // A second exit with no stored user fails.
        assertTrue(!again.getBoolean("isSuccess"));
    }
}
