/*
 * Backs a RecyclerView with an in-memory list of BaseBean items, counting and fetching rows from
 * that list. Subclasses supply the view holders and binding, report clicks through an
 * ItemClickListener, and can hide or show a row's view.
 */
package solvira.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract public class BeanAdapter<T extends BaseBean, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected solvira.adapter.BeanAdapter.ItemClickListener<T> listener = null;
    protected List<T> items = new ArrayList<T>();
    public Context context;

    public BeanAdapter(Context context) {
        this.context = context;
    }

    abstract public static interface ItemClickListener<B> {
        public void onItemClick(View view, B bean, int position, int action);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the list without notifying RecyclerView; callers must call a notify method for the
     * rows to redraw.
     */
    public void addItem(T item) {
        this.items.add(item);
    }

    public void clearItems() {
        this.items.clear();
    }

    public void collapseItem(RecyclerView.ViewHolder holder) {

        // Size and margins are zeroed besides hiding the view, so the row takes no space in the
        // list.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setVisibility(View.GONE);
        params.height = 0;
        params.width = 0;
        params.setMargins(0, 0, 0, 0);
        holder.itemView.setLayoutParams(params);
    }

    public void expandItem(RecyclerView.ViewHolder holder) {

        // Restores wrap-content height and full width; margins zeroed by collapseItem are not put
        // back.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setVisibility(View.VISIBLE);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(params);
    }

    public T getItem(int position) {
        return this.items.get(position);
    }
}
