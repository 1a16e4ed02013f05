package com.obdavex.carrot3;

import static com.obdavex.carrot3.ChannelJobsTest.idle;
import static com.obdavex.carrot3.ChannelJobsTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the channel jobs rest on: locks, code mappings, the stored login, the mended slips. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    private ActivityController<CarrotFantasy> game;

    @Before
    public void locksOpen() {
        CarrotFantasy.loginAvailable = true;
        CarrotFantasy.payInProgress = false;
    }

    private void startGame() {
        game = Robolectric.buildActivity(CarrotFantasy.class).setup();
        idle(0);
    }

    private static List<String> engineCalls(String prefix) {
        List<String> out = new ArrayList<>();
        for (String call : logs("libgame")) {
            if (call.startsWith(prefix)) {
                out.add(call);
            }
        }
        return out;
    }

    private static boolean sdkLogged(String text) {
        for (String line : logs("U8SDK")) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginLockDropsALoginWhileOneRunsAndFailureFreesIt() {
        startGame();
        DeviceOrChannelHelper.doAndroidChannelLogin();
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle(0);
        assertEquals(1, engineCalls("onRespAuthOfChannel").size());

        UCGameSdk.setNextLoginFails(true);
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle(0);
        assertEquals("onRespAuthOfChannel(1,,,,)", engineCalls("onRespAuthOfChannel").get(1));
        assertTrue(CarrotFantasy.loginAvailable);
    }

    @Test
    public void bilibiliOpenidGetsItsPrefix() {
        startGame();
        U8SDK.getInstance().getSDKParams().put("ChannelName", "Bilibili");
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle(0);
        assertEquals(Arrays.asList("onRespAuthOfChannel(0,,5915-ucsid-10001,ucsid-10001,)"),
                engineCalls("onRespAuthOfChannel"));
    }

    @Test
    public void payLockShowsToastAndSendsNothing() {
        startGame();
        DeviceOrChannelHelper.doU8Pay(6, "gem-a", 1, "p1", "");
        DeviceOrChannelHelper.doU8Pay(12, "gem-b", 1, "p1", "");
        idle(3100);
        assertEquals("有订单未完成, 请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onNativeChannelPayFailedCallback(gem-a)"),
                engineCalls("onNativeChannelPay"));
        assertFalse(CarrotFantasy.payInProgress);
    }

    @Test
    public void sdkPayCodesMapToSuccessOrFailureThreeSecondsLater() {
        startGame();
        // U8 SDK code -> engine call; failures come 3 s after the result
        Object[][] cases = {
                {10, "onNativeChannelPaySuccessCallback(gem-10)", 0},
                {11, "onNativeChannelPayFailedCallback(gem-11)", 3000},
                {33, "onNativeChannelPayFailedCallback(gem-33)", 3000},
        };
        for (Object[] c : cases) {
            int code = (Integer) c[0];
            PayParams order = new PayParams();
            order.setProductId("gem-" + code);
            U8Platform.getInstance().pay(game.get(), order);
            U8SDK.getInstance().onResult(code, "");
            if ((Integer) c[2] > 0) {
                idle(2900);
                assertFalse(logs("libgame").contains((String) c[1]));
            }
            idle(200);
            assertTrue(logs("libgame").contains((String) c[1]));
        }
    }

    @Test
    public void sdkLoginFailureAndLogoutCodesReachTheEngine() {
        startGame();
        U8SDK.getInstance().onResult(5, "login failed");
        idle(0);
        assertEquals(Arrays.asList("onRespAuthOfChannel(1,,,,)"), engineCalls("onRespAuthOfChannel"));

        U8SDK.getInstance().onResult(8, "logout");
        idle(0);
        assertEquals(1, engineCalls("onChannelUserSwitch").size());
    }

    @Test
    public void storedLoginIsReplayedToPayWithoutSigningInAgain() {
        StoreUtils.putString(RuntimeEnvironment.getApplication(), "u8_server_login_params",
                "{\"raw\":{\"openid\":\"stored-7\",\"nickname\":\"nick\",\"auth_index\":-1}}");
        startGame();
        // the U8 server login is lost (no user id), so the next pay must log in again first
        U8SDK.getInstance().onLoginResult("{}");
        idle(0);

        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doU8Pay(6, "gem-s", 1, "p1", "");
        idle(100);
        assertTrue(logs("libgame").contains("onNativeChannelPaySuccessCallback(gem-s)"));
        assertTrue(sdkLogged("extension from server:stored-7"));
        assertFalse(logs("U8SDK").contains("login success"));
    }

    @Test
    public void aliExtPaysWithAliPrefixAndStoredOpenid() {
        startGame();
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle(0);
        DeviceOrChannelHelper.doU8Pay(6, "gem-ali", 1, "p1", "ali");
        idle(3100);
        assertTrue(sdkLogged("extension from server:ali,ucsid-10001"));
    }

    @Test
    public void officialAliAndHuaweiPaysCarryTheirPrice() {
        startGame();
        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doOfficialAliPay(6.99f, "gem-o", 1);
        idle(100);
        assertTrue(sdkLogged("order_amount=6"));

        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doHuaweiPay(12.0f, "gem-h", 1);
        idle(100);
        assertTrue(sdkLogged("order_amount=12"));
        assertTrue(logs("libgame").contains("onNativeChannelPaySuccessCallback(gem-h)"));
    }

    @Test
    public void noAdReadyFailsAndReportsThePositionScene() {
        startGame();
        DeviceOrChannelHelper.doAndroidAdVideoPlay(5);
        idle(600);
        assertTrue(logs("libgame").contains("onChannelAdVideoPlayFailedCallback(5)"));
        assertTrue(logs("liblogger").contains("onEvent(official.AD..candy.failed,@last)"));
    }

    @Test
    public void vivoRewardWaitsForResume() {
        startGame();
        U8SDK.getInstance().getSDKParams().put("ChannelName", "Vivo");
        DeviceOrChannelHelper.isAndroidAdVideoReady();
        idle(0);
        assertTrue(DeviceOrChannelHelper.isAndroidAdVideoReady());
        DeviceOrChannelHelper.doAndroidAdVideoPlay(6);
        idle(600);
        assertFalse(logs("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(6)"));

        game.pause().resume();
        idle(0);
        assertTrue(logs("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(6)"));
        assertTrue(logs("liblogger").contains("onEvent(Vivo.AD.vivo.gold.finish,@last)"));
    }

    @Test
    public void destroyAndPermissionResultReachTheU8Sdk() {
        startGame();
        game.get().onRequestPermissionsResult(7, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {0});
        game.pause().stop().destroy();
        assertTrue(logs("U8SDK").contains("lifecycle onRequestPermissionResult(7)"));
        assertTrue(logs("U8SDK").contains("lifecycle onDestroy"));
    }
}
