/*
 * Stops a running Bluetooth LE scan: it does nothing unless scanStarted is set, uses the adapter's
 * stopLeScan below API 21 and the scanner's stopScan from API 21 on, and then clears scanStarted.
 */
package unnamed;

import com.telmerio.bikepower.BluetoothLeService;

/**
 * Ends the scan BluetoothLeService.startScan started 10 s before. deviceFound is kept for
 * ConnectionStopRunnable.
 */
public class FinishScanRunnable implements Runnable {
    public final BluetoothLeService service;

    public FinishScanRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.scanStarted) return;
        // With the adapter missing or off, nothing is stopped, but scanStarted is still cleared.
        if (service.mBluetoothAdapter != null && service.mBluetoothAdapter.isEnabled()) {
            if (android.os.Build.VERSION.SDK_INT < 21)
                service.mBluetoothAdapter.stopLeScan(service.mLeScanCallback);
            else if (service.mBLEScanner != null)
                service.mBLEScanner.stopScan(service.scanCallback);
        }
        service.scanStarted = false;
    }
}
