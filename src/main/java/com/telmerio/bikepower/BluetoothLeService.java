/*
 * Bound service that scans for Bluetooth LE devices and hands each found device to a
 * GattConnectTask posted on mainHandler. Below API 21, mLeScanCallback queues new devices in
 * deviceQueue and starts a connect when the queue holds exactly one. connectNextDevice then polls
 * the next device. On API 21 and above, scanCallback posts a task for every scan result directly.
 * startScan first disconnects any GATT at the head of gattQueue and flags gattPending instead of
 * scanning. Otherwise it clears deviceFound, schedules FinishScanRunnable after 10 s, and starts
 * the platform scan if none was started. Clients reach the instance through LocalBinder.
 */
package com.telmerio.bikepower;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import unnamed.BleUuids;
import unnamed.ConnectionListener;
import unnamed.DataListener;
import unnamed.GattConnectTask;
import unnamed.FinishScanRunnable;

@TargetApi(18)
public class BluetoothLeService extends Service {

	public ScanSettings scanSettings;
    public List<ScanFilter> scanFilters;
    public static final UUID HEART_RATE_MEASUREMENT_UUID = UUID.fromString(BleUuids.HEART_RATE_MEASUREMENT);
    public static final UUID CSC_MEASUREMENT_UUID = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");
    public BluetoothGattCharacteristic cadenceCharacteristic;
    public BluetoothGattCharacteristic heartRateCharacteristic;
    public String cadenceAddress;
    public boolean disconnecting;
    public String heartRateName;
    public int connectRetries;
    public boolean cadenceTickRunning;
	public boolean heartRateTickRunning;
    public String cadenceName;
	
	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothManager mBluetoothManager;
	public long heartRateTime;
	public long crankEventTime;
	public long lastCrankRevolutions;
	public long lastCrankEventTime;
	public int heartRate;
	public ConnectionListener connectionCallback;
	public DataListener dataListener;
    /**
     * The head of this queue is what disconnectGatt disconnects and what startScan checks for an
     * open connection.
     */
    public Queue<BluetoothGatt> gattQueue;
	public Handler mainHandler;
	public Handler callbackHandler;
	public BluetoothLeScanner mBLEScanner;
	public Runnable cadenceTicker;
	public Runnable heartRateTicker;
	public BluetoothAdapter.LeScanCallback mLeScanCallback;
	public ScanCallback scanCallback;
	public Queue<BluetoothDevice> deviceQueue;
	/**
	 * Stops startScan from starting the platform scan a second time.
	 */
	public boolean scanStarted;

	/**
	 * True when the last startScan call disconnected an open GATT instead of scanning.
	 */
	public boolean gattPending;
	public long cadenceTime;

	public boolean deviceFound;

	public int maxDevices;

	public int cadence;

    public int crankRevolutions;
    
    public String heartRateAddress;

    public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients
    public IBinder mBinder = new LocalBinder();

	public BluetoothLeService() {
		getClass().getSimpleName();

		// Built in the constructor but only started on the pre-API-21 scan path.
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(final BluetoothDevice device, int rssi,
								 byte[] scanRecord) {

				deviceFound = true;

				// Repeated advertisements from the same device are queued only once.
				if (!deviceQueue.contains(device)) {
					deviceQueue.add(device);
				}

				// A connect starts only when this device made the queue hold exactly one entry.
				// Other queued devices wait for a later connectNextDevice call.
				if (deviceQueue.size() == 1) {
					connectNextDevice();
				}
			}
		};
	}
	
	@Override
    public void onCreate() {
		super.onCreate();

		// Handlers created without a Looper bind to the thread running onCreate, which is the main
		// thread for a service.
		mainHandler = new Handler();
		callbackHandler = new Handler();
        gattQueue = new LinkedList<>();
        deviceQueue = new LinkedList<>();

		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager != null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}

		// ScanCallback exists only from API 21, so older devices keep it null and use
		// mLeScanCallback.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			scanCallback = new ScanCallback() {
				@Override
				public void onScanResult(final int callbackType, final ScanResult result) {
					Log.i("callbackType", String.valueOf(callbackType));
					Log.i("result", result.toString());
					deviceFound = true;
					BluetoothDevice device = result.getDevice();
					// Unlike the queue path, every result posts a new task, including repeat
					// results for the same device.
					GattConnectTask task = new GattConnectTask(BluetoothLeService.this, device);
					mainHandler.post(task);
				}

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					for (ScanResult sr : results) {
						Log.i("ScanResult - Results", sr.toString());
					}
				}

				@Override
				public void onScanFailed(int errorCode) {
					Log.e("Scan Failed", "Error Code: " + errorCode);
				}
			};
		}
	}
	
	@Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// If the process is killed, the system does not recreate the service from this start.
		return START_NOT_STICKY;
	}

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true makes later binds call onRebind instead of onBind.
        return true;
    }

    @Override
    public void onRebind(final Intent intent) {
		super.onRebind(intent);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void connectNextDevice() {
		// Checking peek first avoids posting a task for a null device when the queue is empty.
		if (deviceQueue.peek() != null) {
			BluetoothDevice device = deviceQueue.poll();
			GattConnectTask task = new GattConnectTask(this, device);
			mainHandler.post(task);
		}
	}

    public void disconnectGatt() {
        // Only asks the head GATT to disconnect. It stays in gattQueue, and disconnecting records
        // that the request was made.
        if (gattQueue.peek() != null) {
			disconnecting = true;
            if (gattQueue.peek() != null)
				gattQueue.peek().disconnect();
        }
    }

    public void startScan() {
		// Cleared on every call, so it reflects only this call's choice.
		gattPending = false;
		// Nothing happens when there is no adapter or Bluetooth is off.
		if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled())) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                // An empty filter list lets every advertising device through to scanCallback.
                scanFilters = new ArrayList<ScanFilter>();
            }
            // An open connection is closed first instead of scanning
            if (gattQueue != null && gattQueue.peek() != null) {
                gattPending = true;
                disconnectGatt();
            } else {
				deviceFound = false;
				// FinishScanRunnable is scheduled 10000 ms (10 s) later on every call, even when a
				// scan is already running.
				mainHandler.postDelayed(new FinishScanRunnable(this), 10000);
				// mBLEScanner is assigned above only on API 21 and above, matching the branch that
				// uses it.
				if (!scanStarted)
					if (android.os.Build.VERSION.SDK_INT < 21)
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					else
						mBLEScanner.startScan(scanFilters, scanSettings, scanCallback);
				// Set even when a scan was already running, so later calls skip starting another.
				scanStarted = true;
			}
        }
    }

}
