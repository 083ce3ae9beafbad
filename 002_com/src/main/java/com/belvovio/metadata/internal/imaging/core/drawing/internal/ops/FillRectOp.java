/*
 * Fills a rectangle during playback. The record's effect and translated rectangles are converted
 * to RectangleD and handed, with the fill data and a buffer index, to the player itself rather
 * than to its state.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.FillRectRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;

public class FillRectOp implements OperationHandler
{

    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        FillRectRecord operation_ty = ( FillRectRecord )operation;

        RectangleD effectRectangle = RectangleConverter.toRectangle( operation_ty.getEffectRectangle() );
        RectangleD translatedRectangle = RectangleConverter.toRectangle( operation_ty.getTranslatedRectangle() );

        // Unlike the object indexes in the other handlers, this index is passed on without
        // masking, so its sign and full width reach fillRectangle.
        int rectangleBufferIndex = operation_ty.getRectangleBufferIndex();

        // Arguments go in the order fill data, effect rectangle, translated rectangle, index; the
        // two rectangles share a type, so swapping them would still compile.
        player.fillRectangle( operation_ty.getFillData(), effectRectangle, translatedRectangle, rectangleBufferIndex);
    }
}
