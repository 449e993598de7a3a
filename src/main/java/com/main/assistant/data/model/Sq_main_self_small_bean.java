/*
 * Describes one module with eight string fields, including its id, name, image, order, code,
 * enabled value, type and URL, all set and returned unchanged.
 */
package com.main.assistant.data.model;

public class Sq_main_self_small_bean extends BaseClase {

	private static final long serialVersionUID = 1L;

	private String mbmdid;// 模块id
	private String name;
	private String img;// 模块对应图片
	/**
	 * The order is a string, so sorting by it needs a numeric parse; compared as text, "10" sorts
	 * before "9".
	 */
	private String mbmd_order;   //排序
	private String mbmd_code;            //编号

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

	@Override
	public String toString() {
		return "Sq_main_self_small_bean [mbmdid=" + mbmdid + ", name=" + name
				+ ", img=" + img + ", mbmd_order=" + mbmd_order
				+ ", mbmd_code=" + mbmd_code + "]";
	}

	private String enabled;

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}


	private String mbmd_type; //模块类型

	public String getMbmd_type() {
		return mbmd_type;
	}

	public void setMbmd_type(String mbmd_type) {
		this.mbmd_type = mbmd_type;
	}

	private String mbmd_url; //跳转地址

	public String getMbmd_url() {
		return mbmd_url;
	}

	public void setMbmd_url(String mbmd_url) {
		this.mbmd_url = mbmd_url;
	}
}
