/*
 * Recognises and decodes raw camera image files into ARGB pixels. parseHeader inspects the first
 * 32 bytes and fills the metadata, dimensions, colour defaults and profile handler. isDngFile runs
 * that parse without throwing, while loadRaw runs it in throwing mode and then hands the results
 * to the raw buffers. decodeSamples then runs the chosen handler to fill the sample storage,
 * processImage applies the black, white-balance, gamma and interpolation steps, and renderPixels
 * packs the decoded matrix into ints. The reader, decoder and options travel as one-element
 * arrays, so every static step reads and writes the same shared objects. An instance keeps its own
 * copies, set through init.
 */
package com.belvovio.metadata.internal.c.a.i.fileformats.dng;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.cL.CameraProfiles;
import com.belvovio.metadata.internal.c.a.i.internal.cL.ExifParser;
import com.belvovio.metadata.internal.c.a.i.internal.cL.RawFallback;
import com.belvovio.metadata.internal.c.a.i.internal.cL.MakerNoteEntry;
import com.belvovio.metadata.internal.c.a.i.internal.cL.GammaCorrection;
import com.belvovio.metadata.internal.c.a.i.internal.cL.DecoderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.cL.HeapParser;
import com.belvovio.metadata.internal.c.a.i.internal.cL.ImageDimensions;
import com.belvovio.metadata.internal.c.a.i.internal.cL.ImageFlags;
import com.belvovio.metadata.internal.c.a.i.internal.cL.Histogram;
import com.belvovio.metadata.internal.c.a.i.internal.cL.ProfileType;
import com.belvovio.metadata.internal.c.a.i.internal.cL.RawBuffers;
import com.belvovio.metadata.internal.c.a.i.internal.cL.RawColorData;
import com.belvovio.metadata.internal.c.a.i.internal.cL.RawReader;
import com.belvovio.metadata.internal.c.a.i.internal.cL.SegmentReader;
import com.belvovio.metadata.internal.c.a.i.internal.cL.WhiteBalance;
import com.belvovio.metadata.internal.c.a.i.internal.cL.BlackLevel;
import com.belvovio.metadata.internal.c.a.i.internal.cL.PixelCorrections;
import com.belvovio.metadata.internal.c.a.i.internal.cK.DngProcessing;
import com.belvovio.metadata.internal.c.a.i.internal.cK.DngLoadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cK.TiffHeader;
import com.belvovio.metadata.internal.c.a.i.internal.cM.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.cM.StreamAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.iX.AccessGuard;
import com.belvovio.metadata.internal.c.a.i.internal.jp.ArrayFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.imaging.pixels.Arrays2;
import com.belvovio.metadata.internal.common.collections.primitive.internal.arrays.Matrix;
import com.belvovio.metadata.internal.common.collections.primitive.internal.arrays.ShortArray;
import com.belvovio.metadata.internal.lookup.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.fileformats.dng.decoder.DngDecoder;
import com.belvovio.metadata.internal.c.a.i.fileformats.dng.decoder.DngMetadata;
import com.belvovio.metadata.internal.c.a.i.fileformats.dng.decoder.ExposureSettings;
import com.belvovio.metadata.internal.c.a.i.imageloadoptions.ImageLoadOptions;

/**
 * Raster image whose size and colour depth are read live from the decoder, so the decoder must be
 * set before any size getter is called; saving always throws.
 */
public class DngImage extends RasterImage {
    /**
     * Canonical maker names: parseHeader replaces a camera manufacturer string with any entry it
     * contains, ignoring case, and when several entries match, the later one in this list wins
     * because the loop never stops early.
     */
    private static final String[] knownManufacturers = {"AgfaPhoto", "Canon", "Casio", "Epson", "Fujifilm", "Mamiya",
            "Minolta", "Motorola", "Kodak", "Konica", "Leica", "Nikon", "Nokia", "Olympus", "Pentax", "Phase One",
            "Ricoh", "Samsung", "Sigma", "Sinar", "Sony"};

    /**
     * Reader whose histogram processImage creates and fills; it is set by init or setReader and
     * cleared on release.
     */
    private RawReader reader;
    /**
     * Decoder that supplies width, height, colour count and dimensions; releaseManagedResources
     * releases it and sets it to null, after which the size getters fail.
     */
    private DngDecoder decoder;
    private DecoderOptions options;
    private boolean strict;
    private boolean debug;

    /**
     * Probes a stream by running the full header parse on a fresh reader, decoder and options in
     * non-throwing mode, so no DngException escapes from it. Any RuntimeException, including one
     * raised by the stream, turns into false. The stream's sync root is held for the whole probe,
     * so other users of the same stream cannot move its position while the header bytes are read.
     */
    public static boolean isDngFile(OffsetStream dataStream, LoadOptions2 loadOptions)
    {
        synchronized (dataStream.getSyncRoot())
        {
            try
            {
                Stream2 baseStream = dataStream.getBaseStream();
                StreamAdapter streamAdapter = new StreamAdapter(baseStream);
                RawReader sourceReader = new RawReader();
                sourceReader.getSource().attach(streamAdapter);

                DngDecoder dngDecoder = new DngDecoder();
                DecoderOptions opt = new DecoderOptions();

                boolean parseResult = parseHeader(new RawReader[] { sourceReader }, new DngDecoder[] { dngDecoder }, new DecoderOptions[] { opt }, false);
                // Puts the base stream back at offset zero, so a later load can start reading the
                // header from the beginning.
                baseStream.seek(0L, 0);

                return parseResult;
            }
            catch (RuntimeException ex)
            {
                return false;
            }
        }
    }

    /**
     * Attaches the stream to the caller's reader and parses the header in throwing mode. Files
     * with an embedded profile or without a raw image are rejected with DngException. The raw size
     * is then set from the crop size, and the colour data, dimensions, metadata and sensor info
     * are copied into the decoder's raw buffers, where decodeSamples reads them. The method either
     * returns true or throws.
     */
    public static boolean loadRaw(OffsetStream dataStream, LoadOptions2 loadOptions, RawReader[] rawReader,
                                  DngDecoder[] dngDecoder, DecoderOptions[] decoderOptions) {
        StreamAdapter streamSource = new StreamAdapter(dataStream.getBaseStream());
        rawReader[0].getSource().attach(streamSource);
        // The rewind is required because parseHeader reads the byte order from the current
        // position before it seeks anywhere else.
        dataStream.getBaseStream().seek(0L, 0);
        if(!parseHeader(rawReader, dngDecoder, decoderOptions, true)) {
            throw new DngException("Not a row data");
        }
        // Any profile data found during parsing makes the load fail, rather than the profile being
        // ignored.
        if((dngDecoder[0]).getColorData().getProfileLength() > 0L) {
            throw new DngException("Profiles are not supported");
        }

        DngMetadata meta = (dngDecoder[0]).getMetadata();
        // A raw count below one includes the zero that parseHeader writes for linear-raw files and
        // for failed size checks, so those files stop here.
        if(meta.getRawCount() < 1L) {
            throw new DngException("Format is not supported");
        }

        ImageDimensions dimensions = (dngDecoder[0]).getDimensions();
        dimensions.setRawWidth(dimensions.getCropWidth());
        dimensions.setRawHeight(dimensions.getCropHeight());

        (dngDecoder[0]).getRawBuffers().setColorData((dngDecoder[0]).getColorData());
        (dngDecoder[0]).getRawBuffers().setDimensions(dimensions);
        (dngDecoder[0]).getRawBuffers().setMetadata(meta);
        (dngDecoder[0]).getRawBuffers().setSensorInfo(rawReader[0].getSensorInfo());
        (dngDecoder[0]).setRawWidth(dimensions.getCropHeight() & '\uffff');
        (dngDecoder[0]).setRawHeight(dimensions.getCropWidth() & '\uffff');

        return true;
    }

    /**
     * Sizes the sample storage from the dimensions, seeks to the image data and runs the profile
     * handler that parseHeader chose. Afterwards it copies any four-channel result into the raw
     * buffers and applies the band tables. It then restores the raw size and stride, rebases the
     * black levels and sets the CFA mode from the maker. It throws when parseHeader left the
     * handler null, which happens for an unknown compression tag.
     */
    public static void decodeSamples(RawReader[] rawReader, DngDecoder[] dngDecoder, DecoderOptions[] decoderOptions) {
        if(decoderOptions[0].getHandler() == null) {
            throw new DngException("Can not decode image");
        }

        if(dngDecoder[0].getMatrix() != null) {
            dngDecoder[0].setMatrix((Matrix)null);
        }

        RawBuffers rawBuffers = (dngDecoder[0]).getRawBuffers();
        if(rawBuffers.getSamples() != null) {
            rawBuffers.setSamples((short[])null);
        }

        ImageDimensions dimensions = (dngDecoder[0]).getDimensions();
        // temp is the crop height, which this class uses as the row length (updateDimensions
        // stores the width there). temp2 is the raw width, and temp * temp2 is the pixel grid used
        // below.
        int temp = dimensions.getCropHeight() & '\uffff';
        int temp2 = dimensions.getRawWidth() & '\uffff';

        // The stride is saved here because the full-colour path sets it to zero for the handler;
        // it is written back after decoding.
        int length1 = (rawReader[0]).getSensorInfo().getStride() & '\uffff';
        int length2 = dimensions.getDefaultHeight() & '\uffff';
        int length3 = dimensions.getDefaultWidth() & '\uffff';
        // With zero sensor flags, the default size is grown to cover the crop plus its margin. For
        // example, a crop height of 4000, a top margin of 16 and a default height of 3990 give
        // length2 = 4016.
        if(((rawReader[0]).getSensorInfo().getFlags() & '\uffff') == 0) {
            if(length2 < temp + (dimensions.getTopMargin() & '\uffff')) {
                length2 = temp + (dimensions.getTopMargin() & '\uffff');
            }

            if(length3 < (dimensions.getCropWidth() & '\uffff') + (dimensions.getLeftMargin() & '\uffff')) {
                length3 = (dimensions.getCropWidth() & '\uffff') + (dimensions.getLeftMargin() & '\uffff');
            }
        }

        // set when a temporary sample array is attached only for the decoding step
        boolean dither = false;
        // Clears the sample array, lookup table and matrix left over from any earlier run, so the
        // handler never writes into stale buffers.
        rawBuffers.setSampleArray((ShortArray)null);
        rawBuffers.setLut((int[][])null);
        rawBuffers.setMatrix((Matrix)null);
        ImageFlags flags = DngProcessing.getFlags(rawReader, dngDecoder, decoderOptions);

        DngMetadata metadata = (dngDecoder[0]).getMetadata();
        // No filter pattern together with more than one colour means full-colour pixels: the
        // handler fills a matrix with four channels for each of the temp * temp2 pixels. Otherwise
        // a single flat short array receives the samples.
        if((metadata.getFilters() & 4294967295L) <= 0L && metadata.getColorsCount() != 1) {
            if((flags.getFlags() & 4294967295L & 512L & 4294967295L) > 0L) {
                // When flag bit 512 is set, only the linear size changes, to eight times the
                // default height, and the current raw size is kept.
                dimensions.setLinearSize(length2 * 8 & 4294967295L);
            } else {
                dimensions.setRawHeight(temp);
                dimensions.setRawWidth(dimensions.getCropWidth());
                (rawReader[0]).getSensorInfo().setStride(0);
                if((dimensions.getLinearSize() & 4294967295L) == 0L) {
                    dimensions.setLinearSize((flags.getFlags() & 4294967295L & 1024L) > 0L?length2 * 8 & 4294967295L:temp * 8 & 4294967295L);
                }
            }

            (dngDecoder[0]).getRawBuffers().setSamples((short[])null);
            (dngDecoder[0]).setMatrix(new Matrix(temp * temp2, 4));
            if((flags.getFlags() & 4294967295L & 512L & 4294967295L) <= 0L) {
                // Four shorts per pixel; this array exists only for the handler call and is
                // detached again right after it.
                short[] bufferHandler3 = (short[])ArrayFactory.allocator(1).create(short.class, temp * temp2 * 4L);
                rawBuffers.setSampleArray(new ShortArray(bufferHandler3));
                dither = true;
            }
        } else {
            // Allocates length2 rows of length3 + 8 columns, times 2 shorts. For example, a
            // default height of 100 and a default width of 200 give 100 * 208 * 2 = 41600 shorts,
            // and the same array serves as both the samples and the sample array.
            short[] samples = (short[])ArrayFactory.allocator(1).create(short.class, length2 * (length3 + 8L) * 2L);
            rawBuffers.setSamples(samples);
            rawBuffers.setSampleArray(new ShortArray(samples));
            // When no linear size was set, it defaults to twice the default height.
            if(dimensions.getLinearSize() == 0L) {
                dimensions.setLinearSize((length2 & 65535L) * 2L);
            }
        }

        (rawReader[0]).getSource().getBuffer().seek((rawReader[0]).getTiffHeader().getOffset(), 0L);

        RawColorData colorData = (dngDecoder[0]).getColorData();
        // The white level is captured before the handler runs, because the handler may change it.
        // For the Standard handler, unless the lower-cased model equals the fixed string, the
        // captured value is written back after decoding.
        long max = colorData.getWhiteLevel();
        if(((decoderOptions[0]).getHandler()).equals(CameraProfiles.Legacy) && !StringHelper.equalsOrdinal(StringHelper.toLower(metadata.getModel()), "nikon")) {
            max = 65535L;
        }

        (decoderOptions[0].getHandler()).decode(rawReader, dngDecoder, decoderOptions);
        // Detaches the temporary array so that later steps work only on the buffers allocated
        // below.
        if(dither) {
            rawBuffers.setSampleArray((ShortArray)null);
        }

        if(((decoderOptions[0]).getHandler()).equals(CameraProfiles.Standard) && !StringHelper.equalsOrdinal(StringHelper.toLower(metadata.getModel()), "nikon")) {
            colorData.setWhiteLevel(max);
        }

        // Copies each pixel's four channels from the decoder's matrix into a flat samples array,
        // interleaved as four shorts per pixel (pixel 2 fills indices 8 to 11), and into a new
        // matrix in the raw buffers. The decoder's own matrix is then dropped.
        if((metadata.getFilters() & 4294967295L) <= 0L && metadata.getColorsCount() != 1) {
            int pixelCount = temp * temp2;
            rawBuffers.setSamples((short[])ArrayFactory.allocator(1).create(short.class, pixelCount * 4L));
            int sampleIndex = 0;
            rawBuffers.setMatrix(new Matrix(pixelCount, 4));

            for(int pixel = 0; pixel < pixelCount; ++pixel) {
                short[] samples = rawBuffers.getSamples();
                Matrix bufferHandler = dngDecoder[0].getMatrix();
                int v0 = bufferHandler.get(pixel, 0);
                int v1 = bufferHandler.get(pixel, 1);
                int v2 = bufferHandler.get(pixel, 2);
                int v3 = bufferHandler.get(pixel, 3);
                samples[sampleIndex++] = (short)v0;
                samples[sampleIndex++] = (short)v1;
                samples[sampleIndex++] = (short)v2;
                samples[sampleIndex++] = (short)v3;
                Matrix array2D = rawBuffers.getMatrix();
                array2D.set(pixel, 0, v0);
                array2D.set(pixel, 1, v1);
                array2D.set(pixel, 2, v2);
                array2D.set(pixel, 3, v3);
            }

            (dngDecoder[0]).setMatrix((Matrix)null);
        }

        // Band tables are applied only when the handler produced them.
        if(rawBuffers.getTables() != null) {
            DngProcessing.applyBands(rawReader, dngDecoder, decoderOptions);
        }

        // Restores the raw size to the decoded grid and puts back the stride that was saved before
        // decoding.
        dimensions.setRawHeight(temp & '\uffff');
        dimensions.setRawWidth(temp2 & '\uffff');
        rawReader[0].getSensorInfo().setStride(length1 & '\uffff');
        // Finds the smallest of the four black levels, comparing their low 16 bits, and subtracts
        // it from all four. For example, {258, 256, 260, 256} becomes {2, 0, 4, 0}.
        long[] blackSteps = colorData.getLevels();
        long blk = blackSteps[3];

        for(int i = 0; i < 3; ++i) {
            if((blk & 65535L) > (blackSteps[i] & 65535L)) {
                blk = blackSteps[i];
            }
        }

        for(int i = 0; i < 4; ++i) {
            blackSteps[i] = blackSteps[i] - blk & 4294967295L;
        }

        // The CFA mode is bit 1 plus one maker bit (2, 4 or 16) when the lower-cased manufacturer
        // equals one of three fixed names, and 0 for every other maker.
        int baseMode = 1;
        int canonMode = 2;
        int nikonMode = 4;
        int pentaxMode = 16;
        String makerLowerCase = StringHelper.toLower(metadata.getCameraManufacturer());
        if(StringHelper.equalsOrdinal(makerLowerCase, "canon")) {
            colorData.setCfaMode(baseMode | canonMode);
        } else if(StringHelper.equalsOrdinal(makerLowerCase, "nikon")) {
            colorData.setCfaMode(baseMode | nikonMode);
        } else if(StringHelper.equalsOrdinal(makerLowerCase, "pentax")) {
            colorData.setCfaMode(baseMode | pentaxMode);
        } else {
            colorData.setCfaMode(0);
        }

        // Publishes the final colour data, dimensions, metadata and sensor info to the raw buffers
        // that the later processing steps read.
        rawBuffers.setColorData(colorData);
        rawBuffers.setDimensions(dimensions);
        rawBuffers.setMetadata(metadata);
        rawBuffers.setSensorInfo((rawReader[0]).getSensorInfo());
    }

    /**
     * Resets the decoder to default values, identifies the file layout from its first 32 bytes and
     * fills the metadata, dimensions and handler. With throwOnError set, the failures are
     * DngExceptions; otherwise they are false. Only files with a positive DNG version can return
     * true, and the final size checks may still clear the raw count while the method reports true.
     */
    private static boolean parseHeader(RawReader[] rawReader, DngDecoder[] dngDecoder, DecoderOptions[] decoderOptions, boolean throwOnError) {
        ByteSource seed = rawReader[0].getSource().getBuffer();
        // Anything shorter than 200 bytes is refused before any header reading takes place.
        if(seed.length() < 200L) {
            if(throwOnError) {
                throw new DngException("Not a raw data");
            }

            return false;
        }

        long temp = 1L;
        // Integer.MAX_VALUE marks the range and the max value as unset; the checks at the end of
        // the method replace that marker.
        rawReader[0].getRange().setMax(Integer.MAX_VALUE);
        ImageDimensions dimensions = (dngDecoder[0]).getDimensions();
        dimensions.setMaxValue(Integer.MAX_VALUE);

        DngMetadata metadata = (dngDecoder[0]).getMetadata();
        // A filter value with all 32 bits set marks the pattern as unset; for DNG files it is
        // later turned into 0.
        metadata.setFilters(4294967295L);
        dimensions.setPixelAspect(1.0D);
        metadata.setRawCount(1L);
        (rawReader[0]).getSensorInfo().setRawColor(1);

        RawColorData colorData = (dngDecoder[0]).getColorData();
        float[] asShotNeutral = colorData.getAsShotNeutral();
        float[] asShotWhite = colorData.getAsShotWhite();
        float[][] forwardMatrix = colorData.getForwardMatrix();
        float[][] colorMatrix = colorData.getColorMatrix();

        int i;
        int j;
        // Sets neutral defaults for the colour data: as-shot neutral becomes {0, 1, 0, 0}, as-shot
        // white becomes {1, 1, 1, 0}, the forward matrix becomes all zero, and the colour matrix
        // becomes the 3x3 identity with a zero fourth column.
        for(i = 0; i < 4; ++i) {
            asShotNeutral[i] = i == 1 ? 1.0F : 0.0F;
            asShotWhite[i] = i < 3 ? 1.0F : 0.0F;

            for(j = 0; j < 3; ++j) {
                forwardMatrix[j][i] = 0.0F;
                colorMatrix[j][i] = j == i ? 1.0F : 0.0F;
            }
        }

        metadata.setColorsCount(3);
        // Identity curve with curve[v] = v over the full 16-bit range, so renderPixels maps values
        // unchanged until another curve replaces this one.
        int[] nullCurve = new int[65536];
        colorData.setCurve(nullCurve);

        for(i = 0; i < nullCurve.length; ++i) {
            nullCurve[i] = i;
        }

        TiffHeader tiff = rawReader[0].getTiffHeader();
        // The byte order and the offset are read from the current position, before the seek to
        // zero below, which is why both callers rewind first.
        tiff.setByteOrder((short)(int)DngProcessing.readInt(rawReader));
        long offset = DngProcessing.readLong(rawReader);
        byte[] bufferHandler = new byte[32];
        seed.seek(0L, 0L);
        byte[][] readBuffer = new byte[][] { bufferHandler };
        // The read goes through a holder array; the 32 bytes end up in readBuffer[0].
        seed.read(readBuffer, 1L, 32L);
        byte[] header = readBuffer[0];
        // Seeking to the end with origin 2 makes position() return the file length, and temp keeps
        // that value for the heap parse and the black-level reset.
        seed.seek(0L, 2L);
        temp = seed.position();

        try {
            int[] signatureOffset = new int[] { -1 };
            // Searches the header for either repeated four-letter signature; on a hit,
            // signatureOffset holds the first position where it was found.
            int isTiff = ((!findSignature(header, 0, Encoding.getUtf8().getBytes("MMMM"), signatureOffset) &&
                    !findSignature(header, 0, Encoding.getUtf8().getBytes("IIII"), signatureOffset)) ? 0 : 1);
            int pos = signatureOffset[0];
            if(isTiff != 0) {
                // A TIFF-style file is parsed as an Exif block starting at the found position, and
                // the fallback decoder then runs if its probe reports a positive result.
                ExifParser.parseBlock(pos, rawReader, dngDecoder, decoderOptions);
                if(RawFallback.tryDecode(rawReader, dngDecoder, decoderOptions, 0) > 0) {
                    RawFallback.decode(rawReader, dngDecoder, decoderOptions);
                }
            } else {
                SegmentReader segment = dngDecoder[0].getMakerNoteReader();
                short byteOrder = tiff.getByteOrder();
                MakerNoteEntry entry = segment.getEntry();
                // A byte order that is neither of the two accepted values sends the file through
                // the signature checks below; an accepted byte order goes to the heap branch
                // instead.
                if(byteOrder != 18761 && byteOrder != 19789) {
                    signatureOffset[0] = pos;
                    // Requires four fixed leading bytes, followed by the text "Exif" at position 6
                    // or later.
                    int isExif = header[0] == -1 && header[1] == -40 && header[2] == -1 && header[3] == -31
                            && findSignature(header, 6, Encoding.getUtf8().getBytes("Exif"), signatureOffset) ? 1 : 0;
                    pos = signatureOffset[0];
                    if(isExif != 0) {
                        seed.seek(4L, 0L);
                        // The TIFF offset is 4 plus the integer stored at position 4 of the file.
                        tiff.setOffset(4L + DngProcessing.readInt(rawReader));
                        seed.seek(tiff.getOffset(), 0L);
                        if(seed.readByte() != 255) {
                            RawFallback.tryDecode(rawReader, dngDecoder, decoderOptions, 12);
                        }

                        rawReader[0].getSource().setPosition(0L);
                    } else {
                        // Matches the seven-byte signature at position 25 or later. On a match, a
                        // fixed maker and model are set and the exposure fields are read from
                        // fixed offsets.
                        boolean isContax = findSignature(header, 25, Encoding.getUtf8().getBytes("ARECOYK"), signatureOffset);
                        pos = signatureOffset[0];
                        if(isContax) {
                            metadata.setCameraManufacturer("Contax");
                            metadata.setModel("N Digital");

                            ExposureSettings profile;
                            seed.seek(33L, 0L);
                            DngProcessing.applyOffset(1, rawReader, dngDecoder);
                            seed.seek(52L, 0L);
                            profile = dngDecoder[0].getExposure();
                            // Table codes 7 to 19 map onto ISO steps from 25 to 400; any other
                            // code leaves the ISO unchanged.
                            switch((int)DngProcessing.readLong(rawReader)) {
                                case 7:
                                    profile.setIso(25.0F);
                                    break;
                                case 8:
                                    profile.setIso(32.0F);
                                    break;
                                case 9:
                                    profile.setIso(40.0F);
                                    break;
                                case 10:
                                    profile.setIso(50.0F);
                                    break;
                                case 11:
                                    profile.setIso(64.0F);
                                    break;
                                case 12:
                                    profile.setIso(80.0F);
                                    break;
                                case 13:
                                    profile.setIso(100.0F);
                                    break;
                                case 14:
                                    profile.setIso(125.0F);
                                    break;
                                case 15:
                                    profile.setIso(160.0F);
                                    break;
                                case 16:
                                    profile.setIso(200.0F);
                                    break;
                                case 17:
                                    profile.setIso(250.0F);
                                    break;
                                case 18:
                                    profile.setIso(320.0F);
                                    break;
                                case 19:
                                    profile.setIso(400.0F);
                                    break;
                                default:
                                    break;
                            }

                            // Shutter time is 2^(v/8)/16000: v = 0 gives 1/16000, and v = 8 gives
                            // 2/16000.
                            profile.setShutterSpeed(DngProcessing.power(2.0F, DngProcessing.readLong(rawReader) / 8.0F) / 16000.0F);

                            // The index channel ^ (channel >> 1) stores the four values read in
                            // order 0, 1, 2, 3 into slots 0, 1, 3, 2.
                            for(int channel = 0; channel < 4; ++channel) {
                                asShotNeutral[channel ^ channel >> 1] = (float)DngProcessing.readLong(rawReader);
                            }

                            seed.seek(88L, 0L);
                            // Aperture is 2^v/16; for example, v = 4 gives 1.0.
                            profile.setAperture(DngProcessing.power(2.0F, DngProcessing.readLong(rawReader)) / 16.0F);
                            seed.seek(112L, 0L);
                            profile.setFocal((float)DngProcessing.readLong(rawReader));
                            seed.seek(104L, 0L);
                            // The maker-note scale is 2^(v/16), so v = 16 gives 2.0.
                            entry.setScale(DngProcessing.power(2.0F, DngProcessing.readLong(rawReader) / 16.0F));
                            seed.seek(124L, 0L);
                            byte[] nameBuffer = new byte[32];
                            byte[][] nameHolder = new byte[][] { nameBuffer };
                            seed.read(nameHolder, 1L, 32L);
                            byte[] nameBytes = nameHolder[0];
                            // All 32 bytes are decoded as ASCII, so any trailing zero bytes remain
                            // part of the model name.
                            entry.setModelName(Encoding.getAscii().getString(nameBytes, 0, nameBytes.length));
                            entry.setKind(21);
                            if(entry.getVersion().length() > 0) {
                                entry.setVersion(21);
                            }
                        } else {
                            boolean isPixtura = findSignature(header, 0, Encoding.getUtf8().getBytes("PXN"), signatureOffset);
                            pos = signatureOffset[0];
                            if(!isPixtura) {
                                return false;
                            }

                            metadata.setCameraManufacturer("Logitech");
                            metadata.setModel("Fotoman Pixtura");
                        }
                    }
                } else {
                    // Compares the eight bytes at offset 6 with the heap signature. On a match,
                    // the heap is parsed from the header offset to the end of the file, with
                    // length temp - offset, and its handler is selected.
                    byte[] heapSignature = Encoding.getUtf8().getBytes("HEAPCCDR");
                    byte[] heapHeader = new byte[heapSignature.length];
                    System.arraycopy(header, 6, heapHeader, 0, heapSignature.length);
                    if(Arrays2.equal(heapHeader, heapSignature)) {
                        tiff.setOffset(offset);
                        entry.setKind(99);
                        entry.setVersion(99);
                        HeapParser.read(rawReader, dngDecoder, offset, temp - offset, 0);
                        decoderOptions[0].setHandler(CameraProfiles.HeapCcdr);
                    } else if(RawFallback.tryDecode(rawReader, dngDecoder, decoderOptions, 0) > 0) {
                        RawFallback.decode(rawReader, dngDecoder, decoderOptions);
                    }
                }

                String temp2 = metadata.getCameraManufacturer();
                // When none of the branches produced a manufacturer, the black levels are reset
                // and the raw count is kept only if, besides the model checks, a model is present,
                // the file is long enough for the seek to the fixed position, and the 32 bytes
                // read there do not contain "BRCMn".
                if(temp2 == null || temp2.length() == 0 || temp2.charAt(0) == '\0') {
                    BlackLevel.setLevel(0, temp, rawReader);
                    BlackLevel.setLevel(0L, rawReader);
                    seed.seek(0L, 2L);
                    long fileLength = seed.position();
                    boolean bufferHandlerx = false;
                    if(fileLength >= 6404096L) {
                        bufferHandlerx = seed.seek(6404096L, 0L) == 0;
                    }

                    // The tail read reuses the header buffer, so from here on the original first
                    // 32 bytes are overwritten.
                    readBuffer[0] = header;
                    seed.read(readBuffer, 1L, 32L);
                    byte[] tail = readBuffer[0];
                    signatureOffset[0] = pos;
                    String model = metadata.getModel();
                    int i1 = model != null && (!StringHelper.equalsOrdinal(StringHelper.substring(model, 0, 2), "ov") || !StringHelper.equalsOrdinal(StringHelper.substring(model, 0, 4), "RP_OV")) && bufferHandlerx && !findSignature(tail, 0, Encoding.getUtf8().getBytes("BRCMn"), signatureOffset)?1:0;
                    if(i1 == 0) {
                        metadata.setRawCount(0L);
                    }
                }
            }
        } catch(RuntimeException ex) {
            // Any runtime failure during detection becomes false, or a DngException that carries
            // the same message.
            if(throwOnError)
                throw new DngException(ex.getMessage());

            return false;
        }

        if(metadata.getRawCount() == 0L) {
            if(throwOnError) {
                throw new DngException("Not a row data");
            }

            return false;
        }

        if(StringHelper.isNullOrEmpty(metadata.getCameraManufacturer())) {
            if(throwOnError) {
                throw new DngException("Not a row data");
            }

            return false;
        }

        // The matching runs before the trim below, so surrounding spaces in the maker string do
        // not prevent a match.
        for(String knownManufacturer : knownManufacturers) {
            String c = StringHelper.toLower(metadata.getCameraManufacturer());
            String te = StringHelper.toLower(knownManufacturer);
            if(StringHelper.indexOfString(c, te) != -1) {
                metadata.setCameraManufacturer(knownManufacturer);
            }
        }

        metadata.setCameraManufacturer(StringHelper.trim(metadata.getCameraManufacturer()));
        metadata.setModel(StringHelper.trim(metadata.getModel()));
        // A zero crop size falls back to the default size in each direction.
        if(dimensions.getCropWidth() == 0) {
            dimensions.setCropWidth(dimensions.getDefaultWidth());
        }

        if(dimensions.getCropHeight() == 0) {
            dimensions.setCropHeight(dimensions.getDefaultHeight());
        }

        // Files without a DNG version fall through to false, even if the maker and raw count
        // checks passed.
        if(metadata.getDngVersion() > 0L) {
            if(metadata.getFilters() == 4294967295L) {
                metadata.setFilters(0L);
            }

            // With a filter pattern, the plane count becomes the raw count; without one, it
            // becomes the colour count.
            if(metadata.getFilters() > 0L) {
                metadata.setRawCount(tiff.getPlanesCount());
            } else {
                metadata.setColorsCount((int) tiff.getPlanesCount());
            }

            // Maps the compression tag to a profile handler; an unlisted tag leaves the handler
            // null, which decodeSamples later refuses.
            switch((int) tiff.getTagType()) {
                case 0:
                case 1:
                    decoderOptions[0].setHandler(CameraProfiles.Standard);
                    break;
                case 7:
                    decoderOptions[0].setHandler(CameraProfiles.Lossless);
                    break;
                case 34892:
                    decoderOptions[0].setHandler(CameraProfiles.LinearRaw);
                    break;
                default:
                    decoderOptions[0].setHandler(null);
                    break;
            }

            ProfileType handler = decoderOptions[0].getHandler();
            // Rejects the file when the handler is null and the crop width is under 22, or when
            // the crop height is under 22, the bit depth exceeds 16, the plane count exceeds 4, or
            // the colour count lies outside 1 to 4.
            if(handler == null && dimensions.getCropWidth() < 22 || dimensions.getCropHeight() < 22 || tiff.getBitDepth() > 16L || tiff.getPlanesCount() > 4L || metadata.getColorsCount() > 4 || metadata.getColorsCount() < 1) {
                metadata.setRawCount(0L);
                return false;
            }

            // A forward matrix whose first entry exceeds 0.125 is used as the colour matrix, and
            // raw colour is switched off. The copy moves row references, so both fields then share
            // the same row arrays.
            if(forwardMatrix[0][0] > 0.125D) {
                System.arraycopy(forwardMatrix, 0, colorMatrix, 0, forwardMatrix.length);
                rawReader[0].getSensorInfo().setRawColor(0);
            }

            // White balance runs in mode 0 when raw colour is still set, or in mode 1 when the
            // reference matrix's first entry is below 0.01; otherwise it does not run.
            if(rawReader[0].getSensorInfo().getRawColor() > 0) {
                WhiteBalance.apply(metadata.getCameraManufacturer(), metadata.getModel(), 0, rawReader, dngDecoder);
            } else if(colorData.getReferenceMatrix()[0][0] < 0.01D) {
                WhiteBalance.apply(metadata.getCameraManufacturer(), metadata.getModel(), 1, rawReader, dngDecoder);
            }

            // Nonzero sensor flags rebuild the geometry. The flags become the crop height shifted
            // right by one, or by zero when the layout is set, and the filter pattern is one of
            // two fixed values chosen by the low bit of the flags. For example, with layout 0,
            // crop height 1000 and crop width 800, the flags become 500, the crop height becomes
            // 1300 and the crop width becomes 1299.
            if(rawReader[0].getSensorInfo().getFlags() > 0) {
                rawReader[0].getSensorInfo().setFlags(dngDecoder[0].getDimensions().getCropHeight() >> (rawReader[0].getTiffHeader().getLayout() > 0L?0:1) & '\uffff');
                metadata.setFilters((rawReader[0].getSensorInfo().getFlags() & 1) > 0?-1802201964L:1229539657L);
                dimensions.setCropHeight((dimensions.getCropWidth() >> (int) tiff.getLayout()) + rawReader[0].getSensorInfo().getFlags() & '\uffff');
                dimensions.setCropWidth((dimensions.getCropHeight() & '\uffff') - 1 & '\uffff');
                dimensions.setPixelAspect(1.0D);
            } else {
                // Otherwise the default size is raised so that it is never smaller than the crop
                // size.
                if(dimensions.getDefaultWidth() < dimensions.getCropWidth()) {
                    dimensions.setDefaultWidth(dimensions.getCropWidth());
                }

                if(dimensions.getDefaultHeight() < dimensions.getCropHeight()) {
                    dimensions.setDefaultHeight(dimensions.getCropHeight());
                }
            }

            // An unset bit depth defaults to 12, and the white level then becomes 2^12 - 1 = 4095.
            if(tiff.getBitDepth() == 0L) {
                tiff.setBitDepth(12L);
            }

            if(colorData.getWhiteLevel() == 0L) {
                dngDecoder[0].getColorData().setWhiteLevel((1L << (int) rawReader[0].getTiffHeader().getBitDepth() & 4294967295L) - 1L & 4294967295L);
            }

            // This second check only clears the raw count and does not return, so parseHeader
            // still reports true and loadRaw rejects the file afterwards.
            if(((decoderOptions[0]).getHandler() == null) || (((dngDecoder[0]).getDimensions().getCropWidth() & '\uffff') < 22) || (((dngDecoder[0]).getDimensions().getCropHeight() & '\uffff') < 22) || ((rawReader[0].getTiffHeader().getBitDepth() & 4294967295L) > 16L) || ((rawReader[0].getTiffHeader().getPlanesCount() & 4294967295L) > 6L) || (metadata.getColorsCount() > 4)) {
                metadata.setRawCount(0L);
            }

            // Linear-raw files also get a zero raw count: isDngFile still reports true for them,
            // but loadRaw throws "Format is not supported".
            if(handler == CameraProfiles.LinearRaw) {
                metadata.setRawCount(0L);
            }

            // When no description is present, it is set from the colour count (three colours
            // choose the first string), and any zero default size takes the crop size.
            if(StringHelper.isNullOrEmpty(metadata.getDescription())) {
                metadata.setDescription((metadata.getColorsCount() == 3?"RGBG":"GMCY"));
                if(dimensions.getDefaultWidth() == 0) {
                    dimensions.setDefaultWidth(dimensions.getCropWidth());
                }

                if(dimensions.getDefaultHeight() == 0) {
                    dimensions.setDefaultHeight(dimensions.getCropHeight());
                }

                // Only patterns above 999 with exactly three colours are rewritten, and the result
                // is masked back to 32 bits.
                if(metadata.getFilters() > 999L && metadata.getColorsCount() == 3) {
                    // spread the filter pattern bits over the neighbouring positions
                    metadata.setFilters((metadata.getFilters() | ((metadata.getFilters() & 4294967295L) >> 2 & 4294967295L & 572662306L
                            | (metadata.getFilters() & 4294967295L) << 2 & 2290649224L) & (metadata.getFilters() & 4294967295L) << 1)
                            & 4294967295L);
                }

                // An unset max value takes the reader's range maximum; if that maximum is also
                // unset, the max value becomes 0.
                if(dimensions.getMaxValue() == Integer.MAX_VALUE) {
                    dimensions.setMaxValue(rawReader[0].getRange().getMax());
                }

                if(dimensions.getMaxValue() == Integer.MAX_VALUE) {
                    dimensions.setMaxValue(0);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns whether the signature occurs at or after start, storing the first match position in
     * offsets[0], or -1 when there is no match. For example, "Exif" at byte 6 with start 6 stores
     * 6. A signature longer than the rest of the buffer is never found.
     */
    private static boolean findSignature(byte[] buffer, int start, byte[] signature, int[] offsets) {
        offsets[0] = -1;

        for(int k = start; k <= buffer.length - signature.length; ++k) {
            byte[] temp = new byte[signature.length];
            System.arraycopy(buffer, k, temp, 0, signature.length);
            if(Arrays2.equal(temp, signature)) {
                offsets[0] = k;
                return true;
            }
        }

        return false;
    }

    /**
     * Eight bits per colour, so three colours report 24.
     */
    @Override
    public int getBitsPerPixel() {
        verifyAccess(AccessGuard.check());
        return this.decoder.getMetadata().getColorsCount() * 8;
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    /**
     * Fixed format code reported for every instance of this class.
     */
    @Override
    public long getFileFormat() {
        return 65536L;
    }

    public DngDecoder getDecoder() {
        verifyAccess(AccessGuard.check());
        return decoder;
    }

    public void setDecoder(DngDecoder decoder) {
        verifyAccess(AccessGuard.check());
        this.decoder = decoder;
    }

    public RawReader getReader() {
        return reader;
    }

    public void setReader(RawReader reader) {
        this.reader = reader;
    }

    public DecoderOptions getOptions() {
        return options;
    }

    public void setOptions(DecoderOptions options) {
        this.options = options;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Sets the reader, decoder and options together, then the origin; the size getters and
     * processImage rely on these fields being set.
     */
    public void init(RawReader reader, DngDecoder decoder, DecoderOptions options, Image2 origin) {
        this.reader = reader;
        this.decoder = decoder;
        this.options = options;
        setOrigin(origin);
    }

    /**
     * Converts the decoded matrix into opaque ARGB ints for the requested rectangle. A brightness
     * level is first taken from the histogram and used to scale the white-balance coefficients.
     * The matrix is then walked with offsets from pixelOffset, each channel is mapped through the
     * curve and its high byte is kept. The output has width times height entries and is stored in
     * result[0] before any colour-count check.
     */
    public static void renderPixels(RawReader[] reader, DngDecoder[] decoder, Rectangle2 desireRect, int[][] result) {
        DngDecoder dngDecoder = decoder[0];
        ImageDimensions dimensions = dngDecoder.getDimensions();
        // stat is one percent of the pixel count; for example, a 4000 by 3000 crop gives 120000.
        int stat = MathUtils.floatToInt((dimensions.getCropHeight() & '\uffff') * (dimensions.getCropWidth() & '\uffff') * 0.01F);
        int colorsCount = dngDecoder.getMetadata().getColorsCount();
        int[][] hist = reader[0].getHistogram().getTable();

        int max = 0;
        // For each colour, counts are summed from bin 8191 downward until the sum exceeds stat,
        // stopping at bin 32 at the latest, and the highest stopping bin across all colours is
        // kept. The histogram needs 8192 bins per colour, which matches the table that
        // processImage creates.
        for(int c = 0; c < colorsCount; ++c) {
            int[] counts = hist[c];
            int h = 8192;
            int sum = 0;
            // walk down from the top of the histogram until the bright share is exceeded
            while(--h > 32 && (sum += counts[h]) <= stat) {
            }

            if(max < h) {
                max = h;
            }
        }

        double[] rgbMul = dngDecoder.getBlackLevel().getData();
        // The level is scaled by 8 before being passed on, so a stopping bin of 1000 becomes 8000.
        WhiteBalance.applyCoefficients(rgbMul[0], rgbMul[1], 2, max << 3, decoder);
        dimensions.setRawWidth(dimensions.getCropWidth());
        dimensions.setRawHeight(dimensions.getCropHeight());
        int rowLength = dimensions.getCropHeight() & '\uffff';
        // Bit 4 of the max value swaps the crop height and crop width; rowLength was already taken
        // from the unswapped crop height.
        if((dimensions.getMaxValue() & 4) == 4) {
            long saved = rowLength & 4294967295L;
            dimensions.setCropHeight((int)(dimensions.getCropWidth() & 4294967295L & 65535L));
            dimensions.setCropWidth((int)(saved & 65535L));
        }

        // step is the matrix distance between neighbouring pixels in a row, and rowStep is the
        // distance from the end of one row to the start of the next.
        int offset = DngProcessing.pixelOffset(0, 0, dngDecoder);
        int step = DngProcessing.pixelOffset(0, 1, dngDecoder) - offset;
        int rowStep = DngProcessing.pixelOffset(1, 0, dngDecoder) - DngProcessing.pixelOffset(0, rowLength, dngDecoder);
        int height = desireRect.getHeight();
        int[] pixels = (int[])ArrayFactory.allocator(1).create(int.class, (long)desireRect.getWidth() * height);
        result[0] = pixels;
        int componentsCount = dngDecoder.getMetadata().getColorsCount();
        if(componentsCount > 3) {
            throw new DngException("Can not process 4 component color dng images");
        }

        int width = desireRect.getWidth();
        byte[] components = new byte[componentsCount];
        int[] curve = dngDecoder.getColorData().getCurve();
        Matrix matrix = dngDecoder.getMatrix();
        for(int y = 0; y < height; ++y) {
            int rowStart = y * width;
            int x = 0;
            while(x < width) {
                for(int c = 0; c < componentsCount; ++c) {
                    // Keeps bits 8 to 15 of the curve entry, so a curve value of 0x1234 gives the
                    // channel byte 0x12.
                    components[c] = (byte)((curve[matrix.get(offset, c)] & '\uffff') >> 8);
                }

                if(componentsCount == 3) {
                    // Packs an opaque pixel as alpha, red, green, blue; a single-colour image
                    // repeats its one value in all three colour bytes to form grey.
                    pixels[rowStart + x] = 0xFF000000 | (components[0] & 0xFF) << 16 | (components[1] & 0xFF) << 8 |
                            components[2] & 0xFF;
                } else if(componentsCount == 1) {
                    pixels[rowStart + x] = 0xFF000000 | (components[0] & 0xFF) << 16 | (components[0] & 0xFF) << 8 |
                            components[0] & 0xFF;
                }

                ++x;
                offset += step;
            }

            // When the rectangle is narrower than the row, the offset skips the unread pixels so
            // that the next row starts at the right place.
            if(x < rowLength) {
                offset += (rowLength - x) * step;
            }

            offset += rowStep;
        }
    }

    @Override
    protected boolean isModeSupported(int mode) {
        // Only modes 2, 3 and 4 are accepted.
        return mode == 2 || mode == 3 || mode == 4;
    }

    /**
     * The width goes into the crop height and the height into the crop width, matching how
     * renderPixels and decodeSamples read the row length; the access check runs after these
     * writes.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        this.decoder.getDimensions().setCropHeight(width & '\uffff');
        this.decoder.getDimensions().setCropWidth(height & '\uffff');
        this.decoder.setRawWidth(width & '\uffff');
        this.decoder.setRawHeight(height & '\uffff');
        verifyAccess(AccessGuard.check());
    }

    @Override
    protected void saveData(Stream2 destination) {
        throw new NotSupportedException("Saving is not supported");
    }

    /**
     * Releases the decoder before dropping the options and the reader, then lets the base class
     * release its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if(this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }

        this.options = null;
        this.reader = null;
        super.releaseManagedResources();
    }

    /**
     * Runs the post-decode steps in a fixed order: black correction, black-level adjustment, white
     * balance, gamma, then pattern correction and interpolation for patterned data, and finally
     * the curve. Quality and the refilter switch come from the load options when these are
     * present; otherwise both stay off. The histogram is taken from this instance's reader, so
     * init must have been called first.
     */
    public void processImage(RawReader[] reader, DngDecoder[] decoder, DecoderOptions[] options, Rectangle2 desiredSize) {
        ImageLoadOptions loadOptions = ((DngLoadContext)this.getLoadContext()).getLoadOptions();
        int quality = 0;
        boolean clip = false;
        if(loadOptions != null) {
            quality = loadOptions.getQuality();
            clip = loadOptions.isRefilter();
        }

        ImageFlags flags = DngProcessing.getFlags(reader, decoder, options);
        DngMetadata metadata = decoder[0].getMetadata();
        int colorsCount = metadata.getColorsCount();
        // Black correction runs for patterned or single-colour data, and for any data whose black
        // level is zero.
        boolean isBayerPattern = (metadata.getFilters() & 4294967295L) > 0L || colorsCount == 1;
        int refilterMode = 2 + ((reader[0].getSensorInfo().getFlags() & '\uffff') == 0?1:0);
        if(isBayerPattern || (decoder[0].getColorData().getBlackLevel() & 4294967295L) == 0L) {
            PixelCorrections.correctBlack(reader, decoder);
        }

        // The black level is adjusted only while flag bit 256 is clear.
        if((flags.getFlags() & 4294967295L & 256L & 4294967295L) == 0L) {
            DngProcessing.adjustBlackLevel(decoder);
        }

        WhiteBalance.applyWhiteBalance(reader, decoder, clip);
        GammaCorrection.apply(reader, decoder, options);
        if((metadata.getFilters() & 4294967295L) > 0L) {

            // Stripe correction needs a positive quality and exactly three colours.
            if(quality > 0 && colorsCount == 3) {
                PixelCorrections.correctStripes(quality, reader, decoder, options);
            }

            // refilterMode is 3 when the sensor flags are zero, which selects interpolation, and 2
            // otherwise.
            if(refilterMode == 0) {
                PixelCorrections.correctRefilter(reader, decoder, options);
            } else if(refilterMode == 1 || colorsCount > 3) {
                applyGradients(reader, decoder, options);
            } else if(refilterMode != 3) {
                throw new NotSupportedException(StringHelper.format("Re-filtering for the presented quality \'{0}\' is not implemented", new Object[]{Integer.valueOf(refilterMode)}));
            } else {
                GammaCorrection.interpolate(reader, decoder, options);
            }
        }

        // A missing histogram is created with 4 colours by 8192 bins before the curve step, which
        // is the shape renderPixels later reads.
        Histogram histogram = this.reader.getHistogram();
        if(histogram.getTable() == null) {
            histogram.setTable(new int[4][8192]);
        }

        WhiteBalance.applyCurve(reader, decoder);
        // Four colours are reported as three after the curve step when the decoder's black level
        // holds any entries.
        if(colorsCount == 4 && decoder[0].getBlackLevel().getCount() > 0) {
            metadata.setColorsCount(3);
        }

    }

    private static void applyGradients(RawReader[] reader, DngDecoder[] decoder, DecoderOptions[] options) {
        throw new NotSupportedException("variable number of gradients is not already implemented");
    }
}
