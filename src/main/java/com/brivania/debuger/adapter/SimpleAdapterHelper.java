/*
 * Binds text into a row by view id and remembers each view it finds, so later binds skip
 * findViewById.
 */
package com.brivania.debuger.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder kept as a row's tag: finds the row's views once and knows the position it is bound to.
 */
public class SimpleAdapterHelper {

    /**
     * A view that isn't found is stored as null, so that id is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    int curPosition;

    public SimpleAdapterHelper(View convertView, OnItemChildClickListener listener) {
        mConvertView = convertView;
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public SimpleAdapterHelper setText(int viewId, String text) {
        // The cast throws if the id names a view that isn't a TextView; a missing id is skipped
        // silently.
        TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }
}
