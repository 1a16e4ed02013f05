/*
 * The same pop dialog body, but the constructor stops the back key and outside touches from
 * closing it.
 */
package com.brivania.core.widget;

/** Notice dialog that only its buttons close (not cancelable). */
public class FYBigPopDialog extends FYBasePopDialog {

    public FYBigPopDialog() {
        setCancelable(false);
    }
}
