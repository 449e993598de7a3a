/*
 * Shows saved verification addresses, one row per VerifyAddress. Each row shows the session phone
 * number, the person's name, and the building, unit and door numbers. The delete text on each row
 * only reports the row position to VerifyAddressDeleteListener. Removing the item and refreshing
 * the list are left to that listener's owner, which shares the same list object.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.VerifyAddress;
import com.main.assistant.prefs.SessionPrefs;

import java.util.List;

/**
 * @package: com.main.assistant.adapter
 */

public class VerifyAddressAdapter extends BaseAdapter {

    private List<VerifyAddress> addressList;
    private Context context;
    private LayoutInflater inflater;
    private VerifyAddressDeleteListener deleteListener;

    public VerifyAddressAdapter(Context context, List<VerifyAddress> list, VerifyAddressDeleteListener deleteListener) {
        this.context = context;
        addressList = list;
        inflater = LayoutInflater.from(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int i) {
        return addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are always 0; callers identify rows by position.
        return 0;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
        View view;
        VerifyAddressViewHolder holder;
        if (paramView == null) {
            view = inflater.inflate(R.layout.item_verify_info, null);
            holder = new VerifyAddressViewHolder();
            holder.phoneText = (TextView) view.findViewById(R.id.tv_verify_phone);
            holder.nameText = (TextView) view.findViewById(R.id.tv_verify_name);
            holder.firstText = (TextView) view.findViewById(R.id.tv_verify_frist);
            holder.secondText = (TextView) view.findViewById(R.id.tv_verify_sceond);
            holder.thirdText = (TextView) view.findViewById(R.id.tv_verify_thrid);
            holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);

            view.setTag(holder);
        } else {
            view = paramView;
            holder = (VerifyAddressViewHolder) view.getTag();
        }
        // The phone number comes from the session, not from the address, so every row shows the
        // same number.
        String phone = SessionPrefs.getPhone(context);
        VerifyAddress address = addressList.get(i);
        // Each value is prefixed with a fixed label: phone, name, building number, unit number and
        // door number.
        holder.phoneText.setText("电话：" + phone);
        holder.nameText.setText("姓名：" + address.getName());
        holder.firstText.setText("楼号：" + address.getFname());
        holder.secondText.setText("单元号：" + address.getSname());
        holder.thirdText.setText("门牌号：" + address.getTname());
        // The click listener is rebound on every call so a recycled row reports its current
        // position; with a null listener the tap does nothing.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) deleteListener.onDelete(i);
            }
        });
        return view;
    }

    public static class VerifyAddressViewHolder {
        public TextView nameText, firstText, secondText, thirdText, phoneText, deleteText;
    }

    public interface VerifyAddressDeleteListener {
        /**
         * pos is the position at bind time. It indexes addressList correctly only until that list
         * changes.
         */
        void onDelete(int pos);
    }
}
