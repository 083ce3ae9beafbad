/*
 * Presents another ArrayModel in reverse order by mapping each index i to lastIndex - i, with
 * lastIndex taken from the inner length once, at construction. Reads, comparisons and appends pass
 * straight through with the mapped index, while the three replace methods throw EngineException
 * code 5, so the view cannot be edited. Block operations copy the matching inner block and then
 * reverse it in place.
 */
package com.belvovio.metadata.internal.colors;

class ReversedModel implements ArrayModel
{
    private final ArrayModel inner;
    private final int lastIndex;

    ReversedModel(ArrayModel inner)
    {
        this.inner = inner;
        this.lastIndex = inner.getLength() - 1;
    }

    @Override
    public int getValueType()
    {
        return inner.getValueType();
    }

    @Override
    public int getLength()
    {
        return inner.getLength();
    }

    @Override
    public boolean valueEquals(int index, ContentNode node)
    {
        return inner.valueEquals(lastIndex - index, node);
    }

    @Override
    public ArrayModel replaceNodes(int index, int count, ContentNode[] nodes, int offset, int length, boolean overwrite)
    {
        throw new EngineException(5, "Invalid inner model of Array");
    }

    @Override
    public ArrayModel replaceModel(int index, int count, ArrayModel model, int offset, int length, boolean overwrite)
    {
        throw new EngineException(5, "Invalid inner model of Array");
    }

    @Override
    public ArrayModel replaceNode(int index, int length, ContentNode node, int count, boolean overwrite)
    {
        throw new EngineException(5, "Invalid inner model of Array");
    }

    @Override
    public ArrayModel slice(int index, int count)
    {
        // Reversed indexes index to index + count - 1 map to inner indexes starting at lastIndex -
        // index - count + 1: for length 10, slice(2, 3) takes inner 5 to 7 and wraps it reversed,
        // giving 7, 6, 5.
        return new ReversedModel(inner.slice(lastIndex - index - count + 1, count));
    }

    @Override
    public ContentNode getNode(int index)
    {
        return inner.getNode(lastIndex - index);
    }

    @Override
    public Object getObject(int index, RenderContext2 context)
    {
        return inner.getObject(lastIndex - index, context);
    }

    @Override
    public void appendValue(int index, StringBuilder builder, RenderState state)
    {
        inner.appendValue(lastIndex - index, builder, state);
    }

    @Override
    public void copyNodes(int index, ContentNode[] body, int offset, int count)
    {
        // Copying in inner order and then swapping the ends toward the middle gives the reversed
        // order; with count 3, body[offset] and body[offset + 2] swap and the middle value stays
        // in place.
        inner.copyNodes(lastIndex - index - count + 1, body, offset, count);
        if (count > 1)
        {
            for (int j = 0; j < count / 2; j++)
            {
                ContentNode tmp = body[offset + j];
                body[offset + j] = body[offset + count - j - 1];
                body[offset + count - j - 1] = tmp;
            }
        }
    }

    @Override
    public ContentNode copyNumbers(int index, double[] body, int offset, int count, RenderContext2 context, ConversionOptions ref)
    {
        ContentNode node = inner.copyNumbers(lastIndex - index - count + 1, body, offset, count, context, ref);
        // An error result leaves the copied values in inner order, with no swapping.
        if (!node.isError())
        {
            // a numeric result carries the number of values actually copied
            if (node.isNumber())
                count = ((ReferenceNode)node).intValue();
            if (count > 1)
            {
                for (int j = 0; j < count / 2; j++)
                {
                    double tmp = body[offset + j];
                    body[offset + j] = body[offset + count - j - 1];
                    body[offset + count - j - 1] = tmp;
                }
            }
        }
        return node;
    }
}
