/*
 * Robolectric tests of the core request layer: how FYSignUtils.signV2 builds a signature, and how
 * FYVolley and NetworkRequestService encode a post and deliver its answer. The second test runs a
 * real HttpServer from serve that records each body and always answers {"status":0}.
 */
package com.brivania.core;

import static com.obdavex.carrot3.TestHelper.base;
import static com.obdavex.carrot3.TestHelper.serve;
import static com.obdavex.carrot3.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brivania.core.service.NetworkRequestService;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.standin.FYStandInServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire rules the health server and the debug gateway rely on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void signLeavesOutNullsAndTheOldSign() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2L);
        params.put("a", "x");
        params.put("n", null);
        params.put("sign", "old");
        // Keys are sorted, null values and the existing sign are left out, and the pairs are
        // joined with & with the key appended before hashing: "a=x&b=2" plus "KEY".
        assertEquals(FYStandInServer.md5Hex("a=x&b=2KEY"), FYSignUtils.signV2(params, "KEY"));
    }

    @Test
    public void postsDropNullsAndAnswerOnTheMainThread() throws Exception {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        // Bodies are added from the server's own threads, hence the synchronized list.
        HttpServer server = serve(exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        final List<String> answers = new ArrayList<>();
        try {
            Map<String, String> form = new HashMap<>();
            form.put("k", "v");
            form.put("n", null);
            // The form post drops the null field, and the last element of the answer records that
            // the callback ran on the main looper.
            new FYVolley(1).request(base(server) + "/form", form, (ok, body, header) ->
                    answers.add("form " + ok + " " + body + " " + (Looper.myLooper() == Looper.getMainLooper())));
            Map<String, Object> json = new HashMap<>();
            json.put("id", 7L);
            json.put("n", null);
            // The JSON post also drops its null field, giving {"id":7}.
            new NetworkRequestService().postJson(base(server) + "/json", json, new HashMap<>(),
                    (ok, body, failed) -> answers.add("json " + ok + " " + body));
            waitFor(() -> answers.size() >= 2);
        } finally {
            // Stopped in finally so a failed wait doesn't leave the server running.
            server.stop(0);
        }
        assertTrue(answers.contains("form true {\"status\":0} true"));
        assertTrue(answers.contains("json true {\"status\":0}"));
        assertTrue(bodies.contains("{\"id\":7}"));
        // The form body ends with an & after its one pair.
        assertTrue(bodies.contains("k=v&"));
    }
}
