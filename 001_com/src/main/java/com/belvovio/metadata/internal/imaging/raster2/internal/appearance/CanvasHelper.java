/*
 * Maps a transformed canvas node to a "Canvas" entry. Writing emits only the non-null parts: the
 * transform as the "RenderTransform" attribute, the clip as "Clip" and the render transform as
 * "Hyperlink". Reading always returns a new canvas and sets each part only when its key is
 * present, so absent parts keep the new canvas's defaults.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Matrix;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Hyperlink;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.TransformedCanvas;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class CanvasHelper extends AnnotationHandler {
	@Override
	protected String getTypeName() {
		return "Canvas";
	}

	@Override
	public boolean matches(Node node) {
		return ColorMath.is(node, TransformedCanvas.class);
	}

	@Override
	protected void writeProperties(Node node, AppearanceContext context) {
		TransformedCanvas canvas = ColorMath.as(node, TransformedCanvas.class);

		// Null parts are skipped rather than written, so on reading they show up as missing keys.
		if (canvas.getTransform() != null) {
			context.getWriter().writeAttribute("RenderTransform", canvas.getTransform());
		}

		if (canvas.getClip() != null) {
			context.getWriter().writeProperty("Clip", canvas.getClip());
		}

		if (canvas.getRenderTransform() != null) {
			context.getWriter().writeProperty("Hyperlink", canvas.getRenderTransform());
		}
	}

	@Override
	protected Node readAnnotation(DictionaryReader reader) {
		// Unlike the Bezier and Bookmark handlers, reading here never returns null, so an entry
		// with none of the keys still yields an empty canvas.
		TransformedCanvas canvas = new TransformedCanvas();

		Matrix[] matrixOut0 = new Matrix[] { null };

		boolean value = reader.tryRead("RenderTransform", matrixOut0);
		Matrix matrix = matrixOut0[0];

		if (value) {
			canvas.setTransform(matrix);
		}

		FillStyle[] fillStyleOut0 = new FillStyle[] { null };

		value = reader.tryRead("Clip", fillStyleOut0);
		FillStyle fillStyle = fillStyleOut0[0];

		if (value) {
			canvas.setClip(fillStyle);
		}

		Hyperlink[] hyperlinkOut0 = new Hyperlink[] { null };

		value = reader.tryRead("Hyperlink", hyperlinkOut0);
		Hyperlink hyperlink = hyperlinkOut0[0];

		if (value) {
			canvas.setRenderTransform(hyperlink);
		}

		return canvas;
	}
}
