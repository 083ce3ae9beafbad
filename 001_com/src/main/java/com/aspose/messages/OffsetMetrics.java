/*
 * Presents another metrics provider's values shifted by a fixed offset, while the two view methods
 * work from a private snapshot of metrics taken at construction. Each int getter reads the wrapped
 * BaseMetrics on every call and adds the offset, so later changes to it show through. The snapshot
 * is only assigned during construction and never changes afterwards.
 */
package com.aspose.messages;

final class OffsetMetrics implements MetricsProvider {
	private final BaseMetrics baseMetrics;
	private final int offset;
	/**
	 * Copied both on the way in and on the way out, so neither the constructor's argument nor
	 * callers of getResolved can alter it.
	 */
	private MetricsBase cachedMetrics;

	public OffsetMetrics(final BaseMetrics baseMetrics, final int offset, final MetricsBase metricsBase) {
		this.cachedMetrics = new MetricsBase();
		this.baseMetrics = baseMetrics;
		this.offset = offset;
		this.setMetrics(metricsBase.copy());
	}

	@Override
	public final int getStart() {
		return this.baseMetrics.getStart() + this.offset;
	}

	@Override
	public final int getFinish() {
		return this.baseMetrics.getFinish() + this.offset;
	}

	@Override
	public final int getCost() {
		return this.baseMetrics.getCost() + this.offset;
	}

	@Override
	public final int getBaseline() {
		return this.baseMetrics.getBaseline() + this.offset;
	}

	@Override
	public final int getPercent() {
		return this.baseMetrics.getPercent() + this.offset;
	}

	@Override
	public final int getLag() {
		return this.baseMetrics.getLag() + this.offset;
	}

	@Override
	public final MetricsBase getPrimaryView() {
		// Derives from a fresh copy, so deriving a view never touches the snapshot.
		return this.getResolved().derive(9);
	}

	@Override
	public final MetricsBase getSecondaryView() {
		return this.getResolved().derive(8);
	}

	@Override
	public final int getWork() {
		return this.baseMetrics.getWork() + this.offset;
	}

	@Override
	public final int getOvertime() {
		return this.baseMetrics.getOvertime() + this.offset;
	}

	@Override
	public final int getRemaining() {
		return this.baseMetrics.getRemaining() + this.offset;
	}

	@Override
	public final MetricsBase getResolved() {
		return this.cachedMetrics.copy();
	}

	private void setMetrics(final MetricsBase cachedMetrics) {
		this.cachedMetrics = cachedMetrics.copy();
	}
}
