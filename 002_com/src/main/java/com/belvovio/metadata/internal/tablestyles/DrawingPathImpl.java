/*
 * Records a path as an ordered list of typed segments, each a type code with its float arguments:
 * 0 close, 1 move, 2 line, 3 arc, 4 quadratic, 5 cubic. Every builder method goes through
 * addCommand, which rejects NaN values and creates the list on first use. A new path defaults to
 * fill mode 1 with stroke on.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

public final class DrawingPathImpl implements DrawingPath
{
	private ItemList<PathSegmentImpl> commands;
	private byte fillMode;
	private boolean stroke;

	public DrawingPathImpl()
	{
		fillMode = (byte) 1;
		stroke = true;
	}

	@Override
	public final PathSegment2[] getSegments()
	{
		// Creates the list on first read, so a path with no commands returns an empty array rather
		// than failing.
		if (commands == null)
		{
			commands = new ItemList<PathSegmentImpl>();
		}
		return commands.toArray(new PathSegmentImpl[0]);
	}

	void lineTo(PointF location)
	{
		lineTo(location.getX(), location.getY());
	}

	public final void lineTo(float x, float y)
	{
		addCommand((byte) 2, new float[] {x, y});
	}

	void cubicTo(PointF startCtrl, PointF endCtrl, PointF endPoint)
	{
		cubicTo(startCtrl.getX(), startCtrl.getY(), endCtrl.getX(), endCtrl.getY(), endPoint.getX(), endPoint.getY());
	}

	public final void cubicTo(float startCtrlX, float startCtrlY, float endCtrlX, float endCtrlY, float endPointX, float endPointY)
	{
		addCommand((byte) 5, new float[] {startCtrlX, startCtrlY, endCtrlX, endCtrlY, endPointX, endPointY});
	}

	public final void quadTo(float ctrlX, float ctrlY, float endX, float endY)
	{
		addCommand((byte) 4, new float[] {ctrlX, ctrlY, endX, endY});
	}

	@Override
	public final void close()
	{
		addCommand((byte) 0, new float[] { });
	}

	void moveTo(PointF location)
	{
		moveTo(location.getX(), location.getY());
	}

	public final void moveTo(float x, float y)
	{
		addCommand((byte) 1, new float[] {x, y});
	}

	/**
	 * Unlike the other commands, these four values are two radii and two angles rather than
	 * points. AutoShape.setPaths scales them separately.
	 */
	public final void arcTo(float widthRadius, float heightRadius, float startAngle, float sweepAngle)
	{
		addCommand((byte) 3, new float[] {widthRadius, heightRadius, startAngle, sweepAngle});
	}

	public final byte getFillMode()
	{
		return fillMode;
	}

	public final boolean isStroke()
	{
		return stroke;
	}

	DrawingPathImpl(byte fillMode, boolean stroke)
	{
		this.fillMode = fillMode;
		this.stroke = stroke;
	}

	/**
	 * Only NaN is rejected; infinities pass through.
	 */
	private void checkValues(float[] values)
	{
		for (float val : values)
		{
			if (FloatChecks.isNaN(val))
			{
				throw new ArgumentException("Path data can't be NaN");
			}
		}
	}

	private PathSegmentImpl addCommand(byte type, float[] values)
	{
		// The check runs before anything is stored, so a command that is rejected leaves the path
		// unchanged.
		checkValues(values);

		if (commands == null)
		{
			commands = new ItemList<PathSegmentImpl>();
		}

		PathSegmentImpl segment = new PathSegmentImpl(type, values);
		commands.addItem(segment);

		return segment;
	}
}
