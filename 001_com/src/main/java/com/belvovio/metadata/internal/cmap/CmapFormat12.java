/*
 * Maps character codes to glyph indices for a cmap subtable made of 12-byte groups, each holding a
 * start code, an end code and a starting glyph. The nested Loader slices the subtable out of the
 * font data and builds the table from that slice. The table reads the group count once and answers
 * lookups by searching the groups. A private iterator walks every code the groups cover in order,
 * keeping its position between hasNext and next calls.
 */
package com.belvovio.metadata.internal.cmap;

import com.belvovio.metadata.internal.core.common.runtime.internal.data.ReadableData;
import com.belvovio.metadata.internal.core.common.runtime.internal.data.WritableData;
import com.belvovio.metadata.internal.core.common.runtime.internal.table.FontTable;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.InvalidOperationException;

import java.util.Iterator;

public class CmapFormat12 extends CmapSubtable {

    public static class Loader extends Reader {
        /**
         * The slice starts at the subtable offset, and its length is the int stored four bytes in;
         * a null source passes null on to the base reader.
         */
        public Loader( ReadableData data, int table, AbsFunction.Key func) {
            super(
                    data == null ? null : (ReadableData) data.slice(table, data.readInt(table + 4)),
                    8,
                    func);
        }
        /**
         * Slices writable data the same way as the readable constructor.
         */
        public Loader( WritableData fontLoader, int table, AbsFunction.Key func) {
            super(
                    fontLoader == null ? null : (WritableData) fontLoader.slice(table, fontLoader.readInt(table + 4)),
                    8,
                    func);
        }

        @Override
        protected FontTable createSubtable(ReadableData data) {
            return new CmapFormat12(data, func());
        }
    }

    private int groupCount;

    protected CmapFormat12( ReadableData data, AbsFunction.Key func) {
        super(data, 8, func);
        // Cached once here so lookups and iteration need no re-read; it bounds both the search and
        // the group walk.
        this.groupCount = fontData.readInt(8204);
    }

    @Override
    public int getLanguage() {
        return fontData.readInt(8);
    }

    // groups are 12-byte records; start code at +0, end code at +4
    @Override
    public int getGlyphIndex(int value) {
        int location = data().search(
                8208,
                12,
                8212,
                12,
                groupCount,
                value);
        // A negative search result means no group covers the code, so glyph 0 is returned.
        if (location < 0) {
            return 0;
        }
        // Offsets the group's starting glyph by the code's distance from the start code: for start
        // 0x41 with starting glyph 10, code 0x43 maps to 12.
        return data().readInt(8208 + 12 * location + 8) + value - getStartCode(location);
    }

    private int getStartCode(int index) {
        return data().readInt(8208 + 12 * index + 0);
    }

    private int getEndCode(int index) {
        return data().readInt(8208 + 12 * index + 4);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new GroupIterator(this);
    }

    // walks every code from start to end of each group in turn
    private static class GroupIterator implements Iterator {

        private CmapFormat12 table;
        private int groupIndex = 0;
        /**
         * -1 marks that the current group has not been entered yet.
         */
        private int rangeStart = -1;
        private int rangeEnd;
        private int currentCode;
        /**
         * Set once a code is ready, so repeated hasNext calls return true without advancing.
         */
        private boolean pending;

        public GroupIterator(CmapFormat12 table) {
            this.table = table;
        }

        @Override
        public boolean hasNext() {
            if (pending) {
                return true;
            }

            // For a group from 5 to 7 this yields 5 on entry, then 6 and 7, then moves on to the
            // next group.
            while (groupIndex < table.groupCount) {
                if (rangeStart < 0) {
                    rangeStart = table.getStartCode(groupIndex);
                    rangeEnd = table.getEndCode(groupIndex);
                    currentCode = rangeStart;
                    pending = true;
                    return true;
                }

                if (currentCode < rangeEnd) {
                    currentCode++;
                    pending = true;
                    return true;
                }

                groupIndex++;
                rangeStart = -1;
            }

            return false;
        }

        public Integer nextChar() {
            // Calling next without a prior hasNext still advances, because it calls hasNext
            // itself.
            if (!pending && !hasNext()) {
                throw new InvalidOperationException("No more characters to iterate.");
            }
            pending = false;
            return currentCode;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Unable to remove a character from cmap.");
        }

        @Override
        public Object next() {
            return nextChar();
        }
    }
}
