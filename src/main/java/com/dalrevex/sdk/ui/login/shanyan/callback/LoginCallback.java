/*
 * Receives the outcome of openLoginAuth: a user on success, a failure code with message, or an
 * exception.
 */
package com.dalrevex.sdk.ui.login.shanyan.callback;

import com.dalrevex.bean.UnionUser;

public interface LoginCallback {
    void onLoginSuccess(String result, UnionUser user);

    void onLoginFailure(int code, String error);

    void onLoginError(Exception e);
}
