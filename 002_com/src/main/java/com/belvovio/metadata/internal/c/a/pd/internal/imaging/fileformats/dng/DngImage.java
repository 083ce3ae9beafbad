/*
 * Recognises raw camera files, decodes their sensor samples and presents them as a cached raster
 * image. Only files that report a DNG version are accepted. isRaw probes a stream without
 * throwing. loadRaw parses it strictly and publishes the image size. decodeRaw reads the samples
 * through the RawDecoder chosen during parsing. processRaw runs the levels, white-balance,
 * refiltering and colour-conversion passes. getArgbPixels then maps the samples through the tone
 * curve into opaque 32-bit ARGB. All steps share state through single-element arrays of
 * RawDecodeContext, RawData and DecoderState, which act as in/out parameters, so they must run in
 * that order on the same arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder.ImageOtherParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder.ImageParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder.RawData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions.DngLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dngsupport.DngDecodeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dngsupport.DngLoadOptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dngsupport.RawPixelInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.ImageSizeInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawPostProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawWhiteBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.TiffTagSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.MakerNoteDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawBlackLevels;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.DecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawDecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.TiffOffsetDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.ColorMatrixData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.SonyRawDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RefilterDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.BlackLevelAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdecoder.RawFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawstream.StreamByteSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawstream.StreamPositionTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ByteArrayComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.SampleBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelRow;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

/**
 * Each instance keeps one context, RawData and DecoderState set. Its width, height and bit depth
 * are read from that RawData, so they are only valid after initialize or setImgData and before
 * releaseResources.
 */
public class DngImage extends RasterCachedImage {

    /**
     * Vendor names used to normalise the manufacturer string after parsing. A case-insensitive
     * substring match replaces the parsed string with the list entry, so the parsed value "  sony
     * corp " becomes "Sony".
     */
    private static String[] cameraManufacturers = {
            "AgfaPhoto", "Canon", "Casio", "Epson", "Fujifilm", "Mamiya", "Minolta", "Motorola", "Kodak", "Konica",
            "Leica", "Nikon", "Nokia", "Olympus", "Pentax", "Phase One", "Ricoh", "Samsung", "Sigma", "Sinar", "Sony"};

    /**
     * Reader, white-balance, limits and lookup-table state for this image. It is handed to the
     * static decoders as element 0 of an array.
     */
    private RawDecodeContext rasterData;
    private RawData rawData;
    private DecoderState decoderState;
    private boolean preloaded;
    private boolean cropped;

    /**
     * Returns true when parseRaw accepts the stream as a raw image with a DNG version. Any parse
     * problem gives false instead of an exception. loadOptions is not consulted here.
     */
    public static boolean isRaw(StreamContainer streamContainer, LoadOptions loadOptions) {
        boolean result = false;
        // The shared stream is locked so that probing and the rewind that follows are not
        // interleaved with other users of the same container.
        synchronized (streamContainer.getSyncRoot()) {
            StreamByteSource streamSource = new StreamByteSource(streamContainer.getBaseStream());
            // Fresh throw-away state objects are used so that probing never changes an image's own
            // decoding state.
            RawDecodeContext[] contexts = { new RawDecodeContext() };
            contexts[0].getReader().setSource(streamSource);
            RawData[] rawAttributeArr = { new RawData() };
            DecoderState[] decoderStates = { new DecoderState() };
            result = parseRaw(contexts, rawAttributeArr, decoderStates, false);
            // Rewinds the base stream so that a later loader starts reading at byte 0, whatever
            // parseRaw left as the position.
            streamContainer.getBaseStream().seek(0L, 0);
        }

        return result;
    }

    /**
     * Parses the stream strictly and fills the caller's arrays. It throws DngException when the
     * file is not raw, carries a colour profile, or ends with a raw count below 1 (as it does for
     * lossy-JPEG DNGs or a failed sanity check). It returns true otherwise.
     */
    public static boolean loadRaw(StreamContainer streamContainer, LoadOptions loadOptions, RawDecodeContext[] context, RawData[] rawAttributeArr, DecoderState[] decoderState) {
        context[0].getReader().setSource(new StreamByteSource(streamContainer.getBaseStream()));
        // parseRaw reads from absolute offsets and seeks itself, but starting from 0 keeps any
        // read that does not seek first consistent.
        streamContainer.getBaseStream().seek(0L, 0);
        if (!parseRaw(context, rawAttributeArr, decoderState, true)) {
            throw new DngException("Not raw");
        }
        // A profile size above zero is rejected before any size or colour data is published.
        if (rawAttributeArr[0].getDecoderParams().getProfileSize() > 0) {
            throw new DngException("Profiles are not supported");
        } else if (rawAttributeArr[0].getImageDataParameters().getRawCount() < 1) {
            throw new DngException("Format not supported");
        } else {
            ImageSizeInfo imageSizeInfo = rawAttributeArr[0].getTileInfo();
            // The margins are set to the raw height and width. decodeRaw later reads the top
            // margin as the image height, so this call must come first.
            imageSizeInfo.setTopMargin(imageSizeInfo.getRawHeight());
            imageSizeInfo.setLeftMargin(imageSizeInfo.getRawWidth());

            // The page stream (the RawBlackLevels object) gets references to the colour matrices,
            // size, parameters and white balance, which are the same objects decodeRaw and the
            // post-processing passes use.
            rawAttributeArr[0].getPageStream().setColorMatrix(rawAttributeArr[0].getDecoderParams());
            rawAttributeArr[0].getPageStream().setSize(imageSizeInfo);
            rawAttributeArr[0].getPageStream().setParameters(rawAttributeArr[0].getImageDataParameters());
            rawAttributeArr[0].getPageStream().setWhiteBalance(context[0].getWhiteBalance());
            // Block index and tile count hold the width and height returned by getWidth and
            // getHeight. They are masked to 16 bits, so a raw width of 70000 would be stored as
            // 4464.
            rawAttributeArr[0].setBlockIndex(imageSizeInfo.getRawWidth() & 65535);
            rawAttributeArr[0].setTileCount(imageSizeInfo.getRawHeight() & 65535);
            return true;
        }
    }

    /**
     * Reads the pixel samples into buffers owned by rawData[0] using the decoder chosen by
     * parseRaw. It throws when no format was selected. Buffers from an earlier call are dropped
     * first, so calling it twice replaces the data instead of mixing it.
     */
    public static void decodeRaw(RawDecodeContext[] context, RawData[] rawData, DecoderState[] decoderState) {
        if (decoderState[0].getFormat() == null) {
            throw new DngException("Can not decode image");
        } else {
            if (rawData[0].getStreamSource() != null) {
                rawData[0].setStreamSource((SampleBuffer) null);
            }

            RawBlackLevels outputPageInfo = rawData[0].getPageStream();
            if (outputPageInfo.getValues() != null) {
                outputPageInfo.setValues((short[]) null);
            }

            ImageSizeInfo imageSizeInfo = rawData[0].getTileInfo();
            // Width comes from the raw width but height from the top margin, which loadRaw set to
            // the raw height. All sizes are treated as unsigned 16-bit values.
            int rawWidth = imageSizeInfo.getRawWidth() & '\uffff';
            int rawHeight = imageSizeInfo.getTopMargin() & '\uffff';
            // The white-balance level is saved here because the four-sample branch below sets the
            // mode to 0, and the saved value is written back as the mode once decoding ends.
            int savedLevel = context[0].getWhiteBalance().getLevel() & '\uffff';
            int cropWidth = imageSizeInfo.getCropWidth() & '\uffff';
            int cropHeight = imageSizeInfo.getCropHeight() & '\uffff';
            // With a white-balance count of zero, the crop area is widened to cover the raw area
            // plus the right and bottom margins. For example, a raw width of 4000, a right margin
            // of 32 and a crop width of 3900 give a crop width of 4032, so the buffer fits every
            // decoded column.
            if ((context[0].getWhiteBalance().getCount() & '\uffff') == 0) {
                if (cropWidth < rawWidth + (imageSizeInfo.getRightMargin() & '\uffff')) {
                    cropWidth = rawWidth + (imageSizeInfo.getRightMargin() & '\uffff');
                }

                if (cropHeight < (imageSizeInfo.getRawHeight() & '\uffff') + (imageSizeInfo.getBottomMargin() & '\uffff')) {
                    cropHeight = (imageSizeInfo.getRawHeight() & '\uffff') + (imageSizeInfo.getBottomMargin() & '\uffff');
                }
            }

            boolean activateOutputStream = false;
            outputPageInfo.setRows((PixelRow) null);
            outputPageInfo.setWeights((int[][]) null);
            outputPageInfo.setTable((int[][]) null);
            short[] shortData;
            // Without a colour filter pattern and with more than one colour, each pixel keeps four
            // 16-bit samples. Single-colour or filtered images use one sample plane sized from the
            // crop area instead.
            if (rawData[0].getImageDataParameters().getFilters() <= 0L && rawData[0].getImageDataParameters().getColorsCount() != 1) {
                imageSizeInfo.setLeftMargin(rawWidth);
                imageSizeInfo.setTopMargin(imageSizeInfo.getRawHeight());
                context[0].getWhiteBalance().setMode(0);
                // The row offset is rawWidth * 8 bytes, that is four shorts of two bytes per
                // pixel, so 4000 pixels give 32000 bytes per row.
                imageSizeInfo.setRowOffset((long) (rawWidth * 8));
                outputPageInfo.setValues((short[]) null);
                // allocationSize throws before any array is made if the product overflows an int.
                // For example, 6000 x 4000 x 4 gives 96,000,000 shorts, which fits.
                int sampleCount = allocationSize(rawWidth, rawHeight, 4);
                shortData = (short[]) ArrayAllocator.forRank(1).allocate(short.class, sampleCount);
                rawData[0].setStreamSource(new SampleBuffer(shortData, rawWidth * rawHeight, 4));
                // A second array of the same size becomes the row buffer. It is separate from the
                // stream-source array and is released right after decoding.
                shortData = (short[]) ArrayAllocator.forRank(1).allocate(short.class, sampleCount);
                outputPageInfo.setRows(new PixelRow(shortData));
                activateOutputStream = true;
            } else {
                // The plane holds cropWidth x (cropHeight + 8) x 2 shorts. For a 6000 x 4000 crop
                // that is 6000 x 4008 x 2 = 48,096,000.
                shortData = (short[]) ArrayAllocator.forRank(1).allocate(short.class, allocationSize(cropWidth, cropHeight + 8L, 2));
                outputPageInfo.setValues(shortData);
                outputPageInfo.setRows(new PixelRow(shortData));
                // A row offset already set by the parser is kept. Only zero is replaced, by two
                // bytes per crop column, for example 6000 columns giving 12000 bytes.
                if (imageSizeInfo.getRowOffset() == 0L) {
                    imageSizeInfo.setRowOffset((cropWidth & 65535L) * 2L);
                }
            }

            // Decoders start reading at the pixel-data offset recorded by the parser, not at the
            // stream's current position.
            context[0].getReader().getTracker().seekTo(context[0].getPixelInfo().getOffset(), 0L);
            long whiteLevel = rawData[0].getDecoderParams().getWhiteLevel();
            // For the NIKON format with a model other than "nikon", the value 65535 is written as
            // the white level after decode (see below). In every other case the value read here is
            // not used.
            if (decoderState[0].getFormat().equals(RawFormat.NIKON) && !StringUtils.equals(StringUtils.toLowerCase(rawData[0].getImageDataParameters().getModel()), "nikon")) {
                whiteLevel = 65535L;
            }

            decoderState[0].getFormat().decode(context, rawData, decoderState);
            // In the four-sample layout the row buffer is needed only during decode, so it is
            // cleared and its array becomes collectable.
            if (activateOutputStream) {
                outputPageInfo.setRows((PixelRow) null);
            }

            if (decoderState[0].getFormat().equals(RawFormat.NIKON) && !StringUtils.equals(StringUtils.toLowerCase(rawData[0].getImageDataParameters().getModel()), "nikon")) {
                rawData[0].getDecoderParams().setWhiteLevel(whiteLevel);
            }

            // Range weights exist only if the decoder created them, and applyRanges is run only in
            // that case.
            if (outputPageInfo.getWeights() != null) {
                DngDecodeUtils.applyRanges(context, rawData, decoderState);
            }

            // The margins are returned to the width and height read before decoding, in case the
            // decoder changed them.
            imageSizeInfo.setLeftMargin(rawWidth & '\uffff');
            imageSizeInfo.setTopMargin(rawHeight & '\uffff');
            context[0].getWhiteBalance().setMode(savedLevel & '\uffff');
            long[] blackLevels = rawData[0].getDecoderParams().getBlackLevels();

            // Black levels are normalised so that the smallest of the four channels becomes zero,
            // comparing only the low 16 bits. For example, {512, 510, 515, 511} gives a minimum of
            // 510 and results {2, 0, 5, 1}.
            long minLevelValue = blackLevels[3];
            for (int i = 0; i < 3; ++i) {
                if ((minLevelValue & 65535L) > (blackLevels[i] & 65535L)) {
                    minLevelValue = blackLevels[i];
                }
            }

            for (int i = 0; i < 4; ++i) {
                // The difference is masked to 32 bits, so a channel lower than the chosen minimum
                // in its upper bits would wrap to a large unsigned value rather than go negative.
                blackLevels[i] = blackLevels[i] - minLevelValue & 4294967295L;
            }

            // The page stream is re-pointed at the current shared objects so the post-processing
            // passes see the decoded state.
            outputPageInfo.setColorMatrix(rawData[0].getDecoderParams());
            outputPageInfo.setSize(imageSizeInfo);
            outputPageInfo.setParameters(rawData[0].getImageDataParameters());
            outputPageInfo.setWhiteBalance(context[0].getWhiteBalance());
        }
    }

    /**
     * Identifies the container and fills the size, colour and decoder fields. It returns true only
     * for files with a DNG version that pass the size, bit-depth and colour checks. When
     * exceptionOnNotRaw is true, rejection of a short, unrecognised or unreadable file throws
     * DngException with the same reasons instead of returning false.
     */
    private static boolean parseRaw(RawDecodeContext[] rawDataArray, RawData[] rawAttributeArr, DecoderState[] decoderState, boolean exceptionOnNotRaw) {
        int i;
        StreamPositionTracker streamTracker = rawDataArray[0].getReader().getTracker();
        // Streams shorter than 200 bytes are rejected before any state is touched.
        if (streamTracker.getLength() < 200L) {
            if (exceptionOnNotRaw) {
                throw new DngException("Not raw");
            }

            return false;
        }
        long fileSize = 1L;

        // Integer.MAX_VALUE in the limit and in the flags acts as a "not set" marker, which is
        // resolved near the end of the method.
        rawDataArray[0].getLimits().setMaximum(Integer.MAX_VALUE);
        ImageSizeInfo imageSizeInfo = rawAttributeArr[0].getTileInfo();
        imageSizeInfo.setFlags(Integer.MAX_VALUE);
        ImageParameters imageParameters = rawAttributeArr[0].getImageDataParameters();
        // Filters start with all 32 bits set, acting as a marker. For DNG files it is turned into
        // 0 when no parser overwrote it.
        imageParameters.setFilters(4294967295L);
        imageSizeInfo.setPixelAspect(1.0D);
        imageParameters.setRawCount(1L);
        rawDataArray[0].getWhiteBalance().setFlag(1);

        ColorMatrixData colorMatrices = rawAttributeArr[0].getDecoderParams();
        float[] forwardMatrix1 = colorMatrices.getColorMatrix1();
        float[] forwardMatrix2 = colorMatrices.getColorMatrix2();
        float[][] forwardMatrix3 = colorMatrices.getForwardMatrix1();
        float[][] forwardMatrix4 = colorMatrices.getForwardMatrix2();

        // Colour matrix 1 defaults to {0, 1, 0, 0} and matrix 2 to {1, 1, 1, 0}. The first forward
        // matrix is zeroed and the second set to identity on its first three columns, so later
        // code sees defined values when the file has none.
        int c = 0;
        for (c = 0; c < 4; ++c) {
            forwardMatrix1[c] = c == 1 ? 1.0F : 0.0F;
            forwardMatrix2[c] = c < 3 ? 1.0F : 0.0F;

            for (int ex = 0; ex < 3; ++ex) {
                forwardMatrix3[ex][c] = 0.0F;
                forwardMatrix4[ex][c] = ex == c ? 1.0F : 0.0F;
            }
        }

        imageParameters.setColorsCount(3);
        // The 65536-entry curve maps every 16-bit sample to itself until a parser replaces
        // entries. getArgbPixels later reads this curve.
        int[] rawLoadOptions = (new int[65536]);
        colorMatrices.setCurve(rawLoadOptions);

        // identity curve
        for (c = 0; c < 65536; rawLoadOptions[c] = c++) {
        }

        RawPixelInfo pixelData = rawDataArray[0].getPixelInfo();
        // The first two bytes are read as the byte-order marker, followed by a 32-bit value that
        // the header-heap branch uses as the data offset.
        pixelData.setByteOrder((short) (int) DngDecodeUtils.readOffset(rawDataArray));
        long fsizeTiff = DngDecodeUtils.readUnsigned(rawDataArray);
        // The first 32 bytes are kept as the header for all signature tests below. The following
        // seek to the end gives the file size.
        byte[] findSignatureBuffer = new byte[32];
        streamTracker.seekTo(0L, 0L);
        byte[][] readBuffer = {findSignatureBuffer};
        streamTracker.readBytes(readBuffer, 1L, 32L);
        byte[] headerBytes = readBuffer[0];
        streamTracker.seekTo(0L, 2L);
        fileSize = streamTracker.getPosition();
        int signaturePosition = -1;

        try {
            int[] signatureIndex = {-1};
            // A four-byte "MMMM" or "IIII" signature anywhere in the header selects the maker-note
            // path. The index of the match is passed as its offset.
            boolean isTiff = findSignature(headerBytes, 0, EncodingFactory.getAscii().getBytes("MMMM"), signatureIndex)
                    || findSignature(headerBytes, 0, EncodingFactory.getAscii().getBytes("IIII"), signatureIndex);
            int tiffOffset = signatureIndex[0];
            if (isTiff) {
                MakerNoteDecoder.decode(tiffOffset, rawDataArray, rawAttributeArr, decoderState);
                // The directory results are applied only when TiffOffsetDecoder.decode reports a
                // positive count.
                if (TiffOffsetDecoder.decode(rawDataArray, rawAttributeArr, decoderState, 0) > 0) {
                    TiffOffsetDecoder.apply(rawDataArray, rawAttributeArr, decoderState);
                }
            } else {
                TiffDirectory tiffDirectory = rawAttributeArr[0].getColorData();
                short byteOrder = pixelData.getByteOrder();
                TiffTagSet tiffTagSet = tiffDirectory.getTagSet();
                // When the first two bytes are neither recognised byte-order marker, fixed header
                // signatures are tried in turn. If none matches, the method returns false without
                // reaching the checks below.
                if (byteOrder != 18761 && byteOrder != 19789) {
                    signatureIndex[0] = tiffOffset;
                    // The first four header bytes are compared against fixed values, and "Exif"
                    // must appear from offset 6 onward.
                    boolean isExifJpeg = headerBytes[0] == -1 && headerBytes[1] == -40 && headerBytes[2] == -1
                            && headerBytes[3] == -31
                            && findSignature(headerBytes, 6, EncodingFactory.getAscii().getBytes("Exif"), signatureIndex);
                    tiffOffset = signatureIndex[0];
                    if (isExifJpeg) {
                        // The segment length at offset 4 is added to 4 to reach the next segment.
                        // A TIFF directory is decoded there, with base 12, only if its first byte
                        // is not 255.
                        streamTracker.seekTo(4L, 0L);
                        pixelData.setOffset(4L + DngDecodeUtils.readOffset(rawDataArray));
                        streamTracker.seekTo(pixelData.getOffset(), 0L);
                        if (streamTracker.readByte() != 255) {
                            TiffOffsetDecoder.decode(rawDataArray, rawAttributeArr, decoderState, 12);
                        }

                        // The reader position is reset to 0 after the Exif probe, whichever branch
                        // ran.
                        rawDataArray[0].getReader().setPosition(0L);
                    } else {
                        // "ARECOYK" from offset 25 selects a layout whose fields are read from
                        // fixed offsets, starting at 33. The manufacturer and model are then set
                        // to fixed names.
                        boolean isContax = findSignature(headerBytes, 25, EncodingFactory.getAscii().getBytes("ARECOYK"),
                                signatureIndex);
                        tiffOffset = signatureIndex[0];
                        if (isContax) {
                            imageParameters.setCameraManufacturer("Contax");
                            imageParameters.setModel("N Digital");
                            streamTracker.seekTo(33L, 0L);
                            DngDecodeUtils.readTagValue(1, rawDataArray, rawAttributeArr);
                            streamTracker.seekTo(52L, 0L);
                            ImageOtherParameters rawOtherInfo = rawAttributeArr[0].getImageOtherParameters();
                            // Codes 7 to 19 map to ISO 25 to 400. Any other code leaves the ISO
                            // speed unchanged.
                            switch ((int) DngDecodeUtils.readUnsigned(rawDataArray)) {
                                case 7:
                                    rawOtherInfo.setIsoSpeed(25.0F);
                                    break;
                                case 8:
                                    rawOtherInfo.setIsoSpeed(32.0F);
                                    break;
                                case 9:
                                    rawOtherInfo.setIsoSpeed(40.0F);
                                    break;
                                case 10:
                                    rawOtherInfo.setIsoSpeed(50.0F);
                                    break;
                                case 11:
                                    rawOtherInfo.setIsoSpeed(64.0F);
                                    break;
                                case 12:
                                    rawOtherInfo.setIsoSpeed(80.0F);
                                    break;
                                case 13:
                                    rawOtherInfo.setIsoSpeed(100.0F);
                                    break;
                                case 14:
                                    rawOtherInfo.setIsoSpeed(125.0F);
                                    break;
                                case 15:
                                    rawOtherInfo.setIsoSpeed(160.0F);
                                    break;
                                case 16:
                                    rawOtherInfo.setIsoSpeed(200.0F);
                                    break;
                                case 17:
                                    rawOtherInfo.setIsoSpeed(250.0F);
                                    break;
                                case 18:
                                    rawOtherInfo.setIsoSpeed(320.0F);
                                    break;
                                case 19:
                                    rawOtherInfo.setIsoSpeed(400.0F);
                                    break;
                                default:
                                    break;
                            }

                            // The shutter speed is 2^(v/8)/16000. For example, v = 64 gives
                            // 256/16000 = 0.016.
                            rawOtherInfo.setShutterSpeed(
                                    DngDecodeUtils.exponentiate(2.0F, DngDecodeUtils.readUnsigned(rawDataArray) / 8.0F) / 16000.0F);

                            // Four values fill colour matrix 1 at index i ^ (i >> 1), so they land
                            // in slots 0, 1, 3, 2. For example, i = 2 gives 2 ^ 1 = 3.
                            for (i = 0; i < 4; ++i) {
                                forwardMatrix1[i ^ i >> 1] = DngDecodeUtils.readUnsigned(rawDataArray);
                            }

                            streamTracker.seekTo(88L, 0L);
                            // The aperture is 2^v/16, and the exposure time read next is 2^(v/16).
                            // The seeks jump back and forth between fixed offsets, so their order
                            // is significant.
                            rawOtherInfo.setAperture(
                                    DngDecodeUtils.exponentiate(2.0F, DngDecodeUtils.readUnsigned(rawDataArray)) / 16.0F);

                            streamTracker.seekTo(112L, 0L);
                            rawOtherInfo.setFocalLength(DngDecodeUtils.readUnsigned(rawDataArray));
                            streamTracker.seekTo(104L, 0L);
                            tiffTagSet.setExposureTime(DngDecodeUtils
                                    .exponentiate(2.0F, DngDecodeUtils.readUnsigned(rawDataArray) / 16.0F));

                            streamTracker.seekTo(124L, 0L);
                            byte[] serialNumberBuffer = new byte[32];
                            byte[][] serialReadBuffer = {serialNumberBuffer};
                            // All 32 bytes are decoded as UTF-8, so any padding bytes stay in the
                            // serial-number string.
                            streamTracker.readBytes(serialReadBuffer, 1L, 32L);
                            byte[] serialNumberBytes = serialReadBuffer[0];
                            tiffTagSet.setSerialNumber(EncodingFactory.getUtf8().getString(serialNumberBytes, 0,
                                    serialNumberBytes.length));
                            // Type code 21 is set always, but the label index only when a label is
                            // already present.
                            tiffTagSet.setTypeCode(21);
                            if (tiffTagSet.getLabel().length() > 0) {
                                tiffTagSet.setLabelIndex(21);
                            }
                        } else {
                            // "PXN" at the start of the header is the last fixed signature tried.
                            // If it is absent, the method returns false.
                            boolean isPixtura = findSignature(headerBytes, 0, EncodingFactory.getAscii().getBytes("PXN"),
                                    signatureIndex);
                            tiffOffset = signatureIndex[0];
                            if (!isPixtura) {
                                return false;
                            }

                            imageParameters.setCameraManufacturer("Logitech");
                            imageParameters.setModel("Fotoman Pixtura");
                        }
                    }
                } else {
                    // With a recognised byte order, "HEAPCCDR" at offset 6 selects the heap
                    // decoder. It reads from the offset read earlier, for fileSize minus that
                    // offset bytes, and fixes the format to HEAP.
                    byte[] heapStringSignature = EncodingFactory.getAscii().getBytes("HEAPCCDR");
                    byte[] headerStringSignature = new byte[heapStringSignature.length];
                    System.arraycopy(headerBytes, 6, headerStringSignature, 0, heapStringSignature.length);
                    if (ByteArrayComparer.areEqual(headerStringSignature, heapStringSignature)) {
                        pixelData.setOffset(fsizeTiff);
                        tiffTagSet.setTypeCode(99);
                        tiffTagSet.setLabelIndex(99);
                        SonyRawDecoder
                                .decode(rawDataArray, rawAttributeArr, decoderState, fsizeTiff, fileSize - fsizeTiff, 0);
                        decoderState[0].setFormat(RawFormat.HEAP);
                    } else if (TiffOffsetDecoder.decode(rawDataArray, rawAttributeArr, decoderState, 0) > 0) {
                        TiffOffsetDecoder.apply(rawDataArray, rawAttributeArr, decoderState);
                    }
                }

                // An empty manufacturer, or one starting with a NUL char, means no earlier path
                // identified the camera, so BlackLevelAdjuster.adjust scans the whole file.
                if (rawAttributeArr[0].getImageDataParameters().getCameraManufacturer().length() == 0 || rawAttributeArr[0]
                        .getImageDataParameters().getCameraManufacturer().charAt(0) == 0) {
                    BlackLevelAdjuster
                            .adjust(0, fileSize, rawDataArray, rawAttributeArr, decoderState);
                }

                // If the manufacturer is still unknown, a second attempt runs at offset 0. It then
                // reads 32 bytes at a fixed probe offset, which is only reached when the file is
                // at least that long.
                if (rawAttributeArr[0].getImageDataParameters().getCameraManufacturer().length() == 0 || rawAttributeArr[0]
                        .getImageDataParameters().getCameraManufacturer().charAt(0) == 0) {
                    BlackLevelAdjuster.adjustAtOffset(0L, rawDataArray, rawAttributeArr, decoderState);
                    rawDataArray[0].getReader().getTracker().seekTo(0L, 2L);
                    long fileLength = rawDataArray[0].getReader().getTracker().getPosition();
                    long probeOffset = 6404096L;
                    boolean probeReached = false;
                    if (fileLength >= probeOffset) {
                        probeReached = rawDataArray[0].getReader().getTracker().seekTo(probeOffset, 0L) == 0;
                    }

                    // The header array is reused as the target of this read, so headerBytes is
                    // overwritten by the probe bytes.
                    readBuffer[0] = headerBytes;
                    rawDataArray[0].getReader().getTracker().readBytes(readBuffer, 1L, 32L);
                    byte[] probeBytes = readBuffer[0];
                    signatureIndex[0] = tiffOffset;
                    // The raw count is zeroed, which later rejects the file, when the model starts
                    // with "RP_OV", when the probe offset was not reached, or when "BRCMn" appears
                    // in the probe bytes.
                    if (StringUtils
                            .equals(StringUtils.substring(rawAttributeArr[0].getImageDataParameters().getModel(), 0, 2), "ov") &&
                            StringUtils
                                    .equals(StringUtils.substring(rawAttributeArr[0].getImageDataParameters().getModel(), 0, 4), "RP_OV")
                            || !probeReached || findSignature(probeBytes, 0, EncodingFactory.getAscii().getBytes("BRCMn"), signatureIndex)) {
                        rawAttributeArr[0].getImageDataParameters().setRawCount(0L);
                    }
                }
            }
        } catch (RuntimeException runtimeException) {
            if (exceptionOnNotRaw) {
                throw new DngException(runtimeException.getMessage());
            }

            return false;
        }

        // A zero raw count, set by any path above, rejects the file before normalisation.
        if (imageParameters.getRawCount() == 0L) {
            if (exceptionOnNotRaw) {
                throw new DngException("Not raw");
            }

            return false;
        }

        if (StringUtils.isNullOrEmpty(imageParameters.getCameraManufacturer())) {
            if (exceptionOnNotRaw) {
                throw new DngException("Not raw");
            }

            return false;
        }

        // A known manufacturer name contained in the vendor string replaces it
        for (String manufacturer : cameraManufacturers) {
            // The entries are checked in list order and each match overwrites the name, so when
            // several names are contained the last matching entry wins.
            if (StringUtils.indexOf(StringUtils.toLowerCase(imageParameters.getCameraManufacturer()),
                    StringUtils.toLowerCase(manufacturer)) != -1) {
                imageParameters.setCameraManufacturer(manufacturer);
            }
        }

        imageParameters.setCameraManufacturer(StringUtils.trim(imageParameters.getCameraManufacturer()));
        imageParameters.setModel(StringUtils.trim(imageParameters.getModel()));
        // Missing raw dimensions fall back to the crop dimensions.
        if (imageSizeInfo.getRawHeight() == 0) {
            imageSizeInfo.setRawHeight(imageSizeInfo.getCropHeight());
        }

        if (TypeHelper.toInt(imageSizeInfo.getRawWidth(), 8) == 0) {
            imageSizeInfo.setRawWidth(imageSizeInfo.getCropWidth());
        }

        // Files without a DNG version skip everything below and return false, even when a
        // signature matched.
        if (TypeHelper.toLong(imageParameters.getDngVersion(), 10) > 0L) {
            // The all-ones marker set at the start becomes 0, meaning no filter pattern.
            if (TypeHelper.toLong(imageParameters.getFilters(), 10) == 4294967295L) {
                imageParameters.setFilters(0L);
            }

            // With a filter pattern the filter value becomes the raw count. Without one it becomes
            // the number of colours.
            if (TypeHelper.toLong(imageParameters.getFilters(), 10) > 0L) {
                imageParameters.setRawCount(pixelData.getFilterValue());
            } else {
                imageParameters.setColorsCount((int) pixelData.getFilterValue());
            }

            // The compression value selects the decoder: 0 and 1 uncompressed, 7 LJPEG, 34892
            // lossy JPEG. Anything else leaves no decoder, which the next check rejects.
            switch ((int) pixelData.getCompression()) {
                case 0:
                case 1:
                    decoderState[0].setFormat(RawFormat.UNCOMPRESSED);
                    break;
                case 7:
                    decoderState[0].setFormat(RawFormat.LJPEG);
                    break;
                case 34892:
                    decoderState[0].setFormat(RawFormat.LOSSY_JPEG);
                    break;
                default:
                    decoderState[0].setFormat((RawDecoder) null);
                    break;
            }

            // Sizes below 22, bit depth over 16, filter value over 4, or a colour count outside 1
            // to 4 zero the raw count and return false.
            if (decoderState[0].getFormat() == null ||
                    TypeHelper.toInt(imageSizeInfo.getRawHeight(), 8) < 22 ||
                    TypeHelper.toInt(imageSizeInfo.getRawWidth(), 8) < 22 ||
                    TypeHelper.toLong(pixelData.getBitDepth(), 10) > 16L ||
                    TypeHelper.toLong(pixelData.getFilterValue(), 10) > 4L ||
                    imageParameters.getColorsCount() > 4 || imageParameters.getColorsCount() < 1) {
                imageParameters.setRawCount(0L);
                return false;
            }

            // When the first forward matrix has a leading entry above 0.125, its row arrays are
            // copied into the second. System.arraycopy copies the references, so both then share
            // the same rows, and the white-balance flag is cleared.
            if (forwardMatrix3[0][0] > 0.125D) {
                System.arraycopy(forwardMatrix3, 0, forwardMatrix4, 0, forwardMatrix3.length);
                rawDataArray[0].getWhiteBalance().setFlag(0);
            }

            // A positive mode applies white balance in mode 0. Otherwise a first noise-profile
            // value below 0.01 applies it in mode 1. Neither runs when both tests fail.
            if (rawDataArray[0].getWhiteBalance().getMode() > 0) {
                RawWhiteBalance.applyWhiteBalance(imageParameters.getCameraManufacturer(),
                        imageParameters.getModel(), 0, rawDataArray, rawAttributeArr, decoderState);
            } else if (colorMatrices.getNoiseProfile()[0][0] < 0.01D) {
                RawWhiteBalance.applyWhiteBalance(imageParameters.getCameraManufacturer(),
                        imageParameters.getModel(), 1, rawDataArray, rawAttributeArr, decoderState);
            }

            // The scale is the raw width, halved when the shift is zero. For example, width 4000
            // with shift 0 gives 2000.
            if (TypeHelper.toInt(rawDataArray[0].getWhiteBalance().getCount(), 8) > 0) {
                rawDataArray[0].getWhiteBalance().setScale(TypeHelper.toInt(
                        TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(imageSizeInfo.getRawWidth(), 8), 10)
                                >> (TypeHelper.toLong(pixelData.getShift(), 10) > 0L ? 0 : 1), 10), 10));

                // The parity of the white-balance count picks one of two fixed filter patterns.
                imageParameters.setFilters((rawDataArray[0].getWhiteBalance().getCount() & '\uffff' & 1) > 0 ?
                        2492765332L : 1229539657L);
                // The new raw width is (rawHeight >> shift) + count, and the raw height is then
                // set from that new width minus 1. For example, height 1000, shift 1 and count 3
                // give width 503 and height 502.
                imageSizeInfo.setRawWidth(((imageSizeInfo.getRawHeight() & '\uffff') >>
                        (int) (pixelData.getShift() & 65535L)) +
                        (rawDataArray[0].getWhiteBalance().getCount() & '\uffff') & '\uffff');
                imageSizeInfo.setRawHeight((imageSizeInfo.getRawWidth() & '\uffff') - 1 & '\uffff');
                imageSizeInfo.setPixelAspect(1.0D);
            } else {
                // Without a count, the crop size is raised to at least the raw size in each
                // direction.
                if (TypeHelper.toInt(imageSizeInfo.getCropHeight(), 8) < TypeHelper
                        .toInt(imageSizeInfo.getRawHeight(), 8)) {
                    imageSizeInfo.setCropHeight(imageSizeInfo.getRawHeight());
                }

                if (TypeHelper.toInt(imageSizeInfo.getCropWidth(), 8) < TypeHelper.toInt(imageSizeInfo.getRawWidth(), 8)) {
                    imageSizeInfo.setCropWidth(imageSizeInfo.getRawWidth());
                }
            }

            // A zero bit depth defaults to 12, which then drives the default white level below.
            if (TypeHelper.toLong(pixelData.getBitDepth(), 10) == 0L) {
                pixelData.setBitDepth(12L);
            }

            // A missing white level becomes (1 << bitDepth) - 1. For example, 12 bits give 4095.
            if (TypeHelper.toLong(colorMatrices.getWhiteLevel(), 10) == 0L) {
                colorMatrices.setWhiteLevel(TypeHelper.toLong(TypeHelper.toLong(
                        TypeHelper.toLong(1 << TypeHelper.toInt32(pixelData.getBitDepth(), 10), 9), 10) -
                        1L, 10));
            }

            // This second check only zeroes the raw count and does not return. The method still
            // returns true, and loadRaw then rejects the file through its raw-count test.
            if (decoderState[0].getFormat() == null ||
                    TypeHelper.toInt(imageSizeInfo.getRawHeight(), 8) < 22 ||
                    TypeHelper.toInt(imageSizeInfo.getRawWidth(), 8) < 22 ||
                    TypeHelper.toLong(pixelData.getBitDepth(), 10) > 16L ||
                    TypeHelper.toLong(pixelData.getFilterValue(), 10) > 6L ||
                    imageParameters.getColorsCount() > 4) {
                imageParameters.setRawCount(0L);
            }

            // Lossy-JPEG DNGs are identified but marked with no raw data, so loadRaw reports them
            // as unsupported.
            if (decoderState[0].getFormat().equals(RawFormat.LOSSY_JPEG)) {
                imageParameters.setRawCount(0L);
            }

            // The defaults below are applied only when no parser supplied a description: "RGBG"
            // for three colours, otherwise "GMCY", and zero crop sizes taken from the raw sizes.
            if (StringUtils.isNullOrEmpty(imageParameters.getDescription())) {
                imageParameters.setDescription(imageParameters.getColorsCount() == 3 ? "RGBG" : "GMCY");
                if (TypeHelper.toInt(imageSizeInfo.getCropHeight(), 8) == 0) {
                    imageSizeInfo.setCropHeight(imageSizeInfo.getRawHeight());
                }

                if (TypeHelper.toInt(imageSizeInfo.getCropWidth(), 8) == 0) {
                    imageSizeInfo.setCropWidth(imageSizeInfo.getRawWidth());
                }

                // For three-colour files with filters above 999, extra bits are ORed into the
                // pattern: ((f >> 2) & 0x22222222 | (f << 2) & 0x88888888) & (f << 1). Bits
                // already set are never cleared.
                if (TypeHelper.toLong(imageParameters.getFilters(), 10) > 999L && imageParameters
                        .getColorsCount() == 3) {
                    imageParameters.setFilters(TypeHelper.toLong(TypeHelper.toLong(
                            TypeHelper.toLong(imageParameters.getFilters(), 10)
                                    | TypeHelper.toLong(TypeHelper.toLong(
                                    TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(imageParameters.getFilters(), 10) >> 2, 10)
                                            & 0x22222222L, 10)
                                            | TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(imageParameters.getFilters(), 10) << 2, 10)
                                            & 0x88888888L, 10), 10)
                                    & TypeHelper.toLong(TypeHelper.toLong(imageParameters.getFilters(), 10) << 1, 10), 10), 10), 10));
                }

                // A flags value still at the marker takes the limit maximum. If that was also
                // never changed from the marker, the flags become 0.
                if (imageSizeInfo.getFlags() == Integer.MAX_VALUE) {
                    imageSizeInfo.setFlags(rawDataArray[0].getLimits().getMaximum());
                }

                if (imageSizeInfo.getFlags() == Integer.MAX_VALUE) {
                    imageSizeInfo.setFlags(0);
                }
            }

            // Reaching here means the file has a DNG version and passed the first check. The raw
            // count may still have been zeroed by the later checks.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes width * height * samples in long arithmetic. It throws when a dimension is negative
     * or the product exceeds Integer.MAX_VALUE, so the int cast cannot truncate.
     */
    private static int allocationSize(long width, long height, long samples) {
        long size = width * height * samples;
        if (width < 0L || height < 0L || size > Integer.MAX_VALUE) {
            throw new DngException("Image dimensions are too large");
        }

        return (int) size;
    }

    /**
     * Returns true at the first position at or after index where the whole pattern matches,
     * storing that position in findResult[0]. Otherwise it returns false and leaves -1. A start
     * index past length minus pattern length matches nothing.
     */
    private static boolean findSignature(byte[] sourceData, int index, byte[] sourcePattern, int[] findResult) {
        findResult[0] = -1;

        for (int i = index; i <= sourceData.length - sourcePattern.length; ++i) {
            byte[] sourcePatternToCompare = new byte[sourcePattern.length];
            System.arraycopy(sourceData, i, sourcePatternToCompare, 0, sourcePattern.length);
            if (ByteArrayComparer.areEqual(sourcePatternToCompare, sourcePattern)) {
                findResult[0] = i;
                return true;
            }
        }

        return false;
    }

    @Override
    public int getBitsPerPixel() {
        // Eight bits per colour, so three colours report 24.
        return this.rawData.getImageDataParameters().getColorsCount() * 8;
    }

    @Override
    public int getHeight() {
        return this.rawData.getTileCount();
    }

    @Override
    public int getWidth() {
        // Width and height come from the block index and tile count set by loadRaw or
        // setCachedSize, not directly from the raw size fields.
        return this.rawData.getBlockIndex();
    }

    @Override
    public long getFileFormat() {
        return 65536L;
    }

    public RawData getImgData() {
        return rawData;
    }

    public void setImgData(RawData imgData) {
        this.rawData = imgData;
    }

    public RawDecodeContext getRasterData() {
        return rasterData;
    }

    public void setRasterData(RawDecodeContext rasterData) {
        this.rasterData = rasterData;
    }

    public DecoderState getDecoderState() {
        return decoderState;
    }

    public void setDecoderState(DecoderState decoderState) {
        this.decoderState = decoderState;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    /**
     * The state is stored before loadPixels runs, because the size and bit-depth getters read
     * rawData.
     */
    public void initialize(RawDecodeContext rasterData, RawData rawAttribute, DecoderState decoderState,
                           IRasterImageArgb32PixelLoader rasterImageArgb32PixelLoader) {
        this.rasterData = rasterData;
        this.rawData = rawAttribute;
        this.decoderState = decoderState;
        this.loadPixels(rasterImageArgb32PixelLoader);
    }

    /**
     * Converts decoded samples to opaque ARGB in a new array returned through pixelData[0], with
     * targetRect width times height entries. It also sets the output range from the channel
     * histograms, so processRaw must already have allocated and filled them.
     */
    public static void getArgbPixels(RawDecodeContext[] context, RawData[] rawData, DecoderState[] decoderState,
                                     Rectangle targetRect, int[][] pixelData) {
        RawData data = rawData[0];
        ImageSizeInfo imageSizeInfo = data.getTileInfo();
        // The limit is 1% of the raw pixel count. For example, 4000 x 3000 gives 120000 pixels.
        float pixelPercent = (imageSizeInfo.getRawWidth() & '\uffff') * (imageSizeInfo.getRawHeight() & '\uffff') * 0.01F;
        int percentileLimit = TypeHelper.toInt32(pixelPercent, 13);
        int colorsCount = data.getImageDataParameters().getColorsCount();
        int[][] histograms = context[0].getLookupTable().getHistograms();
        int whiteLevel = 0;

        // Find the brightest histogram bucket above the top percentile of each channel
        for (int cp = 0; cp < colorsCount; ++cp) {
            int[] channelHistogram = histograms[cp];
            // The walk starts at bucket 8191 and moves down. It stops at the first bucket whose
            // cumulative count passes the limit, or at 32 when it never does.
            int ptr = 8192;
            int cumulativeVolume = 0;

            while (--ptr > 32 && (cumulativeVolume += channelHistogram[ptr]) <= percentileLimit) {
            }

            // The highest stopping bucket over all channels becomes the white level.
            if (whiteLevel < ptr) {
                whiteLevel = ptr;
            }
        }

        double[] rangeValues = data.getColorProfile().getCoefficients();
        // The bucket index is multiplied by 8 to reach the sample range. Bucket 8191 gives 65528.
        RawWhiteBalance.setRanges(rangeValues[0], rangeValues[1], 2, whiteLevel << 3, rawData);

        // The margins are reset to the raw size before the pixel-offset helpers are used.
        imageSizeInfo.setTopMargin(imageSizeInfo.getRawHeight());
        imageSizeInfo.setLeftMargin(imageSizeInfo.getRawWidth());
        int width = imageSizeInfo.getRawWidth() & '\uffff';
        // Swap width and height for rotated images
        if ((imageSizeInfo.getFlags() & 4) == 4) {
            long temp = width & 4294967295L;
            imageSizeInfo.setRawWidth((int) (imageSizeInfo.getRawHeight() & 4294967295L & '\uffff'));
            imageSizeInfo.setRawHeight((int) (temp & (long) '\uffff'));
        }

        // The column step is the offset change between columns 0 and 1. The stride offset is the
        // start of row 1 minus the position just past a full row.
        int dataPosition = DngDecodeUtils.pixelOffset(0, 0, data);
        int dataColumnStep = DngDecodeUtils.pixelOffset(0, 1, data) - dataPosition;
        int dataStrideOffset = DngDecodeUtils.pixelOffset(1, 0, data) -
                DngDecodeUtils.pixelOffset(0, width, data);

        int rectHeight = targetRect.getHeight();
        // The output array is sized from targetRect, but sample reading starts at pixel (0, 0) of
        // the decoded data.
        int[] pixelArray = (int[]) ArrayAllocator.forRank(1).allocate(int.class,
                targetRect.getWidth() * rectHeight);
        pixelData[0] = pixelArray;

        int numberOfColorComponents = data.getImageDataParameters().getColorsCount();
        // Four-colour images are rejected here. processRaw reduces them to three only when the
        // colour profile flags are set.
        if (numberOfColorComponents > 3) {
            throw new DngException("Can not process 4 component color dng images");
        }

        int linePixelCount = targetRect.getWidth();
        byte[] conversionsBuffers = new byte[numberOfColorComponents];
        int[] curve = data.getDecoderParams().getCurve();
        SampleBuffer streamSource = data.getStreamSource();
        int linePixelIndex = 0;

        for (int rectY = 0; rectY < rectHeight; ++rectY) {
            linePixelIndex = rectY * linePixelCount;

            int rectX;
            for (rectX = 0; rectX < linePixelCount; ++rectX) {
                for (int componentNumber = 0; componentNumber < numberOfColorComponents; ++componentNumber) {
                    int storedValue = streamSource.getSampleIndex(dataPosition, componentNumber);
                    // Each sample passes through the curve, and the high byte of the 16-bit result
                    // is kept. A curve value of 0xABCD gives 0xAB.
                    conversionsBuffers[componentNumber] = (byte) ((curve[storedValue] & '\uffff') >> 8);
                }

                if (numberOfColorComponents == 3) {
                    // Alpha is fixed at 255. Components 0x12, 0x34 and 0x56 give 0xFF123456. A
                    // single component is repeated into all three channels as grey.
                    pixelArray[linePixelIndex + rectX] = 255 << 24 | (conversionsBuffers[0] & 255) << 16 | (conversionsBuffers[1] & 255) << 8 | conversionsBuffers[2] & 255;
                } else if (numberOfColorComponents == 1) {
                    pixelArray[linePixelIndex + rectX] = 255 << 24 | (conversionsBuffers[0] & 255) << 16 | (conversionsBuffers[0] & 255) << 8 | conversionsBuffers[0] & 255;
                }

                dataPosition += dataColumnStep;
            }

            // When the rectangle is narrower than the image, the remaining columns of the row are
            // skipped so the next row starts at the right place.
            if (rectX < width) {
                dataPosition += (width - rectX) * dataColumnStep;
            }

            dataPosition += dataStrideOffset;
        }
    }

    @Override
    protected void releaseResources() {
        // RawData is released and dropped. After this the size getters, which read it, can no
        // longer be used.
        if (this.rawData != null) {
            this.rawData.release();
            this.rawData = null;
        }

        this.decoderState = null;
        this.rasterData = null;
        super.releaseResources();
    }

    /**
     * Runs the post-decode passes in a fixed order: refilter decode, levels, white-balance setup,
     * post-processing, optional FBDD and demosaic passes, then colour conversion. The FBDD count
     * comes from the DNG load options and defaults to 0 without them.
     */
    public void processRaw(RawDecodeContext[] context, RawData[] rawData, DecoderState[] decoderState, Rectangle targetRect) {
        DngLoadOptions dngLoadOptions = (((DngLoadOptionsHolder) getLoadOptions()).getOptions());
        int nFbdd = 0;

        if (dngLoadOptions != null) {
            nFbdd = dngLoadOptions.getFbdd();
        }

        RawColorInfo colorInfo = DngDecodeUtils.getColorInfo(context, rawData, decoderState);
        ImageParameters imageParameters = rawData[0].getImageDataParameters();
        int colorsCount = imageParameters.getColorsCount();
        // A filter pattern or a single colour counts as colour-filter data.
        boolean isCFA = (imageParameters.getFilters() & 4294967295L) > 0L || colorsCount == 1;
        // quality is 3 when the white-balance count is zero and 2 otherwise. Only 3 reaches
        // processRefilter below.
        int quality = 2 + ((context[0].getWhiteBalance().getCount() & '\uffff') == 0 ? 1 : 0);
        // The refilter decode runs for filtered data, or when the colour flags are all zero.
        if (isCFA || (rawData[0].getDecoderParams().getColorFlags() & 4294967295L) == 0L) {
            RefilterDecoder.decode(context, rawData, decoderState);
        }

        // Levels are applied only when bit 256 of the colour-info flags is clear.
        if ((colorInfo.getFlags() & 4294967295L & 256L & 4294967295L) == 0L) {
            DngDecodeUtils.applyLevels(context, rawData, decoderState);
        }

        RawWhiteBalance.setupWhiteBalance(context, rawData, decoderState);
        RawPostProcessor.process(context, rawData, decoderState);
        // The FBDD and quality passes run only when a filter pattern exists. FBDD also requires
        // three colours.
        if ((imageParameters.getFilters() & 4294967295L) > 0L) {
            if (nFbdd > 0 && colorsCount == 3) {
                RefilterDecoder.decodeRefilter(nFbdd, context, rawData, decoderState);
            }

            if (quality == 0) {
                RefilterDecoder.decodeBase(context, rawData, decoderState);
            } else if (quality == 1 || colorsCount > 3) {
                processVariableGradients(context, rawData, decoderState);
            } else {
                if (quality != 3) {
                    throw new NotImplementedException(StringUtils.concat(new String[]{"Not implemented refiltering for presented quality - ",
                            Int32Formatter.toString(quality)}));
                }

                RawPostProcessor.processRefilter(context, rawData, decoderState);
            }
        }

        // The four 8192-bucket histograms are created if missing. getArgbPixels reads them later.
        if (rasterData.getLookupTable().getHistograms() == null) {
            rasterData.getLookupTable().setHistograms(new int[4][8192]);
        }

        RawWhiteBalance.applyColorConversion(context, rawData, decoderState);
        // Four-colour data is reduced to three colours only when the colour profile has flags set.
        if (colorsCount == 4 && rawData[0].getColorProfile().getFlags() > 0) {
            imageParameters.setColorsCount(3);
        }
    }

    @Override
    protected void setCachedSize(int pageWidth, int pageHeight) {
        // Both the raw size and the getter-backing fields are set and masked to 16 bits, so a page
        // width of 70000 is stored as 4464.
        this.rawData.getTileInfo().setRawWidth(pageWidth & '\uffff');
        this.rawData.getTileInfo().setRawHeight(pageHeight & '\uffff');
        this.rawData.setBlockIndex(pageWidth & '\uffff');
        this.rawData.setTileCount(pageHeight & '\uffff');
    }

    @Override
    protected void prepareDestination(OutputStream destinationStream) {
        // This image type cannot be saved. Both save paths throw NotImplementedException.
        throw new NotImplementedException("Save not supported");
    }

    @Override
    protected void saveData(Stream destinationStream) {
        throw new NotImplementedException("Save not supported");
    }

    private static void processVariableGradients(RawDecodeContext[] newData, RawData[] context, DecoderState[] decoderState) {
        throw new NotImplementedException("variable number of gradients is not already implemented");
    }

    @Override
    protected boolean isSupportedSamples(int samples) {
        // Only one to three samples per pixel are accepted, matching the limit in getArgbPixels.
        return samples == 1 || samples == 2 || samples == 3;
    }
}
