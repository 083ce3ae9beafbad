/*
 * Applies a path record to the viewport origin of the context's graphics, converting the record's
 * value first. In path mode it also flags the context's window as changed before the origin is
 * set; outside path mode only the origin changes. Nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathRecord;

public class PathRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        PathRecord record = TypeCast.as(objectToRender, PathRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // The flag is only ever set to true here and is never cleared in this class.
            context.setWindowChanged(true);
        }
        // This runs in both modes, after the flag, and replaces the origin with the converted
        // value.
        context.getGraphics().getViewport().setOrigin(GeometryConverter.convert(record.getValue()));
    }
}
