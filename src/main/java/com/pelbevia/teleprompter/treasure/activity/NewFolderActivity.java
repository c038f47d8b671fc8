/*
 * Lets the user create a folder or rename an existing one, depending on whether a MainData arrived
 * under the "ParamBase" extra. setActivityContentView reads that extra, titles the screen Create
 * or Edit, and makes the title bar's right tick icon post the name to /updateFile or /saveFile.
 * getActivityContentData prefills the name in edit mode. When the response parses as a ResBoolBean
 * with true data, the screen sets RESULT_OK and returns to the previous screen. In create mode the
 * result intent carries the new folder name under "ParamBase".
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class NewFolderActivity extends BaseLocalActivity {
    private StephenCommonTopTitleView stephenCommonTopTitleView;
    /**
     * Null means create mode and non-null means edit mode; every branch on this screen depends on
     * it.
     */
    private MainData editMainData;
    private EditText folderNameE;
    private ImageView clearInputV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        // Any failure while reading or casting the extra is swallowed, which leaves editMainData
        // null so the screen falls back to create mode.
        try {
            editMainData = (MainData) getCurIntent().getSerializableExtra("ParamBase");
        } catch (Exception e) {
        }
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 80, false, -35);
        stephenCommonTopTitleView.setParentFrameBgColorHex("#F6F6F6");
        stephenCommonTopTitleView.setTitleBgColor(Color.parseColor("#f6f6f6"));
        stephenCommonTopTitleView.setTitleBgDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_top_title2_bg, null));
        stephenCommonTopTitleView.setTitleCenterText((editMainData == null ? getString(R.string.create) :
                getString(R.string.edit)) + getString(R.string.Folder), 20, "#ffffff", false);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        stephenCommonTopTitleView.setTitleRightIcon(R.drawable.icon_right_ok, stephenCommonTopTitleView.getTitleRightLp(20, 20, 10));
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_new_folder, true, 80);
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
        // The handler reads folderNameE, which is assigned in initializeActivityFunction; it is
        // only used when the tick is tapped, so that lookup must happen before any tap.
        stephenCommonTopTitleView.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is rejected; a name made only of spaces passes this check and
                // is sent as typed.
                if (TextUtils.isEmpty(folderNameE.getText().toString())) {
                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.please_input_folder));
                } else {
                    Map<String, String> param = new HashMap<>();
                    // Edit mode sends the folder's id, option 2, the new name and the user id to
                    // /updateFile.
                    if (editMainData != null) {
                        param.put("id", String.valueOf(editMainData.getId()));
                        param.put("option", String.valueOf(2));
                        param.put("fileName", folderNameE.getText().toString());
                        param.put("userId", loginUserData.getId());
                        ApiRequestTool.getInstance().postJson(activity, true, "/updateFile", param, true,
                                new ApiOnMyRequestListener() {
                                    @Override
                                    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                        super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                        // Success depends on the body's boolean data, not only on
                                        // this callback firing: a null parse or false data shows
                                        // the retry hint and keeps the screen open.
                                        ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson, ResBoolBean.class);
                                        if (resBoolBean != null && resBoolBean.isData()) {
                                            StephenToolUtils.showShortHintInfo(activity, getString(R.string.edit) + getString(R.string.Folder) + getString(R.string.success));
                                            // The edit result carries no intent data, so the
                                            // caller only learns that something changed.
                                            setResult(RESULT_OK, null);
                                            backToPrevActivity();
                                        } else {
                                            StephenToolUtils.showShortHintInfo(activity, getString(R.string.edit) + getString(R.string.Folder) + getString(R.string.fail_retry));
                                        }
                                    }
                                });
                    } else {
                        // Create mode sends floderId 0, floderType 1, the typed name and the user
                        // id to /saveFile.
                        param.put("floderId", String.valueOf(0));
                        param.put("fileName", folderNameE.getText().toString());
                        param.put("floderType", String.valueOf(1));
                        param.put("userId", loginUserData.getId());
                        ApiRequestTool.getInstance().postJson(activity, true, "/saveFile", param, true,
                                new ApiOnMyRequestListener() {
                                    @Override
                                    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                        super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                        ResBoolBean resBoolBean = JsonUtil.fromJson(responseJson, ResBoolBean.class);
                                        if (resBoolBean != null && resBoolBean.isData()) {
                                            StephenToolUtils.showShortHintInfo(activity, getString(R.string.create) + getString(R.string.Folder) + getString(R.string.success));
                                            Intent intent = new Intent();
                                            // The name is read from the field again when the
                                            // response arrives, so the result holds whatever the
                                            // field contains at that moment.
                                            intent.putExtra("ParamBase", folderNameE.getText().toString());
                                            setResult(RESULT_OK, intent);
                                            backToPrevActivity();
                                        } else {
                                            StephenToolUtils.showShortHintInfo(activity, getString(R.string.create) + getString(R.string.Folder) + getString(R.string.fail_retry));
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void initializeActivityFunction() {
        folderNameE = findUiViewToInstantiation(R.id.folderNameE);
        clearInputV = findUiViewToInstantiation(R.id.clearInputV);
        setUiViewClickListener(new View[]{clearInputV});
    }

    @Override
    public void getActivityContentData(Object... params) {
        if (editMainData != null) {
            folderNameE.setText(editMainData.getTitle());
            // Puts the cursor after the prefilled title; for example, a 6-character title places
            // it at index 6.
            folderNameE.setSelection(editMainData.getTitle().length());
        }
        // The save handler later reads loginUserData.getId() for the userId parameter.
        initLoginUserInfoBean(true);
    }

    @Override
    protected void onViewClick(View v, int viewId) {
        super.onViewClick(v, viewId);
        switch (viewId) {
            case R.id.clearInputV:
                // Clears the field; the empty name then blocks saving until something is typed.
                folderNameE.setText("");
                break;
            default:
                break;
        }
    }

}
