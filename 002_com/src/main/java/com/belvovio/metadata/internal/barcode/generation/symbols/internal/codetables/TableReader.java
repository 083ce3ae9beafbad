/*
 * Builds a fixed table of two hundred numbered entries, codes 500 through 699, each pairing its
 * code with the value 6 and an eight-number array of widths, and passes them one at a time to an
 * EntrySink. The nested loader keeps the sink in a single field that both of its methods share.
 * Neither method creates or returns anything else, so the sink alone holds the result. The two
 * methods cover adjacent halves of the range, and each adds its entries in rising code order.
 * Calling the 500s method before the 600s method therefore delivers the whole range to the sink in
 * ascending order.
 */
package com.belvovio.metadata.internal.barcode.generation.symbols.internal.codetables;

/**
 * Has no state or methods of its own apart from the private nested loader, which can only be
 * reached from inside this class.
 */
public class TableReader {

    // Fills the sink with the width patterns of codes 500 to 699.
    private static class EntryLoader
    {
        /**
         * Destination shared by both fill methods. It starts null and nothing in this loader
         * assigns it, so a sink must be placed here before either method is called; otherwise the
         * first add call throws NullPointerException. Nothing here checks for repeats, so calling
         * a method twice hands the same codes to the sink twice, and how repeats are handled is
         * left to the sink.
         */
        private EntrySink entries = null;

        /**
         * Adds codes 500 to 599 in rising order with one new CodeEntry per code, each built from
         * the code number, the constant 6 and a newly allocated eight-element width array, so no
         * two entries share an array. There are no loops or conditions: the result is just the
         * hundred add calls in the order written, and an exception thrown by any add stops the
         * rest.
         */
        private void addCodes500To599()
        {
            // The widths for code 500 add up to 17 (1+3+2+2+1+1+3+4). The rows traced throughout
            // this table, such as 501 (2+3+2+2+1+1+4+2), have the same total, so an edited row
            // that does not total 17 would differ from every row checked here.
            this.entries.add(new CodeEntry(500, 6, new int[] {1, 3, 2, 2, 1, 1, 3, 4}));
            this.entries.add(new CodeEntry(501, 6, new int[] {2, 3, 2, 2, 1, 1, 4, 2}));
            this.entries.add(new CodeEntry(502, 6, new int[] {1, 2, 3, 1, 2, 1, 3, 4}));
            this.entries.add(new CodeEntry(503, 6, new int[] {1, 3, 2, 2, 1, 2, 3, 3}));
            this.entries.add(new CodeEntry(504, 6, new int[] {2, 3, 2, 2, 1, 2, 4, 1}));
            this.entries.add(new CodeEntry(505, 6, new int[] {1, 2, 3, 1, 2, 2, 3, 3}));
            this.entries.add(new CodeEntry(506, 6, new int[] {1, 3, 2, 2, 1, 3, 3, 2}));
            this.entries.add(new CodeEntry(507, 6, new int[] {1, 2, 3, 1, 2, 3, 3, 2}));
            this.entries.add(new CodeEntry(508, 6, new int[] {1, 3, 2, 2, 1, 4, 3, 1}));
            this.entries.add(new CodeEntry(509, 6, new int[] {1, 2, 3, 1, 2, 4, 3, 1}));
            this.entries.add(new CodeEntry(510, 6, new int[] {1, 4, 1, 3, 1, 1, 4, 2}));
            this.entries.add(new CodeEntry(511, 6, new int[] {1, 3, 2, 2, 2, 1, 4, 2}));
            this.entries.add(new CodeEntry(512, 6, new int[] {1, 4, 1, 3, 1, 2, 4, 1}));
            this.entries.add(new CodeEntry(513, 6, new int[] {1, 2, 3, 1, 3, 1, 4, 2}));
            this.entries.add(new CodeEntry(514, 6, new int[] {1, 3, 2, 2, 2, 2, 4, 1}));
            this.entries.add(new CodeEntry(515, 6, new int[] {1, 2, 3, 1, 3, 2, 4, 1}));
            // Codes 516 to 518 show a step that recurs later, for example from 559 to 560. The
            // first and seventh widths each rise by one while the last width drops by two, so
            // 2,1,4,1,1,1,2,5 becomes 3,1,4,1,1,1,3,3 and then 4,1,4,1,1,1,4,1, and the total
            // stays at 17.
            this.entries.add(new CodeEntry(516, 6, new int[] {2, 1, 4, 1, 1, 1, 2, 5}));
            this.entries.add(new CodeEntry(517, 6, new int[] {3, 1, 4, 1, 1, 1, 3, 3}));
            this.entries.add(new CodeEntry(518, 6, new int[] {4, 1, 4, 1, 1, 1, 4, 1}));
            // Comparing 519 with 522, the sixth width rises from 2 to 3 while the last falls from
            // 6 to 5. The total is again left at 17.
            this.entries.add(new CodeEntry(519, 6, new int[] {1, 1, 4, 1, 1, 2, 1, 6}));
            this.entries.add(new CodeEntry(520, 6, new int[] {2, 1, 4, 1, 1, 2, 2, 4}));
            this.entries.add(new CodeEntry(521, 6, new int[] {3, 1, 4, 1, 1, 2, 3, 2}));
            this.entries.add(new CodeEntry(522, 6, new int[] {1, 1, 4, 1, 1, 3, 1, 5}));
            this.entries.add(new CodeEntry(523, 6, new int[] {2, 1, 4, 1, 1, 3, 2, 3}));
            this.entries.add(new CodeEntry(524, 6, new int[] {3, 1, 4, 1, 1, 3, 3, 1}));
            this.entries.add(new CodeEntry(525, 6, new int[] {1, 1, 4, 1, 1, 4, 1, 4}));
            this.entries.add(new CodeEntry(526, 6, new int[] {2, 1, 4, 1, 1, 4, 2, 2}));
            this.entries.add(new CodeEntry(527, 6, new int[] {1, 1, 4, 1, 1, 5, 1, 3}));
            this.entries.add(new CodeEntry(528, 6, new int[] {2, 1, 4, 1, 1, 5, 2, 1}));
            this.entries.add(new CodeEntry(529, 6, new int[] {1, 1, 4, 1, 1, 6, 1, 2}));
            this.entries.add(new CodeEntry(530, 6, new int[] {1, 2, 3, 2, 1, 1, 2, 5}));
            this.entries.add(new CodeEntry(531, 6, new int[] {2, 2, 3, 2, 1, 1, 3, 3}));
            this.entries.add(new CodeEntry(532, 6, new int[] {3, 2, 3, 2, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(533, 6, new int[] {1, 1, 4, 1, 2, 1, 2, 5}));
            this.entries.add(new CodeEntry(534, 6, new int[] {1, 2, 3, 2, 1, 2, 2, 4}));
            this.entries.add(new CodeEntry(535, 6, new int[] {2, 2, 3, 2, 1, 2, 3, 2}));
            this.entries.add(new CodeEntry(536, 6, new int[] {1, 1, 4, 1, 2, 2, 2, 4}));
            this.entries.add(new CodeEntry(537, 6, new int[] {2, 1, 4, 1, 2, 2, 3, 2}));
            this.entries.add(new CodeEntry(538, 6, new int[] {2, 2, 3, 2, 1, 3, 3, 1}));
            this.entries.add(new CodeEntry(539, 6, new int[] {1, 1, 4, 1, 2, 3, 2, 3}));
            this.entries.add(new CodeEntry(540, 6, new int[] {1, 2, 3, 2, 1, 4, 2, 2}));
            this.entries.add(new CodeEntry(541, 6, new int[] {1, 1, 4, 1, 2, 4, 2, 2}));
            this.entries.add(new CodeEntry(542, 6, new int[] {1, 2, 3, 2, 1, 5, 2, 1}));
            this.entries.add(new CodeEntry(543, 6, new int[] {1, 1, 4, 1, 2, 5, 2, 1}));
            this.entries.add(new CodeEntry(544, 6, new int[] {1, 3, 2, 3, 1, 1, 3, 3}));
            this.entries.add(new CodeEntry(545, 6, new int[] {2, 3, 2, 3, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(546, 6, new int[] {1, 2, 3, 2, 2, 1, 3, 3}));
            this.entries.add(new CodeEntry(547, 6, new int[] {1, 3, 2, 3, 1, 2, 3, 2}));
            this.entries.add(new CodeEntry(548, 6, new int[] {1, 1, 4, 1, 3, 1, 3, 3}));
            this.entries.add(new CodeEntry(549, 6, new int[] {1, 2, 3, 2, 2, 2, 3, 2}));
            this.entries.add(new CodeEntry(550, 6, new int[] {1, 3, 2, 3, 1, 3, 3, 1}));
            this.entries.add(new CodeEntry(551, 6, new int[] {1, 1, 4, 1, 3, 2, 3, 2}));
            this.entries.add(new CodeEntry(552, 6, new int[] {1, 2, 3, 2, 2, 3, 3, 1}));
            this.entries.add(new CodeEntry(553, 6, new int[] {1, 1, 4, 1, 3, 3, 3, 1}));
            this.entries.add(new CodeEntry(554, 6, new int[] {1, 4, 1, 4, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(555, 6, new int[] {1, 3, 2, 3, 2, 1, 4, 1}));
            this.entries.add(new CodeEntry(556, 6, new int[] {1, 2, 3, 2, 3, 1, 4, 1}));
            this.entries.add(new CodeEntry(557, 6, new int[] {1, 1, 4, 1, 4, 1, 4, 1}));
            // Compared with 519 (1,1,4,1,1,2,1,6), code 558 raises the fourth width from 1 to 2
            // and lowers the sixth from 2 to 1, which keeps the total unchanged.
            this.entries.add(new CodeEntry(558, 6, new int[] {1, 1, 4, 2, 1, 1, 1, 6}));
            this.entries.add(new CodeEntry(559, 6, new int[] {2, 1, 4, 2, 1, 1, 2, 4}));
            this.entries.add(new CodeEntry(560, 6, new int[] {3, 1, 4, 2, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(561, 6, new int[] {1, 1, 4, 2, 1, 2, 1, 5}));
            this.entries.add(new CodeEntry(562, 6, new int[] {2, 1, 4, 2, 1, 2, 2, 3}));
            this.entries.add(new CodeEntry(563, 6, new int[] {3, 1, 4, 2, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(564, 6, new int[] {1, 1, 4, 2, 1, 3, 1, 4}));
            this.entries.add(new CodeEntry(565, 6, new int[] {2, 1, 4, 2, 1, 3, 2, 2}));
            this.entries.add(new CodeEntry(566, 6, new int[] {1, 1, 4, 2, 1, 4, 1, 3}));
            this.entries.add(new CodeEntry(567, 6, new int[] {2, 1, 4, 2, 1, 4, 2, 1}));
            this.entries.add(new CodeEntry(568, 6, new int[] {1, 1, 4, 2, 1, 5, 1, 2}));
            this.entries.add(new CodeEntry(569, 6, new int[] {1, 1, 4, 2, 1, 6, 1, 1}));
            this.entries.add(new CodeEntry(570, 6, new int[] {1, 2, 3, 3, 1, 1, 2, 4}));
            this.entries.add(new CodeEntry(571, 6, new int[] {2, 2, 3, 3, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(572, 6, new int[] {1, 1, 4, 2, 2, 1, 2, 4}));
            this.entries.add(new CodeEntry(573, 6, new int[] {1, 2, 3, 3, 1, 2, 2, 3}));
            this.entries.add(new CodeEntry(574, 6, new int[] {2, 2, 3, 3, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(575, 6, new int[] {1, 1, 4, 2, 2, 2, 2, 3}));
            this.entries.add(new CodeEntry(576, 6, new int[] {2, 1, 4, 2, 2, 2, 3, 1}));
            this.entries.add(new CodeEntry(577, 6, new int[] {1, 1, 4, 2, 2, 3, 2, 2}));
            this.entries.add(new CodeEntry(578, 6, new int[] {1, 2, 3, 3, 1, 4, 2, 1}));
            this.entries.add(new CodeEntry(579, 6, new int[] {1, 1, 4, 2, 2, 4, 2, 1}));
            this.entries.add(new CodeEntry(580, 6, new int[] {1, 3, 2, 4, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(581, 6, new int[] {1, 2, 3, 3, 2, 1, 3, 2}));
            this.entries.add(new CodeEntry(582, 6, new int[] {1, 3, 2, 4, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(583, 6, new int[] {1, 1, 4, 2, 3, 1, 3, 2}));
            this.entries.add(new CodeEntry(584, 6, new int[] {1, 2, 3, 3, 2, 2, 3, 1}));
            this.entries.add(new CodeEntry(585, 6, new int[] {1, 1, 4, 2, 3, 2, 3, 1}));
            this.entries.add(new CodeEntry(586, 6, new int[] {1, 1, 4, 3, 1, 1, 1, 5}));
            this.entries.add(new CodeEntry(587, 6, new int[] {2, 1, 4, 3, 1, 1, 2, 3}));
            this.entries.add(new CodeEntry(588, 6, new int[] {3, 1, 4, 3, 1, 1, 3, 1}));
            this.entries.add(new CodeEntry(589, 6, new int[] {1, 1, 4, 3, 1, 2, 1, 4}));
            this.entries.add(new CodeEntry(590, 6, new int[] {2, 1, 4, 3, 1, 2, 2, 2}));
            this.entries.add(new CodeEntry(591, 6, new int[] {1, 1, 4, 3, 1, 3, 1, 3}));
            this.entries.add(new CodeEntry(592, 6, new int[] {2, 1, 4, 3, 1, 3, 2, 1}));
            this.entries.add(new CodeEntry(593, 6, new int[] {1, 1, 4, 3, 1, 4, 1, 2}));
            this.entries.add(new CodeEntry(594, 6, new int[] {1, 1, 4, 3, 1, 5, 1, 1}));
            this.entries.add(new CodeEntry(595, 6, new int[] {1, 2, 3, 4, 1, 1, 2, 3}));
            this.entries.add(new CodeEntry(596, 6, new int[] {2, 2, 3, 4, 1, 1, 3, 1}));
            this.entries.add(new CodeEntry(597, 6, new int[] {1, 1, 4, 3, 2, 1, 2, 3}));
            this.entries.add(new CodeEntry(598, 6, new int[] {1, 2, 3, 4, 1, 2, 2, 2}));
            // Code 599 closes this half, and the next method starts at 600, so the two methods
            // together leave no gap in the range as long as both are called.
            this.entries.add(new CodeEntry(599, 6, new int[] {1, 1, 4, 3, 2, 2, 2, 2}));
        }

        /**
         * Adds codes 600 to 699 in the same way as the previous method, each with the constant 6
         * and its own new eight-value array. It touches no state other than passing entries to the
         * shared sink, so it produces the same entries whether or not the 500s method ran first.
         * Only the order in which the sink receives the two halves depends on call order.
         */
        private void addCodes600To699()
        {
            this.entries.add(new CodeEntry(600, 6, new int[] {1, 2, 3, 4, 1, 3, 2, 1}));
            this.entries.add(new CodeEntry(601, 6, new int[] {1, 1, 4, 3, 2, 3, 2, 1}));
            this.entries.add(new CodeEntry(602, 6, new int[] {1, 3, 2, 5, 1, 1, 3, 1}));
            this.entries.add(new CodeEntry(603, 6, new int[] {1, 2, 3, 4, 2, 1, 3, 1}));
            this.entries.add(new CodeEntry(604, 6, new int[] {1, 1, 4, 3, 3, 1, 3, 1}));
            // The fourth width climbs through this part of the table: a run starts with it at 3 in
            // 586, at 4 here in 605 and at 5 in 615. The last width in each of those starting rows
            // drops by one to balance it (5, then 4, then 3).
            this.entries.add(new CodeEntry(605, 6, new int[] {1, 1, 4, 4, 1, 1, 1, 4}));
            this.entries.add(new CodeEntry(606, 6, new int[] {2, 1, 4, 4, 1, 1, 2, 2}));
            this.entries.add(new CodeEntry(607, 6, new int[] {1, 1, 4, 4, 1, 2, 1, 3}));
            this.entries.add(new CodeEntry(608, 6, new int[] {2, 1, 4, 4, 1, 2, 2, 1}));
            this.entries.add(new CodeEntry(609, 6, new int[] {1, 1, 4, 4, 1, 3, 1, 2}));
            this.entries.add(new CodeEntry(610, 6, new int[] {1, 1, 4, 4, 1, 4, 1, 1}));
            this.entries.add(new CodeEntry(611, 6, new int[] {1, 2, 3, 5, 1, 1, 2, 2}));
            this.entries.add(new CodeEntry(612, 6, new int[] {1, 1, 4, 4, 2, 1, 2, 2}));
            this.entries.add(new CodeEntry(613, 6, new int[] {1, 2, 3, 5, 1, 2, 2, 1}));
            this.entries.add(new CodeEntry(614, 6, new int[] {1, 1, 4, 4, 2, 2, 2, 1}));
            this.entries.add(new CodeEntry(615, 6, new int[] {1, 1, 4, 5, 1, 1, 1, 3}));
            this.entries.add(new CodeEntry(616, 6, new int[] {2, 1, 4, 5, 1, 1, 2, 1}));
            this.entries.add(new CodeEntry(617, 6, new int[] {1, 1, 4, 5, 1, 2, 1, 2}));
            this.entries.add(new CodeEntry(618, 6, new int[] {1, 1, 4, 5, 1, 3, 1, 1}));
            this.entries.add(new CodeEntry(619, 6, new int[] {1, 2, 3, 6, 1, 1, 2, 1}));
            this.entries.add(new CodeEntry(620, 6, new int[] {1, 1, 4, 5, 2, 1, 2, 1}));
            // At 621 the second width reaches 5. The step to 622 follows the rule seen at 516,
            // where the first and seventh widths go up by one and the last goes down by two, so
            // 1,5,1,1,1,1,4,3 becomes 2,5,1,1,1,1,5,1, still totalling 17.
            this.entries.add(new CodeEntry(621, 6, new int[] {1, 5, 1, 1, 1, 1, 4, 3}));
            this.entries.add(new CodeEntry(622, 6, new int[] {2, 5, 1, 1, 1, 1, 5, 1}));
            this.entries.add(new CodeEntry(623, 6, new int[] {1, 5, 1, 1, 1, 2, 4, 2}));
            this.entries.add(new CodeEntry(624, 6, new int[] {1, 5, 1, 1, 1, 3, 4, 1}));
            this.entries.add(new CodeEntry(625, 6, new int[] {1, 5, 1, 1, 2, 1, 5, 1}));
            this.entries.add(new CodeEntry(626, 6, new int[] {1, 4, 2, 1, 1, 1, 3, 4}));
            this.entries.add(new CodeEntry(627, 6, new int[] {2, 4, 2, 1, 1, 1, 4, 2}));
            this.entries.add(new CodeEntry(628, 6, new int[] {1, 4, 2, 1, 1, 2, 3, 3}));
            this.entries.add(new CodeEntry(629, 6, new int[] {2, 4, 2, 1, 1, 2, 4, 1}));
            this.entries.add(new CodeEntry(630, 6, new int[] {1, 4, 2, 1, 1, 3, 3, 2}));
            this.entries.add(new CodeEntry(631, 6, new int[] {1, 4, 2, 1, 1, 4, 3, 1}));
            this.entries.add(new CodeEntry(632, 6, new int[] {1, 5, 1, 2, 1, 1, 4, 2}));
            this.entries.add(new CodeEntry(633, 6, new int[] {1, 4, 2, 1, 2, 1, 4, 2}));
            this.entries.add(new CodeEntry(634, 6, new int[] {1, 5, 1, 2, 1, 2, 4, 1}));
            this.entries.add(new CodeEntry(635, 6, new int[] {1, 4, 2, 1, 2, 2, 4, 1}));
            this.entries.add(new CodeEntry(636, 6, new int[] {1, 3, 3, 1, 1, 1, 2, 5}));
            this.entries.add(new CodeEntry(637, 6, new int[] {2, 3, 3, 1, 1, 1, 3, 3}));
            this.entries.add(new CodeEntry(638, 6, new int[] {3, 3, 3, 1, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(639, 6, new int[] {1, 3, 3, 1, 1, 2, 2, 4}));
            this.entries.add(new CodeEntry(640, 6, new int[] {2, 3, 3, 1, 1, 2, 3, 2}));
            this.entries.add(new CodeEntry(641, 6, new int[] {1, 3, 3, 1, 1, 3, 2, 3}));
            this.entries.add(new CodeEntry(642, 6, new int[] {2, 3, 3, 1, 1, 3, 3, 1}));
            this.entries.add(new CodeEntry(643, 6, new int[] {1, 3, 3, 1, 1, 4, 2, 2}));
            this.entries.add(new CodeEntry(644, 6, new int[] {1, 3, 3, 1, 1, 5, 2, 1}));
            this.entries.add(new CodeEntry(645, 6, new int[] {1, 4, 2, 2, 1, 1, 3, 3}));
            this.entries.add(new CodeEntry(646, 6, new int[] {2, 4, 2, 2, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(647, 6, new int[] {1, 3, 3, 1, 2, 1, 3, 3}));
            this.entries.add(new CodeEntry(648, 6, new int[] {1, 4, 2, 2, 1, 2, 3, 2}));
            this.entries.add(new CodeEntry(649, 6, new int[] {1, 3, 3, 1, 2, 2, 3, 2}));
            this.entries.add(new CodeEntry(650, 6, new int[] {1, 4, 2, 2, 1, 3, 3, 1}));
            this.entries.add(new CodeEntry(651, 6, new int[] {1, 3, 3, 1, 2, 3, 3, 1}));
            this.entries.add(new CodeEntry(652, 6, new int[] {1, 5, 1, 3, 1, 1, 4, 1}));
            this.entries.add(new CodeEntry(653, 6, new int[] {1, 4, 2, 2, 2, 1, 4, 1}));
            this.entries.add(new CodeEntry(654, 6, new int[] {1, 3, 3, 1, 3, 1, 4, 1}));
            // Codes 655, 658, 661, 663, 665 and 666 keep the first width at 1 and move the sixth
            // width from 1 up to 6 while the last drops from 6 to 1. For example, 666 is
            // 1,2,4,1,1,6,1,1.
            this.entries.add(new CodeEntry(655, 6, new int[] {1, 2, 4, 1, 1, 1, 1, 6}));
            this.entries.add(new CodeEntry(656, 6, new int[] {2, 2, 4, 1, 1, 1, 2, 4}));
            this.entries.add(new CodeEntry(657, 6, new int[] {3, 2, 4, 1, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(658, 6, new int[] {1, 2, 4, 1, 1, 2, 1, 5}));
            this.entries.add(new CodeEntry(659, 6, new int[] {2, 2, 4, 1, 1, 2, 2, 3}));
            this.entries.add(new CodeEntry(660, 6, new int[] {3, 2, 4, 1, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(661, 6, new int[] {1, 2, 4, 1, 1, 3, 1, 4}));
            this.entries.add(new CodeEntry(662, 6, new int[] {2, 2, 4, 1, 1, 3, 2, 2}));
            this.entries.add(new CodeEntry(663, 6, new int[] {1, 2, 4, 1, 1, 4, 1, 3}));
            this.entries.add(new CodeEntry(664, 6, new int[] {2, 2, 4, 1, 1, 4, 2, 1}));
            this.entries.add(new CodeEntry(665, 6, new int[] {1, 2, 4, 1, 1, 5, 1, 2}));
            this.entries.add(new CodeEntry(666, 6, new int[] {1, 2, 4, 1, 1, 6, 1, 1}));
            this.entries.add(new CodeEntry(667, 6, new int[] {1, 3, 3, 2, 1, 1, 2, 4}));
            this.entries.add(new CodeEntry(668, 6, new int[] {2, 3, 3, 2, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(669, 6, new int[] {1, 2, 4, 1, 2, 1, 2, 4}));
            this.entries.add(new CodeEntry(670, 6, new int[] {1, 3, 3, 2, 1, 2, 2, 3}));
            this.entries.add(new CodeEntry(671, 6, new int[] {2, 3, 3, 2, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(672, 6, new int[] {1, 2, 4, 1, 2, 2, 2, 3}));
            this.entries.add(new CodeEntry(673, 6, new int[] {2, 2, 4, 1, 2, 2, 3, 1}));
            this.entries.add(new CodeEntry(674, 6, new int[] {1, 2, 4, 1, 2, 3, 2, 2}));
            this.entries.add(new CodeEntry(675, 6, new int[] {1, 3, 3, 2, 1, 4, 2, 1}));
            this.entries.add(new CodeEntry(676, 6, new int[] {1, 2, 4, 1, 2, 4, 2, 1}));
            this.entries.add(new CodeEntry(677, 6, new int[] {1, 4, 2, 3, 1, 1, 3, 2}));
            this.entries.add(new CodeEntry(678, 6, new int[] {1, 3, 3, 2, 2, 1, 3, 2}));
            this.entries.add(new CodeEntry(679, 6, new int[] {1, 4, 2, 3, 1, 2, 3, 1}));
            this.entries.add(new CodeEntry(680, 6, new int[] {1, 2, 4, 1, 3, 1, 3, 2}));
            this.entries.add(new CodeEntry(681, 6, new int[] {1, 3, 3, 2, 2, 2, 3, 1}));
            this.entries.add(new CodeEntry(682, 6, new int[] {1, 2, 4, 1, 3, 2, 3, 1}));
            // From 683 onward the third width is 5. Codes 683 to 685 raise the first and seventh
            // widths by one and lower the last by two at each step, giving 2,1,5,1,1,1,1,5 then
            // 3,1,5,1,1,1,2,3 then 4,1,5,1,1,1,3,1.
            this.entries.add(new CodeEntry(683, 6, new int[] {2, 1, 5, 1, 1, 1, 1, 5}));
            this.entries.add(new CodeEntry(684, 6, new int[] {3, 1, 5, 1, 1, 1, 2, 3}));
            this.entries.add(new CodeEntry(685, 6, new int[] {4, 1, 5, 1, 1, 1, 3, 1}));
            this.entries.add(new CodeEntry(686, 6, new int[] {2, 1, 5, 1, 1, 2, 1, 4}));
            this.entries.add(new CodeEntry(687, 6, new int[] {3, 1, 5, 1, 1, 2, 2, 2}));
            this.entries.add(new CodeEntry(688, 6, new int[] {2, 1, 5, 1, 1, 3, 1, 3}));
            this.entries.add(new CodeEntry(689, 6, new int[] {3, 1, 5, 1, 1, 3, 2, 1}));
            this.entries.add(new CodeEntry(690, 6, new int[] {2, 1, 5, 1, 1, 4, 1, 2}));
            this.entries.add(new CodeEntry(691, 6, new int[] {2, 1, 5, 1, 1, 5, 1, 1}));
            this.entries.add(new CodeEntry(692, 6, new int[] {1, 2, 4, 2, 1, 1, 1, 5}));
            this.entries.add(new CodeEntry(693, 6, new int[] {2, 2, 4, 2, 1, 1, 2, 3}));
            this.entries.add(new CodeEntry(694, 6, new int[] {3, 2, 4, 2, 1, 1, 3, 1}));
            this.entries.add(new CodeEntry(695, 6, new int[] {1, 1, 5, 1, 2, 1, 1, 5}));
            this.entries.add(new CodeEntry(696, 6, new int[] {1, 2, 4, 2, 1, 2, 1, 4}));
            this.entries.add(new CodeEntry(697, 6, new int[] {2, 2, 4, 2, 1, 2, 2, 2}));
            this.entries.add(new CodeEntry(698, 6, new int[] {1, 1, 5, 1, 2, 2, 1, 4}));
            // Code 699 is the last entry this loader adds, so once both methods have run, the sink
            // has received codes 500 through 699, each exactly once.
            this.entries.add(new CodeEntry(699, 6, new int[] {2, 1, 5, 1, 2, 2, 2, 2}));
        }
    }

}
