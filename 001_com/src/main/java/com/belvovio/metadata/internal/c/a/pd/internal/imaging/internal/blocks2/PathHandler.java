/*
 * Decodes a text run with per-character positions into a ContentItem, then on commit styles it
 * from the layer cache and gives it to the renderer. Only chunks are supported: code 1 carries
 * text plus positions and code 2 text alone. Font, color and transform are not in these chunks.
 * commit copies whatever the cache holds when it runs, so earlier cache updates decide the
 * styling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.LayerCache;

public class PathHandler implements ChunkHandler<ContentItem> {
    @Override
    public final void read(LayerContext c, ContentItem item) {
        throw new NotSupportedException();
    }

    @Override
    public final void readChunk(LayerContext c, ContentItem item, byte code, int length) {
        BinaryReader r = c.getSource();
        CodePageEncoding encoder = CodePageEncoding.getUnicode();
        if (code == 1) {
            int count = r.readUInt16() & 0xffff;
            // The text takes count * 2 bytes decoded as Unicode, two bytes per character, and is
            // followed by count float pairs, one point per character; for count 3 that is 6 text
            // bytes, then 3 points.
            item.setText(encoder.getString(r.readBytes(count * 2)));
            PointF2[] path = new PointF2[count];
            // The array is attached before it is filled; the loop writes into the same array the
            // item already holds.
            item.setPositions(path);

            for (int i = 0; i < count; ++i) {
                float x = r.readSingle();
                float y = r.readSingle();
                path[i] = new PointF2(x, y);
            }
        }
        else if (code == 2) {
            long count = r.readUInt32();
            // Here the character count is an unsigned 32-bit value and no positions follow the
            // text.
            item.setText(encoder.getString(r.readBytes((int)count * 2)));
        }
    }

    @Override
    public final void commit(LayerContext c, ContentItem item, int index) {
        LayerCache cache = c.getCache();
        item.setFont(cache.getFont());
        item.setColor(cache.getBrush().getColor());
        item.setTransform(cache.getTransform().getMatrix());
        c.getRenderer().addContentItem(item);
    }
}
