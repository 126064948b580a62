package solvira.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder that only wraps the item view for BeanAdapter subclasses.
 */
public class BeanViewHolder extends RecyclerView.ViewHolder {

    //	Name:		ViewHolder
    //	Usage: 		Constructor of ViewHolder
    //	Parameter: 	View itemView
    public BeanViewHolder(View itemView) {
        super(itemView);
    }
}
