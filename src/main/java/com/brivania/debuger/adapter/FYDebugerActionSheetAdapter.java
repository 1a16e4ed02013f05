/*
 * Binds registered-module entries to action-sheet rows, each showing two buttons: the module's
 * display name and its module key, both set to 16dp text. getView inflates a fresh row on every
 * call from the layout resource given to the constructor and tags a new holder on it. A
 * child-click listener stored on the adapter is handed to a helper built on each row as it is
 * created.
 */
package com.brivania.debuger.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.List;

public class FYDebugerActionSheetAdapter extends BaseAdapter{

    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private List<FYDRegistModuleInfo> mModels;
    private Context mContext;
    private int mResource;

    public FYDebugerActionSheetAdapter(@NonNull Context context, List<FYDRegistModuleInfo> list, int resource) {
        mContext = context;
        mModels = list;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is overwritten, so each call inflates and binds a new row; with a null
        // root the row's own layout parameters are not fitted to the parent.
        convertView = View.inflate(mContext, mResource, null);
        ViewHolder viewHolder = new ViewHolder();
        FYDRegistModuleInfo model = mModels.get(position);

        // The helper receives the listener value held at this moment, so a listener set later does
        // not reach rows already built.
        new SimpleAdapterHelper(convertView,onItemChildClickListener);
        viewHolder.nameButton = (Button) convertView.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
        viewHolder.moduleButton = (Button) convertView.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));
        viewHolder.nameButton.setText(model.getModuleName());
        viewHolder.moduleButton.setText(model.getModule());
        viewHolder.nameButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        convertView.setTag(viewHolder);

        viewHolder.moduleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        convertView.setTag(viewHolder);

        return convertView;
    }
    private OnItemChildClickListener onItemChildClickListener;
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    class ViewHolder {
        Button nameButton;
        Button moduleButton;

    }
}
