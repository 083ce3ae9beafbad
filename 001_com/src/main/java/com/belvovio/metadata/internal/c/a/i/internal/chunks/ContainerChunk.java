/*
 * Holds a chunk that contains other chunks and builds its child list by walking the stream. parse
 * reads children only when the size is positive. readHeader pads to even positions, peeks each
 * four-character name, rewinds, and lets DjvuChunk.create build the child, which must advance the
 * stream. getStringChildren and setFilteredChildren give filtered views: the first picks the
 * StringChunk children, and the second replaces the list with one that leaves out nested
 * containers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.linq.ArrayExtensions;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;
import com.belvovio.metadata.internal.c.a.i.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.c.a.i.internal.util.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

public class ContainerChunk extends DjvuChunk {
    /**
     * Stays null after the no-argument constructor; the other constructor guarantees at least an
     * empty array.
     */
    private DjvuChunk[] children;

    public ContainerChunk() {
    }

    public ContainerChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
        // children may already be filled during super(...); this keeps that list and otherwise
        // installs an empty array, for example for a zero-size chunk.
        if (children == null) {
            children = new DjvuChunk[0];
        }
    }

    @Override
    public int getChunkType() {
        return ChunkType.CONTAINER;
    }

    public DjvuChunk[] getChildren() {
        return children;
    }

    private void setChildren(DjvuChunk[] value) {
        if (getChildren() != value) {
            children = value;
        }
    }

    public StringChunk[] getStringChildren() {
        // Keeps, in their original order, the children that are StringChunk instances; an empty
        // child array gives an empty result.
        return (StringChunk[]) ArrayExtensions.from(DjvuChunk.class, ArrayUtil.asList(getChildren()))
                .where(new Functions.Mapper<DjvuChunk, Boolean>() {
            @Override
            public Boolean invoke(DjvuChunk x) {
                return Operators.is(x, StringChunk.class);
            }
        }).cast(StringChunk.class).toArray();
    }

    @Override
    public String toString() {
        return StringConcat.format("N:{0}; L:{1}; O:{2}; C:{3}",
                new Object[]{getTypeName(), Integer.valueOf(getSize()), Long.valueOf(getOffset()), Integer.valueOf(getChildren().length)});
    }

    public void setFilteredChildren(DjvuChunk[] nodes) {
        ObjectList<DjvuChunk> list = new ObjectList<DjvuChunk>();

        // Drops every node that Operators.is reports as a ContainerChunk, and replaces the
        // existing list instead of merging with it.
        for (DjvuChunk node : nodes) {
            if (!Operators.is(node, ContainerChunk.class)) {
                list.addItem(node);
            }
        }

        children = list.toArray(new DjvuChunk[] {});
    }

    @Override
    protected void parse(DataStream stream) {
        if (getSize() > 0) {
            readHeader(stream);
        }
    }

    private void readHeader(final DataStream stream) {
        ObjectList<DjvuChunk> list = new ObjectList<DjvuChunk>();
        // Stops once the position reaches offset plus size plus 8; for example, offset 100 and
        // size 40 end the loop at 148. Each created child must move the stream forward, or this
        // loop would not end.
        while (stream.getPosition() < getOffset() + getSize() + 8) {
            // Child chunks start on even positions
            if (stream.getPosition() % 2 == 1) {
                stream.setPosition(stream.getPosition() + 1);
            }

            // Peek the four-character chunk name, then step back so the child reads its own header
            int nameId = DjvuChunk.getTypeIdByName(stream.readString(4));
            stream.setPosition(stream.getPosition() - 4);
            list.addItem(DjvuChunk.create(stream, getDjvuDocument(), this, nameId));
        }
        setChildren(list.toArray(new DjvuChunk[] {}));
    }
}
