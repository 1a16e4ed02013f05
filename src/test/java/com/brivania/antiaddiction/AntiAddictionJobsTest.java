/*
 * Runs the anti-addiction SDK end to end against the server from fyServer(). Every test starts a
 * new game process, initialises the SDK, logs a player in through the engine, and then checks
 * which real-name pages open, what reaches the server and how many offline callbacks the engine
 * gets. Helpers build ID numbers for a given age, record a verification on the server outside any
 * page, and take started intents in order, so each page can be checked with its type and business
 * status. Tests move time forward with idleFor and hold with waitFor until a condition is met.
 */
package com.brivania.antiaddiction;

import static com.obdavex.carrot3.TestHelper.calls;
import static com.obdavex.carrot3.TestHelper.click;
import static com.obdavex.carrot3.TestHelper.fragment;
import static com.obdavex.carrot3.TestHelper.fyServer;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static com.obdavex.carrot3.TestHelper.newProcess;
import static com.obdavex.carrot3.TestHelper.sent;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static com.obdavex.carrot3.TestHelper.watchStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.antiaddiction.businiss.FYRealNameActivity;
import com.brivania.antiaddiction.businiss.certification.FYRealNameCertificationFragment;
import com.brivania.antiaddiction.businiss.parentrealname.FYGuardianRealNameFragment;
import com.brivania.antiaddiction.manager.FYANConfigManager;
import com.brivania.antiaddiction.manager.FYANLoginCheckManager;
import com.brivania.antiaddiction.manager.FYANOnlineCheckManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYANInitConfig;
import com.brivania.antiaddiction.model.FYCheckHealthUserInfo;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.webview.FYWebViewActivity;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYBigPopDialog;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.standin.FYStandInServer;
import com.obdavex.carrot3.TestHelper;
import com.obdavex.carrot3util.FYSdkHelper;
import com.obdavex.luobo.plugin.common.FYCustomService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The anti-addiction jobs, started as the engine starts them: FYSdkHelper.connectGM(0), then (1). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionJobsTest {

    static FYStandInServer server;
    /**
     * Intents of started activities, taken oldest first by nextStarted; each test's startGame
     * replaces the list, so leftovers never carry over.
     */
    static List<Intent> started;

    /** A new game process: the SDK's singletons start over and the game is created. */
    @Before
    public void startGame() throws Exception {
        server = fyServer();
        // Restarts the listed singletons so one test's user, config and check state cannot reach
        // the next.
        newProcess(FYAntiAddiction.class, FYANConfigManager.class, FYANLoginCheckManager.class,
                FYANOnlineCheckManager.class, FYANUserManager.class, FYModelManger.class);
        FYCustomService.fyapp_instanced = false;
        TestHelper.startGame();
        // Activity starts pass the game's hooked Instrumentation; the framework's own sees them.
        started = watchStarts();
    }

    /** A well-formed ID number of someone who turned `age` yesterday. */
    static String idNo(int age) {
        // A fixed six-digit prefix, the birth date as yyyyMMdd and a three-digit sequence,
        // followed by the check value from FYStandInServer.idCheck; idNo(30) gives a birth date 30
        // years and a day back.
        String body = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        return body + FYStandInServer.idCheck(body);
    }

    static void startSdk() throws Exception {
        FYSdkHelper.connectGM(0);
        // A ping interval of 90 means the settings fetch has landed; the 90_000 ms idles below
        // each cover one such interval.
        waitFor(() -> FYModelManger.getInstance().getInitConfig().getPing_interval() == 90);
    }

    static void login(String playerId) {
        // Set before connectGM(1), so the login it reports carries this id, which later shows up
        // as the union id.
        System.setProperty("engine.playerId", playerId);
        FYSdkHelper.connectGM(1);
    }

    /** The player's real name is verified on another device (the server learns it). */
    static void verifiedElsewhere(String unionId, String idNo) throws Exception {
        FYCheckHealthUserInfo info = new FYCheckHealthUserInfo();
        info.setIdentityName("李四");
        info.setIdentityNo(idNo);
        info.setOpenId(unionId);
        info.setUnionId(unionId);
        // A one-element array because a lambda can only capture effectively final locals; it turns
        // true only for a response status of 0.
        boolean[] done = {false};
        HttpService.getInstance().checkCertificationPlayer(info, r -> done[0] = r.getStatus() == 0);
        waitFor(() -> done[0]);
    }

    static Intent nextStarted(Class<?> cls) throws Exception {
        // Intents must be taken in the order they were started: the oldest is removed and its
        // target class checked.
        waitFor(() -> !started.isEmpty());
        Intent intent = started.remove(0);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The real-name activity the SDK starts, shown. */
    static Activity page(int type, int businessStatus) throws Exception {
        Intent intent = nextStarted(FYRealNameActivity.class);
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(businessStatus, intent.getIntExtra("businessStatus", 0));
        // Built from the SDK's intent so its extras reach the activity; idle lets the first
        // fragment attach before the caller looks.
        Activity page = Robolectric.buildActivity(FYRealNameActivity.class, intent).setup().get();
        idle();
        return page;
    }

    static Fragment shown(Activity page) {
        return page.getFragmentManager().findFragmentById(FYResUtils.getId("content"));
    }

    static void submit(Activity page, String name, String idNo) {
        ((EditText) page.findViewById(FYResUtils.getId("namecode"))).setText(name);
        ((EditText) page.findViewById(FYResUtils.getId("cardcode"))).setText(idNo);
        click(page, "commitbtn");
    }

    /** Waits for the dialog on the top activity and taps its sure or cancel button. */
    static void tap(Class<? extends Fragment> cls, boolean sure) throws Exception {
        Fragment[] d = {null};
        // The assignment inside the condition keeps the found dialog in d, for use once waitFor
        // returns.
        waitFor(() -> (d[0] = fragment(FYAPP.getInstance().getTopActivity(), cls)) != null);
        // idle afterwards lets the click's effects run before the caller checks them.
        d[0].getView().findViewById(FYResUtils.getId(sure ? "fy_core_pop_sure" : "fy_core_pop_cancel")).performClick();
        idle();
    }

    /** The engine's "掉线" callbacks so far. */
    static long exits() {
        // Tests compare this with exact totals, e.g. 1 after one offline.
        return calls("libgame").stream().filter("onNativeChannelExitLogin()"::equals).count();
    }

    @Test
    public void settingsFetchReachesTheModel() throws Exception {
        startSdk();

        FYANInitConfig config = FYModelManger.getInstance().getInitConfig();
        // The links are built on server.base(), so they are compared against it rather than
        // against fixed text.
        String base = server.base();
        assertEquals("健康游戏提示", config.getAddiction_tip_title());
        assertEquals(base + "/help", config.getProblem_url());
        assertEquals(base + "/children_privacy", config.getChildren_privacy_url());
        // Initialisation also adds the anti-addiction module to the debugger's module list.
        assertTrue(FYDRegisteMoudleManager.getInstance().getModuleList().contains("antiaddiction"));
    }

    @Test
    public void loginCheckOpensThePageForAnUnknownPlayerAndPassesAVerifiedAdult() throws Exception {
        startSdk();
        login("job2-new");
        // An unknown player gets the player page: type 20, with business status 50 marking the
        // login check.
        Intent intent = nextStarted(FYRealNameActivity.class);
        assertEquals(20, intent.getIntExtra("type", 0));
        assertEquals(50, intent.getIntExtra("businessStatus", 0));

        // An adult verified beforehand passes: one ping starts the online check, no page opens and
        // no offline is reported.
        verifiedElsewhere("job2-adult", idNo(30));
        login("job2-adult");
        waitFor(() -> sent("/v1/health/ping", "job2-adult") == 1);
        assertEquals("job2-adult", FYANUserManager.getInstance().getUserInfo().getUnionId());
        // Empty because the job2-new intent was taken above and the adult started nothing.
        assertTrue(started.isEmpty());
        assertEquals(0, exits());

        // A child verified without a guardian gets the guardian page, still for the login check.
        verifiedElsewhere("job2-child", idNo(10));
        login("job2-child");
        intent = nextStarted(FYRealNameActivity.class);
        assertEquals(70, intent.getIntExtra("type", 0));
        assertEquals(50, intent.getIntExtra("businessStatus", 0));
    }

    @Test
    public void playerPageChecksItsFieldsAndVerifiesAnAdult() throws Exception {
        startSdk();
        login("job3-adult");
        Activity page = page(20, 50);

        // A blank name and then an empty ID number are each refused with a toast before the check
        // endpoint is called, hence the count of 0.
        submit(page, " ", idNo(30));
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/v1/certification/player/check", "job3-adult"));

        // A valid adult finishes the page with the success toast and starts the online check.
        submit(page, "张三", idNo(30));
        waitFor(page::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> sent("/v1/health/ping", "job3-adult") == 1);
        assertEquals(0, exits());
    }

    @Test
    public void playerPageSendsAChildToTheGuardianPageAndATeenToTheTip() throws Exception {
        startSdk();
        login("job3-child");
        Activity page = page(20, 50);
        submit(page, "小明", idNo(10));
        // Age 10 moves to the guardian step inside the same activity, and its notice asks for
        // guardian consent.
        waitFor(() -> shown(page) instanceof FYGuardianRealNameFragment);
        String notice = ((TextView) page.findViewById(FYResUtils.getId("textconent"))).getText().toString();
        assertTrue(notice, notice.contains("监护人同意"));

        login("job3-teen");
        Activity teen = page(20, 50);
        submit(teen, "小红", idNo(16));
        // Age 16 is verified and the page closes, but the health tip follows; confirming it
        // reports one offline.
        waitFor(teen::isFinishing);
        tap(FYBigPopDialog.class, true);
        waitFor(() -> exits() == 1);
    }

    @Test
    public void playerPageCloseAsksAndOnlyExitFailsTheCheck() throws Exception {
        startSdk();
        login("job3-close");
        Activity page = page(20, 50);

        click(page, "iv_close");
        // On the close prompt, sure keeps the player on the page; only cancel finishes it and
        // reports the failed check as one offline.
        tap(FYSmallPoPDialog.class, true);
        assertFalse(page.isFinishing());
        click(page, "iv_close");
        tap(FYSmallPoPDialog.class, false);
        assertTrue(page.isFinishing());
        waitFor(() -> exits() == 1);
    }

    @Test
    public void guardianConfirmsWithTheRulesTickedAndTheLinksOpen() throws Exception {
        startSdk();
        login("job4-agree");
        Activity page = page(20, 50);
        // The help link opens the web view on the player step, and again on the guardian step.
        click(page, "commitquestion");
        assertTrue(nextStarted(FYWebViewActivity.class).getStringExtra("url").endsWith("/help"));

        submit(page, "小明", idNo(10));
        waitFor(() -> shown(page) instanceof FYGuardianRealNameFragment);
        click(page, "commitquestion");
        assertTrue(nextStarted(FYWebViewActivity.class).getStringExtra("url").endsWith("/help"));
        submit(page, "王芳", idNo(40));
        // An adult guardian of 40 leads to the confirmation step.
        waitFor(() -> shown(page) instanceof FYRealNameCertificationFragment);

        // Confirming before the rules are ticked is refused with a toast and sends no guardian
        // submit.
        click(page, "msure");
        assertEquals("请先阅读并同意儿童信息保护规则", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/v1/certification/guardian/submit", "job4-agree"));
        click(page, "webclause");
        assertTrue(nextStarted(FYWebViewActivity.class).getStringExtra("url").endsWith("/children_privacy"));

        // Ticking the rules box lets msure through: success toast, page closed, first ping.
        click(page, "fycheckboxrelayout");
        click(page, "msure");
        waitFor(page::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> sent("/v1/health/ping", "job4-agree") == 1);
        assertEquals(0, exits());
    }

    @Test
    public void guardianRefusalFailsTheCheck() throws Exception {
        startSdk();
        login("job4-refuse");
        Activity page = page(20, 50);
        submit(page, "小明", idNo(9));
        waitFor(() -> shown(page) instanceof FYGuardianRealNameFragment);
        submit(page, "王芳", idNo(40));
        waitFor(() -> shown(page) instanceof FYRealNameCertificationFragment);

        // Unlike the close prompt, sure here confirms the refusal: the page finishes, one offline
        // is reported, and no guardian submit is sent.
        click(page, "mcancel");
        tap(FYSmallPoPDialog.class, true);
        assertTrue(page.isFinishing());
        waitFor(() -> exits() == 1);
        assertEquals(0, sent("/v1/certification/guardian/submit", "job4-refuse"));
    }

    @Test
    public void onlineCheckPingsEachIntervalAndItsTipSendsThePlayerOffline() throws Exception {
        startSdk();
        verifiedElsewhere("job5-tip", idNo(30));
        login("job5-tip");
        waitFor(() -> sent("/v1/health/ping", "job5-tip") == 1);
        // 80 s is short of the 90 s interval, so only the login ping counts; the real sleep and
        // idle give pending work time to land before the count is read.
        idleFor(80_000);
        Thread.sleep(100);
        idle();
        assertEquals(1, sent("/v1/health/ping", "job5-tip"));
        waitFor(() -> sent("/v1/health/ping", "job5-tip") == 2);

        // Re-verifying the same player as 16 changes the next interval's answer to the health tip,
        // and confirming it reports an offline.
        verifiedElsewhere("job5-tip", idNo(16));
        idleFor(90_000);
        tap(FYBigPopDialog.class, true);
        waitFor(() -> exits() == 1);
    }

    @Test
    public void onlineCheckOpensThePlayerAndGuardianPages() throws Exception {
        startSdk();
        verifiedElsewhere("job5-gone", idNo(30));
        login("job5-gone");
        waitFor(() -> sent("/v1/health/ping", "job5-gone") == 1);
        // Once the server forgets the player, the next interval reopens the player page, type 20.
        server.forget("job5-gone");
        idleFor(90_000);
        assertEquals(20, nextStarted(FYRealNameActivity.class).getIntExtra("type", 0));

        verifiedElsewhere("job5-child", idNo(30));
        login("job5-child");
        waitFor(() -> sent("/v1/health/ping", "job5-child") == 1, 1000);
        // Re-verified as a child mid-session, the next interval opens the guardian page, type 70,
        // with status 60 for the online check and a msg extra.
        verifiedElsewhere("job5-child", idNo(10));
        idleFor(90_000);
        Intent intent = nextStarted(FYRealNameActivity.class);
        assertEquals(70, intent.getIntExtra("type", 0));
        assertEquals(60, intent.getIntExtra("businessStatus", 0));
        assertNotNull(intent.getStringExtra("msg"));
    }
}
