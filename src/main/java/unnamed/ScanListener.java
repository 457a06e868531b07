package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.Connection;

/**
 * Bluetooth dialog, "scan": goes on without Bluetooth, with the ANT+ search only.
 */
public class ScanListener implements DialogInterface.OnClickListener {
    public final Connection connection;

    public ScanListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        connection.startSearch();
    }
}
