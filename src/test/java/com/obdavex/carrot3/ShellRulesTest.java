/*
 * Checks, under Robolectric, the rules the game shell rests on: how intents are sorted into
 * quick-app links, how the network state is named, how the privacy screen behaves offline, the
 * order of device-id sources, cutting text by display width, and how AppLogger.sync reports HTTP
 * results. Each test drives the app's own classes against Robolectric shadows (connectivity,
 * telephony, Wi-Fi, settings, WebView) or against a local HttpServer from TestHelper. It then
 * asserts on return values, on the WebView's loaded URL, or on the messages logged under a tag.
 * Within a test, each shadow change builds on the one before, so the order of steps matters.
 */
package com.obdavex.carrot3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.obdavex.carrot3util.DeviceOrChannelHelper;
import com.obdavex.carrot3util.ttSNS;
import com.sun.net.httpserver.HttpServer;
import com.torsavik.AppLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The rules the shell's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    /**
     * Set only by the HTTP test, so it stays null elsewhere and stopServer has to check it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges, and frees
            // its port.
            server.stop(0);
        }
    }

    /**
     * The Robolectric application, used as the context for every call and service lookup here.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the ACTION_VIEW form with a parsed data URI, which is what isQuickApp is given.
     */
    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void isQuickAppMatchesQuickAppSchemesOnly() {
        // Each of these counts as a quick app: the direct quick-app schemes, the hapjs.org https
        // host with an /app path, and the hiapp and higame links whose params value carries a
        // quick-app link.
        String[] quick = {
                "hap://app/com.example.game",
                "hnquickapp://app/com.example.game",
                "hwfastapp://com.example.game",
                "https://hapjs.org/app/com.example.game",
                "hiapp://com.huawei.appmarket?activityName=x&params=%7B%22uri%22%3A%22hap%3A%2F%2Fapp%2Fx%22%7D",
                "higame://open?params=hwfastapp%3A%2F%2Fcom.example",
        };
        for (String url : quick) {
            assertTrue(url, InstrumentationProxy.isQuickApp(app(), view(url)));
        }
        String[] other = {
                "https://www.example.com/hap://",
                "https://hapjs.example.org/app",
                "hiapp://com.huawei.appmarket?params=%7B%22id%22%3A1%7D",
                "hiapp://com.huawei.appmarket?id=hap%3A%2F%2Fapp",
                "market://details?id=hap",
        };
        for (String url : other) {
            assertFalse(url, InstrumentationProxy.isQuickApp(app(), view(url)));
        }
        // An explicit component intent with no data, and a null intent, must both give false
        // rather than throw.
        assertFalse(InstrumentationProxy.isQuickApp(app(), new Intent(app(), Agreement.class)));
        assertFalse(InstrumentationProxy.isQuickApp(app(), null));
    }

    @Test
    public void checkNetConnectionNamesEachNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected, so the first answer is Network_OK.
        assertEquals(Agreement.Network_OK, Agreement.checkNetConnection(app()));

        // A connected mobile network; its extra info plays the APN name that the WAP check reads.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(info).setExtraInfo("cmwap");
        // Both "cmwap" and "wap.example" count as WAP, while "cmnet" gives plain Network_OK.
        assertEquals(Agreement.NetworkType_WAP, Agreement.checkNetConnection(app()));
        shadowOf(info).setExtraInfo("wap.example");
        assertEquals(Agreement.NetworkType_WAP, Agreement.checkNetConnection(app()));
        shadowOf(info).setExtraInfo("cmnet");
        assertEquals(Agreement.Network_OK, Agreement.checkNetConnection(app()));

        // Network info that is present but disconnected gives Network_DISABLE, which is kept apart
        // from Network_NOINFO for no info at all.
        shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(Agreement.Network_DISABLE, Agreement.checkNetConnection(app()));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Agreement.Network_NOINFO, Agreement.checkNetConnection(app()));

        // Every service lookup throws here, which shows that checkNetConnection catches the
        // failure and returns Network_EXCEPTION instead of passing it on.
        Context broken = new ContextWrapper(app()) {
            @Override
            public Object getSystemService(String name) {
                throw new IllegalStateException("no service");
            }
        };
        assertEquals(Agreement.Network_EXCEPTION, Agreement.checkNetConnection(broken));
    }

    @Test
    public void privacyScreenOfflineShowsBundledPolicyAndKeepsLinksIn() throws Exception {
        // The watch starts before the activity is built, so any start made during setup is also
        // recorded.
        java.util.List<Intent> started = TestHelper.watchStarts();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();

        WebView web = screen.findViewById(R.id.android_webview);
        // Offline, the WebView loads the policy bundled in the assets, not a remote page.
        assertEquals("file:///android_asset/HtmlRes/private_policy.html", shadowOf(web).getLastLoadedUrl());
        // The client claims the http link (it returns true), yet no activity is started, so a
        // tapped link neither moves the WebView nor opens another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://terms.example/a"));
        assertTrue(started.isEmpty());
    }

    @Test
    public void deviceIdFallsBackFromImeiToWifiMacToAndroidId() {
        Robolectric.buildActivity(CarrotFantasy.class).setup();
        // Neither file-based id has been written yet, so both getters give an empty string, not
        // null.
        assertEquals("", DeviceOrChannelHelper.getAndroidDeviceIdFromFileWithNoPermission());
        assertEquals("", DeviceOrChannelHelper.getAndroid11DeviceIdFromFile());

        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Both permissions are granted so that getDeviceID is allowed to read the IMEI and the
        // Wi-Fi MAC.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_WIFI_STATE");
        // With an IMEI present, it wins over the MAC.
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        assertEquals("860000000000001", ttSNS.getDeviceID());

        // An empty IMEI falls through to the Wi-Fi MAC.
        shadowOf(tm).setDeviceId("");
        assertEquals("02:11:22:33:44:55", ttSNS.getDeviceID());

        shadowOf(wifi.getConnectionInfo()).setMacAddress("");
        // With the IMEI and the MAC both empty, ANDROID_ID is the last source used.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", ttSNS.getDeviceID());
    }

    @Test
    public void getSubStringCutsByDisplayWidth() {
        // These cases pin the edges: text that runs past the limit keeps a prefix plus "...",
        // "ab中文" at the same limit of 4 comes back whole with no ellipsis, and a limit of 0 still
        // keeps one character.
        assertEquals("ab中...", DeviceOrChannelHelper.getSubString("ab中文字", 4));
        assertEquals("ab中文", DeviceOrChannelHelper.getSubString("ab中文", 4));
        assertEquals("中...", DeviceOrChannelHelper.getSubString("中文字", 0));
    }

    @Test
    public void syncHttpFollowsRedirectsAndKeepsErrorBodies() throws Exception {
        // /old answers 301 to /mid, and /mid answers 302 to /new; /new and any other path give 200
        // "final page". /missing and /broken give error codes that carry bodies.
        server = TestHelper.serve(ex -> {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            String body = "final page";
            if (path.equals("/old")) {
                code = 301;
                body = "moved";
                ex.getResponseHeaders().add("Location", "/mid");
            } else if (path.equals("/mid")) {
                code = 302;
                body = "found";
                ex.getResponseHeaders().add("Location", "/new");
            } else if (path.equals("/missing")) {
                code = 404;
                body = "{\"error\":\"no such config\"}";
            } else if (path.equals("/broken")) {
                code = 500;
                body = "server broke";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count; close then ends
            // the exchange.
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        String base = TestHelper.base(server);
        int closedPort;
        // Binding port 0 and closing the socket straight away leaves a port with nothing
        // listening, so request 4 is refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }

        // Each result comes back as a "finishedCallback(id,code,body)" message logged under
        // liblogger. Request 1 must follow both redirects to the final 200 page; request 3 is a
        // POST with a body and a timeout of -1.
        AppLogger.sync(1, base + "/old", "GET", null, 2000);
        AppLogger.sync(2, base + "/missing", "GET", null, 2000);
        AppLogger.sync(3, base + "/broken", "POST", "k=v".getBytes(StandardCharsets.UTF_8), -1);
        AppLogger.sync(4, "http://127.0.0.1:" + closedPort + "/x", "GET", null, 2000);

        // The callbacks are all logged by the time the sync calls return, and in call order. The
        // 404 and 500 bodies are kept, and a refused connection gives code 0 with an empty body.
        assertEquals(Arrays.asList(
                "finishedCallback(1,200,final page)",
                "finishedCallback(2,404,{\"error\":\"no such config\"})",
                "finishedCallback(3,500,server broke)",
                "finishedCallback(4,0,)"), TestHelper.calls("liblogger"));
    }
}
