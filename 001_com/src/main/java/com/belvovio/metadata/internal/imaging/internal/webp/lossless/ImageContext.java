/*
 * Encodes one frame as a lossless bitstream. encodeFrame owns a new BitWriter, writes the size and
 * alpha fields, the body and then the chunk header to the output. encodeWithWriter writes only the
 * body into a writer the caller supplies. encodeBody first sets the palette and transform flags
 * through analyzeImage. It then fills argbBuffer with either packed palette indexes or a copy of
 * the frame, and finally builds tile histograms, clusters them, derives Huffman tables and writes
 * the coded data. Every step reads the frame through getWidth and getHeight, so frame must be
 * assigned first. releaseManagedResources disposes the writer only when this object created it.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoder.EncoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.AnimationFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.CodeLengthSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ImageContext extends DisposableBase {
    private final MemoryScope allocator;
    /**
     * Filled from the constructor's options through copyTo, and every encoder setting is read from
     * here afterwards.
     */
    private final EncoderOptions config = new EncoderOptions();
    private IntBuffer2 argbBuffer;
    private int[] palette;
    private int paletteSize;
    /**
     * Row length of argbBuffer in ints. It is the frame width, or the packed width when palette
     * indexes share an int.
     */
    private int stride;
    private boolean usePredictor;
    private int predictorBits;
    private boolean usePalette;
    private boolean useSubtractGreen;
    private boolean useCrossColor;
    /**
     * Log2 of the histogram tile side; computeHistoBits keeps it between 2 and 9.
     */
    private int histoBits;
    private ColorTransformEncoder transform;
    private boolean fastMode;
    /**
     * Requested as 0 or 10 in encodeImageData, then replaced by the value BlockSplitter.split
     * leaves in its reference array.
     */
    private int colorCacheBits;
    /**
     * Allocated in analyzeImage, where their size is halved for palette images, and shared by the
     * palette, histogram-image and split steps.
     */
    final Block[] histograms = new Block[2];
    private HashMatcher backwardRefs;
    private DataStream output;
    private AnimationFrame frame;
    /**
     * Set by whichever encode method ran last, and decides whether releaseManagedResources
     * disposes bitWriter.
     */
    private boolean ownsBitWriter;

    /**
     * A null dataStream is allowed; writeRiffHeader then skips all output but still returns the
     * size.
     */
    public ImageContext(DataStream dataStream, EncoderOptions encoderOptions, MemoryScope memoryScope) {
        this.allocator = memoryScope;
        initOutput(dataStream, encoderOptions);
    }

    public final IntBuffer2 getArgbBuffer() {
        return argbBuffer;
    }

    public final BitWriter getBitWriter() {
        return bitWriter;
    }

    public final HashMatcher getBackwardRefs() {
        return backwardRefs;
    }

    public final int getPredictorBits() {
        return predictorBits;
    }

    /**
     * frame is null until an encode method assigns it, so calling this earlier throws a
     * NullPointerException.
     */
    public final int getWidth() {
        return frame.getWidth();
    }

    public final int getHeight() {
        return frame.getHeight();
    }

    /**
     * width and height only size the writer's initial buffer, while the stored dimensions come
     * from frame. For 100x50 the buffer gets 10000 bytes, or 5000 with hint 3. The chunk header
     * comes last because it needs the final byte length. This method always returns true.
     */
    public final boolean encodeFrame(AnimationFrame frame, int width, int height) {
        this.frame = frame;
        // Image hint 3 gets a smaller initial writer buffer
        int size = config.getImageHint() == 3
                ? width * height
                : width * height * 2;
        bitWriter = new BitWriter(size, allocator);
        ownsBitWriter = true;
        writeDimensions();
        writeAlphaFlag(this.frame.hasAlpha());
        encodeBody(false);
        writeRiffHeader();
        return true;
    }

    private BitWriter bitWriter;

    /**
     * Writes no dimension, alpha or chunk header fields, and leaves disposal of writer to the
     * caller.
     */
    public final boolean encodeWithWriter(AnimationFrame frame, BitWriter writer) {
        this.frame = frame;
        this.bitWriter = writer;
        ownsBitWriter = false;

        encodeBody(false);
        return true;
    }

    public final void encodeBody(boolean useCache) {
        int quality = ValueConverter.doubleToInt(config.getQuality());
        fastMode = config.getMethod() == 0;
        // Byte position before the body, used as the base when encodeImageData measures the header
        // and data sizes.
        long startOffset = getBitWriter().getByteLength();

        analyzeImage();

        // Smoothing runs only on images without a palette and with near-lossless below 100.
        boolean hasAlpha = !usePalette && config.getNearLossless() < 100;
        if (hasAlpha)
            ImageSmoother.smoothImage(getWidth(), getHeight(), config.getNearLossless(), frame.getBuffer());

        if (usePalette)
            encodePalette();

        // The palette path has already filled argbBuffer with packed indexes, so only other images
        // copy the raw pixels here.
        if (!usePalette) {
            initBuffers(getWidth());
            Trace.assertCondition(argbBuffer != null, "Does not meet the condition this.Argb != null");

            IntBuffer2.copyBlock(frame.getBuffer(), 0L, argbBuffer, 0L, argbBuffer.getLength());
            stride = getWidth();
        }
        if (useCrossColor)
            transform.writeTransformHeader();

        if (useSubtractGreen)
            transform.encodePredictorTransform(quality, fastMode, allocator);


        if (usePredictor)
            transform.encodeColorTransform(stride, getHeight(), quality, allocator);

        // A 0 bit follows any transform entries; encodePalette starts its entry with a 1 bit.
        getBitWriter().writeBits(0, 1);
        int[] headerSize = new int[]{0};
        int[] dataSize = new int[]{0};

        encodeImageData(quality, fastMode, useCache, startOffset, headerSize, dataSize);
    }

    /**
     * argbBuffer gets width times height ints, where width may be the packed width. With width
     * 100, height 50 and predictorBits 3, the tile map holds 13 * 7 = 91 entries and the temporary
     * plane 8 * 100 + 100 = 900.
     */
    public final void initBuffers(int width) {
        int tiles1_max = 1 << predictorBits;
        int max_quantized_pixels = width * getHeight();
        long tmp_plane_size = (long) tiles1_max * width + width;
        int max_tiles_map_size = BlockMath.ceilShift(width, predictorBits) * BlockMath.ceilShift(getHeight(), predictorBits);

        argbBuffer = allocator.allocate((long) max_quantized_pixels);
        transform = new ColorTransformEncoder(max_tiles_map_size, tmp_plane_size, this);

        stride = width;
    }

    // Collects the distinct colors of the frame in a 1024-entry hash table; fails on more than 256 colors.
    private boolean collectPalette() {
        int colorHashingSize = 1024;
        byte[] colorHashing2Bytes = new byte[colorHashingSize];
        int[] colorHashing = new int[colorHashingSize];
        int colorHashingMask = colorHashingSize - 1;
        long hashMul = 0x1e35a7bdL;

        int tmpPaletteSize = 0;

        int inOffset = 0;
        int width = getWidth();
        int height = getHeight();
        // Starting from the complement of the first pixel guarantees the first comparison fails,
        // so that pixel is always hashed.
        long prevRow = ~(frame.getBuffer().getInt(inOffset) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if ((frame.getBuffer().getInt(inOffset + x) & 0xFFFFFFFFL) == prevRow) continue;

                prevRow = frame.getBuffer().getInt(inOffset + x) & 0xFFFFFFFFL;
                // The 32-bit product shifted right by 22 leaves 10 bits, so the slot is always
                // within 0..1023.
                long hash = ((hashMul & 0xFFFFFFFFL) * (prevRow & 0xFFFFFFFFL) & 0xFFFFFFFFL) >>> 22 & 0xFFFFFFFFL;
                while (true) {
                    if ((colorHashing2Bytes[(int) hash] & 0xFF) == 0) {
                        colorHashing[(int) hash] = (int) prevRow;
                        colorHashing2Bytes[(int) hash] = 1;
                        ++tmpPaletteSize;
                        if (tmpPaletteSize > 256) {
                            return false;
                        }
                        break;
                    }
                    if ((colorHashing[(int) hash] & 0xFFFFFFFFL) == prevRow) {
                        break;
                    }

                    // Wraps from slot 1023 back to 0 through the mask.
                    hash = hash + 1L & colorHashingMask;
                }
            }
            inOffset += frame.getWidth();
        }

        // Entries are compacted in slot order and then sorted, so the palette order does not
        // depend on the hash.
        int idx = 0;
        palette = new int[colorHashing.length];
        for (int i = 0; i < colorHashing2Bytes.length; ++i) {
            if ((colorHashing2Bytes[i] & 0xFF) != 0) {
                palette[idx++] = colorHashing[i];
            }
        }
        paletteSize = idx;
        SystemArray.sort(SystemArray.wrap(palette), 0, paletteSize);
        if (!fastMode && EncoderHeuristics.shouldSortPalette(palette, idx)) {
            sortPalette(palette, idx);
        }
        return true;
    }

    /**
     * pixPerBlock is the pixel count divided by 16 and rounded up: 100x50 gives 4999 / 16 + 1 =
     * 313, and with a palette 156. It returns false when chooseModes fails, and in that case the
     * histograms and backwardRefs are not created.
     */
    private boolean analyzeImage() {
        int pixelCount = getWidth() * getHeight();
        int pixPerBlock = (pixelCount - 1) / 16 + 1;
        usePredictor = false;
        useSubtractGreen = false;
        useCrossColor = false;
        usePalette = collectPalette();
        histoBits = computeHistoBits();
        predictorBits = EncoderHeuristics.predictorBits(config.getMethod(), histoBits);
        // Fast mode turns on both color transforms for any image without a palette and never uses
        // the predictor.
        if (fastMode) {
            useSubtractGreen = !usePalette;
            useCrossColor = !usePalette;
            usePredictor = false;
        } else {
            int[] mode = new int[]{0};
            int[] flags = new int[]{0};
            boolean analyze = !EncoderHeuristics.chooseModes(getWidth(), getHeight(), frame.getBuffer(), usePalette, mode, flags);
            int bestMode = mode[0];
            int bestFlags = flags[0];
            if (analyze) {
                return false;
            }
            // Modes: 1 and 3 enable subtract-green, 2 and 3 cross-color, 4 palette
            usePalette = bestMode == 4;
            useCrossColor = bestMode == 2 || bestMode == 3;
            useSubtractGreen = bestMode == 1 || bestMode == 3;
            // The predictor needs mode 1 or 3 together with a zero flags result.
            usePredictor = (bestFlags == 0 && useSubtractGreen);
        }
        backwardRefs = new HashMatcher(pixelCount, allocator);
        if (usePalette) {
            pixPerBlock /= 2;
        }

        histograms[0] = new Block(pixPerBlock, allocator);
        histograms[1] = new Block(pixPerBlock, allocator);

        return true;
    }

    /**
     * With packBits p, one int holds 1 << p indexes of 8 >> p bits each, placed from bit 8 upward
     * with alpha forced to 0xff. For p 3, index j sits at bit 8 + j. The int is stored after every
     * pixel, so a partial group at the end of a row is still written.
     */
    private void writePackedRow(byte[] it, int packBits, PixelBuffer regionIn, int pos) {
        int width = getWidth();
        if (packBits > 0) {
            final int bitsPerPixel = 1 << (3 - packBits);
            final int mask = (1 << packBits) - 1;
            long buffer = 0xff000000L;
            for (int x = 0; x < width; ++x) {
                int j = x & mask;
                if (j == 0) {
                    buffer = 0xff000000L;
                }
                buffer |= (long) ((it[x] & 0xFF) << (8 + bitsPerPixel * j));
                regionIn.setInt(pos + (x >> packBits), (int) buffer);
            }
        } else {
            for (int x = 0; x < width; ++x) {
                // Without packing, each index goes into the green byte with alpha 0xff.
                regionIn.setInt(pos + x, (int) (0xff000000L | (it[x] & 0xFF) << 8 & 0xFFFFFFFFL));
            }
        }
    }

    /**
     * Input rows advance by the frame width while output rows advance by stride, the packed width.
     */
    private void packIndexedRows(PixelBuffer indexIn, int indexInPos, PixelBuffer regionOut, int pos, int packBits, byte[] argbLine) {
        // When all palette colors differ only in green, the index is looked up directly from the green channel
        boolean greenOnly = true;
        for (int x = 0; x < paletteSize; ++x) {
            // The mask tests alpha, red and blue, so greenOnly holds only when all three are zero
            // in every palette entry.
            if ((palette[x] & 0xffff00ffL) != 0L) {
                greenOnly = false;
                break;
            }
        }
        if (greenOnly) {
            byte[] squishMapping = new byte[256];

            for (int i = 0; i < paletteSize; ++i) {
                // Greens are distinct in such a palette, so each green byte maps to exactly one
                // index.
                squishMapping[(palette[i] >> 8) & 0xFF] = (byte) i;
            }

            for (int y = 0; y < getHeight(); ++y) {
                for (int x = 0; x < getWidth(); ++x) {
                    argbLine[x] = squishMapping[(indexIn.getInt(indexInPos + x) >> 8) & 0xFF];
                }
                writePackedRow(argbLine, packBits, regionOut, pos);
                indexInPos += getWidth();
                pos += stride;
            }
        } else {
            // The last color and index carry over between rows, so runs that cross a row boundary
            // skip the linear search.
            int lastColor = palette[0];
            int lastIndex = 0;

            for (int y = 0; y < getHeight(); ++y) {
                int[] lastPixColor = new int[]{lastColor};
                int[] lastPixIdx = new int[]{lastIndex};
                findPaletteIndexes(lastPixColor, lastPixIdx, indexIn, indexInPos, argbLine);
                lastColor = lastPixColor[0];
                lastIndex = lastPixIdx[0];
                writePackedRow(argbLine, packBits, regionOut, pos);
                indexInPos += getWidth();
                pos += stride;
            }
        }
    }

    /**
     * Starts at 7, or at 9 with a palette, minus the method, grows until there are at most 2600
     * tiles, then is clamped to 2..9. For 1000x1000 at method 4, 3 gives 125^2 tiles, 4 gives
     * 63^2, and 5 gives 32^2 = 1024, so the result is 5.
     */
    private int computeHistoBits() {
        final int maxHistoBits = 9;
        final int minHistoBits = 2;
        int bits = 7;
        if (usePalette)
            bits = 9;
        bits -= config.getMethod();
        while (BlockMath.ceilShift(getWidth(), bits) * BlockMath.ceilShift(getHeight(), bits) > 2600) {
            ++bits;
        }
        return (bits < minHistoBits) ? minHistoBits : (bits < maxHistoBits) ? bits : maxHistoBits;
    }

    /**
     * Builds one histogram per tile of block_map. It clusters only when there are more than twice
     * max_image_histo_size of them and quality is below 100. It then writes the chosen histogram
     * index of each tile into histogram_symbols.
     */
    private void clusterHistograms(int width, int height, Block block_map, int quality,
                                   boolean low_effort, HistogramSet image_histo, HistogramSet tmp_histos, short[] histogram_symbols) {
        int num_block_entries;
        if (histoBits != 0)
            num_block_entries = BlockMath.ceilShift(width, histoBits) * BlockMath.ceilShift(height, histoBits);
        else
            num_block_entries = 1 * 1;

        int max_image_histo_size = low_effort ? 4 : 64;
        int step_size = num_block_entries + 1;
        short[] map_tmp = null;
        HistogramSet all_histos = new HistogramSet(num_block_entries, colorCacheBits);

        boolean do_clusters = (all_histos.getCount() > max_image_histo_size * 2) && (quality < 100);

        if (do_clusters) {
            map_tmp = new short[step_size * max_image_histo_size];
        }

        all_histos.fill(width, histoBits, block_map);
        image_histo.copyFrom(all_histos);

        Histogram combined = tmp_histos.getHistograms()[1];

        if (do_clusters) {
            final double combine_cost_factor = Histogram.computeThreshold(num_block_entries, quality);

            all_histos.collectSymbols(map_tmp, low_effort);
            combined = image_histo.mergeClusters(combined, map_tmp, step_size, max_image_histo_size,
                    combine_cost_factor, low_effort);
        }

        // cluster_limit runs from 1 at quality 0 to 100 at quality 100, rising with the cube of
        // quality / 100. This step is skipped only when clustering ran in low-effort mode.
        if (!(do_clusters && low_effort)) {
            double quality_mix = quality / 100.;
            quality_mix = quality_mix * quality_mix * quality_mix;

            final int cluster_limit = ValueConverter.doubleToInt(1.0 + quality_mix * 99.0);
            Histogram out = image_histo.combine(tmp_histos.getHistograms()[0], combined, quality, cluster_limit);
            if (image_histo.getCount() <= cluster_limit)
                image_histo.setHistogram(out);
        }

        image_histo.collectFrom(all_histos, histogram_symbols);
    }

    /**
     * The only caller passes palette as original, so offset becomes the entry just placed at
     * start_offset and each later pick is scored against it.
     */
    private void sortPalette(int[] original, int size) {
        int offset = 0;

        for (int start_offset = 0; start_offset < size; ++start_offset) {
            int best_offset = start_offset;

            int best_score = -1;
            for (int j = start_offset; j < size; ++j) {
                int score = EncoderHeuristics.paletteDistance(original[j], offset);
                if (best_score > score) {
                    best_score = score;
                    best_offset = j;
                }
            }

            int[] ref1 = new int[]{palette[best_offset]}, ref2 = new int[]{palette[start_offset]};
            MathUtils.swap(ref1, ref2);
            palette[best_offset] = ref1[0];
            palette[start_offset] = ref2[0];
            offset = original[start_offset];
        }
    }

    /**
     * The one-element arrays carry the last matched color and index in and out. A pixel missing
     * from the palette keeps the previous index.
     */
    private void findPaletteIndexes(int[] subArgb, int[] subIndexes, PixelBuffer regionIn, int pos, byte[] argbLine) {
        int pSubIndexes = subIndexes[0];
        int argb = subArgb[0];

        for (int x = 0; x < getWidth(); ++x) {
            int color = regionIn.getInt(pos + x);
            if (color != argb) { // color not matching, search linearly for it
                for (int i = 0; i < paletteSize; ++i) {
                    if (color == palette[i]) {
                        pSubIndexes = i;
                        argb = color;
                        break;
                    }
                }
            }
            argbLine[x] = (byte) pSubIndexes;
        }
        subIndexes[0] = pSubIndexes;
        subArgb[0] = argb;
    }

    private void initOutput(DataStream dataStream, EncoderOptions encoderOptions) {
        encoderOptions.copyTo(config);
        output = dataStream;
    }


    /**
     * Packs 8 indexes per int for at most 2 colors, 4 for at most 4, 2 for at most 16, and
     * otherwise 1. A 100-pixel row with two colors becomes ceilShift(100, 3) = 13 ints.
     */
    private void encodePalette() {
        int tileSize = 0;
        IntBuffer2 inputRegion = frame.getBuffer();
        // Replace each input pixel by the corresponding palette index.
        if (paletteSize <= 4) {
            tileSize = paletteSize <= 2 ? 3 : 2;
        } else {
            tileSize = paletteSize <= 16 ? 1 : 0;
        }

        initBuffers(BlockMath.ceilShift(getWidth(), tileSize));
        PixelBuffer tempRegion = argbBuffer.asPixelBuffer();

        packIndexedRows(inputRegion, 0, tempRegion, 0, tileSize, new byte[getWidth()]);

        BitWriter body = getBitWriter();

        body.writeBits(1, 1);
        body.writeBits(3, 2); // color indexing transform
        Trace.assertCondition(paletteSize >= 1, "Does not meet the condition this.paletteSize >= 1");
        // The count is stored minus one in 8 bits, so paletteSize must be 1 to 256.
        body.writeBits(paletteSize - 1, 8);
        // Runs downward so each entry is reduced by its predecessor's color before that
        // predecessor itself changes.
        for (int i = paletteSize - 1; i >= 1; --i) {
            palette[i] = BlockMath.subtractPixels(palette[i], palette[i - 1]);
        }

        // The delta-coded palette is sent as a paletteSize by 1 image at quality 20.
        BlockEncoder.encodeBlock(palette, getBackwardRefs(), histograms, paletteSize, 1, 20, body, allocator);
    }

    private void encodeImageData(int quality, boolean fast_mode, boolean use_cache, long start_offset, int[] header_size, int[] data_size) {
        // One entry per histogram tile: stride 13, height 50 and histoBits 3 give 2 * 7 = 14
        // tiles.
        long histo_count = 0xFFFFFFFFL &
                BlockMath.ceilShift(stride, histoBits) *
                        BlockMath.ceilShift(getHeight(), histoBits)
                & 0xFFFFFFFFL;

        short[] histogram_symbols = new short[(int) histo_count];

        Trace.assertCondition(histoBits >= 2, "Does not meet the condition this.histoBits >= Vp8LEncConst.MinHuffmanBits");
        Trace.assertCondition(histoBits <= 9, "Does not meet the condition this.histoBits <= Vp8LEncConst.MaxHuffmanBits");

        Block tmp_histo = new Block(histograms[0].getSize(), allocator);

        colorCacheBits = use_cache ? 10 : 0;

        int[] cacheBitsRef = new int[]{colorCacheBits};
        Block histogram_image = BlockSplitter.split(stride, getHeight(), argbBuffer, quality,
                fast_mode, cacheBitsRef, getBackwardRefs(), histograms, allocator);
        colorCacheBits = cacheBitsRef[0];
        tmp_histo.copyFrom(histogram_image);

        HistogramSet image_histo = new HistogramSet((int) histo_count, colorCacheBits);
        HistogramSet tmp_histos = new HistogramSet(2, colorCacheBits);

        clusterHistograms(stride, getHeight(), tmp_histo, quality, fast_mode, image_histo, tmp_histos, histogram_symbols);
        int histogramCount = image_histo.getCount();
        // Create Huffman bit lengths and codes for each histogram image (5 codes per histogram).

        HuffmanTable[] huffman_tables = new HuffmanTable[(int) (5L * histogramCount)];
        for (int i = 0; i < huffman_tables.length; i++)
            huffman_tables[i] = new HuffmanTable();

        BlockEncoder.buildTrees(image_histo, huffman_tables);
        // Huffman image + meta huffman.
        BitWriter bw = getBitWriter();

        if (colorCacheBits > 0) {
            bw.writeBits(1, 1); // use cache
            bw.writeBits(colorCacheBits, 4);
        } else {
            bw.writeBits(0, 1);  // no cache
        }

        // A histogram image is written only when clustering left more than one histogram.
        int write_histogram_image = TypeConverter.toInt32(histogramCount > 1);
        bw.writeBits(write_histogram_image, 1);

        if (write_histogram_image != 0) {
            int max_index = 0;

            // Find maximum histogram index.
            int[] counts = new int[(int) histo_count];

            // Each tile's histogram index goes into bits 8 and up, which is the green byte of the
            // image sent below. max_index becomes the highest index plus one and replaces
            // histogramCount for the table loops.
            for (int i = 0; i < histo_count; i++) {
                int symbol = histogram_symbols[i] & 0xFFFF;
                counts[i] = symbol << 8;
                if (symbol >= max_index) {
                    max_index = symbol + 1;
                }
            }
            histogramCount = max_index;

            // histoBits 2..9 is stored as 0..7 in 3 bits.
            bw.writeBits(histoBits - 2, 3);

            BlockEncoder.encodeBlock(counts, getBackwardRefs(), histograms, BlockMath.ceilShift(stride, histoBits),
                    BlockMath.ceilShift(getHeight(), histoBits), quality, bw, allocator);
        }

        int max_tokens = 0;
        HuffmanTreeBuilder[] huffman_tree = new HuffmanTreeBuilder[57];

        MathUtils.fillArray(huffman_tree, new HuffmanTreeBuilder(), false);

        // The largest max symbol over all tables in use sizes the shared token array.
        for (int i = 0; i < 5 * histogramCount; ++i) {
            HuffmanTable tree = huffman_tables[i];
            if (max_tokens < tree.getMaxSymbol()) {
                max_tokens = tree.getMaxSymbol();
            }
        }

        CodeLengthSymbol[] tokens = (CodeLengthSymbol[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(CodeLengthSymbol.class), max_tokens));
        MathUtils.fillWith(tokens, new CodeLengthSymbol());
        for (int i = 0; i < 5 * histogramCount; ++i) {
            HuffmanTable tree = huffman_tables[i];
            BlockEncoder.writeSymbols(huffman_tree, tokens, tree, bw);
            BlockEncoder.resetSingleSymbol(tree);
        }

        // Header size is taken before the coded pixels are written, and the data size is whatever
        // follows it.
        header_size[0] = (int) (bw.getByteLength() - start_offset);

        BlockEncoder.writeCodedData(stride, histoBits, tmp_histo, histogram_symbols, huffman_tables, bw);
        data_size[0] = (int) (bw.getByteLength() - start_offset - header_size[0]);
    }

    /**
     * Each dimension is stored minus one in 14 bits, so the assertion limits sides to 16383.
     */
    private void writeDimensions() {
        int width = getWidth() - 1;
        int height = getHeight() - 1;

        Trace.assertCondition(width < 16383 && height < 16383,
                "Does not meet the condition width < Vp8LEncConst.InternalMaxDimension && height < Vp8LEncConst.InternalMaxDimension");

        getBitWriter().writeBits(width, 14);
        getBitWriter().writeBits(height, 14);
    }

    private void writeAlphaFlag(boolean flag) {
        getBitWriter().writeBits(TypeConverter.toInt32(flag), 1); // alpha used
        getBitWriter().writeBits(0, 3);  // version

    }

    /**
     * dataSize counts the signature byte plus the flushed body, and an odd size gets one pad byte.
     * For a 100-byte body, dataSize is 101 and chunkSize 114, and the method returns 122.
     */
    private int writeRiffHeader() {
        BitWriter bitWriter = getBitWriter();
        bitWriter.flushBits();
        int dataSize = 1 + (int) bitWriter.getByteLength();
        int padding = dataSize & 1;
        int chunkSize = 12 + dataSize + padding;

        if (output != null) {
            // "VP8L" chunk tag
            output.write(BigEndianCodec.encodeFourCc(1448097868), 0, 4);

            byte[] chunkSizeBuff = BigEndianCodec.encodeInt32(dataSize);
            output.write(chunkSizeBuff, 0, chunkSizeBuff.length);

            // VP8L signature byte
            output.write(new byte[]{47}, 0, 1);
            bitWriter.writeTo(output);

            if (padding != 0) {
                byte[] out = new byte[]{0};
                output.write(out, 0, 1);
            }
        }
        return 8 + chunkSize;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.argbBuffer != null)
            this.argbBuffer.dispose();

        if (ownsBitWriter && this.getBitWriter() != null) {
            this.getBitWriter().dispose();
        }
        if (this.getBackwardRefs() != null) {
            this.getBackwardRefs().dispose();
        }
        super.releaseManagedResources();
    }
}
