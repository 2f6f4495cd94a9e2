/*
 * A mutable holder for one list entry: four text fields (icon, title, content, url), a string
 * code, and a selected flag. Each has a plain getter and setter, and no value is checked or
 * changed on the way in.
 */
package com.dalrevex.sdk.bean;

/**
 * 用户中心资讯列表的一项（游戏圈 game_circle 或文章 article）
 */
public class ArticlesInfo {
    private String icon;
    private String title;
    private String content;
    private String url;
    private String code;
    /**
     * Starts as false and changes only through setSelected; nothing here ties it to the other
     * fields.
     */
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
