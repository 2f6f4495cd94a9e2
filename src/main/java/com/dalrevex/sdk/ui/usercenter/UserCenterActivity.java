/*
 * Shows the user center. onCreate builds a four-column tab grid and a vertical article list, then
 * asks the server for UserCenterInfo. The answer is kept in userCenterInfo and refills both lists
 * in place. Tab handlers read the phone, URLs and pictures from userCenterInfo. Each click is
 * logged by its code, then opens a fragment, a web page with the stored token, or the account
 * switch. Once the static isAccountCancSuccess flag is true, any click only closes the screen; the
 * flag is reset in both onCreate and onDestroy.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.UserCenterArticlesItemAdapter;
import com.dalrevex.sdk.adapter.UserCenterTabViewItemAdapter;
import com.dalrevex.sdk.bean.ArticlesInfo;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心：从服务器取用户中心信息，展示标签与资讯，点击后在 rl_union_center_paging 中打开对应页面
 */
public class UserCenterActivity extends BaseUserCenterActivity {

    private static final String TAG = "UserCenterActivity";

    /**
     * 账号注销成功后由 AccountCancSuccessFgt 置为 true，此后点击任何项都只关闭用户中心
     */
    public static boolean isAccountCancSuccess = false;

    /**
     * Creation time in milliseconds, handed to UserCenterHelper.onDestroy when the screen is
     * destroyed.
     */
    private long startTime;
    /**
     * Null until loadUserCenterInfo succeeds. Tabs are only created from that same answer, so by
     * the time a tab can be clicked onTabClick can read it.
     */
    private UserCenterInfo userCenterInfo;
    private RecyclerView mRvTab;
    private RecyclerView mRvArticles;
    private UserCenterTabViewItemAdapter userCenterTabViewItemAdapter;
    private UserCenterArticlesItemAdapter userCenterArticlesItemAdapter;
    /**
     * Both lists are shared with their adapters by reference. They are only cleared and refilled,
     * never replaced, and each change is followed by notifyDataSetChanged.
     */
    private final List<UCViewInfo> tabList = new ArrayList<>();
    private final List<ArticlesInfo> articlesInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        setContentView(Resource.getLayout(this, UserCenterHelper.getLayoutRes(this)));
        startTime = System.currentTimeMillis();
        // The flag is static and outlives any single activity, so each new user center starts with
        // it cleared.
        isAccountCancSuccess = false;

        mRvTab = findViewById(Resource.getId(this, "rv_union_center_tab"));
        mRvArticles = findViewById(Resource.getId(this, "rv_union_center_articles"));
        findViewById(Resource.getId(this, "iv_union_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUserCenter();
            }
        });

        userCenterTabViewItemAdapter = new UserCenterTabViewItemAdapter(this, Resource.getLayout(this, "union_view_usercenter_tab_item"), tabList, new RecycleItemClickListener() {
            @Override
            public void onClick(int position) {
                // The listener reads the adapter field at click time, and the field is already
                // assigned by then, even though it is still being constructed when the listener is
                // created.
                onTabClick(userCenterTabViewItemAdapter.getItem(position));
            }
        });
        mRvTab.setLayoutManager(new GridLayoutManager(this, 4));
        mRvTab.setAdapter(userCenterTabViewItemAdapter);

        userCenterArticlesItemAdapter = new UserCenterArticlesItemAdapter(this, Resource.getLayout(this, "union_view_usercenter_articles_item"), articlesInfoList, new RecycleItemClickListener() {
            @Override
            public void onClick(int position) {
                onArticleClick(userCenterArticlesItemAdapter.getItem(position));
            }
        });
        mRvArticles.setLayoutManager(new LinearLayoutManager(this));
        mRvArticles.setAdapter(userCenterArticlesItemAdapter);

        // 网页中 jsBindPhone 的“去绑定”在此打开绑定手机页面
        CallbackManager.getInstance().setApiToBindPhoneCallback(new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None none) {
                // Opened without a phone argument, the same way the bind-phone tab opens it when
                // no phone is stored.
                startFragment("BindPhoneFgt", false);
            }
        });

        loadUserCenterInfo();
    }

    private void loadUserCenterInfo() {
        // DispatcherWithLoading wraps the handler while the request runs. This handler only covers
        // success, so without a successful answer both lists stay empty.
        UnionHttpApi.getUserCenterInfo(this, new DispatcherWithLoading<>(this, new DispatcherSuccess<UserCenterInfo>() {
            @Override
            public void onSuccess(String message, UserCenterInfo info) {
                // A null answer, or one that arrives while the activity is finishing, is dropped,
                // so the adapters of a closing screen are left alone.
                if (info == null || isFinishing()) {
                    return;
                }
                userCenterInfo = info;
                // Cleared before refilling so a repeated answer does not duplicate tabs. A null
                // tab list leaves the grid empty.
                tabList.clear();
                if (info.getTabList() != null) {
                    for (UserCenterInfo.Tab tab : info.getTabList()) {
                        tabList.add(new UCViewInfo(tab.getIcon(), tab.getText(), tab.getCode()));
                    }
                }
                userCenterTabViewItemAdapter.notifyDataSetChanged();
                articlesInfoList.clear();
                articlesInfoList.addAll(UserCenterHelper.getArticlesInfoList(info));
                userCenterArticlesItemAdapter.notifyDataSetChanged();
            }
        }));
    }

    private void onTabClick(UCViewInfo tab) {
        if (isAccountCancSuccess) {
            closeUserCenter();
            return;
        }
        String code = tab.getCode();
        // A tab with an empty code does nothing at all: it is neither logged nor does it clear the
        // highlight.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Log.d(TAG, "click tab: " + code);
        // Logged for every non-empty code, including codes the switch below does not handle.
        UserCenterHelper.reportSdkLog(this, code);
        // Any tab click clears the article highlight before its page opens.
        selectArticle(null);
        // A code that matches no case opens nothing, but it has still been logged and has still
        // cleared the highlight.
        switch (code) {
            case Constants.ConstantType.TAB_ITEM_TYPE_BINDED_PHONE:
                // 已绑手机号时进入换绑
                if (TextUtils.isEmpty(userCenterInfo.getPhone())) {
                    startFragment("BindPhoneFgt", false);
                } else {
                    startFragment("RebindPhoneFgt", userCenterInfo.getPhone(), false);
                }
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_VIP:
                startFragment("VipCertFgt", userCenterInfo.getVipUrl(), false);
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_RAIDERS:
                startWebPage(userCenterInfo.getGameGuideUrl());
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_CUSTOMER_SERVICE:
                startWebPage(userCenterInfo.getCustomerUrl());
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_QQ:
                startFragment("CustomPicFgt", userCenterInfo.getQqGroupPic(), false);
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_WECHAT_PUBLIC:
                startFragment("CustomPicFgt", userCenterInfo.getOfficialAccountPic(), false);
                break;
            case Constants.ConstantType.TAB_ITEM_TYPE_SETTINGS:
                // The settings fragment gets the whole info object serialised to JSON as its
                // argument.
                startFragment("SettingsFgt", new Gson().toJson(userCenterInfo), false);
                break;
            case Constants.ConstantType.OTHER_ITEM_TYPE_SWITCH_ACCOUNT:
                switchAccount();
                break;
        }
    }

    private void onArticleClick(ArticlesInfo articlesInfo) {
        if (isAccountCancSuccess) {
            closeUserCenter();
            return;
        }
        // Unlike tabs, articles are not checked for an empty code before logging.
        UserCenterHelper.reportSdkLog(this, articlesInfo.getCode());
        // The highlight is set even when the URL turns out to be empty and startWebPage opens
        // nothing.
        selectArticle(articlesInfo);
        startWebPage(articlesInfo.getUrl());
    }

    /**
     * 选中的资讯高亮，null 清除选中
     */
    private void selectArticle(ArticlesInfo selected) {
        for (ArticlesInfo info : articlesInfoList) {
            // The comparison is by reference, so only the exact object taken from articlesInfoList
            // is highlighted and every other item is cleared.
            info.setSelected(info == selected);
        }
        userCenterArticlesItemAdapter.notifyDataSetChanged();
    }

    private void startWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url isEmpty");
            return;
        }
        // Each page opens with the access token currently in AccessUserStorage.
        UserCenterHelper.startCustomWebViewFgt(this, url, AccessUserStorage.getToken(this));
    }

    /**
     * 关闭用户中心后走切换账号流程，新账号通过 UnionListener.changeAccountEvent 通知游戏
     */
    private void switchAccount() {
        // This screen is finished first, and the change-account flow is started on
        // UnionApi.mActivity instead of on this activity.
        closeUserCenter();
        UnionApi.getInstance().showChangeAccount(UnionApi.mActivity, new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser unionUser) {
                UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                // If no game listener is registered, the new user is dropped without notice.
                if (unionListener != null) {
                    unionListener.changeAccountEvent(unionUser);
                }
            }
        });
    }

    private void closeUserCenter() {
        finish();
        // The exit animation runs right after finish, so every way out of the screen looks the
        // same.
        UserCenterHelper.startActivityAnim(this);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the close button, so it gets the same animation.
        closeUserCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the creation time to the helper and clears the flag, so the next user center does
        // not start in the cancelled state.
        UserCenterHelper.onDestroy(startTime);
        isAccountCancSuccess = false;
    }
}
