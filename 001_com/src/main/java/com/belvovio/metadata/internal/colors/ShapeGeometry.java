/*
 * Draws one preset shape for its container. The constructor mirrors the drawing horizontally when
 * flipMode is 4, and buildGeometry turns the shape's adjust value into a ShapePreset of guides,
 * connection points, a handle and two paths, then creates the paths inside the shape's own bounds.
 * The second created path is filled and outlined with the shape's fill and line, the base class
 * renders the content on top, and all of this runs inside a saved graphics state that is restored
 * at the end.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.render.paint.Pen;
import com.belvovio.metadata.internal.colors.shared.system.DirectConvert;
import com.belvovio.metadata.internal.colors.shared.system.drawing.DateValueFunction;
import com.belvovio.metadata.internal.colors.shared.system.drawing.RectF;
import com.belvovio.metadata.internal.colors.shared.system.drawing.geometry.GraphicsState;
import com.belvovio.metadata.internal.colors.shared.system.drawing.geometry.Matrix2D;
import com.belvovio.metadata.internal.colors.shared.system.drawing.geometry.PathF;

class ShapeGeometry extends ShapeBase
{
	ShapeGeometry(ShapeContainer container, float offsetX, float offsetY, ShapeType shapeType) throws Exception
	{
		super(container, offsetX, offsetY, shapeType);
		switch (this.shapeData.flipMode)
		{
			case 4:
				// Mirror horizontally across the frame width
				Matrix2D flipMatrix = new Matrix2D(-1.0F, 0.0F, 0.0F, 1.0F, this.shapeData.getFrame().getWidth(), 0.0F);
				// Resetting first makes the mirror replace any earlier transform instead of
				// composing with it.
				this.graphics.resetTransform();
				this.graphics.multiplyTransform(flipMatrix);
				break;
		}
	}

	@Override
	void buildGeometry() throws Exception
	{
		// The first adjust value is used, with 0 raised to 1, while a missing or empty list gives
		// 8333; for example values [0] give 1 and [12000] give 12000.
		long adjustValue = 0L;
		if (this.shapeData.getAdjustList() != null)
		{
			if (this.shapeData.getAdjustList().values.size() > 0)
			{
				adjustValue = DirectConvert.toLong(this.shapeData.getAdjustList().values.get(0));
				if (adjustValue == 0L)
					adjustValue = 1L;
			}
			else
			{
				adjustValue = 8333L;
			}
		}
		else
		{
			adjustValue = 8333L;
		}
		// The two paths use the same coordinate list; the first adds a final command 0 and differs
		// from the second in its last three arguments.
		ShapePreset preset = new ShapePreset(new AdjustValue[] { new AdjustValue("adj", adjustValue) },
				new Guide[] {
						new Guide("maxAdj", (byte)0, 50000L, -27273042329603L, -27273042329604L, false),
						new Guide("a", (byte)11, 0L, 27273042316901L, -27273042329612L, false),
						new Guide("y1", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
						new Guide("y2", (byte)1, -27273042329611L, 0L, -27273042329614L, false),
						new Guide("dx1", (byte)7, -27273042329602L, 2700000L, 0L, false),
						new Guide("dy1", (byte)13, -27273042329614L, 2700000L, 0L, false),
						new Guide("ir", (byte)1, -27273042329608L, -27273042329616L, 0L, false),
						new Guide("it", (byte)1, -27273042329614L, 0L, -27273042329617L, false),
						new Guide("ib", (byte)1, -27273042329611L, -27273042329617L, -27273042329614L, false),
						new Guide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
						new Guide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
						new Guide("cd2", (byte)0, -27273042329601L, 1L, 2L, true) },
				new ConnectionPoint[] { new ConnectionPoint(-27273042329608L, -27273042329609L, -27273042329621L),
						new ConnectionPoint(-27273042329608L, -27273042329611L, -27273042329622L),
						new ConnectionPoint(-27273042329610L, -27273042329607L, -27273042329623L) },
				new AdjustHandle[] { new AdjustHandle(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L,
						-27273042329612L, -27273042329610L, -27273042329614L) },
				new ShapePath[] {
						new ShapePath(new byte[] { 1, 3, 2, 3, 0 }, new long[] { -27273042329608L, -27273042329609L,
								-27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L,
								-27273042329610L, -27273042329615L, -27273042329602L, -27273042329614L, 0L,
								-27273042329621L }, 0L, 0L, (byte)1, false, false),
						new ShapePath(new byte[] { 1, 3, 2, 3 }, new long[] { -27273042329608L, -27273042329609L,
								-27273042329602L, -27273042329614L, -27273042329622L, -27273042329621L,
								-27273042329610L, -27273042329615L, -27273042329602L, -27273042329614L, 0L,
								-27273042329621L }, 0L, 0L, (byte)0, true, true) },
				new RectPoint(-27273042329608L, -27273042329619L),
				new RectPoint(-27273042329618L, -27273042329620L));
		preset.initialize(0);
		float x = this.left;
		float y = this.top;
		float width = this.shapeData.getSize().getWidth();
		float height = this.shapeData.getSize().getHeight();
		RectF bounds = new RectF(x, y, width, height);
		// Saving before setOption lets the restore at the end undo the option set here.
		GraphicsState savedState = this.graphics.save();
		this.graphics.setOption(4, true);
		Pen pen = PaintFactory.createPen(this.shapeData.getLine());
		Object unusedValue = null;
		// The rectangle starts at the shape's left and top and takes its size from the shape data;
		// when no paths come back nothing is drawn and the method returns early.
		PathF[] paths = preset.createPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		if (paths.length == 0)
			return;
		// The brush is built for the second path, the same one that is filled and stroked; the
		// fill is skipped when the fill is none and the outline when the line is none.
		DateValueFunction brush = PaintFactory.createBrush(this.shapeData.getFill(), paths[1]);
		if (!this.shapeData.getFill().isNone())
			this.graphics.fillPath(brush, paths[1]);
		if (!this.shapeData.getLine().isNone())
			this.graphics.drawPath(pen, paths[1]);
		// Content is rendered after the fill and outline so it lies over them, and before the
		// restore so it still uses the same state.
		super.renderContent();
		this.graphics.restore(savedState);
	}
}
