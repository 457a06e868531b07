package unnamed;

/**
 * A tick/timeout sink that shows a pulse indicator on each tick and hides it on timeout.
 */
public interface SensorStateListener extends SensorTickListener {
    void showPulseIndicator();

    void hidePulseIndicator();

    void onSensorConnected();

    void onSensorDisconnected();

    @Override
    default void onTick() {
        showPulseIndicator();
    }

    @Override
    default void onTimeout() {
        hidePulseIndicator();
    }
}
