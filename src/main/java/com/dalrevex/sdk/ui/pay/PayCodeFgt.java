/*
 * Shows a scan-to-pay QR code for an order passed as JSON in the "data" argument, and watches that
 * order until the code expires or the user leaves. initView binds the views and the confirm
 * button. initData then parses the JSON, sets the wallet icon and a tinted prompt, decodes the QR
 * image, stores the order for later verification and starts QueryOrderManager's countdown. onClick
 * closes the screen and asks QueryOrderManager once for the order's status, and onDestroy recycles
 * the decoded bitmap.
 */
package com.dalrevex.sdk.ui.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.sdk.callback.OnCountDownTimerCallback;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.ui.BasicFgt;

import org.json.JSONObject;

public class PayCodeFgt extends BasicFgt {

    private static final String TAG = PayCodeFgt.class.getSimpleName();
    private ImageView mIvPaymentCodeTitle;
    private TextView mTvPaymentCodeTitle;

    private ImageView mIvPaymentCode;
    private TextView mTvPaymentCodeAmount;
    /**
     * Decoded QR image, kept so onDestroy can recycle it; stays null when decoding fails.
     */
    private Bitmap codeBitmap;
    /**
     * Assigned only after the QR image decodes, so onClick skips the status query when there was
     * no usable code.
     */
    private String orderId;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_payment_code");
    }

    @Override
    public boolean hideLeftButton() {
        // Besides answering true, this hook gives the right header button the close icon and makes
        // it visible.
        mRightBtn.setBackgroundResource(Resource.getDrawable(getActivity(), "union_common_close"));
        setVisibility(View.VISIBLE, mRightBtn);
        return true;
    }

    @Override
    protected void initView() {
        mIvPaymentCodeTitle = findViewById(Resource.getId(getActivity(), "iv_union_payment_code_title"), ImageView.class);
        mTvPaymentCodeTitle = findViewById(Resource.getId(getActivity(), "tv_union_payment_code_title"), TextView.class);

        mIvPaymentCode = findViewById(Resource.getId(getActivity(), "iv_union_payment_code"), ImageView.class);
        mTvPaymentCodeAmount = findViewById(Resource.getId(getActivity(), "tv_union_payment_code_amount"), TextView.class);

        TextView mBtnConfirmCodePayment = findViewById(Resource.getId(getActivity(), "btn_union_payment_confirm"), TextView.class);

        setOnClickListener(mBtnConfirmCodePayment);

        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        if (getArguments() != null) {
            try {
                JSONObject jsonObject = new JSONObject(getArguments().getString("data"));
                // "custom_data" arrives as a JSON string inside the order, so it is parsed a
                // second time to reach "sub_pay_way".
                JSONObject customJsonObject = new JSONObject(jsonObject.getString("custom_data"));
                String subPayWay = customJsonObject.getString("sub_pay_way");
                String payWayName = "";
                // Any value other than "Alipay" or "Wechat" keeps the layout's default icon and
                // leaves the wallet name empty.
                switch (subPayWay) {
                    case "Alipay":
                        mIvPaymentCodeTitle.setImageResource(Resource.getDrawable(getActivity(), "union_alipay_code_icon"));
                        payWayName = "支付宝";
                        break;
                    case "Wechat":
                        mIvPaymentCodeTitle.setImageResource(Resource.getDrawable(getActivity(), "union_wechat_pay_code_icon"));
                        payWayName = "微信";
                        break;
                }

                SpannableString spannableString = new SpannableString(payWayName + "扫一扫，完成支付");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "color_373332")));
                // The fixed prompt is the last 8 characters, so the colour covers only the wallet
                // name. With "支付宝" the text has 11 characters and the span runs from 0 to 3.
                spannableString.setSpan(colorSpan, 0, spannableString.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvPaymentCodeTitle.setText(spannableString);

                String payWayData = jsonObject.getString("pay_way_data");
                JSONObject dataJsonObject = new JSONObject(payWayData);
                String qrCodeUrl = dataJsonObject.getString("url");
                // Only the element after the first comma is decoded. A url with no comma throws
                // ArrayIndexOutOfBoundsException, which lands in the catch and shows the failure
                // toast.
                String[] arr = qrCodeUrl.split(",");
                String base64Url = arr[1];
                byte[] decode = Base64.decode(base64Url, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image. In that case no
                // order is stored, no timer starts and orderId stays unset, but the amount below
                // is still shown.
                codeBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                if (codeBitmap != null) {
                    mIvPaymentCode.setImageBitmap(codeBitmap);
                    orderId = jsonObject.getString("orderId");
                    if (!TextUtils.isEmpty(orderId)) {
                        VerifyOrder verifyOrder = new VerifyOrder(orderId, System.currentTimeMillis());
                        // Stores the order id with the current time in PurchaseStorage, the same
                        // store PayFgt fills for cmb orders.
                        PurchaseStorage.getInstance(ContextManager.getActivity()).add(verifyOrder);
                    } else {
                        Log.e(TAG, "保存本地订单失败，orderId不能为空");
                    }

                    // The countdown starts even when orderId is empty; onFinish is the only
                    // callback handled here.
                    QueryOrderManager.getInstance().startTimer(getActivity(), orderId, new OnCountDownTimerCallback() {
                        @Override
                        public void onFinish() {
                            // The timer can fire after the fragment has left its activity, so the
                            // views are touched only while getActivity is non-null.
                            if (getActivity() != null) {
                                ImageView iv_qr_code_mask = findViewById(Resource.getId(getActivity(), "iv_union_payment_code_mask"), ImageView.class);
                                // Expired state: a mask covers the code, the amount is hidden and
                                // the tip shows the expiry message.
                                iv_qr_code_mask.setVisibility(View.VISIBLE);
                                mTvPaymentCodeAmount.setVisibility(View.GONE);
                                TextView tv_qr_code_tip = findViewById(Resource.getId(getActivity(), "tv_union_payment_code_amount_tip"), TextView.class);
                                tv_qr_code_tip.setText("二维码失效，请返回购买界面重新购买");
                            }
                        }
                    });
                }

                // 支付的钱
                String price = jsonObject.getString("amount");
                // For example, an amount of "6.00" is shown as "  ¥ 6.00".
                String title = "  ¥ " + price;
                mTvPaymentCodeAmount.setText(title);
            } catch (Exception e) {
                // Reached on any missing key, malformed JSON or bad Base64. Steps that had already
                // run, such as the title, keep their values.
                Utils.toast(getActivity(), "生成二维码失败");
                Log.e(TAG, "生成二维码失败");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_header_ask") || v.getId() == Resource.getId(getActivity(), "btn_union_payment_confirm")) {
            // The screen is popped first. The query runs only when a code was decoded and the
            // order had an id.
            popFragmentFromStack();
            // 主动查询一次订单
            if (!TextUtils.isEmpty(orderId)) {
                QueryOrderManager.getInstance().queryCodeOrder(getActivity(), orderId, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Skips a bitmap that was never decoded or was already recycled, so recycle is called at
        // most once.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            codeBitmap.recycle();
            codeBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }
}
