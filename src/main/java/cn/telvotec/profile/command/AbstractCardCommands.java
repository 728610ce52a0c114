/*
 * Base class that builds APDUs with ApduBuilder, sends them through the CardChannel and turns the
 * status word into a long result. 0x9000 gives 0, any other status word is ORed into 0xE0100000,
 * and a failing transceive returns the channel's own code unchanged. Every builder gets the shared
 * sessionId. maxLength, maxOffset and dataRange bound the check helpers. readFileData calls the
 * subclass's selectFile before each READ BINARY. Card-side hashing sends the text length with
 * initHash and the data in chunks of up to 64 bytes. readAppInfo selects a fixed AID and hands the
 * reply to parseAppInfo, which fills a CardEventListener.
 */
package cn.telvotec.profile.command;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.common.ApduResult;
import cn.telvotec.common.CardEventListener;
import cn.telvotec.common.CommandParams;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.common.HexValue;
import cn.telvotec.common.LengthRange;
import cn.telvotec.common.ResultCode;
import cn.telvotec.common.StatusWord;
import cn.telvotec.crypto.util.ApduBuilder;
import cn.telvotec.crypto.util.ApduUtils;
import cn.telvotec.profile.model.CardRole;
import cn.telvotec.profile.model.CipherParams;
import cn.telvotec.profile.model.CommandMode;
import cn.telvotec.profile.model.CommandType;
import cn.telvotec.crypto.types.KeyAlgorithm;
import cn.telvotec.crypto.types.SignBuffer;
import cn.telvotec.transport.CardChannel;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractCardCommands {

	/**
	 * checkRange accepts a value between min and max of this range, both ends inclusive.
	 */
	protected LengthRange dataRange = new LengthRange();

	/**
	 * Upper bound used by checkMaxLength. With the initial 0, any positive length fails until a
	 * subclass sets it.
	 */
	protected long maxLength = 0L;

	protected long maxOffset = 0L;

	protected int recordNumber = 0;

	/**
	 * Passed into every ApduBuilder this class creates.
	 */
	protected long sessionId = 0L;

	protected int selectedFileId = 0;

	protected CardChannel reader = null;

	protected CardEventListener listener = null;

	public AbstractCardCommands(CardChannel reader) {
		this.reader = reader;
	}

	// Parses the SELECT response tag by tag into the listener; a missing tag or wrong AID resets it.
	public static long parseAppInfo(byte[] data, CardEventListener listener) {
		if ((null == data) || (0 == data.length)) {
			listener.reset();
		} else {
			String srcHexStr = ApduUtils.toHexString(data);
			int index = srcHexStr.indexOf("6F");
			if (-1 == index) {
				listener.reset();
			} else {
				String tmp = srcHexStr.substring(index + 2);
				index = tmp.indexOf("84");
				if (-1 == index) {
					listener.reset();
				} else {
					tmp = tmp.substring(index + 4);
					// Takes 16 hex characters, which is an 8-byte AID, and compares it with the
					// AID that readAppInfo selects.
					String aidStr = tmp.substring(0, 16);
					if (!aidStr.equals("A000000003454944")) {
						listener.reset();
					} else {
						tmp = tmp.substring(16);
						index = tmp.indexOf("73");
						if (-1 == index) {
							listener.reset();
						} else {
							tmp = tmp.substring(index);
							index = tmp.indexOf("92");
							if (-1 == index) {
								listener.reset();
							} else {
								// The 4 hex characters after tag 92 and its length are a 2-byte
								// status word. Only a successful one lets parsing go on.
								String tmpSW12 = tmp.substring(index + 4, index + 8);
								listener.statusWord = new StatusWord(tmpSW12);
								if (listener.statusWord.isSuccess()) {
									// The search for tag 90 starts after that status word, so the
									// 92 value itself cannot match.
									index = tmp.indexOf("90", index + 8);
									if (-1 == index) {
										listener.reset();
									} else {
										tmp = tmp.substring(index + 4);
										String rcHexStr = tmp.substring(0, 2);
										listener.resultCode = new ResultCode(rcHexStr);
										tmp = tmp.substring(2);
										index = tmp.indexOf("91");
										if (-1 == index) {
											listener.reset();
										} else {
											tmp = tmp.substring(index + 4);
											listener.tag91Value = tmp.substring(0, 4);
											// Moves 8 hex characters past the start of the 91
											// value before looking for tag 94.
											tmp = tmp.substring(8);
											index = tmp.indexOf("94");
											if (-1 == index) {
												listener.reset();
											} else {
												tmp = tmp.substring(index + 4);
												listener.tag94Value = tmp.substring(0, 2);
												tmp = tmp.substring(2);
												index = tmp.indexOf("95");
												if (-1 == index) {
													listener.reset();
												} else {
													tmp = tmp.substring(index + 4);
													listener.tag95Value = tmp.substring(0, 2);
													tmp = tmp.substring(2);
													index = tmp.indexOf("96");
													if (-1 == index) {
														listener.reset();
													} else {
														tmp = tmp.substring(index + 4);
														listener.tag96Value = new HexValue(tmp.substring(0, 2));
													}
												}
											}
										}
									}
								} else {
									listener.reset();
								}
							}
						}
					}
				}
			}
		}
		// Returns 0 on every path, so a caller learns of a failed parse only from the listener
		// having been reset.
		return 0L;
	}

	private long computeHash(HashAlgorithm algId, byte[] data) {

		int tagAlgId = -1;
		switch (algId) {
		case TEID_ALG_SHA1:
			tagAlgId = 0x1;
			break;
		case TEID_ALG_SHA256:
			tagAlgId = 0x2;
			break;
		case TEID_ALG_SM3:
			tagAlgId = 0x3;
		    break;
		default:
			return 3759144967L;
		}

		ArrayList<Byte> payload = new ArrayList<Byte>();

		// The body is a TLV with tag C1, so Lc is the data length plus 2. Callers pass at most 64
		// bytes, so Lc is at most 66 and fits the byte cast.
		byte lenByte = (byte) (data.length + 2);
		byte tagId = (byte) 0xC1;
		payload.add(tagId);
		byte l = (byte) data.length;
		payload.add(l);
		payload.addAll(ApduUtils.toByteList(data));
		byte[] lc = new byte[1];
		lc[0] = lenByte;

		ApduResult response = new ApduResult();
		ApduResult sw = new ApduResult();
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x80, (byte) 0xC4, (byte) 0x02, (byte) tagAlgId, lc, payload);
		long ret = reader.transceive(apdu.build(), response, sw);
		if (ret == 0L) {
			int tmpRet = ApduUtils.toInt(sw.data);
			if (tmpRet != 0x9000) {
				// For example, status 0x6A82 becomes 0xE0106A82.
				ret = tmpRet | 0xE0100000L;
			} else
				ret = 0L;
		}
		return ret;
	}

	private long computeHashWithOutput(HashAlgorithm algID, byte[] data, ApduResult hashValue) {

		int tagAlgId = -1;
		switch (algID) {
		case TEID_ALG_SHA1:
			tagAlgId = 0x1;
			break;
		case TEID_ALG_SHA256:
			tagAlgId = 0x2;
			break;
		case TEID_ALG_SM3:
			tagAlgId = 0x03;
		    break;
		default:
			return 3759144967L;
		}

		ArrayList<Byte> payload = new ArrayList<Byte>();

		byte lenByte = (byte) (data.length + 2);
		byte tagId = (byte) 0xC1;
		payload.add(tagId);
		byte l = (byte) data.length;
		payload.add(l);
		payload.addAll(ApduUtils.toByteList(data));
		byte[] lc = new byte[1];
		lc[0] = lenByte;

		ApduResult response = new ApduResult();
		ApduResult sw = new ApduResult();
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x80, (byte) 0xC4, (byte) 0x03, (byte) tagAlgId, lc, payload, (byte) 0x00);
		long ret = reader.transceive(apdu.build(), response, sw);
		if (ret == 0L) {
			int tmpRet = ApduUtils.toInt(sw.data);
			if (tmpRet != 0x9000) {
				ret = tmpRet | 0xE0100000L;
			} else {
				if ((null != response.data) && (0 < response.data.length)) {
					// When hashValue.data is already allocated, the reply is copied into it as is.
					// That buffer must be at least as long as the reply, or arraycopy throws.
					if (hashValue.data == null)
						hashValue.data = new byte[response.data.length];
					System.arraycopy(response.data, 0, hashValue.data, 0, response.data.length);
				}

				ret = 0L;
			}
		}

		return ret;
	}

	public abstract long selectFile(int fileId);

	public abstract long encryptData(int fileId, int mode, int cryptType, ArrayList<Byte> xParams);

	public final long readFileData(int fileId, int offset, int len, ArrayList<Byte> fileData) {
		// Checks run in this order: channel, then length limit, then file selection. A failure in
		// any of them returns before an APDU is built.
		if (null == reader) {
			return 3759341593L;
		}

		long ret = checkMaxLength(len);
		if (ret != 0L) {
			return ret;
		}

		ret = selectFile(fileId);
		if (ret != 0L) {
			return ret;
		}

		// One reply (over the Bluetooth reader too) holds at most 256 bytes and SW: longer files are
		// read in pieces.
		if (len > 255) {
			// Each recursive call runs the length check and selectFile again. For len 600 the
			// reads are 255 bytes at offset, 255 at offset+255, then 90 at offset+510, all
			// appended in order to fileData.
			ret = readFileData(fileId, offset, 255, fileData);
			return (ret != 0L) ? ret : readFileData(fileId, offset + 255, len - 255, fileData);
		}
		// len is 0 to 255 here and goes out as the single Le byte.
		byte[] cmdData = new byte[] { (byte) len };
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		// offset is split into P1 (high byte) and P2 (low byte), and len is Le. For example, offset
		// 0x0123 gives P1 0x01 and P2 0x23.
		apdu.setCommand((byte) 0x00, (byte) 0xB0, (byte) ((offset >> 8) & 0xFF),
				(byte) (offset), cmdData);

		ApduResult apduResult = new ApduResult();
		ApduResult sw = new ApduResult();
		ret = reader.transceive(apdu.build(), apduResult, sw);
		if (ret == 0L) {
			int tmpRet = ApduUtils.toInt(sw.data);
			if (tmpRet != 0x9000) {
				ret = tmpRet | 0xE0100000L;
			} else {
				if (null != apduResult.data) {
					for (int i = 0; i < apduResult.data.length; ++i) {
						// Data is appended, so fileData collects all pieces across the recursive
						// calls.
						fileData.add(apduResult.data[i]);
					}
				}

				ret = 0L;
			}
		}

		return ret;
	}

	public abstract long readRecord(int i, ArrayList<Byte> pData);

	protected final long checkRange(long val) {
		if ((val >= dataRange.min) && (val <= dataRange.max)) {
			return 0L;
		} else
			return 3759144989L;
	}

	public abstract long runCipher(KeyAlgorithm keyType, int keyIndex, SignBuffer signBuf, int bufSize, KeyAlgorithm keyAlgID, CipherParams cipherMode, HashAlgorithm digestID, ArrayList<Byte> outData);

	public abstract long publicKeyCalc(KeyAlgorithm keyType, int fileId, ArrayList<Byte> inData, ArrayList<Byte> outData);

	public abstract long authenticate(CardRole role, String pin, Digest digest);

	public abstract long loadAbilityInfo(AbilityInfo ability);

	public final long initHash(HashAlgorithm algId, int textLen) {
		// Starts a card-side hash by sending the total text length with P1 0x40. P2 uses the same
		// algorithm numbers as the data chunks.
		int tagAlgId = -1;

		switch (algId) {
		case TEID_ALG_SHA1:
			tagAlgId = 0x1;
			break;
		case TEID_ALG_SHA256:
			tagAlgId = 0x2;
			break;
		case TEID_ALG_SM3:
			tagAlgId = 0x3;
		    break;
		default:
			return 3759144967L;
		}

		ArrayList<Byte> payload = new ArrayList<Byte>();

		// Lc is fixed at 4: tag C0, length 2 and the two bytes of textLen.
		byte[] cmdData = new byte[1];
		cmdData[0] = 0x04;
		int length = 2;

		byte tagId = (byte) 0xC0;

		payload.add(tagId);
		byte l = (byte) length;
		payload.add(l);
		payload.addAll(ApduUtils.intToByteList(textLen, length));

		ApduResult response = new ApduResult();
		ApduResult sw = new ApduResult();
		ApduBuilder apdu = new ApduBuilder(sessionId, ApduBuilder.ChannelType.EID_SMART_CARD);
		apdu.setCommand((byte) 0x80, (byte) 0xC4, (byte) 0x40, (byte) tagAlgId, cmdData, payload);

		long ret = reader.transceive(apdu.build(), response, sw);
		if (ret == 0L) {
			int tmpRet = ApduUtils.toInt(sw.data);
			if (tmpRet != 0x9000) {
				ret = tmpRet | 0xE0100000L;
			} else
				ret = 0L;
		}

		return ret;
	}

	// Input longer than 64 bytes is sent to the card in 64-byte chunks.
	public final long hashData(HashAlgorithm algID, byte[] data) {
		if ((null == data) || (0 == data.length))
			return 3759144965L;

		if (data.length > 64) {
			byte[] shortData = null;
			int restLen = data.length;
			int tmpSize = 0;
			while (restLen > 0) {
				tmpSize = (64 < restLen) ? 64 : restLen;
				shortData = new byte[tmpSize];
				Arrays.fill(shortData, (byte) 0x00);
				System.arraycopy(data, data.length - restLen, shortData, 0, tmpSize);

				long ret = computeHash(algID, shortData);
				if (ret != 0L) {
					return ret;
				}
				restLen -= tmpSize;
			}

			return 0L;
		} else {
			return computeHash(algID, data);
		}
	}

	// Only the last chunk requests the hash value back from the card.
	public final long hashDataWithOutput(HashAlgorithm algId, byte[] inData, ApduResult hashValue) {
		// hashValue.data must already be a non-empty buffer. An empty or null one is rejected here
		// instead of being allocated.
		if ((null == inData) || (0 == inData.length) || (null == hashValue) || (null == hashValue.data) || (0 == hashValue.data.length))
			return 3759144965L;

		if (inData.length > 64) {

			int restLen = inData.length;
			int tmpSize = 0;
			byte[] shortData = null;
			while (restLen > 0) {
				// Only chunks with more than 64 bytes still left are sent without output. At
				// exactly 128 bytes, the first 64 go through computeHash and the last 64 through
				// computeHashWithOutput.
				if (64 < restLen) {
					shortData = new byte[64];
					Arrays.fill(shortData, (byte) 0x00);
					System.arraycopy(inData, inData.length - restLen, shortData, 0, 64);

					long ret = computeHash(algId, shortData);
					if (ret != 0L) {
						return ret;
					}
					restLen -= 64;
				} else {
					tmpSize = restLen;
					shortData = new byte[tmpSize];
					Arrays.fill(shortData, (byte) 0x00);
					System.arraycopy(inData, inData.length - restLen, shortData, 0, tmpSize);

					long ret = computeHashWithOutput(algId, shortData, hashValue);
					if (ret != 0L) {
						return ret;
					}
					restLen -= tmpSize;
				}
			}

			return 0L;
		} else {
			return computeHashWithOutput(algId, inData, hashValue);
		}
	}

	/**
	 * Default does nothing and reports success. It is not final, so a subclass can replace it.
	 */
	public long processResponse(ArrayList<Byte> inData, CommandType objCmdType, int lc, CommandMode mode, CommandParams objCmdPara, KeyAlgorithm keyAlgID) {
		return 0;
	}

	public abstract long enableSecureMode(boolean bSM);

	public final CardChannel getReader() {
		return this.reader;
	}

	public final void setListener(CardEventListener listener) {
		this.listener = listener;
	}

	public abstract long getDeviceInfo();

	protected final long checkMaxLength(long val) {
		if (val <= maxLength) {
			return 0L;
		} else {
			return 3759144990L;
		}
	}

	public abstract long privateKeyCalc(KeyAlgorithm keyType, int fileId, ArrayList<Byte> inData, ArrayList<Byte> outData);

	/**
	 * Uses the listener passed in, not the one stored by setListener.
	 */
	public final long readAppInfo(CardEventListener listener) {
		ArrayList<Byte> params = new ArrayList<Byte>();
		// The SELECT body is this 8-byte AID, so the Lc byte in params is 8. P1 0x04 selects by
		// name.
		byte[] aid = ApduUtils.fromHexString("A000000003454944");
		byte aidLength = (byte) aid.length;
		params.add(aidLength);

		ApduBuilder apdu = new ApduBuilder(sessionId);
		apdu.setCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, params, ApduUtils.toByteList(aid));

		ApduResult response = new ApduResult();
		ApduResult sw = new ApduResult();
		long ret = reader.transceive(apdu.build(), response, sw);
		if (ret == 0L) {
			int tmpRet = ApduUtils.toInt(sw.data);
			if (tmpRet != 0x9000) {
				ret = tmpRet | 0xE0100000L;
			} else {
				// On 0x9000 the result is parseAppInfo's, which is always 0, so the parsed values
				// or the reset sit only in the listener.
				ret = parseAppInfo(response.data, listener);
			}
		}

		return ret;
	}

	public abstract long disableSecureMode(boolean bSM);

	protected final long checkMaxOffset(long val) {
		// Inclusive bound. With the initial maxOffset of 0, only offsets of 0 or less pass.
		if (val <= maxOffset) {
			return 0L;
		} else {
			return 3759144973L;
		}
	}
}
