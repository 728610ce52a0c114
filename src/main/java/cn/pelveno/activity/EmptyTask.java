package cn.pelveno.activity;

import cn.telvotec.transport.CardChannel;

final class EmptyTask extends Thread {
    EmptyTask(NfcVerifyEidActivity activity, CardChannel channel) {}

    EmptyTask(NfcVerifyEidActivity activity, CardChannel channel, byte unused) {
        this(activity, channel);
    }

    @Override
    public final void run() {
        super.run();
    }

}
