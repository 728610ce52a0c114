package cn.telvotec.profile.model;

/**
 * Parameters of a symmetric cipher run on the card.
 */
public class CipherParams {
}
