/*
 * Holds the user centre data that Gson reads from the getUserCenterInfo answer: WeChat binding,
 * real-name status, phone, several page and image URLs, a game circle entry, an article list and a
 * tab list. The three nested classes are the element types of those parts; because they are
 * static, Gson can build them without an enclosing instance.
 */
package com.dalrevex.bean;

import java.util.List;

/**
 * What the user centre shows for the logged-in user, from the server.
 */
public class UserCenterInfo {
    private boolean weChatBind;
    // 0 未实名, 1 已实名, 2 审核中, 3 需重新认证
    private int authStatus;
    private String phone;
    private String vipUrl;
    private String gameGuideUrl;
    private String customerUrl;
    private String qqGroupPic;
    private String officialAccountPic;
    private GameArticles gameCircle;
    /**
     * The lists have no initial value, so they stay null when the server leaves them out, unlike
     * UnionUser's bindList, which starts empty.
     */
    private List<Articles> articlesList;
    private List<Tab> tabList;

    public boolean isWeChatBind() {
        return weChatBind;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public String getGameGuideUrl() {
        return gameGuideUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getQqGroupPic() {
        return qqGroupPic;
    }

    public String getOfficialAccountPic() {
        return officialAccountPic;
    }

    public GameArticles getGameCircle() {
        return gameCircle;
    }

    public List<Articles> getArticlesList() {
        return articlesList;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    /**
     * 游戏圈
     */
    public static class GameArticles {
        private String icon;
        private String gameCode;
        private String slogan;
        private String sectionUrl;

        public String getIcon() {
            return icon;
        }

        public String getGameCode() {
            return gameCode;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getSectionUrl() {
            return sectionUrl;
        }
    }

    /**
     * 文章
     */
    public static class Articles {
        private String cover;
        private String title;
        private String url;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 用户中心标签：binding, game_guide, qq_group, vip, official_account, customer, setting, switch_account
     */
    public static class Tab {
        private String icon;
        private String text;
        /**
         * Holds one of the tab keys listed above exactly as received; nothing here checks it, and
         * icon and text are display data only.
         */
        private String code;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getCode() {
            return code;
        }
    }
}
