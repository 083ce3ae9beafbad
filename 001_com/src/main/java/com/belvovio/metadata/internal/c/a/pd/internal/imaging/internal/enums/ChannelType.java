/*
 * Holds four shared instances, Entry0 to Entry3, each made from the matching int code, and
 * registers the class once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ChannelType extends EnumBase<ChannelType> {
	public static final int Code0 = 0;
	public static final ChannelType Entry0 = new ChannelType(Code0);
	public static final int Code1 = 1;
	public static final ChannelType Entry1 = new ChannelType(Code1);
	public static final int Code2 = 2;
	public static final ChannelType Entry2 = new ChannelType(Code2);
	public static final int Code3 = 3;
	public static final ChannelType Entry3 = new ChannelType(Code3);

	static {
		register(ChannelType.class);
	}

	protected ChannelType() {
		super();
	}

	protected ChannelType(int code) {
		super(code);
	}
}
