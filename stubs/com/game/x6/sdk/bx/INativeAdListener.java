// Stand-in for the x6 ad SDK's INativeAdListener (type only).
package com.game.x6.sdk.bx;

public interface INativeAdListener {
}
