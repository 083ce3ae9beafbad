/*
 * Draws the text of a poly-shape node with the render parameters the context holds at that moment,
 * which an earlier move-text element may have set. Nodes of other types, or with null text, draw
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.state.RenderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyShape;

public class TextDrawOperation extends RenderOperation {

    @Override
    protected void execute(RenderContext2 context, OdfNode node) {
        final OdfPolyShape polyShape = ValueConverter.tryCast(node, OdfPolyShape.class);
        if (polyShape == null) {
            return;
        }

        String text = polyShape.getText();
        // Only null text ends the call; an empty string is still passed on to drawText.
        if (text == null) {
            return;
        }

        // The node carries no params of its own, so font, position and advance are whatever the
        // context holds at this point of the walk.
        RenderParams params = context.getParams();
        context.getGraphicsState().drawText(text, FontConverter.convert(params.getFontName()),
                params.getPositionX(),
                params.getPositionY(),
                params.getAdvance(),
                context.getRenderMode());
    }
}
