/*
 * Holds a read-only triple of type, depth and count, together with a ValueHolder. createDefault
 * uses type 12 with zero depth and count. fromArray reads the triple at index * 3 of a flat array,
 * so index 2 reads elements 6, 7 and 8. Both pass the constructor a holder with hasValue set, and
 * the constructor attaches it to the instance's own holder. toString shows the type as a
 * ColorModel name followed by count.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.c.a.psd.internal.common.ValueHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.enums.ColorModel;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.system.EnumHelper;

public class PixelState
{
	private final ValueHolder state = new ValueHolder();
	private byte type;
	private byte depth;
	private int count;

	private PixelState(byte type, byte depth, int count, ValueHolder state)
	{
		this.type = type;
		this.depth = depth;
		this.count = count;
		state.attach(this.state);
	}

	public static PixelState createDefault()
	{
		ValueHolder state = new ValueHolder();
		state.hasValue = true;
		state.value = null;
		return new PixelState((byte) 12, (byte) 0, 0, state);
	}

	public byte getType()
	{
		return type;
	}

	public byte getDepth()
	{
		return depth;
	}

	public int getCount()
	{
		return count;
	}

	public static PixelState fromArray(int[] array, int index)
	{
		int value = index*3;
		byte type = (byte) array[value];
		byte depth = (byte) array[value + 1];
		int count = array[value + 2];

		ValueHolder state = new ValueHolder();
		state.hasValue = true;

		return new PixelState(type, depth, count, state);
	}

	@Override
	public String toString()
	{
		return StringFormatter.concat(new String[]{EnumHelper.toString(ColorModel.class, type), IntFormatter.format(count)});
	}
}
