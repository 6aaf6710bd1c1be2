/*
 * Drives the example game end to end inside one Robolectric test. A local ApiServer is built with
 * the device's sign key and becomes the SDK's base URL. The test then walks the splash, game and
 * login screens in order, handing each next activity the intent the previous one started. After
 * every step it drains the main looper with idle so posted work and callbacks run, and it renders
 * each screen to a PNG through shot. The login steps poll with short sleeps because HTTP answers
 * come back on other threads before being posted to the main looper.
 */
package com.vellalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brsdk.android.core.BRInitProvider;
import com.ql.sdk.mandi.SplashActivity;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.ui.SDKMainActivity;
import com.vellalor.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The example's start (see README): runs the example game under Robolectric against the API
 * stand-in on 127.0.0.1. It opens SplashActivity, accepts the protocol, lands in GameActivity,
 * calls init and login (an account made on the stand-in) and writes a PNG of each screen to
 * target/example-screens/. The notifiers' results are printed with the prefix [example].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleTour {
    /**
     * Relative path, so the PNGs land under the working directory the test runs in.
     */
    private static final File OUT = new File("target/example-screens");

    @Test
    public void tour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server gets the same sign key that EncryptInterceptor signs requests with, taken
        // from DeviceManager.
        ApiServer server = new ApiServer(DeviceManager.getInstance(app).signKey);
        server.start();
        // Set before any activity is built, so every SDK request in the tour goes to this server.
        Constants.API_BASE_URL = server.baseUrl();
        // The account entered on the login page below must exist on the server before login is
        // pressed.
        server.addUser("player1", "123456");
        // Creates BRInitProvider under this authority so its start-up work has run before the
        // splash screen is built.
        Robolectric.setupContentProvider(BRInitProvider.class, "com.vellalor.sdk.brinit");
        OUT.mkdirs();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen shows its protocol dialog during setup; if none were shown, this would
        // be null and the next line would fail.
        AlertDialog protocol = (AlertDialog) ShadowDialog.getLatestDialog();
        shot("1-splash", splash, protocol.getWindow().getDecorView());
        // Accepting the protocol lets the splash screen go on; idle runs whatever it posted,
        // including starting the next activity.
        protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The game activity is built from the intent the splash screen started, not a fresh one,
        // so any extras it set are kept.
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Buttons are found by their label text, and click idles afterwards so the init result is
        // reported before the screenshot.
        click(game, "初始化");
        shot("2-game", game, null);

        click(game, "登录");
        Intent login = null;
        // Polls up to 100 times with a 20 ms sleep, about 2 s in all, and stops as soon as the
        // game has started the login screen.
        for (int i = 0; i < 100 && login == null; i++) {
            idle();
            Thread.sleep(20);
            login = shadowOf(game).getNextStartedActivity();
        }
        // The login page is built from the captured intent so it runs with the arguments the SDK
        // chose.
        SDKMainActivity page = Robolectric.buildActivity(SDKMainActivity.class, login).setup().get();
        View root = page.getWindow().getDecorView();
        ((EditText) root.findViewById(id(page, "vellalor_id_login_et_username"))).setText("player1");
        ((EditText) root.findViewById(id(page, "vellalor_id_login_et_password"))).setText("123456");
        shot("3-login", page, null);
        root.findViewById(id(page, "vellalor_id_login_btn_login")).performClick();
        // Waits up to 200 rounds of 20 ms, about 4 s, for the login page to finish itself after a
        // successful login.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A further fixed 50 rounds, about 1 s, let callbacks posted after the page closes run and
        // print their results.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("[example] screens written to " + OUT.getAbsolutePath());
        server.stop();
    }

    /**
     * Runs every task already due on the paused main looper, so code posted through a main-thread
     * Handler executes here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getIdentifier returns 0 when no id resource has that name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first TextView
     * whose text equals the label, or null when nothing matches.
     */
    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the activity's window, and a dialog's window centred over it when one is given.
     */
    private static void shot(String name, Activity activity, View dialog) throws Exception {
        // Idles first so pending layout and posted updates land before the window is drawn.
        idle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which must already be laid out; createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // Centres the dialog: with a 320 x 470 screen and a 280 x 200 dialog, the canvas
            // shifts by (20, 135) before drawing it.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screen " + name + ".png");
    }
}
