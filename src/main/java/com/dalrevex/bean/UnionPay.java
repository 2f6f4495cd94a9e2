/*
 * Holds a game's payment request: SKU, price, currency, server, role, the game's own order id and
 * an extra string, all as mutable text. UnionHttpApi.createOrder takes these same values as
 * separate arguments and sends them under snake_case keys such as sku_id and cp_order_id, along
 * with a pay way and custom data that this type does not carry.
 */
package com.dalrevex.bean;

/**
 * The order a game asks to pay for.
 */
public class UnionPay {
    private String skuId;
    /**
     * Kept as a string so the price passes through unparsed; a null given to createOrder becomes a
     * JSON null entry.
     */
    private String amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
