/*
 * Declares ten ZoomLevel constants indexed 0 to 9, pairing each int INDEX_n with a VALUE_n built
 * from it, and registers the class with IntEnum once all exist.
 */
package com.belvovio.metadata.internal.constants;

public final class ZoomLevel extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ZoomLevel>
{
	/**
	 * Indices are consecutive from 0, so the last pair is INDEX_9 = 9, giving ten values.
	 */
	public static final int INDEX_0 = 0;
	public static final ZoomLevel VALUE_0 = new ZoomLevel(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ZoomLevel VALUE_1 = new ZoomLevel(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ZoomLevel VALUE_2 = new ZoomLevel(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final ZoomLevel VALUE_3 = new ZoomLevel(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final ZoomLevel VALUE_4 = new ZoomLevel(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final ZoomLevel VALUE_5 = new ZoomLevel(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final ZoomLevel VALUE_6 = new ZoomLevel(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final ZoomLevel VALUE_7 = new ZoomLevel(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final ZoomLevel VALUE_8 = new ZoomLevel(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final ZoomLevel VALUE_9 = new ZoomLevel(INDEX_9);

	/**
	 * Static initializers run top to bottom, so all ten VALUE_n are set before registration; new
	 * constants belong above this block.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ZoomLevel.class);
	}

	protected ZoomLevel()
	{
		super();
	}

	/**
	 * Forwards the index unchanged to IntEnum.
	 */
	protected ZoomLevel(int index)
	{
		super(index);
	}
}
