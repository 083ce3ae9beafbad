/*
 * Holds a font's cmap table as lists of subtable entries keyed by platform and encoding id, reads
 * them from the font data, picks a preferred subtable for lookups, applies mapping edits and
 * writes the table back. readSubtables walks the subtable directory and builds one entry for each
 * record in a supported format; getSubtables, getBestSubtable and getCodePoints call ensureLoaded
 * first so the lists are filled before they are used. setMapping and shiftMapping pass edits on to
 * the subtables. save hands unchanged data to the base class, but once the table is marked
 * modified it serializes every entry again and writes a freshly computed directory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.AsyncDelegateTask;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.DelegateHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class CmapTable extends FontTable2 {

    static final String TAG_CMAP = "cmap";
    static final String TAG = TAG_CMAP;

    /**
     * Keys join the platform and encoding ids, so platform 3 with encoding 1 becomes "3_1", and
     * entries with the same pair share one list.
     */
    private String keyFormat = "{0}_{1}";

    /**
     * A callback applied to one subtable; the forEach helpers call invoke directly, while
     * beginInvoke and endInvoke run it through DelegateHelper.
     */
    private static abstract class SubtableAction extends OperationBase {
        public abstract void invoke(CmapSubtable c);

        public final AsyncResult beginInvoke(final CmapSubtable c, AsyncCallback2 callback, Object obj)
        {
            return DelegateHelper.beginInvoke(new AsyncDelegateTask(this, callback, obj) {
                @Override
                public void run() {
                    SubtableAction.this.invoke(c);
                }
            });
        }

        public final void endInvoke(AsyncResult iAsyncResult)
        {
            DelegateHelper.endInvoke(this, iAsyncResult);
        }
    }

    /**
     * The platform, encoding and format triple that getCodePoints hands out; it cannot be changed
     * after construction.
     */
    public static abstract class CmapSubtableHeader
    {
        private int platformId;
        private int encodingId;
        private int format;

        CmapSubtableHeader(int platformId, int encodingId, int format)
        {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
        }

        public int getPlatformId()
        {
            return this.platformId;
        }

        public int getEncodingId()
        {
            return this.encodingId;
        }

        public int getFormat()
        {
            return this.format;
        }
    }

    /**
     * Pairs a header with its subtable object and with the bytes and length that serialize
     * produces and save writes out.
     */
    static class CmapSubtableEntry extends CmapSubtableHeader
    {

        public long length;
        public byte[] data;

        public CmapSubtable subtable;

        /**
         * Every entry starts with a new CmapFormat4 subtable whatever its format; readSubtables
         * then replaces it with the subtable it parsed, through setSubtable.
         */
        public CmapSubtableEntry(int platformId, int encodingId, int format, CmapTable parent)
        {
            super(platformId, encodingId, format);
            //to provide subtables serialization, the Format4 subtable type should be instantiated\putted here
            subtable = new CmapFormat4(platformId, encodingId, parent);
        }

        public void serialize()
        {
            // Only a CmapFormat4 subtable is given this entry as its listener before it writes.
            if(subtable instanceof CmapFormat4)
                subtable.setListener(this);

            // One-element arrays let write hand back new bytes and a new length, which are copied
            // into the fields afterwards.
            byte[][] dataHolder = new byte[][] { data };
            long[] lengthHolder = new long[] {length};

            subtable.write(dataHolder, lengthHolder);

            data = dataHolder[0];
            length = lengthHolder[0];
        }

        public void setSubtable(CmapSubtable subtable)
        {
            this.subtable = subtable;
        }
    }

    /**
     * A key can hold several entries, such as the same platform and encoding pair read in two
     * formats.
     */
    private Dictionary2<String, GenericList<CmapSubtableEntry>> subtables = new Dictionary2<String, GenericList<CmapSubtableEntry>>();
    /**
     * Cached result of getBestSubtable; removeSubtable clears it when the removed pair matches.
     */
    private CmapSubtable bestSubtable = null;

    /**
     * A new table starts with three empty format 4 entries for the pairs 0/3, 1/0 and 3/1, the
     * same pairs that setMapping edits.
     */
    CmapTable(FontReader2 rdr, TrueTypeFontProgram tt)
    {
        super(rdr, tt);

        addSubtable(0, 3, 4);
        addSubtable(1, 0, 4);
        addSubtable(3, 1, 4);
    }

    void addSubtable(int platformId, int encodingId, int format)
    {
        CmapSubtableEntry subtableEntry = new CmapSubtableEntry(platformId, encodingId, format, this);
        String key = makeKey(platformId, encodingId);
        if(!subtables.containsKey(key))
            subtables.set_Item(key, new GenericList<CmapSubtableEntry>());
        subtables.get_Item(key).addItem(subtableEntry);
    }

    /**
     * This constructor adds no entries; they are all built by readSubtables from the font data.
     */
    CmapTable(FontFile rdr, long offset, long length, long checksum)
    {
        super(rdr, offset, length, checksum);
    }

    public static String getTableTag() {
        return TAG_CMAP;
    }

    public CmapSubtable[] getSubtables(int platform, int encoding)
    {
        ensureLoaded();
        String key = makeKey(platform, encoding);

        // An unknown pair yields an empty array, not null.
        if (!subtables.containsKey(key))
            return new CmapSubtable[0];

        GenericList<CmapSubtable> t = new GenericList<CmapSubtable>();

        for (CmapSubtableEntry subtable : subtables.get_Item(key).toArray(new CmapSubtableEntry[0]))
            t.addItem(subtable.subtable);

        return t.toArray(new CmapSubtable[0]);
    }

    public CmapSubtable getBestSubtable()
    {
        ensureLoaded();
        if (bestSubtable != null)
            return bestSubtable;

        // Preferred candidates are inserted at the front and the rest appended, and the first
        // element wins: platform 0 encoding 4, and platform 3 encodings 0 and 10, go to the front,
        // while other platform 0 encodings, platform 2, and 3/1 and 3/4 are appended. Other
        // platforms and encodings are never chosen. If the lists give 3/1 and then 0/4, the result
        // is [0/4, 3/1] and 0/4 is picked.
        GenericList<CmapSubtable> t = new GenericList<CmapSubtable>();
        boolean done = false;

        for(String key : subtables.getKeys())
        {
            for(CmapSubtableEntry subtableEntry : subtables.get_Item(key))
            {
                CmapSubtable subtable = subtableEntry.subtable;
                switch (subtable.getPlatformId())
                {
                    case 0:
                        switch (subtable.getEncodingId())
                        {
                            case 4:
                                t.insertItem(0, subtable);
                                break;
                            default:
                                t.addItem(subtable);
                                break;
                        }
                        break;
                    case 2:
                        t.addItem(subtable);
                        break;
                    case 3:
                        if ((subtable.getEncodingId() & 0xffff) == 0)
                        {
                            t.insertItem(0, subtable);
                            done = true;
                        }
                        else if ((subtable.getEncodingId() & 0xffff) == 1)
                        {
                            t.addItem(subtable);
                        }
                        else if ((subtable.getEncodingId() & 0xffff) == 10)
                        {
                            t.insertItem(0, subtable);
                            done = true;
                        }
                        else if ((subtable.getEncodingId() & 0xffff) == 4)
                        {
                            t.addItem(subtable);
                        }
                        break;
                }

                // Finding 3/0 or 3/10 ends both loops at once, so that entry stays at the front
                // and is the one chosen.
                if (done)
                    break;
            }

            if (done)
                break;
        }

        // With no candidates bestSubtable stays null and is returned as null, so the search runs
        // again on the next call.
        if (t.size() > 0)
            bestSubtable = t.get_Item(0);
        return bestSubtable;
    }

    void setMapping(final long unicode, final long glyphId)
    {
        // The new mapping reaches only the 0/3, 1/0 and 3/1 subtables, whereas shiftMapping goes
        // through forEachSubtableAll and changes every subtable.
        forEachSubtable(new SubtableAction() {
            @Override
            public void invoke(CmapSubtable subtable) {
                subtable.setMapping(unicode, glyphId);
            }
        });
    }

    void shiftMapping(final long x)
    {
        forEachSubtableAll(new SubtableAction() {
            @Override
            public void invoke(CmapSubtable subtable) {
                subtable.shiftMapping(x);
            }
        });
    }

    @Override
    void read(BigEndianReader2 r)
    {
        super.read(r);
    }

    @Override
    void readSubtables(BigEndianReader2 r)
    {
        super.readSubtables(r);

        // A table marked modified is not parsed again, and its in-memory entries are left as they
        // are.
        if (isModified())
            return;

        // The directory starts at the table offset with a version and a count, then 8 bytes per
        // record: platform, encoding and a 32-bit offset counted from the table start.
        r.seek(getOffset() & 0xffffffffL);
        // table version
        r.readUInt16();

        int subtablesCount = r.readUInt16() & 0xffff;

        for (int i = 0; i < (subtablesCount & 0xffff); i++)
        {
            int platformID = r.readUInt16() & 0xffff;
            int encodingID = r.readUInt16() & 0xffff;
            long beginOffset = r.readUInt32() & 0xffffffffL;

            // Reading the subtable moves the reader, so the position of the next directory record
            // is saved and restored by the seek at the end of the loop.
            long curOffset = r.getPosition();

            r.seek((getOffset() & 0xffffffffL) + (beginOffset & 0xffffffffL));

            int formatID = r.readUInt16() & 0xffff;

            if ((formatID & 0xffff) > 6)
                r.readUInt16(); // formats above 6 carry an extra 16-bit field here

            CmapSubtable t = null;
            // Formats 0, 2, 4, 6, 8, 10 and 12 are recognised; any other format leaves t null, so
            // that record gets no entry.
            switch (formatID)
            {
                case 0:
                    t = new CmapFormat0(platformID, encodingID, this);
                    break;

                case 2:
                    t = new CmapFormat2(platformID, encodingID, this);
                    break;

                case 4:
                    t = new CmapFormat4(platformID, encodingID, this);
                    break;

                case 6:
                    t = new CmapFormat6(platformID, encodingID, this);
                    break;

                case 8:
                    t = new CmapFormat8(platformID, encodingID, this);
                    break;

                case 10:
                    t = new CmapFormat10(platformID, encodingID, this);
                    break;

                case 12:
                    t = new CmapFormat12(platformID, encodingID, this);
                    break;
            }

            // supported c_format types
            if (t != null)
            {
                t.read(r);
                CmapSubtableEntry subtableEntry = new CmapSubtableEntry(platformID, encodingID, formatID & 0xffff, this);
                subtableEntry.setSubtable(t);
                // Records with the same platform and encoding are appended to one list, so each of
                // them is kept.
                String key = makeKey(platformID, encodingID);
                if(!subtables.containsKey(key))
                    subtables.set_Item(key, new GenericList<CmapSubtableEntry>());
                subtables.get_Item(key).addItem(subtableEntry);
            }
            r.seek(curOffset);
        }
    }

    @Override
    void save(byte[][] data, long[] offsets, long[] length)
    {
        // An unmodified table is written from its existing bytes by the base class; only a
        // modified one is rebuilt here.
        if (!isModified())
        {
            super.save(data, offsets, length);
            return;
        }

        MemoryStream2 ms = new MemoryStream2();
        try
        {
            BigEndianWriter writer = new BigEndianWriter(ms, true);
            try
            {
                GenericList<CmapSubtableEntry> subtables_in_order_list  = new GenericList<CmapSubtableEntry>();
                // Sorting by key string orders the records, so "0_3" comes before "1_0", which
                // comes before "3_1".
                SortedDictionary2<String, CmapSubtableEntry> subtables_in_order = new SortedDictionary2<String, CmapSubtableEntry>();
                for(String key : subtables.getKeys())
                    for(CmapSubtableEntry subtableEntry : subtables.get_Item(key))
                        subtables_in_order.addItem(key, subtableEntry);
                for(String key : subtables_in_order.getOrderedKeys())
                    subtables_in_order_list.addItem(subtables_in_order.get_Item(key));
                CmapSubtableEntry[] subtables_in_order_array = subtables_in_order_list.toArray(new CmapSubtableEntry[0]);

                // The header holds version 0 and the number of records.
                writer.writeUInt16(0);
                writer.writeUInt16(subtables_in_order_array.length);

                int subtable_offsets_offset = 0;
                for (int i = 0; i < subtables_in_order_array.length; i++)
                {
                    // Each entry is serialized first because its length is needed to place the
                    // subtable that follows it.
                    subtables_in_order_array[i].serialize();

                    writer.writeUInt16(subtables_in_order_array[i].getPlatformId());
                    writer.writeUInt16(subtables_in_order_array[i].getEncodingId());
                    // Offsets count from the table start: 4 header bytes, 8 bytes per record, then
                    // the sizes of earlier subtables. With three records the first subtable sits
                    // at 28, and if it is 262 bytes long the second sits at 290.
                    writer.writeUInt32(4 + subtables_in_order_array.length * 8 + subtable_offsets_offset);

                    subtable_offsets_offset += (int)(subtables_in_order_array[i].length & 0xffffffffL);
                }

                // Subtable bodies follow the directory in the same order, so each one lands at the
                // offset written for it.
                for (int i = 0; i < subtables_in_order_array.length; i++)
                    writer.writeBytes(subtables_in_order_array[i].data);

                completeSave(writer, ms, data, offsets, length);
            }
            finally
            {
                writer.dispose();
            }
        }
        finally
        {
            ms.dispose();
        }
    }


    private String makeKey(int platformId, int encodingId)
    {
        return StringHelper.format(keyFormat, new Object[] { Integer.valueOf(platformId), Integer.valueOf(encodingId) });
    }

    /**
     * Removes every entry for the pair, clears the cached best subtable if it matches, and marks
     * the table modified so that save rebuilds it; an unknown pair returns false and changes
     * nothing.
     */
    boolean removeSubtable(int platformID, int encodingID)
    {
        String key = makeKey(platformID, encodingID);

        if (!subtables.containsKey(key))
            return false;

        subtables.removeItemByKey(key);
        if (bestSubtable != null)
            if (bestSubtable.getPlatformId() == platformID &&
                bestSubtable.getEncodingId() == encodingID)
            bestSubtable = null;

        setModified(true);
        return true;
    }

    /**
     * Returns one header per entry across all keys, giving each subtable's platform, encoding and
     * format rather than any character codes.
     */
    public CmapSubtableHeader[] getCodePoints()
    {
        ensureLoaded();

        GenericList<CmapSubtableHeader> t = new GenericList<CmapSubtableHeader>();
        for(String key : subtables.getKeys())
            for(CmapSubtableEntry subtableEntry : subtables.get_Item(key))
                t.addItem(subtableEntry);

        return t.toArray(new CmapSubtableHeader[0]);
    }

    /**
     * Runs the action at once on entries whose pair is 0/3, 1/0 or 3/1; other pairs, such as 3/10,
     * are left untouched.
     */
    private void forEachSubtable(SubtableAction action)
    {
        for(String key : subtables.getKeys())
            for(CmapSubtableEntry subtableEntry : subtables.get_Item(key))
                if (subtableEntry.getPlatformId() == 0 && subtableEntry.getEncodingId() == 3 ||
                    subtableEntry.getPlatformId() == 1 && subtableEntry.getEncodingId() == 0 ||
                    subtableEntry.getPlatformId() == 3 && subtableEntry.getEncodingId() == 1)
                    action.invoke(subtableEntry.subtable);
    }

    private void forEachSubtableAll(SubtableAction action)
    {
        for(String key : subtables.getKeys())
            for(CmapSubtableEntry subtableEntry : subtables.get_Item(key))
                action.invoke(subtableEntry.subtable);
    }
}
