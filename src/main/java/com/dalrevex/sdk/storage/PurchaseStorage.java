/*
 * Keeps VerifyOrder records as one JSON list under a single file-cache key. Every operation
 * reloads the list from the cache. add and del both go through change, which removes any order
 * with the same order id, appends the new order when adding and rewrites the whole list.
 */
package com.dalrevex.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.base.cache.Cache;
import com.dalrevex.base.cache.SharePreferenceOperator;
import com.dalrevex.bean.VerifyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内购买订单存放
 */
public class PurchaseStorage {
    /**
     * Created lazily once; the context passed on later calls is ignored.
     */
    private static PurchaseStorage INSTANCE;
    private SharePreferenceOperator sharePreferenceOperator;
    private Gson gson;
    private static final String KEY = "IN_APP_PURCHASE";
    private PurchaseStorage(){
    }

    public static PurchaseStorage getInstance(Context context){
        if(INSTANCE == null){
            synchronized (PurchaseStorage.class){
                if(INSTANCE == null){
                    INSTANCE = new PurchaseStorage();
                    INSTANCE.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    INSTANCE.gson = new Gson();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取本地数据
     * @return a list of {@link VerifyOrder}
     */
    public List<VerifyOrder> getLocalData(){
        String content = sharePreferenceOperator.readString(KEY);
        if(!TextUtils.isEmpty(content)){
            try {
                // Parse failures and empty content give an empty list instead of null.
                return gson.fromJson(content,new TypeToken<List<VerifyOrder>>(){}.getType());
            }catch (Exception e){
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    public void add(VerifyOrder order){
        change(order,true);
    }

    public void del(VerifyOrder order){
        change(order,false);
    }

    public VerifyOrder get(String orderId){
        for(VerifyOrder order : getLocalData()){
            if(order.getOrderId().equals(orderId)){
                return order;
            }
        }
        // An unknown id returns a new VerifyOrder rather than null, so callers have to inspect its
        // fields to detect that no order was found.
        return new VerifyOrder();
    }

    public void change(VerifyOrder order,boolean isAdd){
        List<VerifyOrder> orders = getLocalData();
        // Breaking right after the remove keeps the for-each iterator from throwing, and each
        // order id stays unique after an add.
        for(VerifyOrder order_item : orders){
            if(order_item.getOrderId().equals(order.getOrderId())){
                orders.remove(order_item);
                break;
            }
        }

        if(isAdd) {
            // Unlike the login account lists, new orders are appended at the end and the list has
            // no size limit.
            orders.add(order);
        }
        /**
         * 缓存写入文件
         */
        try {
            // Write errors are printed and otherwise dropped.
            sharePreferenceOperator.writeString(KEY, gson.toJson(orders));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
