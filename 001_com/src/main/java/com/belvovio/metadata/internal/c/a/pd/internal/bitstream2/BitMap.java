/*
 * Holds a one-bit-per-pixel image packed into a byte array, row by row, with each row padded to
 * whole bytes and the leftmost pixel in the high bit of its byte. Pixels can be read and written
 * one at a time by coordinates. They can also be read in sequence through a BitCursor that
 * cursorAt positions and readAndAdvance steps, or combined in bulk by blitWithOp, which maps an
 * operation code to a BitOperator and hands it to blitWithOperator. Every accessor shares the
 * rowOffsets table, built once in the constructor, to turn a row number into a byte index. crop
 * and saveAsImage read through getPixel, so coordinates outside the bitmap read as zero there.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncWork;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;

class BitMap {
    /**
     * Packed pixel bytes: height rows of rowStride bytes each, followed by one extra byte that
     * belongs to no row.
     */
    private byte[] data;
    private int width;
    private int height;

    /**
     * Bytes per row, that is width rounded up to a multiple of 8 bits; the unused low bits of a
     * row's last byte are padding.
     */
    private int rowStride;
    /**
     * Byte index where each row starts, always row * rowStride, so lookups need no multiply.
     */
    private int[] rowOffsets;

    /**
     * Bitwise helpers for the operators blitWithOp builds; the byte is masked to 0..255 first so
     * its sign does not spread into the result.
     */
    private int andPixel(byte id, int e) {
        return (id & 0xFF) & e;
    }

    private int orPixel(byte id, int e) {
        return (id & 0xFF) | e;
    }

    private int xorPixel(byte id, int e) {
        return (id & 0xFF) ^ e;
    }

    /**
     * The result has all high bits set, so callers keep only the bits they need: the whole-byte
     * path casts to byte and the per-bit path masks with & 1.
     */
    private int xnorPixel(byte id, int e) {
        return ~((id & 0xFF) ^ e);
    }

    /**
     * Ignores the destination and returns the source value, which makes the blit a plain copy.
     */
    private int replacePixel(byte id, int e) {
        return e;
    }

    BitMap(int width, int height) {
        this.width = width;
        this.height = height;
        // Rounds width up to whole bytes in long arithmetic so a width near Integer.MAX_VALUE
        // cannot overflow; for width 10 this gives (10 + 7) >> 3 = 2.
        rowStride = (int) (((long) this.width + 7) >> 3);
        // One byte past the last row is allocated; with height 3 and stride 2 the array is 7 bytes
        // long. Sizes over Integer.MAX_VALUE are rejected before allocation.
        long dataLength = ((long) this.height * rowStride) + 1;
        if (dataLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Bitmap dimensions are too large");
        }
        data = new byte[(int) dataLength];
        // Index height * rowStride is that extra byte; a new Java array is already zeroed.
        data[this.height * rowStride] = 0;
        int next_row_offset = 0;
        rowOffsets = new int[this.height];
        // Rows are laid out back to back, so for stride 2 the offsets are 0, 2, 4 and so on.
        for (int i = 0; i < this.height; i++) {
            rowOffsets[i] = next_row_offset;
            next_row_offset += rowStride;
        }
    }

    /**
     * Stops one short of the array length, so the extra byte after the last row keeps its value;
     * padding bits in each row are overwritten too.
     */
    void fill(byte value) {
        int len = data.length - 1;
        for (int i = 0; i < len; i++) {
            data[i] = (byte) value;
        }
    }

    void fillOnes() {
        fill((byte) 0xFF);
    }

    /**
     * Copies one packed row over another within the same array; both rows must be valid indices or
     * the offset lookup throws.
     */
    void copyRow(int destRow, int srcRow) {
        ArrayHelper.copy(ManagedArray.wrap(data), rowOffsets[srcRow], ManagedArray.wrap(data), rowOffsets[destRow], rowStride);
    }

    /**
     * Builds a cursor for readAndAdvance. A row outside 0..height-1 or an x at or past width
     * yields an invalid cursor, which reads as zeros. A negative x is accepted: the cursor sits on
     * the row's first pixel and pixelIndex keeps the negative value.
     */
    BitCursor cursorAt(int x, int y) {
        BitCursor cursor = new BitCursor();
        if (y >=  height || y < 0 || x >= width) {
            cursor.valid = false;
        } else {
            if (x <= 0) {
                cursor.offset = rowOffsets[y];
                cursor.shift = 7;
            } else {
                // Byte within the row plus bit position counted from the high end; for x = 11 that
                // is byte 1 of the row and shift 7 - 3 = 4.
                cursor.offset = rowOffsets[y] + (x >> 3);
                cursor.shift = 7 - (x % 8);
            }
            cursor.pixelIndex = x;
            cursor.valid = true;
        }
        return cursor;
    }

    /**
     * Reads the bit under the cursor without moving it; the cursor must be valid.
     */
    int readPixel(BitCursor cursor) {
        return ((data[cursor.offset] & 0xFF) >> cursor.shift) & 1;
    }

    /**
     * Bounds-checked read: any coordinate outside the bitmap reads as 0 instead of throwing.
     */
    int getPixel(int x, int y) {
        return (x < 0 || y < 0 || x >= width || y >= height) ? 0 : (((data[rowOffsets[y] + (x >> 3)] & 0xFF) >> (7 - (x % 8))) & 1);
    }

    /**
     * Unchecked read; x and y must lie inside the bitmap.
     */
    final int getBit(int x, int y) {
        return ((data[rowOffsets[y] + (x >> 3)] & 0xFF) >> (7 - (x % 8))) & 1;
    }

    /**
     * Like getBit but takes a row start already looked up, so a loop over one row avoids repeated
     * rowOffsets lookups.
     */
    final int getFlatBit(int rowOffset, int x) {
        return ((data[rowOffset + (x >> 3)] & 0xFF) >> (7 - (x % 8))) & 1;
    }

    private int rowOffset(int r) {
        return rowOffsets[r];
    }

    /**
     * Sets or clears one bit with a single-bit mask and checks no bounds, so callers must pass
     * coordinates inside the bitmap. When clearing, the mask is widened to 0..255 before inverting
     * so only that bit is turned off.
     */
    void setPixel(int x, int y, boolean on) {
        int i = rowOffsets[y] + (x >> 3);
        byte bit = (byte) (1 << (7 - (x % 8)));
        if (on) {
            data[i] = (byte) (data[i] | bit);
        } else {
            data[i] = (byte) (data[i] & (~(bit & 0xFF)));
        }
    }

    void setPixelOn(int x, int y) {
        setPixel(x, y, true);
    }

    void setPixelOff(int x, int y) {
        setPixel(x, y, false);
    }

    /**
     * Returns the pixel under the cursor and steps one pixel right. While pixelIndex is negative
     * it only counts up and returns 0; for a cursor from x = -2 the first two reads return 0 and
     * the third returns pixel 0. Once pixelIndex reaches width the cursor turns invalid and every
     * later read returns 0, so it never runs into the next row.
     */
    int readAndAdvance(BitCursor cursor) {
        int value = 0;
        if (cursor.valid) {
            if (cursor.pixelIndex < 0) {
                cursor.pixelIndex++;
            } else {
                value = readPixel(cursor);
                if (cursor.shift == 0) {
                    cursor.offset += 1;
                    cursor.shift = 7;
                } else {
                    cursor.shift--;
                }
                cursor.pixelIndex++;
                if (cursor.pixelIndex == width) {
                    cursor.valid = false;
                }
            }
        }
        return value;
    }

    /**
     * Returns the backing array itself, so writes through it change this bitmap.
     */
    byte[] getData() {
        return data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /**
     * Combines source into this bitmap with its top-left corner at (x, y), which may be negative,
     * and returns at once when the source lies wholly outside. Codes 0 to 4 select OR, AND, XOR,
     * XNOR or REPLACE; any other code leaves the bitmap unchanged.
     */
    void blitWithOp(BitMap source, int x, int y, int bitwiseOp) {
        if (x >= getWidth() || y >= getHeight() || x < -source.getWidth() || y < -source.getHeight()) {
            return;
        }
        BitOperator operator = null;
        // 0 = OR, 1 = AND, 2 = XOR, 3 = XNOR, 4 = REPLACE
        switch (bitwiseOp) {
            case 0:
                operator = new BitOperator() {
                    @Override
                    public int apply(byte element, int eParam) {
                        return orPixel(element, eParam);
                    }
                };
                break;
            case 1:
                operator = new BitOperator() {
                    @Override
                    public int apply(byte element, int eParam) {
                        return andPixel(element, eParam);
                    }
                };
                break;
            case 2:
                operator = new BitOperator() {
                    @Override
                    public int apply(byte element, int eParam) {
                        return xorPixel(element, eParam);
                    }
                };
                break;
            case 3:
                operator = new BitOperator() {
                    @Override
                    public int apply(byte element, int eParam) {
                        return xnorPixel(element, eParam);
                    }
                };
                break;
            case 4:
                operator = new BitOperator() {
                    @Override
                    public int apply(byte element, int eParam) {
                        return replacePixel(element, eParam);
                    }
                };
                break;
            default:
                return;
        }
        blitWithOperator(source, x, y, operator);
    }

    private byte dataAt(int n) {
        return data[n];
    }

    /**
     * Clips source columns to the destination and skips rows outside it. When x is a multiple of
     * 8, byte-aligned columns before the last whole byte take op on a full source byte, and the
     * rest go bit by bit. Example: x = 8, source width 20, destination width 40 gives maxSourceX
     * 20 and a byte limit of 24. Destination columns 8 to 23 then go as two whole bytes and 24 to
     * 27 bit by bit.
     */
    final void blitWithOperator(BitMap source, int x, int y, BitOperator op) {
        int //  negative x position from the source...
                minSourceX = x >= 0 ? 0 : -x,
        // excess amount source to copy if it goes past right side of this BitMap...
        maxSourceX = (x + source.getWidth()) < getWidth() ? source.getWidth() : getWidth() - x;

        boolean isXMultiple8 = x % 8 == 0;
        // copy the source onto this bitmap with specified operator...

        for (int srcY = 0; srcY < source.getHeight(); srcY++) {
            if (y + srcY < 0 || y + srcY >= getHeight()) {
                continue;
            }
            int rowOffset = rowOffsets[y + srcY];
            int src_row_offset = source.rowOffset(srcY);
            // Destination column where the last whole byte ends, rounded down to a multiple of 8;
            // from here the per-bit path takes over so no bits past the clipped width are written.
            int max_source_x = (((maxSourceX + x) >> 3) << 3);

            for (int sourceX = minSourceX; sourceX < maxSourceX; sourceX++) {
                int destX = x + sourceX;
                int destOffset = rowOffset + (destX >> 3);
                int dest_bit = destX % 8;
                if (isXMultiple8 && dest_bit == 0 && destX < max_source_x) {
                    // whole byte at once
                    data[destOffset] = (byte) op.apply(data[destOffset], source.dataAt(src_row_offset + (sourceX >> 3)) & 0xFF);
                    // Together with the loop's own increment this moves 8 columns, onto the next
                    // byte.
                    sourceX += 7;
                } else {
                    int shift = 7 - dest_bit;
                    // Isolates the current destination bit as 0 or 1 so op sees single bits on
                    // this path.
                    byte b = (byte) ((data[destOffset] & 0xFF) >> shift & 1);

                    int sourceBit = source.getFlatBit(src_row_offset, sourceX);

                    byte mask = (byte) (1 << shift);
                    // Only the low bit of the result counts, which also drops the high bits XNOR
                    // sets.
                    int bitConsideringMask = op.apply(b, sourceBit) & 1;

                    // On the per-bit path the result bit is written, so existing 1s are set or
                    // cleared as on the whole-byte path.
                    if (bitConsideringMask != 0) {
                        data[destOffset] = (byte) ((data[destOffset] & 0xFF) | (mask & 0xFF));
                    } else {
                        data[destOffset] = (byte) ((data[destOffset] & 0xFF) & ~(mask & 0xFF));
                    }
                }
            }
        }
    }

    /**
     * Draws each set pixel in black on a new image of the same size and writes it to the given
     * path in BMP format; pixels that are 0 leave the image untouched.
     */
    void saveAsImage(String file) {
        BitmapImage2 image = new BitmapImage2(getWidth(), getHeight());
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (getPixel(x, y) != 0) {
                    image.setPixel(x, y, Color2.getBlack().copy());
                }
            }
        }

        image.save(file, ImageFormat2.getBmp());
    }

    /**
     * Returns a new width by height bitmap copied from the region whose top-left corner is (x, y).
     * The parameters shadow the fields, so width and height here mean the crop size. Because
     * getPixel reads 0 outside this bitmap, any part of the region lying outside stays 0 in the
     * new, zeroed bitmap.
     */
    BitMap crop(int x, int y, int width, int height) {
        BitMap croppedBitmap = new BitMap(width, height);
        for (int scanY = 0; scanY < height; scanY++) {
            for (int scanX = 0; scanX < width; scanX++) {
                if (getPixel(scanX + x, scanY + y) != 0) {
                    croppedBitmap.setPixelOn(scanX, scanY);
                }
            }
        }
        return croppedBitmap;
    }

    /**
     * Combining function for blitWithOperator: takes a destination byte or bit and a source byte
     * or bit and returns the combined value. invokeAsync runs apply through AsyncInvoker and
     * stores its result with pushResult. awaitResult must then get the AsyncResult that
     * invokeAsync returned, waits on it and reads the stored value as an int.
     */
    abstract static class BitOperator extends OperationBase {
        public abstract int apply(byte element, int eParam);

        public final AsyncResult invokeAsync(final byte element, final int eParam, AsyncCallback2 callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, state) {
                @Override
                public void invoke() {
                    BitOperator.this.pushResult(BitOperator.this.apply(element, eParam));
                }
            });
        }

        public final int awaitResult(AsyncResult result) {
            AsyncInvoker.endInvoke(this, result);
            return ValueConverter.requireNotNull(peekResult(), int.class).intValue();
        }
    }

    /**
     * Sequential read position: offset is the byte index in data, shift the bit within it (7 is
     * the leftmost pixel), pixelIndex the current column and may be negative, and valid whether
     * reads still return pixels.
     */
    static class BitCursor {
        protected int offset;
        protected int shift;
        protected boolean valid = false;
        protected int pixelIndex;
    }
}
