/*
 * A card status error that never sets a message, so getMessage returns an empty string.
 */
package cn.pelveno.card;

public final class CardStatusException extends BaseCardException {

}
