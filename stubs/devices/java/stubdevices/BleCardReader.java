/*
 * Stand-in for the Bluetooth LE eID card reader (a device), for runs under Robolectric's Bluetooth
 * shadows. It advertises under a name of 16 hex digits, accepts GATT connections with service
 * 0x1866 / characteristic 0x2A88 (written by the phone, notified by the reader, CCCD 0x2902), and
 * speaks the framing of com.sytavel.ble: 2-byte head + up to 18 bytes, messages closed by a
 * byte-sum and XOR checksum. It acknowledges every frame by echoing its head, checks the
 * connection password (90 E8) and relays APDUs to the card it holds.
 */
package stubdevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class BleCardReader {

    static final UUID SERVICE = UUID.fromString("00001866-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002a88-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Control types of form-1 frames: reader to phone, then phone to reader. */
    static final int ACK = 0, RESTART = 4, COMMAND = 16, RESEND_ALL = 8, RESEND_SOME = 12;
    /** The phone reassembles into 260 bytes: at most 258 bytes of reply plus the checksum. */
    static final int MAX_MESSAGE = 260;

    private final String name;
    private final String address;
    private final int rssi;
    private final byte[] connectionPassword;
    private final EidCard card;
    /** The radio: every frame the reader sends leaves from this thread, one link interval apart. */
    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final long intervalMs = 10;

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private boolean notifying;
    private boolean verified;
    private byte[][] parts;
    private int partsFlag;
    private byte[][] lastFrames;

    public BleCardReader(String name, String address, int rssi, byte[] connectionPassword, EidCard card) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.connectionPassword = connectionPassword;
        this.card = card;
    }

    /** Starts advertising (the phone's Bluetooth must be on) and accepting connections. */
    public void powerOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadows.shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::accept);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("phone Bluetooth is off");
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[] {2, 0x01, 0x06, 3, 0x03, 0x66, 0x18}, 0, 7);
        adv.write(nameBytes.length + 1);
        adv.write(0x09);
        adv.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), rssi,
                SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(scanner).addScanResult(result);
        for (ScanCallback running : Shadows.shadowOf(scanner).getScanCallbacks()) {
            running.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A phone called connectGatt: offer the service, listen on the link, report the connection. */
    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadowGatt = Shadows.shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(app));
        air.execute(() -> {
            gatt = newGatt;
            phone = app;
            reset();
            pause(5 * intervalMs);
            newGatt.connect();
        });
    }

    /** Sits between the GATT and the phone's callback and hands what the phone sends to the reader. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                air.execute(BleCardReader.this::reset);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            boolean on = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            air.execute(() -> notifying = on);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            air.execute(() -> receive(frame));
            app.onCharacteristicWrite(g, c, status);
        }
    }

    private void reset() {
        notifying = false;
        verified = false;
        parts = null;
        lastFrames = null;
    }

    /** One frame from the phone; runs on the air thread. */
    private void receive(byte[] frame) {
        if (frame.length < 2) {
            return;
        }
        int head = (frame[0] & 0xFF) << 8 | (frame[1] & 0xFF);
        int len = head & 31;
        if (len > frame.length - 2) {
            return;
        }
        send(control(ACK, new byte[] {frame[0], frame[1]}));
        byte[] payload = Arrays.copyOfRange(frame, 2, 2 + len);
        if ((head & 0x8000) != 0) {
            int type = head >> 6 & 63;
            if (type == RESEND_ALL && lastFrames != null) {
                for (byte[] f : lastFrames) {
                    send(f);
                }
            } else if (type == RESEND_SOME && lastFrames != null) {
                for (byte seq : payload) {
                    if (seq >= 0 && seq < lastFrames.length) {
                        send(lastFrames[seq]);
                    }
                }
            }
            return;
        }
        int count = head >> 11 & 15;
        int seq = head >> 7 & 15;
        int flag = head >> 6 & 1;
        if (seq == 0 || parts == null || parts.length != count || partsFlag != flag) {
            parts = new byte[count][];
            partsFlag = flag;
        }
        if (seq >= count) {
            return;
        }
        parts[seq] = payload;
        for (byte[] p : parts) {
            if (p == null) {
                return;
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            all.write(p, 0, p.length);
        }
        parts = null;
        byte[] message = all.toByteArray();
        if (message.length < 2 || !Arrays.equals(checksum(message, message.length - 2),
                Arrays.copyOfRange(message, message.length - 2, message.length))) {
            send(control(RESTART, new byte[0]));
            return;
        }
        byte[] data = Arrays.copyOf(message, message.length - 2);
        byte[] reply = flag == 1 ? manage(data) : relay(data);
        if (reply == null) {
            return;
        }
        if (reply.length + 2 > MAX_MESSAGE) {
            send(control(COMMAND, new byte[] {0x67, 0x00}));
            return;
        }
        send(control(COMMAND, new byte[] {0}));
        reply(reply, flag);
    }

    /** Management packets: only the connection check 90 E8 (password length, mode, total length). */
    private byte[] manage(byte[] data) {
        if (data.length >= 5 && data[0] == (byte) 0x90 && data[1] == (byte) 0xE8 && data.length >= 5 + data[2]) {
            byte[] password = Arrays.copyOfRange(data, 5, 5 + data[2]);
            if (!Arrays.equals(password, connectionPassword)) {
                return new byte[] {(byte) 0x8E, 0x08};
            }
            verified = true;
            ByteArrayOutputStream ok = new ByteArrayOutputStream();
            ok.write(0x90);
            ok.write(0x00);
            for (int i = 0; i + 1 < name.length(); i += 2) {
                ok.write(Integer.parseInt(name.substring(i, i + 2), 16));
            }
            return ok.toByteArray();
        }
        return new byte[] {(byte) 0x8E, (byte) 0xFF};
    }

    /** APDUs go to the card once the phone has passed the connection check. */
    private byte[] relay(byte[] apdu) {
        if (!verified) {
            send(control(COMMAND, new byte[] {0x69, (byte) 0x82}));
            return null;
        }
        try {
            return card.transceive(apdu);
        } catch (RuntimeException e) {
            send(control(COMMAND, new byte[] {0x6F, 0x00}));
            return null;
        }
    }

    private void reply(byte[] data, int flag) {
        byte[] message = Arrays.copyOf(data, data.length + 2);
        System.arraycopy(checksum(data, data.length), 0, message, data.length, 2);
        int count = (message.length + 17) / 18;
        lastFrames = new byte[count][];
        for (int seq = 0; seq < count; seq++) {
            int len = Math.min(18, message.length - seq * 18);
            int head = count << 11 | seq << 7 | flag << 6 | len;
            byte[] frame = new byte[2 + len];
            frame[0] = (byte) (head >> 8);
            frame[1] = (byte) head;
            System.arraycopy(message, seq * 18, frame, 2, len);
            lastFrames[seq] = frame;
            send(frame);
        }
    }

    private static byte[] control(int type, byte[] payload) {
        int head = 0x8000 | type << 6 | payload.length;
        byte[] frame = Arrays.copyOf(new byte[] {(byte) (head >> 8), (byte) head}, 2 + payload.length);
        System.arraycopy(payload, 0, frame, 2, payload.length);
        return frame;
    }

    private static byte[] checksum(byte[] data, int len) {
        byte[] sum = new byte[2];
        for (int i = 0; i < len; i++) {
            sum[0] += data[i];
            sum[1] ^= data[i];
        }
        return sum;
    }

    /** Notifies one frame, a link interval after the previous one. */
    private void send(byte[] frame) {
        pause(intervalMs);
        if (!notifying || phone == null) {
            return;
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(frame);
        phone.onCharacteristicChanged(gatt, c);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
