/*
 * Parses, queries and rebuilds a segment-mapping character map for 16-bit codes. read stores the
 * raw segment arrays, and lookups decode those arrays directly until buildMap expands them into
 * glyphMap and marks the parent table built. From then on, lookups use glyphMap. addMapping and
 * removeMapping edit glyphMap, and write serializes it with one segment per code. When there are
 * too many codes or a code above 0xFFFF and a listener is set, write instead converts to a
 * CmapFormat12, writes that, and hands it to the listener to replace this subtable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import java.util.ArrayList;

public class CmapFormat4 extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    /**
     * Code-to-glyph dictionary filled by buildMap and addMapping. It is the source for write, and
     * for lookups once the parent's map is built.
     */
    private GenericDictionary<Long, Long> glyphMap = new GenericDictionary<>();
    /**
     * Set through setListener; while it is null, write never switches to format 12.
     */
    private CmapTable.CmapSubtableEntry listener;

    CmapFormat4(CmapTable parent) {
        super(3, 1, parent);
    }

    CmapFormat4(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    void read(BigEndianReader reader) {
        int length = reader.readUInt16() & 0xFFFF;
        reader.readUInt16(); // language
        // The stored field is segCount times two, so halving it gives the number of segments.
        segCount = (reader.readUInt16() & 0xFFFF) / 2;
        reader.readUInt16(); // searchRange
        reader.readUInt16(); // entrySelector
        reader.readUInt16(); // rangeShift

        endCodes = new int[segCount & 0xFFFF];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUInt16();
        }

        reader.readUInt16(); // reserved pad
        startCodes = new int[segCount & 0xFFFF];
        idDeltas = new int[segCount & 0xFFFF];
        idRangeOffsets = new int[segCount & 0xFFFF];
        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = reader.readUInt16();
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = reader.readUInt16();
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = reader.readUInt16();
        }
        // The glyph id array is whatever the declared length leaves after the 16 bytes of fixed
        // fields and pad plus four arrays of segCount 16-bit values. For example, length 64 with 4
        // segments gives (64 - 48) / 2 = 8 entries; a too-short length clamps to zero.
        int glyphIdArrayLength = Math.max(0, ((length & 0xFFFF) - (8 * (segCount & 0xFFFF) + 16)) / 2);
        glyphIdArray = new int[glyphIdArrayLength];
        for (int i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    void addMapping(long unicode, long glyphId) {
        // An existing mapping for a code is kept, so later additions for the same code are
        // ignored.
        if (!glyphMap.containsKey(unicode)) {
            glyphMap.addItem(unicode, glyphId);
        }
    }

    @Override
    void removeMapping(long unicode) {
        glyphMap.removeItemByKey(unicode);
    }

    @Override
    void write(byte[][] binTable, long[] curLocaOffset) {
        boolean set2ByteSubtableId0 = false;
        if (glyphMap.size() > 0) {
            // Treats the last key as the highest code when deciding whether any code exceeds 16
            // bits.
            long maxId = glyphMap.keys().get_Item(glyphMap.size() - 1);
            set2ByteSubtableId0 = maxId > 0xFFFF;
        }
        // More than 6551 entries or a code above 0xFFFF selects the format 12 path, but only when
        // a listener is set; otherwise the format 4 writer below still runs.
        if (glyphMap.size() > 6551 || set2ByteSubtableId0) {
            if (listener != null) {
                // Too many codes or codes above 0xFFFF: a format 12 subtable is written instead.
                CmapFormat12 format12 = new CmapFormat12(this);
                format12.write(binTable, curLocaOffset);
                listener.setSubtable(format12);
                return;
            }
        }
        MemoryStream binStream = new MemoryStream();
        try {
            BigEndianWriter writer = new BigEndianWriter(binStream, true);
            try {

                // 1. Header
                writer.writeUInt16(4); // Format ID.
                writer.writeUInt16(0); // Length (placeholder). // Offset 2
                writer.writeUInt16(0); // Language. // Offset 4

                // 2. segCountX2, searchRange, entrySelector, rangeShift:
                // Final segment for code 0xFFFF.
                addMapping(0xffff, 0);
                // Every code becomes its own segment, so the segment count is the map size,
                // including the final 0xFFFF entry.
                int segCountX2 = 2 * glyphMap.size();
                writer.writeUInt16(segCountX2); // Offset 6
                // searchRange is twice the largest power of two not above the segment count. For
                // example, 5 segments give 2 * 4 = 8, an entrySelector of log2(4) = 2, and a
                // rangeShift of 10 - 8 = 2.
                int searchRange = (int) (2.0 * MathHelper.pow(2.0, MathHelper.floor(MathHelper.logBase(glyphMap.size(), 2.0))));
                writer.writeUInt16(searchRange); // Offset 8
                int entrySelector = (int) MathHelper.logBase((searchRange & 0xFFFF) / 2.0F, 2.0);
                writer.writeUInt16(entrySelector); // Offset 10
                int rangeShift = segCountX2 - (searchRange & 0xFFFF); // Offset 12
                writer.writeUInt16(rangeShift);

                // 3. endCodes.
                for (long glyphIt : glyphMap.keys()) {
                    // Each code is written as both the end and the start of its one-code segment,
                    // truncated to 16 bits.
                    writer.writeUInt16((int) (glyphIt & 0xFFFFFFFFL));
                }
                // 4. Reserved pad.
                writer.writeUInt16(0);
                // 5. startCodes.
                for (long glyphIt : glyphMap.keys()) {
                    writer.writeUInt16((int) (glyphIt & 0xFFFFFFFFL));
                }
                // 6. idDeltas.
                for (long glyphIt : glyphMap.keys()) {
                    // idDelta is zero for every segment, so glyphs come wholly from the id array.
                    writer.writeUInt16(0);
                }
                // 7. idRangeOffsets.
                int i = 0;
                for (long glyphIt : glyphMap.keys()) {
                    // The i terms cancel, so every offset is 2 * segment count. getGlyphIndex
                    // decodes this as offset / 2 + 0 - (segCount - i), which points segment i at
                    // id array entry i; for example, with 5 segments, segment 2 gives 5 - 3 = 2.
                    writer.writeUInt16((glyphMap.size() - i + i) * 2);
                    i++;
                }
                // 8. idArray values.
                for (long glyphIt : glyphMap.keys()) {
                    // Glyph ids are written in key order, matching the segment order above.
                    writer.writeUInt16((int) (glyphMap.get_Item(glyphIt) & 0xFFFFFFFFL));
                }

                // The position here is the subtable length, 16 + 10 bytes per segment; for
                // example, 3 segments give 46. It is stored at offset 2 and returned through
                // curLocaOffset.
                curLocaOffset[0] = (int) (binStream.getPosition() & 0xFFFFFFFFL);
                // Go back and write the length.
                writer.seek(2L);
                writer.writeUInt16((int) (curLocaOffset[0] & 0xFFFFFFFFL));
            } finally {
                writer.dispose();
            }

            binStream.close();
            binTable[0] = binStream.toByteArray();
        } finally {
            binStream.dispose();
        }
    }

    @Override
    public long getGlyphIndex(long unicode) {
        // Once the parent's map is built, glyphMap decides the result and the raw segment arrays
        // are ignored.
        if (getTable().isMapBuilt()) {
            if (glyphMap.containsKey(unicode & 0xFFFFFFFFL)) {
                return (int) (glyphMap.get_Item(unicode & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            } else {
                return 0;
            }
        } else {
            for (int i = 0; i < (segCount & 0xFFFF); i++) {
                // Segments are scanned in order, and the first one whose inclusive range holds the
                // code decides the result.
                if (unicode <= (endCodes[i] & 0xFFFF) && (startCodes[i] & 0xFFFF) <= unicode) {
                    if ((idRangeOffsets[i] & 0xFFFF) > 0) {
                        // Index into glyphIdArray, derived from the range offset relative to this
                        // segment's slot. For example, offset 8 in segment 1 of 4, with the code
                        // at start + 2, gives 4 + 2 - 3 = 3.
                        int gindex = (int) ((idRangeOffsets[i] & 0xFFFF) / 2 + (unicode - (startCodes[i] & 0xFFFF)) - ((segCount & 0xFFFF) - i));
                        // An index outside the array moves on to the next segment instead of
                        // failing.
                        if (gindex >= 0 && gindex < glyphIdArray.length) {
                            // A stored 0 stays 0; any other value gets idDelta added, modulo
                            // 65536.
                            return (glyphIdArray[gindex] & 0xFFFF) == 0 ? 0 : ((glyphIdArray[gindex] & 0xFFFF) + (idDeltas[i] & 0xFFFF)) % 65536;
                        }
                    } else {
                        // With no range offset, the glyph is the code plus idDelta, modulo 65536.
                        return ((unicode + (idDeltas[i] & 0xFFFF)) % 65536);
                    }
                } else if (unicode <= (endCodes[i] & 0xFFFF)) {
                    // The code lies below this segment's start, so scanning stops and 0 is
                    // returned.
                    break;
                }
            }

            return 0;
        }
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> unicodes = new ArrayList<Long>();

        if (getTable().isMapBuilt()) {
            for (long c : glyphMap.keys()) {
                unicodes.add(c);
            }

            // Drops the 0xFFFF entry that write adds, when it is the last key.
            if (unicodes.size() != 0 && unicodes.get(unicodes.size() - 1) == 65535) {
                unicodes.remove(unicodes.size() - 1);
            }
        } else {
            // The last segment is never expanded, here or in buildMap.
            for (int i = 0; i < segCount - 1; i++) {
                for (int unicode = startCodes[i]; unicode <= endCodes[i]; unicode++) {
                    unicodes.add((long) unicode);
                }
            }
        }

        return unicodes;
    }

    @Override
    void buildMap() {
        for (int i = 0; i < segCount - 1; i++) {
            for (int c = startCodes[i]; c <= endCodes[i]; c++) {
                // Narrowing to char keeps the code within 16 bits.
                char unicode = (char) c;
                int glyphId;
                if (idRangeOffsets[i] > 0) {
                    glyphId = idRangeOffsets[i] / 2 + (unicode - startCodes[i]) - (segCount - i);
                    if (glyphId >= 0 && glyphId < glyphIdArray.length) {
                        glyphId = glyphIdArray[glyphId] == 0 ? 0 : (glyphIdArray[glyphId] + idDeltas[i]) % 65536;
                    }
                } else {
                    glyphId = (unicode + idDeltas[i]) % 65536;
                }

                // addMapping keeps the first glyph seen for a code, so where segments overlap the
                // earlier segment wins.
                addMapping(unicode, glyphId);
            }
        }

        // Setting the flag switches getGlyphIndex and getCodes from the segment arrays to
        // glyphMap.
        getTable().setMapBuilt(true);
    }

    /**
     * Returns the live dictionary field itself; CmapFormat12's converting constructor reads from
     * it.
     */
    GenericDictionary<Long, Long> getMap() {
        return glyphMap;
    }

    @Override
    void setListener(CmapTable.CmapSubtableEntry listener) {
        this.listener = listener;
    }
}
