package com.sytavel.ble;

/**
 * Each run spends one restart retry before resending.
 */
final class CountdownResendThread extends Thread {
	final SytavelService service;

	CountdownResendThread(SytavelService paramSytavelService) {
		service = paramSytavelService;
	}

	public final void run() {
		SytavelService.restartRetry -= 1;
		service.sendPackets(SytavelService.sendHead[0]);
	}
}
