/*
 * Shows rows of key-application entries, each with its build name, its text and a button whose
 * label and enabled state come from the entry's state string. Only state "3" enables the button.
 * States "0", "1" and "2" show a disabled label. A click goes to the listener passed to the
 * constructor as the row's position, and the caller can fetch the entry through getItem.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ECanApplyKey;

import java.util.List;

public class ApplyKeyAdapter extends BaseAdapter {

    private Context context;

    private List<ECanApplyKey.DataBean.DsBean> items;

    private LayoutInflater inflater;
    /**
     * May be null, in which case clicks do nothing.
     */
    private OnApplyListener listener;


    public ApplyKeyAdapter(Context context, List<ECanApplyKey.DataBean.DsBean> items, OnApplyListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyKeyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ApplyKeyViewHolder();
            convertView = inflater.inflate(R.layout.entrance_guard_apply_adapter, parent, false);
            viewHolder.louhaoView = (TextView) convertView.findViewById(R.id.tv_louhao_applykey);
            viewHolder.danyuanView = (TextView) convertView.findViewById(R.id.tv_danyuan_applykey);
            viewHolder.applyButton = (Button) convertView.findViewById(R.id.btn_apply);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ApplyKeyViewHolder) convertView.getTag();
        }
        viewHolder.louhaoView.setText(items.get(position).getBuildName());
        viewHolder.danyuanView.setText(items.get(position).getText());

        // equals is called on this value, so a null state throws. A state other than "0" to "3"
        // leaves the button with the label and enabled flag the recycled row last had.
        String applyState = items.get(position).getState();

        if (applyState.equals("0")) {
            // "0" shows a disabled button, "1" shows issued, "2" shows not issued. All three are
            // not clickable.
            viewHolder.applyButton.setText("已禁用");
            viewHolder.applyButton.setEnabled(false);

        } else if (applyState.equals("1")) {
            viewHolder.applyButton.setText("已发放");
            viewHolder.applyButton.setEnabled(false);
        } else if (applyState.equals("2")) {
            viewHolder.applyButton.setText("未发放");
            viewHolder.applyButton.setEnabled(false);
        } else if (applyState.equals("3")) {
            viewHolder.applyButton.setText("申请");
            viewHolder.applyButton.setEnabled(true);
        }

        //申请
        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onApply(position);
                }

            }
        });
        return convertView;
    }


    /**
     * Called with the adapter position of the clicked row.
     */
    public interface OnApplyListener {
        void onApply(int position);
    }

    public static class ApplyKeyViewHolder {
        TextView louhaoView;
        TextView danyuanView;
        Button applyButton;
    }
}
