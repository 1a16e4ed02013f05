// Stand-in for the UC game SDK's UCOrientation.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
