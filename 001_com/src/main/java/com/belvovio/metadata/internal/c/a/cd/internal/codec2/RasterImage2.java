/*
 * Abstract base for raster images that probes, measures, loads, creates and exports image data
 * through stream containers. The static entry points funnel into loadFromContainer or
 * createFromOptions, which use the loader or creator registries and then attach the stream
 * container, owned raster data, a progress manager and registered resources to the resulting
 * image. Successful loads and creations are reported to the static handler chains that are built
 * through onStreamOpen and onStreamClose. Every saveTo overload ends in the Stream version, which
 * waits for idleEvent, tracks pending saves and hands the image to an exporter from
 * ExporterRegistry. resize, rotate, flip and the locking adjust overloads run under syncLock
 * between beginOperation and endOperation, and releaseManagedResources frees whatever the image
 * owns.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DataStreamSupporter;
import com.belvovio.metadata.internal.c.a.cd.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageCreateException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.adapters.StreamOutputAdapter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.bridging.OutputStreamBridge;
import com.belvovio.metadata.internal.c.a.cd.internal.bridging.StreamAction;
import com.belvovio.metadata.internal.c.a.cd.internal.caching.DisposableCache;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion2.InternalMember;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.fileio.FileHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.ResourceEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressContextHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressManager;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.cd.internal.randomaccess.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterdata.RasterDataFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ResourceRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ResourceScope;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.SharedStream;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.Event;
import com.belvovio.metadata.internal.c.a.cd.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses supply the dimensions, bit depth, resizing, palette application and renderer
 * creation, while this base class tracks ownership of the raster data and of the stream
 * containers.
 */
public abstract class RasterImage2 extends DataStreamSupporter implements BoundedObject, ProgressReporter,
        ProgressContextHolder {
    /**
     * Handler chain that notifyObserver calls after a load that is not silent; it stays null until
     * a handler is added.
     */
    static LayoutBase streamObserver;
    /**
     * Here invoke adds the handler to the chain through BridgeInterface.combine instead of firing
     * it, and remove takes the handler out again.
     */
    public static final Event<LayoutBase> onStreamOpen = new Event<LayoutBase>() {
        @Override
        public void invoke(LayoutBase handler) {
            RasterImage2.streamObserver = BridgeInterface.combine(RasterImage2.streamObserver, handler);
        }

        @Override
        public void remove(LayoutBase handler) {
            RasterImage2.streamObserver = BridgeInterface.remove(RasterImage2.streamObserver, handler);
        }
    };
    /**
     * Handler chain that notifyValue calls with the pixel count after createFromOptions builds an
     * image whose options are not locked.
     */
    static MetafileRecord valueObserver;
    public static final Event<MetafileRecord> onStreamClose = new Event<MetafileRecord>() {
        @Override
        public void invoke(MetafileRecord handler) {
            RasterImage2.valueObserver = BridgeInterface.combine(RasterImage2.valueObserver, handler);
        }

        @Override
        public void remove(MetafileRecord handler) {
            RasterImage2.valueObserver = BridgeInterface.remove(RasterImage2.valueObserver, handler);
        }
    };
    /**
     * Starts as a reference to null, so getParent returns null without a null check on the field;
     * save refuses to run once a parent is set.
     */
    private WeakReference<RasterImage2> parentImage = new WeakReference<RasterImage2>(null);
    private IColorPalette palette;
    private Object tag;
    /**
     * Reset to false at the end of every successful load.
     */
    private boolean pixelsCached = false;
    private boolean strictMode;
    private CancellationTokens colorSpace;
    /**
     * Kept atomic so setRasterHolder and releaseManagedResources can swap the data out in one
     * step; a stored null is read back as ArrayPool.EMPTY by getRasterData.
     */
    private AtomicReference<ArrayPool> rasterHolder = new AtomicReference<ArrayPool>(null);
    private ProgressManager processingContext;
    /**
     * Set only when the load's color map carried entries; releaseManagedResources removes it from
     * ResourceRegistry.
     */
    private ResourceScope cacheState;
    private boolean locked = false;
    /**
     * Final, so setBackgroundColor copies into this instance and a reference obtained from
     * getBackgroundColor sees later changes.
     */
    private final Color backgroundColor = Color.getWhite();
    /**
     * Outer container of an image that was loaded from an inner stream; save copies the written
     * data back into it and release disposes it.
     */
    protected StreamContainer dataContainer;
    /**
     * Created on the first call to getLazyCache and disposed during release.
     */
    DisposableCache lazyCache;
    private static final String UNSUPPORTED_FORMAT_MESSAGE =
            "Cannot open an image. The image file format may be not supported at the moment.";
    /**
     * Records whether the raster data currently in rasterHolder belongs to this image; it decides
     * disposal both on replacement and on release.
     */
    private boolean disposeOld;

    protected RasterImage2() {
    }

    /**
     * Stores the palette directly, so the before and after palette hooks are not called.
     */
    protected RasterImage2(IColorPalette palette) {
        this.palette = palette;
    }

    /**
     * Probe with no color map; it only reports whether some loader recognizes the file, without
     * loading pixels.
     */
    public static boolean canOpenFile(String filePath) {
        return canOpenFile(filePath, (ColorMap) null);
    }

    /**
     * Holds classLock for the whole probe, and the file stream is disposed in the finally block
     * even when the probe throws.
     */
    public static boolean canOpenFile(String filePath, ColorMap colorMap) {
        synchronized (classLock) {
            FileStream fs = FileHelper.open(filePath, 3, 3, 3);
            try {
                return canOpen(fs, colorMap);
            } finally {
                fs.dispose();
            }
        }
    }

    /**
     * Wraps the Java stream with Stream.fromJava and probes it without a color map.
     */
    public static boolean canOpenStream(InputStream stream) {
        return canOpenStream(Stream.fromJava(stream));
    }

    public static boolean canOpenStream(Stream stream) {
        return canOpen(stream, null);
    }

    public static boolean canOpenStream(InputStream stream, ColorMap colorMap) {
        return canOpen(Stream.fromJava(stream), colorMap);
    }

    /**
     * The loader lookup runs on a shared wrapper from StreamDisposer, which is released in the
     * finally block; any non-null loader counts as a match.
     */
    public static boolean canOpen(Stream stream, ColorMap colorMap) {
        SharedStream source = StreamDisposer.getInstance().acquire(stream);
        try {
            return LoaderRegistry.findLoader(source, colorMap) != null;
        } finally {
            StreamDisposer.getInstance().release(source);
        }
    }

    /**
     * All arguments are checked before anything is opened; for example, a width of 0 fails with
     * ArgumentOutOfRangeException and no stream is touched.
     */
    public static RasterImage2 create(ImageOptionsBase2 imageOptions, int width, int height) {
        if (imageOptions == null)
            throw new ArgumentNullException("imageOptions");
        if (imageOptions.getSource() == null)
            throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
        if (width <= 0)
            throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
        if (height <= 0)
            throw new ArgumentOutOfRangeException("height", "Expected positive height value.");

        return createFromOptions(imageOptions, width, height);
    }

    /**
     * Delegates to CombinedImage with different image sizes disallowed.
     */
    public static RasterImage2 combine(RasterImage2[] images) {
        return new CombinedImage(images, false);
    }

    public static RasterImage2 combine(RasterImage2[] images, boolean allowDifferentImageSizes) {
        return new CombinedImage(images, allowDifferentImageSizes);
    }

    /**
     * Opens the file only to measure it, and disposes the stream in the finally block whatever
     * readStreamSize does.
     */
    public static long getFileSize(String filePath) {
        FileStream fileStream = FileHelper.open(filePath, 3, 1, 1);
        try {
            return readStreamSize(fileStream);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public static long getStreamSize(InputStream stream) {
        return readStreamSize(Stream.fromJava(stream));
    }

    /**
     * Holds the shared stream's sync root for the whole probe, and releases the wrapper inside
     * that lock before returning.
     */
    public static long readStreamSize(Stream stream) {
        SharedStream manageable = StreamDisposer.getInstance().acquire(stream);
        synchronized (manageable.getSyncRoot()) {
            try {
                return detectSize(manageable, false);
            } finally {
                manageable.release();
            }
        }
    }

    /**
     * Returns the size reported by a matching loader. Failing that, and only on the outer call, it
     * unwraps one inner stream and asks again with nestedCall true, so the recursion goes at most
     * one level deep. It returns 0 when nothing matches.
     */
    private static long detectSize(Stream stream, boolean nestedCall) {
        long result = 0;

        long position = stream.getPosition();
        LoaderDescriptor loaderDesc = LoaderRegistry.findLoader(stream, null);
        if (loaderDesc != null) {
            result = loaderDesc.getSize();
        } else if (!nestedCall) {
            // findLoader may have moved the stream, so it is rewound before the inner stream is
            // opened from the same start.
            stream.setPosition(position);
            try {
                Stream dataStream = LayoutOptions.openInnerStream(stream);
                if (dataStream != null) {
                    try {
                        result = detectSize(dataStream, true);
                    } finally {
                        if (dataStream != null) {
                            dataStream.dispose();
                        }
                    }

                }

            } catch (RuntimeException e) {
                // An unreadable inner stream yields zero.
            } finally {
                // Restoring the position here leaves the caller's stream where it was, whether the
                // inner probe succeeded, failed or found nothing.
                stream.setPosition(position);
            }
        }

        return result;
    }

    /**
     * Clips the rectangle to the image area (0, 0, width, height). For example, (-10, -10, 20, 20)
     * on a 100x100 image becomes (0, 0, 10, 10), while a rectangle lying wholly outside the image
     * throws ArgumentException.
     */
    public static Rectangle intersectBounds(Rectangle bounds, int width, int height) {
        Rectangle targetBounds = Rectangle.intersect(bounds, new Rectangle(new Point(),
                new Size(MathUtils.toDimension(width), MathUtils.toDimension(height))));
        if (targetBounds.getWidth() <= 0 || targetBounds.getHeight() <= 0)
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        return targetBounds;
    }

    /**
     * The size check uses the clipped area, and a longer array is accepted. For example, a clipped
     * area of 10x10 needs at least 100 entries, so an array of 99 throws ImageException.
     */
    public static Rectangle checkPixelBounds(Rectangle rectangle, int[] pixels, int width, int height) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        Rectangle bounds = intersectBounds(rectangle, width, height);

        if (pixels.length < bounds.getWidth() * bounds.getHeight()) {
            String msg = StringHelper.format(
                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[] {Integer.valueOf(bounds.getWidth() * bounds.getHeight()),
                            Integer.valueOf(pixels.length)});
            throw new ImageException(msg);
        }

        return bounds;
    }

    /**
     * If loading fails, the container is disposed before the exception is rethrown, so the file
     * opened here does not stay open.
     */
    public static RasterImage2 loadFromFile(String filePath, ColorMap colorMap) {
        StreamContainer container = FileStreamContainer.fromFile(filePath, true);
        try {
            return loadFromContainer(container, colorMap);
        } catch (RuntimeException e) {
            container.dispose();
            throw e;
        }
    }

    /**
     * Same as the overload above, but with no color map.
     */
    public static RasterImage2 loadFromFile(String filePath) {
        StreamContainer container = FileStreamContainer.fromFile(filePath, true);
        try {
            return loadFromContainer(container, null);
        } catch (RuntimeException e) {
            container.dispose();
            throw e;
        }
    }

    /**
     * Wraps the RandomAccessFile in a RandomAccessFileStream and loads from it.
     */
    public static RasterImage2 open(RandomAccessFile stream, ColorMap colorMap) {
        return load(new RandomAccessFileStream(stream), colorMap);
    }

    public static RasterImage2 open(RandomAccessFile stream) {
        return load(new RandomAccessFileStream(stream), null);
    }

    public static RasterImage2 load(InputStream stream, ColorMap colorMap) {
        return load(Stream.fromJava(stream), colorMap);
    }

    /**
     * Wraps the stream in a container that starts at offset 0 and hands it to loadFromContainer.
     */
    public static RasterImage2 load(Stream stream, ColorMap colorMap) {
        return loadFromContainer(StreamContainer.fromStream(stream, 0L, false), colorMap);
    }

    public static RasterImage2 load(InputStream stream) {
        return load(Stream.fromJava(stream));
    }

    public static RasterImage2 load(Stream stream) {
        return load(stream, (ColorMap) null);
    }

    /**
     * The container starts at the given offset, so loaders see the data from there as the start of
     * the image; the container is disposed if loading fails.
     */
    public static RasterImage2 loadAt(Stream stream, long offset, ColorMap colorMap) {
        StreamContainer container = StreamContainer.fromStream(stream, offset, false);
        try {
            return loadFromContainer(container, colorMap);
        } catch (RuntimeException e) {
            container.dispose();
            throw e;
        }
    }

    public static RasterImage2 loadAt(Stream stream, long offset) {
        return loadAt(stream, offset, null);
    }

    /**
     * Loads from offset 0 through loadAt, which disposes the container if loading fails.
     */
    public static RasterImage2 load2(Stream stream) {
        return loadAt(stream, 0L, null);
    }

    /**
     * Computes sourceS / destS * sourceD and adds 0.5 before conversion. For example, (200, 300,
     * 100) gives 100 / 300 * 200 = 66.67, plus 0.5 is 67.17, which becomes 67. adjust2 uses this
     * to scale the width when the height changes.
     */
    public static int scaleDimension(int sourceD, int destS, int sourceS) {
        return TypeConverter.toInt32((double) sourceS / destS * sourceD + 0.5);
    }

    /**
     * Computes sourceS / sourceD * destS and adds 0.5 before conversion. For example, (300, 200,
     * 100) gives 100 / 300 * 200 = 66.67, plus 0.5 becomes 67. adjust uses this to scale the
     * height when the width changes.
     */
    public static int scaleDimension2(int sourceD, int destS, int sourceS) {
        return TypeConverter.toInt32((double) sourceS / sourceD * destS + 0.5);
    }

    public abstract Page2 createRenderer(ImageOptionsBase2 imageOptions, int dpi, Rectangle bounds);

    protected static void notifyObserver(long[] cacheKey, InputStream streamToCache) {
        notifyObserver(cacheKey, Stream.fromJava(streamToCache));
    }

    /**
     * The key is passed as a one-element array so the handler can replace it; callers copy key[0]
     * back into cacheKey afterwards. Nothing happens when no handler is registered.
     */
    protected static void notifyObserver(long[] cacheKey, Stream streamToCache) {
        if (streamObserver != null) {
            streamObserver.handle(cacheKey, streamToCache);
        }
    }

    protected static void notifyValue(long[] cacheKey, long size) {
        if (valueObserver != null) {
            valueObserver.handle(cacheKey, size);
        }
    }

    /**
     * Allows callers to report progress without checking whether a progress manager exists.
     */
    private static void markProgress(ProgressManager context, int operation) {
        if (context != null) {
            context.report(operation);
        }
    }

    /**
     * Locks on the source stream when the options carry a StreamSource, and otherwise on a new
     * object that no other thread can hold. A progress manager is created only when the options
     * have a progress state. Any RuntimeException or Error, including the ImageLoadException
     * thrown when no creator matches, leaves as ImageCreateException.
     */
    private static RasterImage2 createFromOptions(ImageOptionsBase2 imageOptions, int width, int height) {
        StreamSource streamSource = TypeConverter.cast(imageOptions.getSource(), StreamSource.class);
        Stream ownerStream = streamSource != null ? streamSource.getStream() : null;
        Object lockObject = ownerStream != null ? ownerStream : new Object();

        synchronized (SharedStream.getSyncObject(ownerStream, lockObject)) {

            ProgressManager processingState = null;
            if (imageOptions.getState() != null) {
                processingState = ProgressManager.create(Operation.LOAD_PIXELS);
                processingState.setHandler(imageOptions.getState());
            }

            markProgress(processingState, 2);

            StreamContainer streamContainer = imageOptions.getSource().getStreamContainer();
            // Stays true until the new image has taken over the container
            boolean ownContainer = true;

            try {
                ImageCreator creator = CreatorRegistry.findCreator(imageOptions);
                if (creator != null) {
                    markProgress(processingState, Operation.FILTER);
                    RasterImage2 image = creator.create(streamContainer, imageOptions, width, height);
                    try {
                        image.processingContext = processingState;

                        markProgress(processingState, Operation.LOAD_PIXELS);

                        image.setDataStreamContainer(streamContainer);

                        // The raster data is passed as owned, so the image disposes it when it is
                        // replaced or released.
                        image.setRasterHolder(RasterDataFactory.createFor(imageOptions), true);

                        markProgress(processingState, Operation.SAVE_PIXELS);

                        // The pixel count is computed in long because the cast applies before the
                        // multiplication; for example, 50000x50000 gives 2,500,000,000, which
                        // would overflow an int.
                        if (!imageOptions.isLocked()) {
                            long[] key = new long[] {image.cacheKey};
                            notifyValue(key, ((long) image.getWidth() * image.getHeight()));
                            image.cacheKey = key[0];
                        }
                        // Cleared only after every step has succeeded, which hands the container
                        // to the image and stops both finally blocks from closing the image or the
                        // container.
                        ownContainer = false;

                        return image;
                    } finally {
                        if (ownContainer)
                            image.close();
                    }

                }
                // Reached only when no creator matches; the catch below wraps this exception as
                // well.
                throw new ImageLoadException("Cannot create a new image. The image file format may be not supported at the moment.");
            } catch (RuntimeException e) {
                throw new ImageCreateException("Image creation failed.", e);
            } catch (Error e) {
                throw new ImageCreateException("Image creation failed.", e);
            } finally {
                if (ownContainer) {
                    streamContainer.close();
                }
            }
        }
    }

    /**
     * An empty container is rejected, and the rest runs under the container's sync root. When no
     * loader matches, one inner stream is tried by recursion. disposeStream stays true until an
     * image has taken over the container, so on any failure the finally block releases the
     * container and the raster data created here. Interruptions and ImageException pass through
     * unchanged, and other failures are wrapped in ImageLoadException.
     */
    private static RasterImage2 loadFromContainer(StreamContainer streamContainer, ColorMap colorMap) {
        boolean disposeStream = true;
        ArrayPool rasterHolder = null;
        try {
            if (streamContainer.getLength() == 0)
                throw new ImageLoadException("Cannot open an image. The image size can not be 0!");

            synchronized (streamContainer.getSyncRoot()) {

                ProgressManager processingState = null;
                if ((colorMap != null) && (colorMap.getProgressHandler() != null)) {
                    processingState = ProgressManager.create(Operation.LOAD_PIXELS);
                    processingState.setHandler(colorMap.getProgressHandler());
                }

                markProgress(processingState, 2);

                LoadedImage loadedImage = LoaderRegistry.loadImage(streamContainer.getStream(), colorMap, false);

                if (loadedImage == null) {
                    // No loader matched; retry with the inner stream, if there is one
                    Stream rawStream = LayoutOptions.openInnerStream(streamContainer.getStream());
                    if (rawStream != null) {
                        if (streamContainer.getLength() == 0) {
                            rawStream.dispose();
                            throw new ImageLoadException("Cannot open an image. The image size can not be 0!");
                        }

                        // The recursive call owns this new container, so it is disposed only if
                        // that call fails.
                        StreamContainer rawStreamContainer = new StreamContainer(rawStream.toInputStream());
                        try {
                            RasterImage2 image = loadFromContainer(rawStreamContainer, colorMap);
                            // The image keeps the outer container as dataContainer, which is where
                            // save writes the result back and what release disposes.
                            image.dataContainer = streamContainer;
                            disposeStream = false;
                            return image;
                        } catch (RuntimeException e) {
                            rawStreamContainer.dispose();
                            throw e;
                        }
                    }
                    throw new ImageLoadException(UNSUPPORTED_FORMAT_MESSAGE);
                }
                markProgress(processingState, Operation.FILTER);

                // Created before loading so that a TableHolder loader can fill it; if a later step
                // fails, the finally block closes it.
                rasterHolder = RasterDataFactory.createFor(colorMap);

                if (TypeConverter.isInstanceOf(loadedImage, TableHolder.class))
                    ((TableHolder) loadedImage).setRasterData(rasterHolder);

                // A scope is created only when the color map has entries; each entry's value is
                // registered in it, and each registration is added to the global ResourceRegistry.
                ResourceScope emulationContext = (colorMap != null) && (colorMap.getEntries() != null)
                        ? new ResourceScope() : null;
                if (emulationContext != null) {
                    ResourceRegistry emulationCache = ResourceRegistry.getInstance();
                    for (ResourceEntry entry : colorMap.getEntries())
                        emulationCache.add(emulationContext.register(entry.getValue()));
                }

                markProgress(processingState, Operation.LOAD_PIXELS);

                RasterImage2 image = loadedImage.load(streamContainer, colorMap);
                // If the loader attached a different container, that one is disposed unless it
                // already is, so the image always refers to the container it was loaded from.
                if (image.getDataStreamContainer() != streamContainer) {
                    StreamContainer oldStreamContainer = image.getDataStreamContainer();
                    if ((oldStreamContainer != null) && (!oldStreamContainer.getDisposed()))
                        oldStreamContainer.dispose();
                    image.setDataStreamContainer(streamContainer);
                }

                image.setRasterHolder(rasterHolder, true);

                image.processingContext = processingState;

                markProgress(processingState, Operation.SAVE_PIXELS);

                if (emulationContext != null) {
                    image.cacheState = emulationContext;
                }

                // A null color map counts as not silent, so the observer is notified.
                if ((colorMap == null) || (!colorMap.isSilent())) {
                    long[] key = new long[] {image.cacheKey};
                    notifyObserver(key, streamContainer.getStream());
                    image.cacheKey = key[0];
                }

                image.pixelsCached = false;
                disposeStream = false;

                return image;
            }
        } catch (OperationInterruptedException e) {
            throw e;
        } catch (ImageException e) {
            throw e;
        } catch (Error e) {
            throw new ImageLoadException("Image loading failed.", e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new ImageLoadException("Image loading failed.", e);
        } finally {
            // Still true only on failure paths; on success, ownership has passed to the image.
            if (disposeStream) {
                StreamDisposer.releaseContainer(streamContainer);
                if (rasterHolder != null)
                    rasterHolder.close();
            }
        }
    }

    public abstract int getBitsPerPixel();

    /**
     * The bounds always start at the empty point and use the current size.
     */
    @Override
    public Rectangle getBounds() {
        verifyNotDisposed();
        return new Rectangle(Point.getEmpty(), getSize());
    }

    /**
     * Returns the containing image, or null when this image has no parent.
     *
     * @return The parent image
     */
    public RasterImage2 getParent() {
        return this.parentImage.get();
    }

    @Override
    public abstract int getHeight();

    /**
     * Gets the color palette used by the RasterImage.
     *
     * @return The color palette used by the RasterImage.
     */
    public IColorPalette getPalette() {
        return this.palette;
    }

    /**
     * Sets the color palette used by the RasterImage.
     *
     * @param value The color palette to set.
     */
    public void setPalette(IColorPalette value) {
        if (this.palette != value) {
            IColorPalette x = this.palette;
            beforePaletteChange(x, value);
            this.palette = value;
            afterPaletteChange(x, value);
        }
    }

    public boolean isSpecialFormat() {
        return false;
    }

    @Override
    public Size getSize() {
        this.verifyNotDisposed();
        return new Size(this.getWidth(), this.getHeight());
    }

    @Override
    public abstract int getWidth();

    public CancellationTokens getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(CancellationTokens value) {
        colorSpace = value;
    }

    /**
     * Returns the stride of ArrayPool.EMPTY when no raster data is attached.
     */
    public final int getRowStride() {
        return this.getRasterData().getRowStride();
    }

    /**
     * Ignored when no raster data is attached, so the shared EMPTY instance is never changed.
     */
    public final void setRowStride(int value) {
        ArrayPool rasterData = this.getRasterData();
        if (!ObjectEquality.areEqual(rasterData, ArrayPool.EMPTY))
            rasterData.setRowStride(value);
    }

    /**
     * Gets a value indicating whether strict mode is enabled for the image.
     *
     * @return Strict mode state
     */
    public boolean isStrictMode() {
        return this.strictMode;
    }

    /**
     * Sets a value indicating whether strict mode is enabled for the image.
     *
     * @param value New strict mode state
     */
    public void setStrictMode(boolean value) {
        this.strictMode = value;
    }

    public boolean isVirtual() {
        return false;
    }

    public long getFormatFlags() {
        return 0;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Copies into the existing final color, so the value passed in is not kept; a null value
     * throws NullPointerException.
     */
    public void setBackgroundColor(Color value) {
        value.CloneTo(backgroundColor);
    }

    public boolean isPixelsCached() {
        return this.pixelsCached;
    }

    public void setPixelsCached(boolean value) {
        this.pixelsCached = value;
    }

    public final DisposableCache getLazyCache() {
        if (this.lazyCache == null)
            this.lazyCache = new DisposableCache();
        return this.lazyCache;
    }

    /**
     * Maps a stored null to ArrayPool.EMPTY, so callers never receive null.
     */
    public ArrayPool getRasterData() {
        ArrayPool table = this.rasterHolder.get();
        return table != null ? table : ArrayPool.EMPTY;
    }

    @Override
    public boolean isCached() {
        return this.getRasterData().isCached();
    }

    @Override
    @InternalMember
    public final ProgressEventHandler getProgressHandler() {
        // Returns null when no progress manager was set up by a load, a creation or a save.
        if (this.processingContext == null)
            return null;
        return this.processingContext.getHandler();
    }

    @Override
    @InternalMember
    public final ProgressManager getProgressContext() {
        return this.processingContext;
    }

    /**
     * The null check runs before the disposed check, and the result only says whether an exporter
     * exists for the options.
     */
    public boolean canExport(ImageOptionsBase2 options) {
        if (options == null)
            throw new ArgumentNullException("options");
        this.verifyNotDisposed();
        return ExporterRegistry.findExporter(this, options) != null;
    }

    /**
     * Holds syncLock, and endOperation(true) runs even when resizeInternal throws; the operation
     * code passed on is BINARIZE_FIXED.
     */
    public void resize(int newWidth, int newHeight) {
        synchronized (this.syncLock) {
            try {
                this.beginOperation(true);
                this.resizeInternal(newWidth, newHeight, Operation.BINARIZE_FIXED);
            } finally {
                this.endOperation(true);
            }
        }
    }

    public abstract void resizeInternal(int newWidth, int newHeight, int operation);

    public abstract void resizeInternal(int newWidth, int newHeight, FilterOptions filterOptions);

    public ImageOptionsBase2 createOptions(Object[] panelOptions) {
        return null;
    }

    public ImageOptionsBase2 getSaveOptions() {
        return null;
    }

    /**
     * The flag from hasFlag(1) is passed to both beginOperation and endOperation, so the pair
     * always matches; in this class hasFlag returns false.
     */
    public void rotate(int angle) {
        synchronized (this.syncLock) {
            boolean valueSet = this.hasFlag(1);
            try {
                this.beginOperation(valueSet);
                this.adjust(angle, Operation.BINARIZE_FIXED);
            } finally {
                this.endOperation(valueSet);
            }
        }
    }

    /**
     * Same pattern as rotate, but with hasFlag(2) and adjust2.
     */
    public void flip(int newMode) {
        synchronized (this.syncLock) {
            boolean valueSet = this.hasFlag(2);
            try {
                this.beginOperation(valueSet);
                this.adjust2(newMode, Operation.BINARIZE_FIXED);
            } finally {
                this.endOperation(valueSet);
            }
        }
    }

    /**
     * Uses degrees as the new width and scales the height to keep the aspect ratio; for example, a
     * 300x200 image with degrees 100 becomes 100x67.
     */
    public void adjust(int degrees, int operation) {
        this.resizeInternal(degrees, scaleDimension2(this.getWidth(), this.getHeight(), degrees), operation);
    }

    /**
     * Uses newMode as the new height and scales the width; for example, a 200x300 image with
     * newMode 100 becomes 67x100.
     */
    public void adjust2(int newMode, int operation) {
        this.resizeInternal(scaleDimension(this.getWidth(), this.getHeight(), newMode), newMode, operation);
    }

    /**
     * Same sizing as adjust(int, int), but with filter options, and it takes syncLock and the
     * begin and end bracket itself.
     */
    public void adjust(int degrees, FilterOptions options) {
        synchronized (this.syncLock) {
            try {
                this.beginOperation(true);
                this.resizeInternal(degrees, scaleDimension2(this.getWidth(), this.getHeight(), degrees), options);
            } finally {
                this.endOperation(true);
            }
        }
    }

    /**
     * Locking version of adjust2 that takes filter options.
     */
    public void adjust2(int newMode, FilterOptions options) {
        synchronized (this.syncLock) {
            try {
                this.beginOperation(true);
                this.resizeInternal(scaleDimension(this.getWidth(), this.getHeight(), newMode), newMode, options);
            } finally {
                this.endOperation(true);
            }
        }
    }

    public abstract void setRawData(int bitsPerPixel);

    @Override
    public final void save() {
        // Saving is refused for an image with a parent, because the parent container owns the
        // output.
        if (this.parentImage.get() != null) {
            throw new FrameworkException(
                    "The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }
        // After the base save has written the data stream container, both streams are rewound to 0
        // and the whole inner stream is copied into the outer dataContainer.
        super.save();
        if (this.dataContainer != null) {
            this.dataContainer.setPosition(0L);
            Stream container = this.getDataStreamContainer().getStream();
            container.setPosition(0L);
            LayoutOptions.copyStream(container, this.dataContainer.getStream());
        }
    }

    @Override
    public void save(String fileName) {
        if (fileName == null)
            throw new ArgumentNullException("filePath");

        // A file that is not the source and has matching registry options is exported through
        // saveAs; otherwise the base save writes it.
        if (!this.isSourceFile(fileName)) {
            ImageOptionsBase2 options = ImageOptionsRegistry.findOptions(fileName, this);
            if (options != null) {
                this.saveAs(fileName, options);
                return;
            }
        }
        super.save(fileName);
    }

    public void saveAs(String path, ImageOptionsBase2 options) {
        this.saveAs(path, options, Rectangle.getEmpty());
    }

    /**
     * The options are validated against the file name before the file is created. The stream is
     * flushed after saveTo and disposed in the finally block. Interruptions and ImageSaveException
     * pass through unchanged, and other runtime exceptions become ImageSaveException.
     */
    public void saveAs(String fileName, ImageOptionsBase2 options, Rectangle bounds) {
        this.verifyNotDisposed();
        if (options == null)
            throw new ArgumentNullException("options");

        ImageOptionsRegistry.validateOptions(fileName, options);

        try {
            FileStream stream = FileHelper.create(fileName);
            try {
                saveTo(stream, options, bounds);
                stream.flush();
            } finally {
                stream.dispose();
            }
        } catch (OperationInterruptedException e) {
            throw e;
        } catch (Error e) {
            throw new ImageLoadException("Image saving failed.", e);
        } catch (ImageSaveException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ImageSaveException("Image saving failed.", e);
        }
    }

    public void saveTo(RandomAccessFile stream, ImageOptionsBase2 options) {
        // The wrapper is disposed in the finally block whether or not the save succeeds.
        Stream dataStream = new RandomAccessFileStream(stream);
        try {
            this.saveTo(dataStream, options, Rectangle.getEmpty());
        } finally {
            dataStream.dispose();
        }
    }

    public void saveTo(RandomAccessFile stream, ImageOptionsBase2 options, Rectangle bounds) {
        Stream dataStream = new RandomAccessFileStream(stream);
        try {
            this.saveTo(dataStream, options, bounds);
        } finally {
            dataStream.dispose();
        }
    }

    /**
     * A StreamOutputAdapter is unwrapped to its Stream; any other OutputStream is bridged through
     * OutputStreamBridge, which runs the action with a Stream. Empty bounds mean the whole image.
     */
    public void saveTo(final OutputStream stream, final ImageOptionsBase2 optionsBase) {
        if (stream instanceof StreamOutputAdapter)
            this.saveTo(((StreamOutputAdapter) stream).getStream(), optionsBase, Rectangle.getEmpty());
        else
            OutputStreamBridge.run(new StreamAction(stream) {

                @Override
                public void execute(Stream stream) {
                    RasterImage2.this.saveTo(stream, optionsBase, Rectangle.getEmpty());
                }


            });
    }

    public void saveTo(final OutputStream stream, final ImageOptionsBase2 optionsBase, final Rectangle boundsRectangle) {
        if (stream instanceof StreamOutputAdapter)
            this.saveTo(((StreamOutputAdapter) stream).getStream(), optionsBase, boundsRectangle);
        else
            OutputStreamBridge.run(new StreamAction(stream) {

                @Override
                public void execute(Stream stream) {
                    RasterImage2.this.saveTo(stream, optionsBase, boundsRectangle);
                }

            });
    }

    /**
     * Empty bounds mean the whole image, and non-empty bounds need a positive width and height.
     * Under syncLock the call marks whether it is writing to the image's own stream, waits on
     * idleEvent, and sets up progress tracking. The shared stream is rewound before
     * prepareForSave, export and completeSave run. Every exit decrements pendingCount.
     */
    public void saveTo(Stream stream, ImageOptionsBase2 optionsBase, Rectangle boundsRectangle) {
        this.verifyNotDisposed();
        if (optionsBase == null)
            throw new ArgumentNullException("optionsBase");

        if (!boundsRectangle.isEmpty() && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0))
            throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");

        boolean isBusy = false;
        try {
            synchronized (this.syncLock) {
                isBusy = this.isOwnStream(stream);
                busyFlag = isBusy;
                idleEvent.waitOne();

                // Options that carry a state get a new progress manager. Otherwise an existing
                // manager gains 4 stages (the value of LOAD_PIXELS), and its handler is copied
                // into the options.
                if (optionsBase.getState() != null) {
                    processingContext = ProgressManager.create(Operation.LOAD_PIXELS);
                    processingContext.setHandler(optionsBase.getState());
                } else if (processingContext != null) {
                    processingContext.setStageCount(processingContext.getStageCount() + Operation.LOAD_PIXELS);
                    optionsBase.setState(processingContext.getHandler());
                }
                synchronized (countLock) {
                    // resetEvent stays reset while saves are pending, and the finally block below
                    // sets it again when the count drops to zero.
                    if (pendingCount.incrementAndGet() > 0)
                        resetEvent.reset();
                }
            }

            markProgress(processingContext, 2);

            Exporter exporter = ExporterRegistry.createExporter(this, optionsBase);
            if (exporter == null) {
                String message = this.getUnsupportedFormatMessage(optionsBase);
                throw new ArgumentException(message, "optionsBase");
            }

            ExportTarget exportTarget = createTarget(optionsBase, boundsRectangle.Clone(), exporter);
            RasterImage2 exportImage = exportTarget.getImage();

            SharedStream container = null;
            try {
                markProgress(processingContext, Operation.FILTER);

                container = StreamDisposer.getInstance().acquire(stream);
                synchronized (container.getSyncRoot()) {
                    // Rewound so that the export always writes from the start of the stream.
                    container.setPosition(0L);

                    exportImage.prepareForSave(container);

                    markProgress(processingContext, Operation.LOAD_PIXELS);

                    exporter.export(exportImage, container.toOutputStream(), optionsBase, boundsRectangle);

                    markProgress(processingContext, Operation.SAVE_PIXELS);

                    completeSave(container);
                }
            } finally {
                // The export target is disposed and the shared stream released even when the
                // export throws.
                exportTarget.dispose();
                StreamDisposer.getInstance().release(container);
            }
        } catch (OperationInterruptedException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ImageSaveException("Image export failed.", e);
        } finally {
            synchronized (countLock) {
                // busyFlag is cleared only by the call that set it true.
                if (isBusy) {
                    busyFlag = false;
                }
                if (pendingCount.decrementAndGet() <= 0)
                    resetEvent.set();
            }
        }
    }

    public abstract void applyPalette(IColorPalette newPalette, boolean grayscale);

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    /**
     * A new reference object is created for each parent, then the onAttached hook runs; that hook
     * does nothing in this class.
     */
    public void setParent(RasterImage2 parent) {
        this.parentImage = new WeakHashReference<RasterImage2>(parent);
        onAttached();
    }

    /**
     * Increments the current stage and reports it together with the operation type; it does
     * nothing without a progress manager.
     */
    public final void advance(int operationType) {
        if (processingContext != null) {
            processingContext.setCurrentStage(processingContext.getCurrentStage() + 1);
            processingContext.reportStage(operationType, processingContext.getCurrentStage());
        }
    }

    /**
     * Grows the stage count by the given amount; it does nothing without a progress manager.
     */
    public final void addProgress(int progress) {
        if (processingContext != null) {
            processingContext.setStageCount(processingContext.getStageCount() + progress);
        }
    }

    public void onAttached() {
    }

    /**
     * Replaces the raster data; the previous data is disposed when it was owned.
     *
     * @param rasterDataTable New raster data
     * @param isOwnerValue    Whether this image owns the new data
     */
    public void setRasterHolder(ArrayPool rasterDataTable, boolean isOwnerValue) {
        // ArrayPool.EMPTY is stored as null. The previous data is disposed only if it was owned
        // and is a different instance, so setting the same instance again keeps it. For example,
        // owned A replaced by unowned B disposes A, but replacing B later does not dispose B.
        if (disposeOld) {
            ArrayPool rasterData = rasterHolder
                    .getAndSet(ObjectEquality.areEqual(rasterDataTable, ArrayPool.EMPTY) ? null : rasterDataTable);
            if ((rasterData != null) && (!ObjectEquality.areEqual(rasterData, rasterDataTable)))
                rasterData.dispose();
        } else
            rasterHolder.set(ObjectEquality.areEqual(rasterDataTable, ArrayPool.EMPTY) ? null : rasterDataTable);
        // Updated after the swap so that ownership always describes the data now held.
        disposeOld = isOwnerValue;
    }

    /**
     * Always false here; rotate asks for flag 1 and flip for flag 2.
     */
    protected boolean hasFlag(int flag) {
        return false;
    }

    protected String getUnsupportedFormatMessage(ImageOptionsBase2 optionsBase) {
        return StringHelper.concat(new String[] {ObjectEquality.typeOf(optionsBase).getName(),
                ". Cannot save to the specified format as it is not supported at the moment"});
    }

    public RasterImage2 self() {
        return this;
    }

    /**
     * True when this image or any ancestor is in strict mode; the walk up the parents stops at the
     * first null parent.
     */
    public boolean isStrictChain() {
        RasterImage2 parent = this.getParent();
        if (!this.strictMode && (parent == null || !parent.isStrictChain()))
            return false;
        return true;
    }

    final boolean hasCacheState() {
        return cacheState != null;
    }

    protected Rectangle clipToBounds(Rectangle rectangle) {
        return RasterImage2.intersectBounds(rectangle, this.getWidth(), this.getHeight());
    }

    /**
     * Hook for exporting a derived image; the base returns this image unchanged.
     */
    protected RasterImage2 prepareImage(ImageOptionsBase2 optionsBase, Rectangle boundsRectangle, Exporter exporter) {
        return this;
    }

    ExportTarget createTarget(ImageOptionsBase2 optionsBase, Rectangle boundsRectangle, Exporter exporter) {
        // Wraps the image chosen by prepareImage; saveTo disposes the wrapper after the export.
        return ExportTarget.wrap(prepareImage(optionsBase, boundsRectangle.Clone(), exporter));
    }

    protected Rectangle checkPixels(Rectangle rectangle, int[] pixels) {
        // Checks the pixel array against this image's current width and height.
        return checkPixelBounds(rectangle, pixels, this.getWidth(), this.getHeight());
    }

    protected void afterPaletteChange(IColorPalette oldPalette, IColorPalette newPalette) {
    }

    protected void beforePaletteChange(IColorPalette oldPalette, IColorPalette newPalette) {
    }

    @Override
    protected void releaseManagedResources() {
        // The raster data is swapped out and disposed only if it was owned, so data borrowed from
        // elsewhere survives.
        this.palette = null;

        ArrayPool ownedRasterData = this.rasterHolder.getAndSet(null);
        if ((ownedRasterData != null) && disposeOld) {
            ownedRasterData.dispose();
        }

        if (dataContainer != null) {
            try {
                SharedStream stream = TypeConverter.cast(dataContainer.getStream(), SharedStream.class);
                // A shared stream is released first, and the stream and container are disposed
                // only once its reference count reaches zero or less; a stream that is not shared
                // is disposed at once.
                if (stream != null) {
                    stream.release();
                    if (stream.getReferenceCount() <= 0) {
                        stream.dispose();
                        dataContainer.dispose();
                    }
                } else {
                    dataContainer.getStream().dispose();
                    dataContainer.dispose();
                }

                // When the image's own data stream is shared, the name of its underlying file is
                // read before disposal and the file is then deleted. Any Throwable in this block
                // is absorbed, so the release steps below still run.
                Stream sourceStream = this.getDataStreamContainer().getStream();
                if (sourceStream instanceof SharedStream) {
                    String streamName = ((FileStream) ((SharedStream) sourceStream).getBaseStream()).getName();
                    sourceStream.dispose();
                    this.getDataStreamContainer().dispose();
                    FileHelper.delete(streamName);
                }
            } catch (Throwable t) {
            }
        }

        if (lazyCache != null)
            lazyCache.dispose();

        if (cacheState != null) {
            ResourceRegistry.getInstance().remove(cacheState);
        }

        // The base release runs last, after this class has dropped everything it owns.
        super.releaseManagedResources();
    }

    /**
     * Represents an image operation
     */
    public static final class Operation extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
        /**
         * Represents an image resizing operation
         */
        public static final int RESIZE = 0;

        /**
         * Represents an image resizing operation that scaled width proportionally
         */
        public static final int RESIZE_WIDTH_PROPORTIONALLY = 1;

        /**
         * Represents an image resizing operation that scaled height proportionally
         */
        public static final int RESIZE_HEIGHT_PROPORTIONALLY = 2;

        /**
         * Represents an image filtering operation
         */
        public static final int FILTER = 3;

        /**
         * Represents pixels loading operation
         */
        public static final int LOAD_PIXELS = 4;

        /**
         * Represents pixels saving operation
         */
        public static final int SAVE_PIXELS = 5;

        /**
         * Represents cropping operation
         */
        public static final int CROP = 6;

        /**
         * Represents binarization with a fixed threshold
         */
        public static final int BINARIZE_FIXED = 7;

        /**
         * Represents Otsu binarization method
         */
        public static final int BINARIZE_OTSU = 8;

        /**
         * Represents the binarization method offered by Bradley
         */
        public static final int BINARIZE_BRADLEY = 9;

        /**
         * Represents grayscale operation
         */
        public static final int GRAYSCALE = 10;

        /**
         * Represents brightness adjustment operation
         */
        public static final int ADJUST_BRIGHTNESS = 11;

        /**
         * Represents contrast adjustment operation
         */
        public static final int ADJUST_CONTRAST = 12;

        /**
         * Represents gamma adjustment operation
         */
        public static final int ADJUST_GAMMA = 13;

        /**
         * Represents an image rotation operation
         */
        public static final int ROTATE = 14;

        /**
         * Represents an image rotation and flipping operation
         */
        public static final int ROTATE_FLIP = 15;

        /**
         * Private, so Operation is never instantiated and only serves as a holder of int codes.
         */
        private Operation() {
        }

        static {
            // Registers each code with a display name, so the Enum support can map the int values
            // of Operation to and from names.
            com.belvovio.metadata.internal.c.a.cd.system.Enum.register(
                    new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(Operation.class, Integer.class) {
                {
                    addConstant("Resize", RESIZE);
                    addConstant("ResizeWidthProportionally", RESIZE_WIDTH_PROPORTIONALLY);
                    addConstant("ResizeHeightProportionally", RESIZE_HEIGHT_PROPORTIONALLY);
                    addConstant("Filter", FILTER);
                    addConstant("LoadPixels", LOAD_PIXELS);
                    addConstant("SavePixels", SAVE_PIXELS);
                    addConstant("Crop", CROP);
                    addConstant("BinarizeFixed", BINARIZE_FIXED);
                    addConstant("BinarizeOtsu", BINARIZE_OTSU);
                    addConstant("BinarizeBradley", BINARIZE_BRADLEY);
                    addConstant("Grayscale", GRAYSCALE);
                    addConstant("AdjustBrightness", ADJUST_BRIGHTNESS);
                    addConstant("AdjustContrast", ADJUST_CONTRAST);
                    addConstant("AdjustGamma", ADJUST_GAMMA);
                    addConstant("Rotate", ROTATE);
                    addConstant("RotateFlip", ROTATE_FLIP);
                }
            });
        }
    }
}
