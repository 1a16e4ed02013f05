/*
 * Robolectric tests that pin down the anti-addiction module's rules. They cover how HttpService
 * maps a reply into FYHealthServerResponse, which base parameters and signature it sends, how the
 * real-name controllers check input and report errors, how the ID field filters what is typed, and
 * how the ping and config managers schedule their requests. Every test starts from setUp, which
 * takes the server from fyServer and starts the manager singletons over. Request counts are read
 * from that server, and main-looper time is moved with idle and idleFor.
 */
package com.brivania.antiaddiction;

import static com.obdavex.carrot3.TestHelper.fyServer;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static com.obdavex.carrot3.TestHelper.newProcess;
import static com.obdavex.carrot3.TestHelper.sent;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.antiaddiction.businiss.FYRealNameActivity;
import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.businiss.certification.FYRealNameCertificationController;
import com.brivania.antiaddiction.businiss.parentrealname.FYGuardianRealNameController;
import com.brivania.antiaddiction.businiss.personrealname.FYRealNameController;
import com.brivania.antiaddiction.manager.FYANConfigManager;
import com.brivania.antiaddiction.manager.FYANOnlineCheckManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYRealNameResult;
import com.brivania.antiaddiction.model.FYSubGuardianRealNameResult;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.standin.FYStandInServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the anti-addiction jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionRulesTest {

    /**
     * Shared with the static helpers below and reassigned before every test.
     */
    static FYStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = fyServer();
        // Starts these singletons over so a user, config or running ping from an earlier test
        // can't reach this one; FYAPP is then given this test's application.
        newProcess(FYANConfigManager.class, FYANOnlineCheckManager.class, FYANUserManager.class, FYModelManger.class);
        FYAPP.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** A player the server knows as an adult, logged in. */
    static void adultLoggedIn(String unionId) throws Exception {
        // Uses the same ID number that the controller test below expects to succeed.
        AntiAddictionJobsTest.verifiedElsewhere(unionId, "110101199001011237");
        FYANUserInfo user = new FYANUserInfo();
        // Only the unionId is set, and the ping checks look requests up by this value.
        user.setUnionId(unionId);
        FYANUserManager.getInstance().setUserInfo(user);
    }

    /**
     * Tests read this before acting and compare against that baseline, so they hold however many
     * requests the server already recorded at path.
     */
    static int count(String path) {
        return server.received(path).size();
    }

    @Test
    public void replyMapping() {
        HttpService http = HttpService.getInstance();
        Map<String, Object> failed = new HashMap<>();
        failed.put("code", 500);
        failed.put("message", "网络请求失败(500)");
        // A failed transport call gives NET_ERROR and takes the message from the error map, with
        // no body to read.
        FYHealthServerResponse r = http.getResponse(false, null, failed);
        assertEquals(HttpService.NET_ERROR, r.getStatus());
        assertEquals("网络请求失败(500)", r.getMessage());

        // A body that isn't JSON and a JSON object with neither status nor message both come back
        // as NET_ERROR, with the raw body as the message.
        for (String body : new String[]{"oops", "{}"}) {
            r = http.getResponse(true, body, null);
            assertEquals(HttpService.NET_ERROR, r.getStatus());
            assertEquals(body, r.getMessage());
        }
        // A message without a status gives status -1 and keeps that message.
        r = http.getResponse(true, "{\"message\":\"x\"}", null);
        assertEquals(-1, r.getStatus());
        assertEquals("x", r.getMessage());
        // On a non-zero status the data is not exposed, even when the body carries it.
        r = http.getResponse(true, "{\"status\":1003,\"message\":\"bad\",\"data\":{\"a\":1}}", null);
        assertEquals(1003, r.getStatus());
        assertEquals("bad", r.getMessage());
        assertNull(r.getDataValue("data"));

        // Status 0 with an empty data object still gives null; only non-empty data comes back, as
        // its JSON text.
        r = http.getResponse(true, "{\"status\":0,\"message\":\"m\",\"data\":{}}", null);
        assertEquals(0, r.getStatus());
        assertNull(r.getDataValue("data"));
        r = http.getResponse(true, "{\"status\":0,\"message\":\"m\",\"data\":{\"a\":1}}", null);
        assertEquals(0, r.getStatus());
        assertEquals("m", r.getMessage());
        assertEquals("{\"a\":1}", r.getDataValue("data"));
    }

    @Test
    public void baseParamsAndTheSignature() throws Exception {
        // Types matter: channel_id and company_id are longs and the rest are strings; sign_nonce
        // has 8 characters and timestamp is all digits.
        Map<?, ?> base = HttpService.getInstance().baseParam();
        assertEquals("10086", base.get("app_id"));
        assertEquals(FYAntiAddiction.getInstance().version(), base.get("version"));
        String device = (String) base.get("device_id");
        assertTrue(device, !device.isEmpty() && device.length() <= 32);
        assertEquals(101L, base.get("channel_id"));
        assertEquals(1L, base.get("company_id"));
        assertEquals("1.0", base.get("sign_version"));
        assertEquals("md5", base.get("sign_type"));
        assertEquals("1.1", base.get("api_version"));
        assertEquals(8, ((String) base.get("sign_nonce")).length());
        assertTrue(((String) base.get("timestamp")).matches("\\d+"));

        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        String channel = config.FY_GAME_CHANNELID;
        // With the channel ID set to "abc", baseParam returns only app_id, device_id and version;
        // the finally puts the real channel back for the rest of the test and for later tests.
        config.FY_GAME_CHANNELID = "abc";
        try {
            base = HttpService.getInstance().baseParam();
            assertEquals(3, base.size());
            assertTrue(base.containsKey("app_id") && base.containsKey("device_id") && base.containsKey("version"));
        } finally {
            config.FY_GAME_CHANNELID = channel;
        }

        adultLoggedIn("sign-user");
        // star starts the ping loop, and the test waits for this user's first ping.
        FYANOnlineCheckManager.getInstance().star();
        waitFor(() -> sent("/v1/health/ping", "sign-user") == 1);
        // Takes the latest ping. On the wire company_id arrives as the string "1", while baseParam
        // holds it as 1L, and the sign must match the one computed from the received fields and
        // FY_GAME_APPKEY.
        Map<String, Object> ping = server.received("/v1/health/ping").get(count("/v1/health/ping") - 1);
        assertEquals("1", ping.get("company_id"));
        assertEquals(FYStandInServer.sign(ping, config.FY_GAME_APPKEY), ping.get("sign"));
    }

    /** Records what the controllers hand their page. */
    static class Outcomes implements IFYRealNameListener {
        /**
         * Error maps in the order the controllers report them; local input errors use the key
         * "code" and server errors the key "status".
         */
        final List<Map> errors = new ArrayList<>();
        final List<Object> successes = new ArrayList<>();
        /**
         * When set, onRealNameSuccess throws it after recording the result, to show how a
         * controller copes with a failing listener.
         */
        RuntimeException throwOnSuccess;

        public void onRealNameSuccess(FYRealNameResult model) {
            successes.add(model);
            if (throwOnSuccess != null) {
                throw throwOnSuccess;
            }
        }

        public void onRealNameCancel(String msg) {
        }

        public void onRealNameError(Map data) {
            errors.add(data);
        }

        public void onRealNameExtend(Map data) {
        }

        public void onGuardianRealNameSuccess(FYGuardianRealNameResult model) {
            successes.add(model);
        }

        public void onGuardianSubmitSuccess(FYSubGuardianRealNameResult model) {
            successes.add(model);
        }
    }

    @Test
    public void controllersCheckTheirInputAndMapErrors() throws Exception {
        Outcomes out = new Outcomes();
        int guardians = count("/v1/certification/guardian/check");
        // One call has no name and the other an empty ID number; both are rejected with code -1
        // before any request goes out, which the unchanged guardian count checks.
        new FYGuardianRealNameController(out).guardianRealName("in-1", "in-1", null, "110101199001011237");
        new FYGuardianRealNameController(out).guardianRealName("in-1", "in-1", "张三", "");
        String[] expected = {"请输入正确的姓名", "请输入正确的身份证号"};
        for (int i = 0; i < 2; i++) {
            assertEquals(-1, out.errors.get(i).get("code"));
            assertEquals(expected[i], out.errors.get(i).get("message"));
        }
        assertEquals(guardians, count("/v1/certification/guardian/check"));

        // The ID number differs from the adult one only in its last character; the server answers
        // status 1003 with a message about the ID number.
        new FYRealNameController(out).realName("in-2", "in-2", "张三", "110101199001011230");
        waitFor(() -> out.errors.size() == 3);
        assertEquals(1003, out.errors.get(2).get("status"));
        assertTrue(String.valueOf(out.errors.get(2).get("message")).contains("身份证号"));

        // Submitting guardian "g" for player "p" comes back as status 1006.
        new FYRealNameCertificationController(out).submitGuardianPlayer("in-2", "p", "g");
        waitFor(() -> out.errors.size() == 4);
        assertEquals(1006, out.errors.get(3).get("status"));

        // The real-name call succeeds and the listener throws. The success is still recorded once,
        // and the controller then reports the exception as status -2 with its message.
        out.throwOnSuccess = new RuntimeException("boom");
        new FYRealNameController(out).realName("in-3", "in-3", "张三", "110101199001011237");
        waitFor(() -> out.errors.size() == 5);
        assertEquals(1, out.successes.size());
        assertEquals(-2, out.errors.get(4).get("status"));
        assertEquals("boom", out.errors.get(4).get("message"));
    }

    @Test
    public void idFieldKeepsDigitsAndXUpTo18AndTheGuardianPageKeepsItsNotice() {
        // Type 20 opens the player's own real-name page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FYRealNameActivity.class);
        intent.putExtra("type", 20);
        Activity page = Robolectric.buildActivity(FYRealNameActivity.class, intent).setup().get();
        idle();
        EditText card = page.findViewById(FYResUtils.getId("cardcode"));
        // The field's filter rejects the whole change when any character isn't a digit or x, so
        // "12a4" leaves the field empty.
        card.setText("12a4");
        assertEquals("", card.getText().toString());
        card.setText("11010119900101123x");
        assertEquals("11010119900101123x", card.getText().toString());
        // At 18 characters the field is full, so the extra digit is dropped.
        card.append("9");
        assertEquals("11010119900101123x", card.getText().toString());

        // Type 30 with an empty msg opens the guardian page, and its notice still shows the
        // built-in text rather than the empty message.
        intent.putExtra("type", 30);
        intent.putExtra("msg", "");
        Activity guardian = Robolectric.buildActivity(FYRealNameActivity.class, intent).setup().get();
        idle();
        String notice = ((TextView) guardian.findViewById(FYResUtils.getId("textconent"))).getText().toString();
        assertTrue(notice, notice.contains("未成年人保护法"));
    }

    @Test
    public void pingStopsWhenStopped() throws Exception {
        adultLoggedIn("stop-user");
        FYANOnlineCheckManager.getInstance().star();
        waitFor(() -> sent("/v1/health/ping", "stop-user") == 1);
        FYANOnlineCheckManager.getInstance().stop();
        // Moves main-looper time 240 s forward so any scheduled ping would be due; the sleep and
        // the second idle let a request started off the main thread arrive and post its result
        // before counting.
        idleFor(240_000);
        Thread.sleep(200);
        idle();
        assertEquals(1, sent("/v1/health/ping", "stop-user"));
    }

    @Test
    public void configRetriesEachSecondTenTimesThenOneSecondLongerEachTime() throws Exception {
        int first = count("/v1/health/config/get");
        // The next 12 config requests fail, so the 13th succeeds.
        server.failNext(12);
        FYANConfigManager.getInstance().initConfig();
        for (int failures = 1; failures <= 12; failures++) {
            final int requests = first + failures;
            long[] delay = {0};
            waitFor(() -> count("/v1/health/config/get") == requests
                    && (delay[0] = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()) > 0, 0);
            // The first 10 retries wait 1000 ms, and each later one waits a second longer: failure
            // 11 waits 2000 ms and failure 12 waits 3000 ms.
            assertEquals("after failure " + failures, failures <= 10 ? 1000 : 1000L * (1 + failures - 10), delay[0]);
            // Running out the delay fires the next request.
            idleFor(delay[0]);
        }
        // The 13th reply succeeds and sets the ping interval from the server's config.
        waitFor(() -> FYModelManger.getInstance().getInitConfig().getPing_interval() == 90);
        assertEquals(first + 13, count("/v1/health/config/get"));
        // Once the config has loaded, no further retry stays scheduled.
        assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }
}
