/*
 * Gives the Robolectric tests a shared harness. Before each test a PrompterServer is started once
 * per JVM, and the JVM-wide proxy properties send the app's plain HTTP requests to it. Setup
 * helpers post JSON straight to that server to register users and seed texts and folders, so a
 * test can arrange data before it opens a screen. UI helpers drive the main looper, walk view
 * trees depth first, click through dialogs, and collect visible text and toasts for assertions.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbevia.teleprompter.treasure.library.SharedUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.PrompterServer;

/** Starts the server stand-in once and points the app's HTTP calls at it; UI helpers. */
public abstract class AppTestBase {
    /**
     * Static, so one server on one port serves every test class in the JVM; the api helpers read
     * its port on each call.
     */
    protected static PrompterServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = new PrompterServer(0).start();
        // The proxy is set again before every test because loadMoreFailsKeepingRows points the
        // proxy port at 1 to make requests fail and leaves it there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Counter appended to each generated number, so two calls in the same run never produce the
     * same number.
     */
    private static int mobileSeq = 0;

    /** A phone number nobody has used yet. */
    protected static String newMobile() {
        // Builds "139", then the last four digits of nanoTime zero-padded, then the counter padded
        // to four digits. For example, nanoTime ending in 0042 and counter 7 give 13900420007.
        return String.format("139%04d%04d", System.nanoTime() % 10000, ++mobileSeq);
    }

    /** Calls the stand-in directly (test setup), returns the whole answer. */
    protected static JSONObject api(String path, String body, String token) throws Exception {
        // Addresses the server's port on the loopback address itself rather than the host names
        // the app requests.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // A null token makes an unauthenticated call, as signUp does for sendsms and register.
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws for an error HTTP status, so such a reply fails the test with an
        // IOException instead of returning JSON.
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        // The whole reply is returned; callers pick out code or data themselves.
        return new JSONObject(answer.toString("UTF-8"));
    }

    /** Registers a new user on the stand-in and returns its sign-in data. */
    protected static JSONObject signUp(String mobile, String countryCode) throws Exception {
        // The SMS request must come first, because smsCode then reads the code the server issued
        // for this number and register needs it. Every user gets the password pw123.
        api("/api/v1/client/sendsms", "{\"mobile\":\"" + mobile + "\"}", null);
        return api("/api/v1/client/register", "{\"countryCode\":\"" + countryCode + "\",\"mobile\":\"" + mobile
                + "\",\"mobileCode\":\"" + server.smsCode(mobile) + "\",\"password\":\"pw123\"}", null).getJSONObject("data");
    }

    /** A new user, saved as the app's signed-in user. */
    protected static JSONObject signedInUser() throws Exception {
        JSONObject data = signUp(newMobile(), "86");
        // Stored under saveUserInfo, the key MinePageTest later expects to be emptied on exit
        // login. JsGetLoginInfo then reports this user's mobile.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "saveUserInfo", data.toString());
        return data;
    }

    protected static void addText(JSONObject user, String name, String content, int floderType, int floderId) throws Exception {
        // In these tests floderType 1 creates a folder and 2 a text, and floderId 0 places the
        // item at the top level rather than inside a folder.
        JSONObject answer = api("/api/v1/floderOption/saveFile", "{\"floderId\":\"" + floderId + "\",\"fileName\":\"" + name
                + "\",\"fileContentext\":\"" + content + "\",\"floderType\":\"" + floderType + "\"}", user.getString("token"));
        // Any code other than 200 fails the test, using the server's whole reply as the message.
        if (answer.getInt("code") != 200) fail(answer.toString());
    }

    /** Runs the main looper, and waits for the stand-in's answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The ten-second limit is measured in wall-clock time, not on the looper's clock, because
        // replies arrive on real network threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle runs only tasks that are already due. The sleep after it gives network threads
            // time to post their results for the next round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // the teleprompter interrupts the main thread when a run ends; keep waiting
            }
        }
    }

    protected static void advance(long millis) {
        // Moves the paused main looper's clock forward and runs the delayed posts that fall within
        // the span, such as animations and timed steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view under root, root included, that matches. */
    protected static View find(View root, Predicate<View> match) {
        // Pre-order, depth first: the root is tested before its children, and the first hit in
        // child order wins. Returns null when nothing matches.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static View findText(View root, String text) {
        // contentEquals compares the whole CharSequence, so styled text matches, but a substring
        // of the label does not.
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** Clicks the view showing this text in the newest dialog, or its parent item view. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is the last dialog created. A missing text fails with a message that
        // names it.
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) fail("no \"" + text + "\" in the dialog");
        clickUp(view);
        // Runs the work the click posted, such as dismissing the dialog or starting the next
        // screen, before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    protected static void clickUp(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Precondition: the view or one of its ancestors has a click listener, because the loop
        // climbs parents until it finds one.
        view.performClick();
    }

    protected static String dialogText() {
        StringBuilder out = new StringBuilder();
        // Fails with an exception if no dialog was ever created; dialogTextOrEmpty is the guarded
        // form.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static String dialogTextOrEmpty() {
        // Returns an empty string when no dialog exists or the latest one is no longer showing.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? "" : dialogText();
    }

    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view drops its whole subtree, so text under a hidden container is
        // left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each non-empty TextView, EditTexts included, adds its text and a newline, in the same
        // pre-order that find uses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String toast() {
        // Only the most recent toast; tests check earlier ones with ShadowToast.showedToast.
        return ShadowToast.getTextOfLatestToast();
    }
}
