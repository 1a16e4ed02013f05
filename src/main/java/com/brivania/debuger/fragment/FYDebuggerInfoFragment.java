/*
 * Builds the debugger's main dialog. It has a header with close and exit controls, a two-column
 * grid of three fixed tools, and a second grid listing the modules held by
 * FYDRegisteMoudleManager. onCreateView inflates the layout, initView wires the views, and
 * initData fills both lists before attaching adapters and click handlers. Grid clicks are routed
 * by the label text read back from the tapped cell, not by position. Each one opens a child
 * fragment in the host activity's "content" container and adds it to the back stack.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.adapter.FYDebugerActionSheetAdapter;
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.debuger.dialog.FYANAlertView;
import com.brivania.debuger.listview.AllShowGridView;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;

import java.util.ArrayList;
import java.util.List;

public class FYDebuggerInfoFragment extends DialogFragment implements View.OnClickListener {

    private XListView listView;
    private AllShowGridView mGridView;
    private AllShowGridView mGridView2;
    private FYDebugerCombineAdapter mAdapter;

    /**
     * Child screens are created on first use and kept, so later taps reuse the same instance with
     * fresh arguments.
     */
    private FYDebuggerDetailedFragment detailedFragment;
    private FYDebuggerDeviceInfoFragment deviceInfoFragment;
    private FYDebuggerCombineFragement mCombineFragement;
    private Button mExit;
    private TextView mCloseText;
    /**
     * Holds the fixed tool entries built by getHistoryUsers, which back the first grid.
     */
    private List<FYDRegistModuleInfo> mModels;
    private TextView mTitle;

    /**
     * Backs the second grid and is reused across getSDKList calls, so the adapter keeps pointing
     * at the same list object.
     */
    private ArrayList<FYDRegistModuleInfo> mSdkList;
    private ArrayList<FYDRegistModuleInfo> mDataList = new ArrayList<>();

    public FYDebuggerInfoFragment() {

    }

    @Override
    public void onClick(View v) {
        // View ids come from resource names through FYResUtils at runtime, so each branch compares
        // against a looked-up id rather than a constant.
        int id = v.getId();
        // Exit asks for confirmation first. Continuing finishes the host activity and hides the
        // floating debug button, while cancelling does nothing.
        if (id == FYResUtils.getId("fydebugerexit")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示消息");
            bundle.putString("content", "确定退出调试模式？");

            final FYDebugerSwtichAccountTip exitTip = new FYDebugerSwtichAccountTip();
            exitTip.setOnContinueCancelClick(new FYDebugerSwtichAccountTip.OnContinueCancelClick() {
                @Override
                public void onContinueClicked() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Runs even when the fragment is already detached and getActivity() returns
                    // null, so the button is hidden either way.
                    FYDebugger.getInstance().hideDebugButton();
                }

                @Override
                public void onCancelClicked() {

                }
            });
            try {
                // The isAdded check keeps a quick double tap from showing the tip twice. An
                // IllegalStateException from show after state is saved is swallowed, so the tap
                // then has no effect.
                if (!exitTip.isAdded()) {
                    exitTip.setArguments(bundle);
                    exitTip.show(getFragmentManager(), "");
                }
            } catch (IllegalStateException illegalStateException) {

            }

        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_log_sdk_view_layout"), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and stops touches outside from closing the dialog, so the layout's
        // own controls are the way out.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consuming the back key's down event keeps back from dismissing this dialog.
                // Every other key, and the up event, falls through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(FYResUtils.getId("listview"));
        mGridView = (AllShowGridView) view.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid"));
        mGridView2 = (AllShowGridView) view.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid2"));
        mExit = (Button) view.findViewById(FYResUtils.getId("fydebugerexit"));
        mExit.setOnClickListener(this);
        mCloseText = (TextView)view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mCloseText.setOnClickListener(this);
        mTitle = (TextView) view.findViewById(FYResUtils.getId("mTitle"));

        // "1".equals is null-safe, so an unset flag takes the internal-debug branch. When the flag
        // is "1" the exit button is hidden and the title asks the user to pick an SDK.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {
            mExit.setVisibility(View.GONE);
            mTitle.setText("请选择需要对接调试的SDK");
        } else {
            mTitle.setText("内部调试");
        }

    }

    private void initData() {
        // Both lists must be filled before the adapters below are built, because each adapter is
        // handed the list reference directly.
        getSDKList();
        getHistoryUsers();
        // One LayoutParams instance is shared by both grids, so changing it affects both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(layoutParams);
        // Padding values are raw pixels, not dp, so spacing varies with screen density.
        mGridView.setPadding(40, 0, 40, 10);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setNumColumns(2);
        FYDebugerActionSheetAdapter toolAdapter = new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(), mModels, FYResUtils.getLayoutId("fy_debuger_item_layout"));
        mGridView.setAdapter(toolAdapter);

        mGridView2.setLayoutParams(layoutParams);
        mGridView2.setPadding(40, 0, 40, 10);
        mGridView2.setGravity(Gravity.CENTER);
        mGridView2.setNumColumns(2);
        FYDebugerActionSheetAdapter moduleAdapter = new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(), mSdkList, FYResUtils.getLayoutId("fy_debuger_item_layout"));
        mGridView2.setAdapter(moduleAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dispatch depends on the visible label, so any label changed in getHistoryUsers
                // must also change in the comparisons here, or the tap does nothing.
                Button button = (Button) view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                String label = button.getText().toString();
                FYLog.d("str:" + label);
                if ("生成自检报告".equals(label)) {
                        // The report runs once per launch. If isCheck is already true only a toast
                        // appears. Otherwise the info dialog shows only while enable is still
                        // false, and enable is then set. For example, the first tap shows the
                        // dialog, and a second tap before the check completes sets the flag again
                        // silently.
                        if (FYDSelfcheck.getInstance().isCheck()) {
                            FYBaseToast.show("每次启动游戏仅可触发一次");
                        } else {
                            //生成自检报告
                            if (!FYDSelfcheck.getInstance().isEnable()) {
                                showSelfCheckDialog();
                            }
                            FYDSelfcheck.getInstance().setEnable(true);
                        }
                }else if("调试控制台".equals(label)){
                    //调试控制台
                    if (detailedFragment == null) {
                        detailedFragment = new FYDebuggerDetailedFragment();
                    }
                    // An empty keyString and methodname with "allList" ask the detail screen for
                    // the full list rather than one method.
                    Bundle bundle = new Bundle();
                    bundle.putString("keyString", "");
                    bundle.putString("methodmodle", "allList");
                    bundle.putString("methodename", "");
                    detailedFragment.setArguments(bundle);
                    // The back stack entry is named after the application class.
                    // commitAllowingStateLoss lets the swap happen even after the activity saved
                    // its state, at the cost of losing it on restore.
                    getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }else if("设备信息查看".equals(label)){
                    if (deviceInfoFragment == null) {
                        deviceInfoFragment = new FYDebuggerDeviceInfoFragment();
                    }
                    Bundle bundle = new Bundle();
                    // The device screen gets its own label as key and method name, with the
                    // "deviceInfolist" mode.
                    bundle.putString("keyString", label);
                    bundle.putString("methodmodle", "deviceInfolist");
                    bundle.putString("methodename", "设备信息查看");
                    deviceInfoFragment.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), deviceInfoFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A module cell carries two labels. The first holds the SDK name, and the second
                // holds the module name, which is sent as both modelkeyString and modelName.
                Button sdkButton = (Button) view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                String sdkname = sdkButton.getText().toString();
                Button button = (Button) view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));
                String moudleName = button.getText().toString();
                FYLog.d("sdkName1->" + sdkname + "moudleName1->" + moudleName);

                if (mCombineFragement == null) {
                    mCombineFragement = new FYDebuggerCombineFragement();
                }
                Bundle bundle = new Bundle();
                bundle.putString("modelkeyString", moudleName);
                bundle.putString("modelName", moudleName);
                bundle.putString("sdkName", sdkname);
                mCombineFragement.setArguments(bundle);
                getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
            }
        });
    }

    public void getHistoryUsers() {
        // A new list is built on each call, so the tool set is always exactly these three entries.
        // The grid shows them in the order console, self-check, device info.
        mModels = new ArrayList<>();

        FYDRegistModuleInfo consoleTool = new FYDRegistModuleInfo();
        consoleTool.setModuleName("调试控制台");
        FYDRegistModuleInfo selfCheckTool = new FYDRegistModuleInfo();
        selfCheckTool.setModuleName("生成自检报告");
        FYDRegistModuleInfo deviceInfoTool = new FYDRegistModuleInfo();
        deviceInfoTool.setModuleName("设备信息查看");
        List<FYDRegistModuleInfo> tools = new ArrayList<>();
        tools.add(consoleTool);
        tools.add(selfCheckTool);
        tools.add(deviceInfoTool);
        mModels.addAll(tools);
    }

    public List<FYDRegistModuleInfo> getSDKList() {
        // The list is cleared in place rather than replaced, so an adapter already bound to it
        // sees the refreshed contents once it is notified. Entries are copied from the manager's
        // current list, so modules registered later appear only after another call.
        if (mSdkList == null) {
            mSdkList = new ArrayList<>();
        } else {
            mSdkList.clear();
        }
        ArrayList<FYDRegistModuleInfo> registModuleInfos = FYDRegisteMoudleManager.getInstance().getModuleInfoArrayList();
        mSdkList.addAll(registModuleInfos);
        return mSdkList;
    }

    /**
     * 生成自检报告
     */
    private void showSelfCheckDialog() {
        // The dialog is shown through the top activity's fragment manager rather than this
        // fragment's. Its arguments give a title, a content line and an isVisable flag of "1".
        FYANAlertView fyanAlertView = new FYANAlertView();
        Bundle bundle = new Bundle();
        bundle.putString("title", "请到星云平台查看报告");
        bundle.putString("content", "报告位置：平台对接中心->SDK对接->游戏自检");
        bundle.putString("isVisable", "1");
        fyanAlertView.setArguments(bundle);
        fyanAlertView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }
}
