/*
 * Drives an expandable cart list. Each group is a ShoppingCartBig whose name forms the header, and
 * its children are the ShoppingCartSmall items returned by getSmallListData. Each child row shows
 * the item's name, unit price, count, a computed subtotal and a photo, plus a checkbox that
 * mirrors the item's select flag. Tapping the row's select area or the checkbox flips that flag on
 * the shared model list and then passes the whole groups list to the SelectionListener, so the
 * caller can recompute totals. The selection lives in the model objects, not in the views, and
 * each bind restores the checkbox from the model.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ShoppingCartBig;
import com.main.assistant.data.model.ShoppingCartSmall;
import com.main.assistant.ui.view.YImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @describe: 超市   购物车页面  适配器
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The list is shared by reference with the caller. Selection changes are written into its
     * items.
     */
    private ArrayList<ShoppingCartBig> groups;
    /**
     * Called from every selection click without a null check, so it has to be set before the user
     * can tap a row.
     */
    private SelectionListener selectListener;

    public ShoppingCartAdapter(Context context, ArrayList<ShoppingCartBig> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelectListener(SelectionListener selectListener) {
        this.selectListener = selectListener;
    }

    // 子项实体
    private static class CartItemViewHolder {
        private LinearLayout selectLayout;
        private CheckBox checkBox;
        private YImageView cartImage;
        private TextView itemName;
        private TextView priceView;
        private TextView countView;
        private TextView subtotalView;
        private TextView abatedView;
    }

    // 子项点击监听
    private class SelectClickListener implements View.OnClickListener {
        private ArrayList<ShoppingCartSmall> smallItems;
        private CheckBox checkBox;
        private int position;

        public SelectClickListener(ArrayList<ShoppingCartSmall> smallItems,
                                   CheckBox checkBox, int position) {
            this.smallItems = smallItems;
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The select area and the checkbox both lead here. Clicks from any other view id do
            // nothing.
            switch (v.getId()) {
                case R.id.shoppingCart_adapter_select:
                case R.id.select_ck:
                    // Flips the model flag and sets the checkbox to match it. When the checkbox
                    // itself was clicked, this keeps its state equal to the model's state.
                    if (!smallItems.get(position).isSelect()) {
                        checkBox.setChecked(true);
                        smallItems.get(position).setSelect(true);
                    } else {
                        checkBox.setChecked(false);
                        smallItems.get(position).setSelect(false);
                    }
                    // The whole groups list is passed, not just this group, so the listener can
                    // look at every selected item.
                    selectListener.onSelectionChanged(groups);
                    break;

                default:
                    break;
            }
        }
    }

    // 选中监听接口
    public interface SelectionListener {
        void onSelectionChanged(ArrayList<ShoppingCartBig> groups);
    }


    // 分组实体
    static private class CartGroupViewHolder {
        private TextView groupName;
    }

    /**
     * Returns the child index as a boxed Integer, not the cart item.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            CartItemViewHolder holder = new CartItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shopping_cart_small_item, parent, false);
            holder.selectLayout = (LinearLayout) convertView
                    .findViewById(R.id.shoppingCart_adapter_select);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.select_ck);
            holder.cartImage = (YImageView) convertView
                    .findViewById(R.id.iv_cart_img);
            holder.itemName = (TextView) convertView
                    .findViewById(R.id.item_t);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.price_t);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.count_t);
            holder.subtotalView = (TextView) convertView
                    .findViewById(R.id.subtotal_t);
            holder.abatedView = (TextView) convertView
                    .findViewById(R.id.abated);
            convertView.setTag(holder);
        }

        // Works for new and recycled rows alike, because the block above sets the tag before this
        // line runs.
        CartItemViewHolder holder = (CartItemViewHolder) convertView.getTag();
        ArrayList<ShoppingCartSmall> smallItems = groups.get(groupPosition)
                .getSmallListData();
        // getChildrenCount reports zero children when this list is null.
        if (smallItems != null) {
            ShoppingCartSmall item = smallItems.get(childPosition);
            // "0" shows the subtotal and hides the abated view, and "1" does the reverse. Any
            // other value leaves the visibility the recycled row already had, and a null value
            // throws.
            if (item.getChange().equals("0")) {
                holder.subtotalView.setVisibility(View.VISIBLE);
                holder.abatedView.setVisibility(View.GONE);
            } else if (item.getChange().equals("1")) {
                holder.subtotalView.setVisibility(View.GONE);
                holder.abatedView.setVisibility(View.VISIBLE);
            }
            holder.itemName.setText(item.getTm());
            // The price is parsed as a double and the count as an int. Example: a price of "12.5"
            // and a count of "3" give 37.5. Text that is not a number throws
            // NumberFormatException.
            double total = Double.parseDouble(item.getPrice())
                    * Integer.parseInt(item.getCount());
            // "#0.00" keeps at least one integer digit and exactly two decimals, so 37.5 becomes
            // "37.50" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            String subTotal = df.format(total);
            holder.priceView.setText("(¥" + item.getPrice() + ")");
            holder.countView.setText(item.getCount() + "例");
            holder.subtotalView.setText("¥" + subTotal);
            // The checkbox is set from the model on every bind, so a recycled row never keeps
            // another item's check state.
            if (!item.isSelect()) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            String url = item.getPhoto();
            // Universal Image Loader's singleton must be initialised with a configuration before
            // displayImage is called, as the library requires.
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            imageLoader.displayImage(url, holder.cartImage);
            // The two listeners are separate objects, but they share the same list and index, so
            // either one flips the same item.
            holder.selectLayout.setOnClickListener(new SelectClickListener(
                    smallItems, holder.checkBox, childPosition));
            holder.checkBox.setOnClickListener(new SelectClickListener(
                    smallItems, holder.checkBox, childPosition));
        }

        return convertView;
    }

    /**
     * A null group or a null item list counts as zero children. Otherwise the count is the list
     * size.
     */
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getSmallListData() == null ? 0 : groups
                .get(groupPosition).getSmallListData().size();
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    public int getGroupCount() {
        // A null groups list gives an empty cart view instead of an exception.
        return groups == null ? 0 : groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A header row is inflated and gets its holder only the first time. After that the holder
        // is read back from the tag.
        if (convertView == null) {
            CartGroupViewHolder holder = new CartGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shopping_cart_big_item, parent, false);
            holder.groupName = (TextView) convertView
                    .findViewById(R.id.shopping_cart_big_item_name);
            convertView.setTag(holder);
        }

        CartGroupViewHolder holder = (CartGroupViewHolder) convertView.getTag();
        ShoppingCartBig item = groups.get(groupPosition);

        // A null group or name leaves the header text unchanged.
        if (item != null) {
            String uName = item.getName();
            if (uName != null) {
                holder.groupName.setText(uName);
            }
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false makes the list treat children as not selectable. Selection is handled only
     * by the click listeners set in getChildView.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
