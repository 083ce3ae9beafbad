/*
 * Feeds LZW-decoded pixels into a target buffer, placing rows in GIF interlaced order when
 * required. Without interlacing, the call goes straight to the LZW decoder. With interlacing, one
 * row of blockSize bytes at a time is decoded into a scratch buffer. Each row is copied to offset
 * row * blockSize, and InterlaceRowCursor supplies the row order.
 */
package com.belvovio.metadata.internal.interlace;

import com.belvovio.metadata.internal.external.media.imaging.internal.buffers.BytePlane;
import com.belvovio.metadata.internal.external.media.imaging.internal.codec.DecodeResult;
import com.belvovio.metadata.internal.external.media.imaging.internal.data.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.aS.LzwDecoder;

public class InterlaceDecoder {
    private final LzwDecoder decoder;
    private final int blockSize;
    private final int rowCount;
    private final boolean interlaced;

    public InterlaceDecoder(LzwDecoder decoder, int blockSize, int rowCount, boolean interlaced) {
        this.decoder = decoder;
        this.blockSize = blockSize;
        this.rowCount = rowCount;
        this.interlaced = interlaced;
    }

    public final DecodeResult decode(ByteSource target, int count) {
        return this.interlaced ? decodeInterlaced(target, count) : this.decoder.decode(target, count);
    }

    private DecodeResult decodeInterlaced(ByteSource target, int count) {
        InterlaceRowCursor rowCursor = new InterlaceRowCursor(this.rowCount);
        byte[] row = new byte[this.blockSize];
        // Any remainder below one row is ignored; for example, count 100 with blockSize 30 gives 3
        // rows.
        int remainingRows = count / this.blockSize;
        while (remainingRows > 0) {
            int nextRow = rowCursor.nextRow();
            // A row fits when its end offset, row * blockSize + blockSize, is within the target
            // length.
            boolean fitsInTarget = (this.blockSize * nextRow) + this.blockSize <= target.length();
            // rows outside the target are still decoded to keep the stream in sync
            DecodeResult result = fitsInTarget ? decodeBlock(nextRow, row, target) : decodeBytes(row);
            if (!result.isSuccess()) {
                return result;
            }
            // Only rows actually stored count towards the requested total; skipped rows are
            // decoded and discarded.
            if (fitsInTarget) {
                remainingRows--;
            }
        }
        DecodeResult decodeResult = new DecodeResult();
        decodeResult.setSuccess(true);
        // On success the result reports the requested count, not the number of bytes actually
        // placed.
        decodeResult.setCount(count);
        return decodeResult;
    }

    private DecodeResult decodeBlock(int rowIndex, byte[] row, ByteSource target) {
        DecodeResult result = decodeBytes(row);
        if (result.isSuccess()) {
            for (int i = 0; i < this.blockSize; i++) {
                target.setByte((rowIndex * this.blockSize) + i, row[i]);
            }
        }
        return result;
    }

    private DecodeResult decodeBytes(byte[] buffer) {
        // Wraps the scratch buffer as a plane and asks the decoder for exactly its length.
        return this.decoder.decode(new BytePlane(buffer), buffer.length);
    }
}
