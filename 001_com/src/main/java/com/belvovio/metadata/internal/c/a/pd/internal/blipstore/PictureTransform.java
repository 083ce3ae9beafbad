package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Integer constants for picture transforms, registered with EnumUtils so each name maps to its
 * value; CROP is 7, not the next value 3.
 */
public final class PictureTransform extends EnumUtils
{
	public static final int NORMAL = 0;
	
	public static final int ROTATE = 1;
	
	public static final int RESHAPE = 2;
	
	public static final int CROP = 7;
	private PictureTransform()
	{
	}
	
	static 
	{
		register(new Registration(PictureTransform.class, Integer.class)
		{
			{
				addValue("Normal", 0L);
				addValue("Rotate", 1L);
				addValue("Reshape", 2L);
				addValue("Crop", 7L);
			}
		});
	}
}
