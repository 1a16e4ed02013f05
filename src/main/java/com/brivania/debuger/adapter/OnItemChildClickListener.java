package com.brivania.debuger.adapter;

/**
 * Listener for clicks on a child view of a row; the adapters only hand it to SimpleAdapterHelper.
 */
public interface OnItemChildClickListener {
}
