/*
 * Holds the settings for one font hinting pass: six integer tables that start out pointing at the
 * HintingDefaults arrays, the blue-zone and stem values, and a few flags. Callers fill it through
 * the setters, and the random seed, hint flags and hint mask can also be read back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

class HintingParameters
{
	/**
	 * Each table field starts as a reference to the shared HintingDefaults array, not a copy, so
	 * writing into one of these arrays also changes the defaults seen by every other instance.
	 */
	private int[] vertCurveTable = HintingDefaults.VERT_CURVE_TABLE;
	private int[] horizCurveTable = HintingDefaults.HORIZ_CURVE_TABLE;
	private int[] sectionTable = HintingDefaults.SECTION_TABLE;
	private int[] stemTable = HintingDefaults.STEM_TABLE;
	private int[] cornerTable = HintingDefaults.CORNER_TABLE;
	private int[] flatTable = HintingDefaults.FLAT_TABLE;
	/**
	 * The blue values, the bold and language settings and the expansion factor start with fixed
	 * defaults, and each can be overridden through its setter.
	 */
	private double blueScale = 0.039625;
	private int blueShiftValue = 7;
	private int blueFuzz = 1;
	/**
	 * The two counts have no initialiser, so they stay 0 until their setters are called.
	 */
	private int blueZoneCount;
	private int stemCount;
	private boolean forceBold = false;
	private int languageGroup = 0;
	private double expansionFactor = 0.06;
	private int blueScaleLevel = 0;
	/**
	 * The seed starts at Long.MIN_VALUE rather than 0, so a seed of 0 can be told apart from one
	 * that was never set.
	 */
	private long randomSeed = Long.MIN_VALUE;
	private int hintFlags = 0;
	private int hintMask = 0;

	public HintingParameters( )
	{
	}

	/**
	 * Keeps the caller's array by reference, so later changes the caller makes to it show through
	 * here. The table setters below work the same way.
	 */
	public void setVertCurveTable( int[] value )
	{
		this.vertCurveTable = value;
	}

	public void setHorizCurveTable( int[] value )
	{
		this.horizCurveTable = value;
	}

	public void setSectionTable( int[] value )
	{
		this.sectionTable = value;
	}

	public void setStemTable( int[] value )
	{
		this.stemTable = value;
	}

	public void setCornerTable( int[] value )
	{
		this.cornerTable = value;
	}

	public void setFlatTable( int[] value )
	{
		this.flatTable = value;
	}

	public void setBlueScale( double value )
	{
		this.blueScale = value;
	}

	public void setBlueShiftValue( int value )
	{
		this.blueShiftValue = value;
	}

	public void setBlueFuzz( int value )
	{
		this.blueFuzz = value;
	}

	public void setBlueZoneCount( int value )
	{
		this.blueZoneCount = value;
	}

	public void setStemCount( int value )
	{
		this.stemCount = value;
	}

	public void setForceBold( boolean value )
	{
		this.forceBold = value;
	}

	public void setLanguageGroup( int value )
	{
		this.languageGroup = value;
	}

	public void setExpansionFactor( double value )
	{
		this.expansionFactor = value;
	}

	public void setBlueScaleLevel( int value )
	{
		this.blueScaleLevel = value;
	}

	public long getRandomSeed( )
	{
		return this.randomSeed;
	}

	public void setRandomSeed( long value )
	{
		this.randomSeed = value;
	}

	public int getHintFlags( )
	{
		return this.hintFlags;
	}

	public void setHintFlags( int value )
	{
		this.hintFlags = value;
	}

	public int getHintMask( )
	{
		return this.hintMask;
	}

	public void setHintMask( int value )
	{
		this.hintMask = value;
	}
}
