/*
 * Reads a ByteSink record holding a color model code and a 32-bit value, then files it in the
 * context cache under its 16-bit record id. Version 1 records give both fields in sequence.
 * Version 2 records give the model in token 1 and the value in token 2, so either may be absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.ColorModelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.buffers.ByteSink;

public class DirectColorReader extends BlockDecoder implements ChunkHandler<ByteSink> {
    @Override
    public final void store(LayerContext context, ByteSink targetObject, int recordId) {
        context.getCache().getByteSinks().put(recordId & 0xffff, targetObject);
    }

    @Override
    public final void readRecord(LayerContext context, ByteSink targetObject) {
        // The cast applies before the mask, so only the low byte of the word becomes the model
        // code, in the range 0 to 255.
        targetObject.setColorModel(ColorModelConverter.fromCode((byte) context.getSource().readWord() & 0xff));
        writeDirectValue(context, targetObject);
    }

    @Override
    public final void readChunk(LayerContext context, ByteSink targetObject, byte token, int chunkLength) {
        if (token == 0x01) {
            targetObject.setColorModel(ColorModelConverter.fromCode(context.getSource().readByte() & 0xff));
            // Skips the byte after the model code; readWith also repositions the stream at the
            // chunk end afterwards.
            context.getSourceStream().seek(1, 1);
        } else if (token == 0x02)
            writeDirectValue(context, targetObject);
    }

    /**
     * Takes four bytes and converts them to an int starting at offset 0.
     */
    private static void writeDirectValue(LayerContext context, ByteSink target) {
        target.setValue(ByteConverter.toInt32(context.getSource().readBytes(4), 0));
    }
}
