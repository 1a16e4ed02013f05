/*
 * Base class for list adapters whose subclasses fill each row by implementing convert through a
 * SimpleAdapterHelper. getView inflates a row only when no recycled view is offered, keeps the
 * row's helper in the view tag, and stripes the row before calling convert and recording the
 * position. The inflater is built from the application context obtained from the FYAPP singleton.
 * The child-click listener is passed only when a helper is created, so it must be set before rows
 * are first inflated.
 */
package com.brivania.debuger.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivania.core.base.FYAPP;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter {

    /**
     * Public and held by reference, so edits to the caller's list show up on the next redraw of
     * the list.
     */
    public List<T> mDataList;
    private LayoutInflater inflater;
    private int itemLayoutId;

    public SimpleAdapter(int itemLayoutId, List<T> dataList) {
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(FYAPP.getInstance().getApplication());
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mDataList.get(position);
        SimpleAdapterHelper simpleAdapterHelper;
        // A row is inflated once and reused; striping and convert bind it to this position every
        // time, so a reused view never keeps another position's data.
        if (convertView == null) {
            convertView = inflateView(getInflateLayoutId(position));
            simpleAdapterHelper = new SimpleAdapterHelper(convertView,onItemChildClickListener);
            convertView.setTag(simpleAdapterHelper);
        } else {
            // Relies on every recycled view coming from this adapter, whose tag is always a
            // SimpleAdapterHelper.
            simpleAdapterHelper = (SimpleAdapterHelper) convertView.getTag();
        }
        // Odd positions get light gray and even ones white; position 3 is gray and position 4
        // white.
        if((position % 2) != 0 ){
            convertView.setBackgroundColor(Color.parseColor("#fff2f2f2"));
        }else {
            convertView.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        convert(simpleAdapterHelper, item, position);
        // Set on every bind, so a reused helper reports the position it now shows rather than the
        // one it was created for.
        simpleAdapterHelper.curPosition = position;

        return convertView;
    }

    /**
     * Hook for subclasses that need a different layout per position; by default every row uses the
     * constructor's layout.
     */
    protected int getInflateLayoutId(int position) {
        return itemLayoutId;
    }


    protected View inflateView(int layoutId) {
        // Passing no root means the row's root layout parameters are not resolved against a
        // parent.
        return inflater.inflate(layoutId, null, false);
    }

    public abstract void convert(SimpleAdapterHelper simpleAdapterHelper, T itemData, int position);

    private OnItemChildClickListener onItemChildClickListener;
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }
}
