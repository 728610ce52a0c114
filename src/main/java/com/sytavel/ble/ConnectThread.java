package com.sytavel.ble;

final class ConnectThread extends Thread {
	final SytavelService service;

	ConnectThread(SytavelService paramSytavelService) {
		service = paramSytavelService;
	}

	public final void run() {
		try {
			// Waits 50 ms before connecting. An interruption or a failure is only printed, never
			// retried.
			sleep(50L);
			this.service.connect(service.remoteDevice.getAddress());
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
