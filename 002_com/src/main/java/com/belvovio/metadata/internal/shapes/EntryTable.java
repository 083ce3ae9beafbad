/*
 * Keeps a list of id/count entries and a MetaBlock whose limit, used and flag fields are
 * recomputed as entries change. Each entry stands for one 1024-wide block owned by an id, and an
 * id can own several. The methods that change a count act on the last entry with that id,
 * searching from the end. createEntry, growEntry and extendEntry append entries and set meta.limit
 * to entries × 1024 + 1, raised to the next block past the old limit when that limit already
 * reaches further.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.spreadsheet.shapes.common.util.collections.ListUtil;

import java.util.ArrayList;

class EntryTable {
    private MetaBlock meta;
    private StreamPart part;
    private ArrayList entries;
    private int lastId;

    EntryTable(StreamPart streamPart) {
        part = streamPart;
        entries = new ArrayList();
        meta = new MetaBlock();
    }

    /**
     * Deep copy: existing entries are cleared first and each source entry is duplicated into a new
     * object, so later changes to one table's entries do not reach the other.
     */
    void copyFrom(EntryTable source) {
        meta.copyFrom(source.meta);
        lastId = source.lastId;
        entries.clear();
        for (int i = 0; i < source.entries.size(); i++) {
            LicenseReset item = (LicenseReset) source.entries.get(i);
            LicenseReset entry = new LicenseReset();
            entry.copyFrom(item);
            ListUtil.addItem(entries, entry);
        }
    }

    int getSerializedSize() {
        // Fixed 16 bytes plus 8 per entry, e.g. three entries give 16 + 24 = 40.
        return 16 + entries.size() * 8;
    }

    MetaBlock getMeta() {
        return meta;
    }

    ArrayList getEntries() {
        return entries;
    }

    int getLastId() {
        return lastId;
    }

    void setLastId(int lastId) {
        this.lastId = lastId;
    }

    void addEntries(int entryId, int count) {
        // A negative count returns before meta.limit is touched; a count of zero adds nothing but
        // still recomputes the limit.
        if (count < 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            LicenseReset entry = new LicenseReset();
            entry.id = entryId;
            entry.count = 0;
            ListUtil.addItem(getEntries(), entry);
        }
        getMeta().limit = nextBoundary();
    }

    // Limit just past the last 1024-wide block covered by the entries, kept higher if already beyond it.
    private int nextBoundary() {
        // With 2 entries and limit 5000, ceiling is ceil(4999 / 1024) = 5 and nextLimit is 2049;
        // since 2049 < 5000 and 5 > 2, the result is (4 + 1) × 1024 + 1 = 5121. With a limit of 0
        // the first test fails and 2049 stands.
        int ceiling = (int) Math.ceil((getMeta().limit - 1) / 1024.0);
        int nextLimit = this.entries.size() * 1024 + 1;
        if (nextLimit < getMeta().limit && ceiling > this.entries.size()) {
            nextLimit = ((getMeta().limit / 1024) + 1) * 1024 + 1;
        }
        return nextLimit;
    }

    StreamEntry createEntry(ReferenceNode source, StreamPart owner) {
        lastId++;
        LicenseReset table = new LicenseReset();
        // lastId keeps growing across calls, but only its low 16 bits are stored and handed out,
        // so 65536 yields id 0.
        table.id = lastId & 0xffff;
        table.count = 1;
        ListUtil.addItem(getEntries(), table);
        getMeta().limit = nextBoundary();
        getMeta().flag = 0x01;
        // used is set to 1 rather than incremented, and flag is forced to 1 on every call.
        getMeta().used = 1;
        // On an empty table the first call gives id 1, limit 1025 and an initial size of 1024, one
        // below the new limit.
        return new StreamEntry(source, owner, lastId & 0xffff, getMeta().limit - 1);
    }

    void shrinkEntry(int entryId, int decrementBy) {
        // used drops even when no entry has this id; only the last matching entry's count is
        // lowered, with no floor at zero.
        getMeta().used -= decrementBy;
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            LicenseReset current = (LicenseReset) this.entries.get(i);
            if (current.id == entryId) {
                current.count -= decrementBy;
                break;
            }
        }
    }

    void resetEntry(int entryId, int remaining) {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            LicenseReset current = (LicenseReset) this.entries.get(i);
            if (current.id == entryId) {
                // The count returns to 1 whatever it was; remaining only affects used and is
                // subtracted even when no entry matches.
                current.count = 1;
                break;
            }
        }
        getMeta().used -= remaining;
    }

    int extendEntry(int entryId, int extendBy) {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            LicenseReset entry = (LicenseReset) this.entries.get(i);
            if (entry.id == entryId) {
                // A block is added only when the combined count lands in 1024..2047, e.g. 1000 +
                // 30 = 1030. The matching entry's own count is left unchanged, and any other total
                // returns -1.
                if ((entry.count + extendBy) / 1024 == 1) {
                    LicenseReset next = new LicenseReset();
                    next.id = entryId;
                    next.count = (1);
                    ListUtil.addItem(this.entries, next);
                    int newLimit = this.entries.size() * 1024 + 1;
                    if (newLimit < this.getMeta().limit && (int) Math.ceil((this.getMeta().limit - 1) / 1024.0) > this.entries.size()) {
                        newLimit = ((this.getMeta().limit / 1024) + 1) * 1024 + 1;
                    }
                    // Unlike nextBoundary, the limit is lowered by one before being stored, so two
                    // entries yield 2048 rather than 2049.
                    newLimit--;
                    this.getMeta().limit = newLimit;
                    return meta.limit;
                } else {
                    break;
                }
            }
        }
        return -1;
    }

    int growEntry(int entryId, int growBy) {
        // used grows first, whether or not the id is found.
        getMeta().used += growBy;
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            LicenseReset entry = (LicenseReset) this.entries.get(i);
            if (entry.id == entryId) {
                // When the match is the newest entry and the limit does not reach past the
                // entries, it is pushed one block beyond them, e.g. 2 entries with limit 2049
                // become 3073.
                if (i == this.entries.size() - 1 && (meta.limit / 1024) <= this.entries.size()) {
                    meta.limit = (this.entries.size() + 1) * 1024 + 1;
                }
                entry.count = entry.count + growBy;
                // Only single-step growth rolls over: a count reaching 1025, 2049 and so on is
                // stepped back to a multiple of 1024 and a new entry with count 1 takes the
                // overflow. Larger growBy values just add to the count and return -1.
                if (growBy == 1 && entry.count != 1 && entry.count % 1024 == 1) {
                    entry.count--;
                    LicenseReset next = new LicenseReset();
                    next.id = entryId;
                    next.count = (1);
                    ListUtil.addItem(entries, next);
                    int newLimit = entries.size() * 1024 + 1;
                    if (newLimit < getMeta().limit && (int) Math.ceil((getMeta().limit - 1) / 1024.0) > entries.size()) {
                        newLimit = ((getMeta().limit / 1024) + 1) * 1024 + 1;
                    }
                    getMeta().limit = newLimit;
                    return meta.limit;
                } else {
                    break;
                }
            }
        }
        return -1;
    }
}
