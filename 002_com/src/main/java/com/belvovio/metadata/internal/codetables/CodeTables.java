/*
 * Fills a sink with fixed code entries. The nested loader's two methods each pass one hundred
 * consecutive code values to the add method of the EntrySink held in its field: 100 through 199 in
 * the first, 200 through 299 in the second. Each entry pairs a code value with the constant 3 and
 * an array of eight small integers. The loader keeps no other state, so the sink must be assigned
 * before either method runs. Within each method, entries reach the sink in ascending code order,
 * and the two methods share nothing but that field, so neither relies on the other having run.
 */
package com.belvovio.metadata.internal.codetables;

// The nested EntryLoader adds code entries to its registry in batches.
public class CodeTables {
    /**
     * Holds no data except the target sink. Its methods are private and take no arguments, so
     * everything they add is written into the source as literals. Being static, it needs no
     * CodeTables instance to exist.
     */
    private static class EntryLoader {
        /**
         * Starts as null. It must be assigned before addCodes100To199 or addCodes200To299 runs,
         * because each method's first statement dereferences it and would throw
         * NullPointerException. Being public, any code in CodeTables can change the sink between
         * the two calls, sending the batches to different registries.
         */
        public EntrySink registry2 = null;

        /**
         * Adds exactly one hundred entries, codes 100 to 199 inclusive, with one add call per code
         * and no loop. The code of each row therefore equals 100 plus its zero-based position:
         * 0x6e is 110, the eleventh call, at position ten.
         */
        private void addCodes100To199() {
            // Each constructor call takes the code value, the constant 3 used by every row in both
            // methods, and an eight-value array. Across the rows the array values stay between 1
            // and 6, and the rows checked sum to 17, as here: 2+1+1+2+3+5+1+2 = 17. In this method
            // the second and third array values are 1 in every row.
            registry2.add(new CodeEntry(100, 3, new int[]{2, 1, 1, 2, 3, 5, 1, 2}));
            // Literal forms are mixed, mostly hexadecimal with some decimal, so 0x65 is 101 and
            // follows 100 directly. Read every literal as its numeric value when checking the
            // sequence for gaps or repeats.
            registry2.add(new CodeEntry(0x65, 3, new int[]{2, 1, 1, 2, 3, 6, 1, 1}));
            registry2.add(new CodeEntry(0x66, 3, new int[]{1, 1, 1, 2, 4, 1, 1, 6}));
            registry2.add(new CodeEntry(0x67, 3, new int[]{2, 1, 1, 2, 4, 1, 2, 4}));
            registry2.add(new CodeEntry(0x68, 3, new int[]{3, 1, 1, 2, 4, 1, 3, 2}));
            registry2.add(new CodeEntry(0x69, 3, new int[]{1, 1, 1, 2, 4, 2, 1, 5}));
            registry2.add(new CodeEntry(0x6a, 3, new int[]{2, 1, 1, 2, 4, 2, 2, 3}));
            registry2.add(new CodeEntry(0x6b, 3, new int[]{3, 1, 1, 2, 4, 2, 3, 1}));
            registry2.add(new CodeEntry(0x6c, 3, new int[]{1, 1, 1, 2, 4, 3, 1, 4}));
            registry2.add(new CodeEntry(0x6d, 3, new int[]{2, 1, 1, 2, 4, 3, 2, 2}));
            registry2.add(new CodeEntry(0x6e, 3, new int[]{1, 1, 1, 2, 4, 4, 1, 3}));
            registry2.add(new CodeEntry(0x6f, 3, new int[]{2, 1, 1, 2, 4, 4, 2, 1}));
            registry2.add(new CodeEntry(0x70, 3, new int[]{1, 1, 1, 2, 4, 5, 1, 2}));
            registry2.add(new CodeEntry(0x71, 3, new int[]{1, 1, 1, 2, 5, 1, 2, 4}));
            registry2.add(new CodeEntry(0x72, 3, new int[]{2, 1, 1, 2, 5, 1, 3, 2}));
            registry2.add(new CodeEntry(0x73, 3, new int[]{1, 1, 1, 2, 5, 2, 2, 3}));
            registry2.add(new CodeEntry(0x74, 3, new int[]{2, 1, 1, 2, 5, 2, 3, 1}));
            registry2.add(new CodeEntry(0x75, 3, new int[]{1, 1, 1, 2, 5, 3, 2, 2}));
            registry2.add(new CodeEntry(0x76, 3, new int[]{1, 1, 1, 2, 5, 4, 2, 1}));
            registry2.add(new CodeEntry(0x77, 3, new int[]{1, 1, 1, 2, 6, 1, 3, 2}));
            // 120 is decimal and sits between 0x77 (119) and 0x79 (121), keeping the run
            // contiguous. The same happens at 130, 140, 150, 170, 180 and 190, while 160 appears
            // as 0xa0.
            registry2.add(new CodeEntry(120, 3, new int[]{1, 1, 1, 2, 6, 2, 3, 1}));
            // The rows are grouped by their fourth array value. It is 2 for codes 100 to 120 and
            // becomes 3 here at 121, staying 3 through 0xa1 (161); within a group the later slots
            // vary from row to row.
            registry2.add(new CodeEntry(0x79, 3, new int[]{4, 1, 1, 3, 1, 1, 1, 5}));
            registry2.add(new CodeEntry(0x7a, 3, new int[]{5, 1, 1, 3, 1, 1, 2, 3}));
            registry2.add(new CodeEntry(0x7b, 3, new int[]{6, 1, 1, 3, 1, 1, 3, 1}));
            registry2.add(new CodeEntry(0x7c, 3, new int[]{4, 1, 1, 3, 1, 2, 1, 4}));
            registry2.add(new CodeEntry(0x7d, 3, new int[]{5, 1, 1, 3, 1, 2, 2, 2}));
            registry2.add(new CodeEntry(0x7e, 3, new int[]{4, 1, 1, 3, 1, 3, 1, 3}));
            registry2.add(new CodeEntry(0x7f, 3, new int[]{5, 1, 1, 3, 1, 3, 2, 1}));
            registry2.add(new CodeEntry(0x80, 3, new int[]{4, 1, 1, 3, 1, 4, 1, 2}));
            registry2.add(new CodeEntry(0x81, 3, new int[]{4, 1, 1, 3, 1, 5, 1, 1}));
            registry2.add(new CodeEntry(130, 3, new int[]{3, 1, 1, 3, 2, 1, 1, 5}));
            registry2.add(new CodeEntry(0x83, 3, new int[]{4, 1, 1, 3, 2, 1, 2, 3}));
            registry2.add(new CodeEntry(0x84, 3, new int[]{5, 1, 1, 3, 2, 1, 3, 1}));
            registry2.add(new CodeEntry(0x85, 3, new int[]{3, 1, 1, 3, 2, 2, 1, 4}));
            registry2.add(new CodeEntry(0x86, 3, new int[]{4, 1, 1, 3, 2, 2, 2, 2}));
            registry2.add(new CodeEntry(0x87, 3, new int[]{3, 1, 1, 3, 2, 3, 1, 3}));
            registry2.add(new CodeEntry(0x88, 3, new int[]{4, 1, 1, 3, 2, 3, 2, 1}));
            registry2.add(new CodeEntry(0x89, 3, new int[]{3, 1, 1, 3, 2, 4, 1, 2}));
            registry2.add(new CodeEntry(0x8a, 3, new int[]{3, 1, 1, 3, 2, 5, 1, 1}));
            registry2.add(new CodeEntry(0x8b, 3, new int[]{2, 1, 1, 3, 3, 1, 1, 5}));
            registry2.add(new CodeEntry(140, 3, new int[]{3, 1, 1, 3, 3, 1, 2, 3}));
            registry2.add(new CodeEntry(0x8d, 3, new int[]{4, 1, 1, 3, 3, 1, 3, 1}));
            registry2.add(new CodeEntry(0x8e, 3, new int[]{2, 1, 1, 3, 3, 2, 1, 4}));
            registry2.add(new CodeEntry(0x8f, 3, new int[]{3, 1, 1, 3, 3, 2, 2, 2}));
            registry2.add(new CodeEntry(0x90, 3, new int[]{2, 1, 1, 3, 3, 3, 1, 3}));
            registry2.add(new CodeEntry(0x91, 3, new int[]{3, 1, 1, 3, 3, 3, 2, 1}));
            registry2.add(new CodeEntry(0x92, 3, new int[]{2, 1, 1, 3, 3, 4, 1, 2}));
            registry2.add(new CodeEntry(0x93, 3, new int[]{2, 1, 1, 3, 3, 5, 1, 1}));
            registry2.add(new CodeEntry(0x94, 3, new int[]{1, 1, 1, 3, 4, 1, 1, 5}));
            registry2.add(new CodeEntry(0x95, 3, new int[]{2, 1, 1, 3, 4, 1, 2, 3}));
            registry2.add(new CodeEntry(150, 3, new int[]{3, 1, 1, 3, 4, 1, 3, 1}));
            registry2.add(new CodeEntry(0x97, 3, new int[]{1, 1, 1, 3, 4, 2, 1, 4}));
            registry2.add(new CodeEntry(0x98, 3, new int[]{2, 1, 1, 3, 4, 2, 2, 2}));
            registry2.add(new CodeEntry(0x99, 3, new int[]{1, 1, 1, 3, 4, 3, 1, 3}));
            registry2.add(new CodeEntry(0x9a, 3, new int[]{2, 1, 1, 3, 4, 3, 2, 1}));
            registry2.add(new CodeEntry(0x9b, 3, new int[]{1, 1, 1, 3, 4, 4, 1, 2}));
            registry2.add(new CodeEntry(0x9c, 3, new int[]{1, 1, 1, 3, 4, 5, 1, 1}));
            registry2.add(new CodeEntry(0x9d, 3, new int[]{1, 1, 1, 3, 5, 1, 2, 3}));
            registry2.add(new CodeEntry(0x9e, 3, new int[]{2, 1, 1, 3, 5, 1, 3, 1}));
            registry2.add(new CodeEntry(0x9f, 3, new int[]{1, 1, 1, 3, 5, 2, 2, 2}));
            registry2.add(new CodeEntry(0xa0, 3, new int[]{1, 1, 1, 3, 5, 3, 2, 1}));
            registry2.add(new CodeEntry(0xa1, 3, new int[]{1, 1, 1, 3, 6, 1, 3, 1}));
            // The fourth array value steps to 4 at code 162 (0xa2). The groups shrink as that
            // value grows: 21 rows with 2, 41 with 3, 26 with 4, then 16 with 5 and 6 with 6, the
            // last two groups spanning the method boundary.
            registry2.add(new CodeEntry(0xa2, 3, new int[]{4, 1, 1, 4, 1, 1, 1, 4}));
            registry2.add(new CodeEntry(0xa3, 3, new int[]{5, 1, 1, 4, 1, 1, 2, 2}));
            registry2.add(new CodeEntry(0xa4, 3, new int[]{4, 1, 1, 4, 1, 2, 1, 3}));
            registry2.add(new CodeEntry(0xa5, 3, new int[]{5, 1, 1, 4, 1, 2, 2, 1}));
            registry2.add(new CodeEntry(0xa6, 3, new int[]{4, 1, 1, 4, 1, 3, 1, 2}));
            registry2.add(new CodeEntry(0xa7, 3, new int[]{4, 1, 1, 4, 1, 4, 1, 1}));
            registry2.add(new CodeEntry(0xa8, 3, new int[]{3, 1, 1, 4, 2, 1, 1, 4}));
            registry2.add(new CodeEntry(0xa9, 3, new int[]{4, 1, 1, 4, 2, 1, 2, 2}));
            registry2.add(new CodeEntry(170, 3, new int[]{3, 1, 1, 4, 2, 2, 1, 3}));
            registry2.add(new CodeEntry(0xab, 3, new int[]{4, 1, 1, 4, 2, 2, 2, 1}));
            registry2.add(new CodeEntry(0xac, 3, new int[]{3, 1, 1, 4, 2, 3, 1, 2}));
            registry2.add(new CodeEntry(0xad, 3, new int[]{3, 1, 1, 4, 2, 4, 1, 1}));
            registry2.add(new CodeEntry(0xae, 3, new int[]{2, 1, 1, 4, 3, 1, 1, 4}));
            registry2.add(new CodeEntry(0xaf, 3, new int[]{3, 1, 1, 4, 3, 1, 2, 2}));
            registry2.add(new CodeEntry(0xb0, 3, new int[]{2, 1, 1, 4, 3, 2, 1, 3}));
            registry2.add(new CodeEntry(0xb1, 3, new int[]{3, 1, 1, 4, 3, 2, 2, 1}));
            registry2.add(new CodeEntry(0xb2, 3, new int[]{2, 1, 1, 4, 3, 3, 1, 2}));
            registry2.add(new CodeEntry(0xb3, 3, new int[]{2, 1, 1, 4, 3, 4, 1, 1}));
            registry2.add(new CodeEntry(180, 3, new int[]{1, 1, 1, 4, 4, 1, 1, 4}));
            registry2.add(new CodeEntry(0xb5, 3, new int[]{2, 1, 1, 4, 4, 1, 2, 2}));
            registry2.add(new CodeEntry(0xb6, 3, new int[]{1, 1, 1, 4, 4, 2, 1, 3}));
            registry2.add(new CodeEntry(0xb7, 3, new int[]{2, 1, 1, 4, 4, 2, 2, 1}));
            registry2.add(new CodeEntry(0xb8, 3, new int[]{1, 1, 1, 4, 4, 3, 1, 2}));
            registry2.add(new CodeEntry(0xb9, 3, new int[]{1, 1, 1, 4, 4, 4, 1, 1}));
            registry2.add(new CodeEntry(0xba, 3, new int[]{1, 1, 1, 4, 5, 1, 2, 2}));
            registry2.add(new CodeEntry(0xbb, 3, new int[]{1, 1, 1, 4, 5, 2, 2, 1}));
            // Fourth value 5 starts at 188 (0xbc) and continues into the next method, ending at
            // 203 (0xcb).
            registry2.add(new CodeEntry(0xbc, 3, new int[]{4, 1, 1, 5, 1, 1, 1, 3}));
            registry2.add(new CodeEntry(0xbd, 3, new int[]{5, 1, 1, 5, 1, 1, 2, 1}));
            registry2.add(new CodeEntry(190, 3, new int[]{4, 1, 1, 5, 1, 2, 1, 2}));
            registry2.add(new CodeEntry(0xbf, 3, new int[]{4, 1, 1, 5, 1, 3, 1, 1}));
            registry2.add(new CodeEntry(0xc0, 3, new int[]{3, 1, 1, 5, 2, 1, 1, 3}));
            registry2.add(new CodeEntry(0xc1, 3, new int[]{4, 1, 1, 5, 2, 1, 2, 1}));
            registry2.add(new CodeEntry(0xc2, 3, new int[]{3, 1, 1, 5, 2, 2, 1, 2}));
            registry2.add(new CodeEntry(0xc3, 3, new int[]{3, 1, 1, 5, 2, 3, 1, 1}));
            registry2.add(new CodeEntry(0xc4, 3, new int[]{2, 1, 1, 5, 3, 1, 1, 3}));
            registry2.add(new CodeEntry(0xc5, 3, new int[]{3, 1, 1, 5, 3, 1, 2, 1}));
            registry2.add(new CodeEntry(0xc6, 3, new int[]{2, 1, 1, 5, 3, 2, 1, 2}));
            // Last row of this batch, 0xc7 = 199. Code 200 is added by the other method, so
            // running only this one leaves the sink without codes 200 to 299.
            registry2.add(new CodeEntry(0xc7, 3, new int[]{2, 1, 1, 5, 3, 3, 1, 1}));
        }

        /**
         * Adds one hundred more entries, codes 200 to 299, in the same row format. Like the first
         * batch, it depends only on the field being set, not on the first batch having run.
         */
        private void addCodes200To299() {
            // Code 200 continues the fourth-value-5 group from the previous method. That group is
            // followed by the fourth-value-6 rows from 204 (0xcc) to 209 (0xd1).
            registry2.add(new CodeEntry(200, 3, new int[]{1, 1, 1, 5, 4, 1, 1, 3}));
            registry2.add(new CodeEntry(0xc9, 3, new int[]{2, 1, 1, 5, 4, 1, 2, 1}));
            registry2.add(new CodeEntry(0xca, 3, new int[]{1, 1, 1, 5, 4, 2, 1, 2}));
            registry2.add(new CodeEntry(0xcb, 3, new int[]{1, 1, 1, 5, 4, 3, 1, 1}));
            registry2.add(new CodeEntry(0xcc, 3, new int[]{4, 1, 1, 6, 1, 1, 1, 2}));
            registry2.add(new CodeEntry(0xcd, 3, new int[]{4, 1, 1, 6, 1, 2, 1, 1}));
            registry2.add(new CodeEntry(0xce, 3, new int[]{3, 1, 1, 6, 2, 1, 1, 2}));
            registry2.add(new CodeEntry(0xcf, 3, new int[]{3, 1, 1, 6, 2, 2, 1, 1}));
            registry2.add(new CodeEntry(0xd0, 3, new int[]{2, 1, 1, 6, 3, 1, 1, 2}));
            registry2.add(new CodeEntry(0xd1, 3, new int[]{2, 1, 1, 6, 3, 2, 1, 1}));
            // From 210 the second array value becomes 2 instead of 1, breaking the pattern of
            // every row before it. This holds through 0x108 (264), with the third value still 1.
            registry2.add(new CodeEntry(210, 3, new int[]{4, 2, 1, 1, 1, 1, 1, 6}));
            registry2.add(new CodeEntry(0xd3, 3, new int[]{5, 2, 1, 1, 1, 1, 2, 4}));
            registry2.add(new CodeEntry(0xd4, 3, new int[]{6, 2, 1, 1, 1, 1, 3, 2}));
            registry2.add(new CodeEntry(0xd5, 3, new int[]{4, 2, 1, 1, 1, 2, 1, 5}));
            registry2.add(new CodeEntry(0xd6, 3, new int[]{5, 2, 1, 1, 1, 2, 2, 3}));
            registry2.add(new CodeEntry(0xd7, 3, new int[]{6, 2, 1, 1, 1, 2, 3, 1}));
            registry2.add(new CodeEntry(0xd8, 3, new int[]{4, 2, 1, 1, 1, 3, 1, 4}));
            registry2.add(new CodeEntry(0xd9, 3, new int[]{5, 2, 1, 1, 1, 3, 2, 2}));
            registry2.add(new CodeEntry(0xda, 3, new int[]{4, 2, 1, 1, 1, 4, 1, 3}));
            registry2.add(new CodeEntry(0xdb, 3, new int[]{5, 2, 1, 1, 1, 4, 2, 1}));
            registry2.add(new CodeEntry(220, 3, new int[]{4, 2, 1, 1, 1, 5, 1, 2}));
            registry2.add(new CodeEntry(0xdd, 3, new int[]{4, 2, 1, 1, 1, 6, 1, 1}));
            registry2.add(new CodeEntry(0xde, 3, new int[]{3, 2, 1, 1, 2, 1, 1, 6}));
            registry2.add(new CodeEntry(0xdf, 3, new int[]{4, 2, 1, 1, 2, 1, 2, 4}));
            registry2.add(new CodeEntry(0xe0, 3, new int[]{5, 2, 1, 1, 2, 1, 3, 2}));
            registry2.add(new CodeEntry(0xe1, 3, new int[]{3, 2, 1, 1, 2, 2, 1, 5}));
            registry2.add(new CodeEntry(0xe2, 3, new int[]{4, 2, 1, 1, 2, 2, 2, 3}));
            registry2.add(new CodeEntry(0xe3, 3, new int[]{5, 2, 1, 1, 2, 2, 3, 1}));
            registry2.add(new CodeEntry(0xe4, 3, new int[]{3, 2, 1, 1, 2, 3, 1, 4}));
            registry2.add(new CodeEntry(0xe5, 3, new int[]{4, 2, 1, 1, 2, 3, 2, 2}));
            registry2.add(new CodeEntry(230, 3, new int[]{3, 2, 1, 1, 2, 4, 1, 3}));
            registry2.add(new CodeEntry(0xe7, 3, new int[]{4, 2, 1, 1, 2, 4, 2, 1}));
            registry2.add(new CodeEntry(0xe8, 3, new int[]{3, 2, 1, 1, 2, 5, 1, 2}));
            registry2.add(new CodeEntry(0xe9, 3, new int[]{3, 2, 1, 1, 2, 6, 1, 1}));
            registry2.add(new CodeEntry(0xea, 3, new int[]{2, 2, 1, 1, 3, 1, 1, 6}));
            registry2.add(new CodeEntry(0xeb, 3, new int[]{3, 2, 1, 1, 3, 1, 2, 4}));
            registry2.add(new CodeEntry(0xec, 3, new int[]{4, 2, 1, 1, 3, 1, 3, 2}));
            registry2.add(new CodeEntry(0xed, 3, new int[]{2, 2, 1, 1, 3, 2, 1, 5}));
            registry2.add(new CodeEntry(0xee, 3, new int[]{3, 2, 1, 1, 3, 2, 2, 3}));
            registry2.add(new CodeEntry(0xef, 3, new int[]{4, 2, 1, 1, 3, 2, 3, 1}));
            registry2.add(new CodeEntry(240, 3, new int[]{2, 2, 1, 1, 3, 3, 1, 4}));
            registry2.add(new CodeEntry(0xf1, 3, new int[]{3, 2, 1, 1, 3, 3, 2, 2}));
            registry2.add(new CodeEntry(0xf2, 3, new int[]{2, 2, 1, 1, 3, 4, 1, 3}));
            registry2.add(new CodeEntry(0xf3, 3, new int[]{3, 2, 1, 1, 3, 4, 2, 1}));
            registry2.add(new CodeEntry(0xf4, 3, new int[]{2, 2, 1, 1, 3, 5, 1, 2}));
            registry2.add(new CodeEntry(0xf5, 3, new int[]{2, 2, 1, 1, 3, 6, 1, 1}));
            registry2.add(new CodeEntry(0xf6, 3, new int[]{1, 2, 1, 1, 4, 1, 1, 6}));
            // 247 is written in decimal between 0xf6 (246) and 0xf8 (248). Here a decimal literal
            // is not a multiple of ten, so its form is no guide to where it falls; 250 just below
            // is decimal too.
            registry2.add(new CodeEntry(247, 3, new int[]{2, 2, 1, 1, 4, 1, 2, 4}));
            registry2.add(new CodeEntry(0xf8, 3, new int[]{3, 2, 1, 1, 4, 1, 3, 2}));
            registry2.add(new CodeEntry(0xf9, 3, new int[]{1, 2, 1, 1, 4, 2, 1, 5}));
            registry2.add(new CodeEntry(250, 3, new int[]{2, 2, 1, 1, 4, 2, 2, 3}));
            registry2.add(new CodeEntry(0xfb, 3, new int[]{3, 2, 1, 1, 4, 2, 3, 1}));
            registry2.add(new CodeEntry(0xfc, 3, new int[]{1, 2, 1, 1, 4, 3, 1, 4}));
            registry2.add(new CodeEntry(0xfd, 3, new int[]{2, 2, 1, 1, 4, 3, 2, 2}));
            registry2.add(new CodeEntry(0xfe, 3, new int[]{1, 2, 1, 1, 4, 4, 1, 3}));
            registry2.add(new CodeEntry(0xff, 3, new int[]{2, 2, 1, 1, 4, 4, 2, 1}));
            // 0x100 is 256. Hex literals have three digits from here on, which changes only the
            // spelling, not the code sequence.
            registry2.add(new CodeEntry(0x100, 3, new int[]{1, 2, 1, 1, 4, 5, 1, 2}));
            registry2.add(new CodeEntry(0x101, 3, new int[]{1, 2, 1, 1, 5, 1, 2, 4}));
            registry2.add(new CodeEntry(0x102, 3, new int[]{2, 2, 1, 1, 5, 1, 3, 2}));
            registry2.add(new CodeEntry(0x103, 3, new int[]{1, 2, 1, 1, 5, 2, 2, 3}));
            registry2.add(new CodeEntry(0x104, 3, new int[]{2, 2, 1, 1, 5, 2, 3, 1}));
            registry2.add(new CodeEntry(0x105, 3, new int[]{1, 2, 1, 1, 5, 3, 2, 2}));
            registry2.add(new CodeEntry(0x106, 3, new int[]{1, 2, 1, 1, 5, 4, 2, 1}));
            registry2.add(new CodeEntry(0x107, 3, new int[]{1, 2, 1, 1, 6, 1, 3, 2}));
            registry2.add(new CodeEntry(0x108, 3, new int[]{1, 2, 1, 1, 6, 2, 3, 1}));
            // At 265 (0x109) the second and third array values become 1 and 2. From 276 (0x114)
            // rows with 2,1 and rows with 1,2 in those slots alternate irregularly, so row order
            // follows the code value rather than one repeating shape.
            registry2.add(new CodeEntry(0x109, 3, new int[]{5, 1, 2, 1, 1, 1, 1, 5}));
            registry2.add(new CodeEntry(0x10a, 3, new int[]{6, 1, 2, 1, 1, 1, 2, 3}));
            // 0x10b (267) begins with 1 and carries a 6 in its seventh slot, unlike its
            // neighbours, which begin with 5 or 6. Codes 270 and 0x111 repeat that shape; for 270
            // the sum is 1+1+2+1+1+2+6+3 = 17.
            registry2.add(new CodeEntry(0x10b, 3, new int[]{1, 1, 2, 1, 1, 1, 6, 4}));
            registry2.add(new CodeEntry(0x10c, 3, new int[]{5, 1, 2, 1, 1, 2, 1, 4}));
            registry2.add(new CodeEntry(0x10d, 3, new int[]{6, 1, 2, 1, 1, 2, 2, 2}));
            registry2.add(new CodeEntry(270, 3, new int[]{1, 1, 2, 1, 1, 2, 6, 3}));
            registry2.add(new CodeEntry(0x10f, 3, new int[]{5, 1, 2, 1, 1, 3, 1, 3}));
            registry2.add(new CodeEntry(0x110, 3, new int[]{6, 1, 2, 1, 1, 3, 2, 1}));
            registry2.add(new CodeEntry(0x111, 3, new int[]{1, 1, 2, 1, 1, 3, 6, 2}));
            registry2.add(new CodeEntry(0x112, 3, new int[]{5, 1, 2, 1, 1, 4, 1, 2}));
            registry2.add(new CodeEntry(0x113, 3, new int[]{5, 1, 2, 1, 1, 5, 1, 1}));
            registry2.add(new CodeEntry(0x114, 3, new int[]{4, 2, 1, 2, 1, 1, 1, 5}));
            registry2.add(new CodeEntry(0x115, 3, new int[]{5, 2, 1, 2, 1, 1, 2, 3}));
            registry2.add(new CodeEntry(0x116, 3, new int[]{6, 2, 1, 2, 1, 1, 3, 1}));
            registry2.add(new CodeEntry(0x117, 3, new int[]{4, 1, 2, 1, 2, 1, 1, 5}));
            registry2.add(new CodeEntry(0x118, 3, new int[]{4, 2, 1, 2, 1, 2, 1, 4}));
            registry2.add(new CodeEntry(0x119, 3, new int[]{6, 1, 2, 1, 2, 1, 3, 1}));
            registry2.add(new CodeEntry(0x11a, 3, new int[]{4, 1, 2, 1, 2, 2, 1, 4}));
            registry2.add(new CodeEntry(0x11b, 3, new int[]{5, 1, 2, 1, 2, 2, 2, 2}));
            registry2.add(new CodeEntry(0x11c, 3, new int[]{5, 2, 1, 2, 1, 3, 2, 1}));
            registry2.add(new CodeEntry(0x11d, 3, new int[]{4, 1, 2, 1, 2, 3, 1, 3}));
            registry2.add(new CodeEntry(0x11e, 3, new int[]{4, 2, 1, 2, 1, 4, 1, 2}));
            registry2.add(new CodeEntry(0x11f, 3, new int[]{4, 1, 2, 1, 2, 4, 1, 2}));
            registry2.add(new CodeEntry(0x120, 3, new int[]{4, 2, 1, 2, 1, 5, 1, 1}));
            registry2.add(new CodeEntry(0x121, 3, new int[]{4, 1, 2, 1, 2, 5, 1, 1}));
            // 290 is decimal and sits between 0x121 (289) and 0x123 (291), while 280 in the same
            // stretch appears as 0x118.
            registry2.add(new CodeEntry(290, 3, new int[]{3, 2, 1, 2, 2, 1, 1, 5}));
            registry2.add(new CodeEntry(0x123, 3, new int[]{4, 2, 1, 2, 2, 1, 2, 3}));
            registry2.add(new CodeEntry(0x124, 3, new int[]{5, 2, 1, 2, 2, 1, 3, 1}));
            registry2.add(new CodeEntry(0x125, 3, new int[]{3, 1, 2, 1, 3, 1, 1, 5}));
            registry2.add(new CodeEntry(0x126, 3, new int[]{3, 2, 1, 2, 2, 2, 1, 4}));
            registry2.add(new CodeEntry(0x127, 3, new int[]{4, 2, 1, 2, 2, 2, 2, 2}));
            registry2.add(new CodeEntry(0x128, 3, new int[]{3, 1, 2, 1, 3, 2, 1, 4}));
            registry2.add(new CodeEntry(0x129, 3, new int[]{4, 1, 2, 1, 3, 2, 2, 2}));
            registry2.add(new CodeEntry(0x12a, 3, new int[]{4, 2, 1, 2, 2, 3, 2, 1}));
            // Final row, 0x12b = 299. With each method run once, the two ranges do not overlap, so
            // every code from 100 to 299 is passed to the sink exactly once, two hundred add calls
            // in all.
            registry2.add(new CodeEntry(0x12b, 3, new int[]{3, 1, 2, 1, 3, 3, 1, 3}));
        }
    }
}
