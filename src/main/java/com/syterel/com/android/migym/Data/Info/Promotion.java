/*
 * A Serializable promotion for a gym result: its text, links, target and two images kept as raw
 * bytes. The images are decoded into a new Bitmap on each get call.
 */
package com.syterel.com.android.migym.Data.Info;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

public class Promotion implements Serializable {
	/**
	 * Fixed at 1, so stored promotions still deserialize while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String gymResultId;
	private String promoText;
	private String promotionUrl;
	private String target;
	private String socialShareUrl;
	private byte[] imageData;
	private byte[] shareImageData;

	public String getGymResultId() {
		return gymResultId;
	}

	public void setGymResultId(String gymResultId) {
		this.gymResultId = gymResultId;
	}

	public String getPromoText() {
		return promoText;
	}

	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	public String getPromotionUrl() {
		return promotionUrl;
	}

	public void setPromotionUrl(String promotionUrl) {
		this.promotionUrl = promotionUrl;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSocialShareUrl() {
		return socialShareUrl;
	}

	public void setSocialShareUrl(String socialShareUrl) {
		this.socialShareUrl = socialShareUrl;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getShareImageData() {
		return shareImageData;
	}

	public void setShareImageData(byte[] shareImageData) {
		this.shareImageData = shareImageData;
	}

	/**
	 * Returns null when no bytes are set or when BitmapFactory cannot decode them.
	 */
	public Bitmap getPromotionsDrawable() {
		return imageData == null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}

	/**
	 * Falls back to the main promotion image when no share bytes are set, so the result is null
	 * only when both byte arrays are missing or cannot be decoded.
	 */
	public Bitmap getPromoShareImage() {
		return shareImageData == null ? getPromotionsDrawable()
				: BitmapFactory.decodeByteArray(shareImageData, 0, shareImageData.length);
	}
}
