/*
 * Tests how SensorService routes heart rate and cadence from a Bluetooth LE strap and from ANT+
 * sensors into its data store and tick listener. setUp swaps both for recorders: values collects
 * "hr"/"cad" strings with the value and source, and counters track ticks and timeouts. The BLE
 * test binds a real BluetoothLeService and plays the strap through GATT shadows. The ANT+ tests
 * play the plugin by calling the service's search and access callbacks directly. In the
 * expectations, BLE values carry source 75 and ANT+ values 76.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import unnamed.SensorTickListener;
import unnamed.GattAttributes;
import unnamed.GattServices;
import unnamed.SensorDataStore;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the app's System.currentTimeMillis() follows the looper clock: the 5 s
// timeout depends on no real time.
@Config(application = Application.class, instrumentedPackages = {"com.telmerio.bikepower", "unnamed"})
public class SensorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SensorService sensorService;
    // Each value the service delivers, in arrival order, as "hr value source" or "cad value
    // source".
    private final List<String> values = new ArrayList<>();
    private int ticks;
    private int timeouts;

    @Before
    public void setUp() {
        // Bluetooth is enabled and BLE declared as a system feature before the service is created.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SensorService created = Robolectric.buildService(SensorService.class).create().get();
        // The binder hands back the instance whose dataStore and tickListener are replaced below.
        sensorService = ((SensorService.SensorBinder) created.onBind(new Intent())).getService();
        sensorService.dataStore = new SensorDataStore() {
            @Override
            public void onHeartRate(int heartRate, long timestamp, int source) {
                values.add("hr " + heartRate + " " + source);
            }

            @Override
            public void onCadence(int cadence, long timestamp, int source) {
                values.add("cad " + cadence + " " + source);
            }
        };
        sensorService.tickListener = new SensorTickListener() {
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

    @Test
    public void storedBleSensorIsConnectedAndItsValuesReachTheListener() {
        BluetoothLeService ble = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Makes bindBluetoothLe's bindService connect to this BluetoothLeService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), ble.onBind(new Intent()));
        sensorService.bindBluetoothLe("00:11:22:33:44:55", "");
        // Idling delivers the service connection, which sets bleBound.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensorService.bleBound);

        // The strap answers: it connects and offers the heart rate service.
        BluetoothDevice strap = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                .getRemoteDevice("00:11:22:33:44:55");
        // The GATT client the service opened to the stored address.
        BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(GattServices.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client characteristic configuration descriptor lets notifications be enabled on the
        // characteristic.
        hr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG), 0));
        service.addCharacteristic(hr);
        shadowOf(gatt).addDiscoverableService(service);
        // The simulated connection lets discovery find the heart-rate service added above.
        shadowOf(strap).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // In the standard heart-rate measurement layout, a flags byte of 0 means the rate follows
        // as one unsigned byte, so this reads 70 bpm.
        hr.setValue(new byte[] {0x00, 70});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, hr);
        shadowOf(Looper.getMainLooper()).idle();

        // One notification gives one value and one tick.
        assertEquals("[hr 70 75]", values.toString());
        assertEquals(1, ticks);
    }

    @Test
    public void antSensorsWithoutThePluginReportTheErrorAndTheirValuesReachTheListener() {
        // The arguments are the stored heart-rate and cadence device numbers; with no ANT+ plugin
        // installed, the service shows an error toast.
        sensorService.startDeviceSearch("12345", "678");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(2131821017), ShadowToast.getTextOfLatestToast());

        // The plugin (played by the test) finds both sensors and grants access.
        sensorService.searchCallbacks.onDeviceFound(new MultiDeviceSearch.MultiDeviceSearchResult(12345, DeviceType.HEARTRATE, "HRM"));
        sensorService.searchCallbacks.onDeviceFound(new MultiDeviceSearch.MultiDeviceSearchResult(678, DeviceType.BIKE_CADENCE, "CAD"));
        assertTrue(sensorService.heartRateReleaseHandle != null && sensorService.cadenceReleaseHandle != null);
        AntPlusHeartRatePcc hrPcc = new AntPlusHeartRatePcc();
        AntPlusBikeCadencePcc cadPcc = new AntPlusBikeCadencePcc();
        // Granting access attaches the service's receivers to these pcc objects, which the test
        // then calls as the plugin would.
        sensorService.heartRateAccessReceiver.onResultReceived(hrPcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
        sensorService.cadenceAccessReceiver.onResultReceived(cadPcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
        hrPcc.heartRateDataReceiver.onNewHeartRateData(0L, EnumSet.noneOf(EventFlag.class), 140, 1L,
                BigDecimal.ONE, AntPlusHeartRatePcc.DataState.LIVE_DATA);
        // A calculated cadence of 85.6 is recorded as 85, as the expectation below shows.
        cadPcc.calculatedCadenceReceiver.onNewCalculatedCadence(0L, EnumSet.noneOf(EventFlag.class), new BigDecimal("85.6"));

        assertEquals("[hr 140 76, cad 85 76]", values.toString());
    }

    @Test
    public void antPulseTickerTicksPerRevolutionAndTimesOutFiveSecondsAfterTheLastHeartRate() {
        AntPlusHeartRatePcc hrPcc = new AntPlusHeartRatePcc();
        sensorService.heartRateAccessReceiver.onResultReceived(hrPcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
        // At 60 rpm one revolution takes 60000 / 60 = 1000 ms, the tick interval.
        sensorService.cadence = 60;
        hrPcc.heartRateDataReceiver.onNewHeartRateData(0L, EnumSet.noneOf(EventFlag.class), 150, 1L,
                BigDecimal.ONE, AntPlusHeartRatePcc.DataState.LIVE_DATA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, ticks);        // at 0, 1000 and 2000 ms
        sensorService.lastHeartRateTime -= 5000;  // age the last value instead of waiting
        // The next check finds the last value over 5 s old: one timeout, and ticking stops at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, timeouts);
        assertEquals(3, ticks);

        // GpsService hands no tick sink (null): values still arrive and nothing breaks.
        sensorService.tickListener = null;
        // A new heart rate restarts the ticker with a null listener; nothing is counted and no
        // exception is raised.
        hrPcc.heartRateDataReceiver.onNewHeartRateData(0L, EnumSet.noneOf(EventFlag.class), 151, 2L,
                BigDecimal.ONE, AntPlusHeartRatePcc.DataState.LIVE_DATA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[hr 150 76, hr 151 76]", values.toString());
    }
}
