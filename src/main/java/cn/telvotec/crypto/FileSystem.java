package cn.telvotec.crypto;

import cn.telvotec.profile.model.FileEntry;

/**
 * The files of the card's key table: the key count (1 byte), a 24-byte header, the 16-bit
 * bitmap of used slots and the 60-byte key records.
 */
abstract class FileSystem {

	// -1 until the count has been read from the card.
	int keyCount = -1;

	FileEntry keyCountFile = null;
	FileEntry keyHeaderFile = null;
	FileEntry keyBitmapFile = null;
	FileEntry keyRecordFile = null;

	// Points the key table files at the profile's files.
	abstract void selectKeyFiles();
}
