package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Attribute flags, registered as enum constants.
 */
@EnumMarker
public final class MethodAttributes extends EnumBase {
	static {
		// Registers each flag value under a display name so the base enum machinery can map names
		// to values and back. Values are widened to long only for registration; the constants
		// themselves stay int.
		EnumBase.register(new EnumBase.ConstantInfo(MethodAttributes.class, Integer.class) {
			{
				addConstant("None", (long) MethodAttributes.none);
				addConstant("SpecialName", (long) MethodAttributes.specialName);
				// ReservedMask is 0x0F400, which covers rtSpecialName (0x00400), hasDefault
				// (0x01000) and reserved2 to reserved4 (0x02000, 0x04000, 0x08000), but not
				// specialName (0x00200).
				addConstant("ReservedMask", (long) MethodAttributes.reservedMask);
				addConstant("RTSpecialName", (long) MethodAttributes.rtSpecialName);
				addConstant("HasDefault", (long) MethodAttributes.hasDefault);
				addConstant("Reserved2", (long) MethodAttributes.reserved2);
				addConstant("Reserved3", (long) MethodAttributes.reserved3);
				addConstant("Reserved4", (long) MethodAttributes.reserved4);
			}
		});
	}

	// region Fields

	/// <summary>
	/// No attributes.
	/// </summary>
	public static final int none = 0;

	/// <summary>
	/// The member has a special name.
	/// </summary>
	public static final int specialName = 0x00200;

	/// <summary>
	/// Mask of the reserved flags.
	/// </summary>
	public static final int reservedMask = 0x0F400;

	/// <summary>
	/// Runtime special name.
	/// </summary>
	public static final int rtSpecialName = 0x00400;

	/// <summary>
	/// The member has a default value.
	/// </summary>
	public static final int hasDefault = 0x01000;

	/// <summary>
	/// Reserved.
	/// </summary>
	public static final int reserved2 = 0x02000;

	/// <summary>
	/// Reserved.
	/// </summary>
	public static final int reserved3 = 0x04000;

	/// <summary>
	/// Reserved.
	/// </summary>
	public static final int reserved4 = 0x08000;

	// endregion

	private MethodAttributes() {
	}
}
