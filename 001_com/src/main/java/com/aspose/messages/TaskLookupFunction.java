/*
 * Expression function that computes a result from a start date and an amount by calling calculate
 * on a calendar item. The calendar comes from the evaluated task (or its default), or from a
 * resource's CALENDAR field with a fallback to the project's calendar; an optional third argument
 * names a project calendar to use instead. It takes two or three arguments.
 */
package com.aspose.messages;

class TaskLookupFunction extends ExpressionFunction
{
	public TaskLookupFunction()
	{
		super(StringDecoder.decode(new byte[]{}));
	}

	@Override
	public ExpressionResult createInstance()
	{
		return new TaskLookupFunction();
	}

	@Override
	public Object evaluate(Object taskAnon)
	{
		try
		{
			Project project = null;
			Calendar2 task = null;
			ProjectTask optimizedTask = com.aspose.tasks.private_.lang.Operators.castAs(taskAnon, ProjectTask.class);
			if (optimizedTask != null)
			{
				project = optimizedTask.getProject();
				task = optimizedTask.getCalendarOrDefault();
			}
			else
			{
				Resource record = (Resource)taskAnon;
				project = record.getProject();
				task = record.getCalendar(SummaryField.CALENDAR.getKey());
				if (task == null)
				{
					task = project.getCalendar(ProjectFields.CALENDAR.getKey());
				}
			}
			// A start date whose time of day is zero is moved to the project's default start time.
			com.aspose.tasks.private_.convert.DateValue uid = toDate(new EvaluatorFunction(getArguments().getArgument(0).getExpression()).evaluateFor(taskAnon)).cloneValue();
			if (com.aspose.tasks.private_.convert.TimeInterval.areEqual(uid.getTimeOfDay(), com.aspose.tasks.private_.convert.TimeInterval.ZERO))
			{
				uid.addTicks(project.getDate(ProjectFields.DEFAULT_START_TIME).getTimeOfDay().getTicks()).copyTo(uid);
			}
			Amount occurence = toAmount(project, new EvaluatorFunction(getArguments().getArgument(1).getExpression()).evaluateFor(taskAnon)).copy();
			if (getArguments().size() > 2)
			{
				// A name that finds no calendar leaves task null, which fails below.
				task = project.getCalendars().findByName(com.aspose.tasks.private_.lang.Operators.castAs(new EvaluatorFunction(getArguments().getArgument(2).getExpression()).evaluateFor(taskAnon), String.class));
			}
			if (task == null)
			{
				throw new com.aspose.tasks.exceptions.ArgumentNullException2(StringDecoder.decode(new byte[]{}));
			}
			return task.calculate(uid.cloneValue(), occurence.copy());
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure, including a wrong argument type or a missing calendar, surfaces
			// as an EvaluationException naming this function.
			throw new EvaluationException(getFunctionName());
		}

	}

	@Override
	protected int getMaxArgumentCount()
	{
		return 3;
	}

	@Override
	public int getMinArgumentCount()
	{
		return 2;
	}
}
