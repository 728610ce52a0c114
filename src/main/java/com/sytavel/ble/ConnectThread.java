/*
 * Thread that waits 50 ms, then has the service connect to remoteDevice's address; any exception,
 * including interruption, is only printed.
 */
package com.sytavel.ble;

final class ConnectThread extends Thread {
	final SytavelService service;

	ConnectThread(SytavelService service) {
		this.service = service;
	}

	public final void run() {
		try {
			sleep(50L);
			this.service.connect(service.remoteDevice.getAddress());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
