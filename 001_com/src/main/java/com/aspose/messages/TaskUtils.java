/*
 * Static helpers that turn parsed task records into a task tree and fill in derived task and
 * writer attributes. buildDependencyGraph runs linkAll, which passes each record to
 * linkPredecessor to collect root tasks and a parent-to-children map. sortAndAttachLinks takes a
 * map of that shape, sorts each child list and attaches it to its parent. refreshAllLinks and
 * attachChildren walk a task's children to fill zero dates from mergeStartLinks or
 * mergeFinishLinks and to recompute durations from a calendar.
 */
package com.aspose.messages;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.collections.DictEntry;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemSequence;
import com.aspose.tasks.private_.runtime.StringLookup;
import com.aspose.tasks.private_.runtime.TypeCheck;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.system.DurationValue;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.util.Iterator;

class TaskUtils
{
	/**
	 * Shared by the parse methods, applyTypeCode and applyCodeToTask, each of which switches on
	 * the index this table returns. The ranges they use do not overlap: 0 to 4 indent, 5 to 8 type
	 * codes, 9 to 15 link types, 16 to 19 constraints, 20 to 22 kinds.
	 */
	private static final StringLookup lookupTable = new StringLookup(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));

	// Records the task under its parent, or as a root task when it has no parent.
	private static void linkPredecessor(Dictionary2<Integer, ProjectTask> tasksById, ItemList<ProjectTask> rootTasks, Dictionary2<ProjectTask, ItemList<ProjectTask>> childrenByParent, com.aspose.tasks.private_.dom.XmlElement record)
	{
		ProjectTask parentTask = null;
		ProjectTask projectTask = null;
		String taskIdText = RecordFields.getFieldText(record, ByteStringDecoder.decode(new byte[] {}));
		if (!StringFormatter.isNullOrEmpty(taskIdText))
		{
			projectTask = PropertyLookup.lookupOrNull(tasksById, RecordFields.toInt(taskIdText));
		}
		// A record without a task id, or whose id is not in tasksById, is skipped and never
		// becomes a root or a child.
		if (projectTask == null)
		{
			return;
		}
		String parentIdText = RecordFields.getFieldText(record, ByteStringDecoder.decode(new byte[] {}));
		if (!StringFormatter.isNullOrEmpty(parentIdText))
		{
			parentTask = PropertyLookup.lookupOrNull(tasksById, RecordFields.toInt(parentIdText));
		}
		// An empty or unknown parent id makes the task a root.
		if (parentTask == null)
		{
			rootTasks.addItem(projectTask);
		}
		// A task that names itself as parent is neither a root nor a child, so it drops out of the
		// tree.
		if (parentTask != null && !projectTask.sameTaskAs(parentTask))
		{
			ItemList<ProjectTask>[] result = new ItemList[] { null };
			// tryGetValue returns the list through the one-element array. The first child seen for
			// a parent creates and registers its list, and later children append to that same
			// list.
			final int notFound = (!childrenByParent.tryGetValue(parentTask, result)) ? 1 : 0;
			ItemList<ProjectTask> children = result[0];
			if (notFound != 0)
			{
				children = new ItemList<ProjectTask>();
				childrenByParent.addItem(parentTask, children);
			}
			children.addItem(projectTask);
		}
	}

	/**
	 * Recomputes each child's duration as the working time between its start and finish. It uses
	 * the writer's calendar, or a default one when the writer has none, and passes in the child's
	 * own calendar field.
	 */
	static void attachChildren(ProjectTask parent, AttributeWriter writer)
	{
		Calendar2 calendar2 = writer.getAttribute(AttributeKeys.calendar.getKey());
		if (calendar2 == null)
		{
			calendar2 = Calendar2.createDefaultCalendar();
		}
		Calendar2 calendar3 = calendar2;
		Iterator<ProjectTask> enumerator = parent.createChildFilter().getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ProjectTask projectTask = enumerator.next();
				// Children whose duration equals zero keep it unchanged.
				if (!DurationValue.equalsDuration(projectTask.getField(DateFieldId.duration.getKey()).getValue(), DurationValue.zero))
				{
					DurationValue workingDuration = calendar3.getWorkingDuration(projectTask.getDate(DateFieldId.start).copy(), projectTask.getDate(DateFieldId.finish).copy(), projectTask.getField(DateFieldId.calendar.getKey())).toDuration();
					DurationValue duration = workingDuration.toDuration();
					projectTask.setAttributeValue(DateFieldId.duration.getKey(), new Amount(writer, duration, (byte)2));
				}
			}
		}
		finally
		{
			// Iterators that implement Copyable are released even when the loop throws; every
			// enumerator loop in this class ends this way.
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
	}

	/**
	 * Sets the task's finish to the latest end date among the tasks simpleFilter yields for it, or
	 * to zero when there are none.
	 */
	private static void refreshFinishLinks(ProjectTask task)
	{
		ItemSequence<ProjectTask> children = ProjectTask.simpleFilter(task);
		DateTicks dateTicks = mergeFinishLinks(children);
		task.setAttributeValue(DateFieldId.finish.getKey(), dateTicks.copy());
	}

	/**
	 * Only dates still equal to zero are derived; a child with both dates set is left as is.
	 */
	static void refreshAllLinks(ProjectTask parent)
	{
		Iterator<ProjectTask> enumerator = parent.createChildFilter().getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ProjectTask child = enumerator.next();
				if (DateTicks.equalsTicks(child.getDate(DateFieldId.start), DateTicks.zero))
				{
					refreshStartLinks(child);
				}
				if (DateTicks.equalsTicks(child.getDate(DateFieldId.finish), DateTicks.zero))
				{
					refreshFinishLinks(child);
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
	}

	private static void refreshStartLinks(ProjectTask task)
	{
		ItemSequence<ProjectTask> children = ProjectTask.simpleFilter(task);
		DateTicks dateTicks = mergeStartLinks(children);
		task.setAttributeValue(DateFieldId.start.getKey(), dateTicks.copy());
	}

	/**
	 * Takes the maximum end date starting from zero, so an empty sequence returns zero. For end
	 * dates of 5, 9 and 7 ticks the accumulator goes 5, 9, 9.
	 */
	static DateTicks mergeFinishLinks(ItemSequence<ProjectTask> tasks)
	{
		DateTicks dateTicks = DateTicks.zero.copy();
		Iterator<ProjectTask> enumerator = tasks.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ProjectTask projectTask = enumerator.next();
				DateTicks dateTicks2 = projectTask.getEndDate().copy();
				DateTicks dateTicks3 = MathOps.max(dateTicks.copy(), dateTicks2);
				dateTicks3.addTo(dateTicks);
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return dateTicks;
	}

	/**
	 * Takes the earliest start date, treating a zero accumulator as unset so the first start is
	 * taken as is. For starts of 8, 3 and 6 ticks the accumulator goes 8, 3, 3; an empty sequence
	 * returns zero.
	 */
	static DateTicks mergeStartLinks(ItemSequence<ProjectTask> tasks)
	{
		DateTicks dateTicks = DateTicks.zero.copy();
		Iterator<ProjectTask> enumerator = tasks.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ProjectTask projectTask = enumerator.next();
				DateTicks dateTicks2 = projectTask.getStartDateRaw().copy();
				// A zero start turns the accumulator back to zero, so the next task's start
				// replaces it: starts of 8, 0 and 6 give 6.
				DateTicks dateTicks3 = DateTicks.equalsTicks(dateTicks, DateTicks.zero) ? dateTicks2 : MathOps.min(dateTicks.copy(), dateTicks2);
				dateTicks3.addTo(dateTicks);
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return dateTicks;
	}

	/**
	 * The new task takes the writer's calendar attribute, a zero duration built the same way
	 * attachChildren builds durations, and default schedule flags.
	 */
	static ProjectTask createTask(AttributeWriter writer)
	{
		ProjectTask projectTask = new ProjectTask(writer);
		Calendar2 calendar2 = (Calendar2)writer.getAttribute(AttributeKeys.calendar.getKey());
		projectTask.setAttributeValue(DateFieldId.calendar.getKey(), calendar2);
		projectTask.setAttributeValue(DateFieldId.duration.getKey(), new Amount(writer, DurationValue.zero.toDuration(), (byte)2));
		projectTask.setScheduleInfo(new DefaultFlags());
		return projectTask;
	}

	/**
	 * Records are linked in sequence order, so the root list and each child list follow record
	 * order until sortAndAttachLinks sorts them.
	 */
	private static void linkAll(Dictionary2<Integer, ProjectTask> tasksById, ItemSequence<com.aspose.tasks.private_.dom.XmlElement> records, ItemList<ProjectTask> rootTasks, Dictionary2<ProjectTask, ItemList<ProjectTask>> childrenByParent)
	{
		Iterator<com.aspose.tasks.private_.dom.XmlElement> enumerator = records.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				com.aspose.tasks.private_.dom.XmlElement record = enumerator.next();
				TaskUtils.linkPredecessor(tasksById, rootTasks, childrenByParent, record);
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
	}

	/**
	 * Matches on each task's notes text and returns the first match in the dictionary's iteration
	 * order, or null.
	 */
	static ProjectTask findTaskByName(Dictionary2<Integer, ProjectTask> tasksById, String name)
	{
		Iterator enumerator = tasksById.entries();
		try
		{
			while (enumerator.hasNext())
			{
				DictEntry dictEntry = (DictEntry)enumerator.next();
				if (StringFormatter.equals(((ProjectTask)dictEntry.getValue()).getNotesText(), name))
				{
					return (ProjectTask)dictEntry.getValue();
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return null;
	}

	static Calendar2 findByKind(ItemSequence<Calendar2> calendars, int kind)
	{
		Iterator<Calendar2> enumerator = calendars.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				Calendar2 item = enumerator.next();
				if (item.getUniqueId() == kind)
				{
					return item;
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return null;
	}

	/**
	 * Null or empty text gives the empty string, and text with no space comes back whole.
	 * Otherwise the second space-separated piece is returned, so for three words it returns the
	 * middle one.
	 */
	static String extractSecondToken(String text)
	{
		if (StringFormatter.isNullOrEmpty(text))
		{
			return StringFormatter.empty;
		}
		if (StringFormatter.indexOfChar((String)(text), ' ') == -1)
		{
			return text;
		}
		String[] tokens = StringFormatter.split((String)(text), ' ');
		return tokens[1];
	}

	/**
	 * Index 16 maps to 0, 17 to 2, 18 to 3 and 19 to 1; any other index gives 2.
	 */
	static int parseConstraintType(String text)
	{
		int n = 1;
		int num = TaskUtils.lookupTable.lookup(text);
		switch (num)
		{
			case 16:
				num = 0;
				break;
			case 17:
				num = 2;
				break;
			case 18:
				num = 3;
				break;
			case 19:
				num = n;
				break;
			default:
				num = 2;
				break;
		}
		return num;
	}

	/**
	 * Indices 0 to 4 map to widths in steps of 200, so index 3 gives 600; any other index gives 0.
	 */
	static int parseIndentWidth(String text)
	{
		switch (TaskUtils.lookupTable.lookup(text))
		{
			case 0:
				return 0;
			case 1:
				return 200;
			case 2:
				return 400;
			case 3:
				return 600;
			case 4:
				return 800;
			default:
				return 0;
		}
	}

	static com.aspose.tasks.private_.dom.XmlElement findRecordById(ItemSequence<com.aspose.tasks.private_.dom.XmlElement> records, int id)
	{
		// -1 means no id and returns null without scanning.
		if (id == -1)
		{
			return null;
		}
		Iterator<com.aspose.tasks.private_.dom.XmlElement> enumerator = records.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				com.aspose.tasks.private_.dom.XmlElement xmlElement = enumerator.next();
				if (TaskUtils.matchesId(xmlElement, id))
				{
					return xmlElement;
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return null;
	}

	/**
	 * Index 20 maps to 1, 21 to 2 and 22 to 0; every other index falls back to 1, the same as 20.
	 */
	static int parseKind(String text)
	{
		int num = 1;
		int num2 = TaskUtils.lookupTable.lookup(text);
		switch (num2)
		{
			case 20:
				num2 = num;
				break;
			case 21:
				num2 = 2;
				break;
			case 22:
				num2 = 0;
				break;
			default:
				num2 = num;
				break;
		}
		return num2;
	}

	/**
	 * Compares each record's summary id field, read as an int, with key and returns the first
	 * match, or null.
	 */
	static RecordSource findByIntKey(ItemSequence<RecordSource> records, int key)
	{
		Iterator<RecordSource> enumerator = records.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				RecordSource recordSource = enumerator.next();
				if (recordSource.getFieldValue(SummaryField.id.getKey()).intValue() == key)
				{
					return recordSource;
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return null;
	}

	/**
	 * Returns the text between the first opening marker and the last closing marker. A null record
	 * gives null, and empty text or a missing marker returns the field text unchanged.
	 */
	static String extractDelimitedText(com.aspose.tasks.private_.dom.XmlElement record)
	{
		if (record == null)
		{
			return null;
		}
		String text = RecordFields.getFieldText(record, ByteStringDecoder.decode(new byte[] {}));
		if (StringFormatter.isNullOrEmpty(text))
		{
			return text;
		}
		String str = ByteStringDecoder.decode(new byte[] {});
		String str2 = ByteStringDecoder.decode(new byte[] {});
		int startIndex = StringFormatter.indexOfComparisonInvariant(text, str, (short)(4));
		if (startIndex == -1)
		{
			return text;
		}
		// The slice starts after the opening marker. With that marker at index 2 with length 3,
		// and the closing marker at index 9, the result is the 4 characters from index 5.
		int startIndex2 = startIndex + str.length();
		int num = StringFormatter.lastIndexOfComparison(text, str2, (short)(4));
		if (num == -1)
		{
			return text;
		}
		int length = num - startIndex2;
		return StringFormatter.substring(text, startIndex2, length);
	}

	/**
	 * Uses the record's id field when present, otherwise the task's own id field.
	 */
	static int getIdOrDefault(ProjectTask task, com.aspose.tasks.private_.dom.XmlElement record)
	{
		String idText = RecordFields.getFieldText(record, ByteStringDecoder.decode(new byte[] {}));
		return (int)((StringFormatter.isNullOrEmpty(idText)) ? task.getField(DateFieldId.id.getKey()).intValue() : RecordFields.toInt(idText));
	}

	static AssignmentRecord findAssignmentByCode(int code, ItemSequence<AssignmentRecord> records)
	{
		Iterator<AssignmentRecord> enumerator = records.getTypedEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				AssignmentRecord assignmentRecord = enumerator.next();
				if (assignmentRecord.getCode() == code)
				{
					return assignmentRecord;
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
		return null;
	}

	/**
	 * Indices 9 to 15 map to 1, 6, 7, 2, 3, 4 and 5 in turn; with no default case, any other index
	 * leaves -1.
	 */
	static int parseLinkType(String text)
	{
		int result = -1;
		int num = TaskUtils.lookupTable.lookup(text);
		switch (num)
		{
			case 9:
				result = 1;
				break;
			case 10:
				result = 6;
				break;
			case 11:
				result = 7;
				break;
			case 12:
				result = 2;
				break;
			case 13:
				result = 3;
				break;
			case 14:
				result = 4;
				break;
			case 15:
				result = 5;
				break;
		}
		return result;
	}

	/**
	 * True only when text is non-null and exactly equals one fixed string, not when it merely
	 * contains it.
	 */
	static boolean containsText(String text)
	{
		return text != null && StringFormatter.equals((String)(text), ByteStringDecoder.decode(new byte[] {}));
	}

	private static boolean matchesId(com.aspose.tasks.private_.dom.XmlElement record, int id)
	{
		String idText = RecordFields.getFieldText(record, ByteStringDecoder.decode(new byte[] {}));
		return RecordFields.toInt(idText) == id;
	}

	/**
	 * Links all records, then picks the tree root and returns it through rootTask[0]. No roots
	 * gives an empty map, a single root becomes the root, and several roots are hung under the
	 * writer's root node, which must exist.
	 */
	static Dictionary2<ProjectTask, ItemList<ProjectTask>> buildDependencyGraph(AttributeWriter writer, Dictionary2<Integer, ProjectTask> tasksById, ItemSequence<com.aspose.tasks.private_.dom.XmlElement> records, ProjectTask[] rootTask)
	{
		Dictionary2<ProjectTask, ItemList<ProjectTask>> dictionary = new Dictionary2<ProjectTask, ItemList<ProjectTask>>();
		ItemList<ProjectTask> itemList = new ItemList<ProjectTask>();
		TaskUtils.linkAll(tasksById, records, itemList, dictionary);
		// Cleared first so the no-roots case leaves null rather than a value the caller already
		// had in the array.
		rootTask[0] = null;
		if (itemList.size() == 0)
		{
			return dictionary;
		}
		if (itemList.size() == 1)
		{
			rootTask[0] = itemList.getItem(0);
			// A single root with no children is rejected only when more than one task exists, so a
			// one-task set passes.
			if (!dictionary.containsKey(rootTask[0]) && tasksById.size() > 1)
			{
				throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
			}
		}
		else
		{
			if (writer.getRootNode() == null)
			{
				throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
			}
			rootTask[0] = writer.getRootNode();
			// set_Item replaces any children already mapped to the root node with the list of
			// roots.
			dictionary.set_Item(rootTask[0], itemList);
		}
		return dictionary;
	}

	/**
	 * Index 5 sets type code 1 with flag true, 6 sets type code 1 with flag false, 7 sets 2 and 8
	 * sets 0; any other index sets -1. The flag is written only for 5 and 6, and the writer
	 * receives the BoolProperty's unwrapped value.
	 */
	static void applyTypeCode(String code, AttributeWriter writer)
	{
		String value = code;
		int num = lookupTable.lookup(value);
		switch (num)
		{
			case 5:
			{
				writer.setAttribute(AttributeKeys.typeCode.getKey(), Integer.valueOf(1));
				BoolProperty boolProperty = new BoolProperty(true);
				writer.setAttribute(AttributeKeys.flag.getKey(), (Object)(boolProperty.getValue()));
				 break;
			}
			case 6:
			{
				writer.setAttribute(AttributeKeys.typeCode.getKey(), Integer.valueOf(1));
				BoolProperty boolProperty2 = new BoolProperty(false);
				writer.setAttribute(AttributeKeys.flag.getKey(), (Object)(boolProperty2.getValue()));
				 break;
			}
			case 7:
			{
				writer.setAttribute(AttributeKeys.typeCode.getKey(), Integer.valueOf(2));
				 break;
			}
			case 8:
			{
				writer.setAttribute(AttributeKeys.typeCode.getKey(), Integer.valueOf(0));
				 break;
			}
			default:
				writer.setAttribute(AttributeKeys.typeCode.getKey(), Integer.valueOf(-1));
				break;
		}
	}

	/**
	 * Parses the text as a boolean and writes the plain value to the writer's flag.
	 */
	static void applyFlagData(String text, AttributeWriter writer)
	{
		BoolProperty boolProperty = new BoolProperty(RecordFields.parseBool(text));
		writer.setAttribute(AttributeKeys.flag.getKey(), (Object)(boolProperty.getValue()));
	}

	/**
	 * Sorts each non-empty child list in place with TaskComparer(true) and appends its tasks to
	 * the key task's children in that order; null or empty lists are skipped. The map's lists stay
	 * sorted afterwards.
	 */
	static void sortAndAttachLinks(Dictionary2<ProjectTask, ItemList<ProjectTask>> childrenByParent)
	{
		TaskComparer comparer = new TaskComparer(true);
		Iterator enumerator = childrenByParent.entries();
		try
		{
			while (enumerator.hasNext())
			{
				DictEntry dictEntry = (DictEntry)enumerator.next();
				if (dictEntry.getValue() != null && ((ItemList)dictEntry.getValue()).size() != 0)
				{
					((ItemList)dictEntry.getValue()).sort(comparer);
					Iterator enumerator2 = ((ItemList)dictEntry.getValue()).getEnumerator();
					try
					{
						while (enumerator2.hasNext())
						{
							ProjectTask projectTask = (ProjectTask)enumerator2.next();
							((ProjectTask)dictEntry.getKey()).getChildren().addChild(projectTask);
						}
					}
					finally
					{
						if (TypeCheck.isInstance(enumerator2, Copyable.class))
						{
							((Copyable)enumerator2).release();
						}
					}
				}
			}
		}
		finally
		{
			if (TypeCheck.isInstance(enumerator, Copyable.class))
			{
				((Copyable)enumerator).release();
			}
		}
	}

	static void applyEqualityFlag(String text, AttributeWriter writer)
	{
		// Writes 1 when text equals one fixed string and 0 otherwise; equals is called on the
		// fixed string, so null text gives 0.
		writer.setAttribute(AttributeKeys.equalityFlag.getKey(), Integer.valueOf(ByteStringDecoder.decode(new byte[] {}).equals((String)(text)) ? 1 : 0));
	}

	/**
	 * Same mapping as applyTypeCode, except that any other index sets type code 0 instead of -1
	 * and the flag is stored as the BoolProperty object itself.
	 */
	static void applyCodeToTask(String code, ProjectTask projectTask)
	{
		String value = code;
		int num = lookupTable.lookup(value);
		switch (num)
		{
			case 5:
			{
				projectTask.setAttributeValue(DateFieldId.typeCode.getKey(), Integer.valueOf(1));
				projectTask.setAttributeValue(DateFieldId.flag.getKey(), (Object)(new BoolProperty(true)));
				 break;
			}
			case 6:
			{
				projectTask.setAttributeValue(DateFieldId.typeCode.getKey(), Integer.valueOf(1));
				projectTask.setAttributeValue(DateFieldId.flag.getKey(), (Object)(new BoolProperty(false)));
				 break;
			}
			case 7:
			{
				projectTask.setAttributeValue(DateFieldId.typeCode.getKey(), Integer.valueOf(2));
				 break;
			}
			case 8:
			{
				projectTask.setAttributeValue(DateFieldId.typeCode.getKey(), Integer.valueOf(0));
				 break;
			}
			default:
				projectTask.setAttributeValue(DateFieldId.typeCode.getKey(), Integer.valueOf(0));
				break;
		}
	}
}
