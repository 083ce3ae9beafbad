/*
 * Renders a fill style by passing the spec straight to the inherited drawFill with the current
 * context, and draws nothing else.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class GroupRenderer extends RendererBase<FillStyle>
{
    @Override
    public void draw(DrawContext context)
    {
        drawFill(context, this.spec);
    }
}
