/*
 * Robolectric tests that drive the debugger as a player would. Volume-key sequences on the
 * CarrotFantasy activity turn debug mode on or off and show the float button or the info dialog,
 * and the float button opens FYDebuggerInfoActivity, the hub of tools and started modules. Every
 * test starts with reset, which gives the SDK this test's application and starts the debugger's
 * singletons over, and reads what the debug gateway received from the server that fyServer
 * returns. Debug state lives in FYCoreConfigManager, logs in FYDLogService and module settings in
 * FYDCacheService, so the tests read those singletons to check what the pages did.
 */
package com.brivania.debuger;

import static com.obdavex.carrot3.TestHelper.click;
import static com.obdavex.carrot3.TestHelper.fragment;
import static com.obdavex.carrot3.TestHelper.fyServer;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.newProcess;
import static com.obdavex.carrot3.TestHelper.startGame;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static com.obdavex.carrot3.TestHelper.watchStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.activity.FYDebuggerInfoActivity;
import com.brivania.debuger.dialog.FYANAiAlterView;
import com.brivania.debuger.dialog.FYANAlertView;
import com.brivania.debuger.dialog.FYAlterView;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;
import com.brivania.standin.FYStandInServer;
import com.obdavex.carrot3.CarrotFantasy;
import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.obdavex.carrot3util.FYSdkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debugger's jobs, started as the game starts them: CarrotFantasy's keys and the FY SDK. */
@RunWith(RobolectricTestRunner.class)
public class DebuggerJobsTest {

    /**
     * Sixteen presses as keys reads them, each 0 a volume-up and each 1 a volume-down; this
     * sequence toggles debug mode together with the float button.
     */
    static final String TOGGLE = "0100011100011101";
    /**
     * Eight presses that open the info dialog with the app and device fields.
     */
    static final String INFO = "01101100";
    static FYStandInServer server;

    @Before
    public void setUp() throws Exception {
        // The same server serves the debug gateway paths that sent reads.
        server = fyServer();
        reset();
    }

    /**
     * A new process: the SDK holds this test's application and the singletons that keep the
     * debugger's and the modules' state start over.
     */
    static void reset() throws Exception {
        FYAPP.getInstance().init(RuntimeEnvironment.getApplication());
        // The old popup is released, and the main looper drained, while the old instance is still
        // reachable, before newProcess replaces it.
        FloatPopup.getInstance().release();
        idle();
        newProcess(FYDebugger.class, FloatPopup.class, FYDLogService.class, FYDSelfcheck.class,
                FYDCacheService.class, FYDRegisteMoudleManager.class, FYAntiAddiction.class);
    }

    /**
     * Looks views up by resource name through FYResUtils, the way the SDK finds its own views.
     */
    static int id(String name) {
        return FYResUtils.getId(name);
    }

    /**
     * Throws a ClassCastException if the named view is not a TextView.
     */
    static String text(Activity a, String name) {
        return ((TextView) a.findViewById(id(name))).getText().toString();
    }

    /** Volume keys as the game receives them: up is "0", down is "1". */
    static void keys(Activity a, String sequence) {
        for (char c : sequence.toCharArray()) {
            // Any character other than 0 counts as volume down.
            int code = c == '0' ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            // Calls the activity's handler directly and only sends ACTION_DOWN events; the idle
            // afterwards runs whatever the sequence posted.
            a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        idle();
    }

    static View floatButton(Activity a) {
        // Returns null while the button isn't shown, which the tests use to check that it is gone.
        return a.findViewById(id("fydebuger_float"));
    }

    /**
     * A successful log entry for module and method; the module page groups logs by module and
     * method.
     */
    static FYDebuggerLogInfo logInfo(String module, String method) {
        FYDebuggerLogInfo info = new FYDebuggerLogInfo();
        info.setModule(module);
        info.setMethod(method);
        info.setStatus("success");
        return info;
    }

    static View dialogView(Activity a, Class<? extends Fragment> type, String name) {
        // Fails with the dialog's class name when it isn't showing, rather than with a null view
        // later.
        Fragment f = fragment(a, type);
        assertNotNull(type.getSimpleName(), f);
        return f.getView().findViewById(id(name));
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the current clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Clicks the float button and starts the activity it asks for, as the framework sees it. */
    static Activity openHub(Activity game) throws Exception {
        // The float button starts the activity through the framework, so the test catches the
        // intent and builds the activity from it. Exactly one start is expected, and it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        List<Intent> started = watchStarts();
        floatButton(game).performClick();
        assertEquals(1, started.size());
        Intent intent = started.get(0);
        assertEquals(FYDebuggerInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity hub = Robolectric.buildActivity(FYDebuggerInfoActivity.class, intent).setup().get();
        idle();
        return hub;
    }

    static void tapItem(Activity a, String list, int position) {
        AdapterView<?> view = (AdapterView<?>) a.findViewById(id(list));
        // A fresh row view from the adapter is passed in, and the position doubles as the item ID.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    /** The anti-addiction SDK starts as the engine starts it, before login. */
    static void startAntiAddiction() throws Exception {
        // Waits until the module has registered itself with the debugger, which the hub's module
        // list and the self-check report both need.
        FYSdkHelper.connectGM(0);
        waitFor(() -> FYDRegisteMoudleManager.getInstance().getModuleList().contains("antiaddiction"));
    }

    @Test
    public void keySequenceTogglesFloatButtonAndStoredFlag() throws Exception {
        CarrotFantasy game = startGame();
        // The sequence turns debug on and stores the flag as "1".
        keys(game, TOGGLE);
        assertNotNull(floatButton(game));
        assertEquals("1", FYCoreConfigManager.getInstance().getDebug());

        // Next start: the stored flag turns debug on, so the first log shows the button again.
        reset();
        // After reset the float button shows only once something is logged, and exactly that one
        // entry is kept.
        game = startGame();
        FYDebugger.getInstance().log(logInfo("antiaddiction", "15003"));
        idle();
        assertNotNull(floatButton(game));
        assertEquals(1, FYDLogService.getInstance().getArrayAllList().size());

        // The same sequence again turns debug off: the button goes and the stored flag becomes
        // "0".
        keys(game, TOGGLE);
        assertNull(floatButton(game));
        assertEquals("0", FYCoreConfigManager.getInstance().getDebug());

        // A game built with FY_GAME_DEBUG "1" keeps debug on whatever keys are pressed.
        FYCoreConfigManager.getInstance().FY_GAME_DEBUG = "1";
        try {
            reset();
            game = startGame();
            FYDebugger.getInstance().log(logInfo("antiaddiction", "15003"));
            idle();
            assertNotNull(floatButton(game));
            keys(game, TOGGLE);
            assertNotNull(floatButton(game));
        } finally {
            // Restored even on failure so later tests don't start with debug forced on.
            FYCoreConfigManager.getInstance().FY_GAME_DEBUG = "0";
        }
    }

    @Test
    public void hubListsToolsAndStartedModulesAndExitTurnsDebugOff() throws Exception {
        CarrotFantasy game = startGame();
        // Debug must be on before the module starts, so that the hub can be opened.
        keys(game, TOGGLE);
        startAntiAddiction();
        Activity hub = openHub(game);

        Adapter tools = ((AdapterView<?>) hub.findViewById(id("fydebuger_action_sheet_grid"))).getAdapter();
        // Three fixed tools in this order: console, self-check report and device info; the
        // positions tapItem uses in the other tests follow this order.
        assertEquals(3, tools.getCount());
        assertEquals("调试控制台", ((FYDRegistModuleInfo) tools.getItem(0)).getModuleName());
        assertEquals("生成自检报告", ((FYDRegistModuleInfo) tools.getItem(1)).getModuleName());
        assertEquals("设备信息查看", ((FYDRegistModuleInfo) tools.getItem(2)).getModuleName());
        Adapter modules = ((AdapterView<?>) hub.findViewById(id("fydebuger_action_sheet_grid2"))).getAdapter();
        // Only the module started by startAntiAddiction is listed.
        assertEquals(1, modules.getCount());
        assertEquals("antiaddiction", ((FYDRegistModuleInfo) modules.getItem(0)).getModule());

        click(hub, "fydebugerexit");
        // Exit asks for confirmation first; confirming finishes the hub, removes the button and
        // stores debug as "0".
        dialogView(hub, FYDebugerSwtichAccountTip.class, "fy_core_pop_sure").performClick();
        idle();
        assertTrue(hub.isFinishing());
        assertNull(floatButton(game));
        assertEquals("0", FYCoreConfigManager.getInstance().getDebug());
    }

    @Test
    public void consoleShowsEveryLogNewestFirstAndClears() throws Exception {
        CarrotFantasy game = startGame();
        keys(game, TOGGLE);
        // Thirty entries, m0 to m29, and the console keeps every one of them.
        for (int i = 0; i < 30; i++) {
            FYDebugger.getInstance().log(logInfo("antiaddiction", "m" + i));
        }
        Activity hub = openHub(game);
        tapItem(hub, "fydebuger_action_sheet_grid", 0);

        assertEquals("调试控制台", text(hub, "fydebugerHeaderViewText"));
        AbsListView list = (AbsListView) hub.findViewById(id("listview"));
        assertEquals(30, list.getAdapter().getCount());
        // Newest first, so m29 sits at position 0.
        assertEquals("m29", ((FYDebuggerLogInfo) list.getAdapter().getItem(0)).getMethod());
        click(hub, "topBelow");
        // topBelow scrolls to the last position, 29, and topPanel scrolls back to 0.
        assertEquals(29, shadowOf(list).getSmoothScrolledPosition());
        click(hub, "topPanel");
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());

        // Clearing empties both the list and FYDLogService's stored list.
        click(hub, "fydebugerHeaderViewClear3");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(FYDLogService.getInstance().getArrayAllList().isEmpty());
    }

    @Test
    public void modulePageShowsVersionMethodsLogsAndKeepsTestPanel() throws Exception {
        CarrotFantasy game = startGame();
        keys(game, TOGGLE);
        startAntiAddiction();
        Activity hub = openHub(game);
        tapItem(hub, "fydebuger_action_sheet_grid2", 0);

        // The module page header shows the language and the module's VERSION.
        assertEquals("接入语言：java", text(hub, "topPanelText"));
        assertEquals("接入版本：" + FYAntiAddiction.VERSION, text(hub, "fydebugerHeaderViewClear3"));
        AdapterView<?> methods = (AdapterView<?>) hub.findViewById(id("lv_comine_list"));
        // Seven methods and three callbacks are listed for the module.
        assertEquals(7, methods.getAdapter().getCount());
        assertEquals(3, ((AdapterView<?>) hub.findViewById(id("lv_cominecallback_list"))).getAdapter().getCount());

        // Row 0 (15003, logged when the SDK started) reused for row 1 (15004, no log yet).
        View row = methods.getAdapter().getView(0, null, methods);
        assertEquals("antiaddiction-15003", ((TextView) row.findViewById(id("methodtmodule"))).getText().toString());
        // Passing the row back as convertView checks that the adapter clears the label for a
        // method with no logs instead of keeping the last one shown.
        row = methods.getAdapter().getView(1, row, methods);
        assertEquals("", ((TextView) row.findViewById(id("methodtmodule"))).getText().toString());
        // Clicking a method that has no logs only shows a toast.
        methods.performItemClick(row, 1, 1);
        idle();
        assertEquals("无接口调试信息", ShadowToast.getTextOfLatestToast());

        tapItem(hub, "lv_comine_list", 0);
        AdapterView<?> logs = (AdapterView<?>) hub.findViewById(id("listview"));
        // Logs are grouped under "module-method" keys, and the page shows every entry in that
        // group.
        int count = FYDLogService.getInstance().getArrayListHashMap().get("antiaddiction-15003").size();
        assertTrue(count > 0);
        assertEquals(count, logs.getAdapter().getCount());
        assertEquals("15003", ((FYDebuggerLogInfo) logs.getAdapter().getItem(0)).getMethod());

        // Going back from the log list returns to the module page, where the anti-addiction test
        // panel is still visible.
        hub.getFragmentManager().popBackStack();
        idle();
        assertEquals(View.VISIBLE, hub.findViewById(id("fydebuger_anit_view")).getVisibility());
        ((CompoundButton) hub.findViewById(id("fydebugerSwitch"))).setChecked(true);
        // Turning the switch on stores the module as open with a duration of 3600.
        assertTrue(FYDCacheService.getInstance().getHealthModuleInfo().isOpen());
        assertEquals("3600", FYDCacheService.getInstance().getHealthModuleInfo().getDuration());
        // topPanelText3 opens the duration dialog; the 45 typed there is stored as 45 × 60 = 2700,
        // and the module stays open.
        click(hub, "topPanelText3");
        ((EditText) dialogView(hub, FYANAiAlterView.class, "ed_content")).setText("45");
        dialogView(hub, FYANAiAlterView.class, "msure").performClick();
        idle();
        assertEquals("2700", FYDCacheService.getInstance().getHealthModuleInfo().getDuration());
        assertTrue(FYDCacheService.getInstance().getHealthModuleInfo().isOpen());
    }

    @Test
    public void deviceInfoPageAndInfoDialogShowAndCopy() throws Exception {
        CarrotFantasy game = startGame();
        startAntiAddiction();
        // The info dialog opens without debug being on, since TOGGLE hasn't been pressed in this
        // test.
        keys(game, INFO);
        TextView content = (TextView) dialogView(game, FYAlterView.class, "ed_content");
        String dialogText = content.getText().toString();
        // The dialog starts with APPID, the game version as versionName followed directly by
        // versionCode, the login and pay flags, the channel ID and the device ID, and it ends with
        // the anti-addiction version line.
        assertTrue(dialogText, dialogText.startsWith("APPID：10086\n游戏版本："
                + DeviceOrChannelHelper.versionName() + DeviceOrChannelHelper.versionCode()
                + "\n聚合渠道登录标识：uc\n聚合渠道支付标识：uc\n聚合渠道ID:101\n设备ID:"));
        assertTrue(dialogText, dialogText.endsWith("防沉迷:" + FYAntiAddiction.VERSION + "\n"));
        dialogView(game, FYAlterView.class, "msure").performClick();
        // The confirm button copies the exact dialog text.
        assertEquals(dialogText, clipboard());

        keys(game, TOGGLE);
        Activity hub = openHub(game);
        // Position 2 is the device-info tool.
        tapItem(hub, "fydebuger_action_sheet_grid", 2);
        assertEquals("APPID：10086", text(hub, "fydebuger_appid"));
        assertEquals("聚合渠道登录标识：uc", text(hub, "fydebuger_login"));
        assertEquals("聚合渠道ID:101", text(hub, "fydebuger_channel_id"));
        click(hub, "fydebugerinfo");
        // The page's copy button joins its fields without line breaks and ends with the network
        // field.
        assertTrue(clipboard().startsWith("APPID：10086游戏版本：" + DeviceOrChannelHelper.versionName()));
        assertTrue(clipboard().endsWith(text(hub, "fydebuger_device_net")));
    }

    @Test
    public void selfCheckReportRunsOncePerStart() throws Exception {
        CarrotFantasy game = startGame();
        keys(game, TOGGLE);
        startAntiAddiction();
        Activity hub = openHub(game);
        // Baseline from the gateway, so that only the report this test makes is counted.
        int before = sent("/open/sdkDebug/createSelfCheckReport", null, null).size();

        tapItem(hub, "fydebuger_action_sheet_grid", 1);
        dialogView(hub, FYANAlertView.class, "msure").performClick();
        // Confirming sends one report, and isCheck turns true once it is done.
        waitFor(() -> FYDSelfcheck.getInstance().isCheck());
        List<Map<String, String>> sent = sent("/open/sdkDebug/createSelfCheckReport", null, null);
        assertEquals(before + 1, sent.size());
        // sdk_list is a JSON array, and its first entry describes the started module.
        JSONObject module = new JSONArray(sent.get(sent.size() - 1).get("sdk_list")).getJSONObject(0);
        assertEquals("antiaddiction", module.getString("name"));
        assertEquals("java", module.getString("lang"));
        assertEquals(FYAntiAddiction.VERSION, module.getString("version"));

        // A second tap in the same start only shows a toast and opens no dialog.
        tapItem(hub, "fydebuger_action_sheet_grid", 1);
        assertEquals("每次启动游戏仅可触发一次", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(hub, FYANAlertView.class));
    }

    @Test
    public void reportsGoToTheGatewaySignedAndOnlyInDebug() throws Exception {
        CarrotFantasy game = startGame();
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk("antiaddiction");
        info.setModule("antiaddiction");
        info.setMethod("job7");
        info.setParams("{\"unionId\":\"u1\"}");
        info.setStatus("success");
        info.setMessage("ok");
        FYDebugerVersionInfo version = new FYDebugerVersionInfo();
        version.setModule("job7sdk");
        version.setVerSion("1.0.0");
        // Sent while debug is off, so the gateway should not get these.
        FYDebugger.getInstance().send(info);
        FYDebugger.getInstance().sendVersion(version);

        keys(game, TOGGLE);
        FYDebugger.getInstance().send(info);
        FYDebugger.getInstance().sendVersion(version);
        // Only the pair sent after the sequence arrives: one log report and one version report.
        waitFor(() -> sent("/open/sdkDebug/reportLog", "api", "job7").size() == 1
                && sent("/open/sdkDebug/updateGameSdkVersion", "sdk", "job7sdk").size() == 1);

        Map<String, String> log = sent("/open/sdkDebug/reportLog", "api", "job7").get(0);
        assertEquals("10086", log.get("app_id"));
        assertEquals("antiaddiction", log.get("module"));
        // The request field carries params as given, and response is JSON whose status is the
        // info's status.
        assertEquals("{\"unionId\":\"u1\"}", log.get("request"));
        assertEquals("success", new JSONObject(log.get("response")).getString("status"));
        // Both reports carry a sign that matches the one computed from their fields and
        // FY_GAME_APPKEY.
        assertSigned(log);
        Map<String, String> sdk = sent("/open/sdkDebug/updateGameSdkVersion", "sdk", "job7sdk").get(0);
        assertEquals("1.0.0", sdk.get("version"));
        assertSigned(sdk);
    }

    /** The form fields of each request the gateway got at path whose key had value. */
    static List<Map<String, String>> sent(String path, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, Object> request : server.received(path)) {
            // A null value matches every request at path; otherwise the key's value must equal it.
            if (value == null || value.equals(request.get(key))) {
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, Object> e : request.entrySet()) {
                    // Values are turned into strings with String.valueOf, so a null field becomes
                    // "null".
                    fields.put(e.getKey(), String.valueOf(e.getValue()));
                }
                out.add(fields);
            }
        }
        return out;
    }

    static void assertSigned(Map<String, String> request) throws Exception {
        // Recomputes the sign from the received fields with the game's app key.
        assertEquals(FYStandInServer.sign(request, FYCoreConfigManager.getInstance().FY_GAME_APPKEY), request.get("sign"));
    }
}
