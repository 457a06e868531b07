package unnamed;

/**
 * The tick/timeout sink GpsService hands to SensorService.
 */
public interface SensorCallback extends BleSettings {
}
