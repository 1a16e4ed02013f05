package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.brivania.core.base.FYAPP;
import com.brivania.core.service.NetworkRequestService;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wire rules the health server and the debug gateway rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {

    @Test
    public void signAndEncryptFollowTheDocumentedRules() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2L);
        params.put("a", "x");
        params.put("n", null);
        params.put("sign", "old");
        assertEquals(FYMD5Utils.md5("a=x&b=2KEY"), FYSignUtils.signV2(params, "KEY"));

        String h = FYMD5Utils.md5("KEY");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(h.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(h.substring(16).getBytes(StandardCharsets.UTF_8)));
        byte[] plain = cipher.doFinal(Base64.decode(FYAESUtil.aesCBCEncrypt("张三", "KEY"), Base64.NO_WRAP));
        assertEquals("张三", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void postsDropNullsAndAnswerOnTheMainThread() throws Exception {
        FYAPP.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> answers = new ArrayList<>();
        try {
            Map<String, String> form = new HashMap<>();
            form.put("k", "v");
            form.put("n", null);
            new FYVolley(1).request(base + "/form", form, (ok, body, header) ->
                    answers.add("form " + ok + " " + body + " " + (Looper.myLooper() == Looper.getMainLooper())));
            Map<String, Object> json = new HashMap<>();
            json.put("id", 7L);
            json.put("n", null);
            NetworkRequestService service = new NetworkRequestService();
            service.postJson(base + "/json", json, new HashMap<>(), (ok, body, failed) -> answers.add("json " + ok + " " + body));
            service.postJson(base + "/fail", json, new HashMap<>(), (ok, body, failed) -> answers.add("fail " + ok + " " + failed.get("code")));
            for (int i = 0; i < 200 && answers.size() < 3; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertTrue(answers.contains("form true {\"status\":0} true"));
        assertTrue(answers.contains("json true {\"status\":0}"));
        assertTrue(answers.contains("fail false 500"));
        assertTrue(bodies.contains("{\"id\":7}"));
        assertTrue(bodies.contains("k=v&"));
    }
}
