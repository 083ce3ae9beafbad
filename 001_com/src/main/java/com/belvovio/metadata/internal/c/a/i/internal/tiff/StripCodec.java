/*
 * Base for TIFF decoders that read image data strip by strip; ImageDataReader creates one and
 * calls decodeStrips with a record reader over the data stream. The constructor throws
 * ImageException when the options' strip offsets or strip byte counts are null or differ in
 * length, so every subclass starts with paired strip arrays.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.Region;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.MetafileRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageException;

public abstract class StripCodec extends BaseCodec {
    protected StripCodec(LayoutOptions options, int width, int height) {
        super(options, width, height);
        long[] stripOffsets = options.getStripOffsets();
        long[] stripByteCounts = options.getStripByteCounts();
        
        // Both arrays must exist and match in length, because the entries at one index together
        // describe one strip.
        if (stripOffsets != null && stripByteCounts != null) {
            if (stripOffsets.length != stripByteCounts.length) {
                throw new ImageException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
            }
        } else {
            throw new ImageException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        }
    }
    
    public abstract void decodeStrips(MetafileRecord dataStream, Region destRegion, Holder outputBuffer);
}
