/*
 * Fills an EntrySink with fixed width patterns for codewords 700 through 899, one CodeEntry per
 * codeword. The nested LabelSize holds the sink in its registry2 field, and its two loader methods
 * each push one hundred entries into it through add, in ascending codeword order. Each entry gets
 * the codeword number, the constant 3, and a fresh array of eight element widths; for codeword 700
 * the widths 4+3+2+1+2+2+1+2 add up to 17. The sink must be assigned to registry2 before either
 * loader runs, because both dereference it on every line. The two blocks meet at 799 and 800, so
 * running each loader once covers the whole range with no gap and no overlap.
 */
package com.belvovio.metadata.internal.components.rendering.barcode.internal.codetables;

/**
 * Its only member is the private nested LabelSize. Because both loaders are private, Java lets
 * them be called only from code inside TableReader, including LabelSize itself, so any caller that
 * fills a sink lives in this class.
 */
public class TableReader {
	/**
	 * Being static, LabelSize needs no TableReader instance to exist. Each instance has its own
	 * registry2, so two instances given different sinks fill them independently, and two instances
	 * given the same sink both add to it.
	 */
	private static class LabelSize {
		/**
		 * Target of every add call in both loaders. It starts as null, so a caller must assign a
		 * sink before calling either loader; otherwise the first add throws a NullPointerException
		 * and no entries are added. The field is public, but because the enclosing class is
		 * private, only code inside TableReader can reach it.
		 */
		public com.belvovio.metadata.internal.components.rendering.barcode.internal.codetables.EntrySink registry2 = null;

		// Adds the bar/space width patterns for codewords 700 to 799.
		private void loadEntries700To799() {
			// The second argument is 3 on every line of both loaders, so entries differ only in
			// codeword number and widths. The widths are passed in array order, and that order
			// matters: swapping the 4 and the 3 here would still total 17 but would describe a
			// different pattern. A sum check alone therefore cannot catch a misordered edit.
			this.registry2.add(new CodeEntry(700, 3, new int[]{4, 3, 2, 1, 2, 2, 1, 2}));
            this.registry2.add(new CodeEntry(701, 3, new int[]{4, 4, 1, 2, 1, 3, 1, 1}));
            this.registry2.add(new CodeEntry(702, 3, new int[]{4, 3, 2, 1, 2, 3, 1, 1}));
            this.registry2.add(new CodeEntry(703, 3, new int[]{3, 4, 1, 2, 2, 1, 1, 3}));
            this.registry2.add(new CodeEntry(704, 3, new int[]{4, 4, 1, 2, 2, 1, 2, 1}));
            this.registry2.add(new CodeEntry(705, 3, new int[]{3, 3, 2, 1, 3, 1, 1, 3}));
            this.registry2.add(new CodeEntry(706, 3, new int[]{3, 4, 1, 2, 2, 2, 1, 2}));
            this.registry2.add(new CodeEntry(707, 3, new int[]{3, 3, 2, 1, 3, 2, 1, 2}));
            this.registry2.add(new CodeEntry(708, 3, new int[]{3, 4, 1, 2, 2, 3, 1, 1}));
            this.registry2.add(new CodeEntry(709, 3, new int[]{3, 3, 2, 1, 3, 3, 1, 1}));
            this.registry2.add(new CodeEntry(710, 3, new int[]{2, 4, 1, 2, 3, 1, 1, 3}));
            this.registry2.add(new CodeEntry(711, 3, new int[]{3, 4, 1, 2, 3, 1, 2, 1}));
            this.registry2.add(new CodeEntry(712, 3, new int[]{2, 3, 2, 1, 4, 1, 1, 3}));
            this.registry2.add(new CodeEntry(713, 3, new int[]{2, 4, 1, 2, 3, 2, 1, 2}));
            this.registry2.add(new CodeEntry(714, 3, new int[]{2, 3, 2, 1, 4, 2, 1, 2}));
            this.registry2.add(new CodeEntry(715, 3, new int[]{2, 4, 1, 2, 3, 3, 1, 1}));
            // Entries come in small families that move one unit of width between neighbouring
            // positions. For example, 713 is 2,4,1,2,3,2,1,2 and 714 is 2,3,2,1,4,2,1,2, and both
            // total 17. When editing one entry, compare it with its neighbours rather than
            // checking it alone.
            this.registry2.add(new CodeEntry(716, 3, new int[]{2, 3, 2, 1, 4, 3, 1, 1}));
            this.registry2.add(new CodeEntry(717, 3, new int[]{1, 4, 1, 2, 4, 1, 1, 3}));
            this.registry2.add(new CodeEntry(718, 3, new int[]{2, 4, 1, 2, 4, 1, 2, 1}));
            this.registry2.add(new CodeEntry(719, 3, new int[]{1, 3, 2, 1, 5, 1, 1, 3}));
            this.registry2.add(new CodeEntry(720, 3, new int[]{1, 4, 1, 2, 4, 2, 1, 2}));
            this.registry2.add(new CodeEntry(721, 3, new int[]{1, 3, 2, 1, 5, 2, 1, 2}));
            this.registry2.add(new CodeEntry(722, 3, new int[]{1, 4, 1, 2, 4, 3, 1, 1}));
            this.registry2.add(new CodeEntry(723, 3, new int[]{1, 3, 2, 1, 5, 3, 1, 1}));
            this.registry2.add(new CodeEntry(724, 3, new int[]{1, 4, 1, 2, 5, 1, 2, 1}));
            this.registry2.add(new CodeEntry(725, 3, new int[]{1, 3, 2, 1, 6, 1, 2, 1}));
            // 726 opens with a 6, the widest value in this block. It balances that with a run of
            // 1s: 6+2+3+1+1+1+1+2 = 17, the same total as 725 (1+3+2+1+6+1+2+1).
            this.registry2.add(new CodeEntry(726, 3, new int[]{6, 2, 3, 1, 1, 1, 1, 2}));
            this.registry2.add(new CodeEntry(727, 3, new int[]{1, 2, 3, 1, 1, 1, 5, 3}));
            this.registry2.add(new CodeEntry(728, 3, new int[]{2, 2, 3, 1, 1, 1, 6, 1}));
            this.registry2.add(new CodeEntry(729, 3, new int[]{6, 2, 3, 1, 1, 2, 1, 1}));
            this.registry2.add(new CodeEntry(730, 3, new int[]{1, 2, 3, 1, 1, 2, 5, 2}));
            this.registry2.add(new CodeEntry(731, 3, new int[]{1, 2, 3, 1, 1, 3, 5, 1}));
            this.registry2.add(new CodeEntry(732, 3, new int[]{5, 3, 2, 2, 1, 1, 1, 2}));
            this.registry2.add(new CodeEntry(733, 3, new int[]{1, 3, 2, 2, 1, 1, 6, 1}));
            this.registry2.add(new CodeEntry(734, 3, new int[]{5, 2, 3, 1, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(735, 3, new int[]{5, 3, 2, 2, 1, 2, 1, 1}));
            this.registry2.add(new CodeEntry(736, 3, new int[]{1, 2, 3, 1, 2, 1, 6, 1}));
            this.registry2.add(new CodeEntry(737, 3, new int[]{5, 2, 3, 1, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(738, 3, new int[]{4, 4, 1, 3, 1, 1, 1, 2}));
            this.registry2.add(new CodeEntry(739, 3, new int[]{4, 3, 2, 2, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(740, 3, new int[]{4, 4, 1, 3, 1, 2, 1, 1}));
            this.registry2.add(new CodeEntry(741, 3, new int[]{4, 2, 3, 1, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(742, 3, new int[]{4, 3, 2, 2, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(743, 3, new int[]{4, 2, 3, 1, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(744, 3, new int[]{3, 4, 1, 3, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(745, 3, new int[]{3, 3, 2, 2, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(746, 3, new int[]{3, 4, 1, 3, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(747, 3, new int[]{3, 2, 3, 1, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(748, 3, new int[]{3, 3, 2, 2, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(749, 3, new int[]{3, 2, 3, 1, 4, 2, 1, 1}));
            this.registry2.add(new CodeEntry(750, 3, new int[]{2, 4, 1, 3, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(751, 3, new int[]{2, 3, 2, 2, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(752, 3, new int[]{2, 4, 1, 3, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(753, 3, new int[]{2, 2, 3, 1, 5, 1, 1, 2}));
            this.registry2.add(new CodeEntry(754, 3, new int[]{2, 3, 2, 2, 4, 2, 1, 1}));
            this.registry2.add(new CodeEntry(755, 3, new int[]{2, 2, 3, 1, 5, 2, 1, 1}));
            this.registry2.add(new CodeEntry(756, 3, new int[]{1, 4, 1, 3, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(757, 3, new int[]{1, 3, 2, 2, 5, 1, 1, 2}));
            this.registry2.add(new CodeEntry(758, 3, new int[]{1, 4, 1, 3, 4, 2, 1, 1}));
            this.registry2.add(new CodeEntry(759, 3, new int[]{1, 2, 3, 1, 6, 1, 1, 2}));
            this.registry2.add(new CodeEntry(760, 3, new int[]{1, 3, 2, 2, 5, 2, 1, 1}));
            this.registry2.add(new CodeEntry(761, 3, new int[]{1, 2, 3, 1, 6, 2, 1, 1}));
            // Two 4s sit at the tail of 762, and it still totals 1+1+4+1+1+1+4+4 = 17. That
            // matches its neighbours 761 (1+2+3+1+6+2+1+1) and 763 (2+1+4+1+1+1+5+2).
            this.registry2.add(new CodeEntry(762, 3, new int[]{1, 1, 4, 1, 1, 1, 4, 4}));
            this.registry2.add(new CodeEntry(763, 3, new int[]{2, 1, 4, 1, 1, 1, 5, 2}));
            this.registry2.add(new CodeEntry(764, 3, new int[]{1, 1, 4, 1, 1, 2, 4, 3}));
            this.registry2.add(new CodeEntry(765, 3, new int[]{2, 1, 4, 1, 1, 2, 5, 1}));
            this.registry2.add(new CodeEntry(766, 3, new int[]{1, 1, 4, 1, 1, 3, 4, 2}));
            this.registry2.add(new CodeEntry(767, 3, new int[]{1, 1, 4, 1, 1, 4, 4, 1}));
            this.registry2.add(new CodeEntry(768, 3, new int[]{6, 2, 3, 2, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(769, 3, new int[]{1, 2, 3, 2, 1, 1, 5, 2}));
            this.registry2.add(new CodeEntry(770, 3, new int[]{6, 1, 4, 1, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(771, 3, new int[]{1, 1, 4, 1, 2, 1, 5, 2}));
            this.registry2.add(new CodeEntry(772, 3, new int[]{1, 2, 3, 2, 1, 2, 5, 1}));
            this.registry2.add(new CodeEntry(773, 3, new int[]{1, 1, 4, 1, 2, 2, 5, 1}));
            this.registry2.add(new CodeEntry(774, 3, new int[]{5, 3, 2, 3, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(775, 3, new int[]{5, 2, 3, 2, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(776, 3, new int[]{5, 1, 4, 1, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(777, 3, new int[]{4, 4, 1, 4, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(778, 3, new int[]{4, 3, 2, 3, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(779, 3, new int[]{4, 2, 3, 2, 3, 1, 1, 1}));
            // 780 alternates 4 and 1 for its first six widths: 4+1+4+1+4+1+1+1 = 17.
            this.registry2.add(new CodeEntry(780, 3, new int[]{4, 1, 4, 1, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(781, 3, new int[]{3, 4, 1, 4, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(782, 3, new int[]{3, 3, 2, 3, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(783, 3, new int[]{3, 2, 3, 2, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(784, 3, new int[]{3, 1, 4, 1, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(785, 3, new int[]{2, 4, 1, 4, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(786, 3, new int[]{2, 3, 2, 3, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(787, 3, new int[]{2, 2, 3, 2, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(788, 3, new int[]{2, 1, 4, 1, 6, 1, 1, 1}));
            this.registry2.add(new CodeEntry(789, 3, new int[]{1, 4, 1, 4, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(790, 3, new int[]{1, 3, 2, 3, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(791, 3, new int[]{1, 2, 3, 2, 6, 1, 1, 1}));
            this.registry2.add(new CodeEntry(792, 3, new int[]{1, 1, 4, 2, 1, 1, 4, 3}));
            this.registry2.add(new CodeEntry(793, 3, new int[]{2, 1, 4, 2, 1, 1, 5, 1}));
            this.registry2.add(new CodeEntry(794, 3, new int[]{1, 1, 4, 2, 1, 2, 4, 2}));
            this.registry2.add(new CodeEntry(795, 3, new int[]{1, 1, 4, 2, 1, 3, 4, 1}));
            this.registry2.add(new CodeEntry(796, 3, new int[]{1, 2, 3, 3, 1, 1, 5, 1}));
            this.registry2.add(new CodeEntry(797, 3, new int[]{1, 1, 4, 2, 2, 1, 5, 1}));
            this.registry2.add(new CodeEntry(798, 3, new int[]{1, 1, 4, 3, 1, 1, 4, 2}));
            // Last entry of this block; the next loader starts at 800. Each call of this method
            // adds 700 to 799 again. What the sink does with a repeated codeword depends on
            // EntrySink.add.
            this.registry2.add(new CodeEntry(799, 3, new int[]{1, 1, 4, 3, 1, 2, 4, 1}));
		}

		// Adds the bar/space width patterns for codewords 800 to 899.
		private void loadEntries800To899() {
			// Same shape as the loader above: one add per codeword, second argument 3, eight
			// widths. 800 totals 1+1+4+4+1+1+4+1 = 17.
			this.registry2.add(new CodeEntry(800, 3, new int[]{1, 1, 4, 4, 1, 1, 4, 1}));
            // Entries 801 to 816 all have 5 as their second width, which makes a typo in that
            // column easy to spot. For example, 801 is 4+5+1+1+1+1+1+3 = 17.
            this.registry2.add(new CodeEntry(801, 3, new int[]{4, 5, 1, 1, 1, 1, 1, 3}));
            this.registry2.add(new CodeEntry(802, 3, new int[]{4, 5, 1, 1, 1, 2, 1, 2}));
            this.registry2.add(new CodeEntry(803, 3, new int[]{4, 5, 1, 1, 1, 3, 1, 1}));
            this.registry2.add(new CodeEntry(804, 3, new int[]{3, 5, 1, 1, 2, 1, 1, 3}));
            this.registry2.add(new CodeEntry(805, 3, new int[]{4, 5, 1, 1, 2, 1, 2, 1}));
            this.registry2.add(new CodeEntry(806, 3, new int[]{3, 5, 1, 1, 2, 2, 1, 2}));
            this.registry2.add(new CodeEntry(807, 3, new int[]{3, 5, 1, 1, 2, 3, 1, 1}));
            this.registry2.add(new CodeEntry(808, 3, new int[]{2, 5, 1, 1, 3, 1, 1, 3}));
            this.registry2.add(new CodeEntry(809, 3, new int[]{3, 5, 1, 1, 3, 1, 2, 1}));
            this.registry2.add(new CodeEntry(810, 3, new int[]{2, 5, 1, 1, 3, 2, 1, 2}));
            this.registry2.add(new CodeEntry(811, 3, new int[]{2, 5, 1, 1, 3, 3, 1, 1}));
            this.registry2.add(new CodeEntry(812, 3, new int[]{1, 5, 1, 1, 4, 1, 1, 3}));
            this.registry2.add(new CodeEntry(813, 3, new int[]{2, 5, 1, 1, 4, 1, 2, 1}));
            this.registry2.add(new CodeEntry(814, 3, new int[]{1, 5, 1, 1, 4, 2, 1, 2}));
            this.registry2.add(new CodeEntry(815, 3, new int[]{1, 5, 1, 1, 4, 3, 1, 1}));
            this.registry2.add(new CodeEntry(816, 3, new int[]{1, 5, 1, 1, 5, 1, 2, 1}));
            // 817 starts a run where the third width is 2 and the second is 4 or 5. For example,
            // 817 is 5+4+2+1+1+1+1+2 = 17.
            this.registry2.add(new CodeEntry(817, 3, new int[]{5, 4, 2, 1, 1, 1, 1, 2}));
            this.registry2.add(new CodeEntry(818, 3, new int[]{1, 4, 2, 1, 1, 1, 6, 1}));
            this.registry2.add(new CodeEntry(819, 3, new int[]{5, 4, 2, 1, 1, 2, 1, 1}));
            this.registry2.add(new CodeEntry(820, 3, new int[]{4, 5, 1, 2, 1, 1, 1, 2}));
            this.registry2.add(new CodeEntry(821, 3, new int[]{4, 4, 2, 1, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(822, 3, new int[]{4, 5, 1, 2, 1, 2, 1, 1}));
            this.registry2.add(new CodeEntry(823, 3, new int[]{4, 4, 2, 1, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(824, 3, new int[]{3, 5, 1, 2, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(825, 3, new int[]{3, 4, 2, 1, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(826, 3, new int[]{3, 5, 1, 2, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(827, 3, new int[]{3, 4, 2, 1, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(828, 3, new int[]{2, 5, 1, 2, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(829, 3, new int[]{2, 4, 2, 1, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(830, 3, new int[]{2, 5, 1, 2, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(831, 3, new int[]{2, 4, 2, 1, 4, 2, 1, 1}));
            this.registry2.add(new CodeEntry(832, 3, new int[]{1, 5, 1, 2, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(833, 3, new int[]{1, 4, 2, 1, 5, 1, 1, 2}));
            this.registry2.add(new CodeEntry(834, 3, new int[]{1, 5, 1, 2, 4, 2, 1, 1}));
            this.registry2.add(new CodeEntry(835, 3, new int[]{1, 4, 2, 1, 5, 2, 1, 1}));
            // 836 ends in five 1s after 6,3,3: 6+3+3+1+1+1+1+1 = 17.
            this.registry2.add(new CodeEntry(836, 3, new int[]{6, 3, 3, 1, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(837, 3, new int[]{1, 3, 3, 1, 1, 1, 5, 2}));
            this.registry2.add(new CodeEntry(838, 3, new int[]{1, 3, 3, 1, 1, 2, 5, 1}));
            this.registry2.add(new CodeEntry(839, 3, new int[]{5, 4, 2, 2, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(840, 3, new int[]{5, 3, 3, 1, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(841, 3, new int[]{4, 5, 1, 3, 1, 1, 1, 1}));
            this.registry2.add(new CodeEntry(842, 3, new int[]{4, 4, 2, 2, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(843, 3, new int[]{4, 3, 3, 1, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(844, 3, new int[]{3, 5, 1, 3, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(845, 3, new int[]{3, 4, 2, 2, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(846, 3, new int[]{3, 3, 3, 1, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(847, 3, new int[]{2, 5, 1, 3, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(848, 3, new int[]{2, 4, 2, 2, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(849, 3, new int[]{2, 3, 3, 1, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(850, 3, new int[]{1, 5, 1, 3, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(851, 3, new int[]{1, 4, 2, 2, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(852, 3, new int[]{1, 3, 3, 1, 6, 1, 1, 1}));
            this.registry2.add(new CodeEntry(853, 3, new int[]{1, 2, 4, 1, 1, 1, 4, 3}));
            this.registry2.add(new CodeEntry(854, 3, new int[]{2, 2, 4, 1, 1, 1, 5, 1}));
            this.registry2.add(new CodeEntry(855, 3, new int[]{1, 2, 4, 1, 1, 2, 4, 2}));
            this.registry2.add(new CodeEntry(856, 3, new int[]{1, 2, 4, 1, 1, 3, 4, 1}));
            this.registry2.add(new CodeEntry(857, 3, new int[]{1, 3, 3, 2, 1, 1, 5, 1}));
            this.registry2.add(new CodeEntry(858, 3, new int[]{1, 2, 4, 1, 2, 1, 5, 1}));
            // 859 carries its weight at the ends of the array rather than the start:
            // 1+1+5+1+1+1+3+4 = 17.
            this.registry2.add(new CodeEntry(859, 3, new int[]{1, 1, 5, 1, 1, 1, 3, 4}));
            this.registry2.add(new CodeEntry(860, 3, new int[]{2, 1, 5, 1, 1, 1, 4, 2}));
            this.registry2.add(new CodeEntry(861, 3, new int[]{1, 1, 5, 1, 1, 2, 3, 3}));
            this.registry2.add(new CodeEntry(862, 3, new int[]{2, 1, 5, 1, 1, 2, 4, 1}));
            this.registry2.add(new CodeEntry(863, 3, new int[]{1, 1, 5, 1, 1, 3, 3, 2}));
            this.registry2.add(new CodeEntry(864, 3, new int[]{1, 1, 5, 1, 1, 4, 3, 1}));
            this.registry2.add(new CodeEntry(865, 3, new int[]{1, 2, 4, 2, 1, 1, 4, 2}));
            this.registry2.add(new CodeEntry(866, 3, new int[]{1, 1, 5, 1, 2, 1, 4, 2}));
            this.registry2.add(new CodeEntry(867, 3, new int[]{1, 2, 4, 2, 1, 2, 4, 1}));
            this.registry2.add(new CodeEntry(868, 3, new int[]{1, 1, 5, 1, 2, 2, 4, 1}));
            this.registry2.add(new CodeEntry(869, 3, new int[]{1, 1, 5, 2, 1, 1, 3, 3}));
            this.registry2.add(new CodeEntry(870, 3, new int[]{2, 1, 5, 2, 1, 1, 4, 1}));
            this.registry2.add(new CodeEntry(871, 3, new int[]{1, 1, 5, 2, 1, 2, 3, 2}));
            this.registry2.add(new CodeEntry(872, 3, new int[]{1, 1, 5, 2, 1, 3, 3, 1}));
            this.registry2.add(new CodeEntry(873, 3, new int[]{1, 2, 4, 3, 1, 1, 4, 1}));
            this.registry2.add(new CodeEntry(874, 3, new int[]{1, 1, 5, 2, 2, 1, 4, 1}));
            this.registry2.add(new CodeEntry(875, 3, new int[]{1, 1, 5, 3, 1, 1, 3, 2}));
            this.registry2.add(new CodeEntry(876, 3, new int[]{1, 1, 5, 3, 1, 2, 3, 1}));
            this.registry2.add(new CodeEntry(877, 3, new int[]{1, 1, 5, 4, 1, 1, 3, 1}));
            // Entries 878 to 883 all have 6 as their second width. For example, 878 is
            // 3+6+1+1+2+1+1+2 = 17.
            this.registry2.add(new CodeEntry(878, 3, new int[]{3, 6, 1, 1, 2, 1, 1, 2}));
            this.registry2.add(new CodeEntry(879, 3, new int[]{3, 6, 1, 1, 2, 2, 1, 1}));
            this.registry2.add(new CodeEntry(880, 3, new int[]{2, 6, 1, 1, 3, 1, 1, 2}));
            this.registry2.add(new CodeEntry(881, 3, new int[]{2, 6, 1, 1, 3, 2, 1, 1}));
            this.registry2.add(new CodeEntry(882, 3, new int[]{1, 6, 1, 1, 4, 1, 1, 2}));
            this.registry2.add(new CodeEntry(883, 3, new int[]{1, 6, 1, 1, 4, 2, 1, 1}));
            // 884 is 4+5+2+1+2+1+1+1 = 17, and the following entries up to 890 all end in three
            // 1s.
            this.registry2.add(new CodeEntry(884, 3, new int[]{4, 5, 2, 1, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(885, 3, new int[]{3, 6, 1, 2, 2, 1, 1, 1}));
            this.registry2.add(new CodeEntry(886, 3, new int[]{3, 5, 2, 1, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(887, 3, new int[]{2, 6, 1, 2, 3, 1, 1, 1}));
            this.registry2.add(new CodeEntry(888, 3, new int[]{2, 5, 2, 1, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(889, 3, new int[]{1, 6, 1, 2, 4, 1, 1, 1}));
            this.registry2.add(new CodeEntry(890, 3, new int[]{1, 5, 2, 1, 5, 1, 1, 1}));
            this.registry2.add(new CodeEntry(891, 3, new int[]{1, 4, 3, 1, 1, 1, 5, 1}));
            this.registry2.add(new CodeEntry(892, 3, new int[]{1, 3, 4, 1, 1, 1, 4, 2}));
            this.registry2.add(new CodeEntry(893, 3, new int[]{1, 3, 4, 1, 1, 2, 4, 1}));
            this.registry2.add(new CodeEntry(894, 3, new int[]{1, 2, 5, 1, 1, 1, 3, 3}));
            this.registry2.add(new CodeEntry(895, 3, new int[]{2, 2, 5, 1, 1, 1, 4, 1}));
            this.registry2.add(new CodeEntry(896, 3, new int[]{1, 2, 5, 1, 1, 2, 3, 2}));
            this.registry2.add(new CodeEntry(897, 3, new int[]{1, 2, 5, 1, 1, 3, 3, 1}));
            this.registry2.add(new CodeEntry(898, 3, new int[]{1, 3, 4, 2, 1, 1, 4, 1}));
            // Final entry of this class's table; after both loaders run, the sink has received
            // each codeword from 700 to 899 once. 899 is 1+2+5+1+2+1+4+1 = 17.
            this.registry2.add(new CodeEntry(899, 3, new int[]{1, 2, 5, 1, 2, 1, 4, 1}));
		}

	}
}
