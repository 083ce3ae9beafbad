/*
 * Draws a document outline: the constructor may mirror Graphics, and createPath returns one closed
 * path whose offsets are fixed fractions of the rectangle's width or height, with one fallback
 * taken from PathStyle's geometry.
 */
package com.belvovio.metadata.internal.shapes;

class DocumentShape extends ShapeBase
{

	DocumentShape(RenderContext2 renderContext, float x, float y, ShapeStyle style)
	{
		super(renderContext, x, y, style);
		com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.Matrix m;
		// Mirror the drawing according to the flip kind.
		switch (PathStyle.kind)
		{
			case 2:
				m = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.Matrix(1, 0, 0, -1, 0, PathStyle.getOffset().getY());
				Graphics.save();
				Graphics.multiply(m);
				break;
			case 3:
				m = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.Matrix(-1, 0, 0, -1, PathStyle.getOffset().getX(), PathStyle.getOffset().getY());
				Graphics.save();
				Graphics.multiply(m);
				break;
			case 4:
				m = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.Matrix(-1, 0, 0, 1, PathStyle.getOffset().getX(), 0);
				Graphics.save();
				Graphics.multiply(m);
				break;
			default:
				break;
		}
	}

	@Override
	com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF rect)
	{
		float left = rect.getX();
		float top = rect.getY();
		float width = rect.getWidth();
		float height = rect.getHeight();

		float DocType2TextAreaBottom = 0f;
		float DocType2TextAreaRight = 0f;
		float DocType2TextAreaTop = 0f;
		float DocType2TextAreaLeft = 0f;
		float DocType2FoldStartX = 0f;
		float DocType2FoldStartY = 0f;
		float DocType2Curl = 0f;

		// For a 100 x 100 rect these come to Curl2 26, Curl 28, FoldWidth 28, FoldStartY 28,
		// FoldStartX 40, TextAreaRight 36 and TextAreaBottom 66.
		final float DocType2Curl2 = height * 0.26f;
		DocType2Curl = width * 0.28f;
		float DocType2FoldWidth = width * 0.28f;
		DocType2FoldStartY = height * 0.28f;
		DocType2FoldStartX = width * 0.40f;
		DocType2TextAreaRight = height * 0.36f;
		DocType2TextAreaBottom = height * 0.66f;

		// FoldWidth is zero when the width is zero; the curl then falls back to a quarter of
		// PathStyle's geometry width and FoldStartY to zero.
		if (DocType2FoldWidth == 0.0f)
		{
			DocType2Curl = PathStyle.getGeometry().getWidth() / 4.0f;
			DocType2FoldStartY = 0.0f;
		}
		com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath();

		// In the 100 x 100 example TotalCurl3 = 28 - 14 = 14, FoldEndX2 = left + 46, MaxRadiusX =
		// 12 and MaxRadiusY = 10.
		float TotalCurl3 = DocType2FoldWidth - DocType2Curl / 2.0f;
		float DocType2FoldEndX2 = left + (width - DocType2FoldStartX - TotalCurl3);
		float MaxRadiusX = DocType2FoldStartX - DocType2Curl;
		float MaxRadiusY = DocType2TextAreaRight - DocType2Curl2;

		// Relative to left and top, the example's two top arcs run from (0, 36) to (40, 0) and
		// from (46, 0) to (86, 36), which is where the vertical edge below starts.
		path.addArc(left, top, DocType2FoldStartX * 2.0f, DocType2TextAreaRight * 2.0f, 180.0f, 90.0f);
		path.addLine(left + DocType2FoldStartX, top, DocType2FoldEndX2, top);
		path.addArc(DocType2FoldEndX2 - DocType2FoldStartX, top, 2.0f * DocType2FoldStartX, 2.0f * DocType2TextAreaRight, 270.0f, 90.0f);

		path.addLine(left + (width - TotalCurl3), top + DocType2TextAreaRight, left + (width - TotalCurl3), top + (DocType2TextAreaBottom - DocType2FoldStartY));
		path.addLine(left + (width - TotalCurl3), top + (DocType2TextAreaBottom - DocType2FoldStartY), left + width, top + (DocType2TextAreaBottom - DocType2FoldStartY));
		path.addLine(left + width, top + (DocType2TextAreaBottom - DocType2FoldStartY), left + (width - DocType2FoldWidth), top + DocType2TextAreaBottom);

		path.addLine(left + (width - DocType2FoldWidth), top + DocType2TextAreaBottom, left + width - 2.0f * DocType2FoldWidth, top + (DocType2TextAreaBottom - DocType2FoldStartY));
		path.addLine(left + width - 2.0f * DocType2FoldWidth, top + (DocType2TextAreaBottom - DocType2FoldStartY), left + (width - 2.0f * DocType2FoldWidth) + TotalCurl3, top + (DocType2TextAreaBottom - DocType2FoldStartY));

		// Negative sweeps run backwards from the start angle: in the example the first arc goes
		// from (58, 36) to (46, 26) and the second from (40, 26) to (28, 36), where the inner edge
		// at x = Curl begins.
		path.addArc(DocType2FoldEndX2 - MaxRadiusX, top + DocType2Curl2, 2.0f * MaxRadiusX, 2.0f * MaxRadiusY, 0.0f, -90.0f);
		path.addArc(left + DocType2Curl, top + DocType2Curl2, 2.0f * MaxRadiusX, 2.0f * MaxRadiusY, 270.0f, -90.0f);
		path.addLine(left + DocType2Curl, top + DocType2TextAreaRight, left + DocType2Curl, top + height);
		path.addLine(left + DocType2Curl, top + height, left, top + height);
		path.addLine(left, top + height, left, top + DocType2TextAreaRight);

		path.close();
		return path;
	}
}
