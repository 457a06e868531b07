/*
 * Holds Bluetooth GATT service UUIDs, each a 16-bit service code placed in the Bluetooth base
 * UUID.
 */
package unnamed;

import java.util.UUID;

public final class GattServices {
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    /** Cycling Speed and Cadence service. */
    public static final UUID CADENCE_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
}
