/*
 * Passes raw row callbacks on to a PixelMapper. Each onRowData call hands the area's source and
 * copies of both pixel formats to mapRows. It passes null in place of the byte array it received.
 */
package com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelFormat2;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;

class PixelDataForwarder implements RawBlockCallback {
    private final PixelMapper pixelSink;

    public PixelDataForwarder(PixelMapper pixelSink) {
        this.pixelSink = pixelSink;
    }

    @Override
    public void onRowData(PixelSource area, byte[] pixels, PixelFormat2 srcPixelFormat, PixelFormat2 dstPixelFormat) {
        pixelSink.mapRows(area.getSource(), null, srcPixelFormat.copy(), dstPixelFormat.copy());
    }
}
