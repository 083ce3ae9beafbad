/*
 * A raster image whose JPEG metadata (comment, EXIF, JFIF, color type, resolution and two extra
 * byte streams) lives in a DecodeContext, while width and height are kept in its own fields and
 * changed through updateSize. Saving runs saveTo into writeJpeg. That method writes the start
 * marker, an optional JFIF segment, an EXIF APP1 segment and a comment segment, then extra profile
 * and Adobe markers for color types 3 and 4. It then writes the pixel data through a JpegEncoder
 * and TileWriter, and finally the end marker. Resolution is read from EXIF when both rational
 * values exist and from the JFIF densities otherwise; the resolution setters always throw.
 * toColorType maps the integer color types 0 to 4 to pixel formats.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IndexReplacingFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.TiffReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.JpegEncoder;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.bitio.BitStreamReader;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.jpegdata.DecodeContext;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.sources.FrameReader;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.sources.Palette;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedBaseException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.RasterCache;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class JpegImage extends CachedRasterImage {

    /**
     * The metadata store that every comment, EXIF, JFIF, thumbnail and color type accessor
     * delegates to; initialize swaps in a fresh instance.
     */
    private DecodeContext imageData;
    private int width;
    private int height;
    private boolean exifPending;
    private ByteStream exifThumbnail;
    private ByteStream jfifThumbnail;

    /**
     * Jpeg image instance construction
     */
    public JpegImage(int width, int height) {
        this(new DecodeContext(), width, height);
    }

    public JpegImage(DecodeContext imageData, int width, int height) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    public JpegImage(int width, int height, int[] pixels) {
        // The pixels are wrapped in a RasterCache sized from the fields just set, given the color
        // model, and committed as the image bitmap.
        this(width, height);
        RasterCache dataBitmap = new RasterCache(getWidth(), getHeight(), pixels);
        dataBitmap.setPalette(getColorModel());
        commitBitmap(dataBitmap);
    }

    public JpegImage(int width, int height, int pixelFormat, FrameReader imageData) {
        // initialize replaces imageData with a new DecodeContext, so the color type must be set
        // after that call, as the switch below does.
        this.initialize(imageData, width, height);
        // Maps the pixel format code to a stored color type: 0 to 0 (grayscale), 1 to 4 (BGR
        // 24-bit), 3 to 1 (YCbCr), 4 to 2 (CMYK) and 5 to 3 (YCCK); 2 and any other code throw.
        switch (pixelFormat) {
            case 0:
                this.getImageData().setColorType(0);
                break;
            case 1:
                this.getImageData().setColorType(4);
                break;
            case 3:
                this.getImageData().setColorType(1);
                break;
            case 4:
                this.getImageData().setColorType(2);
                break;
            case 5:
                this.getImageData().setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    public DecodeContext getImageData() {
        return this.imageData;
    }

    @Override
    public int getChannelCount() {
        // Multiplies the color type's channel count by 8, so a three-channel format reports 24 and
        // a four-channel one reports 32.
        return 8 * getColorType().getChannelCount();
    }

    public String getComment() {
        return this.getImageData().getComment();
    }

    public void setComment(String value) {
        this.getImageData().setComment(value);
    }

    public ExifDirectory getExifData() {
        return this.getImageData().getExifData();
    }

    public void setExifData(ExifDirectory value) {
        this.getImageData().setExifData(value);
    }


    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getHorizontalResolution() {
        // EXIF is used only when both the X and Y rationals are present; with only X set, the JFIF
        // X density is returned instead, and with no JFIF data the result is 0.
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
            return getExifData().getXResolution().toDouble();
        }
        return this.getJfifData() != null ? this.getJfifData().getXDensity() : 0D;
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Always throws; resolution is changed by editing the JFIF header or EXIF directory, or
        // through the decode context's resolution, which writeJpeg applies when saving.
        throw new ExtendedBaseException("Use Jfif or ExifData for storing resolution.");
    }

    public JfifHeader getJfifData() {
        return this.getImageData().getJfifData();
    }

    public void setJfifData(JfifHeader value) {
        this.getImageData().setJfifData(value);
    }


    @Override
    public PixelFormat2 getColorType() {
        return toColorType(this.getImageData().getColorType());
    }

    @Override
    public double getVerticalResolution() {
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) {
            return getExifData().getYResolution().toDouble();
        }
        return this.getJfifData() != null ? this.getJfifData().getYDensity() : 0D;
    }

    @Override
    public void setVerticalResolution(double value) {
        throw new ImageException2("Use Jfif or ExifData for storing resolution.");
    }

    @Override
    public int getWidth() {
        return width;
    }

    public ByteStream getExifThumbnail() {
        return exifThumbnail;
    }

    public void setExifThumbnail(ByteStream exifThumbnail) {
        this.exifThumbnail = exifThumbnail;
    }

    public ByteStream getJfifThumbnail() {
        return jfifThumbnail;
    }

    public void setJfifThumbnail(ByteStream jfifThumbnail) {
        this.jfifThumbnail = jfifThumbnail;
    }

    public ByteStream getPreviewImage() {
        return this.getImageData().getPreviewImage();
    }

    public void setPreviewImage(ByteStream value) {
        this.getImageData().setPreviewImage(value);
    }

    public ByteStream getAltThumbnail() {
        return this.getImageData().getAltThumbnail();
    }

    public void setAltThumbnail(ByteStream value) {
        this.getImageData().setAltThumbnail(value);
    }

    public boolean isExifPending() {
        return exifPending;
    }

    public void setExifPending(boolean exifPending) {
        this.exifPending = exifPending;
    }

    /**
     * Does nothing when there is no EXIF data. Orientation 1 leaves the pixels alone but is still
     * written back as 1; a value outside 1 to 8 throws before the reset, so the stored orientation
     * is kept.
     */
    public void applyOrientation() {
        if (this.getExifData() != null) {
            // maps the EXIF orientation to a rotate/flip operation, then resets it to normal
            switch (getExifData().getOrientation()) {
                case 1:
                    break;
                case 2: {
                    this.rotateFlip(4);
                    break;
                }
                case 3: {
                    this.rotateFlip(12);
                    break;
                }
                case 4: {
                    this.rotateFlip(8);
                    break;
                }
                case 5: {
                    this.rotateFlip(5);
                    break;
                }
                case 6: {
                    this.rotateFlip(1);
                    break;
                }
                case 7: {
                    this.rotateFlip(9);
                    break;
                }
                case 8: {
                    this.rotateFlip(13);
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException();
                }
            }
            this.getExifData().setOrientation(1);
        }
    }

    static byte[] buildExifSegment(ExifDirectory exif) {
        byte[] exifData = exif.toBytes();
        // The limit keeps the segment length within the 16-bit field. The payload must not exceed
        // 65527 bytes, 65535 minus 8.
        if (exifData.length > 65535 - 8) {
            throw new ExtendedBaseException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }
        // The segment is assembled in memory so it can be returned as one array for writeExif to
        // copy out.
        BitStreamReader writer = new BitStreamReader(new MemoryStream2());
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xE1); //App1
        // The length field counts its own 2 bytes and the 6-byte Exif header as well as the
        // payload, hence +8; a 1000-byte payload writes 1008, and the whole segment with its
        // marker is 1010 bytes.
        writer.writeUInt16(ValueConverter.toUInt16(exifData.length + 8, 9));

        byte[] exifHeader = new byte[]{(byte) 'E', (byte) 'x', (byte) 'i', (byte) 'f', (byte) 0, (byte) 0};

        writer.writeBytes(exifHeader);
        writer.writeBytes(exifData);

        return writer.toArray();
    }

    static void writeJpeg(RasterImage2 image, DataStream stream, JfifHeader jfif, ExifDirectory exif, DecodeContext jpegData) {
        // jpegData is read before any null check, so it must be non-null; this writer wraps the
        // same stream that the profile and Adobe markers below are written to directly.
        BigEndianWriter writer = new BigEndianWriter(stream);

        writeSoi(writer);

        // A resolution held in the decode context goes into EXIF when a directory is given, as
        // unsigned integer numerators over 1 with unit 2. Otherwise it goes into a JFIF header
        // created on demand. Either way the passed-in object is changed, and when EXIF is used the
        // JFIF densities are left as they were.
        if (jpegData.getResolution() != null) {
            if (exif != null) {
                exif.setXResolution(new Rational(ValueConverter.doubleToUInt32(jpegData.getResolution().getX()), 1L));
                exif.setYResolution(new Rational(ValueConverter.doubleToUInt32(jpegData.getResolution().getY()), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfif == null) {
                    jfif = new JfifHeader();
                }
                jfif.setXDensity(ValueConverter.doubleToShort(jpegData.getResolution().getX()));
                jfif.setYDensity(ValueConverter.doubleToShort(jpegData.getResolution().getY()));
            }
        }

        if (jfif != null) {
            JfifHeader.write(jfif, writer);
        }

        writeExif(writer, exif);

        if (jpegData != null && !StringHelper.isNullOrEmpty(jpegData.getComment())) {
            writeComment(writer, jpegData.getComment());
        }

        DataStream thumbStream;

        // For color type 3 (YCCK), an ICC profile is written, taken from the AltThumbnail stream
        // if one is set and from the SWOP profile otherwise. An Adobe marker with transform 2
        // follows. The profile used is then stored back as AltThumbnail, and PreviewImage falls
        // back to the sRGB profile when it is empty.
        if (jpegData.getColorType() == 3) {
            if (jpegData.getAltThumbnail() != null) {
                thumbStream = jpegData.getAltThumbnail().getDataStream();
            } else {
                thumbStream = IccProfiles.loadSwopProfile().getDataStream();
            }

            IccProfile.writeChunks(thumbStream, stream);

            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte) 2);

            AdobeMarker.write(stream, adobeMarker);

            jpegData.setAltThumbnail(new ByteStream(thumbStream));
            if (jpegData.getPreviewImage() == null) {
                jpegData.setPreviewImage(IccProfiles.loadSrgbProfile());
            }
        }

        // Color type 4 (BGR) adds only an Adobe marker, with transform 0.
        if (jpegData.getColorType() == 4) {
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte) 0);

            AdobeMarker.write(stream, adobeMarker);
        }

        // The header's pixel format starts as the target color type; the tiled branch below
        // overwrites it with the image's own format.
        ImageHeader header = new ImageHeader();
        PixelFormat2 cacheColorType = toColorType(jpegData.getColorType());
        JpegEncoder encoder = new JpegEncoder(image.getSource().getIndex(), jpegData, writer, cacheColorType);
        TileWriter tileWriter = new TileWriter(writer, jpegData, image, cacheColorType, encoder);

        header.setPixelFormat(cacheColorType);
        ColorConverter filter = ColorConverter.create(tileWriter, jpegData);

        // Tiled sources, except for YCCK output, go straight to the TileWriter with a header taken
        // from the source image, the stride being width times channel count (a 100-pixel row of
        // three channels gives 300). Multi-strip sources pass through an IndexReplacingFilter
        // wrapped around the color converter, and all others go through the converter alone.
        if (image.isTiled() && jpegData.getColorType() != 3) {
            header.setPalette((Palette) null);
            header.setBitsPerSample(image.getBitsPerSample());
            header.setSamplesPerPixel(image.getSamplesPerPixel());
            header.setPixelFormat(image.getPixelFormat());
            header.setStride(image.getWidth() * header.getPixelFormat().getChannelCount());
            image.write(image.getSource().getIndex(), header, tileWriter);
        } else if (image.hasMultipleStrips()) {
            IndexReplacingFilter replacingFilter = new IndexReplacingFilter(image.getReplacementIndex(), image.getTargetIndex(), filter);
            image.write(image.getSource().getIndex(), replacingFilter);
        } else {
            image.write(image.getSource().getIndex(), filter);
        }

        // The end marker is written only after the pixel data, so it closes the output.
        writeEoi(writer);
    }


    /**
     * Accepts only 0 to 4; any other value throws ArgumentOutOfRangeException.
     */
    public static PixelFormat2 toColorType(int colorType) {
        PixelFormat2 colorType1;
        switch (colorType) {
            case 0:
                colorType1 = PixelFormat2.grayscale();
                break;
            case 1:
                colorType1 = PixelFormat2.yCbCr();
                break;
            case 2:
                colorType1 = PixelFormat2.cmyk();
                break;
            case 3:
                colorType1 = PixelFormat2.ycck();
                break;
            case 4:
                colorType1 = PixelFormat2.bgr24Bpp();
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
        return colorType1;
    }

    @Override
    protected void saveTo(DataStream stream) {
        // Saves with this image's own JFIF, EXIF and decode context, so the resolution handling in
        // writeJpeg may change those objects.
        JpegImage.writeJpeg(this, stream, this.getJfifData(), this.getExifData(), this.getImageData());
    }

    @Override
    protected void updateSize(int width, int height) {
        // Only the size fields change; the decode context is left untouched.
        this.width = width;
        this.height = height;
    }

    public static void writeExif(OffsetStream outputStream, ExifDirectory exif) {
        // A null directory writes nothing, so no APP1 segment appears in the output.
        if (exif == null) {
            return;
        }
        byte[] exifSegment = JpegImage.buildExifSegment(exif);
        outputStream.writeRange(exifSegment, 0, exifSegment.length);
    }

    public static void writeSoi(OffsetStream outputStream) {
        // 0xFF 0xD8 is the JPEG start-of-image marker and must come first in the output.
        outputStream.writeByte((byte) 0xFF);
        outputStream.writeByte((byte) 0xD8);
    }

    public static void writeEoi(BigEndianWriter writer) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xD9);
    }

    private static void writeComment(OffsetStream outputStream, String comment) {
        // A null or empty comment writes nothing.
        if (StringHelper.isNullOrEmpty(comment)) {
            return;
        }
        byte[] rawComment = CodePageEncoding.getUtf8().getBytes(comment);
        // The 16-bit length includes its own 2 bytes, so 65533 payload bytes give the maximum of
        // 65535; the check uses the UTF-8 byte length, not the character count.
        if (rawComment.length > 65533) {
            throw new ExtendedBaseException("Comment could not be greater than 65533 bytes");
        }
        BitStreamReader writer = new BitStreamReader(new MemoryStream2());
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xFE);
        // A comment of "hi" encodes to 2 bytes and writes a length of 4.
        writer.writeUInt16(ValueConverter.toUInt16(rawComment.length + 2, 9));
        writer.writeBytes(rawComment);

        byte[] data = writer.toArray();
        outputStream.writeRange(data, 0, data.length);
    }

    private void initFromSource(TiffReader imageData) {
        // Takes the size from the TiffReader's image, then defers to initialize.
        this.initialize(imageData, imageData.getImage().getWidth(), imageData.getImage().getHeight());
    }

    private void initialize(FrameReader imageData, int width, int height) {
        // Sets the frame reader and size, then starts a fresh decode context, dropping any earlier
        // metadata.
        this.setFrameReader(imageData);
        this.width = width;
        this.height = height;
        this.imageData = new DecodeContext();
        // Metadata is carried over only when the reader is a TiffReader whose image is itself a
        // JpegImage; its EXIF, comment and JFIF are then copied into the new context.
        TiffReader source = ValueConverter.tryCast(imageData, TiffReader.class);
        if (source != null && source.getImage() != null) {
            JpegImage jpgSource = ValueConverter.tryCast(source.getImage(), JpegImage.class);
            if (jpgSource != null) {
                this.getImageData().setExifData(jpgSource.getExifData());
                this.getImageData().setComment(jpgSource.getComment());
                this.getImageData().setJfifData(jpgSource.getJfifData());
            }
        }
    }

}
