/*
 * Stands for a run of indices that all share one width. The run grows one index at a time while
 * that width stays the same, and it is written out as a start, end and width triple.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.numerics.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;

class FixedWidthRange extends RangeBase {
	private double value;

	public FixedWidthRange(int start, int end, double value) {
		super(start, end);
		this.value = value;
	}

	@Override
	public double getWidth(int index) {
		if (contains(index)) {
			return value;
		}
		return 0;
	}

	@Override
	public boolean accepts(int index, double value) {
		// The width must be within 0.1 of the stored one, and the index must be inside the run or
		// next to it. For a run 5..9 at width 500, index 10 at 500.05 is accepted but index 10 at
		// 501 is not.
		return ResourceStreams.approxEquals(this.value, value, 0.1) &&
		(ResourceStreams.approxEquals(getStart() - 1, index, 0.1) ||
		ResourceStreams.approxEquals(getEnd() + 1, index, 0.1) || contains(index));
	}

	@Override
	public EngineObject[] toObjects() {
		return new EngineObject[]{
				ObjectResolver.toNumber(getStart()),
				ObjectResolver.toNumber(getEnd()),
				ObjectResolver.toReal(value),
		};
	}

	@Override
	protected void extendTo(int index, double value) {
		// An index already inside the run leaves both bounds unchanged.
		if (getStart() - 1 == index) {
			this.start = index;
		}

		if (getEnd() + 1 == index) {
			this.end = index;
		}
	}
}
