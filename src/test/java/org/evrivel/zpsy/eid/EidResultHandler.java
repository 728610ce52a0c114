package org.evrivel.zpsy.eid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/** A caller's handler of an eID service, named in the HANDLER extra: keeps the last result it was sent. */
public class EidResultHandler extends Handler {
    static int what = -1;
    static Map<String, Object> result;

    public EidResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        what = msg.what;
        result = (Map<String, Object>) msg.obj;
    }
}
