/*
 * Combines a rectangle-bounds record's region into the clipping of the context's graphics with the
 * record's mode, the same step BoundsRenderer and ShapeBoundsRenderer take for their own record
 * types. Nothing is drawn and path mode does not change the outcome.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RectangleBoundsRecord;

public class RectangleBoundsRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        RectangleBoundsRecord record = TypeCast.as(objectToRender, RectangleBoundsRecord.class);
        if (record == null) {
            // Thrown when the record is not a RectangleBoundsRecord; the message names both
            // classes.
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // The mode is passed through unchanged, so how the region joins the existing clip is
        // decided wholly by the record.
        context.getGraphics().getClipping().combine(record.getRegion(), record.getMode());
    }
}
