/*
 * Lists the stereo-3D layout codes as long constants numbered 0 through 14 and registers each name
 * with its value in a static block keyed to the Long type.
 * MatroskaVideoTrackMetadata.getStereoMode returns a raw Long to compare against these constants,
 * or null when the track has no StereoMode property.
 */
package com.belvovio.metadata;

/// <summary>
/// Represents the stereo-3D video mode.
/// </summary>
public final class MatroskaVideoStereoMode extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	public static final long Mono = 0;
	public static final long SideBySideLeft = 1;
	public static final long TopBottomRight = 2;
	public static final long TopBottomLeft = 3;
	public static final long CheckboardRight = 4;
	public static final long CheckboardLleft = 5;
	public static final long RowInterleavedRight = 6;
	public static final long RowInterleavedLeft = 7;
	public static final long ColumnInterleavedRight = 8;
	public static final long ColumnInterleavedLeft = 9;
	public static final long AnaglyphCyanRed = 10;
	public static final long SideBySideRight = 11;
	public static final long AnaglyphGreenMagenta = 12;
	public static final long BothEyesLacedLeft = 13;
	public static final long BothEyesLacedRight = 14;

	/**
	 * The registered name and value pairs mirror the fields above one for one, so a mode added to
	 * only one of the two lists leaves them out of step.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaVideoStereoMode.class, Long.class)
		{
			{
				addConstant("Mono", (long)(long)0);
				addConstant("SideBySideLeft", (long)(long)1);
				addConstant("TopBottomRight", (long)(long)2);
				addConstant("TopBottomLeft", (long)(long)3);
				addConstant("CheckboardRight", (long)(long)4);
				addConstant("CheckboardLleft", (long)(long)5);
				addConstant("RowInterleavedRight", (long)(long)6);
				addConstant("RowInterleavedLeft", (long)(long)7);
				addConstant("ColumnInterleavedRight", (long)(long)8);
				addConstant("ColumnInterleavedLeft", (long)(long)9);
				addConstant("AnaglyphCyanRed", (long)(long)10);
				addConstant("SideBySideRight", (long)(long)11);
				addConstant("AnaglyphGreenMagenta", (long)(long)12);
				addConstant("BothEyesLacedLeft", (long)(long)13);
				addConstant("BothEyesLacedRight", (long)(long)14);
			}
		});
	}

	/**
	 * Private because the class only carries constants and is never instantiated.
	 */
	private MatroskaVideoStereoMode()
	{
	}
}
