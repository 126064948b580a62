package solvira.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.HashSet;
import java.util.Set;

import solvira.account.ProjectCache;
import solvira.app.ui.ProjectItemBinder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.firebase.FirebaseUtil;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.projectteam.firebase.R;
import solvira.view.PrjListView;

/**
 * 專案清單項目配接器
 * */
public class PrjListAdapter extends FirebaseRecyclerAdapter<LogNode, PrjListViewHolder> {
	private String userKey = "";
	private ProjectItemBinder cellBinder = new ProjectItemBinder(context); 
	// Holders bound and not yet recycled, whose task sources are still listening.
	private Set<PrjListViewHolder> boundHolders = new HashSet<PrjListViewHolder>();
	
	public PrjListAdapter(Context context, Query queryRef, String currentUser) {		
		super(context, queryRef);
		userKey = currentUser;
	}

	/**
	 * 從資料庫中讀取entry並產生記錄物件
	 * @param snapshot 資料庫中的entry
	 * @return 包含了entry內容的記錄物件,非管理者且未參與該專案時為null
	 * */
	private LogNode parseSnapshot(DataSnapshot snapshot) {
		LogNode node = new LogNode(snapshot);
		// Non-admin users get null for projects that have no field under their own key, so those
		// projects are not listed.
		if (!ProjectCache.isAdmin && node.getMembers().get(userKey) == null)
			node = null;
		
		return node;
	}
	
	@Override
	public LogNode parseItem(DataSnapshot snapshot, String prevChildKey) {
		return parseSnapshot(snapshot);
	}

	@Override
	public LogNode parseItemUpdate(DataSnapshot snapshot, String prevChildKey) {
		return parseSnapshot(snapshot);
	}
	

	@Override
	public PrjListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {	
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View cell = inflater.inflate(R.layout.f_prjlist_cell, parent, false);
		return new PrjListViewHolder(cell);
	}

	@Override
	public void onBindViewHolder(PrjListViewHolder holder, int position) {
		final LogNode node = getItem(position);
		// getItem is expected to return a non-null node here, because the dataChange time is read
		// from it.
		cellBinder.bindItem(holder.itemView, node);
		
		long chgMs = node.getLong("dataChange");
		// An admin without an entry under their key has no last view, so no badge is shown.
		ItemValue member = (ItemValue) node.getMembers().get(userKey);
		long viewMs = member == null ? chgMs : member.getTime();
		// The badge is shown only when the data changed after this user last viewed it, for
		// example when 1500 is greater than 1200.
		holder.changeBadge.setVisibility(chgMs > viewMs ? View.VISIBLE : View.GONE);
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PrjListView.launchForProject((Activity) context, node);
	        }
	    });
		
		// A recycled holder still has the previous project's source, which is stopped before a new
		// one is created for this node.
		if (holder.taskSource != null)
			holder.taskSource.stopListening();
		holder.taskSource = new PrjTaskDataSource(FirebaseUtil.getDatabaseRef(), node.getKey());
        holder.taskAdapter = new PrjTaskAdapter(context, holder.taskSource);
        holder.itemList.setAdapter(holder.taskAdapter);
        holder.itemList.setLayoutManager(FirebaseUtil.createLayoutManager(context));
        holder.taskSource.setAdapterListener(holder.itemObserver);
        holder.taskSource.startListening();
        boundHolders.add(holder);
	}

	/**
	 * A holder recycled for good, or dropped when the list gets another adapter, stops its task
	 * source.
	 */
	@Override
	public void onViewRecycled(PrjListViewHolder holder) {
		if (holder.taskSource != null)
			holder.taskSource.stopListening();
		boundHolders.remove(holder);
	}

	/**
	 * The task sources of the holders still bound stop with the list.
	 */
	@Override
	public void stopListening() {
		super.stopListening();
		for (PrjListViewHolder holder : boundHolders)
			holder.taskSource.stopListening();
	}
}
