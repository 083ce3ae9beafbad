/*
 * Adds row-level entry points and bit-stream synchronisation on top of TiffStripBase. decodeInts
 * allocates an int buffer for a rectangle from a memory pool, hands it to the RowState and then
 * calls the subclass decodeRow. decodeByteRow does the same with a ByteStripState that supplies a
 * byte array. Both record whether the request starts at the same column as the source bounds, and
 * resync checks that flag later. readRunLength looks for a sync code of eleven zero bits followed
 * by a one bit and reports a failure through an ExportOptions result.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitResult;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.ByteStripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.RowState;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.arrayutil.ExportOptions;

public abstract class TiffStripDecoder extends TiffStripBase {

    /**
     * Left edge of the source bounds, compared with the left edge of each request.
     */
    private final int originLeft;

    /**
     * True when the latest request starts at originLeft; resync acts only when this holds.
     */
    private boolean sameColumn;

    protected TiffStripDecoder(BitReader bits, StripState imageState, LoadOptions options, Rectangle sourceBounds) {
        super(bits, imageState, options);
        originLeft = sourceBounds.getLeft();
    }


    public final int[] decodeInts(Rectangle rect) {
        // The width times height product is computed in long before allocation, so a request of
        // 70000 by 70000 pixels does not overflow int.
        int[] imageData = (int[]) MemoryLimiter.getPool(2).allocate(int.class, (long) rect.getWidth() * rect.getHeight());

        sameColumn = originLeft == rect.getLeft();


        // The strip state must be a RowState here, and a ByteStripState in decodeByteRow, or the
        // cast throws ClassCastException.
        RowState imageState = (RowState) getStripState();
        // The buffer is handed to the state before decodeRow runs, and the same array is returned
        // afterwards.
        imageState.fillRow(imageData, rect);

        decodeRow();

        return imageData;
    }


    public final byte[] decodeByteRow(Rectangle rect) {

        sameColumn = originLeft == rect.getLeft();

        ByteStripState imageState = (ByteStripState) getStripState();
        byte[] rowData = imageState.readBytes(rect);

        decodeRow();

        return rowData;
    }


    /**
     * Returns enabled true with no label when the code is found, or when a read reports a status
     * other than 0 or 2. Status 2 clears enabled and copies the reader's message into label.
     */
    protected static ExportOptions readRunLength(BitReader bits) {

        boolean synced = true;
        ExportOptions result = new ExportOptions();
        result.enabled = true;

        // advance bit by bit until eleven zero bits follow
        while (true) {
            // Each pass checks the status of an 11-bit read, then tests the same 11 bits with
            // peekBits; on a miss one bit is consumed, so the window slides one bit at a time.
            BitResult bitResult = bits.readCode(11, false);
            if (bitResult.status == 2) {
                synced = false;
                result.label = bitResult.message;
                result.enabled = false;
                break;
            }
            if (bitResult.status != 0) {
                synced = false;
                break;
            }
            if (bits.peekBits(11) == 0) {
                break;
            }
            bits.consumeBits(1);
        }

        // Reached only after eleven zero bits are seen. For the bits 00000000 00000000 0001, the
        // byte loop consumes two zero bytes, the bit loop three zeros, and the last step consumes
        // the one bit.
        if (synced) {
            // skip whole zero bytes
            while (true) {
                BitResult bitResult = bits.readCode(8, false);
                if (bitResult.status == 2) {
                    synced = false;
                    result.label = bitResult.message;
                    result.enabled = false;
                    break;
                }
                if (bitResult.status != 0) {
                    synced = false;
                    break;
                }
                if (bits.peekBits(8) != 0) {
                    break;
                }
                bits.consumeBits(8);
            }

            // skip the remaining zero bits and the terminating one bit
            if (synced) {
                while (bits.peekBits(1) == 0) {
                    bits.consumeBits(1);
                }
                bits.consumeBits(1);
            }
            return result;
        }

        return result;
    }


    protected abstract void decodeRow();


    /**
     * Returns true only when the request starts at originLeft and the bit cursor equals the strip
     * state's position; callers then reset their reference runs.
     */
    protected final boolean resync() {
        boolean result = false;
        if (sameColumn && bits.getCursor() == getStripState().getPosition()) {
            int currentPos = getStripState().getPosition();
            bits.setPosition(currentPos);
            result = true;
        }
        return result;
    }
}
