package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageCreateException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamLoadHook;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LengthLoadHook;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p319.BufferSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p319.ILoaderOptionsAware;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p319.BufferSettingsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p328.IStreamSupporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p328.IStreamPersistable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p334.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p442.FileStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p658.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p670.StreamAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p670.StreamActionRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.SuppressedMember;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.multithreading.InterruptMonitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.progressmanagement.ProgressEventHandlerInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains methods for loading and saving images.
 */
public abstract class Image extends DataStreamSupporter implements IObjectWithBounds, IStreamSupporter, IStreamPersistable {
    /**
     * External hook applied to the image stream after loading.
     */
    static StreamLoadHook loadHook;
    /**
     * Registration point for the stream load hook.
     */
    public static final Event<StreamLoadHook> streamLoadEvent = new Event<StreamLoadHook>() {
        @Override
        public void set(StreamLoadHook value) {
            loadHook = value;
        }

        @Override
        public StreamLoadHook get() {
            return loadHook;
        }
    };

    /**
     * External hook applied to the image data length after creation.
     */
    static LengthLoadHook lengthLoadHook;
    /**
     * Registration point for the length load hook.
     */
    public static final Event<LengthLoadHook> lengthLoadEvent = new Event<LengthLoadHook>() {
        @Override
        public void set(LengthLoadHook value) {
            lengthLoadHook = value;
        }

        @Override
        public LengthLoadHook get() {
            return lengthLoadHook;
        }
    };
    /**
     * Container image in case the current image is embedded in another one.
     */
    private Image container;
    /**
     * Palette assigned to the image.
     */
    private IColorPalette palette;
    /**
     * Current image loading state
     */
    private boolean loading = false;
    /**
     * Whether palette adjustment for the image was requested.
     */
    private boolean autoAdjustPalette;
    /**
     * Monitor for interrupting image operations
     */
    private InterruptMonitor interruptMonitor;
    /**
     * Settings for data buffering.
     */
    private AtomicReference<BufferSettings> bufferSettings = new AtomicReference<>(null);
    private ProgressEventHandlerInfo progressInfo;
    private Object tag;

    protected Image() {
    }

    /**
     * Initializes a new instance of the {@link Image} class.
     *
     * @param palette The palette of the image.
     */
    protected Image(IColorPalette palette) {
        this.palette = palette;
    }

    /**
     * Check if image can be loaded by passed file name to the common image.
     *
     * @param fileName The file name.
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(String fileName) {
        return canLoad(fileName, null);
    }

    /**
     * Check if image can be loaded by passed file name to the common image.
     *
     * @param fileName The file name.
     * @param options  The load options.
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(String fileName, LoadOptions options) {
        synchronized (staticLock) {
            // The whole check runs under the static lock and the stream is always disposed
            // afterwards. The options argument is not passed on.
            FileStream stream = FileStreamFactory.open(fileName, 3, 3, 3);
            try {
                return canLoad(stream);
            } finally {
                stream.dispose();
            }
        }
    }

    /**
     * Check if image can be loaded by passed input stream to common image.
     *
     * @param inputStream The source stream.
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(InputStream inputStream) {
        return canLoad(Stream.fromJava(inputStream));
    }

    /**
     * Check if image can be loaded by passed stream to common image.
     *
     * @param stream The source stream .
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(Stream stream) {
        return canLoad(stream, null);
    }

    /**
     * Check if image can be loaded by passed input stream to common image.
     *
     * @param inputStream The source stream.
     * @param options     The load options.
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(InputStream inputStream, LoadOptions options) {
        return canLoad(Stream.fromJava(inputStream), options);
    }

    /**
     * Check if image can be loaded by passed stream to common image.
     *
     * @param stream  The source stream.
     * @param options The load options.
     * @return {@code true} if image can be loaded; otherwise, {@code false}.
     */
    public static boolean canLoad(Stream stream, LoadOptions options) {
        // The stream is wrapped for reference counting and released in finally, so the check never
        // keeps the caller's stream.
        ManagedStream managedStream = StreamDisposer.getInstance().manage(stream);
        try {
            return ImageLoadersRegistry.findFirstSupportedDescriptor(managedStream, options) != null;
        } finally {
            StreamDisposer.getInstance().release(managedStream);
        }
    }

    /**
     * Create an image with specified options.
     *
     * @param options The creation imageOptions.
     * @param width   The width of new image.
     * @param height  The height of new image.
     * @return The instance of new created image.
     */
    public static Image create(ImageOptionsBase options, int width, int height) {
        // Options must have a source and both sizes must be positive before any creator is looked
        // up.
        if (options == null) {
            throw new ArgumentNullException("imageOptions");
        }
        if (options.getSource() == null) {
            throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
        }
        return createImage(options, width, height);
    }

    /**
     * Get supported file format of the specified file.
     *
     * @param fileName The file name.
     * @return The file format of the specified image file, or 0 if it can not be determined.
     */
    public static long getFileFormat(String fileName) {
        FileStream fileStream = FileStreamFactory.open(fileName, 3, 1, 1);
        // The file stream is disposed here only if no other holder still references it after
        // detection.
        ManagedStream stream = StreamDisposer.getInstance().manage(fileStream, false, true);
        synchronized (stream.getSyncRoot()) {
            try {
                return detectFormat(stream);
            } finally {
                if (stream.getReferenceCount() <= 0) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Get supported file format of the specified file.
     *
     * @param stream The stream containing image.
     * @return The file format of the specified image, or 0 if it can not be determined.
     */
    public static long getFileFormat(InputStream stream) {
        return detectFormat(Stream.fromJava(stream));
    }

    /**
     * Detect supported file format of the specified stream's image.
     *
     * @param source The image stream to detect file format.
     * @return The file format of the specified image, or 0 if it can not be determined.
     */
    public static long detectFormat(Stream source) {
        long result = 0;
        IImageLoaderDescriptor descr = ImageLoadersRegistry.findFirstSupportedDescriptor(source, null);
        if (descr != null) {
            result = descr.getSupportedFormat();
        }
        return result;
    }

    /**
     * Intersects the specified rectangle with the bounds of the image.
     * Throws if the intersection has no positive area.
     *
     * @param rectangle    The rectangle.
     * @param imageWidth   Width of the image.
     * @param imageHeight  Height of the image.
     * @return The updated rectangle.
     */
    public static Rectangle getFittingRectangle(Rectangle rectangle, int imageWidth, int imageHeight) {
        // Image sizes pass through BitUtils.normalize before the intersection, so the bounds
        // always start at (0, 0).
        Rectangle bounds = new Rectangle(new Point(), new Size(BitUtils.normalize(imageWidth), BitUtils.normalize(imageHeight)));
        rectangle = Rectangle.intersect(rectangle, bounds);
        if (rectangle.getWidth() <= 0 || rectangle.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        return rectangle;
    }

    /**
     * Intersects the specified rectangle with the bounds of the image
     * and checks that specified array size corresponds to the actual rectangle size.
     *
     * @param rectangle   The rectangle.
     * @param bitmapBits  Array of pixels to process.
     * @param imageWidth  Width of the image.
     * @param imageHeight Height of the image.
     * @return The updated rectangle.
     */
    public static Rectangle getFittingRectangle(Rectangle rectangle, int[] bitmapBits, int imageWidth, int imageHeight) {
        if (bitmapBits == null) {
            throw new ArgumentNullException("pixels");
        }
        rectangle = getFittingRectangle(rectangle, imageWidth, imageHeight);
        // width * height of the clipped rectangle. Example: 10 x 20 needs at least 200 pixels; a
        // longer array is accepted.
        int requiredSize = rectangle.getWidth() * rectangle.getHeight();
        if (bitmapBits.length < requiredSize) {
            String message = StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{requiredSize, bitmapBits.length});
            throw new ImageException(message);
        }
        return rectangle;
    }

    /**
     * Loads an image from the specified file.
     *
     * @param imagePath The image path.
     * @param options   The image load options.
     * @return The instance of the loaded image.
     */
    public static Image load(String imagePath, LoadOptions options) {
        StreamContainer streamContainer = FileStreamContainer.open(imagePath, true);
        return loadImage(streamContainer, options);
    }

    /**
     * Loads an image from the specified file.
     *
     * @param imagePath The image path.
     * @return The instance of the loaded image.
     */
    public static Image load(String imagePath) {
        StreamContainer streamContainer = FileStreamContainer.open(imagePath, true);
        return loadImage(streamContainer, null);
    }

    /**
     * Loads the image from the random access file.
     *
     * @param access  The random access file instance.
     * @param options Loading options.
     * @return The instance of loaded image.
     */
    public static Image load(RandomAccessFile access, LoadOptions options) {
        return load(new RandomAccessFileStream(access), options);
    }

    /**
     * Loads the image from the random access file.
     *
     * @param access The random access file instance.
     * @return The instance of loaded image.
     */
    public static Image load(RandomAccessFile access) {
        return load(new RandomAccessFileStream(access), null);
    }

    /**
     * Loads the image from the input stream.
     *
     * @param inputStream The input stream containing image.
     * @param options     Specifies image loading options.
     * @return The instance of loaded image.
     */
    public static Image load(InputStream inputStream, LoadOptions options) {
        return load(Stream.fromJava(inputStream), options);
    }

    /**
     * Loads the image from the stream.
     *
     * @param stream  The stream containing image.
     * @param options Specifies image loading options.
     * @return The instance of loaded image.
     */
    public static Image load(Stream stream, LoadOptions options) {
        // The caller keeps ownership of the stream (false), and data is read from position 0.
        StreamContainer streamContainer = new StreamContainer(stream, 0, false);
        return loadImage(streamContainer, options);
    }

    /**
     * Loads the image from the input stream.
     *
     * @param inputStream The input stream containing image.
     * @return The instance of loaded image.
     */
    public static Image load(InputStream inputStream) {
        return loadStream(Stream.fromJava(inputStream));
    }

    /**
     * Loads the image from the stream.
     *
     * @param stream The stream containing image.
     * @return The instance of loaded image.
     */
    public static Image loadStream(Stream stream) {
        return load(stream, null);
    }

    /**
     * Loads the image from the stream.
     *
     * @param stream   The stream containing image.
     * @param startPos The starting position of the image data.
     * @return The instance of loaded image.
     */
    public static Image load(Stream stream, long startPos) {
        return load(stream, startPos, null);
    }

    /**
     * Loads the image from the stream.
     *
     * @param stream The stream containing image.
     * @return The instance of loaded image.
     */
    public static Image loadFromStart(Stream stream) {
        return load(stream, 0, null);
    }

    /**
     * Loads the image from the stream.
     *
     * @param stream   The stream containing image.
     * @param startPos The starting position of the image data.
     * @param options  Specifies image loading options.
     * @return The instance of loaded image.
     */
    public static Image load(Stream stream, long startPos, LoadOptions options) {
        // startPos marks where the image data begins inside the caller's stream.
        StreamContainer streamContainer = new StreamContainer(stream, startPos, false);
        return loadImage(streamContainer, options);
    }

    /**
     * Gets the width that keeps the image proportions for the new height.
     *
     * @param width     The original width.
     * @param height    The original height.
     * @param newHeight The new height.
     * @return The proportional width.
     */
    public static int getProportionalWidth(int width, int height, int newHeight) {
        // Adds 0.5 before rounding, pushing ties upward. Example: width 300, height 200, newHeight
        // 100 gives 150.5, which rounds to 150 or 151 depending on roundToInt. A height of 0
        // divides by zero in double arithmetic.
        return TypeHelper.roundToInt((double) newHeight / (double) height * (double) width + 0.5);
    }

    /**
     * Gets the height that keeps the image proportions for the new width.
     *
     * @param width    The original width.
     * @param height   The original height.
     * @param newWidth The new width.
     * @return The proportional height.
     */
    public static int getProportionalHeight(int width, int height, int newWidth) {
        // Same scaling applied the other way: newWidth / width * height, plus 0.5 before rounding.
        return TypeHelper.roundToInt((double) newWidth / (double) width * (double) height + 0.5);
    }

    /**
     * Applies externally specified stream loading processor
     *
     * @param imageSize   The signed count of processed bytes
     * @param inputStream The image stream
     */
    protected static void applyStreamLoadHook(long[] imageSize, InputStream inputStream) {
        applyStreamLoadHook(imageSize, Stream.fromJava(inputStream));
    }

    /**
     * Applies externally specified stream loading processor
     *
     * @param imageSize The signed count of processed bytes
     * @param stream    The image stream
     */
    protected static void applyStreamLoadHook(long[] imageSize, Stream stream) {
        if (loadHook != null) {
            loadHook.invoke(imageSize, stream);
        }
    }

    /**
     * Applies externally specified length loading processor
     *
     * @param imageSize  The signed count of processed bytes
     * @param v          The image raw data length
     */
    protected static void applyLengthLoadHook(long[] imageSize, long v) {
        if (lengthLoadHook != null) {
            lengthLoadHook.invoke(imageSize, v);
        }
    }

    private static void reportProgress(ProgressEventHandlerInfo progressInfo, int stage) {
        if (progressInfo != null) {
            progressInfo.advance(stage);
        }
    }

    private static Image createImage(ImageOptionsBase options, int width, int height) {
        StreamSource streamSource = TypeHelper.tryCast(options.getSource(), StreamSource.class);
        Stream ensuredStream = streamSource != null ? streamSource.getStream() : null;
        // With no stream source a new lock object is used, so creations without a stream never
        // contend for a shared lock.
        Object locker = ensuredStream != null ? ensuredStream : new Object();
        synchronized (ManagedStream.getSyncLock(ensuredStream, locker)) {
            ProgressEventHandlerInfo progressInfo = null;
            if (options.getProgressEventHandler() != null) {
                // Four progress steps cover the stages 2 to 5 reported below.
                progressInfo = ProgressEventHandlerInfo.create(4);
                progressInfo.addHandler(options.getProgressEventHandler());
            }
            reportProgress(progressInfo, 2);
            StreamContainer container = options.getSource().getStreamContainer();
            boolean flag = true;
            try {
                IImageCreator creator = ImageCreatorsRegistry.createFirstSupportedCreator(options);
                if (creator == null) {
                    throw new ImageLoadException("Cannot create a new image. The image file format may be not supported at the moment.");
                }
                reportProgress(progressInfo, 3);
                Image result = creator.create(container, options, width, height);
                result.progressInfo = progressInfo;
                reportProgress(progressInfo, 4);
                result.setDataStreamContainer(container);
                result.setBufferSettings(BufferSettingsFactory.create(options));
                reportProgress(progressInfo, 5);
                // The length hook gets width * height, computed in int, so very large images can
                // overflow before it is widened to long.
                if (!options.isEnabled()) {
                    long[] lengthReference = new long[]{result.lastPosition};
                    applyLengthLoadHook(lengthReference, result.getWidth() * result.getHeight());
                    result.lastPosition = lengthReference[0];
                }
                // On success the container belongs to the new image; on failure the finally block
                // disposes it.
                flag = false;
                return result;
            } catch (RuntimeException ex) {
                // Any failure, including the unsupported-format ImageLoadException above, comes
                // out wrapped as ImageCreateException.
                throw new ImageCreateException("Image creation failed.", ex);
            } catch (Error ex) {
                throw new ImageCreateException("Image creation failed.", ex);
            } finally {
                if (flag) {
                    container.dispose();
                }
            }
        }
    }

    private static Image loadImage(StreamContainer container, LoadOptions loadOptions) {
        boolean flag = true;
        try {
            synchronized (container.getSyncRoot()) {
                ProgressEventHandlerInfo progressInfo = null;
                if (loadOptions != null && loadOptions.getProgressEventHandler() != null) {
                    progressInfo = ProgressEventHandlerInfo.create(4);
                    progressInfo.addHandler(loadOptions.getProgressEventHandler());
                }
                reportProgress(progressInfo, 2);
                IImageLoader loader = ImageLoadersRegistry.createFirstSupportedLoader2(container.getBaseStream(), loadOptions, false);
                if (loader == null) {
                    throw new ImageLoadException("Cannot open an image. The image file format may be not supported at the moment.");
                }
                reportProgress(progressInfo, 3);
                BufferSettings settings = BufferSettingsFactory.create(loadOptions);
                // Only loaders that accept options get the buffer settings before loading; the
                // same settings are attached to the image afterwards in either case.
                if (TypeHelper.isInstance(loader, ILoaderOptionsAware.class)) {
                    ILoaderOptionsAware loaderWoc = (ILoaderOptionsAware) loader;
                    loaderWoc.setBufferSettings(settings);
                }
                reportProgress(progressInfo, 4);
                Image result = loader.load(container, loadOptions);
                // A loader may attach its own container. That one is disposed unless it is already
                // disposed, and the caller's container is attached, so the image always owns the
                // container it was loaded from.
                if (result.getDataStreamContainer() != container) {
                    // replace the container the loader attached with the one passed in
                    StreamContainer oldContainer = result.getDataStreamContainer();
                    if (oldContainer != null && !oldContainer.getDisposed()) {
                        oldContainer.dispose();
                    }

                    result.setDataStreamContainer(container);
                }
                result.setBufferSettings(settings);
                result.progressInfo = progressInfo;
                reportProgress(progressInfo, 5);
                // The stream hook runs only when auto-detection is off or no options are given. It
                // may change the recorded end position through the one-element array.
                if (loadOptions == null || !loadOptions.isAutoDetect()) {
                    long[] lengthReference = new long[]{result.lastPosition};
                    applyStreamLoadHook(lengthReference, container.getBaseStream());
                    result.lastPosition = lengthReference[0];
                }
                // loading is cleared only after the container, buffer settings and hook are all
                // applied, so a partly set-up image never reports that loading has finished.
                result.loading = false;
                // Clearing the flag just before the return hands the container to the image; on
                // any earlier throw the finally block disposes the container instead.
                flag = false;
                return result;
            }
        } catch (OperationInterruptedException stopEx) {
            throw stopEx;
        } catch (ImageException ex) {
            throw ex;
        } catch (Error ex) {
            throw new ImageLoadException("Image loading failed.", ex);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new ImageLoadException("Image loading failed.", ex);
        } finally {
            if (flag) {
                StreamDisposer.disposeContainer(container);
            }
        }
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The number of bits per pixel.
     */
    public abstract int getBitsPerPixel();

    /**
     * Gets the bounds of the image and positions it to the point {@code (0, 0)}.
     *
     * @return The rectangle denoting the bounds of the image.
     */
    @Override
    public Rectangle getBounds() {
        checkNotDisposed();
        return new Rectangle(Point.getEmpty(), getSize());
    }

    /**
     * Gets a reference to the container image instance, if this image is embedded in another one.
     *
     * @return The container image.
     */
    public Image getContainer() {
        return container;
    }

    /**
     * Gets the height of the image.
     *
     * @return The height of the image.
     */
    @Override
    public abstract int getHeight();

    /**
     * Gets the palette of the image.
     *
     * @return The palette of the image.
     */
    public IColorPalette getPalette() {
        return palette;
    }

    /**
     * Sets the palette of the image.
     *
     * @param value The palette of the image.
     */
    public void setPalette(IColorPalette value) {
        // Hooks run only on a real change; the changing hook sees the old palette still in place
        // and the changed hook sees the new one.
        if (palette != value) {
            IColorPalette oldPalette = palette;
            onPaletteChanging(oldPalette, value);
            palette = value;
            onPaletteChanged(oldPalette, value);
        }
    }

    /**
     * Gets the size of the image in pixels.
     *
     * @return The size of the image in pixels.
     */
    @Override
    public Size getSize() {
        checkNotDisposed();
        return new Size(getWidth(), getHeight());
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the image.
     */
    @Override
    public abstract int getWidth();

    /**
     * Gets the {@link InterruptMonitor}.
     *
     * @return The {@link InterruptMonitor} for the ongoing operation or null if not assigned.
     */
    public InterruptMonitor getInterruptMonitor() {
        return this.interruptMonitor;
    }

    /**
     * Sets the {@link InterruptMonitor}.
     *
     * @param value The {@link InterruptMonitor} for the ongoing operation.
     */
    public void setInterruptMonitor(InterruptMonitor value) {
        this.interruptMonitor = value;
    }

    /**
     * Gets the data buffer size this {@link Image} instance is going to utilize.
     */
    public final int getBufferSizeHint() {
        return getBufferSettings().getBufferSize();
    }

    /**
     * Sets the data buffer size this {@link Image} instance is going to utilize.
     * Has no effect while the default buffer settings are in use.
     */
    public final void setBufferSizeHint(int value) {
        BufferSettings bufferSettings = getBufferSettings();
        // The shared default settings are never changed, so the hint is ignored until per-image
        // settings are assigned.
        if (!ObjectHelper.isSameReference(bufferSettings, BufferSettings.DEFAULT)) {
            bufferSettings.setBufferSize(value);
        }
    }

    /**
     * Gets whether palette adjustment for the image was requested.
     *
     * @return the boolean
     */
    public boolean isAutoAdjustPalette() {
        return this.autoAdjustPalette;
    }

    /**
     * Sets whether palette adjustment for the image was requested.
     *
     * @param value {@code true} if palette adjustment was requested; otherwise, {@code false}.
     */
    public void setAutoAdjustPalette(boolean value) {
        this.autoAdjustPalette = value;
    }

    /**
     * Gets a value indicating whether this image has a background color.
     *
     * @return The has background color.
     */
    public boolean hasBackgroundColor() {
        return false;
    }

    /**
     * Gets the file format of the image.
     *
     * @return The image file format, 0 in this implementation.
     */
    public long getFileFormat() {
        return 0L;
    }

    /**
     * Gets the background color of the image.
     *
     * @return The background color.
     */
    public Color getBackgroundColor() {
        return Color.getWhite();
    }

    public void setBackgroundColor(boolean value) {
    }

    public void setBackgroundColor(Color value) {
    }

    /**
     * Gets the loading state of the image.
     *
     * @return the boolean
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Sets the loading state of the image.
     *
     * @param value the boolean
     */
    public void setLoading(boolean value) {
        this.loading = value;
    }

    /**
     * @return Instance of the buffer settings or the default one if value is not defined at the moment.
     */
    public final BufferSettings getBufferSettings() {
        BufferSettings returnable = bufferSettings.get();
        // Never returns null; the shared default stands in while nothing is assigned.
        return returnable != null ? returnable : BufferSettings.DEFAULT;
    }

    /**
     * Sets the buffer settings, disposing the previous ones.
     *
     * @param value The buffer settings to set.
     */
    public final void setBufferSettings(BufferSettings value) {
        // The swap is atomic. The previous settings are disposed unless they are the same object
        // being set again, which would otherwise dispose settings still in use.
        BufferSettings old = bufferSettings.getAndSet(value);
        if (old != null && !ObjectHelper.isSameReference(old, value)) {
            old.dispose();
        }
    }

    /**
     * Gets value that indicates whether to use in-place save method
     * @return True if buffering is enabled in the current buffer settings.
     */
    @Override
    public boolean isInPlaceSave() {
       return getBufferSettings().isBufferingEnabled();
    }

    @Override
    @SuppressedMember
    public final ProgressEventHandler getProgressEventHandler() {
        if (progressInfo == null) {
            return null;
        }

        return progressInfo.getCustomHandler();
    }

    @Override
    @SuppressedMember
    public final ProgressEventHandlerInfo getProgressEventHandlerInfo() {
        return progressInfo;
    }

    /**
     * Determines whether this instance can save using the specified imageOptions.
     *
     * @param options The imageOptions.
     * @return {@code true} if this instance can be saved using the specified imageOptions; otherwise, {@code false}.
     */
    public boolean canSave(ImageOptionsBase options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        checkNotDisposed();
        return ImageExportersRegistry.getFirstSupportedDescriptor(this, options) != null;
    }

    /**
     * Resizes the image to the specified width and height.
     *
     * @param newWidth      The new width.
     * @param newHeight     The new height.
     */
    public void resize(int newWidth, int newHeight) {
        // The two-argument form always disposes internal state and uses interpolation mode 7.
        synchronized (operationLock) {
            boolean hasCurrentStream = false;
            try {
                hasCurrentStream = true;
                disposeInternal(hasCurrentStream);
                resize(newWidth, newHeight, 7);
            } finally {
                endOperation(hasCurrentStream);
            }
        }
    }


    /**
     * Resizes the image to the specified width and height.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param interpolationMode The interpolation mode.
     */
    public abstract void resize(int newWidth, int newHeight, int interpolationMode);

    /**
     * Resizes the image to the specified width and height.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param resizeSettings The resize settings to use for the operation.
     */
    public abstract void resize(int newWidth, int newHeight, ImageResizeSettings resizeSettings);

    public ImageOptionsBase getDefaultOptions(Object[] args) {
        return null;
    }

    public ImageOptionsBase getOriginalOptions() {
        return null;
    }

    /**
     * Resizes the width of the image.
     *
     * @param width The new image width.
     */
    public void resizeWidthProportionally(int width) {

        synchronized (operationLock) {
            // In this class tryBeginResize always returns false; subclasses decide whether the
            // resize uses the current stream.
            boolean hasCurrentStream = tryBeginResize(ImageOperation.ResizeWidthProportionally);
            try {
                disposeInternal(hasCurrentStream);
                resizeWidthProportionally(width, 1);
            } finally {
                endOperation(hasCurrentStream);
            }
        }
    }

    /**
     * Resizes the height of the image.
     *
     * @param height The new image height.
     */
    public void resizeHeightProportionally(int height) {

        synchronized (operationLock) {
            boolean hasCurrentStream = tryBeginResize(ImageOperation.ResizeHeightProportionally);
            try {
                disposeInternal(hasCurrentStream);
                resizeHeightProportionally(height, 1);
            } finally {
                endOperation(hasCurrentStream);
            }
        }
    }

    /**
     * Resizes the width of the image.
     *
     * @param width        The new image width.
     * @param interpolationMode The interpolation mode.
     */
    public void resizeWidthProportionally(int width, int interpolationMode) {
        // Height is derived from the current size. Example: 400x300 resized to width 200 gives
        // about 150.
        int newHeight = getProportionalHeight(getWidth(), getHeight(), width);
        resize(width, newHeight, interpolationMode);
    }

    /**
     * Resizes the height of the image.
     *
     * @param height       The new image height.
     * @param interpolationMode The interpolation mode.
     */
    public void resizeHeightProportionally(int height, int interpolationMode) {
        int newWidth = getProportionalWidth(getWidth(), getHeight(), height);
        resize(newWidth, height, interpolationMode);
    }

    /**
     * Resizes the width of the image.
     *
     * @param width        The new image width.
     * @param resizeSettings The resize settings to use for the operation.
     */
    public void resizeWidthProportionally(int width, ImageResizeSettings resizeSettings) {
        synchronized (operationLock) {
            boolean hasCurrentStream = false;
            try {
                hasCurrentStream = true;
                disposeInternal(hasCurrentStream);
                int newHeight = getProportionalHeight(getWidth(), getHeight(), width);
                resize(width, newHeight, resizeSettings);
            } finally {
                endOperation(hasCurrentStream);
            }
        }
    }

    /**
     * Resizes the height of the image.
     *
     * @param height       The new image height.
     * @param resizeSettings The resize settings to use for the operation.
     */
    public void resizeHeightProportionally(int height, ImageResizeSettings resizeSettings) {
        synchronized (operationLock) {
            boolean hasCurrentStream = false;
            try {
                hasCurrentStream = true;
                disposeInternal(hasCurrentStream);
                int newWidth = getProportionalWidth(getWidth(), getHeight(), height);
                resize(newWidth, height, resizeSettings);
            } finally {
                endOperation(hasCurrentStream);
            }
        }
    }

    /**
     * Rotates and flips the image according to the specified rotation flip type.
     *
     * @param rotateFlipType The rotation flip type.
     */
    public abstract void rotateFlip(int rotateFlipType);

    /**
     * Saves the image in its original format.
     * Not allowed when the image has a container.
     */
    @Override
    public final void save() {
        // An embedded image has to be saved through its container.
        if (container != null) {
            throw new FrameworkException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }
        super.save();
    }

    /**
     * Save the image to the specified file in the specified format.
     *
     * @param fileName The filename to save the image to.
     * @param options  The image save imageOptions.
     */
    public void save(String fileName, ImageOptionsBase options) {
        save(fileName, options, Rectangle.getEmpty());
    }

    /**
     * Save the image to the specified file in the specified format and size.
     *
     * @param fileName    The filename to save the image to.
     * @param options     The image save options.
     * @param newBounds The bounds of the image to export.
     */
    public void save(String fileName, ImageOptionsBase options, Rectangle newBounds) {
        checkNotDisposed();
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        try {
            FileStream fileStream = FileStreamFactory.openForWrite(fileName);
            try {
                // The bounds are cloned so the exporter cannot change the caller's rectangle.
                exportTo(fileStream, options, newBounds.Clone());
                fileStream.flush();
            } finally {
                fileStream.dispose();
            }
        } catch (OperationInterruptedException stopEx) {
            throw stopEx;
        } catch (Error ex) {
            // Errors during saving are reported as ImageLoadException, unlike runtime failures,
            // which become ImageSaveException.
            throw new ImageLoadException("Image saving failed.", ex);
        } catch (ImageSaveException exception) {
            throw exception;
        } catch (RuntimeException ex) {
            throw new ImageSaveException("Image saving failed.", ex);
        }
    }

    /**
     * Saves the image to the specified {@link RandomAccessFile} in the specified format.
     *
     * @param access  The random access file instance.
     * @param options The save options.
     */
    public void save(RandomAccessFile access, ImageOptionsBase options) {
        Stream stream = new RandomAccessFileStream(access);
        try {
            exportTo(stream, options, Rectangle.getEmpty());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Saves the image to the specified {@link RandomAccessFile} in the specified format and specified rectangle.
     *
     * @param access   The random access file instance.
     * @param options  The save options.
     * @param toRectangle The rectangle of the original image to be saved.
     */
    public void save(RandomAccessFile access, ImageOptionsBase options, Rectangle toRectangle) {
        Stream stream = new RandomAccessFileStream(access);
        try {
            exportTo(stream, options, toRectangle);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Saves the image to the specified {@link OutputStream} in the specified format.
     *
     * @param stream  The {@link OutputStream} to save the image to.
     * @param options The save imageOptions.
     */
    public void save(OutputStream stream, ImageOptionsBase options) {
        // An adapter already wraps an internal stream, so that stream is exported directly without
        // going through the runner.
        if (stream instanceof StreamAdapter) {
            Stream adoptedStream = ((StreamAdapter) stream).getStream();
            exportTo(adoptedStream, options, Rectangle.getEmpty());
        } else {
            StreamActionRunner.run(new StreamAction(stream) {
                @Override
                public void execute(Stream stream) {
                    Image.this.exportTo(stream, options, Rectangle.getEmpty());
                }
            });
        }
    }

    /**
     * Saves the image to the specified {@link OutputStream} in the specified format.
     *
     * @param stream          The {@link OutputStream} to save the image to.
     * @param options         The save imageOptions.
     * @param newBounds The bounds of the image to export.
     */
    public void save(OutputStream stream, ImageOptionsBase options, Rectangle newBounds) {
        if (stream instanceof StreamAdapter) {
            Stream adoptedStream = ((StreamAdapter) stream).getStream();
            exportTo(adoptedStream, options, newBounds);
        } else {
            StreamActionRunner.run(new StreamAction(stream) {
                @Override
                public void execute(Stream stream) {
                    Image.this.exportTo(stream, options, newBounds);
                }
            });
        }
    }

    /**
     * Exports the image to the specified stream in the format given by the options.
     *
     * @param stream         The stream to save the image to.
     * @param optionsBase    The save options.
     * @param boundsRectangle The bounds of the image to export, or an empty rectangle.
     */
    public void exportTo(Stream stream, ImageOptionsBase optionsBase, Rectangle boundsRectangle) {
        checkNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }
        // An empty rectangle means the whole image; a rectangle that is not empty must have
        // positive width and height.
        if (!boundsRectangle.isEmpty() && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");
        }
        boolean isCurrentStream = false;
        try {
            ManagedStream targetStream;
            synchronized (operationLock) {
                // Exporting into the stream the image was loaded from needs exclusive access,
                // since reading pixels and writing output would share one stream.
                isCurrentStream = isCurrentStream(stream);
                exclusiveOperation = isCurrentStream;
                // Blocks until no other operation holds the image exclusively; exclusiveOperation
                // is raised first so operations arriving later see that this export targets the
                // image's own stream.
                mutuallyExclusiveDone.waitOne();
                if (optionsBase.getProgressEventHandler() != null) {
                    progressInfo = ProgressEventHandlerInfo.create(4);
                    progressInfo.addHandler(optionsBase.getProgressEventHandler());
                } else if (progressInfo != null) {
                    // An existing progress tracker gets four more steps for the export stages
                    // instead of being replaced, and its handler is copied into the options so the
                    // exporter reports to the same listener.
                    progressInfo.setMaxValue(progressInfo.getMaxValue() + 4);
                    optionsBase.setProgressEventHandler(progressInfo.getCustomHandler());
                }

                synchronized (streamLock) {
                    // Each export counts itself as active; while the count is above zero the
                    // non-exclusive event stays reset so an exclusive operation waits for running
                    // exports to finish.
                    int activeOps = activeOperations.incrementAndGet();
                    if (activeOps > 0) {
                        nonMutuallyExclusiveDone.reset();
                    }
                }
            }

            reportProgress(progressInfo, 2);

            IImageExporter exporter = ImageExportersRegistry.createFirstSupportedExporter(this, optionsBase);
            if (exporter == null) {
                String message = getUnsupportedSaveMessage(optionsBase);
                throw new ArgumentException(message, "optionsBase");
            }
            Image source = prepareForExport(optionsBase);

            targetStream = null;
            try {
                reportProgress(progressInfo, 3);
                targetStream = StreamDisposer.getInstance().manage(stream);
                synchronized (targetStream.getSyncRoot()) {
                    // The target is rewound to position 0, so output always starts at the
                    // beginning of the stream whatever its position was before.
                    targetStream.setPosition(0);
                    // If the target is the image's own stream, its data is cached before the
                    // exporter overwrites it.
                    source.cacheStreamIfCurrent(targetStream);

                    reportProgress(progressInfo, 4);
                    exporter.export(source, targetStream.toOutputStream(), optionsBase, boundsRectangle);
                    reportProgress(progressInfo, 5);
                    raiseStreamWritten(targetStream);
                }
            } finally {
                // Runs even when manage() threw, so release() may receive null here.
                StreamDisposer.getInstance().release(targetStream);
            }
        } catch (OperationInterruptedException stopEx) {
            throw stopEx;
        } catch (RuntimeException ex) {
            // OperationInterruptedException is rethrown unchanged above, so callers can tell a
            // cancellation from a failure; every other runtime failure, including a missing
            // exporter, is wrapped as ImageSaveException.
            throw new ImageSaveException("Image export failed.", ex);
        } finally {
            synchronized (streamLock) {
                // exclusiveOperation is cleared only by the export that set it for the current
                // stream; other exports leave it as they found it.
                if (isCurrentStream) {
                    exclusiveOperation = false;
                }
                // Runs on every exit path, including failures, so the active count always returns
                // to its earlier value and waiting exclusive operations are released when the last
                // export ends.
                if (activeOperations.decrementAndGet() <= 0) {
                    nonMutuallyExclusiveDone.set();
                }
            }

        }
    }

    /**
     * Gets the tag object associated with this image.
     *
     * @return the object
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets the tag object associated with this image.
     *
     * @param value the object
     */
    public void setTag(Object value) {
        tag = value;
    }

    /**
     * Sets the palette of the image.
     *
     * @param value          The palette of the image.
     * @param targetChanged  The target changed flag.
     */
    public abstract void setPalette(IColorPalette value, boolean targetChanged);

    /**
     * Sets the container image instance.
     *
     * @param value The parent image.
     */
    public void setContainer(Image value) {
        this.container = value;
    }

    /**
     * Adds one step to the progress value and reports it.
     *
     * @param newMax the int
     */
    public final void stepProgress(int newMax) {
        if (progressInfo != null) {
            // Adds one step; newMax is passed to update and does not change the stored maximum.
            progressInfo.setValue(progressInfo.getValue() + 1);
            progressInfo.update(newMax, progressInfo.getValue());
        }
    }

    public final void extendProgress(int newMax) {
        if (progressInfo != null) {
            // Raises the maximum by newMax.
            progressInfo.setMaxValue(progressInfo.getMaxValue() + newMax);
        }
    }

    protected boolean tryBeginResize(int imageOperation) {
        return false;
    }

    protected String getUnsupportedSaveMessage(ImageOptionsBase options) {
        return "Cannot save to the specified format as it is not supported at the moment";
    }

    public Image unwrap() {
        return this;
    }

    public boolean needsPaletteAdjustment() {
        // Adjustment also applies when any enclosing container asks for it.
        return autoAdjustPalette || container != null && container.needsPaletteAdjustment();
    }

    /**
     * Intersects the rectangle with size of the whole image.
     *
     * @param rectangle The rectangle to intersect.
     * @return The intersected rectangle.
     */
    protected Rectangle getFittingArea(Rectangle rectangle) {
        return getFittingRectangle(rectangle, getWidth(), getHeight());
    }

    /**
     * Prepares image to export.
     *
     * @param optionsBase The options base.
     * @return The image to export.
     */
    protected Image prepareForExport(ImageOptionsBase optionsBase) {
        return this;
    }

    /**
     * Intersects the rectangle with size of the whole image and pixels array.
     *
     * @param rectangle The rectangle to intersect.
     * @param pixels    1D array of pixels stored within the image.
     * @return The intersected rectangle.
     */
    protected Rectangle getFittingArea(Rectangle rectangle, int[] pixels) {
        return getFittingRectangle(rectangle, pixels, getWidth(), getHeight());
    }

    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
    }

    protected void onPaletteChanging(IColorPalette oldPalette, IColorPalette newPalette) {
    }

    @Override
    protected void disposeManaged() {
        container = null;
        palette = null;

        // The settings are detached atomically before disposal, so later reads return the default
        // and not the disposed settings.
        BufferSettings settings = bufferSettings.getAndSet(null);
        if (settings != null) {
            settings.dispose();
        }

        super.disposeManaged();
    }

    /**
     * Enumerates possible operations.
     */
    public static final class ImageOperation extends Enum {
        public static final int Resize = 0;
        public static final int ResizeWidthProportionally = 1;
        public static final int ResizeHeightProportionally = 2;
        public static final int Filter = 3;
        public static final int LoadPixels = 4;
        public static final int SavePixels = 5;
        public static final int Crop = 6;
        public static final int BinarizeFixed = 7;
        public static final int BinarizeOtsu = 8;
        public static final int BinarizeBradley = 9;
        public static final int Grayscale = 10;
        public static final int AdjustBrightness = 11;
        public static final int AdjustContrast = 12;
        public static final int AdjustGamma = 13;
        public static final int Rotate = 14;
        public static final int RotateFlip = 15;

        private ImageOperation() {
        }

        static {
            // The registered names and values must match the int constants above.
            Enum.register(new Enum.SimpleEnum(ImageOperation.class, Integer.class) {
                {
                    addConstant("Resize", 0L);
                    addConstant("ResizeWidthProportionally", 1L);
                    addConstant("ResizeHeightProportionally", 2L);
                    addConstant("Filter", 3L);
                    addConstant("LoadPixels", 4L);
                    addConstant("SavePixels", 5L);
                    addConstant("Crop", 6L);
                    addConstant("BinarizeFixed", 7L);
                    addConstant("BinarizeOtsu", 8L);
                    addConstant("BinarizeBradley", 9L);
                    addConstant("Grayscale", 10L);
                    addConstant("AdjustBrightness", 11L);
                    addConstant("AdjustContrast", 12L);
                    addConstant("AdjustGamma", 13L);
                    addConstant("Rotate", 14L);
                    addConstant("RotateFlip", 15L);
                }
            });
        }
    }
}
