/*
 * Computes a Dimensions value for a WmfImage. If a placeable header gives nonzero width and
 * height, those bounds are scaled to 96-dpi pixels and returned directly. Otherwise every record
 * is replayed on a scratch bitmap of the default canvas size, and the matrix-transformed
 * rectangles reported by handlers are unioned. The returned frame is then chosen from that union,
 * the final current rectangle and any embedded EMF frames.
 */
package com.belvovio.metadata.internal.color.api.shared.internal.bitwise;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.color.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.color.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.wmf2.WmfImage;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.color.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.color.api.shared.internal.emf.EmfDocument;
import com.belvovio.metadata.internal.color.api.shared.internal.handlers.Handler;
import com.belvovio.metadata.internal.color.api.shared.internal.handlers.Handlers;

import java.util.Iterator;

// Works out the frame and bounds of a WMF image, replaying its records when the placeable header gives no size.
public class Watch {
    private WmfImage image;
    /**
     * Set only on the replay path. The placeable path builds a new Dimensions on each call and
     * leaves this null, so replay runs at most once per Watch, while the placeable result is
     * rebuilt on every call.
     */
    private Dimensions cachedSize = null;
    /**
     * Receives the default canvas size from the settings in the constructor and later sets the
     * width and height of the replay bitmap.
     */
    private ImageSize defaultSize = new ImageSize();

    public Watch(WmfImage image, RenderSettings settings) {
        this.image = image;
        settings.getDefaultCanvasSize().copyTo(defaultSize);
    }

    /**
     * Example: placeable bounds of 2880 by 1440 at 1440 units per inch give a frame of 0,0,192,96,
     * returned together with a copy of the raw bounds.
     */
    public final Dimensions getDimensions() {
        if (cachedSize == null) {
            if (image.getPlaceable() != null) {
                Rectangle2 bounds = image.getPlaceable().getHeader().getBounds().clone();
                // A zero width or height sends the call to replay instead of producing an empty
                // frame.
                if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
                    int width = TypeConverter.toInt32(MathHelper.round(toPixels(bounds.getWidth())), 14);
                    int height = TypeConverter.toInt32(MathHelper.round(toPixels(bounds.getHeight())), 14);
                    return new Dimensions(bounds.clone(), new Rectangle2(0, 0, width, height));
                } else
                    cachedSize = computeDimensions();
            } else
                cachedSize = computeDimensions();
        }

        return cachedSize;
    }

    // Converts placeable header units to pixels at 96 dpi.
    private float toPixels(int i) {
        // The division is done in floating point so any remainder is kept before scaling; for
        // example 1000 units at 1440 per inch give about 66.67, and 2880 give 192.
        return (float) i / image.getUnitsPerInch() * 96.0F;
    }

    private Dimensions computeDimensions() {
        RenderContext context = new RenderContext(image.getBitsPerPixel() == 2);
        ModuleContext result = new ModuleContext();
        Bitmap bitmap = new Bitmap(defaultSize.getWidth(), defaultSize.getHeight());

        try {
            Canvas canvas = Canvas.fromImage(bitmap);

            try {
                // Gives the context one object slot for each object counted in the header, before
                // any record is processed.
                context.init(new Object[image.getHeader2().getObjectCount()]);
                context.setDepth(8);
                context.setClip(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                // Both the clip and the origin start as the whole scratch bitmap.
                context.setOrigin(context.getClip().clone());

                Iterator iterator = image.getRecords().getEnumerator();
                try {
                    DrawOperation op;
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        op = (DrawOperation) iterator.next();
                        Handler handler = Handlers.find(op.getType());
                        // Records with no registered handler add nothing to the bounds.
                        ModuleContext opResult = handler == null ? ModuleContext.empty() : handler.process(op, canvas, context);

                        if (opResult.hasValue()) {
                            Rectangle2 p = opResult.getValue().clone();
                            // Each reported rectangle is first cut to the current window, then
                            // transformed by the context's matrix and merged into the running
                            // union, so parts outside the window never widen the result.
                            p.intersect(context.getWindow().clone());
                            if (result.hasValue()) {
                                result.setValue(Rectangle2.union(transformRect(p.clone(), canvas, context).clone(), result.getValue().clone()).clone());
                            } else {
                                result = new ModuleContext(transformRect(p.clone(), canvas, context).clone());
                            }
                        }
                    // record type 0 ends the metafile
                    } while (op.getType() != 0);
                } finally {
                    // Runs even when a handler throws, so the enumerator is released on every exit
                    // path.
                    if (TypeConverter.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Embedded frames decide the frame size through their largest width and largest
                // height, taken separately; for example, frames of 100x50 and 80x120 give 100x120.
                EmfDocument[] frames = image.extractImages();
                boolean hasFrames = false;
                int maxWidth = 0;
                int maxHeight = 0;

                if (frames.length > 0) {
                    hasFrames = true;
                    for (EmfDocument frame : frames) {
                        maxWidth = MathHelper.max(maxWidth, frame.getWidth());
                        maxHeight = MathHelper.max(maxHeight, frame.getHeight());
                    }
                }

                Rectangle2 clip = context.getCurrent().clone();

                // normalize a rectangle with negative extents
                if (clip.getWidth() < 0) {
                    clip.setX(clip.getX() + clip.getWidth());
                    clip.setWidth(-clip.getWidth());
                }

                if (clip.getHeight() < 0) {
                    clip.setY(clip.getY() + clip.getHeight());
                    clip.setHeight(-clip.getHeight());
                }

                // If no handler reported any bounds, the frame falls back to a fixed 2 by 2
                // rectangle.
                if (!result.hasValue()) {
                    return new Dimensions(Rectangle2.fromRectF(RectF.fromRect(clip).toRectF()).clone(), new Rectangle2(0, 0, 2, 2));
                } else {
                    // Embedded frame sizes take precedence over the replayed record union whenever
                    // any frame exists.
                    if (hasFrames) {
                        return new Dimensions(Rectangle2.fromRectF(RectF.fromRect(clip).toRectF()).clone(), new Rectangle2(0, 0, maxWidth, maxHeight));
                    } else if (!result.getValue().isEmpty())
                        return new Dimensions(clip.clone(), clip.clone(), context.getClip().clone(), result.getValue().clone());
                    else
                        return new Dimensions(clip.clone(), context.getClip().clone());
                }
            } finally {
                // Released before the bitmap, because this finally sits inside the one that
                // disposes the bitmap.
                if (canvas != null)
                    canvas.dispose();
            }
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Builds a path from the rectangle, applies the context's current matrix to it and measures it
     * on the canvas, returning that measured extent as a Rectangle2.
     */
    private Rectangle2 transformRect(Rectangle2 p, Canvas canvas, RenderContext context) {
        PathData pathData = new PathData(p.clone());
        pathData.setMatrix(context.getMatrix());
        return Rectangle2.fromRectF(pathData.measure(canvas).toRectF());
    }
}
