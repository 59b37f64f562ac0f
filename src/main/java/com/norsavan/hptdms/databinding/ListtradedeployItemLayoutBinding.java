package com.norsavan.hptdms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norsavan.hptdms.R;

/**
 * ViewBinding wrapper that mirrors `R.layout.listtradedeploy_item_layout`.
 *
 * <p>Holds references to the inflated {@link LinearLayout} root plus each child widget (checkbox,
 * text fields and icon).</p>
 */
public final class ListtradedeployItemLayoutBinding implements ViewBinding {
  /**
   * Root view inflated from the XML resource.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Checkbox of the row.
   */
  @NonNull
  public final CheckBox checkBox;

  /**
   * Numeric input field.
   */
  @NonNull
  public final EditText editTextNumber;

  /**
   * Text input field.
   */
  @NonNull
  public final EditText editTextText;

  /**
   * Image view of the row.
   */
  @NonNull
  public final ImageView imageView2;

  /**
   * Secondary text label.
   */
  @NonNull
  public final TextView textView4;

  /**
   * Label that shows the trade item name.
   */
  @NonNull
  public final TextView tvTradeitemName;

  /**
   * Private, so instances come only from bind, where every view has already been checked non-null.
   */
  private ListtradedeployItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull EditText editTextNumber,
      @NonNull EditText editTextText, @NonNull ImageView imageView2,
      @NonNull TextView textView4, @NonNull TextView tvTradeitemName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.editTextNumber = editTextNumber;
    this.editTextText = editTextText;
    this.imageView2 = imageView2;
    this.textView4 = textView4;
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
   * Inflates the item without an explicit parent reference.
   */
  @NonNull
  public static ListtradedeployItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the deployment item layout and optionally attaches it to a parent ViewGroup.
   */
  @NonNull
  public static ListtradedeployItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; passing false keeps the inflater from attaching, so
    // the addView below is the single attach point.
    View root = inflater.inflate(R.layout.listtradedeploy_item_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-created view tree into the binding wrapper.
   */
  @NonNull
  public static ListtradedeployItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Six views are looked up in this order, and the first null one stops the search. If several
    // are missing, only the earliest in this order is reported, e.g. checkBox before
    // editTextNumber.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.editTextNumber;
      EditText editTextNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.editTextText;
      EditText editTextText = ViewBindings.findChildViewById(rootView, id);
      if (editTextText == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tv_TradeitemName;
      TextView tvTradeitemName = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeitemName == null) {
        break missingId;
      }

      // All six views exist; the cast throws ClassCastException if the root is not a LinearLayout.
      return new ListtradedeployItemLayoutBinding((LinearLayout) rootView, checkBox, editTextNumber,
          editTextText, imageView2, textView4, tvTradeitemName);
    }
    // The resource name has the form package:type/entry, so a missing label yields a message
    // ending in id/textView4 rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
