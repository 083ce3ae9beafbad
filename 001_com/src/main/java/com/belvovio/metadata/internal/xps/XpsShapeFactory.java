/*
 * Builds XPS path geometry for common shapes, and a rectangle shape filled with an image brush,
 * all bound to the XpsContext given at construction. Each geometry method creates a new
 * PathGeometry with one figure that starts at a computed point, then adds arc segments or
 * point-list segments. createCircle, createRegularPolygon and createPie reuse createEllipse,
 * createPolygon and createArc, so changes to those methods carry over. Angles in createArc are
 * taken in degrees and mapped so that positive angles run counterclockwise on a y-down page.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.core.api.pd.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.core.api.pd.internal.drawing.Size;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class XpsShapeFactory
{
	private final XpsContext context;
	
	/*package*/ XpsShapeFactory(XpsContext ctx)
	{
		this.context = ctx;
	}
	
	public PathGeometry createRectangle(Rectangle2D rect)
	{
		PathGeometry geometry = new PathGeometry(context);
		// For rect (10,20,30,40) the figure starts at (10,20) and the segment lists (40,20),
		// (40,60) and (10,60).
		XpsPathFigure figure = geometry.addFigure(new XpsPathFigure(context, new Point2D.Float((float)rect.getX(), (float)rect.getY()), true));
		figure.addSegment(new PolyQuadraticBezierSegment(context, 
			new Point2D[] {
				new Point2D.Float((float)(rect.getX() + rect.getWidth()), (float)rect.getY()), 
				new Point2D.Float((float)(rect.getX() + rect.getWidth()), (float)(rect.getY() + rect.getHeight())),
				new Point2D.Float((float)rect.getX(), (float)(rect.getY() + rect.getHeight())),
			}));
		return geometry;
	}
	
	public PathGeometry createEllipse(Point2D center, float rx, float ry)
	{
		PathGeometry geometry = new PathGeometry(context);
		// The ellipse is drawn as two half arcs, left point to right point and back, because an
		// arc whose end equals its start draws nothing.
		XpsPathFigure figure = geometry.addFigure(
			new XpsPathFigure(context, new Point2D.Float((float)(center.getX() - rx), (float)center.getY()), true));
		figure.addSegment(new XpsArcSegment(context, new Point2D.Float((float)(center.getX() + rx), (float)center.getY()), 
			new ArcSize.Radii(rx, ry), 0, true, XpsSweepDirection.Clockwise));
		figure.addSegment(new XpsArcSegment(context, new Point2D.Float((float)(center.getX() - rx), (float)center.getY()), 
			new ArcSize.Radii(rx, ry), 0, true, XpsSweepDirection.Clockwise));
		return geometry;
	}
	
	public PathGeometry createCircle(Point2D center, float radius)
	{
		return this.createEllipse(center, radius, radius);
	}
	
	public PathGeometry createPolygon(int n, Point2D center, float radius)
	{
		if (n < 2)
			throw new IllegalArgumentException("The number of angles must be 2 or greater.");

		List<Point2D> vertices = new ArrayList<Point2D>();
		// Vertices sit at equal angles from the top point (angle -π/2), so for n=4, radius 10 and
		// centre (0,0) the start is (0,-10) and the loop adds (10,0), (0,10) and (-10,0).
		double dA = 2*Math.PI/n;
		// Starts at 1 because vertex 0 is the figure's start point set below.
		for (int i = 1; i < n; i++)
		{
			double angle = -Math.PI/2 + i*dA;
			vertices.add(new Point2D.Float((float)(center.getX() + (float)(radius*Math.cos(angle))), 
				(float)(center.getY() + (float)(radius*Math.sin(angle)))));
		}

		//create geometry
		PathGeometry geometry = new PathGeometry(context);
		XpsPathFigure figure = geometry.addFigure(
			new XpsPathFigure(context, new Point2D.Float((float)center.getX(), (float)(center.getY() - radius)), true));
		figure.addSegment(new PolyQuadraticBezierSegment(context, vertices.toArray(new Point2D[0])));
		return geometry;
	}
	
	public PathGeometry createRegularPolygon(int n, Point2D center, float radius)
	{
		if (n < 3)
			throw new IllegalArgumentException("The number of angles must be 3 or greater.");

		double dR = Math.PI/n;  // half the angle between adjacent vertices
		// The radius is taken as the distance to the edge midpoints and turned into the distance
		// to the vertices; for n=4 and radius 10 this is 10/cos(π/4) ≈ 14.14.
		double circumRadius = radius/Math.cos(dR);
		return createPolygon(n, center, (float)circumRadius);
	}
	
	public PathGeometry createPie(Point2D center, float radius, float startDegrees, float endDegrees)
	{
		PathGeometry geometry = createArc(center, radius, startDegrees, endDegrees);
		// add segment connecting ends to the center

		XpsPathFigure figure = (XpsPathFigure)geometry.getFigures().get(0);
		figure.addSegment(new PolyQuadraticBezierSegment(context,
			new Point2D[] { center }));
		return geometry;
	}
	
	public PathGeometry createArc(Point2D center, float radius, float startAngle, float endAngle)
	{
		PathGeometry geometry = new PathGeometry(context);

		// MoveTo
		double hx = Math.PI*startAngle;
		// Dividing by -180 converts degrees to radians and flips the sign for the y-down page:
		// with centre (0,0) and radius 10, angle 90 gives (0,-10), above the centre.
		Point2D pt = new Point2D.Float((float)(center.getX() + (float)(radius * Math.cos(hx / -180.0))),
					(float)(center.getY() + (float)(radius * Math.sin(hx / -180.0))));

		XpsPathFigure figure = geometry.addFigure(new XpsPathFigure(context, pt, true));
        hx = Math.PI*endAngle;
		pt = new Point2D.Float((float)(center.getX() + (float)(radius * Math.cos(hx / - 180.0))),
					(float)(center.getY() + (float)(radius * Math.sin(hx / - 180.0))));

		// A sweep over 180 degrees needs the large-arc flag; 0 to 90 gives a small
		// counterclockwise arc, and 90 to 0 a clockwise one.
		figure.addSegment(new XpsArcSegment(context, pt, new ArcSize.Radii(radius, radius), 0,
			Math.abs(endAngle - startAngle) > 180, endAngle > startAngle ? XpsSweepDirection.Counterclockwise : XpsSweepDirection.Clockwise));
		return geometry;
	}
	
	public XpsShape createImageBrush(String path, Rectangle2D rect)
	{
		return createImageBrush(path, rect, FitMode.FitToBox);
	}
	
	public XpsShape createImageBrush(String path, Rectangle2D rect, FitMode fitMode)
	{
		if (rect.getWidth() <= 0 && rect.getHeight() <= 0)
			throw new IllegalArgumentException("Both image box's width and height must be greater than 0.");

		ImageSource image = ImageSource.fromPath(context, path);
		// 72 dpi is used unless the image states its own resolution.
		float dpiX = 72, dpiY = 72;
		Size imageSize = Size.Empty.copy();
		ImageBase iBase = ImageBase.load(image.getStream());
		try
		{
			// 0x1000: the image carries its own resolution
			if ((iBase.getFormatFlags() & 0x1000) == 4096)
			{
				dpiX = iBase.getHorizontalResolution();
				dpiY = iBase.getVerticalResolution();
			}
			// Read inside try so the image is disposed even if reading its size fails.
			imageSize = iBase.getSizeF();   // size in dots
		}
		finally
		{
			if (iBase != null)
				iBase.dispose();
		}

		if (Size.isEqual(imageSize, Size.Empty))
			throw new ArgumentException2(StringHelper.format("Cannot determine image size: {0}.", new Object[] { path }));

		float w, h;
		// ordinal()+1 serves as a bit mask, and a mode that contains FitToWidth's bits takes the
		// box width; otherwise the width keeps the aspect ratio, so a 200x100 image in a box 50
		// high gets w = 200*50/100 = 100.
		if ((fitMode.ordinal()+1 & FitMode.FitToWidth.ordinal()+1) == FitMode.FitToWidth.ordinal()+1)
			w = (float)rect.getWidth();
		else
			w = (float)(imageSize.getWidth()*rect.getHeight()/imageSize.getHeight());
		// Same test for height; a 200x100 image in a box 80 wide gets h = 100*80/200 = 40 when
		// height is not fitted.
		if ((fitMode.ordinal()+1 & FitMode.FitToHeight.ordinal()+1) == FitMode.FitToHeight.ordinal()+1)
			h = (float)rect.getHeight();
		else
			h = (float)(imageSize.getHeight()*rect.getWidth()/imageSize.getWidth());

		// The shape's outline is always the full box; w and h only size the brush's destination
		// tile inside it.
		XpsShape shape = new XpsShape(context, createRectangle(rect));
		// apply image brush
		TileBrush brush = new TileBrush(context, image,
			// source rect
			new Rectangle2D.Float(0, 0, imageSize.getWidth()*96/dpiX, imageSize.getHeight()*96/dpiY),
			// destination rect
			new Rectangle2D.Float((float)rect.getX(), (float)rect.getY(), w, h));
		// With tiling, a destination smaller than the box repeats the image to fill the rest of
		// the shape.
		brush.setTileMode(XpsTileMode.Tile);
		shape.setBrush(brush);
		return shape;
	}
}
