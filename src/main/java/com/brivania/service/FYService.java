/*
 * Holds no state of its own: both hooks build a fresh info object from the game's input and
 * forward it, so a null input throws before anything is forwarded.
 */
package com.brivania.service;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.service.model.FYSAfterEnterGameInfo;
import com.brivania.service.model.FYSBeforeLoginInfo;

/**
 * The FY service the game feeds: before login it gives the game version to the debugger and starts
 * the anti-addiction SDK; after entering the game it logs the player in there (login check).
 */
public class FYService {
    private static FYService instance;

    /**
     * Created on first use; unlike the debugger singletons, this getter is not synchronized.
     */
    public static FYService getInstance() {
        if (instance == null) {
            instance = new FYService();
        }
        return instance;
    }

    /**
     * The debugger learns the version before FYAntiAddiction.init runs.
     */
    public void beforeLogin(FYSBeforeLoginInfo info) {
        FYDRegistGameVersionInfo versionInfo = new FYDRegistGameVersionInfo();
        versionInfo.setGameVersion(info.getGameVersion());
        FYDebugger.getInstance().registGameVersion(versionInfo);
        FYAntiAddiction.getInstance().init();
    }

    /**
     * The union id is the game's player id, or the open id when the game gives no player id.
     */
    public void afterEnterGame(FYSAfterEnterGameInfo info) {
        FYANUserInfo userInfo = new FYANUserInfo();
        userInfo.setOpenId(info.getOpenId());
        // playerId "" with openId "o1" gives unionId "o1"; playerId "p7" gives "p7", and openId is
        // set to "o1" either way.
        userInfo.setUnionId(FYStringUtils.isEmpty(info.getPlayerId()) ? info.getOpenId() : info.getPlayerId());
        FYAntiAddiction.getInstance().login(userInfo);
    }
}
