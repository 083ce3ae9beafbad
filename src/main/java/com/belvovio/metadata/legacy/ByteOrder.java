/*
 * Defines byte-order codes 0 to 2 as int constants and registers their names with the registry of
 * the base type D once, when the class is initialized.
 */
package com.belvovio.metadata.legacy;

/** 
 Contains possible values of byte order.
*/
@Deprecated
public final class ByteOrder extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/** 
	 Unknown byte order.
	*/
	public static final int Unknown = 0;
	/** 
	 Big endian.
	*/
	public static final int BigEndian = 1;
	/** 
	 Little endian.
	*/
	public static final int LittleEndian = 2;
	
	/**
	 * Private, so the class is used only through its static constants.
	 */
	private ByteOrder()
	{
	}
	
	static
	{
		// Each name string must match its field, and values are widened to long for addConstant.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ByteOrder.class, Integer.class) {
			{
			addConstant("Unknown", (long)ByteOrder.Unknown);
			addConstant("BigEndian", (long)ByteOrder.BigEndian);
			addConstant("LittleEndian", (long)ByteOrder.LittleEndian);
			}
		});
	}
}
