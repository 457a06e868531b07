/*
 * Stores a found sensor as the heart-rate (type 120) or cadence (type 122) device of the
 * Connection screen. It copies the name, address and protocol into Connection's fields, labels the
 * matching text view in the primary colour and persists all three. It updates views, so it must
 * run on the UI thread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.telmerio.bikepower.Connection;
import com.telmerio.bikepower.R;

import java.util.Locale;

/**
 * Takes a found sensor as the heart-rate (deviceType 120) or cadence (122) sensor: shows it as
 * "name (ANT+ | BLE)" and stores it in the deviceHR* / deviceCAD* preferences that GpsService and
 * RuffierDickson read. Other device types are ignored.
 */
public class AddSensorRunnable implements Runnable {
    public final Connection connection;
    public final int deviceType;
    public final String address;
    public final String name;
    /**
     * Protocol code: 76 is labelled ANT+, any other value BLE.
     */
    public final int sensorType;

    public AddSensorRunnable(Connection connection, int deviceType, String address, String name, int sensorType) {
        this.connection = connection;
        this.deviceType = deviceType;
        this.address = address;
        this.name = name;
        this.sensorType = sensorType;
    }

    @Override
    public void run() {
        String key;
        TextView label;
        if (deviceType == 120) {
            connection.hasHrDevice = true;
            connection.hrName = name;
            connection.hrAddress = address;
            connection.hrSensorType = sensorType;
            label = connection.hrText;
            key = "deviceHR";
        } else if (deviceType == 122) {
            connection.hasCadenceDevice = true;
            connection.cadName = name;
            connection.cadAddress = address;
            connection.cadSensorType = sensorType;
            label = connection.cadenceText;
            key = "deviceCAD";
        } else {
            // Any other device type returns before the screen or the preferences are touched.
            return;
        }
        label.setText(String.format(Locale.getDefault(), "%1$s (%2$s)", name,
                connection.getString(sensorType == 76 ? R.string.sensor_type_anthrm : R.string.sensor_type_ble)));
        label.setTextColor(connection.primaryColor);
        label.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = connection.prefs.edit();
        // The keys share a prefix, for example deviceHR, deviceHRname and deviceHRprot; apply
        // writes them in the background.
        editor.putString(key, address);
        editor.putString(key + "name", name);
        editor.putInt(key + "prot", sensorType);
        editor.apply();
    }
}
