package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5.SvgUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svgmodel.SvgImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.CastFailedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.loaders.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.surfaces.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.surfaces.GraphicsSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.options.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Data loader backed by a cached rendering of a source image.
 */
public class CachedRasterImage implements DataLoader {

    private final SvgImage sourceImage;
    private final LoadOptions2 source;
    /**
     * Width and height are only set by initialize, so they change only at construction and after
     * resize.
     */
    private int width;
    private int height;
    private ApsPage cache;

    private DataLoader dataLoader;

    /**
     * Initializes a new instance of the {@link CachedRasterImage} class.
     *
     * @param sourceImage Source image.
     * @param source      Data source.
     */
    public CachedRasterImage(SvgImage sourceImage, LoadOptions2 source) {
        this.source = source;
        this.sourceImage = sourceImage;
        // Runs last, because initialize reads sourceImage, and createCache reads both fields.
        this.initialize();
    }

    /**
     * Gets the width of cached image.
     *
     * @return The width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the height of cached image.
     *
     * @return The height.
     */
    public final int getHeight() {
        return height;
    }

    public final ApsPage getCache() {
        return cache;
    }

    public final void setCache(ApsPage value) {
        cache = value;
    }

    /**
     * Gets the raster image.
     *
     * @return The {@link ImageSource} that represents a cached image.
     */
    public ImageSource getRasterImage() {
        // Only succeeds if the loader built in initialize is also an ImageSource; otherwise the
        // cast fails and this throws.
        ImageSource tempVar = ValueConverter.tryCast(dataLoader, ImageSource.class);
        if (tempVar == null) {
            throw new CastFailedException("Failed to cast data loader to rasterImage");
        }
        return tempVar;
    }

    /**
     * Indicates whether image's pixel data available. If pixel data is available,
     * it is possible to call loadRawData method
     */
    @Override
    public boolean isRawDataAvailable() {
        return dataLoader.isRawDataAvailable();
    }

    /**
     * Gets the raw data settings of the image.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        return dataLoader.getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor action) {
        // The rectangle is passed as a clone, so the loader never holds the caller's instance.
        dataLoader.loadPartialArgb32Pixels(rectangle.Clone(), action);
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor action) {
        dataLoader.loadRawData(rectangle.Clone(), rawDataSettings, action);
    }

    /**
     * Draws cached image into graphics surface.
     *
     * @param surface Graphics instance.
     */
    public void drawInto(GraphicsSurface surface) {
        suppressNext svgSurface = ValueConverter.tryCast(surface, suppressNext.class);
        // The cache is rasterized afresh on every call; the value stored through setCache is not
        // used here.
        SvgUtils.renderTo(createCache(), getRasterImage(), svgSurface);
    }

    /**
     * When the SVG reports a zero width or height, the size is taken from a full rasterization,
     * rounded to whole units.
     */
    private void initialize() {
        Size2 size = SvgUtils.getSvgSize(sourceImage);
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            // No usable size from the source image; take it from the rendered cache.
            ApsPage dataContainer = createCache();
            size = new Size2(dataContainer.getRoundedX(), dataContainer.getRoundedY());
        }

        width = size.getWidth();
        height = size.getHeight();

        // The loader is rebuilt on each call, so after resize it always matches the new width and
        // height.
        dataLoader = new LineLinker(size.getWidth(), size.getHeight());
    }

    /**
     * Creates the cache.
     *
     * @return Cache container.
     */
    public final ApsPage createCache() {
        // Margin and minimum width default to 0 when the options are not Disposable.
        Disposable disposable = ValueConverter.tryCast(source, Disposable.class);
        int margin = disposable == null ? 0 : disposable.getMargin();
        int minWidth = disposable == null ? 0 : disposable.getMinWidth();
        return SvgUtils.rasterize(sourceImage.getPage(), margin, minWidth);
    }

    /**
     * Resizes the SVG image.
     */
    public final void resize(int x, int y, int width, int height) {
        SvgUtils.setSvgSize(sourceImage, x, y, width, height);
        // Re-reads the size just set, so width, height and the loader follow the new dimensions.
        this.initialize();
    }
}
