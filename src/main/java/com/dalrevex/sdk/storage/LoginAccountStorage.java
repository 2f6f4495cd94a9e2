/*
 * Keeps two most-recent-first lists of login entries, one for accounts and one for phone numbers,
 * each stored as a JSON string in the file cache returned by Cache. add and del both go through
 * change, which reads the stored list, drops any entry with the same username and, when adding,
 * puts the new entry at the front. It then trims the list to ten entries and writes it back.
 * Account passwords are Base64-encoded on write and decoded again only by getLocalData.
 */
package com.dalrevex.sdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.base.cache.Cache;
import com.dalrevex.base.cache.SharePreferenceOperator;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存账号信息
 */
public class LoginAccountStorage {
    /**
     * Maximum number of entries kept per list; adding an eleventh entry drops the oldest one at
     * the end.
     */
    private final int cacheSize = 10;
    /**
     * Lazy double-checked singleton. The fields are filled on a local object before it is
     * published to this volatile field, so other threads never see a half-built instance.
     */
    private static volatile LoginAccountStorage INSTANCE;
    private SharePreferenceOperator sharePreferenceOperator;
    private Gson gson;
    private static final String KEY_ACCOUNT = "LOGIN_ACCOUNT_CACHE";
    private static final String KEY_PHONE = "LOGIN_PHONE_CACHE";
    private LoginAccountStorage(){
    }

    public static LoginAccountStorage getInstance(Context context){
        if(INSTANCE == null){
            synchronized (LoginAccountStorage.class){
                if(INSTANCE == null){
                    LoginAccountStorage storage = new LoginAccountStorage();
                    // The context is used only on the first call; later calls return the existing
                    // instance whatever context they pass.
                    storage.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    storage.gson = new Gson();
                    INSTANCE = storage;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取本地数据
     * @param type
     * @return
     */
    public List<LoginAccount> getLocalData(int type){
        // Returns null when the account list is empty or the type is unknown, whereas a phone
        // lookup returns the stored list, which may be empty.
        switch (type){
            case Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT:{//账号
                List<LoginAccount> accountList = getEncodeLocalData(KEY_ACCOUNT);
                if(accountList!=null && accountList.size()>0){
                    for(int i=0;i<accountList.size();i++){
                        LoginAccount item = accountList.get(i);
                        // Decodes passwords in place on the freshly parsed list, so callers get
                        // plain text while the cache keeps the encoded form.
                        item.setPwd(Utils.base64Decode(item.getPwd()));
                        accountList.set(i,item);
                    }
                    return accountList;
                }
                break;
            }
            case Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE:{//手机号
               return getEncodeLocalData(KEY_PHONE);
            }
        }
        return null;
    }

    /**
     * 插入账号
     * @param loginAccount
     * @param type
     */
    public void add(LoginAccount loginAccount , int type){
        change(loginAccount,true,type);
    }

    /**
     * 删除账号
     * @param loginAccount
     * @param type
     */
    public void del(LoginAccount loginAccount , int type){
        change(loginAccount,false,type);
    }

    /**
     * 账号处理
     * @param loginAccount
     * @param isAdd
     * @param type
     */
    private void change(LoginAccount loginAccount,boolean isAdd,int type){

        String key = "";
        switch (type){
            case Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT:
                key = KEY_ACCOUNT;
                // Encodes the caller's own object in place, so after the call the passed
                // LoginAccount holds the encoded password. Deletion also encodes it, although
                // matching is done by username only.
                loginAccount.setPwd(Utils.base64Encode(loginAccount.getPwd()));
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE:
                key = KEY_PHONE;
                break;
        }

        List<LoginAccount> accountList = getEncodeLocalData(key);
        /**
         * 删除相同元素
         */
        for(LoginAccount item : accountList){
            if(item.getUsername().equals(loginAccount.getUsername())){
                accountList.remove(item);
                break;
            }
        }
        /**
         * 添加元素
         */
        if(isAdd) {
            Log.i("add",""+loginAccount.getUsername());
            // The newest entry goes to index 0 so the list stays most-recent-first.
            accountList.add(0, loginAccount);
            //超出缓存数量
            if (accountList.size() > cacheSize) {
                Log.i("del item",""+accountList.get( (accountList.size()-1) ).getUsername());
                accountList.remove(accountList.get( (accountList.size()-1) ));
                Log.i("size",""+accountList.size());
            }
        }
        /**
         * 缓存写入文件
         */
        try {
            // A write failure is only printed, and the updated list is then lost.
            sharePreferenceOperator.writeString(key, gson.toJson(accountList));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取本地数据
     * @param key
     * @return
     */
    private List<LoginAccount> getEncodeLocalData(String key){
        // Empty content or unparseable JSON yields a new mutable empty list, so change can add to
        // the result without a null check.
        String content = sharePreferenceOperator.readString(key);
        if(!TextUtils.isEmpty(content)){
            try {
                return gson.fromJson(content,new TypeToken<List<LoginAccount>>(){}.getType());
            }catch (Exception e){
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }
}
