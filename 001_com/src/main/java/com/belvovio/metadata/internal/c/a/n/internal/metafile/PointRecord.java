/*
 * Record type 54 carrying a single point. Rendering passes the point to the renderer's lineToPoint
 * before running the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;

final class PointRecord extends OffsetRecordBase
{
	public PointRecord()
	{
	}
	
	public PointRecord(int x, int y)
	{
		location = new Point(x, y);
	}
	
	@Override
	public int getType()
	{
		return 54;
	}
	
	@Override
	public void render(Java2DRenderer target, Metafile metafile, int headerSize) throws MetafileException
	{
		target.lineToPoint(location.x, location.y);
		super.render(target, metafile, headerSize);
	}
}
