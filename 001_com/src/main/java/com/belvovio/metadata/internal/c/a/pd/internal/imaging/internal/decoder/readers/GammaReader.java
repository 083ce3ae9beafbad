/*
 * Reads a ColorProfile record of channel, gamma, range and offset, and stores it in the context
 * cache under its 16-bit record id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;

public class GammaReader extends BlockDecoder implements ChunkHandler<ColorProfile> {
    @Override
    public final void readRecord(LayerContext context, ColorProfile targetObject) {
        targetObject.setChannel(context.getSource().readCoordinate());
        // Gamma is stored as an unsigned 16-bit count of hundredths; for example, 250 becomes 2.5.
        targetObject.setGamma((context.getSource().readUShort() & 0xffff) / 100f);
        targetObject.setRange(context.getSource().readInt32());
        // Version 1 records hold two bytes between the range and the offset, and these are skipped
        // here; the token 1 chunk layout has no such gap.
        context.getSourceStream().seek(2, 1);
        targetObject.setOffset(context.getSource().readFloat());
    }

    @Override
    public final void readChunk(LayerContext context, ColorProfile targetObject, byte token, int chunkLength) {
        // Only token 1 carries these fields; other chunks leave the profile unchanged.
        if (token == 0x01) {
            targetObject.setChannel(context.getSource().readCoordinate());
            targetObject.setGamma((context.getSource().readUShort() & 0xffff) / 100f);
            targetObject.setRange(context.getSource().readInt32());
            targetObject.setOffset(context.getSource().readFloat());
        }
    }

    @Override
    public final void store(LayerContext context, ColorProfile targetObject, int recordId) {
        context.getCache().getColorProfiles().put(recordId & 0xffff, targetObject);
    }
}
