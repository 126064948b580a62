/*
 * A LinearSnapHelper that aligns the snap view's start edge with the list's padded start, rather
 * than centering it. For a LinearLayoutManager the target is the first visible item if at least
 * half of it still lies past the parent's start, otherwise the next item; once the last item is
 * fully visible there is no target, so the end of the list stays where scrolling left it. Other
 * layout managers get LinearSnapHelper's own behavior. The OrientationHelpers are created on first
 * use and cached.
 */
package solvira.recycleview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snap helper for lists laid out by a LinearLayoutManager.
 */
public class CenterSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Positive when the view starts after the padded start; for a decorated start of 30 and
     * padding of 10 the list scrolls 20.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstVisibleChild = linearManager.findFirstVisibleItemPosition();
            // When the last item is fully visible, no view is chosen and the method ends up
            // returning null.
            boolean isLastItem = (linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1);
            if (firstVisibleChild != -1 && !isLastItem) {
                View child = layoutManager.findViewByPosition(firstVisibleChild);
                // For a 300-wide item whose decorated end is at 180, 180 >= 150, so it snaps back
                // into view; with its end at 120, the next item is chosen.
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                    return child;
                } else {
                    if (linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        return null;
                    } else {
                        return layoutManager.findViewByPosition(firstVisibleChild + 1);
                    }
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
        return null;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Created on the first call and reused on later calls.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Slot 0 is the x distance and slot 1 the y distance; an axis the manager cannot scroll
        // gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    // finds the view to snap to
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // The horizontal helper is used whenever the manager can scroll horizontally,
            // otherwise the vertical one.
            return findCenterView(layoutManager,
                    layoutManager.canScrollHorizontally() ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager));
        } else {
            return super.findSnapView(layoutManager);
        }
    }

}
