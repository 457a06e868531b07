package unnamed;

public interface WorkoutFlags {
    boolean value();
}
