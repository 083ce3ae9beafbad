package com.aspose.messages;

import com.aspose.tasks.private_.lang.Comparisons;
import com.aspose.tasks.private_.convert.IntegerFormat;

import java.util.Comparator;

/**
 Orders SortKey records: nulls first; keys with a non-zero priority by priority,
 ahead of zero-priority keys, which are ordered by start, end and sequence.
*/
final class SortKeyComparator implements Comparator {
	public final int compareKeys(SortKey x, SortKey y) {
		if (x == null && y == null) {
			return 0;
		}

		if (x == null) {
			return -1;
		}

		if (y == null) {
			return 1;
		}

		if (x.getPriority() == 0 && y.getPriority() == 0) {
			int result = x.getStart().compareTo(y.getStart().copy());

			if (result != 0) {
				return result;
			}

			result = x.getEnd().compareTo(y.getEnd().copy());
			return result != 0 ? result : Comparisons.compare(x.getSequence(), y.getSequence());
		}

		// Sink the 0-priority keys, others by priority.
		if (x.getPriority() == 0) {
			return 1;
		}

		if (y.getPriority() == 0) {
			return -1;
		}

		return IntegerFormat.compare(x.getPriority(), y.getPriority());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((SortKey) o1, (SortKey) o2);
	}
}
