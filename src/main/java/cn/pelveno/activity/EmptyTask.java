/*
 * A thread that keeps neither constructor argument and does nothing when run.
 */
package cn.pelveno.activity;

import cn.telvotec.transport.CardChannel;

final class EmptyTask extends Thread {
    EmptyTask(NfcVerifyEidActivity activity, CardChannel channel) {}

    @Override
    public final void run() {
        super.run();
    }

}
