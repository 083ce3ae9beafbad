/*
 * Measures working time against a calendar and moves moments forward or backward by an amount of
 * work. calcWorkDetailed walks the held calendar's intervals for the start's day and can widen
 * each interval's figure with a second calendar. addDuration, shiftByDurationIn and
 * subtractDuration step through the schedule, using calcWork or the calendar's own intervals, then
 * place the remainder with shiftByDuration or extendDuration. The task-aware methods split a
 * duration across the task's dependency links before they hand off to those helpers. The calendar
 * given to the constructor is the only state, and no method changes it.
 */
package com.aspose.messages;

import java.util.Iterator;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.Duration;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.Moment;
import com.aspose.tasks.private_.runtime.ColorRounding;

final class ScheduleWalker
{
    /**
     * Base calendar that every method measures against unless a method is handed a different work
     * calendar.
     */
    private final Calendar2 calendar;

    ScheduleWalker(Calendar2 calendar)
    {
        this.calendar = calendar;
    }

    final Duration calcWork(Moment start, Moment end, Calendar2 workCalendar)
    {
        return calcWorkDetailed(start.copy(), end.copy(), workCalendar, false);
    }

    /**
     * Adds up the base calendar's intervals on start's day that fall within start to end. For each
     * interval it takes the larger of the base figure and the context calendar's figure, so the
     * context calendar can raise the total but never lower it.
     */
    final Duration calcWorkDetailed(Moment start, Moment end, Calendar2 workCalendar, boolean detailMode)
    {
        // When there is no separate context calendar, ctxShifted stays null and every context
        // figure falls back to the base figure, so the max is just the base value.
        boolean ownedCalendar =
            workCalendar == null || ObjectUtils.isSame(this.calendar, workCalendar);

        IntervalSet baseShifted = this.calendar.intervalsOn(start.copy());
        // A continuous context calendar is also left out, so it adds nothing beyond the base
        // figure.
        IntervalSet ctxShifted = (ownedCalendar || workCalendar.isContinuous())
            ? null
            : workCalendar.intervalsOn(start.copy());

        Duration total = (Duration.ZERO).copy();

        Interval first = baseShifted.first();
        Interval last = baseShifted.last();

        // When start comes before the day's first interval and end is no later than the last
        // interval's end, each interval is summed whole, or by its context-calendar share, with no
        // clipping to the range.
        boolean fullyInside =
            first != null
            && last != null
            && baseShifted.size() > 0
            && Moment.isBefore(start, first.startAt(start.copy()))
            && Moment.isBeforeOrEqual(end, last.endAt(end.copy()));

        Iterator iterator = baseShifted.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Interval interval = (Interval) iterator.next();

                if (fullyInside)
                {
                    Duration contextWork =
                        ctxShifted != null
                            ? ctxShifted.durationWithin(interval)
                            : interval.duration();

                    total = Duration.plus(total, contextWork).copy();
                    continue;
                }

                // Both bounds are anchored on start, so intervals are placed on the start's day.
                Moment intStart = interval.startAt(start.copy()).copy();
                Moment intEnd = interval.endAt(start.copy()).copy();

                // Intervals lying wholly after end or wholly before start add nothing. The
                // comparisons are strict, so an interval that only touches the range still reaches
                // the overlap step.
                if (Moment.isAfter(intStart, end) || Moment.isBefore(intEnd, start))
                {
                    continue;
                }

                /**
                 * Overlap of the interval with the requested range, combined with the
                 * overlap of the context calendar's intervals.
                 */
                if (!detailMode)
                {
                    // The context figure is measured over the whole range, not just this interval.
                    // For example, with a base interval of 8:00–12:00 and a range of 9:00–17:00,
                    // baseOverlap is 3h, and a context calendar giving 8h in the range makes this
                    // step add 8h.
                    Interval range = new Interval(start.copy(), end.copy());
                    Duration baseOverlap = interval.overlap(range).copy();
                    Duration ctxOverlap =
                        (ctxShifted != null)
                            ? ctxShifted.durationWithin(range).copy()
                            : baseOverlap;

                    total = Duration.plus(
                        total,
                        new Duration(MathUtil.max(baseOverlap.longValue(), ctxOverlap.longValue()))).copy();
                    continue;
                }

                /**
                 * Detailed mode measures the range through an interval delta for both
                 * the base interval and the context calendar's intervals.
                 */
                IntervalDelta delta = new IntervalDelta(start.copy(), end.copy());
                // Detailed mode takes the same max, but it measures both sides through an
                // IntervalDelta over the range rather than through a plain overlap.
                Duration baseDelta = delta.deltaOf(interval).copy();

                Duration ctxDelta =
                    (ctxShifted != null)
                        ? delta.deltaOfSet(ctxShifted).copy()
                        : baseDelta;

                total = Duration.plus(
                    total,
                    new Duration(MathUtil.max(baseDelta.longValue(), ctxDelta.longValue()))).copy();
            }
        }
        finally
        {
            // The iterator is disposed if it supports it, even when the loop throws.
            if (ColorRounding.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return total;
    }

    /**
     * Moves start forward by duration of working time. With zero duration or a calendar with no
     * intervals, start itself is returned. In backward mode, non-working time before start is
     * walked back boundary by boundary first. If that span equals duration exactly, the walk ends
     * there, and otherwise the forward loop runs from the moved moment.
     */
    final Moment addDuration(Moment start, Duration duration, boolean finishMode, boolean backward)
    {
        if (Duration.equalTo(duration, Duration.ZERO) || this.calendar.intervalCount() == 0)
        {
            return start;
        }

        Moment result = start.copy();

        if (backward)
        {
            Duration workBefore = (Duration.ZERO).copy();
            while (!this.calendar.isWorkingAt(result.copy()))
            {
                Moment previousBoundary = this.calendar.previousBoundary(result.copy()).copy();
                workBefore = Duration.plus(workBefore, Moment.between(previousBoundary, result)).copy();
                previousBoundary.assignTo(result);
            }

            if (Duration.equalTo(workBefore, duration))
            {
                return result;
            }
        }

        Duration progress = (Duration.ZERO).copy();
        IntervalSet dayIntervals = null;

        // Adds whole days of available work until one more day would overshoot. Example: with 8h
        // of intervals, an offset of 1h at the start and a duration of 10h, the first day gives
        // 7h; the next 8h would make 15h, so it is backed out and the remaining 3h is placed by
        // shiftByDuration.
        while (Duration.less(progress, duration))
        {
            Duration availableInDay = (Duration.ZERO).copy();
            IntervalSet sourceIntervals = (dayIntervals != null) ? dayIntervals : this.calendar.intervalsFrom(result.copy());
            dayIntervals = sourceIntervals;

            Duration sourceAvailable = dayIntervals.totalDuration().copy();
            if (Duration.greater(sourceAvailable, Duration.ZERO))
            {
                // Only the first day counts from start's offset within the day's intervals. Later
                // days count in full.
                availableInDay = (Moment.isEqual(result, start))
                    ? Duration.minus(sourceAvailable, dayIntervals.offsetAt(result.copy())).copy()
                    : sourceAvailable;
            }

            progress = Duration.plus(progress, availableInDay).copy();

            if (Duration.greater(progress, duration))
            {
                progress = Duration.minus(progress, availableInDay).copy();
                break;
            }

            // Stepping one minute past result makes intervalsFrom pick up the following intervals,
            // and shiftWithin then places result inside them.
            Moment nextMoment = result.plusMinutes(1.0).copy();
            dayIntervals = this.calendar.intervalsFrom(nextMoment.copy());
            result = dayIntervals.shiftWithin(nextMoment.copy(), nextMoment.toDuration().copy()).copy();
        }

        result = shiftByDuration(result.copy(), Duration.minus(duration, progress).copy()).copy();

        // In finish mode, a result on a finish boundary or in non-working time is moved to the
        // nearest working moment.
        if (finishMode && (this.calendar.isFinishBoundary(result.copy())
            || !this.calendar.isWorkingAt(result.copy())))
        {
            result = this.calendar.nearestWorking(result.copy()).copy();
        }

        return result;
    }

    /**
     * Uses the target calendar's own shiftFrom when the calendars match or the base is continuous.
     * Otherwise it measures context work from result up to one minute past result.base(), jumps
     * there while more remains, and finishes with shiftByDuration.
     */
    final Moment shiftByDurationIn(Moment start, Duration duration, Calendar2 workCalendar)
    {
        if (Duration.equalTo(duration, Duration.ZERO))
        {
            return start;
        }

        Calendar2 targetCalendar = workCalendar;
        targetCalendar = (targetCalendar != null) ? targetCalendar : this.calendar;

        if (this.calendar.equals(targetCalendar) || this.calendar.isContinuous())
        {
            return targetCalendar.shiftFrom(start.copy(), duration.copy());
        }

        Moment result = start.copy();
        Duration remaining = duration.copy();
        while (remaining.longValue() > 0L)
        {
            Duration worked = calcWork(result.copy(), result.base().plusMinutes(1.0).copy(), targetCalendar).copy();
            Moment candidate = Duration.greater(Duration.minus(remaining, worked), Duration.ZERO)
                ? result.base().plusMinutes(1.0).copy()
                : shiftByDuration(result.copy(), remaining.copy()).copy();
            result = candidate.copy();

            remaining = Duration.minus(remaining, worked).copy();
            // When remaining hits exactly zero, result snaps to working time and the loop stops. A
            // negative remaining instead ends the loop through the while condition.
            if (Duration.equalTo(remaining, Duration.ZERO))
            {
                result = this.calendar.nearestWorking(result.copy()).copy();
                break;
            }
        }

        if (this.calendar.isFinishBoundary(result.copy()) || !this.calendar.isWorkingAt(result.copy()))
        {
            result = this.calendar.nearestWorking(result.copy()).copy();
        }

        return result;
    }

    /**
     * An amount that is a plain duration is added as elapsed time. Any other amount is placed as
     * work through the task's links.
     */
    final Moment shiftWithOffset(ProjectTask task, Moment start, Amount amount)
    {
        if (amount.isDuration())
        {
            return Moment.plus(start, amount.getDuration());
        }
        return shiftInContext(task, start.copy(), amount.getDuration().copy());
    }

    /**
     * Returns ORIGIN for a null task, an ORIGIN start or a set ignore flag. It uses
     * shiftByDuration when there are fewer than two links, and Adjuster.adjustBackward when the
     * duration equals the task's lag. Otherwise it consumes work link by link.
     */
    final Moment shiftInContext(ProjectTask task, Moment start, Duration duration)
    {
        Moment result = start.copy();
        if (Duration.equalTo(duration, Duration.ZERO))
        {
            return result;
        }

        if (task == null
            || Moment.isEqual(result, Moment.ORIGIN)
            || task.getAttributeOr(DateFieldId.IGNORE_FLAG.toKey()).booleanValue())
        {
            return Moment.ORIGIN.copy();
        }

        LinkList links = task.getDependencyList();
        if (links.size() < 2)
        {
            return shiftByDuration(result.copy(), duration.copy());
        }

        if (Duration.equalTo(duration, task.getAttributeOr(DateFieldId.LAG_FIELD.toKey()).getDuration()))
        {
            return Adjuster.adjustBackward(task, result.copy());
        }

        // When there is more than one dependency and the first is not a null link, result is first
        // offset by the gap between that dependency's target and the task's start date.
        result = ((task.getDependencies().size() > 1)
            && !task.getDependencies().get(0).isNullLink())
            ? result.plusDuration(
                Moment.between(
                    task.getDependencies().get(0).getTo(),
                    task.getDateAttribute(DateFieldId.START_DATE))
                .copy()).copy()
            : result;

        Moment current = result.copy();
        Duration remaining = duration.copy();
        // Each link offers the base calendar's work from current to its from moment. Example: with
        // 5h to place and links offering 3h then 4h, 2h remains after the first link, and the
        // second link then takes it through shiftByDuration.
        for (int i = 0; i < links.size(); i++)
        {
            Link link = links.get(i);
            Duration available = this.calendar.workBetween(current.copy(), link.getFrom().copy()).copy();

            if (Duration.lessOrEqual(remaining, available))
            {
                return shiftByDuration(current.copy(), remaining.copy());
            }

            remaining = Duration.minus(remaining, available).copy();
            // After the last link, current becomes that link's from moment. Otherwise current
            // jumps to the next link's to moment.
            current = ((i == links.size() - 1) ? link.getFrom() : links.get(i + 1).getTo()).copy().copy();
        }

        return shiftByDuration(current.copy(), remaining.copy());
    }

    /**
     * With no calendar exceptions, start is advanced directly. Otherwise advanceMinutes walks the
     * time and overshoots, and the overshoot, turned into an integer Duration, is added back to
     * the result.
     */
    private Moment shiftMinutes(Moment start, Duration duration)
    {
        if (this.calendar.exceptions().size() == 0)
        {
            return start.advance(duration.copy());
        }

        double remaining = duration.doubleValue();
        // A one-element array carries the leftover back from advanceMinutes.
        double[] remainOod = new double[] { remaining };
        Moment result = advanceMinutes(start.copy(), remainOod).copy();
        double shiftBack = -remainOod[0];
        return result.plusDuration(new Duration(0, ColorRounding.castToInt(Double.valueOf(shiftBack), 14), 0));
    }

    /**
     * Steps result back one minute at a time and changes it in place. Each working moment counts
     * the minutes to the nearest working moment when result is still at start, and 1440 elsewhere.
     * The loop ends once remaining is zero or below, and that value is written back to
     * leftover[0].
     */
    private Moment advanceMinutes(Moment start, double[] leftover)
    {
        double remaining = leftover[0];
        Moment result = start.copy();

        while (remaining > 0)
        {
            if (this.calendar.isWorkingAt(result.copy()))
            {
                double step =
                    Moment.isEqual(result, start)
                        ? Moment.between(result, this.calendar.nearestWorking(result.copy())).doubleValue()
                        : 1440;
                remaining -= step;
            }

            if (remaining > 0)
            {
                result.plusMinutes(-1).assignTo(result);
            }
        }

        leftover[0] = remaining;
        return result;
    }

    /**
     * Returns start for zero duration or an ORIGIN start. It delegates to subtractFrom when the
     * work calendar is absent, standard or the same one, or when the base is continuous. Otherwise
     * it walks back step by step using calcWork against the work calendar and finishes with
     * extendDuration.
     */
    final Moment subtractDuration(Moment start, Duration duration, Calendar2 workCalendar)
    {
        if (Duration.equalTo(duration, Duration.ZERO) || Moment.isEqual(start, Moment.ORIGIN))
        {
            return start;
        }

        boolean ownedCalendar =
            workCalendar == null
            || (workCalendar.isStandard() || this.calendar.isContinuous()
                || ObjectUtils.isSame(this.calendar, workCalendar));

        if (ownedCalendar)
        {
            return (workCalendar == null || workCalendar.isStandard())
                ? this.calendar.subtractFrom(start.copy(), duration.copy())
                : workCalendar.subtractFrom(start.copy(), duration.copy());
        }

        Moment result = start.copy();
        Duration remaining = duration.copy();
        while (remaining.longValue() > 0L)
        {
            Moment todayStart = result.base().copy();
            // On the first pass, work is measured from the day's base to start. Later passes
            // measure from the base to one minute past it.
            Duration worked = Moment.isEqual(result, start)
                ? calcWork(todayStart.copy(), result.copy(), workCalendar).copy()
                : calcWork(todayStart.copy(), todayStart.plusMinutes(1.0).copy(), workCalendar).copy();

            todayStart = (Moment.isEqual(result, start) ? result : result.base().plusMinutes(1.0)).copy();
            // If more remains than this step covered, result moves to one minute before the base.
            // Otherwise extendDuration places the rest from todayStart.
            result = (Duration.greater(Duration.minus(remaining, worked), Duration.ZERO)
                ? result.base().plusMinutes(-1.0).copy()
                : extendDuration(todayStart.copy(), remaining.copy()).copy()).copy();
            remaining = Duration.minus(remaining, worked).copy();
        }

        // The result is moved to a start boundary unless it is already on one.
        result = this.calendar.isStartBoundary(result.copy())
            ? result.copy()
            : this.calendar.toStart(result.copy()).copy();

        return result;
    }

    final Moment subtractWithOffset(ProjectTask task, Moment start, Amount amount)
    {
        if (amount.isDuration())
        {
            return Moment.subtract(start, amount.getDuration());
        }
        return subtractInContext(task, start.copy(), amount.getDuration().copy());
    }

    /**
     * An ORIGIN start throws even when the duration is zero, because that check comes first. It
     * returns ORIGIN for a null task and uses extendDuration with fewer than two dependencies.
     * Otherwise it uses adjustForward when the duration equals the lag, and shiftAcrossLinks when
     * it does not.
     */
    final Moment subtractInContext(ProjectTask task, Moment start, Duration duration)
    {
        if (Moment.isEqual(start, Moment.ORIGIN))
        {
            throw new ArgumentException2(
                ByteStringDecoder.decode(new byte[] { }),
                ByteStringDecoder.decode(new byte[] { }));
        }

        if (Duration.equalTo(duration, Duration.ZERO))
        {
            return start;
        }

        if (task == null)
        {
            return Moment.ORIGIN.copy();
        }

        if (task.getDependencies().size() < 2)
        {
            return extendDuration(start.copy(), duration.copy());
        }

        return Duration.equalTo(
            duration,
            task.getAttributeOr(DateFieldId.LAG_FIELD.toKey()).getDuration())
            ? Adjuster.adjustForward(task, start.copy())
            : shiftAcrossLinks(task, start.copy(), duration.copy());
    }

    /**
     * A duration of zero or below, or a continuous calendar, returns start unchanged. A standard
     * calendar with no exceptions and no extras uses plain addition. Any other calendar goes
     * through a CalendarCursor bounded by start.shiftedBy(500).
     */
    final Moment shiftByDuration(Moment start, Duration duration)
    {
        if (Duration.lessOrEqual(duration, Duration.ZERO))
        {
            return start;
        }

        if (this.calendar.isContinuous())
        {
            return start;
        }

        if (this.calendar.isStandard()
            && this.calendar.exceptions().size() == 0
            && this.calendar.extraCount() == 0)
        {
            return start.plusDuration(duration.copy());
        }

        CalendarCursor cursor = new CalendarCursor(this.calendar, start.copy(), start.shiftedBy(500).copy());
        return cursor.advance(duration.copy()).copy();
    }

    /**
     * Moves backward from start by duration of work. An ORIGIN start stays at ORIGIN, and a
     * standard calendar is handed to shiftMinutes. Otherwise it walks intervals from an
     * IntervalIterator and subtracts what each one can supply.
     */
    final Moment extendDuration(Moment start, Duration duration)
    {
        if (Moment.isEqual(start, Moment.ORIGIN))
        {
            return Moment.ORIGIN.copy();
        }

        if (this.calendar.isStandard())
        {
            return shiftMinutes(start.copy(), duration.copy());
        }

        IntervalIterator intervalIterator = new IntervalIterator(this.calendar, start.copy());
        Moment result = start.copy();
        boolean firstInterval = true;

        Interval nextInterval;
        while (Duration.greater(duration, Duration.ZERO) && (nextInterval = intervalIterator.nextInterval()) != null)
        {
            Moment intervalStart = intervalIterator.currentInterval().getStart().copy();
            Moment intervalEnd = nextInterval.endAt(intervalStart.copy()).copy();

            // After the first interval, or when the result lies outside it, continue from the interval's end
            if (!firstInterval
                || Moment.notEqual(result.base(), intervalStart)
                || Moment.isAfter(result, intervalEnd))
            {
                result = intervalEnd.copy().copy();
            }
            firstInterval = false;

            Duration workSinceIntervalStart =
                Moment.between(result, intervalStart).copy();
            // If workSinceIntervalStart minus duration beats the first argument, consumed equals
            // duration and the loop ends. Otherwise only part is consumed, and the walk goes on to
            // the next interval.
            Duration availableInsideInterval =
                maxDuration(
                    nextInterval.getStart().toDuration().copy(),
                    Duration.minus(workSinceIntervalStart, duration).copy()).copy();
            Duration consumed =
                Duration.minus(workSinceIntervalStart, availableInsideInterval).copy();

            duration = Duration.minus(duration, consumed).copy();
            result = Moment.subtract(result, consumed).copy();
        }

        return result;
    }

    /**
     * Works in the task's calendar. It starts at the nearest working moment when no work lies
     * between it and start, and otherwise at start itself. It walks the links from the last one
     * down to index 1 and adds the first link's gap at the end.
     */
    private Moment shiftAcrossLinks(ProjectTask task, Moment start, Duration duration)
    {
        LinkList links = task.getDependencies();
        Calendar2 taskCalendar = task.getCalendarOrDefault();

        Moment current = taskCalendar.nearestWorking(start.copy()).copy();
        current = (DurationNormalizer.sameValue(taskCalendar.workBetween(current.copy(), start.copy()).doubleValue(), 0)
            ? current
            : start).copy();

        Duration remaining = duration.copy();
        int i = links.size() - 1;
        while (i > 0)
        {
            Link cur = links.getAt(i);
            Duration rawAvail = taskCalendar.workBetween(cur.getTo().copy(), cur.getFrom().copy()).copy();
            if (Duration.lessOrEqual(remaining, rawAvail))
            {
                return extendDuration(current.copy(), remaining.copy());
            }

            remaining = Duration.minus(remaining, rawAvail).copy();
            // Between links, current moves back by the span between the two links' from moments.
            current = current.adjust(-Moment.between(links.get(i).getFrom(), links.get(i - 1).getFrom()).doubleValue());
            i--;
        }

        // A null first link adds no gap. Otherwise the gap runs from the task's start date to that
        // dependency's target.
        Duration firstGap = (task.getDependencies().get(0).isNullLink())
            ? Duration.ZERO
            : Moment.between(
                task.getDateAttribute(DateFieldId.START_DATE),
                task.getDependencies().get(0).getTo()).copy();

        current = extendDuration(current.copy(), remaining.copy()).plusDuration(firstGap.copy()).copy();
        return current;
    }

    /**
     * Follows the same link walk as shiftInContext, but it starts from the task's start date and
     * returns the finish date when the duration equals the lag. A zero duration gives the start
     * date.
     */
    final Moment finishFromContext(ProjectTask task, Duration duration)
    {
        if (task == null)
        {
            return Moment.ORIGIN.copy();
        }

        if (Duration.equalTo(duration, Duration.ZERO))
        {
            return task.getDateAttribute(DateFieldId.START_DATE);
        }

        if (Moment.isEqual(task.getDateAttribute(DateFieldId.START_DATE), Moment.ORIGIN)
            || task.getAttributeOr(DateFieldId.IGNORE_FLAG.toKey()).booleanValue())
        {
            return Moment.ORIGIN;
        }

        LinkList links = task.getDependencies();
        if (links.size() < 2)
        {
            return shiftByDuration(task.getDateAttribute(DateFieldId.START_DATE).copy(), duration.copy());
        }

        if (Duration.equalTo(duration, task.getAttributeOr(DateFieldId.LAG_FIELD.toKey()).getDuration()))
        {
            return task.getDateAttribute(DateFieldId.FINISH_DATE);
        }

        Moment current = ((task.getDependencies().size() > 1)
            && !task.getDependencies().get(0).isNullLink())
            ? task.getDateAttribute(DateFieldId.START_DATE).plusDuration(
                Moment.between(
                    task.getDependencies().get(0).getTo(),
                    task.getDateAttribute(DateFieldId.START_DATE))
                .copy()).copy()
            : task.getDateAttribute(DateFieldId.START_DATE).copy();

        Duration remaining = duration.copy();
        for (int i = 0; i < links.size(); i++)
        {
            Link link = links.getAt(i);
            Duration available = this.calendar.workBetween(current.copy(), link.getFrom().copy()).copy();
            if (Duration.lessOrEqual(remaining, available))
            {
                return shiftByDuration(current.copy(), remaining.copy());
            }

            remaining = Duration.minus(remaining, available).copy();
            current = ((i == links.size() - 1) ? link.getFrom() : links.get(i + 1).getTo()).copy().copy();
        }

        return shiftByDuration(current.copy(), remaining.copy());
    }

    private static Duration maxDuration(Duration first, Duration second)
    {
        // On a tie, first is returned.
        return Duration.greater(second, first) ? second : first;
    }

}
