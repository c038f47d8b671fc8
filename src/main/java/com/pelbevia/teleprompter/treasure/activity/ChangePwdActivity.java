/*
 * Sets a new password through "/api/v1/client/forgetPassword" using the phone number, SMS code and
 * country code passed in by the previous screen. If any of the three intent extras is missing, a
 * dialog sends the user back. Text watchers on both password fields keep the confirm button's
 * enabled state in step with isCheckPass. Two eye icons switch each field between masked and plain
 * text. On success the saved user info is removed and the app restarts at SplashActivity with the
 * back stack cleared.
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.SplashActivity;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.MyTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置密码界面
 */
public class ChangePwdActivity extends BaseLocalActivity {

    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private EditText pwdE, pwd2E;
    private TextView getCodeBtn, phoneHintT;
    private QMUIRoundButton sureBtn;
    private ImageView showPwdImgV, show2PwdImgV;

    /**
     * Filled from the "ParamBase", "ParamObj" and "ParamObj1" extras and sent unchanged in the
     * request; this screen never edits them.
     */
    private String phoneNum = null, phoneCode = null, areaPhone = null;

    /**
     * Both start false, so the first tap on an eye icon sets its flag to true and masks that
     * field.
     */
    private boolean isPwdHide = false, is2PwdHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 60, false, -35);
        stephenCommonTopTitleView.setTitleBgColor(Color.WHITE);
        // 设置左侧按键配置
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_change_pwd, true, stephenCommonTopTitleView.getTitleHeightForDp());
        //设置默认返回键监听
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
    }

    @Override
    public void initializeActivityFunction() {
        pwdE = findUiViewToInstantiation(R.id.pwdE);
        pwd2E = findUiViewToInstantiation(R.id.pwd2E);
        showPwdImgV = findUiViewToInstantiation(R.id.showPwdImgV);
        show2PwdImgV = findUiViewToInstantiation(R.id.show2PwdImgV);
        getCodeBtn = findUiViewToInstantiation(R.id.getCodeBtn);
        phoneHintT = findUiViewToInstantiation(R.id.phoneHintT);
        sureBtn = findUiViewToInstantiation(R.id.sureBtn);

        setUiViewClickListener(new View[]{showPwdImgV, show2PwdImgV, getCodeBtn});
        setUiViewClickListener(new int[]{R.id.sureBtn});

        // Either password field changing re-runs the silent check, which also re-tests whether the
        // two entries match.
        pwdE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        });
        pwd2E.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        });
    }

    @Override
    public void getActivityContentData(Object... objects) {
        phoneNum = getCurIntent().getStringExtra("ParamBase");
        phoneCode = getCurIntent().getStringExtra("ParamObj");
        areaPhone = getCurIntent().getStringExtra("ParamObj1");
        // The request needs all three values, so the dialog's only action is to go back.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(phoneCode)
                || TextUtils.isEmpty(areaPhone)) {
            StephenToolUtils.showHintInfoDialog(activity, getString(R.string.update_pwd_param_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToPrevActivity();
                }
            });
        }
        // The masked number is shown whenever a phone number is present, even if the dialog above
        // was raised for another missing value.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneHintT.setText(getString(R.string.set_pwd_mobile) + StephenToolUtils.mobileEncrypt(phoneNum));
        }
    }

    /**
     * Runs all three checks so each failure can show its hint. Silent mode only recolours and
     * enables or disables the confirm button. Two empty fields are equal but still fail on the
     * emptiness checks.
     */
    private boolean isCheckPass(boolean isHint) {
        boolean flag = true;
        if (TextUtils.isEmpty(pwdE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_pass_word_hint));
            }
            flag = false;
        }
        if (TextUtils.isEmpty(pwd2E.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_pwd_again_hint));
            }
            flag = false;
        }
        // Compares the exact strings, so a trailing space in one field makes the entries differ.
        if (!pwdE.getText().toString().equals(pwd2E.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_pwd_error_hint));
            }
            flag = false;
        }
        // Only silent calls from the watchers change the button, and only when it has a background
        // to recolour.
        if (!isHint && sureBtn.getBg() != null) {
            sureBtn.setEnabled(flag);
            sureBtn.getBg().setBgData(ResourcesCompat.getColorStateList(getResources(),
                    flag ? R.color.main_button_selector : R.color.main_button_disable, null));
        }
        return flag;
    }

    @Override
    protected void onViewClick(View view, int id) {
        super.onViewClick(view, id);
        switch (id) {
            // Both eye handlers use the same mapping, just written the other way round: hidden
            // shows the closed-eye icon and PasswordTransformationMethod, visible shows the open
            // eye and HideReturnsTransformationMethod.
            case R.id.show2PwdImgV:
                is2PwdHide = !is2PwdHide;
                show2PwdImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        !is2PwdHide ? R.drawable.icon_eyes_open : R.drawable.icon_eyes_close, null));
                pwd2E.setTransformationMethod(is2PwdHide ? PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.showPwdImgV:
                isPwdHide = !isPwdHide;
                showPwdImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        isPwdHide ? R.drawable.icon_eyes_close : R.drawable.icon_eyes_open, null));
                pwdE.setTransformationMethod(isPwdHide ? PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.sureBtn:
                // Re-checked with hints on, so a tap on an invalid form explains which rule
                // failed.
                if (isCheckPass(true)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", phoneNum);
                    map.put("countryCode", areaPhone);
                    map.put("mobileCode", phoneCode);
                    // The check above guarantees both fields match, so sending the second field's
                    // text equals sending the first's.
                    map.put("password", pwd2E.getText().toString());
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/forgetPassword", map, new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            StephenToolUtils.showHintInfoDialog(activity, getString(R.string.update_pwd_success), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The old session data is removed before restarting at the
                                    // splash screen, so the user must sign in with the new
                                    // password.
                                    SharedUtil.remove(activity, "saveUserInfo");
                                    StephenToolUtils.startActivityAndClearTopFinish(activity, SplashActivity.class, null);
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

}
