/*
 * Converts a path shape into a text path-data string by visiting it. build resets the buffer, the
 * shape's accept calls back into the visit methods, and each point is written as an "x,y " pair
 * through the shared writer helpers. The _pendingMove flag links sub-paths to their segments:
 * visitBegin sets it, and the first polyline or curve in a sub-path clears it after writing a move
 * to its first point, so any later segments write lines instead.
 */
package com.aspose.tasks.private_.drawing;

import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.format.NumberText;
import com.aspose.tasks.private_.model.ElementVisitor;
import com.aspose.tasks.private_.model.PathSegment;
import com.aspose.tasks.private_.model.PathShape;
import com.aspose.tasks.private_.model.PolylineElement;
import com.aspose.tasks.private_.model.SubPath;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;

public class PathDataBuilder extends ElementVisitor {
	private TextBuilder _builder;
	private boolean _pendingMove;

	/**
	 * A fresh builder on each call means repeated builds on one instance never carry output over
	 * from a previous shape.
	 */
	public String build(PathShape path)
	{
		_builder = new TextBuilder();
		if (path.getFillMode() == 1)
		{
			_builder.append("");
		}
		path.accept(this);
		return StringFormatter.trim(_builder.toString(), new char[]{});
	}

	@Override
	public void visitBegin(SubPath subPath)
	{
		_pendingMove = true;
	}

	@Override
	public void visitEnd(SubPath subPath)
	{
		if (subPath.isClosed())
		{
			_builder.append("");
		}
	}

	@Override
	public void visitSegments(PolylineElement polylineElement)
	{
		if (polylineElement.getPoints().size() <= 0)
		{
			return;
		}
		// Example: three points with a pending move give a move to point 0, then lines to points 1
		// and 2; without a pending move, all three become lines.
		int num = 0;
		if (_pendingMove)
		{
			writeMove(((PointF2) polylineElement.getPoints().get(num++)).copy());
			_pendingMove = false;
		}
		while (num < polylineElement.getPoints().size())
		{
			writeLine(((PointF2) polylineElement.getPoints().get(num++)).copy().copy());
		}
	}

	@Override
	public void visitCurve(PathSegment seg)
	{
		// A curve always begins at its start point, either as the sub-path's move or as a line
		// joining it to the previous end, and is then followed by both control points and the end
		// point.
		if (_pendingMove)
		{
			writeMove(seg.getBezier().getStart().copy());
			_pendingMove = false;
		}
		else
		{
			writeLine(seg.getBezier().getStart().copy());
		}
		writeCurve(new PointF2[]
		{
			seg.getBezier().getControl1().copy(),
			seg.getBezier().getControl2().copy(),
			seg.getBezier().getEnd().copy()
		});
	}

	private void writeMove(PointF2 p)
	{
		_builder.append("");
		writePoint(p.copy());
	}

	private void writeLine(PointF2 p)
	{
		_builder.append("");
		writePoint(p.copy());
	}

	private void writeCurve(PointF2[] points)
	{
		_builder.append("");
		for (int i = 0; i < points.length; i++)
		{
			writePoint(points[i].copy());
		}
	}

	/**
	 * Each coordinate goes through NumberText.format, and each pair ends with a space that
	 * separates it from the next pair.
	 */
	private void writePoint(PointF2 p)
	{
		_builder.append(NumberText.format(p.getX()));
		_builder.append(",");
		_builder.append(NumberText.format(p.getY()));
		_builder.append(" ");
	}
}
