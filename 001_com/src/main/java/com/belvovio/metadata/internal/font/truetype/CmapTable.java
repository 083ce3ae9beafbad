/*
 * Keeps a font's character-to-glyph mapping as entries grouped by their (platform ID, encoding ID)
 * pair, where each pair holds a list of entries and each entry carries a CmapSubtable. A new font
 * gets three default Format 4 entries; a file-backed table gets its entries from readData, which
 * parses the encoding records and builds one subtable per supported format. getSubtables,
 * getOffset and getRecords read this shared map, updateMappings forwards a value change to three
 * fixed pairs, and compile rebuilds the binary table from the map when the table is marked cached.
 * removeSubtable marks the table cached, so the next compile writes from the map instead of
 * through the base class.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.collections.HelperMap;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.collections.MultiMap;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.collections.ObjectList;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format0Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format10Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format12Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format2Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format4Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format6Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.cmap.Format8Subtable;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontfile.FontFile;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontReader;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Represents the character-to-glyph mapping table ('cmap').
 * 
 * Defines the method of mapping input codes to glyph indices.
 */
public class CmapTable extends TableBase {
    public static final String TAG = "cmap";
    static final String LOOKUP_TAG = TAG;
    /**
     * Pattern given to StringHelper.format with the platform and encoding IDs, so every entry
     * sharing both IDs lands under the same key and in the same list.
     */
    private String keyFormat = "{0}_{1}";
    // Stores all the values in this table.
    private HelperMap entries = new HelperMap(); // of ObjectList of CmapEntry
    // Stores cached result of getOffset() method.
    private CmapSubtable cachedBestSubtable = null;

    /**
     * Used for a font built in memory. It starts with entries for (0,3), (1,0) and (3,1), the same
     * three pairs that updateMappings edits, each with format 4.
     */
    public CmapTable(OpenTypeFont parentFont, FontSource fontSource) {
        super(parentFont, fontSource);
        addEntry(0, 3, 4);
        addEntry(1, 0, 4);
        addEntry(3, 1, 4);
    }

    /** 
     Adds a subtable to this table. 
     
     @param platformID The platform on which this subtable will be used.
     @param encodingID The encoding within a specific platform.
     @param format The format of the subtable.
    */
    public final void addEntry(int platformID, int encodingID, int format) {
        // Create an entry.
        CmapEntry entry = new CmapEntry(platformID & 0xFFFF, encodingID & 0xFFFF, format, this);

        // Check if there is a collection associated with the platform id and encoding id.
        String key = makeKey(platformID & 0xFFFF, encodingID & 0xFFFF);
        // IDs are masked to 16 bits before keying, so 65539 and 3 give the same key. A second
        // entry for an existing pair is appended to that pair's list rather than replacing it. The
        // entry's subtable is the Format4Subtable the CmapEntry constructor creates, whatever
        // format is passed.
        if (!entries.containsKey(key)) {
            entries.add(key, new ObjectList());
        }
        // Add the entry to the collection.
        ((ObjectList) entries.get(key)).addItem(entry);
    }

    /**
     * Used for a table located in an existing font file; entries stays empty until load() leads to
     * readData.
     */
    public CmapTable(FontFile fontFile, long checksum, long offset, long length) {
        super(fontFile, checksum, offset, length);
    }

    /** 
     Gets a list of subtables for the specified platformID and encodingID.
     
     @param platformID The platform on which the desired subtables are used.
     @param encodingID The encoding within a specific platform.
     @return An array of subtables for the specified platformID and encodingID.
    */
    public final CmapSubtable[] getSubtables(int platformID, int encodingID) {
        // load() comes first so a file-backed table has its entries parsed before the lookup. A
        // pair with no entries gives an empty array rather than null.
        load();
        String key = makeKey(platformID, encodingID);

        // Verify that there is some kind of cmap subtable.
        if (!entries.containsKey(key)) {
            return new CmapSubtable[0];
        }
        CmapEntry[] candidateEntries =
                TypeConverter.checkedCast(((ObjectList) entries.get(key)).toTypedArray(TypeConverter.getTypeInfo(CmapEntry.class)), CmapEntry[].class);

        ObjectList subtables = new ObjectList();
        // Subtables come back one per entry, in the order the entries were added to the pair's
        // list.
        for (CmapEntry entry : candidateEntries) {
            subtables.addItem(entry.subtable);
        }
        return TypeConverter.checkedCast(subtables.toTypedArray(TypeConverter.getTypeInfo(CmapSubtable.class)), CmapSubtable[].class);
    }

    /** 
     Returns the subtable that is expected to produce the best mappings. The result is cached.
     
     @return The subtable that is expected to produce the best mappings, or null if there is none.
    */
    public final CmapSubtable getOffset() {
        // The cache is checked only after load(). A null result is not stored, so a table with no
        // usable entry repeats the scan on every call.
        load();
        // Return a previously cached result.
        if (cachedBestSubtable != null) {
            return cachedBestSubtable;
        }

        // Subtables (3,0) and (3,10) end the search and go first; (0,4) also goes first.
        ObjectList candidates = new ObjectList();
        // Only (3,0) or (3,10) clears this flag, and both loops test it, so no entry after such a
        // subtable is looked at. Example: keys holding (0,3), (1,0) and (3,1) in that order give
        // the candidates [(0,3), (3,1)], because platform 1 is skipped, and (0,3) is returned. A
        // (3,10) seen after them would be moved to the front and would win.
        boolean noSubtableWithBetterPriorityFound = true;
        {
            Iterator I_enum = entries.getKeys().iterator();
            try {
                while (I_enum.hasNext() && noSubtableWithBetterPriorityFound) {
                    String key = (String) I_enum.next();
                    {
                        Iterator enum2 = ((ObjectList) entries.get(key)).iterator();
                        try {
                            while (enum2.hasNext() && noSubtableWithBetterPriorityFound) {
                                CmapEntry entry = (CmapEntry) enum2.next();
                                CmapSubtable subtable = entry.subtable;

                                // Platform 1, and any platform other than 0, 2 and 3, matches no
                                // case and never becomes a candidate. Within platform 3, encodings
                                // other than 0, 1, 4 and 10 are skipped too.
                                switch (subtable.getPlatformId()) {
                                    case 3:
                                        if ((subtable.getEncodingId() & 0xFFFF) == 1) {
                                            candidates.addItem(subtable);
                                        } else if ((subtable.getEncodingId() & 0xFFFF) == 0) {
                                            candidates.insertItem(0, subtable);
                                            noSubtableWithBetterPriorityFound = false;
                                        } else if ((subtable.getEncodingId() & 0xFFFF) == 10) {
                                            candidates.insertItem(0, subtable);
                                            noSubtableWithBetterPriorityFound = false;
                                        } else if ((subtable.getEncodingId() & 0xFFFF) == 4) {
                                            candidates.addItem(subtable);
                                        }
                                        break;

                                    case 0:
                                        // Prefer a full repertoire encoding.
                                        switch (subtable.getEncodingId()) {
                                            case 4:
                                                candidates.insertItem(0, subtable);
                                                break;

                                            default:
                                                candidates.addItem(subtable);
                                                break;
                                        }
                                        break;

                                    case 2:
                                        candidates.addItem(subtable);
                                        break;
                                }
                            }
                        } finally {
                            // The iterator is disposed only if it implements Disposable; every
                            // iterator in this class is closed with the same finally pattern.
                            if (TypeConverter.isIteratorOf(enum2, Disposable.class)) {
                                ((Disposable) enum2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(I_enum, Disposable.class)) {
                    ((Disposable) I_enum).dispose();
                }
            }
        }
        if (candidates.size() > 0) {
            // The first candidate wins. Later calls return it even after entries changes, since no
            // method here clears the field.
            cachedBestSubtable = (CmapSubtable) candidates.get_Item(0);
        }
        return cachedBestSubtable;
    }

    /** 
     Reads data from the font file.
     
     @param reader The reader to read data from.
    */
    @Override
    public void read(FontReader reader) {
        super.read(reader);
    }

    /** 
     Reads data from the font file.
     
     @param reader The reader to read data from.
    */
    @Override
    void readData(FontReader reader) {
        // super.readData runs first. Entries are parsed only when the table is not marked cached,
        // so a map already edited in memory is left as it is.
        super.readData(reader);

        if (!isCached()) {
            // The position from getLength() serves as the table's start: the version and count
            // follow it, and each subtable offset is added to it.
            reader.seek(getLength() & 0xFFFFFFFFL);
            // Version.
            reader.readUShort();
            int numtables = reader.readUShort();

            for (int i = 0; i < (numtables & 0xFFFF); i++) {
                // Each encoding record is 8 bytes: the platform ID, the encoding ID, then a 32-bit
                // offset from the table start.
                int platformID = reader.readUShort();
                int encodingID = reader.readUShort();
                long offset = reader.readUInt();

                // The reader returns here after the subtable so the next iteration reads the next
                // encoding record. Without the restore it would parse subtable bytes as records.
                long oldpos = reader.getPosition();
                // The sum is masked to 32 bits; with a table start of 1000 and an offset of 28,
                // the reader seeks to 1028.
                reader.seek((getLength() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);

                int format = reader.readUShort();
                if ((format & 0xFFFF) > 6) {
                    // Formats above 6 have one more 16-bit field after the format.
                    reader.readUShort();
                }
                // Formats other than 0, 2, 4, 6, 8, 10 and 12 leave subtable null and add no
                // entry, but the reader still returns to the record list.
                CmapSubtable subtable = null;
                switch (format) {
                    case 0x0: // Format 0
                        subtable = new Format0Subtable(platformID, encodingID, this);
                        break;

                    case 0x2: // Format 2
                        subtable = new Format2Subtable(platformID, encodingID, this);
                        break;

                    case 0x4: // Format 4
                        subtable = new Format4Subtable(platformID, encodingID, this);
                        break;

                    case 0x6: // Format 6
                        subtable = new Format6Subtable(platformID, encodingID, this);
                        break;
                    case 0x8: // Format 8
                        subtable = new Format8Subtable(platformID, encodingID, this);
                        break;

                    case 0xa: // Format 10
                        subtable = new Format10Subtable(platformID, encodingID, this);
                        break;

                    case 0xc: // Format 12
                        subtable = new Format12Subtable(platformID, encodingID, this);
                        break;

                    default:
                        break;
                }

                if (subtable != null) {
                    // The subtable starts reading just past the format field, and past the extra
                    // field for formats above 6, since the code above has already consumed those.
                    subtable.read(reader);
                    // The parsed subtable replaces the Format4Subtable that the CmapEntry
                    // constructor creates.
                    CmapEntry entry = new CmapEntry(platformID, encodingID, format & 0xFFFF, this);
                    entry.subtable = subtable;
                    String key = makeKey(platformID, encodingID);
                    if (!entries.containsKey(key)) {
                        entries.add(key, new ObjectList());
                    }
                    ((ObjectList) entries.get(key)).addItem(entry);
                }

                reader.seek(oldpos);
            }
        }
    }

    /** 
     Updates the mappings of the (0,3), (1,0) and (3,1) subtables.
    */
    public final void updateMappings(int oldValue, int newValue) {
        {
            // Only entries whose pair is exactly (0,3), (1,0) or (3,1) pass oldValue and newValue
            // on to their subtable; every other pair, such as (3,10), is left unchanged. The
            // method walks entries as they stand and does not call load() first.
            Iterator enum1 = entries.getKeys().iterator();
            try {
                while (enum1.hasNext()) {
                    String key = (String) enum1.next();
                    {
                        Iterator enum2 = ((ObjectList) entries.get(key)).iterator();
                        try {
                            while (enum2.hasNext()) {
                                CmapEntry entry = (CmapEntry) enum2.next();

                                if ((entry.platformId & 0xFFFF) == 0 && (entry.encodingId & 0xFFFF) == 3 ||
                                        (entry.platformId & 0xFFFF) == 1 && (entry.encodingId & 0xFFFF) == 0 ||
                                        (entry.platformId & 0xFFFF) == 3 && (entry.encodingId & 0xFFFF) == 1) {
                                    entry.subtable.updateMapping(oldValue, newValue);
                                }
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(enum2, Disposable.class)) {
                                ((Disposable) enum2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(enum1, Disposable.class)) {
                    ((Disposable) enum1).dispose();
                }
            }
        }
    }

    /** 
     Compiles the table when it is marked as cached; otherwise the base table compiles it.
    */
    @Override
    public void compile(byte[][] bytesRef, long[] lengthRef, long[] checksumRef) {
        // Only a cached table is rebuilt from entries; otherwise the base class supplies the
        // bytes. The layout is a 4-byte header, one 8-byte record per entry, then each subtable's
        // bytes in the same order.
        if (isCached()) {
            MemoryStream ms = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(ms, true);
                try {
                    // Entries in the order they are written.
                    ObjectList allEntries = new ObjectList();
                    // Entries are regrouped by key, and the loop below takes one CmapEntry per key
                    // from multi, which sets the record count.
                    MultiMap multi = new MultiMap();
                    {
                        Iterator enumerateCmapKeys = entries.getKeys().iterator();
                        try {
                            while (enumerateCmapKeys.hasNext()) {
                                String key = (String) enumerateCmapKeys.next();
                                {
                                    Iterator enum2 = ((ObjectList) entries.get(key)).iterator();
                                    try {
                                        while (enum2.hasNext()) {
                                            multi.add(key, (CmapEntry) enum2.next());
                                        }
                                    } finally {
                                        if (TypeConverter.isIteratorOf(enum2, Disposable.class)) {
                                            ((Disposable) enum2).dispose();
                                        }
                                    }
                                }
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(enumerateCmapKeys, Disposable.class)) {
                                ((Disposable) enumerateCmapKeys).dispose();
                            }
                        }
                    }
                    Iterator I_enum = multi.getKeys().iterator();
                    try {
                        while (I_enum.hasNext()) {
                            allEntries.addItem((CmapEntry) multi.get((String) I_enum.next()));
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(I_enum, Disposable.class)) {
                            ((Disposable) I_enum).dispose();
                        }
                    }

                    CmapEntry[] tables =
                            TypeConverter.checkedCast(allEntries.toTypedArray(TypeConverter.getTypeInfo(CmapEntry.class)), CmapEntry[].class);

                    // Construct the table and get lengths and offsets.
                    int offset = 0;
                    writer.writeUShort(0);  // Version number
                    writer.writeUShort(tables.length & 0xFFFF);       // Number of subtables
                    for (int i = 0; i < tables.length; i++) {
                        // encode() must run before the offset advances, because it fills length
                        // and data from the subtable's compile.
                        tables[i].encode();
                        writer.writeUShort(tables[i].platformId);
                        writer.writeUShort(tables[i].encodingId);
                        // Offsets count from the table start. With 3 records, the header and
                        // records take 4 + 3 * 8 = 28 bytes, so the first subtable sits at 28; if
                        // it is 262 bytes long, the second sits at 290.
                        writer.writeUInt((4 + tables.length * 8 + offset) & 0xFFFFFFFFL);

                        offset += (int) tables[i].length;
                    }

                    // Now add the individual tables.
                    for (int i = 0; i < tables.length; i++) {
                        // Subtables are written in the same order as the records, so each offset
                        // computed above points at its own subtable's bytes.
                        writer.writeBytes(tables[i].data);
                    }

                    // bytesRef, lengthRef and checksumRef are one-element out arrays, passed on to
                    // finish together with the writer and stream.
                    finish(writer, ms, bytesRef, lengthRef, checksumRef);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }

        } else {
            super.compile(bytesRef, lengthRef, checksumRef);
        }
    }

    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Drops every entry of the pair at once; a missing pair returns false with nothing changed.
     * Marking the table cached makes the next compile write the remaining entries rather than the
     * base class bytes. cachedBestSubtable is not cleared here.
     */
    public final boolean removeSubtable(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (!entries.containsKey(key)) {
            return false;
        }
        entries.removeItem(key);
        setCached(true);
        return true;
    }

    /**
     * Flattens all entries, key by key and then in list order. The returned records are the live
     * CmapEntry instances, and changing their IDs does not move them to another key.
     */
    public final EncodingRecord[] getRecords() {
        List result = new List();
        {
            Iterator enumerateCmapKeys2 = entries.getKeys().iterator();
            try {
                while (enumerateCmapKeys2.hasNext()) {
                    String key = (String) enumerateCmapKeys2.next();
                    {
                        Iterator enum2 = ((ObjectList) entries.get(key)).iterator();
                        try {
                            while (enum2.hasNext()) {
                                result.addItem((CmapEntry) enum2.next());
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(enum2, Disposable.class)) {
                                ((Disposable) enum2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(enumerateCmapKeys2, Disposable.class)) {
                    ((Disposable) enumerateCmapKeys2).dispose();
                }
            }
        }
        return (EncodingRecord[]) result.toArray(new EncodingRecord[0]);
    }

    /** 
     An abstract class that defines EncodingRecord structure.
    */
    public abstract static class EncodingRecord {
        /**
         * This pair identifies a subtable, and addEntry and readData key the map by the same pair.
         */
        public int platformId;
        public int encodingId;

        public EncodingRecord(int platformId, int encodingId) {
            this.platformId = platformId;
            this.encodingId = encodingId;
        }
    }

    // An internal class to store information about cmap subtables.
    private static class CmapEntry extends EncodingRecord {
        public int format;
        /**
         * data and length hold the subtable's compiled bytes and size; they stay null and 0 until
         * encode() runs during compile.
         */
        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        public CmapEntry(int platformID, int encodingID, int format, CmapTable parentTable) {
            super(platformID, encodingID);
            this.format = format;
            // Every entry starts with a Format4Subtable; readData swaps in the subtable that
            // matches the format it parsed.
            subtable = new Format4Subtable(platformID, encodingID, parentTable);
        }

        public final void encode() {
            // subtable.compile returns its results through one-element arrays. These are seeded
            // with the current data and length, then copied back into the fields afterwards.
            byte[][] dataRef = new byte[][]{data};
            long[] lengthRef = new long[]{length};
            subtable.compile(dataRef, lengthRef);
            data = dataRef[0];
            length = lengthRef[0];
        }
    }

}
