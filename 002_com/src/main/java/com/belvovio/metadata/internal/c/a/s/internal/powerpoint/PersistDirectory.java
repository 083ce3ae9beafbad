/*
 * Maps persist ids to stream offsets for a record of type 6002, keeping them as PersistEntry
 * pairs. On read, the body is a series of runs, each a header word followed by that many 32-bit
 * offsets for consecutive ids. layoutOffsets rebuilds the table from a record list. writeBody and
 * getBodySize walk the entries the same way, starting a new run wherever the ids jump upward, so
 * the two must stay in step or the declared length will not match the bytes written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;

import java.util.Iterator;

public class PersistDirectory extends PptRecord {
    private final ItemList<PersistEntry> entries = new ItemList<>();

    public PersistDirectory() {
        getHeader().setRecordType(6002);
    }

    @Override
    protected void readBody(StreamByteReader streamByteReader) {
        // i counts the body bytes consumed, header words included, and ends the outer loop once it
        // reaches the header length.
        int i = 0;
        while (i < getHeader().getLength()) {
            // Each run header holds the entry count in the upper 12 bits and the first persist id in the lower 20 bits.
            long runHeader = streamByteReader.readUInt32() & 4294967295L;
            long persistId = ((runHeader & 1048575) & 4294967295L) & 4294967295L;
            int count = 0;
            int runLength = (int) (runHeader >> 20);
            // The inner loop also checks the length, so a run that claims more entries than the
            // body holds stops early; header 0x00300005 yields ids 5, 6 and 7.
            for (i += 4; count < runLength && i < getHeader().getLength(); i += 4) {
                this.entries.addItem(new PersistEntry(persistId, streamByteReader.readUInt32()));
                count++;
                persistId++;
            }
        }
    }

    /**
     * Clears the table, then gives each record other than types 6002 and 4085 an entry at the
     * running offset, which advances by body size plus 8. Returns the last persist id added, or 0
     * when none was added. Each such record must be a PersistentRecord or the cast throws. Bodies
     * of 10 and 20 bytes get offsets 0 and 18.
     */
    public final long layoutOffsets(ItemList<PptRecord> records) {
        long offset = 0;
        long persistId = 0;
        this.entries.clear();
        for (int i = 0; i < records.size(); i++) {
            if ((records.get_Item(i).getRecordType() & 65535) != 6002 && (records.get_Item(i).getRecordType() & 65535) != 4085) {
                persistId = ((PersistentRecord) records.get_Item(i)).getPersistId();
                this.entries.addItem(new PersistEntry(persistId, offset));
                offset = (offset & 4294967295L) + ((((long) (records.get_Item(i).getBodySize() + 8)) & 4294967295L) & 4294967295L) & 4294967295L;
            }
        }
        return persistId;
    }

    public final ItemList<PersistEntry> getItems() {
        return this.entries;
    }

    /**
     * Linear search that returns the first entry with this id, or null; the iterator is disposed
     * only if it is Disposable.
     */
    public final PersistEntry findByKey(long persistId) {
        Iterator<PersistEntry> it = this.entries.getEnumerator();
        try {
            while (it.hasNext()) {
                PersistEntry next = it.next();
                if (next.getPersistId() == persistId) {
                    return next;
                }
            }
        } finally {
            if (TypeConverter.isIterator(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return null;
    }

    /**
     * Removes only the first matching entry; an id that is not present leaves the table unchanged.
     */
    public final void removeByKey(long persistId) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get_Item(i).getPersistId() == persistId) {
                this.entries.removeAt(i);
                return;
            }
        }
    }

    @Override
    public void writeBody(StreamByteWriter writer) {
        // An empty table writes nothing. lastId starts one below the first id, so the first entry
        // never counts as a gap.
        if (this.entries.size() > 0) {
            long lastId = ((this.entries.get_Item(0).getPersistId() & 4294967295L) - 1) & 4294967295L;
            ItemList run = new ItemList();
            long position = 0;
            Iterator<PersistEntry> it = this.entries.getEnumerator();
            try {
                while (it.hasNext()) {
                    PersistEntry next = it.next();
                    long persistId = next.getPersistId();
                    // A gap in the persist ids closes the current run.
                    if ((4294967295L & persistId) > ((((lastId & 4294967295L) + 1) & 4294967295L) & 4294967295L) && run.size() > 0) {
                        // The header packs the run size from bit 20 up and the run's first id,
                        // lastId minus size plus 1, into the low bits; ids 5, 6 and 7 give (3 <<
                        // 20) | 5.
                        writer.writeUInt32((((((long) (run.size() << 20)) & 4294967295L) | (((((lastId & 4294967295L) - ((long) run.size())) & 4294967295L) + 1) & 4294967295L)) & 4294967295L));
                        for (int i = 0; i < run.size(); i++) {
                            writer.writeUInt32(((Long) run.get_Item(i)).longValue());
                        }
                        run.clear();
                    }
                    // Runs after any flush, so the current entry's offset always starts or extends
                    // the next run.
                    run.addItem(next.getOffset());
                    lastId = persistId;
                }
            } finally {
                if (TypeConverter.isIterator(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // Flushes the final run, which the loop itself never closes.
            if (run.size() > 0) {
                writer.writeUInt32((((((long) (run.size() << 20)) & 4294967295L) | (((((lastId & 4294967295L) - ((long) run.size())) & 4294967295L) + 1) & 4294967295L)) & 4294967295L));
                Iterator it2 = run.getEnumerator();
                try {
                    while (it2.hasNext()) {
                        writer.writeUInt32(TypeConverter.checkNotNull(it2.next(), Long.TYPE).longValue());
                    }
                } finally {
                    if (TypeConverter.isIterator(it2, Disposable.class)) {
                        ((Disposable) it2).dispose();
                    }
                }
            }
        }
    }

    @Override
    public int getBodySize() {
        // Mirrors writeBody's grouping, where only an upward jump in ids splits a run; each run
        // costs 4 bytes per offset plus 4 for its header. Ids 1, 2 and 5 form runs of 2 and 1,
        // giving 12 + 8 = 20 bytes, and an empty table gives 0.
        int i = 0;
        if (this.entries.size() > 0) {
            long lastId = ((this.entries.get_Item(0).getPersistId() & 4294967295L) - 1) & 4294967295L;
            int runLength = 0;
            Iterator<PersistEntry> it = this.entries.getEnumerator();
            try {
                while (it.hasNext()) {
                    long persistId = it.next().getPersistId();
                    if ((4294967295L & persistId) > ((((lastId & 4294967295L) + 1) & 4294967295L) & 4294967295L) && runLength > 0) {
                        i += (runLength + 1) * 4;
                        runLength = 0;
                    }
                    runLength++;
                    lastId = 4294967295L & persistId;
                }
            } finally {
                if (TypeConverter.isIterator(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            if (runLength > 0) {
                return i + ((runLength + 1) * 4);
            }
        }
        return i;
    }
}
