/*
 * Connects a bicycle heart-rate sensor and a cadence sensor over ANT+ or Bluetooth LE, and keeps
 * the connection objects in public fields for other code to read. Clients bind, get the service
 * through SensorBinder, then call startDeviceSearch with ANT+ device numbers to match and
 * bindBluetoothLe with BLE addresses. A matching ANT+ search result leads to an access request,
 * and its receiver stores the pcc and subscribes a HeartRateReceiver or CadenceReceiver. The BLE
 * path binds BluetoothLeService, queues the remote devices and starts connecting. dataStore and
 * tickListener must be set before the BLE binding completes, because they are handed over at that
 * moment, and onUnbind tears down the BLE binding, the search and both access handles.
 */
package com.telmerio.bikepower;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.util.EnumSet;

import unnamed.SensorTickListener;
import unnamed.CadenceReceiver;
import unnamed.HeartRateReceiver;
import unnamed.SensorDataStore;
import unnamed.UiUtils;

public class SensorService extends Service {
	
	/**
	 * Each pcc field is set only when its access request returns ordinal 0. cadencePcc is cleared
	 * again when its device goes DEAD; heartRatePcc is not.
	 */
	public AntPlusHeartRatePcc heartRatePcc = null;
	/**
	 * Each handle is closed before a new request of its type, so a repeated search result replaces
	 * the earlier request instead of adding a second one.
	 */
	public PccReleaseHandle<AntPlusHeartRatePcc> heartRateReleaseHandle = null;
	public AntPlusBikeCadencePcc cadencePcc = null;
	public PccReleaseHandle<AntPlusBikeCadencePcc> cadenceReleaseHandle = null;
	
	public Handler handler;
	public SensorDataStore dataStore;
	
	public String heartRateDeviceId;
	public String heartRateBleAddress;
	public int heartRate;
	public long lastHeartRateTime;
	public SensorTickListener tickListener;
	public Runnable heartRateTicker;
	
	public String cadenceDeviceId;
	public String cadenceBleAddress;
	public int cadence;
	public boolean cadenceRetryFlag;
	public long lastCadenceTime;
	public BluetoothLeService bluetoothLeService;
	public Runnable cadenceRetryTask;
	
	/**
	 * Every client gets this binder from onBind; getService() hands them the service.
	 */
	public final IBinder binder = new SensorBinder();
	
	
	public class SensorBinder extends Binder {
		public SensorService getService() {
			return SensorService.this;
		}
	}

	@Override
	public void onCreate() {
		// Handler() with no argument binds to the looper of the calling thread, and onCreate runs
		// on the main thread, so anything posted through it runs there.
		handler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service just to redeliver this start.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// The GATT link is closed while bluetoothLeService is still bound. bleBound is then reset
		// so that a later bindBluetoothLe can bind again.
		if (bleBound) {
			bluetoothLeService.disconnectGatt();
			unbindService(bleConnection);
			bleBound = false;
		}
		if (deviceSearch != null) {
			deviceSearch.close();
			deviceSearch = null;
		}
		// Closing a handle releases the ANT+ access it holds, but the pcc fields and handle fields
		// keep their values.
		if (heartRateReleaseHandle != null) {
			heartRateReleaseHandle.close();
		}
		if (cadenceReleaseHandle != null) {
			cadenceReleaseHandle.close();
		}
		// Returning true makes the system call onRebind instead of onBind when a client binds
		// again after all clients have unbound.
		return true;
	}

	public void bindBluetoothLe(String heartRateAddress, String cadenceAddress) {
		// The addresses are stored before binding because onServiceConnected reads them later,
		// asynchronously.
		heartRateBleAddress = heartRateAddress;
		cadenceBleAddress = cadenceAddress;
		// Binds only when not already connected, on API 18 or later, and when the device reports
		// BLE support. Otherwise the call only records the addresses.
		if (!bleBound && Build.VERSION.SDK_INT >= 18
				&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Intent bleIntent = new Intent(this, BluetoothLeService.class);
			bindService(bleIntent, bleConnection, BIND_AUTO_CREATE);
		}
	}
	
	public ServiceConnection bleConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			BluetoothLeService.LocalBinder binder = (BluetoothLeService.LocalBinder) service;
			bluetoothLeService = binder.getService();
			// The store and listener are copied at connection time, so assigning them after this
			// point does not reach BluetoothLeService.
			bluetoothLeService.connectionCallback = dataStore;
			bluetoothLeService.dataListener = tickListener;
			bleBound = true;
			boolean deviceFound = false;
			// Null or empty addresses are skipped. For example, heartRateBleAddress "" together
			// with a cadence address queues only the cadence device.
			if (heartRateBleAddress != null && heartRateBleAddress.length() > 0) {
				bluetoothLeService.deviceQueue.add(bluetoothLeService.mBluetoothAdapter.getRemoteDevice(heartRateBleAddress));
				deviceFound = true;
			}
			if (cadenceBleAddress != null && cadenceBleAddress.length() > 0) {
				bluetoothLeService.deviceQueue.add(bluetoothLeService.mBluetoothAdapter.getRemoteDevice(cadenceBleAddress));
				deviceFound = true;
			}
			// Connecting starts only when at least one device was queued and the adapter is on.
			// With Bluetooth off, the queue stays filled and nothing connects here.
			if (deviceFound && Build.VERSION.SDK_INT >= 18) {
				BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
				BluetoothAdapter adapter = (manager != null ? manager.getAdapter() : null);
				if (adapter != null && adapter.isEnabled()) {
					bluetoothLeService.connectNextDevice();
				}
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is reset; bluetoothLeService keeps its last reference.
			bleBound = false;
		}
	};

	public void startDeviceSearch(String heartRateId, String cadenceId) {
		// The ids are stored before the search starts because searchCallbacks compares every
		// result against them.
		heartRateDeviceId = heartRateId;
		cadenceDeviceId = cadenceId;
		EnumSet<DeviceType> searchTypes = EnumSet.noneOf(DeviceType.class);
		searchTypes.add(DeviceType.BIKE_CADENCE);
		searchTypes.add(DeviceType.HEARTRATE);
		// One MultiDeviceSearch covers both device types, and its results arrive at
		// searchCallbacks.
		deviceSearch = new MultiDeviceSearch(this, searchTypes, searchCallbacks, null);
	}

	public MultiDeviceSearch.SearchCallbacks searchCallbacks = new MultiDeviceSearch.SearchCallbacks() {
		@Override
		public void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult deviceFound) {
			// The ANT device number is compared as a decimal string, so a stored id of "12345"
			// matches device number 12345. The switch then goes by the found device's type, not by
			// which id matched.
			String resultId = String.valueOf(deviceFound.getAntDeviceNumber());
			if (resultId.equals(heartRateDeviceId) || resultId.equals(cadenceDeviceId)) {
				switch (deviceFound.getAntDeviceType()) {
				case HEARTRATE:
					if (heartRateReleaseHandle != null) {
						heartRateReleaseHandle.close();
					}
					heartRateReleaseHandle = AntPlusHeartRatePcc.requestAccess(
							SensorService.this, deviceFound.getAntDeviceNumber(), 0, heartRateAccessReceiver, heartRateStateReceiver);
					break;
					
				case BIKE_CADENCE:
					if (cadenceReleaseHandle != null) {
						cadenceReleaseHandle.close();
					}
					boolean flag = deviceFound.getAntDeviceType().equals(DeviceType.BIKE_SPDCAD);
					cadenceReleaseHandle = AntPlusBikeCadencePcc.requestAccess(
							SensorService.this, deviceFound.getAntDeviceNumber(), 0, flag, cadenceAccessReceiver, cadenceStateReceiver);
					break;
				default:
					break;
				}
			}
		}
	
		// Reports selected failures to the user; other results are ignored
		@Override
		public void onSearchStopped(RequestAccessResult result) {
			long duration;
			String msg;
			// The switch is on the enum ordinal, so reordering the RequestAccessResult constants
			// would change which results raise a toast. Ordinals 2, 3, 4, 8 and 10 give a 2000 ms
			// toast, and 9 gives a 4000 ms one.
			switch (result.ordinal()) {
			case 2:
			case 3:
			case 4:
			case 8:
			case 10:
				duration = 2000L;
				msg = getString(2131821017);
				break;
			case 9:
				duration = 4000L;
				msg = getString(2131821007);
				break;
			default:
				return;
			}
			UiUtils.showTimedToast(getApplicationContext(), msg, duration);
		}
	
		@Override
		public void onSearchStarted(MultiDeviceSearch.RssiSupport arg0) {
		}
	};
	
	public AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> heartRateAccessReceiver =
			new AntPluginPcc.IPluginAccessResultReceiver() {
		//Handle the result, connecting to events on success or reporting failure to user.
		@Override
		public void onResultReceived(AntPluginPcc result, RequestAccessResult resultCode, DeviceState arg2) {
			long duration;
			String msg;
			AntPlusHeartRatePcc eventResult = (AntPlusHeartRatePcc) result;
			// Only ordinal 0 keeps the pcc and subscribes. The failure ordinals map to the same
			// messages and durations as onSearchStopped, and all other ordinals return without any
			// message.
			switch (resultCode.ordinal()) {
			case 0:
				heartRatePcc = eventResult;
				AntPlusHeartRatePcc.IHeartRateDataReceiver receiver = new HeartRateReceiver(SensorService.this);
				eventResult.subscribeHeartRateDataEvent(receiver);
				return;
			case 2:
			case 3:
			case 4:
			case 8:
			case 10:
				duration = 2000L;
				msg = getString(2131821017);
				break;
			case 9:
				duration = 4000L;
				msg = getString(2131821007);
				break;
			default:
				return;
			}
			UiUtils.showTimedToast(getApplicationContext(), msg, duration);
		}
	};
	
	public AntPluginPcc.IDeviceStateChangeReceiver heartRateStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
		@Override
		public void onDeviceStateChange(DeviceState state) {
		}
	};
	
	public AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc> cadenceAccessReceiver =
			new AntPluginPcc.IPluginAccessResultReceiver() {

		@Override
		public void onResultReceived(AntPluginPcc result, RequestAccessResult resultCode, DeviceState arg2) {
			long duration;
			String msg;
			AntPlusBikeCadencePcc eventResult = (AntPlusBikeCadencePcc) result;
			// As with heart rate, only ordinal 0 stores the pcc, here subscribing to the
			// calculated cadence event.
			switch (resultCode.ordinal()) {
			case 0:
				cadencePcc = eventResult;
				eventResult.subscribeCalculatedCadenceEvent(new CadenceReceiver(SensorService.this));
				return;
			case 2:
			case 3:
			case 4:
			case 8:
			case 10:
				duration = 2000L;
				msg = getString(2131821017);
				break;
			case 9:
				duration = 4000L;
				msg = getString(2131821007);
				break;
			default:
				return;
			}
			UiUtils.showTimedToast(getApplicationContext(), msg, duration);
		}	
	
	};
	
	public AntPluginPcc.IDeviceStateChangeReceiver cadenceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
		@Override
		public void onDeviceStateChange(DeviceState state) {
			// Only DEAD clears cadencePcc. Other states leave it set, and cadenceReleaseHandle is
			// not touched.
			if (state == DeviceState.DEAD) {
				cadencePcc = null;
			}
		}
	};

	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onUnbind. It gates
	 * both the bind in bindBluetoothLe and the teardown in onUnbind.
	 */
	public boolean bleBound;

	public boolean heartRateTickRunning;

	/**
	 * Replaced on each startDeviceSearch; onUnbind closes it and sets it to null.
	 */
	public MultiDeviceSearch deviceSearch;

}
