/*
 * Shows the real-name form, enforces ID-number input rules as the user types, and passes
 * submissions to an FYRealNameController whose listener decides what happens next. A tap on submit
 * disables the button and calls controller.realName with the current user's unionId and openId;
 * the error, success and extend callbacks re-enable it. On success, the result's client_action
 * either finishes the top activity after a success callback, switches page through
 * FYRealNameFragmentManager, or finishes and shows an SDK tip. The close icon opens a confirm
 * dialog whose exit button reports failure or offline and then finishes the activity.
 * businessStatus, read from the arguments, is passed to each of these callbacks.
 */
package com.brivania.antiaddiction.businiss.personrealname;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.antiaddiction.base.BaseFragment;
import com.brivania.antiaddiction.businiss.IFYRealNameListener;
import com.brivania.antiaddiction.manager.FYANCallbackManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.manager.FYRealNameFragmentManager;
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

public class FYRealNameFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout titlebg;
    /**
     * Default notice, rendered as HTML by Html.fromHtml so its font tags act as markup. initData
     * replaces it when the "msg" argument is non-empty.
     */
    private String content = "<font size=\"4px\" style=\"line-height:1.5\" ><font color=\"#111111\">根据国家新闻出版署《关于防止未成年人沉迷网络游"
            + "戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，所有网络游戏用户提交的实名注册信息，必须通过国家新闻出版署网络游戏防" +
            "沉迷实名认证系统验证。请使用真实有效身份信息进行实名认证，我们承诺将严格保管好您的个人信息。</font></font>";
    private EditText nameCode;
    private EditText cardCode;
    private ImageView ivClose;
    private TextView textConent;
    private Button commitbtn;
    private TextView commitquestion;
    private FYRealNameController controller;
    private ImageView ivNameClear;
    private ImageView ivCodeClear;
    private String url;
    /**
     * Read from the "businessStatus" argument, and 0 when the key is absent, since Bundle.getInt
     * defaults to 0. It is forwarded to the callback manager, the page switch and the SDK tip.
     */
    private int businessStatus; //当前实名认证类型

    @Override
    public void onClick(View v) {
        // The ids come from FYResUtils lookups at runtime rather than compile-time constants, so
        // they are compared in an if-else chain instead of a switch.
        if (v.getId() == FYResUtils.getId("iv_close")) {
            showExit();
        } else if (v.getId() == FYResUtils.getId("commitbtn")) {
            // Disabled before submitting so repeat taps cannot send a second request while one is
            // pending.
            commitbtn.setEnabled(false);
            // Line breaks are removed from the name before trimming. The ID number is passed as
            // typed, relying on the input filter for its content.
            String name = nameCode.getText().toString().replaceAll("\n", "").trim();
            String idNo = cardCode.getText().toString();
            // The user info must already be set in FYANUserManager, because its getters are called
            // without a null check.
            FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
            String unionId        = userInfo.getUnionId();
            String openId         = userInfo.getOpenId();
            controller.realName(unionId, openId, name, idNo);
        } else if (v.getId() == FYResUtils.getId("commitquestion")) {
            FYANNavigater.openBrowser(FYModelManger.getInstance().getInitConfig().getProblem_url());
            report5010EventId();
        } else if (v.getId() == FYResUtils.getId("iv_name_clear")) {
            nameCode.setText("");
        } else if (v.getId() == FYResUtils.getId("iv_card_clear")) {
            cardCode.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports one event each time the view is created.
        LogService.init().eventId("15006").desc("实名认证业务-展示页面").report();
    }

    @Override
    public void managerPage(Bundle bundle) {
        super.managerPage(bundle);
    }

    @Override
    public int getLayoutId() {
        // Portrait is the default. Only the exact string "0" in FY_GAME_ORIENTATION selects the
        // landscape layout, and "0".equals also tolerates a null setting.
        int res = FYResUtils.getLayoutId("fyan_portrait_realname");
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            res = FYResUtils.getLayoutId("fyan_land_realname");
        }
        return res;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Loaded from the application's resources with the one-argument getDrawable form, then set
        // on the close icon below.
        Drawable leftBack = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fyan_left_back"));
        nameCode       = rootView.findViewById(FYResUtils.getId("namecode"));
        cardCode       = rootView.findViewById(FYResUtils.getId("cardcode"));
        commitquestion = rootView.findViewById(FYResUtils.getId("commitquestion"));
        commitbtn      = rootView.findViewById(FYResUtils.getId("commitbtn"));
        ivClose        = rootView.findViewById(FYResUtils.getId("iv_close"));
        commitquestion.setTextColor(Color.parseColor("#1D67FA"));
        ivNameClear = rootView.findViewById(FYResUtils.getId("iv_name_clear"));
        ivCodeClear = rootView.findViewById(FYResUtils.getId("iv_card_clear"));
        textConent  = rootView.findViewById(FYResUtils.getId("textconent"));
        titlebg     = rootView.findViewById(FYResUtils.getId("titlebg"));
        ivClose.setImageDrawable(leftBack);
        ivClose.setOnClickListener(this);
        commitbtn.setOnClickListener(this);
        commitquestion.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        // Both helpers run after every view is bound, because their listeners refer to commitbtn,
        // the clear icons and both fields.
        initEdtext();
        initController();
    }

    @Override
    public void initData() {
        super.initData();
        report5008EventId();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // for example in landscape.
        nameCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        cardCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // textConent must already be bound by initView, or the setText calls below fail.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The message arrives with Java escape sequences, which are resolved before use. An
            // empty result keeps the default notice.
            String contentTemp = StringEscapeUtils.unescapeJava(bundle.getString("msg"));
            if (!FYStringUtils.isEmpty(contentTemp)) {
                content = contentTemp;
            }
            businessStatus = bundle.getInt("businessStatus");
        }
        // API 24 and above use the mode-taking overload with legacy mode. Older platforms use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textConent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textConent.setText(Html.fromHtml(content));
        }
    }

    private void initEdtext() {
        nameCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text.
                if (s.toString().length() != 0) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
                // When both fields are non-empty the text is opaque white; otherwise it is
                // #80FFFFFF, an alpha of 0x80 = 128 of 255, about half transparent. Only the
                // colour changes, and the button stays clickable either way.
                if (s.toString().length() != 0 && cardCode.length() != 0) {
                    commitbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    commitbtn.setTextColor(Color.parseColor("#80FFFFFF"));
                }
            }
        });
        cardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
                if (s.toString().length() != 0 && nameCode.length() != 0) {
                    commitbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    commitbtn.setTextColor(Color.parseColor("#80FFFFFF"));
                }

                // This truncation is what caps the length: the filter below overrides filter
                // without calling LengthFilter's check. For example, pasting 20 digits leaves the
                // first 18 with the cursor at the end. The setText call fires this watcher again,
                // but at length 18 it stops.
                if (s.length() > 18)
                {
                    cardCode.setText(s.subSequence(0, 18));
                    Selection.setSelection(cardCode.getText(), 18);
                }
            }
        });

        // 身份证号最多18位，只允许数字和X/x
        cardCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) {
            // Every inserted character is checked, and one bad character rejects the whole
            // insertion. For example, pasting "1101 05" inserts nothing because of the space,
            // while typing "x" is accepted. Deletions have start equal to end, so they pass
            // unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for(int i = start; i < end; i++) {
                    if(!Character.isDigit(source.charAt(i)) && source.charAt(i) != 'X' && source.charAt(i) != 'x' ) {
                        return "";
                    }
                }
                return source;
            }
        }});
    }

    private void initController() {
        controller = new FYRealNameController(new IFYRealNameListener() {
            @Override
            public void onRealNameError(Map data) {
                // Re-enabled first so the user can retry. A map without "message" shows the text
                // "null", because String.valueOf turns a null entry into that string.
                commitbtn.setEnabled(true);
                String message = String.valueOf(data.get("message"));
                FYBaseToast.show(message);
            }

            @Override
            public void onRealNameSuccess(FYRealNameResult model) {
                commitbtn.setEnabled(true);
                // Any client_action other than 1, 3 or 4 only re-enables the button and leaves the
                // page as it is.
                if (model.getClient_action() == 1) {
                    //action = 1， 即告诉前端需要退出实名认证界面。
                    if (model.isCheck_success()) {
                        FYBaseToast.show("实名认证成功");
                    }
                    LogService.init().eventId("15006").desc("实名认证业务-实名认证完成").report();
                    // The success callback fires before the top activity is finished.
                    FYANCallbackManager.getInstance().checkHealthSuccess(businessStatus);
                    FYAPP.getInstance().getTopActivity().finish();
                } else if (model.getClient_action() == 3) {
                    //action = 3， 即告诉前端需要 认证监护人 页面。
                    LogService.init().eventId("15006").desc("实名认证业务-跳转监护人强制认证").report();
                    // Switches page without finishing the activity, handing businessStatus, 30 and
                    // client_action_msg to the page manager.
                    FYRealNameFragmentManager.getInstance().switchPage(businessStatus, 30, model.getClient_action_msg());
                } else if (model.getClient_action() == 4) {
                    //action = 4， 即告诉前端需要弹出弹窗
                    if (model.isCheck_success()) {
                        FYBaseToast.show("实名认证成功");
                    }
                    // The activity is finished first, and the tip is then shown with
                    // businessStatus and the server's message.
                    FYAPP.getInstance().getTopActivity().finish();
                    LogService.init().eventId("15006").desc("实名认证业务-显示防沉迷弹窗").report();
                    FYANNavigater.showSDKTip(businessStatus, model.getClient_action_msg());
                }
            }

            @Override
            public void onRealNameCancel(String msg) {

            }

            @Override
            public void onRealNameExtend(Map data) {
                // An extended result only re-enables the button; no page change happens here.
                commitbtn.setEnabled(true);
            }

            @Override
            public void onGuardianRealNameSuccess(FYGuardianRealNameResult model) {

            }

            @Override
            public void onGuardianSubmitSuccess(FYSubGuardianRealNameResult model) {

            }
        });
    }

    private void showExit() {
        // The continue button uses the same blue as the help link, and the exit button uses grey.
        Drawable sureDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#1D67FA"));
        Drawable cancelDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog poPDialog = new FYSmallPoPDialog();
        poPDialog.setTitleStr("提示");
        poPDialog.setTitleSize(16);
        poPDialog.setTitleColor("#ff333333");
        poPDialog.setContentStr("确定退出账号？根据国家相关规定，未实名账号不可进入游戏。退出后，再次进入需要重新实名认证。");
        poPDialog.setContentSize(14);
        poPDialog.setContentColor("#ff333333");
        poPDialog.setmSuredrawabe(sureDrawable);
        poPDialog.setmSureStr("继续认证");
        poPDialog.setmSureColor("#1D67FA");
        poPDialog.setContentLeft(true);
        poPDialog.setmCancelColor("#ff999999");
        poPDialog.setmCancelStr("退出");
        poPDialog.setmCanceldrawabe(cancelDrawable);
        poPDialog.setHideBar(true);
        poPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String reason) {
            }

            @Override
            public void onCancelClicked(String reason) {
                // Status 60 goes to offlineCallback, and every other status goes to
                // checkHealthFailure with that status. Either way the top activity is then
                // finished.
                if (60 == businessStatus) {
                    FYANCallbackManager.getInstance().offlineCallback();
                } else {
                    FYANCallbackManager.getInstance().checkHealthFailure(businessStatus);
                }
                report5009ResultEventId("0");
                FYAPP.getInstance().getTopActivity().finish();
            }
        });
        try {
            poPDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * 实名认证业务-展示页面
     */
    private void report5008EventId() {
    }

    /**
     * 实名认证业务-提交 或者退出
     */
    private void report5009ResultEventId(String status) {
    }

    /**
     * 实名认证业务-点击帮助
     */
    private void report5010EventId() {
    }
}
