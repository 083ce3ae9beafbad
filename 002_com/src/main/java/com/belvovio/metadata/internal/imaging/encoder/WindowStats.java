/*
 * Holds running sums of paired samples: count, Σx, Σy, Σx², Σxy and Σy². The window code in
 * QuantOptimizer fills them, and they become a similarity score. copyTo and copy transfer all six
 * values; equals compares all six exactly; Clone and CloneTo delegate to them.
 */
package com.belvovio.metadata.internal.imaging.encoder;

import com.belvovio.metadata.internal.codecs.shared.graphics.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.types.BaseObject;

public class WindowStats extends BaseObject {
	double count;

	double sumX;
	double sumY;
	double sumXX;
	double sumXY;
	double sumYY;

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public void copyTo(WindowStats target) {
		target.count = this.count;
		target.sumX = this.sumX;
		target.sumY = this.sumY;
		target.sumXX = this.sumXX;
		target.sumXY = this.sumXY;
		target.sumYY = this.sumYY;
	}

	public WindowStats copy() {
		WindowStats result = new WindowStats();
		this.copyTo(result);
		return result;
	}

	private boolean valuesEqual(WindowStats other) {
		return other.count == this.count && other.sumX == this.sumX && other.sumY == this.sumY && other.sumXX == this.sumXX && other.sumXY == this.sumXY && other.sumYY == this.sumYY;
	}

	@Override
	public boolean equals(Object other) {
		if (AnnotationTypeMatcher.referenceEquals(null, other)) {
			return false;
		}
		if (AnnotationTypeMatcher.referenceEquals(this, other)) {
			return true;
		}
		if (!(other instanceof WindowStats)) {
			return false;
		}
		return valuesEqual((WindowStats) other);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object target) {
		this.copyTo((WindowStats) target);
	}
}
