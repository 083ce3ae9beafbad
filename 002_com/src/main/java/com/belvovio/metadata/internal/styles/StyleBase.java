/*
 * Base for cloneable styles with an optional TabList of borders. cloneStyle copies fields via
 * Object.clone, then gives the copy its own cloneTabs result so the borders are not shared.
 */
package com.belvovio.metadata.internal.styles;

abstract class StyleBase implements Cloneable
{
	private TabList borders;

	final TabList getBorders()
	{
		return this.borders;
	}

	final void setBorders(TabList value)
	{
		this.borders = value;
	}

	StyleBase cloneStyle()
	{
		var result = ((StyleBase)this.memberwiseClone());
		if (this.borders != null)
		{
			result.borders = this.borders.cloneTabs();
		}

		return result;
	}

	final boolean hasNoBorders()
	{
		return this.borders == null;
	}

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Wraps the checked exception as unchecked; the class implements Cloneable, so its
			// subclasses inherit it.
			throw new IllegalStateException(e);
		}
	}
}
