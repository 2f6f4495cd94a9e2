/*
 * Callbacks the game receives for login, user info updates, account switches, logout and game
 * exit.
 */
package com.dalrevex.open.interfaces;

import com.dalrevex.bean.UnionUser;

/**
 * 游戏注册的监听，通过 DispatcherManager.getUnionListener() 读取
 */
public interface UnionListener {
    void loginEvent(UnionUser unionUser);

    void updateUserInfo(UnionUser unionUser);

    void changeAccountEvent(UnionUser unionUser);

    void logout();

    void exitGame();
}
