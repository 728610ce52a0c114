/*
 * Carries the fields of one result as plain values with getters and setters: timing fields and
 * errcode are primitive ints that default to 0, and the rest are strings, a boolean and an untyped
 * tpldata.
 */
package org.evrivel.zpsy.entity;

public class GMResultEntity {
	private int costtime;
	private int datastyle;
	private int decodecosttime;
	/**
	 * Package-private, unlike its neighbours; a caller cannot tell an errcode of 0 that was set
	 * from one that was never set.
	 */
	int errcode;
	private String errmsg;
	private String gmcode;
	private int otscosttime;
	private String prodfl;
	/**
	 * Declared as Object, so getTpldata returns whatever was stored and callers must check and
	 * cast its runtime type themselves.
	 */
	private Object tpldata;
	private boolean usetpl;

	public int getCosttime() {
		return costtime;
	}

	public int getDatastyle() {
		return datastyle;
	}

	public int getDecodecosttime() {
		return decodecosttime;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getGmcode() {
		return gmcode;
	}

	public int getOtscosttime() {
		return otscosttime;
	}

	public String getProdfl() {
		return prodfl;
	}

	public Object getTpldata() {
		return tpldata;
	}

	public boolean isUsetpl() {
		return usetpl;
	}

	public void setCosttime(int costtime) {
		this.costtime = costtime;
	}

	public void setDatastyle(int datastyle) {
		this.datastyle = datastyle;
	}

	public void setDecodecosttime(int decodecosttime) {
		this.decodecosttime = decodecosttime;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setGmcode(String gmcode) {
		this.gmcode = gmcode;
	}

	public void setOtscosttime(int otscosttime) {
		this.otscosttime = otscosttime;
	}

	public void setProdfl(String prodfl) {
		this.prodfl = prodfl;
	}

	public void setTpldata(Object tpldata) {
		this.tpldata = tpldata;
	}

	public void setUsetpl(boolean usetpl) {
		this.usetpl = usetpl;
	}
}
