/*
 * Wraps the LinkBuilder that holds a GPX link's fields, and reads them through that builder
 * instead of copying them.
 */
package unnamed;

public class GpxLink
{
    public static class LinkBuilder {
      public String key;
      public String value;
      public String text;
      public String type;
      public String href;
    }

    /**
     * Holds the caller's builder object itself, so later changes to the builder show through this
     * link.
     */
    public final LinkBuilder builder;

    /**
     * Keeps the builder; the marker is ignored.
     */
    public GpxLink(LinkBuilder builder, Object marker) {
        this.builder = builder;
    }
}
