package com.brivania.core;

import static com.obdavex.carrot3.TestHelper.base;
import static com.obdavex.carrot3.TestHelper.idle;
import static com.obdavex.carrot3.TestHelper.md5;
import static com.obdavex.carrot3.TestHelper.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brivania.core.service.NetworkRequestService;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;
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
        assertEquals(md5("a=x&b=2KEY"), FYSignUtils.signV2(params, "KEY"));
    }

    @Test
    public void postsDropNullsAndAnswerOnTheMainThread() throws Exception {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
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
            new FYVolley(1).request(base(server) + "/form", form, (ok, body, header) ->
                    answers.add("form " + ok + " " + body + " " + (Looper.myLooper() == Looper.getMainLooper())));
            Map<String, Object> json = new HashMap<>();
            json.put("id", 7L);
            json.put("n", null);
            new NetworkRequestService().postJson(base(server) + "/json", json, new HashMap<>(),
                    (ok, body, failed) -> answers.add("json " + ok + " " + body));
            for (int i = 0; i < 200 && answers.size() < 2; i++) {
                Thread.sleep(25);
                idle();
            }
        } finally {
            server.stop(0);
        }
        assertTrue(answers.contains("form true {\"status\":0} true"));
        assertTrue(answers.contains("json true {\"status\":0}"));
        assertTrue(bodies.contains("{\"id\":7}"));
        assertTrue(bodies.contains("k=v&"));
    }
}
