/*
 * Routes SDK lifecycle and analytics calls to whichever advertising-attribution plugin is enabled,
 * plus any enabled push library. Almost every method walks an if/else-if chain over the enable
 * helpers near the end, so only the first enabled ad platform in that method's order receives the
 * call, while push libraries are checked with separate ifs. initApplication runs first against the
 * Application, then initActivity starts the remaining plugins and records the media platform name
 * on UnionApi. Later tracking and lifecycle callbacks repeat the same checks on every call instead
 * of keeping state.
 */
package com.dalrevex.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.lib.alicloudpush.AliCloudPushAPI;
import com.dalrevex.lib.jpush.JPushAPI;
import com.dalrevex.lib.tpns.TPNSAPI;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.plugin.CPluginIDispatcher;
import com.dalrevex.plugin.baidu.UnionBaidu;
import com.dalrevex.plugin.bytedance.UnionByteDance;
import com.dalrevex.plugin.gdt.UnionGDT;
import com.dalrevex.plugin.gism.UnionGism;
import com.dalrevex.plugin.kuaishou.UnionKuaiShou;
import com.dalrevex.plugin.tracking.UnionTracking;
import com.dalrevex.sdk.UnionApi;

import java.util.HashMap;

/**
 * 插件(ByteDance/GDT/Baidu)回调实现类
 */
public class PluginCallback implements CPluginIDispatcher {
    /**
     * Log tag shared by the tracking methods, so every forwarded event can be filtered in logcat
     * under one name.
     */
    private static final String TAG = "trackEvent";
    @Override
    public void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        // Most plugins receive the application context, but Gism, Tracking and AliCloudPush are
        // given the Application itself.
        Context context = application.getApplicationContext();
        // Priority here is ByteDance, Baidu, Gism, Tracking. GDT and KuaiShou have no branch, so
        // they are only initialised from initActivity. The sandbox flag passed to the others is
        // true for the SANDBOX and FEATURE environments.
        if(enableByteDance(context)){
            UnionByteDance.initApplication();
        }else if(enableBaidu(context)){
            UnionBaidu.init(context,unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
        }else if(enableGism(context)){
            UnionGism.init(application,unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
        }else if(enableTracking(context)){
        	UnionTracking.init(application,unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
        }if(enableAliCloudPush(application)){
            AliCloudPushAPI.getInstance().init(application, unionEnv.name().equalsIgnoreCase("sandbox") ||  unionEnv.name().equalsIgnoreCase("feature"));
        }
    }

    @Override
    public void initActivity(Activity activity) {

        // The environment is read from the manifest meta-data key UNION_ENV rather than taken as
        // an argument. "sandbox" or "feature" in any letter case turns sandbox mode on, e.g.
        // "Feature" gives true and "release" gives false.
        final String unionEnv = MetaData.getInstance(activity).getValue("UNION_ENV");
        final boolean isSandbox = unionEnv.equalsIgnoreCase("sandbox") || unionEnv.equalsIgnoreCase("feature");

        // Order here is ByteDance, GDT, Baidu, KuaiShou, Gism, Tracking. The first match also
        // records its platform name on UnionApi, and if none match no name is set. The Baidu
        // branch only sets the name because Baidu's init happens in initApplication.
        if(enableByteDance(activity)){
            UnionByteDance.init(activity,isSandbox);
            UnionApi.getInstance().setMediaPlatform("toutiao");
        }else if( enableGDT(activity)){
            UnionGDT.init(activity);
            UnionApi.getInstance().setMediaPlatform("gdt");
        }else if(enableBaidu(activity)){
            UnionApi.getInstance().setMediaPlatform("baidu");
        }else if(enableKuaiShou(activity)){
            UnionKuaiShou.init(activity,isSandbox);
            //应用被唤醒
            UnionKuaiShou.onAppActive(activity);
            UnionApi.getInstance().setMediaPlatform("kuaishou");
        }else if(enableGism(activity)){
            UnionGism.onAppActive(activity);
            UnionApi.getInstance().setMediaPlatform("uc");
        }else if(enableTracking(activity)){
            UnionApi.getInstance().setMediaPlatform("cloud");
        }
        // Push libraries sit outside the ad-platform chain, so JPush and TPNS can both start
        // alongside any ad platform.
        if(enableJPush(activity)){
            JPushAPI.getInstance().init(activity,isSandbox);
        }
        // enableTPNS checks only the dependency and has no runtime switch, so TPNS is initialised
        // on every initActivity call whenever the class is present.
        if(enableTPNS()){
            TPNSAPI.getInstance().init(activity,isSandbox);
        }
    }

    @Override
    public void setUniqueId(Activity activity, String uniqueId) {
        // Only ByteDance and GDT receive the unique id; with any other platform the call does
        // nothing.
        if(enableByteDance(activity)){
            UnionByteDance.setUniqueId(uniqueId);
        }else if(enableGDT(activity)){
            UnionGDT.setUniqueId(uniqueId);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        // Delegates with an empty map so both overloads share one path.
        trackEvent(context,eventName,new HashMap<>(1));
    }

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> unionExtraDataMap) {
        // Generic named events go only to ByteDance; other platforms receive nothing here.
        Log.d(TAG,eventName);
        if(enableByteDance(context)){
            UnionByteDance.trackEvent(context,eventName);
        }
    }

    /**
     * 调用第三方平台注册事件
     * @param activity
     * @param unionUser
     */
    @Override
    public void trackRegisterEvent(Context activity, UnionUser unionUser) {
        Log.d(TAG,"trackRegisterEvent");
        // ByteDance, GDT and Gism receive the user type, Tracking receives the user id, and Baidu
        // and KuaiShou get only the context.
        if(enableByteDance(activity)){
            UnionByteDance.trackRegisterEvent(activity,unionUser.getUserType());
        }else if(enableGDT(activity)){
            UnionGDT.trackRegisterEvent(activity,unionUser.getUserType());
        }else if(enableBaidu(activity)){
            UnionBaidu.trackRegisterEvent(activity);
        }else if(enableKuaiShou(activity)){
            UnionKuaiShou.trackRegisterEvent(activity);
        }else if(enableGism(activity)){
            UnionGism.trackRegisterEvent(activity,unionUser.getUserType());
        }else if(enableTracking(activity)) {
            UnionTracking.trackRegisterWithAccountIDEvent(activity,unionUser.getUserId());
        }
    }

    /**
     * 调用第三方平台登录事件
     * @param activity
     * @param unionUser
     */
    @Override
    public void trackLoginEvent(Context activity, UnionUser unionUser) {
        Log.d(TAG,"trackLoginEvent");
        // Login events, like create-order events below, go only to the Tracking plugin, with no
        // other branches.
        if(enableTracking(activity)) {
            UnionTracking.trackLoginEvent(activity,unionUser.getUserId());
        }
    }
    /**
     * 调用第三方平台创建订单事件
     * @param activity
     * @param productId 商品ID
     * @param orderId   订单ID
     * @param productName 商品名称
     */
    @Override
    public void trackCreateOrderEvent(Context activity,String productId, String orderId, String productName) {
        Log.d(TAG,"trackCreateOrderEvent");
        if(enableTracking(activity)) {
        	 UnionTracking.trackCreateOrderEvent(activity,productId,orderId, productName);
        }
    }
    /**
     * 调用第三方平台支付事件
     * @param activity
     * @param queryOrderByMedia 订单信息
     * @param unionExtraDataMap 其他数据
     */
    @Override
    public void trackRevenueEvent(Context activity, QueryOrderByMedia queryOrderByMedia, HashMap<String, String> unionExtraDataMap) {
        Log.d(TAG,"trackRevenueEvent");
        // Each platform takes a different subset of order fields in a different argument order.
        // For example, GDT gets amount then description, Baidu and KuaiShou get the amount only,
        // and Tracking gets order id, pay way, currency, then amount.
        if(enableByteDance(activity)){
            UnionByteDance.trackRevenueEvent(activity, queryOrderByMedia.getSkuId(),queryOrderByMedia.getSkuDesc(), queryOrderByMedia.getPayWay(),queryOrderByMedia.getAmount(),queryOrderByMedia.getCurrency());
        }else if(enableGDT(activity)){
            UnionGDT.trackRevenueEvent(activity, queryOrderByMedia.getAmount(),queryOrderByMedia.getSkuDesc());
        }else if(enableBaidu(activity)){
            UnionBaidu.trackRevenueEvent(activity, queryOrderByMedia.getAmount());
        }else if(enableKuaiShou(activity)){
            UnionKuaiShou.trackRevenueEvent(activity, queryOrderByMedia.getAmount());
        }else if(enableGism(activity)){
            UnionGism.trackRevenueEvent(activity,queryOrderByMedia.getAmount(),queryOrderByMedia.getSkuDesc(), queryOrderByMedia.getPayWay(),queryOrderByMedia.getCurrency());
        }else if(enableTracking(activity)) {
            UnionTracking.trackRevenueEvent(activity,queryOrderByMedia.getOrderId(), queryOrderByMedia.getPayWay(),queryOrderByMedia.getCurrency(),queryOrderByMedia.getAmount());
        }
    }

    /**
     * 调用第三方平台创建角色事件
     * @param activity
     * @param unionRole
     */
    @Override
    public void submitGameRole(Context activity, UnionRole unionRole) {
        Log.d(TAG,"submitGameRole");
        // ByteDance gets the role id, while GDT and KuaiShou get the role name. Tracking has no
        // branch, so role creation is never reported to it.
        if(enableByteDance(activity)){
            UnionByteDance.trackCreateRoleEvent(activity,unionRole.getUnionRoleId());
        }else if(enableGDT(activity)){
            UnionGDT.trackCreateRoleEvent(activity, unionRole.getUnionRoleName());
        }else if(enableBaidu(activity)){
            UnionBaidu.trackCreateRoleEvent(activity);
        }else if(enableKuaiShou(activity)){
            UnionKuaiShou.trackCreateRoleEvent(activity, unionRole.getUnionRoleName());
        }else if(enableGism(activity)){
            UnionGism.trackCreateRoleEvent(activity);
        }
    }

    /**
     * Fragment或Activity onResume事件
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Resume goes to GDT first and otherwise to KuaiShou; pause below goes only to KuaiShou.
        if(enableGDT(activity)){
            UnionGDT.onResume(activity);
        }else if(enableKuaiShou(activity)){
            UnionKuaiShou.onResume(activity);
        }
    }

    /**
     * Fragment或Activity onPause事件
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        if(enableKuaiShou(activity)){
            UnionKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Gism is shut down on destroy; otherwise Tracking records an SDK exit event.
        if(enableGism(activity)){
            UnionGism.onExit();
        }else if(enableTracking(activity)) {
            UnionTracking.trackExitSdkEvent(activity);
        }
    }

    /**
     * Each helper checks Clazz.isDependency on the plugin's fully qualified class name before
     * touching the class. Because && short-circuits, the plugin's own enable(context) runs only
     * when that check passes.
     */
    private boolean enableByteDance(Context context){
        return Clazz.isDependency("com.dalrevex.plugin.bytedance.UnionByteDance") && UnionByteDance.enable(context);
    }
    private boolean enableKuaiShou(Context context){
        return Clazz.isDependency("com.dalrevex.plugin.kuaishou.UnionKuaiShou") && UnionKuaiShou.enable(context);
    }
    private boolean enableGDT(Context context){
        return Clazz.isDependency("com.dalrevex.plugin.gdt.UnionGDT") && UnionGDT.enable(context);
    }
    private boolean enableBaidu(Context context){
        return Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu") && UnionBaidu.enable(context);
    }
    private boolean enableGism(Context context){
        return Clazz.isDependency("com.dalrevex.plugin.gism.UnionGism") && UnionGism.enable(context);
    }

    private boolean enableTracking(Context context){
    	return Clazz.isDependency("com.dalrevex.plugin.tracking.UnionTracking") && UnionTracking.enable(context);
    }
    /**
     * Push helpers ask the library's singleton through getInstance() rather than a static method.
     */
    private boolean enableJPush(Context context){
        return Clazz.isDependency("com.dalrevex.lib.jpush.JPushAPI") && JPushAPI.getInstance().enable(context);
    }
    private boolean enableAliCloudPush(Context context){
        return Clazz.isDependency("com.dalrevex.lib.alicloudpush.AliCloudPushAPI") && AliCloudPushAPI.getInstance().enable(context);
    }
    private boolean enableTPNS(){
        return Clazz.isDependency("com.dalrevex.lib.tpns.TPNSAPI");
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to Baidu, with the arrays passed unchanged.
        if(enableBaidu(context)){
            UnionBaidu.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

}
