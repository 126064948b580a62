/*
 * A LinearLayoutManager that scales each child by its distance from the middle of the list while
 * scrolling, and, when given a RecyclerView, attaches a CenterSnapHelper subclass and installs
 * itself on that view. The snap helper's findSnapView puts the snapped view back to full size and
 * reports it, together with the last fully visible position, to an optional OnItemChangedListener.
 * Scroll calls along the axis other than the constructor's orientation return 0 without scrolling.
 */
package solvira.recycleview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {

    /**
     * Scale lost between the center and the edge: the edge scale is the center scale minus 0.15.
     */
    private float shrinkFactor = 0.15f;
    /**
     * Fraction of half the list extent over which the scale ramps down; children farther away keep
     * the edge scale.
     */
    private float distanceRatio = 0.9f;
    private OnItemChangedListener itemListener;
    private int orientation;

    public CarouselLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView recyclerView) {
        super(context, orientation, reverseLayout);
        this.orientation = orientation;
        if (recyclerView != null) {
            CenterSnapHelper snapHelper = createSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            // The list gets this manager here; a caller passing null must attach a snap helper and
            // set the manager itself.
            recyclerView.setLayoutManager(this);
        }
    }

    public CenterSnapHelper createSnapHelper() {
        return new CenterSnapHelper() {
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View centerView = super.findSnapView(layoutManager);
                // This is the last completely visible position, not the position of the snap view,
                // and it is what the listener receives.
                int position = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
                if (centerView != null) {
                    centerView.setScaleX(1f);
                    centerView.setScaleY(1f);
                } else {
                    // With no snap view and the last item fully visible, that item is restored to
                    // full size without being returned.
                    if (position == layoutManager.getItemCount() - 1) {
                        // the last item is reset to full size but not returned as snap view
                        View lastView = layoutManager.findViewByPosition(position);
                        lastView.setScaleX(1f);
                        lastView.setScaleY(1f);
                    }
                }
                if (itemListener != null) {
                    // The listener runs on every findSnapView call, and centerView may be null.
                    itemListener.onItemChanged(centerView, position, layoutManager.getItemCount(), layoutManager);
                }
                return centerView;
            }
        };
    }

    // horizontal scroll: children shrink the farther they are from the center
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx == 0 || getChildCount() == 0 || orientation != HORIZONTAL) {
            return 0;
        }
        // The superclass moves the children first, so the scales below use their new positions.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // No movement happened, so the existing scales still hold.
        if (scrolled == 0) {
            return 0;
        }
        float min = 0f;
        final float center = getWidth() / 2f;
        final float viewExtent = center * distanceRatio;
        // The middle item stays slightly reduced here, until findSnapView sets it to 1.
        final float centerScale = 0.95f;
        final float edgeScale = centerScale - shrinkFactor;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
            float distance = Math.min(viewExtent, Math.abs(center - childCenter));
            // For a width of 1000: center 500, viewExtent 450, edgeScale 0.8; a child centered at
            // 725 is 225 away, giving 0.95 - 0.15 * 225/450 = 0.875, and a child 450 or more away
            // gets 0.8.
            float scale = centerScale + (edgeScale - centerScale) * (distance - min) / (viewExtent - min);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }

    // vertical scroll: children shrink the farther they are from the center
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dy == 0 || getChildCount() == 0 || orientation != VERTICAL) {
            return 0;
        }
        // Unlike the horizontal case, scales are recomputed even when nothing scrolled.
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        float min = 0f;
        final float center = getHeight() / 2f;
        final float viewExtent = center * distanceRatio;
        // Vertical scales run from 1 at the center down to 0.85 at the edge.
        final float centerScale = 1f;
        final float edgeScale = centerScale - shrinkFactor;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2f;
            float distance = Math.min(viewExtent, Math.abs(center - childCenter));
            float scale = centerScale + (edgeScale - centerScale) * (distance - min) / (viewExtent - min);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollVerticallyBy(0, recycler, state);
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setItemListener(OnItemChangedListener listener) {
        this.itemListener = listener;
    }

    public interface OnItemChangedListener {
        /**
         * view is null when findSnapView found no view to snap to.
         */
        void onItemChanged(View view, int position, int itemCount, RecyclerView.LayoutManager layoutManager);
    }
}
