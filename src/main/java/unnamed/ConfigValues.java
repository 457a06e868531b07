package unnamed;

public interface ConfigValues {
    long getStat24();
}
