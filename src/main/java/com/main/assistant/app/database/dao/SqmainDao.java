/*
 * Moves community data between Sq_main_bean and three local tables through a DBManager.
 * insertSqDateToDb clears the main, image and small-icon tables, then writes one main row plus one
 * row for each image and each icon. getSqDataFromDb reads the three tables back into a new bean.
 * The other methods hand a model instance and column filters straight to the manager for deletes
 * and an update. Callers share one instance from getInstance, and its manager is initialised once
 * in the constructor.
 */
package com.main.assistant.app.database.dao;

import android.content.Context;

import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.app.database.model.Data_Sq_main_self_images;
import com.main.assistant.app.database.model.Data_Sq_main_self_small;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.model.Sq_main_self_big_bean;
import com.main.assistant.data.model.Sq_main_self_images_bean;
import com.main.assistant.data.model.Sq_main_self_small_bean;

import java.util.ArrayList;
import java.util.List;

public class SqmainDao {
	
	
	
	
	/**
	 * Runs initDB with the given context before the instance is handed out, so every method can
	 * use the manager at once.
	 */
	private SqmainDao(Context ct,
			DBManager manager) {
		this.context = ct;
		ma = manager;
		ma.initDB(context);
	}
	private static SqmainDao instance;
	/**
	 * Double-checked locking builds the instance only on the first call. The Context and manager
	 * from that call are kept, and the argument of any later call is ignored.
	 */
	public static SqmainDao getInstance(Context c){
		if(instance==null){
			synchronized (SqmainDao.class) {
				if(instance==null){
					instance=new SqmainDao(c, DBManager.getManager(c));
				}
			}
		}
		return instance;
	}
	
	private Context context;
	private DBManager ma;
	
	
	
	/**
	 * Returns a new bean with its customer part always set. The image and icon lists inside it are
	 * empty when their tables give no rows.
	 */
	public Sq_main_bean getSqDataFromDb(){
		Sq_main_bean s=new Sq_main_bean();
		
		List<Object> list=null;
		//第一，获取所有的社区信息
		list=ma.findAll(new Data_Sq_main());
		if(list!=null){
			// Each row overwrites the same bean, so with several rows the last row's values
			// remain. With no rows the main fields keep the bean's defaults.
			for(int i=0;i<list.size();i++){
				Data_Sq_main data =(Data_Sq_main)list.get(i);
				s.setBid(data.getBid());
				s.setImproveInfo(data.getImproveInfo());
				s.setName(data.getName());
				s.setSq_id(data.getSq_id());
				s.setState(data.getState());
				s.setIs_open(data.getIsopen());
				
			}
		}
		//第二，获取自建社区的图
		list=ma.findAll(new Data_Sq_main_self_images());
		Sq_main_self_big_bean bigbean=new Sq_main_self_big_bean();
		List<Sq_main_self_images_bean> bean_list_images=new ArrayList<Sq_main_self_images_bean>();
		if(list!=null){
			// Only the img column is carried over for each image.
			for(int i=0;i<list.size();i++){
				Data_Sq_main_self_images data_images=(Data_Sq_main_self_images)list.get(i);
				Sq_main_self_images_bean  bean=new Sq_main_self_images_bean();
				bean.setImg(data_images.getImg());
				bean_list_images.add(bean);
			}
		}
		bigbean.setImages(bean_list_images);
		//第三，自建社区小图标数据
		
		list=ma.findAll(new Data_Sq_main_self_small());
		List<Sq_main_self_small_bean> bean_list_small=new ArrayList<Sq_main_self_small_bean>();
		if(list!=null){
			for(int i=0;i<list.size();i++){
				Data_Sq_main_self_small data_small=(Data_Sq_main_self_small)list.get(i);
				Sq_main_self_small_bean bean_small=new Sq_main_self_small_bean();
				bean_small.setImg(data_small.getImg());
				bean_small.setMbmd_code(data_small.getMbmd_code());
				bean_small.setMbmd_order(data_small.getMbmd_order());
				bean_small.setMbmdid(data_small.getMbmdid());
				bean_small.setName(data_small.getName());
				bean_small.setEnabled(data_small.getEnabled());
				bean_small.setMbmd_type(data_small.getMbmd_type());
				bean_small.setMbmd_url(data_small.getMbmd_url());
				bean_list_small.add(bean_small);
			}
		}
		bigbean.setTable(bean_list_small);
		
		s.setComuntuCustomer(bigbean);
		return s;
	}
	
	/**
	 * Expects a non-null bean. Its main fields are written as one row even when they are null.
	 * Images and icons are written only if getComuntuCustomer returns non-null.
	 */
	public void insertSqDateToDb(Sq_main_bean data){
		Data_Sq_main d=new Data_Sq_main();
		Data_Sq_main_self_images data_images=new Data_Sq_main_self_images();
		Data_Sq_main_self_small sledd=new Data_Sq_main_self_small();
		//  首先删除原有的数据
		ma.deleteAData(d);
		ma.deleteAData(data_images);
		ma.deleteAData(sledd);
		
		// The deletes run before any insert, so they cannot touch the rows written below.
		d.setBid(data.getBid());
		d.setImproveInfo(data.getImproveInfo());
		d.setName(data.getName());
		d.setSq_id(data.getSq_id());
		d.setState(data.getState());
		d.setIsopen(data.getIs_open());
		ma.insert(d);
		
		Sq_main_self_big_bean bigbean=data.getComuntuCustomer();
		if(bigbean!=null){
			List<Sq_main_self_images_bean> list=bigbean.getImages();
			
			// A null image or icon list is skipped, which leaves that table empty after the
			// deletes above.
			if(list!=null){
				for(int i=0;i<list.size();i++){
					Data_Sq_main_self_images  dataimages=new Data_Sq_main_self_images();
					dataimages.setImg(list.get(i).getImg());
					ma.insert(dataimages);
				}
			}

			List<Sq_main_self_small_bean> listsmall=bigbean.getTable();
			if(listsmall!=null){
				for(int i=0;i<listsmall.size();i++){
					Data_Sq_main_self_small dataa=new Data_Sq_main_self_small();
					dataa.setImg(listsmall.get(i).getImg());
					dataa.setMbmd_code(listsmall.get(i).getMbmd_code());
					dataa.setMbmd_order(listsmall.get(i).getMbmd_order());
					dataa.setMbmdid(listsmall.get(i).getMbmdid());
					dataa.setName(listsmall.get(i).getName());
					dataa.setEnabled(listsmall.get(i).getEnabled());
					dataa.setMbmd_type(listsmall.get(i).getMbmd_type());
					dataa.setMbmd_url(listsmall.get(i).getMbmd_url());
					ma.insert(dataa);
				}
			}
		}
	}
	//删除某个社区的公告消息
	public void deleteNoticeNotice(String sq_id,int type){
		DataBaseCharacter database=new DataBaseCharacter();
		// Deletes rows that match both sq_id and type. The type is turned into text first, so 3
		// becomes "3".
		ma.deleteBySecond(database, "sq_id", "type", new String[]{sq_id,type+""});
	}
	//删除某个社区的座谈消息
	public void deleteShareNotice(String sq_id,int type){
		DataBaseCharacter database=new DataBaseCharacter();
		// Uses the same filter as deleteNoticeNotice. Only the type value passed in decides which
		// rows go.
		ma.deleteBySecond(database, "sq_id", "type", new String[]{sq_id,type+""});
	}
	
	/**
	 * Does the same delete as the two methods above, again filtered by sq_id and the given type.
	 */
	public void deleteVotetNotice(String sq_id,int type){
		DataBaseCharacter database=new DataBaseCharacter();
		ma.deleteBySecond(database, "sq_id", "type", new String[]{sq_id,type+""});
	}
	
	public void upSqInfo(Data_Sq_main d,String sq_id){
		// Updates the rows whose sq_id column equals sq_id with the values held in d.
		ma.update(d, "sq_id", new String[]{sq_id});
	}

}
