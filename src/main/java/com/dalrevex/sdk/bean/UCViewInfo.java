/*
 * Immutable entry with two constructors. The int one leaves code null, and the String one leaves
 * type at 0, so a reader must know which constructor built an instance before relying on getType
 * or getCode.
 */
package com.dalrevex.sdk.bean;

/**
 * 用户中心的一项：设置列表项（int 类型 150-155）或标签页（String 类型码，如 binding、vip）
 */
public class UCViewInfo {
    private String icon;
    private String text;
    private int type;
    private String code;

    public UCViewInfo(String icon, String text, int type) {
        this.icon = icon;
        this.text = text;
        this.type = type;
    }

    public UCViewInfo(String icon, String text, String code) {
        this.icon = icon;
        this.text = text;
        this.code = code;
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

    public String getCode() {
        return code;
    }
}
