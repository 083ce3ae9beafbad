/*
 * Handles blocks whose data is parenthesized text. readBody only notes the start position and
 * skips the data. getNodes later reopens the data through the subclass's openStream, reads it to
 * the end and splits it into top-level ParenNode groups, caching the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3.ImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.multicast.MultiPageImage;

/**
 * The parsed block.
 */
public abstract class ParsedBlock extends ImageBlock {
    private long startOffset = 0;
    private ParenNode[] children;

    /**
     * Initializes a new instance of the <see cref="ParsedBlock"/> class.
     *
     * @param reader        The input stream reader.
     * @param parent     The parent block.
     * @param container The owner container.
     */
    public ParsedBlock(StreamReader2 reader, ImageBlock parent, MultiPageImage container) {
        super(reader, parent, container);
    }

    public ParsedBlock() {}

    /**
     * Reads the block data from its start offset and parses it into nodes.
     */
    private ParenNode[] loadChildren() {
        // A type id of 0, which compound blocks keep because their header has no int, yields an
        // empty array without opening a stream.
        if (getTypeId() == 0) {
            return new ParenNode[]{};
        }

        StreamReader2 reader = openStream(startOffset);
        // The reader from openStream is owned here and disposed even when reading or parsing
        // throws.
        try {
            String value = reader.readToEnd();
            return parseNodes(value);
        }
        finally {
            reader.dispose();
        }
    }

    /**
     * Creates a node for each top-level parenthesized group of the value.
     */
    private static ParenNode[] parseNodes(String value) {
        return (ParenNode[]) Enumerable.from(ParenNode.class, SystemArray.asEnumerable(ParenNode.splitGroups(value))).select(new Functions.Func1Result<String, ParenNode>() {
            @Override
            public ParenNode invoke(String it) {
                return new ParenNode(it);
            }
        }).toArray();
    }

    /**
     * Gets the parsed nodes, loading them on first use.
     *
     * @return The parsed nodes.
     */
    public ParenNode[] getNodes() {
        // An empty result is cached too, because loadChildren returns an array, never null.
        if (children == null) {
            children = this.loadChildren();
        }
        return this.children;
    }

    /**
     * Open stream at specified position
     *
     * @param offset Start offset.
     *
     * @return Stream reader instance.
     */
    protected abstract StreamReader2 openStream(long offset);

    /**
     * Reads the block content.
     *
     * @param reader The input stream reader.
     */
    @Override
    protected void readBody(StreamReader2 reader) {
        // ImageBlock's constructor calls this with the reader just past the header. The type id is
        // the data length, so a reader at 20 with type id 100 is left at 120.
        startOffset = reader.getPosition();
        reader.setPosition(reader.getPosition() + this.getTypeId());
    }
}
