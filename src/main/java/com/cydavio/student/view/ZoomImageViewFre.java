/*
 * A Fresco drawee view that supports pinch zoom, double-tap zoom and drag panning by keeping every
 * transform in one Matrix, which onDraw applies to the canvas. Every touch goes through onTouch: a
 * GestureDetector handles taps first, the ScaleGestureDetector drives onScale, and any remaining
 * movement pans the matrix. After each scale or pan a border check re-clamps the image and records
 * in mScrollEdge which horizontal edge touches the view border. onTouch uses that to decide
 * whether the parent ViewPagerForZoom may take the swipe. setBitmapWandH supplies the image size,
 * onGlobalLayout derives the initial, middle and maximum scales from it, and AutoScaleRunnable
 * animates double-tap and snap-back zooms frame by frame.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

//自定义的view
public class ZoomImageViewFre extends SimpleDraweeView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 捕获手势缩放的具体实现类
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * 当前控件有最小的缩放比例
     */
    float mInitScale;
    /**
     * 当前控件有中等的缩放比例
     */
    float mMidScale;
    /**
     * 当前控件有最大的缩放比例
     */
    private float mMaxScale;

    /**
     * Set when a double-tap animation is posted; onDoubleTap ignores new double taps until
     * AutoScaleRunnable reaches its target and clears it.
     */
    boolean isAutoScale;
    /**
     * 用户是否有过缩放
     */
    boolean scaleFlag = true;
    /**
     * 缩放的矩阵
     */
    Matrix mScaleMatrix = new Matrix();
    /**
     * True once onGlobalLayout has computed finite scales; setBitmapWandH clears it to force a
     * recomputation for a new image size.
     */
    private boolean mOnce;
    /**
     * 当前手指按下时候捕获的坐标
     */
    private float mLastX;
    private float mLastY;
    /**
     * 当前控件可以移动的临界值
     */
    private int mTouchSlop;
    /**
     * 当前手指触及的点数
     */
    private int mLastPointerCount;

    /**
     * Which horizontal edge of the zoomed image sits on the view border, as set by the border
     * checks. EDGE_BOTH means the image is no wider than the view, so swipes either way may go to
     * the pager.
     */
    static final int EDGE_NONE = -1;
    static final int EDGE_LEFT = 0;
    static final int EDGE_RIGHT = 1;
    static final int EDGE_BOTH = 2;

    /**
     * Starts as EDGE_BOTH, so before any zoom or pan the pager may take horizontal swipes.
     */
    private int mScrollEdge = EDGE_BOTH;


    /**
     * Consulted first in onTouch; a double tap returns true there, so that event never reaches the
     * scale detector or the panning code.
     */
    private GestureDetector mGestureDetector;


    /**
     * Invoked from the gesture detector's single-tap-confirmed and long-press callbacks
     * respectively.
     */
    OnClickListenerFresco onClickListener;
    OnLongPressListener onLongPressListener;
    /**
     * The image size as currently displayed: it starts as the raw size from setBitmapWandH and is
     * multiplied by every scale factor applied to the matrix.
     */
    float bitmapH;
    float bitmapW;








    public ZoomImageViewFre(Context context) {
        this(context, null);
    }

    public ZoomImageViewFre(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageViewFre(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        // Registering itself as the touch listener routes every touch on this view through
        // onTouch.
        this.setOnTouchListener(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Clearing scaleFlag disables dragging in onTouch while the animation runs;
                // AutoScaleRunnable sets it back when finished.
                scaleFlag = false;
                if (!isAutoScale) {
                    float x = event.getX();
                    float y = event.getY();
                    // With mInitScale 1 and mMidScale 2, a double tap at scale 1 zooms to 2 around
                    // the tapped point, while at 2 or above it zooms back to 1.
                    if (getScale() < mMidScale)                    //getScale()小于mMidScale情况下执行if
                    {
                        postDelayed(new AutoScaleRunnable(ZoomImageViewFre.this, mMidScale, x, y), 16);
                        isAutoScale = true;

                    } else {
                        postDelayed(new AutoScaleRunnable(ZoomImageViewFre.this, mInitScale, x, y), 16);
                        isAutoScale = true;
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
               onLongPressListener.onLongPress();
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickListener.onClick();
                return super.onSingleTapConfirmed(e);
            }
        });
    }


    /**
     * 在缩放的时候进行边界控制以及位置的调整
     */
    final void checkBorderAndCenterWhenScale() {
        // The checks further down reassign dx and dy, so they decide the result: on each axis the
        // image is centred when it fits the view, otherwise any gap at an edge is closed.
        RectF rect = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        // 如果宽或高大于屏幕，则控制范围
        if (rect.width() >= width) {
            if (rect.left > 0) {
                dx = -rect.left;
            }
            if (rect.right < width) {
                dx = width - rect.right;
            }
        }
        if (rect.height() >= height) {
            if (rect.top > 0) {
                dy = -rect.top;
            }
            if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
        }
        // 如果宽或高小于屏幕，则让其居中
        if (rect.width() < width) {
            dx = width / 2f - rect.right + rect.width() / 2f;
        }
        if (rect.height() < height) {
            dy = height / 2f - rect.bottom + rect.height() / 2f;
        }

        float scaleX = rect.width();
        float scaleY = rect.height();
        // Example: view height 1000, image height 600 with top 100 gives dy = (1000 - 600) / 2 -
        // 100 = 100, moving the top to 200 and centring the image.
        if (scaleY <= height) {
            dy = (height - scaleY) / 2f - rect.top;
        } else {                      //此处的scaleY为放大或者缩小的总长度
            if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
        }

        // Example: view width 1080, image width 2000 with left 50 gives dx = -50 and EDGE_LEFT; an
        // image overhanging both sides gets no shift and EDGE_NONE.
        if (scaleX <= width) {
            dx = (width - scaleX) / 2f - rect.left; // 重新设置缩放比例之后图片居中
            mScrollEdge = (EDGE_BOTH);
        } else if (rect.left > 0) {
            //此处手机屏幕的长度 一定大于缩放矩阵的left
            //此时的left大于0,所以为图片开始的地方到达当前手机屏幕的边界处 再到0的距离
            mScrollEdge = (EDGE_LEFT);
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
            mScrollEdge = (EDGE_RIGHT);
        } else {
            mScrollEdge = (EDGE_NONE);
        }
        //修改内部图片的位置
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * 图片的拖动的时候进行边界限制
     */
    private void checkBorderWhenTranslate() {
        // onTouch sets isCheckTopAndBottom and isCheckLeftAndRight before calling; the centring
        // block below then reassigns dx and dy exactly as in checkBorderAndCenterWhenScale.
        RectF rect = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.top > 0 && isCheckTopAndBottom) {
            dy = -rect.top;
        }
        if (rect.bottom < height && isCheckTopAndBottom) {
            dy = height - rect.bottom;
        }
        if (rect.left > 0 && isCheckLeftAndRight) {
            dx = -rect.left;
        }
        if (rect.right < width && isCheckLeftAndRight) {
            dx = width - rect.right;
        }

        float scaleY = rect.height();
        float scaleX = rect.width();
        if (scaleY <= height) {
            dy = (height - scaleY) / 2f - rect.top;
        } else {                      //此处的scaleY为放大或者缩小的总长度
            if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
        }

        if (scaleX <= width) {
            dx = (width - scaleX) / 2f - rect.left; // 重新设置缩放比例之后图片居中
            mScrollEdge = (EDGE_BOTH);
        } else if (rect.left > 0) {
            //此处手机屏幕的长度 一定大于缩放矩阵的left
            //此时的left大于0,所以为图片开始的地方到达当前手机屏幕的边界处 再到0的距离
            mScrollEdge = (EDGE_LEFT);
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
            mScrollEdge = (EDGE_RIGHT);
        } else {
            mScrollEdge = (EDGE_NONE);
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * 获取当前矩阵的长度和高度
     * 这是一个矩阵，当设置图片开始放大的时候，在改变过后的长度越宽
     *
     * @return
     */
    private RectF getMatrixRectF() {
        // The drawee hierarchy writes the actual image bounds into rect, which is then mapped
        // through the scale matrix to give the image's on-screen rectangle after zoom and pan.
        Matrix matrix = mScaleMatrix;//获取当前缩放矩阵
        RectF rect = new RectF();
        rect.set(0, 0, bitmapW, bitmapH);
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) this.getHierarchy();
        hierarchy.getActualImageBounds(rect);
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 判断手指是否处于移动状态
     *
     * @param dx
     * @param dy
     * @return
     */
    private boolean isMoveAction(float dx, float dy) {
        // Straight-line distance compared with the system touch slop; a move of dx 6 and dy 8 is
        // 10 px and counts as a drag only if the slop is below 10.
        return Math.sqrt((dx * dx) + (dy * dy)) > mTouchSlop;
    }


    /**
     * 获取当前图片缩放的值
     *
     * @return
     */
    public float getScale() {
        // Reading MSCALE_X alone is enough because every postScale here uses the same factor on
        // both axes.
        float[] values = new float[9];
        mScaleMatrix.getValues(values);//获取当前矩阵的xy轴缩放比例
        return values[Matrix.MSCALE_X];
    }

    /**
     * 获取当前图片是否处于缩放中
     *
     * @return
     */
    public boolean isScaling() {
        return mScaleGestureDetector.isInProgress();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener lives only while attached, so onGlobalLayout runs after each layout
        // pass and can compute the initial scale once the view has a size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }


    /**
     * 伪·绘制事件   实际上就是把自身的属性进行改变 当效果完成后重新绘制一次
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //这里保存画布之前所有的绘图变化 -- 这是一个撤销标识
        int count = canvas.save();
        //用之前获取的缩放比例矩阵给画布做操作 此方法会连贯改变之前所有的缩放变化
        canvas.concat(mScaleMatrix);
        // The drawee draws through the canvas transformed by mScaleMatrix; restoring afterwards
        // keeps that transform from affecting later drawing.
        super.onDraw(canvas);
        //完成绘制后恢复上一次的撤销标识画布
        canvas.restoreToCount(count);
    }


    /**
     * 影响此View与其子类相关的窗口布局或可见性的全局更改事件触发时调用。
     */
    @Override
    public void onGlobalLayout() {
        if (!mOnce)     //如果没有获取缩放意图的话 就执行这个内部代码
        {
            //得到控件的宽和高
            int width = getWidth();
            int height = getHeight();
            //得到图片，以及宽和高
            float bitmapW = this.bitmapW;
            float bitmapH = this.bitmapH;
            //如果图片的高比宽大500以上，则按控件宽度进行缩放
            if (bitmapH - bitmapW > 500)
            {
                mInitScale = width * 1.0f / getMatrixRectF().width();
            } else {
                mInitScale = 1;
            }
            // A zero-width image rectangle makes the division NaN or infinite; returning with
            // mOnce still false lets a later layout pass retry.
            if (Float.isNaN(mInitScale) || Float.isInfinite(mInitScale))
                return;
            // For mInitScale 2, double tap zooms to 4 and pinching is capped around 8.
            mMaxScale = mInitScale * 4;
            mMidScale = mInitScale * 2;
            float dx = getWidth() / 2 - this.bitmapW / 2f;
            float dy = getHeight() / 2 - this.bitmapH / 2f;
            if (bitmapH - bitmapW > 500)    //这里的值必须与上面的值相同，不然会出现问题
            {

                mScaleMatrix.postScale(mInitScale, mInitScale, width / 2, height / 2);
                // After scaling about the view centre, the image is shifted up so its top sits at
                // the view top and a tall image opens showing its beginning.
                mScaleMatrix.postTranslate(0, -getMatrixRectF().top);
                invalidate();
            }
            // Keeps bitmapW and bitmapH equal to the displayed size, matching the per-step updates
            // in onScale and AutoScaleRunnable.
            this.bitmapH *= mInitScale;
            this.bitmapW *= mInitScale;
            if (!Float.isNaN(mInitScale) && !Float.isInfinite(mInitScale))
                mOnce = true;
        }
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Dragging stays disabled during a pinch unless a step leaves the scale at or above
        // mInitScale.
        scaleFlag = false;
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        Drawable drawable = getDrawable();
        if (drawable == null)
            return true;
        //缩放的范围控制
        if (getScale() < mMaxScale || scaleFactor < 1f) {  //控制是否进行图片大小的改变调整
            //设置图片缩放比例
            mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Below mInitScale scaleFlag stays false, so the image cannot be dragged until release
            // animates it back.
            if (getScale() >= mInitScale)
                scaleFlag = true;
            checkBorderAndCenterWhenScale();
            bitmapH *= scaleFactor;
            bitmapW *= scaleFactor;
            invalidate(); //手势刷新
        } else
            scaleFlag = true;
        return true;
    }

    /**
     * @param detector
     * @return 是否进行移动的时候，true进行相关的移动位置计算
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }


    /**
     * 停止缩放的时候 调用的
     *
     * @param detector
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Becomes true once movement from the held anchor exceeds the touch slop; reset whenever the
     * pointer count changes.
     */
    private boolean isCanDrag;
    /**
     * 确保是否可以进行检查上下边界
     */
    private boolean isCheckTopAndBottom;
    /**
     * 确保是否可以进行检查左右边界
     */
    private boolean isCheckLeftAndRight;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float xMove = 0;
        // An event consumed by the gesture detector, such as a double tap, ends handling here.
        if(mGestureDetector.onTouchEvent(event))
            return true;
        mScaleGestureDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        //获拿到多个触摸的点的坐标值进行总和运算
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        //求出他们的平均值
        x = x / pointerCount;
        y = y / pointerCount;

        /**
         * 每当触摸点发生变化时，重置mLasX , mLasY
         */
        if (mLastPointerCount != pointerCount) {
            // Adding or lifting a finger makes the centroid jump; re-anchoring here keeps that
            // jump from being applied as a pan.
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        RectF rect = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the gesture on down stops the pager intercepting before this view
                // decides whether to hand the swipe back below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:   //当前view的父级元素不拦截事件
            {
                getParent().requestDisallowInterceptTouchEvent(true);
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (!isCanDrag) {
                    // The slop is tested against the delta since the press point, because
                    // mLastX and mLastY are held until a drag starts.
                    isCanDrag = isMoveAction(dx, dy);
                }
                if (isCanDrag) {
                    if (scaleFlag)
                        if (getDrawable() != null) {
                            isCheckTopAndBottom = isCheckLeftAndRight = true;
                            // On an axis where the image is smaller than the view the delta is
                            // dropped and that axis is not edge-checked, leaving the centring to
                            // the border check.
                            if (rect.width() < getWidth()) {
                                dx = 0;
                                isCheckLeftAndRight = false;
                            }
                            if (rect.height() < getHeight()) {
                                dy = 0;
                                isCheckTopAndBottom = false;
                            }
                            mScaleMatrix.postTranslate(dx, dy); //修改图片的位置信息
                            checkBorderWhenTranslate();//对边界进行检查
                            invalidate();
                        }
                }
                // The horizontal delta is kept for the pager hand-off test after the switch; it is
                // zero when the image is narrower than the view.
                xMove = dx; //把当前的座标值传递到 viewPager中，进行一些列对于左右滑动判定
                if (isCanDrag) {
                    mLastX = x;
                    mLastY = y;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next press differ from it, which re-anchors mLastX
                // and mLastY.
                mLastPointerCount = 0;
                //缩放回原来大小
                if (getScale() < mInitScale) {
                    if (getMatrixRectF() != null) {
                        float targetX = getWidth() / 2;
                        float targetY = getHeight() / 2;
                        postDelayed(new AutoScaleRunnable(ZoomImageViewFre.this, mInitScale, targetX, targetY), 16);
                    }
                }
                break;
                default:
                    break;
        }
        // The cast means the parent must be a ViewPagerForZoom or this throws ClassCastException.
        ViewPagerForZoom parent = (ViewPagerForZoom) this.getParent();

        if (!this.isScaling()) { //如果是缩放状态就执行else内的代码
            //查看移动距离， 和当前图片位置来判断是否把事件传给viewpager还是自己来消费
            if (mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && xMove >= 1)
                    || (mScrollEdge == EDGE_RIGHT && xMove <= -1)) {
                if (parent != null) {
                    parent.setLocked(false); //解锁viewpager控件
                }
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else {//执行到这一步证明正在缩放，并且手指还在屏幕上
            // While a pinch is in progress the pager is locked so it cannot switch pages mid-zoom.
            if (parent != null) {
                parent.setLocked(true);
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }


    public void setOnClickListener(OnClickListenerFresco onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    /**
     * Stores the raw image size. If scales were already computed or are invalid, the matrix is
     * reset and onGlobalLayout reruns at once; otherwise the next layout pass computes them.
     */
    public void setBitmapWandH(int w, int h) {

        bitmapH = 1f * h;
        bitmapW = 1f * w;


        if (mOnce || Float.isNaN(mInitScale) || Float.isInfinite(mInitScale)) {
            mOnce = false;
            mScaleMatrix.reset();
            onGlobalLayout();
            invalidate();
        }
    }


    /**
     * Animates the zoom by multiplying the scale by 1.07 or 0.93 every 16 ms around a fixed point,
     * then applies one correction factor to land exactly on the target.
     */
    private class AutoScaleRunnable implements Runnable {
        /**
         * 这个是缩放的目标值
         */
        private float mTargetScale;

        /**
         * 固定点的缩放中心的坐标
         */
        private float x;
        private float y;

        private final float BIGGER = 1.07f;
        private final float SMALL = 0.93f;
        private float tmpScale;



        final ZoomImageViewFre view;

        public AutoScaleRunnable(ZoomImageViewFre view, float targetScale, float x, float y) {
            this.view = view;
            mTargetScale = targetScale;
            this.x = x;
            this.y = y;

            // The step direction is chosen once, from the scale at the moment the runnable is
            // created.
            if (this.view.getScale() < targetScale)
                tmpScale = BIGGER;
            if (this.view.getScale() > targetScale)
                tmpScale = SMALL;

        }

        @Override
        public void run() {
            //通过画布坐标的缩放矩阵不断地修改比例
            view.mScaleMatrix.postScale(tmpScale, tmpScale, x, y); //修改图片比例
            view.checkBorderAndCenterWhenScale();
            view.bitmapH *= tmpScale;
            view.bitmapW *= tmpScale;
            view.invalidate(); //手势刷新

            //获取当前缩放比例
            final float currentScale = view.getScale();
            // From scale 1 to target 2: after ten frames the scale is 1.07^10 ≈ 1.967, so it
            // reposts; the eleventh gives ≈ 2.105 and ends the loop.
            if ((tmpScale > 1.0f && currentScale < mTargetScale) || (tmpScale < 1.0f && currentScale > mTargetScale)) {
                view.postDelayed(this, 16);     //while循环 实现针对每帧进行缩放操作
            } else {
                //设置为改该设置的值
                float scale = mTargetScale / currentScale;
                view.mScaleMatrix.postScale(scale, scale, x, y);
                // Re-enables dragging and, with isAutoScale cleared, lets the next double tap
                // start a new animation.
                view.scaleFlag = true;
                view.checkBorderAndCenterWhenScale();
                view.bitmapH *= scale;
                view.bitmapW *= scale;
                view.invalidate(); //手势刷新
                view.isAutoScale = false;
            }
        }
    }

    /**
     * Listener for single taps, called only after the gesture detector rules out a double tap.
     */
    public interface OnClickListenerFresco {
        void onClick();
    }

    /**
     * Listener for long presses reported by the gesture detector.
     */
    public interface OnLongPressListener {
        void onLongPress();
    }
}
