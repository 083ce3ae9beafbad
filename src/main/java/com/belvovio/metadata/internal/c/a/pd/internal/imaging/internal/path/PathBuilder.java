/*
 * Presents a java.awt GeneralPath as a Shape and path builder by forwarding each call to the
 * wrapped path. Double-valued moveTo, lineTo, quadTo and curveTo overloads cast their arguments to
 * float before forwarding, so coordinates keep float precision. The GeneralPath constructor wraps
 * the given instance without copying it, and getPath hands out that same live object, so changes
 * through either are shared; clone instead gives the copy its own cloned GeneralPath.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathBuilder implements Shape, Cloneable
{
	private GeneralPath path;
	public GeneralPath getPath()
	{
		return this.path;
	}

	
	public PathBuilder()
	{
		this.path = new GeneralPath();
	}

	public PathBuilder(int rule)
	{
		this.path = new GeneralPath(rule);
	}

	public PathBuilder(int rule, int initialCapacity)
	{
		this.path = new GeneralPath(rule, initialCapacity);
	}

	/**
	 * GeneralPath(Shape) builds a new path from the shape's outline, so later changes to s do not
	 * reach this builder.
	 */
	public PathBuilder(Shape s)
	{
		this.path = new GeneralPath(s);
	}

	/**
	 * Wraps the caller's path directly; edits made through this builder change that object.
	 */
	public PathBuilder(GeneralPath path)
	{
		this.path = path;
	}

	public boolean contains(double x, double y)
	{
		return this.path.contains(x, y);
	}

	public boolean contains(double x, double y, double w, double h)
	{
		return this.path.contains(x, y, w, h);
	}

	public boolean contains(Point2D p)
	{
		return this.path.contains(p);
	}

	public boolean contains(Rectangle2D r)
	{
		return this.path.contains(r);
	}

	public Rectangle getBounds()
	{
		return this.path.getBounds();
	}

	public Rectangle2D getBounds2D()
	{
		return this.path.getBounds2D();
	}

	/**
	 * Delegates to the wrapped path's iterator, not PathDataIterator.
	 */
	public PathIterator getPathIterator(AffineTransform at)
	{
		return this.path.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return this.path.getPathIterator(at, flatness);
	}

	public boolean intersects(double x, double y, double w, double h)
	{
		return this.path.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r)
	{
		return this.path.intersects(r);
	}

	/**
	 * With connect true, an initial move in the appended path is turned into a line from the
	 * current point.
	 */
	public void append(PathIterator pi, boolean connect)
	{
		this.path.append(pi, connect);
	}

	public void append(Shape s, boolean connect)
	{
		this.path.append(s, connect);
	}

	/**
	 * Clones the GeneralPath so the copy and the original can be edited independently.
	 */
	public Object clone()
	{
		return new PathBuilder((GeneralPath) this.path.clone());
	}

	public void closePath()
	{
		this.path.closePath();
	}

	/**
	 * Each double is cast to float, so values beyond float precision are rounded.
	 */
	public void curveTo(double x1, double y1, double x2, double y2, double x3,	double y3)
	{
		this.path.curveTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
	}

	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		this.path.curveTo(x1, y1, x2, y2, x3, y3);
	}

	public void lineTo(double x, double y)
	{
		this.path.lineTo((float)x, (float)y);
	}

	public void lineTo(float x, float y)
	{
		this.path.lineTo(x, y);
	}

	public void moveTo(double x, double y)
	{
		this.path.moveTo((float)x, (float)y);
	}

	public void moveTo(float x, float y)
	{
		this.path.moveTo(x, y);
	}

	public void quadTo(double x1, double y1, double x2, double y2)
	{
		this.path.quadTo((float)x1, (float)y1, (float)x2, (float)y2);
	}

	public void quadTo(float x1, float y1, float x2, float y2)
	{
		this.path.quadTo(x1, y1, x2, y2);
	}

	public void transform(AffineTransform at)
	{
		this.path.transform(at);
	}

	public Shape createTransformedShape(AffineTransform at)
	{
		return this.path.createTransformedShape(at);
	}

	/**
	 * Comes from GeneralPath, which returns null when the path has no segments yet.
	 */
	public Point2D getCurrentPoint()
	{
		return this.path.getCurrentPoint();
	}

	public int getWindingRule()
	{
		return this.path.getWindingRule();
	}

	public void setWindingRule(int rule)
	{
		this.path.setWindingRule(rule);
	}

	/**
	 * Clears all segments but keeps the same GeneralPath instance, so anyone holding getPath sees
	 * the empty path.
	 */
	public void reset()
	{
		this.path.reset();
	}
}
