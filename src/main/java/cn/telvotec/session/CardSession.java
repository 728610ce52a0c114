/*
 * Adapts the signer to the EidDevice calls, plus PIN, signing, certificate and card-check calls.
 * Each method forwards to a single signer call and returns that call's code unchanged, except
 * checkEidCard, which can substitute its own code. Some methods also copy a result field under a
 * second name. The channel is bound in the constructor, but a bind failure only surfaces at
 * openDevice. Hashing and signing each run as an init call, then update calls, then a final call.
 */
package cn.telvotec.session;

import cn.telvotec.crypto.EidSigner;
import cn.telvotec.device.EidDevice;
import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.CertHolder;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.HashResult;
import cn.telvotec.model.KeyLocation;
import cn.telvotec.model.SignatureAlgorithm;
import cn.telvotec.model.SignatureResult;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.transport.CardChannel;

/**
 * A session with an eID card over a channel (NFC or a Bluetooth reader), on top of the signer.
 * Every call returns 0 or an error code. open, verifyPassword and close are the same calls as
 * openDevice, verifyPin and closeDevice.
 */
public class CardSession implements EidDevice {

	// The card answered but is not an eID card.
	private static final long NOT_EID_CARD = 0xE0110023L;

	private final EidSigner signer = new EidSigner();

	/**
	 * Holds the code from binding the channel. It is kept so that openDevice can report a bind
	 * failure, because a constructor cannot return a code.
	 */
	private final long bindResult;

	public CardSession(CardChannel channel) {
		this.bindResult = signer.bindChannel(channel);
	}

	@Override
	public long openDevice() {
		// A nonzero bind code is returned as is, and the signer is then never opened. When the
		// bind code is 0, the signer's open code comes back.
		return (0L != bindResult) ? bindResult : signer.openDevice();
	}

	public long open() {
		return openDevice();
	}

	public long checkEidCard(VerifyResult result) {
		long ret = signer.readInfo(result);
		// readInfo can succeed and still leave verified false, meaning the card answered but
		// failed the eID check. That case becomes NOT_EID_CARD, while a failing readInfo code
		// passes through unchanged.
		return (0L == ret && !result.verified) ? NOT_EID_CARD : ret;
	}

	@Override
	public long getAbilityInfo(AbilityInfo ability) {
		return signer.getDeviceInfo(ability);
	}

	@Override
	public long hashInit(HashAlgorithm algorithm, KeyLocation location) {
		return signer.beginHashing(algorithm, location);
	}

	@Override
	public long hashUpdate(byte[] data) {
		return signer.updateHashData(data);
	}

	@Override
	public long hashFinal(HashResult result) {
		long ret = signer.getHashValue(result);
		// digest is set to data after the call whatever the code, so on failure it holds whatever
		// data held.
		result.digest = result.data;
		return ret;
	}

	public long verifyPin(String pin, Digest digest) {
		long ret = signer.loginUser(pin, digest);
		// remainingTries copies retryCount as loginUser left it.
		digest.remainingTries = digest.retryCount;
		digest.passed = digest.locked;
		return ret;
	}

	public long verifyPassword(String pin, Digest digest) {
		return verifyPin(pin, digest);
	}

	public long signInit(SignatureAlgorithm algorithm, KeyLocation location) {
		return signer.beginSigning(algorithm, location, false);
	}

	public long signUpdate(byte[] data) {
		return signer.updateSignData(data);
	}

	public long signFinal(SignatureResult result) {
		long ret = signer.signWithPrivateKey(result);
		// signature is set to data whatever the code, so on failure it holds whatever data held.
		result.signature = result.data;
		return ret;
	}

	public long getCertId(CertHolder holder) {
		return signer.getSignCertificate(holder);
	}

	public long unload() {
		// Only logs out through the signer; closing the device is the separate closeDevice call.
		return signer.logout();
	}

	@Override
	public long closeDevice() {
		return signer.closeSession();
	}

	public long close() {
		return closeDevice();
	}
}
