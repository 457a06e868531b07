package unnamed;

public class ConcreteNode extends PriceRange {
 /**
  * Private, so instances come only through Builder.build.
  */
 private ConcreteNode(PriceRange.Builder builder) {
  super(builder);
 }

 public static class Builder extends PriceRange.Builder {
  public Builder() {
  }

  @Override
  public PriceRange build() {
   return new ConcreteNode(this);
  }
 }
}
