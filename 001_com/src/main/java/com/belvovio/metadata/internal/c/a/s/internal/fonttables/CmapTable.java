/*
 * Parses a font's cmap table and chooses which character-mapping subtable to use. The constructor
 * walks the encoding records, jumps to each subtable, builds a reader object for the formats it
 * handles and groups them in a hashtable keyed by platform and encoding id. The lookup methods
 * only read that map, which is filled during construction and not changed afterwards. getCharMap
 * tries the preferred subtable first, then the first one stored, and as a last step builds a
 * CharMap from isSymbolFont.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.core.Collections.DictionaryEntry;
import com.belvovio.metadata.internal.core.Collections.Generic.List;
import com.belvovio.metadata.internal.core.Collections.Hashtable;
import com.belvovio.metadata.internal.c.a.s.exceptions.FontFormatException;
import com.belvovio.metadata.internal.c.a.s.internal.cmapformats.CmapFormat10;
import com.belvovio.metadata.internal.c.a.s.internal.cmapformats.CmapFormat2;
import com.belvovio.metadata.internal.c.a.s.internal.cmapformats.CmapFormat4;
import com.belvovio.metadata.internal.c.a.s.internal.cmapformats.CmapFormat6;
import com.belvovio.metadata.internal.c.a.s.internal.cmapformats.CmapSubtable;
import com.belvovio.metadata.internal.c.a.s.internal.platform.FontReader;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

import java.util.Iterator;

public class CmapTable extends LayoutOptions {
    /**
     * makeKey fills the two placeholders with platform and encoding id, so records with an equal
     * pair share one hashtable key.
     */
    private java.lang.String keyFormat = "{0}_{1}";
    /**
     * Maps each key to a List of CmapEntry; a list is created on the first use of its key and gets
     * an entry right away, so no stored list is empty.
     */
    private Hashtable subtablesByKey = new Hashtable();

    public CmapTable(FontReader reader) {
        // Subtable offsets in the records count from this position, the first byte of the cmap
        // table.
        int tableStart = (int) reader.getBaseStream().getPosition();
        // Only version 0 is accepted; the mask compares the unsigned 16-bit value.
        if ((reader.readUInt16() & 65535) != 0) {
            throw new FontFormatException("Unexpected cmap table version.");
        }
        int count = reader.readUInt16() & 65535;
        for (int i = 0; i < count; i++) {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            int offset = reader.readInt32();
            // Each record takes 8 bytes (two 16-bit ids and a 32-bit offset); the position after
            // it is saved so the loop can come back to the next record after visiting the
            // subtable.
            int returnPosition = (int) reader.getBaseStream().getPosition();
            reader.getBaseStream().setPosition(tableStart + offset);
            int format = reader.readUInt16();
            // formats above 6 have one more 16-bit field before the body
            if ((format & 65535) > 6) {
                reader.readUInt16();
            }
            CmapSubtable subtable = null;
            // Formats other than 2, 4, 6 and 10 leave subtable null, so the record is skipped but
            // the loop still continues.
            switch (format) {
                case 2:
                    subtable = new CmapFormat2(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is kept only for platform 0, or for platform 3 with encoding 0 or
                    // 1; for example platform 1, or platform 3 with encoding 10, stored as format
                    // 4 is dropped.
                    if ((platformId & 65535) != 0 && ((platformId & 65535) != 3 || (encodingId & 65535) != 1 && (encodingId & 65535) != 0)) {
                        break;
                    }
                    subtable = new CmapFormat4(platformId, encodingId, this);
                    break;
                case 6:
                    subtable = new CmapFormat6(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new CmapFormat10(platformId, encodingId, this);
                    break;
                default:
                    break;
            }
            if (subtable != null) {
                // When read starts, the reader is just past the format field, and past the extra
                // field for formats above 6.
                subtable.read(reader);
                CmapEntry entry = new CmapEntry(platformId, encodingId, format & 65535, this);
                entry.subtable = subtable;
                String key = makeKey(platformId, encodingId);
                // Several records with the same platform and encoding are all kept, appended to
                // one list in file order.
                if (!this.subtablesByKey.containsKey(key)) {
                    this.subtablesByKey.set_Item(key, new List<>());
                }
                ((List) this.subtablesByKey.get_Item(key)).addItem(entry);
            }
            // Without this restore the next iteration would take its record bytes from inside the
            // subtable body.
            reader.getBaseStream().setPosition(returnPosition);
        }
        // A table with no usable subtable is rejected, so after construction the map holds at
        // least one entry.
        if (this.subtablesByKey.size() == 0) {
            throw new FontFormatException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables of every record stored for this pair, in stored order, as a new array
     * on each call; the array is empty when the pair is absent.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (!this.subtablesByKey.containsKey(key)) {
            return new CmapSubtable[0];
        }
        CmapEntry[] entries = (CmapEntry[]) ((List) this.subtablesByKey.get_Item(key)).toArray(new CmapEntry[0]);
        List subtables = new List<>();
        for (CmapEntry entry : entries) {
            subtables.addItem(entry.subtable);
        }
        return (CmapSubtable[]) subtables.toArray(new CmapSubtable[0]);
    }

    /**
     * Each fallback is used only when the step before it yields null.
     */
    public final CharMap getCharMap(CharMapRequest request) {
        CmapSubtable preferred = findPreferredSubtable();
        if (preferred != null) {
            return preferred.getCharMap(request);
        }
        CmapSubtable first = findFirstSubtable();
        return first != null ? first.getCharMap(request) : new CharMap(isSymbolFont());
    }

    /**
     * Scans every list in the hashtable's key order. Platform 3 with encoding 0 or 1 is put at the
     * front and stops the scan at once, so the first such subtable met is returned. Otherwise
     * subtables for platforms 0 and 2 and for platform 3 with encodings 10 or 4 are appended, and
     * the one appended first is returned. Other platforms and encodings are ignored, and null is
     * returned when nothing qualifies.
     */
    public final CmapSubtable findPreferredSubtable() {
        CmapSubtable result;
        List candidates = new List<>();
        boolean found = false;
        Iterator keys = this.subtablesByKey.getKeys().iterator();
        try {
            while (true) {
                if (!keys.hasNext()) {
                    break;
                }
                Iterator entries = ((List) this.subtablesByKey.get_Item((String) keys.next())).getIterator();
                try {
                    while (true) {
                        if (!entries.hasNext()) {
                            break;
                        }
                        CmapSubtable subtable = ((CmapEntry) entries.next()).subtable;
                        switch (subtable.getPlatformId()) {
                            case 0:
                            case 2:
                                candidates.addItem(subtable);
                                break;
                            case 3:
                                // platform 3 with encoding 0 or 1 goes first and ends the search
                                if ((subtable.getEncodingId() & 65535) == 0) {
                                    candidates.insertItem(0, subtable);
                                    found = true;
                                    break;
                                } else if ((subtable.getEncodingId() & 65535) == 1) {
                                    candidates.insertItem(0, subtable);
                                    found = true;
                                    break;
                                } else if ((subtable.getEncodingId() & 65535) == 10) {
                                    candidates.addItem(subtable);
                                    break;
                                } else if ((subtable.getEncodingId() & 65535) == 4) {
                                    candidates.addItem(subtable);
                                    break;
                                } else {
                                    break;
                                }
                            default:
                                break;
                        }
                        if (found) {
                            break;
                        }
                    }
                } finally {
                    // An iterator is disposed only if it implements Disposable; the finally blocks
                    // run on the early breaks as well as on exceptions.
                    if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                        ((Disposable) entries).dispose();
                    }
                }
                if (found) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }
        if (candidates.size() > 0) {
            result = (CmapSubtable) candidates.get_Item(0);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the first entry of the first non-empty list in the hashtable's entry order, or null
     * when the map has no entries.
     */
    public final CmapSubtable findFirstSubtable() {
        Iterator entries = this.subtablesByKey.entryIterator();
        try {
            while (true) {
                if (!entries.hasNext()) {
                    break;
                }
                List list = (List) ((DictionaryEntry) entries.next()).getValue();
                if (list.size() > 0) {
                    return ((CmapEntry) list.get_Item(0)).subtable;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }
        return null;
    }

    // true when a platform 3, encoding 0 subtable exists
    public final boolean isSymbolFont() {
        return getSubtables(3, 0).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return IntegerConverter.format(this.keyFormat, Integer.valueOf(platformId), Integer.valueOf(encodingId));
    }

    /**
     * Keeps a record's ids and format together with its parsed subtable; the table constructor
     * overwrites the subtable set here right after creating the entry.
     */
    private static class CmapEntry {
        public int platformId;
        public int encodingId;
        public int format;
        public CmapSubtable subtable;

        public CmapEntry(int platformId, int encodingId, int format, LayoutOptions table) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new CmapFormat4(platformId, encodingId, table);
        }
    }
}
