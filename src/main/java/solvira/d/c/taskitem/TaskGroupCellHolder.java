/*
 * Looks up a group cell's title, manager and date text views and its nested item list once, so
 * code that binds a group can reuse them without repeated view lookups.
 */
package solvira.d.c.taskitem;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import solvira.projectteam.firebase.R;

/**
 * Holds the views of one task group cell, including a nested list for the group's task items.
 */
public class TaskGroupCellHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView managerText;
        public TextView dateText;
        public RecyclerView itemsView;
        public TaskItemAdapter adapter;

        public TaskGroupCellHolder(Context context, View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            managerText = (TextView) v.findViewById(R.id.tvManager);
            dateText = (TextView) v.findViewById(R.id.tvDate);

            LinearLayout llDetail = (LinearLayout) v.findViewById(R.id.llDetail);
            // Only the nested list view is found here; this constructor sets neither its layout
            // manager nor the adapter field, which stays null until another piece of code assigns
            // it.
            itemsView = (RecyclerView) v.findViewById(R.id.rvItem);
        }

}
