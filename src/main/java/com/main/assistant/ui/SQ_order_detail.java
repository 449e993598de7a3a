/*
 * Shows a read-only detail view of one order passed in as a serializable bean. onCreate looks up
 * the title bar and ten text views, fills them from the bean through bindDetail, and wires the
 * back controls to finish the activity.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.SQ_order_bean;

/**
 * 订单详情
 */
public class SQ_order_detail extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * Each view is filled by one bean getter in bindDetail; for example, masterView shows getName
	 * and receivedView shows getShopname.
	 */
	private TextView orderIdView, priceNameView, totalView, masterView, receivedView, startDayView,
			endDayView, longsView, addressView, timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_order_detail);

		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.xiang_qing));

		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		orderIdView = (TextView) findViewById(R.id.sq_order_detail_orderId);
		priceNameView = (TextView) findViewById(R.id.sq_order_detail_priceName);
		totalView = (TextView) findViewById(R.id.sq_order_detail_total);
		masterView = (TextView) findViewById(R.id.sq_order_detail_marster);
		receivedView = (TextView) findViewById(R.id.sq_order_detail_received);
		startDayView = (TextView) findViewById(R.id.sq_order_detail_startday);
		endDayView = (TextView) findViewById(R.id.sq_order_detail_endDay);
		longsView = (TextView) findViewById(R.id.sq_order_detail_longs);
		addressView = (TextView) findViewById(R.id.sq_order_detail_address);
		timeView = (TextView) findViewById(R.id.sq_order_detail_time);

		// Must come after the findViewById calls above, since it writes into those views.
		bindDetail();

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Expects a SQ_order_bean under the "data" extra. Without it, bean is null and the first
	 * setText throws.
	 */
	private void bindDetail() {
		SQ_order_bean bean = (SQ_order_bean) getIntent().getSerializableExtra("data");
		// Each value is shown as its getter returns it, with no formatting or default.
		orderIdView.setText(bean.getOrderid());
		priceNameView.setText(bean.getPayname());
		totalView.setText(bean.getAmount());
		masterView.setText(bean.getName());
		receivedView.setText(bean.getShopname());
		startDayView.setText(bean.getStarttime());
		endDayView.setText(bean.getEndtime());
		longsView.setText(bean.getLongs());
		addressView.setText(bean.getAddress_text());
		timeView.setText(bean.getRiqi());
	}

	@Override
	public void onClick(View v) {
		// Only the two back controls are registered with this listener, and both close the screen.
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		}
	}
}
