/*
 * Registration screen where the user enters a country code, mobile number, SMS code and password,
 * then posts them to the register endpoint. mainInitMethod from the base class runs
 * setActivityContentView, initializeActivityFunction and getActivityContentData in that order, so
 * views are looked up only after the title bar has installed the layout. One text watcher on all
 * four fields reruns isCheckPass(false), so the register button's enabled state and color follow
 * the input; a press reruns it with hints. The get-code button sends an SMS request and, on
 * success, starts a 60-second countdown that rewrites its label. A successful registration stores
 * the returned data and opens MainActivity.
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
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenCountDownTimer;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.MyTextWatcher;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;
import com.pelbevia.teleprompter.treasure.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册新账号界面: 区号、手机号、短信验证码和密码
 */
public class RegisterActivity extends BaseLocalActivity {

    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private EditText areaPhoneE, phoneE, codeE, pwdE;
    private TextView getCodeBtn;
    private ImageView showPwdImgV;
    private QMUIRoundButton regBtn;
    /**
     * Rewrites the get-code label once an SMS has been sent, and is cancelled in onDestroy.
     */
    private StephenCountDownTimer startCountDownTimer;
    /**
     * Records which eye icon and transformation the last toggle applied; the first tap sets it to
     * true and masks the password.
     */
    private boolean isPwdHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        // A 60dp bar in non-overlay mode; rowOffsetDp is read only in overlay mode, so the -35 has
        // no effect here.
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 60, false, -35);
        stephenCommonTopTitleView.setTitleBgColor(Color.WHITE);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        // Inflates activity_register with the title height as its top margin, so the form starts
        // just under the 60dp bar; the view lookups in initializeActivityFunction depend on this
        // having run.
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_register, true, stephenCommonTopTitleView.getTitleHeightForDp());
        // A tap on the left icon goes through onBackPressed, so it follows the same back-key rules
        // as the hardware key.
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
    }

    @Override
    public void initializeActivityFunction() {
        areaPhoneE = findUiViewToInstantiation(R.id.areaPhoneE);
        phoneE = findUiViewToInstantiation(R.id.phoneE);
        codeE = findUiViewToInstantiation(R.id.codeE);
        pwdE = findUiViewToInstantiation(R.id.pwdE);
        getCodeBtn = findUiViewToInstantiation(R.id.getCodeBtn);
        showPwdImgV = findUiViewToInstantiation(R.id.showPwdImgV);
        regBtn = findUiViewToInstantiation(R.id.regBtn);
        // getCodeBtn and showPwdImgV are bound by view and regBtn by id; all three clicks arrive
        // in onViewClick.
        setUiViewClickListener(new View[]{getCodeBtn, showPwdImgV});
        setUiViewClickListener(new int[]{R.id.regBtn});
        setEditTextFocus(phoneE);
        // 每次输入都静默检查, 注册按钮的可用状态和颜色跟随输入
        MyTextWatcher checkWatcher = new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        };
        // The one watcher is shared by all four fields, so a change in any of them rechecks all
        // four.
        areaPhoneE.addTextChangedListener(checkWatcher);
        phoneE.addTextChangedListener(checkWatcher);
        codeE.addTextChangedListener(checkWatcher);
        pwdE.addTextChangedListener(checkWatcher);
        startCountDownTimer = new StephenCountDownTimer(activity, new StephenCountDownTimer.CountDownTimerListener() {
            @Override
            public void countDownTimerStart() {
                // Shown as soon as the countdown starts, before the first tick, together with the
                // sent-successfully toast.
                getCodeBtn.setText("00" + getString(R.string.sms_ms_reget));
                StephenToolUtils.showShortHintInfo(activity, getString(R.string.sms_send_success));
            }

            @Override
            public void countDownTimerTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 59,400 ms gives 59. Values under 10 get a leading
                // zero, so 5,000 ms shows as 05.
                long second = (int) (millisUntilFinished / 1000f);
                getCodeBtn.setText((second < 10 ? "0" : "") + second + getString(R.string.sms_ms_reget));
            }

            @Override
            public void countDownTimerFinish() {
                // Both a normal finish and a cancel restore the get-code label.
                getCodeBtn.setText(getString(R.string.sms_get_code));
            }

            @Override
            public void countDownTimerCancel() {
                getCodeBtn.setText(getString(R.string.sms_get_code));
            }
        });
    }

    @Override
    public void getActivityContentData(Object... params) {
        // Sets the register button's first state from whatever the fields hold when the screen
        // opens.
        isCheckPass(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startCountDownTimer.cancelCountDownTimer();
    }

    /** 与登录、绑定页相同的检查; isHint 为 true 时只提示, 为 false 时只改按钮状态 */
    private boolean isCheckPass(boolean isHint) {
        // Every check runs even after one fails. With isHint true, each failing field shows its
        // own toast, in this order: country code, phone, code, password.
        boolean isPass = true;
        if (TextUtils.isEmpty(areaPhoneE.getText().toString())) {
            if (isHint) StephenToolUtils.showShortHintInfo(this, getString(R.string.input_city_code_hint));
            isPass = false;
        }
        // The phone must be non-empty and also pass ValidateUtil.isPhone.
        if (TextUtils.isEmpty(phoneE.getText().toString()) || !ValidateUtil.isPhone(phoneE.getText().toString())) {
            if (isHint) StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
            isPass = false;
        }
        if (TextUtils.isEmpty(codeE.getText().toString())) {
            if (isHint) StephenToolUtils.showShortHintInfo(this, getString(R.string.input_valid_code_hint));
            isPass = false;
        }
        if (TextUtils.isEmpty(pwdE.getText().toString())) {
            if (isHint) StephenToolUtils.showShortHintInfo(this, getString(R.string.input_pass_word_hint));
            isPass = false;
        }
        // Only silent mode restyles the button, and it is skipped while getBg() returns null.
        if (!isHint && regBtn.getBg() != null) {
            regBtn.setEnabled(isPass);
            // The enabled selector is used when all checks pass and the disabled color otherwise.
            regBtn.getBg().setBgData(ResourcesCompat.getColorStateList(getResources(), isPass ? R.color.main_button_selector : R.color.main_button_disable, null));
        }
        return isPass;
    }

    @Override
    protected void onViewClick(View view, int id) {
        super.onViewClick(view, id);
        switch (id) {
            case R.id.showPwdImgV:
                isPwdHide = !isPwdHide;
                // The closed-eye icon goes with the masked state and the open eye with plain text.
                showPwdImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        isPwdHide ? R.drawable.icon_eyes_close : R.drawable.icon_eyes_open, null));
                // PasswordTransformationMethod masks the characters;
                // HideReturnsTransformationMethod shows them.
                pwdE.setTransformationMethod(isPwdHide ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.getCodeBtn:
                // Only the phone is checked before sending; the country code is not part of the
                // SMS request.
                if (!TextUtils.isEmpty(phoneE.getText().toString()) && ValidateUtil.isPhone(phoneE.getText().toString())) {
                    // Posts mobile as the single field. The countdown starts only in the success
                    // callback, so a failed send leaves the label unchanged.
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/sendsms", "mobile", phoneE.getText().toString(), new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            // Sixty seconds, with one tick each second.
                            startCountDownTimer.startCountDownTimer(60 * 1000, 1000);
                        }
                    });
                } else {
                    StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
                }
                break;
            case R.id.regBtn:
                // Passing true shows a toast for each failing field; the request is sent only when
                // every check passes.
                if (isCheckPass(true)) {
                    // The values are sent exactly as typed, without trimming.
                    Map<String, String> param = new HashMap<>();
                    param.put("countryCode", areaPhoneE.getText().toString());
                    param.put("mobile", phoneE.getText().toString());
                    param.put("mobileCode", codeE.getText().toString());
                    param.put("password", pwdE.getText().toString());
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/register", param, new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            StephenToolUtils.showShortHintInfo(activity, getString(R.string.register_success));
                            // The user data is saved under saveUserInfo, and its language applied,
                            // only when the response carries a data object. MainActivity opens
                            // either way.
                            if (dataJsonObj != null) {
                                SharedUtil.putString(activity, "saveUserInfo", dataJsonObj.toString());
                                StephenUtil.parseLoginInfoSetLanguage(dataJsonObj.toString());
                            }
                            // Finishes this screen, so back from MainActivity does not return to
                            // the form.
                            StephenToolUtils.startActivityAndFinish(activity, MainActivity.class);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
