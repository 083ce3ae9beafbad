/*
 * Rebuilds an hdmx table from a compact form in which each per-glyph width is a small bit-coded
 * correction to a width predicted from the glyph's advance width. decode reads the device record
 * count and each record's pixel-size and max-width bytes, then reads one signed correction per
 * glyph per record from a bit stream starting right after those bytes. The output keeps the first
 * eight source bytes, followed by each record padded to a multiple of four bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.core.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;

public class HdmxDecoder
{
    /**
     * Registers with TypeConverter a factory that makes blank DeviceRecord instances.
     */
    static
    {
        TypeConverter.registerFactory(HdmxDecoder.DeviceRecord.class, new ObjectFactory()
        {
            public HdmxDecoder.DeviceRecord createInstance()
            {
                return new HdmxDecoder.DeviceRecord();
            }

            @Override
            public Object create()
            {
                return createInstance();
            }
        });
    }

    public static byte[] decode(HorizontalMetrics hmtx, byte[] srcData, int numGlyphs, int unitsPerEm)
    {
        BigEndianReader dbIn = new BigEndianReader(srcData);
        // The first and third header fields are read only to skip them; the first eight source
        // bytes are copied as they are below.
        dbIn.readUInt16();
        int numRecords = dbIn.readUInt16();
        dbIn.readUInt32();
        HdmxDecoder.DeviceRecord[] records = (HdmxDecoder.DeviceRecord[]) SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(HdmxDecoder.DeviceRecord.class), numRecords & 0xffff));
        for (int i = 0; i < (numRecords & 0xffff); i++)
        {
            records[i] = new HdmxDecoder.DeviceRecord();
            records[i].pixelSize = dbIn.readByte();
            records[i].maxWidth = dbIn.readByte();
        }

        // The bit stream begins right after the last record's two header bytes.
        BitReader bits = new BitReader(srcData, true);
        bits.setPosition(dbIn.getPosition());

        // Two header bytes plus one width per glyph, rounded up to four: 5 glyphs give 8 bytes per
        // record.
        int recordSize = ((numGlyphs & 0xffff) + 2 + 4 - 1 & ~3);
        byte[] newData = new byte[8 + records.length * recordSize];

        int destIndex = 0;
        for (int i = 0; i < 8; i++)
        {
            newData[destIndex++] = srcData[i];
        }

        for (HdmxDecoder.DeviceRecord r : records)
        {
            newData[destIndex++] = r.pixelSize;
            newData[destIndex++] = r.maxWidth;
            // Each width is predicted from the advance width and corrected by the encoded difference.
            for (int g = 0; g < (numGlyphs & 0xffff); g++)
            {
                // The prediction scales the advance to pixels in 1/64 units with rounding offsets;
                // pixel size 12, advance 1000 and 2048 units per em give about 6.37, which
                // converts to 6.
                int expectedWidth = TypeConverter.toInt32(((64.0 * (r.pixelSize & 0xff) * (hmtx.getAdvanceWidth(g) & 0xffff) + (unitsPerEm & 0xffff) / 2.0) / (unitsPerEm & 0xffff) + 32.0) / 64.0);
                byte diff = readSignedRun(bits);
                newData[destIndex + g] = (byte)(expectedWidth + diff);
            }

            // Widths are stored at destIndex + g without moving destIndex, so this step skips the
            // widths and the padding together.
            destIndex += recordSize - 2;
        }

        if (destIndex != newData.length)
        {
            throw new InvalidOperationException("Incorrect length of output data in 'hdmx' decoder");
        }

        return newData;
    }

    /**
     * Counts 1 bits up to the first 0 for the size; a nonzero size is followed by a sign bit, 1
     * for positive. Bits 1, 1, 0, 0 give -2, and a lone 0 gives 0.
     */
    private static byte readSignedRun(BitReader bits)
    {
        byte zeroCount = 0;
        while (bits.readBit())
        {
            zeroCount++;
        }

        return zeroCount == 0 || bits.readBit() ? zeroCount : (byte)(zeroCount * -1);
    }

    /**
     * Pixel size and max width for one device record, kept as raw bytes and written back
     * unchanged.
     */
    private static class DeviceRecord extends CloneableValue implements Cloneable
    {
        public static final int ENTRY_SIZE = 2;
        public byte pixelSize;
        public byte maxWidth;

        public DeviceRecord()
        {
        }

        public void copyTo(HdmxDecoder.DeviceRecord r)
        {
            r.pixelSize = pixelSize;
            r.maxWidth = maxWidth;
        }

        public HdmxDecoder.DeviceRecord copy()
        {
            HdmxDecoder.DeviceRecord r = new HdmxDecoder.DeviceRecord();
            copyTo(r);
            return r;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsRecord(HdmxDecoder.DeviceRecord r)
        {
            return r.pixelSize == pixelSize && r.maxWidth == maxWidth;
        }

        @Override
        public boolean equals(Object r)
        {
            if (this == r)
            {
                return true;
            }

            if (r instanceof HdmxDecoder.DeviceRecord)
            {
                return this.equalsRecord((HdmxDecoder.DeviceRecord)r);
            }

            return false;
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        public static boolean recordsEqual(HdmxDecoder.DeviceRecord r1, HdmxDecoder.DeviceRecord r2)
        {
            return r1.equals(r2);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dest)
        {
            this.copyTo((HdmxDecoder.DeviceRecord)dest);
        }
    }
}
