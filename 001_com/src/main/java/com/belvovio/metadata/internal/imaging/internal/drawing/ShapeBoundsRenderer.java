/*
 * Fills the element's bounds rectangle through the context, after first recording it as the
 * context bounds. Each call receives its own Clone result rather than the element's rectangle.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BrushFill;

public class ShapeBoundsRenderer extends ElementRenderer<BrushFill> {
    public ShapeBoundsRenderer(BrushFill renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        context.setBounds(element.getBounds().Clone());
        context.fillRectangle(element.getBounds().Clone());
    }
}
