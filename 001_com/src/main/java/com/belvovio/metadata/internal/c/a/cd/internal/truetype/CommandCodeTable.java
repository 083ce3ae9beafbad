/*
 * Maps a command index from 0 to 127 to a new CommandCode whose fields are computed from the
 * index, with six index bands each setting their own bit counts and bases. Each call returns a
 * fresh object, so a caller may change it without affecting later lookups. CommandCode offers
 * field-wise copying and field-wise equality.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Struct;

public class CommandCodeTable {

    public static CommandCode getCommand(int index) {
        // Indexes outside 0..127 are rejected before any object is built.
        if (index > 127 || index < 0) {
            throw new IndexOutOfRangeException("Index must be in range beetween zero and 127");
        }

        // initialize instance
        CommandCode result = new CommandCode();
        CommandCode tmpCommandCode = null;
        // Band 0-9 leaves copyBits and insertBase at 0. Each pair of indexes shares a distanceBase
        // step of 256, and the even index of the pair sets distanceFlag: index 5 gives
        // distanceBase 512 and distanceFlag false.
        if (index < 10) {
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 2;
            tmpCommandCode.copyBase = 8;
            tmpCommandCode.distanceBase = ((((index / 2)) * 256) & 65535) & 0xFFFF;
            tmpCommandCode.distanceFlag = ((index % 2) == 0);
        } else if (index < 20) {
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 2;
            tmpCommandCode.copyBits = 8;
            tmpCommandCode.insertBase = ((((((index - 10) / 2)) * 256) & 65535) & 0xFFFF);
            tmpCommandCode.useLastDistance = ((index % 2) == 0);
        } else if (index < 84) {
            // Band 20-83 forms four blocks of 16 with insertBase 1, 17, 33 or 49, and within a
            // block distanceBase rises by 16 every four indexes. Index 50 gives insBase 17 and
            // distanceBase ((30 - 17 + 1) / 4) * 16 + 1 = 49; useLastDistance is true and
            // distanceFlag is false, since 30 / 2 = 15 is odd.
            int insBase = ((((((index - 20) / 16) * 16) + 1) & 65535) & 0xFFFF);
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 2;
            tmpCommandCode.copyBits = 4;
            tmpCommandCode.copyBase = 4;
            tmpCommandCode.insertBase = insBase;
            tmpCommandCode.distanceBase = ((((((index - 20) - ((insBase & 65535) & 0xFFFF)) + 1) / 4) * 16) + 1 & 65535);
            tmpCommandCode.useLastDistance = ((index % 2) == 0);
            tmpCommandCode.distanceFlag = ((((((index - 20)) / 2)) % 2) == 0);
        } else if (index < 120) {
            // Band 84-119 forms blocks of 12 with steps of 256, so insertBase is 1, 257 or 513,
            // and (insBase - 1) / 256 recovers the block number to subtract its start. Index 100
            // gives insBase 257 and distanceBase ((16 - 12) / 4) * 256 + 1 = 257; distanceFlag is
            // true, since 16 / 2 = 8 is even.
            int insBase = ((((((index - 84) / 12) * 256)) + 1 & 65535) & 0xFFFF);
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 3;
            tmpCommandCode.copyBits = 8;
            tmpCommandCode.copyBase = 8;
            tmpCommandCode.insertBase = insBase;
            tmpCommandCode.distanceBase = ((((((index - 84) - (((((insBase & 65535) & 0xFFFF)) - 1) / 256) * 12) / 4) * 256) + 1 & 65535));
            tmpCommandCode.useLastDistance = ((index % 2) == 0);
            tmpCommandCode.distanceFlag = ((((((index - 84)) / 2)) % 2) == 0);
        } else if (index < 124) {
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 4;
            tmpCommandCode.copyBits = 12;
            tmpCommandCode.copyBase = 12;
            tmpCommandCode.useLastDistance = ((index % 2) == 0);
            tmpCommandCode.distanceFlag = ((((((index - 120)) / 2)) % 2) == 0);
        } else {
            tmpCommandCode = new CommandCode();
            tmpCommandCode.insertBits = 5;
            tmpCommandCode.copyBits = 16;
            tmpCommandCode.copyBase = 16;
            tmpCommandCode.useLastDistance = ((index % 2) == 0);
            tmpCommandCode.distanceFlag = ((((((index - 124)) / 2)) % 2) == 0);
        }

        result = tmpCommandCode;

        return result;
    }

    public static class CommandCode extends Struct implements Cloneable {

        public byte insertBits;
        public byte copyBits;
        public byte copyBase;
        public int insertBase;
        public int distanceBase;
        public boolean useLastDistance;
        public boolean distanceFlag;

        /**
         * Copies all seven fields into an existing instance, which must be non-null.
         */
        public void copyTo(CommandCode destObject) {
            {
                destObject.insertBits = this.insertBits;
                destObject.copyBits = this.copyBits;
                destObject.copyBase = this.copyBase;
                destObject.insertBase = this.insertBase;
                destObject.distanceBase = this.distanceBase;
                destObject.useLastDistance = this.useLastDistance;
                destObject.distanceFlag = this.distanceFlag;
            }
        }

        public CommandCode copy() {
            CommandCode dest = new CommandCode();
            this.copyTo(dest);
            return dest;
        }

        public Object clone() {
            return copy();
        }

        private boolean matches(CommandCode obj) {
            return (((((((obj.insertBits == insertBits)) && ((obj.copyBits == copyBits))) && ((obj.copyBase == copyBase))) && ((obj.insertBase == insertBase))) && ((obj.distanceBase == distanceBase))) && ((obj.useLastDistance == useLastDistance))) && ((obj.distanceFlag == distanceFlag));
        }

        /**
         * Equal when all seven fields match; null or any other type gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                if (obj instanceof CommandCode) {
                    return matches((CommandCode) ((com.belvovio.metadata.internal.c.a.cd.internal.truetype.CommandCodeTable.CommandCode) obj));
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * obj1 must be non-null because its equals is called; a null obj2 gives false.
         */
        public static boolean isEqual(CommandCode obj1, CommandCode obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Throws ClassCastException unless destObject is a CommandCode.
         */
        @Override
        public void CloneTo(Object destObject) {
            copyTo((CommandCode) destObject);
        }

    }

}
