package cn.telvotec.profile.command;

import cn.telvotec.common.ApduResult;
import cn.telvotec.common.CardEventListener;
import cn.telvotec.crypto.types.KeyAlgorithm;
import cn.telvotec.crypto.types.SignBuffer;
import cn.telvotec.crypto.util.ApduBuilder;
import cn.telvotec.crypto.util.ApduUtils;
import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.profile.model.CardRole;
import cn.telvotec.profile.model.CipherParams;
import cn.telvotec.transport.CardChannel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The eID card's commands. Files are selected by id (SELECT 00 A4 00 0C) and read with READ
 * BINARY; the PIN is checked with VERIFY (00 20, the PIN as ASCII); a challenge is read with
 * GET CHALLENGE (00 84). Key operations name the key file in P1 P2: 80 E6 exports the public key
 * (RSA modulus, or SM2 X||Y), 80 F8 runs the private key (raw RSA on a padded block, or an SM2
 * signature r||s of a 32-byte digest), 80 F6 runs the public key (raw RSA, or an SM2 check of
 * digest||r||s). The card has no secure messaging and no symmetric keys.
 */
public class EidCardCommands extends AbstractCardCommands {

	// The card's ability file: see loadAbilityInfo for its 28 bytes.
	public static final int ABILITY_FILE = 0x0FFB;

	private static final int ABILITY_LENGTH = 28;

	public EidCardCommands(CardChannel reader) {
		super(reader);
		this.maxLength = 0xFFFF;
		this.maxOffset = 0x7FFF;
	}

	private long transmit(byte[] command, ArrayList<Byte> outData) {
		ApduResult response = new ApduResult();
		ApduResult sw = new ApduResult();
		long ret = reader.transceive(command, response, sw);
		if (ret == 0L) {
			int status = ApduUtils.toInt(sw.data);
			if (status != 0x9000) {
				return status | 0xE0100000L;
			}
			if (outData != null && response.data != null) {
				outData.addAll(ApduUtils.toByteList(response.data));
			}
		}
		return ret;
	}

	private long keyCommand(byte ins, int fileId, ArrayList<Byte> inData, ArrayList<Byte> outData) {
		int n = inData.size();
		byte[] lc = (n < 256) ? new byte[] { (byte) n } : new byte[] { 0, (byte) (n >> 8), (byte) n };
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x80, ins, (byte) (fileId >> 8), (byte) fileId, lc, inData);
		apdu.write((n < 256) ? new byte[] { 0 } : new byte[] { 0, 0 });
		return transmit(apdu.build(), outData);
	}

	@Override
	public long selectFile(int fileId) {
		ArrayList<Byte> fid = ApduUtils.intToByteList(fileId, 2);
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x0C, new byte[] { 2 }, fid);
		long ret = transmit(apdu.build(), null);
		if (ret == 0L) {
			selectedFileId = fileId;
		}
		return ret;
	}

	// The card holds no symmetric keys.
	@Override
	public long encryptData(int fileId, int mode, int cryptType, ArrayList<Byte> xParams) {
		return 3759144967L;
	}

	@Override
	public long readRecord(int len, ArrayList<Byte> pData) {
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, new byte[] { (byte) len });
		return transmit(apdu.build(), pData);
	}

	@Override
	public long runCipher(KeyAlgorithm keyType, int keyIndex, SignBuffer signBuf, int bufSize, KeyAlgorithm keyAlgID,
			CipherParams cipherMode, HashAlgorithm digestID, ArrayList<Byte> outData) {
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x80, (byte) 0xE6, (byte) (keyIndex >> 8), (byte) keyIndex, new byte[] { 0 });
		long ret = transmit(apdu.build(), outData);
		if (ret == 0L) {
			signBuf.data = ApduUtils.toByteArray(outData);
		}
		return ret;
	}

	@Override
	public long publicKeyCalc(KeyAlgorithm keyType, int fileId, ArrayList<Byte> inData, ArrayList<Byte> outData) {
		return keyCommand((byte) 0xF6, fileId, inData, outData);
	}

	@Override
	public long privateKeyCalc(KeyAlgorithm keyType, int fileId, ArrayList<Byte> inData, ArrayList<Byte> outData) {
		return keyCommand((byte) 0xF8, fileId, inData, outData);
	}

	@Override
	public long authenticate(CardRole role, String pin, Digest digest) {
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		byte[] pinBytes = ApduUtils.toBytes(pin);
		apdu.setCommand((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) role.getReference(),
				new byte[] { (byte) pinBytes.length }, ApduUtils.toByteList(pinBytes));
		long ret = transmit(apdu.build(), null);
		int status = (int) (ret & 0xFFFFL);
		if ((ret & 0xFFFF0000L) == 0xE0100000L) {
			if ((status & 0xFFF0) == 0x63C0) {
				digest.retryCount = status & 0x0F;
			} else if (status == 0x6983) {
				digest.locked = true;
			}
		}
		return ret;
	}

	/**
	 * Ability file, big-endian: symmetric, asymmetric and hash algorithm flags (2 bytes each),
	 * carrier organisation code (2), carrier custom id (8), library version (1), COS vendor (2),
	 * chip model (2), Java version (2), offline verify flag (1), file system version (2), user key
	 * pair algorithm (1), carrier status (1). The carrier id is the organisation code followed by
	 * the custom id.
	 */
	@Override
	public long loadAbilityInfo(AbilityInfo ability) {
		ArrayList<Byte> data = new ArrayList<Byte>();
		long ret = readFileData(ABILITY_FILE, 0, ABILITY_LENGTH, data);
		if (ret != 0L) {
			return ret;
		}
		if (data.size() < ABILITY_LENGTH) {
			return 3759144990L;
		}
		byte[] a = ApduUtils.toByteArray(data);
		ability.symmetricAlgorithms = ApduUtils.toInt(Arrays.copyOfRange(a, 0, 2));
		ability.asymmetricAlgorithms = ApduUtils.toInt(Arrays.copyOfRange(a, 2, 4));
		ability.hashAlgorithms = ApduUtils.toInt(Arrays.copyOfRange(a, 4, 6));
		ability.carrierOrgCode = Arrays.copyOfRange(a, 6, 8);
		ability.carrierCustomId = Arrays.copyOfRange(a, 8, 16);
		ability.libraryVersion = a[16] & 0xFF;
		ability.cosVendorCode = ApduUtils.toInt(Arrays.copyOfRange(a, 17, 19));
		ability.chipModel = ApduUtils.toInt(Arrays.copyOfRange(a, 19, 21));
		ability.javaVersion = ApduUtils.toInt(Arrays.copyOfRange(a, 21, 23));
		ability.offlineVerifyFlag = a[23] & 0xFF;
		ability.fileSystemVersion = ApduUtils.toInt(Arrays.copyOfRange(a, 24, 26));
		ability.keyPairAlgorithm = a[26] & 0xFF;
		ability.carrierStatus = a[27] & 0xFF;
		ability.asymAlgorithm = ability.keyPairAlgorithm;
		ability.hashAbility = ability.hashAlgorithms;
		ability.fileSystemType = ability.fileSystemVersion;
		ability.idCarrier = Arrays.copyOfRange(a, 6, 16);
		return 0L;
	}

	@Override
	public long enableSecureMode(boolean bSM) {
		return bSM ? 3759144967L : 0L;
	}

	@Override
	public long disableSecureMode(boolean bSM) {
		return 0L;
	}

	// Selects the eID application again, which also ends a PIN's effect.
	@Override
	public long getDeviceInfo() {
		return readAppInfo(listener != null ? listener : new CardEventListener());
	}
}
