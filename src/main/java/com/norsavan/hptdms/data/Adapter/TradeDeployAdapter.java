package com.norsavan.hptdms.data.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norsavan.hptdms.data.model.TradeDeploy_item;
import com.norsavan.hptdms.databinding.ListtradedeployItemLayoutBinding;

import java.util.ArrayList;

/**
 * One row a survey question: the widget of its value type is shown (Yes/No: the check box,
 * Number and Text: the edit fields, Picture: the image) and what the user enters goes back into
 * the item, which TradeinforDeploy reads when saving.
 */
public class TradeDeployAdapter extends ListDataAdapter<TradeDeploy_item> {
    public TradeDeployAdapter(Context context, ArrayList<TradeDeploy_item> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row each time, so no listener of another row is left on a recycled view
        ListtradedeployItemLayoutBinding binding = ListtradedeployItemLayoutBinding.inflate(layoutInflater, parent, false);
        final TradeDeploy_item item = listData.get(position);
        String type = item.getValuetype();
        binding.textView4.setText(item.getOrder());
        binding.tvTradeitemName.setText(item.getDescription());
        binding.checkBox.setVisibility(type.equals("Yes/No") ? View.VISIBLE : View.GONE);
        binding.editTextNumber.setVisibility(type.equals("Number") ? View.VISIBLE : View.GONE);
        binding.editTextText.setVisibility(type.equals("Text") ? View.VISIBLE : View.GONE);
        binding.imageView2.setVisibility(type.equals("Picture") ? View.VISIBLE : View.GONE);

        binding.checkBox.setChecked(item.getValue().equals("1"));
        binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setValue(isChecked ? "1" : "0");
            }
        });
        EditText field = type.equals("Number") ? binding.editTextNumber : binding.editTextText;
        field.setText(item.getValue());
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });
        if (item.getImage() != null) {
            binding.imageView2.setImageBitmap(BitmapFactory.decodeByteArray(item.getImage(), 0, item.getImage().length));
        }
        return binding.getRoot();
    }
}
