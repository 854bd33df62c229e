/*
 * Serves an ExpandableListView from a header list and a map from each header to its item names, so
 * every group and child lookup goes through the header string. Child rows bind their checkbox to a
 * static map owned by AddMoreInventoryActivity. Tick state therefore lives outside the adapter,
 * survives row recycling, and is shared by same-named items in different groups. Rows are inflated
 * once and then reused through convertView.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldavik.pureproperties.AddMoreInventoryActivity;
import com.weldavik.pureproperties.R;

import java.util.HashMap;
import java.util.List;

/**
 * Inventory groups ("Tables", "Seating", ...) with a checkbox per item. Ticks are kept in
 * AddMoreInventoryActivity.checkedHashmap by item name, which the activity hands back on Done.
 */
public class AddMoreInventoryExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mListDataHeader;
    /**
     * Every header must have an entry here; a header with no key makes getChildrenCount and
     * getChild throw a NullPointerException.
     */
    private HashMap<String, List<String>> mListDataChild;

    public AddMoreInventoryExpandableListAdapter(Context context, List<String> listDataHeader,
                                                 HashMap<String, List<String>> listChildData) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with headers ["Tables", "Seating"], getChildrenCount(1) looks up "Seating" and
        // returns the size of its item list.
        return mListDataChild.get(mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions and repeat in each group, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; otherwise the old row is refilled
            // below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_group_row, parent, false);
        }
        TextView textview_inventory_group = (TextView) convertView.findViewById(R.id.textview_inventory_group);
        textview_inventory_group.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_child_row, parent, false);
        }
        final String itemName = (String) getChild(groupPosition, childPosition);
        TextView textview_inventory_item = (TextView) convertView.findViewById(R.id.textview_inventory_item);
        CheckBox checkbox_inventory_item = (CheckBox) convertView.findViewById(R.id.checkbox_inventory_item);
        textview_inventory_item.setText(itemName);

        // The listener is removed while a recycled row takes this item's saved state.
        checkbox_inventory_item.setOnCheckedChangeListener(null);
        // A missing key means the item was never ticked, and the null check avoids unboxing null.
        Boolean checked = AddMoreInventoryActivity.checkedHashmap.get(itemName);
        checkbox_inventory_item.setChecked(checked != null && checked);
        checkbox_inventory_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keyed by the captured item name rather than by position, so the tick follows the
                // item when the row is recycled.
                AddMoreInventoryActivity.checkedHashmap.put(itemName, isChecked);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks.
        return true;
    }
}
