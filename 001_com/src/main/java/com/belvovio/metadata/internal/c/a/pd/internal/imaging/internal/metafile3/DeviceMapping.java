/*
 * Reads a device-description block from a binary stream and keeps two rectangles together with the
 * device size in pixels and in millimetres. The block starts with its size and an absolute end
 * offset. After the fields it needs, read seeks to that offset, so unread trailing data is skipped
 * and the stream must support setPosition. getDeviceBounds and the resolution getters then convert
 * between the stored units.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;

/**
 * Device mapping like in WMF.
 */
public class DeviceMapping
{

	/** 
	 World matrix.
	*/
	private Rectangle2 worldMatrix = Rectangle2.Empty.Clone();
	/** 
	 Page matrix.
	*/
	private Rectangle2 pageMatrix = Rectangle2.Empty.Clone();

	/** 
	 Device width (pixels).
	*/
	private int deviceWidth;
	/** 
	 Device height (pixels).
	*/
	private int deviceHeight;

	/** 
	 Device width (mm).
	*/
	private int mmWidth;
	/** 
	 Device height (mm).
	*/
	private int mmHeight;

	/** 
	 Reads the specified reader.
	 
	 @param reader The reader.
	*/
	public void read(BinaryReader reader)
	{
		reader.readUInt32(); // ignore table size
		// This is an absolute stream position; the seek at the end uses it to skip the rest of the
		// block.
		long tableEnd = reader.readUInt32();

		// read world window, RECTL, logical coordinates
		Rectangle2.fromLtrb(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).CopyTo(worldMatrix);
		// read frame rectangle, RECTL
		Rectangle2.fromLtrb(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).CopyTo(pageMatrix);

		// ignore
		reader.readUInt32();
		// Together with the value above, nine fields totalling 32 bytes are skipped before the
		// device size.
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt16();
		reader.readUInt16();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();

		// read device size
		deviceWidth = reader.readInt32();
		deviceHeight = reader.readInt32();

		// read mm size
		mmWidth = reader.readInt32();
		mmHeight = reader.readInt32();

		// Jumps to the recorded end wherever it lies relative to the last field read.
		reader.getBaseStream().setPosition(tableEnd);
	}

	public Rectangle2 getWorldMatrix()
	{
		return worldMatrix;
	}

	Rectangle2 getPageMatrix()
	{
		return pageMatrix;
	}

	RectangleF2 getDeviceBounds()
	{
		// Each edge of pageMatrix goes through roundScaled with the sizes of the matching axis.
		return new RectangleF2(
			roundScaled(pageMatrix.getX(), deviceWidth, mmWidth),
			roundScaled(pageMatrix.getY(), deviceHeight, mmHeight),
			roundScaled(pageMatrix.getWidth(), deviceWidth, mmWidth),
			roundScaled(pageMatrix.getHeight(), deviceHeight, mmHeight));
	}

	/** 
	 Rounds the scaled with target size conversion rate.
	 
	 @param value  The value.
	 @param deviceSize  The device size.
	 @param mmSize  The mm size.
	 @return Scaled value
	*/
	private static int roundScaled(float value, int deviceSize, int mmSize)
	{
		// value is taken as hundredths of a millimetre: 2540 with 1024 pixels over 320 mm gives
		// 2540 * 1024 / 32000 = 81.28, rounded to 81.
		return MathUtil.roundToInt(value * deviceSize / (mmSize * 100.0f));
	}

	public float getResolutionX()
	{
		// Pixels per inch: 1024 pixels over 320 mm gives 1024 / 12.598 = 81.28. The division runs
		// in double, so the integers are not truncated.
		return (float)(deviceWidth / (mmWidth / 25.4));
	}

	public float getResolutionY()
	{
		return (float)(deviceHeight / (mmHeight / 25.4));
	}
}
