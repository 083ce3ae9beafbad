/*
 * Combines a shape-bounds record's region with the clipping of the context's graphics, using the
 * record's mode. Path mode is ignored and nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShapeBoundsRecord;

public class ShapeBoundsRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        ShapeBoundsRecord record = TypeCast.as(objectToRender, ShapeBoundsRecord.class);
        if (record == null) {
            // Thrown when the record is not a ShapeBoundsRecord; the message names both classes.
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // Region and mode are taken as the record holds them, with no conversion step, unlike the
        // viewport renderers.
        context.getGraphics().getClipping().combine(record.getRegion(), record.getMode());
    }
}
