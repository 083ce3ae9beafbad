/*
 * Decodes and encodes a 16-bit bitmap block made of four 16-bit header fields, a planes byte, a
 * bits-per-pixel byte and then pixel data. read either sizes the pixel data from width, height and
 * bits per pixel or, when placeholderBits is set, takes exactly four bytes. write emits the header
 * and whatever bytes the block holds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.RecordBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public final class WmfBitmap16Codec {
    /**
     * placeholderBits selects the four-byte placeholder instead of the computed pixel data.
     */
    public static void read(RecordBlock recordBlock, DataReader dataReader, boolean placeholderBits) {
        recordBlock.setType(dataReader.readShort());
        recordBlock.setWidth(dataReader.readShort());
        recordBlock.setHeight(dataReader.readShort());
        recordBlock.setWidthBytes(dataReader.readShort());
        recordBlock.setPlanes(dataReader.readByte());
        // The mask reads the planes byte as unsigned; any value other than 1 aborts decoding with
        // DecodeException.
        if ((recordBlock.getPlanes() & 255) != 1) {
            throw new DecodeException("WmfBitmap16.Planes must be 0x01");
        }
        recordBlock.setBitsPixel(dataReader.readByte());
        if (!placeholderBits) {
            // scan lines are padded to 16-bit boundaries
            long width = recordBlock.getWidth();
            long height = recordBlock.getHeight();
            if (width < 0 || height < 0) {
                throw new DecodeException("WmfBitmap16 dimensions must not be negative");
            }
            // Each row's bits are rounded up to a multiple of 16 and counted in bytes, then
            // multiplied by the row count. For example, width 10 at 1 bit gives (10+15)>>4 = 1
            // word = 2 bytes, and height 3 makes 6 bytes. Long arithmetic keeps a huge product
            // from wrapping before the range check.
            long bitsLength = ((((width * (recordBlock.getBitsPixel() & 255)) + 15) >> 4) << 1) * height;
            if (bitsLength > Integer.MAX_VALUE) {
                throw new DecodeException("WmfBitmap16 bits size is out of range");
            }
            recordBlock.setBits(dataReader.readBytes((int) bitsLength));
        } else {
            recordBlock.setBits(dataReader.readBytes(4));
        }
    }

    public static void write(RecordBlock recordBlock, DataWriter dataWriter) {
        dataWriter.write(recordBlock.getType());
        dataWriter.write(recordBlock.getWidth());
        dataWriter.write(recordBlock.getHeight());
        dataWriter.write(recordBlock.getWidthBytes());
        // The planes byte is always written as 1, the only value read accepts.
        dataWriter.write((byte) 1);
        dataWriter.write(recordBlock.getBitsPixel());
        if (recordBlock.getBits() != null) {
            dataWriter.write(recordBlock.getBits());
        } else {
            // A block without bits gets four zero bytes, the same length read takes in placeholder
            // mode.
            dataWriter.write(new byte[4]);
        }
    }
}
