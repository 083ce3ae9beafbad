/*
 * Caches row-block entries in a singly linked list whose head is the most recently used node.
 * fetchEntry finds blocks by block id and creates missing entries itself. acquireEntry matches by
 * block position and gets new entries through loadEntry and validateEntry from EntryCache,
 * returning null when those fail. On both paths the last node is recycled once the list reaches
 * capacity. flushTo saves every cached block, and releaseAll releases every lock and empties the
 * list.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Keeps at most {@code capacity} entries in a list ordered by last use; a hit moves the entry to the front.
 */
class LimitedCache extends EntryCache {
    /**
     * A list node; next points toward less recently used entries.
     */
    private class Node2 {
        Node2 next;
        CacheEntry entry;

    }

    private final int capacity;
    /**
     * The last index passed to fetchEntry or setIndex, or -1 before either is called.
     */
    private int index;
    private Node2 head;

    LimitedCache(int capacity, Worksheet worksheet, RowCollection rows) {
        super(worksheet, rows);
        this.capacity = capacity;
        this.index = -1;
    }

    @Override
    void flushTo(StorageContext context) {
        // Saves blocks from most to least recently used; an empty cache saves nothing.
        if (this.head == null) {
            return;
        }
        Node2 cur = this.head;
        do {
            cur.entry.block.save(context);
            cur = cur.next;
        } while (cur != null);
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int value) {
        this.index = value;
    }

    @Override
    public void releaseAll() {
        // Each node's lock is released as the head advances, so the cache is empty afterwards.
        while (this.head != null) {
            this.head.entry.lock.release();
            this.head = this.head.next;
        }
    }

    @Override
    public CacheEntry fetchEntry(int index, boolean writable) {
        this.index = index;
        if (this.head == null) {
            this.head = new Node2();
            this.head.entry = new CacheEntry(worksheet, rows, rows.blocks.getBlock(index), writable);
            return this.head.entry;
        }
        // The index is mapped to its block id, so any index within a cached block is a hit. The
        // block of a hit is then positioned at the index with seek.
        int id = rows.blocks.getBlockId(index);
        if (this.head.entry.getIndex() == id) {
            this.head.entry.block.seek(index);
            return this.head.entry;
        }
        Node2 pre = this.head;
        Node2 cur = this.head.next;
        // count is the position of cur in the list, with the head at 1. Example with capacity 3: a
        // miss that reaches the third node without a match reuses that node for the new block and
        // cuts the list after the second node, keeping three nodes.
        int count = 2;
        while (true) {
            // Reaching the end before capacity grows the list by one node at the front.
            if (cur == null) {
                Node2 node = new Node2();
                // Entries created here and on the reuse path are opened with true. Only the first
                // entry of an empty cache receives the writable argument.
                node.entry = new CacheEntry(worksheet, rows, rows.blocks.getBlock(index), true);
                node.next = this.head;
                this.head = node;
                return this.head.entry;
            }
            if (cur.entry.getIndex() == id) {
                cur.entry.block.seek(index);
                pre.next = cur.next;
                cur.next = this.head;
                this.head = cur;
                return this.head.entry;
            }
            else {
                if (count >= this.capacity) {
                    // reuse the last node for the new entry
                    pre.next = null;
                    cur.entry = new CacheEntry(worksheet, rows, rows.blocks.getBlock(index), true);
                    cur.next = this.head;
                    this.head = cur;
                    return this.head.entry;
                }
                pre = cur;
                cur = cur.next;
                ++count;
            }
        }
    }

    @Override
    public CacheEntry acquireEntry(int index, boolean lockRow, boolean updateStamp, boolean entryMustExist) {
        if (this.head == null) {
            CacheEntry entry = this.loadEntry(index, lockRow, updateStamp, entryMustExist);
            if (entry == null) {
                return null;
            }
            this.head = new Node2();
            this.head.entry = entry;
            return entry;
        }
        // This path matches by block position. A cached entry that fails validateEntry is unlinked
        // and null is returned, so a later request for it goes through loadEntry.
        if (this.head.entry.block.getPosition() == index) {
            if (this.validateEntry(this.head.entry, lockRow, updateStamp)) {
                return this.head.entry;
            }
            this.head = this.head.next;
            return null;
        }
        Node2 pre = this.head;
        Node2 cur = this.head.next;
        int count = 2;
        while (true) {
            if (cur == null) {
                // When loadEntry returns null, the list is left unchanged.
                CacheEntry entry = this.loadEntry(index, lockRow, updateStamp, entryMustExist);
                if (entry == null) {
                    return null;
                }
                Node2 node = new Node2();
                node.next = this.head;
                node.entry = entry;
                this.head = node;
                return entry;
            }
            if (cur.entry.block.getPosition() == index) {
                if (this.validateEntry(cur.entry, lockRow, updateStamp)) {
                    pre.next = cur.next;
                    cur.next = this.head;
                    this.head = cur;
                    return this.head.entry;
                }
                pre.next = cur.next;
                return null;
            }
            else {
                // Once the list is full, the last node is reused only after the new entry loads,
                // so a failed load evicts nothing.
                if (count >= this.capacity) {
                    final CacheEntry entry2 = this.loadEntry(index, lockRow, updateStamp, entryMustExist);
                    if (entry2 == null) {
                        return null;
                    }
                    pre.next = null;
                    cur.entry = entry2;
                    cur.next = this.head;
                    this.head = cur;
                    return entry2;
                }
                pre = cur;
                cur = cur.next;
                ++count;
            }
        }
    }


}
