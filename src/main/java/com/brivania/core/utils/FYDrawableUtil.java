package com.brivania.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class FYDrawableUtil {

    /**
     * A rectangle with corners rounded by radius dp: shape 1 is a 1 dp outline in the color (the
     * callers give the button text the same color), any other shape is filled with it.
     */
    public static Drawable getDrawable(Context context, int shape, int radius, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius * density);
        if (shape == 1) {
            drawable.setStroke(Math.max(1, Math.round(density)), color);
        } else {
            drawable.setColor(color);
        }
        return drawable;
    }
}
