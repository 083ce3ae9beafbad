/*
 * Turns a page into an encoded image: getPageSize reports the page's rounded dimensions, and
 * renderPage draws the page onto a new bitmap of that same size through NodeRenderer, then writes
 * the bitmap to a stream in the default image format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Provides methods for rendering
 */
public final class GraphicsRenderer {
	public static Size2 getPageSize(ApsPage page) {
		if (page == null)
			throw new ArgumentNullException("page");

		// The rounded X and Y of the page become the width and height, and a null page fails
		// before any size is built.
		return new Size2(page.getRoundedX(), page.getRoundedY());
	}

	public static void renderPage(ApsPage page, DataStream stream) {
		NodeRenderer renderer = new NodeRenderer();
		// 32 bits per pixel ARGB pixel format
		Bitmap surface = new Bitmap(page.getRoundedX(), page.getRoundedY(), 2498570);
		try {
			GraphicsCanvas g = GraphicsCanvas.forSurface(surface);
			try {
				renderer.renderNode(page, g);
				// Saving sits inside the inner try, so the bitmap is written only after rendering
				// finishes, and the canvas is disposed before the bitmap it draws on.
				surface.save(stream, ImageFormat2.defaultFormat());
			}
			finally {
				g.dispose();
			}
		} finally {
			surface.dispose();
		}
	}

	private GraphicsRenderer() {
	}
}
