package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavan.hptdms.data.model.ListTradeProject_item;
import com.norsavan.hptdms.databinding.ListtradeprojectItemLayoutBinding;

import java.util.ArrayList;

public class ListTradeProjectAdapter extends BaseAdapter {
    private final ArrayList<ListTradeProject_item> listData;
    private final LayoutInflater layoutInflater;

    public ListTradeProjectAdapter(Context context, ArrayList<ListTradeProject_item> listData) {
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
        ListtradeprojectItemLayoutBinding binding = convertView == null
                ? ListtradeprojectItemLayoutBinding.inflate(layoutInflater, parent, false)
                : ListtradeprojectItemLayoutBinding.bind(convertView);
        ListTradeProject_item item = listData.get(position);
        binding.tvTradeitemName.setText(item.getDescription());
        binding.tvCustomeraddress.setText(item.getFromDate() + " - " + item.getTodate());
        return binding.getRoot();
    }
}
