/*
 * Defers decoding of its payload: parse records where the payload starts and skips it, and getInfo
 * decodes it into a Holder on first access. Decoding reads a sub-stream over the stored range.
 * When the parent container has a StringChunk child, the first one's value is used to find a
 * MetadataChunk in the document, and that chunk's metadata function is passed to Holder.load.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.content.BlobFunction;
import com.belvovio.metadata.internal.c.a.i.internal.content.Holder;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class LazyInfoChunk extends DjvuChunk {
    private long offset5;

    public LazyInfoChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.LAZY_INFO;
    }

    private Holder info;

    public Holder getInfo() {
        // Only a non-null result is cached, so a failed or stream-less read is retried on every
        // call.
        if (info == null) {
            info = readInfo();
        }

        return info;
    }

    public final void setInfo(Holder value) {
        // Compares against getInfo(), so the payload is decoded once before a new value is stored.
        if (getInfo() != value) {
            info = value;
        }
    }

    @Override
    protected void parse(DataStream stream) {
        // The position must be recorded before skipping; readInfo uses it with getSize() to cut
        // the sub-stream.
        offset5 = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }

    private Holder readInfo() {
        if (getStream() == null) {
            return null;
        }

        try
        {
            DataStream s = getStream().getSubStream(offset5, getSize());
            try
            {
                Holder holder = new Holder();
                BlobFunction function = null;
                if (getParent() instanceof ContainerChunk) {
                    StringChunk[] tmp = ((ContainerChunk) getParent()).getStringChildren();
                    if (tmp != null && tmp.length > 0) {
                        StringChunk key = tmp[0];
                        final MetadataChunk chunk = getDjvuDocument().findChunk(MetadataChunk.class, key.getValue());

                        if (chunk != null) {
                            function = chunk.getMetadata();
                        }
                    }
                }

                holder.load(s, function);
                return holder;
            }
            finally
            {
                s.dispose();
            }
        }
        catch (RuntimeException e) {
            return null;
        }
    }
}
