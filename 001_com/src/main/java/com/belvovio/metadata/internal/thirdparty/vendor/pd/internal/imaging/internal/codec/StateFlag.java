/*
 * Defines decoder state values as long flags that each set a single distinct bit, apart from NONE,
 * which is 0, so states can be combined with | and tested with &. Each value is registered by name
 * with EnumBase when the class initializes.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.text.EnumMarker;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.system.EnumBase;

@EnumMarker
public final class StateFlag extends EnumBase
{
	public static final long NONE = 0x0000;
	public static final long MHSOC = 0x0001;
	public static final long MHSIZ = 0x0002;
	public static final long MH = 0x0004;
	public static final long TPHSOT = 0x0008;
	public static final long TPH = 0x0010;
	public static final long MT = 0x0020;
	public static final long NEOC = 0x0040;
	public static final long EOC_STATE = 0x0100;
	public static final long ERR = 0x8000;

	private StateFlag()
	{
	}

	/**
	 * Reading these compile-time constants is inlined and does not run this registration; only
	 * initializing the class does.
	 */
	static
	{
		EnumBase.register(new StateTable());
	}

	private static final class StateTable extends ConstantInfo
	{
		StateTable()
		{
			super(StateFlag.class, Long.class);
			addConstant("StateNone", StateFlag.NONE);
			addConstant("StateMhsoc", StateFlag.MHSOC);
			addConstant("StateMhsiz", StateFlag.MHSIZ);
			addConstant("StateMh", StateFlag.MH);
			addConstant("StateTphsot", StateFlag.TPHSOT);
			addConstant("StateTph", StateFlag.TPH);
			addConstant("StateMt", StateFlag.MT);
			addConstant("StateNeoc", StateFlag.NEOC);
			addConstant("StateEoc", StateFlag.EOC_STATE);
			addConstant("StateErr", StateFlag.ERR);
		}
	}
}
