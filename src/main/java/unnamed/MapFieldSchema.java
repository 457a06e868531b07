/*
 * An empty interface; MapFieldSchemaLite implements it.
 */
package unnamed;

public interface MapFieldSchema {
}
