package unnamed;

/**
 * The settings when no flag service answers: off.
 */
public final class ConfigFactory implements ConfigData {
    @Override
    public boolean getSetting() {
        return false;
    }
}
