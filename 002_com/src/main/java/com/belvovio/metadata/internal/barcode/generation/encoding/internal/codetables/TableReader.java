/*
 * Fills a sink with fixed code-table rows. Each loader method builds CodeEntry objects for one
 * hundred consecutive ids and passes them one at a time to the sink held in the loader's registry
 * field. Data flows one way, from literal arrays in the method bodies into EntrySink.add, and
 * nothing is read back or returned. The loader keeps no state besides that field, so a sink has to
 * be assigned before either method runs. Between them, the two methods cover ids 500 to 699, all
 * in cluster 3, and neither method calls or depends on the other.
 */
package com.belvovio.metadata.internal.barcode.generation.encoding.internal.codetables;

/**
 * Holds the loader as a private static nested class, so its members can be reached only from code
 * inside TableReader, and no TableReader instance is needed to create one.
 */
public class TableReader {

    // Registers the code table entries, each an id, a cluster number and its eight element widths.
    private static class EntryLoader {

        /**
         * Target of every add call below. It starts as null, so the first add in either load
         * method throws NullPointerException unless a sink has been assigned first. Because the
         * field is public and not final, it can be changed between calls, and each method sends
         * its rows to whatever sink the field holds when that method runs.
         */
        public EntrySink registry = null;

        /**
         * Adds ids 500 through 599 in ascending order, with no gaps or repeats, and the sink
         * receives them in exactly this order. Each row creates its own int array with new, so no
         * two entries are handed the same array instance. Running the method twice on one sink
         * passes all hundred ids to that sink a second time.
         */
        private void loadEntries500To599() {
            // The widths of entry 500 add up to 17 (1+2+2+1+1+2+6+2). The other rows checked give
            // the same total, such as 501 (5+2+2+1+1+3+1+2) and 548 (6+1+3+1+1+1+1+3). A row
            // edited so that its eight widths no longer total 17 would break that pattern.
            registry.add(new CodeEntry(500, 3, new int[]{1, 2, 2, 1, 1, 2, 6, 2}));
            registry.add(new CodeEntry(501, 3, new int[]{5, 2, 2, 1, 1, 3, 1, 2}));
            registry.add(new CodeEntry(502, 3, new int[]{1, 2, 2, 1, 1, 3, 6, 1}));
            registry.add(new CodeEntry(503, 3, new int[]{5, 2, 2, 1, 1, 4, 1, 1}));
            registry.add(new CodeEntry(504, 3, new int[]{4, 3, 1, 2, 1, 1, 1, 4}));
            registry.add(new CodeEntry(505, 3, new int[]{5, 3, 1, 2, 1, 1, 2, 2}));
            registry.add(new CodeEntry(506, 3, new int[]{4, 2, 2, 1, 2, 1, 1, 4}));
            registry.add(new CodeEntry(507, 3, new int[]{4, 3, 1, 2, 1, 2, 1, 3}));
            registry.add(new CodeEntry(508, 3, new int[]{5, 3, 1, 2, 1, 2, 2, 1}));
            registry.add(new CodeEntry(509, 3, new int[]{4, 2, 2, 1, 2, 2, 1, 3}));
            registry.add(new CodeEntry(510, 3, new int[]{5, 2, 2, 1, 2, 2, 2, 1}));
            registry.add(new CodeEntry(511, 3, new int[]{4, 2, 2, 1, 2, 3, 1, 2}));
            registry.add(new CodeEntry(512, 3, new int[]{4, 3, 1, 2, 1, 4, 1, 1}));
            registry.add(new CodeEntry(513, 3, new int[]{4, 2, 2, 1, 2, 4, 1, 1}));
            registry.add(new CodeEntry(514, 3, new int[]{3, 3, 1, 2, 2, 1, 1, 4}));
            registry.add(new CodeEntry(515, 3, new int[]{4, 3, 1, 2, 2, 1, 2, 2}));
            registry.add(new CodeEntry(516, 3, new int[]{3, 2, 2, 1, 3, 1, 1, 4}));
            registry.add(new CodeEntry(517, 3, new int[]{3, 3, 1, 2, 2, 2, 1, 3}));
            registry.add(new CodeEntry(518, 3, new int[]{4, 3, 1, 2, 2, 2, 2, 1}));
            registry.add(new CodeEntry(519, 3, new int[]{3, 2, 2, 1, 3, 2, 1, 3}));
            registry.add(new CodeEntry(520, 3, new int[]{4, 2, 2, 1, 3, 2, 2, 1}));
            registry.add(new CodeEntry(521, 3, new int[]{3, 2, 2, 1, 3, 3, 1, 2}));
            registry.add(new CodeEntry(522, 3, new int[]{3, 3, 1, 2, 2, 4, 1, 1}));
            registry.add(new CodeEntry(523, 3, new int[]{3, 2, 2, 1, 3, 4, 1, 1}));
            registry.add(new CodeEntry(524, 3, new int[]{2, 3, 1, 2, 3, 1, 1, 4}));
            registry.add(new CodeEntry(525, 3, new int[]{3, 3, 1, 2, 3, 1, 2, 2}));
            registry.add(new CodeEntry(526, 3, new int[]{2, 2, 2, 1, 4, 1, 1, 4}));
            registry.add(new CodeEntry(527, 3, new int[]{2, 3, 1, 2, 3, 2, 1, 3}));
            registry.add(new CodeEntry(528, 3, new int[]{3, 3, 1, 2, 3, 2, 2, 1}));
            registry.add(new CodeEntry(529, 3, new int[]{2, 2, 2, 1, 4, 2, 1, 3}));
            registry.add(new CodeEntry(530, 3, new int[]{3, 2, 2, 1, 4, 2, 2, 1}));
            registry.add(new CodeEntry(531, 3, new int[]{2, 2, 2, 1, 4, 3, 1, 2}));
            registry.add(new CodeEntry(532, 3, new int[]{2, 3, 1, 2, 3, 4, 1, 1}));
            registry.add(new CodeEntry(533, 3, new int[]{2, 2, 2, 1, 4, 4, 1, 1}));
            registry.add(new CodeEntry(534, 3, new int[]{1, 3, 1, 2, 4, 1, 1, 4}));
            registry.add(new CodeEntry(535, 3, new int[]{2, 3, 1, 2, 4, 1, 2, 2}));
            registry.add(new CodeEntry(536, 3, new int[]{1, 2, 2, 1, 5, 1, 1, 4}));
            registry.add(new CodeEntry(537, 3, new int[]{1, 3, 1, 2, 4, 2, 1, 3}));
            registry.add(new CodeEntry(538, 3, new int[]{2, 3, 1, 2, 4, 2, 2, 1}));
            registry.add(new CodeEntry(539, 3, new int[]{1, 2, 2, 1, 5, 2, 1, 3}));
            registry.add(new CodeEntry(540, 3, new int[]{2, 2, 2, 1, 5, 2, 2, 1}));
            registry.add(new CodeEntry(541, 3, new int[]{1, 2, 2, 1, 5, 3, 1, 2}));
            registry.add(new CodeEntry(542, 3, new int[]{1, 3, 1, 2, 4, 4, 1, 1}));
            registry.add(new CodeEntry(543, 3, new int[]{1, 2, 2, 1, 5, 4, 1, 1}));
            registry.add(new CodeEntry(544, 3, new int[]{1, 3, 1, 2, 5, 1, 2, 2}));
            registry.add(new CodeEntry(545, 3, new int[]{1, 2, 2, 1, 6, 1, 2, 2}));
            registry.add(new CodeEntry(546, 3, new int[]{1, 3, 1, 2, 5, 2, 2, 1}));
            registry.add(new CodeEntry(547, 3, new int[]{1, 2, 2, 1, 6, 2, 2, 1}));
            // Rows 548 to 556 all have 1, 3, 1 as their second to fourth widths, while the first
            // and the last four widths vary. Rows stay in id order, not in any order of their
            // widths, so the sink sees them sorted by id only.
            registry.add(new CodeEntry(548, 3, new int[]{6, 1, 3, 1, 1, 1, 1, 3}));
            registry.add(new CodeEntry(549, 3, new int[]{1, 1, 3, 1, 1, 1, 5, 4}));
            registry.add(new CodeEntry(550, 3, new int[]{2, 1, 3, 1, 1, 1, 6, 2}));
            registry.add(new CodeEntry(551, 3, new int[]{6, 1, 3, 1, 1, 2, 1, 2}));
            registry.add(new CodeEntry(552, 3, new int[]{1, 1, 3, 1, 1, 2, 5, 3}));
            registry.add(new CodeEntry(553, 3, new int[]{2, 1, 3, 1, 1, 2, 6, 1}));
            registry.add(new CodeEntry(554, 3, new int[]{6, 1, 3, 1, 1, 3, 1, 1}));
            registry.add(new CodeEntry(555, 3, new int[]{1, 1, 3, 1, 1, 3, 5, 2}));
            registry.add(new CodeEntry(556, 3, new int[]{1, 1, 3, 1, 1, 4, 5, 1}));
            // From 557 onward, rows with 2, 2 as their second and third widths are interleaved by
            // id with rows that have 1, 3 or 3, 1 there. For example, 557 is 5,2,2,2,1,1,1,3 and
            // 560 is 5,1,3,1,2,1,1,3, and both still total 17.
            registry.add(new CodeEntry(557, 3, new int[]{5, 2, 2, 2, 1, 1, 1, 3}));
            registry.add(new CodeEntry(558, 3, new int[]{6, 2, 2, 2, 1, 1, 2, 1}));
            registry.add(new CodeEntry(559, 3, new int[]{1, 2, 2, 2, 1, 1, 6, 2}));
            registry.add(new CodeEntry(560, 3, new int[]{5, 1, 3, 1, 2, 1, 1, 3}));
            registry.add(new CodeEntry(561, 3, new int[]{6, 1, 3, 1, 2, 1, 2, 1}));
            registry.add(new CodeEntry(562, 3, new int[]{1, 1, 3, 1, 2, 1, 6, 2}));
            registry.add(new CodeEntry(563, 3, new int[]{1, 2, 2, 2, 1, 2, 6, 1}));
            registry.add(new CodeEntry(564, 3, new int[]{5, 1, 3, 1, 2, 2, 1, 2}));
            registry.add(new CodeEntry(565, 3, new int[]{5, 2, 2, 2, 1, 3, 1, 1}));
            registry.add(new CodeEntry(566, 3, new int[]{1, 1, 3, 1, 2, 2, 6, 1}));
            registry.add(new CodeEntry(567, 3, new int[]{5, 1, 3, 1, 2, 3, 1, 1}));
            registry.add(new CodeEntry(568, 3, new int[]{4, 3, 1, 3, 1, 1, 1, 3}));
            registry.add(new CodeEntry(569, 3, new int[]{5, 3, 1, 3, 1, 1, 2, 1}));
            registry.add(new CodeEntry(570, 3, new int[]{4, 2, 2, 2, 2, 1, 1, 3}));
            registry.add(new CodeEntry(571, 3, new int[]{4, 3, 1, 3, 1, 2, 1, 2}));
            registry.add(new CodeEntry(572, 3, new int[]{4, 1, 3, 1, 3, 1, 1, 3}));
            registry.add(new CodeEntry(573, 3, new int[]{5, 1, 3, 1, 3, 1, 2, 1}));
            registry.add(new CodeEntry(574, 3, new int[]{4, 3, 1, 3, 1, 3, 1, 1}));
            registry.add(new CodeEntry(575, 3, new int[]{4, 1, 3, 1, 3, 2, 1, 2}));
            registry.add(new CodeEntry(576, 3, new int[]{4, 2, 2, 2, 2, 3, 1, 1}));
            registry.add(new CodeEntry(577, 3, new int[]{4, 1, 3, 1, 3, 3, 1, 1}));
            registry.add(new CodeEntry(578, 3, new int[]{3, 3, 1, 3, 2, 1, 1, 3}));
            registry.add(new CodeEntry(579, 3, new int[]{4, 3, 1, 3, 2, 1, 2, 1}));
            registry.add(new CodeEntry(580, 3, new int[]{3, 2, 2, 2, 3, 1, 1, 3}));
            registry.add(new CodeEntry(581, 3, new int[]{3, 3, 1, 3, 2, 2, 1, 2}));
            registry.add(new CodeEntry(582, 3, new int[]{3, 1, 3, 1, 4, 1, 1, 3}));
            registry.add(new CodeEntry(583, 3, new int[]{3, 2, 2, 2, 3, 2, 1, 2}));
            registry.add(new CodeEntry(584, 3, new int[]{3, 3, 1, 3, 2, 3, 1, 1}));
            registry.add(new CodeEntry(585, 3, new int[]{3, 1, 3, 1, 4, 2, 1, 2}));
            registry.add(new CodeEntry(586, 3, new int[]{3, 2, 2, 2, 3, 3, 1, 1}));
            registry.add(new CodeEntry(587, 3, new int[]{3, 1, 3, 1, 4, 3, 1, 1}));
            registry.add(new CodeEntry(588, 3, new int[]{2, 3, 1, 3, 3, 1, 1, 3}));
            registry.add(new CodeEntry(589, 3, new int[]{3, 3, 1, 3, 3, 1, 2, 1}));
            registry.add(new CodeEntry(590, 3, new int[]{2, 2, 2, 2, 4, 1, 1, 3}));
            registry.add(new CodeEntry(591, 3, new int[]{2, 3, 1, 3, 3, 2, 1, 2}));
            registry.add(new CodeEntry(592, 3, new int[]{2, 1, 3, 1, 5, 1, 1, 3}));
            registry.add(new CodeEntry(593, 3, new int[]{2, 2, 2, 2, 4, 2, 1, 2}));
            registry.add(new CodeEntry(594, 3, new int[]{2, 3, 1, 3, 3, 3, 1, 1}));
            registry.add(new CodeEntry(595, 3, new int[]{2, 1, 3, 1, 5, 2, 1, 2}));
            registry.add(new CodeEntry(596, 3, new int[]{2, 2, 2, 2, 4, 3, 1, 1}));
            registry.add(new CodeEntry(597, 3, new int[]{2, 1, 3, 1, 5, 3, 1, 1}));
            registry.add(new CodeEntry(598, 3, new int[]{1, 3, 1, 3, 4, 1, 1, 3}));
            // This is the last row of the first method. Id 600 is the first row of
            // loadEntries600To699, so calling both methods on one sink yields one unbroken run of
            // ids from 500 to 699.
            registry.add(new CodeEntry(599, 3, new int[]{2, 3, 1, 3, 4, 1, 2, 1}));
        }

        /**
         * Adds ids 600 through 699 in ascending order, again all in cluster 3 with eight widths
         * per row. It uses the registry field the same way as the previous method, so the same
         * rule holds: a sink has to be assigned first or the first add throws.
         */
        private void loadEntries600To699() {
            // Entry 600 sums to 17 (1+2+2+2+5+1+1+3), the same total seen in the 500 block.
            registry.add(new CodeEntry(600, 3, new int[]{1, 2, 2, 2, 5, 1, 1, 3}));
            registry.add(new CodeEntry(601, 3, new int[]{1, 3, 1, 3, 4, 2, 1, 2}));
            registry.add(new CodeEntry(602, 3, new int[]{1, 1, 3, 1, 6, 1, 1, 3}));
            registry.add(new CodeEntry(603, 3, new int[]{1, 2, 2, 2, 5, 2, 1, 2}));
            registry.add(new CodeEntry(604, 3, new int[]{1, 3, 1, 3, 4, 3, 1, 1}));
            registry.add(new CodeEntry(605, 3, new int[]{1, 1, 3, 1, 6, 2, 1, 2}));
            registry.add(new CodeEntry(606, 3, new int[]{1, 2, 2, 2, 5, 3, 1, 1}));
            registry.add(new CodeEntry(607, 3, new int[]{1, 1, 3, 1, 6, 3, 1, 1}));
            registry.add(new CodeEntry(608, 3, new int[]{1, 3, 1, 3, 5, 1, 2, 1}));
            registry.add(new CodeEntry(609, 3, new int[]{1, 2, 2, 2, 6, 1, 2, 1}));
            // From 610, rows with 1, 3 as their second and third widths take 2 as their fourth.
            // For example, 610 is 6,1,3,2,1,1,1,2, which still adds up to 17.
            registry.add(new CodeEntry(610, 3, new int[]{6, 1, 3, 2, 1, 1, 1, 2}));
            registry.add(new CodeEntry(611, 3, new int[]{1, 1, 3, 2, 1, 1, 5, 3}));
            registry.add(new CodeEntry(612, 3, new int[]{2, 1, 3, 2, 1, 1, 6, 1}));
            registry.add(new CodeEntry(613, 3, new int[]{6, 1, 3, 2, 1, 2, 1, 1}));
            registry.add(new CodeEntry(614, 3, new int[]{1, 1, 3, 2, 1, 2, 5, 2}));
            registry.add(new CodeEntry(615, 3, new int[]{1, 1, 3, 2, 1, 3, 5, 1}));
            registry.add(new CodeEntry(616, 3, new int[]{5, 2, 2, 3, 1, 1, 1, 2}));
            registry.add(new CodeEntry(617, 3, new int[]{1, 2, 2, 3, 1, 1, 6, 1}));
            registry.add(new CodeEntry(618, 3, new int[]{5, 1, 3, 2, 2, 1, 1, 2}));
            registry.add(new CodeEntry(619, 3, new int[]{5, 2, 2, 3, 1, 2, 1, 1}));
            registry.add(new CodeEntry(620, 3, new int[]{1, 1, 3, 2, 2, 1, 6, 1}));
            registry.add(new CodeEntry(621, 3, new int[]{5, 1, 3, 2, 2, 2, 1, 1}));
            registry.add(new CodeEntry(622, 3, new int[]{4, 3, 1, 4, 1, 1, 1, 2}));
            registry.add(new CodeEntry(623, 3, new int[]{4, 2, 2, 3, 2, 1, 1, 2}));
            registry.add(new CodeEntry(624, 3, new int[]{4, 3, 1, 4, 1, 2, 1, 1}));
            registry.add(new CodeEntry(625, 3, new int[]{4, 1, 3, 2, 3, 1, 1, 2}));
            registry.add(new CodeEntry(626, 3, new int[]{4, 2, 2, 3, 2, 2, 1, 1}));
            registry.add(new CodeEntry(627, 3, new int[]{4, 1, 3, 2, 3, 2, 1, 1}));
            registry.add(new CodeEntry(628, 3, new int[]{3, 3, 1, 4, 2, 1, 1, 2}));
            registry.add(new CodeEntry(629, 3, new int[]{3, 2, 2, 3, 3, 1, 1, 2}));
            registry.add(new CodeEntry(630, 3, new int[]{3, 3, 1, 4, 2, 2, 1, 1}));
            registry.add(new CodeEntry(631, 3, new int[]{3, 1, 3, 2, 4, 1, 1, 2}));
            registry.add(new CodeEntry(632, 3, new int[]{3, 2, 2, 3, 3, 2, 1, 1}));
            registry.add(new CodeEntry(633, 3, new int[]{3, 1, 3, 2, 4, 2, 1, 1}));
            registry.add(new CodeEntry(634, 3, new int[]{2, 3, 1, 4, 3, 1, 1, 2}));
            registry.add(new CodeEntry(635, 3, new int[]{2, 2, 2, 3, 4, 1, 1, 2}));
            registry.add(new CodeEntry(636, 3, new int[]{2, 3, 1, 4, 3, 2, 1, 1}));
            registry.add(new CodeEntry(637, 3, new int[]{2, 1, 3, 2, 5, 1, 1, 2}));
            registry.add(new CodeEntry(638, 3, new int[]{2, 2, 2, 3, 4, 2, 1, 1}));
            registry.add(new CodeEntry(639, 3, new int[]{2, 1, 3, 2, 5, 2, 1, 1}));
            registry.add(new CodeEntry(640, 3, new int[]{1, 3, 1, 4, 4, 1, 1, 2}));
            registry.add(new CodeEntry(641, 3, new int[]{1, 2, 2, 3, 5, 1, 1, 2}));
            registry.add(new CodeEntry(642, 3, new int[]{1, 3, 1, 4, 4, 2, 1, 1}));
            registry.add(new CodeEntry(643, 3, new int[]{1, 1, 3, 2, 6, 1, 1, 2}));
            registry.add(new CodeEntry(644, 3, new int[]{1, 2, 2, 3, 5, 2, 1, 1}));
            registry.add(new CodeEntry(645, 3, new int[]{1, 1, 3, 2, 6, 2, 1, 1}));
            // In rows 646 to 662, every width after the fifth is 1 except in 647 and 648. For
            // example, 646 is 6,1,3,3,1,1,1,1, which puts the weight of 17 into the first four
            // widths.
            registry.add(new CodeEntry(646, 3, new int[]{6, 1, 3, 3, 1, 1, 1, 1}));
            registry.add(new CodeEntry(647, 3, new int[]{1, 1, 3, 3, 1, 1, 5, 2}));
            registry.add(new CodeEntry(648, 3, new int[]{1, 1, 3, 3, 1, 2, 5, 1}));
            registry.add(new CodeEntry(649, 3, new int[]{5, 2, 2, 4, 1, 1, 1, 1}));
            registry.add(new CodeEntry(650, 3, new int[]{5, 1, 3, 3, 2, 1, 1, 1}));
            registry.add(new CodeEntry(651, 3, new int[]{4, 3, 1, 5, 1, 1, 1, 1}));
            registry.add(new CodeEntry(652, 3, new int[]{4, 2, 2, 4, 2, 1, 1, 1}));
            registry.add(new CodeEntry(653, 3, new int[]{4, 1, 3, 3, 3, 1, 1, 1}));
            registry.add(new CodeEntry(654, 3, new int[]{3, 3, 1, 5, 2, 1, 1, 1}));
            registry.add(new CodeEntry(655, 3, new int[]{3, 2, 2, 4, 3, 1, 1, 1}));
            registry.add(new CodeEntry(656, 3, new int[]{3, 1, 3, 3, 4, 1, 1, 1}));
            registry.add(new CodeEntry(657, 3, new int[]{2, 3, 1, 5, 3, 1, 1, 1}));
            registry.add(new CodeEntry(658, 3, new int[]{2, 2, 2, 4, 4, 1, 1, 1}));
            registry.add(new CodeEntry(659, 3, new int[]{2, 1, 3, 3, 5, 1, 1, 1}));
            registry.add(new CodeEntry(660, 3, new int[]{1, 3, 1, 5, 4, 1, 1, 1}));
            registry.add(new CodeEntry(661, 3, new int[]{1, 2, 2, 4, 5, 1, 1, 1}));
            registry.add(new CodeEntry(662, 3, new int[]{1, 1, 3, 3, 6, 1, 1, 1}));
            registry.add(new CodeEntry(663, 3, new int[]{1, 1, 3, 4, 1, 1, 5, 1}));
            // Rows 664 to 689 all have 4 as their second width and 1, 1 as their third and fourth.
            // For example, 664 is 4,4,1,1,1,1,1,4, which totals 17 like the rows before it.
            registry.add(new CodeEntry(664, 3, new int[]{4, 4, 1, 1, 1, 1, 1, 4}));
            registry.add(new CodeEntry(665, 3, new int[]{5, 4, 1, 1, 1, 1, 2, 2}));
            registry.add(new CodeEntry(666, 3, new int[]{4, 4, 1, 1, 1, 2, 1, 3}));
            registry.add(new CodeEntry(667, 3, new int[]{5, 4, 1, 1, 1, 2, 2, 1}));
            registry.add(new CodeEntry(668, 3, new int[]{4, 4, 1, 1, 1, 3, 1, 2}));
            registry.add(new CodeEntry(669, 3, new int[]{4, 4, 1, 1, 1, 4, 1, 1}));
            registry.add(new CodeEntry(670, 3, new int[]{3, 4, 1, 1, 2, 1, 1, 4}));
            registry.add(new CodeEntry(671, 3, new int[]{4, 4, 1, 1, 2, 1, 2, 2}));
            registry.add(new CodeEntry(672, 3, new int[]{3, 4, 1, 1, 2, 2, 1, 3}));
            registry.add(new CodeEntry(673, 3, new int[]{4, 4, 1, 1, 2, 2, 2, 1}));
            registry.add(new CodeEntry(674, 3, new int[]{3, 4, 1, 1, 2, 3, 1, 2}));
            registry.add(new CodeEntry(675, 3, new int[]{3, 4, 1, 1, 2, 4, 1, 1}));
            registry.add(new CodeEntry(676, 3, new int[]{2, 4, 1, 1, 3, 1, 1, 4}));
            registry.add(new CodeEntry(677, 3, new int[]{3, 4, 1, 1, 3, 1, 2, 2}));
            registry.add(new CodeEntry(678, 3, new int[]{2, 4, 1, 1, 3, 2, 1, 3}));
            registry.add(new CodeEntry(679, 3, new int[]{3, 4, 1, 1, 3, 2, 2, 1}));
            registry.add(new CodeEntry(680, 3, new int[]{2, 4, 1, 1, 3, 3, 1, 2}));
            registry.add(new CodeEntry(681, 3, new int[]{2, 4, 1, 1, 3, 4, 1, 1}));
            registry.add(new CodeEntry(682, 3, new int[]{1, 4, 1, 1, 4, 1, 1, 4}));
            registry.add(new CodeEntry(683, 3, new int[]{2, 4, 1, 1, 4, 1, 2, 2}));
            registry.add(new CodeEntry(684, 3, new int[]{1, 4, 1, 1, 4, 2, 1, 3}));
            registry.add(new CodeEntry(685, 3, new int[]{2, 4, 1, 1, 4, 2, 2, 1}));
            registry.add(new CodeEntry(686, 3, new int[]{1, 4, 1, 1, 4, 3, 1, 2}));
            registry.add(new CodeEntry(687, 3, new int[]{1, 4, 1, 1, 4, 4, 1, 1}));
            registry.add(new CodeEntry(688, 3, new int[]{1, 4, 1, 1, 5, 1, 2, 2}));
            registry.add(new CodeEntry(689, 3, new int[]{1, 4, 1, 1, 5, 2, 2, 1}));
            // From 690, most rows have 3, 2 as their second and third widths, while 696, 697 and
            // 699 have 4, 1 there. For example, 690 is 5,3,2,1,1,1,1,3, which sums to 17.
            registry.add(new CodeEntry(690, 3, new int[]{5, 3, 2, 1, 1, 1, 1, 3}));
            registry.add(new CodeEntry(691, 3, new int[]{6, 3, 2, 1, 1, 1, 2, 1}));
            registry.add(new CodeEntry(692, 3, new int[]{1, 3, 2, 1, 1, 1, 6, 2}));
            registry.add(new CodeEntry(693, 3, new int[]{5, 3, 2, 1, 1, 2, 1, 2}));
            registry.add(new CodeEntry(694, 3, new int[]{1, 3, 2, 1, 1, 2, 6, 1}));
            registry.add(new CodeEntry(695, 3, new int[]{5, 3, 2, 1, 1, 3, 1, 1}));
            registry.add(new CodeEntry(696, 3, new int[]{4, 4, 1, 2, 1, 1, 1, 3}));
            registry.add(new CodeEntry(697, 3, new int[]{5, 4, 1, 2, 1, 1, 2, 1}));
            registry.add(new CodeEntry(698, 3, new int[]{4, 3, 2, 1, 2, 1, 1, 3}));
            // This is the final row of the loader, so between its two methods it adds no id below
            // 500 and none above 699.
            registry.add(new CodeEntry(699, 3, new int[]{4, 4, 1, 2, 1, 2, 1, 2}));
        }
    }
}
