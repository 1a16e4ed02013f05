package com.brivania.core.widget;

/** Notice dialog that only its buttons close (not cancelable). */
public class FYBigPopDialog extends FYBasePopDialog {

    public interface OnContinueCancelClick {
        void onContinueClicked(String text);

        void onCancelClicked(String text);
    }

    private OnContinueCancelClick mClick;

    public FYBigPopDialog() {
        setCancelable(false);
    }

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
