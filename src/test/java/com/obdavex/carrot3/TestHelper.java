package com.obdavex.carrot3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.standin.FYStandInServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** What the test classes share: the main looper, the stand-ins' logs, activity starts, the servers. */
public final class TestHelper {

    private static FYStandInServer fyServer;

    private TestHelper() {
    }

    public static void idle() {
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
        for (int i = 0; i < 300; i++) {
            idleFor(stepMs);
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
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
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
        Instrumentation framework = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null);
        framework.addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                seen.add(intent);
                return null;
            }
        });
        return seen;
    }

    /** The game activity, created and shown. */
    public static CarrotFantasy startGame() {
        CarrotFantasy game = Robolectric.buildActivity(CarrotFantasy.class).setup().get();
        idle();
        return game;
    }

    /** A new process: the singletons (static field "instance") of these classes start over. */
    public static void newProcess(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs job with System.exit blocked; returns "exit N" if it asked to exit, else null. */
    @SuppressWarnings("removal")
    public static String exitAsked(Runnable job) {
        SecurityManager previous = System.getSecurityManager();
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
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    return t.getMessage();
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** A plain server on 127.0.0.1, on a free port. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The FY stand-in server (health server and debug gateway), started once for the test class,
     * with the SDK's dev URLs pointed at it.
     */
    public static FYStandInServer fyServer() throws Exception {
        if (fyServer == null) {
            fyServer = new FYStandInServer();
            fyServer.start(0);
        }
        String base = "http://127.0.0.1:" + fyServer.getPort();
        FYCUrlService.getInstance().getDevURLMap().put("FY_ANTIADDICTION_URL", base);
        FYCUrlService.getInstance().getDevURLMap().put("FY_DEBUGER_URL", base + "/open");
        return fyServer;
    }

    /** The sign the FY servers expect: md5 over the sorted fields, "sign" left out, and the app key. */
    public static String expectedSign(Map<String, ?> fields, String appKey) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>(fields);
        sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.append(appKey).toString());
    }

    public static String md5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }
}
