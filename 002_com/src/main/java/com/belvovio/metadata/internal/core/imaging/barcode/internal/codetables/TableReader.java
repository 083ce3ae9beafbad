/*
 * Registers a fixed table of code entries for codes 300 through 499. It builds one CodeEntry per
 * code and hands each to an EntrySink. Each entry takes the code, a second argument of 0, and an
 * eight-element array of small widths. The trailing comment on each line repeats those eight
 * numbers split into four pairs. The nested loader holds the sink in its one field and fills it
 * from two methods, one per hundred codes, so the sink must be stored before either method runs.
 * The loader never reads anything back from the sink.
 */
package com.belvovio.metadata.internal.core.imaging.barcode.internal.codetables;

// Holds the nested EntryLoader, which adds the code table entries for codes 300 to 499
// to the registry.
public class TableReader {
    /**
     * Being static, EntryLoader holds no reference to an enclosing TableReader. Its only state is
     * the registry field, and its methods produce nothing except calls to add on that sink. The
     * two methods split the range at 399/400, so running just one of them leaves the other hundred
     * codes unregistered.
     */
    private static class EntryLoader {
        /**
         * Starts out null, so calling either add method before a sink is stored here throws
         * NullPointerException on the first add, before any entry is registered. The loader never
         * replaces or clears this reference. Calling the same method twice therefore sends the
         * same hundred codes to the same sink again, and how repeated codes are treated is left
         * entirely to the sink.
         */
        public EntrySink registry = null;

        // add entries for codes 300..399
        private void addFirstEntries() {
        	// Entries reach the sink in ascending code order, one add per code, with no gaps from
        	// 300 to 399. Every line here passes 0 as the second argument, and each builds a fresh
        	// int array, so no two entries share an array. In the rows traced below the eight
        	// widths add up to 17. For code 300: 3+2+1+4+1+2+3+1 = 17.
        	registry.add(new CodeEntry(300, 0, new int[] { 3,2,1,4,1,2,3,1 }));	// 3,2 1,4 1,2 3,1
        	registry.add(new CodeEntry(301, 0, new int[] { 1,1,2,3,2,2,1,5 }));	// 1,1 2,3 2,2 1,5
        	registry.add(new CodeEntry(302, 0, new int[] { 2,1,2,3,2,2,2,3 }));	// 2,1 2,3 2,2 2,3
        	registry.add(new CodeEntry(303, 0, new int[] { 3,1,2,3,2,2,3,1 }));	// 3,1 2,3 2,2 3,1
        	registry.add(new CodeEntry(304, 0, new int[] { 1,1,2,3,2,3,1,4 }));	// 1,1 2,3 2,3 1,4
        	registry.add(new CodeEntry(305, 0, new int[] { 1,2,1,4,1,4,1,3 }));	// 1,2 1,4 1,4 1,3
        	registry.add(new CodeEntry(306, 0, new int[] { 2,2,1,4,1,4,2,1 }));	// 2,2 1,4 1,4 2,1
        	registry.add(new CodeEntry(307, 0, new int[] { 1,1,2,3,2,4,1,3 }));	// 1,1 2,3 2,4 1,3
        	registry.add(new CodeEntry(308, 0, new int[] { 2,1,2,3,2,4,2,1 }));	// 2,1 2,3 2,4 2,1
        	registry.add(new CodeEntry(309, 0, new int[] { 1,1,2,3,2,5,1,2 }));	// 1,1 2,3 2,5 1,2
        	registry.add(new CodeEntry(310, 0, new int[] { 1,2,1,4,2,1,2,4 }));	// 1,2 1,4 2,1 2,4
        	registry.add(new CodeEntry(311, 0, new int[] { 2,2,1,4,2,1,3,2 }));	// 2,2 1,4 2,1 3,2
        	registry.add(new CodeEntry(312, 0, new int[] { 1,1,2,3,3,1,2,4 }));	// 1,1 2,3 3,1 2,4
        	registry.add(new CodeEntry(313, 0, new int[] { 1,2,1,4,2,2,2,3 }));	// 1,2 1,4 2,2 2,3
        	registry.add(new CodeEntry(314, 0, new int[] { 2,2,1,4,2,2,3,1 }));	// 2,2 1,4 2,2 3,1
        	registry.add(new CodeEntry(315, 0, new int[] { 1,1,2,3,3,2,2,3 }));	// 1,1 2,3 3,2 2,3
        	registry.add(new CodeEntry(316, 0, new int[] { 2,1,2,3,3,2,3,1 }));	// 2,1 2,3 3,2 3,1
        	registry.add(new CodeEntry(317, 0, new int[] { 1,1,2,3,3,3,2,2 }));	// 1,1 2,3 3,3 2,2
        	registry.add(new CodeEntry(318, 0, new int[] { 1,2,1,4,2,4,2,1 }));	// 1,2 1,4 2,4 2,1
        	registry.add(new CodeEntry(319, 0, new int[] { 1,1,2,3,3,4,2,1 }));	// 1,1 2,3 3,4 2,1
        	registry.add(new CodeEntry(320, 0, new int[] { 1,1,2,3,4,1,3,2 }));	// 1,1 2,3 4,1 3,2
        	registry.add(new CodeEntry(321, 0, new int[] { 1,1,2,3,4,2,3,1 }));	// 1,1 2,3 4,2 3,1
        	// Codes 322, 323 and 324 show how neighbouring rows step. Each step adds one to the
        	// first and seventh widths and takes two from the eighth, so the total stays 17. The
        	// arrays go 2,…,1,5 then 3,…,2,3 then 4,…,3,1, while the middle five values stay
        	// 1,2,4,1,1. Check 322: 2+1+2+4+1+1+1+5 = 17.
        	registry.add(new CodeEntry(322, 0, new int[] { 2,1,2,4,1,1,1,5 }));	// 2,1 2,4 1,1 1,5
        	registry.add(new CodeEntry(323, 0, new int[] { 3,1,2,4,1,1,2,3 }));	// 3,1 2,4 1,1 2,3
        	registry.add(new CodeEntry(324, 0, new int[] { 4,1,2,4,1,1,3,1 }));	// 4,1 2,4 1,1 3,1
        	registry.add(new CodeEntry(325, 0, new int[] { 2,1,2,4,1,2,1,4 }));	// 2,1 2,4 1,2 1,4
        	registry.add(new CodeEntry(326, 0, new int[] { 3,1,2,4,1,2,2,2 }));	// 3,1 2,4 1,2 2,2
        	registry.add(new CodeEntry(327, 0, new int[] { 2,1,2,4,1,3,1,3 }));	// 2,1 2,4 1,3 1,3
        	registry.add(new CodeEntry(328, 0, new int[] { 3,1,2,4,1,3,2,1 }));	// 3,1 2,4 1,3 2,1
        	registry.add(new CodeEntry(329, 0, new int[] { 2,1,2,4,1,4,1,2 }));	// 2,1 2,4 1,4 1,2
        	registry.add(new CodeEntry(330, 0, new int[] { 2,1,2,4,1,5,1,1 }));	// 2,1 2,4 1,5 1,1
        	registry.add(new CodeEntry(331, 0, new int[] { 1,2,1,5,1,1,1,5 }));	// 1,2 1,5 1,1 1,5
        	registry.add(new CodeEntry(332, 0, new int[] { 2,2,1,5,1,1,2,3 }));	// 2,2 1,5 1,1 2,3
        	registry.add(new CodeEntry(333, 0, new int[] { 3,2,1,5,1,1,3,1 }));	// 3,2 1,5 1,1 3,1
        	registry.add(new CodeEntry(334, 0, new int[] { 1,1,2,4,2,1,1,5 }));	// 1,1 2,4 2,1 1,5
        	registry.add(new CodeEntry(335, 0, new int[] { 1,2,1,5,1,2,1,4 }));	// 1,2 1,5 1,2 1,4
        	registry.add(new CodeEntry(336, 0, new int[] { 2,2,1,5,1,2,2,2 }));	// 2,2 1,5 1,2 2,2
        	registry.add(new CodeEntry(337, 0, new int[] { 1,1,2,4,2,2,1,4 }));	// 1,1 2,4 2,2 1,4
        	registry.add(new CodeEntry(338, 0, new int[] { 2,1,2,4,2,2,2,2 }));	// 2,1 2,4 2,2 2,2
        	registry.add(new CodeEntry(339, 0, new int[] { 2,2,1,5,1,3,2,1 }));	// 2,2 1,5 1,3 2,1
        	registry.add(new CodeEntry(340, 0, new int[] { 1,1,2,4,2,3,1,3 }));	// 1,1 2,4 2,3 1,3
        	registry.add(new CodeEntry(341, 0, new int[] { 1,2,1,5,1,4,1,2 }));	// 1,2 1,5 1,4 1,2
        	registry.add(new CodeEntry(342, 0, new int[] { 1,1,2,4,2,4,1,2 }));	// 1,1 2,4 2,4 1,2
        	registry.add(new CodeEntry(343, 0, new int[] { 1,2,1,5,1,5,1,1 }));	// 1,2 1,5 1,5 1,1
        	registry.add(new CodeEntry(344, 0, new int[] { 1,2,1,5,2,1,2,3 }));	// 1,2 1,5 2,1 2,3
        	registry.add(new CodeEntry(345, 0, new int[] { 1,1,2,4,3,1,2,3 }));	// 1,1 2,4 3,1 2,3
        	registry.add(new CodeEntry(346, 0, new int[] { 1,1,2,4,3,2,2,2 }));	// 1,1 2,4 3,2 2,2
        	registry.add(new CodeEntry(347, 0, new int[] { 1,1,2,4,3,3,2,1 }));	// 1,1 2,4 3,3 2,1
        	registry.add(new CodeEntry(348, 0, new int[] { 3,1,2,5,1,1,2,2 }));	// 3,1 2,5 1,1 2,2
        	registry.add(new CodeEntry(349, 0, new int[] { 3,1,2,5,1,2,2,1 }));	// 3,1 2,5 1,2 2,1
        	registry.add(new CodeEntry(350, 0, new int[] { 2,1,2,5,1,4,1,1 }));	// 2,1 2,5 1,4 1,1
        	// Code 351 is one of the rows whose fourth width reaches 6. Its total is
        	// 2+2+1+6+1+1+2+2 = 17. The larger value is balanced by 1s and 2s elsewhere.
        	registry.add(new CodeEntry(351, 0, new int[] { 2,2,1,6,1,1,2,2 }));	// 2,2 1,6 1,1 2,2
        	registry.add(new CodeEntry(352, 0, new int[] { 1,2,1,6,1,2,1,3 }));	// 1,2 1,6 1,2 1,3
        	registry.add(new CodeEntry(353, 0, new int[] { 1,1,2,5,2,2,1,3 }));	// 1,1 2,5 2,2 1,3
        	registry.add(new CodeEntry(354, 0, new int[] { 1,1,2,5,2,3,1,2 }));	// 1,1 2,5 2,3 1,2
        	registry.add(new CodeEntry(355, 0, new int[] { 1,1,2,5,2,4,1,1 }));	// 1,1 2,5 2,4 1,1
        	// From code 356 the second width becomes 3, and the eighth width reaches 6. Its total
        	// is 2+3+1+1+1+1+2+6 = 17. The next two codes follow the same step as 322–324: 3,…,3,4
        	// and 4,…,4,2, keeping the middle five values 3,1,1,1,1.
        	registry.add(new CodeEntry(356, 0, new int[] { 2,3,1,1,1,1,2,6 }));	// 2,3 1,1 1,1 2,6
        	registry.add(new CodeEntry(357, 0, new int[] { 3,3,1,1,1,1,3,4 }));	// 3,3 1,1 1,1 3,4
        	registry.add(new CodeEntry(358, 0, new int[] { 4,3,1,1,1,1,4,2 }));	// 4,3 1,1 1,1 4,2
        	registry.add(new CodeEntry(359, 0, new int[] { 2,3,1,1,1,2,2,5 }));	// 2,3 1,1 1,2 2,5
        	registry.add(new CodeEntry(360, 0, new int[] { 3,3,1,1,1,2,3,3 }));	// 3,3 1,1 1,2 3,3
        	registry.add(new CodeEntry(361, 0, new int[] { 1,3,1,1,1,3,1,6 }));	// 1,3 1,1 1,3 1,6
        	registry.add(new CodeEntry(362, 0, new int[] { 2,3,1,1,1,3,2,4 }));	// 2,3 1,1 1,3 2,4
        	registry.add(new CodeEntry(363, 0, new int[] { 3,3,1,1,1,3,3,2 }));	// 3,3 1,1 1,3 3,2
        	registry.add(new CodeEntry(364, 0, new int[] { 1,3,1,1,1,4,1,5 }));	// 1,3 1,1 1,4 1,5
        	registry.add(new CodeEntry(365, 0, new int[] { 2,3,1,1,1,4,2,3 }));	// 2,3 1,1 1,4 2,3
        	registry.add(new CodeEntry(366, 0, new int[] { 1,3,1,1,1,5,1,4 }));	// 1,3 1,1 1,5 1,4
        	registry.add(new CodeEntry(367, 0, new int[] { 1,3,1,1,1,6,1,3 }));	// 1,3 1,1 1,6 1,3
        	registry.add(new CodeEntry(368, 0, new int[] { 1,3,1,1,2,1,2,6 }));	// 1,3 1,1 2,1 2,6
        	registry.add(new CodeEntry(369, 0, new int[] { 2,3,1,1,2,1,3,4 }));	// 2,3 1,1 2,1 3,4
        	registry.add(new CodeEntry(370, 0, new int[] { 3,3,1,1,2,1,4,2 }));	// 3,3 1,1 2,1 4,2
        	registry.add(new CodeEntry(371, 0, new int[] { 1,3,1,1,2,2,2,5 }));	// 1,3 1,1 2,2 2,5
        	registry.add(new CodeEntry(372, 0, new int[] { 2,3,1,1,2,2,3,3 }));	// 2,3 1,1 2,2 3,3
        	registry.add(new CodeEntry(373, 0, new int[] { 3,3,1,1,2,2,4,1 }));	// 3,3 1,1 2,2 4,1
        	registry.add(new CodeEntry(374, 0, new int[] { 1,3,1,1,2,3,2,4 }));	// 1,3 1,1 2,3 2,4
        	registry.add(new CodeEntry(375, 0, new int[] { 2,3,1,1,2,3,3,2 }));	// 2,3 1,1 2,3 3,2
        	registry.add(new CodeEntry(376, 0, new int[] { 1,3,1,1,2,4,2,3 }));	// 1,3 1,1 2,4 2,3
        	registry.add(new CodeEntry(377, 0, new int[] { 1,3,1,1,2,5,2,2 }));	// 1,3 1,1 2,5 2,2
        	registry.add(new CodeEntry(378, 0, new int[] { 1,3,1,1,3,1,3,4 }));	// 1,3 1,1 3,1 3,4
        	registry.add(new CodeEntry(379, 0, new int[] { 2,3,1,1,3,1,4,2 }));	// 2,3 1,1 3,1 4,2
        	registry.add(new CodeEntry(380, 0, new int[] { 1,3,1,1,3,2,3,3 }));	// 1,3 1,1 3,2 3,3
        	registry.add(new CodeEntry(381, 0, new int[] { 2,3,1,1,3,2,4,1 }));	// 2,3 1,1 3,2 4,1
        	registry.add(new CodeEntry(382, 0, new int[] { 1,3,1,1,3,3,3,2 }));	// 1,3 1,1 3,3 3,2
        	registry.add(new CodeEntry(383, 0, new int[] { 1,3,1,1,4,1,4,2 }));	// 1,3 1,1 4,1 4,2
        	registry.add(new CodeEntry(384, 0, new int[] { 1,3,1,1,4,2,4,1 }));	// 1,3 1,1 4,2 4,1
        	// Code 385 starts a run with a first pair of x,2 and a second pair of 2,1. Its total
        	// is 3+2+2+1+1+1+2+5 = 17. Code 387, two lines down, raises the first width to 5 and
        	// lowers the eighth to 1: 5+2+2+1+1+1+4+1 = 17.
        	registry.add(new CodeEntry(385, 0, new int[] { 3,2,2,1,1,1,2,5 }));	// 3,2 2,1 1,1 2,5
        	registry.add(new CodeEntry(386, 0, new int[] { 4,2,2,1,1,1,3,3 }));	// 4,2 2,1 1,1 3,3
        	registry.add(new CodeEntry(387, 0, new int[] { 5,2,2,1,1,1,4,1 }));	// 5,2 2,1 1,1 4,1
        	registry.add(new CodeEntry(388, 0, new int[] { 2,2,2,1,1,2,1,6 }));	// 2,2 2,1 1,2 1,6
        	registry.add(new CodeEntry(389, 0, new int[] { 3,2,2,1,1,2,2,4 }));	// 3,2 2,1 1,2 2,4
        	registry.add(new CodeEntry(390, 0, new int[] { 4,2,2,1,1,2,3,2 }));	// 4,2 2,1 1,2 3,2
        	registry.add(new CodeEntry(391, 0, new int[] { 2,2,2,1,1,3,1,5 }));	// 2,2 2,1 1,3 1,5
        	registry.add(new CodeEntry(392, 0, new int[] { 3,2,2,1,1,3,2,3 }));	// 3,2 2,1 1,3 2,3
        	registry.add(new CodeEntry(393, 0, new int[] { 4,2,2,1,1,3,3,1 }));	// 4,2 2,1 1,3 3,1
        	registry.add(new CodeEntry(394, 0, new int[] { 2,2,2,1,1,4,1,4 }));	// 2,2 2,1 1,4 1,4
        	registry.add(new CodeEntry(395, 0, new int[] { 3,2,2,1,1,4,2,2 }));	// 3,2 2,1 1,4 2,2
        	registry.add(new CodeEntry(396, 0, new int[] { 2,2,2,1,1,5,1,3 }));	// 2,2 2,1 1,5 1,3
        	registry.add(new CodeEntry(397, 0, new int[] { 3,2,2,1,1,5,2,1 }));	// 3,2 2,1 1,5 2,1
        	registry.add(new CodeEntry(398, 0, new int[] { 2,3,1,2,1,1,2,5 }));	// 2,3 1,2 1,1 2,5
        	// Code 399 is the last entry this method adds. Its total is 3+3+1+2+1+1+3+3 = 17. Code
        	// 400 is added only by addSecondEntries, so the two methods together cover 300 to 499
        	// with each code added exactly once.
        	registry.add(new CodeEntry(399, 0, new int[] { 3,3,1,2,1,1,3,3 }));	// 3,3 1,2 1,1 3,3
        }

        // add entries for codes 400..499
        private void addSecondEntries() {
        	// The run continues from 400 to 499 in ascending order, one add per code, with 0 as
        	// the second argument on every line. Any change to an array should also be made to the
        	// trailing comment beside it, so the two keep showing the same eight values. Check
        	// 400: 4+3+1+2+1+1+4+1 = 17.
        	registry.add(new CodeEntry(400, 0, new int[] { 4,3,1,2,1,1,4,1 }));	// 4,3 1,2 1,1 4,1
        	registry.add(new CodeEntry(401, 0, new int[] { 2,2,2,1,2,1,2,5 }));	// 2,2 2,1 2,1 2,5
        	registry.add(new CodeEntry(402, 0, new int[] { 2,3,1,2,1,2,2,4 }));	// 2,3 1,2 1,2 2,4
        	registry.add(new CodeEntry(403, 0, new int[] { 3,3,1,2,1,2,3,2 }));	// 3,3 1,2 1,2 3,2
        	registry.add(new CodeEntry(404, 0, new int[] { 1,2,2,1,2,2,1,6 }));	// 1,2 2,1 2,2 1,6
        	registry.add(new CodeEntry(405, 0, new int[] { 1,3,1,2,1,3,1,5 }));	// 1,3 1,2 1,3 1,5
        	registry.add(new CodeEntry(406, 0, new int[] { 3,2,2,1,2,2,3,2 }));	// 3,2 2,1 2,2 3,2
        	registry.add(new CodeEntry(407, 0, new int[] { 3,3,1,2,1,3,3,1 }));	// 3,3 1,2 1,3 3,1
        	registry.add(new CodeEntry(408, 0, new int[] { 1,2,2,1,2,3,1,5 }));	// 1,2 2,1 2,3 1,5
        	registry.add(new CodeEntry(409, 0, new int[] { 2,2,2,1,2,3,2,3 }));	// 2,2 2,1 2,3 2,3
        	registry.add(new CodeEntry(410, 0, new int[] { 2,3,1,2,1,4,2,2 }));	// 2,3 1,2 1,4 2,2
        	registry.add(new CodeEntry(411, 0, new int[] { 1,2,2,1,2,4,1,4 }));	// 1,2 2,1 2,4 1,4
        	registry.add(new CodeEntry(412, 0, new int[] { 1,3,1,2,1,5,1,3 }));	// 1,3 1,2 1,5 1,3
        	registry.add(new CodeEntry(413, 0, new int[] { 1,2,2,1,2,5,1,3 }));	// 1,2 2,1 2,5 1,3
        	registry.add(new CodeEntry(414, 0, new int[] { 1,3,1,2,2,1,2,5 }));	// 1,3 1,2 2,1 2,5
        	registry.add(new CodeEntry(415, 0, new int[] { 2,3,1,2,2,1,3,3 }));	// 2,3 1,2 2,1 3,3
        	registry.add(new CodeEntry(416, 0, new int[] { 3,3,1,2,2,1,4,1 }));	// 3,3 1,2 2,1 4,1
        	registry.add(new CodeEntry(417, 0, new int[] { 1,2,2,1,3,1,2,5 }));	// 1,2 2,1 3,1 2,5
        	registry.add(new CodeEntry(418, 0, new int[] { 1,3,1,2,2,2,2,4 }));	// 1,3 1,2 2,2 2,4
        	registry.add(new CodeEntry(419, 0, new int[] { 3,2,2,1,3,1,4,1 }));	// 3,2 2,1 3,1 4,1
        	registry.add(new CodeEntry(420, 0, new int[] { 1,2,2,1,3,2,2,4 }));	// 1,2 2,1 3,2 2,4
        	registry.add(new CodeEntry(421, 0, new int[] { 2,2,2,1,3,2,3,2 }));	// 2,2 2,1 3,2 3,2
        	registry.add(new CodeEntry(422, 0, new int[] { 2,3,1,2,2,3,3,1 }));	// 2,3 1,2 2,3 3,1
        	registry.add(new CodeEntry(423, 0, new int[] { 1,2,2,1,3,3,2,3 }));	// 1,2 2,1 3,3 2,3
        	registry.add(new CodeEntry(424, 0, new int[] { 1,3,1,2,2,4,2,2 }));	// 1,3 1,2 2,4 2,2
        	registry.add(new CodeEntry(425, 0, new int[] { 1,2,2,1,3,4,2,2 }));	// 1,2 2,1 3,4 2,2
        	registry.add(new CodeEntry(426, 0, new int[] { 1,3,1,2,3,1,3,3 }));	// 1,3 1,2 3,1 3,3
        	registry.add(new CodeEntry(427, 0, new int[] { 2,3,1,2,3,1,4,1 }));	// 2,3 1,2 3,1 4,1
        	registry.add(new CodeEntry(428, 0, new int[] { 1,2,2,1,4,1,3,3 }));	// 1,2 2,1 4,1 3,3
        	registry.add(new CodeEntry(429, 0, new int[] { 1,3,1,2,3,2,3,2 }));	// 1,3 1,2 3,2 3,2
        	registry.add(new CodeEntry(430, 0, new int[] { 1,2,2,1,4,2,3,2 }));	// 1,2 2,1 4,2 3,2
        	registry.add(new CodeEntry(431, 0, new int[] { 1,3,1,2,3,3,3,1 }));	// 1,3 1,2 3,3 3,1
        	registry.add(new CodeEntry(432, 0, new int[] { 1,3,1,2,4,1,4,1 }));	// 1,3 1,2 4,1 4,1
        	registry.add(new CodeEntry(433, 0, new int[] { 1,2,2,1,5,1,4,1 }));	// 1,2 2,1 5,1 4,1
        	// From code 434 the first pair's second value is 1 and the second pair is 3,1. The
        	// same three-row step appears here: 3,…,1,6 then 4,…,2,4 then 5,…,3,2. Check 434:
        	// 3+1+3+1+1+1+1+6 = 17.
        	registry.add(new CodeEntry(434, 0, new int[] { 3,1,3,1,1,1,1,6 }));	// 3,1 3,1 1,1 1,6
        	registry.add(new CodeEntry(435, 0, new int[] { 4,1,3,1,1,1,2,4 }));	// 4,1 3,1 1,1 2,4
        	registry.add(new CodeEntry(436, 0, new int[] { 5,1,3,1,1,1,3,2 }));	// 5,1 3,1 1,1 3,2
        	registry.add(new CodeEntry(437, 0, new int[] { 3,1,3,1,1,2,1,5 }));	// 3,1 3,1 1,2 1,5
        	registry.add(new CodeEntry(438, 0, new int[] { 4,1,3,1,1,2,2,3 }));	// 4,1 3,1 1,2 2,3
        	registry.add(new CodeEntry(439, 0, new int[] { 5,1,3,1,1,2,3,1 }));	// 5,1 3,1 1,2 3,1
        	registry.add(new CodeEntry(440, 0, new int[] { 3,1,3,1,1,3,1,4 }));	// 3,1 3,1 1,3 1,4
        	registry.add(new CodeEntry(441, 0, new int[] { 4,1,3,1,1,3,2,2 }));	// 4,1 3,1 1,3 2,2
        	registry.add(new CodeEntry(442, 0, new int[] { 3,1,3,1,1,4,1,3 }));	// 3,1 3,1 1,4 1,3
        	registry.add(new CodeEntry(443, 0, new int[] { 4,1,3,1,1,4,2,1 }));	// 4,1 3,1 1,4 2,1
        	registry.add(new CodeEntry(444, 0, new int[] { 3,1,3,1,1,5,1,2 }));	// 3,1 3,1 1,5 1,2
        	// In code 445 the first two pairs are both 2,2, with the largest width, 6, last. Its
        	// total is 2+2+2+2+1+1+1+6 = 17.
        	registry.add(new CodeEntry(445, 0, new int[] { 2,2,2,2,1,1,1,6 }));	// 2,2 2,2 1,1 1,6
        	registry.add(new CodeEntry(446, 0, new int[] { 3,2,2,2,1,1,2,4 }));	// 3,2 2,2 1,1 2,4
        	registry.add(new CodeEntry(447, 0, new int[] { 4,2,2,2,1,1,3,2 }));	// 4,2 2,2 1,1 3,2
        	registry.add(new CodeEntry(448, 0, new int[] { 2,1,3,1,2,1,1,6 }));	// 2,1 3,1 2,1 1,6
        	registry.add(new CodeEntry(449, 0, new int[] { 2,2,2,2,1,2,1,5 }));	// 2,2 2,2 1,2 1,5
        	registry.add(new CodeEntry(450, 0, new int[] { 4,1,3,1,2,1,3,2 }));	// 4,1 3,1 2,1 3,2
        	registry.add(new CodeEntry(451, 0, new int[] { 4,2,2,2,1,2,3,1 }));	// 4,2 2,2 1,2 3,1
        	registry.add(new CodeEntry(452, 0, new int[] { 2,1,3,1,2,2,1,5 }));	// 2,1 3,1 2,2 1,5
        	registry.add(new CodeEntry(453, 0, new int[] { 3,1,3,1,2,2,2,3 }));	// 3,1 3,1 2,2 2,3
        	registry.add(new CodeEntry(454, 0, new int[] { 4,1,3,1,2,2,3,1 }));	// 4,1 3,1 2,2 3,1
        	registry.add(new CodeEntry(455, 0, new int[] { 2,1,3,1,2,3,1,4 }));	// 2,1 3,1 2,3 1,4
        	registry.add(new CodeEntry(456, 0, new int[] { 2,2,2,2,1,4,1,3 }));	// 2,2 2,2 1,4 1,3
        	registry.add(new CodeEntry(457, 0, new int[] { 3,2,2,2,1,4,2,1 }));	// 3,2 2,2 1,4 2,1
        	registry.add(new CodeEntry(458, 0, new int[] { 2,1,3,1,2,4,1,3 }));	// 2,1 3,1 2,4 1,3
        	registry.add(new CodeEntry(459, 0, new int[] { 3,1,3,1,2,4,2,1 }));	// 3,1 3,1 2,4 2,1
        	registry.add(new CodeEntry(460, 0, new int[] { 2,2,2,2,1,6,1,1 }));	// 2,2 2,2 1,6 1,1
        	registry.add(new CodeEntry(461, 0, new int[] { 1,3,1,3,1,1,1,6 }));	// 1,3 1,3 1,1 1,6
        	registry.add(new CodeEntry(462, 0, new int[] { 2,3,1,3,1,1,2,4 }));	// 2,3 1,3 1,1 2,4
        	registry.add(new CodeEntry(463, 0, new int[] { 3,3,1,3,1,1,3,2 }));	// 3,3 1,3 1,1 3,2
        	registry.add(new CodeEntry(464, 0, new int[] { 1,2,2,2,2,1,1,6 }));	// 1,2 2,2 2,1 1,6
        	registry.add(new CodeEntry(465, 0, new int[] { 1,3,1,3,1,2,1,5 }));	// 1,3 1,3 1,2 1,5
        	registry.add(new CodeEntry(466, 0, new int[] { 2,3,1,3,1,2,2,3 }));	// 2,3 1,3 1,2 2,3
        	registry.add(new CodeEntry(467, 0, new int[] { 3,3,1,3,1,2,3,1 }));	// 3,3 1,3 1,2 3,1
        	// Code 468 begins with the narrow pair 1,1 and places two 3s in the middle. Its total
        	// is 1+1+3+1+3+1+1+6 = 17. The rows after it that start 1,1,3,1 keep 1+1+3+1 = 6 in
        	// the first four positions and spread the remaining 11 over the last four.
        	registry.add(new CodeEntry(468, 0, new int[] { 1,1,3,1,3,1,1,6 }));	// 1,1 3,1 3,1 1,6
        	registry.add(new CodeEntry(469, 0, new int[] { 1,2,2,2,2,2,1,5 }));	// 1,2 2,2 2,2 1,5
        	// Code 470 is the most even row shown. Seven widths are 2 and the last is 3: 2×7+3 =
        	// 17.
        	registry.add(new CodeEntry(470, 0, new int[] { 2,2,2,2,2,2,2,3 }));	// 2,2 2,2 2,2 2,3
        	registry.add(new CodeEntry(471, 0, new int[] { 3,2,2,2,2,2,3,1 }));	// 3,2 2,2 2,2 3,1
        	registry.add(new CodeEntry(472, 0, new int[] { 1,1,3,1,3,2,1,5 }));	// 1,1 3,1 3,2 1,5
        	registry.add(new CodeEntry(473, 0, new int[] { 2,1,3,1,3,2,2,3 }));	// 2,1 3,1 3,2 2,3
        	registry.add(new CodeEntry(474, 0, new int[] { 3,1,3,1,3,2,3,1 }));	// 3,1 3,1 3,2 3,1
        	registry.add(new CodeEntry(475, 0, new int[] { 2,3,1,3,1,4,2,1 }));	// 2,3 1,3 1,4 2,1
        	registry.add(new CodeEntry(476, 0, new int[] { 1,1,3,1,3,3,1,4 }));	// 1,1 3,1 3,3 1,4
        	registry.add(new CodeEntry(477, 0, new int[] { 1,2,2,2,2,4,1,3 }));	// 1,2 2,2 2,4 1,3
        	registry.add(new CodeEntry(478, 0, new int[] { 2,2,2,2,2,4,2,1 }));	// 2,2 2,2 2,4 2,1
        	registry.add(new CodeEntry(479, 0, new int[] { 1,1,3,1,3,4,1,3 }));	// 1,1 3,1 3,4 1,3
        	registry.add(new CodeEntry(480, 0, new int[] { 1,3,1,3,1,6,1,1 }));	// 1,3 1,3 1,6 1,1
        	registry.add(new CodeEntry(481, 0, new int[] { 1,3,1,3,2,1,2,4 }));	// 1,3 1,3 2,1 2,4
        	registry.add(new CodeEntry(482, 0, new int[] { 2,3,1,3,2,1,3,2 }));	// 2,3 1,3 2,1 3,2
        	registry.add(new CodeEntry(483, 0, new int[] { 1,2,2,2,3,1,2,4 }));	// 1,2 2,2 3,1 2,4
        	registry.add(new CodeEntry(484, 0, new int[] { 1,3,1,3,2,2,2,3 }));	// 1,3 1,3 2,2 2,3
        	registry.add(new CodeEntry(485, 0, new int[] { 2,3,1,3,2,2,3,1 }));	// 2,3 1,3 2,2 3,1
        	registry.add(new CodeEntry(486, 0, new int[] { 1,1,3,1,4,1,2,4 }));	// 1,1 3,1 4,1 2,4
        	registry.add(new CodeEntry(487, 0, new int[] { 1,2,2,2,3,2,2,3 }));	// 1,2 2,2 3,2 2,3
        	registry.add(new CodeEntry(488, 0, new int[] { 2,2,2,2,3,2,3,1 }));	// 2,2 2,2 3,2 3,1
        	registry.add(new CodeEntry(489, 0, new int[] { 1,1,3,1,4,2,2,3 }));	// 1,1 3,1 4,2 2,3
        	registry.add(new CodeEntry(490, 0, new int[] { 2,1,3,1,4,2,3,1 }));	// 2,1 3,1 4,2 3,1
        	registry.add(new CodeEntry(491, 0, new int[] { 1,3,1,3,2,4,2,1 }));	// 1,3 1,3 2,4 2,1
        	registry.add(new CodeEntry(492, 0, new int[] { 1,2,2,2,3,4,2,1 }));	// 1,2 2,2 3,4 2,1
        	registry.add(new CodeEntry(493, 0, new int[] { 1,3,1,3,3,1,3,2 }));	// 1,3 1,3 3,1 3,2
        	registry.add(new CodeEntry(494, 0, new int[] { 1,2,2,2,4,1,3,2 }));	// 1,2 2,2 4,1 3,2
        	registry.add(new CodeEntry(495, 0, new int[] { 1,3,1,3,3,2,3,1 }));	// 1,3 1,3 3,2 3,1
        	registry.add(new CodeEntry(496, 0, new int[] { 1,1,3,1,5,1,3,2 }));	// 1,1 3,1 5,1 3,2
        	registry.add(new CodeEntry(497, 0, new int[] { 1,2,2,2,4,2,3,1 }));	// 1,2 2,2 4,2 3,1
        	// Code 498 moves the second pair to 3,2. Its total is 3+1+3+2+1+1+1+5 = 17. The next
        	// row follows the usual step, adding one to the first and seventh widths and taking
        	// two from the eighth.
        	registry.add(new CodeEntry(498, 0, new int[] { 3,1,3,2,1,1,1,5 }));	// 3,1 3,2 1,1 1,5
        	// Code 499 is the final entry, and nothing above 499 is added by this loader. Its
        	// total is 4+1+3+2+1+1+2+3 = 17. After this call returns, the sink has received a
        	// hundred entries from this method, in order from 400.
        	registry.add(new CodeEntry(499, 0, new int[] { 4,1,3,2,1,1,2,3 }));	// 4,1 3,2 1,1 2,3
        }
    }
}
