/*
 * Groups three ExposeEntity lists; Gson fills list_banner and list_preference by field name and
 * list_frontpage from the JSON key list_exposurebar.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeEntity {
	
	List<ExposeEntity> list_banner;
	/**
	 * The annotation fixes the key, so renaming the field does not change which JSON entry fills
	 * it; a list missing from the JSON stays null, not empty.
	 */
	@SerializedName("list_exposurebar")
	List<ExposeEntity> list_frontpage;
	List<ExposeEntity> list_preference;
	
	public List<ExposeEntity> getList_banner() {
		return list_banner;
	}
	public List<ExposeEntity> getList_frontpage() {
		return list_frontpage;
	}
	public List<ExposeEntity> getList_preference() {
		return list_preference;
	}
	public void setList_banner(List<ExposeEntity> list_banner) {
		this.list_banner = list_banner;
	}
	public void setList_frontpage(List<ExposeEntity> list_frontpage) {
		this.list_frontpage = list_frontpage;
	}
	public void setList_preference(List<ExposeEntity> list_preference) {
		this.list_preference = list_preference;
	}
	
	
}
