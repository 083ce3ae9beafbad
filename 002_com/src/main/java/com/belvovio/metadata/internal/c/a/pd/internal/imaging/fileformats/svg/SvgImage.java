/*
 * Represents an SVG image whose content lives in a z1 data loader. The path, stream and loader
 * constructors all end in initFromLoader, which records the size and insists on a z1; the two
 * width-and-height constructors set no loader at all. The loader serves both the parsed document
 * (getSvgDocument) and an inner image (getInnerImage), which caching, resizing, conversion and
 * disposal delegate to. Saving writes the document out through saveSvgImage, and exportRasterAsSvg
 * turns any RasterImage into SVG text with the same encoding that readSvgDocument decodes with.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.SvgImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.MetafileOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.SvgOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.SvgRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z105;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z128;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p232.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p252.z3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p252.z5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p313.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p330.z8;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p381.z30;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p394.z38;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p416.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z70;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p435.z146;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p59.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.StreamReader;

import java.io.InputStream;

public final class SvgImage extends Image {
    private int height;
    private int width;
    /**
     * Set only by cacheData once its one-time work has finished, and reported by isCached.
     */
    private boolean dataCached;
    /**
     * Assigned by initFromLoader; it stays null for the width-and-height constructors, in which
     * case getSvgDocument returns null.
     */
    private z1 dataLoader;
    private SvgOptions svgOptions;

    public SvgImage(String path) {
        this.dataCached = false;
        if (path == null) {
            throw new ArgumentNullException("path");
        } else {
            // Width and height are taken from the image that source.m1() returns; see
            // initFromSource.
            this.initFromSource(new z128(path));
        }
    }

    /**
     * Converts the Java stream with Stream.fromJava and takes the same route as the private Stream
     * constructor.
     */
    public SvgImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    public static SvgImage fromStream(Stream stream) {
        return new SvgImage(stream);
    }

    private SvgImage(Stream stream) {
        this.dataCached = false;
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            z1 loader;
            StreamContainer container = new StreamContainer(stream);
            try {
                // The parsed document is preferred; when readSvgDocument returns null because the
                // text did not parse, the loader is built from the stream in container.a()
                // instead.
                z4 svgParseResult = readSvgDocument(container);
                if (svgParseResult != null) {
                    loader = new z1(svgParseResult, null);
                } else {
                    loader = new z1(container.a(), null);
                }
            } finally {
                // This runs in finally, so it also happens when reading throws; it is skipped only
                // when the caller's stream is a z5.
                if (!(stream instanceof z5)) {
                    z105.m1(container);
                }
            }
            // The size passed on is whatever loader.m1() and loader.m2() report, not a value from
            // the caller.
            this.initFromLoader(loader, loader.m1(), loader.m2());
        }
    }

    public SvgImage(int width, int height) {
        this(new SvgOptions(), width, height);
    }

    /**
     * No data loader is created, so the size comes straight from the arguments and getSvgDocument
     * returns null.
     */
    public SvgImage(SvgOptions svgOptions, int width, int height) {
        this.dataCached = false;
        this.svgOptions = svgOptions;
        this.width = width;
        this.height = height;
    }

    private SvgImage(int width, int height, IRasterImageArgb32PixelLoader dataLoader) {
        this.dataCached = false;
        this.initFromLoader(dataLoader, width, height);
    }

    /**
     * Succeeds only when dataLoader is a z1; any other loader makes initFromLoader throw
     * SvgImageException.
     */
    public static SvgImage createFromLoader(int width, int height, IRasterImageArgb32PixelLoader dataLoader) {
        return new SvgImage(width, height, dataLoader);
    }

    /**
     * Writes the parsed document of img to stream through a z8 writer, passing it the
     * text-as-shapes flag and the vector rasterization options held by rasterizationOptions.
     */
    public static void saveSvgImage(Stream stream, SvgImage img, SvgOptions rasterizationOptions, Rectangle bounds) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p305.z1.m2();
        z8 writer = new z8(stream, rasterizationOptions.b());
        writer.m1(img.getSvgDocument(), rasterizationOptions.getTextAsShapes(), img, rasterizationOptions.getVectorRasterizationOptions());
    }

    /**
     * Converts a raster image to SVG text and writes the encoded bytes to stream. The vector
     * rasterization options must be SvgRasterizationOptions and both page sides must be above
     * zero; a 0 by 600 page, for example, throws "Page size incorrect." before anything is
     * written.
     */
    public static void exportRasterAsSvg(Stream stream, RasterImage img, SvgOptions rasterizationOptions, Rectangle bounds) {
        SvgRasterizationOptions opts = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(rasterizationOptions.getVectorRasterizationOptions(), SvgRasterizationOptions.class);
        if (opts == null) {
            throw new ArgumentException("VectorRasterizationOptions is not SvgRasterizationOptions");
        } else {
            if (!(opts.getPageWidth() <= 0.0F) && !(opts.getPageHeight() <= 0.0F)) {
                z7 converter = new z7(img, 1);
                String svg = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p305.z1.m1(converter.m1(opts), false, rasterizationOptions.b(), rasterizationOptions.getTextAsShapes());
                // z12.m24() is the same encoding readSvgDocument uses for decoding, so exported
                // text reads back with the same encoding.
                byte[] buffer = z12.m24().m3(svg);
                stream.write(buffer, 0, buffer.length);
            } else {
                throw new ArgumentException("Page size incorrect.");
            }
        }
    }

    /**
     * Reads the whole stream from position 0 into memory, decodes it as text and parses it. It
     * returns null when the parser throws a RuntimeException, which makes the stream constructor
     * fall back to the stream itself; on success, the m4 field of the result is set to the name of
     * the source file.
     */
    public static z4 readSvgDocument(StreamContainer container) {
        container.seekBegin();
        container.a().setPosition(0L);
        // The length is cast to int, so the whole document has to fit in a single array.
        byte[] buffer = new byte[(int) container.a().getLength()];
        container.a().read(buffer, 0, buffer.length);
        MemoryStream msCopy = new MemoryStream(buffer);
        z4 svgParseResult;
        try {
            StreamReader reader = new StreamReader(msCopy, z12.m24());
            try {
                String svgDocument = reader.readToEnd();
                z4 result;
                try {
                    result = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p305.z7.m1(svgDocument);
                } catch (RuntimeException e) {
                    // Returning here still runs both finally blocks, so the reader is closed and
                    // the in-memory copy is disposed.
                    return null;
                }
                result.m4 = resolveFileName(container.a());
                svgParseResult = result;
            } finally {
                reader.close();
            }
        } finally {
            msCopy.dispose();
        }
        return svgParseResult;
    }

    /**
     * Unwraps nested z3 wrappers recursively until a FileStream supplies its name; a stream that
     * is neither kind yields z49.m1.
     */
    private static String resolveFileName(Stream baseStream) {
        FileStream fileStream = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(baseStream, FileStream.class);
        if (fileStream != null) {
            return fileStream.getName();
        } else {
            z3 streamWrapper = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(baseStream, z3.class);
            return streamWrapper != null ? resolveFileName(streamWrapper.m2()) : z49.m1;
        }
    }

    public boolean isCached() {
        return this.dataCached;
    }

    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public long getFileFormat() {
        return 16384L;
    }

    public Image getInnerImage() {
        return this.dataLoader.m3();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p394.z8 getSvgDocument() {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p394.z8 document = null;
        if (this.dataLoader != null) {
            document = this.dataLoader.m4();
        }

        return document;
    }

    /**
     * Expects exactly three arguments: a Color, then a width and a height that z9.m7 converts to
     * int. Any other count, or any conversion that throws, falls back to the base options; for
     * example {color, 800, 600} gives SvgRasterizationOptions with that background and an 800 by
     * 600 page.
     */
    public ImageOptionsBase getDefaultOptions(Object[] args) {
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        } else {
            Color backgroundColor = new Color();

            try {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m4(args[0], Color.class).CloneTo(backgroundColor);
            } catch (RuntimeException e) {
                return super.getDefaultOptions(args);
            }

            int width;
            try {
                width = z9.m7(args[1]);
            } catch (RuntimeException e) {
                return super.getDefaultOptions(args);
            }

            int height;
            try {
                height = z9.m7(args[2]);
            } catch (RuntimeException e) {
                return super.getDefaultOptions(args);
            }

            SvgRasterizationOptions options = new SvgRasterizationOptions();
            options.setBackgroundColor(backgroundColor);
            options.setPageWidth(width);
            options.setPageHeight(height);
            return options;
        }
    }

    public void cacheData() {
        // lb() runs on every call; the loader and inner-image work below runs only the first time,
        // after which dataCached stays true.
        this.lb();
        if (!this.dataCached) {
            this.dataLoader.m1(null);
            this.getInnerImage().cacheData();
            this.dataCached = true;
        }

    }

    /**
     * Saves with a fresh SvgOptions whose page size is taken from getSize(), then writes through
     * saveSvgImage; it is synchronized on the image, like setRasterizationOptions.
     */
    protected synchronized void saveData(Stream stream) {
        SvgRasterizationOptions opts = new SvgRasterizationOptions();
        opts.setPageSize(Size.to_SizeF(this.getSize()));
        SvgOptions rasterizationOptions = new SvgOptions();
        rasterizationOptions.setVectorRasterizationOptions(opts);
        saveSvgImage(stream, this, rasterizationOptions, this.getBounds());
    }

    protected Image lf(ImageOptionsBase options) {
        // Vector targets are written from the SVG itself; anything else goes through the rasterized inner image.
        boolean actually = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(options, PdfOptions.class)
                || com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(options, SvgOptions.class)
                || com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(options, MetafileOptions.class);
        Image dataCache = actually ? this : this.getInnerImage();
        // Only when the inner image is returned are the vector rasterization options pushed into
        // the loader, so a PDF, SVG or metafile target leaves the loader's options as they were.
        if (dataCache == this.getInnerImage()) {
            this.setRasterizationOptions(options.getVectorRasterizationOptions());
        }

        return dataCache;
    }

    /**
     * Updates the stored size and resizes the inner image, then rescales the document. Each factor
     * is the new size divided by root.m7() or root.m8(); a new width of 250 against 100 gives 2.5.
     * A zero divisor gives an infinite or NaN factor, since float division does not throw.
     */
    public void resize(int newWidth, int newHeight, int resizeMode) {
        this.width = newWidth;
        this.height = newHeight;
        this.getInnerImage().resize(newWidth, newHeight);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p394.z8 root = this.getSvgDocument();
        int oldWidth = root.m7();
        int oldHeight = root.m8();
        float scaleX = (float)newWidth / (float)oldWidth;
        float scaleY = (float)newHeight / (float)oldHeight;
        root.m1(new z146((float) z30.m5((double) oldWidth) * scaleX, (float) z30.m5((double) oldHeight) * scaleY));
        z38 g;
        int childrenCount = root.m4();
        // Wrap all children in a single group so one scale transform applies to the whole document.
        if (childrenCount != 1 || !com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(root.m1(0), z38.class)) {
            g = new z38();
            g.m2(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p383.z12());
            for(int i = 0; i < childrenCount; ++i) {
                g.m1(root.m1(i));
            }

            // This runs only after the loop has added every child to g, because the loop reads the
            // children from root.
            root.m5();
            root.m1(g);
        } else {
            // A document that already consists of one z38 group reuses it, so repeated resizes do
            // not stack further wrappers.
            g = (z38)root.m1(0);
        }

        g.m11().m1(scaleX, scaleY, 1);
    }

    /**
     * Delegates to the int overload with resizeMode 0.
     */
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        this.resize(newWidth, newHeight, 0);
    }

    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    public void setPalette(IColorPalette palette, boolean makeTransparent) {
        throw new NotImplementedException();
    }

    /**
     * The z128 built by the path constructor must itself be a z1, or initFromLoader throws.
     */
    private void initFromSource(z128 source) {
        this.initFromLoader(source, source.m1().getWidth(), source.m1().getHeight());
    }

    /**
     * Width, height and a fresh SvgOptions are assigned before the loader check, so they have
     * already been overwritten when SvgImageException is thrown.
     */
    private void initFromLoader(IRasterImageArgb32PixelLoader dataLoader, int width, int height) {
        this.width = width;
        this.height = height;
        this.svgOptions = new SvgOptions();
        this.dataLoader = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(dataLoader, z1.class);
        if (this.dataLoader == null) {
            throw new SvgImageException("Can't initialize SVG image with data loader other than SvgDataLoader");
        }
    }

    /**
     * Synchronized on the image, so it cannot run at the same time as saveData on the same
     * instance.
     */
    public synchronized void setRasterizationOptions(VectorRasterizationOptions rasterizationOptions) {
        this.dataLoader.m1(rasterizationOptions);
    }

    /**
     * Forwards to the inner image first, if there is one, and then to the base class.
     */
    public void a(Object prevRasterizationOptions) {
        if (this.getInnerImage() != null) {
            this.getInnerImage().a(prevRasterizationOptions);
        }

        super.a(prevRasterizationOptions);
    }

    /**
     * The inner image is disposed first when it is a z70, and only then is the base cP_ called.
     */
    protected void cP_() {
        if (this.dataLoader != null) {
            z70 disposable = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(this.dataLoader.m3(), z70.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        super.cP_();
    }
}
