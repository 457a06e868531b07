package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import com.telmerio.bikepower.Connection;

/**
 * Bluetooth dialog, "enable": asks the system to turn Bluetooth on (the STATE_ON broadcast then
 * starts the BLE scan) and starts the ANT+ search held back while the dialog showed.
 */
public class EnableBluetoothListener implements DialogInterface.OnClickListener {
    public final Connection connection;

    public EnableBluetoothListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        connection.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        connection.startSearch();
    }
}
