package com.aspose.messages;

import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.MulticastDelegate;

public class ValueFormatter2 extends NamedOption
{
	Formatter2 formatter;

	/**
	*Creates a value formatter.
	 * @param name Name of value formatter
	 * @param index The index of formatter instance
	 * @param formatter Formatter used to format sections
	*/
	public ValueFormatter2(String name, int index, Formatter2 formatter)
	{
		super(name, index);
		this.index = index;
		this.formatter = formatter;
	}

	private final MulticastDelegate handler = new ValueFormatter2Handler(this);

	/**
	*Formats value of the specified Section.
	*
	 * @param section Source Section
	 * @return Formatted value
	*/

	public String formatValue(Section section)
	{
		String retVal = StringFormatter.EMPTY;
		if (formatter != null)
		{
			String formValue = formatter.format(section);
			retVal = formValue != null ? formValue : StringFormatter.EMPTY;
		}
		return retVal;
	}

	private int index;

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	String format(Object val)
	{
		String res = ColorRounding.as(val, String.class);
		if (res == null)
		{
			res = formatValue(ColorRounding.as(val, Section.class));
		}
		return res;
	}
}
