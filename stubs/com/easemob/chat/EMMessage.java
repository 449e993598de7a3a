/* Stand-in for the Easemob IM SDK 2.x's EMMessage (the SDK cannot be had here): one chat message held in memory. */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	boolean isListened;
	String msgId = UUID.randomUUID().toString();
	String from;
	String to;
	ChatType chatType = ChatType.Chat;
	MessageBody body;

	public static EMMessage createTxtSendMessage(String text, String toUser) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().currentUser;
		message.to = toUser;
		message.body = new TextMessageBody(text);
		return message;
	}

	public MessageBody getBody() {
		return body;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public boolean isListened() {
		return isListened;
	}
}
