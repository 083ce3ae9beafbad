/*
 * Moves the canvas origin to the point held by the inherited PointRecord, record type 531; reading
 * and writing the point are left to PointRecord.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.PointRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

public final class SetOriginRecord extends PointRecord {
    public SetOriginRecord(int x, int y) {
        super(x, y);
    }

    public SetOriginRecord() {
    }

    @Override
    public int getType() {
        return 531;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // The origin is set from origin.x and origin.y before the base render runs.
        graphics.setOrigin(this.origin.x, this.origin.y);
        super.render(graphics, context, recordOffset);
    }
}
