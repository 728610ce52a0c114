package cn.telvotec.model;

/**
 * The card's ability file. The card commands fill the fields from the file; asymAlgorithm,
 * hashAbility, fileSystemType and idCarrier repeat what the signer reads under its own names.
 */
public class AbilityInfo {

	public int symmetricAlgorithms;
	public int asymmetricAlgorithms;
	public int hashAlgorithms;
	public byte[] carrierOrgCode;
	public byte[] carrierCustomId;
	public int libraryVersion;
	public int cosVendorCode;
	public int chipModel;
	public int javaVersion;
	public int offlineVerifyFlag;
	public int fileSystemVersion;
	public int keyPairAlgorithm;
	public int carrierStatus;

	public int asymAlgorithm;
	public int hashAbility;
	public int fileSystemType;
	public byte[] idCarrier;

	public int version;
	public int vendor;
	public int cardType;
	public byte[] serialNumber = new byte[0];
	public byte[] appId = new byte[0];
	public int maxKeys;
	public int pinMinLength;
	public int pinMaxLength;
	public int pinRetry;
	public int algorithms;
	public int features;
	public int reserved;

	public void clear() {
		version = vendor = cardType = 0;
		serialNumber = new byte[serialNumber.length];
		appId = new byte[appId.length];
		maxKeys = pinMinLength = pinMaxLength = pinRetry = 0;
		algorithms = fileSystemType = features = reserved = 0;
	}
}
