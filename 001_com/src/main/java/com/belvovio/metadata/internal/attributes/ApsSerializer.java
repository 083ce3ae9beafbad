/*
 * Serializes a tree of Geometry2 elements under one root tag named by TAG. write opens that tag,
 * hands the top element to writeElement, flushes the output and then closes the tag. writeElement
 * lets the element's own converter write it, then walks the children depth-first when the element
 * is also an ElementList.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class ApsSerializer
{
    private ElementWriter writer;

    public ApsSerializer(ElementWriter writer) {
        this.writer = writer;
    }

    public void write(Geometry2 element)
    {
        writer.getContent().startTag(TAG);
        writeElement(element);
        writer.getOutput().flush();
        writer.getContent().endTag();
    }

    /**
     * Recurses through writeChildren, so nesting depth in the output follows the element tree.
     */
    public void writeElement(Geometry2 element)
    {
        writer.getConverter(element).writeElement(element, writer);

        ElementList g = TypeConverter.cast(element, ElementList.class);

        if (g != null)
        {
            writeChildren(g);
        }

        // This runs after the children are written, so each child's output sits inside its
        // parent's element.
        writer.getContent().endElement();
    }

    private void writeChildren(ElementList elements)
    {
        for (int i = 0; i < elements.getCount(); i++)
        {
            writeElement(elements.get(i));
        }
    }

    final static String TAG = "Aps";
}
