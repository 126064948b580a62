/*
 * Adapts a TranslationStore to a RecyclerView: the item count, row lookup and each row's group all
 * come from the store, and each position becomes either a header row or an editable label row.
 * Binding a label row hooks the text field's drawable tap, which writes the trimmed text into the
 * item and saves it through the store under its group's key. Success hides the keyboard and a
 * failure shows the error message. The Firebase parse hooks return null, and stuck headers are
 * raised above the rows.
 */
package solvira.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import com.google.firebase.database.DataSnapshot;

import solvira.adapter.BeanViewHolder;
import solvira.b.k.DialogHelper;
import solvira.b.k.WidgetUtils;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.recycleview.com.jay.widget.StickyHeaders;

/**
 * Lists the labels of the device language grouped under sticky headers; rows come from
 * TranslationStore. A label is saved when the save icon that editing shows is tapped.
 */
public class TranslationAdapter extends FirebaseRecyclerAdapter<LabelItem, BeanViewHolder>
        implements StickyHeaders, StickyHeaders.ViewSetup {
    /**
     * Must be set before the list asks for its size, since every count and lookup goes through it.
     */
    TranslationStore store = null;

    public TranslationAdapter(Context context, TranslationStore store) {
        super(context, null);
        this.store = store;
    }

    @Override
    public int getItemCount() {
        return store.getItemCount();
    }

    /**
     * Position 0 of every group is the group itself.
     */
    @Override
    public boolean isStickyHeader(int position) {
        return store.getItem(position) instanceof ItemGroup;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a group header and 1 a label; onCreateViewHolder picks the layout by these two
        // values.
        return isStickyHeader(position) ? 0 : 1;
    }

    @Override
    public BeanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (0 == viewType) {
            return new HeaderHolder(inflater.inflate(R.layout.f_group_item_header, viewGroup, false));
        }
        return new EditableTitleHolder(inflater.inflate(R.layout.f_label_edit_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BeanViewHolder holder, int position) {
        final LabelItem item = store.getItem(position);
        if (holder instanceof HeaderHolder) {
            // A group holds its title under its own key.
            ((HeaderHolder) holder).titleView.setText(item.getString(item.getKey()));
            return;
        }
        final EditableTitleHolder labelHolder = (EditableTitleHolder) holder;
        // The group key is read at bind time and captured for the save call, so the label is saved
        // under the group shown above this row.
        final String groupKey = store.getGroup(position).getKey();
        labelHolder.titleLayout.setHint(item.getString("itemKey"));
        labelHolder.titleEdit.setText(item.getString("itemText"));
        WidgetUtils.setDrawableClickListener(labelHolder.titleEdit, new WidgetUtils.DrawableTouchListener() {
            @Override
            public void onDrawableClick(EditText view, MotionEvent event, int index) {
                item.setValue("itemText", view.getText().toString().trim());
                store.saveItem(groupKey, item, new FirebaseUtil.ResultCallback() {
                    @Override
                    public void onResult(int status, String errorMsg) {
                        // Status 1 is the success case; any other status shows the error text in a
                        // dialog.
                        if (1 == status) {
                            labelHolder.hideKeyboard(context);
                        } else {
                            DialogHelper.showMessage(context, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null here because rows come from the store.
     */
    @Override
    public LabelItem parseItem(DataSnapshot dataSnapshot, String key) {
        return null;
    }

    @Override
    public LabelItem parseItemUpdate(DataSnapshot dataSnapshot, String key) {
        return null;
    }

    @Override
    public void setupStickyHeaderView(View view) {
        // The header stands out with elevation 10 while stuck and goes back to 0 when released.
        ViewCompat.setElevation(view, 10.0f);
    }

    @Override
    public void teardownStickyHeaderView(View view) {
        ViewCompat.setElevation(view, 0.0f);
    }
}
