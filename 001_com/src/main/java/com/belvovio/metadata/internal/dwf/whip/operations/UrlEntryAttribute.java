package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;

/**
 * One URL entry: index, key, value and an optimized flag.
 */
public class UrlEntryAttribute extends DwfWhipAttribute
{

	/**
	 Gets index number.
	*/
	public int getIndex()
	{
		return index;
	}

	private void setIndex(int value)
	{
		index = value;
	}

	private int index;

	/**
	 Gets key of url. 
	*/
	public DwfString getKey()
	{
		return key;
	}

	private void setKey(DwfString value)
	{
		key = value;
	}

	private DwfString key;

	/// <summary>
	/// Gets value of url.
	/// </summary>
	public DwfString getValue()
	{
		return value;
	}

	private void setValue(DwfString value)
	{
		this.value = value;
	}

	private DwfString value;

	public boolean getOptimized()
	{
		return optimized;
	}

	private void setOptimized(boolean value)
	{
		optimized = value;
	}

	private boolean optimized;

	/**
	 Initializes a new instance of the <see cref="UrlEntryAttribute"/> class with explicit flag of OPTIMIZED.
	*/
	public UrlEntryAttribute(int index, DwfString key, DwfString value, boolean optimized)
	{
		this.setIndex(index);
		this.setKey(key);
		this.setValue(value);
		this.setOptimized(optimized);
	}

	/**
	 Initializes a new instance of the <see cref="UrlEntryAttribute"/> class without explicit flag of OPTIMIZED.
	*/
	public UrlEntryAttribute(int index, DwfString key, DwfString value)
	{
		this.setIndex(index);
		this.setKey(key);
		this.setValue(value);
		this.setOptimized(false);
	}
}
