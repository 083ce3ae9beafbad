/*
 * Plays back a draw-line record. The pen is looked up among the player's stored objects by index
 * and converted, and the line bounds become a RectangleD. Both go, with the record's two flags, to
 * the player state's drawLine. The record is only read, so the drawing itself happens in the
 * state.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.data.PenRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.DrawLineRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;

public class DrawLineOp implements OperationHandler
{

    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        // The cast throws ClassCastException if any other record type is passed to this handler.
        DrawLineRecord operation_ty = ( DrawLineRecord )operation;

        // The mask keeps the low eight bits, so the lookup index lies in 0 to 255 and a byte of -1
        // becomes 255; the stored object must be a PenRecord or the cast throws
        // ClassCastException.
        PenRecord penData = ( PenRecord )player.getObject( operation_ty.getObjectIndex() & 0xFF );
        Pen pen = PenConverter.convertPen( penData );

        RectangleD rectangle = RectangleConverter.toRectangle( operation_ty.getLineBounds() );

        boolean drawImmediately = operation_ty.isDrawImmediately();

        boolean isVertical = operation_ty.isVertical();

        player.getState().drawLine( pen, rectangle, drawImmediately, isVertical );
    }
}
