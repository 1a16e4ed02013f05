/*
 * Drives each channel job from the Java entry point the engine calls, through the stub channel
 * SDKs, to the callbacks recorded for the engine libraries. A fresh game ActivityController is
 * built before each test. Tests read the calls logged under "libgame", "liblogger" or "U8SDK"
 * through calls(). Jobs that depend on time are advanced with idleFor rather than idle. One-shot
 * flags on UCGameSdk (paid, stays) set how the stub answers its next request.
 */
package com.obdavex.carrot3;

import static com.obdavex.carrot3.TestHelper.calls;
import static com.obdavex.carrot3.TestHelper.exitAsked;
import static com.obdavex.carrot3.TestHelper.gameController;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One test a channel job, from the engine's call to what the engine gets back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * Kept as the controller rather than just the activity, so tests can drive pause, stop, resume
     * and new intents through it.
     */
    private ActivityController<CarrotFantasy> game;

    @Before
    public void startGame() {
        game = gameController();
    }

    @Test
    public void loginByDefaultAndByTypeReachesTheEngine() {
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle();
        // With a second argument, calls() narrows the list to that engine callback, so this
        // expects exactly one login answer carrying the stub's ids.
        assertEquals(Arrays.asList("onRespAuthOfChannel(0,,ucsid-10001,ucsid-10001,)"), calls("libgame", "onRespAuthOfChannel"));

        // The typed login is given 300 ms of clock rather than only idle(), and its answer must
        // match the default login's.
        DeviceOrChannelHelper.doAndroidChannelLoginByType(1);
        idleFor(300);
        assertEquals(2, calls("libgame", "onRespAuthOfChannel").size());
        assertEquals("onRespAuthOfChannel(0,,ucsid-10001,ucsid-10001,)", calls("libgame", "onRespAuthOfChannel").get(1));
    }

    @Test
    public void unpaidPayFailsThreeSecondsLater() {
        DeviceOrChannelHelper.doU8Pay(6, "com.carrot3.gem001", 1, "p1", "");
        // Failure comes three seconds after the pay call; 3100 ms leaves 100 ms to spare.
        idleFor(3100);
        assertTrue(calls("libgame").contains("onNativeChannelPayFailedCallback(com.carrot3.gem001)"));
        assertFalse(calls("libgame").contains("onNativeChannelPaySuccessCallback(com.carrot3.gem001)"));
    }

    @Test
    public void paidPaySucceeds() {
        // Makes the stub report the next pay as paid, so after the same 3100 ms success is
        // expected and failure is not.
        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doU8Pay(6, "com.carrot3.gem001", 1, "p1", "");
        idleFor(3100);
        assertTrue(calls("libgame").contains("onNativeChannelPaySuccessCallback(com.carrot3.gem001)"));
        assertFalse(calls("libgame").contains("onNativeChannelPayFailedCallback(com.carrot3.gem001)"));
    }

    @Test
    public void rewardedAdLoadsPlaysAndRewards() {
        // The first call starts loading and its result is ignored; after idle() the same call
        // reports ready.
        DeviceOrChannelHelper.isAndroidAdVideoReady();
        idle();
        assertTrue(DeviceOrChannelHelper.isAndroidAdVideoReady());

        DeviceOrChannelHelper.doAndroidAdVideoPlay(4);
        idleFor(600);
        // Position 4 shows up in the logger events under the revive scene, next to the total
        // count.
        assertTrue(calls("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(4)"));
        List<String> events = calls("liblogger");
        assertTrue(events.contains("onEvent(official.AD.tobid.total.finish,@last)"));
        assertTrue(events.contains("onEvent(official.AD.tobid.revive.finish,@last)"));
    }

    @Test
    public void exitDialogEndsTheGameOrKeepsPlaying() {
        // Makes the stub's next exit dialog keep playing. exitAsked gives null when no exit is
        // asked for, and the activity stays unfinished.
        UCGameSdk.setNextExitStays(true);
        assertNull(exitAsked(() -> {
            DeviceOrChannelHelper.showChannelExitGameDlg();
            idle();
        }));
        assertFalse(game.get().isFinishing());

        // The flag covered only the previous dialog, so this one ends the game with exit 0 and
        // finishes the activity.
        assertEquals("exit 0", exitAsked(() -> {
            DeviceOrChannelHelper.showChannelExitGameDlg();
            idle();
        }));
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void logoutAndRole() {
        CarrotFantasy.doChannelLogout();
        idle();
        assertTrue(calls("libgame").contains("onChannelUserSwitch()"));

        List<UserExtraData> submitted = U8Platform.getInstance().getSubmittedExtraData();
        // Only submissions made after this point are compared, so earlier ones from start-up don't
        // count.
        int before = submitted.size();
        CarrotFantasy.createChannelRole("role-a");
        CarrotFantasy.createChannelRole("role-a");
        CarrotFantasy.createChannelRole("role-b");
        List<Integer> types = new ArrayList<>();
        for (UserExtraData data : submitted.subList(before, submitted.size())) {
            types.add(data.getDataType());
        }
        // A new role name submits type 2 then 3, and a repeated name submits only 3: role-a gives
        // 2,3, role-a again gives 3, and role-b gives 2,3.
        assertEquals(Arrays.asList(2, 3, 3, 2, 3), types);
    }

    @Test
    public void qrCodeShowsAndScanRemovesIt() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        ViewGroup content = game.get().findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The same image is sent twice, yet the content view gains only one child, so a second
        // code does not add a second layout.
        U8SDK.getInstance().onResult(55, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        U8SDK.getInstance().onResult(55, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        idle();
        assertEquals(before + 1, content.getChildCount());
        assertNotNull(CarrotFantasy.qrcodeLayout);
        ImageView image = (ImageView) CarrotFantasy.qrcodeLayout.getChildAt(0);
        assertNotNull(image.getDrawable());
        // The 8 by 8 source is shown at 300 by 300.
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(300, image.getLayoutParams().height);
        assertTrue(calls("libgame").contains("onGotQrcodeCallback()"));

        // The text "scanned" under the same code removes the layout, clears qrcodeLayout and tells
        // the engine.
        U8SDK.getInstance().onResult(55, "scanned");
        idle();
        assertNull(CarrotFantasy.qrcodeLayout);
        assertEquals(before, content.getChildCount());
        assertTrue(calls("libgame").contains("onQrcodeScannedCallback()"));
    }

    @Test
    public void lifecycleReachesTheU8Sdk() {
        // One chain drives every lifecycle step the loop below checks. Each step must reach the U8
        // SDK as a "lifecycle" entry.
        game.pause().stop().restart().start().resume();
        game.newIntent(new Intent("carrot.test"));
        // Request 3 with result 0 should appear as onActivityResult(3,0).
        shadowOf(game.get()).callOnActivityResult(3, 0, null);
        List<String> sdk = calls("U8SDK");
        for (String call : new String[] {"onStart", "onPause", "onResume", "onRestart", "onStop",
                "onNewIntent", "onActivityResult(3,0)"}) {
            assertTrue(call, sdk.contains("lifecycle " + call));
        }
    }
}
