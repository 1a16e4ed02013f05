package com.brivania.core.widget;

/** Small prompt with sure and cancel buttons. */
public class FYSmallPoPDialog extends FYBasePopDialog {
}
