/*
 * Holds a fixed table of 200 entries, codes 700 through 899, and pushes them one at a time into a
 * sink. The nested LabelSize class keeps the sink in its registry field and splits the table over
 * two methods, one for each hundred codes. Each method builds a CodeEntry from a code number, a
 * constant 0 and a literal array of eight integers, and passes it to the sink's add method. The
 * registry field has to be set before either method runs. Within each method, entries reach the
 * sink in ascending code order.
 */
package com.belvovio.metadata.internal.core.render.barcode.internal.codetables;

/**
 * TableReader declares nothing here except the nested LabelSize class. Because LabelSize is
 * nested, code in TableReader can create it, set its field and call its private methods directly.
 */
public class TableReader {

    // Fills the registry with the entries for codes 700 to 899.
    private static class LabelSize {
        /**
         * Starts out null, so assign a sink before calling either add method. With no sink, the
         * first registry.add call throws a NullPointerException, and no entry from that method
         * reaches any sink. The field is public and read again on every add, so it can be pointed
         * at a different sink between the two method calls to split the table.
         */
        public EntrySink registry = null;

        /**
         * Makes exactly 100 add calls, one for each code from 700 to 799, in that order. There is
         * no rollback. If the sink throws partway through, the entries added before the failure
         * stay in the sink and the rest are skipped. Calling the method a second time sends the
         * same codes again, and what happens to repeats is up to the sink.
         */
        private void addRecords700To799()
        {
            // Every entry in both methods passes 0 as the second constructor argument and uses a
            // new array literal of eight values. No two entries share an array object. For this
            // first entry the eight values add up to 1+2+3+1+4+2+2+2 = 17.
            registry.add(new CodeEntry(700, 0, new int[] { 1, 2, 3, 1, 4, 2, 2, 2 }));
            registry.add(new CodeEntry(701, 0, new int[] { 1, 3, 2, 2, 3, 3, 2, 1 }));
            registry.add(new CodeEntry(702, 0, new int[] { 1, 4, 1, 3, 3, 1, 3, 1 }));
            registry.add(new CodeEntry(703, 0, new int[] { 1, 3, 2, 2, 4, 1, 3, 1 }));
            registry.add(new CodeEntry(704, 0, new int[] { 1, 2, 3, 1, 5, 1, 3, 1 }));
            // The leading value jumps from 1 in entry 704 to 4 here, but the total of the eight
            // values stays at 4+1+4+1+1+1+1+4 = 17.
            registry.add(new CodeEntry(705, 0, new int[] { 4, 1, 4, 1, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(706, 0, new int[] { 5, 1, 4, 1, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(707, 0, new int[] { 4, 1, 4, 1, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(708, 0, new int[] { 5, 1, 4, 1, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(709, 0, new int[] { 4, 1, 4, 1, 1, 3, 1, 2 }));
            registry.add(new CodeEntry(710, 0, new int[] { 4, 1, 4, 1, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(711, 0, new int[] { 3, 2, 3, 2, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(712, 0, new int[] { 4, 2, 3, 2, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(713, 0, new int[] { 3, 1, 4, 1, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(714, 0, new int[] { 4, 1, 4, 1, 2, 1, 2, 2 }));
            registry.add(new CodeEntry(715, 0, new int[] { 4, 2, 3, 2, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(716, 0, new int[] { 3, 1, 4, 1, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(717, 0, new int[] { 4, 1, 4, 1, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(718, 0, new int[] { 3, 1, 4, 1, 2, 3, 1, 2 }));
            registry.add(new CodeEntry(719, 0, new int[] { 3, 2, 3, 2, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(720, 0, new int[] { 3, 1, 4, 1, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(721, 0, new int[] { 2, 3, 2, 3, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(722, 0, new int[] { 3, 3, 2, 3, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(723, 0, new int[] { 2, 2, 3, 2, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(724, 0, new int[] { 2, 3, 2, 3, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(725, 0, new int[] { 3, 3, 2, 3, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(726, 0, new int[] { 2, 1, 4, 1, 3, 1, 1, 4 }));
            registry.add(new CodeEntry(727, 0, new int[] { 2, 2, 3, 2, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(728, 0, new int[] { 3, 2, 3, 2, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(729, 0, new int[] { 2, 1, 4, 1, 3, 2, 1, 3 }));
            registry.add(new CodeEntry(730, 0, new int[] { 3, 1, 4, 1, 3, 2, 2, 1 }));
            registry.add(new CodeEntry(731, 0, new int[] { 2, 3, 2, 3, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(732, 0, new int[] { 2, 1, 4, 1, 3, 3, 1, 2 }));
            registry.add(new CodeEntry(733, 0, new int[] { 2, 2, 3, 2, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(734, 0, new int[] { 2, 1, 4, 1, 3, 4, 1, 1 }));
            // The leading value drops back to 1 at this code. The total is still 1+4+1+4+1+1+1+4 =
            // 17, the same as the earlier entries checked.
            registry.add(new CodeEntry(735, 0, new int[] { 1, 4, 1, 4, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(736, 0, new int[] { 2, 4, 1, 4, 1, 1, 2, 2 }));
            registry.add(new CodeEntry(737, 0, new int[] { 1, 3, 2, 3, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(738, 0, new int[] { 1, 4, 1, 4, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(739, 0, new int[] { 2, 4, 1, 4, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(740, 0, new int[] { 1, 2, 3, 2, 3, 1, 1, 4 }));
            registry.add(new CodeEntry(741, 0, new int[] { 1, 3, 2, 3, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(742, 0, new int[] { 2, 3, 2, 3, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(743, 0, new int[] { 1, 1, 4, 1, 4, 1, 1, 4 }));
            registry.add(new CodeEntry(744, 0, new int[] { 1, 2, 3, 2, 3, 2, 1, 3 }));
            registry.add(new CodeEntry(745, 0, new int[] { 2, 2, 3, 2, 3, 2, 2, 1 }));
            registry.add(new CodeEntry(746, 0, new int[] { 1, 4, 1, 4, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(747, 0, new int[] { 1, 1, 4, 1, 4, 2, 1, 3 }));
            registry.add(new CodeEntry(748, 0, new int[] { 2, 1, 4, 1, 4, 2, 2, 1 }));
            registry.add(new CodeEntry(749, 0, new int[] { 1, 3, 2, 3, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(750, 0, new int[] { 1, 1, 4, 1, 4, 3, 1, 2 }));
            registry.add(new CodeEntry(751, 0, new int[] { 1, 4, 1, 4, 2, 1, 2, 2 }));
            registry.add(new CodeEntry(752, 0, new int[] { 1, 3, 2, 3, 3, 1, 2, 2 }));
            registry.add(new CodeEntry(753, 0, new int[] { 1, 4, 1, 4, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(754, 0, new int[] { 1, 2, 3, 2, 4, 1, 2, 2 }));
            registry.add(new CodeEntry(755, 0, new int[] { 1, 3, 2, 3, 3, 2, 2, 1 }));
            registry.add(new CodeEntry(756, 0, new int[] { 1, 1, 4, 1, 5, 1, 2, 2 }));
            registry.add(new CodeEntry(757, 0, new int[] { 1, 2, 3, 2, 4, 2, 2, 1 }));
            registry.add(new CodeEntry(758, 0, new int[] { 1, 1, 4, 1, 5, 2, 2, 1 }));
            // Another switch of leading value, from 1 in entry 758 to 4 here. The sum is
            // 4+1+4+2+1+1+1+3 = 17, so the total checked so far holds across these changes.
            registry.add(new CodeEntry(759, 0, new int[] { 4, 1, 4, 2, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(760, 0, new int[] { 5, 1, 4, 2, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(761, 0, new int[] { 4, 1, 4, 2, 1, 2, 1, 2 }));
            registry.add(new CodeEntry(762, 0, new int[] { 4, 1, 4, 2, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(763, 0, new int[] { 3, 2, 3, 3, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(764, 0, new int[] { 4, 2, 3, 3, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(765, 0, new int[] { 3, 1, 4, 2, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(766, 0, new int[] { 4, 1, 4, 2, 2, 1, 2, 1 }));
            registry.add(new CodeEntry(767, 0, new int[] { 3, 1, 4, 2, 2, 2, 1, 2 }));
            registry.add(new CodeEntry(768, 0, new int[] { 3, 2, 3, 3, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(769, 0, new int[] { 3, 1, 4, 2, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(770, 0, new int[] { 2, 3, 2, 4, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(771, 0, new int[] { 3, 3, 2, 4, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(772, 0, new int[] { 2, 2, 3, 3, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(773, 0, new int[] { 2, 3, 2, 4, 1, 2, 1, 2 }));
            registry.add(new CodeEntry(774, 0, new int[] { 2, 1, 4, 2, 3, 1, 1, 3 }));
            registry.add(new CodeEntry(775, 0, new int[] { 2, 2, 3, 3, 2, 2, 1, 2 }));
            registry.add(new CodeEntry(776, 0, new int[] { 2, 3, 2, 4, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(777, 0, new int[] { 2, 1, 4, 2, 3, 2, 1, 2 }));
            registry.add(new CodeEntry(778, 0, new int[] { 2, 2, 3, 3, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(779, 0, new int[] { 2, 1, 4, 2, 3, 3, 1, 1 }));
            registry.add(new CodeEntry(780, 0, new int[] { 1, 4, 1, 5, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(781, 0, new int[] { 2, 4, 1, 5, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(782, 0, new int[] { 1, 3, 2, 4, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(783, 0, new int[] { 2, 3, 2, 4, 2, 1, 2, 1 }));
            registry.add(new CodeEntry(784, 0, new int[] { 1, 2, 3, 3, 3, 1, 1, 3 }));
            registry.add(new CodeEntry(785, 0, new int[] { 1, 3, 2, 4, 2, 2, 1, 2 }));
            registry.add(new CodeEntry(786, 0, new int[] { 1, 4, 1, 5, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(787, 0, new int[] { 1, 1, 4, 2, 4, 1, 1, 3 }));
            registry.add(new CodeEntry(788, 0, new int[] { 1, 2, 3, 3, 3, 2, 1, 2 }));
            registry.add(new CodeEntry(789, 0, new int[] { 1, 3, 2, 4, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(790, 0, new int[] { 1, 1, 4, 2, 4, 2, 1, 2 }));
            registry.add(new CodeEntry(791, 0, new int[] { 1, 2, 3, 3, 3, 3, 1, 1 }));
            registry.add(new CodeEntry(792, 0, new int[] { 1, 1, 4, 2, 4, 3, 1, 1 }));
            registry.add(new CodeEntry(793, 0, new int[] { 1, 3, 2, 4, 3, 1, 2, 1 }));
            registry.add(new CodeEntry(794, 0, new int[] { 1, 1, 4, 2, 5, 1, 2, 1 }));
            registry.add(new CodeEntry(795, 0, new int[] { 4, 1, 4, 3, 1, 2, 1, 1 }));
            registry.add(new CodeEntry(796, 0, new int[] { 3, 1, 4, 3, 2, 1, 1, 2 }));
            registry.add(new CodeEntry(797, 0, new int[] { 3, 1, 4, 3, 2, 2, 1, 1 }));
            registry.add(new CodeEntry(798, 0, new int[] { 2, 2, 3, 4, 2, 1, 1, 2 }));
            // Last entry of the first block. Its values add to 2+1+4+3+3+1+1+2 = 17. Code 800
            // carries on directly in the next method, so the two methods together cover 700 to 899
            // with no gap or overlap.
            registry.add(new CodeEntry(799, 0, new int[] { 2, 1, 4, 3, 3, 1, 1, 2 }));
        }

        /**
         * Works like the first method but for codes 800 to 899, again 100 add calls in ascending
         * order. Neither method depends on the other having run. Calling this one first only
         * changes the order in which the sink receives the two blocks. It relies on the registry
         * field in the same way and fails on the first add if that field is still null.
         */
        private void addRecords800To899()
        {
            // The first entry of this block differs from entry 799 only in its last three values.
            // Its sum is 2+1+4+3+3+2+1+1 = 17.
            registry.add(new CodeEntry(800, 0, new int[] { 2, 1, 4, 3, 3, 2, 1, 1 }));
            registry.add(new CodeEntry(801, 0, new int[] { 1, 3, 2, 5, 2, 1, 1, 2 }));
            registry.add(new CodeEntry(802, 0, new int[] { 1, 2, 3, 4, 3, 1, 1, 2 }));
            registry.add(new CodeEntry(803, 0, new int[] { 1, 1, 4, 3, 4, 1, 1, 2 }));
            registry.add(new CodeEntry(804, 0, new int[] { 1, 1, 4, 3, 4, 2, 1, 1 }));
            // A value of 6 first appears here, in the last position. The eight values still total
            // 1+5+1+1+1+1+1+6 = 17.
            registry.add(new CodeEntry(805, 0, new int[] { 1, 5, 1, 1, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(806, 0, new int[] { 1, 5, 1, 1, 1, 2, 1, 5 }));
            registry.add(new CodeEntry(807, 0, new int[] { 2, 5, 1, 1, 1, 2, 2, 3 }));
            registry.add(new CodeEntry(808, 0, new int[] { 1, 5, 1, 1, 1, 3, 1, 4 }));
            registry.add(new CodeEntry(809, 0, new int[] { 1, 5, 1, 1, 1, 4, 1, 3 }));
            registry.add(new CodeEntry(810, 0, new int[] { 1, 5, 1, 1, 1, 5, 1, 2 }));
            registry.add(new CodeEntry(811, 0, new int[] { 1, 5, 1, 1, 2, 1, 2, 4 }));
            registry.add(new CodeEntry(812, 0, new int[] { 1, 5, 1, 1, 2, 2, 2, 3 }));
            registry.add(new CodeEntry(813, 0, new int[] { 1, 5, 1, 1, 2, 3, 2, 2 }));
            registry.add(new CodeEntry(814, 0, new int[] { 1, 5, 1, 1, 2, 4, 2, 1 }));
            registry.add(new CodeEntry(815, 0, new int[] { 1, 5, 1, 1, 3, 1, 3, 2 }));
            registry.add(new CodeEntry(816, 0, new int[] { 1, 5, 1, 1, 3, 2, 3, 1 }));
            // Entries with a leading 2 and a second value of 4 begin here. The sum is
            // 2+4+2+1+1+1+1+5 = 17.
            registry.add(new CodeEntry(817, 0, new int[] { 2, 4, 2, 1, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(818, 0, new int[] { 2, 4, 2, 1, 1, 2, 1, 4 }));
            registry.add(new CodeEntry(819, 0, new int[] { 3, 4, 2, 1, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(820, 0, new int[] { 2, 4, 2, 1, 1, 3, 1, 3 }));
            registry.add(new CodeEntry(821, 0, new int[] { 3, 4, 2, 1, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(822, 0, new int[] { 2, 4, 2, 1, 1, 4, 1, 2 }));
            registry.add(new CodeEntry(823, 0, new int[] { 2, 4, 2, 1, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(824, 0, new int[] { 1, 5, 1, 2, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(825, 0, new int[] { 2, 5, 1, 2, 1, 1, 2, 3 }));
            registry.add(new CodeEntry(826, 0, new int[] { 1, 4, 2, 1, 2, 1, 1, 5 }));
            registry.add(new CodeEntry(827, 0, new int[] { 2, 4, 2, 1, 2, 1, 2, 3 }));
            registry.add(new CodeEntry(828, 0, new int[] { 2, 5, 1, 2, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(829, 0, new int[] { 1, 4, 2, 1, 2, 2, 1, 4 }));
            registry.add(new CodeEntry(830, 0, new int[] { 2, 4, 2, 1, 2, 2, 2, 2 }));
            registry.add(new CodeEntry(831, 0, new int[] { 1, 4, 2, 1, 2, 3, 1, 3 }));
            registry.add(new CodeEntry(832, 0, new int[] { 2, 4, 2, 1, 2, 3, 2, 1 }));
            registry.add(new CodeEntry(833, 0, new int[] { 1, 4, 2, 1, 2, 4, 1, 2 }));
            registry.add(new CodeEntry(834, 0, new int[] { 1, 5, 1, 2, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(835, 0, new int[] { 1, 4, 2, 1, 2, 5, 1, 1 }));
            registry.add(new CodeEntry(836, 0, new int[] { 1, 5, 1, 2, 2, 1, 2, 3 }));
            registry.add(new CodeEntry(837, 0, new int[] { 2, 5, 1, 2, 2, 1, 3, 1 }));
            registry.add(new CodeEntry(838, 0, new int[] { 1, 4, 2, 1, 3, 1, 2, 3 }));
            registry.add(new CodeEntry(839, 0, new int[] { 2, 4, 2, 1, 3, 1, 3, 1 }));
            registry.add(new CodeEntry(840, 0, new int[] { 1, 4, 2, 1, 3, 2, 2, 2 }));
            registry.add(new CodeEntry(841, 0, new int[] { 1, 5, 1, 2, 2, 3, 2, 1 }));
            registry.add(new CodeEntry(842, 0, new int[] { 1, 4, 2, 1, 3, 3, 2, 1 }));
            registry.add(new CodeEntry(843, 0, new int[] { 1, 5, 1, 2, 3, 1, 3, 1 }));
            registry.add(new CodeEntry(844, 0, new int[] { 1, 4, 2, 1, 4, 1, 3, 1 }));
            // The first three values are all 3 here. The sum is 3+3+3+1+1+1+1+4 = 17.
            registry.add(new CodeEntry(845, 0, new int[] { 3, 3, 3, 1, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(846, 0, new int[] { 3, 3, 3, 1, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(847, 0, new int[] { 3, 3, 3, 1, 1, 3, 1, 2 }));
            registry.add(new CodeEntry(848, 0, new int[] { 3, 3, 3, 1, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(849, 0, new int[] { 2, 4, 2, 2, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(850, 0, new int[] { 2, 3, 3, 1, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(851, 0, new int[] { 3, 3, 3, 1, 2, 1, 2, 2 }));
            registry.add(new CodeEntry(852, 0, new int[] { 3, 4, 2, 2, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(853, 0, new int[] { 2, 3, 3, 1, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(854, 0, new int[] { 3, 3, 3, 1, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(855, 0, new int[] { 2, 3, 3, 1, 2, 3, 1, 2 }));
            registry.add(new CodeEntry(856, 0, new int[] { 2, 4, 2, 2, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(857, 0, new int[] { 2, 3, 3, 1, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(858, 0, new int[] { 1, 5, 1, 3, 1, 1, 1, 4 }));
            registry.add(new CodeEntry(859, 0, new int[] { 1, 4, 2, 2, 2, 1, 1, 4 }));
            registry.add(new CodeEntry(860, 0, new int[] { 1, 5, 1, 3, 1, 2, 1, 3 }));
            registry.add(new CodeEntry(861, 0, new int[] { 2, 5, 1, 3, 1, 2, 2, 1 }));
            registry.add(new CodeEntry(862, 0, new int[] { 1, 3, 3, 1, 3, 1, 1, 4 }));
            registry.add(new CodeEntry(863, 0, new int[] { 1, 4, 2, 2, 2, 2, 1, 3 }));
            registry.add(new CodeEntry(864, 0, new int[] { 1, 5, 1, 3, 1, 3, 1, 2 }));
            registry.add(new CodeEntry(865, 0, new int[] { 1, 3, 3, 1, 3, 2, 1, 3 }));
            registry.add(new CodeEntry(866, 0, new int[] { 1, 4, 2, 2, 2, 3, 1, 2 }));
            registry.add(new CodeEntry(867, 0, new int[] { 1, 5, 1, 3, 1, 4, 1, 1 }));
            registry.add(new CodeEntry(868, 0, new int[] { 1, 3, 3, 1, 3, 3, 1, 2 }));
            registry.add(new CodeEntry(869, 0, new int[] { 1, 4, 2, 2, 2, 4, 1, 1 }));
            registry.add(new CodeEntry(870, 0, new int[] { 1, 5, 1, 3, 2, 1, 2, 2 }));
            registry.add(new CodeEntry(871, 0, new int[] { 1, 4, 2, 2, 3, 1, 2, 2 }));
            registry.add(new CodeEntry(872, 0, new int[] { 1, 5, 1, 3, 2, 2, 2, 1 }));
            registry.add(new CodeEntry(873, 0, new int[] { 1, 3, 3, 1, 4, 1, 2, 2 }));
            registry.add(new CodeEntry(874, 0, new int[] { 1, 4, 2, 2, 3, 2, 2, 1 }));
            registry.add(new CodeEntry(875, 0, new int[] { 1, 3, 3, 1, 4, 2, 2, 1 }));
            // Leading value 4 returns at this code. The sum is 4+2+4+1+1+1+1+3 = 17.
            registry.add(new CodeEntry(876, 0, new int[] { 4, 2, 4, 1, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(877, 0, new int[] { 4, 2, 4, 1, 1, 2, 1, 2 }));
            registry.add(new CodeEntry(878, 0, new int[] { 4, 2, 4, 1, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(879, 0, new int[] { 3, 3, 3, 2, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(880, 0, new int[] { 3, 2, 4, 1, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(881, 0, new int[] { 4, 2, 4, 1, 2, 1, 2, 1 }));
            registry.add(new CodeEntry(882, 0, new int[] { 3, 2, 4, 1, 2, 2, 1, 2 }));
            registry.add(new CodeEntry(883, 0, new int[] { 3, 3, 3, 2, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(884, 0, new int[] { 3, 2, 4, 1, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(885, 0, new int[] { 2, 4, 2, 3, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(886, 0, new int[] { 3, 4, 2, 3, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(887, 0, new int[] { 2, 3, 3, 2, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(888, 0, new int[] { 3, 3, 3, 2, 2, 1, 2, 1 }));
            registry.add(new CodeEntry(889, 0, new int[] { 2, 2, 4, 1, 3, 1, 1, 3 }));
            registry.add(new CodeEntry(890, 0, new int[] { 2, 3, 3, 2, 2, 2, 1, 2 }));
            registry.add(new CodeEntry(891, 0, new int[] { 2, 4, 2, 3, 1, 3, 1, 1 }));
            registry.add(new CodeEntry(892, 0, new int[] { 2, 2, 4, 1, 3, 2, 1, 2 }));
            registry.add(new CodeEntry(893, 0, new int[] { 2, 3, 3, 2, 2, 3, 1, 1 }));
            registry.add(new CodeEntry(894, 0, new int[] { 2, 2, 4, 1, 3, 3, 1, 1 }));
            // Leading value 1 with a second value of 5 again. The sum is 1+5+1+4+1+1+1+3 = 17.
            registry.add(new CodeEntry(895, 0, new int[] { 1, 5, 1, 4, 1, 1, 1, 3 }));
            registry.add(new CodeEntry(896, 0, new int[] { 2, 5, 1, 4, 1, 1, 2, 1 }));
            registry.add(new CodeEntry(897, 0, new int[] { 1, 4, 2, 3, 2, 1, 1, 3 }));
            registry.add(new CodeEntry(898, 0, new int[] { 2, 4, 2, 3, 2, 1, 2, 1 }));
            // Final add of the table. Its values total 1+3+3+2+3+1+1+3 = 17. No entry above 899 is
            // added by either method.
            registry.add(new CodeEntry(899, 0, new int[] { 1, 3, 3, 2, 3, 1, 1, 3 }));
        }
    }
}
