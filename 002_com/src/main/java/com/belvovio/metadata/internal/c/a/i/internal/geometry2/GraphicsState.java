/*
 * Captures a Canvas's drawing settings in the constructor and writes the same values back in
 * restore: fill and stroke modes, clip, line style, origin, composite mode, paint matrix,
 * transform and antialias modes. When applyDefaults is true, the constructor then resets the
 * canvas to fixed values and applies a scale and the given matrix. restore is the way back to the
 * captured state. The parent field links one state to another; the shown code only stores and
 * returns it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public final class GraphicsState
{
	int fillMode;

	int strokeMode;

	Shape clip;

	int lineCap;
	
	float lineWidth;

	int miterLimit;

	int lineJoin;

	PointI origin;

	int compositeMode;

	Matrix paint;

	Matrix composite;

	int antialiasMode;

	int textAntialiasMode;

	private GraphicsState parentState = null;
	
	public GraphicsState getParentState()
	{
		return parentState;
	}
	
	public void setParentState(GraphicsState parentState)
	{
		this.parentState = parentState;
	}

	public GraphicsState(Canvas dc, Matrix matrixV, boolean applyDefaults)
	{
		this.fillMode = dc.getFillMode();
		this.strokeMode = dc.getStrokeMode();
		this.clip = dc.getGraphics3().getClip();
		this.lineCap = dc.getLineCap();
		this.lineWidth = dc.getLineWidth();
		this.miterLimit = dc.getMiterLimit();
		this.lineJoin = dc.getLineJoin();
		this.origin = dc.getOrigin();
		this.compositeMode = dc.getCompositeMode();
		this.paint = dc.getPaint();
		this.composite = dc.getTransform3();
		// A canvas may report no transform. In that case a copy of the identity is stored, so
		// restore always has a matrix to set, and the shared IDENTITY instance is never handed out
		// for change.
		if (this.composite == null)
		{
			this.composite = Matrix.IDENTITY.copy();
		}
		this.antialiasMode = dc.getAntialiasMode();
		this.textAntialiasMode = dc.getTextAntialiasMode();
		// Defaults are applied only after every field is captured, so restore brings back the
		// values from before the reset.
		if (applyDefaults)
		{
			applyDefaults(dc, matrixV);
		}
	}

	public void restore(Canvas dc)
	{
		dc.setFillMode(this.fillMode);
		dc.setStrokeMode(this.strokeMode);
		dc.getGraphics3().setClip(this.clip);
		dc.setLineCap(this.lineCap);
		dc.setLineWidth(this.lineWidth);
		dc.setMiterLimit(this.miterLimit);
		dc.setLineJoin(this.lineJoin);
		dc.setOrigin(this.origin);
		dc.setCompositeMode(this.compositeMode);
		dc.setPaint(this.paint);
		dc.setTransform5(this.composite);
		dc.setAntialiasMode(this.antialiasMode);
		dc.setTextAntialiasMode(this.textAntialiasMode);
	}

	private void applyDefaults(Canvas dc, Matrix matrixV)
	{
		dc.resetState();
		dc.setFillMode(0);
		dc.setStrokeMode(0);
		dc.resetClip();
		dc.setLineCap(3);
		dc.setLineWidth(1.0F);
		dc.setMiterLimit(1);
		dc.setLineJoin(0);
		dc.setCompositeMode(3);
		// The scale is built from the captured paint matrix, miter limit and line width, which are
		// the values from before the reset. The fixed width and limit set just above are not used
		// here.
		AffineTransform scaleTransform = GraphicsUtils.scaleTransform(this.paint.getTransform(), this.miterLimit, this.lineWidth);
		// The scale transform is applied first and matrixV second; changing this order changes the
		// combined result.
		dc.transform2(scaleTransform);
		dc.transform2(matrixV.getTransform());
		dc.setAntialiasMode(4);
		dc.setTextAntialiasMode(0);
	}
}
