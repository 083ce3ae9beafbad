/*
 * Handles a move-point command by copying its X and Y into an integer point and storing it as the
 * canvas text offset; nothing is drawn and the image source is not used.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.MovePointCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class CharSpacingOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        // The cast assumes only MovePointCommand records are routed here; any other command type
        // fails with a ClassCastException before the canvas is touched.
        MovePointCommand operator = (MovePointCommand) command;
        context.getCanvas()
                .setTextOffset(new PointI(operator.getX(), operator.getY()));
    }
}
