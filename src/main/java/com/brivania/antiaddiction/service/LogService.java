/*
 * Builder for one log record. init() returns a fresh instance, the chained setters fill in the
 * event id, description, level and a JSON object of extras, and report() sends the record to
 * FYLog, the debugger log and the debugger send. The static EVENTS and CALLBACKS maps supply the
 * readable name for an id, and FYAntiAddiction.init registers the same maps, so a new event id
 * needs an entry here to get a name. Each report() call builds its records from the fields as they
 * stand at that moment.
 */
package com.brivania.antiaddiction.service;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.core.utils.FYLog;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One business log of the SDK. report() writes it to FYLog and gives it to the SDK debugger under
 * module "antiaddiction" and the event id as method (the debugger keeps or sends it only when
 * debug is on).
 */
public class LogService {

    /** The event ids with their names, as registered with the debugger. */
    public static final Map<String, String> EVENTS = new LinkedHashMap<String, String>();
    /** The callbacks the SDK gives the game, logged under their own names. */
    public static final Map<String, String> CALLBACKS = new LinkedHashMap<String, String>();

    static {
        EVENTS.put("15003", "初始化业务");
        EVENTS.put("15004", "登录检查业务");
        EVENTS.put("15005", "在线检查业务");
        EVENTS.put("15006", "实名认证业务");
        EVENTS.put("15007", "监护人认证业务");
        EVENTS.put("15008", "监护人确认业务");
        EVENTS.put("15009", "防沉迷弹窗业务");
        CALLBACKS.put("checkHealthSuccess", "检查通过回调");
        CALLBACKS.put("checkHealthFailure", "检查未通过回调");
        CALLBACKS.put("offlineCallback", "下线回调");
    }

    private String eventId = "";
    private String desc = "";
    private String level = "info";
    private final JSONObject extra = new JSONObject();

    public static LogService init() {
        return new LogService();
    }

    public LogService eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public LogService desc(String desc) {
        this.desc = desc;
        return this;
    }

    public LogService level(String level) {
        this.level = level;
        return this;
    }

    /** Adds a value that may be JSON text; it is kept as JSON when it parses. */
    public LogService addJsonExtra(String key, String value) {
        Object json = null;
        try {
            // Text that is not a JSON object, a JSON array included, is kept as the plain string;
            // for example, {"a":1} is stored as an object and [1] as text.
            json = new JSONObject(value);
        } catch (Exception e) {
            json = value;
        }
        return put(key, json);
    }

    public LogService addExtra(String key, String value) {
        return put(key, value);
    }

    private LogService put(String key, Object value) {
        try {
            // Null becomes JSONObject.NULL, so the key stays in the output instead of being
            // removed as put(key, null) would do.
            extra.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        return this;
    }

    public void report() {
        // Only level "error" marks the record as failed; any other level, including an unknown
        // one, counts as success.
        String status = "error".equals(level) ? "fail" : "success";
        String params = extra.toString();
        FYLog.d("[" + FYAntiAddiction.MODULE + "][" + eventId + "][" + level + "] " + desc + " " + params);

        // Event ids are looked up before callback names; an id found in neither map leaves the
        // name null.
        String name = EVENTS.containsKey(eventId) ? EVENTS.get(eventId) : CALLBACKS.get(eventId);
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setModule(FYAntiAddiction.MODULE);
        logInfo.setMethod(eventId);
        logInfo.setMethodName(name);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setResponse(desc);
        FYDebugger.getInstance().log(logInfo);

        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk(FYAntiAddiction.MODULE);
        info.setModule(FYAntiAddiction.MODULE);
        info.setMethod(eventId);
        info.setParams(params);
        info.setStatus(status);
        info.setStatusText(desc);
        info.setMessage(desc);
        FYDebugger.getInstance().send(info);
    }
}
