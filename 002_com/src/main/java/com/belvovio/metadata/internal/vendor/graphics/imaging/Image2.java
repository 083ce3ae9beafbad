/*
 * Defines the abstract base image type. Static entry points check whether a stream holds a
 * supported image, detect its format code, load an image from it or create a blank one. Each entry
 * point wraps the caller's stream in a ParagraphFormat or a reference-counted stream from
 * StreamRegistry and releases that wrapper in a finally block when the work fails. Loading and
 * creation report four progress stages, attach options and a FieldCopier to the new image, and
 * then notify the static handler registries. Instances export themselves through save, which
 * coordinates with other operations through syncRoot, stateLock, pendingOperations and the
 * exclusive and non-exclusive events. Disposal releases cached options, the render context, the
 * clip region and the data streams.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ImageCreateException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ImageExportException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Fonts.FontEntry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.adapters.DelegatingStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.export.ExportAction;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.export.ExportRunner;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.files.TempFile;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.licensing.AccessGuard;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.licensing.ExportEvent;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.licensing.FieldCopier;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.licensing.HandlerEvent;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.licensing.LicenseState;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.Exporter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.FormatHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.LoadHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelDataHandler;
import com.belvovio.metadata.internal.imaging.pixels.RefCountedStream;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.raster.ImageReader2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.regions.ClipRegion;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.regions.ClipRegionPool;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.registry.Registry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.settings.ColorAware;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.settings.DefaultFrameFactory;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.settings.ImageOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.startup.Bootstrap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tracking.ProgressReporting;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tracking.ProgressTrackerHolder;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.utils.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.utils.ItemHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.utils.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.progressmanagement.ProgressTracker;
import com.belvovio.metadata.internal.vendor.graphics.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base for concrete image kinds, which supply the size, bit depth, resize and rotate/flip
 * operations. The static registries and the static initializer are shared by every instance and
 * every subclass.
 */
public abstract class Image2 extends CachedDataSource implements Resolution, ProgressReporting, ProgressTrackerHolder {
    /**
     * Weak, so a child does not keep its parent alive. getParent returns null when no parent was
     * set or after the parent has been collected.
     */
    private WeakReference<Image2> parentRef;
    private Palette palette;
    private Object tag;
    private boolean modified;
    private boolean locked;
    /**
     * A null value means the shared ImageOptions.root is in use; see getImageOptions and
     * setCachedOptions.
     */
    private final AtomicReference<ImageOptions> cachedOptions;
    /**
     * Set by createImage, loadImage and save. It stays null when no progress callback or loader
     * was given.
     */
    private ProgressTracker progressTracker;
    /**
     * Only set by loadImage when load options carry font entries. releaseResources hands it back
     * to ClipRegionPool.
     */
    private ClipRegion clipRegion;
    private boolean backgroundColorSet;
    private final ClutBase clut;
    protected ParagraphFormat dataSource;
    private RenderContext renderContext;
    /**
     * May be null. getPageIndex fills it lazily from the parent, and runHandlers creates one on
     * demand.
     */
    public FieldCopier fieldCopier;
    /**
     * Tells whether this image owns cachedOptions and must dispose them when they are replaced or
     * released.
     */
    private boolean pixelDataOwned;
    /**
     * Process-wide handler lists. The notify and run methods read them through getAll on each
     * call, so handlers registered later also see later images.
     */
    public static final Registry<PixelDataHandler> pixelDataHandlers = new Registry<PixelDataHandler>();
    public static final Registry<LoadHandler> loadHandlers = new Registry<LoadHandler>();
    public static final Registry<FormatHandler> formatHandlers = new Registry<FormatHandler>();

    /**
     * Leaves palette null and cachedOptions empty, so getImageOptions returns ImageOptions.root
     * until options are cached.
     */
    protected Image2() {
        this.parentRef = new WeakReference<Image2>(null);
        this.modified = false;
        this.backgroundColorSet = false;
        this.cachedOptions = new AtomicReference<ImageOptions>(null);
        this.clut = ClutBase.createDefault();
    }

    protected Image2(Palette palette) {
        this.parentRef = new WeakReference<Image2>(null);
        this.modified = false;
        this.backgroundColorSet = false;
        this.cachedOptions = new AtomicReference<ImageOptions>(null);
        this.clut = ClutBase.createDefault();
        this.palette = palette;
    }

    /**
     * Adapts a plain InputStream to Stream2 and then runs the same probe as the Stream2 overload.
     */
    public static boolean canLoad(InputStream imageStream) {
        return canLoad(Stream2.fromInputStream(imageStream));
    }

    public static boolean canLoad(final Stream2 imageStream) {
        return canLoad(imageStream, null);
    }

    /**
     * The stream is acquired from the shared registry and is always released in the finally block,
     * so the reference count is restored even when the probe throws. The answer is true only when
     * the probe finds a match.
     */
    public static boolean canLoad(final Stream2 imageStream, final LoadOptions loadOptions) {
        final RefCountedStream ref = StreamRegistry.getInstance().acquire(imageStream);
        try {
            return IntBoundValue.probe(ref, loadOptions) != null;
        } finally {
            StreamRegistry.getInstance().releaseStream(ref);
        }
    }

    /**
     * Validates all arguments before any handler runs or any stream is opened. For example, width
     * 0 or height -5 throws ArgumentOutOfRangeException, and options without a source throw
     * ArgumentNullException.
     */
    public static Image2 create(final ImageOptionsBase imageOptions, final int width, final int height) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        if (imageOptions.getSource() == null) {
            throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
        }
        // A one-element array acts as an out-parameter. probeHandlers writes the last handler's
        // answer into it, and that flag is then passed to applyStoredTransform together with the
        // created image.
        final boolean[] result = new boolean[1];
        return ImageReader2.applyStoredTransform(createImage(imageOptions, width, height, probeHandlers(AccessGuard.toKey(Image2.class.getSimpleName()), null, result)), result[0]);
    }

    public static Image2 load(final InputStream imageStream, final LoadOptions loadOptions) {
        return openStream(Stream2.fromInputStream(imageStream), loadOptions);
    }

    /**
     * The wrapping ParagraphFormat is kept open only when the load options ask for it. On success
     * the image takes the wrapper as its data source, so it is disposed here only when loading
     * throws.
     */
    public static Image2 openStream(final Stream2 imageStream, final LoadOptions loadOptions) {
        final boolean keepOpen = loadOptions != null && loadOptions.isKeepOpen();
        final ParagraphFormat ref = new ParagraphFormat(imageStream, 0L, keepOpen);
        boolean failed = true;
        try {
            final boolean[] result = new boolean[1];
            Image2 image2 = ImageReader2.applyStoredTransform(loadImage(ref, loadOptions, probeHandlers(AccessGuard.toKey(Image2.class.getSimpleName()), null, result)), result[0]);
            // Cleared only after a successful load, so the finally block does not dispose a stream
            // that the returned image now depends on.
            failed = false;
            return image2;
        } finally {
            if (failed) {
                ref.dispose();
            }
        }
    }

    /**
     * Same path as the two-argument overload with null load options: probe the handlers, load,
     * then apply the stored transform.
     */
    public static Image2 load(final Stream2 imageStream) {
        final boolean[] result = new boolean[1];
        return ImageReader2.applyStoredTransform(load(imageStream, (LoadOptions)null, probeHandlers(AccessGuard.toKey(Image2.class.getSimpleName()), null, result)), result[0]);
    }

    public static Image2 load(final Stream2 imageStream, final LoadOptions loadOptions) {
        final boolean[] result = new boolean[1];
        return ImageReader2.applyStoredTransform(load(imageStream, loadOptions, probeHandlers(AccessGuard.toKey(Image2.class.getSimpleName()), null, result)), result[0]);
    }

    /**
     * Unlike openStream, this overload never keeps the wrapper open and does not apply a stored
     * transform. Cleanup on failure is left to loadImage.
     */
    public static Image2 load(final Stream2 imageStream, final LoadOptions loadOptions, final FieldCopier fieldCopier) {
        return loadImage(new ParagraphFormat(imageStream, 0L, false), loadOptions, fieldCopier);
    }

    /**
     * The wrapper is built at offset 0 and then moved to startPosition, so reading begins there.
     * On failure the wrapper is closed rather than disposed.
     */
    public static Image2 load(final Stream2 imageStream, final long startPosition, final LoadOptions loadOptions, final FieldCopier fieldCopier) {
        final boolean keepOpen = loadOptions != null && loadOptions.isKeepOpen();
        final ParagraphFormat ref = new ParagraphFormat(imageStream, 0L, keepOpen);
        ref.setPosition(startPosition);
        boolean failed = true;
        try {
            Image2 image2 = loadImage(ref, loadOptions, fieldCopier);
            failed = false;
            return image2;
        } finally {
            if (failed) {
                ref.close();
            }
        }
    }

    /**
     * Plain load from offset 0 with no options and no FieldCopier. No handlers are probed and no
     * stored transform is applied.
     */
    public static Image2 open(final Stream2 imageStream) {
        return load(imageStream, 0L, null, null);
    }

    public static long getFileFormat(final InputStream imageStream) {
        return getFileFormat(Stream2.fromInputStream(imageStream));
    }

    /**
     * Detection runs while holding the shared stream's sync root, so concurrent users of the same
     * registered stream do not move its position mid-probe. The stream is released even when
     * detection throws.
     */
    public static long getFileFormat(final Stream2 imageStream) {
        final RefCountedStream ref = StreamRegistry.getInstance().acquire(imageStream);
        synchronized (ref.getSyncRoot()) {
            try {
                return detectFormat(ref, false);
            }
            finally {
                StreamRegistry.getInstance().releaseStream(ref);
            }
        }
    }

    /**
     * Returns the format supported by the first matching reader, or 0 when none is found. When no
     * reader matches at the top level, it looks once inside a wrapped stream. The recursive call
     * passes true, so the nesting depth is at most one. The saved position is restored only on
     * this fallback branch.
     */
    private static long detectFormat(final Stream2 imageStream, final boolean checkDeoptions) {
        long fileFormat = 0L;
        final long position = imageStream.getPosition();
        final BlockReader codec = IntBoundValue.findReader(imageStream, null, false);
        if (codec != null) {
            fileFormat = codec.getSupportedFormat();
        }
        else if (!checkDeoptions) {
            // Rewinds to the caller's position before extracting, so the extraction starts from
            // the same place the reader search did.
            imageStream.setPosition(position);
            try {
                // a stream with no known reader may wrap another one: look inside once
                final Stream2 sourceStream = StreamUtils.extract(imageStream);
                if (sourceStream != null) {
                    final long innerFormat;
                    try {
                        innerFormat = detectFormat(sourceStream, true);
                    }
                    finally {
                        // The extracted stream belongs to this method and is disposed even if the
                        // inner detection throws.
                        sourceStream.dispose();
                    }
                    fileFormat = innerFormat;
                }
            }
            catch (RuntimeException ex) {
                // Any runtime failure while unwrapping is reported as the unknown format 0 instead
                // of being propagated.
                fileFormat = 0L;
            }
            finally {
                imageStream.setPosition(position);
            }
        }
        return fileFormat;
    }

    @Override
    public DoubleIntPair getBounds() {
        // Throws when the image has been disposed. Otherwise it returns a rectangle at the empty
        // point with the current width and height.
        this.verifyNotDisposed();
        return new DoubleIntPair(Point2.getEmpty(), this.getSize());
    }

    public Image2 getParent() {
        return this.parentRef.get();
    }

    @Override
    public abstract int getHeight();

    public Palette getPalette() {
        return this.palette;
    }

    /**
     * Uses reference comparison, so setting the same palette object again calls neither hook.
     * onPaletteChanging runs before the field changes, so it still sees the old value in the
     * object.
     */
    public void setPalette(final Palette value) {
        if (this.palette != value) {
            final Palette previousPalette = this.palette;
            this.onPaletteChanging(previousPalette, value);
            this.palette = value;
            this.onPaletteChanged(previousPalette, value);
        }
    }

    /**
     * This base version always answers false.
     */
    public boolean isUsePalette() {
        return false;
    }

    /**
     * Builds a new size object from the abstract width and height on each call, after checking
     * that the image is not disposed.
     */
    public ChartTypeChecker getSize() {
        this.verifyNotDisposed();
        return new ChartTypeChecker(this.getWidth(), this.getHeight());
    }

    @Override
    public abstract int getWidth();

    public abstract int getBitsPerPixel();

    /**
     * Calls every registered PixelDataHandler in registry order, passing the size holder and the
     * source stream. Any exception from a handler stops the loop and propagates to the caller.
     */
    protected static void notifyPixelDataHandlers(final long[] sizeHolder, final Stream2 imageSource) {
        final List<PixelDataHandler> sizeHandlers = Image2.pixelDataHandlers.getAll();
        for (final PixelDataHandler loadSizeHandler : sizeHandlers) {
            loadSizeHandler.handle(sizeHolder, imageSource);
        }
    }

    /**
     * Passes the pixel count to every registered LoadHandler. createImage computes that count as a
     * long.
     */
    private static void notifyLoadHandlers(final long[] sizeHolder, final long pixelCount) {
        final List<LoadHandler> loadHandlers = Image2.loadHandlers.getAll();
        for (final LoadHandler loadHandler : loadHandlers) {
            loadHandler.handle(sizeHolder, pixelCount);
        }
    }

    public final int getMemoryLimit() {
        // Comes from the cached options, or from ImageOptions.root when none are cached.
        return this.getImageOptions().getMemoryLimit();
    }

    public final boolean runHandlers(final String key) {
        return this.runHandlers(key, null);
    }

    /**
     * When LicenseState reports licensed, two check callbacks are registered with it first. Each
     * format handler then sees the key, the shared FieldCopier and the event. A handler that
     * returns true causes setFieldCopier to run again with the same copier, which applies that
     * method's checks. The result is always true.
     */
    public final boolean runHandlers(final String key, final HandlerEvent exportEvent) {
        if (LicenseState.isLicensed()) {
            LicenseState.addHandlers(new ItemHandler<Integer>() {
                @Override
                public void accept(final Integer storageType) {
                    AccessGuard.check(storageType.intValue());
                }
            }, new ItemHandler<Boolean>() {
                @Override
                public void accept(final Boolean customerType) {
                    AccessGuard.check(customerType.booleanValue());
                }
            });
        }
        // Created lazily, so all handlers in this pass work on one instance.
        if (this.fieldCopier == null) {
            this.fieldCopier = new FieldCopier();
        }
        for (final FormatHandler formatHandler : Image2.formatHandlers.getAll()) {
            if (formatHandler.handle(key, this.fieldCopier, exportEvent)) {
                this.setFieldCopier(this.fieldCopier);
            }
        }
        return true;
    }

    /**
     * Delegates with no event.
     */
    public final <T> boolean runHandlers(final Class<T> containerType, final String key) {
        return this.runHandlers(containerType, key, null);
    }

    /**
     * Works like the key-only variant, but combines the container's simple class name with the key
     * before handing it to each handler. It returns false, without creating a FieldCopier, when
     * the registry yields no list.
     */
    public final <T> boolean runHandlers(final Class<T> containerType, final String key, final HandlerEvent exportEvent) {
        if (LicenseState.isLicensed()) {
            LicenseState.addHandlers(new ItemHandler<Integer>() {
                @Override
                public void accept(final Integer storageType) {
                    AccessGuard.check(storageType.intValue());
                }
            }, new ItemHandler<Boolean>() {
                @Override
                public void accept(final Boolean customerType) {
                    AccessGuard.check(customerType.booleanValue());
                }
            });
        }
        final List<FormatHandler> loadHandlers = Image2.formatHandlers.getAll();
        if (loadHandlers == null) {
            return false;
        }
        if (this.fieldCopier == null) {
            this.fieldCopier = new FieldCopier();
        }
        for (final FormatHandler loadHandler : loadHandlers) {
            if (loadHandler.handle(AccessGuard.toKey(containerType.getSimpleName(), key), this.fieldCopier, exportEvent)) {
                this.setFieldCopier(this.fieldCopier);
            }
        }
        return true;
    }

    /**
     * Resets the out-flag and then runs every handler. result[0] ends up holding only the last
     * handler's answer: handlers returning true then false leave it false. The copier is null when
     * the load options ask to preserve layout. The method returns null only when the registry
     * yields no list.
     */
    public static FieldCopier probeHandlers(final String key, final LoadOptions loadOptions, final boolean[] result) {
        result[0] = false;
        if (LicenseState.isLicensed()) {
            LicenseState.addHandlers(new ItemHandler<Integer>() {
                @Override
                public void accept(final Integer storageType) {
                    AccessGuard.check(storageType.intValue());
                }
            }, new ItemHandler<Boolean>() {
                @Override
                public void accept(final Boolean customerType) {
                    AccessGuard.check(customerType.booleanValue());
                }
            });
        }
        final List<FormatHandler> loadHandlers = Image2.formatHandlers.getAll();
        if (loadHandlers != null) {
            FieldCopier fieldCopier = null;
            if (loadOptions == null || !loadOptions.isPreserveLayout()) {
                fieldCopier = new FieldCopier();
            }
            for (final FormatHandler loadHandler : loadHandlers) {
                result[0] = loadHandler.handle(key, fieldCopier, null);
            }
            return fieldCopier;
        }
        return null;
    }

    /**
     * The lock is the source stream's shared lock when the options hold a stream source. Otherwise
     * it is a new object, which no other caller can share. On failure both the half-built image
     * and the data stream are closed, and any RuntimeException or Error is wrapped in
     * ImageCreateException.
     */
    private static Image2 createImage(final ImageOptionsBase imageOptions, final int width, final int height, final FieldCopier fieldCopier) {
        final StreamSource streamSource = ObjectConverter.asType(imageOptions.getSource(), StreamSource.class);
        final Stream2 sourceStream = streamSource != null ? streamSource.getStream() : null;
        Image2 image;
        // a stream source is locked on its shared stream; other sources need no common lock
        synchronized (RefCountedStream.lockFor(sourceStream, sourceStream == null ? new Object() : sourceStream)) {
            ProgressTracker progressTracker = null;
            if (imageOptions.getProgressCallback() != null) {
                // Four stages are reported below: Initialization, PreProcessing, Processing and
                // Finalization.
                progressTracker = ProgressTracker.create(4);
                progressTracker.setCallback(imageOptions.getProgressCallback());
            }
            reportStage(progressTracker, ProgressStage.Initialization);
            final ParagraphFormat dataStream = imageOptions.getSource().createDataStream();
            boolean failed = true;
            try {
                // No creator matches these options, so the format cannot be created; this is
                // reported as an ImageIOException.
                final ImageCreator creator = ImageCreatorResolver.resolve(imageOptions);
                if (creator == null) {
                    throw new ImageIOException("Cannot create a new image. The image file format may be not supported at the moment.");
                }
                reportStage(progressTracker, ProgressStage.PreProcessing);
                final Image2 created = creator.create(dataStream, imageOptions, width, height);
                try {
                    // The tracker, data source, options and copier are attached only after the
                    // creator succeeds, so a failed creator leaves nothing half-attached.
                    created.progressTracker = progressTracker;
                    reportStage(progressTracker, ProgressStage.Processing);
                    created.setDataSource(dataStream);
                    // A template in the options takes precedence. Otherwise default creation
                    // options are derived, and ownership is taken so the options are disposed with
                    // the image.
                    created.setCachedOptions(imageOptions.getImageOptionsTemplate() != null ? imageOptions.getImageOptionsTemplate().toImageOptions() : DefaultFrameFactory.forCreation(imageOptions), true);
                    created.setFieldCopier(fieldCopier);
                    reportStage(progressTracker, ProgressStage.Finalization);
                    if (!imageOptions.isSuppressNotifications()) {
                        // The pixel count is computed in long arithmetic. For example, 50000 ×
                        // 50000 = 2,500,000,000, which is larger than the int maximum
                        // 2,147,483,647.
                        notifyLoadHandlers(created.sizeHolder, (long) created.getWidth() * created.getHeight());
                    }
                    failed = false;
                    image = created;
                }
                finally {
                    if (failed) {
                        // Closes the created image if attaching state or notifying handlers
                        // failed, before the outer finally also closes the data stream.
                        created.close();
                    }
                }
            }
            catch (RuntimeException ex) {
                throw new ImageCreateException("Image creation failed.", ex);
            }
            catch (Error ex) {
                throw new ImageCreateException("Image creation failed.", ex);
            }
            finally {
                if (failed) {
                    dataStream.close();
                }
            }
        }
        return image;
    }

    /**
     * Rejects empty streams, finds a loader while holding the stream's sync root, and falls back
     * to one wrapped inner stream. It attaches options, clip region, tracker and copier to the
     * loaded image. On failure it releases the data stream and closes any options it built.
     */
    private static Image2 loadImage(final ParagraphFormat dataStream, final LoadOptions loadOptions, final FieldCopier fieldCopier) {
        boolean failed = true;
        ImageOptions imageOptions = null;
        Image2 image;
        try {
            // A zero-length stream is rejected before any locking or loader search.
            if (dataStream.getLength() == 0L) {
                throw new ImageIOException("Cannot open an image. The image size can not be 0!");
            }
            synchronized (dataStream.getSyncRoot()) {
                ProgressTracker progressTracker = null;
                if (loadOptions != null && loadOptions.getImageLoader() != null) {
                    progressTracker = ProgressTracker.create(4);
                    progressTracker.setCallback(loadOptions.getImageLoader());
                }
                reportStage(progressTracker, ProgressStage.Initialization);
                final FormatLoader loader = IntBoundValue.findLoader(dataStream.getBaseStream(), loadOptions, false);
                if (loader == null) {
                    // no loader for the stream itself: try the stream wrapped inside it
                    final Stream2 innerStream = StreamUtils.extract(dataStream.getBaseStream());
                    if (innerStream != null) {
                        // An empty inner stream is closed here, because no wrapper owns it yet.
                        if (innerStream.getLength() == 0L) {
                            innerStream.close();
                            throw new ImageIOException("Cannot open an image. The image size can not be 0!");
                        }
                        final ParagraphFormat innerDataStream = new ParagraphFormat(innerStream, true);
                        try {
                            final Image2 innerImage = loadImage(innerDataStream, loadOptions, fieldCopier);
                            // The returned image records the outer stream as its data source, so
                            // disposing the image reaches the outer wrapper.
                            innerImage.dataSource = dataStream;
                            // Also prevents the outer finally from releasing the outer stream,
                            // which the returned image now references.
                            failed = false;
                            return innerImage;
                        }
                        finally {
                            if (failed) {
                                innerDataStream.close();
                            }
                        }
                    }
                    throw new ImageIOException("Cannot open an image. The image file format may be not supported at the moment.");
                }
                reportStage(progressTracker, ProgressStage.PreProcessing);
                // A template in the load options wins. Otherwise options are derived from the load
                // options, which may be null.
                imageOptions = loadOptions != null && loadOptions.getImageOptionsTemplate() != null ? loadOptions.getImageOptionsTemplate().toImageOptions()
                        : DefaultFrameFactory.forLoading(loadOptions);
                if (ObjectConverter.isInstanceOf(loader, ColorAware.class)) {
                    ((ColorAware) loader).setImageOptions(imageOptions);
                }
                ClipRegion clipRegion = null;
                // Each font entry's data is added to a new clip region, and the result is
                // registered with the shared pool. The region is attached to the image only after
                // loading succeeds.
                if (loadOptions != null && loadOptions.getFontEntries() != null) {
                    clipRegion = new ClipRegion();
                    final ClipRegionPool pool = ClipRegionPool.getInstance();
                    for (final FontEntry fontEntry : loadOptions.getFontEntries()) {
                        pool.register(clipRegion.add(fontEntry.getData()));
                    }
                }
                reportStage(progressTracker, ProgressStage.Processing);
                final Image2 loaded = loader.load(dataStream, loadOptions);
                // The loader may have attached its own data source. A still-live previous source
                // is disposed so only this method's wrapper stays attached.
                if (loaded.getDataSource() != dataStream) {
                    final ParagraphFormat previous = loaded.getDataSource();
                    if (previous != null && !previous.isDisposed()) {
                        previous.dispose();
                    }
                    loaded.setDataSource(dataStream);
                }
                // Ownership is taken so releaseResources later disposes these options.
                loaded.setCachedOptions(imageOptions, true);
                loaded.progressTracker = progressTracker;
                reportStage(progressTracker, ProgressStage.Finalization);
                if (clipRegion != null) {
                    loaded.clipRegion = clipRegion;
                }
                if (loadOptions == null || !loadOptions.isSuppressNotifications()) {
                    notifyPixelDataHandlers(loaded.sizeHolder, dataStream.getBaseStream());
                }
                // The loader may have marked the image as changed while building it, so the flag
                // is reset and a fresh load counts as unmodified.
                loaded.modified = false;
                // Assigned directly rather than through setFieldCopier, so a null copier is stored
                // as null and no LicenseState check runs.
                loaded.fieldCopier = fieldCopier;
                failed = false;
                image = loaded;
            }
        }
        catch (OperationInterruptedException ex) {
            // Interruption and decode errors pass through unchanged. Other Errors are wrapped
            // without logging, and other runtime exceptions are logged and then wrapped.
            throw ex;
        }
        catch (DecodeException ex) {
            throw ex;
        }
        catch (Error ex) {
            throw new ImageIOException("Image loading failed.", ex);
        }
        catch (RuntimeException ex) {
            Log.reportException(ex);
            throw new ImageIOException("Image loading failed.", ex);
        }
        finally {
            if (failed) {
                StreamRegistry.releaseDataStream(dataStream);
                if (imageOptions != null) {
                    imageOptions.close();
                }
            }
        }
        return image;
    }

    public boolean hasBackgroundColor() {
        return this.backgroundColorSet;
    }

    /**
     * Unknown format 0 in this base class.
     */
    public long getFileFormat() {
        return 0L;
    }

    public ClutBase getClut() {
        return this.clut;
    }

    public void copyClutTo(final ClutBase clutDestination) {
        // Copies this image's table into the given destination. A null destination fails on the
        // call.
        clutDestination.copyFrom(this.clut);
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    public final RenderContext getRenderContext() {
        // Created lazily on first use without locking, and disposed in releaseResources if it was
        // ever created.
        if (this.renderContext == null) {
            this.renderContext = new RenderContext();
        }
        return this.renderContext;
    }

    public ImageOptions getImageOptions() {
        final ImageOptions imageOptions = this.cachedOptions.get();
        // Never returns null: when nothing is cached, the shared root options are returned.
        return (imageOptions != null) ? imageOptions : ImageOptions.root;
    }

    public int getPageIndex() {
        // Adopts the parent's copier the first time it is needed and keeps it. Without any copier
        // the page index is 0.
        if (this.fieldCopier == null && this.getParent() != null) {
            this.fieldCopier = this.getParent().fieldCopier;
        }
        return (this.fieldCopier == null) ? 0 : this.fieldCopier.getPageIndex();
    }

    @Override
    public final ImageLoader getImageLoader() {
        // Returns null when no progress tracker is attached.
        return (this.progressTracker == null) ? null : this.progressTracker.getImageLoader();
    }

    @Override
    public final ProgressTracker getProgressTracker() {
        return this.progressTracker;
    }

    public void resize(final int width, final int height) {
        // The operation is wrapped in enterOperation/exitOperation even when resizing throws.
        // Handlers run afterwards, still under syncRoot, and are skipped if resizing threw.
        synchronized (this.syncRoot) {
            try {
                this.enterOperation(true);
                // Delegates to the abstract three-argument resize with the fixed value 7.
                this.resize(width, height, 7);
            }
            finally {
                this.exitOperation(true);
            }
            this.runHandlers(AccessGuard.getCurrentKey());
        }
    }

    public abstract void resize(final int p0, final int p1, final int p2);

    public ImageOptionsBase createOptions(final Object[] args) {
        return null;
    }

    public abstract void rotateFlip(final int p0);

    /**
     * A DelegatingStream is unwrapped to its base Stream2 and written directly. Other
     * OutputStreams go through ExportRunner, which hands the callback a Stream2 to write into. An
     * empty bounds rectangle skips the bounds check in the core save.
     */
    public void save(final OutputStream imageStream, final ImageOptionsBase optionsBase) {
        if (imageStream instanceof DelegatingStream) {
            this.save(((DelegatingStream)imageStream).getBaseStream(), optionsBase, DoubleIntPair.empty());
        }
        else {
            ExportRunner.execute(new ExportAction(imageStream) {
                @Override
                public void perform(final Stream2 aesPrngStream) {
                    Image2.this.save(aesPrngStream, optionsBase, DoubleIntPair.empty());
                }
            });
        }
    }

    /**
     * Same routing as the two-argument form, but with caller-supplied bounds.
     */
    public void save(final OutputStream imageStream, final ImageOptionsBase optionsBase, final DoubleIntPair boundsRectangle) {
        if (imageStream instanceof DelegatingStream) {
            this.save(((DelegatingStream)imageStream).getBaseStream(), optionsBase, boundsRectangle);
        }
        else {
            ExportRunner.execute(new ExportAction(imageStream) {
                @Override
                public void perform(final Stream2 aesPrngStream) {
                    Image2.this.save(aesPrngStream, optionsBase, boundsRectangle);
                }
            });
        }
    }

    /**
     * Core export. It registers the save as a pending operation, resolves a handler for the
     * options, prepares a session image and writes it to the registered stream from position 0. A
     * rectangle that is not empty must have positive width and height: width 0 with height 10
     * throws, while an empty rectangle is allowed.
     */
    public void save(final Stream2 imageStream, final ImageOptionsBase optionsBase, final DoubleIntPair boundsRectangle) {
        this.verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }
        if (!boundsRectangle.isEmpty() && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");
        }
        boolean isRecursiveCall = false;
        try {
            synchronized (this.syncRoot) {
                // Marks whether the target stream is this image's own source, so other code can
                // see it through isRecursiveCall. The flag is cleared in the final block.
                isRecursiveCall = this.isSourceOf(imageStream);
                this.isRecursiveCall = isRecursiveCall;
                // Waits for any exclusive operation to finish before this save proceeds.
                this.exclusiveEvent.waitOne();
                if (optionsBase.getProgressCallback() != null) {
                    this.progressTracker = ProgressTracker.create(4);
                    this.progressTracker.setCallback(optionsBase.getProgressCallback());
                }
                else if (this.progressTracker != null) {
                    this.progressTracker.setProgress(this.progressTracker.getProgress() + 4);
                    optionsBase.setImageLoader(this.progressTracker.getImageLoader());
                }
                synchronized (this.stateLock) {
                    // Any pending save resets the non-exclusive event. The final block sets it
                    // again once the count drops to zero or below.
                    if (this.pendingOperations.incrementAndGet() > 0) {
                        this.nonExclusiveEvent.reset();
                    }
                }
            }
            // Handlers are keyed by this class and receive an export event that wraps the options.
            this.runHandlers(Image2.class, AccessGuard.getCurrentKey(), new ExportEvent(optionsBase));
            reportStage(this.progressTracker, ProgressStage.Initialization);
            final Cell saveHandler = CellResolver.resolve(this, optionsBase);
            // No handler accepts these options. The subclass's message is reported as an
            // ArgumentException naming optionsBase.
            if (saveHandler == null) {
                final String errorMessage = this.getUnsupportedMessage(optionsBase);
                throw new ArgumentException(errorMessage, "optionsBase");
            }
            // The session image may be this image or a prepared one, depending on prepareImage.
            final Exporter session = this.createSession(optionsBase, boundsRectangle, saveHandler);
            final Image2 targetImage = session.getImage();
            RefCountedStream ref = null;
            try {
                reportStage(this.progressTracker, ProgressStage.PreProcessing);
                targetImage.setFieldCopier(targetImage.fieldCopier);
                ref = StreamRegistry.getInstance().acquire(imageStream);
                synchronized (ref.getSyncRoot()) {
                    // The target stream is rewound to its start before the session image caches
                    // itself and is written.
                    ref.setPosition(0L);
                    targetImage.cacheIfNeeded(ref);
                    reportStage(this.progressTracker, ProgressStage.Processing);
                    saveHandler.write(targetImage, ref.toOutputStream(), optionsBase, boundsRectangle);
                    reportStage(this.progressTracker, ProgressStage.Finalization);
                    this.notifyHandlers(ref);
                }
            }
            finally {
                // The stream reference and the session are released whether or not writing
                // succeeded.
                StreamRegistry.getInstance().releaseStream(ref);
                session.release();
            }
        }
        catch (OperationInterruptedException ex) {
            throw ex;
        }
        catch (RuntimeException exception2) {
            // Other runtime failures are wrapped in ImageExportException, while interruption
            // passes through unchanged.
            throw new ImageExportException("Image export failed.", exception2);
        }
        finally {
            // Always undoes the bookkeeping from the start of the save and signals waiters once no
            // saves remain pending.
            synchronized (this.stateLock) {
                if (isRecursiveCall) {
                    this.isRecursiveCall = false;
                }
                if (this.pendingOperations.decrementAndGet() <= 0) {
                    this.nonExclusiveEvent.set();
                }
            }
        }
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(final Object value) {
        this.tag = value;
    }

    private static void reportStage(final ProgressTracker progressTracker, final ProgressStage stage) {
        if (progressTracker != null) {
            progressTracker.setStage(stage);
        }
    }

    /**
     * A null copier is ignored, with false returned. When LicenseState reports licensed,
     * ConverterInstantiationException is thrown. Otherwise the given copier is stored and true is
     * returned.
     */
    public boolean setFieldCopier(final FieldCopier fieldCopier) {
        if (fieldCopier == null) {
            return false;
        }
        if (LicenseState.isLicensed()) {
            throw new ConverterInstantiationException("Plugin license is not ready");
        }
        if (this.fieldCopier == null || this.fieldCopier != fieldCopier) {
            this.fieldCopier = fieldCopier;
        }
        return true;
    }

    /**
     * Stores the parent weakly and then adopts the parent's copier.
     */
    public void setParent(final Image2 parent) {
        this.parentRef = new WeakReference<Image2>(parent);
        this.syncFieldCopier();
    }

    /**
     * With no parent, setFieldCopier(null) returns false and the current copier is left in place.
     */
    public void syncFieldCopier() {
        final Image2 parent = this.getParent();
        if (parent != null) {
            this.setFieldCopier(parent.fieldCopier);
        }
        else {
            this.setFieldCopier(null);
        }
    }

    /**
     * Options equal to the root are stored as null, so getImageOptions returns the root. Old
     * options are disposed only if this image owned them and they differ from the new ones: owned
     * A replaced by B disposes A, while owned A set to A again does not. Ownership then follows
     * takeOwnership.
     */
    public void setCachedOptions(final ImageOptions imageOptions, final boolean takeOwnership) {
        if (this.pixelDataOwned) {
            final ImageOptions oldValue = this.cachedOptions.getAndSet(AnnotationTypeMatcher.areEqual(imageOptions, ImageOptions.root) ? null : imageOptions);
            if (oldValue != null && !AnnotationTypeMatcher.areEqual(oldValue, imageOptions)) {
                oldValue.dispose();
            }
        }
        else {
            this.cachedOptions.set(AnnotationTypeMatcher.areEqual(imageOptions, ImageOptions.root) ? null : imageOptions);
        }
        this.pixelDataOwned = takeOwnership;
    }

    protected boolean supportsFormat(final int ifdLabelId) {
        return false;
    }

    /**
     * Used by save as the ArgumentException message when no handler supports the requested
     * options.
     */
    protected String getUnsupportedMessage(final ImageOptionsBase imageOptions) {
        return "Cannot save to the specified format as it is not supported at the moment";
    }

    public Image2 applyOptions(final ImageOptionsBase imageOptions) {
        return this;
    }

    public boolean isLocked() {
        // An image is locked when it or any ancestor still reachable through the weak parent chain
        // is locked.
        final Image2 parent = this.parentRef.get();
        return this.locked || (parent != null && parent.isLocked());
    }

    protected DoubleIntPair clipToBounds(final DoubleIntPair boundsRectangle) {
        return clipToSize(boundsRectangle, this.getWidth(), this.getHeight());
    }

    /**
     * Intersects the rectangle with one at the origin sized to the limits. A result with no
     * positive width or height throws. For example, with limits 100 × 100, a rectangle starting at
     * (150, 0) shares no area and fails.
     */
    public static DoubleIntPair clipToSize(final DoubleIntPair boundsRectangle, final int widthLimit, final int heightLimit) {
        final DoubleIntPair absBoundRect = DoubleIntPair.intersect(boundsRectangle, new DoubleIntPair(new Point2(), new ChartTypeChecker(MathHelper.toSize(widthLimit), MathHelper.toSize(heightLimit))));
        if (absBoundRect.getWidth() > 0 && absBoundRect.getHeight() > 0) {
            return absBoundRect;
        }
        throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
    }

    public PageNode createPageNode(final ImageOptionsBase imageOptions, final int index, final DoubleIntPair boundsRectangle) {
        // This base class offers no page nodes.
        throw new NotSupportedException();
    }

    protected Image2 prepareImage(final ImageOptionsBase imageOptions, final DoubleIntPair boundsRectangle, final Cell cell) {
        return this;
    }

    public Exporter createSession(final ImageOptionsBase imageOptions, final DoubleIntPair boundsRectangle, final Cell handler) {
        // The session wraps whatever prepareImage returns. This base version returns the image
        // itself.
        return new Exporter(this.prepareImage(imageOptions, boundsRectangle, handler), false);
    }

    protected void onPaletteChanged(final Palette oldPalette, final Palette newPalette) {
    }

    protected void onPaletteChanging(final Palette oldPalette, final Palette newPalette) {
        // Handlers run before the palette field changes.
        this.runHandlers(AccessGuard.getCurrentKey());
    }

    protected final void releaseResources() {
        // getAndSet(null) empties the cache, so a second call finds nothing to dispose. Unowned
        // options are left to their owner.
        this.palette = null;
        final ImageOptions cachedOptions = this.cachedOptions.getAndSet(null);
        if (cachedOptions != null && this.pixelDataOwned) {
            cachedOptions.dispose();
        }
        if (this.renderContext != null) {
            this.renderContext.dispose();
        }
        if (this.clipRegion != null) {
            // The region registered during loading is returned to the shared pool.
            ClipRegionPool.getInstance().release(this.clipRegion);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the data source: a reference-counted base stream gives up one reference, while
        // any other base stream is disposed together with its wrapper. If a counted stream has no
        // references left, it is disposed, and the temporary file behind a file stream is deleted.
        // Any Throwable during this step is swallowed, so super.releaseManagedResources still
        // runs.
        this.releaseResources();
        if (this.dataSource != null) {
            try {
                final ParagraphFormat dataStream = this.dataSource;
                final Stream2 stream = dataStream.getBaseStream();
                if (stream instanceof RefCountedStream) {
                    final RefCountedStream refCountedStream = (RefCountedStream)stream;
                    refCountedStream.release();
                }
                else {
                    stream.dispose();
                    dataStream.dispose();
                }
                final ParagraphFormat dataSource = this.getDataSource();
                final Stream2 stream2 = dataSource.getBaseStream();
                if (ObjectConverter.isInstanceOf(stream2, RefCountedStream.class) && ((RefCountedStream)stream2).getRefCount() <= 0) {
                    final RefCountedStream baseStream = (RefCountedStream)stream2;
                    final Stream2 innerStream = baseStream.getInnerStream();
                    final String fileName = (innerStream instanceof FileStream) ? ((FileStream)innerStream).getName() : null;
                    stream2.dispose();
                    dataSource.dispose();
                    if (TempFile.exists(fileName)) {
                        TempFile.deleteFile(fileName);
                    }
                }
            }
            catch (Throwable t) {}
        }
        super.releaseManagedResources();
    }

    static {
        // Runs once when the class is initialized, before any static or instance member is used.
        new Bootstrap().run();
    }
}
