/*
 * Integer-backed extensible enum of anchor values with codes 0 to 3, where NullValue takes the
 * last code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public final class WAnchorValue extends ExtensibleEnum<WAnchorValue>
{
	public static final int _Text = 0;
	public WAnchorValue() { }
	public WAnchorValue(int value) { super(value);}
	public static final WAnchorValue Text = new WAnchorValue(_Text);
	public static final int _Margin = 1;
	public static final WAnchorValue Margin = new WAnchorValue(_Margin);
	public static final int _Page = 2;
	public static final WAnchorValue Page = new WAnchorValue(_Page);
	public static final int _NullValue = 3;
	public static final WAnchorValue NullValue = new WAnchorValue(_NullValue);
	/**
	 * Static initializers run in textual order, so all four constants already exist when the class
	 * is registered.
	 */
	static
	{
		registerEnum(WAnchorValue.class);
	}
}
