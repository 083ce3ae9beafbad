/*
 * Fills a PDF417 pattern table. The nested LabelSize holds one EntrySink, and two private methods
 * each push 100 CodeEntry objects into it: values 700 to 799 from the first and 800 to 899 from
 * the second, one value per line in steps of one. Each entry pairs a value with the constant 6 and
 * a fresh eight-element width array. The sink starts null, so whoever holds a LabelSize must
 * assign it before calling either method. Calling the first-range method before the second gives
 * the sink strictly ascending values, and the two methods share no state beyond that sink.
 */
package com.belvovio.metadata.internal.imaging.barcode.generation.internal.pdf417;

/**
 * Encloses the LabelSize table builder, whose two registration methods do all the work in this
 * file.
 */
public class TableReader {

    /** Holds the sink that the registration blocks fill with entries. */
    private static class LabelSize {
        /**
         * The one destination for every add call in both methods, so entries from the two ranges
         * build up in the same sink. It is public and starts null, and neither method checks it.
         * It has to point at a live EntrySink before registerFirstRange or registerSecondRange
         * runs, or the first add throws NullPointerException.
         */
        public com.belvovio.metadata.internal.imaging.barcode.generation.internal.pdf417.EntrySink entries = null;

        /** Registers entries 700 to 799. */
        private void registerFirstRange() {
            // 0x2BC is 700. Each following line raises the value by exactly one, so the value for
            // a line equals 700 plus the number of lines above it in this method. The widths
            // 2+2+4+2+1+3+2+1 total 17 modules. Taking the widths at indexes 0, 2, 4 and 6 (2, 4,
            // 1, 2), the alternating sum 2 − 4 + 1 − 2 is −3, and (−3 + 9) mod 9 is 6. That
            // matches the second argument.
            entries.add(new CodeEntry(0x2BC, 6, new int[]{2, 2, 4, 2, 1, 3, 2, 1}));
            entries.add(new CodeEntry(0x2BD, 6, new int[]{1, 1, 5, 1, 2, 3, 1, 3}));
            entries.add(new CodeEntry(0x2BE, 6, new int[]{1, 2, 4, 2, 1, 4, 1, 2}));
            entries.add(new CodeEntry(0x2BF, 6, new int[]{1, 1, 5, 1, 2, 4, 1, 2}));
            entries.add(new CodeEntry(0x2C0, 6, new int[]{1, 2, 4, 2, 1, 5, 1, 1}));
            entries.add(new CodeEntry(0x2C1, 6, new int[]{1, 1, 5, 1, 2, 5, 1, 1}));
            entries.add(new CodeEntry(0x2C2, 6, new int[]{1, 3, 3, 3, 1, 1, 2, 3}));
            entries.add(new CodeEntry(0x2C3, 6, new int[]{2, 3, 3, 3, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x2C4, 6, new int[]{1, 2, 4, 2, 2, 1, 2, 3}));
            entries.add(new CodeEntry(0x2C5, 6, new int[]{1, 3, 3, 3, 1, 2, 2, 2}));
            entries.add(new CodeEntry(0x2C6, 6, new int[]{1, 1, 5, 1, 3, 1, 2, 3}));
            entries.add(new CodeEntry(0x2C7, 6, new int[]{1, 2, 4, 2, 2, 2, 2, 2}));
            entries.add(new CodeEntry(0x2C8, 6, new int[]{1, 3, 3, 3, 1, 3, 2, 1}));
            entries.add(new CodeEntry(0x2C9, 6, new int[]{1, 1, 5, 1, 3, 2, 2, 2}));
            entries.add(new CodeEntry(0x2CA, 6, new int[]{1, 2, 4, 2, 2, 3, 2, 1}));
            entries.add(new CodeEntry(0x2CB, 6, new int[]{1, 1, 5, 1, 3, 3, 2, 1}));
            // 0x2CC is 716. The widths 1+4+2+4+1+1+3+1 again total 17. The even-index widths 1, 2,
            // 1, 3 give 1 − 2 + 1 − 3 = −3, so the same mod-9 check lands on 6 for this entry too.
            entries.add(new CodeEntry(0x2CC, 6, new int[]{1, 4, 2, 4, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x2CD, 6, new int[]{1, 3, 3, 3, 2, 1, 3, 1}));
            entries.add(new CodeEntry(0x2CE, 6, new int[]{1, 2, 4, 2, 3, 1, 3, 1}));
            entries.add(new CodeEntry(0x2CF, 6, new int[]{1, 1, 5, 1, 4, 1, 3, 1}));
            // 0x2D0 is 720, the first entry here to open with widths 2, 1, 5. Its total is
            // 2+1+5+2+1+1+1+4 = 17. The even-index widths 2, 5, 1, 1 give 2 − 5 + 1 − 1 = −3,
            // which maps to 6 as above. Each line builds its own new int array, so no two entries
            // share an array object.
            entries.add(new CodeEntry(0x2D0, 6, new int[]{2, 1, 5, 2, 1, 1, 1, 4}));
            entries.add(new CodeEntry(0x2D1, 6, new int[]{3, 1, 5, 2, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x2D2, 6, new int[]{2, 1, 5, 2, 1, 2, 1, 3}));
            entries.add(new CodeEntry(0x2D3, 6, new int[]{3, 1, 5, 2, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x2D4, 6, new int[]{2, 1, 5, 2, 1, 3, 1, 2}));
            entries.add(new CodeEntry(0x2D5, 6, new int[]{2, 1, 5, 2, 1, 4, 1, 1}));
            entries.add(new CodeEntry(0x2D6, 6, new int[]{1, 2, 4, 3, 1, 1, 1, 4}));
            entries.add(new CodeEntry(0x2D7, 6, new int[]{2, 2, 4, 3, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x2D8, 6, new int[]{1, 1, 5, 2, 2, 1, 1, 4}));
            entries.add(new CodeEntry(0x2D9, 6, new int[]{1, 2, 4, 3, 1, 2, 1, 3}));
            entries.add(new CodeEntry(0x2DA, 6, new int[]{2, 2, 4, 3, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x2DB, 6, new int[]{1, 1, 5, 2, 2, 2, 1, 3}));
            entries.add(new CodeEntry(0x2DC, 6, new int[]{2, 1, 5, 2, 2, 2, 2, 1}));
            entries.add(new CodeEntry(0x2DD, 6, new int[]{1, 1, 5, 2, 2, 3, 1, 2}));
            entries.add(new CodeEntry(0x2DE, 6, new int[]{1, 2, 4, 3, 1, 4, 1, 1}));
            entries.add(new CodeEntry(0x2DF, 6, new int[]{1, 1, 5, 2, 2, 4, 1, 1}));
            entries.add(new CodeEntry(0x2E0, 6, new int[]{1, 3, 3, 4, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x2E1, 6, new int[]{1, 2, 4, 3, 2, 1, 2, 2}));
            entries.add(new CodeEntry(0x2E2, 6, new int[]{1, 3, 3, 4, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x2E3, 6, new int[]{1, 1, 5, 2, 3, 1, 2, 2}));
            entries.add(new CodeEntry(0x2E4, 6, new int[]{1, 2, 4, 3, 2, 2, 2, 1}));
            entries.add(new CodeEntry(0x2E5, 6, new int[]{1, 1, 5, 2, 3, 2, 2, 1}));
            entries.add(new CodeEntry(0x2E6, 6, new int[]{2, 1, 5, 3, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x2E7, 6, new int[]{3, 1, 5, 3, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x2E8, 6, new int[]{2, 1, 5, 3, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x2E9, 6, new int[]{2, 1, 5, 3, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x2EA, 6, new int[]{1, 2, 4, 4, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x2EB, 6, new int[]{2, 2, 4, 4, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x2EC, 6, new int[]{1, 1, 5, 3, 2, 1, 1, 3}));
            entries.add(new CodeEntry(0x2ED, 6, new int[]{1, 2, 4, 4, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x2EE, 6, new int[]{1, 1, 5, 3, 2, 2, 1, 2}));
            entries.add(new CodeEntry(0x2EF, 6, new int[]{1, 2, 4, 4, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x2F0, 6, new int[]{1, 1, 5, 3, 2, 3, 1, 1}));
            entries.add(new CodeEntry(0x2F1, 6, new int[]{1, 3, 3, 5, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x2F2, 6, new int[]{1, 2, 4, 4, 2, 1, 2, 1}));
            entries.add(new CodeEntry(0x2F3, 6, new int[]{1, 1, 5, 3, 3, 1, 2, 1}));
            entries.add(new CodeEntry(0x2F4, 6, new int[]{2, 1, 5, 4, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x2F5, 6, new int[]{2, 1, 5, 4, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x2F6, 6, new int[]{1, 2, 4, 5, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x2F7, 6, new int[]{1, 1, 5, 4, 2, 1, 1, 2}));
            entries.add(new CodeEntry(0x2F8, 6, new int[]{1, 2, 4, 5, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x2F9, 6, new int[]{1, 1, 5, 4, 2, 2, 1, 1}));
            // 0x2FA is 762, and its second width jumps to 6. The total stays 1+6+1+1+1+1+4+2 = 17,
            // and the even-index widths 1, 1, 1, 4 still sum alternately to −3. Changing any
            // single width here would move both the 17-module total and the mod-9 result away from
            // what this entry carries.
            entries.add(new CodeEntry(0x2FA, 6, new int[]{1, 6, 1, 1, 1, 1, 4, 2}));
            entries.add(new CodeEntry(0x2FB, 6, new int[]{1, 6, 1, 1, 1, 2, 4, 1}));
            entries.add(new CodeEntry(0x2FC, 6, new int[]{1, 5, 2, 1, 1, 1, 3, 3}));
            entries.add(new CodeEntry(0x2FD, 6, new int[]{2, 5, 2, 1, 1, 1, 4, 1}));
            entries.add(new CodeEntry(0x2FE, 6, new int[]{1, 5, 2, 1, 1, 2, 3, 2}));
            entries.add(new CodeEntry(0x2FF, 6, new int[]{1, 5, 2, 1, 1, 3, 3, 1}));
            entries.add(new CodeEntry(0x300, 6, new int[]{1, 6, 1, 2, 1, 1, 4, 1}));
            entries.add(new CodeEntry(0x301, 6, new int[]{1, 5, 2, 1, 2, 1, 4, 1}));
            entries.add(new CodeEntry(0x302, 6, new int[]{1, 4, 3, 1, 1, 1, 2, 4}));
            entries.add(new CodeEntry(0x303, 6, new int[]{2, 4, 3, 1, 1, 1, 3, 2}));
            entries.add(new CodeEntry(0x304, 6, new int[]{1, 4, 3, 1, 1, 2, 2, 3}));
            entries.add(new CodeEntry(0x305, 6, new int[]{2, 4, 3, 1, 1, 2, 3, 1}));
            entries.add(new CodeEntry(0x306, 6, new int[]{1, 4, 3, 1, 1, 3, 2, 2}));
            entries.add(new CodeEntry(0x307, 6, new int[]{1, 4, 3, 1, 1, 4, 2, 1}));
            entries.add(new CodeEntry(0x308, 6, new int[]{1, 5, 2, 2, 1, 1, 3, 2}));
            entries.add(new CodeEntry(0x309, 6, new int[]{1, 4, 3, 1, 2, 1, 3, 2}));
            entries.add(new CodeEntry(0x30A, 6, new int[]{1, 5, 2, 2, 1, 2, 3, 1}));
            entries.add(new CodeEntry(0x30B, 6, new int[]{1, 4, 3, 1, 2, 2, 3, 1}));
            // 0x30C is 780. Here the largest width, 5, is the last one. The total is
            // 1+3+4+1+1+1+1+5 = 17, and the even-index widths 1, 4, 1, 1 give 1 − 4 + 1 − 1 = −3.
            entries.add(new CodeEntry(0x30C, 6, new int[]{1, 3, 4, 1, 1, 1, 1, 5}));
            entries.add(new CodeEntry(0x30D, 6, new int[]{2, 3, 4, 1, 1, 1, 2, 3}));
            entries.add(new CodeEntry(0x30E, 6, new int[]{3, 3, 4, 1, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x30F, 6, new int[]{1, 3, 4, 1, 1, 2, 1, 4}));
            entries.add(new CodeEntry(0x310, 6, new int[]{2, 3, 4, 1, 1, 2, 2, 2}));
            entries.add(new CodeEntry(0x311, 6, new int[]{1, 3, 4, 1, 1, 3, 1, 3}));
            entries.add(new CodeEntry(0x312, 6, new int[]{2, 3, 4, 1, 1, 3, 2, 1}));
            entries.add(new CodeEntry(0x313, 6, new int[]{1, 3, 4, 1, 1, 4, 1, 2}));
            entries.add(new CodeEntry(0x314, 6, new int[]{1, 3, 4, 1, 1, 5, 1, 1}));
            entries.add(new CodeEntry(0x315, 6, new int[]{1, 4, 3, 2, 1, 1, 2, 3}));
            entries.add(new CodeEntry(0x316, 6, new int[]{2, 4, 3, 2, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x317, 6, new int[]{1, 3, 4, 1, 2, 1, 2, 3}));
            entries.add(new CodeEntry(0x318, 6, new int[]{2, 3, 4, 1, 2, 1, 3, 1}));
            entries.add(new CodeEntry(0x319, 6, new int[]{1, 3, 4, 1, 2, 2, 2, 2}));
            entries.add(new CodeEntry(0x31A, 6, new int[]{1, 4, 3, 2, 1, 3, 2, 1}));
            entries.add(new CodeEntry(0x31B, 6, new int[]{1, 3, 4, 1, 2, 3, 2, 1}));
            entries.add(new CodeEntry(0x31C, 6, new int[]{1, 5, 2, 3, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x31D, 6, new int[]{1, 4, 3, 2, 2, 1, 3, 1}));
            entries.add(new CodeEntry(0x31E, 6, new int[]{1, 3, 4, 1, 3, 1, 3, 1}));
            // 0x31F is 799, the hundredth and last entry of this method. Its widths
            // 2+2+5+1+1+1+1+4 total 17, and the even-index widths 2, 5, 1, 1 give −3. The next
            // method resumes at 0x320, so the two runs together cover 700 through 899 with no gap
            // and no value repeated.
            entries.add(new CodeEntry(0x31F, 6, new int[]{2, 2, 5, 1, 1, 1, 1, 4}));
        }

        /** Registers entries 800 to 899. */
        private void registerSecondRange() {
            // 0x320 is 800, the start of this method's run. The line for a value sits 800 below
            // it, counting from here. The widths 3+2+5+1+1+1+2+2 total 17, and the even-index
            // widths 3, 5, 1, 2 give 3 − 5 + 1 − 2 = −3, which becomes 6 after adding 9 and taking
            // mod 9. The sink gets these after whatever registerFirstRange already added, if it
            // ran first.
            entries.add(new CodeEntry(0x320, 6, new int[]{3, 2, 5, 1, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x321, 6, new int[]{2, 2, 5, 1, 1, 2, 1, 3}));
            entries.add(new CodeEntry(0x322, 6, new int[]{3, 2, 5, 1, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x323, 6, new int[]{2, 2, 5, 1, 1, 3, 1, 2}));
            entries.add(new CodeEntry(0x324, 6, new int[]{2, 2, 5, 1, 1, 4, 1, 1}));
            entries.add(new CodeEntry(0x325, 6, new int[]{1, 3, 4, 2, 1, 1, 1, 4}));
            entries.add(new CodeEntry(0x326, 6, new int[]{2, 3, 4, 2, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x327, 6, new int[]{1, 2, 5, 1, 2, 1, 1, 4}));
            entries.add(new CodeEntry(0x328, 6, new int[]{2, 2, 5, 1, 2, 1, 2, 2}));
            entries.add(new CodeEntry(0x329, 6, new int[]{2, 3, 4, 2, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x32A, 6, new int[]{1, 2, 5, 1, 2, 2, 1, 3}));
            entries.add(new CodeEntry(0x32B, 6, new int[]{1, 3, 4, 2, 1, 3, 1, 2}));
            entries.add(new CodeEntry(0x32C, 6, new int[]{1, 2, 5, 1, 2, 3, 1, 2}));
            entries.add(new CodeEntry(0x32D, 6, new int[]{1, 3, 4, 2, 1, 4, 1, 1}));
            entries.add(new CodeEntry(0x32E, 6, new int[]{1, 2, 5, 1, 2, 4, 1, 1}));
            entries.add(new CodeEntry(0x32F, 6, new int[]{1, 4, 3, 3, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x330, 6, new int[]{1, 3, 4, 2, 2, 1, 2, 2}));
            entries.add(new CodeEntry(0x331, 6, new int[]{1, 4, 3, 3, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x332, 6, new int[]{1, 2, 5, 1, 3, 1, 2, 2}));
            entries.add(new CodeEntry(0x333, 6, new int[]{1, 3, 4, 2, 2, 2, 2, 1}));
            entries.add(new CodeEntry(0x334, 6, new int[]{1, 2, 5, 1, 3, 2, 2, 1}));
            // 0x335 is 821, the first entry in this run whose third width is 6. The total is
            // 3+1+6+1+1+1+1+3 = 17, and the even-index widths 3, 6, 1, 1 give 3 − 6 + 1 − 1 = −3.
            entries.add(new CodeEntry(0x335, 6, new int[]{3, 1, 6, 1, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x336, 6, new int[]{4, 1, 6, 1, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x337, 6, new int[]{3, 1, 6, 1, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x338, 6, new int[]{3, 1, 6, 1, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x339, 6, new int[]{2, 2, 5, 2, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x33A, 6, new int[]{3, 2, 5, 2, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x33B, 6, new int[]{2, 1, 6, 1, 2, 1, 1, 3}));
            entries.add(new CodeEntry(0x33C, 6, new int[]{2, 2, 5, 2, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x33D, 6, new int[]{2, 1, 6, 1, 2, 2, 1, 2}));
            entries.add(new CodeEntry(0x33E, 6, new int[]{2, 2, 5, 2, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x33F, 6, new int[]{2, 1, 6, 1, 2, 3, 1, 1}));
            entries.add(new CodeEntry(0x340, 6, new int[]{1, 3, 4, 3, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x341, 6, new int[]{2, 3, 4, 3, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x342, 6, new int[]{1, 2, 5, 2, 2, 1, 1, 3}));
            entries.add(new CodeEntry(0x343, 6, new int[]{1, 3, 4, 3, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x344, 6, new int[]{1, 1, 6, 1, 3, 1, 1, 3}));
            entries.add(new CodeEntry(0x345, 6, new int[]{1, 2, 5, 2, 2, 2, 1, 2}));
            entries.add(new CodeEntry(0x346, 6, new int[]{1, 3, 4, 3, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x347, 6, new int[]{1, 1, 6, 1, 3, 2, 1, 2}));
            entries.add(new CodeEntry(0x348, 6, new int[]{1, 2, 5, 2, 2, 3, 1, 1}));
            entries.add(new CodeEntry(0x349, 6, new int[]{1, 1, 6, 1, 3, 3, 1, 1}));
            entries.add(new CodeEntry(0x34A, 6, new int[]{1, 4, 3, 4, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x34B, 6, new int[]{1, 3, 4, 3, 2, 1, 2, 1}));
            entries.add(new CodeEntry(0x34C, 6, new int[]{1, 2, 5, 2, 3, 1, 2, 1}));
            entries.add(new CodeEntry(0x34D, 6, new int[]{1, 1, 6, 1, 4, 1, 2, 1}));
            entries.add(new CodeEntry(0x34E, 6, new int[]{3, 1, 6, 2, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x34F, 6, new int[]{3, 1, 6, 2, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x350, 6, new int[]{2, 2, 5, 3, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x351, 6, new int[]{2, 1, 6, 2, 2, 1, 1, 2}));
            entries.add(new CodeEntry(0x352, 6, new int[]{2, 2, 5, 3, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x353, 6, new int[]{2, 1, 6, 2, 2, 2, 1, 1}));
            entries.add(new CodeEntry(0x354, 6, new int[]{1, 3, 4, 4, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x355, 6, new int[]{1, 2, 5, 3, 2, 1, 1, 2}));
            entries.add(new CodeEntry(0x356, 6, new int[]{1, 3, 4, 4, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x357, 6, new int[]{1, 1, 6, 2, 3, 1, 1, 2}));
            entries.add(new CodeEntry(0x358, 6, new int[]{1, 2, 5, 3, 2, 2, 1, 1}));
            entries.add(new CodeEntry(0x359, 6, new int[]{1, 1, 6, 2, 3, 2, 1, 1}));
            // 0x35A is 858. Its last five widths are all 1 except the fourth, giving
            // 3+1+6+3+1+1+1+1 = 17. The even-index widths 3, 6, 1, 1 again give −3, so the mod-9
            // result agrees with the 6 passed alongside it.
            entries.add(new CodeEntry(0x35A, 6, new int[]{3, 1, 6, 3, 1, 1, 1, 1}));
            entries.add(new CodeEntry(0x35B, 6, new int[]{2, 2, 5, 4, 1, 1, 1, 1}));
            entries.add(new CodeEntry(0x35C, 6, new int[]{2, 1, 6, 3, 2, 1, 1, 1}));
            entries.add(new CodeEntry(0x35D, 6, new int[]{1, 3, 4, 5, 1, 1, 1, 1}));
            entries.add(new CodeEntry(0x35E, 6, new int[]{1, 2, 5, 4, 2, 1, 1, 1}));
            entries.add(new CodeEntry(0x35F, 6, new int[]{1, 1, 6, 3, 3, 1, 1, 1}));
            // 0x360 is 864, where the second width rises to 6 once more. The total is
            // 1+6+2+1+1+1+3+2 = 17, and the even-index widths 1, 2, 1, 3 give 1 − 2 + 1 − 3 = −3.
            entries.add(new CodeEntry(0x360, 6, new int[]{1, 6, 2, 1, 1, 1, 3, 2}));
            entries.add(new CodeEntry(0x361, 6, new int[]{1, 6, 2, 1, 1, 2, 3, 1}));
            entries.add(new CodeEntry(0x362, 6, new int[]{1, 5, 3, 1, 1, 1, 2, 3}));
            entries.add(new CodeEntry(0x363, 6, new int[]{2, 5, 3, 1, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x364, 6, new int[]{1, 5, 3, 1, 1, 2, 2, 2}));
            entries.add(new CodeEntry(0x365, 6, new int[]{1, 5, 3, 1, 1, 3, 2, 1}));
            entries.add(new CodeEntry(0x366, 6, new int[]{1, 6, 2, 2, 1, 1, 3, 1}));
            entries.add(new CodeEntry(0x367, 6, new int[]{1, 5, 3, 1, 2, 1, 3, 1}));
            entries.add(new CodeEntry(0x368, 6, new int[]{1, 4, 4, 1, 1, 1, 1, 4}));
            entries.add(new CodeEntry(0x369, 6, new int[]{2, 4, 4, 1, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x36A, 6, new int[]{1, 4, 4, 1, 1, 2, 1, 3}));
            entries.add(new CodeEntry(0x36B, 6, new int[]{2, 4, 4, 1, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x36C, 6, new int[]{1, 4, 4, 1, 1, 3, 1, 2}));
            entries.add(new CodeEntry(0x36D, 6, new int[]{1, 4, 4, 1, 1, 4, 1, 1}));
            entries.add(new CodeEntry(0x36E, 6, new int[]{1, 5, 3, 2, 1, 1, 2, 2}));
            entries.add(new CodeEntry(0x36F, 6, new int[]{1, 4, 4, 1, 2, 1, 2, 2}));
            entries.add(new CodeEntry(0x370, 6, new int[]{1, 5, 3, 2, 1, 2, 2, 1}));
            entries.add(new CodeEntry(0x371, 6, new int[]{1, 4, 4, 1, 2, 2, 2, 1}));
            entries.add(new CodeEntry(0x372, 6, new int[]{2, 3, 5, 1, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x373, 6, new int[]{3, 3, 5, 1, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x374, 6, new int[]{2, 3, 5, 1, 1, 2, 1, 2}));
            entries.add(new CodeEntry(0x375, 6, new int[]{2, 3, 5, 1, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x376, 6, new int[]{1, 4, 4, 2, 1, 1, 1, 3}));
            entries.add(new CodeEntry(0x377, 6, new int[]{2, 4, 4, 2, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x378, 6, new int[]{1, 3, 5, 1, 2, 1, 1, 3}));
            entries.add(new CodeEntry(0x379, 6, new int[]{2, 3, 5, 1, 2, 1, 2, 1}));
            entries.add(new CodeEntry(0x37A, 6, new int[]{1, 3, 5, 1, 2, 2, 1, 2}));
            entries.add(new CodeEntry(0x37B, 6, new int[]{1, 4, 4, 2, 1, 3, 1, 1}));
            entries.add(new CodeEntry(0x37C, 6, new int[]{1, 3, 5, 1, 2, 3, 1, 1}));
            entries.add(new CodeEntry(0x37D, 6, new int[]{1, 5, 3, 3, 1, 1, 2, 1}));
            entries.add(new CodeEntry(0x37E, 6, new int[]{1, 4, 4, 2, 2, 1, 2, 1}));
            entries.add(new CodeEntry(0x37F, 6, new int[]{1, 3, 5, 1, 3, 1, 2, 1}));
            // 0x380 is 896, four entries from the end. The widths 3+2+6+1+1+1+1+2 total 17, and
            // the even-index widths 3, 6, 1, 1 give −3, matching the constant 6.
            entries.add(new CodeEntry(0x380, 6, new int[]{3, 2, 6, 1, 1, 1, 1, 2}));
            entries.add(new CodeEntry(0x381, 6, new int[]{3, 2, 6, 1, 1, 2, 1, 1}));
            entries.add(new CodeEntry(0x382, 6, new int[]{2, 3, 5, 2, 1, 1, 1, 2}));
            // 0x383 is 899, the last value either method adds. The widths 2+2+6+1+2+1+1+2 total
            // 17. The even-index widths 2, 6, 2, 1 give 2 − 6 + 2 − 1 = −3, and (−3 + 9) mod 9 is
            // 6. Appending more entries here would continue the sequence at 900 only if the next
            // value is 0x384.
            entries.add(new CodeEntry(0x383, 6, new int[]{2, 2, 6, 1, 2, 1, 1, 2}));
        }
    }
}
