package solvira.d.c.taskitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import solvira.projectteam.firebase.R;

/**
 * Holds the views of one task item card: the card itself, its attachment icon and the rows of
 * the item's run records.
 */
public class TaskItemCellHolder extends RecyclerView.ViewHolder {
        public View cardView;
        public ImageView attachIcon;
        public View detailLayout;
        public View detailHeader;
        public LinearLayout itemsContainer;

        /**
         * The context is not kept.
         */
        public TaskItemCellHolder(Context context, View v) {
            super(v);
            cardView = v.findViewById(R.id.cvRoot);
            attachIcon = (ImageView) v.findViewById(R.id.ivAttach);
            detailLayout = v.findViewById(R.id.llDetail);
            detailHeader = v.findViewById(R.id.tvDetailHeader);
            // A ClassCastException is thrown if llTaskDetail is not a LinearLayout.
            itemsContainer = (LinearLayout) v.findViewById(R.id.llTaskDetail);
        }

}
