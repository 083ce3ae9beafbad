/*
 * An abstract raster image base that serves pixel reads from a lazily created raw data source and
 * sends pixel writes through a swappable saver that ends in the subclass's savePixelsInternal.
 * ARGB reads are clipped with getFitRectangle and can be wrapped in ColorMath for premultiplied
 * components. If no loader has been assigned, a default loader is installed that yields blocks
 * filled with palette entry 0 or zeroed raw bytes. Writes, full-palette swaps and filtering hold
 * syncRoot and the lockOperation/unlockOperation pair. The last-modified date is resolved from the
 * source file's metadata or from an XMP modify-date property.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.bitmaps.BitmapConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.filtering.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.caching.RasterCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.copying.PixelCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coverage.CoverageCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.FilterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pages.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.CacheManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.ColorSwapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.DataSourceHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.GraphicsDrawHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.LoaderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.NonTransparentReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PartialArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PartialPixel64Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RawDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.SecondaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.StateFlusher;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2.Rasterizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.savers.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.savers.SaverHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.skew.SkewDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpnames.XmpNames;
import com.belvovio.metadata.internal.c.a.pd.internal.palettes.PaletteUpdater;
import com.belvovio.metadata.internal.c.a.pd.internal.progressevents.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpPacketId;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpSchema;
import com.belvovio.metadata.internal.c.a.pd.internal.xmpschemas.XmpProperty;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * Extends Image2 for lifecycle, palette and locking, and acts as a DataLoader itself, answering
 * raw-data queries through its own raw data source.
 */
public abstract class ImageSource extends Image2 implements Graphics2, DataLoader {
    /**
     * When true, updateMetadata stamps the XMP packet with the current time; otherwise
     * updateMetadata does nothing.
     */
    private boolean updateXmpData = false;
    /**
     * When true, every ARGB32 read path except loadArgb64Pixels and the single-pixel and scan-line
     * reads wraps the caller's processor in ColorMath before loading.
     */
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;
    /**
     * Holds the active raw data source. It is created in initialize, filled lazily by
     * getRawDataSource and emptied in releaseLoader.
     */
    private DataSourceHolder loaderHolder;
    /**
     * The next three values are only stored here and copied into each RawDataSettings2 that
     * getRawDataSettings builds.
     */
    private IndexedColorConverter indexedColorConverter;
    private CustomColorConverter customColorConverter;
    private int fallbackIndex;
    /**
     * The write strategy that storePixels calls. initialize chooses it, setTag may replace it, and
     * releaseManagedResources detaches it.
     */
    private SecondaryDataBlock pixelSaver;
    protected ColorMapData xmpData;

    /**
     * Both constructors call initialize, so the loader holder and the saver exist before any pixel
     * method runs.
     */
    protected ImageSource() {
        initialize();
    }

    protected ImageSource(Palette palette) {
        super(palette);
        initialize();
    }

    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    public void setPremultiplyComponents(boolean value) {
        premultiplyComponents = value;
    }

    public boolean getUseRawData() {
        return useRawData;
    }

    public void setUseRawData(boolean value) {
        useRawData = value;
    }

    public boolean getUpdateXmpData() {
        return updateXmpData;
    }

    public void setUpdateXmpData(boolean value) {
        updateXmpData = value;
    }

    public ColorMapData getXmpData() {
        throw new NotImplementedException();
    }

    public void setXmpData(ColorMapData value) {
        throw new NotImplementedException();
    }

    public IndexedColorConverter getRawIndexedColorConverter() {
        return indexedColorConverter;
    }

    public void setRawIndexedColorConverter(IndexedColorConverter value) {
        indexedColorConverter = value;
    }

    public CustomColorConverter getRawCustomColorConverter() {
        return customColorConverter;
    }

    public void setRawCustomColorConverter(CustomColorConverter value) {
        customColorConverter = value;
    }

    public int getRawFallbackIndex() {
        return fallbackIndex;
    }

    public void setRawFallbackIndex(int value) {
        fallbackIndex = value;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        // Asking the raw data source first installs the default loader if none exists yet. The
        // three converter settings are then laid over whatever the source produced.
        RawDataSettings2 rawDataSettings = getRawDataSource().createRawDataSettings();
        rawDataSettings.setIndexedColorConverter(indexedColorConverter);
        rawDataSettings.setFallbackIndex(fallbackIndex);
        rawDataSettings.setCustomColorConverter(customColorConverter);
        return rawDataSettings;
    }

    @Override
    public boolean isUsePalette() {
        // Whether the image counts as palette-based depends only on the raw format, so a subclass
        // changes this by overriding getRawDataFormat.
        return getRawDataFormat().isIndexed();
    }

    public final Palette getUsablePalette() {
        // Returns null for non-indexed images even when a palette object is set. This is the
        // palette the color-managed saver receives.
        return isUsePalette() ? getPalette() : null;
    }

    public PixelFormat2 getRawDataFormat() {
        // Base defaults that subclasses override. A line size of 0 here does not feed the default
        // loader, which computes its own line size from the width.
        return PixelFormat2.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Checking availability can itself create the default loader, which always reports true.
        verifyNotDisposed();
        return getRawDataSource().isRawDataAvailable();
    }

    public double getHorizontalResolution() {
        // Fixed at 96 in both directions, and the setters leave it unchanged. saveTo uses these
        // values as default export resolution.
        return 96;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {
    }

    /**
     * Final, so setTransparentColor copies into this same instance through CloneTo instead of
     * replacing the reference. A null argument to that setter fails on the call.
     */
    private final Color2 transparentColor = Color2.getEmpty();

    public boolean hasTransparentColor() {
        return false;
    }

    public void setTransparentColor(boolean value) {
    }

    public boolean hasAlpha() {
        return false;
    }

    public Color2 getTransparentColor() {
        return Color2.getEmpty();
    }

    public void setTransparentColor(Color2 value) {
        value.CloneTo(transparentColor);
    }

    public float getImageOpacity() {
        // Runs a CoverageCalculator over the whole image through processRegion and returns the
        // coverage it accumulated.
        CoverageCalculator cb = new CoverageCalculator(this);
        DrawingUtils.processRegion(getBounds(), cb, this);
        return cb.getCoverage();
    }

    protected DataLoader getDataLoader() {
        return getRawDataSource().getDataLoader();
    }

    protected void setDataLoader(DataLoader value) {
        // A null loader is rejected here. assignDataLoader has no such check.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        setRawDataLoader(value);
    }

    @Override
    public void setTag(Object value) {
        // LoadOptions2 is unwrapped to its container before it is stored, so the base tag never
        // holds the options object itself.
        if (TypeCast.isInstanceOf(value, LoadOptions2.class)) {
            value = ((LoadOptions2) value).getContainer();
        }

        super.setTag(value);
        // A null tag leaves act at 0, which keeps the current saver.
        int act = 0;
        if (value != null) {
            act = LicenseParser.readValidatedValue(value);
        }

        // Value 2 switches to the plain saver and value 1 to the color-managed one, detaching the
        // previous saver each time. Only the color-managed saver is attached, matching initialize;
        // any other value keeps the saver unchanged.
        if (act == 2) {
            SaverHelper.detach(pixelSaver);
            pixelSaver = new DirectSaver();
        } else if (act == 1) {
            SaverHelper.detach(pixelSaver);
            pixelSaver = new ColorManagedSaver();
            SaverHelper.attach(pixelSaver, this);
        }

    }

    public Palette getPaletteOrNull() {
        // Returns the same result as getPalette, calling it twice on the non-null path.
        if (getPalette() != null) {
            return getPalette();
        }

        return null;
    }

    public boolean trySetPalette(Palette palette) {
        // The palette is replaced only when one is already present, so an image without a palette
        // is never given one here. The return value reports whether the replacement happened.
        boolean hasPalette = getPalette() != null;
        if (hasPalette) {
            setPalette(palette);
        }

        return hasPalette;
    }

    private void initialize() {
        loaderHolder = new DataSourceHolder(this);
        useRawData = true;
        // The saver is picked from GraphicsDrawHelper.needsWatermark. Only the color-managed saver
        // is attached to this image.
        if (GraphicsDrawHelper.needsWatermark(this)) {
            pixelSaver = new ColorManagedSaver();
            SaverHelper.attach(pixelSaver, this);
        } else {
            pixelSaver = new DirectSaver();
        }
    }

    private void releaseLoader() {
        // The loader is cleared only if one was ever installed, which avoids creating a default
        // loader just to discard it. Base resources are released afterwards.
        if (loaderHolder.getSource() != null) {
            clearRawDataLoader();
        }

        super.releaseManagedResources();
    }

    private RawDataSource getRawDataSource() {
        // Lazily installs DefaultDataLoader, then reads the source back from the holder. This
        // relies on StateFlusher.setLoader filling the holder.
        if (loaderHolder.getSource() == null) {
            setRawDataLoader(new DefaultDataLoader(this));
        }

        return loaderHolder.getSource();
    }

    private void setRawDataLoader(DataLoader loader) {
        StateFlusher.setLoader(loaderHolder, loader);
    }

    @Override
    public void saveTo(DataStream stream, ExportOptions optionsBase, Rectangle2 sourceRegion) {
        verifyNotDisposed();
        // Null options are rejected before anything else is read.
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Existing resolution settings are never overwritten. Defaults are filled in only when
        // both values are positive; with the base 96 and 96 that gives ResolutionSettings(96, 96).
        if (optionsBase.getResolutionSettings() == null) {
            double horizontalResolution = getHorizontalResolution();
            double verticalResolution = getVerticalResolution();
            if (horizontalResolution > 0 && verticalResolution > 0) {
                optionsBase.setResolutionSettings(new ResolutionSettings(horizontalResolution, verticalResolution));
            }
        }

        super.saveTo(stream, optionsBase, sourceRegion);
    }

    public Date getModifyDate(boolean fileDateOnly) {
        // Converts the result of resolveModifyDate, so it throws the same InvalidDataException
        // when no date can be found.
        return DateTimeValue.toDate(resolveModifyDate(fileDateOnly));
    }

    public DateTimeValue resolveModifyDate(boolean fileDateOnly) {
        String strModifyDateXmp = StringHelper.empty;
        boolean isTiff = false;
        // The outer try turns any runtime failure in the XMP lookup or in date parsing into
        // InvalidDataException. Failures while reading the file are only traced, so the method
        // falls through to XMP.
        try {
            try {
                String fileName = getSourceName();
                // The file is consulted only when a source name exists and that file is on disk.
                // Metadata value "G" is kept as the file-based date text.
                if (!StringHelper.isNullOrEmpty(fileName) && FileUtils.fileExists(fileName)) {
                    // take the date from the source file
                    FileInfo efi = new FileInfo(fileName);
                    efi.load();
                    strModifyDateXmp = efi.getMetadata().getValue("G");
                    isTiff = true;
                }
            } catch (RuntimeException exc) {
                // ignored
                Trace.write(StringHelper.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", exc.toString()}));
            }

            // With fileDateOnly and a successful file read, the file value is returned directly,
            // even if it is empty, and XMP is never consulted.
            if (fileDateOnly && isTiff) {
                return DateTimeValue.fromString(strModifyDateXmp);
            }

            ColorMapData xmpData = getXmpData();
            if (xmpData != null) {
                // The first XmpProperty schema that has a modify date wins. Its value is used as a
                // DateTimeValue, or parsed from a string when the cast fails.
                for (XmpSchema schema : xmpData.getSchemas()) {
                    XmpProperty xmpdata = TypeCast.tryCast(schema, XmpProperty.class);
                    if (xmpdata != null) {
                        if (xmpdata.hasProperty(XmpNames.modifyDate)) {
                            try {
                                return TypeCast.requireNotNull(xmpdata.getProperty(XmpNames.modifyDate), DateTimeValue.class).getDate();
                            } catch (ClassCastException cex) {
                                return DateTimeValue.fromString((String) xmpdata.getProperty(XmpNames.modifyDate));
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw new InvalidDataException("Couldn't get the last modified date for the image", ex);
        }

        // XMP takes priority. The file value is the fallback, and with neither source an
        // InvalidDataException is thrown.
        if (!StringHelper.isNullOrEmpty(strModifyDateXmp)) {
            return DateTimeValue.fromString(strModifyDateXmp);
        }

        throw new InvalidDataException("Couldn't get the last modified date for the image");
    }

    public void dither(int ditheringMethod, int bitsPerPixel) {
        // Passes a null palette to the abstract overload, leaving the palette choice to the
        // subclass.
        dither(ditheringMethod, bitsPerPixel, null);
    }

    public abstract void dither(int ditheringMethod, int bitsPerPixel, Palette palette);

    /// Feeds default ARGB pixels to the pixel processor block by block.
    private static class Argb32PixelLoader implements PixelSource2 {
        private final PixelProcessor processor;
        private final ImageSource RasterImage;

        Argb32PixelLoader(ImageSource image, PixelProcessor processor) {
            this.RasterImage = image;
            this.processor = processor;
        }

        @Override
        public final MemoryScope getBufferSettings() {
            return RasterImage.getBufferSettings();
        }

        @Override
        public final void setBufferSettings(MemoryScope value) {
            // Buffer settings always come from the owning image, so setting them here is refused.
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 area) {
            int[] data = RasterImage.getDefaultArgb32Pixels(area);
            processor.process(area, data, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getByteCount(Rectangle2 area) {
            // Four bytes per pixel, so a 10 by 3 block counts 10 × 4 × 3 = 120 bytes.
            return getRowSize(area) * area.getHeight();
        }

        @Override
        public final long getRowSize(Rectangle2 area) {
            return getPixelSize() * area.getWidth();
        }

        @Override
        public final long getPixelSize() {
            return 4;
        }
    }

    public void getDefaultPixels(Rectangle2 area, PixelProcessor processor) {
        // Default ARGB loading: DrawingUtils.processRegion drives the loader over the area with
        // this image's buffer settings.
        DrawingUtils.processRegion(area, new Argb32PixelLoader(this, processor), this);
    }

    /// Feeds default raw data to the byte processor block by block.
    private static class RawDataPixelLoader implements PixelSource2 {
        private final BytePixelProcessor processor;
        private final ImageSource RasterImage;
        private final RawDataSettings2 settings;

        RawDataPixelLoader(ImageSource image, BytePixelProcessor processor, RawDataSettings2 settings) {
            this.RasterImage = image;
            this.processor = processor;
            this.settings = settings;
        }

        @Override
        public final MemoryScope getBufferSettings() {
            return RasterImage.getBufferSettings();
        }

        @Override
        public final void setBufferSettings(MemoryScope value) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 area) {
            byte[] data = RasterImage.getDefaultRawData(area, settings);
            processor.process(area, data, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getByteCount(Rectangle2 area) {
            return getRowSize(area) * area.getHeight();
        }

        @Override
        public final long getRowSize(Rectangle2 area) {
            long lineSize;
            int left = area.getLeft();
            int right = area.getRight();
            // A full-width row uses the settings' line size, which may include row padding. A
            // partial row spans from the byte holding its first bit to the byte holding its last
            // bit.
            if (left == 0 && right == RasterImage.getWidth()) {
                lineSize = settings.getLineSize();
            } else {
                int bpp = settings.getPixelDataFormat().getBitsPerPixel();
                // For 1 bpp with left = 3 and right = 13: lp = 3 / 8 = 0 and rp = (13 + 7) / 8 =
                // 2, so the row takes 2 bytes.
                int lp = (bpp * left) / 8;
                int rp = (bpp * right + 7) / 8;
                lineSize = rp - lp;
            }

            return lineSize;
        }

        @Override
        public final long getPixelSize() {
            return 4;
        }
    }

    public void getDefaultRawData(Rectangle2 area, BytePixelProcessor processor, RawDataSettings2 rawDataSettings) {
        // Default raw loading works the same way as getDefaultPixels, but with raw byte blocks.
        DrawingUtils.processRegion(area, new RawDataPixelLoader(this, processor, rawDataSettings), this);
    }

    public int[] getDefaultArgb32Pixels(Rectangle2 area) {
        // The fill color is palette entry 0 when a palette exists, and the empty color's ARGB
        // value otherwise.
        int color = Color2.getEmpty().toArgb();
        if (getPalette() != null) {
            color = getPalette().getArgb32Color(0);
        }

        try {
            // The pixel count is computed in long. Anything above Integer.MAX_VALUE, such as 50000
            // × 50000 = 2,500,000,000, makes toIntExact throw, which is reported as
            // OutOfMemoryException.
            int[] result = new int[Math.toIntExact((long) area.getWidth() * area.getHeight())];
            Arrays.fill(result, color);
            return result;
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException e) {
            throw new OutOfMemoryException();
        }
    }

    public byte[] getDefaultRawData(Rectangle2 area, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineSize;
        int left = area.getLeft();
        int right = area.getRight();
        // Same row-size rule as RawDataPixelLoader.getRowSize. For 4 bpp with left = 1 and right =
        // 4: lp = 0 and rp = (16 + 7) / 8 = 2, so a 3-row area needs 6 zeroed bytes.
        if (left == 0 && right == getWidth()) {
            lineSize = rawDataSettings.getLineSize();
        } else {
            int bpp = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            int lp = (bpp * left) / 8;
            int rp = (bpp * right + 7) / 8;
            lineSize = rp - lp;
        }

        long resultSize = lineSize * area.getHeight();

        try {
            // The buffer is left zero-filled. A size beyond the int range is reported as
            // OutOfMemoryException, as with ARGB.
            return new byte[Math.toIntExact(resultSize)];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        } catch (ArithmeticException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * The final write step that both savers call. It receives the rectangle and ARGB values
     * exactly as storePixels passed them in.
     */
    protected abstract void savePixelsInternal(Rectangle2 area, int[] pixels);

    protected void updateMetadata() {
        // Reuses the current XMP packet or starts one with a fresh id. It stamps the first
        // XmpProperty schema, adding one if needed, with the current time and stores the packet
        // back. Any runtime failure is traced, not thrown.
        if (updateXmpData) {
            //Just update XMP data with last modified date information.
            try {
                ColorMapData xmpData = getXmpData();
                if (xmpData == null) {
                    xmpData = new ColorMapData(new XmpPacketId(ByteFormatter.createId().toString()), new XmpFlag(true), new SimpleList());
                }

                XmpProperty xmpdata = null;

                for (XmpSchema schema : xmpData.getSchemas()) {
                    xmpdata = TypeCast.tryCast(schema, XmpProperty.class);
                    if (xmpdata != null) {
                        break;
                    }
                }

                if (xmpdata == null) {
                    xmpdata = new XmpProperty();
                    xmpData.add(xmpdata);
                }

                xmpdata.setModifyDate(DateTimeValue.now());
                setXmpData(xmpData);
            } catch (RuntimeException ex) {
                //Just ignore it, only trace the failure.
                Trace.write(StringHelper.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
            }
        }
    }

    public int getArgb32Pixel(int x, int y) {
        verifyNotDisposed();
        // A 1×1 read that goes through clipping but never through ColorMath, so premultiplication
        // is not applied here.
        Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
        PartialArgbPixelLoader loader = new PartialArgbPixelLoader(rectangle);
        processFitRectangle(rectangle, loader);
        int[] pixels = loader.getPixels();

        // Evaluation mode.
        if (pixels == null || pixels.length == 0) {
            throw new InvalidDataException("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return pixels[0];
    }

    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(getArgb32Pixel(x, y));
    }

    public void setArgb32Pixel(int x, int y, int argb) {
        // Single-pixel writes take the same locked storePixels path as bulk writes.
        storePixels(new Rectangle2(x, y, 1, 1), new int[]{argb});
    }

    public void setPixel(int x, int y, Color2 pixel) {
        storePixels(new Rectangle2(x, y, 1, 1), new int[]{pixel.toArgb()});
    }

    public Color2[] readScanLine(int y) {
        return ArgbColorUtils.fromArgbArray(readArgb32ScanLine(y));
    }

    public int[] readArgb32ScanLine(int y) {
        verifyNotDisposed();
        // Reads the whole row from column 0 to the image width, without premultiplication.
        Rectangle2 rectangle = new Rectangle2(0, y, getWidth(), 1);
        PartialArgbPixelLoader loader = new PartialArgbPixelLoader(rectangle);
        processFitRectangle(rectangle, loader);
        return loader.getPixels();
    }

    public void writeScanLine(int y, Color2[] pixels) {
        writeArgb32ScanLine(y, ArgbColorUtils.toArgbArray(pixels));
    }

    public void writeArgb32ScanLine(int y, int[] pixels) {
        verifyNotDisposed();
        // The written row also spans the full width, so the array is laid out for width pixels.
        storePixels(new Rectangle2(0, y, getWidth(), 1), pixels);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
        verifyNotDisposed();
        // With premultiplication on, ColorMath sits between the source and the caller's processor.
        processFitRectangle(rectangle, getPremultiplyComponents() ? new ColorMath(processor) : processor);
    }

    public void loadPartialPixels(Rectangle2 rectangle, ColorPixelProcessor processor) {
        verifyNotDisposed();
        // The adapter converts each ARGB block to Color2 values. ColorMath, when enabled, wraps
        // the adapter, so premultiplication happens before conversion.
        PixelProcessorAdapter adapter = new PixelProcessorAdapter(processor);
        processFitRectangle(rectangle, getPremultiplyComponents() ? new ColorMath(adapter) : adapter);
    }

    /**
     * The shared ARGB read step: clips to the image with getFitRectangle, then hands the clipped
     * area to the raw data source, creating the default loader if needed.
     */
    private void processFitRectangle(Rectangle2 rectangle, PixelProcessor processor) {
        verifyNotDisposed();
        Rectangle2 fit = getFitRectangle(rectangle);
        getRawDataSource().loadPartialArgb32Pixels(fit, processor);
    }

    private void storePixels(Rectangle2 rectangle, int[] pixels) {
        // Takes syncRoot, then lockOperation using the recursion flag for operation 5, and checks
        // disposal only inside the lock. The image is marked changed before the saver runs, and
        // the unlock in finally runs even if saving throws.
        synchronized (syncRoot) {
            boolean allowUseRecursiveProxy = doUseRecursion(5);
            try {
                lockOperation(allowUseRecursiveProxy);
                verifyNotDisposed();
                setChanged(true);
                pixelSaver.save(this, rectangle, pixels);
            } finally {
                unlockOperation(allowUseRecursiveProxy);
            }
        }
    }

    /**
     * Lets a Color2-based processor receive blocks from the int-based ARGB pipeline.
     */
    private static class PixelProcessorAdapter implements PixelProcessor {
        private final ColorPixelProcessor processor;

        PixelProcessorAdapter(ColorPixelProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void process(Rectangle2 area, int[] data, Point2 begin, Point2 end) {
            processor.process(area, ArgbColorUtils.fromArgbArray(data), begin, end);
        }
    }

    public PartialArgbPixelLoader createArgb32Loader(Rectangle2 area) {
        // Overridable factory; loadArgb32Pixels gets its loader here while the other read paths
        // construct PartialArgbPixelLoader directly.
        return new PartialArgbPixelLoader(area);
    }

    public int[] loadArgb32Pixels(Rectangle2 rectangle) {
        verifyNotDisposed();
        // The size is checked before any loading, so areas whose pixel count exceeds the int range
        // fail early with InvalidArgumentException.
        checkRectangleSize(rectangle);
        PartialArgbPixelLoader loader = createArgb32Loader(rectangle);
        processFitRectangle(rectangle, getPremultiplyComponents() ? new ColorMath(loader) : loader);
        return loader.getPixels();
    }

    public long[] loadArgb64Pixels(Rectangle2 rectangle) {
        verifyNotDisposed();
        checkRectangleSize(rectangle);
        // 64-bit loading is never wrapped in ColorMath, whatever premultiplyComponents says.
        PartialPixel64Loader loader = new PartialPixel64Loader(rectangle);
        processFitRectangle(rectangle, loader);
        return loader.getPixels();
    }

    public Color2[] loadPixels(Rectangle2 rectangle) {
        // Checks the size itself and again inside loadArgb32Pixels.
        checkRectangleSize(rectangle);
        return ArgbColorUtils.fromArgbArray(loadArgb32Pixels(rectangle));
    }

    @Deprecated
    public Cmyk[] loadCmykPixels(Rectangle2 rectangle) {
        verifyNotDisposed();
        checkRectangleSize(rectangle);
        PartialArgbPixelLoader loader = new PartialArgbPixelLoader(rectangle);
        processFitRectangle(rectangle, getPremultiplyComponents() ? new ColorMath(loader) : loader);
        int[] pixels = loader.getPixels();
        Cmyk[] result = null;
        // A null pixel array from the loader gives a null result, not an exception.
        if (pixels != null) {
            result = Cmyk.toCmyk(pixels);
        }
        return result;
    }

    public int[] loadCmyk32Pixels(Rectangle2 rectangle) {
        // Unlike loadCmykPixels, there is no size check here, and a null pixel array also yields
        // null.
        verifyNotDisposed();
        PartialArgbPixelLoader loader = new PartialArgbPixelLoader(rectangle);
        processFitRectangle(rectangle, getPremultiplyComponents() ? new ColorMath(loader) : loader);
        int[] pixels = loader.getPixels();
        int[] result = null;
        if (pixels != null) {
            result = textQuoteMap.toCmyk(pixels);
        }
        return result;
    }

    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, BytePixelProcessor processor) {
        verifyNotDisposed();
        // A zero or negative width or height is rejected before the size check. The area is passed
        // on unclipped.
        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        checkRectangleSize(area);
        getRawDataSource().loadRawData(area, rawDataSettings, processor);
    }

    public void loadRawData(Rectangle2 area, Rectangle2 dest, RawDataSettings2 rawDataSettings, BytePixelProcessor processor) {
        verifyNotDisposed();
        // Only the overlap of area and dest is loaded: area (0,0,10,10) with dest (5,5,10,10)
        // loads (5,5,5,5). The size check applies to area, not to the overlap.
        Rectangle2 processingBounds = Rectangle2.intersect(area, dest);
        if (processingBounds.getWidth() <= 0 || processingBounds.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        checkRectangleSize(area);
        getRawDataSource().loadRawData(processingBounds, rawDataSettings, processor);
    }

    public void saveRawData(byte[] pixels, int offset, Rectangle2 area, RawDataSettings2 rawDataSettings) {
        throw new NotImplementedException();
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels) {
        // Routes through storePixels for locking, the change flag and the active saver.
        storePixels(rectangle, pixels);
    }

    public void savePixels(Rectangle2 rectangle, Color2[] pixels) {
        storePixels(rectangle, ArgbColorUtils.toArgbArray(pixels));
    }

    public BufferedImage toBitmap() {
        return BitmapConverter.toBufferedImage(this);
    }

    public Bitmap toImage() {
        // Loads the full bounds, with premultiplication if enabled, and copies them into a new
        // bitmap of the same size along with the current palette.
        Bitmap image = new Bitmap(getWidth(), getHeight());
        PixelCopier.copyPixels(image, loadArgb32Pixels(getBounds()), getBounds(), getPalette());
        return image;
    }

    @Deprecated
    public void saveCmykPixels(Rectangle2 rectangle, Cmyk[] pixels) {
        // Converted to ARGB first, so CMYK writes reach the same saver path as ARGB writes.
        saveArgb32Pixels(rectangle, Cmyk.toArgb32(pixels));
    }

    public void saveCmyk32Pixels(Rectangle2 rectangle, int[] pixels) {
        saveArgb32Pixels(rectangle, textQuoteMap.toArgb32(pixels));
    }

    private static void checkRectangleSize(Rectangle2 rectangle) {
        // Multiplies in long so the product cannot wrap: 46341 × 46341 = 2,147,488,281 exceeds
        // Integer.MAX_VALUE and is rejected.
        if ((long) rectangle.getWidth() * rectangle.getHeight() > Integer.MAX_VALUE) {
            throw new InvalidArgumentException("Too large rectangle! So large array does not support by Java!");
        }
    }

    public void setResolution(double horizontal, double vertical) {
    }

    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        // Without color updating, only the palette reference changes.
        if (!updateColors) {
            setPalette(palette);
            return;
        }

        // Reads every pixel as ARGB under the old palette, swaps the palette, then writes the same
        // ARGB values back, so the write runs with the new palette set. All of this happens inside
        // one lock.
        synchronized (syncRoot) {
            try {
                lockOperation(true);
                Rectangle2 rectangle = getBounds();

                int[] pixels = loadArgb32Pixels(rectangle);

                setPalette(palette);

                saveArgb32Pixels(rectangle, pixels);
            } finally {
                unlockOperation(true);
            }
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int interpolationType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        throw new NotImplementedException();
    }

    public void crop(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    public void binarizeFixed(byte threshold) {
        throw new NotImplementedException();
    }

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    public void binarizeBradley(double thresholdDelta) {
        binarizeBradley(thresholdDelta, -1);
    }

    public void binarizeBradley(double thresholdDelta, int windowSize) {
        throw new NotImplementedException();
    }

    public void grayscale() {
        throw new NotImplementedException();
    }

    public void adjustBrightness(int brightnessDelta) {
        throw new NotImplementedException();
    }

    public void adjustContrast(float contrastDelta) {
        throw new NotImplementedException();
    }

    public void adjustGamma(float red, float green, float blue) {
        throw new NotImplementedException();
    }

    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }

    public void crop(int left, int right, int top, int bottom) {
        synchronized (syncRoot) {
            // Converts margins to a rectangle: a 100-wide image with left 10 and right 5 gives
            // width 100 − 10 − 5 = 85. syncRoot is held across the size read and the crop.
            crop(new Rectangle2(left, top, getWidth() - left - right, getHeight() - top - bottom));
        }
    }

    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        throw new NotImplementedException();
    }

    public void rotate(float angle) {
        // Defaults to proportional resizing and the empty color as background.
        rotate(angle, true, Color2.getEmpty());
    }

    public final float getSkewAngle() {
        // The detector is always closed in finally. The processor session is keyed by the xor of
        // both hash codes, and the result is the detector's value cast to float.
        SkewDetector sd = new SkewDetector(this);
        try {
            ImageProcessor imageProcessor = ImageProcessor.getInstance();
            imageProcessor.begin(this, imageProcessor.hashCode() ^ hashCode());
            imageProcessor.detectSkew(this, getBounds(), sd);
            return (float) sd.getTiles();
        } finally {
            sd.close();
        }
    }

    public final void normalizeAngle() {
        normalizeAngle(true, Color2.getEmpty());
    }

    public void normalizeAngle(boolean resizeProportionally, Color2 backgroundColor) {
        // Rotates by the negated detected skew, so a skew of 2.5 degrees is corrected by rotating
        // −2.5.
        rotate(-getSkewAngle(), resizeProportionally, backgroundColor);
    }

    public void filter(Rectangle2 rectangle, FilterOptions filterOptions) {
        synchronized (syncRoot) {
            // Operation 3 always uses the recursive proxy, because doUseRecursion returns true for
            // it.
            boolean allowUseRecursiveProxy = doUseRecursion(3);

            try {
                lockOperation(allowUseRecursiveProxy);
                // Progress is reported as initialization, then processing, then finalization. The
                // rectangle is clipped to the image before the filter processor sees it.
                ProgressReporter.reportOperation(this, 3);
                ProgressReporter.report(this, ProgressStage.Initialization);

                rectangle = Rectangle2.intersect(rectangle, getBounds());
                FilterProcessor filterProcessor = new FilterProcessor(this, rectangle, filterOptions);
                try {
                    PixelPipeline pipeline = new PixelPipeline(this, filterProcessor);
                    Rectangle2 processingBounds = Rectangle2.intersect(rectangle, getBounds());
                    ProgressReporter.report(this, ProgressStage.Processing);
                    pipeline.run(processingBounds);
                } finally {
                    // The filter processor is disposed even if the pipeline throws, before the
                    // palette step runs.
                    filterProcessor.dispose();
                }

                ProgressReporter.report(this, ProgressStage.Finalization);
                // Indexed images get a recomputed palette with the same entry count after
                // filtering. A null result from PaletteUpdater keeps the old palette.
                if (getPalette() != null) {
                    Palette updatedPalette = PaletteUpdater.updatePalette(this, getPalette().getEntriesCount());
                    if (updatedPalette != null) {
                        setPalette(updatedPalette);
                    }
                }
            } finally {
                unlockOperation(allowUseRecursiveProxy);
            }
        }
    }

    public void replaceColor(Color2 oldValue, byte tolerance, Color2 newValue) {
        replaceColor(oldValue.toArgb(), tolerance, newValue.toArgb());
    }

    public void replaceColor(int oldValue, byte tolerance, int newValue) {
        // ColorSwapper walks the whole image, replacing colors within tolerance of oldValue.
        verifyNotDisposed();
        ColorSwapper colorSwapper = new ColorSwapper(oldValue, tolerance, newValue, this, false);
        DrawingUtils.processRegion(getBounds(), colorSwapper, this);
    }

    public void replaceNonTransparentColors(Color2 newValue) {
        replaceNonTransparentColors(newValue.toArgb());
    }

    /**
     * A saver that first builds a cache for the written block, keyed by the xor of the image's and
     * CacheManager.key's hash codes, and passes it with the usable palette to SaverHelper. It then
     * stores the pixels through savePixelsInternal.
     */
    private static class ColorManagedSaver extends SecondaryDataBlock {
        @Override
        public void save(ImageSource image, Rectangle2 rectangle, int[] pixels) {
            int token = image.hashCode() ^ CacheManager.key.hashCode();
            RasterCache cache = CacheManager.createCache(image, rectangle, pixels, token);
            SaverHelper.wrap(this).saveWithCache(image, rectangle, pixels, image.getUsablePalette(), cache);
            image.savePixelsInternal(rectangle, pixels);
        }
    }

    /**
     * A saver that passes pixels straight to savePixelsInternal with no extra step.
     */
    private static class DirectSaver extends SecondaryDataBlock {
        @Override
        public void save(ImageSource image, Rectangle2 rectangle, int[] pixels) {
            image.savePixelsInternal(rectangle, pixels);
        }
    }

    @Override
    protected boolean doUseRecursion(int operation) {
        // Filtering (3) always uses recursion here. Every other operation, such as pixel storing
        // (5), follows the base class.
        if (operation == 3) {
            return true;
        }

        return super.doUseRecursion(operation);
    }

    @Override
    public ApsPage rasterizeVector(ExportOptions options, int pageNumber, Rectangle2 bounds) {
        // A full frame is used only when the options ask for it and this image provides frames.
        // Otherwise this image is rasterized directly.
        ImageSource image = options.getFullFrame() && TypeCast.isInstanceOf(this, FrameProvider.class)
                ? ((FrameProvider) this).getFullFrame()
                : this;

        ApsPage apsPage = Rasterizer.rasterize(
                image, options.getVectorRasterizationOptions(), pageNumber, Size2.to_SizeF(bounds.getSize()));

        // Only a temporary full-frame image is closed; this image stays open.
        if (image != this) {
            image.close();
        }

        return apsPage;
    }

    public void replaceNonTransparentColors(int newValue) {
        verifyNotDisposed();
        // NonTransparentReplacer walks the whole image and applies newValue to the pixels it
        // treats as non-transparent.
        NonTransparentReplacer colorSwapper = new NonTransparentReplacer(newValue, this, false);
        DrawingUtils.processRegion(getBounds(), colorSwapper, this);
    }

    public void assignDataLoader(DataLoader loader) {
        // A LoaderWrapper is first bound to this image through wrap, and the result is what gets
        // installed.
        if (loader instanceof LoaderWrapper) {
            loader = ((LoaderWrapper) loader).wrap(this);
        }
        setRawDataLoader(loader);
    }

    @Override
    protected void releaseManagedResources() {
        // Release order: cache entries, then saver detachment, then loader clearing and base-class
        // release in releaseLoader.
        CacheManager.releaseCache(this);
        SaverHelper.detach(pixelSaver);

        releaseLoader();
    }

    private void clearRawDataLoader() {
        // Installing a null loader empties the holder, so the next getRawDataSource call installs
        // a fresh default loader.
        StateFlusher.setLoader(loaderHolder, null);
    }

    /**
     * The fallback source used when no loader was assigned. It always reports raw data as
     * available and describes data as 32 bpp RGB with width × 4 bytes per row, e.g. 400 bytes for
     * a 100-pixel-wide image. Its loads fall back to the image's default fill methods.
     */
    private static class DefaultDataLoader implements DataLoader {
        private final ImageSource RasterImage;

        public DefaultDataLoader(ImageSource rasterImage) {
            RasterImage = rasterImage;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            RawDataSettings2 rawDataSettings = new RawDataSettings2();

            rawDataSettings.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
            rawDataSettings.setLineSize(RasterImage.getWidth() * 4);

            return rawDataSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
            // Reads come back filled with palette entry 0 or the empty color, not real image
            // content.
            RasterImage.getDefaultPixels(rectangle, processor);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor processor) {
            // Raw reads come back as zeroed buffers sized from the caller's settings.
            RasterImage.getDefaultRawData(rectangle, processor, rawDataSettings);
        }
    }
}
