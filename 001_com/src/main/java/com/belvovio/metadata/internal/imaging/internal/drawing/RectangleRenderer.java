/*
 * Renders a bounded group by passing the element itself to renderChild in one call, adding no
 * transform, bounds or paint of its own.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.layers.BoundedGroup;

public class RectangleRenderer extends ElementRenderer<BoundedGroup> {
    public RectangleRenderer(BoundedGroup renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        renderChild(context, element);
    }
}
