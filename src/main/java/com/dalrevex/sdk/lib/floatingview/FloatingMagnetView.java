/*
 * Draggable FrameLayout that follows the finger, snaps to the nearer side edge when released, and
 * uses its own main-thread handler to play a side-specific edge animation. During a drag it shows
 * the FloatingView hide target, and a drop onto that target removes the main view. It also listens
 * to the magnetic and accelerometer sensors, and a large roll of the device re-adds the view at a
 * fixed spot. Position is shared through UnionApi.floatX/floatY, written on every animation frame
 * and read back by setPosition. FloatingView.stopTurnOver gates the sensor logic, and sensor
 * events arrive only after registerSensorEventListener has been called.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;

public class FloatingMagnetView extends FrameLayout implements SensorEventListener {

    private static final String TAG = "FLOAT_SENSOR";

    public static final int MARGIN_EDGE = 0;

    /**
     * Raw finger and view coordinates captured on ACTION_DOWN; the dragged position is the
     * original view position plus the raw finger delta.
     */
    private float mOriginalRawX;

    private float mOriginalRawY;

    private float mOriginalX;

    private float mOriginalY;

    /**
     * Largest X the view's left edge may take: screen or parent width minus the view's own width.
     */
    protected int mScreenWidth;

    private int mScreenHeight;

    private int mStatusBarHeight;

    /**
     * Y saved when the screen turns landscape, restored on the next portrait snap; 0 means nothing
     * is recorded, so a real Y of 0 is not restored.
     */
    private float mPortraitY;

    private long mLastTouchDownTime;

    protected MoveAnimator mMoveAnimator;

    private MagnetViewListener mMagnetViewListener;




    /**
     * Finger offset inside the view at touch down, subtracted from the raw finger position to get
     * the view's top-left corner.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Presses shorter than 150 ms count as clicks, and moves within the first 150 ms of a press do
     * not show the hide target.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    private boolean isNearestLeft = true;

    /**
     * All screen sizes, preferences, resources and the sensor service come from this activity, not
     * from the constructor's context.
     */
    private Context mContext = UnionApi.mActivity;

    /**
     * Top-left of the hide target strip: x 0, y equal to screen height minus status bar minus hide
     * view height.
     */
    private int mViewHideX;
    private int mViewHideY;

    /**
     * View's top-left derived from the finger during a drag, clamped to the screen and used for
     * the hide-target hit test.
     */
    private int floatPositionX;
    private int floatPositionY;

    private FloatingView mFloatingView;
    private FloatingHideView mFloatingHideView;

    /**
     * Set while a drag overlaps the hide target, then read on ACTION_UP to choose between removing
     * the view and snapping it to an edge.
     */
    private boolean isMoveComeHide = false;

    /**
     * Raw finger position, with Y shifted below the status bar so it shares mViewHideY's frame.
     */
    private float mNowX;
    private float mNowY;

    private final int MOVE_DISTANCE = 20;

    /**
     * 传感器
     */
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private Sensor accelerometerSensor;

    private float[] gravity; // 用来保存加速度传感器的值
    private float[] rotationMatrix; // 旋转矩阵，用来保存磁场和加速度的数据
    private float[] geomagnetic; // 用来保存地磁传感器的值
    private float[] orientationValues; // 用来保存要输出的方向数据
    private long timeMillis;//记录上一次反转手机的时间
    /**
     * 333 is a marker for "no base angle"; getOrientation reports roll within ±180 degrees, so a
     * real reading never equals it.
     */
    double startDegree = 333;
    /**
     * Signed roll change of largest magnitude since the base angle was taken.
     */
    double endDegree;



    protected final static int VIEW_GONE = 2;
    protected final static int VIEW_Transparent = 3;
    protected final static int MES_ANIMA_LEFT = 0;
    protected final static int MES_ANIMA_RIGHT = 1;
    protected final static int HEDE_FLOAT_VIEW_TIME = 0;

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getWidth() is still 0 in the constructor, so this is the full screen width until
        // updateSize reads the parent.
        mScreenWidth = ScreenUtils.getScreenWidth(mContext) - getWidth();
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);

        mMoveAnimator = new MoveAnimator();
        mStatusBarHeight = ScreenUtils.getStatusHeight(mContext);
        setClickable(true);

        mFloatingView = FloatingView.get();
        mFloatingHideView = mFloatingView.getFloatWindowHideView();

        mViewHideX = 0;
        // The hide view must already have layout params, or this throws a NullPointerException.
        mViewHideY = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext) - mFloatingHideView.getLayoutParams().height;

        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        gravity = new float[3];
        rotationMatrix = new float[9];
        geomagnetic = new float[3];
        orientationValues = new float[3];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null) {
            return false;
        }

        mNowX = event.getRawX();
        mNowY = event.getRawY() - mStatusBarHeight;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();


            // Capture origins and refresh sizes, then stop any running snap so it does not pull
            // against the new drag.
            changeOriginalTouchParams(event);
            updateSize();
            mMoveAnimator.stop();
        } else if (action == MotionEvent.ACTION_MOVE) {
            updateViewPosition(event);
        } else if (action == MotionEvent.ACTION_UP) {

            mFloatingHideView.setVisibility(GONE);

            // Dropped on the hide target: unless the IS_HIDE_FLOAT_VIEW preference is true a
            // reminder window opens; otherwise stopTurnOver is cleared so a device roll can bring
            // the view back.
            if (isMoveComeHide) {
                mFloatingView.removeMainView();

                SharedPreferences sharedPreferences = mContext.getSharedPreferences("UNION_FLOAT_VIEW", Context.MODE_PRIVATE);
                boolean isHideFloatView = sharedPreferences.getBoolean("IS_HIDE_FLOAT_VIEW", false);

                if (!isHideFloatView) {
                    mFloatingView.createRemindWindow();
                }else {
                    mFloatingView.stopTurnOver = false;
                }

            } else {

                // If the finger moved over 20 px on either axis in view-local coordinates the
                // offset is zeroed; for example, down at y 10 and up at y 40 gives -30, below -20.
                if (mTouchStartY - event.getY() > MOVE_DISTANCE || mTouchStartY - event.getY() < -MOVE_DISTANCE) {
                    mTouchStartY = 0;
                    mTouchStartX = 0;
                } else if (mTouchStartX - event.getX() > MOVE_DISTANCE || mTouchStartX - event.getX() < -MOVE_DISTANCE) {
                    mTouchStartY = 0;
                    mTouchStartX = 0;
                }


                // Forget any saved portrait Y so the snap keeps the Y where the view was dropped.
                clearPortraitY();
                moveToEdge();


                if (isOnClickEvent()) {
                    dealClickEvent();
                }

                // Records the edge the view snapped to; with mScreenWidth 1032 and floatPositionX
                // 400, 516 > 400 gives 0.
                if (mScreenWidth / 2 > floatPositionX) {
                    floatPositionX = 0;
                } else {
                    floatPositionX = mScreenWidth - ScreenUtils.dip2px(mContext, 48);
                }


            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A gesture taken away ends without a drop: the hide target goes and the view snaps
            // back to an edge.
            isMoveComeHide = false;
            mFloatingHideView.setVisibility(GONE);
            moveToEdge();
        }
        return true;
    }

    protected void dealClickEvent() {

        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(FloatingMagnetView.this);
        }
    }


    /**
     * @return if is click event
     */
    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    /**
     * X follows the finger unclamped; Y is capped only at the bottom, so with mScreenHeight 1920
     * and height 144 it stops at 1776.
     */
    private void updateViewPosition(MotionEvent event) {
        //更新悬浮view的位置
        setX(mOriginalX + event.getRawX() - mOriginalRawX);
        // 限制不可超出屏幕高度
        float desY = mOriginalY + event.getRawY() - mOriginalRawY;
        if (desY > mScreenHeight - getHeight()) {
            desY = mScreenHeight - getHeight();
        }
        setY(desY);


        if (!isOnClickEvent()) {


            updateViewPosition();

            if (mFloatingHideView.getVisibility() == GONE) {
                mFloatingHideView.setVisibility(VISIBLE);
            }

            // 根据所处位置，显示删除按钮
            if (isCollsionWithRect(mViewHideX, mViewHideY, ScreenUtils.getScreenWidth(mContext), mFloatingHideView.getHeight(), floatPositionX, floatPositionY, ScreenUtils.dip2px(mContext, 48), ScreenUtils.dip2px(mContext, 48))) {
                isMoveComeHide = true;
                mFloatingHideView.updateHideView(true);
            } else {
                isMoveComeHide = false;
                mFloatingHideView.updateHideView(false);
            }

        }

    }

    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * Leaves the old sizes in place when the view has no parent.
     */
    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }

    }

    /**
     * 移动到屏幕边缘
     */
    public void moveToEdge() {
        moveToEdge(isNearestLeft(), Utils.isScreenLandscape(mContext));
    }

    /**
     * Target X is 0 on the left or mScreenWidth on the right; Y is clamped to [0, mScreenHeight -
     * height] before the animated move begins.
     */
    public void moveToEdge(boolean isLeft, boolean isLandscape) {
        //X轴目标位置，左边为0，右边为最右边距
        float moveDistance = isLeft ? 0 + MARGIN_EDGE : mScreenWidth + MARGIN_EDGE;

        //y轴最大不能超过屏幕，最小不能小于0
        float y = getY();
        //如果当前是竖向，检查是否有记录切换横屏前的Y轴位置，有，则不用管当前y值，移动到该位置
        if (!isLandscape && mPortraitY != 0) {
            y = mPortraitY;
            clearPortraitY();
        }
        //处理y轴坐标
        y = Math.min(Math.max(0, y), mScreenHeight - getHeight());

        mMoveAnimator.start(moveDistance, y);
    }


    /**
     * 重置竖屏Y位置
     */
    private void clearPortraitY() {
        mPortraitY = 0;
    }

    /**
     * final judge for direction of the view's moving
     *
     * @return is left of center line of screen
     */
    protected boolean isNearestLeft() {
        // Also stores the result in isNearestLeft, which onConfigurationChanged later reuses as
        // the snap side.
        int middle = mScreenWidth / 2;
        isNearestLeft = getX() < middle;
        return isNearestLeft;
    }

    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(FloatingMagnetView.this);
        }

    }


    /**
     * Each step publishes the new position to UnionApi.floatX/floatY, where setPosition reads it
     * back.
     */
    private void move(float deltaX, float deltaY) {
        float desX = getX() + deltaX;
        float desY = getY() + deltaY;

        setX(desX);
        setY(desY);

        UnionApi.floatX = desX;
        UnionApi.floatY = desY;
    }

    public void onAttach() {


    }

    public void onDetach() {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saves Y before the rotation takes effect, then posts to the parent so updateSize reads
        // new sizes on a later main-loop pass, snapping to the last recorded side.
        if (getParent() != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            markPortraitY(isLandscape);
            // 屏幕方向发生变化
            ((ViewGroup) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    updateSize();
                    moveToEdge(isNearestLeft, isLandscape);
                }
            });
        }


    }

    private void markPortraitY(boolean isLandscape) {
        if (isLandscape) {
            mPortraitY = getY();
        }
    }

    /**
     * Each frame moves the view by progress times the remaining gap, with progress = elapsed / 400
     * ms capped at 1; at 100 ms it covers a quarter of what is left, and from 400 ms it lands on
     * the target and stops reposting.
     */
    protected class MoveAnimator implements Runnable {

        private float destinationX;
        private float destinationY;
        private long startingTime;

        private long startingAnimaTime;

        private Handler handler;

        MoveAnimator() {
            handler = new Handler(Looper.getMainLooper());
        }

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops the loop once the view's root has no parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);

            if (progress < 1) {
                handler.post(this);

                //触发贴边隐藏动画
                if ((System.currentTimeMillis() - startingAnimaTime) > 300) {
                    viewAnima();
                }

                startingAnimaTime = System.currentTimeMillis();

            }

        }

        /**
         * Removes only this runnable from the animator's own handler; queued edge-animation
         * messages on the outer handler stay.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }


    public void setIconImage() {

    }


    /**
     * Clears everything pending on the shared handler, then queues the side's runnable with no
     * delay; the runnable sends a message that the handler turns into an animation.
     */
    protected void viewAnima() {
        removeRunable();

        if (isNearestLeft()) {
            handler.postDelayed(myRunnableLeft, HEDE_FLOAT_VIEW_TIME);
        } else {
            handler.postDelayed(myRunnableRigth, HEDE_FLOAT_VIEW_TIME);
        }

    }


    /**
     * A null token removes every callback and message on the handler, including those queued by
     * subclasses.
     */
    private void removeRunable() {
        handler.removeCallbacksAndMessages(null);
    }


    protected Runnable runnableViewGone = new Runnable() {
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = VIEW_GONE;
            handler.sendMessage(msg);
        }
    };

    protected Runnable runnableTransparent = new Runnable() {
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = VIEW_Transparent;
            handler.sendMessage(msg);
        }
    };


    protected Runnable myRunnableLeft = new Runnable() {
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = MES_ANIMA_LEFT;
            handler.sendMessage(msg);
        }
    };

    protected Runnable myRunnableRigth = new Runnable() {
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = MES_ANIMA_RIGHT;
            handler.sendMessage(msg);
        }
    };


    protected Animation animationleft;
    protected Animation animationright;

    /**
     * Animations are loaded on first use and kept; setFillAfter keeps the final transform once
     * each one ends.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_GONE:
                    break;
                case VIEW_Transparent:
                    break;
                case MES_ANIMA_LEFT:


                    if (animationleft == null) {
                        int animationLeftId = Resource.getAnim(mContext, "union_anim_float_view_left");
                        animationleft = AnimationUtils.loadAnimation(mContext, animationLeftId);
                        animationleft.setFillAfter(true);
                    }

                    startAnimation(animationleft);
                    animationleft.setAnimationListener(ainimaLeft);

                    break;
                case MES_ANIMA_RIGHT:

                    if (animationright == null) {
                        int animationRightId = Resource.getAnim(mContext, "union_anim_float_view_right");
                        animationright = AnimationUtils.loadAnimation(mContext, animationRightId);
                        animationright.setFillAfter(true);
                    }

                    startAnimation(animationright);
                    animationright.setAnimationListener(ainimaRigth);


                    break;
            }
        }
    };


    /**
     * Both listeners end by calling onEndHide, a hook that subclasses override.
     */
    protected Animation.AnimationListener ainimaLeft = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onEndHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected void onEndHide() {

    }

    protected Animation.AnimationListener ainimaRigth = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onEndHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * Example: raw finger X 500 with an in-view offset of 30 puts the corner at 470.
     */
    private void updateViewPosition() {
        //更新悬浮球控件位置
        floatPositionX = (int) (mNowX - mTouchStartX);
        floatPositionY = (int) (mNowY - mTouchStartY);

        viewMoveRestrict();

    }

    /**
     * 移动限制
     */
    private void viewMoveRestrict() {
        if (floatPositionX > mScreenWidth - ScreenUtils.dip2px(mContext, 48)) {
            floatPositionX = mScreenWidth - ScreenUtils.dip2px(mContext, 48);
        } else if (floatPositionX <= 0) {
            floatPositionX = 0;
        }
        if (floatPositionY > mScreenHeight - ScreenUtils.dip2px(mContext, 48)) {
            floatPositionY = mScreenHeight - ScreenUtils.dip2px(mContext, 48);
        } else if (floatPositionY <= 0) {
            floatPositionY = 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // While stopTurnOver is set, every reading is ignored, so no second trigger can occur
        // until it is cleared.
        if (mFloatingView.stopTurnOver) {
            return;
        }

        // 判断当前是加速度传感器还是地磁传感器
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
        // Magnetic readings are only stored; orientation is computed on accelerometer events, so
        // both arrays must have arrived for a useful result.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
            // 调用getRotaionMatrix获得变换矩阵R[]
            getOritation();
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 计算手机的方向角（磁北）
     */
    public void getOritation() {
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        SensorManager.getOrientation(rotationMatrix, orientationValues);

        // 要经过一次数据格式的转换，转换为度
        double x = Math.toDegrees(orientationValues[0]);
        double y = Math.toDegrees(orientationValues[1]);
        double z = Math.toDegrees(orientationValues[2]);


        if (startDegree == 333) {
            startDegree = z;
            Log.i(TAG, "初始角度=" + startDegree);
        }


        long newTime = System.currentTimeMillis();
        if ((newTime - timeMillis) >= 80) {
            //重置记录时间
            timeMillis = newTime;


            double endDegreeNow = Math.abs(z - startDegree);

            if (endDegreeNow > Math.abs(endDegree)) {
                endDegree = z - startDegree;



            }



            if (endDegreeNow > 70 && Math.abs(endDegree) >= 150 && !mFloatingView.stopTurnOver) {

                // Blocks further triggers, resets the base, peak and timer, then re-adds the view
                // at (0, 60).
                mFloatingView.stopTurnOver = true;

                Log.i(TAG, "命中=" + endDegree);

                //回复初始值
                startDegree = 333;
                endDegree = 0;
                timeMillis = 0;

                UnionApi.floatX = 0;
                UnionApi.floatY = 60;
                //刷新展示
                mFloatingView.add();



            }

        }

    }


    /**
     * Unregisters first so repeated calls do not add the listener twice; failures while
     * registering are only logged.
     */
    public void registerSensorEventListener() {
        unregisterSensorEventListener();
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

        } catch (Exception e) {
            Log.e(TAG, "registerSensorEventListener error");
        }
    }

    public void unregisterSensorEventListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Target equals the current spot, so the frames move nothing, yet the first one can still
     * start the edge animation through the 300 ms check.
     */
    public void setPosition() {

        setX(UnionApi.floatX);
        setY(UnionApi.floatY);

        mMoveAnimator.start(UnionApi.floatX, UnionApi.floatY);
    }


    /**
     * Returns false when the first rectangle lies wholly right of, left of or below the second;
     * otherwise it overlaps if its top or bottom passes y2. Strip y1 1700, h1 220 against ball y2
     * 1600, h2 144 collides; with y2 1400, 1700 ≥ 1544 gives false.
     */
    public boolean isCollsionWithRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 >= x2 && x1 >= x2 + w2) {
            return false;
        }
        if (x1 <= x2 && x1 + w1 <= x2) {
            return false;
        }
        if (y1 >= y2 && y1 >= y2 + h2) {
            return false;
        }
        return y1 > y2 || y1 + h1 > y2;
    }


}
