/*
 * Turns one project's task snapshot into a node that is itself index 0 and holds the other items
 * as children from index 1, skipping items with state 599 or 550. Each child's values also go into
 * the "logs" map under its key. indexOfChild compares two nodes to find where their contents
 * diverge.
 */
package solvira.adapter2;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solvira.data.model.taskitem.TaskItem;

/**
 * 專案工作項目資料節點
 * */
public class PrjTaskNode extends TaskItem {
	/**
	 * Insertion-ordered (access order false), so the logs keep the order in which children were
	 * added.
	 */
	private LinkedHashMap<String, Object> logMap = new LinkedHashMap<String, Object>(16, 0.75f, false);
	protected List<TaskItem> children = new ArrayList<TaskItem>();
	
	/**
	 * 初始化資料
	 * */
	public PrjTaskNode(DataSnapshot snapshot) {
		initFields();
		setValue("logs", logMap);
		key = snapshot.getKey();

		for (DataSnapshot child : snapshot.getChildren()) {
			TaskItem record = new TaskItem(child);
			long taskState = record.getLong("state");
			if (taskState == 599L || taskState == 550L)
				continue;
			
			addChild(record);
		}
	}

	// 比對fields內容,忽略logs
	private boolean sameContent(Map<String, Object> left, Map<String, Object> right) {
		if (left.size() != right.size())
			return false;
		
		for(String key : left.keySet()) {
			if (!"logs".equals(key)) {
				Object value1 = left.get(key);
				Object value2 = right.get(key);
				if (!value1.equals(value2))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 與另一節點比對,回傳內容不同的項目索引;子項數目不同時,回傳不存在於另一節點的子項負索引,皆無則回傳0
	 */
	@Override
	public int indexOfChild(Object node) {
		PrjTaskNode other = (PrjTaskNode)node;
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < other.getChildCount(); i++)
			keys.add(other.getChildren().get(i).getKey());
		
		int missingIndex = 0;
		// Index 0 is the node itself, so i runs to getChildCount() inclusive. Example: with
		// children a,b,c here, a,c in the other node and the same own fields, i=2 finds b missing
		// and gives -2; c is then found, so -2 is returned.
		for (int i = 0; i <= getChildCount(); i++) {
			if (
					(getChildCount() == other.getChildCount() && !sameContent(getChild(i).getValues(), other.getChild(i).getValues())) || 
					(getChildCount() != other.getChildCount() && !sameContent(getChild(0).getValues(), other.getChild(0).getValues())))
				return i;
			
			TaskItem ithChild = getChild(i);
			if (i == 0 || getChildCount() == other.getChildCount())
				continue;
			
			String key = ithChild.getKey();
			// Checked also when the other node has no children at all.
			if (!keys.contains(key)) {
				missingIndex = -1 * i;
			}
		}
		
		return missingIndex;
	}

	/**
	 * @return TaskItem 取得指定索引的項目,索引0為自身
	 * */
	@Override
	public TaskItem getChild(int index) {
		// Index 0 maps to this node, so child index k reads children[k-1].
		if (index == 0)
			return this;
		
		return getChildren().get(index - 1);
	}
	
	/**
	 * @return void 新增子項紀錄
	 * */
	public void addChild(TaskItem child) {
		getChildren().add(child);
		logMap.put(child.getKey(), child.getValues());
	}
	
	/**
	 * @return int 取得子項於清單數目
	 * */
	@Override
	public int getChildCount() {
		return getChildren().size();
	}

	/**
	 * @return children 子項清單
	 */
	public List<TaskItem> getChildren() {
		return children;
	}
}
