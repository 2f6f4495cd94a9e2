/*
 * Strips emoji code points from typed or pasted input. EMOJI_FILTER walks the incoming range code
 * point by code point. At the first emoji it starts a copy holding what came before, then keeps
 * appending the non-emoji code points; when there is no emoji it lets the text through unchanged.
 * setFilters adds the filter once to whatever array it is given. The constructor runs the existing
 * filters through setFilters, so the filter is active from the start.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

/**
 * 不接受表情符号输入的输入框。过滤器总是附加在 setFilters 传入的过滤器之后，
 * 所以 IconEditText.setLength 替换过滤器时也不会丢失
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // codePointAt joins surrogate pairs, so characters above 0xFFFF are tested whole.
                // For example, "a😀b" keeps a, skips both chars of U+1F600 and keeps b, which gives
                // "ab".
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    // The copy is only made at the first emoji, so input with no emoji never
                    // allocates a builder.
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += count;
            }
            // null 表示原样接受
            return kept == null ? null : kept.toString();
        }
    };

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        for (InputFilter filter : filters) {
            // The check compares by reference. If the array already holds the filter it is passed
            // through as is, so repeated calls never stack copies.
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        // The filter goes last, after the caller's filters such as a length limit.
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D
                || codePoint == 0xFE0F;
    }
}
