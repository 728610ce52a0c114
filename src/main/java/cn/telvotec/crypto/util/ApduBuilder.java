package cn.telvotec.crypto.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Assembles a command APDU: CLA INS P1 P2, then Lc and data, then Le, each part as the caller
 * gives it (short or extended form).
 */
public class ApduBuilder {

	public enum ChannelType {
		EID_SMART_CARD
	}

	private final ByteArrayOutputStream apdu;

	public ApduBuilder(int len) {
		apdu = new ByteArrayOutputStream(len);
	}

	// Commands go over the basic channel of the one session the card holds.
	public ApduBuilder(long sessionId) {
		this(sessionId, ChannelType.EID_SMART_CARD);
	}

	public ApduBuilder(long sessionId, ChannelType channelType) {
		apdu = new ByteArrayOutputStream();
	}

	public void write(byte[] data) {
		apdu.write(data, 0, data.length);
	}

	private void header(byte cla, byte ins, byte p1, byte p2) {
		apdu.reset();
		apdu.write(cla);
		apdu.write(ins);
		apdu.write(p1);
		apdu.write(p2);
	}

	private void writeList(ArrayList<Byte> list) {
		if (list != null) {
			for (Byte b : list) {
				apdu.write(b);
			}
		}
	}

	public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data) {
		header(cla, ins, p1, p2);
		write(lc);
		writeList(data);
	}

	public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data, byte le) {
		setCommand(cla, ins, p1, p2, lc, data);
		apdu.write(le);
	}

	public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] le) {
		header(cla, ins, p1, p2);
		write(le);
	}

	public void setCommand(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
		header(cla, ins, p1, p2);
		writeList(lc);
		writeList(data);
	}

	public byte[] build() {
		return apdu.toByteArray();
	}
}
