// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the external storage path.
package org.cocos2dx.lib;

import android.os.Environment;

public class Cocos2dxHelper {

    public static String getSdcard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
