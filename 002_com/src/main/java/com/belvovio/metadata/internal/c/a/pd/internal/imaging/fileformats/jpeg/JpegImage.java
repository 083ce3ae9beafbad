/*
 * Holds a JPEG raster image whose metadata (Exif, JFIF, XMP, comment) and encode settings all live
 * in one JpegOptions object, and writes it back out as a JPEG byte stream. The constructors go
 * through loadPixels, which installs the pixel loader, records the size and builds fresh options,
 * copying codec parameters and metadata when the source supplies them. The metadata accessors lock
 * syncRoot and delegate to those options. Thumbnails from Exif and JFIF blocks that are replaced
 * are queued and disposed when managed resources are released. Saving goes through the static save
 * method, which emits the start marker, the metadata segments and any color segments, hands the
 * pixels to a baseline, lossless or JPEG-LS encoder picked by compression type, and ends with the
 * end marker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.exif.JpegExifData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffBigEndianStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLsSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLsEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorTransformSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.StreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegCodecInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegEncoderAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.LosslessEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.RawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TransparentColorLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.PreblendLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.EffectsResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegencoder.LosslessLineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegencoder.ScanPlanner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegscan.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

public final class JpegImage extends RasterCachedImage {
    /**
     * Holds thumbnails detached from replaced or released Exif and JFIF blocks;
     * releaseManagedResources disposes each one that implements Disposable.
     */
    private List<Image> disposableThumbnails = new List<Image>();
    /**
     * Source color profiles kept on the image itself, separate from the destination profiles
     * stored in jpegOptions; save falls back to this image's cmykColorProfile when the options
     * carry no CMYK profile.
     */
    private StreamSource rgbColorProfile;
    private StreamSource cmykColorProfile;

    public JpegImage(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        initFromSource(new ImageDataSource(path));
    }

    public JpegImage(InputStream stream) {
        // Adapts the Java stream to the library's Stream type and reuses the package-private
        // constructor, so both stream paths share one set of checks.
        this(Stream.fromJava(stream));
    }

    JpegImage(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        initFromSource(new ImageDataSource(stream));
    }

    public JpegImage(RasterImage rasterImage) {
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }
        // The raster image is wrapped as a data source; if it is itself a JpegImage, loadPixels
        // copies its Exif, JFIF, XMP and comment into the new options.
        loadPixels(new ImageDataSource(rasterImage), rasterImage.getWidth(), rasterImage.getHeight());
    }

    public JpegImage(int width, int height) {
        this(new JpegOptions(), width, height);
    }

    public JpegImage(JpegOptions jpegOptions, int width, int height) {
        // Only stores the options and the size; unlike the other public constructors, no pixel
        // loader is installed here.
        this.jpegOptions = jpegOptions;
        this.width = width;
        this.height = height;
    }

    private JpegImage(int width, int height, int pixelFormat, IRasterImageArgb32PixelLoader loader) {
        // loadPixels must run first because it replaces jpegOptions with a new instance, so a
        // color type set before it would be lost.
        loadPixels(loader, width, height);
        // Maps the pixel format code to a color type as read by getPixelFormat; for example format
        // 1 becomes color type 4 (Rgb) and format 3 becomes 1 (YCbCr); format 2 and any unlisted
        // value throw.
        switch (pixelFormat) {
            case 0: {
                jpegOptions.setColorType(0);
                break;
            }
            case 1: {
                jpegOptions.setColorType(4);
                break;
            }
            case 3: {
                jpegOptions.setColorType(1);
                break;
            }
            case 4: {
                jpegOptions.setColorType(2);
                break;
            }
            case 5:
                jpegOptions.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    @Override
    public long getFileFormat() {
        return 8L;
    }

    public JpegOptions getJpegOptions() {
        return jpegOptions;
    }

    @Override
    public int getBitsPerPixel() {
        // Counts 8 bits per channel whatever bitsPerChannel holds, so a three-channel YCbCr format
        // gives 8 × 3 = 24.
        return 8 * getRawDataFormat().getChannelsCount();
    }

    public String getComment() {
        // The metadata getters and setters lock syncRoot so that reads and writes of jpegOptions
        // from different threads do not interleave.
        synchronized (syncRoot) {
            return jpegOptions.getComment();
        }
    }

    public void setComment(String value) {
        synchronized (syncRoot) {
            jpegOptions.setComment(value);
        }
    }

    public JpegExifData getExifData() {
        synchronized (syncRoot) {
            return jpegOptions.getExifData();
        }
    }

    public void setExifData(JpegExifData value) {
        synchronized (syncRoot) {
            // The old thumbnail is queued for disposal before the Exif block is replaced, because
            // after the swap nothing here would reference it; with null options the call does
            // nothing.
            if (jpegOptions != null && jpegOptions.getExifData() != null && jpegOptions.getExifData().getThumbnail() != null) {
                disposableThumbnails.addItem(jpegOptions.getExifData().getThumbnail());
            }
            if (jpegOptions != null) {
                jpegOptions.setExifData(value);
            }
        }
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        synchronized (syncRoot) {
            return jpegOptions.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        synchronized (syncRoot) {
            jpegOptions.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            // Exif resolution is used only when both the X and Y values are present; otherwise the
            // JFIF X density is used, and 72 when there is no JFIF block either.
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
                return getExifData().getXResolution().getValueD();
            }
            return getJfif() != null ? getJfif().getXDensity() : 72d;
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            // Missing blocks are created through setExifData and setJfif so the thumbnail
            // bookkeeping stays in one place; both Exif and JFIF are updated so that readers of
            // either one see the new value.
            if (getExifData() == null) {
                setExifData(new JpegExifData());
            }
            // Exif gets resolution unit 2 and JFIF gets density unit 1 here; save applies the same
            // Exif unit when it writes resolution settings.
            getExifData().setResolutionUnit(2);
            getExifData().setXResolution(new TiffRational(TypeHelper.toRationalNumerator(value)));
            if (getJfif() == null) {
                setJfif(new JFIFData());
            }
            getJfif().setDensityUnits((byte) 1);
            getJfif().setXDensity(TypeHelper.toDensityValue(value));
        }
    }

    public JFIFData getJfif() {
        synchronized (syncRoot) {
            return jpegOptions.getJfif();
        }
    }

    public void setJfif(JFIFData value) {
        synchronized (syncRoot) {
            if (jpegOptions != null && jpegOptions.getJfif() != null && jpegOptions.getJfif().getThumbnail() != null) {
                disposableThumbnails.addItem(jpegOptions.getJfif().getThumbnail());
            }
            if (jpegOptions != null) {
                jpegOptions.setJfif(value);
            }
        }
    }

    @Override
    public PixelDataFormat getRawDataFormat() {
        synchronized (syncRoot) {
            // The masked bit depth is checked by getPixelFormat, so any bits-per-channel other
            // than 8 or 12 makes this getter throw NotSupportedException.
            return getPixelFormat(jpegOptions.getColorType(), jpegOptions.getBitsPerChannel() & 0xff);
        }
    }

    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // Mirrors getHorizontalResolution: the Exif Y value is used only when both Exif values
            // exist, then the JFIF Y density, then 72.
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
                return getExifData().getYResolution().getValueD();
            }
            return getJfif() != null ? getJfif().getYDensity() : 72d;
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            // Mirrors setHorizontalResolution for the Y axis; calling both through setResolution
            // leaves Exif and JFIF holding both axes.
            if (getExifData() == null) {
                setExifData(new JpegExifData());
            }
            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new TiffRational(TypeHelper.toRationalNumerator(value)));
            if (getJfif() == null) {
                setJfif(new JFIFData());
            }
            getJfif().setDensityUnits((byte) 1);
            getJfif().setYDensity(TypeHelper.toDensityValue(value));
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public StreamSource getRgbColorProfile() {
        synchronized (syncRoot) {
            return rgbColorProfile;
        }
    }

    public void setRgbColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            rgbColorProfile = value;
        }
    }

    public StreamSource getCmykColorProfile() {
        synchronized (syncRoot) {
            return cmykColorProfile;
        }
    }

    public void setCmykColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            cmykColorProfile = value;
        }
    }

    /**
     * Destination profiles live in jpegOptions and are what save consults; save also writes the
     * CMYK profile it chose back into them.
     */
    public StreamSource getDestinationRgbColorProfile() {
        synchronized (syncRoot) {
            return jpegOptions.getRgbColorProfile();
        }
    }

    public void setDestinationRgbColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            jpegOptions.setRgbColorProfile(value);
        }
    }

    public StreamSource getDestinationCmykColorProfile() {
        synchronized (syncRoot) {
            return jpegOptions.getCmykColorProfile();
        }
    }

    public void setDestinationCmykColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            jpegOptions.setCmykColorProfile(value);
        }
    }

    private boolean ignoreEmbeddedColorProfile;

    public boolean getIgnoreEmbeddedColorProfile() {
        return ignoreEmbeddedColorProfile;
    }

    public void setIgnoreEmbeddedColorProfile(boolean value) {
        ignoreEmbeddedColorProfile = value;
    }

    @Override
    public DateParser getModifyDateValue(boolean ignorePossible) {
        // The Exif DateTime is used only when ignorePossible is false and the string is non-empty;
        // it must have the shape "Y:M:D h:m:s", with the date and time split by one space and each
        // made of three colon-separated numbers.
        if (!ignorePossible && getExifData() != null && !StringUtils.isNullOrEmpty(getExifData().getDateTime())) {
            String[] dateParts = StringUtils.split(getExifData().getDateTime(), ' ');
            // Any other shape throws FrameworkException instead of falling back to the base value;
            // for example, a string with no space gives one part and fails here.
            if (dateParts.length != 2) {
                throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
            }
            String[] dateOfModify = StringUtils.split(dateParts[0], ':');
            if (dateOfModify.length != 3) {
                throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
            }
            String[] timeOfModify = StringUtils.split(dateParts[1], ':');
            if (timeOfModify.length != 3) {
                throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
            }
            return new DateParser(Int32Formatter.parse(dateOfModify[0]), Int32Formatter.parse(dateOfModify[1]), Int32Formatter.parse(dateOfModify[2]),
                    Int32Formatter.parse(timeOfModify[0]), Int32Formatter.parse(timeOfModify[1]), Int32Formatter.parse(timeOfModify[2]));
        }
        // Reached when ignorePossible is true or there is no Exif date, so the base class supplies
        // the value.
        return super.getModifyDateValue(ignorePossible);
    }

    @Override
    public void setResolution(double horizontal, double vertical) {
        // Horizontal runs first, then vertical; the first call creates any missing Exif and JFIF
        // blocks, so the second call finds them already present.
        setHorizontalResolution(horizontal);
        setVerticalResolution(vertical);
    }

    public void autoRotate() {
        if (getExifData() != null) {
            // Each Exif orientation value from 2 to 8 maps to one rotateFlip code; 1 needs no
            // change, and any other value throws ArgumentOutOfRangeException before the
            // orientation is touched.
            switch (getExifData().getOrientation()) {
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
                    throw new ArgumentOutOfRangeException();
            }
            // Resetting the tag to 1 after the pixels are transformed stops a second call from
            // applying the rotation again.
            getExifData().setOrientation(1);
        }
    }

    @Override
    protected boolean isPixelFormatSupported(int pixelFormat) {
        // Pixel formats 1 and 2 are accepted here on top of whatever the base class allows.
        if (pixelFormat == 2 || pixelFormat == 1) {
            return true;
        }
        return super.isPixelFormatSupported(pixelFormat);
    }

    @Override
    protected void releaseManagedResources() {
        // The current thumbnails are moved into the queue and cleared from their blocks, so the
        // loop below disposes them together with the ones the setters detached earlier.
        if (getExifData() != null && getExifData().getThumbnail() != null) {
            disposableThumbnails.addItem(getExifData().getThumbnail());
            getExifData().setThumbnail(null);
        }
        if (getJfif() != null && getJfif().getThumbnail() != null) {
            disposableThumbnails.addItem(getJfif().getThumbnail());
            getJfif().setThumbnail(null);
        }
        Iterator iterator = disposableThumbnails.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable disposable = TypeHelper.as((Image) iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            // The iterator is also disposed when it implements Disposable, even if a thumbnail's
            // dispose throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Base resources are released only after every thumbnail has been handled.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Only when XMP updating is enabled does this stamp the current time into Exif DateTime,
        // creating an Exif block if there is none.
        if (getUpdateXmpData()) {
            try {
                JpegExifData exif = getExifData();
                if (exif == null) {
                    exif = new JpegExifData();
                }
                DateParser parser = DateParser.now();
                // The pattern gives a four-digit year and two-digit fields for the rest, in the
                // same colon-and-space layout that getModifyDateValue parses back.
                exif.setDateTime(StringUtils.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}", new Object[]{parser.getYear(), parser.getMonth(), parser.getDay(), parser.getHour(), parser.getMinute(), parser.getSecond()}));
                setExifData(exif);
            } catch (RuntimeException e) {
                // Runtime failures are reported and swallowed, so the base update and a save that
                // follows still run.
                ErrorReporter.report(StringUtils.concat(new String[]{"Exception on WaveletMap.Duplicate: ", e.toString()}));
            }
        }
        super.updateMetadata();
    }

    /**
     * Builds an APP1 segment: the marker, a big-endian 16-bit length, a six-byte identifier, then
     * the payload. A payload over 65527 bytes throws JpegException. A null argument fails when
     * serializing.
     */
    public static byte[] buildExifSegment(JpegExifData exifData) {
        // serializeExifData runs before the size check, so the whole payload is built even when it
        // is then rejected.
        byte[] exifBuff = exifData.serializeExifData();
        // The length field counts its own 2 bytes and the 6 identifier bytes besides the payload,
        // so the limit 65527 + 8 = 65535 is the largest value an unsigned 16-bit field holds.
        if (exifBuff.length > 65527) {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }
        // The segment is assembled in memory so its bytes can be returned and written in a single
        // call.
        StreamContainer bufferCache = new StreamContainer(new MemoryStream(), true);
        try {
            TiffBigEndianStreamWriter writer = new TiffBigEndianStreamWriter(bufferCache);
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xE1});
            writer.writeUShort((exifBuff.length + 8) & 0xFFFF);
            writer.write(new byte[]{(byte) 0x45, (byte) 0x78, (byte) 0x69, (byte) 0x66, (byte) 0x0, (byte) 0x0});
            writer.write(exifBuff);

            return bufferCache.toBytes();
        } finally {
            bufferCache.dispose();
        }
    }

    public static byte[] buildXmpSegment(XmpPacketWrapper xmpData) {
        if (xmpData == null) {
            throw new ArgumentNullException("xmpData");
        }
        String xData = xmpData.toXmlString();
        byte[] xBuff = EncodingFactory.getEncoding().getBytes(xData);

        // The XMP header is the namespace string plus one NUL terminator: 28 + 1 = 29 bytes.
        int xMpHeaderLength = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // The length field covers its own 2 bytes, the header and the XML, but not the marker; a
        // 1000-byte packet gives 1000 + 2 + 29 = 1031.
        int length = xBuff.length + 2 + xMpHeaderLength;
        // borderLength is 65533 − 29 = 65504, so with the 31 fixed bytes the XML may take at most
        // 65473 encoded bytes.
        int borderLength = 65533 - xMpHeaderLength;
        if (length > borderLength) {
            throw new JpegException(StringUtils.format("XMP could not be grater than {0} bytes", new Object[]{borderLength}));
        }
        length = length & 0xFFFF;
        String header = StringUtils.concat(new Object[]{"http://ns.adobe.com/xap/1.0/", '\0'});
        byte[] extBuff = EncodingFactory.getEncoding().getBytes(header);

        StreamContainer bufferCache = new StreamContainer(new MemoryStream(), true);
        try {
            TiffBigEndianStreamWriter writer = new TiffBigEndianStreamWriter(bufferCache);
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xE1});
            writer.writeUShort(length & 0xFFFF);
            writer.write(extBuff);
            writer.write(xBuff);
            return bufferCache.toBytes();
        } finally {
            bufferCache.dispose();
        }
    }

    public static void save(RasterImage rasterImage, Stream stream, JFIFData jfif, JpegExifData exifData, XmpPacketWrapper xmpData, JpegOptions options, Rectangle bounds) {
        // Every segment goes through this writer except the CMYK profile and the color transform
        // segments, which are written to the raw stream; the writer is closed in finally even when
        // encoding fails.
        JpegStreamWriter writer = new JpegStreamWriter(stream);
        try {
            // Segment order written: start marker, JFIF, Exif, XMP, comment, color segments, scan
            // data, end marker.
            writeStartOfImage(writer);
            // Resolution settings go into Exif when an Exif block exists, with denominator 1 and
            // unit 2, and the passed Exif object is changed in place; a JFIF block is used or
            // created only when there is no Exif.
            if (options.getResolutionSettings() != null) {
                if (exifData != null) {
                    exifData.setXResolution(new TiffRational(TypeHelper.toRationalNumerator(options.getResolutionSettings().getHorizontalResolution()), 1L));
                    exifData.setYResolution(new TiffRational(TypeHelper.toRationalNumerator(options.getResolutionSettings().getVerticalResolution()), 1L));
                    exifData.setResolutionUnit(2);
                } else {
                    // write JFIF
                    if (jfif == null) {
                        // A JFIF block created here is local to this call, so the image's own JFIF
                        // stays null.
                        jfif = new JFIFData();
                    }
                    jfif.setXDensity(TypeHelper.toDensityValue(options.getResolutionSettings().getHorizontalResolution()));
                    jfif.setYDensity(TypeHelper.toDensityValue(options.getResolutionSettings().getVerticalResolution()));
                    // The option's resolution unit 0, 1 or 2 is copied as the JFIF density unit;
                    // any other value throws NotSupportedException before any scan data is
                    // written.
                    switch (options.getResolutionUnit()) {
                        case 0:
                            jfif.setDensityUnits((byte) 0);
                            break;

                        case 1:
                            jfif.setDensityUnits((byte) 1);
                            break;

                        case 2:
                            jfif.setDensityUnits((byte) 2);
                            break;

                        default:
                            throw new NotSupportedException(StringUtils.concat(new String[]{"Unsupported resolution unit ", EnumExtensions.toString(ResolutionUnit.class, options.getResolutionUnit())}));
                    }
                }
            }
            if (jfif != null) {
                JFIFData.save(jfif, writer);
            }
            // Both helpers return without writing when their argument is null.
            writeExifSegment(writer, exifData);
            writeXmpSegment(writer, xmpData);
            // Only a non-empty comment produces a segment.
            if (!StringUtils.isNullOrEmpty(options.getComment())) {
                writeCommentSegment(writer, options.getComment());
            }
            if (options.getColorType() == 2) {
            }
            // For color type 3 (Ycck in getPixelFormat), the profile stream is acquired from
            // StreamDisposer and its sync root is held while the profile and a transform segment
            // with transform 2 are written.
            if (options.getColorType() == 3) {
                Stream cmykStream = (options.getCmykColorProfile() != null) ? options.getCmykColorProfile().getStream() : EffectsResourceLoader.getCmykProfile().getStream();
                Stream cmykProfile;
                ManagedStream buffer = StreamDisposer.getInstance().acquire(cmykStream);
                try {
                    synchronized (buffer.getSyncRoot()) {
                        // The profile comes from the options first, then from the source image's
                        // own CMYK profile when it is a JpegImage, then from the built-in profile
                        // of EffectsResourceLoader.
                        if (options.getCmykColorProfile() != null) {
                            cmykProfile = options.getCmykColorProfile().getStream();
                        } else {
                            JpegImage jpegImage = TypeHelper.as(rasterImage, JpegImage.class);
                            cmykProfile = (jpegImage != null && jpegImage.getCmykColorProfile() != null) ? jpegImage.getCmykColorProfile().getStream() : EffectsResourceLoader.getCmykProfile().getStream();
                        }
                        StreamCopier.copy(cmykProfile, stream);
                        ColorTransformSegment transform = new ColorTransformSegment();
                        transform.setVersion(100);
                        transform.setFlags(0);
                        transform.setProfile(0);
                        transform.setTransform((byte) 2);
                        ColorTransformSegment.write(stream, transform);
                        // keep the CMYK profile that was written to the output
                        options.setCmykColorProfile(new StreamSource(cmykProfile));
                        // The caller's options object is changed, so after a CMYK save it holds
                        // the written profile and a default RGB profile if it had none.
                        if (options.getRgbColorProfile() == null) {
                            options.setRgbColorProfile(EffectsResourceLoader.getRgbProfile());
                        }
                    }
                } finally {
                    // Released in finally so the acquired stream is returned even if copying
                    // fails.
                    StreamDisposer.getInstance().release(buffer);
                }
            } else if (options.getColorType() == 4) {
                // For color type 4 (Rgb), only a transform segment with transform 0 is written,
                // with no profile.
                ColorTransformSegment transform = new ColorTransformSegment();
                transform.setVersion(100);
                transform.setFlags(0);
                transform.setProfile(0);
                transform.setTransform((byte) 0);
                ColorTransformSegment.write(stream, transform);
            }

            // Compression types 0 and 1 share the baseline path, 2 uses lossless and 3 uses
            // JPEG-LS; any other value throws ArgumentException after the metadata has already
            // been written.
            switch (options.getCompressionType()) {
                case 0:
                case 1: {
                    writeBaseline(rasterImage, options, writer, bounds);
                    break;
                }
                case 2: {
                    writeLossless(rasterImage, options, writer, bounds);
                    break;
                }
                case 3: {
                    writeJpegLs(rasterImage, options, writer, bounds);
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
            writeEndOfImage(writer);
        } finally {
            writer.close();
        }
    }

    private static void writeBaseline(RasterImage rasterImage, JpegOptions options, JpegStreamWriter writer, Rectangle bounds) {
        RawDataSettings rawDataSettings = new RawDataSettings();
        // Bit depths other than 8 or 12 fail here, before any pass runs.
        PixelDataFormat pixelDataFormat = getPixelFormat(options.getColorType(), options.getBitsPerChannel() & 0xff);
        // The scan geometry starts at the origin with the size of bounds, wherever bounds sits on
        // the image.
        Rectangle size = new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());

        List huffmanTables = null;
        ScanState state = null;
        // The pass number starts at 2; the pass the encoder reports after each iteration decides
        // which pass runs next.
        int optimized = 2;
        boolean isOptimizedProfile = true;
        // passes: 2 collects the scan state, 0 gathers tables, 1 writes the final data
        while (isOptimizedProfile) {
            // A new planner is built for each pass and receives the Huffman tables gathered by an
            // earlier table pass, which are null until then.
            ScanPlanner planner = new ScanPlanner(size, options, writer, pixelDataFormat, optimized, huffmanTables, rasterImage.getArgb32PixelStore());
            try {
                JpegScanEncoder scanEncoder = new JpegScanEncoder(writer, options, size, pixelDataFormat, planner, optimized, state);
                rawDataSettings.setPixelDataFormat(pixelDataFormat);
                // Only the overlap of the image and bounds is read; an empty overlap still reaches
                // the encoder's finish, so the passes go on with no pixel input.
                Rectangle srcRect = Rectangle.intersect(rasterImage.getBounds(), bounds);
                if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                    // The raw path is taken only when raw data exists, its bits per pixel match
                    // the target format and the color type is not 3; otherwise the pixels go
                    // through ARGB32 loading and JpegEncoderAdapter.
                    if (rasterImage.isRawDataAvailable() && rawDataSettings.getPixelDataFormat().getBitsPerPixel() == rasterImage.getRawDataFormat().getBitsPerPixel() && options.getColorType() != 3) {
                        rawDataSettings.setColorPalette(null);
                        rawDataSettings.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
                        rawDataSettings.setFallbackIndex(rasterImage.getRawFallbackIndex());
                        rawDataSettings.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
                        // The line size is the bounds width times the channel count; for example,
                        // 100 pixels of three-channel YCbCr give 300.
                        rawDataSettings.setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat().getChannelsCount());
                        RawDataLoader loader = new RawDataLoader(rasterImage, rawDataSettings, bounds, scanEncoder);
                        try {
                            rasterImage.loadRawData(srcRect, srcRect, rawDataSettings, loader);
                        } finally {
                            loader.dispose();
                        }
                    } else {
                        JpegEncoderAdapter jpegEncoderAdapter = JpegEncoderAdapter.create(scanEncoder, options);
                        PixelLoader pixelLoader = new PixelLoader(rasterImage, bounds, jpegEncoderAdapter, rasterImage.getPalette());
                        try {
                            IPartialArgb32PixelLoader sourceLoader = pixelLoader;
                            // In baseline mode a transparent color alone is enough to install the
                            // replacing loader, whereas the lossless and JPEG-LS paths also
                            // require a background color.
                            if (rasterImage.hasTransparentColor()) {
                                sourceLoader = new TransparentColorLoader(rasterImage.getTransparentColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), sourceLoader);
                            }

                            if (rasterImage.hasAlpha()) {
                                if (options.getPreblendAlphaIfPresent()) {
                                    // Wrapped last, so the preblend loader is the outermost one
                                    // handed to loadPartialArgb32Pixels; only the inner
                                    // pixelLoader is disposed.
                                    sourceLoader = new PreblendLoader(Color.getWhite().toArgb(), sourceLoader);
                                }
                            }
                            rasterImage.loadPartialArgb32Pixels(srcRect, sourceLoader);
                        } finally {
                            pixelLoader.dispose();
                        }
                    }
                }
                if (scanEncoder != null) {
                    scanEncoder.finish(true);
                    // The reported pass replaces the local one before the branch below, so the
                    // encoder drives the sequence. After pass 2 its scan state is kept and the
                    // next pass is 0 when the options ask for optimization, otherwise 1. After
                    // pass 0 the tables are kept and pass 1 follows, and after pass 1 the loop
                    // ends, so an optimized save reads the pixels three times.
                    optimized = scanEncoder.getPass();
                }
                if (optimized == 2) {
                    state = scanEncoder.getScanState();
                    optimized = ScanPlanner.isOptimized(options) ? 0 : 1;
                } else if (optimized == 0) {
                    huffmanTables = planner.getTables();
                    optimized = 1;
                } else if (optimized == 1) {
                    isOptimizedProfile = false;
                }
            } finally {
                // The planner is disposed on every iteration, even when a pass throws.
                planner.dispose();
            }
            planner = null;
        }
    }

    private static void writeLossless(RasterImage rasterImage, JpegOptions options, JpegStreamWriter writer, Rectangle bounds) {
        RawDataSettings rawDataSettings = new RawDataSettings();
        // Depths outside 2–16 and depths above 8 are both rejected, so only 2 to 8 bits per
        // channel get through.
        PixelDataFormat pixelDataFormat = getLosslessPixelFormat(options.getColorType(), options.getBitsPerChannel());
        Rectangle srcRect = Rectangle.intersect(rasterImage.getBounds().Clone(), bounds.Clone()).Clone();
        // The line buffer covers the overlap size at the origin and is disposed in finally once
        // encoding ends.
        LosslessLineBuffer lineBuffer = new LosslessLineBuffer(new Rectangle(Point.getEmpty(), srcRect.getSize()), options, writer, rasterImage.getArgb32PixelStore());
        try {
            LosslessEncoder scanEncoder = new LosslessEncoder(writer, pixelDataFormat, lineBuffer);
            rawDataSettings.setPixelDataFormat(pixelDataFormat);
            if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                if (rasterImage.isRawDataAvailable() && rawDataSettings.getPixelDataFormat().getBitsPerPixel() == rasterImage.getRawDataFormat().getBitsPerPixel() && options.getColorType() != 3) {
                    rawDataSettings.setColorPalette(null);
                    rawDataSettings.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
                    rawDataSettings.setFallbackIndex(rasterImage.getRawFallbackIndex());
                    rawDataSettings.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
                    rawDataSettings.setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat().getChannelsCount());
                    RawDataLoader loader = new RawDataLoader(rasterImage, rawDataSettings, bounds, scanEncoder);
                    try {
                        rasterImage.loadRawData(srcRect, srcRect, rawDataSettings, loader);
                    } finally {
                        loader.dispose();
                    }
                } else {
                    JpegEncoderAdapter containerLoader = JpegEncoderAdapter.create(scanEncoder, options);
                    PixelLoader pixelLoader = new PixelLoader(rasterImage, bounds, containerLoader, rasterImage.getPalette());
                    try {
                        IPartialArgb32PixelLoader sourceLoader = pixelLoader;
                        // Here, replacing the transparent color requires both a transparent color
                        // and a background color.
                        if (rasterImage.hasTransparentColor() && rasterImage.hasBackgroundColor()) {
                            sourceLoader = new TransparentColorLoader(rasterImage.getTransparentColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), sourceLoader);
                        }

                        if (rasterImage.hasAlpha() && options.getPreblendAlphaIfPresent()) {
                            sourceLoader = new PreblendLoader(Color.getWhite().toArgb(), sourceLoader);
                        }
                        rasterImage.loadPartialArgb32Pixels(srcRect, sourceLoader);
                    } finally {
                        pixelLoader.dispose();
                    }
                }
            }
        } finally {
            lineBuffer.dispose();
        }
    }

    private static void writeJpegLs(RasterImage rasterImage, JpegOptions options, JpegStreamWriter writer, Rectangle bounds) {
        // Depths outside 2–8 are rejected before any settings are built.
        PixelDataFormat pixelDataFormat = getJpegLsPixelFormat(options.getColorType(), options.getBitsPerChannel());
        Rectangle srcRect = Rectangle.intersect(rasterImage.getBounds(), bounds);
        JpegLsSettings settings = new JpegLsSettings();
        // The dimensions come from the overlap of the image and bounds, not from bounds itself.
        settings.setWidth(srcRect.getWidth());
        settings.setHeight(srcRect.getHeight());
        settings.setAllowedLossyError(options.getJpegLsAllowedLossyError());
        settings.setInterleaveMode(options.getJpegLsInterleaveMode());
        settings.setPreset(options.getJpegLsPreset());
        settings.setBitsPerChannel(options.getBitsPerChannel() & 0xff);
        settings.setComponentsCount(pixelDataFormat.getChannelsCount());
        byte[] hsamp = options.getHorizontalSampling();
        byte[] vsamp = options.getVerticalSampling();
        byte[] components_hsamp = new byte[settings.getComponentsCount()];
        byte[] components_vsamp = new byte[settings.getComponentsCount()];
        for (int i = 0; i < settings.getComponentsCount(); i++) {
            // Sampling defaults to 1 for each component when the options hold no array; a supplied
            // array needs at least one entry per component, or indexing throws
            // ArrayIndexOutOfBoundsException.
            components_hsamp[i] = hsamp == null ? (byte) 1 : hsamp[i];
            components_vsamp[i] = vsamp == null ? (byte) 1 : vsamp[i];
        }
        settings.setHorizontalSampling(components_hsamp);
        settings.setVerticalSampling(components_vsamp);
        // Validation runs before the encoder is created, so invalid settings stop the save before
        // any scan data is written.
        settings.validate();

        JpegLsEncoder scanEncoder = new JpegLsEncoder(writer, settings, new Rectangle(Point.getEmpty().Clone(), srcRect.getSize().Clone()), rasterImage.getArgb32PixelStore());
        try {
            RawDataSettings rawDataSettings = new RawDataSettings();
            rawDataSettings.setPixelDataFormat(pixelDataFormat);
            if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                if (rasterImage.isRawDataAvailable() && rawDataSettings.getPixelDataFormat().getBitsPerPixel() == rasterImage.getRawDataFormat().getBitsPerPixel() && options.getColorType() != 3) {
                    rawDataSettings.setColorPalette(null);
                    rawDataSettings.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
                    rawDataSettings.setFallbackIndex(rasterImage.getRawFallbackIndex());
                    rawDataSettings.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
                    rawDataSettings.setLineSize(bounds.getWidth() * rawDataSettings.getPixelDataFormat().getChannelsCount());
                    RawDataLoader loader = new RawDataLoader(rasterImage, rawDataSettings, bounds, scanEncoder);
                    try {
                        rasterImage.loadRawData(srcRect, srcRect, rawDataSettings, loader);
                    } finally {
                        loader.dispose();
                    }
                } else {
                    JpegEncoderAdapter jpegEncoderAdapter = JpegEncoderAdapter.create(scanEncoder, options);
                    PixelLoader pixelLoader = new PixelLoader(rasterImage, bounds, jpegEncoderAdapter, rasterImage.getPalette());
                    try {
                        IPartialArgb32PixelLoader sourceLoader = pixelLoader;
                        if (rasterImage.hasTransparentColor() && rasterImage.hasBackgroundColor()) {
                            sourceLoader = new TransparentColorLoader(rasterImage.getTransparentColor().toArgb(), rasterImage.getBackgroundColor().toArgb(), sourceLoader);
                        }
                        if (rasterImage.hasAlpha() && options.getPreblendAlphaIfPresent()) {
                            sourceLoader = new PreblendLoader(Color.getWhite().toArgb(), sourceLoader);
                        }
                        rasterImage.loadPartialArgb32Pixels(srcRect, sourceLoader);
                    } finally {
                        pixelLoader.dispose();
                    }
                }
            }
        } finally {
            // The encoder is disposed in finally after all pixels have been handed over, including
            // when loading fails.
            if (scanEncoder instanceof Disposable) {
                scanEncoder.dispose();
            }
        }
    }

    private static PixelDataFormat getPixelFormat(int colorType, int bitsPerChannel) {
        // 8 and 12 are the only accepted depths; this check runs before the color type switch, so
        // a bad depth is reported first.
        if (bitsPerChannel != 8 && bitsPerChannel != 12) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        // The same color type numbering is used by the lossless and JPEG-LS format helpers and by
        // the color-segment checks in save (3 and 4).
        switch (colorType) {
            case 0:
                return PixelDataFormat.getGrayscale(bitsPerChannel);
            case 1:
                return PixelDataFormat.getYCbCr(bitsPerChannel);
            case 2:
                return PixelDataFormat.getCmyk(bitsPerChannel);
            case 3:
                return PixelDataFormat.getYcck(bitsPerChannel);
            case 4:
                return PixelDataFormat.getRgb(bitsPerChannel);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    private static PixelDataFormat getLosslessPixelFormat(int colorType, byte bitsPerChannel) {
        // The byte is masked to 0–255, so a negative byte reads as a large value and is rejected;
        // for example, (byte) -1 becomes 255.
        if ((bitsPerChannel & 0xff) < 2 || (bitsPerChannel & 0xff) > 16) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        if ((bitsPerChannel & 0xff) > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }
        switch (colorType) {
            case 0:
                return PixelDataFormat.getGrayscale(bitsPerChannel & 0xff);
            case 1:
                return PixelDataFormat.getYCbCr(bitsPerChannel & 0xff);
            case 2:
                return PixelDataFormat.getCmyk(bitsPerChannel & 0xff);
            case 3:
                return PixelDataFormat.getYcck(bitsPerChannel & 0xff);
            case 4:
                return PixelDataFormat.getRgb(bitsPerChannel & 0xff);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    private static PixelDataFormat getJpegLsPixelFormat(int colorType, byte bitsPerChannel) {
        if ((bitsPerChannel & 0xff) < 2 || (bitsPerChannel & 0xff) > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((bitsPerChannel & 0xff) > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        switch (colorType) {
            case 0:
                return PixelDataFormat.getGrayscale(bitsPerChannel & 0xff);
            case 1:
                return PixelDataFormat.getYCbCr(bitsPerChannel & 0xff);
            case 2:
                return PixelDataFormat.getCmyk(bitsPerChannel & 0xff);
            case 3:
                return PixelDataFormat.getYcck(bitsPerChannel & 0xff);
            case 4:
                return PixelDataFormat.getRgb(bitsPerChannel & 0xff);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    @Override
    protected void saveData(Stream stream) {
        // Metadata is refreshed first so the DateTime stamp reaches the Exif that save writes;
        // save may also write its profile choices back into jpegOptions.
        updateMetadata();
        save(this, stream, getJfif(), getExifData(), getXmpData(), jpegOptions, getBounds());
    }

    @Override
    protected void setCachedSize(int width, int height) {
        // Stores the new size directly in the fields that getWidth and getHeight return.
        this.width = width;
        this.height = height;
    }

    private static void writeExifSegment(StreamContainer writer, JpegExifData exifData) {
        if (exifData == null) {
            return;
        }
        byte[] exifBuff = buildExifSegment(exifData);
        // Writes the whole segment, marker included, straight after the preceding segment.
        writer.write(exifBuff, 0, exifBuff.length);
    }

    private static void writeXmpSegment(StreamContainer writer, XmpPacketWrapper xmpData) {
        if (xmpData == null) {
            return;
        }
        byte[] xmpBuff = buildXmpSegment(xmpData);
        writer.write(xmpBuff, 0, xmpBuff.length);
    }

    private static void writeStartOfImage(StreamContainer writer) {
        //start of image
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xD8);
    }

    private static void writeEndOfImage(JpegStreamWriter writer) {
        // The end marker follows the scan data and finishes the stream before the writer is
        // closed.
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xD9);
    }

    private static void writeCommentSegment(StreamContainer writer, String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }
        // Encoded with the shared encoding that XMP also uses; the limit counts bytes, not
        // characters.
        byte[] commentBuff = EncodingFactory.getEncoding().getBytes(comment);
        // The length field adds 2 for itself, so 65533 + 2 = 65535, the 16-bit maximum; a 10-byte
        // comment gives a length of 12.
        if (commentBuff.length > 65533) {
            throw new JpegException("Comment could not be greater than 65533 bytes");
        }
        StreamContainer bufferCache = new StreamContainer(new MemoryStream(), true);
        byte[] buff;
        try {
            TiffBigEndianStreamWriter workWriter = new TiffBigEndianStreamWriter(bufferCache);
            workWriter.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            workWriter.writeUShort((commentBuff.length + 2) & 0xFFFF);
            workWriter.write(commentBuff);
            buff = bufferCache.toBytes();
        } finally {
            bufferCache.dispose();
        }
        // The finished segment is copied to the target only after the buffer is built, so a
        // failure while building writes nothing.
        writer.write(buff, 0, buff.length);
    }

    /**
     * Holds both the encode settings and all metadata; loadPixels replaces it as a whole.
     */
    private JpegOptions jpegOptions;
    private int width;
    private int height;

    private void initFromSource(ImageDataSource source) {
        // Width and height are read from the image the source wraps.
        loadPixels(source, source.getSource().getWidth(), source.getSource().getHeight());
    }

    private void loadPixels(IRasterImageArgb32PixelLoader loader, int width, int height) {
        // The loader is installed before the options are replaced; the constructors rely on
        // jpegOptions being new after this call.
        setArgb32Loader(loader);
        this.width = width;
        this.height = height;
        jpegOptions = new JpegOptions();

        // When the loader is a JpegCodecInfo, its JPEG-LS parameters are copied only for
        // compression type 3, while the sampling factors and the compression type are copied for
        // any type, so a later save keeps the source encoding.
        JpegCodecInfo codecInfo = TypeHelper.as(loader, JpegCodecInfo.class);
        if (codecInfo != null) {
            if (codecInfo.getCompressionType() == 3) {
                jpegOptions.setJpegLsAllowedLossyError(codecInfo.getJpegLs().getParameters().allowedLossyError & 0xff);
                jpegOptions.setJpegLsInterleaveMode(codecInfo.getJpegLs().getParameters().interleaveMode);
                jpegOptions.setJpegLsPreset(codecInfo.getJpegLs().getPreset());
            }
            ScanComponent[] components = codecInfo.getJpegLs().getFrame().getComponents();
            byte[] hsamp = new byte[components.length];
            byte[] vsamp = new byte[components.length];
            // One horizontal and one vertical sampling factor per frame component, in component
            // order, which is the layout writeJpegLs reads back.
            for (int i = 0; i < components.length; i++) {
                hsamp[i] = components[i].getHorizontalSampling();
                vsamp[i] = components[i].getVerticalSampling();
            }
            jpegOptions.setHorizontalSampling(hsamp);
            jpegOptions.setVerticalSampling(vsamp);
            jpegOptions.setCompressionType(codecInfo.getCompressionType());
        }

        // When the data comes from another JpegImage, its Exif, comment, JFIF and XMP are carried
        // over so they survive a save.
        ImageDataSource dataSourceLoader = TypeHelper.as(loader, ImageDataSource.class);
        if (dataSourceLoader != null && dataSourceLoader.getSource() != null) {
            JpegImage jpegImage = TypeHelper.as(dataSourceLoader.getSource(), JpegImage.class);
            if (jpegImage != null) {
                jpegOptions.setExifData(jpegImage.getExifData());
                jpegOptions.setComment(jpegImage.getComment());
                jpegOptions.setJfif(jpegImage.getJfif());
                jpegOptions.setXmpData(jpegImage.getXmpData());
            }

        }
    }

    public static JpegImage fromPixelLoader(int width, int height, int pixelFormat, IRasterImageArgb32PixelLoader rawPixelLoader) {
        // Exposes the private constructor; pixelFormat must be 0, 1, 3, 4 or 5, or
        // ArgumentOutOfRangeException is thrown after the loader has been installed.
        return new JpegImage(width, height, pixelFormat, rawPixelLoader);
    }
}
