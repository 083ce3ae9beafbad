/*
 * Parses an OpenType cmap table into subtable records grouped by a platform/encoding key. It picks
 * a preferred subtable for glyph lookup, can add or rebuild a Windows Unicode BMP format 4
 * subtable from a glyph list, and writes back only that preferred subtable. The constructor reads
 * record headers and seeks to each subtable, so the reader must sit at the table start.
 * getBestSubtable drives lookupGlyph, addSubtable and write, and findRecord maps the chosen
 * subtable back to its record so write can serialize it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.cd.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.c.a.cd.internal.cmap.Format10Subtable;
import com.belvovio.metadata.internal.c.a.cd.internal.cmap.Format2Subtable;
import com.belvovio.metadata.internal.c.a.cd.internal.cmap.Format4Subtable;
import com.belvovio.metadata.internal.c.a.cd.internal.cmap.Format6Subtable;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.MapEntry;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.GlyphList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

// Font "cmap" table. Maps character codes to glyph indices. An encoding specifies how the character set is encoded.
// Different subtables only differ in how they encode characters as bytes.
public class CmapTable extends EmfRecord {
    // CMap import platform id.
    // The Unicode platform.
    public static final int PLATFORM_UNICODE = 0;
    // The Macintosh platform.
    public static final int PLATFORM_MACINTOSH = 1;
    // The Windows platform.
    public static final int PLATFORM_WINDOWS = 3;

    // CMap import encoding id.
    // Symbol character set.
    public static final int WINDOWS_ENCODING_SYMBOL = 0;
    // Unicode BMP (UCS-2).
    public static final int WINDOWS_ENCODING_UNICODE_BMP = 1;

    public static final int FORMAT_TRIMMED_ARRAY = 10;

    // Unicode format
    public static final int UNICODE_DEFAULT_ID = 0;
    public static final int UNICODE_1_1_ID = 1;
    public static final int UNICODE_ISO_ID = 2;
    public static final int UNICODE_2_0_BMP_ID = 3;

    // Mac format
    public static final int MAC_SCRIPT_ENCODING = 25;
    public static final int LANG_ENGLISH_US = 0x0409;
    public static final int MAC_LANG_ENGLISH = 0;

    // Cmap table tag.
    public static final String TABLE_TAG = "cmap";
    public static final String TABLE_TAG_NAME = "cmap";

    private static final int SUBTABLE_HEADER_SIZE = 4;

    /**
     * Pattern used by makeKey; platform 3 with encoding 1 gives the key "3_1".
     */
    private String keyFormat = "{0}_{1}";
    /**
     * Maps a platform/encoding key to a List of CmapSubtableRecord; a key holds several records
     * when the table repeats the same pair.
     */
    private HelperMap subtableLists;

    // Initializes a new instance of the {CmapTable} class
    // from a sequence of bytes that represent this cmap table in OpenType font storage format.
    public CmapTable(BinaryReader reader) {
        this.subtableLists = new HelperMap();

        // Subtable offsets in the records are relative to the table start, so the start is
        // captured before any header field is read.
        int startOffset = (int) reader.getStream().getPosition();
        // Read Cmap table header
        int version = TypeConverter.toInt32(Integer.valueOf(reader.readUInt16()), 8);
        // Any version other than 0 stops parsing with an exception before any subtable is read.
        if (version != 0) {
            throw new InvalidOperationException("Unexpected cmap table version.");
        }

        int tableCount = TypeConverter.toInt32(Integer.valueOf(reader.readUInt16()), 8);
        for (int i = 0; i < tableCount; i++) {
            // Read cmap subtable header
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            // The offset is read as a signed 32-bit value and added to the table start when
            // seeking.
            int offset = reader.readInt32();

            // The position just after this 8-byte record is saved so the loop can come back for
            // the next record after reading the subtable elsewhere.
            int curPos = (int) reader.getStream().getPosition();
            reader.getStream().setPosition(startOffset + offset);

            int format = reader.readUInt16();
            // Formats above 6 carry one more 16-bit field after the format, which is skipped
            // before the subtable reads its own fields.
            if (TypeConverter.toUInt16(Integer.valueOf(format), 8) > 6) {
                // Skip Length or Reserved in subtable header
                reader.readUInt16();
            }

            CmapSubtable subtable = null;
            // Only formats 2, 4, 6 and 10 are parsed; any other format leaves subtable null, and
            // the record is dropped.
            switch (format) {
                case 2:
                    subtable = new Format2Subtable(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is kept only for platform 0, or for platform 3 with encoding 0 or
                    // 1; e.g. a format 4 subtable under platform 1 is skipped.
                    if (TypeConverter.toUInt16(Integer.valueOf(platformId), 8) == 0 ||
                            (TypeConverter.toUInt16(Integer.valueOf(platformId), 8) == 3 &&
                                    (TypeConverter.toUInt16(Integer.valueOf(encodingId), 8) == 1 ||
                                            TypeConverter.toUInt16(Integer.valueOf(encodingId), 8) == 0))
                    ) {
                        subtable = new Format4Subtable(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    subtable = new Format6Subtable(platformId, encodingId, this);
                    break;
                case FORMAT_TRIMMED_ARRAY:
                    subtable = new Format10Subtable(platformId, encodingId, this);
                    break;
                default:
                    break;
            }

            if (subtable != null) {
                subtable.read(reader);

                // The record constructor sets its own Format4Subtable, which the next line
                // replaces with the parsed subtable.
                CmapSubtableRecord subtableRec = new CmapSubtableRecord(platformId, encodingId, TypeConverter.toInt32(Integer.valueOf(format), 8), this);
                subtableRec.subtable = subtable;

                // Records sharing a platform and encoding go into one list in file order, so a
                // repeated pair keeps both subtables.
                String key = makeKey(platformId, encodingId);
                if (!this.subtableLists.containsKey(key)) {
                    this.subtableLists.put(key, new List());
                }
                ((List<CmapSubtableRecord>) this.subtableLists.get(key)).addItem(subtableRec);
            }

            // Restores the position so the next iteration reads the following record header.
            reader.getStream().setPosition(curPos);
        }

        // Thrown when no record yielded a supported subtable, including a table with zero records.
        if (this.subtableLists.size() == 0) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    // Gets a subtable by the specified platform id and encoding id.
    // A platform id to find.
    // An encoding id to find.
    // Containers of CmapSubtable  matching given platform id and encoding id.
    public CmapSubtable[] getSubtables(int platformId, int encodingId) {
        // Builds a new array on each call, in list order; a missing key gives an empty array, not
        // null.
        String key = makeKey(platformId, encodingId);
        if (!this.subtableLists.containsKey(key)) {
            return new CmapSubtable[0];
        }

        List<CmapSubtable> tables = new List<>();
        CmapSubtableRecord[] recs = ((List<CmapSubtableRecord>) this.subtableLists.get(key)).toArray(new CmapSubtableRecord[0]);
        for (CmapSubtableRecord rec : recs) {
            tables.addItem(rec.subtable);
        }
        return tables.toArray(new CmapSubtable[0]);
    }

    // Gets a ShapeFactory of the specified GlyphKey.
    // A GlyphKey to find.
    // A ShapeFactory of the specified GlyphKey.
    ShapeFactory lookupGlyph(GlyphKey key) {
        // Tries the best subtable first, then the first subtable in map order; only when both are
        // null does it return a ShapeFactory built from whether a Windows symbol subtable exists.
        CmapSubtable bestSubtable = this.getBestSubtable();
        if (bestSubtable != null) {
            return bestSubtable.lookupGlyph(key);
        }

        CmapSubtable subtable = this.getFirstSubtable();
        if (subtable != null) {
            return subtable.lookupGlyph(key);
        }

        return new ShapeFactory(hasSymbolSubtable());
    }

    // Adds subtables from glyphs.
    // Glyphs to be added subtables for.
    void addSubtable(GlyphList glyphs) {
        // A preferred subtable that is already format 4 is rebuilt in place. Otherwise a new
        // platform 3, encoding 1 format 4 subtable is built and stored under "3_1", creating that
        // list if absent.
        CmapSubtable bestSubtable = this.getBestSubtable();
        if (bestSubtable instanceof Format4Subtable) {
            ((Format4Subtable) bestSubtable).build(glyphs);
        } else {
            Format4Subtable table = new Format4Subtable(3, 1, this);
            table.build(glyphs);
            // Format 4: segment mapping to delta values.
            CmapSubtableRecord rec = new CmapSubtableRecord(3, 1, 4, this);
            rec.subtable = table;

            String key = makeKey(3, 1);
            if (!this.subtableLists.containsKey(key)) {
                this.subtableLists.put(key, new List());
            }
            ((List) this.subtableLists.get(key)).insertItem(0, rec);
        }
    }

    // Gets the best subtable that can be used for lookup.
    // The best subtable that can be used for lookup.
    public CmapSubtable getBestSubtable() {
        // Collects candidates across all keys in map order. Platform 0 and 2 subtables are
        // appended, and platform 3 with encoding 10 or 4 is appended. Platform 3 with encoding 0
        // or 1 is inserted at the front and ends the search. Other platforms, such as 1, and other
        // Windows encodings are ignored. Example: keys "0_3" then "3_1" first give [0_3 table],
        // then the 3_1 table is put in front and returned.
        List<CmapSubtable> tables = new List<>();
        boolean isFound = false;

        for (String key : ((HelperMap<String, List>) this.subtableLists).keys()) {
            Iterator<CmapSubtableRecord> rec = ((List) this.subtableLists.get(key)).iterator();
            try {
                while (rec.hasNext()) {
                    CmapSubtableRecord entry = rec.next();
                    CmapSubtable table = entry.subtable;
                    switch (table.getPlatformId()) {
                        case PLATFORM_UNICODE:
                            tables.addItem(table);
                            break;
                        case 2:
                            tables.addItem(table);
                            break;
                        case PLATFORM_WINDOWS:
                            // The mask reads the encoding id as an unsigned 16-bit value, in the
                            // range 0 to 65535.
                            int encodingId = table.getEncodingId() & 0xFFFF;
                            if (encodingId == 0) {
                                // Symbol, a priority
                                tables.insertItem(0, table);
                                isFound = true;
                            } else if (encodingId == 1) {
                                // BMP Unicode (UCS-2), a priority
                                tables.insertItem(0, table);
                                isFound = true;
                            } else if (encodingId == 10) {
                                tables.addItem(table);
                            } else if (encodingId == 4) {
                                tables.addItem(table);
                            }
                            break;
                    }

                    // Stops at the first Windows symbol or BMP subtable, so one later in map order
                    // is never preferred over it.
                    if (isFound) {
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; this also runs on
                // the early break.
                if (TypeConverter.isInstanceOf(rec, Disposable.class)) {
                    ((Disposable) rec).dispose();
                }
            }

            if (isFound) {
                break;
            }
        }
        // Returns the front candidate, or null when no subtable matched any rule.
        if (tables.size() > 0) {
            return tables.get_Item(0);
        }
        return null;
    }

    // Gets the first subtable.
    // The first subtable in the collection.
    public CmapSubtable getFirstSubtable() {
        // Skips empty lists and returns the first record's subtable from the first non-empty list
        // in the map's iteration order, or null when there is none.
        Iterator<MapEntry<String, List<CmapSubtableRecord>>> iter = this.subtableLists.iterator();
        try {
            while (iter.hasNext()) {
                List<CmapSubtableRecord> tables = iter.next().getValue();
                if (tables.size() == 0)
                    continue;

                return tables.get_Item(0).subtable;
            }
        } finally {
            if (TypeConverter.isInstanceOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        return null;
    }

    // Writes the Cmap table to a BinaryWriter.
    // The BinaryWriter to write to.
    @Override
    void write(BinaryWriter writer) {
        // Only the preferred subtable is written; when there is none, nothing is written, not even
        // the header.
        CmapSubtable defaultTable = this.getBestSubtable();
        if (defaultTable == null) {
            return;
        }
        // findRecord maps the subtable back to the record holding its platform and encoding ids.
        CmapSubtableRecord[] subtables = new CmapSubtableRecord[]{this.findRecord(defaultTable)};

        // Write cmap header
        writer.writeUInt16(0); // Version
        writer.writeUInt16(subtables.length);

        int offset = 0;
        for (int idx = 0; idx < subtables.length; idx++) {
            // Serializing first fills data and length, which both the offset step and the data
            // loop below need.
            subtables[idx].serialize();

            writer.writeUInt16(TypeConverter.toInt32(Integer.valueOf(subtables[idx].platformId), 8));
            writer.writeUInt16(TypeConverter.toInt32(Integer.valueOf(subtables[idx].encodingId), 8));
            // Offsets count from the table start: the 4-byte header, plus 8 bytes per record, plus
            // the sizes of earlier subtables. With one record the offset is 4 + 8 + 0 = 12.
            writer.writeUInt32(SUBTABLE_HEADER_SIZE + subtables.length * 8 + offset);

            offset += TypeConverter.toInt32(Long.valueOf(subtables[idx].length), 10);
        }

        // Subtable bytes follow all record headers, in the same order as the records, matching the
        // offsets written above.
        for (int idx = 0; idx < subtables.length; idx++) {
            writer.write(subtables[idx].data, 0, subtables[idx].data.length);
        }
    }

    /**
     * Searches every list linearly and returns the first record whose subtable equals the given
     * one under ObjectEquality.equals, or null.
     */
    private CmapSubtableRecord findRecord(CmapSubtable subtable) {
        for (String key : ((HelperMap<String, List>) this.subtableLists).keys()) {
            Iterator<CmapSubtableRecord> rec = ((List) this.subtableLists.get(key)).iterator();
            try {
                while (rec.hasNext()) {
                    CmapSubtableRecord entry = rec.next();
                    if (ObjectEquality.equals(entry.subtable, subtable)) {
                        return entry;
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(rec, Disposable.class)) {
                    ((Disposable) rec).dispose();
                }
            }
        }

        return null;
    }

    public boolean hasSymbolSubtable() {
        // True when at least one record exists under platform 3, encoding 0.
        return this.getSubtables(PLATFORM_WINDOWS, WINDOWS_ENCODING_SYMBOL).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(keyFormat, new Object[]{platformId, encodingId});
    }

    /**
     * Pairs a subtable with its platform id, encoding id and format; data and length stay unset
     * until serialize runs.
     */
    private static class CmapSubtableRecord {
        public int platformId;
        public int encodingId;
        public int format;
        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        public CmapSubtableRecord(int platformId, int encodingId, int format, EmfRecord root) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            // Every record starts with a fresh Format4Subtable; callers in this class replace it
            // right after construction.
            this.subtable = new Format4Subtable(platformId, encodingId, root);
        }

        public void serialize() {
            // Writes the subtable into a memory buffer and keeps its bytes and their count; the
            // buffer is disposed even when writing throws.
            MemoryStream ms = new MemoryStream();
            try {
                BinaryWriter writer = new BinaryWriter(ms);
                subtable.write(writer);

                ms.flush();
                ms.setPosition(0L);
                this.data = ms.toArray();
                this.length = this.data.length;
            } finally {
                ms.dispose();
            }
        }
    }
}
