/*
 * Holds one listing as thirteen String fields with getters and setters, among them brandName,
 * siteName, commentCount and the sp-prefixed values. No field is parsed or checked, so
 * numeric-looking values such as commentCount and spprice stay text, and callers must convert them
 * and handle content that is not a number.
 */
package org.evrivel.zpsy.entity;

public class GoodsPriceEntity {
	private String brandName;
	private String className;
	private String commentCount;
	private String commentUrl;
	private String id;
	private String siteName;
	private String siteid;
	private String spname;
	private String sppic;
	private String spprice;
	private String spurl;
	/**
	 * The only field whose name starts with an upper-case letter; any name-based mapping of it
	 * uses TitleHighLighter exactly, while its accessors follow the usual getTitleHighLighter
	 * form.
	 */
	private String TitleHighLighter;
	private String ziying;
	
	public String getBrandName() {
		return brandName;
	}
	public String getClassName() {
		return className;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public String getCommentUrl() {
		return commentUrl;
	}
	public String getId() {
		return id;
	}
	public String getSiteName() {
		return siteName;
	}
	public String getSiteid() {
		return siteid;
	}
	public String getSpname() {
		return spname;
	}
	public String getSppic() {
		return sppic;
	}
	public String getSpprice() {
		return spprice;
	}
	public String getSpurl() {
		return spurl;
	}
	public String getTitleHighLighter() {
		return TitleHighLighter;
	}
	public String getZiying() {
		return ziying;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	public void setSpname(String spname) {
		this.spname = spname;
	}
	public void setSppic(String sppic) {
		this.sppic = sppic;
	}
	public void setSpprice(String spprice) {
		this.spprice = spprice;
	}
	public void setSpurl(String spurl) {
		this.spurl = spurl;
	}
	public void setTitleHighLighter(String titleHighLighter) {
		// No this. prefix is needed because the parameter titleHighLighter differs in case from
		// the field; renaming the parameter to match the field exactly would turn this line into a
		// self-assignment that leaves the field unset.
		TitleHighLighter = titleHighLighter;
	}
	public void setZiying(String ziying) {
		this.ziying = ziying;
	}
	
	
}
