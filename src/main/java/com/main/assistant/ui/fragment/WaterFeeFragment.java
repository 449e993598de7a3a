/*
 * Lists water-fee bills for the address held by the host Service_item_public_new activity and
 * hands a chosen bill to Service_hal_water_ele_pay with type water. The view, adapter and shared
 * data list are built in onCreateView, which then calls loadData. Loading waits for both the built
 * view and a visible page, and refresh re-runs it on demand. The callback replaces the list
 * contents in place, and one progress dialog covers each request.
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
import com.main.assistant.adapter.WaterAdapter;
import com.main.assistant.data.model.Water;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Service_hal_water_ele_pay;
import com.main.assistant.ui.Service_item_public_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterFeeFragment extends LazyLoadFragment {

    ListView listView;
    WaterAdapter adapter;
    /**
     * Owned by this fragment and handed to WaterAdapter; it is updated with clear and addAll so
     * the adapter keeps the same instance.
     */
    List<Water.TableBean> data;
    private String url = "http://www.community-service.example/webservice/" + UrlTools.FileName.Payment + ".asmx/"
            + UrlTools.InterfacePayment.WaterFeeList;
    private ProgressDialog progressDialog;
    Gson gson = new Gson();
    /**
     * Becomes true only at the end of onCreateView; before that loadData skips the request.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_water, null);

        listView = (ListView) inflate.findViewById(R.id.lv_water);

        data = new ArrayList<>();
        adapter = new WaterAdapter(data, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is fetched once and reused for every extra; position indexes data
                // because the adapter renders that list.
                Water.TableBean tableBean = data.get(position);
                Intent intent = new Intent(getActivity(), Service_hal_water_ele_pay.class);
                // The name extra is a fixed label, not a field of the row.
                intent.putExtra("name", "水费");
                intent.putExtra("dec", tableBean.getWaterFee_Remark());
                intent.putExtra("time", tableBean.getWaterFee_Insert());
                intent.putExtra("type", "water");
                intent.putExtra("id", tableBean.getWaterFee_GUID());
                // Bill amounts come from the row: money is getWaterFee_PayWater, unit is
                // getWaterSingle, totalmoney is getWaterFee_Payable and count is getWaterFee_Num.
                intent.putExtra("money", tableBean.getWaterFee_PayWater());
                intent.putExtra("unit", tableBean.getWaterSingle());
                intent.putExtra("totalmoney", tableBean.getWaterFee_Payable());
                intent.putExtra("count", tableBean.getWaterFee_Num());
                // The two stress values travel as separate extras: the total in totalstress and
                // the price in pricestress.
                intent.putExtra("totalstress", tableBean.getWaterFee_PayStress());
                intent.putExtra("pricestress", tableBean.getWaterFee_Stress());

                // Address ids and owner name come from the host at click time under the plain
                // address_f, address_s, address_t and username keys.
                intent.putExtra("address_f", ((Service_item_public_new) getActivity()).getFirstLevelId());
                intent.putExtra("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId());
                intent.putExtra("address_t", ((Service_item_public_new) getActivity()).getThirdLevelId());
                intent.putExtra("username", ((Service_item_public_new) getActivity()).getOwnerName());

                // Launched through the activity, so request code 0 and its result go to the host's
                // onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });
        viewCreated = true;
        loadData();
        return inflate;
    }

    /**
     * Delegates to loadData, so a hidden page or missing view still makes it a no-op.
     */
    public void refresh() {

        loadData();

    }

    @Override
    protected void loadData() {
        // Skips the request until the view is built and the page is visible; onCreateView or
        // onVisible makes the call again later.
        if (!viewCreated || !visibleToUser)
            return;
        // No network means a toast and no dialog, so the list keeps its current rows.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            return;
        }
        showProgress();

        // Billing id, three address levels and owner name are read from the host as the request is
        // built, so the host must be a Service_item_public_new, or the cast throws.
        OkHttpUtils.post(url).
                params("b_id", ((Service_item_public_new) getActivity()).getBillingId()).
                params("address_f", ((Service_item_public_new) getActivity()).getFirstLevelId()).
                params("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId()).
                params("address_t", ((Service_item_public_new) getActivity()).getThirdLevelId()).
                params("vname", ((Service_item_public_new) getActivity()).getOwnerName())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request only shows a toast; the previous rows stay on screen.
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Called when the request ends, whatever the outcome, so the dialog opened
                        // in loadData is always dismissed.
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response is parsed first and data is cleared inside each branch, so
                        // both outcomes end with a consistent list.
                        Water water = gson.fromJson(s, Water.class);
                        if (water.isOk()) {
                            data.clear();
                            data.addAll(water.getTable());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Not ok still clears the list, so the screen goes empty instead of
                            // showing bills from the last query next to the no-results toast.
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
        // Paired with onPause so StatService tracks this page's visible time.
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
        // Removes a dialog left open by an unfinished request once the fragment is destroyed.
        dismissProgress();
    }

    public void showProgress() {
        if (progressDialog == null) {
            // Built once as non-cancelable and reused; while it is showing, further calls do
            // nothing, so several loads share one dialog.
            progressDialog = ProgressDialog.show(getActivity(), null, "请稍候...", false, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Null-safe, so calling it before any load or after an earlier dismiss does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
