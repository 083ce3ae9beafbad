package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelCache;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.tiles.TileSurface;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.tiles.TileTarget;

/**
 * The picture region processor. When the target is not a pixel cache, the
 * processed region is collected into a cache which then completes the target.
 */
public abstract class ImageRegionProcessor extends RasterProcessor {
    /**
     * Initializes a new instance of the {@link ImageRegionProcessor} class.
     */
    protected ImageRegionProcessor() {
    }

    /**
     * Initializes a new instance of the {@link ImageRegionProcessor} class.
     * @param source The source tile surface.
     */
    protected ImageRegionProcessor(TileSurface source) {
        super(source);
    }

    /**
     * Gets a value indicating whether this instance is indexed.
     */
    @Override
    public final boolean isIndexed() {
        // "Indexed" here means only that the target is a PixelCache.
        return ByteRounder.isInstance(getTarget(), PixelCache.class);
    }

    /**
     * Processes the full image.
     */
    @Override
    public final void processFullImage() {
        // Null scanlines mean the region is only loaded; no pixel rows are written over it.
        processArea(RasterImage2.getFullArea().copy(), (int[]) null);
    }

    /**
     * Processes the specified source.
     * @param width The width.
     * @param height The height.
     */
    abstract protected void processTile(int width, int height);

    /**
     * Called when a tile is completely processed when processing region from cache.
     */
    protected void onTileCompleted() {
    }

    /**
     * Processes the specified area.
     * @param processingArea The processing area.
     * @param scanlines The scanlines.
     */
    @Override
    protected final void processArea(RasterImage2 processingArea, int[] scanlines) {
        // A target that is not a PixelCache gets a temporary full-size cache, which is filled and
        // then passed to finishTile.
        if (!ByteRounder.isInstance(getTarget(), PixelCache.class)) // Need to complete target
        {
            // add wrapper to get cache from the source:
            PixelCache cache = null;
            try {
                cache = new PixelCache(getWidth(), getHeight());
                cache.setSource(getSource());
                // If scanlines are given and contains(processingArea, region) holds, the scanlines
                // alone fill the cache. Otherwise the region is first read from the source tile by
                // tile, then the scanlines are written over the area.
                if (RasterImage2.contains(processingArea, getRegion()) && scanlines != null) {
                    cache.writeRegion(processingArea.copy(), scanlines);
                }
                else {
                    CacheTileCallback tileHandler = new CacheTileCallback(cache);
                    processRegion(getRegion().copy(), tileHandler);
                    if (scanlines != null) {
                        cache.writeRegion(processingArea.copy(), scanlines);
                    }
                }
            }
            catch (RuntimeException e) {
                // The cache is disposed here only on failure; on success it is handed to
                // finishTile.
                if (cache != null)
                    cache.dispose();

                throw e;
            }
            finishTile(cache);
        }
        else if (scanlines != null) {
            ByteRounder.cast(getTarget(), PixelCache.class).writeRegion(processingArea.copy(), scanlines);
        }
    }

    @Override
    protected void setSource(TileSurface prevSource, TileSurface newSource) {
        // A cache target must read from the new source, so it is updated before the base class
        // switches sources.
        if (ByteRounder.isInstance(getTarget(), PixelCache.class))
            ByteRounder.cast(getTarget(), PixelCache.class).setSource(newSource);

        super.setSource(prevSource, newSource);
    }

    protected void finishTile(PixelCache cache) {
        completeTarget((TileTarget)(cache));
        // The null check lets callers pass no cache; onTileCompleted still runs.
        if (cache != null)
            processTile(cache.getWidth(), cache.getHeight());

        onTileCompleted();
    }
}
