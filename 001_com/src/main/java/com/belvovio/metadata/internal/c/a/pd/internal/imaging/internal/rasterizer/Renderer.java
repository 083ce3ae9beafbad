/*
 * Supplies drawing state to the GraphicsPathBuilder base through its overridden getters and builds
 * a tree of canvas elements under mainContainer. The setters put a default in place of null, and
 * getStrokeBrush and getFillBrush both return the same stored pen. setStroke opens a nested
 * CanvasElement that carries a matrix, and nestContainer steps back to its parent, so the two pair
 * like push and pop. addPoint draws into whichever container is current.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterizer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GraphicsPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster5.StateStack;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;

/**
 Raster renderer object.
*/
public final class Renderer extends GraphicsPathBuilder
{
	private Brush sampler;
	private TrueTypeFontMetrics gradient;
	private Pen transform;
	private int depth;

	public Renderer()
	{
		super(new RenderContext2());
		// The context set up by the base constructor is then replaced with a new StateStack built
		// from null.
		this.context = new StateStack(null);
	}

	public void setTransform(Pen value)
	{
		// Null is swapped for an opaque black pen, so after this setter runs the getters that
		// return this pen do not hand back null.
		if (value == null)
		{
			value = new Pen(Color2.ARGB_FF000000);
		}
		transform = value;
	}

	public void setSampler(Brush value)
	{
		if (value == null)
		{
			value = new SolidBrush(Color2.ARGB_FFFFFFFF);
		}
		sampler = value;
	}

	public void setGradient(TrueTypeFontMetrics value)
	{
		if (value == null)
		{
			value = new TrueTypeFontMetrics(16.0f, GeometryConverter.convert(0), new FontDescriptor());
		}
		gradient = value;
	}

	public final void setDepth(int value)
	{
		this.depth = value;
	}

	public void setStroke(Matrix2 value)
	{
		CanvasElement element = new CanvasElement();
		this.mainContainer.appendItems(element);
		element.setTransform(value);
		// The new element is appended to the current container before it becomes current, so it
		// nests one level deeper and later addPoint calls land inside it.
		this.mainContainer = element;
	}

	public void nestContainer()
	{
		CanvasElement element = ValueConverter.tryCast(this.mainContainer.getParent(), CanvasElement.class);
		// Moves up only when the parent is a CanvasElement other than tempContainer; otherwise
		// mainContainer stays where it is.
		if (element != null && element != this.tempContainer)
		{
			this.mainContainer = element;
		}
	}

	@Override
	public Pen getStrokeBrush()
	{
		return transform;
	}

	@Override
	public Pen getFillBrush()
	{
		return transform;
	}

	@Override
	public Brush getShadow()
	{
		return sampler;
	}

	@Override
	public TrueTypeFontMetrics getTextStyle()
	{
		return gradient;
	}

	@Override
	public Color2 getPaintSpec()
	{
		// A new Color2 is built from the stored int on every call.
		return new Color2(depth);
	}

	@Override
	public void addPoint(PointF2 p0)
	{
		// A point becomes a one-unit horizontal line from p0, so (3, 5) gives a line to (4, 5).
		GraphicsPath path = GraphicsPath.createFromLine(GeometryConverter.convert(p0), GeometryConverter.convert(new PointF2(p0.getX() + 1, p0.getY())));

		path.setPen(transform);
		// The pen must be set first, because its transform is read back through path.getPen() and
		// applied to the line.
		path.applyTransform(path.getPen().getTransform());

		this.mainContainer.addChild((DrawingElement) path);
	}
}
