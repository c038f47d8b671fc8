/*
 * Runs a floating teleprompter window over other apps. onCreate prepares one shared set of overlay
 * LayoutParams, and each onStartCommand takes the text from the "ParamBase" extra and builds a
 * fresh window around it, replacing any window already shown. A CoreTeleprompterTool scrolls the
 * window's text, and its play or pause state is mirrored in isPlaying and in the play button icon.
 * The drag and resize handles edit the same LayoutParams and push them to the WindowManager. Seek
 * bars change font size, the scroll speed value and background alpha live, and store them in
 * SharedUtil when released. Empty text, or either back control, stops the tool, stops the service
 * and brings the app to the foreground.
 */
package com.pelbevia.teleprompter.treasure.core;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;

public class FloatingCoreService extends Service {

    /****滚动速率参数值start*/
    /*展示内容等待提示时间：默认3秒*/
    private int timerCountSum = 3;
    /**
     * Base text size. The stored coreFontSize offset (0 to 10 from the seek bar) is added to it,
     * giving 22 to 32, in sp as TextView.setTextSize(float) uses.
     */
    private int fontRatio = 22;
    //移动速度波动参数
    private int speedRatio = 5;
    //移动速度最大值
    private int maxSpeedVal = 5;
    /**
     * Shared play state. The play button flips it, while touching the text, opening settings,
     * finishing the scroll or replacing the window force it to false; both button-status helpers
     * read it to pick the icon.
     */
    private boolean isPlaying = false;
    /****滚动速率参数值end*/

    private View displayView, playBtn,settingBtn;//展示项
    /**
     * Tool of the window currently shown. A new start stops the old one before replacing it, and
     * backAndStopScrollText stops it on exit.
     */
    private CoreTeleprompterTool coreTeleprompterTool;

    private WindowManager windowManager;
    /**
     * One LayoutParams object is reused for every window this service instance adds, so a
     * replacement window keeps the position and size the user last dragged to;
     * FloatingOnTouchListener changes it in place.
     */
    private WindowManager.LayoutParams layoutParams;

    @Override
    public void onCreate() {
        super.onCreate();

        //获取系统的WindowManager，并初使化WindowManager.LayoutParams
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point screen = StephenToolUtils.getScreenSize(getApplicationContext());

        //获取WindowManager.LayoutParams 对象的引用
        layoutParams = new WindowManager.LayoutParams();
        //在Service中不能直接加载Dialog，底层原理就是Service本身是没有界面的，我们用Service只做一些关键的处理很当初了。
        // 所以我们要用系统级别的Dialog：我们需要添加一行属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on, and older
            // versions use TYPE_PHONE; either needs the draw-over-other-apps permission.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; //调整悬浮窗口至顶部居中

        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置窗口大小
        float left_mdp = 40.0F;
        // Width leaves 40dp on each side of the screen width. Height is a third of the screen
        // height, e.g. 640 px on a 1920 px tall screen.
        layoutParams.width = screen.x - StephenToolUtils.dip2px(getApplicationContext(), left_mdp * 2);
        layoutParams.height = screen.y / 3;
        // With CENTER_HORIZONTAL gravity, x is an offset from the centred position rather than
        // from the left edge; y is 40dp down from the top.
        layoutParams.x = StephenToolUtils.dip2px(getApplicationContext(), left_mdp / 3);
        layoutParams.y = StephenToolUtils.dip2px(getApplicationContext(), left_mdp);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String content = null;
        // The intent can be null when the system restarts the service. Content then stays null,
        // and showFloatingWindow takes its empty-text path and stops the service.
        if (intent != null) {
            content = intent.getStringExtra("ParamBase");
        }

        //显示内容
        showFloatingWindow(content);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Turns a finger drag into window changes. With isDrag true it moves the window by the drag
     * distance; with false it grows or shrinks the window's width and height by it.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        private boolean isDrag = false;

        public FloatingOnTouchListener(boolean isDrag) {

            this.isDrag = isDrag;

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the window moves under the finger,
                    // which would shift any view-relative coordinates.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The delta is measured from the previous event, not from ACTION_DOWN. Storing
                    // the new point makes each MOVE apply only its own increment, e.g. moving from
                    // 100 to 110 to 125 adds 10, then 15.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;

                    if (isDrag) {

                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;

                    } else {

                        layoutParams.width = layoutParams.width + movedX;
                        layoutParams.height = layoutParams.height + movedY;

                    }


                    try {
                        // displayView is null before the first window is built. Update failures
                        // are ignored, so a drag on a detached view does nothing.
                        if (displayView != null) {

                            // 更新悬浮球控件位置
                            windowManager.updateViewLayout(displayView, layoutParams);

                        }
                    } catch (Exception ex) {
                    }


                    break;
                default:
                    break;
            }
            // Returns true for every event so this view keeps receiving the MOVE events of the
            // gesture.
            return true;
        }
    }

    /**
     * Builds and shows the window for content, or stops the service when content is null or empty.
     * The listeners registered here capture this window's views, so each call wires a complete new
     * set.
     */
    private void showFloatingWindow(String content) {

        if (TextUtils.isEmpty(content)) {
            StephenToolUtils.showLongHintInfo(FloatingCoreService.this, getString(R.string.get_content_empty_hint));
            backAndStopScrollText();
        } else {
            // A start while a window is shown replaces that window.
            try {
                if (displayView != null) {
                    windowManager.removeView(displayView);
                }
            } catch (Exception e) {
            }
            //将布局资源转化为View对象
            displayView = LayoutInflater.from(this).inflate(R.layout.dialog_core_view, null);


            LinearLayout mainBgLy=displayView.findViewById(R.id.mainBgLy);
            // mutate() gives this view its own drawable state, so setting alpha does not change
            // other views that share the same background. The stored alpha defaults to 126 of 255.
            mainBgLy.getBackground().mutate().setAlpha(SharedUtil.getInt(getApplicationContext(),"coreAlphaVal",126));

            ObservableScrollView scrollV=displayView.findViewById(R.id.scrollV);
            TextView contentT = displayView.findViewById(R.id.contentT);

            contentT.setTextSize(fontRatio + SharedUtil.getInt(getApplicationContext(), "coreFontSize", 0));
            // Any touch on the text pauses through the Core variant. Returning false leaves the
            // touch unconsumed, so the view's own handling still runs.
            contentT.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isPlaying = false;
                    changePlayPauseBtnStatusCore(true,true);
                    return false;
                }
            });

            final TextView timerT = displayView.findViewById(R.id.timerT);
            playBtn = displayView.findViewById(R.id.playBtn);

            //****关键方法*****
            if (coreTeleprompterTool != null) {
                // A later start stops the previous window's tool; the new tool drives this window.
                coreTeleprompterTool.stopAllTimerRunnable();
                isPlaying = false;
            }
            // The tool binds to this window's scroll view and text view. It must exist before the
            // speed seek bar listener runs, because that listener calls it.
            coreTeleprompterTool = new CoreTeleprompterTool(this, scrollV,contentT);
            // The fourth argument is speedRatio * (maxSpeedVal - stored speed). A stored 5 (the
            // default) gives 0, a stored 2 gives 15, and a stored 0 gives 25.
            coreTeleprompterTool.initScrollText(timerCountSum, content,
                                 -1,speedRatio*(maxSpeedVal-SharedUtil.getInt(getApplicationContext(),"coreSpeedVal",5)), new CoreTeleprompterTool.OnScrollCompleteListener() {
                        @Override
                        public void onStartDownTimer(int curCount) {
                            // A positive curCount shows timerCountSum - curCount + 1. With 3
                            // seconds, curCount 3 shows 1 and curCount 1 shows 3; zero or less
                            // hides the label.
                            if (curCount > 0) {
                                if (timerT.getVisibility() == View.GONE) {
                                    timerT.setVisibility(View.VISIBLE);
                                }
                                timerT.setText(String.valueOf(timerCountSum - curCount+1));
                            } else {
                                timerT.setVisibility(View.GONE);
                                timerT.setText("0");
                            }
                        }

                        @Override
                        public void onScrollCompleted() {
                            StephenToolUtils.showLongHintInfo(getApplicationContext(), getString(R.string.scroll_txt_completed));
                            // isInit true keeps isPlaying false as just set, and isNeedPlay false
                            // skips calling the tool, so only the icon changes to play.
                            isPlaying = false;
                            changePlayPauseBtnStatus(true,false);
                        }
                    });

            LinearLayout settingLy = displayView.findViewById(R.id.settingLy);
            //设置按钮
            settingBtn=displayView.findViewById(R.id.settingBtn);
            // Opening settings pauses first, then toggles the panel and its icon.
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPlaying=false;
                    changePlayPauseBtnStatusCore(true,true);

                    changeSettingLyVisibility(settingLy,0);
                }
            });

            // addView uses the shared layoutParams, so the window appears where the last one was.
            windowManager.addView(displayView, layoutParams);

            TextView dragT = displayView.findViewById(R.id.dragT);
            // dragT moves the window; scaleBtn below resizes it.
            dragT.setOnTouchListener(new FloatingOnTouchListener(true));

            // backRy and backBtn behave the same: each removes this window, then stops the tool
            // and the service.
            displayView.findViewById(R.id.backRy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (windowManager != null && displayView != null) {
                            windowManager.removeView(displayView);
                        }
                    } catch (Exception e) {
                    }
                    backAndStopScrollText();
                }
            });

            displayView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (windowManager != null && displayView != null) {
                            windowManager.removeView(displayView);
                        }
                    } catch (Exception e) {
                    }
                    backAndStopScrollText();
                }
            });
            // Play hides the settings panel, then flips isPlaying and passes the new state to the
            // tool.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changeSettingLyVisibility(settingLy,2);

                    changePlayPauseBtnStatus(false,true);
                }
            });

            displayView.findViewById(R.id.scaleBtn).setOnTouchListener(new FloatingOnTouchListener(false));


            SeekBar fontSizeSeekBar = displayView.findViewById(R.id.fontSizeSeekBar);
            fontSizeSeekBar.setMax(10);
            // The stored progress is restored before the listener is attached, so restoring fires
            // no callback. While dragging, the text size follows live, and the value is saved only
            // on release.
            fontSizeSeekBar.setProgress(SharedUtil.getInt(getApplicationContext(), "coreFontSize", 0));
            fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    contentT.setTextSize(fontRatio + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    System.out.println("===================2=>" + fontSizeSeekBar.getProgress());
                    SharedUtil.putInt(getApplicationContext(), "coreFontSize", fontSizeSeekBar.getProgress());
                }
            });

            SeekBar speedSizeSeekBar = displayView.findViewById(R.id.speedSizeSeekBar);
            speedSizeSeekBar.setMax(maxSpeedVal);
            speedSizeSeekBar.setProgress(SharedUtil.getInt(getApplicationContext(), "coreSpeedVal", 5));
            speedSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Applies the same formula as at start-up to the running tool, live; e.g.
                    // progress 4 gives (5 - 4) * 5 = 5.
                    coreTeleprompterTool.setSpeedMillVal((maxSpeedVal-progress) * speedRatio);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    System.out.println("===================2=>" + speedSizeSeekBar.getProgress());
                    SharedUtil.putInt(getApplicationContext(), "coreSpeedVal", speedSizeSeekBar.getProgress());
                }
            });

            SeekBar alphaSizeSeekBar = displayView.findViewById(R.id.alphaSizeSeekBar);
            // 255 matches the drawable alpha range. The background updates live and the value is
            // saved on release.
            alphaSizeSeekBar.setMax(255);
            alphaSizeSeekBar.setProgress(SharedUtil.getInt(getApplicationContext(), "coreAlphaVal", 126));
            alphaSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mainBgLy.getBackground().mutate().setAlpha(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    System.out.println("===================2=>" + alphaSizeSeekBar.getProgress());
                    SharedUtil.putInt(getApplicationContext(), "coreAlphaVal", alphaSizeSeekBar.getProgress());
                }
            });

            // Sets the icon from isPlaying without calling the tool. isPlaying is false here, so
            // the play icon shows, and the settings panel starts hidden.
            changePlayPauseBtnStatus(true,false);
            changeSettingLyVisibility(settingLy,2);

        }

    }

    /**
     * opFlag 0 toggles the panel, 1 shows it and 2 hides it; any other value changes nothing. The
     * settings button gets the selected image when the panel is shown and the normal one when it
     * is hidden.
     */
    private void changeSettingLyVisibility(LinearLayout settingLy,int opFlag) {
        if(opFlag==0) {
            if (settingLy.getVisibility() == View.VISIBLE) {
                settingLy.setVisibility(View.GONE);
                StephenToolUtils.setBackgroundAllVersion(settingBtn, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_core_setting_normal, null));
            } else {
                settingLy.setVisibility(View.VISIBLE);
                StephenToolUtils.setBackgroundAllVersion(settingBtn, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_core_setting, null));
            }
        }else if(1==opFlag){
            settingLy.setVisibility(View.VISIBLE);
            StephenToolUtils.setBackgroundAllVersion(settingBtn, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_core_setting, null));
        }else if(2==opFlag){
            settingLy.setVisibility(View.GONE);
            StephenToolUtils.setBackgroundAllVersion(settingBtn, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_core_setting_normal, null));
        }
    }

    /**
     * Exit path shared by empty content and both back controls. It stops the tool's timers, asks
     * the service to stop, then brings the app's own screen forward.
     */
    private void backAndStopScrollText() {
        if (coreTeleprompterTool != null) {
            coreTeleprompterTool.stopAllTimerRunnable();
        }
        if (FloatingCoreService.this != null) {
            FloatingCoreService.this.stopSelf();
        }

        StephenToolUtils.setAppToForeground(FloatingCoreService.this);
    }

    /**
     * 改变内容滚动状态
     *
     * @param isInit
     */
    private void changePlayPauseBtnStatus(boolean isInit,boolean isNeedPlay) {
        // isInit true keeps the current isPlaying, while false flips it first. isNeedPlay decides
        // whether the tool is told the new state, and playBtn is null only before the first window
        // is built.
        if (!isInit) {
            isPlaying = !isPlaying;
        }
        if (isNeedPlay && coreTeleprompterTool != null) {
            coreTeleprompterTool.playOrPauseScrollText(isPlaying);
        }
        if (playBtn != null) {
            playBtn.setBackgroundResource(isPlaying ? R.drawable.icon_core_pause : R.drawable.icon_core_play);
        }
    }

    /**
     * Same as changePlayPauseBtnStatus, except that the tool is told through
     * playOrPauseScrollTextCore; the text touch and the settings button use this variant.
     */
    private void changePlayPauseBtnStatusCore(boolean isInit,boolean isNeedPlay) {
        if (!isInit) {
            isPlaying = !isPlaying;
        }
        if (isNeedPlay && coreTeleprompterTool != null) {
            coreTeleprompterTool.playOrPauseScrollTextCore(isPlaying);
        }
        if (playBtn != null) {
            playBtn.setBackgroundResource(isPlaying ? R.drawable.icon_core_pause : R.drawable.icon_core_play);
        }
    }

}
