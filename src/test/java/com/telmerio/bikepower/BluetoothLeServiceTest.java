package com.telmerio.bikepower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ConnectionListener;
import unnamed.DataListener;
import unnamed.GattAttributes;
import unnamed.GattServices;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the app's System.currentTimeMillis() follows the looper clock: the 5 s
// timeout depends on no real time.
@Config(application = Application.class, instrumentedPackages = {"com.telmerio.bikepower", "unnamed"})
public class BluetoothLeServiceTest {
    private static final UUID CSC_MEASUREMENT = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");

    private BluetoothLeService service;
    private BluetoothAdapter adapter;
    private final List<String> values = new ArrayList<>();
    private int ticks;
    private int timeouts;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        service.connectionCallback = new ConnectionListener() {
            @Override
            public void onHeartRate(int heartRate, long timestamp, int source) {
                values.add("hr " + heartRate + " " + source);
            }

            @Override
            public void onCadence(int cadence, long timestamp, int source) {
                values.add("cad " + cadence + " " + source);
            }
        };
        service.dataListener = new DataListener() {
            @Override
            public void onTick() {
                ticks++;
            }

            @Override
            public void onTimeout() {
                timeouts++;
            }
        };
    }

    /** Scans, takes the scan result as the sensor, connects and discovers the given service. */
    private BluetoothGattCharacteristic connect(String address, String name, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService gattService = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(characteristic);

        service.startScan();
        service.scanCallback.onScanResult(1, new ScanResult(device, null, -60, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return characteristic;
    }

    private void notify(BluetoothGattCharacteristic characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        characteristic.setValue(value);
        BluetoothGatt gatt = service.gattQueue.peek();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void heartRateSensorIsFoundConnectedAndDecodedIn8And16Bits() {
        BluetoothGattCharacteristic hr = connect("00:11:22:33:44:55", "Strap",
                GattServices.HEART_RATE_SERVICE, BluetoothLeService.HEART_RATE_MEASUREMENT_UUID);

        assertTrue(service.deviceFound);
        assertTrue(broadcastSent("com.example.bluetooth.le.ACTION_DEVICE_HR_AVAILABLE"));
        assertEquals("Strap", service.heartRateName);
        assertEquals("00:11:22:33:44:55", service.heartRateAddress);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                hr.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG)).getValue());

        notify(hr, 0x00, 72);          // flags bit 0 clear: 8-bit value
        notify(hr, 0x01, 0x05, 0x01);  // flags bit 0 set: 16-bit little-endian value
        assertEquals("[hr 72 75, hr 261 75]", values.toString());
    }

    @Test
    public void cadenceSensorGivesRevolutionsPerMinuteAndKeepsItsNameAndAddress() {
        BluetoothGattCharacteristic csc = connect("00:11:22:33:44:66", "Crank",
                GattServices.CADENCE_SERVICE, CSC_MEASUREMENT);

        assertTrue(broadcastSent("com.example.bluetooth.le.ACTION_DEVICE_CAD_AVAILABLE"));
        assertEquals("Crank", service.cadenceName);
        assertEquals("00:11:22:33:44:66", service.cadenceAddress);

        notify(csc, 0x02, 10, 0, 0x00, 0x04);   // 10 revolutions at 1024/1024 s
        notify(csc, 0x02, 13, 0, 0x00, 0x0C);   // 3 more at 3072/1024 s: 3 in 2 s
        notify(csc, 0x02, 13, 0, 0x40, 0x0C);   // 62 ms later: too short, the rate stays
        assertEquals("cad 90 75", values.get(1));
        assertEquals("cad 90 75", values.get(2));
    }

    @Test
    public void droppedSensorIsClosedBeforeItIsConnectedAgain() {
        connect("00:11:22:33:44:55", "Strap", GattServices.HEART_RATE_SERVICE, BluetoothLeService.HEART_RATE_MEASUREMENT_UUID);
        BluetoothGatt gatt = service.gattQueue.peek();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void pulseIndicatorTicksOncePerBeatAndTimesOutFiveSecondsAfterTheLastValue() {
        BluetoothGattCharacteristic hr = connect("00:11:22:33:44:55", "Strap",
                GattServices.HEART_RATE_SERVICE, BluetoothLeService.HEART_RATE_MEASUREMENT_UUID);
        notify(hr, 0x00, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(5, ticks);        // at 0, 500, 1000, 1500 and 2000 ms
        assertEquals(0, timeouts);

        service.heartRateTime -= 5000;  // age the last value instead of waiting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, timeouts);
        assertFalse(service.heartRateTickRunning);
        int ticksAtTimeout = ticks;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ticksAtTimeout, ticks);

        notify(hr, 0x00, 60);          // a fresh value starts the indicator again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticksAtTimeout + 1, ticks);
    }

    @Test
    public void scanStopsAfterTenSeconds() {
        service.startScan();
        assertTrue(service.scanStarted);
        assertEquals(1, shadowOf(service.mBLEScanner).getScanCallbacks().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(service.scanStarted);
        assertTrue(shadowOf(service.mBLEScanner).getScanCallbacks().isEmpty());
    }
}
