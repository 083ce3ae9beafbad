/*
 * Defers building a Page: parse notes the payload start in offset3 and skips the payload. On first
 * access, getPage builds the Page from a sub-stream over that range and caches it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.pages.Page;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class LazyPageChunk extends DjvuChunk {
    private long offset3;

    private Page page;

    public LazyPageChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.LAZY_PAGE;
    }

    public Page getPage() {
        if (page == null) {
            page = readPage();
        }
        return page;
    }

    public final void setPage(Page page) {
        // Calls getPage(), so the page is built from the stream once before a replacement is
        // stored.
        if (getPage() != page) {
            this.page = page;
        }
    }

    @Override
    protected void parse(DataStream stream) {
        offset3 = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }

    private Page readPage() {
        DataStream stream = getStream().getSubStream(offset3, getSize());
        try {
            // The sub-stream is disposed as soon as the constructor returns, so the Page gets no
            // later access to it.
            return new Page(stream);
        }
        finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
