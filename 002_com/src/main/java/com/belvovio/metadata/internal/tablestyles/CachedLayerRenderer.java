/*
 * Renders shapes and pages, and sends those with a registered EffectRenderer through an offscreen
 * bitmap. The shape or page is drawn into the bitmap, the effect renderer draws onto the same
 * surface, and the bitmap is then composited onto the target canvas at the origin. Items without
 * an entry go straight to GraphicsContext. A shape can also have a stored frame whose components
 * scale it while it is drawn. LayerState objects registered per shape are told about position
 * changes made by the nudge and resize methods.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imagecache.internal.keys.CacheSource;
import com.belvovio.metadata.internal.imagecache.internal.keys.SourceKey;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ImageSize;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.surfaces.SurfaceOps;
import com.belvovio.metadata.internal.tablestyles.internal.typemaps.TypeMap;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.RandomSource;

import java.util.Iterator;

final class CachedLayerRenderer extends GraphicsContext {
    /**
     * Copy of the layout passed to create; its width and height size both offscreen bitmaps.
     */
    private final ImageSize layoutInfo = new ImageSize();
    private final Dictionary2<Rectangle2, EffectRenderer> rectEntries;
    private final Dictionary2<Paragraph3, EffectRenderer> pageEntries;
    private final Dictionary2<Rectangle2, AxisLayoutResult> rectFrames;
    private final Dictionary2<Rectangle2, LayerState> layerStates;
    /**
     * Created lazily by ensureBitmap and reused across calls; the shape pass and the page pass
     * each keep a separate bitmap.
     */
    private Bitmap cachedBitmap = null;
    private Bitmap pageBitmap = null;
    private final RandomSource lock;

    /**
     * Builds render options whose flags come from the layout's pixel format, plus a
     * SourceKey-to-CacheSource type map, and passes both to the constructor.
     */
    public static CachedLayerRenderer create(Calendar2 entry, ImageSize layout) {
        RenderOptions options = new RenderOptions();
        options.flags = RenderOptions.fromPixelFormat(layout.getPixelFormat());
        TypeMap<SourceKey, CacheSource> typeMap = new TypeMap<SourceKey, CacheSource>(SourceKey.class, CacheSource.class);
        return new CachedLayerRenderer(entry, typeMap, options, layout);
    }

    private CachedLayerRenderer(Calendar2 entry, TypeMap<SourceKey, CacheSource> typeMap, RenderOptions options, ImageSize layout) {
        super(entry, typeMap, options);
        layout.copyTo(this.layoutInfo);
        this.rectEntries = new Dictionary2<Rectangle2, EffectRenderer>();
        this.pageEntries = new Dictionary2<Paragraph3, EffectRenderer>();
        this.rectFrames = new Dictionary2<Rectangle2, AxisLayoutResult>();
        this.layerStates = new Dictionary2<Rectangle2, LayerState>();
        this.lock = new RandomSource(0);
    }

    @Override
    public void renderLayer(BaseCanvas canvas, ShapeElement shape, CancelToken token) {
        EffectRenderer[] rectEntry = {null};
        boolean hasEntry = this.rectEntries.tryGetValue(shape, rectEntry);
        EffectRenderer entry = rectEntry[0];
        if (hasEntry) {
            Bitmap[] cachedBitmap = {this.cachedBitmap};
            ensureBitmap(cachedBitmap);
            this.cachedBitmap = cachedBitmap[0];
            SizeF pageSize = ((NotesSection) this.getOwnerContext().asHost().getBody()).getFrame().getSize();
            BlurSettings clip = new BlurSettings(this.cachedBitmap, pageSize.getWidth(), pageSize.getHeight());
            try {
                // The bitmap is reused, so it is cleared each time; otherwise pixels from an
                // earlier shape would be composited again.
                clip.getGraphics().clear(ColorValue.ofValue(0).toColor());
                // The shape is drawn first, with any stored frame scaling, and the effect renderer
                // second, so the effect draws over the shape on the same surface.
                renderWithClip(clip, shape, token);
                entry.render(clip);
                SurfaceOps.flush(clip.getSurface());
            } finally {
                if (clip != null) {
                    clip.dispose();
                }
            }
            // Drawn at 0,0 because the bitmap is sized to the whole layout, not to the shape's
            // bounds.
            canvas.drawImageAt(this.cachedBitmap, 0, 0);
        } else {
            renderWithClip(canvas, shape, token);
        }
    }

    @Override
    public boolean renderPage(BaseCanvas canvas, TextFrame frame, Paint2 paint) {
        int hasEntry = 0;
        // A frame takes the offscreen path if at least one of its pages has an entry; the scan
        // stops at the first hit and is skipped when no page entries exist.
        if (this.pageEntries.size() > 0) {
            Iterator<Paragraph3> pages = frame.getPages().iterator();
            try {
                while (pages.hasNext()) {
                    Paragraph3 page = pages.next();
                    if (this.pageEntries.containsKey(page)) {
                        hasEntry = 1;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only if it implements IDisposable, and this also
                // happens when the loop breaks early.
                if (TypeConverter.isOfType(pages, IDisposable.class)) {
                    ((IDisposable) pages).dispose();
                }
            }
        }
        if (hasEntry != 0) {
            Bitmap[] pageBitmap = {this.pageBitmap};
            ensureBitmap(pageBitmap);
            this.pageBitmap = pageBitmap[0];
            SizeF pageSize = ((NotesSection) this.getOwnerContext().asHost().getBody()).getFrame().getSize();
            BlurSettings drawable = new BlurSettings(this.pageBitmap, pageSize.getWidth(), pageSize.getHeight());
            boolean result = false;
            try {
                drawable.getGraphics().clear(ColorValue.ofValue(0).toColor());
                // The base class draws the page into the bitmap. Its boolean result decides
                // whether effects are applied and whether the bitmap reaches the canvas.
                result = super.renderPage(drawable, frame, paint);
                if (result) {
                    Iterator<Paragraph3> pages2 = frame.getPages().iterator();
                    try {
                        // Each page of the frame that has an entry gets its effect, in page order,
                        // not only the first page found above.
                        while (pages2.hasNext()) {
                            Paragraph3 page2 = pages2.next();
                            boolean hasEntry2;
                            EffectRenderer[] pageEntry = {null};
                            hasEntry2 = this.pageEntries.tryGetValue(page2, pageEntry);
                            EffectRenderer entry2 = pageEntry[0];
                            if (hasEntry2) {
                                entry2.render(drawable);
                            }
                        }
                    } finally {
                        if (TypeConverter.isOfType(pages2, IDisposable.class)) {
                            ((IDisposable) pages2).dispose();
                        }
                    }
                }
            } finally {
                if (drawable != null) {
                    drawable.dispose();
                }
            }
            // When the base render returned false, the canvas stays untouched, even though the
            // bitmap was cleared and drawn into.
            if (result) {
                canvas.drawImageAt(this.pageBitmap, 0, 0);
            }
            return result;
        }
        return super.renderPage(canvas, frame, paint);
    }

    /**
     * Draws a shape through the base renderLayer, scaling the canvas first if a frame was stored
     * for that shape. The frame's xCoord and yCoord are the scale factors in a translate, scale,
     * translate-back sequence around the center of the shape's frame. The transform is restored in
     * finally, even if rendering throws.
     */
    private void renderWithClip(BaseCanvas canvas, ShapeElement shape, CancelToken token) {
        AxisLayoutResult offset = new AxisLayoutResult();
        AxisLayoutResult[] rectFrame = {offset};
        boolean hasClip = this.rectFrames.tryGetValue(shape, rectFrame);
        rectFrame[0].copyTo(offset);
        if (hasClip) {
            IShape clipShape = shape.getShapeFrameNow();
            final Paint2 clipZoom = new Paint2();
            clipZoom.translate(clipShape.getCenterX(), clipShape.getCenterY());
            clipZoom.scale(offset.xCoord, offset.yCoord);
            clipZoom.translate(-clipShape.getCenterX(), -clipShape.getCenterY());
            canvas.concatTransform(clipZoom);
            try {
                super.renderLayer(canvas, shape, token);
            } finally {
                canvas.restoreTransform();
            }
        } else {
            super.renderLayer(canvas, shape, token);
        }
    }

    private void ensureBitmap(Bitmap[] bitmap) {
        if (bitmap[0] == null) {
            // Created only when the slot is null, at the layout's width and height, with a
            // resolution of 96 on both axes.
            bitmap[0] = new Bitmap(this.layoutInfo.getWidth(), this.layoutInfo.getHeight(), 2498570);
            bitmap[0].setResolution(96f, 96f);
        }
    }

    /**
     * Drops all effect entries and stored frames; layer states survive and are removed only
     * through removeLayerState.
     */
    final void clearCaches() {
        this.rectEntries.clear();
        this.pageEntries.clear();
        this.rectFrames.clear();
    }

    final RandomSource getLock() {
        return this.lock;
    }

    final void setRectEntry(Rectangle2 shape, EffectRenderer entry) {
        this.rectEntries.set_Item(shape, entry);
    }

    final void setPageEntry(Paragraph3 page, EffectRenderer entry) {
        this.pageEntries.set_Item(page, entry);
    }

    final void setRectFrame(Rectangle2 shape, AxisLayoutResult frame) {
        // Stores the result of frame.copy(), not the caller's object.
        this.rectFrames.set_Item(shape, frame.copy());
    }

    final boolean tryGetRectFrame(Rectangle2 shape, AxisLayoutResult[] frame) {
        return this.rectFrames.tryGetValue(shape, frame);
    }

    final void nudgeRect(Rectangle2 shape, AxisLayoutResult offset) {
        // The layer state is notified only when setPosition returns true.
        if (((ShapeElement) shape).setPosition(offset.copy())) {
            this.updateLayerState(shape, offset.copy());
        }
    }

    /**
     * Sets the shape's X (horizontal) or Y to delta as given, then reports the frame's resulting
     * position to any registered layer state.
     */
    final void resizeRect(Rectangle2 shape, boolean resizeHorz, float delta) {
        if (resizeHorz) {
            shape.setX(delta);
        } else {
            shape.setY(delta);
        }

        IShape rect = shape.getShapeFrameNow();
        this.updateLayerState(shape, new AxisLayoutResult(rect.getX(), rect.getY()));
    }

    /**
     * Resizes one axis of a layer to the absolute value of delta and shifts its position on that
     * axis by a quarter of the size change. Example: width 100 and delta -60 give size 60 and
     * offset (100 - 60) / 4 = 10, so x increases by 10; a size of 140 gives offset -10. Size is
     * applied before position, and the new position then goes to the layer state.
     */
    final void resizeLayer(ShapeElement layer, boolean resizeHorz, float delta) {
        float size = delta < 0f ? -delta : delta;
        IShape layerRect = layer.getShapeFrameNow();
        AxisLayoutResult position = new AxisLayoutResult(layerRect.getX(), layerRect.getY());
        AxisLayoutResult layerSize = new AxisLayoutResult(layerRect.getWidth(), layerRect.getHeight());
        float offset;
        if (resizeHorz) {
            offset = (layerSize.xCoord - size) / 4f;
            layerSize.xCoord = size;
            position.xCoord += offset;
        } else {
            offset = (layerSize.yCoord - size) / 4f;
            layerSize.yCoord = size;
            position.yCoord += offset;
        }

        layer.setSize(layerSize.copy());
        layer.setPosition(position.copy());
        this.updateLayerState(layer, position.copy());
    }

    /**
     * Returns the state already registered for the shape after resetting it, or else creates one
     * bound to this renderer and registers it, so each shape has at most one state object.
     */
    public final LayerState getLayerState(ShapeElement shape) {
        LayerState[] layerState = {null};
        boolean hasState = this.layerStates.tryGetValue(shape, layerState);
        LayerState state = layerState[0];
        if (hasState) {
            state.reset();
        } else {
            state = new LayerState(shape, this);
            this.layerStates.addItem(shape, state);
        }

        return state;
    }

    final void removeLayerState(LayerState layerState) {
        this.layerStates.removeItemByKey(layerState.target);
    }

    /**
     * Does nothing for shapes with no registered state.
     */
    private void updateLayerState(Rectangle2 shape, AxisLayoutResult offset) {
        LayerState[] state = {null};
        boolean hasState = this.layerStates.tryGetValue(shape, state);
        LayerState layerState = state[0];
        if (hasState) {
            layerState.update(offset.copy());
        }
    }
}
