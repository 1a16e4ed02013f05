package com.brivania.debuger.adapter;

/**
 * Type of the hub's unused combine-list adapter field.
 */
public class FYDebugerCombineAdapter {
}
