/*
 * Static helpers shared by the user center screens. They pick the orientation-specific layout name
 * and transition animations, and open a web page with SDK query parameters appended. They also map
 * button keys to analytics event names, log the stay time, and flatten UserCenterInfo into a list
 * of ArticlesInfo rows. The class keeps no state, so callers pass a context or activity on every
 * call.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.event.LogManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.bean.ArticlesInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterHelper {

    public static String getLayoutRes(Context context) {
        // Returns a layout name, not a resource id. The landscape or portrait name is chosen by
        // the current screen orientation.
        return Utils.isScreenLandscape(context) ? "union_view_usercenter_landscape" : "union_view_usercenter_portrait";
    }

    public static void startCustomWebViewFgt(Activity activity, String url, String token) {
        String appId = MetaData.getInstance(activity).getValue("UNION_APP_ID");
        // appId falls back to the package name when the UNION_APP_ID metadata is empty. The token
        // and both ids are concatenated as given, with no URL encoding.
        String queryParams = "open_source=sdk&deviceType=android&token=" + token + "&appId=" + (TextUtils.isEmpty(appId) ? activity.getPackageName() : appId) + "&gameId=" + MetaData.getInstance(activity).getValue("UNION_GAME_ID");
        // Uses & when the URL already has a query string, otherwise ?. For example, page?x=1
        // becomes page?x=1&open_source=sdk&..., and page becomes page?open_source=sdk&....
        if (url.contains("?")) {
            url = url + "&" + queryParams;
        } else {
            url = url + "?" + queryParams;
        }
        ((BaseUserCenterActivity) activity).startFragment("CustomWebViewFgt", url, false);
    }

    /**
     * 上报日志
     */
    public static void reportSdkLog(Context context, String type) {
        String eventType = "";
        // Each known button key maps to one event name. An unknown key matches no case and leaves
        // eventType empty.
        switch (type) {
            case "article":
                eventType = "click_floating_window_article";// 资讯
                break;
            case "switch_account":
                eventType = "click_switch_account_btn";// 切换账号
                break;
            case "vip":
                eventType = "click_vip_btn";// VIP认证
                break;
            case "binding":
                eventType = "click_bind_phone_btn";// 绑定中心
                break;
            case "qq_group":
                eventType = "click_qq_group_btn";// QQ群
                break;
            case "official_account":
                eventType = "click_wx_public_btn";// 微信公众号
                break;
            case "customer":
                eventType = "click_cs_btn";// 客服
                break;
            case "game_circle":
                eventType = "click_game_circle";// 游戏圈
                break;
            case "game_guide":
                eventType = "click_game_guide_btn";// 游戏攻略
                break;
            case "setting":
                eventType = "click_settings_btn";// 设置
                break;
        }
        // An empty event name means the key was unknown, so nothing is logged.
        if (!TextUtils.isEmpty(eventType)) {
            LogManager.getInstance().sdkLog(context, eventType);
        }
    }

    /**
     * 设置当前 Activity 的切换动画
     */
    public static void startActivityAnim(Activity activity) {
        // Picks the in and out animation pair by orientation. It has an effect only when called
        // right after starting or finishing an activity.
        if (Utils.isScreenLandscape(activity)) {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_landscape"), Resource.getAnim(activity, "tran_out_landscape"));
        } else {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_portrait"), Resource.getAnim(activity, "tran_out_portrait"));
        }
    }

    /**
     * 上报日志
     */
    public static void onDestroy(long startTime) {
        // 关闭用户中心上报停留时长日志
        HashMap<String, String> map = new HashMap<>();
        // Elapsed milliseconds since startTime, rounded half up to whole seconds. For
        // example 2500 ms gives 2.5, which rounds to 3.
        map.put("stay_time", String.valueOf(new BigDecimal(System.currentTimeMillis() - startTime).divide(new BigDecimal(1000)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()));
        // Logs against the shared UnionApi.mActivity, since this method receives no context of its
        // own.
        LogManager.getInstance().sdkLog(UnionApi.mActivity, "user_center_stay_time", map);
    }

    /**
     * 拼装资讯数据
     */
    public static List<ArticlesInfo> getArticlesInfoList(UserCenterInfo userCenterInfo) {
        // The result may be empty. userCenterInfo itself must be non-null, because it is
        // dereferenced right away.
        List<ArticlesInfo> list = new ArrayList<>();
        UserCenterInfo.GameArticles gameCircle = userCenterInfo.getGameCircle();
        // The game circle entry is added only when its icon is non-empty, and it always comes
        // first, with code game_circle.
        if (gameCircle != null && !TextUtils.isEmpty(gameCircle.getIcon())) {
            ArticlesInfo articlesInfo = new ArticlesInfo();
            articlesInfo.setIcon(gameCircle.getIcon());
            // The game code becomes the title and the slogan becomes the content. Articles below
            // set no content.
            articlesInfo.setTitle(gameCircle.getGameCode());
            articlesInfo.setContent(gameCircle.getSlogan());
            articlesInfo.setUrl(gameCircle.getSectionUrl());
            articlesInfo.setCode("game_circle");
            list.add(articlesInfo);
        }
        // Each article is added in list order with code article, after any game circle entry. A
        // null or empty list adds nothing.
        if (userCenterInfo.getArticlesList() != null && userCenterInfo.getArticlesList().size() > 0) {
            for (int i = 0; i < userCenterInfo.getArticlesList().size(); i++) {
                UserCenterInfo.Articles articles = userCenterInfo.getArticlesList().get(i);
                ArticlesInfo articlesInfo = new ArticlesInfo();
                articlesInfo.setIcon(articles.getCover());
                articlesInfo.setTitle(articles.getTitle());
                articlesInfo.setUrl(articles.getUrl());
                articlesInfo.setCode("article");
                list.add(articlesInfo);
            }
        }
        return list;
    }
}
