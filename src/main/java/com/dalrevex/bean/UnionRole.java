/*
 * Describes a game role: its server, level, VIP level, balance, party, gender, creation time and
 * the kind of report. Several fields have setters only, yet UnionHttpApi.reportRole still sends
 * them, because Gson's toJsonTree reads fields directly and names the JSON keys after the Java
 * fields, such as unionRoleId, nested under "role".
 */
package com.dalrevex.bean;

import java.io.Serializable;

/**
 * The game role a game reports (passed as an Intent extra, so Serializable).
 */
public class UnionRole implements Serializable {
    private String unionRoleId;
    private String unionRoleName;
    private String unionServerId;
    private String unionServerName;
    /**
     * Int and long fields default to 0, so a role reported without setting them sends 0, while
     * unset strings are left out of Gson's JSON entirely.
     */
    private int unionRoleLevel;
    private String unionExt;
    private String unionBalance;
    private int unionVipLevel;
    private String unionPartyId;
    private String unionPartyName;
    private int unionGender;
    private long unionCreateTime;
    // 10003 创建角色, 10002 进入服务器, 10004 等级变化
    private int unionEnterType;

    public String getUnionRoleId() {
        return unionRoleId;
    }

    public void setUnionRoleId(String unionRoleId) {
        this.unionRoleId = unionRoleId;
    }

    public String getUnionRoleName() {
        return unionRoleName;
    }

    public void setUnionRoleName(String unionRoleName) {
        this.unionRoleName = unionRoleName;
    }

    public String getUnionServerId() {
        return unionServerId;
    }

    public void setUnionServerId(String unionServerId) {
        this.unionServerId = unionServerId;
    }

    public void setUnionServerName(String unionServerName) {
        this.unionServerName = unionServerName;
    }

    public void setUnionRoleLevel(int unionRoleLevel) {
        this.unionRoleLevel = unionRoleLevel;
    }

    public String getUnionExt() {
        return unionExt;
    }

    public void setUnionExt(String unionExt) {
        this.unionExt = unionExt;
    }

    public void setUnionBalance(String unionBalance) {
        this.unionBalance = unionBalance;
    }

    public void setUnionVipLevel(int unionVipLevel) {
        this.unionVipLevel = unionVipLevel;
    }

    public void setUnionPartyId(String unionPartyId) {
        this.unionPartyId = unionPartyId;
    }

    public void setUnionPartyName(String unionPartyName) {
        this.unionPartyName = unionPartyName;
    }

    public void setUnionGender(int unionGender) {
        this.unionGender = unionGender;
    }

    public void setUnionCreateTime(long unionCreateTime) {
        this.unionCreateTime = unionCreateTime;
    }

    public void setUnionEnterType(int unionEnterType) {
        this.unionEnterType = unionEnterType;
    }
}
