package cn.telvotec.crypto;

import cn.telvotec.profile.model.FileEntry;

import java.util.ArrayList;

/**
 * File ids of one card file system version. FFE, FFD, FFF and 3001 hold the key table.
 */
abstract class CardProfile extends FileSystem {

	int profileType;

	FileEntry fileFFE;
	FileEntry fileFFD;
	FileEntry fileFFF;
	FileEntry file3001;

	ArrayList<FileEntry> firstSetFirstFiles;
	ArrayList<FileEntry> firstSetSecondFiles;
	ArrayList<FileEntry> firstSetThirdFiles;
	ArrayList<FileEntry> secondSetFirstFiles;
	ArrayList<FileEntry> secondSetSecondFiles;
	ArrayList<FileEntry> secondSetThirdFiles;
	ArrayList<FileEntry> thirdSetFirstFiles;
	ArrayList<FileEntry> thirdSetSecondFiles;
	ArrayList<FileEntry> thirdSetThirdFiles;
	ArrayList<FileEntry> pairFirstFiles;
	ArrayList<FileEntry> pairSecondFiles;

	@Override
	void selectKeyFiles() {
		keyCountFile = fileFFE;
		keyHeaderFile = fileFFD;
		keyBitmapFile = fileFFF;
		keyRecordFile = file3001;
	}
}
