/*
 * Vertical layout manager that draws a copy of the current section header over the top of the
 * list. On each draw the decoration finds the nearest header at or above the first visible row,
 * and creates or rebinds its cached header view holder only when the adapter, view type or
 * position changes. It then draws the header shifted up by the next header if that one overlaps.
 * Attaching adds the decoration and detaching removes it and releases the cached header.
 */
package solvira.recycleview.com.jay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list that draws the header of the section at the top over the list, pushed up by the
 * next header as it arrives. The adapter is read from the list when drawing, so it may be set
 * before or after this manager.
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager
{
    /**
     * One decoration per manager, holding the cached header between frames.
     */
    private final HeaderDecoration decoration = new HeaderDecoration();

    public StickyHeadersLinearLayoutManager(Context context)
    {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        // Removing first keeps a repeated attach from adding the decoration twice.
        view.removeItemDecoration(decoration);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        view.removeItemDecoration(decoration);
        // Lets the adapter tear down the pinned view and drops it, so a later attach starts from
        // scratch.
        decoration.release();
        super.onDetachedFromWindow(view, recycler);
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * Cached holder for the pinned header, the adapter that created it, and the section
         * position it is bound to.
         */
        private RecyclerView.ViewHolder header = null;
        private RecyclerView.Adapter headerAdapter = null;
        private int headerPosition = RecyclerView.NO_POSITION;

        void release()
        {
            // teardown is called only when a header exists and its adapter is a ViewSetup,
            // matching the setup call made when it was created.
            if (header != null && headerAdapter instanceof StickyHeaders.ViewSetup)
                ((StickyHeaders.ViewSetup) headerAdapter).teardownStickyHeaderView(header.itemView);
            header = null;
            headerAdapter = null;
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
        {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (!(adapter instanceof StickyHeaders) || parent.getChildCount() == 0)
            {
                release();
                return;
            }
            StickyHeaders sticky = (StickyHeaders) adapter;
            View top = parent.getChildAt(0);
            // If the top row has no adapter position yet (NO_POSITION, -1), the walk below ends at
            // -1 and nothing is pinned.
            int position = parent.getChildAdapterPosition(top);
            // Walks back to the nearest header at or above the top row. For example, with headers
            // at 0 and 5 and row 7 at the top, section becomes 5.
            int section = position;
            while (section >= 0 && !sticky.isStickyHeader(section))
                section--;
            // Nothing to pin above the first header, nor while the header itself is fully shown.
            if (section < 0 || (section == position && top.getTop() >= 0))
            {
                release();
                return;
            }
            // A new holder is needed when the adapter was swapped or the header's view type
            // changed. Otherwise the cached one is reused.
            if (header == null || headerAdapter != adapter
                    || header.getItemViewType() != adapter.getItemViewType(section))
            {
                release();
                header = adapter.createViewHolder(parent, adapter.getItemViewType(section));
                headerAdapter = adapter;
                if (adapter instanceof StickyHeaders.ViewSetup)
                    ((StickyHeaders.ViewSetup) adapter).setupStickyHeaderView(header.itemView);
            }
            // Rebinding only when the section changes avoids binding on every frame.
            if (headerPosition != section)
            {
                adapter.bindViewHolder(header, section);
                headerPosition = section;
            }
            View view = header.itemView;
            // The header is measured at the list's full width and its own natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // The next section's header pushes the pinned one up as it reaches it.
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++)
            {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition > section && childPosition != RecyclerView.NO_POSITION
                        && sticky.isStickyHeader(childPosition))
                {
                    // Example: a header 48 high with the next header's top at 30 gives an offset
                    // of -18. A top of 100 gives 0, so the header is not moved.
                    offset = Math.min(0, child.getTop() - view.getMeasuredHeight());
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, offset);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
