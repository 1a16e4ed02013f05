/*
 * Dialog that shows a title and text taken from its arguments and, when confirmed, sends a
 * self-check report of the registered modules. The confirm button is visible only when "isVisable"
 * is "1", and the back key and outside touches do not close the dialog. The report pairs each
 * registered module name with the language and version cached for it, then sends the list with the
 * cached game version through FYDebugger.
 */
package com.brivania.debuger.dialog;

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
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYANAlertView extends DialogFragment implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mZoomSure;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("msure")){
            // The dialog is dismissed before the report is built and sent.
            dismissAllowingStateLoss();
            loadReportSelfChecking();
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
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_alterview"),container,false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String title = getArguments().getString("title");
        // Missing title or content arguments leave the layout's own text in place.
        if (title != null) {
            mTvTitle.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            mTvContent.setText(content);
        }
        String isVisable = getArguments().getString("isVisable");
        // Any value other than "1", including a missing one, hides the confirm button.
        if (!FYStringUtils.isEmpty(isVisable)) {
            if ("1".equals(isVisable)) {
                mZoomSure.setVisibility(View.VISIBLE);
            } else {
                mZoomSure.setVisibility(View.GONE);
            }
        }else {
            mZoomSure.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = (TextView) view.findViewById(FYResUtils.getId("tv_content"));
        mZoomSure = (Button) view.findViewById(FYResUtils.getId("msure"));
        mZoomSure.setOnClickListener(this);
    }

    private OnContinueCancelClick continueCancelClick;

    public void setOnContinueCancelClick(OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }

    public interface OnContinueCancelClick {
        void onContinueClicked(String time);
        void onCancelClicked();
    }

    private void loadReportSelfChecking() {
        ArrayList<String> allModule = FYDRegisteMoudleManager.getInstance().getModuleList();
        Map map = FYDCacheService.getInstance().loadAllModulesInfo();
        // The org.json map constructor wraps nested maps as JSONObjects, so the cached module map
        // can be read below with optJSONObject.
        JSONObject jsonObject = new JSONObject(map);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < allModule.size(); i++) {
            // When the cache has no "FY_MODULE_CACHEKEY" object, every module is skipped and an
            // empty array is still sent.
            JSONObject modules = jsonObject.optJSONObject("FY_MODULE_CACHEKEY");
            if (modules == null) {
                continue;
            }
            String module = allModule.get(i);
             JSONObject moduleInfo = modules.optJSONObject(allModule.get(i));
            // Modules registered but not cached are left out of the report.
            if (moduleInfo == null) {
                continue;
            }
            // optString returns an empty string for a missing field, so an entry may carry blank
            // lang or version.
            String language = moduleInfo.optString("language");
            String version = moduleInfo.optString("version");

            // Each entry has the form {"name": module, "lang": language, "version": version}.
            JSONObject entry = new JSONObject();
            try {
                entry.put("name", module);
                entry.put("lang", language);
                entry.put("version", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(entry);
        }
        // The report is sent even when no module produced an entry.
        String gameVersion = FYDCacheService.getInstance().loadGameVersion();
        FYDebugger.getInstance().sendCheckReport(jsonArray, gameVersion);
    }
}
