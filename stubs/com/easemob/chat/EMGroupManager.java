/* Stand-in for the Easemob IM SDK 2.x's EMGroupManager: groups and their members kept in memory. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The groups already live in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/**
	 * Only recorded in memory; the SDK asks its server to add the member.
	 */
	public synchronized void acceptApplication(String username, String groupId) {
		Set<String> members = groupMembers.get(groupId);
		if (members == null) {
			members = new HashSet<String>();
			groupMembers.put(groupId, members);
		}
		members.add(username);
	}
}
