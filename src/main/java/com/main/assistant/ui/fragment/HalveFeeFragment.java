/*
 * Lists the half-fee bills due for the address held by the host Service_item_public_new activity,
 * and sends the chosen bill on to Service_hal_water_ele_pay. The list view, adapter and data list
 * are built once in onCreateView, which then calls loadData. Loading runs only when the view
 * exists and the page is visible, and refresh lets the host run it again. The response replaces
 * the contents of data in place, and a shared progress dialog spans the request.
 */
package com.main.assistant.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import okhttp3.Response;
import okhttp3.Call;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.HalveFeeAdapter;
import com.main.assistant.data.model.HalveFee;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Service_hal_water_ele_pay;
import com.main.assistant.ui.Service_item_public_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HalveFeeFragment extends LazyLoadFragment {

    private ListView listView;
    private String url = "http://www.community-service.example/webservice/" + UrlTools.FileName.Payment + ".asmx/"
            + UrlTools.InterfacePayment.HalveFeeList;
    /**
     * False until onCreateView has built the list; loadData checks it together with the inherited
     * visibleToUser flag.
     */
    private boolean viewCreated;
    private Gson gson = new Gson();

    /**
     * Same instance the adapter was given, so the callback changes it with clear and addAll
     * instead of reassigning it.
     */
    private List<HalveFee.TableBean> data;
    private HalveFeeAdapter adapter;
    private ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_halve, null);

        listView = (ListView) inflate.findViewById(R.id.lv_halve);
        data = new ArrayList<>();
        adapter = new HalveFeeAdapter(data, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each extra is read from the tapped row at click time; position maps straight
                // into data because the adapter renders that list.
                Intent intent = new Intent(getActivity(), Service_hal_water_ele_pay.class);
                intent.putExtra("name", data.get(position).getHalve_Name());
                intent.putExtra("dec", data.get(position).getHalve_Remark());
                intent.putExtra("time", data.get(position).getHalve_RecordTime());
                intent.putExtra("id", data.get(position).getHalve_GUID());
                intent.putExtra("guid", data.get(position).getGUID());
                // money and totalmoney both carry getSingle, while total carries
                // getHalve_TotalMoney and count carries getHalve_TotalNum.
                intent.putExtra("money", data.get(position).getSingle());
                intent.putExtra("totalmoney", data.get(position).getSingle());
                intent.putExtra("total", data.get(position).getHalve_TotalMoney());
                intent.putExtra("count", data.get(position).getHalve_TotalNum());
                // Address ids and owner name come from the host, not the row, and are sent under
                // _hal-suffixed keys together with type hal.
                intent.putExtra("address_f_hal", ((Service_item_public_new) getActivity()).getFirstLevelId());
                intent.putExtra("address_s_hal", ((Service_item_public_new) getActivity()).getSecondLevelId());
                intent.putExtra("address_t_hal", ((Service_item_public_new) getActivity()).getThirdLevelId());
                intent.putExtra("username_hal", ((Service_item_public_new) getActivity()).getOwnerName());
                intent.putExtra("type", "hal");
                // Started through the activity, so the result with request code 0 is delivered to
                // the host's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });

        viewCreated = true;
        loadData();
        return inflate;

    }

    /**
     * Same as loadData, so it does nothing while the view is missing or the page is hidden, and
     * shows the offline toast when there is no network.
     */
    public void refresh() {

        loadData();

    }

    @Override
    protected void loadData() {
        // A hidden page or an unbuilt view makes this a no-op; the next visibility change or
        // onCreateView repeats the call.
        if (!viewCreated || !visibleToUser)
            return;
        // The check runs before showProgress, so no dialog is opened when offline.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            return;
        }

        showProgress();

        // Billing id, three address levels and owner name are read from the host at request time,
        // so the host must be a Service_item_public_new, or the cast throws.
        OkHttpUtils.post(url).params("b_id", ((Service_item_public_new) getActivity()).getBillingId())
                .params("address_f", ((Service_item_public_new) getActivity()).getFirstLevelId())
                .params("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId())
                .params("address_t", ((Service_item_public_new) getActivity()).getThirdLevelId()).
                params("vname", ((Service_item_public_new) getActivity()).getOwnerName())
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a failed request the old rows stay visible; only a toast is added.
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Called once the request ends on either path, so the dialog from
                        // showProgress is closed in all cases.
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsed before touching data, so both branches clear the list only after
                        // parsing.
                        HalveFee halveFee = gson.fromJson(s, HalveFee.class);
                        if (halveFee.isOk()) {
                            data.clear();
                            data.addAll(halveFee.getTable());
                            adapter.notifyDataSetChanged();
                        } else {
                            // A response that is not ok still empties the list, so rows from an
                            // earlier query are not left on screen next to the no-results toast.
                            data.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onPause, marks this page's visible span for StatService.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a dialog left open by a pending request from outliving the fragment.
        dismissProgress();
    }

    public void showProgress() {
        if (progressDialog == null) {
            // One dialog per fragment: the first call creates it as non-cancelable, and later
            // calls re-show it only if it is hidden.
            progressDialog = ProgressDialog.show(getActivity(), null, "请稍候...", false, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
