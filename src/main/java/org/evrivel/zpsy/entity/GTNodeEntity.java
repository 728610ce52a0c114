/*
 * Holds one event text and its time, filled by Gson from the JSON keys event and date, and hands
 * back the time cut to at most 10 characters.
 */
package org.evrivel.zpsy.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GTNodeEntity implements Serializable {
	@SerializedName("event")
	String info;
	@SerializedName("date")
	String time;
	
	public String getInfo() {
		return info;
	}
	public String getTime() {
		// TextUtils.isEmpty covers both null and empty, so those and any value of 10 characters or
		// fewer come back unchanged; a 19-character value returns only its first 10, while the
		// stored field keeps the full text.
		if(TextUtils.isEmpty(time)||time.length()<=10){
			return time;
		}else {
			return time.substring(0, 10);
		}
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
