/*
 * Groups a process string with a list of ListBatchFieldBean records, each holding contents,
 * location, operationTime, operator and file strings. The outer and nested classes both implement
 * Serializable, so the list serializes along with its owner as long as the List implementation
 * assigned is serializable too.
 */
package org.evrivel.zpsy.entity;

import java.io.Serializable;
import java.util.List;

public class GTNodeNew implements Serializable{

	private String process;
	/**
	 * Null until setList_batchField is called; the getter returns the stored list itself, so
	 * changes made through it show up in this object.
	 */
	private List<ListBatchFieldBean> list_batchField;

	public List<ListBatchFieldBean> getList_batchField() {
		return list_batchField;
	}

	public String getProcess() {
		return process;
	}

	public void setList_batchField(List<ListBatchFieldBean> list_batchField) {
		this.list_batchField = list_batchField;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	/**
	 * Static nested class, so its instances need no enclosing GTNodeNew and can be created on
	 * their own.
	 */
	public static class ListBatchFieldBean implements Serializable {

		private String contents;
		private String location;
		private String operationTime;
		private String operator;
		private String file;

		public String getContents() {
			return contents;
		}

		public String getFile() {
			return file;
		}

		public String getLocation() {
			return location;
		}

		public String getOperationTime() {
			return operationTime;
		}

		public String getOperator() {
			return operator;
		}

		public void setContents(String contents) {
			this.contents = contents;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public void setOperationTime(String operationTime) {
			this.operationTime = operationTime;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}
	}
	
}
