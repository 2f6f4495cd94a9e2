/*
 * Stand-in for the iPayNow payment plugin's com.ipaynow.plugin.manager.route.impl.ReceivePayResult (outside
 * code: the billing plugin): the receiver of a payment's result.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
