/*
 * List adapter over a map's entries, split into index-aligned key and value lists so a row
 * position leads to both. Each row shows the value's toString in a platform dropdown item layout.
 */
package solvira.firebase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyValueAdapter<K,V> extends BaseAdapter{

    protected ArrayList<K> keys = new ArrayList<>();
	protected ArrayList<V> values = new ArrayList<>();
	private Context context;
	private final LayoutInflater inflater;

	/**
	 * Copies the entries in the LinkedHashMap's insertion order; later changes to the map do not
	 * reach these lists.
	 */
	public KeyValueAdapter(Context context, LinkedHashMap<K,V> items){
		this.context = context;
		inflater = LayoutInflater.from(this.context);

        for(Map.Entry<K, V> entry: items.entrySet()){
            keys.add(entry.getKey());
            values.add(entry.getValue());
        }
	}

    /**
     * Returns -1 when the key is absent.
     */
    public int indexOfKey(K key) {
        return this.keys.indexOf(key);
    }

    public K getKey(int pos) {
        return this.keys.get(pos);
    }

    public V getValueAt(int pos) {
        return getItem(pos);
    }

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public V getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given and inflates only for new rows.
		View v;
		if(convertView == null){
			v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}else{
			v = convertView;
		}
		TextView tv = (TextView)v.findViewById(android.R.id.text1);
		tv.setText(values.get(pos).toString());
		return v;
	}

}
