/*
 * Dialog that shows a scrollable summary of app, channel, device, network and module version
 * details, with a button that copies that text to the clipboard and one that closes it. The back
 * key and outside touches do not close it. The combined-channel extra JSON is loaded in
 * onCreateView before initView builds the text, so the two channel codes read from it are current.
 * One "name:version" line is appended for each registered module.
 */
package com.brivania.debuger.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.List;

import org.json.JSONObject;

public class FYAlterView extends DialogFragment implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mZoomSure;
    private Button mZoomCancel;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("msure")){
            // The copied text is whatever the content view shows, i.e. the summary built in
            // initView.
            ClipboardManager clipboard = (ClipboardManager)FYAPP.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            String text = mTvContent.getText().toString();
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clipData);
            // The toast says the copy succeeded.
            FYBaseToast.show("复制成功");
        } else if(id == FYResUtils.getId("zoom_cancel")){
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the back key's down event stops the default back handling, so only the
                // close button dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 自己处理
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_deviceinfo_alterview"),container,false);
        // Must run before initView, whose text reads this JSON through getCombineExtra.
        FY_COMBINE_EXTRA_JSON = FYCoreConfigManager.getInstance().getCombineExtraJson(FYAPP.getInstance().getApplication());
        initView(view);
        initData();
        return view;
    }

    private void initData() {
    }
    /**
     * Stays empty until onCreateView loads it, which makes getCombineExtra return empty strings.
     */
    public String FY_COMBINE_EXTRA_JSON = "";
    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = (TextView) view.findViewById(FYResUtils.getId("ed_content"));
        mZoomSure = (Button) view.findViewById(FYResUtils.getId("msure"));
        mZoomSure.setOnClickListener(this);
        mZoomCancel = (Button) view.findViewById(FYResUtils.getId("zoom_cancel"));
        mZoomCancel.setOnClickListener(this);
        String netWork = FYNetworkUtils.networkType(FYAPP.getInstance().getApplication());
        // Network code "1" is shown as Wi-Fi, "2" as mobile data, and anything else as no network.
        if ("1".equals(netWork)){
            netWork = "WI-FI";
        }else if("2".equals(netWork)){
            netWork = "数据流量";
        }else {
            netWork = "无网络";
        }


        FYDRegisteMoudleManager.getInstance().getModuleList();
        List<FYDRegistModuleInfo> moduleInfos = FYDRegisteMoudleManager.getInstance().getModuleInfoArrayList();

        // Each module adds "name:version" plus a newline; a module named Pay with version v adds
        // "Pay:v".
        String moduleLines = "";
        for (int i = 0; i < moduleInfos.size(); i++) {
            String moduleName = moduleInfos.get(i).getModuleName();
            String version = FYDLogService.getInstance().loadBridgingMoudleVersion(moduleInfos.get(i).getModule());
            moduleLines += moduleName + ":" + version + "\n";
        }
        // The labels are Chinese; the module lines are appended last, after the network mode.
        mTvContent.setText("APPID："+ FYCoreConfigManager.getInstance().FY_GAME_APPID
                +"\n游戏版本："+FYDCacheService.getInstance().loadGameVersion()
                +"\n聚合渠道登录标识："+getCombineExtra("passport_code")
                +"\n聚合渠道支付标识："+getCombineExtra("payment_code")
                +"\n聚合渠道ID:"+FYCoreConfigManager.getInstance().FY_GAME_CHANNELID
                +"\n设备ID:"+FYDeviceInfo.getDeviceUUID()
                +"\n设备机型："+FYDeviceInfo.getDeviceModel()
                +"\n操作系统："+FYDeviceInfo.getOSVersion()
                +"\n网络模式:"+netWork
                + "\n" + moduleLines
        );
        // Lets the summary scroll inside the text view when it is longer than the view.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Returns an empty string when no JSON was loaded or the key is absent.
     */
    public String getCombineExtra(String key) {
        if (FY_COMBINE_EXTRA_JSON == null || "".equals(FY_COMBINE_EXTRA_JSON)) {
            return "";
        }
        JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(FY_COMBINE_EXTRA_JSON);
        return jsonObj.optString(key, "");
    }


    private FYANAlertView.OnContinueCancelClick continueCancelClick;

}
