package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

/**
 * Plain stand-in for a ShareSDK platform (WeChat sign-in and sharing are not rebuilt): its client
 * counts as valid when the platform's app is installed; showUser and share answer the listener on
 * the main thread, with an error when the client is missing, else complete (showUser with an
 * openid kept for this device).
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String clientPackage() {
        return "SinaWeibo".equals(name) ? "com.sina.weibo" : "com.tencent.mm";
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showUser(String account) {
        HashMap<String, Object> user = new HashMap<>();
        SharedPreferences sp = MobSDK.getContext().getSharedPreferences("ShareSDKStandIn", Context.MODE_PRIVATE);
        String openid = sp.getString("openid", null);
        if (openid == null) {
            openid = "wx_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openid", openid).apply();
        }
        user.put("openid", openid);
        answer(ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void answer(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener curListener = listener;
        if (curListener == null) return;
        final boolean valid = isClientValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) curListener.onComplete(Platform.this, action, result);
                else curListener.onError(Platform.this, action, new IllegalStateException(name + " client is not installed"));
            }
        });
    }

    /** The shared content goes nowhere: sharing is not rebuilt. */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String titleUrl) {
        }
    }
}
