/*
 * Shows the guardian identity form: a name field, an ID number field, a submit button, a help link
 * and a close button, with the layout chosen by game orientation. initView binds the views, builds
 * the FYGuardianRealNameController and installs input watchers and a filter. initData then reads
 * the Bundle arguments (replacement notice text, businessStatus, type), which decide what closing
 * and a successful submit do. Submitting disables the button and hands the input to the
 * controller; its listener re-enables the button on error. On success, type 70 closes the activity
 * and re-runs the health check, and any other type switches to page 40 through
 * FYRealNameFragmentManager. The health-check reply picks a client action that ends in a success
 * callback, a failure callback or another navigation.
 */
package com.brivania.antiaddiction.businiss.parentrealname;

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
import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.manager.FYANCallbackManager;
import com.brivania.antiaddiction.manager.FYANUserManager;
import com.brivania.antiaddiction.manager.FYModelManger;
import com.brivania.antiaddiction.manager.FYRealNameFragmentManager;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYLoginCheckResult;
import com.brivania.antiaddiction.model.FYRealNameResult;
import com.brivania.antiaddiction.model.FYSubGuardianRealNameResult;
import com.brivania.antiaddiction.navigater.FYANNavigater;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.brivania.core.base.FYAPP;
import com.google.gson.Gson;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDrawableUtil;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.core.widget.FYSmallPoPDialog;

import java.util.Map;

public class FYGuardianRealNameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * cardCode accepts only digits, X and x through the filter set in initEdtext, and its
     * afterTextChanged watcher cuts it back to 18 characters.
     */
    private EditText nameCode, cardCode;
    private TextView commitquestion;
    private Button commitbtn;
    private ImageView ivClose;
    private ImageView ivNameClear, ivCodeClear;
    private String url;
    private TextView textConent;
    /**
     * HTML notice shown above the form; initData replaces it with the unescaped "msg" argument
     * when that is non-empty.
     */
    private String content = "<font size=\"4px\" style=\"line-height:1.5\"><font color=\"#111111\">" + "根据《中华人民共和国未成年人保护法》，实名认证不满十四周岁未成年人时，应当征得未成年人的父母或者其他监护人同意。后续步骤请交由您的监护人填写和确认。</font></font>";
    private RelativeLayout titlebg;
    /**
     * Read in initData from the keys "businessStatus" and "type". Bundle.getInt gives 0 for a
     * missing key, and both also stay 0 when there are no arguments.
     */
    private int businessStatus, businessType;
    private GsonUtil gsonUtil;
    /**
     * Created in initData and used by resultHealthSuccess, so the health-check path depends on
     * initData having run.
     */
    private Gson gson;
    private FYGuardianRealNameController controller;

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("iv_close")) {
            // Status 60 is tested first, so it shows the exit dialog even when type is 70. Type 70
            // with any other status closes the top activity and re-checks health for the current
            // user; every other case shows the exit dialog.
            if (60 == businessStatus) {
                showExit();
            } else if (businessType == 70) {
                FYAPP.getInstance().getTopActivity().finish();
                FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
                String unionId = userInfo.getUnionId();
                checkHealth(unionId);
            } else {
                showExit();
            }
        } else if (v.getId() == FYResUtils.getId("commitbtn")) {

            // Stays disabled until the controller answers. onRealNameError and onRealNameExtend
            // re-enable it, while on success the page is closed or switched instead.
            commitbtn.setEnabled(false);

            // Only the name is trimmed; the ID number goes to the controller as typed, already
            // limited by the input filter.
            String name = nameCode.getText().toString().trim();
            String idNo = cardCode.getText().toString();

            FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
            String unionId = userInfo.getUnionId();
            String openId = userInfo.getOpenId();


            controller.guardianRealName(unionId,openId, name, idNo);
        } else if (v.getId() == FYResUtils.getId("commitquestion")) {
            // Reads the help URL from the init config held by FYModelManger, so that config has to
            // be loaded before the link is tapped.
            FYANNavigater.openBrowser(FYModelManger.getInstance().getInitConfig().getProblem_url());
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


    }

    @Override
    public void managerPage(Bundle bundle) {
        super.managerPage(bundle);
    }

    @Override
    public int getLayoutId() {
        // The portrait layout is the default; the landscape layout is used only when the
        // configured orientation is the string "0".
        int id =FYResUtils.getLayoutId("fyan_portrait_parent_realname");
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            id = FYResUtils.getLayoutId("fyan_land_parents_realname");
        }
        return id;

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        LogService.init().eventId("15007").desc("监护人认证业务-展示页面").report();
        Drawable drawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fyan_left_back"));
        nameCode = view.findViewById(FYResUtils.getId("namecode"));
        cardCode = view.findViewById(FYResUtils.getId("cardcode"));
        commitquestion = view.findViewById(FYResUtils.getId("commitquestion"));
        commitbtn = view.findViewById(FYResUtils.getId("commitbtn"));
        ivClose = view.findViewById(FYResUtils.getId("iv_close"));
        commitquestion.setTextColor(Color.parseColor("#1D67FA"));
        ivNameClear = view.findViewById(FYResUtils.getId("iv_name_clear"));
        ivCodeClear = view.findViewById(FYResUtils.getId("iv_card_clear"));
        textConent = view.findViewById(FYResUtils.getId("textconent"));
        titlebg = view.findViewById(FYResUtils.getId("titlebg"));
        ivClose.setImageDrawable(drawable);
        ivClose.setOnClickListener(this);
        commitbtn.setOnClickListener(this);
        commitquestion.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);

        // Set up only after every view is bound, because the controller's listener and the
        // watchers use commitbtn, both clear icons and both fields.
        initController();
        initEdtext();
        // The Html.fromHtml overload with a mode flag exists only from API 24 (N); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textConent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textConent.setText(Html.fromHtml(content));
        }

    }

    @Override
    public void initData() {
        super.initData();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the form with a full-screen
        // editor, which it would otherwise do in landscape.
        nameCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        cardCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        gsonUtil = new GsonUtil();
        gson = gsonUtil.getGson();

        report5023ResultEventId("0");
        Bundle bundle = getArguments();
        if (null != bundle) {
            String contentTemp = StringEscapeUtils.unescapeJava(bundle.getString("msg"));
            if (!FYStringUtils.isEmpty(contentTemp)) {
                content = contentTemp;
            }
            businessStatus = bundle.getInt("businessStatus");
            businessType = bundle.getInt("type");
            // Rendered again because initView already showed the default notice before the
            // arguments were read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textConent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textConent.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * Adds a watcher to each field for clear-icon visibility and submit-text colour, and adds a
     * character filter to the ID field.
     */
    private void initEdtext() {
        nameCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each clear icon shows only while its own field has text. The submit text is
                // opaque white only when both fields have text, and otherwise white at alpha 0x80
                // (128 of 255, about half). This is only visual: the button stays clickable, and
                // blank input is caught by the controller.
                if (editable.toString().length() != 0) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
                if (editable.toString().length() != 0 && cardCode.length() != 0) {
                    commitbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    commitbtn.setTextColor(Color.parseColor("#80FFFFFF"));
                }
            }
        });
        cardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() != 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
                if (editable.toString().length() != 0 && nameCode.length() != 0) {
                    commitbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    commitbtn.setTextColor(Color.parseColor("#80FFFFFF"));
                }
                // Truncates to 18 characters and moves the cursor to the end. setText triggers
                // this watcher again, but that second pass sees exactly 18 characters and does not
                // truncate again.
                if (editable.length() > 18) {
                    cardCode.setText(editable.subSequence(0, 18));
                    Selection.setSelection(cardCode.getText(), 18);
                }
            }
        });

        // ID number: at most 18 chars, digits and X/x only
        InputFilter[] filters = {new InputFilter.LengthFilter(18) {
            // filter is overridden without calling the LengthFilter version. The 18-character cap
            // therefore comes from the watcher's truncation, and this method only checks which
            // characters are allowed.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // One disallowed character rejects the whole inserted chunk: pasting "12a4"
                // inserts nothing, while "12X4" is kept unchanged.
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != 'X' && source.charAt(i) != 'x') {
                        return "";
                    }
                }
                return source;
            }
        }};

        cardCode.setFilters(filters);
    }


    private void initController(){
        // Only the error, extend and guardian-success callbacks do anything; the other callbacks
        // are empty.
        controller = new FYGuardianRealNameController(new IFYRealNameListener() {
            @Override
            public void onRealNameError(Map data) {

                commitbtn.setEnabled(true);
                // Both local (-1) and server errors carry "message", so the toast shows the
                // controller's text. A null message is shown as the text "null".
                String msg = String.valueOf(data.get("message"));
                FYBaseToast.show(msg);
            }

            @Override
            public void onRealNameSuccess(FYRealNameResult model) {

            }

            @Override
            public void onRealNameCancel(String msg) {

            }

            @Override
            public void onRealNameExtend(Map data) {

                commitbtn.setEnabled(true);
            }

            @Override
            public void onGuardianRealNameSuccess(FYGuardianRealNameResult model) {
                LogService.init().eventId("15007").desc("监护人认证业务-实名认证成功").report();
                // Type 70 leaves by closing the top activity and re-checking health. Any other
                // type passes the guardian acknowledgement text to the fragment manager, which
                // switches to page 40 under the same businessStatus.
                if(businessType == 70){
                    FYAPP.getInstance().getTopActivity().finish();
                    FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
                    String unionId = userInfo.getUnionId();
                    checkHealth(unionId);
                } else{
                    FYRealNameFragmentManager.getInstance().switchPage(businessStatus,40,model.getGuardian_ack_msg());

                }
            }

            @Override
            public void onGuardianSubmitSuccess(FYSubGuardianRealNameResult model) {

            }
        });
    }

    /**
     * Builds a two-button confirm dialog. The continue handler is empty, which leaves the user on
     * the form. The exit handler closes the top activity and reports a health-check failure with
     * this page's businessStatus.
     */
    private void showExit() {

        Drawable sureDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#1D67FA"));
        Drawable cancelDrawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));


        final FYSmallPoPDialog fySmallPoPDialog = new FYSmallPoPDialog();
        fySmallPoPDialog.setTitleStr("提示");
        fySmallPoPDialog.setTitleSize(16);
        fySmallPoPDialog.setTitleColor("#ff333333");
        fySmallPoPDialog.setContentStr("确定退出账号？根据国家相关规定，未实名账号不可进入游戏。退出后，再次进入需要重新实名认证。");
        fySmallPoPDialog.setContentSize(14);
        fySmallPoPDialog.setContentLeft(true);
        fySmallPoPDialog.setContentColor("#ff333333");
        fySmallPoPDialog.setmSuredrawabe(sureDrawable);
        fySmallPoPDialog.setmSureStr("继续认证");
        fySmallPoPDialog.setmSureSize(15);
        fySmallPoPDialog.setmSureColor("#1D67FA");


        fySmallPoPDialog.setHideBar(true);

        fySmallPoPDialog.setmCancelColor("#ff999999");
        fySmallPoPDialog.setmCancelStr("退出");
        fySmallPoPDialog.setmCanceldrawabe(cancelDrawable);
        fySmallPoPDialog.setmCancelSize(15);


        fySmallPoPDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String from) {
            }

            @Override
            public void onCancelClicked(String from) {
                FYAPP.getInstance().getTopActivity().finish();


                FYANCallbackManager.getInstance().checkHealthFailure(businessStatus);
                report5024ResultEventId("0");
                return;
            }
        });


        // Any exception from show is caught and dropped, so in that case the close tap has no
        // visible effect.
        try {
            fySmallPoPDialog.show(getFragmentManager(), "");
        } catch (Exception e) {

        }
    }


    private void report5023ResultEventId(String result) {
    }

    private void report5024ResultEventId(String result) {
    }



    /**
     * Requests the health status for unionId with the argument 1. Status 0 is passed to
     * resultHealthSuccess; any other status is logged and ends in checkHealthFailure(50).
     */
    private void checkHealth(String unionId) {
        HttpService.getInstance().getHealthStatus(unionId
                , 1, new HttpServiceListener() {
                    @Override
                    public void result(FYHealthServerResponse serverRespone) {
                        if (serverRespone.getStatus() == 0) { //0表示 接口返回成功
                            resultHealthSuccess(serverRespone);

                        } else {
                            LogService.init().eventId("15004").desc("非强制登录检查业务-服务端返回失败").level("error")
                                    .addJsonExtra("code", String.valueOf(serverRespone.getStatus()))
                                    .addJsonExtra("message", String.valueOf(serverRespone.getMessage()))
                                    .report();

                            callBackNoPassClientAction();
                        }
                    }
                });
    }

    /**
     * Parses the data payload into FYLoginCheckResult, stores it in FYModelManger, then acts on
     * client_action: 1 reports success, 2 opens player real-name verification with type 20, 4
     * shows the SDK tip, and anything else reports failure. Example: client_action 3 falls to
     * default and calls checkHealthFailure(50).
     */
    private void resultHealthSuccess(FYHealthServerResponse serverRespone) {
        try {
            String jsonStr = String.valueOf(serverRespone.getDataValue("data"));
            FYLoginCheckResult checkResult = gson.fromJson(jsonStr, FYLoginCheckResult.class);
            FYModelManger.getInstance().setLoginCheckResult(checkResult);

            switch (checkResult.getClient_action()) {
                case 1:
                    LogService.init().eventId("15004").desc("非强制登录检查业务-通过").report();
                    callBackSuccessAction();
                    break;
                case 2:
                    LogService.init().eventId("15004").desc("非强制登录检查业务-拉起玩家实名认证").report();
                    handleRealNameVerificationAction(checkResult);
                    break;

                case 4:
                    LogService.init().eventId("15004").desc("非强制登录检查业务-防沉迷提醒").report();
                    handleSdkTipAction(checkResult);
                    break;
                default:
                    callBackNoPassClientAction();
                    break;
            }
            // Returning here skips the trailing failure call, which runs only when parsing or an
            // action handler throws. A missing data value becomes the string "null", Gson parses
            // that to null, getClient_action then throws, and the catch path reports failure.
            return;
        } catch (Exception e) {
            FYLog.d("服务端返回数据JSON解析失败:" + e.toString());
            LogService.init().eventId("15004").desc("非强制登录检查业务-JSON解析报错").level("error").addJsonExtra("message", e.toString()).report();

        }
        callBackNoPassClientAction();
    }

    /**
     * Every outcome of this check reports the fixed value 50, whatever this page's businessStatus
     * is.
     */
    private void callBackSuccessAction() {
        FYANCallbackManager.getInstance().checkHealthSuccess(50);
    }

    private void handleRealNameVerificationAction(FYLoginCheckResult checkResult) {
        FYANNavigater.doRealName(50, 20, checkResult.getClient_action_msg());
    }
    private void handleGuRealNameVerificationAction(FYLoginCheckResult checkResult) {
        FYANNavigater.doRealName(50, 70, checkResult.getClient_action_msg());
    }

    private void handleSdkTipAction(FYLoginCheckResult checkResult) {
        FYANNavigater.showSDKTip(50, checkResult.getClient_action_msg());
    }

    /**
     * Shared failure path for a non-zero server status, an unknown client_action and a parse
     * error.
     */
    private void callBackNoPassClientAction() {
        FYANCallbackManager.getInstance().checkHealthFailure(50);
    }
}
