/*
 * Base class for raster images that combines static entry points for format detection, loadability
 * checks and loading with per-image state used while the image is alive. Loading wraps a file or
 * stream in a container, asks CadImageLoader for a descriptor, lets that descriptor build the
 * concrete image, then stores the render options and attaches the container. Applying the options
 * and releasing the image share state through FontFactory's global key list: the image keeps a
 * snapshot of the keys taken at load time and may restore it when released. Saving always ends in
 * saveToStream, which subclasses override to write data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.ExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.FormatDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.ImageLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ErrorCodeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.GcThrottle;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BoundedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Base class for images that can be loaded, detected and saved.
 */
public abstract class RasterImage2 extends ImageBase implements BoundedObject {
    /**
     * Parent image; when set, saveStandalone refuses to save this image on its own. Cleared in
     * releaseManagedResources.
     */
    private RasterImage2 container;
    /**
     * Palette this image draws on; replace it only through setSource so the change hooks run.
     */
    private Palette source;
    /**
     * Opaque user value; this class stores it but never reads it.
     */
    private Object tag;

    protected RasterImage2() {
    }

    /**
     * Lets subclasses start with a palette without firing the source-change hooks.
     */
    protected RasterImage2(Palette image) {
        source = image;
    }

    /**
     * Returns the image bounds.
     */
    @Override
    public final Rectangle2 getBounds() {
        // The origin is always the empty point, so the bounds differ from getSize only by
        // position.
        verifyNotDisposed();
        // The size comes from the abstract getWidth and getHeight, so the result reflects the
        // subclass's current dimensions.
        return new Rectangle2(Point2.getEmpty().Clone(), getSize().Clone());
    }

    /**
     * Gets the container of this image if any.
     */
    public final RasterImage2 getContainer() {
        // Null for a standalone image.
        return container;
    }

    /**
     * Gets the height.
     */
    @Override
    public abstract int getHeight();

    public final Palette getSource() {
        return source;
    }

    /**
     * The hooks run only when the reference actually changes; assigning the same palette again
     * does nothing.
     */
    public final void setSource(Palette value) {
        if (source != value) {
            Palette oldImage = source;
            // onSourceChanging sees the old palette still stored, while onSourceChanged runs after
            // the field has been updated.
            onSourceChanging(oldImage, value);
            source = value;
            onSourceChanged(oldImage, value);
        }
    }

    /**
     * Returns image size.
     */
    @Override
    public final Size2 getSize() {
        // The disposal check runs before the subclass dimensions are read.
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the width.
     */
    @Override
    public abstract int getWidth();

    /**
     * Returns true if this image keeps transparent information.
     */
    @Deprecated
    public boolean isTransparent() {
        // The deprecated transparency and background members return fixed values, and their
        // setters ignore the argument.
        return false;
    }

    @Deprecated
    public void setTransparent(boolean value) {
    }

    @Deprecated
    public Color2 getBackgroundColor() {
        return Color2.getWhite();
    }

    @Deprecated
    public void setBackgroundColor(Color2 value) {
    }

    /**
     * Default kind; subclasses may assign a different value, and getPreferredKind returns the same
     * default unless overridden.
     */
    protected int kind = 17;

    /**
     * Gets the kind of this image.
     */
    public final int getKind() {
        return kind;
    }

    /**
     * Gets the kind of the image, which should be used by default for this image type.
     */
    public int getPreferredKind() {
        return 17;
    }

    /**
     * Set by loadImage to the options the image was loaded with, and read again in
     * releaseManagedResources.
     */
    protected RenderOptions loadOptions;
    /**
     * Snapshot of FontFactory's keys taken by applyLoadOptions before layer names were merged in;
     * releaseManagedResources hands it back to FontFactory.
     */
    protected String[] keys;

    /**
     * Gets Keys.
     */
    protected final String[] getKeys() {

        return keys;
    }

    /**
     * Sets Keys.
     */
    protected final void setKeys(String[] value) {

        keys = value;
    }

    public static boolean isLoadable(String file) {
        return isLoadable(file, (RenderOptions) null);
    }

    public static boolean isLoadable(String file, RenderOptions loadOptions) {
        // The stream is disposed in the finally block even when the check throws.
        FileStream2 stream = FileUtils.openReadShared(file);
        try {
            return isLoadable(stream);
        } finally {
            stream.dispose();
        }
    }

    public static boolean isLoadable(DataStream stream) {
        return isLoadable(stream, (RenderOptions) null);
    }

    public static boolean isLoadable(DataStream stream, RenderOptions loadOptions) {
        SynchronizedStream sStream = null;
        try {
            // The synchronized wrapper is locked so the loader probe has the stream to itself, and
            // it is released in finally on every path.
            sStream = StreamDisposer.getInstance().acquire(stream);
            synchronized (sStream.getSyncRoot()) {
                return CadImageLoader.loadImage(sStream, loadOptions) != null;
            }
        } finally {
            StreamDisposer.getInstance().release(sStream);
        }
    }

    public static long detectFormat(String file) {
        // The wrapper is acquired before the try so the finally block can read its reference
        // count.
        FileStream2 stream = FileUtils.openStream(file, 3, 1, 1);
        SynchronizedStream sStream = StreamDisposer.getInstance().acquire(stream);
        try {
            return detectFormat(sStream);
        } finally {
            // The wrapper is disposed only when no reference to it remains, so a stream still held
            // elsewhere stays open.
            if (sStream.getRefCount() <= 0) {
                sStream.dispose();
            }
        }
    }

    public String[] getExtensions() {
        return new String[0];
    }

    /**
     * Works in up to three passes over the same stream: probe the registered loaders, fall back to
     * general format detection if none accepts, otherwise ask the matching loader for its format.
     * Each pass wraps the stream in a new container and leaves it rewound. The result is 0 when
     * the fallback yields a code that toFormatCode does not accept.
     */
    public static long detectFormat(DataStream stream) {
        long result = 0;
        FormatDetector loader = null;
        //Firstly trying to find format using the registered loaders
        {
            StreamContainer ds = new StreamContainer(stream);
            synchronized (ds.getSyncRoot()) {
                try {
                    ObjectList loaders = new ObjectList<>();
                    loaders.addRange(SystemArray.wrap(CadImageLoader.getLoaders()));
                    // Loaders are probed from last to first, so a later entry in
                    // CadImageLoader.getLoaders wins over an earlier one that also accepts the
                    // data.
                    for (int i = loaders.size() - 1; i >= 0; i--) {
                        FormatDetector l = (FormatDetector) loaders.get_Item(i);
                        // Rewinds before every probe, because a failed canLoad may leave the
                        // position anywhere.
                        ds.seekBegin();
                        if (l.canLoad(ds, null)) {
                            loader = l;
                            break;
                        }
                    }
                } finally {
                    // Unless the container disposes the stream when closed, the synchronized
                    // wrapper found around it is handed back to StreamDisposer; the stream is then
                    // rewound so the next pass starts at offset 0.
                    if (!ds.isStreamDisposedOnClose()) {
                        SynchronizedStream[] syncStreamResult = {null};
                        if (SynchronizedStream.findWrapper(ds, syncStreamResult)) {
                            StreamDisposer.getInstance().release(syncStreamResult[0]);
                        }
                    }
                    ds.seekBegin();
                    ds.close();
                }
            }
        }
        //if no loader matched, fall back to the general file format detection
        if (loader == null) {
            StreamContainer ds = new StreamContainer(stream);
            synchronized (ds.getSyncRoot()) {
                try {
                    ds.seekBegin();
                    // The raw stream is passed here rather than the container; the container was
                    // rewound just before so detection starts at the first byte.
                    long formatCode = Image2.getFileFormatOf(stream);
                    result = toFormatCode(formatCode);
                    // Returning from inside the try still runs the finally block, so the stream is
                    // released and rewound.
                    if (result==0) return 0;
                } finally {
                    if (!ds.isStreamDisposedOnClose()) {
                        SynchronizedStream[] syncStreamResult = {null};
                        if (SynchronizedStream.findWrapper(ds, syncStreamResult)) {
                            StreamDisposer.getInstance().release(syncStreamResult[0]);
                        }
                    }
                    ds.seekBegin();
                    ds.close();
                }
            }
            return result;
        }

        //the matching loader determines the format
        StreamContainer ds = new StreamContainer(stream);
        synchronized (ds.getSyncRoot()) {
            try {
                // The loader that accepted the data in the first pass decides the exact format
                // code.
                result = loader.getFileFormat(stream);
            } finally {
                if (!ds.isStreamDisposedOnClose()) {
                    SynchronizedStream[] syncStreamResult = {null};
                    if (SynchronizedStream.findWrapper(ds, syncStreamResult)) {
                        StreamDisposer.getInstance().release(syncStreamResult[0]);
                    }
                }
                ds.seekBegin();
                ds.close();
            }
        }
        return result;
    }

    /**
     * Accepts only a fixed set of codes and returns each one unchanged; any other code, for
     * example 128, becomes 0, which detectFormat returns as "not detected". The code is cast to
     * int before matching.
     */
    private static long toFormatCode(long formatCode) {
        switch((int)formatCode){
            case 512: return 512L;
            case 2: return 2L;
            case 4: return 4L;
            case 8: return 8L;
            case 32: return 32L;
            case 64: return 64L;
            case 16: return 16L;
            default:
                return 0;
        }
    }

    public static RasterImage2 load(String fileName, RenderOptions options) {
        // File overloads create a FileStreamContainer, while stream overloads below use a
        // StreamContainer starting at offset 0; both then go through loadImage.
        return loadImage(FileStreamContainer.create(fileName, true), options);
    }

    public static RasterImage2 load(String fileName) {
        return loadImage(FileStreamContainer.create(fileName, true), null);
    }

    public static RasterImage2 load(DataStream s, RenderOptions options) {
        return loadImage(StreamContainer.create(s, 0L, false), options);
    }

    public static RasterImage2 load(DataStream s) {
        return load(s, (RenderOptions) null);
    }

    /**
     * A null options argument is rejected before the disposal check.
     */
    public final boolean canExport(ExportOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        verifyNotDisposed();

        // ExporterRegistry scans its exporters from the most recently registered one back, and the
        // first whose canExport accepts this image and these options decides the result.
        ExporterDescriptor exporter = ExporterRegistry.findExporter(this, options);
        return exporter != null;
    }


    /**
     * Saves this image to the original data stream.
     */
    @Override
    public final void save() {
        // Callers get the container check that saveStandalone adds before the base save runs.
        saveStandalone();
    }

    /**
     * Saves this item to the original data stream; fails when the image has a container.
     */
    public final void saveStandalone() {
        // An image inside a container is saved through that container, so saving it alone throws.
        if (container != null) {
            throw new InvalidDataException2(
                    "The result of this method is unpredictable since the current image has Container defined. "
                            + "Use the parent Container's Save() method instead.");
        }
        super.save();
    }

    /**
     * Saves this image to the specified file.
     */
    public void save3(String filePath, ExportOptions options) {
        saveToFile(filePath, options);
    }

    /**
     * Saves this image to a file.
     */
    public void saveToFile(String file, ExportOptions exportOptions) {
        // The disposal check comes before the null-options check, so a disposed image fails first
        // on disposal.
        verifyNotDisposed();

        if (exportOptions == null) {
            throw new ArgumentNullException("options");
        }

        // Any RuntimeException, from creating the file or from saveToStream, is wrapped in
        // ImageSaveException with the original as its cause.
        try {
            FileStream2 stream = FileUtils.createFile(file);

            try {
                saveToStream(stream, exportOptions);
                // Flushes before dispose so buffered bytes reach the file while the stream is
                // still open.
                stream.flush();
            } finally {
                stream.dispose();
            }
        } catch (RuntimeException e) {
            throw new ImageSaveException("Image saving failed.", e);
        }
    }

    /**
     * Saves this image to the specified stream using the specified {@code ExportOptions}.
     */
    public final void save2(DataStream stream, ExportOptions exportOptions) {
        // Delegates to the overridable saveToStream; the base saveToStream has an empty body, so a
        // subclass that does not override it writes nothing.
        saveToStream(stream, exportOptions);
    }

    /**
     * Saves this image to the specified stream using the specified {@code ExportOptions}.
     */
    public void saveToStream(DataStream stream, ExportOptions exportOptions) {
    }

    /**
     * User defined tag.
     */
    public final void setTag(Object value) {
        // Replaces any previous tag; null is accepted.
        tag = value;
    }

    public final Object getTag() {
        return tag;
    }

    /**
     * Sets the container image.
     */
    public final void setContainer(RasterImage2 value) {
        // No validation is done; a non-null value makes saveStandalone throw.
        container = value;
    }

    /**
     * Intersects the specified rectangle with the area of the image.
     */
    protected final Rectangle2 intersectBounds(Rectangle2 rectangle) {
        // Throws ArgumentException when the rectangle lies completely outside the image.
        return clipToArea(rectangle, getWidth(), getHeight());
    }

    /**
     * Intersects the specified rectangle with the area of the image in accordance with the pixels array size.
     */
    protected final Rectangle2 intersectBounds(Rectangle2 rectangle, int[] pixels) {
        // Also requires the pixels array to hold at least as many entries as the clipped area.
        return validateRectangle(rectangle, pixels, getWidth(), getHeight());
    }

    /**
     * Hook called before the source field changes; the base does nothing.
     */
    protected void onSourceChanging(Palette oldImage, Palette newImage) {
    }

    /**
     * Hook called after the source field changes; the base does nothing.
     */
    protected void onSourceChanged(Palette oldImage, Palette newImage) {
    }

    @Override
    protected void releaseManagedResources() {
        // References are cleared before the base release runs.
        container = null;
        source = null;
        super.releaseManagedResources();
        // The cache is released and a collection requested when the image was loaded without
        // options or with auto-rotate enabled.
        if ((loadOptions == null) || loadOptions.isAutoRotate()) {
            releaseCache();
            GcThrottle.requestCollection();
        }

        if (loadOptions != null) {
            // Restores FontFactory's keys to the load-time snapshot only when layer names were
            // given and quality is 0 or 2.
            if ((loadOptions.getLayerNames() != null) && (loadOptions.getLayerNames().length > 0)) {
                if ((loadOptions.getQuality() == 0) || (loadOptions.getQuality() == 2)) {
                    FontFactory.getInstance().reset();
                    FontFactory.getInstance().setKeys(keys, true);
                }
            }
        }
    }

    /**
     * Hook for subclasses that keep cached data; the base has nothing to release.
     */
    protected void releaseCache() {

    }

    /**
     * Adjusts FontFactory's global keys for the given options. Null options do nothing, null layer
     * names reset FontFactory, and an empty layer-name array leaves everything alone. For
     * non-empty layer names the current keys are saved into image.keys first; with quality 1 or 0
     * the new list is the layer names followed by the existing keys, otherwise FontFactory is
     * reset and receives only the layer names. Example: layers {"A"}, existing keys {"B"}, quality
     * 1 gives {"A","B"}; quality 2 gives {"A"}.
     */
    protected static void applyLoadOptions(RasterImage2 image, RenderOptions loadOptions) {
        if (loadOptions != null) {
            if (loadOptions.getLayerNames() != null) {
                if (loadOptions.getLayerNames().length > 0) {
                    image.keys = FontFactory.getInstance().getKeys();
                    ObjectList bothKeys = new ObjectList<>();
                    bothKeys.addRange(SystemArray.wrap(loadOptions.getLayerNames()));
                    if ((loadOptions.getQuality() == 1) || (loadOptions.getQuality() == 0)) {
                        bothKeys.addRange(SystemArray.wrap(FontFactory.getInstance().getKeys()));
                    } else
                        FontFactory.getInstance().reset();
                    FontFactory.getInstance().setKeys((String[]) bothKeys.toArray(new String[0]), true);
                }
            } else
                FontFactory.getInstance().reset();
        }
    }

    private static RasterImage2 loadImage(StreamContainer s, RenderOptions renderOptions) {
        try {
            // The whole detect-and-load sequence holds the container's lock so no other reader
            // moves the stream meanwhile.
            synchronized (s.getSyncRoot()) {
                ImageLoaderDescriptor imageInfo = CadImageLoader.loadImageInfo(StreamContainer.to_Stream(s), renderOptions);
                if (imageInfo == null) {
                    // Failure details depend on whether the container is file-based; a stored
                    // error code is mapped to a specific exception, otherwise a generic load error
                    // is thrown.
                    NullableValue errorCode = CadImageLoader.describeFailure(
                            TypeCheck.isInstance(s, FileStreamContainer.class)).getErrorCode();
                    if (errorCode.hasValue())
                        throw new ErrorCodeMapper().toException((Integer) errorCode.getValue());
                    throw new ImageLoadException(
                            "Cannot open an image. The image file format may be not supported at the moment.");
                } else {
                    RasterImage2 image = imageInfo.load(s, renderOptions);
                    // The options are stored before applyLoadOptions, and releaseManagedResources
                    // reads them later to decide what to clean up.
                    image.loadOptions = renderOptions;
                    // Attaches the container to the new image, so the image is what later reads
                    // and saves through it.
                    image.setDataStreamContainer(s);
                    applyLoadOptions(image, renderOptions);
                    return image;
                }
            }
        } catch (RuntimeException e) {
            // On failure the container is released before the error is wrapped with the original
            // message and cause.
            StreamDisposer.releaseContainer(s);
            throw new ImageLoadException(StringHelper.format("Image loading failed: {0}", new Object[]{e.getMessage()}), e);
        }
    }

    /**
     * Clips the specified area with the specified width and height.
     */
    protected static Rectangle2 clipToArea(Rectangle2 area, int width, int height) {
        // Intersects the area with the rectangle from (0,0) to (width,height). Example: area at
        // (5,5) sized 10x10 on an 8x8 image gives (5,5) sized 3x3; an area at (10,10) has no
        // overlap and throws.
        Rectangle2 clippedArea = Rectangle2.intersect(area.Clone(), new Rectangle2(new Point2(), new Size2(MathUtils.toDimension(width), MathUtils.toDimension(height)))).Clone();
        if ((clippedArea.getWidth() <= 0) || (clippedArea.getHeight() <= 0))
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        return clippedArea;
    }

    /**
     * Validates the specified rectangle with the specified pixels array in accordance with the specified area's width and height.
     */
    protected static Rectangle2 validateRectangle(Rectangle2 area, int[] pixels, int width, int height) {
        // The null check on pixels comes before clipping, so a null array is reported even when
        // the rectangle is also invalid.
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        Rectangle2 clippedArea = clipToArea(area.Clone(), width, height).Clone();
        // The array may be larger than needed but not smaller: a 3x3 clipped area needs at least 9
        // entries, so an array of 8 throws.
        if (pixels.length < (clippedArea.getWidth() * clippedArea.getHeight())) {
            throw new InvalidArgumentException(
                    StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                            new Object[]{clippedArea.getWidth() * clippedArea.getHeight(), pixels.length}));
        }
        return clippedArea;
    }
}
