/*
 * Turns a fill record into a texture brush. It sets the record's frame on the record's tile
 * source, reads the tile bitmap, and pushes a TextureBrush over it onto the render context. The
 * frame is set before getBitmap so the tile is read for this record's frame. setFrame changes the
 * tile source held by the record itself.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.core.api.shared.internal.fills.TileSource;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.FillOperation;

public class PatternSetOp extends OperationBase {
    @Override
    public void apply(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final FillOperation fillOperation = (FillOperation) op;
        final TileSource tileSource = fillOperation.getTileSource();
        tileSource.setFrame(fillOperation.getFrame());
        Bitmap tile = tileSource.getBitmap();
        context.push(new TextureBrush(tile));
    }
}
