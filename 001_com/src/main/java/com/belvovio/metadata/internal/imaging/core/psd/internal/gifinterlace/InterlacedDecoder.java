/*
 * Decodes LZW image data into a holder, either straight through or, for interlaced images, one
 * row-sized block at a time in GIF interlace order. Row numbers come from an
 * InterlacePassIterator. Each block is decoded into a scratch array and then copied to that row's
 * offset in the holder. The first failed decode stops the work and is returned as is.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifinterlace;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Holder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bytearrays.ByteArrayHolder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lzw.LzwImageDataDecoder;

public class InterlacedDecoder {
    private final LzwImageDataDecoder decoder;
    private final int blockSize;
    private final int rowsCount;
    private final boolean interlaced;

    public InterlacedDecoder(LzwImageDataDecoder gifLzwImageDataDecoder, int blockSize, int rowsCount, boolean isInterlacedImage) {
        this.decoder = gifLzwImageDataDecoder;
        this.blockSize = blockSize;
        this.rowsCount = rowsCount;
        this.interlaced = isInterlacedImage;
    }

    /**
     * Non-interlaced data goes to the LZW decoder unchanged, so rows land in the holder in stream
     * order.
     */
    public final DecodeResult decode(Holder holder, int length) {
        return this.interlaced ? decodeInterlaced(holder, length) : this.decoder.decode(holder, length);
    }

    private DecodeResult decodeInterlaced(Holder holder, int length) {
        InterlacePassIterator interlacePassIterator = new InterlacePassIterator(this.rowsCount);
        byte[] block = new byte[this.blockSize];
        // Counts how many whole blocks the caller asked for, e.g. length 300 with blockSize 100
        // allows three rows; any remainder is ignored.
        int i = length / this.blockSize;
        int rowsVisited = 0;
        while (i > 0 && rowsVisited < this.rowsCount) {
            rowsVisited++;
            int row = interlacePassIterator.next();
            // A row counts only if all of its blockSize bytes fit, e.g. row 2 of 100-byte rows
            // needs a holder of at least 2*100+100 = 300 bytes.
            boolean insideHolderBounds = row * this.blockSize + this.blockSize <= holder.size();
            // Rows outside the holder are still decoded to keep the data in step, but are not counted
            DecodeResult result = (insideHolderBounds ? this.decodeRow(row, block, holder) : this.decodeBlock(block)).copy();
            if (!result.isSuccess()) {
                return result;
            }
            if (insideHolderBounds) {
                i--;
            }
        }
        // Success reports the full requested length even when the loop ended because all rowsCount
        // rows were visited before i reached zero.
        DecodeResult result = new DecodeResult();
        result.setSuccess(true);
        result.setLength(length);
        return result;
    }

    private DecodeResult decodeRow(int row, byte[] block, Holder holder) {
        DecodeResult result = this.decodeBlock(block);
        if (result.isSuccess()) {
            for (int i = 0; i < this.blockSize; i++) {
                int pos = row * this.blockSize + i;
                holder.setByte(pos, block[i]);
            }
        }
        return result;
    }

    private DecodeResult decodeBlock(byte[] block) {
        return this.decoder.decode(new ByteArrayHolder(block), block.length);
    }
}
