/*
 * Binds a list of Business.TableBean records to rows that show a shop name and a phone number, and
 * reuses row views through a BusinessViewHolder kept in each view's tag. Tapping the row container
 * or the right arrow opens CZ_BusinessDetail with the record's id as the "id" extra. Tapping the
 * phone icon first asks for confirmation in an AlertDialog and then starts an ACTION_CALL intent
 * for a tel: URI. Every handler reads the list at tap time, so it sees whatever element sits at
 * the row's position when the tap happens.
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
import com.main.assistant.ui.feng.cangzhou.CZ_BusinessDetail;
import com.main.assistant.ui.feng.entity.Business;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends BaseAdapter {
    private List<Business.TableBean> businesses = new ArrayList<Business.TableBean>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the most recently created call dialog. The cancel button dismisses whatever this field
     * points to when it is pressed, so every row shares it.
     */
    private Dialog dialog;

    public BusinessListAdapter(Context context, List<Business.TableBean> businesses) {
        this.context = context;
        // Keeps the caller's list itself in place of the empty list from the field initializer, so
        // changes the caller makes reach the rows once notifyDataSetChanged runs.
        this.businesses = businesses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return businesses.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BusinessViewHolder holder;
        if (view == null) {
            holder = new BusinessViewHolder();
            // Inflating with a null root means no parent supplies layout parameters for the row's
            // root view.
            view = inflater.inflate(R.layout.item_lv_businesslist, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name_businesslist);
            holder.telText = (TextView) view.findViewById(R.id.tv_tel_businesslist);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_main);
            holder.callIcon = (ImageView) view.findViewById(R.id.iv_tel);
            holder.rightIcon = (ImageView) view.findViewById(R.id.iv_right);
            view.setTag(holder);
        } else {
            holder = (BusinessViewHolder) view.getTag();
        }
        holder.nameText.setText(businesses.get(position).getShopname());
        holder.telText.setText(businesses.get(position).getTel());
        // Listeners are set on every bind, not only on inflation, so a recycled row opens the
        // detail screen for its current position rather than for the one it first showed.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,CZ_BusinessDetail.class);
                intent.putExtra("id",businesses.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,CZ_BusinessDetail.class);
                intent.putExtra("id",businesses.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示")
                        .setMessage("是否拨打电话:" + businesses.get(position).getTel())
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                //直接拨打电话
                                intent.setAction(Intent.ACTION_CALL);
                                // ACTION_CALL places the call without the dialer asking again, and
                                // Android requires the CALL_PHONE permission for it. The number is
                                // read from the list again at tap time.
                                intent.setData(Uri.parse("tel:" + businesses.get(position).getTel()));
                                context.startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                // The dialog is stored before show() so that the negative button's handler can
                // reach it through the field.
                dialog = builder.create();
                dialog.show();
            }
        });
        return view;
    }

    public static class BusinessViewHolder {
        TextView nameText;
        TextView telText;
        LinearLayout container;
        ImageView rightIcon, callIcon;
    }
}
