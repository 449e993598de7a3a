/*
 * Plays a chat voice message when its bubble is tapped, with one listener per message row. The
 * static isPlaying flag and currentPlayListener let every instance see which playback is active. A
 * tap first stops that playback, and a tap on the message already playing just stops it. The
 * activity must be a ChatActivity: its playMsgId records the playing message, and stopPlayVoice
 * clears it and refreshes the adapter. Received messages are acknowledged and marked listened on
 * their first play, and failed downloads are fetched again.
 */
package com.main.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chate.activity.ChatActivity;
import com.easemob.util.EMLog;
import com.main.assistant.R;

import java.io.File;

/**
 * 播放语音控制监听
 *
 */
public class VoicePlayClickListener implements View.OnClickListener {

	EMMessage message;
	VoiceMessageBody voiceBody;
	ImageView voiceIcon;
	ImageView unreadIndicator;
	private BaseAdapter adapter;
	Activity activity;
	private EMMessage.ChatType chatType;//单聊、群聊、聊天室会话
	/**
	 * Shared by all instances; set just before mediaPlayer.start() and cleared by stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	/**
	 * The instance whose playback is active, used by other rows' clicks to stop it.
	 */
	public static VoicePlayClickListener currentPlayListener = null;
	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	private static final String TAG = "VoicePlayClickListener";
	
	
	public VoicePlayClickListener(EMMessage message, ImageView v,ImageView iv_read_status, BaseAdapter adapter,Activity activity, String username) {
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		this.unreadIndicator = iv_read_status;
		this.adapter = adapter;
		this.voiceIcon = v;
		this.activity = activity;
		this.chatType = message.getChatType();
	}

	/**
	 * voiceAnimation is set only by showAnimation, so call this on a listener that has started
	 * playing. It resets the icon to the still playing image that matches the message direction.
	 */
	public void stopPlayVoice() {
		voiceAnimation.stop();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
		}
		// stop play voice
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		((ChatActivity) activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}

	public void playVoice(String filePath) {
		// A missing file ends the call before any state changes.
		if (!(new File(filePath).exists())) {
			return;
		}
		((ChatActivity) activity).playMsgId = message.getMsgId();

		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// The speaker setting chooses the audio routing. When it is on, normal mode plays on the
		// ring stream through the speakerphone. When it is off, in-call mode plays on the
		// voice-call stream with the speaker turned off.
		if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			// If setDataSource or prepare throws, control goes to the outer catch before isPlaying
			// or currentPlayListener is set.
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released and nulled before stopPlayVoice so its own release step is skipped.
					mediaPlayer.release();
					mediaPlayer = null;
					stopPlayVoice(); // stop animation
				}

			});
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();

			// 如果是接收的消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				try {
					// isAcked is set before the read ack goes out. If ackMessageRead throws,
					// isAcked is reset to false so a later play tries again. Acks are sent only
					// for chats that are neither group chats nor chat rooms.
					if (!message.isAcked) {
						message.isAcked = true;
						// 单聊回执已读
						if (chatType != EMMessage.ChatType.GroupChat
								&& chatType != EMMessage.ChatType.ChatRoom) {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
						}
					}
				} catch (Exception e) {
					message.isAcked = false;
				}
				// The indicator is hidden and the message marked listened only while the indicator
				// is still visible, so repeated plays do not repeat the call.
				if (!message.isListened() && unreadIndicator != null && unreadIndicator.getVisibility() == View.VISIBLE) {
					unreadIndicator.setVisibility(View.INVISIBLE);
					EMChatManager.getInstance().setMessageListened(message);
				}

			}

		} catch (Exception e) {
		}
	}

	// show the voice playing animation
	private void showAnimation() {
		// start animation
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIcon.setImageResource(R.drawable.voice_from_icon);
		} else {
			voiceIcon.setImageResource(R.drawable.voice_to_icon);
		}
		// The icon drawables set above must be AnimationDrawable resources for this cast to
		// succeed.
		voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
		// A tap on the message already playing stops it and returns, acting as a toggle. A tap on
		// another message stops the current playback and then plays this one.
		if (isPlaying) {
			if(((ChatActivity)activity).playMsgId!= null && ((ChatActivity)activity).playMsgId.equals(message.getMsgId())) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}

		// Sent messages play from the local recording. Received ones play only after a successful
		// download, and only if the local file exists.
		if (message.direct == EMMessage.Direct.SEND) {
			// 本地录的音
			playVoice(voiceBody.getLocalUrl());
		} else {
			// 从服务器下载的音
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				if (file.exists() && file.isFile())
					playVoice(voiceBody.getLocalUrl());
				else
					EMLog.e(TAG, "file not exist");

			} else if (message.status == EMMessage.Status.INPROGRESS) {
				new String();
				// While the download is still running, only a "try later" toast is shown.
				Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
			} else if (message.status == EMMessage.Status.FAIL) {
				Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
				// After a failed download the message is fetched again in the background. The
				// adapter then redraws on the UI thread so the row shows the new status.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						EMChatManager.getInstance().asyncFetchMessage(message);
						return null;
					}

					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						adapter.notifyDataSetChanged();
					}
				}.execute();
			}

		}
	}

}
