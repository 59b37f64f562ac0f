/*
 * Shows each customer found by a search as one row. The key and name go on the first line and the
 * address parts on the second.
 */
package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norsavan.hptdms.data.model.ListSearchCustomer_item;
import com.norsavan.hptdms.databinding.ListsearchcustomerItemLayoutBinding;

import java.util.List;

public class CustomListSearchCustomerAdapter extends ListDataAdapter<ListSearchCustomer_item> {
    public CustomListSearchCustomerAdapter(Context context, List<ListSearchCustomer_item> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is bound again instead of inflated, so scrolling reuses views.
        ListsearchcustomerItemLayoutBinding binding = convertView == null
                ? ListsearchcustomerItemLayoutBinding.inflate(layoutInflater, parent, false)
                : ListsearchcustomerItemLayoutBinding.bind(convertView);
        ListSearchCustomer_item item = listData.get(position);
        // For example, key "C01" and name "Shop A" show as "C01 - Shop A".
        binding.tvTradeitemName.setText(item.getCustomer_key() + " - " + item.getCustomer_name());
        binding.tvCustomeraddress.setText(item.getAddress() + " " + item.getStreet() + " " + item.getWard());
        return binding.getRoot();
    }
}
