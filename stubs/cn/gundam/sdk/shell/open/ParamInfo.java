// Stand-in for the UC game SDK's ParamInfo: game id and orientation, which the stand-in ignores.
package cn.gundam.sdk.shell.open;

public class ParamInfo {

    public void setGameId(int gameId) {
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
