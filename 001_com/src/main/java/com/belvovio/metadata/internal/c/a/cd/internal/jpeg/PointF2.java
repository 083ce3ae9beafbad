/*
 * Reads a JPEG image from a path, stream or raster, keeps its Exif, JFIF, XMP, ICC and encoder
 * settings in one JpegEncodeOptions object, and writes it back out as a JPEG byte stream.
 * Accessors for metadata, resolution and sources lock on syncRoot and mostly delegate to that
 * options object, so it must be non-null before they are used. Writing goes through writeTo, which
 * refreshes the Exif date and then calls writeImage. writeImage emits the start marker, the
 * metadata segments, colour-profile settings, one frame chosen by coding mode, and the end marker.
 * Replaced or detached thumbnails are queued in a list and disposed when managed resources are
 * released.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BackgroundCompositeSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBase;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageSinkAdapter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ResolutionUnit;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffTagListHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WhiteFlattenSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WmfMetafile;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorComponents;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.c.a.cd.internal.encoders.JpegDctEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.encoders.LosslessJpegEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.exif.TiffExifDirectory;
import com.belvovio.metadata.internal.c.a.cd.internal.options.JpegEncodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.BigEndianTiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.StreamLease;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

public final class PointF2 extends ImageBase
{
    /**
     * Identifier that opens the XMP segment; buildXmpSegment appends a zero byte to it and counts
     * that byte in the prefix length.
     */
    private static final String XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";

    /**
     * Thumbnails taken out of Exif or JFIF data are queued here rather than disposed at once;
     * releaseManagedResources disposes each entry that casts to Disposable.
     */
    private final List<RasterImage2> disposables = new List<RasterImage2>();
    /**
     * Holds both the encoder settings and the image metadata (Exif, JFIF, XMP, profile name,
     * sources); most getters dereference it without a null check.
     */
    private JpegEncodeOptions metadata;
    /**
     * Plain holder: getter and setter lock on syncRoot, and nothing else in this class reads it.
     */
    private StreamSource streamSource;
    /**
     * Read by writeImage when this image is the source and the options have no auxiliary source;
     * its stream supplies the colour-profile data copied into CMYK and YCCK output.
     */
    private StreamSource colorProfileSource;
    /**
     * Raw ICC bytes passed to writeImage by writeTo; when non-null they are written through
     * IccProfileWriter.
     */
    private byte[] iccProfile;
    private int width;
    private int height;
    private boolean modified;

    /**
     * A null path throws before any work; otherwise the adapter is read by initializeFrom, which
     * takes the width and height from the adapter's image.
     */
    public PointF2(String path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }
        this.initializeFrom(new DataSourceAdapter(path));
    }

    public PointF2(InputStream stream)
    {
        this(Stream.fromJava(stream));
    }

    /**
     * Package-private overload that the InputStream constructor delegates to after wrapping the
     * Java stream.
     */
    PointF2(Stream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        this.initializeFrom(new DataSourceAdapter(stream));
    }

    /**
     * The thrown exception names the argument "rasterImage", not "image". Size comes directly from
     * the raster and a fresh options object is created by initialize.
     */
    public PointF2(ColorTarget image)
    {
        if (image == null)
        {
            throw new ArgumentNullException("rasterImage");
        }
        this.initialize(new DataSourceAdapter(image), image.getWidth(), image.getHeight());
    }

    /**
     * Creates an image with default encoder options and no row source.
     */
    public PointF2(int width, int height)
    {
        this(new JpegEncodeOptions(), width, height);
    }

    /**
     * No row source is set and metadata is stored as given. A null metadata makes the profile,
     * Exif, XMP, JFIF and colour accessors throw.
     */
    public PointF2(JpegEncodeOptions metadata, int width, int height)
    {
        this.metadata = metadata;
        this.width = width;
        this.height = height;
    }

    /**
     * initialize runs first and replaces metadata with a new options object, so the colour mode is
     * set on that new object. Bgr maps to the Rgb mode; any format not listed throws only after
     * the source and size have already been stored.
     */
    private PointF2(int width, int height, PixelFormat pixelFormat, ImageDataSource source)
    {
        this.initialize(source, width, height);
        switch (pixelFormat)
        {
            case Grayscale:
                metadata.setColorMode(JpegCompressionColorMode.Grayscale);
                break;
            case Bgr:
                metadata.setColorMode(JpegCompressionColorMode.Rgb);
                break;
            case YCbCr:
                metadata.setColorMode(JpegCompressionColorMode.YCbCr);
                break;
            case Cmyk:
                metadata.setColorMode(JpegCompressionColorMode.Cmyk);
                break;
            case Ycck:
                metadata.setColorMode(JpegCompressionColorMode.Ycck);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    @Override
    public long getDataOffset()
    {
        // Fixed value; this class never reads it itself.
        return 8L;
    }

    public JpegEncodeOptions getMetadata()
    {
        return metadata;
    }

    @Override
    public int getDepth()
    {
        // Counts a flat 8 bits per channel, even when the options ask for 12 bits per component;
        // three channels give 24.
        return 8 * this.getEnvironment().getChannelCount();
    }

    public String getProfileName()
    {
        synchronized (syncRoot)
        {
            return metadata.getProfileName();
        }
    }

    public void setProfileName(String value)
    {
        synchronized (syncRoot)
        {
            metadata.setProfileName(value);
        }
    }

    public TiffExifDirectory getExifData()
    {
        synchronized (syncRoot)
        {
            return metadata.getExifData();
        }
    }

    public void setExifData(TiffExifDirectory value)
    {
        synchronized (syncRoot)
        {
            // The old Exif thumbnail is queued for disposal before the directory is swapped, so it
            // is not lost when it is replaced. A null metadata skips both steps quietly instead of
            // throwing.
            if (metadata != null && metadata.getExifData() != null && metadata.getExifData().getThumbnail() != null)
            {
                disposables.addItem(metadata.getExifData().getThumbnail());
            }
            if (metadata != null)
            {
                metadata.setExifData(value);
            }
        }
    }

    @Override
    public XmpPacketWrapper getXmpPacket()
    {
        synchronized (syncRoot)
        {
            return metadata.getXmpPacket();
        }
    }

    @Override
    public void setXmpPacket(XmpPacketWrapper value)
    {
        synchronized (syncRoot)
        {
            metadata.setXmpPacket(value);
        }
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public double getHorizontalResolution3()
    {
        synchronized (syncRoot)
        {
            // Exif wins only when both X and Y resolution are present. Otherwise the JFIF X
            // density is used, and 72.0 when there is no JFIF data either.
            if (this.getExifData() != null && this.getExifData().getXResolution() != null && this.getExifData().getYResolution() != null)
            {
                return this.getExifData().getXResolution().getValueD();
            }
            return this.getJfifData() != null ? this.getJfifData().getXDensity() : 72.0D;
        }
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        synchronized (syncRoot)
        {
            // Missing Exif or JFIF blocks are created and attached before being filled, so a bare
            // image gets both after one call.
            TiffExifDirectory exif = this.getExifData();
            if (exif == null)
            {
                exif = new TiffExifDirectory();
                setExifData(exif);
            }
            // Unit 2 is set on Exif and units 1 on JFIF. Both values are converted from the same
            // double, to UInt32 for the Exif rational and to short for the JFIF density.
            exif.setResolutionUnit(2);
            exif.setXResolution(new TiffRational(TypeConverter.toUInt32(value)));
            AbsFunction jfif = getJfifData();
            if (jfif == null)
            {
                jfif = new AbsFunction();
                setJfifData(jfif);
            }
            jfif.setDensityUnits((byte) 1);
            jfif.setXDensity(TypeConverter.toShort(value));
        }
    }

    public AbsFunction getJfifData()
    {
        synchronized (syncRoot)
        {
            return metadata.getJfifData();
        }
    }

    public void setJfifData(AbsFunction value)
    {
        synchronized (syncRoot)
        {
            // Same swap rule as setExifData: any current JFIF thumbnail goes to the disposal list
            // before the new JFIF block is stored.
            if (metadata != null && metadata.getJfifData() != null && metadata.getJfifData().getThumbnail() != null)
            {
                disposables.addItem(metadata.getJfifData().getThumbnail());
            }
            if (metadata != null)
            {
                metadata.setJfifData(value);
            }
        }
    }

    @Override
    public ColorType getEnvironment()
    {
        synchronized (syncRoot)
        {
            // Recomputed on every call from the current colour mode and bits per component; bits
            // other than 8 or 12 make this getter throw NotSupportedException.
            return createDctCodec(metadata.getColorMode(), metadata.getBitsPerComponent() & 0xFF);
        }
    }

    @Override
    public double getVerticalResolution3()
    {
        synchronized (syncRoot)
        {
            // Like the horizontal getter, this needs both Exif X and Y resolution present before
            // the Exif Y value is used. The fallback order is JFIF Y density, then 72.0.
            if (this.getExifData() != null && this.getExifData().getXResolution() != null && this.getExifData().getYResolution() != null)
            {
                return this.getExifData().getYResolution().getValueD();
            }
            return this.getJfifData() != null ? this.getJfifData().getYDensity() : 72.0D;
        }
    }

    @Override
    public void setVerticalResolution(double value)
    {
        synchronized (syncRoot)
        {
            // Reads Exif and JFIF back through the getters after creating them, so the block
            // attached by setExifData or setJfifData is the one that gets updated.
            if (this.getExifData() == null)
            {
                this.setExifData(new TiffExifDirectory());
            }
            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new TiffRational(TypeConverter.toUInt32(value)));

            if (this.getJfifData() == null)
            {
                this.setJfifData(new AbsFunction());
            }

            getJfifData().setDensityUnits((byte) 1);
            getJfifData().setYDensity(TypeConverter.toShort(value));
        }
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public StreamSource getStreamSource()
    {
        synchronized (syncRoot)
        {
            return streamSource;
        }
    }

    public void setStreamSource(StreamSource value)
    {
        synchronized (syncRoot)
        {
            // Plain holder: nothing in this class reads it apart from its getter.
            streamSource = value;
        }
    }

    public StreamSource getColorProfileSource()
    {
        synchronized (syncRoot)
        {
            return colorProfileSource;
        }
    }

    public void setColorProfileSource(StreamSource value)
    {
        synchronized (syncRoot)
        {
            colorProfileSource = value;
        }
    }

    public StreamSource getSource()
    {
        synchronized (syncRoot)
        {
            // Delegates to the options; writeImage may replace this with an empty source while
            // writing CMYK or YCCK output.
            return metadata.getSource();
        }
    }

    public void setSource(StreamSource value)
    {
        synchronized (syncRoot)
        {
            metadata.setSource(value);
        }
    }

    public StreamSource getAuxiliarySource()
    {
        synchronized (syncRoot)
        {
            // writeImage reads this first for the colour-profile stream, then overwrites it with a
            // source wrapping the stream it actually copied.
            return metadata.getAuxiliarySource();
        }
    }

    public void setAuxiliarySource(StreamSource value)
    {
        synchronized (syncRoot)
        {
            metadata.setAuxiliarySource(value);
        }
    }

    /**
     * Plain flag; nothing in this class sets or reads it apart from these accessors.
     */
    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        this.modified = value;
    }

    /**
     * Returns the stored array itself; the setter keeps the caller's array in the same way.
     */
    public final byte[] getIccProfile()
    {
        return iccProfile;
    }

    public final void setIccProfile(byte[] value)
    {
        iccProfile = value;
    }

    @Override
    public ColorTable resolveLastModified(boolean ignoreExifDate)
    {
        // The Exif date is used only when it is not ignored and is non-empty; otherwise the base
        // class decides.
        if (!ignoreExifDate && this.getExifData() != null && !StringHelper.isNullOrEmpty(this.getExifData().getDateTime()))
        {
            // "yyyy:mm:dd HH:MM:ss" expected
            String[] dates = StringHelper.split(this.getExifData().getDateTime(), ' ');
            // The string must split into exactly two parts on a space, then three on colons for
            // each part, or a FrameworkException carrying the raw text is thrown.
            if (dates.length != 2)
            {
                throw new FrameworkException(StringHelper.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            }

            String[] date = StringHelper.split(dates[0], ':');
            if (date.length != 3)
            {
                throw new FrameworkException(StringHelper.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            }

            String[] time = StringHelper.split(dates[1], ':');
            if (time.length != 3)
            {
                throw new FrameworkException(StringHelper.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            }

            // Fields are passed in Exif order: year, month, day, hour, minute, second.
            // IntFormatter.parse handles each part, so non-numeric pieces fail there.
            return new ColorTable(
                    IntFormatter.parse(date[0]),
                    IntFormatter.parse(date[1]),
                    IntFormatter.parse(date[2]),
                    IntFormatter.parse(time[0]),
                    IntFormatter.parse(time[1]),
                    IntFormatter.parse(time[2]));
        }
        return super.resolveLastModified(ignoreExifDate);
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution)
    {
        // Horizontal runs first and creates any missing Exif and JFIF blocks, so the vertical call
        // only fills in the Y values.
        this.setHorizontalResolution(horizontalResolution);
        this.setVerticalResolution(verticalResolution);
    }

    public void normalizeExifOrientation()
    {
        TiffExifDirectory exifData = getExifData();
        if (exifData != null)
        {
            // Each Exif orientation from 2 to 8 is turned into its own code for applyOrientation;
            // value 1 needs no change and any other value throws.
            int o = exifData.getOrientation();
            switch (o)
            {
                case 1:
                    // Already normalized.
                    break;
                case 2:
                    applyOrientation(4);
                    break;
                case 3:
                    applyOrientation(12);
                    break;
                case 4:
                    applyOrientation(8);
                    break;
                case 5:
                    applyOrientation(5);
                    break;
                case 6:
                    applyOrientation(1);
                    break;
                case 7:
                    applyOrientation(9);
                    break;
                case 8:
                    applyOrientation(13);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("Exif.Orientation", "Unknown value: " + o);
            }
            // Resetting the tag to 1 means a second call hits case 1 and does nothing.
            exifData.setOrientation(1);
        }
    }

    @Override
    protected boolean isSupportedChannelCount(int count)
    {
        switch (count)
        {
            // One and two channels are accepted here; every other count is left to the base class.
            case 1:
            case 2:
                return true;
            default:
                return super.isSupportedChannelCount(count);
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // Each thumbnail is detached from its directory after being queued, so the metadata no
        // longer refers to an image that is about to be disposed.
        TiffExifDirectory exifData = getExifData();
        if (exifData != null && exifData.getThumbnail() != null)
        {
            disposables.addItem(exifData.getThumbnail());
            exifData.setThumbnail((ColorTarget) null);
        }
        AbsFunction jfifData = getJfifData();
        if (jfifData != null && jfifData.getThumbnail() != null)
        {
            disposables.addItem(jfifData.getThumbnail());
            jfifData.setThumbnail((ColorTarget) null);
        }
        Iterator iterator = disposables.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Entries that do not cast to Disposable come back as null and are skipped.
                Disposable disposableItem = TypeConverter.cast((RasterImage2) iterator.next(), Disposable.class);
                if (disposableItem != null)
                {
                    disposableItem.dispose();
                }
            }
        }
        finally
        {
            // The iterator is disposed only if it is itself Disposable; this runs even when a
            // dispose call above throws.
            if (TypeConverter.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The base class releases its own resources only after every queued thumbnail has been
        // handled.
        super.releaseManagedResources();
    }

    @Override
    protected void updateXmpMetadata()
    {
        // Only when metadata updating is enabled. A missing Exif directory is created here and
        // attached through setExifData.
        if (this.isUpdateMetadata())
        {
            try
            {
                TiffExifDirectory exif = this.getExifData();
                if (exif == null)
                {
                    exif = new TiffExifDirectory();
                }

                ColorTable now = ColorTable.now();
                // Writes the current time in the Exif layout, zero-padded, so a month of 3 becomes
                // "03" and the year always has four digits.
                exif.setDateTime(StringHelper.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[]{
                                now.getYear(),
                                now.getMonth(),
                                now.getDay(),
                                now.getHour(),
                                now.getMinute(),
                                now.getSecond()}));
                this.setExifData(exif);
            }
            catch (RuntimeException ex)
            {
                // A runtime failure is only logged, so the save goes on and the base XMP update
                // below still runs.
                Assert.logMessage(StringHelper.concat(new String[]{"Exception on WaveletMap.Duplicate: ", ex.toString()}));
            }
        }
        super.updateXmpMetadata();
    }

    public static byte[] buildExifSegment(TiffExifDirectory exif)
    {
        // The whole directory is serialized first so that its size can be checked before anything
        // is written.
        final byte[] exifData = exif.toByteArray();
        // The length field counts itself (2) and the six identifier bytes (6) as well as the data,
        // so 65527 data bytes give 65535, the largest 16-bit value.
        if (exifData.length > 65527)
        {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }
        StreamContainer sc = new StreamContainer(new MemoryStream(), true);
        try
        {
            BigEndianTiffStreamWriter sw = new BigEndianTiffStreamWriter(sc);
            // Marker bytes 0xFF 0xE1, the JPEG APP1 marker, then a big-endian length. For 100
            // bytes of Exif data the length field is 108 and the returned array is 110 bytes long.
            sw.write(new byte[]{ -1, -31 });
            sw.writeUShort((exifData.length + 8) & 65535);
            sw.write(new byte[]{ 69, 120, 105, 102, 0, 0 });
            sw.write(exifData);
            // The bytes are taken out before the finally block disposes the container.
            return sc.toBytes();
        }
        finally
        {
            sc.dispose();
        }
    }

    public static byte[] buildXmpSegment(XmpPacketWrapper xmpData)
    {
        if (xmpData == null)
        {
            throw new ArgumentNullException("xmpData");
        }

        // The packet is serialized to XML and encoded as UTF-8; the size checks count UTF-8 bytes,
        // not characters.
        String xmplines = xmpData.toXmlString();
        byte[] stringBytes = CodePageEncoding.getUtf8Instance().getBytes(xmplines);
        // The prefix is the namespace text plus its zero terminator.
        final int prefixLen = XMP_NAMESPACE.length() + 1;
        // The length field counts the payload, its own two bytes and the prefix.
        final int segmentSize = stringBytes.length + 2 + prefixLen; // data + 2 size + name
        // Segments whose computed size exceeds 65533 minus the prefix length are rejected with a
        // JpegException that states the limit.
        final int maxSegmentSize = 65533 - prefixLen;
        if (segmentSize > maxSegmentSize)
        {
            throw new JpegException(StringHelper.format("XMP could not be grater than {0} bytes", new Object[]{maxSegmentSize}));
        }

        int ilen = (segmentSize) & 65535;

        // The zero terminator is appended as a char and encoded along with the namespace, so the
        // namespace and terminator are written as one block.
        String xmpNamespace = StringHelper.concatAll(new Object[]{XMP_NAMESPACE, '\0'});

        byte[] nsxBytes = CodePageEncoding.getUtf8Instance().getBytes(xmpNamespace);

        StreamContainer sc = new StreamContainer(new MemoryStream(), true);
        try
        {
            BigEndianTiffStreamWriter sw = new BigEndianTiffStreamWriter(sc);
            // Same APP1 marker as the Exif segment, then the length, the terminated namespace, and
            // the XML payload.
            sw.write(new byte[]{ -1, -31 });
            sw.writeUShort(ilen & 65535);
            sw.write(nsxBytes);
            sw.write(stringBytes);
            return sc.toBytes();
        }
        finally
        {
            sc.dispose();
        }
    }

    public static void writeImage(ColorTarget image,
                                  Stream outputStream,
                                  AbsFunction jfifData,
                                  TiffExifDirectory exifData,
                                  XmpPacketWrapper xmpData,
                                  byte[] iccProfile,
                                  JpegEncodeOptions metadata,
                                  Rectangle region)
    {
        BitWriter bitWriter = new BitWriter(outputStream);
        try
        {
            // writing jpeg start of image marker
            writeStartOfImage(bitWriter);

            // When the options carry a source image, its resolution overwrites the X and Y
            // resolution (denominator 1) of the Exif directory passed in, creating one if it was
            // null. A caller's directory is changed in place.
            if (metadata.getSourceImage() != null)
            {

                if (exifData == null)
                {
                    exifData = new TiffExifDirectory();
                }

                exifData.setXResolution(new TiffRational(TypeConverter.toUInt32(metadata.getSourceImage().getHorizontalResolution()), 1L));
                exifData.setYResolution(new TiffRational(TypeConverter.toUInt32(metadata.getSourceImage().getVerticalResolution()), 1L));
                // Option units 0, 1 and 2 become Exif units 1, 2 and 3; any other value stops the
                // write with NotSupportedException.
                switch (metadata.getResolutionUnit())
                {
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
                        throw new NotSupportedException(StringHelper.concat(new String[]{"Unsupported resolution unit ",
                                EnumExtensions.toString(ResolutionUnit.class, metadata.getResolutionUnit())}));
                }
            }

            if (jfifData != null)
            {
                AbsFunction.write(jfifData, bitWriter);
            }

            // Both helpers skip a null argument, so JFIF, Exif, XMP and the comment are each
            // optional but always keep this order.
            writeExifSegment(bitWriter, exifData);
            writeXmpSegment(bitWriter, xmpData);
            // The profile name is written as a comment segment.
            if (!StringHelper.isNullOrEmpty(metadata.getProfileName()))
            {
                writeComment(bitWriter, metadata.getProfileName());
            }

            if (iccProfile != null)
            {
                // The ICC profile is written straight to outputStream, not through bitWriter.
                IccProfileWriter iccWriter = new IccProfileWriter();
                iccWriter.setData(iccProfile);
                iccWriter.writeTo(outputStream);
            }

            JpegCompressionColorMode mode = metadata.getColorMode();
            // CMYK and YCCK output both copy a colour-profile stream and write stream settings.
            // The stream comes from the auxiliary source, or from the ImagingContext default when
            // there is none.
            if (mode == JpegCompressionColorMode.Ycck || mode == JpegCompressionColorMode.Cmyk)
            {
                Stream colorProfileStream;
                if (metadata.getAuxiliarySource() != null)
                {
                    colorProfileStream = metadata.getAuxiliarySource().getStream();
                }
                else
                {
                    colorProfileStream = ImagingContext.getDefault().getStream();
                }

                // The lease on the first stream is held while the stream is chosen again under its
                // lock. Inside the lock the source image's colour-profile source can replace the
                // default, so the stream copied may differ from the one leased.
                StreamLease streamLease = StreamDisposer.getInstance().acquire(colorProfileStream);
                try
                {
                    synchronized (streamLease.getSyncRoot())
                    {
                        if (metadata.getAuxiliarySource() != null)
                        {
                            colorProfileStream = metadata.getAuxiliarySource().getStream();
                        }
                        else
                        {
                            PointF2 src = TypeConverter.cast(image, PointF2.class);
                            if (src != null && src.getColorProfileSource() != null)
                            {
                                colorProfileStream = src.getColorProfileSource().getStream();
                            }
                            else
                            {
                                colorProfileStream = ImagingContext.getDefault().getStream();
                            }
                        }

                        StreamCopier.copy(colorProfileStream, outputStream);

                        // Quality 100, predictor 0 and point transform 0 in both colour-managed
                        // branches; only the colour transform depends on the mode.
                        JpegStreamSettings profileSetting = new JpegStreamSettings();
                        profileSetting.setQuality(100);
                        profileSetting.setPredictor(0);
                        profileSetting.setPointTransform(0);

                        if (mode == JpegCompressionColorMode.Ycck)
                        {
                            // Adobe_YCC_CMYK
                            profileSetting.setColorTransform((byte) 2);
                        }
                        else
                        {
                            // Adobe_CMYK
                            profileSetting.setColorTransform((byte) 0);
                        }

                        JpegStreamSettings.write(outputStream, profileSetting);

                        // The options now point at the stream that was copied, and an empty main
                        // source is supplied if none was set, so these settings survive the write.
                        metadata.setAuxiliarySource(new StreamSource(colorProfileStream));
                        if (metadata.getSource() == null)
                        {
                            metadata.setSource(ImagingContext.createEmpty());
                        }
                    }
                }
                finally
                {
                    StreamDisposer.getInstance().release(streamLease);
                }
            }
            else if (mode == JpegCompressionColorMode.Rgb)
            {
                // RGB output writes the same settings block with colour transform 0 but no profile
                // stream. Grayscale and YCbCr write neither.
                JpegStreamSettings setting = new JpegStreamSettings();
                setting.setQuality(100);
                setting.setPredictor(0);
                setting.setPointTransform(0);
                setting.setColorTransform((byte) 0);

                JpegStreamSettings.write(outputStream, setting);
            }

            // Modes 0 and 1 both use the DCT writer, 2 the lossless writer and 3 the JPEG-LS
            // writer; any other value throws before the end marker is written.
            switch (metadata.getCodingMode())
            {
                case 0:
                case 1:
                    writeDctFrame(image, metadata, bitWriter, region);
                    break;
                case 2:
                    writeLosslessFrame(image, metadata, bitWriter, region);
                    break;
                case 3:
                    writeJpegLsFrame(image, metadata, bitWriter, region);
                    break;
                default:
                    throw new ArgumentException();
            }

            // writing jpeg end of image marker
            writeEndOfImage(bitWriter);
        }
        finally
        {
            // Closed in finally, so the writer is released even when a segment or frame fails
            // partway through.
            bitWriter.close();
        }
    }

    private static void writeDctFrame(ColorTarget rasterImage, JpegEncodeOptions metadata, BitWriter bitWriter, Rectangle region)
    {
        ImagePalette palette = new ImagePalette();
        // Throws unless bits per component is 8 or 12, before any pass starts.
        ColorType colorType = createDctCodec(metadata.getColorMode(), metadata.getBitsPerComponent() & 0xFF);

        // Output coordinates start at the origin with the size of the requested region, whatever
        // the region's offset.
        Rectangle rect = new Rectangle(0, 0, region.getWidth(), region.getHeight());
        List toc = null;
        ColorComponents cc = null;
        // Type 2 is the first pass. The returned status picks the next type, and the colour state
        // or scan tables from one pass are passed into the next.
        int segmentType = 2;

        // Encoding passes repeat until the scan coordinator reports the final one.
        for (boolean exit = false; !exit; )
        {
            // A new encoder and scan coordinator are built for every pass, and the encoder is
            // disposed at the end of each pass.
            JpegDctEncoder codec = new JpegDctEncoder(rect, metadata, bitWriter, colorType, segmentType, toc, rasterImage.getSettings());
            try
            {
                ScanCoordinator scans = new ScanCoordinator(bitWriter, metadata, rect, colorType, codec, segmentType, cc);
                palette.setColorType(colorType);

                // Only the part of the region inside the raster is read. An empty overlap feeds no
                // pixels, but finish still runs and the status still moves the loop on.
                Rectangle rasterRect = Rectangle.intersect(rasterImage.getRectangle(), region);
                if (rasterRect.getWidth() > 0 && rasterRect.getHeight() > 0)
                {
                    // Direct path: a paletted source whose colour type code already matches the
                    // target, and which is not YCCK, is fed through WmfMetafile with no palette
                    // and no conversion.
                    if (rasterImage.isPaletted() &&
                            palette.getColorType().getTypeCode() == rasterImage.getEnvironment().getTypeCode() &&
                            metadata.getColorMode() != JpegCompressionColorMode.Ycck)
                    {
                        palette.setPalette((IColorPalette) null);
                        palette.setPageLayout(rasterImage.getPageLayout());
                        palette.setPixelFormat(rasterImage.getPixelFormat());
                        palette.setCanvasSettings(rasterImage.getCanvasSettings());
                        // Row stride is region width times channel count; a 100-pixel region with
                        // 3 channels gives 300.
                        palette.setRowStride(region.getWidth() * palette.getColorType().getChannelCount());

                        WmfMetafile wrapper = new WmfMetafile(rasterImage, palette, region, scans);
                        try
                        {
                            rasterImage.processIntersection(rasterRect, rasterRect, palette, wrapper);
                        }
                        finally
                        {
                            wrapper.dispose();
                        }
                    }
                    else
                    {
                        // Converting path: pixels go through a colour codec into the scan
                        // coordinator, wrapped by the sinks below.
                        JpegColorCodec codecAdapter = JpegColorCodec.create(scans, metadata);
                        ImageSinkAdapter sinkAdapter = new ImageSinkAdapter(rasterImage, region, codecAdapter, rasterImage.getPalette());
                        try
                        {
                            ImageDataSink dataSink = sinkAdapter;
                            if (rasterImage.isHasTransparency())
                            {
                                // Any transparent source is composited onto its background colour
                                // here. The lossless and JPEG-LS writers do this only when the
                                // source is also read-only.
                                dataSink = new BackgroundCompositeSink(rasterImage.getDefaultColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), dataSink);
                            }
                            if (rasterImage.isTiled() && metadata.isFlattenOnWhite())
                            {
                                // Added last, so white flattening wraps any compositing sink and
                                // sees the pixels first.
                                dataSink = new WhiteFlattenSink(Color.getWhite().toArgb(), dataSink);
                            }

                            rasterImage.processRegion(rasterRect, dataSink);
                        }
                        finally
                        {
                            sinkAdapter.dispose();
                        }
                    }
                }

                scans.finish(true);
                // A returned 2 keeps the colour state and moves to 0 when the options are
                // colour-transformed, or to 1 when not. A 0 collects the scan tables and moves to
                // 1, and a 1 ends the loop. If the statuses come back 2, 0, 1, three passes run;
                // if 2, 1, two.
                segmentType = scans.getStatus();
                if (segmentType == 2)
                {
                    cc = scans.getColorState();
                    segmentType = JpegDctEncoder.isColorTransformed(metadata) ? 0 : 1;
                }
                else if (segmentType == 0)
                {
                    toc = codec.collectScanTables();
                    segmentType = 1;
                }
                else if (segmentType == 1)
                {
                    exit = true;
                }
            }
            finally
            {
                codec.dispose();
            }
        }
    }

    private static void writeLosslessFrame(ColorTarget rasterImage, JpegEncodeOptions metadata, BitWriter bitWriter, Rectangle region)
    {
        ImagePalette palette = new ImagePalette();
        // Byte value is read unsigned by createLosslessCodec, which rejects anything outside 2 to
        // 8.
        byte bitsPerChannel = metadata.getBitsPerComponent();
        ColorType colorType = createLosslessCodec(metadata.getColorMode(), bitsPerChannel);
        Rectangle rasterRect = Rectangle.intersect(rasterImage.getRectangle(), region);
        // Unlike the DCT writer, the output rectangle takes the size of the overlap with the
        // raster, not of the whole region.
        Rectangle rect = new Rectangle(Point.getEmpty(), rasterRect.getSize());
        LosslessJpegEncoder codec = new LosslessJpegEncoder(rect, metadata, bitWriter, rasterImage.getSettings());
        try
        {
            JpegLsRowSource scans = new JpegLsRowSource(bitWriter, colorType, codec);
            palette.setColorType(colorType);
            // The early return on an empty overlap still disposes the encoder through the finally
            // block.
            if (rasterRect.getWidth() <= 0 || rasterRect.getHeight() <= 0)
            {
                return;
            }

            // Same direct-versus-converting choice as the DCT writer, but a single pass feeds
            // JpegLsRowSource.
            if (rasterImage.isPaletted() &&
                    palette.getColorType().getTypeCode() == rasterImage.getEnvironment().getTypeCode() &&
                    metadata.getColorMode() != JpegCompressionColorMode.Ycck)
            {
                palette.setPalette((IColorPalette) null);
                palette.setPageLayout(rasterImage.getPageLayout());
                palette.setPixelFormat(rasterImage.getPixelFormat());
                palette.setCanvasSettings(rasterImage.getCanvasSettings());
                palette.setRowStride(region.getWidth() * palette.getColorType().getChannelCount());

                WmfMetafile wrapper = new WmfMetafile(rasterImage, palette, region, scans);
                try
                {
                    rasterImage.processIntersection(rasterRect, rasterRect, palette, wrapper);
                }
                finally
                {
                    wrapper.dispose();
                }
            }
            else
            {
                JpegColorCodec colorCodec = JpegColorCodec.create(scans, metadata);
                ImageSinkAdapter sinkAdapter = new ImageSinkAdapter(rasterImage, region, colorCodec, rasterImage.getPalette());
                try
                {
                    ImageDataSink dataSink = sinkAdapter;
                    // Compositing onto the background needs both transparency and a read-only
                    // source on this path.
                    if (rasterImage.isHasTransparency() && rasterImage.isReadOnly())
                    {
                        dataSink = new BackgroundCompositeSink(rasterImage.getDefaultColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), dataSink);
                    }

                    if (rasterImage.isTiled() && metadata.isFlattenOnWhite())
                    {
                        dataSink = new WhiteFlattenSink(Color.getWhite().toArgb(), dataSink);
                    }

                    rasterImage.processRegion(rasterRect, dataSink);
                }
                finally
                {
                    sinkAdapter.dispose();
                }
            }
        }
        finally
        {
            codec.dispose();
        }
    }

    private static void writeJpegLsFrame(ColorTarget rasterImage, JpegEncodeOptions metadata,
                                         BitWriter bitWriter, Rectangle region)
    {
        byte bitsPerChannel = metadata.getBitsPerComponent();
        ColorType colorType = createJpegLsCodec(metadata.getColorMode(), bitsPerChannel);
        // The overlap size sets the encoded width and height; an empty overlap still builds the
        // encoder before the early return below.
        Rectangle rasterRect = Rectangle.intersect(rasterImage.getRectangle(), region);

        CodecParameters parameters = new CodecParameters();
        parameters.setWidth(rasterRect.getWidth());
        parameters.setHeight(rasterRect.getHeight());
        // Shift, precision, transform and pitch all come from the options; pitch takes the
        // unsigned bits-per-component value.
        parameters.setShift(metadata.getPointTransform());
        parameters.setBits(metadata.getPrecision());
        parameters.setTransform(metadata.getTransform());
        parameters.setPitch(metadata.getBitsPerComponent() & 0xFF);
        parameters.setCount(colorType.getChannelCount());

        byte[] tempTableA = metadata.getCustomTableA();
        byte[] tempTableB = metadata.getCustomTableB();
        // One entry per channel. Each defaults to 1 when no custom table is set; a custom table
        // shorter than the channel count throws ArrayIndexOutOfBoundsException.
        byte[] tableA = new byte[parameters.getCount()];
        byte[] tableB = new byte[parameters.getCount()];

        for (int i = 0; i < parameters.getCount(); i++)
        {
            tableA[i] = tempTableA == null ? (byte) 1 : tempTableA[i];
            tableB[i] = tempTableB == null ? (byte) 1 : tempTableB[i];
        }

        parameters.setDataA(tableA);
        parameters.setDataB(tableB);

        // Tables are computed from the values above and must be ready before the encoder is built
        // from these parameters.
        parameters.computeTables();

        PredictiveEncoder codec = new PredictiveEncoder(bitWriter, parameters,
                new Rectangle(Point.getEmpty(), rasterRect.getSize()),
                rasterImage.getSettings());

        try
        {
            ImagePalette palette = new ImagePalette();

            palette.setColorType(colorType);
            if (rasterRect.getWidth() <= 0 || rasterRect.getHeight() <= 0) return;

            // Source and target share one format, so the raw samples go to the encoder with no
            // palette.
            if (rasterImage.isPaletted() &&
                    palette.getColorType().getTypeCode() == rasterImage.getEnvironment().getTypeCode() &&
                    metadata.getColorMode() != JpegCompressionColorMode.Ycck)
            {
                // the source is paletted.
                // source and target support the same format.
                palette.setPalette((IColorPalette) null);
                palette.setPageLayout(rasterImage.getPageLayout());
                palette.setPixelFormat(rasterImage.getPixelFormat());
                palette.setCanvasSettings(rasterImage.getCanvasSettings());
                palette.setRowStride(region.getWidth() * palette.getColorType().getChannelCount());

                WmfMetafile wrapper = new WmfMetafile(rasterImage, palette, region, codec);
                try
                {
                    rasterImage.processIntersection(rasterRect, rasterRect, palette, wrapper);
                }
                finally
                {
                    wrapper.dispose();
                }
            }
            else
            {
                JpegColorCodec coder = JpegColorCodec.create(codec, metadata);
                ImageSinkAdapter sinkAdapter = new ImageSinkAdapter(rasterImage, region, coder, rasterImage.getPalette());
                try
                {
                    ImageDataSink sink = sinkAdapter;
                    // As in the lossless writer, compositing needs both transparency and a
                    // read-only source.
                    if (rasterImage.isHasTransparency() && rasterImage.isReadOnly())
                    {
                        sink = new BackgroundCompositeSink(rasterImage.getDefaultColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), sink);
                    }

                    if (rasterImage.isTiled() && metadata.isFlattenOnWhite())
                    {
                        sink = new WhiteFlattenSink(Color.getWhite().toArgb(), sink);
                    }

                    rasterImage.processRegion(rasterRect, sink);
                }
                finally
                {
                    sinkAdapter.dispose();
                }
            }
        }
        finally
        {
            codec.dispose();
        }
    }

    private static ColorType createDctCodec(JpegCompressionColorMode colorType, int bitsPerComponent)
    {
        // DCT output accepts only 8 or 12 bits; the colour mode is checked after the bits.
        if (bitsPerComponent != 8 && bitsPerComponent != 12)
        {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        switch (colorType)
        {
            case Grayscale: return ColorType.grayscale(bitsPerComponent);
            case YCbCr: return ColorType.ycbcr(bitsPerComponent);
            case Cmyk: return ColorType.cmyk(bitsPerComponent);
            case Rgb: return ColorType.rgb(bitsPerComponent);
            case Ycck: return ColorType.ycck(bitsPerComponent);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    private static ColorType createLosslessCodec(JpegCompressionColorMode colorType, byte bitsPerComponent)
    {
        // The byte is read unsigned, so a stored 200 counts as 200 rather than a negative number
        // and is rejected.
        if ((bitsPerComponent & 0xFF) < 2 || (bitsPerComponent & 0xFF) > 16)
        {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        // The first check allows up to 16, but this one rejects anything above 8, so only 2 to 8
        // bits get through.
        if ((bitsPerComponent & 0xFF) > 8)
        {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        switch (colorType)
        {
            case Grayscale: return ColorType.grayscale(bitsPerComponent & 0xFF);
            case YCbCr: return ColorType.ycbcr(bitsPerComponent & 0xFF);
            case Cmyk: return ColorType.cmyk(bitsPerComponent & 0xFF);
            case Rgb: return ColorType.rgb(bitsPerComponent & 0xFF);
            case Ycck: return ColorType.ycck(bitsPerComponent & 0xFF);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    private static ColorType createJpegLsCodec(JpegCompressionColorMode colorType, byte bitsPerComponent)
    {
        if ((bitsPerComponent & 0xFF) < 2 || (bitsPerComponent & 0xFF) > 16)
        {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        // Same two-step limit as the lossless writer: values from 9 to 16 pass the range check but
        // are rejected here.
        if ((bitsPerComponent & 0xFF) > 8)
        {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        switch (colorType)
        {
            case Grayscale: return ColorType.grayscale(bitsPerComponent & 0xFF);
            case YCbCr: return ColorType.ycbcr(bitsPerComponent & 0xFF);
            case Cmyk: return ColorType.cmyk(bitsPerComponent & 0xFF);
            case Rgb: return ColorType.rgb(bitsPerComponent & 0xFF);
            case Ycck: return ColorType.ycck(bitsPerComponent & 0xFF);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    @Override
    protected void writeTo(Stream stream)
    {
        // Runs first so that a refreshed Exif date is part of the metadata handed to writeImage.
        this.updateXmpMetadata();
        // The whole image rectangle is the region, and the instance's own ICC bytes and options
        // are passed, so writeImage may update the Exif resolution and the sources stored here.
        PointF2.writeImage(
                this,
                stream,
                this.getJfifData(),
                this.getExifData(),
                this.getXmpPacket(),
                this.iccProfile,
                this.metadata,
                this.getRectangle());
    }

    @Override
    protected void setDimensions(int w, int h)
    {
        // Only the stored size changes; no source or metadata is touched.
        width = w;
        height = h;
    }

    private static void writeExifSegment(StreamContainer bitWriter, TiffExifDirectory exif)
    {
        // A null directory writes nothing, so the segment is optional.
        if (exif == null) return;
        byte[] exifSegmentBytes = buildExifSegment(exif);
        bitWriter.write(exifSegmentBytes, 0, exifSegmentBytes.length);
    }

    private static void writeXmpSegment(StreamContainer bitWriter, XmpPacketWrapper xmp)
    {
        if (xmp == null) return;
        // Skips a null packet; otherwise the full APP1 segment from buildXmpSegment is copied into
        // the output.
        byte[] exifSegmentBytes = buildXmpSegment(xmp);
        bitWriter.write(exifSegmentBytes, 0, exifSegmentBytes.length);
    }

    private static void writeStartOfImage(StreamContainer bitWriter)
    {
        // 0xFF followed by 0xD8 as signed bytes.
        bitWriter.writeByte((byte) -1);
        bitWriter.writeByte((byte) -40);
    }

    private static void writeEndOfImage(BitWriter bitWriter)
    {
        // 0xFF followed by 0xD9 as signed bytes, written after the last frame.
        bitWriter.writeByte((byte) -1);
        bitWriter.writeByte((byte) -39);
    }

    private static void writeComment(StreamContainer bitWriter, String comment)
    {
        // Null or empty text writes nothing.
        if (StringHelper.isNullOrEmpty(comment)) return;
        byte[] bytes = CodePageEncoding.getUtf8Instance().getBytes(comment);
        // The length field holds the text plus its own two bytes, so 65533 text bytes give 65535.
        if (bytes.length > 65533) throw new JpegException("Comment could not be greater than 65533 bytes");

        byte[] segmentBytes;
        StreamContainer sc = new StreamContainer(new MemoryStream(), true);
        try
        {
            BigEndianTiffStreamWriter sw = new BigEndianTiffStreamWriter(sc);
            // Marker bytes 0xFF 0xFE, the JPEG comment marker, then the big-endian length and the
            // UTF-8 text. The segment is built in memory and written only once it is complete.
            sw.write(new byte[]{ -1, -2 });
            sw.writeUShort((bytes.length + 2) & 65535);
            sw.write(bytes);
            segmentBytes = sc.toBytes();
        }
        finally
        {
            sc.dispose();
        }
        bitWriter.write(segmentBytes, 0, segmentBytes.length);
    }

    private void initializeFrom(TiffTagListHelper source)
    {
        // The adapter's image supplies the size; a null image throws here.
        this.initialize(source, source.getImage().getWidth(), source.getImage().getHeight());
    }

    private void initialize(ImageDataSource source, int width, int height)
    {
        // The row source is set on the base class before any metadata is read from it.
        super.setRowSource(source);
        this.width = width;
        this.height = height;

        // Any earlier options are replaced, so constructors that run this lose settings made
        // before it.
        this.metadata = new JpegEncodeOptions();

        JpegTileWriter rowSource = TypeConverter.cast(source, JpegTileWriter.class);
        if (rowSource != null)
        {
            // Only source kind 3 copies spectral start, successive bits and transform from the
            // stream header; sampling factors and source kind are copied for every JPEG tile
            // source.
            if (rowSource.getSourceKind() == 3)
            {
                ScanComponents header = rowSource.getStreamState().getScanHeader();
                metadata.setSpectralStart(header.spectralStart & 0xFF);
                metadata.setSuccessiveBits(header.successiveBits);
                metadata.setTransform(rowSource.getStreamState().getJpegInfo());
            }

            JpegComponent[] components = rowSource.getStreamState().getFrameHeader().getComponents();
            byte[] verticalSampling = new byte[components.length];
            byte[] horizontalSampling = new byte[components.length];
            // One vertical and one horizontal factor per frame component, kept in component order.
            for (int i = 0; i < components.length; i++)
            {
                verticalSampling[i] = components[i].getVerticalSampling();
                horizontalSampling[i] = components[i].getHorizontalSamplingFactor();
            }
            metadata.setVerticalSamplingFactors(verticalSampling);
            metadata.setHorizontalSamplingFactors(horizontalSampling);
            metadata.setSourceKind(rowSource.getSourceKind());
        }

        TiffTagListHelper tagListHelper = TypeConverter.cast(source, TiffTagListHelper.class);
        if (tagListHelper != null && tagListHelper.getImage() != null)
        {
            // When the wrapped image is itself one of these, its Exif, profile name, JFIF and XMP
            // are carried over through its getters.
            PointF2 imageData = TypeConverter.cast(tagListHelper.getImage(), PointF2.class);
            if (imageData != null)
            {
                metadata.setExifData(imageData.getExifData());
                metadata.setProfileName(imageData.getProfileName());
                metadata.setJfifData(imageData.getJfifData());
                metadata.setXmpPacket(imageData.getXmpPacket());
            }
        }
    }

    public static PointF2 create(int width, int height, PixelFormat pixelFormat, ImageDataSource source)
    {
        // Static wrapper around the private constructor; formats other than Grayscale, Bgr, YCbCr,
        // Cmyk and Ycck throw ArgumentOutOfRangeException.
        return new PointF2(width, height, pixelFormat, source);
    }
}
