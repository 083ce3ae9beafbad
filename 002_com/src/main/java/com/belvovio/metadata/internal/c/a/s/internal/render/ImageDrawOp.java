/*
 * Renders an embedded metafile from the record's bytes onto the canvas. The data is parsed, a
 * renderer is created and given the target bitmap, and the metafile is drawn through the canvas.
 * The parsed metafile is disposed in finally, also when rendering throws.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.api.shared.internal.images.ImageSource;
import com.belvovio.metadata.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.MetafileRenderer;

public class ImageDrawOp extends OpBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final ImageSource imageSource = (ImageSource) op;
        Metafile metafile = Metafile.parse(new MemoryStream2(imageSource.getData()));
        try {
            final MetafileRenderer renderer = MetafileRenderer.createRenderer(metafile);
            renderer.onBoundsCreated(context.getTargetBitmap());
            // When the first element of the current transform is nonzero, the transform is
            // replaced by one that scales metafile units to the target bitmap and moves the
            // metafile's top-left bound to the origin. For example, a 200-wide metafile on a
            // 400-wide bitmap with left bound 10 gives factorX 2 and an x offset of -20.
            if (canvas.getTransform().getElements()[0] != 0) {
                final float factorX = (float) context.getTargetBitmap().getWidth() / metafile.getWidth();
                final float factorY = (float) context.getTargetBitmap().getHeight() / metafile.getHeight();
                canvas.setTransform(new Matrix(factorX, 0, 0, factorY, -metafile.getBoundsLeft() * factorX, -metafile.getBoundsTop() * factorY));
            }
            renderer.renderTo(canvas);
        } finally {
            if (metafile != null) {
                metafile.dispose();
            }
        }
    }
}
