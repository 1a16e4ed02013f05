/*
 * Builds the pop dialog's view from the fields that the setters fill, so every setter must run
 * before the view is created, normally before the dialog is shown. onCreateView inflates the
 * layout by name through FYResUtils and styles the title, content and both buttons with style().
 * It wires both buttons to dismiss the dialog before they report their label to mClick.
 */
package com.brivania.core.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * Shared body of the SDK's pop dialogs (layout fy_core_pop_dialog): title, HTML content, sure and
 * cancel buttons; either button dismisses the dialog, then tells the OnContinueCancelClick.
 */
public abstract class FYBasePopDialog extends DialogFragment {

    /**
     * Colors are Color.parseColor strings such as "#FF3300"; a null or empty color keeps the
     * layout's own.
     */
    private String titleStr, titleColor, contentStr, contentColor, mSureStr, mSureColor, mCancelStr, mCancelColor, type;
    /**
     * Text sizes are in sp; 0, the default, keeps the layout's size.
     */
    private int titleSize, contentSize, mSureSize, mCancelSize;
    /**
     * All false by default, which means centred content, a visible bar and a visible cancel
     * button.
     */
    private boolean contentLeft, hideBar, ismCancelHide;
    /**
     * Null keeps the layout's button backgrounds.
     */
    private Drawable mSuredrawabe, mCanceldrawabe;

    public interface OnContinueCancelClick {
        void onContinueClicked(String text);

        void onCancelClicked(String text);
    }

    private OnContinueCancelClick mClick;

    public void setOnContinueCancelClick(OnContinueCancelClick click) {
        mClick = click;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No dialog exists when the fragment is embedded in a layout; otherwise the title bar must
        // be removed before the content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // If the layout or an id isn't found, the 0 it gives makes inflation or findViewById fail
        // here.
        View root = inflater.inflate(FYResUtils.getLayoutId("fy_core_pop_dialog"), container, false);
        TextView title = (TextView) root.findViewById(FYResUtils.getId("fy_core_pop_title"));
        TextView content = (TextView) root.findViewById(FYResUtils.getId("fy_core_pop_content"));
        final Button sure = (Button) root.findViewById(FYResUtils.getId("fy_core_pop_sure"));
        final Button cancel = (Button) root.findViewById(FYResUtils.getId("fy_core_pop_cancel"));
        style(title, titleStr, titleSize, titleColor);
        style(content, contentStr, contentSize, contentColor);
        // Replaces the plain text that style() set while keeping its size and color, so markup
        // like "<b>A</b><br>B" renders bold and on two lines.
        content.setText(Html.fromHtml(FYStringUtils.clearNull(contentStr)));
        content.setGravity(contentLeft ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        if ("FY_ADAPTIVE_DIALOG".equals(type)) {
            content.setMovementMethod(new ScrollingMovementMethod());
        }
        root.findViewById(FYResUtils.getId("fy_core_pop_bar")).setVisibility(hideBar ? View.GONE : View.VISIBLE);
        // Empty labels fall back to fixed default texts, which are also what the click callbacks
        // then report.
        style(sure, FYStringUtils.isEmpty(mSureStr) ? "确定" : mSureStr, mSureSize, mSureColor);
        style(cancel, FYStringUtils.isEmpty(mCancelStr) ? "取消" : mCancelStr, mCancelSize, mCancelColor);
        if (mSuredrawabe != null) {
            sure.setBackground(mSuredrawabe);
        }
        if (mCanceldrawabe != null) {
            cancel.setBackground(mCanceldrawabe);
        }
        cancel.setVisibility(ismCancelHide ? View.GONE : View.VISIBLE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first, with state loss allowed, avoids an exception when the click
                // lands after the state is saved; the listener then gets the label actually shown.
                dismissAllowingStateLoss();
                if (mClick != null) {
                    mClick.onContinueClicked(sure.getText().toString());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mClick != null) {
                    mClick.onCancelClicked(cancel.getText().toString());
                }
            }
        });
        return root;
    }

    private static void style(TextView view, String text, int size, String color) {
        view.setText(FYStringUtils.clearNull(text));
        if (size > 0) {
            view.setTextSize(size);
        }
        if (!FYStringUtils.isEmpty(color)) {
            // A malformed color such as "#12" makes parseColor throw, which fails onCreateView.
            view.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * The setters only store values, so changes made after the view is built show only when it is
     * rebuilt.
     */
    public void setTitleStr(String titleStr) { this.titleStr = titleStr; }
    public void setTitleSize(int titleSize) { this.titleSize = titleSize; }
    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }
    public void setContentStr(String contentStr) { this.contentStr = contentStr; }
    public void setContentSize(int contentSize) { this.contentSize = contentSize; }
    public void setContentColor(String contentColor) { this.contentColor = contentColor; }
    public void setContentLeft(boolean contentLeft) { this.contentLeft = contentLeft; }
    public void setmSureStr(String mSureStr) { this.mSureStr = mSureStr; }
    public void setIsmCancelHide(boolean ismCancelHide) { this.ismCancelHide = ismCancelHide; }
    public void setHideBar(boolean hideBar) { this.hideBar = hideBar; }
    public void setType(String type) { this.type = type; }
    public void setmSureSize(int mSureSize) { this.mSureSize = mSureSize; }
    public void setmSureColor(String mSureColor) { this.mSureColor = mSureColor; }
    public void setmSuredrawabe(Drawable mSuredrawabe) { this.mSuredrawabe = mSuredrawabe; }
    public void setmCancelStr(String mCancelStr) { this.mCancelStr = mCancelStr; }
    public void setmCancelSize(int mCancelSize) { this.mCancelSize = mCancelSize; }
    public void setmCancelColor(String mCancelColor) { this.mCancelColor = mCancelColor; }
    public void setmCanceldrawabe(Drawable mCanceldrawabe) { this.mCanceldrawabe = mCanceldrawabe; }
}
