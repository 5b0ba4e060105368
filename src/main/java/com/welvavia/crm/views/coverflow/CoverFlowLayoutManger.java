/*
 * Lays out RecyclerView items along a horizontal pixel offset held in scrollOffset, which is
 * shared by the scroll, snap and animation paths. User scrolls are clamped to the range from zero
 * to one item width per remaining item. When scrolling goes idle, the offset is snapped to a whole
 * item through a 500 ms decelerating ValueAnimator, and the animator's end listener recomputes
 * position and anchorPosition from the final offset. fillLayout limits its work to a window of
 * positions around position.
 */
package com.welvavia.crm.views.coverflow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {
    /**
     * Current horizontal scroll in pixels, from 0 up to getItemWidth() times (item count − 1).
     */
    public int scrollOffset;
    /**
     * Only one snap animation is kept; user scrolling and new snaps cancel a running one.
     */
    public ValueAnimator animator;
    public int position;
    public int anchorPosition;

    public final float getItemWidth() {
        return 0 * 0.0F;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() > 0 && !state.isPreLayout()) {
            throw null;
        }
        scrollOffset = 0;
    }

    public final void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int direction) {
        if (state.isPreLayout()) return;

        // Visible region in scroll coordinates: the available width starting at scrollOffset, by
        // the height inside the padding.
        new Rect(scrollOffset, 0, scrollOffset + getAvailableWidth(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (getChildCount() > 0) {
            getPosition(getChildAt(0));
            throw null;
        }

        // Considers at most 50 positions on each side of position, clamped to [0, item count). The
        // end bound is exclusive.
        int startPosition = position - 50;
        int endPosition = position + 50;

        int start = (startPosition < 0) ? 0 : startPosition;
        int end = (endPosition >= getItemCount()) ? getItemCount() : endPosition;

        if (start < end) {
            throw null;
        }
    }

    /**
     * Width inside the left and right padding.
     */
    public final int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A user drag takes over from any running snap animation, so the two do not fight over
        // scrollOffset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Clamps the move so the offset stays in range. For example, with scrollOffset 30 and dx
        // −50, delta becomes −30 and the offset lands on 0. Returning the clamped delta tells
        // RecyclerView how much was actually consumed.
        int delta = dx;
        if (scrollOffset + dx < 0) {
            delta = -scrollOffset;
        } else if (scrollOffset + dx > getItemWidth() * (getItemCount() - 1)) {
            delta = (int) (getItemWidth() * (getItemCount() - 1) - scrollOffset);
        }

        scrollOffset += delta;
        // The direction code is 2 for a move toward higher offsets and 1 otherwise, matching
        // animateScrollTo.
        fillLayout(recycler, state, dx > 0 ? 2 : 1);
        return delta;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Math.round(getItemWidth() * position);
        this.position = position;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            removeViewAt(i);
        }
        scrollOffset = 0;
        position = 0;
        anchorPosition = 0;
        throw null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // State 0 is RecyclerView's idle state. The offset is rounded to whole items, moving to
        // the next item when more than half of the current one has scrolled past, and then
        // animated there.
        if (state == 0) {
            int fractionIndex = (int) (scrollOffset * 1f / getItemWidth());
            float fraction = scrollOffset % getItemWidth() > getItemWidth() * 0.5 ? fractionIndex + 1 : fractionIndex;
            int xx = (int) (getItemWidth() * (fraction));
            animateScrollTo(scrollOffset, xx);

            position = Math.round(xx * 1f / getItemWidth());
        }
    }

    /**
     * Derives position from the offset by rounding to the nearest whole item, and makes that
     * position the anchor.
     */
    public final void syncPosition() {
        position = Math.round(scrollOffset / getItemWidth());
        anchorPosition = position;
    }

    public final void animateScrollTo(int fromValue, int toValue) {
        if (animator != null && animator.isRunning()) animator.cancel();
        // The direction code is 2 when animating toward a larger offset and 1 otherwise.
        int direction = fromValue < toValue ? 2 : 1;
        animator = ValueAnimator.ofFloat(fromValue, toValue);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into scrollOffset, rounded to
                // whole pixels.
                scrollOffset = Math.round((float) animation.getAnimatedValue());
                fillLayout(null, null, direction);
                throw null;
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a completed animation resyncs position; a cancelled one leaves position as
                // it was.
                syncPosition();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored. The jump is immediate, with no animation and no
        // clamping beyond this check.
        if (position >= 0 && position <= getItemCount() - 1) {
            scrollOffset = Math.round(getItemWidth() * position);
            this.position = position;
        }
    }
}
