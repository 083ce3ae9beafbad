/*
 * Orders objects by Left ascending, then Top descending, then integer index descending, and
 * returns 0 only when all three keys tie. Only the Top step differs from LeftTopComparator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class LeftTopDescComparator extends BaseComparer {
	public LeftTopDescComparator() {
		super(2, 1);
	}

	@Override
	public double compare(double curx, Object curxo, double cury, Object curyo) {
		// the marker object means the value was passed as a plain number
		curxo = (curxo == ObjectHelper.NO_OBJECT) ? curx : curxo;
		curyo = (curyo == ObjectHelper.NO_OBJECT) ? cury : curyo;

		if (ObjectHelper.getNumber(curxo, "Left", true) < ObjectHelper.getNumber(curyo, "Left", true)) {
			return -1;
		}

		if (ObjectHelper.getNumber(curxo, "Left", true) > ObjectHelper.getNumber(curyo, "Left", true)) {
			return 1;
		}

		// Top is reversed here. With equal Left, Top 20 against 10 gives -1, so the larger Top
		// comes first.
		if (ObjectHelper.getNumber(curxo, "Top", true) > ObjectHelper.getNumber(curyo, "Top", true)) {
			return -1;
		}

		if (ObjectHelper.getNumber(curxo, "Top", true) < ObjectHelper.getNumber(curyo, "Top", true)) {
			return 1;
		}

		// A remaining tie puts the higher index first, after both indexes are truncated to int.
		if ((int)ObjectHelper.getNumber(curxo, "index", true) > (int)ObjectHelper.getNumber(curyo, "index", true)) {
			return -1;
		}

		if ((int)ObjectHelper.getNumber(curxo, "index", true) < (int)ObjectHelper.getNumber(curyo, "index", true)) {
			return 1;
		}

		return 0;
	}

	public static LeftTopDescComparator instance;
}
