/*
 * Decodes a rectangle of a TIFF image into 32-bit ARGB pixels, or into 64-bit pixels for a
 * LongPixelTarget, and hands them to the target. loadPartial picks one of three nested decoders:
 * tiled images go to PlanarLoader, strip images with planar configuration 1 go to ContigLoader,
 * and all others go to StripLoader, which PartialLoadRunner then drives. Each decoder follows the
 * same cycle: position a StripSource on a strip or tile, call attachReader with it, let
 * decodeBlock fill a byte buffer, and feed those bytes to a ColorConverter from createConverter.
 * YCbCr data whose compression is neither 6 nor 7 first passes through a Predictor or
 * PredictorEncoder, which expands the chroma planes. When a strip is corrupt, the decoder either
 * throws or, under error recovery, fills that strip's rows with the background colour.
 */
package com.aspose.tasks.private_.tiff2;

import com.aspose.tasks.exceptions.ImageSizeLimitException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.buffers.BufferFactory;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.codec.DecodeResult;
import com.aspose.tasks.private_.codec.PartialLoadRunner;
import com.aspose.tasks.private_.imaging.codec.PhotometricValues;
import com.aspose.tasks.private_.color.ColorConverter;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.Predicate;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.filtering.ImageDecoderBase;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.pixels.Lengthable;
import com.aspose.tasks.private_.pixels.LongPixelTarget;
import com.aspose.tasks.private_.pixels.Resettable;
import com.aspose.tasks.private_.predictor.Predictor;
import com.aspose.tasks.private_.predictor.PredictorEncoder;
import com.aspose.tasks.private_.runtime.DefaultValueFactory;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.strips.StripSource;
import com.aspose.tasks.private_.tiff.color.TiffColorConverter;
import com.aspose.tasks.private_.tiff.color.TiffStripReader;
import com.aspose.tasks.private_.tiles.TileDecoder;
import com.aspose.tasks.private_.tiles.TileIterator;

/**
 * Subclasses provide the decompression step through attachReader and decodeBlock; the nested
 * loaders call those two methods in that order for every block they read.
 */
abstract class BaseTiffLoader extends TiffStripReader {
    /**
     * Upper bound on the pixels in one requested rectangle; the loaders throw
     * ImageSizeLimitException above it, and a value of zero or below turns the check off.
     */
    private static int maxPixelCount;
    /**
     * Optional decode settings shared with every nested loader; it supplies the background colour,
     * the error recovery mode and the post-processing switch, and several paths check it for null
     * before use.
     */
    private final DecodeContext tiffInfo;
    private int tileY;
    private int tileX;
    private int tileWidth2;
    /**
     * Bytes per sample for tiled interleaved decoding, where the tile buffer is sized as
     * tileHeight * tileWidth * bytesPerSample, so it must be set before tiles are decoded.
     */
    private int bytesPerSample;

    public BaseTiffLoader(TiffImageOptions options, int width, int height, DecodeContext tiffInfo) {
        super(options, width, height);
        this.tiffInfo = tiffInfo;
    }

    public final void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public final void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public final void setTileWidth(int tileWidth) {
        this.tileWidth2 = tileWidth;
    }

    public final int getBytesPerSample() {
        return bytesPerSample;
    }

    public final void setBytesPerSample(int value) {
        bytesPerSample = value;
    }

    @Override
    public void loadPartial(ExifBlock exifBlock, Rectangle2 rect, Lengthable target) {
        // In TIFF, planar configuration 1 means the samples of a pixel are stored together in one
        // stream; any other value is handled as separate planes.
        int planarConfig = (getMetadata().getPlanarConfiguration());

        // The tiled flag is checked before the planar configuration. A tiled image always goes to
        // PlanarLoader, which then separates the two layouts per tile. For a strip image, value 1
        // selects ContigLoader and, for example, value 2 selects StripLoader.
        ImageDecoderBase loader = (tiled)
                ? new PlanarLoader(this, exifBlock, target, rect.copy())
                : ((planarConfig == 1)
                ? new ContigLoader(this, exifBlock, target, rect.copy())
                : new StripLoader(this, exifBlock, target, rect.copy()));
        PartialLoadRunner.run(rect.copy(), loader);
    }

    /**
     * Must be called with a positioned StripSource before decodeBlock, because decodeBlock reads
     * from the reader attached most recently.
     */
    protected abstract void attachReader(StripSource reader);

    /**
     * Fills data with up to length decoded bytes and reports success, bytesRead and errorMessage
     * in a DecodeResult; callers copy the result before using it.
     */
    protected abstract DecodeResult decodeBlock(byte[] data, int length);

    /**
     * Decodes tiled images: TileIterator splits the requested rectangle into tiles and calls
     * decodeTile for each tile, which returns that tile's pixels.
     */
    private static class PlanarLoader extends ImageDecoderBase implements TileDecoder {
        private final BaseTiffLoader decoder;
        private final Lengthable target;
        private final StripSource stripReader;
        private final int[][] tables;
        /**
         * Set from getRowsPerStrip and passed to StripSource as the number of rows in each block.
         */
        private final int planeCount;
        private final Rectangle2 scratch = new Rectangle2();
        /**
         * Row size in bytes, rounded up to whole bytes; for example, a width of 100 at 24 bits per
         * pixel gives (2400 + 7) / 8 = 300, and a width of 10 at 1 bit gives (10 + 7) / 8 = 2.
         */
        private final int bytesPerRow;
        private ColorConverter decompressor;
        private final DecodeContext tiffInfo;
        private final boolean hasPredictor;
        private Predictor predictor;

        public PlanarLoader(
                BaseTiffLoader decoder,
                ExifBlock exifBlock,
                Lengthable target,
                Rectangle2 rect) {
            rect.copyTo(scratch);
            this.target = target;
            this.decoder = decoder;
            planeCount = this.decoder.getRowsPerStrip();
            int bitsPerSample = (this.decoder.getMetadata().getBitsPerPixel());
            bytesPerRow = (this.decoder.getImageWidth() * bitsPerSample + 7) / 8;
            // The reader walks the base class's tile offset and byte count arrays, so a tile index
            // passed to selectTile addresses one entry in them.
            stripReader = new StripSource(exifBlock, this.decoder.getMetadata(), this.decoder.getImageHeight(), this.decoder.tileOffsets, this.decoder.tileByteCounts, planeCount);
            tables = TiffColorConverter.createLookupTables(
                    this.decoder.getMetadata());
            tiffInfo = this.decoder.tiffInfo;
            // YCbCr data that is not JPEG-compressed has subsampled chroma planes
            hasPredictor = (((this.decoder.getMetadata().getPhotometric()) == 6)
                    && ((this.decoder.getCompression()) != 7)
                    && ((this.decoder.getCompression()) != 6));
            // Sized to one tile, so getEncodedSize gives the stored byte count of a whole tile.
            if (hasPredictor) {
                predictor = PredictorEncoder.create(
                        this.decoder.getMetadata(),
                        this.decoder.tileWidth,
                        this.decoder.tileHeight);
            }
        }

        @Override
        public void loadRegion(Rectangle2 rect) {
            // The iterator receives a copy of rect, so the rectangle the runner passed in is not
            // moved while tiles are visited.
            new TileIterator(decoder.getImageWidth(), decoder.tileWidth, decoder.tileHeight, target).iterate(rect.copy(), this);
        }

        @Override
        public final int[] decodeTile(int x, int y, int z, Rectangle2 rect) {
            int[] interlacedResult;
            if ((decoder.getMetadata().getPlanarConfiguration()) == 1) {
                interlacedResult = decodeInterleaved(x, y, z, rect.copy());
            } else {
                interlacedResult = decodePlanes(x, y, z, rect.copy());
            }

            return interlacedResult;
        }

        private int[] decodeInterleaved(
                int x,
                int y,
                int z,
                Rectangle2 rect) {
            // Number of ARGB pixels the converter writes for this tile rectangle; the result array
            // has exactly this length.
            int pixelCount = rect.getWidth() * rect.getHeight();
            // Estimated memory is the pixel count times the element size, plus whatever the target
            // reports as extra when it is a Resettable; checkMemory runs before any allocation.
            long memory = pixelCount * Operators
                    .sizeOf(9);
            Resettable limiter =
                    Operators.asType(target, Resettable.class);
            if (limiter != null) {
                memory += limiter.getAdditionalMemory(memory);
            }

            decoder.checkMemory(memory);
            int[] result = new int[pixelCount];
            int offset = 0;
            // Buffer for one decoded tile, for example 16 * 16 tiles at 3 bytes per sample giving
            // 768 bytes.
            int stripBytes = (decoder.tileHeight * decoder.tileWidth * decoder.getBytesPerSample());
            byte[] data = BufferFactory.getInstance(0).allocate(stripBytes);
            // The tile must be selected before attachReader, because the reader is handed over
            // already positioned.
            stripReader.selectTile(x);

            decoder.attachReader(stripReader);
            // With the predictor only the encoded size is read, which is smaller than a full tile
            // when chroma is subsampled; otherwise the whole buffer is requested.
            int readLength = (hasPredictor)
                    ? (int) predictor.getEncodedSize()
                    : data.length;
            DecodeResult decodeResult = decoder.decodeBlock(data, readLength).copy();
            if (!decodeResult.success) {
                throw new ImageException2(decodeResult.errorMessage);
            }

            // The predictor returns the expanded bytes, so the converter always sees
            // full-resolution samples.
            byte[] predicted = hasPredictor ? predictor.decode(data) : data;
            // A new converter is made for each tile, sized to the tile's rectangle, and it starts
            // at row 0.
            decompressor =
                    decoder.createConverter(
                            decoder.getMetadata(),
                            tables,
                            rect.copy(),
                            false);
            decompressor.setStartRow(offset);
            // The one-element array carries the write position into convert and back out.
            int[] written = new int[]{offset};
            decompressor.convert(
                    predicted,
                    predicted.length,
                    result,
                    pixelCount,
                    written);
            offset = written[0];

            // Post-processing and the optional inversion run over the finished tile before it is
            // returned.
            decodeScanlines(decoder.getMetadata(), result, rect.copy(), tiffInfo);
            if (decoder.needsInversion()) {
                decoder.invert(result, 0, result.length);
            }

            return result;
        }

        /**
         * Reads one tile from each sample plane and merges them into one interleaved buffer before
         * colour conversion.
         */
        private int[] decodePlanes(
                int x,
                int y,
                int z,
                Rectangle2 rect) {
            int pixelCount = rect.getWidth() * rect.getHeight();
            long memory = pixelCount * Operators
                    .sizeOf(9);
            Resettable limiter =
                    Operators.asType(target, Resettable.class);
            if (limiter != null) {
                memory += limiter.getAdditionalMemory(memory);
            }

            decoder.checkMemory(memory);
            int[] result = new int[pixelCount];
            int offset = 0;
            // One byte per sample position in a plane tile, for example 16 * 16 = 256 bytes.
            int planeBytes = (decoder.tileHeight * decoder.tileWidth);
            // Only the low 16 bits count; zero is rejected here because it is later used as a
            // divisor for planeStride.
            int samples = ((decoder.getMetadata().getSamplesPerPixel()) & ((1 << 16) - 1));
            if (samples == 0) {
                throw new ImageException2(
                        StringFormatter.format(
                                "Invalid samples per pixel value {0}",
                                Integer.valueOf(decoder.getMetadata().getSamplesPerPixel())));
            }

            byte[][] planes = new byte[samples][];
            PredictorEncoder encoder = null;
            if (hasPredictor) {
                encoder = new PredictorEncoder(
                        decoder.getMetadata(),
                        decoder.tileWidth,
                        decoder.tileHeight);
            }

            // Tile offsets are grouped plane by plane; for example, 12 tiles and 3 samples give 4
            // tiles per plane, so tile x of plane 2 is at index 8 + x.
            int planeStride = decoder.tileOffsets.length / samples;

            for (int plane = 0; plane < samples; plane++) {
                stripReader.selectTile((plane * planeStride) + x);

                decoder.attachReader(stripReader);
                int bytes = planeBytes;
                // Planes 1 and 2 are the chroma planes; with the predictor they are read at their
                // subsampled plane size instead of the full tile size.
                if ((plane == 1) || (plane == 2)) {
                    bytes = hasPredictor ? encoder.getPlaneSize() : planeBytes;
                }

                byte[] planeData = com.aspose.tasks.private_.buffers.BufferFactory.getInstance(0).allocate(bytes);
                DecodeResult decodeResult = decoder.decodeBlock(planeData, bytes).copy();
                if (!decodeResult.success) {
                    throw new ImageException2(decodeResult.errorMessage);
                }

                // Chroma planes are expanded back to full size so every plane has planeBytes
                // entries for the interleaving below.
                if ((plane == 1) || (plane == 2)) {
                    planes[plane] = hasPredictor
                            ? encoder.expand(planeData)
                            : planeData;
                } else {
                    planes[plane] = planeData;
                }
            }

            // The total size is computed in long and then cast to int for the allocation.
            long planeBytesLong = (long) planeBytes;
            byte[] interleaved = com.aspose.tasks.private_.buffers.BufferFactory.getInstance(0).allocate((int) (planeBytesLong * (long) samples));

            // Each byte of every plane is written to position byteIndex * samples + sampleIndex;
            // for example, with 3 samples, byte 2 of each plane lands at 6, 7 and 8.
            for (long byteIndex = 0; byteIndex < planeBytesLong; byteIndex++) {
                for (long sampleIndex = 0; sampleIndex < samples; sampleIndex++) {
                    interleaved[(int) ((byteIndex * samples) + sampleIndex)] =
                            planes[(int) sampleIndex][(int) byteIndex];
                }
            }

            // Conversion works as in the interleaved path, but on the merged buffer; no scanline
            // post-processing or inversion follows here.
            decompressor =
                    decoder.createConverter(
                            decoder.getMetadata(),
                            tables,
                            rect.copy(),
                            false);
            decompressor.setStartRow(offset);
            int[] written = new int[]{offset};
            decompressor.convert(
                    interleaved,
                    interleaved.length,
                    result,
                    pixelCount,
                    written);
            offset = written[0];

            return result;
        }
    }

    /**
     * Decodes strip images whose samples are stored as separate planes, each with its own share of
     * the strips, and interleaves the planes row segment by row segment before conversion.
     */
    private static class StripLoader extends ImageDecoderBase {
        private final BaseTiffLoader decoder;
        private final Lengthable target;
        /**
         * One reader per sample plane, each over that plane's part of the strip offset and byte
         * count arrays.
         */
        private final StripSource[] stripReaders;
        private final int[][] tables;
        private final int planeCount;
        private final Rectangle2 scratch = new Rectangle2();
        private final int bytesPerRow;
        /**
         * Rows above this value belong to a corrupt strip that was skipped under error recovery
         * and are filled with the background colour; it starts at 0, so nothing is filled until a
         * failure is recorded.
         */
        private int stripRowLimit;
        private ColorConverter decompressor;
        /**
         * Bytes per plane in the current strip, used to decide how much to read next and when a
         * strip has been fully consumed.
         */
        private int bytesPerStrip;
        private final DecodeContext tiffInfo;
        /**
         * Set after filling skipped rows or recording a failure, so the next read reseeks the
         * readers and builds a new converter.
         */
        private boolean stripChanged;
        /**
         * Only the upsampling path uses this; it is rebuilt for each strip with that strip's row
         * count.
         */
        private PredictorEncoder predictor;

        public StripLoader(
                BaseTiffLoader decoder,
                ExifBlock exifBlock,
                Lengthable target,
                Rectangle2 rect) {
            rect.copyTo(scratch);
            this.target = target;
            this.decoder = decoder;
            // The TIFF StripOffsets (273) and StripByteCounts (279) tags, read from the cached
            // metadata.
            long[] stripOffsets = decoder.getMetadata().getCachedLongArray(273);
            long[] stripByteCounts = decoder.getMetadata().getCachedLongArray(279);
            planeCount = this.decoder.getRowsPerStrip();
            int bitsPerSample = (this.decoder.getMetadata().getBitsPerPixel());
            bytesPerRow = (this.decoder.getImageWidth() * bitsPerSample + 7) / 8;
            // Only the low 16 bits of the samples per pixel value are used; zero throws, since it
            // is a divisor below.
            int samples = ((decoder.getMetadata().getSamplesPerPixel()) & ((1 << 16) - 1));
            if (samples == 0) {
                throw new ImageException2(
                        StringFormatter.format(
                                "Invalid samples per pixel value {0}",
                                Integer.valueOf(decoder.getMetadata().getSamplesPerPixel())));
            }

            // Strips are split evenly over the planes; for example, 12 offsets and 3 samples give
            // 4 strips per plane, and plane 1 takes entries 4 to 7. Counts that do not divide
            // evenly throw.
            int stripsPerPlane = stripOffsets.length / samples;
            if ((stripOffsets.length % samples) != 0) {
                throw new ImageException2(
                        StringFormatter.format(
                                "Invalid strip offsets value {0} for samples count {1}",
                                stripOffsets.length,
                                Integer.valueOf(decoder.getMetadata().getSamplesPerPixel())));
            }

            if ((stripByteCounts.length % samples) != 0) {
                throw new ImageException2(
                        StringFormatter.format(
                                "Invalid strip bytes count {0} for samples count {1}",
                                stripByteCounts.length,
                                Integer.valueOf(decoder.getMetadata().getSamplesPerPixel())));
            }

            // Each colour plane gets its own reader over its share of the strips
            stripReaders = new StripSource[samples];
            for (int plane = 0; plane < samples; plane++) {
                long[] planeOffsets = new long[stripsPerPlane];
                long[] planeByteCounts = new long[stripsPerPlane];

                // Each plane receives its own slice of the offsets and byte counts, starting at
                // plane * stripsPerPlane.
                SystemArray.copy(
                        decoder.getMetadata().getCachedLongArray(273),
                        plane * stripsPerPlane,
                        planeOffsets,
                        0,
                        stripsPerPlane);
                SystemArray.copy(
                        decoder.getMetadata().getCachedLongArray(279),
                        plane * stripsPerPlane,
                        planeByteCounts,
                        0,
                        stripsPerPlane);
                stripReaders[plane] = new StripSource(
                        exifBlock,
                        decoder.getMetadata(),
                        decoder.getImageHeight(),
                        planeOffsets,
                        planeByteCounts,
                        planeCount);
            }

            // The same lookup tables serve every strip and are passed to each new converter.
            tables = BaseTiffLoader.createLookupTables(decoder.getMetadata());
            tiffInfo = this.decoder.tiffInfo;
        }

        // Registers how default DecodeResult instances are created
        static {
            // Registers a factory so that Operators can produce a default DecodeResult as a new
            // empty instance.
            Operators.registerDefault(DecodeResult.class,
                    new DefaultValueFactory() {
                        @Override
                        public Object createDefault() {
                            return create();
                        }

                        public DecodeResult create() {
                            return new DecodeResult();
                        }
                    });
        }

        /**
         * True only when the target is a LongPixelTarget and every bits-per-sample entry, masked
         * to 16 bits, equals 16; for example, [16, 16, 16] gives true and [16, 8, 8] gives false.
         */
        private boolean hasSixteenBitSamples() {
            boolean sixteen = false;
            if (Operators.isInstance(target, LongPixelTarget.class)) {
                sixteen = true;
                int[] bits = decoder.getFrame().getMetadata().getBitsPerSample();
                for (int i = 0; i < bits.length; i++) {
                    if ((bits[i] & ((1 << 16) - 1)) != 16) {
                        sixteen = false;
                        break;
                    }
                }
            }

            return sixteen;
        }

        @Override
        public void loadRegion(Rectangle2 rect) {
            // Same rule as PlanarLoader's hasPredictor: photometric 6 with compression other than
            // 6 or 7 goes through the upsampling path.
            if (((decoder.getMetadata().getPhotometric()) == 6) && ((decoder.getCompression()) != 7) && ((decoder.getCompression()) != 6)) {
                decodeUpsampledStrips(rect.copy());
            } else {
                decodeStrips(rect.copy());
            }
        }

        /**
         * Loops until every pixel of the rectangle is written; each pass flushes pending converter
         * output, fills rows of a skipped strip, or reads the next segment from all planes.
         */
        private void decodeStrips(Rectangle2 rect) {
            boolean sixteen = hasSixteenBitSamples();

            // The pixel count sizes the output array and is checked against maxPixelCount before
            // allocation.
            int pixelCount = rect.getWidth() * rect.getHeight();
            Object data;
            if (sixteen) {
                long memory = pixelCount
                        * Operators.sizeOf(11);
            } else {
                long memory = pixelCount
                        * Operators.sizeOf(9);
                Resettable limiter =
                        Operators.asType(target, Resettable.class);
                if (limiter != null) {
                    memory += limiter.getAdditionalMemory(memory);
                }

                decoder.checkMemory(memory);
            }
            if ((BaseTiffLoader.maxPixelCount > 0) && (pixelCount > BaseTiffLoader.maxPixelCount)) {
                throw new ImageSizeLimitException();
            }

            // Output is long[] for 16-bit targets and int[] otherwise; later steps cast data back
            // to the matching type.
            if (sixteen) {
                data = new long[pixelCount];
            } else {
                data = new int[pixelCount];
            }

            int offset = 0;
            int samples = ((decoder.getMetadata().getSamplesPerPixel()) & ((1 << 16) - 1));
            int plane = 0;

            // Each plane buffer holds an equal share of one strip; for example, 300 bytes per row
            // and 8 rows give 2400 bytes, so with 3 samples each plane buffer gets 800.
            int stripBytes = (bytesPerRow * planeCount);
            byte[] interleaved = BufferFactory.getInstance(0).allocate(stripBytes);
            byte[][] planeBuffers = new byte[samples][];
            for (int p = 0; p < samples; p++) {
                planeBuffers[p] = BufferFactory.getInstance(0).allocate(
                        stripBytes / samples);
            }

            // Rows of skipped strips get the context's background colour, or transparent when
            // there is no context.
            int fillValue = tiffInfo != null
                    ? tiffInfo.getBackgroundColor().toArgb()
                    : Color2.getTransparent().toArgb();
            // The same colour widened to the 64-bit form for long targets.
            long fillLong = PhotometricValues.toArgb64(fillValue);

            while (offset < pixelCount) {
                int decompressed = 0;
                // The current row follows from the write position; for example, width 50, top 10
                // and offset 120 give row 12.
                int row = (offset / rect.getWidth()) + rect.getTop();
                boolean agreed = false;

                // Rows of a skipped corrupt strip are filled with the background colour
                if (row < stripRowLimit) {
                    // Output the converter still holds is written first, so filling starts where
                    // decoded pixels end.
                    if (decompressor != null) {
                        int[] pos = new int[]{offset};
                        decompressor.writePending(data, pixelCount, pos);
                        offset = pos[0];
                        if (offset == pixelCount) {
                            continue;
                        }
                    }

                    // Pixels to fill run up to the end row of the failed strip; for example, end
                    // row 16, top 10, width 50 and offset 120 give 6 * 50 - 120 = 180, capped at
                    // the pixels left.
                    int b1 = (stripReaders[plane].getStripEndRow(row));
                    b1 = (((b1 - rect.getTop()) * rect.getWidth() - offset));
                    b1 = MathUtil.min(b1, pixelCount - offset);

                    if (sixteen) {
                        long[] longs = (Operators.castTo(data, long[].class));
                        for (int k = 0; k < b1; k++) {
                            longs[(offset++)] = fillLong;
                        }
                    } else {
                        int[] ints = (Operators.castTo(data, int[].class));
                        for (int k = 0; k < b1; k++) {
                            ints[(offset++)] = fillValue;
                        }
                    }

                    // Forcing a restart makes the next strip begin with a new converter and
                    // freshly seeked readers.
                    stripChanged = true;
                    continue;
                }

                if (decompressor != null) {
                    decompressed = decompressor.getConsumedBytes();
                    agreed = decompressor.isComplete();
                }
                // A restart happens after a change of strip, or when the converter has consumed a
                // full strip across all planes without completing. On the first pass, the null
                // converter and a bytesPerStrip of zero make 0 == 0 hold, so a restart always
                // happens then.
                boolean restart = stripChanged
                        || ((decompressed == ((bytesPerStrip * samples)))
                        && !agreed);
                if (restart) {
                    // seekStrip positions the reader and returns the first image row of the strip
                    // containing row; plane 0's answer is used as the start row for all planes.
                    int sr = stripReaders[0].seekStrip(row);

                    decompressor =
                            decoder.createConverter(
                                    decoder.getMetadata(),
                                    tables,
                                    scratch.copy(),
                                    sixteen);

                    // Rows left in the image from the strip start, capped at rows per strip, times
                    // bytes per row, split over the planes; for example, height 100, start 96 and
                    // 8 rows per strip give 4 rows, so 4 * 300 / 3 = 400.
                    bytesPerStrip = (decoder.getImageHeight() - sr);
                    bytesPerStrip =
                            ((MathUtil.min(
                                    bytesPerStrip,
                                    planeCount) * bytesPerRow) / samples);
                    decompressor.setStartRow(sr);
                    stripChanged = false;
                }

                // Pending converter output is written before reading, and reading happens only
                // when pixels remain after that.
                int[] pos = new int[]{offset};
                decompressor.writePending(data, pixelCount, pos);
                offset = pos[0];
                if (offset < pixelCount) {
                    int[] chunkLens = new int[samples];
                    DecodeResult[] results = createTileBuffers(samples);
                    // The read length per plane is what remains of the strip, limited by the plane
                    // buffer; for example, nothing consumed, an 800-byte buffer and a 400-byte
                    // strip give 400. It sits in a one-element array so the predicates below can
                    // read it.
                    int totalLen = decompressor.getConsumedBytes() / samples
                            + planeBuffers[0].length;
                    int allowed = ((MathUtil.min(totalLen, bytesPerStrip)));
                    allowed -= (decompressor.getConsumedBytes() / samples);
                    final int[] segmentLength = {allowed};
                    boolean allSame = false;

                    for (int i9 = 0; i9 < samples; i9++) {
                        // After a restart every plane reader is seeked to the same row, not only
                        // plane 0.
                        if (restart) {
                            stripReaders[i9].seekStrip(row);
                        }

                        // Each plane's reader is attached just before its decodeBlock call, and
                        // the result is copied into that plane's DecodeResult.
                        decoder.attachReader(stripReaders[i9]);
                        decoder
                                .decodeBlock(planeBuffers[i9], segmentLength[0])
                                .copyTo(results[i9]);
                        chunkLens[i9] = results[i9].bytesRead;
                    }

                    // True when every plane returned exactly the requested length.
                    allSame = SystemArray.trueForAll(SystemArray.wrap(chunkLens),
                            new Predicate<Integer>() {
                                @Override
                                public boolean match(Integer integer) {
                                    return integer.intValue() == segmentLength[0];
                                }
                            });

                    // Number of bytes per plane to interleave; it starts as the full segment and
                    // is lowered on a short read.
                    final int[] chW = {segmentLength[0]};

                    // On a short read only the smallest amount read from a plane is interleaved
                    if (!allSame) {
                        // For example, a segment of 400 with reads [400, 250, 300] keeps [250,
                        // 300], sorts them and takes 250.
                        Integer[] integers = SystemArray.findAll(
                                Integer.class, SystemArray.wrap(chunkLens), new Predicate<Integer>() {
                            @Override
                            public boolean match(Integer integer) {

                                return integer.intValue() != segmentLength[0];
                            }
                        });
                        SystemArray.sort(SystemArray.wrap(integers));
                        chW[0] = integers[0];
                    }

                    // When every sample is 16 bits, bytes are moved in pairs so each sample's two
                    // bytes stay together; for example, 3 planes give R0 R1 G0 G1 B0 B1 per pixel.
                    boolean allSixteen = true;
                    int[] bits = decoder.getMetadata().getBitsPerSample();
                    for (int b = 0; b < bits.length; b++) {
                        if ((bits[b] & ((1 << 16) - 1)) != 16) {
                            allSixteen = false;
                            break;
                        }
                    }
                    if (allSixteen) {
                        int j = 0;
                        for (int x = 0; x < chW[0]; x += 2) {
                            for (int s = 0; s < samples; s++) {
                                interleaved[j++] = planeBuffers[s][x];
                                interleaved[j++] = planeBuffers[s][x + 1];
                            }
                        }
                    } else {
                        // Otherwise bytes are interleaved one per plane per position.
                        int j = 0;
                        for (int x = 0; x < chW[0]; x++) {
                            for (int s = 0; s < samples; s++) {
                                interleaved[j++] = planeBuffers[s][x];
                            }
                        }
                    }
                    pos[0] = offset;
                    decompressor.convert(interleaved, samples * segmentLength[0], data, pixelCount, pos);
                    offset = pos[0];
                    // With all planes read in full, the loop goes on to the next segment.
                    if (allSame) {
                        continue;
                    }
                    // The plane reported for the error is the first one whose read length equals
                    // the smallest short read.
                    plane = SystemArray.findIndex(SystemArray.wrap(chunkLens), new Predicate<Integer>() {
                        @Override
                        public boolean match(Integer integer) {
                            return integer.intValue() == chW[0];
                        }
                    });
                    // Without a context, or with error recovery mode 0, a short read throws and
                    // names the strip, the plane and its error message.
                    if (tiffInfo == null || ((tiffInfo.getErrorRecoveryMode()) == 0)) {
                        throw new ImageException2(
                                StringFormatter.format(
                                        "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                        stripReaders[plane].getStripIndex(),
                                        plane,
                                        results[plane].errorMessage));
                    }
                    // Otherwise the rows up to the end of that plane's strip are marked for
                    // background filling, and a restart is forced for the strip after it.
                    stripRowLimit = stripReaders[plane].getStripEndRow(row);
                    stripChanged = true;
                }
            }

            // 16-bit output skips scanline post-processing; the cast to LongPixelTarget holds
            // because the 16-bit path is chosen only for such targets.
            if (sixteen) {
                long[] longs = Operators.castTo(data, long[].class);
                if ((tiffInfo != null) && tiffInfo.isPostProcessingEnabled()) {
                }

                if (decoder.needsInversion()) {
                    decoder.invertRaw(longs, 0, longs.length);
                }

                ((LongPixelTarget) target).acceptRawPixels(rect.copy(), longs, rect.getLocation().toPoint(), new ImageBounds(rect.getRight(), rect.getBottom()));
            } else {
                // Int output goes through decodeScanlines unless a context turns post-processing
                // off, then through inversion when needed, and is then handed to the target.
                int[] ints = Operators.castTo(data, int[].class);
                if ((tiffInfo == null) || tiffInfo.isPostProcessingEnabled()) {
                    decodeScanlines(decoder.getMetadata(), ints, rect.copy(), tiffInfo);
                }

                if (decoder.needsInversion()) {
                    decoder.invert(ints, 0, ints.length);
                }

                target.acceptPixels(rect.copy(), ints, rect.getLocation().toPoint(), new ImageBounds(rect.getRight(), rect.getBottom()));
            }
        }

        /**
         * Like decodeStrips but for subsampled YCbCr: the chroma planes are read at their reduced
         * size and expanded before interleaving, and only int output is supported.
         */
        private void decodeUpsampledStrips(Rectangle2 rect) {
            boolean sixteen = hasSixteenBitSamples();

            if (sixteen) {
                throw new NotSupportedException2(
                        "Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
            }

            // The memory estimate and size limit are checked before the result array is allocated,
            // as in decodeStrips.
            int pixelCount = rect.getWidth() * rect.getHeight();
            long memory = pixelCount * Operators
                    .sizeOf(9);
            Resettable limiter =
                    Operators.asType(target, Resettable.class);
            if (limiter != null) {
                memory += limiter.getAdditionalMemory(memory);
            }

            decoder.checkMemory(memory);
            if ((BaseTiffLoader.maxPixelCount > 0) && (pixelCount > BaseTiffLoader.maxPixelCount)) {
                throw new ImageSizeLimitException();
            }

            int[] result = new int[pixelCount];
            int offset = 0;
            int samples = ((decoder.getMetadata().getSamplesPerPixel()) & ((1 << 16) - 1));
            int plane = 0;

            // Plane buffers are sized as in decodeStrips, each one an equal share of a full strip.
            int stripBytes = (bytesPerRow * planeCount);
            byte[] interleaved = BufferFactory.getInstance(0).allocate(stripBytes);
            byte[][] planeBuffers = new byte[samples][];
            for (int p = 0; p < samples; p++) {
                planeBuffers[p] = BufferFactory.getInstance(0).allocate(
                        stripBytes / samples);
            }

            while (offset < pixelCount) {
                int decompressed = 0;
                int row = (offset / rect.getWidth()) + rect.getTop();
                boolean agreed = false;

                // Rows of a skipped corrupt strip are filled with the background colour
                if (row < stripRowLimit) {
                    if (decompressor != null) {
                        int[] pos = new int[]{offset};
                        decompressor.writePending(result, pixelCount, pos);
                        offset = pos[0];
                        if (offset == pixelCount) {
                            continue;
                        }
                    }

                    int fillValue = tiffInfo.getBackgroundColor().toArgb();
                    int b1 = (stripReaders[plane].getStripEndRow(row));
                    b1 = (((b1 - rect.getTop()) * rect.getWidth() - offset));
                    b1 = (MathUtil.min(b1, pixelCount - offset));
                    for (int k = 0; k < b1; k++) {
                        result[(offset++)] = fillValue;
                    }

                    stripChanged = true;
                    continue;
                }

                if (decompressor != null) {
                    decompressed = decompressor.getConsumedBytes();
                    agreed = decompressor.isComplete();
                }
                boolean restart = stripChanged
                        || ((decompressed == ((bytesPerStrip * samples)))
                        && !agreed);
                if (restart) {
                    int sr = stripReaders[0].seekStrip(row);

                    decompressor =
                            decoder.createConverter(
                                    decoder.getMetadata(),
                                    tables,
                                    scratch.copy(),
                                    sixteen);

                    // Rows in this strip, capped at rows per strip; for example, height 100 and
                    // start row 96 give 4 rows in the last strip.
                    int b1 = (decoder.getImageHeight() - sr);
                    b1 =
                            (MathUtil.min(
                                    b1,
                                    planeCount));
                    bytesPerStrip = ((b1 * bytesPerRow) / samples);

                    decompressor.setStartRow(sr);
                    stripChanged = false;
                    // The predictor is rebuilt per strip with that strip's row count, so a shorter
                    // last strip gets matching chroma plane sizes.
                    predictor = new PredictorEncoder(
                            decoder.getMetadata(),
                            decoder.getImageWidth(),
                            b1);
                }

                int[] pos = new int[]{offset};
                decompressor.writePending(result, pixelCount, pos);
                offset = pos[0];
                if (offset < pixelCount) {
                    int[] chunkLens = new int[samples];
                    int[] segmentLens = new int[samples];
                    // Starts true; the first plane whose read length differs from its expected
                    // length clears it and is recorded as the failing plane.
                    boolean allSame = true;
                    int differingChunk = 0;
                    int segmentLength;
                    DecodeResult[] results = createTileBuffers(samples);
                    int totalLen = decompressor.getConsumedBytes() / samples
                            + planeBuffers[0].length;
                    segmentLength = (MathUtil.min(totalLen, bytesPerStrip));
                    segmentLength -= (decompressor.getConsumedBytes() / samples);

                    // The chroma planes (1 and 2) are subsampled and read with their own size
                    for (int i9 = 0; i9 < samples; i9++) {
                        if (restart) {
                            stripReaders[i9].seekStrip(row);
                        }

                        decoder.attachReader(stripReaders[i9]);
                        // Plane 0 and any planes after 2 expect segmentLength bytes, while chroma
                        // planes 1 and 2 expect the predictor's plane size.
                        segmentLens[i9] = (i9 != 1 && i9 != 2) ? segmentLength : predictor.getPlaneSize();
                        decoder.decodeBlock(planeBuffers[i9], segmentLens[i9]).copyTo(results[i9]);
                        chunkLens[i9] = results[i9].bytesRead;
                    }
                    for (int i11 = 0; i11 < samples; i11++) {
                        if (chunkLens[i11] != segmentLens[i11]) {
                            differingChunk = i11;
                            allSame = false;
                            break;
                        }
                    }
                    // After a short read, only the bytes that the failing plane returned are
                    // interleaved.
                    int chW = allSame
                            ? segmentLength
                            : chunkLens[differingChunk];

                    // Chroma planes are expanded to full size so that every index below reads a
                    // full-resolution sample.
                    byte[][] predicted = new byte[samples][];
                    for (int s = 0; s < samples; s++) {
                        predicted[s] = (s == 1 || s == 2)
                                ? predictor.expand(planeBuffers[s])
                                : planeBuffers[s];
                    }

                    // Sample byte s of plane c goes to s * samples + c; for example, with 3
                    // planes, byte 4 fills positions 12, 13 and 14.
                    for (int s = 0; s < chW; s++) {
                        for (int c = 0; c < samples; c++) {
                            interleaved[s * samples + c] = predicted[c][s];
                        }
                    }

                    pos[0] = offset;
                    decompressor.convert(interleaved, samples * segmentLength, result, pixelCount, pos);
                    offset = pos[0];
                    // Handled as in decodeStrips: throw without recovery, otherwise mark the
                    // strip's rows for filling and force a restart.
                    if (!allSame) {
                        plane = differingChunk;
                        if (tiffInfo == null || ((tiffInfo.getErrorRecoveryMode()) == 0)) {
                            throw new ImageException2(
                                    StringFormatter.format(
                                            "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                            stripReaders[plane].getStripIndex(),
                                            plane,
                                            results[plane].errorMessage));
                        }

                        stripRowLimit = stripReaders[plane].getStripEndRow(row);
                        stripChanged = true;
                    }
                }
            }
            if ((tiffInfo == null) || tiffInfo.isPostProcessingEnabled()) {
                decodeScanlines(decoder.getMetadata(), result, rect.copy(), tiffInfo);
            }

            if (decoder.needsInversion()) {
                decoder.invert(result, 0, result.length);
            }

            target.acceptPixels(rect.copy(), result, rect.getLocation().toPoint(), new ImageBounds(rect.getRight(), rect.getBottom()));
        }
        /**
         * One new DecodeResult per plane, so that copyTo has a separate instance to fill for each
         * plane.
         */
        private DecodeResult[] createTileBuffers(int count) {
            DecodeResult[] results = new DecodeResult[count];
            for (int index = 0; index < count; index++) {
                results[index] = new DecodeResult();
            }

            return results;
        }
    }

    /**
     * Decodes strip images whose samples are stored together in one stream, reading each strip
     * through a single StripSource.
     */
    private static class ContigLoader extends ImageDecoderBase {
        private final BaseTiffLoader decoder;
        private final Lengthable target;
        private final StripSource stripReader;
        private final int[][] tables;
        /**
         * Set from getRowsPerStrip and used as the number of rows in each strip.
         */
        private final int samplesPerPixel;
        private final Rectangle2 scratch = new Rectangle2();
        private final int bytesPerRow;
        private int stripRowLimit;
        private ColorConverter decompressor;
        private int bytesPerStrip;
        private final DecodeContext tiffInfo;
        private boolean stripChanged;
        private Predictor predictor;

        public ContigLoader(
                BaseTiffLoader decoder,
                ExifBlock exifBlock,
                Lengthable target,
                Rectangle2 rect) {
            rect.copyTo(scratch);
            this.target = target;
            this.decoder = decoder;
            samplesPerPixel = this.decoder.getRowsPerStrip();
            int bitsPerSample = (this.decoder.getMetadata().getBitsPerPixel());
            bytesPerRow = (this.decoder.getImageWidth() * bitsPerSample + 7) / 8;
            // A single reader serves every strip, since all samples share one stream.
            stripReader = new StripSource(exifBlock, this.decoder.getMetadata(), this.decoder.getImageHeight(), samplesPerPixel);
            tables = BaseTiffLoader.createLookupTables(this.decoder.getMetadata());
            tiffInfo = this.decoder.tiffInfo;
        }

        /**
         * True only for a LongPixelTarget whose bits-per-sample entries all equal 16 in their low
         * 16 bits.
         */
        private boolean hasSixteenBitSamples() {
            boolean sixteen = false;
            if (Operators.isInstance(target, LongPixelTarget.class)) {
                sixteen = true;
                int[] bits = decoder.getFrame().getMetadata().getBitsPerSample();
                for (int i = 0; i < bits.length; i++) {
                    if ((bits[i] & ((1 << 16) - 1)) != 16) {
                        sixteen = false;
                        break;
                    }
                }
            }

            return sixteen;
        }

        @Override
        public void loadRegion(Rectangle2 rect) {
            boolean sixteen = hasSixteenBitSamples();
            // Upsampling applies under the same photometric and compression rule as in the other
            // loaders, and it cannot be combined with 16-bit output.
            boolean upsample = (((decoder.getMetadata().getPhotometric()) == 6) && ((decoder.getCompression()) != 7) && ((decoder.getCompression()) != 6));

            if (sixteen && upsample) {
                throw new NotSupportedException2(
                        "Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            int pixelCount = rect.getWidth() * rect.getHeight();
            Object data;
            long memory;

            // The Resettable extra memory is added only for int output, and checkMemory then runs
            // for both kinds.
            if (sixteen) {
                memory = pixelCount
                        * Operators.sizeOf(11);
            } else {
                memory = pixelCount
                        * Operators.sizeOf(9);
                Resettable limiter =
                        Operators.asType(target, Resettable.class);
                if (limiter != null) {
                    memory += limiter.getAdditionalMemory(memory);
                }
            }

            decoder.checkMemory(memory);
            if ((BaseTiffLoader.maxPixelCount > 0) && (pixelCount > BaseTiffLoader.maxPixelCount)) {
                throw new ImageSizeLimitException();
            }

            if (sixteen) {
                data = new long[pixelCount];
            } else {
                data = new int[pixelCount];
            }

            int offset = 0;

            // The converter is a field and can outlive one call, so any output it still holds is
            // written first.
            if (decompressor != null) {
                int[] pos = new int[]{offset};
                decompressor.writePending(data, pixelCount, pos);
                offset = pos[0];
            }

            if (offset < pixelCount) {
                byte[] buffer;
                // With upsampling the buffer holds one encoded strip as sized by the predictor;
                // otherwise it holds a full strip, for example 300 bytes per row times 8 rows
                // giving 2400.
                if (upsample) {
                    predictor = (PredictorEncoder.create(decoder.getMetadata(), decoder.getImageWidth(), samplesPerPixel));
                    buffer = BufferFactory.getInstance(0).allocate((int) predictor.getEncodedSize());
                } else {
                    buffer = BufferFactory.getInstance(0).allocate(bytesPerRow * samplesPerPixel);
                }

                int fillValue = tiffInfo != null ? tiffInfo.getBackgroundColor().toArgb() : Color2.getTransparent().toArgb();
                long fillLong = PhotometricValues.toArgb64(fillValue);

                while (offset < pixelCount) {
                    if (decompressor != null) {
                        int[] pos = new int[]{offset};
                        decompressor.writePending(data, pixelCount, pos);
                        offset = pos[0];
                    }

                    // Rows of a skipped corrupt strip are filled with the background colour
                    int row = (offset / rect.getWidth()) + rect.getTop();
                    // For example, a limit of 16, top 10, width 50 and offset 120 give 6 * 50 -
                    // 120 = 180 pixels filled, capped at the pixels left.
                    if (row < stripRowLimit) {
                        int b1 = (stripRowLimit - rect.getTop()) * rect.getWidth() - offset;
                        b1 = (MathUtil.min(b1, pixelCount - offset));

                        if (sixteen) {
                            long[] longs = (Operators.castTo(data, long[].class));
                            for (int k = 0; k < b1; k++) {
                                longs[(offset++)] = fillLong;
                            }
                        } else {
                            int[] ints = Operators.castTo(data, int[].class);
                            for (int k = 0; k < b1; k++) {
                                ints[(offset++)] = fillValue;
                            }
                        }

                        stripChanged = true;
                        continue;
                    }

                    if (offset < pixelCount) {
                        // A restart happens when there is no converter yet, when the current strip
                        // has been fully consumed, or after rows were skipped.
                        boolean restart = (decompressor == null || ((decompressor.getConsumedBytes()) == bytesPerStrip) || stripChanged);
                        if (restart) {
                            // The reader is seeked before it is attached, so decodeBlock starts at
                            // the strip holding the current row.
                            int sr = stripReader.seekStrip(row);

                            decoder.attachReader(stripReader);

                            // For example, height 100, start row 96 and 8 rows per strip give 4
                            // rows, so bytesPerStrip is 4 * 300 = 1200.
                            int b1 = decoder.getImageHeight() - sr;
                            b1 = (MathUtil.min(b1, samplesPerPixel));
                            bytesPerStrip = b1 * bytesPerRow;

                            decompressor = decoder.createConverter(
                                    decoder.getMetadata(),
                                    tables,
                                    scratch.copy(),
                                    sixteen);

                            decompressor.setStartRow(sr);

                            // The predictor is rebuilt with the strip's actual row count, so the
                            // last, shorter strip gets the right encoded size.
                            if (upsample) {
                                predictor = PredictorEncoder.create(
                                        decoder.getMetadata(),
                                        decoder.getImageWidth(),
                                        b1);
                            }

                            stripChanged = false;
                        }

                        // Without upsampling, the read is what is left of the strip, capped at the
                        // buffer; for example, 2400 bytes per strip with 1000 consumed and a
                        // 2400-byte buffer asks for 1400.
                        int len = upsample
                                ? (int) predictor.getEncodedSize()
                                : MathUtil.min(
                                bytesPerStrip - (decompressor.getConsumedBytes()), buffer.length);

                        DecodeResult decodeResult = decoder.decodeBlock(buffer, len).copy();
                        // Upsampled data is converted only after a successful read, while plain
                        // data converts whatever bytes arrived, even if the read then failed.
                        if (upsample) {
                            if (decodeResult.success) {
                                byte[] predicted = predictor.decode(buffer);
                                int[] pos = new int[]{offset};
                                decompressor.convert(predicted, predicted.length, data, pixelCount, pos);
                                offset = pos[0];
                            }
                        } else {
                            int segment = decodeResult.bytesRead;
                            if (segment > 0) {
                                int[] pos = new int[]{offset};
                                decompressor.convert(buffer, segment, data, pixelCount, pos);
                                offset = pos[0];
                            }
                        }
                        // A failed read throws unless a context with a non-zero recovery mode is
                        // present; in that case the rest of the strip's rows are filled on the
                        // next passes, which also set stripChanged.
                        if (!decodeResult.success) {
                            if (tiffInfo == null || ((tiffInfo.getErrorRecoveryMode()) == 0)) {
                                throw new ImageException2(
                                        StringFormatter.concat(new String[]{
                                                "The strip ",
                                                IntegerFormat.format(stripReader.getStripIndex()),
                                                " has corrupt data and cannot be decoded. Error: ",
                                                decodeResult.errorMessage}));
                            }
                            stripRowLimit = (stripReader.getStripEndRow(row));
                        }
                    }
                }
            }

            // Output is handed over as in StripLoader: 16-bit data skips scanline post-processing,
            // both kinds are inverted when needed, and the result is passed to the matching target
            // method.
            if (sixteen) {
                long[] longs = Operators.castTo(data, long[].class);

                if ((tiffInfo != null) && tiffInfo.isPostProcessingEnabled()) {
                }

                if (decoder.needsInversion()) {
                    decoder.invertRaw(longs, 0, longs.length);
                }

                ((LongPixelTarget) target).acceptRawPixels(rect.copy(), longs, rect.getLocation().toPoint(), new ImageBounds(rect.getRight(), rect.getBottom()));
            } else {
                int[] ints = Operators.castTo(data, int[].class);

                if ((tiffInfo == null) || tiffInfo.isPostProcessingEnabled()) {
                    decodeScanlines(decoder.getMetadata(), ints, rect.copy(), tiffInfo);
                }

                if (decoder.needsInversion()) {
                    decoder.invert(ints, 0, ints.length);
                }
                target.acceptPixels(
                        rect.copy(), ints, rect.getLocation().toPoint(), new ImageBounds(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
