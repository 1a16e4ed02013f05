/*
 * Checks the rules the debugger relies on: a volume-key sequence buffer that shows the float
 * button and is dropped after idle time, stored module info that decides whether a report is
 * needed, and a self-check whose pass depends on the status the server returns. Key presses go
 * straight into FYDebugger.onKeyDown, and the Robolectric clock is moved with idleFor, so each
 * timing rule comes down to how much simulated time passes between presses. Every test starts from
 * DebuggerJobsTest.reset(). The module test also calls it midway and expects the stored info to
 * survive it.
 */
package com.brivania.debuger;

import static com.obdavex.carrot3.TestHelper.fragment;
import static com.obdavex.carrot3.TestHelper.fyServer;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.debuger.dialog.FYAlterView;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDSelfcheck;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the debugger's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DebuggerRulesTest {

    @Before
    public void setUp() throws Exception {
        DebuggerJobsTest.reset();
    }

    /**
     * Turns each '0' into a volume-up press and any other character into a volume-down press,
     * moving the clock secondsBetween seconds after each one. For example, "01" with 4 gives up,
     * 4000 ms, down, 4000 ms, then a final idle() that runs what the last press posted.
     */
    static void press(String sequence, long secondsBetween) {
        for (char c : sequence.toCharArray()) {
            int code = c == '0' ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            FYDebugger.getInstance().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            idleFor(secondsBetween * 1000);
        }
        idle();
    }

    @Test
    public void keyBufferKeepsUpWithPressesAndDropsAfterIdleTicks() {
        // The activity gives fragment() a place to look for an FYAlterView.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // Other keys are not recorded; a pause of four seconds between presses keeps the buffer.
        FYDebugger.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DebuggerJobsTest.TOGGLE, 4);
        assertTrue(FloatPopup.getInstance().isShow());

        // While the button shows, the info sequence does nothing.
        press(DebuggerJobsTest.INFO, 0);
        assertNull(fragment(top, FYAlterView.class));
        // Ten idle seconds is more than the seven shown below to drop a sequence, so none of the
        // info presses carry into the next step.
        idleFor(10_000);

        // Seven idle seconds drop the half-entered sequence, so the button stays.
        press(DebuggerJobsTest.TOGGLE.substring(0, 8), 0);
        idleFor(7_000);
        press(DebuggerJobsTest.TOGGLE.substring(8), 0);
        assertTrue(FloatPopup.getInstance().isShow());
    }

    @Test
    public void storedModuleInfoDecidesIsNeedReport() throws Exception {
        FYDCacheService cache = FYDCacheService.getInstance();
        // Nothing is stored yet, so a report is needed.
        assertTrue(cache.isNeedReport());
        FYDRegistModuleInfo module = new FYDRegistModuleInfo();
        module.setModule("antiaddiction");
        FYDebugger.getInstance().registModule(module);
        FYDebugger.getInstance().registVersion(version("1.0.0"));
        // isNeedReport turns false only after updateCacheModuleInfo writes the registered version.
        cache.updateCacheModuleInfo();
        assertFalse(cache.isNeedReport());

        // The stored info outlives the process; a new version differs from it.
        DebuggerJobsTest.reset();
        FYDebugger.getInstance().registModule(module);
        FYDebugger.getInstance().registVersion(version("1.0.1"));
        FYDRegistVersionInfo stored = FYDCacheService.getInstance().loadStorgeModuleInfo("antiaddiction");
        assertEquals("1.0.0", stored.getVerSion());
        assertEquals("java", stored.getLanguage());
        assertTrue(FYDCacheService.getInstance().isNeedReport());
        // A module that was never stored gives null.
        assertNull(FYDCacheService.getInstance().loadStorgeModuleInfo("other"));
    }

    /**
     * Builds version info under the same "antiaddiction" module name the tests register, so it
     * matches the same stored entry.
     */
    static FYDRegistVersionInfo version(String v) {
        FYDRegistVersionInfo info = new FYDRegistVersionInfo();
        info.setModule("antiaddiction");
        info.setVerSion(v);
        info.setLanguage("java");
        return info;
    }

    @Test
    public void selfCheckPassesOnStatusZeroAndMayRunAgainOtherwise() throws Exception {
        fyServer();
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        // FY_GAME_APPKEY is changed on the shared config singleton below, so its value is kept
        // here and put back in finally, which keeps it from leaking into other tests.
        String appKey = config.FY_GAME_APPKEY;
        try {
            FYDSelfcheck check = FYDSelfcheck.getInstance();
            check.setEnable(true);
            FYDebugger.getInstance().sendCheckReport(new JSONArray(), "1.0");
            // The report is sent asynchronously. The test waits for enable to go false, which
            // marks the check as finished, and only then reads isCheck.
            waitFor(() -> !check.isEnable());
            assertTrue(check.isCheck());

            // A wrong signature gets a non-zero status: not passed, and the tile may start again.
            config.FY_GAME_APPKEY = "wrong";
            check.setEnable(true);
            FYDebugger.getInstance().sendCheckReport(new JSONArray(), "1.0");
            waitFor(() -> !check.isEnable());
            assertFalse(check.isCheck());
        } finally {
            config.FY_GAME_APPKEY = appKey;
        }
    }
}
