package unnamed;

import org.joda.time.DateTime;

public abstract class PriceRange {
    public final Double averagePrice;
    public int maxCount;
    public final Double maxPrice;
    public int minCount;
    public final Double minPrice;
    public final DateTime priceRule;
    // The names ListSorties reads a track point under.
    public final Double latitude;
    public final Double longitude;
    public final Double altitude;
    public final DateTime timing;
    public final int heartRate;
    public final int cadence;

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
        public DateTime priceRule;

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
        this.latitude = minPrice;
        this.longitude = maxPrice;
        this.altitude = averagePrice;
        this.timing = priceRule;
        this.heartRate = minCount;
        this.cadence = maxCount;
    }
}
