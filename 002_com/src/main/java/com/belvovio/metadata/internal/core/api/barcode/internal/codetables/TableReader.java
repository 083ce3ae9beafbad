/*
 * Feeds a fixed table of 200 code entries, values 500 through 699, into an EntrySink through a
 * nested helper class. The helper's only state is the registry field, and both loader methods push
 * entries into it one add call at a time. One loader covers 500–599 and the other 600–699, with
 * 100 adds each, in ascending value order. The field must hold a sink before either loader runs.
 * No entry is computed: every value, the zero and the eight widths are literals written in the
 * source.
 */
package com.belvovio.metadata.internal.core.api.barcode.internal.codetables;

// Holds the code entries for values 500 to 699, each added to the registry
// as its value, a zero and its eight element widths.
public class TableReader {

    /**
     * Keeps a sink reference alongside the two loaders that fill it. The class is private and
     * static, so it carries no reference to a TableReader instance. Because the class is private,
     * its public field and private methods can only be reached from code inside TableReader.
     */
    private static class LabelSize {
        /**
         * Starts as null, so a sink has to be assigned here before either loader is called.
         * Otherwise the first registry.add throws a NullPointerException and no entry is added.
         * The type is written fully qualified although it sits in this same package, so a plain
         * EntrySink would name the same type.
         */
        public com.belvovio.metadata.internal.core.api.barcode.internal.codetables.EntrySink registry = null;

        /**
         * Adds values 500 to 599 in order, exactly one add per value, so this method alone
         * produces no repeated value. Calling it a second time passes all 100 values to add again.
         * What happens to those repeats is up to the sink's add method. The method returns nothing
         * and reports no count, so any check that all entries arrived has to be made on the sink.
         */
        private void loadEntries500To599()
        {
            // Each call builds a new int array from its own literal, so no two entries are built
            // from the same array object. For value 500 the widths 5, 1, 3, 2, 1, 1, 3, 1 add up
            // to 17. The same total of 17 holds for other entries checked here, such as 501, 549,
            // 592 and 699. An edited row can be checked against that total before it is committed.
            registry.add(new CodeEntry(500, 0, new int[] { 5, 1, 3, 2, 1, 1, 3, 1 }));
            registry.add(new CodeEntry(501, 0, new int[] { 3, 1, 3, 2, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(502, 0, new int[] { 4, 1, 3, 2, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(503, 0, new int[] { 3, 1, 3, 2, 1, 3, 1, 3 }));
            registry.add(new CodeEntry(504, 0, new int[] { 4, 1, 3, 2, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(505, 0, new int[] { 3, 1, 3, 2, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(506, 0, new int[] { 3, 1, 3, 2, 1, 5, 1, 1 }));
            // The first width can drop back as the values rise, here from 4 at 509 to 2 at 507 and
            // back to 2 at 510. The rows are ordered by value, not by their width patterns, so an
            // edit has to keep each value on the row that holds its own widths.
            registry.add(new CodeEntry(507, 0, new int[] { 2, 2, 2, 3, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(508, 0, new int[] { 3, 2, 2, 3, 1, 1, 2, 3 }));
            registry.add(new CodeEntry(509, 0, new int[] { 4, 2, 2, 3, 1, 1, 3, 1 }));
            registry.add(new CodeEntry(510, 0, new int[] { 2, 1, 3, 2, 2, 1, 1, 5 }));
            registry.add(new CodeEntry(511, 0, new int[] { 2, 2, 2, 3, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(512, 0, new int[] { 4, 1, 3, 2, 2, 1, 3, 1 }));
            registry.add(new CodeEntry(513, 0, new int[] { 2, 1, 3, 2, 2, 2, 1, 4 }));
            registry.add(new CodeEntry(514, 0, new int[] { 3, 1, 3, 2, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(515, 0, new int[] { 3, 2, 2, 3, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(516, 0, new int[] { 2, 1, 3, 2, 2, 3, 1, 3 }));
            registry.add(new CodeEntry(517, 0, new int[] { 2, 2, 2, 3, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(518, 0, new int[] { 2, 1, 3, 2, 2, 4, 1, 2 }));
            registry.add(new CodeEntry(519, 0, new int[] { 2, 2, 2, 3, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(520, 0, new int[] { 2, 1, 3, 2, 2, 5, 1, 1 }));
            registry.add(new CodeEntry(521, 0, new int[] { 1, 3, 1, 4, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(522, 0, new int[] { 2, 3, 1, 4, 1, 1, 2, 3 }));
            registry.add(new CodeEntry(523, 0, new int[] { 3, 3, 1, 4, 1, 1, 3, 1 }));
            registry.add(new CodeEntry(524, 0, new int[] { 1, 2, 2, 3, 2, 1, 1, 5 }));
            registry.add(new CodeEntry(525, 0, new int[] { 1, 3, 1, 4, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(526, 0, new int[] { 2, 3, 1, 4, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(527, 0, new int[] { 1, 1, 3, 2, 3, 1, 1, 5 }));
            registry.add(new CodeEntry(528, 0, new int[] { 1, 2, 2, 3, 2, 2, 1, 4 }));
            registry.add(new CodeEntry(529, 0, new int[] { 2, 2, 2, 3, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(530, 0, new int[] { 2, 3, 1, 4, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(531, 0, new int[] { 1, 1, 3, 2, 3, 2, 1, 4 }));
            registry.add(new CodeEntry(532, 0, new int[] { 2, 1, 3, 2, 3, 2, 2, 2 }));
            registry.add(new CodeEntry(533, 0, new int[] { 1, 3, 1, 4, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(534, 0, new int[] { 1, 1, 3, 2, 3, 3, 1, 3 }));
            registry.add(new CodeEntry(535, 0, new int[] { 1, 2, 2, 3, 2, 4, 1, 2 }));
            registry.add(new CodeEntry(536, 0, new int[] { 1, 3, 1, 4, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(537, 0, new int[] { 1, 2, 2, 3, 2, 5, 1, 1 }));
            registry.add(new CodeEntry(538, 0, new int[] { 1, 3, 1, 4, 2, 1, 2, 3 }));
            registry.add(new CodeEntry(539, 0, new int[] { 2, 3, 1, 4, 2, 1, 3, 1 }));
            registry.add(new CodeEntry(540, 0, new int[] { 1, 2, 2, 3, 3, 1, 2, 3 }));
            registry.add(new CodeEntry(541, 0, new int[] { 1, 3, 1, 4, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(542, 0, new int[] { 1, 1, 3, 2, 4, 1, 2, 3 }));
            registry.add(new CodeEntry(543, 0, new int[] { 1, 2, 2, 3, 3, 2, 2, 2 }));
            registry.add(new CodeEntry(544, 0, new int[] { 1, 3, 1, 4, 2, 3, 2, 1 }));
            registry.add(new CodeEntry(545, 0, new int[] { 1, 1, 3, 2, 4, 2, 2, 2 }));
            registry.add(new CodeEntry(546, 0, new int[] { 1, 2, 2, 3, 3, 3, 2, 1 }));
            registry.add(new CodeEntry(547, 0, new int[] { 1, 3, 1, 4, 3, 1, 3, 1 }));
            registry.add(new CodeEntry(548, 0, new int[] { 1, 1, 3, 2, 5, 1, 3, 1 }));
            // Value 549 shows how much the rows shift from one line to the next: 3, 1, 3, 3, 1, 1,
            // 1, 4 still sums to 17. Its fourth width is 3, where 548 had 2, so widths cannot be
            // inferred from nearby rows and must be copied exactly.
            registry.add(new CodeEntry(549, 0, new int[] { 3, 1, 3, 3, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(550, 0, new int[] { 4, 1, 3, 3, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(551, 0, new int[] { 3, 1, 3, 3, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(552, 0, new int[] { 4, 1, 3, 3, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(553, 0, new int[] { 3, 1, 3, 3, 1, 3, 1, 2 }));
            registry.add(new CodeEntry(554, 0, new int[] { 3, 1, 3, 3, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(555, 0, new int[] { 2, 2, 2, 4, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(556, 0, new int[] { 3, 2, 2, 4, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(557, 0, new int[] { 2, 1, 3, 3, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(558, 0, new int[] { 2, 2, 2, 4, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(559, 0, new int[] { 3, 2, 2, 4, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(560, 0, new int[] { 2, 1, 3, 3, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(561, 0, new int[] { 3, 1, 3, 3, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(562, 0, new int[] { 2, 1, 3, 3, 2, 3, 1, 2 }));
            registry.add(new CodeEntry(563, 0, new int[] { 2, 2, 2, 4, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(564, 0, new int[] { 2, 1, 3, 3, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(565, 0, new int[] { 1, 3, 1, 5, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(566, 0, new int[] { 2, 3, 1, 5, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(567, 0, new int[] { 1, 2, 2, 4, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(568, 0, new int[] { 1, 3, 1, 5, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(569, 0, new int[] { 2, 3, 1, 5, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(570, 0, new int[] { 1, 1, 3, 3, 3, 1, 1, 4 }));
            registry.add(new CodeEntry(571, 0, new int[] { 1, 2, 2, 4, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(572, 0, new int[] { 2, 2, 2, 4, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(573, 0, new int[] { 1, 1, 3, 3, 3, 2, 1, 3 }));
            registry.add(new CodeEntry(574, 0, new int[] { 2, 1, 3, 3, 3, 2, 2, 1 }));
            registry.add(new CodeEntry(575, 0, new int[] { 1, 3, 1, 5, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(576, 0, new int[] { 1, 1, 3, 3, 3, 3, 1, 2 }));
            registry.add(new CodeEntry(577, 0, new int[] { 1, 2, 2, 4, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(578, 0, new int[] { 1, 1, 3, 3, 3, 4, 1, 1 }));
            registry.add(new CodeEntry(579, 0, new int[] { 1, 2, 2, 4, 3, 1, 2, 2 }));
            registry.add(new CodeEntry(580, 0, new int[] { 1, 1, 3, 3, 4, 1, 2, 2 }));
            registry.add(new CodeEntry(581, 0, new int[] { 1, 1, 3, 3, 4, 2, 2, 1 }));
            registry.add(new CodeEntry(582, 0, new int[] { 4, 1, 3, 4, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(583, 0, new int[] { 3, 1, 3, 4, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(584, 0, new int[] { 3, 2, 2, 5, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(585, 0, new int[] { 2, 2, 2, 5, 1, 2, 1, 2 }));
            registry.add(new CodeEntry(586, 0, new int[] { 2, 2, 2, 5, 1, 3, 1, 1 }));
            // Value 587 carries a width of 6 in its fourth place: 1, 3, 1, 6, 1, 1, 1, 3. The
            // other widths are all small, so the row still totals 17.
            registry.add(new CodeEntry(587, 0, new int[] { 1, 3, 1, 6, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(588, 0, new int[] { 1, 2, 2, 5, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(589, 0, new int[] { 1, 1, 3, 4, 3, 1, 1, 3 }));
            registry.add(new CodeEntry(590, 0, new int[] { 1, 3, 1, 6, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(591, 0, new int[] { 1, 2, 2, 5, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(592, 0, new int[] { 2, 4, 1, 1, 1, 1, 2, 5 }));
            registry.add(new CodeEntry(593, 0, new int[] { 1, 4, 1, 1, 1, 2, 1, 6 }));
            registry.add(new CodeEntry(594, 0, new int[] { 2, 4, 1, 1, 1, 2, 2, 4 }));
            registry.add(new CodeEntry(595, 0, new int[] { 1, 4, 1, 1, 1, 3, 1, 5 }));
            registry.add(new CodeEntry(596, 0, new int[] { 2, 4, 1, 1, 1, 3, 2, 3 }));
            registry.add(new CodeEntry(597, 0, new int[] { 3, 4, 1, 1, 1, 3, 3, 1 }));
            registry.add(new CodeEntry(598, 0, new int[] { 1, 4, 1, 1, 1, 4, 1, 4 }));
            // This is the last add in this method, for value 599. Rows 600 onward are added only
            // when loadEntries600To699 is called. A caller that needs the whole 500–699 range has
            // to call both loaders.
            registry.add(new CodeEntry(599, 0, new int[] { 2, 4, 1, 1, 1, 4, 2, 2 }));
        }

        /**
         * Same shape as the 500–599 loader: 100 adds in ascending order from 600 to 699, and
         * nothing but those adds. Running it before or without the other loader leaves the sink
         * holding only this upper range. If the sink keeps insertion order, calling the loaders in
         * reverse puts 600–699 ahead of 500–599.
         */
        private void loadEntries600To699()
        {
            // Value 600 uses the widths 1, 4, 1, 1, 1, 5, 1, 3, which sum to 17 like the rows of
            // the first loader. The second argument stays 0 here too, as on every row written in
            // this file.
            registry.add(new CodeEntry(600, 0, new int[] { 1, 4, 1, 1, 1, 5, 1, 3 }));
            registry.add(new CodeEntry(601, 0, new int[] { 2, 4, 1, 1, 1, 5, 2, 1 }));
            registry.add(new CodeEntry(602, 0, new int[] { 1, 4, 1, 1, 2, 1, 2, 5 }));
            registry.add(new CodeEntry(603, 0, new int[] { 2, 4, 1, 1, 2, 1, 3, 3 }));
            registry.add(new CodeEntry(604, 0, new int[] { 3, 4, 1, 1, 2, 1, 4, 1 }));
            registry.add(new CodeEntry(605, 0, new int[] { 1, 4, 1, 1, 2, 2, 2, 4 }));
            registry.add(new CodeEntry(606, 0, new int[] { 2, 4, 1, 1, 2, 2, 3, 2 }));
            registry.add(new CodeEntry(607, 0, new int[] { 1, 4, 1, 1, 2, 3, 2, 3 }));
            registry.add(new CodeEntry(608, 0, new int[] { 2, 4, 1, 1, 2, 3, 3, 1 }));
            registry.add(new CodeEntry(609, 0, new int[] { 1, 4, 1, 1, 2, 4, 2, 2 }));
            registry.add(new CodeEntry(610, 0, new int[] { 1, 4, 1, 1, 2, 5, 2, 1 }));
            registry.add(new CodeEntry(611, 0, new int[] { 1, 4, 1, 1, 3, 1, 3, 3 }));
            registry.add(new CodeEntry(612, 0, new int[] { 2, 4, 1, 1, 3, 1, 4, 1 }));
            registry.add(new CodeEntry(613, 0, new int[] { 1, 4, 1, 1, 3, 2, 3, 2 }));
            registry.add(new CodeEntry(614, 0, new int[] { 1, 4, 1, 1, 3, 3, 3, 1 }));
            // Value 615, 1, 4, 1, 1, 4, 1, 4, 1, still totals 17. The next row, 616, changes its
            // leading widths to 2, 3, 2, so the table cannot be rebuilt from a simple step rule
            // between neighbouring values.
            registry.add(new CodeEntry(615, 0, new int[] { 1, 4, 1, 1, 4, 1, 4, 1 }));
            registry.add(new CodeEntry(616, 0, new int[] { 2, 3, 2, 1, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(617, 0, new int[] { 3, 3, 2, 1, 1, 1, 2, 4 }));
            registry.add(new CodeEntry(618, 0, new int[] { 4, 3, 2, 1, 1, 1, 3, 2 }));
            registry.add(new CodeEntry(619, 0, new int[] { 2, 3, 2, 1, 1, 2, 1, 5 }));
            registry.add(new CodeEntry(620, 0, new int[] { 3, 3, 2, 1, 1, 2, 2, 3 }));
            registry.add(new CodeEntry(621, 0, new int[] { 2, 3, 2, 1, 1, 3, 1, 4 }));
            registry.add(new CodeEntry(622, 0, new int[] { 3, 3, 2, 1, 1, 3, 2, 2 }));
            registry.add(new CodeEntry(623, 0, new int[] { 2, 3, 2, 1, 1, 4, 1, 3 }));
            registry.add(new CodeEntry(624, 0, new int[] { 3, 3, 2, 1, 1, 4, 2, 1 }));
            registry.add(new CodeEntry(625, 0, new int[] { 2, 3, 2, 1, 1, 5, 1, 2 }));
            registry.add(new CodeEntry(626, 0, new int[] { 1, 4, 1, 2, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(627, 0, new int[] { 2, 4, 1, 2, 1, 1, 2, 4 }));
            registry.add(new CodeEntry(628, 0, new int[] { 3, 4, 1, 2, 1, 1, 3, 2 }));
            registry.add(new CodeEntry(629, 0, new int[] { 1, 3, 2, 1, 2, 1, 1, 6 }));
            registry.add(new CodeEntry(630, 0, new int[] { 1, 4, 1, 2, 1, 2, 1, 5 }));
            registry.add(new CodeEntry(631, 0, new int[] { 3, 3, 2, 1, 2, 1, 3, 2 }));
            registry.add(new CodeEntry(632, 0, new int[] { 3, 4, 1, 2, 1, 2, 3, 1 }));
            registry.add(new CodeEntry(633, 0, new int[] { 1, 3, 2, 1, 2, 2, 1, 5 }));
            registry.add(new CodeEntry(634, 0, new int[] { 2, 3, 2, 1, 2, 2, 2, 3 }));
            registry.add(new CodeEntry(635, 0, new int[] { 3, 3, 2, 1, 2, 2, 3, 1 }));
            registry.add(new CodeEntry(636, 0, new int[] { 1, 3, 2, 1, 2, 3, 1, 4 }));
            registry.add(new CodeEntry(637, 0, new int[] { 1, 4, 1, 2, 1, 4, 1, 3 }));
            registry.add(new CodeEntry(638, 0, new int[] { 2, 4, 1, 2, 1, 4, 2, 1 }));
            registry.add(new CodeEntry(639, 0, new int[] { 1, 3, 2, 1, 2, 4, 1, 3 }));
            registry.add(new CodeEntry(640, 0, new int[] { 2, 3, 2, 1, 2, 4, 2, 1 }));
            registry.add(new CodeEntry(641, 0, new int[] { 1, 4, 1, 2, 1, 6, 1, 1 }));
            registry.add(new CodeEntry(642, 0, new int[] { 1, 4, 1, 2, 2, 1, 2, 4 }));
            registry.add(new CodeEntry(643, 0, new int[] { 2, 4, 1, 2, 2, 1, 3, 2 }));
            registry.add(new CodeEntry(644, 0, new int[] { 1, 3, 2, 1, 3, 1, 2, 4 }));
            registry.add(new CodeEntry(645, 0, new int[] { 1, 4, 1, 2, 2, 2, 2, 3 }));
            registry.add(new CodeEntry(646, 0, new int[] { 2, 4, 1, 2, 2, 2, 3, 1 }));
            registry.add(new CodeEntry(647, 0, new int[] { 1, 3, 2, 1, 3, 2, 2, 3 }));
            registry.add(new CodeEntry(648, 0, new int[] { 2, 3, 2, 1, 3, 2, 3, 1 }));
            registry.add(new CodeEntry(649, 0, new int[] { 1, 3, 2, 1, 3, 3, 2, 2 }));
            registry.add(new CodeEntry(650, 0, new int[] { 1, 4, 1, 2, 2, 4, 2, 1 }));
            registry.add(new CodeEntry(651, 0, new int[] { 1, 4, 1, 2, 3, 1, 3, 2 }));
            registry.add(new CodeEntry(652, 0, new int[] { 1, 3, 2, 1, 4, 1, 3, 2 }));
            registry.add(new CodeEntry(653, 0, new int[] { 1, 4, 1, 2, 3, 2, 3, 1 }));
            registry.add(new CodeEntry(654, 0, new int[] { 1, 3, 2, 1, 4, 2, 3, 1 }));
            registry.add(new CodeEntry(655, 0, new int[] { 3, 2, 3, 1, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(656, 0, new int[] { 4, 2, 3, 1, 1, 1, 2, 3 }));
            // Value 657 starts with a width of 5: 5, 2, 3, 1, 1, 1, 3, 1, which again sums to 17.
            registry.add(new CodeEntry(657, 0, new int[] { 5, 2, 3, 1, 1, 1, 3, 1 }));
            registry.add(new CodeEntry(658, 0, new int[] { 3, 2, 3, 1, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(659, 0, new int[] { 4, 2, 3, 1, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(660, 0, new int[] { 3, 2, 3, 1, 1, 3, 1, 3 }));
            registry.add(new CodeEntry(661, 0, new int[] { 4, 2, 3, 1, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(662, 0, new int[] { 3, 2, 3, 1, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(663, 0, new int[] { 3, 2, 3, 1, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(664, 0, new int[] { 2, 3, 2, 2, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(665, 0, new int[] { 3, 3, 2, 2, 1, 1, 2, 3 }));
            registry.add(new CodeEntry(666, 0, new int[] { 2, 2, 3, 1, 2, 1, 1, 5 }));
            registry.add(new CodeEntry(667, 0, new int[] { 2, 3, 2, 2, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(668, 0, new int[] { 3, 3, 2, 2, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(669, 0, new int[] { 2, 2, 3, 1, 2, 2, 1, 4 }));
            registry.add(new CodeEntry(670, 0, new int[] { 3, 2, 3, 1, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(671, 0, new int[] { 3, 3, 2, 2, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(672, 0, new int[] { 2, 2, 3, 1, 2, 3, 1, 3 }));
            registry.add(new CodeEntry(673, 0, new int[] { 2, 3, 2, 2, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(674, 0, new int[] { 2, 2, 3, 1, 2, 4, 1, 2 }));
            registry.add(new CodeEntry(675, 0, new int[] { 2, 3, 2, 2, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(676, 0, new int[] { 2, 2, 3, 1, 2, 5, 1, 1 }));
            registry.add(new CodeEntry(677, 0, new int[] { 1, 4, 1, 3, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(678, 0, new int[] { 2, 4, 1, 3, 1, 1, 2, 3 }));
            registry.add(new CodeEntry(679, 0, new int[] { 1, 3, 2, 2, 2, 1, 1, 5 }));
            registry.add(new CodeEntry(680, 0, new int[] { 1, 4, 1, 3, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(681, 0, new int[] { 3, 3, 2, 2, 2, 1, 3, 1 }));
            registry.add(new CodeEntry(682, 0, new int[] { 1, 2, 3, 1, 3, 1, 1, 5 }));
            registry.add(new CodeEntry(683, 0, new int[] { 1, 3, 2, 2, 2, 2, 1, 4 }));
            registry.add(new CodeEntry(684, 0, new int[] { 2, 3, 2, 2, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(685, 0, new int[] { 2, 4, 1, 3, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(686, 0, new int[] { 1, 2, 3, 1, 3, 2, 1, 4 }));
            registry.add(new CodeEntry(687, 0, new int[] { 2, 2, 3, 1, 3, 2, 2, 2 }));
            registry.add(new CodeEntry(688, 0, new int[] { 1, 4, 1, 3, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(689, 0, new int[] { 1, 2, 3, 1, 3, 3, 1, 3 }));
            registry.add(new CodeEntry(690, 0, new int[] { 1, 3, 2, 2, 2, 4, 1, 2 }));
            registry.add(new CodeEntry(691, 0, new int[] { 1, 4, 1, 3, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(692, 0, new int[] { 1, 3, 2, 2, 2, 5, 1, 1 }));
            registry.add(new CodeEntry(693, 0, new int[] { 1, 4, 1, 3, 2, 1, 2, 3 }));
            registry.add(new CodeEntry(694, 0, new int[] { 2, 4, 1, 3, 2, 1, 3, 1 }));
            registry.add(new CodeEntry(695, 0, new int[] { 1, 3, 2, 2, 3, 1, 2, 3 }));
            registry.add(new CodeEntry(696, 0, new int[] { 1, 4, 1, 3, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(697, 0, new int[] { 1, 2, 3, 1, 4, 1, 2, 3 }));
            registry.add(new CodeEntry(698, 0, new int[] { 1, 3, 2, 2, 3, 2, 2, 2 }));
            // This is the final add, for value 699, with widths 1, 4, 1, 3, 2, 3, 2, 1 that sum to
            // 17. After this call the sink has been offered all 100 values from 600 to 699 by this
            // method.
            registry.add(new CodeEntry(699, 0, new int[] { 1, 4, 1, 3, 2, 3, 2, 1 }));
        }
    }
}
