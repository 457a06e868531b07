/*
 * A GPX route point, made only through its nested Builder, whose build returns one.
 */
package unnamed;

public class RoutePoint extends GpxPoint {
 private RoutePoint(GpxPoint.Builder builder) {
  super(builder);
 }

 public static class Builder extends GpxPoint.Builder {
  public Builder() {
  }

  @Override
  public GpxPoint build() {
   return new RoutePoint(this);
  }
 }
}
