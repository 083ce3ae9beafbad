/*
 * Represents one TIFF frame as a cached raster image, and writes frames back out as TIFF data. A
 * frame holds its TiffOptions, its size, and its EXIF and XMP data. It gets pixels from a pixel
 * loader set at construction, or has them loaded into it through an ImageLoader when it is copied.
 * Writing goes through writeFrame, which copies and completes the options and builds the tag list
 * and a TiffHeaderWriter to learn the header size. It then streams encoded pixels through a
 * PixelWriter and its StripWriter to positions after the header, seeks back, and writes the header
 * with the real strip offsets and byte counts. For compression 6 the strip bytes are also kept in
 * memory, so the start-of-scan offset can be found and the JPEG interchange tags filled in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IAdvancedBufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.exif.ExifData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.DashArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegloading.JpegLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.AlphaBlendingPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ForwardingPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TransparentColorPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.BitReverser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffHeaderWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffStripEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffStripEncoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffformatting.FormatManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftagbuilding.FormatManagerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftagbuilding.TagListBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftagprocessing.TagListProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftags.TiffTagList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;

/**
 * An object of this class describes one TIFF frame.
 *
 * @see TiffImage
 */
public final class TiffFrame extends RasterCachedImage {
    /**
     * Holds the frame's TIFF settings. disposeManaged sets it to null, and the resolution
     * accessors fall back to the base class when it is null.
     */
    private TiffOptions frameOptions;
    /**
     * Frame size in pixels, set by the constructors and replaced by setCachedSize when the cached
     * image changes size.
     */
    private int width;
    private int height;
    /**
     * EXIF and XMP data passed to writeFrame by saveData. initFrom fills them only when the source
     * image is a TiffImage.
     */
    private ExifData exifData;
    private XmpPacketWrapper xmpData;

    /**
     * Initializes a new instance of the TiffFrame class from the specified stream of encoded data.
     *
     * @param stream
     * The specified stream of encoded data.
     */
    public TiffFrame(InputStream stream) {
        // Wraps the Java stream in the library Stream type and delegates, so the stream
        // constructors share one path.
        this(Stream.fromJava(stream));
    }

    TiffFrame(Stream stream) {
        // A TiffOptions built with argument 0 is the default for each constructor that takes no
        // options.
        this(stream, new TiffOptions(0));
    }

    public static TiffFrame fromStream(Stream stream) {
        return new TiffFrame(stream);
    }

    /**
     * Initializes a new instance of the TiffFrame class from the specified stream of encoded data with specified TiffOptions.
     *
     * @param stream
     * The specified stream of encoded data.
     * @param options
     * The options of the frame.
     */
    public TiffFrame(InputStream stream, TiffOptions options) {
        this(Stream.fromJava(stream), options);
    }

    TiffFrame(Stream stream, TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The ImageSource becomes the pixel loader, and initFrom also takes the size and palette
        // from its image.
        initFrom(new ImageSource(stream), options);
    }

    /**
     * Initializes a new instance of the TiffFrame class from the specified file.
     *
     * @param filename
     * The specified file to load the image from.
     */
    public TiffFrame(String filename) {
        this(filename, new TiffOptions(0));
    }

    /**
     * Initializes a new instance of the TiffFrame class from the specified file with specified TiffOptions.
     *
     * @param filename
     * The specified file to load the image from.
     * @param options
     * The options of the frame.
     */
    public TiffFrame(String filename, TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFrom(new ImageSource(filename), options);
    }

    /**
     * Initializes a new instance of the class from Image instance.
     *
     * @param image
     * The specified image to cache the image from.
     */
    public TiffFrame(RasterImage image) {
        this(image, new TiffOptions(0));
    }

    /**
     * Initializes a new instance of the class from Image instance with specified options.
     *
     * @param image
     * The specified image to cache the image from.
     * @param options
     * The options of the frame.
     */
    public TiffFrame(RasterImage image, TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFrom(new ImageSource(image), options);
    }

    /**
     * Initializes a new instance of the class with the specified options and size.
     *
     * @param options
     * The options of the frame.
     * @param width
     * The frame width.
     * @param height
     * The frame height.
     */
    public TiffFrame(TiffOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // No pixel loader is set here, so the frame has no pixel source until one is set or pixels
        // are loaded into it, as copyFrame and createFrameFrom do through an ImageLoader.
        this.frameOptions = options;
        this.width = width;
        this.height = height;
    }

    private TiffFrame(TiffOptions options, int width, int height, IRasterImageArgb32PixelLoader imageLoader) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.frameOptions = options;
        this.width = width;
        this.height = height;

        // A null loader is allowed and leaves the frame without one, like the public size-only
        // constructor.
        if (imageLoader != null) {
            setPixelLoader(imageLoader);
        }
    }

    /**
     * Gets or sets the background color.
     */
    @Override
    public Color getBackgroundColor() {
        // The background color is kept in the frame options, so the disposal check in
        // getFrameOptions runs before it is read or written.
        return getFrameOptions().getBackground();
    }

    @Override
    public void setBackgroundColor(Color value) {
        getFrameOptions().setBackground(value);
    }

    @Override
    public boolean hasAlpha() {
        // Alpha counts as present only when extra samples exist and the alpha storage value is
        // nonzero. hasTransparentColor narrows this to storage value 1.
        TiffOptions options = getFrameOptions();
        return options.isExtraSamplesPresent() && options.getAlphaStorage() != 0;
    }

    @Override
    public boolean hasTransparentColor() {
        TiffOptions options = getFrameOptions();
        return options.isExtraSamplesPresent() && options.getAlphaStorage() == 1;
    }

    @Override
    public void setTransparentColor(boolean value) {
    }

    /**
     * Gets or sets XmpData for this instance.
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        return xmpData;
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        xmpData = value;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return Bits per pixel of this frame.
     */
    @Override
    public int getBitsPerPixel() {
        // Bits per pixel come from the options, not from pixel data, so changing the options
        // changes what this reports.
        checkNotDisposed();
        return getFrameOptions().getBitsPerPixel();
    }

    public TiffOptions getFrameOptions() {
        // Accessors that call this fail at checkNotDisposed after disposal, instead of working on
        // the null field.
        checkNotDisposed();
        return frameOptions;
    }

    /**
     * Gets the height in pixels of the image.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width in pixels of the image.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets or sets the Exif data.
     */
    public ExifData getExifData() {
        return exifData;
    }

    public void setExifData(ExifData value) {
        exifData = value;
    }

    /**
     * Gets the horizontal resolution of this instance.
     */
    @Override
    public double getHorizontalResolution() {
        // Reads the field directly rather than through getFrameOptions, so no disposal check runs.
        // The base value is returned when the field is null after disposal or when the options
        // hold no XResolution.
        TiffRational xresolution = null;
        if (frameOptions != null) {
            xresolution = frameOptions.getXresolution();
        }

        if (xresolution != null) {
            return xresolution.getValueD();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // The value is converted with TiffRational.approximateFraction before it goes into the
        // options. The base class stores it only when the options are null.
        if (frameOptions != null) {
            frameOptions.setXresolution(TiffRational.approximateFraction(value));
        } else {
            super.setHorizontalResolution(value);
        }
    }

    /**
     * Gets the vertical resolution of this instance.
     */
    @Override
    public double getVerticalResolution() {
        // Follows the same fallback rules as getHorizontalResolution, using the YResolution value.
        TiffRational yresolution = null;
        if (frameOptions != null) {
            yresolution = frameOptions.getYresolution();
        }

        if (yresolution != null) {
            return yresolution.getValueD();
        }

        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        if (frameOptions != null) {
            frameOptions.setYresolution(TiffRational.approximateFraction(value));
        } else {
            super.setVerticalResolution(value);
        }
    }

    /**
     * Aligns the resolutions by resizing the frame to the higher of both resolutions.
     */
    public void alignResolutions() {
        // Tags 282 and 283 are the TIFF XResolution and YResolution tags. If either is absent, the
        // frame is left unchanged.
        TiffDataType xTag = getFrameOptions().getTagByType(282);
        TiffDataType yTag = getFrameOptions().getTagByType(283);
        if (xTag == null || yTag == null) {
            return;
        }

        TiffRational[] xValues = TypeHelper.cast(xTag.getValue(), TiffRational[].class);
        TiffRational[] yValues = TypeHelper.cast(yTag.getValue(), TiffRational[].class);
        // Only the first rational of each tag is compared and replaced.
        TiffRational xVal = xValues[0];
        TiffRational yVal = yValues[0];
        // Numerators and denominators are compared as unsigned 32-bit values. Nothing happens when
        // both pairs match.
        if ((xVal.getNominator() & 0xffffffffL) != (yVal.getNominator() & 0xffffffffL)
                || (xVal.getDenominator() & 0xffffffffL) != (yVal.getDenominator() & 0xffffffffL)) {
            // The axis with the lower resolution is scaled by the ratio of the two. Example: X
            // 300, Y 150 and height 100 give delta 2.0, so the height becomes 200 and the Y entry
            // is replaced with a rational built from X's numerator and denominator.
            if (xVal.getValue() > yVal.getValue()) {
                final double delta = (double) xVal.getValueD() / (double) yVal.getValueD();
                int newHeight = TypeHelper.roundToInt(height * delta);
                resize(width, newHeight, 6);
                yValues[0] = new TiffRational(xVal.getNominator(), xVal.getDenominator());
            } else {
                final double delta = (double) yVal.getValueD() / (double) xVal.getValueD();
                int newWidth = TypeHelper.roundToInt(width * delta);
                resize(newWidth, height, 6);
                xValues[0] = new TiffRational(yVal.getNominator(), yVal.getDenominator());
            }
            // Flags the frame as modified after the resize.
            setModified(true);
        }
    }

    /**
     * Copies the frame.
     *
     * @param tiffFrame The tiff frame, can't be null.
     * @return TiffFrame instance.
     */
    public static TiffFrame copyFrame(TiffFrame tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        // The copy receives a new TiffOptions constructed from the source options. These are read
        // through the field, so no disposal check runs on the source.
        TiffOptions options = new TiffOptions(tiffFrame.frameOptions);
        TiffFrame frame = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
        // When the source has a pixel loader, the copy is given that same loader object. Otherwise
        // the source pixels are loaded over its full bounds into the new frame through an
        // ImageLoader.
        if (tiffFrame.getPixelLoader() != null) {
            frame.setPixelLoader(tiffFrame.getPixelLoader());
        } else {
            tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new ImageLoader(frame));
        }

        // XMP is deep-cloned only when present. EXIF data is left unset on the copy.
        if (tiffFrame.xmpData != null) {
            frame.xmpData = tiffFrame.xmpData.deepClone();
        }

        return frame;
    }

    /**
     * Creates the frame from existing TiffFrame.
     *
     * @param tiffFrame The tiff frame, can't be null.
     * @param options   The options, can't be null.
     * @return TiffFrame instance.
     */
    public static TiffFrame createFrameFrom(TiffFrame tiffFrame, TiffOptions options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Unlike copyFrame, the caller's options object is used as given and the pixels are always
        // loaded from the source. XMP and EXIF are not set on the new frame.
        TiffFrame frame = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
        tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new ImageLoader(frame));

        return frame;
    }

    /**
     * Passes a copy of the frame options to the underlying TIFF codec, if there is one.
     */
    public void syncOptions() {
        // Acts only when the current pixel loader is a TiffCodec. The codec receives a new
        // TiffOptions made from the frame's options, so later edits to the frame options need
        // another call before they reach the codec.
        TiffCodec tiffCodec = TypeHelper.tryCast(getPixelLoader(), TiffCodec.class);
        if (tiffCodec != null) {
            tiffCodec.updateOptions(new TiffOptions(getFrameOptions()));
        }
    }

    /**
     * Creates a TiffFrame instance from TiffOptions and pixel loader.
     *
     * @param tiffOptions The tiff options, can't be null.
     * @param width       The frame width.
     * @param height      The frame height.
     * @param pixelLoader The pixel loader.
     * @return TiffFrame instance.
     */
    public static TiffFrame createFrame(TiffOptions tiffOptions, int width, int height, IRasterImageArgb32PixelLoader pixelLoader) {
        // Delegates to the private constructor, so a null loader gives a frame without one.
        return new TiffFrame(tiffOptions, width, height, pixelLoader);
    }

    /**
     * Writes the image area as a TIFF frame: pixel strips first, then the header with the final strip offsets.
     */
    public static void writeFrame(RasterImage imageFrame, TiffStreamWriter writer, boolean single, TiffOptions frameOptions, ExifData exifData, XmpPacketWrapper xmpData, Rectangle rectangle) {
        TiffOptions options;
        // The copy is made while holding the caller's options as the lock. Every later setter call
        // in this method goes to that copy, not to the caller's object.
        synchronized (frameOptions) {
            options = new TiffOptions(frameOptions);
        }

        try {
            options.validate();
            // An empty rectangle means the whole image.
            if (rectangle.isEmpty()) {
                rectangle = imageFrame.getBounds();
            }

            options.setImageWidth(rectangle.getWidth() & 0xffffffffL);
            options.setImageLength(rectangle.getHeight() & 0xffffffffL);
            // A RowsPerStrip of 0xFFFFFFFF is treated as one strip for the whole area and is
            // replaced with the rectangle height. Other values are kept.
            options.setRowsPerStrip(((options.getRowsPerStrip() & 0xffffffffL) == 0xFFFF_FFFFL) ? rectangle.getHeight() & 0xffffffffL : options.getRowsPerStrip());
            // Compression 7 (JPEG in the TIFF standard) writes the area as one strip. Unless
            // already set, YCbCrSubsampling (tag 530) defaults to 2x2 for photometric 6 (YCbCr) or
            // 1x1 otherwise, and PlanarConfiguration (tag 284) defaults to 1.
            if (options.getCompression() == 7) {
                options.setRowsPerStrip(rectangle.getHeight() & 0xffffffffL);
                if (options.getPhotometric() == 6) {
                    if (!options.isTagPresent(530)) {
                        options.setYCbCrSubsampling(new int[]{2, 2});
                    }
                } else {
                    if (!options.isTagPresent(530)) {
                        options.setYCbCrSubsampling(new int[]{1, 1});
                    }
                }

                if (!options.isTagPresent(284)) {
                    options.setPlanarConfiguration(1);
                }
            }

            // Compression 6 is the old-style JPEG named in JpegPixelWriter's error message. It
            // also uses one strip and adds JPEGInterchangeFormat (513) and
            // JPEGInterchangeFormatLength (514) holding a single zero each; these are filled in
            // after the pixels are written.
            if (options.getCompression() == 6) {
                options.setRowsPerStrip(rectangle.getHeight() & 0xffffffffL);
                TiffLongType offsetTag = new TiffLongType(513);
                offsetTag.setValues(new long[1]);
                options.addTag(offsetTag);
                TiffLongType lengthTag = new TiffLongType(514);
                lengthTag.setValues(new long[1]);
                options.addTag(lengthTag);
            }

            // YCbCr gets 2x2 subsampling by default whatever the compression, unless tag 530 is
            // already present.
            if (options.getPhotometric() == 6) {
                if (!options.isTagPresent(530)) {
                    options.setYCbCrSubsampling(new int[]{2, 2});
                }
            }

            // These one-element placeholders give the strip tags a value before the header is
            // sized. The arrays from the PixelWriter replace them after encoding.
            options.setStripByteCounts(new long[]{0});
            options.setStripOffsets(new long[]{0});
            // If tag 278 (RowsPerStrip) is still absent, it is added with the 0xFFFFFFFF marker,
            // so the later getTagByType(278) finds a tag.
            if (!options.isTagPresent(278)) {
                options.setRowsPerStrip(0xFFFF_FFFFL);
            }

            // Tags are built from the completed options and the image area, run through the
            // processor with the format manager, and stored back into the options, so the header
            // writer below sees the processed list.
            FormatManager formatMan = FormatManagerFactory.create(options);
            TiffTagList tagList = TagListBuilder.build(options, imageFrame, rectangle);
            new TagListProcessor(tagList, formatMan, true).process(options);
            options.setTags(tagList.getTags(false).toArray(new TiffDataType[0]));
            TiffDataType[] exifTags = null;
            TiffDataType[] gpsTags = null;
            // EXIF and GPS tags are taken only when EXIF data is given; both stay null otherwise.
            if (exifData != null) {
                exifTags = exifData.getExifTags();
                gpsTags = exifData.getGPSTags();
            }

            TiffDataType[] xmpTags = null;
            if (xmpData != null) {
                // XMP goes into tag 700 as the UTF-8 bytes of the packet string.
                TiffUndefinedType xmpTag = new TiffUndefinedType(700);
                String packetString = xmpData.getPacketString();
                xmpTag.setData(EncodingFactory.getUtf8().getBytes(packetString));
                xmpTags = new TiffDataType[]{xmpTag};
            }

            TiffHeaderWriter headerMan = new TiffHeaderWriter(options.getTags(), exifTags, gpsTags, xmpTags);
            // The header is not written yet; only its size is needed, so the pixel data can start
            // right after it. Example: a header at position 8 with size 300 puts the first strip
            // at 308.
            final long headerPosition = writer.getPosition();
            long headerSize = headerMan.getHeaderSize();
            PixelWriter pixelWriter = createStripWriter(options, headerPosition + headerSize & 0xffffffffL, writer, rectangle.getWidth(), rectangle.getHeight());
            try {
                // Only the part of the rectangle that lies inside the image is loaded. The
                // forwarding loader still receives the full rectangle.
                Rectangle bounds = Rectangle.intersect(rectangle, imageFrame.getBounds());
                ForwardingPixelLoader loader = new ForwardingPixelLoader(imageFrame, rectangle, pixelWriter, imageFrame.getPalette(), true);
                try {
                    if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                        // The raw path is taken only for CMYK or CMYKA raw data written with
                        // photometric 5 when the image allows raw use. The bytes are requested as
                        // CMYK, with a line size of channel count times width (4 × 100 = 400 for a
                        // 100-pixel row), and passed to PixelWriter.writeRaw with no ARGB
                        // conversion.
                        if (imageFrame.isRawDataAvailable() && imageFrame.getUseRawData() && options.getPhotometric() == 5 && imageFrame.getRawDataFormat() != null && (PixelDataFormat.op_Equality(imageFrame.getRawDataFormat(), PixelDataFormat.getCmyka()) || PixelDataFormat.op_Equality(imageFrame.getRawDataFormat(), PixelDataFormat.getCmyk()))) {
                            RawDataSettings newSettings = new RawDataSettings();
                            newSettings.setPixelDataFormat(PixelDataFormat.getCmyk());
                            newSettings.setLineSize(newSettings.getPixelDataFormat().getChannelsCount() * bounds.getWidth());
                            RawDataLoader rawLoader = new RawDataLoader(pixelWriter, newSettings);
                            imageFrame.loadRawData(bounds, newSettings, rawLoader);
                        } else {
                            // Otherwise ARGB pixels pass through optional wrappers. A
                            // transparent-color loader is added when the source has a transparent
                            // color, and an alpha-blending loader using the options background is
                            // added when the source has alpha but the alpha storage is 0. Each
                            // wrapper receives the previous loader as its target.
                            IPartialArgb32PixelLoader pixelLoader = loader;
                            if (imageFrame.hasTransparentColor()) {
                                pixelLoader = new TransparentColorPixelLoader(imageFrame.getTransparentColor().toArgb(), imageFrame.getBackgroundColor().toArgb(), pixelLoader);
                            }

                            if (imageFrame.hasAlpha() && options.getAlphaStorage() == 0) {
                                pixelLoader = new AlphaBlendingPixelLoader(options.getBackground().toArgb(), pixelLoader);
                            }

                            imageFrame.loadPartialArgb32Pixels(bounds, pixelLoader);
                        }
                    }

                    // complete runs only when loading did not throw; close runs in every case.
                    loader.complete();
                } finally {
                    loader.close();
                }

                // The real strip layout replaces the placeholders. For compression 6, the
                // JpegPixelWriter getters shift the first offset and the first byte count by the
                // start-of-scan offset.
                options.setStripByteCounts(pixelWriter.getStripByteCounts());
                options.setStripOffsets(pixelWriter.getStripOffsets());
                options.setRowsPerStrip(pixelWriter.getStrips().getRowsPerStrip());
                // The RowsPerStrip, StripByteCounts and StripOffsets tags (278, 279, 273) are
                // collected for updateTags, plus the two JPEG interchange tags when the
                // compression is 6.
                List<TiffDataType> updatedTags = new List<>();
                updatedTags.addItem(options.getTagByType(278));
                updatedTags.addItem(options.getTagByType(279));
                updatedTags.addItem(options.getTagByType(273));
                if (options.getCompression() == 6) {
                    // The JPEG interchange data starts right after the header, at the same place
                    // where the strip data began.
                    final long jpegInterchangeFormat = headerPosition + headerSize & 0xffffffffL;
                    TiffLongType offsetTag = TypeHelper.tryCast(options.getTagByType(513), TiffLongType.class);
                    if (offsetTag != null && offsetTag.getValues() != null) {
                        offsetTag.getValues()[0] = jpegInterchangeFormat;
                    }

                    TiffLongType lengthTag = TypeHelper.tryCast(options.getTagByType(514), TiffLongType.class);
                    if (lengthTag != null && lengthTag.getValues() != null) {
                        // The length runs from the interchange start to the end of the first
                        // strip. Example: interchange at 1000, with the first strip shifted to
                        // 1600 and holding 4400 bytes, gives 1600 - 1000 + 4400 = 5000, which is
                        // all the bytes written for that strip.
                        lengthTag.getValues()[0] = ((options.getStripOffsets()[0] & 0xffffffffL) - (jpegInterchangeFormat & 0xffffffffL)
                                & 0xffffffffL) + (options.getStripByteCounts()[0] & 0xffffffffL) & 0xffffffffL;
                    }

                    updatedTags.addItem(offsetTag);
                    updatedTags.addItem(lengthTag);
                }

                headerMan.updateTags(updatedTags.toArray(new TiffDataType[0]));
                // The end of the pixel data, read before seeking back, is passed to the header
                // writer as the image file size.
                final long imageFileSize = pixelWriter.getStrips().getPosition();
                // The seek back to the header and the header write both happen under the writer's
                // sync root, which the strip writer also locks around its own seeks.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(headerPosition);
                    headerMan.write(writer, imageFileSize & 0xffffffffL, single);
                }
            } finally {
                // The pixel writer and the options copy are disposed even when encoding or header
                // writing throws.
                if (pixelWriter != null) {
                    pixelWriter.dispose();
                }
            }
        } finally {
            if (options != null) {
                options.dispose();
            }
        }
    }

    @Override
    public IColorPalette getPaletteInternal() {
        // The options palette is used only when the base class holds none.
        if (super.getPaletteInternal() == null && getFrameOptions() != null) {
            return getFrameOptions().getPalette();
        }

        return super.getPaletteInternal();
    }

    @Override
    public boolean trySetPalette(IColorPalette palette) {
        // If the base class rejects the palette, it is stored in the options instead, but only
        // when the options already hold a palette. Otherwise false is returned.
        boolean success = super.trySetPalette(palette);
        if (!success) {
            TiffOptions options = getFrameOptions();
            success = options.getPalette() != null;
            if (success) {
                options.setPalette(palette);
            }
        }

        return success;
    }

    @Override
    protected void disposeManaged() {
        // After this, accessors that read the field directly see null, and those that go through
        // getFrameOptions fail at the disposal check.
        frameOptions = null;
        super.disposeManaged();
    }

    @Override
    protected void saveData(Stream stream) {
        checkNotDisposed();
        // 0x4949 ("II"), little-endian byte order
        int byteOrder = 18761;
        // A frame inside a TiffImage container uses that image's byte order; otherwise the
        // little-endian default stays.
        if (TypeHelper.isInstance(getContainer(), TiffImage.class)) {
            byteOrder = TypeHelper.tryCast(getContainer(), TiffImage.class).getByteOrder();
        }

        StreamContainer container = new StreamContainer(stream);
        try {
            // The frame is written as a single frame over its full bounds. The StreamContainer is
            // disposed even if writing fails.
            writeFrame(this, TiffStreamFactory.getTiffWriter(container, byteOrder), true, frameOptions, exifData, xmpData, getBounds());
        } finally {
            container.dispose();
        }
    }

    @Override
    protected void setCachedSize(int newWidth, int newHeight) {
        // Stores the new cached size and flags the frame as modified.
        width = newWidth;
        height = newHeight;
        setModified(true);
    }

    private void initFrom(ImageSource rawData, TiffOptions tiffOptions) {
        // The source becomes the pixel loader. The size, the palette and, for a TiffImage source,
        // the EXIF and XMP data are read from its image, and the options are stored as given.
        setPixelLoader(rawData);
        frameOptions = tiffOptions;
        width = rawData.getImage().getWidth();
        height = rawData.getImage().getHeight();
        setPalette(rawData.getImage().getPalette());
        TiffImage image = TypeHelper.tryCast(rawData.getImage(), TiffImage.class);
        if (image != null) {
            exifData = image.getExifData();
            xmpData = image.getXmpData();
        }
    }

    /**
     * Compression 6 gets the writer that reports strip values relative to the start-of-scan
     * marker; every other compression uses the plain writer.
     */
    private static PixelWriter createStripWriter(TiffOptions options, long imageOffset, TiffStreamWriter writer, int width, int height) {
        PixelWriter pixelWriter;
        switch (options.getCompression()) {
            case 6:
                pixelWriter = new JpegPixelWriter(options, imageOffset, writer, width, height);
                break;
            default:
                pixelWriter = new PixelWriter(options, imageOffset, writer, width, height);
                break;
        }
        return pixelWriter;
    }

    /**
     * Receives encoded bytes, writes them at its own running position, and records where each
     * strip starts and how many bytes it holds. Counters are kept as unsigned 32-bit values.
     */
    private static class StripWriter implements IAdvancedBufferProcessor {
        private final TiffStreamWriter writer;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long imageLength;
        private final boolean reverseBits;

        /**
         * position is the next write offset, rowCount counts finished rows so far, stripIndex is
         * the strip being filled, and stripBytes counts that strip's bytes so far.
         */
        private long position;
        private long rowCount;
        private long stripIndex;
        private long stripBytes;

        public StripWriter(TiffOptions options, TiffStreamWriter writer, long position, long imageLength, long rowsPerStrip, boolean reverse) {
            this.reverseBits = reverse;
            this.writer = writer;
            this.position = position;

            // A RowsPerStrip of 0 makes the whole image one strip.
            rowsPerStrip = (rowsPerStrip & 0xffffffffL) == 0 ? imageLength : rowsPerStrip;

            // The strip count is the ceiling of imageLength / rowsPerStrip. Example: 100 rows at
            // 30 per strip give 3, plus 1 for the 10 leftover rows, so 4 strips.
            long stripCount = (imageLength & 0xffffffffL) / (rowsPerStrip & 0xffffffffL) & 0xffffffffL;
            if (((imageLength & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) & 0xffffffffL) != 0) {
                stripCount += 1;
            }

            // separate planes store one strip set per sample
            stripCount = options.getPlanarConfiguration() == 1 ? stripCount : (stripCount & 0xffffffffL) * (options.getSamplesPerPixel() & 0xffff) & 0xffffffffL;
            // Example: 4 strips with a planar configuration other than 1 and 3 samples per pixel
            // give 12 entries. The first strip starts at the initial position; finishRow fills in
            // the later offsets.
            stripOffsets = new long[(int) (stripCount & 0xffffffffL)];
            stripByteCounts = new long[(int) (stripCount & 0xffffffffL)];
            stripOffsets[0] = position;
            this.imageLength = imageLength;
            this.rowsPerStrip = rowsPerStrip;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getPosition() {
            return position;
        }

        /**
         * Compression 6 gets the variant that keeps a memory copy, so the encoded JPEG can be
         * parsed after writing.
         */
        public static StripWriter create(TiffOptions options, TiffStreamWriter writer, long position, long imageLength, long rowsPerStrip, boolean reverse) {
            StripWriter stripWriter;
            switch (options.getCompression()) {
                case 6:
                    stripWriter = new MemoryStripWriter(options, writer, position, imageLength, rowsPerStrip, reverse);
                    break;
                default:
                    stripWriter = new StripWriter(options, writer, position, imageLength, rowsPerStrip, reverse);
                    break;
            }
            return stripWriter;
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            // Bits are reversed in place in the caller's buffer before writing, so
            // MemoryStripWriter stores the reversed bytes too.
            if (reverseBits) {
                BitReverser.reverse(buffer, 0, length);
            }

            // The seek and the write on the shared writer happen under its sync root, so another
            // writer that locks it cannot move the position between them.
            synchronized (writer.getSyncRoot()) {
                writer.setPosition(position & 0xffffffffL);
                writer.write(buffer, 0, length);
            }

            // Both counters wrap at 32 bits.
            position = (position & 0xffffffffL) + (length & 0xffffffffL) & 0xffffffffL;
            stripBytes = (stripBytes & 0xffffffffL) + (length & 0xffffffffL) & 0xffffffffL;
        }

        @Override
        public void finishRow() {
            rowCount++;
            // A strip closes when the row count reaches a multiple of rowsPerStrip or of
            // imageLength. Example: 100 rows at 30 per strip close strips after rows 30, 60, 90
            // and 100, and the last one holds 10 rows.
            if (((rowCount & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) & 0xffffffffL) == 0
                    || ((rowCount & 0xffffffffL) % (imageLength & 0xffffffffL) & 0xffffffffL) == 0) {
                stripByteCounts[(int) stripIndex++] = stripBytes;
                // The next strip's offset is recorded only if another slot exists, so closing the
                // last strip does not index past the array.
                if ((stripIndex & 0xffffffffL) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = position;
                }

                stripBytes = 0;
            }
        }

        @Override
        public void finishRows(int rows) {
            // This matches finishRow one row at a time, so a batch that crosses a strip boundary
            // closes that strip.
            for (int i = 0; i < rows; i++) {
                finishRow();
            }
        }
    }

    private static class MemoryStripWriter extends StripWriter implements IAdvancedBufferProcessor {
        /**
         * Keeps a copy of every byte written, so JpegPixelWriter can parse the old-style JPEG
         * stream again.
         */
        private final MemoryStream memory = new MemoryStream();

        public MemoryStripWriter(TiffOptions options, TiffStreamWriter writer, long position, long imageLength, long rowsPerStrip, boolean reverse) {
            super(options, writer, position, imageLength, rowsPerStrip, reverse);
        }

        public Stream getMemory() {
            return memory;
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            // The bytes go to the file first and then to memory, after any bit reversal done by
            // the base class.
            super.processBuffer(buffer, length);
            memory.write(buffer, 0, length);
        }
    }

    private static class PixelWriter extends DisposableObject implements IPartialArgb32PixelLoader {
        /**
         * Encodes pixels with a TiffStripEncoder and hands the bytes to its StripWriter.
         * writeFrame reads the strip offsets and counts from it after loading.
         */
        private final StripWriter strips;

        private TiffStripEncoder rasterLoader;
        private RawDataSettings rawSettings;

        public PixelWriter(TiffOptions options, long imageOffset, TiffStreamWriter writer, int width, int height) {
            rasterLoader = TiffStripEncoderFactory.create(options, width, height);
            final long rowsPerStrip = options.getRowsPerStrip();
            // The image length comes from the encoder, not from the height argument, and a
            // FillOrder of 2 turns on bit reversal for every written buffer.
            strips = StripWriter.create(options, writer, imageOffset, rasterLoader.getImageLength() & 0xffffffffL, rowsPerStrip, rasterLoader.getOptions().getFillOrder() == 2);
        }

        public long[] getStripOffsets() {
            return strips.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return strips.getStripByteCounts();
        }

        public StripWriter getStrips() {
            return strips;
        }

        public RawDataSettings getRawSettings() {
            return rawSettings;
        }

        public void setRawSettings(RawDataSettings value) {
            rawSettings = value;
        }

        @Override
        public void process(Rectangle area, int[] pixels, Point pixelsRectangleStart, Point pixelsRectangleFullSize) {
            try {
                // Out-of-memory errors from encoding are rethrown as FrameworkException; other
                // errors pass through unchanged.
                rasterLoader.encodePixels(pixels, area, strips);
            } catch (OutOfMemoryError ex) {
                throw new FrameworkException("Fatal error", ex);
            }
        }

        public void writeRaw(Rectangle area, byte[] pixels, RawDataSettings rawDataSettings, Point pixelsRectangleStart, Point pixelsRectangleFullSize) {
            try {
                // Raw bytes take the same route, with their settings passed to the encoder.
                rasterLoader.encodeRawData(pixels, area, strips, rawDataSettings);
            } catch (OutOfMemoryError ex) {
                throw new FrameworkException("Fatal error", ex);
            }
        }

        @Override
        protected void disposeManaged() {
            // The encoder is disposed only if it implements Disposable, and the field is cleared
            // only in that case.
            Disposable disposable = TypeHelper.tryCast(this.rasterLoader, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
                this.rasterLoader = null;
            }

            super.disposeManaged();
        }
    }

    private static class JpegPixelWriter extends PixelWriter {
        /**
         * jpegOffset stays NOT_SET until a start-of-scan marker is found; offsetResolved then
         * stops any further parsing.
         */
        private boolean offsetResolved = false;
        private int jpegOffset = NOT_SET;

        private static final int NOT_SET = -1;

        public JpegPixelWriter(TiffOptions options, long imageOffset, TiffStreamWriter writer, int width, int height) {
            super(options, imageOffset, writer, width, height);
        }

        @Override
        public long[] getStripOffsets() {
            // Works on a copy, so the StripWriter's own arrays keep the unshifted values. Example:
            // a strip offset of 1000 and a scan offset of 600 are reported as 1600.
            long[] result = new long[getStrips().getStripOffsets().length];
            System.arraycopy(getStrips().getStripOffsets(), 0, result, 0, result.length);

            result[0] = (result[0] & 0xffffffffL) + (readJpegOffset() & 0xffffffffL) & 0xffffffffL;
            return result;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] result = new long[getStrips().getStripByteCounts().length];
            System.arraycopy(getStrips().getStripByteCounts(), 0, result, 0, result.length);

            // The first byte count shrinks by the same offset, so offset plus count still ends
            // where the strip ended. Example: 5000 bytes with offset 600 are reported as 4400.
            result[0] = (result[0] & 0xffffffffL) - (readJpegOffset() & 0xffffffffL) & 0xffffffffL;
            return result;
        }

        private int readJpegOffset() {
            // The in-memory stream is rewound and loaded as a JPEG, and the first entry that
            // findMarkers returns from JpegLoader.getMarkers() becomes the offset. If none is
            // found, the state stays unresolved and the next call parses again.
            if (!offsetResolved) {
                try {
                    MemoryStripWriter memStrips = TypeHelper.tryCast(getStrips(), MemoryStripWriter.class);
                    if (memStrips != null) {
                        JpegLoader loader = new JpegLoader();
                        memStrips.getMemory().setPosition(0);
                        StreamContainer container = null;
                        try {
                            container = new StreamContainer(memStrips.getMemory());
                            JpegImage jpeg = (JpegImage) loader.load(container, null);
                            try {
                                // 0xDA: start of scan marker
                                DashArray sosMarkers = JpegLoader.findMarkers((byte) -38, JpegLoader.getMarkers());
                                if (sosMarkers != null && sosMarkers.getCount() != 0) {
                                    jpegOffset = sosMarkers.getItem(0);
                                    offsetResolved = true;
                                }
                            } finally {
                                if (jpeg != null) {
                                    jpeg.dispose();
                                }
                            }
                        } finally {
                            StreamDisposer.dispose(container);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Runtime failures during parsing are wrapped with a message about old-style
                    // compression.
                    throw new FrameworkException("Failed to load JPEG image with old-style compression", ex);
                }
            }

            return jpegOffset;
        }
    }

    /**
     * Adapts raw-data loading to PixelWriter.writeRaw for the CMYK path in writeFrame.
     */
    private static class RawDataLoader implements IPartialRawDataLoader {
        private final PixelWriter frame;
        private final RawDataSettings settings;

        public RawDataLoader(PixelWriter frame, RawDataSettings settings) {
            this.frame = frame;
            this.settings = settings;
        }

        @Override
        public void process(Rectangle area, byte[] pixels, Point pixelsRectangleStart, Point pixelsRectangleFullSize) {
            // The overload without load options delegates with null.
            process(area, pixels, pixelsRectangleStart, pixelsRectangleFullSize, null);
        }

        @Override
        public void process(Rectangle area, byte[] pixels, Point pixelsRectangleStart, Point pixelsRectangleFullSize, LoadOptions loadOptions) {
            PixelDataFormat format = settings.getPixelDataFormat();
            // Only CMYK and CMYKA are accepted; any other format in the stored settings throws
            // NotSupportedException.
            if (PixelDataFormat.op_Equality(format, PixelDataFormat.getCmyk()) || PixelDataFormat.op_Equality(format, PixelDataFormat.getCmyka())) {
                frame.writeRaw(area, pixels, settings, pixelsRectangleStart, pixelsRectangleFullSize);
            } else {
                throw new NotSupportedException(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[]{format}));
            }
        }
    }
}
