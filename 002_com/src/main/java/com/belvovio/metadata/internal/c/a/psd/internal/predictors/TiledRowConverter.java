/*
 * Base for the predictor stages. It takes raw pixel data that arrives in byte chunks of any size
 * and tracks the absolute bit position in a byte-padded image of width by height pixels. Each run
 * of whole pixels inside the optional region goes to convertRows, the subclass's in-place decode;
 * pixels before the region in a row go to updateRowState, so predictor state stays correct, and
 * resetState runs at each row start. A pixel split across chunks is kept as pending data, which
 * convert merges with the next chunk or convertRow flushes. Stages form a chain through setNext,
 * and mode, seeks and every convert call are passed down that chain.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowPredictor;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

// Base tile to strip converter where stripped chunks with tiles converted into mixed non padded strip
public abstract class TiledRowConverter implements RowPredictor {

    private final int bitsPerPixel;
    /**
     * Row length rounded up to whole bytes, in bits, so every row starts on a byte boundary.
     */
    private final long rowStrideBits;
    /**
     * Bits of padding at the end of each row, from 0 to 7.
     */
    private final long rowPaddingBits;
    private final int width;
    private final int height;
    private final Rectangle2 region = new Rectangle2(); // READ ONLY!
    /**
     * Total input bytes passed to convert, skipped bytes included.
     */
    private int processedCount;
    private ByteBuffer2 pendingData; // the pending data to map, it might be less then a single pixel!
    private int pendingLength; // byte length of the pending data array as it might longer than a single pixel.
    private int pendingOffset; // separate the actual array offset from the offset of the pending data so the pending data can be at the start of the array
    private int pendingPixel; // specify the bit in the current pixel block
    private long pendingBits; // allows calculate the offset in bits from the back
    private int skipBytes;    // the number of bytes to skip
    private RowPredictor nextConverter;
    /**
     * Only stored and passed down the chain.
     */
    private int mode;
    /**
     * Bit position where the next region span starts, or the end of the image after the last
     * region row; set by advanceToRegion.
     */
    private long lastBoundary;
    /**
     * Absolute bit position in the padded image: y is bitPosition / rowStrideBits, and x is the
     * remainder / bitsPerPixel.
     */
    private long bitPosition; // move position in bits from the beginning of data

    protected TiledRowConverter(int bitsPerPixel, int width, int height, Rectangle2 region2) {
        this.width = width;
        this.height = height;
        // Example: width 5 at 3 bits per pixel gives 15 bits, a tail of 7, padding of 1 and a
        // 16-bit stride.
        long rowTail = ((long) width * (long) bitsPerPixel) % 8L;
        this.rowPaddingBits = (8L - rowTail) % 8L;
        this.rowStrideBits = ((long) width * (long) bitsPerPixel + 7L) / 8L * 8L;
        this.bitsPerPixel = bitsPerPixel;
        region2.copyTo(this.region);

        // Bytes of the rows above the region, which are skipped before any decoding.
        this.skipBytes = (int) (((long) this.region.getTop() * this.rowStrideBits) / 8L);
    }

    @Override
    public final int getProcessedCount() {
        return processedCount;
    }

    @Override
    public final boolean hasPendingData() {
        return pendingData != null;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final void setMode(int warpSettingsMode) {
        this.mode = warpSettingsMode;
        if (nextConverter != null) {
            nextConverter.setMode(warpSettingsMode);
        }
    }

    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    protected void resetState() {
    }

    protected void updateRowState(ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
    }

    protected abstract void convertRows(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount);

    @Override
    public final void convertRow(int pixelsOffset, int[] endIndex) {
        // Only a pending part that holds at least one whole pixel is flushed here; a shorter part
        // waits for convert to merge it with new bytes.
        if (pendingData != null && pendingBits >= bitsPerPixel)
            flushPending(pixelsOffset, endIndex, pendingData, pendingOffset, pendingLength);

        if (nextConverter != null) {
            // The next stage gets its own copy of the counter, so its progress does not change
            // endIndex.
            int[] index = new int[]{endIndex[0]};
            nextConverter.convertRow(pixelsOffset, index);
        }
    }

    @Override
    public final void seek(int xPos, int yPos) {
        // Direct positioning clears any skip left over from construction or seekRow.
        bitPosition = (long) yPos * rowStrideBits + (long) xPos * (long) bitsPerPixel;
        skipBytes = 0;
        if (nextConverter != null) {
            nextConverter.seek(xPos, yPos);
        }
    }

    @Override
    public final void setNext(RowPredictor predictor) {
        if (predictor == null) {
            return;
        }

        // Appends at the end of the chain; the new stage takes the current mode.
        if (nextConverter == null) {
            nextConverter = predictor;
            predictor.setMode(mode);
        } else {
            nextConverter.setNext(predictor);
        }
    }

    @Override
    public final void seekRow(int rowIndex) {
        bitPosition = (long) rowIndex * rowStrideBits;
        // Bytes from this row to the region's top row; for rows at or below the top this is zero
        // or negative, and convert then skips nothing.
        skipBytes = (int) (((long) region.getTop() - rowIndex) * rowStrideBits / 8L);

        if (nextConverter != null) {
            nextConverter.seekRow(rowIndex);
        }
    }

    @Override
    public final void convert(ByteBuffer2 input, int inputLength, int pixelsOffset, int[] outputOffset) {
        // Kept so that each later stage in the chain starts at the same output offset as this one.
        int startedFrom = outputOffset[0];
        // pixelsOffset is the output pixel limit and must be above the current output offset.
        if (pixelsOffset - outputOffset[0] <= 0) {
            throw new ArgumentException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
        }

        if (inputLength < 0) {
            throw new ArgumentException("endOffset", "Expected positive integer.");
        }

        int inputIndex = 0;
        // In one call, skipping and merging exclude each other; any bytes left after either go to
        // flushPending.
        if (skipBytes > 0) {
            final int skip = MathUtil.min(inputLength, skipBytes);
            inputIndex += skip;
            bitPosition += (long) skip * 8L;
            skipBytes -= skip;
        } else if (pendingData != null) {
            // A pending part that holds a whole pixel should have been flushed by convertRow
            // before new data arrives.
            if (bitsPerPixel <= pendingBits)
                throw new AllocationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");

            // Bytes needed to complete one pixel. Example: 24 bits per pixel with 10 bits pending
            // need 14 more bits, which is 2 bytes.
            final long extraBytesRequired = (bitsPerPixel - pendingBits + 7) / 8;
            long extraBytes = MathUtil.min(inputLength - inputIndex, extraBytesRequired);
            final long mergedArrayLength = pendingLength + extraBytes;
            final byte[] mergedArray = new byte[(int) mergedArrayLength];
            int mergedArrayIndex = 0;
            int pendingDataLength = pendingLength;
            while (mergedArrayIndex < pendingDataLength) {
                mergedArray[mergedArrayIndex] = pendingData.get(mergedArrayIndex);
                mergedArrayIndex++;
            }

            while (mergedArrayIndex < mergedArrayLength) {
                mergedArray[mergedArrayIndex++] = input.get(inputIndex++);
                // pendingLength grows with each copied byte, so it keeps matching the merged
                // array.
                pendingLength++;
            }

            pendingData = new ByteArrayBuffer(mergedArray);
            pendingBits += (long) extraBytes * 8L;

            // If this chunk was too short, the merged bytes stay pending until the next call.
            if (extraBytes == extraBytesRequired) {
                int yPos = (int) (bitPosition / rowStrideBits);
                int xPos = (int) ((bitPosition % rowStrideBits) / bitsPerPixel);
                int pixelCount = (int) (pendingBits / bitsPerPixel);
                if (region.isEmpty()) {
                    pixelCount = MathUtil.min(width - xPos, pixelCount);
                } else {
                    pixelCount = MathUtil.min(region.getRight() - xPos, pixelCount);
                }

                // A row start clears the predictor state before the first pixel is decoded.
                if (xPos == 0) {
                    resetState();
                }

                // Pixels left of the region only advance the predictor state and are not output.
                if (xPos < region.getLeft()) {
                    int firstPixelsCount = MathUtil.min(region.getLeft() - xPos, pixelCount);
                    updateRowState(new ByteArrayBuffer(mergedArray), pendingOffset, pendingPixel, firstPixelsCount);
                    bitPosition += (long) firstPixelsCount * (long) bitsPerPixel;
                } else {
                    int pixelsCount = MathUtil.min(pixelCount, pixelsOffset - outputOffset[0]);
                    convertRows(outputOffset, new ByteArrayBuffer(mergedArray), pendingOffset, pendingPixel, pixelsCount);

                    // A finished row jumps to the start of the next row, which skips the row
                    // padding.
                    if (xPos + pixelsCount == width) {
                        yPos++;
                        bitPosition = (long) yPos * (long) rowStrideBits;
                    } else {
                        bitPosition += (long) pixelsCount * (long) bitsPerPixel;
                    }
                }

                // When the position ends inside a byte, that byte also holds later pixels, so the
                // index steps back and flushPending reads it again.
                if (bitPosition % 8L > 0L) {
                    --inputIndex;
                }
                pendingData = null;
                pendingPixel = 0;
                pendingOffset = 0;
                pendingLength = 0;
                pendingBits = 0;
            }
        }

        if (inputIndex < inputLength) {
            flushPending(pixelsOffset, outputOffset, input, inputIndex, inputLength);
        }

        processedCount += inputLength;
        if (nextConverter != null) {
            int[] index = new int[]{startedFrom};
            // The next stage gets the same buffer, which flushPending's calls to convertRows have
            // already rewritten in place.
            nextConverter.convert(input, inputLength, pixelsOffset, index);
        }
    }

    @Override
    public final void convert(byte[] input, int inputLength, int pixelsOffset, int[] outputOffset) {
        convert(new ByteArrayBuffer(input), inputLength, pixelsOffset, outputOffset);
    }

    private void flushPending(int pixelsOffset, int[] outputOffset, ByteBuffer2 input, int inputIndexOriginal, int inputLength) {
        int inputIndex = inputIndexOriginal;
        // The position comes from bitPosition, not from inputIndex; the updates below keep the two
        // in step.
        int yPos = (int) (bitPosition / rowStrideBits);
        int xPos = (int) ((bitPosition % rowStrideBits) / bitsPerPixel);
        // The input advances one byte for every eight used bits.
        int stepBits = 1;
        // Past the last row or column nothing is decoded and nothing is kept pending.
        if (yPos < height && xPos < width) {

            int startInByte = (int) (bitPosition % 8);
            // Bits available from the current bit of the current byte to the end of the input.
            long bitsCount = (((long) inputLength) - (long) inputIndex) * 8 - startInByte;
            while (bitsCount >= bitsPerPixel && outputOffset[0] < pixelsOffset) {
                int pixelCount = 0;

                if (region.isEmpty()) {
                    pixelCount = MathUtil.min(width - xPos, (int) (bitsCount / (long) bitsPerPixel));
                } else {
                    int[] inputIndexArr = new int[]{inputIndex};
                    int[] xPosArr = new int[]{xPos};
                    int[] yPosArr = new int[]{yPos};
                    // Moves to the next region span and replays predictor state for skipped pixels
                    // of the target row; pixels are output only once bitPosition equals the start
                    // of that span.
                    advanceToRegion(input, inputIndexArr, bitsCount, xPosArr, yPosArr);

                    inputIndex = inputIndexArr[0];
                    xPos = xPosArr[0];
                    yPos = yPosArr[0];
                    if (bitPosition == lastBoundary) {
                        startInByte = (int) (bitPosition % 8);
                        pixelCount = remainingRowPixels(inputIndex, inputLength, startInByte, xPos);
                    }
                }

                // Never writes past the output limit; the loop also stops once the output is full.
                pixelCount = MathUtil.min(pixelCount, pixelsOffset - outputOffset[0]);

                if (pixelCount > 0) {
                    if (xPos == 0) {
                        resetState();
                    }

                    convertRows(outputOffset, input, inputIndex, startInByte, pixelCount);
                    // Example: width 5 at 3 bits per pixel, with a full row from bit 0, uses 15
                    // bits, so the index moves one byte; the row end then skips the padding byte
                    // and bitPosition becomes 16.
                    long usedBits = ((long) pixelCount * (long) bitsPerPixel + (long) startInByte);
                    inputIndex += (int) (usedBits / 8) * stepBits;
                    xPos += pixelCount;
                    bitPosition += ((long) pixelCount * (long) bitsPerPixel);
                    if (xPos == width) {
                        xPos = 0;
                        yPos += 1;

                        if (rowPaddingBits > 0L) {
                            inputIndex++;
                            bitPosition += rowPaddingBits;
                        }
                    }
                }

                startInByte = (int) (bitPosition % 8);
                bitsCount = ((long) inputLength - (long) inputIndex) * 8 - startInByte;
            }

            // Keeps what is left over: a partial pixel, or whole pixels for which the output had
            // no room.
            storePending(input, inputIndex, inputLength, startInByte, bitsCount, xPos, yPos);
        }
    }

    /**
     * Used only when a region is set. Moves bitPosition, the input index, x and y forward as far
     * as the input allows, but never past lastBoundary.
     */
    private void advanceToRegion(ByteBuffer2 input, int[] inputIndex, long bitsCount, int[] xPos, int[] yPos) {
        if (region.contains(xPos[0], yPos[0])) {
            lastBoundary = bitPosition;
        } else {
            // A new boundary is chosen only after the previous one has been reached.
            if (bitPosition >= lastBoundary) {
                // Above the region the target is its top-left pixel; below it, or after its last
                // row, the end of the image; left of it, the region's left edge in this row; right
                // of it, the left edge in the next row.
                if (yPos[0] < region.getTop()) {
                    // Example: a region with left 2 and top 1 gives 1 * rowStrideBits + 2 *
                    // bitsPerPixel.
                    lastBoundary = (long) region.getTop() * (long) rowStrideBits + (long) region.getLeft() * bitsPerPixel;
                } else if (yPos[0] >= region.getBottom()) {
                    lastBoundary = (long) height * (long) rowStrideBits;
                } else if (xPos[0] < region.getLeft()) {
                    lastBoundary = (long) yPos[0] * (long) rowStrideBits + (long) region.getLeft() * bitsPerPixel;
                } else {
                    if (yPos[0] + 1 == region.getBottom()) {
                        lastBoundary = (long) height * (long) rowStrideBits;
                    } else {
                        lastBoundary = ((long) (yPos[0] + 1) * (long) rowStrideBits) +
                                (long) region.getLeft() * bitsPerPixel;
                    }
                }
            }

            // This local holds a bit position, not a width: first it jumps over as many whole rows
            // as the input holds, capped at the boundary.
            long width = MathUtil.min(bitPosition + (bitsCount / (long) rowStrideBits) * (long) rowStrideBits, lastBoundary);
            long newBitsCount = bitsCount - (width - bitPosition);
            // If the remaining bits reach past the end of the current row, it moves to the start
            // of the next row, again capped at the boundary.
            if (newBitsCount + width % (long) rowStrideBits >= (long) rowStrideBits) {
                long nextRow = width + ((long) rowStrideBits - (long) width % rowStrideBits);
                long nextRowMin = MathUtil.min(nextRow, lastBoundary);
                newBitsCount -= nextRowMin - width;
                width = nextRowMin;
            }

            // Then it advances by whole pixels; the result is the new absolute bit position.
            newBitsCount = MathUtil.min(width + (newBitsCount / (long) bitsPerPixel) * (long) bitsPerPixel, lastBoundary);
            int newYPos = (int) (newBitsCount / (long) rowStrideBits);
            int newXPos = (int) ((newBitsCount % (long) rowStrideBits) / bitsPerPixel);
            // The input moves on by the difference in whole bytes between the old and new
            // positions.
            int indexOffset = (int) (newBitsCount / 8) - (int) (bitPosition / 8);
            inputIndex[0] += indexOffset;

            // Landing inside the region after column 0 means the earlier pixels of that row feed
            // the predictor, so they are replayed through updateRowState.
            if (newYPos >= region.getTop() && newYPos < region.getBottom() && newXPos < region.getRight() && newXPos > 0) {
                if (yPos[0] < newYPos) {
                    // Bytes from the row start to the new position, used to find where that row
                    // starts in the input.
                    int bytesCount = (int) ((newBitsCount - (long) newYPos * (long) rowStrideBits) / 8);
                    resetState();
                    updateRowState(input, inputIndex[0] - bytesCount, 0, newXPos);
                } else {
                    if (xPos[0] == 0) {
                        resetState();
                    }
                    // Same row: only the pixels passed over are replayed, starting from the old
                    // byte and bit.
                    updateRowState(input, inputIndex[0] - indexOffset, (int) (bitPosition % 8), newXPos - xPos[0]);
                }
            }

            xPos[0] = newXPos;
            yPos[0] = newYPos;
            bitPosition = newBitsCount;
        }
    }

    private int remainingRowPixels(long inputIndex, long inputLength, long startInByte, int xPos) {
        // Whole pixels left in the input, capped at the region's right edge.
        return MathUtil.min((int) (((inputLength - inputIndex) * 8 - startInByte) / bitsPerPixel), region.getRight() - xPos);
    }

    private void storePending(ByteBuffer2 input, int inputIndex, int inputLength, int startInByte, long bitsCount, int xPos, int yPos) {
        // All input is used, so nothing stays pending.
        if (inputLength == inputIndex) {
            pendingData = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingPixel = 0;
            pendingBits = 0;
        } else if (bitsCount < bitsPerPixel) {
            // A partial pixel is kept only when it can still be output: there is no region, it
            // lies inside the region, or it lies in a region row left of the right edge.
            if (region != null && region.isEmpty() ||
                    region.contains(xPos, yPos) ||
                    (yPos >= region.getTop() && yPos < region.getBottom() && xPos < region.getRight())) {
                // Copied to a new buffer from offset 0, since the merge in convert reads pending
                // bytes from index 0.
                this.pendingLength = (int) ((long) inputLength - (long) inputIndex);
                pendingData = new ByteArrayBuffer(new byte[pendingLength]);
                for (int idx2 = 0; idx2 < pendingLength; idx2++) {
                    pendingData.set(idx2, input.get(inputIndex++));
                }

                pendingOffset = 0;
                pendingPixel = startInByte;
                pendingBits = bitsCount;
            } else {
                // Otherwise the leftover bits are passed over and the rest of the row is skipped
                // as bytes.
                bitPosition += bitsCount;
                skipBytes = (int) ((rowStrideBits - bitPosition % rowStrideBits) / 8L);
                pendingData = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingPixel = 0;
                pendingBits = 0;
            }
        } else {
            // Whole pixels remain because the output was full: the caller's buffer is kept by
            // reference, with its offset and length, for convertRow to flush.
            pendingLength = inputLength;
            pendingData = input;
            pendingOffset = inputIndex;
            pendingPixel = startInByte;
            pendingBits = bitsCount;
        }
    }
}
