/*
 * Maps an outline entry (IndexedLabel) to and from a serialized node with three named entries: a
 * string "Title", an int "Level" and a point "Origin". accepts decides whether the handler
 * applies, write emits the entries through the context's writer node, and read rebuilds a label
 * only when all three entries can be read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IndexedLabel;

class OutlineItemSerializer extends AnnotationHandler
{
    @Override
    protected String getTypeName()
    {
        return "OutlineItem";
    }

    @Override
    public boolean accepts(DrawingElement element)
    {
        return ValueConverter.isInstanceOf(element, IndexedLabel.class);
    }

    @Override
    protected void write(DrawingElement element, SerializationContext context)
    {
        // The cast result is used directly, so write relies on accepts having returned true for
        // this element.
        IndexedLabel item = ValueConverter.tryCast(element, IndexedLabel.class);
        AnnotationWriter writer = context.getWriterNode();
        writer.writeStringEntry("Title", item.getTitle());
        writer.putInt("Level", item.getLevel());
        writer.writePointEntry("Origin", item.getLocation());
    }

    @Override
    protected DrawingElement read(PropertyReader reader)
    {
        boolean rv;
        FloatPoint[] origin = {new FloatPoint()};
        String[] title = {null};
        int[] level = {0};
        // The && chain stops at the first entry that cannot be read, so a missing Title skips the
        // Origin and Level reads, and any missing entry makes read return null.
        rv =
                reader.readString("Title", title) &&
                        reader.readPoint("Origin", origin) &&
                        reader.readInt("Level", level);
        return rv ? new IndexedLabel(origin[0], level[0], title[0]) : null;
    }
}
