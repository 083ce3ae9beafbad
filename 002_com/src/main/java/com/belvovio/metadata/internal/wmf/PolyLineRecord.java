/*
 * Holds a polyline record. read parses the record's byte range into a fresh point array, and
 * render passes those points to the context's drawPath before the base rendering. read has to run
 * before render, because pointData is assigned only there.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.common.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.geometry.PointArray;
import com.belvovio.metadata.internal.core.imaging.common.internal.records.PolyRecordBase;
import com.belvovio.metadata.internal.core.imaging.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.sources.ImageSource;

import java.io.IOException;

public final class PolyLineRecord extends PolyRecordBase {
    PointArray pointData;

    @Override
    public final void read(byte[] recordData, int offset, int length) throws RenderException, IOException {
        // Each call replaces any previous points; the bytes from offset over length are parsed by
        // PointArray itself.
        pointData = new PointArray();
        pointData.read(recordData, offset, length);
    }

    @Override
    public final int getRecordFunction() {
        return 2610;
    }

    @Override
    public void render(RenderContext context, ImageSource source, int pageIndex) throws RenderException {
        // The same stored points are drawn on every render, so rendering does not consume or
        // change them.
        context.drawPath(source, pointData, 2, 0.0F, 0.0F);
        super.render(context, source, pageIndex);
    }
}
