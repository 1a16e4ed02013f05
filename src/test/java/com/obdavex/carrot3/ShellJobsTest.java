/*
 * Exercises the game shell's jobs, each from the call that starts it. The jobs covered are the
 * privacy screen, the quick-app start guard, device and channel getters, message senders,
 * ShareHelper and WebviewHelper, ttSNS, network change, the analytics logger and its HTTP sync,
 * the crash handler, the protocol dialog and the netspeed Utils. Activity starts are recorded by
 * watchStarts before every test and read back oldest first with nextStarted. HTTP jobs hit a local
 * HttpServer made by serve, which is kept in server so @After can stop it. Time-based steps move
 * the Robolectric clock with idle and idleFor.
 */
package com.obdavex.carrot3;

import static com.obdavex.carrot3.TestHelper.base;
import static com.obdavex.carrot3.TestHelper.calls;
import static com.obdavex.carrot3.TestHelper.exitAsked;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.idleFor;
import static com.obdavex.carrot3.TestHelper.newProcess;
import static com.obdavex.carrot3.TestHelper.startGame;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static com.obdavex.carrot3.TestHelper.watchStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.netspeed.network.Utils;
import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.obdavex.carrot3util.NetChangedReceiver;
import com.obdavex.carrot3util.ShareHelper;
import com.obdavex.carrot3util.WebviewHelper;
import com.obdavex.carrot3util.ttSNS;
import com.sun.net.httpserver.HttpServer;
import com.torsavik.AppLogger;
import com.torsavik.CrashHandler;
import com.u8.sdk.permission.U8ProtocolActivity;
import com.u8.sdk.permission2.U8Protocol2Dialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game shell's jobs, each from the call that starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Null unless a test called serve, in which case stopServer skips it.
     */
    private HttpServer server;
    /**
     * Static so the static nextStarted can read it; replaced with a fresh list before every test.
     */
    private static List<Intent> started;

    @Before
    public void watch() throws Exception {
        started = watchStarts();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping with no delay frees the port before the next test.
            server.stop(0);
        }
    }

    static Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left. Returning null
        // is how tests assert that nothing was started.
        return started.isEmpty() ? null : started.remove(0);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String agreed() {
        // The agreement answer stored by the privacy screen: "true", "false", or null when it was
        // never answered.
        return app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("haveAgree", null);
    }

    /** A server on 127.0.0.1 that answers every path with code and body and records the requests. */
    List<String> serve(int code, String body) throws Exception {
        // Synchronized because the handler runs on the server's threads while the test reads the
        // list.
        final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        // Encoded once, so every response sends the same bytes and the declared length matches
        // them.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = TestHelper.serve(ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            // Each request is kept as method, URI and body joined by spaces. A GET without a body
            // therefore ends with a trailing space, as in "GET /cfg?x=1 ".
            hits.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(in, StandardCharsets.UTF_8));
            // The headers declare the exact body length before the body is written, and close ends
            // the exchange.
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        return hits;
    }

    // 1. privacy screen

    @Test
    public void privacyScreenFirstLaunchShowsPolicyAndAgreeEntersGame() {
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();

        FrameLayout layout = screen.findViewById(R.id.android_agreementLayout);
        assertNotNull(layout.getBackground());
        assertNotNull(((ImageView) screen.findViewById(R.id.agreement_bg)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.btn_disagree)).getDrawable());
        WebView web = screen.findViewById(R.id.android_webview);
        // With no stored answer, the screen loads the policy page into its web view.
        assertEquals("http://clientcdn.example/policy/index.html", shadowOf(web).getLastLoadedUrl());

        // a link in the policy opens outside and the page stays
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://terms.example/a"));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://terms.example/a"), link.getData());

        ImageView agree = screen.findViewById(R.id.btn_agree);
        assertNotNull(agree.getDrawable());
        agree.performClick();

        // Agree stores "true", starts CarrotFantasy and finishes the screen.
        assertEquals("true", agreed());
        assertEquals(CarrotFantasy.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyScreenLaterLaunchGoesStraightToGame() {
        // commit writes synchronously, so the answer is stored before the screen reads it during
        // setup.
        app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("haveAgree", "true").commit();

        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();

        // With an answer already stored, the policy web view is never shown and the screen
        // forwards straight to the game.
        assertNull(screen.findViewById(R.id.android_webview));
        assertEquals(CarrotFantasy.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyScreenDisagreeStoresFalseAndEndsTheApp() {
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();

        // Disagree asks for exit 0, stores "false" and starts nothing.
        assertEquals("exit 0", exitAsked(() -> screen.findViewById(R.id.btn_disagree).performClick()));
        assertEquals("false", agreed());
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
    }

    // 2. quick-app guard

    @Test
    public void quickAppGuardDropsQuickAppStartsAndPassesOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A hap: URI is expected never to reach the recorded starts, while an https one passes
        // through.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.quick")));
        assertNull(nextStarted());

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/")));
        assertEquals(Uri.parse("https://www.example.com/"), nextStarted().getData());
    }

    // 3. device and channel answers

    @Test
    public void deviceIdFilesKeepTheFirstId() {
        CarrotFantasy game = startGame();

        DeviceOrChannelHelper.doAndroidSaveFileWithNoPermission();
        String inner = DeviceOrChannelHelper.getAndroidDeviceIdFromFileWithNoPermission();
        // Saving again must not replace the id, so the read afterwards still returns the first
        // 36-character id.
        DeviceOrChannelHelper.doAndroidSaveFileWithNoPermission();
        assertEquals(36, inner.length());
        assertEquals(inner, DeviceOrChannelHelper.getAndroidDeviceIdFromFileWithNoPermission());
        assertTrue(new File(game.getFilesDir(), "deviceid.txt").exists());

        DeviceOrChannelHelper.doAndroid11SaveFile();
        String outer = DeviceOrChannelHelper.getAndroid11DeviceIdFromFile();
        // The same first-id rule holds for the Android 11 file.
        DeviceOrChannelHelper.doAndroid11SaveFile();
        assertEquals(36, outer.length());
        assertEquals(outer, DeviceOrChannelHelper.getAndroid11DeviceIdFromFile());
    }

    @Test
    public void pasteboardAndDownloadAnswerTheEngine() throws Exception {
        CarrotFantasy game = startGame();

        DeviceOrChannelHelper.copyToPasteboard("邀请码 A1B2");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            body.append("chunk").append(i).append(';');
        }
        // 300 chunks make a 2590-byte body: 10 of 7 bytes, 90 of 8 and 200 of 9.
        serve(200, body.toString());
        final File out = new File(game.getFilesDir(), "res.zip");
        // The file starts out holding "old", so the final check proves the download replaces
        // earlier content instead of appending to it.
        Files.write(out.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        DeviceOrChannelHelper.downFile((base(server) + "/res.zip").getBytes(StandardCharsets.UTF_8),
                out.getPath().getBytes(StandardCharsets.UTF_8));
        final byte[] want = body.toString().getBytes(StandardCharsets.UTF_8);
        // The download runs in the background, so the test waits until the file holds exactly the
        // 2590 expected bytes before comparing the text.
        waitFor(() -> out.length() == want.length, 0);
        assertEquals(body.toString(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deviceGettersAnswerTheEngine() {
        startGame();
        assertEquals("5.10.0", DeviceOrChannelHelper.versionName());
        assertEquals("9219", DeviceOrChannelHelper.versionCode());
        assertEquals("60宝石", DeviceOrChannelHelper.getProductDes("com.carrot3.gem001", 1));
        assertEquals("U8", DeviceOrChannelHelper.getChannelId());
        // Denying the storage permission makes isNeedRequestPermission true, and granting it makes
        // it false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(DeviceOrChannelHelper.isNeedRequestPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertFalse(DeviceOrChannelHelper.isNeedRequestPermission());
    }

    @Test
    public void messageSendersReachTheGame() {
        CarrotFantasy game = startGame();
        // message 30 applied the game's style through UiStyleHelper
        int ui = game.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Clears the log first, so the lost-pay check below only sees calls made after this point.
        ShadowLog.clear();

        DeviceOrChannelHelper.doOfficialShare(1); // 58
        idle();
        assertEquals("抱歉!当前版本不支持分享", ShadowToast.getTextOfLatestToast());

        DeviceOrChannelHelper.doAndroidCheckLostPay(); // 61: no lost pay to replay
        idle();
        // With no lost pay stored, no success callback may appear.
        for (String call : calls("libgame")) {
            assertFalse(call, call.startsWith("onNativeChannelPaySuccessCallback"));
        }

        // Takes one earlier start off the list so that the next read is the settings screen opened
        // by the permission request.
        nextStarted();
        DeviceOrChannelHelper.doAndroidRequestPermission(); // 62
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package details page.
        assertEquals("package:com.obdavex.carrot3", settings.getDataString());
    }

    // 4. ShareHelper and WebviewHelper

    @Test
    public void shareHelperTimesLinksAndEngineQueue() {
        startGame();
        long before = ShareHelper.getElapsedTime();
        idleFor(2500);
        // The Robolectric clock moves exactly as idleFor asks, so elapsed time grows by 2500.
        assertEquals(before + 2500, ShareHelper.getElapsedTime());
        // Run time is in whole seconds by integer division: with before at 300, 2800 / 1000 gives
        // 2.
        assertEquals((before + 2500) / 1000, ShareHelper.getRunTimeSinceStartUp());

        ShareHelper.intentWebView("https://news.example/notice");
        assertEquals(Uri.parse("https://news.example/notice"), nextStarted().getData());

        final List<String> ran = new ArrayList<>();
        // A zero delay runs at the next idle, while 500 ms waits until the clock passes it.
        ShareHelper.queueEventDelay(() -> ran.add("now"), 0);
        ShareHelper.queueEventDelay(() -> ran.add("later"), 500);
        idle();
        assertEquals(Collections.singletonList("now"), ran);
        idleFor(500);
        assertEquals(java.util.Arrays.asList("now", "later"), ran);
    }

    @Test
    public void webviewHelperShowsPagesOverTheGame() {
        CarrotFantasy game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The web view box is added after the existing children, so it is found at index before.
        int before = content.getChildCount();

        WebviewHelper.initWebview("http://cdn.studio.example/policy/index.html", 0, 0, 600, 400);
        idle();
        assertEquals(before + 1, content.getChildCount());
        FrameLayout box = (FrameLayout) content.getChildAt(before);
        assertEquals(600, box.getLayoutParams().width);
        WebView web = (WebView) box.getChildAt(0);
        assertEquals("http://cdn.studio.example/policy/index.html", shadowOf(web).getLastLoadedUrl());

        ShadowLog.clear();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://cdn.studio.example/policy/index.html");
        // Finishing a page load reports onWebviewLoadedCallback to the engine.
        assertTrue(calls("libgame").contains("onWebviewLoadedCallback()"));

        // The loop page stays in the web view and starts nothing, while the shop link returns true
        // and opens outside.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://cdn.studio.example/loop/lb3/android.html"));
        assertNull(nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/item"));
        assertEquals(Uri.parse("https://shop.example/item"), nextStarted().getData());

        // updateURL reloads the same web view rather than adding another.
        WebviewHelper.updateURL("http://cdn.studio.example/policy_baicai/index.html");
        idle();
        assertEquals("http://cdn.studio.example/policy_baicai/index.html", shadowOf(web).getLastLoadedUrl());

        WebviewHelper.removeWebview();
        idle();
        // Removal empties the box, which is why the test checks its child count.
        assertEquals(0, box.getChildCount());
    }

    // 5. ttSNS

    @Test
    public void ttSnsInitGettersAndNotification() {
        startGame();
        // Starting the game is enough to give the engine onInit.
        assertTrue(calls("libgame").contains("onInit()"));
        assertEquals("5.10.0", ttSNS.getVersionName());
        assertEquals(app().getFilesDir().getAbsolutePath(), ttSNS.filePath());
        assertEquals(app().getApplicationInfo().sourceDir, ttSNS.getApkPath());

        ttSNS.startNotification();
        // The notification built by startNotification uses the app icon as its small icon.
        assertEquals(R.drawable.icon, ttSNS.mBuilder.build().getSmallIcon().getResId());

        ttSNS.InstallApk(ttSNS.filePath() + "/update.apk");
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK path under the files dir becomes a content URI through the app's file provider.
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read that URI.
        assertEquals("content://com.obdavex.carrot3.fileprovider/files/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // 6. network change

    @Test
    public void networkChangeReachesTheEngine() {
        startGame();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // With a connected Wi-Fi network set as active, getAPNType gives 1.
        assertEquals(1, NetChangedReceiver.getAPNType(app()));

        // startNotifier registers the network callbacks that the loop then fires directly.
        NetChangedReceiver.startNotifier();
        ShadowLog.clear();
        Network network = cm.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(network);
            cb.onLost(network);
        }
        idle();
        // Each available event and each lost event reaches the engine once, making two calls in
        // all.
        assertEquals(2, Collections.frequency(calls("libgame"), "jniNetworkingChanged()"));
    }

    // 7. analytics logger

    @Test
    public void analyticsLoggerGetsInitAndSessionEvents() {
        // The full setup gives the logger its init, start and online-config calls, and pausing
        // then gives onEnd.
        ActivityController<CarrotFantasy> c = Robolectric.buildActivity(CarrotFantasy.class).setup();
        List<String> logger = calls("liblogger");
        // The init call carries the app key text and the name of the user channel plugin.
        assertTrue(logger.toString(), logger.contains("onInit(YOUR_APP_KEY,"
                + com.obdavex.luobo.plugin.PluginManager.getInstance().getUserChannel().getChannelName() + ")"));
        assertTrue(logger.contains("onStart()"));
        assertTrue(logger.contains("getOnlineConfig(AdOn&Off,)"));
        c.pause();
        assertTrue(calls("liblogger").contains("onEnd()"));
    }

    @Test
    public void analyticsSyncSendsGetAndPostAndNothingElse() throws Exception {
        List<String> hits = serve(200, "{\"ok\":1}");

        // The hits are checked right after these calls, so sync must return only once each request
        // has completed.
        AppLogger.sync(7, base(server) + "/cfg?x=1", "GET", null, 2000);
        AppLogger.sync(8, base(server) + "/up", "POST", "a=1&b=2".getBytes(StandardCharsets.UTF_8), 2000);
        // Only GET and POST are sent; the PUT reaches neither the server nor the callback.
        AppLogger.sync(9, base(server) + "/nope", "PUT", "c=3".getBytes(StandardCharsets.UTF_8), 2000);

        assertEquals(java.util.Arrays.asList("GET /cfg?x=1 ", "POST /up a=1&b=2"), hits);
        // Each callback carries the id passed in, the HTTP status and the response body.
        assertEquals(java.util.Arrays.asList("finishedCallback(7,200,{\"ok\":1})", "finishedCallback(8,200,{\"ok\":1})"),
                calls("liblogger"));
    }

    @Test
    public void crashReportWhileTheGameRunsHandsTheTraceOnThenToThePreviousHandler() throws Exception {
        final List<Throwable> previous = new ArrayList<>();
        // Saved so finally can restore the process-wide default handler for other tests.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        newProcess(CrashHandler.class);
        // Set before the game starts, so this handler is already in place as the previous one when
        // the game sets up crash handling.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            startGame();
            ShadowLog.clear();
            IllegalStateException boom = new IllegalStateException("boom in level 3");
            // The current default handler is whatever the game installed, and it is called
            // directly instead of throwing.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            List<String> logger = calls("liblogger");
            // The trace reaches the logger first as onError, then doUpdate follows, and after that
            // the previous handler receives the same exception object.
            assertTrue(logger.toString(), logger.get(0).startsWith("onError(java,java.lang.IllegalStateException: boom in level 3"));
            assertEquals("doUpdate()", logger.get(1));
            assertEquals(Collections.singletonList(boom), previous);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    // 8. protocol dialog

    @Test
    public void protocolDialogLinksOpenPagesAndOkAgrees() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> agreed = new ArrayList<>();
        // The comma-separated URLs are matched in order to the four link words of the default
        // text.
        U8Protocol2Dialog.showDialog(activity, "https://p.example/private,https://p.example/user,https://p.example/third,https://p.example/child",
                "landscape", null, () -> agreed.add("ok"));
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        TextView desc = dialog.findViewById(R.id.u8_protocol_desc);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // One clickable span is expected per URL, in the order the words appear.
        assertEquals(4, links.length);
        String[] words = {"隐私政策", "用户注册服务协议", "第三方SDK目录及信息共享清单", "儿童隐私保护规则"};
        String[] urls = {"https://p.example/private", "https://p.example/user", "https://p.example/third", "https://p.example/child"};
        for (int i = 0; i < 4; i++) {
            assertEquals(words[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Each link opens U8ProtocolActivity with its URL in the "url" extra.
            links[i].onClick(desc);
            Intent page = nextStarted();
            assertEquals(U8ProtocolActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }

        // OK dismisses the dialog and runs the callback exactly once.
        dialog.findViewById(R.id.u8_protocol_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("ok"), agreed);

        // A custom text of another length: the links stay on their words.
        U8Protocol2Dialog.showDialog(activity, urls[0] + "," + urls[1], "landscape", "请阅读《用户注册服务协议》与《隐私政策》。", () -> { });
        desc = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.u8_protocol_desc);
        text = (Spanned) desc.getText();
        links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(desc);
            assertEquals(urls[java.util.Arrays.asList(words).indexOf(word)], nextStarted().getStringExtra("url"));
        }
    }

    // 9. netspeed Utils

    @Test
    public void netspeedUtilsKeepsItsDeviceIdAndFiles() throws Exception {
        String id = Utils.getDeviceId();
        // The generated id is 32 characters, stays the same on later calls, and is saved as JSON
        // under .deviceId in the storage path.
        assertEquals(32, id.length());
        assertEquals(id, Utils.getDeviceId());
        String store = Utils.getStoragePath() + "/.deviceId";
        assertEquals(id, Utils.readJsonObject(store).getString("deviceId"));
        // An empty id is ignored and the old one is kept, while a non-empty id replaces it.
        Utils.setDeviceId("");
        assertEquals(id, Utils.getDeviceId());
        Utils.setDeviceId("dev-42");
        assertEquals("dev-42", Utils.getDeviceId());

        String path = Utils.getStoragePath() + "/probe/state.json";
        Utils.storeJsonObject(new JSONObject().put("k", "v"), path);
        assertEquals("v", Utils.readJsonObject(path).getString("k"));
        Utils.deleteFile(path);
        // After the file is deleted, reading it gives null.
        assertNull(Utils.readJsonObject(path));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // An LTE mobile network set as active is reported as "4G".
        assertEquals("4G", Utils.getAPNType());
    }
}
