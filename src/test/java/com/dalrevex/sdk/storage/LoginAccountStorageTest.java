/*
 * Checks LoginAccountStorage's saved accounts under one cache type. It covers the cap of ten,
 * newest-first order, moving a re-added user to the front with its new password, deleting one, and
 * keeping other cache types separate.
 */
package com.dalrevex.sdk.storage;

import com.dalrevex.sdk.bean.LoginAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountStorageTest {

    private static LoginAccount account(String name, String pwd) {
        LoginAccount account = new LoginAccount();
        account.setUsername(name);
        account.setPwd(pwd);
        account.setLoginCacheType(203);
        return account;
    }

    @Test
    public void keepsTheTenLatestAccountsNewestFirstAndDeletesOne() {
        LoginAccountStorage storage = LoginAccountStorage.getInstance(RuntimeEnvironment.getApplication());
        // Eleven adds leave user11 down to user2; user1, the oldest, is dropped.
        for (int i = 1; i <= 11; i++) {
            storage.add(account("user" + i, "pw" + i), 203);
        }
        // logging in again moves the account to the front with its new password
        storage.add(account("user5", "new5"), 203);
        List<LoginAccount> list = storage.getLocalData(203);
        assertEquals(10, list.size());
        assertEquals("user5", list.get(0).getUsername());
        assertEquals("new5", list.get(0).getPwd());
        assertEquals("user11", list.get(1).getUsername());
        assertEquals("user2", list.get(9).getUsername());

        // Deleting the front entry leaves user11 first, with its original password.
        storage.del(list.get(0), 203);
        list = storage.getLocalData(203);
        assertEquals(9, list.size());
        assertEquals("user11", list.get(0).getUsername());
        assertEquals("pw11", list.get(0).getPwd());
        // Accounts saved under 203 are not returned for 201.
        assertTrue(storage.getLocalData(201).isEmpty());
    }
}
