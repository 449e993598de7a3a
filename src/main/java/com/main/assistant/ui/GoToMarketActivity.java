/*
 * Shows a paged list of market events, filtered by one of four state tabs, with live countdowns to
 * each event's start and end. A worker thread fetches a page through FairService and posts the
 * SoapObject to the main-thread handler. The handler turns each node into a string map in items,
 * stores the seconds to start and to end, and restarts a one-second Timer. Each tick reaches the
 * same handler, which rewrites the digit fields from the stored seconds, refreshes the adapter and
 * then counts the seconds down. Tab clicks clear items and reload the first page, and reaching the
 * bottom of the list while it is idle requests more, gated by canLoadMore.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.MarketAdapter;
import com.main.assistant.service.FairService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 赶集主页
 */
public class GoToMarketActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private String tag = "GoToMarketActivity";

	private Context context = GoToMarketActivity.this;
	/**
	 * Created as the activity is constructed on the main thread, so both fetch results (what 0)
	 * and timer ticks (what 1) are handled on the UI thread, where items and the adapter may be
	 * touched.
	 */
	private Handler handler = new Handler(this);

	private ListView marketList;
	/**
	 * Backing list shared with MarketAdapter; each map holds display strings, plus "t" and "e",
	 * the seconds to start and end as decimal strings, which every tick reparses and decrements.
	 */
	private List<Map<String, String>> items;
	private MarketAdapter adapter;
	/**
	 * At most one live Timer: startTimer cancels the old one before scheduling, and onDestroy
	 * cancels the last.
	 */
	private Timer timer;
	private LinearLayout topbarBackLay;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private TextView stateFormalText;
	private TextView stateSecondText;
	private TextView stateThirdText;
	private TextView stateFourthText;
	private View stateFormalIndicator;
	private View stateSecondIndicator;
	private View stateThirdIndicator;
	private View stateFourthIndicator;
	private ProgressDialog progressDialog;

	//首页显示请求页面  每次20条
	private int page = 1;
	/**
	 * page starts at 1 for the first request, but after each load handleMessage sets it to
	 * items.size(), so from then on it is the count of loaded rows that onScrollStateChanged
	 * compares against.
	 */
	private int pageSize = 20;
	/**
	 * Cleared before a scroll-triggered load so repeated idle events cannot fire duplicate
	 * requests; set again when results arrive or the network is unavailable.
	 */
	private boolean canLoadMore = true;
	/**
	 * One past the index of the last visible row, e.g. first 12 plus 8 visible gives 20.
	 */
	private int lastVisibleItem;
	// 当前筛选状态 0-3
	private String state = "0";

	//距离目标时间的倒计时 的总秒数
	private long remainingSeconds;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_go_to_market );
		initViews();
		// First load uses tab "0", page "1" and size "20".
		loadData( state, "" + page, "" + pageSize );

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		topbarBackLay = (LinearLayout) findViewById( R.id.topbar_back_lay );
		topbarBackLay.setVisibility( View.VISIBLE );
		topbarBack = (ImageView) findViewById( R.id.topbar_back );
		topbarTitle = (TextView) findViewById( R.id.topbar_title );
		topbarTitle.setVisibility( View.VISIBLE );
		topbarTitle.setText( getResources().getString(
			R.string.xiao_yuan_gan_ji ) );
		marketList = (ListView) findViewById( R.id.lv_to_market );
		items = new ArrayList<Map<String, String>>();
		adapter = new MarketAdapter( context, items );
		marketList.setAdapter( adapter );

		//状态tab
		stateFormalText = (TextView) findViewById( R.id.go_to_market_stateF );
		stateSecondText = (TextView) findViewById( R.id.go_to_market_stateS );
		stateThirdText = (TextView) findViewById( R.id.go_to_market_stateT );
		stateFourthText = (TextView) findViewById( R.id.go_to_market_stateFou );
		//状态tab下指示图标
		stateFormalIndicator = findViewById( R.id.go_to_market_stateVF );
		stateSecondIndicator = findViewById( R.id.go_to_market_stateVS );
		stateThirdIndicator = findViewById( R.id.go_to_market_stateVT );
		stateFourthIndicator = findViewById( R.id.go_to_market_stateVFou );

		topbarBackLay.setOnClickListener( this );
		topbarBack.setOnClickListener( this );
		marketList.setOnItemClickListener( this );
		marketList.setOnScrollListener( this );

		//状态tab按钮监听器
		stateFormalText.setOnClickListener( this );
		stateSecondText.setOnClickListener( this );
		stateThirdText.setOnClickListener( this );
		stateFourthText.setOnClickListener( this );

	}

	/**
	 * 加载数据
	 * @param state
	 * @param page
	 * @param pageSize
	 */

	private void loadData( final String state, final String page, final String pageSize ) {

		// Offline, nothing is fetched and canLoadMore is restored so a later scroll can retry.
		if ( AppUtils.isNetworkAvailable() ) {
			showProgress();
			new Thread( new Runnable() {

				@Override
				public void run() {
					// Runs the SOAP call off the UI thread; the result, possibly null, goes back
					// through the handler.
					SoapObject jn = new FairService().findFairListByState( state, page, pageSize );
					Message msg = new Message();
					msg.what = 0;
					msg.obj = jn;
					Bundle data = new Bundle();
					// Tags the reply with the tab it was requested for, so handleMessage can drop
					// replies that arrive after the user switched tabs.
					data.putString( "state", state );
					msg.setData( data );
					handler.sendMessage( msg );
				}
			} ).start();

		} else {
			Toast.makeText( context, "当前网络不可用", Toast.LENGTH_SHORT ).show();
			canLoadMore = true;
		}

	}

	/**
	 * Dismisses the progress dialog on every message, then either merges a fetched page into items
	 * or applies a one-second countdown tick; returns false after either case.
	 */
	@Override
	public boolean handleMessage( Message msg ) {
		dismissProgress();
		switch ( msg.what ) {

		case 0:
			SoapObject jsonDatas = (SoapObject) msg.obj;
			// Ignores empty replies and replies whose requested state differs from the current
			// tab.
			if ( jsonDatas == null || !state.equals( msg.getData().getString( "state" ) ) ) {
				break;
			}
			//jsonDatas节点不为空  处理json数据 并使用倒计时

			for ( int i = 0; i < jsonDatas.getPropertyCount(); i++ ) {
				SoapObject node = (SoapObject) jsonDatas.getProperty( i );

				long[] start = new long[jsonDatas.getPropertyCount()];
				// Seconds from now to the start time; negative once the event has started.
				start[i] = secondsUntil( node.getProperty( "starttime" ).toString() );
				long[] end = new long[jsonDatas.getPropertyCount()];
				end[i] = secondsUntil( node.getProperty( "endtime" ).toString() );
				Map<String, String> map = new HashMap<String, String>();
				map.put( "id", node.getProperty( "id" ).toString() );
				map.put( "name", node.getProperty( "name" ).toString() );
				map.put( "area", node.getProperty( "area" ).toString() );
				map.put( "sponsor", node.getProperty( "sponsor" ).toString() );
				map.put( "photo", node.getProperty( "photo" ).toString() );
				map.put( "time", node.getProperty( "starttime" ).toString() );
				map.put( "endtime", node.getProperty( "endtime" ).toString() );
				map.put( "pathurl", node.getProperty( "pathurl" ).toString() );
				map.put( "state", state );
				map.put( "isFirst", "true" );//默认为第一次进入该handle
				// Raw second counts stored as strings; case 1 reads and decrements them on every
				// tick.
				map.put( "t", String.valueOf( start[i] ) );//距离开始的总秒数
				map.put( "e", String.valueOf( end[i] ) );
				//距离开始
				if ( start[i] < 0 ) {
					map.put( "day01", "0" );
					map.put( "day02", "0" );
				} else {
					map.put( "day01", toDigits( start[i] )[0] );
					map.put( "day02", toDigits( start[i] )[1] );
				}

				map.put( "hour01", toDigits( start[i] )[2] );
				map.put( "hour02", toDigits( start[i] )[3] );
				map.put( "minute01", toDigits( start[i] )[4] );
				map.put( "minute02", toDigits( start[i] )[5] );
				map.put( "second01", toDigits( start[i] )[6] );
				map.put( "second02", toDigits( start[i] )[7] );
				//距离结束
				if ( end[i] < 0 ) {
					map.put( "endDay01", "0" );
					map.put( "endDay02", "0" );
				} else {
					map.put( "endDay01", toDigits( end[i] )[0] );
					map.put( "endDay02", toDigits( end[i] )[1] );
				}
				map.put( "endHour01", toDigits( end[i] )[2] );
				map.put( "endHour02", toDigits( end[i] )[3] );
				map.put( "endMinute01", toDigits( end[i] )[4] );
				map.put( "endMinute02", toDigits( end[i] )[5] );
				map.put( "endSecond01", toDigits( end[i] )[6] );
				map.put( "endSecond02", toDigits( end[i] )[7] );
				items.add( map );
			}
			canLoadMore = true;
			// Makes page equal the number of rows loaded, e.g. 20 after the first page, which is
			// the value the scroll check expects lastVisibleItem to reach.
			page = items.size();
			adapter.notifyDataSetChanged();

			//为所有元素绑定倒计时并启动定时器
			//最多保留一个定时器
			startTimer();
			break;
		// Timer tick: rebuilds every row's eight start digits and eight end digits from "t" and
		// "e", zeroing them once a count is negative.
		case 1:
			//更新界面
			long[] jobStarts = new long[items.size()];
			long[] jobEnds = new long[items.size()];

			for ( int i = 0; i < items.size(); i++ ) {
				//元素抽出
				Map<String, String> jobFair = items.get( i );
				long l1 = Long.valueOf( jobFair.get( "t" ) );
				if ( l1 < 0 ) {
					jobFair.put( "day01", "0" );
					jobFair.put( "day02", "0" );
					jobFair.put( "hour01", "0" );
					jobFair.put( "hour02", "0" );
					jobFair.put( "minute01", "0" );
					jobFair.put( "minute02", "0" );
					jobFair.put( "second01", "0" );
					jobFair.put( "second02", "0" );

				} else {
					jobFair.put( "day01", toDigits( l1 )[0] );
					jobFair.put( "day02", toDigits( l1 )[1] );
					jobFair.put( "hour01", toDigits( l1 )[2] );
					jobFair.put( "hour02", toDigits( l1 )[3] );
					jobFair.put( "minute01", toDigits( l1 )[4] );
					jobFair.put( "minute02", toDigits( l1 )[5] );
					jobFair.put( "second01", toDigits( l1 )[6] );
					jobFair.put( "second02", toDigits( l1 )[7] );
				}

				long l2 = Long.valueOf( jobFair.get( "e" ) );
				if ( l2 < 0 ) {
					jobFair.put( "endDay01", "0" );
					jobFair.put( "endDay02", "0" );
					jobFair.put( "endHour01", "0" );
					jobFair.put( "endHour02", "0" );
					jobFair.put( "endMinute01", "0" );
					jobFair.put( "endMinute02", "0" );
					jobFair.put( "endSecond01", "0" );
					jobFair.put( "endSecond02", "0" );

				} else {
					jobFair.put( "endDay01", toDigits( l2 )[0] );
					jobFair.put( "endDay02", toDigits( l2 )[1] );
					jobFair.put( "endHour01", toDigits( l2 )[2] );
					jobFair.put( "endHour02", toDigits( l2 )[3] );
					jobFair.put( "endMinute01", toDigits( l2 )[4] );
					jobFair.put( "endMinute02", toDigits( l2 )[5] );
					jobFair.put( "endSecond01", toDigits( l2 )[6] );
					jobFair.put( "endSecond02", toDigits( l2 )[7] );
				}
				//暂存而已
				items.set( i, jobFair );
				//暂存而已
				jobStarts[i] = l1 - 1;
				// New counts are held in arrays so the adapter first renders the current values;
				// they are written back only after notifyDataSetChanged.
				jobEnds[i] = l2 - 1;

			}
			// Redraws with this second's digits before the stored counts move on.
			adapter.notifyDataSetChanged();//①把上面修改好的元素设置界面

			//把暂存数据更新进入items
			for ( int i = 0; i < jobStarts.length; i++ ) {
				Map<String, String> map = items.get( i );
				// Stores the decremented counts, so a row showing 10 seconds now shows 9 on the
				// next tick.
				map.put( "t", jobStarts[i] + "" );
				map.put( "e", jobEnds[i] + "" );
				items.set( i, map );
			}

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 启动倒计时
	 */
	private void startTimer() {
		// Cancelling first keeps a reload from leaving two timers, which would make the counts
		// drop two per second.
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// First tick at once, then every 1000 ms, each posting what 1 to the handler.
		timer.schedule( new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage( msg );
			}
		}, 0, 1000 );
	}

	@Override
	public void onClick( View v ) {
		// Every tab follows the same order: highlight it, clear items, set state and page to 1,
		// then fetch; the back controls finish the activity.
		switch ( v.getId() ) {
		case R.id.go_to_market_stateF:
			updateStateTabs( true, false, false, false );
			// Cleared before the fetch so rows from the previous tab are not merged with the new
			// page.
			items.clear();
			state = "0";
			page = 1;
			loadData( state, "" + page, "" + pageSize );
			break;

		case R.id.go_to_market_stateS:

			updateStateTabs( false, true, false, false );
			items.clear();
			state = "1";
			page = 1;
			loadData( state, "" + page, "" + pageSize );
			break;

		case R.id.go_to_market_stateT:
			updateStateTabs( false, false, true, false );
			items.clear();
			state = "2";
			page = 1;
			loadData( state, "" + page, "" + pageSize );
			break;

		case R.id.go_to_market_stateFou:
			updateStateTabs( false, false, false, true );
			items.clear();
			state = "3";
			page = 1;
			loadData( state, "" + page, "" + pageSize );
			break;

		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one flag is true per call; the chosen tab gets main_color and a visible indicator.
	 */
	private void updateStateTabs( boolean state1, boolean state2, boolean state3, boolean state4 ) {
		if ( state1 ) {
			stateFormalText.setTextColor( getResources().getColor(
				R.color.main_color ) );
			stateFormalIndicator.setVisibility( View.VISIBLE );
		} else {
			stateFormalText.setTextColor( getResources().getColor(
				R.color.go_to_market_state_formal ) );
			// INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not
			// shift.
			stateFormalIndicator.setVisibility( View.INVISIBLE );
		}

		if ( state2 ) {
			stateSecondText.setTextColor( getResources().getColor(
				R.color.main_color ) );
			stateSecondIndicator.setVisibility( View.VISIBLE );
		} else {
			stateSecondText.setTextColor( getResources().getColor(
				R.color.go_to_market_state_formal ) );
			stateSecondIndicator.setVisibility( View.INVISIBLE );
		}

		if ( state3 ) {
			stateThirdText.setTextColor( getResources().getColor(
				R.color.main_color ) );
			stateThirdIndicator.setVisibility( View.VISIBLE );
		} else {
			stateThirdText.setTextColor( getResources().getColor(
				R.color.go_to_market_state_formal ) );
			stateThirdIndicator.setVisibility( View.INVISIBLE );
		}
		if ( state4 ) {
			stateFourthText.setTextColor( getResources().getColor(
				R.color.main_color ) );
			stateFourthIndicator.setVisibility( View.VISIBLE );
		} else {
			stateFourthText.setTextColor( getResources().getColor(
				R.color.go_to_market_state_formal ) );
			stateFourthIndicator.setVisibility( View.INVISIBLE );
		}

	}

	/**
	 * 给定格式化时间字符串，返回它与当前时间之间的秒数
	 */
	private long secondsUntil( String targetDate ) {
		// Now is formatted and reparsed so both times are cut to whole seconds before subtracting.
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		String sysDate = format.format( new Date() );
		try {
			Date now = format.parse( sysDate );
			Date target = format.parse( targetDate );
			// Example: a target 2 days 3 h 4 min 5 s ahead gives 183845.
			remainingSeconds = ( target.getTime() - now.getTime() ) / 1000;
		} catch ( ParseException e ) {
			e.printStackTrace();
		}
		// If the target cannot be parsed, the value from the previous call, kept in the shared
		// field, is returned.
		return remainingSeconds;
	}

	/**
	 *　把时间的秒显示 各个位分离
	 */
	public String[] toDigits( long seconds ) {
		// Order: day tens, day ones, hour tens, hour ones, minute tens, minute ones, second tens,
		// second ones. For 183845 it gives 0,2,0,3,0,4,0,5. For a negative input all eight entries
		// stay null.
		String[] digits = new String[8];
		if ( seconds >= 0 ) {
			int day = (int) ( seconds / ( 24 * 3600 ) );
			int hour = (int) ( seconds % ( 24 * 3600 ) / 3600 );
			int minute = (int) ( seconds % 3600 / 60 );
			int second = (int) ( seconds % 60 );
			// From 100 days up only the two day digits are set, both to "9"; the other six stay
			// null.
			if ( day >= 100 ) {
				digits[0] = "9";
				digits[1] = "9";
			} else {
				digits[0] = day / 10 + "";
				digits[1] = day % 10 + "";
				digits[2] = hour / 10 + "";
				digits[3] = hour % 10 + "";
				digits[4] = minute / 10 + "";
				digits[5] = minute % 10 + "";
				digits[6] = second / 10 + "";
				digits[7] = second % 10 + "";
			}
		}
		return digits;
	}

	@Override
	public void onItemClick( AdapterView<?> arg0, View arg1, int postion, long arg3 ) {

		// Passes the clicked row's pathurl and id to GoToMarketContent.
		Intent intent = new Intent( this, GoToMarketContent.class );
		intent.putExtra( "pathurl", items.get( postion ).get( "pathurl" ) );
		intent.putExtra( "evaluationID", items.get( postion ).get( "id" ) );
		startActivity( intent );
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the ticks so nothing more is posted to the handler after the activity is gone.
		if ( timer != null ) {
			timer.cancel();
		}

	}

	/**
	 * Records the position only; the load decision waits for the scroll to become idle.
	 */
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
		//记录最后一个元素（不一定可见）的索引
		lastVisibleItem = firstVisibleItem + visibleItemCount;

	}

	/**
	 * Loads more only when scrolling has stopped, the end of the visible rows equals the number of
	 * loaded rows, and no load is in flight.
	 */
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		//滚动条处于底部
		if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == page && canLoadMore ) {
			//从网络加载下一页数据
			canLoadMore = false;
			// Example: with 20 rows loaded it sends page "21" and size "40".
			loadData( state + "", ( page + 1 ) + "", ( page + pageSize ) + "" );

		}

	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// Shows at most one dialog; it is cancelable false, so only dismissProgress closes it.
		if ( this.progressDialog == null ) {
			this.progressDialog = ProgressDialog.show( this, "", "正在加载...", true, false );
		}
	}

	/**
	 * 取消进度条
	 */
	private void dismissProgress() {
		// Nulled after dismissing so the next showProgress creates a new dialog.
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
