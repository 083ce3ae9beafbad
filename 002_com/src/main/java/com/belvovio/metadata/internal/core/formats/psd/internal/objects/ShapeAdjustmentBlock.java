/*
 * Abstract record laid out as two 16-bit keys followed by an opaque binary payload. When applied,
 * the payload's data is handed to the render context as a PayloadObject.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.objects;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.BinaryPayload;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.PayloadObject;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.io.IOException;

public abstract class ShapeAdjustmentBlock extends Record {

    /**
     * Both keys are signed 16-bit values and are written back exactly as read.
     */
    short mainKey;
    short subKey;
    BinaryPayload rawPayload;

    ShapeAdjustmentBlock() {
    }

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        this.mainKey = BinaryIO.readInt16(data, startIndex);
        startIndex += 2;
        this.subKey = BinaryIO.readInt16(data, startIndex);
        startIndex += 2;
        this.rawPayload = new BinaryPayload();
        // The payload gets whatever the count leaves after the 4 key bytes, e.g. a count of 20
        // gives 16 payload bytes.
        this.rawPayload.read(data, startIndex, count - 4, false);
    }

    @Override
    public int getDataLength() {
        // Must stay in step with writeTo: 4 key bytes plus the payload's own size.
        return 4 + this.rawPayload.getSize();
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        BinaryIO.writeInt16(dst, startIndex, this.mainKey);
        startIndex += 2;
        BinaryIO.writeInt16(dst, startIndex, this.subKey);
        startIndex += 2;
        // Returns the end index that the payload write reports.
        return this.rawPayload.write(dst, startIndex);
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.selectObject(new PayloadObject(this.rawPayload.getData()));
        super.apply(context, targetMetafile, renderingIntent);
    }
}
