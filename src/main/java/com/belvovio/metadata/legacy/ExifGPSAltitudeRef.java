package com.belvovio.metadata.legacy;

/** 
 The altitude is relative to sea level
*/
@Deprecated
public final class ExifGPSAltitudeRef extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/** 
	 The altitude is above sea level
	*/
	public static final int AboveSeaLevel = 0;
	/** 
	 The altitude is below sea level
	*/
	public static final int BelowSeaLevel = 1;

	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ExifGPSAltitudeRef.class, Integer.class)
		{
			{
				addConstant("AboveSeaLevel", 0L);
				addConstant("BelowSeaLevel", 1L);
			}
		});
	}

	private ExifGPSAltitudeRef()
	{
	}
}
