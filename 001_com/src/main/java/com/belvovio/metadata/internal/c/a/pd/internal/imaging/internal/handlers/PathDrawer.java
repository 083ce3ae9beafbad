/*
 * Handles one drawing record by choosing a paint, turning the record's palette data into float
 * points and drawing those points at the record's scale. The paint is either a solid color made
 * from the mode value or a brush built from the object that the render context holds under that
 * same value. The visibility flag decides whether the points are filled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;

public class PathDrawer implements RecordHandler {

    @Override
    public void execute(ImageHeaderBase baseRecord, RenderContext2 context, Metafile image) throws ImagingException {
        // The cast throws ClassCastException if any other record type reaches this handler; no
        // state is kept, so each call depends only on its arguments.
        ExtendedRecord record = (ExtendedRecord) baseRecord;

        TransformablePaint brush;
        // The one mode value is read two ways: as a color when enabled, otherwise as an index into
        // the context's object table, where the object must be an Attribute2 or the cast fails.
        if (record.isEnabled()) {
            brush = new SolidBrush(Color2.fromValue(record.getMode()));
        } else {
            brush = BrushFactory.create((Attribute2) context.getObject(record.getMode()));
        }

        boolean fill = record.isVisible();
        // The selection flag is passed straight through, while the last argument is fixed at true
        // here.
        FloatPoint[] points = PointConverter.toPointArray(record.getPalette(), record.isSelected(), true);
        // The fill flag reaches the graphics call as an int, so a visible record passes 1 and a
        // hidden one passes 0.
        context.getGraphics().drawPointsAtScale(brush, points, fill ? 1 : 0, record.getScale());
    }
}
