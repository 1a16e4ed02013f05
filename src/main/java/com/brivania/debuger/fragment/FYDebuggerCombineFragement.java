/*
 * A debugger screen, shown as a dialog fragment, for one registered SDK module named by the
 * "modelkeyString" argument. It lists the module's methods and callback methods from
 * FYDRegisteMoudleManager, and each row opens FYDebuggerDetailedFragment in the "content"
 * container. For the "antiaddiction" module it also shows a panel that reads and writes a health
 * model through FYDCacheService: the switch sets whether it is open, and a dialog sets the trigger
 * duration, which is stored in seconds and shown in minutes. onCreateView runs initView before
 * initData, because initData writes into the views that initView looks up.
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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.adapter.FYDebugerCallBackAdapter;
import com.brivania.debuger.adapter.FYDebugerListAdapter;
import com.brivania.debuger.dialog.FYANAiAlterView;
import com.brivania.debuger.dialog.FYANAlertView;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDHealthCacheModel;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.service.FYDLogService;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Views are found by resource name through FYResUtils rather than by generated ids. The click
 * handler below matches on those same names.
 */
public class FYDebuggerCombineFragement extends DialogFragment implements View.OnClickListener {
    private FYDebugerListAdapter mAdapter;
    private FYDebugerCallBackAdapter mCallBackAdapter;
    private FYDebuggerDetailedFragment detailedFragment;
    private ImageView mLeftRow;
    private RelativeLayout mDebugerRelayout;
    private TextView fydebugerHeaderViewClear3;
    private TextView fydebugerHeaderViewText;
    private XListView mComineList;
    private XListView mComineCallBackList;
    private RelativeLayout mCallbacklistRelayout;
    private TextView mCloseText;
    /**
     * These two lists are filled in place by getMthodList and getCallBackMthodList and returned
     * from them. A later call clears whatever an earlier caller received.
     */
    private ArrayList<FYDMethodInfo> methodInfoArrayList;
    private ArrayList<FYDMethodInfo> callBackInfoArrayList;
    private List<FYDMethodInfo> callList;
    private TextView mTitle;
    private LinearLayout mAnitView;
    private TextView topPanelText;
    private TextView topPanelText2;
    private TextView topPanelText3;
    private FYANAiAlterView mANAiAlterView;
    private SwitchButton mSwitchButton;

    /**
     * The adapters own these copies, so clearing or refilling the two lists above does not change
     * the rows on screen.
     */
    private ArrayList<FYDMethodInfo> mMehodCallBack = new ArrayList<>();
    private ArrayList<FYDMethodInfo> mMehodList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Ids are resolved again by name on each click and compared in order. Only the views given
        // this listener in initView can match.
        int id = v.getId();
        if (id == FYResUtils.getId("fydebugerleftrow") || id == FYResUtils.getId("fydebugerrelayout")) {
            // Both the back arrow and its surrounding layout pop the activity's fragment back
            // stack. They also clear the shared lists, but the adapters keep their own copies.
            getActivity().getFragmentManager().popBackStack();
            FYLog.d("fydebugerleftrow");
            methodInfoArrayList.clear();
            callBackInfoArrayList.clear();
        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {
            getActivity().finish();
        } else if (id == FYResUtils.getId("topPanelText3")) {
            // A new alert fragment is made on every click, and "isVisable" = "1" is handed to it
            // as an argument.
            mANAiAlterView = new FYANAiAlterView();
            if (!mANAiAlterView.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putString("isVisable", "1");
                mANAiAlterView.setOnContinueCancelClick(new FYANAlertView.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String content) {
                        // The open flag is copied from the cached model, so saving a new duration
                        // leaves the switch state as it was.
                        FYDHealthCacheModel cacheModel = FYDCacheService.getInstance().getHealthModuleInfo();
                        FYDHealthCacheModel tempModel = new FYDHealthCacheModel();
                        if (cacheModel.isOpen()) {
                            tempModel.setOpen(true);
                        } else {
                            tempModel.setOpen(false);
                        }
                        if (FYStringUtils.isEmpty(content)) {
                            tempModel.setDuration("3600");
                            topPanelText2.setText("自定义防沉迷触发时长:60分钟");
                        } else {
                            try {
                                // The dialog takes minutes and stores seconds. For example, "15"
                                // becomes 900 and the label reads 15 minutes; an empty entry
                                // stores 3600, which is 60 minutes.
                                int seconds = Integer.valueOf(content) * 60;
                                tempModel.setDuration(String.valueOf(seconds));
                                topPanelText2.setText("自定义防沉迷触发时长:" + content + "分钟");
                            } catch (Exception e) {
                                // Bad input is taken as empty input: 3600 stored and shown.
                                tempModel.setDuration("3600");
                                topPanelText2.setText("自定义防沉迷触发时长:60分钟");
                            }
                        }
                        // The whole model is replaced with tempModel, so only the open flag and
                        // the duration carry over.
                        FYDCacheService.getInstance().updateHealthModuleInfo(tempModel);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
                mANAiAlterView.setArguments(bundle);
                // The dialog is shown on the app's current top activity, not necessarily the
                // activity this fragment belongs to.
                mANAiAlterView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name. initView must run before initData, because initData writes
        // into the views that initView finds.
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_sdkcombine_listview_layout"), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 创建dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key's ACTION_DOWN consumes it, so back cannot dismiss the
        // dialog. The key-up event and all other keys fall through with false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        return dialog;
    }

    private void initView(View view) {
        // If any of these names is missing from the layout, findViewById returns null and the
        // later setText or setOnClickListener call fails.
        mLeftRow = (ImageView) view.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mDebugerRelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("fydebugerrelayout"));
        fydebugerHeaderViewClear3 = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewClear3"));
        fydebugerHeaderViewText = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mLeftRow.setOnClickListener(this);
        mDebugerRelayout.setOnClickListener(this);
        mComineList = (XListView) view.findViewById(FYResUtils.getId("lv_comine_list"));
        mComineCallBackList = (XListView) view.findViewById(FYResUtils.getId("lv_cominecallback_list"));
        mCallbacklistRelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("callbacklist"));
        mCloseText = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mCloseText.setOnClickListener(this);
        mTitle = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mSwitchButton = (SwitchButton) view.findViewById(FYResUtils.getId("fydebugerSwitch"));
        mAnitView = (LinearLayout) view.findViewById(FYResUtils.getId("fydebuger_anit_view"));
        topPanelText = (TextView) view.findViewById(FYResUtils.getId("topPanelText"));
        topPanelText2 = (TextView) view.findViewById(FYResUtils.getId("topPanelText2"));
        topPanelText3 = (TextView) view.findViewById(FYResUtils.getId("topPanelText3"));
        // The stored duration is in seconds as a string. Integer.valueOf throws if it is not
        // numeric.
        FYDHealthCacheModel modelInfo = FYDCacheService.getInstance().getHealthModuleInfo();
        //默认没有防沉迷时长，更改时长之后记录，记录之后则按照更改的时长来
        topPanelText3.setOnClickListener(this);
        if (modelInfo.isOpen()) {
            // setCheckedNoEvent sets the switch without firing a change listener. The listener is
            // attached only afterwards.
            mSwitchButton.setCheckedNoEvent(true);
            // Integer division drops any remainder. For example, "5400" shows 90 minutes and "90"
            // shows 1 minute.
            int minutes = Integer.valueOf(modelInfo.getDuration()) / 60;
            topPanelText2.setText("自定义防沉迷触发时长:" + String.valueOf(minutes) + "分钟");
        } else {
            FYDHealthCacheModel cacheModel = FYDCacheService.getInstance().getHealthModuleInfo();
            FYDHealthCacheModel tempModel = new FYDHealthCacheModel();
            tempModel.setOpen(true);
            // When no duration has been saved yet, the label falls back to the 60 minute default,
            // which matches the 3600 seconds used elsewhere.
            if (FYStringUtils.isEmpty(cacheModel.getDuration())) {
                //默认60分钟
                tempModel.setDuration("3600");
                topPanelText2.setText("自定义防沉迷触发时长:" + 60 + "分钟");
                FYLog.d("自定义防沉迷触发时长:" + String.valueOf(60) + "分钟");
            } else {
                int minutes = Integer.valueOf(cacheModel.getDuration()) / 60;
                topPanelText2.setText("自定义防沉迷触发时长:" + String.valueOf(minutes) + "分钟");
            }
        }
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on saves the model as open and keeps the existing duration.
                // If there is none, it saves 3600.
                if (isChecked) {
                    FYDHealthCacheModel cacheModel = FYDCacheService.getInstance().getHealthModuleInfo();
                    FYDHealthCacheModel tempModel = new FYDHealthCacheModel();
                    tempModel.setOpen(true);
                    if (FYStringUtils.isEmpty(cacheModel.getDuration())) {
                        //默认60分钟
                        tempModel.setDuration("3600");
                        topPanelText2.setText("自定义防沉迷触发时长:" + 60 + "分钟");
                        FYLog.d("自定义防沉迷触发时长:" + String.valueOf(60) + "分钟");
                    } else {
                        int minutes = Integer.valueOf(cacheModel.getDuration()) / 60;
                        topPanelText2.setText("自定义防沉迷触发时长:" + String.valueOf(minutes) + "分钟");
                        // The duration is kept as seconds, exactly as stored. Only the label is
                        // converted to minutes.
                        tempModel.setDuration(String.valueOf(cacheModel.getDuration()));
                    }
                    FYDCacheService.getInstance().updateHealthModuleInfo(tempModel);
                } else {
                    // When the switch is turned off, the label is refreshed from the cached
                    // duration, and then closeHealthModuleInfo is called on the cache service.
                    FYDHealthCacheModel cacheModel = FYDCacheService.getInstance().getHealthModuleInfo();
                    FYDHealthCacheModel tempModel = new FYDHealthCacheModel();
                    tempModel.setOpen(true);
                    if (FYStringUtils.isEmpty(cacheModel.getDuration())) {
                        //默认60分钟
                        tempModel.setDuration("3600");
                        topPanelText2.setText("自定义防沉迷触发时长:" + 60 + "分钟");
                        FYLog.d("自定义防沉迷触发时长:" + String.valueOf(60) + "分钟");
                    } else {
                        int minutes = Integer.valueOf(cacheModel.getDuration()) / 60;
                        topPanelText2.setText("自定义防沉迷触发时长:" + String.valueOf(minutes) + "分钟");
                    }
                    FYDCacheService.getInstance().closeHealthModuleInfo();
                }
            }
        });
    }

    private void initData() {
        // getArguments must not be null, because both keys are read straight from it. A missing
        // key gives null, which then becomes the lookup key and the title.
        String key = getArguments().getString("modelkeyString");
        String sdkName = getArguments().getString("sdkName");
        int layoutId = FYResUtils.getLayoutId("fy_debuger_item_view");
        // When the configured orientation is "1", both lists use the alternate row layout instead
        // of the default one.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            layoutId = FYResUtils.getLayoutId("fy_debuger_proit_itemview");
        }
        FYLog.d("sdkName111:" + sdkName);
        // If the module has no cached version info, the version label shows only its prefix.
        FYDRegistVersionInfo registVersionInfo = FYDCacheService.getInstance().loadModuleInfo(key);
        fydebugerHeaderViewText.setText(sdkName);
        topPanelText.setText("接入语言：" + FYDLogService.getInstance().loadBridgingLanguage(key));
        if (null != registVersionInfo) {
            fydebugerHeaderViewClear3.setText("接入版本：" + registVersionInfo.getVerSion());
        } else {
            fydebugerHeaderViewClear3.setText("接入版本：");
        }
        // The result is copied into mMehodList because getMthodList returns a list that it reuses
        // and clears on its next call.
        List<FYDMethodInfo> methodList = getMthodList(key);
        mMehodList.clear();
        mMehodList.addAll(methodList);
        mAdapter = new FYDebugerListAdapter(mMehodList, key, layoutId);
        mComineList.setAdapter(mAdapter);
        mComineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // The detail key and method name are read from the tapped row's text views, not
                // from the list data, so they depend on what the adapter bound into those views.
                String logKey = ((TextView) view.findViewById(FYResUtils.getId("methodtmodule"))).getText().toString();
                String methodName = ((TextView) view.findViewById(FYResUtils.getId("methodename"))).getText().toString();
                FYLog.d(logKey);
                if (FYStringUtils.isEmpty(logKey)) {
                    FYBaseToast.show("无接口调试信息");
                } else {
                    // One detail fragment is created lazily and reused. Its arguments are replaced
                    // on every tap before the transaction.
                    if (null == detailedFragment) {
                        detailedFragment = new FYDebuggerDetailedFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("keyString", logKey);
                    // "methodlist" tells the detail screen which of the two lists the tap came
                    // from. The callback list passes "callbacklist" instead.
                    bundle.putString("methodmodle", "methodlist");
                    bundle.putString("methodename", methodName);
                    detailedFragment.setArguments(bundle);
                    // replace swaps the detail fragment into the "content" container, and the
                    // back-stack entry is named after the Application class.
                    // commitAllowingStateLoss lets the commit go through even after the activity's
                    // state has been saved.
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }
            }
        });
        callList = getCallBackMthodList(key);
        // A module with no callback methods hides both the callback list and its header container.
        if (null != callList && callList.size() > 0) {
            mMehodCallBack.clear();
            mMehodCallBack.addAll(callList);
            mCallBackAdapter = new FYDebugerCallBackAdapter(mMehodCallBack, key, layoutId);
            mComineCallBackList.setAdapter(mCallBackAdapter);
            mComineCallBackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // This handler is the same as the method-list handler, except that it sends
                    // "callbacklist" as the source.
                    String logKey = ((TextView) view.findViewById(FYResUtils.getId("methodtmodule"))).getText().toString();
                    String methodName = ((TextView) view.findViewById(FYResUtils.getId("methodename"))).getText().toString();
                    FYLog.d(logKey);
                    if (FYStringUtils.isEmpty(logKey)) {
                        FYBaseToast.show("无接口调试信息");
                    } else {
                        if (null == detailedFragment) {
                            detailedFragment = new FYDebuggerDetailedFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("keyString", logKey);
                        bundle.putString("methodmodle", "callbacklist");
                        bundle.putString("methodename", methodName);
                        detailedFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                    }
                }
            });
        } else {
            mComineCallBackList.setVisibility(View.GONE);
            mCallbacklistRelayout.setVisibility(View.GONE);
        }

        mTitle.setText(sdkName);
        // The anti-addiction panel is visible only for the "antiaddiction" module key.
        if ("antiaddiction".equals(key)) {
            mAnitView.setVisibility(View.VISIBLE);
        } else {
            mAnitView.setVisibility(View.GONE);
        }
    }


    /**
     * The result is built from the registered module for this key. An unknown key or a null
     * methods list gives an empty list, never null.
     */
    public List<FYDMethodInfo> getMthodList(String key) {
        if (null == methodInfoArrayList) {
            methodInfoArrayList = new ArrayList<FYDMethodInfo>();
        } else {
            methodInfoArrayList.clear();
        }
        // moduleMap is a raw Map, so the value is cast. An entry that is not an
        // FYDRegistModuleInfo would throw ClassCastException.
        Map moduleMap = FYDRegisteMoudleManager.getInstance().getRegistModuleInfo();
        FYDRegistModuleInfo moduleInfo = (FYDRegistModuleInfo) moduleMap.get(key);
        if (null != moduleInfo) {
            ArrayList<FYDMethodInfo> methodInfos = moduleInfo.getMethods();
            if (null != methodInfos) {
                methodInfoArrayList.addAll(methodInfos);
            }
        }
        // This returns the field itself, not a copy, so callers must copy it before a later call
        // clears it.
        return methodInfoArrayList;
    }

    /**
     * This mirrors getMthodList, but uses the module's callback methods and its own reused list.
     */
    public List<FYDMethodInfo> getCallBackMthodList(String key) {
        if (null == callBackInfoArrayList) {
            callBackInfoArrayList = new ArrayList<FYDMethodInfo>();
        } else {
            callBackInfoArrayList.clear();
        }
        Map moduleMap = FYDRegisteMoudleManager.getInstance().getRegistModuleInfo();
        FYDRegistModuleInfo moduleInfo = (FYDRegistModuleInfo) moduleMap.get(key);
        if (null != moduleInfo) {
            ArrayList<FYDMethodInfo> methodInfos = moduleInfo.getCallbackMethods();
            if (null != methodInfos) {
                callBackInfoArrayList.addAll(methodInfos);
            }
        }
        return callBackInfoArrayList;
    }
}
