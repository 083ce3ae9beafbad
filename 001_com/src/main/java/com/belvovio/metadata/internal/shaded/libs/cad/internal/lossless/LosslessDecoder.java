/*
 * Decodes an entropy-coded four-byte-per-pixel image from a bit stream into an ImageBuffer, then
 * undoes up to four recorded transforms in reverse order. decodeInto reads the size and the
 * transform headers. Each header decodes a small sub-image into its own DecodeState slot: slot 2
 * holds predictor modes, slot 3 color multipliers, slot 4 a palette and slot 1 a group map. It
 * then decodes the main image into slot 0 and applies the inverse transforms. All reads share one
 * BitStreamReader, so calls must follow stream order, and a palette header sets subsampledWidth,
 * which later headers and the main decode depend on. readPixels fills a single-byte plane, either
 * from raw bytes or from byte 2 of a full decode, and may then undo a spatial filter.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.DistanceTable;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.ImageBuffer;
import com.belvovio.metadata.internal.shaded.libs.cad.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.BitStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.WebPHeaderInfo;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class LosslessDecoder {
    /**
     * Decode states indexed by role: 0 main image, 1 group-map image, 2 predictor-mode image, 3
     * color-transform image, 4 palette. Each owns an output buffer and its Huffman groups, and all
     * are created once in initCaches and reused by every decode.
     */
    private final DecodeState[] caches = new DecodeState[5];
    private final ArrayPool pool;
    /**
     * Shared by every DecodeState and by all reads in this class, so the order of method calls is
     * the order in which bits are consumed.
     */
    private BitStreamReader bits;
    private int height;
    private int width;
    private WebPHeaderInfo header;
    private boolean hasMetaPrefix;
    /**
     * Number of Huffman groups for the main image, set by readPrefixMetaImage to the largest group
     * index found plus one.
     */
    private int groupCount;
    /**
     * Packed row width used while a palette with at most 16 colors is active; 0 means rows are not
     * packed. Once set, it replaces width in readTransformHeader, readPrefixMetaImage and the
     * main-image row wrap.
     */
    private int subsampledWidth;
    /**
     * Headers of the transforms read so far, in stream order; the getPrimary value holds the 2-bit
     * transform kind.
     */
    private PixelCounts[] transforms;
    private int cacheBits;

    /**
     * Wraps the stream in a new BitStreamReader, so reading starts at the stream's current
     * position.
     */
    public LosslessDecoder(Stream stream, WebPHeaderInfo info, ArrayPool pool) {
        this.pool = pool;
        initCaches(new BitStreamReader(stream), info);
    }

    /**
     * Uses the caller's reader directly, so its bit position is shared with the caller.
     */
    public LosslessDecoder(BitStreamReader stream, WebPHeaderInfo info, ArrayPool pool) {
        this.pool = pool;
        initCaches(stream, info);
    }

    /**
     * Signed product of two bytes, shifted right arithmetically by 5 and then truncated to a byte.
     * For example, 64 and -3 give -192 >> 5 = -6, and -1 and 1 give -1, because the shift rounds
     * toward negative infinity.
     */
    public static byte mulShift(byte a, byte b) {
        return (byte) ((a * b) >> 5);
    }

    /**
     * Decodes into the buffer already owned by slot 0.
     */
    public final void decode() {
        this.decodeInto((ImageBuffer) null);
    }

    /**
     * Reads the size and transform headers, decodes the main image into slot 0 and then applies
     * the inverses of the transforms, last read first. If output is non-null it becomes slot 0's
     * buffer, so the caller sees the result there.
     */
    public final void decodeInto(ImageBuffer output) {
        // When getHasIcc is false, the size comes from the stream as two 14-bit fields plus one
        // (1..16384 each), followed by one flag bit and three bits. Otherwise the header's size is
        // used and those bits are not read.
        if (!header.getHasIcc()) {
            width = this.bits.readBitsValue(14) + 1;
            height = this.bits.readBitsValue(14) + 1;
            hasMetaPrefix = this.bits.readBit();
            cacheBits = this.bits.readBitsValue(3);
        } else {
            width = header.getWidth();
            height = header.getHeight();
        }
        // Each transform is announced by a 1 bit and the list ends at a 0 bit. A fifth announced
        // transform throws, because transforms holds only four.
        int transformCount = 0;
        transforms = new PixelCounts[4];
        while (this.bits.readBit()) {
            if (transformCount >= transforms.length) {
                throw new CompressorException("Error decode image: incorrect transform count");
            }
            transforms[transformCount] = new PixelCounts();
            // Kinds 0, 1 and 3 carry data that is read here. Kind 2 carries no data, so only its
            // kind is recorded. The transform data sits ahead of the main image in the stream and
            // must be consumed before it.
            transforms[transformCount].setPrimary(this.bits.readBitsValue(2));
            switch (transforms[transformCount].getPrimary()) {
                case 0 /* Predictor */:
                    this.readPredictorTransform(transforms[transformCount]);
                    break;
                case 1 /* Color */:
                    this.readColorTransform(transforms[transformCount]);
                    break;
                case 3 /* ColorIndexing */:
                    this.readColorIndexTransform();
                    break;
            }
            transformCount++;
        }
        DecodeState s = caches[0];
        // A caller-supplied buffer replaces slot 0's pooled buffer before its size is set.
        if (output != null) {
            s.setOutput(output);
        }
        // Slot 0 gets the full size here. When slot 0 has a nonzero group count,
        // decodeEntropyImage skips this call, so the size given here stands.
        s.emitPair(width, height);
        if (header.getHasIcc()) {
            caches[0].setGroupCount(1);
        }
        this.decodeEntropyImage(0, width, height); // only cache 0 can have a huffman image
        // Transforms are undone in reverse stream order, because each was applied on top of the
        // result of those read after it.
        for (int i = transformCount - 1; i >= 0; i--) {
            switch (transforms[i].getPrimary()) {
                case 3 /* ColorIndexing */:
                    this.applyColorIndexTransform();
                    break;
                case 0 /* Predictor */:
                    this.applyPredictorTransform();
                    break;
                case 1 /* Color */:
                    this.applyColorTransform();
                    break;
                case 2 /* SubtractGreen */:
                    this.applySubtractGreen();
                    break;
            }
        }
    }

    /**
     * Reads 8 bits and compares them with 47 before decoding. On a mismatch it returns null with
     * those 8 bits already consumed.
     */
    public final ImageBuffer decodeImage(ImageBuffer output) {
        if (!checkSignature()) {
            return null;
        }
        this.decodeInto(output);
        return caches[0].getOutput();
    }

    public final ImageBuffer decodeNewImage() {
        if (!checkSignature()) {
            return null;
        }
        this.decodeInto((ImageBuffer) null);
        return caches[0].getOutput();
    }

    /**
     * Fills channel 3 of output. When getFrameDuration is 0, each row is copied as width raw bytes
     * at channel 3's row stride. When it is 1, a full decode runs and byte 2 of every decoded
     * pixel is taken. Any other value copies nothing. A nonzero getOffsetY then undoes the filter
     * in place. The return value is always 0.
     */
    public final int readPixels(ImageBuffer output) {
        DecodeState s;
        byte[] buffer;
        switch (header.getFrameDuration()) {
            case 0: {
                for (int y = 0; y < output.getHeight(); y++) {
                    buffer = this.bits.readBytes(output.getWidth());
                    ByteBuffer2.copyFrom(buffer, 0L, output.getChannels()[3], y * output.getStrides()[3], buffer.length);
                }
                break;
            }
            case 1: {
                this.decode();
                s = caches[0];
                ImageBuffer rb = s.getOutput();
                for (int y = 0; y < output.getHeight(); y++) {
                    // Byte 2 of each 4-byte pixel, so the source index steps by 4 per pixel while
                    // the destination steps by 1.
                    int inIndex = rb.getIndex(0, y) + 2;
                    int outIndex = y * output.getStrides()[3];
                    for (int x = 0; x < output.getWidth(); x++) {
                        output.getChannels()[3].setByte(outIndex, rb.getChannels()[0].getByte(inIndex));
                        outIndex++;
                        inIndex += 4;
                    }
                }
                break;
            }
        }
        if (header.getOffsetY() != 0) {
            this.applyPrediction(output);
        }
        return 0;
    }

    /**
     * Undoes a spatial filter on channel 3 in place, going left to right and top to bottom, so
     * every neighbor used has already been restored. The first row adds its left neighbor and the
     * first column adds the byte above. Interior bytes then use the getOffsetY mode: 1 left, 2
     * above, 3 gradient. All sums wrap modulo 256; for example, 250 + 10 stores 4.
     */
    public final void applyPrediction(ImageBuffer output) {
        int x;
        int y;
        int i;
        int rowIndex;
        // Row 0 is addressed from index 0, and the loop starts at x = 1 because the first byte has
        // no left neighbor.
        for (x = 1; x < output.getWidth(); x++) {
            output.getChannels()[3].setByte(x,
                    (byte) ((output.getChannels()[3].getByte(x) & 0xFF) + (output.getChannels()[3]
                            .getByte(x - 1) & 0xFF)));
        }
        // Starts at the second row's first byte; each step adds the byte one stride above.
        rowIndex = output.getStrides()[3];
        for (y = 1; y < output.getHeight(); y++) {
            output.getChannels()[3].setByte(rowIndex,
                    (byte) ((output.getChannels()[3].getByte(rowIndex) & 0xFF) + (output.getChannels()[3]
                            .getByte(rowIndex - output.getStrides()[3]) & 0xFF)));
            rowIndex += output.getStrides()[3];
        }
        // Values other than 1, 2 and 3 leave the interior as already stored.
        switch (header.getOffsetY()) {
            case 1: {
                for (y = 1; y < output.getHeight(); y++) {
                    i = y * output.getStrides()[3] + 1;
                    for (x = 1; x < output.getWidth(); x++) {
                        output.getChannels()[3].setByte(i,
                                (byte) ((output.getChannels()[3].getByte(i) & 0xFF) + (output.getChannels()[3]
                                        .getByte(i - 1) & 0xFF)));
                        i++;
                    }
                }
                break;
            }
            case 2: {
                for (y = 1; y < output.getHeight(); y++) {
                    i = y * output.getStrides()[3] + 1;
                    for (x = 1; x < output.getWidth(); x++) {
                        output.getChannels()[3].setByte(i,
                                (byte) ((output.getChannels()[3].getByte(i) & 0xFF) + (output.getChannels()[3]
                                        .getByte(i - output.getStrides()[3]) & 0xFF)));
                        i++;
                    }
                }
                break;
            }
            // The predictor is left + above - upper-left, passed through saturateToByte. For
            // example, 100 + 120 - 90 = 130, so a stored residual of 5 becomes 135.
            case 3: {
                for (y = 1; y < output.getHeight(); y++) {
                    i = y * output.getStrides()[3] + 1;
                    for (x = 1; x < output.getWidth(); x++) {
                        output.getChannels()[3]
                                .setByte(i,
                                        (byte) ((output.getChannels()[3].getByte(i) & 0xFF) + ((ByteConverter
                                                .saturateToByte((output.getChannels()[3].getByte(i - 1) & 0xFF)
                                                        + (output.getChannels()[3]
                                                                .getByte(i - output.getStrides()[3]) & 0xFF)
                                                        - (output.getChannels()[3]
                                                                .getByte(i - output.getStrides()[3] - 1)
                                                                & 0xFF))) & 0xFF)));
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Expands palette indices held in byte 2 of slot 0's pixels into full 4-byte palette entries
     * from slot 4. If slot 4's shift (set through setHeight) is positive, packed rows are first
     * unpacked so that each pixel gets its own index. When extractBytes yields a byte array,
     * pixels are accessed through that array; otherwise through the ArrayHolder methods.
     */
    private void applyColorIndexTransform() {
        DecodeState s = caches[0];
        DecodeState t = caches[4];

        ArrayHolder rb = s.getOutput().getChannels()[0];
        ArrayHolder tb = t.getOutput().getChannels()[0];

        // The holder is taken back from the one-element array after the call, and that is the
        // holder used afterwards.
        ArrayHolder[] tmp0 = { rb };
        byte[] buf0 = BufferUtils.extractBytes(tmp0);
        rb = tmp0[0];

        ArrayHolder[] tmp1 = { tb };
        byte[] buf1 = BufferUtils.extractBytes(tmp1);
        tb = tmp1[0];

        ImageBuffer output = s.getOutput();
        ImageBuffer table = t.getOutput();

        int ht = output.getHeight();
        int wd = output.getWidth();
        // A shift of 1, 2 or 3 means 2, 4 or 8 indices were packed into the byte 2 of one source
        // pixel.
        if (t.getHeight() > 0) {
            // Bits per index: a shift of 1 gives 4 bits, 2 gives 2 bits and 3 gives 1 bit, so each
            // group of indices fills exactly 8 bits.
            int packedBits = 8 >> t.getHeight();
            int sbuf = s.getOutput().getStrides()[0];
            // Each row is copied here before it is unpacked, because the unpacked pixels are
            // written back into the same buffer and would otherwise overwrite packed bytes not yet
            // read.
            byte[] streamBuffer = new byte[sbuf];
            com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream stream = new MemoryStream(
                    streamBuffer);
            try {
                if (buf0 != null) {
                    for (int y = 0; y < ht; y++) {
                        SystemArray.copy(buf0, s.getOutput().getIndex(0, y), streamBuffer, 0, sbuf);
                        stream.seek(0L, 0);
                        BitStreamReader bs = new BitStreamReader(stream);
                        // Skips bytes 0 and 1 of the first packed pixel so that reading starts at
                        // its byte 2.
                        bs.readBits(16);
                        int pixelCount = 0;
                        for (int x = 0; x < wd; x++) {
                            buf0[output.getIndex(x, y) + 2] = (byte) bs.readBitsValue(packedBits);
                            pixelCount++;
                            // After 1 << shift indices, all 8 bits of one byte 2 have been used;
                            // the 24 skipped bits are byte 3 and bytes 0 and 1 of the next pixel,
                            // which lands on its byte 2. For example, with 4 colors, 4 indices of
                            // 2 bits each come from one byte.
                            if (pixelCount == (1 << t.getHeight())) {
                                pixelCount = 0;
                                bs.readBits(24);
                            }
                        }
                    }
                } else {
                    for (int y = 0; y < ht; y++) {
                        ByteBuffer2.copyTo(rb, s.getOutput().getIndex(0, y), streamBuffer, 0L, sbuf);
                        stream.seek(0L, 0);
                        BitStreamReader bs = new BitStreamReader(stream);
                        bs.readBits(16);
                        int pixelCount = 0;
                        for (int x = 0; x < wd; x++) {
                            rb.setByte(output.getIndex(x, y) + 2, (byte) bs.readBitsValue(packedBits));
                            pixelCount++;
                            if (pixelCount == (1 << t.getHeight())) {
                                pixelCount = 0;
                                bs.readBits(24);
                            }
                        }
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        // Images above 300 pixels copy the palette into a fixed 1024-byte table indexed by index *
        // 4. Indices past the palette width then read zero bytes from that table. Smaller images
        // look entries up in the palette buffer through getIndex.
        if ((ht * wd) > 300) {
            byte[] tableBytes = new byte[256 * 4];
            int maxPaletteBytes = table.getWidth() * 4;
            if (buf1 != null) {
                System.arraycopy(buf1, 0, tableBytes, 0, maxPaletteBytes);
            } else {
                ByteBuffer2.copyTo(tb, 0L, tableBytes, 0L, maxPaletteBytes);
            }
            // Each pixel's 4 bytes are replaced by the table entry selected by its byte 2.
            if (buf0 != null) {
                for (int y = 0; y < ht; y++) {
                    for (int x = 0; x < wd; x++) {
                        int offset = output.getIndex(x, y);
                        ByteConverter.copyBytes4(buf0, tableBytes, offset,
                                (rb.getByte(offset + 2) & 0xFF) * 4);
                    }
                }
            } else {
                for (int y = 0; y < ht; y++) {
                    for (int x = 0; x < wd; x++) {
                        int offset = output.getIndex(x, y);
                        ByteBuffer2.copy(tableBytes, (rb.getByte(offset + 2) & 0xFF) * 4, rb, offset, 4L);
                    }
                }
            }
        } else if (buf0 != null & buf1 != null) {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int offset = output.getIndex(x, y);
                    ByteConverter.copyBytes4(buf0, buf1, offset, table.getIndex(buf0[offset + 2] & 0xFF, 0));
                }
            }
        } else {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int offset = output.getIndex(x, y);
                    ByteBuffer2.copy(tb, table.getIndex(rb.getByte(offset + 2) & 0xFF, 0), rb, offset, 4L);
                }
            }
        }
    }

    /**
     * Adds byte 2 of each pixel to bytes 1 and 3, modulo 256. For example, byte 2 = 200 and byte 1
     * = 100 give byte 1 = 44. Always returns 0.
     */
    private int applySubtractGreen() {
        DecodeState s = caches[0];
        ArrayHolder rb = s.getOutput().getChannels()[0];
        for (int y = 0; y < s.getOutput().getHeight(); y++) {
            for (int x = 0; x < s.getOutput().getWidth(); x++) {
                int offset = s.getOutput().getIndex(x, y);
                byte a = rb.getByte(offset + 2);
                rb.setByte(offset + 1, (byte) ((rb.getByte(offset + 1) & 0xFF) + (a & 0xFF)));
                rb.setByte(offset + 3, (byte) ((rb.getByte(offset + 3) & 0xFF) + (a & 0xFF)));
            }
        }
        return 0;
    }

    /**
     * Adds a prediction to every residual pixel of slot 0, in raster order so that the left and
     * upper neighbors are already restored. The mode comes from byte 2 of the slot 2 pixel
     * covering the block (x >> shift, y >> shift). For example, with a shift of 4, pixel (37, 18)
     * uses block (2, 1).
     */
    private int applyPredictorTransform() {
        DecodeState s = caches[0];
        DecodeState t = caches[2];

        ArrayHolder rb = s.getOutput().getChannels()[0];

        ArrayHolder[] tmp0 = { rb };
        byte[] buf0 = BufferUtils.extractBytes(tmp0);
        rb = tmp0[0];

        int ht = s.getOutput().getHeight();
        int wd = s.getOutput().getWidth();
        if (buf0 != null) {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int tx = x >> t.getHeight();
                    int ty = y >> t.getHeight();
                    int imode = readChannel(t.getOutput(), tx, ty, 2);
                    // Edge rules override the stored mode: the top-left pixel uses mode 0, the
                    // rest of the first column uses the pixel above (2), and the rest of the first
                    // row uses the left pixel (1). Only interior pixels use the block mode.
                    if (x == 0) {
                        imode = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        imode = 1;
                    }
                    // Only modes 0..13 exist in applyPredictorMode, so a larger block value
                    // throws.
                    if (imode > 13) {
                        throw new CompressorException("Error apply predictor transform: incorrect mode");
                    }
                    predictPixelFrom(s.getOutput(), buf0, imode, x, y);
                }
            }
        } else {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int tx = x >> t.getHeight();
                    int ty = y >> t.getHeight();
                    int imode = readChannel(t.getOutput(), tx, ty, 2);
                    if (x == 0) {
                        imode = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        imode = 1;
                    }
                    if (imode > 13) {
                        throw new CompressorException("Error apply predictor transform: incorrect mode");
                    }
                    predictPixel(s.getOutput(), imode, x, y);
                }
            }
        }
        return 0;
    }

    /**
     * Undoes the color transform with multipliers taken from bytes 1, 2 and 3 of the slot 3 pixel
     * covering each block. Byte 1 gains mulShift(tp[3], byte 2). Byte 3 then gains mulShift(tp[2],
     * byte 2) + mulShift(tp[1], byte 1), both truncated to a byte, and this uses byte 1 as already
     * updated. Always returns 0.
     */
    private int applyColorTransform() {
        DecodeState s = caches[0];
        DecodeState t = caches[3];

        byte[] sp = new byte[4];
        byte[] tp = new byte[4];
        ArrayHolder rb = s.getOutput().getChannels()[0];
        ArrayHolder tb = t.getOutput().getChannels()[0];

        ArrayHolder[] tmp0 = { rb };
        byte[] buf0 = BufferUtils.extractBytes(tmp0);
        rb = tmp0[0];

        ArrayHolder[] tmp1 = { tb };
        byte[] buf1 = BufferUtils.extractBytes(tmp1);
        tb = tmp1[0];

        int ht = s.getOutput().getHeight();
        int wd = s.getOutput().getWidth();
        if (buf0 != null && buf1 != null) {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int tx = x >> t.getHeight();
                    int ty = y >> t.getHeight();
                    loadPixelFrom(t.getOutput(), buf1, tx, ty, tp);
                    loadPixelFrom(s.getOutput(), buf0, x, y, sp);
                    // For example, tp[3] = 32 and byte 2 = 10 give 320 >> 5 = 10 added to byte 1.
                    // This line must run before byte 3 is computed, because byte 3 reads the new
                    // byte 1.
                    sp[1] = (byte) ((sp[1] & 0xFF) + (mulShift(tp[3], sp[2]) & 0xFF));
                    sp[3] = (byte) ((sp[3] & 0xFF) + ((byte) (mulShift(tp[2], sp[2])
                            + mulShift(tp[1], sp[1])) & 0xFF));
                    copyPixelInto(s.getOutput(), buf0, x, y, sp);
                }
            }
        } else {
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < wd; x++) {
                    int tx = x >> t.getHeight();
                    int ty = y >> t.getHeight();
                    loadPixel(t.getOutput(), tx, ty, tp);
                    loadPixel(s.getOutput(), x, y, sp);
                    sp[1] = (byte) ((sp[1] & 0xFF) + (mulShift(tp[3], sp[2]) & 0xFF));
                    sp[3] = (byte) ((sp[3] & 0xFF) + ((byte) (mulShift(tp[2], sp[2])
                            + mulShift(tp[1], sp[1])) & 0xFF));
                    storePixel(s.getOutput(), x, y, sp);
                }
            }
        }
        return 0;
    }

    /**
     * Floor of the unsigned average; for example, 255 and 0 give 127.
     */
    private byte averageBytes(byte a, byte b) {
        return (byte) (((a & 0xFF) + (b & 0xFF)) >> 1);
    }

    private void averagePixels(byte[] a, byte[] b, byte[] c) {
        for (int i = 0; i < 4; i++) {
            c[i] = averageBytes(a[i], b[i]);
        }
    }

    /**
     * Consumes 8 bits whether or not they match.
     */
    private boolean checkSignature() {
        return this.bits.readBitsValue(8) == 47;
    }

    /**
     * The sum a + b - c may fall outside 0..255 (200 + 100 - 50 = 250, while 10 + 20 - 100 = -70),
     * so it is passed through IntMath.clampToByte.
     */
    private byte gradientPredictor(int a, int b, int c) {
        return IntMath.clampToByte((double) (a + b - c));
    }

    /**
     * Java integer division truncates toward zero. For example, a = 100 and b = 103 give 100 + (-3
     * / 2) = 100 - 1 = 99.
     */
    private byte halfDeltaPredictor(int a, int b) {
        return IntMath.clampToByte((double) (a + ((a - b) / 2)));
    }

    /**
     * Hashes the 32-bit pixel into the color table. The int product wraps, is widened, and masked
     * to 0..2^32-1. Shifting right by 32 minus the cache bits keeps the top bits, so the index
     * always falls below 1 << bits, which is the table's size.
     */
    private void insertColorCache(DecodeState s, int argb) {
        long key = 0xFFFFFFFFl & 506832829 * argb & 0xFFFFFFFFl; // 2^32-1
        key = (key >> (32 - s.getWidth()));
        s.getPixelData()[(int) key] = argb;
    }

    /**
     * Decodes one entropy-coded image into slot idx. It reads an optional color cache, the group
     * map (slot 0 only) and five codes per group, then decodes symbols until the last row is
     * filled. Each symbol is a literal pixel, a backward copy or a cache lookup. Returns 0,
     * including when it stops early on an out-of-range cache index.
     */
    private int decodeEntropyImage(int idx, int width, int height) {
        DecodeState s = caches[idx];
        s.setStride(idx);
        if (idx != 0 || s.getGroupCount() == 0) {
            s.emitPair(width, height);
        }
        // The color cache size in bits is stored through setWidth, so in this method s.getWidth()
        // is the cache size in bits, not the image width. Values outside 1..11 throw.
        if (this.bits.readBit()) {
            s.setWidth(this.bits.readBitsValue(4)); // color cache bits
            if (s.getWidth() < 1 || s.getWidth() > 11) {
                throw new CompressorException("Error decode entropy coded image: incorrect cache");
            }
            s.setPixelData(new int[1 << s.getWidth()]);
        } else {
            s.setWidth(0);
        }

        s.setColumnCount(1);
        // Only slot 0 reads this bit. Sub-images consume no bit here and keep a single group.
        if (idx == 0 && this.bits.readBit()) {
            this.readPrefixMetaImage();
            s.setColumnCount(this.groupCount);
        }

        s.allocateHuffmanGroups(5);
        for (int gi = 0; gi < s.getColumnCount(); gi++) {
            HuffmanDecoder[] g = s.getHuffmanGroups()[gi];
            for (int ai = 0; ai < 5; ai++) {
                int a = LosslessConstants.ALPHABET_SIZES[ai];
                // The first alphabet is enlarged by one symbol per cache entry; for example, 4
                // cache bits add 16 symbols.
                if (ai == 0 && s.getWidth() > 0) {
                    a += 1 << s.getWidth();
                }
                // For each code, a 1 bit selects the simple form and a 0 bit selects a full prefix
                // code over a symbols.
                if (this.bits.readBit()) {
                    g[ai].readSimpleCode();
                } else {
                    g[ai].readPrefixCode(a);
                }
            }
        }
        int w = s.getOutput().getWidth();
        // While palette packing is active, main-image rows are only subsampledWidth pixels long,
        // so x wraps there; applyColorIndexTransform later widens them.
        if (idx == 0 && this.subsampledWidth > 0) {
            w = this.subsampledWidth;
        }
        int x = 0;
        int y = 0;
        byte[] pp = new byte[4];
        byte[] bindex = new byte[4];
        ArrayHolder bytes = s.getOutput().getChannels()[0];
        ArrayHolder[] tmp0 = { bytes };
        byte[] buf = BufferUtils.extractBytes(tmp0);
        bytes = tmp0[0];

        while (y < s.getOutput().getHeight()) {
            // The group is chosen again for every symbol, because the group map can change from
            // one block to the next.
            HuffmanDecoder[] g = this.selectCodeGroup(s, x, y);
            int cc = g[0].readSymbol();
            if (cc < 256) { // literal
                // The symbol from code 0 goes to byte 2, and codes 1, 2 and 3 fill bytes 1, 3 and
                // 0.
                bindex[2] = (byte) cc;
                bindex[1] = (byte) g[1].readSymbol();
                bindex[3] = (byte) g[2].readSymbol();
                bindex[0] = (byte) g[3].readSymbol();

                writePixel(s.getOutput(), buf, x, y, bindex);
                // The pixel is inserted as a big-endian int of bytes 0..3, the same packing a
                // later cache read unpacks.
                if (s.getWidth() != 0) {
                    // color cache is active
                    this.insertColorCache(s, ByteConverter.readInt32BigEndian(bindex));
                }
                // next pixel
                x++;
                if (x == w) {
                    // next row
                    x = 0;
                    y++;
                }
            } else if (cc < 280) { // <256,280) dictionary
                // Codes 256..279 give a copy length. Prefixes 0..3 mean lengths 1..4. Larger
                // prefixes add (2 + (prefix & 1)) << ebits plus ebits extra bits, with ebits =
                // (prefix - 2) >> 1. For example, prefix 5 gives ebits 1, base 6 and a length of 7
                // or 8.
                int lmm = cc - 256;
                int iLength = 1;
                // length value
                if (lmm < 4) {
                    iLength += lmm;
                } else {
                    int ebits = (lmm - 2) >> 1;
                    int pre = 2 + (lmm & 1);
                    iLength += (pre << ebits) + this.bits.readBitsValue(ebits);
                }
                // distance code
                int code = g[4].readSymbol();
                // Distance codes use the same scheme as lengths; codes above 39 throw.
                if (code > 39) {
                    throw new CompressorException("Error decode entropy coded image: incorrect prefix code");
                }
                int iDistance = 1;
                if (code < 4) {
                    iDistance += code;
                } else {
                    int ebits = (code - 2) >> 1;
                    int pre = 2 + (code & 1);
                    iDistance += (pre << ebits) + this.bits.readBitsValue(ebits);
                }
                // Distances 1..120 are looked up in DistanceTable as an x offset plus a y offset
                // times the row width, with a minimum of 1. For example, an entry holding 2 and 1
                // with w = 100 gives 102. Larger values have 120 subtracted and count pixels
                // backward in raster order.
                if (iDistance <= 120) {
                    iDistance = IntMath.max(1, DistanceTable.table[iDistance - 1][0]
                            + DistanceTable.table[iDistance - 1][1] * w);
                } else {
                    iDistance -= 120;
                }
                // turn the linear back-reference distance into source coordinates
                int dx0 = x;
                int dy0 = y;
                int dx1;
                int rest;
                // Example with w = 10, position (3, 5) and distance 25: since 25 > 3, rest = 22;
                // the loop takes two rows (rest 2, y 3); rest > 0 then gives x = 8 and y = 2. That
                // is position 53 - 25 = 28.
                if (iDistance <= x) {
                    dx1 = dx0 - iDistance;
                    rest = 0;
                } else {
                    dx1 = 0;
                    rest = iDistance - x;
                }
                for (; rest >= w; rest -= w) {
                    dy0--;
                }
                if (rest > 0) {
                    dx1 = w - rest;
                    dy0--;
                }
                // A distance reaching before the start of the image is clamped to row 0 or column
                // 0 instead of going negative.
                dx0 = IntMath.max(0, dx1);
                dy0 = IntMath.max(0, dy0);

                // Copies pixel by pixel, so when the distance is shorter than the length, pixels
                // just written are copied again. Both cursors wrap at w, and the copy stops once
                // either reaches the last row.
                for (int i = 0; i < iLength; i++) {
                    // With a cache active, every copied pixel is also inserted, keeping the cache
                    // in step with the pixel sequence.
                    if (s.getWidth() != 0) {
                        readPixelFrom(s.getOutput(), buf, dx0, dy0, pp);
                        writePixel(s.getOutput(), buf, x, y, pp);
                        // color cache is active
                        this.insertColorCache(s, ByteConverter.readInt32BigEndian(pp));
                    } else {
                        // Copies from the source position to the current position one pixel at a
                        // time, through the array when one is available and through the holder
                        // otherwise.
                        if (buf != null) {
                            ByteConverter.copyBytes4(buf, buf, s.getOutput().getIndex(x, y),
                                    s.getOutput().getIndex(dx0, dy0));
                        } else {
                            ByteBuffer2.copy(bytes,
                                    s.getOutput().getIndex(dx0, dy0),
                                    bytes,
                                    s.getOutput().getIndex(x, y),
                                    4L);
                        }
                    }
                    x++;
                    dx0++;
                    if (x == w) {
                        x = 0;
                        y++;
                    }
                    if (dx0 == w) {
                        dx0 = 0;
                        dy0++;
                    }
                    if (y == s.getOutput().getHeight() || dy0 == s.getOutput().getHeight()) {
                        break;
                    }
                }
            } else {
                // cache read
                cc -= 280;
                // Codes from 280 upward are cache indices, so a cache lookup without a cache
                // throws. An index past the table ends decoding with 0, and the remaining pixels
                // keep what the buffer already held.
                if (s.getWidth() == 0) {
                    throw new CompressorException("Error decode entropy coded image: color cache not found");
                }
                if (cc >= (1 << s.getWidth())) {
                    return 0;
                }
                // Unpacks the stored int big-endian into bytes 0..3, reversing the packing used
                // when the pixel was inserted.
                ByteConverter.writeInt32BigEndian(bindex, s.getPixelData()[cc]);

                writePixel(s.getOutput(), buf, x, y, bindex);

                // next pixel
                x++;
                if (x == w) {
                    x = 0;
                    y++;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the group map. A 3-bit shift plus 2 (2..9) sets the block size. The map is decoded
     * into slot 1 at the block-grid size, and groupCount is set to the largest index found plus
     * one.
     */
    private int readPrefixMetaImage() {
        int w = this.width;
        if (this.subsampledWidth > 0) {
            w = this.subsampledWidth;
        }
        int bits = this.bits.readBitsValue(3) + 2;
        // Rounds up to whole blocks; for example, w = 100 with shift 4 gives roundUp(100, 16) =
        // 112 and 112 >> 4 = 7.
        int newWidth = IntMath.roundUp(w, 1 << bits) >> bits;
        int newHeight = IntMath.roundUp(this.height, 1 << bits) >> bits;
        int result = this.decodeEntropyImage(1, newWidth, newHeight);
        if (result < 0) {
            return result;
        }

        DecodeState s = caches[1];
        // The shift is stored only after slot 1 is decoded, so selectCodeGroup does not use it
        // while slot 1's own pixels are still being decoded.
        s.setHeight(bits);

        // The group index of a block is byte 1 << 8 | byte 2 of its pixel, the same formula
        // selectCodeGroup uses.
        int m = 0;
        for (int y = 0; y < s.getOutput().getHeight(); y++) {
            for (int x = 0; x < s.getOutput().getWidth(); x++) {
                m = IntMath.max(m,
                        (this.readChannel(s.getOutput(), x, y, 1) << 8) | this.readChannel(s.getOutput(), x, y, 2));
            }
        }
        this.groupCount = m + 1;
        return 0;
    }

    /**
     * Returns the Huffman groups for (x, y). When slot 1 has a positive shift, the index is read
     * from the covering map pixel; for example, byte 1 = 1 and byte 2 = 3 give group 259.
     * Otherwise the index is 0. An index past the groups that were read throws.
     */
    private HuffmanDecoder[] selectCodeGroup(DecodeState s, int x, int y) {
        int i = 0;
        DecodeState t = caches[1];
        if (t.getHeight() > 0) {
            int tx = x >> t.getHeight();
            int ty = y >> t.getHeight();
            i = (this.readChannel(t.getOutput(), tx, ty, 1) << 8) | this.readChannel(t.getOutput(), tx, ty, 2);
        }
        if (i >= s.getColumnCount() || i >= s.getHuffmanGroups().length) {
            throw new CompressorException("Error decode entropy coded image: incorrect prefix group");
        }
        return s.getHuffmanGroups()[i];
    }

    /**
     * Fills pixel with the 4 bytes at (x, y) read through the holder, or with zeros when getIndex
     * is negative.
     */
    private void loadPixel(ImageBuffer buffer, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        if (index < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = (byte) 0;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buffer.getChannels()[0].getByte(index + i);
            }
        }
    }

    private void loadPixelFrom(ImageBuffer buffer, byte[] buf, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        if (index < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = (byte) 0;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buf[index + i];
            }
        }
    }

    /**
     * Same lookup as loadPixel but returns a new array, so each neighbor taken in predictPixel
     * stays separate.
     */
    private byte[] getPixel(ImageBuffer buffer, int x, int y) {
        byte[] pixel = new byte[4];

        int index = buffer.getIndex(x, y);
        if (index < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = (byte) 0;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buffer.getChannels()[0].getByte(index + i);
            }
        }
        return pixel;
    }

    private byte[] getPixelFrom(ImageBuffer buffer, byte[] buf, int x, int y) {
        byte[] pixel = new byte[4];
        int index = buffer.getIndex(x, y);
        if (index < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = (byte) 0;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buf[index + i];
            }
        }
        return pixel;
    }

    /**
     * Reads through buf when it is non-null and through the holder otherwise. A negative index
     * yields zeros.
     */
    private void readPixelFrom(ImageBuffer buffer, byte[] buf, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        if (index < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = (byte) 0;
            }
        } else if (buf != null) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buf[index + i];
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = buffer.getChannels()[0].getByte(index + i);
            }
        }
    }

    /**
     * Returns byte c of the pixel as 0..255. The sign test is made after adding c, so it returns 0
     * only when the combined index is negative.
     */
    private int readChannel(ImageBuffer buffer, int x, int y, int c) {
        int i = buffer.getIndex(x, y) + c;
        if (i < 0) {
            return 0;
        }
        return buffer.getChannels()[0].getByte(i) & 0xff;
    }

    /**
     * Writes the prediction for one mode into dst from the left, upper-left, above and upper-right
     * pixels. Modes 5..10 are averages of those pixels, 11 picks one pixel with selectPixel, 12 is
     * a clamped gradient, and 13 pushes the average of left and above away from upper-left.
     */
    private void applyPredictorMode(int mode, byte[] dst, byte[] lp, byte[] ul, byte[] up, byte[] ur) {
        switch (mode) {
            // Gives byte 0 = 255 and the other bytes 0.
            case 0: // argb = 0xff000000
                dst[0] = (byte) (255);
                dst[1] = (byte) (0);
                dst[2] = (byte) (0);
                dst[3] = (byte) (0);
                break;
            case 1: // Left
                ByteConverter.copyBytes4(dst, lp);
                break;
            case 2: // Top
                ByteConverter.copyBytes4(dst, up);
                break;
            case 3: // Top Right
                ByteConverter.copyBytes4(dst, ur);
                break;
            case 4: // Top Left
                ByteConverter.copyBytes4(dst, ul);
                break;
            case 5:
                dst[0] = averageBytes(averageBytes(lp[0], ur[0]), up[0]);
                dst[1] = averageBytes(averageBytes(lp[1], ur[1]), up[1]);
                dst[2] = averageBytes(averageBytes(lp[2], ur[2]), up[2]);
                dst[3] = averageBytes(averageBytes(lp[3], ur[3]), up[3]);
                break;
            case 6:
                this.averagePixels(lp, ul, dst);
                break;
            case 7:
                this.averagePixels(lp, up, dst);
                break;
            case 8:
                this.averagePixels(ul, up, dst);
                break;
            case 9:
                this.averagePixels(up, ur, dst);
                break;
            case 10:
                dst[0] = averageBytes(averageBytes(lp[0], ul[0]), averageBytes(up[0], ur[0]));
                dst[1] = averageBytes(averageBytes(lp[1], ul[1]), averageBytes(up[1], ur[1]));
                dst[2] = averageBytes(averageBytes(lp[2], ul[2]), averageBytes(up[2], ur[2]));
                dst[3] = averageBytes(averageBytes(lp[3], ul[3]), averageBytes(up[3], ur[3]));
                break;
            case 11: // select
                ByteConverter.copyBytes4(dst, this.selectPixel(lp, up, ul));
                break;
            case 12: // gradient
                dst[0] = gradientPredictor(lp[0] & 0xFF, up[0] & 0xFF, ul[0] & 0xFF);
                dst[1] = gradientPredictor(lp[1] & 0xFF, up[1] & 0xFF, ul[1] & 0xFF);
                dst[2] = gradientPredictor(lp[2] & 0xFF, up[2] & 0xFF, ul[2] & 0xFF);
                dst[3] = gradientPredictor(lp[3] & 0xFF, up[3] & 0xFF, ul[3] & 0xFF);
                break;
            case 13:
                dst[0] = halfDeltaPredictor(averageBytes(lp[0], up[0]) & 0xFF, ul[0] & 0xFF);
                dst[1] = halfDeltaPredictor(averageBytes(lp[1], up[1]) & 0xFF, ul[1] & 0xFF);
                dst[2] = halfDeltaPredictor(averageBytes(lp[2], up[2]) & 0xFF, ul[2] & 0xFF);
                dst[3] = halfDeltaPredictor(averageBytes(lp[3], up[3]) & 0xFF, ul[3] & 0xFF);
                break;
        }
    }

    private void predictPixel(ImageBuffer buffer, int mode, int x, int y) {
        byte[] lp = this.getPixel(buffer, x - 1, y);
        byte[] ul = this.getPixel(buffer, x - 1, y - 1);
        byte[] up = this.getPixel(buffer, x, y - 1);
        // At the last column there is no upper-right pixel, so the first pixel of the current row
        // is used in its place.
        byte[] ur = (x == (buffer.getWidth() - 1)) ? this.getPixel(buffer, 0, y) : this.getPixel(buffer, x + 1, y - 1);

        byte[] dst = new byte[4];

        this.applyPredictorMode(mode, dst, lp, ul, up, ur);

        // prediction + residual
        byte[] pixel = this.getPixel(buffer, x, y);
        // Adds the prediction to the stored residual byte by byte, modulo 256.
        pixel[0] = (byte) ((pixel[0] & 0xFF) + (dst[0] & 0xFF));
        pixel[1] = (byte) ((pixel[1] & 0xFF) + (dst[1] & 0xFF));
        pixel[2] = (byte) ((pixel[2] & 0xFF) + (dst[2] & 0xFF));
        pixel[3] = (byte) ((pixel[3] & 0xFF) + (dst[3] & 0xFF));
        this.storePixel(buffer, x, y, pixel);
    }

    private void predictPixelFrom(ImageBuffer buffer, byte[] buf, int mode, int x, int y) {
        byte[] lp = this.getPixelFrom(buffer, buf, x - 1, y);
        byte[] ul = this.getPixelFrom(buffer, buf, x - 1, y - 1);
        byte[] up = this.getPixelFrom(buffer, buf, x, y - 1);
        byte[] ur = (x == (buffer.getWidth() - 1)) ? this.getPixelFrom(buffer, buf, 0, y) : this.getPixelFrom(buffer, buf, x + 1, y - 1);

        byte[] dst = new byte[4];

        this.applyPredictorMode(mode, dst, lp, ul, up, ur);

        // prediction + residual
        byte[] pixel = this.getPixelFrom(buffer, buf, x, y);
        pixel[0] = (byte) ((pixel[0] & 0xFF) + (dst[0] & 0xFF));
        pixel[1] = (byte) ((pixel[1] & 0xFF) + (dst[1] & 0xFF));
        pixel[2] = (byte) ((pixel[2] & 0xFF) + (dst[2] & 0xFF));
        pixel[3] = (byte) ((pixel[3] & 0xFF) + (dst[3] & 0xFF));
        this.copyPixelInto(buffer, buf, x, y, pixel);
    }

    /**
     * Reads the block shift and grid size, then decodes the multiplier image into slot 3. The
     * shift is kept through setHeight for applyColorTransform.
     */
    private void readColorTransform(PixelCounts t) {
        this.readTransformHeader(t);
        this.decodeEntropyImage(3, t.getTertiary(), t.getQuaternary());
        caches[3].setHeight(t.getSecondary());
    }

    /**
     * Reads the block shift and grid size, then decodes the mode image into slot 2. The shift is
     * kept through setHeight for applyPredictorTransform.
     */
    private void readPredictorTransform(PixelCounts t) {
        this.readTransformHeader(t);

        this.decodeEntropyImage(2, t.getTertiary(), t.getQuaternary());
        caches[2].setHeight(t.getSecondary());
    }

    /**
     * Reads 8 bits plus one as the color count (1..256) and picks a packing shift. Up to 2 colors
     * pack 8 indices per byte, up to 4 pack 4, up to 16 pack 2, and more pack none. The palette is
     * decoded as a numColors by 1 image in slot 4. Always returns 0.
     */
    private int readColorIndexTransform() {
        int numColors = this.bits.readBitsValue(8) + 1;
        int maxBits;
        if (numColors <= 2) {
            maxBits = 3;
        } else if (numColors <= 4) {
            maxBits = 2;
        } else if (numColors <= 16) {
            maxBits = 1;
        } else {
            maxBits = 0;
        }
        this.decodeEntropyImage(4, numColors, 1);
        DecodeState t = caches[4];
        t.setHeight(maxBits);
        // For example, width 10 with 3 colors uses shift 2, giving (10 + 3) >> 2 = 3 packed pixels
        // per row.
        if (maxBits > 0) {
            // redefine width
            this.subsampledWidth = (this.width + ((1 << maxBits) - 1)) >> maxBits;
        }
        // Palette entries are stored as differences: each byte from the second entry on adds the
        // byte 4 positions earlier, modulo 256, in ascending order. Each entry therefore becomes
        // the running sum of all entries up to it.
        for (int i = 4; i < t.getOutput().getWidth() * 4; i++) {
            t.getOutput().getChannels()[0].setByte(i, (byte) ((t.getOutput().getChannels()[0].getByte(i) & 0xFF)
                    + (t.getOutput().getChannels()[0].getByte(i - 4) & 0xFF)));
        }
        return 0;
    }

    /**
     * Reads a block shift of 3 bits plus 2 (2..9) and sets the grid size to whole blocks. For
     * example, width 100 with shift 3 gives roundUp(100, 8) >> 3 = 13.
     */
    private void readTransformHeader(PixelCounts t) {
        t.setSecondary(this.bits.readBitsValue(3) + 2);
        // After a palette transform, a later header covers the packed width, not the full width.
        int w = this.subsampledWidth > 0 ? this.subsampledWidth : this.width;
        t.setTertiary(IntMath.roundUp(w, 1 << t.getSecondary()) >> t.getSecondary());
        t.setQuaternary(IntMath.roundUp(this.height, 1 << t.getSecondary()) >> t.getSecondary());
    }

    /**
     * The estimate per byte is left + above - upper-left. pl then equals the total distance
     * between above and upper-left, and pu the total distance between left and upper-left.
     */
    private byte[] selectPixel(byte[] lp, byte[] up, byte[] ul) {
        int pg0 = (lp[0] & 0xFF) + (up[0] & 0xFF) - (ul[0] & 0xFF);
        int pg1 = (lp[1] & 0xFF) + (up[1] & 0xFF) - (ul[1] & 0xFF);
        int pg2 = (lp[2] & 0xFF) + (up[2] & 0xFF) - (ul[2] & 0xFF);
        int pg3 = (lp[3] & 0xFF) + (up[3] & 0xFF) - (ul[3] & 0xFF);

        int pl = MathUtils.abs(pg0 - (lp[0] & 0xFF)) + MathUtils.abs(pg1 - (lp[1] & 0xFF))
                + MathUtils.abs(pg2 - (lp[2] & 0xFF)) + MathUtils.abs(pg3 - (lp[3] & 0xFF));

        int pu = MathUtils.abs(pg0 - (up[0] & 0xFF)) + MathUtils.abs(pg1 - (up[1] & 0xFF))
                + MathUtils.abs(pg2 - (up[2] & 0xFF)) + MathUtils.abs(pg3 - (up[3] & 0xFF));

        // Returns left only when pl is strictly smaller; ties return above.
        if (pl < pu) {
            return lp;
        } else {
            return up;
        }
    }

    /**
     * Writes the 4 bytes through the holder; index is not checked, so (x, y) must lie inside the
     * buffer.
     */
    private void storePixel(ImageBuffer buffer, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        for (int i = 0; i < 4; i++) {
            buffer.getChannels()[0].setByte(index + i, pixel[i]);
        }
    }

    private void copyPixelInto(ImageBuffer buffer, byte[] buf, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        for (int i = 0; i < 4; i++) {
            buf[index + i] = pixel[i];
        }
    }

    /**
     * Writes through buf when it is non-null, otherwise through the holder. Decoding uses this so
     * that both storage forms take the same path.
     */
    private void writePixel(ImageBuffer buffer, byte[] buf, int x, int y, byte[] pixel) {
        int index = buffer.getIndex(x, y);
        if (buf != null) {
            for (int i = 0; i < 4; i++) {
                buf[index + i] = pixel[i];
            }
        } else {
            for (int i = 0; i < 4; i++) {
                buffer.getChannels()[0].setByte(index + i, pixel[i]);
            }
        }
    }

    /**
     * Must run before any decode. It creates the five DecodeState slots, all sharing the one
     * reader, and gives each its slot number through setStride and an ImageBuffer from the pool.
     */
    private void initCaches(BitStreamReader stream, WebPHeaderInfo info) {
        this.bits = stream;
        this.header = info;
        for (int i = 0; i < this.caches.length; i++) {
            this.caches[i] = new DecodeState(bits);
            this.caches[i].setStride(i);
            this.caches[i].setOutput(new ImageBuffer(pool));
        }
    }
}
