/*
 * Reads a JPEG stream marker by marker, from the start of the data up to the first start-of-scan
 * marker, and turns what it finds into a JpegImage. load passes the configured color options to
 * readJpeg, which calls parseJpeg. parseJpeg collects JFIF, Exif, XMP, comment, APP13, APP14 and
 * quantization-table data, and hands each frame header to one of three process*Frame methods.
 * Those methods pick a color mode through detectColorMode, or through mapColorType when a
 * StripLayout is disabled, and attach a decoder to the TableReader. Because metadata is handed
 * over when the frame marker is met, only APP segments placed before the frame header affect color
 * detection. The offset of every marker is also stored in a per-marker map that getFrames and
 * getFrame expose.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffreader;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.raster.core.ColorType;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.imaging.raster.core.DataInfo;
import com.belvovio.metadata.internal.imaging.raster.core.ImageLoader;
import com.belvovio.metadata.internal.imaging.raster.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster.core.Palette;
import com.belvovio.metadata.internal.imaging.raster.core.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.imageformats.TruncatedDataException;
import com.belvovio.metadata.internal.imaging.raster.core.exif.ExifBase;
import com.belvovio.metadata.internal.imaging.raster.core.exif.ExifData;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.jpeg.JfifData;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.jpeg.JpegHeaderData;
import com.belvovio.metadata.internal.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.tiff.filemanagement.BigEndianReader;
import com.belvovio.metadata.internal.imaging.raster.core.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.charsets.Encoding;
import com.belvovio.metadata.internal.imaging.raster.core.internal.charsets.Encodings;
import com.belvovio.metadata.internal.imaging.raster.core.internal.collections.IntList;
import com.belvovio.metadata.internal.imaging.raster.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.decoders.BaselineJpegDecoder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.decoders.FrameDecoder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.decoders.PngPaletteEncoder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.dictionary.ByteKeyedMap;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.ColorSubstitutor;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.imaging.raster.core.internal.errors.UnsupportedColorFormatException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.AppSegmentWriter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.BitStreamReader;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.FrameInfo;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.JpegEncoderSettings;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.JpegFrameHeader;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.JpegTables;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.MarkerWriter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.QuantTable;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegcodec.StreamCopier;
import com.belvovio.metadata.internal.imaging.raster.core.internal.jpegmarkers.JpegMarker;
import com.belvovio.metadata.internal.streams2.internal.strips.StripLayout;
import com.belvovio.metadata.internal.imaging.raster.core.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.raster.core.internal.options.ColorAware;
import com.belvovio.metadata.internal.imaging.raster.core.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.quality.QualityKeys;
import com.belvovio.metadata.internal.imaging.raster.core.internal.quality.QualityMetadata;
import com.belvovio.metadata.internal.imaging.raster.core.internal.streaming.RasterSource;
import com.belvovio.metadata.internal.imaging.raster.core.internal.streaming.StreamProvider;
import com.belvovio.metadata.internal.imaging.raster.core.internal.text.NumberHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.text.StringHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.xmpparsing.XmpParser;
import com.belvovio.metadata.internal.imaging.raster.core.internal.xmpreading.XmpReader;
import com.belvovio.metadata.internal.imaging.raster.core.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.raster.core.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.raster.core.system.TypeNameHelper;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.raster.core.xmp.XmpMetadata;

import java.lang.ref.WeakReference;

/**
 * Image loader for JPEG data. Its only per-instance state is the marker offset map from the latest
 * load and an optional color option set. Each call to load replaces the map, so one instance
 * reports on the most recently loaded stream only.
 */
public class JpegLoader implements ImageLoader, ColorAware {

    /**
     * Offsets of every marker met by the latest readJpeg, keyed by the signed marker byte, with
     * offsets in stream order. It is empty until the first load.
     */
    private ByteKeyedMap<IntList> frames = new ByteKeyedMap<IntList>();

    public ByteKeyedMap<IntList> getFrames() {
        return frames;
    }

    /**
     * Left null until setColorSpace is called; getColorSpace then falls back to
     * ImageOptions.DEFAULT, so load never passes null to readJpeg.
     */
    private ImageOptions colorSpace;

    @Override
    public final ImageOptions getColorSpace() {
        return colorSpace != null ? colorSpace : ImageOptions.DEFAULT;
    }

    @Override
    public final void setColorSpace(ImageOptions value) {
        colorSpace = value;
    }

    /**
     * Scans forward from the current position for the next marker. It skips bytes until a 0xFF
     * prefix, then skips any further 0xFF fill bytes, and returns the first byte after them. It
     * returns -1 at end of stream, and also for a code JpegMarker does not define.
     */
    private static byte readMarker(ParagraphFormat stream) {
        byte marker;

        final byte[] bytes = new byte[]{0};
        final boolean eof = !readNextByte(stream, bytes);
        marker = bytes[0];
        if (eof) {
            return -1;
        }

        // skip everything up to the 0xFF prefix
        while ((marker & 0xFF) != 255) {
            final boolean eof1 = !readNextByte(stream, bytes);
            marker = bytes[0];
            if (eof1) {
                return -1;
            }
        }
        // skip 0xFF fill bytes
        do {
            final boolean shadowEof = !readNextByte(stream, bytes);
            marker = bytes[0];
            if (shadowEof) {
                return -1;
            }
        } while (marker == -1);

        // only markers known to JpegMarker are reported
        if (!EnumHelper.isDefined(ObjectConverter.getTypeInfo(JpegMarker.class), marker)) {
            return -1;
        }

        return marker;
    }

    /**
     * Reads one APP1 segment. The 16-bit length counts its own two bytes, so length 20 means 18
     * payload bytes. The loop gathers the payload into a ByteStream, even across short reads, and
     * then passes it to readMetadataHeader, which fills the holders it finds data for.
     */
    private static void readSegment(BitStreamReader reader, ExifData[] exifData, XmpMetadata[] xmpMetadata) {
        final int[] counter = new int[]{0};
        reader.readInt(counter); // 16 bit segment length
        int length = counter[0];
        int bytesLeft = length - 2;

        final ByteStream byteStream = new ByteStream();
        while (bytesLeft > 0) {
            // The buffer is always as large as the whole payload, but each read asks only for the
            // bytes still missing, so bytesLeft reaches exactly zero.
            final byte[] buffer = new byte[length - 2];
            // Running out of input before the payload is complete is fatal, rather than parsing a
            // truncated segment.
            if (!reader.hasMore()) {
                throw new ConverterInstantiationException("Cannot parse file.", new DecodeException("Not enough data in stream."));
            }
            final int bytesRead = reader.read(buffer, 0, bytesLeft);
            byteStream.write(buffer, 0, bytesRead);
            bytesLeft -= bytesRead;
        }
        readMetadataHeader(byteStream, exifData, xmpMetadata);
    }

    /**
     * Consumes the first two bytes of the stream and returns true only when they are 0xFF followed
     * by 0xD8. The caller must seek to the start first, and reading continues right after these
     * bytes.
     */
    static boolean isJpegHeader(ParagraphFormat jpegStream) {
        boolean result = true;

        int b1 = jpegStream.readByte();
        int b2 = jpegStream.readByte();

        if (b1 != 0xff || b2 != 0xd8) {
            result = false;
        }

        return result;
    }

    /**
     * Loads JPEG  image.
     *
     * @param stream        The stream.
     * @param loadOptions   The LoadOptions2.
     * @param jpegColorInfo Color parts info of image.
     * @return Jpeg image instance.
     */
    private JpegImage readJpeg(ParagraphFormat stream, LoadOptions2 loadOptions, ImageOptions jpegColorInfo) {
        // Metadata and raw data are copied from the parser to the image. The stream data is parsed
        // in full here, because skipImage is false.
        TableReader jpegReader = parseJpeg(stream, loadOptions, false, jpegColorInfo);
        JpegImage img = JpegImage.create(jpegReader.getWidth(), jpegReader.getHeight(), jpegReader.getBitDepth(), jpegReader.getDecodeResult());
        // The decode result gets only a weak back-reference to the image through ImageRef, so this
        // link alone never keeps the image alive.
        jpegReader.getDecodeResult().setRasterSource(new ImageRef(img));
        // Replaces this loader's offset map with the one gathered for this stream.
        frames = jpegReader.getFrameMap();
        img.setExifData(jpegReader.getExifData());
        img.setXmpMetadata(jpegReader.getXmpMetadata());
        img.setRawData(jpegReader.getRawData());
        img.setImageSource(jpegReader.getImageSource());
        img.setStreamProvider(jpegReader.getStreamProvider());
        img.setComment(jpegReader.getComment());
        img.setJfifData(jpegReader.getJfifData());

        // A quality value outside 1..100, including the 0 that estimateQuality returns when
        // nothing matched, leaves the image's default quality untouched.
        if (jpegReader.getQualityValue() > 0 && jpegReader.getQualityValue() <= 100) {
            img.getOptions().setQuality(jpegReader.getQualityValue());
        }

        // A quality stored in an XMP schema is applied after the table-based value, so it wins
        // when both are present.
        if (img.getXmpData() != null) {
            QualityMetadata metadata = ObjectConverter.castTo(img.getXmpData().findSchema("https://products.aspose.com/imaging/"), QualityMetadata.class);
            if (metadata != null) {
                String qualityText = (String) metadata.get_Item(QualityKeys.QUALITY);
                if (qualityText != null) {
                    int qualityValueFromMetadata = 0;
                    final int[] tempValue = new int[]{0};
                    // If the stored text is not a number, the quality set above stays as it was.
                    final boolean parsed = NumberHelper.tryParse(qualityText, tempValue);
                    qualityValueFromMetadata = tempValue[0];
                    if (parsed) img.getOptions().setQuality(qualityValueFromMetadata);
                }
            }
        }

        // User data is copied only when the options carry some; otherwise the image keeps its own.
        if (loadOptions != null && loadOptions.getUserData() != null) {
            img.setUserData(loadOptions.getUserData());
        }

        return img;
    }

    /**
     * Parses jpeg data.
     *
     * @param stream          The source stream of jpeg data.
     * @param loadOptions     Custom options to load image.
     * @param skipImage       Indicates if whole image data should be parsed or just meta data.
     * @param jpegColorFormat Color format of jpeg source.
     * @return Instance of TableReader prepared from jpeg stream.
     */
    public static TableReader parseJpeg(ParagraphFormat stream, LoadOptions2 loadOptions, boolean skipImage, ImageOptions jpegColorFormat) {
        TableReader jpegReader = new TableReader();
        jpegReader.setSkipImage(skipImage);
        ByteKeyedMap<IntList> frames = new ByteKeyedMap<IntList>();
        StreamCopier copier = new StreamCopier();
        // All reads happen under the stream's sync root and start from offset 0, so parses sharing
        // a stream run one at a time and never depend on where the stream was left.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            if (!isJpegHeader(stream)) {
                throw new ConverterInstantiationException("Cannot parse file.", new DecodeException("Not a jpeg data."));
            }

            // The bit reader starts right after the two header bytes that isJpegHeader consumed.
            final BitStreamReader reader = new BitStreamReader(stream);
            final FrameInfo frameInfo = new FrameInfo(reader);
            // castTo yields null when the options are not a StripLayout, and every later use
            // treats null as "no layout".
            frameInfo.setStripLayout(ObjectConverter.castTo(loadOptions, StripLayout.class));
            // The frame info shares the copier's stream, so APP2 segments copied in this loop end
            // up in the stream that the process*Frame methods wrap as an image source.
            frameInfo.setStream(copier.getStream());

            XmpMetadata xmpData = null;
            ExifData exifData = null;
            JfifData jfifData = null;
            AppSegmentWriter appSegmentWriter = null;
            JpegEncoderSettings encoderSettings = null;
            boolean finish = false;
            byte[] comment = null;

            final int[] counter = new int[]{0};
            // Reused only as a one-slot buffer for the LSE type byte.
            final int[] previous_frame_read_scan_index = new int[]{0};

            // One-slot holders let readSegment hand back Exif and XMP results, which are copied
            // back into the locals after each call.
            final ExifData[] metadataHolder = new ExifData[]{null};
            final XmpMetadata[] xmpMetadataHolder = new XmpMetadata[]{null};
            // The loop ends only at SOS or through an exception. Segments after the first scan are
            // never read, and metadata met after the frame header reaches the parser's fields but
            // not color detection.
            while (!finish) {
                // The position is taken before the marker is read, so stored offsets point at the
                // marker itself.
                int frameOffset = reader.getPosition();

                byte marker = reader.readMarkerCode();
                // Every marker is recorded, including the unsupported ones that throw just below,
                // so the map also shows where parsing stopped.
                updateFrame(frames, marker, frameOffset);
                switch (marker) {
                    case -64: // SOF0
                    case -63: // SOF1
                        // SOF1 headers are read with the SOF0 code, so both take the same baseline
                        // path.
                        final MarkerWriter sofMarker = MarkerWriter.read(reader, (byte) -64);
                        frameInfo.setFrameHeader(sofMarker);
                        processBaselineFrame(jpegReader, loadOptions, frameInfo, encoderSettings, jfifData, exifData, xmpData, jpegColorFormat);
                        break;

                    case -62: // SOF2
                        final MarkerWriter sofMarker2 = MarkerWriter.read(reader, (byte) -62);
                        frameInfo.setFrameHeader(sofMarker2);
                        processBaselineFrame(jpegReader, loadOptions, frameInfo, encoderSettings, jfifData, exifData, xmpData, jpegColorFormat);
                        break;

                    case -61: // SOF3
                        // SOF3 frames are handed to processProgressiveFrame, while SOF2 goes
                        // through processBaselineFrame above.
                        final MarkerWriter sosMarker = MarkerWriter.read(reader, (byte) -61);
                        frameInfo.setFrameHeader(sosMarker);
                        processProgressiveFrame(jpegReader, loadOptions, frameInfo, encoderSettings, jfifData, exifData, xmpData, jpegColorFormat);
                        break;

                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        // These frame types are rejected outright; the message names the marker
                        // through JpegMarker.
                        throw new ConverterInstantiationException(StringHelper.format("Format {0} is not supported", new Object[]{TypeNameHelper.toString(JpegMarker.class, marker)}), new NotSupportedException2());

                    case -39: { // EOI before any scan
                        final TruncatedDataException exp = new TruncatedDataException("Not enough data in stream.", 1);
                        // The exception carries the component list of the frame header read so
                        // far.
                        exp.setComponents(frameInfo.getFrameHeader().getComponents());
                        throw new ConverterInstantiationException("Cannot parse file.", exp);
                    }

                    case -38: // SOS
                        // Scan parameters are read only when the current frame header has marker
                        // -9. For other frames the SOS header is not read here and parsing just
                        // stops.
                        if (frameInfo.getFrameHeader().getMarker() == -9) {
                            frameInfo.setScanParameters(ScanParameters.read(reader, frameInfo.getFrameHeader()));
                        }

                        finish = true;
                        break;

                    case -37: // DQT
                        // Each DQT segment replaces the previous estimate, so only the last
                        // segment's tables count.
                        jpegReader.setQualityEstimate(estimateQuality(QuantTable.readTables(reader)));
                        break;

                    case -32: // APP0
                        // Only the first APP0 is parsed as JFIF; later ones are skipped by length.
                        if (jfifData == null)
                            jfifData = JfifData.read(reader);
                        else
                            skipSegment(reader);
                        break;

                    case -31: // APP1, EXIF or XMP
                        try {
                            // Once both Exif and XMP have been found, further APP1 segments are
                            // skipped. While one is still missing, each APP1 is parsed again, and
                            // a later Exif segment replaces an earlier one.
                            if (exifData != null && xmpData != null) {
                                skipSegment(reader);
                            } else {
                                metadataHolder[0] = exifData;
                                xmpMetadataHolder[0] = xmpData;
                                readSegment(reader, metadataHolder, xmpMetadataHolder);
                                exifData = metadataHolder[0];
                                xmpData = xmpMetadataHolder[0];
                            }
                        } catch (RuntimeException e) {
                            // broken metadata does not stop loading
                            Log.error("Error!");
                            Log.exception(e);
                        }
                        break;

                    case -30: // APP2
                        // APP2 segments are appended to the copier's stream, which later becomes
                        // the image source.
                        copier.copySegment(reader);
                        break;

                    case -19: // APP13
                        // The last APP13 segment wins.
                        appSegmentWriter = AppSegmentWriter.read(reader);
                        break;

                    case -18: // APP14
                        // The last APP14 segment wins; its transform value steers detectColorMode
                        // for frames that follow it.
                        encoderSettings = JpegEncoderSettings.read(reader);
                        break;

                    case -9:
                        // Frames with marker -9 use the arithmetic path, and SOS reads their scan
                        // parameters as well.
                        final MarkerWriter sofMarker3 = MarkerWriter.read(reader, (byte) -9);
                        frameInfo.setFrameHeader(sofMarker3);
                        processArithmeticFrame(jpegReader, loadOptions, frameInfo, encoderSettings, jfifData, exifData, xmpData, jpegColorFormat);
                        break;

                    case -8: // LSE
                        // Skips the two length bytes of the LSE segment before reading its
                        // parameter type.
                        reader.skip(2);
                        previous_frame_read_scan_index[0] = 0;

                        // only LSE parameter type X'01' is supported
                        reader.readByte(previous_frame_read_scan_index);
                        if (previous_frame_read_scan_index[0] == 1) {
                            // For type 1 the segment body is read as five 16-bit preset values.
                            frameInfo.setPresetParameters(readFrameDimensions(reader));
                        } else {
                            throw new ConverterInstantiationException(StringHelper.concat(new String[]{"Unknown/unsupported LSE type ", NumberHelper.intToString(previous_frame_read_scan_index[0]), " encountered. Only X'01' is supported."}));
                        }
                        break;

                    case -2: { // COM
                        int data_length = 0;
                        counter[0] = 0;
                        // The length includes its own two bytes: a value of 7 gives a 5-byte
                        // comment, and anything below 2 is rejected.
                        reader.readInt(counter);
                        data_length = counter[0];
                        if (data_length < 2) {
                            throw new ConverterInstantiationException("Cannot parse file.", new DecodeException("Invalid segment length."));
                        }
                        data_length -= 2;
                        // A later COM segment replaces the buffer, so only the last comment
                        // survives.
                        comment = new byte[data_length];
                        for (int j = 0; j < data_length; j++) {
                            final int[] value = new int[]{0};
                            reader.readByte(value);
                            comment[j] = (byte) value[0];
                        }
                        break;
                    }

                    default:
                        skipSegment(reader);
                        break;
                }
            }
            // Results are stored only after the loop, so a thrown exception leaves the reader
            // without them.
            jpegReader.setFrameMap(frames);
            jpegReader.setJfifData(jfifData);
            jpegReader.setExifData(exifData);
            jpegReader.setXmpMetadata(xmpData);
            if (appSegmentWriter != null) {
                jpegReader.setAppData(appSegmentWriter.getData());
            }

            if (comment != null) {
                // Comment bytes are decoded as UTF-8, whatever encoding the file used.
                jpegReader.setComment(Encodings.getUtf8().getString(comment));
            }
        }

        return jpegReader;
    }

    /**
     * Estimates a 1..100 quality level from the quantization tables, or returns 0 when the tables
     * are null or no level matches. It compares the image tables against the reference tables from
     * JpegTables for each level in turn.
     */
    private static int estimateQuality(QuantTable[] qTables) {
        if (qTables == null) {
            return 0;
        }

        int fImageQuality = 0;
        int sum = 0;

        // table 0 holds luminance, table 1 chrominance coefficients
        if (qTables.length == 1) {
            // With a single table, the checksum is the sum of all 64 of its entries, each read as
            // unsigned 16-bit.
            final int[] luminanceQT = qTables[0].getValues();

            for (int j = 0; j < 64; j++) {
                sum += luminanceQT[j] & 0xFFFF;
            }
        } else if (qTables.length >= 2) {
            // With two or more tables, tables 0 and 1 are summed together and any further tables
            // are ignored.
            final int[] chrominanceQT = qTables[1].getValues();
            final int[] luminanceQT = qTables[0].getValues();

            for (int j = 0; j < 64; j++) {
                sum += (chrominanceQT[j] & 0xFFFF) + (luminanceQT[j] & 0xFFFF);
            }
        }

        // guess the quality by comparing with the reference tables of each quality level
        if (qTables.length >= 2) {
            // A four-point fingerprint: luminance positions 1 and 62 plus chrominance positions 0
            // and 63.
            int tempHz = (qTables[0].getValues()[1] & 0xFFFF) + (qTables[0].getValues()[62] & 0xFFFF) + (qTables[1].getValues()[0] & 0xFFFF) + (qTables[1].getValues()[63] & 0xFFFF);

            IndexedNameMap lpTable = JpegTables.getLumaTables();
            IndexedNameMap rpTable = JpegTables.getChromaTables();
            ColorSubstitutor tblCnt = JpegTables.getTableCounts();

            // Walks the levels from 1 upward while the image's fingerprint and sum are both
            // strictly below that level's reference values, and stops at the first level where
            // either is not.
            int hz = 1;
            while (hz <= 100) {
                int hc = (((QuantTable) lpTable.get(hz)).getValues()[1] & 0xFFFF)
                        + (((QuantTable) lpTable.get(hz)).getValues()[62] & 0xFFFF)
                        + (((QuantTable) rpTable.get(hz)).getValues()[0] & 0xFFFF)
                        + (((QuantTable) rpTable.get(hz)).getValues()[63] & 0xFFFF);
                // The reference sum for a level combines the table count entry with the sums entry
                // for that level.
                int hj = tblCnt.get(hz) + JpegTables.getSums().get(hz);

                if (tempHz < hc && sum < hj) {
                    hz++;
                    continue;
                }
                // At the stopping level the quality is that level if the image is within both
                // references, or if the level is 50 or more. For example, stopping at 80 gives 80
                // even when the fingerprint is larger, while stopping at 30 with a larger
                // fingerprint gives 0.
                if (tempHz <= hc && sum <= hj || hz >= 50) {
                    fImageQuality = hz;
                }
                return fImageQuality;
            }
            // Reached only when the image stays below the references at all 100 levels; the result
            // is then 0.
            return fImageQuality;
        }
        if (qTables.length == 1) {
            // The single-table fingerprint takes the image's positions 0 and 63, compared against
            // the reference luminance positions 2 and 53.
            int tempHz = (qTables[0].getValues()[0] & 0xFFFF) + (qTables[0].getValues()[63] & 0xFFFF);

            IndexedNameMap lpTable = JpegTables.getLumaTables();
            ColorSubstitutor tblCnt = JpegTables.getTableCounts();

            int hz = 1;
            while (hz <= 100) {
                int hc = (((QuantTable) lpTable.get(hz)).getValues()[2] & 0xFFFF)
                        + (((QuantTable) lpTable.get(hz)).getValues()[53] & 0xFFFF);
                // Here the reference sum is the table count entry alone, with no sums entry added.
                int hj = tblCnt.get(hz);

                if (tempHz < hc && sum < hj) {
                    hz++;
                    continue;
                }
                if (tempHz <= hc && sum <= hj || hz >= 50) {
                    fImageQuality = hz;
                }
                return fImageQuality;
            }
        }

        return fImageQuality;
    }

    /**
     * Prepares decoding for frames read through the SOF0, SOF1 and SOF2 cases. Width and height
     * are stored unsigned, so a header value of 0xFFFF gives 65535 rather than -1.
     */
    private static void processBaselineFrame(TableReader jpegReader, LoadOptions2 loadOptions, FrameInfo frameInfo, JpegEncoderSettings encoderSettings, JfifData jfifData, ExifBase exifData, XmpMetadata xmpData, ImageOptions jpegColorFormat) {
        jpegReader.setWidth(frameInfo.getFrameHeader().getWidth() & 0xFFFF);
        jpegReader.setHeight(frameInfo.getFrameHeader().getHeight() & 0xFFFF);

        final StripLayout layout = ObjectConverter.castTo(loadOptions, StripLayout.class);
        int colorMode;
        // A StripLayout that is present but disabled forces the color mode from its row count
        // through mapColorType, bypassing all metadata-based detection.
        if (layout != null && !layout.isEnabled()) {
            colorMode = mapColorType(layout.getRowCount());
        } else {
            colorMode = detectColorMode(frameInfo.getFrameHeader(), encoderSettings, jfifData, exifData, xmpData);
        }

        final byte bitsPerPixel = frameInfo.getFrameHeader().getBitsPerSample();
        final ColorUtils cpInfo;
        switch (colorMode) {
            case 0: // L
                cpInfo = ColorUtils.grayscale((bitsPerPixel & 0xFF));
                break;

            case 1:
            case 2:
                // Modes 1 and 2 are both stored as 1, so the decoder and the reader never see mode
                // 2.
                colorMode = 1; // RGB
                cpInfo = ColorUtils.rgb(bitsPerPixel & 0xFF);
                break;

            case 3: // YCbCr
                cpInfo = ColorUtils.yCbCr(bitsPerPixel & 0xFF);
                break;

            case 4: // CMYK
                cpInfo = ColorUtils.cmyk(bitsPerPixel & 0xFF);
                break;

            case 5: // YCCK
                cpInfo = ColorUtils.ycck(bitsPerPixel & 0xFF);
                break;

            default:
                // Only modes 0..5 are possible from both sources, so this branch is a guard.
                throw new ArgumentException();
        }

        BaselineJpegDecoder baselineDec = new BaselineJpegDecoder();
        baselineDec.setFrameInfo(frameInfo);
        baselineDec.setColorMode(colorMode);
        baselineDec.setRawDataSettings(new DataInfo());
        baselineDec.getRawDataSettings().setTarget(null);
        baselineDec.getRawDataSettings().setDitheringMethod(0);
        baselineDec.getRawDataSettings().setPalette((Palette) null);
        // The line size is rounded up to whole bytes: 8 bits, 3 components and width 101 give
        // (2424 + 7) / 8 = 303 bytes.
        baselineDec.getRawDataSettings().setLineSize(((bitsPerPixel & 0xFF) * frameInfo.getFrameHeader().getComponents().length * (frameInfo.getFrameHeader().getWidth() & 0xFFFF) + 7) / 8);
        baselineDec.getRawDataSettings().setPixelFormat(cpInfo);

        // The frame header bundles the decoder with the layout and the reader's region settings.
        jpegReader.setFrameHeader(new JpegFrameHeader(baselineDec, layout, jpegReader.getRegionSettings()));
        jpegReader.getDecodeResult().setColorInfo(jpegColorFormat);

        jpegReader.setColorMode(colorMode);

        // Only when APP2 segments were copied is the copier stream rewound and offered as the
        // image source, together with a fresh stream provider.
        if (frameInfo.getStream().getLength() > 0L) {
            frameInfo.getStream().seek(0L, 0);
            jpegReader.setImageSource(new ImageSource(frameInfo.getStream()));
            jpegReader.setStreamProvider(StreamProvider.create());
        }
    }

    /**
     * Prepares decoding with a FrameDecoder for frames read through the SOF3 case. The steps match
     * processBaselineFrame, except for the handling of grayscale depth and the line size.
     */
    private static void processProgressiveFrame(TableReader jpegReader, LoadOptions2 loadOptions, FrameInfo frameInfo, JpegEncoderSettings encoderSettings, JfifData jfifData, ExifBase exifData, XmpMetadata xmpData, ImageOptions jpegColorFormat) {
        final MarkerWriter reader = frameInfo.getFrameHeader();

        jpegReader.setWidth(reader.getWidth());
        jpegReader.setHeight(reader.getHeight());

        final StripLayout layout = ObjectConverter.castTo(loadOptions, StripLayout.class);
        int colorMode;
        if (layout != null && !layout.isEnabled()) {
            colorMode = mapColorType(layout.getRowCount());
        } else {
            colorMode = detectColorMode(reader, encoderSettings, jfifData, exifData, xmpData);
        }

        byte bitsPerPixel = reader.getBitsPerSample();
        final ColorUtils colorModeColorUtils;
        switch (colorMode) {
            case 0: // L, samples deeper than 8 bits are kept as 16 bits
                // For example, a 12-bit grayscale frame is described as 16-bit, and 8-bit or
                // smaller stays as it is.
                bitsPerPixel = (bitsPerPixel & 0xFF) > 8 ? (byte) 16 : bitsPerPixel;
                colorModeColorUtils = ColorUtils.grayscale(bitsPerPixel);
                break;

            case 1:
            case 2:
                colorMode = 1; // RGB
                colorModeColorUtils = ColorUtils.rgb(bitsPerPixel & 0xFF);
                break;

            case 3: // YCbCr
                colorModeColorUtils = ColorUtils.yCbCr(bitsPerPixel & 0xFF);
                break;

            case 4: // CMYK
                colorModeColorUtils = ColorUtils.cmyk(bitsPerPixel & 0xFF);
                break;

            case 5: // YCCK
                colorModeColorUtils = ColorUtils.ycck(bitsPerPixel & 0xFF);
                break;

            default:
                throw new ArgumentException(StringHelper.concat(new String[]{TypeNameHelper.toString(ColorType.class, colorMode), " color format is not supported yet."}));
        }

        final DataInfo stream = new DataInfo();
        stream.setTarget(null);
        stream.setDitheringMethod(0);
        stream.setPalette((Palette) null);
        // Integer division with no rounding up: 16 bits, 1 component and width 5 give 80 / 8 = 10
        // bytes.
        stream.setLineSize((bitsPerPixel & 0xFF) * reader.getComponents().length * (reader.getWidth() & 0xFFFF) / 8);
        stream.setPixelFormat(colorModeColorUtils);

        // The decoder receives the color options directly, as well as through the decode result
        // below.
        FrameDecoder progressiveJpegDecoder = new FrameDecoder();
        progressiveJpegDecoder.setColorInfo(jpegColorFormat);
        progressiveJpegDecoder.setFrameInfo(frameInfo);
        progressiveJpegDecoder.setColorMode(colorMode);
        progressiveJpegDecoder.setRawDataSettings(stream);

        jpegReader.setFrameHeader(new JpegFrameHeader(progressiveJpegDecoder, layout, jpegReader.getRegionSettings()));
        jpegReader.getDecodeResult().setColorInfo(jpegColorFormat);

        jpegReader.setColorMode(colorMode);

        if (frameInfo.getStream().getLength() > 0L) {
            frameInfo.getStream().seek(0L, 0);
            jpegReader.setImageSource(new ImageSource(frameInfo.getStream()));
            jpegReader.setStreamProvider(StreamProvider.create());
        }
    }

    /**
     * Prepares decoding with a PngPaletteEncoder for frames with marker -9. Color mode selection
     * matches the other frame methods.
     */
    private static void processArithmeticFrame(TableReader jpegReader, LoadOptions2 loadOptions, FrameInfo frameInfo, JpegEncoderSettings encoderSettings, JfifData jfifData, ExifBase exifData, XmpMetadata xmpData, ImageOptions jpegColorFormat) {
        jpegReader.setWidth(frameInfo.getFrameHeader().getWidth() & 0xFFFF);
        jpegReader.setHeight(frameInfo.getFrameHeader().getHeight() & 0xFFFF);

        final StripLayout layout = ObjectConverter.castTo(loadOptions, StripLayout.class);
        int colorMode;
        if (layout != null && !layout.isEnabled()) {
            colorMode = mapColorType(layout.getRowCount());
        } else {
            colorMode = detectColorMode(frameInfo.getFrameHeader(), encoderSettings, jfifData, exifData, xmpData);
        }

        final byte bitsPerPixel = frameInfo.getFrameHeader().getBitsPerSample();
        final ColorUtils colorModeColorUtils;
        switch (colorMode) {
            case 0: // L
                colorModeColorUtils = ColorUtils.grayscale((bitsPerPixel & 0xFF));
                break;

            case 1:
            case 2:
                colorMode = 1; // RGB
                colorModeColorUtils = ColorUtils.rgb(bitsPerPixel & 0xFF);
                break;

            case 3: // YCbCr
                colorModeColorUtils = ColorUtils.yCbCr(bitsPerPixel & 0xFF);
                break;

            case 4: // CMYK
                colorModeColorUtils = ColorUtils.cmyk(bitsPerPixel & 0xFF);
                break;

            case 5: // YCCK
                colorModeColorUtils = ColorUtils.ycck(bitsPerPixel & 0xFF);
                break;

            default:
                throw new ArgumentException();
        }

        PngPaletteEncoder losslessJpeg = new PngPaletteEncoder();
        losslessJpeg.setColorInfo(jpegColorFormat);
        losslessJpeg.setFrameInfo(frameInfo);
        losslessJpeg.setColorMode(colorMode);
        losslessJpeg.setRawDataSettings(new DataInfo());
        losslessJpeg.getRawDataSettings().setTarget(null);
        losslessJpeg.getRawDataSettings().setDitheringMethod(0);
        losslessJpeg.getRawDataSettings().setPalette((Palette) null);
        // The line size is the product of bit depth, component count and width, with no division:
        // 8 bits, 3 components and width 100 give 2400.
        losslessJpeg.getRawDataSettings().setLineSize((frameInfo.getFrameHeader().getBitsPerSample() & 0xFF) * frameInfo.getFrameHeader().getComponents().length * (frameInfo.getFrameHeader().getWidth() & 0xFFFF));
        losslessJpeg.getRawDataSettings().setPixelFormat(colorModeColorUtils);
        // This frame header is built without the reader's region settings, unlike the other two
        // frame paths.
        jpegReader.setFrameHeader(new JpegFrameHeader(losslessJpeg, layout));
        jpegReader.getDecodeResult().setColorInfo(jpegColorFormat);

        jpegReader.setColorMode(colorMode);

        if (frameInfo.getStream().getLength() > 0L) {
            frameInfo.getStream().seek(0L, 0);
            jpegReader.setImageSource(new ImageSource(frameInfo.getStream()));
            jpegReader.setStreamProvider(StreamProvider.create());
        }
    }

    /**
     * Reads five consecutive 16-bit values from an LSE type 1 segment, in order into the max
     * value, thresholds 1 to 3 and the reset value. Each readInt overwrites the slot, so the
     * values assigned to temp before each call play no part.
     */
    private static JpegHeaderData readFrameDimensions(BitStreamReader reader) {
        final JpegHeaderData frameInfo = new JpegHeaderData();

        final int[] temp = new int[]{0};
        reader.readInt(temp);
        int pixelsPerLine = temp[0];
        int pixelsPerSample = pixelsPerLine;
        frameInfo.setMaxValue(pixelsPerSample);

        temp[0] = pixelsPerLine;
        reader.readInt(temp);
        int scanLines = temp[0];
        int scanSamples = scanLines;
        frameInfo.setThreshold1(scanSamples);

        temp[0] = scanLines;
        reader.readInt(temp);
        int componentSamples = temp[0];
        int componentSize = componentSamples;
        frameInfo.setThreshold2(componentSize);

        temp[0] = componentSamples;
        reader.readInt(temp);
        int verticalResolution = temp[0];
        int horizontalResolution = verticalResolution;
        frameInfo.setThreshold3(horizontalResolution);

        temp[0] = verticalResolution;
        reader.readInt(temp);
        int hdpi = temp[0];
        frameInfo.setReset(hdpi);

        return frameInfo;
    }

    /**
     * Maps a layout row count to a color mode: 0 gives 0 (L), 1 gives 3 (YCbCr), 2 gives 4 (CMYK),
     * 3 gives 5 (YCCK), 4 gives 2, and any other value gives 1. Callers then fold 1 and 2 into
     * RGB.
     */
    private static int mapColorType(int requariedRowscount) {
        switch (requariedRowscount) {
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

    /**
     * Decides what an APP1 payload holds from its leading bytes and fills at most one of the two
     * holders; a holder without matching data is left unchanged.
     */
    private static void readMetadataHeader(ByteStream stream, final ExifData[] exifData, final XmpMetadata[] xmpData) {
        // the segment starts with either the "Exif" header or the XMP namespace
        stream.seek(0L, 0);
        // The prefix is the XMP namespace length plus one byte when the payload is longer than
        // that, and otherwise only 6 bytes. A short payload therefore can never match the XMP
        // branch.
        byte[] array = new byte[((int) stream.getLength() > 1 + "http://ns.adobe.com/xap/1.0/".length()) ? 1 + "http://ns.adobe.com/xap/1.0/".length() : "Exif".length() + 2];
        stream.read(array, 0, array.length);
        final String resultByExif = Encoding.getUtf8().getString(array, 0, array.length);
        if (StringHelper.startsWith(resultByExif, "Exif")) {
            try {
                // The TIFF structure starts after the four "Exif" bytes and two more bytes, which
                // is offset 6.
                TiffReader reader = DecodeResult.decode(stream.toArray(), "Exif".length() + 2);
                exifData[0] = DecodeResult.extract(reader);
                if (exifData[0] != null) {
                    // The byte order is recorded from the concrete reader type that decoding
                    // returned.
                    exifData[0].setBigEndian(ObjectConverter.isInstanceOf(reader, BigEndianReader.class));
                }
            } catch (RuntimeException e) {
                // A failing Exif decode is logged at debug level only; loading goes on without
                // Exif.
                Log.debug(StringHelper.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", e.toString()}));
            }
        } else if (StringHelper.startsWith(resultByExif, "http://ns.adobe.com/xap/1.0/")) {
            final XmpReader reader = new XmpReader(Encoding.getUtf8());
            // The XMP packet starts right after the namespace and its terminating byte, and the
            // rest of the payload is read as UTF-8 text.
            stream.seek(1 + "http://ns.adobe.com/xap/1.0/".length(), 0);
            String resultByXmp = reader.readString(stream, (int) stream.getLength() - (1 + "http://ns.adobe.com/xap/1.0/".length()));
            XmpParser parser = new XmpParser(resultByXmp);
            xmpData[0] = parser.getXmpMetadata();
        }
    }

    /**
     * Skips a marker segment.
     *
     * @param reader Source stream.
     */
    private static void skipSegment(BitStreamReader reader) {
        // The length includes its own two bytes, so a value of 18 skips 16 payload bytes.
        final int[] temp = new int[]{0};
        reader.readInt(temp); // 16 bit segment length
        int remain = temp[0];
        remain -= 2;
        reader.skip(remain);
    }

    /**
     * Indicates if stream has a start of scan marker.
     *
     * @param jpegStream The stream.
     * @return Returns <c>true</c> if <paramref name="jpegStream"/> has a start of scan marker.
     */
    static boolean hasEndOfImage(ParagraphFormat jpegStream) {
        // Scans from the current position and returns true as soon as it meets the marker the
        // parser handles as SOS. The stream is not rewound first, and the name does not match this
        // check.
        boolean hasEoi = false;
        while (jpegStream.getPosition() < jpegStream.getLength()) {
            byte marker = readMarker(jpegStream);
            if (marker == -38) {
                hasEoi = true;
                break;
            }

            // A marker found at the very end leaves no length bytes to read, so the scan stops.
            if (jpegStream.getPosition() >= jpegStream.getLength()) {
                break;
            }

            long toSkip;
            final int msb = jpegStream.readByte();
            final int lsb = jpegStream.readByte();
            // Big-endian length: bytes 0x00 and 0x10 give 16, so 14 bytes are skipped after the
            // length.
            int length = msb << 8 | lsb;
            toSkip = length - 2L;
            // Origin 1 makes the seek relative to the current position, which is just past the
            // length bytes.
            jpegStream.seek(toSkip, 1);
        }

        return hasEoi;
    }

    @Override
    public final Bitmap load(ParagraphFormat stream, LoadOptions2 loadOptions) {
        // Uses the configured color options, or the default set when none was set.
        return readJpeg(stream, loadOptions, getColorSpace());
    }

    /**
     * Retrieves frame offsets by start of frame marker.
     *
     * @param frameCode Start of frame marker.
     * @param frames    Frames dictionary.
     * @return Offsets of the segments with this marker.
     */
    public static IntList getFrame(byte frameCode, ByteKeyedMap<IntList> frames) {
        // Looks up the offsets recorded for one marker code; the result stays null when that
        // marker was never recorded.
        final IntList[] offsets = new IntList[]{null};
        frames.tryGetValue(frameCode, offsets);
        return offsets[0];
    }

    /**
     * Wraps readByte's -1 end-of-stream value: it stores 0 and returns false, so that a real 0xFF
     * byte, which reads back as -1 once stored, is not taken for end of stream.
     */
    private static boolean readNextByte(ParagraphFormat stream, byte[] bytes) {
        final int result = stream.readByte();
        if (result == -1) {
            bytes[0] = 0;
            return false;
        }

        bytes[0] = (byte) result;
        return true;
    }

    /**
     * Detects color mode from specified reader, encoderSettings, jfifData, exifData and xmpData.
     *
     * @param reader          Frame header.
     * @param encoderSettings Encoder settings.
     * @param jfifData        Jfif metadata.
     * @param exifData        Exif metadata.
     * @param xmpData         XMP metadata.
     * @return suggested color mode.
     */
    private static int detectColorMode(MarkerWriter reader, JpegEncoderSettings encoderSettings, JfifData jfifData, ExifBase exifData, XmpMetadata xmpData) {
        // The checks below run in a fixed order of precedence: JFIF first, then the APP14
        // transform, then the component count. Marker -9 frames next consult Exif, then component
        // ids, and finally chroma subsampling.
        final ScanComponent[] components = reader.getComponents();
        final int componentCount = components.length;

        // a JFIF marker means grayscale or YCbCr
        if (jfifData != null) {
            // With JFIF present, 1 component means grayscale and 3 mean YCbCr; other counts fall
            // through to the next checks.
            if (componentCount == 1)
                return 0;
            if (componentCount == 3)
                return 3;
        }

        // the encoder settings name the color transform
        if (encoderSettings != null) {
            // Transform 2 with 4 components means YCCK, and transform 1 with 3 components means
            // YCbCr.
            if ((encoderSettings.getTransform() & 0xFF) == 2 && componentCount == 4) {
                return 5;
            }
            if ((encoderSettings.getTransform() & 0xFF) == 1 && componentCount == 3) {
                return 3;
            }
            // Transform 0 means no color conversion, so the mode follows the component count: 1 is
            // L, 3 is RGB and 4 is CMYK.
            if ((encoderSettings.getTransform() & 0xFF) == 0) {
                if (componentCount == 1)
                    return 0;
                if (componentCount == 3)
                    return 2;
                if (componentCount == 4)
                    return 4;
            }
            // Once encoder settings are present, any combination not matched above fails at once;
            // the later checks are never tried.
            throw new UnsupportedColorFormatException(encoderSettings, jfifData, exifData, xmpData);
        }

        if (componentCount == 1)
            return 0;

        // For a marker -9 frame with three components, missing Exif means RGB. When Exif holds
        // none of the YCbCr tags the answer is RGB as well; otherwise it falls through.
        if (reader.getMarker() == -9 && componentCount == 3) {
            if (exifData == null) {
                return 2;
            }
            // Exif data of another ExifBase type is not inspected, and the checks below decide.
            ExifData exif = ObjectConverter.castTo(exifData, ExifData.class);
            if (exif != null) {
                // YCbCrCoefficients, YCbCrSubSampling and YCbCrPositioning tags
                boolean hasYCbCrTag = false;
                for (TiffTag tag : exif.getProperties()) {
                    if (tag.getTagId() == 531 || tag.getTagId() == 529 || tag.getTagId() == 530) {
                        hasYCbCrTag = true;
                        break;
                    }
                }
                if (!hasYCbCrTag) {
                    return 2;
                }
            }
        }

        // Component ids are compared as unsigned bytes; ids other than these two sets fall through
        // to the subsampling check.
        if (componentCount == 3) {
            // component ids 1, 2, 3
            if ((components[0].getId() & 0xFF) == 1 && (components[1].getId() & 0xFF) == 2 && (components[2].getId() & 0xFF) == 3)
                return 3;

            // component ids 'R', 'G', 'B'
            if ((components[0].getId() & 0xFF) == 82 && (components[1].getId() & 0xFF) == 71 && (components[2].getId() & 0xFF) == 66)
                return 2;
        }

        // Any component sampled above 1 in either direction marks the image as chroma-subsampled.
        // For example, 3 components with 2x2 sampling on the first give YCbCr, and 3 components
        // all at 1x1 give RGB.
        boolean notSupported = false;
        for (final ScanComponent sc : components) {
            if ((sc.getHorizontalSampling() & 0xFF) > 1 || (sc.getVerticalSampling() & 0xFF) > 1) {
                notSupported = true;
                break;
            }
        }

        if (notSupported) {
            if (componentCount == 3) {
                return 3;
            }
            if (componentCount == 4) {
                return 5;
            }
        } else {
            if (componentCount == 3) {
                return 2;
            }
            if (componentCount == 4) {
                return 4;
            }
        }

        // Counts other than 1, 3 or 4 reach here and are rejected.
        throw new UnsupportedColorFormatException(encoderSettings, jfifData, exifData, xmpData);
    }

    /**
     * Appends an offset to the list for a marker, creating the list on first use, so repeated
     * markers such as several DQT segments keep every position in order.
     */
    private static void updateFrame(ByteKeyedMap<IntList> frames, byte marker, int frameOffset) {
        final IntList[] offsets = new IntList[]{null};
        if (!frames.tryGetValue(marker, offsets)) {
            offsets[0] = new IntList();
            frames.add(marker, offsets[0]);
        }
        offsets[0].add(frameOffset);
    }

    /**
     * Gives the decode result access to the image's sources without owning the image. Every call
     * goes through the weak reference, so it works only while the image is still reachable.
     */
    private static class ImageRef implements RasterSource {
        private WeakReference<JpegImage> imageRef;

        ImageRef(JpegImage jpegImage) {
            imageRef = new WeakReference<>(jpegImage);
        }

        @Override
        public final ImageSource getSecondaryStream() {
            return imageRef.get().getSecondarySource();
        }

        @Override
        public final boolean isComplete() {
            // Completeness is reported as the image's dirty flag.
            return imageRef.get().isDirty();
        }

        @Override
        public final ImageSource getPrimaryStream() {
            return imageRef.get().getPrimarySource();
        }
    }
}
