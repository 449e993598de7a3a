/*
 * Mutable holder of five string fields. The fields are public, so callers may bypass the getters
 * and setters, and every value stays null until assigned.
 */
package com.main.assistant.app.database.model;

public class DataBaseCharacter {

	public String owner;
	public String sq_id;
	/**
	 * type and taskType are free strings, and nothing here checks their values or how they relate
	 * to typeid.
	 */
	public String type;
	public String taskType;
	public String typeid;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSq_id() {
		return sq_id;
	}

	public void setSq_id(String sq_id) {
		this.sq_id = sq_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
