/*
 * Collects an area code, phone number and SMS code for password recovery, then hands them to
 * ChangePwdActivity. Every edit in the three fields reruns isCheckPass silently, which enables or
 * greys out the confirm button. Pressing confirm reruns the check with hints and, if it passes,
 * starts ChangePwdActivity with the three values in a Bundle. The get-code button sends the phone
 * number to the SMS endpoint. On a successful response it starts a 60-second countdown that
 * relabels the button each second and restores its text on finish or cancel; onDestroy cancels the
 * countdown.
 */
package com.pelbevia.teleprompter.treasure.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenCountDownTimer;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.MyTextWatcher;
import com.pelbevia.teleprompter.treasure.utils.ValidateUtil;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseLocalActivity {

    private StephenCommonTopTitleView stephenCommonTopTitleView;

    private TextView getCodeBtn;
    private EditText phoneE, areaPhoneE, codeE;
    private QMUIRoundButton sureBtn;

    /**
     * Countdown started from the SMS request callback and cancelled in onDestroy; its listener
     * owns the get-code button label.
     */
    private StephenCountDownTimer startCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    public void setActivityContentView() {
        //init
        stephenCommonTopTitleView = new StephenCommonTopTitleView(activity, 60, false, -35);
        stephenCommonTopTitleView.setTitleBgColor(Color.WHITE);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView.getTitleLeftLp(10, 20, 10));
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_forget_pwd, true, stephenCommonTopTitleView.getTitleHeightForDp());

        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
    }

    @Override
    public void initializeActivityFunction() {
        getCodeBtn = findUiViewToInstantiation(R.id.getCodeBtn);
        areaPhoneE = findUiViewToInstantiation(R.id.areaPhoneE);
        phoneE = findUiViewToInstantiation(R.id.phoneE);
        codeE = findUiViewToInstantiation(R.id.codeE);
        sureBtn = findUiViewToInstantiation(R.id.sureBtn);
        setUiViewClickListener(R.id.sureBtn);
        setUiViewClickListener(getCodeBtn);
        setEditTextFocus(phoneE);
        areaPhoneE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                isCheckPass(false);
            }
        });
        phoneE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                isCheckPass(false);
            }
        });
        codeE.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                isCheckPass(false);
            }
        });

        startCountDownTimer = new StephenCountDownTimer(activity, new StephenCountDownTimer.CountDownTimerListener() {
            @Override
            public void countDownTimerStart() {
                getCodeBtn.setText(("00" + getString(R.string.sms_ms_reget)));
                //状态显示
                StephenToolUtils.showShortHintInfo(activity, getString(R.string.sms_send_success));
            }

            @Override
            public void countDownTimerTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds, truncating, and pads to
                // two digits. For example, 9500 ms gives 9 and shows "09", while 12000 ms shows
                // "12".
                int leftMs = (int) (millisUntilFinished / 1000f);
                getCodeBtn.setText((leftMs < 10 ? "0" : "") + leftMs + getString(R.string.sms_ms_reget));
            }

            @Override
            public void countDownTimerFinish() {
                getCodeBtn.setText((getString(R.string.sms_get_code)));
            }

            @Override
            public void countDownTimerCancel() {
                getCodeBtn.setText((getString(R.string.sms_get_code)));
            }
        });
    }

    @Override
    public void getActivityContentData(Object... args) {
        // Initial silent check, so the confirm button starts disabled while the fields are empty.
        isCheckPass(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not keep updating getCodeBtn after the activity
        // is destroyed.
        startCountDownTimer.cancelCountDownTimer();
    }

    /**
     * Checks all three fields without stopping at the first failure, so with isHint true several
     * hints can show in a row. The phone must be non-empty and pass ValidateUtil.isPhone; the
     * other two fields only need to be non-empty. The return value is true only when every check
     * passes.
     */
    private boolean isCheckPass(boolean isHint) {
        boolean isPass = true;
        if (TextUtils.isEmpty(areaPhoneE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_city_code_hint));
            }
            isPass = false;
        }
        if (TextUtils.isEmpty(phoneE.getText().toString()) || !ValidateUtil.isPhone(phoneE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
            }
            isPass = false;
        }
        if (TextUtils.isEmpty(codeE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_valid_code_hint));
            }
            isPass = false;
        }
        // Button state changes only on silent checks. The hinted check from the click leaves the
        // button as it is, and the getBg null check skips styling when the button has no
        // background.
        if (!isHint && sureBtn.getBg() != null) {
            sureBtn.setEnabled(isPass);
            sureBtn.getBg().setBgData(ResourcesCompat.getColorStateList(getResources(), isPass ? R.color.main_button_selector : R.color.main_button_disable, null));
        }
        return isPass;
    }

    @Override
    protected void onViewClick(View view, int viewId) {
        super.onViewClick(view, viewId);
        switch (viewId) {
            case R.id.getCodeBtn:
                // Only the phone number is validated and sent here; the area code plays no part in
                // requesting the code.
                if (TextUtils.isEmpty(phoneE.getText().toString()) || !ValidateUtil.isPhone(phoneE.getText().toString())) {
                    StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
                } else {
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/sendsms", "mobile", phoneE.getText().toString(), new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            // 60 000 ms total with 1000 ms ticks. The timer starts only after the
                            // request succeeds, so a failed request leaves the button label
                            // unchanged.
                            startCountDownTimer.startCountDownTimer(60 * 1000, 1000);
                        }
                    });
                }
                break;
            case R.id.sureBtn:
                if (isCheckPass(true)) {
                    Bundle bun = new Bundle();
                    // The receiving screen must read these same keys: ParamBase holds the phone,
                    // ParamObj the SMS code and ParamObj1 the area code.
                    bun.putString("ParamBase", phoneE.getText().toString());
                    bun.putString("ParamObj", codeE.getText().toString());
                    bun.putString("ParamObj1", areaPhoneE.getText().toString());
                    StephenToolUtils.startActivityAndFinish(activity, ChangePwdActivity.class, bun);
                }
                break;
            default:
                break;
        }
    }
}
