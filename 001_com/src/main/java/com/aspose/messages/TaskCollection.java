/*
 * Keeps the Calendar2 items of one Project in an indexed list, creates new items with UIDs from a
 * shared generator, attaches items built elsewhere, and finds items by UID, GUID or name by
 * scanning the list. When the collection is built from an existing list, the item flagged as
 * summary is held apart from the list, and the UID generator resumes above the highest UID seen;
 * sortedView puts the summary item back among the others in UID order. Each removal path first
 * validates the item by UID, then clears every CALENDAR field of the project's tasks and resources
 * that still points at it.
 */
package com.aspose.messages;

import java.util.Comparator;
import java.util.Iterator;

/**
 Represents collection of <see cref="Calendar2"/> elements.
 
*/
public class TaskCollection extends ListBase
{
	/**
	 * Backing list in insertion order; the summary item taken aside by splitSummary is not stored
	 * here, so size, index access, iteration and lookups never see it.
	 */
	private final com.aspose.tasks.private_.collections.IndexedList<Calendar2> tasks;

	/**
	 * Source of UIDs for created items: seeded with 1 for an empty collection, or with one more
	 * than the highest loaded UID by assignProject.
	 */
	private UidGenerator uidSource;

	TaskCollection(Project project)
	{
		setProject(project);
		tasks = new com.aspose.tasks.private_.collections.ItemList<Calendar2>(2);
		uidSource = new UidGenerator(1);
	}

	/**
	 * Wraps existing items: the summary item goes to summaryTask, not the list, while
	 * assignProject binds all items, the summary included, to project and scans them for the
	 * highest UID. For input UIDs 0, 3 and 7 the generator is seeded with 8.
	 */
	TaskCollection(com.aspose.tasks.private_.collections.IndexedList<Calendar2> calendars, Project project)
	{
		tasks = new com.aspose.tasks.private_.collections.ItemList<Calendar2>();
		splitSummary(calendars, tasks);
		setProject(project);
		assignProject(calendars, project);
	}

		/**
		 Creates new task.
		 
		 @param name Task name.
		 @return Task object created.
		*/
	public final Calendar2 createTask(String name)
	{
		// A null or empty name is rejected before anything is created or any UID is drawn.
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(name))
		{
			throw new com.aspose.tasks.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), name);
		}
		Calendar2 t = Calendar2.createDefault();
		t.setProject(getProject());
		t.setName(name);
		// The UID comes from the shared generator, which is seeded above every UID present when
		// the collection was built.
		t.setUid(uidSource.nextUid());
		t.setGuid(com.aspose.tasks.private_.convert.GuidValue.newGuid().toString());
		tasks.addItem(t);
		return t;
	}

		/**
		 Creates new task based on the specified task.
		 
		 @param name Task name.
		 @param taskSuccessor Task the new task is based on. If equals <c>null</c> the call is the same as {@link #createTask(String)}.
		 @return Task object created.
		*/
	public final Calendar2 createTaskFrom(String name, Calendar2 taskSuccessor)
	{
		// With no base item this behaves exactly as createTask.
		if (taskSuccessor == null)
		{
			return createTask(name);
		}
		// The base must already be in this list; this is checked before the name, so an unknown
		// base fails even when the name is empty.
		if (!tasks.containsItem(taskSuccessor))
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(name))
		{
			throw new com.aspose.tasks.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), name);
		}
		// Blank item based on taskSuccessor; unlike createTask, this path assigns no GUID.
		Calendar2 t = new Calendar2();
		t.setProject(getProject());
		t.setName(name);
		t.setUid(uidSource.nextUid());
		t.setBaseCalendar(taskSuccessor);
		tasks.addItem(t);
		return t;
	}

	/**
	 * Adds an item built elsewhere: it must already carry a non-empty name and GUID, keeps its own
	 * UID without touching the generator, and is rebound to this collection's project.
	 */
	final void attachTask(Calendar2 task)
	{
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(task.getName()))
		{
			throw new com.aspose.tasks.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), task.getName());
		}
		if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(task.getGuid()))
		{
			throw new com.aspose.tasks.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), task.getGuid());
		}
		task.setProject(getProject());
		tasks.addItem(task);
	}

	/**
	 * Maps each stored item's UID to the item; the summary item held apart is not included.
	 */
	final com.aspose.tasks.private_.collections.Dictionary<Integer, Calendar2> indexByUid()
	{
		com.aspose.tasks.private_.collections.Dictionary2<Integer, Calendar2> map = new com.aspose.tasks.private_.collections.Dictionary2<Integer, Calendar2>();
		for (int i = 0; i < tasks.size(); i++)
		{
			Calendar2 t = tasks.getItem(i);
			map.addItem(t.getUid(), t);
		}

		return map;
	}

	@Override
	public final void clear()
	{
		// Removes through remove so each item is validated and its references cleared; taking
		// index 0 each round works because the list shrinks, and a validation failure stops the
		// loop with earlier removals already done.
		while (tasks.size() > 0)
		{
			remove(tasks.getItem(0));
		}
	}

	final Calendar2 findByGuid(String guid)
	{
		// The local iterator shadows the field; items are walked in list order and the first match
		// is returned.
		Iterator<Calendar2> tasks = this.tasks.getEnumerator();
		try
		{
			while (tasks.hasNext())
			{
				Calendar2 t = tasks.next();
				// Items without a GUID are skipped, so they can never match.
				if (com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(t.getGuid()))
				{
					continue;
				}
				if (GuidUtil.areEqual(t.getGuid(), guid))
				{
					return t;
				}
			}
			return null;
		}
		finally
		{
			// The iterator is disposed on every exit path when it supports it.
			if (com.aspose.tasks.private_.lang.Operators.isInstance(tasks, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)tasks).dispose();
			}
		}
	}

		/**
		 Finds task by name.
		 
		 @param name Task name.
		 @return Task object, or <c>null</c> if collection does not contain a task with such name.
		*/
	public final Calendar2 findByName(String name)
	{
		// A null name never matches anything.
		if (name == null)
		{
			return null;
		}
		Iterator<Calendar2> tasks2 = this.tasks.getEnumerator();
		try
		{
			while (tasks2.hasNext())
			{
				Calendar2 t = tasks2.next();
				// The first item in list order whose name matches under the given comparison mode
				// wins.
				if (com.aspose.tasks.private_.convert.StringFormatter.stringEquals(name, t.getName(), (short)4))
				{
					return t;
				}
			}
			return null;
		}
		finally
		{
			if (com.aspose.tasks.private_.lang.Operators.isInstance(tasks2, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)tasks2).dispose();
			}
		}
	}

		/**
		 Finds task by UID.
		 
		 @param uid Task UID.
		 @return Task object, or <c>null</c> if collection does not contain a task with such UID.
		*/
	public final Calendar2 findByUid(int uid)
	{
		// Linear scan by index; the summary item held apart is not searched, so its UID yields
		// null.
		for (int i = 0; i < tasks.size(); i++)
		{
			Calendar2 t = tasks.getItem(i);
			if (com.aspose.tasks.private_.convert.IntegerFormat.areEqual(t.getUid(), uid))
			{
				return t;
			}
		}
		return null;
	}

	@Override
	final boolean isReadOnly()
	{
		return false;
	}

	@Override
	public Iterator<Calendar2> iterator()
	{
		return tasks.getEnumerator();
	}

	// Returns the items together with the summary item, placed by its uid among the uid-sorted rest.
	final com.aspose.tasks.private_.collections.IndexedList<Calendar2> sortedView()
	{
		// Without a summary item, the live list itself is returned, not a copy.
		if (summaryTask == null)
		{
			return tasks;
		}

		// Otherwise a copy is sorted by UID, leaving the stored order untouched.
		com.aspose.tasks.private_.collections.ItemList<Calendar2> sortedTasks = new com.aspose.tasks.private_.collections.ItemList<Calendar2>(tasks);
		sortedTasks.sortBy(new com.aspose.tasks.private_.convert.ComparisonDelegate<Calendar2>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(this)+StringDecoder.decode(new byte[]{});
			}

			@Override
			public int invoke(Calendar2 t1, Calendar2 t2)
			{
				return compareUid(t1,t2);
			}
		});

		// position ends as the index of the last item with a smaller UID, or -1 if there is none,
		// and the summary item goes right after it. For sorted UIDs 2, 5 and 9 and summary UID 6,
		// position is 1 and the summary item is inserted at index 2.
		int position = -1;
		int sUid = summaryTask.getUid();

		for (int i = 0 ; i < sortedTasks.size(); i ++)
		{
			if (sortedTasks.getItem(i).getUid() < sUid)
			{
				position = i;
			}
		}

		sortedTasks.insertItem(position + 1, summaryTask);

		return sortedTasks;
	}

		/**
		 Gets <see cref="Project"/> object taks collection caontained in.
		 
		*/
	private Project project;

	final Project getProject()
	{
		return project;
	}
	private void setProject(Project value)
	{
		project = value;
	}

	final Calendar2 getTaskAt(int index)
	{
		return tasks.getItem(index);
	}

	final void setTaskAt(int index, Calendar2 value)
	{
		tasks.setItem(index, value);
	}

	@Override
	public final int size()
	{
		return tasks.size();
	}

	/**
	 * Reads the item first so it can be returned after removeItemAt validates it and clears
	 * references to it.
	 */
	public Calendar2 removeTaskAt(int index)
	{
		Calendar2 t = getTaskAtIndex(index);
		removeItemAt(index);
		return t;
	}

	public Calendar2 getTaskAtIndex(int index)
	{
		return getTaskAt(index);
	}

	/**
	 * Replaces the item without validation or reference clearing, and returns the previous item.
	 */
	public Calendar2 replaceTaskAt(int index, Calendar2 value)
	{
		Calendar2 t = getTaskAtIndex(index);
		setTaskAt(index, value);
		return t;
	}

	@Override
	public void sort(Comparator comparator)
{
		super.sort(comparator);
}

	private Calendar2 summaryTask;

	// Keeps the summary item aside and adds all others to the target list.
	private void splitSummary(com.aspose.tasks.private_.collections.Enumerable<Calendar2> tasks, com.aspose.tasks.private_.collections.IndexedList<Calendar2> target)
	{
		Iterator<Calendar2> tasks2 = tasks.getEnumerator();
		try
		{
			while (tasks2.hasNext())
			{
				Calendar2 t = tasks2.next();
				if (t.isSummary())
				{
					// If several items are flagged summary, the last one is kept and none of them
					// enter the list.
					summaryTask = t;
					continue;
				}
				target.addItem(t);
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.lang.Operators.isInstance(tasks2, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)tasks2).dispose();
			}
		}
	}

	private int compareUid(Calendar2 t1, Calendar2 t2)
	{
		return com.aspose.tasks.private_.convert.IntegerFormat.compare(t1.getUid(), t2.getUid());
	}

	private void clearReferences(Calendar2 task)
	{
		// Needs a project with a root task; walks every task beneath it and unsets its CALENDAR
		// field wherever that field equals the removed item.
		Iterator<ProjectTask> taskFs = ProjectTask.selectAllChildren(getProject().getRootTask()).getIterator();
		try
		{
			while (taskFs.hasNext())
			{
				ProjectTask taskF = taskFs.next();
				Calendar2 f = taskF.getCalendar(TaskFields.CALENDAR.getKey());
				if (f != null && f.equals(task))
				{
					taskF.setValue(TaskFields.CALENDAR.getKey(), (Object)null);
				}
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.lang.Operators.isInstance(taskFs, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)taskFs).dispose();
			}
		}
		// Same pass over the project's resources and their CALENDAR field.
		Iterator<Resource> records = getProject().getResources().iterator();
		try
		{
			while (records.hasNext())
			{
				Resource record = records.next();
				Calendar2 f = record.getCalendar(SummaryField.CALENDAR.getKey());
				if (f != null && f.equals(task))
				{
					record.setValue(SummaryField.CALENDAR.getKey(), (Object)null);
				}
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.lang.Operators.isInstance(records, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)records).dispose();
			}
		}
	}
	@Override
	public final boolean remove(Object item)
	{
		// Validation looks the item up by UID, and that stored instance is what leaves the list;
		// references are cleared before removal.
		Calendar2 t = validateTask((Calendar2)item);
		clearReferences((Calendar2)item);
		return tasks.removeItem(t);
	}

	@Override
	final void removeItemAt(int index)
	{
		// Validates and clears references before dropping the entry by index.
		clearReferences(validateTask(tasks.getItem(index)));
		tasks.removeAt(index);
	}

	// Binds every item to the project and starts the uid generator after the highest uid found.
	private void assignProject(com.aspose.tasks.private_.collections.Enumerable<Calendar2> tasks, Project project)
{
		// Starting at 0 means a set with no positive UID seeds the generator with 1.
		int maxUid = 0;
		Iterator<Calendar2> tasks2 = tasks.getEnumerator();
		try
		{
			while (tasks2.hasNext())
			{
				Calendar2 t = tasks2.next();
				t.setProject(project);
				if (t.getUid() > maxUid)
				{
					maxUid = t.getUid();
				}
			}
		}
		finally
		{
			if (com.aspose.tasks.private_.lang.Operators.isInstance(tasks2, com.aspose.tasks.private_.convert.Copyable.class))
			{
			    ((com.aspose.tasks.private_.convert.Copyable)tasks2).dispose();
			}
		}
		uidSource = new UidGenerator(maxUid + 1);
	}

	@Override
	Object getItemAt(int index)
	{
		return getTaskAt(index);
	}

	@Override
	public Object remove(int index)
	{
		return removeTaskAt(index);
	}

	@Override
	public Object set(int index, Object value)
	{
		return replaceTaskAt(index, (Calendar2)value);
	}


	@Override
	public Object get(int index)
	{
		return getTaskAtIndex(index);
	}

	com.aspose.tasks.private_.collections.ItemList<Calendar2> copyTasks()
	{
		return new com.aspose.tasks.private_.collections.ItemList<Calendar2>(tasks);
	}

	/**
	 * Rejects null, any item whose UID is not in the list, and a built-in item with one reserved
	 * name; otherwise returns the stored item with that UID.
	 */
	private Calendar2 validateTask(Calendar2 task)
	{
		if (task == null)
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}
		Calendar2 t = findByUid(task.getUid());
		if (t == null)
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException2(com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{}));
		}
		if (t.isBuiltIn() && com.aspose.tasks.private_.convert.StringFormatter.stringEquals(StringDecoder.decode(new byte[]{}), t.getName(), (short)4))
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}
		return t;
	}
}
