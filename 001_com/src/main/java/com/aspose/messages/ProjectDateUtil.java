/*
 * Derives project-level summary values from the project's sections and binds the project calendar.
 * initialize sets a default state when the initial state is 0, runs processAll, then runs
 * SourcePostProcessor last. processAll runs the section and source processors inside a
 * DocumentScope, then widens the summary start and finish to cover every section with both dates
 * set. applyCalendar is separate: it finds or creates the named calendar and links it to the
 * source.
 */
package com.aspose.messages;

import java.util.Iterator;

class ProjectDateUtil
{
	static void processAll(RecordSource file)
	{
		// A null source makes processAll do nothing.
		if (file == null)
		{
			return;
		}
		// The scope is closed by try-with-resources after all three steps, including when one of
		// them throws.
		try (DocumentScope ds = new DocumentScope(file.getOwner()))
		{
			// applyFlags reads the section dates only after SectionProcessor and SourceProcessor
			// have run on the same sections.
			Section[] items = LayoutBase.toArray(Section.class, file.getOwner().getSections(file));
			SectionProcessor.process(file, com.aspose.tasks.private_.convert.SystemArray.asList(items));
			SourceProcessor.process(file);
			applyFlags(file, com.aspose.tasks.private_.convert.SystemArray.asList(items));
		}
	}

	static void applyFlags(RecordSource source, Iterable<Section> sections)
	{
		// minStart starts at the maximum date and maxEnd at the minimum date, so the first dated
		// section sets both.
		com.aspose.tasks.private_.core.DateTime minStart = com.aspose.tasks.private_.core.DateTime.MAX_VALUE.clone();
		com.aspose.tasks.private_.core.DateTime maxEnd = com.aspose.tasks.private_.core.DateTime.MIN_VALUE.clone();
		boolean hasTasks = false;
		Iterator iterator = sections.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Section obj = (Section) iterator.next();
				com.aspose.tasks.private_.core.DateTime start = obj.getDate(TaskField.START).clone();
				// A section whose start or finish equals the minimum date counts as undated and is
				// skipped.
				if (com.aspose.tasks.private_.core.DateTime.areEqual(start, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
				{
					continue;
				}
				com.aspose.tasks.private_.core.DateTime end = obj.getDate(TaskField.FINISH).clone();
				if (com.aspose.tasks.private_.core.DateTime.areEqual(end, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
				{
					continue;
				}
				hasTasks = true;
				if (com.aspose.tasks.private_.core.DateTime.lessThan(start, minStart))
				{
					start.copyTo(minStart);
				}
				if (com.aspose.tasks.private_.core.DateTime.greaterThan(end, maxEnd))
				{
					end.copyTo(maxEnd);
				}
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.utils.ColorRounding.isInstance(iterator, com.aspose.tasks.private_.convert.Disposable.class))
			{
				((com.aspose.tasks.private_.convert.Disposable) iterator).dispose();
			}
		}
		// With no dated section, the summary dates are left unchanged. Example: sections spanning
		// days 3 to 9 and days 1 to 5, plus one without a start, give start day 1 and finish day
		// 9.
		if (!hasTasks)
		{
			return;
		}
		source.setDate(SummaryField.START_DATE.getKey(), minStart.clone());
		source.setDate(SummaryField.FINISH_DATE.getKey(), maxEnd.clone());
	}

	static void initialize(RecordSource file)
	{
		ensureDefault(file);
		processAll(file);
		SourcePostProcessor.process(file);
	}

	private static void ensureDefault(RecordSource file)
	{
		// The default state is written only when the initial state reads 0; any other value leaves
		// the default state unchanged.
		if (file.get(SummaryField.INITIAL_STATE.getKey()).intValue() == 0)
		{
			file.set(SummaryField.DEFAULT_STATE.getKey(), 6);
		}
	}

	static void applyCalendar(RecordSource source)
	{
		String calendarName = source.get(SummaryField.CALENDAR_NAME.getKey());
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(calendarName))
		{
			return;
		}
		// An unknown name creates a new calendar based on the project's base-calendar setting.
		Calendar2 calendar = source.getOwner().getCalendars().getByName(calendarName);
		if (calendar == null)
		{
			calendar = source.getOwner().getCalendars().add(calendarName, source.getOwner().getSetting(AttributeKeys.BASE_CALENDAR.getKey()));
		}
		Calendar2 targetCalendar = calendar;
		com.aspose.tasks.private_.core.Guid result = new com.aspose.tasks.private_.core.Guid();
		com.aspose.tasks.private_.core.Guid[] out = new com.aspose.tasks.private_.core.Guid[] { result };
		// tryParse writes the parsed value into out[0]. The GUID is applied only when parsing
		// succeeds; otherwise the calendar keeps its own GUID.
		boolean isSetCalendarGuid = GuidConverter.tryParse(source.get(SummaryField.CALENDAR_GUID.getKey()), out);
		com.aspose.tasks.private_.core.Guid guid = out[0];
		if (isSetCalendarGuid)
		{
			targetCalendar.setGuid(GuidConverter.fromUuid(guid.toUuid()));
		}
		// The source and the calendar are linked to each other in both directions.
		source.set(SummaryField.CALENDAR.getKey(), targetCalendar);
		targetCalendar.setSource(source);
	}
}
