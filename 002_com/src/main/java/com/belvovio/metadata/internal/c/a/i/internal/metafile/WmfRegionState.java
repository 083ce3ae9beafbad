/*
 * Holds a region object for the metafile object table: its bounds and the list of rectangles that
 * make it up. The data is filled from either a 16-bit region record or a 32-bit one, and the
 * object reports type 4 and a state value through WmfRecordListener.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

class WmfRegionState implements WmfRecordListener
{
	private int state;
	private final RectangleF bounds = RectangleF.EMPTY.copy();
	private final ObjectList<RectangleF> regions = new ObjectList<RectangleF>();

	void readRegionRecord(WmfStreamReader reader)
	{
		reader.readInt16();
		reader.readInt16();
		reader.readInt32();
		reader.readInt16();
		int regionsLength = reader.readInt16();
		reader.readInt16();

		reader.readRectangleReversed().copyTo(bounds);
		// Clearing first means that re-reading replaces the rectangles instead of appending to
		// them.
		regions.clear();

		for (int regionIdx = 0; regionIdx < regionsLength; regionIdx++)
		{
			// Each scan gives a value count, a top and a bottom, then count/2 left-right pairs,
			// then a trailing 16-bit value. For example, 2, 10, 20 followed by 5, 15 yields a
			// rectangle at x 5, y 10 with width 10 and height 10.
			int rectLength = reader.readUInt16();
			int rectWidth = reader.readUInt16();
			float rectTop = reader.readUInt16();
			for (int rectIdx = 0; rectIdx < rectLength / 2; rectIdx++)
			{
				int rectLeft = reader.readUInt16();
				float rectBottom = reader.readUInt16();
				regions.addItem(new RectangleF(rectLeft, rectWidth, rectBottom - rectLeft, rectTop - rectWidth));
			}
			reader.readUInt16();
		}
	}

	void readPolyRegionRecord(WmfRecordReader reader)
	{
		reader.readInt32();
		reader.readInt32();
		// Only the third 32-bit value is used, as the number of rectangles that follow the bounds.
		int count = reader.readInt32();
		reader.readInt32();
		reader.readRectangle().copyTo(bounds);
		regions.clear();

		for (int i = 0; i < count; i++)
		{
			regions.addItem(reader.readRectangle());
		}
	}

	@Override
	public int getObjectType()
	{
		return 4;
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public void setState(int value)
	{
		state = value;
	}

	RectangleF getBounds()
	{
		return bounds;
	}

	ObjectList<RectangleF> getRegions()
	{
		return regions;
	}
}
