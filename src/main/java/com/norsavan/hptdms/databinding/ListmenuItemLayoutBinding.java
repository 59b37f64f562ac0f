package com.norsavan.hptdms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norsavan.hptdms.R;

/**
 * ViewBinding class inflating `R.layout.listmenu_item_layout`.
 *
 * <p>This exposes the root {@link ConstraintLayout} and the child views backing the layout.</p>
 */
public final class ListmenuItemLayoutBinding implements ViewBinding {
  /**
   * Root view from the inflated XML.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Icon of the menu row.
   */
  @NonNull
  public final ImageView imageViewIcon;

  /**
   * Text view containing the menu name.
   */
  @NonNull
  public final TextView textViewMenuName;

  private ListmenuItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewIcon, @NonNull TextView textViewMenuName) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.textViewMenuName = textViewMenuName;
  }

  /**
   * Returns the root layout of the binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListmenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListmenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies its layout params; attaching is left to the check below so the
    // row is never added twice.
    View root = inflater.inflate(R.layout.listmenu_item_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListmenuItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Each failed lookup breaks out with id still set to that view, so the error names the first
    // missing ID in lookup order.
    missingId: {
      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.textView_menuName;
      TextView textViewMenuName = ViewBindings.findChildViewById(rootView, id);
      if (textViewMenuName == null) {
        break missingId;
      }

      // Both views were found; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ListmenuItemLayoutBinding((ConstraintLayout) rootView, imageViewIcon,
          textViewMenuName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
