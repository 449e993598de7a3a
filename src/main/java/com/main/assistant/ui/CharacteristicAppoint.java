/*
 * Collects an appointment booking and submits it through CharacteristicApi. The booking holds a
 * name, a phone number with a verification code fetched for it, a date, a time, a service and
 * optional goods. Network calls run on plain background threads and report back by posting Message
 * objects to the one Handler. Its handleMessage makes every UI change on the main thread, keyed by
 * msg.what: 0 date, 1 time, 2 code received, 3 and 4 countdown, 5 submit result. The date and time
 * dialogs write the selected* fields before posting, and the time dialog reads those fields, so a
 * date must be chosen first. The service and goods come back from child activities through
 * onActivityResult.
 */
package com.main.assistant.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.GoodsAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CharacteristicAppoint extends BaseActivity implements Handler.Callback,
		View.OnClickListener, CharacteristicApi.ResultCallback {

	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private String TAG = "CharacteristicAppoint";
	private TextView serviceNameView;
	private EditText nameInput;
	private EditText phoneInput;
	private TextView codeView;
	private EditText verifyCodeInput;
	private TextView dateView;
	private TextView timeView;
	private RelativeLayout serviceLayout;
	private TextView serviceProView;
	private TextView goodsView;
	private ListView goodsListView;
	private ArrayList<Map<String, String>> selectedGoods;
	
	private TextView okButton;
	private GoodsAdapter goodsAdapter;

	/**
	 * Business id passed in as b_id; it is forwarded to both child activities and to
	 * addAppointment.
	 */
	private String bizId;
	/**
	 * Required on submit. It comes from the id extra unless from is "1", in which case the service
	 * choice result fills it.
	 */
	private String serviceId;
	private CharacteristicApi apiClient;
	private ProgressDialog progressDialog;

	/**
	 * Seconds left before the code link can be pressed again. The Timer thread decrements it and
	 * the main thread reads it; it is reset to 60 when the countdown ends.
	 */
	private int countdown = 60;
	/**
	 * Chosen date with a 1-based month. selectedYear stays 0 until the date dialog's OK is
	 * pressed, which onClick uses to require a date before a time.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	/**
	 * Code returned by appointmentCode and compared verbatim with the typed code on submit; it is
	 * null until a request has returned.
	 */
	private String expectedCode;
	/**
	 * Number captured when the code was requested; submitOrder sends this value, not a fresh read
	 * of the input.
	 */
	private String phone;

	/**
	 * Built with the activity as callback, so every message posted from worker threads or the
	 * Timer is handled by handleMessage on the thread that created the activity.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.characteristic_appoint);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		bizId = getIntent().getStringExtra("b_id");
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setText(getResources().getString(R.string.yu_yue));
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBackLayout.setVisibility(View.VISIBLE);
		serviceNameView = (TextView) findViewById(R.id.characteristic_appiont_service);
		nameInput = (EditText) findViewById(R.id.characteristic_appiont_nameInput);
		phoneInput = (EditText) findViewById(R.id.characteristic_appiont_phoneInput);
		codeView = (TextView) findViewById(R.id.characteristic_appiont_code);
		verifyCodeInput = (EditText) findViewById(R.id.characteristic_appiont_yzmInput);
		dateView = (TextView) findViewById(R.id.characteristic_appiont_dateInput);
		timeView = (TextView) findViewById(R.id.characteristic_appiont_timeInput);
		serviceLayout = (RelativeLayout) findViewById(R.id.characteristic_appiont_lay5);
		serviceProView = (TextView) findViewById(R.id.characteristic_appiont_serviceProInput);
		goodsView = (TextView) findViewById(R.id.characteristic_appiont_choiceGoods);
		goodsListView = (ListView) findViewById(R.id.characteristic_appiont_goodsLv);

		selectedGoods = new ArrayList<Map<String,String>>();
		goodsAdapter =  new GoodsAdapter(this, selectedGoods);
		goodsListView.setAdapter(goodsAdapter);
		// Sized now for the empty list, and sized again whenever the goods change.
		setListViewHeight(goodsListView, goodsAdapter);
		
		okButton = (TextView) findViewById(R.id.characteristic_appiont_ok);

		// from equal to "1" means the caller did not fix the service, so the service row is shown
		// for the user to pick one; otherwise the service id arrives with the intent.
		if (getIntent().getStringExtra("from").equals("1")) {
			serviceLayout.setVisibility(View.VISIBLE);
		} else {
			serviceId = getIntent().getStringExtra("id");
		}
		serviceNameView.setText(getIntent().getStringExtra("bigClassName"));

		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		codeView.setOnClickListener(this);
		okButton.setOnClickListener(this);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		goodsView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.characteristic_appiont_ok:
			validateAndSubmit();
			break;

		case R.id.characteristic_appiont_code:
			// Stored in the field so the later submit uses the number the code was sent to. Only
			// an 11-character, all-digit value triggers a request.
			phone = phoneInput.getText().toString();
			if (phone != null && !phone.trim().isEmpty()) {
				if (phone.length() == 11 && AppUtils.isAllDigits(phone)) {
					requestVerifyCode(phone);
				} else {
					Toast.makeText(getApplicationContext(), "请填写正确的手机号码！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.characteristic_appiont_dateInput:
			new DatePickerDialog2(this).show();
			break;

		case R.id.characteristic_appiont_timeInput:
			// The time dialog compares against the chosen date, so it stays blocked until a date
			// is set.
			if (selectedYear != 0) {
				new TimePickerDialog2(this).show();
			} else {
				Toast.makeText(this, "请选择日期", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.characteristic_appiont_lay5:
			Intent intent = new Intent(this,
					CharacteristicAppointChoiceService.class);
			intent.putExtra("b_id", bizId);
			startActivityForResult(intent, 992);
			break;

		case R.id.characteristic_appiont_choiceGoods:
			Intent intent1 = new Intent(this, CharacteristicDetailAllProduct.class);
			intent1.putExtra("b_id", bizId);
			intent1.putExtra("isShow", true);
			intent1.putExtra("choiceData", selectedGoods);
			startActivityForResult(intent1, 991);
			break;

		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. The service chooser calls setResult(992, ...),
		// the same number used as its request code here.
		switch (resultCode) {
		case 991:
			// Cleared before reading so the returned productList replaces the selection; the old
			// selection was sent out as choiceData.
			selectedGoods.clear();
			if (data != null) {
				Bundle bundle = data.getExtras();
				// productList is a serialized list of maps; each map's id value is joined later on
				// submit.
				List<Map<String, String>> list = (ArrayList<Map<String,String>>) bundle.getSerializable("productList");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						selectedGoods.add(list.get(i));
					}
				}
				goodsAdapter.notifyDataSetChanged();
				setListViewHeight(goodsListView, goodsAdapter);
			}
			break;
			
		case 992:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String serviceName = bundle.getString("serviceName");
				String id = bundle.getString("serviceId");
				if (serviceName != null) {
					serviceProView.setText(serviceName);
				}
				if (id != null) {
					serviceId = id;
				}
			}
			break; 

		default:
			break;
		}
	}

	private void validateAndSubmit() {
		String name = nameInput.getText().toString();
		String code = verifyCodeInput.getText().toString();
		String date = dateView.getText().toString();
		String time = timeView.getText().toString();
		if (name != null && !name.trim().isEmpty()) {
			if (code != null && !code.trim().isEmpty()) {
				// The typed code must equal the returned one exactly; before any request
				// expectedCode is null, so every code is rejected.
				if (expectedCode != null && expectedCode.equals(code)) {
					if (date != null && !date.trim().isEmpty()) {
						if (time != null && !time.trim().isEmpty()) {
							if (serviceId != null && !serviceId.trim().isEmpty()) {
								// Joins the goods ids with commas, e.g. ids 3 and 7 give "3,7"; no
								// goods gives an empty string.
								StringBuilder str = new StringBuilder();
								for (int i = 0; i < selectedGoods.size(); i++) {
									if (i > 0) {
										str.append(",");
									}
									str.append(selectedGoods.get(i).get("id"));
								}
								submitOrder(name, phone, date, time,
										str.toString());
							} else {
								Toast.makeText(this, "请选择服务项目", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "请选择日期", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
		}
	}

	private void submitOrder(final String name, final String phone,
			final String date, final String time, final String goodsId) {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			final String cId = SessionPrefs.getId(this);
			final String memberId = SessionPrefs.getMarchantsId(this);
			// Date and time go out as one string: year-month-day from message 0, a space, then
			// hour:minute:00 from message 1.
			final String time2 = date + " " + time;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// A new client is made for each submit, with this activity as listener; its
					// onResult posts message 5 so the outcome is handled on the main thread.
					apiClient = new CharacteristicApi();
					apiClient.setListener(CharacteristicAppoint.this);
					apiClient.addAppointment(bizId, memberId, cId, name,
							phone, time2, serviceId, goodsId);
				}
			}).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	private void requestVerifyCode(final String phone) {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {

				@Override
				public void run() {
					CharacteristicApi api = new CharacteristicApi();
					// Blocking call on the worker thread; its return value becomes expectedCode
					// through message 2.
					String code = api.appointmentCode(phone);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The "00" pattern pads to at least two digits, e.g. month 5 gives "05", while a
			// four-digit year stays as it is.
			DecimalFormat format1 = new DecimalFormat("00");
			String date = format1.format(selectedYear) + "-"
					+ format1.format(selectedMonth) + "-"
					+ format1.format(selectedDay);
			dateView.setText(date);
			break;

		case 1:
			int hour = msg.arg1;
			int minute = msg.arg2;
			DecimalFormat format = new DecimalFormat("00");
			// Seconds are fixed at 00, e.g. hour 9 and minute 5 give "09:05:00".
			String time = format.format(hour) + ":"
					+ format.format(minute) + ":00";
			timeView.setText(time);
			break;

		case 2:
			hideProgress();
			expectedCode = (String) msg.obj;
			// The countdown starts only once the code has arrived, and it keeps the code link
			// disabled until it runs out.
			startCountdown();
			break;

		case 3:
			codeView.setText(countdown + "");
			break;

		case 4:
			codeView.setEnabled(true);
			// Reset here so the next request counts down from 60 again.
			countdown = 60;
			codeView.setText(getResources().getString(
					R.string.huo_qu_yan_zheng_ma));
			break;

		case 5:
			hideProgress();
			String result = (String) msg.obj;
			if (result != null) {
				// "1" is the only success value. Anything else, or null, keeps the form open for
				// another try.
				if (result.equals("1")) {
					Toast.makeText(CharacteristicAppoint.this, "提交成功，请等待商家处理", Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					Toast.makeText(CharacteristicAppoint.this, "提交失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(CharacteristicAppoint.this, "提交失败，请稍后重试", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
		return false;
	}

	/**
	 * Date dialog bounded to roughly the next two months. Its year, month and day fields track the
	 * picker with a 0-based month, and OK converts back to the 1-based selected* fields and posts
	 * message 0.
	 */
	private class DatePickerDialog2 extends Dialog {
		private Context context;

		private int year;
		private int month;
		private int day;

		public DatePickerDialog2(Context context) {
			super(context);
			this.context = context;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.date_picker_dialog, null);
			setContentView(view);
			DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.data_chocie);
			Button okButton = (Button) view.findViewById(R.id.data_sure);
			Button cancelButton = (Button) view.findViewById(R.id.data_cancel);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// month is 1-based here, Calendar.MONTH is 0-based
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// From 17:00 on, if today is the last day of its month, the earliest date rolls to the
			// 1st of the next month. E.g. at 18:00 on 30 April, month 4 day 30 becomes 1 May. A
			// February rollover sets month 3 day 1, which the switch then leaves alone.
			if (hour >= 17) {
				if (month == 2) {
					if (year % 4 == 0) {
						if (day == 29) {
							day = 1;
							month = 3;
						}
					} else {
						if (day == 28) {
							day = 1;
							month = 3;
						}
					}
				}
				switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
					if (day == 31) {
						day = 1;
						month++;
					}
					break;

				case 4:
				case 6:
				case 9:
				case 11:
					if (day == 30) {
						day = 1;
						month++;
					}
					break;	

				// 31 December rolls into 1 January of the next year.
				case 12:
					if (day == 31) {
						day = 1;
						month = 1;
						year++;
					}
					break;
				}
			}
			Calendar targetCalendar = Calendar.getInstance();
			// Calendar months are 0-based, hence month - 1. The time is set to midnight so the
			// whole earliest day can be picked.
			targetCalendar.set(year, month - 1, day, 0, 0, 0);
			datePicker.setMinDate(targetCalendar.getTimeInMillis());
			// November maps to January of the next year. December maps to February of the next
			// year, with the day capped at 29 when year + 1 is divisible by 4 and at 28 otherwise,
			// e.g. day 30 gives 28 February in the second case.
			if (month == 11) {
				targetCalendar.set(year + 1, 0, day, 0, 0, 0);
				datePicker.setMaxDate(targetCalendar.getTimeInMillis());
			} else if (month == 12) {
				int maxDay;
				if ((year + 1) % 4 == 0) {
					if (day > 29) {
						maxDay = 29;
					} else {
						maxDay = day;
					}
				} else {
					if (day > 28) {
						maxDay = 28;
					} else {
						maxDay = day;
					}
				}
				targetCalendar.set(year + 1, 1, maxDay, 0, 0, 0);
				datePicker.setMaxDate(targetCalendar.getTimeInMillis());
			} else {
				// month is still 1-based here, so passing month + 1 as a 0-based month lands two
				// months on, e.g. 10 March (month 3) gives set(year, 4, 10), which is 10 May.
				targetCalendar.set(year, month + 1, day, 0, 0, 0);
				datePicker.setMaxDate(targetCalendar.getTimeInMillis());
			}
			// Back to 0-based for DatePicker.init and the tracked fields.
			month--;
			this.year = year;
			this.month = month;
			this.day = day;
			datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					DatePickerDialog2.this.year = year;
					DatePickerDialog2.this.month = monthOfYear;
					DatePickerDialog2.this.day = dayOfMonth;
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectedYear = DatePickerDialog2.this.year;
					// Adding 1 restores the 1-based month that handleMessage formats and
					// TimePickerDialog2 compares.
					selectedMonth = DatePickerDialog2.this.month + 1;
					selectedDay = DatePickerDialog2.this.day;
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}

	}

	/**
	 * Time dialog in 24-hour mode. It starts one hour from now when the chosen date is today, or
	 * at 09:00 otherwise, and OK posts message 1 with the hour in arg1 and the minute in arg2.
	 */
	private class TimePickerDialog2 extends Dialog {
		private Context context;
		private int hour;
		private int minute;

		public TimePickerDialog2(Context context) {
			super(context);
			this.context = context;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.timer_picker_dialog, null);
			setContentView(view);
			TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.timer_chocie);
			Button okButton = (Button) view.findViewById(R.id.timer_sure);
			Button cancelButton = (Button) view.findViewById(R.id.timer_cancel);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// selectedMonth is 1-based, Calendar.MONTH is 0-based
			if (selectedYear == year && selectedMonth == month + 1
					&& selectedDay == day) {
				// Today: start one hour ahead and keep the current minute, e.g. 14:20 becomes
				// 15:20.
				hour += 1;
			} else {
				hour = 9;
				minute = 0;
			}
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			this.hour = hour;
			this.minute = minute;
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					TimePickerDialog2.this.hour = hourOfDay;
					TimePickerDialog2.this.minute = minute;
					// latest selectable hour is 17
					if (hourOfDay >= 18) {
						// Any hour of 18 or later snaps back to 17 in both the field and the
						// picker; minutes are not limited, so 17:59 can be chosen.
						TimePickerDialog2.this.hour = 17;
						view.setCurrentHour(17);
					}
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = TimePickerDialog2.this.hour;
					msg.arg2 = TimePickerDialog2.this.minute;
					handler.sendMessage(msg);
					dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}

	}

	/**
	 * Disables the code link and ticks once a second on a Timer thread, with the first tick at
	 * once. Countdown goes from 60 to 59, and message 3 shows each value. When countdown is 1, the
	 * next tick posts message 4 and cancels the timer, so the link shows 59 down to 1 and then
	 * re-enables. The Timer thread only changes the counter and posts messages; all view changes
	 * happen in handleMessage.
	 */
	private void startCountdown() {
		codeView.setEnabled(false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (countdown > 1) {
					countdown--;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					timer.cancel();
				}
			}
		}, 0, 1000);
	}

	/**
	 * Shows at most one indeterminate, non-cancelable dialog. hideProgress nulls the field so the
	 * next call creates a new one.
	 */
	@SuppressWarnings("deprecation")
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Gives the ListView a fixed height equal to the sum of its rows so that every row is shown.
	 * Each row is built fresh from the adapter and measured with unspecified size. E.g. 3 rows of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304.
	 */
	private void setListViewHeight(ListView listView, BaseAdapter adapter) {    
	    int totalHeight = 0;    
	    for (int i = 0, len = adapter.getCount(); i < len; i++) {  
	        View listItem = adapter.getView(i, null, listView);    
	        listItem.measure(0, 0);   
	        totalHeight += listItem.getMeasuredHeight(); 
	    }    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();    
	    params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));  
	    listView.setLayoutParams(params);    
	}


	/**
	 * Forwards the submit result as message 5 so that handleMessage, not the calling thread,
	 * touches the UI.
	 */
	@Override
	public void onResult(String result) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
