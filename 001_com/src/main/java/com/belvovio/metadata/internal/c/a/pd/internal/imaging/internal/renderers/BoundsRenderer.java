/*
 * Applies a bounds record to the clipping of the context's graphics, combining the record's region
 * with the current clip by the record's mode. It does the same whether or not path mode is on, and
 * draws nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;

public class BoundsRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        BoundsRecord record = TypeCast.as(objectToRender, BoundsRecord.class);
        if (record == null) {
            // The message names the renderer class and the actual record class, so a mismatch
            // shows which pair was wrong.
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // Region and mode are passed exactly as the record holds them, with no conversion step.
        context.getGraphics().getClipping().combine(record.getRegion(), record.getMode());
    }
}
