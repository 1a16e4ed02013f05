/*
 * Opens the SDK's anti-addiction screens: a web view for a URL, the real-name activity, and tip
 * dialogs chosen by a business status code. The real-name and dialog paths first stop
 * FYANOnlineCheckManager. They then hand their UI work to the finish delegate of an XCountDownUtil
 * timer, which runs after 400 or 500 ms. Screens are started from FYAPP's top activity, and each
 * dialog's confirm button passes control back to FYANCallbackManager.
 */
package com.brivania.antiaddiction.navigater;

import android.content.Intent;

import com.brivania.antiaddiction.businiss.FYRealNameActivity;
import com.brivania.antiaddiction.manager.FYANCallbackManager;
import com.brivania.antiaddiction.manager.FYANOnlineCheckManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYANInitConfig;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.XCountDownUtil;
import com.brivania.antiaddiction.webview.FYWebViewActivity;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYBigPopDialog;

public class FYANNavigater {

    /**
     * An empty URL is logged and dropped; otherwise the URL goes to FYWebViewActivity as the "url"
     * extra. The intent is built against the application but started from the top activity, so a
     * top activity must exist when this is called.
     */
    public static void openBrowser(String url) {
        if (FYStringUtils.isEmpty(url)) {
            FYLog.d("打开网页地址为空");
            return;
        }
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYWebViewActivity.class);
        intent.putExtra("url", url);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    /**
     * 实名认证界面
     * @param msg 说明信息
     */
    public static void doRealName(final int businessStatus, final int type, final String msg) {
        // Online checking is stopped first, before the 400 ms delay starts, so it stays stopped
        // while the real-name screen is pending.
        FYANOnlineCheckManager.getInstance().stop();
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYRealNameActivity.class);
                intent.putExtra("msg", FYStringUtils.clearNull(msg));
                intent.putExtra("type", type);
                intent.putExtra("businessStatus", businessStatus);
                FYAPP.getInstance().getTopActivity().startActivity(intent);
            }
        }).setMillisInFuture(400).start();
    }

    /**
     * Reports event 15009 and stops online checking for every status, but only 50 (login check)
     * and 60 (online check) show a dialog. Any other value, for example 40, returns with checking
     * stopped and no dialog shown.
     */
    public static void showSDKTip(final int businessStatus, final String msg) {
        LogService.init().eventId("15009").desc("防沉迷弹窗业务-展示弹窗").report();
        FYANOnlineCheckManager.getInstance().stop();
        if (businessStatus == 50) {
            showLoginCheckTipDialog(msg);
        } else if (businessStatus == 60) {
            showOfflineCheckTipDialog(msg);
        }
    }

    /**
     * 防沉迷登录检查提示信息
     *
     * @param msg 防沉迷信息
     */
    private static void showLoginCheckTipDialog(final String msg) {
        // After a 500 ms delay, builds the dialog. The title comes from the init config's
        // addiction tip title and falls back to the default text when that title is empty.
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                FYANInitConfig initConfig = FYModelManger.getInstance().getInitConfig();
                String title = initConfig.getAddiction_tip_title();
                if (FYStringUtils.isEmpty(title)) title = "防沉迷提示";
                FYBigPopDialog antiTimeDialog = new FYBigPopDialog();
                antiTimeDialog.setTitleStr(title);
                antiTimeDialog.setTitleSize(16);
                antiTimeDialog.setTitleColor("#333333");
                antiTimeDialog.setContentStr(msg);
                antiTimeDialog.setContentLeft(true);
                antiTimeDialog.setIsmCancelHide(true);
                antiTimeDialog.setContentColor("#333333");
                antiTimeDialog.setContentSize(14);
                antiTimeDialog.setmSureStr("确定");
                antiTimeDialog.setType("FY_ADAPTIVE_DIALOG");
                // Confirming reports the click and calls checkHealthFailure with 50, the same code
                // that chose this dialog. The cancel handler does nothing.
                antiTimeDialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String s) {
                        LogService.init().eventId("15009").desc("防沉迷弹窗业务-点击确定(登录检查)").report();
                        FYANCallbackManager.getInstance().checkHealthFailure(50);
                    }

                    @Override
                    public void onCancelClicked(String s) {

                    }
                });
                // The dialog is attached to the top activity's fragment manager with an empty tag.
                // Because this runs when the timer fires, the activity that is on top at that
                // moment hosts the dialog, not the one on top at call time.
                antiTimeDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(),"");
            }
        }).setMillisInFuture(500).start();
    }

    /**
     * 防沉迷在线检查提示信息
     *
     * @param msg 防沉迷信息
     */
    private static void showOfflineCheckTipDialog(final String msg) {
        // Uses the same layout and 500 ms delay as the login-check dialog; only the reported text
        // and the confirm action differ.
        XCountDownUtil.getCountDownTimer().setFinishDelegate(new XCountDownUtil.FinishDelegate() {
            @Override
            public void onFinish() {
                FYANInitConfig initConfig = FYModelManger.getInstance().getInitConfig();
                String title = initConfig.getAddiction_tip_title();
                if (FYStringUtils.isEmpty(title)) title = "防沉迷提示";
                FYBigPopDialog antiTimeDialog = new FYBigPopDialog();
                antiTimeDialog.setTitleStr(title);
                antiTimeDialog.setTitleSize(16);
                antiTimeDialog.setTitleColor("#333333");
                antiTimeDialog.setContentStr(msg);
                antiTimeDialog.setContentLeft(true);
                antiTimeDialog.setIsmCancelHide(true);
                antiTimeDialog.setContentColor("#333333");
                antiTimeDialog.setContentSize(14);
                antiTimeDialog.setmSureStr("确定");
                antiTimeDialog.setType("FY_ADAPTIVE_DIALOG");
                antiTimeDialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
                    @Override
                    public void onContinueClicked(String s) {
                        LogService.init().eventId("15009").desc("防沉迷弹窗业务-点击确定在(线检查)").report();
                        // Confirming calls offlineCallback instead of checkHealthFailure, so
                        // status 60 ends in the callback manager's offline path.
                        FYANCallbackManager.getInstance().offlineCallback();
                    }

                    @Override
                    public void onCancelClicked(String s) {

                    }
                });
                antiTimeDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(),"");
            }
        }).setMillisInFuture(500).start();
    }
}
