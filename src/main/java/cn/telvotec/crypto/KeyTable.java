package cn.telvotec.crypto;

import cn.telvotec.crypto.types.KeyAlgorithm;

import java.util.ArrayList;

/**
 * The card's key table: a bitmap of used slots and one 60-byte record per slot.
 */
class KeyTable {

	static final class Bitmap {
		short value = 0;
	}

	/**
	 * Record layout: key id (40 bytes, the container name padded with zeros), sign and exchange
	 * key algorithm (1 byte each), then big-endian file ids of the sign private key, public key
	 * and certificate and of the exchange private key, public key and certificate; 6 bytes
	 * reserved.
	 */
	static final class Record {
		byte[] keyId = new byte[40];
		KeyAlgorithm signAlgorithm = null;
		KeyAlgorithm exchangeAlgorithm = null;
		short signPrivateKeyFileId = 0;
		short signPublicKeyFileId = 0;
		short signCertFileId = 0;
		short exchangePrivateKeyFileId = 0;
		short exchangePublicKeyFileId = 0;
		short exchangeCertFileId = 0;

		void parse(ArrayList<Byte> data, int offset) {
			for (int i = 0; i < 40; i++) {
				keyId[i] = data.get(offset + i);
			}
			signAlgorithm = KeyAlgorithm.fromCode(data.get(offset + 40) & 0xFF);
			exchangeAlgorithm = KeyAlgorithm.fromCode(data.get(offset + 41) & 0xFF);
			signPrivateKeyFileId = fileId(data, offset + 42);
			signPublicKeyFileId = fileId(data, offset + 44);
			signCertFileId = fileId(data, offset + 46);
			exchangePrivateKeyFileId = fileId(data, offset + 48);
			exchangePublicKeyFileId = fileId(data, offset + 50);
			exchangeCertFileId = fileId(data, offset + 52);
		}

		void clear() {
			keyId = new byte[40];
			signAlgorithm = exchangeAlgorithm = null;
			signPrivateKeyFileId = signPublicKeyFileId = signCertFileId = 0;
			exchangePrivateKeyFileId = exchangePublicKeyFileId = exchangeCertFileId = 0;
		}

		private static short fileId(ArrayList<Byte> data, int offset) {
			return (short) (((data.get(offset) & 0xFF) << 8) | (data.get(offset + 1) & 0xFF));
		}
	}

	KeyFileHeader header = new KeyFileHeader();

	Bitmap bitmap = new Bitmap();

	// The bitmap has 16 slots.
	Record[] records = new Record[16];

	int count = 0;

	KeyTable() {
		for (int i = 0; i < records.length; i++) {
			records[i] = new Record();
		}
	}
}
