/*
 * Draws a bitmap onto a set of destination points, with optional image attributes. The bitmap
 * comes from the masked object-table slot and the attributes from a second slot named by the
 * target index. The record also supplies a source rectangle, a count and X/Y arrays. The canvas
 * call differs only in whether attributes are passed.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.attributes.ImageAttributes;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.convert.BitmapConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Point;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.BitmapRef;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.FillRef;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.InvokeCommand;

public class InvokeHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        InvokeCommand invokeCommand = (InvokeCommand) command;
        // The bitmap slot is masked to 0..255 and must hold a BitmapRef, otherwise the cast
        // throws.
        Bitmap bitmap = BitmapConverter.convert((BitmapRef) renderContext.getObject(invokeCommand.getIndex() & 255));
        if (invokeCommand.isFlag()) {
        }
        // The target index is used without masking, and the slot may be empty: a null result is
        // allowed and means no attributes.
        FillRef fillRef = (FillRef) renderContext.getObject(invokeCommand.getTargetIndex());
        // Conversion happens only when a FillRef is present; a non-null object of another type
        // still throws ClassCastException at the cast above.
        ImageAttributes effects = fillRef != null ? GraphicsConverter.convertImageAttributes(fillRef) : null;
        int count = invokeCommand.getCount();
        Rectangle rect = RectangleConverter.toRectangle(invokeCommand.getRectBits());
        // Points are converted with the third argument false, as in the polygon handler.
        Point[] points = PointConverter.toPoints(invokeCommand.getXs(), invokeCommand.getYs(), false);
        // The overload without attributes is used when there are none, so the canvas never
        // receives a null attributes argument from this handler.
        if (effects == null) {
            renderContext.getCanvas().drawImage(bitmap, points, rect, count);
        } else {
            renderContext.getCanvas().drawImage(bitmap, points, rect, count, effects);
        }
    }
}
