/*
 * Runs three stateful flows on a cryptographic device reached through NativeBridge: hashing,
 * signing and verifying. Each flow is a begin call, repeated update calls and a finish call, and
 * every method returns a long status where 0 means success. Each begin method checks the bridge
 * state, clears its own flags and picks a hash algorithm from the ability info the device reports.
 * It then initialises a software hasher, or a device-side hash for hashing with
 * KeyLocation.EXTERNAL_AND_CARD. For SM3, signing and verifying first read the signing certificate
 * and feed a ZA value into the hasher; ZA is built from the certificate's user ID, fixed curve
 * values and the device's public key. All three flows share the hashAlgorithm field and the three
 * hasher objects, so beginning one flow re-initialises state another flow may still be using.
 */
package cn.telvotec.crypto;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.CertHolder;
import cn.telvotec.model.CertificateInfo;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.HashAlgorithmList;
import cn.telvotec.model.HashResult;
import cn.telvotec.model.KeyLocation;
import cn.telvotec.model.SignatureAlgorithm;
import cn.telvotec.model.SignatureAlgorithmList;
import cn.telvotec.model.SignatureResult;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.common.ApduResult;
import cn.telvotec.crypto.util.ApduLogger;
import cn.telvotec.crypto.util.ApduUtils;
import cn.telvotec.crypto.util.hash.Sha1Hasher;
import cn.telvotec.crypto.util.hash.Sha256Hasher;
import cn.telvotec.crypto.util.hash.Sm3Digester;
import cn.telvotec.crypto.util.hash.Sm3Hasher;
import cn.telvotec.crypto.define.AsymAlgorithm;
import cn.telvotec.crypto.define.HashFlag;
import cn.telvotec.crypto.types.FileSystemType;
import cn.telvotec.crypto.types.KeyAlgorithm;
import cn.telvotec.crypto.types.KeyUsage;
import cn.telvotec.crypto.types.SignBuffer;
import cn.telvotec.profile.model.CardRole;
import cn.telvotec.transport.CardChannel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 完成密码设备的哈希、签名与验签接口调用
 * <p>
 * 典型使用方式如下：
 * <p>
 * <ol>
 * <li>{@link EidSigner#getSignCertificate(CertHolder)}：该接口用于获取用户证书数据</li>
 * <li>{@link EidSigner#beginHashing(HashAlgorithm, KeyLocation)}：该接口用于开启哈希计算流程，初始化相关数据，选择哈希算法。</li>
 * <li>{@link EidSigner#updateHashData(byte[])}：更新哈希计算数据，多次计算</li>
 * <li>{@link EidSigner#getHashValue(HashResult)}：该接口用于获取哈希运算结果</li>
 * <li>{@link EidSigner#beginSigning(SignatureAlgorithm, KeyLocation, boolean)}：该接口用于开启数字签名流程，初始化相关数据，选择签名算法</li>
 * <li>{@link EidSigner#loginUser(String, Digest)}：该接口用于进行用户身份认证，获取权限</li>
 * <li>{@link EidSigner#updateSignData(byte[])}：更新数字签名计算对象，多次计算</li>
 * <li>{@link EidSigner#signWithPrivateKey(SignatureResult)}：该接口用于使用私钥进行数字签名计算</li>
 * <li>{@link EidSigner#beginVerifying(SignatureResult,  KeyLocation, boolean)}：该接口用于开启验签流程，初始化相关数据，选择验签算法</li>
 * <li>{@link EidSigner#updateVerifyData(byte[])}：提供验签数据，多次计算（多包数据）</li>
 * <li>{@link EidSigner#verifySignature(VerifyResult)}：该接口用于对签名结果进行验签</li>
 * </ol>
 */
public class EidSigner
{
	/**
	 * Prepended to the 20-byte SHA-1 digest before RSA signing and verification, giving a 15 + 20
	 * = 35-byte block; verifySignature also compares the first 15 recovered bytes against it.
	 */
	private static final byte[] sha1DigestPrefix = new byte[] { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03,
			0x02, 0x1a, 0x05, 0x00, 0x04, 0x14 };

	/**
	 * Same role for SHA-256: 19 prefix bytes plus the 32-byte digest make the 51-byte block that
	 * signWithPrivateKey sends to the device and verifySignature expects to recover.
	 */
	private static final byte[] sha256DigestPrefix = new byte[] { 0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86,
			0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20 };

	/**
	 * Every device call in this class goes through this single bridge instance, created in the
	 * constructor.
	 */
	private NativeBridge nativeBridge = null;

	/**
	 * Set by the last successful begin call of any flow; hashing, signing and verifying all read
	 * and overwrite this one field. The initial AUTO value maps to a digest length of 0 in
	 * digestLength.
	 */
	private HashAlgorithm hashAlgorithm = HashAlgorithm.TEID_ALG_AUTO;
	/**
	 * signMode, pendingData, hashReady and hashUpdated belong to the hashing flow and are cleared
	 * by resetHashState.
	 */
	private KeyLocation signMode = KeyLocation.EXTERNAL;
	/**
	 * In EXTERNAL_AND_CARD hashing mode, holds a copy of the most recent chunk given to
	 * updateHashData, which reaches the device only on the next update or in getHashValue.
	 */
	private byte[] pendingData = null;
	private boolean hashReady = false;
	private boolean hashUpdated = false;

	/**
	 * signReady and signUpdated belong to the signing flow and are cleared by resetSignState.
	 */
	private boolean signReady = false;
	private boolean signUpdated = false;

	/**
	 * Set by beginVerifying once the hasher for the signature's algorithm is ready;
	 * updateVerifyData refuses data until it is true.
	 */
	private boolean verifyReady = false;
	/**
	 * Set by the first accepted updateVerifyData call; verifySignature refuses to finish without
	 * it, so verifying with no data fails with 0xE0140048L.
	 */
	private boolean verifyUpdated = false;
	/**
	 * The caller's own SignatureResult object, kept from beginVerifying and read in
	 * verifySignature, so changing its contents in between changes what gets verified.
	 */
	private SignatureResult signatureToVerify = null;

	/**
	 * One hasher per algorithm, reused by the hashing, signing and verifying flows; each begin
	 * call re-initialises the one it selects.
	 */
	private Sha1Hasher sha1Hasher = new Sha1Hasher();
	private Sha256Hasher sha256Hasher = new Sha256Hasher();
	private Sm3Hasher sm3Hasher = new Sm3Hasher();

	/**
	 * 构造函数
	 */
	public EidSigner()
	{
		// 创建桥接库连接
		this.nativeBridge = new NativeBridge();

		// 初始化哈希运算流程状态控制
		resetHashState();

		// 初始化签名流程状态控制
		resetSignState();

		// 初始化验签流程状态控制
		resetVerifyState();
	}

	/**
	 * 获取摘要长度
	 *
	 * @param hashAlgorithm 哈希算法
	 * @return 数据长度（字节）
	 */
	private static int digestLength(HashAlgorithm hashAlgorithm)
	{
		int dataLength = 0;

		// SM3 and SHA-256 give 32 bytes and SHA-1 gives 20; any other value, including
		// TEID_ALG_AUTO, falls to the default and yields 0.
		switch (hashAlgorithm)
		{
		case TEID_ALG_SM3:
		case TEID_ALG_SHA256:
			dataLength = 32;
			break;
		case TEID_ALG_SHA1:
			dataLength = 20;
			break;
		default:
			break;
		}

		return dataLength;
	}

	/**
	 * 获取签名数据长度
	 *
	 * @param signAlgorithm 签名算法
	 * @return 数据长度（字节）
	 */
	private static int signatureLength(SignatureAlgorithm signAlgorithm)
	{
		// Only SM3_WITH_SM2 gets 64 bytes; every other value, including TEID_ALG_AUTO, is given
		// 128 bytes.
		int dataLength = (SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2 == signAlgorithm) ? 64 : 128;

		return dataLength;
	}

	/**
	 * 计算SM2签名所需的ZA值
	 *
	 * @param buffer        用户标识数据
	 * @param resultPointer 保存ZA计算结果的结构体
	 * @return 错误代码
	 */
	private long computeSm2Za(byte[] buffer, ApduResult resultPointer)
	{
		// Returned unchanged when the argument check below breaks out; later steps overwrite it
		// with the device status or 0.
		long apiIndex = 0xE0140005L;

		do
		{
			if (buffer == null || buffer.length <= 0 || resultPointer == null)
				break;

			// curveA, curveB, curveGx and curveGy are fixed 32-byte values placed after the user
			// ID in that order.
			final byte[] curveA = new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe, (byte) 0xff,
					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfc };
			final byte[] curveB = new byte[] { (byte) 0x28, (byte) 0xE9, (byte) 0xFA, (byte) 0x9E, (byte) 0x9D,
					(byte) 0x9F, (byte) 0x5E, (byte) 0x34, (byte) 0x4D, (byte) 0x5A, (byte) 0x9E, (byte) 0x4B,
					(byte) 0xCF, (byte) 0x65, (byte) 0x09, (byte) 0xA7, (byte) 0xF3, (byte) 0x97, (byte) 0x89,
					(byte) 0xF5, (byte) 0x15, (byte) 0xAB, (byte) 0x8F, (byte) 0x92, (byte) 0xDD, (byte) 0xBC,
					(byte) 0xBD, (byte) 0x41, (byte) 0x4D, (byte) 0x94, (byte) 0x0E, (byte) 0x93 };

			final byte[] curveGx = new byte[] { (byte) 0x32, (byte) 0xC4, (byte) 0xAE, (byte) 0x2C, (byte) 0x1F,
					(byte) 0x19, (byte) 0x81, (byte) 0x19, (byte) 0x5F, (byte) 0x99, (byte) 0x04, (byte) 0x46,
					(byte) 0x6A, (byte) 0x39, (byte) 0xC9, (byte) 0x94, (byte) 0x8F, (byte) 0xE3, (byte) 0x0B,
					(byte) 0xBF, (byte) 0xF2, (byte) 0x66, (byte) 0x0B, (byte) 0xE1, (byte) 0x71, (byte) 0x5A,
					(byte) 0x45, (byte) 0x89, (byte) 0x33, (byte) 0x4C, (byte) 0x74, (byte) 0xC7 };

			final byte[] curveGy = new byte[] { (byte) 0xBC, (byte) 0x37, (byte) 0x36, (byte) 0xA2, (byte) 0xF4,
					(byte) 0xF6, (byte) 0x77, (byte) 0x9C, (byte) 0x59, (byte) 0xBD, (byte) 0xCE, (byte) 0xE3,
					(byte) 0x6B, (byte) 0x69, (byte) 0x21, (byte) 0x53, (byte) 0xD0, (byte) 0xA9, (byte) 0x87,
					(byte) 0x7C, (byte) 0xC6, (byte) 0x2A, (byte) 0x47, (byte) 0x40, (byte) 0x02, (byte) 0xDF,
					(byte) 0x32, (byte) 0xE5, (byte) 0x21, (byte) 0x39, (byte) 0xF0, (byte) 0xA0 };

			int length = buffer.length;
			// The prefix is the user ID length in bits, stored big-endian in two bytes, and the
			// total is 2 + length + 4 * 32 + 64. Example: a 16-byte ID gives fillLength 128, bytes
			// 0x00 0x80, and a 210-byte buffer. For IDs over 8191 bytes the byte casts keep only
			// the low 16 bits.
			int fillLength = length * 8;

			// 长度前缀、用户标识、曲线参数及64字节公钥
			int totalLength = 2 + length + curveA.length + curveB.length + curveGx.length + curveGy.length + 64;

			// 计算ZA
			byte[] zBuffer = new byte[totalLength];
			Arrays.fill(zBuffer, (byte) 0);

			zBuffer[0] = (byte) (fillLength >> 8);
			zBuffer[1] = (byte) (fillLength);

			// Layout: the two length bytes at offsets 0 and 1, the user ID from offset 2, then the
			// four curve values, leaving the final 64 bytes for the public key copied in after the
			// device read.
			System.arraycopy(buffer, 0, zBuffer, 2, length);
			int offset = 2 + length;

			System.arraycopy(curveA, 0, zBuffer, offset, curveA.length);
			offset += curveA.length;

			System.arraycopy(curveB, 0, zBuffer, offset, curveB.length);
			offset += curveB.length;

			System.arraycopy(curveGx, 0, zBuffer, offset, curveGx.length);
			offset += curveGx.length;

			System.arraycopy(curveGy, 0, zBuffer, offset, curveGy.length);
			offset += curveGy.length;

			SignBuffer publicKey = new SignBuffer();
			AbilityInfo ability = new AbilityInfo();

			// The container holding the key depends on the device's asymmetric algorithm and file
			// system, so ability info is fetched first; a failure here skips the key read and is
			// returned as is.
			apiIndex = getDeviceInfo(ability);
			if (0L == apiIndex)
			{
				byte[] container = containerGuid(ability);
				if (container == null)
				{
					// No container is known for this asymmetric algorithm, so no public key can be
					// read.
					apiIndex = 0xE0140023L;
					break;
				}

				apiIndex = nativeBridge.readPublicKey(container, KeyUsage.TEID_SIGN, publicKey, 0);
			}

			if (0L == apiIndex)
			{
				// The first 64 bytes from readPublicKey are appended after the curve values as the
				// public key, so publicKey.data must hold at least 64 bytes.
				System.arraycopy(publicKey.data, 0, zBuffer, offset, 64);

				byte[] reversedKey = new byte[64];
				Arrays.fill(reversedKey, (byte) 0);
				System.arraycopy(publicKey.data, 0, reversedKey, 0, 64);

				// 字节翻转得到正确的BIGNUM
				ApduUtils.reverse(reversedKey);

				try
				{
					// ZA is the SM3 digest of the whole assembled buffer and replaces
					// resultPointer.data; any exception from the digester becomes 0xE0140005L
					// instead of propagating.
					byte[] digest = Sm3Digester.digest(zBuffer);
					resultPointer.data = digest;

					apiIndex = 0L;
				}
				catch (Exception ex)
				{
					apiIndex = 0xE0140005L;
				}
			}
		} while (false);

		return apiIndex;
	}

	/**
	 * 根据设备能力值来判断用户容器
	 *
	 * @param ability 设备能力值
	 * @return 用户容器
	 */
	private static byte[] containerGuid(AbilityInfo ability)
	{
		// Stays null when the device reports an asymmetric algorithm other than DEFAULT, RSA or
		// SM2; every caller turns that null into 0xE0140023L.
		byte[] container = null;

		do
		{
			// DEFAULT and RSA devices use the first container ID regardless of file system.
			if (AsymAlgorithm.TEID_USER_ASYM_ALG_DEFAULT.value() == ability.asymAlgorithm
					|| AsymAlgorithm.TEID_USER_ASYM_ALG_RSA.value() == ability.asymAlgorithm)
			{
				container = "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}".getBytes();

				break;
			}

			if (AsymAlgorithm.TEID_USER_ASYM_ALG_SM2.value() == ability.asymAlgorithm)
			{
				// SM2 devices use the first container ID only on the TEID_FS_101 file system, and
				// the second on any other.
				if (FileSystemType.TEID_FS_101.getValue() == ability.fileSystemType)
					container = "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}".getBytes();
				else
					container = "{A677D82B-35F5-4094-BC41-883EC0F67D79}".getBytes();
			}
		} while (false);

		return container;
	}

	/**
	 * 重置哈希运算流程控制变量
	 */
	private void resetHashState()
	{
		// signMode returns to EXTERNAL, so the software-hasher path is the default until
		// beginHashing selects another mode.
		this.signMode = KeyLocation.EXTERNAL;
		this.pendingData = null;
		this.hashReady = false;
		this.hashUpdated = false;
	}

	/**
	 * 重置签名流程控制变量
	 */
	private void resetSignState()
	{
		// Clearing both flags forces a new beginSigning before updateSignData or
		// signWithPrivateKey will run again.
		this.signReady = false;
		this.signUpdated = false;
	}

	/**
	 * 重置验签流程状态控制
	 */
	private void resetVerifyState()
	{
		// The stored signature reference is dropped too, so a finished verification cannot be
		// completed a second time.
		this.verifyReady = false;
		this.verifyUpdated = false;
		this.signatureToVerify = null;
	}

	/**
	 * 开启与密码设备的通道
	 *
	 * @return 错误代码
	 */
	public final long openDevice()
	{
		// Opens the device through the bridge with argument 0 and returns its status unchanged.
		return this.nativeBridge.open(0);
	}

	/**
	 * 获取密码设备能力值
	 *
	 * @param ability 密码设备能力信息保存结构
	 * @return 错误代码
	 */
	public final long getDeviceInfo(AbilityInfo ability)
	{
		return this.nativeBridge.getAbility(ability);
	}

	/**
	 * 获取密码设备信息
	 *
	 * @param deviceInfo 密码设备信息保存结构
	 * @return 错误代码
	 */
	public final long readInfo(VerifyResult deviceInfo)
	{
		return this.nativeBridge.readInfo(deviceInfo);
	}

	/**
	 * 获取用户公钥
	 *
	 * @param publicKey 用户公钥
	 * @return 错误代码
	 */
	public final long getPublicKey(ApduResult publicKey)
	{
		AbilityInfo ability = new AbilityInfo();

		// Same container lookup as getSignCertificate: ability info, then containerGuid, then the
		// bridge call, with 0xE0140023L when no container matches.
		long apiIndex = getDeviceInfo(ability);
		if (0L == apiIndex)
		{
			byte[] container = containerGuid(ability);
			if (container == null)
			{
				apiIndex = 0xE0140023L;
			}
			else
			{
				apiIndex = this.nativeBridge.exportPublicKey(container, KeyUsage.TEID_SIGN, publicKey, 0);
			}
		}

		return apiIndex;
	}

	/**
	 * 获取用户签名证书数据
	 *
	 * @param certPointer 证书指针
	 * @return 错误代码
	 */
	public final long getSignCertificate(CertHolder certPointer)
	{
		AbilityInfo ability = new AbilityInfo();

		long apiIndex = getDeviceInfo(ability);
		if (0L == apiIndex)
		{
			byte[] container = containerGuid(ability);
			if (container == null)
			{
				apiIndex = 0xE0140023L;
			}
			else
			{
				// Reads the certificate stored for the signing key usage in the selected container
				// into certPointer.
				apiIndex = this.nativeBridge.readCertificate(container, KeyUsage.TEID_SIGN, certPointer);
			}
		}

		return apiIndex;
	}

	/**
	 * 开启哈希运算流程
	 *
	 * @param hashAlgorithm 哈希算法
	 * @param signMode      签名模式
	 * @return 错误代码
	 */
	public final long beginHashing(HashAlgorithm hashAlgorithm, KeyLocation signMode)
	{
		// A non-zero bridge state skips everything and leaves the previous hashing state
		// untouched; otherwise the state is reset before validation, so a failed begin leaves
		// hashReady false.
		long apiIndex = nativeBridge.checkState();

		if (0L == apiIndex)
		{
			// 设置哈希算法状态标志
			resetHashState();

			boolean paramsValid = false;

			do
			{
				// Only AUTO, SHA1, SHA256 and SM3 pass; a null argument or any other algorithm
				// yields 0xE0140005L.
				if (hashAlgorithm == null || signMode == null)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// 判断传入参数是否符合要求
				if (hashAlgorithm != HashAlgorithm.TEID_ALG_AUTO && hashAlgorithm != HashAlgorithm.TEID_ALG_SHA1
						&& hashAlgorithm != HashAlgorithm.TEID_ALG_SHA256 && hashAlgorithm != HashAlgorithm.TEID_ALG_SM3)
				{
					paramsValid = false;
					apiIndex = 0xE0140005L;
					break;
				}

				paramsValid = true;
			} while (false);

			// 判断参数是否符合要求
			if (false == paramsValid)
			{
				apiIndex = 0xE0140005L;
			}
			else
			{
				// The supported set comes from the device's hash ability bits, not from its
				// signature algorithms.
				boolean algorithmSelected = false;

				HashAlgorithmList hashList = new HashAlgorithmList();
				HashAlgorithmList signList = new HashAlgorithmList();

				do
				{
					// 根据能力获取当前设备支持的哈希算法
					apiIndex = listHashAlgorithms(signList);

					if (0L != apiIndex)
					{
						algorithmSelected = false;
						break;
					}

					boolean hasSha1 = false;
					boolean hasSha256 = false;
					boolean hasSm3 = false;

					for (HashAlgorithm hashAlg : signList.algorithms)
					{
						if (hashAlg == HashAlgorithm.TEID_ALG_SHA1)
						{
							hasSha1 = true;
							continue;
						}

						if (hashAlg == HashAlgorithm.TEID_ALG_SHA256)
						{
							hasSha256 = true;
							continue;
						}

						if (hashAlg == HashAlgorithm.TEID_ALG_SM3)
						{
							hasSm3 = true;
							continue;
						}
					}

					// Reached only if the device list held none of the three known algorithms.
					if (hasSha1 == false && hasSha256 == false && hasSm3 == false)
					{
						apiIndex = 0xE0140041L;
						algorithmSelected = false;
						break;
					}

					if (hashList.algorithms == null)
					{
						hashList.algorithms = new ArrayList<HashAlgorithm>();
					}

					// AUTO prefers SM3 whenever present; otherwise it takes SHA-1 if only SHA-1 is
					// present, SHA-256 if only SHA-256 is present, and SHA-1 when both are.
					// Example: a device reporting the SHA1 and SHA256 bits gets SHA-1.
					if (hashAlgorithm == HashAlgorithm.TEID_ALG_AUTO)
					{
						if (hasSm3)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SM3);
						}
						else if (hasSha1 && false == hasSha256)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						}
						else if (false == hasSha1 && hasSha256)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA256);
						}
						else
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						}

						algorithmSelected = true;
						apiIndex = 0L;
						break;
					}

					// An explicit request succeeds only if the device reports that algorithm;
					// otherwise the loop ends with 0xE0140041L.
					if (hashAlgorithm == HashAlgorithm.TEID_ALG_SHA1 && hasSha1)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						algorithmSelected = true;
						apiIndex = 0L;
						break;
					}

					if (hashAlgorithm == HashAlgorithm.TEID_ALG_SHA256 && hasSha256)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA256);
						algorithmSelected = true;
						apiIndex = 0L;
						break;
					}

					if (hashAlgorithm == HashAlgorithm.TEID_ALG_SM3 && hasSm3)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SM3);
						algorithmSelected = true;
						apiIndex = 0L;
						break;
					}

					apiIndex = 0xE0140041L;
					algorithmSelected = false;
				} while (false);

				if (0L == apiIndex && true == algorithmSelected)
				{
					// 设置当前使用的哈希算法
					this.hashAlgorithm = hashList.algorithms.get(0);
					this.signMode = signMode;

					// Card mode hands hashing to the device: hashInit runs now and updateHashData
					// streams data to it. Every other KeyLocation value uses the local software
					// hasher.
					if (KeyLocation.EXTERNAL_AND_CARD == this.signMode)
					{
						this.pendingData = null;

						// 开始进行客户端和设备端配合哈希运算
						apiIndex = this.nativeBridge.hashInit(this.hashAlgorithm, 0x3000);
						// On failure hashReady is still false from the reset above, so
						// updateHashData and getHashValue reject later calls.
						if (0L != apiIndex)
						{
							return apiIndex;
						}

						this.hashReady = true;
					}
					else
					{
						// For SHA-1 and SHA-256, hashReady takes the init result; SM3's init
						// result is not checked, and SM3 is always marked ready.
						if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
						{
							this.hashReady = this.sha1Hasher.init();
						}
						else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
						{
							this.hashReady = this.sha256Hasher.init();
						}
						else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
						{
							// 初始化SM3算法
							this.sm3Hasher.init();

							// 设置SM3哈希算法状态为成功
							this.hashReady = true;
						}
					}
				}
			}
		}

		return apiIndex;
	}

	/**
	 * 列出密码设备支持的哈希算法列表
	 *
	 * @param pAlgorithm 哈希算法列表保存结构
	 * @return 错误代码
	 */
	public final long listHashAlgorithms(HashAlgorithmList pAlgorithm)
	{
		long apiIndex = 0L;

		// 获取设备能力值
		AbilityInfo ability = new AbilityInfo();

		do
		{
			// A null output structure is rejected before the device is queried.
			if (pAlgorithm == null)
			{
				apiIndex = 0xE0140005L;
				break;
			}

			// 获取设备能力值
			apiIndex = getDeviceInfo(ability);
			if (0L != apiIndex)
			{
				break;
			}

			// Any previous contents are discarded, so the list reflects only this query.
			if (pAlgorithm.algorithms != null)
			{
				pAlgorithm.algorithms.clear();
			}
			else
			{
				pAlgorithm.algorithms = new ArrayList<HashAlgorithm>();
			}

			// Each bit is tested on its own, so the list order is always SHA1, SHA256, SM3 for
			// whichever are present.
			if ((ability.hashAbility & HashFlag.TEID_SHA1.value()) == HashFlag.TEID_SHA1.value())
			{
				pAlgorithm.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
			}

			if ((ability.hashAbility & HashFlag.TEID_SHA256.value()) == HashFlag.TEID_SHA256.value())
			{
				pAlgorithm.algorithms.add(HashAlgorithm.TEID_ALG_SHA256);
			}

			if ((ability.hashAbility & HashFlag.TEID_SM3.value()) == HashFlag.TEID_SM3.value())
			{
				pAlgorithm.algorithms.add(HashAlgorithm.TEID_ALG_SM3);
			}

			// A device with none of the three bits set yields 0xE0140049L and an empty list.
			if (pAlgorithm.algorithms.size() > 0)
			{
				apiIndex = 0L;
			}
			else
			{
				apiIndex = 0xE0140049L;
			}
		} while (false);

		return apiIndex;
	}

	/**
	 * 获取哈希运算结果
	 *
	 * @param resultPointer 哈希运算结果
	 * @return 错误代码
	 */
	public final long getHashValue(HashResult resultPointer)
	{
		long apiIndex = nativeBridge.checkState();
		if (0L != apiIndex)
		{
			return apiIndex;
		}

		do
		{
			// Only hashReady is required, so finishing proceeds even if no updateHashData call was
			// made. In card mode, pendingData is then null when passed to hashFinal.
			if (false == this.hashReady)
			{
				apiIndex = 0xE0140044L;
				break;
			}

			if (resultPointer == null)
			{
				apiIndex = 0xE0140005L;
				break;
			}

			// 获取哈希摘要长度
			int length = digestLength(hashAlgorithm);

			resultPointer.algorithm = this.hashAlgorithm;

			// 判断当前的签名模式
			if (KeyLocation.EXTERNAL_AND_CARD == this.signMode)
			{
				// 定义APDU指令执行结果保存结构
				ApduResult apdu = new ApduResult();

				// 创建存放结果的空间
				apdu.data = new byte[length];

				// 进行哈希运算
				apiIndex = this.nativeBridge.hashFinal(this.hashAlgorithm, this.pendingData, apdu);
				// This early return skips resetHashState, so the hashing state is kept.
				if (0L != apiIndex)
				{
					return apiIndex;
				}

				// Exactly the digest length is copied from the device result: 20 bytes for SHA-1,
				// 32 for SHA-256 or SM3.
				resultPointer.data = new byte[length];
				System.arraycopy(apdu.data, 0, resultPointer.data, 0, length);
			}
			else
			{
				// 创建存放哈希运算结果的空间
				resultPointer.data = new byte[length];

				// The SHA-1 and SHA-256 hashers return a new array that is copied into the
				// length-sized buffer, while the SM3 hasher writes straight into it.
				if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
				{
					byte[] out = this.sha1Hasher.doFinal();
					System.arraycopy(out, 0, resultPointer.data, 0, out.length);
				}
				else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
				{
					byte[] out = this.sha256Hasher.doFinal();
					System.arraycopy(out, 0, resultPointer.data, 0, out.length);
				}
				else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
				{
					this.sm3Hasher.doFinal(resultPointer.data);
				}
			}

			// 释放哈希算法标志位
			resetHashState();

			if (0L != apiIndex)
			{
				break;
			}

			// 返回正确标志
			apiIndex = 0L;
		} while (false);

		return apiIndex;
	}

	/**
	 * 初始化签名运算对象
	 *
	 * @param signAlgorithm           签名算法
	 * @param activePrivateKeyContext 签名私钥上下文
	 * @param release                 是否释放私钥上下文
	 * @return 错误代码
	 */
	public final long beginSigning(SignatureAlgorithm signAlgorithm, KeyLocation activePrivateKeyContext,
			boolean release)
	{
		// A non-zero bridge state returns at once without touching the signing flags.
		long apiIndex = nativeBridge.checkState();

		if (0L == apiIndex)
		{
			// 设置签名算法状态标志
			resetSignState();

			// 检查参数是否符合要求
			boolean paramsValid = false;

			do
			{
				// EXTERNAL_AND_CARD is rejected here, so signing always hashes with the local
				// hashers and uses the device only for the private-key step.
				if (signAlgorithm == null || activePrivateKeyContext == null
						|| KeyLocation.EXTERNAL_AND_CARD == activePrivateKeyContext)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				paramsValid = true;
			} while (false);

			if (false == paramsValid)
			{
				apiIndex = 0xE0140005L;
			}
			else
			{
				// hashList only carries the single chosen hash algorithm out of the selection
				// loop.
				HashAlgorithmList hashList = new HashAlgorithmList();
				SignatureAlgorithmList signList = new SignatureAlgorithmList();

				// 枚举当前密码设备支持的所有签名算法
				do
				{
					// listSignatureAlgorithms reports either the RSA variants or SM3_WITH_SM2,
					// depending on the device's asymmetric algorithm, so hasSm3 and the RSA flags
					// are never set together.
					apiIndex = listSignatureAlgorithms(signList);

					if (0L != apiIndex)
					{
						break;
					}

					boolean hasSha1 = false;
					boolean hasSha256 = false;
					boolean hasSm3 = false;

					for (SignatureAlgorithm signAlg : signList.algorithms)
					{
						if (signAlg == SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA)
						{
							hasSha1 = true;
						}

						if (signAlg == SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA)
						{
							hasSha256 = true;
						}

						if (signAlg == SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2)
						{
							hasSm3 = true;
						}
					}

					if (hashList.algorithms == null)
					{
						hashList.algorithms = new ArrayList<HashAlgorithm>();
					}

					// AUTO uses the same preference order as beginHashing, applied to signature
					// algorithms; an RSA device listing both hashes gets SHA-1.
					if (signAlgorithm == SignatureAlgorithm.TEID_ALG_AUTO)
					{
						if (hasSm3)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SM3);
						}
						else if (hasSha1 && false == hasSha256)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						}
						else if (false == hasSha1 && hasSha256)
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA256);
						}
						else
						{
							hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						}

						apiIndex = 0L;

						break;
					}
					else if (signAlgorithm == SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA && hasSha1)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA1);
						apiIndex = 0L;

						break;
					}
					else if (signAlgorithm == SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA && hasSha256)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SHA256);
						apiIndex = 0L;

						break;
					}
					else if (signAlgorithm == SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2 && hasSm3)
					{
						hashList.algorithms.add(HashAlgorithm.TEID_ALG_SM3);
						apiIndex = 0L;

						break;
					}
					else
					{
						// A specific algorithm the device does not list ends selection with
						// 0xE0140050L and leaves hashAlgorithm unchanged.
						apiIndex = 0xE0140050L;
					}
				} while (false);

				if (0L == apiIndex)
				{
					this.hashAlgorithm = hashList.algorithms.get(0);

					// For SM3, ZA enters the hasher before any message data, so the final digest
					// covers ZA followed by everything passed to updateSignData.
					if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
					{
						// 初始化SM3算法对象
						this.sm3Hasher.init();

						// 获取用户证书并计算ZA
						ApduResult za = new ApduResult();
						CertHolder cert = new CertHolder();

						// Each early return below leaves signReady false, so a failed certificate
						// read or ZA computation requires a new beginSigning.
						apiIndex = getSignCertificate(cert);
						if (0L != apiIndex)
						{
							return apiIndex;
						}

						// The certificate's user ID, converted to bytes, becomes the identity
						// field at the start of the ZA buffer.
						apiIndex = computeSm2Za(ApduUtils.toBytes(cert.getUserId()), za);
						if (0L != apiIndex)
						{
							return apiIndex;
						}

						// 填充ZA
						this.sm3Hasher.update(za.data);
						this.signReady = true;
					}
					else if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
					{
						// For RSA, the hasher's init result decides readiness, and no ZA is
						// involved.
						this.signReady = this.sha1Hasher.init();
					}
					else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
					{
						this.signReady = this.sha256Hasher.init();
					}
				}
			}
		}

		return apiIndex;
	}

	/**
	 * 枚举当前密码设备支持的所有签名算法
	 *
	 * @param algorithms 签名算法列表保存结构
	 * @return 错误代码
	 */
	public final long listSignatureAlgorithms(SignatureAlgorithmList algorithms)
	{
		long apiIndex = 0L;

		// 获取设备能力值
		AbilityInfo ability = new AbilityInfo();

		do
		{
			// A null output structure is rejected before the device is queried.
			if (algorithms == null)
			{
				apiIndex = 0xE0140005L;
				break;
			}

			// 获取设备能力值
			apiIndex = getDeviceInfo(ability);
			if (0L != apiIndex)
			{
				break;
			}

			if (algorithms.algorithms != null)
				algorithms.algorithms.clear();
			else
				algorithms.algorithms = new ArrayList<SignatureAlgorithm>();

			// DEFAULT is treated like RSA here, matching the container rule in containerGuid.
			if (AsymAlgorithm.TEID_USER_ASYM_ALG_DEFAULT.value() == ability.asymAlgorithm
					|| AsymAlgorithm.TEID_USER_ASYM_ALG_RSA.value() == ability.asymAlgorithm)
			{
				if ((ability.hashAbility & HashFlag.TEID_SHA1.value()) == HashFlag.TEID_SHA1.value())
				{
					algorithms.algorithms.add(SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA);
				}

				if ((ability.hashAbility & HashFlag.TEID_SHA256.value()) == HashFlag.TEID_SHA256.value())
				{
					algorithms.algorithms.add(SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA);
				}

				// An RSA device with neither SHA bit set falls through to 0xE0140050L with an
				// empty list.
				if (algorithms.algorithms.size() > 0)
				{
					apiIndex = 0L;
					break;
				}
			}
			else if (AsymAlgorithm.TEID_USER_ASYM_ALG_SM2.value() == ability.asymAlgorithm)
			{
				// SM2 yields at most one algorithm, and only when the SM3 bit is set.
				if ((ability.hashAbility & HashFlag.TEID_SM3.value()) == HashFlag.TEID_SM3.value())
				{
					algorithms.algorithms.add(SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2);
					apiIndex = 0L;
					break;
				}
			}

			apiIndex = 0xE0140050L;
		} while (false);

		return apiIndex;
	}

	/**
	 * 使用私钥进行数字签名计算
	 *
	 * @param resultPointer 数字签名计算结果
	 * @return 错误代码
	 */
	public final long signWithPrivateKey(SignatureResult resultPointer)
	{
		long apiIndex = 0xE0140005L;

		apiIndex = nativeBridge.checkState();
		if (0L != apiIndex)
		{
			return apiIndex;
		}

		do
		{
			// signUpdated, not just signReady, is required, so signing a message of zero bytes is
			// refused with 0xE0140046L.
			if (false == this.signUpdated)
			{
				apiIndex = 0xE0140046L;
				break;
			}

			if (resultPointer == null)
			{
				apiIndex = 0xE0140005L;
				break;
			}

			// hashData ends up holding exactly what the device signs: the prefix-plus-digest block
			// for RSA, or the bare 32-byte digest for SM3.
			HashResult hashData = new HashResult();
			// Stays null when hashAlgorithm matches none of the three branches, and the check
			// below then returns 0xE0140005L.
			KeyAlgorithm signAlgorithm = null;

			// 根据加密算法，获取相应的哈希数据
			if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
			{
				// 获取签名的消息摘要数据
				byte[] hashResultDataSHA1 = this.sha1Hasher.doFinal();

				ApduLogger.logBytes("signFinal - hashResultDataSHA1", hashResultDataSHA1);

				if (hashResultDataSHA1 == null)
				{
					apiIndex = 0xE0140006L;
					break;
				}

				// Example: the 15 prefix bytes followed by the 20 digest bytes give a 35-byte
				// block.
				byte[] ss = new byte[EidSigner.sha1DigestPrefix.length + hashResultDataSHA1.length];
				System.arraycopy(EidSigner.sha1DigestPrefix, 0, ss, 0, EidSigner.sha1DigestPrefix.length);
				System.arraycopy(hashResultDataSHA1, 0, ss, EidSigner.sha1DigestPrefix.length,
						hashResultDataSHA1.length);

				hashData.algorithm = HashAlgorithm.TEID_ALG_SHA1;
				hashData.data = new byte[ss.length];
				System.arraycopy(ss, 0, hashData.data, 0, ss.length);
				// Both RSA hashes map to TEID_ALG_RSA1024, and the value is only tested for null
				// below.
				signAlgorithm = KeyAlgorithm.TEID_ALG_RSA1024;
			}
			else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
			{
				// 获取签名的消息摘要数据
				byte[] hashResultDataSHA256 = this.sha256Hasher.doFinal();

				ApduLogger.logBytes("signFinal - hashResultDataSHA256", hashResultDataSHA256);

				if (hashResultDataSHA256 == null)
				{
					apiIndex = 0xE0140006L;
					break;
				}

				byte[] ss = new byte[EidSigner.sha256DigestPrefix.length + hashResultDataSHA256.length];
				System.arraycopy(EidSigner.sha256DigestPrefix, 0, ss, 0, EidSigner.sha256DigestPrefix.length);
				System.arraycopy(hashResultDataSHA256, 0, ss, EidSigner.sha256DigestPrefix.length,
						hashResultDataSHA256.length);

				hashData.algorithm = HashAlgorithm.TEID_ALG_SHA256;
				hashData.data = new byte[ss.length];
				System.arraycopy(ss, 0, hashData.data, 0, ss.length);
				signAlgorithm = KeyAlgorithm.TEID_ALG_RSA1024;
			}
			else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
			{
				// 获取哈希摘要长度
				int length = digestLength(hashAlgorithm);

				hashData.algorithm = HashAlgorithm.TEID_ALG_SM3;
				hashData.data = new byte[length];

				// The SM3 hasher already holds ZA from beginSigning, so this digest covers ZA plus
				// the message.
				this.sm3Hasher.doFinal(hashData.data);

				signAlgorithm = KeyAlgorithm.TEID_ALG_SM2;
			}

			do
			{
				if (signAlgorithm == null || hashData == null || hashData.data == null || hashData.data.length <= 0
						|| hashData.algorithm == null || resultPointer == null)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// The length checks restate the sizes built above: 35 bytes for SHA-1, 51 for
				// SHA-256 and 32 for SM3.
				if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SHA1)
				{
					if (hashData.data.length != (20 + EidSigner.sha1DigestPrefix.length))
					{
						apiIndex = 0xE0140005L;
						break;
					}
				}
				else if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SHA256)
				{
					if (hashData.data.length != (32 + EidSigner.sha256DigestPrefix.length))
					{
						apiIndex = 0xE0140005L;
						break;
					}
				}
				else if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SM3)
				{
					if (hashData.data.length != 32)
					{
						apiIndex = 0xE0140005L;
						break;
					}
				}

				AbilityInfo ability = new AbilityInfo();

				// 获取设备能力值
				apiIndex = getDeviceInfo(ability);
				if (0L != apiIndex)
				{
					break;
				}

				// The container is chosen again from fresh ability info rather than remembered
				// from beginSigning.
				byte[] container = containerGuid(ability);
				if (container == null)
				{
					apiIndex = 0xE0140023L;
					break;
				}

				// 计算当前签名结果的缓冲区大小
				if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
				{
					// The output buffer is sized from the signature algorithm: 128 bytes for
					// either RSA variant and 64 for SM3_WITH_SM2. The device then writes into that
					// buffer.
					resultPointer.algorithm = SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA;
					resultPointer.data = new byte[signatureLength(resultPointer.algorithm)];
				}
				else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
				{
					resultPointer.algorithm = SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA;
					resultPointer.data = new byte[signatureLength(resultPointer.algorithm)];
				}
				else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
				{
					resultPointer.algorithm = SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2;
					resultPointer.data = new byte[signatureLength(resultPointer.algorithm)];
				}

				ApduLogger.logBytes("privateKeySign - container", container);
				ApduLogger.logBytes("privateKeySign - hashResult", hashData.data);

				ApduLogger.logBytes("privateKeySign - signResult", resultPointer.data);

				// The prepared block is passed with the signing key usage of the container, and
				// resultPointer.data is the buffer the bridge fills with the signature.
				apiIndex = this.nativeBridge.privateKeyCalc(container, true, KeyUsage.TEID_SIGN, hashData.data,
						resultPointer.data, 0);
			} while (false);

			// 清除所有状态标志位
			resetSignState();

			// The reset above runs after success and failure alike, and the hasher is already
			// finalised. Any failed signature therefore needs a new beginSigning and the message
			// fed again.
			if (0L != apiIndex)
			{
				break;
			}

			// 返回正确标志
			apiIndex = 0L;
		} while (false);

		return apiIndex;
	}

	/**
	 * 初始化验签对象
	 *
	 * @param signature              签名对象
	 * @param activePublicKeyContext 签名公钥上下文
	 * @param release                是否释放公钥上下文
	 * @return 错误代码
	 */
	public final long beginVerifying(SignatureResult signature, KeyLocation activePublicKeyContext, boolean release)
	{
		// A non-zero bridge state returns at once without touching the verify flags.
		long apiIndex = this.nativeBridge.checkState();

		if (0L == apiIndex)
		{
			// 初始化所有验签运算对象
			resetVerifyState();

			do
			{
				// The signature must already carry an algorithm and non-empty data, and card key
				// location is rejected, as in beginSigning.
				if (signature == null || signature.algorithm == null || signature.data == null
						|| signature.data.length <= 0 || activePublicKeyContext == null
						|| activePublicKeyContext == KeyLocation.EXTERNAL_AND_CARD)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				if (signature.algorithm != SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA
						&& signature.algorithm != SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA
						&& signature.algorithm != SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// 保存待验证的签名数据
				this.signatureToVerify = signature;

				// Unlike beginSigning, the signature's own algorithm fixes the hash; the device
				// list only confirms it is supported.
				HashAlgorithmList hashList = new HashAlgorithmList();
				SignatureAlgorithm signAlg = signatureToVerify.algorithm;
				SignatureAlgorithmList algList = new SignatureAlgorithmList();

				// 枚举密码设备支持的签名算法
				do
				{
					apiIndex = listSignatureAlgorithms(algList);

					if (0L != apiIndex)
					{
						break;
					}

					boolean hasSha1 = false;
					boolean hasSha256 = false;
					boolean hasSm3 = false;

					for (SignatureAlgorithm signId : algList.algorithms)
					{
						if (signId == SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA)
						{
							hasSha1 = true;
							continue;
						}

						if (signId == SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA)
						{
							hasSha256 = true;
							continue;
						}

						if (signId == SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2)
						{
							hasSm3 = true;
							continue;
						}
					}

					HashAlgorithm hashAlg = null;

					// Each signature algorithm maps to one hash. An algorithm the device does not
					// list leaves hashAlg null and ends with 0xE0140041L, with the signature
					// reference stored but verifyReady false.
					if (signAlg == SignatureAlgorithm.TEID_ALG_SHA1_WITH_RSA && hasSha1)
					{
						hashAlg = HashAlgorithm.TEID_ALG_SHA1;
					}

					if (signAlg == SignatureAlgorithm.TEID_ALG_SHA256_WITH_RSA && hasSha256)
					{
						hashAlg = HashAlgorithm.TEID_ALG_SHA256;
					}

					if (signAlg == SignatureAlgorithm.TEID_ALG_SM3_WITH_SM2 && hasSm3)
					{
						hashAlg = HashAlgorithm.TEID_ALG_SM3;
					}

					if (hashAlg == null)
					{
						apiIndex = 0xE0140041L;
						break;
					}

					if (hashList.algorithms == null)
					{
						hashList.algorithms = new ArrayList<HashAlgorithm>();
					}

					hashList.algorithms.add(hashAlg);

					apiIndex = 0L;
				} while (false);

				if (0L == apiIndex)
				{
					// 设置当前使用的哈希算法
					this.hashAlgorithm = hashList.algorithms.get(0);

					// The SHA hashers take readiness from init. SM3 gets the same ZA prefix as
					// signing, built from the device's certificate and public key, so both digests
					// are formed the same way.
					if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
					{
						this.verifyReady = this.sha1Hasher.init();
					}
					else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
					{
						this.verifyReady = this.sha256Hasher.init();
					}
					else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
					{
						// 初始化SM3算法对象
						this.sm3Hasher.init();

						// 获取用户证书并计算ZA
						ApduResult za = new ApduResult();
						CertHolder cert = new CertHolder();

						// Returning here leaves verifyReady false, so updateVerifyData rejects
						// data until beginVerifying succeeds.
						apiIndex = getSignCertificate(cert);
						if (0L != apiIndex)
						{
							return apiIndex;
						}

						apiIndex = computeSm2Za(ApduUtils.toBytes(cert.getUserId()), za);
						if (0L != apiIndex)
						{
							return apiIndex;
						}

						// 填充ZA
						this.sm3Hasher.update(za.data);

						// 设置状态标志
						this.verifyReady = true;
					}

					// 返回状态标志
					apiIndex = 0L;
				}
			} while (false);
		}

		return apiIndex;
	}

	/**
	 * 获取当前密码设备存储的证书数据
	 *
	 * @param cert 证书数据保存结构
	 * @return 错误代码
	 */
	public final long getCertificateData(CertificateInfo cert)
	{
		// Fills cert through the bridge with argument 0; unlike getSignCertificate, no container
		// lookup is made.
		return this.nativeBridge.getCertificateData(cert, 0);
	}

	/**
	 * 绑定用户的接触式卡接口
	 *
	 * @param channel 用户APDU命令对象接口
	 * @return 错误代码
	 */
	public final long bindChannel(CardChannel channel)
	{
		return this.nativeBridge.bindChannel(channel);
	}

	/**
	 * 认证用户身份
	 *
	 * @param pinValue   用户PIN值
	 * @param digest 认证相关数据保存结构
	 * @return 错误代码
	 */
	public final long loginUser(String pinValue, Digest digest)
	{
		// Always logs in with the user role, passing the PIN and digest structure through
		// unchanged.
		return this.nativeBridge.login(CardRole.TEID_ROLE_USER, pinValue, digest, 0);
	}

	/**
	 * 提供验签数据，多次计算（多包数据）
	 *
	 * @param data 数据缓冲区
	 * @return 错误代码
	 */
	public final long updateVerifyData(byte[] data)
	{
		long apiIndex = this.nativeBridge.checkState();

		if (0L == apiIndex)
		{
			do
			{
				// Data is accepted only after a successful beginVerifying; null or empty chunks
				// are rejected without touching the hasher.
				if (false == this.verifyReady)
				{
					apiIndex = 0xE0140047L;
					break;
				}

				if (data == null || data.length <= 0)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// Chunks go straight into the selected software hasher, so the digest covers all
				// chunks in call order.
				if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
				{
					this.sha1Hasher.update(data);
					this.verifyUpdated = true;
				}
				else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
				{
					this.sha256Hasher.update(data);
					this.verifyUpdated = true;
				}
				else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
				{
					this.sm3Hasher.update(data);
					this.verifyUpdated = true;
				}

				// 返回正确标志
				apiIndex = 0L;
			} while (false);
		}

		return apiIndex;
	}

	/**
	 * 释放用户登录的接触式卡接口
	 *
	 * @return 错误代码
	 */
	public final long logout()
	{
		// Ends the user login through the bridge with argument 0.
		return this.nativeBridge.logout(0);
	}

	/**
	 * 验证用户签名结果
	 *
	 * @param result 验签结果
	 * @return 错误代码
	 */
	public final long verifySignature(VerifyResult result)
	{
		long apiIndex = this.nativeBridge.checkState();

		if (0L == apiIndex)
		{
			do
			{
				// At least one accepted updateVerifyData call must have happened since
				// beginVerifying.
				if (false == this.verifyUpdated)
				{
					apiIndex = 0xE0140048L;
					break;
				}

				// The expected block is rebuilt exactly as in signWithPrivateKey, so it can be
				// compared with what the public-key operation recovers.
				HashResult hashData = new HashResult();

				if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
				{
					byte[] hashResultDataSHA1 = this.sha1Hasher.doFinal();
					// This break leaves the outer loop and skips resetVerifyState at its end, so
					// the verify flags stay set.
					if (hashResultDataSHA1 == null)
					{
						apiIndex = 0xE0140006L;
						break;
					}

					byte[] ss = new byte[EidSigner.sha1DigestPrefix.length + hashResultDataSHA1.length];
					System.arraycopy(EidSigner.sha1DigestPrefix, 0, ss, 0, EidSigner.sha1DigestPrefix.length);
					System.arraycopy(hashResultDataSHA1, 0, ss, EidSigner.sha1DigestPrefix.length,
							hashResultDataSHA1.length);

					hashData.algorithm = HashAlgorithm.TEID_ALG_SHA1;
					hashData.data = new byte[ss.length];
					System.arraycopy(ss, 0, hashData.data, 0, ss.length);
				}
				else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
				{
					byte[] hashResultDataSHA256 = this.sha256Hasher.doFinal();
					if (hashResultDataSHA256 == null)
					{
						apiIndex = 0xE0140006L;
						break;
					}

					byte[] ss = new byte[EidSigner.sha256DigestPrefix.length + hashResultDataSHA256.length];
					System.arraycopy(EidSigner.sha256DigestPrefix, 0, ss, 0, EidSigner.sha256DigestPrefix.length);
					System.arraycopy(hashResultDataSHA256, 0, ss, EidSigner.sha256DigestPrefix.length,
							hashResultDataSHA256.length);

					hashData.algorithm = HashAlgorithm.TEID_ALG_SHA256;
					hashData.data = new byte[ss.length];
					System.arraycopy(ss, 0, hashData.data, 0, ss.length);
				}
				else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
				{
					// 计算当前哈希数据缓冲区大小
					int length = digestLength(hashAlgorithm);

					// 设置哈希算法
					hashData.algorithm = HashAlgorithm.TEID_ALG_SM3;
					hashData.data = new byte[length];

					// 获取最后的结果
					this.sm3Hasher.doFinal(hashData.data);
				}

				// The signature stored by beginVerifying; it is checked for null below together
				// with the result argument.
				SignatureResult signature = this.signatureToVerify;

				do
				{
					if (hashData == null || hashData.data == null || hashData.data.length <= 0
							|| hashData.algorithm == null || signature == null || signature.data == null
							|| signature.data.length <= 0 || result == null)
					{
						apiIndex = 0xE0140005L;
						break;
					}

					if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SHA1)
					{
						if (hashData.data.length != (20 + EidSigner.sha1DigestPrefix.length))
						{
							apiIndex = 0xE0140005L;
							break;
						}

						// RSA signatures must be exactly 128 bytes, matching signatureLength, and
						// SM2 signatures below must be exactly 64.
						if (signature.data.length != 128)
						{
							apiIndex = 0xE0140005L;
							break;
						}
					}
					else if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SHA256)
					{
						if (hashData.data.length != (32 + EidSigner.sha256DigestPrefix.length))
						{
							apiIndex = 0xE0140005L;
							break;
						}

						if (signature.data.length != 128)
						{
							apiIndex = 0xE0140005L;
							break;
						}
					}
					else if (this.hashAlgorithm == HashAlgorithm.TEID_ALG_SM3)
					{
						if (hashData.data.length != 32)
						{
							apiIndex = 0xE0140005L;
							break;
						}

						if (signature.data.length != 64)
						{
							apiIndex = 0xE0140005L;
							break;
						}
					}

					AbilityInfo ability = new AbilityInfo();

					// 获取设备能力值
					apiIndex = getDeviceInfo(ability);
					if (0L != apiIndex)
					{
						break;
					}

					// The container is chosen by the same rule used when signing.
					byte[] container = containerGuid(ability);
					if (container == null)
					{
						apiIndex = 0xE0140023L;
						break;
					}

					if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
					{
						// Room for the recovered block: the public-key operation writes the 15
						// prefix bytes and the 20 digest bytes it recovers here.
						byte[] recoverData = new byte[EidSigner.sha1DigestPrefix.length + 20];
						apiIndex = this.nativeBridge.publicKeyCalc(container, false, KeyUsage.TEID_SIGN, signature.data,
								recoverData, 0);

						// A status whose low 16 bits equal 0x0008 is reported as an unverified
						// signature with status 0. Any other non-zero status is returned with
						// result.verified left as it was.
						if ((0xFFFFL & apiIndex) == 0x0008)
						{
							result.verified = false;
							apiIndex = 0L;
						}
						else if (0L == apiIndex)
						{
							// Both the recovered 15-byte prefix and the 20-byte digest must match;
							// the expected digest is read from hashData at the same offset.
							byte[] recoveredPrefix = new byte[EidSigner.sha1DigestPrefix.length];
							System.arraycopy(recoverData, 0, recoveredPrefix, 0, EidSigner.sha1DigestPrefix.length);

							boolean prefixMatches = Arrays.equals(recoveredPrefix, EidSigner.sha1DigestPrefix);

							byte[] recoveredHash = new byte[20];
							System.arraycopy(recoverData, EidSigner.sha1DigestPrefix.length, recoveredHash, 0, 20);

							byte[] expectedHash = new byte[20];
							System.arraycopy(hashData.data, EidSigner.sha1DigestPrefix.length, expectedHash, 0, 20);

							boolean hashMatches = Arrays.equals(expectedHash, recoveredHash);

							result.verified = prefixMatches && hashMatches;
						}
					}
					else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
					{
						// Same recovery and comparison as for SHA-1, with the 51 bytes split into
						// 19 prefix bytes and a 32-byte digest.
						byte[] recoverData = new byte[EidSigner.sha256DigestPrefix.length + 32];

						ApduLogger.logBytes("待验签数据", signature.data);

						// 进行验签运算
						apiIndex = this.nativeBridge.publicKeyCalc(container, false, KeyUsage.TEID_SIGN, signature.data,
								recoverData, 0);

						ApduLogger.logValue("publicKeyCalc", apiIndex);

						if ((0xFFFFL & apiIndex) == 0x0008)
						{
							result.verified = false;
							apiIndex = 0L;
						}
						else if (0L == apiIndex)
						{
							ApduLogger.logBytes("验签结果", recoverData);

							byte[] recoveredPrefix = new byte[EidSigner.sha256DigestPrefix.length];
							System.arraycopy(recoverData, 0, recoveredPrefix, 0, EidSigner.sha256DigestPrefix.length);

							ApduLogger.logBytes("SHA256_OID", EidSigner.sha256DigestPrefix);
							ApduLogger.logBytes("SHA256_OID_out", recoveredPrefix);

							boolean prefixMatches = Arrays.equals(recoveredPrefix, EidSigner.sha256DigestPrefix);

							byte[] recoveredHash = new byte[32];
							System.arraycopy(recoverData, EidSigner.sha256DigestPrefix.length, recoveredHash, 0,
									recoveredHash.length);

							ApduLogger.logBytes("实际签名数据", recoveredHash);
							ApduLogger.logBytes("hash数据（含SHA256-OID）", hashData.data);

							byte[] expectedHash = new byte[32];
							System.arraycopy(hashData.data, EidSigner.sha256DigestPrefix.length, expectedHash, 0,
									expectedHash.length);

							ApduLogger.logBytes("hash数据", expectedHash);

							boolean hashMatches = Arrays.equals(expectedHash, recoveredHash);

							result.verified = prefixMatches && hashMatches;
						}
					}
					else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
					{
						ApduLogger.logBytes("hashResult", hashData.data);
						ApduLogger.logBytes("signResult", signature.data);

						// SM2 verification is one device call on a 96-byte buffer: bytes 0 to 31
						// hold the SM3 digest over ZA and the message, and bytes 32 to 95 the
						// 64-byte signature.
						byte[] ss = new byte[96];
						System.arraycopy(hashData.data, 0, ss, 0, 32);
						System.arraycopy(signature.data, 0, ss, 32, 64);

						ApduLogger.logBytes("total", ss);

						// 进行验签运算
						apiIndex = this.nativeBridge.publicKeyCalc(container, false, KeyUsage.TEID_SIGN, ss,
								signature.data, 0);

						ApduLogger.logValue("publicKeyCalc", apiIndex);

						// Low 16 bits of 0x6988 or 0x6300 mean the device rejected the signature:
						// verified becomes false and 0 is returned. Other non-zero statuses also
						// clear verified but are returned as errors.
						if ((0xFFFFL & apiIndex) == 0x6988 || (0xFFFFL & apiIndex) == 0x6300)
						{
							result.verified = false;
							apiIndex = 0L;
						}
						else if (0L != apiIndex)
						{
							result.verified = false;
						}
						else
						{
							result.verified = true;
						}
					}
				} while (false);

				// Runs after the inner loop whatever its outcome, so each begun verification can
				// be finished only once.
				resetVerifyState();
			} while (false);
		}

		return apiIndex;
	}

	/**
	 * 更新数字签名计算对象，多次计算
	 *
	 * @param data 数据缓冲区
	 * @return 错误代码
	 */
	public final long updateSignData(byte[] data)
	{
		// A non-zero bridge state returns at once and no data is hashed.
		long apiIndex = nativeBridge.checkState();

		if (0L == apiIndex)
		{
			do
			{
				// signReady is set only by a successful beginSigning; without it, data is refused
				// with 0xE0140045L.
				if (false == this.signReady)
				{
					apiIndex = 0xE0140045L;
					break;
				}

				if (data == null || data.length <= 0)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// The first accepted chunk sets signUpdated, which signWithPrivateKey requires.
				if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
				{
					this.sha1Hasher.update(data);
					this.signUpdated = true;
				}
				else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
				{
					this.sha256Hasher.update(data);
					this.signUpdated = true;
				}
				else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
				{
					this.sm3Hasher.update(data);
					this.signUpdated = true;
				}

				// 返回正确标志
				apiIndex = 0L;
			} while (false);
		}

		return apiIndex;
	}

	/**
	 * 关闭打开的设备
	 *
	 * @return 错误代码
	 */
	public final long closeSession()
	{
		// Closes the device through the bridge; no flow state is reset here.
		return this.nativeBridge.close();
	}

	/**
	 * 更新哈希运算
	 *
	 * @param data 数据
	 * @return 错误代码
	 */
	public final long updateHashData(byte[] data)
	{
		long apiIndex = this.nativeBridge.checkState();

		if (0L == apiIndex)
		{
			do
			{
				// 检查是否已进行哈希算法初始化
				if (false == this.hashReady)
				{
					// hashReady is set only by a successful beginHashing.
					apiIndex = 0xE0140043L;
					break;
				}

				if (data == null || data.length <= 0)
				{
					apiIndex = 0xE0140005L;
					break;
				}

				// Card mode holds back one chunk: each call sends the previously buffered chunk,
				// then buffers a copy of the new one. Example with chunks A, B, C: A is buffered,
				// then A is sent and B buffered, then B is sent and C buffered; getHashValue
				// passes C to hashFinal.
				if (KeyLocation.EXTERNAL_AND_CARD == this.signMode)
				{
					// 先提交上一包数据，最后一包留到取结果时处理
					if (this.pendingData != null)
					{
						apiIndex = this.nativeBridge.hashUpdate(this.hashAlgorithm, this.pendingData);
						// If sending fails, the earlier chunk stays buffered and the new data is
						// not kept, while hashReady stays true.
						if (0L != apiIndex)
						{
							break;
						}
					}

					// A copy is kept so the caller may reuse its array before the chunk is sent.
					this.pendingData = new byte[data.length];
					System.arraycopy(data, 0, this.pendingData, 0, data.length);

					this.hashUpdated = true;
				}
				else
				{
					if (HashAlgorithm.TEID_ALG_SHA1 == this.hashAlgorithm)
					{
						this.sha1Hasher.update(data);
						this.hashUpdated = true;
					}
					else if (HashAlgorithm.TEID_ALG_SHA256 == this.hashAlgorithm)
					{
						this.sha256Hasher.update(data);
						this.hashUpdated = true;
					}
					else if (HashAlgorithm.TEID_ALG_SM3 == this.hashAlgorithm)
					{
						this.sm3Hasher.update(data);
						this.hashUpdated = true;
					}
				}

				// 返回正确标志
				apiIndex = 0L;
			} while (false);
		}

		return apiIndex;
	}

	/**
	 * 获取密码设备产生的随机数
	 *
	 * @return 错误代码
	 */
	public final long generateRandom()
	{
		// Requests random data from the bridge with argument 0 and returns only the status code.
		return this.nativeBridge.generateRandom(0);
	}
}
