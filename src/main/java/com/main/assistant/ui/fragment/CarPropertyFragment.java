/*
 * Shows the charge items returned for the address held by the hosting activity, and opens a detail
 * screen for a tapped item. loadData runs only once the view exists and the visibleToUser flag
 * from LazyLoadFragment is set. It calls PaymentApi.listPayByAddress on a new thread with the
 * host's three level ids, billing id and owner name, then posts the SoapObject reply to the
 * handler. The handler rebuilds the properties list in place and refreshes the adapter bound to
 * it. The host activity must be a Service_item_public_new, since every lookup casts getActivity()
 * to that type.
 */
package com.main.assistant.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.adapter.CarPropertyAdapter;
import com.main.assistant.data.model.CarProperty;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.service.PaymentApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Service_item;
import com.main.assistant.ui.Service_item_public_new;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class CarPropertyFragment extends LazyLoadFragment {
    ListView listView;
    CarPropertyAdapter adapter;
    List<CarProperty> properties;

    /**
     * Set at the end of onCreateView. While it is false, loadData does nothing, so calls that
     * arrive before the list and adapter exist are dropped.
     */
    private boolean viewCreated;                        //视图是否已经创建完毕
    /**
     * Created by the first showProgress call and reused after that; onDestroy dismisses it if it
     * is still showing.
     */
    private ProgressDialog progressDialog;

    private String queryUrl = "http://www.assistant.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.Pay_list2;

    private String logPrefix = "CarpropertyFragment输出了：";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carproperty, null);
        listView = (ListView) view.findViewById(R.id.lv_carproperty);
        properties = new ArrayList<>();
        // The adapter gets the same properties list that the handler later clears and refills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new CarPropertyAdapter(properties, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到下一个界面
                Intent intent = new Intent(getActivity(), Service_item.class);
                // The click position indexes properties directly, which lines up with the rows
                // because the adapter was built on this list.
                intent.putExtra("data", properties.get(position));
                intent.putExtra("address_f", ((Service_item_public_new) getActivity()).getFirstLevelId());
                intent.putExtra("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId());
                intent.putExtra("address_t", ((Service_item_public_new) getActivity()).getThirdLevelId());
                intent.putExtra("user_name", ((Service_item_public_new) getActivity()).getOwnerName());
                Log.e(logPrefix, properties.get(position).toString());
                // Started through the activity, so the result with request code 0 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 0);
            }
        });

        // Must be set before loadData below, or its guard would skip the first request.
        viewCreated = true;

        loadData();
        return view;
    }

    /**
     * Queries again with the host activity's current values. The same view and visibility guard
     * applies, so a call on a fragment that is not visible does nothing.
     */
    public void reload() {
        //做一些重新请求的事
        loadData();
    }

    @Override
    protected void loadData() {
        //加载数据
        if (viewCreated && visibleToUser) {
            if (AppUtils.isNetworkAvailable()) {
                // The dialog stays up until the handler receives the reply, or until the catch
                // block below hides it on failure.
                showProgress();
                final String serverError = getString(R.string.server_error);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PaymentApi api = new PaymentApi();
                            // Any exception from this call ends in the catch block, including a
                            // failed cast when the host is not a Service_item_public_new. That
                            // path shows a server error toast and sends no message to the handler.
                            SoapObject node = api.listPayByAddress(((Service_item_public_new) getActivity()).getFirstLevelId(),
                                    ((Service_item_public_new) getActivity()).getSecondLevelId(),
                                    ((Service_item_public_new) getActivity()).getThirdLevelId(),
                                    ((Service_item_public_new) getActivity()).getBillingId(),
                                    ((Service_item_public_new) getActivity()).getOwnerName());
                            // what = 0 selects the only case the handler handles. A null node is
                            // still sent, and the handler treats it as no result.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = node;
                            handler.sendMessage(msg);
                        } catch (Exception ex) {
                            hideProgress();
                            ToastUtils.postShort(serverError);
                        }
                    }
                }).start();
            } else {
                ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            }
        }
    }

    /**
     * Created without an explicit looper, so it runs messages on the thread that constructs the
     * fragment. The worker thread reaches the list and adapter only through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgress();
                    // The old rows are dropped before parsing, so the list never mixes two
                    // replies.
                    properties.clear();
                    SoapObject node = (SoapObject) msg.obj;
                    if (node != null) {
                        // Each child of the reply becomes one item. For example, a reply with
                        // three children yields three CarProperty rows, in reply order.
                        for (int i = 0; i < node.getPropertyCount(); i++) {
                            SoapObject carProNode = (SoapObject) node.getProperty(i);
                            CarProperty property = new CarProperty();
                            // id is stored as returned. The other five fields go through
                            // AppUtils.valueOrDefault with an empty-string fallback.
                            property.setId(carProNode.getProperty("id").toString());
                            property.setPayname(AppUtils.valueOrDefault(carProNode.getProperty("payname").toString(), ""));
                            property.setName(AppUtils.valueOrDefault(carProNode.getProperty("name").toString(), ""));
                            property.setPrice(AppUtils.valueOrDefault(carProNode.getProperty("price").toString(), ""));
                            property.setMode(AppUtils.valueOrDefault(carProNode.getProperty("mode").toString(), ""));
                            property.setState(AppUtils.valueOrDefault(carProNode.getProperty("state").toString(), ""));
                            properties.add(property);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        // A null reply empties the list, refreshes the adapter so the old rows
                        // vanish, and asks the user to check the entered details.
                        properties.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
                    }

                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the fragment goes away, such as one left
        // up by a request that has not returned.
        hideProgress();
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage(message);
        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * The first call creates a dialog that the user cannot cancel. Later calls show the same
     * instance again, but only if it was dismissed.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "请稍候...", false, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
