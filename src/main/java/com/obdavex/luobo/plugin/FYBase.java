/*
 * Holds one process-wide public static flag that starts false; nothing in this class changes it.
 */
package com.obdavex.luobo.plugin;

public class FYBase {
    public static boolean fyapp_instanced=false;
}
