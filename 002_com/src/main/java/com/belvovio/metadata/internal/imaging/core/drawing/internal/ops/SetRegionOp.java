/*
 * Sets a region on the player state. The record's object index fetches stored region data from the
 * player, and PathConverter turns it into a GraphicsPath. The path goes to setRegion with the
 * record's effect value.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PathConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.data.RegionTreeData;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.primitives.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetRegionRecord;

public class SetRegionOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetRegionRecord operation_ty = ( SetRegionRecord )operation;

        // The index is masked to 0 to 255; the object stored there must be RegionTreeData, or the
        // cast throws ClassCastException before the state changes.
        RegionTreeData drawingRegionData =
                ( RegionTreeData )player.getObject( operation_ty.getObjectIndex() & 0xFF );

        GraphicsPath region = PathConverter.convertPath( drawingRegionData );

        // Masked like the index, so a byte of -1 gives an effect of 255.
        int effect = operation_ty.getRegionEffect() & 0xFF;

        player.getState().setRegion( region, effect );
    }
}
