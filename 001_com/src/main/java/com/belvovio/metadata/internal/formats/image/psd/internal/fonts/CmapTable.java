/*
 * Parses a font's cmap table into character-to-glyph mappings grouped by platform and encoding,
 * chooses one for glyph lookup, and writes that one back as a cmap with one subtable. The
 * constructor follows each encoding record to its subtable, reads the supported formats with a
 * CmapMapping, and stores each one in a CmapSubtable wrapper inside a list keyed by platform and
 * encoding. lookupGlyph, setGlyphMap and writeTo all start from findPreferredSubtable.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.formats.image.psd.internal.cmap.CmapFormat10;
import com.belvovio.metadata.internal.formats.image.psd.internal.cmap.CmapFormat2;
import com.belvovio.metadata.internal.formats.image.psd.internal.cmap.CmapFormat4;
import com.belvovio.metadata.internal.formats.image.psd.internal.cmap.CmapFormat6;
import com.belvovio.metadata.internal.formats.image.psd.internal.cmap.CmapMapping;
import com.belvovio.metadata.internal.formats.image.psd.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.formats.image.psd.internal.collections.KeyCollection;
import com.belvovio.metadata.internal.formats.image.psd.internal.collections.ObjectDictionary;
import com.belvovio.metadata.internal.formats.image.psd.internal.common.IDisposable;
import com.belvovio.metadata.internal.formats.image.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.formats.image.psd.internal.common.ObjectComparer;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.FontReader;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.FontWriter;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.GlyphMap;
import com.belvovio.metadata.internal.formats.image.psd.internal.runtime.Operators;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.formats.image.psd.system.io.MemoryStream;
import com.belvovio.metadata.internal.formats.image.psd.system.io.Stream2;

import java.util.Iterator;

public class CmapTable extends FontTable {
    private final ObjectDictionary subtables = new ObjectDictionary();
    
    public CmapTable(FontReader reader) {
        Stream2 stream = reader.getStream();
        // Subtable offsets in the encoding records are relative to the start of the cmap table, so
        // that start position is saved.
        long initialPos = stream.getPosition();
        if (reader.readUInt16() != 0) {
            throw new PsdNullException("Unexpected cmap table version.");
        }
        int tableCount = reader.readUInt16();
        // Each pass reads one 8-byte encoding record, jumps to its subtable, then jumps back so
        // the next record is read in sequence.
        for (int i = 0; i < tableCount; i++) {
            int platformId = reader.readUInt16();
            int specificId = reader.readUInt16();
            long offset = reader.readUInt32();
            // The position just after this record, restored at the end of the loop body.
            int currentPos = (int)stream.getPosition();
            stream.setPosition(initialPos + offset);

            int format = reader.readUInt16();
            // Formats such as 10 have a reserved 16-bit field after the format, so it is read
            // first and the subtable reader starts after it.
            if (format > 6) {
                reader.readUInt16(); // skip the reserved field of the formats above 6
            }

            CmapMapping subtable = null;
            switch (format) {
                case 2: // High-byte mapping through table.
                    subtable = new CmapFormat2(platformId, specificId, this);
                    break;

                case 4: // Segment mapping to delta values.
                    // Format 4 is kept only for platform 0, for platform 3 encoding 1, or for
                    // encoding 0 on any platform; for example, platform 3 encoding 10 is dropped.
                    if (platformId == 0 || (platformId == 3 && specificId == 1) || specificId == 0) {
                        subtable = new CmapFormat4(platformId, specificId, this);
                    }
                    break;

                case 6: // Trimmed table mapping.
                    subtable = new CmapFormat6(platformId, specificId, this);
                    break;

                case 10:
                    subtable = new CmapFormat10(platformId, specificId, this);
                    break;

                // Formats 0, 8, 12 and any others get no mapping and are skipped without error.
                default: // Unsupported format.
                    break;
            }

            if (subtable != null) {
                subtable.read(reader);
                // create the wrapper
                CmapSubtable wrapper = new CmapSubtable(platformId, specificId, format, this);
                // The wrapper's constructor makes a placeholder format 4 mapping, and this
                // assignment points it at the parsed one instead.
                wrapper.table = subtable;
                // add
                String key = makeKey(platformId, specificId);
                // Records that share a platform and encoding share one list, in file order.
                if (!subtables.containsKey(key)) {
                    subtables.add(key, new GenericList());
                }
                ((GenericList) subtables.get(key)).addItem(wrapper);
            }

            stream.setPosition(currentPos);
        }

        // A table with no supported subtable is rejected, so every stored list holds at least one
        // wrapper.
        if (subtables.isEmpty()) {
            throw new PsdNullException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the mappings registered for one platform and encoding in list order, or an empty
     * array when there are none.
     */
    public CmapMapping[] getSubtables(int platformId, int specificId) {
        String key = makeKey(platformId, specificId);
        if (!subtables.containsKey(key)) {
            return new CmapMapping[0];
        }

        CmapSubtable[] wrappers = (CmapSubtable[]) ((GenericList) subtables.get(key)).toArray(new CmapSubtable[] {});
        GenericList result = new GenericList();
        for (CmapSubtable wrapper : wrappers) {
            result.addItem(wrapper.table);
        }

        return (CmapMapping[]) result.toArray(new CmapMapping[] {});
    }

    /**
     * Tries the preferred subtable, then the first one in dictionary order. Only when both are
     * null does it return a GlyphLookup that records whether a platform 3, encoding 0 subtable
     * exists.
     */
    GlyphLookup lookupGlyph(CharCode c) {
        CmapMapping subtable = findPreferredSubtable();
        if (subtable != null) {
            return subtable.map(c);
        }

        subtable = findFirstSubtable();
        if (subtable != null) {
            return subtable.map(c);
        }

        return new GlyphLookup(hasUnicodeSubtable());
    }
    
    /**
     * Installs the map on the preferred subtable when it is format 4. Otherwise it registers a new
     * format 4 subtable first under platform 3, encoding 1, which later preferred-subtable
     * searches then return.
     */
    void setGlyphMap(GlyphMap map) {
        CmapMapping subtable = findPreferredSubtable();
        if (subtable instanceof CmapFormat4) {
            ((CmapFormat4)subtable).setGlyphMap(map);
        } else {
            subtable = new CmapFormat4(3, 1, this);
            ((CmapFormat4)subtable).setGlyphMap(map);

            CmapSubtable wrapper = new CmapSubtable(3, 1, 4, this);
            wrapper.table = subtable;

            // add
            String key = makeKey(3, 1);
            if (!subtables.containsKey(key)) {
                subtables.add(key, new GenericList());
            }
            ((GenericList) subtables.get(key)).insertItem(0, wrapper);
        }
    }
    
    /**
     * Collects candidates from each key's list: platform 0 and 2 mappings and platform 3 encodings
     * 10 and 4 are appended, while platform 3 encoding 0 or 1 goes to the front and ends the whole
     * search. Other platforms are ignored. For example, with keys visited as 0_3 then 3_1, the 0_3
     * mapping is appended, then the 3_1 mapping is inserted ahead of it and returned.
     */
    public CmapMapping findPreferredSubtable() {
        // This local list hides the field of the same name.
        GenericList subtables = new GenericList();

        boolean found = false;
        for (String key : (KeyCollection<String>) this.subtables.getKeys()) {
            Iterator iterator = ((GenericList) this.subtables.get(key)).getEnumerator();
            try {
                start: while (iterator.hasNext()) {
                    CmapMapping table = ((CmapSubtable) iterator.next()).table;
                    switch (table.getPlatformId()) {
                        case 0:
                            subtables.addItem(table);
                            break;

                        case 2:
                            subtables.addItem(table);
                            break;

                        case 3:
                            // The mask reads the encoding id as an unsigned 16-bit value.
                            int id = table.getEncodingId() & 0x0000FFFF;

                            if (id == 0) { // symbol mapping
                                subtables.insertItem(0, table);
                                found = true;
                                break start;
                            } else if (id == 1) { // unicode
                                subtables.insertItem(0, table);
                                found = true;
                                break start;
                            } else if (id == 10) {
                                subtables.addItem(table);
                            } else if (id == 4) {
                                subtables.addItem(table);
                            }
                            break;
                    }
                }
            } finally {
                if (Operators.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // The labelled break leaves only the inner loop, so this flag also stops the key loop.
            if (found) {
                break;
            }
        }

        if (!subtables.isEmpty()) {
            return (CmapMapping) subtables.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the head mapping of the first list met in entry order, or null when the dictionary
     * is empty.
     */
    public CmapMapping findFirstSubtable() {
        Iterator iterator = this.subtables.entryIterator();
        try {
            while (iterator.hasNext()) {
                GenericList subtables = (GenericList) ((DictionaryEntry) iterator.next()).getValue();
                if (!subtables.isEmpty()) {
                    return ((CmapSubtable) subtables.get_Item(0)).table;
                }
            }

            return null;
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    @Override
    void writeTo(FontWriter writer) {
        CmapMapping subtable = findPreferredSubtable();
        // Without a preferred subtable, nothing at all is written.
        if (subtable == null) {
            return;
        }

        // only the preferred
        CmapSubtable[] wrappers = new CmapSubtable[] {
                findSubtableFor(subtable)
        };

        writer.writeUInt16(0);
        writer.writeUInt16(wrappers.length);
        int offset = 0;
        for (CmapSubtable st : wrappers) {
            if (st != null) {
                // serialize has to run before the record is written, because the running offset
                // needs each subtable's byte length.
                st.serialize();

                writer.writeUInt16(st.platformId);
                writer.writeUInt16(st.encodingId);
                // Offsets count from the table start: 4 header bytes, plus 8 bytes per record,
                // plus the bytes of earlier subtables. The single subtable here therefore lands at
                // 4 + 8 + 0 = 12.
                writer.writeUInt32(4 + wrappers.length * 8 + offset); // dword subtable offset
                offset += st.length;
            }
        }
        for (CmapSubtable st : wrappers) {
            if (st != null)
                writer.write(st.data, 0, st.data.length);
        }
    }
    
    /**
     * Searches every list for the wrapper whose mapping ObjectComparer.areEqual matches the given
     * one, and returns null if there is none.
     */
    private CmapSubtable findSubtableFor(CmapMapping subtable) {
        for (String key : (KeyCollection<String>) subtables.getKeys()) {
            Iterator iterator = ((GenericList) subtables.get(key)).getEnumerator();
            try {
                while (iterator.hasNext()) {
                    CmapSubtable st = (CmapSubtable) iterator.next();
                    if (ObjectComparer.areEqual(st.table, subtable)) {
                        return st;
                    }
                }
            } finally {
                if (Operators.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return null;
    }

    /**
     * True when any subtable was registered under platform 3, encoding 0.
     */
    public boolean hasUnicodeSubtable() {
        return getSubtables(3, 0).length > 0;
    }
    
    /**
     * Builds the key from the pattern {0}_{1}; for example, platform 3 and encoding 1 give "3_1".
     */
    private static String makeKey(int platformId, int specificId) {
        return MessageFormatter.format("{0}_{1}",
                new Object[] {Integer.valueOf(platformId), Integer.valueOf(specificId)});
    }

    /**
     * Holds a mapping with its platform and encoding ids, and after serialize runs, the mapping's
     * bytes and their length for writeTo.
     */
    private static class CmapSubtable {

        private CmapMapping table;
        private byte[] data;
        private long length;
        private final int platformId;
        private final int encodingId;
        
        public CmapSubtable(int platformId, int specificId, int format, FontTable owner) {
            this.platformId = platformId;
            this.encodingId = specificId;

            // This default mapping stays until the creator assigns table, which both call sites in
            // CmapTable do.
            table = new CmapFormat4(platformId, specificId, owner);
        }
        
        public void serialize() {
            MemoryStream stream = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(stream);
                // The mapping writes itself through a FontWriter into memory and the bytes are
                // captured; the stream is disposed even if writing throws.
                table.write(writer);
                stream.flush();
                stream.setPosition(0);
                data = stream.toArray();
                length = data.length;
            } finally {
                stream.dispose();
            }
        }
    }
}
