/*
 * Launches the splash screen from the package's launcher intent with no user saved. It checks that
 * the button row is hidden at first and turns visible after the startup delay, offering sign-in,
 * WeChat sign-in and registration. It then prints the screen text and renders the decor view into
 * target/splash.png; native graphics mode makes draw produce real pixels.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1, and the README's start: the launcher entry opens the splash, printed and saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherShowsSplashButtonsWithoutSavedUser() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.mainBtnLy).getVisibility());
        // 2600 ms carries the clock past the delay after which the button row is shown.
        advance(2600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mainBtnLy).getVisibility());

        String text = screenText(splash);
        System.out.println("=== screen ===\n" + text);
        assertTrue(text.contains(splash.getString(R.string.login)));
        assertTrue(text.contains(splash.getString(R.string.wx_login)));
        assertTrue(text.contains(splash.getString(R.string.register)));

        View root = splash.getWindow().getDecorView();
        // Relies on setup having laid the decor view out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/splash.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getAbsolutePath() + " ===");
    }
}
