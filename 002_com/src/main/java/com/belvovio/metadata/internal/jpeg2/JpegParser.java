/*
 * Parses a JPEG stream's marker segments up to the start of scan and builds an undecoded frame
 * from them. parseJpeg walks the markers in order, records the offset of each one, and collects
 * the JFIF, Exif, XMP, Adobe, comment, APP2 and LSE data it meets. At each start-of-frame marker
 * it picks a colour model, either from the decode options or by detectColorType, and registers a
 * matching decoder. loadImage wraps that result in a JpegWriter. The per-load marker table passes
 * from loadImage through a static field and a thread-local to the instance that called load.
 * readMarker and seekStartOfScan work directly on a raw TiffStreamWriter without a
 * JpegStreamReader.
 */
package com.belvovio.metadata.internal.jpeg2;

import com.belvovio.metadata.internal.core.image.shared.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.image.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.image.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.image.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.image.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.core.image.shared.internal.binary.BinaryReaderBase;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.Utf8Encoder;
import com.belvovio.metadata.internal.core.image.shared.internal.codes.JpegMarker;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.jpeg.progressive.JpegProgressiveDecoder;
import com.belvovio.metadata.internal.jpeg.progressive.JpegSampleDecoder;
import com.belvovio.metadata.internal.jpeg.progressive.JpegScanDecoder;
import com.belvovio.metadata.internal.core.image.shared.internal.diagnostics.InsufficientDataException;
import com.belvovio.metadata.internal.core.image.shared.internal.diagnostics.UnknownColorTypeException;
import com.belvovio.metadata.internal.core.image.shared.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.core.image.shared.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.core.image.shared.internal.exif.ExifData;
import com.belvovio.metadata.internal.tiff.internal.tags2.TiffTagSet;
import com.belvovio.metadata.internal.core.image.shared.internal.graphics.Brush;
import com.belvovio.metadata.internal.core.image.shared.internal.graphics.ImageLoader;
import com.belvovio.metadata.internal.c.a.s.internal.wrappers.ValueHolder;
import com.belvovio.metadata.internal.core.image.shared.internal.jpeg4.AdobeMarker;
import com.belvovio.metadata.internal.core.image.shared.internal.jpeg4.AppSegmentCollector;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.core.image.shared.internal.jpeg4.DecodedFrame;
import com.belvovio.metadata.internal.core.image.shared.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.core.image.shared.internal.jpeg4.LseParameters;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.core.image.shared.internal.logging.Logger;
import com.belvovio.metadata.internal.core.image.shared.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.core.image.shared.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.core.image.shared.internal.tiling.EmptyStreams;
import com.belvovio.metadata.internal.core.image.shared.internal.tiling.FrameSource;
import com.belvovio.metadata.internal.core.image.shared.internal.tiling.ImageData;
import com.belvovio.metadata.internal.core.image.shared.internal.tiling.PixelFormat;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.tablestyles.internal.treebuilder.TreeBuilderState;
import com.belvovio.metadata.internal.core.image.shared.internal.xmp.XmpData;
import com.belvovio.metadata.internal.core.image.shared.internal.xmpio.XmpReader;
import com.belvovio.metadata.internal.core.image.shared.internal.xmpparsing.XmpPacketParser;
import com.belvovio.metadata.internal.core.image.shared.ms.System.EnumHelper;
import com.belvovio.metadata.internal.core.image.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.image.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.image.shared.ms.System.StringHelper;

/// <summary>
/// Jpeg parser.
/// </summary>
public class JpegParser implements ImageLoader {
    /**
     * Table from the most recent loadImage call on any thread and any instance; each call replaces
     * it while holding lock.
     */
    private static Dictionary<Byte, ItemList<Integer>> markerOffsets = new Dictionary<Byte, ItemList<Integer>>();
    /**
     * Guards the replacement of the static markerOffsets table when several threads load at once.
     */
    private static final Object lock = new Object();
    /**
     * Passes the marker table from loadImage to load on the same thread, so load gets its own
     * table even when other threads overwrite the static field in between.
     */
    private static final ThreadLocal<Dictionary<Byte, ItemList<Integer>>> threadOffsets = new ThreadLocal<>();
    /**
     * Volatile so that a thread calling getMarkerOffsets sees the table stored by a load on
     * another thread; it stays an empty table until the first load through this instance.
     */
    private volatile Dictionary<Byte, ItemList<Integer>> loadedOffsets = new Dictionary<Byte, ItemList<Integer>>();

    /**
     * Returns the table of the last load through this instance.
     */
    public final Dictionary<Byte, ItemList<Integer>> getMarkerOffsets() {
        // Only load updates this; calls to the static loadImage made elsewhere never change it.
        return loadedOffsets;
    }

    /// <summary>
    /// Reads marker.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <returns>-1 if there is not a marker; otherwise marker code.</returns>
    public static byte readMarker(TiffStreamWriter stream) {
        // Returns the first code byte after a run of 0xFF bytes, skipping any non-0xFF bytes
        // before it, or -1 at end of stream or when the code is not a defined JpegMarker value. As
        // a byte, -1 has the same bits as 0xFF.
        boolean eof;
        byte[] checkMarker = {0};
        // The short-circuit sets eof before the byte is tested; when the first byte is already
        // 0xFF, the resync loop is skipped.
        if ((eof = !readByteInto(stream, checkMarker)) || (checkMarker[0] & 0xFF) != 0xFF) {
            if (eof) {
                return -1; // Error reading marker
            }
            // Resynchronises by discarding bytes until a 0xFF appears; for example, with input 12
            // 34 FF DA the bytes 12 and 34 are dropped here.
            do {
                if ((eof = !readByteInto(stream, checkMarker))) {
                    return -1; // Error reading marker
                }
            } while ((checkMarker[0] & 0xFF) != 0xFF);
        }

        // Consumes the first byte after the 0xFF and then any further 0xFF fill bytes, so input FF
        // FF FF DA leaves 0xDA in checkMarker.
        do {
            // The padding can be any number of 0xFF.
            if ((eof = !readByteInto(stream, checkMarker))) {
                return -1; // Error reading marker
            }
        } while ((checkMarker[0] & 0xFF) == 0xFF);

        // Only codes listed in JpegMarker count as markers; any other code byte, such as one that
        // follows a 0xFF inside data, gives -1.
        if (EnumHelper.isDefined(TypeConverter.getTypeInfo(JpegMarker.class), checkMarker[0])) {
            return checkMarker[0];
        }

        // No marker is presented.
        return -1;
    }

    /// <summary>
    /// Reads the App1 segment from Jpeg stream.
    /// </summary>
    /// <param name="reader">The Jpeg reader.</param>
    /// <param name="exifData">Exif data</param>
    /// <param name="xmpData">Xmp data</param>
    public static void readApp1Segment(JpegStreamReader reader, ExifData[] exifData, XmpData[] xmpData) {
        // The 16-bit segment length counts its own two bytes, so a stored 0x0010 leaves 14 payload
        // bytes to copy.
        int[] tempOut0 = new int[1];
        reader.readUInt16(tempOut0);
        int sectionLength = tempOut0[0];
        sectionLength -= 2;
        // A stored length of 0 or 1 is rejected, because it cannot even cover the length field.
        if (sectionLength < 0) {
            throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
        }

        MemoryStream2 mst = new MemoryStream2();

        int read;
        int cnt = 0;
        int needToRead = sectionLength;
        byte[] buff = new byte[sectionLength];
        // Reads in as many passes as the reader needs and copies each chunk into mst before the
        // next pass reuses the start of buff.
        while (needToRead > 0) {
            int tempVar = 0;
            // The reader must report buffered data before every pass; otherwise the segment counts
            // as truncated and loading fails.
            if (reader.hasBuffered()) {
                tempVar = 1;
            }
            if (tempVar == 0) {
                throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
            }
            read = reader.readBytes(buff, 0, needToRead);
            // A zero or negative count also means truncation, which stops the loop from spinning
            // forever.
            if (read <= 0) {
                throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
            }
            mst.write(buff, 0, read);
            needToRead -= read;
            cnt += read;
        }

        // Parse data
        parseApp1Data(mst, exifData, xmpData);
    }

    /// <summary>
    /// Determines whether the specified stream has jpeg header.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <returns>
    /// 	<c>true</c> if the specified stream has jpeg header; otherwise, <c>false</c>.
    /// </returns>
    public static boolean isJpegHeader(TiffStreamWriter stream) {
        // Reads two bytes big-endian and compares them with the start-of-image code 0xFFD8; the
        // stream advances by two bytes either way.
        int tmp16 = (int) stream.readUnsignedByte();
        tmp16 = (tmp16 << 8) | (int) stream.readUnsignedByte();
        return tmp16 == 0xFFD8;
    }

    /// <summary>
    /// Loads the image.
    /// </summary>
    /// <param name="stream">The stream to load image from</param>
    /// <param name="params">The parameters.</param>
    /// <returns>The decoded frame.</returns>
    public static JpegWriter loadImage(TiffStreamWriter stream, DecodeParams params) {
        // Any parsing failure propagates from here before a frame is created or any shared table
        // is touched.
        final ParseResult result = parseJpeg(stream, params);
        final JpegWriter frame = JpegWriter.create(result.getPrecision(), result.getWidth(), result.getHeight(), result.getDecoder());
        // The adapter gives the decoder the frame's thumbnail profile, ICC profile and completion
        // state once the frame has been filled in below.
        result.getDecoder().addListener(new FrameSourceAdapter(frame));

        // Publishes this parse's marker table as the shared table; the last call to finish wins.
        synchronized (lock) {
            markerOffsets = result.getMarkerTable();
        }
        // Also stores the table per thread so that load can pick up exactly this call's table.
        threadOffsets.set(result.getMarkerTable());
        frame.setThumbnailProfile(result.getThumbnail());
        frame.setIccProfile(result.getIccProfile());
        frame.setXmpData(result.getXmpData());
        frame.setExif(result.getExif());
        frame.setXmp(result.getXmp());
        frame.setLabel(result.getLabel());
        // Set parameters to frame
        if (params != null && params.getPalette() != null) {
            // A palette is copied only when params exists and actually holds one; otherwise the
            // frame keeps whatever JpegWriter.create gave it.
            frame.setPalette(params.getPalette());
        }
        return frame;
    }

    /// Frame source that exposes the streams of a decoded frame.
    private static class FrameSourceAdapter implements FrameSource {
        /**
         * Frame whose properties each call below reads at the moment of the call, so values set
         * after construction are seen.
         */
        private JpegWriter frame;

        public FrameSourceAdapter(JpegWriter frame) {
            this.frame = frame;
        }

        @Override
        public final ValueHolder getPrimaryStream() {
            // The primary stream reported to the decoder is the frame's thumbnail profile, and the
            // secondary stream is its ICC profile.
            return frame.getThumbnailProfile();
        }

        @Override
        public final boolean isProgressive() {
            // Progressive here means whatever the frame reports as isComplete.
            return frame.isComplete();
        }

        @Override
        public final ValueHolder getSecondaryStream() {
            return frame.getIccProfile();
        }

    }

    /// <summary>
    /// Performs parsing of the jpeg stream.
    /// </summary>
    /// <param name="stream">The stream to load image from</param>
    /// <param name="params">The parameters.</param>
    /// <returns>Jpeg parsing result.</returns>
    public static ParseResult parseJpeg(TiffStreamWriter stream, DecodeParams params) {
        // Walks markers from the start of the stream until start of scan (0xDA), filling result
        // and a fresh marker table. It throws on a missing SOI, bad segment lengths, unsupported
        // frame types, an end-of-image marker before the scan, or an unknown colour type.
        ParseResult result = new ParseResult();
        Dictionary<Byte, ItemList<Integer>> markerTable = new Dictionary<Byte, ItemList<Integer>>();

        AppSegmentCollector appSegments = new AppSegmentCollector();

        // Holds the stream's lock for the whole walk, because the parse seeks to the start and
        // depends on an unbroken read position.
        synchronized (stream.getLock()) {
            // Seeks to offset 0 so the SOI check always sees the first two bytes, whatever the
            // caller's current position.
            stream.seek(0, 0);

            if (!isJpegHeader(stream)) {
                throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Not a jpeg data."));
            }

            JpegStreamReader reader = new JpegStreamReader(stream);
            // The scan context carries the decode options and the APP2 profile collection to the
            // decoders created for the frame.
            ScanContext scanHeader = new ScanContext(reader);
            scanHeader.setDecodeOptions(TypeConverter.castTo(params, TreeBuilderState.class));
            // The profile collection is attached before any marker is read; APP2 segments found
            // later are collected into that same collector.
            scanHeader.setProfiles(appSegments.getProfiles());

            XmpData xmp = null;
            ExifData exif = null;
            JfifHeader jfif = null;
            AdobeMarker adobe = null;
            // Becomes true only at start of scan, so the loop runs until SOS or until an exception
            // ends it.
            boolean scanOfsFound = false;

            byte[] comment = null;
            while (!scanOfsFound) {
                // First read marker
                int ofs = reader.getPosition();
                byte marker = reader.readMarker();
                // The offset stored is the reader position before the marker was read, and every
                // marker met is recorded, including repeats.
                addMarkerOffset(markerTable, marker, ofs);
                switch (marker) {
                    // A 0xFF code is treated like any segment with a length field and skipped by
                    // that length.
                    case (byte) 0xFF: {
                        // Padded dummy byte, being ignored.
                        skipSegment(reader);
                        break;
                    }
                    case (byte) 0xFE: {
                        // Comment segment.
                        int[] tempOut1 = new int[1];
                        // Comment length includes its two length bytes; a later comment segment
                        // replaces an earlier one.
                        reader.readUInt16(tempOut1);
                        int len = tempOut1[0];
                        len -= 2;
                        if (len < 0) {
                            throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
                        }

                        comment = new byte[len];
                        for (int i = 0; i < len; i++) {
                            int[] tempOut2 = new int[1];
                            reader.readUInt8(tempOut2);
                            comment[i] = (byte) tempOut2[0];
                        }
                        break;
                    }
                    case (byte) 0xE0: {
                        // Application segment 0 (jfif).
                        if (jfif == null) {
                            // Only the first APP0 is parsed as JFIF; any later APP0 segments are
                            // skipped by length.
                            jfif = JfifHeader.read(reader);
                        } else {
                            skipSegment(reader);
                        }
                        break;
                    }
                    case (byte) 0xE1: {
                        // Application segment 1 (Exif or Xmp)
                        try {
                            // APP1 segments are skipped once both Exif and XMP have been found.
                            // While one of them is still missing, a later segment of the already
                            // found kind replaces it. Any parse error is swallowed so that broken
                            // metadata does not stop the image loading.
                            if (exif != null && xmp != null) {
                                skipSegment(reader);
                            } else {
                                ExifData[] tmpexif = new ExifData[]{exif};
                                XmpData[] tmpxmp = new XmpData[]{xmp};
                                readApp1Segment(reader, tmpexif, tmpxmp);
                                exif = tmpexif[0];
                                xmp = tmpxmp[0];
                            }
                        } catch (RuntimeException e) {
                            // ignore the data which cannot parse
                        }
                        break;
                    }
                    // APP2 is read entirely by the collector, so no length skip follows.
                    case (byte) 0xE2: {
                        // Application segment 2
                        appSegments.collect(reader);
                        // the whole data is read when collect(stream)
                        break;
                    }
                    // A later Adobe segment replaces an earlier one.
                    case (byte) 0xEE: {
                        // Adobe segment.
                        adobe = AdobeMarker.read(reader);
                        break;
                    }
                    case (byte) 0xC0:
                    case (byte) 0xC1: {
                        // Start of frame segment.
                        scanHeader.setFrameHeader(JpegFrameHeader.readFrameHeader(reader, (byte) 0xC0));
                        // Colour detection uses the Adobe, JFIF, Exif and XMP data seen so far;
                        // segments that come after this frame marker do not affect it.
                        processBaselineFrame(result, params, scanHeader, adobe, jfif, exif, xmp);
                        break;
                    }
                    // The 0xC2 frame uses the same processing as 0xC0 and 0xC1.
                    case (byte) 0xC2: {
                        // Start of frame segment.
                        scanHeader.setFrameHeader(JpegFrameHeader.readFrameHeader(reader, (byte) 0xC2));
                        processBaselineFrame(result, params, scanHeader, adobe, jfif, exif, xmp);
                        break;
                    }
                    case (byte) 0xC3: {
                        // Start of frame segment.
                        scanHeader.setFrameHeader(JpegFrameHeader.readFrameHeader(reader, (byte) 0xC3));
                        // The 0xC3 frame gets a JpegScanDecoder instead of a
                        // JpegProgressiveDecoder.
                        processExtendedFrame(result, params, scanHeader, adobe, jfif, exif, xmp);
                        break;
                    }
                    // All other frame types are rejected with the marker's enum name in the
                    // message.
                    case (byte) 0xC5:
                    case (byte) 0xC6:
                    case (byte) 0xC7:
                    case (byte) 0xC9:
                    case (byte) 0xCA:
                    case (byte) 0xCB:
                    case (byte) 0xCD:
                    case (byte) 0xCE:
                    case (byte) 0xCF: {
                        // not supported format
                        throw new ImageLoadException(StringHelper.format("Format {0} is not supported", EnumHelper2.getName(JpegMarker.class, marker)), new NotSupportedException());
                    }
                    case (byte) 0xD9: {
                        // An end-of-image marker before any scan means there is no image data; the
                        // frame's components are attached to the error for the caller.
                        InsufficientDataException inner = new InsufficientDataException("Not enough data in stream.", 1);
                        inner.setComponents(scanHeader.getFrameHeader().getComponents());
                        throw new ImageLoadException("Cannot parse file.", inner);
                    }
                    case (byte) 0xDA: {
                        // The scan header is read here only for a 0xF7 frame; for every other
                        // frame type the reader is left just after the SOS marker.
                        if (scanHeader.getFrameHeader().getMarker() == (byte) 0xF7) {
                            scanHeader.setScanHeader(ScanHeader.read(reader, scanHeader.getFrameHeader()));
                        }
                        // Ends the walk; bytes after the SOS marker are left for the decoder.
                        scanOfsFound = true;
                        break;
                    }
                    case (byte) 0xF7: {
                        // Start of frame segment.
                        scanHeader.setFrameHeader(JpegFrameHeader.readFrameHeader(reader, (byte) 0xF7));
                        // A 0xF7 frame gets a JpegSampleDecoder.
                        processProgressiveFrame(result, params, scanHeader, adobe, jfif, exif, xmp);
                        break;
                    }
                    case (byte) 0xF8: {
                        // Skips the two-byte segment length and then reads the one-byte LSE type;
                        // only type 1, the parameter set read by readLseSegment, is accepted.
                        reader.skipBytes(2);
                        int[] tempOut3 = new int[1];
                        reader.readUInt8(tempOut3);
                        int lseType = tempOut3[0];
                        if (lseType != 1) {
                            throw new ImageLoadException(StringHelper.concat("Unknown/unsupported LSE type ", IntegerFormatter.format(lseType), " encountered. Only X'01' is supported."));
                        }

                        scanHeader.setLse(readLseSegment(reader));
                        break;
                    }
                    default: {
                        // Any other marker is assumed to carry a length field and is skipped by
                        // it.
                        skipSegment(reader);
                        break;
                    }
                }
            }

            // Metadata is stored only after SOS is reached; any exception above leaves result
            // unreturned.
            result.setMarkerOffsets(markerTable);
            result.setJfif(jfif);
            result.setExif(exif);
            result.setXmpData(xmp);
            if (comment != null) {
                // Comment bytes are decoded as UTF-8, whatever encoding the file used.
                String strComment = Utf8Encoder.getUtf8().decodeRangeToString(comment, 0, comment.length);
                result.setComment(strComment);
            }
        }
        return result;
    }

    /// &lt;summary&gt;
    /// Processes the frame started by a 0xC0, 0xC1 or 0xC2 marker.
    /// &lt;/summary&gt;
    /// &lt;param name="result"&gt;Parsing result.&lt;/param&gt;
    /// &lt;param name="params"&gt;Decoding params.&lt;/param&gt;
    /// &lt;param name="scanHeader"&gt;Scan context.&lt;/param&gt;
    /// &lt;param name="adobe"&gt;Adobe marker.&lt;/param&gt;
    /// &lt;param name="jfif"&gt;JFIF header.&lt;/param&gt;
    /// &lt;param name="exif"&gt;Exif data.&lt;/param&gt;
    /// &lt;param name="xmp"&gt;Xmp data.&lt;/param&gt;
    private static void processBaselineFrame(ParseResult result, DecodeParams params, ScanContext scanHeader, AdobeMarker adobe, JfifHeader jfif, TiffTagSet exif, XmpData xmp) {
        // Frame dimensions are 16-bit fields, so the mask keeps values above 32767 positive, for
        // example 40000 rather than a negative number.
        result.setWidth(scanHeader.getFrameHeader().getWidth() & 0xFFFF);
        result.setHeight(scanHeader.getFrameHeader().getHeight() & 0xFFFF);

        // Detect size of component.
        ColorModel2 model;
        int mode;
        // When params can be cast to TreeBuilderState, its scope depth forces the colour type and
        // the frame data is not examined.
        final TreeBuilderState model2 = TypeConverter.castTo(params, TreeBuilderState.class);

        if (model2 != null) {
            mode = mapColorTypeCode(model2.getScopeDepth());
        } else {
            // Without forcing options, the type is inferred from the markers and component layout.
            mode = detectColorType(scanHeader.getFrameHeader(), adobe, jfif, scanHeader.getStream(), exif, xmp);
        }
        byte bitsPerSample = scanHeader.getFrameHeader().getPrecision();

        // Colour type codes: 0 gray, 1 and 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK.
        switch (mode) {
            case 0: {
                model = ColorModel2.createGray(bitsPerSample & 0xFF);
                break;
            }
            case 2: {
                // Code 2 is rewritten to 1 and falls through, so the decoder and result both see
                // RGB as 1.
                mode = 1;
                // Rgb is handled as color type 1
            }
            case 1: {
                model = ColorModel2.createRgb(bitsPerSample & 0xFF);
                break;
            }
            case 3: {
                model = ColorModel2.createYCbCr(bitsPerSample & 0xFF);
                break;
            }
            case 4: {
                model = ColorModel2.createCmyk(bitsPerSample & 0xFF);
                break;
            }
            case 5: {
                model = ColorModel2.createYcck(bitsPerSample & 0xFF);
                break;
            }
            default: {
                throw new ColorProfileException();
            }
        }


        // Decoder for this frame type; it shares the scan context and therefore the reader
        // position left at SOS.
        JpegProgressiveDecoder decoder = new JpegProgressiveDecoder();
        decoder.setScanContext(scanHeader);
        decoder.setComponentMode(mode);
        decoder.setProcessingState(new ProcessingState());
        decoder.getProcessingState().setSurface(null);
        decoder.getProcessingState().setDepth(0);
        decoder.getProcessingState().setBrush((Brush) null);
        // Bits per row rounded up to whole bytes, for example 8 bits, 3 components and width 100
        // give (2400 + 7) / 8 = 300.
        decoder.getProcessingState().setHeight(((bitsPerSample & 0xFF) * scanHeader.getFrameHeader().getComponents().length * (scanHeader.getFrameHeader().getWidth() & 0xFFFF) + 7) / 8);
        decoder.getProcessingState().setOptions(model);


        // The forcing options, possibly null, travel with the decoder into the frame.
        result.addFrame(new DecodedFrame(decoder, model2));
        result.setColorType(mode);

        // An empty stream leaves the primary and secondary streams of result unset.
        if (scanHeader.getStream().getLength() > 0) {
            // Rewind the stream and keep it as the primary stream.
            scanHeader.getStream().seek(0, 0);
            result.setPrimaryStream(new ValueHolder(scanHeader.getStream()));
            result.setSecondaryStream(EmptyStreams.empty());
        }
    }

    /// &lt;summary&gt;
    /// Processes the frame started by a 0xC3 marker.
    /// &lt;/summary&gt;
    /// &lt;param name="result"&gt;Parsing result.&lt;/param&gt;
    /// &lt;param name="params"&gt;Decoding params.&lt;/param&gt;
    /// &lt;param name="scanHeader"&gt;Scan context.&lt;/param&gt;
    /// &lt;param name="adobe"&gt;Adobe marker.&lt;/param&gt;
    /// &lt;param name="jfif"&gt;JFIF header.&lt;/param&gt;
    /// &lt;param name="exif"&gt;Exif data.&lt;/param&gt;
    /// &lt;param name="xmp"&gt;Xmp data.&lt;/param&gt;
    private static void processExtendedFrame(ParseResult result, DecodeParams params, ScanContext scanHeader, AdobeMarker adobe, JfifHeader jfif, TiffTagSet exif, XmpData xmp) {
        // Same steps as processBaselineFrame, except that it uses a JpegScanDecoder and a
        // different value passed to setHeight.
        result.setWidth(scanHeader.getFrameHeader().getWidth() & 0xFFFF);
        result.setHeight(scanHeader.getFrameHeader().getHeight() & 0xFFFF);

        // Detect size of component.
        ColorModel2 model;
        int mode;
        final TreeBuilderState model2 = TypeConverter.castTo(params, TreeBuilderState.class);

        if (model2 != null) {
            mode = mapColorTypeCode(model2.getScopeDepth());
        } else {
            mode = detectColorType(scanHeader.getFrameHeader(), adobe, jfif, scanHeader.getStream(), exif, xmp);
        }
        byte bitsPerSample = scanHeader.getFrameHeader().getPrecision();

        switch (mode) {
            case 0: {
                model = ColorModel2.createGray(bitsPerSample & 0xFF);
                break;
            }
            case 2: {
                mode = 1;
                // Rgb is handled as color type 1
            }
            case 1: {
                model = ColorModel2.createRgb(bitsPerSample & 0xFF);
                break;
            }
            case 3: {
                model = ColorModel2.createYCbCr(bitsPerSample & 0xFF);
                break;
            }
            case 4: {
                model = ColorModel2.createCmyk(bitsPerSample & 0xFF);
                break;
            }
            case 5: {
                model = ColorModel2.createYcck(bitsPerSample & 0xFF);
                break;
            }
            default: {
                // The message names the mode through PixelFormat's enum names.
                throw new ColorProfileException(StringHelper.concat(EnumHelper2.getName(PixelFormat.class, mode), " color format is not supported yet."));
            }
        }

        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setScanContext(scanHeader);
        decoder.setComponentMode(mode);
        decoder.setProcessingState(new ProcessingState());
        decoder.getProcessingState().setSurface(null);
        decoder.getProcessingState().setDepth(0);
        decoder.getProcessingState().setBrush((Brush) null);
        // This value is not divided by 8: 8 bits, 3 components and width 100 give 2400.
        decoder.getProcessingState().setHeight((scanHeader.getFrameHeader().getPrecision() & 0xFF) * scanHeader.getFrameHeader().getComponents().length * (scanHeader.getFrameHeader().getWidth() & 0xFFFF));
        decoder.getProcessingState().setOptions(model);


        result.addFrame(new DecodedFrame(decoder, model2));
        result.setColorType(mode);

        if (scanHeader.getStream().getLength() > 0) {
            // Rewind the stream and keep it as the primary stream.
            scanHeader.getStream().seek(0, 0);
            result.setPrimaryStream(new ValueHolder(scanHeader.getStream()));
            result.setSecondaryStream(EmptyStreams.empty());
        }
    }

    /// &lt;summary&gt;
    /// Processes the frame started by a 0xF7 marker.
    /// &lt;/summary&gt;
    /// &lt;param name="result"&gt;Parsing result.&lt;/param&gt;
    /// &lt;param name="params"&gt;Decoding params.&lt;/param&gt;
    /// &lt;param name="scanHeader"&gt;Scan context.&lt;/param&gt;
    /// &lt;param name="adobe"&gt;Adobe marker.&lt;/param&gt;
    /// &lt;param name="jfif"&gt;JFIF header.&lt;/param&gt;
    /// &lt;param name="exif"&gt;Exif data.&lt;/param&gt;
    /// &lt;param name="xmp"&gt;Xmp data.&lt;/param&gt;
    private static void processProgressiveFrame(ParseResult result, DecodeParams params, ScanContext scanHeader, AdobeMarker adobe, JfifHeader jfif, TiffTagSet exif, XmpData xmp) {
        // Same steps as processBaselineFrame, but it uses a JpegSampleDecoder, and the value
        // passed to setHeight is in bits as in processExtendedFrame.
        result.setWidth(scanHeader.getFrameHeader().getWidth() & 0xFFFF);
        result.setHeight(scanHeader.getFrameHeader().getHeight() & 0xFFFF);

        // Detect size of component.
        ColorModel2 model;
        int mode;
        final TreeBuilderState model2 = TypeConverter.castTo(params, TreeBuilderState.class);

        if (model2 != null) {
            mode = mapColorTypeCode(model2.getScopeDepth());
        } else {
            mode = detectColorType(scanHeader.getFrameHeader(), adobe, jfif, scanHeader.getStream(), exif, xmp);
        }
        byte bitsPerSample = scanHeader.getFrameHeader().getPrecision();

        switch (mode) {
            case 0: {
                model = ColorModel2.createGray(bitsPerSample & 0xFF);
                break;
            }
            case 2: {
                mode = 1;
                // Rgb is handled as color type 1
            }
            case 1: {
                model = ColorModel2.createRgb(bitsPerSample & 0xFF);

                break;
            }
            case 3: {
                model = ColorModel2.createYCbCr(bitsPerSample & 0xFF);

                break;
            }
            case 4: {
                model = ColorModel2.createCmyk(bitsPerSample & 0xFF);

                break;
            }
            case 5: {
                model = ColorModel2.createYcck(bitsPerSample & 0xFF);

                break;
            }
            default: {
                throw new ColorProfileException();
            }
        }


        JpegSampleDecoder decoder = new JpegSampleDecoder();
        decoder.setScanContext(scanHeader);
        decoder.setComponentMode(mode);
        decoder.setProcessingState(new ProcessingState());
        decoder.getProcessingState().setSurface(null);
        decoder.getProcessingState().setDepth(0);
        decoder.getProcessingState().setBrush((Brush) null);
        // For example, 12 bits, 1 component and width 512 give 6144.
        decoder.getProcessingState().setHeight((scanHeader.getFrameHeader().getPrecision() & 0xFF) * scanHeader.getFrameHeader().getComponents().length * (scanHeader.getFrameHeader().getWidth() & 0xFFFF));
        decoder.getProcessingState().setOptions(model);

        result.addFrame(new DecodedFrame(decoder, model2));
        result.setColorType(mode);

        if (scanHeader.getStream().getLength() > 0) {
            // Rewind the stream and keep it as the primary stream.
            scanHeader.getStream().seek(0, 0);
            result.setPrimaryStream(new ValueHolder(scanHeader.getStream()));
            result.setSecondaryStream(EmptyStreams.empty());
        }
    }

    /// &lt;summary&gt;
    /// Reads the Lse segment from Jpeg stream.
    /// &lt;/summary&gt;
    /// &lt;param name="reader"&gt;The Jpeg reader.&lt;/param&gt;
    /// &lt;returns&gt;Lse parameters.&lt;/returns&gt;
    private static LseParameters readLseSegment(JpegStreamReader reader) {
        // Reads five consecutive big-endian 16-bit fields in this fixed order: max value,
        // threshold, then the three coefficients.
        LseParameters lse = new LseParameters();

        int[] tempOut4 = new int[1];
        reader.readUInt16(tempOut4);
        int temp = tempOut4[0];
        lse.setMaxValue(temp);

        int[] tmpOut5 = new int[1];
        reader.readUInt16(tmpOut5);
        temp = tmpOut5[0];
        lse.setThreshold(temp);

        int[] tmpOut6 = new int[1];
        reader.readUInt16(tmpOut6);
        temp = tmpOut6[0];
        lse.setCoefficient1(temp);

        int[] tmpOut7 = new int[1];
        reader.readUInt16(tmpOut7);
        temp = tmpOut7[0];
        lse.setCoefficient2(temp);

        int[] tmpOut8 = new int[1];
        reader.readUInt16(tmpOut8);
        temp = tmpOut8[0];
        lse.setCoefficient3(temp);

        return lse;
    }

    // Maps the color type code of the decode options to the internal color type.
    private static int mapColorTypeCode(int code) {
        // Converts an option code into the colour type numbering used by the frame processors: 0→0
        // gray, 1→3 YCbCr, 2→4 CMYK, 3→5 YCCK, 4→2 RGB. Every other value, including negative
        // ones, gives 1 (RGB).
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 2;
            default:
                return 1;
        }
    }

    /// <summary>
    /// Reads the data from App1 segment.
    /// </summary>
    /// <param name="mst">Memory stream with data.</param>
    /// <param name="exifData">Exif data</param>
    /// <param name="xmpData">Xmp data</param>
    private static void parseApp1Data(MemoryStream2 mst, ExifData[] exifData, XmpData[] xmpData) {
        // Decides between Exif and XMP by the segment's leading bytes and leaves each output slot
        // untouched when neither header matches.
        final String xmpmark = "http://ns.adobe.com/xap/1.0/";
        final String exifmark = "Exif";
        mst.seek(0, 0);
        // The Exif header is "Exif" plus two more bytes (6 in all); the XMP header is the
        // 28-character namespace plus one terminating byte (29).
        int exifHeaderLen = exifmark.length() + 2;
        int xmpHeaderLen = xmpmark.length() + 1;
        // A payload longer than 29 bytes gets a 29-byte header read and can match either kind;
        // shorter payloads get only 6 bytes, so only Exif can match.
        byte[] header = new byte[(int) mst.getLength() > xmpHeaderLen ? xmpHeaderLen : exifHeaderLen];
        mst.read(header, 0, header.length);
        String strHeader = CodePageEncoding.getDefault().decodeRangeToString(header, 0, header.length);

        if (StringHelper.startsWith(strHeader, exifmark)) {
            try {
                // The TIFF-structured Exif table starts right after the 6-byte header within the
                // whole payload array.
                ArrayReader reader = TableReader.readTable(mst.toArray(), exifHeaderLen);
                exifData[0] = TableReader.parse(reader);
                if (exifData[0] != null) {
                    // Enabled records whether the reader returned by readTable is a
                    // BinaryReaderBase.
                    exifData[0].setEnabled(TypeConverter.isInstanceOf(reader, BinaryReaderBase.class));
                }
            } catch (RuntimeException ex) {
                // Exif failures are logged and swallowed here, while XMP failures propagate to the
                // APP1 handler in parseJpeg.
                Logger.warn(StringHelper.concat("Exception on JpegLoader.GetMetadata: ", ex.toString()));
            }
        } else if (StringHelper.startsWith(strHeader, xmpmark)) {
            XmpReader xmpReader = new XmpReader(CodePageEncoding.getDefault());
            // Skips the 29-byte header and reads the rest of the payload as the XMP packet text.
            mst.seek(xmpHeaderLen, 0);
            String xmpStr = xmpReader.readString(mst, (int) mst.getLength() - xmpHeaderLen);
            xmpData[0] = new XmpPacketParser(xmpStr).parse();
        }
    }

    /// <summary>
    /// Skips segment.
    /// </summary>
    /// <param name="reader">The Jpeg reader.</param>
    private static void skipSegment(JpegStreamReader reader) {
        // The stored length includes its own two bytes, so a value of 2 skips nothing and anything
        // below 2 is rejected.
        int[] tempOut9 = new int[1];
        reader.readUInt16(tempOut9);
        int len = tempOut9[0];
        if (len < 2) {
            throw new ImageLoadException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
        }
        reader.skipBytes(len - 2);
    }

    /// <summary>
    /// Seeks the start of scan.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public static boolean seekStartOfScan(TiffStreamWriter stream) {
        // Moves the stream to just past the next SOS marker by hopping over length-prefixed
        // segments. It returns false if the end of the stream is reached first, and throws on a
        // truncated or invalid length.
        int skipLen;
        boolean isFound = false;
        while (stream.getPosition() < stream.getLength()) {
            // readMarker returns -1 at the end of the stream, which is not 0xDA, so that case
            // reaches the length checks below.
            byte marker = readMarker(stream);

            if (marker == (byte) 0xDA) {
                isFound = true;
                break;
            } else if (stream.getPosition() >= stream.getLength()) {
                // A marker with no bytes after it cannot carry a length, so the data counts as
                // malformed.
                throw new DuplicateElementException("Incorrect file format");
            } else {
                // Reads the segment length big-endian from two unsigned bytes.
                skipLen = (stream.readUnsignedByte() << 8) | stream.readUnsignedByte();
                if (skipLen < 2) {
                    throw new DuplicateElementException("Incorrect file format");
                }
                // Moves past the remaining skipLen - 2 payload bytes, since the length field has
                // already been read.
                stream.seek(skipLen - 2, 1);
            }
        }
        return isFound;
    }


    /// &lt;summary&gt;
    /// Loads the image using the specified stream and decoding parameters.
    /// &lt;/summary&gt;
    /// &lt;param name="stream"&gt;The stream that contains the raw image data.&lt;/param&gt;
    /// &lt;param name="params"&gt;Decoding parameters&lt;/param&gt;
    /// &lt;returns&gt;The decoded frame.&lt;/returns&gt;
    @Override
    public final ImageData load(TiffStreamWriter stream, DecodeParams params) {
        // Only load moves the thread's table into this instance and then clears the thread-local,
        // so the thread keeps no reference to it.
        JpegWriter frame = loadImage(stream, params);
        loadedOffsets = threadOffsets.get();
        threadOffsets.remove();
        return frame;
    }

    /// <summary>
    /// Gets offsets of particular marker
    /// </summary>
    /// <param name="marker">The marker</param>
    /// <param name="markerOffsets">The marker table</param>
    public static ItemList<Integer> getOffsets(byte marker, Dictionary<Byte, ItemList<Integer>> markerOffsets) {
        // The one-element array serves as the out parameter of tryGetValue, and its slot starts as
        // null.
        ItemList[] tmp = new ItemList[]{null};
        markerOffsets.tryGetValue(marker, tmp);
        return tmp[0];
    }

    private static boolean readByteInto(TiffStreamWriter stream, byte[] result) {
        // readUnsignedByte signals end of stream with -1; in that case the byte is set to 0 and
        // false is returned.
        int readByte = stream.readUnsignedByte();
        if (readByte == -1) {
            result[0] = 0;
            return false;
        } else {
            result[0] = (byte) readByte;
            return true;
        }
    }

    private static int detectColorType(JpegFrameHeader scanHeader, AdobeMarker adobe, JfifHeader jfif, SeekableStream stream, TiffTagSet exif, XmpData xmp) {
        // Chooses a colour type from the component layout and markers in a fixed order. The first
        // rule that matches wins, and the method throws if none match.
        ComponentInfo[] compsInfo = scanHeader.getComponents();
        int numOfComp = scanHeader.getComponents().length;
        // Detect size of component.
        if (jfif != null) {
            if (numOfComp == 1) {
                return 0;
            } else if (numOfComp == 3) {
                return 3;
            }
        }
        // With an Adobe marker, transform 2 needs 4 components (YCCK), transform 1 needs 3
        // (YCbCr), and transform 0 maps 1, 3 or 4 components to gray, RGB or CMYK. Any other
        // combination ends at the throw below.
        if (adobe != null) {
            if ((adobe.getTransform() & 0xFF) == 2) {

                if (numOfComp == 4) {
                    // Ycck
                    return 5;

                }
            } else if ((adobe.getTransform() & 0xFF) == 1 && numOfComp == 3) {
                // Ycbcr
                return 3;
            } else if ((adobe.getTransform() & 0xFF) == 0) {
                if (numOfComp == 1) {
                    // Grey
                    return 0;

                } else if (numOfComp == 3) {
                    // Rgb
                    return 2;

                } else if (numOfComp == 4) {
                    // Cmyk
                    return 4;

                }
            }
            // Reached, for example, with transform 2 and 3 components, or with any transform value
            // above 2.
            throw new UnknownColorTypeException(scanHeader, stream, adobe, jfif, exif, xmp);
        } else {
            if (numOfComp == 1) {
                // Without JFIF or Adobe data, a single component is always gray.
                return 0;
            } else if (numOfComp == 3) {
                // Component ids 1, 2, 3 mean YCbCr, and the ASCII ids 'R', 'G', 'B' mean RGB. Any
                // other ids go on to the sampling test.
                if ((compsInfo[0].getId() & 0xFF) == 0x01 && (compsInfo[1].getId() & 0xFF) == 0x02 && (compsInfo[2].getId() & 0xFF) == 0x03) {
                    // Ycbcr
                    return 3;

                } else if ((compsInfo[0].getId() & 0xFF) == 0x52 && (compsInfo[1].getId() & 0xFF) == 0x47 && (compsInfo[2].getId() & 0xFF) == 0x42) {
                    // Rgb
                    return 2;

                }

            }
            // Subsampling is present when any component has a horizontal or vertical factor above
            // 1, for example 2x2 luma with 1x1 chroma.
            boolean sampling = false;
            for (int n = 0; n < numOfComp; ++n) {
                if ((compsInfo[n].getHorizontalSampling() & 0xFF) > 1 || ((compsInfo[n].getVerticalSampling()) & 0xFF) > 1) {
                    sampling = true;
                    break;
                }
            }

            // Subsampled data is taken as luma-based: 3 components give YCbCr, 4 give YCCK.
            // Without subsampling, 3 give RGB and 4 give CMYK.
            if (sampling) {
                if (numOfComp == 3) {
                    return 3;
                } else if (numOfComp == 4) {
                    // Ycck
                    return 5;
                }
            } else {
                if (numOfComp == 3) {
                    // Rgb
                    return 2;
                } else if (numOfComp == 4) {
                    // Cmyk
                    return 4;
                }
            }

            // Reached for component counts other than 1, 3 or 4, such as 2 or 5.
            throw new UnknownColorTypeException(scanHeader, stream, adobe, jfif, exif, xmp);

        }
    }

    /// <summary>
    /// Adds the marker offset to the marker table.
    /// </summary>
    /// <param name="markerTable">The marker table.</param>
    /// <param name="marker">The marker.</param>
    /// <param name="offset">The offset.</param>
    private static void addMarkerOffset(Dictionary<Byte, ItemList<Integer>> markerTable, byte marker, int offset) {
        // Appends the offset to the marker's list, creating and registering an empty list the
        // first time the marker is seen. Offsets stay in the order they were met, and repeated
        // offsets are kept.
        ItemList<Integer> list = null;
        ItemList[] tmpOut10 = new ItemList[1];
        boolean tmpVar9 = false;
        // tryGetValue fills the one-element array when the key exists; a miss sets the flag so a
        // new list is created.
        if (!markerTable.tryGetValue(marker, tmpOut10)) {
            tmpVar9 = true;
        }

        list = tmpOut10[0];
        if (tmpVar9) {
            list = new ItemList<Integer>();
            markerTable.addItem(marker, list);
        }
        // For example, two DQT markers found at positions 20 and 89 leave the list [20, 89] under
        // that marker.
        list.addItem(offset);
    }
}
