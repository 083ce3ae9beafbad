/*
 * Holds a parsed SVG element tree inside a RasterImageLoader and exposes it as a vector image,
 * with width and height cached in fields. Loading reads the whole stream into memory, decodes it
 * as UTF-8 and parses it, and a parse failure surfaces as ImageFormatException. Output goes
 * through render, which writes a page node through a PageStreamWriter. rasterize and renderRegion
 * drive page renderers that are closed after use. The loader is shared by most members: after
 * releaseManagedResources sets it to null, every method that calls ensureLoaded throws.
 */
package com.belvovio.metadata.internal.fileformats.svg;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.common.imaging.ClutBase;
import com.belvovio.metadata.internal.core.common.imaging.Cell;
import com.belvovio.metadata.internal.core.common.imaging.Item;
import com.belvovio.metadata.internal.core.common.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.common.imaging.ChartTypeChecker;
import com.belvovio.metadata.internal.core.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.common.imaging.VectorImage;
import com.belvovio.metadata.internal.core.common.imaging.FormatSettings;
import com.belvovio.metadata.internal.core.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.common.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.common.imaging.imageoptions.VectorOptions;
import com.belvovio.metadata.internal.core.common.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.core.common.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.c.a.i.internal.psd.BaseSaver;
import com.belvovio.metadata.internal.core.common.imaging.internal.render.SvgPageRenderer;
import com.belvovio.metadata.internal.core.common.imaging.internal.render.ImagePageRenderer;
import com.belvovio.metadata.internal.core.common.imaging.internal.renderbase.PageRenderer;
import com.belvovio.metadata.internal.core.common.imaging.internal.streams.WrappingStream;
import com.belvovio.metadata.internal.core.common.imaging.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.core.common.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.core.common.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.core.common.imaging.internal.files.TempFile;
import com.belvovio.metadata.internal.core.common.imaging.internal.files.TempPath;
import com.belvovio.metadata.internal.core.common.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.core.common.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.lang.Convert;
import com.belvovio.metadata.internal.core.common.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.common.imaging.internal.svgio.SvgWriter;
import com.belvovio.metadata.internal.c.a.i.internal.svg.SvgParser;
import com.belvovio.metadata.internal.core.common.imaging.internal.dom.ElementRef;
import com.belvovio.metadata.internal.core.common.imaging.internal.dom.SvgElement;
import com.belvovio.metadata.internal.core.common.imaging.internal.loaders.RasterImageLoader;
import com.belvovio.metadata.internal.core.common.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.drawing.render.PageStreamWriter;
import com.belvovio.metadata.internal.core.common.imaging.internal.ioutils.StreamUtils;
import com.belvovio.metadata.internal.core.common.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.common.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.core.common.imaging.system.io.TextStreamReader;

public final class SvgImage extends VectorImage {
    private int height;
    private int width;
    /**
     * Owns the parsed tree and the raster data. It is null after releaseManagedResources;
     * getVectorData and getBounds tolerate that, but ensureLoaded rejects it.
     */
    private RasterImageLoader dataLoader;
    /**
     * Set by cacheData and never cleared in this class, so the canvas is built at most once per
     * instance.
     */
    private boolean cached = false;

    /**
     * Loads SVG image.
     *
     * @param stream Stream of input data.
     * @return SVG image.
     */
    public static SvgImage load(Stream2 stream) {
        return new SvgImage(stream);
    }

    private SvgImage(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        RasterImageLoader imageLoader;
        // loadXmlDocument reads from this wrapper. The finally block releases it even when parsing
        // fails, except when the caller passed in a WrappingStream.
        ParagraphFormat streamWrapper = new ParagraphFormat(stream);
        try {
            ElementRef root = loadXmlDocument(streamWrapper);
            // loadXmlDocument returns null on a parser exception, and that null is turned into a
            // format error here.
            if (root == null) {
                throw new ImageFormatException("Can't parse SVG image data");
            }
            imageLoader = new RasterImageLoader(root, null);
        } finally {
            if (!(stream instanceof WrappingStream)) {
                StreamRegistry.releaseStream(streamWrapper);
            }
        }
        // Runs after the finally block, so the dimensions are taken from the loader only once the
        // stream has been released.
        initialize(imageLoader, imageLoader.getWidth(), imageLoader.getHeight());
    }

    /**
     * Builds a minimal tree instead of parsing: a root element with an svg element inserted as its
     * first child, carrying the width and height attributes. The fields are set directly here,
     * without initialize.
     */
    public SvgImage(VectorOptions options, int width, int height) {
        this.width = width;
        this.height = height;
        ElementRef root = new ElementRef();
        root.setOwner(new SvgElement());
        root.getOwner().tagName = "root";
        SvgElement svg = new SvgElement();
        svg.tagName = "svg";
        svg.setAttributes(new Hashtable2());
        svg.getAttributes().add3("width", width);
        svg.getAttributes().add3("height", height);
        root.getOwner().children.insert(0, svg);
        dataLoader = new RasterImageLoader(root, null);
    }

    private SvgImage(int width, int height, Item imageData) {
        initialize(imageData, width, height);
    }

    /**
     * Creates SVG image.
     *
     * @param width     Width of resultant image.
     * @param height    Height of resultant image.
     * @param imageData Data loader.
     * @return SVG image.
     */
    public static SvgImage create(int width, int height, Item imageData) {
        return new SvgImage(width, height, imageData);
    }

    /**
     * Renders image on stream.
     *
     * @param stream The stream object.
     * @param image  The image.
     * @param vec    Vector options object.
     * @param viewRc View rectangle.
     */
    public static void render(Stream2 stream, SvgImage image, VectorOptions vec, DoubleIntPair viewRc) {
        // Clears SvgWriter's shared state, so nothing from an earlier write carries into this
        // page.
        SvgWriter.resetState();
        PageStreamWriter pageStreamWriter = new PageStreamWriter(stream, vec.getFontSettings());
        PageNode page = null;

        // getBounds returns the loader's bitmap, or a bare width-by-height page when there is no
        // loader. Only a loader whose bitmap is still null falls through to createCanvas.
        if (image.getBounds() != null) {
            page = image.getBounds();
        } else {
            page = image.dataLoader.createCanvas();
        }

        pageStreamWriter.writePage(page, vec.getTextAsShapes(), image, vec.getExportOptions());
    }

    /**
     * Rasterizes vector image in stream.
     *
     * @param stream The stream object.
     * @param fs     Format settings object.
     * @param vec    Vector rasterization options object.
     * @param rc     Source rectangle to rasterize.
     */
    public static void rasterize(Stream2 stream, FormatSettings fs, VectorOptions vec, DoubleIntPair rc) {
        // Only RenderOptions export options are accepted. A page width or height of 0 or less is
        // rejected before any renderer is created.
        RenderOptions options = ObjectConverter.castTo(vec.getExportOptions(), RenderOptions.class);
        if (options == null) {
            throw new ArgumentException("VectorRasterizationOptions is not SvgRasterizationOptions");
        }
        if (options.getPageWidth() <= 0 || options.getPageHeight() <= 0) {
            throw new ArgumentException("Page size is invalid.");
        }
        // The renderer is closed in the finally block even when drawing or writing fails. The SVG
        // text is encoded as UTF-8 before it is written to the stream.
        PageRenderer renderer = new ImagePageRenderer(fs, 1);
        try {
            byte[] svgBytes = Encoding.getUtf8().getBytes(SvgWriter.toSvg(renderer.createDrawing(options, rc), false,
                    vec.getFontSettings(), vec.getTextAsShapes()));
            stream.write(svgBytes, 0, svgBytes.length);
        } finally {
            renderer.close();
        }
    }

    /**
     * Loads SVG graphics from the input data.
     *
     * @param inputData Input data.
     * @return SVG graphics, or null if the data cannot be parsed.
     */
    public static ElementRef loadXmlDocument(ParagraphFormat inputData) {
        // Both the wrapper and its base stream are rewound, so the whole content is read wherever
        // the caller left the position. The buffer is sized to the base stream's full length.
        inputData.seekBegin();
        inputData.getBaseStream().setPosition(0L);
        byte[] bytes = new byte[(int) inputData.getBaseStream().getLength()];
        inputData.getBaseStream().read(bytes, 0, bytes.length);
        ElementRef root = null;
        ByteStream stream = new ByteStream(bytes);
        try {
            TextStreamReader streamReader = new TextStreamReader(stream, Encoding.getUtf8());
            try {
                String string = streamReader.readToEnd();
                try {
                    root = SvgParser.parse(string);
                } catch (RuntimeException ignored) {
                    return null;
                }
                // Tags the tree with the source file name found by getFileName.
                root.setName(getFileName(inputData.getBaseStream()));
            } finally {
                streamReader.close();
            }
        } finally {
            stream.dispose();
        }
        return root;
    }

    /**
     * Unwraps StreamContainer layers recursively until a FileStream supplies its name. Any other
     * stream type gives StringHelper.empty.
     */
    private static String getFileName(Stream2 source) {
        FileStream fs;
        StreamContainer sc;
        fs = ObjectConverter.castTo(source, FileStream.class);
        if (fs != null) {
            return fs.getName();
        }
        sc = ObjectConverter.castTo(source, StreamContainer.class);
        if (sc != null) {
            return getFileName(sc.getStream());
        }
        return StringHelper.empty;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    /**
     * Not supported for SVG images.
     *
     * @return Never returns; always throws.
     */
    @Override
    public int getBitsPerPixel() {
        throw new NotSupportedException();
    }

    /**
     * Gets the height, in pixels, of the image.
     *
     * @return The Height of the image.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width, in pixels, of the image.
     *
     * @return The Width of the image.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the file format of the image.
     *
     * @return The file format of the image.
     */
    @Override
    public long getFileFormat() {
        return 16384L;
    }

    public Bitmap getVectorData() {
        // Null when no loader is present, for example after release.
        return dataLoader == null ? null : dataLoader.getRasterImage();
    }

    private void ensureLoaded() {
        if (dataLoader == null) {
            throw new InvalidDataException("svgDataLoader");
        }
    }

    /**
     * Gets bounds of the image.
     *
     * @return Bounds of the image.
     */
    public PageNode getBounds() {
        if (dataLoader != null) {
            return dataLoader.getBitmap();
        }

        return new PageNode(width, height);
    }

    /**
     * Gets SVG data loader.
     *
     * @return SVG data loader.
     */
    public RasterImageLoader getDataLoader() {
        return dataLoader;
    }

    @Override
    public LoadSettings createLoadSettings(Object[] arguments) {
        // Expects exactly three arguments: font settings, width and height. Any other count, or an
        // argument that fails conversion, falls back to the base settings; for example, a
        // two-element array goes straight to super.
        if (arguments.length != 3) {
            return super.createLoadSettings(arguments);
        }
        ClutBase fontSettigns = new ClutBase();
        try {
            ObjectConverter.requireNotNull(arguments[0], ClutBase.class).copyTo(fontSettigns);
        } catch (RuntimeException nex) {
            return super.createLoadSettings(arguments);
        }
        int width = 0;
        try {
            width = Convert.toInt32(arguments[1]);
        } catch (RuntimeException iex) {
            return super.createLoadSettings(arguments);
        }
        int height = 0;
        try {
            height = Convert.toInt32(arguments[2]);
        } catch (RuntimeException iex) {
            return super.createLoadSettings(arguments);
        }
        RenderOptions options = new RenderOptions();
        options.setFontSettings(fontSettigns);
        options.setPageWidth(width);
        options.setPageHeight(height);
        return options;
    }

    @Override
    public void cacheData() {
        verifyNotDisposed();
        // The canvas is created only when the loader has no bitmap yet, and after that the cached
        // flag skips the whole block. verifyNotDisposed runs first, so a disposed image fails
        // before ensureLoaded is reached.
        if (!cached) {
            ensureLoaded();
            if (dataLoader.getBitmap() == null) {
                dataLoader.setBitmap(dataLoader.createCanvas());
            }
            cached = true;
        }
    }

    @Override
    protected Bitmap getRenderedImage(LoadSettings loadOptions, DoubleIntPair viewRc, Cell metafileRasterizationSettings) {
        // Rasterization settings of type BaseSaver request the raw image.
        boolean raw = ObjectConverter.isInstanceOf(metafileRasterizationSettings, BaseSaver.class);

        syncState(AccessGuard.getCurrent());
        // A non-raw request with a visible view rectangle gets the image itself. Otherwise the
        // result is this (when raw) or the loader's raster. Export options are applied only when
        // the result equals the loader's raster, under the same monitor that setRenderOptions and
        // writeTo hold, and loadOptions must then be non-null.
        if (!raw && viewRc.isVisible()) {
            return this;
        } else {
            Bitmap res = raw ? this : getVectorData();
            if (res == getVectorData()) {
                synchronized (this) {
                    setRenderOptions(loadOptions.getExportOptions());
                }
            }
            return res;
        }
    }

    @Override
    protected synchronized void writeTo(Stream2 stream) {
        Stream2 dstStream = stream;
        String filePath = StringHelper.empty;
        try {
            boolean useTempFile = tempStorage != null;

            // With temp storage in use, the image is written to a temporary file first and then copied.
            if (useTempFile) {
                filePath = TempPath.combine(TempPath.getTempPath(), TempPath.getRandomFileName());
                // dstStream now differs from stream, which is what the finally block checks to
                // decide what to close and delete.
                dstStream = new FileStream(filePath, 2);
            }

            RenderOptions options = new RenderOptions();
            try {
                // Export options are sized from getSize and wrapped in VectorOptions, the form
                // that render takes.
                options.setSize(ChartTypeChecker.convert(getSize()));
                VectorOptions vector = new VectorOptions();
                vector.setExportOptions(options);

                render(dstStream, this, vector, getPageBounds());

                if (useTempFile) {
                    // Rewinds the temp file so its whole rendered content is copied to the
                    // caller's stream.
                    dstStream.setPosition(0);
                    StreamUtils.copyStream(dstStream, stream, "image.svg");
                }
            } finally {
                options.close();
            }
        } finally {
            try {
                // Only the temp stream is closed, disposed and deleted; the caller's stream stays
                // open. Because cleanup errors are swallowed, an exception from rendering is the
                // one that propagates.
                if (dstStream != stream) {
                    StreamUtils.closeStream(dstStream);
                    dstStream.dispose();
                    TempFile.delete(filePath);
                }
            } catch (Throwable ex) {
                // cleanup failures are ignored
            }
        }
    }

    /**
     * Resizes image.
     *
     * @param width  New width.
     * @param height New height.
     * @param flag   Resize mode flag.
     */
    @Override
    public void resize(int width, int height, int flag) {
        // The loader receives the requested and current sizes and sets the result. The fields are
        // then re-read from it, so they hold whatever size the loader settled on. This requires a
        // live loader.
        dataLoader.setRegion(width, height, this.width, this.height);
        this.width = dataLoader.getWidth();
        this.height = dataLoader.getHeight();
        syncState(AccessGuard.getCurrent());
    }

    /**
     * Rotates and flips the image.
     *
     * @param rotateFlipType Rotate/flip image operation type.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotSupportedException();
    }

    private void initialize(Item dataLoader, int width, int height) {
        this.width = width;
        this.height = height;
        // Only a RasterImageLoader is accepted. Any other item type raises ImageFormatException.
        this.dataLoader = ObjectConverter.castTo(dataLoader, RasterImageLoader.class);
        if (this.dataLoader == null) {
            throw new ImageFormatException("Can't initialize SVG image with data loader other than SvgDataLoader");
        }
    }

    /**
     * Sets the render options.
     *
     * @param options Render options.
     */
    public synchronized void setRenderOptions(ExportOptions options) {
        // Throws InvalidDataException once the loader is gone. Otherwise the options are drawn
        // into the loader.
        ensureLoaded();
        dataLoader.drawInto(options);
    }

    @Override
    public void setSource(Object value) {
        // Forwards the source to the loader's raster first, when there is one, and then to the
        // base class.
        Bitmap current = getVectorData();
        if (current != null) {
            current.setSource(value);
        }

        super.setSource(value);
    }

    @Override
    public boolean copyFieldsTo(FieldCopier destination) {
        // The raster's fields are copied only after the base copy succeeds. A missing raster still
        // counts as success.
        if (!super.copyFieldsTo(destination)) {
            return false;
        }

        Bitmap current = getVectorData();
        if (current != null) {
            current.copyFieldsTo(destination);
        }
        return true;
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the loader's raster when it is disposable, then drops the loader so later
        // ensureLoaded calls throw. A second call finds null and goes straight to the base class.
        if (dataLoader != null) {
            Disposable bmp = ObjectConverter.castTo(dataLoader.getRasterImage(), Disposable.class);
            if (bmp != null) {
                bmp.dispose();
            }
            dataLoader = null;
        }
        super.releaseManagedResources();
    }

    @Override
    public PageNode renderRegion(LoadSettings loadOptions, int page, DoubleIntPair viewRc) {
        ExportOptions option;
        // Without load options, default render options sized to the image are used. The renderer
        // is closed even if rendering throws.
        if (loadOptions == null) {
            RenderOptions renderOptions = new RenderOptions();
            renderOptions.setSize(ChartTypeChecker.convert(getSize()));
            option = renderOptions;
        } else {
            option = loadOptions.getExportOptions();
        }

        SvgPageRenderer renderer = new SvgPageRenderer(this, page);
        try {
            return renderer.render(option, viewRc);
        } finally {
            renderer.close();
        }
    }
}
