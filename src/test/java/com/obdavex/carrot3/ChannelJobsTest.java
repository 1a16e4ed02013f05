package com.obdavex.carrot3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** One test a channel job (issue 3), from the engine's call to what the engine gets back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    private ActivityController<CarrotFantasy> game;

    /** The messages a log tag got: "libgame" for the engine, "liblogger" for analytics. */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void startGame() {
        // the locks are statics of CarrotFantasy and outlive one test method
        CarrotFantasy.loginAvailable = true;
        CarrotFantasy.payInProgress = false;
        game = Robolectric.buildActivity(CarrotFantasy.class).setup();
        idle(0);
    }

    @Test
    public void loginByDefaultAndByTypeReachesTheEngine() {
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle(0);
        assertEquals(Arrays.asList("onRespAuthOfChannel(0,,ucsid-10001,ucsid-10001,)"), auths());

        DeviceOrChannelHelper.doAndroidChannelLoginByType(1);
        idle(300);
        assertEquals(2, auths().size());
        assertEquals("onRespAuthOfChannel(0,,ucsid-10001,ucsid-10001,)", auths().get(1));
    }

    @Test
    public void unpaidPayFailsThreeSecondsLater() {
        DeviceOrChannelHelper.doU8Pay(6, "com.carrot3.gem001", 1, "p1", "");
        idle(3100);
        assertTrue(logs("libgame").contains("onNativeChannelPayFailedCallback(com.carrot3.gem001)"));
        assertFalse(logs("libgame").contains("onNativeChannelPaySuccessCallback(com.carrot3.gem001)"));
    }

    @Test
    public void paidPaySucceeds() {
        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doU8Pay(6, "com.carrot3.gem001", 1, "p1", "");
        idle(3100);
        assertTrue(logs("libgame").contains("onNativeChannelPaySuccessCallback(com.carrot3.gem001)"));
        assertFalse(logs("libgame").contains("onNativeChannelPayFailedCallback(com.carrot3.gem001)"));
    }

    @Test
    public void rewardedAdLoadsPlaysAndRewards() {
        DeviceOrChannelHelper.isAndroidAdVideoReady();
        idle(0);
        assertTrue(DeviceOrChannelHelper.isAndroidAdVideoReady());

        DeviceOrChannelHelper.doAndroidAdVideoPlay(4);
        idle(600);
        assertTrue(logs("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(4)"));
        List<String> events = logs("liblogger");
        assertTrue(events.contains("onEvent(official.AD.tobid.total.finish,@last)"));
        assertTrue(events.contains("onEvent(official.AD.tobid.revive.finish,@last)"));
    }

    @Test
    public void logoutExitAndRole() {
        CarrotFantasy.doChannelLogout();
        idle(0);
        assertTrue(logs("libgame").contains("onChannelUserSwitch()"));

        CarrotFantasy.loginAvailable = false;
        DeviceOrChannelHelper.showChannelExitGameDlg();
        idle(0);
        assertTrue(CarrotFantasy.loginAvailable);

        List<UserExtraData> submitted = U8Platform.getInstance().getSubmittedExtraData();
        int before = submitted.size();
        CarrotFantasy.createChannelRole("role-a");
        CarrotFantasy.createChannelRole("role-a");
        CarrotFantasy.createChannelRole("role-b");
        List<Integer> types = new ArrayList<>();
        for (UserExtraData data : submitted.subList(before, submitted.size())) {
            types.add(data.getDataType());
        }
        assertEquals(Arrays.asList(2, 3, 3, 2, 3), types);
    }

    @Test
    public void qrCodeShowsAndScanRemovesIt() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        U8SDK.getInstance().onResult(55, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        idle(0);
        assertNotNull(CarrotFantasy.qrcodeLayout);
        ImageView image = (ImageView) CarrotFantasy.qrcodeLayout.getChildAt(0);
        assertNotNull(image.getDrawable());
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(300, image.getLayoutParams().height);
        assertTrue(logs("libgame").contains("onGotQrcodeCallback()"));

        U8SDK.getInstance().onResult(55, "scanned");
        idle(0);
        assertNull(CarrotFantasy.qrcodeLayout);
        assertTrue(logs("libgame").contains("onQrcodeScannedCallback()"));
    }

    @Test
    public void lifecycleReachesTheU8Sdk() {
        game.pause().stop().restart().start().resume();
        game.newIntent(new Intent("carrot.test"));
        shadowOf(game.get()).callOnActivityResult(3, 0, null);
        List<String> sdk = logs("U8SDK");
        for (String call : new String[] {"onStart", "onPause", "onResume", "onRestart", "onStop",
                "onNewIntent", "onActivityResult(3,0)"}) {
            assertTrue(call, sdk.contains("lifecycle " + call));
        }
    }

    private static List<String> auths() {
        List<String> out = new ArrayList<>();
        for (String call : logs("libgame")) {
            if (call.startsWith("onRespAuthOfChannel")) {
                out.add(call);
            }
        }
        return out;
    }
}
