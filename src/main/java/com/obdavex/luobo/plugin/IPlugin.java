/*
 * Base of IChannel and ICommon; reports whether a plugin handles a method given by name.
 */
package com.obdavex.luobo.plugin;

public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
