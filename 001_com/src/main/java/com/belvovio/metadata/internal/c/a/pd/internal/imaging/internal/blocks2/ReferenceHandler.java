/*
 * Builds a FontEntry that reuses the family, style and weight of a font already in the layer cache
 * but has its own size. On commit it adds the entry to the cache, so later references can reach it
 * as well. Only chunk code 2 carries data, and read throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.FontEntry;

public class ReferenceHandler implements ChunkHandler<FontEntry> {
    @Override
    public final void read(LayerContext c, FontEntry entry) {
        throw new NotSupportedException();
    }

    @Override
    public final void readChunk(LayerContext c, FontEntry entry, byte code, int length) {
        if (code == 2) {
            int index = c.getSource().readUInt16();
            // The UInt16 index selects the parent from the cache's font list, so that font must
            // have been committed before this chunk; the mask keeps the index in 0..65535.
            FontEntry parent = (FontEntry)c.getCache().getFonts().get(index & 0xffff);

            entry.setFamily(parent.getFamily());
            entry.setStyle(parent.getStyle());
            entry.setWeight(parent.getWeight());
            entry.setSize(c.getSource().readSingle());
        }
    }

    @Override
    public final void commit(LayerContext c, FontEntry entry, int index) {
        c.getCache().addFont(entry);
    }
}
