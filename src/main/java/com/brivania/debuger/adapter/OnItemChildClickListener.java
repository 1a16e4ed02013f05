package com.brivania.debuger.adapter;

/**
 * Listener for clicks on a child view of a row; SimpleAdapterHelper takes it but does not use it.
 */
public interface OnItemChildClickListener {
}
