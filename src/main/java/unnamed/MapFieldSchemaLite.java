/*
 * Implements MapFieldSchema, which declares no methods, so the body stays empty.
 */
package unnamed;

public final class MapFieldSchemaLite implements MapFieldSchema {
}
