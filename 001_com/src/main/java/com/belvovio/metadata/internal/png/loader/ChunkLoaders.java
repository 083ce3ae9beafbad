/*
 * Registry that finds the loader for the next chunk by trying each registered loader's type match
 * in turn. Matching runs on a second reader over the same base stream, which is rewound before
 * every test so each loader reads the same type field. The first matching loader is returned, or
 * null when none matches. The 15 registered loaders each use a distinct type code, so at most one
 * can match. They keep no fields, so one shared instance serves every call.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;
import com.belvovio.metadata.internal.embedded.imaging.core.system.collections.Generic.ObjectList;

public final class ChunkLoaders {
    /**
     * Filled once by the static initializer below; its capacity of 15 equals the number of loaders
     * registered there.
     */
    private static final ObjectList<ChunkLoader> loaders = new ObjectList<ChunkLoader>(15);

    public static ChunkLoader findLoader(MetafileRecord reader) {
        ChunkLoader loader = null;
        MetafileRecord clonedReader = new MetafileRecord(reader.getBaseStream());
        try {
            for (int i = 0; i < loaders.size(); i++) {
                // matchesAt advances the reader by 8 bytes, so without this rewind later loaders
                // would read past the type field.
                clonedReader.seekBegin();
                ChunkLoader r = loaders.get_Item(i);
                if (r.matchesAt(clonedReader)) {
                    loader = r;
                    break;
                }
            }
            clonedReader.seekBegin();
        } finally {
            clonedReader.close();
        }
        return loader;
    }

    static {
        loaders.addItem(new BackgroundChunkLoader());
        loaders.addItem(new CompressedTextChunkLoader());
        loaders.addItem(new DataChunkLoader());
        loaders.addItem(new EndChunkLoader());
        loaders.addItem(new GammaChunkLoader());
        loaders.addItem(new HeaderChunkLoader());
        loaders.addItem(new ChromaticityChunkLoader());
        loaders.addItem(new HistogramChunkLoader());
        loaders.addItem(new PaletteChunkLoader());
        loaders.addItem(new PhysicalDimensionsChunkLoader());
        loaders.addItem(new SignificantBitsChunkLoader());
        loaders.addItem(new TextChunkLoader());
        loaders.addItem(new TimeChunkLoader());
        loaders.addItem(new TransparencyChunkLoader());
        loaders.addItem(new InternationalTextChunkLoader());
    }
}
