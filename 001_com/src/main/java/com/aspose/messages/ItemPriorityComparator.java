/*
 * Orders tasks by their SORT_DATE value. Null tasks come first, and the minimum date counts as an
 * unset date.
 */
package com.aspose.messages;

import java.util.Comparator;

class ItemPriorityComparator implements Comparator
{
	public final int compareTasks(ProjectTask y, ProjectTask z)
	{
		// A null task sorts before any non-null task, and two nulls compare equal.
		if (y == null && z == null)
		{
			return 0;
		}
		else if (y == null)
		{
			return -1;
		}
		else if (z == null)
		{
			return 1;
		}
		if (com.aspose.tasks.private_.convert.ObjectUtils.referenceEquals(y, z))
		{
			return 0;
		}
		// Example: d1 is the minimum date and d2 a real date. d1 is less than d2 but is the
		// minimum, so the fourth branch returns 1 and the first task goes after the second.
		com.aspose.tasks.private_.core.DateTime d1 = y.getDate(DateFieldId.SORT_DATE).clone();
		com.aspose.tasks.private_.core.DateTime d2 = z.getDate(DateFieldId.SORT_DATE).clone();
		// Earlier dates come first; unset dates go last
		if (com.aspose.tasks.private_.core.DateTime.areEqual(d1, d2))
		{
			return 0;
		}
		else if (com.aspose.tasks.private_.core.DateTime.lessThan(d1, d2) && com.aspose.tasks.private_.core.DateTime.notEqual(d1, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
		{
			return -1;
		}
		else if (com.aspose.tasks.private_.core.DateTime.greaterThan(d1, d2) && com.aspose.tasks.private_.core.DateTime.notEqual(d2, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
		{
			return 1;
		}
		else if (com.aspose.tasks.private_.core.DateTime.lessThan(d1, d2) && com.aspose.tasks.private_.core.DateTime.areEqual(d1, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
		{
			return 1;
		}
		else if (com.aspose.tasks.private_.core.DateTime.greaterThan(d1, d2) && com.aspose.tasks.private_.core.DateTime.areEqual(d2, com.aspose.tasks.private_.core.DateTime.MIN_VALUE))
		{
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(Object x, Object y) {
		// Both arguments must be ProjectTask instances or null; any other type throws
		// ClassCastException.
		return compareTasks((ProjectTask)x, (ProjectTask)y);
	}
}
