/*
 * Pairs an int value with a TextValue expression and a themed flag. Equality and hashing use the
 * value and the expression only. deepClone copies the value and the flag and rebuilds the
 * expression through TextValue's deepClone.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.ported.diagram.visio.shared.helpers.DeepCloneable;

/**
 Represents value expression resolution of the shape.
*/
public class Resolution implements DeepCloneable
{
	/**
	 * pcontext goes straight into the new TextValue, together with two empty strings.
	 */
	public Resolution(int value, int pcontext)
	{
		this.value = value;
		expression = new TextValue(pcontext, "", "");
	}

	boolean isEmpty()
	{
		return this.value == 0 && expression.isEmpty() && !themed;
	}

	private int value;
	/**
	 Gets the value.
	 */	
	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	private boolean themed = false;
	/**
	 Gets a value indicating whether is theme reference.
	 */
	public boolean isThemeReference()
	{
		// True when the flag is set or the expression text is exactly "THEMEVAL()". A resolution
		// with value 5 and that text is a theme reference but is not empty.
		return themed || "THEMEVAL()".equals(expression.getText());
	}

	public void setThemed(boolean themed)
	{
		this.themed = themed;
	}

	private TextValue expression;
	/**
	 Gets the expression.
	 */
	public TextValue getExpression()
	{
		return expression;
	}

	public void setExpression(TextValue expression)
	{
		this.expression = expression;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof Resolution)
		{
			Resolution resolution = (Resolution) obj;
			// The themed flag is not compared, so two resolutions that differ only in it are
			// equal. hashCode returns the value alone, which stays consistent with this.
			result = this.value == resolution.value && this.expression.equals(resolution.expression);
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public Object deepClone() throws Exception
	{
		Resolution clone = new Resolution(0, Integer.MIN_VALUE);
		clone.setValue(value);
		clone.setThemed(themed);
		clone.expression = new TextValue();
		clone.setExpression((TextValue) this.expression.deepClone());
		return clone;
	}
}
