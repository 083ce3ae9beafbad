/*
 * Holds a segmented-coverage character map as an array of groups, each mapping one contiguous code
 * range to consecutive glyph ids beginning at startGlyph. The groups come either from read on a
 * big-endian stream or from the converting constructor, where copyFrom splits a CmapFormat4 glyph
 * map into runs. write serializes the same groups and patches the length in after the body.
 * getGlyphIndex and getCodes answer queries from that array. Every public method reads the groups
 * array, so read or the converting constructor must run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import java.util.ArrayList;
import java.util.List;

public class CmapFormat12 extends CmapSubtable {
    /**
     * Groups in the order they were read or built; lookups walk them from front to back.
     */
    private CmapGroup[] groups;
    long language;

    CmapFormat12(int platformId, int encId, CmapTable parent) {
        super(platformId, encId, parent);
    }

    CmapFormat12(CmapFormat4 subtable) {
        super(subtable.getPlatformId(), subtable.getEncodingId(), subtable.getTable());
        copyFrom(subtable);
    }

    @Override
    void read(BigEndianReader reader) {
        // Reads the 16-bit format and the 16-bit reserved field together as one 32-bit value,
        // which leaves the reader at the language field.
        reader.readUInt32(); // format + reserved;
        language = reader.readUInt32(); // language;
        // Masked to an unsigned count, so a stored value with its top bit set never becomes
        // negative; a count of zero yields an empty groups array.
        long numGroups = reader.readUInt32() & 0xFFFFFFFFL;
        List<CmapGroup> readGroups = new ArrayList<CmapGroup>();
        for (long i = 0; i < numGroups; i++) {
            CmapGroup group = new CmapGroup();
            group.startCode = reader.readUInt32();
            group.endCode = reader.readUInt32();
            group.startGlyph = reader.readUInt32();
            readGroups.add(group);
        }
        groups = readGroups.toArray(new CmapGroup[0]);

        super.read(reader);
    }

    @Override
    void write(byte[][] binTable, long[] curLocaOffset) {
        MemoryStream binStream = new MemoryStream();
        try {
            BigEndianWriter writer = new BigEndianWriter(binStream, true);
            try {

                writer.writeUInt16(12); // Format ID.
                writer.writeUInt16(0);
                writer.writeUInt32(0L); // Length (placeholder).
                writer.writeUInt32(language);
                writer.writeUInt32(groups.length);
                for (int i = 0; i < groups.length; i++) {
                    writer.writeUInt32(groups[i].startCode);
                    writer.writeUInt32(groups[i].endCode);
                    writer.writeUInt32(groups[i].startGlyph);
                }

                // Writing began at offset 0, so the position after the last group is the total
                // byte length; for example, two groups give 16 + 2 * 12 = 40. The same value goes
                // back to the caller through curLocaOffset.
                curLocaOffset[0] = binStream.getPosition();
                // Go back and write the length.
                writer.seek(4L);
                // Overwrites the zero placeholder at offset 4, after the 16-bit format and
                // reserved fields.
                writer.writeUInt32(curLocaOffset[0]);
            } finally {
                writer.dispose();
            }

            binStream.close();
            // The bytes are taken only after the writer is disposed and the stream closed, and are
            // handed back through binTable[0].
            binTable[0] = binStream.toByteArray();
        } finally {
            binStream.dispose();
        }
    }

    @Override
    public long getGlyphIndex(long unicode) {
        for (int i = 0; i < groups.length; i++) {
            // Codes are compared as unsigned 32-bit values. A hit returns startGlyph plus the
            // offset inside the group; for example, group 0x41..0x5A starting at glyph 36 maps
            // 0x43 to 38.
            if (unicode >= (groups[i].startCode & 0xFFFFFFFFL) && unicode <= (groups[i].endCode & 0xFFFFFFFFL))
                return (groups[i].startGlyph & 0xFFFFFFFFL) + unicode - (groups[i].startCode & 0xFFFFFFFFL);

            if (unicode < (groups[i].endCode & 0xFFFFFFFFL) && unicode < (groups[i].startCode & 0xFFFFFFFFL))
                break;
        }

        // Any code that no group covers maps to glyph 0.
        return 0;
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> unicodes = new ArrayList<>();
        for (int i = 0; i < this.groups.length; i++) {
            CmapGroup grp = this.groups[i];
            long from = grp.startCode;
            long to = grp.endCode;
            // Every code in each inclusive range is listed, so a group of n codes adds n entries.
            while (from <= to) {
                unicodes.add(from);
                from++;
            }
        }

        return unicodes;
    }

    private void copyFrom(CmapFormat4 subtable) {
        // Converted tables always get language 0.
        this.language = 0;

        GenericDictionary<Long, Long> cmap = subtable.getMap();

        // First step: Split map into intervals
        List<CmapGroup> groups = new ArrayList<CmapGroup>();

        boolean isGroupBegin = true;
        CmapGroup currentGroup = new CmapGroup();
        // A new group opens at the first key seen after the previous group closed, and takes that
        // key's glyph as its startGlyph.
        for (long c : cmap.keys()) {
            if (isGroupBegin) {
                isGroupBegin = false;
                currentGroup = new CmapGroup();
                currentGroup.startCode = c;
                currentGroup.startGlyph = cmap.get_Item(c);
                groups.add(currentGroup);
            }

            // The glyph that c + 1 must map to for the run to continue; for example, a group
            // starting at code 0x30 with glyph 10 expects, at c = 0x32, glyph 13 for 0x33.
            long expectedNextMappedGlyph = (currentGroup.startGlyph + (c - currentGroup.startCode)) + 1;
            // The group closes at c when c + 1 is absent or breaks the glyph sequence, so an
            // isolated code becomes a one-code group.
            if (!cmap.containsKey(c + 1) || (cmap.get_Item(c + 1) != expectedNextMappedGlyph)) {
                // Group end
                currentGroup.endCode = c;
                isGroupBegin = true;
            }
        }

        // Final step: copy interval data
        this.groups = groups.toArray(new CmapGroup[0]);
    }

    /**
     * Each field holds an unsigned 32-bit value in a long; endCode is inclusive.
     */
    private static class CmapGroup {
        public long startCode;
        public long endCode;
        public long startGlyph;
    }
}
