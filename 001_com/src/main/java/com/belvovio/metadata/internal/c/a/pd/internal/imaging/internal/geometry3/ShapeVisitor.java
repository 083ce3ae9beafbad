/*
 * Empty callbacks, one per element kind, that subclasses override to handle only the elements they
 * care about; un-overridden hooks do nothing. In the shown code, TextShape.accept and
 * TextBlock.accept call visitTextShape and visitTextBlock only when the element is visible, and
 * GroupShape.accept forwards the visitor to each child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

public class ShapeVisitor
{
	public void visitConnector(ApsPage connector)
	{
	}

	public void endVisitConnector(ApsPage connector)
	{
	}

	public void visitClipping(CanvasElement clipping)
	{
	}

	public void endVisitClipping(CanvasElement clipping)
	{
	}

	public void visitTextShape(TextShape textShape)
	{
	}

	public void visitEffect(GraphicsPath feffect)
	{
	}

	public void endVisitEffect(GraphicsPath feffect)
	{
	}

	public void visitPicture(PathFigure picture)
	{
	}

	public void endVisitPicture(PathFigure picture)
	{
	}

	public void visitHatch(PolyLineSegment hatch)
	{
	}

	public void visitFrame(BezierSegment frame)
	{
	}

	public void visitCurve(RasterImage2 curve)
	{
	}

	public void visitPolygon(NamedPoint polygon)
	{
	}

	public void visitLine(IndexedLabel line)
	{
	}

	public void visitArc(TextBox arc)
	{
	}

	public void visitEllipse(PenElement ellipse)
	{
	}

	/**
	 * TextBlock.accept calls this after its own visibility check, so hidden blocks never arrive
	 * here.
	 */
	public void visitTextBlock(TextBlock textBlock)
	{
	}

	public void visitPath(Caption path)
	{
	}

	public void visitElementName(TextElement elementName)
	{
	}

	/**
	 * Gets a value indicating whether this visit can proceed.
	 * @return true if visiting can proceed.
	 * 
	 */
	public boolean canVisit(ValueElement node)
	{
		// The default lets every node proceed, so a subclass must override this to filter nodes.
		return true;
	}

	public void endVisitFilter(ValueElement filter)
	{
	}
}
