/*
 * Parses a font cmap table into subtables grouped by platform and encoding, chooses the one that
 * maps characters to glyphs, and can write the chosen one back out. The constructor reads every
 * encoding record, builds a subtable for each supported format and stores it in a record list
 * under a "platform_encoding" key in subtablesByKey. getPreferredSubtable ranks the stored
 * subtables; getGlyphMapping, addWindowsUnicodeSubtable and writeTo all start from its choice, and
 * findRecord maps that choice back to its record. The constructor throws unless the map holds at
 * least one subtable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2.CmapFormat4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2.CmapFormat6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2.CmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2.DoubleByteCMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2.RangeCMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.SortedIntList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class CmapTable extends PathWriter {
    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;

    public static final int ENCODING_WINDOWS_SYMBOL = 0;
    public static final int ENCODING_WINDOWS_UNICODE = 1;
    public static final int ENCODING_WINDOWS_UCS4 = 10;

    public static final int ENCODING_UNICODE_1_0 = 0;
    public static final int ENCODING_UNICODE_1_1 = 1;
    public static final int ENCODING_ISO = 2;
    public static final int ENCODING_UNICODE_2_0 = 3;

    public static final int MAX_MAC_LANGUAGE = 25;

    public static final int LANGUAGE_ENGLISH_US = 1033;
    public static final int LANGUAGE_NEUTRAL = 0;

    public final static String TABLE_TAG = "cmap";
    /**
     * Pattern for the map keys: platform 3 with encoding 1 gives "3_1".
     */
    private final String KEY_FORMAT = "{0}_{1}";

    /**
     * Each key maps to an ObjectList of CmapRecord in insertion order, so several subtables can
     * share one key.
     */
    private final ObjectMap subtablesByKey;

    public CmapTable(BinaryReader reader) {
        this.subtablesByKey = new ObjectMap();
        // Subtable offsets are relative to the start of the table, so that position is saved
        // before any field is read.
        int baseOffset = (int) reader.getStream().getPosition();
        int version = (int) reader.readUInt32() & 0xFFFF;
        if (version != 0) {
            throw new InvalidOperationException("Unexpected cmap table version.");
        }

        int subTablesCount = (int) reader.readUInt32() & 0xFFFF;

        for (int index = 0; index < subTablesCount; ++index) {
            int platformId = (int) reader.readUInt32();
            int encodingId = (int) reader.readUInt32();
            int subTableOffset = reader.readInt32();
            // The position after this encoding record is saved because reading the subtable moves
            // the stream elsewhere.
            int position = (int) reader.getStream().getPosition();
            reader.getStream().setPosition(baseOffset + subTableOffset);
            int format = (int) reader.readUInt32();

            // For formats above 6, a length field follows the format; it is skipped here so that
            // the subtable reader starts at the next field.
            if ((format & 0xFFFF) > 6)
                reader.readUInt32(); // Length

            // Formats other than 2, 4, 6 and 10, and format 4 outside the listed platforms, leave
            // st null and are skipped.
            CmapSubtable st = null;
            switch (format) {
                case 2:
                    st = new DoubleByteCMap(platformId, encodingId, this);
                    break;
                case 4:
                    // format 4 is only read for the Unicode platform or the Windows symbol/Unicode encodings
                    if ((platformId & 0xFFFF) == 0 ||
                            (platformId & 0xFFFF) == PLATFORM_WINDOWS &&
                                    ((encodingId & 0xFFFF) == ENCODING_WINDOWS_UNICODE || (encodingId & 0xFFFF) == ENCODING_WINDOWS_SYMBOL)
                            ) {
                        st = new CmapFormat4(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    st = new CmapFormat6(platformId, encodingId, this);
                    break;
                case 10:
                    st = new RangeCMap(platformId, encodingId, this);
                    break;

                default:
                    break;
            }

            if (st != null) {
                // The stream is at the subtable body when readTable is called; a subtable is
                // stored only after it reads without throwing.
                st.readTable(reader);
                CmapRecord record = new CmapRecord(platformId, encodingId, format & 0xFFFF, this);
                record.subtable = st;
                String key = makeKey(platformId, encodingId);
                if (!subtablesByKey.containsKey(key)) {
                    subtablesByKey.put(key, new ObjectList<CmapRecord>());
                }

                ((ObjectList<CmapRecord>) subtablesByKey.get(key)).addItem(record);
            }

            // Restores the saved position so that the next encoding record is read from the right
            // place.
            reader.getStream().setPosition(position);
        }

        // Thrown when no record had a supported format, including when the record count is zero.
        if (subtablesByKey.size() == 0) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns an empty array for a key that was never stored; otherwise returns the subtables in
     * the order their records were added.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (subtablesByKey.containsKey(key) == false) {
            return new CmapSubtable[0];
        }

        CmapRecord[] records = ((ObjectList<CmapRecord>) subtablesByKey.get(key)).toArray(new CmapRecord[0]);
        ObjectList<CmapSubtable> subtables = new ObjectList<CmapSubtable>();
        for (CmapRecord entry : records) {
            subtables.addItem(entry.subtable);
        }

        return subtables.toArray(new CmapSubtable[0]);
    }

    /**
     * Falls back from the preferred subtable to the first subtable found in the map. Only when
     * neither exists does it return an empty GlyphTable, whose flag comes from
     * hasWindowsUnicodeSubtable.
     */
    public final GlyphTable getGlyphMapping(HorizontalMetrics metrics) {
        CmapSubtable preferred = getPreferredSubtable();
        if (preferred != null) {
            return preferred.buildCharMap(metrics);
        }

        CmapSubtable any = getAnySubtable();
        if (any != null) {
            return any.buildCharMap(metrics);
        }

        return new GlyphTable(this.hasWindowsUnicodeSubtable());
    }

    /**
     * A preferred subtable of format 4 is refilled; otherwise a new format 4 subtable is put in
     * front of the Windows Unicode ones.
     */
    public final void addWindowsUnicodeSubtable(SortedIntList intList) {
        CmapSubtable preferred = getPreferredSubtable();
        if (preferred instanceof CmapFormat4) {
            ((CmapFormat4) preferred).readHeader(intList);
        } else {
            CmapFormat4 subtable = new CmapFormat4(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE, this);
            subtable.readHeader(intList);
            CmapRecord record = new CmapRecord(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE, 4, this);
            record.subtable = subtable;
            // The record is inserted at index 0 below, so it comes ahead of any existing 3_1
            // records; getSubtables for that key and getAnySubtable reaching that key see it
            // first.
            String key = makeKey(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE);
            if (subtablesByKey.containsKey(key) == false) {
                subtablesByKey.put(key, new ObjectList<CmapRecord>());
            }

            ((ObjectList<CmapRecord>) subtablesByKey.get(key)).insertItem(0, record);
        }
    }

    /**
     * Scans the keys in the map's iteration order. Subtables on platforms 0 and 2, and Windows
     * subtables with encodings 10 and 4, are appended. Windows encodings 0 and 1 are put at the
     * front and stop the scan. Example: with 0_3 seen before 3_1, the list becomes [3_1, 0_3] and
     * the 3_1 subtable is returned. Platform 1 subtables are never chosen, so a font that has only
     * those gives null.
     */
    public final CmapSubtable getPreferredSubtable() {

        ObjectList<CmapSubtable> preferred = new ObjectList<CmapSubtable>();
        boolean unicode = false;
        Iterator keys = subtablesByKey.keySet().iterator();
        try {
            while (!unicode && keys.hasNext()) {
                String key = (String) keys.next();
                Iterator records = ((ObjectList<CmapRecord>) subtablesByKey.get(key)).iterator();
                try {
                    while (!unicode && records.hasNext()) {

                        CmapSubtable st = ((CmapRecord) records.next()).subtable;
                        switch (st.getPlatformId()) {
                            case PLATFORM_UNICODE:
                                preferred.addItem(st);
                                break;

                            case 2:
                                preferred.addItem(st);
                                break;

                            case PLATFORM_WINDOWS:
                                if ((st.getEncodingId() & 0xFFFF) == ENCODING_WINDOWS_SYMBOL) {
                                    unicode = true;
                                    preferred.insertItem(0, st);
                                } else if ((st.getEncodingId() & 0xFFFF) == ENCODING_WINDOWS_UNICODE) {
                                    unicode = true;
                                    preferred.insertItem(0, st);
                                } else if ((st.getEncodingId() & 0xFFFF) == ENCODING_WINDOWS_UCS4) {
                                    preferred.addItem(st);
                                } else if ((st.getEncodingId() & 0xFFFF) == 4) {
                                    preferred.addItem(st);
                                }

                                break;

                            default:
                                break;
                        }
                    }
                } finally {
                    // An iterator is disposed only when it implements Disposable; the same pattern
                    // follows each iterator in this class.
                    if (TypeCast.canCast(records, Disposable.class)) {
                        ((Disposable) records).dispose();
                    }
                }
            }
        } finally {
            if (TypeCast.canCast(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        if (preferred.size() > 0) {
            return (CmapSubtable) preferred.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the subtable of the first record in the first non-empty list, in map order, or null
     * when every list is empty.
     */
    public final CmapSubtable getAnySubtable() {

        Iterator entries = subtablesByKey.iterator();
        try {
            ObjectList<CmapRecord> list;
            do {
                if (!entries.hasNext()) {
                    return null;
                }
                list = (ObjectList<CmapRecord>) ((AttributeEntry) entries.next()).getValue();
            } while (list.size() == 0);

            return ((CmapRecord) list.get_Item(0)).subtable;
        } finally {
            if (TypeCast.canCast(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }
    }

    /**
     * Writes a cmap table holding only the preferred subtable, or writes nothing when there is
     * none.
     */
    @Override
    public void writeTo(BinaryWriter writer) {
        CmapSubtable subtable = getPreferredSubtable();
        if (subtable == null) {
            return;
        }

        CmapRecord[] records = new CmapRecord[1];
        records[0] = findRecord(subtable);

        writer.writeInt16(0); // Version
        writer.writeInt16(records.length & 0xFFFF);

        int offset = 0;
        for (int i = 0; i < records.length; i++) {
            // encode must run before the offset is accumulated, because it fills in data and
            // length.
            records[i].encode();

            writer.writeInt16(records[i].platformId & 0xFFFF);
            writer.writeInt16(records[i].encodingId & 0xFFFF);
            // The header takes 4 bytes and each record 8, so with one record the subtable starts 4
            // + 8 = 12 bytes from the table start.
            writer.writeInt32(4 + records.length * 8 + offset);

            offset += (int) records[i].length;
        }

        for (int i = 0; i < records.length; i++) {
            writer.writeBytes(records[i].data, 0, records[i].data.length);
        }
    }

    /**
     * Linear search over every record list, comparing subtables with ObjectUtils.areEqual; returns
     * null when no record holds the given subtable.
     */
    private CmapRecord findRecord(CmapSubtable subtable) {

        Iterator keys = subtablesByKey.keySet().iterator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Iterator records = ((ObjectList<CmapRecord>) subtablesByKey.get(key)).iterator();
                try {
                    while (records.hasNext()) {
                        CmapRecord record = (CmapRecord) records.next();
                        if (ObjectUtils.areEqual(record.subtable, subtable)) {
                            return record;
                        }
                    }
                } finally {
                    if (TypeCast.canCast(records, Disposable.class)) {
                        ((Disposable) records).dispose();
                    }
                }
            }

            return null;
        } finally {
            if (TypeCast.canCast(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }
    }

    public final boolean hasWindowsUnicodeSubtable() {
        // looks for the Windows symbol encoding
        CmapSubtable[] cmapSubtables = getSubtables(PLATFORM_WINDOWS, ENCODING_WINDOWS_SYMBOL);
        return cmapSubtables.length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(KEY_FORMAT, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Pairs a subtable with its platform, encoding and format; data and length stay empty until
     * encode runs.
     */
    private static class CmapRecord {
        public int platformId;

        public int encodingId;

        public int format;

        public byte[] data;

        public long length;

        public CmapSubtable subtable;

        public CmapRecord(int platformId, int encodingId, int format, PathWriter owner) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            // Callers replace this default subtable by assigning subtable right after
            // construction.
            this.subtable = new CmapFormat4(platformId, encodingId, owner);
        }

        /**
         * Serializes the subtable through an in-memory stream into data; length is the array size
         * as an unsigned 32-bit value. The stream is disposed even when writeTable throws.
         */
        public final void encode() {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BinaryWriter writer = new BinaryWriter(stream);
                subtable.writeTable(writer);

                stream.flush();
                stream.setPosition(0L);
                data = stream.toArray();
                length = data.length & 0x00000000FFFFFFFFL;
            } finally {
                stream.dispose();
            }
        }
    }
}
