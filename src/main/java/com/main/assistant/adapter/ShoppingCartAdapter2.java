/*
 * Feeds an expandable list in which each group row shows a ShoppingCartBig's name, the summed
 * price of its ShoppingCartSmall lines and a submit button. Each child row shows one line's name,
 * unit price, count and subtotal. Totals are recomputed from the lines on every bind. The submit
 * button hands the group position and the formatted total to the OnSubmitListener set through
 * setOnSubmitListener.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ShoppingCartBig;
import com.main.assistant.data.model.ShoppingCartSmall;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCartAdapter2 extends BaseExpandableListAdapter {
    private Context context;

    private ArrayList<ShoppingCartBig> groups;
    /**
     * Public and may be null; submit taps are ignored until a listener is set.
     */
    public OnSubmitListener listener;

    public ShoppingCartAdapter2(Context context, ArrayList<ShoppingCartBig> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child views are inflated from submitorder_small_item once and then reused through the
        // ChildViewHolder stored in the view tag.
        ChildViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submitorder_small_item, parent, false);
            viewHolder.itemView = (TextView) convertView.findViewById(R.id.item_t);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.price_t);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.count_t);
            viewHolder.subtotalView = (TextView) convertView.findViewById(R.id.subtotal_t);

            convertView.setTag(viewHolder);
        }

        // A group with a null line list leaves the child view unbound, and getChildrenCount
        // reports zero children for such a group.
        ArrayList<ShoppingCartSmall> smallListData = groups.get(groupPosition).getSmallListData();
        if (smallListData != null) {
            ShoppingCartSmall item = smallListData.get(childPosition);
            viewHolder.itemView.setText(item.getTm());
            // Price and count must parse; e.g. price "12.5" and count "2" give a subtotal of 25.0.
            // The subtotal is shown with two decimals, like the group total.
            double subtotal = Double.parseDouble(item.getPrice()) * Integer.parseInt(item.getCount());

            // The unit price is parsed again as a float for display, so "12.50" shows as
            // "(¥12.5)".
            viewHolder.priceView.setText("(¥" + Float.parseFloat(item.getPrice()) + ")");
            viewHolder.countView.setText(item.getCount() + "例");
            viewHolder.subtotalView.setText("¥" + new DecimalFormat("#0.00").format(subtotal));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null line list counts as zero children.
        return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getSmallListData() == null ? 0 :
                groups.get(groupPosition).getSmallListData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null groups list yields an empty list.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_big_item, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.submit_order_big_item_name);
            viewHolder.submitButton = (Button) convertView.findViewById(R.id.submit_order_bit_item_submit);
            viewHolder.totalPriceView = (TextView) convertView.findViewById(R.id.submit_order_big_item_totalPrice);

            convertView.setTag(viewHolder);
        }

        final ShoppingCartBig group = groups.get(groupPosition);
        // A null group leaves the recycled view showing its previous name, total and click
        // handler.
        if (group != null) {
            viewHolder.nameView.setText(group.getName());

            ArrayList<ShoppingCartSmall> shoppingCartSmalls = group.getSmallListData();
            double totalPrice = 0;
            if (shoppingCartSmalls != null) {
                for (int i = 0; i < shoppingCartSmalls.size(); i++) {
                    ShoppingCartSmall small = shoppingCartSmalls.get(i);
                    int count = 0;
                    double price = 0;
                    if (small != null) {
                        String countStr = small.getCount();
                        count = Integer.parseInt(countStr);
                        price = Double.parseDouble(small.getPrice());
                    }

                    totalPrice = totalPrice + price * count;
                }
            }
            // The submit callback receives this same formatted string, not the raw double.
            final String formatted = new DecimalFormat("#0.00").format(totalPrice);
            viewHolder.totalPriceView.setText(formatted);

            // Re-set on each bind so a recycled group view reports its current groupPosition.
            viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSubmit(groupPosition, formatted);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable: getGroupId and getChildId return 0 for every row.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only.
        return false;
    }

    /**
     * Returns the same listener it was given.
     */
    public OnSubmitListener setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
        return listener;
    }

    private static class ChildViewHolder {
        private TextView itemView, priceView, countView, subtotalView;
    }

    private static class GroupViewHolder {
        private TextView nameView, totalPriceView;
        private Button submitButton;
    }

    /**
     * onSubmit receives the group's position and its total formatted with two decimals.
     */
    public interface OnSubmitListener {
        void onSubmit(int groupPosition, String price);
    }
}
