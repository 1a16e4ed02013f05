/*
 * Sets system UI flags on the decor view of the window of CarrotFantasy.mContent.
 */
package ui;

import android.view.View;

import com.obdavex.carrot3.CarrotFantasy;

/**
 * Gives the game activity's window the game's immersive full-screen style (message 30, after
 * super.onCreate; onCreate itself sets the full-screen flag and the cutout mode).
 */
public class UiStyleHelper {

    public void apply() {
        // CarrotFantasy.mContent must already be set, or this throws a NullPointerException.
        View decor = CarrotFantasy.mContent.getWindow().getDecorView();
        // The flags are ORed into the current ones, so none set elsewhere are lost; with
        // IMMERSIVE, the hidden bars come back only on an edge swipe.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
