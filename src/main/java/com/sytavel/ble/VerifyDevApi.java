/*
 * Builds command packets with a five-byte header followed by the payload. The header holds 0x90, a
 * command byte, two option bytes and the payload length. Each packet goes to a
 * DelayedTransmitThread along with a per-command delayMillis value. Every method returns true as
 * soon as that thread starts, so true does not mean the device accepted the command.
 */
package com.sytavel.ble;

public class VerifyDevApi
{
	SytavelService service = null;
	
	public VerifyDevApi(SytavelService ctl)
	{
		service = ctl;
	}
	
	private void sendPacketAsync(byte[] packet, int delayMillis)
    {
        DelayedTransmitThread thread = new DelayedTransmitThread(this, packet, delayMillis);
        thread.start();
    }

	/**
	 * 连接密码修改函数
	 */
	public boolean ChangeConnPWD(byte[] PWD)
	{
		int len = PWD.length;
        byte[] pcketbuf = new byte[5 + len];
        pcketbuf[0] = (byte)0x90;
        pcketbuf[1] = (byte)0xEA;
        pcketbuf[2] = (byte)0x01;
        pcketbuf[3] = (byte)0x00;
        pcketbuf[4] = (byte)len;
        System.arraycopy(PWD, 0, pcketbuf, 5, len);

        sendPacketAsync(pcketbuf, 2);
		return true;
	}

	/**
	 * 改变设备名称
	 */
	public boolean ChangeDName(byte[] devName)
	{
		int len = devName.length;
        byte[] pcketbuf = new byte[5 + len];
        pcketbuf[0] = (byte)0x90;
        pcketbuf[1] = (byte)0xEA;
        pcketbuf[2] = (byte)0x02;
        pcketbuf[3] = (byte)0x00;
        pcketbuf[4] = (byte)len;
        System.arraycopy(devName, 0, pcketbuf, 5, len);

        sendPacketAsync(pcketbuf, 2);
		return true;
	}

	/**
	 * 改变模组使能
	 */
	public boolean ChangeSwitch()
	{
        byte[] pcketbuf = new byte[5];
        pcketbuf[0] = (byte)0x90;
        pcketbuf[1] = (byte)0xEC;
        pcketbuf[2] = (byte)0x00;
        pcketbuf[3] = (byte)0x00;
        pcketbuf[4] = (byte)0x00;

        sendPacketAsync(pcketbuf, 3);
		return true;
	}

	/**
	 * 用户认证函数
	 * 
	 * @param ConnPWD
	 *            连接密码，1到8字节长度
	 * @param EncPWD
	 *            交易密码，限定16字节长度
	 */
	public boolean VerifyDevice(byte[] ConnPWD, byte[] EncPWD, boolean useDefaultPwd)
	{
		// Returns false without sending anything when either length is out of range.
		if (ConnPWD.length > 8 || ConnPWD.length == 0) //连接密码长度为1到8
		{
			return false;
		}
		
		int tempLen = EncPWD.length;
		
		if (tempLen != 16)
		{
			return false;
		}
		
		int connPwdLen = ConnPWD.length;
		// Example: a 6-byte connection password gives a 27-byte packet with byte 4 set to 22 and
		// the 16-byte password starting at offset 11.
		byte[] connBuff = new byte[connPwdLen + 5 + tempLen];
		
	    connBuff[0] = (byte)0x90;
	    connBuff[1] = (byte)0xE8;
	    connBuff[2] = (byte)connPwdLen;
	    connBuff[3] = (byte)(useDefaultPwd ? 0x02 : 0x01);
	    connBuff[4] = (byte)(connPwdLen + tempLen);
	    System.arraycopy(ConnPWD, 0, connBuff, 5, connPwdLen);
	    System.arraycopy(EncPWD, 0, connBuff, connPwdLen + 5, tempLen);

	    sendPacketAsync(connBuff, 0);
		return true;
	}
}
