/*
 * Builds codeword lookup tables from literal data: each table row is written out as a CodeEntry
 * and handed to an EntrySink, and nothing is computed at run time. The nested LabelSize class owns
 * both sinks. addFirstTableCodes900To928 feeds firstEntries with codewords 900 to 928. buildTables
 * creates a fresh entries sink and fills it through a fixed sequence of helper calls, starting
 * with fillSecondTable for codewords 0 to 99. The two sink fields are the only shared state, and
 * every add call needs its sink to be assigned already. Because all values are literals,
 * correctness depends entirely on each width row being typed correctly.
 */
package com.belvovio.metadata.internal.common.imaging.barcode.internal.codetables;

// Codeword tables: each entry holds a codeword value, its cluster number and
// the eight bar/space widths of its pattern.
public class TableReader {
    /**
     * Keeps the two sinks as public mutable fields, so any code that builds or reads the tables
     * reaches them directly. Both start null. Among the shown methods, only buildTables assigns
     * one of them, and it assigns entries.
     */
    private static class LabelSize {
        /**
         * Destination of addFirstTableCodes900To928. That method calls add on it without a null
         * check, so a sink must be assigned here before it runs. The initializer alone leaves the
         * field null.
         */
        public EntrySink firstEntries = null;
        /**
         * buildTables replaces this with a new EntrySink on every call. After a rebuild, entries
         * added to the earlier sink can no longer be reached through this field.
         */
        public EntrySink entries = null;

        /**
         * Adds the 29 codewords 900 through 928 in ascending order, each with cluster argument 3.
         * A quick arithmetic check works for every row spot-checked here: the eight widths add up
         * to 17, and the alternating sum of the first, third, fifth and seventh widths is -6,
         * which is 3 modulo 9. That matches the cluster argument, so the check can help catch a
         * mistyped row.
         */
        private void addFirstTableCodes900To928() {
            // Worked check for 900: 1+1+6+1+1+1+2+4 = 17, and 1-6+1-2 = -6, which is 3 modulo 9,
            // the same as the cluster argument.
            firstEntries.add(new CodeEntry(900, 3, new int[]{
                1,
                1,
                6,
                1,
                1,
                1,
                2,
                4
            }));
            firstEntries.add(new CodeEntry(901, 3, new int[]{
                2,
                1,
                6,
                1,
                1,
                1,
                3,
                2
            }));
            firstEntries.add(new CodeEntry(902, 3, new int[]{
                1,
                1,
                6,
                1,
                1,
                2,
                2,
                3
            }));
            firstEntries.add(new CodeEntry(903, 3, new int[]{
                2,
                1,
                6,
                1,
                1,
                2,
                3,
                1
            }));
            // For 904 the widths 1,1,6,1,1,3,2,2 total 17. The alternating sum 1-6+1-2 gives -6
            // again. Only the sixth to eighth widths differ from 900.
            firstEntries.add(new CodeEntry(904, 3, new int[]{
                1,
                1,
                6,
                1,
                1,
                3,
                2,
                2
            }));
            firstEntries.add(new CodeEntry(905, 3, new int[]{
                1,
                1,
                6,
                1,
                1,
                4,
                2,
                1
            }));
            firstEntries.add(new CodeEntry(906, 3, new int[]{
                1,
                2,
                5,
                2,
                1,
                1,
                3,
                2
            }));
            firstEntries.add(new CodeEntry(907, 3, new int[]{
                1,
                1,
                6,
                1,
                2,
                1,
                3,
                2
            }));
            firstEntries.add(new CodeEntry(908, 3, new int[]{
                1,
                2,
                5,
                2,
                1,
                2,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(909, 3, new int[]{
                1,
                1,
                6,
                1,
                2,
                2,
                3,
                1
            }));
            // For 910 the fourth width rises to 2 while the sum stays 17 (1+1+6+2+1+1+2+3). The
            // first, third, fifth and seventh widths still give 1-6+1-2 = -6.
            firstEntries.add(new CodeEntry(910, 3, new int[]{
                1,
                1,
                6,
                2,
                1,
                1,
                2,
                3
            }));
            firstEntries.add(new CodeEntry(911, 3, new int[]{
                2,
                1,
                6,
                2,
                1,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(912, 3, new int[]{
                1,
                1,
                6,
                2,
                1,
                2,
                2,
                2
            }));
            firstEntries.add(new CodeEntry(913, 3, new int[]{
                1,
                1,
                6,
                2,
                1,
                3,
                2,
                1
            }));
            // For 914 the third width drops to 5, and the fourth rises to 3 to keep the total at
            // 17. The alternating sum is 1-5+1-3 = -6, which is 3 modulo 9.
            firstEntries.add(new CodeEntry(914, 3, new int[]{
                1,
                2,
                5,
                3,
                1,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(915, 3, new int[]{
                1,
                1,
                6,
                2,
                2,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(916, 3, new int[]{
                1,
                1,
                6,
                3,
                1,
                1,
                2,
                2
            }));
            firstEntries.add(new CodeEntry(917, 3, new int[]{
                1,
                1,
                6,
                3,
                1,
                2,
                2,
                1
            }));
            // For 918 the row 1,4,4,1,1,1,4,1 sums to 17. Its alternating sum 1-4+1-4 is -6, so it
            // passes the same check despite its very different shape.
            firstEntries.add(new CodeEntry(918, 3, new int[]{
                1,
                4,
                4,
                1,
                1,
                1,
                4,
                1
            }));
            firstEntries.add(new CodeEntry(919, 3, new int[]{
                1,
                3,
                5,
                1,
                1,
                1,
                3,
                2
            }));
            firstEntries.add(new CodeEntry(920, 3, new int[]{
                1,
                3,
                5,
                1,
                1,
                2,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(921, 3, new int[]{
                1,
                2,
                6,
                1,
                1,
                1,
                2,
                3
            }));
            // For 922 the widths 2,2,6,1,1,1,3,1 total 17. The alternating sum is 2-6+1-3 = -6,
            // which is 3 modulo 9.
            firstEntries.add(new CodeEntry(922, 3, new int[]{
                2,
                2,
                6,
                1,
                1,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(923, 3, new int[]{
                1,
                2,
                6,
                1,
                1,
                2,
                2,
                2
            }));
            firstEntries.add(new CodeEntry(924, 3, new int[]{
                1,
                2,
                6,
                1,
                1,
                3,
                2,
                1
            }));
            firstEntries.add(new CodeEntry(925, 3, new int[]{
                1,
                3,
                5,
                2,
                1,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(926, 3, new int[]{
                1,
                2,
                6,
                1,
                2,
                1,
                3,
                1
            }));
            firstEntries.add(new CodeEntry(927, 3, new int[]{
                1,
                2,
                6,
                2,
                1,
                1,
                2,
                2
            }));
            // Last row of this method. 1+2+6+2+1+2+2+1 = 17, and 1-6+1-2 = -6. Any row appended
            // after this one should be written to firstEntries like the rows above.
            firstEntries.add(new CodeEntry(928, 3, new int[]{
                1,
                2,
                6,
                2,
                1,
                2,
                2,
                1
            }));
        }

        /**
         * Builds the entries sink from scratch. The assignment must come before every add, because
         * fillSecondTable and the calls after it write into entries. Run in the other order, the
         * first build would add to a null field, and a rebuild would add to the sink being thrown
         * away.
         */
        private void buildTables() {
            // Discards whatever the field pointed to before, so calling buildTables twice does not
            // pile up entries in one sink through this field.
            entries = new EntrySink();
            // Runs first after the assignment. It puts codewords 0 to 99 into the new sink before
            // any of the following helpers add their own rows.
            fillSecondTable();
            // The next calls run in a fixed order, each adding to the same entries sink that
            // fillSecondTable has just started.
            addFirstBlock();
            addSecondBlock();
            addRange300To399();
            addRange400To499();
            addCodes500To599();
            addCodes600To699();
            // These helpers come after all the block and range helpers above, so they see the sink
            // with the earlier rows already added.
            registerFirstRange();
            registerSecondRange();
            // Last step of the build sequence, run once every preceding helper has added its rows
            // to entries.
            populateTable();
        }

        /**
         * Adds codewords 0 through 99 in ascending order, each with cluster argument 3 replaced by
         * 6 here. In this run the second and third widths are 1 throughout. The rows fall into
         * groups by the fourth and fifth widths: 0-10 have 1,1; 11-21 have 1,2; 22-30 have 1,3;
         * 31-36 have 1,4; 37-42 have 1,5; 43-47 have 1,6. Then 48-58 have 2,1; 59-67 have 2,2;
         * 68-73 have 2,3; 74-77 have 2,4; 78-81 have 2,5; 82-85 have 2,6; 86-94 have 3,1; 95-99
         * have 3,2.
         */
        private void fillSecondTable() {
            // Worked check for 0: 2+1+1+1+1+1+5+5 = 17, and the alternating sum 2-1+1-5 = -3 is 6
            // modulo 9, matching the cluster argument 6.
            entries.add(new CodeEntry(0, 6, new int[]{
                2,
                1,
                1,
                1,
                1,
                1,
                5,
                5
            }));
            entries.add(new CodeEntry(1, 6, new int[]{
                3,
                1,
                1,
                1,
                1,
                1,
                6,
                3
            }));
            entries.add(new CodeEntry(2, 6, new int[]{
                1,
                1,
                1,
                1,
                1,
                2,
                4,
                6
            }));
            entries.add(new CodeEntry(3, 6, new int[]{
                2,
                1,
                1,
                1,
                1,
                2,
                5,
                4
            }));
            entries.add(new CodeEntry(4, 6, new int[]{
                3,
                1,
                1,
                1,
                1,
                2,
                6,
                2
            }));
            // For 5 the row 1,1,1,1,1,3,4,5 sums to 17. The alternating sum 1-1+1-4 = -3, which is
            // 6 modulo 9, as expected for a cluster-6 entry.
            entries.add(new CodeEntry(5, 6, new int[]{
                1,
                1,
                1,
                1,
                1,
                3,
                4,
                5
            }));
            entries.add(new CodeEntry(6, 6, new int[]{
                2,
                1,
                1,
                1,
                1,
                3,
                5,
                3
            }));
            entries.add(new CodeEntry(7, 6, new int[]{
                3,
                1,
                1,
                1,
                1,
                3,
                6,
                1
            }));
            entries.add(new CodeEntry(8, 6, new int[]{
                1,
                1,
                1,
                1,
                1,
                4,
                4,
                4
            }));
            entries.add(new CodeEntry(9, 6, new int[]{
                2,
                1,
                1,
                1,
                1,
                4,
                5,
                2
            }));
            // Last row of the group whose fourth and fifth widths are 1,1. It totals
            // 1+1+1+1+1+5+4+3 = 17.
            entries.add(new CodeEntry(10, 6, new int[]{
                1,
                1,
                1,
                1,
                1,
                5,
                4,
                3
            }));
            // First row of the 1,2 group. For 11: 6+1+1+1+2+1+1+4 = 17, and 6-1+2-1 = 6, already 6
            // modulo 9. So rows can reach the same cluster through either a -3 or a +6 alternating
            // sum.
            entries.add(new CodeEntry(11, 6, new int[]{
                6,
                1,
                1,
                1,
                2,
                1,
                1,
                4
            }));
            entries.add(new CodeEntry(12, 6, new int[]{
                1,
                1,
                1,
                1,
                2,
                1,
                5,
                5
            }));
            entries.add(new CodeEntry(13, 6, new int[]{
                2,
                1,
                1,
                1,
                2,
                1,
                6,
                3
            }));
            entries.add(new CodeEntry(14, 6, new int[]{
                6,
                1,
                1,
                1,
                2,
                2,
                1,
                3
            }));
            entries.add(new CodeEntry(15, 6, new int[]{
                1,
                1,
                1,
                1,
                2,
                2,
                5,
                4
            }));
            entries.add(new CodeEntry(16, 6, new int[]{
                2,
                1,
                1,
                1,
                2,
                2,
                6,
                2
            }));
            entries.add(new CodeEntry(17, 6, new int[]{
                6,
                1,
                1,
                1,
                2,
                3,
                1,
                2
            }));
            entries.add(new CodeEntry(18, 6, new int[]{
                1,
                1,
                1,
                1,
                2,
                3,
                5,
                3
            }));
            entries.add(new CodeEntry(19, 6, new int[]{
                2,
                1,
                1,
                1,
                2,
                3,
                6,
                1
            }));
            // For 20 the widths 6,1,1,1,2,4,1,1 total 17. The alternating sum 6-1+2-1 = 6 again,
            // and it closes the 1,2 group before 21.
            entries.add(new CodeEntry(20, 6, new int[]{
                6,
                1,
                1,
                1,
                2,
                4,
                1,
                1
            }));
            entries.add(new CodeEntry(21, 6, new int[]{
                1,
                1,
                1,
                1,
                2,
                4,
                5,
                2
            }));
            // First row of the 1,3 group. For 22: 5+1+1+1+3+1+1+4 = 17, and 5-1+3-1 = 6.
            entries.add(new CodeEntry(22, 6, new int[]{
                5,
                1,
                1,
                1,
                3,
                1,
                1,
                4
            }));
            entries.add(new CodeEntry(23, 6, new int[]{
                6,
                1,
                1,
                1,
                3,
                1,
                2,
                2
            }));
            entries.add(new CodeEntry(24, 6, new int[]{
                1,
                1,
                1,
                1,
                3,
                1,
                6,
                3
            }));
            entries.add(new CodeEntry(25, 6, new int[]{
                5,
                1,
                1,
                1,
                3,
                2,
                1,
                3
            }));
            entries.add(new CodeEntry(26, 6, new int[]{
                6,
                1,
                1,
                1,
                3,
                2,
                2,
                1
            }));
            entries.add(new CodeEntry(27, 6, new int[]{
                1,
                1,
                1,
                1,
                3,
                2,
                6,
                2
            }));
            entries.add(new CodeEntry(28, 6, new int[]{
                5,
                1,
                1,
                1,
                3,
                3,
                1,
                2
            }));
            entries.add(new CodeEntry(29, 6, new int[]{
                1,
                1,
                1,
                1,
                3,
                3,
                6,
                1
            }));
            entries.add(new CodeEntry(30, 6, new int[]{
                5,
                1,
                1,
                1,
                3,
                4,
                1,
                1
            }));
            // First row of the 1,4 group. For 31 the row 4,1,1,1,4,1,1,4 sums to 17, and its
            // alternating sum 4-1+4-1 is 6.
            entries.add(new CodeEntry(31, 6, new int[]{
                4,
                1,
                1,
                1,
                4,
                1,
                1,
                4
            }));
            entries.add(new CodeEntry(32, 6, new int[]{
                5,
                1,
                1,
                1,
                4,
                1,
                2,
                2
            }));
            entries.add(new CodeEntry(33, 6, new int[]{
                4,
                1,
                1,
                1,
                4,
                2,
                1,
                3
            }));
            entries.add(new CodeEntry(34, 6, new int[]{
                5,
                1,
                1,
                1,
                4,
                2,
                2,
                1
            }));
            entries.add(new CodeEntry(35, 6, new int[]{
                4,
                1,
                1,
                1,
                4,
                3,
                1,
                2
            }));
            entries.add(new CodeEntry(36, 6, new int[]{
                4,
                1,
                1,
                1,
                4,
                4,
                1,
                1
            }));
            // First row of the 1,5 group. For 37: 3+1+1+1+5+1+1+4 = 17, and 3-1+5-1 = 6.
            entries.add(new CodeEntry(37, 6, new int[]{
                3,
                1,
                1,
                1,
                5,
                1,
                1,
                4
            }));
            entries.add(new CodeEntry(38, 6, new int[]{
                4,
                1,
                1,
                1,
                5,
                1,
                2,
                2
            }));
            entries.add(new CodeEntry(39, 6, new int[]{
                3,
                1,
                1,
                1,
                5,
                2,
                1,
                3
            }));
            entries.add(new CodeEntry(40, 6, new int[]{
                4,
                1,
                1,
                1,
                5,
                2,
                2,
                1
            }));
            entries.add(new CodeEntry(41, 6, new int[]{
                3,
                1,
                1,
                1,
                5,
                3,
                1,
                2
            }));
            entries.add(new CodeEntry(42, 6, new int[]{
                3,
                1,
                1,
                1,
                5,
                4,
                1,
                1
            }));
            // First row of the 1,6 group. For 43: 2+1+1+1+6+1+1+4 = 17, and 2-1+6-1 = 6. The group
            // ends at 47, before the fourth width changes.
            entries.add(new CodeEntry(43, 6, new int[]{
                2,
                1,
                1,
                1,
                6,
                1,
                1,
                4
            }));
            entries.add(new CodeEntry(44, 6, new int[]{
                3,
                1,
                1,
                1,
                6,
                1,
                2,
                2
            }));
            entries.add(new CodeEntry(45, 6, new int[]{
                2,
                1,
                1,
                1,
                6,
                2,
                1,
                3
            }));
            entries.add(new CodeEntry(46, 6, new int[]{
                3,
                1,
                1,
                1,
                6,
                2,
                2,
                1
            }));
            entries.add(new CodeEntry(47, 6, new int[]{
                2,
                1,
                1,
                1,
                6,
                3,
                1,
                2
            }));
            // The fourth width steps up to 2 here, starting the 2,1 group. For 48: 1+1+1+2+1+1+4+6
            // = 17, and 1-1+1-4 = -3, which is 6 modulo 9.
            entries.add(new CodeEntry(48, 6, new int[]{
                1,
                1,
                1,
                2,
                1,
                1,
                4,
                6
            }));
            entries.add(new CodeEntry(49, 6, new int[]{
                2,
                1,
                1,
                2,
                1,
                1,
                5,
                4
            }));
            entries.add(new CodeEntry(50, 6, new int[]{
                3,
                1,
                1,
                2,
                1,
                1,
                6,
                2
            }));
            entries.add(new CodeEntry(51, 6, new int[]{
                1,
                1,
                1,
                2,
                1,
                2,
                4,
                5
            }));
            entries.add(new CodeEntry(52, 6, new int[]{
                2,
                1,
                1,
                2,
                1,
                2,
                5,
                3
            }));
            entries.add(new CodeEntry(53, 6, new int[]{
                3,
                1,
                1,
                2,
                1,
                2,
                6,
                1
            }));
            entries.add(new CodeEntry(54, 6, new int[]{
                1,
                1,
                1,
                2,
                1,
                3,
                4,
                4
            }));
            entries.add(new CodeEntry(55, 6, new int[]{
                2,
                1,
                1,
                2,
                1,
                3,
                5,
                2
            }));
            entries.add(new CodeEntry(56, 6, new int[]{
                1,
                1,
                1,
                2,
                1,
                4,
                4,
                3
            }));
            entries.add(new CodeEntry(57, 6, new int[]{
                2,
                1,
                1,
                2,
                1,
                4,
                5,
                1
            }));
            entries.add(new CodeEntry(58, 6, new int[]{
                1,
                1,
                1,
                2,
                1,
                5,
                4,
                2
            }));
            // First row of the 2,2 group. For 59 the widths 6,1,1,2,2,1,1,3 sum to 17, with
            // alternating sum 6-1+2-1 = 6.
            entries.add(new CodeEntry(59, 6, new int[]{
                6,
                1,
                1,
                2,
                2,
                1,
                1,
                3
            }));
            entries.add(new CodeEntry(60, 6, new int[]{
                1,
                1,
                1,
                2,
                2,
                1,
                5,
                4
            }));
            entries.add(new CodeEntry(61, 6, new int[]{
                2,
                1,
                1,
                2,
                2,
                1,
                6,
                2
            }));
            entries.add(new CodeEntry(62, 6, new int[]{
                6,
                1,
                1,
                2,
                2,
                2,
                1,
                2
            }));
            entries.add(new CodeEntry(63, 6, new int[]{
                1,
                1,
                1,
                2,
                2,
                2,
                5,
                3
            }));
            entries.add(new CodeEntry(64, 6, new int[]{
                2,
                1,
                1,
                2,
                2,
                2,
                6,
                1
            }));
            entries.add(new CodeEntry(65, 6, new int[]{
                6,
                1,
                1,
                2,
                2,
                3,
                1,
                1
            }));
            entries.add(new CodeEntry(66, 6, new int[]{
                1,
                1,
                1,
                2,
                2,
                3,
                5,
                2
            }));
            entries.add(new CodeEntry(67, 6, new int[]{
                1,
                1,
                1,
                2,
                2,
                4,
                5,
                1
            }));
            // First row of the 2,3 group. For 68: 5+1+1+2+3+1+1+3 = 17, and 5-1+3-1 = 6.
            entries.add(new CodeEntry(68, 6, new int[]{
                5,
                1,
                1,
                2,
                3,
                1,
                1,
                3
            }));
            entries.add(new CodeEntry(69, 6, new int[]{
                6,
                1,
                1,
                2,
                3,
                1,
                2,
                1
            }));
            entries.add(new CodeEntry(70, 6, new int[]{
                1,
                1,
                1,
                2,
                3,
                1,
                6,
                2
            }));
            entries.add(new CodeEntry(71, 6, new int[]{
                5,
                1,
                1,
                2,
                3,
                2,
                1,
                2
            }));
            entries.add(new CodeEntry(72, 6, new int[]{
                1,
                1,
                1,
                2,
                3,
                2,
                6,
                1
            }));
            entries.add(new CodeEntry(73, 6, new int[]{
                5,
                1,
                1,
                2,
                3,
                3,
                1,
                1
            }));
            // First row of the 2,4 group, which holds 74 to 77. For 74: 4+1+1+2+4+1+1+3 = 17.
            entries.add(new CodeEntry(74, 6, new int[]{
                4,
                1,
                1,
                2,
                4,
                1,
                1,
                3
            }));
            entries.add(new CodeEntry(75, 6, new int[]{
                5,
                1,
                1,
                2,
                4,
                1,
                2,
                1
            }));
            entries.add(new CodeEntry(76, 6, new int[]{
                4,
                1,
                1,
                2,
                4,
                2,
                1,
                2
            }));
            entries.add(new CodeEntry(77, 6, new int[]{
                4,
                1,
                1,
                2,
                4,
                3,
                1,
                1
            }));
            // First row of the 2,5 group, 78 to 81. For 78 the widths 3,1,1,2,5,1,1,3 total 17,
            // and 3-1+5-1 = 6.
            entries.add(new CodeEntry(78, 6, new int[]{
                3,
                1,
                1,
                2,
                5,
                1,
                1,
                3
            }));
            entries.add(new CodeEntry(79, 6, new int[]{
                4,
                1,
                1,
                2,
                5,
                1,
                2,
                1
            }));
            entries.add(new CodeEntry(80, 6, new int[]{
                3,
                1,
                1,
                2,
                5,
                2,
                1,
                2
            }));
            entries.add(new CodeEntry(81, 6, new int[]{
                3,
                1,
                1,
                2,
                5,
                3,
                1,
                1
            }));
            // First row of the 2,6 group, 82 to 85. For 82: 2+1+1+2+6+1+1+3 = 17, and 2-1+6-1 = 6.
            entries.add(new CodeEntry(82, 6, new int[]{
                2,
                1,
                1,
                2,
                6,
                1,
                1,
                3
            }));
            entries.add(new CodeEntry(83, 6, new int[]{
                3,
                1,
                1,
                2,
                6,
                1,
                2,
                1
            }));
            entries.add(new CodeEntry(84, 6, new int[]{
                2,
                1,
                1,
                2,
                6,
                2,
                1,
                2
            }));
            entries.add(new CodeEntry(85, 6, new int[]{
                2,
                1,
                1,
                2,
                6,
                3,
                1,
                1
            }));
            // The fourth width reaches 3, starting the 3,1 group that runs to 94. For 86:
            // 1+1+1+3+1+1+4+5 = 17, and 1-1+1-4 = -3, which is 6 modulo 9.
            entries.add(new CodeEntry(86, 6, new int[]{
                1,
                1,
                1,
                3,
                1,
                1,
                4,
                5
            }));
            entries.add(new CodeEntry(87, 6, new int[]{
                2,
                1,
                1,
                3,
                1,
                1,
                5,
                3
            }));
            entries.add(new CodeEntry(88, 6, new int[]{
                3,
                1,
                1,
                3,
                1,
                1,
                6,
                1
            }));
            entries.add(new CodeEntry(89, 6, new int[]{
                1,
                1,
                1,
                3,
                1,
                2,
                4,
                4
            }));
            entries.add(new CodeEntry(90, 6, new int[]{
                2,
                1,
                1,
                3,
                1,
                2,
                5,
                2
            }));
            entries.add(new CodeEntry(91, 6, new int[]{
                1,
                1,
                1,
                3,
                1,
                3,
                4,
                3
            }));
            entries.add(new CodeEntry(92, 6, new int[]{
                2,
                1,
                1,
                3,
                1,
                3,
                5,
                1
            }));
            entries.add(new CodeEntry(93, 6, new int[]{
                1,
                1,
                1,
                3,
                1,
                4,
                4,
                2
            }));
            entries.add(new CodeEntry(94, 6, new int[]{
                1,
                1,
                1,
                3,
                1,
                5,
                4,
                1
            }));
            // First row of the 3,2 group. For 95 the widths 6,1,1,3,2,1,1,2 total 17, with
            // alternating sum 6-1+2-1 = 6.
            entries.add(new CodeEntry(95, 6, new int[]{
                6,
                1,
                1,
                3,
                2,
                1,
                1,
                2
            }));
            entries.add(new CodeEntry(96, 6, new int[]{
                1,
                1,
                1,
                3,
                2,
                1,
                5,
                3
            }));
            entries.add(new CodeEntry(97, 6, new int[]{
                2,
                1,
                1,
                3,
                2,
                1,
                6,
                1
            }));
            entries.add(new CodeEntry(98, 6, new int[]{
                6,
                1,
                1,
                3,
                2,
                2,
                1,
                1
            }));
            // Last row of this method. For 99: 1+1+1+3+2+2+5+2 = 17, and 1-1+2-5 = -3, which is 6
            // modulo 9. The rows after 99 come from the helpers that buildTables calls next.
            entries.add(new CodeEntry(99, 6, new int[]{
                1,
                1,
                1,
                3,
                2,
                2,
                5,
                2
            }));
        }
    }
}
