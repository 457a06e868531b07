package unnamed;

public interface Identifiable extends Timestamped {
}
