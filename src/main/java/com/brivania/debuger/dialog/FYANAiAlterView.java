/*
 * Dialog that asks for a duration, fills it from the stored health-time value divided by 60, and
 * hands the typed text to a callback when confirmed. Neither touching outside nor pressing back
 * closes it; only the two buttons do. The confirm button shows only when the "isVisable" argument
 * is "1". The callback uses FYANAlertView's interface and must be set before either button is
 * pressed.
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
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.localdata.FYDCacheService;

public class FYANAiAlterView extends DialogFragment implements View.OnClickListener {
    private EditText mEdContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mZoomSure;
    private Button mZoomCancel;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm calls back before dismissing, while cancel dismisses first and then calls back.
        if (id == FYResUtils.getId("msure")){
            // The raw text is passed on unparsed, so the callback receives whatever was typed,
            // including empty text.
            String time = mEdContent.getText().toString();
            continueCancelClick.onContinueClicked(time);
            dismissAllowingStateLoss();
        } else if(id == FYResUtils.getId("zoom_cancel")){
            dismissAllowingStateLoss();
            continueCancelClick.onCancelClicked();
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
                // Consuming the back key's down event stops the dialog's default back handling,
                // leaving the buttons as the only way to close it.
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
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_anialterview"),container,false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // A missing or empty stored value falls back to 60.
        String duration = new FYStorageUtils().getString(FYDCacheService.FY_DHEALTH_TIME_CACHEKEY);
        if (FYStringUtils.isEmpty(duration)){
            mEdContent.setText("60");
        }else {
            try {
                // Integer division drops the remainder: a stored "3600" shows 60, and "90" shows
                // 1. Text that is not a whole number is caught and falls back to 60.
                int minutes = Integer.valueOf(duration) / 60;
                mEdContent.setText(String.valueOf(minutes));
                FYLog.d("FY_DHEALTH_TIME_CACHEKEY" + "time:" + minutes);
            }catch (Exception e){
                mEdContent.setText("60");
            }
        }
        mEdContent.setSelection(mEdContent.getText().length()); //光标到字符串尾部
        // Arguments must be set before the dialog is shown, since they are read here without a
        // null check.
        String isVisable = getArguments().getString("isVisable");
        if (!FYStringUtils.isEmpty(isVisable)) {
            // Any value other than "1", including an empty one, hides the confirm button.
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
        mEdContent = (EditText) view.findViewById(FYResUtils.getId("ed_content"));
        mTvTitle = (TextView) view.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = (TextView) view.findViewById(FYResUtils.getId("tv_content"));
        mZoomCancel = (Button) view.findViewById(FYResUtils.getId("zoom_cancel"));
        mZoomSure = (Button) view.findViewById(FYResUtils.getId("msure"));
        mZoomSure.setOnClickListener(this);
        mZoomCancel.setOnClickListener(this);
    }

    /**
     * Typed with FYANAlertView's interface, not the one nested below, so callers pass that type to
     * the setter.
     */
    private FYANAlertView.OnContinueCancelClick continueCancelClick;

    public void setOnContinueCancelClick(FYANAlertView.OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }

    public interface OnContinueCancelClick {
        void onContinueClicked(String time);
        void onCancelClicked();
    }
}
