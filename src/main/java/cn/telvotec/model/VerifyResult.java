package cn.telvotec.model;

/**
 * Outcome of a check: success as the session sets it for the card check, verified as the
 * signer sets it for a signature check (and the bridge copies for the card check).
 */
public class VerifyResult {

	public boolean success = false;

	public boolean verified = false;
}
