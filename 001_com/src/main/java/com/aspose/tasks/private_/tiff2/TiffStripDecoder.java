/*
 * Decodes TIFF pixel data stored in tiles, interleaved strips or per-sample planar strips into
 * ARGB pixels, one int per pixel or one long per pixel on the 16-bit path, and writes them to a
 * Lengthable sink one rectangle at a time. decode picks one ImageDecoderBase implementation per
 * call and passes it, with the rectangle, to Dispatcher.dispatch. The strip decoders find byte
 * positions from strip offsets, strip start rows and the byte width of a row. They read those
 * bytes with StripChunkReader and feed them to a ColorConverter that advances a shared pixel count
 * through a one-element array. Across rectangles they keep decodedTop, to reuse pixels the
 * converter buffered, and decodedTo, to fill rows of a strip that already failed instead of
 * reading them again.
 */
package com.aspose.tasks.private_.tiff2;

import com.aspose.tasks.exceptions.ImageTooLargeException;
import com.aspose.tasks.exceptions.UnsupportedFeatureException;
import com.aspose.tasks.private_.buffers.BufferFactory;
import com.aspose.tasks.private_.codec.ChunkResult;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.codec.Dispatcher;
import com.aspose.tasks.private_.imaging.codec.PhotometricValues;
import com.aspose.tasks.private_.convert.ArrayPredicate;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.filtering.ImageDecoderBase;
import com.aspose.tasks.private_.errors.ImageException;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.predictors.PredictorDecoder;
import com.aspose.tasks.private_.predictors.PredictorEncoder;
import com.aspose.tasks.private_.runtime.Factory;
import com.aspose.tasks.private_.runtime.TypeHelper;
import com.aspose.tasks.private_.sinks.Lengthable;
import com.aspose.tasks.private_.sinks.Lengthable64;
import com.aspose.tasks.private_.sinks.Resettable;
import com.aspose.tasks.private_.streams.ExifBlock;
import com.aspose.tasks.private_.strips.ColorConverter;
import com.aspose.tasks.private_.strips.StripChunkReader;
import com.aspose.tasks.private_.strips.StripRows;
import com.aspose.tasks.private_.tiff.color.TiffColorConverter;
import com.aspose.tasks.private_.tiff.color.TiffStripReader;
import com.aspose.tasks.private_.tiles.TileVisitor;
import com.aspose.tasks.private_.tiles.TileWalker;

public class TiffStripDecoder extends TiffStripReader {
    /**
     * Cap on pixels per decoded rectangle, shared by every instance; the checks apply it only when
     * it is positive, so while it stays zero no cap applies.
     */
    private static int maxSamples;
    /**
     * Optional settings handed to the strip decoders; when it is null they throw on the first
     * failed strip and always run post-processing.
     */
    private final DecodeContext decodeContext;

    /**
     * Keeps the decode context for the nested decoders; options and image size go to
     * TiffStripReader.
     */
    public TiffStripDecoder(TiffImageOptions options, int imageWidth, int imageHeight,
                            DecodeContext decodeContext) {
        super(options, imageWidth, imageHeight);
        this.decodeContext = decodeContext;
    }

    /**
     * Tiling takes priority over the planar setting, so a tiled image uses TiledDecoder whatever
     * its planar configuration. The strip decoders also keep the rectangle as their bounds, and
     * later compare each processed rectangle's left edge with these bounds to decide when to
     * reposition the converter.
     */
    @Override
    public void decode(ExifBlock source, Rectangle2 rectangle, Lengthable lengthable) {
        int planarConfiguration = getOptions().getPlanarConfiguration();

        // Planar configuration 1 means the samples of a pixel are stored contiguously.
        ImageDecoderBase decoder = hasTiles
            ? new TiledDecoder(this, source, lengthable)
            : (planarConfiguration == 1
                ? new ChunkyStripDecoder(this, source, lengthable, rectangle.copy())
                : new PlanarStripDecoder(this, source, lengthable, rectangle.copy()));

        Dispatcher.dispatch(rectangle.copy(), decoder);
    }

    /**
     * Walks a requested rectangle with a TileWalker that receives this object as its TileVisitor;
     * decodeTile reads one tile, optionally runs the predictor, and converts the tile's bytes into
     * ARGB ints sized to the rectangle it is given.
     */
    static class TiledDecoder extends ImageDecoderBase implements TileVisitor {
        private final ExifBlock source;
        private final Lengthable lengthable;
        private final TiffStripDecoder owner;
        /**
         * Built once from the options and reused by every converter created in decodeChunky and
         * decodePlanar.
         */
        private final int[][] lookupTables;
        /**
         * Same test the strip decoders use to pick their subsampled path: photometric equal to 6
         * and a sample count that is neither 6 nor 7.
         */
        private final boolean usePredictor;
        /**
         * Set only when usePredictor is true, and read only behind that flag, so it stays null
         * otherwise.
         */
        private PredictorDecoder predictor;
        private int samplesPerPixel;

        public TiledDecoder(TiffStripDecoder owner, ExifBlock source, Lengthable lengthable) {
            this.lengthable = lengthable;
            this.source = source;
            this.owner = owner;
            this.lookupTables = TiffColorConverter.createLookupTables(owner.getOptions());
            // Masking with 0xFFFF keeps only the low 16 bits as a non-negative count.
            samplesPerPixel = this.owner.getOptions().getSamplesPerPixel() & 0xFFFF;
            usePredictor = this.owner.getOptions().getPhotometric() == 6
                && this.owner.getSamplesPerPixel() != 7
                && this.owner.getSamplesPerPixel() != 6;
            // The predictor is sized to the full tile dimensions, not to the clipped rectangle,
            // because it decodes a whole tile's bytes.
            if (usePredictor) {
                predictor = PredictorEncoder.create(this.owner.getOptions(),
                    this.owner.tileWidth,
                    this.owner.tileHeight);
            }
        }

        @Override
        public void process(Rectangle2 rectangle) {
            // TileWalker gets the image width, the tile size and the sink, and calls back into
            // this visitor for the tiles that the rectangle covers.
            new TileWalker(owner.getImageWidth(),
                owner.tileWidth,
                owner.tileHeight,
                lengthable).walk(rectangle.copy(), this);
        }

        @Override
        public final int[] decodeTile(int tileNumber, int tileWidth, int tileHeight, Rectangle2 rectangle) {
            // The layout is checked again on each tile, so chunky tiles are read as one block and
            // planar tiles as one block per sample.
            return owner.getOptions().getPlanarConfiguration() == 1
                ? decodeChunky(tileNumber, tileWidth, tileHeight, rectangle.copy())
                : decodePlanar(tileNumber, tileWidth, tileHeight, rectangle.copy());
        }

        /**
         * Returns the raw bytes of one entry in the owner's offset and byte-count tables; both
         * decode paths use it, and the planar path calls it once per sample plane.
         */
        private byte[] readTile(int tileIndex) {
            // The index must be valid in both tables, since their lengths are checked separately
            // and could differ.
            if (tileIndex < 0 || tileIndex >= owner.byteCounts.length || tileIndex >= owner.offsets.length) {
                throw new ImageException(StringFormatter.format("Invalid tile index {0}",
                    new Object[]{Integer.valueOf(tileIndex)}));
            }

            // Table entries are read as unsigned 32-bit values, so a stored -1 becomes 4294967295
            // rather than a negative length or offset.
            long byteCount = (((long) owner.byteCounts[tileIndex]) & 0xFFFFFFFFL);
            long tileOffset = (((long) owner.offsets[tileIndex]) & 0xFFFFFFFFL);
            // A count above Integer.MAX_VALUE cannot size a Java array, so the tile is rejected
            // before anything is allocated.
            if (byteCount > Integer.MAX_VALUE) {
                throw new ImageException(StringFormatter.format("Invalid byte count for tile {0}",
                    new Object[]{Integer.valueOf(tileIndex)}));
            }

            // The memory check runs before the allocation, so an oversized count fails here
            // instead of at the new byte array.
            owner.checkMemory(byteCount);
            byte[] data = new byte[(int) byteCount];
            source.read(data, 0, tileOffset, byteCount);
            return data;
        }

        private int[] decodeChunky(int tileNumber, int tileWidth, int tileHeight, Rectangle2 rectangle) {
            // The whole tile is read, even when the rectangle covers only part of it.
            byte[] tileData = readTile(tileNumber);

            byte[] data = usePredictor ? predictor.decode(tileData) : tileData;

            // One int per pixel of the rectangle; for example a 64 by 32 rectangle gives 2048
            // ints.
            int samples = rectangle.getWidth() * rectangle.getHeight();
            owner.checkMemory(samples);
            int[] result = new int[samples];
            int values = 0;
            // A new converter is made for each tile with false where the strip decoders pass
            // isSixteenBit(), so tiles always decode into int pixels.
            ColorConverter converter = owner.createConverter(owner.getOptions(), lookupTables, rectangle.copy(), false);
            // The one-element array works as an out parameter: convert advances it by the number
            // of pixels it wrote.
            int[] valuesRef = new int[]{values};
            converter.convert(data, data.length, result, samples, valuesRef);
            values = valuesRef[0];
            return result;
        }

        private int[] decodePlanar(int tileNumber, int tileWidth, int tileHeight, Rectangle2 rectangle) {
            // One byte array per sample plane, filled below and then interleaved into pixel order.
            byte[][] tileValues = new byte[samplesPerPixel][];

            PredictorEncoder planarPredictor = null;
            if (usePredictor) {
                // A fresh predictor sized to the full tile is made on every planar tile, separate
                // from the shared one used for chunky tiles.
                planarPredictor = new PredictorEncoder(owner.getOptions(), owner.tileWidth, owner.tileHeight);
            }

            // The offset table holds the tiles of each plane one plane after another.
            int stripsPerPlane = owner.offsets.length / samplesPerPixel;
            for (int sampleIndex = 0; sampleIndex < samplesPerPixel; sampleIndex++) {
                int tileIndex = sampleIndex * stripsPerPlane + tileNumber;
                byte[] data = readTile(tileIndex);
                // Only planes 1 and 2 go through the predictor; every other plane is used as read.
                if (sampleIndex != 1 && sampleIndex != 2) {
                    tileValues[sampleIndex] = data;
                } else {
                    tileValues[sampleIndex] = usePredictor ? planarPredictor.decode(data) : data;
                }
            }

            // Computed in long so that a large tile times the sample count cannot overflow int
            // before the limit check.
            long size = ((long) (owner.tileWidth)) * owner.tileHeight;
            if (size * samplesPerPixel > Integer.MAX_VALUE) {
                throw new ImageException(StringFormatter.format("Invalid tile size for tile {0}",
                    new Object[]{Integer.valueOf(tileNumber)}));
            }

            for (int sampleIndex = 0; sampleIndex < samplesPerPixel; sampleIndex++) {
                // Each plane must hold at least one byte per tile pixel, because the interleave
                // loop reads index p up to size - 1 in every plane.
                if (tileValues[sampleIndex] == null || tileValues[sampleIndex].length < size) {
                    throw new ImageException(StringFormatter.format("Insufficient data for tile {0}",
                        new Object[]{Integer.valueOf(tileNumber)}));
                }
            }

            // The check covers the interleaved buffer, one byte per sample for each tile pixel.
            owner.checkMemory(size * samplesPerPixel);
            byte[] buffer = BufferFactory.get(0).allocate((int) (size * samplesPerPixel));
            // Interleaves one byte from each plane per pixel; with 3 planes, pixel 2 fills buffer
            // indices 6, 7 and 8 from planes 0, 1 and 2.
            for (long p = 0; p < size; p++) {
                for (long i = 0; i < samplesPerPixel; i++) {
                    buffer[(int) (p * samplesPerPixel + i)] = tileValues[(int) i][(int) p];
                }
            }

            int samples = rectangle.getWidth() * rectangle.getHeight();
            // The estimate is sizeOf(9) per output pixel, plus whatever the sink reports as needed
            // when it is Resettable.
            long requiredMemory = samples * TypeHelper.sizeOf(9);
            Resettable resettable = TypeHelper.as(lengthable, Resettable.class);
            if (resettable != null) requiredMemory += resettable.getRequiredMemory(samples);
            owner.checkMemory(requiredMemory);
            int[] result = new int[samples];
            int values = 0;
            ColorConverter converter = owner.createConverter(owner.getOptions(), lookupTables, rectangle.copy(), false);
            int[] valuesRef = new int[]{values};
            converter.convert(buffer, buffer.length, result, samples, valuesRef);
            values = valuesRef[0];
            return result;
        }
    }

    /**
     * Decodes strips in which each sample has its own run of strips. For each band of rows it
     * reads the matching bytes from every plane, interleaves them into pixel order, and converts
     * them; with photometric 6 it also realigns the subsampled planes 1 and 2.
     */
    static class PlanarStripDecoder extends ImageDecoderBase {
        private final ExifBlock source;
        /**
         * Indexed as [sample][strip]; each inner array is one plane's contiguous slice of the full
         * offset array.
         */
        private final long[][] offsets;
        private final Lengthable lengthable;
        /**
         * Maps rows to strips using the per-plane strip count, so strip indexes here count strips
         * within one plane.
         */
        private final StripRows rows;
        /**
         * Bytes of one row within a single plane: the row's bits rounded up to whole bytes, then
         * divided by the sample count.
         */
        private final int stripRowBytes;
        private final ColorConverter converter;
        private final DecodeContext decodeContext;
        /**
         * Colour written into pixels of strips that failed to decode; it is replaced by the
         * context's background colour when error handling is not in mode 0.
         */
        private int fillValue = PhotometricValues.defaultFillValue();
        private final int bits;
        /**
         * Left and right edges of the bounds given at construction; a processed rectangle whose
         * left matches this left makes the converter reposition.
         */
        private final int right;
        private final int left;
        /**
         * Index of the last byte of a row within one plane; a band ending here and starting at
         * byte 0 spans whole rows, so several rows can be read at once.
         */
        private final int lastByte;
        /**
         * Top row of the last rectangle handed to the sink; a following rectangle with the same
         * top first takes the pixels the converter buffered.
         */
        private int decodedTop;
        /**
         * Start row of the strip after the last one that failed; rows above it are filled with
         * fillValue instead of being read again.
         */
        private int decodedTo;
        private final TiffStripDecoder owner;
        /**
         * The value 1 is only a placeholder; the constructor sets the real sample count before any
         * division uses it.
         */
        private int samplesPerPixel = 1;

        static {
            // Registers, once when the class is initialised, a factory that lets TypeHelper create
            // empty ChunkResult objects.
            TypeHelper.registerFactory(ChunkResult.class, new Factory() {
                public ChunkResult newResult() {
                    return new ChunkResult();
                }

                @Override
                public Object create() {
                    return newResult();
                }
            });
        }

        public PlanarStripDecoder(TiffStripDecoder owner, ExifBlock source, Lengthable lengthable, Rectangle2 bounds) {
            left = bounds.getLeft();
            right = bounds.getRight();
            this.lengthable = lengthable;
            this.source = source;
            this.owner = owner;
            // The cached array under key 273 supplies the byte offset of every strip, all planes
            // together, plane after plane.
            final long[] allStripOffsets = owner.getOptions().getCachedLongArray(273);
            this.samplesPerPixel = owner.getOptions().getSamplesPerPixel() & 0xFFFF;

            // For example, 12 offsets with 3 samples give 4 strips per plane.
            int stripsPerSample = allStripOffsets.length / samplesPerPixel;

            int[][] lookup = TiffColorConverter.createLookupTables(owner.getOptions());

            // The converter works over the whole bounds and produces long pixels when
            // isSixteenBit() holds, int pixels otherwise.
            converter = owner.createConverter(owner.getOptions(), lookup, bounds.copy(), isSixteenBit());
            bits = owner.getOptions().getBitsPerPixel();
            // For example, 24 bits per pixel over a width of 10 gives (240 + 7) / 8 = 30 bytes, so
            // 10 bytes per plane row with 3 samples.
            stripRowBytes = (bits * owner.getImageWidth() + 7) / 8 / samplesPerPixel;
            decodeContext = owner.decodeContext;
            // With the same numbers (240 - 1) / 8 = 29, divided by 3, gives 9, the last byte index
            // of a 10-byte plane row.
            lastByte = (bits * owner.getImageWidth() - 1) / 8 / samplesPerPixel;
            if (decodeContext != null && decodeContext.getErrorHandlingMode() != 0) {
                fillValue = decodeContext.getBackgroundColor().toArgb();
            }

            int rowsPerStrip = owner.getRowsPerStrip();
            // The strip-to-row map is built before the divisibility check below, so a bad offset
            // count still fails before the offsets are split.
            this.rows = new StripRows(owner.getImageHeight(), allStripOffsets.length / samplesPerPixel, rowsPerStrip);

            // An offset count that is not a multiple of the sample count cannot be split evenly
            // into planes.
            if (allStripOffsets.length % samplesPerPixel != 0) {
                throw new ImageException(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(allStripOffsets.length),
                        Integer.valueOf(owner.getOptions().getSamplesPerPixel())}));
            }

            this.offsets = new long[samplesPerPixel][];
            long[] stripOffsets = owner.getOptions().getCachedLongArray(273);
            // Plane k gets entries k * stripsPerSample up to k * stripsPerSample + stripsPerSample
            // - 1, so with 4 strips per plane plane 1 gets entries 4 to 7.
            for (int component = 0; component < samplesPerPixel; component++) {
                final long[] newOffsets = new long[stripsPerSample];
                SystemArray.copy(stripOffsets, component * stripsPerSample, newOffsets, 0, stripsPerSample);

                offsets[component] = newOffsets;
            }
        }

        /**
         * True only when the sink is a Lengthable64 and every bits-per-sample value in the
         * converter cache's options is 16; {16,16,16} gives true, {16,8,16} gives false, and an
         * empty array with a Lengthable64 sink gives true.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeHelper.is(lengthable, Lengthable64.class)) {
                result = true;
                int[] bpss = owner.getConverterCache().getOptions().getBitsPerSample();
                for (int bps : bpss) {
                    if ((bps & 0xFFFF) != 16) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Decodes one rectangle into an int or long pixel array, applies post-processing and alpha
         * blending as configured, records its top row, and writes the pixels to the sink.
         */
        @Override
        public void process(Rectangle2 rectangle) {
            Object pixels = null;
            int top = rectangle.getTop();
            // Photometric 6, with a sample count other than 6 or 7, goes to the subsampled path;
            // every other image takes the plain planar strip path.
            if ((owner.getOptions().getPhotometric() == 6)
                && (owner.getSamplesPerPixel() != 7)
                && (owner.getSamplesPerPixel() != 6)) {
                pixels = decodeYCbCrStrips(rectangle.copy());
            } else {
                pixels = decodeStrips(rectangle.copy());
            }

            if (isSixteenBit()) {
                long[] buf = TypeHelper.cast(pixels, long[].class);
                if (decodeContext != null) {
                    if (decodeContext.isPostProcessingEnabled()) {
                    }
                }

                // Alpha is blended only when the owner reports a chunky layout.
                if (owner.isChunkyLayout()) {
                    owner.blendAlphaArgb64(buf, 0, buf.length);
                }

                // Recorded before the pixels are written, so the next rectangle can tell whether
                // it starts on the same row as this one.
                decodedTop = top;
                ((Lengthable64) lengthable).setPixels(rectangle.copy(),
                    buf,
                    rectangle.getLocation().copy(),
                    new ImageBounds(rectangle.getRight(), rectangle.getBottom()));
            } else {
                int[] buf = TypeHelper.cast(pixels, int[].class);
                // Post-processing runs when there is no context or the context enables it.
                if (decodeContext == null || decodeContext.isPostProcessingEnabled()) {
                    postProcess(owner.getOptions(), buf, rectangle.copy(), decodeContext);
                }

                if (owner.isChunkyLayout()) {
                    owner.blendAlphaArgb(buf, 0, buf.length);
                }

                decodedTop = top;
                lengthable.setPixels(rectangle.copy(),
                    buf,
                    rectangle.getLocation().copy(),
                    new ImageBounds(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        /**
         * Fills a width * height pixel array by first taking converter-buffered pixels, then
         * walking strips row band by row band. Each band reads the same byte range from every
         * plane, interleaves it, and converts it until the pixel count reaches the band's end.
         */
        private Object decodeStrips(Rectangle2 rectangle) {
            final int width = rectangle.getWidth();
            final int x = rectangle.getLeft();
            final int height = rectangle.getHeight();
            final int right = rectangle.getRight();
            final int top = rectangle.getTop();
            final int bottom = rectangle.getBottom();
            int samples = width * height;
            long required;
            // The 16-bit path sizes its estimate with sizeOf(11) per pixel and skips the
            // Resettable addition; the int path uses sizeOf(9) plus the sink's own requirement.
            if (isSixteenBit()) {
                required = samples * TypeHelper.sizeOf(11);
            } else {
                required = samples * TypeHelper.sizeOf(9);
                Resettable resettable = TypeHelper.as(lengthable, Resettable.class);
                if (resettable != null) required += resettable.getRequiredMemory(samples);
            }
            owner.checkMemory(required);
            if (TiffStripDecoder.maxSamples > 0 && samples > TiffStripDecoder.maxSamples) {
                throw new ImageTooLargeException();
            }

            int values = 0;
            Object result = null;
            int[] position;
            if (isSixteenBit()) {
                result = new long[samples];
            } else {
                result = new int[samples];
            }

            // Only a rectangle starting on the same row as the last delivered one reuses pixels
            // the converter buffered; otherwise decoding starts at pixel 0.
            if (decodedTop == top) {
                position = new int[]{0};
                converter.takeBuffered(result, samples, position);
                values = position[0];
            }

            // Decided from getOptions() rather than from the converter cache used by
            // isSixteenBit(); it chooses between two-byte and one-byte interleaving below.
            boolean ismatch = true;
            int[] bpss = owner.getOptions().getBitsPerSample();
            for (int bps : bpss) {
                if ((bps & 0xFFFF) != 16) {
                    ismatch = false;
                    break;
                }
            }

            if (values < samples) {
                // First and last byte of the band within one plane row, starting past any pixels
                // already taken; with 24 bits, 3 samples, x = 4, right = 10 and nothing buffered,
                // left = 96 >> 3 = 12, divided by 3 gives 4, endByte = 239 >> 3 = 29, divided by 3
                // gives 9, and byteCount is 6.
                int left = (bits * (x + values) >> 3) / samplesPerPixel;
                int endByte = (((bits * right) - 1) >> 3) / samplesPerPixel;
                int byteCount = endByte - left + 1;

                int s = 0;
                // With top = 0 the first strip is index 0, so the lookup is needed only for a
                // rectangle starting lower.
                if (top > 0) { // optimize for top = 0 for cases when ROI is specified
                    s = rows.getStripIndex(top);
                }

                for (int y = top; (values < samples) && (y < bottom); ) {
                    // The strip index moves on when y reaches the next strip's start row; y
                    // advances by at most one strip per band, so one step is enough.
                    if (y == rows.getStripStartRow(s + 1)) {
                        s++;
                    }

                    // Rows of a strip that already failed are filled, not read: with top 10,
                    // decodedTo 16 and width 100 the pixels are filled up to 600, and y resumes at
                    // 10 + 6 = 16.
                    if (y < decodedTo) {
                        int rowsDecoded = decodedTo - top;
                        position = new int[]{values};
                        fillRun(result, samples, rowsDecoded * width, position);
                        values = position[0];
                        int whiteRows = values / width;

                        y = whiteRows + top;
                        continue;
                    }

                    // The converter is repositioned only when this rectangle starts at the bounds'
                    // left edge.
                    if (x == this.left) {
                        converter.setPosition(x, y);
                    }

                    // Several rows are read together only when the band spans whole plane rows, so
                    // the rows are contiguous in the strip; for example, strips starting at rows 0
                    // and 16 with y = 5 give 11 rows, capped by the rectangle height.
                    int lineCount = 1;
                    if (left == 0 && endByte == lastByte) {
                        int rowsLeft = rows.getStripStartRow(s + 1) - y;
                        lineCount = MathUtil.min(rowsLeft, height);
                    }

                    // Pixel count the rectangle must reach once these lines are converted; chunks
                    // are fetched until the converter gets there.
                    int offset = rectangle.getWidth() * (y + lineCount - top);
                    long byteCountElements = byteCount * lineCount;

                    // As data are planar, get each pixel portion separately.
                    ChunkResult[] results = createStates(samplesPerPixel);

                    StripChunkReader[] chunkReaders = new StripChunkReader[samplesPerPixel];
                    for (int sample = 0; sample < chunkReaders.length; sample++) {
                        // Unsigned strip offset plus rows into the strip times plane row bytes
                        // plus the band's first byte; for example 1000 + 5 * 10 + 4 = 1054.
                        long chunkOffset = ((offsets[sample][s]) & 0xFFFFFFFFL) + (y - rows.getStripStartRow(s)) * stripRowBytes + left;
                        chunkReaders[sample] = new StripChunkReader(source, chunkOffset, byteCountElements);
                    }

                    // Each pass fetches from every plane's reader again, so the chunks of all
                    // planes stay in step.
                    while (true) {
                        for (int sample = 0; sample < chunkReaders.length; sample++) {
                            chunkReaders[sample].fetch().copyTo(results[sample]);
                        }

                        // A failure in any plane stops the band: with no context or mode 0 the
                        // first failing plane's details are thrown, otherwise the rest of the
                        // strip is filled.
                        if (!SystemArray.trueForAll(results, new ArrayPredicate() {
                            public boolean isSuccess(ChunkResult chunk) {
                                return chunk.errorCode == 0;
                            }

                            @Override
                            public boolean test(Object o) {
                                return isSuccess((ChunkResult) o);
                            }
                        })) {
                            if (decodeContext == null || decodeContext.getErrorHandlingMode() == 0) {
                                int failedResult = SystemArray.findIndex(results, new ArrayPredicate() {
                                    public boolean hasError(ChunkResult chunk) {
                                        return chunk.errorCode != 0;
                                    }

                                    @Override
                                    public boolean test(Object o) {
                                        return hasError((ChunkResult) o);
                                    }
                                });

                                throw new ImageException(StringFormatter.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    IntegerFormat.format(s),
                                    ". Details: ",
                                    results[failedResult].details}));
                            }

                            // Marks the whole failed strip, so later bands and rectangles that
                            // fall inside it are filled without reading.
                            decodedTo = rows.getStripStartRow(s + 1);

                            int rowsDecoded = decodedTo - top;
                            position = new int[]{values};
                            fillRun(result, samples, rowsDecoded * width, position);
                            values = position[0];
                        } else {
                            // Interleaved buffer holding one band's bytes from every plane.
                            byte[] buffer = BufferFactory.get(0).allocate((int) (byteCountElements * samplesPerPixel));
                            int currentIndex;
                            // With all samples at 16 bits, each step copies two bytes per plane,
                            // so planes A, B and C give A0 A1 B0 B1 C0 C1.
                            if (ismatch) {
                                currentIndex = 0;
                                for (long i = 0; i < byteCountElements; i += 2) {
                                    for (int sample = 0; sample < samplesPerPixel; sample++) {
                                        buffer[currentIndex++] = results[sample].data[(int) i];
                                        buffer[currentIndex++] = results[sample].data[(int) (i + 1)];
                                    }
                                }
                            } else {
                                currentIndex = 0;
                                // Otherwise one byte per plane per step, giving A B C A B C.
                                for (long i = 0; i < byteCountElements; i++) {
                                    for (int sample = 0; sample < samplesPerPixel; sample++) {
                                        buffer[currentIndex++] = results[sample].data[(int) i];
                                    }
                                }
                            }

                            position = new int[]{values};
                            converter.convert(buffer, buffer.length, result, samples, position);
                            values = position[0];
                            // Fewer pixels than the band needs means the chunk held only part of
                            // it, so the loop fetches the next chunks.
                            if (values < offset) {
                                continue;
                            }
                        }

                        // Reached after a full band or after a failed strip was filled, and moves
                        // y past the lines this band covered.
                        y += lineCount;
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Decodes a rectangle where planes 1 and 2 are stored subsampled. Other planes are read
         * per row band as in decodeStrips. Planes 1 and 2 are read as a block of chroma units,
         * decoded through a predictor, and cut down to the band's rows before interleaving and
         * conversion.
         */
        private Object decodeYCbCrStrips(Rectangle2 rectangle) {
            if (isSixteenBit()) {
                throw new UnsupportedFeatureException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            final int nWidth = rectangle.getWidth();
            final int nLeft = rectangle.getLeft();
            final int nHeight = rectangle.getHeight();
            final int nRight = rectangle.getRight();
            final int nTop = rectangle.getTop();
            final int nBottom = rectangle.getBottom();

            int nPixels = nWidth * nHeight;

            // Horizontal and vertical subsampling factors, masked to unsigned 16-bit values; a
            // zero factor would make the divisions below fail.
            int horizontalSubsampling = owner.getOptions().getYCbCrSubsampling()[0] & 0xFFFF;
            int verticalSubsampling = owner.getOptions().getYCbCrSubsampling()[1] & 0xFFFF;
            // Width of a subsampled plane row in chroma units; for example a width of 100 with
            // horizontal factor 2 gives 50.
            int nChromaBlockWidth = (int) owner.getOptions().getImageWidth() / horizontalSubsampling;
            // Chroma columns covering the rectangle; left 5 and right 12 give columns 2 and max(5,
            // 11) / 2 = 5, and the max keeps the right column from falling left of the left one.
            int nChromaXLeft = nLeft / horizontalSubsampling;
            int nChromaXRight = MathUtil.max(nLeft, nRight - 1) / horizontalSubsampling;

            // Only int pixels come out of this path, so the estimate always uses sizeOf(9).
            long nRequiredMemory = nPixels * TypeHelper.sizeOf(9);
            Resettable resettable = TypeHelper.as(lengthable, Resettable.class);
            if (resettable != null) nRequiredMemory += resettable.getRequiredMemory(nPixels);
            owner.checkMemory(nRequiredMemory);
            if (TiffStripDecoder.maxSamples > 0 && nPixels > TiffStripDecoder.maxSamples) {
                throw new ImageTooLargeException();
            }

            int nPixelsDecoded = 0;
            int[] nPixelsDecodedRef;
            int[] pResult = new int[nPixels];

            if (decodedTop == nTop) {
                nPixelsDecodedRef = new int[]{0};
                converter.takeBuffered(pResult, nPixels, nPixelsDecodedRef);
                nPixelsDecoded = nPixelsDecodedRef[0];
            }

            if (nPixelsDecoded < nPixels) {
                // Band bytes within one plane row, computed as in decodeStrips but with plain
                // division in place of shifting.
                int iBandLeftByte = bits * (nLeft + nPixelsDecoded) / 8 / samplesPerPixel;
                int iBandRightByte = (bits * nRight - 1) / 8 / samplesPerPixel;
                int iDataWidthInBytes = iBandRightByte - iBandLeftByte + 1;

                int s = 0;
                if (nTop > 0) { // optimize for top = 0 for cases when ROI is specified
                    s = rows.getStripIndex(nTop);
                }

                for (int y = nTop; (nPixelsDecoded < nPixels) && (y < nBottom); ) {
                    if (y == rows.getStripStartRow(s + 1)) {
                        s++;
                    }

                    if (y < decodedTo) {
                        nPixelsDecodedRef = new int[]{nPixelsDecoded};
                        int nRowsSkipped = decodedTo - nTop;
                        fillRun(pResult, nPixels, nWidth * nRowsSkipped, nPixelsDecodedRef);
                        nPixelsDecoded = nPixelsDecodedRef[0];

                        int nLinesSkipped = nPixelsDecoded / nWidth;
                        y = nLinesSkipped + nTop;
                        continue;
                    }

                    if (nLeft == this.left) {
                        converter.setPosition(nLeft, y);
                    }

                    // Chroma sub-sampled channels are written as a single block of data.
                    int nChromaY = y / verticalSubsampling;
                    int nLines = 1;
                    boolean bSequentialData = false;
                    // A band spanning whole rows reads to the end of the strip or the rectangle
                    // bottom, whichever comes first; otherwise one line is read per pass.
                    if (iBandLeftByte == 0 && iBandRightByte == lastByte) {
                        nLines = MathUtil.min(rows.getStripStartRow(s + 1) - y, nBottom - y);
                        bSequentialData = true;
                    }

                    int nLastRow = y + nLines - 1;
                    int nLastChromaY = nLastRow / verticalSubsampling;

                    // Size of the chroma block in full-resolution units; chroma columns 2 to 5
                    // with factor 2 give 4 * 2 = 8 across, and chroma rows 10 to 10 with factor 2
                    // give 2 down.
                    int nRightChroma = (nChromaXRight - nChromaXLeft + 1) * horizontalSubsampling;
                    int nDownChroma = (nLastChromaY - nChromaY + 1) * verticalSubsampling;

                    // Pixel count at which this band is complete.
                    int nOffset = rectangle.getWidth() * (y + nLines - nTop);
                    long dataSize = nLines * iDataWidthInBytes;

                    // As data are planar, get each pixel portion separately.
                    ChunkResult[] results = createStates(samplesPerPixel);
                    int i;

                    StripChunkReader[] dataReaders = new StripChunkReader[samplesPerPixel];
                    for (i = 0; i < dataReaders.length; i++) {
                        if (i == 1 || i == 2) // Cb or Cr
                        {
                            // Planes 1 and 2 are addressed in chroma units relative to the strip's
                            // first chroma row; with chroma width 50, chroma row 10, chroma left
                            // 2, strip start row 16 and factor 2, the offset adds 500 + 2 - 50 *
                            // 16 / 2 = 102.
                            long chunkOffset = ((offsets[i][s]) & 0xFFFFFFFFL) + (nChromaY * nChromaBlockWidth + nChromaXLeft)
                                - nChromaBlockWidth * rows.getStripStartRow(s) / verticalSubsampling;
                            dataReaders[i] = new StripChunkReader(source, chunkOffset, nRightChroma * nDownChroma);
                        } else {
                            // Other planes are addressed like the plain strip path, by rows into
                            // the strip and the band's first byte.
                            long chunkOffset = ((offsets[i][s]) & 0xFFFFFFFFL) + (y - rows.getStripStartRow(s)) * stripRowBytes + iBandLeftByte;
                            dataReaders[i] = new StripChunkReader(source, chunkOffset, dataSize);
                        }
                    }

                    // Fetches from every plane's reader until the converter reaches the band's end
                    // or a plane fails.
                    while (true) {
                        for (i = 0; i < dataReaders.length; i++) {
                            dataReaders[i].fetch().copyTo(results[i]);
                        }

                        if (!SystemArray.trueForAll(results, new ArrayPredicate() {
                            public boolean isSuccess(ChunkResult chunk) {
                                return chunk.errorCode == 0;
                            }

                            @Override
                            public boolean test(Object o) {
                                return isSuccess((ChunkResult) o);
                            }
                        })) {
                            // With no context or mode 0 the first failing plane's details are
                            // thrown; otherwise the rest of the strip is filled and marked in
                            // decodedTo.
                            if (decodeContext == null || decodeContext.getErrorHandlingMode() == 0) {
                                int failedResult = SystemArray.findIndex(results, new ArrayPredicate() {
                                    public boolean hasError(ChunkResult chunk) {
                                        return chunk.errorCode != 0;
                                    }

                                    @Override
                                    public boolean test(Object o) {
                                        return hasError((ChunkResult) o);
                                    }
                                });

                                throw new ImageException(StringFormatter.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    IntegerFormat.format(s),
                                    ". Details: ",
                                    results[failedResult].details}));
                            }

                            decodedTo = rows.getStripStartRow(s + 1);

                            int rowsDecoded = decodedTo - nTop;
                            nPixelsDecodedRef = new int[]{nPixelsDecoded};
                            fillRun(pResult, nPixels, nWidth * rowsDecoded, nPixelsDecodedRef);
                            nPixelsDecoded = nPixelsDecodedRef[0];
                        } else {
                            byte[][] pDecodedData = new byte[samplesPerPixel][];

                            for (i = 0; i < samplesPerPixel; i++) {
                                if (i == 1 || i == 2) // Cb or Cr
                                {
                                    // Each chroma block gets a fresh predictor sized to the block,
                                    // nRightChroma by nDownChroma.
                                    byte[] byteChromaData = new PredictorEncoder(owner.getOptions(), nRightChroma, nDownChroma).decode(results[i].data);

                                    // Now strip sub-sampled rows, if any.
                                    long iStart = bSequentialData ? dataSize : iDataWidthInBytes;
                                    int iEnd = bSequentialData ? 1 : nLines;

                                    byte[] byteChroma;

                                    // The decoded block is used as is only when it is a whole-row
                                    // band and its length already equals dataSize.
                                    boolean bDirectCopy = bSequentialData && (byteChromaData.length == iStart);
                                    if (bDirectCopy) {
                                        byteChroma = byteChromaData;
                                    } else {
                                        byteChroma = new byte[((int) (iStart * iEnd))];

                                        int iChompedOffset;
                                        int iRawOffset;
                                        int iIndex;
                                        for (iIndex = 0; iIndex < iEnd; iIndex++) {
                                            // Row within the chroma block times the block width,
                                            // plus the column offset inside it; y = 21, chroma row
                                            // 10, factor 2, block width 8, left 5 and chroma left
                                            // 2 give 1 * 8 + 5 - 4 = 9.
                                            iChompedOffset = (y + iIndex - (nChromaY * verticalSubsampling));
                                            iRawOffset = (iChompedOffset * nRightChroma) + nLeft - (nChromaXLeft * horizontalSubsampling);
                                            SystemArray.copy(byteChromaData, iRawOffset, byteChroma, ((int) (iStart * iIndex)), ((int) (iStart)));
                                        }
                                    }

                                    pDecodedData[i] = byteChroma;
                                } else {
                                    pDecodedData[i] = results[i].data;
                                }
                            }

                            // Interleaves dataSize bytes of every plane into pixel order, one byte
                            // per sample.
                            byte[] buffer = BufferFactory.get(0).allocate(((int) (dataSize * samplesPerPixel)));
                            for (long p = 0; p < dataSize; p++) {
                                for (long n2 = 0; n2 < samplesPerPixel; n2++) {
                                    buffer[(int) (p * samplesPerPixel + n2)] = pDecodedData[(int) n2][(int) p];
                                }
                            }

                            nPixelsDecodedRef = new int[]{nPixelsDecoded};
                            converter.convert(buffer, buffer.length, pResult, nPixels, nPixelsDecodedRef);
                            nPixelsDecoded = nPixelsDecodedRef[0];
                            // Fetches more chunks until the converter reaches the band's end pixel
                            // count.
                            if (nPixelsDecoded < nOffset) {
                                continue;
                            }
                        }

                        y += nLines;
                        break;
                    }
                }
            }

            return pResult;
        }

        /**
         * One empty ChunkResult per sample plane, used as the copyTo target of that plane's reader
         * on each fetch.
         */
        private ChunkResult[] createStates(int samples) {
            ChunkResult[] results = new ChunkResult[samples];
            for (int i = 0; i < results.length; i++) {
                results[i] = new ChunkResult();
            }

            return results;
        }

        /**
         * Writes the fill colour from the current count up to nRequiredPixels, never past nPixels;
         * with 800 pixels, 600 required and 250 done it writes 350. If the count is already past
         * nRequiredPixels the size is negative and nothing is written, and an array that is
         * neither int[] nor long[] is left untouched.
         */
        private void fillRun(Object pResult, int nPixels, int nRequiredPixels, int[] nPixelsDecoded) {
            int iFillSize = MathUtil.min(nPixels - nPixelsDecoded[0],
                nRequiredPixels - nPixelsDecoded[0]);
            int[] intDest = TypeHelper.as(pResult, int[].class);
            if (intDest != null) {
                int color = fillValue;
                for (int i = 0; i < iFillSize; i++) {
                    intDest[nPixelsDecoded[0]++] = color;
                }
            } else {
                long[] longDest = TypeHelper.as(pResult, long[].class);
                if (longDest != null) {
                    // Long pixel arrays get the fill colour converted to 64-bit ARGB.
                    long color = PhotometricValues.toArgb64(fillValue);
                    for (int i = 0; i < iFillSize; i++) {
                        longDest[nPixelsDecoded[0]++] = color;
                    }
                }
            }
        }
    }

    /**
     * Uses one offset table and one reader per row band, converting each chunk directly without
     * any interleaving step; the subsampled path reads and upsamples one chroma block per band.
     */
    static class ChunkyStripDecoder extends ImageDecoderBase {
        // Decodes strips whose samples are stored interleaved (RGBRGB ...).
        private final ExifBlock source;
        /**
         * Byte offset of each strip, taken straight from the cached array under key 273, with one
         * entry per strip.
         */
        private final long[] offsets;
        private final Lengthable lengthable;
        private final StripRows rows;
        private final int stripRowBytes;
        private final ColorConverter converter;
        private final DecodeContext decodeContext;
        private final int bits;
        private final int right;
        private final int left;
        private final int lastByte;
        private int decodedTop;
        private int decodedTo;
        private final TiffStripDecoder owner;
        private int fillValue = PhotometricValues.defaultFillValue();

        public ChunkyStripDecoder(TiffStripDecoder owner, ExifBlock source, Lengthable lengthable, Rectangle2 bounds) {
            left = bounds.getLeft();
            right = bounds.getRight();
            this.lengthable = lengthable;
            this.source = source;
            this.owner = owner;

            this.offsets = owner.getOptions().getCachedLongArray(273);
            // Each entry in the offset table is one strip here, so the strip count is the table
            // length.
            this.rows = new StripRows(owner.getImageHeight(),
                this.offsets.length,
                owner.getRowsPerStrip());

            // Create color converters
            int[][] lookup = TiffColorConverter.createLookupTables(owner.getOptions());
            converter = owner.createConverter(owner.getOptions(), lookup, bounds.copy(), isSixteenBit());
            bits = owner.getOptions().getBitsPerPixel();
            // For example, 24 bits per pixel over a width of 10 gives (240 + 7) / 8 = 30 bytes per
            // row.
            stripRowBytes = (bits * owner.getImageWidth() + 7) / 8;
            decodeContext = owner.decodeContext;
            // With the same numbers the last byte index of a row is (240 - 1) / 8 = 29.
            lastByte = (bits * owner.getImageWidth() - 1) / 8;
            // The background colour replaces the default fill only when a context exists and its
            // error handling mode is not 0.
            if (decodeContext != null) {
                if (decodeContext.getErrorHandlingMode() != 0) {
                    fillValue = decodeContext.getBackgroundColor().toArgb();
                }
            }
        }

        /**
         * Same rule as in the planar decoder: a Lengthable64 sink and 16 bits in every
         * bits-per-sample value of the converter cache's options.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeHelper.is(lengthable, Lengthable64.class)) {
                result = true;
                int[] bpss = owner.getConverterCache().getOptions().getBitsPerSample();
                for (int bps : bpss) {
                    if ((bps & 0xFFFF) != 16) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Same sequence as the planar decoder: pick the path, post-process or blend as configured,
         * record the top row, then hand the pixels to the sink.
         */
        @Override
        public void process(Rectangle2 rectangle) {
            // This is non-planar data.

            Object pixels = null;
            int top = rectangle.getTop();
            if ((owner.getOptions().getPhotometric() == 6)
                && (owner.getSamplesPerPixel() != 7)
                && (owner.getSamplesPerPixel() != 6)) {
                pixels = decodeYCbCrStrips(rectangle.copy());
            } else {
                pixels = decodeStrips(rectangle.copy());
            }

            if (isSixteenBit()) {
                long[] buf = TypeHelper.cast(pixels, long[].class);
                if (decodeContext != null) {
                    if (decodeContext.isPostProcessingEnabled()) {
                    }
                }

                // Alpha is blended only when the owner reports a chunky layout.
                if (owner.isChunkyLayout()) owner.blendAlphaArgb64(buf, 0, buf.length);
                decodedTop = top;
                ((Lengthable64) lengthable).setPixels(rectangle.copy(),
                    buf,
                    rectangle.getLocation().copy(),
                    new ImageBounds(rectangle.getRight(), rectangle.getBottom()));
            } else {
                int[] buf = TypeHelper.cast(pixels, int[].class);
                if (decodeContext == null || decodeContext.isPostProcessingEnabled()) {
                    postProcess(owner.getOptions(), buf, rectangle.copy(), decodeContext);
                }
                if (owner.isChunkyLayout()) owner.blendAlphaArgb(buf, 0, buf.length);
                decodedTop = top;
                lengthable.setPixels(rectangle.copy(),
                    buf,
                    rectangle.getLocation().copy(),
                    new ImageBounds(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        /**
         * Same filling rule as the planar decoder: from the current count up to the smaller of
         * nRequiredPixels and nPixels, doing nothing if the count is already past either.
         */
        private void fillRun(Object pResult, int nPixels, int nRequiredPixels, int[] nPixelsDecoded) {
            int iFillSize = MathUtil.min(nPixels - nPixelsDecoded[0], nRequiredPixels - nPixelsDecoded[0]);
            int[] intDest = TypeHelper.as(pResult, int[].class);
            if (intDest != null) {
                int color = fillValue;
                for (int i = 0; i < iFillSize; i++) {
                    intDest[nPixelsDecoded[0]++] = color;
                }
            } else {
                long[] longDest = TypeHelper.as(pResult, long[].class);
                if (longDest != null) {
                    long color = PhotometricValues.toArgb64(fillValue);
                    for (int i = 0; i < iFillSize; i++) {
                        longDest[nPixelsDecoded[0]++] = color;
                    }
                }
            }
        }

        /**
         * Fills a width * height pixel array from converter-buffered pixels first, then reads one
         * contiguous byte range per row band from the strip and converts it until the band's end
         * pixel count is reached.
         */
        private Object decodeStrips(Rectangle2 rectangle) {
            final int width = rectangle.getWidth();
            final int x = rectangle.getLeft();
            final int height = rectangle.getHeight();
            final int right = rectangle.getRight();
            final int top = rectangle.getTop();
            final int bottom = rectangle.getBottom();
            int samples = width * height;

            long required;
            // The 16-bit path uses sizeOf(11) per pixel without the Resettable addition; the int
            // path uses sizeOf(9) plus the sink's requirement.
            if (isSixteenBit()) {
                required = samples * TypeHelper.sizeOf(11);
            } else {
                required = samples * TypeHelper.sizeOf(9);
                Resettable resettable = TypeHelper.as(lengthable, Resettable.class);
                if (resettable != null) required += resettable.getRequiredMemory(samples);
            }
            owner.checkMemory(required);
            if (TiffStripDecoder.maxSamples > 0 && samples > TiffStripDecoder.maxSamples) {
                throw new ImageTooLargeException();
            }

            int values = 0;
            int[] position;
            Object result = null;
            if (isSixteenBit()) {
                result = new long[samples];
            } else {
                result = new int[samples];
            }

            // Reuses the converter's buffered pixels only when this rectangle starts on the row of
            // the last delivered one.
            if (decodedTop == top) {
                position = new int[]{0};
                converter.takeBuffered(result, samples, position);
                values = position[0];
            }

            if (values < samples) {
                // Read only the needed part of scan-line.
                int left = (bits * (x + values)) / 8;
                int endByte = ((bits * right) - 1) / 8;
                int byteCount = endByte - left + 1;

                int s = 0;
                // For top = 0 the first strip is index 0; only lower starts need the lookup.
                if (top > 0) { // optimize for top = 0 for cases when ROI is specified
                    s = rows.getStripIndex(top);
                }

                for (int y = top; (values < samples) && (y < bottom); ) {
                    // Advances to the next strip when y reaches that strip's start row.
                    if (y == rows.getStripStartRow(s + 1)) {
                        s++;
                    }

                    // Rows of an already failed strip are filled instead of read, and y resumes at
                    // the first row past the filled pixels.
                    if (y < decodedTo) {
                        int nRowsSkipped = decodedTo - top;
                        position = new int[]{values};
                        fillRun(result, samples, width * nRowsSkipped, position);
                        values = position[0];

                        int nLinesSkipped = values / width;
                        y = nLinesSkipped + top;
                        continue;
                    }

                    // The converter is repositioned only when this rectangle starts at the bounds'
                    // left edge.
                    if (x == this.left) {
                        converter.setPosition(x, y);
                    }

                    // Unsigned strip offset plus rows into the strip times row bytes plus the
                    // first band byte; for example 2000 + 3 * 30 + 12 = 2102.
                    long offset = ((offsets[s]) & 0xFFFFFFFFL) + (y - rows.getStripStartRow(s)) * stripRowBytes + left;
                    int lineCount = 1;
                    // Whole-row bands read every remaining row of the strip, capped by the
                    // rectangle height; otherwise one line is read.
                    if (left == 0 && endByte == lastByte) {
                        int rowsLeft = rows.getStripStartRow(s + 1) - y;
                        lineCount = MathUtil.min(rowsLeft, height);
                    }

                    // Lines of the rectangle that are complete after this band; times width it
                    // gives the pixel target checked below.
                    int offsetInLines = y + lineCount - top;

                    StripChunkReader chunkReader =
                        new StripChunkReader(source, offset, byteCount * lineCount);

                    while (true) {
                        // Each fetch takes the reader's next chunk; a nonzero errorCode marks the
                        // strip as failed.
                        ChunkResult chunk = chunkReader.fetch().get();
                        if (chunk.errorCode != 0) {
                            // With no context or mode 0 the failure is thrown with the strip index
                            // and the chunk's details; otherwise the strip is filled.
                            if (decodeContext == null || decodeContext.getErrorHandlingMode() == 0) {
                                throw new ImageException(StringFormatter.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    IntegerFormat.format(s),
                                    ". Details: ",
                                    chunk.details}));
                            }

                            // Records the failed strip's end so later bands inside it are filled
                            // without reading.
                            decodedTo = rows.getStripStartRow(s + 1);
                            int nRowsSkipped = decodedTo - top;
                            position = new int[]{values};
                            fillRun(result, samples, width * nRowsSkipped, position);
                            values = position[0];
                        } else {
                            position = new int[]{values};
                            // The byte count passed is chunk.length, the length the chunk reports,
                            // and the converter advances the pixel count through position.
                            converter.convert(chunk.data, chunk.length, result, samples, position);
                            values = position[0];
                            // Short of the band's pixel target means the chunk held only part of
                            // it, so the loop fetches again.
                            if (values < offsetInLines * width) {
                                continue;
                            }
                        }

                        y += lineCount;
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Decodes a subsampled chunky rectangle. For each band it reads one block of chroma units
         * from the strip, decodes it with a predictor sized to the block, and converts either the
         * whole block or one copied line per row. A 16-bit sink is rejected at the start.
         */
        private Object decodeYCbCrStrips(Rectangle2 rectangle) {
            if (isSixteenBit()) {
                throw new UnsupportedFeatureException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            final int nWidth = rectangle.getWidth();
            final int nLeft = rectangle.getLeft();
            final int nHeight = rectangle.getHeight();
            final int nRight = rectangle.getRight();
            final int nTop = rectangle.getTop();
            final int nBottom = rectangle.getBottom();

            int nPixels = nWidth * nHeight;

            // Used below to turn pixel positions inside the decoded block into byte positions.
            int samplesPerPixel = owner.getOptions().getSamplesPerPixel() & 0xFFFF;
            int horizontalSubsampling = owner.getOptions().getYCbCrSubsampling()[0] & 0xFFFF;
            int verticalSubsampling = owner.getOptions().getYCbCrSubsampling()[1] & 0xFFFF;
            // Chroma row width in units; a width of 100 with factor 2 gives 50.
            int nChromaBlockWidth = (int) owner.getOptions().getImageWidth() / horizontalSubsampling;
            int nChromaXLeft = nLeft / horizontalSubsampling;
            // Chroma columns covering the rectangle; left 5 and right 12 give columns 2 and 5.
            int nChromaXRight = MathUtil.max(nLeft, nRight - 1) / horizontalSubsampling;

            long nRequiredMemory;
            if (isSixteenBit()) {
                nRequiredMemory = nPixels * TypeHelper.sizeOf(11);
            } else {
                nRequiredMemory = nPixels * TypeHelper.sizeOf(9);
                Resettable resettable = TypeHelper.as(lengthable, Resettable.class);
                if (resettable != null) {
                    nRequiredMemory += resettable.getRequiredMemory(nPixels);
                }
            }

            owner.checkMemory(nRequiredMemory);
            // A positive cap rejects any rectangle with more pixels than it allows.
            if (TiffStripDecoder.maxSamples > 0 && nPixels > maxSamples) {
                throw new ImageTooLargeException();
            }

            int nPixelsDecoded = 0;
            Object pResult = null;
            int[] nPixelsDecodedRef;
            if (isSixteenBit()) {
                pResult = new long[nPixels];
            } else {
                pResult = new int[nPixels];
            }

            if (decodedTop == nTop) {
                nPixelsDecodedRef = new int[]{0};
                converter.takeBuffered(pResult, nPixels, nPixelsDecodedRef);
                nPixelsDecoded = nPixelsDecodedRef[0];
            } else {
                pResult = new int[nPixels];
            }

            if (decodedTop == nTop) {
                nPixelsDecodedRef = new int[]{nPixelsDecoded};
                converter.takeBuffered(pResult, nPixels, nPixelsDecodedRef);
                nPixelsDecoded = nPixelsDecodedRef[0];
            }

            if (nPixelsDecoded < nPixels) {
                // Read only the needed part of scan-line.
                int iBandLeftByte = (bits * (nLeft + nPixelsDecoded) / 8);
                int iBandRightByte = ((bits * nRight) - 1) / 8;
                int iDataWidthInBytes = iBandRightByte - iBandLeftByte + 1;

                int s = 0;
                // Strip lookup is skipped for top = 0, where strip 0 is correct.
                if (nTop > 0) { // optimize for top = 0 for cases when ROI is specified
                    s = rows.getStripIndex(nTop);
                }

                for (int y = nTop; (nPixelsDecoded < nPixels) && (y < nBottom); ) {
                    if ((y == rows.getStripStartRow(s + 1))) {
                        s++;
                    }

                    // Rows inside a strip that already failed are filled, and y jumps past them.
                    if (y < decodedTo) {
                        nPixelsDecodedRef = new int[]{nPixelsDecoded};
                        int rowsDecoded = decodedTo - nTop;
                        fillRun(pResult, nPixels, nWidth * rowsDecoded, nPixelsDecodedRef);
                        nPixelsDecoded = nPixelsDecodedRef[0];

                        int nLinesSkipped = nPixelsDecoded / nWidth;
                        y = nLinesSkipped + nTop;
                        continue;
                    }

                    // Repositions the converter when the rectangle starts at the bounds' left
                    // edge.
                    if (nLeft == this.left) {
                        converter.setPosition(nLeft, y);
                    }

                    // Chroma row of the current line; y = 21 with factor 2 gives 10.
                    int nChromaY = (y / verticalSubsampling);
                    long stripOffset = offsets[s] & 0xFFFFFFFFL;
                    long lineOffset = stripOffset + (y - rows.getStripStartRow(s)) * stripRowBytes + iBandLeftByte;
                    // Lines left in the current chroma row, capped by the rectangle bottom; with
                    // factor 2, y = 20 gives 2 and y = 21 gives 1.
                    int nLines = MathUtil.min(MathUtil.max(nTop, nBottom - 1) + 1 - y,
                        (nChromaY + 1) * verticalSubsampling - y);
                    boolean bSequentialData = false;
                    // A band spanning whole rows reads to the strip end or the rectangle bottom
                    // instead.
                    if (iBandLeftByte == 0 && iBandRightByte == lastByte) {
                        nLines = MathUtil.min(rows.getStripStartRow(s + 1) - y, nBottom - y);
                        bSequentialData = true;
                    }

                    // Chroma rows covered by the band, scaled back to full-resolution size for the
                    // block dimensions.
                    int nLastChromaY = (y + nLines - 1) / verticalSubsampling;
                    int nRightChroma = (nChromaXRight - nChromaXLeft + 1) * horizontalSubsampling;
                    int nDownChroma = (nLastChromaY - nChromaY + 1) * verticalSubsampling;

                    // The whole block of sub-sampled data is read and upsampled at once.
                    PredictorDecoder chromaDecoder = PredictorEncoder.create(owner.getOptions(), nRightChroma, nDownChroma);
                    int bpp = chromaDecoder.getBytesPerPixel();
                    // Byte offset of the block in the strip; offset 5000, chroma row 10, width 50,
                    // left 2, 3 bytes per pixel, strip start 16 and factor 2 give 5000 + 502 * 3 -
                    // 8 * 50 * 3 = 5306, where the strip's first chroma row is divided before
                    // multiplying.
                    long chunkOffset = stripOffset + (nChromaY * nChromaBlockWidth + nChromaXLeft) * bpp
                        - (long) (rows.getStripStartRow(s) / verticalSubsampling) * nChromaBlockWidth * bpp;
                    // Whole block in bytes: block width times block height times bytes per pixel.
                    long chunkSize = nRightChroma * nDownChroma * bpp;
                    // Pixel count that marks the end of this band.
                    long nOffset = (y + nLines - nTop) * nWidth;
                    long dataSize = nLines * iDataWidthInBytes;

                    StripChunkReader chunkReader = new StripChunkReader(source, chunkOffset, chunkSize);
                    while (true) {
                        ChunkResult chunk = chunkReader.fetch().get();
                        // With no context or mode 0 the failure is thrown; otherwise the rest of
                        // the strip is filled and marked in decodedTo.
                        if (chunk.errorCode != 0) {
                            if (decodeContext == null || decodeContext.getErrorHandlingMode() == 0) {
                                throw new ImageException(StringFormatter.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    IntegerFormat.format(s),
                                    ". Details: ",
                                    chunk.details}));
                            }

                            decodedTo = rows.getStripStartRow(s + 1);
                            int rowsDecoded = decodedTo - nTop;
                            nPixelsDecodedRef = new int[]{nPixelsDecoded};
                            fillRun(pResult, nPixels, nWidth * rowsDecoded, nPixelsDecodedRef);
                            nPixelsDecoded = nPixelsDecodedRef[0];
                        } else {
                            // The predictor decodes the whole block at once, before any lines are
                            // picked out of it.
                            byte[] decodedData = chromaDecoder.decode(chunk.data);
                            long iStart = bSequentialData ? dataSize : iDataWidthInBytes;
                            int iEnd = bSequentialData ? 1 : nLines;
                            // The decoded block is converted directly only for a whole-row band
                            // whose decoded length equals dataSize; otherwise lineData is a buffer
                            // of one band width, refilled for each line.
                            boolean bDirectCopy = bSequentialData && decodedData.length == iStart;
                            byte[] lineData = bDirectCopy ? decodedData : new byte[(int) iStart];
                            if (bDirectCopy) {
                                nPixelsDecodedRef = new int[]{nPixelsDecoded};
                                converter.convert(lineData, lineData.length, pResult, nPixels, nPixelsDecodedRef);
                                nPixelsDecoded = nPixelsDecodedRef[0];
                            } else {
                                // For each line, the bytes are copied from the block starting at
                                // (row in block * block width + left - chroma left * factor) *
                                // samples; y = 21, chroma row 10, factor 2, width 8, left 5,
                                // chroma left 2 and 3 samples give (8 + 1) * 3 = 27, and each line
                                // is converted right after its copy.
                                for (int iIndex = 0; iIndex < iEnd; iIndex++) {
                                    SystemArray.copy(decodedData,
                                        ((y + iIndex - nChromaY * verticalSubsampling) * nRightChroma + nLeft
                                            - nChromaXLeft * horizontalSubsampling) * samplesPerPixel,
                                        lineData, 0, lineData.length);
                                    nPixelsDecodedRef = new int[]{nPixelsDecoded};
                                    converter.convert(lineData, lineData.length, pResult, nPixels, nPixelsDecodedRef);
                                    nPixelsDecoded = nPixelsDecodedRef[0];
                                }
                            }

                            // Short of the band's pixel target, the loop fetches another chunk
                            // from the same reader.
                            if (nPixelsDecoded < nOffset) {
                                continue;
                            }
                        }

                        // Advances y past the lines of this band, whether they were converted or
                        // filled.
                        y += nLines;
                        break;
                    }
                }
            }

            return pResult;
        }
    }
}
