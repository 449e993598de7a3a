/*
 * Models a response with an ok string and a list of post rows, each row holding fourteen public
 * string fields with matching getters and setters. Because the fields are public, code may read
 * and write them directly or through the accessors with the same effect.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Sq_Help_bean extends BaseClase {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a string, unlike the boolean ok in other models in this package, so checks against
	 * it compare text.
	 */
	public String ok;

	public String getOk() {
		return ok;
	}

	public void setOk(String ok) {
		this.ok = ok;
	}

	public List<Sq_help_item> Table;

	public List<Sq_help_item> getTable() {
		return Table;
	}

	public void setTable(List<Sq_help_item> table) {
		Table = table;
	}

	/**
	 * Non-static inner class: creating one needs an enclosing Sq_Help_bean instance, as in
	 * outer.new Sq_help_item(), and each item keeps a reference to that outer object.
	 */
	public class Sq_help_item {// 帖子

		public String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String cid;
		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String sq_id ;
		public String getSq_id() {
			return sq_id;
		}

		public void setSq_id(String sq_id) {
			this.sq_id = sq_id;
		}

		public String shareid;

		public String getShareid() {
			return shareid;
		}

		public void setShareid(String shareid) {
			this.shareid = shareid;
		}

		public String phone; // 发布求助人 的电话号码

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String class_id; // 类别

		public String getClass_id() {
			return class_id;
		}

		public void setClass_id(String class_id) {
			this.class_id = class_id;
		}

		public String tm; // 时间

		public String getTm() {
			return tm;
		}

		public void setTm(String tm) {
			this.tm = tm;
		}

		public String nr; // 帖子内容

		public String getNr() {
			return nr;
		}

		public void setNr(String nr) {
			this.nr = nr;
		}

		public String nrPhoto; // 内容图片
		public String getNrPhoto() {
			return nrPhoto;
		}

		public void setNrPhoto(String nrPhoto) {
			this.nrPhoto = nrPhoto;
		}

		public String photo; // 发布求助人 的头像

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		/**
		 * Held as a string flag rather than a boolean, so the value that means yes must be matched
		 * as text.
		 */
		public String isSharePhone; // 是否公开手机号

		public String getIsSharePhone() {
			return isSharePhone;
		}

		public void setIsSharePhone(String isSharePhone) {
			this.isSharePhone = isSharePhone;
		}

		public String state; // 帖子状态

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String riqi; // 发帖日期

		public String getRiqi() {
			return riqi;
		}

		public void setRiqi(String riqi) {
			this.riqi = riqi;
		}

		public String rownumber; // 行号

		public String getRownumber() {
			return rownumber;
		}

		public void setRownumber(String rownumber) {
			this.rownumber = rownumber;
		}
	}
}
