/*
 * AlertDialog that shows a string in a scrollable text view with one confirm button. The
 * constructors store the text and an optional listener, and onCreate applies them once the layout
 * is set.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * 文本显示
 * */
public class TextDialog extends AlertDialog {
    private String mContent;
    private DialogInterface.OnClickListener mClickListener;

    public TextDialog(Context context, String cont) {
        this(context, cont, null);
    }

    public TextDialog(Context context, String cont, DialogInterface.OnClickListener listener) {
        super(context, Resource.getStyle(context,"union_confirm_dialog"));

        mContent = cont;
        mClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resource.getLayout(getContext(), "union_view_text_dialog"));
        TextView tv = findViewById(Resource.getId(getContext(), "tv_text_content_dialog"));
        tv.setText(mContent);
        // ScrollingMovementMethod lets long text scroll inside the text view.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView sure = findViewById(Resource.getId(getContext(), "btn_text_content_dialog"));
        // Without a listener, this class sets no click handler on the button. With one, the
        // listener receives this dialog and which = 0, and this code does not dismiss the dialog
        // itself.
        if (mClickListener != null) {
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(TextDialog.this, 0);
                }
            });
        }
    }


}
