/*
 * Copies the transform spec's bounds into the draw context twice, once as the drawing bounds and
 * once as the clip bounds, so both hold the same rectangle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.TransformSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class BoundsRenderer extends RendererBase<TransformSpec>
{
    @Override
    public void draw(DrawContext context)
    {
        context.setBounds(this.spec.getBounds());
        context.setClipBounds(this.spec.getBounds());
    }
}
