/*
 * Fills the inherited CardProfile fields with FileEntry objects that carry only a file id, so the
 * profile is a fixed table of card file ids with profileType set to -1. Four single entries hold
 * 0xFFE, 0xFFD, 0xFFF and 0x3001. Eleven lists are built in the constructor: four end up with two
 * ids and the other seven hold one.
 */
package cn.telvotec.crypto;

import cn.telvotec.profile.model.FileEntry;

import java.util.ArrayList;

final class CardProfileAlpha extends CardProfile {

	public CardProfileAlpha() {
		this.profileType = -1;
		this.fileFFE = new FileEntry();
		this.fileFFE.fileId = 0xFFE;

		this.fileFFD = new FileEntry();
		this.fileFFD.fileId = 0xFFD;

		this.fileFFF = new FileEntry();
		this.fileFFF.fileId = 0xFFF;

		this.file3001 = new FileEntry();
		this.file3001.fileId = 0x3001;

		// This first FileEntry is replaced on the next lines before use, so the first list really
		// starts with the entry made for 0x1011.
		FileEntry fileEntry = new FileEntry();
		this.firstSetFirstFiles = new ArrayList<FileEntry>();
		fileEntry = new FileEntry();
		fileEntry.fileId = 0x1011;
		this.firstSetFirstFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.firstSetSecondFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1012;
		this.firstSetSecondFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.firstSetThirdFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1013;
		this.firstSetThirdFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.secondSetFirstFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1311;
		this.secondSetFirstFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.secondSetSecondFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1312;
		this.secondSetSecondFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.secondSetThirdFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1313;
		this.secondSetThirdFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.pairFirstFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x21D1;
		this.pairFirstFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.pairSecondFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x21D3;
		this.pairSecondFiles.add(fileEntry);

		// These second ids are appended to lists created above, so each add must stay after its
		// list's creation or it would hit a null list. Lists keep insertion order, so
		// firstSetSecondFiles reads [0x1012, 0xA0F2].
		fileEntry = new FileEntry();
		fileEntry.fileId = 0xA0F2;
		this.firstSetSecondFiles.add(fileEntry);

		fileEntry = new FileEntry();
		fileEntry.fileId = 0xA0F3;
		this.firstSetThirdFiles.add(fileEntry);

		// The third set repeats the first set's ids 0x1011 to 0x1013, but in new FileEntry
		// objects, so no entry is shared between the lists.
		fileEntry = new FileEntry();
		this.thirdSetFirstFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1011;
		this.thirdSetFirstFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.thirdSetSecondFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1012;
		this.thirdSetSecondFiles.add(fileEntry);

		fileEntry = new FileEntry();
		this.thirdSetThirdFiles = new ArrayList<FileEntry>();
		fileEntry.fileId = 0x1013;
		this.thirdSetThirdFiles.add(fileEntry);

		fileEntry = new FileEntry();
		fileEntry.fileId = 0x21F1;
		this.pairFirstFiles.add(fileEntry);

		fileEntry = new FileEntry();
		fileEntry.fileId = 0x21F3;
		this.pairSecondFiles.add(fileEntry);
	}
}
