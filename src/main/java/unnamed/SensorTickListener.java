package unnamed;

/**
 * The tick/timeout sink SensorService hands on to BluetoothLeService.
 */
public interface SensorTickListener extends DataListener {
}
