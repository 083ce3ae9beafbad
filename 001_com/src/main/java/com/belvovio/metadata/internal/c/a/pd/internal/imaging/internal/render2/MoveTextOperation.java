/*
 * Handles a move-text element. The cursor moves right by the element's advance, the element's
 * render parameters become the context's current ones, and any text the element carries is drawn
 * with the font converted from those parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.state.RenderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MoveTextElement;

public class MoveTextOperation extends TextOperationBase {

    @Override
    protected void executeText(RenderContext2 context, OdfNode node) {

        final MoveTextElement mte = ValueConverter.tryCast(node, MoveTextElement.class);

        if (mte == null)
            return;

        PointF2 location = context.getGraphicsState().getCursor().getLocation();
        RenderParams params = mte.getParams();
        // Only X moves and Y is kept: a cursor at (10, 20) with advance 5 goes to (15, 20).
        context.getGraphicsState().getCursor().setLocation(new PointF2(location.getX() + params.getAdvance(), location.getY()));
        // The params are stored before the null-text check, so a move with no text still sets them
        // for later text draws that read them from the context.
        context.setParams(params);

        String text = mte.getText();
        if (text == null) {
            return;
        }

        // Position and advance come from the params, not from the cursor that was just moved.
        context.getGraphicsState().drawText(text, FontConverter.convert(params.getFontName()),
                params.getPositionX(),
                params.getPositionY(),
                params.getAdvance(),
                context.getRenderMode());
    }
}
