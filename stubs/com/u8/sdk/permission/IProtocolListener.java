// Stand-in for the U8 SDK's IProtocolListener.
package com.u8.sdk.permission;

public interface IProtocolListener {
    void onAgreed();
}
