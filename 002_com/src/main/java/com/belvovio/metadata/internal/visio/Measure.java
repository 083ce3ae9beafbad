package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents a measure.
/// </summary>
public class Measure 
{
	/**
	 * Integer.MIN_VALUE in value marks an unset measure.
	 */
	private int value;
	private TextValue text;

	public Measure(int value) 
	{
		this.value = value;
		// The text always starts in its empty state, whatever value is passed.
		this.text = new TextValue(Integer.MIN_VALUE, "", "");
	}

	boolean isDefault() 
	{
		// new Measure(0) is not default; only Integer.MIN_VALUE together with default text is.
		return this.value == Integer.MIN_VALUE && this.text.isDefault();
	}

	/// <summary>
	/// A value of measure
	/// </summary>
	public int getValue() 
	{
		return this.value;
	}
	public void setValue(int value)
	{
		this.value = value;
	}

	/// <summary>
	/// Text that associated with a measure
	/// </summary>
	public TextValue getText() 
	{
		return this.text;
	}

	/// <summary>
	///     Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <returns>
	///     true if the specified object  is equal to the current object; otherwise, false.
	/// </returns>
	/// <param name="obj">The object to compare with the current object. </param>
	@Override
	public boolean equals(Object obj) 
	{
		boolean result = false;
		// instanceof also accepts subclasses; equality needs both the value and the text to match.
		if (obj instanceof Measure) 
		{
			Measure m = (Measure) obj;
			result = this.value == m.getValue() && this.text.equals(m.getText());
		}
		return result;
	}

	/// <summary>
	///     Serves as a hash function for a particular type. 
	/// </summary>
	/// <returns>
	///     A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode() 
	{
        return value;
	}
}
