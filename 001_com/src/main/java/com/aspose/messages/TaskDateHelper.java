/*
 * Writes a task's start, finish and amount values, normalizes the date pair, and keeps saved
 * copies that are restored when the task is not active. applyDates is the entry point. When the
 * task is active, it stores the new values, calls normalizeDates, then records the saved start,
 * finish, amount and code. When the task is inactive, it copies the saved values back instead.
 * isDateValid is a separate check on the active flag and three text fields.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.core.DateTimeValue;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.core.TimeInterval;

class TaskDateHelper {
	/**
	 * Empty dates become DEFAULT_VALUE and a reversed pair is swapped, so the stored start is
	 * never later than the stored finish; for example a start on the 12th and a finish on the 3rd
	 * of one month are stored as start 3rd and finish 12th.
	 */
	private static void normalizeDates(final ProjectTask projectTask) {
		final DateTimeValue start = projectTask.getDate(DateFieldId.start).copy();
		final DateTimeValue finish = projectTask.getDate(DateFieldId.finish).copy();
		if (DateTimeValue.areEqual(start, ValueConverter.getEmptyDate())) {
			DateTimeValue.DEFAULT_VALUE.copyTo(start);
		}
		if (DateTimeValue.areEqual(finish, ValueConverter.getEmptyDate())) {
			DateTimeValue.DEFAULT_VALUE.copyTo(finish);
		}
		if (DateTimeValue.isGreater(start, finish)) {
			projectTask.set(DateFieldId.start.getKey(), finish.copy());
			projectTask.set(DateFieldId.finish.getKey(), start.copy());
		} else {
			projectTask.set(DateFieldId.start.getKey(), start.copy());
			projectTask.set(DateFieldId.finish.getKey(), finish.copy());
		}
	}

	/**
	 * True only when the active flag is set and all three text fields equal StringFormatter.EMPTY.
	 */
	public static boolean isDateValid(final ProjectTask projectTask) {
		return BoolProperty.isTrue(projectTask.get(DateFieldId.active.getKey())) && StringFormatter.areEqual(projectTask.get(DateFieldId.text1.getKey()), StringFormatter.EMPTY) && StringFormatter.areEqual(projectTask.get(DateFieldId.text3.getKey()), StringFormatter.EMPTY) && StringFormatter.areEqual(projectTask.get(DateFieldId.text2.getKey()), StringFormatter.EMPTY);
	}

	static void applyDates(final ProjectTask projectTask, final DateTimeValue start, final DateTimeValue finish, final Amount amount, final byte b) {
		if (projectTask.get(DateFieldId.active.getKey()).getValue()) {
			projectTask.set(DateFieldId.start.getKey(), start.copy());
			projectTask.set(DateFieldId.finish.getKey(), finish.copy());
			// Runs after both dates are set so it sees the new pair, and the saved copies below
			// are then taken from the normalized values.
			normalizeDates(projectTask);
			// A default date is not saved, so the previously saved start is kept in that case.
			if (DateTimeValue.areNotEqual(projectTask.getDate(DateFieldId.start), DateTimeValue.DEFAULT_VALUE)) {
				projectTask.set(DateFieldId.savedStart.getKey(), projectTask.getDate(DateFieldId.start).copy());
			}
			if (DateTimeValue.areNotEqual(projectTask.getDate(DateFieldId.finish), DateTimeValue.DEFAULT_VALUE)) {
				projectTask.set(DateFieldId.savedFinish.getKey(), projectTask.getDate(DateFieldId.finish).copy());
			}
			projectTask.set(DateFieldId.amount.getKey(), amount.copy());
			if (TimeInterval.areNotEqual(projectTask.get(DateFieldId.amount.getKey()).getInterval(), TimeInterval.DEFAULT_VALUE)) {
				projectTask.set(DateFieldId.savedAmount.getKey(), projectTask.get(DateFieldId.amount.getKey()).copy());
			}
			projectTask.set(DateFieldId.savedCode.getKey(), b);
		} else {
			projectTask.set(DateFieldId.start.getKey(), projectTask.getDate(DateFieldId.savedStart).copy());
			projectTask.set(DateFieldId.finish.getKey(), projectTask.getDate(DateFieldId.savedFinish).copy());
			projectTask.set(DateFieldId.amount.getKey(), projectTask.get(DateFieldId.savedAmount.getKey()).copy());
		}
	}
}
