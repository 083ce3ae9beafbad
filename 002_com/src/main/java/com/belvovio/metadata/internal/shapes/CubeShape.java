/*
 * Draws a bevelled box: an outer rectangle is split into four trapezoid side faces around an inset
 * front face, and the front face is then recorded as the text area. drawCube saves the canvas
 * state and works out the bevel depth from the first guide value. It builds the five polygons from
 * eight corner points, strokes them and then fills them. Finally it hands the inner rectangle to
 * setTextBounds and restores the saved state.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class CubeShape extends ShapeBase {
	CubeShape(ShapeOwner owner, float x, float y, ShapeStyle path_style) {
		super(owner, x, y, path_style);
	}

	@Override
	void drawCube() throws Exception {
		// canvas state is restored once the cube is drawn
		GraphicsState gs = canvas.save();
		canvas.setSmoothing(4, true);

		float x = this.left;
		float y = this.top;

		float width = this.pathStyle.getBounds().getWidth();
		float height = this.pathStyle.getBounds().getHeight();
		float oblique = 0.0f;

		BrushStyle brush_style = TextPainter.createBrush(pathStyle.getFill());

		ArrayList<GuideValue> guieValues = this.pathStyle.geometry.guideValues;
		// The first guide value is a fraction in 1/21600 units, and with no guide values the
		// fraction is 0.125. For example, width 200, height 100 and guide 5400 give 5400/21600 =
		// 0.25.
		oblique = guieValues.size() > 0 ? NumberConverter.toSingle(guieValues.get(0).getValue()) / 21600.0f : 0.125f;
		// The fraction is scaled by the shorter side, so the example gives a depth of 0.25 * 100 =
		// 25.
		oblique = (width > height ? height : width) * oblique;

		PointF topLeft = new PointF(x, y);
		PointF topRight = new PointF(x + width, y);
		PointF bottomRight = new PointF(x + width, y + height);
		PointF bottomLeft = new PointF(x, y + height);
		// Inner corners are inset by the depth on every side, so the front face is (width -
		// 2*depth) by (height - 2*depth), which is 150 by 50 in the example.
		PointF topLeft_inner = new PointF(x + oblique, y + oblique);
		PointF topRight_inner = new PointF(x + width - oblique, y + oblique);
		PointF bottomRight_inner = new PointF(x + width - oblique, y + height - oblique);
		PointF bottomLeft_inner = new PointF(x + oblique, y + height - oblique);

		// Each side face is a trapezoid joining one outer edge to the matching inner edge, listed
		// in the same corner order as the front face.
		PointF[] facetop = { topLeft, topRight, topRight_inner, topLeft_inner };
		PointF[] faceright = { topRight, bottomRight, bottomRight_inner, topRight_inner };
		PointF[] facebottom = { bottomRight, bottomLeft, bottomLeft_inner, bottomRight_inner };
		PointF[] faceleft = { bottomLeft, topLeft, topLeft_inner, bottomLeft_inner };
		PointF[] facemain = { topLeft_inner, topRight_inner, bottomRight_inner, bottomLeft_inner };
		// The front face is also built as a path because createPathPen takes the face shape,
		// whereas the side pens take the outer rectangle.
		GraphicsPath facemain_path = new GraphicsPath();
		facemain_path.addPolygon(facemain);

		RectangleF template = new RectangleF(x, y, width, height);
		// The three side pens share the stroke and the outer rectangle and differ only in the
		// factor passed to createPen.
		Pen pentop = TextPainter.createPen(pathStyle.getStroke(), template, 0.6f, 0);
		Pen penright = TextPainter.createPen(pathStyle.getStroke(), template, 0.8f, 0);
		Pen penbottom = TextPainter.createPen(pathStyle.getStroke(), template, 1.0f, 0);
		Pen penmain = TextPainter.createPathPen(pathStyle.getStroke(), facemain_path);

		// Outlines are drawn only when a stroke is set and fills only when a fill is set, so
		// either can be skipped on its own.
		if (!pathStyle.getStroke().isEmpty()) {
			canvas.drawPolygon(penbottom, facetop);
			canvas.drawPolygon(pentop, faceright);
			canvas.drawPolygon(penright, facebottom);
			canvas.drawPolygon(penbottom, faceleft);
			canvas.drawPolygon(penmain, facemain);
		}

		if (!pathStyle.getFill().isEmpty()) {
			canvas.fillPolygon(brush_style, facetop);
			canvas.fillPolygon(brush_style, faceright);
			canvas.fillPolygon(brush_style, facebottom);
			canvas.fillPolygon(brush_style, faceleft);
			canvas.fillPolygon(brush_style, facemain);
		}

		// Text is confined to the front face: its width is inner right minus inner left and its
		// height is inner bottom minus inner top.
		RectangleF virtualBounds = new RectangleF(topLeft_inner.getX(), topLeft_inner.getY(),
				topRight_inner.getX() - topLeft_inner.getX(), bottomLeft_inner.getY() - topLeft_inner.getY());
		super.setTextBounds(virtualBounds);
		canvas.restore(gs);
	}
}
