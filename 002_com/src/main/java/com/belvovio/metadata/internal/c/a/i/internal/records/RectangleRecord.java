/*
 * Base for records made of a bounding rectangle, a 4-byte region size and a WmfRegion; the type
 * code is left to subclasses.
 */
package com.belvovio.metadata.internal.c.a.i.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.regions.WmfRegion;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.utils.ByteUtils;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectangleRecord extends ParsedItem
{
	Rectangle bounds;
	public WmfRegion payload;
	
	@Override
	public void read(byte[] data, int startIndex, int endIndex) throws MetafileException, IOException
	{
		int index = startIndex;
		bounds = ByteUtils.readRectangle(data, index);
		index += 16;
		
		// region data size
		index += 4;
		
		payload = new WmfRegion();
		// The stored size is skipped unread; on write it is taken from payload.size() instead.
		payload.read(data, index);
	}
	
	@Override
	public int getSize()
	{
		// payload is null until read runs or it is assigned, so getSize and write need one of
		// those first; 20 covers the rectangle and the size word.
		return 20 + payload.size();
	}
	
	@Override
	public int write(byte[] buffer, int index)
	{
		ByteUtils.writeRectangle(buffer, index, bounds);
		index += 16;
		
		// region data size
		ByteUtils.writeInt(buffer, index, payload.size());
		index += 4;
		
		index = payload.write(buffer, index);
		
		return index;
	}
}
