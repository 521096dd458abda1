package com.melrelix.device.baseblelibaray;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.melrelix.device.baseblelibaray.event.CharacteristicChangedEvent;
import com.melrelix.device.baseblelibaray.event.CharacteristicReadEvent;
import com.melrelix.device.baseblelibaray.event.CharacteristicWriteEvent;
import com.melrelix.device.baseblelibaray.event.ConnectionStateChangedEvent;
import com.melrelix.device.baseblelibaray.event.DescriptorReadEvent;
import com.melrelix.device.baseblelibaray.event.DescriptorWriteEvent;
import com.melrelix.device.baseblelibaray.event.RemoteRssiEvent;
import com.melrelix.device.baseblelibaray.event.ReliableWriteCompletedEvent;
import com.melrelix.device.baseblelibaray.event.ServicesDiscoveredEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends GATT operations through one shared queue so only one read or write is outstanding at a
 * time. Results are posted on the default EventBus.
 */
public class BaseBleManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BaseBleManager instance;
    /**
     * The head of the queue is the request in flight. It stays there until a read or write
     * callback calls processNext, or until it fails to start or its device is disconnected or
     * connected again.
     */
    private final Queue<BleRequest> requestQueue = new LinkedList<>();
    /**
     * Keyed by device address, one GATT per address. A later connect for the same address closes
     * and replaces the stored entry.
     */
    public static HashMap<String, BluetoothGatt> gattMap = new HashMap<>();

    private BaseBleManager() {

    }

    public static BaseBleManager getInstance() {
        if (instance == null) {
            instance = new BaseBleManager();
        }
        return instance;
    }

    /**
     * 发起队列
     */
    private synchronized void enqueue(BleRequest request) {
        requestQueue.add(request);
        // Only a request that lands in an empty queue starts here. Otherwise it waits until
        // processNext removes the requests ahead of it.
        if (requestQueue.size() == 1) {
            //发起请求
            BleRequest bleRequest = requestQueue.peek();
            String address = bleRequest.deviceAddress;
            // The GATT must have been stored by connect for this address. A null gatt throws
            // inside execute.
            BluetoothGatt gatt = gattMap.get(address);
            try {
                bleRequest.execute(gatt);
            } catch (IllegalArgumentException e) {
                // It did not start, so no callback will come: drop it and start the next.
                processNext();
            }
        }
    }

    /**
     * 响应队列
     */
    private synchronized void processNext() {
        // Runs once per completed read or write callback, and for a request that could not start.
        // An empty queue means a callback arrived with no matching request, and that is treated as
        // an error.
        if (requestQueue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        //响应请求
        requestQueue.remove();
        if (!requestQueue.isEmpty()) {
            BleRequest bleRequest = requestQueue.peek();
            String address = bleRequest.deviceAddress;
            BluetoothGatt gatt = gattMap.get(address);
            try {
                bleRequest.execute(gatt);
            } catch (IllegalArgumentException e) {
                // It did not start, so no callback will come: drop it and start the next.
                processNext();
            }
        }
    }

    public synchronized void connect(Context context, String address) {
        // Only this address's requests are dropped: its earlier GATT is closed below, so they get
        // no callback. Requests for other devices stay queued.
        removeRequests(address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect is false, so this makes a single direct attempt. The outcome arrives through
        // gattCallback.
        BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
        // If connectGatt returns null nothing is stored, and later reads and writes for this
        // address return early.
        if (gatt != null) {
            BluetoothGatt previous = gattMap.put(address, gatt);
            if (previous != null) previous.close();
        }
    }

    /**
     * Drops the queued requests for this address. If the one in flight is among them, its callback
     * will not come, so processNext removes it and starts the next.
     */
    private synchronized void removeRequests(String address) {
        BleRequest head = requestQueue.peek();
        requestQueue.removeIf(r -> r != head && address.equals(r.deviceAddress));
        if (head != null && address.equals(head.deviceAddress)) processNext();
    }

    public void request(RequestType requestType, BluetoothGattCharacteristic characteristic, String address) {
        enqueue(new BleRequest(requestType, characteristic, address));
    }

    /**
     * Closes and forgets the GATT, and drops the requests queued for this address.
     */
    public synchronized void disconnect(String address) {
        BluetoothGatt bluetoothGatt = gattMap.get(address);
        if (bluetoothGatt == null) return;
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
        gattMap.remove(address);
        removeRequests(address);
    }

    /**
     * Returns silently if the device, service or characteristic is missing. Otherwise the read is
     * queued.
     */
    public void readCharacteristic(String address, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt bluetoothGatt = gattMap.get(address);
        if (bluetoothGatt == null) return;
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service == null) return;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return;
        request(BaseBleManager.RequestType.READ_CHARACTERISTIC, characteristic, address);
    }

    public void writeCharacteristic(String address, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        BluetoothGatt bluetoothGatt = gattMap.get(address);
        if (bluetoothGatt == null) return;
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service == null) return;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return;
        // The value is set on the characteristic object now; the request keeps it, so a second
        // write to the same characteristic, queued before this one runs, does not change it.
        characteristic.setValue(value);
        request(BaseBleManager.RequestType.WRITE_CHARACTERISTIC, characteristic, address);
    }

    /**
     * Characteristic and descriptor read and write callbacks advance the queue. Connection,
     * discovery, notification, reliable-write and RSSI callbacks only post events.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            EventBus.getDefault().post(new ConnectionStateChangedEvent(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            EventBus.getDefault().post(new ServicesDiscoveredEvent(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            EventBus.getDefault().post(new CharacteristicReadEvent(gatt, characteristic, status));
            // The event is posted before the next queued request is started.
            processNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            EventBus.getDefault().post(new CharacteristicWriteEvent(gatt, characteristic, status));
            processNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e("tag", "onCharacteristicChanged");
            EventBus.getDefault().post(new CharacteristicChangedEvent(gatt, characteristic));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            EventBus.getDefault().post(new ReliableWriteCompletedEvent(gatt, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            EventBus.getDefault().post(new RemoteRssiEvent(gatt, rssi, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            EventBus.getDefault().post(new DescriptorReadEvent(gatt, descriptor, status));
            processNext();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            EventBus.getDefault().post(new DescriptorWriteEvent(gatt, descriptor, status));
            processNext();
        }
    };

    /**
     * One queued GATT operation. The constructor sets only the characteristic and the value it
     * holds now (what a write sends), so descriptor requests need descriptor assigned separately.
     */
    public class BleRequest {
        final RequestType requestType;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private String deviceAddress;
        private final byte[] value;

        public BleRequest(RequestType requestType, BluetoothGattCharacteristic characteristic, String address) {
            this.requestType = requestType;
            this.characteristic = characteristic;
            this.deviceAddress = address;
            this.value = characteristic.getValue();
        }

        public void execute(BluetoothGatt gatt) {
            switch (requestType) {
                case READ_CHARACTERISTIC:
                    // A false return means the read did not start. On the exception the queue drops
                    // this request and starts the next.
                    if (!gatt.readCharacteristic(characteristic)) {
                        throw new IllegalArgumentException("Characteristic is not valid: " + characteristic.getUuid().toString());
                    }
                    break;
                case WRITE_CHARACTERISTIC:
                    characteristic.setValue(value);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        throw new IllegalArgumentException("Characteristic is not valid: " + characteristic.getUuid().toString());
                    }
                    break;
                case READ_DESCRIPTOR:
                    if (!gatt.readDescriptor(descriptor)) {
                        throw new IllegalArgumentException("Descriptor is not valid");
                    }
                    break;
                case WRITE_DESCRIPTOR:
                    if (!gatt.writeDescriptor(descriptor)) {
                        throw new IllegalArgumentException("Characteristic is not valid");
                    }
                    break;
            }
        }
    }

    /**
     * 读写
     */
    public enum RequestType {
        READ_CHARACTERISTIC, READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR
    }
}
