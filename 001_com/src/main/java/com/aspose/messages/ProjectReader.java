/*
 * Loads a delimited text project export into an AttributeWriter project. read stores the stream,
 * encoding and progress sink, then loadProject takes the separator from the first four bytes,
 * decodes the whole stream to text and hands every line after the first to processRecord, which
 * dispatches on the record type code. Format and field-map records fill valueCache and the column
 * maps that later rows need, while follow-up rows attach to the calendar, resource or task held in
 * the current* fields. At the end the project calendar is chosen, the collections go to the
 * project, task dates are recomputed and dependency links are built.
 */
package com.aspose.messages;

import java.util.Iterator;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.runtime.ColorRounding;

/**
 * Keeps all parsing state in instance fields that loadProject resets, so one read call fills one
 * project; dispose releases the stream and line reader afterwards.
 */
final class ProjectReader extends ProjectReaderBase implements ProjectFileReader, Copyable {
	/**
	 * Entry point: options must be non-null because its encoding is read at once, and progress
	 * must be non-null because loading reports to it unconditionally; a null encoding is allowed
	 * and resolved later by getEncoding.
	 */
	@Override
	public final void read(AttributeWriter project, com.aspose.tasks.private_.io.ColorProfile stream, LoadOptions options,
			ProgressReporter progress) {
		// The project must be in state 0; any other state is rejected before any field of this
		// reader is touched.
		if (project.getState() != 0) {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		}

		// These assignments must come before loadProject, which reads project, inputStream,
		// encoding and progress through the fields rather than through parameters.
		this.project = project;
		inputStream = stream;
		encoding = options.getEncoding();

		this.progress = progress;
		// All parsing happens synchronously here; the stream is not closed by read and stays owned
		// by this reader until dispose.
		loadProject();
	}

	/**
	 * Null checks are needed because dispose can run before read, or after readSeparator throws
	 * before lineReader has been created.
	 */
	@Override
	public final void dispose() {
		if (lineReader != null)
			lineReader.dispose();
		if (inputStream != null)
			inputStream.dispose();
	}

	/**
	 * Column layout for type 70 task rows, filled once by the first record of type 60 or 61;
	 * readAssignmentFields maps column i to entry i - 1.
	 */
	private TaskFieldMap taskFieldMap;

	/**
	 * Column layout for type 50 resource rows, filled once by the first record of type 40 or 41
	 * and read by readResourceFields.
	 */
	private ResourceFieldMap resourceFieldMap;

	/**
	 * Field delimiter taken from the fourth decoded character of the stream; it is passed to every
	 * TextRecord and is also used to split quoted predecessor and successor lists.
	 */
	private char separator;

	/**
	 * Comes from field 4 of the type 30 summary record; ensureProjectTask uses it to pick or name
	 * the project calendar, and it stays null if no such record appears.
	 */
	private String projectName;

	/**
	 * Encoding from the load options; null falls back to the platform default in getEncoding.
	 */
	private com.aspose.tasks.private_.ms.System.Text.Encoding encoding;

	private ProgressReporter progress;

	/**
	 * Six keyword strings looked up by position: mapRelationType uses indexes 2 to 5 and
	 * applyFlagValue uses indexes 0 and 1.
	 */
	private static final com.aspose.tasks.private_.runtime.StringSwitchMap keywords = new com.aspose.tasks.private_.runtime.StringSwitchMap(
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));

	private com.aspose.tasks.private_.io.ColorProfile inputStream;
	private com.aspose.tasks.private_.io.StringLineReader lineReader;

	/**
	 * Number, currency, date and time conventions built from records 10 and 12 and passed to every
	 * date, currency and rate parse, so those records must precede the rows that use them.
	 */
	private FormatSettings valueCache;

	/**
	 * Next id handed to a new Calendar2; starts at 1 and is bumped after each calendar created in
	 * processRecord and readResourceLink.
	 */
	private int nextId;
	/**
	 * Guards resourceFieldMap so that only the first record of type 40 or 41 sets the resource
	 * column layout; later ones are ignored.
	 */
	private boolean calendarsRead;
	/**
	 * Guards taskFieldMap in the same way for records of type 60 and 61.
	 */
	private boolean filtersRead;

	/**
	 * Most recent parent objects; follow-up records of types 25, 26, 51, 56, 57, 71, 72 and 75
	 * apply to them and are skipped while the matching one is still null.
	 */
	private Calendar2 currentTask;
	private Calendar2 currentSubtask;
	private RecordSource currentResource;
	private ProjectTask currentAssignment;

	/**
	 * Every Calendar2 created during loading, including base calendars made on demand and the
	 * project calendar; it becomes the project's TaskCollection.
	 */
	private com.aspose.tasks.private_.collections.ItemList<Calendar2> tasks;

	private com.aspose.tasks.private_.collections.ItemList<RecordSource> resources;

	/**
	 * Every ProjectTask read from type 70 rows, in file order; dependency lookup and date
	 * recomputation walk this list.
	 */
	private com.aspose.tasks.private_.collections.ItemList<ProjectTask> assignments;

	/**
	 * Maps a task's UNIQUE_ID attribute value to the (number, relation type) pairs parsed from its
	 * predecessor column; only the first list per key is kept.
	 */
	private final com.aspose.tasks.private_.collections.Dictionary2<Integer, com.aspose.tasks.private_.collections.ItemList<IndexPair>> predecessorLinks = new com.aspose.tasks.private_.collections.Dictionary2<Integer, com.aspose.tasks.private_.collections.ItemList<IndexPair>>();

	/**
	 * Same shape as predecessorLinks, filled from successor columns; linkDependencies uses
	 * whichever of the two maps has more entries.
	 */
	private final com.aspose.tasks.private_.collections.Dictionary2<Integer, com.aspose.tasks.private_.collections.ItemList<IndexPair>> successorLinks = new com.aspose.tasks.private_.collections.Dictionary2<Integer, com.aspose.tasks.private_.collections.ItemList<IndexPair>>();

	private AttributeWriter project;

	/**
	 * Pairs the number parsed from a dependency entry (first) with its relation type code 0 to 3
	 * (second).
	 */
	private static class IndexPair {
		private int first;

		final int getFirst() {
			return first;
		}

		private void setFirst(int value) {
			first = value;
		}

		private int second;

		final int getSecond() {
			return second;
		}

		private void setSecond(int value) {
			second = value;
		}

		IndexPair(int first, int second) {
			setFirst(first);
			setSecond(second);
		}
	}

	/**
	 * Linear search returning the first calendar whose name equals taskName by
	 * StringFormatter.areEqual, or null when none matches; the iterator is disposed in finally
	 * whether or not a match returned early.
	 */
	private Calendar2 findTaskByName(com.aspose.tasks.private_.collections.ItemEnumerable<Calendar2> source, String taskName) {
		Calendar2 tempVar = null;
		Iterator<Calendar2> tempVar2 = source.getEnumerator();
		try {
			while (tempVar2.hasNext()) {
				Calendar2 task = tempVar2.next();
				if (com.aspose.tasks.private_.convert.StringFormatter.areEqual(taskName, task.getName())) {
					return task;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
				((Copyable) tempVar2).dispose();
			}
		}
		return tempVar;
	}

	/**
	 * Resolves the encoding lazily so both readSeparator and readAllText decode with the same
	 * effective encoding.
	 */
	private com.aspose.tasks.private_.ms.System.Text.Encoding getEncoding() {
		com.aspose.tasks.private_.ms.System.Text.Encoding effectiveEncoding = encoding;
		if (effectiveEncoding == null) {
			effectiveEncoding = com.aspose.tasks.private_.ms.System.Text.Encoding.getDefault();
		}
		return effectiveEncoding;
	}

	/**
	 * Skips leading digits after trimming, then collects the run of 'F' and 'S' letters and maps
	 * it. Example: "12FS+2d" skips "12", collects "FS", stops at '+' and returns
	 * mapRelationType("FS"). Lower-case letters stop the run, so "3fs" yields an empty string and
	 * type 1, as do null, empty or digits-only input.
	 */
	private int parseRelationType(String relationValue) {
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(relationValue)) {
			return 1;
		}
		String trimmed = com.aspose.tasks.private_.convert.StringFormatter.trim(relationValue);
		com.aspose.tasks.private_.ms.System.Text.StringBuilder typeBuilder = new com.aspose.tasks.private_.ms.System.Text.StringBuilder();
		int i = 0;
		// Skip numeric characters at the beginning of the string
		while (i < trimmed.length() && com.aspose.tasks.private_.convert.CharHelper.isDigit(trimmed.charAt(i))) {
			i++;
		}

		// Collect all the characters representing relation type (F or S)
		while (i < trimmed.length() && (trimmed.charAt(i) == 'F' || trimmed.charAt(i) == 'S')) {
			// Only 'F' and 'S' pass the loop test, so the upper-casing leaves them unchanged.
			typeBuilder
					.append(com.aspose.tasks.private_.convert.CharHelper.toUpper(trimmed.charAt(i++), com.aspose.tasks.private_.region.Culture.getCurrent()));
		}

		String relationTypePart = typeBuilder.toString();
		return mapRelationType(relationTypePart);
	}

	/**
	 * Returns the first resource whose ID attribute equals resourceId, or null; used as the
	 * fallback when a type 75 row's unique id finds nothing.
	 */
	private RecordSource findResourceById(int resourceId) {
		RecordSource tempVar = null;
		Iterator<RecordSource> tempVar2 = resources.getItemIterator();
		try {
			while (tempVar2.hasNext()) {
				RecordSource resource = tempVar2.next();
				if (resource.getAttributeValue(SummaryField.ID.getKey()).intValue() == resourceId) {
					return resource;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
				((Copyable) tempVar2).dispose();
			}
		}
		return tempVar;
	}

	/**
	 * Returns the first resource whose UNIQUE_ID attribute equals uniqueId, or null; tried first
	 * when a type 75 row names its resource.
	 */
	private RecordSource findResourceByUid(int uniqueId) {
		RecordSource tempVar = null;
		Iterator<RecordSource> tempVar2 = resources.getItemIterator();
		try {
			while (tempVar2.hasNext()) {
				RecordSource resource = tempVar2.next();
				if (resource.getAttributeValue(SummaryField.UNIQUE_ID.getKey()).intValue() == uniqueId) {
					return resource;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
				((Copyable) tempVar2).dispose();
			}
		}
		return tempVar;
	}

	/**
	 * Rewinds to the start and reads exactly four bytes, looping because a single read may return
	 * fewer; the stream ending first raises IllegalArgumentException. The bytes are decoded with
	 * the effective encoding and the character at index 3 becomes the separator.
	 */
	private char readSeparator(com.aspose.tasks.private_.io.ColorProfile sourceStream) {
		byte[] headerBuffer = new byte[4];
		sourceStream.seek(0L, 0);

		// Read the first 4 bytes to determine the separator character
		int total = 0;
		while (total < 4) {
			int read = sourceStream.read(headerBuffer, total, 4 - total);
			if (read <= 0) {
				throw new IllegalArgumentException("The stream is too short to determine the separator character.");
			}
			total += read;
		}

		return getEncoding().getChars(headerBuffer)[3];
	}

	/**
	 * Sizes the buffer from the stream length, rewinds (readSeparator left the position at 4) and
	 * reads until the buffer is full or a read returns 0, then decodes the whole buffer, so text
	 * after the separator probe is read again from byte 0.
	 */
	private String readAllText(com.aspose.tasks.private_.io.ColorProfile sourceStream) {
		byte[] buffer = new byte[(int) sourceStream.getLength()];
		int remaining = (int) sourceStream.getLength();
		int offset = 0;
		sourceStream.seek(0L, 0);

		while (remaining > 0) {
			int read = sourceStream.read(buffer, offset, remaining);
			if (read == 0) {
				break;
			}
			offset += read;
			remaining -= read;
		}

		return getEncoding().getString(buffer);
	}

	/**
	 * Matches on the ID attribute, so numbers parsed from predecessor and successor columns are
	 * resolved against task IDs; returns the first match or null.
	 */
	private ProjectTask findAssignmentByUid(int predecessorIndex) {
		ProjectTask tempVar = null;
		Iterator<ProjectTask> tempVar2 = assignments.getItemIterator();
		try {
			while (tempVar2.hasNext()) {
				ProjectTask assignment = tempVar2.next();
				if (assignment.getAttributeValue(DateFieldId.ID.getKey()).intValue() == predecessorIndex) {
					return assignment;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
				((Copyable) tempVar2).dispose();
			}
		}
		return tempVar;
	}

	/**
	 * Matches on the UNIQUE_ID attribute; readAssignmentHeader uses it to resolve the task named
	 * in field 1 of a type 72 record.
	 */
	private ProjectTask findAssignmentById(int taskId) {
		ProjectTask tempVar = null;
		Iterator<ProjectTask> tempVar2 = assignments.getItemIterator();
		try {
			while (tempVar2.hasNext()) {
				ProjectTask assignment = tempVar2.next();
				if (assignment.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()).intValue() == taskId) {
					return assignment;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
				((Copyable) tempVar2).dispose();
			}
		}
		return tempVar;
	}

	/**
	 * Trims the text and parses only its leading run of digits. Example: " 12FS+2d " gives the
	 * digits "12" and returns 12; the rest is left for parseRelationType.
	 */
	private int parseLeadingNumber(String input) {
		String trimmed = com.aspose.tasks.private_.convert.StringFormatter.trim(input);
		com.aspose.tasks.private_.ms.System.Text.StringBuilder numBuffer = new com.aspose.tasks.private_.ms.System.Text.StringBuilder();
		int i = 0;
		// Collect leading numeric characters
		while (i < trimmed.length() && com.aspose.tasks.private_.convert.CharHelper.isDigit(trimmed.charAt(i))) {
			numBuffer.append(trimmed.charAt(i++));
		}

		String numericPart = numBuffer.toString();
		return com.aspose.tasks.private_.convert.IntegerFormat.parse(numericPart);
	}

	/**
	 * Null or empty text and any keyword outside indexes 2 to 5 (including no match) yield 1, the
	 * same default parseRelationType gives for entries without letters.
	 */
	private int mapRelationType(String textValue) {
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(textValue)) {
			return 1;
		}

		// Index 2 maps to 0, 3 to 1, 4 to 2 and 5 to 3.
		switch (keywords.indexOf(textValue)) {
		case 2:
			return 0;

		case 3:
			return 1;

		case 4:
			return 2;

		case 5:
			return 3;

		default:
			return 1;
		}
	}

	/**
	 * Returns the working state of the first week day whose day type equals flagId, or false when
	 * the collection has no such day.
	 */
	private boolean getFlag(WeekDayCollection flagCollection, int flagId) {
		Iterator<WeekDay> tempVar = flagCollection.iterator();
		try {
			while (tempVar.hasNext()) {
				WeekDay flag = tempVar.next();
				if (flag.getDayType() == flagId) {
					return flag.isWorking();
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar, Copyable.class)) {
				((Copyable) tempVar).dispose();
			}
		}

		return false;
	}

	/**
	 * The first line is read and discarded as a header; reading then stops at the first null or
	 * empty line, so a blank line ends the records even if more follow.
	 */
	private void readRecords() {
		lineReader.readLine();
		String line = lineReader.readLine();
		int lineNumber = 0;
		while (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(line)) {
			lineNumber++;
			// Report progress every 20 lines
			if (lineNumber % 20 == 0) {
				progress.report();
			}

			TextRecord record = new TextRecord(line, separator);
			processRecord(record);
			line = lineReader.readLine();
		}
	}

	/**
	 * Codes without a case are ignored; codes that need a parent do nothing while that parent is
	 * null.
	 */
	private void processRecord(TextRecord record) {
		switch (record.getRecordType()) {
		case 10:
			readHeaderFields(record);
			break;
		case 11:
			readWorkTimeSettings(record);
			break;
		case 12:
			readTextFormat(record);
			break;
		// A type 20 record starts a new calendar that becomes currentTask, the target of following
		// type 25 records.
		case 20:
			currentTask = new Calendar2(nextId);
			readTask(currentTask, record);
			tasks.addItem(currentTask);
			nextId++;
			break;
		case 25:
			if (currentTask != null) {
				readTaskIntervals(currentTask, record);
			}
			break;
		// Type 26 records go to currentSubtask, the calendar made by the last type 55 record, not
		// to currentTask.
		case 26:
			if (currentSubtask != null) {
				readTaskCalendarHours(currentSubtask, record);
			}
			break;
		case 30:
			readProjectSummary(record);
			break;
		// The boolean passed to read differs between types 40 and 41; whichever arrives first
		// fixes the layout.
		case 40:
			if (!calendarsRead) {
				resourceFieldMap.read(record, true);
				calendarsRead = true;
			}
			break;
		case 41:
			if (!calendarsRead) {
				resourceFieldMap.read(record, false);
				calendarsRead = true;
			}
			break;
		// A resource is kept only if its name differs from the decoded constant and its ID is
		// nonzero; otherwise it is dropped and currentResource stays on the previous kept
		// resource, so following 51 and 55 records attach there.
		case 50:
			RecordSource resource = new RecordSource(project);
			readResourceFields(resource, record);
			// Add resource to list if it is not an empty resource
			if (!ByteStringDecoder.decode(new byte[] {}).equals(resource.getAttributeValue(SummaryField.NAME.getKey()))
					&& resource.getAttributeValue(SummaryField.ID.getKey()).intValue() != 0) {
				currentResource = resource;
				resources.addItem(currentResource);
			}
			break;
		case 51:
			if (currentResource != null) {
				readResourceNote(currentResource, record);
			}
			break;
		// Creates a resource calendar tied to currentResource and makes it currentSubtask for
		// later 26, 56 and 57 records.
		case 55:
			if (currentResource != null) {
				currentSubtask = new Calendar2(nextId);
				readResourceLink(currentSubtask, currentResource, record);
				tasks.addItem(currentSubtask);
				nextId++;
			}
			break;
		case 56:
			if (currentSubtask != null) {
				readTaskDetails(currentSubtask, record);
			}
			break;
		case 57:
			if (currentSubtask != null) {
				readTaskAdditional(currentSubtask, record);
			}
			break;
		case 60:
			if (!filtersRead) {
				taskFieldMap.read(record, true);
				filtersRead = true;
			}
			break;
		case 61:
			if (!filtersRead) {
				taskFieldMap.read(record, false);
				filtersRead = true;
			}
			break;
		// Every type 70 row produces a task, even if no mapped column has a value, and it becomes
		// the target of 71, 72 and 75 records.
		case 70:
			currentAssignment = new ProjectTask(project);
			readAssignmentFields(currentAssignment, record);
			assignments.addItem(currentAssignment);
			break;
		case 71:
			if (currentAssignment != null) {
				readAssignmentNote(currentAssignment, record);
			}
			break;
		case 72:
			if (currentAssignment != null) {
				readAssignmentHeader(currentAssignment, record);
			}
			break;
		// Adds an assignment pairing currentAssignment with a null second argument, then fills it
		// from the record.
		case 75:
			if (currentAssignment != null) {
				readResourceAssignment(project.getResourceAssignments().add(currentAssignment, null), record);
			}
			break;
		}
	}

	/**
	 * The order matters: the separator is needed before records are split, valueCache and the
	 * field maps must exist before records are processed, the project calendar must be set before
	 * computeAssignmentValues, and all tasks must be read before dependencies are linked.
	 */
	private void loadProject() {
		valueCache = new FormatSettings();
		separator = readSeparator(inputStream);
		// readAllText rewinds, so the whole stream including the four probe bytes becomes the
		// text.
		String fileContent = readAllText(inputStream);
		progress.report();
		lineReader = new com.aspose.tasks.private_.io.StringLineReader(fileContent);
		tasks = new com.aspose.tasks.private_.collections.ItemList<Calendar2>();
		resources = new com.aspose.tasks.private_.collections.ItemList<RecordSource>();
		assignments = new com.aspose.tasks.private_.collections.ItemList<ProjectTask>();
		resourceFieldMap = new ResourceFieldMap();
		taskFieldMap = new TaskFieldMap();
		// Resetting these makes the per-load state start fresh on each call.
		nextId = 1;
		calendarsRead = false;
		filtersRead = false;
		readRecords();
		// Runs after all records so projectName from the summary record is known.
		ensureProjectTask();
		project.setTaskCollection(new TaskCollection(tasks, project));
		project.setResourceCollection(new ResourceCollection(resources, project));

		// Recomputes finish and start for each task from its duration through the project calendar
		// just set.
		Iterator<ProjectTask> tempVar = assignments.getItemIterator();
		try {
			while (tempVar.hasNext()) {
				ProjectTask assignment = tempVar.next();
				computeAssignmentValues(assignment);
			}
		} finally {
			if (ColorRounding.isInstance(tempVar, Copyable.class)) {
				((Copyable) tempVar).dispose();
			}
		}

		progress.report();
		attachTasks(project, assignments);
		progress.report();
		// Links come last because lookups need every task with its ID set.
		linkDependencies();
	}

	/**
	 * Sets the working state before the day joins the collection.
	 */
	private void applyFlag(WeekDayCollection flags, WeekDay flag, boolean isWorking) {
		flag.setWorking(isWorking);
		flags.add(flag);
	}

	/**
	 * Field 1 is the calendar name, replaced by the decoded constant when empty; fields 2 to 8 are
	 * the working flags for day types 1 to 7 in that order.
	 */
	private void readTask(Calendar2 task, TextRecord record) {
		String name = record.getString(1);
		task.setName(!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(name) ? name : ByteStringDecoder.decode(new byte[] {}));
		WeekDayCollection flags = task.getWeekDays();
		applyFlag(flags, new WeekDay(1), record.getBoolean(2));
		applyFlag(flags, new WeekDay(2), record.getBoolean(3));
		applyFlag(flags, new WeekDay(3), record.getBoolean(4));
		applyFlag(flags, new WeekDay(4), record.getBoolean(5));
		applyFlag(flags, new WeekDay(5), record.getBoolean(6));
		applyFlag(flags, new WeekDay(6), record.getBoolean(7));
		applyFlag(flags, new WeekDay(7), record.getBoolean(8));
	}

	/**
	 * Fields 1 and 2 give the exception's date range, field 3 its working flag, and fields 4 to 9
	 * a list of times read pairwise as intervals. The exception is always added; intervals are
	 * added only when it is working and the list is not empty.
	 */
	private void readTaskCalendarHours(Calendar2 task, TextRecord record) {
		CalendarException exception = new CalendarException();
		com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.convert.DateTime> times = record.getDateList(valueCache, 4, 9);
		int count = 0;
		int startIndex = 0;
		int endIndex = 1;
		// count equals times.size(); it stays 0 for an empty list, which the outer test below
		// already excludes.
		if (times.size() > 0) {
			count = times.size();
		}
		exception.setFromDate(record.getDateTime(valueCache, 1).copy());
		exception.setToDate(record.getDateTime(valueCache, 2).copy());
		exception.setWorking(record.getBoolean(3));
		if (exception.isWorking() && times.size() != 0) {
			// Example: four times t0, t1, t2, t3 give intervals (t0, t1) and (t2, t3); startIndex
			// and endIndex advance by 2 per pair.
			if (count > 0 && count % 2 == 0) {
				for (int i = 0; i < count / 2; i++) {
					Interval interval = new Interval(times.getItem(startIndex).copy(), times.getItem(endIndex).copy());
					exception.getWorkingTimes().add(interval);
					startIndex += 2;
					endIndex += 2;
				}
			} else {
				// Unpaired times fall back to 8:00-12:00 and 13:00-17:00
				Interval morning = new Interval(new com.aspose.tasks.private_.convert.DateTime(1, 1, 1, 8, 0, 0),
						new com.aspose.tasks.private_.convert.DateTime(1, 1, 1, 12, 0, 0));
				Interval afternoon = new Interval(new com.aspose.tasks.private_.convert.DateTime(1, 1, 1, 13, 0, 0),
						new com.aspose.tasks.private_.convert.DateTime(1, 1, 1, 17, 0, 0));
				exception.getWorkingTimes().add(morning);
				exception.getWorkingTimes().add(afternoon);
			}
		}
		task.getExceptions().add(exception);
	}

	/**
	 * Field 1 selects the day type and fields 2 to 7 hold times; an empty list returns without
	 * change, and only the first week day of that type receives the intervals.
	 */
	private void readTaskIntervals(Calendar2 task, TextRecord record) {
		com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.convert.DateTime> intervals = record.getDateList(valueCache, 2, 7);
		WeekDayCollection flags = task.getWeekDays();

		int flagId = record.getInt(1);

		if (intervals.size() <= 0) {
			return;
		}

		// A copy of flagId used in the loop comparison.
		final int innerFlagId = flagId;
		Iterator<WeekDay> tempVar = flags.iterator();
		try {
			while (tempVar.hasNext()) {
				WeekDay flag = tempVar.next();
				if (flag.getDayType() == innerFlagId) {
					readIntervalPairs(intervals, flag);
					return;
				}
			}
		} finally {
			if (ColorRounding.isInstance(tempVar, Copyable.class)) {
				((Copyable) tempVar).dispose();
			}
		}
	}

	/**
	 * Field 1 (currency symbol) goes to both project and valueCache; field 2 is stored as a parsed
	 * position on the project and as a raw int in valueCache; field 3 is the digit count.
	 */
	private void readHeaderFields(TextRecord record) {
		project.set(AttributeKeys.CURRENCY_SYMBOL.getKey(), record.getString(1));
		valueCache.setCurrencySymbol(record.getString(1));
		project.set(AttributeKeys.CURRENCY_SYMBOL_POSITION.getKey(), ValueParser.parseCurrencyPosition(record.getString(2)));
		valueCache.setSymbolPosition(record.getInt(2));
		project.set(AttributeKeys.CURRENCY_DIGITS.getKey(), record.getInt(3));
		// Separators in fields 4 and 5 are applied only when present, so a null field keeps
		// valueCache's previous separator.
		Object tempVar = record.getObject(4);
		if (tempVar != null) {
			valueCache.setThousandsSeparator(ColorRounding.castTo(tempVar, char.class));
		}
		Object tempVar2 = record.getObject(5);
		if (tempVar2 != null) {
			valueCache.setDecimalSeparator(ColorRounding.castTo(tempVar2, char.class));
		}
	}

	/**
	 * Field 1 is date order and field 2 time format; field 3 is not read; fields 4 and 5 are date
	 * and time separators applied only when present; fields 6 and 7 are the AM and PM texts.
	 */
	private void readTextFormat(TextRecord record) {
		valueCache.setDateOrder(record.getInt(1));
		valueCache.setTimeFormat(record.getInt(2));
		Object first = record.getObject(4);
		if (first != null) {
			char value = ColorRounding.castTo(first, char.class);
			valueCache.setDateSeparator(value);
		}
		Object second = record.getObject(5);
		if (second != null) {
			char value2 = ColorRounding.castTo(second, char.class);
			valueCache.setTimeSeparator(value2);
		}
		valueCache.setAmText(record.getString(6));
		valueCache.setPmText(record.getString(7));
	}

	/**
	 * Field 2 is not read. Fields 4 and 5 are whole numbers scaled by 60 (8 becomes 480), and
	 * hours per day and week are parsed with valueCache, so record 10 or 12 must come first for
	 * their separators to apply.
	 */
	private void readWorkTimeSettings(TextRecord record) {
		project.set(AttributeKeys.DEFAULT_DURATION_UNITS.getKey(), ValueParser.parseTimeUnits(record.getString(1)));
		project.set(AttributeKeys.DEFAULT_WORK_UNITS.getKey(), ValueParser.parseTimeUnits(record.getString(3)));
		project.set(AttributeKeys.DEFAULT_START_TIME.getKey(), record.getWholeNumber(4) * 60);
		project.set(AttributeKeys.DEFAULT_FINISH_TIME.getKey(), record.getWholeNumber(5) * 60);
		project.set(AttributeKeys.HOURS_PER_DAY.getKey(), record.getFormattedDouble(valueCache, 6));
		project.set(AttributeKeys.HOURS_PER_WEEK.getKey(), record.getFormattedDouble(valueCache, 7));
		project.set(AttributeKeys.UPDATE_TASK_STATUS.getKey(), (Object) record.getNullableBoolean(8).toObject());
		project.set(AttributeKeys.SPLIT_IN_PROGRESS.getKey(), (Object) record.getNullableBoolean(9).toObject());
	}

	/**
	 * A value wrapped in double quotes is stripped of the quotes and split on the separator, each
	 * item giving (leading number, relation type); any other value is read as one entry. Example
	 * with separator ',': "3FS,7" yields (3, mapRelationType("FS")) and (7, 1).
	 */
	private void parsePredecessors(ProjectTask owner, String predecessorData) {
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(predecessorData)) {
			return;
		}

		com.aspose.tasks.private_.collections.ItemList<IndexPair> relations = new com.aspose.tasks.private_.collections.ItemList<IndexPair>();

		if (predecessorData.charAt(0) == '"' && predecessorData.charAt(predecessorData.length() - 1) == '"') {
			String[] items = com.aspose.tasks.private_.convert.StringFormatter
					.split(com.aspose.tasks.private_.convert.StringFormatter.substring(predecessorData, 1, predecessorData.length() - 2), separator);
			for (String item : items) {
				int uid = parseLeadingNumber(item);
				int relationType = parseRelationType(item);
				relations.addItem(new IndexPair(uid, relationType));
			}
		} else {
			int uid = parseLeadingNumber(predecessorData);
			int relationType = parseRelationType(predecessorData);
			relations.addItem(new IndexPair(uid, relationType));
		}

		// The key is the task's UNIQUE_ID, which readAssignmentUid set before this column was
		// parsed; if the key already exists the new list is discarded.
		if (!predecessorLinks.containsKey(owner.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()))) {
			predecessorLinks.addItem(owner.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()), relations);
		}
	}

	/**
	 * Writes summary fields straight onto the project, except field 4, which is kept in
	 * projectName for ensureProjectTask; fields 10 to 26 are not read. Dates are parsed with
	 * valueCache, so record 12 must come first.
	 */
	private void readProjectSummary(TextRecord record) {
		project.set(AttributeKeys.PROJECT_FILE.getKey(), record.getString(1));
		project.set(AttributeKeys.COMPANY.getKey(), record.getString(2));
		project.set(AttributeKeys.MANAGER.getKey(), record.getString(3));
		projectName = record.getString(4);
		project.setDate(AttributeKeys.START_DATE.getKey(), record.getDateTime(valueCache, 5).copy());
		project.setDate(AttributeKeys.FINISH_DATE.getKey(), record.getDateTime(valueCache, 6).copy());
		// Field 7 is an int turned into a nullable boolean before storing.
		project.set(AttributeKeys.SCHEDULE_FROM_START.getKey(), (Object) ValueParser.toNullableBoolean(record.getInt(7)).toObject());
		project.setDate(AttributeKeys.CURRENT_DATE.getKey(), record.getDateTime(valueCache, 8).copy());
		project.set(AttributeKeys.COMMENTS.getKey(), record.getString(9));
		project.set(AttributeKeys.TITLE.getKey(), record.getString(27));
		project.set(AttributeKeys.SUBJECT.getKey(), record.getString(28));
		project.set(AttributeKeys.AUTHOR.getKey(), record.getString(29));
	}

	/**
	 * Marks the task recurring and, when the record has more than two fields, builds its
	 * ConflictInfo from fields 1 to 24. The children collection's current item is saved first and
	 * restored last, so this method leaves it as it found it.
	 */
	private void readAssignmentHeader(ProjectTask assignment, TextRecord record) {
		assignment.setAttributeValue(DateFieldId.IS_RECURRING.getKey(), (Object) new BoolProperty(true));
		ProjectTask tempVar = assignment.getChildren().getCurrent();
		if (record.getFieldCount() > 2) {
			assignment.setConflictInfo(new ConflictInfo());
			// Field 1 is resolved by UNIQUE_ID; the result is null when no task matches.
			assignment.getConflictInfo().setTask(findAssignmentById(record.getInt(1)));
			assignment.getConflictInfo().setStart(record.getDateTime(valueCache, 2).copy());
			assignment.getConflictInfo().setFinish(record.getDateTime(valueCache, 3).copy());
			// Field 4 holds the amount and field 5 its units.
			assignment.getConflictInfo().setDuration(record.getDurationWithUnits(project, record.getInt(5), 4).toDuration());
			assignment.getConflictInfo().setOccurrences(record.getInt(6));
			assignment.getConflictInfo().setRecurrenceType(record.getInt(7));
			assignment.getConflictInfo().setUseEndDate(record.getBoolean(9));
			assignment.getConflictInfo().setWorkdaysOnly(record.getBoolean(10));
			assignment.getConflictInfo().setWeekDays(ValueParser.parseWeekDays(record.getString(11)));
			assignment.getConflictInfo().setMonthlyByDay(record.getBoolean(12));
			// Field 13 is stored inverted, and field 8 is not read.
			assignment.getConflictInfo().setYearlyByDate(!record.getBoolean(13));
			assignment.getConflictInfo().setDailyFrequency(record.getInt(14));
			assignment.getConflictInfo().setWeeklyFrequency(record.getInt(15));
			assignment.getConflictInfo().setMonthlyDayOrdinal(record.getInt(16));
			assignment.getConflictInfo().setMonthlyDayOfWeek(record.getInt(17));
			assignment.getConflictInfo().setMonthlyFrequency(record.getInt(18));
			assignment.getConflictInfo().setMonthlyDate(record.getInt(19));
			assignment.getConflictInfo().setYearlyDayOrdinal(record.getInt(20));
			assignment.getConflictInfo().setYearlyDayOfWeek(record.getInt(21));
			assignment.getConflictInfo().setYearlyFirstMonth(record.getInt(22));
			// Field 23 is shifted down by one: 3 in the file is stored as 2.
			assignment.getConflictInfo().setYearlyMonth((record.getInt(23) - 1));
			assignment.getConflictInfo().setYearlyDate(record.getDateTime(valueCache, 24).copy());
		}
		assignment.getChildren().setCurrent(tempVar);
	}

	/**
	 * Column 0 is the record type, so column i uses map entry i - 1; a -1 entry ends the row,
	 * empty values or values equal to the decoded constant are skipped, and field ids without a
	 * case are ignored.
	 */
	private void readResourceFields(RecordSource resource, TextRecord record) {
		int numberOfFields = record.getFieldCount();
		int[] fieldMapping = resourceFieldMap.getFieldIds();

		for (int i = 1; i < numberOfFields; i++) {
			int fieldMapIndex = i - 1;
			if (fieldMapping[fieldMapIndex] == -1) {
				break;
			}

			String rawValue = record.getString(i);
			if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(rawValue) || ByteStringDecoder.decode(new byte[] {}).equals(rawValue)) {
				continue;
			}

			int fieldId = fieldMapping[fieldMapIndex];
			switch (fieldId) {
			case 1:
				resource.setAttributeValue(SummaryField.NAME.getKey(), rawValue);
				break;

			case 2:
				resource.setAttributeValue(SummaryField.INITIALS.getKey(), rawValue);
				break;

			case 3:
				resource.setAttributeValue(SummaryField.GROUP.getKey(), rawValue);
				break;

			case 4:
				resource.setAttributeValue(SummaryField.CODE.getKey(), rawValue);
				break;

			case 5:
				// Cases 5 to 9 store parsed text through ValueParser under numeric keys rather
				// than through SummaryField.
				ValueParser.setResourceValue(resource, 205520904, ValueParser.parseText(rawValue));
				break;

			case 6:
				ValueParser.setResourceValue(resource, 205520905, ValueParser.parseText(rawValue));
				break;

			case 7:
				ValueParser.setResourceValue(resource, 205520926, ValueParser.parseText(rawValue));
				break;

			case 8:
				ValueParser.setResourceValue(resource, 205520927, ValueParser.parseText(rawValue));
				break;

			case 9:
				ValueParser.setResourceValue(resource, 205520928, ValueParser.parseText(rawValue));
				break;

			case 11:
				resource.setAttributeValue(SummaryField.EMAIL_ADDRESS.getKey(), rawValue);
				break;

			case 20:
				resource.setAttributeValue(SummaryField.WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 22:
				resource.setAttributeValue(SummaryField.ACTUAL_WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 23:
				resource.setAttributeValue(SummaryField.OVERTIME_WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 24:
				resource.setAttributeValue(SummaryField.WORK_VARIANCE.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 25:
				resource.setAttributeValue(SummaryField.WORK_PERCENTAGE.getKey(), record.getDouble(i));
				break;

			case 26:
				resource.setAttributeValue(SummaryField.PERCENT_WORK_COMPLETE.getKey(), ValueParser.parsePercent(record.getString(i)));
				break;

			case 30:
				resource.setAttributeValue(SummaryField.COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 32:
				resource.setAttributeValue(SummaryField.ACTUAL_COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 33:
				resource.setAttributeValue(SummaryField.REMAINING_COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			// Cost variance is parsed as a percentage, unlike the currency fields around it.
			case 34:
				resource.setAttributeValue(SummaryField.COST_VARIANCE.getKey(), record.getPercentage(valueCache, i));
				break;

			// The ID set here is what case 50 in processRecord checks before keeping the resource,
			// and what findResourceById matches.
			case 40:
				resource.setAttributeValue(SummaryField.ID.getKey(), record.getInt(i));
				break;

			case 41:
				resource.setAttributeValue(SummaryField.MAX_UNITS.getKey(), record.getDouble(i));
				break;

			case 42:
				resource.setAttributeValue(SummaryField.STANDARD_RATE.getKey(), record.getRate(valueCache, i).toAmount());
				break;

			case 43:
				resource.setAttributeValue(SummaryField.OVERTIME_RATE.getKey(), record.getRate(valueCache, i).toAmount());
				break;

			case 44:
				resource.setAttributeValue(SummaryField.COST_PER_USE.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 45:
				resource.setAttributeValue(SummaryField.ACCRUE_AT.getKey(), ValueParser.parseAccrueAt(record.getString(i)));
				break;

			case 46:
				resource.setAttributeValue(SummaryField.OVERALLOCATED.getKey(), (Object) record.getNullableBoolean(i).toObject());
				break;

			case 47:
				resource.setAttributeValue(SummaryField.PEAK.getKey(), record.getDouble(i));
				break;

			case 49:
				resource.setAttributeValue(SummaryField.UNIQUE_ID.getKey(), record.getInt(i));
				break;
			}
		}
	}

	/**
	 * The resource is looked up by unique id in field 13 and then by ID in field 1; if both fail
	 * the resource stays unset but the values below are still stored. Fields 5 and 9 are not read.
	 */
	private void readResourceAssignment(Section section, TextRecord record) {
		RecordSource resource = findResourceByUid(record.getInt(13/* resourceUid */));
		if (resource != null) {
			section.setResource(resource);
		} else {
			resource = findResourceById(record.getInt(1 /* resourceId */));
			if (resource != null) {
				section.setResource(resource);
			}
		}
		section.setAttributeValue(TaskField.UNITS.getKey(), record.getDouble(2));
		section.setAttributeValue(TaskField.WORK.getKey(), record.getDuration(project, 3).toDuration());
		section.setAttributeValue(TaskField.BASELINE_WORK.getKey(), record.getDuration(project, 4).toDuration());
		section.setAttributeValue(TaskField.OVERTIME_WORK.getKey(), record.getDuration(project, 6).toDuration());
		section.setAttributeValue(TaskField.COST.getKey(), record.getCurrency(valueCache, 7).toAmount());
		section.setAttributeValue(TaskField.BASELINE_COST.getKey(), record.getCurrency(valueCache, 8).toAmount());
		section.setAttributeValue(TaskField.START.getKey(), record.getDateTime(valueCache, 10).copy());
		section.setAttributeValue(TaskField.FINISH.getKey(), record.getDateTime(valueCache, 11).copy());
		section.setAttributeValue(TaskField.DELAY.getKey(), record.getDuration(project, 12).toDuration());
	}

	/**
	 * Field 1 names the base calendar; if no calendar has that name, one named by the decoded
	 * constant is tried, and if that also fails a default calendar is created, added to the list
	 * and given the current nextId.
	 */
	private void readResourceLink(Calendar2 subtask, RecordSource resource, TextRecord record) {
		String name = record.getString(1);
		Calendar2 tempVar = findTaskByName(tasks, name);
		Calendar2 targetTask = tempVar != null ? tempVar
				: findTaskByName(tasks, ByteStringDecoder.decode(new byte[] {}));
		subtask.setBaseCalendar(targetTask);
		if (subtask.getBaseCalendar() == null) {
			subtask.setBaseCalendar(Calendar2.createDefault(new Calendar2(nextId)));
			tasks.addItem(subtask.getBaseCalendar());
			nextId++;
		}

		// With more than two fields, fields 2 to 8 set day types 1 to 7 through applyFlagValue
		// against the base calendar; either way the calendar and resource are linked both ways.
		if (record.getFieldCount() > 2) {
			WeekDayCollection subtaskFlags = subtask.getWeekDays();
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(1), record.getString(2));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(2), record.getString(3));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(3), record.getString(4));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(4), record.getString(5));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(5), record.getString(6));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(6), record.getString(7));
			applyFlagValue(subtask.getBaseCalendar(), subtaskFlags, new WeekDay(7), record.getString(8));
			subtask.setResource(resource);
			resource.setAttributeValue(SummaryField.CALENDAR.getKey(), subtask);
		} else {
			subtask.setResource(resource);
			resource.setAttributeValue(SummaryField.CALENDAR.getKey(), subtask);
		}
	}

	/**
	 * Records with two fields or fewer carry no hours and are ignored.
	 */
	private void readTaskAdditional(Calendar2 subtask, TextRecord record) {
		if (record.getFieldCount() > 2) {
			readTaskCalendarHours(subtask, record);
		}
	}

	/**
	 * Same field-count guard as readTaskAdditional, here for week-day intervals.
	 */
	private void readTaskDetails(Calendar2 subtask, TextRecord record) {
		if (record.getFieldCount() > 2) {
			readTaskIntervals(subtask, record);
		}
	}

	private void readResourceNote(RecordSource resource, TextRecord record) {
		resource.setAttributeValue(SummaryField.NOTES.getKey(), record.getString(1));
	}

	/**
	 * Mirrors parsePredecessors: quoted lists are split on the separator, a bare value gives one
	 * entry, and only the first list per UNIQUE_ID is kept.
	 */
	private void parseSuccessors(ProjectTask assignmentTask, String successorData) {
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(successorData)) {
			return;
		}

		com.aspose.tasks.private_.collections.ItemList<IndexPair> successorsList = new com.aspose.tasks.private_.collections.ItemList<IndexPair>();

		if (successorData.charAt(0) == '"' && successorData.charAt(successorData.length() - 1) == '"') {
			// Remove surrounding double quotes
			successorData = com.aspose.tasks.private_.convert.StringFormatter.substring(successorData, 1, successorData.length() - 2);
			String[] successorItems = com.aspose.tasks.private_.convert.StringFormatter.split(successorData, separator);
			for (String successor : successorItems) {
				int successorUniqueId = parseLeadingNumber(successor);
				int type = parseRelationType(successor);
				successorsList.addItem(new IndexPair(successorUniqueId, type));
			}
		} else {
			int successorUniqueId = parseLeadingNumber(successorData);
			int type = parseRelationType(successorData);
			successorsList.addItem(new IndexPair(successorUniqueId, type));
		}

		if (!successorLinks.containsKey(assignmentTask.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()))) {
			successorLinks.addItem(assignmentTask.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()), successorsList);
		}
	}

	/**
	 * Two passes over the same columns: readAssignmentUid first sets UNIQUE_ID so that dependency
	 * columns appearing before the unique id column still get a key. The main loop then applies
	 * every other mapped column, with the same -1 stop, empty-value skip and ignore-unknown rules
	 * as readResourceFields.
	 */
	private void readAssignmentFields(ProjectTask task, TextRecord record) {
		int fieldsCount = record.getFieldCount();
		int[] taskFieldIds = taskFieldMap.getFieldIds();

		readAssignmentUid(task, record, fieldsCount, taskFieldIds);

		for (int i = 1; i < fieldsCount; i++) {
			int idx = i - 1;
			if (taskFieldIds[idx] == -1) {
				break;
			}

			String rawValue = record.getString(i);
			if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(rawValue)
					|| ByteStringDecoder.decode(new byte[] {}).equals(rawValue)) {
				continue;
			}

			int field = taskFieldIds[idx];

			switch (field) {
			case 1:
				task.setAttributeValue(DateFieldId.NAME.getKey(), rawValue);
				break;

			case 2:
				task.setAttributeValue(DateFieldId.WBS.getKey(), rawValue);
				break;

			// Outline level is parsed as an int rather than stored as text.
			case 3:
				task.setAttributeValue(DateFieldId.OUTLINE_LEVEL.getKey(), record.getInt(i));
				break;

			case 4:
				ValueParser.setTaskValue(task, 188743731, ValueParser.parseText(rawValue));
				break;

			case 5:
				ValueParser.setTaskValue(task, 188743734, ValueParser.parseText(rawValue));
				break;

			case 6:
				ValueParser.setTaskValue(task, 188743737, ValueParser.parseText(rawValue));
				break;

			case 7:
				ValueParser.setTaskValue(task, 188743740, ValueParser.parseText(rawValue));
				break;

			case 8:
				ValueParser.setTaskValue(task, 188743743, ValueParser.parseText(rawValue));
				break;

			case 9:
				ValueParser.setTaskValue(task, 188743746, ValueParser.parseText(rawValue));
				break;

			case 10:
				ValueParser.setTaskValue(task, 188743747, ValueParser.parseText(rawValue));
				break;

			case 11:
				ValueParser.setTaskValue(task, 188743748, ValueParser.parseText(rawValue));
				break;

			case 12:
				ValueParser.setTaskValue(task, 188743749, ValueParser.parseText(rawValue));
				break;

			case 13:
				ValueParser.setTaskValue(task, 188743750, ValueParser.parseText(rawValue));
				break;

			case 15:
				task.setAttributeValue(DateFieldId.CONTACT.getKey(), rawValue);
				break;

			case 20:
				task.setAttributeValue(DateFieldId.WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 22:
				task.setAttributeValue(DateFieldId.ACTUAL_WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 23:
				task.setAttributeValue(DateFieldId.REMAINING_WORK.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 24:
				task.setAttributeValue(DateFieldId.WORK_VARIANCE.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 25:
				task.setAttributeValue(DateFieldId.PERCENT_WORK_COMPLETE.getKey(), ValueParser.parsePercent(record.getString(i)));
				break;

			case 30:
				task.setAttributeValue(DateFieldId.COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 32:
				task.setAttributeValue(DateFieldId.ACTUAL_COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 33:
				task.setAttributeValue(DateFieldId.REMAINING_COST.getKey(), record.getCurrency(valueCache, i).toAmount());
				break;

			case 34:
				task.setAttributeValue(DateFieldId.COST_VARIANCE.getKey(), record.getPercentage(valueCache, i));
				break;

			// Fixed cost is parsed with getPercentage, as cost variance is in case 34.
			case 35:
				task.setAttributeValue(DateFieldId.FIXED_COST.getKey(), record.getPercentage(valueCache, i));
				break;

			// Cases 36 to 38 store costs parsed with valueCache under numeric keys.
			case 36:
				ValueParser.setTaskValue(task, 188743786, ValueParser.parseCost(rawValue, valueCache));
				break;

			case 37:
				ValueParser.setTaskValue(task, 188743787, ValueParser.parseCost(rawValue, valueCache));
				break;

			case 38:
				ValueParser.setTaskValue(task, 188743788, ValueParser.parseCost(rawValue, valueCache));
				break;

			case 40:
				task.setAttributeValue(DateFieldId.DURATION.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 42:
				task.setAttributeValue(DateFieldId.ACTUAL_DURATION.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 43:
				task.setAttributeValue(DateFieldId.REMAINING_DURATION.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 44:
				task.setAttributeValue(DateFieldId.PERCENT_COMPLETE.getKey(), ValueParser.parsePercent(record.getString(i)));
				break;

			case 45:
				task.setAttributeValue(DateFieldId.DURATION_VARIANCE.getKey(), record.getDuration(project, i).toDuration());
				break;

			// Cases 46 to 48 store durations parsed from the raw text under numeric keys.
			case 46:
				ValueParser.setTaskValue(task, 188743783, ValueParser.parseDuration(rawValue));
				break;

			case 47:
				ValueParser.setTaskValue(task, 188743784, ValueParser.parseDuration(rawValue));
				break;

			case 48:
				ValueParser.setTaskValue(task, 188743785, ValueParser.parseDuration(rawValue));
				break;

			case 50:
				task.setAttributeValue(DateFieldId.START.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 51:
				task.setAttributeValue(DateFieldId.FINISH.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 52:
				task.setAttributeValue(DateFieldId.EARLY_START.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 53:
				task.setAttributeValue(DateFieldId.EARLY_FINISH.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 54:
				task.setAttributeValue(DateFieldId.LATE_START.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 55:
				task.setAttributeValue(DateFieldId.LATE_FINISH.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			// Actual start and finish use getDate, while the other date columns use getDateTime.
			case 58:
				task.setAttributeValue(DateFieldId.ACTUAL_START.getKey(), record.getDate(valueCache, i).copy());
				break;

			case 59:
				task.setAttributeValue(DateFieldId.ACTUAL_FINISH.getKey(), record.getDate(valueCache, i).copy());
				break;

			// Cases 60 to 65 and 126 to 129 store dates parsed with valueCache under numeric keys.
			case 60:
				ValueParser.setTaskValue(task, 188743732, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 61:
				ValueParser.setTaskValue(task, 188743733, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 62:
				ValueParser.setTaskValue(task, 188743735, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 63:
				ValueParser.setTaskValue(task, 188743736, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 64:
				ValueParser.setTaskValue(task, 188743738, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 65:
				ValueParser.setTaskValue(task, 188743739, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 66:
				task.setAttributeValue(DateFieldId.START_VARIANCE.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 67:
				task.setAttributeValue(DateFieldId.FINISH_VARIANCE.getKey(), record.getDuration(project, i).toDuration());
				break;

			case 68:
				task.setAttributeValue(DateFieldId.CONSTRAINT_DATE.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			// Dependencies are only collected here; links are created after all rows are read.
			case 70:
				parsePredecessors(task, rawValue);
				break;

			case 71:
				parseSuccessors(task, rawValue);
				break;

			case 81:
				task.setAttributeValue(DateFieldId.MILESTONE.getKey(), (Object) record.getNullableBoolean(i).toObject());
				break;

			case 82:
				task.setAttributeValue(DateFieldId.CRITICAL.getKey(), (Object) record.getNullableBoolean(i).toObject());
				break;

			// Unlike the other boolean columns, this stores getValue() instead of toObject().
			case 83:
				task.setAttributeValue(DateFieldId.MARKED.getKey(), record.getNullableBoolean(i).getValue());
				break;

			case 84:
				task.setAttributeValue(DateFieldId.ROLLUP.getKey(), (Object) record.getNullableBoolean(i).toObject());
				break;

			case 85:
				task.setAttributeValue(DateFieldId.BCWS.getKey(), record.getDouble(i));
				break;

			case 86:
				task.setAttributeValue(DateFieldId.BCWP.getKey(), record.getDouble(i));
				break;

			case 88:
				task.setAttributeValue(DateFieldId.SCHEDULE_VARIANCE.getKey(), record.getDouble(i));
				break;

			// This ID is what findAssignmentByUid matches when dependencies are linked.
			case 90:
				task.setAttributeValue(DateFieldId.ID.getKey(), record.getInt(i));
				break;

			case 91:
				task.setAttributeValue(DateFieldId.CONSTRAINT_TYPE.getKey(), ValueParser.parseConstraintType(record.getString(i)));
				break;

			case 93:
				task.setAttributeValue(DateFieldId.FREE_SLACK.getKey(), record.getTimeSpan(i).copy());
				break;

			case 94:
				task.setAttributeValue(DateFieldId.TOTAL_SLACK.getKey(), record.getTimeSpan(i).copy());
				break;

			case 95:
				task.setAttributeValue(DateFieldId.PRIORITY.getKey(), record.getInteger(i));
				break;

			// A subproject file also marks the task as a subproject.
			case 96:
				task.setAttributeValue(DateFieldId.SUBPROJECT_FILE.getKey(), rawValue);
				task.setAttributeValue(DateFieldId.IS_SUBPROJECT.getKey(), true);
				break;

			// This column writes to the project rather than the task, so the last row with a value
			// wins.
			case 97:
				project.set(AttributeKeys.TASK_PROJECT.getKey(), rawValue);
				break;

			case 99:
				task.setAttributeValue(DateFieldId.OUTLINE_NUMBER.getKey(), rawValue);
				break;

			// Cases 110 to 119 store parsed flags under numeric keys.
			case 110:
				ValueParser.setTaskValue(task, 188743752, ValueParser.parseFlag(rawValue));
				break;

			case 111:
				ValueParser.setTaskValue(task, 188743753, ValueParser.parseFlag(rawValue));
				break;

			case 112:
				ValueParser.setTaskValue(task, 188743754, ValueParser.parseFlag(rawValue));
				break;

			case 113:
				ValueParser.setTaskValue(task, 188743755, ValueParser.parseFlag(rawValue));
				break;

			case 114:
				ValueParser.setTaskValue(task, 188743756, ValueParser.parseFlag(rawValue));
				break;

			case 115:
				ValueParser.setTaskValue(task, 188743757, ValueParser.parseFlag(rawValue));
				break;

			case 116:
				ValueParser.setTaskValue(task, 188743758, ValueParser.parseFlag(rawValue));
				break;

			case 117:
				ValueParser.setTaskValue(task, 188743759, ValueParser.parseFlag(rawValue));
				break;

			case 118:
				ValueParser.setTaskValue(task, 188743760, ValueParser.parseFlag(rawValue));
				break;

			case 119:
				ValueParser.setTaskValue(task, 188743761, ValueParser.parseFlag(rawValue));
				break;

			case 120:
				task.setAttributeValue(DateFieldId.SUMMARY.getKey(), record.getBoolean(i));
				break;

			case 123:
				task.setAttributeValue(DateFieldId.HIDE_BAR.getKey(), (Object) record.getNullableBoolean(i).toObject());
				break;

			case 125:
				task.setAttributeValue(DateFieldId.CREATED.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 126:
				ValueParser.setTaskValue(task, 188743741, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 127:
				ValueParser.setTaskValue(task, 188743742, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 128:
				ValueParser.setTaskValue(task, 188743744, ValueParser.parseDate(rawValue, valueCache));
				break;

			case 129:
				ValueParser.setTaskValue(task, 188743745, ValueParser.parseDate(rawValue, valueCache));
				break;

			// Cases 140 to 144 store parsed numbers under numeric keys.
			case 140:
				ValueParser.setTaskValue(task, 188743767, ValueParser.parseNumber(rawValue));
				break;

			case 141:
				ValueParser.setTaskValue(task, 188743768, ValueParser.parseNumber(rawValue));
				break;

			case 142:
				ValueParser.setTaskValue(task, 188743769, ValueParser.parseNumber(rawValue));
				break;

			case 143:
				ValueParser.setTaskValue(task, 188743770, ValueParser.parseNumber(rawValue));
				break;

			case 144:
				ValueParser.setTaskValue(task, 188743771, ValueParser.parseNumber(rawValue));
				break;

			case 150:
				task.setAttributeValue(DateFieldId.STOP.getKey(), record.getDateTime(valueCache, i).copy());
				break;

			case 151:
				task.setAttributeValue(DateFieldId.RESUME.getKey(), record.getDateTime(valueCache, i).copy());
				break;
			}
		}
	}

	/**
	 * The note text in field 1 goes through NotesConverter before being stored.
	 */
	private void readAssignmentNote(ProjectTask task, TextRecord record) {
		task.setAttributeValue(DateFieldId.NOTES.getKey(), NotesConverter.convert(record.getString(1)));
	}

	/**
	 * Walks the columns with the same stop and skip rules as readAssignmentFields but acts only on
	 * field id 98; if several columns map to 98, the last non-empty one wins.
	 */
	private static void readAssignmentUid(ProjectTask task, TextRecord record, int fieldsCount, int[] taskFields) {
		for (int i = 1; i < fieldsCount; i++) {
			int idx = i - 1;

			if (taskFields[idx] == -1) {
				break;
			}

			String rawValue = record.getString(i);
			if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(rawValue)
					|| ByteStringDecoder.decode(new byte[] {}).equals(rawValue)) {
				continue;
			}

			int field = taskFields[idx];

			switch (field) {
			case 98:
				task.setAttributeValue(DateFieldId.UNIQUE_ID.getKey(), record.getInt(i));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The empty-value branch and keyword 1 take the working state from the same day type of the
	 * base calendar; keyword 0 makes the day non-working; any other text makes it working without
	 * adding intervals.
	 */
	private void applyFlagValue(Calendar2 task, WeekDayCollection flagCollection, WeekDay flag, String flagValue) {
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(flagValue)) {
			flag.setWorking(getFlag(task.getWeekDays(), flag.getDayType()));
			flagCollection.add(flag);
			return;
		}

		switch (keywords.indexOf(flagValue)) {
		case 0:
			flag.setWorking(false);
			flagCollection.add(flag);
			break;

		case 1:
			// When the base day is working its intervals are copied onto this day, so the day
			// inherits both state and hours.
			flag.setWorking(getFlag(task.getWeekDays(), flag.getDayType()));

			if (flag.isWorking()) {
				mergeFlagIntervals(task.getWeekDays(), flag);
			}

			flagCollection.add(flag);
			break;

		default:
			flag.setWorking(true);
			flagCollection.add(flag);
			break;
		}
	}

	/**
	 * Times are taken pairwise as start and end; an odd count adds nothing at all. Example: six
	 * times give three intervals (0, 1), (2, 3) and (4, 5).
	 */
	private void readIntervalPairs(com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.convert.DateTime> intervalTimes, WeekDay targetFlag) {
		int totalElements = intervalTimes.size();

		// Verify we have an even number of elements for start/end pairs
		if (totalElements % 2 != 0) {
			return;
		}

		int startIndex = 0;
		int endIndex = 1;
		int pairCount = totalElements / 2;

		for (int i = 0; i < pairCount; i++) {
			Interval interval = new Interval(intervalTimes.getItem(startIndex).copy(), intervalTimes.getItem(endIndex).copy());
			targetFlag.getWorkingTimes().add(interval);
			startIndex += 2;
			endIndex += 2;
		}
	}

	/**
	 * Marks the task as not manual, then leaves tasks with zero duration as read. Otherwise the
	 * project calendar set by ensureProjectTask computes a finish from the task and its duration,
	 * and the start is then derived from that new finish and the same duration, replacing both
	 * values read from the file.
	 */
	private void computeAssignmentValues(ProjectTask task) {
		task.setAttributeValue(DateFieldId.IS_MANUAL.getKey(), (Object) new BoolProperty(false));

		if (com.aspose.tasks.private_.convert.TimeSpan.areEqual(
				task.getAttributeValue(DateFieldId.DURATION.getKey()).toTimeSpan(), com.aspose.tasks.private_.convert.TimeSpan.ZERO)) {
			return;
		}

		com.aspose.tasks.private_.convert.DateTime finishDate = project
				.get(AttributeKeys.CALENDAR.getKey())
				.getFinishDate(task, (task.getAttributeValue(DateFieldId.DURATION.getKey()).toTimeSpan()).copy())
				.copy();

		task.setAttributeValue(DateFieldId.FINISH.getKey(), finishDate.copy());

		com.aspose.tasks.private_.convert.DateTime startDate = project
				.get(AttributeKeys.CALENDAR.getKey())
				.getStartDate(task.getValue(DateFieldId.FINISH).copy(),
					(task.getAttributeValue(DateFieldId.DURATION.getKey()).toTimeSpan()).copy())
				.copy();

		task.setAttributeValue(DateFieldId.START.getKey(), startDate.copy());
	}

	/**
	 * Uses the calendar named by projectName when one exists; otherwise creates a default
	 * calendar, names it projectName (which may be null) and adds it. The pre-increment means the
	 * new id skips the current nextId value: with nextId at 4 the calendar gets 5.
	 */
	private void ensureProjectTask() {
		Calendar2 projectTask = null;
		if (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(projectName)) {
			projectTask = findTaskByName(tasks, projectName);
		}
		if (projectTask == null) {
			projectTask = Calendar2.createDefault(new Calendar2(++nextId));
			projectTask.setName(projectName);
			tasks.addItem(projectTask);
		}
		project.set(AttributeKeys.CALENDAR.getKey(), projectTask);
	}

	/**
	 * Appends to baseFlag every interval of every week day in the collection whose day type
	 * matches baseFlag's.
	 */
	private void mergeFlagIntervals(WeekDayCollection flagCollection, WeekDay baseFlag) {
		Iterator<WeekDay> tempVar = flagCollection.iterator();
		try {
			while (tempVar.hasNext()) {
				WeekDay currentFlag = tempVar.next();
				if ( currentFlag.getDayType() == baseFlag.getDayType()) {
					Iterator<Interval> tempVar2 = currentFlag.getWorkingTimes().iterator();
					try {
						while (tempVar2.hasNext()) {
							Interval calendarInterval = tempVar2.next();
							baseFlag.getWorkingTimes().add(calendarInterval);
						}
					} finally {
						if (ColorRounding.isInstance(tempVar2, Copyable.class)) {
							((Copyable) tempVar2).dispose();
						}
					}
				}

			}
		} finally {
			if (ColorRounding.isInstance(tempVar, Copyable.class)) {
				((Copyable) tempVar).dispose();
			}
		}
	}

	/**
	 * Only one map is used so each dependency is added once: successors when that map has strictly
	 * more entries, otherwise predecessors if any exist. Example: three successor entries against
	 * two predecessor entries use successors; a tie uses predecessors.
	 */
	private void linkDependencies() {
		if (successorLinks.size() > predecessorLinks.size()) {
			Iterator<ProjectTask> tempVar = assignments.getItemIterator();
			try {
				while (tempVar.hasNext()) {
					ProjectTask assignment = tempVar.next();
					if (!successorLinks.containsKey(assignment.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()))) {
						continue;
					}

					com.aspose.tasks.private_.collections.ItemList<IndexPair> successors = successorLinks.get_Item(assignment
							.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()));
					ProjectTask sourceTask = assignment;

					// Each successor entry creates a link from this task to the resolved task;
					// numbers that resolve to no task are skipped.
					for (int i = 0; i < successors.size(); i++) {
						int successorId = successors.getItem(i).getFirst();
						int linkType = successors.getItem(i).getSecond();
						ProjectTask targetTask = findAssignmentByUid(successorId);

						if (targetTask != null
								&& targetTask.getAttributeValue(DateFieldId.ID.getKey()) != assignment.getAttributeValue(DateFieldId.ID
										.getKey())) {
							TaskLink dependency = new TaskLink(sourceTask, targetTask, linkType);
							project.getTaskLinks().add(dependency);
						}
					}
				}
			} finally {
				if (ColorRounding.isInstance(tempVar, Copyable.class)) {
					((Copyable) tempVar).dispose();
				}
			}
		} else if (predecessorLinks.size() > 0) {
			Iterator<ProjectTask> tempVar = assignments.getItemIterator();
			try {
				while (tempVar.hasNext()) {
					ProjectTask assignment = tempVar.next();
					if (!predecessorLinks.containsKey(assignment.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()))) {
						continue;
					}

					com.aspose.tasks.private_.collections.ItemList<IndexPair> predecessors = predecessorLinks
							.get_Item(assignment.getAttributeValue(DateFieldId.UNIQUE_ID.getKey()));
					ProjectTask targetTask = assignment;

					// Each predecessor entry creates a link from the resolved task to this task,
					// the reverse direction of the successor branch.
					for (int i = 0; i < predecessors.size(); i++) {
						int predecessorId = predecessors.getItem(i).getFirst();
						int linkType = predecessors.getItem(i).getSecond();
						ProjectTask sourceTask = findAssignmentByUid(predecessorId);

						if (sourceTask != null
								&& sourceTask.getAttributeValue(DateFieldId.ID.getKey()) != assignment.getAttributeValue(DateFieldId.ID
										.getKey())) {

							// Create link from predecessor to current assignment
							TaskLink dependency = new TaskLink(sourceTask, targetTask, linkType);

							// Add link to project schedule
							project.getTaskLinks().add(dependency);
						}
					}
				}
			} finally {
				if (ColorRounding.isInstance(tempVar, Copyable.class)) {
					((Copyable) tempVar).dispose();
				}
			}
		}
	}
}
