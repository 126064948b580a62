/*
 * Shows the task items of one project from a PrjTaskDataSource instead of its own query: the
 * count, view types and items all come from the source. Rows of view type 0 are collapsed, as are
 * read-only and not-yet-started items. The rest are expanded and bound as cards whose detail panel
 * toggles when the title is tapped.
 */
package solvira.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;

import solvira.adapter.BeanViewHolder;
import solvira.anim.SlideAnimations;
import solvira.b.k.TimeUtils;
import solvira.app.ui.ProjectItemBinder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.log.TaskLogDetailHolder;
import solvira.log.TaskLogHolder;
import solvira.d.c.taskitem.GroupPermissions;
import solvira.data.model.taskitem.TaskItem;
import solvira.util.DateTimeFormats;
import solvira.projectteam.firebase.R;

/**
 * 專案工作項目配接器
 * */
public class PrjTaskAdapter extends FirebaseRecyclerAdapter<TaskItem, BeanViewHolder> {
	private ProjectItemBinder cellBinder = null; 
	private PrjTaskDataSource taskSource = null;
	
	/**
	 * No query is given to the superclass; the data comes from taskSource.
	 */
	public PrjTaskAdapter(Context context, PrjTaskDataSource source) {		
		super(context, null);
		taskSource = source;
		cellBinder = new ProjectItemBinder(this.context);
	}

	/**
	 * The count comes from the source, so the superclass's own item list is not used.
	 */
	@Override
	public int getItemCount() {
		return taskSource.getItemCount();
	}
	
	/**
	 * 因override getItemCount, 該方法將不會被呼叫在FirebaseRecyclerAdapter中
	 * @return null物件
	 * @param snapshot 忽略
	 * @param prevChildKey 忽略
	 * */
	@Override
	public TaskItem parseItem(DataSnapshot snapshot, String prevChildKey) {
		return null;
	}
	
	@Override
	public TaskItem parseItemUpdate(DataSnapshot snapshot, String prevChildKey) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return taskSource.getItem(position).getViewType();
	}
	
	@Override
	public BeanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {	
		LayoutInflater inflater = LayoutInflater.from(context);
		// View type 0 gets the plain cell; any other type gets the board cell with details.
		if (viewType == 0)
			return new TaskLogHolder(inflater.inflate(R.layout.f_prjtask_item_cell, parent, false));
		else
			return new TaskLogDetailHolder(inflater.inflate(R.layout.f_prjtask_item_cell_for_board, parent, false));
	}

	@Override
	public void onBindViewHolder(BeanViewHolder holder, int position) {
		final TaskItem item = taskSource.getItem(position);
		// TaskLogHolder rows are always collapsed; holders of types other than these two are left
		// as they are.
		if (holder instanceof TaskLogHolder) {
			collapseRow(holder);
			return;
		}
		else if (!(holder instanceof TaskLogDetailHolder))
			return;

		// sDate holds only a date, so midnight is appended to get the start of that day. An item
		// whose day has not begun yet stays collapsed, as does a read-only one.
		String time = String.format("%1$s 00:00:00", item.getString("sDate"));
		if (GroupPermissions.isReadOnly(item) || TimeUtils.currentTimeMillis() < DateTimeFormats.parseDate(time).getTimeInMillis()) {
			collapseRow(holder);
			return;
		}
		
		expandRow(holder);
		cellBinder.bindCard(holder.itemView, item, true, true);
		
		final View title = holder.itemView.findViewById(R.id.tvTitle);
		final View detail = holder.itemView.findViewById(R.id.llTaskDetail);
		// The detail panel is reset to hidden on each bind, because a recycled holder may still
		// show it expanded.
		detail.setVisibility(View.GONE);
    	// Tapping the title slides the detail in when it is hidden and slides it out to GONE when
    	// it is shown.
    	title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewTitle) {
				if (detail.getVisibility() == View.GONE) {
					detail.clearAnimation();
					detail.startAnimation(SlideAnimations.createSlideSet());
					detail.setVisibility(View.VISIBLE);
				}
				else
					SlideAnimations.slideOut(detail, View.GONE);
			}
		});
    	
		ImageView ivAttach = (ImageView)holder.itemView.findViewById(R.id.ivAttach);
		if (ivAttach != null) {
			// The attach icon is shown only when the item has attachments, and it always uses the
			// empty-attach image.
			if (item.getAttachments().size() == 0) {
				ivAttach.setVisibility(View.GONE);
			}
			else {
				ivAttach.setVisibility(View.VISIBLE);
				ivAttach.setImageResource(R.drawable.ic_attach_empty);
			}
    	}
	}

	/**
	 * Hides the row: the group row and items not to be shown in full.
	 */
	private void collapseRow(BeanViewHolder holder) {
		collapseItem(holder);
	}

	/**
	 * Shows the row again, as a recycled row may have been hidden.
	 */
	private void expandRow(BeanViewHolder holder) {
		expandItem(holder);
	}
}
