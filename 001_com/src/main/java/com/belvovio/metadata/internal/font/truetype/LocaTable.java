package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.external.library.core.internal.fontdata.FontFile;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontReader;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.external.library.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.external.library.core.system.io.MemoryStream;

/** 
 Index to location table.

*/
public class LocaTable extends TableBase {
    /** 
     Tag of this OpenType table.
    */
    public static final String TAG = "loca";
    /** 
     See TAG
    */
    static final String TAG_NAME = "loca";
    /** 
     Indexes in glyf table.
    */
    private LocaTable.OffsetList offsets;

    /** 
     Initializes a new instance of the <see cref="LocaTable"/> class.

     @param font The font.
     @param source The source.
    */
    public LocaTable(OpenTypeFont font, FontSource source) {
        super(font, source);
    }

    /** 
     Initializes a new instance of the <see cref="LocaTable"/> class.

     @param source The source.
     @param offset Offset of the current table in the source data stream.
     @param length Length of the current table in the source data stream.
     @param checksum Checksum of the current table computed as sum of all 32-bit longwords in current table.
    */
    public LocaTable(FontFile source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /** 
     Indexes in glyf table.
    */
    public LocaTable.OffsetList getOffsets() {
        this.load();
        return this.offsets;
    }

    /** 
     Reads the table content using the provided font file reader.

     @param source Font file reader.
    */
    @Override
    public void read(FontReader source) {
        super.read(source);
    }

    /** 
     Reads the data.

     @param source The source.
    */
    @Override
    void readData(FontReader source) {
        super.readData(source);
        if (!this.isCached()) {
            source.seek(this.getOffset() & 0xffffffffL);
            // loca holds numGlyphs + 1 entries; the last entry marks where the final glyph ends.
            int count = (this.getFont().getMaxp().getNumGlyphs() & (0xFFFF)) + 1;
            short data = this.getFont().getHead().getIndexToLocFormat();
            this.offsets = new LocaTable.OffsetList(count);
            if (data == 0) {
                for (int index = 0; index < count; index++) {
                    // The short format stores offset / 2 as an unsigned 16-bit value; for example,
                    // 0x1234 gives byte offset 0x2468.
                    long offs_long = (source.readUShort() & (0xFFFF)) * 2 & 0xFFFFFFFF;
                    this.offsets.addOffset(offs_long);
                }
            }
            else {
                for (int index = 0; index < count; index++) {
                    long currOffset = source.readULong();
                    this.offsets.addOffset(currOffset);
                }
            }
        }
        else {
            // A cached table starts with an empty list that has a capacity of 1.
            this.offsets = new LocaTable.OffsetList(1);
        }
    }

    /** 
     Compiles the table contents to byte representation.

     @param bytes A collection of all compiled tables' byte representations.
     @param offsets Individual tables offsets.
     @param lengths Individual tables lengths.
    */
    @Override
    public void compile(byte[][] bytes, long[] offsets, long[] lengths) {
        // The base compile runs for an uncached table, but this method then also serializes the
        // offsets itself.
        if (!this.isCached()) {
            super.compile(bytes, offsets, lengths);
        }
        MemoryStream stream = new MemoryStream();
        FontWriter writer = new FontWriter(stream, true);
        try {
            for (int index = 0; index < this.getOffsets().getCount(); index++) {
                switch (this.getFont().getHead().getIndexToLocFormat()) {
                    case 0:
                        // The short format writes offset / 2, so offsets must be even and no
                        // greater than 131070.
                        writer.writeShort((short) (int) ((this.getOffsets().getOffset(index) & 0xFFFFFFFFL) / 2L));
                        break;

                    case 1:
                        // Any format other than 0 or 1 writes nothing for that entry.
                        writer.writeULong((int) this.getOffsets().getOffset(index));
                        break;

                }
            }
            this.finish(writer, stream, bytes, offsets, lengths);
        }
        finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /** 
     List of glyph indexes.

    */
    public static class OffsetList {
        /** 
         List of Indexes.
        */
        private List<Long> offsetValues;

        /** 
         Initializes a new instance of the <see cref="OffsetList"/> class.

         @param capacity The capacity.
        */
        OffsetList(int capacity) {
            this.offsetValues = new List<Long>(capacity);
        }

        /** 
         Gets the count.
        */
        public final int getCount() {
            return this.offsetValues.size();
        }

        /** 
         Gets the offset at the specified index.
        */
        public final long getOffset(int index) {
            // Offsets are returned as unsigned 32-bit values.
            return (this.offsetValues.get_Item(index).longValue() & 0xFFFFFFFFL);
        }

        public final void setOffset(int index, long value) {
            this.offsetValues.set_Item(index, Long.valueOf(value));
        }

        /** 
         Adds the offset.

         @param value The value.
        */
        public final void addOffset(long value) {
            this.offsetValues.addItem(value);
        }

        /** 
         Adds the unsigned offset.

         @param value The value.
        */
        public final void addUnsignedOffset(int value) {
            this.offsetValues.addItem((value & 0xFFFFFFFFL));
        }
    }
}
