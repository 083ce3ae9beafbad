/*
 * Maps a named point node to a "Bookmark" entry, writing its label as the "Name" attribute and its
 * position as the "Origin" property. Reading rebuilds the node only when both keys are present.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.scene.NamedPoint;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class BookmarkHelper extends AnnotationHandler {
	@Override
	protected String getTypeName() {
		return "Bookmark";
	}

	@Override
	public boolean matches(Node node) {
		return ColorMath.is(node, NamedPoint.class);
	}

	@Override
	protected void writeProperties(Node node, AppearanceContext context) {
		NamedPoint bookmark = ColorMath.as(node, NamedPoint.class);

		context.getWriter().writeAttribute("Name", bookmark.getLabel());
		context.getWriter().writeProperty("Origin", bookmark.getPosition());
	}

	@Override
	protected Node readAnnotation(DictionaryReader reader) {
		String s = null;
		PointF2 f = new PointF2();
		String[] stringOut0 = new String[] { s };
		PointF2[] pointF2Out0 = new PointF2[] { f };

		// Origin is read only if Name was read; if either is missing, value is false and the
		// method returns null.
		boolean value = reader.tryRead("Name", stringOut0) && reader.tryRead(
				"Origin",
				pointF2Out0);

		s = stringOut0[0];
		pointF2Out0[0].copyTo(f);

		if (value) {
			// A copy of the point is passed, so the new node does not share the local holder.
			return new NamedPoint(f.copy(), s);
		}

		return null;
	}
}
