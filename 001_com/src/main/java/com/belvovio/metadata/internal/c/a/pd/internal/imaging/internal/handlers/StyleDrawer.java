/*
 * Draws a region built from a path object that the render context holds under the low byte of the
 * record's payload index. Flag 15 decides whether the flags value is a solid color or the index of
 * a brush object in the context. The path is converted to a ClipRegion, and that region is drawn
 * with the chosen paint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Path2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.SingleFlagBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusPathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;

public class StyleDrawer implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {

        // A record of any other type makes this cast throw ClassCastException.
        SingleFlagBlock fillPath = (SingleFlagBlock) record;

        TransformablePaint emfPaint;
        // The flags value is a color when flag 15 is set and an Attribute2 index when it is clear.
        if (fillPath.isFlag15Set()) {
            emfPaint = new SolidBrush(Color2.fromValue(fillPath.getFlags()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(fillPath.getFlags()));
        }

        // With the mask, an index of 0x0105 reads object 5, and that object must be a Path2; the
        // lookup result goes straight to the converter without a null check.
        ClipRegion path = EmfPlusPathConverter.convertPath((Path2) context.getObject(fillPath.getPayloadIndex() & 0xFF));
        // The converted region, not the path itself, is what the canvas receives.
        context.getGraphics().drawClipAt(emfPaint, path);
    }
}
