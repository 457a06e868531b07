/*
 * Checks small building blocks in isolation: byte-string slicing and hashing, equality of a lazily
 * held message whether it holds bytes or a parsed value, and two flag suppliers. Messages come
 * from the message helper, whose serialized form is exactly the bytes it was given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class InternalsTest {

    @Test
    public void substringsAndPartialHashesStartAtTheirOffset() {
        LiteralByteString bytes = new LiteralByteString("abcdef".getBytes(StandardCharsets.UTF_8));
        ByteSequence middle = bytes.substring(2, 4);
        assertEquals("cd", middle.toStringWithCharset(StandardCharsets.UTF_8));
        // A slice hashes like a fresh string of the same bytes, so the hash depends on the content
        // and not on the offset inside the backing array.
        assertEquals(new LiteralByteString("cd".getBytes(StandardCharsets.UTF_8)).hashCode(), middle.hashCode());
        // Starting from 0, the call folds in 'b' and then 'c': 31 * 0 + 98, then 31 * 98 + 99.
        assertEquals(31 * 'b' + 'c', bytes.partialHash(0, 1, 2));
    }

    @Test
    public void aHolderWithBytesOnlyEqualsOneWithTheSameParsedValueAndKeepsItsBytes() {
        ByteSequence serialized = new LiteralByteString(new byte[] {8, 1});
        LazyReference bytesOnly = new LazyReference();
        bytesOnly.memoizedBytes = serialized;
        LazyReference parsed = new LazyReference();
        parsed.value = message(serialized);
        LazyReference other = new LazyReference();
        other.value = message(new LiteralByteString(new byte[] {8, 2}));

        assertTrue(bytesOnly.equals(parsed));
        assertTrue(parsed.equals(bytesOnly));
        assertNotEquals(bytesOnly, other);
        // getResult hands back the very bytes object that was stored, not a fresh serialization.
        assertSame(serialized, bytesOnly.getResult());
    }

    @Test
    public void flagValueSuppliersReadTheirFlags() {
        assertEquals(Boolean.TRUE, MeasurementFlagValueSupplier.INSTANCE.get());
        assertEquals(FeatureFlags.instance.getFlagValue(), FeatureFlagValueSupplier.INSTANCE.get());
    }

    private static MessageType message(ByteSequence bytes) {
        return new MessageType() {
            @Override
            public ByteSequence toByteString() {
                return bytes;
            }

            @Override
            public int getSerializedSize() {
                return bytes.size();
            }

            @Override
            public Object newBuilderForType() {
                return null;
            }
        };
    }
}
