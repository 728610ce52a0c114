package cn.telvotec.model;

/**
 * Outcome of a PIN check: locked, or the tries left. The card session also reports them as
 * passed and remainingTries, the names its callers read.
 */
public class Digest {

	public boolean locked = false;

	public int retryCount = 0;

	public boolean passed = false;

	public int remainingTries = 0;
}
