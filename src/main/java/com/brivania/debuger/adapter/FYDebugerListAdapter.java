/*
 * Shows one module's methods as rows, each with the method key and its display name plus, when
 * logged, the status, time and module-method tag of that method's first log entry. Logs are read
 * from the log service's shared map keyed "module-method". Rows come from the base class's
 * recycling getView, which calls convert to fill each row.
 */
package com.brivania.debuger.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FYDebugerListAdapter extends SimpleAdapter<FYDMethodInfo> {


    private List<FYDMethodInfo> list = new ArrayList<>();
    private String module;

    public FYDebugerListAdapter(List<FYDMethodInfo> dataList, String module, int layoutId) {
        super(layoutId, dataList);
        // Refers to the same list passed to the base class as mDataList.
        this.list = dataList;
        this.module = module;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }




    @Override
    public void convert(SimpleAdapterHelper simpleAdapterHelper, FYDMethodInfo fyMethodInfo, int position) {
        if (fyMethodInfo != null) {
            simpleAdapterHelper.setText(FYResUtils.getId("method"), fyMethodInfo.getMethod() + "(" + fyMethodInfo.getMethodName() + ")");
            // A reused row is cleared first, so a method without logs shows no other method's log.
            simpleAdapterHelper.setText(FYResUtils.getId("methodtimestatus"), "");
            simpleAdapterHelper.setText(FYResUtils.getId("methodtime"), "");
            simpleAdapterHelper.setText(FYResUtils.getId("methodtmodule"), "");
            simpleAdapterHelper.setText(FYResUtils.getId("methodename"), "");
            HashMap<String, ArrayList> map = FYDLogService.getInstance().getArrayListHashMap();
            // The key joins the adapter's module and the row's method with a dash; for module
            // "pay" and method "login" it is "pay-login".
            ArrayList<FYDebuggerLogInfo> logs = map.get(module + "-" + fyMethodInfo.getMethod());
            if (logs != null) {
                // Only the entry at index 0 is shown, so a list stored under this key is expected
                // to hold at least one entry.
                FYDebuggerLogInfo fyDebuggerLogInfo = logs.get(0);
                // The entry's method must match the row's method too; otherwise the four fields
                // stay blank from the clearing above.
                if (fyMethodInfo.getMethod().equals(fyDebuggerLogInfo.getMethod())) {
                    simpleAdapterHelper.setText(FYResUtils.getId("methodtimestatus"), fyDebuggerLogInfo.getStatus());
                    simpleAdapterHelper.setText(FYResUtils.getId("methodtime"), fyDebuggerLogInfo.getTime());
                    // The module tag is rebuilt from the log entry itself, so it reads like the
                    // lookup key, e.g. "pay-login".
                    simpleAdapterHelper.setText(FYResUtils.getId("methodtmodule"), fyDebuggerLogInfo.getModule() + "-" + fyDebuggerLogInfo.getMethod());
                    simpleAdapterHelper.setText(FYResUtils.getId("methodename"), fyMethodInfo.getMethodName());
                }
            }
        }
    }

    private static long lastClickTime;

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        super.setOnItemChildClickListener(onItemChildClickListener);
    }
}
