// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: the engine view. The engine thread
// is the main looper here, so queueEvent posts the runnable to it.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Extends plain View here, unlike Cocos2d-x, where it extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
