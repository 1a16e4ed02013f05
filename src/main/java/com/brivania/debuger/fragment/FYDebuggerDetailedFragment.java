/*
 * Shows a list of debugger log entries from FYDLogService in a dialog-style fragment, either every
 * logged entry or only the entries stored under one key. onCreateView inflates the layout,
 * initView looks up the views and routes their clicks to onClick, and initData reads the fragment
 * arguments to pick the mode and fills mDataList, which backs the list adapter. getHistoryUsers
 * and getAllHistoryUsers both clear and refill the shared historyUsers list, so each call
 * overwrites the previous result. onClick goes back, finishes the host activity, clears the logs,
 * or scrolls to either end of the list.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.adapter.FYDebugerCardViewAdapter;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FYDebuggerDetailedFragment extends DialogFragment implements View.OnClickListener {


    private ImageView mLeftRow;
    private RelativeLayout mDebugerRelayout;
    private TextView mTitle;
    private ListView mComineList;
    private TextView fydebugerHeaderViewText;
    private TextView mCloseText;
    private TextView mHeaderViewClear3;
    private TextView topBelow;
    private RelativeLayout fyTopView;
    private TextView topPanel;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the header layout both pop the host activity's fragment back stack,
        // returning to the previous debugger screen.
        if (id == FYResUtils.getId("fydebugerleftrow") || id == FYResUtils.getId("fydebugerrelayout")) {
            getActivity().getFragmentManager().popBackStack();
        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == FYResUtils.getId("fydebugerHeaderViewClear3")) {
            // Clearing swaps in a new adapter built on the now-empty list with an empty mode
            // string, then empties the service's all-entries list; when the list is already empty
            // nothing happens, so the service list is left as it is.
            if (mDataList != null && !mDataList.isEmpty()) {
                mDataList.clear();
                mAdapter = new FYDebugerCardViewAdapter(mDataList,"");
                mComineList.setAdapter(mAdapter);
                FYDLogService.getInstance().clearArrayAllList();
            }
        }else if (id == FYResUtils.getId("topBelow")) {
            // scroll to the last entry of the list
            mComineList.smoothScrollToPosition(Math.max(0, mComineList.getCount() - 1));
        }else if (id == FYResUtils.getId("topPanel")) {
            // topPanel scrolls smoothly back to row 0, the opposite of topBelow, which targets the
            // last row (or row 0 when the list is empty).
            FYLog.d("mComineList");
            mComineList.smoothScrollToPosition(0);
        }


    }


    private FYDebugerCardViewAdapter mAdapter;
    private List<FYDebuggerLogInfo> historyUsers;
    /**
     * The single list the adapter reads; initData clears and refills it in place rather than
     * replacing it.
     */
    private ArrayList<FYDebuggerLogInfo> mDataList = new ArrayList<FYDebuggerLogInfo>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into mTitle, fyTopView and
        // mComineList, which only initView assigns.
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_cardview_item_view"), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog has no title bar and ignores touches outside it; the key listener consumes
        // the back key's down event, so back never closes it, while every other key falls through
        // to default handling.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    private void initView(View view) {
        mLeftRow = (ImageView) view.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mHeaderViewClear3 = (TextView)view.findViewById(FYResUtils.getId("fydebugerHeaderViewClear3"));
        mLeftRow.setOnClickListener(this);
        mTitle = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));

        mDebugerRelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("fydebugerrelayout"));
        mDebugerRelayout.setOnClickListener(this);

        mComineList = (ListView) view.findViewById(FYResUtils.getId("listview"));

        fydebugerHeaderViewText = (TextView)view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mCloseText = (TextView)view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mCloseText.setOnClickListener(this);
        mHeaderViewClear3.setOnClickListener(this);

        topBelow = (TextView)view.findViewById(FYResUtils.getId("topBelow"));
        fyTopView = (RelativeLayout) view.findViewById(FYResUtils.getId("fytopview"));

        topPanel = (TextView)view.findViewById(FYResUtils.getId("topPanel"));
        topBelow.setOnClickListener(this);
        topPanel.setOnClickListener(this);

    }

    private void initData() {


        // getArguments() is dereferenced directly, so the fragment must be created with a Bundle
        // carrying these keys.
        String keyString = getArguments().getString("keyString");
        String methodename = getArguments().getString("methodename");
        String methodType = getArguments().getString("methodmodle");
        FYLog.d("methodType:"+methodType);

        List<FYDebuggerLogInfo> list = new ArrayList<FYDebuggerLogInfo>();
        // The "allList" mode shows the top bar with the scroll buttons and loads every entry under
        // a fixed title; any other value, null included, hides that bar and loads only the entries
        // under keyString, titled with methodename.
        if("allList".equals(methodType)){
            fyTopView.setVisibility(View.VISIBLE);
           list = getAllHistoryUsers();
            mTitle.setText("调试控制台");
        }else {

            fyTopView.setVisibility(View.GONE);
            mTitle.setText(methodename);
            list = getHistoryUsers(keyString);
        }

        // Copying into mDataList keeps the adapter's data apart from historyUsers, which the next
        // getHistoryUsers or getAllHistoryUsers call clears.
        mDataList.clear();
        mDataList.addAll(list);

        mAdapter = new FYDebugerCardViewAdapter(mDataList,methodType);
        mComineList.setAdapter(mAdapter);
    }







    /**
     * Looks the key up in the service's map; a key holding 3 entries yields a list of 3, while an
     * unknown key leaves the list empty.
     */
    public List<FYDebuggerLogInfo> getHistoryUsers(String key) {
        if(this.historyUsers == null) {
            this.historyUsers = new ArrayList();
        } else {
            this.historyUsers.clear();
        }
        HashMap<String, ArrayList> all = FYDLogService.getInstance().getArrayListHashMap();
        ArrayList<FYDebuggerLogInfo> logs = all.get(key);
        if (logs != null){

            this.historyUsers.addAll(logs);
        }
        return this.historyUsers;
    }
    public  List<FYDebuggerLogInfo> getAllHistoryUsers(){

        if(this.historyUsers == null) {
            this.historyUsers = new ArrayList();
        } else {
            this.historyUsers.clear();
        }

        HashMap<String, ArrayList> all = FYDLogService.getInstance().getArrayListHashMap();

        // The map is wrapped in a JSONObject only to log it; the entries returned come from
        // getArrayAllList instead.
        JSONObject json = new JSONObject(all);
        FYLog.d( FYJSONUtils.jsonObjectToJSON(json));


        ArrayList<FYDebuggerLogInfo> logs = FYDLogService.getInstance().getArrayAllList();
        // A null or empty all-entries list leaves historyUsers empty, so the screen shows no rows.
        if(logs != null && !logs.isEmpty()){
            this.historyUsers.addAll(logs);
        }

        return this.historyUsers;
    }


}
