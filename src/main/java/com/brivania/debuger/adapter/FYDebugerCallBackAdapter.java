/*
 * Adds no behavior of its own: the list, module and row layout go straight to
 * FYDebugerListAdapter, which does all the binding.
 */
package com.brivania.debuger.adapter;

import com.brivania.debuger.model.FYDMethodInfo;

import java.util.List;

/**
 * Rows for one module's callbacks, bound like its methods: "method(name)" and the last log entry.
 */
public class FYDebugerCallBackAdapter extends FYDebugerListAdapter {

    public FYDebugerCallBackAdapter(List<FYDMethodInfo> dataList, String module, int layoutId) {
        super(dataList, module, layoutId);
    }
}
