/*
 * Holds an int value together with a TextValue expression created with Integer.MIN_VALUE and empty
 * strings. Two vectors are equal when both the value and the expression match, and hashCode
 * returns the value alone, so equal vectors hash alike.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Represents the 3 dimensional vector
*/
public class Vector3
{
	public Vector3(int identityValue)
	{
		this.value = identityValue;
		this.expression = new TextValue(Integer.MIN_VALUE, "", "");
	}

	private int value;
	/**
	 Gets the vector value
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
	 Gets the vector expression
	 */
	public TextValue getExpression()
	{
		return expression;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof Vector3)
		{
			Vector3 data = (Vector3) obj;
			result = (this.value == data.getValue()) && this.expression.equals(data.getExpression());
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

}
