/*
 * Drives the text and folder list screens end to end against the server. Each test seeds a user
 * and items through the api helpers, builds activities with Robolectric, then waits on the
 * adapter's item count and the visible text. Robolectric does not pass results between activities
 * a test builds itself. So the tests take each started intent with nextStarted, build the target
 * screen, and hand its result back with receiveResult. Network failure is produced by pointing the
 * proxy at port 1, and every later app request goes there until the port is set back.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.pelbevia.teleprompter.treasure.activity.EditTextActivity;
import com.pelbevia.teleprompter.treasure.activity.FolderFilesActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.activity.NewFolderActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 9 to 16: the list of texts and folders. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest extends AppTestBase {

    static SwipeRecyclerView list(Activity activity) {
        // FolderFilesActivity is read through the same list id, so these helpers serve both
        // screens.
        return activity.findViewById(R.id.mainRecyclerV);
    }

    static int rows(Activity activity) {
        // Counts the items of the adapter the list was given, not the wrapper SwipeRecyclerView
        // puts around it.
        return list(activity).getOriginAdapter().getItemCount();
    }

    static Activity openMain() {
        // setup takes the activity through create, start and resume; advance then lets short
        // startup delays run.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(100);
        // && binds before ||, so this waits until either a laid-out list has rows or the empty
        // hint is shown. With neither, it times out after ten seconds.
        waitUntil(() -> !list(main).isComputingLayout() && rows(main) > 0 || noData(main));
        return main;
    }

    static boolean noData(Activity activity) {
        View hint = findText(activity.getWindow().getDecorView(), activity.getString(R.string.main_hint_txt));
        // isShown also requires every ancestor to be visible, so a hint inside a hidden container
        // counts as absent.
        return hint != null && hint.isShown();
    }

    static String listText(Activity activity) {
        // Lets pending list updates run before the text is read.
        advance(50);
        return screenText(activity);
    }

    /** Opens the row's swipe menu and taps one of its items. */
    static void swipeMenu(Activity activity, int position, String item) {
        // Opening the menu is animated; the 500 ms advance lets it finish before the row is
        // searched.
        list(activity).smoothOpenRightMenu(position);
        advance(500);
        // findViewByPosition returns null for a row that is not laid out, so the position must be
        // on screen. The menu item is then searched inside that row.
        View row = list(activity).getLayoutManager().findViewByPosition(position);
        View view = findText(row, item);
        assertNotNull(item, view);
        clickUp(view);
        advance(50);
    }

    static Intent nextStarted(Activity activity) {
        // Removes the intent from Robolectric's queue, so a second call returns the next start, or
        // null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void browsePagesOfTenLoadMoreAndRefresh() throws Exception {
        JSONObject user = signedInUser();
        // Three share calls are made before the twelve texts are added; the notice checked in
        // createTextAfterFirstCreateNotice speaks of creating 3 texts and sharing 3 times.
        for (int i = 0; i < 3; i++) api("/api/v1/user/shareSuccess", "{}", user.getString("token"));
        for (int i = 1; i <= 12; i++) addText(user, "Text" + i, "line " + i, 2, 0);
        Activity main = openMain();
        waitUntil(() -> rows(main) == 10);
        assertTrue(listText(main).contains("Text12"));
        // Scrolling to position 10 reaches the end of the ten-row first page and starts the load
        // of page two, whose two rows bring the count to 12.
        list(main).smoothScrollToPosition(10);
        advance(3000);
        waitUntil(() -> rows(main) == 12);
        addText(user, "Text13", "line 13", 2, 0);
        ((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.mainRefreshLy)).setRefreshing(false);
        // The wait below expects ten rows again with Text13 among them, so cancelling search
        // reloads the list from page one.
        main.findViewById(R.id.searchCancelV).performClick();
        waitUntil(() -> rows(main) == 10 && listText(main).contains("Text13"));
        // main_hint_txt is the main screen's empty hint; it must stay hidden after the failed
        // load.
        loadMoreFailsKeepingRows(main, main.getString(R.string.main_hint_txt));

        // floderType 1 makes Box a folder, which the folder-list search below then finds by name.
        addText(user, "Box", "", 1, 0);
        // Points the proxy back at the server after loadMoreFailsKeepingRows left it on port 1, so
        // the folder screen built below can load.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // seachContentext filters by name, and the first hit is taken as the Box folder.
        JSONObject folder = api("/api/v1/floderOption/floderList", "{\"seachContentext\":\"Box\",\"pageNo\":\"1\",\"pageSize\":\"10\"}", user.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // Eleven texts is one more than a page, so the folder has a second page to fail on.
        for (int i = 1; i <= 11; i++) addText(user, "Inner" + i, "in box", 2, folder.getInt("id"));
        // The folder screen is given the folder id as a string under ParamBase and the folder name
        // under ParamObj.
        Intent open = new Intent(main, FolderFilesActivity.class).putExtra("ParamBase", String.valueOf(folder.getInt("id"))).putExtra("ParamObj", "Box");
        Activity inFolder = Robolectric.buildActivity(FolderFilesActivity.class, open).setup().get();
        waitUntil(() -> rows(inFolder) == 10);
        // The folder screen's empty view uses empty_txt_create_hint instead of the main screen's
        // hint.
        loadMoreFailsKeepingRows(inFolder, inFolder.getString(R.string.empty_txt_create_hint));
    }

    /** A failed load more keeps the rows shown and the empty view hidden. */
    static void loadMoreFailsKeepingRows(Activity activity, String emptyHint) {
        // Sends the app's proxied requests to port 1 instead of the server; the toast awaited
        // below confirms they fail.
        System.setProperty("http.proxyPort", "1");
        // Drops pooled OkHttp connections, so the next request opens a new connection under the
        // changed proxy instead of reusing a live connection to the server.
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        // Going back to the top first lets the following smooth scroll reach the end again and
        // start another load.
        list(activity).scrollToPosition(0);
        advance(100);
        list(activity).smoothScrollToPosition(10);
        advance(3000);
        // The request_exception_info toast marks the failed load; the proxy stays on port 1 after
        // this method returns.
        waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.request_exception_info)));
        // The ten rows of page one are kept after the failed load.
        assertEquals(10, rows(activity));
        View hint = findText(activity.getWindow().getDecorView(), emptyHint);
        assertFalse(hint != null && hint.isShown());
    }

    @Test
    public void emptyListShowsHintsAndSearchFiltersTexts() throws Exception {
        JSONObject user = signedInUser();
        Activity empty = openMain();
        assertTrue(noData(empty));
        // With no rows, the top search bar stays gone.
        assertEquals(View.GONE, empty.findViewById(R.id.topSearchLy).getVisibility());

        addText(user, "Apple", "red fruit", 2, 0);
        addText(user, "Pear", "green", 2, 0);
        // A second MainActivity is built so that the two new texts load from the start.
        Activity main = openMain();
        waitUntil(() -> rows(main) == 2);
        main.findViewById(R.id.enterSearchT).performClick();
        EditText search = main.findViewById(R.id.txtSearchE);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("fruit");
        // The search is sent through the IME search action, the same path a keyboard uses.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only Apple's content contains "fruit", and neither name does, so one row shows the
        // search also looks at content.
        waitUntil(() -> rows(main) == 1);
        assertTrue(listText(main).contains("Apple"));
        // The first back press closes the search field and restores the full list rather than
        // leaving the screen.
        main.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        waitUntil(() -> rows(main) == 2);
        assertFalse(main.isFinishing());
    }

    @Test
    public void createTextAfterFirstCreateNotice() throws Exception {
        signedInUser();
        Activity main = openMain();
        // The title's right icon opens the create menu dialog.
        main.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(main.getString(R.string.create_text));
        // Choosing create_text brings up a second dialog whose notice mentions 3 texts and 3
        // shares.
        String notice = dialogText();
        assertTrue(notice, notice.contains("create 3 texts") && notice.contains("share 3 times"));
        // Cancelling the notice still leads to the editor, as the next started intent shows.
        clickInDialog(main.getString(R.string.cancel));
        Intent editIntent = nextStarted(main);
        assertEquals(EditTextActivity.class.getName(), editIntent.getComponent().getClassName());

        Activity edit = Robolectric.buildActivity(EditTextActivity.class, editIntent).setup().get();
        // The title field is located by its hint rather than by an id.
        View titleE = findHint(edit.getWindow().getDecorView(), edit.getString(R.string.please_input_title));
        ((EditText) titleE).setText("Speech");
        edit.findViewById(R.id.titleRightImgV).performClick();
        // Saving with a title but no content is refused with the please_input_content toast.
        assertEquals(edit.getString(R.string.please_input_content), toast());
        ((EditText) edit.findViewById(R.id.addContentE)).setText("Say \"Hello\", world\nC:\\notes");
        // The content holds quotes, a comma, a newline and a backslash, which must come back
        // unchanged in the list below.
        edit.findViewById(R.id.titleRightImgV).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Hands the editor's result to the main screen, whose reload then shows the new row.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> rows(main) == 1);
        assertTrue(listText(main).contains("Say \"Hello\", world\nC:\\notes"));
    }

    static View findHint(View root, String hint) {
        // Same search as findText, but matching an EditText's hint instead of its text.
        return find(root, view -> view instanceof EditText && hint.contentEquals(((EditText) view).getHint()));
    }

    @Test
    public void editAndDeleteTextThroughSwipeMenu() throws Exception {
        JSONObject user = signedInUser();
        // The name is longer than the part the editor's title field shows.
        addText(user, "Draft of the opening words", "old words", 2, 0);
        Activity main = openMain();
        waitUntil(() -> rows(main) == 1);
        swipeMenu(main, 0, main.getString(R.string.edit_txt));
        Intent editIntent = nextStarted(main);
        Activity edit = Robolectric.buildActivity(EditTextActivity.class, editIntent).setup().get();
        // an imported file's name can be longer than the title's cap
        assertNotNull(findText(edit.getWindow().getDecorView(), "Draft of the o"));
        EditText content = edit.findViewById(R.id.addContentE);
        // The editor opens with the content saved on the server.
        assertEquals("old words", content.getText().toString());
        content.setText("new words");
        edit.findViewById(R.id.titleRightImgV).performClick();
        waitUntil(edit::isFinishing);
        // A null result intent is enough for the list to reload and show the edited content.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitUntil(() -> listText(main).contains("new words"));

        swipeMenu(main, 0, main.getString(R.string.delete));
        // Delete first asks for confirmation with delete_txt_hint.
        assertTrue(dialogText().contains(main.getString(R.string.delete_txt_hint)));
        clickInDialog(main.getString(R.string.confirm));
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.delete_file) + main.getString(R.string.success)));
        // advance lets the toast and list update run before the test waits for the empty hint.
        advance(1000);
        waitUntil(() -> noData(main));
    }

    @Test
    public void createOpenAndRenameFolder() throws Exception {
        JSONObject user = signedInUser();
        Activity main = openMain();
        main.findViewById(R.id.titleRightImgV).performClick();
        // create_folder leads to NewFolderActivity, whose result is handed back below.
        clickInDialog(main.getString(R.string.create_folder));
        Intent folderIntent = nextStarted(main);
        Activity newFolder = Robolectric.buildActivity(NewFolderActivity.class, folderIntent).setup().get();
        ((EditText) newFolder.findViewById(R.id.folderNameE)).setText("Talks");
        newFolder.findViewById(R.id.titleRightImgV).performClick();
        waitUntil(newFolder::isFinishing);
        shadowOf(main).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(newFolder).getResultIntent());
        // The new folder appears as the only row.
        waitUntil(() -> rows(main) == 1);

        // The folder's id is read back from the server's list so a text can be added inside it.
        JSONObject folder = api("/api/v1/floderOption/floderList", "{\"pageNo\":\"1\",\"pageSize\":\"10\"}", user.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        addText(user, "Inside", "in the folder", 2, folder.getInt("id"));
        // Cancelling search reloads the list, which refreshes the folder's item count.
        main.findViewById(R.id.searchCancelV).performClick();
        // The row shows the count, here 1, followed by content_num_hint.
        waitUntil(() -> listText(main).contains("1" + main.getString(R.string.content_num_hint)));
        // The tap climbs from the name label to the clickable row.
        clickUp(findText(list(main), "Talks"));
        Intent openIntent = nextStarted(main);
        assertEquals(FolderFilesActivity.class.getName(), openIntent.getComponent().getClassName());

        Activity inFolder = Robolectric.buildActivity(FolderFilesActivity.class, openIntent).setup().get();
        waitUntil(() -> rows(inFolder) == 1);
        assertTrue(listText(inFolder).contains("Inside"));
        // The folder screen's title is an editable field, found by its hint, holding the folder
        // name.
        EditText titleE = (EditText) findHint(inFolder.getWindow().getDecorView(), inFolder.getString(R.string.please_input_folder));
        assertEquals("Talks", titleE.getText().toString());
        titleE.setText("Lectures");
        // The rename is saved from the keyboard's done action and confirmed by the toast below.
        titleE.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> ShadowToast.showedToast(inFolder.getString(R.string.save) + inFolder.getString(R.string.Folder)
                + inFolder.getString(R.string.title) + inFolder.getString(R.string.success)));
        inFolder.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(inFolder.getString(R.string.create_text));
        clickInDialog(inFolder.getString(R.string.cancel));
        Intent newText = nextStarted(inFolder);
        assertEquals(EditTextActivity.class.getName(), newText.getComponent().getClassName());
        // Here ParamObj carries the folder id as a string, whereas the intent built in
        // browsePagesOfTenLoadMoreAndRefresh put the folder name under that key.
        assertEquals(String.valueOf(folder.getInt("id")), newText.getStringExtra("ParamObj"));
        // With storage granted, import goes straight to the file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        inFolder.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(inFolder.getString(R.string.import_txt));
        assertEquals(LFilePickerActivity.class.getName(), nextStarted(inFolder).getComponent().getClassName());
        // The server's list shows the new name, so the rename was sent to the server.
        assertEquals("Lectures", api("/api/v1/floderOption/floderList", "{\"pageNo\":\"1\",\"pageSize\":\"10\"}", user.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("fileName"));
    }

    @Test
    public void importTxtFilesFromThePicker() throws Exception {
        signedInUser();
        File dir = Environment.getExternalStorageDirectory();
        // Two .txt files and one .doc are written to external storage; only the two text files
        // should appear in the picker.
        Files.write(new File(dir, "one.txt").toPath(), "first\nsecond".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "two.txt").toPath(), "third".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "skip.doc").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = openMain();
        main.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(main.getString(R.string.import_txt));
        Intent pickIntent = nextStarted(main);
        assertEquals(LFilePickerActivity.class.getName(), pickIntent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(LFilePickerActivity.class, pickIntent).setup().get();
        ListView files = (ListView) find(picker.getWindow().getDecorView(), view -> view instanceof ListView);
        // 2 counts only one.txt and two.txt; skip.doc is not listed.
        assertEquals(2, files.getCount());
        files.setItemChecked(0, true);
        files.setItemChecked(1, true);
        // The confirm button is found by the platform's ok string.
        findText(picker.getWindow().getDecorView(), picker.getString(android.R.string.ok)).performClick();
        // The picker's own result code and intent are passed back to the main screen.
        shadowOf(main).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.import_txt) + main.getString(R.string.success)));
        advance(1000);
        // Each picked file becomes one row, so two files give two rows.
        waitUntil(() -> rows(main) == 2);
        // The newline inside one.txt survives the import.
        assertTrue(listText(main).contains("first\nsecond"));
    }

    @Test
    public void importWithStorageRefusedSendsNothing() throws Exception {
        signedInUser();
        // Both storage permissions start out denied, so import must ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = openMain();
        main.findViewById(R.id.titleRightImgV).performClick();
        clickInDialog(main.getString(R.string.import_txt));
        advance(50);
        // The permission request runs through a fragment tagged XXPermissions. The test answers
        // that fragment directly because Robolectric shows no system dialog.
        Fragment request = main.getFragmentManager().findFragmentByTag("XXPermissions");
        request.onRequestPermissionsResult(0x7A, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows auth_txt_permission_hint.
        assertEquals(main.getString(R.string.auth_txt_permission_hint), toast());
        Intent started = shadowOf(main).getNextStartedActivity();
        // No explicit screen is started: either nothing at all, or an intent without a component.
        assertTrue(started == null || started.getComponent() == null);
    }
}
