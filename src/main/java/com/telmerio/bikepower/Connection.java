/*
 * Lets the user find a heart-rate and a cadence sensor over two paths at once. One path is a bound
 * BluetoothLeService, which scans for BLE devices and announces finds by broadcast; the other is
 * an ANT+ MultiDeviceSearch, whose callbacks report devices directly. Both paths end in
 * addSensorOnUiThread, which hands name, address, sensor type and device type to an
 * AddSensorRunnable on the UI thread. The receiver is registered only between onStart and onStop,
 * and onStop also disconnects GATT and unbinds, so a restarted activity has to bind again.
 * Found-sensor fields and flags survive recreation through the instance state bundle, and saved
 * preferences fill the two labels.
 */
package com.telmerio.bikepower;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.EnumSet;
import java.util.Locale;

import unnamed.AddSensorRunnable;
import unnamed.AntDialogCancelListener;
import unnamed.AntMarketListener;
import unnamed.AppAlertDialog;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BleDialogCancelListener;
import unnamed.ConnectionStopRunnable;
import unnamed.DontAskAgainListener;
import unnamed.EnableBluetoothListener;
import unnamed.ScanListener;
import unnamed.UiUtils;

public class Connection extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_STATE = 0;
    private final String TAG = getClass().getSimpleName();
    public MultiDeviceSearch multiDeviceSearch;
    public Handler handler;
    public Resources resources;
    public String hrName;
    public String cadName;
    public String hrAddress;
    public String cadAddress;
    public Button connectButton;
    public TextView hrText;
    public TextView cadenceText;
    public BluetoothLeService bleService;
    /**
     * These flags gate the receiver, which ignores an availability broadcast once the matching
     * flag is true; startSearch clears both and they are saved across recreation.
     */
    public boolean hasHrDevice;
    public boolean hasCadenceDevice;
    public boolean isServiceBound;
    /**
     * Sensor types as passed in this file are 75 for a BLE find and 76 for an ANT+ find.
     */
    public int hrSensorType;
    public int cadSensorType;
    public BluetoothAdapter bluetoothAdapter;
    public AppAlertDialog dialog;
    /**
     * Set once the enable-Bluetooth prompt has been offered, so later clicks go straight to the
     * ANT+ search.
     */
    public boolean hasAskedEnable;
    /**
     * Set by each ANT+ find and cleared when a new search starts.
     */
    public boolean hasSearchResult;
    /**
     * True from startSearch until onSearchStopped; onClick uses it to refuse a second search.
     */
    public boolean isSearching;

    /**
     * Handles three actions: HR available, cadence available and adapter state change; the
     * isServiceBound checks keep bleService from being read before onServiceConnected has assigned
     * it.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_DEVICE_HR_AVAILABLE".equals(action) && isServiceBound && !hasHrDevice) {
                hrName = bleService.heartRateName;
                hrAddress = bleService.heartRateAddress;
                // 75 marks a BLE find, against 76 for ANT+ finds; 120 is the HR device type that
                // onCreate also uses when re-adding a restored HR sensor.
                addSensorOnUiThread(hrName, hrAddress, 75, 120);
            } else if ("com.example.bluetooth.le.ACTION_DEVICE_CAD_AVAILABLE".equals(action) && isServiceBound && !hasCadenceDevice) {
                // Cadence reads cadenceName and cadenceAddress from the service, a different pair
                // of fields than the HR branch uses.
                cadName = bleService.cadenceName;
                cadAddress = bleService.cadenceAddress;
                addSensorOnUiThread(cadName, cadAddress, 75, 122);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The -1 default means a missing extra matches no state and is ignored; only
                // STATE_ON leads to any action.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    // With the service bound and no scan running, restarting its scan is enough;
                    // in the other cases the service is bound, and onServiceConnected then starts
                    // the scan, provided the device reports BLE support.
                    if (isServiceBound && !bleService.scanStarted) {
                        bleService.startScan();
                    } else {
                        if (getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            Intent gattServiceIntent = new Intent(getApplicationContext(),
                                    BluetoothLeService.class);
                            bindService(gattServiceIntent, serviceConnection,
                                    BIND_AUTO_CREATE);
                        } else {
                            UiUtils.showTimedToast(activity, resources.getString(R.string.no_ble_available), 1000L);
                        }
                    }
                }
            }
        }
    };

    /**
     * synchronized serialises callers from the receiver, the ANT+ search callbacks and onCreate,
     * while the view work itself is posted to the UI thread.
     */
    public synchronized void addSensorOnUiThread(final String name, final String address, final int sensorType, final int deviceType) {
        runOnUiThread(new AddSensorRunnable(this, deviceType, address, name, sensorType));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        setTitle(R.string.ble_connect);
        resources = getResources();
        handler = new Handler();
        connectButton = findViewById(R.id.btn_connection3);
        hrText = findViewById(R.id.tv_connection1b);
        cadenceText = findViewById(R.id.tv_connection2b);

        greyColor = ContextCompat.getColor(this, R.color.grey);
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);

        connectButton.setOnClickListener(this);
        hrText.setTextColor(greyColor);
        cadenceText.setTextColor(greyColor);

        // Re-adds sensors found before recreation; a null or empty name means none was found for
        // that kind. HR is re-added with device type 120 and cadence with 122, each with its saved
        // sensor type.
        if (savedInstanceState != null) {
            hasHrDevice = savedInstanceState.getBoolean("hasHR");
            hasCadenceDevice = savedInstanceState.getBoolean("hasCAD");
            hrName = savedInstanceState.getString("DEVICE_HR_NAME");
            hrAddress = savedInstanceState.getString("DEVICE_HR_ADDRESS");
            cadName = savedInstanceState.getString("DEVICE_CAD_NAME");
            cadAddress = savedInstanceState.getString("DEVICE_CAD_ADDRESS");
            hrSensorType = savedInstanceState.getInt("sensor_type_hr");
            cadSensorType = savedInstanceState.getInt("sensor_type_cad");
            hasAskedEnable = savedInstanceState.getBoolean("hasAsked");
            if (hrName != null && hrName.length() > 0) {
                addSensorOnUiThread(hrName, hrAddress, hrSensorType, 120);
            }
            if (cadName != null && cadName.length() > 0) {
                addSensorOnUiThread(cadName, cadAddress, cadSensorType, 122);
            }

        }

        // An empty default means no sensor is saved, and the label then keeps its layout state.
        // Example: deviceHRname "Strap" with deviceHRprot 76 shows "Strap (" plus the
        // sensor_type_anthrm string plus ")"; any other protocol value, including the default 0,
        // uses the sensor_type_ble string.
        String tempAddressHR = prefs.getString("deviceHR", "");
        String tempAddressCAD = prefs.getString("deviceCAD", "");
        if (tempAddressHR != null && tempAddressHR.length() > 0) {
            final String codeName = prefs.getString("deviceHRname", "");
            final int sensor_protocol = prefs.getInt("deviceHRprot", 0);
            hrText.setText(String.format(Locale.getDefault(), "%1$s (%2$s)", codeName, sensor_protocol == 76 ? getString(R.string.sensor_type_anthrm) : getString(R.string.sensor_type_ble)));
            hrText.setVisibility(View.VISIBLE);
        }
        if (tempAddressCAD != null && tempAddressCAD.length() > 0) {
            final String codeName = prefs.getString("deviceCADname", "");
            cadenceText.setText(codeName);
            final int sensor_protocol = prefs.getInt("deviceCADprot", 0);
            cadenceText.setText(String.format(Locale.getDefault(), "%1$s (%2$s)", codeName, sensor_protocol == 76 ? getString(R.string.sensor_type_anthrm) : getString(R.string.sensor_type_ble)));
            cadenceText.setVisibility(View.VISIBLE);
        }
        // getDefaultAdapter returns null on a device without Bluetooth; onClick checks for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void onDestroy() {
        // Closes the ANT+ search and drops the reference so no search outlives the activity.
        if (multiDeviceSearch != null) {
            multiDeviceSearch.close();
            multiDeviceSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Each key written here must match the one read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasAsked", hasAskedEnable);
        outState.putString("DEVICE_HR_NAME", hrName);
        outState.putString("DEVICE_HR_ADDRESS", hrAddress);
        outState.putString("DEVICE_CAD_NAME", cadName);
        outState.putString("DEVICE_CAD_ADDRESS", cadAddress);
        outState.putBoolean("hasHR", hasHrDevice);
        outState.putBoolean("hasCAD", hasCadenceDevice);
        outState.putInt("sensor_type_hr", hrSensorType);
        outState.putInt("sensor_type_cad", cadSensorType);
    }

    @Override
    public void onStart() {
        if (recreateRequired) {
            recreate();
        }
        super.onStart();

        navigationView.setCheckedItem(R.id.menu_connect);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.example.bluetooth.le.ACTION_DEVICE_HR_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.ACTION_DEVICE_CAD_AVAILABLE");
        // This registration pairs with unregisterReceiver in onStop, so broadcasts arrive only
        // while the activity is started.
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(stateReceiver);
        // GATT is disconnected while bleService is still reachable, then the flag is cleared so
        // the receiver and onClick bind again next time.
        if (isServiceBound) {
            bleService.disconnectGatt();
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Starts an ANT+ search for HR and cadence sensors; the flags are reset and both labels greyed
     * first so that only results from this search count. A ConnectionStopRunnable built on this
     * activity is posted to run 10250 ms later.
     */
    public final void startSearch() {
        UiUtils.showSnackbar(this.activity, connectButton, getString(R.string.searching), "", 2000, null);
        hrText.setTextColor(greyColor);
        cadenceText.setTextColor(greyColor);
        hasCadenceDevice = false;
        hasHrDevice = false;
        hasSearchResult = false;
        handler.postDelayed(new ConnectionStopRunnable(this), 10250);
        final EnumSet<DeviceType> searchParams = EnumSet.noneOf(DeviceType.class);
        searchParams.add(DeviceType.BIKE_CADENCE);
        searchParams.add(DeviceType.HEARTRATE);
        // Only one MultiDeviceSearch is kept; any earlier one is closed before it is replaced.
        if (multiDeviceSearch != null) {
            multiDeviceSearch.close();
        }
        multiDeviceSearch = new MultiDeviceSearch(this, searchParams, searchCallbacks, null);
        isSearching = true;
    }

    public final MultiDeviceSearch.SearchCallbacks searchCallbacks = new MultiDeviceSearch.SearchCallbacks() {
        @Override
        public void onDeviceFound(final com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult deviceFound) {
            // The ANT device number becomes the address string, so number 12345 gives "12345"; the
            // device type comes from the ANT type's int value rather than a fixed 120 or 122.
            addSensorOnUiThread(deviceFound.getDeviceDisplayName(), deviceFound.getAntDeviceNumber() + "", 76, (deviceFound.getAntDeviceType().getIntValue()));
            hasSearchResult = true;
        }

        @Override
        public void onSearchStarted(MultiDeviceSearch.RssiSupport arg0) {
        }

        @Override
        public void onSearchStopped(RequestAccessResult searchResult) {
            // Cleared on every stop result so that onClick may start a new search; results that no
            // case lists show nothing.
            isSearching = false;
            // cases are ordinals of RequestAccessResult
            switch (searchResult.ordinal()) {
                case 2:
                    UiUtils.showTimedToast(activity, getString(2131821008), 4000);
                    break;
                case 3:
                    UiUtils.showTimedToast(activity, getString(2131821015), 4000);
                    break;
                case 4:
                    // This dialog offers the store page for the ANT+ plugin. Its text names
                    // AntPluginPcc.getMissingDependencyName().
                    AppAlertDialog.Builder builderInterface = new AppAlertDialog.Builder(Connection.this);
                    builderInterface.setTitle(getText(R.string.alert_no_antplus));
                    String message = String.format(Locale.getDefault(), getString(R.string.message_no_antplus), AntPluginPcc.getMissingDependencyName());
                    builderInterface.setMessage(message);
                    builderInterface.setCancelable(true);
                    builderInterface.setPositiveButton(getText(R.string.goto_market), new AntMarketListener(Connection.this));
                    builderInterface.setNegativeButton(getText(2131820677), AntDialogCancelListener.INSTANCE);
                    builderInterface.create().show();
                    break;
                case 8:
                    UiUtils.showTimedToast(activity, getString(2131821014), 4000);
                    break;
                case 9:
                    UiUtils.showTimedToast(activity, getString(2131821007), 4000);
                    break;
                case 10:
                    UiUtils.showTimedToast(activity, getString(2131821017), 2000);
                    break;
                default:
                    // Do nothing
            }
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Assumes the binder is the service's LocalBinder; the scan is started only when none
            // is running, so a bind triggered by the receiver does not start a second one.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            isServiceBound = true;
            if (!bleService.scanStarted) {
                bleService.startScan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; bleService keeps its old reference, but every use in this
            // class checks isServiceBound first.
            isServiceBound = false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connection3) {
            // A running BLE scan or a running ANT+ search each end the click here with a snackbar.
            if ((isServiceBound && bleService.scanStarted) || isSearching) {
                UiUtils.showSnackbar(activity, connectButton, getString(R.string.already_scanning), "", 2000, null);
                return;
            }
            if (bluetoothAdapter != null) {
                // Bound: restart the scan directly. Unbound without BLE: toast only. Unbound with
                // Bluetooth on: bind, and onServiceConnected starts the scan. Bluetooth off: offer
                // the enable prompt.
                if (isServiceBound) {
                    bleService.startScan();
                    UiUtils.showSnackbar(this.activity, connectButton, getString(R.string.searching), "", 3000, null);
                } else if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                    UiUtils.showTimedToast(activity, resources.getString(R.string.no_ble_available), 1000);
                } else {
                    if (bluetoothAdapter.isEnabled()) {
                        final Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
                        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                        UiUtils.showSnackbar(this.activity, connectButton, getString(R.string.searching), "", 3000, null);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !AppUtils.getBooleanPref(prefs, "ble_alert", false)) {
                        if (!hasAskedEnable) {
                            final View checkboxView = View.inflate(this, R.layout.checkbox, null);
                            final CheckBox c = checkboxView.findViewById(R.id.checkbox);
                            c.setOnCheckedChangeListener(new DontAskAgainListener(this));
                            c.setText(getString(R.string.dont_ask_again));

                            AppAlertDialog.Builder builderInterface = new AppAlertDialog.Builder(this);
                            builderInterface.setTitle(getString(R.string.question));
                            builderInterface.setMessage(getString(R.string.ble_alert));
                            final DialogInterface.OnClickListener okListener = new EnableBluetoothListener(this);
                            builderInterface.setPositiveButton(getString(R.string.enable_bt), okListener);
                            final DialogInterface.OnClickListener cancelListener = new ScanListener(this);
                            builderInterface.setNegativeButton(getString(R.string.scan), cancelListener);
                            final DialogInterface.OnClickListener exitListener = BleDialogCancelListener.INSTANCE;
                            builderInterface.setNeutralButton(getString(R.string.cancel), exitListener);
                            builderInterface.setView(checkboxView);
                            builderInterface.setCancelable(false);
                            dialog = builderInterface.create();
                            dialog.show();
                        } else {
                            startSearch();
                        }
                        // Set after the first pass through this branch, prompt or not, and saved
                        // in instance state, so a rotation does not bring the prompt back.
                        hasAskedEnable = true;
                    } else {
                        startSearch();
                    }
                }
            }
            // Reached on every path that did not return, including a null adapter. The ANT+ search
            // is held back while the enable prompt is on screen or a search started above.
            if (!isSearching && (dialog == null || !dialog.isShowing())) {
                // Example: adapter on and service unbound; binding leaves isSearching false and
                // dialog null, so the ANT+ search starts too and both paths run together.
                startSearch();
            }
        }
    }
}
