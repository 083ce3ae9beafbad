/*
 * Reads image bytes from a single PostScript stream through its token reader and feeds each byte
 * to the decoder.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsStream;
import com.belvovio.metadata.internal.c.a.i.internal.eps2.PsTokenReader;

public final class StreamDataSource extends DataSourceBase<PsStream> {

    public StreamDataSource(boolean flag, Object[] streams, PixelDecoder decoder) {
        super(PsStream.class, flag, streams, decoder);
    }

    public static int decodeStream(PsStream dataSource, PixelDecoder pixelData, int byteCount) {
        if (dataSource == null) {
            throw new ArgumentNullException("dataSource");
        }
        if (pixelData == null || pixelData.getPixelBuffer() == null) {
            throw new ArgumentNullException("pixelData");
        }
        PsTokenReader reader = dataSource.getTokenReader();
        int count = 0;
        // The loop stops once the bytes the decoder wrote reach byteCount, while count tracks the
        // bytes read. With an RGB converter and byteCount 30, thirty bytes are read and 30 is
        // returned.
        for (int read = 0; read < byteCount; count++) {
            int b = reader.readByte();
            // A negative byte means the stream ended. The bytes read so far are returned, and a
            // result of 0 makes the row loop stop.
            if (b < 0) {
                return count;
            }
            read += pixelData.feedByte((byte) b);
        }
        return byteCount;
    }

    @Override
    public int decode(int byteCount) {
        return decodeStream(super.getItems()[0], super.getDecoder(), byteCount);
    }

}
