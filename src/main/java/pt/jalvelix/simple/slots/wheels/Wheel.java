package pt.jalvelix.simple.slots.wheels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.Arrays;

import pt.jalvelix.simple.slots.wheels.adapters.WheelAdapter;
import pt.jalvelix.simple.slots.wheels.listeners.WheelStateListener;

/**
 * A vertical strip of items shown as five rows of equal height, the current item in the middle
 * row (row 2). Row r shows item currentItem - 2 + r, wrapping around the strip.
 * <p>
 * The scroll is kept in items: a positive scroll moves the content down, so the rows show earlier
 * items. A spin by a negative offset therefore turns the strip downwards.
 */
public class Wheel extends View {

    private static final int ROWS = 5;
    private static final int MIDDLE_ROW = 2;

    private WheelAdapter adapter;
    private WheelStateListener listener;
    private int currentItem;
    // Scroll in items, positive moves the content down
    private float scroll;

    // Running spin, null when the wheel stands
    private ValueAnimator spinAnimator;
    private int spinTarget;

    private final boolean[] marks = new boolean[ROWS];
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // One cached item view per drawn row, plus the extra row above
    private final View[] itemViews = new View[ROWS + 1];
    private float lastTouchY;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.markPaint.setStyle(Paint.Style.STROKE);
        this.markPaint.setColor(0xFFFFD700);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        Arrays.fill(this.itemViews, null);
        this.currentItem = wrap(this.currentItem);
        invalidate();
    }

    public void setSpinListener(WheelStateListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public void setCurrentItem(int index) {
        this.currentItem = wrap(index);
        this.scroll = 0;
        invalidate();
    }

    /**
     * Turns the wheel by offset items over time ms, ending on currentItem + offset.
     */
    public void spin(int offset, int time) {
        cancelSpin();
        settle();
        Arrays.fill(this.marks, false);

        this.spinTarget = wrap(this.currentItem + offset);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, -offset);
        animator.setDuration(Math.max(0, time));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == Wheel.this.spinAnimator) {
                    Wheel.this.scroll = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled or stopped spin has already cleared spinAnimator
                if (animation != Wheel.this.spinAnimator) {
                    return;
                }
                finishSpin();
                if (Wheel.this.listener != null) {
                    Wheel.this.listener.onSpinFinished(Wheel.this);
                }
            }
        });

        this.spinAnimator = animator;
        if (this.listener != null) {
            this.listener.onSpinStarted(this);
        }
        animator.start();
    }

    /**
     * Stops a turning wheel where it stands, on the item nearest the scroll. No listener call.
     */
    public void cancelSpin() {
        if (this.spinAnimator == null) {
            return;
        }
        endAnimator();
        settle();
    }

    /**
     * Ends a turning wheel at once on its final item, without a listener call, and clears the
     * win marks.
     */
    public void stop() {
        if (this.spinAnimator != null) {
            endAnimator();
            finishSpin();
        }
        Arrays.fill(this.marks, false);
        invalidate();
    }

    /**
     * Marks the cell in visible row (0 top, 2 bottom of the three visible rows) as part of a win.
     * Marks add up until stop(); -1 marks nothing.
     */
    public void markRow(int row) {
        if (row >= 0 && row < ROWS) {
            this.marks[row] = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || this.spinAnimator != null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = getRowHeight();
                if (rowHeight > 0) {
                    this.scroll += (event.getY() - this.lastTouchY) / rowHeight;
                    invalidate();
                }
                this.lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowHeight = getRowHeight();
        int width = getWidth();
        if (this.adapter == null || this.adapter.getItemsCount() == 0 || rowHeight == 0) {
            return;
        }

        // Whole items scrolled move the top item, the rest shifts the rows down by a part of a row
        int whole = (int) Math.floor(this.scroll);
        float shift = (this.scroll - whole) * rowHeight;
        int top = this.currentItem - whole - MIDDLE_ROW;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);

        for (int row = shift > 0 ? -1 : 0; row < ROWS; row++) {
            View view = this.adapter.getItemView(wrap(top + row), this.itemViews[row + 1], null);
            this.itemViews[row + 1] = view;
            // A TextView that is laid out again needs layout params
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(width, rowHeight));
            }
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, width, rowHeight);

            canvas.save();
            canvas.translate(0, row * rowHeight + shift);
            view.draw(canvas);
            canvas.restore();
        }

        // Win marks: a gold frame around each marked cell
        float stroke = Math.max(3f, rowHeight / 12f);
        this.markPaint.setStrokeWidth(stroke);
        for (int row = 0; row < ROWS; row++) {
            if (this.marks[row]) {
                canvas.drawRect(stroke / 2, row * rowHeight + stroke / 2,
                        width - stroke / 2, (row + 1) * rowHeight - stroke / 2, this.markPaint);
            }
        }
    }

    private int getRowHeight() {
        return getHeight() / ROWS;
    }

    /**
     * Index modulo the strip length, never negative.
     */
    private int wrap(int index) {
        int count = this.adapter == null ? 0 : this.adapter.getItemsCount();
        if (count == 0) {
            return index;
        }
        return ((index % count) + count) % count;
    }

    /**
     * Moves the current item to the one nearest the scroll and resets the scroll.
     */
    private void settle() {
        this.currentItem = wrap(this.currentItem - Math.round(this.scroll));
        this.scroll = 0;
        invalidate();
    }

    /**
     * Cancels the running animator. It is cleared first, so its end callback does nothing.
     */
    private void endAnimator() {
        ValueAnimator animator = this.spinAnimator;
        this.spinAnimator = null;
        animator.cancel();
    }

    private void finishSpin() {
        this.spinAnimator = null;
        this.currentItem = this.spinTarget;
        this.scroll = 0;
        invalidate();
    }
}
