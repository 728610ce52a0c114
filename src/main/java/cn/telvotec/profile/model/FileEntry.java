/*
 * Holds one card file id, which stays zero until a caller sets it.
 */
package cn.telvotec.profile.model;

public class FileEntry {

	public int fileId = 0;
}
