/*
 * Carries mtid, muserid, bid, type and typeid strings through plain getters and setters;
 * implementing Serializable lets it be written into Java serialization streams such as Intent
 * extras.
 */
package com.main.assistant.ui.feng.entity;

import java.io.Serializable;

public class UpMissionInfo implements Serializable
{

	/**
	 * Changing these fields changes the default serialVersionUID, since none is declared.
	 */
	private String mtid;
	private String muserid;
	private String bid;
	private String type;
	private String typeid;

	public String getMtid()
	{
		return mtid;
	}

	public void setMtid(String mtid)
	{
		this.mtid = mtid;
	}

	public String getMuserid()
	{
		return muserid;
	}

	public void setMuserid(String muserid)
	{
		this.muserid = muserid;
	}

	public String getBid()
	{
		return bid;
	}

	public void setBid(String bid)
	{
		this.bid = bid;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTypeid()
	{
		return typeid;
	}

	public void setTypeid(String typeid)
	{
		this.typeid = typeid;
	}
}
