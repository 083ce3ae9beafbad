/*
 * Parses a cmap table from a big-endian reader into subtables grouped by a "platform_encoding"
 * text key, then answers character lookups and writes one chosen subtable back out. The
 * constructor walks the encoding records. For each record it jumps to the subtable offset, which
 * is relative to the table start. It builds a subtable object only for formats 2, 4, 6, 10 and 12,
 * lets that object read itself, and then returns the reader to the next record. findSubtable ranks
 * the stored subtables. mapCharacter uses its choice or falls back to findFirstSubtable, and write
 * emits only the subtable that findSubtable(true) picks. addUnicodeSubtable refills or adds a
 * format 4 subtable, so later lookups and writes see the new mappings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import java.util.Iterator;

public class CmapTable extends FontTable {
    /**
     * Maps keys such as "3_1" to every record stored for that platform/encoding pair, in insertion
     * order; one key can hold several records when a font repeats a pair. Only records with a
     * non-null subtable are ever added, and the lookup methods below rely on that.
     */
    private final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>> tables = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>>();

    public CmapTable(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianReader r) {
        // Captured before any field is read because every subtable offset in the records is
        // counted from this position.
        int start = (int) r.getStream().getPosition();
        int tmp = r.readUInt16() & 0xffff;
        if (tmp != 0) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException("Unexpected cmap table version.");
        }
        int numTables = r.readUInt16() & 0xffff;
        for (int i = 0; i < numTables; i++) {
            int platformId = r.readUInt16();
            int encodingId = r.readUInt16();
            int offset = r.readInt32();
            // Remembered so that the reset at the end of the loop puts the reader back on the next
            // encoding record; without it the next iteration would parse subtable bytes as a
            // record.
            int lastPos = (int) r.getStream().getPosition();
            r.getStream().setPosition(start + offset);
            int format = r.readUInt16();
            // Formats above 6 have one more 16-bit header field, which is consumed here so that
            // readSubtable starts past it.
            if ((format & 0xffff) > 6) {
                int length = r.readUInt16();
            }
            com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable = null;
            // Formats 0, 8, 14 and 16, and any format not listed, leave subtable null, so that
            // record is skipped entirely.
            switch (format) {
                case 0:
                case 8:
                case 16:
                case 14:
                    break;
                case 2:
                    subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat2Subtable(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is accepted only for platform 0 with any encoding, or for platform
                    // 3 with encoding 0 or 1; a format 4 subtable for pair (1,0), for example, is
                    // dropped.
                    if ((platformId & 0xffff) == 0 || ((platformId & 0xffff) == 3 && ((encodingId & 0xffff) == 1 || (encodingId & 0xffff) == 0))) {
                        subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat6Subtable(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat10Subtable(platformId, encodingId, this);
                    break;
                case 12:
                    subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat12Subtable(platformId, encodingId, this);
                    break;
            }
            if (subtable != null) {
                subtable.readSubtable(r);
                CmapSubtableRecord record = new CmapSubtableRecord(platformId, encodingId, this);
                record.subtable = subtable;
                // Grouping is by id pair only, so two subtables of different formats for the same
                // pair end up in one list.
                String key = buildKey(platformId, encodingId);
                if (!tables.containsKey(key)) {
                    tables.set_Item(key, new com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>());
                }
                tables.get_Item(key).addItem(record);
            }
            r.getStream().setPosition(lastPos);
        }
        // A table with no usable subtable is rejected, so every constructed CmapTable holds at
        // least one record.
        if (tables.size() == 0) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables stored for the pair in insertion order, or an empty array for an
     * unknown pair; the result is never null.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = buildKey(platformId, encodingId);
        if (!tables.containsKey(key)) {
            return new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable[0];
        }
        CmapSubtableRecord[] subtables = tables.get_Item(key).toArray(new CmapSubtableRecord[0]);
        com.belvovio.metadata.internal.core.Collections.Generic.List<com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable> result = new com.belvovio.metadata.internal.core.Collections.Generic.List<com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable>();
        for (CmapSubtableRecord record : subtables) {
            result.addItem(record.subtable);
        }
        return result.toArray(new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable[0]);
    }

    /**
     * Falls back to findFirstSubtable only when the ranking finds nothing, for example when every
     * stored subtable has platform 1. The final branch runs only when no subtable is stored at
     * all.
     */
    public final GlyphMapping mapCharacter(CharacterCode code) {
        com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable = findPreferredSubtable();
        if (subtable != null) {
            return subtable.lookup(code);
        }
        subtable = findFirstSubtable();
        if (subtable != null) {
            return subtable.lookup(code);
        }
        return new GlyphMapping(hasUnicodeMapping());
    }

    /**
     * Uses the forced-Unicode ranking. If that pick is format 4, it is refilled in place.
     * Otherwise a new format 4 subtable is appended under "3_1", behind any records already there.
     */
    public final void addUnicodeSubtable(com.belvovio.metadata.internal.c.a.s.internal.fontio.CharacterSource r) {
        com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable = findSubtable(true);
        if (subtable instanceof com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable) {
            ((com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable) subtable).fillFrom(r);
        } else {
            subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable(3, 1, this);
            ((com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable) subtable).fillFrom(r);
            CmapSubtableRecord record = new CmapSubtableRecord(3, 1, this);
            record.subtable = subtable;
            String key = buildKey(3, 1);
            if (!tables.containsKey(key)) {
                tables.set_Item(key, new com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>());
            }
            tables.get_Item(key).addItem(record);
        }
    }

    /**
     * Uses the unforced ranking, under which a platform 0 format 12 subtable or a (3,10) subtable
     * can win outright.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable findPreferredSubtable() {
        return findSubtable(false);
    }

    // Collects candidate subtables, moving preferred platform/encoding pairs to the front
    // and stopping as soon as a best match is found.
    public final com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable findSubtable(boolean forceUnicode) {
        // Entries moved to index 0 push earlier picks back, so without an early stop the winner is
        // the last front-inserted subtable in dictionary iteration order. For example, unforced,
        // visiting (3,1) and then (3,10) returns (3,10). Forced, visiting (3,1) stops at once.
        com.belvovio.metadata.internal.core.Collections.Generic.List<com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable> found = new com.belvovio.metadata.internal.core.Collections.Generic.List<com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable>();
        boolean done = false;
        Iterator<String> keys = tables.getKeys().toIterator();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                Iterator<CmapSubtableRecord> records = tables.get_Item(key).itemIterator();
                try {
                    while (records.hasNext()) {
                        CmapSubtableRecord record = records.next();
                        com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable = record.subtable;
                        switch (subtable.getPlatformId()) {
                            case 0:
                                // A format 12 subtable on platform 0 wins and stops only when not
                                // forced. Otherwise it goes to the back and is returned only if
                                // nothing is moved to the front.
                                if (!forceUnicode && com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isType(subtable, com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat12Subtable.class)) {
                                    found.insertItem(0, subtable);
                                    done = true;
                                } else {
                                    found.addItem(subtable);
                                }
                                break;
                            case 2:
                                found.addItem(subtable);
                                break;
                            case 3:
                                // Encoding 0 always wins and stops the search. Encodings 1 and 10
                                // go to the front and stop it only in forced or unforced mode,
                                // respectively.
                                if ((subtable.getEncodingId() & 0xffff) == 0) {
                                    found.insertItem(0, subtable);
                                    done = true;
                                } else if ((subtable.getEncodingId() & 0xffff) == 1) {
                                    found.insertItem(0, subtable);
                                    if (forceUnicode) {
                                        done = true;
                                    }
                                } else if ((subtable.getEncodingId() & 0xffff) == 10) {
                                    found.insertItem(0, subtable);
                                    if (!forceUnicode) {
                                        done = true;
                                    }
                                } else if ((subtable.getEncodingId() & 0xffff) == 4) {
                                    found.addItem(subtable);
                                }
                                break;
                        }

                        if (done) {
                            break;
                        }
                    }
                } finally {
                    // Runs on the early break too, so a disposable iterator is released however
                    // the inner loop ends.
                    if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(records, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) records).dispose();
                    }
                }
                // Propagates the inner stop to the key loop, so no later key can displace the
                // winner.
                if (done) {
                    break;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(keys, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) keys).dispose();
            }
        }
        if (found.size() > 0) {
            return found.get_Item(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the first record of the first non-empty list in dictionary iteration order, or null
     * if none exists.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable findFirstSubtable() {
        Iterator<com.belvovio.metadata.internal.core.Collections.Generic.KeyValuePair<String, com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>>> entries = tables.entryIterator();
        try {
            while (entries.hasNext()) {
                com.belvovio.metadata.internal.core.Collections.Generic.KeyValuePair<String, com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord>> entry = entries.next();
                com.belvovio.metadata.internal.core.Collections.Generic.List<CmapSubtableRecord> value = entry.getValue();
                if (value.size() != 0) {
                    return value.get_Item(0).subtable;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(entries, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) entries).dispose();
            }
        }
        return null;
    }

    @Override
    public void write(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter w) {
        // Writes nothing at all when the forced ranking finds no subtable.
        com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable cmap = findSubtable(true);
        if (cmap == null) {
            return;
        }
        // Only one record is emitted, but the loops are written for any count.
        CmapSubtableRecord[] subtables = new CmapSubtableRecord[1];
        subtables[0] = findRecord(cmap);
        w.writeUInt16(0);
        w.writeUInt16(subtables.length & 0xffff);
        int tableStart = 0;
        for (int i = 0; i < subtables.length; i++) {
            // Must run before the length is read two lines below and before the data loop, because
            // serialize is what fills both.
            subtables[i].serialize();
            w.writeUInt16(subtables[i].platformId & 0xffff);
            w.writeUInt16(subtables[i].encodingId & 0xffff);
            // The offset skips the 4-byte header and 8 bytes per record. With one record it is 4 +
            // 1 * 8 + 0 = 12.
            w.writeInt32(4 + subtables.length * 8 + tableStart);
            tableStart += subtables[i].length;
        }
        for (int i = 0; i < subtables.length; i++) {
            w.write(subtables[i].data, 0, subtables[i].data.length);
        }
    }

    /**
     * Matches by reference identity, not equality; returns null when the subtable is not stored in
     * the table.
     */
    private CmapSubtableRecord findRecord(com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable) {
        Iterator<String> keys = tables.getKeys().toIterator();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                Iterator<CmapSubtableRecord> records = tables.get_Item(key).itemIterator();
                try {
                    while (records.hasNext()) {
                        CmapSubtableRecord record = records.next();
                        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions.referenceEquals(record.subtable, subtable)) {
                            return record;
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(records, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) records).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(keys, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) keys).dispose();
            }
        }
        return null;
    }

    /**
     * True exactly when at least one subtable is stored under key "3_0".
     */
    public final boolean hasUnicodeMapping() {
        return getSubtables(3, 0).length > 0;
    }

    /**
     * Produces keys such as "3_1" for platform 3 and encoding 1; the constructor, getSubtables and
     * addUnicodeSubtable must all build keys this way.
     */
    private static String buildKey(int platformId, int encodingId) {
        return com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter.format("{0}_{1}", platformId, encodingId);
    }

    /**
     * Pairs the platform/encoding ids with their subtable and, after serialize, that subtable's
     * encoded bytes and byte count.
     */
    private static class CmapSubtableRecord {
        public int platformId;
        public int encodingId;
        public byte[] data;
        public long length;
        public com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapSubtable subtable;

        public CmapSubtableRecord(int platformId, int encodingId, FontTable table) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            subtable = new com.belvovio.metadata.internal.c.a.s.internal.cmap.CmapFormat4Subtable(platformId, encodingId, table);
        }

        /**
         * Encodes the subtable into an in-memory stream and copies out its bytes; the stream is
         * disposed even if writeSubtable throws.
         */
        public final void serialize() {
            com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2 out = new com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2();
            try {
                com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter w = new com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter(out);
                subtable.writeSubtable(w);
                out.flush();
                out.setPosition(0);
                data = out.toArray();
                // Mirrors data.length as an unsigned long, which write adds to the next offset.
                length = data.length & 0xffffffffL;
            } finally {
                if (out != null)
                    out.dispose();
            }
        }
    }
}
