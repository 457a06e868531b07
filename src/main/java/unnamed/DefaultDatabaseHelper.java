package unnamed;

/**
 * The database flags when no flag service answers: off.
 */
public final class DefaultDatabaseHelper implements DatabaseHelper, DatabaseFlags {
    @Override
    public boolean getFlagValue() {
        return false;
    }
}
