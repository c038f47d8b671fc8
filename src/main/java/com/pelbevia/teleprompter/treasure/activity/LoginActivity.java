/*
 * Runs the sign-in screen, which logs a user in with a country code, a mobile number and either a
 * password or an SMS code. Each edit to the three fields reruns isCheckPass(false), which keeps
 * the login button enabled and coloured only while every field passes. Tapping login reruns the
 * check with hints, then posts to the password or code endpoint chosen by isCodeMode. In code mode
 * the number is first posted to the SMS endpoint, and on success a 60 s countdown rewrites the
 * get-code button each second. A successful login stores the returned data, applies its language
 * and replaces this screen with the main one.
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

public class LoginActivity extends BaseLocalActivity {
    private StephenCommonTopTitleView stephenCommonTopTitleView;
    private ImageView showPwdImgV;
    private EditText areaPhoneE;
    private EditText phoneE;
    private EditText codeE;
    private TextView pwdTitleT;
    private TextView getCodeBtn;
    private TextView changeCodeBtn;
    private TextView forgetPwdBtn;
    private QMUIRoundButton loginBtn;
    /**
     * True while codeE masks its text; it starts false, so the password shows as plain text until
     * the eye icon is first tapped.
     */
    private boolean isPwdHide = false;
    /**
     * Decides what codeE holds and which endpoint login uses: false means password login and true
     * means SMS code login; only changeCodeBtn toggles it.
     */
    private boolean isCodeMode = false;
    /**
     * Drives the resend countdown shown on getCodeBtn; it is created in initializeActivityFunction
     * and cancelled on destroy, on a mode switch and from the resend hint.
     */
    private StephenCountDownTimer startCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        // Builds a white title bar with a back icon and injects R.layout.activity_login under it,
        // so the views looked up later come from that layout.
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 60, false, -35);
        stephenCommonTopTitleView.setTitleBgColor(Color.WHITE);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn,
                stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_login,
                true, stephenCommonTopTitleView.getTitleHeightForDp());
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
    }

    @Override
    public void initializeActivityFunction() {
        showPwdImgV = findUiViewToInstantiation(R.id.showPwdImgV);
        areaPhoneE = findUiViewToInstantiation(R.id.areaPhoneE);
        phoneE = findUiViewToInstantiation(R.id.phoneE);
        codeE = findUiViewToInstantiation(R.id.codeE);
        pwdTitleT = findUiViewToInstantiation(R.id.pwdTitleT);
        getCodeBtn = findUiViewToInstantiation(R.id.getCodeBtn);
        changeCodeBtn = findUiViewToInstantiation(R.id.changeCodeBtn);
        forgetPwdBtn = findUiViewToInstantiation(R.id.forgetPwdBtn);
        loginBtn = findUiViewToInstantiation(R.id.loginBtn);
        // Taps on these views and on the two ids below all reach onViewClick.
        setUiViewClickListener(new View[]{showPwdImgV, changeCodeBtn, getCodeBtn, forgetPwdBtn});
        setUiViewClickListener(new int[]{R.id.loginBtn, R.id.goRegBtn});
        setEditTextFocus(phoneE);
        // Each of the three watchers reruns the silent check on every edit, so the login button
        // state follows the current input.
        areaPhoneE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        });
        phoneE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        });
        codeE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCheckPass(false);
            }
        });
        // These callbacks only rewrite getCodeBtn's label; the SMS is sent in onViewClick, and the
        // timer starts only after that request succeeds.
        startCountDownTimer = new StephenCountDownTimer(activity, new StephenCountDownTimer.CountDownTimerListener(){
            @Override
            public void countDownTimerStart(){
                getCodeBtn.setText("00" + getString(R.string.sms_ms_reget));
                StephenToolUtils.showShortHintInfo(activity, getString(R.string.sms_send_success));
            }

            @Override
            public void countDownTimerTick(long millisUntilFinished) {
                // Seconds are truncated, not rounded: 9400 ms left gives 9.4, which is cast to 9
                // and shown as "09" plus the resend text; values of 10 or more get no leading
                // zero.
                long second = (int)(millisUntilFinished/1000f);
                getCodeBtn.setText((second<10?"0":"")+second + getString(R.string.sms_ms_reget));
            }

            @Override
            public void countDownTimerFinish() {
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
        // The watchers fire only on change, so the button state is set once here for the initial
        // field contents.
        isCheckPass(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer write to getCodeBtn once the screen is
        // gone.
        startCountDownTimer.cancelCountDownTimer();
    }

    /**
     * Checks all three fields without returning early, so with isHint true every failing field
     * shows its own hint in turn. With isHint false no hint is shown, and the login button's
     * enabled state and colour are updated instead. Returns true only if all three pass.
     */
    private boolean isCheckPass(boolean isHint) {
        boolean isPass = true;
        if (TextUtils.isEmpty(areaPhoneE.getText().toString())) {
            if (isHint)
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_city_code_hint));
            isPass = false;
        }
        // An empty number fails, and so does one that ValidateUtil.isPhone rejects.
        if (TextUtils.isEmpty(phoneE.getText().toString()) || !ValidateUtil.isPhone(phoneE.getText().toString())) {
            if (isHint)
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
            isPass = false;
        }
        if (TextUtils.isEmpty(codeE.getText().toString())) {
            // The same field holds either the SMS code or the password, so the hint text follows
            // isCodeMode.
            if (isHint)
                StephenToolUtils.showShortHintInfo(this,
                        isCodeMode ? getString(R.string.input_valid_code_hint) : getString(R.string.input_pass_word_hint));
            isPass = false;
        }
        // The button is only updated on silent checks, and only when its background exists, since
        // setBgData is called on that background.
        if (!isHint && loginBtn.getBg() != null) {
            loginBtn.setEnabled(isPass);
            loginBtn.getBg().setBgData(ResourcesCompat.getColorStateList(getResources(), isPass ? R.color.main_button_selector : R.color.main_button_disable, null));
        }
        return isPass;
    }

    @Override
    protected void onViewClick(View v, int id) {
        super.onViewClick(v, id);
        switch (id) {
            case R.id.showPwdImgV:
                // The first tap sets isPwdHide true, which shows the closed-eye icon and masks
                // codeE with PasswordTransformationMethod; the next tap shows the text again.
                isPwdHide = !isPwdHide;
                showPwdImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        isPwdHide ? R.drawable.icon_eyes_close : R.drawable.icon_eyes_open, null));
                codeE.setTransformationMethod(isPwdHide ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.changeCodeBtn:
                // Switching mode stops any running countdown and swaps the visible controls and
                // labels. In code mode the get-code button replaces the eye icon, and the
                // forgot-password button becomes the no-code button.
                isCodeMode = !isCodeMode;
                startCountDownTimer.cancelCountDownTimer();
                showPwdImgV.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
                getCodeBtn.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
                pwdTitleT.setText(isCodeMode ? getString(R.string.validate_code) : getString(R.string.pwd_code));
                changeCodeBtn.setText(isCodeMode ? getString(R.string.account_pwd_login) : getString(R.string.valid_code_login));
                forgetPwdBtn.setText(isCodeMode ? getString(R.string.not_get_code) : getString(R.string.forgot_pwd));
                break;
            case R.id.getCodeBtn:
                // The number is checked locally first; the 60 s countdown with 1 s ticks starts
                // only inside requestCallOk.
                if (!TextUtils.isEmpty(phoneE.getText().toString()) && ValidateUtil.isPhone(phoneE.getText().toString())) {
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/sendsms", "mobile",
                            phoneE.getText().toString(), new ApiOnMyRequestListener() {
                                @Override
                                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                    super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                    startCountDownTimer.startCountDownTimer(60 * 1000, 1000);
                                }
                            });
                } else {
                    StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
                }
                break;
            case R.id.forgetPwdBtn:
                if (isCodeMode) {//click resend code
                    startCountDownTimer.cancelCountDownTimer();
                    StephenToolUtils.showLongHintInfo(this, getString(R.string.click_resend_code));
                } else {//goto forget pwd ui
                    StephenToolUtils.startActivityNoFinish(activity, ForgetPwdActivity.class);
                }
                break;
            case R.id.loginBtn:
                // isCheckPass(true) shows a hint for each failing field, and the request is built
                // only if all pass. The secret goes under "mobileCode" or "password", and the path
                // ends in /verificationCodeLogin or /login; isCodeMode picks both.
                if (isCheckPass(true)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("countryCode", areaPhoneE.getText().toString());
                    param.put("mobile", phoneE.getText().toString());
                    param.put(isCodeMode ? "mobileCode" : "password", codeE.getText().toString());
                    ApiRequestTool.getInstance().postJson(activity, true,
                            "/api/v1/client" + (isCodeMode ? "/verificationCodeLogin" : "/login"), param,
                            new ApiOnMyRequestListener() {
                                @Override
                                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                    super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                    StephenToolUtils.showShortHintInfo(activity, getString(R.string.login) + getString(R.string.success));
                                    // The data object is saved as a string under "saveUserInfo"
                                    // and parsed for language only when it is present; the move to
                                    // MainActivity, which finishes this screen, happens either
                                    // way.
                                    if (dataJsonObj != null) {
                                        SharedUtil.putString(activity, "saveUserInfo", dataJsonObj.toString());
                                        StephenUtil.parseLoginInfoSetLanguage(dataJsonObj.toString());
                                    }
                                    StephenToolUtils.startActivityAndFinish(activity, MainActivity.class);
                                }
                            });
                }
                break;
            case R.id.goRegBtn:
                StephenToolUtils.startActivityNoFinish(activity, RegisterActivity.class);
                break;
            default:
                break;
        }
    }
}
