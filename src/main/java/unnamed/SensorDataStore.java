package unnamed;

/**
 * The value sink SensorService hands on to BluetoothLeService.
 */
public interface SensorDataStore extends ConnectionListener {
}
