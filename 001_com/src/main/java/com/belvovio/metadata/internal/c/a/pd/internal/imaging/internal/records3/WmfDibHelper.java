/*
 * Static helpers that read and write a device-independent bitmap (header, optional padding and
 * pixel bytes) for the record handlers in this package. readDibRecord picks a header type from the
 * leading size field and computes the expected pixel byte count. It checks that count against what
 * is left of the current record, reads padding according to the caller's alignment, then reads the
 * pixel bytes. writeDibRecord may first rebuild a missing header from a palette through
 * BitmapWriter, then writes whichever header type is present, followed by the bitmap bits and the
 * color data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapio.BitmapWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.DeviceBitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ExtendedBitmapHeader;

final class WmfDibHelper {
    static void readDibRecord(DibRecord dibRecord, BinaryReader reader, int dataAlignment, long recordSize) {
        // This first int decides the header layout, so the reader must be positioned at the start
        // of the bitmap.
        int headerSize = reader.readInt();
        long imageSize;
        short h;
        // a 12-byte header is the core bitmap header, anything else the extended one
        if (headerSize != 12) {
            ExtendedBitmapHeader bitmapHeader = new ExtendedBitmapHeader();
            dibRecord.header(bitmapHeader);
            bitmapHeader.headerSize(headerSize);
            bitmapHeader.width(reader.readInt());
            bitmapHeader.bitsPerPixel(reader.readInt());
            bitmapHeader.planes(reader.readShort());
            bitmapHeader.bitCount((short) reader.readUnsignedShort());
            bitmapHeader.colorsUsed(reader.readInt());
            bitmapHeader.imageSize(reader.readInt());
            bitmapHeader.compression(reader.readInt());
            bitmapHeader.xPelsPerMeter(reader.readInt());
            bitmapHeader.yPelsPerMeter(reader.readInt());
            bitmapHeader.colorsImportant(reader.readInt());

            ExtendedBitmapHeader dibFileHeader = ValueConverter.tryCast(dibRecord.header(), ExtendedBitmapHeader.class);
            // Compression values 0, 3 and 11 use the computed size; for any other value the size
            // is taken directly from xPelsPerMeter.
            switch (dibFileHeader.compression()) {
                case 0:
                case 3:
                case 11:
                    // rows are padded to a multiple of 32 bits
                    imageSize = (long) dibFileHeader.colorsUsed() * dibFileHeader.width() * dibFileHeader.bitsPerPixel();
                    // For example, a product of 60 bits becomes 91, is masked down to 64, and 64
                    // >> 3 gives 8 bytes before the bytesPerUnit factor.
                    imageSize = imageSize + 31 & -32;
                    imageSize = (imageSize >> 3) * MathUtils.bytesPerUnit(dibFileHeader.imageSize());
                    break;
                default:
                    imageSize = dibFileHeader.xPelsPerMeter();
                    break;
            }
            // With 24 or more bits per pixel and compression 3, colorsUsed is cleared, but only
            // after the size has already been computed from it.
            if (bitmapHeader.bitsPerPixel() >= 24 && bitmapHeader.compression() == 3) {
                dibFileHeader.colorsUsed(0);
            }
        } else {
            // The 12-byte header holds short width, height and planes, and an unsigned bit count.
            DeviceBitmapHeader deviceHeader = new DeviceBitmapHeader();
            dibRecord.header(deviceHeader);
            deviceHeader.headerSize(headerSize);
            deviceHeader.width(reader.readShort());
            deviceHeader.height(reader.readShort());
            deviceHeader.planes(reader.readShort());
            deviceHeader.bitCount((short) reader.readUnsignedShort());

            DeviceBitmapHeader wmfHeader = ValueConverter.tryCast(dibRecord.header(), DeviceBitmapHeader.class);
            h = wmfHeader.height();
            // This uses the same rounding as above: height 4 × bitCount 1 × width 5 = 20 bits,
            // plus 31 is 51, masked to 32, and shifted right by 3 gives 4.
            imageSize = (long) h * (int) wmfHeader.bitCount() * wmfHeader.width();
            imageSize = imageSize + 31 & -32;
            imageSize = (imageSize >> 3) * MathUtils.bytesPerUnit(wmfHeader.planes());
        }

        // Doubling recordSize treats it as a count of 16-bit words measured from the reader's
        // mark. For example, mark 100, size 20 and position 130 leave 100 + 40 - 130 = 10 bytes.
        long available = (long) reader.getMark() + 2 * recordSize - reader.getPosition();
        // A negative size, one larger than what remains, or one beyond int range stops reading
        // before any padding or pixel bytes are consumed. The int bound also keeps the later int
        // casts from overflowing.
        if (imageSize < 0 || imageSize > available || imageSize > Integer.MAX_VALUE) {
            throw new ArgumentException("wmfDeviceIndependentBitmap image size error!");
        }

        int remainingSize = (int) (available - imageSize);
        // Padding is read only when more than 3 bytes remain beyond the image. With 10 left,
        // alignment 0 reads 8 bytes and alignment 1 reads 10.
        if (remainingSize > 3) {
            int paddingSize;
            switch (dataAlignment) {
                case 0:
                    paddingSize = remainingSize & -4;
                    break;
                case 1:
                    paddingSize = remainingSize & -2;
                    break;
                default:
                    paddingSize = 0;
                    break;
            }

            dibRecord.padding(reader.readBytes(paddingSize));
        }

        // The pixel bytes follow any padding, and the check above guarantees their count fits an
        // int.
        dibRecord.bitmapBits(reader.readBytes((int) imageSize));
    }

    static void writeDibRecord(DibRecord dibRecord, PsdWriter writer) {
        BitmapHeader header = dibRecord.header();
        // With no header but a palette, BitmapWriter.rewriteFile is called on the record, and the
        // header is fetched again afterwards.
        if (header == null && dibRecord.palette() != null) {
            BitmapWriter.rewriteFile(dibRecord);
            header = dibRecord.header();
        }

        // An extended header is tried first and a device header only when that cast fails; if
        // neither matches, an ArgumentException is thrown.
        ExtendedBitmapHeader bitmapHeader = ValueConverter.tryCast(header, ExtendedBitmapHeader.class);
        if (bitmapHeader != null) {
            ExtendedBitmapHeader extendedHeader = bitmapHeader;
            writer.writeInt32(extendedHeader.headerSize());
            writer.writeInt32(extendedHeader.colorsUsed());
            writer.writeInt32(extendedHeader.imageSize());
            writer.writeUShort(extendedHeader.width());
            writer.writeUShort(extendedHeader.bitsPerPixel());
            writer.writeInt32(extendedHeader.compression());
            // The length of colorData is written in this slot, so this path needs a non-null
            // colorData.
            writer.writeInt32(dibRecord.colorData().length);
            writer.writeInt32(extendedHeader.yPelsPerMeter());
            writer.writeInt32(extendedHeader.colorsImportant());
            writer.writeInt32(extendedHeader.colorTableSize());
            writer.writeInt32(extendedHeader.reserved());
        } else {
            DeviceBitmapHeader wmfHeader = ValueConverter.tryCast(header, DeviceBitmapHeader.class);
            if (wmfHeader == null) {
                throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
            }

            writer.writeInt32(wmfHeader.headerSize());
            writer.writeShort(wmfHeader.height());
            writer.writeShort(wmfHeader.planes());
            writer.writeShort(wmfHeader.bitCount());
            writer.writeUShort(wmfHeader.width());
        }

        // Bitmap bits and color data are each written only when present, bits first.
        if (dibRecord.bitmapBits() != null) {
            writer.writeBytes(dibRecord.bitmapBits());
        }

        if (dibRecord.colorData() != null) {
            writer.writeBytes(dibRecord.colorData());
        }
    }

    private WmfDibHelper() {
    }
}
