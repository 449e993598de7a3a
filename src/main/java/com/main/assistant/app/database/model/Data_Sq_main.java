/*
 * Holds one row of community data in public fields with accessors. SqmainDao copies it from and to
 * Sq_main_bean field by field, pairing isopen here with is_open on the bean. It then passes the
 * row to DBManager to insert it, or to update the rows that match an sq_id.
 */
package com.main.assistant.app.database.model;

public class  Data_Sq_main{
	
	//是否已经完成社区信息
	public Integer improveInfo;
	//物业的ID
	public String bid;
	//社区id
	public String sq_id;
	//社区名称; 
	public String name;
	//是否开通
	public String isopen;
	//当前社区状态
	public Integer state;
	public Integer getState(){
		return state;
	}
	
	public void setState(Integer state){
		this.state=state;
	}
	
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public int getImproveInfo() {
		return improveInfo;
	}
	public void setImproveInfo(Integer improveInfo) {
		this.improveInfo = improveInfo;
	}
	
	public String getSq_id() {
		return sq_id;
	}
	public void setSq_id(String sq_id) {
		this.sq_id = sq_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

}
