// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the game host activity. Its onCreate
// creates the engine view and shows it as the content; there is no GL renderer here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Cocos2d-x, no native library is loaded here.
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(frameLayout);
    }
}
