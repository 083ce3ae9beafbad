/*
 * Reads a JPEG byte stream marker by marker and collects frame size, colour interpretation, Exif,
 * XMP, JFIF, Adobe and comment data into a JpegImageInfo, which it then wraps in a JpegWriter for
 * callers. parseJpeg drives the walk. It records where each marker starts, parses metadata
 * segments as they appear, and on each frame marker hands the metadata seen so far to one of three
 * frame builders. Those builders pick a colour model and a scan decoder, switching on the colour
 * code from detectColorType or mapColorSpace. loadImage runs the parse, copies the results onto
 * the writer and replaces the shared static offset table under a lock.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.xmpmodel.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.exif.TableReader;
import com.belvovio.metadata.internal.c.a.s.internal.exif.TableReaderBase;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.Utf8Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.SofHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.AdobeMarker;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.Arrays2;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.JpegParseException;
import com.belvovio.metadata.internal.c.a.s.internal.decoding.DataException;
import com.belvovio.metadata.internal.c.a.s.internal.decoding.ColorFormatException;
import com.belvovio.metadata.internal.c.a.s.internal.markers.JpegMarker;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ImageCallbacks;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProfileSource;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorSpace;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodedImage;
import com.belvovio.metadata.internal.c.a.s.internal.imageio.Watch;
import com.belvovio.metadata.internal.c.a.s.internal.imageio.BitStream;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.treebuilder.TreeBuilderState;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ExifData;
import com.belvovio.metadata.internal.c.a.s.internal.exifparser.ExifReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg2.ProgressiveScanDecoder;
import com.belvovio.metadata.internal.jpeg.progressive.JpegScanDecoder;
import com.belvovio.metadata.internal.jpeg.progressive.JpegSampleDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.wrappers.ValueHolder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg5.ImageFrame;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg5.JfifReader;
import com.belvovio.metadata.internal.c.a.s.internal.logging.DebugLogger;
import com.belvovio.metadata.internal.c.a.s.internal.xmpio.XmpReader;
import com.belvovio.metadata.internal.c.a.s.internal.xmp.XmpPacket;

/**
 * Loader entry point behind BitStream; all of the work is static, and the instance method load
 * only forwards to loadImage.
 */
public class JpegImageLoader implements BitStream {
    /**
     * Marker-to-offsets table of the last image loaded by any caller; loadImage swaps in a whole
     * new table rather than merging, so it reflects only the most recent parse.
     */
    private static Dictionary2<Byte, ItemList<Integer>> markerOffsets = new Dictionary2();
    /**
     * Guards only the replacement of markerOffsets; parsing fills a local table and never touches
     * the shared field.
     */
    private static final Object syncLock = new Object();

    /**
     * Reads one segment into memory and passes it to extractSegmentMetadata, which may fill
     * exifReader[0] or xmpPacket[0]; the one-element arrays serve as out parameters. The reader
     * must sit just after the marker, at the 16-bit length field.
     */
    public static void readApp1Segment(JpegStreamReader reader, TableReader[] exifReader, Dimensions[] xmpPacket) {
        int[] segmentSize = {0};
        reader.readUInt16(segmentSize);
        int segmentLength = segmentSize[0];
        // The length field counts its own two bytes, so a field of 16 leaves 14 payload bytes; a
        // field below 2 gives a negative length, an empty buffer and no reads at all.
        segmentLength -= 2;
        MemoryStream2 ms = new MemoryStream2();
        int totalRead = 0;
        int bytesRead;
        byte[] segData = new byte[Math.max(segmentLength, 0)];
        // readBytes may return fewer bytes than asked, so the loop repeats until the remaining
        // count reaches zero, appending each chunk to ms; every read lands at the start of segData
        // because ms holds the running copy.
        for (int length = segmentLength; length > 0; length -= bytesRead) {
            // Checked before each read, so a stream that runs out partway through the segment
            // raises a parse error.
            if (!reader.hasBuffered()) {
                throw new JpegParseException("Cannot parse file.", new Arrays2("Not enough data in stream."));
            }
            bytesRead = reader.readBytes(segData, 0, length);
            ms.write(segData, 0, bytesRead);
            totalRead += bytesRead;
        }
        extractSegmentMetadata(ms, exifReader, xmpPacket);
    }

    /**
     * Consumes two bytes from the current position and compares them with the JPEG signature 0xFF
     * 0xD8; callers must seek to the start first, as parseJpeg does, and the stream is left two
     * bytes further on.
     */
    public static boolean isJpeg(TiffStreamWriter stream) {
        int byte1 = stream.readByte();
        int byte2 = stream.readByte();
        return byte1 == 0xff && byte2 == 0xd8;
    }

    /**
     * Parses the whole stream first, then builds a JpegWriter from the parsed width, height,
     * component count and decode parameters, so any parse error surfaces before a writer exists.
     */
    public static JpegWriter loadImage(TiffStreamWriter stream, DecodeParams parameters) {
        JpegWriter decodedImage;
        JpegImageInfo jpegImage = parseJpeg(stream, parameters);
        JpegWriter writer = JpegWriter.create(jpegImage.getWidth(), jpegImage.getHeight(),
            jpegImage.getComponentCount(), jpegImage.getDecodeParams());
        // Registers an adapter so the decode parameters can reach the writer's thumbnail and ICC
        // profiles and its completion state through ProfileSource.
        jpegImage.getDecodeParams().add(new ImageDataAdapter(writer));
        // Only the field swap is locked; concurrent loads each publish their own table, and the
        // last to reach this block wins.
        synchronized (syncLock) {
            markerOffsets = jpegImage.getMarkerOffsets();
        }
        writer.setThumbnailProfile(jpegImage.getThumbnailProfile());
        writer.setIccProfile(jpegImage.getIccProfile());
        writer.setXmpData(jpegImage.getXmpData());
        writer.setExif(jpegImage.getExif());
        writer.setXmp(jpegImage.getXmp());
        writer.setLabel(jpegImage.getLabel());
        // The caller's palette is copied only when both the parameters and their palette are
        // non-null.
        if (parameters != null && parameters.getPalette() != null) {
            writer.setPalette(parameters.getPalette());
        }
        decodedImage = writer;
        return decodedImage;
    }

    /**
     * Walks the markers from the start of the stream until the scan-start case (-38), holding the
     * stream's own lock so that other users of that lock cannot move the position mid-walk.
     * Metadata met before a frame marker is passed into that frame's builder, so segments must
     * precede the frame for colour detection to use them; later segments are still stored on the
     * result.
     */
    public static JpegImageInfo parseJpeg(TiffStreamWriter stream, DecodeParams parameters) {
        JpegImageInfo image = new JpegImageInfo();
        Dictionary2<Byte, ItemList<Integer>> markerOffsets = new Dictionary2();
        // Gathers the segments of the -30 case through readSegment; its buffer is attached to the
        // scan context before any marker is read.
        MemoryStream ms = new MemoryStream();
        synchronized (stream.getLock()) {
            stream.seek(0L, 0);
            if (!isJpeg(stream))
            {
                throw new JpegParseException("Cannot parse file.", new Arrays2("Not a jpeg data."));
            }
            JpegStreamReader reader = new JpegStreamReader(stream);
            ScanContext context = new ScanContext(reader);
            // The frame builders repeat this same cast, and a non-null result makes them skip
            // colour detection.
            context.setTreeBuilder(TypeConverter.castTo(parameters, TreeBuilderState.class));
            context.setBuffer(ms.getBuffer());
            TableReader exifReader = null;
            Dimensions xmpPacket = null;
            JfifHeader jfifHeader = null;
            AdobeMarker adobeMarker = null;
            boolean isStream = false;
            byte[] commentSegment = null;
            while (!isStream) {
                // The position is taken before readMarker, so each recorded offset is where the
                // marker itself begins; the first marker after the signature is recorded at 2.
                int curMarkerOffset = reader.getPosition();
                byte marker = reader.readMarker();
                addMarkerOffset(markerOffsets, marker, curMarkerOffset);
                // Marker values are signed bytes, so -64 is 0xC0 and -2 is 0xFE; values not listed
                // fall to default and are skipped using their length field.
                switch (marker) {
                // Both of these markers read their frame header with -64, so the two produce
                // identical frames.
                case -64:
                case -63:
                    context.setFrame(JpegFrameHeader.readFrameHeader(reader, (byte) -64));
                    addJpegFrame(image, parameters, context, adobeMarker, jfifHeader, exifReader, xmpPacket);
                    break;
                case -62:
                    context.setFrame(JpegFrameHeader.readFrameHeader(reader, (byte) -62));
                    addJpegFrame(image, parameters, context, adobeMarker, jfifHeader, exifReader, xmpPacket);
                    break;
                // This case alone goes through addRgbFrame, which uses JpegScanDecoder instead of
                // ProgressiveScanDecoder.
                case -61:
                    context.setFrame(JpegFrameHeader.readFrameHeader(reader, (byte) -61));
                    addRgbFrame(image, parameters, context, adobeMarker, jfifHeader, exifReader, xmpPacket);
                    break;
                // Any of these markers stops the parse; the error message names the marker through
                // the JpegMarker enum.
                case -59:
                case -58:
                case -57:
                case -55:
                case -54:
                case -53:
                case -51:
                case -50:
                case -49:
                    throw new JpegParseException(StringHelper.format("Format {0} is not supported",
                        EnumHelper2.getName(JpegMarker.class, marker)), new ColorProfileException());
                // Reaching this marker before the scan-start case means no scan data was found;
                // the error carries the components of the last frame read.
                case -39: {
                    DataException fe = new DataException("Not enough data in stream.", 1);
                    fe.setComponents(context.getFrame().getComponents());
                    throw new JpegParseException("Cannot parse file.", fe);
                }
                // Ends the walk with the reader just past the marker, or past the scan header when
                // the current frame came from the -9 case; only that frame type has its scan
                // header read here.
                case -38:
                    if (context.getFrame().getMarker() == -9) {
                        context.setScanHeader(ScanHeader.read(reader, context.getFrame()));
                    }
                    isStream = true;
                    break;
                // Only the first header of this kind is parsed; repeats are skipped by length.
                case -32:
                    if (jfifHeader == null) {
                        jfifHeader = JfifReader.readHeader(reader);
                    } else {
                        skipSegment(reader);
                    }
                    break;
                // Exif and XMP share this marker, so segments keep being read until both are
                // found, and after that further ones are skipped. Any runtime failure inside is
                // swallowed, so one damaged metadata block does not abort the image.
                case -31:
                    try {
                        if (exifReader == null || xmpPacket == null) {
                            TableReader[] refExif = new TableReader[] {exifReader};
                            Dimensions[] refXmp = new Dimensions[] {xmpPacket};
                            readApp1Segment(reader, refExif, refXmp);
                            exifReader = refExif[0];
                            xmpPacket = refXmp[0];
                        } else {
                            skipSegment(reader);
                        }
                        break;
                    } catch (RuntimeException ex) {
                        break;
                    }
                case -30:
                    ms.readSegment(reader);
                    break;
                case -18:
                    adobeMarker = AdobeMarker.read(reader);
                    break;
                case -17:
                    skipSegment(reader);
                    break;
                case -9:
                    context.setFrame(JpegFrameHeader.readFrameHeader(reader, (byte) -9));
                    addCmykFrame(image, parameters, context, adobeMarker, jfifHeader, exifReader, xmpPacket);
                    break;
                // Skips the two-byte length, then requires a one-byte type of 1 before
                // readSofHeader consumes its five 16-bit values; any other type aborts the parse.
                case -8: {
                    reader.skipBytes(2);
                    int[] lseType = {0};
                    reader.readUInt8(lseType);
                    if (lseType[0] == 1) {
                        context.setSofHeader(readSofHeader(reader));
                        break;
                    } else
                        throw new JpegParseException(StringHelper.concat("Unknown/unsupported LSE type ", IntegerFormatter.toString(lseType[0]), " encountered. Only X'01' is supported."));
                }
                // The length includes its own two bytes, so 2 yields an empty comment and a value
                // below 2 is rejected. A later segment of this kind replaces an earlier one.
                case -2: {
                    int[] commentSize = {0};
                    reader.readUInt16(commentSize);
                    int commentLength = commentSize[0] - 2;
                    if (commentLength < 0) {
                        throw new JpegParseException("Cannot parse file.", new Arrays2("Invalid segment length."));
                    }
                    commentSegment = new byte[commentLength];
                    for (int i = 0; i < commentLength; i++) {
                        int[] value = {0};
                        reader.readUInt8(value);
                        commentSegment[i] = (byte) value[0];
                    }
                    break;
                }
                case -1:
                    skipSegment(reader);
                    break;
                default:
                    skipSegment(reader);
                    break;
                }
            }
            // Offsets, JFIF, Exif and XMP are stored only after the walk, so the result holds them
            // whatever order they appeared in.
            image.setMarkerOffsets(markerOffsets);
            image.setJfif(jfifHeader);
            image.setExif(exifReader);
            image.setDimensions(xmpPacket);
            // The comment bytes are decoded as UTF-8 over their whole range.
            if (commentSegment != null) {
                image.setComment(Utf8Encoder.getUtf8().decodeRangeToString(commentSegment, 0,
                    commentSegment.length));
            }
        }
        return image;
    }

    /**
     * Builds the frame for the -64, -63 and -62 cases. It records the frame size, picks a colour
     * code, matches that code to a ColorModel2 and attaches a ProgressiveScanDecoder configured
     * with it. Each call overwrites width, height and colour space, so when several frames appear
     * the last one decides them.
     */
    private static void addJpegFrame(JpegImageInfo image, DecodeParams parameters, ScanContext context,
        AdobeMarker adobeMarker, JfifHeader jfifHeader, TableReaderBase exifReader, Dimensions xmpPacket) {
        int colorFormat;
        // Masking with 0xFFFF keeps the value within 0..65535 even if the header yields it
        // sign-extended, so a stored 0xFFFF reads as 65535 rather than -1.
        image.setWidth(0xFFFF & context.getFrame().getWidth());
        image.setHeight(0xFFFF & context.getFrame().getHeight());
        TreeBuilderState treeBuilderState = TypeConverter.castTo(parameters, TreeBuilderState.class);
        // A TreeBuilderState in the parameters overrides detection: its scope depth is mapped
        // directly to a colour code and the file's markers are ignored.
        if (treeBuilderState != null) {
            colorFormat = mapColorSpace(treeBuilderState.getScopeDepth());
        } else {
            colorFormat =
                detectColorType(context.getFrame(), adobeMarker, jfifHeader, context.getStream(), exifReader,
                    xmpPacket);
        }
        byte precision = context.getFrame().getPrecision();
        ColorModel2 colorOptions;
        // Codes 1 and 2 both end as 1 with an RGB model, so setColorSpace never receives 2 from
        // here; precision is masked to its unsigned value before it sets the model's bit depth.
        switch (colorFormat) {
        case 1: // fall through
        case 2:
            colorFormat = 1;
            colorOptions = ColorModel2.forRgb(255 & precision);
            break;
        case 3:
            colorOptions = ColorModel2.forYCbCr(255 & precision);
            break;
        case 0:
            colorOptions = ColorModel2.forGrayscale(255 & precision);
            break;
        case 4:
            colorOptions = ColorModel2.forCmyk(255 & precision);
            break;
        case 5:
            colorOptions = ColorModel2.forYcck(255 & precision);
            break;
        default:
            throw new ArgumentException2();
        }
        // Each frame gets a fresh state with no surface or brush, and its height field holds the
        // byte count of one row: 8-bit precision, 3 components and width 100 give (2400 + 7) / 8 =
        // 300, while 12 bits, 1 component and width 5 give (60 + 7) / 8 = 8.
        ProgressiveScanDecoder scanner = new ProgressiveScanDecoder();
        scanner.setContext(context);
        scanner.setColorSpace(colorFormat);
        scanner.setState(new ProcessingState());
        scanner.getState().setSurface(null);
        scanner.getState().setDepth(0);
        scanner.getState().setBrush((Watch) null);
        // bits per row rounded up to whole bytes
        scanner.getState().setHeight(
            ((255 & precision) * context.getFrame().getComponents().length * (0xFFFF & context.getFrame().getWidth())
                + 7) / 8);
        scanner.getState().setOptions(colorOptions);
        image.addFrame(new ImageFrame(scanner, treeBuilderState));
        image.setColorSpace(colorFormat);
        // A non-empty context stream is rewound and kept as the thumbnail; seeking to 0 first
        // means consumers read it from its start.
        if (context.getStream().getLength() > 0L) {
            context.getStream().seek(0L, 0);
            image.setThumbnail(new ValueHolder(context.getStream()));
            image.setSource(ImageCallbacks.create());
        }
    }

    /**
     * Follows the same steps as addJpegFrame for the -61 case, but drives a JpegScanDecoder and
     * names the unsupported colour code in its error.
     */
    private static void addRgbFrame(JpegImageInfo image, DecodeParams parameters, ScanContext context,
        AdobeMarker adobeMarker, JfifHeader jfifHeader, TableReaderBase exifReader, Dimensions xmpPacket) {
        int colorFormat;
        image.setWidth(0xFFFF & context.getFrame().getWidth());
        image.setHeight(0xFFFF & context.getFrame().getHeight());
        TreeBuilderState treeBuilderState = TypeConverter.castTo(parameters, TreeBuilderState.class);
        if (treeBuilderState != null) {
            colorFormat = mapColorSpace(treeBuilderState.getScopeDepth());
        } else {
            colorFormat =
                detectColorType(context.getFrame(), adobeMarker, jfifHeader, context.getStream(), exifReader,
                    xmpPacket);
        }
        byte precision = context.getFrame().getPrecision();
        ColorModel2 colorOptions;
        switch (colorFormat) {
        case 1: // fall through
        case 2:
            colorFormat = 1;
            colorOptions = ColorModel2.forRgb(255 & precision);
            break;
        case 3:
            colorOptions = ColorModel2.forYCbCr(255 & precision);
            break;
        case 0:
            colorOptions = ColorModel2.forGrayscale(255 & precision);
            break;
        case 4:
            colorOptions = ColorModel2.forCmyk(255 & precision);
            break;
        case 5:
            colorOptions = ColorModel2.forYcck(255 & precision);
            break;
        default:
            throw new ArgumentException2(StringHelper.concat(
                EnumHelper2.getName(ColorSpace.class, colorFormat),
                " color format is not supported yet."));
        }
        JpegScanDecoder scanner = new JpegScanDecoder();
        scanner.setContext(context);
        scanner.setColorSpace(colorFormat);
        scanner.setState(new ProcessingState());
        scanner.getState().setSurface(null);
        scanner.getState().setDepth(0);
        scanner.getState().setBrush((Watch) null);
        // Unlike addJpegFrame, this stores the raw bit product with no rounding to bytes: 8 bits,
        // 3 components and width 100 store 2400.
        scanner.getState().setHeight(
            (255 & context.getFrame().getPrecision()) * context.getFrame().getComponents().length *
                (0xFFFF & context.getFrame().getWidth()));
        scanner.getState().setOptions(colorOptions);
        image.addFrame(new ImageFrame(scanner, treeBuilderState));
        image.setColorSpace(colorFormat);
        if (context.getStream().getLength() > 0L) {
            context.getStream().seek(0L, 0);
            image.setThumbnail(new ValueHolder(context.getStream()));
            image.setSource(ImageCallbacks.create());
        }
    }

    /**
     * Follows the same flow for the -9 frame case, driving a JpegSampleDecoder; the state height
     * is the same unrounded bit product as in addRgbFrame.
     */
    private static void addCmykFrame(JpegImageInfo image, DecodeParams parameters, ScanContext context,
        AdobeMarker adobeMarker, JfifHeader jfifHeader, TableReaderBase exifReader, Dimensions xmpPacket) {
        int colorFormat;
        image.setWidth(0xFFFF & context.getFrame().getWidth());
        image.setHeight(0xFFFF & context.getFrame().getHeight());
        TreeBuilderState treeBuilderState = TypeConverter.castTo(parameters, TreeBuilderState.class);
        if (treeBuilderState != null) {
            colorFormat = mapColorSpace(treeBuilderState.getScopeDepth());
        } else {
            colorFormat =
                detectColorType(context.getFrame(), adobeMarker, jfifHeader, context.getStream(), exifReader,
                    xmpPacket);
        }
        byte precision = context.getFrame().getPrecision();
        ColorModel2 colorOptions;
        switch (colorFormat) {
        case 1: // fall through
        case 2:
            colorFormat = 1;
            colorOptions = ColorModel2.forRgb(255 & precision);
            break;
        case 3:
            colorOptions = ColorModel2.forYCbCr(255 & precision);
            break;
        case 0:
            colorOptions = ColorModel2.forGrayscale(255 & precision);
            break;
        case 4:
            colorOptions = ColorModel2.forCmyk(255 & precision);
            break;
        case 5:
            colorOptions = ColorModel2.forYcck(255 & precision);
            break;
        default:
            throw new ArgumentException2();
        }
        JpegSampleDecoder scanner = new JpegSampleDecoder();
        scanner.setContext(context);
        scanner.setColorSpace(colorFormat);
        scanner.setState(new ProcessingState());
        scanner.getState().setSurface(null);
        scanner.getState().setDepth(0);
        scanner.getState().setBrush((Watch) null);
        scanner.getState().setHeight(
            (255 & context.getFrame().getPrecision()) * context.getFrame().getComponents().length *
                (0xFFFF & context.getFrame().getWidth()));
        scanner.getState().setOptions(colorOptions);
        image.addFrame(new ImageFrame(scanner, treeBuilderState));
        image.setColorSpace(colorFormat);
        if (context.getStream().getLength() > 0L) {
            context.getStream().seek(0L, 0);
            image.setThumbnail(new ValueHolder(context.getStream()));
            image.setSource(ImageCallbacks.create());
        }
    }

    /**
     * Reads five consecutive 16-bit values in fixed order; the single value array is reused, so
     * each setter takes its result before the next read overwrites it.
     */
    private static SofHeader readSofHeader(JpegStreamReader reader) {
        SofHeader sofHeader = new SofHeader();
        int[] value = {0};
        reader.readUInt16(value);
        sofHeader.setMaxValue(value[0]);
        reader.readUInt16(value);
        sofHeader.setThreshold1(value[0]);
        reader.readUInt16(value);
        sofHeader.setThreshold2(value[0]);
        reader.readUInt16(value);
        sofHeader.setThreshold3(value[0]);
        reader.readUInt16(value);
        sofHeader.setReset(value[0]);
        return sofHeader;
    }

    /**
     * Translates a TreeBuilderState scope depth into the codes the frame builders switch on: 0 to
     * 0 (grayscale), 1 to 3 (YCbCr), 2 to 4 (CMYK), 3 to 5 (YCCK) and 4 to 2 (RGB). Any other
     * value, negatives included, becomes 1, which the builders also treat as RGB.
     */
    private static int mapColorSpace(int colorSpace) {
        int colorFormat;
        switch (colorSpace) {
        case 2:
            colorFormat = 4;
            break;
        case 3:
            colorFormat = 5;
            break;
        case 0:
            colorFormat = 0;
            break;
        case 1:
            colorFormat = 3;
            break;
        case 4:
            colorFormat = 2;
            break;
        default:
            colorFormat = 1;
            break;
        }
        return colorFormat;
    }

    /**
     * Identifies a buffered segment payload by its leading text and fills at most one out slot:
     * Exif when the text starts with "Exif", XMP when it starts with the XMP namespace identifier.
     * Any other payload leaves both slots unchanged.
     */
    private static void extractSegmentMetadata(MemoryStream2 ms, TableReader[] exifReader, Dimensions[] xmpPacket) {
        ms.seek(0L, 0);
        String exifId = "Exif";
        String xmlId = "http://ns.adobe.com/xap/1.0/";
        // "Exif" plus two further bytes gives 6, the offset at which the Exif reader starts; the
        // XMP identifier's 28 characters plus one byte give 29.
        final int exifIdBytes = "Exif".length() + 2;
        int actualId = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // A payload longer than 29 bytes gets a 29-byte identifier, enough to test both prefixes;
        // any shorter payload, including one of exactly 29, reads only 6 bytes, which can match
        // Exif but never the longer XMP prefix.
        byte[] identifier = new byte[(int) ms.getLength() > actualId ? actualId : exifIdBytes];
        ms.read(identifier, 0, identifier.length);
        String idHeader = CodePageEncoding.getUtf8().decodeRangeToString(identifier, 0, identifier.length);
        if (StringHelper.startsWith(idHeader, exifId)) {
            // Parse failures are logged and swallowed, leaving the Exif slot as it was; a parse
            // that returns null does store null.
            try {
                ArrayReader streamReader =
                    ExifReader.createReader(ms.toArray(), exifIdBytes);
                exifReader[0] = ExifReader.parse(streamReader);
                // The flag is set only when the reader built over the bytes is an ExifData
                // instance.
                if (exifReader[0] != null) {
                    exifReader[0].setEnabled(TypeConverter.isInstanceOf(streamReader, ExifData.class));
                }
            } catch (RuntimeException ex) {
                DebugLogger.log(StringHelper.concat("Exception on JpegLoader.GetMetadata: ", ex.toString()));
            }
        } else if (StringHelper.startsWith(idHeader, xmlId)) {
            XmpReader reader = new XmpReader(CodePageEncoding.getUtf8());
            // The XMP text starts right after the 29-byte identifier, so the packet length is the
            // payload length minus 29. Failures here are not caught locally; they propagate to
            // parseJpeg, whose APP1 case swallows them.
            ms.seek(actualId, 0);
            String content = reader.readPacket(ms, (int) ms.getLength() - actualId);
            xmpPacket[0] = new XmpPacket(content).parse();
        }
    }

    /**
     * The reader must sit at the length field, and that length counts its own two bytes, so a
     * value of 18 skips 16 more.
     */
    private static void skipSegment(JpegStreamReader reader) {
        int[] segmentSize = {0};
        reader.readUInt16(segmentSize);
        reader.skipBytes(segmentSize[0] - 2);
    }

    /**
     * The JpegWriter returned by loadImage is handed back as the DecodedImage.
     */
    @Override
    public final DecodedImage load(TiffStreamWriter stream, DecodeParams parameters) {
        return loadImage(stream, parameters);
    }

    /**
     * Chooses a colour code from the frame and the markers met before it, in a fixed priority:
     * JFIF, then an Adobe marker, then component ids, then component count. With JFIF and 3
     * components it returns 3 before any Adobe marker is consulted. An Adobe transform of 2 with 4
     * components returns 5, while a transform of 1 with 4 components matches nothing and throws.
     */
    public static int detectColorType(JpegFrameHeader frame, AdobeMarker adobeMarker, JfifHeader jfifHeader, SeekableStream stream, TableReaderBase tagReader, Dimensions imageResolution) {
        ComponentInfo[] components = frame.getComponents();
        int componentCount = frame.getComponents().length;
        // With JFIF present, component counts other than 1 and 3 fall through to the later rules.
        if (jfifHeader != null) {
            if (componentCount == 1) {
                return 0;
            }
            if (componentCount == 3) {
                return 3;
            }
        }
        // Once an Adobe marker exists, its transform alone decides; any combination not listed
        // throws here rather than falling through to the id and count checks.
        if (adobeMarker != null) {
            if ((255 & adobeMarker.getTransform()) == 2 && componentCount == 4) {
                return 5;
            }
            if ((255 & adobeMarker.getTransform()) == 1 && componentCount == 3) {
                return 3;
            }
            if ((255 & adobeMarker.getTransform()) == 0) {
                if (componentCount == 1) {
                    return 0;
                }
                if (componentCount == 3) {
                    return 2;
                }
                if (componentCount == 4) {
                    return 4;
                }
            }
            throw new ColorFormatException(frame, stream, adobeMarker, jfifHeader, tagReader, imageResolution);
        }
        // Without JFIF or Adobe data, one component means grayscale, and three components whose
        // ids are 1, 2, 3 or the letters R, G, B map to 3 and 2.
        if (componentCount == 1) {
            return 0;
        }
        if (componentCount == 3) {
            if ((255 & components[0].getId()) == 0x01 &&
                (255 & components[1].getId()) == 0x02 &&
                (255 & components[2].getId()) == 0x03) {
                return 3;
            }
            if ((255 & components[0].getId()) == 'R' &&
                (255 & components[1].getId()) == 'G' &&
                (255 & components[2].getId()) == 'B') {
                return 2;
            }
        }
        // Any component sampled above 1 in either direction sets the flag. Both branches return 3
        // for three components and 4 for four, and any other count, such as 2, ends in the
        // exception.
        boolean chromaSubsampling = false;
        for (int i = 0; i < componentCount; i++) {
            if ((255 & components[i].getHorizontalSampling()) > 1 ||
                (255 & components[i].getVerticalSampling()) > 1) {
                chromaSubsampling = true;
                break;
            }
        }
        if (chromaSubsampling) {
            if (componentCount == 3) {
                return 3;
            }
            if (componentCount == 4) {
                return 4;
            }
        } else {
            if (componentCount == 3) {
                return 3;
            }
            if (componentCount == 4) {
                return 4;
            }
        }
        throw new ColorFormatException(frame, stream, adobeMarker, jfifHeader, tagReader, imageResolution);
    }

    /**
     * Appends one offset under its marker and creates the list the first time that marker is seen,
     * so repeated markers keep every occurrence in file order: two -31 markers at offsets 2 and
     * 500 give the list [2, 500].
     */
    private static void addMarkerOffset(Dictionary2<Byte, ItemList<Integer>> markerOffsets, byte marker,
        int curMarkerOffset) {
        ItemList[] found = new ItemList[] {null};
        boolean addNew = !markerOffsets.tryGetValue(marker, found);
        ItemList<Integer> offsets = found[0];
        if (addNew) {
            offsets = new ItemList();
            markerOffsets.addItem(marker, offsets);
        }
        offsets.addItem(curMarkerOffset);
    }

    /**
     * Exposes the writer to the decode parameters as a ProfileSource; each call reads the writer
     * at that moment rather than a copy taken at construction.
     */
    private static class ImageDataAdapter implements ProfileSource {
        private JpegWriter image;

        public ImageDataAdapter(JpegWriter image) {
            this.image = image;
        }

        @Override
        public final ValueHolder getThumbnailProfile() {
            return image.getThumbnailProfile();
        }

        @Override
        public final boolean isComplete() {
            return image.isComplete();
        }

        @Override
        public final ValueHolder getIccProfile() {
            return image.getIccProfile();
        }
    }
}
