/*
 * Lets each row of a ListView slide left by rightViewWidth pixels to reveal a button, by scrolling
 * the row view's content horizontally. onInterceptTouchEvent records the press point and the
 * pressed row, keeps the previous row as lastView, and closes an open row on release. onTouchEvent
 * locks each gesture to horizontal or vertical, drags the row while the gesture is horizontal, and
 * on release opens or closes it. Opening and closing are animated by a ScrollHandler that re-posts
 * itself every 10 ms. isShown tracks whether a row counts as open, and setDeleteAble(false) hands
 * touches straight to ListView.
 */
package com.velrorio.pay.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velrorio.pay.R;

/**
 * Listview左滑显示删除按钮和触发删除事件
 */
public class SwipeListView extends ListView {
    /**
     * 标记手指按下位置
     */
    private float downX;
    /**
     * downX and downY are set only on ACTION_DOWN in onInterceptTouchEvent, and onTouchEvent
     * measures its moves against them rather than recording its own down point.
     */
    private float downY;

    /**
     * 标记用户滑动方向，true为水平滑动，false为竖直滑动
     */
    private Boolean swipeDirection;

    /**
     * 被按的item和左滑之后显示删除的item
     */
    private View pressedView, lastView;

    /**
     * 是否显示
     */
    private boolean isShown;

    /**
     * 删除按钮宽度，这里设置和xml布局中宽度相等
     */
    private int rightViewWidth;

    /**
     * 计算每步滚动距离时的除数
     */
    private final int totalSteps = 100;
    /**
     * 小于该距离时直接滚动到目标位置，同时用于计算每步滚动距离
     */
    private final int minStep = 10;

    public SwipeListView(Context context) {
        this(context, null);
    }

    /**
     * 删除回调
     */
    private OnItemDeleteListener deleteListener;

    /**
     * 暴露给外界的接口，外界可以通过setDeleteAble来控制是否允许左滑删除功能
     */
    private boolean deletable = true;

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A right_width attribute sets the open offset in pixels; without it the width falls back to
     * 150 pixels.
     */
    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 根据.xml文件的定义 生成一个TypedArray样式对象
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.swipelistviewstyle);

        /**
         * 第一个参数即为所要设置的属性
         */
        rightViewWidth = (int) mTypedArray.getDimension(
                R.styleable.swipelistviewstyle_right_width, 150);// 150为右侧按钮默认宽度
        mTypedArray.recycle();
    }

    public void setDeleteAble(boolean enable) {
        this.deletable = enable;
    }

    public interface OnItemDeleteListener {
        void onItemDelete();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener l) {
        deleteListener = l;
        // Registering a listener also turns on the callback, which finishScroll fires at the end
        // of every finished scroll animation, opening or closing alike.
        callbackEnabled = true;
    }

    /**
     * 是否回调onItemDelete接口，默认为false
     */
    private boolean callbackEnabled;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!deletable) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeDirection = null;
                downX = x;
                downY = y;
                // A press outside any row leaves pressedView and lastView unchanged; a press on a
                // row shifts the previous pressed row into lastView, so lastView != pressedView
                // means a different row was touched than the one before.
                int motionPosition = pointToPosition((int) downX, (int) downY);
                if (motionPosition >= 0) {
                    View currentItemView = getChildAt(motionPosition
                            - getFirstVisiblePosition());
                    lastView = pressedView;
                    pressedView = currentItemView;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // 认为用户正在滑动
                if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 右侧删除按钮已经显示，换了一项或手指落在删除按钮区域以外时，把删除按钮隐藏
                if (isShown) {
                    // isPastThreshold is true left of the button strip: with width 720 and
                    // rightViewWidth 150, a release at any x below 570 closes the open row.
                    if (lastView != pressedView || isPastThreshold(x)) {
                        animateClose(lastView);
                    }

                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!deletable) {
            return super.onTouchEvent(ev);
        }

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // The direction is fixed once per gesture, until the next down, and events go to
                // ListView until a move decides it, so swipeDirection is never null past this
                // check.
                if (swipeDirection == null && !checkSwipeDirection(dx, dy)) {
                    return super.onTouchEvent(ev);
                }

                // 水平滑动
                if (swipeDirection) {
                    if (isShown && lastView != pressedView) {
                        animateClose(lastView);
                        // animateClose cleared isShown; setting it back keeps the release branch
                        // below closing lastView again.
                        isShown = true;
                    }

                    // 当前项已展开时，从展开位置继续计算
                    if (isShown && lastView == pressedView) {
                        // Dragging an open row is measured from its open offset: with width 150, a
                        // move of 50 pixels to the right gives dx -100 and scrolls the row to 100,
                        // partly closed.
                        dx -= rightViewWidth;
                    }
                    // Offsets at or beyond either end are not applied, so the row stays at its
                    // last in-range position instead of being pinned to 0 or the full width.
                    if (dx < 0 && dx > -rightViewWidth) {

                        pressedView.scrollTo((int) (-dx), 0);
                    }
                    return true;
                } else {
                    if (isShown) {
                        animateClose(lastView);
                    }
                    break;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedView != null) {
                    pressedView.setPressed(false);
                    setPressed(false);
                    refreshDrawableState();
                }
                // 已显示的删除按钮先隐藏
                if (isShown) {
                    animateClose(lastView);
                }
                if (swipeDirection != null && swipeDirection) {
                    float dx1 = downX - x;
                    // rightViewWidth / 2 is integer division; with 150 the row opens when the
                    // finger ends more than 75 pixels left of where it went down, and otherwise
                    // slides back to 0.
                    if (dx1 > rightViewWidth / 2) {
                        animateOpen(pressedView);
                    } else {
                        animateClose(pressedView);
                    }

                    return true;
                }
                break;

        }
        return super.onTouchEvent(ev);
    }

    private boolean isPastThreshold(float x) {
        return x < getWidth() - rightViewWidth;
    }

    /**
     * 检测用户滑动方向
     */
    private boolean checkSwipeDirection(float dx, float dy) {
        // A direction needs over 30 pixels on one axis and more than twice the other: dx -40 with
        // dy 15 is horizontal, while dx -40 with dy 25 stays undecided.
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            swipeDirection = true;
            return true;
        } else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            swipeDirection = false;
            return true;
        }
        return false;
    }

    /**
     * 隐藏删除按钮
     */
    private void animateClose(View view) {
        // Nothing scrolls until some row has been pressed, and isShown is cleared at once, before
        // the animation ends.
        if (pressedView == null) {
            return;
        }
        //obj为view，arg1，arg2为初始scrollx以及要达到的scrollx
        Message message = new ScrollHandler().obtainMessage();
        message.obj = view;
        message.arg1 = view.getScrollX();
        message.arg2 = 0;
        message.sendToTarget();
        isShown = false;
    }

    // 平滑滚动到目标位置
    class ScrollHandler extends Handler {
        /**
         * 每步滚动距离
         */
        int scrollStep = 0;

        /**
         * 当前scrollX
         */
        int currentX;

        /**
         * 目标scrollX
         */
        int targetX;


        View targetView;
        private boolean running = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // scrollStep 0 marks the first message of a scroll, which carries the view and the
            // start and target offsets; later messages are empty self-posts that only advance
            // currentX.
            if (scrollStep == 0) {
                if (running) {
                    return;
                } else {
                    running = true;
                }
                targetView = (View) msg.obj;
                currentX = msg.arg1;
                targetX = msg.arg2;
                // 计算每步滚动距离
                scrollStep = (int) (((targetX - currentX) * minStep) * 1.0 / totalSteps);
                if (scrollStep < 0 && scrollStep > -1) {
                    scrollStep = -1;
                } else if (scrollStep > 0 && scrollStep < 1) {
                    scrollStep = 1;
                }
                // 距离很小时一步直接移动
                if (Math.abs(targetX - currentX) < minStep) {
                    targetView.scrollTo(targetX, 0);
                    finishScroll();
                    return;
                }
            }
            //计算出来下一个scrollx的位置
            currentX += scrollStep;
            boolean stop = false;

            // Overshooting ends the scroll at exactly targetX; landing exactly on it takes one
            // more tick to overshoot, so going from 0 to 150 takes eleven messages.
            if ((scrollStep > 0 && currentX > targetX)
                    || (scrollStep < 0 && currentX < targetX)) {
                stop = true;
            }
            //到达执行的位置
            if (stop) {
                currentX = targetX;
            }

            //移动目标view
            targetView.scrollTo(currentX, 0);
            invalidate();
            //没有执行到终点位置
            if (!stop) {
                sendEmptyMessageDelayed(0, 10);
            } else {
                finishScroll();
            }
        }

        private void finishScroll() {
            running = false;
            scrollStep = 0;
            /**
             * 如果需要执行回调
             */
            if (callbackEnabled) {
                if (deleteListener != null) {
                    deleteListener.onItemDelete();
                }

            }
        }
    }

    /**
     * 显示删除按钮
     */
    private void animateOpen(View view) {
        Message message = new ScrollHandler().obtainMessage();
        message.obj = view;
        message.arg1 = view.getScrollX();
        // Opening scrolls the row to offset rightViewWidth, and isShown becomes true as soon as
        // the animation is queued.
        message.arg2 = rightViewWidth;
        message.sendToTarget();
        isShown = true;
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    //滑动关闭的item
    public void closeItem(View view) {
        animateClose(view);
    }

    //是否支持左滑删除功能
    public boolean isDeletable() {
        return deletable;
    }

    //取消滑动
    public void cancelSwipe(){
        if (pressedView != null) {
            pressedView.setPressed(false);
            setPressed(false);
            refreshDrawableState();
        }
        if (isShown) {
            // Unlike the touch path, which closes lastView, this closes the most recently pressed
            // row.
            animateClose(pressedView);
        }
    }
}
