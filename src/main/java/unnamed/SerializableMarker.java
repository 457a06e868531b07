/*
 * Declares an empty final class whose only role is marking its instances as Serializable.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableMarker implements Serializable {
}
