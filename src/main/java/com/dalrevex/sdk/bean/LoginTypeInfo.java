/*
 * Describes one login option. Icon, text and type are fixed by the constructor, so only the
 * selected flag can change after creation.
 */
package com.dalrevex.sdk.bean;

/**
 * 登录页的一种登录方式：图标（drawable 名）、文字、类型（Constants.ConstantType.LOGIN_TYPE_ITEM_*）及选中状态
 */
public class LoginTypeInfo {
    private String icon;
    private String text;
    private int type;
    /**
     * Starts false; LoginFgt sets it true for the chosen entry and false for all the others.
     */
    private boolean selected;

    public LoginTypeInfo(String icon, String text, int type) {
        this.icon = icon;
        this.text = text;
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
