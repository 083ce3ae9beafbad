/*
 * Stores 32-bit pixels as a deflated stream whose rows are split into four byte planes and then
 * delta-encoded byte by byte. encodeFrom splits and encodes into a new buffer before passing it to
 * a DeflatedRaster. decodeInto inflates into a buffer of the same length, undoes the deltas and
 * interleaves the planes back into target. Empty arrays are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class Planar32Raster extends RasterDataBase {
    private DeflatedRaster deflater;

    public Planar32Raster(byte[] data, Size2 size) {
        super(size, 32);
        this.deflater = new DeflatedRaster(data, size, 32);
    }

    @Override
    protected boolean copiesInput() {
        // encodeFrom only reads source and writes to its own buffer, so no copy is needed.
        return false;
    }

    @Override
    public byte[] readRawBytes() {
        return this.deflater.readRawBytes();
    }

    @Override
    public void decodeInto(byte[] target) {
        if (target.length != 0) {
            byte[] planar = new byte[target.length];
            this.deflater.decodeInto(planar);
            this.mergeChannels(planar, target);
        }

    }

    @Override
    public void encodeFrom(byte[] source) {
        if (source.length != 0) {
            byte[] planar = new byte[source.length];
            this.splitChannels(source, planar);
            this.deflater.encodeFrom(planar);
        }

    }

    /**
     * For width 2 and pixels [A0,B0,C0,D0][A1,B1,C1,D1], the planar row is D0 D1 C0 C1 B0 B1 A0
     * A1.
     */
    private void splitChannels(byte[] source, byte[] planar) {
        int rowOffset = 0;
        int height = this.getSize().getHeight();
        int width = this.getSize().getWidth();
        int bytesPerRow = this.getBytesPerRow();

        for (int row = 0; row < height; ++row) {
            int plane1 = width;
            int plane2 = 2 * plane1;
            int plane3 = 3 * plane1;
            // Source rows start every 4 * width bytes, while planar rows advance by bytesPerRow.
            int sourceIndex = 4 * width * row;
            int pixel = 0;

            // Byte 3 of each pixel goes to plane 0 and byte 0 to plane 3, as mergeChannels reads
            // them back.
            while (pixel < width) {
                planar[pixel + rowOffset] = source[sourceIndex + 3];
                planar[pixel + plane1 + rowOffset] = source[sourceIndex + 2];
                planar[pixel + plane2 + rowOffset] = source[sourceIndex + 1];
                planar[pixel + plane3 + rowOffset] = source[sourceIndex];
                sourceIndex += 4;
                pixel++;
            }

            // delta-encode the row, starting from its last byte
            for (int index = bytesPerRow - 1; index > 0; --index) {
                // Right to left keeps index - 1 as the original byte: 10, 13, 9 becomes 10, 3,
                // 252, since 9 - 13 wraps to 252 as a byte. The differences run across plane
                // borders within the row.
                planar[index + rowOffset] = (byte) ((planar[index + rowOffset] & 255) - (planar[index + rowOffset - 1] & 255));
            }

            rowOffset += bytesPerRow;
        }

    }

    private void mergeChannels(byte[] planar, byte[] target) {
        int index = 0;
        int targetOffset = 0;
        int height = this.getSize().getHeight();
        int width = this.getSize().getWidth();

        for (int row = 0; row < height; ++row) {
            int rowStart = index;
            int rowEnd = rowStart + this.getBytesPerRow();

            // undo the delta encoding of the row
            for (index++; index < rowEnd; ++index) {
                // Running sum from the second byte on, using the already restored byte before it:
                // 10, 3, 252 gives 10, 13, then (13 + 252) as a byte = 9.
                planar[index] = (byte) ((planar[index] & 255) + (planar[index - 1] & 255));
            }

            int plane1 = width;
            int plane2 = 2 * plane1;
            int plane3 = 3 * plane1;
            int targetEnd = targetOffset + 4 * width;
            int pixel = 0;

            for (int targetIndex = targetOffset; targetIndex < targetEnd; targetIndex += 4) {
                target[targetIndex + 3] = planar[rowStart + pixel];
                target[targetIndex + 2] = planar[rowStart + pixel + plane1];
                target[targetIndex + 1] = planar[rowStart + pixel + plane2];
                target[targetIndex] = planar[rowStart + pixel + plane3];
                pixel++;
            }

            index = rowEnd;
            targetOffset += 4 * width;
        }

    }
}
