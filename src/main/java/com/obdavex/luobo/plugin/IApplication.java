/*
 * Application hooks; unlike IChannel and ICommon, attachBaseContext here takes only the base
 * context.
 */
package com.obdavex.luobo.plugin;

import android.app.Application;
import android.content.Context;

public interface IApplication {
    void initApplication(Application app);
    void attachBaseContext(Context context);
}
