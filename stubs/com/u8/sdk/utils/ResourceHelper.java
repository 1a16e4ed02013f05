// Stand-in for the U8 SDK's ResourceHelper: resolves "R.<type>.<name>" in the app package.
package com.u8.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class ResourceHelper {

    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getIdentifier(window.getContext(), name));
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name), null);
    }

    public static void showTipStr(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
