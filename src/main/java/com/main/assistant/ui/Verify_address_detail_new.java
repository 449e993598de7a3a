/*
 * Lets the user change the building, unit and room of a VerifyAddress passed in through the
 * intent, then sends the edited address back to the calling screen. Tapping a row starts a SOAP
 * lookup on a background thread, and the result is posted to the handler with a code for its
 * level. The handler fills that level's lists and opens a picker. Picking a building loads its
 * units, and picking a unit loads its rooms, so the levels are chosen top-down. The id and name
 * fields are shared by all steps: null means "not chosen yet" and "0" means "this level does not
 * exist".
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.VerifyAddress;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back bar, the three address rows and the confirm button through one
 * onClick switch on the view id.
 */
public class Verify_address_detail_new extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created on first use by showProgress and then reused for every later lookup.
	 */
	private ProgressDialog progressDialog;
	private String action="update";
	/**
	 * Read once from SessionPrefs in onCreate and passed to every lookup, so all buildings, units
	 * and rooms come from this one community.
	 */
	private String communityId;
	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	
	private RelativeLayout buildingLayout;
	private RelativeLayout unitLayout;
	private RelativeLayout roomLayout;
	private TextView buildingText;
	private TextView unitText;
	private TextView roomText;
	private Button updateButton;
	
	/**
	 * Holds the most recently created building dialog; each building load builds a new one.
	 */
	private Dialog buildingPicker;

	/**
	 * The caller must put a VerifyAddress under "address", because fillFields reads it straight
	 * away. bindViews has to run before fillFields, since fillFields writes into the text views it
	 * looks up.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.verify_address_detail_new);

		this.address = (VerifyAddress) getIntent().getSerializableExtra(
				"address");
		this.communityId = SessionPrefs.getMarchantsId(this);
		this.bindViews();
		this.fillFields();

	}

	private void fillFields() {
		// Sid and Tid of "0" mean the incoming address has no unit or room, so those rows start
		// hidden and their ids are "0", which confirming accepts.
		if (this.address.getSid().equals("0")) {
			this.unitLayout.setVisibility(View.GONE);
			this.unitId = "0";
			this.unitName = "";
		}else{
			this.unitLayout.setVisibility(View.VISIBLE);
			this.unitName = this.address.getSname();
			this.unitText.setText(this.unitName);
			this.unitId = this.address.getSid();
		}

		if (this.address.getTid().equals("0")) {
			this.roomLayout.setVisibility(View.GONE);
			this.roomId = "0";
			this.roomName = "";
		}else{
			this.roomLayout.setVisibility(View.VISIBLE);
			this.roomName = this.address.getTname();
			this.roomText.setText(this.roomName);
			this.roomId = this.address.getTid();
		}
		
		// The building is always copied and its row is never hidden here; only unit and room can
		// start absent.
		this.buildingId = this.address.getFid();
		this.buildingName = this.address.getFname();
		this.buildingText.setText(this.buildingName);
		
	}

	/**
	 * All five clickable views share this activity as their listener, so every tap is routed
	 * through onClick.
	 */
	private void bindViews() {
		this.topbarBackLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		this.topbarBack = (ImageView) this.findViewById(R.id.topbar_back);
		this.topbarTitle = (TextView) this.findViewById(R.id.topbar_title);
		
		this.buildingLayout = (RelativeLayout) this.findViewById(R.id.rl_f_vadd);
		this.unitLayout = (RelativeLayout) this.findViewById(R.id.rl_s_vadd);
		this.roomLayout = (RelativeLayout) this.findViewById(R.id.rl_t_vadd);
		this.buildingText = (TextView) this.findViewById(R.id.tv_fname_vadd);
		this.unitText = (TextView) this.findViewById(R.id.tv_sname_vadd);
		this.roomText = (TextView) this.findViewById(R.id.tv_tname_vadd);
		this.updateButton = (Button) this.findViewById(R.id.btn_update_vadd);
		
		this.topbarBackLayout.setVisibility(View.VISIBLE);
		this.topbarTitle.setVisibility(View.VISIBLE);
		this.topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		this.topbarTitle.setText("修改信息");
		
		this.topbarBackLayout.setOnClickListener(this);
		this.buildingLayout.setOnClickListener(this);
		this.unitLayout.setOnClickListener(this);
		this.roomLayout.setOnClickListener(this);
		this.updateButton.setOnClickListener(this);
	}


	/**
	 * Runs only with network: it shows the progress dialog, calls findAddressF off the main thread
	 * and posts the result as what 0. Views are touched only later in the handler. Without network
	 * it shows a toast and leaves the selection unchanged.
	 */
	private void loadBuildings(final String communityId) {
		if (AppUtils.isNetworkAvailable()) {
			this.showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					SoapObject json;
					// The lookup may return null, which the handler reads as "no addresses at this
					// level".
					json = new CommunityService().findAddressF(communityId);
					Message message = new Message();
					message.what = 0;
					message.obj = json;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			ToastUtils.postShort(
					getResources().getString(R.string.net_nonet));
		}
	}
	
	/**
	 * Uses the community from the field and the given building id, posting what 1. It is reached
	 * both from the unit row and from picking a building.
	 */
	private void loadUnits(final String buildingId) {
		if (AppUtils.isNetworkAvailable()) {
			this.showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					SoapObject json;
					json = new CommunityService().findAddressS(communityId,buildingId);
					Message message = new Message();
					message.what = 1;
					message.obj = json;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			ToastUtils.postShort(
					getResources().getString(R.string.net_nonet));
		}
	}
	
	/**
	 * Only a null unit is rejected here. A unit id of "0" still goes to the service together with
	 * the building.
	 */
	private void loadRooms(final String buildingId,final String unitId) {
		if (null==unitId) {
			ToastUtils.postShort("请选择门号");
		}else{
			if (AppUtils.isNetworkAvailable()) {
				this.showProgress();
				new Thread(new Runnable() {
					@Override
					public void run() {
						SoapObject json;
						json = new CommunityService().findAddressT(communityId,buildingId,unitId);
						Message message = new Message();
						message.what = 2;
						message.obj = json;
						handler.sendMessage(message);
					}
				}).start();
			} else {
				ToastUtils.postShort(
						getResources().getString(R.string.net_nonet));
			}
		}
	}
	
	// what: 0 = buildings, 1 = units, 2 = rooms
	private Handler handler = new Handler() {
		// The handler is built in a field initializer with no looper argument, so it runs on the
		// thread that creates the activity. That lets each case safely dismiss the progress dialog
		// and change views.
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				dismissProgress();
				SoapObject nodes = (SoapObject) message.obj;
				
				// A null building list means the community has no addresses. Every level is set to
				// "0"/"" and the building row is hidden. The confirm check in onClick rejects a
				// building id of "0".
				if (null == nodes) {
					ToastUtils.postShort("当前物业未导入地址信息");
					buildingId = "0";
					buildingName = "";
					unitId = "0";
					unitName = "";
					roomId = "0";
					roomName = "";
					buildingLayout.setVisibility(View.GONE);
					
				} else {
					// With a fresh building list, all three levels go back to null and their texts
					// are cleared. This forces the user to pick again from the top, so an old unit
					// or room cannot stay paired with a new building.
					buildingId = null;
					buildingName = null;
					unitId = null;
					unitName = null;
					unitText.setText("");
					roomId = null;
					roomName = null;
					roomText.setText("");
					buildingLayout.setVisibility(View.VISIBLE);
					buildingId = null;
					buildingText.setText("");
					buildingItems.clear();
					buildingNames.clear();
					// Each child node must carry id, b_id and text. buildingItems and
					// buildingNames are filled in the same order, so a tap on the third name
					// (which = 2) reads buildingItems.get(2).
					for (int i = 0; i < nodes.getPropertyCount(); i++) {
						Map<String, String> item = new HashMap<String, String>();
						SoapObject node = (SoapObject) nodes.getProperty(i);
						item.put("id", node.getProperty("id").toString());
						item.put("b_id", node.getProperty("b_id").toString());
						item.put("text", node.getProperty("text").toString());
						buildingNames.add(node.getProperty("text").toString());
						buildingItems.add(item);
					}
					showBuildingPicker();
				}
				break;
			case 1:
				dismissProgress();
				SoapObject nodes1 = (SoapObject) message.obj;
				
				// The chosen building has no units. Unit and room become "0" and their rows are
				// hidden, so confirming needs only the building.
				if (null == nodes1) {
					if (unitLayout.getVisibility() == View.VISIBLE) {
						unitLayout.setVisibility(View.GONE);
					}
					if (roomLayout.getVisibility() == View.VISIBLE) {
						roomLayout.setVisibility(View.GONE);
					}
					unitId = "0";
					unitName = "";
					roomId = "0";
					roomName = "";
				} else {
					// Units exist, so the unit and room choices are reset to null and must be
					// picked again for this building.
					unitLayout.setVisibility(View.VISIBLE);
					
					unitId = null;
					unitName = null;
					unitText.setText("");
					roomId = null;
					roomName = null;
					roomText.setText("");
					
					unitItems.clear();
					unitNames.clear();
					for (int i = 0; i < nodes1.getPropertyCount(); i++) {
						Map<String, String> item = new HashMap<String, String>();
						SoapObject node = (SoapObject) nodes1.getProperty(i);
						item.put("id", node.getProperty("id").toString());
						item.put("address_f", node.getProperty("address_f").toString());
						// The same text value feeds both the item map and the name list, which
						// keeps the picker index in step with unitItems.
						item.put("text", AppUtils.valueOrDefault(node.getProperty("text").toString(), ""));
						unitNames.add(AppUtils.valueOrDefault(node.getProperty("text").toString(), ""));
						unitItems.add(item);
					}
					showUnitPicker();
				}
				break;
			case 2:
				dismissProgress();
				SoapObject nodes2 = (SoapObject) message.obj;
				
				// The chosen unit has no rooms. The room becomes "0" and the unit choice is kept.
				if (null == nodes2) {
					if (roomLayout.getVisibility() == View.VISIBLE) {
						roomLayout.setVisibility(View.GONE);
					}
					roomId = "0";
					roomName = "";
				} else {
					// Rooms exist, so only the room choice is reset; building and unit stay as
					// picked.
					roomLayout.setVisibility(View.VISIBLE);
					
					roomId = null;
					roomName = null;
					roomText.setText("");
					
					roomItems.clear();
					roomNames.clear();
					for (int i = 0; i < nodes2.getPropertyCount(); i++) {
						Map<String, String> item = new HashMap<String, String>();
						SoapObject node = (SoapObject) nodes2.getProperty(i);
						item.put("id", node.getProperty("id").toString());
						item.put("address_f", node.getProperty("address_f").toString());
						item.put("address_s", node.getProperty("address_s").toString());
						item.put("text", AppUtils.valueOrDefault(node.getProperty("text").toString(), ""));
						roomNames.add(AppUtils.valueOrDefault(node.getProperty("text").toString(), ""));
						roomItems.add(item);
					}
					showRoomPicker();
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			this.finish();
			break;
		case R.id.btn_update_vadd:
			if (null==this.buildingId||this.buildingId.equals("0")) {
				ToastUtils.postShort("请选择楼号");
			}else if (null==this.unitId) {
				ToastUtils.postShort("请选择单元号");
			}else if (null==this.roomId) {
				ToastUtils.postShort("请选择门牌号");
			}else {
				this.address.setFid(buildingId);
				this.address.setFname(buildingName);
				this.address.setSid(unitId);
				this.address.setSname(unitName);
				this.address.setTid(roomId);
				this.address.setTname(roomName);
				
				Intent data = new Intent();
				data.putExtra("address", this.address);
				setResult(1, data);
				this.finish();
			}
			break;
		// Tapping a row reloads that level from the server, using the current building and unit
		// ids as parents.
		case R.id.rl_f_vadd:
			this.loadBuildings(this.communityId);
			break;
		case R.id.rl_s_vadd:
			this.loadUnits(this.buildingId);
			break;
		case R.id.rl_t_vadd:
			this.loadRooms(this.buildingId,this.unitId);
			break;
		}
	}

	/**
	 * Kept in the same order as buildingNames; both are cleared and refilled on every building
	 * load.
	 */
	private List<Map<String, String>> buildingItems = new ArrayList<Map<String, String>>();
	private List<String> buildingNames = new ArrayList<String>();

	/**
	 * Copies the names into an array for the dialog. Picking an entry stores its id and text and
	 * at once loads that building's units, which continues the chain.
	 */
	private void showBuildingPicker() {
		String[] items = new String[this.buildingNames.size()];
		for (int i = 0; i < this.buildingNames.size(); i++) {
			items[i] = this.buildingNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buildingId = buildingItems.get(which).get("id");
				buildingText.setText(buildingItems.get(which).get("text"));
				buildingName = buildingItems.get(which).get("text");
				loadUnits(buildingId);
			}
		});
		this.buildingPicker = builder.create();
		this.buildingPicker.show();
	}

	private List<Map<String, String>> unitItems = new ArrayList<Map<String, String>>();
	private List<String> unitNames = new ArrayList<String>();
	/**
	 * Like unitId and roomId, null means not chosen and "0" means the level does not exist.
	 */
	private String buildingId;
	private Dialog unitDialog;

	/**
	 * Picking a unit stores its id and text, then loads the rooms for the current building and
	 * that unit.
	 */
	private void showUnitPicker() {
		String[] items = new String[this.unitNames.size()];
		for (int i = 0; i < this.unitNames.size(); i++) {
			items[i] = this.unitNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unitId = unitItems.get(which).get("id");
				unitText.setText(unitItems.get(which).get("text"));
				unitName = unitItems.get(which).get("text");
				loadRooms(buildingId,unitId);
			}
		});
		this.unitDialog = builder.create();
		this.unitDialog.show();
	}

	/**
	 * Set by the unit picker, by fillFields, or to "0" when the chosen building has no units.
	 */
	private String unitId;
	private List<Map<String, String>> roomItems = new ArrayList<Map<String, String>>();
	private List<String> roomNames = new ArrayList<String>();
	private VerifyAddress address;
	private String buildingName;
	private String unitName;
	private String roomName;
	private Dialog roomDialog;
	private String roomId;

	/**
	 * This is the last level. Picking a room only records its id and text, and no further lookup
	 * starts.
	 */
	private void showRoomPicker() {
		String[] items = new String[this.roomNames.size()];
		for (int i = 0; i < this.roomNames.size(); i++) {
			items[i] = this.roomNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				roomId = roomItems.get(which).get("id");
				roomText.setText(roomItems.get(which).get("text"));
				roomName = roomItems.get(which).get("text");
			}
		});
		this.roomDialog = builder.create();
		this.roomDialog.show();
	}
	
	/**
	 * Creates the dialog once and afterwards only re-shows it, so back-to-back loads do not stack
	 * dialogs.
	 */
	private void showProgress() {
		if (null == this.progressDialog) {
			this.progressDialog = ProgressDialog.show(this, null, getResources().getString(
					R.string.data_wait_load));
		} else if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	/**
	 * Checks that the dialog exists and is showing first, so calling this when it was never
	 * created or already hidden does nothing.
	 */
	private void dismissProgress() {
		if (null != this.progressDialog && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}
}
