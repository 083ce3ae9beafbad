/*
 * Renders one shape into a new bitmap sized from the shape and the scale in RenderSettings, and
 * returns the bitmap's pixel width and height to the caller through a two-element array.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.graphics.ImageFactory;
import com.belvovio.metadata.internal.colors.platform.core.drawing.GraphicsContext;
import com.belvovio.metadata.internal.colors.platform.core.drawing.ImageSource;
import com.belvovio.metadata.internal.colors.platform.core.imaging.ImageOptions;

class BitmapRenderer {
    // The pixel size of the rendered bitmap is returned through intRenderSize.
    static void renderToBitmap(ShapeElement shape, ImageOptions imageOptions, ShapeRenderer renderer, RenderSettings transform, int[] intRenderSize) throws Exception {
        // Each side is the scaled size rounded up plus one pixel, so width 10 at scale 1.5 gives
        // ceil(15) + 1 = 16.
        ImageSource bmpCanvas = ImageFactory.createImage((int) Math.ceil(shape.width * transform.getScaleX()) + 1, (int) Math.ceil(shape.height * transform.getScaleY()) + 1, transform.getFormat());
        // intRenderSize needs at least two slots and receives the size the image reports.
        intRenderSize[0] = bmpCanvas.getSize().getWidth();
        intRenderSize[1] = bmpCanvas.getSize().getHeight();
        GraphicsContext graphics = GraphicsContext.fromImage(bmpCanvas);
        graphics.setQuality(2);
        graphics.clear(Color2.getDefault());
        renderer.render(shape, graphics);
        shape.layout.cellInfo = shape.cellInfo;
        renderer.finish();
        graphics.release();
        bmpCanvas.release();
        bmpCanvas = null;
    }
}
