/*
 * Checks a bitmap-style header in the record. If every check passes, it copies the data block into
 * a RasterData item and registers the item in the shared raster table under its id. Any failed
 * check returns early, leaving width, height and data unset.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RasterData;

public class DibHeaderReader extends RecordReader {

    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        RasterData rasterData = ValueConverter.<RasterData>tryCast(resourceItem, RasterData.class);
        if (rasterData == null) {
            return;
        }

        // The header size is stored before validation, so it stays set even when a later check
        // rejects the record.
        rasterData.setHeaderSize(reader.readInt32());
        if (reader.readInt32() != 40) return;
        int width = reader.readInt32();
        int height = reader.readInt32();
        // seek origin 1 skips relative to the current position
        reader.getStream().seek(2, 1);
        if (reader.readInt16() != 1) return;
        reader.getStream().seek(4, 1);

        // A stored value so large that adding 23 wraps negative is rejected by the next check.
        int actualCodeSize = reader.readInt32() + 23;
        if (actualCodeSize <= 0) return;
        // Skips size minus the block length from the current position, e.g. size 200 and a stored
        // 77 give a 100-byte block after a 100-byte skip.
        reader.getStream().seek((long) size - actualCodeSize, 1);

        byte[] rawData = reader.readBytes(actualCodeSize);
        // A short read leaves the item unset and unregistered.
        if (actualCodeSize != rawData.length) return;
        rasterData.setWidth(width);
        rasterData.setHeight(height);
        rasterData.setData(rawData);

        context.getResources().getRasterTable().add(rasterData.getId(), rasterData);
    }
}
