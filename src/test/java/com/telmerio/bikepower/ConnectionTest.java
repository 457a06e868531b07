/*
 * Robolectric tests for the sensor connection screen. setUp turns on the shadow Bluetooth adapter
 * and the LE feature, then creates BluetoothLeService and registers its binder so the screen binds
 * to the instance the test holds. startAndSearch sets up a fresh Connection activity and presses
 * search. Tests then feed scan results, GATT discovery and ANT+ search results by hand, and check
 * labels, stored device keys, dialogs and toasts.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import unnamed.GattAttributes;
import unnamed.GattServices;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Hardware address used for the simulated heart rate strap and expected back in the deviceHR
     * preference.
     */
    private static final String STRAP = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private BluetoothAdapter adapter;
    private BluetoothLeService ble;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("theme", "0").putString("speedUnit", "1021").putString("weightUnit", "1041")
                .putString("elevationUnit", "1051").putString("heightUnit", "1073")
                .putString("absDistUnit", "1081").putString("relDistUnit", "1093").commit();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ble = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Any bind to the service's component gets this binder, so scanCallback and scanStarted
        // below belong to the screen's service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), ble.onBind(new Intent()));
    }

    private Connection startAndSearch() {
        Connection connection = Robolectric.buildActivity(Connection.class).setup().get();
        connection.findViewById(R.id.btn_connection3).performClick();
        // Runs the work the click posted without advancing time; timeouts only pass when a test
        // idles for a duration.
        shadowOf(Looper.getMainLooper()).idle();
        return connection;
    }

    private static String text(Connection connection, int id) {
        TextView label = connection.findViewById(id);
        // A hidden label reads as "", so an absent sensor row compares equal to the empty string.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void storedSensorsAreShownWithTheirProtocol() {
        // Protocol 75 is shown as BLE and 76 as ANT+. The cadence address "678" is the ANT+ device
        // number used in the search result below.
        prefs.edit().putString("deviceHR", STRAP).putString("deviceHRname", "Strap").putInt("deviceHRprot", 75)
                .putString("deviceCAD", "678").putString("deviceCADname", "Crank").putInt("deviceCADprot", 76).commit();
        // Stored sensors appear on setup alone, with no search.
        Connection connection = Robolectric.buildActivity(Connection.class).setup().get();
        assertEquals(connection.getString(R.string.ble_connect), ((Toolbar) connection.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Strap (BLE)", text(connection, R.id.tv_connection1b));
        assertEquals("Crank (ANT+)", text(connection, R.id.tv_connection2b));
    }

    @Test
    public void foundSensorsAreListedAndStored() {
        Connection connection = startAndSearch();
        assertTrue(ble.scanStarted);

        // A heart rate strap answers the Bluetooth LE scan.
        BluetoothDevice strap = adapter.getRemoteDevice(STRAP);
        // The scan result is delivered straight to the service's callback with an RSSI of -60.
        shadowOf(strap).setName("Strap");
        ble.scanCallback.onScanResult(1, new ScanResult(strap, null, -60, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // A heart rate service with one notifying characteristic and its client configuration
        // descriptor. It is offered on the first GATT the service opened for the strap, and get(0)
        // fails if no connection was attempted.
        BluetoothGattService service = new BluetoothGattService(GattServices.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        hr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG), 0));
        service.addCharacteristic(hr);
        shadowOf(shadowOf(strap).getBluetoothGatts().get(0)).addDiscoverableService(service);
        // A successful connection change lets the service discover the heart rate service and
        // report the strap.
        shadowOf(strap).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // An ANT+ cadence sensor is found (the plugin is played by the test).
        connection.searchCallbacks.onDeviceFound(new MultiDeviceSearch.MultiDeviceSearchResult(678, DeviceType.BIKE_CADENCE, "Crank"));
        shadowOf(Looper.getMainLooper()).idle();

        // The ANT+ result above is fed through the activity's own search callbacks, since no
        // plugin runs under the test.
        assertEquals("Strap (BLE)", text(connection, R.id.tv_connection1b));
        assertEquals("Crank (ANT+)", text(connection, R.id.tv_connection2b));
        // Each sensor is stored as three keys: address or device number, name and protocol.
        assertEquals(STRAP + " Strap 75", prefs.getString("deviceHR", "") + " " + prefs.getString("deviceHRname", "")
                + " " + prefs.getInt("deviceHRprot", 0));
        assertEquals("678 Crank 76", prefs.getString("deviceCAD", "") + " " + prefs.getString("deviceCADname", "")
                + " " + prefs.getInt("deviceCADprot", 0));
    }

    @Test
    public void withNothingAroundTheMissingPluginDialogOpensTheStoreAndNoSensorIsFound() {
        Connection connection = startAndSearch();

        // With no ANT+ plugin installed, searching shows this dialog; its positive button opens
        // the plugin's store page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dsi.ant.plugins.antplus",
                shadowOf(connection).getNextStartedActivity().getDataString());

        // After 10.25 s of looper time with nothing found, the no-device toast shows, searching
        // stops and no heart rate sensor is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10250));
        assertEquals(app.getString(R.string.erreur_nodevice), ShadowToast.getTextOfLatestToast());
        assertFalse(connection.isSearching);
        assertEquals("", prefs.getString("deviceHR", ""));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnUntilToldNotTo() {
        // With the adapter off, searching asks to turn it on and holds the ANT+ search until an
        // answer comes.
        shadowOf(adapter).setEnabled(false);
        Connection connection = startAndSearch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(connection.multiDeviceSearch);          // ANT+ waits for the answer
        dialog.findViewById(R.id.checkbox).performClick();  // don't ask again
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connection.multiDeviceSearch != null);  // "ANT+ only" starts the ANT+ search
        assertTrue(prefs.getBoolean("ble_alert", false));

        // A fresh activity searches again, and with ble_alert stored no dialog is created.
        assertNull(startAndSearch().dialog);                 // not asked again
    }

    @Test
    public void noBluetoothLeOnTheDeviceGivesItsToast() {
        // Without the LE feature the search ends in the no-BLE toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        startAndSearch();
        assertEquals(app.getString(R.string.no_ble_available), ShadowToast.getTextOfLatestToast());
    }
}
