/*
 * Maps a code index from 0 to 127 to a CodeTableEntry that describes how that code is read. An
 * entry holds its kind, the bit widths for a length and a value, base and extra numbers, and two
 * parity flags. entryFor builds a fresh entry from index arithmetic alone, over six consecutive
 * ranges, and rejects anything outside 0 to 127.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.ported.lib.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.lib.core.internal.runtime.Struct;
import com.belvovio.metadata.internal.ported.lib.core.ms.System.ObjectHelper;

import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toInt32;
import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toUInt16;

class CodeTable {
    /**
     * Gets parameters for interpreting single code.
     *
     * @param index Code index from a range (0, 127)
     * @return code table entry
     */
    public static CodeTable.CodeTableEntry entryFor(int index) {
        // Both ends are inclusive: 0 and 127 are accepted, while -1 and 128 throw
        // ArgumentException.
        if (index > 127 || index < 0) {
            throw new ArgumentException("Index must be in range beetween zero and 127");
        }

        CodeTable.CodeTableEntry entry = new CodeTable.CodeTableEntry();
        // Indexes 0 to 9 set only valueBits to 8. extra steps by 256 for each pair of indexes, so
        // index 7 gives 256 * 3 = 768 before conversion, and lowHalf is true for even indexes.
        if (index < 10) {
            entry = new CodeTable.CodeTableEntry();
            entry.kind = 2;
            entry.valueBits = 8;
            entry.extra = (toUInt16(256 * (index / 2), 9));
            entry.lowHalf = index % 2 == 0;
        } else if (index < 20) {
            // Indexes 10 to 19 set only lengthBits to 8. base steps by 256 for each pair, so 13
            // gives (13 - 10) / 2 * 256 = 256, and evenIndex marks even indexes.
            entry = new CodeTable.CodeTableEntry();
            entry.kind = 2;
            entry.lengthBits = 8;
            entry.base = (toUInt16((index - 10) / 2 * 256, 9));
            entry.evenIndex = index % 2 == 0;
        } else if (index < 84) {
            // Indexes 20 to 83 form four groups of 16, and mode is the group number. Index 40
            // gives (40 - 20) / 16 = 1 and a base built from 1 + 16 * 1 = 17; both bit widths are
            // 4.
            int mode = (index - 20) / 16;
            int base = toUInt16(1 + 16 * mode, 9);
            entry = new CodeTable.CodeTableEntry();
            entry.kind = 2;
            entry.lengthBits = 4;
            entry.valueBits = 4;
            entry.base = base;
            entry.extra = (toUInt16(1 + 16 * ((((index - 20) - toInt32(base, 8)) + 1) /
                    4), 9));
            entry.evenIndex = index % 2 == 0;
            // lowHalf alternates every two indexes: 20 and 21 give true, 22 and 23 give false.
            entry.lowHalf = ((index - 20) / 2) % 2 == 0;
        } else if (index < 120) {
            // Indexes 84 to 119 form three groups of 12 with kind 3 and 8-bit length and value.
            // Index 100 gives mode (100 - 84) / 12 = 1 and a base built from 1 + 256 = 257.
            int mode = (index - 84) / 12;
            int base = toUInt16(1 + 256 * mode, 9);
            entry = new CodeTable.CodeTableEntry();
            entry.kind = 3;
            entry.lengthBits = 8;
            entry.valueBits = 8;
            entry.base = base;
            entry.extra = (toUInt16(1 + 256 * (((index - 84) - (toInt32(base, 8)
                    - 1) / 256 * 12) / 4), 9));
            entry.evenIndex = index % 2 == 0;
            entry.lowHalf = ((index - 84) / 2) % 2 == 0;
        } else if (index < 124) {
            // 12-bit values
            entry = new CodeTable.CodeTableEntry();
            // Indexes 120 to 123 here, and 124 to 127 below, leave base and extra at 0 and set
            // only the kind, the widths and the two flags.
            entry.kind = 4;
            entry.lengthBits = 12;
            entry.valueBits = 12;
            entry.evenIndex = index % 2 == 0;
            entry.lowHalf = ((index - 120) / 2) % 2 == 0;
        } else {
            // 16-bit values
            entry = new CodeTable.CodeTableEntry();
            entry.kind = 5;
            entry.lengthBits = 16;
            entry.valueBits = 16;
            entry.evenIndex = index % 2 == 0;
            entry.lowHalf = (((index - 124) / 2) % 2) == 0;
        }

        return entry;
    }

    /**
     * A mutable value holder. copy, clone and Clone all return a new entry with every field
     * copied, and equals compares all seven fields.
     */
    public static class CodeTableEntry extends Struct {
        public byte kind;

        public byte lengthBits;

        public byte valueBits;

        public int base;

        public int extra;

        public boolean evenIndex;

        public boolean lowHalf;

        public void copyTo(CodeTableEntry entry) {
            entry.kind = this.kind;
            entry.lengthBits = this.lengthBits;
            entry.valueBits = this.valueBits;
            entry.base = this.base;
            entry.extra = this.extra;
            entry.evenIndex = this.evenIndex;
            entry.lowHalf = this.lowHalf;
        }

        public CodeTableEntry copy() {
            CodeTableEntry entry = new CodeTableEntry();
            this.copyTo(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        private boolean matches(CodeTableEntry obj) {
            return obj.kind == this.kind
                    && obj.lengthBits == this.lengthBits
                    && obj.valueBits == this.valueBits
                    && obj.base == this.base
                    && obj.extra == this.extra
                    && obj.evenIndex == this.evenIndex
                    && obj.lowHalf == this.lowHalf;
        }

        @Override
        public boolean equals(Object obj) {
            // Null is never equal, the same reference always is, and any object that is not a
            // CodeTableEntry is not equal.
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof CodeTableEntry)) {
                return false;
            }
            return this.matches(((CodeTableEntry) obj));
        }
    }
}
