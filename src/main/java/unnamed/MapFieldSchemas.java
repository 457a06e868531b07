package unnamed;

public final class MapFieldSchemas {
  /**
   * Null when the full runtime class is absent, so callers must check before use.
   */
  public static final MapFieldSchema fullSchema = loadSchemaForFullRuntime();
  public static final MapFieldSchema liteSchema = new MapFieldSchemaLite();

  private static MapFieldSchema loadSchemaForFullRuntime() {
    // If we're running on the full runtime, we should return a full implementation of the Schema,
    // otherwise return null. We can't reference MapFieldSchemaFull here because it may not be
    // available at runtime.
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.MapFieldSchemaFull");
      return (MapFieldSchema) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      // Any failure to find or construct the class gives null instead of an exception.
      return null;
    }
  }
}
