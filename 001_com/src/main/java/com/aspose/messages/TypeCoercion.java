package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.lang.Disposable;

import java.util.Iterator;

final class TypeCoercion {
	/**
	 Classifies the task: 0 when it is blank, -1 when its invalid flag is set,
	 otherwise 1, 2 or 3 depending on its schedule, start and result dates.

	 @param t
	 @return
	*/
	static int coercionKind(ProjectTask t) {
		if (t.isBlank()) {
			return 0;
		}

		if (t.getInvalid().getValue()) {
			return -1;
		}

		DateTicks scheduleDate = t.getSchedule().getDateTicks();

		if (DateTicks.equal(scheduleDate, DateTicks.MIN_VALUE)) {
			return 2;
		}

		DateTicks sourceType = sourceType(t);

		if (t.hasDurationInfo() && t.getDurationInfo().isFixed()) {
			return !DateTicks.equal(sourceType, DateTicks.MIN_VALUE) && !DateTicks.notEqual(sourceType, scheduleDate) ? 1 : 3;
		}

		if (!DateTicks.equal(sourceType, DateTicks.MIN_VALUE) && !DateTicks.notEqual(sourceType, scheduleDate)) {
			if (DateTicks.greaterThan(resultType(t), scheduleDate)) {
				return 2;
			}

			return 1;
		}

		return 3;
	}

	/**
	 Sums the scaled spans of the task's assignments, or returns the slack date when there
	 are none; a sum falling on a day end is moved back by the task's calendar.

	 @param t
	 @return
	*/
	private static DateTicks resultType(ProjectTask t) {
		if (t.getAssignments().size() == 0) {
			return t.getSlackDate().copy();
		}

		DateTicks spanEnd;
		DateTicks span;
		DateTicks result = DateTicks.MIN_VALUE.copy();

		Iterator sections = t.getAssignments().iterator();
		try {
			while (sections.hasNext()) {
				Section section = (Section) sections.next();
				spanEnd = section.getSpanEnd();
				span = MathOps.scale(section.getStartAnchor(), spanEnd.copy());
				result = MathOps.add(result.copy(), span.copy());
			}
		} finally {
			if (sections != null) {
				((Disposable) sections).dispose();
			}
		}

		Calendar2 calendar = t.getCalendarOrDefault();

		if (calendar.isDayEnd(result.copy())) {
			result = calendar.subtractDay(result.copy());
		}

		return result;
	}

	/**
	 Returns a copy of the task's raw start date. When that date is unset and the end date
	 is set, the calendar computes a date back from the end date by the work amount.

	 @param t
	 @return
	*/
	private static DateTicks sourceType(ProjectTask t) {
		DateTicks result = t.getStartDateRaw().copy();

		if (DateTicks.equal(result, DateTicks.MIN_VALUE) && DateTicks.notEqual(t.getEndDate(), DateTicks.MIN_VALUE)) {
			t.getCalendarOrDefault().subtractTimeBack(t.getEndDate().copy(), t.getWorkValue().getAmount().toTicks()).setValue(result);
		}

		return result;
	}
}
