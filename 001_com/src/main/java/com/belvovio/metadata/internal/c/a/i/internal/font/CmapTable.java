/*
 * Parses a font's cmap table into subtables grouped under a platform_encoding key, with each group
 * a list of CmapRecord in read order. findBestSubtable picks the preferred subtable, and that
 * choice drives glyph lookup, the Unicode mappings added by addUnicodeSubtable, and write, which
 * emits a cmap holding only that one subtable. Only formats 2, 4, 6 and 10 are kept, and the
 * constructor rejects a table in which none is found. addUnicodeSubtable may add to the shared
 * groups, and later lookups and writes see the change.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.InvalidFontException;
import com.belvovio.metadata.internal.core.shared.lib.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.core.shared.lib.internal.cmap.HighByteCmapSubtable;
import com.belvovio.metadata.internal.core.shared.lib.internal.cmap.RangeCmapSubtable;
import com.belvovio.metadata.internal.common.ported.runtime.internal.cmap.SegmentMappingCmapSubtable;
import com.belvovio.metadata.internal.core.shared.lib.internal.cmap.TrimmedCmapSubtable;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryReader;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryWriter;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.UnicodeGlyphMap;
import com.belvovio.metadata.internal.common.ported.runtime.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.common.ported.runtime.internal.maps.KeyCollection;
import com.belvovio.metadata.internal.common.ported.runtime.internal.maps.KeyValueMap;
import com.belvovio.metadata.internal.common.ported.runtime.internal.maps.KeyValuePair;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.ObjectTypes;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.StringConcat;
import com.belvovio.metadata.internal.common.ported.runtime.system.Disposable;
import com.belvovio.metadata.internal.common.ported.runtime.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.MemoryStream2;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.Stream2;

import java.util.Iterator;

public class CmapTable extends FontTable {
    /**
     * Maps keys from makeKey to an ObjectList of CmapRecord; a key gains a second entry when the
     * same platform and encoding pair appears more than once.
     */
    private final KeyValueMap subtablesByKey = new KeyValueMap();

    public CmapTable(FontBinaryReader reader) {
        Stream2 stream = reader.getBaseStream();
        // Subtable offsets in the encoding records are relative to the table start, so the
        // position before the version field is kept as the base.
        final long basePosition = stream.getPosition();

        if (reader.readUInt16() != 0) {
            throw new InvalidFontException("Unexpected cmap table version.");
        }

        int count = reader.readUInt16();

        for (int i = 0; i < count; i++) {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            long offset = reader.readOffset32();

            // The position after this encoding record is saved and restored at the end of the
            // iteration, so the next record is read correctly after the jump to the subtable.
            int position = (int) stream.getPosition();
            stream.setPosition(basePosition + offset);

            int format = reader.readUInt16();

            // Formats above 6 carry an extra 16-bit field after the format number. Skipping it
            // leaves the reader at the length field, just as for the smaller formats, before
            // subtable.read runs.
            if (format > 6) {
                reader.readUInt16();
            }

            CmapSubtable subtable = null;
            switch (format) {
                case 2:
                    subtable = new HighByteCmapSubtable(platformId, encodingId, this);
                    break;

                case 4:
                    // Because && binds tighter than ||, a format 4 subtable is kept when the
                    // platform is 0, when the pair is (3, 1), or when the encoding is 0 on any
                    // platform; (3, 10) or (1, 1) is skipped.
                    if (platformId == 0 || platformId == 3 && encodingId == 1 || encodingId == 0) {
                        subtable = new SegmentMappingCmapSubtable(platformId, encodingId, this);
                    }
                    break;

                case 6:
                    subtable = new RangeCmapSubtable(platformId, encodingId, this);
                    break;

                case 10:
                    subtable = new TrimmedCmapSubtable(platformId, encodingId, this);
                    break;
            }

            // Formats missing from the switch, and format 4 subtables that fail the test above,
            // leave subtable null and are ignored.
            if (subtable != null) {
                subtable.read(reader);

                // The record's constructor creates its own default subtable, which is replaced
                // here by the one just read.
                CmapRecord record = new CmapRecord(platformId, encodingId, this);
                record.subtable = subtable;

                String key = makeKey(platformId, encodingId);
                if (!subtablesByKey.containsKey(key)) {
                    subtablesByKey.addItem(key, new ObjectList());
                }
                ((ObjectList) subtablesByKey.get_Item(key)).addItem(record);
            }
            stream.setPosition(position);
        }

        // Thrown when no encoding record produced a kept subtable, which includes a table with
        // zero records.
        if (subtablesByKey.isEmpty()) {
            throw new InvalidFontException("Cannot find a required cmap table.");
        }
    }


    /**
     * Returns the subtables registered under exactly this platform and encoding, in the order they
     * were read or added, or an empty array when the key is absent.
     */
    public CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);

        if (!subtablesByKey.containsKey(key)) {
            return new CmapSubtable[] { };
        }

        CmapRecord[] records = (CmapRecord[]) ((ObjectList) subtablesByKey.get_Item(key)).toArray(new CmapRecord[]{});
        ObjectList items = new ObjectList<>();

        for (CmapRecord record : records) {
            items.addItem(record.subtable);
        }

        return (CmapSubtable[]) items.toArray(new CmapSubtable[]{});
    }

    /**
     * Falls back in three steps: the best subtable, then the first one in map order, and, only
     * when every group is empty, a GlyphLookup built from the result of hasSymbolSubtable.
     */
    GlyphLookup getGlyphLookup(CodePointSet unicodeMap) {
        CmapSubtable subtable = findBestSubtable();
        if (subtable != null) {
            return subtable.getGlyphLookup(unicodeMap);
        }

        subtable = findFirstSubtable();
        if (subtable != null) {
            return subtable.getGlyphLookup(unicodeMap);
        }

        return new GlyphLookup(hasSymbolSubtable());
    }

    /**
     * When a best subtable exists, it must be a SegmentMappingCmapSubtable or the cast throws
     * ClassCastException. Otherwise a new (3, 1) segment-mapping subtable is created and
     * registered under key 3_1, which makes it the best subtable for later calls.
     */
    void addUnicodeSubtable(UnicodeGlyphMap unicodeMap) {
        CmapSubtable subtable = findBestSubtable();

        if (subtable != null) {
            ((SegmentMappingCmapSubtable) subtable).addMappings(unicodeMap);
        } else {
            subtable = new SegmentMappingCmapSubtable(3, 1, this);
            ((SegmentMappingCmapSubtable) subtable).addMappings(unicodeMap);

            CmapRecord record = new CmapRecord(3, 1, this);
            record.subtable = subtable;

            String key = makeKey(3, 1);
            if (!subtablesByKey.containsKey(key)) {
                subtablesByKey.addItem(key, new ObjectList());
            }

            ((ObjectList) subtablesByKey.get_Item(key)).addItem(record);
        }
    }

    /**
     * Scans the groups in the map's key order. Platforms 0 and 2 and Windows encodings 10 and 4
     * are appended, Windows encodings 0 and 1 go to the front and end the scan, and anything else
     * is ignored. The head of the list is returned, or null when nothing qualified. With groups
     * 1_0, 0_3 and 3_1, 1_0 is skipped, 0_3 is appended, and 3_1 goes in front and is returned.
     */
    public CmapSubtable findBestSubtable() {
        ObjectList subtables = new ObjectList<CmapSubtable>();
        // Set once a Windows (3,0) or (3,1) subtable is found; the search stops there.
        boolean found = false;

        for (String key : (KeyCollection<String>) subtablesByKey.getKeys()) {
            Iterator iterator = ((ObjectList) subtablesByKey.get_Item(key)).getEnumerator();
            try {
                while (iterator.hasNext()) {
                    CmapSubtable subtable = ((CmapRecord) iterator.next()).subtable;

                    switch (subtable.getPlatformId()) {
                        case 0:
                            subtables.addItem(subtable);
                            break;
                        case 2:
                            subtables.addItem(subtable);
                            break;
                        case 3:
                            int id = subtable.getEncodingId() & 0xffff;
                            if (id == 0) {
                                subtables.insertItem(0, subtable);
                                found = true;
                            } else if (id == 1) {
                                subtables.insertItem(0, subtable);
                                found = true;
                            } else if (id == 10) {
                                subtables.addItem(subtable);
                            } else if (id == 4) {
                                subtables.addItem(subtable);
                            }
                            break;
                    }

                    // This break leaves only the inner loop; the check after the finally block
                    // ends the outer key loop too.
                    if (found) {
                        break;
                    }
                }
            } finally {
                // Iterators that implement Disposable are disposed even when the scan breaks
                // early.
                if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (found) {
                break;
            }
        }

        if (!subtables.isEmpty()) {
            return (CmapSubtable) subtables.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the first record's subtable from the first non-empty group in the map's entry order,
     * or null when every group is empty.
     */
    public CmapSubtable findFirstSubtable() {
        Iterator iterator = subtablesByKey.entryIterator();
        try {
            while (iterator.hasNext()) {
                ObjectList records = (ObjectList) ((KeyValuePair) iterator.next()).getValue();
                if (!records.isEmpty()) {
                    return ((CmapRecord) records.get_Item(0)).subtable;
                }
            }

            return null;
        } finally {
            if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes version 0, the record count, one 8-byte encoding record per entry, then the
     * serialized subtable bytes, and writes nothing when there is no best subtable. Each offset is
     * 4 header bytes, plus 8 per record, plus the lengths of earlier subtables, so the single
     * subtable lands at offset 12.
     */
    @Override
    void write(FontBinaryWriter writer) {
        CmapSubtable subtable = findBestSubtable();

        if (subtable == null) {
            return;
        }

        CmapRecord[] subtables = { findRecord(subtable) };

        int dataOffset = 0;

        writer.writeUInt16(0);
        writer.writeUInt16(subtables.length);
        for (CmapRecord record : subtables) {
            if (record == null) {
                continue;
            }
            // serialize fills record.data for the second loop. Records and data are written in
            // separate passes so that all data follows the record list that the offsets count
            // past.
            record.serialize();

            writer.writeUInt16(record.platformId);
            writer.writeUInt16(record.encodingId);
            writer.writeUInt32(4 + subtables.length * 8 + dataOffset);

            dataOffset += record.dataLength;
        }

        for (CmapRecord record : subtables) {
            if (record == null) {
                continue;
            }
            writer.write(record.data, 0, record.data.length);
        }
    }

    /**
     * Matches by reference identity, so only the exact subtable object held in a record is found;
     * returns null otherwise.
     */
    private CmapRecord findRecord(CmapSubtable subtable) {
        for (String key : (KeyCollection<String>) subtablesByKey.getKeys()) {
            Iterator iterator = ((ObjectList) subtablesByKey.get_Item(key)).getEnumerator();
            try {
                while (iterator.hasNext()) {
                    CmapRecord record = (CmapRecord) iterator.next();
                    if (ObjectTypes.referenceEquals(record.subtable, subtable)) {
                        return record;
                    }
                }
            } finally {
                if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    /**
     * Platform 3 with encoding 0 is the Windows symbol encoding.
     */
    public boolean hasSymbolSubtable() {
        return getSubtables(3, 0).length > 0;
    }

    /**
     * Joins the two ids with an underscore, so (3, 1) gives 3_1.
     */
    private static String makeKey(int platformId, int encodingId) {
        return StringConcat.format("{0}_{1}", new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    private static class CmapRecord {
        private final int platformId;
        private final int encodingId;
        private byte[] data;
        private long dataLength;
        private CmapSubtable subtable;

        public CmapRecord(int platformId, int encodingId, final FontTable ownerCmapTable) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            subtable = new SegmentMappingCmapSubtable(platformId, encodingId, ownerCmapTable);
        }

        /**
         * Writes the subtable into a fresh memory stream and keeps the bytes from toArray and
         * their length; the stream is disposed even when writing fails.
         */
        public void serialize() {
            final MemoryStream2 stream = new MemoryStream2();
            try {
                FontBinaryWriter writer = new FontBinaryWriter(stream);
                subtable.write(writer);
                stream.flush();

                stream.setPosition(0);

                data = stream.toArray();
                dataLength = data.length;
            } finally {
                stream.dispose();
            }
        }
    }
}
