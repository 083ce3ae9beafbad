package com.belvovio.metadata.internal.c.a.pd.internal.graphics;

import com.belvovio.metadata.internal.pdf.FormatSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;

/** 
 Plain holder for the properties of a color sample.
*/
public class ColorSample
{
	/**
	 * Every field starts at its Java default (null, 0 or false) until set. No setter checks its
	 * argument, so null strings and negative index or count are stored as given.
	 */
	private DictionaryBase colorSpace;
	/** 
	 Gets or sets the color space of sample.
	*/
	public DictionaryBase getColorSpace()
	{
		return this.colorSpace;
	}
	public void setColorSpace(DictionaryBase value)
	{
		this.colorSpace = value;
	}
	private String name;
	/** 
	 Gets or sets the name of sample.
	*/
	public String getName()
	{
		return this.name;
	}
	public void setName(String value)
	{
		this.name = value;
	}
	private String description;
	/** 
	 Gets or sets the description of sample.
	*/
	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String value)
	{
		this.description = value;
	}
	private String value;
	/** 
	 Gets or sets the value of sample.
	*/
	public String getValue()
	{
		return this.value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	private int index;
	/** 
	 Gets or sets the index of sample.
	*/
	public int getIndex()
	{
		return this.index;
	}
	public void setIndex(int value)
	{
		this.index = value;
	}
	// Evaluated during construction, while parent is still unset, so it starts as null.
	private FormatSettings parent = getParent() != null ? getParent().getParentSettings() : null;
	/** 
	 Gets or sets the parent settings of sample.
	*/
	public FormatSettings getParent()
	{
		return this.parent;
	}
	public void setParent(FormatSettings value)
	{
		this.parent = value;
	}
	private boolean enabled;
	/** 
	 Gets or sets a value indicating whether the sample is Enabled.
	*/
	public boolean isEnabled()
	{
		return this.enabled;
	}
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	private byte[] data;
	/** 
	 Gets or sets the data of sample.
	*/
	public byte[] getData()
	{
			// Returns the stored array itself, not a copy, so writes through the result change
			// this sample.
			return this.data;
	}
	public void setData(byte[] value)
	{
			// Keeps the caller's array reference, so later changes by the caller show through
			// getData.
			this.data = value;
	}
	private int count;
	/** 
	 Gets or sets the count.
	*/
	public int getCount()
	{
			return this.count;
	}
	public void setCount(int value)
	{
			this.count = value;
	}
	
	private String label;
	public final String getLabel()
	{
		return label;
	}
	public final void setLabel(String value)
	{
		label = value;
	}

	private String tag;
	public final String getTag()
	{
		return tag;
	}
	public final void setTag(String value)
	{
		tag = value;
	}

	private String hint;
	public final String getHint()
	{
		return hint;
	}
	public final void setHint(String value)
	{
		hint = value;
	}
}
