/*
 * Serializes a raster image, with its JFIF, EXIF, XMP and comment metadata, into a JPEG byte
 * stream, and also holds the per-image metadata and options that the output uses. Every metadata
 * accessor delegates to one shared options object, and all of them lock on syncRoot before reading
 * or replacing it. The static saveJpeg writes the segments in a fixed order: start marker, JFIF,
 * EXIF, XMP, comment, raw application data, color-specific encoder settings, pixel scan, end
 * marker. The compression type in the options picks one of three pixel writers. Thumbnails
 * replaced through the metadata setters are queued and disposed when managed resources are
 * released.
 */
package com.belvovio.metadata.internal.fileformats.jpeg;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.FormatSettings;
import com.belvovio.metadata.internal.streams2.Image;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.ResolutionUnit;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.exif.ExifData;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.i.imageoptions.DicomNativeOptions;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.access.AccessGuard;
import com.belvovio.metadata.internal.c.a.i.internal.blending.AlphaPreblender;
import com.belvovio.metadata.internal.c.a.i.internal.encoders.JpegEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.encoders.PngEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.AppSegmentWriter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ByteWriter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.DctEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegEncoderSettings;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegLsEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegLsScanHeader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.RowPipeline;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.StreamCopier;
import com.belvovio.metadata.internal.c.a.i.internal.lang.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.lang.Int32Helper;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.pixels.IntReplacingProcessor;
import com.belvovio.metadata.internal.imaging.pixels.RasterImageWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.RawDataWriter;
import com.belvovio.metadata.internal.imaging.pixels.RefCountedStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ScanlineReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StreamProvider;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.streams2.internal.quantization2.QuantizationTables;
import com.belvovio.metadata.internal.c.a.i.internal.xmpschemas.QualityMetadata;
import com.belvovio.metadata.internal.c.a.i.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.TypeNameHelper;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.streams2.xmp.XmpMetadata;

import java.util.Iterator;

public final class JpegImage extends RasterImage {

    @Override
    public long getFileFormat() {
        return 8L;
    }

    private int width;
    private int height;
    /**
     * Thumbnails detached from replaced or released EXIF/JFIF data wait here until
     * releaseManagedResources disposes them.
     */
    private final ObjectList<Bitmap> disposables = new ObjectList<>();
    /**
     * Holds all metadata, color type, sampling and compression settings; the metadata getters and
     * setters read and write through this object rather than through fields of their own.
     */
    private DicomNativeOptions imageOptions;
    private boolean dirty;
    /**
     * Bytes set here are passed to saveJpeg by writeImage and written as a raw application segment
     * after the comment.
     */
    private byte[] rawData;

    /**
     * Jpeg initializer
     *
     * @param width  the image width
     * @param height the image height
     */
    public JpegImage(int width, int height) {
        // Delegates with a fresh options object, so a new image starts with default color type,
        // compression and no metadata.
        this(new DicomNativeOptions(), width, height);
    }

    /**
     * Jpeg initializer
     *
     * @param imageOptions the image options
     * @param width        the image width
     * @param height       the image height
     */
    public JpegImage(DicomNativeOptions imageOptions, int width, int height) {
        // The options object is stored as given, not copied, and is not checked for null, so the
        // metadata getters dereference whatever was passed.
        this.imageOptions = imageOptions;
        this.width = width;
        this.height = height;
    }

    /**
     * Jpeg initializer
     *
     * @param width       the image width
     * @param height      the image height
     * @param pixelFormat the pixel format
     * @param image       the source image
     */
    private JpegImage(int width, int height, int pixelFormat, Image image) {
        // setCacheData assigns a new options object, so the color type set by the switch below
        // lands in that fresh object and not in any shared one.
        this.setCacheData(image, width, height);
        // Maps the caller's pixel format code to a color type that resolvePixelFormat understands;
        // for example code 3 becomes color type 1, which resolves to RGB, and code 5 becomes 3,
        // which resolves to CMYK. Any code not listed, including 2, throws.
        switch (pixelFormat) {

            case 0:
                imageOptions.setColorType(0);
                break;
            case 1:
                imageOptions.setColorType(4);
                break;
            case 3:
                imageOptions.setColorType(1);
                break;
            case 4:
                imageOptions.setColorType(2);
                break;
            case 5:
                imageOptions.setColorType(3);
                break;
            default:
                throw new ArgumentException("pixelFormat");
        }
    }

    public DicomNativeOptions getImageOptions() {
        verifyAccess(AccessGuard.current());
        return imageOptions;
    }

    /**
     * Gets the number of bits per pixel of the image.
     *
     * @return the pixel depth.
     */
    @Override
    public int getBitsPerPixel() {
        verifyAccess(AccessGuard.current());
        // Always reports 8 bits per channel whatever getBitsPerChannel holds; an RGB format with 3
        // channels gives 24, a CMYK format with 4 gives 32.
        return 8 * this.getPixelFormat().getChannelsCount();
    }

    /**
     * JPEG file comment.
     *
     * @return JPEG file comment.
     */
    public String getComment() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return imageOptions.getComment();
        }
    }

    /**
     * JPEG file comment.
     *
     * @param value the comment
     */
    public void setComment(String value) {
        synchronized (syncRoot) {
            imageOptions.setComment(value);
            verifyAccess(AccessGuard.current());
        }
    }

    /**
     * Gets Exif data.
     *
     * @return Exif data.
     */
    public ExifData getExifData() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return imageOptions.getExifData();
        }
    }

    /**
     * Sets Exif data.
     *
     * @param value - ExifData
     */
    public void setExifData(ExifData value) {
        synchronized (syncRoot) {
            // The thumbnail of the EXIF data about to be replaced is queued for disposal instead
            // of being disposed now, since callers may still hold it.
            if ((imageOptions == null) || (imageOptions.getExifData() == null) || (imageOptions.getExifData().getThumbnail() == null)) {
                // Do nothing.
            } else {
                disposables.addItem(imageOptions.getExifData().getThumbnail());
            }
            // The options object is null-checked here, unlike in getExifData, so a null options
            // object makes this setter do nothing but the access check.
            if (imageOptions != null) {
                imageOptions.setExifData(value);
            }
            verifyAccess(AccessGuard.current());
        }
    }

    @Override
    public XmpMetadata getXmpData() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return imageOptions.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        synchronized (syncRoot) {
            imageOptions.setXmpData(value);
            verifyAccess(AccessGuard.current());
        }
    }

    /**
     * Gets the height, in pixels, of the image.
     *
     * @return the height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());

            // EXIF resolution is used only when both X and Y values exist; one alone falls through
            // to JFIF density.
            if ((this.getExifData() != null) && (this.getExifData().getXResolution() != null) && (this.getExifData().getYResolution() != null)) {
                return this.getExifData().getXResolution().getValueD();
            }

            // Without usable EXIF or JFIF data the result is a fixed 72.
            return (this.getJfifData() != null) ? this.getJfifData().getXDensity() : 72;
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());

            // Missing EXIF and JFIF blocks are created and stored through the setters, so a
            // resolution change always leaves both metadata blocks present.
            ExifData exif = this.getExifData();
            if (exif == null) {
                this.setExifData(exif = new ExifData());
            }

            // The EXIF unit and JFIF density unit are overwritten on every call, so a previous
            // unit choice is lost; setting 300.0 stores XResolution 300 and XDensity 300 after the
            // integer conversions.
            exif.setResolutionUnit(2);
            exif.setXResolution(new TiffRational(ObjectConverter.toUInt32(value)));

            JfifData jfif = this.getJfifData();
            if (jfif == null) {
                this.setJfifData(jfif = new JfifData());
            }

            jfif.setDensityUnits((byte) 1);
            // The JFIF density is a 16-bit unsigned field while the EXIF value is 32-bit, so the
            // same value goes through two different conversions.
            jfif.setXDensity(ObjectConverter.toUInt16(value));
        }
    }

    /**
     * Gets JFIF data.
     *
     * @return JFIF data.
     */
    public JfifData getJfifData() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return imageOptions.getJfifData();
        }
    }

    /**
     * Sets JFIF data.
     *
     * @param value - Jfif data object
     */
    public void setJfifData(JfifData value) {
        synchronized (syncRoot) {
            // As in setExifData, the replaced JFIF thumbnail is queued rather than disposed
            // immediately.
            if ((imageOptions == null) || (imageOptions.getJfifData() == null) || (imageOptions.getJfifData().getThumbnail() == null)) {
                // Do nothing.
            } else {
                disposables.addItem(imageOptions.getJfifData().getThumbnail());
            }
            if (imageOptions != null) {
                imageOptions.setJfifData(value);
                verifyAccess(AccessGuard.current());
            }
        }
    }

    /**
     * Gets the pixel format of the image.
     *
     * @return the pixel format.
     */
    @Override
    public ColorUtils getPixelFormat() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            // Passes false for the baseline flag, so no 8-or-12-bit check applies here; the check
            // runs only when writeDctImage resolves the format for output.
            return resolvePixelFormat(imageOptions.getColorType(), (imageOptions.getBitsPerChannel() & 255), false);
        }
    }

    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());

            // Follows the same rule as the horizontal getter: both EXIF values must exist, else
            // the JFIF Y density, else 72.
            if ((this.getExifData() != null) && (this.getExifData().getXResolution() != null) && (this.getExifData().getYResolution() != null)) {
                return getExifData().getYResolution().getValueD();
            }

            return (this.getJfifData() != null) ? this.getJfifData().getYDensity() : 72;
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            // Each getExifData and getJfifData call below re-reads the options object, so the
            // block created here is the one that the following setters modify.
            if (this.getExifData() == null) {
                this.setExifData(new ExifData());
            }

            this.getExifData().setResolutionUnit(2);
            this.getExifData().setYResolution(new TiffRational(ObjectConverter.toUInt32(value)));

            if (this.getJfifData() == null) {
                this.setJfifData(new JfifData());
            }

            this.getJfifData().setDensityUnits((byte) 1);
            this.getJfifData().setYDensity(ObjectConverter.toUInt16(value));
            verifyAccess(AccessGuard.current());
        }
    }

    /**
     * Gets the width, in pixels, of the image.
     *
     * @return the width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets primary image source
     *
     * @return ImageSource
     */
    public ImageSource getPrimarySource() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return this.primarySource;
        }
    }

    /**
     * Sets primary image source
     *
     * @param value - ImageSource
     */
    public void setPrimarySource(ImageSource value) {
        synchronized (syncRoot) {
            this.primarySource = value;
            verifyAccess(AccessGuard.current());
        }
    }

    /**
     * Stored on the image only; saveJpeg does not read the primary source from the image, only the
     * secondary one.
     */
    private ImageSource primarySource;

    /**
     * Gets secondary source
     *
     * @return ImageSource
     */
    public ImageSource getSecondarySource() {
        synchronized (syncRoot) {
            verifyAccess(AccessGuard.current());
            return this.secondarySource;
        }
    }

    /**
     * Sets secondary source
     *
     * @param value - ImageSource
     */
    public void setSecondarySource(ImageSource value) {
        synchronized (syncRoot) {
            this.secondarySource = value;
            verifyAccess(AccessGuard.current());
        }
    }

    /**
     * saveJpeg falls back to this stream when the options carry no secondary source, copying it
     * into the output for color types 2 and 3.
     */
    private ImageSource secondarySource;

    /// Returns the dirty flag.
    public boolean isDirty() {
        verifyAccess(AccessGuard.current());

        return this.dirty;
    }

    /**
     * Keeps the array reference itself, so later changes to the caller's array show up in the next
     * save.
     */
    public void setRawData(byte[] value) {
        this.rawData = value;
    }

    @Override
    public void setResolution(double x, double y) {
        // Each setter creates missing EXIF and JFIF blocks, so after this call both hold units and
        // X/Y values.
        this.setHorizontalResolution(x);
        this.setVerticalResolution(y);
        verifyAccess(AccessGuard.current());
    }

    @Override
    protected boolean isFormatSupported(int format) {
        // Adds two format codes to those the base class accepts; every other code is decided by
        // the base class.
        switch (format) {
            case 3:
            case 2:
                return true;
        }

        return super.isFormatSupported(format);
    }

    @Override
    protected void releaseManagedResources() {
        //Exif dispose
        {
            // Current thumbnails are detached and queued so that the loop below disposes them
            // together with those queued by earlier setter calls.
            ExifData exif = this.getExifData();
            if ((exif != null) && (exif.getThumbnail() != null)) {
                disposables.addItem(exif.getThumbnail());
                exif.setThumbnail(null);
            }
        }

        //Jfif dispose
        {
            JfifData jfif = this.getJfifData();
            if ((jfif != null) && jfif.getThumbnail() != null) {
                disposables.addItem(jfif.getThumbnail());
                jfif.setThumbnail((FormatSettings) null);
            }
        }

        // Each queued bitmap that is Disposable is disposed; entries that cast to null are
        // skipped.
        Iterator iterator = disposables.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Disposable disposable1 = ObjectConverter.castTo((Bitmap) iterator.next(), Disposable.class);
                if (disposable1 != null) {
                    disposable1.dispose();
                }
            }
        } finally {
            // The iterator is disposed too when it implements Disposable, even if a thumbnail's
            // dispose throws.
            if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The base class releases its own resources only after the thumbnails queued here are
        // disposed.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Runs only when XMP updating is enabled, and then stamps a new EXIF date-time, creating
        // an EXIF block when none exists.
        if (this.getUpdateXmpData()) {
            try {
                ExifData exif = this.getExifData();

                if (exif == null) {
                    exif = new ExifData();
                }

                DateTime now = DateTime.getNow();
                // Builds a four-digit year and two-digit month, day, hour, minute and second, with
                // colons in the date and time and a space between them.
                exif.setDateTime(StringHelper.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[]{now.getYear(),
                        now.getMonth(),
                        now.getDay(),
                        now.getHour(),
                        now.getMinute(),
                        now.getSecond()}));
                // Storing through setExifData queues the previous thumbnail for disposal even when
                // the same EXIF object is passed back.
                setExifData(exif);
            } catch (RuntimeException e) {
                Log.debug(StringHelper.concatAll(new String[]{"Exception on WaveletMap.Duplicate: ", e.toString()}));
            }
        }
        super.updateMetadata();
    }

    /// Builds the exif segment.
    ///
    /// <param name="exif">The exif.</param>
    /// <returns>Exif segment bytes</returns>
    /// <exception cref="ImageFormatException"></exception>

    public static byte[] buildExifSegment(ExifData exif) {
        // The serialized EXIF body comes first so its size can be checked before any segment bytes
        // are produced.
        byte[] data = exif.serializeExifData();
        // A payload over 65527 bytes is rejected before any segment bytes are produced.
        if (data.length > 65527) {
            throw new ImageFormatException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }
        // The segment is assembled in memory so the finished bytes can be returned and written in
        // one call.
        OffsetStream offsetStream = new OffsetStream(new ByteStream(), true);
        try {
            BigEndianWriter writer = new BigEndianWriter(offsetStream);
            // The 0xFF 0xE1 pair is the JPEG APP1 marker, followed by a big-endian length.
            writer.write(new byte[]{(byte) 255, (byte) 225});
            // The length counts itself (2 bytes), the six-byte identifier and the body, hence body
            // plus 8; the 65527-byte limit makes the largest length 65527 + 8 = 65535, which still
            // fits the 16-bit field.
            writer.writeUShort((data.length + 8) & 65535);
            writer.write(new byte[]{69, 120, 105, 102, 0, 0});
            writer.write(data);
            return offsetStream.toBytes();
        } finally {
            offsetStream.dispose();
        }
    }

    /// Builds the XMP segment.
    ///
    /// <param name="xmpMeta">The XMP data.</param>
    /// <returns>Xmp segment bytes</returns>
    /// <exception cref="ArgumentNullException"><paramref name="xmpMeta"/> is null.</exception>
    /// <exception cref="ImageFormatException"></exception>

    public static byte[] buildXmpSegment(XmpMetadata xmpMeta) {
        // The null check comes before serialization, since toXml would otherwise be called on
        // null.
        if (xmpMeta == null) {
            throw new ArgumentNullException("xmpData");
        }

        String str = xmpMeta.toXml();
        byte[] dataBytes = Encoding.getUtf8().getBytes(str);
        // The namespace signature has 28 characters, and one is added for the zero byte written
        // after it, giving 29.
        int xmpPrefixLen = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // With a 29-byte prefix the body may be at most 65504 - 2 - 29 = 65473 bytes; the limit
        // shown in the message is 65533 - 29 = 65504.
        if (2 + dataBytes.length + xmpPrefixLen > 65533 - xmpPrefixLen) {
            throw new ImageFormatException(StringHelper.format("XMP could not be grater than {0} bytes", new Object[]{65533 - xmpPrefixLen}));
        }

        // Segment length counts the 2 length bytes, the 29-byte signature and the body; a
        // 1000-byte body gives 1031.
        int l = 2 + xmpPrefixLen + dataBytes.length;
        l = l & 0xFFFF;
        final String xmpSignature = StringHelper.concatObjects(new Object[]{"http://ns.adobe.com/xap/1.0/", Character.valueOf((char) 0)});
        final byte[] bytes = Encoding.getUtf8().getBytes(xmpSignature);

        OffsetStream offsetStream = new OffsetStream(new ByteStream(), true);
        try {
            BigEndianWriter writer = new BigEndianWriter(offsetStream);
            // Same APP1 marker as the EXIF segment; readers tell them apart by the signature that
            // follows the length.
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xE1});
            writer.writeUShort(l & 65535);
            writer.write(bytes);
            writer.write(dataBytes);
            return offsetStream.toBytes();
        } finally {
            offsetStream.dispose();
        }
    }

    /// <summary>
    /// Saves the JPEG.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="stream">The stream.</param>
    /// <param name="jfifData">The jfif data.</param>
    /// <param name="exifData">The exif data.</param>
    /// <param name="xmpData">The XMP data.</param>
    /// <param name="rawData">The raw data.</param>
    /// <param name="imageOptions">The image options.</param>
    /// <param name="rect">The rect.</param>
    /// <exception cref="NotSupportedException">
    /// </exception>
    /// <exception cref="ArgumentOutOfRangeException">
    /// </exception>

    public static void saveJpeg(FormatSettings image, Stream2 stream, JfifData jfifData,
                                ExifData exifData, XmpMetadata xmpData, byte[] rawData,
                                DicomNativeOptions imageOptions, Rectangle2 rect) {
        // Dimensions must fit the 16-bit width and height fields of a JPEG frame header; a
        // 70000-pixel-wide image is rejected before anything is written.
        if ((image.getWidth() > 65535) || (image.getHeight() > 65535)) {
            throw new NotSupportedException(StringHelper.format("JPEG supports maximum size dimension of {0}. Saved image is {1} x {2}",
                    new Object[]{65535, image.getWidth(), image.getHeight()}));
        }

        // All segments below go through this writer, and the finally block closes it even when a
        // segment build throws midway.
        ByteWriter writer = new ByteWriter(stream);
        try {
            // Write SOI marker 2 bytes
            writeSoiMarker(writer);

            // ADD EXIF DATA
            JfifData jfif = jfifData;
            // When resolution settings exist they override any X/Y resolution in the EXIF data,
            // and EXIF data is created if none was passed, so an EXIF segment is then always
            // written.
            if (imageOptions.getResolutionSettings() != null) {
                if (exifData == null) {
                    exifData = new ExifData();
                }
                exifData.setXResolution(new TiffRational(ObjectConverter.toUInt32(imageOptions.getResolutionSettings().getHorizontalResolution()), 1L));
                exifData.setYResolution(new TiffRational(ObjectConverter.toUInt32(imageOptions.getResolutionSettings().getVerticalResolution()), 1L));

                // The unit code from the options is shifted up by one for EXIF (0 to 1, 1 to 2, 2
                // to 3); any other code throws before pixel data is written.
                switch (imageOptions.getResolutionUnit()) {
                    case 0:
                        exifData.setResolutionUnit(1);
                        break;
                    case 1:
                        exifData.setResolutionUnit(2);
                        break;
                    case 2:
                        exifData.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.concatAll(new String[]{"Unsupported resolution unit ",
                                TypeNameHelper.toString(ResolutionUnit.class, imageOptions.getResolutionUnit())}));
                }
            }

            // ADD JFIF DATA
            if (jfif != null) {
                // JFIF data is written directly after the start marker, ahead of the EXIF segment.
                JfifData.write(jfif, writer);
            }

            // ADD XMP DATA with the quality setting
            XmpMetadata[] xmpHolder = {xmpData};
            // The one-element array lets applyXmpQuality hand back a newly created XMP object when
            // none was passed.
            applyXmpQuality(xmpHolder, imageOptions);
            XmpMetadata xmp = xmpHolder[0];

            // EXIF is skipped only when null; XMP always exists after applyXmpQuality, so an XMP
            // segment is always written.
            writeExifSegment(writer, exifData);
            writeXmpSegment(writer, xmp);

            // WRITE COMMENT IF IT EXISTS
            if (!StringHelper.isNullOrEmpty(imageOptions.getComment())) {
                // The comment is checked here and again inside writeCommentSegment; an empty
                // string writes nothing.
                writeCommentSegment(writer, imageOptions.getComment());
            }
            // Write raw data segment
            if (rawData != null) {
                // Written to the target stream directly, not through the writer, after the comment
                // segment.
                AppSegmentWriter segmentWriter = new AppSegmentWriter();
                segmentWriter.setData(rawData);
                segmentWriter.writeTo(stream);
            }

            // Color types 2 and 3 copy a secondary source stream and then write encoder settings;
            // type 4 writes settings only; any other type adds nothing at this point.
            switch (imageOptions.getColorType()) {
                case 2:
                case 3:
                    // The lock is taken on the registry entry of the options' secondary stream, or
                    // the default one, so concurrent saves sharing that stream copy it one at a
                    // time.
                    Stream2 stream2 = imageOptions.getSecondarySource() != null ? imageOptions.getSecondarySource().getStream() : StreamProvider.getDefaultSecondarySource().getStream();
                    RefCountedStream refCountedStream2 = StreamRegistry.getInstance().acquire(stream2);
                    try {
                        synchronized (refCountedStream2.getSyncRoot()) {
                            Stream2 source;
                            // The stream copied is chosen in order: the options' secondary source,
                            // then the image's own secondary source when the image is a JpegImage,
                            // then the default.
                            if (imageOptions.getSecondarySource() != null) {
                                source = imageOptions.getSecondarySource().getStream();
                            } else {
                                JpegImage jpeg = ObjectConverter.castTo(image, JpegImage.class);
                                if (jpeg != null && jpeg.getSecondarySource() != null) {
                                    source = jpeg.getSecondarySource().getStream();
                                } else {
                                    source = StreamProvider.getDefaultSecondarySource().getStream();
                                }
                            }
                            // The whole source stream is copied into the output before the encoder
                            // settings are written.
                            StreamCopier.copy(source, stream);

                            JpegEncoderSettings jpegSettings = new JpegEncoderSettings();
                            jpegSettings.setQuality(100);
                            jpegSettings.setRestartInterval(0);
                            jpegSettings.setSmoothing(0);
                            // Color type 3 (CMYK in resolvePixelFormat) gets transform 2; color
                            // type 2 gets 0.
                            if (imageOptions.getColorType() == 3) {
                                jpegSettings.setColorTransform((byte) 2);
                            } else {
                                jpegSettings.setColorTransform((byte) 0);
                            }
                            JpegEncoderSettings.write(stream, jpegSettings);

                            // The stream that was copied is recorded back in the options, and a
                            // default primary source is filled in when none is set.
                            imageOptions.setSecondarySource(new ImageSource(source));

                            if (imageOptions.getPrimarySource() == null) {
                                imageOptions.setPrimarySource(StreamProvider.getDefaultPrimarySource());
                            }
                        }
                    } finally {
                        // The registry entry is released in finally, so a failed copy does not
                        // keep the stream acquired.
                        StreamRegistry.getInstance().release(refCountedStream2);
                    }
                    break;
                case 4: {
                    JpegEncoderSettings jpegSettings = new JpegEncoderSettings();
                    jpegSettings.setQuality(100);
                    jpegSettings.setRestartInterval(0);
                    jpegSettings.setSmoothing(0);
                    jpegSettings.setColorTransform((byte) 0);
                    JpegEncoderSettings.write(stream, jpegSettings);
                    break;
                }
            }

            // Compression types 0 and 1 both take the DCT path, 2 the writeLosslessImage path and
            // 3 the JPEG-LS path; any other value throws after the metadata segments have already
            // been written.
            switch (imageOptions.getCompressionType()) {
                case 0:
                case 1:
                    writeDctImage(image, imageOptions, writer, rect);
                    break;
                case 2:
                    writeLosslessImage(image, imageOptions, writer, rect);
                    break;
                case 3:
                    writeJpegLsImage(image, imageOptions, writer, rect);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // The end marker is written only when the pixel writer returns normally.
            writeEoiMarker(writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Creates the XMP object and its quality package when missing, then records the current
     * quality setting as a decimal string, so every save carries that value.
     */
    private static void applyXmpQuality(XmpMetadata[] xmpData, DicomNativeOptions imageOptions) {
        if (xmpData[0] == null) {
            xmpData[0] = new XmpMetadata();
        }
        // The package is looked up by its namespace key; a package under that key that is not
        // QualityMetadata casts to null, and a new one is then added.
        QualityMetadata quality = ObjectConverter.castTo(xmpData[0].getPackage("https://products.aspose.com/imaging/"), QualityMetadata.class);
        if (quality == null) {
            quality = new QualityMetadata();
            xmpData[0].addPackage(quality);
        }
        quality.setQuality(Int32Helper.toString(imageOptions.getQuality()));
    }

    /**
     * Writes the pixel data as one or more DCT scans, creating a new encoder each round;
     * quantization tables and encoder tables found in one round are handed to the next.
     */
    private static void writeDctImage(FormatSettings image, DicomNativeOptions imageOptions, ByteWriter writer, Rectangle2 rect) {
        DataInfo dataInfo = new DataInfo();

        // Passes true so that any bit depth other than 8 or 12 throws before an encoder is
        // created.
        ColorUtils pixelFormat = resolvePixelFormat(imageOptions.getColorType(), (imageOptions.getBitsPerChannel() & 255), true);
        // The encoder always sees an origin-based rectangle the size of the requested region,
        // while pixels are read from the part of the region that overlaps the image.
        Rectangle2 imageRect = new Rectangle2(0, 0, rect.getWidth(), rect.getHeight());
        ObjectList tables = null;
        QuantizationTables quntTables = null;
        // After each round the scan writer reports the next pass: 2 stores the quantization tables
        // and continues with pass 0 when the options need a table pass, else with pass 1; 0 stores
        // the encoder tables and continues with 1; 1 stops the loop.
        int pass = 2;
        // The scan writer reports the next pass; pass 1 is the last one
        boolean running = true;
        while (running) {
            final JpegEncoder encoder = new JpegEncoder(imageRect, imageOptions, writer, pixelFormat, pass, tables, image.getProgressHandler());
            try {
                JpegScanWriter scanWriter = new JpegScanWriter(writer, imageOptions, imageRect, pixelFormat, encoder, pass, quntTables);

                dataInfo.setPixelFormat(pixelFormat);
                Rectangle2 newRect = Rectangle2.intersect(image.getBounds(), rect);
                // With an empty overlap no pixels are fed, but the scan is still completed and the
                // pass logic still runs.
                if (newRect.getWidth() > 0 && newRect.getHeight() > 0) {
                    // Raw samples are copied as they are only when the image offers raw data at
                    // the same bits per pixel and the color type is not 3 (CMYK); otherwise pixels
                    // go through the ARGB path.
                    if (image.isRawDataAvailable() && dataInfo.getPixelFormat().getBitsPerPixel() == image.getPixelFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                        dataInfo.setColorPalette(null);
                        dataInfo.setIndexedColorConverter(image.getRawIndexedColorConverter());
                        dataInfo.setFallbackIndex(image.getRawFallbackIndex());
                        dataInfo.setCustomColorConverter(image.getRawCustomColorConverter());
                        // One line holds width × channel count values; a 100-pixel-wide RGB region
                        // gives 300.
                        dataInfo.setLineSize(rect.getWidth() * dataInfo.getPixelFormat().getChannelsCount());
                        RawDataWriter rawDataWriter = new RawDataWriter(image, dataInfo, rect, scanWriter);
                        try {
                            image.loadRawData(newRect, newRect, dataInfo, rawDataWriter);
                        } finally {
                            rawDataWriter.dispose();
                        }
                    } else {
                        // Sink wrappers are applied from the inside out: pixels are first
                        // preblended onto white, then the transparent color is replaced with the
                        // background, then rows reach the scanline reader.
                        final RowPipeline pipeline = RowPipeline.create(scanWriter, imageOptions);
                        final ScanlineReader scanlineReader = new ScanlineReader(image, rect, pipeline, image.getLoadOptions());
                        try {
                            IntPixelSink sink = scanlineReader;
                            // Unlike the other two pixel writers, only a transparent color is
                            // required here; the background color is read without checking
                            // hasBackgroundColor.
                            if (image.hasTransparentColor()) {
                                sink = new IntReplacingProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), sink);
                            }
                            if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                                sink = new AlphaPreblender(Color2.getWhite().toArgb(), sink);
                            }
                            image.loadArgb32Pixels(newRect, sink, true);
                        } finally {
                            scanlineReader.dispose();
                        }
                    }
                }
                // The scan must be completed before getNextPass is read, since the next pass is
                // reported after the scan finishes.
                scanWriter.complete(true);
                pass = scanWriter.getNextPass();
                if (pass == 2) {
                    quntTables = scanWriter.getQuantizationTables();
                    pass = JpegEncoder.requiresTablePass(imageOptions) ? 0 : 1;
                } else if (pass == 0) {
                    tables = encoder.getTables();
                    pass = 1;
                } else if (pass == 1) {
                    running = false;
                }
            } finally {
                // Each round's encoder is disposed in finally, also when a round throws, so one is
                // never leaked when a new one is created.
                encoder.dispose();
            }
        }
    }

    /**
     * Feeds pixel rows to a DctEncoder built on a PngEncoder in one pass, with the same
     * raw-or-ARGB choice as the DCT writer.
     */
    private static void writeLosslessImage(FormatSettings image, DicomNativeOptions imageOptions, ByteWriter writer, Rectangle2 rect) {
        DataInfo dataInfo = new DataInfo();

        ColorUtils pixelFormat = resolveLosslessFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel());

        // Here the encoder's rectangle is sized to the overlap of the image and the requested
        // region, not to the region itself.
        Rectangle2 imageRect = Rectangle2.intersect(image.getBounds(), rect);
        PngEncoder encoder = new PngEncoder(new Rectangle2(Point2.getEmpty(), imageRect.getSize()), imageOptions, writer, image.getProgressHandler());
        try {
            DctEncoder scanWriter = new DctEncoder(writer, pixelFormat, encoder);

            dataInfo.setPixelFormat(pixelFormat);

            if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                if (image.isRawDataAvailable() && dataInfo.getPixelFormat().getBitsPerPixel() == image.getPixelFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                    dataInfo.setColorPalette(null);
                    dataInfo.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    dataInfo.setFallbackIndex(image.getRawFallbackIndex());
                    dataInfo.setCustomColorConverter(image.getRawCustomColorConverter());
                    dataInfo.setLineSize(rect.getWidth() * dataInfo.getPixelFormat().getChannelsCount());
                    RawDataWriter rawDataWriter = new RawDataWriter(image, dataInfo, rect, scanWriter);
                    try {
                        image.loadRawData(imageRect, imageRect, dataInfo, rawDataWriter);
                    } finally {
                        rawDataWriter.dispose();
                    }
                } else {
                    final RowPipeline pipeline = RowPipeline.create(scanWriter, imageOptions);
                    final ScanlineReader scanlineReader = new ScanlineReader(image, rect, pipeline, image.getLoadOptions());
                    try {
                        IntPixelSink sink = scanlineReader;
                        // The transparent color is replaced only when the image also has a
                        // background color.
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            sink = new IntReplacingProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), sink);
                        }
                        if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                            sink = new AlphaPreblender(Color2.getWhite().toArgb(), sink);
                        }
                        image.loadArgb32Pixels(imageRect, sink, true);
                    } finally {
                        scanlineReader.dispose();
                    }
                }
            }
        } finally {
            encoder.dispose();
        }
    }

    /**
     * Builds JPEG-LS scan parameters from the options and the overlapping region, then feeds pixel
     * rows to a JpegLsEncoder with the same raw-or-ARGB choice.
     */
    private static void writeJpegLsImage(FormatSettings image, DicomNativeOptions imageOptions, ByteWriter writer, Rectangle2 rect) {
        ColorUtils pixelFormat = resolveJpegLsFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel());
        Rectangle2 imageRect = Rectangle2.intersect(image.getBounds(), rect);
        final ScanParameters scanParameters = new ScanParameters();

        scanParameters.setXScale(imageRect.getWidth());
        scanParameters.setYScale(imageRect.getHeight());
        scanParameters.setPrecision(imageOptions.getJpegLsAllowedLossyError());
        scanParameters.setStride(imageOptions.getJpegLsInterleaveMode());
        scanParameters.setJpegInfo(imageOptions.getJpegInfo());
        // The block width parameter is set to the bits per channel read as an unsigned byte.
        scanParameters.setBlockWidth(imageOptions.getBitsPerChannel() & 255);
        scanParameters.setComponentCount(pixelFormat.getChannelsCount());
        byte[] horizontalSamples = imageOptions.getHorizontalSampling();
        byte[] verticalSamples = imageOptions.getVerticalSampling();
        // Sampling factors default to 1 per component when the options hold none; when present,
        // the arrays must hold at least one entry per component or indexing fails.
        byte[] sampleX = new byte[scanParameters.getComponentCount()];
        byte[] sampleY = new byte[scanParameters.getComponentCount()];
        for (int i = 0; i < scanParameters.getComponentCount(); i++) {
            sampleX[i] = horizontalSamples == null ? (byte) 1 : horizontalSamples[i];
            sampleY[i] = verticalSamples == null ? (byte) 1 : verticalSamples[i];
        }
        scanParameters.setSamplesX(sampleX);
        scanParameters.setSamplesY(sampleY);
        // Shifts are computed only after the sampling arrays are set, since they depend on them.
        scanParameters.computeShifts();
        JpegLsEncoder encoder = new JpegLsEncoder(writer, scanParameters, new Rectangle2(Point2.getEmpty(), imageRect.getSize()), image.getProgressHandler());
        try {
            DataInfo dataInfo = new DataInfo();
            dataInfo.setPixelFormat(pixelFormat);

            if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                if (image.isRawDataAvailable() && dataInfo.getPixelFormat().getBitsPerPixel() == image.getPixelFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                    dataInfo.setColorPalette(null);
                    dataInfo.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    dataInfo.setFallbackIndex(image.getRawFallbackIndex());
                    dataInfo.setCustomColorConverter(image.getRawCustomColorConverter());
                    dataInfo.setLineSize(rect.getWidth() * dataInfo.getPixelFormat().getChannelsCount());
                    RawDataWriter rawDataWriter = new RawDataWriter(image, dataInfo, rect, encoder);
                    try {
                        image.loadRawData(imageRect, imageRect, dataInfo, rawDataWriter);
                    } finally {
                        rawDataWriter.dispose();
                    }
                } else {
                    final RowPipeline pipeline = RowPipeline.create(encoder, imageOptions);
                    final ScanlineReader scanlineReader = new ScanlineReader(image, rect, pipeline, image.getLoadOptions());
                    try {
                        IntPixelSink sink = scanlineReader;
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            sink = new IntReplacingProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), sink);
                        }
                        if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                            sink = new AlphaPreblender(Color2.getWhite().toArgb(), sink);
                        }
                        image.loadArgb32Pixels(imageRect, sink, true);
                    } finally {
                        scanlineReader.dispose();
                    }
                }
            }
        } finally {
            encoder.dispose();
        }
    }

    /// <summary>
    /// Resolves the pixel format.
    /// </summary>
    /// <param name="colorType">Type of the color.</param>
    /// <param name="bits">The bits.</param>
    /// <param name="baseLineJpeg">if set to <c>true</c> [base line jpeg].</param>
    /// <returns>Pixel format color utils</returns>
    /// <exception cref="NotSupportedException">Jpeg DCT supports only 8 or 12 bits per channel.</exception>
    /// <exception cref="ArgumentException">colorType</exception>

    private static ColorUtils resolvePixelFormat(int colorType, int bits, boolean baseLineJpeg) {
        // The bit check applies only when the caller asks for baseline output; a 16-bit request
        // with the flag set throws, without the flag it builds a 16-bit format.
        if (baseLineJpeg && (bits != 8) && (bits != 12)) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }
        ColorUtils pixelFormat;
        // Color types 0 to 4 map to grayscale, RGB, YCbCr, CMYK and YCCK; any other value throws.
        switch (colorType) {
            case 0:
                pixelFormat = ColorUtils.grayscale(bits);
                break;
            case 1:
                pixelFormat = ColorUtils.rgb(bits);
                break;
            case 2:
                pixelFormat = ColorUtils.yCbCr(bits);
                break;
            case 3:
                pixelFormat = ColorUtils.cmyk(bits);
                break;
            case 4:
                pixelFormat = ColorUtils.ycck(bits);
                break;
            default:
                throw new ArgumentException("colorType");
        }

        return pixelFormat;
    }

    /**
     * @param colorType Type of the color.
     * @param bits      The bits.
     * @return Pixel Format
     */
    private static ColorUtils resolveLosslessFormat(int colorType, byte bits) {
        // The byte is read unsigned, so 200 counts as 200, not -56; values from 2 to 16 pass the
        // first check, but anything above 8 is rejected by the second, leaving 2 to 8.
        if ((bits & 0xFF) < 2 || (bits & 0xFF) > 16) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        if ((bits & 0xFF) > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }
        ColorUtils pixelFormat;
        switch (colorType) {
            case 0:
                pixelFormat = ColorUtils.grayscale(bits & 0xFF);
                break;
            case 1:
                pixelFormat = ColorUtils.rgb(bits & 0xFF);
                break;
            case 2:
                pixelFormat = ColorUtils.yCbCr(bits & 0xFF);
                break;
            case 3:
                pixelFormat = ColorUtils.cmyk(bits & 0xFF);
                break;
            case 4:
                pixelFormat = ColorUtils.ycck(bits & 0xFF);
                break;
            default:
                throw new ArgumentException("colorType");
        }

        return pixelFormat;
    }

    /**
     * @param colorType Type of the color.
     * @param bits      The bits.
     * @return pixel Format
     */
    private static ColorUtils resolveJpegLsFormat(int colorType, byte bits) {
        // Same limits as the lossless path: 2 to 16 pass the first check, and only 2 to 8 get past
        // the second.
        if ((bits & 0xFF) < 2 || (bits & 0xFF) > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }
        if ((bits & 0xFF) > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }
        ColorUtils pixelFormat;
        switch (colorType) {
            case 0:
                pixelFormat = ColorUtils.grayscale(bits & 0xFF);
                break;
            case 1:
                pixelFormat = ColorUtils.rgb(bits & 0xFF);
                break;
            case 2:
                pixelFormat = ColorUtils.yCbCr(bits & 0xFF);
                break;
            case 3:
                pixelFormat = ColorUtils.cmyk(bits & 0xFF);
                break;
            case 4:
                pixelFormat = ColorUtils.ycck(bits & 0xFF);
                break;
            default:
                throw new ArgumentException("colorType");
        }
        return pixelFormat;
    }

    @Override
    protected void writeImage(final Stream2 stream) {
        // Metadata is refreshed first so that the EXIF timestamp set by updateMetadata is part of
        // the saved file.
        updateMetadata();
        // The whole image bounds are saved, with this image's own metadata, raw data and options.
        saveJpeg(this, stream, this.getJfifData(), this.getExifData(), this.getXmpData(), this.rawData, this.imageOptions, this.getBounds());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the stored width and height change; the width and height in the options are left as
        // they are.
        this.width = newWidth;
        this.height = newHeight;
    }

    private static void writeExifSegment(final OffsetStream stream, final ExifData exifData) {
        // A null EXIF block writes nothing; an oversized one throws from buildExifSegment.
        if (exifData == null) {
            return;
        }

        byte[] segment = buildExifSegment(exifData);
        stream.write(segment, 0, segment.length);
    }

    private static void writeXmpSegment(final OffsetStream stream, final XmpMetadata xmp) {
        if (xmp == null) {
            return;
        }

        // buildXmpSegment throws when the serialized XML does not fit in one segment.
        byte[] data = buildXmpSegment(xmp);
        stream.write(data, 0, data.length);
    }

    private static void writeSoiMarker(final OffsetStream stream) {
        // Write SOI marker 2 bytes
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    private static void writeEoiMarker(final ByteWriter writer) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xD9);
    }

    private static void writeCommentSegment(final OffsetStream stream, final String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return;
        }

        final byte[] comment = Encoding.getUtf8().getBytes(value);
        // The length field counts itself plus the text, so at most 65533 UTF-8 bytes fit in the
        // 16-bit field: 65533 + 2 = 65535.
        if (comment.length > 65533) {
            throw new ImageFormatException(StringHelper.format("Comment could not be greater than {0} bytes", new Object[]{65533}));
        }
        // The segment is built in memory and written in one call, so an exception while building
        // leaves the target stream unchanged.
        OffsetStream segStream = new OffsetStream(new ByteStream(), true);
        byte[] segment;
        try {
            BigEndianWriter writer = new BigEndianWriter(segStream);
            // COM Marker
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            // length of the segment
            writer.writeUShort((comment.length + 2) & 0xFFFF);
            // segment data
            writer.write(comment);
            // UTF-8 byte count, not character count, sets the length; a 10-character text with one
            // two-byte character gives 11 bytes and a length field of 13.
            segment = segStream.toBytes();
        } finally {
            segStream.dispose();
        }
        stream.write(segment, 0, segment.length);
    }

    /**
     * Fills a fresh options object from the source image: sampling factors, compression type and,
     * for compression type 3, the JPEG-LS parameters from a decoded frame header, then metadata
     * from a wrapped JpegImage.
     */
    private void setCacheData(Image image, int width, int height) {
        setSourceImage(image);
        this.width = width;
        this.height = height;
        this.imageOptions = new DicomNativeOptions();

        JpegFrameHeader frameHeader = ObjectConverter.castTo(image, JpegFrameHeader.class);
        if (frameHeader != null) {
            if (frameHeader.getCompressionType() == 3) {
                final JpegLsScanHeader scanHeader = frameHeader.getDecoder().getJpegLsScanHeader();
                // The allowed lossy error is read as an unsigned byte, so stored values from 128
                // to 255 stay positive.
                imageOptions.setJpegLsAllowedLossyError(scanHeader.allowedLossyError & 0xFF);
                imageOptions.setJpegLsInterleaveMode(scanHeader.interleaveMode);
                imageOptions.setJpegInfo(frameHeader.getDecoder().getJpegInfo());
            }

            // One horizontal and one vertical factor is stored per frame component, in component
            // order.
            ScanComponent[] components = frameHeader.getDecoder().getFrame().getComponents();
            byte[] horizontalSamples = new byte[components.length];
            byte[] verticalSamples = new byte[components.length];
            for (int i = 0; i < components.length; i++) {
                horizontalSamples[i] = components[i].getHorizontalSampling();
                verticalSamples[i] = components[i].getVerticalSampling();
            }
            imageOptions.setHorizontalSampling(horizontalSamples);
            imageOptions.setVerticalSampling(verticalSamples);
            imageOptions.setCompressionType(frameHeader.getCompressionType());
        }

        RasterImageWrapper wrapper = ObjectConverter.castTo(image, RasterImageWrapper.class);
        // An image that is not a wrapper, or wraps no raster, keeps the metadata-free options
        // built so far.
        if ((wrapper == null) || (wrapper.getRaster() == null)) {
            return;
        }

        JpegImage jpegImage = ObjectConverter.castTo(wrapper.getRaster(), JpegImage.class);
        if (jpegImage != null) {
            // Metadata objects are shared with the wrapped JpegImage, not copied, so changes made
            // through either image show up in both.
            imageOptions.setExifData(jpegImage.getExifData());
            imageOptions.setComment(jpegImage.getComment());
            imageOptions.setJfifData(jpegImage.getJfifData());
            imageOptions.setXmpData(jpegImage.getXmpData());
        }
    }

    /**
     * @param width       the image width
     * @param height      the image height
     * @param pixelFormat the pixel format
     * @param image       the source image
     * @return the created JPEG image
     */
    public static JpegImage create(int width, int height, int pixelFormat, Image image) {
        // Runs the private constructor, which throws for any pixel format code it does not map to
        // a color type.
        return new JpegImage(width, height, pixelFormat, image);
    }
}
