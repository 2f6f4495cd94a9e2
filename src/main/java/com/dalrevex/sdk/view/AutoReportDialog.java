/*
 * Debug dialog that, on a tap, sends either a register event for the stored user or a fixed test
 * revenue event through the plugin dispatcher, and confirms each with a toast. The header's back
 * button is hidden, and its ask button is restyled as the close control.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.plugin.PluginManager;

public class AutoReportDialog extends AlertDialog {

    private Context mContext;

    public AutoReportDialog(Context context) {
        // The style and layout are resolved by resource name through Resource.
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(mContext, "union_view_auto_report_dialog"));
        View clt_header = findViewById(Resource.getId(mContext, "clt_header"));
        // Hiding back leaves the repurposed ask button as the only header control.
        clt_header.findViewById(Resource.getId(mContext, "btn_header_back")).setVisibility(View.GONE);
        // The ask button becomes the close button: its background is swapped for the close icon,
        // and a tap dismisses the dialog.
        ImageView btn_header_ask = clt_header.findViewById(Resource.getId(mContext, "btn_header_ask"));
        btn_header_ask.setBackgroundResource(Resource.getDrawable(mContext, "union_common_close"));
        btn_header_ask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(Resource.getId(mContext, "btn_register_report")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnionUser user = AccessUserStorage.getAuthUser(mContext);
                // With no stored user nothing is sent and no toast shows, so a tap before login
                // has no visible effect.
                if (user != null) {
                    PluginManager.getInstance()
                            .getCnPluginIDispatcher()
                            .trackRegisterEvent(mContext, user);
                    Utils.toast(mContext, "点击注册上报");
                }
            }
        });

        findViewById(Resource.getId(mContext, "btn_recharge_report")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fixed sample order: amount "6" in CNY with a test pay way and SKU, not tied to
                // any real purchase; the third tracking argument is passed as null.
                QueryOrderByMedia order = new QueryOrderByMedia();
                order.setAmount("6");
                order.setCurrency("CNY");
                order.setPayWay("test");
                order.setSkuDesc("联调专用");
                order.setSkuId("com.test.skuId");
                PluginManager.getInstance()
                        .getCnPluginIDispatcher()
                        .trackRevenueEvent(mContext, order, null);
                Utils.toast(mContext, "点击付费上报");
            }
        });

        // Outside taps don't dismiss the dialog; the close icon is the visible exit.
        setCanceledOnTouchOutside(false);
    }
}
