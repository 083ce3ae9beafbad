/*
 * Holds one shared instance of each chunk handler and finds the handler whose type code matches
 * the chunk under the reader. findChunk builds a second reader over the same base stream, calls
 * seekBegin before testing each handler in registration order, stops at the first match and
 * returns null when none matches.
 */
package com.belvovio.metadata.internal.png.chunks;

import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;

public final class ChunkRegistry {

    /**
     * Capacity 15 fits the fifteen handlers added below; entries added earlier are tested first by
     * findChunk.
     */
    private static final ObjectList<Chunk> registry = new ObjectList<Chunk>(15);

    static {
        registry.addItem(new HeaderChunk());
        registry.addItem(new PaletteChunk());
        registry.addItem(new ImageDataChunk());
        registry.addItem(new EndChunk());
        registry.addItem(new TransparencyChunk());
        registry.addItem(new GammaChunk());
        registry.addItem(new ChromaticityChunk());
        registry.addItem(new StandardRgbChunk());
        registry.addItem(new IccProfileChunk());
        registry.addItem(new BackgroundChunk());
        registry.addItem(new PhysicalDimensionsChunk());
        registry.addItem(new TextChunk());
        registry.addItem(new CompressedTextChunk());
        registry.addItem(new TimeChunk());
        registry.addItem(new XmpChunk());
    }

    public static Chunk findChunk(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data) {
        Chunk result = null;
        com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader tmp = new com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader(data.getBaseStream());
        try {
            for (int i = 0, n = registry.size(); i < n; i++) {
                tmp.seekBegin();
                Chunk chunk = registry.get_Item(i);
                if (chunk.isType(tmp)) {
                    result = chunk;
                    break;
                }
            }
            // Calls seekBegin once more after the search, so the shared base stream is left where
            // seekBegin puts it rather than after the last type code read.
            tmp.seekBegin();
        } finally {
            tmp.close();
        }
        return result;
    }
}
