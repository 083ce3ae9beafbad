/*
 * Holds where a device-independent bitmap lies inside a metafile record, and turns it into a
 * standalone bitmap only when asked. On the write side, computeOffsets lays out 4-byte aligned
 * header and pixel positions for a DibRecord. writeBitmap must then get those same offsets so that
 * its padding puts the bytes there. On the read side, an instance built from a record's offsets
 * and sizes is used by readBitmap, which either rebuilds a bitmap file in memory or skips the rest
 * of the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapio.BitmapWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp.BitmapHeaderWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.ioerrors.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DeviceBitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ExtendedBitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;

public class DeferredDibRecord {
    private final int dataSize;
    private final int headerSize;
    /**
     * headerOffset and dataOffset are relative to recordOffset, and readBitmapBody requires both
     * spans to fit inside recordSize.
     */
    private final int dataOffset;
    private final int headerOffset;
    private final long recordOffset;
    private final int recordSize;

    public DeferredDibRecord(long recordOffset, int recordSize, int headerOffset, int headerSize, int dataOffset, int dataSize) {
        this.recordOffset = recordOffset;
        this.recordSize = recordSize;
        this.headerOffset = headerOffset;
        this.headerSize = headerSize;
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
    }

    public DibRecord readBitmap(BinaryReader reader) {
        // offset is the number of record bytes not yet read; for example, recordOffset 100,
        // recordSize 40 and position 120 give 20.
        int offset = (int) (this.recordOffset + this.recordSize - reader.getStream().getPosition());
        if (offset > 0) {
            // With no header the remaining bytes are skipped by a relative seek (origin 1) and
            // null is returned; a record already read exactly to its end also returns null.
            if (this.headerSize > 0) {
                return readBitmapBody(reader);
            }
            reader.getStream().seek(offset, 1);
        } else if (offset < 0) {
            // A negative count means the caller has already read past the record's end.
            throw new ImageReadException("Read more bytes than the object size.");
        }
        return null;
    }

    /**
     * Results come back through the one-element arrays. A null dib yields all zeros, and
     * writeBitmap then writes nothing for it.
     */
    public static void computeOffsets(int pos, DibRecord dib, int[] headerOffset, int[] headerSize, int[] dataOffset, int[] dataSize) {
        if (dib == null) {
            headerOffset[0] = 0;
            headerSize[0] = 0;
            dataOffset[0] = 0;
            dataSize[0] = 0;
            return;
        }
        if (dib.getPalette() == null) {
            throw new NotImplementedException();
        }
        // This runs before any size is taken, so the sizes match dib as this call leaves it.
        BitmapWriter.rewriteFile(dib);
        // header and pixel data both start on 4-byte boundaries
        int pos2 = pos + StreamArrayUtils.computePadding(pos, 4);
        headerOffset[0] = pos2;
        // For example, pos 37 aligns to 40, and a 40-byte header with 12 extra bytes gives 52.
        // Data then starts at 92, which is already aligned.
        headerSize[0] = dib.getHeader().getSize();
        if (dib.getExtraData() != null) {
            headerSize[0] = headerSize[0] + dib.getExtraData().length;
        }
        int pos3 = pos2 + headerSize[0];
        int pos4 = pos3 + StreamArrayUtils.computePadding(pos3, 4);
        dataOffset[0] = pos4;
        dataSize[0] = dib.getPixelData().length;
    }

    public static void writeBitmap(BinaryWriter writer, DibRecord dib, int headerOffset, int dataOffset) {
        if (dib == null) {
            return;
        }
        // Offsets count from 8 bytes before the stream position, so they must be the ones
        // computeOffsets gave for this dib and starting position.
        StreamArrayUtils.writePadding(writer, headerOffset - ((int) writer.getStream().getPosition() + 8));
        ExtendedBitmapHeader exth = TypeCast.tryCast(dib.getHeader(), ExtendedBitmapHeader.class);
        if (exth != null) {
            writer.writeInt(exth.getSize());
            writer.writeInt(exth.getWidth());
            writer.writeInt(exth.getHeight());
            writer.writeShort(exth.getPlanes());
            writer.writeShort(exth.getBitCount());
            writer.writeInt(exth.getCompression());
            // The extended form writes 40 bytes, and the image-size field comes from the pixel
            // array length, not from the header.
            writer.writeInt(dib.getPixelData().length);
            writer.writeInt(exth.getXPelsPerMeter());
            writer.writeInt(exth.getYPelsPerMeter());
            writer.writeInt(exth.getClrUsed());
            writer.writeInt(exth.getClrImportant());
        } else {
            DeviceBitmapHeader deviceHeader = TypeCast.tryCast(dib.getHeader(), DeviceBitmapHeader.class);
            if (deviceHeader != null) {
                // The device form writes 12 bytes, with width and height as 16-bit values.
                writer.writeInt(deviceHeader.getSize());
                writer.writeShort(deviceHeader.getWidth());
                writer.writeShort(deviceHeader.getHeight());
                writer.writeShort(deviceHeader.getPlanes());
                writer.writeShort(deviceHeader.getBitCount());
            } else {
                throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
            }
        }
        if (dib.getExtraData() != null) {
            writer.writeBytes(dib.getExtraData(), 0, dib.getExtraData().length);
        }
        // Pads after the header and extra data so that the pixels start exactly at dataOffset,
        // using the same 8-byte base.
        StreamArrayUtils.writePadding(writer, dataOffset - ((int) writer.getStream().getPosition() + 8));
        if (dib.getPixelData() != null) {
            writer.writeBytes(dib.getPixelData(), 0, dib.getPixelData().length);
        }
    }

    private DibRecord readBitmapBody(BinaryReader reader) {
        // Every span is checked against the record before any read. The sums are done in long so
        // that large sizes cannot wrap past the check.
        if (this.headerSize < 0 || this.dataSize < 0 || this.headerOffset < 0 || this.dataOffset < 0
                || (long) this.headerOffset + this.headerSize > this.recordSize
                || (long) this.dataOffset + this.dataSize > this.recordSize
                || 14L + this.headerSize + this.dataSize > Integer.MAX_VALUE) {
            throw new ImageReadException("Bitmap data lies outside the record.");
        }
        DataStream stream = reader.getStream();
        stream.seek(this.recordOffset + this.headerOffset, 0);
        // leading 14 bytes hold the bitmap file header written below
        byte[] data = new byte[14 + this.headerSize + this.dataSize];
        BitmapHeaderWriter2 bmpHeaderWriter = new BitmapHeaderWriter2();
        bmpHeaderWriter.setFileSize(data.length);
        bmpHeaderWriter.setDataOffset(14 + this.headerSize);
        MemoryStream stm = new MemoryStream(data);
        BinaryWriter writer = new BinaryWriter(stm);
        try {
            bmpHeaderWriter.write(writer);
        } finally {
            writer.dispose();
        }
        stream.read(data, 14, this.headerSize);
        // Absolute seeks (origin 0) start each read at its own span, which skips any padding
        // between the header and the data.
        stream.seek(this.recordOffset + this.dataOffset, 0);
        stream.read(data, 14 + this.headerSize, this.dataSize);
        DibRecord dib = new DibRecord();
        dib.setHeaderStream(new MemoryStream(data, 0, data.length, false, true));
        return dib;
    }
}
