/*
 * Binds a list of address maps to rows showing name, phone, a joined address line and a selection
 * checkbox, and routes the row actions. The edit link opens Address_update_new for a result, the
 * delete link reports the row position to an OnDeleteListener, and the checkbox keeps at most one
 * row selected. Row state lives only in the shared maps, whose "select" value is "-1" when
 * unselected or the row's "id" when selected. Clicks change those maps and then call
 * notifyDataSetChanged, so getView redraws every row from them.
 */
package com.main.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.MyAddress;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Address_update_new;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> addresses;
    private OnDeleteListener listener;//监听删除事件
    /**
     * Every ViewHolder created for a freshly inflated row view is appended here; recycled views
     * reuse their holder and add nothing.
     */
    private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

    public AddressAdapter(Context context, ArrayList<Map<String, String>> addresses, OnDeleteListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cargo_in_address_adapter, parent, false);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cargoAddress_tv_cargoInformation);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.cargoAddress_tv_cargoInName);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.cargoAddress_tv_cargoInPhone);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.cargoAddress_tv_cargoInAdd);
            viewHolder.editView = (TextView) convertView.findViewById(R.id.cargoAddress_tv_compile);
            viewHolder.deleteView = (TextView) convertView.findViewById(R.id.cargoAddress_tv_delete);
            convertView.setTag(viewHolder);
            viewHolders.add(viewHolder);
        }

        final Map<String, String> map = addresses.get(position);
        if (map != null) {
            if (map.get("name") != null) {
                viewHolder.nameView.setText(map.get("name"));
            }

            if (map.get("phone") != null) {
                viewHolder.phoneView.setText(map.get("phone"));
            }

            // The address line joins "vname" with three text parts, each preceded by two spaces. A
            // part is left out when its text is null or its code ("address_f", "address_s",
            // "address_t") is "0". For example, vname "A", text_f "B" with address_f "3", text_s
            // null and address_t "0" give "A", two spaces, the text_f part, then four trailing
            // spaces.
            StringBuilder stringBuilder = new StringBuilder();
            if (map.get("vname") != null) {
                stringBuilder.append(map.get("vname"));
            }
            stringBuilder.append("  ");
            if (map.get("text_f") != null) {
                if (!"0".equals(map.get("address_f"))) {
                    stringBuilder.append(AppUtils.valueOrDefault(map.get("text_f"), " "));
                }
            }
            stringBuilder.append("  ");
            if (map.get("text_s") != null) {
                if (!"0".equals(map.get("address_s"))) {
                    stringBuilder.append(AppUtils.valueOrDefault(map.get("text_s"), " "));
                }
            }
            stringBuilder.append("  ");
            if (map.get("text_t") != null) {
                if (!"0".equals(map.get("address_t"))) {
                    stringBuilder.append(AppUtils.valueOrDefault(map.get("text_t"), ""));
                }
            }
            if (stringBuilder.length() > 0) {
                viewHolder.addressView.setText(stringBuilder);
            } else {
                viewHolder.addressView.setText("");
            }
            // Any "select" value other than "-1" shows as checked; the checkbox click below sets
            // it to the row's "id".
            if (map.get("select").equals("-1")) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(true);
            }

            // Both branches set visibility because a recycled row may still carry the hidden state
            // of an earlier row whose "zt" was "1".
            if (map.get("zt").toString().equals("1")) {
                //zt 为 1 的地址不能编辑或者删除
                viewHolder.editView.setVisibility(View.GONE);
                viewHolder.deleteView.setVisibility(View.GONE);
            } else {
                viewHolder.editView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }

        }

        // Listeners are reattached on every bind because the row view may be recycled for another
        // position; each one captures this call's position.
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Address_update_new.class);
                // The fifth MyAddress argument is always the literal "0"; every other value is
                // copied from the row's map.
                MyAddress myaddress = new MyAddress(addresses.get(position).get("id"),addresses.get(position).get("b_id"),addresses.get(position).get("name"),
                        addresses.get(position).get("phone"),"0",addresses.get(position).get("text_f"),addresses.get(position).get("address_f"),
                        addresses.get(position).get("text_s"),addresses.get(position).get("address_s"),addresses.get(position).get("text_t"),addresses.get(position).get("address_t"));
                // The cast requires the adapter's context to be an Activity, and that Activity
                // receives the edit result under request code 5000.
                intent.putExtra("address", myaddress);
                ((Activity) context).startActivityForResult(intent, 5000);
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null)
                    listener.onDelete(position);
            }
        });

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles this row between "-1" and its own "id", then forces every other
                // row to "-1", so at most one address stays selected. For example, selecting row 2
                // while row 0 was selected clears row 0.
                if (map.get("select").equals("-1")) {
                    map.put("select", map.get("id"));
                } else {
                    map.put("select", "-1");
                }
                addresses.set(position, map);

                for (int i = 0; i < addresses.size(); i++) {
                    if (i == position) {
                        continue;
                    } else {
                        Map<String, String> m = addresses.get(i);
                        m.put("select", "-1");
                        addresses.set(i, m);
                    }
                }

                // Rebinds all rows so their checkboxes reflect the rewritten "select" values.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private static class ViewHolder {
        private CheckBox checkBox;
        private TextView nameView, phoneView, addressView, editView, deleteView;
    }
}
