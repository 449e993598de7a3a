/*
 * Data holder for one invitation: id, sender, group id and name, reason and status. Only the
 * status has a setter here; the other fields are read through getters.
 */
package com.easemob.chate.domain;

/** A friend invitation or group application, stored by InviteMessgeDao. */
public class InviteMessage {
	private int id;
	private String from;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;

	public enum InviteMesageStatus {
		BEINVITEED, BEAGREED, BEAPPLYED, AGREED, REFUSED
	}

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getReason() {
		return reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
