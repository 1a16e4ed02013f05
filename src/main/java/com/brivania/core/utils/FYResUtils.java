/*
 * Finds resource ids by name at run time in the application FYAPP holds, so callers need no
 * generated R class.
 */
package com.brivania.core.utils;

import android.app.Application;

import com.brivania.core.base.FYAPP;

/** Resource ids by name in the app package; 0 when missing. */
public class FYResUtils {

    private static int get(String name, String type) {
        Application app = FYAPP.getInstance().getApplication();
        // A misspelt name gives 0 rather than a build error; inflating or finding a view with 0
        // then fails or returns null.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }
}
