package com.norsavan.hptdms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norsavan.hptdms.R;

/**
 * ViewBinding wrapper for `R.layout.listsearchcustomer_item_layout`.
 *
 * <p>Provides access to the row's root layout and text views.</p>
 */
public final class ListsearchcustomerItemLayoutBinding implements ViewBinding {
  /**
   * Inflated root layout for a single row.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Displays the customer's address.
   */
  @NonNull
  public final TextView tvCustomeraddress;

  /**
   * Displays the trade item name.
   */
  @NonNull
  public final TextView tvTradeitemName;

  private ListsearchcustomerItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCustomeraddress, @NonNull TextView tvTradeitemName) {
    this.rootView = rootView;
    this.tvCustomeraddress = tvCustomeraddress;
    this.tvTradeitemName = tvTradeitemName;
  }

  /**
   * Returns the layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent.
   */
  @NonNull
  public static ListsearchcustomerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates `listsearchcustomer_item_layout.xml` and optionally attaches it to a parent.
   */
  @NonNull
  public static ListsearchcustomerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the row gets its layout params; attaching happens below, once, and
    // only when requested.
    View root = inflater.inflate(R.layout.listsearchcustomer_item_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-inflated view hierarchy to the binding, throwing if required IDs are absent.
   */
  @NonNull
  public static ListsearchcustomerItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Lookups run in field order; a break leaves id at the view that was not found, and the code
    // after this block reports it.
    missingId: {
      id = R.id.tv_customeraddress;
      TextView tvCustomeraddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomeraddress == null) {
        break missingId;
      }

      id = R.id.tv_TradeitemName;
      TextView tvTradeitemName = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeitemName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise ClassCastException is thrown.
      return new ListsearchcustomerItemLayoutBinding((LinearLayout) rootView, tvCustomeraddress,
          tvTradeitemName);
    }
    // Converts the numeric ID to its resource name so the message shows the XML ID, not an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
