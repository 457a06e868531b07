package unnamed;

public class CompositeBuilder extends PriceRange {
    private CompositeBuilder(Builder builder) {
        super(builder);
    }

    /**
     * The private constructor makes build() the only way to get a CompositeBuilder.
     */
    public static class Builder extends PriceRange.Builder {
        @Override
        public PriceRange build() {
            return new CompositeBuilder(this);
        }
    }
}
