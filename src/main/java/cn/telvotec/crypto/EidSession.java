/*
 * Wraps an AbstractCardCommands device and its CardChannel in a session that opens a card, checks
 * it once, loads its capability and key directory data, and then runs hashing, file reads and
 * public or private key operations on key containers named by identifiers of 1 to 40 bytes. Every
 * public method returns a long status, 0 on success, and writes into output objects the caller
 * supplies. The usual order is initDevice, which connects and parses the ATR into appInfo, then
 * getStatus, which loads ability, picks a FileSystem profile and reads the key count, caching its
 * outcome in checked and verified until closeDevice clears them. Key operations call loadKeyTable
 * to read the header, slot bitmap and 60-byte records, use findKeyIndex to locate the container,
 * and take exchange or sign file IDs from the matching record. addPadding and removePadding build
 * and strip blocks in the PKCS #1 v1.5 type 1 and type 2 layout around those operations.
 */
package cn.telvotec.crypto;

import cn.telvotec.profile.command.AbstractCardCommands;
import cn.telvotec.crypto.types.ByteOrderType;
import cn.telvotec.crypto.types.FileSystemType;
import cn.telvotec.crypto.types.KeyAlgorithm;
import cn.telvotec.crypto.types.KeyGenAlgorithm;
import cn.telvotec.crypto.types.KeyUsage;
import cn.telvotec.crypto.types.PaddingType;
import cn.telvotec.crypto.types.SignBuffer;
import cn.telvotec.crypto.util.ApduBuilder;
import cn.telvotec.crypto.util.ApduUtils;
import cn.telvotec.crypto.util.model.PendingKeyGen;
import cn.telvotec.common.ApduResult;
import cn.telvotec.common.CardEventListener;
import cn.telvotec.data.DataLength;
import cn.telvotec.data.KeyPairInfo;
import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.profile.model.CardRole;
import cn.telvotec.transport.CardChannel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 安全设备会话
 */
public class EidSession {

    /**
     * Reader obtained from the commands object in the constructor. checkDevice tests only this
     * field, so while it is null every method that begins with checkDevice returns that error
     * without touching the card.
     */
    protected CardChannel channel = null;

    /**
     * Command layer that carries out every card operation except the raw transceive in hashData
     * and the connect and disconnect calls; checkSession fails while it is null.
     */
    private AbstractCardCommands device = null;

    /**
     * Capability data cached by loadAbilityInfo during getStatus. It stays set until closeDevice
     * disconnects successfully, and selectFileSystem and copyAbilityInfo both read it.
     */
    private AbilityInfo ability = null;

    /**
     * Application info built from the ATR in initDevice or read from the device in getStatus.
     * readFileLength reads its lengthMode and lengthType, and getStatus registers it with
     * device.setListener.
     */
    private CardEventListener appInfo = null;

    /**
     * Card layout profile chosen by selectFileSystem; it supplies the IDs of the key count,
     * header, bitmap and record files and caches keyCount between calls.
     */
    private FileSystem fileSystem = null;

    /**
     * Outcome of the last full getStatus check, replayed to callers while checked is true.
     */
    private boolean verified = false;

    /**
     * Set once getStatus reaches a conclusion, whether success or a classified failure;
     * closeDevice resets it so that the next getStatus probes the card again.
     */
    private boolean checked = false;

    private boolean initialized = false;

    /**
     * Key generations still to be finished; closeDevice works through this list before it
     * disconnects.
     */
    private ArrayList<PendingKeyGen> pendingKeys = new ArrayList<PendingKeyGen>();

    /**
     * The reader is fetched once here. channel is not assigned anywhere else in this class, so the
     * session keeps using this reader object for its whole life.
     */
    public EidSession(AbstractCardCommands commands) {
        // 初始化安全设备抽象对象
        this.device = commands;
        this.channel = commands.getReader();
    }

    /**
     * Returns 0 when a channel exists, else a fixed code that checkSession returns too, so a
     * caller cannot tell from the code alone which of the two objects was missing.
     */
    private long checkDevice() {
        return (null == channel ? 3759210499L : 0L);
    }

    private long checkSession() {
        return (null == this.device ? 3759210499L : 0L);
    }

    /**
     * Guards loadKeyCount and loadKeyTable, which dereference fileSystem for its file IDs.
     */
    private long checkFileSystem() {
        return (null == this.fileSystem ? 3759210533L : 0L);
    }

    /**
     * Connects only when channel.getStatus() is nonzero. An already-open channel returns 0 at
     * once, without reading or parsing the ATR again.
     */
    public final long initDevice() {
        long retCode = this.checkDevice();
        if (0L != retCode) return retCode;
        // If the device not opened......
        if (0 != this.channel.getStatus()) {
            // Open the device
            retCode = this.channel.connect();
            if (0L != retCode) return retCode;
            // Init the appinfo
            byte[] gAtr = this.channel.getAtr();
            // A null ATR skips parsing and leaves appInfo unset. readFileLength then returns an
            // error until getStatus creates it.
            if (null != gAtr) {
                // An existing appInfo is kept, and parseAppInfo writes into that same object, so
                // reconnecting refreshes the instance already registered as the device listener.
                if (null == this.appInfo) this.appInfo = new CardEventListener();
                retCode = AbstractCardCommands.parseAppInfo(gAtr, appInfo);
                if (0L != retCode) return retCode;
            }
        }
        return 0L;
    }

    /**
     * Checks run in a fixed order (session, a nonempty and valid user string, then the role), and
     * only TEID_ROLE_USER passes checkRole. The caller's digest is reset before authentication so
     * that it never shows stale lock or retry data.
     */
    public final long login(CardRole role, String user, Digest digest) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.checkText(user);
        if (0L != retCode) return retCode;
        retCode = this.checkRole(role);
        if (0L != retCode) return retCode;
        if (null != digest) {
            digest.retryCount = 0;
            digest.locked = false;
        }
        retCode = this.device.enableSecureMode(false);
        if (0L != retCode) return retCode;
        // The device reports into a fresh Digest, and only one field is copied back: a lock sets
        // digest.locked, otherwise retryCount carries the remaining tries.
        Digest vfDigest = new Digest();
        retCode = this.device.authenticate(role, user, vfDigest);
        if (0L != retCode) {
            if (null != digest) {
                if (vfDigest.locked) digest.locked = true;
                else digest.retryCount = vfDigest.retryCount;
            }
            // 认证后读取一次8字节数据，结果不使用
            ArrayList<Byte> retPassword = new ArrayList<Byte>();
            this.readFileLength(DataLength.TEID_LENGTH_8, retPassword);
            return retCode;
        }
        // 认证后读取一次8字节数据，结果不使用
        ArrayList<Byte> retPassword = new ArrayList<Byte>();
        retCode = this.readFileLength(DataLength.TEID_LENGTH_8, retPassword);
        return 0L;
    }

    /**
     * Needs a channel but not a device, and fails with 3759210531L until getStatus has loaded
     * ability.
     */
    public final long copyAbilityInfo(AbilityInfo abilityInfo) {
        long retCode = this.checkDevice();
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(abilityInfo);
        if (0L != retCode) return retCode;
        // ability exists only after getStatus has loaded it and until closeDevice disconnects.
        if (null == this.ability) return 3759210531L;
        abilityInfo.clear();
        abilityInfo.version = this.ability.version;
        abilityInfo.vendor = this.ability.vendor;
        abilityInfo.cardType = this.ability.cardType;
        // The serial number and app ID bytes are copied into the caller's existing arrays, so
        // those arrays must be at least as long as the cached ones or arraycopy throws.
        System.arraycopy(ability.serialNumber, 0, abilityInfo.serialNumber, 0, ability.serialNumber.length);
        System.arraycopy(ability.appId, 0, abilityInfo.appId, 0, ability.appId.length);
        abilityInfo.maxKeys = this.ability.maxKeys;
        abilityInfo.pinMinLength = this.ability.pinMinLength;
        abilityInfo.pinMaxLength = this.ability.pinMaxLength;
        abilityInfo.pinRetry = this.ability.pinRetry;
        abilityInfo.algorithms = this.ability.algorithms;
        abilityInfo.fileSystemType = this.ability.fileSystemType;
        abilityInfo.features = this.ability.features;
        abilityInfo.reserved = this.ability.reserved;
        return 0L;
    }

    /**
     * 判断能否成功建立session
     *
     * @param result
     *          true  成功建立session
     *          false 失败
     * @return 错误码
     */
    public final long getStatus(VerifyResult result) {
        long retCode = this.checkDevice();
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(result);
        if (0L != retCode) return retCode;
        // Once checked is set, the cached verdict is returned with no device traffic, and a failed
        // verdict is just as sticky as a successful one until closeDevice.
        if (this.checked) {
            result.success = this.verified;
            return 0L;
        }
        // Both flags are cleared before probing, so any early return below leaves success false
        // and checked unset, and the next call tries again.
        result.success = false;
        this.verified = false;
        retCode = this.checkSession();
        if (0L != retCode) return retCode;
        // A failure whose low 16 bits are 1 or 34, or whose bits above the low 16 equal
        // 3759472640L, goes back to the caller unchanged. Any other failure counts as "no
        // session": success stays false, the verdict is cached, and the method returns 0. For
        // example, a code with low half 5 and other upper bits returns 0 with result.success
        // false.
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) {
            // 这几类错误直接返回，其余错误视为无法建立session
            if (1L != (0xFFFFL & retCode) && 34L != (0xFFFFL & retCode)
                    && 3759472640L != (~0xFFFFL & retCode)) {
                result.success = false;
                this.verified = false;
                this.checked = true;
                return 0L;
            }
            return retCode;
        }
        // The order matters: loadAbilityInfo sets ability, selectFileSystem reads
        // ability.fileSystemType, and loadKeyCount needs the file system chosen there.
        retCode = this.loadAbilityInfo();
        if (0L != retCode) {
            return retCode;
        }
        retCode = this.selectFileSystem();
        if (0L != retCode) {
            return retCode;
        }
        retCode = this.loadKeyCount();
        if (0L != retCode) {
            return retCode;
        }
        retCode = this.checkSession();
        if (0L != retCode) return retCode;
        // appInfo from initDevice is reused. Otherwise it is read from the device, and a failed
        // read still leaves the new object in appInfo, so the next getStatus skips readAppInfo.
        if (null == this.appInfo) {
            this.appInfo = new CardEventListener();
            retCode = this.device.readAppInfo(this.appInfo);
        }
        else {
            retCode = 0L;
        }
        if (0L != retCode) return retCode;
        this.device.setListener(this.appInfo);
        // Success is recorded only after the listener is registered, so a verified session always
        // has appInfo attached to the device.
        result.success = true;
        this.verified = true;
        this.checked = true;
        return 0L;
    }

    /**
     * Starts a device hash of textLen bytes. hashUpdate and hashFinal do not repeat the
     * disableSecureMode step done here, so they depend on the mode this call leaves behind.
     */
    public final long hashInit(HashAlgorithm algorithm, int textLen) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(algorithm);
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        return this.device.initHash(algorithm, textLen);
    }

    /**
     * Arguments are checked before the session here, the reverse of hashInit, so a null algorithm
     * is reported even when no device exists.
     */
    public final long hashUpdate(HashAlgorithm algorithm, byte[] data) {
        long retCode = this.checkNotNull(algorithm);
        if (0L != retCode) return retCode;
        retCode = checkNotNull(data);
        if (0L != retCode) return retCode;
        retCode = this.checkSession();
        if (0L != retCode) return retCode;
        return this.device.hashData(algorithm, data);
    }

    /**
     * Sends the last chunk and collects the digest into hashValue through hashDataWithOutput; data
     * must be non-null even when no bytes remain.
     */
    public final long hashFinal(HashAlgorithm algorithm, byte[] data,
                               ApduResult hashValue) {
        long retCode = this.checkNotNull(algorithm);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(data);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(hashValue);
        if (0L != retCode) return retCode;
        retCode = this.checkSession();
        if (0L != retCode) return retCode;
        return this.device.hashDataWithOutput(algorithm, data, hashValue);
    }

    /**
     * Picks the record length to read. In fixed mode the card's lengthType decides and a
     * mismatching flen is refused; otherwise flen is used as given.
     */
    public final long readFileLength(DataLength flen, ArrayList<Byte> outData) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        // appInfo在initDevice或getStatus中创建
        if (null == this.appInfo) return 3759210577L;
        retCode = this.checkNotNull(flen);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(outData);
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        // Default used when fixed mode has a lengthType code other than "00" or "01": the 8-byte
        // value is then read and flen is ignored.
        int cmd
                = DataLength.TEID_LENGTH_8
                .getValue();
        // Example: fixed mode with code "01" and flen TEID_LENGTH_8 returns 3759210578L; the same
        // flen in non-fixed mode reads with TEID_LENGTH_8's value.
        if (this.appInfo.lengthMode.isFixed()) {
            if (this.appInfo.lengthType.getCode().equals("00")) {
                if (flen != DataLength.TEID_LENGTH_8)
                    return 3759210578L;
                cmd = DataLength.TEID_LENGTH_8.getValue();
            }
            else if (this.appInfo.lengthType.getCode().equals("01")) {
                if (flen != DataLength.TEID_LENGTH_16)
                    return 3759210578L;
                cmd = DataLength.TEID_LENGTH_16.getValue();
            }
        }
        else cmd = flen.getValue();
        retCode = this.device.readRecord(cmd, outData);
        if (0L != retCode) return retCode;
        else return 0L;
    }

    /**
     * disableSecureMode runs before the argument checks, so even a call with a null container
     * reaches the card. sbf is cleared before the length and usage checks, so it is left empty on
     * those failures.
     */
    public final long readPublicKey(byte[] container, KeyUsage signType,
                           SignBuffer sbf) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(container);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(sbf);
        if (0L != retCode) return retCode;
        sbf.clear();
        retCode = this.checkLength(container.length);
        if (0L != retCode) return retCode;
        retCode = this.checkKeyUsage(signType);
        if (0L != retCode) return retCode;
        KeyTable certInfos = new KeyTable();
        retCode = this.loadKeyTable(certInfos);
        if (0L != retCode) return retCode;
        // findKeyIndex returns -1 when no record matches, and checkResult turns that into
        // 3759210515L.
        long index = this.findKeyIndex(container, certInfos);
        retCode = this.checkResult(index);
        if (0L != retCode) return retCode;
        KeyAlgorithm curFileAlg = null;
        // 得到要操作的安全密钥文件和密钥算法
        short curFileId = -1;
        // Usage picks the exchange or sign pair of public key file ID and algorithm from the
        // record.
        if (signType == KeyUsage.TEID_KEY_EXCHANGE) {
            curFileId = certInfos.records[(int) index].exchangePublicKeyFileId;
            curFileAlg = certInfos.records[(int) index].exchangeAlgorithm;
        }
        else if (signType == KeyUsage.TEID_SIGN) {
            curFileId = certInfos.records[(int) index].signPublicKeyFileId;
            curFileAlg = certInfos.records[(int) index].signAlgorithm;
        }
        // A record whose chosen file ID is 0 is refused with 3759210509L before any cipher call.
        if (curFileId == 0) return 3759210509L;
        ArrayList<Byte> retSignData = new ArrayList<Byte>();
        // sbf is the only caller-visible object handed to runCipher here, so anything the caller
        // receives comes back through it.
        retCode = this.device.runCipher(curFileAlg, curFileId, sbf,
                0, null, null, null, retSignData);
        if (0L != retCode) return retCode;
        return 0L;
    }

    /**
     * Reads the certificate in two passes. It first reads 8 bytes to decode the outer TLV length,
     * then reads that many bytes from offset 0 into uniData.
     */
    public final long readCertificate(byte[] container, KeyUsage decType,
                              ArrayList<Byte> uniData) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(container);
        if (0L != retCode) return retCode;
        retCode = this.checkLength(container.length);
        if (0L != retCode) return retCode;
        retCode = this.checkKeyUsage(decType);
        if (0L != retCode) return retCode;
        KeyTable certInfos = new KeyTable();
        retCode = this.loadKeyTable(certInfos);
        if (0L != retCode) return retCode;
        int index = this.findKeyIndex(container, certInfos);
        retCode = this.checkResult(index);
        if (0L != retCode) return retCode;
        // 得到要读取的文件
        short curFileId = -1;
        // Any usage other than the two values would leave -1 here, but checkKeyUsage has already
        // admitted only those two.
        if (decType == KeyUsage.TEID_KEY_EXCHANGE)
            curFileId = certInfos.records[index].exchangeCertFileId;
        else if (decType == KeyUsage.TEID_SIGN)
            curFileId = certInfos.records[index].signCertFileId;
        if (curFileId == 0) return 3759210509L;
        ArrayList<Byte> pinBlock = new ArrayList<Byte>();
        retCode = this.device.readFileData(curFileId, 0, 8, pinBlock);
        // 读取失败且状态为0x86时重试一次
        if (0L != retCode) {
            if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                retCode = this.device.readFileData(curFileId, 0, 8, pinBlock);
                if (0L != retCode)
                    return retCode;
            }
            else
                return retCode;
        }
        // Only the long form is decoded, where bit 0x80 of byte 1 is set. A short-form length
        // leaves cipherLen 0, and the call fails with 3759210502L.
        int cipherLen = 0;
        // 按TLV的长度格式解析数据长度
        if (0 != (pinBlock.get(1) & 0x80)) {
            // 取出长度的长度
            int nRealLength = pinBlock.get(1) & 0x7F;
            if (nRealLength < 0) nRealLength += 0x100;
            if (nRealLength > 8) return 3759210502L;
            // The total counts the tag byte, the first length byte and the extra length bytes. For
            // example, header 30 82 04 56 gives nRealLength 2 and cipherLen 2 + 2 + 0x0456 = 1114
            // bytes.
            cipherLen = 2 + nRealLength;
            // 得到长度数值
            for (int j = 0; j < nRealLength; j++) {
                // ArrayList<Byte> values are signed, so 0x82 arrives as -126 and needs 0x100 added
                // before shifting.
                int nLengthValue = pinBlock.get(2 + j);
                // 字节为负数，还原
                if (nLengthValue < 0) nLengthValue += 0x100;
                cipherLen += nLengthValue << (8 * (nRealLength - j - 1));
            }
        }

        if (cipherLen == 0) return 3759210502L;
        retCode = this.device.readFileData(curFileId, 0, cipherLen, uniData);
        // 读取失败且状态为0x86时重试一次
        if (0L != retCode) {
            if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                // The list is emptied before the retry so that bytes from the failed first attempt
                // are not left ahead of the retried data.
                uniData.clear();
                retCode = this.device.readFileData(curFileId, 0, cipherLen, uniData);
                if (0L != retCode)
                    return retCode;
            }
            else
                return retCode;
        }

        return 0L;
    }

    /**
     * Sends inData over the channel exactly as given, as a complete command, bypassing the device
     * layer. The status word is then read from the end of the response.
     */
    public final long hashData(byte[] inData, ApduResult code, ApduResult outData) {
        // 检查设备是否被打开。
        long retCode = this.checkDevice();
        if (0L != retCode) return retCode;
        if (null == inData || 0 == inData.length)
            return 3759210501L;
        ApduBuilder apduHash = new ApduBuilder(inData.length);
        apduHash.write(inData);
        retCode = this.channel.transceive(apduHash.build(), code,
                outData);
        if (0L == retCode) {
            // A response whose status word is not 0x9000 is turned into 0xE0100000 OR'd with that
            // word; for example, 0x6A80 becomes 0xE0106A80. outData still holds the response.
            int sw1Sw2 = ApduUtils.getStatusWord(outData.data);
            if (0x9000 != sw1Sw2)
                retCode = 0xE0100000L | sw1Sw2;
        }
        return retCode;
    }

    /**
     * With a null container the operation uses file ID 0 and the default algorithm RSA1024, and
     * encType is not checked at all.
     */
    public final long publicKeyCalc(byte[] container, boolean numLengthChecked,
                              KeyUsage encType, ArrayList<Byte> pData,
                              ArrayList<Byte> cData) {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        if (null == pData) return 3759210501L;
        if (null == cData) return 3759210501L;
        KeyTable certInfos = new KeyTable();
        retCode = this.loadKeyTable(certInfos);
        if (0L != retCode) return retCode;
        KeyAlgorithm curFileAlg = KeyAlgorithm.TEID_ALG_RSA1024;
        // 得到要操作的安全密钥文件名和公钥算法
        short curFileId = -1;
        if (null != container) {
            retCode = this.checkLength(container.length);
            if (0L != retCode) return retCode;
            long index = this.findKeyIndex(container, certInfos);
            retCode = this.checkResult(index);
            if (0L != retCode) return retCode;


            retCode = this.checkKeyUsage(encType);
            if (0L != retCode) return retCode;
            if (encType == KeyUsage.TEID_KEY_EXCHANGE) {
                curFileId = certInfos.records[(int) index].exchangePublicKeyFileId;
                curFileAlg = certInfos.records[(int) index].exchangeAlgorithm;
            }
            else if (encType == KeyUsage.TEID_SIGN) {
                curFileId = certInfos.records[(int) index].signPublicKeyFileId;
                curFileAlg = certInfos.records[(int) index].signAlgorithm;
            }
            // SM2 keys are accepted only for the sign usage.
            retCode = this.checkAlgUsage(curFileAlg, encType);
            if (0L != retCode) return retCode;
        }
        else {
            // 未传入证书数据时密钥文件ID为0
            curFileId = 0;
        }
        // A record that carries no algorithm is refused here, before keySizeOf would switch on
        // null.
        if (curFileAlg == null) return 3759210513L;
        // 得到公钥模长
        int curKeyMN = keySizeOf(curFileAlg);

        byte[] encryptData;
        // Type 2 padding is applied only when the caller asks, the key is RSA and the input is
        // shorter than the modulus. For example, 20 bytes under RSA1024 become 00 02, then 105
        // random nonzero bytes, then 00 and the data.
        if (numLengthChecked
                && (KeyAlgorithm.TEID_ALG_RSA1024 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA1280 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA2048 == curFileAlg)
                && pData.size() < curKeyMN) {
            ArrayList<Byte> vData = new ArrayList<Byte>();
            retCode = this.addPadding(ApduUtils.toByteArray(pData),
                    curKeyMN, PaddingType.TEID_PADDING_TYPE_2, vData);
            if (0L != retCode) return retCode;
            encryptData = ApduUtils.toByteArray(vData);
        }
        else
            encryptData = ApduUtils.toByteArray(pData);
        ArrayList<Byte> encryptedData = new ArrayList<Byte>();
        retCode = this.device.publicKeyCalc(
                curFileAlg, curFileId,
                ApduUtils.toByteList(encryptData),
                encryptedData);
        if (0L != retCode) return retCode;
        byte[] uniData;
        // When numLengthChecked is false and the input was exactly one modulus long, the output is
        // stripped as a type 1 block, and any unpadding error is reported as 3759210504L.
        if (!numLengthChecked
                && (KeyAlgorithm.TEID_ALG_RSA1024 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA1280 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA2048 == curFileAlg)
                && pData.size() == curKeyMN) {
            ArrayList<Byte> uData = new ArrayList<Byte>();
            retCode = this.removePadding(ApduUtils.toByteArray(
                    encryptedData), PaddingType.TEID_PADDING_TYPE_1, uData);
            if (0L != retCode)
                return 3759210504L;
            uniData = ApduUtils.toByteArray(uData);
        }
        else
            uniData = ApduUtils.toByteArray(encryptedData);
        // Results are appended, so cData must be empty beforehand if only this output is wanted.
        for (int i = 0; i < uniData.length; i++)
            cData.add(uniData[i]);
        return 0L;
    }

    public final long closeDevice() {
        // The cached check and appInfo are dropped before the device check, so the next getStatus
        // runs in full even if disconnect fails. fileSystem and ability are cleared only after a
        // successful disconnect.
        this.verified = false;
        this.checked = false;
        this.appInfo = null;
        long retCode = this.checkDevice();
        if (0L != retCode) return retCode;
        // 处理未完成的密钥生成，最多尝试5次
        if (this.pendingKeys.size() > 0) {
            // Pending key generations are only attempted when a fresh connect returns 0; otherwise
            // the method goes straight to disconnect.
            if (0 == this.channel.connect()) {
                for (int i = 0; i < 5; ++i) {
                    PendingKeyGen curKeyGen = this.pendingKeys.get(0);
                    KeyPairInfo outInfo = new KeyPairInfo();
                    // 3759210506L == 0L 恒为假
                    if (0L == this.checkSession()
                            && 0L == this.device.disableSecureMode(false)
                            && 3759210506L == 0L) {
                        outInfo.status = 0;
                        ArrayList<Byte> retPubKey = new ArrayList<Byte>();
                        retCode = this.device.processResponse(retPubKey, KeyGenAlgorithm.TEID_ALG_0XFF,
                                0, ByteOrderType.TEID_LITTLE_ORDER, outInfo,
                                KeyAlgorithm.TEID_ALG_RSA1024);
                        if (0L == retCode)
                            this.pendingKeys.remove(curKeyGen);
                    }
                }
            }
        }
        // The disconnect result is returned as-is. On failure fileSystem and ability remain set,
        // so copyAbilityInfo still works afterwards.
        retCode = this.channel.disconnect();
        if (0L == retCode) {
            fileSystem = null;
            ability = null;
            this.initialized = false;
            retCode = 0L;
        }
        return retCode;
    }

    /**
     * Unlike publicKeyCalc, this requires a non-null container with a valid length, so there is no
     * fallback to file ID 0.
     */
    public final long privateKeyCalc(byte[] container, boolean numLengthChecked,
                             KeyUsage decType, ArrayList<Byte> pData,
                             ArrayList<Byte> vData) {
        KeyAlgorithm curFileAlg = KeyAlgorithm.TEID_ALG_RSA1024;
        short curFileId = 0;
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        KeyTable certInfos = new KeyTable();
        retCode = this.checkNotNull(pData);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(vData);
        if (0L != retCode) return retCode;
        retCode = this.checkNotNull(container);
        if (0L != retCode) return retCode;
        retCode = this.checkLength(container.length);
        if (0L != retCode) return retCode;
        retCode = this.checkKeyUsage(decType);
        if (0L != retCode) return retCode;
        retCode = this.loadKeyTable(certInfos);
        if (0L != retCode) return retCode;
        int index = this.findKeyIndex(container, certInfos);
        retCode = this.checkResult(index);
        if (0L != retCode) return retCode;
        // 得到要操作的安全密钥文件名和私钥算法
        if (decType == KeyUsage.TEID_KEY_EXCHANGE) {
            curFileId = certInfos.records[index].exchangePrivateKeyFileId;
            curFileAlg = certInfos.records[index].exchangeAlgorithm;
        }
        else if (decType == KeyUsage.TEID_SIGN) {
            curFileId = certInfos.records[index].signPrivateKeyFileId;
            curFileAlg = certInfos.records[index].signAlgorithm;
        }
        // Guards keySizeOf against a null algorithm coming from a record.
        if (curFileAlg == null) return 3759210513L;
        retCode = this.checkAlgUsage(curFileAlg, decType);
        if (0L != retCode) return retCode;
        // 得到私钥模长
        int curKeyMN = this.keySizeOf(curFileAlg);
        byte[] encryptData;
        // Input is padded with type 1 and output unpadded as type 2, the reverse of publicKeyCalc.
        // Here the unpadding error code is passed through unchanged.
        if (numLengthChecked
                && (KeyAlgorithm.TEID_ALG_RSA1024 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA1280 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA2048 == curFileAlg)
                && pData.size() < curKeyMN) {
            ArrayList<Byte> vdData = new ArrayList<Byte>();
            retCode = this.addPadding(ApduUtils.toByteArray(pData),
                    curKeyMN, PaddingType.TEID_PADDING_TYPE_1,
                    vdData);
            if (0L != retCode) return retCode;
            encryptData = ApduUtils.toByteArray(vdData);
        }
        else
            encryptData = ApduUtils.toByteArray(pData);
        ArrayList<Byte> outBuffer = new ArrayList<Byte>();
        // The private key file ID comes from the matched record, exchange or sign, according to
        // decType.
        retCode = this.device.privateKeyCalc(curFileAlg, curFileId,
                ApduUtils.toByteList(encryptData),
                outBuffer);
        if (0L != retCode) return retCode;
        byte[] uniData;
        if (!numLengthChecked
                && (KeyAlgorithm.TEID_ALG_RSA1024 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA1280 == curFileAlg
                || KeyAlgorithm.TEID_ALG_RSA2048 == curFileAlg)
                && pData.size() == curKeyMN) {
            ArrayList<Byte> unvdData = new ArrayList<Byte>();
            retCode = this.removePadding(ApduUtils.toByteArray(
                    outBuffer), PaddingType.TEID_PADDING_TYPE_2, unvdData);
            if (0L != retCode)
                return retCode;
            uniData = ApduUtils.toByteArray(unvdData);
        }
        else
            uniData = ApduUtils.toByteArray(outBuffer);
        // Results are appended to vData, which this method never clears.
        for (int i = 0; i < uniData.length; i++)
            vData.add(uniData[i]);
        return 0L;
    }

    /**
     * Only queries device information; it touches neither cached flags nor fileSystem.
     */
    public final long refreshSession() {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.getDeviceInfo();
        if (0L != retCode) return retCode;
        return 0L;
    }

    /**
     * A null or empty string fails before isValidText is consulted, and both failures return
     * 3759210501L.
     */
    private long checkText(String plainText) {
        long retCode = (null != plainText && plainText.length() != 0)
                ? 0L : 3759210501L;
        if (retCode != 0L) return retCode;
        if (ApduUtils.isValidText(plainText)) return 0L;
        else return 3759210501L;
    }

    private long selectFileSystem() {
        long retCode;
        // ability must already be set by loadAbilityInfo. Any type other than the two listed leaves
        // fileSystem unchanged and returns an error.
        if (this.ability.fileSystemType == FileSystemType.TEID_FS_101.getValue())
            fileSystem = new CardProfileAlpha();
        else if (this.ability.fileSystemType == FileSystemType.TEID_FS_103.getValue())
            fileSystem = new CardProfileBeta();
        else
            return 3759210533L;
        // Runs on every newly built profile, before loadKeyCount reads keyCountFile from it.
        fileSystem.selectKeyFiles();
        retCode = 0L;
        return retCode;
    }

    /**
     * On failure, ability is reset to null. On success, the new data is stored only if nothing is
     * cached, so a value already held wins over a fresh read.
     */
    private long loadAbilityInfo() {
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        AbilityInfo abilityInfo = new AbilityInfo();
        retCode = this.device.loadAbilityInfo(abilityInfo);
        if (0 != retCode) {
            this.ability = null;
            return retCode;
        }
        if (null == this.ability)
            this.ability = abilityInfo;
        return 0L;
    }

    /*
     * 该函数必须在selectFileSystem之后才能调用
     */
    private long loadKeyCount() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.checkFileSystem();
        if (0L != retCode) return retCode;
        retCode = this.device.disableSecureMode(false);
        if (0L != retCode) return retCode;
        // -1 marks a count not yet read. Once read, the count is kept in the profile and the file
        // is not read again while that profile is in use.
        if (fileSystem.keyCount == -1) {
            retCode = this.device.readFileData(fileSystem.keyCountFile.fileId,
                    0, 1, data);
            // 读取失败且状态为0x86时以长度0重试一次
            if (0L != retCode) {
                if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                    retCode = this.device.readFileData(fileSystem.keyCountFile.fileId,
                            0, 0, data);
                    if (0L != retCode) return retCode;
                }
                else
                    return retCode;
            }
            // An empty result, which the zero-length retry can produce, fails with 3759210497L
            // instead of throwing at get(0).
            if (data.size() <= 0) return 3759210497L;
            byte count = data.get(0);
            fileSystem.keyCount = count;
        }
        return 0L;
    }

    private long checkNotNull(Object obj) {
        if (null == obj) return 3759210501L;
        else return 0L;
    }

    /**
     * A null role and every role other than TEID_ROLE_USER get 3759210508L.
     */
    private long checkRole(CardRole roleType) {
        long retCode = 3759210508L;
        if (null != roleType) switch (roleType) {
            case TEID_ROLE_USER:
                retCode = 0L;
                break;
            default:
                break;
        }
        return retCode;
    }

    /**
     * A null usage is refused with the same code as a missing algorithm, 3759210513L.
     */
    private long checkKeyUsage(KeyUsage keyUsage) {
        long retCode = 3759210513L;
        if (null != keyUsage) switch (keyUsage) {
            case TEID_KEY_EXCHANGE:
            case TEID_SIGN:
                retCode = 0L;
                break;
            default:
                break;
        }
        return retCode;
    }

    private long checkResult(long index) {
        return (-1 == index ? 3759210515L : 0L);
    }

    /**
     * Fills certInfos from three files in order: a 24-byte header, a 2-byte slot bitmap, then
     * keyCount records of 60 bytes each. Each read retries once with length 0 when the low byte of
     * the status is 0x86.
     */
    private long loadKeyTable(KeyTable certInfos) {
        ArrayList<Byte> data = new ArrayList<Byte>();
        ArrayList<Byte> listBinary = new ArrayList<Byte>();
        ArrayList<Byte> listPublicKeyInfoByteArray = new ArrayList<Byte>();
        long retCode = this.checkSession();
        if (0L != retCode) return retCode;
        retCode = this.checkFileSystem();
        if (0L != retCode) return retCode;
        retCode = this.device.readFileData(fileSystem.keyHeaderFile.fileId,
                0, 24, data);
        // 读取失败且状态为0x86时以长度0重试一次
        if (0L != retCode) {
            if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                retCode = this.device.readFileData(fileSystem.keyHeaderFile.fileId,
                        0, 0, data);
                if (0L != retCode)
                    return retCode;
            }
            else
                return retCode;
        }
        KeyFileHeader keyBuf = certInfos.header;
        // 头部数据必须有24字节
        data.get(0).byteValue();
        data.get(1).byteValue();
        data.get(2).byteValue();
        data.get(3).byteValue();
        data.get(4).byteValue();
        data.get(5).byteValue();
        data.get(6).byteValue();
        data.get(7).byteValue();
        data.get(8).byteValue();
        data.get(9).byteValue();
        data.get(10).byteValue();
        data.get(11).byteValue();
        data.get(12).byteValue();
        data.get(13).byteValue();
        data.get(14).byteValue();
        data.get(15).byteValue();
        data.get(16).byteValue();
        data.get(17).byteValue();
        data.get(18).byteValue();
        data.get(19).byteValue();
        data.get(20).byteValue();
        data.get(21).byteValue();
        data.get(22).byteValue();
        data.get(23).byteValue();

        retCode = this.device.readFileData(
                fileSystem.keyBitmapFile.fileId, 0,
                2,
                listBinary);
        // 读取失败且状态为0x86时以长度0重试一次
        if (0L != retCode) {
            if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                retCode = this.device.readFileData(
                        fileSystem.keyBitmapFile.fileId, 0,
                        0,
                        listBinary);
                if (0L != retCode)
                    return retCode;
            }
            else
                return retCode;
        }
        // The bitmap is little-endian: byte 0 holds slots 0 to 7 and byte 1 holds slots 8 to 15.
        // For example, bytes 05 00 give 0x0005, meaning slots 0 and 2 are in use.
        short retSw1Sw2 = (short) ((listBinary.get(0) & 0xFF)
                | ((listBinary.get(1) & 0xFF) << 8));
        certInfos.bitmap.value = retSw1Sw2;

        // keyCount set in loadKeyCount sizes this read. For example, 4 keys read 240 bytes.
        retCode = this.device.readFileData(
                fileSystem.keyRecordFile.fileId, 0,
                fileSystem.keyCount * 60,
                listPublicKeyInfoByteArray);
        // 读取失败且状态为0x86时以长度0重试一次
        if (0L != retCode) {
            if ((byte) (0xffffL & retCode) == (byte) 0x86) {
                retCode = this.device.readFileData(fileSystem.keyRecordFile.fileId,
                        0, 0,
                        listPublicKeyInfoByteArray);
                if (0L != retCode)
                    return retCode;
            }
            else
                return retCode;
        }
        int j = 0;
        // Byte i/8 of the bitmap's encoding is ANDed with the same byte of 2^i's encoding to test
        // slot i. Occupied slots parse their record from offset 60*i, and empty ones are cleared.
        for (int i = 0; i < fileSystem.keyCount; ++i) {
            byte[] byte16 = ApduUtils.toBytes(certInfos.bitmap.value);
            byte[] byteBit = ApduUtils.toBytes((int) Math.pow(2,
                    i));
            byte bitOp = (byte) (byte16[i / 8] & byteBit[i / 8]);
            if (bitOp != 0) {
                certInfos.records[i].parse(listPublicKeyInfoByteArray,
                        60 * i);
                j++;
            }
            else
                certInfos.records[i].clear();
        }
        // count is the number of occupied slots, not the highest slot index.
        certInfos.count = j;
        return 0L;
    }

    /**
     * Static rule shared by both key calculations: every algorithm except SM2 passes with any
     * usage.
     */
    private static long checkAlgUsage(KeyAlgorithm alg, KeyUsage usage) {
        if (alg == KeyAlgorithm.TEID_ALG_SM2
                && usage != KeyUsage.TEID_SIGN)
            return 3759210534L;
        else return 0L;
    }

    /**
     * Container identifiers must be 1 to 40 bytes long.
     */
    private static long checkLength(int length) {
        if (length == 0 || length > 40)
            return 3759210502L;
        else
            return 0L;
    }

    /**
     * Returns the first record among the first certInfos.count entries whose keyId matches, or -1.
     * A null or badly sized identifier also returns -1.
     */
    private int findKeyIndex(byte[] data, KeyTable certInfos) {
        int index = -1;
        byte[] desData = null;
        if (this.checkNotNull(data) == 0L
                && this.checkLength(data.length) == 0L) {
            int i = 0;
            // 为数据分组填充00
            if (data.length < 40) {
                desData = new byte[40];
                System.arraycopy(data, 0, desData, 0, data.length);
            }

            if (null == desData) {
                for (; i < certInfos.count; ++i)
                    if (data.length == 40
                            && ApduUtils.compare(
                            data, certInfos.records[i].keyId, 40)) {
                        index = i;
                        break;
                    }
                    else if (data.length == certInfos.records[i].keyId.length
                            && ApduUtils.compare(data, certInfos.records[i].keyId,
                            data.length)) {
                        index = i;
                        break;
                    }
            }
            else {
                for (; i < certInfos.count; ++i)
                    if (desData.length == 40
                            && ApduUtils.compare(
                            desData, certInfos.records[i].keyId, 40)) {
                        index = i;
                        break;
                    }
                    else if (desData.length == certInfos.records[i].keyId.length
                            && ApduUtils.compare(desData,
                            certInfos.records[i].keyId, data.length)) {
                        index = i;
                        break;
                    }
            }
        }
        return index;
    }

    /**
     * Modulus or key size in bytes, which drives the padding length decisions in publicKeyCalc and
     * privateKeyCalc.
     */
    private static int keySizeOf(KeyAlgorithm alg) {
        switch (alg) {
            case TEID_ALG_RSA1024:
                return 128;
            case TEID_ALG_RSA1280:
                return 160;
            case TEID_ALG_RSA2048:
                return 256;
            case TEID_ALG_SM2:
                return 64;
        }
        return 0;
    }

    /**
     * Expects 00, then 01 for type 1 or 02 for type 2, then padding up to the first zero byte;
     * everything after that zero is returned. A block with no zero after the header returns 53. An
     * empty array throws at block[0].
     */
    private static long removePadding(byte[] block,
                                      PaddingType szPT,
                                      ArrayList<Byte> outData) {
        if (szPT != PaddingType.TEID_PADDING_TYPE_1
                && szPT != PaddingType.TEID_PADDING_TYPE_2)
            return 3759210547L;
        if (null == block)
            return 3759210548L;
        if (block[0] != 0)
            return 3759210549L;
        if (szPT == PaddingType.TEID_PADDING_TYPE_1
                && block[1] != 1)
            return 3759210549L;
        if (szPT == PaddingType.TEID_PADDING_TYPE_2
                && block[1] != 2)
            return 3759210549L;
        // The scan starts after the two header bytes. Type 1 padding bytes are not checked to be
        // 0xFF; any run of nonzero bytes is accepted.
        int i = 2;
        while (i < block.length)
            if (block[i] != 0) i++;
            else break;
        if (i == block.length) return 53L;
        for (int j = i + 1; j < block.length; ++j)
            outData.add(block[j]);
        return 0L;
    }

    /**
     * Builds a block of orgDataLen bytes: 00, then 01 or 02, then padding, then 00, then the data.
     * Output is appended to retData.
     */
    private static long addPadding(byte[] data, int orgDataLen,
                                   PaddingType szPT, ArrayList<Byte> retData) {
        byte[] rData = new byte[orgDataLen];
        if (szPT != PaddingType.TEID_PADDING_TYPE_1
                && szPT != PaddingType.TEID_PADDING_TYPE_2)
            return 3759210547L;
        if (null == data)
            return 3759210548L;
        int dLength = data.length;
        // At least 8 padding bytes must fit after the 3 fixed bytes. For example, a 128-byte
        // modulus allows at most 117 data bytes.
        if (dLength > (orgDataLen - 11))
            return 3759210548L;
        Arrays.fill(rData, (byte) 0);
        // For example, 20 data bytes with orgDataLen 128 give 128 - 20 - 3 = 105 padding bytes.
        int pLength = orgDataLen - dLength - 3;
        // 产生填充报文
        ArrayList<Byte> formatSubBytes = new ArrayList<Byte>();
        SecureRandom random = null;
        if (szPT == PaddingType.TEID_PADDING_TYPE_2)
            random = new SecureRandom();
        for (int i = 0; i < pLength; i++) {
            byte pb = (byte) 0xFF;
            if (null != random) {
                // Type 2 padding bytes are drawn until nonzero, so the 00 separator is the first
                // zero after the header and removePadding finds where the data starts.
                do {
                    pb = (byte) random.nextInt(256);
                } while (pb == 0);
            }
            formatSubBytes.add(pb);
        }

        retData.add((byte) 0x00);
        if (szPT == PaddingType.TEID_PADDING_TYPE_1)
            retData.add((byte) 0x01);
        else
            retData.add((byte) 0x02);
        retData.addAll(formatSubBytes);
        retData.add((byte) 0x00);
        retData.addAll(ApduUtils.toByteList(data));
        return 0L;
    }
}
