/*
 * Holds an admin message, its date as a Long and an alert string, through plain getters and
 * setters.
 */
package com.syterel.com.android.migym.Data.Info;
public class AdminNotification {
	private String adminMessage;
	/**
	 * Boxed, so it is null until set.
	 */
	private Long messageDate;
	private String alert;

	public String getAdminMessage() {
		return adminMessage;
	}

	public void setAdminMessage(String adminMessage) {
		this.adminMessage = adminMessage;
	}

	public Long getMessageDate() {
		return messageDate;
	}

	public void setMessageDate(Long messageDate) {
		this.messageDate = messageDate;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

}
