/*
 * Holds the settings of one tab stop: fill character, position, three flags and a
 * FillFormatHolder. Values can be copied from a TabStopSource, compared by value, and checked
 * against the all-default state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.Hashing;
import com.belvovio.metadata.internal.tablestyles.ms.System.Copyable;

class TabStopProperties implements TabStopSource, Copyable<TabStopProperties>
{
	private char fillChar;
	private int position;
	private boolean clear;
	private boolean defaultTab;
	private boolean bar;
	private final FillFormatHolder details;

	@Override
	public final char getFillChar()
	{
		return fillChar;
	}

	public final void setFillChar(char value)
	{
		fillChar = value;
	}

	@Override
	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int value)
	{
		position = value;
	}

	@Override
	public final boolean isClear()
	{
		return clear;
	}

	public final void setClear(boolean value)
	{
		clear = value;
	}

	@Override
	public final boolean isDefaultTab()
	{
		return defaultTab;
	}

	public final void setDefaultTab(boolean value)
	{
		defaultTab = value;
	}

	@Override
	public final boolean isBar()
	{
		return bar;
	}

	public final void setBar(boolean value)
	{
		bar = value;
	}

	/**
	 * True only when the fill character is 0, the position is 0, all three flags are false and the
	 * details report isUnset.
	 */
	public final boolean isDefault()
	{
		return getFillChar() == 0 && getPosition() == 0 && !isClear() && !isDefaultTab() && !isBar() && getDetails().isUnset();
	}

	final FillFormatHolder getDetails()
	{
		return details;
	}

	public TabStopProperties()
	{
		details = new FillFormatHolder();
	}

	/**
	 * Rejects null with ArgumentNullException. The source must really be a TabStopProperties,
	 * because its details are read through a cast. The details object is shared with the source
	 * rather than copied, so later edits to it show in both.
	 */
	public TabStopProperties(TabStopSource properties)
	{
		if (properties == null)
		{
			throw new ArgumentNullException("properties");
		}

		setFillChar(properties.getFillChar());
		setPosition(properties.getPosition());
		setClear(properties.isClear());
		setDefaultTab(properties.isDefaultTab());
		setBar(properties.isBar());
		details = ((TabStopProperties)properties).getDetails();
	}

	@Override
	public int hashCode()
	{
		return Hashing.combine(fillChar, position, clear, defaultTab, bar, details);
	}

	@Override
	public final boolean equals(Object object)
	{
		if (object == null)
		{
			return false;
		}

		if (!(object instanceof TabStopProperties))
		{
			return false;
		}

		TabStopProperties other = (TabStopProperties)object;
		// The details are compared with isFormatEqual rather than equals, while the other five
		// fields must match exactly.
		return getFillChar() == other.getFillChar() && getPosition() == other.getPosition() && isClear() == other.isClear() && isDefaultTab() == other.isDefaultTab() && isBar() == other.isBar() && getDetails().isFormatEqual(other.getDetails());
	}
}
