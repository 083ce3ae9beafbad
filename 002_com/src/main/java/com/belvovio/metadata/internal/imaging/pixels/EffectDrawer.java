/*
 * Applies a list of effects to an image through a canvas, one region at a time. draw picks a plain
 * or caching raster drawer. When every effect is a blend effect, it runs one 1x1 pass with no
 * pixel data. Otherwise it hands the region to the current DrawingScope with a PartialDrawer as
 * the pixel sink. Each PartialDrawer.process call builds a temporary bitmap and applies the
 * effects in list order. It stores the canvas transform as a Matrix result and the canvas pixels
 * in the shared EffectOutput, and, unless it has no pixels, draws the bitmap back through the
 * chosen drawer.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.engine.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.Matrix;
import com.belvovio.metadata.internal.imaging.engine.core.Point;
import com.belvovio.metadata.internal.imaging.engine.core.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.InsufficientMemoryException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.Watch;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.TransformMatrix;
import com.belvovio.metadata.internal.imaging.engine.core.internal.effects.BlendEffect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.effects.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.effects.EnumValues;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Canvas;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageio.PixelWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.processing.ImageSupport;
import com.belvovio.metadata.internal.imaging.engine.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.Collection;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.IndexedList;

import java.util.Iterator;

/// <summary>
/// Provides the drawing of effects for an image.
/// </summary>
public class EffectDrawer implements Drawable {
    private final RasterSource image;
    private final IndexedList<Effect> effects;
    /**
     * Shared with PartialDrawer, which reads its matrix and blend mode and writes pixels and the
     * final result into it, so it must be non-null before draw runs.
     */
    private EffectOutput output;

    public final EffectOutput getOutput() {
        return output;
    }


    /**
     * Initializes a new instance of the <see cref="EffectDrawer"/> class.
     *
     * @param image They image.
     * @param effects The effects to render.
     */
    public EffectDrawer(RasterSource image, IndexedList<Effect> effects, EffectOutput output) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (effects == null) {
            throw new ArgumentNullException("effects");
        }

        this.image = image;
        this.effects = effects;
        this.output = output;
    }


    /**
     * Draws the specified region.
     *
     * @param rect The region to draw.
     */
    @Override
    public void draw(Rectangle rect) {
        int fmtKind = ImageSupport.kindOf(image);
        boolean useCaching = (fmtKind == 0 && LicenseInfo.getLicenseStatus() != LicenseStatus.Licensed) || fmtKind == 1;
        // Caching is chosen for format kind 1, or for kind 0 when the license status is not
        // Licensed; a single-frame image then falls back to the plain drawer, and every other kind
        // always uses it.
        if (useCaching)
            useCaching &= image.getFrameCount() != 1;

        RasterDrawerBase drawer = useCaching
                ? new CachingRasterDrawer(image)
                : new RasterDrawer(image);
        // Also true for an empty effect list, because the loop then finds no non-blend effect.
        boolean immediate = isAllBlendEffects();

        final PartialDrawer partial = new PartialDrawer(image, effects, drawer, this);
        try {
            // The immediate pass ignores rect and uses a 1x1 rectangle at the origin with null
            // pixels; process treats null as having no source data, skipping the copy in and the
            // draw back, and the height of 1 also skips its memory check.
            if (immediate)
                partial.process(
                        new Rectangle(0, 0, 1, 1),
                        null,
                        new Point(0, 0),
                        new Point(1, 1));
            else {
                // Otherwise the current scope is entered with a key mixing its own hash and the
                // image's, then run with the requested region and the partial drawer as sink.
                DrawingScope scope = DrawingScope.getCurrent();
                scope.enter(image, scope.hashCode() ^ image.hashCode());
                scope.run(image, rect, partial);
            }
        } finally {
            // Safe to call after process has already released its bitmap, since dispose nulls the
            // field and checks it first.
            partial.dispose();
        }

        // result stays null if no process call got past the effects loop, and after several
        // regions it holds the last one's matrix.
        this.output.setResult(partial.getResult());
    }

    /**
     * Walks the whole list and stops at the first effect that is not a BlendEffect.
     */
    private boolean isAllBlendEffects() {
        Iterator iterator = this.effects.getIterator();
        while (iterator.hasNext()) {
            if (!((Effect) iterator.next() instanceof BlendEffect))
                return false;
        }
        return true;
    }


    /**
     * Pixel sink that renders all effects for one region per call; the drawer and the owner's
     * EffectOutput are reused across calls, while the bitmap lives only within a single process
     * call.
     */
    private static class PartialDrawer implements IntPixelSink, Disposable {
        private final RasterSource image;
        private final Collection<Effect> effects;
        private final RasterDrawerBase drawer;
        private final EffectDrawer owner;
        private Matrix result;
        private RasterImage bitmap;

        public final Matrix getResult() {
            return result;
        }


        /**
         * No argument checks here: EffectDrawer.draw passes its already validated image and
         * effects.
         */
        public PartialDrawer(RasterSource image, Collection<Effect> effects, RasterDrawerBase drawer, EffectDrawer owner) {
            this.image = image;
            this.effects = effects;
            this.drawer = drawer;
            this.owner = owner;
        }

        @Override
        public void dispose() {
            // Guarded and nulled, so the repeated calls from createBitmap, process and
            // EffectDrawer.draw do nothing after the first release.
            if (this.bitmap != null) {
                this.bitmap.getBufferedImage().flush();
                this.bitmap.dispose();
                this.bitmap = null;
            }
        }

        private void createBitmap(int width, int height) {
            if (this.bitmap != null) {
                this.dispose();
            }

            try {
                this.bitmap = new RasterImage(width, height);
                // The bitmap always gets 96 DPI, whatever the source image's resolution.
                this.bitmap.setResolution(96f, 96f);
            } catch (ArgumentException ex) {
                // A rejected size with positive width and height is reported as OutOfMemoryError;
                // zero or negative sizes rethrow the original ArgumentException.
                if (width > 0 && height > 0)
                    throw new OutOfMemoryError();
                throw ex;
            }
        }

        @Override
        public void process(Rectangle rect, int[] pixels, Point start,
                            Point end) {
            // Null pixels mark the immediate pass started by EffectDrawer.draw.
            boolean immediate = pixels == null;
            float offsX = rect.getX();
            float offsY = rect.getY();
            boolean isAlpha = Rectangle.isAlphaFormat(rect, this.image.getFormat());
            int bpWidth = rect.getWidth();
            int bpHeight = rect.getHeight();

            ImageOptions options = this.image.getImageOptions();
            // Checked only with a memory limit set and more than one row, at four bytes per pixel;
            // e.g. a 100x50 region needs 100*50*4 = 20000 bytes from getProcessorMemory.
            if (options.getMemoryLimit() > 0 && rect.getHeight() > 1) {
                int reqMem = rect.getWidth() * rect.getHeight() * 4;
                if (options.getProcessorMemory(options) < reqMem)
                    throw new InsufficientMemoryException();
            }

            // Replaces any earlier bitmap; the outer finally releases this one when the call ends,
            // on success or failure.
            createBitmap(bpWidth, bpHeight);
            RasterImage r = this.bitmap;
            try {
                if (!immediate) {
                    // Copies the incoming region into the bitmap at its origin so the effects work
                    // on the source data.
                    PixelWriter.write(r, pixels, new Rectangle(0, 0, bpWidth, bpHeight), null);
                }

                Canvas canvas = Canvas.create(r);
                // Captured before any change so the finally block can reapply it.
                TransformMatrix bMatrix = canvas.getTransform();
                try {
                    if (this.effects.size() > 0) {
                        // The cast requires the collection to be an IndexedList, which holds for
                        // the list EffectDrawer passes; a level of 0 becomes 1 here and for each
                        // effect below.
                        int level = ((Effect) ((IndexedList) this.effects).get_Item(0)).getLevel();
                        canvas.setLevel(level != 0 ? level : 1);
                    }

                    // require offset
                    TransformMatrix transform = Watch.fromTransform(this.owner.getOutput().getMatrix());
                    // Shifts drawing into bitmap coordinates; e.g. a region at (200, 50) puts
                    // source point (200, 50) at bitmap pixel (0, 0).
                    transform.translate(-offsX, -offsY, 1);
                    canvas.applyTransform(transform);

                    // The output's blend mode is only the starting mode; each effect sets its own
                    // before it is applied.
                    canvas.setBlendMode(this.owner.getOutput().getBlendMode());
                    Iterator iterator = this.effects.getIterator();
                    // Effects are applied in list order to the same canvas and bitmap, so their
                    // order changes the result.
                    while (iterator.hasNext()) {
                        Effect e = (Effect) iterator.next();
                        canvas.setLevel(e.getLevel() != 0 ? e.getLevel() : 1);
                        canvas.applyTransform(e.getOffsetMatrix());
                        canvas.setBlendMode(e.getBlendMode());
                        canvas.setColor(e.getColor());
                        canvas.setTransform(e.getTransform());

                        // a replacing brush gets its own copy shifted by the region offset
                        Effect effect = e;
                        // Other effects, including brushes in other modes, are used as given and
                        // receive this region's bounds directly.
                        if (e instanceof Brush
                                && ((Brush) e).getMode() == EnumValues.Replace) {
                            effect = new Brush((Brush) e);
                            ((Brush) effect).getMatrix().translate(-offsX, -offsY, 1);
                        }

                        // When a copy was made, the bounds and alpha flag go to the copy, not to
                        // the brush in the list.
                        effect.setBounds(rect);
                        effect.setActive(isAlpha);
                        try {
                            // Arithmetic and negative-array-size failures inside an effect are
                            // rethrown as OutOfMemoryError, with "PartialDrawer: " before the
                            // original message.
                            effect.apply(this.image, r, canvas);
                        } catch (ArithmeticException ex1) {
                            throw new OutOfMemoryError("PartialDrawer: " + ex1.getMessage());
                        } catch (NegativeArraySizeException ex2) {
                            throw new OutOfMemoryError("PartialDrawer: " + ex2.getMessage());
                        }
                    }

                    // The first six transform elements become the result matrix, translated back
                    // by the region offset so it is expressed in image coordinates again.
                    float[] elements = canvas.getTransform().toArray();
                    Matrix local = new Matrix(elements[0], elements[1],
                            elements[2], elements[3], elements[4], elements[5]);
                    local.translate(offsX, offsY);
                    this.result = local;
                    // Written on every call, so after several regions the output holds the last
                    // region's pixels.
                    this.owner.output.setPixels(canvas.getPixels());
                } finally {
                    // Runs even when an effect throws, so the canvas is restored and disposed
                    // before the bitmap is released.
                    canvas.applyTransform(bMatrix);
                    canvas.dispose();
                }

                if (!immediate) {
                    // Skipped on the immediate pass, which has no output array to fill.
                    this.drawer.drawRegion(rect, r, pixels);
                }
            } finally {
                this.dispose();
            }
        }
    }
}
