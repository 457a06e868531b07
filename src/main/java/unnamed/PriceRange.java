package unnamed;

public abstract class PriceRange {
    public final Double averagePrice;
    public int maxCount;
    public final Double maxPrice;
    public int minCount;
    public final Double minPrice;
    public final PriceRule priceRule;

    /**
     * label lives only on the builder; the PriceRange constructor does not copy it.
     */
    public abstract static class Builder {
        public Double averagePrice;
        public int maxCount;
        public Double maxPrice;
        public int minCount;
        public Double minPrice;
        public String label;
        public PriceRule priceRule;

        public abstract PriceRange build();
    }

    /**
     * Prices are final boxed Doubles and may be null. minCount and maxCount stay mutable after
     * construction.
     */
    public PriceRange(Builder builder) {
        this.minPrice = builder.minPrice;
        this.maxPrice = builder.maxPrice;
        this.averagePrice = builder.averagePrice;
        this.minCount = builder.minCount;
        this.maxCount = builder.maxCount;
        this.priceRule = builder.priceRule;
    }
}
