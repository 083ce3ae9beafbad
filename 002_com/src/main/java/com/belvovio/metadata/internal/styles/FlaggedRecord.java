/*
 * Serializes a record whose optional properties are gated by a 32-bit option mask, one bit per
 * property. Reading skips two 16-bit header values, takes the mask, then loads each flagged
 * property of a fixed byte size into the inherited property set. Writing emits the header,
 * reserves the mask slot, writes each set property while collecting its bit, and then fills in the
 * mask. Both directions must visit the properties in the same order with the same sizes, or the
 * stream layout diverges.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;

final class FlaggedRecord extends FieldRecord
{

    /**
     * Created once per instance and passed to setDimensions in the constructor, so every record
     * starts with these two values.
     */
    private ScalingBinder dimensions = ScalingBinder.create(13.0, 64.0);

    FlaggedRecord(String guid)
    {
        super(guid, new RecordPropertySet());
        setDimensions(this.dimensions);
    }

    @Override
    final void writeFields(ByteReader writer) throws Exception
    {
        // Both 16-bit header values are read only to advance the stream, and their contents are
        // discarded.
        writer.readUInt16();
        writer.readUInt16();
        long rawOptions = writer.readUInt32();
        int options = (int) rawOptions;
        // each bit of the mask marks a property stored in the stream
        FlaggedPropertyReader propertyReader;
        (propertyReader = new FlaggedPropertyReader(writer, this.properties)).flags = options;
        // Each call pairs a mask bit with a byte size and a property id; for example, bit 1
        // selects a 4-byte value for 31000.
        propertyReader.readIfFlagged((int) 1, 4, (int) 31000);
        propertyReader.readIfFlagged((int) 2, 4, (int) 31005);
        propertyReader.readIfFlagged((int) 4, 4, (int) 31010);
        propertyReader.readIfFlagged((int) 16, 1, (int) 31045);
        propertyReader.readIfFlagged((int) 32, 4, (int) 31160);
        propertyReader.readIfFlagged((int) 64, 4, (int) 31165);
        propertyReader.readIfFlagged((int) 128, 4, (int) 31170);
        propertyReader.readIfFlagged((int) 512, 4, (int) 31175);
        propertyReader.readIfFlagged((int) 1024, 4, (int) 31180);
        propertyReader.readIfFlagged((int) 2048, 4, (int) 31185);
        propertyReader.readIfFlagged((int) 4096, 4, (int) 31186);
        propertyReader.readIfFlagged((int) 8192, 4, (int) 31190);
        propertyReader.readIfFlagged((int) 16384, 2, (int) 31490);
        // The char literal has code 32768, which is the bit the writer sets for property 31195.
        propertyReader.readIfFlagged((int) '耀', 2, (int) 31195);
        propertyReader.readIfFlagged((int) 65536, 2, (int) 31070);
        // Bit 8 is handled after all the others and carries an 8-byte value, which matches the
        // writer, where it comes last between two 4-byte alignments.
        propertyReader.readIf(8 & options, 8, (int) 31025);
        // Bit 65536 also gates trailing data under the same id 31070, which follows the fixed-size
        // properties.
        if ((options & 65536) != 0)
        {
            propertyReader.readTrailingData((int) 31070);
        }

    }

    @Override
    final int readFields(BinaryReader reader) throws Exception
    {
        int posFrom = (int) reader.getStream().getPosition();


        // Header layout: a fixed 512, then a reserved 2-byte slot, then the 4-byte mask slot that
        // writeFlags later fills using posFrom.
        reader.writeUInt16((short)512);
        reader.reserve(2, 1);
        reader.reserve(4, 1);
        FlaggedPropertyWriter container = new FlaggedPropertyWriter(reader, this.properties);
        // Bits are ORed in as each property is written; if only 31000 and 31190 are set, the mask
        // is 1 | 8192 = 8193.
        int options = (int) (0L
                | (container.writeIfSet((int)31000, 4) ? 1L : 0L)
                | (container.writeIfSet((int)31005, 4) ? 2L : 0L)
                | (container.writeIfSet((int)31010, 4) ? 4L : 0L)
                | (container.writeIfSet((int)31045, 1) ? 16L : 0L)
                | (container.writeIfSet((int)31160, 4) ? 32L : 0L)
                | (container.writeIfSet((int)31165, 4) ? 64L : 0L)
                | (container.writeIfSet((int)31170, 4) ? 128L : 0L)
                | (container.writeIfSet((int)31175, 4) ? 512L : 0L)
                | (container.writeIfSet((int)31180, 4) ? 1024L : 0L)
                | (container.writeIfSet((int)31185, 4) ? 2048L : 0L)
                | (container.writeIfSet((int)31186, 4) ? 4096L : 0L)
                | (container.writeIfSet((int)31190, 4) ? 8192L : 0L)
                | (container.writeIfSet((int)31490, 2) ? 16384L : 0L)
                | (container.writeIfSet((int)31195, 2) ? 32768L : 0L)
                | (container.writeIfSet((int)31070, 2) ? 65536L : 0L)
        );
        container.align(4);
        options |= (container.writeIfSet((int)31025, 8) ? 8 : 0) ;
        container.align(4);
        // fill in the reserved mask now that the written properties are known
        container.writeFlags(posFrom, options);
        if (((int) options & 65536) != 0)
        {
            container.writeTrailingData(this.getTrailingData());
        }

        // Returns the bytes written since posFrom, including the header, padding and any trailing
        // data.
        return (int) (reader.getStream().getPosition() - posFrom);
    }

    @Override
    public final int getType()
    {
        return 12;
    }

    @Override
    final int getFormatId()
    {
        return 47;
    }

    @Override
    protected final String getClassId()
    {
        return "dfd181e0-5e2f-11ce-a449-00aa004a803d";
    }

    final int getBitsPerPixel()
    {
        return (int) super.properties.getValue((int)31190);
    }

    final short getPlanes()
    {
        return (short) super.properties.getValue((int)31490);
    }

}
