package com.brivania.core.widget;

/** Small prompt with sure and cancel buttons. */
public class FYSmallPoPDialog extends FYBasePopDialog {

    public interface OnContinueCancelClick {
        void onContinueClicked(String text);

        void onCancelClicked(String text);
    }

    private OnContinueCancelClick mClick;

    public void setOnContinueCancelClick(OnContinueCancelClick click) {
        mClick = click;
    }

    @Override
    protected void onSure(String text) {
        if (mClick != null) {
            mClick.onContinueClicked(text);
        }
    }

    @Override
    protected void onCancel(String text) {
        if (mClick != null) {
            mClick.onCancelClicked(text);
        }
    }
}
