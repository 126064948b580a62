package solvira.recycleview.com.jay.widget;

import android.view.View;

/**
 * Implemented by an adapter whose header rows stay pinned at the top of the list while their
 * section scrolls under them.
 */
public interface StickyHeaders
{
    /**
     * True for each row that is pinned as a header.
     */
    boolean isStickyHeader(int position);

    /**
     * Called on the pinned copy of a header when it starts and stops being drawn over the list.
     */
    interface ViewSetup
    {
        void setupStickyHeaderView(View stickyHeader);

        /**
         * After this the view is no longer drawn over the list.
         */
        void teardownStickyHeaderView(View stickyHeader);
    }
}
