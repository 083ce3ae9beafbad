/*
 * Serializes a path figure as a single boolean entry, "IsClosed", and rebuilds it on read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;

class PathFigureSerializer extends AnnotationHandler
{
    @Override
    protected String getTypeName()
    {
        return "PathFigure";
    }

    @Override
    public boolean accepts(DrawingElement element)
    {
        return ValueConverter.isInstanceOf(element, PathFigure.class);
    }

    @Override
    protected void write(DrawingElement element, SerializationContext context)
    {
        PathFigure figure = ValueConverter.tryCast(element, PathFigure.class);
        context.getWriterNode().writeBooleanEntry("IsClosed", figure.isClosed());
    }

    @Override
    protected DrawingElement read(PropertyReader reader)
    {
        boolean rv;
        // read never returns null: a fresh figure is returned even when IsClosed cannot be read,
        // in which case its closed state stays at whatever new PathFigure sets.
        PathFigure figure = new PathFigure();
        boolean[] isClosed = {false};

        rv = reader.readBoolean("IsClosed", isClosed);
        if (rv)
        {
            figure.setClosed(isClosed[0]);
        }
        return figure;
    }
}
