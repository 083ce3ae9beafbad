/*
 * Selects the current font. The record's object index picks stored FontData from the player,
 * FontConverter turns it into a Font, and the state receives it together with an effect value.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.FontConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.data.FontData;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetFontRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.text.Font;

public class SetFontOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetFontRecord operation_ty = ( SetFontRecord )operation;

        // The index is masked to 0 to 255; the stored object must be FontData, otherwise the cast
        // throws ClassCastException before any state changes.
        FontData drawingFontData =
                ( FontData )player.getObject( operation_ty.getObjectIndex() & 0xFF );
        Font font = FontConverter.convertFontFile( drawingFontData );

        // The effect is masked the same way, so a byte of -1 becomes 255.
        int effect =
                operation_ty.getFontEffect() & 0xFF;

        player.getState().setFont( font, effect );
    }
}
