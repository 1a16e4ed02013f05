// Stand-in for the x6 ad SDK's NativeAdData (type only).
package com.game.x6.sdk.bx;

public class NativeAdData {
}
