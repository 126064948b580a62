package solvira.adapter2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import solvira.firebase.GroupedRdTable;
import solvira.data.model.taskitem.TaskItem;
import solvira.d.c.taskitem.TaskItemRepository;

/**
 * 狀態資料來源,自flat資料單純化轉為可用於Adapter的tree
 * */
public class PrjTaskDataSource extends GroupedRdTable<PrjTaskNode, TaskItem> {	
	/**
	 * 初始化資料
	 * @param root firebase根節點
	 * @param projectKey firebase路徑
	 * */
	public PrjTaskDataSource(DatabaseReference root, String projectKey) {
		// The query is replaced with the task items under projectKey, using the field ref that the
		// superclass sets up.
		super(root);
		
		this.queryRef = TaskItemRepository.itemRef(ref, projectKey, null)
				.orderByKey();
	}
	
	@Override
	public PrjTaskNode parseGroup(DataSnapshot snapshot, String prevChildKey) {
		// Each snapshot becomes one node that groups the task records under it.
		return new PrjTaskNode(snapshot);
	}
	@Override
	public PrjTaskNode parseGroupUpdate(DataSnapshot snapshot, String prevChildKey) {
		return new PrjTaskNode(snapshot);
	}
}
