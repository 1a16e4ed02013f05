// Stand-in for the U8 SDK's ActivityCallbackAdapter: activity events a channel listens to.
package com.u8.sdk;

public class ActivityCallbackAdapter {

    public void onDestroy() {
    }
}
