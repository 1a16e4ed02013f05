/*
 * Shows a guardian confirmation screen in which a guardian agrees to or refuses real-name
 * verification for a minor's account. initView binds the views, renders the default HTML notice
 * and builds the controller. initData then loads the privacy link and the businessStatus argument,
 * and swaps in a server notice when one exists. Confirming, once the agreement toggle is on,
 * submits the union id, player token and guardian token through FYRealNameCertificationController,
 * whose callbacks re-enable the button and close the screen or show the anti-addiction tip.
 * Closing or refusing opens a dialog that reports the outcome through FYANCallbackManager and
 * finishes the top activity.
 */
package com.brivania.antiaddiction.businiss.certification;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.antiaddiction.base.BaseFragment;
import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.manager.FYANCallbackManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYRealNameResult;
import com.brivania.antiaddiction.model.FYSubGuardianRealNameResult;
import com.brivania.antiaddiction.navigater.FYANNavigater;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDrawableUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.core.widget.FYSmallPoPDialog;

import java.util.Map;

/**
 * The fragment itself handles clicks for all seven bound views, and it holds one controller,
 * created in initView, for its whole lifetime.
 */
public class FYRealNameCertificationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * mSure is the only view whose enabled state changes here: it is off during a submit, and
     * onRealNameError and onGuardianSubmitSuccess turn it back on.
     */
    private Button mCancel, mSure;
    /**
     * Its visibility stands in for the agreement state, where VISIBLE means agreed and GONE means
     * not; onClick toggles it, and the confirm branch will not submit while it is GONE.
     */
    private Button checkbox;
    private LinearLayout fychecklayout;
    private RelativeLayout fycheckboxrelayout;
    private TextView webclause;
    private FYRealNameCertificationController controller;
    private ImageView ivClose;
    private TextView textconent;
    /**
     * The privacy rules link opened by webclause, read from the init config in initData.
     */
    private String url;
    /**
     * The business context from the arguments, passed on to every FYANCallbackManager call and to
     * showSDKTip. It stays 0 when there are no arguments or no such key, because Bundle.getInt
     * defaults to 0; the value 60 takes the offline path in exitDialog.
     */
    private int businessStatus;
    /**
     * The default HTML notice rendered by initView. initData overwrites this field with the server
     * message but only re-renders when that message is non-empty.
     */
    private String content = "<font size=4px><font color=\"#333333\">" + "监护人：" + "<br><br>" + "    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;你好！您的被监护人申请账号实名认证，我们已为其开启隐私保护功能，若您选择同意认证，该账号可完成实名认证。若您选择拒绝，我们将删除已提交的被监护人全部信息并拒绝认证。" + "</font></font>";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle bundle) {
        super.managerPage(bundle);
    }

    @Override
    public int getLayoutId() {
        // Portrait is the default layout. Only the exact string "0" for FY_GAME_ORIENTATION
        // selects landscape, and calling equals on the literal also keeps portrait when the
        // setting is null.
        int layoutId = FYResUtils.getLayoutId("fyan_portrait_parents_certification");
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            layoutId = FYResUtils.getLayoutId("fyan_land_parents_certification");
        }
        return layoutId;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Logged every time initView runs, so a rebuilt view reports the display again.
        LogService.init().eventId("15008").desc("监护人确认业务-展示页面").report();
        Drawable drawabBack = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fyan_left_back"));
        ivClose = view.findViewById(FYResUtils.getId("iv_close"));
        textconent = view.findViewById(FYResUtils.getId("textconent"));
        // Html.fromHtml(String, int) exists only from API 24, so older devices use the
        // single-argument form, which behaves like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textconent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textconent.setText(Html.fromHtml(content));
        }
        checkbox = view.findViewById(FYResUtils.getId("fycheckbox"));
        fychecklayout = view.findViewById(FYResUtils.getId("fychecklayout"));
        fycheckboxrelayout = view.findViewById(FYResUtils.getId("fycheckboxrelayout"));
        mCancel = view.findViewById(FYResUtils.getId("mcancel"));
        mSure = view.findViewById(FYResUtils.getId("msure"));
        webclause = view.findViewById(FYResUtils.getId("webclause"));
        ivClose.setImageDrawable(drawabBack);
        ivClose.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        fycheckboxrelayout.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        fychecklayout.setOnClickListener(this);
        webclause.setOnClickListener(this);
        initController();
    }

    @Override
    public void initData() {
        super.initData();
        url = FYModelManger.getInstance().getInitConfig().getChildren_privacy_url();
        report5025ResultEventId();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read only when arguments exist; otherwise businessStatus keeps its default of 0.
            businessStatus = arguments.getInt("businessStatus");
        }
        FYGuardianRealNameResult guardianRealNameResultModel = FYModelManger.getInstance().getGuardianRealNameResult();
        if (guardianRealNameResultModel != null) {
            content = StringEscapeUtils.unescapeJava(guardianRealNameResultModel.getGuardian_ack_msg());
            // textconent must already be bound by initView at this point. An empty or null message
            // leaves the default text on screen, even though content itself has been replaced.
            if (!FYStringUtils.isEmpty(content)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textconent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textconent.setText(Html.fromHtml(content));
                }
            }
        }
    }

    private void initController() {
        controller = new FYRealNameCertificationController(new IFYRealNameListener() {
            @Override
            public void onRealNameSuccess(FYRealNameResult realNameResultModel) {
            }

            @Override
            public void onRealNameCancel(String errorMessage) {
            }

            @Override
            public void onRealNameError(Map data) {
                // Turns confirm back on so the guardian can retry. String.valueOf shows the text
                // "null" when the map has no "message" entry.
                mSure.setEnabled(true);
                String message = String.valueOf(data.get("message"));
                FYBaseToast.show(message);
            }

            @Override
            public void onRealNameExtend(Map data) {
            }

            @Override
            public void onGuardianRealNameSuccess(FYGuardianRealNameResult guardianRealNameResultModel) {
            }

            @Override
            public void onGuardianSubmitSuccess(FYSubGuardianRealNameResult model) {
                mSure.setEnabled(true);
                FYBaseToast.show("实名认证成功");
                // Any client_action other than 1 or 4 only shows the toast and re-enables the
                // button, leaving the screen open with no callback sent.
                if (model.getClient_action() == 1) {//无需防沉迷
                    LogService.init().eventId("15008").desc("监护人确认业务-提交认证成功-无需防沉迷").report();
                    // The success callback runs before the activity is finished.
                    FYANCallbackManager.getInstance().checkHealthSuccess(businessStatus);//通过callback的方式通知行为管理模块
                    FYAPP.getInstance().getTopActivity().finish();//关闭实名界面
                } else if (model.getClient_action() == 4) {//需要防沉迷
                    LogService.init().eventId("15008").desc("监护人确认业务-提交认证成功-显示防沉迷提示").report();

                    // Unlike action 1, no checkHealthSuccess is sent. The tip shows the server's
                    // client_action_msg and is requested after the activity is finished.
                    FYAPP.getInstance().getTopActivity().finish();//关闭实名界面
                    FYANNavigater.showSDKTip(businessStatus, model.getClient_action_msg());//展示防沉迷弹框
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are looked up by name on each click, so these names must match the ones initView
        // uses to bind the views.
        if (id == FYResUtils.getId("iv_close")) {
            exitDialog();
        } else if (id == FYResUtils.getId("commitbtn")) {
        } else if (id == FYResUtils.getId("webclause")) {
            FYANNavigater.openBrowser(url);
        } else if (id == FYResUtils.getId("mcancel")) {
            refuseDialog();
        } else if (id == FYResUtils.getId("msure")) {
            // The agreement gate: while the toggle is off, there is no report and no request.
            if (checkbox.getVisibility() == View.GONE) {
                FYBaseToast.show("请先阅读并同意儿童信息保护规则");
                return;
            }

            // Result code "1" marks agreement; exitDialog reports "0" and refuseDialog reports
            // "2".
            report5026ResultEventId("1");

            //提交监护人实名信息
            FYGuardianRealNameResult guardianRealNameResultModel = FYModelManger.getInstance().getGuardianRealNameResult();
            FYRealNameResult realNameResultModel = FYModelManger.getInstance().getRealNameResult();
            FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
            String union_id = userInfo.getUnionId();
            String player_token = realNameResultModel.getPlayer_token();
            String guardian_token = guardianRealNameResultModel.getGuardian_token();
            // Disabled until the answer comes, so a second tap sends nothing; the callbacks enable it again.
            mSure.setEnabled(false);
            controller.submitGuardianPlayer(union_id, player_token, guardian_token);
        } else if (id == FYResUtils.getId("fycheckbox") || id == FYResUtils.getId("fychecklayout") || id == FYResUtils.getId("fycheckboxrelayout")) {
            if (checkbox.getVisibility() == View.GONE) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks before the user leaves the flow. The highlighted sure side, labeled to continue, does
     * nothing, while the cancel side ends the flow.
     */
    private void exitDialog() {
        Drawable ltDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#1D67FA"));
        Drawable rtDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog smallPoPDialog = new FYSmallPoPDialog();
        smallPoPDialog.setTitleStr("提示");
        smallPoPDialog.setTitleSize(16);
        smallPoPDialog.setTitleColor("#ff333333");
        smallPoPDialog.setContentStr("确定退出账号？根据国家相关规定，未实名账号不可进入游戏。退出后，再次进入需要重新实名认证。");
        smallPoPDialog.setContentSize(14);
        smallPoPDialog.setHideBar(true);
        smallPoPDialog.setContentLeft(true);
        smallPoPDialog.setContentColor("#ff333333");
        smallPoPDialog.setmSuredrawabe(ltDrawable);
        smallPoPDialog.setmSureStr("继续认证");
        smallPoPDialog.setmSureSize(14);
        smallPoPDialog.setmSureColor("#1D67FA");
        smallPoPDialog.setmCancelColor("#ff999999");
        smallPoPDialog.setmCancelStr("退出");
        smallPoPDialog.setmCanceldrawabe(rtDrawable);
        smallPoPDialog.setmCancelSize(14);
        smallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String name) {
            }

            @Override
            public void onCancelClicked(String name) {
                // Status 60 sends only the offline callback; every other status reports a
                // health-check failure with businessStatus.
                if (60 == businessStatus) {//离线登录
                    FYANCallbackManager.getInstance().offlineCallback();
                } else {
                    FYANCallbackManager.getInstance().checkHealthFailure(businessStatus);
                }
                report5026ResultEventId("0");
                // Finishes whatever activity is on top, after the callback and the report have
                // run.
                FYAPP.getInstance().getTopActivity().finish();
            }
        });
        try{
            // An exception thrown by show is dropped, in which case no dialog appears and the tap
            // has no effect.
            smallPoPDialog.show(getFragmentManager(), "");
        }catch (Exception e){
        }
    }

    //拒绝确定实名
    private void refuseDialog() {
        // In this dialog the sure side is the refusal and cancel only logs. Refusing always
        // reports a health-check failure and has no offline case for status 60.
        Drawable ltDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#1D67FA"));
        Drawable rtDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog smallPoPDialog = new FYSmallPoPDialog();
        smallPoPDialog.setTitleStr("提示");
        smallPoPDialog.setTitleSize(16);
        smallPoPDialog.setTitleColor("#ff333333");
        smallPoPDialog.setContentStr("确定拒绝认证？我们将删除已提交的被监护人全部实名信息。");
        smallPoPDialog.setContentSize(14);
        smallPoPDialog.setContentColor("#ff333333");
        smallPoPDialog.setContentLeft(true);
        smallPoPDialog.setmSuredrawabe(ltDrawable);
        smallPoPDialog.setmSureStr("拒绝认证");
        smallPoPDialog.setmSureSize(15);
        smallPoPDialog.setHideBar(true);
        smallPoPDialog.setmSureColor("#1D67FA");
        smallPoPDialog.setmCancelColor("#ff999999");
        smallPoPDialog.setmCancelStr("取消");
        smallPoPDialog.setmCanceldrawabe(rtDrawable);
        smallPoPDialog.setmCancelSize(15);
        smallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String name) {
                LogService.init().eventId("15008").desc("监护人确认业务-点击拒绝认证").report();
                // The activity is finished before the failure callback and the report, the reverse
                // of the order used in exitDialog.
                FYAPP.getInstance().getTopActivity().finish();
                FYANCallbackManager.getInstance().checkHealthFailure(businessStatus);
                report5026ResultEventId("2");
            }

            @Override
            public void onCancelClicked(String name) {
                LogService.init().eventId("15008").desc("监护人确认业务-点击取消").report();
            }
        });
        try {
            // As in exitDialog, a failure in show is dropped and no dialog appears.
            smallPoPDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    private void report5025ResultEventId() {
    }

    private void report5026ResultEventId(String result) {
    }
}
