package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavan.hptdms.data.model.ListSearchCustomer_item;
import com.norsavan.hptdms.databinding.ListsearchcustomerItemLayoutBinding;

import java.util.List;

public class CustomListSearchCustomerAdapter extends BaseAdapter {
    private final List<ListSearchCustomer_item> listData;
    private final LayoutInflater layoutInflater;

    public CustomListSearchCustomerAdapter(Context context, List<ListSearchCustomer_item> listData) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListsearchcustomerItemLayoutBinding binding = convertView == null
                ? ListsearchcustomerItemLayoutBinding.inflate(layoutInflater, parent, false)
                : ListsearchcustomerItemLayoutBinding.bind(convertView);
        ListSearchCustomer_item item = listData.get(position);
        binding.tvTradeitemName.setText(item.getCustomer_key() + " - " + item.getCustomer_name());
        binding.tvCustomeraddress.setText(item.getAddress() + " " + item.getStreet() + " " + item.getWard());
        return binding.getRoot();
    }
}
