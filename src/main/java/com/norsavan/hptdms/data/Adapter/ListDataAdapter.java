package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** The part that the list adapters share: the items, in order, and the inflater for their rows. */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected final List<T> listData;
    protected final LayoutInflater layoutInflater;

    protected ListDataAdapter(Context context, List<T> listData) {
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
}
