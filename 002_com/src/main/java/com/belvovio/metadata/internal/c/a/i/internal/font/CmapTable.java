/*
 * Parses and rebuilds the character-to-glyph mapping table, keeping its subtable records in a map
 * keyed by the "platform_encoding" string that makeKey builds. The record-and-context constructor
 * seeds three placeholder entries. When the table is not marked modified, readTable walks the
 * encoding records in the stream, builds a reader for each supported subtable format and files it
 * under its key. getSubtables and getBestSubtable call ensureLoaded before reading that map, and
 * getBestSubtable caches the subtable it picks. save re-encodes the entries only when the table is
 * modified and otherwise leaves the copy to the base class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.engine.runtime.system.ObjectBase;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.OrderedMultiMap;
import com.belvovio.metadata.internal.core.engine.runtime.system.io.ByteStream;

import java.util.Iterator;

/// Character to Glyph Mapping Table
public class CmapTable extends FontTable {
    /**
     * Pattern for map keys: platform 3 with encoding 1 becomes "3_1".
     */
    private String keyFormat = "{0}_{1}";
    /**
     * One key can hold several entries, because addEntry and readTable append to an existing list
     * rather than replace it.
     */
    private ItemMap<String, ObjectList<SubtableEntry>> subtables = new ItemMap<String, ObjectList<SubtableEntry>>();
    /**
     * Cache for getBestSubtable. It stays null when no candidate is found, so the search runs
     * again on the next call.
     */
    private CmapSubtable bestSubtable = null;

    CmapTable(TableRecord tableRecord, FontContext context) {
        super(tableRecord, context);
        // Seeds the pairs 0/3, 1/0 and 3/1 with format 4. Each entry starts with a fresh
        // CmapFormat4 from the SubtableEntry constructor. These are the same three pairs that
        // visitEntries selects.
        addEntry(0, 3, 4);
        addEntry(1, 0, 4);
        addEntry(3, 1, 4);
    }

    /**
     * Creates the list for a key on first use, so a later entry with the same platform and
     * encoding is added beside the earlier one.
     */
    void addEntry(int platformId, int encodingId, int format) {
        SubtableEntry entry = new SubtableEntry(platformId, encodingId, format, this);
        String key = makeKey(platformId, encodingId);
        if (!subtables.containsKey(key)) {
            subtables.set_Item(key, new ObjectList<SubtableEntry>());
        }

        subtables.get_Item(key).addItem(entry);
    }

    /**
     * Initializes a new instance of the {@link CmapTable} class.
     *
     * @param stream       The stream.
     * @param offset       The offset.
     * @param size         The size.
     * @param checksum     The checksum.
     */
    CmapTable(FontStream stream, long offset, long size, long checksum) {
        // This constructor seeds no entries, so the map is filled only by readTable.
        super(stream, offset, size, checksum);
    }

    /**
     * Returns the OpenType tag associated with the {@link CmapTable} class.
     */
    public static String getTag() {
        return "cmap";
    }

    /**
     * Returns a collection of the subtables defined for the specified
     * platform and encoding.
     * @param platform          The platform.
     * @param encoding          The encoding.
     */
    public CmapSubtable[] getSubtables(int platform, int encoding) {
        // Forces the lazy parse first, so the map holds the entries read from the stream.
        ensureLoaded();
        String key = makeKey(platform, encoding);
        if (!subtables.containsKey(key)) {
            // An unknown platform/encoding pair yields an empty array, never null.
            return new CmapSubtable[0];
        }

        // Returns the subtable of each entry under the key, in the order the list holds them.
        SubtableEntry[] nodes = subtables.get_Item(key).toArray(new SubtableEntry[0]);
        ObjectList<CmapSubtable> list = new ObjectList<CmapSubtable>();
        for (SubtableEntry node : nodes) {
            list.addItem(node.subtable);
        }

        return list.toArray(new CmapSubtable[0]);
    }

    /**
     * Returns the best subtable for this font.
     */
    public CmapSubtable getBestSubtable() {
        // The pick is the first element of a ranked list. Platform 0 encoding 4, and platform 3
        // encodings 0 and 10, are pushed to the front. Other platform 0 subtables, platform 2, and
        // 3/1 and 3/4 are appended. Any other platform-3 encoding and any other platform are
        // ignored. For example, 0/3 followed by 3/1 gives [0/3, 3/1], so 0/3 is chosen.
        ensureLoaded();
        if (bestSubtable != null) {
            return bestSubtable;
        }

        ObjectList<CmapSubtable> list = new ObjectList<CmapSubtable>();
        boolean done = false;
        for (String key : subtables.getKeys()) {
            Iterator<SubtableEntry> it = subtables.get_Item(key).itemIterator();
            while (it.hasNext()) {
                CmapSubtable subtable = it.next().subtable;
                switch (subtable.getPlatformId()) {
                    case 0:
                        switch (subtable.getEncodingId()) {
                            case 4:
                                list.insertItem(0, subtable);
                                break;
                            default:
                                list.addItem(subtable);
                                break;
                        }
                        break;
                    case 2:
                        list.addItem(subtable);
                        break;
                    case 3:
                        if ((subtable.getEncodingId() & 0xffff) == 0) {
                            list.insertItem(0, subtable);
                            // A 3/0 or 3/10 subtable ends both loops at once, so entries after it
                            // are never ranked and it stays first.
                            done = true;
                        } else if ((subtable.getEncodingId() & 0xffff) == 1) {
                            list.addItem(subtable);
                        } else if ((subtable.getEncodingId() & 0xffff) == 10) {
                            list.insertItem(0, subtable);
                            done = true;
                        } else if ((subtable.getEncodingId() & 0xffff) == 4) {
                            list.addItem(subtable);
                        }
                        break;
                }

                if (done) {
                    break;
                }
            }

            if (done) {
                break;
            }
        }

        // An empty ranking leaves the cache null and returns null.
        if (list.size() > 0) {
            bestSubtable = list.get_Item(0);
        }

        return bestSubtable;
    }

    /**
     * Passes the offsets only to subtables of the 0/3, 1/0 and 3/1 entries, through visitEntries.
     */
    void updateOffsets(final long offsetFontStart, final long size) {
        visitEntries(new GlyphVisitor() {
            @Override
            public void visit(CmapSubtable subtable) {
                subtable.updateOffsets(offsetFontStart, size);
            }
        });
    }

    @Override
    void load(BinaryReader reader) {
        super.load(reader);
    }

    @Override
    void readTable(BinaryReader reader) {
        super.readTable(reader);
        // A modified table is not re-parsed, so the entries already in the map stay as they are.
        if (!isModified()) {
            reader.seek(getOffset() & 0xFFFFFFFFL);
            // The version is read only to advance to the record count.
            reader.readUInt16(); // version

            int subtableCount = reader.readUInt16() & 0xFFFF;
            for (int i = 0; i < (subtableCount & 0xFFFF); i++) {
                // Each encoding record is 8 bytes: a 16-bit platform, a 16-bit encoding, and a
                // 32-bit offset measured from the start of this table.
                int platformId = reader.readUInt16() & 0xFFFF;
                int encodingId = reader.readUInt16() & 0xFFFF;
                long offset = reader.readUInt32() & 0xFFFFFFFFL;
                // Saved so the reader can return to the next record after jumping into the
                // subtable body.
                long currentPos = reader.getPosition();
                reader.seek((getOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL));
                int format = reader.readUInt16() & 0xFFFF;
                // For formats above 6, one more 16-bit field follows the format number and is
                // consumed before the subtable reader starts.
                if ((format & 0xffff) > 6) {
                    reader.readUInt16(); // skip extra field
                }

                CmapSubtable subtable = null;
                // Any format not listed here leaves subtable null, so that record is dropped
                // without an entry.
                switch (format) {
                    case 0:
                        subtable = new CmapFormat0(platformId, encodingId, this);
                        break;
                    case 2:
                        subtable = new CmapFormat2(platformId, encodingId, this);
                        break;
                    case 4:
                        subtable = new CmapFormat4(platformId, encodingId, this);
                        break;
                    case 6:
                        subtable = new CmapFormat6(platformId, encodingId, this);
                        break;
                    case 8:
                        subtable = new CmapFormat8(platformId, encodingId, this);
                        break;
                    case 10:
                        subtable = new CmapFormat10(platformId, encodingId, this);
                        break;
                    case 12:
                        subtable = new CmapFormat12(platformId, encodingId, this);
                        break;
                }

                if (subtable != null) {
                    subtable.read(reader);
                    // The entry constructor creates a CmapFormat4 placeholder, which setSubtable
                    // then replaces with the subtable just parsed.
                    SubtableEntry entry = new SubtableEntry(platformId, encodingId, format & 0xffff, this);
                    entry.setSubtable(subtable);
                    String key = makeKey(platformId, encodingId);
                    if (!subtables.containsKey(key)) {
                        subtables.set_Item(key, new ObjectList<SubtableEntry>());
                    }

                    subtables.get_Item(key).addItem(entry);
                }

                // Restores the position saved before the jump so the loop reads the next encoding
                // record.
                reader.seek(currentPos);
            }
        }
    }

    @Override
    void save(byte[][] data, long[] fontData, long[] offset) {
        // The rebuilt table is an 8-byte-per-record directory after a 4-byte header, followed by
        // the subtable bodies in the same order.
        if (isModified()) {
            ByteStream stream = new ByteStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    ObjectList<SubtableEntry> nodes = new ObjectList<SubtableEntry>();
                    // Entries are regrouped by key. Because the next loop takes one getValue
                    // result per key, each key contributes a single entry to the output.
                    OrderedMultiMap<String, SubtableEntry> map = new OrderedMultiMap<String, SubtableEntry>();
                    Iterator<String> it = subtables.getKeys().keyIterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        Iterator<SubtableEntry> entries = subtables.get_Item(key).itemIterator();
                        while (entries.hasNext()) {
                            map.put(key, entries.next());
                        }
                    }
                    Iterator<String> mapKeys = map.getKeys().iterator();
                    while (mapKeys.hasNext()) {
                        nodes.addItem((SubtableEntry) map.getValue(mapKeys.next()));
                    }

                    SubtableEntry[] entries = nodes.toArray(new SubtableEntry[0]);
                    // Header: version 0 and then the record count.
                    writer.writeUInt16(0); // version
                    writer.writeUInt16(entries.length);
                    int subDataOffset = 0;
                    for (int i = 0; i < entries.length; i++) {
                        // encode runs before the record is written, so the entry's offset field is
                        // current when it is added to the running total.
                        entries[i].encode();
                        writer.writeUInt16(entries[i].getPlatformId());
                        writer.writeUInt16(entries[i].getEncodingId());
                        // Each body offset is the header size plus the directory size plus the sum
                        // of the earlier entries' offset fields. With two entries, where the first
                        // leaves 20 there, the offsets are 4+16+0=20 and 20+20=40.
                        writer.writeUInt32(4 + entries.length * 8 + subDataOffset);
                        subDataOffset += (int) (entries[i].offset & 0xFFFFFFFFL);
                    }

                    for (int i = 0; i < entries.length; i++) {
                        // Bodies are written in directory order, so the computed offsets line up
                        // with them.
                        writer.writeBytes(entries[i].data);
                    }

                    // Hands the built bytes to the output arrays. The finally blocks dispose the
                    // writer and then the stream.
                    saveFromStream(writer, stream, data, fontData, offset);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            // An unmodified table is written by the base class.
            super.save(data, fontData, offset);
        }
    }

    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Visits only entries whose pair is 0/3, 1/0 or 3/1, across all keys.
     */
    private void visitEntries(GlyphVisitor visitor) {
        for (String key : subtables.getKeys()) {
            for (SubtableEntry entry : subtables.get_Item(key)) {
                if (entry.getPlatformId() == 0 && entry.getEncodingId() == 3 ||
                        entry.getPlatformId() == 1 && entry.getEncodingId() == 0 ||
                        entry.getPlatformId() == 3 && entry.getEncodingId() == 1) {
                    visitor.visit(entry.subtable);
                }
            }
        }
    }

    /**
     * Callback applied to the selected subtables.
     */
    private abstract static class GlyphVisitor extends ObjectBase {

        /**
         * Visits the specified subtable.
         * @param subtable The subtable to visit.
         */
        public abstract void visit(CmapSubtable subtable);
    }

    /**
     * data and offset start empty and are filled by encode. subtable starts as a CmapFormat4 until
     * setSubtable replaces it.
     */
    static class SubtableEntry extends EntryBase {
        public CmapSubtable subtable;
        public byte[] data;
        public long offset;

        public SubtableEntry(int platformId, int encodingId, int format, CmapTable parent) {
            super(platformId, encodingId, format);
            subtable = new CmapFormat4(platformId, encodingId, parent);
        }

        /**
         * Only a CmapFormat4 is attached to this entry before saving.
         */
        public void encode() {
            if (subtable instanceof CmapFormat4) {
                subtable.attach(this);
            }

            // One-element arrays let subtable.save replace the data and offset values, which are
            // copied back into the fields afterwards.
            byte[][] dataArray = new byte[1][];
            dataArray[0] = data;
            long[] offsetArray = new long[1];
            offsetArray[0] = offset;
            subtable.save(dataArray, offsetArray);
            data = dataArray[0];
            offset = offsetArray[0];
        }

        /**
         * Sets the subtable.
         */
        public void setSubtable(CmapSubtable value) {
            subtable = value;
        }
    }

    /**
     * Abstract base class for subtable records
     */
    public abstract static class EntryBase {
        private int platformId;
        private int encodingId;
        private int format;

        /**
         * Constructor
         * @param platformId    The platform Id.
         * @param encodingId    The encoding Id.
         * @param format        The format.
         */
        EntryBase(int platformId, int encodingId, int format) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
        }

        /**
         * Gets the platform identifier.
         */
        public int getPlatformId() {
            return platformId;
        }

        /**
         * Gets the encoding identifier.
         */
        public int getEncodingId() {
            return encodingId;
        }
    }
}
