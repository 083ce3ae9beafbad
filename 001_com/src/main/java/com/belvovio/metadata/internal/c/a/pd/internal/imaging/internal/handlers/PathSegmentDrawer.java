/*
 * Fills the shape given by a set of points taken from an ImageFlagsBlock record. Flag 15 decides
 * whether the flags value is read as a solid color or as the index of a brush object held by the
 * render context. The record's color-space data is then converted to float points, and these are
 * filled with the chosen paint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageFlagsBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;

public class PathSegmentDrawer implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {
        // A record of any other type makes this cast throw ClassCastException.
        ImageFlagsBlock fillRegion = (ImageFlagsBlock) record;
        TransformablePaint emfPaint;
        // The same getFlags() value serves as the color when flag 15 is set and as the object
        // index when it is clear, so both meanings share one number.
        if (fillRegion.isFlag15Set()) {
            emfPaint = new SolidBrush(Color2.fromValue(fillRegion.getFlags()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(fillRegion.getFlags()));
        }
        // Flag 11 is passed through, and the last argument is false, whereas PathDrawer passes
        // true.
        FloatPoint[] points = PointConverter.toPointArray(fillRegion.getColorSpace(), fillRegion.isFlag11Set(), false);
        // No fill mode or scale is passed here, unlike the scaled point drawing in PathDrawer.
        context.getGraphics().fillPointsAt(emfPaint, points);
    }
}
