/*
 * Fills a PageInfo from the layer source and registers it with the renderer on commit. read parses
 * the bounds section and then the name string in one pass. readChunk reads one part per code: code
 * 3 carries no data, code 4 carries a width and height pair, and any other code raises
 * NotSupportedException. The bounds section can take its size from the cache's page bounds instead
 * of the stream, so in that case the result depends on what the cache holds at that moment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.PageInfo;

public class ExtendedDataHandler extends BlockDecoder implements ChunkHandler<PageInfo> {

    @Override
    public final void read(LayerContext c, PageInfo block) {
        readBounds(c, block);
        block.setName(c.getSource().readString());
    }


    @Override
    public final void readChunk(LayerContext c, PageInfo block, byte code, int length) {
        if (code == 1) {
            readBounds(c, block);
        }
        else if (code == 2) {
            block.setName(c.getSource().readString());
        }
        else if (code == 3) {
            // no data for this code
        }
        else if (code == 4) {
            readOffset(c, block);
        }
        else {
            // An unknown code stops decoding, and the exception message carries the code as
            // rendered by ByteHash.toString.
            throw new NotSupportedException(ByteHash.toString(code));
        }
    }

    @Override
    public final void commit(LayerContext c, PageInfo block, int index) {
        c.getRenderer().addPageInfo(block);
    }


    /**
     * The field order is fixed: a UInt16 type, UInt32 flags, a boolean choosing where the size
     * comes from, then 4 skipped bytes, a UInt16 subtype and UInt32 options.
     */
    private static void readBounds(LayerContext c, PageInfo block) {
        BinaryReader r = c.getSource();

        block.setType(r.readUInt16());
        block.setFlags(r.readUInt32());

        if (r.readBoolean()) {
            // size comes from the cached page bounds instead of the stream
            c.getSourceStream().seek(8, 1);
            RectangleF2 bounds = c.getCache().getPageBounds();
            block.setWidth(bounds.getWidth());
            block.setHeight(bounds.getHeight());
        }
        else {
            block.setBounds(r.readRectangle());
        }

        c.getSourceStream().seek(4, 1);

        block.setSubType(r.readUInt16());
        block.setOptions(r.readUInt32());
    }

    private static void readOffset(LayerContext c, PageInfo block) {
        BinaryReader r = c.getSource();
        // Chunk code 4 overwrites width and height with two floats, so if it follows code 1 it
        // replaces the size set there.
        block.setWidth(r.readSingle());
        block.setHeight(r.readSingle());
    }
}
