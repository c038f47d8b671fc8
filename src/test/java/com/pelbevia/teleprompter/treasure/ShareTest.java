/*
 * Drives the sharing flow for a signed-in user through Robolectric. The first test stores three
 * texts, saves a fourth from the editor and gets the share-count prompt. It shares to WeChat
 * Friends, first without WeChat installed and then with it, and reads the server's shareNum
 * afterwards. The second test opens the share dialog through the web bridge, saves the picture and
 * watches one ImageView be added to and removed from the main layout. Both tests first wait until
 * the share settings have been stored in shared preferences.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbevia.teleprompter.treasure.activity.EditTextActivity;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 and 19: sharing for more texts, and saving the share picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

    /**
     * Advances the clock so startup work can run, then waits until the stored shareContentInfo
     * string mentions saveImg, so share dialogs are not used before the share settings have
     * arrived.
     */
    private static Activity mainWithShareInfo() {
        Activity main = MainListTest.openMain();
        advance(1000);
        waitUntil(() -> SharedUtil.getString(main, "shareContentInfo").contains("saveImg"));
        return main;
    }

    @Test
    public void textPastFreeCountOffersShareThenCountsIt() throws Exception {
        JSONObject user = signedInUser();
        // Three texts are stored beforehand, so the text saved below is the fourth.
        for (int i = 1; i <= 3; i++) addText(user, "T" + i, "c", 2, 0);
        Activity main = mainWithShareInfo();
        main.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(main.getString(R.string.create_text));
        clickInDialog(main.getString(R.string.cancel));
        // The clicks above only recorded the editor's intent, since Robolectric does not launch
        // activities, so the test builds the editor from that intent itself.
        Activity edit = Robolectric.buildActivity(EditTextActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) MainListTest.findHint(edit.getWindow().getDecorView(), edit.getString(R.string.please_input_title))).setText("Fourth");
        ((EditText) edit.findViewById(R.id.addContentE)).setText("words");
        edit.findViewById(R.id.titleRightImgV).performClick();
        waitUntil(() -> dialogTextOrEmpty().contains(edit.getString(R.string.share_count_zero_hint)));
        clickInDialog(edit.getString(R.string.share_now));

        // WeChat is not installed yet, so choosing WeChat Friends ends in the not-installed toast.
        clickInDialog(edit.getString(R.string.WxFriends));
        waitUntil(() -> ShadowToast.showedToast(edit.getString(R.string.share_wx_not_hint)));
        // With WeChat installed, the same save-then-share path reaches the success message, which
        // wraps the number 2 between its two string halves.
        MinePageTest.installWechat();
        edit.findViewById(R.id.titleRightImgV).performClick();
        waitUntil(() -> dialogTextOrEmpty().contains(edit.getString(R.string.share_count_zero_hint)));
        clickInDialog(edit.getString(R.string.share_now));
        clickInDialog(edit.getString(R.string.WxFriends));
        waitUntil(() -> dialogTextOrEmpty().contains(edit.getString(R.string.count_add_success1) + "2" + edit.getString(R.string.count_add_success2)));
        // Reads shareNum back through the login-token endpoint for the same mobile, so the check
        // is on server state rather than on the screen.
        assertEquals(1, api("/api/v1/client/loginToken", "{\"mobile\":\"" + user.getJSONObject("userInfo").getString("mobile") + "\"}", null)
                .getJSONObject("data").getJSONObject("userInfo").getInt("shareNum"));
    }

    @Test
    public void savePictureDownloadsItAndPlaysTheAnimation() throws Exception {
        signedInUser();
        Activity main = mainWithShareInfo();
        // Opens the share dialog through the bridge's JsCallShareDialog call, the way page script
        // would.
        MinePageTest.bridgeView(main.getWindow().getDecorView()).callNative("JsCallShareDialog", "{\"action\":\"JsCallShareDialog\"}", "");
        advance(10);
        // Listens on the first child of the content frame, where the save animation's view is
        // added and later removed.
        ViewGroup mainFy = (ViewGroup) ((FrameLayout) main.findViewById(android.R.id.content)).getChildAt(0);
        List<View> added = new ArrayList<>(), removed = new ArrayList<>();
        mainFy.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                removed.add(child);
            }
        });
        clickInDialog(main.getString(R.string.SavePicture));
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.save_picture_success)));
        // 1600 ms lets the animation run out; exactly one view, an ImageView, must have been both
        // added and removed.
        advance(1600);
        assertEquals(1, added.size());
        assertTrue(added.get(0) instanceof ImageView);
        assertEquals(added, removed);
    }
}
