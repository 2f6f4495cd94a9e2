/*
 * Builds the settings screen of the user center as a RecyclerView of rows, and sends each row tap
 * to a child fragment, a toast or a server request. initData reads the stored Cfg and parses the
 * UserCenterInfo JSON passed in the arguments. The labels of the WeChat and real-name rows come
 * from that parsed info. onClick(int) finds the tapped row by its position in the adapter and
 * switches on the row type. Most rows open a further screen through startSettingsFragment with an
 * isFromUserCenter flag. The account-cancellation row first asks the server whether the account
 * can be deleted.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.CanDeleteAccount;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.UserCenterSettingsItemAdapter;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancTermFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancTipFgt;
import com.dalrevex.sdk.wxapi.WxApi;

import java.util.ArrayList;
import java.util.List;

/*
 * 用户中心 -】 设置
 */
public class SettingsFgt extends BasicFgt implements RecycleItemClickListener {


    /**
     * Public no-argument constructor, which the Android framework needs to recreate a fragment.
     */
    public SettingsFgt() {
    }

    private RecyclerView unionCenterSettingsList;
    private UserCenterSettingsItemAdapter userCenterSettingsItemAdapter;
    /**
     * Parsed from the UserCenterInfo argument in initData. It stays null when that argument is
     * missing or empty, and each click branch and startAccountCancTipFgt check for null before
     * using it.
     */
    private UserCenterInfo userCenterInfo;
    /**
     * Config read in initData. The two agreement rows do nothing when it is null or lacks the
     * matching URL.
     */
    private Cfg cfg;


    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_settings");
    }

    @Override
    public boolean hideLeftButton() {
        // Comes from the user center: the header title is set to Settings and true is returned.
        // Otherwise false is returned and the title is left unchanged.
        boolean isFromUserCenter = getArguments() != null && getArguments().getBoolean("isFromUserCenter");
        if (isFromUserCenter) {
            setHeaderTitle("设置");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // initData sets the adapter and layout manager on this list, so the field has to be found
        // before that.
        unionCenterSettingsList = findViewById(Resource.getId(getActivity(), "rv_union_center_settings_list"), RecyclerView.class);
    }

    @Override
    public void initData() {
        super.initData();
        cfg = ConfigStorage.getCfg();
        if (getArguments() != null) {
            String userCenterInfoJson = getArguments().getString("UserCenterInfo");
            if (!TextUtils.isEmpty(userCenterInfoJson)) {
                // An empty or missing JSON string leaves userCenterInfo null, so the rows below
                // keep their generic labels.
                userCenterInfo = new Gson().fromJson(userCenterInfoJson, UserCenterInfo.class);
            }
        }
        // Rows appear in the order they are added. onClick looks a row up by position and then
        // acts on its type, so the type decides the action, not the position.
        List<UCViewInfo> list = new ArrayList<>();
        list.add(new UCViewInfo("union_center_modify_pwd", "修改密码", Constants.ConstantType.SETTINGS_ITEM_TYPE_MODIFY_PWD));
        // The WeChat row is added only when WeChat login is enabled. Without it, every later row
        // moves up one position; the type-based switch still matches them correctly.
        if (UnionApi.getInstance().wXLoginEnable(activity)) {
            String weChat = "绑定微信";
            if (userCenterInfo != null) {
                weChat = userCenterInfo.isWeChatBind() ? "已绑定微信" : "未绑定微信";
            }
            list.add(new UCViewInfo("union_center_bind_wechat", weChat, Constants.ConstantType.SETTINGS_ITEM_TYPE_BIND_WECHAT));
        }
        String realName = "实名认证";
        if (userCenterInfo != null) {
            // Status codes map to labels: 0 not verified, 1 verified, 2 under review, 3 verify
            // again. Any other value keeps the generic real-name label.
            int authStatus = userCenterInfo.getAuthStatus();
            if (authStatus == 0) {
                realName = "未实名";
            } else if (authStatus == 1) {
                realName = "已实名";
            } else if (authStatus == 2) {
                realName = "实名认证中";
            } else if (authStatus == 3) {
                realName = "请重新认证";
            }
        }
        list.add(new UCViewInfo("union_center_realname", realName, Constants.ConstantType.SETTINGS_ITEM_TYPE_REAL_NAME));
        list.add(new UCViewInfo("union_center_service_agreement", "服务条款", Constants.ConstantType.SETTINGS_ITEM_TYPE_SERVICE_AGREEMENT));
        list.add(new UCViewInfo("union_center_privacy_agreement", "隐私协议", Constants.ConstantType.SETTINGS_ITEM_TYPE_PRIVACY_AGREEMENT));
        list.add(new UCViewInfo("union_center_account_cancellation", "账号注销", Constants.ConstantType.SETTINGS_ITEM_TYPE_ACCOUNT_CANCELLATION));

        // The fragment itself is passed as the item click listener, so taps arrive at onClick(int
        // position).
        userCenterSettingsItemAdapter = new UserCenterSettingsItemAdapter(getActivity(), Resource.getLayout(getActivity(), "union_view_settings_list_item"), list, this);
        unionCenterSettingsList.setAdapter(userCenterSettingsItemAdapter);
        unionCenterSettingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(int position) {
        // The adapter returns the UCViewInfo at this position, and its type selects the case
        // below. A type with no matching case does nothing.
        UCViewInfo info = userCenterSettingsItemAdapter.getItem(position);
        switch (info.getType()) {
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_MODIFY_PWD:// 修改密码
                // Changing the password needs a bound phone. The phone is passed on to
                // ChangePwdFgt, together with the user-center flag.
                if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.getPhone())) {
                    Utils.toast(getActivity(), "请先绑定手机");
                } else {
                    ChangePwdFgt changePwdFgt = new ChangePwdFgt();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", userCenterInfo.getPhone());
                    bundle.putBoolean("isFromUserCenter", true);
                    changePwdFgt.setArguments(bundle);
                    startSettingsFragment(changePwdFgt);
                }
                break;
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_BIND_WECHAT:// 绑定微信
                // An account that is already bound only gets a toast. Otherwise WeChat login
                // supplies an auth code, and bindWechat sends it to the server behind a loading
                // indicator.
                if (userCenterInfo != null && userCenterInfo.isWeChatBind()) {
                    Utils.toast(getActivity(), "该账号已绑定微信");
                } else {
                    WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                        @Override
                        public void authCode(String code) {
                            UnionHttpApi.bindWechat(UnionApi.mActivity, code, new DispatcherWithLoading<UnionUser>(UnionApi.mActivity, new DispatcherSuccess<UnionUser>() {
                                @Override
                                public void onSuccess(String message, UnionUser unionUser) {
                                    // After a successful bind, the listener receives the auth user
                                    // read back from storage, not the unionUser argument. Then a
                                    // toast is shown and the bind-WeChat callback is notified with
                                    // an empty message.
                                    UnionUser user = AccessUserStorage.getAuthUser(UnionApi.mActivity);
                                    UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                                    if (unionListener != null) {
                                        unionListener.updateUserInfo(user);
                                    }
                                    Utils.toast(UnionApi.mActivity, "绑定微信成功");
                                    DispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiBindWechatCallback(), "", null);
                                }
                            }));
                        }

                        @Override
                        public void failure(int errorCode) {
                        }
                    });
                }
                break;
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_REAL_NAME:// 实名认证
                // With null info, the row does nothing. Status 1 and 2 only show a toast. Status 0
                // and 3 open PayRealNameFgt. Any other status does nothing.
                if (userCenterInfo != null) {
                    int authStatus = userCenterInfo.getAuthStatus();
                    if (authStatus == 1) {
                        Utils.toast(getActivity(), "该账号已实名");
                        break;
                    } else if (authStatus == 2) {
                        Utils.toast(getActivity(), "正在认证中，结果稍后查询");
                        break;
                    } else if (authStatus == 0 || authStatus == 3) {
                        PayRealNameFgt payRealNameFgt = new PayRealNameFgt();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromUserCenter", true);
                        payRealNameFgt.setArguments(bundle);
                        startSettingsFragment(payRealNameFgt);
                    }
                }
                break;
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_SERVICE_AGREEMENT:// 服务条款
                // The two agreement rows both use PrivacyAgreementFgt, each with its own url and
                // title. The tap is ignored when Cfg is null or the URL is empty.
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    PrivacyAgreementFgt privacyAgreementFgt = new PrivacyAgreementFgt();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromUserCenter", true);
                    bundle.putString("url", cfg.getTeamOfServiceUrl());
                    bundle.putString("title", "服务条款");
                    privacyAgreementFgt.setArguments(bundle);
                    startSettingsFragment(privacyAgreementFgt);
                }
                break;
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_PRIVACY_AGREEMENT:// 隐私协议
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    PrivacyAgreementFgt privacyAgreementFgt = new PrivacyAgreementFgt();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromUserCenter", true);
                    bundle.putString("url", cfg.getPrivacyAgreementUrl());
                    bundle.putString("title", "隐私协议");
                    privacyAgreementFgt.setArguments(bundle);
                    startSettingsFragment(privacyAgreementFgt);
                }
                break;
            case Constants.ConstantType.SETTINGS_ITEM_TYPE_ACCOUNT_CANCELLATION:// 账号注销
                // Asks the server whether the account can be deleted, behind a loading indicator.
                // On failure or error, the tip page opens with the unsupported type and a regret
                // time of 0.
                UnionHttpApi.getCanDeleteAccount(getActivity(), new DispatcherWithLoading<CanDeleteAccount>(getActivity(), new DispatcherCallback<CanDeleteAccount>() {
                    @Override
                    public void onSuccess(String message, CanDeleteAccount canDeleteAccount) {

                        // Stays 0 when the response body is null. Otherwise it is copied from the
                        // response and passed on to whichever page opens next.
                        int regretTime = 0;// 注销保留时长
                        if (canDeleteAccount != null) {
                            regretTime = canDeleteAccount.getRegretTime();
                        }
                        // Detached, or no stored user: there is no account to cancel here.
                        if (getActivity() == null || AccessUserStorage.getAuthUser(getActivity()) == null) {
                            return;
                        }
                        // 账号存在绑定信息时展示提示页，否则进入注销条款页
                        if (getActivity() != null && AccessUserStorage.getAuthUser(getActivity()) != null && AccessUserStorage.getAuthUser(getActivity()).getBindList() != null && AccessUserStorage.getAuthUser(getActivity()).getBindList().size() != 0) {
                            startAccountCancTipFgt(AccountCancTipFgt.tipType_certified, regretTime);
                        } else {
                            String account;
                            // The terms page shows the account name when there is one, and
                            // otherwise falls back to the user id.
                            if (!TextUtils.isEmpty(AccessUserStorage.getAuthUser(getActivity()).getAccount())) {
                                account = "当前账号：" + AccessUserStorage.getAuthUser(getActivity()).getAccount();
                            } else {
                                account = "当前UID：" + AccessUserStorage.getAuthUser(getActivity()).getUserId();
                            }

                            AccountCancTermFgt accountCancTermFgt = new AccountCancTermFgt();
                            Bundle bd = new Bundle();
                            bd.putInt("regretTime", regretTime);
                            bd.putString("account", account);
                            accountCancTermFgt.setArguments(bd);
                            startSettingsFragment(accountCancTermFgt);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        startAccountCancTipFgt(AccountCancTipFgt.tipType_err_unsupport, 0);
                    }

                    @Override
                    public void onError(Exception e) {
                        startAccountCancTipFgt(AccountCancTipFgt.tipType_err_unsupport, 0);
                    }
                }));

                break;
        }
    }

    /**
     * Builds and opens AccountCancTipFgt with the given type and regret time. The phone is added
     * only when userCenterInfo is non-null, so the tip page may receive no phone at all.
     */
    private void startAccountCancTipFgt(int type, int regretTime) {
        AccountCancTipFgt accountCancTipFgt = new AccountCancTipFgt();
        Bundle bundle = new Bundle();
        if (userCenterInfo != null) {
            bundle.putString("phone", userCenterInfo.getPhone());
        }
        bundle.putInt("type", type);
        bundle.putInt("regretTime", regretTime);
        accountCancTipFgt.setArguments(bundle);
        startSettingsFragment(accountCancTipFgt);
    }
}
