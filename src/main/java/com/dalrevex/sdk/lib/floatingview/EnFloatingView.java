/*
 * Inflates a layout into the draggable magnet view and swaps its icon between left and right
 * drawables, each with a red-dot variant chosen by UnionApi.isShowRedDot, according to which half
 * of the screen the view is in. On touch down it always refreshes the icon and clears any running
 * edge animation. On each move it reloads the drawable only when the view crosses the center line,
 * compared against its own record of the last side drawn.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionApi;

public class EnFloatingView extends FloatingMagnetView {

    /**
     * Side of the last drawable set by this class; a move event reloads the image only when
     * isNearestLeft() disagrees with it.
     */
    private volatile boolean isNearestLeft = true;

    private final ImageView mIcon ;

    public EnFloatingView(Context context, int layout) {
        super(context, null);
        LayoutInflater.from(context).inflate(layout,this);
        // The inflated layout must hold a view named "icon"; if findViewById returns null, every
        // later setImage call throws a NullPointerException.
        mIcon=findViewById(Resource.getId(context,"icon"));
    }

    public EnFloatingView(Context context) {
        this(context,Resource.getLayout(context,"union_en_floating_view"));
    }


    @Override
    public void setIconImage() {
        setIconImage(false);
    }

    /**
     * With isMove false the drawable is always reset. With isMove true it changes only on a side
     * switch: if mScreenWidth is 1000, a drag from x 100 to 600 gives middle 500, so the right
     * image is set once and later moves to 650 skip it.
     */
    private void setIconImage(boolean isMove) {
        if (isNearestLeft()) {
            if (isMove) {

                if (!isNearestLeft) {
                    if (UnionApi.isShowRedDot) {
                        setImage("union_float_icon_left_red_dot");
                    } else {
                        setImage("union_float_icon_left");
                    }
                }

            } else {
                if (UnionApi.isShowRedDot) {
                    setImage("union_float_icon_left_red_dot");
                } else {
                    setImage("union_float_icon_left");
                }
            }
            isNearestLeft = true;
        } else {
            if (isMove) {
                if (isNearestLeft) {
                    if (UnionApi.isShowRedDot) {
                        setImage("union_float_icon_right_red_dot");
                    } else {
                        setImage("union_float_icon_right");
                    }
                }
            } else {
                if (UnionApi.isShowRedDot) {
                    setImage("union_float_icon_right_red_dot");
                } else {
                    setImage("union_float_icon_right");
                }
            }
            isNearestLeft = false;
        }
    }

    @Override
    protected void onEndHide() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        if (event != null) {
            int action = event.getAction();



            if (action == MotionEvent.ACTION_DOWN) {
                setIconImage();



                // Drops the fill-after edge animation so the view is drawn in full while it is
                // being touched.
                clearAnimation();

            } else if (action == MotionEvent.ACTION_MOVE) {
                setIconImage(true);
            }
        }
        return true;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Cancels any hide-animation runnables and messages that viewAnima queued on the shared
        // handler before the view was attached.
        handler.removeCallbacksAndMessages(null);
    }


    private void setImage(String fileName) {
        mIcon.setImageResource(Resource.getDrawable(getContext(), fileName));
    }
}
