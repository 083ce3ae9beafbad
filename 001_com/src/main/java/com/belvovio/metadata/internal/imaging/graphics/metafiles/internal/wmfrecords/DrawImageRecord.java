/*
 * Fills a stored region, found by the index in the inherited value, on the canvas; record type
 * 299.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.ShortRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.regions.Region;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

public final class DrawImageRecord extends ShortRecord {
    public DrawImageRecord(int descriptorIndex) {
        super(descriptorIndex);
    }

    public DrawImageRecord() {
    }

    @Override
    public int getType() {
        return 299;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // A missing object at that index aborts rendering with CodecException, so the base render
        // is reached only after a successful fill.
        Region image = graphics.getObject(this.value);
        if (image != null) {
            // Fills with whatever the canvas currently has selected; no object is selected first.
            graphics.fill(image);
        } else {
            throw new CodecException("MetafileImage broken.");
        }

        super.render(graphics, context, recordOffset);
    }
}
