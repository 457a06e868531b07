package unnamed;

public final class ValueSource implements ProvidedValue {
}
