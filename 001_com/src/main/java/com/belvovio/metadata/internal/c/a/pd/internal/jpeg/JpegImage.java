/*
 * Holds a raster image as JPEG and writes it back out as a JPEG stream with its metadata.
 * Constructors either bind a data loader that supplies pixels and seeds an ImageInfo2 settings
 * object from the decoded frame, or just record a size and settings for a new image. Comment,
 * EXIF, JFIF, XMP and colour profiles live mostly in those settings and are read and written while
 * holding the inherited LayoutOptions monitor. Saving runs updateMetadata and then writeJpeg,
 * which emits marker and metadata segments in a fixed order and passes the pixels to a DCT,
 * lossless or JPEG-LS encoder chosen by the compression type. Metadata images that get replaced or
 * released are queued and disposed together when managed resources are released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResolutionUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OversizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.icc.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorOverlayProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImagePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RasterDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RawDataCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TransparentColorProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ApplicationSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.IccProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ImageDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.RasterSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.SourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.JpegEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.LosslessJpegFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics.ComponentStatistics;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.SegmentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;

import java.io.InputStream;
import java.util.Iterator;

public final class JpegImage extends RasterImage {
    /**
     * Images taken out of the metadata, namely the EXIF image data and the JFIF thumbnail,
     * whenever those blocks are replaced or the image is released. They are queued here rather
     * than disposed at once, and releaseManagedResources disposes them all together.
     */
    private final ObjectList<Image> disposables =
            new ObjectList<>();
    /**
     * Encoding and metadata settings. Every metadata accessor and getRawDataFormat read through
     * this object, so it must be non-null before they are called. Constructors that go through
     * initFromDataLoader always create a fresh instance; the settings-taking constructor stores
     * whatever it is given.
     */
    private ImageInfo2 settings;
    /**
     * Width and height are set by the constructors and by updateDimensions only. The getters
     * return them as stored and never ask the data loader again.
     */
    private int height;
    private int width;
    /**
     * Only stored and returned by its accessor pair; nothing else in this class reads it.
     */
    private boolean updateXmpPending;
    /**
     * The CMYK branch of writeJpeg reads defaultProfile when the settings carry no CMYK profile.
     * profile is only stored and returned here.
     */
    private ColorProfile profile;
    private ColorProfile defaultProfile;
    /**
     * Opaque payload that writeJpeg emits as an ApplicationSegment after the comment and before
     * the colour segments. Null means no such segment is written.
     */
    private byte[] rawData;

    public JpegImage(final String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // initFromRasterSource reads the size from the loader's image, so the loader must already
        // expose an image once it has been constructed.
        initFromRasterSource(new SourceLoader(path));
    }

    public JpegImage(final InputStream stream) {
        // Wraps the Java stream and delegates, so the null check and the loading are done in one
        // place.
        this(DataStream.fromJava(stream));
    }

    JpegImage(final DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        initFromRasterSource(new SourceLoader(stream));
    }

    public JpegImage(final ImageSource image) {
        if (image == null) {
            throw new ArgumentNullException("rasterImage");
        }

        // Width and height come straight from the source image rather than through the loader.
        initFromDataLoader(new SourceLoader(image), image.getWidth(), image.getHeight());
    }

    public JpegImage(final int width, final int height) {
        this(new ImageInfo2(), width, height);
    }

    /**
     * Builds an image with no data loader, so it has no pixels to load. The settings are not
     * null-checked; passing null makes later metadata access and saving fail.
     */
    public JpegImage(final ImageInfo2 settings, final int width, final int height) {
        this.settings = settings;
        this.width = width;
        this.height = height;
    }

    /**
     * Used only by createWithPixelFormat.
     */
    private JpegImage(final int width, final int height, final int pixelFormat,
                      final DataLoader dataLoader) {
        // This must run before the switch because it is what creates settings; without it,
        // setColorType would be called on null.
        initFromDataLoader(dataLoader, width, height);

        // Maps the pixel format code to a colour type, using the names from writeJpeg's switch: 0
        // gives grayscale (0), 1 gives RGB (4), 3 gives YCbCr (1), 4 gives CMYK (2) and 5 gives
        // YCCK (3). Code 2 and any other value throw, after the data loader has already been
        // attached.
        switch (pixelFormat) {
            case 0:
                settings.setColorType(0);
                break;

            case 1:
                settings.setColorType(4);

                break;


            case 3:
                settings.setColorType(1);

                break;


            case 4:
                settings.setColorType(2);

                break;


            case 5:
                settings.setColorType(3);

                break;


            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    @Override
    public long getFileFormat() {
        return 8L;
    }

    public ImageInfo2 getSettings() {
        return settings;
    }

    @Override
    public int getBitsPerPixel() {
        // Always counts 8 bits per channel, whatever the settings say. A three-channel format
        // therefore gives 24 even when the settings ask for 12 bits per channel. getRawDataFormat
        // throws if the bits per channel are neither 8 nor 12.
        return 8 * getRawDataFormat().getChannelsCount();
    }

    /**
     * Every metadata accessor below takes the same LayoutOptions monitor, so one accessor never
     * sees another half-way through an update.
     */
    public String getComment() {
        synchronized (LayoutOptions) {
            return settings.getComment();
        }
    }

    public void setComment(final String value) {
        synchronized (LayoutOptions) {
            settings.setComment(value);
        }
    }

    public TiffDirectory getExifData() {
        synchronized (LayoutOptions) {
            return settings.getExifData();
        }
    }

    public void setExifData(TiffDirectory value) {
        synchronized (LayoutOptions) {
            // The old EXIF image data is queued for later disposal rather than disposed now, since
            // callers may still hold it. The old value is queued whatever the new directory holds.
            if (settings != null && settings.getExifData() != null && settings.getExifData().getImageData() != null) {
                disposables.addItem(settings.getExifData().getImageData());
            }

            // When settings is null the call does nothing at all.
            if (settings != null) {
                settings.setExifData(value);
            }
        }
    }

    @Override
    public ColorMapData getXmpData() {
        synchronized (LayoutOptions) {
            return settings.getXmpData();
        }
    }

    @Override
    public void setXmpData(final ColorMapData value) {
        synchronized (LayoutOptions) {
            settings.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (LayoutOptions) {
            // EXIF XResolution wins only when both the X and Y rationals are present. Otherwise
            // JFIF XDensity is used, and 72.0 is the default when there is no JFIF block either.
            // For example, EXIF with only XResolution set still falls back to JFIF.
            return (getExifData() != null) && (getExifData().getXResolution() != null) &&
                    (getExifData().getYResolution() != null)
                    ? getExifData().getXResolution().toDouble()
                    : ((getJfif() != null) ? getJfif().getXDensity() : 72.0);
        }
    }

    @Override
    public void setHorizontalResolution(final double value) {
        synchronized (LayoutOptions) {
            // Creates and attaches an EXIF directory and a JFIF block when they are missing, so
            // after this call both carry the new horizontal value.
            TiffDirectory exif = getExifData();
            if (exif == null) {
                exif = new TiffDirectory();
                setExifData(exif);
            }

            // Per the EXIF and JFIF standards, EXIF unit 2 is inches and JFIF density unit 1 is
            // dots per inch, so both blocks describe the same figure. For example, 300.0 becomes
            // an XResolution built from 300 and an XDensity of 300.
            exif.setResolutionUnit(2);
            exif.setXResolution(new Rational(ValueConverter.doubleToUInt32(value)));

            ImageContainer jfif = getJfif();
            if (jfif == null) {
                jfif = new ImageContainer();
                setJfif(jfif);
            }

            jfif.setDensityUnits((byte) 1);
            // The JFIF density is converted to a short while EXIF takes an unsigned 32-bit value,
            // so large values may not be stored the same way in both blocks.
            jfif.setXDensity(ValueConverter.doubleToShort(value));
        }
    }

    public ImageContainer getJfif() {
        synchronized (LayoutOptions) {
            return settings.getJfif();
        }
    }

    public void setJfif(final ImageContainer value) {
        synchronized (LayoutOptions) {
            // As in setExifData, the outgoing thumbnail is queued for disposal instead of being
            // disposed immediately.
            if (settings != null && settings.getJfif() != null && settings.getJfif().getThumbnail() != null) {
                disposables.addItem(settings.getJfif().getThumbnail());
            }

            if (settings != null) {
                settings.setJfif(value);
            }
        }
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        synchronized (LayoutOptions) {
            // The byte is masked to an unsigned value so that settings above 127 are not read as
            // negative. Any width other than 8 or 12 makes getDctPixelFormat throw
            // NotSupportedException.
            return getDctPixelFormat(settings.getColorType(), settings.getBitsPerChannel() & 0xff);
        }
    }

    @Override
    public double getVerticalResolution() {
        synchronized (LayoutOptions) {
            // Uses the same rule as the horizontal getter. EXIF YResolution is used only when both
            // rationals exist; otherwise JFIF YDensity is used, and 72.0 when there is no JFIF
            // block.
            return (getExifData() != null) && (getExifData().getXResolution() != null) &&
                    (getExifData().getYResolution() != null)
                    ? getExifData().getYResolution().toDouble()
                    : ((getJfif() != null) ? getJfif().getYDensity() : 72.0);
        }
    }

    @Override
    public void setVerticalResolution(final double value) {
        synchronized (LayoutOptions) {
            // Unlike the horizontal setter, this reads getExifData and getJfif again after
            // creating them. That relies on setExifData and setJfif storing the new object in
            // settings.
            if (getExifData() == null) {
                setExifData(new TiffDirectory());
            }

            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new Rational(ValueConverter.doubleToUInt32(value)));
            if (getJfif() == null) {
                setJfif(new ImageContainer());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setYDensity(ValueConverter.doubleToShort(value));
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public ColorProfile getProfile() {
        synchronized (LayoutOptions) {
            return profile;
        }
    }

    public void setProfile(final ColorProfile value) {
        synchronized (LayoutOptions) {
            profile = value;
        }
    }

    public ColorProfile getDefaultProfile() {
        synchronized (LayoutOptions) {
            return defaultProfile;
        }
    }

    public void setDefaultProfile(final ColorProfile value) {
        synchronized (LayoutOptions) {
            defaultProfile = value;
        }
    }

    public ColorProfile getRgbColorProfile() {
        synchronized (LayoutOptions) {
            return settings.getRgbColorProfile();
        }
    }

    public void setRgbColorProfile(final ColorProfile value) {
        synchronized (LayoutOptions) {
            settings.setRgbColorProfile(value);
        }
    }

    public ColorProfile getCmykColorProfile() {
        synchronized (LayoutOptions) {
            return settings.getCmykColorProfile();
        }
    }

    public void setCmykColorProfile(final ColorProfile value) {
        synchronized (LayoutOptions) {
            settings.setCmykColorProfile(value);
        }
    }

    public boolean isUpdateXmpPending() {
        return updateXmpPending;
    }

    public void setUpdateXmpPending(final boolean iUpdatePending) {
        updateXmpPending = iUpdatePending;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(final byte[] value) {
        rawData = value;
    }

    // Tags
    @Override
    public DateTimeValue getDateTime(final boolean checkExifData) {
        // The EXIF date is parsed only when checkExifData is false and the EXIF DateTime string is
        // non-empty; every other case goes to the base class. The string must split on a space
        // into exactly two parts, each holding three colon-separated fields, or
        // InvalidDataException is thrown.
        if (!checkExifData && (getExifData() != null) &&
                !StringHelper.isNullOrEmpty(getExifData().getDateTime())) {
            final String[] splitted1 = StringHelper.splitByChar(getExifData().getDateTime(), ' ');
            if (splitted1.length != 2) {
                throw new InvalidDataException(StringHelper.format("Can't parse Exif date {0}",
                        new Object[] {getExifData().getDateTime()}));
            }

            final String[] ymd = StringHelper.splitByChar(splitted1[0], ':');
            if (ymd.length != 3) {
                throw new InvalidDataException(StringHelper.format("Can't parse Exif date {0}",
                        new Object[] {getExifData().getDateTime()}));
            }

            final String[] hms = StringHelper.splitByChar(splitted1[1], ':');
            if (hms.length != 3) {
                throw new InvalidDataException(StringHelper.format("Can't parse Exif date {0}",
                        new Object[] {getExifData().getDateTime()}));
            }

            // Fields are passed in order: year, month, day from the first part, then hour, minute,
            // second from the second part. IntFormatter.parse does the number conversion.
            return new DateTimeValue(IntFormatter.parse(ymd[0]), IntFormatter.parse(ymd[1]),
                               IntFormatter.parse(ymd[2]), IntFormatter.parse(hms[0]), IntFormatter.parse(hms[1]),
                               IntFormatter.parse(hms[2]));
        }

        return super.getDateTime(checkExifData);
    }

    // Other
    @Override
    public void setResolution(final double horizontalResolution, final double verticalResolution) {
        // Horizontal is set before vertical. Both setters create EXIF and JFIF blocks if they are
        // missing, so afterwards both blocks exist.
        setHorizontalResolution(horizontalResolution);
        setVerticalResolution(verticalResolution);
    }

    public void applyExifOrientation() {
        final TiffDirectory exifData = getExifData();
        // Without EXIF data the image is left untouched.
        if (exifData != null) {
            final int orientation = exifData.getOrientation();
            // Orientation follows the EXIF standard's values 1 to 8. Value 1 needs no change and
            // each other value maps to one rotateFlip code; anything else throws before the
            // orientation tag is changed.
            switch (orientation) {
                case 1:
                    break;

                case 2:
                    rotateFlip(4);
                    break;


                case 3:
                    rotateFlip(12);
                    break;


                case 4:
                    rotateFlip(8);
                    break;


                case 5:
                    rotateFlip(5);
                    break;


                case 6:
                    rotateFlip(1);
                    break;


                case 7:
                    rotateFlip(9);
                    break;


                case 8:
                    rotateFlip(13);
                    break;


                default:
                    throw new ArgumentOutOfRangeException("Exif.Orientation", "Unknown value: " + orientation);
            }

            // The tag is reset to 1 after the pixels have been transformed, so a second call, or a
            // viewer that honours the tag, does not rotate the image again.
            exifData.setOrientation(1);
        }
    }

    @Override
    protected boolean doUseRecursion(final int multipageAction) {
        // Returns true for multipage actions 1 and 2 and leaves every other action to the base
        // class.
        return (multipageAction == 2) || (multipageAction == 1)
                ? true
                : super.doUseRecursion(multipageAction);
    }

    @Override
    protected void releaseManagedResources() {
        // The EXIF image data and the JFIF thumbnail are queued and their references cleared. The
        // settings then no longer point at objects that are about to be disposed.
        final TiffDirectory exifData = getExifData();
        if (exifData != null && (exifData.getImageData() != null)) {
            disposables.addItem(exifData.getImageData());
            exifData.setImageData((ImageSource) null);
        }

        final ImageContainer jfif = getJfif();
        if (jfif != null && jfif.getThumbnail() != null) {
            disposables.addItem(jfif.getThumbnail());
            jfif.setThumbnail((ImageSource) null);
        }

        // Each queued image that implements Disposable is disposed; others are skipped. Items
        // queued twice are visited twice.
        final Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                final Disposable d =
                        ValueConverter.tryCast((Image) iterator.next(), Disposable.class);
                if (d != null) {
                    d.dispose();
                }
            }
        } finally {
            // Disposes the iterator too, if it happens to be Disposable, even when an item's
            // dispose throws.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The base release runs last, after the metadata images have been disposed.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Only runs when the inherited XMP-update flag is on. It stamps the EXIF DateTime with the
        // current clock, creating and attaching an EXIF directory if none exists.
        if (getUpdateXmpData()) {
            try {
                TiffDirectory exifData = getExifData();
                if (exifData == null) {
                    exifData = new TiffDirectory();
                }

                final TiffDirectory updated = exifData;
                final DateTimeValue value = DateTimeValue.now();
                updated.setDateTime(
                        StringHelper.format("", new Object[] {Integer.valueOf(value.getYear()),
                                Integer.valueOf(value.getMonth()), Integer.valueOf(value.getDay()),
                                Integer.valueOf(value.getHour()), Integer.valueOf(value.getMinute()),
                                Integer.valueOf(value.getSecond())}));
                // Re-attaching the same directory makes setExifData queue its image data for
                // disposal.
                setExifData(updated);
            } catch (final RuntimeException ex) {
                Trace.logError(StringHelper.concatAll(new String[] {"Exception on WaveletMap.Duplicate: ", ex.toString()}));
            }
        }

        super.updateMetadata();
    }

    /**
     * Builds a complete EXIF segment in memory, so the caller can measure it or write it in one
     * piece.
     */
    public static byte[] encodeExifSegment(final TiffDirectory exifData) {
        final byte[] data = exifData.toBytes();
        // The limit is 65535 - 8 = 65527 bytes, which keeps data.length + 8 within the unsigned
        // 16-bit length field. For example, 65527 bytes gives a length of 65535, while 65528 bytes
        // throws OversizeException.
        if (data.length > (65535 - 8)) {
            throw new OversizeException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        // The in-memory stream is owned by the container and disposed in finally; toBytes is taken
        // before that happens.
        final StreamContainer stream = new StreamContainer(new MemoryStream2(), true);
        try {
            final SegmentWriter writer = new SegmentWriter(stream);
            writer.writeBytes(new byte[] {});

            // The length field counts the payload plus 8 bytes. For example, 1000 bytes of TIFF
            // data gives 1008.
            writer.writeUInt16(data.length + 8 & 0xffff);
            writer.writeBytes(new byte[] {});

            writer.writeBytes(data);

            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds a complete XMP segment from the XML text, encoded as UTF-8. A null source throws
     * ArgumentNullException before any encoding.
     */
    public static byte[] encodeXmpSegment(final ColorMapData source) {
        if (source == null) {
            throw new ArgumentNullException("");
        }

        // Getting xmp xml as string
        final String xml = source.getXml();

        // String encoding as UTF8
        final byte[] xmlBuffer = CodePageEncoding.getUtf8().getBytes(xml);

        final int EXTRA_SIZE = "".length() + 1;
        // The segment length counts the XML bytes, the two length bytes and EXTRA_SIZE for the
        // prefix. For example, 1000 UTF-8 bytes of XML gives 1002 plus EXTRA_SIZE.
        final int length = xmlBuffer.length + 2 + EXTRA_SIZE;
        // The limit subtracts EXTRA_SIZE from 65533, and exceeding it throws before anything is
        // written.
        final int maxLength = 65533 - EXTRA_SIZE;
        if (length > maxLength) {
            throw new OversizeException(
                    StringHelper.format("XMP could not be grater than {0} bytes", new Object[] {Integer.valueOf(maxLength)}));
        }

        // Masked to 16 bits, which cannot change the value once the limit check above has passed.
        final int segmentLength = length & 0xffff;

        // The prefix is null-terminated, so a reader can find where the XML begins.
        final String EXTRA_PREFIX = StringHelper.concat(new Object[] {"", Character.valueOf('\0')});
        final byte[] prefixBuffer = CodePageEncoding.getUtf8().getBytes(EXTRA_PREFIX);

        final StreamContainer stream = new StreamContainer(new MemoryStream2(), true);
        try {
            final SegmentWriter writer = new SegmentWriter(stream);

            writer.writeBytes(new byte[] {});

            // Segment size
            writer.writeUInt16(segmentLength & 0xffff);

            // Prefix string with the null char
            writer.writeBytes(prefixBuffer);

            // Write xml in buffer
            writer.writeBytes(xmlBuffer);

            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes a full JPEG stream in this order: start marker, JFIF, EXIF, XMP, comment, raw
     * application payload, colour segments, encoded scans, end marker. Segments are only appended,
     * so a failure part way leaves a truncated stream.
     */
    public static void writeJpeg(
            final ImageSource image,
            final DataStream stream,
            final ImageContainer jfif,
            final TiffDirectory exifData, final ColorMapData xmpData,
            final byte[] rawData,
            final ImageInfo2 settings,
            final Rectangle2 bounds) {
        final JpegOutputStream writer = new JpegOutputStream(stream);
        try {
            // SOI FF D8
            writeStartOfImage(writer);
            // When resolution settings exist, the EXIF directory that was passed in is changed in
            // place; if none was passed, a new one is created just for this write.
            TiffDirectory exif = exifData;
            if (settings.getResolutionSettings() != null) {
                if (exif == null) {
                    exif = new TiffDirectory();
                }

                exif.setXResolution(new Rational(
                        ValueConverter.doubleToUInt32(settings.getResolutionSettings()
                                .getHorizontalResolution()), 1L));
                exif.setYResolution(new Rational(
                        ValueConverter.doubleToUInt32(settings.getResolutionSettings().getVerticalResolution()),
                        1L));
                // Settings resolution units 0, 1 and 2 become EXIF units 1, 2 and 3. Any other
                // unit throws NotSupportedException after the start marker has already been
                // written.
                switch (settings.getResolutionUnit()) {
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
                        throw new NotSupportedException(StringHelper.concatAll(
                                new String[] {
                                    "Unsupported resolution unit ",
                                        EnumHelper.getName(ResolutionUnit.class,
                                        settings.getResolutionUnit())
                                }));
                }
            }

            if (jfif != null) {
                ImageContainer.writeJfifSegment(jfif, writer);
            }

            // Both helpers return quietly for null data and throw OversizeException for blocks too
            // large for one segment.
            writeExifSegment(writer, exif);
            writeXmpSegment(writer, xmpData);

            // jpeg comment
            if (!StringHelper.isNullOrEmpty(settings.getComment())) {
                writeComment(writer, settings.getComment());
            }

            if (rawData != null) {
                final ApplicationSegment rawSegment = new ApplicationSegment();
                rawSegment.setPayload(rawData);
                rawSegment.writeSegment(stream);
            }

            // Colour types outside 0 to 4 match no case, so no colour segment is written for them.
            switch (settings.getColorType()) {
                case 0: // Grayscale
                case 1: // YCbCr
                case 4: // RGB
                    // Among the three grouped types, only RGB gets an Adobe segment, written with
                    // transform 0.
                    if (settings.getColorType() == 4) {
                        final AdobeSegment adobeSegment = new AdobeSegment();
                        adobeSegment.setVersion(100);
                        adobeSegment.setFlags0(0);
                        adobeSegment.setFlags1(0);
                        adobeSegment.setTransform((byte) 0);
                        AdobeSegment.writeSegment(stream, adobeSegment);
                    }

                    break;


                case 2: // CMYK
                case 3: // YCCK
                    // we need to write profile explicitly by default
                    final DataStream localProfile =
                            settings.getCmykColorProfile() != null
                                    ? settings.getCmykColorProfile().getStream()
                                    : ColorTables.getInstance().getCmykStream();

                    final SynchronizedStream iccStream =
                            StreamDisposer.getInstance().wrap(localProfile);
                    try {
                        synchronized (iccStream.getSyncRoot()) {
                            DataStream iccProfile;
                            // The profile is chosen in this order: the CMYK profile in settings,
                            // then the image's default profile if the image is a JpegImage, then
                            // the shared CMYK stream from ColorTables.
                            if (settings.getCmykColorProfile() != null) {
                                iccProfile = settings.getCmykColorProfile().getStream();
                            } else {
                                final JpegImage jpegRaster =
                                        ValueConverter.tryCast(image, JpegImage.class);
                                if (jpegRaster != null && jpegRaster.getDefaultProfile() != null) {
                                    iccProfile = jpegRaster.getDefaultProfile().getStream();
                                } else {
                                    iccProfile = ColorTables.getInstance().getCmykStream();
                                }
                            }

                            IccProfileSegment.writeProfileSegments(iccProfile, stream);

                            final AdobeSegment adobeSegment = new AdobeSegment();
                            adobeSegment.setVersion(100);
                            adobeSegment.setFlags0(0);
                            adobeSegment.setFlags1(0);
                            // YCCK data is marked with Adobe transform 2 and plain CMYK with 0, so
                            // a decoder knows whether to undo a YCC conversion.
                            if (settings.getColorType() == 3) {
                                adobeSegment.setTransform((byte) 2);
                            } else {
                                adobeSegment.setTransform((byte) 0);
                            }

                            AdobeSegment.writeSegment(stream, adobeSegment);
                            // The settings are updated to record the profile just written, and an
                            // RGB profile is defaulted if none is set. Later saves with the same
                            // settings therefore reuse these profiles.
                            settings.setCmykColorProfile(new ColorProfile(iccProfile));
                            if (settings.getRgbColorProfile() == null) {
                                settings.setRgbColorProfile(ColorTables.getDefaultRgbProfile());
                            }
                        }
                    } finally {
                        // Released in finally so the wrapped stream is handed back even if writing
                        // fails.
                        StreamDisposer.getInstance().release(iccStream);
                    }

                    break;
            }

            // Compression types 0 and 1 share the DCT path, 2 is lossless and 3 is JPEG-LS.
            switch (settings.getCompressionType()) {
                case 0:
                case 1:
                    encodeDct(image, settings, writer, bounds);
                    break;


                case 2:
                    encodeLossless(image, settings, writer, bounds);
                    break;


                case 3:
                    encodeJpegLs(image, settings, writer, bounds);
                    break;


                default:
                    // An unknown type throws after all header segments have been written.
                    throw new ArgumentException();
            }

            // EOI - FF D9 - End Of Image 
            writeEndOfImage(writer);
        } finally {
            // The writer is closed even when encoding throws.
            writer.close();
        }
    }

    /**
     * Encodes DCT scans, possibly in several passes over the same pixels. Each pass rebuilds the
     * encoder and sink and reloads the source, because earlier passes may only gather statistics
     * or quantisation tables.
     */
    private static void encodeDct(final ImageSource image,
                                  final ImageInfo2 settings, final JpegOutputStream writer, final Rectangle2 bounds) {
        final RawDataSettings2 rawDataSettings = new RawDataSettings2();

        final PixelFormat2 pixelFormat =
                getDctPixelFormat(settings.getColorType(), settings.getBitsPerChannel() & 0xff);

        // The output frame starts at the origin with the size of the requested bounds, whatever
        // offset the bounds have in the source.
        final Rectangle2 segmentBounds =
                new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());

        // Carried from one pass to the next: statistics from a state-2 pass and quantisation
        // tables from a state-0 pass feed the encoders built later.
        ObjectList quantTables = null;
        ComponentStatistics fakeStatistics = null;

        int pass = 2;

        boolean processSegment = true;

        while (processSegment) {
            final JpegEncoder encoder = new JpegEncoder(
                    segmentBounds, settings, writer, pixelFormat, pass, quantTables,
                    image.getBufferFactory());
            try {
                final SimpleList e = new SimpleList(
                        writer, settings, segmentBounds, pixelFormat, encoder,
                        pass, fakeStatistics);
                rawDataSettings.setPixelDataFormat(pixelFormat);
                final Rectangle2 intersection = Rectangle2.intersect(image.getBounds(),
                        bounds);
                // An empty intersection loads no pixels, but the sink is still marked finished and
                // the pass logic still runs.
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    // Raw pixels are copied directly only when the source offers raw data with the
                    // same bits per pixel as the target and the colour type is not YCCK (3).
                    // Otherwise pixels go through ARGB conversion.
                    if (image.isRawDataAvailable() && (rawDataSettings.getPixelDataFormat()
                            .getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel())
                            && (settings.getColorType() != 3)) {
                        rawDataSettings.setColorPalette(null);
                        rawDataSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                        rawDataSettings.setFallbackIndex(image.getRawFallbackIndex());
                        rawDataSettings
                                .setIndexedColorConverter(image.getRawIndexedColorConverter());

                        // One output line holds width times channel count samples. For example, a
                        // bounds width of 100 in a three-channel format gives 300.
                        rawDataSettings
                                .setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat()
                                        .getChannelsCount());
                        final RawDataCopier copier = new RawDataCopier(image, rawDataSettings, bounds, e);
                        try {
                            image.loadRawData(
                                    intersection, intersection, rawDataSettings, copier);
                        } finally {
                            copier.dispose();
                        }
                    } else {
                        final ColorConverter colorConverter =
                                ColorConverter.create(e, settings);
                        final ImagePixelProcessor imageDecodeHost = new ImagePixelProcessor(image,
                                bounds, colorConverter, image.getPalette());
                        try {
                            PixelProcessor processor = imageDecodeHost;
                            // If transparent color is enabled - preblend with background color
                            if (image.hasTransparentColor()) {
                                processor = new TransparentColorProcessor(
                                        image.getTransparentColor().toArgb(),
                                        image.getBackgroundColor().toArgb(), processor);
                            }

                            // Always flatten alpha channel if requested
                            if (image.hasAlpha() && settings.getPreblendAlphaIfPresent()) {
                                processor = new ColorOverlayProcessor(Color2.getWhite().toArgb(),
                                        processor);
                            }

                            image.loadPartialArgb32Pixels(intersection, processor);
                        } finally {
                            imageDecodeHost.dispose();
                        }
                    }
                }

                // Marking the sink finished is what lets it report the next state below.
                e.setFinished(true);

                // State 2 stores the statistics and runs again with pass 0 when extended precision
                // is needed, or pass 1 otherwise. State 0 keeps the quantisation tables and runs
                // pass 1. State 1 ends the loop, and any other value is stored in pass and the
                // loop runs again with it.
                switch (pass = e.getNextState()) {
                    case 2:
                        fakeStatistics = e.getStatistics();
                        pass = JpegEncoder.needsExtendedPrecision(settings) ? 0 : 1;
                        break;


                    case 0:
                        quantTables = encoder.getQuantTables();
                        pass = 1;
                        break;


                    case 1:
                        processSegment = false;
                        break;
                }
            } finally {
                // Each pass disposes its own encoder before the next one is built.
                encoder.dispose();
            }
        }
    }

    /**
     * Lossless encoding runs in a single pass. The frame is sized to the part of bounds that
     * overlaps the image, placed at the origin.
     */
    private static void encodeLossless(final ImageSource image, final ImageInfo2 settings, final JpegOutputStream writer,
                                       final Rectangle2 bounds) {
        final RawDataSettings2 rawDataSettings = new RawDataSettings2();
        final PixelFormat2 pixelFormat =
                getLosslessPixelFormat(settings.getColorType(), settings.getBitsPerChannel());

        final Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), bounds);

        // Unlike encodeDct, the frame uses the intersection size, so bounds reaching past the
        // image shrink the output.
        final LosslessJpegFrame frame = new LosslessJpegFrame(new Rectangle2(Point2.getEmpty(), intersection.getSize()), settings, writer, image.getBufferFactory());
        try {
            // The scan encoder is the pixel sink for both the raw-copy path and the ARGB path
            // below.
            final ScanEncoder encoder = new ScanEncoder(writer, pixelFormat, frame);
            rawDataSettings.setPixelDataFormat(pixelFormat);

            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // The same raw-copy condition as in encodeDct, so YCCK always goes through ARGB
                // conversion.
                if (image.isRawDataAvailable() && (rawDataSettings.getPixelDataFormat()
                        .getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel())
                        && (settings.getColorType() != 3)) {
                    rawDataSettings.setColorPalette(null);
                    rawDataSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                    rawDataSettings.setFallbackIndex(image.getRawFallbackIndex());
                    rawDataSettings
                            .setIndexedColorConverter(image.getRawIndexedColorConverter());
                    rawDataSettings
                            .setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat()
                                    .getChannelsCount());
                    final RawDataCopier copier = new RawDataCopier(image, rawDataSettings, bounds, encoder);
                    try {
                        image.loadRawData(
                                intersection, intersection, rawDataSettings, copier);
                    } finally {
                        copier.dispose();
                    }
                } else {
                    final ColorConverter colorConverter =
                            ColorConverter.create(encoder, settings);

                    final ImagePixelProcessor imageDecodeHost = new ImagePixelProcessor(image,
                            bounds, colorConverter, image.getPalette());
                    try {
                        PixelProcessor processor = imageDecodeHost;
                        // If transparent color is enabled - preblend with background color if present
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            processor = new TransparentColorProcessor(
                                    image.getTransparentColor().toArgb(),
                                    image.getBackgroundColor().toArgb(), processor);
                        }

                        // Always flatten alpha channel if requested
                        if (image.hasAlpha() && settings.getPreblendAlphaIfPresent()) {
                            processor = new ColorOverlayProcessor(Color2.getWhite().toArgb(),
                                    processor);
                        }

                        image.loadPartialArgb32Pixels(intersection, processor);
                    } finally {
                        imageDecodeHost.dispose();
                    }
                }
            }
        } finally {
            // Disposing the frame in finally releases its buffers even if loading pixels throws.
            frame.dispose();
        }
    }

    /**
     * Describes the JPEG-LS frame in an ImageInfo built from the settings and the intersection
     * size, then streams pixels into a RasterSurface in the same way as the other encoders.
     */
    private static void encodeJpegLs(final ImageSource image, final ImageInfo2 settings, final JpegOutputStream writer,
                                     final Rectangle2 bounds) {
        final PixelFormat2 pixelFormat =
                getJpegLsPixelFormat(settings.getColorType(), settings.getBitsPerChannel());

        final Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), bounds);

        final ImageInfo imageInfo = new ImageInfo();
        imageInfo.setWidth(intersection.getWidth());
        imageInfo.setHeight(intersection.getHeight());
        imageInfo.setAllowedLossyError(settings.getJpegLsAllowedLossyError());
        imageInfo.setInterleaveMode(settings.getJpegLsInterleaveMode());
        imageInfo.setPreset(settings.getJpegLsPreset());
        // Precision is the unsigned bits per channel; getJpegLsPixelFormat has already limited it
        // to 2 to 8.
        imageInfo.setPrecision(settings.getBitsPerChannel() & 0xff);
        imageInfo.setComponentCount(pixelFormat.getChannelsCount());
        final byte[] horizontalSample = settings.getHorizontalSampling();
        final byte[] verticalSample = settings.getVerticalSampling();
        final byte[] horizontalSampling = new byte[imageInfo.getComponentCount()];
        final byte[] verticalSampling = new byte[imageInfo.getComponentCount()];
        // Each component's sampling defaults to 1 when the settings have no arrays. Arrays that
        // are present must have at least one entry per component, or indexing throws.
        for (int i = 0; i < imageInfo.getComponentCount(); i++) {
            horizontalSampling[i] =
                    horizontalSample == null ? (byte) 1 : horizontalSample[i];
            verticalSampling[i] =
                    verticalSample == null ? (byte) 1 : verticalSample[i];
        }

        imageInfo.setHorizontalSampling(horizontalSampling);

        imageInfo.setVerticalSampling(verticalSampling);

        // prepare is called after all fields are filled, before the surface is built from this
        // ImageInfo.
        imageInfo.prepare();

        // The surface is placed at the origin with the intersection size, like the lossless frame.
        final RasterSurface encoder = new RasterSurface(writer, imageInfo, new Rectangle2(
                Point2.getEmpty().Clone(), intersection.getSize().Clone()), image.getBufferFactory());
        try {
            final RawDataSettings2 rawDataSettings = new RawDataSettings2();
            rawDataSettings.setPixelDataFormat(pixelFormat);
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                if (image.isRawDataAvailable() && (rawDataSettings.getPixelDataFormat()
                        .getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel())
                        && (settings.getColorType() != 3)) {
                    rawDataSettings.setColorPalette(null);
                    rawDataSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                    rawDataSettings.setFallbackIndex(image.getRawFallbackIndex());
                    rawDataSettings
                            .setIndexedColorConverter(image.getRawIndexedColorConverter());
                    rawDataSettings
                            .setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat()
                                    .getChannelsCount());

                    final RawDataCopier copier = new RawDataCopier(image, rawDataSettings, bounds, encoder);
                    try {
                        image.loadRawData(
                                intersection, intersection, rawDataSettings, copier);
                    } finally {
                        copier.dispose();
                    }
                } else {
                    final ColorConverter colorConverter = ColorConverter.create(encoder, settings);

                    final ImagePixelProcessor imageDecodeHost = new ImagePixelProcessor(image,
                            bounds, colorConverter, image.getPalette());
                    try {
                        PixelProcessor processor = imageDecodeHost;
                        // If transparent color is enabled - preblend with background color if present
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            processor = new TransparentColorProcessor(
                                    image.getTransparentColor().toArgb(),
                                    image.getBackgroundColor().toArgb(), processor);
                        }

                        // Always flatten alpha channel if requested
                        if (image.hasAlpha() && settings.getPreblendAlphaIfPresent()) {
                            processor = new ColorOverlayProcessor(Color2.getWhite().toArgb(),
                                    processor);
                        }

                        image.loadPartialArgb32Pixels(intersection, processor);
                    } finally {
                        imageDecodeHost.dispose();
                    }
                }
            }
        } finally {
            // The surface is disposed in finally.
            encoder.dispose();
        }
    }

    /**
     * Accepts only 8 or 12 bits, and maps colour types 0 to 4 to grayscale, RGB, YCCK, YCbCr and
     * CMYK formats of that depth.
     */
    private static PixelFormat2 getDctPixelFormat(final int colorType, final int bitsPerChannel) {
        if ((bitsPerChannel != 8) && (bitsPerChannel != 12)) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        PixelFormat2 result;
        switch (colorType) {
            case 0:
                result = PixelFormat2.getGrayscale(bitsPerChannel);
                break;


            case 4:
                result = PixelFormat2.getRgb(bitsPerChannel);
                break;


            case 3:
                result = PixelFormat2.getYcck(bitsPerChannel);
                break;


            case 1:
                result = PixelFormat2.getYCbCr(bitsPerChannel);
                break;


            case 2:
                result = PixelFormat2.getCmyk(bitsPerChannel);
                break;


            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return result;
    }

    /**
     * The first check accepts 2 to 16 bits, but the second then rejects anything above 8, so only
     * 2 to 8 pass. For example, 12 passes the first check and fails the second.
     */
    private static PixelFormat2 getLosslessPixelFormat(final int colorType, final byte bitsPerChannel) {
        if (((bitsPerChannel & 0xff) < 2) || ((bitsPerChannel & 0xff) > 16)) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        if ((bitsPerChannel & 0xff) > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        PixelFormat2 result;
        switch (colorType) {
            case 0:
                result = PixelFormat2.getGrayscale(bitsPerChannel & 0xff);

                break;


            case 1:
                result = PixelFormat2.getYCbCr(bitsPerChannel & 0xff);
                break;


            case 2:
                result = PixelFormat2.getCmyk(bitsPerChannel & 0xff);
                break;


            case 3:
                result = PixelFormat2.getYcck(bitsPerChannel & 0xff);
                break;


            case 4:
                result = PixelFormat2.getRgb(bitsPerChannel & 0xff);
                break;


            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return result;
    }

    /**
     * Uses the same bit limits and colour-type mapping as the lossless lookup, so only 2 to 8 bits
     * get through.
     */
    private static PixelFormat2 getJpegLsPixelFormat(final int colorType, final byte bitsPerChannel) {
        if (((bitsPerChannel & 0xff) < 2) || ((bitsPerChannel & 0xff) > 16)) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((bitsPerChannel & 0xff) > 8) {
            throw new NotSupportedException(
                    "Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        PixelFormat2 result;
        switch (colorType) {
            case 0:
                result = PixelFormat2.getGrayscale(bitsPerChannel & 0xff);
                break;


            case 1:
                result = PixelFormat2.getYCbCr(bitsPerChannel & 0xff);
                break;


            case 2:
                result = PixelFormat2.getCmyk(bitsPerChannel & 0xff);
                break;


            case 3:
                result = PixelFormat2.getYcck(bitsPerChannel & 0xff);
                break;


            case 4:
                result = PixelFormat2.getRgb(bitsPerChannel & 0xff);
                break;


            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return result;
    }

    @Override
    protected void saveData(final DataStream stream) {
        // Metadata is refreshed first so that the EXIF date set by updateMetadata is included in
        // the written stream.
        updateMetadata();
        writeJpeg(this, stream, getJfif(), getExifData(), getXmpData(), rawData, settings, getBounds());
    }

    @Override
    protected void updateDimensions(final int newWidth, final int newHeight) {
        // Only records the new size; pixel data is handled by the base class.
        width = newWidth;
        height = newHeight;
    }

    private static void writeExifSegment(final StreamContainer stream,
                                         final TiffDirectory exifData) {
        // A null directory writes nothing. Oversized data throws from encodeExifSegment before any
        // byte reaches the stream.
        if (exifData == null) {
            return;
        }

        final byte[] buffer = encodeExifSegment(exifData);
        stream.write(buffer, 0, buffer.length);
    }

    private static void writeXmpSegment(final StreamContainer stream,
                                        final ColorMapData xmpData) {
        // A null XMP block writes nothing. Size errors come from encodeXmpSegment before any byte
        // is written.
        if (xmpData == null) {
            return;
        }

        final byte[] buffer = encodeXmpSegment(xmpData);
        stream.write(buffer, 0, buffer.length);
    }

    private static void writeStartOfImage(final StreamContainer stream) {
        // The start-of-image marker; it must come before every other segment.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    private static void writeEndOfImage(final JpegOutputStream stream) {
        // The end-of-image marker, written after the last scan.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
    }

    /// <summary>
    /// Writes jpeg comment segment to the stream.
    /// </summary>
    private static void writeComment(final StreamContainer stream,
                                     final String comment) {
        if (StringHelper.isNullOrEmpty(comment)) {
            return;
        }

        final byte[] data = CodePageEncoding.getUtf8().getBytes(comment);
        // The length field counts itself, so 65533 bytes of text plus the 2 length bytes fills the
        // 16-bit maximum of 65535. For example, a 10-byte comment gets a length of 12.
        if (data.length > 65533) {
            throw new OversizeException("Comment could not be greater than 65533 bytes");
        }
        // The segment is built fully in memory first, so the target stream receives either the
        // whole segment or nothing.
        final StreamContainer s = new StreamContainer(new MemoryStream2(), true);

        byte[] segment;
        try {
            final SegmentWriter writer = new SegmentWriter(s);
            writer.writeBytes(new byte[] {});
            writer.writeUInt16(data.length + 2 & 0xffff);
            writer.writeBytes(data);
            segment = s.toBytes();
        } finally {
            s.dispose();
        }

        stream.write(segment, 0, segment.length);
    }

    private void initFromRasterSource(final RasterDataLoader dataSource) {
        // Reads the page size from the loader's image and delegates.
        initFromDataLoader(dataSource, dataSource.getImage().getWidth(), dataSource.getImage().getHeight());
    }

    private void initFromDataLoader(final DataLoader dataSource, final int pageWidth,
                                    final int pageHeight) {
        // Attaching the loader, the size and a brand-new settings object happen together. Settings
        // taken from any earlier call are discarded.
        setDataLoader(dataSource);
        width = pageWidth;
        height = pageHeight;
        settings = new ImageInfo2();
        final ImageDataLoader jpegLoader =
                ValueConverter.tryCast(dataSource, ImageDataLoader.class);
        // Only JPEG-specific loaders carry frame data, so other loaders leave the defaults of the
        // new settings in place.
        if (jpegLoader != null) {
            // For image type 3, the JPEG-LS lossy error, interleave mode and preset are taken from
            // the scan header's spectralStart and spectralEnd and from the context preset.
            if (jpegLoader.getImageType() == 3) {
                final ScanHeader scanHeader = jpegLoader.getContext().getScanHeader();
                settings.setJpegLsAllowedLossyError(scanHeader.spectralStart & 0xff);
                settings.setJpegLsInterleaveMode(scanHeader.spectralEnd);
                settings.setJpegLsPreset(jpegLoader.getContext().getPreset());
            }

            // One horizontal and one vertical entry per frame component, taken from each
            // component's getDcTable and getAcTable values.
            final FrameComponent[] components = jpegLoader.getContext().getFrame().getComponents();
            final byte[] horizontalSampling = new byte[components.length];
            final byte[] verticalSampling = new byte[components.length];
            for (int i = 0; i < components.length; i++) {
                horizontalSampling[i] = components[i].getDcTable();
                verticalSampling[i] = components[i].getAcTable();
            }

            settings.setHorizontalSampling(horizontalSampling);
            settings.setVerticalSampling(verticalSampling);
            // The compression type is set to the loader's image type, so a later save uses the
            // same encoder family.
            settings.setCompressionType(jpegLoader.getImageType());
        }

        final RasterDataLoader imageSource =
                ValueConverter.tryCast(dataSource, RasterDataLoader.class);
        // When the loader wraps another JpegImage, its EXIF, comment, JFIF and XMP are handed to
        // the new settings, so they survive re-encoding.
        if (imageSource != null) {
            if (imageSource.getImage() != null) {
                final JpegImage jpgImage = ValueConverter.tryCast(imageSource.getImage(), JpegImage.class);
                if (jpgImage != null) {
                    settings.setExifData(jpgImage.getExifData());
                    settings.setComment(jpgImage.getComment());
                    settings.setJfif(jpgImage.getJfif());
                    settings.setXmpData(jpgImage.getXmpData());
                }
            }
        }
    }

    /**
     * Factory for the private constructor; see that constructor for which pixel format codes are
     * accepted.
     */
    public static JpegImage createWithPixelFormat(final int width, final int height,
                                                  final int pixelFormat, final DataLoader source) {
        return new JpegImage(width, height, pixelFormat, source);
    }
}
