/* Stand-in for the Easemob IM SDK 2.x's VoiceMessageBody: the recorded file of a voice message. */
package com.easemob.chat;

public class VoiceMessageBody extends MessageBody {
	String localUrl;

	public String getLocalUrl() {
		return localUrl;
	}
}
