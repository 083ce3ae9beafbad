/*
 * Decodes a lossless entropy-coded image from a BitReader into ImageFrame pixel planes, and can
 * also fill one plane of an output frame from raw or lossless data and then undo a spatial filter
 * on it. decodeInto reads the image size and up to four transform headers. Each header decodes its
 * own small sub-image into one of five ImageLevel slots. The main image is then decoded into level
 * 0, and the transforms are undone in reverse order. The fields width, height, subsampledWidth and
 * huffmanGroupCount are shared state: they are set while headers are read and consumed by later
 * steps, so the read order in decodeInto must be kept.
 */
package com.belvovio.metadata.internal.external.core.imaging.internal.lossless;

import com.belvovio.metadata.internal.external.core.imaging.coreexceptions.DecodingException;
import com.belvovio.metadata.internal.external.core.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.external.core.imaging.internal.huffman.HuffmanCode;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.external.core.imaging.internal.numeric.ByteCopy;
import com.belvovio.metadata.internal.external.core.imaging.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.external.core.imaging.internal.raster.LosslessTables;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.external.core.imaging.internal.webp.BitReader;
import com.belvovio.metadata.internal.external.core.imaging.internal.webp.PlaneCopy;
import com.belvovio.metadata.internal.external.core.imaging.internal.webp.WebPHeaderInfo;
import com.belvovio.metadata.internal.external.core.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.external.core.imaging.system.io.Stream;

/**
 * Holds one decoding session: the shared bit reader, the header and five sub-image levels that the
 * read and inverse steps pass data through.
 */
public class LosslessImageDecoder {
    /**
     * Five sub-image slots reused by index: 0 is the main image, 1 the Huffman group map, 2 the
     * predictor modes, 3 the cross-color factors and 4 the palette; initialize gives each one its
     * own frame.
     */
    private final ImageLevel[] levels = new ImageLevel[5];
    /**
     * ImageOptions passed to every ImageFrame that initialize creates.
     */
    private final ImageOptions bufferFactory;
    private BitReader bitReader;
    private WebPHeaderInfo header;

    private int width;
    private int height;
    /**
     * Transform headers in reading order; decodeInto allows at most four, and a fifth raises
     * DecodingException.
     */
    private TransformInfo[] transforms;

    /**
     * Number of code groups for level 0, set by readHuffmanGroups to the largest group number in
     * level 1 plus one.
     */
    private int huffmanGroupCount;
    /**
     * Row length in packed pixels when a palette packs several indices per byte; zero means no
     * packing. Set by readColorPalette and used as level 0's row length and as the width of the
     * group map.
     */
    private int subsampledWidth;

    /**
     * Wraps the stream in a new BitReader; the other constructor shares an existing reader, so
     * that reader's position carries over.
     */
    public LosslessImageDecoder(Stream stream, WebPHeaderInfo header, ImageOptions imageOptions) {
        this.bufferFactory = imageOptions;
        initialize(new BitReader(stream), header);
    }

    public LosslessImageDecoder(BitReader bitReader, WebPHeaderInfo header, ImageOptions imageOptions) {
        this.bufferFactory = imageOptions;
        initialize(bitReader, header);
    }

    /**
     * Multiplies two signed bytes, shifts the product right arithmetically by five and truncates
     * the result to a byte; for example 64 times -3 is -192, and -192 >> 5 is -6.
     */
    public static byte mulShift(byte input, byte factor) {
        return (byte) (input * factor >> 5);
    }

    /**
     * Decodes into level 0's current frame, because no target is given to replace it.
     */
    public final void decode() {
        decodeInto(null);
    }

    public final void decodeInto(ImageFrame target) {
        WebPHeaderInfo webPHeaderInfo = header;
        BitReader bitReader = this.bitReader;

        // An extended, non-animated header already carries the size; otherwise the size comes from
        // the stream as two 14-bit fields that each store the value minus one, so a stored 0 means
        // 1 and the largest size is 16384.
        if (webPHeaderInfo.isExtended() && !webPHeaderInfo.isAnimated()) {
            width = webPHeaderInfo.getWidth();
            height = webPHeaderInfo.getHeight();
        } else {
            width = bitReader.readBits(14) + 1;
            height = bitReader.readBits(14) + 1;
            // One bit and three bits follow the size; they are read only to advance the stream and
            // are discarded.
            bitReader.readBit();
            bitReader.readBits(3);
        }

        transforms = new TransformInfo[4];
        int transformCount = 0;

        // Each set bit announces another transform whose two-bit type selects a header reader;
        // type 2 has no header data, so it only takes a slot and is handled when transforms are
        // undone.
        while (bitReader.readBit()) {
            if (transformCount >= transforms.length) {
                throw new DecodingException("Error decoding transforms: incorrect transform count");
            }
            transforms[transformCount] = new TransformInfo();
            transforms[transformCount].setType(bitReader.readBits(2));

            switch (transforms[transformCount].getType()) {
                case 0: {
                    readPredictor(transforms[transformCount]);
                    break;
                }
                case 1: {
                    readCrossColor(transforms[transformCount]);
                    break;
                }
                case 3: {
                    readColorPalette();
                    break;
                }
            }

            transformCount++;
        }

        // The target is assigned before setDimensions so that the main image decodes straight into
        // the caller's frame.
        ImageLevel level = levels[0];
        if (target != null) {
            level.setFrame(target);
        }
        level.setDimensions(width, height);

        if (header.isExtended()) {
            levels[0].setAlphaMode(1);
        }

        // The main image must be decoded after all transform headers, because readColorPalette may
        // have set subsampledWidth, which changes the row length used here.
        readHuffmanCodes(0, this.width, this.height);

        // Transforms are undone in reverse order of reading
        for (int i = transformCount - 1; i >= 0; i--) {
            switch (transforms[i].getType()) {
                case 0: {
                    inversePredictor();
                    break;
                }
                case 1: {
                    inverseCrossColor();
                    break;
                }
                case 2: {
                    inverseSubtractGreen();
                    break;
                }
                case 3: {
                    inverseColorIndexing();
                    break;
                }
            }
        }
    }

    /**
     * Reads the first eight bits and compares them with the expected signature byte. The bits are
     * consumed even on a mismatch; in that case null is returned and nothing is decoded.
     */
    public final ImageFrame readImage(ImageFrame target) {
        if (!hasValidSignature()) {
            return null;
        }

        decodeInto(target);
        return levels[0].getFrame();
    }

    /**
     * Fills plane 3 of the output according to the header's compression mode, then undoes the
     * filter when one is set. Any other mode leaves the plane untouched, and the method always
     * returns 0.
     */
    public final int outputPixels(ImageFrame output) {
        switch (header.getCompressionMode()) {
            case 0: {
                ByteSource[] planes = output.getPlanes();
                int[] strides = output.getStrides();
                int height = output.getHeight();
                int width = output.getWidth();

                // Mode 0: each row is width raw bytes copied to the start of that row in plane 3,
                // so stride padding past the width is never written.
                for (int y = 0; y < height; y++) {
                    byte[] scanline = bitReader.readBytes(width);
                    BufferProxy.copy(scanline, 0L, planes[3], (long) y * strides[3], scanline.length);
                }
                break;
            }
            case 1: {
                // Mode 1: decodes the whole image, then takes byte 2 of each decoded four-byte
                // pixel as the plane value, stepping four source bytes per output byte.
                decode();

                ImageFrame decoded = levels[0].getFrame();
                int height = output.getHeight();
                int[] strides = output.getStrides();
                ByteSource source = decoded.getPlanes()[0];

                int width = output.getWidth();

                for (int y = 0; y < height; y++) {
                    int srcIndex = decoded.getPixelOffset(0, y) + 2;
                    int dstIndex = strides[3] * y;

                    for (int x = 0; x < width; x++) {
                        output.getPlanes()[3].setByte(dstIndex, source.getByte(srcIndex));
                        dstIndex++;
                        srcIndex += 4;
                    }
                }
                break;
            }
        }

        if (header.getFilterMode() != 0) {
            unfilter(output);
        }
        return 0;
    }

    /**
     * Reverses a spatial filter in place on plane 3, with all sums modulo 256. The first row is
     * always rebuilt from left neighbours and the first column from the bytes above, whatever the
     * mode. After that, mode 1 adds the left neighbour, mode 2 the byte above and mode 3 a clamped
     * gradient to every other byte. The scan runs top to bottom and left to right, so each
     * neighbour is already restored when it is used.
     */
    public final void unfilter(ImageFrame output) {
        ByteSource plane = output.getPlanes()[3];

        // Row 0 starts at offset 0, so x doubles as the byte index and i is not read.
        for (int i = 1, x = 1; x < output.getWidth(); x++, i++) {
            plane.setByte(x, (byte) ((plane.getByte(x) & 0xff) + (plane.getByte(x - 1) & 0xff)));
        }

        // Column 0: i steps one stride per row and adds the restored byte directly above.
        for (int i = output.getStrides()[3], y = 1; y < output.getHeight(); y++, i += output.getStrides()[3]) {
            plane.setByte(i, (byte) ((plane.getByte(i) & 0xff) + (plane.getByte(i - output.getStrides()[3]) & 0xff)));
        }

        switch (header.getFilterMode()) {
            case 1: {
                for (int y = 1; y < output.getHeight(); y++) {
                    int i = y * output.getStrides()[3] + 1;

                    for (int x = 1; x < output.getWidth(); x++, i++) {
                        plane.setByte(i, (byte) ((plane.getByte(i) & 0xff) + (plane.getByte(i - 1) & 0xff)));
                    }
                }
                break;
            }
            case 2: {
                for (int y = 1; y < output.getHeight(); y++) {
                    int i = y * output.getStrides()[3] + 1;

                    for (int x = 1; x < output.getWidth(); x++, i++) {
                        plane.setByte(i, (byte) ((plane.getByte(i) & 0xff) + (plane.getByte(i - output.getStrides()[3]) & 0xff)));
                    }
                }
                break;
            }
            case 3: {
                for (int y = 1; y < output.getHeight(); y++) {
                    int i = y * output.getStrides()[3] + 1;

                    for (int x = 1; x < output.getWidth(); x++, i++) {
                        // Gradient: left plus above minus above-left, passed through
                        // PlaneCopy.clamp and masked to a byte before it is added. For left 200,
                        // above 90 and above-left 50 the sum is 240, and 240 is added to the
                        // stored residual.
                        plane.setByte(i, (byte) ((plane.getByte(i) & 0xff) + (PlaneCopy.clamp(
                                (plane.getByte(i - 1) & 0xff)
                                        + (plane.getByte(i - output.getStrides()[3]) & 0xff)
                                        - (plane.getByte(i - output.getStrides()[3] - 1) & 0xff)) & 0xff)));
                    }
                }
                break;
            }
        }
    }

    /**
     * Replaces each level 0 pixel with the palette entry whose index sits in its byte 2. When the
     * palette level's bits are above zero, the packed indices are first spread across the row.
     * Both planes go through a backing array when PixelBuffer.backingArray yields one, and through
     * ByteSource calls otherwise.
     */
    private void inverseColorIndexing() {
        ImageLevel transformedLevel = levels[0];
        ImageLevel colorTableLevel = levels[4];

        ByteSource sourcePlane = transformedLevel.getFrame().getPlanes()[0];
        ByteSource palettePlane = colorTableLevel.getFrame().getPlanes()[0];

        ByteSource[] sourcePlanes = {sourcePlane};
        byte[] sourceBuffer = PixelBuffer.backingArray(sourcePlanes);
        ByteSource sourceChannel = sourcePlanes[0];
        ByteSource[] palettePlanes = {palettePlane};
        byte[] paletteBuffer = PixelBuffer.backingArray(palettePlanes);
        ByteSource paletteChannel = palettePlanes[0];

        ImageFrame sourceFrame = transformedLevel.getFrame();
        ImageFrame paletteFrame = colorTableLevel.getFrame();

        int height = sourceFrame.getHeight();
        int width = sourceFrame.getWidth();

        // Several palette indices are packed into one byte; unpack them first
        if (colorTableLevel.getBits() > 0) {
            // shift is the width of one index in bits: palette bits 1, 2 and 3 give 4, 2 and 1
            // bits, so 2, 4 or 8 indices share one packed byte.
            int shift = 8 >> colorTableLevel.getBits();
            int scanlineLength = transformedLevel.getFrame().getStrides()[0];

            // The row is copied out first because unpacked pixel x lies at or after packed pixel x
            // >> bits; writing into the same row would overwrite packed bytes that are still to be
            // read.
            byte[] scanline = new byte[scanlineLength];
            ByteStream byteStream = new ByteStream(scanline);

            try {
                if (sourceBuffer != null) {
                    for (int y = 0; y < height; y++) {
                        System.arraycopy(sourceBuffer,
                                transformedLevel.getFrame().getPixelOffset(0, y),
                                scanline,
                                0,
                                scanlineLength);

                        byteStream.seek(0L, 0);
                        BitReader localBitReader = new BitReader(byteStream);
                        // Skipping 16 bits passes bytes 0 and 1 of the first packed pixel, so the
                        // reader starts on its byte 2.
                        localBitReader.skipBits(16);

                        int bpp = 0;
                        for (int x = 0; x < width; x++) {
                            sourceBuffer[sourceFrame.getPixelOffset(x, y) + 2] = (byte) localBitReader.readBits(shift);
                            bpp++;

                            // Once all indices of one packed byte are read, skipping 24 bits
                            // passes byte 3 of this pixel and bytes 0 and 1 of the next pixel,
                            // landing on its byte 2.
                            if (bpp == 1 << colorTableLevel.getBits()) {
                                localBitReader.skipBits(24);
                                bpp = 0;
                            }
                        }
                    }
                } else {
                    for (int y = 0; y < height; y++) {
                        BufferProxy.copy(
                                sourceChannel,
                                transformedLevel.getFrame().getPixelOffset(0, y),
                                scanline,
                                0L,
                                scanlineLength);

                        byteStream.seek(0L, 0);
                        BitReader localBitReader = new BitReader(byteStream);
                        localBitReader.skipBits(16);

                        int bpp = 0;
                        for (int x = 0; x < width; x++) {
                            sourceChannel.setByte(sourceFrame.getPixelOffset(x, y) + 2, (byte) localBitReader.readBits(shift));
                            bpp++;

                            if (bpp == 1 << colorTableLevel.getBits()) {
                                localBitReader.skipBits(24);
                                bpp = 0;
                            }
                        }
                    }
                }
            } finally {
                byteStream.dispose();
            }
        }

        // Images over 300 pixels first copy the palette into a zero-filled 1024-byte table, so
        // each lookup is the index times four; index 5 reads table bytes 20 to 23, and an index
        // past the palette width yields four zero bytes.
        if (height * width > 300) {
            byte[] colorTable = new byte[1024];

            int length = paletteFrame.getWidth() * 4;
            if (paletteBuffer != null) {
                System.arraycopy(paletteBuffer, 0, colorTable, 0, length);
            } else {
                BufferProxy.copy(paletteChannel, 0L, colorTable, 0L, length);
            }

            if (sourceBuffer != null) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int offset = sourceFrame.getPixelOffset(x, y);
                        PlaneCopy.copyPixel(sourceBuffer, colorTable, offset, (sourceChannel.getByte(offset + 2) & 0xff) * 4);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixelOffset = sourceFrame.getPixelOffset(x, y);
                        BufferProxy.copy(colorTable, (sourceChannel.getByte(pixelOffset + 2) & 0xFFL) * 4L, sourceChannel, pixelOffset, 4L);
                    }
                }
            }
        } else {
            // Smaller images look each entry up through the palette frame's own pixel offsets, and
            // use the backing arrays only when both exist.
            if (sourceBuffer != null && paletteBuffer != null) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixelOffset = sourceFrame.getPixelOffset(x, y);
                        PlaneCopy.copyPixel(sourceBuffer, paletteBuffer, pixelOffset, paletteFrame.getPixelOffset(sourceBuffer[pixelOffset + 2] & 0xff, 0));
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixelOffset = sourceFrame.getPixelOffset(x, y);
                        BufferProxy.copy(paletteChannel, paletteFrame.getPixelOffset(sourceChannel.getByte(pixelOffset + 2) & 0xff, 0), sourceChannel, pixelOffset, 4L);
                    }
                }
            }
        }
    }

    /**
     * Undoes the cross-color step on level 0 in place. For each pixel, the factor pixel at its
     * block in level 3 (x and y shifted right by that level's bits) supplies three signed factors.
     * Byte 3 scales byte 2 into byte 1. Then byte 2 scales byte 2 again, and byte 1 scales the
     * updated byte 1, both into byte 3. All sums are modulo 256.
     */
    private void inverseCrossColor() {
        ImageLevel colorLevel = levels[0];
        ImageLevel transformLevel = levels[3];

        byte[] predictionBuffer = new byte[4];
        byte[] transformBuffer = new byte[4];

        ByteSource colorPlane = colorLevel.getFrame().getPlanes()[0];
        ByteSource transformPlane = transformLevel.getFrame().getPlanes()[0];

        byte[] colorRawBuffer = PixelBuffer.backingArray(new ByteSource[]{colorPlane});
        byte[] transformRawBuffer = PixelBuffer.backingArray(new ByteSource[]{transformPlane});

        int height = colorLevel.getFrame().getHeight();
        int width = colorLevel.getFrame().getWidth();

        if (colorRawBuffer != null && transformRawBuffer != null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixelPositionX = x >> transformLevel.getBits();
                    int pixelPositionY = y >> transformLevel.getBits();

                    loadPixelFrom(transformLevel.getFrame(), transformRawBuffer, pixelPositionX, pixelPositionY, transformBuffer);
                    loadPixelFrom(colorLevel.getFrame(), colorRawBuffer, x, y, predictionBuffer);

                    // Byte 1 is updated before byte 3 because the byte 3 term uses the corrected
                    // byte 1. With factor 32 and byte 2 at 10, mulShift gives 320 >> 5 = 10, which
                    // is added to byte 1.
                    predictionBuffer[1] = (byte) ((predictionBuffer[1] & 0xff) + (mulShift(transformBuffer[3], predictionBuffer[2]) & 0xff));
                    predictionBuffer[3] = (byte) ((predictionBuffer[3] & 0xff) + ((byte) (mulShift(transformBuffer[2], predictionBuffer[2]) + mulShift(transformBuffer[1], predictionBuffer[1])) & 0xff));

                    writeRawPixel(colorLevel.getFrame(), colorRawBuffer, x, y, predictionBuffer);
                }
            }
        } else {
            // Same arithmetic, using ByteSource reads and writes, when either plane lacks a
            // backing array.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixelPositionX = x >> transformLevel.getBits();
                    int pixelPositionY = y >> transformLevel.getBits();

                    loadPixel(transformLevel.getFrame(), pixelPositionX, pixelPositionY, transformBuffer);
                    loadPixel(colorLevel.getFrame(), x, y, predictionBuffer);

                    predictionBuffer[1] = (byte) ((predictionBuffer[1] & 0xff) + (mulShift(transformBuffer[3], predictionBuffer[2]) & 0xff));
                    predictionBuffer[3] = (byte) ((predictionBuffer[3] & 0xff) + ((byte) (mulShift(transformBuffer[2], predictionBuffer[2]) + mulShift(transformBuffer[1], predictionBuffer[1])) & 0xff));

                    writePixel(colorLevel.getFrame(), x, y, predictionBuffer);
                }
            }
        }
    }

    /**
     * Rebuilds level 0 pixels in raster order by adding to each residual the prediction chosen by
     * byte 2 of its block's pixel in level 2. Pixels are rewritten in place during the scan, so
     * the left, top and top-right neighbours used for a prediction are already restored.
     */
    private void inversePredictor() {
        ImageLevel colorLevel = levels[0];
        ImageLevel predictionLevel = levels[2];
        ByteSource colorPlane = colorLevel.getFrame().getPlanes()[0];
        byte[] colorRawBuffer = PixelBuffer.backingArray(new ByteSource[]{colorPlane});

        int height = colorLevel.getFrame().getHeight();
        int width = colorLevel.getFrame().getWidth();

        if (colorRawBuffer != null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixelX = x >> predictionLevel.getBits();
                    int pixelY = y >> predictionLevel.getBits();
                    int predictor = getChannel(predictionLevel.getFrame(), pixelX, pixelY, 2);

                    // The first column and first row use fixed predictors
                    if (x == 0) {
                        // The top-left pixel uses mode 0, the rest of column 0 uses mode 2 (top)
                        // and the rest of row 0 uses mode 1 (left); these override the block's
                        // mode.
                        predictor = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        predictor = 1;
                    }

                    // Modes run from 0 to 13; the block value is an unsigned byte, so anything
                    // from 14 to 255 is rejected.
                    if (predictor > 13) {
                        throw new DecodingException("Error applying predictor transform: incorrect mode");
                    }

                    applyPredictorToBuffer(colorLevel.getFrame(), colorRawBuffer, predictor, x, y);
                }
            }
        } else {
            // Fallback that goes through ByteSource access when level 0 has no backing array.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixelX = x >> predictionLevel.getBits();
                    int pixelY = y >> predictionLevel.getBits();
                    int predictor = getChannel(predictionLevel.getFrame(), pixelX, pixelY, 2);

                    if (x == 0) {
                        predictor = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        predictor = 1;
                    }

                    if (predictor > 13) {
                        throw new DecodingException("Error applying predictor transform: incorrect mode");
                    }

                    applyPredictorAt(colorLevel.getFrame(), predictor, x, y);
                }
            }
        }
    }

    /**
     * Adds byte 2 to bytes 1 and 3 of every level 0 pixel, modulo 256; for example byte 2 at 200
     * and byte 1 at 100 give 300 - 256 = 44.
     */
    private void inverseSubtractGreen() {
        ImageLevel colorLevel = levels[0];
        ByteSource colorPlane = colorLevel.getFrame().getPlanes()[0];

        for (int y = 0; y < colorLevel.getFrame().getHeight(); y++) {
            for (int x = 0; x < colorLevel.getFrame().getWidth(); x++) {
                int pixelOffset = colorLevel.getFrame().getPixelOffset(x, y);
                byte green = colorPlane.getByte(pixelOffset + 2);
                colorPlane.setByte(pixelOffset + 1, (byte) ((colorPlane.getByte(pixelOffset + 1) & 0xff) + (green & 0xff)));
                colorPlane.setByte(pixelOffset + 3, (byte) ((colorPlane.getByte(pixelOffset + 3) & 0xff) + (green & 0xff)));
            }
        }
    }

    /**
     * Unsigned floor average; 200 and 101 give 150.
     */
    private static byte averageBytes(byte a, byte b) {
        return (byte) (((a & 0xff) + (b & 0xff)) >> 1);
    }

    /**
     * Applies averageBytes to each of the four bytes of two pixels.
     */
    private static void averageInto(byte[] a, byte[] b, byte[] output) {
        for (int i = 0; i < 4; i++) {
            output[i] = averageBytes(a[i], b[i]);
        }
    }

    /**
     * Compares the next eight bits with the expected byte; the bits are consumed either way.
     */
    private boolean hasValidSignature() {
        return bitReader.readBits(8) == 0x2F;
    }

    /**
     * Computes a + b - c in double and clamps it with ByteCopy.clampToByte; used by predictor mode
     * 12.
     */
    private static byte clampedGradient(int a, int b, int c) {
        return ByteCopy.clampToByte((double) a + b - c);
    }

    /**
     * Moves a half the distance away from b, using truncating integer division, then clamps: a 100
     * and b 40 give 130, while a 40 and b 100 give 40 + (-60 / 2) = 10. Used by predictor mode 13.
     */
    private static byte clampedAverageDelta(int a, int b) {
        return ByteCopy.clampToByte((double) (a + (a - b) / 2));
    }

    // Stores the color at its hashed position in the color cache
    private static void insertColorCache(ImageLevel level, int color) {
        // The product is kept to its low 32 bits, and the top colorCacheBits of those form the
        // slot, so the key always lies from 0 to 2^bits - 1 and fits the array made in
        // readHuffmanCodes. With 4 cache bits the shift is 28 and the slot is 0 to 15. A later
        // color overwrites an earlier one in the same slot.
        long key = (0xFFFFFFFFL & ((506832829L * color) & 0xFFFFFFFFL)) >> (32 - level.getColorCacheBits());
        level.getColorCache()[(int) key] = color;
    }

    /**
     * Decodes one entropy-coded sub-image into levels[levelNumber] in this order: an optional
     * color cache, an optional group map (level 0 only), five codes per group, then a pixel stream
     * of literals, backward references and cache hits. It always returns 0 and reports bad data
     * with DecodingException. Level 0 keeps its existing size unless its state is 0; the other
     * levels always take the given width and height.
     */
    private int readHuffmanCodes(int levelNumber, int width, int height) {
        ImageLevel level = levels[levelNumber];
        level.setIndex(levelNumber);
        if ((levelNumber != 0) || (level.getState() == 0)) {
            level.setDimensions(width, height);
        }
        // A cache of 2^n ints is made for n from 1 to 11; a value of 0 or of 12 to 15 is rejected.
        if (bitReader.readBit()) {
            level.setColorCacheBits(bitReader.readBits(4));
            if ((level.getColorCacheBits() < 1) || (level.getColorCacheBits() > 11)) {
                throw new DecodingException("Error decoding entropy coded image: incorrect cache");
            }
            level.setColorCache(new int[1 << level.getColorCacheBits()]);
        } else {
            level.setColorCacheBits(0);
        }
        int groupCount = 1;
        level.setGroupCount(1);
        // Only the main image may have a group map. Reading it recurses once into level 1, which
        // cannot recurse again because of the level check.
        if ((levelNumber == 0) && bitReader.readBit()) {
            readHuffmanGroups();
            groupCount = huffmanGroupCount;
            level.setGroupCount(groupCount);
        }
        level.setCodeSetCount(groupCount);
        for (int setIndex = 0; setIndex < level.getCodeSetCount(); setIndex++) {
            HuffmanCode[] codeSet = level.getHuffmanCodes()[setIndex];
            // Each group holds five codes. Code 0 yields byte 2, a length prefix or a cache index;
            // codes 1 to 3 yield bytes 1, 3 and 0; code 4 yields the distance prefix. A set bit
            // means the code is read from the stream; otherwise initFixed builds it from the
            // alphabet size.
            for (int codeIndex = 0; codeIndex < 5; codeIndex++) {
                int alphabetSize = LosslessConstants.CODE_LENGTH_ORDER[codeIndex];
                if ((codeIndex == 0) && (level.getColorCacheBits() > 0)) {
                    // The code 0 alphabet grows by the cache size, so that symbols from 280 upward
                    // can address every cache slot.
                    alphabetSize += 1 << level.getColorCacheBits();
                }
                if (bitReader.readBit()) {
                    codeSet[codeIndex].readCode();
                } else {
                    codeSet[codeIndex].initFixed(alphabetSize);
                }
            }
        }
        // The row length is the frame width, except for level 0 with packed palette indices, which
        // fills only the first subsampledWidth pixels of each row.
        int rowLength = level.getFrame().getWidth();
        if ((levelNumber == 0) && (subsampledWidth > 0)) {
            rowLength = subsampledWidth;
        }
        // stalled is the current column and row the current row; both advance after every written
        // pixel and wrap at rowLength.
        int stalled = 0;
        int row = 0;
        byte[] decodedPixel = new byte[4];
        byte[] inputPixel = new byte[4];
        ByteSource[] pixelChannels = {level.getFrame().getPlanes()[0]};
        byte[] pixelBuffer = PixelBuffer.backingArray(pixelChannels);
        ByteSource pixelChannel = pixelChannels[0];
        while (row < level.getFrame().getHeight()) {
            // The code group depends on which block of the group map the current pixel lies in.
            HuffmanCode[] codeGroup = getHuffmanGroup(level, stalled, row);
            int greenSymbol = codeGroup[0].getValue();
            // Literal pixel
            if (greenSymbol < 256) {
                // Code 0 gave byte 2; codes 1, 2 and 3 then give bytes 1, 3 and 0, and this read
                // order must match the stream.
                inputPixel[2] = (byte) greenSymbol;
                inputPixel[1] = (byte) codeGroup[1].getValue();
                inputPixel[3] = (byte) codeGroup[2].getValue();
                inputPixel[0] = (byte) codeGroup[3].getValue();

                writePixelOrBuffer(level.getFrame(), pixelBuffer, stalled, row, inputPixel);

                // Every literal is also stored in the cache when one exists, so later cache
                // symbols can refer to it.
                if (level.getColorCacheBits() != 0) {
                    insertColorCache(level, PlaneCopy.packArgb(inputPixel));
                }
                stalled++;
                if (stalled == rowLength) {
                    stalled = 0;
                    row++;
                }
                continue;
            }
            // Backward reference: length and distance prefix codes
            if (greenSymbol < 280) {
                int runLength;
                int distance;
                int distx;
                int disty;
                int xDistance;
                int yDistance;
                int extraBits;
                // Length prefix: symbols 0 to 3 are lengths 1 to 4. Above that, extraBits = (index
                // - 2) >> 1 extra bits are added to (2 + (index & 1)) << extraBits, plus 1. Symbol
                // 262 gives index 6, two extra bits and offset 8, so lengths 9 to 12.
                int runIndex = greenSymbol - 256;
                if (runIndex < 4) {
                    runLength = runIndex + 1;
                } else {
                    extraBits = (runIndex - 2) >> 1;
                    int offset = (2 + (runIndex & 1)) << extraBits;
                    runLength = offset + bitReader.readBits(extraBits) + 1;
                }
                // The distance prefix uses the same scheme with code 4, and only 40 symbols are
                // allowed.
                int distIndex = codeGroup[4].getValue();
                if (distIndex > 39) {
                    throw new DecodingException("Error decoding entropy coded image: incorrect prefix code");
                }
                if (distIndex < 4) {
                    distx = distIndex + 1;
                } else {
                    extraBits = (distIndex - 2) >> 1;
                    int offsetStart = (2 + (distIndex & 1)) << extraBits;
                    distx = offsetStart + bitReader.readBits(extraBits) + 1;
                }
                // Distance codes up to 120 index LosslessTables.DISTANCE_MAP: the second entry is
                // multiplied by rowLength and the first is added, with a minimum of 1. Larger
                // codes are a plain distance of the code minus 120.
                if (distx <= 120) {
                    disty = LosslessTables.DISTANCE_MAP[distx - 1][0];
                    xDistance = LosslessTables.DISTANCE_MAP[distx - 1][1];
                    distance = ByteCopy.max(1, (xDistance * rowLength) + disty);
                } else {
                    distance = distx - 120;
                }
                // Turns the linear distance back into a column and row. With rowLength 10, column
                // 3, row 5 and distance 15: 15 exceeds 3, leaving 12; one whole row brings it to 2
                // at row 4; the remainder 2 gives column 8 on row 3. That is 53 - 15 = 38 in
                // linear terms.
                yDistance = stalled;
                int yPix = row;
                if (distance <= stalled) {
                    xDistance = yDistance - distance;
                    yDistance = 0;
                } else {
                    xDistance = 0;
                    yDistance = distance - stalled;
                }
                while (yDistance >= rowLength) {
                    yDistance -= rowLength;
                    yPix--;
                }
                if (yDistance > 0) {
                    xDistance = rowLength - yDistance;
                    yPix--;
                }
                // A distance that reaches before the first pixel is clamped to column 0 and row 0.
                xDistance = ByteCopy.max(0, xDistance);
                yPix = ByteCopy.max(0, yPix);
                // Pixels are copied one at a time, so a source that overlaps the destination
                // repeats data; distance 1 repeats the previous pixel runLength times. Both
                // cursors wrap at rowLength, and the copy stops when either reaches the frame's
                // height.
                for (int copyIndex = 0; copyIndex < runLength; copyIndex++) {
                    if (level.getColorCacheBits() != 0) {
                        // With a cache, each copied pixel passes through decodedPixel so that it
                        // can also be inserted into the cache.
                        copyPixelFrom(level.getFrame(), pixelBuffer, xDistance, yPix, decodedPixel);
                        writePixelOrBuffer(level.getFrame(), pixelBuffer, stalled, row, decodedPixel);

                        insertColorCache(level, PlaneCopy.packArgb(decodedPixel));
                    } else if (pixelBuffer != null) {
                        PlaneCopy.copyPixel(pixelBuffer, pixelBuffer, level.getFrame().getPixelOffset(stalled, row), level.getFrame().getPixelOffset(xDistance, yPix));
                    } else {
                        BufferProxy.copy(pixelChannel, level.getFrame().getPixelOffset(xDistance, yPix), pixelChannel, level.getFrame().getPixelOffset(stalled, row), 4L);
                    }
                    stalled++;
                    xDistance++;
                    if (stalled == rowLength) {
                        stalled = 0;
                        row++;
                    }
                    if (xDistance == rowLength) {
                        xDistance = 0;
                        yPix++;
                    }
                    if (row == level.getFrame().getHeight()) {
                        break;
                    }
                    if (yPix == level.getFrame().getHeight()) {
                        break;
                    }
                }
                continue;
            }
            // Color cache lookup
            int cacheIndex = greenSymbol - 280;
            if (level.getColorCacheBits() == 0) {
                throw new DecodingException("Error decoding entropy coded image: color cache not found");
            }
            // An index past the cache ends the whole loop and leaves the remaining pixels of this
            // level as they were.
            if (cacheIndex >= (1 << level.getColorCacheBits())) {
                break;
            }
            // A cache hit is written out but not inserted into the cache again.
            int value = level.getColorCache()[cacheIndex];
            PlaneCopy.unpackArgb(inputPixel, value);

            writePixelOrBuffer(level.getFrame(), pixelBuffer, stalled, row, inputPixel);

            stalled++;
            if (stalled == rowLength) {
                stalled = 0;
                row++;
            }
        }
        return 0;
    }

    /**
     * Reads a block-size exponent from 2 to 9 and decodes the group map as level 1, measured in
     * blocks over the packed width if there is one. It then sets huffmanGroupCount to one more
     * than the largest group number found. Each map pixel's group number is byte 1 shifted left
     * eight bits, OR'ed with byte 2; byte 1 at 1 and byte 2 at 3 give 259, so 260 groups.
     */
    private int readHuffmanGroups() {
        int xsize = width;
        if (subsampledWidth > 0) {
            xsize = subsampledWidth;
        }
        int logPixelBits = bitReader.readBits(3) + 2;
        int blockXSize = ByteCopy.roundUp(xsize, 1 << logPixelBits) >> logPixelBits;
        int blockYSize = ByteCopy.roundUp(height, 1 << logPixelBits) >> logPixelBits;
        int decodeResult = readHuffmanCodes(1, blockXSize, blockYSize);
        if (decodeResult < 0) {
            return decodeResult;
        }
        ImageLevel huffmanLevel = levels[1];
        // getHuffmanGroup uses these bits to map pixel coordinates onto map blocks.
        huffmanLevel.setBits(logPixelBits);
        int maxIndex = 0;
        for (int y = 0; y < huffmanLevel.getFrame().getHeight(); y++) {
            for (int x = 0; x < huffmanLevel.getFrame().getWidth(); x++) {
                int redPixel = getChannel(huffmanLevel.getFrame(), x, y, 1);
                int bluePixel = getChannel(huffmanLevel.getFrame(), x, y, 2);
                maxIndex = ByteCopy.max(maxIndex, (redPixel << 8) | bluePixel);
            }
        }
        huffmanGroupCount = maxIndex + 1;
        return 0;
    }

    /**
     * Picks the level's code group for pixel (x, y). When level 1 has bits set, the block at (x >>
     * bits, y >> bits) supplies byte 1 << 8 | byte 2; otherwise group 0 is used. With bits 4,
     * pixel (37, 20) reads block (2, 1). An index beyond the level's code sets raises
     * DecodingException.
     */
    private HuffmanCode[] getHuffmanGroup(ImageLevel level, int x, int y) {
        ImageLevel metaLevel = levels[1];
        int metaIndex = 0;
        if (metaLevel.getBits() > 0) {
            int new_xsize = x >> metaLevel.getBits();
            int new_ysize = y >> metaLevel.getBits();
            int redValue = getChannel(metaLevel.getFrame(), new_xsize, new_ysize, 1);
            int blueValue = getChannel(metaLevel.getFrame(), new_xsize, new_ysize, 2);
            metaIndex = (redValue << 8) | blueValue;
        }
        HuffmanCode[][] huffmanCodes = level.getHuffmanCodes();
        if (metaIndex >= huffmanCodes.length) {
            throw new DecodingException("Error decoding entropy coded image: incorrect huffman group");
        }
        return huffmanCodes[metaIndex];
    }

    /**
     * Reads four bytes at (x, y) into pixel, or fills zeros when getPixelOffset gives a negative
     * offset.
     */
    private static void loadPixel(ImageFrame frame, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else {
            ByteSource plane = frame.getPlanes()[0];
            for (int i = 0; i < 4; i++) {
                pixel[i] = plane.getByte(offset + i);
            }
        }
    }

    /**
     * Same as loadPixel, but copies from the backing array.
     */
    private static void loadPixelFrom(ImageFrame frame, byte[] raw, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else {
            System.arraycopy(raw, offset, pixel, 0, 4);
        }
    }

    /**
     * Returns a new four-byte array, all zeros for a negative offset. The predictor steps change
     * the current-pixel copy they get, so each call must return a fresh array.
     */
    private static byte[] getPixel(ImageFrame frame, int x, int y) {
        byte[] pixel = new byte[4];
        int offset = frame.getPixelOffset(x, y);
        if (offset < 0) {
            return pixel;
        }
        for (int i = 0; i < 4; i++) {
            pixel[i] = frame.getPlanes()[0].getByte(offset + i);
        }
        return pixel;
    }

    /**
     * Backing-array form of getPixel, with the same zeros for a negative offset.
     */
    private static byte[] getPixelFrom(ImageFrame frame, byte[] raw, int x, int y) {
        byte[] pixel = new byte[4];
        int offset = frame.getPixelOffset(x, y);
        if (offset < 0) {
            return pixel;
        }
        System.arraycopy(raw, offset, pixel, 0, 4);
        return pixel;
    }

    /**
     * Fills pixel from the backing array when raw is non-null and from the plane otherwise; used
     * by the backward-reference copy when a cache is active.
     */
    private static void copyPixelFrom(ImageFrame frame, byte[] raw, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else if (raw != null) {
            System.arraycopy(raw, offset, pixel, 0, 4);
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = frame.getPlanes()[0].getByte(offset + i);
            }
        }
    }

    /**
     * Returns one unsigned byte of the pixel, or 0 when the summed offset is negative.
     */
    private static int getChannel(ImageFrame frame, int x, int y, int index) {
        int pixelOffset = frame.getPixelOffset(x, y);
        int channelOffset = pixelOffset + index;
        if (channelOffset < 0) {
            return 0;
        }
        return frame.getPlanes()[0].getByte(channelOffset) & 0xFF;
    }

    /**
     * Writes one pixel's prediction into output, byte by byte, from its four neighbours. Mode 0 is
     * a constant with byte 0 at 0xFF and the rest 0. Modes 1 to 4 copy left, top, top-right and
     * top-left. Modes 5 to 10 use floor averages, 11 picks left or top, 12 is the clamped gradient
     * and 13 the clamped half-step. An unknown mode leaves output as it was, which for the
     * callers' new arrays is all zeros.
     */
    private static void applyPredictor(int predictor, byte[] output, byte[] left, byte[] topLeft, byte[] top, byte[] topRight) {
        switch (predictor) {
            case 0:
                output[0] = -1;
                output[1] = 0;
                output[2] = 0;
                output[3] = 0;
                break;
            case 1:
                PlaneCopy.copy(output, left);
                break;
            case 2:
                PlaneCopy.copy(output, top);
                break;
            case 3:
                PlaneCopy.copy(output, topRight);
                break;
            case 4:
                PlaneCopy.copy(output, topLeft);
                break;
            case 5:
                // Mode 5 averages left with top-right first, then averages that with top: left 10,
                // top-right 30 and top 50 give (20 + 50) / 2 = 35.
                output[0] = averageBytes(averageBytes(left[0], topRight[0]), top[0]);
                output[1] = averageBytes(averageBytes(left[1], topRight[1]), top[1]);
                output[2] = averageBytes(averageBytes(left[2], topRight[2]), top[2]);
                output[3] = averageBytes(averageBytes(left[3], topRight[3]), top[3]);
                break;
            case 6:
                averageInto(left, topLeft, output);
                break;
            case 7:
                averageInto(left, top, output);
                break;
            case 8:
                averageInto(topLeft, top, output);
                break;
            case 9:
                averageInto(top, topRight, output);
                break;
            case 10:
                output[0] = averageBytes(
                        averageBytes(left[0], topLeft[0]),
                        averageBytes(top[0], topRight[0]));
                output[1] = averageBytes(
                        averageBytes(left[1], topLeft[1]),
                        averageBytes(top[1], topRight[1]));
                output[2] = averageBytes(
                        averageBytes(left[2], topLeft[2]),
                        averageBytes(top[2], topRight[2]));
                output[3] = averageBytes(
                        averageBytes(left[3], topLeft[3]),
                        averageBytes(top[3], topRight[3]));
                break;
            case 11:
                PlaneCopy.copy(output, selectPredictor(left, top, topLeft));
                break;
            case 12:
                output[0] = clampedGradient(left[0] & 0xff, top[0] & 0xff, topLeft[0] & 0xff);
                output[1] = clampedGradient(left[1] & 0xff, top[1] & 0xff, topLeft[1] & 0xff);
                output[2] = clampedGradient(left[2] & 0xff, top[2] & 0xff, topLeft[2] & 0xff);
                output[3] = clampedGradient(left[3] & 0xff, top[3] & 0xff, topLeft[3] & 0xff);
                break;
            case 13:
                output[0] = clampedAverageDelta(
                        averageBytes(left[0], top[0]) & 0xff,
                        topLeft[0] & 0xff);
                output[1] = clampedAverageDelta(
                        averageBytes(left[1], top[1]) & 0xff,
                        topLeft[1] & 0xff);
                output[2] = clampedAverageDelta(
                        averageBytes(left[2], top[2]) & 0xff,
                        topLeft[2] & 0xff);
                output[3] = clampedAverageDelta(
                        averageBytes(left[3], top[3]) & 0xff,
                        topLeft[3] & 0xff);
                break;
        }
    }

    /**
     * Restores pixel (x, y) in place by adding the prediction to its stored residual, modulo 256
     * per byte. In the last column, the top-right neighbour is replaced by the leftmost pixel of
     * the current row.
     */
    private static void applyPredictorAt(ImageFrame frame, int predictor, int x, int y) {
        byte[] left = getPixel(frame, x - 1, y);
        byte[] topLeft = getPixel(frame, x - 1, y - 1);
        byte[] top = getPixel(frame, x, y - 1);
        byte[] topRight;
        if (x == frame.getWidth() - 1) {
            topRight = getPixel(frame, 0, y);
        } else {
            topRight = getPixel(frame, x + 1, y - 1);
        }

        byte[] predictionPixel = new byte[4];
        applyPredictor(predictor, predictionPixel, left, topLeft, top, topRight);

        byte[] currentPixel = getPixel(frame, x, y);
        currentPixel[0] = (byte) ((currentPixel[0] & 0xff) + (predictionPixel[0] & 0xff));
        currentPixel[1] = (byte) ((currentPixel[1] & 0xff) + (predictionPixel[1] & 0xff));
        currentPixel[2] = (byte) ((currentPixel[2] & 0xff) + (predictionPixel[2] & 0xff));
        currentPixel[3] = (byte) ((currentPixel[3] & 0xff) + (predictionPixel[3] & 0xff));

        writePixel(frame, x, y, currentPixel);
    }

    /**
     * Backing-array version of applyPredictorAt, with the same neighbour rules.
     */
    private static void applyPredictorToBuffer(ImageFrame frame, byte[] raw, int predictor, int x, int y) {
        byte[] left = getPixelFrom(frame, raw, x - 1, y);
        byte[] topLeft = getPixelFrom(frame, raw, x - 1, y - 1);
        byte[] top = getPixelFrom(frame, raw, x, y - 1);
        byte[] topRight;
        if (x == frame.getWidth() - 1) {
            topRight = getPixelFrom(frame, raw, 0, y);
        } else {
            topRight = getPixelFrom(frame, raw, x + 1, y - 1);
        }

        byte[] predictionPixel = new byte[4];

        applyPredictor(predictor, predictionPixel, left, topLeft, top, topRight);

        byte[] currentPixel = getPixelFrom(frame, raw, x, y);
        currentPixel[0] = (byte) ((currentPixel[0] & 0xff) + (predictionPixel[0] & 0xff));
        currentPixel[1] = (byte) ((currentPixel[1] & 0xff) + (predictionPixel[1] & 0xff));
        currentPixel[2] = (byte) ((currentPixel[2] & 0xff) + (predictionPixel[2] & 0xff));
        currentPixel[3] = (byte) ((currentPixel[3] & 0xff) + (predictionPixel[3] & 0xff));

        writeRawPixel(frame, raw, x, y, currentPixel);
    }

    /**
     * Reads the block size, decodes the factor sub-image into level 3 using the block counts from
     * readTransformSize, then stores the exponent for inverseCrossColor.
     */
    private void readCrossColor(TransformInfo transform) {
        readTransformSize(transform);
        readHuffmanCodes(3, transform.getWidthBits(), transform.getHeightBits());

        ImageLevel level = levels[3];
        level.setBits(transform.getBits());
    }

    /**
     * Reads the palette size (1 to 256) and decodes the palette as a one-row sub-image into level
     * 4. It then records how many indices share one byte and sets subsampledWidth when packing
     * applies.
     */
    private void readColorPalette() {
        int num_colors = bitReader.readBits(8) + 1;
        int paletteBits;
        // Palettes of up to 2, 4 and 16 colors pack 8, 4 and 2 indices per byte (bits 3, 2 and 1);
        // larger palettes are not packed.
        if (num_colors <= 2) {
            paletteBits = 3;
        } else if (num_colors <= 4) {
            paletteBits = 2;
        } else if (num_colors <= 16) {
            paletteBits = 1;
        } else {
            paletteBits = 0;
        }

        readHuffmanCodes(4, num_colors, 1);

        ImageLevel level = levels[4];
        level.setBits(paletteBits);

        if (paletteBits > 0) {
            // The packed width rounds up: width 10 with bits 2 gives (10 + 3) >> 2 = 3 pixels per
            // row.
            subsampledWidth = (width + ((1 << paletteBits) - 1)) >> paletteBits;
        }
        int rowLength = level.getFrame().getWidth();

        ByteSource pixelData = level.getFrame().getPlanes()[0];
        int pixelEnd = rowLength * 4;

        // Palette entries are delta-coded against the previous entry
        for (int i = 4; i < pixelEnd; i++) {
            // Each byte adds the matching byte of the previous entry, modulo 256. Running forward
            // means each entry adds one that is already restored, so stored 10, 5, 250 become 10,
            // 15, 9.
            pixelData.setByte(i, (byte) ((pixelData.getByte(i) & 0xff) + (pixelData.getByte(i - 4) & 0xff)));
        }
    }

    /**
     * Reads the block size, decodes the per-block mode sub-image into level 2 using the block
     * counts, then stores the exponent for inversePredictor.
     */
    private void readPredictor(TransformInfo transformInfo) {
        readTransformSize(transformInfo);
        readHuffmanCodes(2, transformInfo.getWidthBits(), transformInfo.getHeightBits());

        ImageLevel level = levels[2];
        level.setBits(transformInfo.getBits());
    }

    /**
     * Reads a block-size exponent from 2 to 9 and stores how many blocks cover the width and the
     * height, computed with ByteCopy.roundUp; readPredictor and readCrossColor pass these counts
     * as the sub-image size.
     */
    private void readTransformSize(TransformInfo transform) {
        transform.setBits(bitReader.readBits(3) + 2);
        transform.setWidthBits(ByteCopy.roundUp(width, 1 << transform.getBits()) >> transform.getBits());
        transform.setHeightBits(ByteCopy.roundUp(height, 1 << transform.getBits()) >> transform.getBits());
    }

    /**
     * Estimates left + top - topLeft for each byte and returns whichever of left and top has the
     * smaller total absolute difference from that estimate; a tie returns top. With left 10, top
     * 20 and topLeft 15 in one byte and the other bytes equal, the estimate is 15, both differ by
     * 5, and top is returned.
     */
    private static byte[] selectPredictor(byte[] left, byte[] top, byte[] topLeft) {
        int otherRed = (left[0] & 0xff) + (top[0] & 0xff) - (topLeft[0] & 0xff);
        int otherGreen = (left[1] & 0xff) + (top[1] & 0xff) - (topLeft[1] & 0xff);
        int otherBlue = (left[2] & 0xff) + (top[2] & 0xff) - (topLeft[2] & 0xff);
        int otherAlpha = (left[3] & 0xff) + (top[3] & 0xff) - (topLeft[3] & 0xff);
        int distLeft = MathHelper.abs(otherRed - (left[0] & 0xff))
                + MathHelper.abs(otherGreen - (left[1] & 0xff))
                + MathHelper.abs(otherBlue - (left[2] & 0xff))
                + MathHelper.abs(otherAlpha - (left[3] & 0xff));
        int distTop = MathHelper.abs(otherRed - (top[0] & 0xff))
                + MathHelper.abs(otherGreen - (top[1] & 0xff))
                + MathHelper.abs(otherBlue - (top[2] & 0xff))
                + MathHelper.abs(otherAlpha - (top[3] & 0xff));
        return distLeft < distTop ? left : top;
    }

    /**
     * Writes four bytes at the pixel's offset through the plane.
     */
    private static void writePixel(ImageFrame frame, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        ByteSource plane = frame.getPlanes()[0];
        for (int i = 0; i < 4; i++) {
            plane.setByte(offset + i, pixel[i]);
        }
    }

    private static void writeRawPixel(ImageFrame frame, byte[] raw, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        System.arraycopy(pixel, 0, raw, offset, 4);
    }

    /**
     * Writes through the backing array when raw is non-null, otherwise byte by byte through the
     * plane.
     */
    private static void writePixelOrBuffer(ImageFrame frame, byte[] raw, int x, int y, byte[] pixel) {
        int offset = frame.getPixelOffset(x, y);
        if (raw != null) {
            System.arraycopy(pixel, 0, raw, offset, 4);
        } else {
            ByteSource plane = frame.getPlanes()[0];
            for (int i = 0; i < 4; i++) {
                plane.setByte(offset + i, pixel[i]);
            }
        }
    }

    /**
     * Keeps the shared reader and the header, and gives each of the five levels the reader, its
     * index and a new frame built from the options. bufferFactory must already be set, which is
     * why both constructors assign it before calling this.
     */
    private void initialize(BitReader bitReader, WebPHeaderInfo header) {
        this.bitReader = bitReader;
        this.header = header;
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new ImageLevel(this.bitReader);
            levels[i].setIndex(i);
            levels[i].setFrame(new ImageFrame(this.bufferFactory));
        }
    }
}
