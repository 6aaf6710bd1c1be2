package com.ql.sdk.mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brsdk.android.core.BRInitProvider;
import com.brsdk.android.core.BRSdkApi;
import com.brsdk.android.utils.BRShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import testsupport.ExitTrap;

/** The launcher screen and the BR protocol step. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Runs before each test, so every splash finds the provider already set up.
     */
    @Before
    public void setUp() {
        // Robolectric does not install the manifest's providers: the stand-in's one is set up here.
        Robolectric.setupContentProvider(BRInitProvider.class);
    }

    @After
    public void tearDown() {
        // a refused splash's listener stays in the stand-in's singleton
        ReflectionHelpers.<List<?>>getField(BRSdkApi.getInstance(), "listeners").clear();
    }

    /**
     * The most recent dialog Robolectric recorded in this test, or null if none was shown.
     */
    private static AlertDialog protocolDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity takes the first queued start intent, so this checks the first
     * activity the splash launched.
     */
    private static void assertStartedGame(SplashActivity splash) {
        assertEquals("com.vellalor.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedProtocolStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clicking the positive button accepts the protocol.
        protocolDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's posted tasks lets work queued by the click finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedGame(splash);
    }

    @Test
    public void acceptedBeforeGoesStraightOn() {
        // Acceptance is stored before the activity is built, so the splash sees it when it is
        // created.
        BRShared.getInstance().setAccepted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Null means this test showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertStartedGame(splash);
    }

    @Test
    public void refusedProtocolExitsWithStatus1() {
        // The build and the refusal run inside ExitTrap.run so the process exit they trigger is
        // caught there, and its status is checked to be 1.
        assertEquals(1, ExitTrap.run(() -> {
            Robolectric.buildActivity(SplashActivity.class).setup();
            protocolDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }
}
