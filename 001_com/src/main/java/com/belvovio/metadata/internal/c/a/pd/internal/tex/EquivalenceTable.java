/*
 * Wraps an integer-keyed dictionary of EqtbEntry values so that reads and writes can optionally be
 * counted and timed. Every read or write runs between a start hook and an end hook, and these
 * hooks only do work when tracking was turned on at construction. printStats reports the totals
 * gathered this way.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.util.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class EquivalenceTable extends Dictionary<Integer, EqtbEntry> {
    /**
     * Fixed by the constructor. When false, every timing hook returns at once and printStats
     * prints nothing.
     */
    private boolean trackAccess = false;
    private int readCount = 0;
    private int writeCount = 0;
    /**
     * Both timers are created lazily by the first tracked read or write, so an unused timer stays
     * null.
     */
    private TextBuilder readTimer = null;
    private TextBuilder writeTimer = null;

    EquivalenceTable() {
        this(false);
    }

    EquivalenceTable(boolean trackAccess) {
        this.trackAccess = trackAccess;
    }

    public EqtbEntry getEntry(int index) {
        startRead();
        EqtbEntry value = super.get_Item(index);
        endRead();
        return value;
    }

    public void setEntry(int index, EqtbEntry value) {
        startWrite();
        super.set_Item(index, value);
        endWrite();
    }

    /**
     * value is a one-element out array filled by tryGetValue. The call counts as a read whether or
     * not the key is present.
     */
    public boolean tryGetEntry(int index, EqtbEntry[] value) {
        startRead();
        boolean result = super.tryGetValue(index, value);
        endRead();
        return result;
    }

    private void startRead() {
        if (!this.trackAccess) return;
        if (this.readTimer == null) this.readTimer = new TextBuilder();
        this.readTimer.start();
    }

    private void endRead() {
        if (!this.trackAccess) return;
        // Relies on startRead having run first, because that call creates the timer this one
        // stops.
        this.readTimer.stop();
        this.readCount += 1;
    }

    private void startWrite() {
        if (!this.trackAccess) return;
        if (this.writeTimer == null) this.writeTimer = new TextBuilder();
        this.writeTimer.start();
    }

    private void endWrite() {
        if (!this.trackAccess) return;
        this.writeTimer.stop();
        this.writeCount += 1;
    }

    private float readSeconds() {
        // A null timer means no tracked read has happened yet, so zero seconds are reported rather
        // than failing.
        return this.readTimer == null ? 0.0F : (float) this.readTimer.getElapsed().getSeconds();
    }

    private float writeSeconds() {
        return this.writeTimer == null ? 0.0F : (float) this.writeTimer.getElapsed().getSeconds();
    }

    void printStats() {
        if (!this.trackAccess) return;
        System.out.println(StringHelper.format("Read EQTB {0} times at total {1} s.", new Object[]{Integer.valueOf(this.readCount), Float.valueOf(readSeconds())}));
        System.out.println(StringHelper.format("Written EQTB {0} times at total {1} s.", new Object[]{Integer.valueOf(this.writeCount), Float.valueOf(writeSeconds())}));
        // size() is the number of stored entries, not the number of accesses.
        System.out.println(StringHelper.format("Entries in EQTB: {0}.", new Object[]{Integer.valueOf(size())}));
    }
}
