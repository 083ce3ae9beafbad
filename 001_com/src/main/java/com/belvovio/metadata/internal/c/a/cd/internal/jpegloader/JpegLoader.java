/*
 * Reads a JPEG stream's marker segments up to the first start-of-scan marker, collecting JFIF,
 * Exif, XMP, comment and other application data, picking a pixel format and preparing a decoder
 * for the frame type it meets. parse does the work: it locks the stream, checks the two-byte
 * start-of-image signature, then loops over markers, recording each marker's offset and
 * dispatching on its code. Frame markers call one of three init methods that set the image size
 * and attach a tile writer. The loop stops at the first scan header or on an exception. load goes
 * through createImage, which wraps the parse result in a JpegImage and keeps the marker offset
 * table on the loader.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegloader;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.exif.ExifData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoadedImage;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffConverterTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ColorMapping;
import com.belvovio.metadata.internal.c.a.cd.internal.exiftags.TiffExifDirectory;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.EncoderParams;
import com.belvovio.metadata.internal.jpeg.codec.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JfifSegment;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegExtensionParams;
import com.belvovio.metadata.internal.jpeg.codec.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.jpeg.codec.JpegStreamState;
import com.belvovio.metadata.internal.jpeg.codec.JpegTileWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.PhotoshopSegment;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.JpegDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegdecoders.ExtendedDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.BlockEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegexceptions.JpegDataException;
import com.belvovio.metadata.internal.c.a.cd.internal.colorexceptions.UnsupportedColorException;
import com.belvovio.metadata.internal.c.a.cd.internal.colortables.ColorTables;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffstreams.BigEndianTiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpreading.XmpTextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpparsing.XmpPacketParser;
import com.belvovio.metadata.internal.collections.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.Utf8Encoding;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.lang.ref.WeakReference;

/**
 * Holds per-loader state: the array pool used for decoding and the marker offset table from the
 * most recent load, so one instance reflects only its last loaded image.
 */
public class JpegLoader implements LoadedImage, TableHolder {

    /**
     * Maps each marker byte to the stream offsets where it was seen; the map is replaced by every
     * createImage call, and it stays empty until the first load.
     */
    public ByteKeyDictionary<IntList> getMarkerSegments() {
        return markerSegments;
    }

    private ByteKeyDictionary<IntList> markerSegments = new ByteKeyDictionary<>();

    /**
     * Scans forward for the next marker byte and returns -1 at end of data or when the byte after
     * the 0xFF run is not a defined JpegMarker value. -1 is never a genuine result, because every
     * 0xFF byte is consumed by the fill loop below.
     */
    private static byte readMarker(StreamContainer container) {
        byte[] marker = {0};

        // читаем байт
        if (!tryReadByte(container, marker)) {
            return -1;
        }

        // пропускаем всё до байта 0xFF
        while ((marker[0] & 0xff) != 255) {
            if (!tryReadByte(container, marker)) {
                return -1;
            }
        }

        // скипаем все стаффинг-байты
        do {
            // Consecutive 0xFF bytes are fill bytes; the loop exits holding the first non-0xFF
            // byte, which is the marker code. For 0xFF 0xFF 0xDA it returns the byte 0xDA, which
            // is -38.
            if (!tryReadByte(container, marker)) {
                return -1;
            }
        } while (marker[0] == -1);

        // Only codes defined in the JpegMarker enum are accepted; 0x00 after 0xFF, for example,
        // gives -1.
        if (com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(TypeConverter.getTypeInfo(JpegMarker.class), marker[0])) {
            return marker[0];
        }
        return -1;
    }



    /**
     * Copies the body of an APP1 segment into a memory stream and hands it to parseApp1Data. The
     * single-element arrays carry the current Exif and XMP values in and out, so a segment of the
     * other kind leaves an existing value untouched.
     */
    private static void readApp1Segment(ImageSource imageSource, TiffExifDirectory[] exif, XmpPacketWrapper[] xmp) {
        int[] lengthHolder = {0};
        imageSource.readUInt16(lengthHolder);
        int app1len = lengthHolder[0];
        // The stored length counts its own two bytes; a stored length of 2 gives an empty body,
        // and a length below 2 makes app1len negative, so the buffer has size 0 and the loop does
        // not run.
        app1len -= 2;
        MemoryStream ms = new MemoryStream();
        byte[] buf = new byte[Math.max(app1len, 0)];
        int read;
        // read may return fewer bytes than asked for, so the loop keeps reading until the full
        // body has been copied.
        for (int remaining = app1len; remaining > 0; remaining -= read) {
            if (!imageSource.hasMore()) {
                throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not enough data in stream."));
            }
            // Reads at most remaining bytes, so bytes after this segment are never consumed.
            read = imageSource.read(buf, 0, remaining);
            ms.write(buf, 0, read);
        }
        parseApp1Data(ms, exif, xmp);
    }

    /**
     * Consumes the first two bytes from the current position and checks for the start-of-image
     * pair 0xFF 0xD8, which is 255 and 216. The caller must place the stream at offset 0 first.
     */
    static boolean isJpegHeader(StreamContainer streamContainer) {
        StreamContainer streamContainer2 = streamContainer;
        int marker = streamContainer2.readByte();
        int marker2 = streamContainer2.readByte();
        return marker == 255 && marker2 == 216;
    }

    /**
     * Parses the whole header with metadataOnly false, then copies every parsed field onto a new
     * JpegImage.
     */
    private JpegImage createImage(StreamContainer uG, ColorMap qw, ArrayPool arrayPool) {
        JpegParseResult data = parse(uG, qw, false, arrayPool);
        JpegImage img = JpegImage.create(data.getFormatInfo(), data.getStreamInfo(), data.getDataInfo(), data.getSettings());
        // The settings object gets a proxy that holds the image weakly, so the settings do not
        // keep the image reachable on their own.
        data.getSettings().setTarget(new WeakMetadataProxy(img));
        // The offset table is stored on this loader, so findSegment lookups by callers see the
        // markers of this image.
        markerSegments = data.getMarkerSegments();
        img.setFlags(data.getFlags());
        img.setOrientationValue(data.getOrientationValue());
        img.setAppData(data.getAppData());
        img.setCompressionValue(data.getCompressionValue());
        img.setRawFrame(data.getRawFrame());
        img.setHeaderFlags(data.getHeaderFlags());
        img.setSourceInfo(data.getSourceInfo());
        // A palette given through the color map is carried over only when both the map and its
        // palette are present.
        if ((qw != null) && (qw.getPalette() != null)) {
            img.setPalette(qw.getPalette());
        }
        return img;
    }

    /**
     * Reads markers until the first start-of-scan marker and returns everything collected.
     * Segments are used in stream order: a frame marker uses only the JFIF, color-transform, Exif
     * and XMP segments met before it. Throws FrameworkException on a bad signature, an unsupported
     * frame type, an early end-of-image marker, an unknown LSE type or an invalid segment length.
     */
    public static JpegParseResult parse(StreamContainer stream, ColorMap colorTable, boolean metadataOnly, ArrayPool arrayPool) {
        JpegParseResult result = new JpegParseResult();
        result.setMetadataOnly(metadataOnly);

        final ByteKeyDictionary<IntList> markerSegments = new ByteKeyDictionary<>();
        final EncoderParams encoderParams = new EncoderParams();
        boolean completed = false;

        // The stream is seeked and read under its sync root, so concurrent parses of one
        // StreamContainer are serialized.
        synchronized (stream.getSyncRoot()) {

            // Parsing always starts from offset 0, whatever the caller's position was.
            stream.seek(0L, 0);

            // check header segment
            if (isJpegHeader(stream) == false) {
                throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not a jpeg data."));
            }

            final ImageSource imageSource = new ImageSource(stream);
            final JpegStreamState state = new JpegStreamState(imageSource);

            // start parsing

            state.setColorTables(TypeConverter.cast(colorTable, ColorTables.class));
            state.setEncoderParams(encoderParams.getParams());
            XmpPacketWrapper xmp2 = null;
            TiffExifDirectory exif2 = null;
            JfifSegment jfif1 = null;
            PhotoshopSegment photoshop = null;
            AdobeSegment adobe = null;
            byte[] commentData = null;

            while (completed == false) {
                // The position is taken before the marker byte is read, so each recorded offset
                // points at the marker code byte.
                final int markerPosition = imageSource.getPosition();
                final byte marker = imageSource.readByte();
                // Every marker is recorded, including repeats and the final start-of-scan, so
                // findSegment can return several offsets for one code.
                addMarkerPosition(markerSegments, marker, markerPosition);

                switch (marker) {

                    // after segment SOI, JfifSegment, ExifSegment, [other segments], start of frame segment (SOF)
                    case -64: // baseline dct encoding
                    case -63: // extended sequential dct encoding
                        // Extended sequential frames (-63) are read with marker type -64, so later
                        // code sees them as baseline frames.
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(imageSource, (byte) -64));
                        initBaselineFrame(result, colorTable, state, adobe, jfif1, exif2, xmp2, arrayPool);
                        break;
                    case -62: // progressive dct encoding
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(imageSource, (byte) -62));
                        initBaselineFrame(result, colorTable, state, adobe, jfif1, exif2, xmp2, arrayPool);
                        break;
                    case -61: // lossless (sequential) encoding
                        // Lossless frames go to initExtendedFrame and not the baseline path.
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(imageSource, (byte) -61));
                        initExtendedFrame(result, colorTable, state, adobe, jfif1, exif2, xmp2, arrayPool);
                        break;
                    case -59: // differential sequential DCT encoding
                    case -58: // differential progressive DCT encoding
                    case -57: // differential lossless (sequential)
                    case -55: // extended sequential dct encoding, arithmetic coding
                    case -54: // progressive dct encoding, arithmetic coding
                    case -53: // lossless (sequential) encoding, arithmetic coding
                    case -51: // differential sequential dct encoding, arithmetic coding
                    case -50: // differential progressive dct encoding, arithmetic coding
                    case -49: // differential lossless (sequential) encoding, arithmetic coding
                        // These frame types fail at once with NotSupportedException as the inner
                        // cause, naming the marker in the message.
                        throw new FrameworkException(StringHelper.format("Format {0} is not supported", new Object[]{EnumExtensions.toString(JpegMarker.class, marker)}), new NotSupportedException());
                    case -39:
                        // End-of-image (0xD9) before any scan means there is no image data; the
                        // exception is given the frame components read so far.
                        JpegDataException jpegDataException = new JpegDataException("Not enough data in stream.", 1);
                        jpegDataException.setComponents(state.getFrameHeader().getComponents());
                        throw new FrameworkException("Cannot parse file.", jpegDataException);

                    // the first scan segment
                    case -38:
                        // Only a JPEG-LS frame (-9) has its scan header read here; for other
                        // frames the stream stays just after the scan marker byte.
                        if (state.getFrameHeader().getMarkerType() == -9) {
                            state.setScanHeader(ScanComponents.read(imageSource, state.getFrameHeader()));
                        }
                        completed = true;
                        break;

                    // application segment
                    case -32:
                        // Only the first APP0 segment is parsed; later ones are skipped by their
                        // length.
                        if (jfif1 == null) {
                            jfif1 = JfifSegment.read(imageSource);
                        }
                        else {
                            skipSegment(imageSource);
                        }
                        break;
                    case -31:
                        try {
                            // APP1 is parsed while either Exif or XMP is still missing, so a
                            // second Exif segment replaces the first as long as no XMP has been
                            // found.
                            if ((exif2 == null) || (xmp2 == null)) {
                                TiffExifDirectory tiffExifDirectory = exif2;
                                XmpPacketWrapper xmpPacketWrapper = xmp2;
                                TiffExifDirectory[] tiffExifDirectoryArr = {tiffExifDirectory};
                                XmpPacketWrapper[] xmpPacketWrapperArr = {xmpPacketWrapper};
                                readApp1Segment(imageSource, tiffExifDirectoryArr, xmpPacketWrapperArr);
                                exif2 = tiffExifDirectoryArr[0];
                                xmp2 = xmpPacketWrapperArr[0];
                                break;
                            }
                            skipSegment(imageSource);
                            break;
                        } catch (RuntimeException ex) {
                            break;
                        }
                    case -30:
                        // The APP2 data is read into the EncoderParams created before the loop.
                        encoderParams.readFrom(imageSource);
                        break;
                    case -18:
                        // The color-transform segment (-18) is kept as the last one read; it
                        // decides pixel format only for frames that come after it.
                        adobe = AdobeSegment.read(imageSource);
                        break;
                    case -19:
                        // As with -18, a later segment of this kind replaces an earlier one.
                        photoshop = PhotoshopSegment.read(imageSource);
                        break;

                    // JPEG-LS frame
                    case -9:
                        // JPEG-LS frames go to initArithmeticFrame, which builds a BlockEncoder.
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(imageSource, (byte) -9));
                        initArithmeticFrame(result, colorTable, state, adobe, jfif1, exif2, xmp2, arrayPool);
                        break;

                    // LSE segment
                    case -8:
                        // Skips the two-byte segment length, then reads the one-byte LSE type.
                        imageSource.skip(2);
                        int[] typeHolder = {0};
                        imageSource.readUInt8(typeHolder);
                        int type = typeHolder[0];
                        // Type 1 carries five 16-bit parameters stored on the stream state; any
                        // other type aborts parsing with its hex value in the message.
                        if (type == 1) {
                            state.setJpegInfo(readExtensionParams(imageSource));
                            break;
                        }
                        throw new FrameworkException(StringHelper.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.toHex(type), " encountered. Only X'01' is supported."}));

                    // read comment data
                    case -2:
                        int[] restHolder = {0};
                        imageSource.readUInt16(restHolder);
                        int rest = restHolder[0];
                        // The length includes its own two bytes, so a stored length of 10 gives an
                        // 8-byte comment; a length of 2 gives an empty array.
                        rest -= 2;
                        if (rest < 0) {
                            throw new FrameworkException("Cannot parse file.", new ImageLoadException("Invalid segment length."));
                        }
                        commentData = new byte[rest];
                        for (int i = 0; i < rest; i++) {
                            int[] byteHolder = {0};
                            imageSource.readUInt8(byteHolder);
                            commentData[i] = (byte) byteHolder[0];
                        }
                        break;
                    default:
                        skipSegment(imageSource);
                        break;
                }
            }

            // These results are set only after the loop reaches a start-of-scan marker; an
            // exception leaves the returned object unset.
            result.setMarkerSegments(markerSegments);
            result.setJfif(jfif1);
            result.setExif(exif2);
            result.setXmp(xmp2);
            // Only the image resources of the last segment read for marker -19 are stored, and
            // nothing is stored when there was none.
            if (photoshop != null) {
                result.setPhotoshop(photoshop.getImageResources());
            }

            // store comment data
            if (commentData != null) {
                // Only the last comment segment is kept, and it is decoded as UTF-8.
                result.setComment(Utf8Encoding.getUtf8Instance().getString(commentData));
            }
        }
        return result;
    }

    /**
     * Fills size, pixel format and a JpegDecoder-backed tile writer for baseline, extended
     * sequential and progressive frames. Width and height come from the frame header, masked to 16
     * bits so they are read as unsigned.
     */
    private static void initBaselineFrame(JpegParseResult result, ColorMap colorTable, JpegStreamState state, AdobeSegment adobe, JfifSegment jfif, ExifData exif, XmpPacketWrapper xmp, ArrayPool arrayPool) {
        result.setWidth(state.getFrameHeader().getHorizontalSamplingMax() & '\uffff');
        result.setHeight(state.getFrameHeader().getMcuCount() & '\uffff');
        final ColorTables tables = TypeConverter.cast(colorTable, ColorTables.class);
        PixelFormat pixelFormat;

        // A color map that casts to non-default ColorTables overrides detection; with a null map
        // or default tables the format is inferred from the segments and frame header.
        if ((tables == null) || tables.isDefault()) {
            pixelFormat = resolvePixelFormat(state.getFrameHeader(), adobe, jfif, exif, xmp);
        } else {
            pixelFormat = toPixelFormat(tables.getColorMode());
        }
        // create decoder
        final byte bitsPerComponent = state.getFrameHeader().getPrecision();
        ColorType colorType;

        switch (pixelFormat) {
            case Grayscale:
                colorType = ColorType.ofGrayscale(bitsPerComponent & 0xff);
                break;
            case Rgb:
            case Bgr:
                // Rgb is stored as Bgr, so the result never reports Rgb from this path.
                pixelFormat = PixelFormat.Bgr;
                colorType = ColorType.ofBgr(bitsPerComponent & 0xff);
                break;
            case YCbCr:
                colorType = ColorType.ofYCbCr(bitsPerComponent & 0xff);
                break;
            case Cmyk:
                colorType = ColorType.ofCmyk(bitsPerComponent & 0xff);
                break;
            case Ycck:
                colorType = ColorType.ofYcck(bitsPerComponent & 0xff);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        final JpegDecoder decoder = new JpegDecoder();
        decoder.setStreamState(state);
        decoder.setPixelFormat(pixelFormat);
        decoder.setPalette(new ImagePalette());
        decoder.getImagingContext().setPalette((IColorPalette) null);
        decoder.getImagingContext().setDitheringMethod(DitheringMethods.PaletteIgnore);
        decoder.getImagingContext().setColorMapping((ColorMapping) null);
        // Row stride is bits times components times width, rounded up to whole bytes: 8-bit, 3
        // components, width 101 gives (2424 + 7) / 8 = 303; 12-bit, 1 component, width 5 gives (60
        // + 7) / 8 = 8.
        decoder.getImagingContext().setRowStride((((bitsPerComponent & 0xff) * state.getFrameHeader().getComponents().length) * (state.getFrameHeader().getHorizontalSamplingMax() & '\uffff') + 7) / 8);
        decoder.getImagingContext().setColorType(colorType);

        result.setTileWriter(new JpegTileWriter(decoder, tables, result.getTileOptions()));
        result.getSettings().setPool(arrayPool);
        result.setPixelFormat(pixelFormat);

        // Only when the stream state has written output is it rewound and exposed as the result's
        // stream source with a default imaging context.
        if (state.getOutput().getLength() > 0) {
            state.getOutput().seek(0L, 0);
            result.setStreamSource(new StreamSource(state.getOutput()));
            result.setImagingContext(ImagingContext.createDefault());
        }
    }

    /**
     * Same steps as initBaselineFrame, for lossless frames, using an ExtendedDecoder that also
     * receives the array pool.
     */
    private static void initExtendedFrame(JpegParseResult dst, ColorMap tableHolder, JpegStreamState state, AdobeSegment adobe, JfifSegment jfif, ExifData exif, XmpPacketWrapper xmp, ArrayPool arrayPool) {
        dst.setWidth(state.getFrameHeader().getHorizontalSamplingMax() & 65535);
        dst.setHeight(state.getFrameHeader().getMcuCount() & 65535);
        ColorTables tables = TypeConverter.cast(tableHolder, ColorTables.class);
        PixelFormat pixelFormat;
        if (tables == null || tables.isDefault()) {
            pixelFormat = resolvePixelFormat(state.getFrameHeader(), adobe, jfif, exif, xmp);
        } else {
            pixelFormat = toPixelFormat(tables.getColorMode());
        }
        byte bitsPerComponent = state.getFrameHeader().getPrecision();
        ColorType colorType;
        switch (pixelFormat) {
            case Grayscale:
                colorType = ColorType.ofGrayscale(bitsPerComponent & 0xFF);
                break;
            case Rgb:
            case Bgr:
                pixelFormat = PixelFormat.Bgr;
                colorType = ColorType.ofBgr(bitsPerComponent & 0xFF);
                break;
            case YCbCr:
                colorType = ColorType.ofYCbCr(bitsPerComponent & 0xFF);
                break;
            case Cmyk:
                colorType = ColorType.ofCmyk(bitsPerComponent & 0xFF);
                break;
            case Ycck:
                colorType = ColorType.ofYcck(bitsPerComponent & 0xFF);
                break;
            default:
                // Unlike the baseline path, the exception message names the pixel format that was
                // not matched.
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{pixelFormat.toString(), " color format is not supported yet."}));
        }
        ExtendedDecoder decoder = new ExtendedDecoder();
        decoder.setPool(arrayPool);
        decoder.setStreamState(state);
        decoder.setPixelFormat(pixelFormat);
        decoder.setPalette(new ImagePalette());
        decoder.getImagingContext().setPalette((IColorPalette) null);
        decoder.getImagingContext().setDitheringMethod(DitheringMethods.PaletteIgnore);
        decoder.getImagingContext().setColorMapping((ColorMapping) null);
        // No division by 8 here: 8-bit, 3 components, width 101 gives a stride of 2424.
        decoder.getImagingContext().setRowStride(
                (bitsPerComponent & 0xFF) * state.getFrameHeader().getComponents().length
                * (state.getFrameHeader().getHorizontalSamplingMax() & 65535)
        );
        decoder.getImagingContext().setColorType(colorType);

        dst.setTileWriter(new JpegTileWriter(decoder, tables, dst.getTileOptions()));
        dst.getSettings().setPool(arrayPool);
        dst.setPixelFormat(pixelFormat);

        if (state.getOutput().getLength() > 0) {
            state.getOutput().seek(0L, 0);
            dst.setStreamSource(new StreamSource(state.getOutput()));
            dst.setImagingContext(ImagingContext.createDefault());
        }
    }

    /**
     * Same steps as the other init methods, for JPEG-LS frames, using a BlockEncoder given the
     * array pool.
     */
    private static void initArithmeticFrame(JpegParseResult result, ColorMap colorTable, JpegStreamState state, AdobeSegment adobe, JfifSegment jfif, ExifData exif, XmpPacketWrapper xmp, ArrayPool arrayPool) {
        result.setWidth(state.getFrameHeader().getHorizontalSamplingMax() & '\uffff');
        result.setHeight(state.getFrameHeader().getMcuCount() & '\uffff');
        final ColorTables tables = TypeConverter.cast(colorTable, ColorTables.class);
        PixelFormat pixelFormat;

        if ((tables == null) || tables.isDefault()) {
            pixelFormat = resolvePixelFormat(state.getFrameHeader(), adobe, jfif, exif, xmp);
        } else {
            pixelFormat = toPixelFormat(tables.getColorMode());
        }
        // create decoder
        final byte bitsPerComponent = state.getFrameHeader().getPrecision();
        ColorType colorType;

        switch (pixelFormat) {
            case Grayscale:
                colorType = ColorType.ofGrayscale(bitsPerComponent & 0xff);
                break;
            case Rgb:
            case Bgr:
                pixelFormat = PixelFormat.Bgr;
                colorType = ColorType.ofBgr(bitsPerComponent & 0xff);
                break;
            case YCbCr:
                colorType = ColorType.ofYCbCr(bitsPerComponent & 0xff);
                break;
            case Cmyk:
                colorType = ColorType.ofCmyk(bitsPerComponent & 0xff);
                break;
            case Ycck:
                colorType = ColorType.ofYcck(bitsPerComponent & 0xff);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        final BlockEncoder decoder = new BlockEncoder();
        decoder.setPool(arrayPool);
        decoder.setStreamState(state);
        decoder.setPixelFormat(pixelFormat);
        decoder.setPalette(new ImagePalette());
        decoder.getImagingContext().setPalette((IColorPalette) null);
        decoder.getImagingContext().setDitheringMethod(DitheringMethods.PaletteIgnore);
        decoder.getImagingContext().setColorMapping((ColorMapping) null);
        // As in initExtendedFrame, the stride is the plain product, for example 8 * 3 * 101 =
        // 2424.
        decoder.getImagingContext().setRowStride((bitsPerComponent & 0xff) * state.getFrameHeader().getComponents().length * (state.getFrameHeader().getHorizontalSamplingMax() & '\uffff'));
        decoder.getImagingContext().setColorType(colorType);

        // This tile writer is built without the result's tile options, unlike the other two frame
        // paths.
        result.setTileWriter(new JpegTileWriter(decoder, tables));
        result.getSettings().setPool(arrayPool);
        result.setPixelFormat(pixelFormat);

        if (state.getOutput().getLength() > 0) {
            state.getOutput().seek(0L, 0);
            result.setStreamSource(new StreamSource(state.getOutput()));
            result.setImagingContext(ImagingContext.createDefault());
        }
    }

    /**
     * Reads five consecutive big or little 16-bit values, as ImageSource defines them, into the
     * parameter object in stream order; the one array is reused for each read.
     */
    private static JpegExtensionParams readExtensionParams(ImageSource imageSource) {
        JpegExtensionParams params = new JpegExtensionParams();
        int[] vals = new int[]{0};
        imageSource.readUInt16(vals);
        params.setParam1(vals[0]);
        imageSource.readUInt16(vals);
        params.setParam2(vals[0]);
        imageSource.readUInt16(vals);
        params.setParam3(vals[0]);
        imageSource.readUInt16(vals);
        params.setParam4(vals[0]);
        imageSource.readUInt16(vals);
        params.setParam5(vals[0]);
        return params;
    }

    /**
     * Maps the explicit color mode to a pixel format; any mode not listed falls back to Bgr.
     */
    private static PixelFormat toPixelFormat(JpegCompressionColorMode colorMode) {
        switch (colorMode) {
            case Grayscale:
                return PixelFormat.Grayscale;
            case YCbCr:
                return PixelFormat.YCbCr;
            case Cmyk:
                return PixelFormat.Cmyk;
            case Ycck:
                return PixelFormat.Ycck;
            case Rgb:
                return PixelFormat.Rgb;
            default:
                return PixelFormat.Bgr;
        }
    }

    /**
     * Tells Exif from XMP by the leading bytes of the APP1 body and parses the matching one into
     * slot 0 of the given array. A body matching neither leaves both arrays as they were.
     */
    private static void parseApp1Data(MemoryStream dataStream, TiffExifDirectory[] basicExif, XmpPacketWrapper[] xmpData) {
        dataStream.seek(0L, 0);
        String ExifMarker = "Exif";
        String XmpMarker = "http://ns.adobe.com/xap/1.0/";
        // When the body is longer than the XMP namespace plus its trailing zero byte, that many
        // bytes are read; otherwise only six, enough for the Exif identifier and its two following
        // bytes.
        byte[] header = new byte[(int) dataStream.getLength() > XmpMarker.length() + 1 ? XmpMarker.length() + 1 : ExifMarker.length() + 2];
        dataStream.read(header, 0, header.length);

        String text = CodePageEncoding.getUtf8Instance().getString(header, 0, header.length);

        if (StringHelper.startsWith(text, ExifMarker)) {
            try {
                // TIFF data starts six bytes in, after "Exif" and two more bytes.
                TiffStreamReader sr = TiffExifReader.create(dataStream.toArray(), ExifMarker.length() + 2);
                basicExif[0] = TiffExifReader.read(sr);
                if (basicExif[0] != null) {
                    // The byte order flag comes from the type of reader that was created, so it
                    // matches the TIFF header.
                    basicExif[0].setBigEndian(TypeConverter.isInstanceOf(sr, BigEndianTiffStreamReader.class));
                }
            } catch (RuntimeException e) {
                // Exif parsing errors are only logged; slot 0 keeps whatever value the reader
                // assignment left there.
                Assert.log(StringHelper.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", e.toString()}));
            }
        } else if (StringHelper.startsWith(text, XmpMarker)) {
            XmpTextReader sr = new XmpTextReader(CodePageEncoding.getUtf8Instance());

            // The XMP packet starts after the namespace and its zero byte, and the read count is
            // the rest of the body; errors from XMP parsing propagate to the caller.
            dataStream.seek(XmpMarker.length() + 1, 0);
            String xmpStr = sr.read(dataStream, (int) dataStream.getLength() - (XmpMarker.length() + 1));
            xmpData[0] = new XmpPacketParser(xmpStr).parse();
        }
    }

    /**
     * Skips a segment by its two-byte length, which counts itself: a stored length of 16 skips 14
     * more bytes. Lengths 0 and 1 fail with an invalid-length error.
     */
    private static void skipSegment(ImageSource imageSource) {
        final int[] segSize = {0};
        // the size of segment includes size of size value (2 bytes)
        imageSource.readUInt16(segSize);
        if (segSize[0] < 2) {
            throw new FrameworkException("Cannot parse file.", new ImageLoadException("Invalid segment length."));
        }
        imageSource.skip(segSize[0] - 2);
    }

    /**
     * Walks marker segments from the stream's current position and returns true once a
     * start-of-scan marker is reached; it returns false at end of data or on a length below 2. The
     * caller must place the stream on a marker, for example just after the start-of-image pair.
     */
    static boolean containsEndOfImage(StreamContainer container)
    {
        boolean result = false;

        do
        {
            // Guards each read against running past the data, since readMarker then yields -1.
            if(container.getPosition()>=container.getLength())
                break;

            // -38 is the start of scan marker (0xDA)
            if (JpegLoader.readMarker(container) == -38)
            {
                result = true;
                break;
            }

            if(container.getPosition()>=container.getLength())
                break;

            // Big-endian length: bytes 0x00 and 0x10 give 16. If either read returns -1 the OR
            // gives -1, which the next check treats as the end.
            int length = (container.readByte() << 8) | container.readByte();
            if (length < 2)
                break;
            // Seek origin 1 is relative to the current position; the length includes its own two
            // bytes that were just read.
            container.seek(length - 2L, 1);
        }
        while (true);

        return result;
    }

    /**
     * Forwards stream source, lock and output stream calls to a JpegImage held through a weak
     * reference. Each member dereferences the reference directly, so the proxy works only while
     * the image is still strongly reachable elsewhere.
     */
    private static class WeakMetadataProxy implements TiffConverterTarget {
        private WeakReference<JpegImage> weakReference;

        WeakMetadataProxy(JpegImage metadata) {
            this.weakReference = new WeakReference<>(metadata);
        }

        @Override
        public final StreamSource getStreamSource() {
            // get() returns null once the image has been collected.
            return this.weakReference.get().getStreamSource();
        }

        @Override
        public final void setStreamSource(StreamSource value) {
            this.weakReference.get().setStreamSource(value);
        }

        @Override
        public final boolean isLocked() {
            return this.weakReference.get().isLocked();
        }

        @Override
        public final void setLocked(boolean value) {
            this.weakReference.get().setLocked(value);
        }

        @Override
        public final ColorTarget getTarget() {
            return this.weakReference.get();
        }

        @Override
        public final void setTarget(ColorTarget value) {
            // Replacing the target swaps in a new weak reference to the value cast to JpegImage.
            this.weakReference = new WeakReference<>(TypeConverter.cast(value, JpegImage.class));
        }

        @Override
        public final StreamSource getOutputStream() {
            return this.weakReference.get().getOutputStream();
        }

        @Override
        public final void setOutputStream(StreamSource value) {
            this.weakReference.get().setOutputStream(value);
        }
    }

    /**
     * Pool set through setOptions; null means the default pool is used.
     */
    private ArrayPool options;

    /**
     * Gets the options.
     *
     * @return The options.
     */
    @Override
    public final ArrayPool getOptions() {
        // Falls back to the shared default pool when no pool was set, so callers never receive
        // null.
        return this.options != null ? this.options : ArrayPool.defaultPool;
    }

    @Override
    public final void setOptions(ArrayPool value) {
        this.options = value;
    }

    /**
     * Loads the specified source stream.
     *
     * @param stream The source stream.
     * @param exportContext The image loading context.
     *
     * @return The raster image.
     */
    @Override
    public final RasterImage2 load(StreamContainer stream, ColorMap exportContext) {
        // Loading also replaces this loader's marker offset table with that of the new image.
        return createImage(stream, exportContext, getOptions());
    }

    /**
     * Returns the offsets recorded for a marker, or null when the marker never occurred, since
     * tryGetValue leaves the null slot unchanged.
     */
    public static IntList findSegment(byte marker, ByteKeyDictionary<IntList> segments)
    {
        IntList[] value = new IntList[]{null};
        segments.tryGetValue(marker, value);
        return value[0];
    }

    /**
     * Wraps readByte, which returns -1 at end of data: on failure the slot is set to 0 and false
     * is returned, so callers never mistake end of data for an 0xFF byte.
     */
    private static boolean tryReadByte(StreamContainer streamContainer, byte[] result)
    {
        // читаем байт
        int data = streamContainer.readByte();
        if (data == -1)
        {
            result[0] = 0;
            return false;
        }
        result[0] = (byte) data;
        return true;
    }

    /**
     * Infers the color space in a fixed order: JFIF, then the color-transform segment, then
     * one-component grayscale, then the JPEG-LS and Exif check, then component ids, then
     * subsampling. Throws UnsupportedColorException with the collected segments when nothing
     * matches.
     */
    private static PixelFormat resolvePixelFormat(JpegFrameHeader state, AdobeSegment adobe, JfifSegment jfif, ExifData exif, XmpPacketWrapper xmp) {
        JpegComponent[] components = state.getComponents();
        int componentCount = components.length;

        // With JFIF present, 1 or 3 components decide at once; other counts fall through to the
        // next rules.
        if (jfif != null) {
            // a jfif marker is provided

            // grayscale with no color space conversion
            if (componentCount == 1) {
                return PixelFormat.Grayscale;
            }

            // three components - YCbCr
            if (componentCount == 3) {
                return PixelFormat.YCbCr;
            }
        }

        // Once this segment is present it must settle the format: a transform or component count
        // not listed throws here and never reaches the checks below.
        if (adobe != null) {
            // YCCK conversion
            if (adobe.getColorTransform() == 2 && componentCount == 4) {
                return PixelFormat.Ycck;
            }

            // YCbCr case
            if (adobe.getColorTransform() == 1 && componentCount == 3) {
                return PixelFormat.YCbCr;
            }

            // color transform "unknown"
            if (adobe.getColorTransform() == 0) {
                // grayscale
                if (componentCount == 1) {
                    return PixelFormat.Grayscale;
                }

                // RGB
                if (componentCount == 3) {
                    return PixelFormat.Rgb;
                }

                // CMYK
                if (componentCount == 4) {
                    return PixelFormat.Cmyk;
                }
            }

            // unsupported combination, report the collected information
            throw new UnsupportedColorException(adobe, jfif, exif, xmp);
        }

        // grayscale with no color space conversion
        if (componentCount == 1) {
            // One component without JFIF or the color-transform segment is always grayscale.
            return PixelFormat.Grayscale;
        }

        // detect rgb and ycbcr
        if (state.getMarkerType() == -9 && componentCount == 3) {
            // For JPEG-LS with three components and no Exif, RGB is assumed.
            if (exif == null) {
                // assume that it is RGB
                return PixelFormat.Rgb;
            }

            // any of the tags 0x0211, 0x0212, 0x0213 prevents the RGB assumption
            final TiffExifDirectory exifData = TypeConverter.cast(exif, TiffExifDirectory.class);

            // Exif that does not cast to TiffExifDirectory skips the tag check and goes on to the
            // component id rules.
            if (exifData != null) {
                boolean psp = false;

                // Looks for any of the three tag ids among the common tags; finding one stops the
                // RGB assumption.
                for (TiffDataType data : exifData.getCommonTags()) {
                    if (true
                            && data.getTagId() != 0x0213
                            && data.getTagId() != 0x0211
                            && data.getTagId() != 0x0212) {
                        continue;
                    }

                    psp = true;
                    break;
                }

                if (!psp) {
                    // assume that it is RGB
                    return PixelFormat.Rgb;
                }
            }
        }

        // check for subsampling
        if (componentCount == 3) {
            // component ids 1, 2, 3 mean YCbCr
            if ((components[0].getComponentId() & 255) == 0x01
                    && (components[1].getComponentId() & 255) == 0x02
                    && (components[2].getComponentId() & 255) == 0x03) {
                // Component ids 1, 2, 3 mean YCbCr even without subsampling.
                return PixelFormat.YCbCr;
            }

            // component ids 'R', 'G', 'B' mean RGB with no transform
            if ((components[0].getComponentId() & 255) == 0x52
                    && (components[1].getComponentId() & 255) == 0x47
                    && (components[2].getComponentId() & 255) == 0x42) {
                return PixelFormat.Rgb;
            }
        }

        // search for sub-sampling
        boolean subsamplingPresent = false;

        // Any component with a sampling factor above 1 in either direction counts as subsampling.
        for (JpegComponent component : components) {
            if (((component.getVerticalSampling() & 255) > 1
                || (component.getHorizontalSamplingFactor() & 255) > 1)) {
                subsamplingPresent = true;
                break;
            }
        }

        // overall choice...
        if (subsamplingPresent) {
            // Example: three components with ids 0, 1, 2 and factors 2x2, 1x1, 1x1 pass the id
            // checks and give YCbCr here; with every factor 1x1 they give Rgb below. Counts other
            // than 3 or 4, such as 2, end in the exception.
            if (componentCount == 3) {
                return PixelFormat.YCbCr;
            }
            if (componentCount == 4) {
                return PixelFormat.Ycck;
            }
        }
        else {
            // no subsampling - rgb given
            if (componentCount == 3) {
                return PixelFormat.Rgb;
            }
            if (componentCount == 4) {
                return PixelFormat.Cmyk;
            }
        }

        // we were not able to determine proper color space
        throw new UnsupportedColorException(adobe, jfif, exif, xmp);
    }

    /**
     * Appends the offset to the list for this marker, creating the list on first sight. Repeats
     * are kept in stream order: APP1 segments at offsets 20 and 4000 give the list [20, 4000].
     */
    private static void addMarkerPosition(ByteKeyDictionary<IntList> markerSegments, byte marker, int segmentStartIndex) {
        IntList[] value = new IntList[]{null};

        if (!markerSegments.tryGetValue(marker, value)) {
            value[0] = new IntList();
            markerSegments.add(marker, value[0]);
        }
        value[0].append(segmentStartIndex);
    }
}
