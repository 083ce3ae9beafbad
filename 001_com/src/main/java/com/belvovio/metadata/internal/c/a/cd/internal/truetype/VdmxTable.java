/*
 * Decodes a VDMX table stored in a compact form and re-encodes it as a table of fixed-size
 * records. In the compact form, each group's per-height entries are bit-packed deltas against
 * values predicted from two ratios. rewrite reads the header, ratio records and offsets byte by
 * byte, then switches to a BitReader for each group's entries, which readDelta decodes. The
 * results go to writeTable, which sizes and fills the output buffer. The nested types only carry
 * the decoded values between these two steps, and the static block registers factories for the two
 * Struct types with TypeConverter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Struct;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;

public class VdmxTable {

    static {
        // Runs at class initialisation, so both factories are registered before rewrite first asks
        // TypeConverter for type info on these classes.
        TypeConverter.registerFactory(com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxRatio.class, new ObjectFactory() {
            @Override
            public Object createInstance() {
                return new VdmxRatio();
            }
        });
        TypeConverter.registerFactory(com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxEntry.class, new ObjectFactory() {
            @Override
            public Object createInstance() {
                return new VdmxEntry();
            }
        });
    }

    public static byte[] rewrite(byte[] data) {
        BigEndianReader reader = new BigEndianReader(data);
        // The header is three unsigned 16-bit values. groupCount and ratioCount size all the
        // arrays below, and a zero count simply skips the matching loops.
        int version = reader.readUInt16();
        int groupCount = reader.readUInt16();
        int ratioCount = reader.readUInt16();

        VdmxRatio[] ratios = (VdmxRatio[]) SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxRatio.class), ((ratioCount & 65535) & 0xFFFF)));
        for (int i = 0; i < ((ratioCount & 65535) & 0xFFFF); i++) {
            ratios[i] = new VdmxRatio();
            ratios[i].charSet = reader.readByte();
            ratios[i].xRatio = reader.readByte();
            ratios[i].yStartRatio = reader.readByte();
            ratios[i].yEndRatio = reader.readByte();
        }

        // One offset per ratio; writeTable writes these back unchanged.
        int[] offsets = new int[((ratioCount & 65535) & 0xFFFF)];
        for (int i = 0; i < ((ratioCount & 65535) & 0xFFFF); i++) {
            offsets[i] = reader.readUInt16();
        }

        RatioGroup[] groups = new RatioGroup[((groupCount & 65535) & 0xFFFF)];
        BitReader bitReader = new BitReader(data, true);
        for (int i = 0; i < ((groupCount & 65535) & 0xFFFF); i++) {
            RatioGroup group = new RatioGroup();
            // Each group starts with a byte-aligned header holding entryCount and two signed
            // ratios. Only entryCount is stored; the ratios serve as predictors for the entries.
            group.entryCount = reader.readUInt16();
            groups[i] = group;

            short yMaxRatio = reader.readInt16();
            short yMinRatio = reader.readInt16();

            // The bit reader starts at the byte just past the group header, where the packed
            // entries begin.
            bitReader.setPosition(reader.getPosition());

            group.entries = (VdmxEntry[]) (VdmxEntry[]) SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxEntry.class), group.entryCount));
            // Heights restart at 8 in every group. Each entry adds its deltaD and the loop then
            // adds 1, so a zero delta means the next consecutive height: deltas 0, 0 and 2 give
            // heights 8, 9 and 12.
            int pixelHeight = 8;
            for (int j = 0; j < ((group.entryCount & 65535) & 0xFFFF); j++) {
                int deltaD = readDelta(bitReader);
                int deltaYMax = readDelta(bitReader);
                int deltaYMin = readDelta(bitReader);

                pixelHeight += deltaD;

                // yMax and yMin are predicted as height times ratio over 2048, with 1024 added
                // before dividing, and the coded deltas correct the prediction. Height 12 with
                // yMaxRatio 1800 gives 22624 / 2048, about 11.05, so 11, and a deltaYMax of 1
                // stores 12. yMin negates the quotient, so yMinRatio 500 gives -(7024 / 2048),
                // about -3.
                int yMax = TypeConverter.toInt32(((double) pixelHeight * yMaxRatio + 1024.0) / 2048.0);
                int yMin = TypeConverter.toInt32(-((double) pixelHeight * yMinRatio + 1024.0) / 2048.0);

                group.entries[j] = new VdmxEntry();
                group.entries[j].pixelHeight = (pixelHeight) & 0xFFFF;
                group.entries[j].yMax = (short) (yMax + deltaYMax);
                group.entries[j].yMin = (short) (yMin + deltaYMin);

                // startSize keeps the first entry's height, while endSize is overwritten by each
                // entry and ends with the last; both are cast to byte.
                if (j == 0) {
                    group.startSize = (byte) pixelHeight;
                }
                group.endSize = (byte) pixelHeight;

                pixelHeight++;
            }

            // The byte reader resumes where the bit reader stopped, so the next group header is
            // read just after this group's packed entries.
            reader.setPosition(bitReader.getPosition());
        }

        // Every input byte must be consumed; bytes left after the last group make the table
        // invalid.
        if (reader.getPosition() != data.length) {
            throw new InvalidOperationException("Incorrect length of 'VDMX' table");
        }

        return writeTable(version, ratios, offsets, groups);
    }

    private static byte[] writeTable(int version, VdmxRatio[] ratios, int[] offsets, RatioGroup[] groups) {
        // version can be only 0 or 1
        if (((version & 65535) != 0) && ((version & 65535) != 1)) {
            throw new ArgumentException("Version of 'VDMX' table is incorrect");
        }

        // allocate resulting array
        int tableSize = 6 + VdmxRatio.RATIO_SIZE * ratios.length + 2 * offsets.length + 4 * groups.length;
        for (int i = 0; i < groups.length; i++) {
            tableSize += 6 * groups[i].entries.length;
        }
        byte[] tableData = new byte[tableSize];

        BigEndianWriter writer = new BigEndianWriter(tableData);

        writer.writeUInt16(version);
        writer.writeUInt16(((groups.length) & 0xFFFF) & 0xFFFF);
        writer.writeUInt16(((ratios.length) & 0xFFFF) & 0xFFFF);

        for (int i = 0; i < ratios.length; i++) {
            VdmxRatio ratio = ratios[i].copy();
            writer.writeByte(ratio.charSet);
            writer.writeByte(ratio.xRatio);
            writer.writeByte(ratio.yStartRatio);
            writer.writeByte(ratio.yEndRatio);
        }

        for (int i = 0; i < offsets.length; i++) {
            writer.writeUInt16(offsets[i]);
        }

        for (int i = 0; i < groups.length; i++) {
            RatioGroup group = groups[i];
            // The group header written here differs from the input one: the two ratios are
            // replaced by the start and end heights.
            writer.writeUInt16(group.entryCount);
            writer.writeByte(group.startSize);
            writer.writeByte(group.endSize);

            for (int j = 0; j < group.entries.length; j++) {
                VdmxEntry entry = groups[i].entries[j].copy();
                writer.writeUInt16(entry.pixelHeight);
                writer.writeInt16(entry.yMax);
                writer.writeInt16(entry.yMin);
            }
        }

        return tableData;
    }

    // a run of set bits gives the magnitude; a following clear bit makes it negative
    private static byte readDelta(BitReader bitReader) {
        byte x = 0;

        while (bitReader.readBit()) {
            x++;
        }
        if ((x != 0) && !bitReader.readBit()) {
            x = (byte) (x * -1);
        }

        return x;
    }

    /**
     * A decoded record for one pixel height; ENTRY_SIZE matches the three 2-byte values writeTable
     * emits for it.
     */
    private static class VdmxEntry extends Struct implements Cloneable {

        public static final int ENTRY_SIZE = 6;
        public int pixelHeight;
        public short yMax;
        public short yMin;

        public VdmxEntry() {
        }

        public void copyTo(VdmxTable.VdmxEntry destObject) {
            {
                destObject.pixelHeight = this.pixelHeight;
                destObject.yMax = this.yMax;
                destObject.yMin = this.yMin;
            }
        }

        public VdmxEntry copy() {
            VdmxEntry dest = new VdmxEntry();
            this.copyTo(dest);
            return dest;
        }

        public Object clone() {
            return copy();
        }

        private boolean matches(VdmxEntry obj) {
            return ((obj.pixelHeight == pixelHeight) && (obj.yMax == yMax)) && (obj.yMin == yMin);
        }

        /**
         * Equal when pixelHeight, yMax and yMin all match; null or any other type gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                if (obj instanceof VdmxEntry) {
                    return matches((VdmxEntry) ((com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxEntry) obj));
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean isEqual(VdmxEntry obj1, VdmxEntry obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Throws ClassCastException unless destObject is a VdmxEntry.
         */
        @Override
        public void CloneTo(Object destObject) {
            copyTo((VdmxEntry) destObject);
        }

    }

    /**
     * Holds one group between decoding and writing. In rewrite, entries is sized from entryCount,
     * so writeTable's two loops agree.
     */
    private static class RatioGroup {

        public static final int GROUP_HEADER_SIZE = 4;
        public int entryCount;
        public byte startSize;
        public byte endSize;
        public VdmxEntry[] entries;
    }

    /**
     * A 4-byte ratio record, read and written byte for byte with no interpretation.
     */
    private static class VdmxRatio extends Struct implements Cloneable {

        public static final int RATIO_SIZE = 4;
        public byte charSet;
        public byte xRatio;
        public byte yStartRatio;
        public byte yEndRatio;

        public VdmxRatio() {
        }

        public void copyTo(VdmxTable.VdmxRatio destObject) {
            {
                destObject.charSet = this.charSet;
                destObject.xRatio = this.xRatio;
                destObject.yStartRatio = this.yStartRatio;
                destObject.yEndRatio = this.yEndRatio;
            }
        }

        public VdmxRatio copy() {
            VdmxRatio dest = new VdmxRatio();
            this.copyTo(dest);
            return dest;
        }

        public Object clone() {
            return copy();
        }

        private boolean matches(VdmxRatio obj) {
            return ((((obj.charSet == charSet) && (obj.xRatio == xRatio)) && (obj.yStartRatio == yStartRatio)) && (obj.yEndRatio == yEndRatio));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                if (obj instanceof VdmxRatio) {
                    return matches((VdmxRatio) ((com.belvovio.metadata.internal.c.a.cd.internal.truetype.VdmxTable.VdmxRatio) obj));
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean isEqual(VdmxRatio obj1, VdmxRatio obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Throws ClassCastException unless destObject is a VdmxRatio.
         */
        @Override
        public void CloneTo(Object destObject) {
            copyTo((VdmxRatio) destObject);
        }

    }

}
