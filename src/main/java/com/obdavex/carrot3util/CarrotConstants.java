/*
 * Declares the integer codes for permission requests, ad placements, platform actions and payment
 * or ad result callbacks. Every member is a public static final int set from a constant, so the
 * compiler copies its value into each class that reads it, and changing a value here needs every
 * user recompiled. The groups live in separate number spaces: ad positions run 1 to 17, ad events
 * run 1 to 3 and the permission request code is 1. A value therefore only means something together
 * with the group it was sent in.
 */
package com.obdavex.carrot3util;

/**
 * The class holds no state and no methods and is only a namespace. The action and callback codes
 * inside it are all distinct within the 51 to 140 range, even though they are declared out of
 * numeric order.
 */
public class CarrotConstants {
    //权限
    public static final int RESULT_PERMS_REQUEST = 1;   //权限
    //重要
    public static final int STR_SIGN = 30;   //私包标识
    //渠道广告
    public static final int CHANNEL_AD_VIDEO_POS_MAIN = 1;//主界面宝箱
    /**
     * Ad placement ids run from the main-screen chest at 1 up to 17 with no gaps, one number per
     * screen or button that can ask for a rewarded video. A new placement that takes the next free
     * number, 18, cannot clash with an existing position.
     */
    public static final int CHANNEL_AD_VIDEO_POS_EGG = 2;//扭蛋
    public static final int CHANNEL_AD_VIDEO_POS_PHYSICAL = 3;//体力
    public static final int CHANNEL_AD_VIDEO_POS_REVIVE = 4;//复活
    public static final int CHANNEL_AD_VIDEO_POS_CANDY = 5;//领取糖果
    public static final int CHANNEL_AD_VIDEO_POS_FREE_GOLD = 6;//免费金币
    public static final int CHANNEL_AD_VIDEO_POS_FREE_STONE = 7;//免费水晶
    public static final int CHANNEL_AD_VIDEO_POS_RESULT_PASS = 8;//通关界面额外
    public static final int CHANNEL_AD_VIDEO_POS_RESULT_FRIENDLY = 9;//友情结算界面额外
    public static final int CHANNEL_AD_VIDEO_POS_LEVELSELECT = 10;// 关卡选择界面
    public static final int CHANNEL_AD_VIDEO_POS_GAMEPROP = 11;// 游戏界面道具
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_ROLE_TOP = 12;//皮肤界面上获取
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_NEW_IMAGE = 13;//皮肤界面换行的皮肤
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_IMAGE_TOP = 14;//皮肤界面右上角
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_PASS = 15;//皮肤界面右上 通关要求
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_FRIEND = 16;//皮肤界面右面 邀请好友
    public static final int CHANNEL_AD_VIDEO_POS_SHARE_THEME = 17;//皮肤界面右面 主题商店
    //平台回调
    public static final int CHANNEL_DO_EXIT = 51;
    public static final int CHANNEL_DO_PAY = 52;
    public static final int CHANNEL_DO_EXIT_CALLBACK = 53;

    public static final int CHANNEL_DO_LOGIN = 56;
    public static final int CHANNEL_DO_REAL_PAY = 57;
    public static final int CHANNEL_DO_SHARE = 58;
    public static final int CHANNEL_DO_TIPS = 59;
    public static final int CHANNEL_DO_PAUSE = 60;
    public static final int CHANNEL_DO_CHECK_LOST_PAY = 61;

    /**
     * Holds the delay value 500. When it is passed to ShareHelper.onChannelPaySuccessCallbackDelay
     * or onChannelPayFailedCallbackDelay, Handler.postDelayed reads it as milliseconds, so the
     * native callback is queued half a second later.
     */
    public static final int CHANNLE_CALL_DELAY_TIME = 500;//延时返回

    public static final int CHANNEL_DO_OFFICIAL_ALI_PAY = 70;
    public static final int CHANNEL_DO_OFFICIAL_WECHAT_PAY = 71;
    public static final int CHANNEL_DO_OFFICIAL_WECHAT_CHECK = 72;

    //特定平台广告
    public static final int CHANNEL_PLAY_GDT_VIDEO_SUCCESS_CALLBACK = 73;
    public static final int CHANNEL_PLAY_GDT_VIDEO_FAILED_CALLBACK = 74;

    //回调
    public static final int CHANNEL_DO_PAY_SUCCESS_CALLBACK = 54;
    public static final int CHANNEL_DO_PAY_FAILED_CALLBACK = 55;

    public static final int CHANNEL_DO_PAY_SUPERVALU_SUCCESS_CALLBACK = 75;//超值礼包购买成功
    public static final int CHANNEL_DO_PAY_SUPERVALU_FAILED_CALLBACK = 76;//超值礼包购买失败

    public static final int CHANNEL_DO_PAY_LIMIT_DISCOUNT_SUCCESS_CALLBACK = 77;//限时折扣活动
    public static final int CHANNEL_DO_PAY_LIMIT_DISCOUNT_FAILED_CALLBACK = 78;

    public static final int CHANNEL_DO_PAY_ACT2021SP_KEY_SUCCESS_CALLBACK = 79;//2021年春节钥匙活动
    public static final int CHANNEL_DO_PAY_ACT2021SP_KEY_FAILED_CALLBACK = 80;

    public static final int CHANNEL_DO_PAY_SPECIAL_DICE_KEY_SUCCESS_CALLBACK = 81;//限定骰子活动
    public static final int CHANNEL_DO_PAY_SPECIAL_DICE_KEY_FAILED_CALLBACK = 82;

    public static final int CHANNEL_DO_PAY_ACT_WATERMELON_SUCCESS_CALLBACK = 83;//西瓜活动
    public static final int CHANNEL_DO_PAY_ACT_WATERMELON_FAILED_CALLBACK = 84;

    public static final int CHANNEL_DO_PAY_ACT_10TH_GIFT_SUCCESS_CALLBACK = 87;//十周年阶梯礼包活动成功
    public static final int CHANNEL_DO_PAY_ACT_10TH_GIFT_FAILED_CALLBACK = 88;//十周年阶梯礼包活动失败

    public static final int CHANNEL_DO_PAY_ACT_10TH_SUCCESS_CALLBACK = 89;//十周年许愿活动成功
    public static final int CHANNEL_DO_PAY_ACT_10TH_FAILED_CALLBACK = 90;//十周年许愿活动失败

    public static final int CHANNEL_DO_PAY_ACT_CYBERTU_GIFT_SUCCESS_CALLBACK = 91;//无限兔关卡活动成功
    public static final int CHANNEL_DO_PAY_ACT_CYBERTU_GIFT_FAILED_CALLBACK = 92;//无限兔关卡活动失败

    public static final int CHANNEL_DO_PAY_ACT_CNHK_TOKEN_SUCCESS_CALLBACK = 93;//CnHkSp通行证兔关卡活动成功
    public static final int CHANNEL_DO_PAY_ACT_CNHK_TOKEN_FAILED_CALLBACK = 94;//CnHkSp通行证兔关卡活动失败

    public static final int CHANNEL_DO_PAY_ACT_CNHK_DOUBLE_SUCCESS_CALLBACK = 95;//cocostu限时双倍购买玫瑰礼包成功
    public static final int CHANNEL_DO_PAY_ACT_CNHK_DOUBLE_FAILED_CALLBACK = 96;//cocostu限时双倍限时活动失败

    public static final int CHANNEL_DO_PAY_ACT_MEGABO_SUCCESS_CALLBACK = 97;//cocostu限时双倍购买双倍礼包成功
    public static final int CHANNEL_DO_PAY_ACT_MEGABO_FAILED_CALLBACK = 98;//cocostu限时双倍购买双倍礼包失败

    public static final int CHANNEL_DO_PAY_ACT_SUMMMERVIP_SUCCESS_CALLBACK = 99;//cocostu夏日vip购买成功
    public static final int CHANNEL_DO_PAY_ACT_SUMMMERVIP_FAILED_CALLBACK = 100;//cocostu夏日vip购买失败

    public static final int CHANNEL_DO_PAY_ACT_SUM_MAXLEVE_SUCCESS_CALLBACK = 101;//限时兔关卡活动 购买成功
    public static final int CHANNEL_DO_PAY_ACT_SUM_MAXLEVE_FAILED_CALLBACK = 102;//限时兔关卡活动 失败

    public static final int CHANNEL_DO_PAY_ACT_GIFT_BUY_SUCCESS_CALLBACK = 103;//直售礼包活动成功
    public static final int CHANNEL_DO_PAY_ACT_GIFT_BUY_FAILED_CALLBACK = 104;//直售礼包活动失败

    public static final int CHANNEL_DO_PAY_ACT_HALLOWEEN_SUCCESS_CALLBACK = 105;//万圣节活动成功
    public static final int CHANNEL_DO_PAY_ACT_HALLOWEEN_FAILED_CALLBACK = 106;//万圣节活动失败

    public static final int CHANNEL_DO_PAY_VAMPIREGIFT_SUCCESS_CALLBACK = 107;//吸血鬼礼包活动成功
    public static final int CHANNEL_DO_PAY_VAMPIREGIFT_FAILED_CALLBACK = 108;//吸血鬼礼包活动失败

    public static final int CHANNEL_DO_PAY_ACT_DRAGON_SUCCESS_CALLBACK = 109;//龙活动成功
    public static final int CHANNEL_DO_PAY_ACT_DRAGON_FAILED_CALLBACK = 120;//龙活动失败

    public static final int CHANNEL_DO_PAY_ACT_JUMP_SUCCESS_CALLBACK = 121;//跳点活动成功
    public static final int CHANNEL_DO_PAY_ACT_JUMP_FAILED_CALLBACK = 122;//跳点活动失败
    /**
     * From 123 onward most events declare only a success code, so a failure for them has no code
     * of its own here.
     */
    public static final int CHANNEL_DO_PAY_ACT_JUMP_VIP_SUCCESS_CALLBACK = 123;//跳点VIP活动成功

    public static final int CHANNEL_DO_DUANWU_SUCCESS_CALLBACK = 124;//端午节活动成功
    public static final int CHANNEL_DO_QIXI_SUCCESS_CALLBACK = 125;//七夕活动成功
    public static final int CHANNEL_DO_XIAOFAN_SUCCESS_CALLBACK = 126;//萧凡活动成功
    public static final int CHANNEL_DO_SNAKEBO_SUCCESS_CALLBACK = 127;//叶枭蛇波成功
    public static final int CHANNEL_DO_ACT_QA_TICKET_SUCCESS_CALLBACK = 128;//问答活动门票成功
    public static final int CHANNEL_DO_ACT_QA_PROP_SUCCESS_CALLBACK = 129;//问答道具成功
    public static final int CHANNEL_DO_ACT_PERSIMMON_SUCCESS_CALLBACK = 130;//陆吾- 柿子活动成功

    public static final int CHANNEL_DO_PAY_GROUP_BATTLE_VIP_SUCCESS_CALLBACK = 131;//组队闯关活动vip成功
    public static final int CHANNEL_DO_PAY_GROUP_BATTLE_TICKET_SUCCESS_CALLBACK = 132;//组队闯关活动门票成功

    public static final int CHANNEL_DO_ACT_LEAFDRAGON_SUCCESS_CALLBACK = 133;//风神 - 叶龙活动成功
    public static final int CHANNEL_DO_ACT_LITTLESNOWBALL_SUCCESS_CALLBACK = 134;//米赫尔 - 小雪球活动成功

    public static final int CHANNEL_DO_ACT_BRANCH_DDL_SUCCESS_CALLBACK = 135;//伞木 - 多多螺活动成功
    public static final int CHANNEL_DO_ACT_MOONFEST_GIFT_SUCCESS_CALLBACK = 136;//月妖 - 中秋活动成功
    public static final int CHANNEL_DO_ACT_FIRELION_SUCCESS_CALLBACK = 137;//燃祭狮伦 - 新人限定活动成功
    public static final int CHANNEL_DO_ACT_FLORIST_GIFT_SUCCESS_CALLBACK = 138;//花匠  - 限定礼包活动成功

    public static final int CHANNEL_DO_BUY_PASSPORT_TICKET_SUCCESS_CALLBACK = 139;//通行证 - 门票活动成功

    public static final int CHANNEL_DO_ACT_FEIFEI_SUCCESS_CALLBACK = 140;//飞飞活动成功

    //非骰子产景视频广告
    public static final int CHANNEL_PLAY_AD_VIDEO = 63;    //加载非骰子场景视频

    /**
     * Codes 63 to 65 cover the video outside the dice scene: 63 requests it, and 64 or 65 reports
     * how it ended. Together with 62, 66 to 69 and 70 to 74, every value from 51 to 74 is now
     * taken.
     */
    public static final int CHANNEL_PLAY_VIDEO_SUCCESS_CALLBACK = 64;//非骰子场景视频展示成功 回调
    public static final int CHANNEL_PLAY_VIDEO_FAILED_CALLBACK = 65;//非骰子场景视频展示失败 回调
    //筑梦头条广告
    public static final int CHANNEL_PLAY_TOUTIAO_VIDEO_SUCCESS_CALLBACK = 66;//头条广告播放成功
    public static final int CHANNEL_PLAY_TOUTIAO_VIDEO_FAILED_CALLBACK = 67;//头条广告播放失败
    //悠游盟广告
    public static final int CHANNEL_PLAY_YUYOUMOB_VIDEO_SUCCESS_CALLBACK = 68;//悠游盟播放成功
    public static final int CHANNEL_PLAY_YUYOUMOB_VIDEO_FAILED_CALLBACK = 69;//悠游盟播放失败

    /**
     * The ad lifecycle events use 1 to 3 and overlap both ad positions 1 to 3 and the request code
     * 1. They can only be told apart by the channel that carries them.
     */
    public static final int CHANNEL_AD_TORSAVIK_EVENT_START = 1;//广告开始
    public static final int CHANNEL_AD_TORSAVIK_EVENT_FINISH = 2;//广告完成
    public static final int CHANNEL_AD_TORSAVIK_EVENT_FAILED = 3;//广告失败

    //不可随意改变 游戏设置使用
    public static final int GO_SETTING_REQUEST_ANDROID_PERMISSION = 62;
}
