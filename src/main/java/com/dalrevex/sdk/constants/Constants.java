/*
 * Holds the SDK's shared int and String codes, grouped into nested annotation types that serve
 * both as namespaces and, through IntDef and StringDef, as lint markers for parameters and return
 * values. Every annotation uses SOURCE retention, so the markers are dropped at compile time,
 * callers see only plain int and String values, and nothing at runtime rejects a value from
 * outside a group. FileDownloaderTaskManager uses the DownloadState group as the state codes it
 * passes to DownloadCallback.onFailure.
 */
package com.dalrevex.sdk.constants;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface fields are implicitly public, static and final, and the nested annotation types are
 * implicitly static, so constants are read as Constants.PayType.NATIVE without any instance.
 */
public interface Constants {
    /**
     * 充值状态
     */
    @IntDef({
            // The list names all eight codes below, so lint flags any other literal used where
            // this annotation marks a value.
            CreateOrderResultType.N_REAL_NAME,
            CreateOrderResultType.UNDERAGE_CANNOT_RECHARGE,
            CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER,
            CreateOrderResultType.RECHARGE_OVER,
            CreateOrderResultType.RECHARGE_OVER_BY_PLATFORM
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface CreateOrderResultType {
        // These six codes run consecutively from 2000 to 2005, and AddictionType continues at
        // 2006, so the two groups never share a value.
        int N_REAL_NAME = 2000;
        int UNDERAGE_CANNOT_RECHARGE = 2001;
        int UNDERAGE_16_RECHARGE_OVER = 2002;
        int UNDERAGE_16_MON_RECHARGE_OVER = 2003;
        int UNDERAGE_18_RECHARGE_OVER = 2004;
        int UNDERAGE_18_MON_RECHARGE_OVER = 2005;
        // These two codes lie outside the 2000 series, so a range test such as 2000 to 2005 would
        // not include them.
        int RECHARGE_OVER = 100016;
        int RECHARGE_OVER_BY_PLATFORM = 100018;
    }

    /**
     * 防沉迷状态
     */
    @IntDef({
            // The list holds all nine codes from 2006 to 2014; its order differs from the
            // declarations, which IntDef ignores.
            AddictionType.N_RN_OT,
            AddictionType.N_RN_N_OT,
            AddictionType.RN_UNDERAGE_PLAY_TIME_OVER,
            AddictionType.RN_UNDERAGE_N_OT,
            AddictionType.RN_UNDERAGE_NOT_PLAY_TIME,
            AddictionType.N_RN_N_OT_ALERT,
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16,
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18,
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AddictionType {
        /**
         * 未实名，无其实登录限制（游戏禁止登陆）
         */
        int N_RN_OT = 2006;
        /**
         * 未实名，不在登陆时间内（游戏禁止登陆）
         */
        int N_RN_N_OT = 2007;
        /**
         * 游玩时长达到上限（游戏禁止登陆）
         */
        int RN_UNDERAGE_PLAY_TIME_OVER = 2008;
        /**
         * 未成年且没有游玩时间 （防沉迷外不弹提示）
         */
        int RN_UNDERAGE_N_OT = 2009;
        /**
         * 未到达游玩时间   (在区间外，离结束需提示)
         */
        int RN_UNDERAGE_NOT_PLAY_TIME = 2010;
        /**
         * 未成年且没有游玩时间 （防沉迷外需弹提示）
         */
        int N_RN_N_OT_ALERT = 2011;
        /**
         * 非成人，未实名且8岁以下
         */
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8 = 2012;
        /**
         * 不提供服务的时间段   适用游戏：8-16岁
         */
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16 = 2013;
        /**
         * 不提供服务的时间段   适用游戏：16-18岁
         */
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18 = 2014;
    }

    /**
     * 支付结果
     */
    @IntDef({
            PayResultType.PAY_SUCCESS,
            PayResultType.PAY_FAILURE,
            PayResultType.PAY_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PayResultType {
        int PAY_SUCCESS = 0;
        int PAY_FAILURE = 1;
        int PAY_ERROR = 2;
    }

    /**
     * 支付通道
     */
    @StringDef({
            // Strings are compared case-sensitively, so PayType.NOWCODE ("nowcode") differs from
            // PayWay.NOWCODE ("NowCode") and PayType.IPAYNOW ("ipaynow") differs from
            // PayWay.IPAYNOW ("Now"); CMB is the one name whose string is the same in both groups.
            PayType.NOWCODE,
            PayType.IPAYNOW,
            PayType.NATIVE,
            PayType.CMB,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PayType {
        String NOWCODE = "nowcode";
        String IPAYNOW = "ipaynow";
        String NATIVE = "native";
        String CMB = "cmb";
    }

    /**
     * 具体支付方式
     */
    @StringDef({
            PayWay.NOWCODE,
            PayWay.ALIPAY,
            PayWay.WECHAT,
            PayWay.IPAYNOW,
            PayWay.CMB,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PayWay {
        String NOWCODE = "NowCode";
        String ALIPAY = "Alipay";
        String WECHAT = "Wechat";
        String IPAYNOW = "Now";
        String CMB = "cmb";
    }

    /********************************* 结构化登录 ←开始→ **********************************/

    /**
     * Tab页项类型
     */
    @StringDef({
            // The StringDef lists just the seven tab item strings; the other strings and ints
            // declared inside ConstantType use it only as a namespace and are not checked by it.
            ConstantType.TAB_ITEM_TYPE_BINDED_PHONE,
            ConstantType.TAB_ITEM_TYPE_RAIDERS,
            ConstantType.TAB_ITEM_TYPE_QQ,
            ConstantType.TAB_ITEM_TYPE_VIP,
            ConstantType.TAB_ITEM_TYPE_WECHAT_PUBLIC,
            ConstantType.TAB_ITEM_TYPE_CUSTOMER_SERVICE,
            ConstantType.TAB_ITEM_TYPE_SETTINGS,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ConstantType {
        /* Tab页项类型★数据结构中的参数 */
        String TAB_ITEM_TYPE_BINDED_PHONE = "binding";//已绑定手机
        String TAB_ITEM_TYPE_RAIDERS = "game_guide";//游戏攻略
        String TAB_ITEM_TYPE_QQ = "qq_group";//QQ群
        String TAB_ITEM_TYPE_VIP = "vip";//尊贵VIP
        String TAB_ITEM_TYPE_WECHAT_PUBLIC = "official_account";//官方微信
        String TAB_ITEM_TYPE_CUSTOMER_SERVICE = "customer";//客服中心
        String TAB_ITEM_TYPE_SETTINGS = "setting";//设置中心

        /* Fragmen的堆栈类型 */
        String UI_STACK_NAME = "FragmentStack";

        /* UI模式 */
        String UI_MODE = "UiMode";

        /* 设置栏中的项 */
        int SETTINGS_ITEM_TYPE_MODIFY_PWD = 0x00000096;
        // Together with MODIFY_PWD above, the settings items take the consecutive values 0x96 to
        // 0x9b (150 to 155), and the cancellation tips continue at 0x9c and 0x9d, so none of these
        // ints collide.
        int SETTINGS_ITEM_TYPE_BIND_WECHAT = 0x00000097;
        int SETTINGS_ITEM_TYPE_REAL_NAME = 0x00000098;
        int SETTINGS_ITEM_TYPE_SERVICE_AGREEMENT = 0x00000099;
        int SETTINGS_ITEM_TYPE_PRIVACY_AGREEMENT = 0x0000009a;
        int SETTINGS_ITEM_TYPE_ACCOUNT_CANCELLATION = 0x0000009b;

        /* 账号注销的类型的提示*/
        int ACCOUNT_CANCELLATION_TYPE_ABNORMAL_TIP = 0X0000009c;
        int ACCOUNT_CANCELLATION_TYPE_CERTIFIED_TIP = 0X0000009d;

        /* 用户中心的信息 */
        String USER_CENTER_INFO = "UserCenterInfo";

        /* 认证的类型 */
        int CERTIFIED_TYPE_PHONE = 0x0000009e;
        // The certification types continue the same sequence from 0x9e to 0xa2, keeping every int
        // from the settings items through certification distinct.
        int CERTIFIED_TYPE_PWD_COMMON = 0x0000009f;
        int CERTIFIED_TYPE_PWD_GOAT = 0x000000a0;
        int CERTIFIED_TYPE_WX = 0x000000a1;
        int CERTIFIED_TYPE_TAPTAP = 0x000000a2;

        /* 更新类型 */
        String UNION_UPDATE = "UnionUpdate";

        /* 用户角色 */
        String UNION_ROLE = "UnionRole";

        // None of these strings equals a tab item string or another string in this namespace, so
        // each item type string maps to exactly one constant.
        String OTHER_ITEM_TYPE_ARTICLE = "article";//文章
        String OTHER_ITEM_TYPE_SWITCH_ACCOUNT = "switch_account";//切换账号
        String OTHER_ITEM_TYPE_GAME_CIRCLE = "game_circle";//游戏圈

        /* 用户-登录类型列表项类型 */
        int LOGIN_TYPE_ITEM_PHONE_SHANYAN = 0x000000c8;//一键登录
        // Login item types start a separate block at 0xc8 (200) and run to 0xce (206), apart from
        // the 0x96 to 0xa2 values above.
        int LOGIN_TYPE_ITEM_PHONE = 0x000000c9;//手机登录
        int LOGIN_TYPE_ITEM_WECHAT = 0x000000ca;//微信登录
        int LOGIN_TYPE_ITEM_ACCOUNT = 0x000000cb;//账号登录
        int LOGIN_TYPE_ITEM_TAPTAP = 0x000000cc;//tap登录
        int LOGIN_TYPE_ITEM_FAST_REGISTER = 0x000000cd;//快速注册
        int LOGIN_TYPE_ITEM_VISITOR_LOGIN = 0x000000ce;//游客登录
    }

    /********************************* 结构化登录 ←结束→ **********************************/

    /********************************* 统一更新 ←开始→ **********************************/

    /**
     * 下载状态
     */
    @IntDef({
            // FileDownloaderTaskManager sends ERROR (-1) from its error callback, PAUSED (-2) from
            // paused and WARN (-3) from warn.
            DownloadState.DOWNLOAD_STATE_ERROR,
            DownloadState.DOWNLOAD_STATE_PAUSED,
            DownloadState.DOWNLOAD_STATE_WARN,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadState {
        //Error
        int DOWNLOAD_STATE_ERROR = -1;
        //暂停
        int DOWNLOAD_STATE_PAUSED = -2;
        //警告
        int DOWNLOAD_STATE_WARN = -3;
    }
    /********************************* 统一更新 ←结束→ **********************************/
}
