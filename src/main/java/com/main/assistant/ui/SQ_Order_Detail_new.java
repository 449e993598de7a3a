/*
 * Shows the details of one property-fee order passed in the intent: the "type" extra names which
 * of four kinds it is, and the "data" extra carries the matching parcelable record. onCreate binds
 * every view through initViews first, then fills the shared header fields and reveals and fills
 * the one section that belongs to that kind. Each kind maps different getters onto the header, and
 * water and electricity orders show a fixed name instead of one read from the record. The only
 * interaction is the back control, which closes the screen.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.ElectricHis;
import com.main.assistant.data.model.FixHis;
import com.main.assistant.data.model.HalveFeeHis;
import com.main.assistant.data.model.WaterHis;

public class SQ_Order_Detail_new extends BaseActivity implements View.OnClickListener{
    LinearLayout backLayout;
    ImageView backButton;
    /**
     * The header views shared by all kinds come first, followed by one group per kind, marked by
     * the suffix fix, halve, water or ele.
     */
    TextView titleView,tv_ordernum_detail,tv_name_detail,tv_crenum_detail,tv_paytime_detail,
            tv_starttime_fix,tv_endtime_fix,tv_unitprice_fix,tv_excepted_fix,tv_fit_fix,tv_actual_fix,tv_type_fix,tv_remark_fix,
            tv_entering_halve,tv_actual_halve,tv_count_halve,tv_totalmoney_halve,tv_fit_halve,tv_type_halve,tv_remark_halve,
            tv_unitprice_water,tv_entering_water,tv_count_water,tv_waterfee_water,tv_stressunit_water,tv_paytype_water,
            tv_stressprice_water,tv_excepted_water,tv_fit_water,tv_actual_water,tv_remark_water,
            tv_unitprice_ele,tv_entering_ele,tv_count_ele,tv_excepted_ele,tv_fit_ele,tv_actual_ele,tv_paytype_ele,tv_remark_ele;

    /**
     * Section containers for the four kinds; onCreate makes visible only the one that matches
     * type.
     */
    LinearLayout ll_fix_detail,ll_halve_detail,ll_water_detail,ll_ele_detail;

    /**
     * Compared against "fix", "water", "ele" and "halve"; any other value fills no header and
     * reveals no section. The extra must be present, because equals is called on it.
     */
    String type;

    /**
     * Only the field matching type is read from the intent; the other three stay null.
     */
    FixHis.TableBean fixData;
    HalveFeeHis.TableBean halveData;
    WaterHis.TableBean waterData;
    ElectricHis.TableBean eleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sq_order_detail);
        // Must run before the type checks, which write into the views it looks up.
        initViews();

        type=getIntent().getStringExtra("type");

        if (type.equals("fix")){
            // The cast requires the sender to put a FixHis.TableBean under "data" when type is
            // "fix"; a different parcelable class fails here with a ClassCastException.
            fixData= (FixHis.TableBean) getIntent().getParcelableExtra("data");

            tv_name_detail.setText(fixData.getFixed_ChargesName());
            // In every branch the view named crenum receives the order number and the view named
            // ordernum receives the GUID.
            tv_crenum_detail.setText(fixData.getFixed_OrderNo());
            tv_ordernum_detail.setText(fixData.getFixed_OrderGUID());
            tv_paytime_detail.setText(fixData.getFixed_OrderSuccess());

            // Reveals the fix section; the other three containers are left untouched.
            ll_fix_detail.setVisibility(View.VISIBLE);

            tv_starttime_fix.setText(fixData.getFixed_OrderStart());
            tv_endtime_fix.setText(fixData.getFixed_OrderEnd());
            tv_unitprice_fix.setText(fixData.getFixed_ChargesMoney());
            tv_excepted_fix.setText(fixData.getFixed_OrderPayable());
            tv_fit_fix.setText(fixData.getFixed_OrderAdjust());
            tv_actual_fix.setText(fixData.getFixed_OrderPayActual());
            tv_type_fix.setText(fixData.getFixed_OrderPassType());
            tv_remark_fix.setText(fixData.getFixed_OrderRemark());

        }

        // The four checks are independent ifs, but since type can equal only one of the strings,
        // at most one branch runs.
        if (type.equals("water")){
            waterData= (WaterHis.TableBean) getIntent().getParcelableExtra("data");
            // Water orders use a fixed label as the name rather than a value from the record.
            tv_name_detail.setText("水费");
            tv_crenum_detail.setText(waterData.getWaterFee_NO());
            tv_ordernum_detail.setText(waterData.getWaterFee_GUID());
            tv_paytime_detail.setText(waterData.getWaterFee_Success());

            ll_water_detail.setVisibility(View.VISIBLE);
            // Each getter result goes straight to setText, so the record's values are shown as
            // they arrive, with no formatting or arithmetic here.
            tv_unitprice_water.setText(waterData.getWaterSingle());
            tv_count_water.setText(waterData.getWaterFee_Num());
            tv_entering_water.setText(waterData.getWaterFee_Insert());
            tv_waterfee_water.setText(waterData.getWaterFee_PayWater());
            tv_stressunit_water.setText(waterData.getWaterFee_Stress());
            tv_paytype_water.setText(waterData.getWaterFee_PassType());
            tv_stressprice_water.setText(waterData.getWaterFee_PayStress());
            tv_excepted_water.setText(waterData.getWaterFee_Payable());
            tv_fit_water.setText(waterData.getWaterFee_PayAdjust());
            tv_actual_water.setText(waterData.getWaterFee_PayActual());
            tv_remark_water.setText(waterData.getWaterFee_Remark());

        }


        if (type.equals("ele")){
            eleData= (ElectricHis.TableBean) getIntent().getParcelableExtra("data");

            // Like water, electricity uses a fixed label instead of a field of the record.
            tv_name_detail.setText("电费");
            tv_crenum_detail.setText(eleData.getElectricity_NO());
            tv_ordernum_detail.setText(eleData.getElectricity_GUID());
            tv_paytime_detail.setText(eleData.getElectricity_Success());

            ll_ele_detail.setVisibility(View.VISIBLE);
            tv_unitprice_ele.setText(eleData.getElectricitySingle());
            tv_entering_ele.setText(eleData.getElectricity_Insert());
            tv_count_ele.setText(eleData.getElectricity_Num());
            tv_excepted_ele.setText(eleData.getElectricity_Payable());
            tv_fit_ele.setText(eleData.getElectricity_PayAdjust());
            tv_actual_ele.setText(eleData.getElectricity_PayActual());
            tv_paytype_ele.setText(eleData.getElectricity_PassType());
            tv_remark_ele.setText(eleData.getElectricity_Remark());

        }


        if (type.equals("halve")){
            // Halve records supply their own name. Their section has no unit price row and shows
            // record time, actual payment, count, total money, adjustment, pass type and remark.
            halveData= (HalveFeeHis.TableBean) getIntent().getParcelableExtra("data");

            tv_name_detail.setText(halveData.getHalve_Name());
            tv_crenum_detail.setText(halveData.getHalve_OrderNo());
            tv_ordernum_detail.setText(halveData.getHalve_OrderGUID());
            tv_paytime_detail.setText(halveData.getHalve_OrderSuccess());

            ll_halve_detail.setVisibility(View.VISIBLE);
            tv_entering_halve.setText(halveData.getHalve_RecordTime());
            tv_actual_halve.setText(halveData.getHalve_OrderPayActual());
            tv_count_halve.setText(halveData.getHalve_TotalNum());
            tv_totalmoney_halve.setText(halveData.getHalve_TotalMoney());
            tv_fit_halve.setText(halveData.getHalve_OrderPayAdjust());
            tv_type_halve.setText(halveData.getHalve_OrderPassType());
            tv_remark_halve.setText(halveData.getHalve_OrderRemark());


        }

    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Looks up every view of the layout, including those of the three sections not used for
        // this type, so that each branch in onCreate can write to its own group.
        backLayout = (LinearLayout)this.findViewById(R.id.topbar_back_lay);
        backButton = (ImageView)this.findViewById(R.id.topbar_back);
        titleView = (TextView)this.findViewById(R.id.topbar_title);

        tv_ordernum_detail= (TextView) findViewById(R.id.tv_ordernum_detail);
        tv_name_detail= (TextView) findViewById(R.id.tv_name_detail);
        tv_crenum_detail= (TextView) findViewById(R.id.tv_crenum_detail);
        tv_paytime_detail= (TextView) findViewById(R.id.tv_paytime_detail);

        ll_fix_detail= (LinearLayout) findViewById(R.id.ll_fix_detail);
        tv_starttime_fix= (TextView) findViewById(R.id.tv_starttime_fix);
        tv_endtime_fix= (TextView) findViewById(R.id.tv_endtime_fix);
        tv_unitprice_fix= (TextView) findViewById(R.id.tv_unitprice_fix);
        tv_excepted_fix= (TextView) findViewById(R.id.tv_excepted_fix);
        tv_fit_fix= (TextView) findViewById(R.id.tv_fit_fix);
        tv_actual_fix= (TextView) findViewById(R.id.tv_actual_fix);
        tv_type_fix= (TextView) findViewById(R.id.tv_type_fix);
        tv_remark_fix= (TextView) findViewById(R.id.tv_remark_fix);


        ll_halve_detail= (LinearLayout) findViewById(R.id.ll_halve_detail);
        tv_entering_halve= (TextView) findViewById(R.id.tv_entering_halve);
        tv_actual_halve= (TextView) findViewById(R.id.tv_actual_halve);
        tv_count_halve= (TextView) findViewById(R.id.tv_count_halve);
        tv_totalmoney_halve= (TextView) findViewById(R.id.tv_totalmoney_halve);
        tv_fit_halve= (TextView) findViewById(R.id.tv_fit_halve);
        tv_type_halve= (TextView) findViewById(R.id.tv_type_halve);
        tv_remark_halve=(TextView) findViewById(R.id.tv_remark_halve);


        ll_water_detail= (LinearLayout) findViewById(R.id.ll_water_detail);
        tv_unitprice_water= (TextView) findViewById(R.id.tv_unitprice_water);
        tv_entering_water= (TextView) findViewById(R.id.tv_entering_water);
        tv_count_water= (TextView) findViewById(R.id.tv_count_water);
        tv_waterfee_water= (TextView) findViewById(R.id.tv_waterfee_water);
        tv_stressunit_water= (TextView) findViewById(R.id.tv_stressunit_water);
        tv_paytype_water= (TextView)findViewById(R.id.tv_paytype_water);
        tv_stressprice_water=(TextView) findViewById(R.id.tv_stressprice_water);
        tv_excepted_water= (TextView) findViewById(R.id.tv_excepted_water);
        tv_fit_water= (TextView)findViewById(R.id.tv_fit_water);
        tv_actual_water=(TextView) findViewById(R.id.tv_actual_water);
        tv_remark_water= (TextView) findViewById(R.id.tv_remark_water);

        ll_ele_detail= (LinearLayout) findViewById(R.id.ll_ele_detail);
        tv_unitprice_ele= (TextView) findViewById(R.id.tv_unitprice_ele);
        tv_entering_ele= (TextView) findViewById(R.id.tv_entering_ele);
        tv_count_ele= (TextView) findViewById(R.id.tv_count_ele);
        tv_excepted_ele= (TextView) findViewById(R.id.tv_excepted_ele);
        tv_fit_ele= (TextView) findViewById(R.id.tv_fit_ele);
        tv_actual_ele= (TextView) findViewById(R.id.tv_actual_ele);
        tv_paytype_ele= (TextView) findViewById(R.id.tv_paytype_ele);
        tv_remark_ele= (TextView) findViewById(R.id.tv_remark_ele);



        // Fixed title text for this screen; the back controls and the title are then made visible.
        titleView.setText("物业订单详情");
        backLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        // Both the back row and the back icon route to onClick, which finishes the activity for
        // either id.
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The two back ids share one case; any other id falls to default and does nothing.
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                this.finish();
                break;

            default:
                break;
        }

    }
}
