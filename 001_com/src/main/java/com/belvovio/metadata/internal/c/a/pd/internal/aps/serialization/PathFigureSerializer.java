/*
 * Writes a PathFigure's closed flag as an IsClosed attribute and restores it when reading.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;

public class PathFigureSerializer extends ApsElementSerializer {
    @Override
    protected String getElementName() {
        return "PathFigure";
    }

    @Override
    public boolean isMatch(ApsNode node) {
        return node instanceof PathFigure;
    }

    @Override
    protected void writeElement(ApsNode obj, SerializationContext context) {
        PathFigure node = ValueConverter.castTo(obj, PathFigure.class);
        context.getWriter().writeBooleanElement("IsClosed", node.isClosed());
    }

    @Override
    protected ApsNode readElement(ApsReader node) {
        PathFigure fig = new PathFigure();
        boolean[] tmp_closed_out = {false};
        boolean tmp_closed = node.tryRead("IsClosed", tmp_closed_out);
        boolean closed_out = tmp_closed_out[0];
        // IsClosed is optional. When it is absent, the new figure keeps its default closed state,
        // and a figure is returned either way, never null.
        if (tmp_closed) {
            fig.setClosed(closed_out);
        }

        return fig;
    }
}
