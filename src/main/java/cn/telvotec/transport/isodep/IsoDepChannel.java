package cn.telvotec.transport.isodep;

import android.nfc.tech.IsoDep;

import cn.telvotec.common.ApduResult;
import cn.telvotec.crypto.util.ApduLogger;
import cn.telvotec.transport.CardChannel;

import java.io.IOException;
import java.util.Arrays;

public class IsoDepChannel extends CardChannel {

	private static final String logTag = IsoDepChannel.class.getName();
	
	private IsoDep tag;
	
	public IsoDepChannel(IsoDep tag) {
		super(tag);
		this.tag = tag;
	}

	/**
	 * Returns 0 only when a tag is present and connected. Otherwise it returns one of two distinct
	 * codes.
	 */
	@Override
	public long getStatus()
	{
		long iret=0;
		boolean connected = (this.tag != null);
		if (!connected)
		{
			// no card present
			iret =  3759472641L;
		} else if(!this.tag.isConnected()){
			// card handle not connected
			iret = 3759472642L;	
		}
		return iret;
	}
	
	/**
	 * Synchronized so that concurrent callers cannot interleave commands on the one tag.
	 */
	@Override
	public synchronized long transceive(final byte[] command, ApduResult data, ApduResult sw) 
	{
		long iret=0;
				
		// A command longer than the tag's maximum transceive length is refused before anything is
		// sent.
		if ( this.tag.getMaxTransceiveLength()<command.length)  
		{
			// command longer than the tag accepts
			return 3759472644L;
		}
		
		
		if (command!=null)
		{
			ApduLogger.log("cmd", command);
		}
		
		
		try {
			byte[] result_apdu = tag.transceive(command);
			// Every response must end in a two-byte status word, so anything shorter is rejected.
			if (2>result_apdu.length) 
			{
				// response too short to carry a status word
				return 3759472645L;
			}
			
			if (2<= result_apdu.length) 
			{
				sw.data= new byte[] { result_apdu[result_apdu.length - 2], result_apdu[result_apdu.length - 1] };
			}
			
			// data is set only when bytes precede the status word. For example, a 5-byte response
			// gives 3 data bytes and a 2-byte sw. A bare 2-byte response leaves data.data
			// untouched.
			if (2 < result_apdu.length) 
			{
				data.data= Arrays.copyOf(result_apdu, result_apdu.length - 2);
			}
			
			
			if (sw.data != null) {
				ApduLogger.log("sw", sw.data);
			}
			
			if (data.data != null) {
				ApduLogger.log("data", data.data);
			}

		} catch (IOException e) {
			// I/O failures are reported through the return code rather than rethrown.
			ApduLogger.log("transmit catch Exception : " + e.getMessage());
			iret= 3759472643L; 
		}
		return iret;
		
	}

	@Override
	public long connect() {
		long iret = 0;
		try {
			this.tag.connect();
		} catch (IOException e) {
			iret= 3759472643L; 
		}
		return iret;
	}

	@Override
	public byte[] getAtr() {

		return null;
	}

	@Override
	public long disconnect() {
		long iret = 0;
		try {
			this.tag.close();
		} catch (IOException e) {
			iret= 3759472643L; 
		}
		return iret;
	}
}
