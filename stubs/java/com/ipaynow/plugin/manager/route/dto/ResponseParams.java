/*
 * Stand-in for the iPayNow payment plugin's com.ipaynow.plugin.manager.route.dto.ResponseParams (outside
 * code: the billing plugin): the result of one payment, the fields UnionIPayNow reads.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    /** "00" paid, "01" failed, "02" cancelled, "03" unknown. */
    public String respCode;
    public String errorCode;
    public String respMsg;
}
