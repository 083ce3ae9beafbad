/*
 * Converts between a path resource (an ItemDictionary holding a flat list of records) and a
 * GraphicsFigure made of shapes. Reading groups the records into runs of knots with PathGrouper,
 * then turns each run into one shape through ShapeConverter, scaling points by size. Writing asks
 * ShapeConverter for the records of each shape in turn and concatenates them. Both directions need
 * a non-null size, since each calls Clone on it before any conversion work.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathfigures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BezierKnotRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.pathresources.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public final class FigureConverter
{
    public static GraphicsFigure pathToFigure(ItemDictionary path, Size2 size)
    {
        if (path == null)
        {
            throw new ArgumentNullException("pathResource");
        }
        GraphicsFigure figure = new GraphicsFigure();
        addShapes(figure, path, size.Clone());
        return figure;
    }

    public static ItemDictionary figureToPath(GraphicsFigure figure, Size2 size)
    {
        if (figure == null)
        {
            throw new ArgumentNullException("figure");
        }
        ItemDictionary path = new ItemDictionary();
        path.setRecords(figureToRecords(figure, size.Clone()));
        return path;
    }

    private static void addShapes(GraphicsFigure figure, ItemDictionary path, Size2 size)
    {
        // groupByFigure builds every group before this loop starts and never yields an empty
        // group, so createBezierShape's empty-records check is not reached from here.
        Iterator<ObjectList<BezierKnotRecord>> iterator = PathGrouper.groupByFigure(path.getRecords()).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ObjectList<BezierKnotRecord> records = iterator.next();
                figure.addShape(ShapeConverter.createBezierShape(records, size));
            }
        }
        finally
        {
            // This runs in finally so the iterator is disposed even when a shape conversion
            // throws.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static ObjectList<PathData> figureToRecords(GraphicsFigure figure, Size2 size)
    {
        ObjectList records = new ObjectList();
        for (final PathShape shape : figure.getShapes())
        {
            // One shape of another type throws and discards the records built for earlier shapes,
            // since setRecords is only called after this method returns.
            if (!ValueConverter.isInstanceOf(shape, SegmentsShape.class))
            {
                throw new ApplicationException("Only Bezier shapes are supported");
            }
            // Records keep shape order, and a shape with fewer than three points adds nothing.
            records.addRange(ShapeConverter.shapeToRecords((SegmentsShape) shape, size));
        }
        return records;
    }

    private FigureConverter()
    {
    }
}
