/*
 * Collects a country code, phone number and SMS code, then binds the phone through
 * "/api/v1/client/bindPhone". The three text watchers re-run isCheckPass silently so the bind
 * button's enabled state and colour follow the inputs. A successful "/api/v1/client/sendsms"
 * request starts a 60-second countdown that relabels the code button. When an openid arrived in
 * the intent, a successful bind saves the returned user data, records the login and opens
 * MainActivity; otherwise the screen returns to the previous one.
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
 * 填写绑定手机号界面
 */
public class BindPhoneActivity extends BaseLocalActivity {

    private StephenCommonTopTitleView stephenCommonTopTitleView;

    /**
     * Country code, phone number and SMS verification code inputs, all three read by isCheckPass
     * and sent in the bind request.
     */
    private EditText areaPhoneE, phoneE, codeE;
    private TextView getCodeBtn;
    private QMUIRoundButton bindBtn;
    /**
     * Created in initializeActivityFunction, started only after a successful sendsms call, and
     * cancelled in onDestroy.
     */
    private StephenCountDownTimer startCountDownTimer;
    /**
     * Taken from the "ParamBase" intent extra; when empty, the bind request carries no openid and
     * success goes back instead of opening MainActivity.
     */
    private String wxOpenId = null;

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
        // The activity_bind_phone layout is placed under the title bar, using the bar's height in
        // dp as the offset.
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_bind_phone, true, stephenCommonTopTitleView.getTitleHeightForDp());
        //设置默认返回键监听
        setDefaultTopTitleLeftBack(stephenCommonTopTitleView);
    }

    @Override
    public void initializeActivityFunction() {
        getCodeBtn = findUiViewToInstantiation(R.id.getCodeBtn);
        areaPhoneE = findUiViewToInstantiation(R.id.areaPhoneE);
        phoneE = findUiViewToInstantiation(R.id.phoneE);
        codeE = findUiViewToInstantiation(R.id.codeE);
        bindBtn = findUiViewToInstantiation(R.id.bindBtn);

        // The bind button is registered by id and the code button by view; onViewClick tells them
        // apart by id.
        setUiViewClickListener(new int[]{R.id.bindBtn});
        setUiViewClickListener(new View[]{getCodeBtn});

        setEditTextFocus(phoneE);

        // Each edit re-validates without hints, so the bind button is enabled only while all three
        // fields pass.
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

        // All four callbacks only rewrite the code button's label: a seconds countdown while
        // running, the plain "get code" text on finish or cancel.
        startCountDownTimer = new StephenCountDownTimer(activity, new StephenCountDownTimer.CountDownTimerListener() {
            @Override
            public void countDownTimerStart() {
                // The label starts at "00" before the first tick, and the send-success toast is
                // shown here, once per countdown.
                getCodeBtn.setText("00" + getString(R.string.sms_ms_reget));
                StephenToolUtils.showShortHintInfo(activity, getString(R.string.sms_send_success));
            }

            @Override
            public void countDownTimerTick(long millisUntilFinished) {
                // Float division then truncation gives whole seconds, e.g. 59400 ms becomes 59.4f
                // and then 59, and 8700 ms becomes 8, padded to "08".
                long Second = (int) (millisUntilFinished / 1000f);
                getCodeBtn.setText((Second < 10 ? "0" : "") + Second
                        + getString(R.string.sms_ms_reget));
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
    public void getActivityContentData(Object... objects) {
        // Read here rather than in initializeActivityFunction; the click handlers use it after the
        // request and again inside the success dialog.
        wxOpenId = this.getCurIntent().getStringExtra("ParamBase");
        initLoginUserInfoBean(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the label once the screen is gone.
        startCountDownTimer.cancelCountDownTimer();
    }

    /**
     * Runs every check without stopping at the first failure, so with isHint true each failing
     * field shows its own toast. With isHint false it shows nothing and only updates the bind
     * button. Returns true only when all three checks pass.
     */
    private boolean isCheckPass(boolean isHint) {
        boolean flag = true;
        if (TextUtils.isEmpty(areaPhoneE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_city_code_hint));
            }
            flag = false;
        }
        // An empty number or one rejected by ValidateUtil.isPhone both fail with the same mobile
        // hint.
        if (TextUtils.isEmpty(phoneE.getText().toString())
                || !ValidateUtil.isPhone(phoneE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
            }
            flag = false;
        }
        if (TextUtils.isEmpty(codeE.getText().toString())) {
            if (isHint) {
                StephenToolUtils.showShortHintInfo(this, getString(R.string.input_valid_code_hint));
            }
            flag = false;
        }
        // Only silent calls from the text watchers change the button; the button is left alone
        // when it has no background to recolour.
        if (!isHint && bindBtn.getBg() != null) {
            bindBtn.setEnabled(flag);
            bindBtn.getBg().setBgData(ResourcesCompat.getColorStateList(getResources(),
                    flag ? R.color.main_button_selector : R.color.main_button_disable, null));
        }
        return flag;
    }

    @Override
    protected void onViewClick(View view, int id) {
        super.onViewClick(view, id);
        switch (id) {
            case R.id.bindBtn:
                // Validated again with hints on click, so the user learns which field is missing.
                if (isCheckPass(true)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("countryCode", areaPhoneE.getText().toString());
                    map.put("mobile", phoneE.getText().toString());
                    map.put("mobileCode", codeE.getText().toString());
                    // The openid key is added only for a non-empty wxOpenId; the other three keys
                    // are always sent.
                    if (!TextUtils.isEmpty(wxOpenId)) {
                        map.put("openid", wxOpenId);
                    }
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/bindPhone", map, new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            if (dataJsonObj != null) {
                                // The returned data object is stored under "saveUserInfo" only
                                // when present; a null data object skips the save but still shows
                                // the success dialog.
                                SharedUtil.putString(activity, "saveUserInfo", dataJsonObj.toString());
                            }
                            StephenToolUtils.showHintInfoDialog(activity, getString(R.string.bind_success), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The openid case records the login and replaces this screen
                                    // with MainActivity; the plain case just goes back.
                                    if (!TextUtils.isEmpty(wxOpenId)) {
                                        //记录登录用户信息
                                        StephenUtil.parseLoginInfoSetLanguage(dataJsonObj.toString());
                                        //启动程序主界面
                                        StephenToolUtils.startActivityAndFinish(activity, MainActivity.class);
                                    } else {
                                        backToPrevActivity();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.getCodeBtn:
                // Only the phone number is checked and sent here; the country code is not part of
                // the SMS request.
                if (!TextUtils.isEmpty(phoneE.getText().toString())
                        && ValidateUtil.isPhone(phoneE.getText().toString())) {
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/sendsms", "mobile", phoneE.getText().toString(), new ApiOnMyRequestListener() {
                        @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            // The countdown runs for 60000 ms with a 1000 ms interval, so the
                            // label counts down about once a second from 59.
                            startCountDownTimer.startCountDownTimer(60000, 1000);
                        }
                    });
                } else {
                    // An empty or invalid number sends no request and starts no countdown.
                    StephenToolUtils.showShortHintInfo(this, getString(R.string.input_mobile_hint));
                }
                break;
        }
    }

}
