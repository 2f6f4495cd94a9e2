/*
 * Non-cancelable tip dialog with a cancel button that only dismisses and a confirm button that
 * hands control to the caller's listener. The confirm button does not dismiss the dialog on its
 * own.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

public class ConfirmDialog extends AlertDialog {

    private Context mContext;
    private DialogInterface.OnClickListener mClickListener;
    private String mTip;
    private String mConfirmBtnText;

    public ConfirmDialog(Context context, String tip, String confirmBtnText, DialogInterface.OnClickListener listener) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        mContext = context;
        mTip = tip;
        mConfirmBtnText = confirmBtnText;
        mClickListener = listener;
        // The back key and outside taps can't close it; only the two buttons act.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(mContext, "union_view_confirm_dialog"));
        ((TextView) findViewById(Resource.getId(mContext, "tv_confirm_content_dialog"))).setText(mTip);
        TextView confirmView = findViewById(Resource.getId(mContext, "btn_confirm_dialog"));
        // Null or empty text keeps the layout's own confirm label.
        if (!TextUtils.isEmpty(mConfirmBtnText)) {
            confirmView.setText(mConfirmBtnText);
        }

        findViewById(Resource.getId(mContext, "btn_confirm_cancel_dialog")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no listener the confirm button gets no click handler and does nothing; with one,
        // the listener receives this dialog and which 0, and it must dismiss the dialog itself if
        // needed.
        if (mClickListener != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onClick(ConfirmDialog.this, 0);
                }
            });
        }
    }
}
