package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

/**
 * convert returns nothing, so the chained converter's result is visible only through the array it
 * is given.
 */
class ColorProcessor
{
	private com.belvovio.metadata.internal.c.a.psd.internal.coloradapters.ColorAdapter primaryAdapter;
	private com.belvovio.metadata.internal.c.a.psd.internal.coloradapters.ColorConverter secondaryAdapter;

	/**
	 * Initializes a new instance of color processor.
	 */
	public ColorProcessor()
	{
		this.primaryAdapter = new com.belvovio.metadata.internal.c.a.psd.internal.coloradapters.DefaultColorAdapter();
		this.secondaryAdapter = new com.belvovio.metadata.internal.c.a.psd.internal.coloradapters.ChainedColorConverter(this.primaryAdapter);
	}

	//
	// Interface
	
	/**
	 * Converts colors from one format to another.
	 * @param colors Colors in original format.
	 */
	public void convert(float[] colors)
	{
		this.secondaryAdapter.convert(colors, null);
	}
}
