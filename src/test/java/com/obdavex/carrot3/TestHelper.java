package com.obdavex.carrot3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYResUtils;
import com.brivania.standin.FYStandInServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the test classes share: the main looper, the stand-ins' logs, activity starts, the servers. */
public final class TestHelper {

    /**
     * Created on the first fyServer() call and never cleared here, so later tests reuse the same
     * server and its record of requests.
     */
    private static FYStandInServer fyServer;

    private TestHelper() {
    }

    public static void idle() {
        // Runs every task that is due now without moving the clock; idleFor also moves the clock
        // forward by the given time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, the clock moving 100 ms a round, until done (requests are real). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, 100);
    }

    public static void waitFor(Callable<Boolean> done, long stepMs) throws Exception {
        // 300 rounds with the default 100 ms step move the looper clock 30 s. Real time is at
        // least 300 × 10 ms = 3 s plus the checks. The sleep gives real background threads, such
        // as network calls, time to progress, since idleFor only moves the fake clock.
        for (int i = 0; i < 300; i++) {
            idleFor(stepMs);
            // done is checked only after a round, so at least one step always runs before it is
            // asked.
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The messages a log tag got: "libgame" the engine, "liblogger" analytics, "U8SDK" the channel. */
    public static List<String> calls(String tag) {
        List<String> out = new ArrayList<>();
        // Messages come in the order they were logged; only the text is kept, and the level and
        // any throwable are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** The messages a log tag got that start with prefix. */
    public static List<String> calls(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (String call : calls(tag)) {
            if (call.startsWith(prefix)) {
                out.add(call);
            }
        }
        return out;
    }

    /**
     * Watches the activity starts that pass the hooked Instrumentation and reach the framework's
     * own (under Robolectric the one InstrumentationRegistry holds; shadowOf(activity) would read
     * the proxy's and see nothing).
     */
    public static List<Intent> watchStarts() throws Exception {
        final List<Intent> seen = new ArrayList<>();
        // The registry is looked up by name at run time, and getInstrumentation is called as a
        // static method (invoke on null).
        Instrumentation framework = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null);
        framework.addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                seen.add(intent);
                // Returning null supplies no result of its own, so the start still goes on; the
                // monitor only records it.
                return null;
            }
        });
        // The list is live: it fills as starts happen after this call, and earlier starts are
        // never in it.
        return seen;
    }

    /** The game activity, created and shown; its static login and pay locks start open. */
    public static ActivityController<CarrotFantasy> gameController() {
        // Both statics are set before setup, so the new activity always begins with login open and
        // no pay running, whatever ran before.
        CarrotFantasy.loginAvailable = true;
        CarrotFantasy.payInProgress = false;
        ActivityController<CarrotFantasy> game = Robolectric.buildActivity(CarrotFantasy.class).setup();
        // Runs the work that creation and resume posted to the main looper before the controller
        // is handed back.
        idle();
        return game;
    }

    public static CarrotFantasy startGame() {
        return gameController().get();
    }

    /** Clicks the view with that FY resource id, then runs the main looper. */
    public static void click(Activity a, String id) {
        // The name is mapped to an int id by FYResUtils; if no such view is in the layout,
        // findViewById gives null and performClick throws NullPointerException.
        a.findViewById(FYResUtils.getId(id)).performClick();
        idle();
    }

    /** The added fragment of that type (after the main looper ran), else null. */
    public static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Runs the looper first so that pending fragment transactions, which commit
        // asynchronously, are applied before the search.
        idle();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            // isInstance lets subclasses match too; the first match wins, and fragments that are
            // held but not added are skipped.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A new process: the singletons (static field "instance") of these classes start over. */
    public static void newProcess(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            // Throws NoSuchFieldException for a class without a field named instance, and
            // NullPointerException if that field is not static. After clearing, a lazy getter such
            // as UCGameSdk.defaultSdk builds a fresh object.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs job with System.exit blocked; returns "exit N" if it asked to exit, else null. */
    @SuppressWarnings("removal")
    public static String exitAsked(Runnable job) {
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides are empty, so everything else is allowed; only checkExit
        // throws, with the status in the message (System.exit(2) gives "exit 2").
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
            return null;
        } catch (RuntimeException e) {
            // The cause chain is walked because the job may wrap the SecurityException in another
            // exception; the first one found gives the answer, and anything else is thrown again.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    return t.getMessage();
                }
            }
            throw e;
        } finally {
            // The previous manager is put back on every path, including a rethrow.
            System.setSecurityManager(previous);
        }
    }

    /** A plain server on 127.0.0.1, on a free port. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // the "/" context receives every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        // No trailing slash, so callers add paths that begin with "/".
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The FY stand-in server (health server and debug gateway), started once for the test class,
     * with the SDK's dev URLs pointed at it.
     */
    public static FYStandInServer fyServer() throws Exception {
        // The server is started only once; later calls just write the URLs again.
        if (fyServer == null) {
            fyServer = new FYStandInServer();
            fyServer.start();
        }
        String base = fyServer.base();
        // put replaces any earlier values under these two keys, so the SDK's dev URLs always point
        // at this server.
        FYCUrlService.getInstance().getDevURLMap().put("FY_ANTIADDICTION_URL", base);
        FYCUrlService.getInstance().getDevURLMap().put("FY_DEBUGER_URL", base + "/open");
        return fyServer;
    }

    /** How many requests the FY stand-in server got at path for union_id. */
    public static long sent(String path, String unionId) {
        // Counts the requests at that path whose "union_id" equals unionId; calling equals on
        // unionId copes with requests that have no union_id, but a null unionId, or calling this
        // before fyServer(), throws NullPointerException.
        return fyServer.received(path).stream().filter(m -> unionId.equals(m.get("union_id"))).count();
    }
}
