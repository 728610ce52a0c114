/*
 * Holds one feedback record as plain fields with getters and setters: question, answer, qtime and
 * atime, free-text contents, two image strings, mobile, sn, and create and update stamps each kept
 * in two string forms. Only isNewRecord and ceccGoods are not strings. Nothing here parses,
 * validates or converts a value, and setters store exactly what they are given, including null.
 */
package org.evrivel.zpsy.entity;

public class FeedbackEntity {
	private String answer;
	private String atime;
	/**
	 * The only nested object in the record; CeccGoodsBean has no import, so it resolves to a class
	 * in this same package.
	 */
	private CeccGoodsBean ceccGoods;
	private String contents;
	/**
	 * createDate and createDateStr, like updateDate and updateDateStr, are stored independently,
	 * and setting one never updates the other.
	 */
	private String createDate;
	private String createDateStr;
	private String id;
	private String image;
	private String image1;
	/**
	 * A primitive boolean, so it reads false until set and can never be null; its getter is named
	 * isIsNewRecord, the accessor form for a boolean property called isNewRecord.
	 */
	private boolean isNewRecord;
	private String mobile;
	private String qtime;
	private String question;
	private String sn;
	private String updateDate;
	private String updateDateStr;
	
	public String getAnswer() {
		return answer;
	}
	public String getAtime() {
		return atime;
	}
	public CeccGoodsBean getCeccGoods() {
		return ceccGoods;
	}
	public String getContents() {
		return contents;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreateDateStr() {
		return createDateStr;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getImage1() {
		return image1;
	}
	public boolean isIsNewRecord() {
		return isNewRecord;
	}
	public String getMobile() {
		return mobile;
	}
	public String getQtime() {
		return qtime;
	}
	public String getQuestion() {
		return question;
	}
	public String getSn() {
		return sn;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getUpdateDateStr() {
		return updateDateStr;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public void setCeccGoods(CeccGoodsBean ceccGoods) {
		this.ceccGoods = ceccGoods;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setQtime(String qtime) {
		this.qtime = qtime;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setUpdateDateStr(String updateDateStr) {
		this.updateDateStr = updateDateStr;
	}
	
}
