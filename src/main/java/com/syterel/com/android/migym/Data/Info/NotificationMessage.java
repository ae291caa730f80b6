/*
 * Holds one notification's text and the chat channel it relates to; toString yields the text,
 * which is null until setText is called.
 */
package com.syterel.com.android.migym.Data.Info;
public class NotificationMessage {
	private String text;
	private String chatChannelNotify;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getChatChannelNotify() {
		return chatChannelNotify;
	}

	public void setChatChannelNotify(String chatChannelNotify) {
		this.chatChannelNotify = chatChannelNotify;
	}

	@Override
	public String toString() {
		return text;
	}
}
