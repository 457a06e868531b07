/*
 * Ends a device search on a Connection. It clears the searching flag and closes any multi-device
 * search. It then shows a three-second no-device toast, unless the BLE service or the connection
 * already recorded a device.
 */
package unnamed;

import com.telmerio.bikepower.Connection;
import com.telmerio.bikepower.R;

public final class ConnectionStopRunnable implements Runnable {
    public final Connection connection;

    @Override
    public final void run()
    {
        connection.isSearching = false;

        if (connection.multiDeviceSearch != null) {

            connection.multiDeviceSearch.close();
            // Nulling the field after close keeps a later run from closing the same search again.
            connection.multiDeviceSearch = null;
        }

        if (connection.bleService != null) {

            if (connection.bleService.deviceFound) return;
        }

        if (connection.hasSearchResult) return;
        UiUtils.showTimedToast(connection.getApplicationContext(), connection.getString(R.string.erreur_nodevice), 3000L);
    }

    public ConnectionStopRunnable(Connection con)
    {
        connection = con;
    }
}
