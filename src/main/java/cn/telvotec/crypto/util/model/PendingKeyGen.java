package cn.telvotec.crypto.util.model;

/**
 * A key pair generation the card has not finished.
 */
public class PendingKeyGen {
}
