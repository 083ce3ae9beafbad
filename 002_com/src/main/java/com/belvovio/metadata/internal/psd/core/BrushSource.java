/*
 * Base for images that are either created from options or opened from a stream, and then saved
 * through exporters. The static factories validate their input and pick a creator or loader. They
 * attach the source stream, progress tracker, memory scope and optional color transform to the
 * result, and close the stream if anything fails before returning. saveInternal serializes export
 * against other operations with stateLock and a pending-operation counter, then hands the image
 * from prepareExport to an exporter. releaseManagedResources undoes what loading attached: the
 * owned memory scope, source streams, lazy cache and registered transform.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BitStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.records.ContainerRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.Callback;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.files.Arrays2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.TransformRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.actions.StreamAction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.actions.StreamScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layers.LayerBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScopeFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.interfaces.BoundedSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.interfaces.ProgressSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wrappers.StreamUnwrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.startup.Bootstrap;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.ExportException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.ImageOperationException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.PixelCountException;
import com.belvovio.metadata.internal.imaging.core.psd.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.imaging.core.psd.progressmanagement.ProgressTracker;
import com.belvovio.metadata.internal.imaging.core.psd.sources.StreamSource;
import com.belvovio.metadata.internal.imaging.core.psd.system.ValueHolder;
import com.belvovio.metadata.internal.file.psd.system.io.FileStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Encoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SaveHook;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StreamReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BrushSource extends CachedStreamBase implements DocumentPart, BoundedSource, ProgressSource {

    /**
     * Holds the parent image; setParent replaces the whole holder rather than changing it, and
     * getParent reads through it.
     */
    private Encoding<BrushSource> parentLink = new Encoding<BrushSource>();
    private Report container;
    private Object tag;
    /**
     * Cleared at the end of a successful load and otherwise changed only through setDirty.
     */
    private boolean dirty = false;
    private boolean paletteUsed;
    /**
     * Holds null instead of a scope when none is stored, and getCachedState then falls back to
     * MemoryScope.rootScope. The atomic reference lets setPalette and releaseManagedResources take
     * the old value out in one step before disposing it.
     */
    private final AtomicReference<MemoryScope> cachedState = new AtomicReference<MemoryScope>(null);
    /**
     * Null unless thumbnail settings were supplied, or a tracker is left from an earlier create,
     * load or save; reportProgress tolerates null.
     */
    private ProgressTracker progress;
    /**
     * Set only by openInternal when layer blocks were given, and removed from TransformRegistry
     * again in releaseManagedResources.
     */
    private ColorTransform colorTransform;
    private boolean recursionFlag = false;

    private final Color2 pixelCache;

    /**
     * Outer stream kept when openInternal had to fall back to the unwrapped base stream, so
     * releaseManagedResources can dispose it as well.
     */
    private RandomAccessStream sourceStream;

    protected BrushSource() {
        this.pixelCache = Color2.getEmpty();
    }

    protected BrushSource(Report container) {
        this();
        this.container = container;
    }

    static SaveHook saveHook;
    /**
     * The instance initializer runs while BrushSource itself is initialized, so saveHook is
     * assigned as soon as the class loads; notifySave still skips the call while it is null.
     */
    public static final ValueHolder<SaveHook> saveHookFactory = new ValueHolder<SaveHook>() {
        {
            BrushSource.saveHook = new ParagraphFormat(this);
        }
    };

    static StreamReader afterCreateHook;

    /**
     * Same pattern as saveHookFactory: building this holder assigns afterCreateHook during class
     * initialization.
     */
    public static final ValueHolder<StreamReader> afterCreateHookFactory = new ValueHolder<StreamReader>() {
        {
            BrushSource.afterCreateHook = new AfterCreateHandler(this);
        }
    };

    static {
        // Static initializers run in text order, so this runs after both hook fields above have
        // been assigned.
        Bootstrap reflectionContainer = new Bootstrap();
        reflectionContainer.run();
    }

    private BitStream lazyCache;

    /**
     * Creates the bit stream on the first call and returns that same instance afterwards, until
     * releaseManagedResources disposes it.
     */
    public final BitStream getLazyCache() {
        if (lazyCache == null) {
            this.lazyCache = new BitStream();
        }

        return lazyCache;
    }

    /**
     * Rejects null options, options without a source, and a width or height of zero or less before
     * any stream is touched.
     */
    public static BrushSource createImage(ImageOptionsBase imageOptions, int width, int height) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        if (imageOptions.getSourceStream() == null) {
            throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
        }
        if (width <= 0) {
            throw new ArgumentException("width", "Expected positive width value.");
        }
        if (height <= 0) {
            throw new ArgumentException("height", "Expected positive height value.");
        }
        return createInternal(imageOptions, width, height);
    }

    /**
     * The result is the common area of the rectangle and a width by height rectangle; an area with
     * no width or no height is refused with InvalidValueException rather than returned.
     */
    public static Rectangle2 clipRectangle(Rectangle2 rectangle, int width, int height) {
        Rectangle2 result = Rectangle2.intersect(rectangle, new Rectangle2(new ChangeSource(), new Canvas(MathUtil.toFloat(width), MathUtil.toFloat(height))));

        //We cannot process a) the inner area of the rectangle is empty and b) when width or height
        //is zero.
        if (result.getWidth() <= 0 || result.getHeight() <= 0) {
            throw new InvalidValueException("The rectangle has no common processing area. Cannot proceed.");
        }

        return result;
    }

    /**
     * The pixel array must hold at least clipped width times clipped height entries, and extra
     * entries are allowed. Example: if clipping yields 20 by 10, an array of 150 ints throws
     * PixelCountException reporting expected 200 and passed 150, while 200 or more passes.
     */
    public static Rectangle2 checkPixelsFit(Rectangle2 rectangle, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 clipped = clipRectangle(rectangle, width, height);

        if (pixels.length < clipped.getWidth() * clipped.getHeight()) {
            throw new PixelCountException(StringFormatter.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[] {Integer.valueOf(clipped.getWidth() * clipped.getHeight()), Integer.valueOf(pixels.length)}));
        }

        return clipped;
    }

    /**
     * The InputStream and Stream2 overloads all end in openInternal; those without an offset read
     * from position 0, and null options mean no progress tracking and no layer blocks.
     */
    public static BrushSource loadFromStream(InputStream stream, LoadOptions2 options) {
        return loadFromSource(Stream2.fromInputStream(stream), options);
    }

    public static BrushSource loadFromSource(Stream2 source, LoadOptions2 options) {
        return openInternal(new RandomAccessStream(source, 0, false), options);
    }

    public static BrushSource openStream(InputStream stream) {
        return loadWithoutOptions(Stream2.fromInputStream(stream));
    }

    public static BrushSource loadWithoutOptions(Stream2 source) {
        return loadFromSource(source, null);
    }

    /**
     * Same as loadFromSource but reading starts at the given offset into source.
     */
    public static BrushSource loadFromOffset(Stream2 source, long offset, LoadOptions2 options) {
        return openInternal(new RandomAccessStream(source, offset, false), options);
    }

    public static BrushSource loadAtStart(Stream2 source) {
        return loadFromOffset(source, 0, null);
    }

    public abstract ContainerRecord createRaster(ImageOptionsBase options, int colorDepth, Rectangle2 bounds);

    /**
     * The one-element array is an in-out parameter: the hook may replace sizes[0], and callers
     * copy it back into cachedPosition.
     */
    protected static void notifySave(long[] sizes, Stream2 stream) {
        if (saveHook != null) {
            saveHook.apply(sizes, stream);
        }
    }

    /**
     * maximum works like sizes in notifySave, and imageSize is the pixel count of the new image.
     */
    protected static void doAfterCreate(long[] maximum, long imageSize) {
        if (afterCreateHook != null) {
            afterCreateHook.apply(maximum, imageSize);
        }
    }

    private static void reportProgress(ProgressTracker tracker, ProgressStage stage) {
        if (tracker != null)
            tracker.report(stage);
    }

    /**
     * Creates the image under a lock tied to the source stream while reporting four progress
     * stages. Both the new image and the source stream are closed unless the method reaches its
     * return.
     */
    private static BrushSource createInternal(ImageOptionsBase imageOptions, int width, int height) {
        Stream2 stream = null;
        {
            StreamSource streamSource = TypeUtils.castTo(imageOptions.getSourceStream(), StreamSource.class);
            if (streamSource != null) {
                stream = streamSource.getStream();
            }

            Object sync = DateValue.resolveSyncRoot(stream, stream != null ? stream : new Object());

            synchronized (sync) {
                ProgressTracker tracker = null;
                if (imageOptions.getThumbnailSettings() != null) {
                    // Four stages match the four reportProgress calls below: Initialization,
                    // PreProcessing, Processing and Finalization.
                    tracker = ProgressTracker.create(4);
                    tracker.subscribe(imageOptions.getThumbnailSettings());
                }
                reportProgress(tracker, ProgressStage.Initialization);
                // From here on this method owns the source stream until mustClose is cleared, and
                // the outer finally closes it on every failure path.
                RandomAccessStream sourceStream = imageOptions.getSourceStream().toRandomAccessStream();
                boolean mustClose = true;
                try {
                    //Retrieve format handler
                    ImageOpener imageLoaderCreator = ImageLoaderRegistry.createImageLoader(imageOptions);
                    if (imageLoaderCreator == null) {
                        throw new DetailException("Cannot create a new image. The image file format may be not supported at the moment.");
                    }
                    reportProgress(tracker, ProgressStage.PreProcessing);

                    // If create throws, tmpResult is never assigned and only the outer finally
                    // runs, closing just the source stream.
                    BrushSource tmpResult = imageLoaderCreator.create(sourceStream, imageOptions, width, height);
                    try {
                        BrushSource result = tmpResult;
                        result.progress = tracker;
                        reportProgress(tracker, ProgressStage.Processing);
                        result.setSource(sourceStream);

                        // true marks the scope built from the options as owned by the image, so a
                        // later setPalette or releaseManagedResources disposes it.
                        result.setPalette(MemoryScopeFactory.forCreateOptions(imageOptions), true);
                        reportProgress(tracker, ProgressStage.Finalization);

                        if (!imageOptions.isDisposed2()) {
                            long[] sizes = new long[] {result.cachedPosition};
                            // Width is widened to long before multiplying: 50000 by 50000 is
                            // 2,500,000,000 pixels, which would overflow int.
                            doAfterCreate(sizes, (long) (result.getWidth()) * (result.getHeight()));
                            result.cachedPosition = sizes[0];
                        }

                        //In case we reach this point - we don't need to close the stream.
                        mustClose = false;
                        return tmpResult;
                    } finally {
                        if (mustClose) {
                            tmpResult.close();
                        }
                    }
                }
                catch(RuntimeException ignored_){
                    // RuntimeExceptions and Errors alike are wrapped in ImageOperationException
                    // with the original as cause, and the finally below still closes the source
                    // stream.
                    throw new ImageOperationException("Image creation failed.",ignored_);
                }
                catch(Error ignored_){
                    throw new ImageOperationException("Image creation failed.",ignored_);
                }
                finally{
                    if(mustClose) {
                        sourceStream.close();
                    }
                }
            }
        } }

    /**
     * Opens through the loader LoadDispatcher finds; when none matches, it retries recursively on
     * the unwrapped base stream. Any RuntimeException raised inside the try, including one from
     * the nested call, passes this stream to Disposer.releaseStream and is rethrown wrapped in
     * DetailException.
     */
    private static BrushSource openInternal(RandomAccessStream stream, LoadOptions2 options) {
        // A zero-length stream is rejected before any lock is taken or loader consulted.
        if (stream.getLength() == 0) {
            throw new DetailException("Cannot open an image. The image size can not be 0!");
        }
        boolean mustClose = true;
        try {
            Object tmp2 = stream.getSyncRoot();
            synchronized (tmp2) {
                ProgressTracker tracker = null;
                if (options != null && options.getThumbnailSettings() != null) {
                    tracker = ProgressTracker.create(4);
                    tracker.subscribe(options.getThumbnailSettings());
                }
                reportProgress(tracker, ProgressStage.Initialization);
                ImageLoader loader = LoadDispatcher.loadDescriptor(stream.getSystemStream(), options, false);
                if (loader == null) {
                    // No loader for the stream itself; try the unwrapped base stream instead.
                    Stream2 baseStream = StreamUnwrapper.unwrap(stream.getSystemStream());
                    if (baseStream != null) {
                        if (stream.getLength() == 0) {
                            baseStream.dispose();
                            throw new DetailException("Cannot open an image. The image size can not be 0!");
                        }
                        // On failure only the nested wrapper is disposed here. On success the
                        // image keeps the outer stream in sourceStream so releaseManagedResources
                        // disposes it too.
                        RandomAccessStream rando = new RandomAccessStream(baseStream);
                        try {
                            BrushSource r = openInternal(rando, options);
                            r.sourceStream = stream;
                            return r;
                        }
                        catch (RuntimeException nestedError) {
                            rando.dispose();
                            throw nestedError;
                        }
                    }
                    throw new DetailException("Cannot open an image. The image file format may be not supported at the moment.");
                }
                reportProgress(tracker, ProgressStage.PreProcessing);
                // ColorSpaceAware loaders receive this scope before load, and the same scope is
                // then handed to the result with ownership.
                MemoryScope resources = MemoryScopeFactory.forLoadOptions(options);
                if (TypeUtils.isOfType(loader, ColorSpaceAware.class)) {
                    ((ColorSpaceAware) loader).setMemoryScope(resources);
                }

                ColorTransform colorTransform = null;
                if (options != null && options.layerBlocks != null) {
                    colorTransform = new ColorTransform();

                    // A final copy is needed because colorTransform is reassigned above, and the
                    // anonymous Callback may capture only effectively final locals.
                    final ColorTransform tmpTransform = colorTransform;

                    // Each layer block's data is appended to the transform, and the value returned
                    // by append is registered with the shared TransformRegistry.
                    options.layerBlocks.forEach((new Callback<LayerBlock>() {
                        @Override public void invoke(LayerBlock value) {

                            TransformRegistry.getInstance().add(tmpTransform.append(value.getData()));
                        }
                    }));
                }

                reportProgress(tracker, ProgressStage.Processing);
                BrushSource result;
                try {
                    result = loader.load(stream, options);
                } catch (RuntimeException loadError) {
                    if (colorTransform != null) {
                        TransformRegistry.getInstance().remove(colorTransform);
                    }
                    if (resources != null && !ObjectUtils.a(resources, MemoryScope.rootScope)) {
                        resources.dispose();
                    }
                    throw loadError;
                }

                // If the loader attached a different stream, that one is disposed when not already
                // disposed, and the opened stream is set in its place.
                if (result.getSource() != stream) {
                    //Ensure we do not leave the streams.
                    RandomAccessStream prevStream = result.getSource();
                    if (prevStream != null && prevStream.isDisposed() == false) {
                        prevStream.dispose();
                    }

                    result.setSource(stream);
                }
                // Ownership of the scope passes to the image here; the failure path above disposes
                // it itself.
                result.setPalette(resources, true);
                result.progress = tracker;

                if (colorTransform != null) {
                    result.colorTransform = colorTransform;
                }
                reportProgress(tracker, ProgressStage.Finalization);

                // The save hook runs only when options are absent or RGB conversion is off.
                if (options == null || options.isConvertToRgb() == false) {
                    long[] sizes = new long[] {result.cachedPosition};
                    notifySave(sizes, stream.getSystemStream());
                    result.cachedPosition = sizes[0];
                }

                result.dirty = false;
                mustClose = false;
                return result;
            }
        }
        catch(RuntimeException ignored_){
            Object instance = Disposer.getInstance();
            {
                Disposer disposer = ((Disposer) instance);
                Disposer.releaseStream(stream);
            }
            throw new DetailException("Image loading failed.",ignored_);
        }
    }

    public abstract int getBitsPerPixel();

    @Override public Rectangle2 getBoundsRectangle() {
        verifyNotDisposed();
        return new Rectangle2(ChangeSource.getEmpty(), getSize());
    }

    public BrushSource getParent() {
        return parentLink.get();
    }

    @Override public abstract int getHeight();

    public Report getContainer() {
        return container;
    }

    public void setContainer(Report value) {
        // Hooks run only on a real change: onContainerUnset sees the old value still stored, and
        // onContainerSet runs after the field is updated; both receive the old and new containers.
        if (this.container != value) {
            Report oldContainer = this.container;
            onContainerUnset(oldContainer, value);
            this.container = value;
            onContainerSet(oldContainer, value);
        }
    }

    public boolean isUsePalette() {
        return false;
    }

    public Canvas getSize() {
        verifyNotDisposed();
        return new Canvas(getWidth(), getHeight());
    }

    @Override public abstract int getWidth();

    /**
     * Read from the current memory scope, which is MemoryScope.rootScope while none is stored.
     */
    public final int getColorDepth() {
        return getCachedState().getMemoryLimit();
    }

    public boolean isPaletteUsed() {
        return paletteUsed;
    }

    public boolean hasBackgroundColor() {
        return false;
    }

    public long getFileFormat() {
        return 0;
    }

    public Color2 getPixelCache() {
        return pixelCache;
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public MemoryScope getCachedState() {
        MemoryScope tmpRequester = cachedState.get();

        if (tmpRequester != null) {
            return tmpRequester;
        }
        return MemoryScope.rootScope;
    }

    /**
     * Null when no tracker is attached.
     */
    @Override public final ChartShape getProgressHandler() {
        if (progress == null) {
            return null;
        }
        return progress.getHandler();
    }

    @Override public final ProgressTracker getProgress() {
        return progress;
    }

    /**
     * Runs the three-argument resize with resizeType 7 while holding stateLock. leaveOperation
     * sits in finally so the operation begun by enterOperation ends even if resizing throws.
     */
    public void resize(int newWidth, int newHeight) {
        //Prevent simultaneous access.
        synchronized (stateLock) {
            try {
                enterOperation(true);
                resize(newWidth, newHeight, 7);
            }
            finally {
                leaveOperation(true);
            }
        }
    }

    public abstract void resize(int width, int height, int resizeType);

    public ImageOptionsBase getDefaultOptions(Object[] defaults) {
        return null;
    }

    public abstract void rotateFlip(int rotateFlipType);

    /**
     * A StreamWrapper is saved straight to its underlying Stream2, while any other OutputStream is
     * adapted through StreamScope.run; both pass an empty bounds rectangle.
     */
    public void save(OutputStream stream, final ImageOptionsBase options) {
        if (stream instanceof StreamWrapper) {
            saveInternal(((StreamWrapper) stream).getSystemStream(), options, Rectangle2.getEmpty());
        } else {
            StreamScope.run(new StreamAction(stream) {
                @Override public void execute(Stream2 value) {
                    saveInternal(value, options, Rectangle2.getEmpty());
                }
            });
        }
    }

    /**
     * Validates its arguments and registers a pending operation under the locks. It then finds an
     * exporter, writes the image returned by prepareExport to a rewound wrapper of the stream, and
     * always unregisters the operation in finally.
     */
    public void saveInternal(Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 boundsRectangle) {

        verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }
        // A null or empty rectangle passes; only a non-empty rectangle with zero or negative width
        // or height is refused.
        if (boundsRectangle != null && boundsRectangle.isEmpty() == false && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentException("boundsRectangle", "Rectangle should have positive width and height");
        }

        boolean isAttached = false;
        try {

            //Prevent simultaneous access.
            synchronized (stateLock) {
                // isRecursiveCall follows whether this image is attached to the target stream, and
                // the finally block clears it only when this call was attached.
                isAttached = isAttachedTo(stream);

                isRecursiveCall = isAttached;
                // Waits on operationEnded while still holding stateLock, before the progress setup
                // and the pending count below.
                operationEnded.waitOne();
                if (optionsBase != null && optionsBase.getThumbnailSettings() != null) {
                    // Thumbnail settings replace any earlier tracker. Otherwise an existing
                    // tracker grows by four stages, for example from 4 to 8, so this save's four
                    // reports extend the earlier run, and the options get its handler.
                    progress = ProgressTracker.create(4);
                    progress.subscribe(optionsBase.getThumbnailSettings());
                } else if (progress != null) {
                    progress.setStageCount(progress.getStageCount() + 4);

                    if (optionsBase != null) {
                        optionsBase.setProgressHandler(progress.getHandler());
                    }
                }

                //Register the pending operation.
                synchronized (operationLock) {
                    // Each save increments the counter here and decrements it in finally;
                    // operationRunning is reset while the count is above zero and set when it
                    // drops to zero. Two overlapping saves go 1, 2, then 1 and 0, and only the
                    // second to finish sets it.
                    if (pendingOperations.incrementAndGet() > 0) {
                        operationRunning.reset();
                    }
                }
            }

            reportProgress(progress, ProgressStage.Initialization);
            ImageExporter exporter = ImageHandlerRegistry.createExporter(this, optionsBase);
            if (exporter == null) {
                // No exporter for these options is reported with getSaveErrorMessage, which
                // subclasses may override.
                throw new InvalidValueException(getSaveErrorMessage(optionsBase), "optionsBase");
            }

            // Returns this image by default; subclasses may supply another image to hand to the
            // exporter.
            BrushSource clone = prepareExport(optionsBase, boundsRectangle);
            DateValue tempStream = null;
            try {
                reportProgress(progress, ProgressStage.PreProcessing);
                tempStream = Disposer.getInstance().wrap(stream);

                Object lock = tempStream.getSyncRoot();
                synchronized (lock) {
                    // The wrapped output is rewound to 0 and detached from the exported image
                    // before writing, all under the wrapper's sync root.
                    tempStream.setPosition(0);
                    clone.detachStream(tempStream);
                    reportProgress(progress, ProgressStage.Processing);

                    exporter.export(clone, tempStream.toOutputStream(), optionsBase, boundsRectangle);
                    reportProgress(progress, ProgressStage.Finalization);
                    this.raiseChanged(tempStream);
                }
            }
            finally {
                Disposer.getInstance().release(tempStream);
            }
        }
        catch(OperationInterruptedException ignored){
            // Interruptions pass through unwrapped, while every other RuntimeException becomes
            // ExportException with the original as cause.
            throw ignored;
        }
        catch(RuntimeException ignored_){
            throw new ExportException("Image export failed.",ignored_);
        }
        finally{
            synchronized (operationLock) {
                //Leave context operation.
                if (isAttached)
                    isRecursiveCall = false;
                if (pendingOperations.decrementAndGet() <= 0) {
                    operationRunning.set();
                }
            }

        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    protected boolean doUseRecursion(int operation) {
        return false;
    }

    protected String getSaveErrorMessage(ImageOptionsBase optionsBase) {
        return "Cannot save to the specified format as it is not supported at the moment";
    }

    public BrushSource applyOptions(ImageOptionsBase xmlRawOptions) {
        return this;
    }

    public void setParent(BrushSource value) {
        // The holder is replaced before onParentChanged runs, so overrides already see the new
        // parent; the base hook does nothing.
        this.parentLink = new Encoding<BrushSource>(value);
        onParentChanged();
    }

    public void onParentChanged() {

    }

    public void setPalette(MemoryScope value, boolean useIt) {
        // If the image owned its previous scope, the old one is swapped out and disposed unless
        // ObjectUtils.a(oldValue, value) holds; otherwise it is overwritten without disposal.
        // useIt is stored last, so it decides whether this new scope is disposed by the next call
        // or by releaseManagedResources.
        if (this.ownsPalette) {
            MemoryScope oldValue = this.cachedState.getAndSet((ObjectUtils.a(value, MemoryScope.rootScope) ? null : value));

            if (oldValue != null && !ObjectUtils.a(oldValue, value)) {
                oldValue.dispose();
            }
        } else {
            this.cachedState.set(ObjectUtils.a(value, MemoryScope.rootScope) ? null : value);
        }

        this.ownsPalette = useIt;
    }

    private boolean ownsPalette;

    public boolean hasPaletteInHierarchy() {
        BrushSource tmpParent = getParent();
        // Equivalent to isPaletteUsed() or a parent whose own hierarchy has a palette, checked
        // recursively up the chain; false when no image up to the root uses one.
        return !(!isPaletteUsed() && (tmpParent == null || !tmpParent.hasPaletteInHierarchy()));
    }

    protected Rectangle2 clipToBounds(Rectangle2 rectangle) {
        return clipRectangle(rectangle, getWidth(), getHeight());
    }

    protected BrushSource prepareExport(ImageOptionsBase optionsBase, Rectangle2 boundsRectangle) {
        return this;
    }

    protected void onContainerSet(Report oldContainer, Report newContainer) {

    }

    protected void onContainerUnset(Report oldContainer, Report newContainer) {

    }

    @Override protected void releaseManagedResources() {
        container = null;

        // The reference is cleared either way, but the scope is disposed only when this image owns
        // it.
        MemoryScope requester = cachedState.getAndSet(null);

        if (requester != null && ownsPalette) {
            requester.dispose();
        }

        if (sourceStream != null) {
            // Failures in stream cleanup are swallowed so the lazy cache, color transform and base
            // class are still released afterwards.
            try {
                // A DateValue stream is reference counted: its count is lowered, and it and the
                // wrapper are disposed only when the count reaches zero. Other streams are
                // disposed directly along with their wrapper.
                DateValue wrapped = TypeUtils.castTo(sourceStream.getStream(), DateValue.class);

                if (wrapped != null) {
                    wrapped.decrementReferences();

                    if (wrapped.getReferenceCount() <= 0) {
                        wrapped.dispose();
                        sourceStream.dispose();
                    }
                } else {
                    sourceStream.getSystemStream().dispose();
                    sourceStream.dispose();
                }

                // When the current source wraps a DateValue, its file name is read first, then the
                // source is disposed and the name is passed to Arrays2.delete.
                if (TypeUtils.isOfType(getSource().getStream(), DateValue.class)) {
                    String fileName = ((FileStream) TypeUtils.castTo(getSource().getStream(), DateValue.class).getSystemStream()).getName();

                    getSource().getSystemStream().dispose();
                    getSource().dispose();

                    Arrays2.delete(fileName);
                }

            } catch (RuntimeException ignored) {

            }
        }

        if (lazyCache != null) {
            lazyCache.dispose();
        }

        if (colorTransform != null) {
            TransformRegistry.getInstance().remove(colorTransform);
        }
        // Base cleanup runs last, after this class's own resources.
        super.releaseManagedResources();
    }
}
