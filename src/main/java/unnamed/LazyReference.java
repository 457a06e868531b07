/*
 * Holds a message as a parsed value, as its serialized bytes, or both, and fills in the missing
 * form on demand. Both fields are volatile, and each lazy fill uses double-checked locking on this
 * instance, so once a field is filled, readers see it without taking the lock. equals and getSize
 * work with whichever form is present, while getResult serializes the value once and caches the
 * bytes.
 */
package unnamed;

public class LazyReference {
    public volatile ByteSequence memoizedBytes;
    public volatile MessageType value;

    static {
        RuntimeInit.ensureInitialized();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyReference)) {
            return false;
        }
        LazyReference lazyReference = (LazyReference) obj;
        MessageLiteOrBuilder value = this.value;
        MessageLiteOrBuilder otherValue = lazyReference.value;
        // If either side has no parsed value, the bytes are compared (a parsed value is
        // serialized for it). Otherwise the two values are compared directly.
        return (value == null || otherValue == null) ? getResult().equals(lazyReference.getResult()) : value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which can match a byte form against a
        // value form.
        return 1;
    }

    /**
     * An existing value is left as it is; otherwise the given default becomes the value and the
     * cached bytes are reset to empty.
     */
    public final MessageType getValue(MessageType defaultInstance) {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        this.value = defaultInstance;
                        this.memoizedBytes = ByteSequence.EMPTY;
                    } catch (InvalidProtocolBufferException unused) {
                        this.value = defaultInstance;
                        this.memoizedBytes = ByteSequence.EMPTY;
                    }
                }
            }
        }
        return this.value;
    }

    public final ByteSequence getResult() {
        if (this.memoizedBytes != null) {
            return this.memoizedBytes;
        }
        synchronized (this) {
            if (this.memoizedBytes != null) {
                return this.memoizedBytes;
            }
            ByteSequence byteSequence = this.value == null ? ByteSequence.EMPTY : this.value.toByteString();
            this.memoizedBytes = byteSequence;
            return byteSequence;
        }
    }

    public final int getSize() {
        if (this.memoizedBytes != null) {
            return this.memoizedBytes.size();
        }
        if (this.value != null) {
            return this.value.getSerializedSize();
        }
        return 0;
    }
}
