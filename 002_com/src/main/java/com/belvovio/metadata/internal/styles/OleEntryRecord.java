/*
 * Reads and writes a flag-driven binary record whose optional fields are kept in a store keyed by
 * numeric property ids. The constructor reads a record from a ByteReader into its ValueStore.
 * writeRecord encodes a ClsidRecord's properties and then writes the collected flags at the record
 * start. createRecord turns the stored values into a ClsidRecord and registers that record's props
 * with the store. Reading and writing use the same flag bits paired with the same property ids.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;

final class OleEntryRecord
{
    /**
     * Filled through the RecordWriter in the constructor and read by the private getters.
     */
    private ValueStore store = new ValueStore();

    OleEntryRecord(ByteReader src) throws Exception
    {
        // Two headers are skipped before the 32-bit value that becomes the writer's record type.
        src.skipHeader();
        src.skipHeader();
        int fldFont = (int) src.readUInt32();

        RecordWriter writer = new RecordWriter(src, this.store);
        writer.recordType = fldFont;

        // Each flag marks an optional field; its value is stored under the given property id
        int fldList = writer.addFieldIndex(1, 4);
        int fldWideName = writer.addFieldIndex(2, 4);
        writer.addProperty(4, 4, 31265);
        writer.addProperty(8, 4, 31270);
        writer.addProperty(16, 4, 31275);
        writer.addProperty(32, 4, 31280);
        writer.addProperty(64, 2, 31285);
        writer.addProperty(128, 2, 31290);
        writer.addProperty(512, 2, 31295);
        // The indexes returned by addFieldIndex are passed to the addIndexedProperty calls below,
        // so each indexed property is declared only after its field index exists.
        int fldPath = writer.addFieldIndex(2048, 4);
        int fldWidePath = writer.addFieldIndex(4096, 4);
        int fldShortPath = writer.addFieldIndex(8192, 4);
        int fldUnicodePath = writer.addFieldIndex(16384, 4);

        writer.addIndexedProperty(1, fldList, 31300);
        writer.addIndexedProperty(2, fldWideName, 31305);
        writer.addBlobProperty(256, 8, 31026);
        writer.addIndexedProperty(2048, fldPath, 31310);
        writer.addIndexedProperty(4096, fldWidePath, 31315);
        writer.addIndexedProperty(8192, fldShortPath, 31320);
        writer.addIndexedProperty(16384, fldUnicodePath, 31325);

        writer.endRecord(4);
    }

    static void writeRecord(BinaryReader dest, ClsidRecord src) throws Exception {
        // The start position is kept so that writeFlags can receive it once every flag is known.
        int recStart = (int) dest.getBaseStream().getPosition();

        dest.writeShort((short) 0);
        dest.reserve(2, 1);
        dest.reserve(4, 1);

        RecordEncoder enc = new RecordEncoder(dest, src.props);

        // Overwrites a stored ClsidCacheIndex with the record's own
        if (src.props.hasProperty(31290)) {
            src.props.setProperty(31290, src.getClassIndex());
        }

        byte[] baName = enc.encodeString(src.getName());
        byte[] baAltName = enc.encodeString(src.getAltName());

        // Flags
        long flags = 0;
        // Each check sets one bit, and these bits match the ones the constructor reads; for
        // example, a value under 31265 sets bit 4.
        flags |= enc.hasValue(31265, 4) ? 4 : 0;
        flags |= enc.hasValue(31270, 4) ? 8 : 0;
        flags |= enc.hasValue(31275, 4) ? 16 : 0;
        flags |= enc.hasValue(31280, 4) ? 32 : 0;
        flags |= enc.hasValue(31285, 2) ? 64 : 0;
        flags |= enc.hasValue(31290, 2) ? 128 : 0;
        flags |= enc.hasValue(31295, 2) ? 512 : 0;

        byte[] baPath = enc.encodeString(src.getRef1());
        byte[] baWidePath = enc.encodeString(src.getRef2());
        byte[] baShortPath = enc.encodeString(src.getRef3());
        byte[] baUnicodePath = enc.encodeString(src.getRef4());

        // Aligning to 4
        enc.align(4);

        flags |= enc.hasBytes(baName, 4) ? 1 : 0;
        flags |= enc.hasBytes(baAltName, 4) ? 2 : 0;
        flags |= enc.hasValue(31026, 8) ? 256 : 0;

        flags |= enc.hasBytes(baPath, 4) ? 2048 : 0;
        flags |= enc.hasBytes(baWidePath, 4) ? 4096 : 0;
        flags |= enc.hasBytes(baShortPath, 4) ? 8192 : 0;
        flags |= enc.hasBytes(baUnicodePath, 4) ? 16384 : 0;

        // Aligning to 4
        enc.align(4);

        // Flags are written only here, after every value has been checked, using the start
        // position saved earlier.
        enc.writeFlags(recStart, (int) flags);
    }

    final ClsidRecord createRecord()
    {
        // The stored class index is translated through mapClsidIndex before the record is created.
        ClsidRecord record = ClsidRecord.create(
                mapClsidIndex(getClassIndex()),
                this.getName());
        this.store.register(record.props);
        return record;
    }

    private static int mapClsidIndex(int idx)
    {
        // Example: a stored index of 7 maps to 13 and 27 maps to 0; any value not listed throws
        // IllegalStateException.
        switch (idx)
        {
            case 7:
                return 13;
            case 12:
                return 11;
            case 14:
                return 7;
            case 16:
                return 5;
            case 17:
                return 10;
            case 18:
                return 9;
            case 21:
                return 1;
            case 23:
                return 2;
            case 24:
                return 14;
            case 25:
                return 6;
            case 26:
                return 3;
            case 27:
                return 0;
            case 28:
                return 4;
            case 47:
                return 12;
            case 57:
                return 8;
            default:
                throw new IllegalStateException(StringUtils2.format("Unexpected ClsidCacheIndex: {0}",
                        Integer.valueOf(idx)));
        }
    }

    final int getLayer()
    {
        return (int) (long) ((Integer) this.store.get(31280)).intValue();
    }

    final String getIndexLabel()
    {
        // Unboxing throws NullPointerException if the store returns null for 31265; getClassIndex
        // behaves the same way for 31290.
        int idx = (Integer) this.store.get(31265);
        return StringUtils2.format("i{0:d2}", idx);
    }

    private String getName()
    {
        return (String) this.store.get(31300);
    }

    private int getClassIndex()
    {
        return (Integer) this.store.get(31290);
    }
}
