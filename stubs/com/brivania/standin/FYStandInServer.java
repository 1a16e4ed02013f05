// Stand-in for the game maker's own servers, for tests: the FY health (anti-addiction) server
// (JSON POST under /v1/...) and the FY debug gateway (form POST under /open/sdkDebug/...). One
// plain JDK HttpServer on 127.0.0.1. It checks each request's sign, answers from what it was sent
// and keeps per union_id what it learned; every request is kept for the tests to read.
package com.brivania.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FYStandInServer {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** What the health server knows of one union_id. */
    private static class Player {
        LocalDate birth;
        String playerToken;
        String guardianToken;
        boolean guardianConfirmed;

        int age() {
            return FYStandInServer.age(birth);
        }
    }

    private final String appKey;
    private HttpServer server;
    /**
     * Tests use this to force failures, and a real server has no such control. While the count is
     * above zero, each request is still parsed and recorded in received, then answered with HTTP
     * 500 and an empty body, and the count drops by one.
     */
    private int failNext;
    /**
     * Held in memory only, so a new server instance knows no player. Ages are worked out on every
     * call from the stored birth date against today's clock, not from any kept record.
     */
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, List<Map<String, Object>>> received = new HashMap<String, List<Map<String, Object>>>();

    /** The server knows the app key the game ships with (its settings file). */
    public FYStandInServer() throws java.io.IOException {
        Properties settings = new Properties();
        InputStream in = new FileInputStream("src/main/assets/fy_sdk_config.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        appKey = settings.getProperty("FY_GAME_APPKEY", "").trim();
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next n requests are answered with HTTP 500. */
    public synchronized void failNext(int n) {
        failNext = n;
    }

    /** The health server drops what it learned of a player (its real-name record withdrawn). */
    public synchronized void forget(String unionId) {
        players.remove(unionId);
    }

    /** The parameters of every request received at path so far, oldest first. */
    public synchronized List<Map<String, Object>> received(String path) {
        List<Map<String, Object>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        synchronized (this) {
            boolean form = path.startsWith("/open/");
            Map<String, Object> params = form ? parseForm(body) : parseJson(body);
            if (!received.containsKey(path)) {
                received.put(path, new ArrayList<Map<String, Object>>());
            }
            received.get(path).add(params);
            if (failNext > 0) {
                failNext--;
                code = 500;
                answer = "";
            } else {
                JSONObject reply;
                try {
                    reply = form ? gateway(path, params) : health(path, params);
                } catch (Exception e) {
                    // Any exception while building a reply, such as an sdk_list that is not a JSON
                    // array, becomes status 1000 inside an HTTP 200 answer.
                    reply = error(1000, "请求错误:" + e);
                }
                answer = reply.toString();
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---- debug gateway ----

    private JSONObject gateway(String path, Map<String, Object> params) throws Exception {
        String[] required;
        if (path.equals("/open/sdkDebug/reportLog")) {
            required = new String[]{"app_id", "module", "api", "response"};
        } else if (path.equals("/open/sdkDebug/updateGameSdkVersion")) {
            required = new String[]{"app_id", "sdk", "version"};
        } else if (path.equals("/open/sdkDebug/createSelfCheckReport")) {
            required = new String[]{"app_id", "sdk_list"};
        } else {
            return error(404, "未知接口");
        }
        for (String key : required) {
            if (params.get(key) == null || String.valueOf(params.get(key)).isEmpty()) {
                return error(2001, "缺少参数:" + key);
            }
        }
        if (!signOk(params)) {
            return error(2002, "签名错误");
        }
        if (params.containsKey("sdk_list")) {
            new JSONArray(String.valueOf(params.get("sdk_list")));
        }
        return new JSONObject().put("status", 0).put("msg", "ok");
    }

    // ---- health server ----

    private JSONObject health(String path, Map<String, Object> params) throws Exception {
        if (!signOk(params)) {
            return error(1001, "签名错误");
        }
        String unionId = params.get("union_id") == null ? "" : String.valueOf(params.get("union_id"));
        Player player = players.get(unionId);
        if (path.equals("/v1/health/config/get")) {
            String base = base();
            return ok(new JSONObject().put("ping_interval", 90).put("addiction_tip_title", "健康游戏提示")
                    .put("problem_url", base + "/help").put("children_privacy_url", base + "/children_privacy"));
        } else if (path.equals("/v1/health/status/get")) {
            return ok(action(player, "1".equals(String.valueOf(params.get("ignore_guardian_check")))));
        } else if (path.equals("/v1/health/ping")) {
            return ok(action(player, false));
        } else if (path.equals("/v1/certification/player/check")) {
            String name = decrypt(params.get("name_encrypted"));
            LocalDate birth = birthOf(decrypt(params.get("identity_num_encrypted")));
            JSONObject bad = identityError(name, birth);
            if (bad != null) {
                return bad;
            }
            player = new Player();
            player.birth = birth;
            // Tokens are fresh random UUIDs. A repeated player check replaces the whole record, so
            // guardian and player tokens handed out earlier no longer match at guardian submit,
            // and any earlier guardian confirmation is lost.
            player.playerToken = UUID.randomUUID().toString();
            players.put(unionId, player);
            int age = player.age();
            JSONObject data = new JSONObject().put("player_token", player.playerToken);
            if (age >= 18) {
                return ok(data.put("client_action", 1).put("check_success", true).put("client_action_msg", ""));
            } else if (age < 14) {
                return ok(data.put("client_action", 3).put("check_success", false)
                        .put("client_action_msg", "<font color=\"#111111\">您未满14周岁，实名认证需要监护人同意，请交由监护人填写和确认。</font>"));
            }
            return ok(data.put("client_action", 4).put("check_success", true).put("client_action_msg", minorTip()));
        } else if (path.equals("/v1/certification/guardian/check")) {
            String name = decrypt(params.get("name_encrypted"));
            LocalDate birth = birthOf(decrypt(params.get("identity_num_encrypted")));
            JSONObject bad = identityError(name, birth);
            if (bad != null) {
                return bad;
            }
            if (age(birth) < 18) {
                return error(1004, "监护人须为成年人");
            }
            if (player == null || player.age() >= 14) {
                return error(1005, "该账号无需监护人认证");
            }
            player.guardianToken = UUID.randomUUID().toString();
            return ok(new JSONObject().put("guardian_token", player.guardianToken)
                    .put("guardian_ack_msg", "<font color=\"#333333\">监护人" + name.charAt(0) + "*：<br>您的被监护人申请账号实名认证，请确认是否同意。</font>"));
        } else if (path.equals("/v1/certification/guardian/submit")) {
            if (player == null || player.playerToken == null || player.guardianToken == null
                    || !player.playerToken.equals(params.get("player_token"))
                    || !player.guardianToken.equals(params.get("guardian_token"))) {
                return error(1006, "认证信息已失效，请重新认证");
            }
            player.guardianConfirmed = true;
            return ok(new JSONObject().put("client_action", 1).put("client_action_msg", ""));
        }
        return error(404, "未知接口");
    }

    /** The action for a player: 2 unknown, 1 adult, 5 under 14 awaiting a guardian, else 4. */
    private JSONObject action(Player player, boolean ignoreGuardianCheck) throws Exception {
        JSONObject data = new JSONObject();
        if (player == null) {
            return data.put("client_action", 2).put("client_action_msg", "根据国家规定，游戏用户需完成实名认证。");
        }
        int age = player.age();
        if (age >= 18) {
            return data.put("client_action", 1).put("client_action_msg", "");
        }
        if (age < 14 && !player.guardianConfirmed && !ignoreGuardianCheck) {
            return data.put("client_action", 5).put("client_action_msg", "您未满14周岁，需要监护人完成认证。");
        }
        return data.put("client_action", 4).put("client_action_msg", minorTip());
    }

    private static JSONObject identityError(String name, LocalDate birth) {
        if (name.trim().isEmpty()) {
            return error(1002, "请输入正确的姓名");
        }
        return birth == null ? error(1003, "身份证号格式错误，请检查后重新输入") : null;
    }

    private static int age(LocalDate birth) {
        return Period.between(birth, LocalDate.now()).getYears();
    }

    private static String minorTip() {
        return "您是未成年人，根据国家规定，仅可在规定时间内进行游戏，请合理安排游戏时间。";
    }

    /** The birth date of a well-formed 18-character ID number (date and check digit), else null. */
    private static LocalDate birthOf(String id) {
        // Only the form of the number is tested: 17 digits, a check character that matches
        // idCheck, and a valid, non-future date at index 6 to 13. No identity record is consulted,
        // so any non-blank name with such a number passes, where a real real-name service would
        // check the name and number against official records.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        if (idCheck(id) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), BIRTH);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    /** The check character of an ID number's first 17 digits. */
    public static char idCheck(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11);
    }

    /** Mirrors FYAESUtil: AES/CBC/PKCS5Padding, key and IV the two halves of md5hex(appKey). */
    private String decrypt(Object cipherText) {
        try {
            String h = md5Hex(appKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(h.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(h.substring(16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(cipherText))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private boolean signOk(Map<String, Object> params) throws Exception {
        return sign(params, appKey).equals(params.get("sign"));
    }

    /** md5hex("k1=v1&...&kn=vn" + appKey): keys sorted, "sign" and null values left out. */
    public static String sign(Map<String, ?> params, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() != null && !e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
            }
        }
        return md5Hex(text + appKey);
    }

    public static String md5Hex(String text) throws Exception {
        StringBuilder h = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            h.append(String.format("%02x", b));
        }
        return h.toString();
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", 0).put("message", "success").put("data", data);
    }

    private static JSONObject error(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static Map<String, Object> parseJson(String body) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = json.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (Exception e) {
            // not JSON: no parameters, so the sign check fails
        }
        return map;
    }

    private static Map<String, Object> parseForm(String body) throws java.io.UnsupportedEncodingException {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
