package cn.telvotec.crypto;

/**
 * The 24-byte header of the card's key table.
 */
class KeyFileHeader {
}
