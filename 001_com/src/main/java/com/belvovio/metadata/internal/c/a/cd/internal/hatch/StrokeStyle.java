package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Advanced style for strokes
 * takes care of the cap
 * the joins and the miter
 * 
 */
public class StrokeStyle
{
	/**
	 * Cap, join and miter limit defaults. A new style and resetToDefaults both use exactly these
	 * three values: butt cap, mitered join and a miter limit of 5.
	 */
	public static final int DEFAULT_CAP = LineCap.CAP_BUTT;
	public static final int DEFAULT_JOIN = LineJoin.JOIN_MITERED;
	public static final float DEFAULT_MITER_LIMIT = 5f;
	/**
	 * Line cap
	 */
	int cap;
	/**
	 * Line join
	 */
	int join;
	/**
	 * Miter limit
	 */
	float miterLimit;
	/**
	 * default constructor
	 *
	 */
	public StrokeStyle()
	{
		initDefaults();	
	}
	/**
	 * initialize the class with default values
	 *
	 */
	private void initDefaults()
	{
		cap=DEFAULT_CAP;
		join=DEFAULT_JOIN;
		miterLimit=DEFAULT_MITER_LIMIT;		
	}
	/**
	 * return cap value
	 */
	public int getCap()
	{
		return cap;
	}
	/**
	 * set the line cap
	 */
	public void setCap(int v)
	{
		cap=v;
	}
	/**
	 * return join value
	 */
	public int getJoin()
	{
		return join;
	}
	/**
	 * set the join value
	 */
	public void setJoin(int v)
	{
		join=v;
	}
	/**
	 * return miter limit
	 */
	public float getMiterLimit()
	{
		return miterLimit;
	}
	/**
	 * set miter limit
	 */
	public void setMiterLimit(float v)
	{
		miterLimit=v;
	}
	/**
	 * reset everything to default the miter limit is 5
	 *
	 */
	public void resetToDefaults() 
	{
		// Must stay in step with initDefaults, which assigns the same three fields.
		cap=DEFAULT_CAP;
		join=DEFAULT_JOIN;
		miterLimit=DEFAULT_MITER_LIMIT;
	}
}
