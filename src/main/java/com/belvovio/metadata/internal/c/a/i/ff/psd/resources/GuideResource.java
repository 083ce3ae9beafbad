package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

/**
 * Represents the guide info.
 * 
 */
public final class GuideResource
{
	/**
	 * One 4-byte location int followed by one direction byte, matching the two writes per guide in
	 * GridAndGuidesResouce.saveData.
	 */
	public static final int GUIDE_RESOURCE_SIZE = 5;
	
	private int location;
	/**
	 * Expected to hold one of the GuideDirection byte values; the setter does not check this.
	 */
	private byte direction;

	/** 
	 * 	Gets the location of the guide.
	 * 
	 
	 	The location of the guide.
	 * */
	public int getLocation()
	{
		return location;
	}

	/** 
	 * 	Sets the location of the guide.
	 * 
	 *
	 */
	public void setLocation(int value)
	{
		location = value;
	}

	/** 
	 * 	Gets the direction of guide.
	 * 
	 */
	public byte getDirection()
	{
		return direction;
	}

	/** 
	 * 	Sets the direction of guide.
	 * 
	 */
	public void setDirection(byte value)
	{
		direction = value;
	}
	
}
