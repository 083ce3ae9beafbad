package com.belvovio.metadata.internal.visio;

/**
 Represents the custom integer tag entry.
*/
public class TagEntry
{
	/**
	 * tagValue becomes the value; the expression starts with context Integer.MIN_VALUE and empty
	 * strings.
	 */
	public TagEntry(int tagValue)
	{
		value = tagValue;
		expression = new TextValue(Integer.MIN_VALUE, "", "");
	}

	private int value;
	/**
	 Gets a custom integer tag entry.
	 @return A custom integer tag entry.
	 */
	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	private TextValue expression;
	/**
	 Gets an expression for custom integer tag entry.
	 @return An expression for custom integer tag entry.
	*/
	public TextValue getExpression()
	{
		return expression;
	}

	/**
	 * Equal when both value and expression match; null or any other type gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof TagEntry)
		{
			TagEntry tagEntry = (TagEntry) obj;
			result = (value == tagEntry.getValue()) && expression.equals(tagEntry.getExpression());
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return value;
	}
}
