package com.brivania.debuger.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;

/**
 * Confirm dialog showing the "title" and "content" arguments with confirm and cancel buttons.
 */
public class FYDebugerSwtichAccountTip extends DialogFragment implements View.OnClickListener {

    public interface OnContinueCancelClick {
        void onContinueClicked();

        void onCancelClicked();
    }

    private OnContinueCancelClick mContinueCancelClick;

    public void setOnContinueCancelClick(OnContinueCancelClick continueCancelClick) {
        mContinueCancelClick = continueCancelClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_switch_account_tip"), container, false);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(FYResUtils.getId("tv_title"))).setText(args.getString("title"));
            ((TextView) view.findViewById(FYResUtils.getId("tv_content"))).setText(args.getString("content"));
        }
        ((Button) view.findViewById(FYResUtils.getId("msure"))).setOnClickListener(this);
        ((Button) view.findViewById(FYResUtils.getId("zoom_cancel"))).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (mContinueCancelClick == null) {
            return;
        }
        if (v.getId() == FYResUtils.getId("msure")) {
            mContinueCancelClick.onContinueClicked();
        } else {
            mContinueCancelClick.onCancelClicked();
        }
    }
}
