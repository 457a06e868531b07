package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Connection;

/**
 * "Don't ask again" box of the Bluetooth dialog: stores the choice in ble_alert.
 */
public class DontAskAgainListener implements CompoundButton.OnCheckedChangeListener {
    public final Connection connection;

    public DontAskAgainListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        connection.prefs.edit().putBoolean("ble_alert", isChecked).apply();
    }
}
