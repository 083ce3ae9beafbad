/*
 * Draws several rectangles from an ImageFlagsBlockB record with one paint. Flag 15 chooses between
 * a solid color made from the flags value and a brush built from the context object stored under
 * that value. The record's color-space data is converted into an array of RectangleF, and the
 * whole array goes to the canvas in a single call.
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
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageFlagsBlockB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;

public class RectArrayDrawer implements RecordHandler {

    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {
        // A record of any other type makes this cast throw ClassCastException.
        ImageFlagsBlockB fillRect = (ImageFlagsBlockB) record;
        TransformablePaint emfPaint;
        // When flag 15 is clear, the flags value is an index, and the object stored there must be
        // an Attribute2.
        if (fillRect.isFlag15Set()) {
            emfPaint = new SolidBrush(Color2.fromValue(fillRect.getFlags()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(fillRect.getFlags()));
        }
        // Unlike the point handlers, no flag is passed to this conversion, so only the color-space
        // data shapes the rectangles.
        RectangleF[] rects = RectConverter.toRectFArrayAuto(fillRect.getColorSpace());
        // Every rectangle in the array is drawn with the one paint chosen above.
        context.getGraphics().drawRectsAt(emfPaint, rects);
    }
}
