/*
 * Renders a pie record: in path mode only its bounding rectangle is added to the context;
 * otherwise the pie is drawn at the record's location and size with its fill and end point. As
 * with ellipses, the drawing style is new on each call and carries only the pen's colour.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PieRecord;

public class PieRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        PieRecord record = TypeCast.as(objectToRender, PieRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // The box is the record's location with its width and height; the end point is not
            // used in path mode.
            context.includeRectangle(new Rectangle(record.getLocation(), new Size(record.getWidth(), record.getHeight())));
            // Returning here keeps path mode from also drawing the pie.
            return;
        }
        DrawingStyle style = new DrawingStyle();
        style.setColor(record.getPen().getColor());
        // Values are passed one by one: location X and Y, width, height, fill, then end point X
        // and Y; the last three arguments are always null, 0 and 2 and do not depend on the
        // record.
        context.getGraphics().drawPie(style, record.getLocation().getX(), record.getLocation().getY(), record.getWidth(), record.getHeight(), record.getFill(), record.getEndPoint().getX(), record.getEndPoint().getY(), null, 0, 2);
    }
}
