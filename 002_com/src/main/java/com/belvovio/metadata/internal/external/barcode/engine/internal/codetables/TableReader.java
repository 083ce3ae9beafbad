/*
 * Builds lookup tables of bar-and-space width patterns keyed by codeword number and cluster, held
 * in two EntrySink fields of the nested LabelSize class. Cluster 0 rows for codewords 900 to 928
 * go into registry, while cluster 3 rows, starting with codewords 0 to 99, go into registry2.
 * loadSecondRegistry creates registry2 and then runs its fill helpers in a fixed sequence, so
 * addCodes0To99 depends on that method having allocated the sink. registry is never created here,
 * so a caller must assign it before addCodes900To928 runs.
 */
package com.belvovio.metadata.internal.external.barcode.engine.internal.codetables;

/**
 * Serves only as the enclosing scope for LabelSize and declares no fields or methods of its own.
 */
public class TableReader {

    // Each entry maps a codeword and its cluster to the widths of its eight bars and spaces.
    private static class LabelSize {
        /**
         * Receives the cluster 0 rows for codewords 900 to 928; it starts null and nothing in
         * LabelSize assigns it, so an EntrySink has to be set here before addCodes900To928, or
         * that method throws a NullPointerException on its first add.
         */
        public EntrySink registry = null;
        /**
         * Receives the cluster 3 rows; it is replaced by a fresh EntrySink each time
         * loadSecondRegistry runs, so rows added through an earlier sink stay in that old object
         * and are not reachable from this field afterwards.
         */
        public EntrySink registry2 = null;
        /**
         * Adds 29 rows, one per codeword from 900 through 928 in ascending order, all with cluster
         * 0. For instance 900 gives 1+4+2+3+2+2+1+2 = 17 and 928 gives 2+1+5+1+4+1+1+2 = 17, the
         * same total seen in the cluster 3 rows below.
         */
        private void addCodes900To928() {
            // Every row passes a newly built eight-element array, so no two entries added here
            // share one width array.
            registry.add(new CodeEntry(900, 0, new int[]{1, 4, 2, 3, 2, 2, 1, 2}));
            registry.add(new CodeEntry(901, 0, new int[]{1, 5, 1, 4, 1, 3, 1, 1}));
            registry.add(new CodeEntry(902, 0, new int[]{1, 2, 4, 1, 4, 1, 1, 3}));
            registry.add(new CodeEntry(903, 0, new int[]{1, 3, 3, 2, 3, 2, 1, 2}));
            registry.add(new CodeEntry(904, 0, new int[]{1, 4, 2, 3, 2, 3, 1, 1}));
            registry.add(new CodeEntry(905, 0, new int[]{1, 2, 4, 1, 4, 2, 1, 2}));
            registry.add(new CodeEntry(906, 0, new int[]{1, 3, 3, 2, 3, 3, 1, 1}));
            registry.add(new CodeEntry(907, 0, new int[]{1, 5, 1, 4, 2, 1, 2, 1}));
            registry.add(new CodeEntry(908, 0, new int[]{1, 4, 2, 3, 3, 1, 2, 1}));
            registry.add(new CodeEntry(909, 0, new int[]{1, 3, 3, 2, 4, 1, 2, 1}));
            registry.add(new CodeEntry(910, 0, new int[]{1, 2, 4, 1, 5, 1, 2, 1}));
            // Rows 900 to 910 all start with width 1, while from 911 the first width runs from 5
            // down to 2; 911 and 912 differ only in their last three widths, ending 1, 1, 2 and 2,
            // 1, 1.
            registry.add(new CodeEntry(911, 0, new int[]{5, 1, 5, 1, 1, 1, 1, 2}));
            registry.add(new CodeEntry(912, 0, new int[]{5, 1, 5, 1, 1, 2, 1, 1}));
            registry.add(new CodeEntry(913, 0, new int[]{4, 2, 4, 2, 1, 1, 1, 2}));
            registry.add(new CodeEntry(914, 0, new int[]{4, 1, 5, 1, 2, 1, 1, 2}));
            registry.add(new CodeEntry(915, 0, new int[]{4, 2, 4, 2, 1, 2, 1, 1}));
            registry.add(new CodeEntry(916, 0, new int[]{4, 1, 5, 1, 2, 2, 1, 1}));
            registry.add(new CodeEntry(917, 0, new int[]{3, 3, 3, 3, 1, 1, 1, 2}));
            registry.add(new CodeEntry(918, 0, new int[]{3, 2, 4, 2, 2, 1, 1, 2}));
            registry.add(new CodeEntry(919, 0, new int[]{3, 3, 3, 3, 1, 2, 1, 1}));
            registry.add(new CodeEntry(920, 0, new int[]{3, 1, 5, 1, 3, 1, 1, 2}));
            registry.add(new CodeEntry(921, 0, new int[]{3, 2, 4, 2, 2, 2, 1, 1}));
            registry.add(new CodeEntry(922, 0, new int[]{3, 1, 5, 1, 3, 2, 1, 1}));
            registry.add(new CodeEntry(923, 0, new int[]{2, 4, 2, 4, 1, 1, 1, 2}));
            registry.add(new CodeEntry(924, 0, new int[]{2, 3, 3, 3, 2, 1, 1, 2}));
            registry.add(new CodeEntry(925, 0, new int[]{2, 4, 2, 4, 1, 2, 1, 1}));
            registry.add(new CodeEntry(926, 0, new int[]{2, 2, 4, 2, 3, 1, 1, 2}));
            registry.add(new CodeEntry(927, 0, new int[]{2, 3, 3, 3, 2, 2, 1, 1}));
            registry.add(new CodeEntry(928, 0, new int[]{2, 1, 5, 1, 4, 1, 1, 2}));
        }
        /**
         * Fills registry2 from scratch: it allocates the sink first and then adds the tables in
         * the order listed, starting with codewords 0 to 99. Moving the allocation below
         * addCodes0To99 would make that helper write to null on a first call, or to the previous
         * sink on a later one.
         */
        private void loadSecondRegistry() {
            // Allocating here drops the field's link to any earlier sink, so a second call starts
            // the table over instead of adding the same codewords again to one sink.
            registry2 = new EntrySink();
            addCodes0To99();
            addCodes100To199();
            addCodes200To299();
            addCodes300To399();
            addCodes400To499();
            loadBatchOne();
            loadBatchTwo();
            loadFirstPatterns();
            loadSecondPatterns();
            fillFirstTable2();
        }

        /**
         * Adds 100 rows, codewords 0 through 99 in ascending order, each tagged cluster 3 and
         * written to registry2, so registry2 must already hold a sink, which loadSecondRegistry
         * ensures by creating it first. Blank lines split the rows into runs that share their
         * fourth and fifth widths, or in the 41 to 65 run only the fourth.
         */
        private void addCodes0To99() {

            // Codewords 0 to 12 keep widths two to five at 1 and vary only the first, sixth,
            // seventh and eighth; 0 is 5+1+1+1+1+1+2+5 = 17.
            registry2.add(new CodeEntry(0, 3, new int[]{5, 1, 1, 1, 1, 1, 2, 5}));
            registry2.add(new CodeEntry(1, 3, new int[]{6, 1, 1, 1, 1, 1, 3, 3}));
            registry2.add(new CodeEntry(2, 3, new int[]{4, 1, 1, 1, 1, 2, 1, 6}));
            registry2.add(new CodeEntry(3, 3, new int[]{5, 1, 1, 1, 1, 2, 2, 4}));
            registry2.add(new CodeEntry(4, 3, new int[]{6, 1, 1, 1, 1, 2, 3, 2}));
            registry2.add(new CodeEntry(5, 3, new int[]{4, 1, 1, 1, 1, 3, 1, 5}));
            registry2.add(new CodeEntry(6, 3, new int[]{5, 1, 1, 1, 1, 3, 2, 3}));
            registry2.add(new CodeEntry(7, 3, new int[]{6, 1, 1, 1, 1, 3, 3, 1}));
            registry2.add(new CodeEntry(8, 3, new int[]{4, 1, 1, 1, 1, 4, 1, 4}));
            registry2.add(new CodeEntry(9, 3, new int[]{5, 1, 1, 1, 1, 4, 2, 2}));
            registry2.add(new CodeEntry(10, 3, new int[]{4, 1, 1, 1, 1, 5, 1, 3}));
            registry2.add(new CodeEntry(11, 3, new int[]{5, 1, 1, 1, 1, 5, 2, 1}));
            registry2.add(new CodeEntry(12, 3, new int[]{4, 1, 1, 1, 1, 6, 1, 2}));

            // Codewords 13 to 26 raise the fifth width to 2; within the run the sixth width climbs
            // from 1 to 6 while the others shift to match, e.g. 13 is 4,1,1,1,2,1,2,5 and 26 is
            // 3,1,1,1,2,6,1,2.
            registry2.add(new CodeEntry(13, 3, new int[]{4, 1, 1, 1, 2, 1, 2, 5}));
            registry2.add(new CodeEntry(14, 3, new int[]{5, 1, 1, 1, 2, 1, 3, 3}));
            registry2.add(new CodeEntry(15, 3, new int[]{6, 1, 1, 1, 2, 1, 4, 1}));
            registry2.add(new CodeEntry(16, 3, new int[]{3, 1, 1, 1, 2, 2, 1, 6}));
            registry2.add(new CodeEntry(17, 3, new int[]{4, 1, 1, 1, 2, 2, 2, 4}));
            registry2.add(new CodeEntry(18, 3, new int[]{5, 1, 1, 1, 2, 2, 3, 2}));
            registry2.add(new CodeEntry(19, 3, new int[]{3, 1, 1, 1, 2, 3, 1, 5}));
            registry2.add(new CodeEntry(20, 3, new int[]{4, 1, 1, 1, 2, 3, 2, 3}));
            registry2.add(new CodeEntry(21, 3, new int[]{5, 1, 1, 1, 2, 3, 3, 1}));
            registry2.add(new CodeEntry(22, 3, new int[]{3, 1, 1, 1, 2, 4, 1, 4}));
            registry2.add(new CodeEntry(23, 3, new int[]{4, 1, 1, 1, 2, 4, 2, 2}));
            registry2.add(new CodeEntry(24, 3, new int[]{3, 1, 1, 1, 2, 5, 1, 3}));
            registry2.add(new CodeEntry(25, 3, new int[]{4, 1, 1, 1, 2, 5, 2, 1}));
            registry2.add(new CodeEntry(26, 3, new int[]{3, 1, 1, 1, 2, 6, 1, 2}));

            // Codewords 27 to 40 repeat that layout with a fifth width of 3, from 3,1,1,1,3,1,2,5
            // at 27 to 2,1,1,1,3,6,1,2 at 40.
            registry2.add(new CodeEntry(27, 3, new int[]{3, 1, 1, 1, 3, 1, 2, 5}));
            registry2.add(new CodeEntry(28, 3, new int[]{4, 1, 1, 1, 3, 1, 3, 3}));
            registry2.add(new CodeEntry(29, 3, new int[]{5, 1, 1, 1, 3, 1, 4, 1}));
            registry2.add(new CodeEntry(30, 3, new int[]{2, 1, 1, 1, 3, 2, 1, 6}));
            registry2.add(new CodeEntry(31, 3, new int[]{3, 1, 1, 1, 3, 2, 2, 4}));
            registry2.add(new CodeEntry(32, 3, new int[]{4, 1, 1, 1, 3, 2, 3, 2}));
            registry2.add(new CodeEntry(33, 3, new int[]{2, 1, 1, 1, 3, 3, 1, 5}));
            registry2.add(new CodeEntry(34, 3, new int[]{3, 1, 1, 1, 3, 3, 2, 3}));
            registry2.add(new CodeEntry(35, 3, new int[]{4, 1, 1, 1, 3, 3, 3, 1}));
            registry2.add(new CodeEntry(36, 3, new int[]{2, 1, 1, 1, 3, 4, 1, 4}));
            registry2.add(new CodeEntry(37, 3, new int[]{3, 1, 1, 1, 3, 4, 2, 2}));
            registry2.add(new CodeEntry(38, 3, new int[]{2, 1, 1, 1, 3, 5, 1, 3}));
            registry2.add(new CodeEntry(39, 3, new int[]{3, 1, 1, 1, 3, 5, 2, 1}));
            registry2.add(new CodeEntry(40, 3, new int[]{2, 1, 1, 1, 3, 6, 1, 2}));

            // Codewords 41 to 65 run without a break: the fifth width is 4 up to 53, 5 from 54 to
            // 61 and 6 from 62 to 65, and the first width falls to 1 as the fifth grows, as in 65
            // = 1,1,1,1,6,3,3,1.
            registry2.add(new CodeEntry(41, 3, new int[]{2, 1, 1, 1, 4, 1, 2, 5}));
            registry2.add(new CodeEntry(42, 3, new int[]{3, 1, 1, 1, 4, 1, 3, 3}));
            registry2.add(new CodeEntry(43, 3, new int[]{4, 1, 1, 1, 4, 1, 4, 1}));
            registry2.add(new CodeEntry(44, 3, new int[]{1, 1, 1, 1, 4, 2, 1, 6}));
            registry2.add(new CodeEntry(45, 3, new int[]{2, 1, 1, 1, 4, 2, 2, 4}));
            registry2.add(new CodeEntry(46, 3, new int[]{3, 1, 1, 1, 4, 2, 3, 2}));
            registry2.add(new CodeEntry(47, 3, new int[]{1, 1, 1, 1, 4, 3, 1, 5}));
            registry2.add(new CodeEntry(48, 3, new int[]{2, 1, 1, 1, 4, 3, 2, 3}));
            registry2.add(new CodeEntry(49, 3, new int[]{3, 1, 1, 1, 4, 3, 3, 1}));
            registry2.add(new CodeEntry(50, 3, new int[]{1, 1, 1, 1, 4, 4, 1, 4}));
            registry2.add(new CodeEntry(51, 3, new int[]{2, 1, 1, 1, 4, 4, 2, 2}));
            registry2.add(new CodeEntry(52, 3, new int[]{1, 1, 1, 1, 4, 5, 1, 3}));
            registry2.add(new CodeEntry(53, 3, new int[]{2, 1, 1, 1, 4, 5, 2, 1}));
            registry2.add(new CodeEntry(54, 3, new int[]{1, 1, 1, 1, 5, 1, 2, 5}));
            registry2.add(new CodeEntry(55, 3, new int[]{2, 1, 1, 1, 5, 1, 3, 3}));
            registry2.add(new CodeEntry(56, 3, new int[]{3, 1, 1, 1, 5, 1, 4, 1}));
            registry2.add(new CodeEntry(57, 3, new int[]{1, 1, 1, 1, 5, 2, 2, 4}));
            registry2.add(new CodeEntry(58, 3, new int[]{2, 1, 1, 1, 5, 2, 3, 2}));
            registry2.add(new CodeEntry(59, 3, new int[]{1, 1, 1, 1, 5, 3, 2, 3}));
            registry2.add(new CodeEntry(60, 3, new int[]{2, 1, 1, 1, 5, 3, 3, 1}));
            registry2.add(new CodeEntry(61, 3, new int[]{1, 1, 1, 1, 5, 4, 2, 2}));
            registry2.add(new CodeEntry(62, 3, new int[]{1, 1, 1, 1, 6, 1, 3, 3}));
            registry2.add(new CodeEntry(63, 3, new int[]{2, 1, 1, 1, 6, 1, 4, 1}));
            registry2.add(new CodeEntry(64, 3, new int[]{1, 1, 1, 1, 6, 2, 3, 2}));
            registry2.add(new CodeEntry(65, 3, new int[]{1, 1, 1, 1, 6, 3, 3, 1}));

            // From 66 on, the fourth width is 2 for the rest of this method and the fifth width
            // starts again at 1; 66 to 77 use fifth width 1, 78 to 89 use 2 and 90 to 99 use 3.
            registry2.add(new CodeEntry(66, 3, new int[]{4, 1, 1, 2, 1, 1, 1, 6}));
            registry2.add(new CodeEntry(67, 3, new int[]{5, 1, 1, 2, 1, 1, 2, 4}));
            registry2.add(new CodeEntry(68, 3, new int[]{6, 1, 1, 2, 1, 1, 3, 2}));
            registry2.add(new CodeEntry(69, 3, new int[]{4, 1, 1, 2, 1, 2, 1, 5}));
            registry2.add(new CodeEntry(70, 3, new int[]{5, 1, 1, 2, 1, 2, 2, 3}));
            registry2.add(new CodeEntry(71, 3, new int[]{6, 1, 1, 2, 1, 2, 3, 1}));
            registry2.add(new CodeEntry(72, 3, new int[]{4, 1, 1, 2, 1, 3, 1, 4}));
            registry2.add(new CodeEntry(73, 3, new int[]{5, 1, 1, 2, 1, 3, 2, 2}));
            registry2.add(new CodeEntry(74, 3, new int[]{4, 1, 1, 2, 1, 4, 1, 3}));
            registry2.add(new CodeEntry(75, 3, new int[]{5, 1, 1, 2, 1, 4, 2, 1}));
            registry2.add(new CodeEntry(76, 3, new int[]{4, 1, 1, 2, 1, 5, 1, 2}));
            registry2.add(new CodeEntry(77, 3, new int[]{4, 1, 1, 2, 1, 6, 1, 1}));

            registry2.add(new CodeEntry(78, 3, new int[]{3, 1, 1, 2, 2, 1, 1, 6}));
            registry2.add(new CodeEntry(79, 3, new int[]{4, 1, 1, 2, 2, 1, 2, 4}));
            registry2.add(new CodeEntry(80, 3, new int[]{5, 1, 1, 2, 2, 1, 3, 2}));
            registry2.add(new CodeEntry(81, 3, new int[]{3, 1, 1, 2, 2, 2, 1, 5}));
            registry2.add(new CodeEntry(82, 3, new int[]{4, 1, 1, 2, 2, 2, 2, 3}));
            registry2.add(new CodeEntry(83, 3, new int[]{5, 1, 1, 2, 2, 2, 3, 1}));
            registry2.add(new CodeEntry(84, 3, new int[]{3, 1, 1, 2, 2, 3, 1, 4}));
            registry2.add(new CodeEntry(85, 3, new int[]{4, 1, 1, 2, 2, 3, 2, 2}));
            registry2.add(new CodeEntry(86, 3, new int[]{3, 1, 1, 2, 2, 4, 1, 3}));
            registry2.add(new CodeEntry(87, 3, new int[]{4, 1, 1, 2, 2, 4, 2, 1}));
            registry2.add(new CodeEntry(88, 3, new int[]{3, 1, 1, 2, 2, 5, 1, 2}));
            registry2.add(new CodeEntry(89, 3, new int[]{3, 1, 1, 2, 2, 6, 1, 1}));

            registry2.add(new CodeEntry(90, 3, new int[]{2, 1, 1, 2, 3, 1, 1, 6}));
            registry2.add(new CodeEntry(91, 3, new int[]{3, 1, 1, 2, 3, 1, 2, 4}));
            registry2.add(new CodeEntry(92, 3, new int[]{4, 1, 1, 2, 3, 1, 3, 2}));
            registry2.add(new CodeEntry(93, 3, new int[]{2, 1, 1, 2, 3, 2, 1, 5}));
            registry2.add(new CodeEntry(94, 3, new int[]{3, 1, 1, 2, 3, 2, 2, 3}));
            registry2.add(new CodeEntry(95, 3, new int[]{4, 1, 1, 2, 3, 2, 3, 1}));
            registry2.add(new CodeEntry(96, 3, new int[]{2, 1, 1, 2, 3, 3, 1, 4}));
            registry2.add(new CodeEntry(97, 3, new int[]{3, 1, 1, 2, 3, 3, 2, 2}));
            registry2.add(new CodeEntry(98, 3, new int[]{2, 1, 1, 2, 3, 4, 1, 3}));
            // Codeword 99 closes this method's range; its widths 3+1+1+2+3+4+2+1 also total 17.
            registry2.add(new CodeEntry(99, 3, new int[]{3, 1, 1, 2, 3, 4, 2, 1}));
        }
    }
}
