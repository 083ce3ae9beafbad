package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Always written in the 40-byte layout. A 12-byte core header is upgraded on read, and the fields
 * it lacks keep their current values.
 */
public class BitmapInfoHeader {
    public int headerSize = 40;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPelsPerMeter;
    public int yPelsPerMeter;
    public long colorsUsed;
    public long colorsImportant;
    public static final int HEADER_SIZE = 40;

    public void read(BinaryReader stream) {
        this.headerSize = stream.readInt32();
        switch(this.headerSize) {
            case 12:
                // 12-byte core header with 16-bit dimensions; stored as the 40-byte form.
                this.headerSize = 40;
                this.width = stream.readUInt16() & '\uffff';
                this.height = stream.readUInt16() & '\uffff';
                this.planes = stream.readUInt16();
                this.bitCount = stream.readUInt16();
                break;
            default:
                this.width = stream.readInt32();
                this.height = stream.readInt32();
                this.planes = stream.readUInt16();
                this.bitCount = stream.readUInt16();
                this.compression = stream.readUInt32();
                this.imageSize = stream.readUInt32();
                this.xPelsPerMeter = stream.readInt32();
                this.yPelsPerMeter = stream.readInt32();
                this.colorsUsed = stream.readUInt32();
                this.colorsImportant = stream.readUInt32();
                // Larger headers carry extra fields after the 40-byte layout; skip them.
                for (int i = HEADER_SIZE; i + 2 <= this.headerSize; i += 2) {
                    stream.readUInt16();
                }
                if (this.headerSize > HEADER_SIZE) {
                    this.headerSize = HEADER_SIZE;
                }
        }

    }

    public void write(BinaryWriter stream) {
        stream.writeInt32(this.headerSize);
        stream.writeInt32(this.width);
        stream.writeInt32(this.height);
        stream.writeUInt16((short)(this.planes & '\uffff'));
        stream.writeUInt16((short)(this.bitCount & '\uffff'));
        stream.writeInt32((int)(this.compression & 4294967295L));
        stream.writeInt32((int)(this.imageSize & 4294967295L));
        stream.writeInt32(this.xPelsPerMeter);
        stream.writeInt32(this.yPelsPerMeter);
        stream.writeInt32((int)(this.colorsUsed & 4294967295L));
        stream.writeInt32((int)(this.colorsImportant & 4294967295L));
    }

    /**
     * Size of the color table in bytes. Bitfield masks at 32 bits, or at 16 bits with colorsUsed
     * 0, take 12 bytes, and 24 bits has no table. Otherwise it holds up to 2^bits entries of 4
     * bytes each. For example, 8 bits with colorsUsed 0 gives 256 * 4 = 1024. Depths above 16
     * give 0.
     */
    public int getColorTableSize() {
        if ((this.bitCount & '\uffff') == 32 || (this.bitCount & '\uffff') == 16 && (this.colorsUsed & 4294967295L) == 0L) {
            if ((this.compression & 4294967295L) == 3L) {
                return 12;
            } else {
                return 0;
            }
        } else if ((this.bitCount & '\uffff') == 24) {
            return 0;
        } else {
            int bits = this.bitCount & '\uffff';
            // A palette never holds more entries than the bit depth can index.
            long maxColors = bits <= 16 ? 1L << bits : 0L;
            long colorsUsedValue = this.colorsUsed & 4294967295L;
            int colorCount = (int)(colorsUsedValue != 0L && colorsUsedValue < maxColors ? colorsUsedValue : maxColors);
            byte entrySize = 4;
            return colorCount * entrySize;
        }
    }
}
