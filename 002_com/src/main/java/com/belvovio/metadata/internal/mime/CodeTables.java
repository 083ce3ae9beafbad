/*
 * Builds one shared set of lookup tables when the class is initialized. The tables are an array of
 * CodeLength objects, one per position; a sparse int array mapping indices to rising numbers; and
 * a reverse int array filled from an array of CodeSymbol extras. The private constructor first
 * fills the forward table and the extras, then derives the reverse table from those extras, then
 * creates the CodeLength entries. The static block stores the result in INSTANCE. The getters
 * return the internal arrays themselves, so every caller shares one mutable state.
 */
package com.belvovio.metadata.internal.mime;

final class CodeTables {

    /**
     * Final, so it must be assigned directly in the constructor, unlike the other arrays, which
     * the helper methods fill.
     */
    private final CodeLength[] entries;
    /**
     * Sparse table whose slots not set in initForward keep Java's default 0; every set value is 1
     * or more, so a 0 marks an unset slot.
     */
    private int[] forward;
    /**
     * Not final, because it is assigned inside initInverse rather than directly in the
     * constructor.
     */
    private int[] inverse;
    /**
     * Holds the extra symbols that initInverse walks to fill the reverse table.
     */
    private CodeSymbol[] extras;

    /**
     * Single shared instance, assigned in the static block.
     */
    static final CodeTables INSTANCE;

    /**
     * Returns the internal array, not a copy, so a caller that writes to it changes what every
     * other caller sees.
     */
    final CodeLength[] getEntries() {
        return this.entries;
    }

    /**
     * An index above 298 throws ArrayIndexOutOfBoundsException, and an index that was never set
     * yields 0.
     */
    final int[] getForward() {
        return this.forward;
    }

    /**
     * As built here this array is empty.
     */
    final CodeSymbol[] getExtras() {
        return this.extras;
    }

    /**
     * The order of the calls matters: initInverse reads extras.length, and extras is still null
     * until initForward assigns it, so swapping the two calls would throw NullPointerException.
     */
    private CodeTables() {
        this.initForward();
        this.initInverse();
        // Index 0 is built with 1, index 1 with 2 and index 2 with 3; each later index is built
        // with 2, and the last index again with 1.
        this.entries = new CodeLength[]{new CodeLength((byte) (1)), new CodeLength((byte) (2)), new CodeLength((byte) (3)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)), new CodeLength((byte) (2)),
                new CodeLength((byte) (2)), new CodeLength((byte) (1))};
    }

    private void initForward() {
        // A size of 299 covers the highest index set below, 295, and leaves indices 296 to 298 at
        // 0.
        this.forward = new int[299];
        // Set values rise strictly with the index but skip some numbers. For example, index 80
        // gets 33 and index 81 gets 35, so 34 never appears as a value.
        this.forward[0] = 1;
        this.forward[1] = 3;
        this.forward[3] = 4;
        this.forward[8] = 6;
        this.forward[16] = 7;
        this.forward[18] = 8;
        this.forward[19] = 9;
        this.forward[22] = 10;
        this.forward[23] = 11;
        this.forward[29] = 13;
        this.forward[30] = 14;
        this.forward[31] = 15;
        this.forward[32] = 16;
        this.forward[33] = 17;
        this.forward[34] = 18;
        this.forward[35] = 19;
        this.forward[36] = 20;
        this.forward[49] = 22;
        this.forward[51] = 23;
        this.forward[52] = 24;
        this.forward[57] = 25;
        this.forward[58] = 26;
        this.forward[65] = 27;
        this.forward[67] = 28;
        this.forward[68] = 29;
        this.forward[72] = 30;
        this.forward[75] = 31;
        this.forward[78] = 32;
        this.forward[80] = 33;
        this.forward[81] = 35;
        this.forward[82] = 36;
        this.forward[83] = 37;
        this.forward[84] = 38;
        this.forward[85] = 39;
        this.forward[86] = 40;
        this.forward[96] = 41;
        this.forward[98] = 42;
        this.forward[99] = 43;
        this.forward[101] = 44;
        this.forward[102] = 45;
        this.forward[104] = 46;
        this.forward[105] = 47;
        this.forward[107] = 48;
        this.forward[112] = 49;
        this.forward[121] = 50;
        this.forward[123] = 52;
        this.forward[124] = 53;
        this.forward[128] = 54;
        this.forward[131] = 55;
        this.forward[133] = 57;
        this.forward[136] = 58;
        this.forward[138] = 59;
        this.forward[141] = 60;
        this.forward[142] = 61;
        this.forward[143] = 63;
        this.forward[148] = 65;
        this.forward[151] = 66;
        this.forward[154] = 67;
        this.forward[156] = 68;
        this.forward[157] = 69;
        this.forward[161] = 70;
        this.forward[162] = 71;
        this.forward[166] = 73;
        this.forward[169] = 74;
        this.forward[170] = 75;
        this.forward[171] = 76;
        this.forward[173] = 77;
        this.forward[175] = 78;
        this.forward[176] = 79;
        this.forward[177] = 80;
        this.forward[178] = 82;
        this.forward[182] = 83;
        this.forward[185] = 84;
        this.forward[186] = 85;
        this.forward[187] = 86;
        this.forward[190] = 87;
        this.forward[195] = 88;
        this.forward[200] = 89;
        this.forward[201] = 90;
        this.forward[202] = 92;
        this.forward[203] = 93;
        this.forward[204] = 94;
        this.forward[205] = 95;
        this.forward[207] = 96;
        this.forward[208] = 97;
        this.forward[213] = 99;
        this.forward[216] = 100;
        this.forward[217] = 101;
        this.forward[219] = 103;
        this.forward[220] = 104;
        this.forward[223] = 105;
        this.forward[226] = 109;
        this.forward[230] = 110;
        this.forward[235] = 111;
        this.forward[236] = 112;
        this.forward[237] = 114;
        this.forward[238] = 115;
        this.forward[245] = 116;
        this.forward[247] = 117;
        this.forward[249] = 118;
        this.forward[251] = 119;
        this.forward[253] = 120;
        this.forward[255] = 121;
        this.forward[260] = 122;
        this.forward[262] = 123;
        this.forward[265] = 124;
        this.forward[271] = 125;
        this.forward[272] = 126;
        this.forward[275] = 127;
        this.forward[277] = 128;
        this.forward[280] = 129;
        this.forward[284] = 130;
        this.forward[288] = 132;
        this.forward[289] = 133;
        this.forward[291] = 134;
        this.forward[295] = 135;
        // An empty array rather than null, so the loop in initInverse sees a length of 0, runs no
        // iterations and leaves inverse all zeros.
        this.extras = new CodeSymbol[]{};
    }

    // Builds the reverse lookup from the extra symbols; relies on initForward having set extras.
    private void initInverse() {
        // A length of 136 is one more than the largest value stored in forward, 135, so any
        // forward value is a valid index here.
        this.inverse = new int[136];
        for (int j = 0; j < this.extras.length; j++) {
            // Symbols whose code is 0 are skipped, so no symbol writes to slot 0.
            if (this.extras[j].code != 0x00) {
                // The mask takes the low 16 bits of code as a non-negative index, which must be
                // below 136 or the store throws ArrayIndexOutOfBoundsException. The position j
                // passes through a byte cast, so positions 0 to 127 are stored unchanged.
                this.inverse[this.extras[j].code & 0xFFFF] = (byte) (j);
            }
        }
        // Sets slot 0 to 0 after the loop, so that slot reads 0 whatever the extras hold.
        this.inverse[0] = 0;
    }

    static {
        // Runs once during class initialization, which the JVM serializes, so every thread that
        // reads INSTANCE sees the fully built tables.
        INSTANCE = new CodeTables();
    }
}
