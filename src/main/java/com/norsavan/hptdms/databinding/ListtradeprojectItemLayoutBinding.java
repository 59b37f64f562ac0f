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
 * ViewBinding wrapper around `R.layout.listtradeproject_item_layout`.
 *
 * <p>Provides the root {@link LinearLayout} and two {@link TextView} references.</p>
 */
public final class ListtradeprojectItemLayoutBinding implements ViewBinding {
  /**
   * Root layout that contains both text views.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Displays the customer's address.
   */
  @NonNull
  public final TextView tvCustomeraddress;

  /**
   * Label showing the trade item name.
   */
  @NonNull
  public final TextView tvTradeitemName;

  /**
   * Private, so only bind creates instances and both text views are always non-null.
   */
  private ListtradeprojectItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCustomeraddress, @NonNull TextView tvTradeitemName) {
    this.rootView = rootView;
    this.tvCustomeraddress = tvCustomeraddress;
    this.tvTradeitemName = tvTradeitemName;
  }

  /**
   * Returns the root layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience inflater that loads the layout without attaching to a parent.
   */
  @NonNull
  public static ListtradeprojectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates `listtradeproject_item_layout.xml` with an optional parent and attach behavior.
   */
  @NonNull
  public static ListtradeprojectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done separately below so it happens
    // at most once.
    View root = inflater.inflate(R.layout.listtradeproject_item_layout, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view hierarchy and verifies the required text views are present.
   */
  @NonNull
  public static ListtradeprojectItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // id is updated before each lookup, so on a break it names the first missing view:
    // tv_customeraddress is checked before tv_TradeitemName.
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

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new ListtradeprojectItemLayoutBinding((LinearLayout) rootView, tvCustomeraddress,
          tvTradeitemName);
    }
    // Reached only after a break; the resource name makes the message match the ID written in the
    // layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
