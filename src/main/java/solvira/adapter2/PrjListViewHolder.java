/*
 * Row holder for a project cell that also carries the nested task list and its adapter and data
 * source, which PrjListAdapter assigns on each bind.
 */
package solvira.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.AdapterListener;
import solvira.data.model.ProjectViewHolder;
import solvira.projectteam.firebase.R;

/**
 * 專案清單項目的容器
 * */
public class PrjListViewHolder extends ProjectViewHolder {
	public RecyclerView itemList;
	public PrjTaskAdapter taskAdapter;
	public PrjTaskDataSource taskSource;
	public AdapterListener itemObserver;
	
	public PrjListViewHolder(View itemView) {
	    super(itemView);
	    itemList = (RecyclerView) itemView.findViewById(R.id.rvItem);
		
	    // The observer reads taskAdapter when called, so it hides the progress of whichever
	    // adapter the latest bind set.
	    itemObserver = new AdapterListener() {
	    	@Override
			public RecyclerView.Adapter getAdapter() {
				return taskAdapter;
			}
			
			@Override
	    	public void onDataChanged(DataSnapshot snapshot) {
	    		taskAdapter.hideProgress();
	    	}
	    };
	}
}
