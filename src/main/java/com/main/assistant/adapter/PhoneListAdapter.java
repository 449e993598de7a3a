/*
 * Lists service phone entries with a shop name and a number, and gives each row three tap targets.
 * Tapping the row body or the right arrow opens a detail screen, passing the name, number and
 * description as extras. Tapping the phone icon asks for confirmation in a dialog and then starts
 * a call to that number. Rows are inflated once and recycled through a tagged holder, and each
 * bind reattaches the listeners so they use the position of the row now shown.
 */
package com.main.assistant.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.cangzhou.CZ_BianminDianhuaDetail;
import com.main.assistant.ui.feng.entity.BianminDianhua;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private Context context;
    private List<BianminDianhua.TableBean> businesses = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds the latest confirmation dialog so its cancel button can dismiss it; each tap on the
     * phone icon replaces it.
     */
    private Dialog dialog;

    public PhoneListAdapter(Context context, List<BianminDianhua.TableBean> businesses) {
        this.context = context;
        this.businesses = businesses;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return businesses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * position is final so the click listeners can capture it; they read the list at click time,
     * not at bind time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhoneListViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_bianmindianhua, null);
            holder = new PhoneListViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_bianmindianhua);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_tel_bianmindianhua);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);

            convertView.setTag(holder);
        } else {
            holder = (PhoneListViewHolder) convertView.getTag();
        }

        holder.title.setText(businesses.get(position).getShopname());
        holder.tel.setText(businesses.get(position).getTel());

        // The row body and the right icon start the same detail screen with the same extras:
        // "title", "tel" and "dec".
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CZ_BianminDianhuaDetail.class);
                intent.putExtra("title", businesses.get(position).getShopname());
                intent.putExtra("tel", businesses.get(position).getTel());
                intent.putExtra("dec", businesses.get(position).getDescrptions());
                context.startActivity(intent);
            }
        });

        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CZ_BianminDianhuaDetail.class);
                intent.putExtra("title", businesses.get(position).getShopname());
                intent.putExtra("tel", businesses.get(position).getTel());
                intent.putExtra("dec", businesses.get(position).getDescrptions());

                context.startActivity(intent);
            }
        });

        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation message shows the number before any call is placed.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("提示")
                        .setMessage("是否拨打电话:" + businesses.get(position).getTel())
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent myIntentDial = new Intent();
                                // ACTION_CALL dials at once without showing the dialer, which on
                                // Android needs the CALL_PHONE permission. For example, a tel of
                                // "12345" gives the URI "tel:12345".
                                myIntentDial.setAction("android.intent.action.CALL");
                                myIntentDial.setData(
                                        Uri.parse("tel:" + businesses.get(position).getTel()));
                                context.startActivity(myIntentDial);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Uses the field because the builder's listener has no other
                                // reference to the dialog. The field is set below before show, so
                                // it is non-null by the time the button can be pressed.
                                dialog.dismiss();
                            }
                        });
                // Must be assigned before show so the cancel listener above sees this dialog.
                dialog = alert.create();
                dialog.show();
            }
        });
        return convertView;

    }

    public static class PhoneListViewHolder {
        TextView title;
        TextView tel;
        ImageView phoneIcon, rightIcon;
        LinearLayout layout;
    }
}
