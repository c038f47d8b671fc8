/*
 * Lets the user write a new text or edit an existing one, as a title plus a body, and saves it to
 * the server. A MainData passed under "ParamBase" switches the screen to edit mode: both fields
 * are prefilled and the save posts to "/updateFile". Without it, the text is created through
 * "/saveFile" in the folder given by "ParamObj". The title field sits in the custom top bar, while
 * the body field comes from the inflated layout. Both the back and confirm buttons in the title
 * bar lead to backAndReturnInput, which closes the screen only after the server reports success.
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.MainData;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResBoolBean;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class EditTextActivity extends BaseLocalActivity {

    /**
     * Keys for the result Intent extras. Only the create path sets them; the update path returns
     * RESULT_OK with no Intent.
     */
    public static final String ResultTitle = "ResultTitle", ResultContent = "ResultContent";

    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private EditText addContentE;
    private MainData editMainData;
    /**
     * Folder id taken from the "ParamObj" extra. It stays null when the extra is absent, and the
     * create request then sends "0" in its place.
     */
    private String folderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        // Each extra is read in its own try block, so a missing or wrongly typed extra leaves its
        // field null instead of aborting setup. A null editMainData means create mode.
        try {
            editMainData = (MainData) getCurIntent().getSerializableExtra("ParamBase");
        } catch (Exception ignored) {
        }

        try {
            folderId = getCurIntent().getStringExtra("ParamObj");
        } catch (Exception ignored) {
        }
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 80, false, -35);
        stephenCommonTopTitleView.setParentFrameBgColorHex("#F6F6F6");
        stephenCommonTopTitleView.setTitleBgColor(Color.parseColor("#f6f6f6"));
        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_top_title2_bg, null));
        final EditText titleE = new EditText(this);
        titleE.setHint(getString(R.string.please_input_title));
        titleE.setGravity(Gravity.TOP);
        titleE.setSingleLine();
        titleE.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        titleE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.qmui_config_color_transparent, null));
        titleE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String txt = titleE.getText().toString();
                // Caps the title at 14 characters. When the text reaches 15 characters, for
                // example by typing a 15th, it is cut back to the first 14, the caret moves to the
                // end and a hint is shown. The setText call re-enters this watcher, but the
                // 14-character text fails the check, so it does not recurse.
                if (!TextUtils.isEmpty(txt) && txt.length() >= 15) {
                    titleE.setText(txt.substring(0, 14));
                    titleE.setSelection(titleE.getText().toString().length());
                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.title_not_exceed_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The prefill runs after the watcher is attached, so an existing title of 15 or more
        // characters is truncated to 14 in the same way.
        if (editMainData != null) {
            titleE.setText(editMainData.getTitle());
            titleE.setSelection(titleE.getText().length());
        }
        stephenCommonTopTitleView.setTitleCenterView(titleE, stephenCommonTopTitleView.getTitleCenterLp(WRAP_CONTENT, 45, MATCH_PARENT));
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        stephenCommonTopTitleView.setTitleRightIcon(R.drawable.icon_right_ok, stephenCommonTopTitleView.getTitleRightLp(20, 20, 10));
        //init
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_edit_text, true, 80);

        stephenCommonTopTitleView.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save-or-exit sheet appears only when both title and body are non-empty. If
                // either is empty, back exits at once and discards whatever was typed.
                if ((!TextUtils.isEmpty(titleE.getText().toString())) && (!TextUtils.isEmpty(addContentE.getText().toString()))) {
                    new QMUIBottomSheet.BottomListSheetBuilder(activity)
                            .addItem(getString(R.string.save_exit))
                            .addItem(getString(R.string.exit))
                            .addItem(getString(R.string.cancel))
                            .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                @Override
                                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                    dialog.dismiss();
                                    // Sheet positions follow the addItem order. 0 is save and
                                    // exit, which goes through the server and may stay open on
                                    // failure. 1 exits without saving. 2 is Cancel, which only
                                    // dismisses the sheet.
                                    switch (position) {
                                        case 0:
                                            backAndReturnInput(titleE);
                                            break;
                                        case 1:
                                            backToPrevActivity();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).build().show();
                } else {
                    backToPrevActivity();
                }
            }
        });
        stephenCommonTopTitleView.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the title first and then the body, showing one hint at a time. It
                // saves only when both are non-empty.
                if (TextUtils.isEmpty(titleE.getText().toString())) {
                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.please_input_title));
                } else if (TextUtils.isEmpty(addContentE.getText().toString())) {
                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.please_input_content));
                } else {
                    backAndReturnInput(titleE);
                }
            }
        });
    }

    @Override
    public void initializeActivityFunction() {
        // addContentE is assigned here. getActivityContentData and both title-bar listeners
        // dereference it, so they depend on this lookup having run.
        addContentE = findUiViewToInstantiation(R.id.addContentE);
    }

    @Override
    public void getActivityContentData(Object... args) {
        if (null != editMainData) {
            addContentE.setText(editMainData.getContent());
        }
        initLoginUserInfoBean(true);
    }

    /**
     * Builds the request from the current field contents and picks update when editMainData
     * exists, create otherwise. In both branches a response that fails to parse or has a false
     * data flag shows a retry hint and keeps the screen open with the input intact.
     */
    private void backAndReturnInput(EditText titleE) {
        Map<String, String> paramMap = new HashMap<>();
        if (editMainData != null) {
            // update
            paramMap.put("id", String.valueOf(editMainData.getId()));
            paramMap.put("option", String.valueOf(2));
            paramMap.put("fileName", titleE.getText().toString());
            // Newlines are replaced with the literal marker "===>NextLine<===" before sending, so
            // a body "a\nb" goes out as "a===>NextLine<===b". The create branch encodes the body
            // the same way.
            paramMap.put("fileContentext", addContentE.getText().toString().replaceAll("\n", "===>NextLine<==="));
            paramMap.put("userId", loginUserData.getId());
            ApiRequestTool.getInstance().postJson(activity, true, "/updateFile", paramMap, true, new ApiOnMyRequestListener() {
                @Override
                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                    super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                    ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson, ResBoolBean.class);
                    if (resBoolBean != null && resBoolBean.isData()) {
                        StephenToolUtils.showShortHintInfo(activity, getString(R.string.edit_txt) + " " + getString(R.string.success));
                        // The update path sets no result data, so a caller must not expect
                        // ResultTitle or ResultContent after an edit.
                        setResult(Activity.RESULT_OK, null);
                        backToPrevActivity();
                    } else {
                        StephenToolUtils.showShortHintInfo(activity, getString(R.string.edit_txt) + " " + getString(R.string.fail_retry));
                    }
                }
            });
        } else {
            // add
            paramMap.put("floderId", TextUtils.isEmpty(folderId) ? String.valueOf(0) : folderId);
            paramMap.put("fileName", titleE.getText().toString());
            paramMap.put("fileContentext", addContentE.getText().toString().replaceAll("\n", "===>NextLine<==="));
            paramMap.put("floderType", String.valueOf(2));
            paramMap.put("userId", loginUserData.getId());
            ApiRequestTool.getInstance().postJson(activity, true, "/saveFile", paramMap, true, new ApiOnMyRequestListener() {
                @Override
                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                    super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                    ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson, ResBoolBean.class);
                    if (resBoolBean != null && resBoolBean.isData()) {
                        // editMainData is null whenever this branch runs, so the message uses the
                        // create wording.
                        StephenToolUtils.showShortHintInfo(activity, (editMainData != null ? getString(R.string.edit_txt) : getString(R.string.create_text)) + " " + getString(R.string.success));
                        Intent intent = new Intent();
                        // The result carries the body as typed, with real newlines, not the
                        // marker-encoded form sent to the server.
                        intent.putExtra(ResultTitle, titleE.getText().toString());
                        intent.putExtra(ResultContent, addContentE.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        backToPrevActivity();
                    } else {
                        StephenToolUtils.showShortHintInfo(activity, (editMainData != null ? getString(R.string.edit_txt) : getString(R.string.create_text)) + " " + getString(R.string.fail_retry));
                    }
                }
            });
        }
    }

    /**
     * Only defers to the base class; the title-bar buttons use their own listeners registered in
     * setActivityContentView.
     */
    @Override
    protected void onViewClick(View view, int viewId) {
        super.onViewClick(view, viewId);
    }
}
