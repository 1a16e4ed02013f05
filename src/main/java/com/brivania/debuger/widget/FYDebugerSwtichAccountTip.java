/*
 * Confirm dialog on FYBasePopDialog whose title and content come from fragment arguments and whose
 * buttons report through a listener that gets no text.
 */
package com.brivania.debuger.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.core.widget.FYBasePopDialog;

/**
 * Confirm dialog showing the "title" and "content" arguments, on the SDK's pop dialog.
 */
public class FYDebugerSwtichAccountTip extends FYBasePopDialog {

    public interface OnContinueCancelClick {
        void onContinueClicked();

        void onCancelClicked();
    }

    public void setOnContinueCancelClick(final OnContinueCancelClick click) {
        // Drops the String that the base callbacks receive and forwards each tap to click.
        super.setOnContinueCancelClick(new FYBasePopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String text) {
                click.onContinueClicked();
            }

            @Override
            public void onCancelClicked(String text) {
                click.onCancelClicked();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the setters are not called; a bundle missing a key passes null for
        // that text.
        if (args != null) {
            setTitleStr(args.getString("title"));
            setContentStr(args.getString("content"));
        }
        // Taps outside the dialog don't close it, so the user has to answer with a button.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
