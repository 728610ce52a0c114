package cn.telvotec.tools.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * 对 {@link <a>android.nfc.NfcAdapter</a>} 的封装。
 *　
 */
public class NfcHelper {

    private static NfcHelper instance = null;
    private static NfcAdapter adapter = null;

    private NfcHelper() {}

    /**
     * Creates the NFC helper with the device's default NfcAdapter.
     * \param context Android Context.
     */
    private NfcHelper(Context context) {
    	// getDefaultAdapter yields null on devices without NFC, so adapter may stay null.
    	adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());
    }

    /**
     * Created once. Later calls return the same instance whatever context they pass.
     */
    public static NfcHelper getInstance(Context context) {
        if (instance == null) {
        	instance = new NfcHelper(context);
        }
        return instance;
    }
    
    public NfcAdapter getAdapter() {
    	return adapter;

    }
    
    /**
     * Reports false when there is no adapter.
     */
    public boolean isEnabled() {
    	if (adapter != null) {
    		return adapter.isEnabled();
    	}
    	return false;
    }
}
