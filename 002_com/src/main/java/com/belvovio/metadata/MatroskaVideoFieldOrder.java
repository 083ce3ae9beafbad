package com.belvovio.metadata;

/// <summary>
/// Represents depth field
/// </summary>
/// <remarks>
/// <para>In digital video, field order (also known as interlace order, temporal order or upper/lower field first)
///  consists of a designation, for each frame in an interlaced video stream and for 
/// each frame in a frame sequence intended for interlaced display or interlace-capable
/// display, of whether the first temporal field of each frame is the upper field 
/// (also called the top field, or field one) or the lower field (also called the 
/// bottom field, or field two).</para>
/// 
/// <para>An interlaced video stream or a frame sequence is either upper field first 
/// (also known as top field first or upper field temporally first), or lower field
///  first (also known as bottom field first or lower field temporally first).
/// For a frame sequence fi (i = 0, 1, 2, 3, ...) intended for interlaced display, 
/// upper field first corresponds to the temporal field sequence 
/// 	{ fi(0), fi(1), fi+1(0), fi+1(1), fi+2(0), fi+2(1), ... }
/// 		and lower field first corresponds to the temporal field sequence 
/// 	{ fi(1), fi(0), fi+1(1), fi+1(0), fi+2(1), fi+2(0), ... },
/// 	where fi(0) denotes the upper field of frame fi, and fi(1) denotes
///  the lower field of frame fi.</para>
/// </remarks>
/// <see cref="MatroskaVideoTrackMetadata" />
/// <see cref="MatroskaVideoTrackMetadata.getFieldOrder">See MatroskaVideoTrackMetadata.getFieldOrder method</see>
public final class MatroskaVideoFieldOrder extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// Progressive frames
	/// </summary>
	public static final byte Progressive = 0x0;

	/// <summary>
	/// Tff: top field first
	/// </summary>
	public static final byte Tff = 0x1;

	/// <summary>
	/// Undetermined
	/// </summary>
	public static final byte Undetermined = 0x2;

	/// <summary>
	/// Bff: bottom field first
	/// </summary>
	public static final byte Bff = 0x6;

	/// <summary>
	/// Bff swapped
	/// </summary>
	public static final byte BffSwapped = 0x9;

	/// <summary>
	/// Tff swapped
	/// </summary>
	public static final byte TffSwapped = 0xE;

	static
	{
		// The values are not contiguous: 0, 1, 2, 6, 9 and 14. Unlisted bytes can still come back
		// from getFieldOrder.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaVideoFieldOrder.class, Byte.class)
		{
			{
				addConstant("Progressive", (long)(byte)0x0);
				addConstant("Tff", (long)(byte)0x1);
				addConstant("Undetermined", (long)(byte)0x2);
				addConstant("Bff", (long)(byte)0x6);
				addConstant("BffSwapped", (long)(byte)0x9);
				addConstant("TffSwapped", (long)(byte)0xE);
			}
		});
	}

	private MatroskaVideoFieldOrder()
	{
	}
}
