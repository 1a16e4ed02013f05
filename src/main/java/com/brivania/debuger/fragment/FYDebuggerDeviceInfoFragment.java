/*
 * Shows a read-only summary of configuration and device details in a dialog-style fragment: app
 * id, game version, login and payment codes from the combine-extra JSON, channel id, device id,
 * model, OS version and network type. A button copies all of it to the clipboard. onCreateView
 * first loads the combine-extra JSON string into FY_COMBINE_EXTRA_JSON, then initView looks up the
 * views and routes clicks to onClick, then initData fills each label, using getCombineExtra to
 * read keys from that JSON. onClick goes back, finishes the host activity, or copies the text.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.localdata.FYDCacheService;

import org.json.JSONObject;

public class FYDebuggerDeviceInfoFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Starts empty and is set in onCreateView before initData runs; getCombineExtra parses it on
     * each call.
     */
    public String FY_COMBINE_EXTRA_JSON ="";
    private ImageView mLeftRow;
    private RelativeLayout mDebugerRelayout;

    private TextView appid;
    private TextView channelId;
    private TextView gameVersion;
    private TextView deviceId;
    private TextView deviceModel;
    private TextView deviceOs;
    private TextView deviceNet;
    private TextView login;
    private TextView pay;
    private TextView fydebugerHeaderViewText2;
    private Button fydebugerinfo;
    private String combineExtraJson;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("fydebugerleftrow") || id == FYResUtils.getId("fydebugerrelayout")) {
            // The back arrow and the header layout both pop the host activity's fragment back
            // stack.
            getActivity().getFragmentManager().popBackStack();
            FYLog.d("fydebugerleftrow");
        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }else if (id == FYResUtils.getId("fydebugerinfo")) {

            ClipboardManager clipboard = (ClipboardManager) FYAPP.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard text joins the labels exactly as displayed, prefixes included, with no
            // separators, in the order app id, version, login, pay, channel, device id, model, OS,
            // network.
            String copytext = appid.getText().toString()+gameVersion.getText().toString()+login.getText().toString()+pay.getText().toString()+channelId.getText().toString()+deviceId.getText().toString()+deviceModel.getText().toString()+deviceOs.getText().toString()+deviceNet.getText().toString();
            ClipData clipData = ClipData.newPlainText("Label", copytext);
            clipboard.setPrimaryClip(clipData);
            FYBaseToast.show("复制成功");

        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_deviceinfoview_view"), container, false);
        // Must be read before initData, because the login and pay labels come from
        // getCombineExtra, which reads this field.
        FY_COMBINE_EXTRA_JSON = FYCoreConfigManager.getInstance().getCombineExtraJson(FYAPP.getInstance().getApplication());
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog has no title bar and ignores outside touches; the key listener consumes the
        // back key's down event, so back never closes it, while other keys get default handling.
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
        mDebugerRelayout = (RelativeLayout) view.findViewById(FYResUtils.getId("fydebugerrelayout"));

        appid = (TextView) view.findViewById(FYResUtils.getId("fydebuger_appid"));
        gameVersion = (TextView) view.findViewById(FYResUtils.getId("fydebuger_gameversion"));
        login = (TextView) view.findViewById(FYResUtils.getId("fydebuger_login"));
        pay = (TextView) view.findViewById(FYResUtils.getId("fydebuger_pay"));
        channelId = (TextView) view.findViewById(FYResUtils.getId("fydebuger_channel_id"));
        deviceId = (TextView) view.findViewById(FYResUtils.getId("fydebuger_device_id"));
        deviceModel = (TextView) view.findViewById(FYResUtils.getId("fydebuger_device_model"));
        deviceOs = (TextView) view.findViewById(FYResUtils.getId("fydebuger_device_os"));
        fydebugerinfo  = (Button) view.findViewById(FYResUtils.getId("fydebugerinfo"));
        deviceNet = (TextView) view.findViewById(FYResUtils.getId("fydebuger_device_net"));

        fydebugerHeaderViewText2 = (TextView) view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));

        fydebugerHeaderViewText2.setOnClickListener(this);
        mLeftRow.setOnClickListener(this);
        fydebugerinfo.setOnClickListener(this);
        mDebugerRelayout.setOnClickListener(this);


    }

    private void initData() {

        // Each label is a fixed prefix plus a value from the core config fields, the cache
        // service, device info or the network check.
        appid.setText("APPID："+ FYCoreConfigManager.getInstance().FY_GAME_APPID);
        gameVersion.setText("游戏版本："+FYDCacheService.getInstance().loadGameVersion());
        login.setText("聚合渠道登录标识："+getCombineExtra("passport_code"));
        pay.setText("聚合渠道支付标识："+getCombineExtra("payment_code"));
        channelId.setText("聚合渠道ID:" + FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        deviceId.setText("设备ID:"+FYDeviceInfo.getDeviceUUID());
        deviceModel.setText("设备机型："+FYDeviceInfo.getDeviceModel());
        deviceOs.setText("操作系统："+FYDeviceInfo.getOSVersion());
        String netWorks = FYNetworkUtils.networkType(FYAPP.getInstance().getApplication());
        // networkType's result "1" selects the Wi-Fi label and "2" the mobile-data label; any
        // other result, for example "3" or null, shows the no-network label.
        if ("1".equals(netWorks)) {
            netWorks = "WI-FI";
        } else if ("2".equals(netWorks)){
            netWorks = "数据流量";
        } else {
            netWorks = "无网络";
        }

        deviceNet.setText("网络模式：" + netWorks);


    }
    public String getCombineExtra(String key) {
        // A null or empty JSON string returns "" without parsing, so the login and pay labels then
        // show only their prefixes.
        if(this.FY_COMBINE_EXTRA_JSON == null || "".equals(this.FY_COMBINE_EXTRA_JSON)) {
            return "";
        }
        JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(FY_COMBINE_EXTRA_JSON);
        // optString falls back to "" when the key is absent, e.g. {"passport_code":"abc"} gives
        // "abc" for passport_code but "" for payment_code.
        return jsonObj.optString(key, "");
    }

}
