/*
 * Animates a TextView between its line limit and its full text. expand and collapse each flip the
 * expanded flag and notify the listener at once, then measure the target height at the current
 * width and run a ValueAnimator that writes a fixed pixel height into the layout params on each
 * frame. When the animation ends, the line limit is set and the height goes back to wrap_content.
 * Both methods need the view laid out inside a parent, since they read getWidth and
 * getLayoutParams.
 */
package com.org.app.lorvelor.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * TextView that shows its maxLines (android:maxLines) while collapsed and all of its text when expanded,
 * animating its height between the two. Calls made while an animation runs are ignored.
 */
public class ExpandableTextView extends TextView {

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }

    /** The line limit from before the last expand, given back on collapse. */
    private int collapsedMaxLines;
    private long animationDuration = 300L;
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();
    private OnExpandListener onExpandListener;
    private boolean expanded;
    /**
     * Set just before an animator starts and cleared in its end listener; while it is true, expand
     * and collapse return without effect, so toggle cannot stack animators.
     */
    private boolean animating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
        collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (expanded || animating) {
            return;
        }
        // The flag and the listener change before any motion, so onExpand fires as the animation
        // starts, not when it finishes.
        expanded = true;
        if (onExpandListener != null) {
            onExpandListener.onExpand(this);
        }
        // Saves the current limit for collapse, then lifts it to measure the full height: for
        // example, 3 lines at 120 px growing to 10 lines animates from 120 to 400 px.
        collapsedMaxLines = getMaxLines();
        int start = getHeight();
        setMaxLines(Integer.MAX_VALUE);
        animateHeight(start, measuredHeight(), expandInterpolator, Integer.MAX_VALUE);
    }

    public void collapse() {
        if (!expanded || animating) {
            return;
        }
        expanded = false;
        if (onExpandListener != null) {
            onExpandListener.onCollapse(this);
        }
        int start = getHeight();
        setMaxLines(collapsedMaxLines);
        int end = measuredHeight();
        // The full text stays visible while the height shrinks; the line limit returns at the end.
        setMaxLines(Integer.MAX_VALUE);
        animateHeight(start, end, collapseInterpolator, collapsedMaxLines);
    }

    /**
     * Measures at exactly the current width with unbounded height, giving the height the text
     * needs under the line limit in force; a view not yet laid out has width 0 and yields a wrong
     * height.
     */
    private int measuredHeight() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void animateHeight(int start, int end, TimeInterpolator interpolator, final int maxLinesAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getLayoutParams must not be null here, so the view has to sit in a parent before
                // it is animated.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting wrap_content again lets later changes to the text or width size the view
                // normally.
                setMaxLines(maxLinesAtEnd);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
                animating = false;
            }
        });
        animating = true;
        animator.start();
    }
}
