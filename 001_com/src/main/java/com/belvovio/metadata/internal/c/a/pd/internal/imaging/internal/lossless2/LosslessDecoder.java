/*
 * Decodes an entropy-coded image of 4-byte pixels, reading every field through one shared
 * BitReader. decodeImageInto reads the dimensions, either from the stream or from the frame
 * header. It then reads up to four transform headers, each of which decodes its own small image
 * into one of five EntropyLayer slots (1 group map, 2 predictor tiles, 3 color tiles, 4 palette).
 * Next it decodes the main image into slot 0 and undoes the transforms over it. copyPixels uses
 * the same machinery to fill plane 3 of a caller's image, then optionally undoes a delta filter;
 * since every read consumes bits, calls must follow the stream order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.DeflateConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanCode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BitReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebpFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * An instance is bound to one BitReader and header. width, height, metaWidth and the layers are
 * filled while the stream is read and used by the apply steps afterwards, so every apply method
 * depends on the matching read having run first.
 */
public class LosslessDecoder {
    /**
     * Allocation scope handed to every PlanarImageBuffer created in initialize; both constructors
     * assign it before calling initialize because initialize reads it.
     */
    private final MemoryScope context;

    /**
     * Wraps the stream in a new BitReader; the other constructor shares an existing reader, so
     * decoding continues from that reader's current bit position.
     */
    public LosslessDecoder(DataStream stream, WebpFrameHeader header, MemoryScope context) {
        this.context = context;
        initialize(new BitReader(stream), header);
    }

    public LosslessDecoder(BitReader reader, WebpFrameHeader header, MemoryScope context) {
        this.context = context;
        initialize(reader, header);
    }

    /**
     * Multiplies two signed bytes and shifts right by 5, keeping the sign: factor 32 with value
     * 100 gives 3200 >> 5 = 100, and factor -32 with value 64 gives -2048 >> 5 = -64. The result
     * is cut to a byte, so callers use only its low eight bits.
     */
    public static byte multiplyShift(byte factor, byte colorValue) {
        return ((byte) (factor * colorValue >> 5));
    }

    /**
     * Decodes into layer 0's own buffer created in initialize; callers read the result back
     * through layers[0].getImage().
     */
    public final void decodeImage() {
        decodeImageInto(null);
    }

    /**
     * When target is non-null it becomes the layer-0 image, so the decoded pixels are written into
     * the caller's buffer.
     */
    public final void decodeImageInto(PlanarImageBuffer target) {
        // Without the header flag, each side is a 14-bit field plus one, so 1 to 16384 pixels; a
        // field of 1023 gives 1024. The 1-bit and 3-bit fields after it are consumed and discarded
        // so the next read starts past them.
        if (!header.getHasExif()) {
            width = bitReader.readBits(14) + 1;
            height = bitReader.readBits(14) + 1;
            bitReader.readBit();
            bitReader.readBits(3);
        } else {
            width = header.getCanvasWidth();
            height = header.getCanvasHeight();
        }

        // At most four transforms fit; a fifth set flag bit throws before anything is stored.
        // Transform data is read before the main image because the tile sizes computed later
        // depend on the metaWidth that a palette transform sets.
        transforms = new Transform[4];
        int transformNumber = 0;
        while (bitReader.readBit()) {
            if (transformNumber >= transforms.length) {
                throw new DecodeException("Error decode image: incorrect transform count");
            }

            transforms[transformNumber] = new Transform();
            // Type 2 carries no data and so has no read case; types 0, 1 and 3 decode their
            // sub-images into layers 2, 3 and 4 at once.
            transforms[transformNumber].setType(bitReader.readBits(2));
            switch (transforms[transformNumber].getType()) {
                case 0:
                    readPredictorTransform(transforms[transformNumber]);
                    break;
                case 1:
                    readCrossColorTransform(transforms[transformNumber]);
                    break;
                case 3:
                    readPaletteData();
                    break;
            }

            transformNumber++;
        }

        EntropyLayer layer0 = layers[0];
        if (target != null) {
            layer0.setImage(target);
        }

        // setDimensions runs after setImage, so it acts on whichever image layer 0 now holds.
        layer0.setDimensions(width, height);
        if (header.getHasExif()) {
            // Flag 1 tells readHuffmanGroup not to set layer 0's dimensions a second time.
            layers[0].setFlags(1);
        }

        // The main image is decoded last, because it depends on metaWidth and on the group map
        // that readHuffmanGroup may load into layer 1.
        readHuffmanGroup(0, width, height);
        // transforms are undone in reverse order of reading
        for (int t = transformNumber - 1; t >= 0; --t) {
            switch (transforms[t].getType()) {
                case 0:
                    applyPredictor();
                    break;
                case 1:
                    applyCrossColor();
                    break;
                case 2:
                    applySubtractGreen();
                    break;
                case 3:
                    applyColorIndexing();
                    break;
            }
        }
    }

    /**
     * Returns null, with 8 bits already consumed, when those bits are not 47; otherwise decodes
     * into target and returns whatever layer 0 holds afterwards.
     */
    public final PlanarImageBuffer decodeFrame(PlanarImageBuffer target) {
        if (!readSignature()) {
            return null;
        }

        decodeImageInto(target);
        return layers[0].getImage();
    }

    /**
     * Same as decodeFrame but always decodes into layer 0's own buffer.
     */
    public final PlanarImageBuffer decodeNextFrame() {
        if (!readSignature()) {
            return null;
        }

        decodeImageInto(null);
        return layers[0].getImage();
    }

    /**
     * Fills plane 3 of image according to header.getQuantizer(). Mode 0 copies raw bytes,
     * getFormat() of them per row, each row placed at that plane's stride. Mode 1 decodes a full
     * entropy-coded image and keeps byte 2 of each 4-byte pixel. Any other value leaves the plane
     * untouched. The delta filter is undone whenever the filter strength is non-zero, and the
     * method always returns 0.
     */
    public final int copyPixels(PlanarImageBuffer image) {
        switch (header.getQuantizer()) {
            case 0:
                ByteStreamCollection[] planes = image.getPlanes();
                int[] strides = image.getStrides();
                int pixelHeight = image.getHeight();
                int pixelWidth = image.getFormat();
                for (int y = 0; y < pixelHeight; y++) {
                    byte[] rowData = bitReader.readBytes(pixelWidth);
                    ByteMemoryBuffer.copy(rowData, 0L, planes[3], (long) y * strides[3], rowData.length);
                }
                break;
            case 1:
                decodeImage();
                PlanarImageBuffer buffer = layers[0].getImage();
                int count = image.getHeight();
                int[] dstStrides = image.getStrides();
                ByteStreamCollection srcPlane0 = buffer.getPlanes()[0];
                int countX = image.getFormat();
                for (int y = 0; y < count; y++) {
                    // Source reads start at byte 2 of the row's first pixel and step 4 bytes per
                    // pixel, while the destination advances one byte per pixel from strides[3] *
                    // y.
                    int skipA = buffer.getPixelOffset(0, y) + 2;
                    int skipOut = dstStrides[3] * y;
                    for (int x = 0; x < countX; x++) {
                        image.getPlanes()[3].writeByte(skipOut++, srcPlane0.readByte(skipA));
                        skipA += 4;
                    }
                }
                break;
            default:
                break;
        }

        if (header.getFilterStrength() != 0) {
            applyPixelDeltas(image);
        }

        return 0;
    }

    /**
     * Undoes a per-byte delta filter on plane 3, in place and in raster order so every neighbour
     * read is already restored. The first row is always a running sum from the left and the first
     * column a running sum from above. The other bytes add the left byte (strength 1), the byte
     * above (strength 2) or a clamped left + up - upperLeft (strength 3). Sums wrap modulo 256, so
     * 250 + 10 stores 4.
     */
    public final void applyPixelDeltas(PlanarImageBuffer image) {
        // Row 0 starts at offset 0, so offsets 1 to getFormat() - 1 each add the byte before them:
        // stored 10, 5, 3 become 10, 15, 18.
        int bytesPerRow = 1;
        for (int i = 1; i < image.getFormat(); i++) {
            image.getPlanes()[3].writeByte(bytesPerRow, (byte) ((image.getPlanes()[3].readByte(bytesPerRow) & 255) + (image.getPlanes()[3].readByte(bytesPerRow - 1) & 255)));
            bytesPerRow++;
        }

        // Column 0 of each later row adds the byte one stride above.
        bytesPerRow = image.getStrides()[3];
        for (int i = 1; i < image.getHeight(); i++) {
            image.getPlanes()[3].writeByte(bytesPerRow, (byte) ((image.getPlanes()[3].readByte(bytesPerRow) & 255) + (image.getPlanes()[3].readByte(bytesPerRow - image.getStrides()[3]) & 255)));
            bytesPerRow += image.getStrides()[3];
        }

        int left;
        int up;
        int upperLeft;
        // Any other non-zero strength gets only the first-row and first-column passes above.
        switch (header.getFilterStrength()) {
            case 1:
                for (int i = 1; i < image.getHeight(); i++) {
                    // Each row starts at column 1 because column 0 was restored by the column
                    // pass.
                    bytesPerRow = i * image.getStrides()[3] + 1;
                    for (int column = 1; column < image.getFormat(); column++) {
                        image.getPlanes()[3].writeByte(bytesPerRow, (byte) ((image.getPlanes()[3].readByte(bytesPerRow) & 255) + (image.getPlanes()[3].readByte(bytesPerRow - 1) & 255)));
                        bytesPerRow++;
                    }
                }
                break;
            case 2:
                for (int i = 1; i < image.getHeight(); i++) {
                    bytesPerRow = i * image.getStrides()[3] + 1;
                    for (int column = 1; column < image.getFormat(); column++) {
                        image.getPlanes()[3].writeByte(bytesPerRow, (byte) ((image.getPlanes()[3].readByte(bytesPerRow) & 255) + (image.getPlanes()[3].readByte(bytesPerRow - image.getStrides()[3]) & 255)));
                        bytesPerRow++;
                    }
                }
                break;
            case 3:
                for (int i = 1; i < image.getHeight(); i++) {
                    bytesPerRow = i * image.getStrides()[3] + 1;
                    for (int column = 1; column < image.getFormat(); column++) {
                        // Neighbours are read unsigned before the gradient is formed; left 200, up
                        // 100, upperLeft 50 give 250, which is passed to clampByte and its result
                        // added to the stored byte.
                        up = image.getPlanes()[3].readByte(bytesPerRow - image.getStrides()[3]) & 255;
                        upperLeft = image.getPlanes()[3].readByte(bytesPerRow - image.getStrides()[3] - 1) & 255;
                        left = image.getPlanes()[3].readByte(bytesPerRow - 1) & 255;
                        image.getPlanes()[3].writeByte(bytesPerRow, (byte) ((image.getPlanes()[3].readByte(bytesPerRow) & 255) + (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BigEndianCodec.clampByte(left + up - upperLeft) & 255)));
                        bytesPerRow++;
                    }
                }
                break;
        }
    }

    /**
     * Replaces each layer-0 pixel with the palette entry selected by its byte 2. With 16 or fewer
     * palette entries the indices are unpacked first, because layer 0 was then decoded at
     * metaWidth with several indices per pixel. Each step has two paths: direct indexing when
     * BufferUtils.getByteArray yields an array, and per-byte stream access when it yields null.
     */
    private void applyColorIndexing() {
        EntropyLayer layer0 = layers[0];
        EntropyLayer layer4 = layers[4];
        ByteStreamCollection byteStream = layer0.getImage().getPlanes()[0];
        // The one-element array lets getByteArray hand back a replacement stream reference, which
        // the next lines read back.
        ByteStreamCollection[] out0 = new ByteStreamCollection[]{byteStream};
        byte[] colors = BufferUtils.getByteArray(out0);
        byteStream = out0[0];
        ByteStreamCollection plane0 = layer4.getImage().getPlanes()[0];
        ByteStreamCollection[] out1 = new ByteStreamCollection[]{plane0};
        byte[] table = BufferUtils.getByteArray(out1);
        plane0 = out1[0];

        PlanarImageBuffer buffer0 = layer0.getImage();
        PlanarImageBuffer buffer4 = layer4.getImage();
        int pixelHeight = buffer0.getHeight();
        int pixelWidth = buffer0.getFormat();
        int index;
        if (layer4.getBits() > 0) {
            // several palette indices are packed into one pixel; unpack them per row
            int stripCount = 1 << layer4.getBits();
            int bitsPerPixel = 8 >> layer4.getBits();
            // Each row is copied into strip first, so the in-place writes of unpacked indices
            // cannot overwrite packed bytes still to be read.
            byte[] strip = new byte[buffer0.getStrides()[0]];
            int stripLength = strip.length;
            MemoryStream2 memoryStream = new MemoryStream2(strip);

            try {
                if (colors != null) {
                    for (int y = 0; y < pixelHeight; y++) {
                        System.arraycopy(colors, buffer0.getPixelOffset(0, y), strip, 0, stripLength);
                        memoryStream.seek(0L, 0);
                        BitReader reader1 = new BitReader(memoryStream);
                        // Skipping 16 bits passes bytes 0 and 1, leaving the reader at byte 2 of
                        // the first packed pixel.
                        reader1.skipBits(16);
                        index = 0;
                        for (int x = 0; x < pixelWidth; x++) {
                            // The unpacked index goes into byte 2 of pixel x, where the lookup
                            // below reads it.
                            colors[buffer0.getPixelOffset(x, y) + 2] = (byte) reader1.readBits(bitsPerPixel);
                            ++index;
                            // stripCount reads consume stripCount * bitsPerPixel = 8 bits and end
                            // at byte 3, so skipping 24 bits reaches byte 2 of the next packed
                            // pixel.
                            if (index == stripCount) {
                                reader1.skipBits(24);
                                index = 0;
                            }
                        }
                    }
                } else {
                    for (int y = 0; y < pixelHeight; y++) {
                        ByteMemoryBuffer.copy(byteStream, buffer0.getPixelOffset(0, y), strip, 0L, stripLength);
                        memoryStream.seek(0L, 0);
                        BitReader reader1 = new BitReader(memoryStream);
                        reader1.skipBits(16);
                        index = 0;
                        for (int x = 0; x < pixelWidth; x++) {
                            byteStream.writeByte(buffer0.getPixelOffset(x, y) + 2, (byte) reader1.readBits(bitsPerPixel));
                            ++index;
                            if (index == stripCount) {
                                reader1.skipBits(24);
                                index = 0;
                            }
                        }
                    }
                }
            } finally {
                // The strip stream is disposed even when a read throws.
                memoryStream.dispose();
            }
        }

        int offsetOut;
        // Above 300 pixels, the palette is first copied into a 1024-byte table so that each lookup
        // is index * 4 with no getPixelOffset call. An index is at most 255, so an offset of at
        // most 1020 plus 4 bytes stays inside the table, and indices past the palette size read
        // zero bytes.
        if (pixelHeight * pixelWidth > 300) {
            byte[] tableChunk = new byte[1024];
            // index is reused as a byte count: layer 4's getFormat() is the palette size at four
            // bytes per entry, so 3 entries copy 12 bytes.
            index = buffer4.getFormat() * 4;
            if (table != null) {
                System.arraycopy(table, 0, tableChunk, 0, index);
            } else {
                ByteMemoryBuffer.copy(plane0, 0L, tableChunk, 0L, index);
            }

            if (colors != null) {
                for (int y = 0; y < pixelHeight; y++) {
                    for (int x = 0; x < pixelWidth; x++) {
                        int offset = buffer0.getPixelOffset(x, y);
                        int tableOffset = (byteStream.readByte(offset + 2) & 255) * 4;
                        BigEndianCodec.copyPixelAt(colors, tableChunk, offset, tableOffset);
                    }
                }
            } else {
                for (int y = 0; y < pixelHeight; y++) {
                    for (int x = 0; x < pixelWidth; x++) {
                        int offset = buffer0.getPixelOffset(x, y);
                        long tableOffset = (byteStream.readByte(offset + 2) & 255L) * 4L;
                        ByteMemoryBuffer.copy(tableChunk, tableOffset, byteStream, offset, 4L);
                    }
                }
            }
        } else {
            // Small images look entries up through layer 4's getPixelOffset, with the index as x
            // and row 0, using arrays only when both are available.
            if (colors != null && table != null) {
                for (int y = 0; y < pixelHeight; y++) {
                    for (int x = 0; x < pixelWidth; x++) {
                        offsetOut = buffer0.getPixelOffset(x, y);
                        int tableOffset = buffer4.getPixelOffset(colors[offsetOut + 2] & 255, 0);
                        BigEndianCodec.copyPixelAt(colors, table, offsetOut, tableOffset);
                    }
                }
            } else {
                for (int y = 0; y < pixelHeight; y++) {
                    for (int x = 0; x < pixelWidth; x++) {
                        offsetOut = buffer0.getPixelOffset(x, y);
                        int tableOffset = buffer4.getPixelOffset(byteStream.readByte(offsetOut + 2) & 255, 0);
                        ByteMemoryBuffer.copy(plane0, tableOffset, byteStream, offsetOut, 4L);
                    }
                }
            }
        }

    }

    /**
     * Adjusts bytes 1 and 3 of every layer-0 pixel using one 4-byte element of layer 3 per 2^bits
     * square tile. Byte 1 gains multiplyShift(element byte 3, byte 2). Byte 3 gains
     * multiplyShift(element byte 2, byte 2) plus multiplyShift(element byte 1, byte 1). All sums
     * wrap modulo 256. Byte 1 is updated first, so the byte 3 term uses its new value.
     */
    private void applyCrossColor() {
        EntropyLayer layer0 = layers[0];
        EntropyLayer layer3 = layers[3];
        byte[] color1 = new byte[4];
        byte[] color3 = new byte[4];
        ByteStreamCollection plane0 = layer0.getImage().getPlanes()[0];
        ByteStreamCollection plane3 = layer3.getImage().getPlanes()[0];
        byte[] table0 = BufferUtils.getByteArray(new ByteStreamCollection[]{plane0});
        byte[] table3 = BufferUtils.getByteArray(new ByteStreamCollection[]{plane3});
        int pixelHeight = layer0.getImage().getHeight();
        int pixelWidth = layer0.getImage().getFormat();
        int j;
        int i;
        // The array path runs only when both layers yield arrays; otherwise both layers go through
        // stream reads and writes.
        if (table0 != null && table3 != null) {
            for (j = 0; j < pixelHeight; ++j) {
                for (i = 0; i < pixelWidth; ++i) {
                    // With bits 3, pixel (20, 9) uses tile element (2, 1).
                    int index2 = i >> layer3.getBits();
                    int index3 = j >> layer3.getBits();
                    copyPixelFrom(layer3.getImage(), table3, index2, index3, color3);
                    copyPixelFrom(layer0.getImage(), table0, i, j, color1);
                    color1[1] = (byte) ((color1[1] & 255) + (multiplyShift(color3[3], color1[2]) & 255));
                    color1[3] = (byte) ((color1[3] & 255) + (multiplyShift(color3[2], color1[2]) + multiplyShift(color3[1], color1[1]) & 255));
                    copyPixelsTo(layer0.getImage(), table0, i, j, color1);
                }
            }
        } else {
            for (j = 0; j < pixelHeight; ++j) {
                for (i = 0; i < pixelWidth; ++i) {
                    int index4 = i >> layer3.getBits();
                    int index5 = j >> layer3.getBits();
                    readPixel(layer3.getImage(), index4, index5, color3);
                    readPixel(layer0.getImage(), i, j, color1);
                    color1[1] = (byte) ((color1[1] & 255) + (multiplyShift(color3[3], color1[2]) & 255));
                    color1[3] = (byte) ((color1[3] & 255) + (multiplyShift(color3[2], color1[2]) + multiplyShift(color3[1], color1[1]) & 255));
                    writePixel(layer0.getImage(), i, j, color1);
                }
            }
        }

    }

    /**
     * Rebuilds layer 0 in raster order by adding a predicted pixel to each stored residual, so the
     * left and upper neighbours are always final when read. The mode is byte 2 of the layer-2 tile
     * element covering the pixel. A mode above 13 throws.
     */
    private void applyPredictor() {
        EntropyLayer layer0 = layers[0];
        EntropyLayer layer2 = layers[2];
        ByteStreamCollection plane0 = layer0.getImage().getPlanes()[0];
        byte[] bytes = BufferUtils.getByteArray(new ByteStreamCollection[]{plane0});
        int pixelHeight = layer0.getImage().getHeight();
        int pixelWidth = layer0.getImage().getFormat();
        int y;
        int x;
        int index0;
        if (bytes != null) {
            for (y = 0; y < pixelHeight; ++y) {
                for (x = 0; x < pixelWidth; ++x) {
                    int index2 = x >> layer2.getBits();
                    int index3 = y >> layer2.getBits();
                    index0 = getChannel(layer2.getImage(), index2, index3, 2);
                    // Fixed modes replace the tile's mode at the edges: the top-left pixel uses
                    // mode 0, the rest of column 0 uses mode 2 (pixel above), and the rest of row
                    // 0 uses mode 1 (pixel to the left).
                    if (x == 0) {
                        index0 = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        index0 = 1;
                    }

                    if (index0 > 13) {
                        throw new DecodeException("Error apply predictor transform: incorrect mode");
                    }

                    applyPredictionWith(layer0.getImage(), bytes, index0, x, y);
                }
            }
        } else {
            for (y = 0; y < pixelHeight; ++y) {
                for (x = 0; x < pixelWidth; ++x) {
                    int index2 = x >> layer2.getBits();
                    int index3 = y >> layer2.getBits();
                    index0 = getChannel(layer2.getImage(), index2, index3, 2);
                    if (x == 0) {
                        index0 = y == 0 ? 0 : 2;
                    } else if (y == 0) {
                        index0 = 1;
                    }

                    if (index0 > 13) {
                        throw new DecodeException("Error apply predictor transform: incorrect mode");
                    }

                    applyPrediction(layer0.getImage(), index0, x, y);
                }
            }
        }

    }

    /**
     * Adds byte 2 of every layer-0 pixel to its bytes 1 and 3, modulo 256. Byte 2 itself never
     * changes, so pixel order does not matter; all access goes through the stream.
     */
    private void applySubtractGreen() {
        EntropyLayer layer0 = layers[0];
        ByteStreamCollection plane0 = layer0.getImage().getPlanes()[0];

        for (int i = 0; i < layer0.getImage().getHeight(); ++i) {
            for (int j = 0; j < layer0.getImage().getFormat(); ++j) {
                int index0 = layer0.getImage().getPixelOffset(j, i);
                byte colorVal = plane0.readByte(index0 + 2);
                plane0.writeByte(index0 + 1, (byte) ((plane0.readByte(index0 + 1) & 255) + (colorVal & 255)));
                plane0.writeByte(index0 + 3, (byte) ((plane0.readByte(index0 + 3) & 255) + (colorVal & 255)));
            }
        }

    }

    /**
     * Unsigned mean rounded down: 200 and 101 give 301 >> 1 = 150.
     */
    private static byte averageBytes(byte a, byte b) {
        return (byte) (((a & 255) + (b & 255)) >> 1);
    }

    /**
     * Averages two 4-byte pixels byte by byte into dest.
     */
    private static void averageArgb(byte[] a, byte[] b, byte[] dest) {
        for (int i = 0; i < 4; ++i) {
            dest[i] = averageBytes(a[i], b[i]);
        }

    }

    /**
     * Consumes 8 bits and reports whether they equal 47; the bits stay consumed on a mismatch.
     */
    private boolean readSignature() {
        int res = bitReader.readBits(8);
        return (res == 47);
    }

    /**
     * l + t - tl can fall outside 0..255 (200 + 200 - 50 = 350), so the sum goes through
     * MathUtils.clampToByte.
     */
    private static byte clampedGradient(int l, int t, int tl) {
        return MathUtils.clampToByte((double) (l + t - tl));
    }

    /**
     * Moves avg half its distance away from tl, with Java division truncating toward zero: avg 100
     * and tl 105 give 100 + (-5 / 2) = 98 before clamping.
     */
    private static byte clampedHalfDelta(int avg, int tl) {
        return MathUtils.clampToByte((double) (avg + (avg - tl) / 2));
    }

    /**
     * The cache has 2^cacheBits slots, and shifting the unsigned 32-bit product right by 32 -
     * cacheBits leaves exactly cacheBits bits; cacheBits 4 shifts by 28 and yields slots 0..15.
     * The long mask keeps the product unsigned, so the slot is never negative. A later color
     * hashing to the same slot replaces the earlier one.
     */
    private static void addToColorCache(EntropyLayer layer, int color) {
        // multiplicative hash of the color, top cache-bits bits select the slot
        long index = (long) (0xFFFFFFFF & 0x1E35A7BD * color) & 4294967295L;
        index >>= 32 - layer.getCacheBits();
        layer.getColorCache()[(int) index] = color;
    }

    /**
     * Decodes one entropy-coded image of width by height pixels into layers[layerIndex]. It reads
     * an optional color cache, then for layer 0 an optional group map, then five codes per group,
     * and finally the pixel symbols. Literals and back-reference copies also enter the cache when
     * one is enabled; cache hits do not. The method returns 0 whenever it does not throw.
     */
    private int readHuffmanGroup(int layerIndex, int width, int height) {
        EntropyLayer entropyLayer = layers[layerIndex];
        entropyLayer.setIndex(layerIndex);
        // Layer 0 keeps its dimensions already set when its flags are non-zero.
        if (layerIndex != 0 || entropyLayer.getFlags() == 0) {
            entropyLayer.setDimensions(width, height);
        }

        // A set bit enables a cache of 2^cacheBits colors; cacheBits must be 1..11, so the cache
        // holds 2 to 2048 entries.
        if (bitReader.readBit()) {
            entropyLayer.setCacheBits(bitReader.readBits(4));
            if (entropyLayer.getCacheBits() < 1 || entropyLayer.getCacheBits() > 11) {
                throw new DecodeException("Error decode entropy coded image: incorrect cache");
            }

            entropyLayer.setColorCache(new int[1 << entropyLayer.getCacheBits()]);
        } else {
            // cacheBits 0 disables every cache path below.
            entropyLayer.setCacheBits(0);
        }

        int groupCount = 1;
        entropyLayer.setGroupCount(1);
        // Only layer 0 may have a group map; reading it decodes layer 1 recursively and sets
        // numHuffmanGroups to the largest group index plus one.
        if (layerIndex == 0 && bitReader.readBit()) {
            readHuffmanMetaImage();
            groupCount = this.numHuffmanGroups;
            entropyLayer.setGroupCount(groupCount);
        }

        entropyLayer.setCodeCount(groupCount);

        int validWidth;
        int c;
        int g;
        for (g = 0; g < entropyLayer.getCodeCount(); ++g) {
            HuffmanCode[] codeGroup = entropyLayer.getCodeGroups()[g];

            // Each group has five codes. Code 0 yields literals, length prefixes and cache indices
            // alike, which is why its size grows by the cache size: CODE_LENGTH_ORDER[0] plus 16
            // when cacheBits is 4.
            for (c = 0; c < 5; ++c) {
                int codeLength = CodeLengthTable.CODE_LENGTH_ORDER[c];
                if (c == 0 && entropyLayer.getCacheBits() > 0) {
                    codeLength += 1 << entropyLayer.getCacheBits();
                }

                // A set bit selects readSimple; otherwise setFixedLength receives the size
                // computed above.
                if (bitReader.readBit()) {
                    codeGroup[c].readSimple();
                } else {
                    codeGroup[c].setFixedLength(codeLength);
                }
            }
        }

        // Rows wrap at validWidth, which for layer 0 is metaWidth when a palette packs several
        // indices per pixel, making the decoded rows narrower than width.
        validWidth = entropyLayer.getImage().getFormat();
        if (layerIndex == 0 && this.metaWidth > 0) {
            validWidth = this.metaWidth;
        }

        int x = 0;
        int y = 0;
        byte[] color = new byte[4];
        byte[] tmp = new byte[4];
        ByteStreamCollection plane0 = entropyLayer.getImage().getPlanes()[0];
        ByteStreamCollection[] out0 = new ByteStreamCollection[]{plane0};
        // pixels is null when getByteArray yields no array, and every write below then goes
        // through plane0.
        byte[] pixels = BufferUtils.getByteArray(out0);
        plane0 = out0[0];

        // x and y track the next pixel to write, wrap at validWidth, and decoding ends when y
        // reaches the image height.
        while (y < entropyLayer.getImage().getHeight()) {
            // The group can change at every pixel, because it is looked up from the group-map tile
            // covering (x, y).
            HuffmanCode[] group = this.getCodeGroup(entropyLayer, x, y);
            int v = group[0].getSymbol();
            if (v < 256) {
                // literal ARGB pixel
                tmp[2] = (byte) v;
                tmp[1] = (byte) group[1].getSymbol();
                tmp[3] = (byte) group[2].getSymbol();
                tmp[0] = (byte) group[3].getSymbol();
                storePixel(entropyLayer.getImage(), pixels, x, y, tmp);
                if (entropyLayer.getCacheBits() != 0) {
                    addToColorCache(entropyLayer, BigEndianCodec.fromBigEndian(tmp));
                }

                if (++x == validWidth) {
                    x = 0;
                    ++y;
                }

                continue;
            }

            if (v < 256 + 24) {
                // backward reference: length prefix, then distance prefix
                int index = v - 256;
                if (index < 4) {
                    ++index;
                } else {
                    int extra = index - 2 >> 1;
                    index = (2 + (index & 1) << extra) + bitReader.readBits(extra) + 1;
                }

                // The distance prefix comes from code 4, and values above 39 throw.
                int distCode = group[4].getSymbol();
                if (distCode > 39) {
                    throw new DecodeException("Error decode entropy coded image: incorrect prefix code");
                }

                // Distance prefixes use the same scheme starting from 1: codes 0..3 give 1..4, and
                // code 4 gives 1 + (2 << 1) plus one extra bit, so 5 or 6.
                int distance = 1;
                if (distCode < 4) {
                    distance += distCode;
                } else {
                    int extra = distCode - 2 >> 1;
                    distance += 2 + (distCode & 1) << extra;
                    distance += bitReader.readBits(extra);
                }

                // short distance codes address a 2-D neighbourhood of the current pixel
                if (distance <= 120) {
                    // The map row's two entries combine as entry0 + entry1 * validWidth, and a
                    // result below 1 becomes 1; larger distances become linear distances once 120
                    // is subtracted.
                    distance = MathUtils.max(1, DeflateConstants.DISTANCE_MAP[distance - 1][0] + DeflateConstants.DISTANCE_MAP[distance - 1][1] * validWidth);
                } else {
                    distance -= 120;
                }

                // The linear distance is turned back into a source column dx and row xi. With
                // validWidth 10, x 3, y 5 and distance 15: dy is 12, the loop moves up to row 4
                // leaving 2, and the remainder moves up once more with dx = 10 - 2 = 8. The source
                // is therefore (8, 3), linear position 53 - 15 = 38.
                int dx;
                int dy;
                if (distance <= x) {
                    dx = x - distance;
                    dy = 0;
                } else {
                    dx = 0;
                    dy = distance - x;
                }

                int xi = y;

                while (dy >= validWidth) {
                    --xi;
                    dy -= validWidth;
                }

                if (dy > 0) {
                    dx = validWidth - dy;
                    --xi;
                }

                // Distances reaching before the image start are clamped to column 0 or row 0.
                dx = MathUtils.max(0, dx);
                xi = MathUtils.max(0, xi);

                // Pixels are copied one at a time, so an overlapping run, where the distance is
                // shorter than the length, repeats pixels written earlier in the same run.
                for (int i = 0; i < index; ++i) {
                    if (entropyLayer.getCacheBits() != 0) {
                        fetchPixel(entropyLayer.getImage(), pixels, dx, xi, color);
                        storePixel(entropyLayer.getImage(), pixels, x, y, color);
                        addToColorCache(entropyLayer, BigEndianCodec.fromBigEndian(color));
                    } else if (pixels != null) {
                        BigEndianCodec.copyPixelAt(pixels, pixels, entropyLayer.getImage().getPixelOffset(x, y), entropyLayer.getImage().getPixelOffset(dx, xi));
                    } else {
                        int offset = entropyLayer.getImage().getPixelOffset(dx, xi);
                        int dst = entropyLayer.getImage().getPixelOffset(x, y);
                        ByteMemoryBuffer.copy(plane0, offset, plane0, dst, 4L);
                    }

                    // Source and destination both wrap at validWidth, and the run stops early once
                    // either of them reaches the image height.
                    ++x;
                    ++dx;
                    if (x == validWidth) {
                        x = 0;
                        ++y;
                    }

                    if (dx == validWidth) {
                        dx = 0;
                        ++xi;
                    }

                    if (y == entropyLayer.getImage().getHeight() || xi == entropyLayer.getImage().getHeight()) {
                        break;
                    }
                }

                continue;
            }

            // color cache lookup
            int cacheIndex = v - 280;
            if (entropyLayer.getCacheBits() == 0) {
                throw new DecodeException("Error decode entropy coded image: color cache not found");
            }

            // An index past the cache size returns 0 at once, leaving the remaining pixels of this
            // image as they were.
            if (cacheIndex >= 1 << entropyLayer.getCacheBits()) {
                return 0;
            }

            // The cached int is split back into four bytes by writeBigEndian, the inverse of the
            // fromBigEndian used when it was stored.
            int pixelValue = entropyLayer.getColorCache()[cacheIndex];
            BigEndianCodec.writeBigEndian(tmp, pixelValue);
            storePixel(entropyLayer.getImage(), pixels, x, y, tmp);
            if (++x == validWidth) {
                x = 0;
                ++y;
            }
        }

        return 0;
    }

    /**
     * Decodes the group map into layer 1 at one pixel per 2^bits square, bits being 2..9 (a 3-bit
     * field of 2 gives 16-pixel tiles), then scans the map for the largest group index. The tile
     * count uses metaWidth when it is set, matching the width at which layer 0 is decoded.
     */
    private int readHuffmanMetaImage() {
        int width = this.width;
        if (this.metaWidth > 0) {
            width = this.metaWidth;
        }

        int bits = bitReader.readBits(3) + 2;
        width = MathUtils.padToBlock(width, 1 << bits) >> bits;
        int height = MathUtils.padToBlock(this.height, 1 << bits) >> bits;
        int result = readHuffmanGroup(1, width, height);
        if (result < 0) {
            return result;
        }

        EntropyLayer layer1 = layers[1];
        // bits is set only after layer 1 is decoded, because getCodeGroup consults layer 1
        // whenever its bits are positive.
        layer1.setBits(bits);
        int max1 = 0;

        for (int y = 0; y < layer1.getImage().getHeight(); ++y) {
            for (int x = 0; x < layer1.getImage().getFormat(); ++x) {
                int n2 = getChannel(layer1.getImage(), x, y, 1);
                int n3 = getChannel(layer1.getImage(), x, y, 2);
                // The group index is byte 1 shifted left by 8 and or'ed with byte 2, so bytes
                // holding 1 and 2 give 258; numHuffmanGroups becomes the maximum plus one.
                int index0 = n2 << 8 | n3;
                max1 = MathUtils.max(max1, index0);
            }
        }

        this.numHuffmanGroups = max1 + 1;
        return 0;
    }

    /**
     * Returns group 0 when layer 1's bits are not positive, and otherwise the index stored in
     * group-map tile (x >> bits, y >> bits); with bits 4, pixel (35, 17) reads tile (2, 1).
     */
    private HuffmanCode[] getCodeGroup(EntropyLayer layer, int x, int y) {
        EntropyLayer layer1 = layers[1];
        int groupIndex = 0;
        if (layer1.getBits() > 0) {
            int index2 = x >> layer1.getBits();
            int index3 = y >> layer1.getBits();
            int n2 = getChannel(layer1.getImage(), index2, index3, 1);
            int n3 = getChannel(layer1.getImage(), index2, index3, 2);
            groupIndex = n2 << 8 | n3;
        }

        return layer.getCodeGroups()[groupIndex];
    }

    /**
     * Copies the 4 bytes of pixel (x, y) from plane 0 into data, or zeros when getPixelOffset is
     * negative.
     */
    private static void readPixel(PlanarImageBuffer image, int x, int y, byte[] data) {
        int offset = image.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; ++i) {
                data[i] = 0;
            }
        } else {
            ByteStreamCollection plane0 = image.getPlanes()[0];
            for (int i = 0; i < 4; ++i) {
                data[i] = plane0.readByte(offset + i);
            }
        }

    }

    /**
     * Array counterpart of readPixel, copying from src at the image's offset.
     */
    private static void copyPixelFrom(PlanarImageBuffer image, byte[] src, int x, int y, byte[] dest) {
        int offset = image.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; ++i) {
                dest[i] = 0;
            }
        } else {
            System.arraycopy(src, offset, dest, 0, 4);
        }

    }

    /**
     * Like readPixel but returns a new array, all zeros for a negative offset; the predictor uses
     * it for neighbours.
     */
    private static byte[] getPixel(PlanarImageBuffer image, int x, int y) {
        byte[] data = new byte[4];
        int offset = image.getPixelOffset(x, y);
        if (offset < 0) {
            return data;
        } else {
            ByteStreamCollection plane0 = image.getPlanes()[0];
            for (int i = 0; i < 4; ++i) {
                data[i] = plane0.readByte(offset + i);
            }

            return data;
        }
    }

    /**
     * Array counterpart of getPixel, reading src at the image's offset.
     */
    private static byte[] getPixelFrom(PlanarImageBuffer image, byte[] src, int x, int y) {
        byte[] data = new byte[4];
        int offset = image.getPixelOffset(x, y);
        if (offset < 0) {
            return data;
        } else {
            System.arraycopy(src, offset, data, 0, 4);
            return data;
        }
    }

    /**
     * Uses the array path when src is non-null and the stream path otherwise, so back-reference
     * copies with the cache work either way.
     */
    private static void fetchPixel(PlanarImageBuffer image, byte[] src, int x, int y, byte[] dst) {
        int offset = image.getPixelOffset(x, y);
        if (offset < 0) {
            for (int i = 0; i < 4; ++i) {
                dst[i] = 0;
            }
        } else if (src != null) {
            System.arraycopy(src, offset, dst, 0, 4);
        } else {
            for (int i = 0; i < 4; ++i) {
                dst[i] = image.getPlanes()[0].readByte(offset + i);
            }
        }

    }

    /**
     * Returns one unsigned byte of a pixel, or 0 when the offset plus channel is negative.
     */
    private static int getChannel(PlanarImageBuffer image, int x, int y, int channel) {
        int offset = image.getPixelOffset(x, y) + channel;
        return offset < 0 ? 0 : image.getPlanes()[0].readByte(offset) & 255;
    }

    /**
     * Fills dest byte by byte with the prediction for modes 0..13; other modes leave dest as
     * passed, all zeros from both callers. Mode 0 gives byte 0 all ones and the rest zero, 1..4
     * copy one neighbour, and 5..10 average. Mode 11 picks left or top by choosePredictor, 12
     * clamps left + top - topLeft, and 13 pushes the left/top average away from topLeft.
     */
    private static void predictPixel(int mode, byte[] dest, byte[] left, byte[] topLeft, byte[] top, byte[] topRight) {
        switch (mode) {
            case 0:
                dest[0] = -1;
                dest[1] = 0;
                dest[2] = 0;
                dest[3] = 0;
                break;
            case 1:
                BigEndianCodec.copyPixel(dest, left);
                break;
            case 2:
                BigEndianCodec.copyPixel(dest, top);
                break;
            case 3:
                BigEndianCodec.copyPixel(dest, topRight);
                break;
            case 4:
                BigEndianCodec.copyPixel(dest, topLeft);
                break;
            case 5:
                // Averages top with the average of left and topRight, each step rounded down: left
                // 10, topRight 20 and top 40 give (15 + 40) >> 1 = 27.
                dest[0] = averageBytes(averageBytes(left[0], topRight[0]), top[0]);
                dest[1] = averageBytes(averageBytes(left[1], topRight[1]), top[1]);
                dest[2] = averageBytes(averageBytes(left[2], topRight[2]), top[2]);
                dest[3] = averageBytes(averageBytes(left[3], topRight[3]), top[3]);
                break;
            case 6:
                averageArgb(left, topLeft, dest);
                break;
            case 7:
                averageArgb(left, top, dest);
                break;
            case 8:
                averageArgb(topLeft, top, dest);
                break;
            case 9:
                averageArgb(top, topRight, dest);
                break;
            case 10:
                dest[0] = averageBytes(averageBytes(left[0], topLeft[0]), averageBytes(top[0], topRight[0]));
                dest[1] = averageBytes(averageBytes(left[1], topLeft[1]), averageBytes(top[1], topRight[1]));
                dest[2] = averageBytes(averageBytes(left[2], topLeft[2]), averageBytes(top[2], topRight[2]));
                dest[3] = averageBytes(averageBytes(left[3], topLeft[3]), averageBytes(top[3], topRight[3]));
                break;
            case 11:
                byte[] choice = choosePredictor(left, top, topLeft);
                BigEndianCodec.copyPixel(dest, choice);
                break;
            case 12:
                dest[0] = clampedGradient(left[0] & 255, top[0] & 255, topLeft[0] & 255);
                dest[1] = clampedGradient(left[1] & 255, top[1] & 255, topLeft[1] & 255);
                dest[2] = clampedGradient(left[2] & 255, top[2] & 255, topLeft[2] & 255);
                dest[3] = clampedGradient(left[3] & 255, top[3] & 255, topLeft[3] & 255);
                break;
            case 13:
                dest[0] = clampedHalfDelta(averageBytes(left[0], top[0]) & 255, topLeft[0] & 255);
                dest[1] = clampedHalfDelta(averageBytes(left[1], top[1]) & 255, topLeft[1] & 255);
                dest[2] = clampedHalfDelta(averageBytes(left[2], top[2]) & 255, topLeft[2] & 255);
                dest[3] = clampedHalfDelta(averageBytes(left[3], top[3]) & 255, topLeft[3] & 255);
                break;
        }

    }

    /**
     * Adds the prediction to the stored residual at (x, y) byte by byte, modulo 256, and writes
     * the pixel back through the stream; residual 250 plus prediction 10 becomes 4.
     */
    private static void applyPrediction(PlanarImageBuffer image, int mode, int x, int y) {
        byte[] left = getPixel(image, x - 1, y);
        byte[] topLeft = getPixel(image, x - 1, y - 1);
        byte[] top = getPixel(image, x, y - 1);
        byte[] topRight;
        // For the last column, the top-right slot takes the pixel at column 0 of the current row
        // instead of reading past the row end.
        if (x == image.getFormat() - 1) {
            topRight = getPixel(image, 0, y);
        } else {
            topRight = getPixel(image, x + 1, y - 1);
        }

        byte[] predicted = new byte[4];
        predictPixel(mode, predicted, left, topLeft, top, topRight);
        byte[] current = getPixel(image, x, y);
        current[0] = (byte) ((current[0] & 255) + (predicted[0] & 255));
        current[1] = (byte) ((current[1] & 255) + (predicted[1] & 255));
        current[2] = (byte) ((current[2] & 255) + (predicted[2] & 255));
        current[3] = (byte) ((current[3] & 255) + (predicted[3] & 255));
        writePixel(image, x, y, current);
    }

    /**
     * Array twin of applyPrediction, reading and writing buffer at the image's offsets.
     */
    private static void applyPredictionWith(PlanarImageBuffer image, byte[] buffer, int mode, int x, int y) {
        byte[] left = getPixelFrom(image, buffer, x - 1, y);
        byte[] topLeft = getPixelFrom(image, buffer, x - 1, y - 1);
        byte[] top = getPixelFrom(image, buffer, x, y - 1);
        byte[] topRight;
        if (x == image.getFormat() - 1) {
            topRight = getPixelFrom(image, buffer, 0, y);
        } else {
            topRight = getPixelFrom(image, buffer, x + 1, y - 1);
        }

        byte[] predicted = new byte[4];
        predictPixel(mode, predicted, left, topLeft, top, topRight);
        byte[] current = getPixelFrom(image, buffer, x, y);
        current[0] = (byte) ((current[0] & 255) + (predicted[0] & 255));
        current[1] = (byte) ((current[1] & 255) + (predicted[1] & 255));
        current[2] = (byte) ((current[2] & 255) + (predicted[2] & 255));
        current[3] = (byte) ((current[3] & 255) + (predicted[3] & 255));
        copyPixelsTo(image, buffer, x, y, current);
    }

    /**
     * Reads the tile bits, decodes the tile image into layer 3 at the tile dimensions, then
     * records bits on layer 3 so applyCrossColor can map pixels to tiles.
     */
    private void readCrossColorTransform(Transform transform) {
        readTransformBits(transform);
        readHuffmanGroup(3, transform.getTileWidth(), transform.getTileHeight());
        layers[3].setBits(transform.getBits());
    }

    /**
     * Reads a palette of 1..256 entries into layer 4 as a paletteSize by 1 image. Small palettes
     * pack several indices into each layer-0 pixel: up to 2 entries pack 8 per byte, up to 4
     * entries pack 4, and up to 16 entries pack 2. metaWidth then becomes width rounded up over
     * that count.
     */
    private void readPaletteData() {
        int paletteSize = bitReader.readBits(8) + 1;
        int pixelBits;
        if (paletteSize <= 2) {
            pixelBits = 3;
        } else if (paletteSize <= 4) {
            pixelBits = 2;
        } else if (paletteSize <= 16) {
            pixelBits = 1;
        } else {
            pixelBits = 0;
        }

        readHuffmanGroup(4, paletteSize, 1);
        EntropyLayer layer4 = layers[4];
        layer4.setBits(pixelBits);
        if (pixelBits > 0) {
            // Rounding up: width 10 with bits 2 gives (10 + 3) >> 2 = 3 packed pixels per row.
            int width = this.width + ((1 << pixelBits) - 1);
            this.metaWidth = width >> pixelBits;
        }

        int width = layer4.getImage().getFormat();
        ByteStreamCollection plane0 = layer4.getImage().getPlanes()[0];

        // palette entries are stored as deltas to the previous entry
        for (int i = 4; i < width * 4; ++i) {
            plane0.writeByte(i, (byte) ((plane0.readByte(i) & 255) + (plane0.readByte(i - 4) & 255)));
        }

    }

    /**
     * Same steps as readCrossColorTransform, but into layer 2, where applyPredictor reads the
     * modes.
     */
    private void readPredictorTransform(Transform transform) {
        readTransformBits(transform);
        readHuffmanGroup(2, transform.getTileWidth(), transform.getTileHeight());
        layers[2].setBits(transform.getBits());
    }

    /**
     * For each byte, a = left + top - topLeft. Over four bytes it sums |a - left|, which equals
     * |top - topLeft|, and |a - top|, which equals |left - topLeft|. Left is returned only when
     * its sum is strictly smaller, so ties return top. For one byte with left 10, top 20 and
     * topLeft 10: a is 20, the distances are 10 and 0, and top wins.
     */
    private static byte[] choosePredictor(byte[] left, byte[] top, byte[] topLeft) {
        int a0 = (left[0] & 255) + (top[0] & 255) - (topLeft[0] & 255);
        int a1 = (left[1] & 255) + (top[1] & 255) - (topLeft[1] & 255);
        int a2 = (left[2] & 255) + (top[2] & 255) - (topLeft[2] & 255);
        int a3 = (left[3] & 255) + (top[3] & 255) - (topLeft[3] & 255);
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a0 - (left[0] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a1 - (left[1] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a2 - (left[2] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a3 - (left[3] & 255)) < com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a0 - (top[0] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a1 - (top[1] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a2 - (top[2] & 255)) + com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.abs(a3 - (top[3] & 255)) ? left : top;
    }

    /**
     * Stream counterpart of copyPixelsTo, writing data's four bytes into plane 0 at the pixel's
     * offset.
     */
    private static void writePixel(PlanarImageBuffer image, int x, int y, byte[] data) {
        int offset = image.getPixelOffset(x, y);
        ByteStreamCollection plane0 = image.getPlanes()[0];

        for (int i = 0; i < 4; ++i) {
            plane0.writeByte(offset + i, data[i]);
        }

    }

    private static void copyPixelsTo(PlanarImageBuffer image, byte[] intoData, int x, int y, byte[] src) {
        int offset = image.getPixelOffset(x, y);
        System.arraycopy(src, 0, intoData, offset, 4);
    }

    /**
     * Writes to data when it is non-null and to plane 0 otherwise, matching the two paths chosen
     * in readHuffmanGroup.
     */
    private static void storePixel(PlanarImageBuffer image, byte[] data, int x, int y, byte[] src) {
        int offset = image.getPixelOffset(x, y);
        if (data != null) {
            System.arraycopy(src, 0, data, offset, 4);
        } else {
            ByteStreamCollection plane0 = image.getPlanes()[0];

            for (int i = 0; i < 4; ++i) {
                plane0.writeByte(offset + i, src[i]);
            }
        }

    }

    /**
     * Pixel size of the main image, set at the start of decodeImageInto.
     */
    private int width;
    private int height;
    /**
     * Packed row width set by readPaletteData when indices are bundled; while positive it replaces
     * width for tile sizes, the group map and layer 0's row wrapping.
     */
    private int metaWidth;
    private BitReader bitReader;
    /**
     * Largest group index in the map plus one, read by readHuffmanGroup right after
     * readHuffmanMetaImage returns.
     */
    private int numHuffmanGroups;
    private Transform[] transforms;
    /**
     * Slot 0 holds the main image, 1 the group map, 2 predictor tiles, 3 color tiles and 4 the
     * palette; each keeps the buffer from initialize unless a target replaces slot 0.
     */
    private final EntropyLayer[] layers = new EntropyLayer[5];
    private WebpFrameHeader header;

    /**
     * Creates all five layers at once, each reading from the same bitReader and each given its own
     * image buffer in context, so any slot is ready whenever the stream reaches it.
     */
    private void initialize(BitReader reader, WebpFrameHeader header) {
        this.bitReader = reader;
        this.header = header;

        for (int x = 0; x < this.layers.length; ++x) {
            this.layers[x] = new EntropyLayer(this.bitReader);
            this.layers[x].setIndex(x);
            this.layers[x].setImage(new PlanarImageBuffer(this.context));
        }

    }

    /**
     * bits is a 3-bit field plus 2, so 2..9, giving tiles 4 to 512 pixels wide. The tile counts
     * come from the image size passed through MathUtils.padToBlock with 1 << bits and then shifted
     * right by bits, using metaWidth for the width when a palette set it.
     */
    private void readTransformBits(Transform transform) {
        transform.setBits(bitReader.readBits(3) + 2);
        transform.setTileWidth(MathUtils.padToBlock(this.metaWidth > 0 ? this.metaWidth : width, 1 << transform.getBits()) >> transform.getBits());
        transform.setTileHeight(MathUtils.padToBlock(this.height, 1 << transform.getBits()) >> transform.getBits());
    }
}
