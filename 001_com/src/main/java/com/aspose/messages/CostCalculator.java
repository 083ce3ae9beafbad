/*
 * Computes earned-value cost figures for a cost model and writes them back onto its sections,
 * record sources and task tree. initialize (or setModel) must run before calculate: it stores the
 * model, the rounding mode, a zero amount, the cost type index and the project key that nearly
 * every date test compares against. calculate runs four passes in a fixed order: per-section
 * values, per-record-source totals, a recursive task roll-up, then start/finish variance amounts.
 * The order matters because later passes read fields, and the section cost factor, written by
 * earlier ones. Each iterator is disposed in a finally block when it implements Disposable.
 */
package com.aspose.messages;

import com.aspose.tasks.private_._messages.Operators;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.system.NumberChecks;
import com.aspose.tasks.private_.system.Quantity;
import com.aspose.tasks.private_.system.Rate;
import com.aspose.tasks.private_.system.Uid;
import java.util.Iterator;

/// Rolls up project costs for sections, record sources and tasks.
class CostCalculator implements Calculation {

	/**
	 * Model set by initialize; it supplies sections, record sources, the root task, the calendar
	 * and attributes, and it is the factory for every Amount produced here.
	 */
	private AttributeWriter costModel;


	/**
	 * Replaced in initialize by a zero amount in the model's rounding mode; every use below hands
	 * it out through copy().
	 */
	private Amount zeroAmount = new Amount();

	/**
	 * Read from the DURATION_UNIT attribute and passed to every createAmount call so all variance
	 * amounts share one unit.
	 */
	private byte roundingMode;


	/**
	 * True only for cost mode 0 with zero actual work; calcBasisCost tests it after cost mode 1
	 * has already been handled.
	 */
	private boolean isDirectLevel(Section section, int costCostType) {
		return costCostType == 0 && Quantity.isEqual(section.get(TaskField.ACTUAL_WORK.getKey()).toQuantity(), Quantity.ZERO);
	}


	/**
	 * Blends the holder cost: the completed fraction counts at full cost, and the remaining
	 * fraction is scaled by work-to-date over total work. Example: cost 100, completion 0.4,
	 * work-to-date 3, work 6 gives 100*0.4 + 100*0.6*0.5 = 70, rounded to four places. A
	 * non-positive cost returns 0 before any division.
	 */
	private double calcTotalRate(Section section, Holder holder) {
		double rawRate = holder.getCost();
		if (rawRate <= 0) {
			return 0;
		}
		double percentComplete = section.get(TaskField.COMPLETION.getKey());
		double totalRate = rawRate * percentComplete + rawRate * (1 - percentComplete)
			* (calcWorkCostVector(section).toDouble() / section.get(TaskField.WORK.getKey()).toQuantity().toDouble());
		return MathUtil.round(totalRate, 4);
	}


	/**
	 * First pass: fills five earned-value fields on each section that has a record source;
	 * sections without one keep their previous values. The locked flag is read once for the whole
	 * pass. Example: planned 0.25, earned 0.5 and actual 0.3 give a cost variance of 0.2 and a
	 * schedule variance of 0.25.
	 */
	private void applyItemCosts() {
		boolean lockedFlag = costModel.get(AttributeKeys.ACTUAL_COSTS_LOCKED.getKey()).getValue();

		Iterator iterator = costModel.getSections().iterator();
		try {
			while (iterator.hasNext()) {
				Section section = (Section) iterator.next();
				RecordSource summary = section.getRecordSource();
				if (summary == null) {
					continue;
				}
				double percentComplete = calcPercentComplete(section);
				double totalCost = calcFixedCost(section);
				double actualCost = calcActualCost(section, summary, lockedFlag);

				section.set(TaskField.PLANNED_VALUE.getKey(), percentComplete);
				section.set(TaskField.EARNED_VALUE.getKey(), totalCost);
				section.set(TaskField.ACTUAL_COST.getKey(), actualCost);
				section.set(TaskField.COST_VARIANCE.getKey(), totalCost - actualCost);
				section.set(TaskField.SCHEDULE_VARIANCE.getKey(), totalCost - percentComplete);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}


	/**
	 * When actual costs are locked, the entered actual cost is used as it stands; otherwise the
	 * computed basis cost is used, rounded to four places.
	 */
	private double calcActualCost(Section section, RecordSource summary, boolean lockedFlag) {
		if (lockedFlag) {
			return Operators.castToDouble(section.getRate(TaskField.ENTERED_ACTUAL_COST), 15);
		}
		return MathUtil.round(calcBasisCost(section, summary), 4);
	}


	/**
	 * Cost for cost mode 1, built from three parts: standard rate times work-to-date hours, the
	 * per-use cost (scaled by completion in accrual mode 1, otherwise taken in full), and overtime
	 * rate times the hours from calcResourceRateSum. Example: rate 50 over 4 hours gives 200, plus
	 * a per-use 30 at completion 0.5 gives 15, for 215 before overtime. A section with zero units
	 * returns 0.
	 */
	private double calcAccruedCost(Section section, RecordSource summary) {
		if (!hasUnits(section)) {
			return 0;
		}
		double accruedCost = 0;
		double rateA = Operators.castToDouble(section.getRecordSource().getRate(SummaryField.STANDARD_RATE), 15);
		if (rateA > 0) {
			accruedCost += rateA * calcWorkCostVector(section).copy().totalHours();
		}
		Rate fixedCost = summary.getRate(SummaryField.PER_USE_COST).copy();
		if (Rate.matchesRange(fixedCost, Operators.castToRate(0, 9))) {
			if (section.getRecordSource().get(SummaryField.ACCRUAL_MODE.getKey()) == 1) {
				accruedCost += Operators.castToDouble(fixedCost, 15) * section.get(TaskField.COMPLETION.getKey());
			} else {
				accruedCost += Operators.castToDouble(fixedCost, 15);
			}
		}
		double perUseCost = Operators.castToDouble(summary.getRate(SummaryField.OVERTIME_RATE), 15);
		if (perUseCost > 0) {
			accruedCost += perUseCost * calcResourceRateSum(section).copy().totalHours();
		}
		return accruedCost;
	}


	/**
	 * Earned value of a section: the remaining-cost part plus the holder part, each rounded to
	 * four places. A total flagged by NumberChecks.isInvalid becomes 0.
	 */
	private double calcFixedCost(Section section) {
		double totalCost = MathUtil.round(calcRemainingCost(section), 4) + MathUtil.round(calcPrevCost(section), 4);
		return NumberChecks.isInvalid(totalCost) ? 0 : totalCost;
	}


	/**
	 * Turns the interpolated percentage into a fraction, e.g. 37.5 becomes 0.375.
	 */
	private double calcPercentComplete(Section section) {
		return MathUtil.round(calcRatePercent(section) / 100, 4);
	}

	/**
	 * Status key that all date tests compare against; while it is NULL_UID, calculate does
	 * nothing.
	 */
	private Uid projectKey = new Uid();
	/**
	 * Selects which holder, named item and cost link is read throughout; initialize maps -1 to 0.
	 */
	private int costTypeIndex;

	/**
	 * Second pass: for each record source, sums section actual cost and earned value, then stores
	 * the totals and the variances. Planned value is 0 in accrual mode 2; otherwise it is the
	 * source's own interpolated percent as a fraction.
	 */
	private void applyTaskTotals() {
		Iterator iterator = costModel.getRecordSources().iterator();
		try {
			while (iterator.hasNext()) {
				RecordSource summary = (RecordSource) iterator.next();
				double totalCost = 0;
				double totalRate = 0;

				Iterator sectionIterator = summary.getSections().iterator();
				try {
					while (sectionIterator.hasNext()) {
						Section section = (Section) sectionIterator.next();
						// Both actual-work tests must hold. If the record source itself has any
						// actual work, none of its sections contribute and both totals stay 0.
						if (Quantity.isEqual(section.get(TaskField.ACTUAL_WORK.getKey()).toQuantity(), Quantity.ZERO)
								&& Quantity.isEqual(summary.get(SummaryField.ACTUAL_WORK.getKey()).toQuantity(), Quantity.ZERO)) {
							totalCost += section.get(TaskField.ACTUAL_COST.getKey());
							totalRate += section.get(TaskField.EARNED_VALUE.getKey());
						}
					}
				} finally {
					if (Operators.isInstance(sectionIterator, Disposable.class)) {
						((Disposable) sectionIterator).dispose();
					}
				}
				summary.set(SummaryField.ACTUAL_COST.getKey(), totalCost);
				summary.set(SummaryField.EARNED_VALUE.getKey(), totalRate);

				double percentComplete = summary.get(SummaryField.ACCRUAL_MODE.getKey()) == 2
					? 0
					: MathUtil.round(calcSummaryPercent(summary) / 100, 4);

				summary.set(SummaryField.PLANNED_VALUE.getKey(), percentComplete);
				summary.set(SummaryField.COST_VARIANCE.getKey(), totalRate - totalCost);
				summary.set(SummaryField.SCHEDULE_VARIANCE.getKey(), totalRate - percentComplete);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}


	private void rollUpSummaries() {
		rollUpTree(costModel.getRootTask());
	}

	/**
	 * The four passes share section fields: applyItemCosts must precede rollUpSummaries, because
	 * accumulateItems reads the section planned value, actual cost and cost factor it writes. When
	 * the model has a calendar, the passes run between its beginBatch and endBatch.
	 */
	@Override
	public final void calculate() {
		if (Uid.sameUid(projectKey, Uid.NULL_UID)) {
			return;
		}
		Calendar2 costCalendar = costModel.get(AttributeKeys.CALENDAR.getKey());
		if (costCalendar != null) {
			costCalendar.beginBatch();
		}
		applyItemCosts();
		applyTaskTotals();
		rollUpSummaries();
		updateAllocations();
		if (costCalendar != null) {
			costCalendar.endBatch();
		}
	}


	/**
	 * Post-order roll-up: clears the three totals, adds the task's own sections and cost items,
	 * then recurses into each child and adds the child's totals. Child planned value is added only
	 * when the cost item has a rate table, and child earned value only when a cost item exists.
	 * Child actual cost is always added.
	 */
	private void rollUpTree(ProjectTask task) {
		task.set(DateFieldId.ACTUAL_COST.getKey(), 0.0);
		task.set(DateFieldId.PLANNED_VALUE.getKey(), 0.0);
		task.set(DateFieldId.EARNED_VALUE.getKey(), 0.0);

		accumulateItems(task);
		rollUpCosts(task);

		NamedItem costItem = task.getNamedItems().findByIndex(costTypeIndex);

		Iterator iterator = task.getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				ProjectTask child = (ProjectTask) iterator.next();
				rollUpTree(child);
				if (costItem != null && costItem.getRateTable() != null) {
					task.set(DateFieldId.PLANNED_VALUE.getKey(),
						task.get(DateFieldId.PLANNED_VALUE.getKey()) + child.get(DateFieldId.PLANNED_VALUE.getKey()));
				}
				if (costItem != null) {
					task.set(DateFieldId.EARNED_VALUE.getKey(),
						task.get(DateFieldId.EARNED_VALUE.getKey()) + child.get(DateFieldId.EARNED_VALUE.getKey()));
				}
				task.set(DateFieldId.ACTUAL_COST.getKey(),
					task.get(DateFieldId.ACTUAL_COST.getKey()) + child.get(DateFieldId.ACTUAL_COST.getKey()));
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// For a non-summary task whose cost item rate equals zero, the planned and earned values
		// gathered above are discarded.
		if (costItem != null && Rate.equalTo(costItem.getCostRate(), Operators.castToRate(0, 9))
				&& !task.get(DateFieldId.SUMMARY.getKey())) {
			task.set(DateFieldId.PLANNED_VALUE.getKey(), 0.0);
			task.set(DateFieldId.EARNED_VALUE.getKey(), 0.0);
		}

		// When the rate is positive but planned value is still effectively zero (below 1E-7),
		// planned value falls back to the task's interpolated rate table as a fraction.
		if (costItem != null && Rate.greaterThan(costItem.getCostRate(), Operators.castToRate(0, 9))
				&& task.get(DateFieldId.PLANNED_VALUE.getKey()) < 1E-7) {
			task.set(DateFieldId.PLANNED_VALUE.getKey(), MathUtil.round(calcRateSummary(task) / 100, 4));
		}

		// Variances are computed last, so they reflect the resets and the fallback above.
		task.set(DateFieldId.COST_VARIANCE.getKey(),
			task.get(DateFieldId.EARNED_VALUE.getKey()) - task.get(DateFieldId.ACTUAL_COST.getKey()));
		task.set(DateFieldId.SCHEDULE_VARIANCE.getKey(),
			task.get(DateFieldId.EARNED_VALUE.getKey()) - task.get(DateFieldId.PLANNED_VALUE.getKey()));
	}


	/**
	 * Gates calcBasisCost: a section without work intervals, or failing the project-key test on
	 * its start, costs 0.
	 */
	private boolean hasResourceAssignment(Section section) {
		return section.getWorkIntervals() != null
			&& Uid.matchesUid(projectKey, section.getDate(TaskField.START));
	}


	private boolean hasUnits(Section section) {
		int units = section.get(TaskField.UNITS.getKey());
		return units > 0;
	}


	/**
	 * A holder counts toward calcPrevCost only when it has a predecessor, the project key is not
	 * equalsUid to that predecessor's first date, and the section has positive actual work.
	 */
	private boolean isEligibleLink(Section section, Box link) {
		Predecessor linkedSummary = link.getPredecessor();
		if (linkedSummary == null
			|| Uid.equalsUid(projectKey, linkedSummary.getFirst().getDate())
			|| !Quantity.isGreater(section.get(TaskField.ACTUAL_WORK.getKey()).toQuantity(), Quantity.ZERO)) {
			return false;
		}
		return true;
	}


	/**
	 * calcRemainingCost relies on this check before calling getFirst() on the rate table: it
	 * requires zero duration and a non-empty table.
	 */
	private boolean isActiveLink(Box link) {
		return Quantity.isEqual(link.getDuration().toQuantity(), Quantity.ZERO)
			&& link.getRateTable() != null
			&& !link.getRateTable().isEmpty();
	}


	/**
	 * The null test comes first so getFirst() is never called on a missing table.
	 */
	private boolean matchesProject(RateTable rateTable) {
		return rateTable != null
			&& Uid.matchesUid(projectKey, rateTable.getFirst().getDate());
	}


	private boolean hasPositiveCost(ProjectTask task) {
		return Uid.matchesUid(projectKey, task.getDate(DateFieldId.ACTUAL_START))
			&& task.get(DateFieldId.FIXED_COST.getKey()) >= 1E-7;
	}


	private boolean hasPositiveRate(NamedItem costItem) {
		return costItem != null
			&& Uid.matchesUid(projectKey, costItem.getStart())
			&& costItem.getTotal() > 1E-7;
	}


	// Signed working time between the two keys, negative when the start lies before the finish.
	private Amount buildAllocation(Uid startKey, Uid finishKey, Calendar2 calendar,
			byte roundingMode) {
		// Null keys, identical keys or a missing calendar all give a zero amount in the current
		// rounding mode.
		if (Uid.sameUid(startKey, Uid.NULL_UID)
			|| Uid.sameUid(finishKey, Uid.NULL_UID)
			|| Uid.sameUid(startKey, finishKey)
			|| calendar == null) {
			return costModel.createAmount(0.0, roundingMode);
		}

		Uid lowerKey = new Uid();
		Uid upperKey = new Uid();
		int signMultiplier = 1;

		// Keys are put in lower/upper order for getWorkingTime, and the sign is restored
		// afterwards.
		if (Uid.isBefore(startKey, finishKey)) {
			startKey.copyTo(lowerKey);
			finishKey.copyTo(upperKey);
			signMultiplier = -1;
		} else {
			finishKey.copyTo(lowerKey);
			startKey.copyTo(upperKey);
		}

		Quantity span = calendar.getWorkingTime(lowerKey.copy(), upperKey.copy()).copy();
		if (signMultiplier < 0) {
			// The span is negated, so an earlier start yields a negative amount.
			span = Quantity.negate(span);
		}
		return costModel.createAmountFromTime(span.copy(), roundingMode);
	}


	/**
	 * Same walk as calcWorkCostVector, but over the overtime intervals. It returns zero when there
	 * are none.
	 */
	private Quantity calcResourceRateSum(Section section) {
		if (section.getOvertimeIntervals() == null || section.getOvertimeIntervals().getCount() == 0) {
			return Quantity.ZERO;
		}
		Quantity totalRate = Quantity.ZERO.copy();
		Quantity project = section.getCalendar().getWorkingTime(section.getDate(TaskField.START).copy(), projectKey.copy()).copy();
		Quantity accum = Quantity.ZERO.copy();

		for (int idx = 0; idx < section.getOvertimeIntervals().getCount(); idx++) {
			Interval2 interval = (Interval2) section.getOvertimeIntervals().getItems().getAt(idx);
			if (!Quantity.equalsValue(interval.getDuration(), project)) {
				// Only the part of this interval before the project key counts.
				Uid endpoint = section.getCalendar().addWorkingTime(
					section.getDate(TaskField.START).copy(), accum.copy()).copy();
				Quantity periodSpan = section.getCalendar().getWorkingTime(endpoint.copy(),
					projectKey.copy()).copy();
				totalRate.plus(new Quantity(
					Operators.roundDecimal(Double.valueOf(periodSpan.value()
						* interval.getRate()), 14))).addTo(totalRate);
				break;
			} else {
				interval.getAmount().addTo(totalRate);
				interval.getDuration().addTo(accum);
			}
		}
		return totalRate;
	}


	/**
	 * Dispatches on the record source cost mode. Mode 1 gives the accrued cost. Mode 0 with zero
	 * actual work gives the COST rate. Mode 2 gives calcOvertimeCost. Any other case, including
	 * mode 0 with actual work, gives 0.
	 */
	private double calcBasisCost(Section section, RecordSource summary) {
		if (!hasResourceAssignment(section)) {
			return 0;
		}
		int costCostType = summary.get(SummaryField.COST_MODE.getKey());
		if (costCostType == 1) {
			return calcAccruedCost(section, summary);
		}
		if (isDirectLevel(section, costCostType)) {
			return Operators.castToDouble(section.getRate(TaskField.COST), 15);
		}
		if (costCostType == 2) {
			return calcOvertimeCost(section);
		}
		return 0;
	}


	/**
	 * Full COST only when the finish is equalsUid to the project key and actual work is still
	 * below total work.
	 */
	private double calcOvertimeCost(Section section) {
		if (Uid.equalsUid(section.getDate(TaskField.FINISH), projectKey)
				&& Quantity.isLess(section.get(TaskField.ACTUAL_WORK.getKey()).toQuantity(),
					section.get(TaskField.WORK.getKey()).toQuantity())) {
			return Operators.castToDouble(section.getRate(TaskField.COST), 15);
		}
		return 0;
	}


	/**
	 * Cost of work up to the project key. Intervals are taken in order. While an interval's
	 * duration equals the working time from section start to the project key, its whole amount is
	 * added and its duration is accumulated. The first interval that differs adds only the working
	 * time from start-plus-accumulated-duration to the project key, times its rate (rounded to 14
	 * decimals), and ends the walk.
	 */
	private Quantity calcWorkCostVector(Section section) {
		if (section.getWorkIntervals() == null || section.getWorkIntervals().getCount() == 0) {
			return Quantity.ZERO;
		}
		Quantity project = section.getCalendar().getWorkingTime(section.getDate(TaskField.START).copy(), projectKey.copy()).copy();
		Quantity total = Quantity.ZERO.copy();
		Quantity accum = Quantity.ZERO.copy();

		for (int idx = 0; idx < section.getWorkIntervals().getCount(); idx++) {
			Interval2 interval = (Interval2) section.getWorkIntervals().getItems().getAt(idx);
			if (!Quantity.equalsValue(interval.getDuration(), project)) {
				// Only the part of this interval before the project key counts.
				Uid endpoint = section.getCalendar().addWorkingTime(
					section.getDate(TaskField.START).copy(), accum.copy()).copy();
				Quantity periodSpan = section.getCalendar().getWorkingTime(endpoint.copy(), projectKey.copy()).copy();
				total.plus(new Quantity(
					Operators.roundDecimal(Double.valueOf(periodSpan.value()
						* interval.getRate()), 14))).addTo(total);
				break;
			} else {
				interval.getAmount().addTo(total);
				interval.getDuration().addTo(accum);
			}
		}
		return total;
	}


	/**
	 * Holder part of earned value: applies only when the holder at costTypeIndex passes
	 * isEligibleLink.
	 */
	private double calcPrevCost(Section section) {
		if (section.getHolderCount() == 0) {
			return 0;
		}
		Holder link = section.getHolders().findByIndex(costTypeIndex);
		if (link != null && isEligibleLink(section, link)) {
			return calcTotalRate(section, link);
		}
		return 0;
	}


	/**
	 * Rate-table part of earned value. As a side effect it stores the section cost factor: the
	 * first step's percent as a fraction minus the holder cost. accumulateSpread later reads that
	 * factor. Example: percent 60 and cost 0.2 give 0.4, which is then multiplied by the unit
	 * rate. If an earlier check returns, the factor is left unchanged.
	 */
	private double calcRemainingCost(Section section) {
		if (section.getHolderCount() == 0) {
			return 0;
		}
		Holder costLink = section.getHolders().findByIndex(costTypeIndex);
		if (costLink == null) {
			return 0;
		}
		if (!isActiveLink(costLink)) {
			return 0;
		}
		if (costLink.getRateTable().getFirst().getPercent() <= 0) {
			return 0;
		}
		section.setCostFactor(MathUtil.round(costLink.getRateTable().getFirst()
			.getPercent() / 100, 4)
			- costLink.getCost());
		if (section.getCostFactor() <= 0) {
			return 0;
		}
		return section.getCostFactor() * calcUnitRate(section);
	}


	/**
	 * Work-to-date cost plus overtime-to-date cost, divided by total work; e.g. (30 + 10) / 8 = 5.
	 * Non-positive work gives 0.
	 */
	private double calcUnitRate(Section section) {
		double units = section.get(TaskField.WORK.getKey()).toQuantity().toDouble();
		if (units <= 0) {
			return 0;
		}
		return (calcWorkCostVector(section).toDouble()
			+ calcResourceRateSum(section).toDouble()) / units;
	}


	/**
	 * Accrual mode 2, no holders, or a holder without a rate table all give 0.
	 */
	private double calcRatePercent(Section section) {
		if (section.getRecordSource().get(SummaryField.ACCRUAL_MODE.getKey()) == 2) {
			return 0;
		}
		if (section.getHolderCount() == 0) {
			return 0;
		}
		RateTable ratePeriod = null;
		Holder costLink = section.getHolders().findByIndex(costTypeIndex);
		if (costLink != null) {
			ratePeriod = costLink.getRateTable();
		}
		return ratePeriod == null ? 0 : interpolateRate(ratePeriod, section.getCalendar());
	}


	// Interpolates the percentage between the rate steps around the project key.
	private double interpolateRate(RateTable ratePeriod, Calendar2 calendar) {
		if (!matchesProject(ratePeriod) || calendar == null) {
			return 0;
		}
		Uid zeroKey = ratePeriod.getFirst().getDate().copy();
		Uid someTarget = Uid.NULL_UID.copy();
		double lowerRate = 0;
		double upperRate = 0;

		Iterator iterator = ratePeriod.getItems().iterate();
		try {
			while (iterator.hasNext()) {
				RateStep rateStep = (RateStep) iterator.next();
				rateStep.getDate().copyTo(someTarget);
				if (Uid.equalsUid(projectKey, someTarget)) {
					lowerRate = upperRate;
					upperRate = rateStep.getPercent();
					break;
				}
				lowerRate = upperRate;
				upperRate = rateStep.getPercent();
				someTarget.copyTo(zeroKey);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		if (Uid.sameUid(zeroKey, someTarget)
			|| Uid.sameUid(projectKey, someTarget)) {
			return upperRate;
		}

		long numerator = calendar.getWorkingTime(zeroKey.copy(), projectKey.copy()).value();
		long denominator = calendar.getWorkingTime(zeroKey.copy(), someTarget.copy()).value();
		if (denominator == 0) {
			return upperRate;
		}
		return lowerRate + (upperRate - lowerRate) * numerator / denominator;
	}


	/**
	 * Same as calcRatePercent but for a record source: it uses the source's cost link and the
	 * source's own CALENDAR attribute.
	 */
	private double calcSummaryPercent(RecordSource summary) {
		if (summary.getCostLinks().size() == 0) {
			return 0;
		}
		RateTable costPeriod = null;
		Box costLink = summary.getCostLinks().findByIndex(costTypeIndex);
		if (costLink != null) {
			costPeriod = costLink.getRateTable();
		}
		return costPeriod == null ? 0
			: interpolateRate(costPeriod, summary.get(SummaryField.CALENDAR.getKey()));
	}


	/**
	 * Task-level actual cost from the fixed cost. Accrual 0 with any progress takes the full
	 * amount. Accrual 2 takes the full amount only when the actual finish is equalsUid to the
	 * project key and work is 100% complete, otherwise 0. Any other accrual is prorated by
	 * calcCostOfPeriod.
	 */
	private double calcSummaryCost(ProjectTask task) {
		if (!hasPositiveCost(task)) {
			return 0;
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 0
			&& task.get(DateFieldId.PERCENT_WORK_COMPLETE.getKey()) > 0) {
			return task.get(DateFieldId.FIXED_COST.getKey());
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 2) {
			if (Uid.equalsUid(task.getDate(DateFieldId.ACTUAL_FINISH), projectKey)
				&& task.get(DateFieldId.PERCENT_WORK_COMPLETE.getKey()) == 100) {
				return task.get(DateFieldId.FIXED_COST.getKey());
			}
			return 0;
		}
		return calcCostOfPeriod(task);
	}


	/**
	 * If the project key is later than actual start plus actual duration, the cost is prorated by
	 * percent complete, e.g. 40% of 500 is 200. Otherwise it is prorated by the work-to-date
	 * ratio.
	 */
	private double calcCostOfPeriod(ProjectTask task) {
		double result;
		if (Uid.isLater(projectKey,
				task.getCalendar().addDuration(task.getDate(DateFieldId.ACTUAL_START).copy(),
					task.get(DateFieldId.ACTUAL_DURATION.getKey()).copy()))) {
			result = task.get(DateFieldId.PERCENT_COMPLETE.getKey())
				* task.get(DateFieldId.FIXED_COST.getKey()) / 100;
		} else {
			result = calcResourceSummary(task) * task.get(DateFieldId.FIXED_COST.getKey());
		}
		return MathUtil.round(result, 4);
	}


	/**
	 * Mirrors calcSummaryCost, but for the cost item total, and feeds the earned value. It returns
	 * 0 when there is no item, when the project key is equalsUid to the actual start, or when the
	 * total is below 1E-7.
	 */
	private double calcAccruedSummary(ProjectTask task) {
		NamedItem costItem = task.getNamedItems().findByIndex(costTypeIndex);
		if (costItem == null
				|| Uid.equalsUid(projectKey, task.getDate(DateFieldId.ACTUAL_START))
				|| costItem.getTotal() < 1E-7) {
			return 0;
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 0) {
			return costItem.getTotal();
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 2) {
			if (Uid.equalsUid(task.getDate(DateFieldId.ACTUAL_FINISH), projectKey)) {
				return costItem.getTotal();
			}
			return 0;
		}
		double result;
		if (Uid.isLater(projectKey,
				task.getCalendar().addDuration(task.getDate(DateFieldId.ACTUAL_START).copy(),
					task.get(DateFieldId.ACTUAL_DURATION.getKey()).copy()))) {
			result = task.get(DateFieldId.PERCENT_COMPLETE.getKey())
				* costItem.getTotal() / 100;
		} else {
			result = calcResourceSummary(task) * costItem.getTotal();
		}
		return MathUtil.round(result, 4);
	}


	/**
	 * Feeds planned value. Accrual 0 takes the whole total. Accrual 2 takes it only when the
	 * item's finish is equalsUid to the project key. Any other accrual spreads it by working days.
	 */
	private double calcOvertimeSummary(ProjectTask task) {
		NamedItem costItem = task.getNamedItems().findByIndex(costTypeIndex);
		if (costItem == null) {
			return 0;
		}
		if (!hasPositiveRate(costItem)) {
			return 0;
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 0) {
			return costItem.getTotal();
		}
		if (task.get(DateFieldId.FIXED_COST_ACCRUAL.getKey()) == 2) {
			if (Uid.equalsUid(costItem.getFinish(), projectKey)) {
				return costItem.getTotal();
			}
			return 0;
		}
		return calcSpreadCost(task, costItem);
	}


	// Spreads the total evenly over the working days up to the finish, then takes the days up to the project key.
	private double calcSpreadCost(ProjectTask task, NamedItem costItem) {
		Uid endKey = costItem.getStart().copy();
		Calendar2 calendar = task.getCalendar();
		int totalCount = 0;

		for (; Uid.isBefore(endKey, costItem.getFinish());
				totalCount++, calendar.nextWorkingDay(endKey.copy()).copyTo(endKey)) {}
		double unitAmount = totalCount == 0 ? 0 : costItem.getTotal() / totalCount;

		costItem.getStart().copyTo(endKey);
		int currentCount = 0;

		for (; Uid.isBefore(endKey, projectKey);
				currentCount++, calendar.nextWorkingDay(endKey.copy()).copyTo(endKey)) {}
		double result = unitAmount * currentCount;
		if (result > costItem.getTotal()) {
			result = costItem.getTotal();
		}
		return MathUtil.round(result, 4);
	}

	/**
	 * Task counterpart of calcRatePercent, reading the named item at costTypeIndex and the task
	 * calendar.
	 */
	private double calcRateSummary(ProjectTask task) {
		if (task.getNamedItems().size() == 0) {
			return 0;
		}
		RateTable costPeriod = null;
		NamedItem costItem = task.getNamedItems().findByIndex(costTypeIndex);
		if (costItem != null) {
			costPeriod = costItem.getRateTable();
		}
		return costPeriod == null ? 0 : interpolateRate(costPeriod, task.getCalendar());
	}

	/**
	 * Ratio of summed section work-to-date to task work, rounded to four places, e.g. 6 / 8 =
	 * 0.75. It is 0 when either quantity is zero.
	 */
	private double calcResourceSummary(ProjectTask task) {
		double usagePercent = 0;
		Quantity totalRate = Quantity.ZERO.copy();

		Iterator iterator = task.getSections().iterator();
		try {
			while (iterator.hasNext()) {
				Quantity.sum(totalRate, calcWorkCostVector((Section) iterator.next())).addTo(totalRate);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		if (!Quantity.isEqual(totalRate, Quantity.ZERO)
			&& !Quantity.isEqual(task.get(DateFieldId.WORK.getKey()).toQuantity(), Quantity.ZERO)) {
			usagePercent = totalRate.toDouble() / task.get(DateFieldId.WORK.getKey()).toQuantity().toDouble();
		}
		return MathUtil.round(usagePercent, 4);
	}

	/**
	 * The rounding mode is read before zeroAmount is built from it. projectKey is reset to
	 * NULL_UID before the attribute is copied in. If the attribute is still null and a calendar
	 * exists, the key becomes today's date plus the DEFAULT_TIME time of day.
	 */
	public final void initialize(AttributeWriter model) {
		costModel = model;
		roundingMode = model.get(AttributeKeys.DURATION_UNIT.getKey());
		model.createAmount(0.0, roundingMode).copyTo(zeroAmount);
		Uid.NULL_UID.copyTo(projectKey);
		costTypeIndex = costModel.get(AttributeKeys.COST_TYPE_INDEX.getKey());
		if (costTypeIndex == -1) {
			costTypeIndex = 0;
		}
		costModel.getDate(AttributeKeys.PROJECT_KEY).copyTo(projectKey);
		if (Uid.sameUid(projectKey, Uid.NULL_UID)
			&& costModel.get(AttributeKeys.CALENDAR.getKey()) != null) {
			Uid.now().getDatePart()
				.add(costModel.getDate(AttributeKeys.DEFAULT_TIME).getTimeOfDay().copy())
				.copyTo(projectKey);
		}
	}


	/**
	 * Only the first holder whose index equals the cost type is used, because of the break. A
	 * missing start or finish on it leaves that variance at zero. A section without its own
	 * calendar falls back to the model calendar.
	 */
	private void allocateSection(Section section, int costCostType) {
		Calendar2 costCalendar = section.getCalendar();
		if (costCalendar == null) {
			costCalendar = costModel.get(AttributeKeys.CALENDAR.getKey());
		}
		boolean workAlloc = false;
		boolean costAlloc = false;
		Amount workAllocation = zeroAmount.copy();
		Amount costAllocation = zeroAmount.copy();

		for (int idx = 0; idx < section.getHolderCount(); idx++) {
			Holder costRef = section.getHolders().getAt(idx);
			if (costRef.getIndex() != costCostType) {
				continue;
			}
			if (costRef.getStart().hasValue()) {
				buildAllocation(section.getDate(TaskField.START).copy(),
					((Uid) costRef.getStart().getContent()).copy(), costCalendar,
					roundingMode).copyTo(workAllocation);
				workAlloc = true;
			}
			if (costRef.getFinish().hasValue()) {
				buildAllocation(section.getDate(TaskField.FINISH).copy(),
					((Uid) costRef.getFinish().getContent()).copy(), costCalendar,
					roundingMode).copyTo(costAllocation);
				costAlloc = true;
			}
			break;
		}

		section.set(TaskField.START_VARIANCE.getKey(), (workAlloc ? workAllocation : zeroAmount).copy());
		section.set(TaskField.FINISH_VARIANCE.getKey(), (costAlloc ? costAllocation : zeroAmount).copy());
	}


	/**
	 * Pre-order over the task tree. The first named item matching the cost type sets both
	 * variances. A task with no match, or with no named items, gets zero for both.
	 */
	private void setPeriodAllocation(ProjectTask task, int costCostType) {
		if (task.getNamedItems().size() > 0) {
			boolean periodMatched = false;
			Amount workAllocation = zeroAmount.copy();
			Amount costAllocation = zeroAmount.copy();
			Calendar2 costCalendar = task.getCalendar();

			for (int idx = 0; idx < task.getNamedItems().size() && !periodMatched; idx++) {
				NamedItem period = task.getNamedItems().getAt(idx);
				if (period.getIndex() == costCostType) {
					buildAllocation(task.getDate(DateFieldId.START).copy(),
						period.getStart().copy(),
						costCalendar, roundingMode).copyTo(workAllocation);
					buildAllocation(task.getDate(DateFieldId.FINISH).copy(),
						period.getFinish().copy(),
						costCalendar, roundingMode).copyTo(costAllocation);
					periodMatched = true;
				}
			}

			task.set(DateFieldId.START_VARIANCE.getKey(),
				(periodMatched ? workAllocation : zeroAmount).copy());
			task.set(DateFieldId.FINISH_VARIANCE.getKey(),
				(periodMatched ? costAllocation : zeroAmount).copy());
		} else {
			task.set(DateFieldId.START_VARIANCE.getKey(), zeroAmount.copy());
			task.set(DateFieldId.FINISH_VARIANCE.getKey(), zeroAmount.copy());
		}

		Iterator iterator = task.getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				setPeriodAllocation((ProjectTask) iterator.next(), costCostType);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}


	/**
	 * Fourth pass: section variances first, then the whole task tree starting at the root.
	 */
	private void updateAllocations() {
		for (int idx = 0; idx < costModel.getSections().size(); idx++) {
			allocateSection(costModel.getSections().getAt(idx),
				costTypeIndex);
		}
		setPeriodAllocation(costModel.getRootTask(),
			costTypeIndex);
	}

	/**
	 * Sections without a record source are skipped, so accumulateByType can read the source
	 * without a null check. Planned value is added only when the cost item rate matches Rate.ANY,
	 * and actual cost only for sections with positive units.
	 */
	private void accumulateItems(ProjectTask task) {
		NamedItem costItem = task.getNamedItems().findByIndex(costTypeIndex);

		Iterator iterator = task.getSections().iterator();
		try {
			while (iterator.hasNext()) {
				Section section = (Section) iterator.next();
				RecordSource summary = section.getRecordSource();
				if (summary == null) {
					continue;
				}

				if (costItem != null && Rate.matchesRange(costItem.getCostRate(), Rate.ANY)) {
					task.set(DateFieldId.PLANNED_VALUE.getKey(),
						task.get(DateFieldId.PLANNED_VALUE.getKey()) + section.get(TaskField.PLANNED_VALUE.getKey()));
				}
				if (section.get(TaskField.UNITS.getKey()) > 0) {
					task.set(DateFieldId.ACTUAL_COST.getKey(),
						task.get(DateFieldId.ACTUAL_COST.getKey()) + section.get(TaskField.ACTUAL_COST.getKey()));
				}
				accumulateByType(task, costItem, section);
			}
		} finally {
			if (Operators.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}


	/**
	 * Cost mode 2: the section planned value is added to earned value only once the task is 100%
	 * complete.
	 */
	private void accumulateFixed(ProjectTask task, NamedItem costItem, Section section) {
		if (costItem != null && task.get(DateFieldId.PERCENT_COMPLETE.getKey()) == 100) {
			task.set(DateFieldId.EARNED_VALUE.getKey(),
				task.get(DateFieldId.EARNED_VALUE.getKey()) + section.get(TaskField.PLANNED_VALUE.getKey()));
		}
	}


	/**
	 * Cost mode 0: added only when the item start is equalsUid to the project key and the task has
	 * progress.
	 */
	private void accumulateLinked(ProjectTask task, NamedItem costItem, Section section) {
		if (costItem != null
				&& Uid.equalsUid(costItem.getStart(), projectKey)
				&& task.get(DateFieldId.PERCENT_COMPLETE.getKey()) > 0) {
			task.set(DateFieldId.EARNED_VALUE.getKey(),
				task.get(DateFieldId.EARNED_VALUE.getKey()) + section.get(TaskField.PLANNED_VALUE.getKey()));
		}
	}


	/**
	 * Mode 0 is linked, mode 2 is fixed, and every other value, including 1, is spread.
	 */
	private void accumulateByType(ProjectTask task, NamedItem costItem, Section section) {
		int costCostType = section.getRecordSource().get(SummaryField.COST_MODE.getKey());
		if (costCostType == 0) {
			accumulateLinked(task, costItem, section);
		} else if (costCostType == 2) {
			accumulateFixed(task, costItem, section);
		} else {
			accumulateSpread(task, costItem, section);
		}
	}


	/**
	 * Adds the cost factor left on the section by calcRemainingCost times the unit rate. Then,
	 * when the task has progress, it adds a prorated amount: per-use cost times completion when
	 * the holder cost is below 1E-7, else the holder cost. That amount is scaled by percent
	 * complete when EARNED_VALUE_BY_PERCENT is set. Example: per-use 80 at completion 0.5 gives
	 * 40, which becomes 20 at 50% by percent.
	 */
	private void accumulateSpread(ProjectTask task, NamedItem costItem, Section section) {
		if (costItem == null || costItem.getRateTable() == null || costItem.getRateTable().isEmpty()) {
			return;
		}
		Holder costRef = section.getHolders().findByIndex(costTypeIndex);
		if (costRef == null) {
			return;
		}
		task.set(DateFieldId.EARNED_VALUE.getKey(),
			task.get(DateFieldId.EARNED_VALUE.getKey())
			+ MathUtil.round(section.getCostFactor() * calcUnitRate(section), 4));

		// An invalid earned value is reset before the prorated amount is added, so that amount
		// still counts.
		if (NumberChecks.isInvalid(task.get(DateFieldId.EARNED_VALUE.getKey()))) {
			task.set(DateFieldId.EARNED_VALUE.getKey(), 0.0);
		}
		if (task.get(DateFieldId.PERCENT_COMPLETE.getKey()) > 0) {
			double prorated;
			if (costRef.getCost() < 1E-7) {
				prorated = MathUtil.round(
					Operators.castToDouble(section.getRecordSource().getRate(SummaryField.PER_USE_COST), 15)
						* section.get(TaskField.COMPLETION.getKey()), 4);
			} else {
				prorated = MathUtil.round(costRef.getCost(), 4);
			}
			task.set(DateFieldId.EARNED_VALUE.getKey(),
				task.get(DateFieldId.EARNED_VALUE.getKey())
				+ (task.get(DateFieldId.EARNED_VALUE_BY_PERCENT.getKey()).getValue()
					? MathUtil.round(prorated * task.get(DateFieldId.PERCENT_COMPLETE.getKey()) / 100, 4)
					: MathUtil.round(prorated, 4)));
		}
	}


	/**
	 * Adds task-level cost items after the section sums and before the children are added in
	 * rollUpTree.
	 */
	private void rollUpCosts(ProjectTask task) {
		task.set(DateFieldId.PLANNED_VALUE.getKey(),
			task.get(DateFieldId.PLANNED_VALUE.getKey()) + calcOvertimeSummary(task));
		task.set(DateFieldId.EARNED_VALUE.getKey(),
			task.get(DateFieldId.EARNED_VALUE.getKey()) + calcAccruedSummary(task));
		task.set(DateFieldId.ACTUAL_COST.getKey(),
			task.get(DateFieldId.ACTUAL_COST.getKey()) + calcSummaryCost(task));
	}

	/**
	 * A value that is not an AttributeWriter makes the cast throw ClassCastException.
	 */
	@Override
	public void setModel(Object value) {
		this.initialize((AttributeWriter) value);
	}
}
