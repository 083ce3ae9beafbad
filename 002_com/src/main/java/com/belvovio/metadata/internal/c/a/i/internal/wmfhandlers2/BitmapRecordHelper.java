/*
 * Reads and writes the bitmap part of a WMF record: a header in either the 12-byte core form or
 * the longer info form, an optional color table, and the pixel bits. readBitmapBody picks the
 * header form from the leading size field and works out how many bytes the bits take. It checks
 * that count against what is left of the record and gives the remainder to the color table.
 * writeBitmapBody emits the same layout from a DibData, parsing a raw header first when only that
 * is present. Both keep the order header, color table, bits, so a body read by one can be written
 * back by the other.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.FormatException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapCoreHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapInfoHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.DibData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

final class BitmapRecordHelper {
    /**
     * size is the record length in 16-bit words, and reader.getStartPosition() must be the
     * record's first byte, because the bytes left are counted as start + size*2 minus the current
     * position. alignment 0 rounds the color table down to a multiple of 4 bytes, 1 to a multiple
     * of 2, and any other value reads none.
     */
    static void readBitmapBody(DibData dib, DataReader reader, int alignment, long size) {
        long bitmapLength;
        int headerSize;
        headerSize = reader.readInt32();
        // A header size of exactly 12 selects the core header with 16-bit width and height; every
        // other value is parsed as an info header.
        if (headerSize != 12) {
            BitmapInfoHeader header = new BitmapInfoHeader();
            dib.setHeader(header);
            header.setHeaderSize(headerSize);
            header.setWidth(reader.readInt32());
            header.setHeight(reader.readInt32());
            header.setPlanes(reader.readInt16());
            header.setBitCount((short) reader.readUInt16());
            header.setCompression(reader.readInt32());
            header.setSizeImage(reader.readInt32());
            header.setXPelsPerMeter(reader.readInt32());
            header.setYPelsPerMeter(reader.readInt32());
            header.setClrUsed(reader.readInt32());
            header.setClrImportant(reader.readInt32());

            BitmapInfoHeader info = ObjectConverter.castTo(dib.getHeader(), BitmapInfoHeader.class);
            switch (info.getCompression()) {
                case 0:
                case 3:
                case 11:
                    // Row stride in bytes is width*planes*bitCount bits rounded up to a multiple
                    // of 32, then divided by 8, and that is multiplied by the absolute height. For
                    // width 10, 1 plane and 24 bits, 240 bits become 256, which is 32 bytes per
                    // row, and a height of -5 gives 160 bytes. The long cast keeps the product
                    // from overflowing int.
                    bitmapLength = (((((long) info.getWidth() * info.getPlanes() * info.getBitCount()) + 0x1f) & ~0x1fL) >> 3) * MathHelper.abs(info.getHeight());
                    break;
                default:
                    // For every other compression value the stored SizeImage is used as is, so a
                    // negative value is caught by the range check below.
                    bitmapLength = info.getSizeImage();
                    break;
            }
            // Compression 3 is reset to 0 for 24 bits per pixel and more
            if (header.getBitCount() >= 24 && header.getCompression() == 3) {
                // The reset comes after the length was chosen, so it changes only what is later
                // written, not how many bytes are read here.
                info.setCompression(0);
            }
        } else {
            BitmapCoreHeader header = new BitmapCoreHeader();
            dib.setHeader(header);
            header.setHeaderSize(headerSize);
            header.setWidth(reader.readInt16());
            header.setHeight(reader.readInt16());
            header.setPlanes(reader.readInt16());
            header.setBitCount((short) reader.readUInt16());

            BitmapCoreHeader winWmfBitmapCoreHeader = ObjectConverter.castTo(dib.getHeader(), BitmapCoreHeader.class);
            bitmapLength = (((((long) winWmfBitmapCoreHeader.getWidth() * winWmfBitmapCoreHeader.getPlanes() * winWmfBitmapCoreHeader.getBitCount()) + 0x1f) & ~0x1fL) >> 3) * MathHelper.abs(winWmfBitmapCoreHeader.getHeight());
        }

        // Bytes from the current position to the record's end. For example, start 100, size 50
        // words and position 122 give 100 + 100 - 122 = 78 bytes.
        long recordBytes = (reader.getStartPosition() + size * 2L) - reader.getPosition();
        // Rejects a length that is negative, larger than the rest of the record or beyond int
        // range, so the cast below keeps every bit and readBytes stays inside the record.
        if (bitmapLength < 0 || bitmapLength > recordBytes || bitmapLength > Integer.MAX_VALUE) {
            throw new FormatException("Bitmap size exceeds record size");
        }
        int bitmapSize = (int) bitmapLength;

        // Bytes left in the record besides the bits hold the color table
        int restBytes = (int) (recordBytes - bitmapSize);

        // With three or fewer spare bytes no color table is read and the DibData's color table is
        // left as it was. For example, restBytes 1030 reads 1028 bytes with alignment 0 and 1030
        // with alignment 1, and alignment 2, as StretchDibSerializer passes, gives a zero-length
        // read.
        if (restBytes > 3) {
            int colorAlignment;
            switch (alignment) {
                case 0:
                    colorAlignment = restBytes & ~3;
                    break;
                case 1:
                    colorAlignment = restBytes & ~1;
                    break;
                default:
                    colorAlignment = 0;
                    break;
            }
            dib.setColorTable(reader.readBytes(colorAlignment));
        }

        // The bits are read last because they follow the color table in the stream; any bytes
        // dropped by the alignment rounding stay unread at the end of the record.
        dib.setBits(reader.readBytes(bitmapSize));
    }

    static void writeBitmapBody(DibData data, DataWriter writer) {
        BitmapHeader baseHeader = data.getHeader();
        // When only raw header bytes exist, BitmapStreams.readFromRecord runs and the header is
        // fetched again, so the typed branches below have a header to write.
        if (baseHeader == null && data.getRawHeader() != null) {
            BitmapStreams.readFromRecord(data);
            baseHeader = data.getHeader();
        }

        // The info header is tried first, and the core branch runs only when that cast yields
        // null. A header of neither type throws ArgumentException.
        BitmapInfoHeader infoHeader = ObjectConverter.castTo(baseHeader, BitmapInfoHeader.class);
        if (infoHeader != null) {
            writer.writeInt32(infoHeader.getHeaderSize());
            writer.writeInt32(infoHeader.getWidth());
            writer.writeInt32(infoHeader.getHeight());

            writer.writeInt16(infoHeader.getPlanes());
            writer.writeUInt16(infoHeader.getBitCount());
            writer.writeInt32(infoHeader.getCompression());
            // Setup correct size
            writer.writeInt32(data.getBits().length);
            writer.writeInt32(infoHeader.getXPelsPerMeter());
            writer.writeInt32(infoHeader.getYPelsPerMeter());
            writer.writeInt32(infoHeader.getClrUsed());

            writer.writeInt32(infoHeader.getClrImportant());
        } else {
            BitmapCoreHeader coreHeader = ObjectConverter.castTo(baseHeader, BitmapCoreHeader.class);
            if (coreHeader != null) {
                writer.writeInt32(coreHeader.getHeaderSize());

                // Core width and height go out as unsigned 16-bit values, matching the 16-bit
                // reads in readBitmapBody.
                writer.writeUInt16(coreHeader.getWidth());
                writer.writeUInt16(coreHeader.getHeight());
                writer.writeInt16(coreHeader.getPlanes());
                writer.writeUInt16(coreHeader.getBitCount());
            } else {
                throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
            }
        }

        // Color table and bits are each optional on output; a null array is skipped.
        if (data.getColorTable() != null) {
            writer.writeBytes(data.getColorTable());
        }

        if (data.getBits() != null) {
            writer.writeBytes(data.getBits());
        }
    }
}
