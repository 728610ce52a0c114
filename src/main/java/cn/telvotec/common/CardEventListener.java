package cn.telvotec.common;

/**
 * What the SELECT reply of the eID application (its FCI) tells about the card.
 */
public class CardEventListener {

	public StatusWord statusWord = null;

	public ResultCode resultCode = null;

	public String tag91Value = "";

	public String tag94Value = "";

	public String tag95Value = "";

	public HexValue tag96Value = null;

	// Length of the challenge read after a PIN check: not fixed by the card unless set.
	public HexValue lengthMode = new HexValue("00");

	public HexValue lengthType = new HexValue("00");

	public void reset() {
		statusWord = null;
		resultCode = null;
		tag91Value = "";
		tag94Value = "";
		tag95Value = "";
		tag96Value = null;
		lengthMode = new HexValue("00");
		lengthType = new HexValue("00");
	}
}
