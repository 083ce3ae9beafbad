/*
 * Holds a JPEG 2000 raster image and encodes its pixels. Constructors take explicit dimensions, a
 * file path, a stream, an existing raster, or a decoded tile with its converter, and set width,
 * height and bits per pixel either through init or directly. Encoding options such as compression
 * level, rates, precinct size, output format, text chunks and XMP sit in one Jpeg2000Settings
 * object, which getHeader copies back out as Jpeg2000Options. writeImage uses buildChannels and
 * readPixels to split a rectangle of a raster into three 8-bit planes. It then feeds them to the
 * codestream or JP2 encoder chosen by compression level and, for JP2, appends XMP as an XML box.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CodecRasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffTagListHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.boxes.XmlBox;
import com.belvovio.metadata.internal.jpeg2000.codestream.ImageConverter;
import com.belvovio.metadata.internal.jpeg2000.codestream.TileComponent;
import com.belvovio.metadata.internal.jpeg2000.codestream.Tile;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ComponentParameters;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.CompressionParameters;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RawImage;
import com.belvovio.metadata.internal.c.a.cd.internal.j2k.J2kEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.jp2.Jp2Encoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.options.Jpeg2000Options;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.io.InputStream;

/**
 * Represents a JPEG2000 raster image.
 */
public final class Jpeg2000Image extends CodecRasterImage {
    private static final int bitsPerPixel = 24;
    private int width;
    private int height;
    /**
     * Tile description exposed through getFrameInfo and setFrameInfo; the tile-based constructor
     * reads its own parameter, not this field.
     */
    private Tile frameInfo = new Tile();
    /**
     * Single settings instance shared by the accessors, getHeader and readFrom's call to
     * writeImage, so a setter here changes what the next encode writes.
     */
    private Jpeg2000Settings pixelSettings = new Jpeg2000Settings();
    /**
     * Assigned only by the tile-based constructor reached through fromPacket; stays null for every
     * other constructor.
     */
    private ImageConverter sourcePacket;
    private ColorTable tagSet = new ColorTable();

    /*
     ** JPEG2000 Constructors
     */

    public Jpeg2000Image(String path) {
        // Path-only construction defaults to 24 bits per pixel.
        this(path, 24);
    }

    public Jpeg2000Image(String path, int bpp) {
        if (path == null)
            throw new ArgumentNullException("path");

        // The header reader supplies both the dimensions and the data source that init installs.
        TiffTagListHelper header = new TiffTagListHelper(path);
        init(header, header.getImageInfo().getWidth(), header.getImageInfo().getHeight(), bpp);
    }

    public Jpeg2000Image(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /*internal*/ Jpeg2000Image(Stream stream) {
        this(stream, 24);
    }

    public Jpeg2000Image(InputStream stream, int bpp) {
        this(Stream.fromJava(stream), bpp);
    }

    /*internal*/ Jpeg2000Image(Stream stream, int bpp) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        TiffTagListHelper header = new TiffTagListHelper(stream);
        init(header, header.getImageInfo().getWidth(), header.getImageInfo().getHeight(), bpp);
    }

    public Jpeg2000Image(int width, int height) {
        this(width, height, 24);
    }

    public Jpeg2000Image(int width, int height, Jpeg2000Options jp2Header) {
        this(width, height, 24);

        // Copies five options from the given Jpeg2000Options; XMP data is not among them, although
        // getHeader does export it.
        pixelSettings.setCompressionLevel(jp2Header.getCompressionLevel());
        pixelSettings.setTextChunks(jp2Header.getTextChunks());
        pixelSettings.setRates(jp2Header.getRates());
        pixelSettings.setOutputFormat(jp2Header.getOutputFormat());
        pixelSettings.setPrecinctSize(jp2Header.getPrecinctSize());
    }

    public Jpeg2000Image(int width, int height, int bpp) {
        // Only this constructor rejects values other than 24; the path, stream and raster
        // constructors pass bpp to init unchecked.
        if (bpp != 24)
            throw new Jpeg2000Exception("Only 24 bits per pixel is supported at the moment.");

        this.width = width;
        this.height = height;

        // No data source is set on this path, only dimensions and bit depth.
        pixelSettings.setBitsPerPixel(bpp);
    }

    public Jpeg2000Image(ColorTarget rasterImage) {
        this(rasterImage, 24);
    }

    public Jpeg2000Image(ColorTarget rasterImage, int bpp) {
        if (rasterImage == null)
            throw new ArgumentNullException("rasterImage");

        // The raster itself becomes the data source, and its size becomes this image's size.
        init(rasterImage, rasterImage.getWidth(), rasterImage.getHeight(), bpp);
    }

    private Jpeg2000Image(int width, int height, ImageDataSource dataSource, int bpp, String[] textChunks, XmpPacketWrapper xmpPacket) {
        init(dataSource, width, height, bpp);
        pixelSettings.setTextChunks(textChunks);
        pixelSettings.setXmpData(xmpPacket);
    }

    private Jpeg2000Image(Tile frameInfo, String[] textChunks, int compressionLevel, XmpPacketWrapper xmpPacket, ImageConverter sourcePacket, ImageDataSource dataSource) {
        // All geometry comes from component 0; bpp is its shift multiplied by the component count,
        // so shift 8 with 3 components gives 24.
        TileComponent rdInf = frameInfo.getComponents()[0];

        // Both values are unsigned
        int bpp = (int) ((rdInf.getShift() & 0xffffffffL) * (frameInfo.getComponentCount() & 0xffffffffL));
        // X1 and Y1 of the first component are cast to int and used directly as width and height.
        int width = (int) rdInf.getX1();
        int height = (int) rdInf.getY1();
        this.sourcePacket = sourcePacket;

        pixelSettings.setTextChunks(textChunks);
        pixelSettings.setCompressionLevel(compressionLevel);
        // Encoding mode is taken from the converter's header, so sourcePacket must not be null
        // here.
        pixelSettings.setEncodingMode(sourcePacket.getHeader().getEncodingMode());
        pixelSettings.setXmpData(xmpPacket);

        // init runs after the settings are filled and sets the data source, dimensions and bit
        // depth.
        init(dataSource, width, height, bpp);
    }

    /*
     ** Accessors
     */

    @Override
    public XmpPacketWrapper getXmpPacket() {
        return pixelSettings.getXmpData();
    }

    @Override
    public void setXmpPacket(XmpPacketWrapper xmpPacket) {
        pixelSettings.setXmpData(xmpPacket);
    }

    @Override
    public long getBufferSize() {
        // Fixed value independent of image size.
        return 512L;
    }

    @Override
    public PixelFormat getPixelFormat() {
        // Bit depths other than 16, 24 or 32 fall back to the 24-bit format.
        PixelFormat pixelFormat = PixelFormat.format24Bpp();

        switch (pixelSettings.getBitsPerPixel()) {
            case 16:
                pixelFormat = PixelFormat.format16Bpp();
                break;
            case 24:
                pixelFormat = PixelFormat.format24Bpp();
                break;
            case 32:
                pixelFormat = PixelFormat.format32Bpp();
                break;
            default:
                break;
        }

        return pixelFormat;
    }

    @Override
    public int getStride() {
        // Bytes per row, using integer division: width 100 at 24 bpp gives 100 * 3 = 300, and at
        // 16 bpp gives 200.
        return width * (pixelSettings.getBitsPerPixel() / 8);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        return pixelSettings.getBitsPerPixel();
    }

    @Override
    public double getHorizontalResolution() {
        // Returns 72 when no settings object is present.
        if (pixelSettings != null)
            return pixelSettings.getHorizontalResolution();
        else
            return 72D;
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Flags the resolution as explicitly set before storing the value.
        pixelSettings.setResolutionSpecified(true);
        pixelSettings.setHorizontalResolution(value);
    }

    @Override
    public double getVerticalResolution() {
        if (pixelSettings != null)
            return pixelSettings.getVerticalResolution();
        else
            return 72D;
    }

    @Override
    public void setVerticalResolution(double value) {
        pixelSettings.setResolutionSpecified(true);
        pixelSettings.setVerticalResolution(value);
    }

    public String[] getTextChunks() {
        return pixelSettings.getTextChunks();
    }

    public void setTextChunks(String[] textChunks) {
        pixelSettings.setTextChunks(textChunks);
    }

    public int getCompressionLevel() {
        return pixelSettings.getCompressionLevel();
    }

    public ColorTable getTags() {
        // Returns the live table, so changes made by the caller affect this image.
        return this.tagSet;
    }

    public void copyTags(ColorTable dstTagSet) {
        // Copies from this image's table into the destination.
        dstTagSet.copyFrom(this.tagSet);
    }

    public Tile getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(Tile value) {
        frameInfo = value;
    }

    public ImageConverter getSourcePacket() {
        return sourcePacket;
    }

    public static Jpeg2000Image create(int width, int height, ImageDataSource dataSource, int bpp, String[] textChunks, XmpPacketWrapper xmpPacket) {
        return new Jpeg2000Image(width, height, dataSource, bpp, textChunks, xmpPacket);
    }

    /**
     * The settingsHeader argument becomes the compression level of the new image.
     */
    public static Jpeg2000Image fromPacket(Tile frameInfo, String[] textChunks, XmpPacketWrapper xmpPacket, int settingsHeader, ImageConverter converter, ImageDataSource dataSource) {
        return new Jpeg2000Image(frameInfo, textChunks, settingsHeader, xmpPacket, converter, dataSource);
    }

    public static void writeImage(ColorTarget image, Stream stream, Jpeg2000Settings pixelSettings, Rectangle rect) {
        // Check operation interruption
        CancellationToken token = CancellationTokens.getCurrent();
        // Fails fast before any buffers are allocated if the current operation was cancelled.
        if (token != null && token.isCancellationRequested())
            throw new OperationInterruptedException("The operation has been interrupted.");

        // Create the compression parameters
        CompressionParameters cParams = CompressionParameters.createDefault();

        // Build the image components from the pixels
        RawImage img = buildChannels(image, rect);
        // Component count is compared as an unsigned 32-bit value; 3 or more enables the multiple
        // component transform (1), otherwise 0.
        cParams.setMultipleComponentTransform((byte) ((img.getComponentCount() & 0xffffffffL) >= 3L ? 1 : 0));

        // Enter the actual info in the cParams structure
        cParams.setTextChunks(pixelSettings.getTextChunks());
        cParams.setEncodingMode(pixelSettings.getEncodingMode());
        cParams.setPrecinctSize(pixelSettings.getPrecinctSize());
        cParams.setOutputFormat(pixelSettings.getOutputFormat());

        // Integer rates are converted to floats in the parameter's existing array; the count is
        // reset to 0 and then set to the number of rates copied.
        int[] animate = pixelSettings.getRates();
        if (animate != null) {
            cParams.setRateCount(0);
            float[] v = cParams.getRates();
            for (int i = 0; i < animate.length; i++)
                v[i] = (float) animate[i];
            cParams.setRateCount(cParams.getRateCount() + animate.length);
        }

        // Line pool from the image's memory context, handed to the encoder's encode step.
        ArrayPool linePool = image.getMemoryContext().createArrayPool();

        try {
            // Level 0 writes a raw JPEG 2000 codestream and level 1 a JP2 file; any other level
            // writes nothing from this switch.
            switch (pixelSettings.getCompressionLevel()) {
                case 0: {
                    // Use JPEG 2000 codestream encoder
                    J2kEncoder enc = EncoderFactory.create(0).getJ2kEncoder();
                    J2kEncoder.setup(enc, cParams, img);
                    J2kEncoder.encode(enc, img, stream, linePool);
                    J2kEncoder.writeData(enc, stream, image.getMemoryContext());
                    J2kEncoder.finish(enc, stream);
                }
                break;
                case 1: {
                    // Use JPEG 2000 jp2 encoder
                    Jp2Encoder jp2Enc = EncoderFactory.create(2).getJp2Encoder();
                    Jp2Encoder.setup(jp2Enc, cParams, img);
                    Jp2Encoder.encode(jp2Enc, img, stream, linePool);
                    // The JP2 path writes its data through the codestream encoder it wraps, then
                    // finishes the JP2 container.
                    J2kEncoder.writeData(jp2Enc.getCodestreamEncoder(), stream, image.getMemoryContext());
                    Jp2Encoder.finish(jp2Enc, stream);
                }
                break;
            }
        } finally {
            // The pool is released even when an encoder step throws.
            linePool.dispose();
        }

        // Free resources
        for (ImageComponent comp : img.getComponents()) {
            // Component buffers are released only after encoding returns normally.
            comp.getData().dispose();
        }

        // Append the XMP data as an XML box
        if (pixelSettings.getXmpData() != null && pixelSettings.getCompressionLevel() == 1) {
            XmlBox box = new XmlBox(pixelSettings.getXmpData());
            box.write(stream, true);
        }
    }

    @Override
    public ImageOptionsBase2 getHeader() {
        // Exports the current settings, including XMP, as a new options object.
        Jpeg2000Options jp2Header = new Jpeg2000Options();

        jp2Header.setCompressionLevel(pixelSettings.getCompressionLevel());
        jp2Header.setTextChunks(pixelSettings.getTextChunks());
        jp2Header.setRates(pixelSettings.getRates());
        jp2Header.setOutputFormat(pixelSettings.getOutputFormat());
        jp2Header.setPrecinctSize(pixelSettings.getPrecinctSize());
        jp2Header.setXmpData(pixelSettings.getXmpData());

        return jp2Header;
    }

    /*
     ** Implementation
     */

    @Override
    protected void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected boolean hasFeature(int feature) {
        // Features 1 and 2 are reported as supported; every other value is decided by the base
        // class.
        switch (feature) {
            case 2:
            case 1:
                return true;
        }

        return super.hasFeature(feature);
    }

    @Override
    protected void readFrom(Stream stream) {
        // Throws if this image was already disposed.
        verifyNotDisposed();

        StreamContainer sc = new StreamContainer(stream.toInputStream());

        try {
            // Encodes this image's full bounds into the wrapped stream; the container is closed
            // even if encoding throws.
            writeImage(this, sc.getStream(), pixelSettings, getBounds());
        }
        finally {
            sc.close();
        }
    }

    private static RawImage buildChannels(ColorTarget image, Rectangle rect) {
        // Colour space value passed to RawImage.create for the three planes.
        int colorSpace = 1;

        // Three 8-bit components of the rectangle's size
        ComponentParameters[] compTemp = new ComponentParameters[3];
        // Image creation
        for (int compno = 0; compno < 3; compno++) {
            compTemp[compno] = new ComponentParameters();
            // Each plane is unsigned 8-bit without subsampling and is sized to the requested
            // rectangle, not to the clipped area.
            compTemp[compno].setPrecision(8L);
            compTemp[compno].setBitDepth(8L);
            compTemp[compno].setSigned(0L);
            compTemp[compno].setSubsamplingX(1L);
            compTemp[compno].setSubsamplingY(1L);
            compTemp[compno].setWidth(rect.getWidth() & 0xffffffffL);
            compTemp[compno].setHeight(rect.getHeight() & 0xffffffffL);
        }

        // Check operation interruption
        CancellationToken token = CancellationTokens.getCurrent();
        // Second cancellation check, before the component buffers are created.
        if (token != null && token.isCancellationRequested())
            throw new OperationInterruptedException("The operation has been interrupted.");

        // Build the image
        RawImage img = RawImage.create(3L, compTemp, colorSpace, image.getMemoryContext());
        // Plane origin is 0,0, so pixel offsets are relative to the rectangle's top-left corner.
        img.setOriginX(0L);
        img.setOriginY(0L);
        img.setWidth(rect.getWidth() & 0xffffffffL);
        img.setHeight(rect.getHeight() & 0xffffffffL);
        // Set the image pixels 
        Rectangle drawRect = image.getBounds();

        // Calculate clip rectangle
        Rectangle clipRect = Rectangle.intersect(rect, drawRect);
        // When the rectangle and the image bounds do not overlap, the planes are returned
        // unfilled.
        int clipH = clipRect.getHeight();
        int clipW = clipRect.getWidth();

        // No clip for current rect
        if (clipW <= 0 || clipH <= 0)
            return img;

        // Calculate the drawRect offsets relative to current rect
        Point tmpOfs = new Point(drawRect.getX() - rect.getX(), drawRect.getY() - rect.getY());

        // Read clipped pixels
        int[] p = readPixels(image, clipRect);

        // Picture variables
        int r = 0, g = 0, b = 0;
        int offset = 0;

        // The clip is shifted into rectangle coordinates: rect (10,20,100,50) and bounds
        // (0,0,80,40) give clip (10,20,70,20) and offset (-10,-20), so copying starts at plane row
        // 0, column 0.
        int x = clipRect.getX() + tmpOfs.getX();
        clipRect.setX(x);
        clipRect.setY(clipRect.getY() + tmpOfs.getY());

        // Start of the first clipped row in the row-major planes, with stride equal to the
        // rectangle width.
        int ofs = clipRect.getY() * rect.getWidth();
        int idx = 0;

        ImageComponent[] imgComp = img.getComponents();
        // The three planes receive red, green and blue respectively.
        PixelBuffer buf0 = imgComp[0].getData().getPixelBuffer();
        PixelBuffer buf1 = imgComp[1].getData().getPixelBuffer();
        PixelBuffer buf2 = imgComp[2].getData().getPixelBuffer();

        // Rows are checked for cancellation one at a time, so a large copy can stop part way.
        for (int yCount = 0; yCount < clipH; yCount++) {
            // Check operation interruption
            if (token != null && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            // Each row restarts at its row base plus the clipped x, while idx continues through
            // the pixel array.
            offset = ofs + x;
            for (int xCount = 0; xCount < clipW; xCount++, offset++) {
                // Pixels are packed ints; bits 16-23, 8-15 and 0-7 give red, green and blue, and
                // bits 24-31 are dropped.
                int c0 = p[idx];
                r = (c0 >> 16) & 0xFF;
                g = (c0 >> 8) & 0xFF;
                b = (c0) & 0xFF;

                // One dimensional pixel array
                buf0.setValue(offset, r);
                buf1.setValue(offset, g);
                buf2.setValue(offset, b);

                idx++;
            }
            // Advances by a full rectangle width, not the clip width, so rows land at the right
            // place in the plane.
            ofs += rect.getWidth();
        }

        return img;
    }

    private static int[] readPixels(ColorTarget image, Rectangle rc) {
        // Read raw image data
        int[] res = image.loadPixels(rc);

        // The loaded pixels are wrapped and passed through the image's buffer policy using a
        // rectangle at 0,0 of the same size.
        IntArrayBuffer buf = new IntArrayBuffer(res);
        Rectangle defaultRect = new Rectangle(0, 0, rc.getWidth(), rc.getHeight());
        ImageBufferPolicy.apply(image, buf, defaultRect);

        // Returns the array that loadPixels produced.
        return res;
    }

    /*
     ** Utils
     */

    private void init(ImageDataSource dataSource, int width, int height, int bitsPerPixel) {
        // Shared by the constructors to install the data source, dimensions and bit depth
        // together.
        setDataSource(dataSource);
        this.width = width;
        this.height = height;
        pixelSettings.setBitsPerPixel(bitsPerPixel);
    }
}
