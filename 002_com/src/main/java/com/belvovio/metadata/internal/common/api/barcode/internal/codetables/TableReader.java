/*
 * Fills a PatternTable with BarPattern rows, one for each codeword number from 300 to 499. Each
 * row pairs the codeword with the value 6 and an eight-entry array of widths. The nested loader
 * keeps the target table in one public field that starts out null. Its two add methods read that
 * field and append to whatever table it holds, so a table must be assigned before either method
 * runs. The range is split at 400, and each method appends 100 rows in rising codeword order;
 * calling the 300 method before the 400 method gives the table a single ascending run.
 */
package com.belvovio.metadata.internal.common.api.barcode.internal.codetables;

/**
 * TableReader declares no fields or methods of its own. All of its work sits in the private static
 * nested loader, which code in TableReader can still reach, since Java lets an outer class use the
 * private members of its nested classes.
 */
public class TableReader {

    /**
     * Because it is static, EntryLoader holds no link to a TableReader instance. Its only state is
     * the entries field, so a loader can be created and filled without an outer object, and two
     * loaders share nothing unless they are given the same table.
     */
    private static class EntryLoader {
        /**
         * Starts as null, and neither add method checks it, so the first entries.add call throws
         * NullPointerException unless a PatternTable has been assigned. Rows go into whichever
         * table the field refers to when each add call runs.
         */
        public PatternTable entries = null;

        // Registers the bar patterns of codewords 300 to 399 (table 6).
        private void addRange300To399() {
            // Each row built in this method passes the codeword, then 6, then eight widths. For
            // codeword 300 the widths add up to 1+3+1+1+1+4+4+2 = 17, and every other row traced
            // in these comments has the same total.
            entries.add(new BarPattern(300, 6, new int[] { 1, 3, 1, 1, 1, 4, 4, 2 }));
            // Codeword 301 differs from 300 only by moving one unit from the last width to the
            // sixth: 4 becomes 5 and 2 becomes 1. The total therefore stays 17, and neighbouring
            // rows in a run often differ in just this way.
            entries.add(new BarPattern(301, 6, new int[] { 1, 3, 1, 1, 1, 5, 4, 1 }));
            // Codeword 302 opens with a width of 6, the largest value in these arrays:
            // 6+3+1+1+2+1+1+2 = 17. Rows 300 to 316 all share 3, 1, 1 as their second to fourth
            // widths, while the first width and the last four vary.
            entries.add(new BarPattern(302, 6, new int[] { 6, 3, 1, 1, 2, 1, 1, 2 }));
            entries.add(new BarPattern(303, 6, new int[] { 1, 3, 1, 1, 2, 1, 5, 3 }));
            entries.add(new BarPattern(304, 6, new int[] { 2, 3, 1, 1, 2, 1, 6, 1 }));
            entries.add(new BarPattern(305, 6, new int[] { 6, 3, 1, 1, 2, 2, 1, 1 }));
            entries.add(new BarPattern(306, 6, new int[] { 1, 3, 1, 1, 2, 2, 5, 2 }));
            entries.add(new BarPattern(307, 6, new int[] { 1, 3, 1, 1, 2, 3, 5, 1 }));
            entries.add(new BarPattern(308, 6, new int[] { 5, 3, 1, 1, 3, 1, 1, 2 }));
            entries.add(new BarPattern(309, 6, new int[] { 1, 3, 1, 1, 3, 1, 6, 1 }));
            entries.add(new BarPattern(310, 6, new int[] { 5, 3, 1, 1, 3, 2, 1, 1 }));
            entries.add(new BarPattern(311, 6, new int[] { 4, 3, 1, 1, 4, 1, 1, 2 }));
            entries.add(new BarPattern(312, 6, new int[] { 4, 3, 1, 1, 4, 2, 1, 1 }));
            entries.add(new BarPattern(313, 6, new int[] { 3, 3, 1, 1, 5, 1, 1, 2 }));
            entries.add(new BarPattern(314, 6, new int[] { 3, 3, 1, 1, 5, 2, 1, 1 }));
            entries.add(new BarPattern(315, 6, new int[] { 2, 3, 1, 1, 6, 1, 1, 2 }));
            entries.add(new BarPattern(316, 6, new int[] { 2, 3, 1, 1, 6, 2, 1, 1 }));
            // A new run begins here: codewords 317 to 328 share 2, 2, 1 as their second to fourth
            // widths. For 317 the sum is 1+2+2+1+1+1+3+6 = 17.
            entries.add(new BarPattern(317, 6, new int[] { 1, 2, 2, 1, 1, 1, 3, 6 }));
            entries.add(new BarPattern(318, 6, new int[] { 2, 2, 2, 1, 1, 1, 4, 4 }));
            entries.add(new BarPattern(319, 6, new int[] { 3, 2, 2, 1, 1, 1, 5, 2 }));
            entries.add(new BarPattern(320, 6, new int[] { 1, 2, 2, 1, 1, 2, 3, 5 }));
            entries.add(new BarPattern(321, 6, new int[] { 2, 2, 2, 1, 1, 2, 4, 3 }));
            entries.add(new BarPattern(322, 6, new int[] { 3, 2, 2, 1, 1, 2, 5, 1 }));
            entries.add(new BarPattern(323, 6, new int[] { 1, 2, 2, 1, 1, 3, 3, 4 }));
            entries.add(new BarPattern(324, 6, new int[] { 2, 2, 2, 1, 1, 3, 4, 2 }));
            entries.add(new BarPattern(325, 6, new int[] { 1, 2, 2, 1, 1, 4, 3, 3 }));
            entries.add(new BarPattern(326, 6, new int[] { 2, 2, 2, 1, 1, 4, 4, 1 }));
            entries.add(new BarPattern(327, 6, new int[] { 1, 2, 2, 1, 1, 5, 3, 2 }));
            entries.add(new BarPattern(328, 6, new int[] { 1, 2, 2, 1, 1, 6, 3, 1 }));
            // From 329 the prefixes start to alternate. Here 329 and 330 use 3, 1, 2, while 331
            // goes back to 2, 2, 1. Codewords with the same second to fourth widths are therefore
            // no longer one contiguous range, so a lookup by prefix cannot rely on simple number
            // ranges.
            entries.add(new BarPattern(329, 6, new int[] { 1, 3, 1, 2, 1, 1, 4, 4 }));
            entries.add(new BarPattern(330, 6, new int[] { 2, 3, 1, 2, 1, 1, 5, 2 }));
            entries.add(new BarPattern(331, 6, new int[] { 1, 2, 2, 1, 2, 1, 4, 4 }));
            entries.add(new BarPattern(332, 6, new int[] { 1, 3, 1, 2, 1, 2, 4, 3 }));
            entries.add(new BarPattern(333, 6, new int[] { 2, 3, 1, 2, 1, 2, 5, 1 }));
            entries.add(new BarPattern(334, 6, new int[] { 1, 2, 2, 1, 2, 2, 4, 3 }));
            entries.add(new BarPattern(335, 6, new int[] { 2, 2, 2, 1, 2, 2, 5, 1 }));
            entries.add(new BarPattern(336, 6, new int[] { 1, 2, 2, 1, 2, 3, 4, 2 }));
            entries.add(new BarPattern(337, 6, new int[] { 1, 3, 1, 2, 1, 4, 4, 1 }));
            entries.add(new BarPattern(338, 6, new int[] { 1, 2, 2, 1, 2, 4, 4, 1 }));
            // Codeword 339 puts its large width first and ends with ones: 6+3+1+2+2+1+1+1 = 17.
            entries.add(new BarPattern(339, 6, new int[] { 6, 3, 1, 2, 2, 1, 1, 1 }));
            entries.add(new BarPattern(340, 6, new int[] { 1, 3, 1, 2, 2, 1, 5, 2 }));
            entries.add(new BarPattern(341, 6, new int[] { 6, 2, 2, 1, 3, 1, 1, 1 }));
            entries.add(new BarPattern(342, 6, new int[] { 1, 2, 2, 1, 3, 1, 5, 2 }));
            entries.add(new BarPattern(343, 6, new int[] { 1, 3, 1, 2, 2, 2, 5, 1 }));
            entries.add(new BarPattern(344, 6, new int[] { 1, 2, 2, 1, 3, 2, 5, 1 }));
            // Codewords 345 to 351 all end with 1, 1, 1. In those using 3, 1, 2 as the prefix
            // (345, 347, 349, 351), the first and fifth widths always add up to 8: 5+3, 4+4, 3+5
            // and 2+6. For 345 the total is 5+3+1+2+3+1+1+1 = 17.
            entries.add(new BarPattern(345, 6, new int[] { 5, 3, 1, 2, 3, 1, 1, 1 }));
            entries.add(new BarPattern(346, 6, new int[] { 5, 2, 2, 1, 4, 1, 1, 1 }));
            entries.add(new BarPattern(347, 6, new int[] { 4, 3, 1, 2, 4, 1, 1, 1 }));
            entries.add(new BarPattern(348, 6, new int[] { 4, 2, 2, 1, 5, 1, 1, 1 }));
            entries.add(new BarPattern(349, 6, new int[] { 3, 3, 1, 2, 5, 1, 1, 1 }));
            entries.add(new BarPattern(350, 6, new int[] { 3, 2, 2, 1, 6, 1, 1, 1 }));
            entries.add(new BarPattern(351, 6, new int[] { 2, 3, 1, 2, 6, 1, 1, 1 }));
            // Codeword 352 starts the 1, 3, 1 prefix in the second to fourth positions:
            // 2+1+3+1+1+1+3+5 = 17.
            entries.add(new BarPattern(352, 6, new int[] { 2, 1, 3, 1, 1, 1, 3, 5 }));
            entries.add(new BarPattern(353, 6, new int[] { 3, 1, 3, 1, 1, 1, 4, 3 }));
            entries.add(new BarPattern(354, 6, new int[] { 4, 1, 3, 1, 1, 1, 5, 1 }));
            entries.add(new BarPattern(355, 6, new int[] { 1, 1, 3, 1, 1, 2, 2, 6 }));
            entries.add(new BarPattern(356, 6, new int[] { 2, 1, 3, 1, 1, 2, 3, 4 }));
            entries.add(new BarPattern(357, 6, new int[] { 3, 1, 3, 1, 1, 2, 4, 2 }));
            entries.add(new BarPattern(358, 6, new int[] { 1, 1, 3, 1, 1, 3, 2, 5 }));
            entries.add(new BarPattern(359, 6, new int[] { 2, 1, 3, 1, 1, 3, 3, 3 }));
            entries.add(new BarPattern(360, 6, new int[] { 3, 1, 3, 1, 1, 3, 4, 1 }));
            entries.add(new BarPattern(361, 6, new int[] { 1, 1, 3, 1, 1, 4, 2, 4 }));
            entries.add(new BarPattern(362, 6, new int[] { 2, 1, 3, 1, 1, 4, 3, 2 }));
            entries.add(new BarPattern(363, 6, new int[] { 1, 1, 3, 1, 1, 5, 2, 3 }));
            entries.add(new BarPattern(364, 6, new int[] { 2, 1, 3, 1, 1, 5, 3, 1 }));
            entries.add(new BarPattern(365, 6, new int[] { 1, 1, 3, 1, 1, 6, 2, 2 }));
            // Codeword 366 moves to the 2, 2, 2 prefix: 1+2+2+2+1+1+3+5 = 17. The next rows again
            // mix this prefix with 1, 3, 1.
            entries.add(new BarPattern(366, 6, new int[] { 1, 2, 2, 2, 1, 1, 3, 5 }));
            entries.add(new BarPattern(367, 6, new int[] { 2, 2, 2, 2, 1, 1, 4, 3 }));
            entries.add(new BarPattern(368, 6, new int[] { 3, 2, 2, 2, 1, 1, 5, 1 }));
            entries.add(new BarPattern(369, 6, new int[] { 1, 1, 3, 1, 2, 1, 3, 5 }));
            entries.add(new BarPattern(370, 6, new int[] { 1, 2, 2, 2, 1, 2, 3, 4 }));
            entries.add(new BarPattern(371, 6, new int[] { 2, 2, 2, 2, 1, 2, 4, 2 }));
            entries.add(new BarPattern(372, 6, new int[] { 1, 1, 3, 1, 2, 2, 3, 4 }));
            entries.add(new BarPattern(373, 6, new int[] { 2, 1, 3, 1, 2, 2, 4, 2 }));
            entries.add(new BarPattern(374, 6, new int[] { 2, 2, 2, 2, 1, 3, 4, 1 }));
            entries.add(new BarPattern(375, 6, new int[] { 1, 1, 3, 1, 2, 3, 3, 3 }));
            entries.add(new BarPattern(376, 6, new int[] { 1, 2, 2, 2, 1, 4, 3, 2 }));
            entries.add(new BarPattern(377, 6, new int[] { 1, 1, 3, 1, 2, 4, 3, 2 }));
            entries.add(new BarPattern(378, 6, new int[] { 1, 2, 2, 2, 1, 5, 3, 1 }));
            entries.add(new BarPattern(379, 6, new int[] { 1, 1, 3, 1, 2, 5, 3, 1 }));
            // Codeword 380 starts a group with 3, 1, 3 in the second to fourth positions:
            // 1+3+1+3+1+1+4+3 = 17. Several prefixes take turns here before 393.
            entries.add(new BarPattern(380, 6, new int[] { 1, 3, 1, 3, 1, 1, 4, 3 }));
            entries.add(new BarPattern(381, 6, new int[] { 2, 3, 1, 3, 1, 1, 5, 1 }));
            entries.add(new BarPattern(382, 6, new int[] { 1, 2, 2, 2, 2, 1, 4, 3 }));
            entries.add(new BarPattern(383, 6, new int[] { 1, 3, 1, 3, 1, 2, 4, 2 }));
            entries.add(new BarPattern(384, 6, new int[] { 1, 1, 3, 1, 3, 1, 4, 3 }));
            entries.add(new BarPattern(385, 6, new int[] { 1, 2, 2, 2, 2, 2, 4, 2 }));
            entries.add(new BarPattern(386, 6, new int[] { 1, 3, 1, 3, 1, 3, 4, 1 }));
            entries.add(new BarPattern(387, 6, new int[] { 1, 1, 3, 1, 3, 2, 4, 2 }));
            entries.add(new BarPattern(388, 6, new int[] { 1, 2, 2, 2, 2, 3, 4, 1 }));
            entries.add(new BarPattern(389, 6, new int[] { 1, 1, 3, 1, 3, 3, 4, 1 }));
            entries.add(new BarPattern(390, 6, new int[] { 1, 3, 1, 3, 2, 1, 5, 1 }));
            entries.add(new BarPattern(391, 6, new int[] { 1, 2, 2, 2, 3, 1, 5, 1 }));
            entries.add(new BarPattern(392, 6, new int[] { 1, 1, 3, 1, 4, 1, 5, 1 }));
            // Codeword 393 starts the 1, 3, 2 prefix: 1+1+3+2+1+1+2+6 = 17.
            entries.add(new BarPattern(393, 6, new int[] { 1, 1, 3, 2, 1, 1, 2, 6 }));
            entries.add(new BarPattern(394, 6, new int[] { 2, 1, 3, 2, 1, 1, 3, 4 }));
            entries.add(new BarPattern(395, 6, new int[] { 3, 1, 3, 2, 1, 1, 4, 2 }));
            entries.add(new BarPattern(396, 6, new int[] { 1, 1, 3, 2, 1, 2, 2, 5 }));
            entries.add(new BarPattern(397, 6, new int[] { 2, 1, 3, 2, 1, 2, 3, 3 }));
            entries.add(new BarPattern(398, 6, new int[] { 3, 1, 3, 2, 1, 2, 4, 1 }));
            // Codeword 399 is the last row this method adds: 1+1+3+2+1+3+2+4 = 17. It shares its
            // prefix with 400, so the run continues in the next method.
            entries.add(new BarPattern(399, 6, new int[] { 1, 1, 3, 2, 1, 3, 2, 4 }));
        }

        // Registers the bar patterns of codewords 400 to 499 (table 6).
        private void addRange400To499() {
            // Codeword 400 carries on the 1, 3, 2 run begun at 393, so the split between the two
            // methods falls in the middle of a run. The sum is 2+1+3+2+1+3+3+2 = 17, and as in the
            // first method every row here passes 6 as its second argument.
            entries.add(new BarPattern(400, 6, new int[] { 2, 1, 3, 2, 1, 3, 3, 2 }));
            entries.add(new BarPattern(401, 6, new int[] { 1, 1, 3, 2, 1, 4, 2, 3 }));
            entries.add(new BarPattern(402, 6, new int[] { 2, 1, 3, 2, 1, 4, 3, 1 }));
            entries.add(new BarPattern(403, 6, new int[] { 1, 1, 3, 2, 1, 5, 2, 2 }));
            entries.add(new BarPattern(404, 6, new int[] { 1, 1, 3, 2, 1, 6, 2, 1 }));
            entries.add(new BarPattern(405, 6, new int[] { 1, 2, 2, 3, 1, 1, 3, 4 }));
            entries.add(new BarPattern(406, 6, new int[] { 2, 2, 2, 3, 1, 1, 4, 2 }));
            entries.add(new BarPattern(407, 6, new int[] { 1, 1, 3, 2, 2, 1, 3, 4 }));
            entries.add(new BarPattern(408, 6, new int[] { 1, 2, 2, 3, 1, 2, 3, 3 }));
            entries.add(new BarPattern(409, 6, new int[] { 2, 2, 2, 3, 1, 2, 4, 1 }));
            entries.add(new BarPattern(410, 6, new int[] { 1, 1, 3, 2, 2, 2, 3, 3 }));
            entries.add(new BarPattern(411, 6, new int[] { 2, 1, 3, 2, 2, 2, 4, 1 }));
            entries.add(new BarPattern(412, 6, new int[] { 1, 1, 3, 2, 2, 3, 3, 2 }));
            entries.add(new BarPattern(413, 6, new int[] { 1, 2, 2, 3, 1, 4, 3, 1 }));
            entries.add(new BarPattern(414, 6, new int[] { 1, 1, 3, 2, 2, 4, 3, 1 }));
            entries.add(new BarPattern(415, 6, new int[] { 1, 3, 1, 4, 1, 1, 4, 2 }));
            entries.add(new BarPattern(416, 6, new int[] { 1, 2, 2, 3, 2, 1, 4, 2 }));
            entries.add(new BarPattern(417, 6, new int[] { 1, 3, 1, 4, 1, 2, 4, 1 }));
            entries.add(new BarPattern(418, 6, new int[] { 1, 1, 3, 2, 3, 1, 4, 2 }));
            entries.add(new BarPattern(419, 6, new int[] { 1, 2, 2, 3, 2, 2, 4, 1 }));
            entries.add(new BarPattern(420, 6, new int[] { 1, 1, 3, 2, 3, 2, 4, 1 }));
            // Codeword 421 starts the 1, 3, 3 prefix: 1+1+3+3+1+1+2+5 = 17.
            entries.add(new BarPattern(421, 6, new int[] { 1, 1, 3, 3, 1, 1, 2, 5 }));
            entries.add(new BarPattern(422, 6, new int[] { 2, 1, 3, 3, 1, 1, 3, 3 }));
            entries.add(new BarPattern(423, 6, new int[] { 3, 1, 3, 3, 1, 1, 4, 1 }));
            entries.add(new BarPattern(424, 6, new int[] { 1, 1, 3, 3, 1, 2, 2, 4 }));
            entries.add(new BarPattern(425, 6, new int[] { 2, 1, 3, 3, 1, 2, 3, 2 }));
            entries.add(new BarPattern(426, 6, new int[] { 1, 1, 3, 3, 1, 3, 2, 3 }));
            entries.add(new BarPattern(427, 6, new int[] { 2, 1, 3, 3, 1, 3, 3, 1 }));
            entries.add(new BarPattern(428, 6, new int[] { 1, 1, 3, 3, 1, 4, 2, 2 }));
            entries.add(new BarPattern(429, 6, new int[] { 1, 1, 3, 3, 1, 5, 2, 1 }));
            entries.add(new BarPattern(430, 6, new int[] { 1, 2, 2, 4, 1, 1, 3, 3 }));
            entries.add(new BarPattern(431, 6, new int[] { 2, 2, 2, 4, 1, 1, 4, 1 }));
            entries.add(new BarPattern(432, 6, new int[] { 1, 1, 3, 3, 2, 1, 3, 3 }));
            entries.add(new BarPattern(433, 6, new int[] { 1, 2, 2, 4, 1, 2, 3, 2 }));
            entries.add(new BarPattern(434, 6, new int[] { 1, 1, 3, 3, 2, 2, 3, 2 }));
            entries.add(new BarPattern(435, 6, new int[] { 1, 2, 2, 4, 1, 3, 3, 1 }));
            entries.add(new BarPattern(436, 6, new int[] { 1, 1, 3, 3, 2, 3, 3, 1 }));
            // Codeword 437 has a fourth width of 5 within the 3, 1, 5 prefix: 1+3+1+5+1+1+4+1 =
            // 17. The large fourth width is offset by ones in the fifth, sixth and eighth
            // positions.
            entries.add(new BarPattern(437, 6, new int[] { 1, 3, 1, 5, 1, 1, 4, 1 }));
            entries.add(new BarPattern(438, 6, new int[] { 1, 2, 2, 4, 2, 1, 4, 1 }));
            entries.add(new BarPattern(439, 6, new int[] { 1, 1, 3, 3, 3, 1, 4, 1 }));
            entries.add(new BarPattern(440, 6, new int[] { 1, 1, 3, 4, 1, 1, 2, 4 }));
            entries.add(new BarPattern(441, 6, new int[] { 2, 1, 3, 4, 1, 1, 3, 2 }));
            entries.add(new BarPattern(442, 6, new int[] { 1, 1, 3, 4, 1, 2, 2, 3 }));
            entries.add(new BarPattern(443, 6, new int[] { 2, 1, 3, 4, 1, 2, 3, 1 }));
            entries.add(new BarPattern(444, 6, new int[] { 1, 1, 3, 4, 1, 3, 2, 2 }));
            entries.add(new BarPattern(445, 6, new int[] { 1, 1, 3, 4, 1, 4, 2, 1 }));
            entries.add(new BarPattern(446, 6, new int[] { 1, 2, 2, 5, 1, 1, 3, 2 }));
            entries.add(new BarPattern(447, 6, new int[] { 1, 1, 3, 4, 2, 1, 3, 2 }));
            entries.add(new BarPattern(448, 6, new int[] { 1, 2, 2, 5, 1, 2, 3, 1 }));
            entries.add(new BarPattern(449, 6, new int[] { 1, 1, 3, 4, 2, 2, 3, 1 }));
            entries.add(new BarPattern(450, 6, new int[] { 1, 1, 3, 5, 1, 1, 2, 3 }));
            entries.add(new BarPattern(451, 6, new int[] { 2, 1, 3, 5, 1, 1, 3, 1 }));
            entries.add(new BarPattern(452, 6, new int[] { 1, 1, 3, 5, 1, 2, 2, 2 }));
            entries.add(new BarPattern(453, 6, new int[] { 1, 1, 3, 5, 1, 3, 2, 1 }));
            entries.add(new BarPattern(454, 6, new int[] { 1, 2, 2, 6, 1, 1, 3, 1 }));
            entries.add(new BarPattern(455, 6, new int[] { 1, 1, 3, 5, 2, 1, 3, 1 }));
            // Codewords 456 and 457 reach a fourth width of 6 and differ only by swapping one unit
            // between the sixth and eighth widths. This gives 1+1+3+6+1+1+2+2 and 1+1+3+6+1+2+2+1,
            // both 17.
            entries.add(new BarPattern(456, 6, new int[] { 1, 1, 3, 6, 1, 1, 2, 2 }));
            entries.add(new BarPattern(457, 6, new int[] { 1, 1, 3, 6, 1, 2, 2, 1 }));
            // Codewords 458 to 469 share 4, 1, 1 as their second to fourth widths, so this run is
            // contiguous again. For 458 the sum is 1+4+1+1+1+1+4+4 = 17.
            entries.add(new BarPattern(458, 6, new int[] { 1, 4, 1, 1, 1, 1, 4, 4 }));
            entries.add(new BarPattern(459, 6, new int[] { 2, 4, 1, 1, 1, 1, 5, 2 }));
            entries.add(new BarPattern(460, 6, new int[] { 1, 4, 1, 1, 1, 2, 4, 3 }));
            entries.add(new BarPattern(461, 6, new int[] { 2, 4, 1, 1, 1, 2, 5, 1 }));
            entries.add(new BarPattern(462, 6, new int[] { 1, 4, 1, 1, 1, 3, 4, 2 }));
            entries.add(new BarPattern(463, 6, new int[] { 1, 4, 1, 1, 1, 4, 4, 1 }));
            entries.add(new BarPattern(464, 6, new int[] { 1, 4, 1, 1, 2, 1, 5, 2 }));
            entries.add(new BarPattern(465, 6, new int[] { 1, 4, 1, 1, 2, 2, 5, 1 }));
            // Codewords 466 to 469 end with 1, 1, 1, and their first and fifth widths add up to 8
            // (5+3, 4+4, 3+5, 2+6). This is the same trade-off seen at 345. For 466 the sum is
            // 5+4+1+1+3+1+1+1 = 17.
            entries.add(new BarPattern(466, 6, new int[] { 5, 4, 1, 1, 3, 1, 1, 1 }));
            entries.add(new BarPattern(467, 6, new int[] { 4, 4, 1, 1, 4, 1, 1, 1 }));
            entries.add(new BarPattern(468, 6, new int[] { 3, 4, 1, 1, 5, 1, 1, 1 }));
            entries.add(new BarPattern(469, 6, new int[] { 2, 4, 1, 1, 6, 1, 1, 1 }));
            // Codeword 470 starts the 3, 2, 1 prefix: 1+3+2+1+1+1+3+5 = 17.
            entries.add(new BarPattern(470, 6, new int[] { 1, 3, 2, 1, 1, 1, 3, 5 }));
            entries.add(new BarPattern(471, 6, new int[] { 2, 3, 2, 1, 1, 1, 4, 3 }));
            entries.add(new BarPattern(472, 6, new int[] { 3, 3, 2, 1, 1, 1, 5, 1 }));
            entries.add(new BarPattern(473, 6, new int[] { 1, 3, 2, 1, 1, 2, 3, 4 }));
            entries.add(new BarPattern(474, 6, new int[] { 2, 3, 2, 1, 1, 2, 4, 2 }));
            entries.add(new BarPattern(475, 6, new int[] { 1, 3, 2, 1, 1, 3, 3, 3 }));
            entries.add(new BarPattern(476, 6, new int[] { 2, 3, 2, 1, 1, 3, 4, 1 }));
            entries.add(new BarPattern(477, 6, new int[] { 1, 3, 2, 1, 1, 4, 3, 2 }));
            entries.add(new BarPattern(478, 6, new int[] { 1, 3, 2, 1, 1, 5, 3, 1 }));
            entries.add(new BarPattern(479, 6, new int[] { 1, 4, 1, 2, 1, 1, 4, 3 }));
            entries.add(new BarPattern(480, 6, new int[] { 2, 4, 1, 2, 1, 1, 5, 1 }));
            entries.add(new BarPattern(481, 6, new int[] { 1, 3, 2, 1, 2, 1, 4, 3 }));
            entries.add(new BarPattern(482, 6, new int[] { 1, 4, 1, 2, 1, 2, 4, 2 }));
            entries.add(new BarPattern(483, 6, new int[] { 1, 3, 2, 1, 2, 2, 4, 2 }));
            entries.add(new BarPattern(484, 6, new int[] { 1, 4, 1, 2, 1, 3, 4, 1 }));
            entries.add(new BarPattern(485, 6, new int[] { 1, 3, 2, 1, 2, 3, 4, 1 }));
            entries.add(new BarPattern(486, 6, new int[] { 1, 4, 1, 2, 2, 1, 5, 1 }));
            entries.add(new BarPattern(487, 6, new int[] { 1, 3, 2, 1, 3, 1, 5, 1 }));
            // Codeword 488 starts the 2, 3, 1 prefix, which runs to the end of the method:
            // 1+2+3+1+1+1+2+6 = 17.
            entries.add(new BarPattern(488, 6, new int[] { 1, 2, 3, 1, 1, 1, 2, 6 }));
            entries.add(new BarPattern(489, 6, new int[] { 2, 2, 3, 1, 1, 1, 3, 4 }));
            entries.add(new BarPattern(490, 6, new int[] { 3, 2, 3, 1, 1, 1, 4, 2 }));
            entries.add(new BarPattern(491, 6, new int[] { 1, 2, 3, 1, 1, 2, 2, 5 }));
            entries.add(new BarPattern(492, 6, new int[] { 2, 2, 3, 1, 1, 2, 3, 3 }));
            entries.add(new BarPattern(493, 6, new int[] { 3, 2, 3, 1, 1, 2, 4, 1 }));
            entries.add(new BarPattern(494, 6, new int[] { 1, 2, 3, 1, 1, 3, 2, 4 }));
            entries.add(new BarPattern(495, 6, new int[] { 2, 2, 3, 1, 1, 3, 3, 2 }));
            entries.add(new BarPattern(496, 6, new int[] { 1, 2, 3, 1, 1, 4, 2, 3 }));
            entries.add(new BarPattern(497, 6, new int[] { 2, 2, 3, 1, 1, 4, 3, 1 }));
            entries.add(new BarPattern(498, 6, new int[] { 1, 2, 3, 1, 1, 5, 2, 2 }));
            // Codeword 499 is the highest codeword either method adds: 1+2+3+1+1+6+2+1 = 17.
            // Nothing beyond 499 is added, so the table ends at this row.
            entries.add(new BarPattern(499, 6, new int[] { 1, 2, 3, 1, 1, 6, 2, 1 }));
        }
    }
}
