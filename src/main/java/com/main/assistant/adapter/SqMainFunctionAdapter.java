/*
 * Renders the community home page's function entries. Each shows an icon, a name, a "new" badge
 * and a red dot. The icon comes from a drawable id stored as text. The "new" badge appears when
 * the item's code is in SessionPrefs' list of newly changed functions. updateBadgeVisibility sets
 * the red dot from PushPrefs counters or unread lists, chosen by the item's code and, for some
 * codes, filtered by the current community id.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.data.model.Sq_main_self_small_bean;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;

import java.util.List;

/**
 * @describe: 社区主页功能adapter
 */
public class SqMainFunctionAdapter extends BaseAdapter {
	/**
	 * Each bean supplies a code, a name and an icon id stored as text.
	 */
	private List<Sq_main_self_small_bean> items;
	private Context context;
	
	public SqMainFunctionAdapter(Context context,List<Sq_main_self_small_bean> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	/**
	 * Holds the four views of an entry, found once when the row is inflated.
	 */
	private static class SqMainFunctionViewHolder{
		private ImageView picView;
		private TextView  nameView;
		private ImageView redDot;
		private ImageView newBadge;//new小标识
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sq_main_function_adapter_item, parent, false);
			SqMainFunctionViewHolder holder = new SqMainFunctionViewHolder();
			holder.picView  = (ImageView) convertView.findViewById(R.id.sq_main_item_pic);
			holder.nameView = (TextView)  convertView.findViewById(R.id.sq_main_item_name);
			holder.redDot   = (ImageView) convertView.findViewById(R.id.sq_main_item_red);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.sq_main_item_new);
			convertView.setTag(holder);
		}
		SqMainFunctionViewHolder holder = (SqMainFunctionViewHolder) convertView.getTag();
		
		// The code must not be null when the new-function list is non-empty, because equals is
		// called on it.
		String newTag = items.get(position).getMbmd_code();
		// With a null or empty list, the badge visibility is left alone, so a recycled view keeps
		// the state it last had.
		if(SessionPrefs.getNewChangeFunctions(context)!=null && SessionPrefs.getNewChangeFunctions(context).size()!=0){
			List<String> functionList = SessionPrefs.getNewChangeFunctions(context);
			boolean tag = false;
			// Scans the whole list. Any single match turns the badge on, and duplicates in the
			// list change nothing.
			for(int i = 0; i < functionList.size(); i++){
				String str = functionList.get(i);
				if(newTag.equals(str)){
					tag = true;
				}
			}
			if(tag){//显示new标识
				holder.newBadge.setVisibility(View.VISIBLE);
			}else{
				holder.newBadge.setVisibility(View.GONE);
			}
		}
		
		// The text must be a decimal resource id. Anything else makes parseInt throw
		// NumberFormatException.
		int resId = Integer.parseInt(items.get(position).getImg());
		holder.picView.setImageResource(resId);
		
		String name = items.get(position).getName();
		if(name!=null){
			holder.nameView.setText(name);
		}
		
		// The red dot is decided separately from the new badge, so an entry can show both.
		updateBadgeVisibility(items.get(position).getMbmd_code(),holder.redDot);
		
		return convertView;
	}
	
	
	/**
	 * Picks the red-dot rule by code. Counter codes show the dot when the count is above zero.
	 * List codes show it when an entry's sq_id matches the current community id. Any other code,
	 * including those with empty branches, leaves the dot as it is. A null code throws.
	 */
	private void updateBadgeVisibility(String mbmd_code,View view){
		if (mbmd_code.equals("notice")) {//一般通知
			int noticeCount = PushPrefs.getNoticeCount(context);
			if(noticeCount>0){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}else if(mbmd_code.equals("payment")){//缴费
			
		} else if (mbmd_code.equals("cstSvc")) {// 服务预订
			
		}  else if (mbmd_code.equals("share")) {//网上小区
			int count = PushPrefs.getShareCount(context);
			if (count>0) {
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		} else if (mbmd_code.equals("complaint")) {//我的投诉
			
			// Starts hidden. Example: with community id "A" and complaint entries whose sq_id
			// values are "B" and "A", the second entry sets isShow to 1 and the dot is shown.
			int isShow = 0;
			String sqId = SessionPrefs.getChangedCommunityId(context);
			// A null or empty community id, or a null list, keeps the dot hidden.
			if(sqId!=null && !sqId.equals("") && PushPrefs.getComplaintList(context)!=null){
				
				List<DataBaseCharacter> items = PushPrefs.getComplaintList(context);
				
				for(int i = 0; i < items.size(); i++){
					DataBaseCharacter dbc = items.get(i);
					String _sqId = dbc.getSq_id();
					// Each entry's sq_id must not be null, because equals is called on it.
					if(_sqId.equals(sqId)){
						isShow = 1;
					}
				}
			}else{
				isShow = 0;
			}
			
			if (isShow==1) {
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
			
		} else if (mbmd_code.equals("repair")) {//我的报修
			
			// Same rule as complaints, but checked against the repair list.
			int isShow = 0;
			String sqId = SessionPrefs.getChangedCommunityId(context);
			if(sqId!=null && !sqId.equals("") && PushPrefs.getRepairList(context)!=null){
				
				List<DataBaseCharacter> items = PushPrefs.getRepairList(context);
				
				for(int i = 0; i < items.size(); i++){
					DataBaseCharacter dbc = items.get(i);
					String _sqId = dbc.getSq_id();
					if(_sqId.equals(sqId)){
						isShow = 1;
					}
				}
			}else{
				isShow = 0;
			}
			
			if (isShow==1) {
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
			
		}  else if (mbmd_code.equals("bank_propaganda")) {//银行优惠
			
			// Same matching rule, applied to the bank promotion unread list.
			int isShow = 0;
			String sqId = SessionPrefs.getChangedCommunityId(context);
			if(sqId!=null && !sqId.equals("") && PushPrefs.getBankPropagandaUnreadList(context)!=null){
				
				List<DataBaseCharacter> items = PushPrefs.getBankPropagandaUnreadList(context);
				
				for(int i = 0; i < items.size(); i++){
					DataBaseCharacter dbc = items.get(i);
					String _sqId = dbc.getSq_id();
					if(_sqId.equals(sqId)){
						isShow = 1;
					}
				}
			}else{
				isShow = 0;
			}
			
			if (isShow==1) {
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
			
		} else if (mbmd_code.equals("vote")) {//投票
			// Any positive vote count shows the dot. Zero or a negative count hides it.
			int voteCount = PushPrefs.getVoteCount(context);
			if(voteCount>0){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		} else if (mbmd_code.equals("bill")) {//小区账单
			
		} else if (mbmd_code.equals("cart")) {//购物车
			
		} else if (mbmd_code.equals("shop")) {
			
		} else if (mbmd_code.equals("chrtrtc")) {
			
		}
	}
}
