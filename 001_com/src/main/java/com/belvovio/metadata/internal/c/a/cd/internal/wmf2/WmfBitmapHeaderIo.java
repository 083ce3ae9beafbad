/*
 * Reads and writes the bitmap header used by the bitmap and DIB record handlers: four 16-bit
 * fields, a plane byte that must be 1, a bit-count byte, then pixel bytes. The reader can size the
 * pixel data from width, bit count and height. When the caller reads the pixels itself, the reader
 * takes only a four-byte placeholder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfBitmap16;

public final class WmfBitmapHeaderIo {
    public static void readHeader(WmfBitmap16 bitmap16, WmfStreamReader reader, boolean readBitsOnly) {
        bitmap16.setType(reader.readInt16()); // 0
        bitmap16.setWidth(reader.readInt16()); // 1
        bitmap16.setHeight(reader.readInt16()); // 2
        bitmap16.setWidthBytes(reader.readInt16()); // 3
        bitmap16.setPlanes(reader.readByte()); // 4

        // Planes is masked to unsigned before the test, and any value other than 1 stops loading.
        if ((bitmap16.getPlanes() & 0xFF) != 0x01) {
            throw new ImageLoadException("WmfBitmap16.Planes must be 0x01");
        }

        bitmap16.setBitCount(reader.readByte()); // 5
        // When readBitsOnly is set, only a four-byte placeholder is taken, and the stream stays at
        // the next field for the caller.
        if (!readBitsOnly)
            bitmap16.setBits(reader.readBytes(getBitsSize(bitmap16)));
        else
            bitmap16.setBits(reader.readBytes(4));
    }

    public static void writeHeader(WmfBitmap16 bitmap16, RecordWriter writer) {
        writer.writeShort(bitmap16.getType()); // 0
        writer.writeShort(bitmap16.getWidth()); // 1
        writer.writeShort(bitmap16.getHeight()); // 2
        writer.writeShort(bitmap16.getWidthBytes()); // 3
        // The plane count is written as the constant 1, matching the check in readHeader, whatever
        // the object holds.
        writer.writeByte((byte) 0x01); // 4
        writer.writeByte(bitmap16.getBitCount()); // 5

        // Null bits still write four zero bytes, so the header keeps the same length as the
        // placeholder read.
        if (bitmap16.getBits() != null) {
            writer.writeBytes(bitmap16.getBits());
        } else {
            writer.writeBytes(new byte[4]);
        }
    }

    private static int getBitsSize(WmfBitmap16 bitmap16) {
        // Each row is width times bit count in bits, rounded up to a whole 16-bit word and given
        // in bytes. For example, width 10 at 1 bit gives (10+15)>>4<<1 = 2 bytes per row, and
        // height 8 makes 16.
        long size = (((long) bitmap16.getWidth() * (bitmap16.getBitCount() & 0xFF) + 15) >> 4 << 1) * bitmap16.getHeight();
        // Signed width or height can make the product negative, and large ones can pass int range,
        // so both are rejected before the cast.
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new ImageLoadException("WmfBitmap16 has invalid dimensions");
        }
        return (int) size;
    }

    private WmfBitmapHeaderIo() {
    }
}
