/*
 * Compares and hashes ParagraphMarkCollection values element by element, for use through the
 * KeyedComparerBase hooks getHashCode and equalsObjects, which cast their arguments and delegate.
 * Both element equality and element hashing go through ParagraphMarkComparer.DEFAULT, so
 * collections that compare equal also hash alike.
 */
package com.belvovio.metadata.internal.tablestyles;

/// <summary>
/// The array comparer
/// </summary>
class ArrayComparer extends KeyedComparerBase {
	
	public static final ArrayComparer DEFAULT = new ArrayComparer();

	protected boolean arraysEqual(ParagraphMarkCollection x, ParagraphMarkCollection y) {
		// A size mismatch returns false before any element is compared.
		if (x.size() != y.size()) {
			return false;
		}
		for (int i = 0; i < x.size(); i++) {
			ParagraphMark o1 = x.get(i);
			ParagraphMark o2 = y.get(i);

			if (!ParagraphMarkComparer.DEFAULT.equals(o1,o2)) {
				return false;
			}
		}
		return true;
	}

	protected int hashArray(ParagraphMarkCollection array) {
		// An empty collection hashes to 0, not to the seed 17.
		if (array.size() == 0) {
			return 0;
		}
		int h = 17;
		for (int i = 0; i < array.size(); i++) {
			ParagraphMark o = array.get(i);
			// The multiply-and-add wraps silently on int overflow, which is harmless for hashing.
			h = (h * 486187739) + ParagraphMarkComparer.DEFAULT.hashOf(o);
		}
		return h;
	}

	@Override
	protected int getHashCode(Object obj) {
		ParagraphMarkCollection arr = (ParagraphMarkCollection) obj;
		return hashArray(arr);
	}

	@Override
	protected boolean equalsObjects(Object obj0, Object obj1) {
		ParagraphMarkCollection arr0 = (ParagraphMarkCollection) obj0;
		ParagraphMarkCollection arr1 = (ParagraphMarkCollection) obj1;
		return arraysEqual(arr0,arr1);
	}
}
