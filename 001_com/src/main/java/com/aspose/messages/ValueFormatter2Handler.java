/*
 * Replaces the owner's formatter with one that runs each formatter in this handler's invocation
 * list, in order, on the section. It returns only the last result, or null when the list is empty.
 */
package com.aspose.messages;

import java.util.Iterator;
import com.aspose.tasks.private_.runtime.MulticastDelegate;

class ValueFormatter2Handler extends MulticastDelegate
{
	final ValueFormatter2 owner;

	ValueFormatter2Handler(ValueFormatter2 owner)
	{
		this.owner = owner;
		owner.formatter = new Formatter2()
		{
			final ValueFormatter2Handler outerHandler = ValueFormatter2Handler.this;

			@Override
			public String format(Section section)
			{
				String result = null;
				for (Iterator iterator = outerHandler.invocationList.iterator(); iterator.hasNext();)
				{
					Formatter2 formatter = (Formatter2) iterator.next();
					result = formatter.format(section);
				}
				return result;
			}
		};
	}
}
