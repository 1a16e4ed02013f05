/*
 * Checks the guards and mappings the channel jobs rely on. These are a login lock that drops a
 * second login and is freed on failure, a pay lock that refuses a second order, U8 SDK result
 * codes that become engine callbacks, a prefixed openid for one channel, and a stored U8 server
 * login that is replayed for a pay. Each test starts the game itself because some must write SDK
 * params or stored data first. Outcomes are read from recorded engine calls, SDK log lines and the
 * latest toast.
 */
package com.obdavex.carrot3;

import static com.obdavex.carrot3.TestHelper.calls;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.obdavex.luobo.plugin.ChannelStub;
import com.obdavex.luobo.plugin.PluginManager;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.utils.StoreUtils;

import java.util.Arrays;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the channel jobs rest on: locks, code mappings, the stored login, the mended slips. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    private ActivityController<CarrotFantasy> game;

    private void startGame() {
        game = TestHelper.gameController();
    }

    /**
     * True when any logged U8SDK line contains text. Because this is a substring match, callers
     * check only part of a line, such as "order_amount=6".
     */
    private static boolean sdkLogged(String text) {
        for (String line : calls("U8SDK")) {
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
        // The second login arrives while the first runs and must be dropped, leaving a single
        // answer.
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle();
        assertEquals(1, calls("libgame", "onRespAuthOfChannel").size());

        UCGameSdk.setNextLoginFails(true);
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle();
        // The failed login answers with code 1 and empty ids. loginAvailable is set again so a
        // later login can run.
        assertEquals("onRespAuthOfChannel(1,,,,)", calls("libgame", "onRespAuthOfChannel").get(1));
        assertTrue(CarrotFantasy.loginAvailable);

        // the U8 server login fails (6) while a login runs
        CarrotFantasy.doChannelLogin();
        ((ChannelStub) PluginManager.getInstance().getUserChannel()).mListener.onLoginResult(6, null);
        assertTrue(CarrotFantasy.loginAvailable);
    }

    @Test
    public void bilibiliOpenidGetsItsPrefix() {
        startGame();
        // ChannelName is set before the login, which makes the openid (the third field) carry a
        // prefix while the fourth field stays bare.
        U8SDK.getInstance().getSDKParams().put("ChannelName", "Bilibili");
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle();
        assertEquals(Arrays.asList("onRespAuthOfChannel(0,,5915-ucsid-10001,ucsid-10001,)"),
                calls("libgame", "onRespAuthOfChannel"));
    }

    @Test
    public void payLockShowsToastAndSendsNothing() {
        startGame();
        DeviceOrChannelHelper.doU8Pay(6, "gem-a", 1, "p1", "");
        // The second pay arrives while the first is open. It shows the toast and sends no
        // callback, so after 3100 ms only gem-a has failed and the lock is free again.
        DeviceOrChannelHelper.doU8Pay(12, "gem-b", 1, "p1", "");
        idleFor(3100);
        assertEquals("有订单未完成, 请稍后再试!", ShadowToast.getTextOfLatestToast());
        // The name onNativeChannelPay matches both the success and the failed callbacks, so this
        // list shows gem-b got neither.
        assertEquals(Arrays.asList("onNativeChannelPayFailedCallback(gem-a)"),
                calls("libgame", "onNativeChannelPay"));
        assertFalse(CarrotFantasy.payInProgress);
    }

    @Test
    public void sdkPayCode33FailsThreeSecondsLater() {
        startGame();
        PayParams order = new PayParams();
        order.setProductId("gem-33");
        U8Platform.getInstance().pay(game.get(), order);
        U8SDK.getInstance().onResult(33, "");
        // At 2900 ms the failure is still pending; 200 ms more passes the three-second mark and it
        // arrives.
        idleFor(2900);
        assertFalse(calls("libgame").contains("onNativeChannelPayFailedCallback(gem-33)"));
        idleFor(200);
        assertTrue(calls("libgame").contains("onNativeChannelPayFailedCallback(gem-33)"));
    }

    @Test
    public void sdkLogoutCodeReachesTheEngine() {
        startGame();
        // A code 8 result reaches the engine as exactly one user switch.
        U8SDK.getInstance().onResult(8, "logout");
        idle();
        assertEquals(1, calls("libgame", "onChannelUserSwitch").size());
    }

    @Test
    public void storedLoginIsReplayedToPayWithoutSigningInAgain() {
        // Written before startGame so the stored openid stored-7 is in place when the game starts.
        StoreUtils.putString(RuntimeEnvironment.getApplication(), "u8_server_login_params",
                "{\"raw\":{\"openid\":\"stored-7\",\"nickname\":\"nick\",\"auth_index\":-1}}");
        startGame();
        // the U8 server login is lost (no user id), so the next pay must log in again first
        U8SDK.getInstance().onLoginResult("{}");
        idle();

        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doU8Pay(6, "gem-s", 1, "p1", "");
        idleFor(100);
        // The pay succeeds within 100 ms and carries the stored openid in its extension. Since
        // "login success" is never logged, no new sign-in took place.
        assertTrue(calls("libgame").contains("onNativeChannelPaySuccessCallback(gem-s)"));
        assertTrue(sdkLogged("extension from server:stored-7"));
        assertFalse(calls("U8SDK").contains("login success"));
    }

    @Test
    public void aliExtPaysWithAliPrefixAndStoredOpenid() {
        startGame();
        // The login comes first so the ali pay has an openid to send.
        DeviceOrChannelHelper.doAndroidChannelLogin();
        idle();
        DeviceOrChannelHelper.doU8Pay(6, "gem-ali", 1, "p1", "ali");
        idleFor(3100);
        // The "ali" extra becomes a prefix in the extension, followed by the openid from the
        // earlier login.
        assertTrue(sdkLogged("extension from server:ali,ucsid-10001"));
    }

    @Test
    public void officialAliAndHuaweiPaysCarryTheirPrice() {
        startGame();
        UCGameSdk.setNextPayPaid(true);
        // The price goes in as a float, and sdkLogged only checks that the logged text contains
        // order_amount=6.
        DeviceOrChannelHelper.doOfficialAliPay(6.99f, "gem-o", 1);
        idleFor(100);
        assertTrue(sdkLogged("order_amount=6"));

        UCGameSdk.setNextPayPaid(true);
        DeviceOrChannelHelper.doHuaweiPay(12.0f, "gem-h", 1);
        idleFor(100);
        assertTrue(sdkLogged("order_amount=12"));
        assertTrue(calls("libgame").contains("onNativeChannelPaySuccessCallback(gem-h)"));
    }

    @Test
    public void noAdReadyFailsAndReportsThePositionScene() {
        startGame();
        DeviceOrChannelHelper.doAndroidAdVideoPlay(5);
        idleFor(600);
        assertTrue(calls("libgame").contains("onChannelAdVideoPlayFailedCallback(5)"));
        // With no ad loaded, position 5 reports a failed event under the candy scene, with an
        // empty segment after AD.
        assertTrue(calls("liblogger").contains("onEvent(official.AD..candy.failed,@last)"));
    }

    @Test
    public void vivoRewardWaitsForResume() {
        startGame();
        // With this channel name set, the reward is held back until the activity resumes, and its
        // event takes the channel name as its first segment.
        U8SDK.getInstance().getSDKParams().put("ChannelName", "Vivo");
        DeviceOrChannelHelper.isAndroidAdVideoReady();
        idle();
        assertTrue(DeviceOrChannelHelper.isAndroidAdVideoReady());
        DeviceOrChannelHelper.doAndroidAdVideoPlay(6);
        idleFor(600);
        assertFalse(calls("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(6)"));

        // Pausing and resuming releases the held reward to the engine and the logger.
        game.pause().resume();
        idle();
        assertTrue(calls("libgame").contains("onNativeChannelAdVideoPlaySuccessCallback(6)"));
        assertTrue(calls("liblogger").contains("onEvent(Vivo.AD.vivo.gold.finish,@last)"));
    }

    @Test
    public void destroyAndPermissionResultReachTheU8Sdk() {
        startGame();
        // Request 7 is passed to the activity before it is destroyed, so both entries are logged
        // by the end.
        game.get().onRequestPermissionsResult(7, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {0});
        game.pause().stop().destroy();
        assertTrue(calls("U8SDK").contains("lifecycle onRequestPermissionResult(7)"));
        assertTrue(calls("U8SDK").contains("lifecycle onDestroy"));
    }
}
