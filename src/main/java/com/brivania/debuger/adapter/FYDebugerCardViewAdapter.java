/*
 * Binds each FYDebuggerLogInfo to a card row whose layout is found by name; convert fills the
 * card's text views through SimpleAdapterHelper, with every view id also looked up by name.
 */
package com.brivania.debuger.adapter;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.List;

/**
 * Log cards of the console: one card per entry with its method, status, time, request and
 * response. In the "allList" console the title names the module too.
 */
public class FYDebugerCardViewAdapter extends SimpleAdapter<FYDebuggerLogInfo> {

    /**
     * The console kind; only "allList" changes the binding.
     */
    private String type;

    public FYDebugerCardViewAdapter(List<FYDebuggerLogInfo> dataList, String type) {
        super(FYResUtils.getLayoutId("fy_debuger_card_row"), dataList);
        this.type = type;
    }

    @Override
    public void convert(SimpleAdapterHelper helper, FYDebuggerLogInfo info, int position) {
        // E.g. method "login" with no method name gives "login()"; in allList with module "user"
        // it becomes "user-login()".
        String title = info.getMethod() + "(" + FYStringUtils.clearNull(info.getMethodName()) + ")";
        if ("allList".equals(type)) {
            title = info.getModule() + "-" + title;
        }
        helper.setText(FYResUtils.getId("fydebuger_card_title"), title);
        helper.setText(FYResUtils.getId("fydebuger_card_status"), FYStringUtils.clearNull(info.getStatus()));
        helper.setText(FYResUtils.getId("fydebuger_card_time"), FYStringUtils.clearNull(info.getTime()));
        // Null request or response text shows as an empty value after its fixed label.
        helper.setText(FYResUtils.getId("fydebuger_card_request"), "请求：" + FYStringUtils.clearNull(info.getParams()));
        helper.setText(FYResUtils.getId("fydebuger_card_response"), "返回：" + FYStringUtils.clearNull(info.getResponse()));
    }
}
