// Stand-in for the x6 ad SDK's IAdListener (type only).
package com.game.x6.sdk.bx;

public interface IAdListener {
}
