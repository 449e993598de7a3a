/*
 * Holds one row of a self-built community's small service icon, with every field a string and a
 * plain getter and setter. SqmainDao turns each Sq_main_self_small_bean into one of these before
 * inserting it. It also turns each row read back into a bean again, copying the same eight fields
 * each way. Note that mbmd_order is kept as text, not as a number.
 */
package com.main.assistant.app.database.model;

//自建社区的小图标
public class Data_Sq_main_self_small {
	//mbmdid  string 服务项目ID（自建用户中心服务ID）
	public String mbmdid ;
	//name  string  服务项目名称（自建用户中心服务名称）
	public String name ;
	//img  string服务项目图标（自建用户中心服务图标）
	public String img ;
	//mbmd_order string排序 
	public String mbmd_order ;
	//mbmd_code  stringCode 
	public String mbmd_code ;
	//所属社区ID
	public String sq_id;
	//状态
	public String enabled;
	//mbmd_type  string  服务类型
	public String mbmd_type ;
	//mbmd_url   string网址Url
	public String mbmd_url ;

	public String getMbmdid() {
		return mbmdid;
	}
	public void setMbmdid(String mbmdid) {
		this.mbmdid = mbmdid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMbmd_order() {
		return mbmd_order;
	}
	public void setMbmd_order(String mbmd_order) {
		this.mbmd_order = mbmd_order;
	}
	public String getMbmd_code() {
		return mbmd_code;
	}
	public void setMbmd_code(String mbmd_code) {
		this.mbmd_code = mbmd_code;
	}
	public String getSq_id() {
		return sq_id;
	}
	public void setSq_id(String sq_id) {
		this.sq_id = sq_id;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getMbmd_type() {
		return mbmd_type;
	}
	public void setMbmd_type(String mbmd_type) {
		this.mbmd_type = mbmd_type;
	}
	public String getMbmd_url() {
		return mbmd_url;
	}
	public void setMbmd_url(String mbmd_url) {
		this.mbmd_url = mbmd_url;
	}
	
	
}
