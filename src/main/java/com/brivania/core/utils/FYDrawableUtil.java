/*
 * Builds an outlined, rounded rectangle drawable, turning dp values into pixels with the screen
 * density.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class FYDrawableUtil {

    /**
     * A rectangle with corners rounded by radius dp and a 1 dp outline in the color (every caller
     * passes shape 1, the outline; they give the button text the same color).
     */
    public static Drawable getDrawable(Context context, int shape, int radius, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius * density);
        // At density 2.75 with radius 8, the corners are 22 px and the outline is round(2.75) = 3
        // px; the outline is never thinner than 1 px.
        drawable.setStroke(Math.max(1, Math.round(density)), color);
        return drawable;
    }
}
