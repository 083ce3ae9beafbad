/*
 * Carries the state of one rendering pass: display options copied once from RenderOptions, an
 * image cache, and mutable clip bounds, annotation and current layer. draw prepares a layer for a
 * shape through Renderer.prepare, runs the shape's own renderer and clears the layer after that
 * layer's last shape, reporting most failures instead of throwing them. drawPage wraps page
 * rendering in a transform change and restore. Two static helpers look images up in the cache:
 * resolveImage builds a fresh image on a miss, while findImage returns null.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.collections.ImageCache;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.css.DrawError;
import com.belvovio.metadata.internal.tablestyles.internal.css.ErrorLog;
import com.belvovio.metadata.internal.tablestyles.internal.css.StyleException;
import com.belvovio.metadata.internal.tablestyles.internal.images.CachedImage;
import com.belvovio.metadata.internal.tablestyles.internal.images.ImageKey;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Paint2;
import com.belvovio.metadata.internal.tablestyles.exceptions.RenderException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import java.util.Iterator;

class GraphicsContext {
    private RectF clipBounds = new RectF();
    private final ImageCache<ImageKey, CachedImage> imageCache;
    private final boolean clipEnabled;
    private final Calendar2 calendar;
    private final ErrorSink errorSink;
    private final boolean wireframe;
    private final boolean grayscale;
    private final int alpha;
    private final float gamma;
    private final float dpi;
    private final int quality;
    private final boolean initialized;
    private final boolean debug;
    private LineStyle lineStyle;
    private float zoom;
    private int lod;
    private Annotation2 annotation;
    private Layer layer;

    public final Calendar2 getCalendar() {
        return this.calendar;
    }

    /**
     * Walks the cache in its iteration order and returns the key of the first entry that is usable
     * and whose source data matches the writer under ObjectUtil.matches, or null when none does;
     * the iterator is disposed on every exit.
     */
    public final ImageKey findMatch(AbstractImageWriter source) {
        Iterator enumerator = this.imageCache.entries().iterator();
        try {
            KeyValuePair2 current;
            do {
                if (!enumerator.hasNext()) {
                    return null;
                }
                current = (KeyValuePair2) enumerator.next();
            } while (!((CachedImage) current.getValue()).isUsable() || !ObjectUtil.matches(source, ((CachedImage) current.getValue()).getSourceData()));
            return (ImageKey) current.getKey();
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public final boolean isClipEnabled() {
        return this.clipEnabled;
    }

    public final boolean isWireframe() {
        return this.wireframe;
    }

    public final boolean isGrayscale() {
        return this.grayscale;
    }

    public final LineStyleInfo getLineStyle() {
        return this.lineStyle;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    public GraphicsContext(Calendar2 calendar, ImageCache<ImageKey, CachedImage> cache, RenderOptions options) {
        this.calendar = calendar;
        this.imageCache = cache;
        this.clipEnabled = options.clipEnabled;
        this.errorSink = options.errorSink;
        this.gamma = options.gamma;
        this.wireframe = options.wireframe;
        this.grayscale = options.grayscale;
        // Only the low byte is kept, so 300 becomes 44 and -1 becomes 255.
        this.alpha = options.alpha & 0xFF;
        this.dpi = options.dpi;
        this.quality = options.quality;
        this.initialized = options.initialized;
        this.debug = options.debug;
        // A separate LineStyle instance receives the options' start and end, so changing the
        // context's line style leaves the options' one alone.
        this.lineStyle = new LineStyle();
        this.lineStyle.setStart(options.lineStyle.getStart());
        this.lineStyle.setEnd(options.lineStyle.getEnd());
        this.zoom = options.zoom;
        this.lod = options.lod;
    }

    public final float getGamma() {
        return this.gamma;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final float getDpi() {
        return this.dpi;
    }

    public final Annotation2 getAnnotation() {
        return this.annotation;
    }

    public final void setAnnotation(Annotation2 value) {
        this.annotation = value;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final ImageCache<ImageKey, CachedImage> getCache() {
        return this.imageCache;
    }

    public final RectF getClipBounds() {
        return this.clipBounds.copy();
    }

    public final void setClipBounds(RectF value) {
        this.clipBounds = value.copy();
    }

    public final Layer getLayer() {
        return this.layer;
    }

    public final void setLayer(Layer value) {
        this.layer = value;
    }

    public final float getZoom() {
        return this.zoom;
    }

    public final int getLod() {
        return this.lod;
    }

    public void draw(BaseCanvas canvas, ShapeElement shape, CancelToken cancelToken) {
        try {
            // One-element array used as an out parameter through which Renderer.prepare reports
            // whether the shape needs a layer.
            boolean[] createsLayer = {false};
            Layer preparedLayer = Renderer.prepare(shape, this, canvas, createsLayer);
            boolean needsLayer = createsLayer[0];
            // A prepared layer is adopted only when none is active; an active layer stays until
            // its last shape has been drawn below.
            if (needsLayer && this.getLayer() == null) {
                this.setLayer(preparedLayer);
            }
            shape.getRenderer().draw(canvas, this, cancelToken);
            if (this.getLayer() != null && this.getLayer().isLastShape(shape)) {
                this.setLayer(null);
            }
        } catch (StyleException e) {
            // A style failure on a ClippedGraphics canvas is rethrown as a ScaleException with a
            // thumbnail message; on other canvases, and for RenderException, the exception
            // propagates unchanged.
            if (TypeConverter.isInstanceOf(canvas, ClippedGraphics.class)) {
                throw new ScaleException("Thumbnail drawing aborted.", e);
            }
            throw e;
        } catch (RenderException e) {
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime failure is reported and logged, and draw returns normally. The
            // location names the slide with a 1-based number, e.g. index 0 gives Slide #1, or else
            // the host's type name and quoted name.
            SlideShape slideShape = TypeConverter.castTo(shape.getHost(), SlideShape.class);
            String text = slideShape != null
                    ? StringHelper.concat("Slide #", IntegerFormatter.toText(slideShape.getIndex() + 1))
                    : StringHelper.concat(ObjectUtil.getTypeOf(shape.getHost()).getName(), " \"", shape.getHost().getName(), "\"");
            this.reportDrawError(StringHelper.format("Shape #{0} at {1} at position {2}x{3} cannot be drawn",
                    Long.valueOf(shape.getShapeId()), text, Float.valueOf(shape.getX()), Float.valueOf(shape.getY())), 1);
            ErrorLog.log(e);
        }
    }

    /**
     * Wraps the message and offset in a DrawError and passes it to the sink taken from the render
     * options.
     */
    final void reportDrawError(String description, int offset) {
        (new DrawError(description, offset)).reportTo(this.errorSink);
    }

    /**
     * The transform is restored in finally, so it is undone even when page rendering throws; the
     * render result is returned unchanged.
     */
    public boolean drawPage(BaseCanvas canvas, PageContext page, Paint2 paint) {
        canvas.concatTransform(paint);
        try {
            return page.pageRenderer.render(canvas, this);
        } finally {
            canvas.restoreTransform();
        }
    }

    /**
     * Empty here; the class and method are not final, so subclasses can supply their own
     * preparation.
     */
    public void prepare(ScalableFont font, TextRun2 textRun, PageContext page) {
    }

    /**
     * A null context skips the cache; tryGet fills the one-element array. A cached image is
     * returned if it is ready or usable. Otherwise a new CachedImage is built from the image's
     * preview info and binary data, and this method does not store it in the cache.
     */
    static CachedImage resolveImage(GraphicsContext context, ImageKey key, PresentationImage image) {
        CachedImage cached = null;
        if (context != null) {
            CachedImage[] cachedImageArr = new CachedImage[] {cached};
            context.getCache().tryGet(key, cachedImageArr);
            cached = cachedImageArr[0];
        }
        if (cached == null || !cached.isReady() && !cached.isUsable()) {
            return new CachedImage(image.getPreviewInfo(), image.getBinaryData());
        }
        return cached;
    }

    /**
     * Same lookup as resolveImage, but returns null instead of building an image when the context
     * is null or nothing ready or usable is cached.
     */
    static CachedImage findImage(GraphicsContext context, ImageKey key, PresentationImage image) {
        CachedImage cached = null;
        if (context != null) {
            CachedImage[] cachedImageArr = new CachedImage[] {cached};
            context.getCache().tryGet(key, cachedImageArr);
            cached = cachedImageArr[0];
        }
        if (cached == null || !cached.isReady() && !cached.isUsable()) {
            return null;
        }
        return cached;
    }
}
