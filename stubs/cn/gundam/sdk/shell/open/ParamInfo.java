// Stand-in for the UC game SDK's ParamInfo: game id and orientation.
package cn.gundam.sdk.shell.open;

public class ParamInfo {

    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
