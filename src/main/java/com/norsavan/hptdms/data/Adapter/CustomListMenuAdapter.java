/*
 * Fills the main menu grid with one cell per menu item. Each cell shows the item's name and the
 * drawable whose resource name matches the item's icon name.
 */
package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norsavan.hptdms.data.model.Listmenu_item;
import com.norsavan.hptdms.databinding.ListmenuItemLayoutBinding;

import java.util.List;

/** The main grid: each entry's name under the drawable named by its icon name. */
public class CustomListMenuAdapter extends ListDataAdapter<Listmenu_item> {
    private final Context context;

    public CustomListMenuAdapter(Context context, List<Listmenu_item> listData) {
        super(context, listData);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The item's own ID is the row ID, so click handlers receive the menu's ID rather than its
        // position.
        return listData.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListmenuItemLayoutBinding binding = convertView == null
                ? ListmenuItemLayoutBinding.inflate(layoutInflater, parent, false)
                : ListmenuItemLayoutBinding.bind(convertView);
        Listmenu_item item = listData.get(position);
        binding.textViewMenuName.setText(item.getMenuName());
        // getIdentifier looks the icon up by name at run time and returns 0 when no drawable has
        // that name.
        binding.imageViewIcon.setImageResource(context.getResources()
                .getIdentifier(item.getIconName(), "drawable", context.getPackageName()));
        return binding.getRoot();
    }
}
