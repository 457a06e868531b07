package unnamed;

/**
 * A lazily parsed field value.
 */
public class LazyField extends LazyReference {
    public ByteSequence toByteString() {
        return getResult();
    }
}
