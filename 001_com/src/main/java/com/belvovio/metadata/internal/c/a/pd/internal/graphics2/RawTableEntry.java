/*
 * Keeps a table's bytes verbatim. readFrom copies tableLen bytes starting at pos, and writeTo
 * copies them back out, returning the offset just past them. data is null until readFrom runs, so
 * getLength and writeTo need readFrom first. apply only delegates to the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import java.io.IOException;

final class RawTableEntry extends TableEntry {
    private byte[] data;
    private short tag;

    public RawTableEntry(short t) {
        this.tag = t; this.data = null;
    }

    @Override
    public void readFrom(byte[] bytes, int pos, int tableLen) throws PaintUnsupportedException, IOException {
        this.data = new byte[tableLen];
        // If pos + tableLen exceeds bytes.length, an ArrayIndexOutOfBoundsException stops the
        // copy, leaving data partly filled.
        for (int i = 0; i < tableLen; i++) {
            this.data[i] = bytes[pos + i];
        }
    }

    @Override
    public int getTag() {
        return this.tag;
    }

    @Override
    public int getLength() {
        return this.data.length;
    }

    @Override
    public int writeTo(byte[] bytes, int pos) {
        for (int i = 0; i < this.data.length; i++) {
            bytes[pos + i] = this.data[i];
        }

        // Example: writing 4 bytes at pos 10 returns 14, the next free offset.
        return pos + this.data.length;
    }

    @Override
    public void apply(GraphicsCanvas g, FontContext context, int t) throws PaintUnsupportedException {
        super.apply(g, context, t);
    }
}
