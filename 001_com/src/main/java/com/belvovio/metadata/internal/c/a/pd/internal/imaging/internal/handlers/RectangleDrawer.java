/*
 * Draws an arc in a bounding rectangle described by a GradientRecord. The locked flag decides
 * whether the mode value is a solid color or the index of a brush object in the render context.
 * The record's values become one RectangleF whose four parts, together with the record's start and
 * end, are passed to the canvas arc call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.GradientRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;

public class RectangleDrawer implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {

        // A record of any other type makes this cast throw ClassCastException.
        GradientRecord drawRect = (GradientRecord) record;

        TransformablePaint emfPaint;
        // getMode() is read as a color when the record is locked, and otherwise as the key of an
        // Attribute2 held by the context.
        if (drawRect.isLocked()) {
            emfPaint = new SolidBrush(Color2.fromValue(drawRect.getMode()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(drawRect.getMode()));
        }
        // Only one rectangle is built from the values; it gives the bounds of the arc rather than
        // a shape that is drawn.
        RectangleF layoutRect = RectConverter.toRectF(drawRect.getValues());
        // Start and end are passed unchanged, so any unit or range they use is set by the record.
        context.getGraphics().drawArcAtFloat(emfPaint, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), drawRect.getStart(), drawRect.getEnd());
    }
}
