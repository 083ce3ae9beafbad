/*
 * Models a JPEG raster image that keeps its size, encoding options and metadata (EXIF, JFIF, XMP,
 * comment, color profiles), and serializes itself as a JPEG byte stream. Saving runs saveToStream,
 * then updateMetadata, then writeJpeg. writeJpeg emits the marker and metadata segments in a fixed
 * order, then hands pixel encoding to a baseline/progressive, lossless or JPEG-LS writer chosen by
 * compression type. Each writer pulls pixels from the image either through a raw-data loader or
 * through a color-writer loader chain. Most metadata accessors lock stateLock around the shared
 * JpegOptions object. Thumbnails that get replaced are queued in a list and disposed only when the
 * image releases its resources.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.CachedRasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.Color;
import com.belvovio.metadata.internal.imaging.core.psd.DataLoader;
import com.belvovio.metadata.internal.imaging.core.psd.ImageBase;
import com.belvovio.metadata.internal.imaging.core.psd.PixelDataFormat;
import com.belvovio.metadata.internal.imaging.core.psd.PixelLoader;
import com.belvovio.metadata.internal.imaging.core.psd.Point;
import com.belvovio.metadata.internal.imaging.core.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.RawDataSettings;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.ResolutionUnit;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.imaging.core.psd.exif.ExifData;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.AdobeMarker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.ColorWriterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.JpegLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.JpegLsEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.JpegLsFrameInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.JpegWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.LosslessPixelWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.MarkerWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.SegmentCollector;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorProfiles;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorWriterPixelLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ImageHolder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PreblendFilter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RawDataLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StreamLock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StreamLocks;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.TransparentColorReplacer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dct.DctCoefficients;
import com.belvovio.metadata.internal.imaging.core.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoders.DctJpegEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoders.LosslessJpegEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.BigEndianWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.DateTime;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.Encoding;
import com.belvovio.metadata.internal.imaging.core.psd.sources.StreamSource;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream;
import com.belvovio.metadata.internal.imaging.core.psd.xmp.XmpMetadata;

import java.util.Iterator;

/**
 * Reads and writes its metadata through imageOptions rather than through separate fields, so
 * whatever is stored in the options object is exactly what writeJpeg later serializes.
 */
public final class JpegImage extends CachedRasterImage {
    /**
     * Image size in pixels, set by the constructors or initializeFromLoader and replaced by
     * updateDimensions.
     */
    private int width;
    private int height;
    /**
     * Holds the comment, EXIF, JFIF, XMP, color type, bits per channel, compression and sampling
     * settings; getRawDataFormat and the write path derive the pixel layout from it.
     */
    private JpegOptions imageOptions;
    private StreamSource rgbColorProfile;
    private StreamSource cmykColorProfile;
    private boolean preblendEnabled;
    /**
     * Thumbnails detached from replaced or released metadata; they stay referenced here until
     * releaseManagedResources disposes them all.
     */
    private final GenericList<ImageBase> disposables = new GenericList<ImageBase>();
    /**
     * Passed to writeJpeg as scannedData, so when non-null it is written out unchanged through a
     * MarkerWriter after the comment segment.
     */
    private byte[] rawData;

    /**
     * Uses a fresh default JpegOptions, so the color type and bits per channel are whatever
     * JpegOptions starts with.
     */
    public JpegImage(int width, int height) {
        this(new JpegOptions(), width, height);
    }

    /**
     * Stores the given options object by reference, so later changes the caller makes to it show
     * up in this image's metadata and output.
     */
    public JpegImage(JpegOptions imageOptions, int width, int height) {
        this.imageOptions = imageOptions;
        this.width = width;
        this.height = height;
    }

    /**
     * initializeFromLoader must run first because it creates imageOptions, and the switch below
     * writes into that object.
     */
    private JpegImage(int width, int height, int pixelFormat, DataLoader loader) {
        initializeFromLoader(loader, width, height);
        // Maps the incoming pixel format code to a color type, e.g. pixel format 3 becomes color
        // type 1, which getPixelFormat turns into YCbCr; pixel format 1 becomes color type 4
        // (RGB). Any other code throws ArgumentException.
        switch (pixelFormat) {
            case 3:
                imageOptions.setColorType(1);
                break;
            case 4:
                imageOptions.setColorType(2);
                break;
            case 5:
                imageOptions.setColorType(3);
                break;
            case 0:
                imageOptions.setColorType(0);
                break;
            case 1:
                imageOptions.setColorType(4);
                break;
            default:
                throw new ArgumentException("pixelFormat");
        }
    }

    @Override
    public long getFileFormat() {
        return 8;
    }

    public JpegOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * Derived from the channel count alone, e.g. color type 2 (CMYK, 4 channels) gives 32 even
     * when bits per channel is 12.
     */
    @Override
    public int getBitsPerPixel() {
        return 8 * getRawDataFormat().getChannelsCount();
    }

    public String getComment() {
        synchronized (stateLock) {
            return imageOptions.getComment();
        }
    }

    public void setComment(String value) {
        synchronized (stateLock) {
            imageOptions.setComment(value);
        }
    }

    public ExifData getExifData() {
        synchronized (stateLock) {
            return imageOptions.getExifData();
        }
    }

    /**
     * Does not dispose the outgoing thumbnail at once, since it may still be in use elsewhere; it
     * is queued in disposables and freed on release. With null imageOptions nothing is stored.
     */
    public void setExifData(ExifData value) {
        synchronized (stateLock) {
            if (imageOptions != null && imageOptions.getExifData() != null && imageOptions.getExifData().getThumbnail() != null) {
                disposables.addItem(imageOptions.getExifData().getThumbnail());
            }
            if (imageOptions != null) {
                imageOptions.setExifData(value);
            }
        }
    }

    @Override
    public XmpMetadata getXmpMetadata() {
        synchronized (stateLock) {
            return imageOptions.getXmpMetadata();
        }
    }

    @Override
    public void setXmpMetadata(XmpMetadata value) {
        synchronized (stateLock) {
            imageOptions.setXmpMetadata(value);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * EXIF wins only when both X and Y resolution are present. Otherwise the JFIF X density is
     * used, and 72 is returned when no JFIF header exists either.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (stateLock) {
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
                return getExifData().getXResolution().getValueD();
            } else {
                return getJpegData() != null ? getJpegData().getXDensity() : 72;
            }
        }
    }

    /**
     * Keeps EXIF and JFIF in step by creating whichever block is missing first. The EXIF side
     * stores unit 2 with an unsigned integer rational; the JFIF side stores density unit 1 with a
     * short density.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (stateLock) {
            // setExifData takes stateLock again; that is allowed because Java monitors are
            // reentrant for the holding thread.
            if (getExifData() == null) {
                setExifData(new ExifData());
            }
            getExifData().setResolutionUnit(2);
            getExifData().setXResolution(new TiffRational(TypeUtils.toUnsignedInt(value)));
            if (getJpegData() == null) {
                setJpegData(new JfifHeader());
            }
            getJpegData().setDensityUnits((byte)1);
            getJpegData().setXDensity(TypeUtils.toShort(value));
        }
    }

    public JfifHeader getJpegData() {
        synchronized (stateLock) {
            return imageOptions.getJfifHeader();
        }
    }

    /**
     * Follows the same rule as setExifData: a thumbnail in the old JFIF header is queued for
     * disposal rather than freed now.
     */
    public void setJpegData(JfifHeader value) {
        synchronized (stateLock) {
            if (imageOptions != null && imageOptions.getJfifHeader() != null && imageOptions.getJfifHeader().getThumbnail() != null) {
                disposables.addItem(imageOptions.getJfifHeader().getThumbnail());
            }
            if (imageOptions != null) {
                imageOptions.setJfifHeader(value);
            }
        }
    }

    /**
     * Any bits-per-channel value other than 8 or 12 makes this throw NotSupportedException through
     * getPixelFormat, even when nothing is being written.
     */
    @Override
    public PixelDataFormat getRawDataFormat() {
        synchronized (stateLock) {
            return getPixelFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel() & 0xFF);
        }
    }

    /**
     * Mirrors getHorizontalResolution, returning the EXIF Y value only when both EXIF resolutions
     * are set, else JFIF Y density, else 72.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (stateLock) {
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
                return getExifData().getYResolution().getValueD();
            } else {
                return getJpegData() != null ? getJpegData().getYDensity() : 72;
            }
        }
    }

    /**
     * Same pairing as setHorizontalResolution, but for the Y values; the resolution unit and
     * density unit are written again each time.
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (stateLock) {
            if (getExifData() == null) {
                setExifData(new ExifData());
            }
            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new TiffRational(TypeUtils.toUnsignedInt(value)));
            if (getJpegData() == null) {
                setJpegData(new JfifHeader());
            }
            getJpegData().setDensityUnits((byte)1);
            getJpegData().setYDensity(TypeUtils.toShort(value));
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public StreamSource getRgbColorProfile() {
        synchronized (stateLock) {
            return rgbColorProfile;
        }
    }

    public void setRgbColorProfile(StreamSource value) {
        synchronized (stateLock) {
            rgbColorProfile = value;
        }
    }

    public StreamSource getCmykColorProfile() {
        synchronized (stateLock) {
            return cmykColorProfile;
        }
    }

    public void setCmykColorProfile(StreamSource value) {
        synchronized (stateLock) {
            cmykColorProfile = value;
        }
    }

    public boolean isPreblendEnabled() {
        return preblendEnabled;
    }

    public void setPreblendEnabled(boolean value) {
        preblendEnabled = value;
    }

    /**
     * Horizontal is set first, so when no EXIF or JFIF block exists it is created there, and the
     * vertical call reuses it.
     */
    @Override
    public void setResolution(double dpiX, double dpiY) {
        setHorizontalResolution(dpiX);
        setVerticalResolution(dpiY);
    }

    /**
     * Option values 1 and 2 always request recursion; every other value goes to the base class.
     */
    @Override
    protected boolean doUseRecursion(int options) {
        if (options == 2 || options == 1) {
            return true;
        }
        return super.doUseRecursion(options);
    }

    /**
     * Thumbnails still attached to the current EXIF and JFIF blocks are detached and queued first,
     * so the single loop below disposes both current and earlier replaced thumbnails. Base cleanup
     * runs last.
     */
    @Override
    protected void releaseManagedResources() {
        if (getExifData() != null && getExifData().getThumbnail() != null) {
            disposables.addItem(getExifData().getThumbnail());
            getExifData().setThumbnail((RasterImage) null);
        }
        if (getJpegData() != null && getJpegData().getThumbnail() != null) {
            disposables.addItem(getJpegData().getThumbnail());
            getJpegData().setThumbnail((RasterImage) null);
        }
        // Each queued entry is disposed only if it can be cast to Disposable; entries that cannot
        // are skipped.
        Iterator item = disposables.getEnumerator();
        try {
            while (item.hasNext()) {
                Disposable disposable = TypeUtils.castTo((ImageBase) item.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            // The iterator itself is disposed as well when its type supports it, even if disposing
            // an item threw.
            if (TypeUtils.isInstanceOf(item, Disposable.class)) {
                ((Disposable)item).dispose();
            }
        }
        super.releaseManagedResources();
    }

    /**
     * When XMP updating is enabled, stamps the EXIF date-time with the current local time before
     * the base metadata update. A missing EXIF block is created so the stamp always has a target.
     */
    @Override
    protected void updateMetadata() {
        if (getUpdateXmpData()) {
            try {
                ExifData exifData = getExifData();
                if (exifData == null) {
                    exifData = new ExifData();
                }
                ExifData data = exifData;
                DateTime now = DateTime.now();
                // Produces a four-digit year and zero-padded two-digit month, day, hour, minute
                // and second, with colons between date parts and a space before the time.
                data.setDateTime(StringFormatter.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[] { Integer.valueOf(now.getYear()), Integer.valueOf(now.getMonth()), Integer.valueOf(now.getDay()),
                        Integer.valueOf(now.getHour()), Integer.valueOf(now.getMinute()), Integer.valueOf(now.getSecond()) }));
                setExifData(data);
            } catch (RuntimeException e) {
                // A failure while stamping is logged and swallowed, so saving continues with the
                // existing metadata.
                AssertionHelper.logMessage(StringFormatter.concat(new String[] { "Exception on WaveletMap.Duplicate: ", e.toString() }));
            }
        }
        super.updateMetadata();
    }

    /**
     * Returns a complete APP1 segment: marker, two-byte big-endian length, identifier and the
     * serialized EXIF bytes. exif must not be null.
     */
    public static byte[] toExifSegment(ExifData exif) {
        byte[] buff = exif.serializeExifData();
        // The length field counts itself (2) and the identifier (6) plus the payload, so 65527 is
        // the largest payload that still fits in 65535.
        if (buff.length > 65527) {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }
        StreamContainer stream = new StreamContainer(new ByteStream(), true);
        try {
            BigEndianWriter writer = new BigEndianWriter(stream);
            // APP1 marker, length and the "Exif\0\0" identifier
            writer.write(new byte[] { -1, -31 });
            // e.g. a 100-byte EXIF payload gives a length field of 108; the two marker bytes are
            // not counted.
            writer.writeUShort((buff.length + 6 + 2) & 0xFFFF);
            writer.write(new byte[] { 69, 120, 105, 102, 0, 0 });
            writer.write(buff);
            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds an APP1 segment that wraps the XMP XML as UTF-8 after a NUL-terminated namespace
     * identifier; a null argument throws ArgumentNullException.
     */
    public static byte[] toXmpSegment(XmpMetadata xmp) {
        if (xmp == null)
            throw new ArgumentNullException("xmpData");

        String data = xmp.getXmlString();
        byte[] strData = Encoding.getUtf8().getBytes(data);
        // The +1 covers the terminating NUL appended to the identifier further down.
        int commentHeaderLen = "http://ns.adobe.com/xap/1.0/".length() + 1;
        int commentLen = strData.length + 2 + commentHeaderLen;
        // The limit check also subtracts the header length, so the allowed size is 65533 minus the
        // header length, compared against the full length value that includes the header.
        if (commentLen > 0xFFFF - 2 - commentHeaderLen)
            throw new JpegException(StringFormatter.format("XMP could not be grater than {0} bytes",
                    new Object[] { Integer.valueOf(0xFFFF - 2 - commentHeaderLen) }));
        // After the check the value fits in 16 bits, so the mask leaves it unchanged.
        commentLen &= 0xFFFF;
        String commentHeader = StringFormatter.concat(new Object[] { "http://ns.adobe.com/xap/1.0/", Character.valueOf('\0') });
        byte[] commHeadBuff = Encoding.getUtf8().getBytes(commentHeader);

        StreamContainer stream = new StreamContainer(new ByteStream(), true);
        try {
            BigEndianWriter writer = new BigEndianWriter(stream);
            // APP1 marker, length and the XMP namespace identifier
            writer.write(new byte[] { -1, -31 });
            writer.writeUShort(commentLen & 0xFFFF);
            writer.write(commHeadBuff);
            writer.write(strData);
            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes SOI, then resolution-adjusted EXIF, JFIF, EXIF, XMP, comment, raw extra marker data,
     * color profile and Adobe marker, the compressed image and EOI, in that order. It can change
     * the passed exif and imageOptions objects. The writer is closed even when encoding fails.
     */
    public static void writeJpeg(RasterImage image, Stream stm, JfifHeader jfif, ExifData exif, XmpMetadata xmpData, byte[] scannedData, JpegOptions imageOptions, Rectangle rect) {
        JpegWriter writer = new JpegWriter(stm);
        try {
            writeSoi(writer);

            // Resolution info in the options replaces the EXIF resolution values, creating an EXIF
            // block if none was passed. Unit 0, 1 and 2 map to EXIF units 1, 2 and 3; any other
            // unit throws.
            if (imageOptions.getResolutionInfo() != null) {
                if (exif == null) {
                    exif = new ExifData();
                }
                exif.setXResolution(new TiffRational(TypeUtils.toUnsignedInt(imageOptions.getResolutionInfo().getHorizontalResolution()), 1L));
                exif.setYResolution(new TiffRational(TypeUtils.toUnsignedInt(imageOptions.getResolutionInfo().getVerticalResolution()), 1L));
                switch (imageOptions.getResolutionUnit()) {
                    case 0:
                        exif.setResolutionUnit(1);
                        break;
                    case 1:
                        exif.setResolutionUnit(2);
                        break;
                    case 2:
                        exif.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.concat(new String[] { "Unsupported resolution unit ",
                                EnumHelper.toString(ResolutionUnit.class, imageOptions.getResolutionUnit()) }));
                }
            }
            // JFIF is written before EXIF; null JFIF, EXIF or XMP produce no segment.
            if (jfif != null) {
                JfifHeader.writeTo(jfif, writer);
            }
            writeExifSegment(writer, exif);
            writeXmpSegment(writer, xmpData);
            if (!StringFormatter.isNullOrEmpty(imageOptions.getComment())) {
                writeComment(writer, imageOptions.getComment());
            }

            // scannedData goes through MarkerWriter straight to stm, past the JpegWriter wrapper,
            // and lands after the comment and before the color data.
            if (scannedData != null) {
                MarkerWriter mwtr = new MarkerWriter();
                mwtr.setData(scannedData);
                mwtr.writeTo(stm);
            }

            // Color type 3 (YCCK in getPixelFormat) needs an embedded CMYK profile and an Adobe
            // marker with color transform 2.
            if (imageOptions.getColorType() == 3) {
                Stream cmykProfile = imageOptions.getCmykColorProfile() != null ? imageOptions.getCmykColorProfile().toStream() : ColorProfiles.getDefaultCmyk().toStream();
                // The profile stream is locked through the shared StreamLocks registry, and its
                // sync root is held while the profile is copied, so concurrent saves that use the
                // same profile serialize here; the lock is released in finally.
                StreamLock streamLock = StreamLocks.getInstance().acquire(cmykProfile);
                try {
                    synchronized(streamLock.getSyncRoot()) {
                        Stream profileStream;
                        if (imageOptions.getCmykColorProfile() != null) {
                            profileStream = imageOptions.getCmykColorProfile().toStream();
                        } else {
                            // Falls back to the source image's own CMYK profile when it is a
                            // JpegImage, else to the default CMYK profile.
                            JpegImage jpegImage = TypeUtils.castTo(image, JpegImage.class);
                            profileStream = jpegImage != null && jpegImage.getCmykColorProfile() != null ? jpegImage.getCmykColorProfile().toStream() : ColorProfiles.getDefaultCmyk().toStream();
                        }

                        SegmentCollector.copyTo(profileStream, stm);
                        AdobeMarker marker = new AdobeMarker();
                        marker.setVersion(100);
                        marker.setFlags0(0);
                        marker.setFlags1(0);
                        marker.setColorTransform((byte)2);
                        AdobeMarker.writeTo(stm, marker);
                        // The copied profile stream is stored back into the options, and a default
                        // RGB profile is filled in if none is set.
                        imageOptions.setCmykColorProfile(new StreamSource(profileStream));
                        if (imageOptions.getRgbColorProfile() == null) {
                            imageOptions.setRgbColorProfile(ColorProfiles.getDefaultRgb());
                        }
                    }
                } finally {
                    StreamLocks.getInstance().release(streamLock);
                }
            } else if (imageOptions.getColorType() == 4) {
                // Color type 4 (RGB) gets an Adobe marker with color transform 0 and no embedded
                // profile.
                AdobeMarker marker = new AdobeMarker();
                marker.setVersion(100);
                marker.setFlags0(0);
                marker.setFlags1(0);
                marker.setColorTransform((byte)0);
                AdobeMarker.writeTo(stm, marker);
            }

            // Compression types 0 and 1 share the DCT path, 2 is lossless, 3 is JPEG-LS, and
            // anything else throws before EOI is written.
            switch (imageOptions.getCompressionType()) {
                case 0:
                case 1:
                    writeBaseline(image, imageOptions, writer, rect);
                    break;
                case 2:
                    writeLossless(image, imageOptions, writer, rect);
                    break;
                case 3:
                    writeJpegLs(image, imageOptions, writer, rect);
                    break;
                default:
                    throw new InvalidValueException();
            }
            writeEoi(writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Encodes the image by rendering the whole region once per pass into a fresh DctJpegEncoder
     * and JpegScanWriter. Coefficients from one pass and scan data from another feed the next
     * pass's encoder.
     */
    private static void writeBaseline(RasterImage image, JpegOptions imageOptions, JpegWriter jpegWriter, Rectangle rect) {
        RawDataSettings zstrm = new RawDataSettings();
        PixelDataFormat pixelFormat = getPixelFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel() & 0xFF);
        Rectangle scanrect = new Rectangle(0, 0, rect.getWidth(), rect.getHeight());
        GenericList scandata = null;
        DctCoefficients coefficients = null;
        // Passes run as 2, then optionally 0, then 1. Pass 2 caches DCT coefficients, pass 0
        // collects scan data when requiresScanDataPass says so, and pass 1 ends the loop.
        int currentPass = 2;
        boolean scanning = true;
        // Each iteration disposes its encoder in finally, so only the state copied into
        // coefficients and scandata carries over between passes.
        while (scanning) {
            DctJpegEncoder encoder = new DctJpegEncoder(scanrect, imageOptions, jpegWriter, pixelFormat, currentPass, scandata, image.getCachedState());
            try {
                JpegScanWriter decoder = new JpegScanWriter(jpegWriter, imageOptions, scanrect, pixelFormat, encoder, currentPass, coefficients);
                zstrm.setPixelDataFormat(pixelFormat);
                // Encoders work on a rectangle placed at the origin; the rendered area is the part
                // of rect that lies inside the image. An empty intersection writes no pixels but
                // still finishes the pass.
                Rectangle screct = Rectangle.intersect(image.getBoundsRectangle(), rect);
                if (screct.getWidth() > 0 && screct.getHeight() > 0) {
                    // The raw path is used only when the image has raw data with the same bits per
                    // pixel as the target format and the color type is not 3. Otherwise pixels go
                    // through a color writer, which converts colors.
                    if (image.isRawDataAvailable() && zstrm.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                        zstrm.setPalette(null);
                        zstrm.setRawData(image.getRawData());
                        zstrm.setFallbackIndex(image.getRawFallbackIndex());
                        zstrm.setRawPalette(image.getRawPalette());
                        // The line size is based on rect's width, not the intersection's: e.g.
                        // width 100 with 3 channels gives 300.
                        zstrm.setLineSize(rect.getWidth() * zstrm.getPixelDataFormat().getChannelsCount());
                        RawDataLoader zos = new RawDataLoader(image, zstrm, rect, decoder);
                        try {
                            image.renderRegion(screct, screct, zstrm, zos);
                        } finally {
                            zos.dispose();
                        }
                    } else {
                        // The loader chain is the color writer, optionally wrapped by a
                        // transparent-color replacer, then by a preblend filter against the
                        // default color, so the outermost wrapper is the one passed to
                        // renderRegion.
                        ColorWriterBase colorWriter = ColorWriterBase.create(decoder, imageOptions);
                        ColorWriterPixelLoader collector = new ColorWriterPixelLoader(image, rect, colorWriter, image.getPixelCache());
                        try {
                            PixelLoader column = collector;
                            // Here only a transparent color is required; the lossless and JPEG-LS
                            // paths also require a background color.
                            if (image.hasTransparentColor()) {
                                column = new TransparentColorReplacer(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), column);
                            }
                            if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                                column = new PreblendFilter(Color.getDefault().toArgb(), column);
                            }

                            image.renderRegion(screct, column);
                        } finally {
                            collector.dispose();
                        }
                    }
                }

                // finish this pass and choose the next one
                decoder.processRows(true);
                // The pass to run next comes from the scan writer after it has flushed its last
                // rows.
                currentPass = decoder.getPassMode();
                // Coefficients are taken from the writer at the end of pass 2, before the next
                // encoder is constructed, because that next encoder is built with them.
                if (currentPass == 2) {
                    coefficients = decoder.getCachedCoefficients();
                    currentPass = DctJpegEncoder.requiresScanDataPass(imageOptions) ? 0 : 1;
                } else if (currentPass == 0) {
                    scandata = encoder.collectScanData();
                    currentPass = 1;
                } else if (currentPass == 1) {
                    scanning = false;
                }
            } finally {
                encoder.dispose();
            }
        }
    }

    /**
     * Single-pass lossless encoding. Pixels are rendered once into a LosslessPixelWriter that
     * feeds a LosslessJpegEncoder sized to the visible part of rect.
     */
    private static void writeLossless(RasterImage image, JpegOptions imageOptions, JpegWriter jpegWriter, Rectangle rect) {
        RawDataSettings zstrm = new RawDataSettings();
        PixelDataFormat pixelFormat = getLosslessPixelFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel());
        Rectangle screct = Rectangle.intersect(image.getBoundsRectangle(), rect);
        // The frame size is taken from the intersection, so a rect partly outside the image yields
        // a smaller frame.
        LosslessJpegEncoder encoder = new LosslessJpegEncoder(new Rectangle(Point.getEmpty(), screct.getSize()), imageOptions, jpegWriter, image.getCachedState());
        try {
            LosslessPixelWriter jpegEncoder = new LosslessPixelWriter(jpegWriter, pixelFormat, encoder);
            zstrm.setPixelDataFormat(pixelFormat);
            // Uses the same raw-versus-color-writer choice as writeBaseline; the raw line size is
            // again based on rect's full width.
            if (screct.getWidth() > 0 && screct.getHeight() > 0) {
                if (image.isRawDataAvailable() && zstrm.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                    zstrm.setPalette(null);
                    zstrm.setRawData(image.getRawData());
                    zstrm.setFallbackIndex(image.getRawFallbackIndex());
                    zstrm.setRawPalette(image.getRawPalette());
                    zstrm.setLineSize(rect.getWidth() * zstrm.getPixelDataFormat().getChannelsCount());
                    RawDataLoader zos = new RawDataLoader(image, zstrm, rect, jpegEncoder);
                    try {
                        image.renderRegion(screct, screct, zstrm, zos);
                    } finally {
                        zos.dispose();
                    }
                } else {
                    ColorWriterBase colorWriter = ColorWriterBase.create(jpegEncoder, imageOptions);
                    ColorWriterPixelLoader collector = new ColorWriterPixelLoader(image, rect, colorWriter, image.getPixelCache());
                    try {
                        PixelLoader column = collector;
                        // Replacement of the transparent color happens only when the image also
                        // has a background color to substitute.
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            column = new TransparentColorReplacer(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), column);
                        }
                        if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                            column = new PreblendFilter(Color.getDefault().toArgb(), column);
                        }

                        image.renderRegion(screct, column);
                    } finally {
                        collector.dispose();
                    }
                }
            }
        } finally {
            encoder.dispose();
        }
    }

    /**
     * Encodes as JPEG-LS: builds and validates a frame description from the options and the
     * visible area, then renders pixels once into a JpegLsEncoder.
     */
    private static void writeJpegLs(RasterImage image, JpegOptions imageOptions, JpegWriter jpegWriter, Rectangle rect) {
        PixelDataFormat pixelFormat = getJpegLsPixelFormat(imageOptions.getColorType(), imageOptions.getBitsPerChannel());
        Rectangle screct = Rectangle.intersect(image.getBoundsRectangle(), rect);
        JpegLsFrameInfo frameInfo = new JpegLsFrameInfo();
        frameInfo.setWidth(screct.getWidth());
        frameInfo.setHeight(screct.getHeight());
        frameInfo.setAllowedLossyError(imageOptions.getJpegLsAllowedLossyError());
        frameInfo.setInterleaveMode(imageOptions.getJpegLsInterleaveMode());
        frameInfo.setPreset(imageOptions.getJpegLsPreset());
        frameInfo.setBitsPerSample(imageOptions.getBitsPerChannel() & 0xFF);
        frameInfo.setComponentCount(pixelFormat.getChannelsCount());
        // Sampling arrays are optional. When present, each must have at least one entry per
        // component, or the copy loop below goes out of bounds.
        byte[] hsamp = imageOptions.getHorizontalSampling();
        byte[] vsamp = imageOptions.getVerticalSampling();
        byte[] resampledHsamp = new byte[frameInfo.getComponentCount()];
        byte[] resampledVsamp = new byte[frameInfo.getComponentCount()];
        // e.g. a 3-component frame with no horizontal sampling gets {1, 1, 1}; supplied arrays are
        // copied only up to the component count.
        for (int i = 0; i < frameInfo.getComponentCount(); i++) {
            resampledHsamp[i] = hsamp == null ? 1 : hsamp[i];
            resampledVsamp[i] = vsamp == null ? 1 : vsamp[i];
        }
        frameInfo.setHorizontalSampling(resampledHsamp);
        frameInfo.setVerticalSampling(resampledVsamp);
        // Validation runs before the encoder exists, so bad settings fail without writing any scan
        // data.
        frameInfo.validate();
        // The frame rectangle is placed at the origin with the intersection's size, matching the
        // frame info width and height.
        JpegLsEncoder jpegEncoder = new JpegLsEncoder(jpegWriter, frameInfo, new Rectangle(Point.getEmpty().copy(), screct.getSize().copy()), image.getCachedState());
        try {
            RawDataSettings zstrm = new RawDataSettings();
            zstrm.setPixelDataFormat(pixelFormat);
            if (screct.getWidth() > 0 && screct.getHeight() > 0) {
                if (image.isRawDataAvailable() && zstrm.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel() && imageOptions.getColorType() != 3) {
                    zstrm.setPalette(null);
                    zstrm.setRawData(image.getRawData());
                    zstrm.setFallbackIndex(image.getRawFallbackIndex());
                    zstrm.setRawPalette(image.getRawPalette());
                    zstrm.setLineSize(rect.getWidth() * zstrm.getPixelDataFormat().getChannelsCount());
                    RawDataLoader zos = new RawDataLoader(image, zstrm, rect, jpegEncoder);
                    try {
                        image.renderRegion(screct, screct, zstrm, zos);
                    } finally {
                        zos.dispose();
                    }
                } else {
                    ColorWriterBase colorWriter = ColorWriterBase.create(jpegEncoder, imageOptions);
                    ColorWriterPixelLoader collector = new ColorWriterPixelLoader(image, rect, colorWriter, image.getPixelCache());
                    try {
                        PixelLoader column = collector;
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            column = new TransparentColorReplacer(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), column);
                        }
                        if (image.hasAlpha() && imageOptions.getPreblendAlphaIfPresent()) {
                            column = new PreblendFilter(Color.getDefault().toArgb(), column);
                        }

                        image.renderRegion(screct, column);
                    } finally {
                        collector.dispose();
                    }
                }
            }
        } finally {
            jpegEncoder.dispose();
        }
    }

    /**
     * Used by the DCT path and getRawDataFormat, and maps color type 0 to 4 onto grayscale, YCbCr,
     * CMYK, YCCK and RGB formats. An unknown color type throws ArgumentException.
     */
    private static PixelDataFormat getPixelFormat(int colorType, int bpc) {
        // Bit depth is checked before color type, so e.g. 10 bits fails with NotSupportedException
        // whatever the color type.
        if (bpc != 8 && bpc != 12) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }
        PixelDataFormat result;
        switch (colorType) {
            case 0:
                result = PixelDataFormat.forGrayscale(bpc);
                break;
            case 1:
                result = PixelDataFormat.forYCbCr(bpc);
                break;
            case 2:
                result = PixelDataFormat.forCmyk(bpc);
                break;
            case 3:
                result = PixelDataFormat.forYcck(bpc);
                break;
            case 4:
                result = PixelDataFormat.forRgb(bpc);
                break;
            default:
                throw new ArgumentException("colorType");
        }
        return result;
    }

    /**
     * Takes the raw byte from the options and masks it to 0..255 before every comparison, so a
     * byte holding 200 is treated as 200, not as a negative number.
     */
    private static PixelDataFormat getLosslessPixelFormat(int colorType, byte bpc) {
        // Values outside 2..16 are rejected with one message, and 9..16 with another, so only 2..8
        // succeed; e.g. 12 fails the second check.
        if ((bpc & 0xFF) < 2 || (bpc & 0xFF) > 16) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        // Depths above 8 are rejected even though the range check above allowed them.
        if ((bpc & 0xFF) > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        PixelDataFormat result;
        switch (colorType) {
            case 0:
                result = PixelDataFormat.forGrayscale(bpc & 0xFF);
                break;
            case 1:
                result = PixelDataFormat.forYCbCr(bpc & 0xFF);
                break;
            case 2:
                result = PixelDataFormat.forCmyk(bpc & 0xFF);
                break;
            case 3:
                result = PixelDataFormat.forYcck(bpc & 0xFF);
                break;
            case 4:
                result = PixelDataFormat.forRgb(bpc & 0xFF);
                break;
            default:
                throw new ArgumentException("colorType");
        }
        return result;
    }

    /**
     * Uses the same validation and color type mapping as getLosslessPixelFormat, with JPEG-LS
     * error messages; only 2..8 bits per channel pass.
     */
    private static PixelDataFormat getJpegLsPixelFormat(int colorType, byte bpc) {
        if ((bpc & 0xFF) < 2 || (bpc & 0xFF) > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }
        if ((bpc & 0xFF) > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        PixelDataFormat result;
        switch (colorType) {
            case 0:
                result = PixelDataFormat.forGrayscale(bpc & 0xFF);
                break;
            case 1:
                result = PixelDataFormat.forYCbCr(bpc & 0xFF);
                break;
            case 2:
                result = PixelDataFormat.forCmyk(bpc & 0xFF);
                break;
            case 3:
                result = PixelDataFormat.forYcck(bpc & 0xFF);
                break;
            case 4:
                result = PixelDataFormat.forRgb(bpc & 0xFF);
                break;
            default:
                throw new ArgumentException("colorType");
        }
        return result;
    }

    /**
     * Metadata is refreshed first so the EXIF date stamp is part of what writeJpeg serializes. The
     * image itself is both the pixel source and the metadata owner.
     */
    @Override
    protected void saveToStream(Stream stream) {
        updateMetadata();
        // Writes the whole image, since the bounds rectangle is passed as the region.
        writeJpeg(this, stream, getJpegData(), getExifData(), getXmpMetadata(), rawData, imageOptions, getBoundsRectangle());
    }

    /**
     * Only the stored size changes here; the encoding options and metadata stay as they are.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /**
     * Serializes and writes immediately, so the EXIF size limit in toExifSegment is enforced
     * during the save.
     */
    private static void writeExifSegment(StreamContainer stream, ExifData exif) {
        if (exif == null) {
            return;
        }
        byte[] segment = toExifSegment(exif);
        stream.write(segment, 0, segment.length);
    }

    /**
     * Null XMP means no segment; oversized XMP throws from toXmpSegment before anything is
     * written.
     */
    private static void writeXmpSegment(StreamContainer stream, XmpMetadata xmpData) {
        if (xmpData == null) {
            return;
        }
        byte[] segment = toXmpSegment(xmpData);
        stream.write(segment, 0, segment.length);
    }

    // start of image marker
    private static void writeSoi(StreamContainer stream) {
        stream.writeByte((byte)-1);
        stream.writeByte((byte)-40);
    }

    // end of image marker
    private static void writeEoi(JpegWriter jpegWriter) {
        jpegWriter.writeByte((byte)-1);
        jpegWriter.writeByte((byte)-39);
    }

    /**
     * Writes a COM segment with the UTF-8 comment, skipping null or empty text.
     */
    private static void writeComment(StreamContainer stream, String comment) {
        if (StringFormatter.isNullOrEmpty(comment)) {
            return;
        }
        byte[] strData = Encoding.getUtf8().getBytes(comment);
        // The limit is in encoded bytes, not characters, because the length field also counts its
        // own two bytes: 65533 + 2 = 65535.
        if (strData.length > 65533) {
            throw new JpegException("Comment could not be greater than 65533 bytes");
        }
        byte[] segmentBuff;
        // The segment is built in a temporary buffer and disposed before anything goes to the
        // output, so an encoding error leaves the output stream untouched.
        StreamContainer targetStream = new StreamContainer(new ByteStream(), true);
        try {
            BigEndianWriter writer = new BigEndianWriter(targetStream);
            // COM marker followed by the segment length
            writer.write(new byte[] { -1, -2 });
            // e.g. the comment "Hi" encodes to 2 bytes, giving a length field of 4.
            writer.writeUShort((strData.length + 2) & 0xFFFF);
            writer.write(strData);
            segmentBuff = targetStream.toBytes();
        } finally {
            targetStream.dispose();
        }
        // The buffer is copied to the target only after the temporary stream has been disposed;
        // segmentBuff is already a separate array by then.
        stream.write(segmentBuff, 0, segmentBuff.length);
    }

    /**
     * Sets up a loader-backed image. It starts with fresh options, copies coding settings when the
     * loader is a JpegLoader, and copies metadata when the loader holds a JpegImage.
     */
    private void initializeFromLoader(DataLoader loader, int width, int height) {
        setDataLoader(loader);
        this.width = width;
        this.height = height;
        // Any options from before are dropped; everything below builds on this new object.
        imageOptions = new JpegOptions();
        JpegLoader jpegLoader = TypeUtils.castTo(loader, JpegLoader.class);
        if (jpegLoader != null) {
            // JPEG-LS settings (lossy error, interleave mode, preset) are copied only for
            // compression type 3.
            if (jpegLoader.getCompressionType() == 3) {
                imageOptions.setJpegLsAllowedLossyError(jpegLoader.getDecoder().getJpegLsSettings().lossyError & 0xFF);
                imageOptions.setJpegLsInterleaveMode(jpegLoader.getDecoder().getJpegLsSettings().interleaveMode);
                imageOptions.setJpegLsPreset(jpegLoader.getDecoder().getJpegLsPreset());
            }

            // Keeps one horizontal and one vertical sampling factor per scanned component, in
            // component order; writeJpegLs later reads them by the same index.
            ColorComponent[] components = jpegLoader.getDecoder().getScanInfo().getComponents();
            byte[] hssamp = new byte[components.length];
            byte[] vssamp = new byte[components.length];
            for (int i = 0; i < components.length; i++) {
                hssamp[i] = components[i].getHorizontalSampling();
                vssamp[i] = components[i].getVerticalSampling();
            }
            imageOptions.setHorizontalSampling(hssamp);
            imageOptions.setVerticalSampling(vssamp);
            imageOptions.setCompressionType(jpegLoader.getCompressionType());
        }

        // Metadata objects from the held JpegImage are shared by reference, not copied, so the two
        // images see the same EXIF, JFIF and XMP instances.
        ImageHolder holder = TypeUtils.castTo(loader, ImageHolder.class);
        if (holder != null && holder.getImage() != null) {
            JpegImage jpegImage = TypeUtils.castTo(holder.getImage(), JpegImage.class);
            if (jpegImage != null) {
                imageOptions.setExifData(jpegImage.getExifData());
                imageOptions.setComment(jpegImage.getComment());
                imageOptions.setJfifHeader(jpegImage.getJpegData());
                imageOptions.setXmpMetadata(jpegImage.getXmpMetadata());
            }
        }
    }

    /**
     * Factory for loader-backed images; it throws ArgumentException for pixel format codes other
     * than 0, 1, 3, 4 and 5.
     */
    public static JpegImage create(int width, int height, int pixelFormat, DataLoader loader) {
        return new JpegImage(width, height, pixelFormat, loader);
    }
}
