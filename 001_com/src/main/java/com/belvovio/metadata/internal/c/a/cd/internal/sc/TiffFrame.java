/*
 * Represents one TIFF image frame as a raster image and writes frames out as TIFF data. A frame
 * gets its pixels, size, load options, EXIF and XMP from a TiffTagListHelper source, or is built
 * from options and a size, or is copied from another frame; its ImageInfo options hold resolution,
 * palette, background and compression settings. writeFrame works on a copy of the options and
 * reserves room for the frame's tag directory at the writer's current position. It then streams
 * pixels through a TiffFrameRenderer whose StripWriter places strips after that room, and finally
 * seeks back and writes the directory with the real strip offsets and byte counts. Compression
 * code 6 switches to a JPEG-buffering strip writer and a renderer that shifts the first strip by a
 * value read from the JPEG start-of-scan segment.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.exif.ExifData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.BackgroundBlendSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.ColorReplaceSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.FrameCopySink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.ImageRenderer;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.RasterImageBase;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.RasterSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.StripSink;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.raster.TiffTagListHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.jpegimages.PointF2;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tiffoptions.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.JpegLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.jpegsegments.JpegLoaderSegment;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tifftags.TiffTag;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tifftags.TiffTagStore;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.frameowners.FrameOwner;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tifflayouts.TiffLayout;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tifffactories.TiffLayoutFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tifffactories.TiffWriteSettingsFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tiffwriting.TiffLayoutWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tiffsettings.TiffWriteSettings;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffstreams.TiffStreamFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.MemoryStream;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.Stream;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.List;

/**
 * Frame state: options can become null after release, so the resolution accessors test for it;
 * width and height are set by the constructors, initialize and updateDimensions.
 */
public final class TiffFrame extends RasterImageBase {
    private ImageInfo options;
    private int height;
    private int width;
    private ExifData exifData;
    /**
     * Tag store built from the options passed to the private constructor; getTagList and
     * setTagList read and replace its tags.
     */
    private final TiffTagStore tagList;
    /**
     * Set only by copyFrame when the clone gets its own copied BlobFunction; it tells
     * releaseManagedResources to release that data source.
     */
    private boolean ownsOptions;

    /**
     * Wraps the Java stream and reads the frame with default options.
     */
    public TiffFrame(InputStream stream) {
        this(Stream.fromJava(stream));
    }
    
    TiffFrame(Stream stream) {
        this(stream, new ImageInfo(TiffExpectedFormat.Default));
    }

    public static TiffFrame fromStream(Stream stream) {
        return new TiffFrame(stream);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param stream  The stream.
     * @param options The image options.
     */
    public TiffFrame(InputStream stream, ImageInfo options) {
        this(Stream.fromJava(stream), options);
    }

    /**
     * The shared private constructor runs before the null check because Java requires this(...) to
     * come first; initialize then reads size, load options and metadata from the stream's source
     * image.
     */
    TiffFrame(Stream stream, ImageInfo options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        initialize(new TiffTagListHelper(stream), options);
    }

    /**
     * Reads from a file path with default options.
     */
    public TiffFrame(String filePath) {
        this(filePath, new ImageInfo(TiffExpectedFormat.Default));
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param filePath The file path.
     * @param options  The image options.
     */
    public TiffFrame(String filePath, ImageInfo options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        initialize(new TiffTagListHelper(filePath), options);
    }

    public TiffFrame(ColorTarget target) {
        this(target, new ImageInfo(TiffExpectedFormat.Default));
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param target  The target to read the frame from.
     * @param options The image options.
     */
    public TiffFrame(ColorTarget target, ImageInfo options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        initialize(new TiffTagListHelper(target), options);
    }

    /**
     * Creates a frame of the given size with no data source; pixels arrive later, as
     * copyFrameWithOptions does through a FrameCopySink.
     */
    public TiffFrame(ImageInfo options, int width, int height) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Used by create; a null data source leaves the frame without one instead of failing.
     */
    private TiffFrame(ImageInfo options, int width, int height, ImageDataSource dataSource) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (dataSource != null) {
            setDataSource(dataSource);
        }
    }

    /**
     * Common setup for every constructor: caching off, a FrameOwner pointing back at this frame,
     * and the tag store built from the options, which are not yet null-checked here.
     */
    private TiffFrame(ImageInfo options) {
        setCached(false);
        setOwner(new FrameOwner(this));
        this.tagList = new TiffTagStore(options);
    }

    @Override
    public Color getBackgroundColor() {
        return getOptions().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        getOptions().setBackgroundColor(value);
    }

    /**
     * Any enabled color mode other than 0 counts as a background color; mode 1 also counts as
     * transparent below. Example: mode 1 makes both methods true, mode 2 only this one.
     */
    @Override
    public boolean hasBackgroundColor() {
        ImageInfo options = getOptions();
        return options.isColorModeEnabled() && options.getColorMode() != 0;
    }

    @Override
    public boolean hasTransparentColor() {
        ImageInfo options = getOptions();
        return options.isColorModeEnabled() && options.getColorMode() == 1;
    }

    @Override
    public void setHasTransparentColor(boolean value) {

    }

    /**
     * Gets the XMP packet.
     *
     * @return The XMP packet.
     */
    @Override
    public XmpPacketWrapper getXmpPacket() {
        return this.xmpPacket;
    }

    /**
     * Sets the XMP packet.
     *
     * @param value The value.
     */
    @Override
    public void setXmpPacket(XmpPacketWrapper value) {
        this.xmpPacket = value;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {

        // Bits per pixel come from the options, not from the pixel data.
        verifyNotDisposed();
        return this.getOptions().getBitsPerPixel();
    }

    /**
     * Gets this tiff frame's options.
     *
     * @return The frame's options.
     */
    public ImageInfo getOptions() {
        // Disposal is checked first; after release the field itself is null.
        verifyNotDisposed();
        return this.options;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets or sets the exif data.
     *
     * @return The exif data.
     */
    public ExifData getExifData() {
        return exifData;
    }

    public void setExifData(ExifData value) {
        exifData = value;
    }


    /**
     * Gets or sets the horizontal resolution.
     *
     * @return double
     */
    @Override
    public double getHorizontalResolution() {
        // Prefers the X resolution rational from the options, e.g. 300/1 gives 300.0; with no
        // options or no such value the base class answers.
        TiffRational tiffRational = null;
        if (options != null) {
            tiffRational = options.getXResolution();
        }
        if (tiffRational != null) {
            return tiffRational.getValueD();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        if (options != null) {
            // Stores the value as an approximated rational fraction; the base class is used only
            // when the options are gone.
            this.options.setXResolution(TiffRational.approximateFraction(value));
        } else {
            super.setHorizontalResolution(value);
        }
    }

    /**
     * Gets or sets the vertical resolution.
     *
     * @return double
     */
    @Override
    public double getVerticalResolution() {
        TiffRational tiffRational = null;
        if (options != null) {
            tiffRational = options.getYResolution();
        }
        if (tiffRational != null) {
            return tiffRational.getValueD();
        }

        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        if (options != null) {
            options.setYResolution(TiffRational.approximateFraction(value));
        } else {
            super.setVerticalResolution(value);
        }
    }

    /**
     * Gets the list of tags' objects.
     *
     * @return The list of tags.
     */
    public List<TiffTag> getTags() {
        // Converts the store's list to a Java list on each call.
        return com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List.toJava(getTagList());
    }

    public com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List<TiffTag> getTagList() {
        return this.tagList.getTags();
    }

    public void setTagList(List<TiffTag> value) {
        setTagList(com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List.fromJava(value));
    }

    public void setTagList(com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List<TiffTag> value) {
        this.tagList.setTags(value);
    }


    /**
     * Gets the array pool.
     *
     * @return The array pool.
     */
    @Override
    public ArrayPool getArrayPool() {
        // A frame inside a container uses the container's pool, which is also why setArrayPool
        // refuses a new pool in that case.
        return getContainer() != null ? getContainer().getArrayPool() : super.getArrayPool();
    }

    /**
     * Gets image options.
     *
     * @return The image options.
     */
    @Override
    public ImageOptionsBase2 getImageOptions() {
        return this.getOptions();
    }

    /**
     * Normalizes vertical and horizontal resolutions.
     */
    public void normalizeResolution() {
        // Tags 282 and 283 are read as rational arrays for the horizontal and vertical resolution;
        // only their first entries are compared.
        TiffDataType hResolution = getOptions().getTag(282);
        TiffDataType vResolution = getOptions().getTag(283);
        if (hResolution != null && vResolution != null) {
            TiffRational[] hResolutionValue = TypeConverter.checkedCast(hResolution.getValue(), TiffRational[].class);
            TiffRational[] vResolutionValue = TypeConverter.checkedCast(vResolution.getValue(), TiffRational[].class);
            TiffRational hRes = hResolutionValue[0];
            TiffRational vRes = vResolutionValue[0];
            // The masks compare numerators and denominators as unsigned 32-bit values; equal pairs
            // leave the frame untouched.
            if ((hRes.getNominator() & 0xffffffffL) != (vRes.getNominator() & 0xffffffffL) || (hRes.getDenominator() & 0xffffffffL) != (vRes.getDenominator() & 0xffffffffL)) {
                // Stretches the axis with the lower resolution so both match the higher one.
                // Example: 300/1 horizontal and 150/1 vertical with height 100 give ratio 2.0, a
                // resize to height 200, and a vertical resolution of 300/1.
                if (hRes.getValue() > vRes.getValue()) {
                    double ratio = hRes.getValueD() / vRes.getValueD();
                    int newHeight = TypeConverter.toInt32(this.height * ratio);
                    resize(width, newHeight, 6);
                    vResolutionValue[0] = new TiffRational(hRes.getNominator(), hRes.getDenominator());
                } else {
                    double ratio = vRes.getValueD() / hRes.getValueD();
                    int newWidth = TypeConverter.toInt32(this.width * ratio);
                    resize(newWidth, this.height, 6);
                    hResolutionValue[0] = new TiffRational(vRes.getNominator(), vRes.getDenominator());
                }

                // Marked modified only when a resize took place.
                this.setModified(true);
            }
        }
    }

    /**
     * Creates a new copy of the TiffFrame.
     *
     * @param tiffFrame The existing TiffFrame.
     * @return The copy of the frame.
     */
    public static TiffFrame copyFrame(TiffFrame tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        ImageInfo newOptions = new ImageInfo(tiffFrame.options);
        TiffFrame clonedFrame = new TiffFrame(newOptions, tiffFrame.width, tiffFrame.height);
        // Three ways to give the clone pixels: a copied BlobFunction rebound to the clone, the
        // same non-blob data source shared by both frames, or, with no data source at all, pixels
        // pushed through a FrameCopySink.
        BlobFunction blobFunction = TypeConverter.cast(tiffFrame.getDataSource(), BlobFunction.class);
        // The clone reuses the source frame's array pool.
        clonedFrame.setArrayPool(tiffFrame.getArrayPool(), false);
        if (blobFunction != null) {
            BlobFunction newBlobFunction = blobFunction.copy();
            newBlobFunction.setFrame(clonedFrame);
            clonedFrame.setDataSource(newBlobFunction);
            // Only this branch makes the clone responsible for releasing its data source.
            clonedFrame.ownsOptions = true;
        } else if (tiffFrame.getDataSource() != null) {
            clonedFrame.setDataSource(tiffFrame.getDataSource());
        } else {
            tiffFrame.loadPixels(tiffFrame.getBounds(), new FrameCopySink(clonedFrame));
        }

        // A null packet stays null on the clone; otherwise the clone gets the result of copy
        // rather than the same reference.
        if (tiffFrame.xmpPacket != null) {
            clonedFrame.xmpPacket = tiffFrame.xmpPacket.copy();
        }

        return clonedFrame;
    }

    /**
     * Unlike copyFrame, always pushes the source pixels through a FrameCopySink into a frame built
     * on the supplied options, and does not carry over the XMP packet.
     */
    public static TiffFrame copyFrameWithOptions(TiffFrame tiffFrame, ImageInfo options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        TiffFrame clonedFrame = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
        clonedFrame.setArrayPool(tiffFrame.getArrayPool(), false);
        tiffFrame.loadPixels(tiffFrame.getBounds(), new FrameCopySink(clonedFrame));
        return clonedFrame;
    }

    /**
     * Updates the frame options.
     */
    public void updateFrameOptions() {
        // Hands a BlobFunction data source a new ImageInfo built from the current options; other
        // data sources are left as they are.
        BlobFunction blobFunction = TypeConverter.cast(getDataSource(), BlobFunction.class);
        if (blobFunction != null) {
            blobFunction.setOptions(new ImageInfo(getOptions()));
        }
    }

    /**
     * Creates a frame with the specified options.
     *
     * @param options     The options.
     * @param width       The width.
     * @param height      The height.
     * @param imageSource The image source.
     * @return The created frame.
     */
    public static TiffFrame create(ImageInfo options, int width, int height, ImageDataSource imageSource) {
        // Frame with a caller-supplied data source and size; no tags are read from a stream.
        return new TiffFrame(options, width, height, imageSource);
    }

    /**
     * Writes the frame.
     *
     * @param target       The target to write.
     * @param writer       The writer.
     * @param lastFrame    Whether the frame is the last.
     * @param frameOptions The image options.
     * @param exifData     The exif data.
     * @param xmpPacket    The XMP packet.
     * @param region       The region to write.
     */
    public static void writeFrame(ColorTarget target, TiffStreamWriter writer, boolean lastFrame, ImageInfo frameOptions, ExifData exifData, XmpPacketWrapper xmpPacket, Rectangle region) {
        ImageInfo options;
        // The options are copied under their own lock, every change below goes to the copy, and
        // the outer finally disposes it.
        synchronized (frameOptions) {
            options = new ImageInfo(frameOptions);
        }

        try {
            options.validate();
            // An empty region means the whole target.
            if (region.isEmpty()) {
                region = target.getBounds();
            }

            // Width and length come from the region, not the target, so a sub-region writes a
            // smaller image.
            options.setImageWidth(region.getWidth() & 0xffffffffL);
            options.setImageLength(region.getHeight() & 0xffffffffL);
            // A RowsPerStrip of 0xFFFFFFFF becomes the region height, meaning one strip. Example:
            // region height 480 gives RowsPerStrip 480.
            options.setRowsPerStrip((options.getRowsPerStrip() & 0xffffffffL) == 0xFFFFFFFFL ? region.getHeight() & 0xffffffffL : options.getRowsPerStrip());
            // Compression code 7 forces one strip; missing subsampling becomes 2x2 for photometric
            // code 6 and 1x1 otherwise, and a missing tag 284 becomes planar configuration 1.
            if (options.getCompression() == 7) {
                options.setRowsPerStrip(region.getHeight() & 0xffffffffL);
                if (options.getPhotometric() == 6) {
                    if (!options.hasTag(530)) {
                        options.setYCbCrSubsampling(new int[]{2, 2}); //YCbCr Subsampling Factors
                    }
                } else if (!options.hasTag(530)) {
                    options.setYCbCrSubsampling(new int[]{1, 1}); //YCbCr Subsampling Factors
                }

                if (!options.hasTag(284)) {
                    options.setPlanarConfiguration(1);
                }
            }

            // Compression code 6 also forces one strip and adds tags 513 and 514 holding zero, so
            // the directory size computed below already counts them; their values are filled after
            // rendering.
            if (options.getCompression() == 6) {
                options.setRowsPerStrip(region.getHeight() & 0xffffffffL);
                TiffLongType ifdoffsetTag = new TiffLongType(513);
                ifdoffsetTag.setValues(new long[]{0L});
                options.addTag(ifdoffsetTag);
                TiffLongType longByteCountsTag = new TiffLongType(514);
                longByteCountsTag.setValues(new long[]{0L});
                options.addTag(longByteCountsTag);
            }

            // Applies to every compression: photometric code 6 without tag 530 gets 2x2
            // subsampling.
            if (options.getPhotometric() == 6 && !options.hasTag(530)) {
                options.setYCbCrSubsampling(new int[]{2, 2});
            }

            // Single zero entries for strip byte counts and offsets; the real arrays from the
            // renderer replace them after the pixels are written.
            options.setStripByteCounts(new long[]{0L});
            options.setStripOffsets(new long[]{0L});
            if (!options.hasTag(278)) {
                options.setRowsPerStrip(0xFFFFFFFFL); //RowsPerStrip
            }

            // Settings and layout come from the copied options and the region; the layout writer
            // applies them to the options, and the layout's tags are added before the directory is
            // sized.
            TiffWriteSettings settings = TiffWriteSettingsFactory.create(options);
            TiffLayout layout = TiffLayoutFactory.create(options, target, region);
            TiffLayoutWriter layoutWriter = new TiffLayoutWriter(layout, settings, true);
            layoutWriter.apply(options);

            options.addTags(layout.getTags(false).toArray(new TiffDataType[0]));
            TiffDataType[] exifDataTypes = null;
            TiffDataType[] gpsDataTypes = null;
            if (exifData != null) {
                exifDataTypes = exifData.getExifTags();
                gpsDataTypes = exifData.getGPSTags();
            }

            TiffDataType[] xmpDataTypes = null;
            // An XMP packet in the options overrides the argument.
            if (options.getXmpPacket() != null) {
                xmpPacket = options.getXmpPacket();
            }

            if (xmpPacket != null) {
                // The packet string is stored UTF-8 encoded in tag 700.
                TiffUndefinedType xmpTag = new TiffUndefinedType(700);
                String xpacket = xmpPacket.getPacketString();
                xmpTag.setData(CodePageEncoding.getUtf8Instance().getBytes(xpacket));
                xmpDataTypes = new TiffDataType[]{xmpTag};
            }

            // The directory block is built from all current tags now, so its size is known before
            // any pixel data is written.
            CategoryFunction frameDataBlock = new CategoryFunction(options.getTags(), exifDataTypes, gpsDataTypes, xmpDataTypes, options.getFileFormat());
            // Pixel strips start right after the directory. Example: writer at 8 with a 200-byte
            // block puts the first strip at 208.
            long offsetJpegInformation = writer.getPosition();
            long ifdOffset = frameDataBlock.getSize();
            TiffFrameRenderer frameRenderer = createFrameRenderer(options, offsetJpegInformation + ifdOffset & 0xffffffffL, writer, region.getWidth(), region.getHeight(), target.getArrayPool());

            try {
                // Pixels are loaded only for the part of the region inside the target, while the
                // RasterSink is given the full region.
                Rectangle clippedDrawableArea = Rectangle.intersect(region, target.getBounds());
                RasterSink rasterSink = new RasterSink(target, region, frameRenderer, target.getLoadOptions(), true);

                try {
                    if (clippedDrawableArea.getWidth() > 0 && clippedDrawableArea.getHeight() > 0) {
                        // The raw path is taken only when the target is cached with raw data
                        // available, the photometric code is 5 and the raw format is CMYK or
                        // CMYKA; the && binds before the last ||, so either format qualifies.
                        // Every other case goes through the pixel sinks.
                        if (!target.isCached() || !target.isRawDataAvailable() || options.getPhotometric() != 5 || target.getRawDataFormat() == null || !ColorType.areEqual(target.getRawDataFormat(), ColorType.getCmykaFormat()) && !ColorType.areEqual(target.getRawDataFormat(), ColorType.getCmykFormat())) {
                            // Each wrapper takes the previous sink, so the blend sink, when added,
                            // is outermost and the RasterSink innermost.
                            ImageDataSink sink = rasterSink;
                            if (target.hasTransparentColor()) {
                                sink = new ColorReplaceSink(target.getTransparentColor().toArgb(), target.getBackgroundColor().toArgb(), sink);
                            }

                            // Blending uses the options' background color, only when the target
                            // reports a background color and the options' color mode is 0.
                            if (target.hasBackgroundColor() && options.getColorMode() == 0) {
                                sink = new BackgroundBlendSink(options.getBackgroundColor().toArgb(), sink);
                            }

                            target.loadPixels(clippedDrawableArea, sink);
                        } else {
                            // Stride is bytes per CMYK pixel times the clipped width; the format
                            // is CMYK even when the raw data is CMYKA.
                            ImagePalette pixelFormat = new ImagePalette();
                            pixelFormat.setFormat(ColorType.getCmykFormat());
                            pixelFormat.setStride(pixelFormat.getFormat().getBytesPerPixel() * clippedDrawableArea.getWidth());
                            RawPixelLoader loader = new RawPixelLoader(frameRenderer, pixelFormat);
                            target.loadRawData(clippedDrawableArea, pixelFormat, loader);
                        }
                    }

                    // complete runs only after loading succeeds; close runs in any case.
                    rasterSink.complete();
                } finally {
                    rasterSink.close();
                }

                //record offsets and byte counts
                options.setStripByteCounts(frameRenderer.getStripByteCounts());
                options.setStripOffsets(frameRenderer.getStripOffsets());
                // Rows per strip come from the strip writer, which has already turned 0 into the
                // full height.
                options.setRowsPerStrip(frameRenderer.getStripWriter().getRowsPerStrip());

                //setup offset tag
                com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List<TiffDataType> frameTags = new com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List<>();
                // Collects the tags whose values were set after rendering and passes them to the
                // directory block.
                frameTags.addItem(options.getTag(278));  //RowsPerStrip
                frameTags.addItem(options.getTag(279));  //StripByteCounts
                frameTags.addItem(options.getTag(273));  //StripOffsets
                if (options.getCompression() == 6) {
                    // Same strip start that was passed to the renderer.
                    long frameJpegStart = offsetJpegInformation + ifdOffset & 0xffffffffL;
                    TiffLongType ifdoffsetTag = TypeConverter.cast(options.getTag(513), TiffLongType.class);
                    if (ifdoffsetTag != null && ifdoffsetTag.getValues() != null) {
                        ifdoffsetTag.getValues()[0] = frameJpegStart;
                    }

                    TiffLongType longByteCountsTag = TypeConverter.cast(options.getTag(514), TiffLongType.class);
                    if (longByteCountsTag != null && longByteCountsTag.getValues() != null) {
                        // Length runs from the JPEG start to the end of the first strip. Example:
                        // start 1000, first strip offset 1020 and byte count 480 give 20 + 480 =
                        // 500.
                        longByteCountsTag.getValues()[0] = ((options.getStripOffsets()[0] & 0xffffffffL) - (frameJpegStart & 0xffffffffL) & 0xffffffffL) + (options.getStripByteCounts()[0] & 0xffffffffL) & 0xffffffffL;
                    }

                    frameTags.addItem(ifdoffsetTag);
                    frameTags.addItem(longByteCountsTag);
                }

                frameDataBlock.setTags((TiffDataType[]) (frameTags.toArray(new TiffDataType[0])));
                // End offset after the last strip written, passed to the block's write.
                long frameDataBlockSize = frameRenderer.getStripWriter().getCurrentOffset();
                // The writer is shared, so seeking back to the directory position and writing
                // happen under its sync root, the same lock StripWriter.write takes.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(offsetJpegInformation);
                    frameDataBlock.write(writer, frameDataBlockSize & 0xffffffffL, lastFrame);
                }
            } finally {
                // The renderer, and through it its decoder, is disposed even if writing fails.
                frameRenderer.dispose();
            }
        } finally {
            options.dispose();
        }

    }

    @Override
    public void setArrayPool(ArrayPool arrayPool, boolean b) {
        // A frame inside a container must use the container's pool, which getArrayPool returns.
        if (this.getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        } else {
            super.setArrayPool(arrayPool, b);
        }
    }

    @Override
    public IColorPalette getPalette() {
        // With no palette on the base image the options' palette is used.
        if (super.getPalette() == null && this.getOptions() != null) {
            return this.getOptions().getPalette();
        }

        return super.getPalette();
    }

    @Override
    public boolean trySetPalette(IColorPalette palette) {
        // If the base class refuses, the palette goes into the options only when they already hold
        // one; otherwise the result stays false.
        boolean result = super.trySetPalette(palette);
        if (!result) {
            ImageInfo options = this.getOptions();
            result = options.getPalette() != null;
            if (result) {
                options.setPalette(palette);
            }
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Options are dropped first; the resolution getters then fall back to the base values.
        this.options = null;
        // Only a clone that got its own BlobFunction releases it here; shared or original data
        // sources are not released by this method.
        if (this.ownsOptions) {
            BlobFunction blobFunction = TypeConverter.cast(getDataSource(), BlobFunction.class);
            if (blobFunction != null) {
                blobFunction.release();
            }
        }

        super.releaseManagedResources();
    }

    @Override
    protected void saveData(Stream saveStream) {
        this.verifyNotDisposed();
        // Byte order defaults to 0x4949 and follows the container's when the container is a
        // TiffSourceInfo.
        int byteOrder = 0x4949;
        if (TypeConverter.isInstanceOf(this.getContainer(), TiffSourceInfo.class)) {
            byteOrder = TypeConverter.cast(this.getContainer(), TiffSourceInfo.class).getByteOrder();
        }

        StreamContainer streamContainer = new StreamContainer(saveStream);

        try {
            // Written as a single, last frame covering the whole frame bounds with this frame's
            // options, EXIF and XMP.
            writeFrame(this, TiffStreamFactory.createWriter(streamContainer, byteOrder), true, this.options, this.exifData, this.xmpPacket, this.getBounds());
        } finally {
            streamContainer.dispose();
        }

    }

    @Override
    public void resize(int x, int y, int rasterization) {
        try {
            // The renderer, when present, resizes; otherwise the pixels are resized directly. The
            // frame is marked modified even if resizing throws, and raster-updated in the outer
            // finally.
            synchronized (this.syncLock) {
                try {
                    ImageRenderer renderer = this.getRenderer();
                    if (renderer != null) {
                        renderer.resize(x, y, rasterization);
                    } else {
                        this.resizeDirect(x, y, rasterization);
                    }

                    setModified(true);
                } finally {
                    setModified(true);
                }
            }
        } finally {
            setRasterUpdated(true);
        }
    }

    @Override
    public void rotate(float scale, boolean autofit, Color backgroundColor) {
        // Rotation goes through the renderer when there is one, else through rotateDirect with
        // false as its last argument.
        ImageRenderer renderer = this.getRenderer();
        if (renderer != null) {
            renderer.rotate(scale, autofit, backgroundColor);
        } else {
            rotateDirect(scale, autofit, backgroundColor, false);
        }

    }

    @Override
    public void crop(Rectangle area) {
        if (this.getRenderer() != null) {
            // A clone of the area is handed on, so the caller's rectangle is not the one passed
            // down.
            this.getRenderer().crop(area.Clone());
        } else {
            this.cropDirect(area.Clone());
        }

    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Stores the new dimensions and marks the frame modified.
        this.width = width;
        this.height = height;
        setModified(true);
    }

    private void initialize(TiffTagListHelper tagListHelper, ImageInfo options) {
        // The helper becomes the data source before size, load options and metadata are read from
        // its source image.
        setDataSource(tagListHelper);

        this.options = options;
        this.width = tagListHelper.getSourceImage().getWidth();
        this.height = tagListHelper.getSourceImage().getHeight();

        setLoadOptions(tagListHelper.getSourceImage().getLoadOptions());

        // EXIF and XMP are taken only when the source image is a TiffSourceInfo; otherwise they
        // keep their current values.
        TiffSourceInfo tiffSourceInfo = TypeConverter.cast(tagListHelper.getSourceImage(), TiffSourceInfo.class);
        if (tiffSourceInfo != null) {
            this.exifData = tiffSourceInfo.getExifData();
            this.xmpPacket = tiffSourceInfo.getXmpPacket();
        }
    }

    private static TiffFrameRenderer createFrameRenderer(ImageInfo imageInfo, long imageFileDirectoryOffset, TiffStreamWriter writer, int width, int height, ArrayPool arrayPool) {
        TiffFrameRenderer frameRenderer;
        // Compression code 6 pairs OldJpegRenderer with the JpegStripWriter that
        // StripWriter.createStripWriter picks for the same code.
        if (imageInfo.getCompression() == 6) {
            frameRenderer = new OldJpegRenderer(imageInfo, imageFileDirectoryOffset, writer, width, height, arrayPool);
        } else {
            frameRenderer = new TiffFrameRenderer(imageInfo, imageFileDirectoryOffset, writer, width, height, arrayPool);
        }

        return frameRenderer;
    }

    /**
     * Adapter for the raw CMYK path: raw bytes from the target go to
     * TiffFrameRenderer.processRawData with the stored pixel format.
     */
    private static class RawPixelLoader implements ImageDecodeOptions {
        private final TiffFrameRenderer frame;
        private final ImagePalette pixelFormat;

        public RawPixelLoader(TiffFrameRenderer frame, ImagePalette pixelFormat) {
            this.frame = frame;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public void loadRaw(Rectangle sourceRect, byte[] data, Point offset, Point size) {
            loadRawWithColorMap(sourceRect, data, offset, size, null);
        }

        @Override
        public void loadRawWithColorMap(Rectangle sourceRect, byte[] data, Point offset, Point size, ColorMap colorMap) {
            ColorType pixelDataFormat = this.pixelFormat.getFormat();
            // Only CMYK and CMYKA are accepted; any other format throws NotSupportedException.
            if (!ColorType.areEqual(pixelDataFormat, ColorType.getCmykFormat()) && !ColorType.areEqual(pixelDataFormat, ColorType.getCmykaFormat())) {
                throw new NotSupportedException(StringHelper.format("PixelDataFormat {0} not supported the raw loader", new Object[]{pixelDataFormat}));
            } else {
                frame.processRawData(sourceRect, data, this.pixelFormat, offset, size);
            }
        }
    }

    /**
     * Shifts the first strip's offset and length by the value readRestartInterval gets from the
     * JPEG data the strip writer buffered; the other strips are returned unchanged.
     */
    private static class OldJpegRenderer extends TiffFrameRenderer {
        private boolean restartLoaded = false;
        /**
         * Holds -1 until a start-of-scan segment with nonzero length has been read.
         */
        private int restartInterval = UNSET_VALUE;
        private final static int UNSET_VALUE = -1;

        public OldJpegRenderer(ImageInfo imageInfo, long imageFileDirectoryOffset, TiffStreamWriter tiffWriter, int width, int height, ArrayPool arrayPool) {
            super(imageInfo, imageFileDirectoryOffset, tiffWriter, width, height, arrayPool);
        }

        @Override
        public long[] getStripOffsets() {
            // Returns a copy, so the strip writer's own arrays keep the unshifted values. Example:
            // offset 1000 and a read value of 20 give 1020.
            long[] array = new long[getStripWriter().getStripOffsets().length];
            System.arraycopy(getStripWriter().getStripOffsets(), 0, array, 0, array.length);
            array[0] = (array[0] & 0xffffffffL) + (readRestartInterval() & 0xffffffffL) & 0xffffffffL;
            return array;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] array = new long[getStripWriter().getStripByteCounts().length];
            System.arraycopy(getStripWriter().getStripByteCounts(), 0, array, 0, array.length);
            // The first byte count shrinks by the same amount, e.g. 500 becomes 480, so offset
            // plus count still ends where the strip did.
            array[0] = (array[0] & 0xffffffffL) - (readRestartInterval() & 0xffffffffL) & 0xffffffffL;
            return array;
        }

        /**
         * Parses the buffered JPEG once and caches the result; when the strip writer is not a
         * JpegStripWriter or no usable segment is found, it returns -1 and parses again on the
         * next call.
         */
        private int readRestartInterval() {
            if (!restartLoaded) {
                try {
                    JpegStripWriter jpegStripWriter = TypeConverter.cast(getStripWriter(), JpegStripWriter.class);
                    if (jpegStripWriter != null) {
                        JpegLoader jpegLoader = new JpegLoader();
                        // Rewinds the buffer so parsing starts at its first byte.
                        jpegStripWriter.getStream().setPosition(0L);
                        StreamContainer binaryReader = null;
                        try {
                            binaryReader = new StreamContainer(jpegStripWriter.getStream().toInputStream());
                            PointF2 jpegImage = (PointF2) jpegLoader.readByteInto(binaryReader, null);
                            try {
                                // 0xDA is the JPEG start-of-scan marker
                                JpegLoaderSegment sosSegment = JpegLoader.findSegment((byte) -38, jpegLoader.getMarkerSegments());
                                if (sosSegment != null && sosSegment.getLength() != 0) {
                                    // The value at index 0 of the segment becomes the cached
                                    // result.
                                    restartInterval = sosSegment.read(0);
                                    restartLoaded = true;
                                }
                            } finally {
                                jpegImage.dispose();
                            }
                        } finally {
                            StreamDisposer.dispose(binaryReader);
                        }
                    }
                } catch (RuntimeException e) {
                    // Any runtime failure while parsing is wrapped in a FrameworkException.
                    throw new FrameworkException("Failed to load JPEG image with old-style compression", e);
                }
            }
            return restartInterval;
        }
    }

    /**
     * Receives pixel data, encodes it with a decoder made for the options and size, and hands the
     * bytes to a StripWriter that places them in the output.
     */
    private static class TiffFrameRenderer extends DisposableObject implements ImageDataSink {
        private final StripWriter stripWriter;
        private StripDecoder decoder;
        private ImagePalette pixelFormat;

        public TiffFrameRenderer(ImageInfo imageInfo, long imageFileDirectoryOffset, TiffStreamWriter tiffWriter, int width, int height, ArrayPool arrayPool) {
            // The decoder is created first because its height and predictor setting size the strip
            // writer; predictor 2 turns on the strip writer's predictor pass.
            decoder = Holder.createDecoder(imageInfo, width, height, arrayPool);
            long rowsPerStrip = imageInfo.getRowsPerStrip();
            stripWriter = StripWriter.createStripWriter(imageInfo, tiffWriter, imageFileDirectoryOffset, decoder.getHeight() & 0xffffffffL, rowsPerStrip, decoder.getOptions().getPredictor() == 2);
        }

        public long[] getStripOffsets() {
            return stripWriter.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return stripWriter.getStripByteCounts();
        }

        public StripWriter getStripWriter() {
            return stripWriter;
        }

        public ImagePalette getPixelFormat() {
            return pixelFormat;
        }

        public void setPixelFormat(ImagePalette value) {
            pixelFormat = value;
        }

        @Override
        public void process(Rectangle sourceArea, int[] data, Point offset, Point size) {
            try {
                decoder.write(data, sourceArea, stripWriter);
            } catch (OutOfMemoryError error) {
                throw new FrameworkException("Fatal error", error);
            }
        }

        public void processRawData(Rectangle sourceRect, byte[] data, ImagePalette pixelFormat, Point offset, Point size) {
            try {
                decoder.writeRaw(data, sourceRect, stripWriter, pixelFormat);
            } catch (OutOfMemoryError error) {
                throw new FrameworkException("Fatal error", error);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the decoder once and nulls it, so a repeated release skips it.
            if (decoder != null) {
                decoder.dispose();
                decoder = null;
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Also keeps every written byte in memory so OldJpegRenderer can parse the JPEG stream after
     * writing.
     */
    private static class JpegStripWriter extends StripWriter {
        private final MemoryStream buffer = new MemoryStream();

        public JpegStripWriter(ImageInfo imageInfo, TiffStreamWriter tiffWriter, long startOffset, long height, long rowsPerStrip, boolean usePredictor) {
            super(imageInfo, tiffWriter, startOffset, height, rowsPerStrip, usePredictor);
        }

        public Stream getStream() {
            return this.buffer;
        }

        @Override
        public void write(byte[] data, int dataSize) {
            // The base write runs first, so the buffer receives the bytes after any predictor
            // pass, the same bytes that went to the file.
            super.write(data, dataSize);
            this.buffer.write(data, 0, dataSize);
        }
    }

    /**
     * Tracks where each strip lands: currentOffset advances with every write, and endRow closes a
     * strip after rowsPerStrip rows or at the last image row.
     */
    private static class StripWriter implements StripSink {
        private final TiffStreamWriter writer;
        private final long rowsPerStrip;
        private final long[] offsets;
        private final long[] stripByteCounts;
        private final long imageHeight;
        private final boolean applyPredictor;

        private long currentOffset;
        private long rowCount;
        private long stripIndex;
        private long bytesInStrip;

        public StripWriter(ImageInfo imageInfo, TiffStreamWriter writer, long startOffset, long height, long rowsPerStrip, boolean applyPredictor) {
            this.applyPredictor = applyPredictor;
            this.writer = writer;
            this.currentOffset = startOffset;
            // A RowsPerStrip of 0 means one strip for the whole height.
            if ((rowsPerStrip & 0xffffffffL) == 0L) {
                rowsPerStrip = height;
            }

            this.rowsPerStrip = rowsPerStrip;
            // The strip count rounds up. Example: height 100 and 30 rows per strip give 3 full
            // strips plus one for the last 10 rows, so 4.
            long numberOfStrips = (height & 0xffffffffL) / (rowsPerStrip & 0xffffffffL) & 0xffffffffL;
            if (((height & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) & 0xffffffffL) != 0L) {
                numberOfStrips += 1L;
            }

            // With planar configuration other than 1 there is one set of strips per sample, e.g. 4
            // strips times 3 samples gives 12 entries.
            long stripNum = imageInfo.getPlanarConfiguration() == 1 ? numberOfStrips : (numberOfStrips & 0xffffffffL) * (imageInfo.getSamplesPerPixel() & 0xFFFF) & 0xffffffffL;
            this.offsets = new long[(int) (stripNum & 0xffffffffL)];
            this.stripByteCounts = new long[(int) (stripNum & 0xffffffffL)];
            // Only the first offset is known now; endRow fills in the rest as strips close.
            this.offsets[0] = startOffset;
            this.imageHeight = height;
        }

        public long[] getStripOffsets() {
            return this.offsets;
        }

        public long[] getStripByteCounts() {
            return this.stripByteCounts;
        }

        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        public long getCurrentOffset() {
            return this.currentOffset;
        }

        public static StripWriter createStripWriter(ImageInfo imageInfo, TiffStreamWriter writer, long startOffset, long height, long rowsPerStrip, boolean applyPredictor) {
            StripWriter stripWriter;
            if (imageInfo.getCompression() == 6) {
                stripWriter = new JpegStripWriter(imageInfo, writer, startOffset, height, rowsPerStrip, applyPredictor);
            } else {
                stripWriter = new StripWriter(imageInfo, writer, startOffset, height, rowsPerStrip, applyPredictor);
            }

            return stripWriter;
        }

        @Override
        public void write(byte[] data, int dataSize) {
            // With a predictor the data is changed in place before writing, so the caller's buffer
            // is altered.
            if (this.applyPredictor) {
                TiffColorConverterBase.applyInvertTable(data, 0, dataSize);
            }

            synchronized (writer.getSyncRoot()) {
                // Seeks before each write because the stream is shared, including with the
                // directory write in writeFrame.
                this.writer.setPosition(this.currentOffset & 0xffffffffL);
                this.writer.write(data, 0, dataSize);
            }

            // Both running totals are kept as unsigned 32-bit values.
            this.currentOffset = (this.currentOffset & 0xffffffffL) + (dataSize & 0xffffffffL) & 0xffffffffL;
            this.bytesInStrip = (this.bytesInStrip & 0xffffffffL) + (dataSize & 0xffffffffL) & 0xffffffffL;
        }

        @Override
        public void endRow() {
            // Closes a strip at every multiple of rowsPerStrip or when the row count reaches the
            // image height. Example: height 100 and 30 rows per strip close strips at rows 30, 60,
            // 90 and 100.
            ++this.rowCount;
            if (((this.rowCount & 0xffffffffL) % (this.rowsPerStrip & 0xffffffffL) & 0xffffffffL) == 0L || ((this.rowCount & 0xffffffffL) % (this.imageHeight & 0xffffffffL) & 0xffffffffL) == 0L) {
                this.stripByteCounts[(int) (this.stripIndex++)] = this.bytesInStrip;
                // The next strip's start is recorded only while a slot remains, so closing the
                // last strip does not index past the array.
                if ((this.stripIndex & 0xffffffffL) < this.offsets.length) {
                    this.offsets[(int) this.stripIndex] = this.currentOffset;
                }

                // The byte count restarts for the next strip.
                this.bytesInStrip = 0L;
            }
        }

        @Override
        public void endRows(int numRows) {
            // Same closing rule as endRow, applied one row at a time, so every strip boundary
            // crossed inside the batch closes its strip.
            for (int i = 0; i < numRows; i++) {
                endRow();
            }
        }
    }
}
