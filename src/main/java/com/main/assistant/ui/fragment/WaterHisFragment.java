/*
 * Shows a list of water-fee order records fetched from a web service and opens a detail screen for
 * a tapped row. onCreateView builds the list, wires the adapter to the data list and tries a first
 * load. loadData posts the host activity's ids and name, and the callback then refills data in
 * place and notifies the adapter. A progress dialog is shown before the request and dismissed in
 * onAfter, which runs after either success or error.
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

import okhttp3.Call;
import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.WaterHisAdapter;
import com.main.assistant.data.model.WaterHis;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.SQ_Order_Detail_new;
import com.main.assistant.ui.SQ_Order_list_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水费缴费记录
 */
public class WaterHisFragment extends LazyLoadFragment {

    ListView listView;
    WaterHisAdapter adapter;
    /**
     * Shared with the adapter by reference: it is cleared and refilled, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    List<WaterHis.TableBean> data;

    String url = "http://www.community-service.example/webservice/" + UrlTools.FileName.Payment + ".asmx/"
            + UrlTools.InterfacePayment.WaterFeeOrder;

    private boolean viewCreated;
    private Gson gson = new Gson();

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_electrichis, null);

        listView = (ListView) inflate.findViewById(R.id.lv_electrichis);

        data = new ArrayList<>();
        adapter = new WaterHisAdapter(getActivity(), data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SQ_Order_Detail_new.class);
                intent.putExtra("type", "water");
                // The tapped row object travels under the "data" extra, next to type "water".
                intent.putExtra("data", data.get(position));
                startActivity(intent);
            }
        });

        // Set before loadData so the guard below lets this first call through when the fragment is
        // already visible.
        viewCreated = true;
        loadData();
        return inflate;
    }

    @Override
    protected void loadData() {
        // Both the view and the inherited visibleToUser flag must hold; otherwise nothing is sent.
        if (!viewCreated || !visibleToUser)
            return;
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            return;
        }
        showProgress();

        // Casts the host to SQ_Order_list_new for every parameter, so this fragment only works
        // inside that activity; any other host throws ClassCastException.
        OkHttpUtils.post(url).params("b_id", ((SQ_Order_list_new) getActivity()).getBizId())
                .params("address_f", ((SQ_Order_list_new) getActivity()).getMainId())
                .params("address_s", ((SQ_Order_list_new) getActivity()).getSubId())
                .params("address_t", ((SQ_Order_list_new) getActivity()).getTailId())
                .params("vname", ((SQ_Order_list_new) getActivity()).getOrderName())
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }

                    // Dismisses here rather than in onSuccess or onError so the dialog closes on
                    // both paths.
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Cleared first so a failed lookup empties the list instead of leaving the
                        // previous results on screen.
                        data.clear();
                        WaterHis waterHis = gson.fromJson(s, WaterHis.class);
                        if (waterHis.isOk()) {
                            data.addAll(waterHis.getTable());
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
                        }
                    }
                });
    }

    public void showProgress() {
        // Reuses one dialog, created the first time and reshown later, so repeated loads never
        // stack dialogs.
        if (progressDialog == null) {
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

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing dialog so it does not outlive the fragment's activity window.
        dismissProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
