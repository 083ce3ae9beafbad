/*
 * Collects tick slices for one chart axis into a keyed list, then lazily turns that list into a
 * sorted tick array. The minimum, maximum, range, step, base value, grid ticks and label counts
 * all come from that array. The static create method picks the concrete subclass from the axis
 * settings; subclasses supply finalizeTicks and may override transform and getDefaultBase. Add
 * every tick first, through addTicks, copyTicksTo or adjustLabelsPosition, before reading any
 * derived value. The tick array, grid ticks, step and both counts are each computed once and
 * cached in fields that this class never clears.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.MathematicalFunctions;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.Arrays;

abstract class AxisScale
{
	private int firstIndex;
	private int ticksCount;
	private double spacing;
	private PieSlice[] ticks;
	private PieSlice[] gridTicks;
	/**
	 * Both counts use -1 to mean not yet computed, since any real count is zero or more.
	 */
	private int visibleCount = -1;
	private int labelCount = -1;
	private ConnectorMap<PieSlice> tickList = new ConnectorMap<PieSlice>();
	private boolean rangeAdded;
	ChartAxis settings;
	/**
	 * NaN means not yet computed, so a step that itself computes to NaN is recomputed on every
	 * getStep call.
	 */
	private double step = Double.NaN;

	/**
	 * Takes a snapshot of start index, tick count and spacing from the settings; the setters below
	 * change only these fields, not the settings.
	 */
	protected AxisScale(ChartAxis settings)
	{
		this.settings = settings;
		this.firstIndex = settings.getStartIndex();
		this.ticksCount = settings.getTickCountSetting();
		this.spacing = settings.getSpacingSetting();
		if (settings.getLabelMetrics() == null)
		{
			settings.setBase(RectF.EMPTY);
		}
	}

	/**
	 * Type 0 yields a date or linear scale depending on isDateAxis, and type 2 yields a log scale
	 * or AxisTickCalculator depending on isLogScale. Every other type falls back to the linear
	 * scale.
	 */
	static AxisScale create(ChartAxis settings)
	{
		switch (settings.getType())
		{
			case 0:
			{
				if (settings.isDateAxis())
				{
					return new DateAxisTicks(settings);
				}

				return new LinearAxisTicks(settings);
			}
			case 2:
			{
				if (settings.isLogScale())
				{
					return new LogAxisTicks(settings);
				}

				return new AxisTickCalculator(settings);
			}
			default:
			{
				return new LinearAxisTicks(settings);
			}
		}

	}

	/**
	 * A null bounds adds only the builder's slices. Only the first range added to this scale can
	 * set the axis label text, because addTickRange sets rangeAdded when it finishes.
	 */
	final void addTicks(TickBuilder builder, AxisBounds bounds, int seriesCount)
	{
		this.addTickRange(builder, seriesCount);
		if (bounds == null)
		{
			return;
		}

		if (bounds.hasMinimum())
		{
			this.addTickRange(bounds.getMinimumSlice(), seriesCount);
		}

		if (bounds.hasMaximum())
		{
			this.addTickRange(bounds.getMaximumSlice(), seriesCount);
		}

	}

	/**
	 * Widens a type 2 axis that already holds both its minimum (slot 0) and maximum (slot 1) by a
	 * padding on each side, keeping their labels. It does nothing unless the owner is a PlotInfo
	 * and both slots are OtherSliceMarker instances.
	 */
	final void adjustLabelsPosition()
	{
		PlotInfo plotInfo = TypeCaster.tryCast(this.settings.getOwner(), PlotInfo.class);
		if (plotInfo == null)
		{
			return;
		}

		if (this.settings.getType() != 2)
		{
			return;
		}

		if (this.tickList.size() < 2)
		{
			return;
		}

		OtherSliceMarker left = TypeCaster.tryCast(this.tickList.get(0), OtherSliceMarker.class);
		OtherSliceMarker right = TypeCaster.tryCast(this.tickList.get(1), OtherSliceMarker.class);
		if (PieSlice.isMissing(left) || PieSlice.isMissing(right))
		{
			return;
		}

		// The range is measured from zero when the minimum is positive: left 10 and right 50 give
		// 50, and so do left -20 and right 30.
		float i = (float) (right.getValue() - Math.min(left.getValue(), 0.0));
		float j = computePadding(plotInfo, plotInfo.getBaseWidth(), i);
		// On a type 2 axis, addTick replaces slot 0 only with a smaller value and slot 1 only with
		// a larger one, so a padding of zero or less leaves the old ends in place.
		this.addTick(new OtherSliceMarker(0, left.getValue() - j, left.getLabel()));
		this.addTick(new OtherSliceMarker(1, right.getValue() + j, right.getLabel()));
	}

	/**
	 * The padding is one eighth of the range, scaled by percent/100. At its one call site f is the
	 * base width, so j is 1 and both scale modes agree for a positive range: range 80 at 50
	 * percent gives 80/8 = 10, then 10 * 0.5 = 5, turning 0..80 into -5..85.
	 */
	private static float computePadding(PlotInfo plotInfo, float f, float f2)
	{
		float i = f2 / 8.0f;
		float j = f / plotInfo.getBaseWidth();
		float k = plotInfo.getScaleMode() == 0 ? (float) Math.sqrt(j * i * i) : j * i;
		return k * (plotInfo.getPercent() / 100.0f);
	}

	/**
	 * Each slice goes through target.addTick, so the target's own axis type decides whether the
	 * slice is keyed, kept as a min/max end, or dropped.
	 */
	final void copyTicksTo(AxisScale target)
	{
		for (PieSlice slice : this.tickList.values())
		{
			target.addTick(slice);
		}

	}

	/**
	 * Snaps a value to the nearest tick value; a transformed value outside the tick range is
	 * returned as it is, not snapped.
	 */
	public final double interpolate(double value) throws Exception
	{
		double value2 = this.transform(value);
		if (value2 < this.getMinValue() || value2 > this.getMaxValue())
		{
			return value2;
		}

		// binary search for the ticks surrounding the value, then snap to the nearer one
		int index = -1;
		// The getMinValue call above has already built this.ticks, so the field is set here. The
		// search keeps ticks[index] <= value and ticks[newLength] > value, with -1 and length as
		// sentinels, and assumes the ticks ascend by value.
		int newLength = this.ticks.length;
		while (newLength - index > 1)
		{
			int mid = (int) MathematicalFunctions.floor((index + newLength) / 2.0);
			if (MathUtil.lessOrApproxEquals(this.ticks[mid].getValue(), value2))
			{
				index = mid;
			}
			else
			{
				newLength = mid;
			}
		}

		// These clamps keep both sentinels out of the array: for example, a value at the last tick
		// leaves newLength at ticks.length.
		if (newLength >= this.ticks.length)
		{
			newLength = this.ticks.length - 1;
		}

		if (index < 0)
		{
			index = 0;
		}

		// Ties go to the upper tick because the comparison is strict. With ticks 0, 10, 20 and
		// value 14 the search ends at index 1 and newLength 2; since 6 > 4 the result is 10,
		// whereas 15 gives 5 > 5, which is false, so the result is 20.
		if (Math.abs(this.ticks[newLength].getValue() - value2) > Math.abs(this.ticks[index].getValue() - value2))
		{
			return this.ticks[index].getValue();
		}
		else
		{
			return this.getTicks()[newLength].getValue();
		}

	}

	/**
	 * Identity by default; a subclass may override it to change a value before interpolate
	 * compares it with tick values.
	 */
	protected double transform(double value) throws Exception
	{
		return value;
	}

	/**
	 * rangeAdded is set even when seriesCount is 0, so an empty first range still stops later
	 * ranges from setting label text.
	 */
	private void addTickRange(TickBuilder builder, int seriesCount)
	{
		for (int i = 0; i < seriesCount; ++i)
		{
			PieSlice slice = builder.getSlice(i);
			if (i == 0)
			{
				this.addFirstLabel(builder, slice);
			}

			this.addTick(slice);
		}

		this.rangeAdded = true;
	}

	/**
	 * Sets the label text only from the first slice of the first range, and only while the label
	 * style is absent or visible. The order of choice is "0%" on a percent-stacked type 2 axis,
	 * then the marker's own label, then the builder's label text; a blank result leaves the
	 * current label text unchanged.
	 */
	private void addFirstLabel(TickBuilder builder, PieSlice slice)
	{
		if ((this.settings.getLabelStyle() == null || this.settings.getLabelStyle().isVisible()) && !this.rangeAdded)
		{
			OtherSliceMarker marker = TypeCaster.tryCast(slice, OtherSliceMarker.class);
			String text;
			if (this.settings.getOwner().isPercentStacked() && this.settings.getType() == 2)
			{
				text = "0%";
			}
			else if (marker != null && marker.getLabel() != null)
			{
				text = marker.getLabel();
			}
			else if (builder.getLabelSettings() != null && builder.getLabelSettings().getText() != null)
			{
				text = builder.getLabelSettings().getText();
			}
			else
			{
				text = "";
			}

			if (!StringHelper.isBlank(text))
			{
				this.settings.setLabelText(text);
			}

		}
	}

	/**
	 * Type 0 and 1 axes key slices by getKey, so a later slice with the same key replaces the
	 * earlier one. Type 2 axes keep two entries, the smallest value in slot 0 and the largest in
	 * slot 1, and skip NaN and slices that LayoutHelper.needsClipping accepts. For values 5, -3, 9
	 * the slots end as -3 and 9, and the first slice fills both. Other types ignore the slice.
	 */
	final void addTick(PieSlice slice)
	{
		if (slice == null)
		{
			return;
		}

		switch (this.settings.getType())
		{
			case 0:
			case 1:
			{
				this.tickList.set(slice.getKey(), slice);
				return;
			}
			case 2:
			{
				if (LayoutHelper.needsClipping(this.settings, slice.getValue()))
				{
					break;
				}

				if (Double.isNaN(slice.getValue()))
				{
					break;
				}

				PieSlice a2;
				if ((a2 = this.tickList.get(0)) == null || slice.getValue() < a2.getValue())
				{
					this.tickList.set(0, slice);
				}

				PieSlice b;
				if ((b = this.tickList.get(1)) == null || slice.getValue() > b.getValue())
				{
					this.tickList.set(1, slice);
				}

				break;
			}
			default:
			{
				break;
			}
		}

	}

	/**
	 * The tick array has at least two entries: the list size is used only when it exceeds 2, or
	 * when an extra tick is configured and the list is not empty. Empty slots get synthetic slices
	 * numbered 0 for the first slot, otherwise the previous slot's value truncated to int plus 1,
	 * so a single slice valued 7.6 is followed by one numbered 8. The array is then sorted and
	 * handed to finalizeTicks.
	 */
	private PieSlice[] buildTicks() throws Exception
	{
		int j = this.settings.hasExtraTick() && this.tickList.size() != 0 || this.tickList.size() > 2 ? this.tickList.size() : 2;
		PieSlice[] result = new PieSlice[j];
		int index = 0;
		for (PieSlice slice : this.tickList.values())
		{
			result[index++] = slice;
		}

		for (int value = index; value < j; ++value)
		{
			int num = value == 0 ? 0 : (int) result[value - 1].getValue() + 1;
			result[value] = new SyntheticSlice(value, num);
		}

		Arrays.sort(result);
		return this.finalizeTicks(result);
	}

	protected abstract PieSlice[] finalizeTicks(PieSlice[] ticks) throws Exception;

	/**
	 * With an extra tick configured, returns a copy one element longer. A reversed axis shifts the
	 * existing ticks up by one so the extra tick takes index 0; otherwise the extra tick goes at
	 * the end.
	 */
	protected final PieSlice[] addExtraTick(PieSlice[] ticks) throws Exception
	{
		if (!this.settings.hasExtraTick())
		{
			return ticks;
		}

		PieSlice[] extended = new PieSlice[ticks.length + 1];
		System.arraycopy(ticks, 0, extended, this.settings.isReversed() ? 1 : 0, ticks.length);
		int extraIndex = this.getExtraIndex(extended);
		extended[extraIndex] = this.createExtraTick(ticks);
		return extended;
	}

	/**
	 * Takes the original array's first tick when reversed, or its last otherwise, and uses id 0 or
	 * ticks.length to match where addExtraTick places it.
	 */
	protected SyntheticSlice createExtraTick(PieSlice[] ticks)
	{
		int id = this.settings.isReversed() ? 0 : ticks.length;
		PieSlice lastTick = ticks[this.getExtraIndex(ticks)];
		return new SyntheticSlice(id, this.computeExtraValue(lastTick, ticks), true);
	}

	/**
	 * The offset is the spacing setting on a non-auto, non-date axis and 1 otherwise, negated when
	 * reversed. When the first tick is a leading slice and the start index is 0, the average gap
	 * replaces it without negation: ticks 0, 10, 20 give (20 - 0) / 2 = 10, so the extra tick
	 * after 20 gets 30.
	 */
	private float computeExtraValue(PieSlice slice, PieSlice[] ticks)
	{
		float diff = !this.settings.isAutoSpacing() && !this.settings.isDateAxis()
				? (float) this.settings.getSpacingSetting() : 1.0f;
		if (this.settings.isReversed())
		{
			diff = -diff;
		}

		if (ticks[0].isLeadingSlice() && this.settings.getStartIndex() == 0)
		{
			diff = ((float) ticks[ticks.length - 1].getValue() - (float) ticks[0].getValue()) / (ticks.length - 1);
		}

		return (float) slice.getValue() + diff;
	}

	private int getExtraIndex(PieSlice[] ticks)
	{
		return this.settings.isReversed() ? 0 : ticks.length - 1;
	}

	protected final PieSlice getExtraTick(PieSlice[] ticks)
	{
		return ticks[this.getExtraIndex(ticks)];
	}

	/**
	 * On fixed-step or date axes the unit becomes half or a fifth of the gap between the first two
	 * ticks, and it is never below a hundredth of that gap. If getTickCount changes
	 * floor(range/unit), the spacing becomes range/count. For example, ticks 0, 10, 20 on a
	 * fixed-step axis give unit 2 and 10 intervals; if getTickCount returns 4, markers fall at 0,
	 * 5, 10, 15, 20.
	 */
	protected PieSlice[] computeMajorTicks() throws Exception
	{
		double value = this.settings.getMajorUnit();
		int i = this.settings.isSingleLabel() ? 1 : this.settings.getLabelCountSetting();
		double j = Math.abs(this.getTicks()[1].getValue() - this.getTicks()[0].getValue());
		if (this.settings.isFixedStep() || this.settings.isDateAxis())
		{
			value = this.settings.isHalfStep() ? j / 2.0 : j / 5.0;
		}

		if (value < j / 100.0)
		{
			value = j / 100.0;
		}

		int k = (int) MathematicalFunctions.floor(this.getRange() / value);
		int l = this.getTickCount(k, i);
		double m = k != l ? this.getRange() / l : value;
		PieSlice[] result = new PieSlice[l + 1];
		for (int n = 0; n <= l; ++n)
		{
			result[n] = new OtherSliceMarker(n, this.getMinValue() + m * n, this.settings.isLabelVisible(),
					this.settings.getNumberFormat().getFormatCode());
		}

		return result;
	}

	/**
	 * c is intervals per label by integer division, so labelCount must be non-zero or an
	 * ArithmeticException is thrown. When c is 0, b / c is float division and gives infinity for a
	 * positive b, so the result is interval. For example, interval 10, labelCount 2 and width 1270
	 * give c = 5 and 1270 / 5 = 254 < 635, so the count is 1270 / 635 = 2.
	 */
	protected final int getTickCount(int interval, int labelCount)
	{
		float b = this.settings.isWidthLimited() ? this.settings.getLabelMetrics().getMaxLabelWidth()
				: this.settings.getLabelMetrics().getMinLabelWidth();
		int c = interval / labelCount;
		int count;
		if (MathUtil.lessOrApproxEqualsF(b, 0.0f))
		{
			count = 2;
		}
		else if (b / c < 635.0)
		{
			count = (int) (b / 635.0);
		}
		else
		{
			count = interval;
		}

		return Math.max(1, count);
	}

	/**
	 * Scale type 1 uses the range maximum, type 2 the minimum, type 3 a custom base, and any other
	 * type the subclass default base.
	 */
	private double computeStep() throws Exception
	{
		switch (this.settings.getScaleOptions().getScaleType())
		{
			case 1:
			{
				return this.settings.getScaleRange().getMaxValue();
			}
			case 2:
			{
				return this.settings.getScaleRange().getMinValue();
			}
			case 3:
			{
				return this.computeCustomBase();
			}
			default:
			{
				return this.getDefaultBase();
			}
		}

	}

	/**
	 * On type 1 axes, and on non-date half-step axes, the base acts as an offset from the minimum:
	 * minimum 5 with base 3 gives 7, and any base below 1 gives 5. Otherwise the base is clamped
	 * to the range with approximate comparisons.
	 */
	private double computeCustomBase() throws Exception
	{
		double value = this.settings.getScaleRange().getMinValue();
		double value2 = this.settings.getScaleRange().getMaxValue();
		double value3 = this.settings.getScaleOptions().getScaleBase();
		if (this.settings.getType() == 1 || this.settings.isHalfStep() && !this.settings.isDateAxis())
		{
			return Math.max(value3, 1.0) + value - 1.0;
		}

		if (MathUtil.lessOrApproxEquals(value3, value2) && MathUtil.greaterOrApproxEquals(value3, value))
		{
			return value3;
		}

		if (value3 > value2)
		{
			return value2;
		}

		return value;
	}

	protected double getDefaultBase() throws Exception
	{
		return this.getMinValue();
	}

	/**
	 * Built on first use and cached, so ticks added afterwards are not reflected.
	 */
	final PieSlice[] getTicks() throws Exception
	{
		if (this.ticks == null)
		{
			this.ticks = this.buildTicks();
		}

		return this.ticks;
	}

	final PieSlice[] getGridTicks() throws Exception
	{
		if (this.gridTicks == null)
		{
			this.gridTicks = this.computeMajorTicks();
		}

		return this.gridTicks;
	}

	double getRange() throws Exception
	{
		return Math.abs(this.getMaxValue() - this.getMinValue());
	}

	final double getMaxValue() throws Exception
	{
		return this.getTicks()[this.getTicks().length - 1].getValue();
	}

	final double getMinValue() throws Exception
	{
		return this.getTicks()[0].getValue();
	}

	final boolean hasTicks()
	{
		if (this.tickList.size() > 0)
		{
			return true;
		}

		return false;
	}

	final int getVisibleCount() throws Exception
	{
		if (this.visibleCount < 0)
		{
			this.visibleCount = 0;
			for (PieSlice tick : this.getTicks())
			{
				if (tick.isVisible())
				{
					++this.visibleCount;
				}

			}
		}

		return this.visibleCount;
	}

	/**
	 * Counts ticks whose getCount is non-zero, reports at least 2, and caches the result.
	 */
	final int getLabelCount() throws Exception
	{
		if (this.labelCount < 0)
		{
			this.labelCount = 0;
			for (PieSlice slice : this.getTicks())
			{
				if (slice.getCount() != 0)
				{
					++this.labelCount;
				}
			}

			this.labelCount = Math.max(2, this.labelCount);
		}

		return this.labelCount;
	}

	final double getStep() throws Exception
	{
		if (Double.isNaN(this.step))
		{
			this.step = this.computeStep();
		}

		return this.step;
	}

	/**
	 * Label position 0 uses the maximum, 1 the minimum, and any other position the cached step.
	 */
	final double getBaseValue() throws Exception
	{
		switch (this.settings.getScaleOptions().getLabelOptions().getLabelPosition())
		{
			case 0:
			{
				return this.getMaxValue();
			}
			case 1:
			{
				return this.getMinValue();
			}
			default:
			{
				return this.getStep();
			}
		}

	}

	/**
	 * Returns the field itself, so changes made by callers reach later tick building.
	 */
	final ConnectorMap<PieSlice> getTickList()
	{
		return this.tickList;
	}

	final int getFirstIndex()
	{
		return this.firstIndex;
	}

	final void setFirstIndex(int value)
	{
		this.firstIndex = value;
	}

	final int getTicksCount()
	{
		return this.ticksCount;
	}

	final void setTicksCount(int value)
	{
		this.ticksCount = value;
	}

	final double getSpacing()
	{
		return this.spacing;
	}

	final void setSpacing(double value)
	{
		this.spacing = value;
	}
}
