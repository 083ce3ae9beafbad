/*
 * Spreads a cost target over a predecessor's timephased intervals, producing one item per call.
 * The constructor copies the limits, skips intervals that finish by the start date, and reads the
 * stop and resume dates. Each advance() resolves the next period end from startDate, builds a
 * TimephasedItem for that period, moves startDate to the period end and adds the item's cost to
 * totalCost. advance() returns false once totalCost reaches the target, the intervals run out, or
 * the previous item started at or after maxDate. After each true return, the new item is read
 * through getResult().
 */
package com.aspose.messages;

final class ResourceCostTracker
{
	private final Section owner;

	private final Calendar2 calculator;

	private TimephasedItem result;


	/**
	 * Cursor for the next item; advance() moves it to each item's end.
	 */
	private com.aspose.tasks.private_.core.DateTime startDate = new com.aspose.tasks.private_.core.DateTime();

	/**
	 * Calendar end of currentItem, computed from its start plus its duration.
	 */
	private com.aspose.tasks.private_.core.DateTime scratchDate = new com.aspose.tasks.private_.core.DateTime();

	private com.aspose.tasks.private_.core.TimeSpan totalCost = com.aspose.tasks.private_.core.TimeSpan.ZERO.clone();

	/**
	 * Upper bound for item ends and resolved dates.
	 */
	private final com.aspose.tasks.private_.core.DateTime maxDate = new com.aspose.tasks.private_.core.DateTime();

	/**
	 * minDate holds the task's stop date and bestDate its resume date; updateBestDate uses both.
	 */
	private final com.aspose.tasks.private_.core.DateTime bestDate = new com.aspose.tasks.private_.core.DateTime();

	private final com.aspose.tasks.private_.core.DateTime minDate = new com.aspose.tasks.private_.core.DateTime();

	/**
	 * Passed unchanged into every item this tracker creates.
	 */
	private final byte method;

	private final com.aspose.tasks.private_.collections.ItemIterator<Interval2> items;

	private final com.aspose.tasks.private_.core.TimeSpan costBuffer = new com.aspose.tasks.private_.core.TimeSpan();

	private Interval2 currentItem;

	public ResourceCostTracker(Section parent, Predecessor predecessor, byte method, com.aspose.tasks.private_.core.TimeSpan cost, com.aspose.tasks.private_.core.DateTime minStart, com.aspose.tasks.private_.core.DateTime maxDate)
	{
		owner = parent;
		calculator = parent.getCalendar();
		this.method = method;
		cost.copyTo(costBuffer);
		maxDate.copyTo(this.maxDate);
		// A predecessor without intervals is rejected at construction.
		if (predecessor.getIntervals().size() == 0)
		{
			throw new com.aspose.tasks.exceptions.TasksException(ByteStringDecoder.decode(new byte[] {}));
		}
		minStart.copyTo(startDate);
		items = predecessor.getIntervals().getIterator();
		// Skip the intervals that end before the start date
		while (items.hasNext())
		{
			currentItem = items.next();
			if (currentItem == null)
			{
				break;
			}
			calculator.addDuration(currentItem.getStart().clone(), currentItem.getDuration().clone(), false, false).copyTo(scratchDate);
			// The loop stops at the first interval that ends after minStart. If every interval
			// ends at or before it, currentItem stays on the last interval and advance() still
			// runs.
			if (!com.aspose.tasks.private_.core.DateTime.lessThanOrEqual(scratchDate, minStart))
			{
				break;
			}
		}
		parent.getValue(com.aspose.tasks.private_.core.DateTime.class, TaskField.STOP.getKey()).copyTo(this.minDate);
		parent.getValue(com.aspose.tasks.private_.core.DateTime.class, TaskField.RESUME.getKey()).copyTo(bestDate);
	}

	// A start that falls between the stop and resume dates moves to the resume date
	private void updateBestDate()
	{
		if (com.aspose.tasks.private_.core.DateTime.greaterThan(startDate, minDate) && com.aspose.tasks.private_.core.DateTime.lessThan(startDate, bestDate))
		{
			bestDate.copyTo(startDate);
		}
	}

	private TimephasedItem createResult(com.aspose.tasks.private_.core.DateTime from, com.aspose.tasks.private_.core.DateTime to, com.aspose.tasks.private_.core.TimeSpan cost, byte resultType)
	{
		if (com.aspose.tasks.private_.core.DateTime.greaterThan(to, maxDate))
		{
			// The to argument is capped in place before the item is built from it.
			maxDate.copyTo(to);
		}
		return TimephasedItem.create(((Integer)(owner.get(Integer.class, TaskField.UID.getKey()))).intValue(), from.clone(), to.clone(), cost.clone(), resultType, method);
	}

	private com.aspose.tasks.private_.core.DateTime resolveDate(com.aspose.tasks.private_.core.DateTime d, Calendar2 c)
	{
		com.aspose.tasks.private_.core.DateTime res = DateResolver.resolve(d.clone(), c).clone();
		if (com.aspose.tasks.private_.core.DateTime.greaterThan(res, maxDate))
		{
			maxDate.copyTo(res);
		}
		return res;
	}

	public final boolean advance()
	{
		if (!com.aspose.tasks.private_.core.TimeSpan.greaterThanOrEqual(totalCost, costBuffer) && currentItem != null)
		{
			// Once an item has started at or past maxDate, no further items are produced.
			if (result != null && com.aspose.tasks.private_.core.DateTime.greaterThanOrEqual(result.getStart(), maxDate))
			{
				return false;
			}
			updateBestDate();
			com.aspose.tasks.private_.core.DateTime endDate = resolveDate(startDate.clone(), calculator).clone();
			// resolveDate caps its result at maxDate, so this check can fire only when maxDate is
			// itself the maximum date.
			if (com.aspose.tasks.private_.core.DateTime.areEqual(endDate, com.aspose.tasks.private_.core.DateTime.MAX_VALUE))
			{
				throw new com.aspose.tasks.exceptions.CalculationException(ByteStringDecoder.decode(new byte[] {}) + owner);
			}
			WorkingInterval interval = calculator.getWorkingInterval(startDate.clone(), endDate.clone());
			// A start in non-working time gives a zero-cost item up to the next working time, or
			// up to endDate if that comes sooner; it adds nothing to totalCost.
			if (calculator.isNonWorkingTime(startDate.clone()))
			{
				com.aspose.tasks.private_.core.DateTime wd = calculator.getNextWorkingTime(startDate.clone()).clone();
				if (com.aspose.tasks.private_.core.DateTime.lessThan(wd, endDate))
				{
					wd.copyTo(endDate);
				}
				result = createResult(interval.getStart().clone(), endDate.clone(), com.aspose.tasks.private_.core.TimeSpan.ZERO.clone(), (byte)4);
				endDate.copyTo(startDate);
				return true;
			}
			com.aspose.tasks.private_.core.DateTime t1 = interval.getStart().clone();
			// t2 is the earlier of the current interval's end and the period end.
			com.aspose.tasks.private_.core.DateTime t2 = DateMath.min(scratchDate.clone(), endDate.clone()).clone();
			com.aspose.tasks.private_.core.TimeSpan rate = calculator.getWorkingTime(t1.clone(), t2.clone()).clone();
			// The cost of a stretch is its working-time ticks times the interval's units; 2
			// working hours at units 0.5 count as one hour of ticks.
			long cost = com.aspose.tasks.private_.utils.ColorRounding.toLong(rate.getTicks() * currentItem.getUnits(), 14);
			// While the period outlasts the current interval, the next interval is charged from
			// the previous interval's end up to its own end or the period end, whichever is
			// earlier, at that interval's units.
			while (com.aspose.tasks.private_.core.DateTime.lessThan(t2, endDate) && items.hasNext())
			{
				currentItem = items.next();
				if (currentItem == null)
				{
					break;
				}
				scratchDate.copyTo(t1);
				calculator.addDuration(currentItem.getStart().clone(), currentItem.getDuration().clone(), false, false).copyTo(scratchDate);
				DateMath.min(scratchDate.clone(), endDate.clone()).copyTo(t2);
				calculator.getWorkingTime(t1.clone(), t2.clone()).copyTo(rate);
				cost += com.aspose.tasks.private_.utils.ColorRounding.toLong(rate.getTicks() * currentItem.getUnits(), 14);
			}
			// Round the sum to whole milliseconds
			rate = new com.aspose.tasks.private_.core.TimeSpan(com.aspose.tasks.private_.utils.ColorRounding.toLong(com.aspose.tasks.private_.convert.MathUtil.round(cost / 10000.0), 14) * 10000);
			result = createResult(interval.getStart().clone(), endDate.clone(), rate.clone(), (byte)4);
			endDate.copyTo(startDate);
			// Only working-time items add to totalCost, which the next call compares against the
			// target.
			com.aspose.tasks.private_.core.TimeSpan.add(totalCost, rate).copyTo(totalCost);
			return true;
		}
		return false;
	}

	public final TimephasedItem getResult()
	{
		return result;
	}
}
