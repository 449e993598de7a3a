/*
 * Shows one product's details and lets the user add it to the cart. onCreate shows a loading
 * dialog, reads the product id from the launching intent and the user id from session prefs, then
 * fetches the details over SOAP on a background thread. The worker posts its result to a Handler
 * bound to this activity, so handleMessage parses the rows into productList on the main thread,
 * stores the price and fills the views. The plus and minus buttons step the count kept in
 * countText and recompute the total from the stored price. The cart action sends that count from a
 * second worker, whose reply returns as message 1, and the instruction text opens a separate
 * screen with the first row's nr value.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommodityApi;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as Handler.Callback for both worker threads (what 0 is the detail result, what 1 is the
 * add-to-cart reply) and as the single click listener for every view wired in initViews.
 */
public class Commodity_detailed extends BaseActivity implements
        Handler.Callback, View.OnClickListener {
    /**
     * The quantity lives only as this view's text: updateTotalPrice and the plus and minus cases
     * parse it, and the cart request sends it as is.
     */
    private TextView countText;
    private LinearLayout topbarBackLayout;
    private LinearLayout topbarCartLayout;
    private ImageView topbarBackButton;
    private ImageView topbarCartButton;
    private TextView topbarTitle;

    /**
     * Non-null only while a loading dialog is up; hideLoading sets it back to null so showLoading
     * can create a fresh one.
     */
    private ProgressDialog progressDialog;
    private String tag = "Commodity_detailed";
    private String userId;// 用户id
    private String spId;//商品id
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker threads reach handleMessage on the main thread.
     */
    private Handler handler = new Handler(this);

    private LinearLayout addCartLayout;//购物车布局
    private Button reduceButton;//减
    private Button addButton;//加

    private TextView barcodeText;// 条码
    private TextView pfPriceText;// pf 价格
    private TextView priceText;// 价格
    private YImageView photoImage;// 商品图片
    /**
     * Holds one map per response row that has a price; only index 0 is ever read, by
     * showProductDetails and by the instruction click.
     */
    private List<Map<String, String>> productList;// 商品详细信息
    /**
     * Two-decimal price string such as "12.50", written in handleMessage and multiplied by the
     * count in updateTotalPrice.
     */
    private String price;// 价格
    private TextView sumPriceText;// 总价
    private TextView instructionText;// 说明
    private TextView supplierNameText;// 供应商名称
    private TextView phoneText;// 电话
    private TextView returnedText;// 可返
    private TextView remainText;// 剩

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_detailed);
        // The dialog opened here is closed by handleMessage, or right away by loadProductDetails
        // when there is no network.
        showLoading();
        // 获得商品id
        spId = getIntent().getExtras().getString("sp_id");
        // 获得用户id
        userId = SessionPrefs.getId(this);
        // initViews must run before loadProductDetails, because the reply handler writes into
        // productList and the views that initViews sets up.
        initViews();
        loadProductDetails();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 数量
        countText = (TextView) findViewById(R.id.count_t);
        // topBar返回整个布局
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        // topBar返回按钮
        topbarBackButton = (ImageView) findViewById(R.id.topbar_back);
        // 购物车整体布局
        topbarCartLayout = (LinearLayout) findViewById(R.id.topbar_functionRightCar_lay);
        // 购物车
        topbarCartButton = (ImageView) findViewById(R.id.topbar_functionRightCar);
        // topbar标题
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        //设置
        topbarTitle.setText(getResources().getString(R.string.shang_ping_xiang_qing));

        topbarTitle.setVisibility(View.VISIBLE);
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarCartLayout.setVisibility(View.VISIBLE);
        //添加监听
        topbarBackLayout.setOnClickListener(this);
        topbarBackButton.setOnClickListener(this);
        topbarCartLayout.setOnClickListener(this);
        topbarCartButton.setOnClickListener(this);

        // 加入购物车布局
        addCartLayout = (LinearLayout) findViewById(R.id.add_gwc);
        //商品减
        reduceButton = (Button) findViewById(R.id.reduc_b);
        //商品加
        addButton = (Button) findViewById(R.id.add_b);
        //条码
        barcodeText = (TextView) findViewById(R.id.tm_t);
        //pf价格
        pfPriceText = (TextView) findViewById(R.id.pt_price_t);
        //价格
        priceText = (TextView) findViewById(R.id.price_t);
        //总价
        sumPriceText = (TextView) findViewById(R.id.sum_price_t);
        // 商品图片控件
        photoImage = (YImageView) findViewById(R.id.commodity_photo_i);
        //供应商名称
        supplierNameText = (TextView) findViewById(R.id.commodity_detailed_name);
        //供应商电话
        phoneText = (TextView) findViewById(R.id.commodity_detailed_phone);
        //可返
        returnedText = (TextView) findViewById(R.id.commodity_detailed_returned);
        //剩
        remainText = (TextView) findViewById(R.id.commodity_detailed_remaind);
        //说明
        instructionText = (TextView) findViewById(R.id.commodity_detailed_instruction);

        // 设置商品图片根据屏幕的尺寸进行缩放以适应屏幕宽
        photoImage.setLayoutParams(AppUtils.createFullWidthLayoutParams(this,
                ScaleConfig.scale));
        // 得到商品详细信息
        productList = new ArrayList<Map<String, String>>();
        // 设置监听事件
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addCartLayout.setOnClickListener(this);
        // A tap on the instruction text opens the instruction screen instead of showing the text
        // here.
        instructionText.setOnClickListener(this);
    }

    /**
     * 显示商品详细信息
     */
    private void showProductDetails() {
        // Only the first row is displayed. handleMessage calls this after the rows were added; an
        // empty response array leaves nothing to show.
        if (productList.isEmpty()) {
            return;
        }
        // Any rows after the first stay in the list but are not displayed.
        Map<String, String> tmp = productList.get(0);

        if (null != tmp) {

            String tm = tmp.get("tm");// 条码
            if (tm != null) {
                barcodeText.setText(tm);
            }

            String pf_price = tmp.get("pf_price");// PF 价格
            if (pf_price != null) {
                pfPriceText.setText("\u00a5"+pf_price);
                //下划线
                pfPriceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                //中间显示一条横线
                pfPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            String price = tmp.get("price");// 价格
            if (price != null) {
                priceText.setText("\u00a5"+price);
                // This total is only for a quantity of 1; updateTotalPrice at the end of this
                // method writes it again.
                sumPriceText.setText("总价:" + "\u00a5" + price);
            }

            String photo = tmp.get("photo");// 图片
            if (price != null) {
                ImageControl imageControl = new ImageControl(photoImage, photo);
                photoImage.setImageControler(imageControl);
            }

            // A missing or blank supplier name hides its view; phone, returned and remaind below
            // follow the same rule.
            String gysname = tmp.get("gysname");// 供应商名称
            if (gysname != null) {
                if (gysname.trim().isEmpty()) {
                    supplierNameText.setVisibility(View.GONE);
                }
                supplierNameText.setText(gysname);
            } else {
                supplierNameText.setVisibility(View.GONE);
            }

            String phone = tmp.get("phone");// 电话
            if (phone != null) {
                if (phone.trim().isEmpty()) {
                    phoneText.setVisibility(View.GONE);
                }
                phoneText.setText(phone);
            } else {
                phoneText.setVisibility(View.GONE);
            }

            String returned = tmp.get("returned");// 可返
            if (returned != null) {
                if (returned.trim().isEmpty()) {
                    returnedText.setVisibility(View.GONE);
                }
                returnedText.setText(returned);
            } else {
                returnedText.setVisibility(View.GONE);
            }


            String nr = tmp.get("nr");// 说明

            String remaind = tmp.get("remaind");// 剩多少
            if (remaind != null) {
                if (remaind.trim().isEmpty()) {
                    remainText.setVisibility(View.GONE);
                }
                remainText.setText(remaind);
            } else {
                remainText.setVisibility(View.GONE);
            }
        }
        // Each load resets the quantity to 1, so updateTotalPrice disables the minus button and
        // shows price × 1.
        countText.setText("1");
        updateTotalPrice();
    }

    /**
     * 得到商品详细信息
     */
    private void loadProductDetails() {
        // Without a network no request is made and the dialog is closed, so the screen keeps its
        // layout defaults.
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommodityApi commodityDetailApi = new CommodityApi();
                    // Runs off the main thread; the SoapObject, null included, is handed over
                    // unchanged in the message.
                    SoapObject result = commodityDetailApi.commodityDetail(spId);
                    Message message = new Message();
                    message.obj = result;
                    message.what = 0;
                    // what = 0 sends the result to the detail branch of handleMessage.
                    handler.sendMessage(message);

                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用",
                    Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * 更新总价
     */
    private void updateTotalPrice() {

        //商品数量不大于1时“减”的按钮不可用
        if (Integer.parseInt(countText.getText().toString()) <= 1) {
            reduceButton.setEnabled(false);
        } else {
            reduceButton.setEnabled(true);
        }

        //商品数量达到9999时“加”的按钮不可用
        if (Integer.parseInt(countText.getText().toString()) >= 9999) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        //商品价格
        Double d1 = Double.parseDouble(price);
        //商品数量
        Double d2 = Double.parseDouble(countText.getText().toString());
        //总价
        String total = String.valueOf(d1 * d2);
        //格式化
        DecimalFormat df = new DecimalFormat("#0.00");
        //设置
        sumPriceText.setText("总价:" + "\u00a5" + df.format(Float.parseFloat(total)));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread; returning false also lets the Handler's own handleMessage run.
        switch (msg.what) {
            case 0:
                // 用户点击商品,得到该商品的详细信息
                SoapObject arrayNode = (SoapObject) msg.obj;

                // A null result only closes the dialog and leaves the views unfilled.
                if (arrayNode == null) {
                    hideLoading();
                    break;
                }
                // Each property of the array node is one product row with named child properties.
                for (int i = 0; i < arrayNode.getPropertyCount(); i++) {

                    Map<String, String> tempMap = new HashMap<String, String>();
                    SoapObject headNode = (SoapObject) arrayNode.getProperty(i);

                    tempMap.put("gysname", AppUtils.valueOrDefault(headNode
                            .getProperty("gysname").toString(), ""));// 供应商名称

                    tempMap.put("tm", AppUtils.valueOrDefault(headNode
                            .getProperty("tm").toString(), ""));// 条码
                    // df gives every price two decimals, for example "8" becomes "8.00" and "12.5"
                    // becomes "12.50".
                    DecimalFormat df = new DecimalFormat("#0.00");

                    // A missing pf_price is left out of the map, and a row without a price is
                    // skipped.
                    tempMap.put("pf_price", formatPrice(df, AppUtils.valueOrDefault(headNode
                            .getProperty("pf_price").toString(), "")));// PF
                    // 价格
                    String rowPrice = formatPrice(df, AppUtils.valueOrDefault(headNode
                            .getProperty("price").toString(), ""));
                    if (rowPrice == null) {
                        continue;
                    }
                    // Overwritten for each accepted row, so when there are several rows
                    // updateTotalPrice uses the last accepted one.
                    price = rowPrice;

                    tempMap.put("price", price);// 价格
                    tempMap.put("photo", AppUtils.valueOrDefault(headNode
                            .getProperty("photo").toString(), ""));// 图片
                    tempMap.put("nr", AppUtils.valueOrDefault(headNode
                            .getProperty("nr").toString(), ""));// 说明
                    tempMap.put("returned", AppUtils.valueOrDefault(headNode
                            .getProperty("returned").toString(), ""));// 可返
                    tempMap.put("remaind", AppUtils.valueOrDefault(headNode
                            .getProperty("remaind").toString(), ""));// 剩
                    tempMap.put("phone", AppUtils.valueOrDefault(headNode
                            .getProperty("phone").toString(), ""));// 电话


                    productList.add(tempMap);
                }
                // The dialog closes before the views are filled; showProductDetails returns early
                // when no row was accepted.
                hideLoading();
                showProductDetails();
                break;
            case 1:
                hideLoading();
                // The add-order reply is a string; "1" shows the success toast, and any other
                // value, null included, shows nothing.
                String str = (String) msg.obj;
                if (null != str && str.equals("1")) {
                    Toast.makeText(Commodity_detailed.this,
                            "商品已加入购物车",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击topBar的返回布局
            case R.id.topbar_back_lay:
                // 点击topBar的返回按钮
            case R.id.topbar_back:
                finish();
                break;
            // 查询购物车
            case R.id.topbar_functionRightCar_lay:
                // 查询购物车
            case R.id.topbar_functionRightCar:
                // A guest is recognised by an id equal to the you_ke_cid string resource; guests
                // get a toast instead of the cart screen.
                if (!SessionPrefs.getId(Commodity_detailed.this)
                        .equals(
                                getResources().getString(
                                        R.string.you_ke_cid))) {
                    Intent intent = new Intent();
                    intent.setClass(Commodity_detailed.this,
                            Shopping_cart.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(Commodity_detailed.this,
                            getResources().getString(R.string.zhu_ce_yong_hu_ke),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            //点击加入购物车布局
            case R.id.add_gwc:
                //当前用户是否为游客
                if (!SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
                    //网络是否可用
                    if (AppUtils.isNetworkAvailable()) {
                        //获得用户社区号
                        final String changedCommunityId = SessionPrefs
                                .getChangedCommunityId(this);
                        //开启线程
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The request sends the user id, the product id, the changed
                                // community id and the current count text as the quantity.
                                String result = "";
                                //网络请求，将数据添加到购物车
                                result = new OrderApi().addOrder(
                                        String.valueOf(userId),
                                        String.valueOf(spId),
                                        changedCommunityId,
                                        String.valueOf(countText.getText()));

                                // what = 1 sends the reply to the cart branch of handleMessage.
                                Message message = new Message();
                                //设置结果
                                message.what = 1;
                                message.obj = result;
                                handler.sendMessage(message);

                            }
                        }).start();
                    } else {
                        Toast.makeText(getApplicationContext(), "当前网络不可用",
                                Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            //减
            case R.id.reduc_b:
                //商品数量
                try {
                    // Text that is not a number throws and shows the toast; the minus button is
                    // disabled at 1, so the count does not go below 1 through it.
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) - 1));
                    updateTotalPrice();
                } catch (Exception e) {
                    Toast.makeText(this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                }

                break;

            //加
            case R.id.add_b:
                //商品数量
                try {
                    // The plus button is disabled at 9999, so the count stops there; a parse
                    // failure is handled as it is for minus.
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) + 1));
                    updateTotalPrice();
                } catch (Exception e) {
                    Toast.makeText(this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                }

                break;
            // 说明
            case R.id.commodity_detailed_instruction:
                // 商品信息尚未加载时没有数据
                Map<String, String> tmp = productList.isEmpty() ? null : productList.get(0);
                // The list stays empty until a detail row is accepted, so until then the user is
                // asked to fetch again.
                if (null != tmp) {
                    String nr = tmp.get("nr");
                    Intent intent = new Intent(
                            Commodity_detailed.this,
                            Commodity_detailed_instruction.class);
                    // nr is passed unchanged, and the instruction screen loads it as a URL.
                    intent.putExtra("commodityDetailedInstructionContent", nr);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请重新获取", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Returns null for null or blank input, otherwise the value parsed as a float and formatted
     * with df, for example "3" becomes "3.00"; text that is not a number makes Float.parseFloat
     * throw NumberFormatException.
     */
    private String formatPrice(DecimalFormat df, String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        return String.valueOf(df.format(Float.parseFloat(raw)));
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        // The null check stops a second dialog from opening while one already exists.
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
                    false);
        }
    }

    /**
     * 关闭加载
     */
    private void hideLoading() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets a later showLoading create a new dialog.
            progressDialog = null;
        }
    }
}
