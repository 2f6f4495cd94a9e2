/*
 * Compound input row made of an icon, a ClearEditText, an optional trailing expand icon and an
 * optional eye toggle, all taken from an inflated layout. The constructors inflate the children
 * and copy the XML attributes into fields. onFinishInflate then finds the children and applies
 * those fields, so attribute values reach the views only through that call. The edit_input_type
 * attribute drives both the maximum length and the input type through the same index constants.
 * The eye button switches the field between hidden and visible password text and records the
 * current state in pwdIsShow.
 */
package com.dalrevex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalrevex.base.reflection.Resource;

public class IconEditText extends FrameLayout {

    public static final String RES_PACKAGE_NAME = "com.dalrevex.sdk";

    /**
     * Values of the edit_input_type attribute. Any other value, including the default 0, falls
     * back to plain text limited to 30 characters.
     */
    private static final int INPUT_TYPE_ID_NUMBER = 1;
    private static final int INPUT_TYPE_PHONE_NUMBER = 2;
    private static final int INPUT_TYPE_NAME = 3;
    private static final int INPUT_TYPE_PASSWORD = 4;
    /**
     * initTypeValue fills these fields and onFinishInflate consumes them. With the one-argument
     * constructor they keep their Java defaults (0, false, null).
     */
    private int mResourceId;
    private boolean mExpand;
    private String mTextContent;
    private int mTextColor;
    private float mTextSize;
    private int mEditType;
    private String mTextHint;
    private String mDigits;

    private ImageView mIvIetIcon;
    private ClearEditText mEtIetInput;
    private ImageView mIvIetMore;
    /**
     * True while the password is shown. It starts false, so the first eye click reveals the text.
     */
    private boolean pwdIsShow = false;
    private ImageView mIvIetEye;

    public IconEditText(Context context) {
        super(context);
        inflateView(context);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    private void inflateView(Context context) {
        // Inflates with this view as the root, so the children attach directly under this
        // FrameLayout.
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "union_view_icon_edittext"), this);
    }

    @SuppressLint("ResourceType")
    private void initTypeValue(Context context, AttributeSet attrs) {
        // Looks up the styleable array under the host app's package first and, if that yields
        // nothing, under RES_PACKAGE_NAME. package_name then stays on whichever package was used,
        // so each index lookup below matches the array passed to obtainStyledAttributes.
        String package_name = context.getPackageName();
        int[] styleable_array = Resource.getStyleableArray(package_name, "UnionIconEditText");
        if (styleable_array == null || styleable_array.length < 1) {
            package_name = RES_PACKAGE_NAME;
            styleable_array = Resource.getStyleableArray(package_name, "UnionIconEditText");
        }
        final TypedArray a = context.obtainStyledAttributes(attrs, styleable_array);

        // Falls back to the drawable returned for "union_verified_real_name" when settingIcon is
        // absent.
        final int resourceId = a.getResourceId(Resource.getStyleable(package_name, "UnionIconEditText_settingIcon"),
                Resource.getDrawable(context, "union_verified_real_name"));

        final String settingHint = a.getString(Resource.getStyleable(package_name, "UnionIconEditText_settingHint"));
        final boolean expand = a.getBoolean(Resource.getStyleable(package_name, "UnionIconEditText_useExpand"), false);
        final String textContent = a.getString(Resource.getStyleable(package_name, "UnionIconEditText_text"));
        final int textColor = a.getColor(Resource.getStyleable(package_name, "UnionIconEditText_textColor"),
                getResources().getColor(Resource.getColor(context, "content_text_color_2f3b54")));

        // getDimension returns pixels scaled for the display. The fallback is 13sp in pixels.
        final float textSize = a.getDimension(Resource.getStyleable(package_name, "UnionIconEditText_textSize"),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));

        final String digits = a.getString(Resource.getStyleable(package_name, "UnionIconEditText_edit_digits"));
        final int editType = a.getInt(Resource.getStyleable(package_name, "UnionIconEditText_edit_input_type"), 0);

        // The TypedArray must be recycled once every value is read, so nothing reads from a after
        // this line.
        a.recycle();

        mResourceId = resourceId;
        mExpand = expand;
        mTextContent = textContent;
        mTextColor = textColor;
        mTextSize = textSize;
        mTextHint = settingHint;
        mDigits = digits;
        mEditType = editType;
    }

    /**
     * The children are looked up here, not in the constructor. Public methods that check the
     * children for null do nothing until this has run. setupEditText reads the fields copied in
     * initTypeValue, and setupExpand sets the expand icon's visibility before resizing it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));
        mIvIetEye = findViewById(Resource.getId(getContext(), "iv_iet_eye"));

        setupIcon(mResourceId);
        setupEditText();
        setupExpand(mExpand);
        //设置密码可见点击事件
        setEyeOnClickListener();
    }

    /**
     * Sets the image, then halves its displayed size through setupMoreIcon. A later call with
     * another resource resizes the icon to half of the new drawable's intrinsic size.
     */
    public void setupIcon(int resourceId) {
        if (mIvIetIcon != null) {
            mIvIetIcon.setImageResource(resourceId);
            setupMoreIcon(mIvIetIcon);
        }
    }

    /**
     * The expand icon is both hidden and disabled when expand is false, and it is resized only
     * when shown.
     */
    public void setupExpand(boolean expand) {
        if (mIvIetMore != null) {
            mIvIetMore.setVisibility(expand ? VISIBLE : GONE);
            mIvIetMore.setEnabled(expand);
            if (expand) {
                setupMoreIcon(mIvIetMore);
            }
        }
    }

    /**
     * Sets the view's layout size to half the drawable's intrinsic size by integer division, e.g.
     * a 48 x 49 px drawable gets 24 x 24 px. The layout params are changed in place, so
     * requestLayout is needed for the new size to be measured.
     */
    private void setupMoreIcon(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = intrinsicWidth / 2;
        layoutParams.height = intrinsicHeight / 2;
        requestLayout();
    }

    private void setupEditText() {
        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            // mTextSize is already in pixels from getDimension, so COMPLEX_UNIT_PX keeps it from
            // being scaled a second time.
            mEtIetInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mEtIetInput.setText(TextUtils.isEmpty(mTextContent) ? "" : mTextContent);
            // Replaces all IME options with a single flag that keeps the full-screen extract
            // editor from being used, e.g. in landscape.
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            SpannableString spannableString = new SpannableString(TextUtils.isEmpty(mTextHint) ? "" : mTextHint);
            //添加属性,设施字体大小
            AbsoluteSizeSpan spannableText = new AbsoluteSizeSpan((int) mTextSize, false);
            spannableString.setSpan(spannableText, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mEtIetInput.setHint(new SpannedString(spannableString));
            // The length limit comes from the same edit type index, e.g. type 2 allows 11
            // characters.
            setLength(getLengthType(mEditType));

            setupInputType(mEditType);
            supportSetup(mEtIetInput);
        }
    }

    private void supportSetup(AppCompatEditText editText) {
        //无需通过代码设置
        if (mEditType == INPUT_TYPE_ID_NUMBER) {
            NumberKeyListener numberKeyListener = new NumberKeyListener() {
                /**
                 * 返回可以读取到的数据源
                 */
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x'};
                    return numberChars;
                }

                /**
                 * 返回输入法的输入类型
                 */
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            };
        }
    }

    public void setLength(int length) {
        if (mEtIetInput != null) {
            InputFilter[] filterArray = new InputFilter[1];
            // Anonymous LengthFilter that only delegates to its parent. setFilters replaces any
            // filters already on the field.
            filterArray[0] = new InputFilter.LengthFilter(length) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            };
            mEtIetInput.setFilters(filterArray);
        }
    }

    /**
     * 此方法可由 edit_input_type 属性设置
     */
    public void setInputType(int type) {
        // Dereferences mEtIetInput without a null check, so onFinishInflate must have run first.
        mEtIetInput.setInputType(type);
    }

    /**
     * Maps the edit type index to InputType flags. 1 uses visible-password text so the characters
     * stay readable, 2 uses phone, 3 uses person name, 4 uses hidden password, and anything else
     * uses plain text.
     */
    private void setupInputType(int typeIndex) {
        int type = InputType.TYPE_CLASS_TEXT;
        switch (typeIndex) {
            case INPUT_TYPE_ID_NUMBER:
                type = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                type = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_TYPE_NAME:
                type = InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT;
                break;
            case INPUT_TYPE_PASSWORD:
                type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
        }
        setInputType(type);
    }

    public String getContent() {
        // Trims whitespace, so "  abc " returns "abc", and a field holding only spaces counts as
        // empty in emptyContent.
        return mEtIetInput.getText().toString().trim();
    }

    public void setText(String text) {
        mEtIetInput.setText(text);
    }

    /**
     * 是否是空
     */
    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public void setSelection() {
        // Moves the caret to the end of the current text.
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }

    /**
     * 外部设置 editText 是否可以输入
     * @param enabled true 可输入 false 不可输入
     */
    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);
        // Disabling also calls setClearEditTextDisable. Enabling again calls no counterpart.
        if (!enabled) {
            mEtIetInput.setClearEditTextDisable();
        }
    }

    /**
     * 是否开启密码可见按钮
     */
    public void setupEye(boolean enable) {
        // Only toggles visibility and leaves pwdIsShow and the field's input type unchanged.
        mIvIetEye.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 设置密码可见点击事件
     */
    private void setEyeOnClickListener() {
        mIvIetEye.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                //改变显示状态
                pwdIsShow = !pwdIsShow;
                // Both branches replace the whole input type with a text class, so a field set up
                // as a phone field becomes a text field after one click.
                if (pwdIsShow) {
                    //显示文本
                    mEtIetInput.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    );
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "union_view_edittext_visible"));
                } else {
                    //隐藏文本
                    mEtIetInput.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "union_view_edittext_invisible"));
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                mEtIetInput.setSelection(mEtIetInput.getText().length());
            }
        });
    }

    public ClearEditText getEditText() {
        return mEtIetInput;
    }

    /**
     * Maximum lengths per edit type: 1 gives 18, 2 gives 11, 3 and 4 give 25, and anything else
     * gives 30.
     */
    private int getLengthType(int index) {
        int length = 30;
        switch (index) {
            case INPUT_TYPE_ID_NUMBER:
                length = 18;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                length = 11;
                break;
            case INPUT_TYPE_NAME:
                length = 25;
                break;
            case INPUT_TYPE_PASSWORD:
                length = 25;
                break;
        }
        return length;
    }

}
