/*
 * Checks on an xxhdpi screen how IconEditText sizes its text and hint, which input type each field
 * of the real-name layout gets, and how the eye toggles a password field. Text and hint sizes are
 * read back in pixels and compared with a 0.5 pixel tolerance, and fields are found by resource
 * name as inflated views.
 */
package com.dalrevex.sdk.view;

import android.app.Activity;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class IconEditTextTest {
    /**
     * Built and set up once for each test instance; its resources supply both the id lookups and
     * the display density used to turn dip sizes into pixels.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private IconEditText field(View screen, String name) {
        // Ids are resolved by name at runtime against the activity, so the test needs no generated
        // id constants.
        return screen.findViewById(Resource.getId(activity, name));
    }

    /** The hint's size in pixels. */
    private float hintSize(IconEditText field) {
        Spanned hint = (Spanned) field.getEditText().getHint();
        // Reads only the first AbsoluteSizeSpan, so the hint must carry at least one.
        AbsoluteSizeSpan span = hint.getSpans(0, hint.length(), AbsoluteSizeSpan.class)[0];
        // A dip span is scaled by density and a pixel span is returned as is; at xxhdpi the
        // density is 3, so a dip span of 20 gives 60 pixels.
        return span.getDip() ? span.getSize() * activity.getResources().getDisplayMetrics().density : span.getSize();
    }

    @Test
    public void fieldsTakeTheirSizeOnceOnADenseScreenAndATextClassForEachType() {
        // a size given in the layout (20sp is 60 pixels here), and the 13sp that a field without one gets
        IconEditText sized = new IconEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textSize, "20sp").addAttribute(R.attr.settingHint, "请输入").build());
        // A view made with new has not been inflated, so the hook that inflation would call is run
        // by hand before sizes are read.
        sized.onFinishInflate();
        assertEquals(60f, sized.getEditText().getTextSize(), 0.5f);
        assertEquals(60f, hintSize(sized), 0.5f);

        View realName = LayoutInflater.from(activity).inflate(Resource.getLayout(activity, "union_view_real_name"), null);
        // A field without a size of its own gets 13sp, which is 13 × 3 = 39 pixels at this
        // density.
        assertEquals(39f, field(realName, "iet_name").getEditText().getTextSize(), 0.5f);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                field(realName, "iet_name").getEditText().getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                field(realName, "iet_id_number").getEditText().getInputType());

        // the eye shows the password as text, and masks it again
        IconEditText password = field(LayoutInflater.from(activity).inflate(
                Resource.getLayout(activity, "union_view_login_account"), null), "iet_psw_login");
        View eye = password.findViewById(Resource.getId(activity, "iv_iet_eye"));
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getEditText().getInputType());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getEditText().getInputType());
    }
}
