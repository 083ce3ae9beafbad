/*
 * Draws a path from a Payload object that the render context holds under the low byte of the
 * record's payload index. The paint is made first, as either a solid color from the opacity value
 * or a brush from the context object stored under that value. If no payload is stored, nothing is
 * drawn. Otherwise the payload is converted to a GraphicsPath, given fill mode 1 and drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Payload;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.OpacityRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PayloadPathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;

public class SourceDrawer implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {
        // A record of any other type makes this cast throw ClassCastException.
        OpacityRecord drawPie = (OpacityRecord) record;
        Object emfPen = null;
        Object emfBrush = null;

        TransformablePaint emfPaint;
        // The opacity value doubles as a color when enabled, and otherwise as an object index
        // whose entry must be an Attribute2.
        if (drawPie.isEnabled()) {
            emfPaint = new SolidBrush(Color2.fromValue(drawPie.getOpacity()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(drawPie.getOpacity()));
        }

        // Masking keeps only the low 8 bits, so an index of 0x0203 looks up object 3; the object
        // found must be a Payload or the cast fails.
        Payload payload = (Payload) context.getObject(drawPie.getPayloadIndex() & 0xFF);
        // The paint has already been built at this point, so its lookup still runs even when the
        // record then draws nothing.
        if (payload == null) {
            return;
        }

        GraphicsPath path = PayloadPathConverter.convert(payload);
        // Fill mode 1 is set after conversion, so it replaces whatever mode the converter gave the
        // path.
        path.setFillMode(1);
        context.getGraphics().drawPathAt(emfPaint, path);
    }
}
