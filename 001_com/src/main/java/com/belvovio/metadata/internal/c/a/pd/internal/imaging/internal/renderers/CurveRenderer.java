/*
 * Treats a curve record as a viewport change: its value is converted and used to offset the
 * viewport origin of the context's graphics. Path mode is ignored, so the same offset happens
 * whether or not a path is being collected, and nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;

public class CurveRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        CurveRecord record = TypeCast.as(objectToRender, CurveRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // The value goes through GeometryConverter before reaching the viewport, and offsetOrigin
        // is used here where PathRenderer calls setOrigin.
        context.getGraphics().getViewport().offsetOrigin(GeometryConverter.convert(record.getValue()));
    }
}
