/*
 * Handles GATT events for SytavelService and drives its packet protocol. Each notification is
 * broadcast raw. Then, when the service is busy or head field 3 is 20, a data head (bit 15 clear)
 * files the payload into receiveBuffer at 18 bytes per sequence number, and a control head stops
 * or restarts sending, disconnects, or checks an acknowledgement. Connection changes set
 * connectionState and start service discovery.
 */
package com.sytavel.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.Arrays;

final class GattCallback extends BluetoothGattCallback {
	final SytavelService service;

	GattCallback(SytavelService service) {
		this.service = service;
	}

	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		try {
			byte[] arrData = characteristic.getValue();
			// Notifications shorter than the two-byte head are ignored.
			if (arrData == null || arrData.length < 2) {
				return;
			}
			byte[] arrHead = new byte[2];
			System.arraycopy(arrData, 0, arrHead, 0, 2);
			int[] intHead = BleUtils.OperReceiveHead(arrHead);
			System.out.println("arrData:" + BleUtils.bytesToHexString2(arrData));

			service.broadcastStatus(SytavelService.SUN_AVAILABLE_MSG, 1, arrData);

			if (service.busy || intHead[3] == 20) {
				SytavelService.lastReceiveTime = System.currentTimeMillis();
				// Head bytes 0x10 0x83 decode to {0,2,1,0,3}: packet 1 of 2, with 3 payload bytes
				// copied to receiveBuffer[18..20].
				if (intHead[0] == 0) {
					// data packet: head carries packet count and sequence number
					int count = intHead[1];
					int seq = intHead[2];
					// each packet holds up to 18 bytes of payload
					int len = intHead[4];
					// Drops packets whose sequence, length or buffer offset is out of range before
					// any shared state changes.
					if (seq >= count || len > 18 || len > arrData.length - 2
							|| seq * 18 + len > SytavelService.receiveBuffer.length) {
						return;
					}
					SytavelService.commandOk = false;
					SytavelService.packetCount = count;
					// Only the first data packet while unverified sizes packetFlags to the count
					// and starts the delayed task with count - 1, at least 1.
					if (!service.verified) {
						SytavelService.mOK = 0;
						SytavelService.packetFlags = new byte[SytavelService.packetCount];
						SytavelService.setVerified(service);
						service.cancelTimeout();
						int delay = SytavelService.packetCount > 1 ? SytavelService.packetCount - 1 : 1;
						SytavelService.startDelayedTask(service, delay);
					}
					// Once verified, packetFlags keeps its earlier size while packetCount follows
					// each head, so seq is checked against it again.
					if (SytavelService.packetFlags == null || seq >= SytavelService.packetFlags.length) {
						return;
					}
					System.arraycopy(arrData, 2, SytavelService.receiveBuffer, seq * 18, len);
					// Only a first arrival adds to receiveLength, and it adds arrData.length - 2
					// rather than len.
					if (SytavelService.packetFlags[seq] == 0) {
						SytavelService.receiveLength += arrData.length - 2;
						SytavelService.checkRetry = 3;
					}
					SytavelService.packetFlags[seq] = 1;
					// The highest sequence number triggers checkReceivedFrames, whether or not the
					// earlier packets have arrived.
					if (seq == SytavelService.packetCount - 1) {
						SytavelService.checkReceivedFrames(service, SytavelService.packetCount);
					}
				} else if (intHead[3] == 16) {
					SytavelService.stopSending(service);
					// A zero first payload byte sets commandOk; otherwise up to two payload bytes
					// are broadcast with status 131.
					if (arrData[2] == 0) {
						SytavelService.commandOk = true;
					} else {
						byte[] text = new byte[2];
						if (intHead[4] > text.length || intHead[4] > arrData.length - 2) {
							return;
						}
						System.arraycopy(arrData, 2, text, 0, intHead[4]);
						SytavelService.commandOk = false;
						SytavelService.receiveLength = intHead[4];
						service.broadcastStatus(SytavelService.SUN_DATA_RECMSG, 131, text);
					}
				} else if (intHead[3] == 20) {
					service.disconnect();
					service.broadcastStatus(SytavelService.SUN_DATA_VERIFYMSG, 101, null);
				} else if (intHead[3] == 4) {
					SytavelService.restartSending(service);
				} else if (service.sending) {
					// acknowledgement: compare the echoed head with the one that was sent
					if (intHead[4] > arrHead.length || intHead[4] > arrData.length - 2) {
						return;
					}
					// The echoed bytes overwrite arrHead and are then compared with sendHead; with
					// a shorter echo, the received head bytes stay in the unfilled positions.
					System.arraycopy(arrData, 2, arrHead, 0, intHead[4]);
					if (Arrays.equals(arrHead, SytavelService.sendHead)) {
						// A sendParams[3] of 12 ends the transfer at once; any other value steps
						// through the sendParams[1] packets.
						switch (SytavelService.sendParams[3]) {
							case 12 -> {
								SytavelService.stopSending(service);
								SytavelService.startDelayedTask(service, SytavelService.sendParams[4]);
							}
							default -> {
								service.longFrame = false;
								// With sendParams[1] = 3, packets are 0, 1 and 2, and the transfer
								// finishes at sendIndex 2.
								if (SytavelService.sendParams[0] == 1 || SytavelService.sendIndex == SytavelService.sendParams[1] - 1) {
									SytavelService.stopSending(service);
									service.cancelTimeout();
									SytavelService.startDelayedTask(service, 99);
									service.broadcastStatus(SytavelService.SUN_DATA_SENDMSG, 112, SytavelService.sendData);
								} else {
									// sendIndex advances before ResendThread sends, so the next
									// packet goes out with sendRetries back at 3.
									SytavelService.sendIndex++;
									new ResendThread(this).start();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a short packet reaching arrData[2], is logged and the
			// notification dropped.
			Log.e(SytavelService.TAG, e.getMessage());
		}
	}

	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		Log.e(SytavelService.TAG, "onCharacteristicWrite:" + status);
	}

	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			service.connectionState = BluetoothProfile.STATE_CONNECTED;
			service.broadcastAction(SytavelService.SUN_CONNECT_MSG);
			Log.i(SytavelService.TAG, "Connected to GATT server.");
			Log.i(SytavelService.TAG, "Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());
			// reconnecting was set by an earlier disconnect with an error status; the next
			// connection reports status 97 and clears it.
			if (service.reconnecting) {
				service.broadcastStatus(SytavelService.SUN_DATA_VERIFYMSG, 97, null);
				service.reconnecting = false;
			}
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Only a disconnect with GATT_SUCCESS is reported as a disconnect; other statuses
			// start the worker thread instead.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				Log.i(SytavelService.TAG, "Disconnected from GATT server.");
				service.broadcastAction(SytavelService.SUN_DISCONNECT_MSG);
			} else {
				SytavelService.startWorkerThread(service);
				service.reconnecting = true;
			}
			service.close();
		}
	}

	public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastAction(SytavelService.SUN_DISCOVERED_MSG);
		}
	}
}
