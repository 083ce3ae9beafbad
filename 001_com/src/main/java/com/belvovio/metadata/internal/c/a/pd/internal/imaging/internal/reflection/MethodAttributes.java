/*
 * Defines method attribute bit values as int constants and registers each one under a display name
 * with EnumBase when the class loads. The low three bits form an access field, read by masking
 * with MEMBER_ACCESS_MASK and comparing for equality; the other constants are single bits tested
 * with a bitwise AND.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/// <summary>
/// Flags describing the attributes of a method.
/// </summary>
@EnumMarker
public final class MethodAttributes extends EnumBase
{
	/**
	 * Access values are the numbers 0 to 6 inside this mask, not separate bits: for attributes
	 * 0x0056 (PUBLIC, STATIC, VIRTUAL) the mask gives 0x0006, which equals PUBLIC.
	 */
	public static final int MEMBER_ACCESS_MASK = 0x0007;
	public static final int PRIVATE_SCOPE = 0x0000;
	public static final int PRIVATE = 0x0001;
	public static final int FAM_AND_ASSEM = 0x0002;
	public static final int ASSEMBLY = 0x0003;
	public static final int FAMILY = 0x0004;
	public static final int FAM_OR_ASSEM = 0x0005;
	public static final int PUBLIC = 0x0006;

	public static final int STATIC = 0x0010;
	public static final int FINAL = 0x0020;
	public static final int VIRTUAL = 0x0040;
	public static final int HIDE_BY_SIG = 0x0080;

	public static final int CHECK_ACCESS_ON_OVERRIDE = 0x0200;
	/**
	 * The layout mask and NEW_SLOT share bit 0x0100; REUSE_SLOT is zero, so it means that bit is
	 * clear and cannot be detected with a bitwise AND.
	 */
	public static final int VTABLE_LAYOUT_MASK = 0x0100;
	public static final int REUSE_SLOT = 0x0000;
	public static final int NEW_SLOT = 0x0100;

	public static final int ABSTRACT = 0x0400;
	public static final int SPECIAL_NAME = 0x0800;

	public static final int PINVOKE_IMPL = 0x2000;
	public static final int UNMANAGED_EXPORT = 0x0008;
	public static final int RT_SPECIAL_NAME = 0x1000;
	/**
	 * Covers RT_SPECIAL_NAME, HAS_SECURITY and REQUIRE_SEC_OBJECT: 0x1000 | 0x4000 | 0x8000 =
	 * 0xd000, while PINVOKE_IMPL at 0x2000 lies outside it.
	 */
	public static final int RESERVED_MASK = 0xd000;
	public static final int HAS_SECURITY = 0x4000;
	public static final int REQUIRE_SEC_OBJECT = 0x8000;

	static
	{
		// The registered literals repeat the field values by hand, so a value changed above must
		// also be changed here.
		register(new ConstantInfo(MethodAttributes.class, Integer.class)
		{
			{
				addConstant("MemberAccessMask", 0x0007);
				addConstant("PrivateScope"    , 0x0000);
				addConstant("Private"         , 0x0001);
				addConstant("FamANDAssem"     , 0x0002);
				addConstant("Assembly"        , 0x0003);
				addConstant("Family"          , 0x0004);
				addConstant("FamORAssem"      , 0x0005);
				addConstant("Public"          , 0x0006);

				addConstant("Static"          , 0x0010);
				addConstant("Final"           , 0x0020);
				addConstant("Virtual"         , 0x0040);
				addConstant("HideBySig"       , 0x0080);

				addConstant("CheckAccessOnOverride", 0x0200);
				addConstant("VtableLayoutMask", 0x0100);
				addConstant("ReuseSlot"       , 0x0000);
				addConstant("NewSlot"         , 0x0100);

				addConstant("Abstract"        , 0x0400);
				addConstant("SpecialName"     , 0x0800);

				addConstant("PinvokeImpl"     , 0x2000);
				addConstant("UnmanagedExport" , 0x0008);
				addConstant("RTSpecialName"   , 0x1000);
				addConstant("ReservedMask"    , 0xd000);
				addConstant("HasSecurity"     , 0x4000);

				addConstant("RequireSecObject", 0x8000);
			}
		});
	}

	private MethodAttributes()
	{
		// hidden ctor
	}
}
