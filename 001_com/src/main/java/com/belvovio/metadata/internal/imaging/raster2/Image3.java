/*
 * Provides an abstract raster image that reads pixels through a bound raster processor and writes
 * them through a swappable write strategy. Reads check that the image is not disposed, clip or
 * size-check the rectangle, and go through getRasterProcessor, which binds a DefaultRasterSource
 * on first use. That default source calls back into processRegion and processRegionRaw, where each
 * rectangle passed to a row writer's process gets a newly allocated buffer that is handed to the
 * caller's sink. Writes take the sync lock, mark the image changed and go to processingStrategy,
 * which ends in the subclass's renderPixels. License handling picks DirectProcessing or
 * CachedProcessing, and the cleanup queue together with disposeProcessing unbinds the handler and
 * releases the strategy.
 */
package com.belvovio.metadata.internal.imaging.raster2;

import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.OutOfMemoryException2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.PixelDataTarget;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.RasterProcessor;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.RasterSourceHolder;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.PixelWriteStrategy;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.PremultipliedPixelSink;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.RasterSourceBinder;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.ImageBoundSource;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.SizedPartialProcessor;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.Int32PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.Int64PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.RegionCache;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.TileProcessor;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.raster.RegionRenderHelper;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.reflection.ColorMath;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.cleanup.CleanupAction;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.cleanup.CleanupQueue;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.tracking.CallTracker;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.tracking.LicenseInfo;
import com.belvovio.metadata.internal.records.LicenseLevelHelper;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.records.RenderingEngine;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.regions.RegionCacheEntry;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.results.ExportResult;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.exporters.ImageExporter;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.lang.Matrix2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.lang.UniqueId;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.resampling.ResampleContext;
import com.belvovio.metadata.internal.imaging.core.raster2.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.core.raster2.coreexceptions.EvaluationModeException;
import com.belvovio.metadata.internal.imaging.core.raster2.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.xmp.XmpMetadata;
import com.belvovio.metadata.internal.imaging.core.raster2.xmp.XmpPacketHeader;
import com.belvovio.metadata.internal.xmp.XmpPacketTrailer;
import com.belvovio.metadata.internal.imaging.core.raster2.xmp.XmpTemplate;
import com.belvovio.metadata.internal.imaging.core.raster2.xmp.XmpSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.xmpbaseschema.XmpBaseSchema;

import java.util.Arrays;

public abstract class Image3 extends Image2 implements RasterDataSource, PixelDataTarget {
   protected XmpMetadata xmpMetadata;
   /**
    * Holds the processor for the current data source; created in initializeProcessing, rebound by
    * assignDataSource, and bound to null on release so the next read binds the default source
    * again.
    */
   private RasterSourceHolder rasterHandler;
   /**
    * This field, colorProfile and fallbackIndex are only read in this class, by their getters and
    * by createRawDataSettings, which copies them into every settings object it returns.
    */
   private PaletteMapper palette;
   private PointF2 colorProfile;
   private int fallbackIndex;
   /**
    * Gates updateMetadata; false unless a subclass changes it, since no setter is declared here.
    */
   private boolean updateXmpData = false;
   /**
    * When true, processSink and loadPixels wrap their sink in a PremultipliedPixelSink before
    * loading.
    */
   private boolean premultiplyComponents = false;
   private boolean useRawData = true;
   /**
    * Chosen in initializeProcessing and replaced on license changes; each replacement first passes
    * the old strategy to RenderingEngine.release.
    */
   private PixelWriteStrategy processingStrategy;
   private final Color2 backgroundColor = Color2.getEmpty();
   /**
    * Holds ProcessingReleaser actions; disposeAll runs them on license change and on disposal.
    */
   private final CleanupQueue processingQueue = new CleanupQueue();

   /**
    * Both constructors create the raster handler and the strategy before anything else, because
    * every read dereferences rasterHandler and every write dereferences processingStrategy.
    */
   protected Image3() {
      this.initializeProcessing();
      this.trackConstruction(Image3.class, CallTracker.current());
   }

   protected Image3(ColorPalette colorPalette) {
      super(colorPalette);
      this.initializeProcessing();
      this.trackConstruction(Image3.class, CallTracker.current());
   }

   public boolean getPremultiplyComponents() {
      return this.premultiplyComponents;
   }

   public boolean getUseRawData() {
      return this.useRawData;
   }

   public void setUseRawData(boolean useRawData) {
      this.useRawData = useRawData;
   }

   public boolean getUpdateXmpData() {
      return this.updateXmpData;
   }

   /**
    * Both XMP accessors throw here, and updateMetadata calls both, so its update reaches
    * setXmpMetadata only if a subclass overrides them.
    */
   public XmpMetadata getXmpMetadata() {
      throw new NotSupportedException2();
   }

   public void setXmpMetadata(XmpMetadata metadata) {
      throw new NotSupportedException2();
   }

   public PaletteMapper getPalette() {
      return this.palette;
   }

   public PointF2 getColorProfile() {
      return this.colorProfile;
   }

   public int getRawFallbackIndex() {
      return this.fallbackIndex;
   }

   /**
    * Starts from the processor's settings (for the default source: ARGB32 with a line size of
    * width × 4) and overwrites palette, fallback index and color profile with this image's values.
    */
   @Override
   public RawDataSettings2 createRawDataSettings() {
      RawDataSettings2 settings = this.getRasterProcessor().createRawDataSettings();
      settings.setPalette(this.palette);
      settings.setFallbackIndex(this.fallbackIndex);
      settings.setColorProfile(this.colorProfile);
      this.trackCall(CallTracker.current());
      return settings;
   }

   /**
    * True only for indexed formats; getPaletteIfUsed returns the palette only then, and
    * CachedProcessing passes that value on to the renderer.
    */
   @Override
   public boolean isUsePalette() {
      return this.getPixelFormat().isIndexed();
   }

   public final ColorPalette getPaletteIfUsed() {
      return this.isUsePalette() ? this.getColorPalette() : null;
   }

   public BitUtils getPixelFormat() {
      return BitUtils.defaultFormat();
   }

   /**
    * Calling this can bind the default source as a side effect, and that source always reports raw
    * data as available.
    */
   @Override
   public boolean isRawDataAvailable() {
      this.verifyNotDisposed();
      return this.getRasterProcessor().isRawDataAvailable();
   }

   /**
    * The fixed 96 returned here and by getVerticalResolution is what save falls back on when the
    * options carry no resolution settings.
    */
   public double getHorizontalResolution() {
      return 96.0D;
   }

   public void setHorizontalResolution(double resolution) {
   }

   public double getVerticalResolution() {
      return 96.0D;
   }

   public void setVerticalResolution(double resolution) {
   }

   public boolean hasTransparentColor() {
      return false;
   }

   public boolean hasAlpha() {
      return false;
   }

   public Color2 getBackgroundColor() {
      return Color2.getEmpty();
   }

   /**
    * Copies the final backgroundColor field, which is initialised to Color2.getEmpty().
    */
   public void copyBackgroundColorTo(Color2 color) {
      color.copyFrom(this.backgroundColor);
   }

   /**
    * Like every other reader, binds the default source first if no processor is bound yet.
    */
   protected RasterDataSource getDataSource() {
      this.trackCall(CallTracker.current());
      return this.getRasterProcessor().getDataSource();
   }

   /**
    * Null is rejected; unlike assignWrappedDataSource, an ImageBoundSource is assigned here
    * without being bound to this image.
    */
   protected void setDataSource(RasterDataSource source) {
      if (source == null) {
         throw new ArgumentNullException2("value");
      } else {
         this.trackCall(CallTracker.current());
         this.assignDataSource(source);
      }
   }

   /**
    * A LoadOptions2 is unwrapped first so the base class and the level decoder both see the
    * wrapped license; a null license yields level 0, which keeps the current strategy.
    */
   @Override
   public void setLicense(Object license) {
      if (ColorMath.isInstance(license, LoadOptions2.class)) {
         license = ((LoadOptions2)license).getWrapped();
      }

      super.setLicense(license);
      int level = 0;
      if (license != null) {
         level = LicenseLevelHelper.decodeInt(license);
      }

      // Level 2 selects DirectProcessing and level 1 selects CachedProcessing, which also has to
      // be attached to the rendering engine; any other level leaves the strategy untouched.
      if (level == 2) {
         RenderingEngine.release(this.processingStrategy);
         this.processingStrategy = new DirectProcessing();
      } else if (level == 1) {
         RenderingEngine.release(this.processingStrategy);
         this.processingStrategy = new CachedProcessing();
         RenderingEngine.attach(this.processingStrategy, this);
      }

      // disposeAll runs the previously queued releaser, which binds the raster handler to null and
      // releases the strategy it captured; the new releaser then captures the current strategy.
      this.processingQueue.disposeAll();
      this.processingQueue.add(new ProcessingReleaser(this.rasterHandler, this.processingStrategy));
   }

   /**
    * Returns false only when the base update fails; license mode 1 selects DirectProcessing and
    * mode 2 selects CachedProcessing, and any other mode keeps the current strategy and still
    * returns true.
    */
   @Override
   public boolean updateLicense(LicenseInfo licenseInfo) {
      if (!super.updateLicense(licenseInfo)) {
         return false;
      } else if (this.getLicenseMode() == 1) {
         RenderingEngine.release(this.processingStrategy);
         this.processingStrategy = new DirectProcessing();
         return true;
      } else if (this.getLicenseMode() == 2) {
         RenderingEngine.release(this.processingStrategy);
         this.processingStrategy = new CachedProcessing();
         RenderingEngine.attach(this.processingStrategy, this);
         return true;
      } else {
         return true;
      }
   }

   /**
    * The lazy binding means a fresh image, or one whose handler was just unbound, reads through
    * DefaultRasterSource, which loops back into this image's tiled processRegion paths.
    */
   private RasterProcessor getRasterProcessor() {
      if (this.rasterHandler.getProcessor() == null) {
         this.assignDataSource(new DefaultRasterSource(this));
      }

      return this.rasterHandler.getProcessor();
   }

   /**
    * setDataSource, assignWrappedDataSource and getRasterProcessor all route through here;
    * releaseRasterHandler and ProcessingReleaser call the same binder with null.
    */
   private void assignDataSource(RasterDataSource source) {
      RasterSourceBinder.bind(this.rasterHandler, source);
   }

   /**
    * The caller's options object is changed in place: resolution is filled in only when absent and
    * both values are positive, so the defaults give ResolutionSetting(96, 96).
    */
   @Override
   public void save(Stream2 stream, ImageOptions options, Rectangle2 bounds) {
      this.verifyNotDisposed();
      if (options == null) {
         throw new ArgumentNullException2("optionsBase");
      } else if (options.getResolutionSettings() == null) {
         double horizontalResolution = this.getHorizontalResolution();
         double verticalResolution = this.getVerticalResolution();
         if (horizontalResolution > 0.0D && verticalResolution > 0.0D) {
            options.setResolutionSettings(new ResolutionSetting(horizontalResolution, verticalResolution));
         }
      }

      super.save(stream, options, bounds);
   }

   /**
    * Used by DefaultRasterSource.loadArgb32Pixels; TileProcessor receives the rectangle and an
    * ArgbRowWriter that sizes and fills each part.
    */
   public void processRegion(Rectangle2 rect, Int32PixelSink sink) {
      TileProcessor.processWithProgress(rect, new ArgbRowWriter(this, sink), this);
      this.trackCall(CallTracker.current());
   }

   public void processRegionRaw(Rectangle2 rect, PixelRowSink sink, RawDataSettings2 settings) {
      TileProcessor.processWithProgress(rect, new RawRowWriter(this, sink, settings), this);
      this.trackCall(CallTracker.current());
   }

   /**
    * The fill is palette entry 0 when a palette exists, otherwise the empty color's ARGB; the fill
    * is skipped for 0 because a new int array already holds zeros. A 3×2 rectangle gives 6 ints.
    */
   public int[] createPixelBuffer(Rectangle2 rect) {
      int fillColor = Color2.getEmpty().toArgb();
      if (this.getColorPalette() != null) {
         fillColor = this.getColorPalette().getArgb32Color(0);
      }

      int[] pixels;
      try {
         // The area is multiplied as long, and Math.toIntExact throws ArithmeticException when it
         // exceeds the int range.
         pixels = new int[Math.toIntExact((long)rect.getWidth() * rect.getHeight())];
      } catch (OutOfMemoryException2 e) {
         throw new InvalidOperationException2();
      }

      if (fillColor != 0) {
         Arrays.fill(pixels, fillColor);
      }

      this.trackCall(CallTracker.current());
      return pixels;
   }

   /**
    * Full-width rows use the settings' line size, so any row padding it includes is kept; partial
    * rows count the bytes touched by the pixel bit range.
    */
   public byte[] createRawBuffer(Rectangle2 rect, RawDataSettings2 settings) {
      if (settings == null) {
         throw new ArgumentNullException2("rawDataSettings");
      } else {
         int left = rect.getLeft();
         int right = rect.getRight();
         long rowSize;
         if (left == 0 && right == this.getWidth()) {
            rowSize = settings.getLineSize();
         } else {
            int bitsPerPixel = settings.getPixelFormat().getBitsPerPixel();
            // Example: 4 bits per pixel, left 3, right 10 gives startByte 12 / 8 = 1 and endByte
            // (40 + 7) / 8 = 5, so a row is 4 bytes and the buffer is 4 × height.
            int startByte = bitsPerPixel * left / 8;
            int endByte = (bitsPerPixel * right + 7) / 8;
            rowSize = (long)endByte - startByte;
         }

         long bufferSize = rowSize * rect.getHeight();

         byte[] buffer;
         try {
            buffer = new byte[(int)bufferSize];
         } catch (OutOfMemoryException2 e) {
            throw new InvalidOperationException2();
         }

         this.trackCall(CallTracker.current());
         return buffer;
      }
   }

   /**
    * Reads a 1×1 region through the clipping path; an empty or null result is treated as
    * evaluation mode and raises EvaluationModeException instead of returning a color.
    */
   public int getArgb32Pixel(int x, int y) {
      this.verifyNotDisposed();
      Rectangle2 rect = new Rectangle2(x, y, 1, 1);
      Int32PixelBuffer buffer = new Int32PixelBuffer(rect);
      this.processRegionInternal(rect, buffer, false);
      int[] pixels = buffer.getPixels();
      if (pixels != null && pixels.length != 0) {
         this.trackCall(CallTracker.current());
         return pixels[0];
      } else {
         throw new EvaluationModeException("Cannot get pixel in evaluation mode. Please set license first.");
      }
   }

   public Color2 getPixelColor(int x, int y) {
      return Color2.fromArgb(this.getArgb32Pixel(x, y));
   }

   @Override
   public void loadArgb32Pixels(Rectangle2 rect, Int32PixelSink sink) {
      this.processSink(rect, sink, false);
      this.trackCall(CallTracker.current());
   }

   /**
    * Goes straight to processRegionInternal without checkRectangleSize, unlike loadPixels.
    */
   public final void processSink(Rectangle2 rect, Int32PixelSink sink, boolean rawMode) {
      this.verifyNotDisposed();
      this.processRegionInternal(rect, this.getPremultiplyComponents() ? new PremultipliedPixelSink(sink) : sink, rawMode);
   }

   public int[] getPixels(Rectangle2 rect) {
      this.trackCall(CallTracker.current());
      return this.loadPixels(rect, false);
   }

   /**
    * The size check runs before createRowBuffer, so a rectangle of more than 2147483647 pixels
    * fails before any allocation.
    */
   public final int[] loadPixels(Rectangle2 rect, boolean rawMode) {
      this.verifyNotDisposed();
      checkRectangleSize(rect);
      Int32PixelBuffer buffer = this.createRowBuffer(rect);
      this.processRegionInternal(rect, this.getPremultiplyComponents() ? new PremultipliedPixelSink(buffer) : buffer, rawMode);
      return buffer.getPixels();
   }

   /**
    * Always loads in raw mode into a 64-bit buffer sized to the whole rectangle, then hands the
    * sink the buffer in one call covering location to (right, bottom).
    */
   public final void writeRegionTo(Rectangle2 rect, Int64PixelSink sink) {
      this.verifyNotDisposed();
      Int64PixelBuffer buffer = new Int64PixelBuffer(rect.getSize());
      this.processRegionInternal(rect, buffer, true);
      sink.processPixels(rect, buffer.getPixels(), rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
      this.trackCall(CallTracker.current());
   }

   /**
    * Non-positive width or height is rejected before the size check; the rectangle is passed to
    * the processor without clipping.
    */
   @Override
   public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, PixelRowSink sink) {
      this.verifyNotDisposed();
      if (rect.getWidth() > 0 && rect.getHeight() > 0) {
         checkRectangleSize(rect);
         this.getRasterProcessor().loadRawData(rect, settings, sink);
      } else {
         throw new RecordException("The rectangle is empty or width and height is negative. Cannot proceed.");
      }
   }

   /**
    * Only the intersection is loaded: (0,0,10,10) and (5,5,10,10) give (5,5,5,5); disjoint
    * rectangles intersect to an empty one and raise RecordException.
    */
   public void processCommonRegion(Rectangle2 first, Rectangle2 second, RawDataSettings2 settings, PixelRowSink sink) {
      this.verifyNotDisposed();
      Rectangle2 common = Rectangle2.intersect(first, second);
      if (common.getWidth() > 0 && common.getHeight() > 0) {
         checkRectangleSize(common);
         this.getRasterProcessor().loadRawData(common, settings, sink);
      } else {
         throw new RecordException("The rectangle has no common processing area. Cannot proceed.");
      }
   }

   @Override
   public void saveArgb32Pixels(Rectangle2 rect, int[] pixels) {
      this.processPixelsInternal(rect, pixels);
      this.trackCall(CallTracker.current());
   }

   public void setResolution(double horizontalResolution, double verticalResolution) {
   }

   @Override
   public void resize(int newWidth, int newHeight, int resizeType) {
      throw new NotSupportedException2();
   }

   public void validateRegion(Rectangle2 rect) {
      throw new NotSupportedException2();
   }

   public void blitPixels(Point2 destination, Image3 source, Rectangle2 sourceRect, byte value) {
      throw new NotSupportedException2();
   }

   /**
    * A Canvas2 is rasterized only when the options require it; that temporary image is closed
    * after exporting, while this image itself is never closed here.
    */
   @Override
   public ExportResult export(ImageOptions options, int index, Rectangle2 bounds) {
      Image3 image;
      if (options.isRasterizeRequired() && ColorMath.isInstance(this, Canvas2.class)) {
         image = ((Canvas2)this).rasterize();
      } else {
         image = this;
      }

      ExportResult result = ImageExporter.export(image, options.getExportSettings(), index, ByteRange.from(bounds.toRectangleF()));
      if (image != this) {
         image.close();
      }

      return result;
   }

   // Sources that need an owning image are bound to this one before assignment.
   public void assignWrappedDataSource(RasterDataSource source) {
      if (source instanceof ImageBoundSource) {
         source = ((ImageBoundSource)source).bindTo(this);
      }

      this.assignDataSource(source);
   }

   /**
    * Operation 4 always needs synchronization regardless of the base class; all other operations
    * defer to it.
    */
   @Override
   protected boolean isSynchronizationRequired(int operation) {
      if (operation == 4) {
         return true;
      } else {
         return super.isSynchronizationRequired(operation);
      }
   }

   /**
    * Creates a new packet with a fresh id when none exists, updates the first XmpBaseSchema found
    * or adds one, stamps the modify date and stores the packet back; any RuntimeException is only
    * traced, so callers never see a metadata failure.
    */
   protected void updateMetadata() {
      if (this.updateXmpData) {
         try {
            XmpMetadata metadata = this.getXmpMetadata();
            if (metadata == null) {
               XmpPacketHeader header = new XmpPacketHeader(UniqueId.newId().toString());
               XmpPacketTrailer trailer = new XmpPacketTrailer(true);
               XmpTemplate template = new XmpTemplate();
               metadata = new XmpMetadata(header, trailer, template);
            }

            XmpBaseSchema baseSchema = null;
            XmpSchema[] schemas = metadata.getSchemas();
            XmpSchema[] candidates = schemas;
            int count = schemas.length;

            for(int index = 0; index < count; ++index) {
               XmpSchema schema = candidates[index];
               baseSchema = ColorMath.asType(schema, XmpBaseSchema.class);
               if (baseSchema != null) {
                  break;
               }
            }

            if (baseSchema == null) {
               baseSchema = new XmpBaseSchema();
               metadata.addSchema(baseSchema);
            }

            baseSchema.setModifyDate(Matrix2.now());
            this.setXmpMetadata(metadata);
            this.trackCall(CallTracker.current());
         } catch (RuntimeException e) {
            Preconditions.trace(StringConcat.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
         }
      }

   }

   protected void renderPixels(Rectangle2 rect, int[] pixels) {
      throw new NotSupportedException2();
   }

   /**
    * Order: drop this image's region cache entries, release the current strategy, unbind the
    * handler only if a processor is bound, then run the queued releasers.
    */
   final void disposeProcessing() {
      RegionCache.clear(this);
      RenderingEngine.release(this.processingStrategy);
      RasterProcessor processor = this.rasterHandler != null ? this.rasterHandler.getProcessor() : null;
      if (processor != null) {
         this.releaseRasterHandler();
      }

      this.processingQueue.disposeAll();
   }

   @Override
   protected void releaseManagedResources() {
      this.disposeProcessing();
      super.releaseManagedResources();
   }

   /**
    * Overridable hook that loadPixels uses to get its target buffer.
    */
   public Int32PixelBuffer createRowBuffer(Rectangle2 rect) {
      return new Int32PixelBuffer(rect);
   }

   /**
    * Images restricted by evaluation start with CachedProcessing attached to the engine, all
    * others with DirectProcessing; a releaser for the pair is queued so disposal can undo both.
    */
   private void initializeProcessing() {
      this.rasterHandler = new RasterSourceHolder(this);
      this.useRawData = true;
      if (RegionRenderHelper.isEvaluationRestricted(this)) {
         this.processingStrategy = new CachedProcessing();
         RenderingEngine.attach(this.processingStrategy, this);
      } else {
         this.processingStrategy = new DirectProcessing();
      }

      this.processingQueue.add(new ProcessingReleaser(this.rasterHandler, this.processingStrategy));
   }

   /**
    * The area is computed as long so the product cannot overflow: 50000 × 50000 = 2500000000
    * exceeds 2147483647 and throws, while exactly 2147483647 passes.
    */
   private static void checkRectangleSize(Rectangle2 rect) {
      long area = (long)rect.getWidth() * rect.getHeight();
      if (area > 2147483647L) {
         throw new InvalidImageException("Too large rectangle! So large array does not support by Java!");
      }
   }

   private void releaseRasterHandler() {
      RasterSourceBinder.bind(this.rasterHandler, null);
   }

   /**
    * Raw mode is set on the shared processor before each load, so it stays in effect until the
    * next call sets it again.
    */
   private void processRegionInternal(Rectangle2 rect, Int32PixelSink sink, boolean rawMode) {
      this.verifyNotDisposed();
      rect = this.clipToBounds(rect);
      RasterProcessor processor = this.getRasterProcessor();
      processor.setRawMode(rawMode);
      processor.loadPixels(rect, sink);
   }

   /**
    * Holds the syncRoot monitor and, when operation 6 needs it, the extra lock; the image is
    * marked changed before the strategy writes, and the lock is released in finally even if the
    * write throws.
    */
   private void processPixelsInternal(Rectangle2 rect, int[] pixels) {
      synchronized(this.syncRoot) {
         boolean lockTaken = this.isSynchronizationRequired(6);
         try {
            this.acquireLock(lockTaken);
            this.verifyNotDisposed();
            this.setChanged(true);
            this.processingStrategy.write(this, rect, pixels);
         } finally {
            this.releaseLock(lockTaken);
         }
      }
   }

   /**
    * Per-part writer for raw reads; row size follows the same full-width or bit-range rule as
    * createRawBuffer, while getBytesPerPixel returns 4 whatever the pixel format.
    */
   private static class RawRowWriter implements SizedPartialProcessor {
      private final PixelRowSink sink;
      private final Image3 image;
      private final RawDataSettings2 settings;

      RawRowWriter(Image3 image, PixelRowSink sink, RawDataSettings2 settings) {
         this.image = image;
         this.sink = sink;
         this.settings = settings;
      }

      @Override
      public final ResampleContext getContext() {
         return this.image.getResampleContext();
      }

      @Override
      public final void setContext(ResampleContext context) {
         throw new NotSupportedException3();
      }

      /**
       * Allocates the buffer with createRawBuffer and passes it to the sink with the part's
       * top-left and (right, bottom) corners.
       */
      @Override
      public void process(Rectangle2 rect) {
         byte[] data = this.image.createRawBuffer(rect, this.settings);
         this.sink.processRawData(rect, data, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
      }

      @Override
      public final long getBufferSize(Rectangle2 rect) {
         return this.getRowSize(rect) * rect.getHeight();
      }

      @Override
      public final long getRowSize(Rectangle2 rect) {
         int left = rect.getLeft();
         int right = rect.getRight();
         long rowSize;
         if (left == 0 && right == this.image.getWidth()) {
            rowSize = this.settings.getLineSize();
         } else {
            int bitsPerPixel = this.settings.getPixelFormat().getBitsPerPixel();
            int startByte = bitsPerPixel * left / 8;
            int endByte = (bitsPerPixel * right + 7) / 8;
            rowSize = (long)endByte - startByte;
         }

         return rowSize;
      }

      @Override
      public final long getBytesPerPixel() {
         return 4L;
      }
   }

   /**
    * Per-part writer for ARGB reads; each row is 4 bytes × width, so a 100×10 part reports 4000
    * bytes.
    */
   private static class ArgbRowWriter implements SizedPartialProcessor {
      private final Int32PixelSink sink;
      private final Image3 image;

      ArgbRowWriter(Image3 image, Int32PixelSink sink) {
         this.image = image;
         this.sink = sink;
      }

      @Override
      public final ResampleContext getContext() {
         return this.image.getResampleContext();
      }

      @Override
      public final void setContext(ResampleContext context) {
         throw new NotSupportedException3();
      }

      @Override
      public void process(Rectangle2 rect) {
         int[] pixels = this.image.createPixelBuffer(rect);
         this.sink.processPixels(rect, pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
      }

      @Override
      public final long getBufferSize(Rectangle2 rect) {
         return this.getRowSize(rect) * rect.getHeight();
      }

      @Override
      public final long getRowSize(Rectangle2 rect) {
         return this.getBytesPerPixel() * rect.getWidth();
      }

      @Override
      public final long getBytesPerPixel() {
         return 4L;
      }
   }

   // Registers the written region in the region cache and passes it to the rendering engine first.
   private static class CachedProcessing extends PixelWriteStrategy {
      /**
       * The cache key mixes the image's hash with the hash of RegionCache.KEY, so entries are
       * separated per image.
       */
      @Override
      public void write(Image3 image, Rectangle2 rect, int[] pixels) {
         RegionCacheEntry entry = RegionCache.lookup(image, rect, pixels, image.hashCode() ^ RegionCache.KEY.hashCode());
         RenderingEngine.rendererFor(this).apply(image, rect, pixels, image.getPaletteIfUsed(), entry);
         image.renderPixels(rect, pixels);
      }
   }

   /**
    * Writes without the region cache or the rendering engine, going straight to renderPixels.
    */
   private static class DirectProcessing extends PixelWriteStrategy {
      @Override
      public void write(Image3 image, Rectangle2 rect, int[] pixels) {
         image.renderPixels(rect, pixels);
      }
   }

   /**
    * Captures the handler and strategy current at registration time; execute unbinds the handler
    * and then releases that captured strategy.
    */
   private static final class ProcessingReleaser implements CleanupAction {
      private final RasterSourceHolder rasterHandler;
      private final PixelWriteStrategy strategy;

      public ProcessingReleaser(RasterSourceHolder rasterHandler, PixelWriteStrategy strategy) {
         this.rasterHandler = rasterHandler;
         this.strategy = strategy;
      }

      @Override
      public void execute() {
         RasterSourceBinder.bind(this.rasterHandler, null);
         RenderingEngine.release(this.strategy);
      }
   }

   /**
    * Default source bound when none is set; it serves both ARGB and raw reads by calling the
    * image's own tiled processRegion methods.
    */
   private static class DefaultRasterSource implements RasterDataSource {
      private final Image3 image;

      public DefaultRasterSource(Image3 image) {
         this.image = image;
      }

      @Override
      public boolean isRawDataAvailable() {
         return true;
      }

      @Override
      public RawDataSettings2 createRawDataSettings() {
         // Always ARGB32 with 4 bytes per pixel and no row padding, so a width of 640 gives a line
         // size of 2560.
         RawDataSettings2 settings = new RawDataSettings2();
         settings.setPixelFormat(BitUtils.argb32());
         settings.setLineSize(this.image.getWidth() * 4);
         return settings;
      }

      @Override
      public final void loadArgb32Pixels(Rectangle2 rect, Int32PixelSink sink) {
         this.image.processRegion(rect, sink);
      }

      @Override
      public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, PixelRowSink sink) {
         this.image.processRegionRaw(rect, sink, settings);
      }
   }
}
