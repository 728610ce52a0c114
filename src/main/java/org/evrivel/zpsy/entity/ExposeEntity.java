/*
 * Holds one content item whose fields are set and read through getters and setters, with Gson's
 * @SerializedName mapping the JSON keys img and updateDateStr onto image and showTime. Every field
 * except comment is a String, so flags such as isFavorites and status stay raw text and are never
 * parsed here. It implements Serializable without a serialVersionUID, so the JVM derives one from
 * the class shape, and adding or removing fields changes it.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExposeEntity implements Serializable {
	private String type,id;
	private String detail;
	private String hazardClass,hazardClassimg;
	/**
	 * Gson reads and writes this field under the key img, so the JSON name and the Java name
	 * differ and renaming the field leaves the wire format unchanged.
	 */
	@SerializedName("img")
	private String image;
	private String isFavorites;
	private String jumpUrl;
	private String resourcesId;
	private String shortTitle;
	/**
	 * Filled from the updateDateStr key; getShowTime returns the string exactly as received, with
	 * no date parsing or trimming.
	 */
	@SerializedName("updateDateStr")
	private String showTime;
	private String source;
	private String sourceImg;
	private String status;
	private String summary;
	private String thumbnail;
	private String title;
	/**
	 * Package-private, unlike the other fields; Java serialization of an item with a non-null
	 * comment also needs CommentEntity to be Serializable, or it fails with
	 * NotSerializableException.
	 */
	CommentEntity comment;
	
	
	public CommentEntity getComment() {
		return comment;
	}
	public String getDetail() {
		return detail;
	}
	public String getHazardClass() {
		return hazardClass;
	}
	public String getHazardClassimg() {
		return hazardClassimg;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getIsFavorites() {
		return isFavorites;
	}
	public String getJumpUrl() {
		return jumpUrl;
	}
	public String getResourcesId() {
		return resourcesId;
	}
	public String getShortTitle() {
		return shortTitle;
	}
	public String getShowTime() {
		return showTime;
	}
	public String getSource() {
		return source;
	}
	public String getSourceImg() {
		return sourceImg;
	}
	public String getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public void setComment(CommentEntity comment) {
		this.comment = comment;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setHazardClass(String hazardClass) {
		this.hazardClass = hazardClass;
	}
	public void setHazardClassimg(String hazardClassimg) {
		this.hazardClassimg = hazardClassimg;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setIsFavorites(String isFavorites) {
		this.isFavorites = isFavorites;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public void setResourcesId(String resourcesId) {
		this.resourcesId = resourcesId;
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setSourceImg(String sourceImg) {
		this.sourceImg = sourceImg;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}

	
}
