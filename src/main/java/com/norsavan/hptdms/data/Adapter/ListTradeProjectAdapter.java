/*
 * Lists trade projects, one row each, showing the description and the period from the start date
 * to the end date.
 */
package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norsavan.hptdms.data.model.ListTradeProject_item;
import com.norsavan.hptdms.databinding.ListtradeprojectItemLayoutBinding;

import java.util.ArrayList;

public class ListTradeProjectAdapter extends ListDataAdapter<ListTradeProject_item> {
    public ListTradeProjectAdapter(Context context, ArrayList<ListTradeProject_item> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is bound again rather than inflated anew, and its texts are overwritten
        // below.
        ListtradeprojectItemLayoutBinding binding = convertView == null
                ? ListtradeprojectItemLayoutBinding.inflate(layoutInflater, parent, false)
                : ListtradeprojectItemLayoutBinding.bind(convertView);
        ListTradeProject_item item = listData.get(position);
        binding.tvTradeitemName.setText(item.getDescription());
        // The dates are shown as given, so "01/03" and "31/03" become "01/03 - 31/03".
        binding.tvCustomeraddress.setText(item.getFromDate() + " - " + item.getTodate());
        return binding.getRoot();
    }
}
