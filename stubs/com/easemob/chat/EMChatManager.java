/*
 * Stand-in for the Easemob IM SDK 2.x's EMChatManager (the chat server cannot be had here): login
 * accepts any non-empty user name, and conversations and messages are kept in memory for the
 * process. Callbacks run on the caller's thread.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	String currentUser;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Set<String> contacts = new HashSet<String>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Here the password is ignored, unlike the SDK, which checks it with its server.
	 */
	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.isEmpty()) {
			callback.onError(-1, "invalid user name");
			return;
		}
		currentUser = user;
		callback.onSuccess();
	}

	/** Logs the current user out and drops the conversations held for it. */
	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
		contacts.clear();
	}

	/** The conversations already live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Unlike the SDK, nothing is sent to a server: the message is just stored in the recipient's
	 * conversation and marked SUCCESS.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-1, "not logged in");
			return;
		}
		message.from = currentUser;
		getConversation(message.to).addMessage(message);
		message.status = EMMessage.Status.SUCCESS;
		callback.onSuccess();
	}

	public void ackMessageRead(String from, String msgId) {
		EMMessage message = getConversation(from).getMessage(msgId);
		if (message != null) {
			message.isAcked = true;
		}
	}

	public void setMessageListened(EMMessage message) {
		message.isListened = true;
	}

	/** Attachments are local files here: the message succeeds when its voice file is present. */
	public void asyncFetchMessage(EMMessage message) {
		String path = message.body instanceof VoiceMessageBody ? ((VoiceMessageBody) message.body).localUrl : null;
		message.status = path != null && new File(path).isFile() ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
	}

	public synchronized void acceptInvitation(String username) {
		contacts.add(username);
	}
}
