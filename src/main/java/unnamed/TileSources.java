package unnamed;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

/**
 * The five map types of the "osmType" preference (0..4).
 */
public final class TileSources {
    public static final ITileSource FIRST_SOURCE = TileSourceFactory.MAPNIK;
    public static final ITileSource SECOND_SOURCE = TileSourceFactory.WIKIMEDIA;
    public static final ITileSource THIRD_SOURCE = TileSourceFactory.OpenTopo;
    public static final ITileSource FOURTH_SOURCE = TileSourceFactory.USGS_TOPO;
    public static final ITileSource FIFTH_SOURCE = TileSourceFactory.USGS_SAT;

    private TileSources() {
    }
}
