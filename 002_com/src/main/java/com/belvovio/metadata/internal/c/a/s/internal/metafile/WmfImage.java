/*
 * Holds a WMF metafile and draws it. readStream loads every record into MetafileData up to the end
 * record, then picks a Renderer: EmfDelegate when an embedded EMF exists without a placeable
 * header, otherwise WmfRenderer. All bounds, DPI and playback overrides forward to that renderer.
 * WmfRenderer computes bounds lazily from the placeable header, from mapping info, or by playing
 * the records onto a BoundsCalculator. beginPlayback, playRecord and endPlayback share the
 * playContext and recordIterator fields, so they must be called in that order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.internal.wmf3.WmfReader;
import com.belvovio.metadata.internal.c.a.s.internal.settings.FeatureFlags;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.bounds.BoundsCalculator;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.wmfrecords.WindowExtRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.emfrecords.MetaExtRecord;
import com.belvovio.metadata.internal.c.a.s.internal.headers.MetaHeader;
import com.belvovio.metadata.internal.c.a.s.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.s.internal.records.MetafileData;
import com.belvovio.metadata.internal.c.a.s.internal.records.RecordCursor;
import com.belvovio.metadata.internal.c.a.s.internal.records.RecordIterator;
import com.belvovio.metadata.internal.c.a.s.internal.wmf.MetaRecord;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfImage extends MetafileImage
{
    /**
     * Built in readStream. Nearly every other method reads it, so the object is unusable until
     * loading succeeds.
     */
    private MetafileData metaData;
    /**
     * Bounds in logical units. Together with bounds (in pixels at baseDpi), it is reset and
     * recomputed as a pair by computeBounds.
     */
    private Rectangle placeableBounds;
    /**
     * Caches the measured drawing area in WmfRenderer.getHeaderRect. fitBoundsToRecords clears it,
     * so the next call measures again.
     */
    private Rectangle headerBounds;
    /**
     * Logical units per inch used to convert between placeableBounds and pixel bounds.
     */
    private float scale;
    private float baseDpi;
    private float dpiY;
    /**
     * Starts as the screen size. It becomes the placeable bounds when a placeable header exists,
     * and fitBoundsToRecords may shift its origin. createPlayer copies it into each render
     * context.
     */
    private Rectangle pageSize;
    /**
     * Shared between beginPlayback, playRecord and endPlayback. Both fields are null outside a
     * begin/end pair.
     */
    private RenderContext playContext;
    private RecordIterator recordIterator;
    private AffineTransform transform;
    /**
     * Chosen once at the end of readStream. Every geometry and playback method dereferences it.
     */
    private Renderer renderer;
    private static byte[] cachedBytes;
    
    private WmfImage() {
        this.headerBounds = null;
        this.initDefaults();
    }
    
    public WmfImage(final InputStream stream) throws FormatException {
        this();
        this.readStream(stream);
    }
    
    /**
     * The end record is checked before any records are read, so a stream without one fails at
     * once. Reading stops at the first null record or the first record of type 0, which is still
     * added.
     */
    private void readStream(final InputStream stream) throws FormatException {
        final WmfReader reader = new WmfReader();
        reader.open(stream);
        if (reader.getEndRecord() == null) {
            throw new FormatException("Not WMF metafile");
        }
        this.metaData = new MetafileData(reader.getEndRecord(), reader.getPlaceableHeader());
        MetaRecord record = null;
        do {
            record = reader.readNextRecord();
            if (record != null) {
                this.metaData.add(record);
            }
        } while (record != null && record.getType() != 0);
        this.metaData.finishLoading();
        // Must come after finishLoading, because the choice depends on whether MetafileData holds
        // an embedded EMF image.
        this.chooseRenderer();
    }
    
    private void chooseRenderer() {
        if (this.isEmfOnly()) {
            this.renderer = new EmfDelegate(this.metaData.getEmfImage());
        }
        else {
            this.renderer = new WmfRenderer();
        }
    }
    
    private void ensureBounds() {
        // Recomputes only when either field is missing. computeBounds always sets both, so after
        // the first call this is a cheap check.
        if (this.placeableBounds == null || this.bounds == null) {
            this.computeBounds();
        }
    }
    
    private void computeBounds() {
        // Starting from baseDpi means that, without a header or mapping info, logical units are
        // treated as pixels at 96 DPI.
        this.scale = this.baseDpi;
        this.placeableBounds = null;
        this.bounds = null;
        if (this.hasPlaceableHeader()) {
            // With a placeable header its rectangle and units per inch win, and the page size
            // becomes that rectangle.
            this.placeableBounds = this.getPlaceableHeader().bounds;
            this.scale = this.getPlaceableHeader().unitsPerInch;
            this.pageSize = this.placeableBounds;
        }
        else if (this.metaData.getMappingInfo() != null) {
            // logical units per inch of the mapping mode
            switch (this.metaData.getMappingInfo().getMapMode()) {
                // For example, case 2 gives 254 units per inch, so an extent of 508 becomes 508 /
                // 254 * 96 = 192 pixels.
                case 2: {
                    this.scale = 254.0f;
                    break;
                }
                case 3:
                case 7:
                case 8: {
                    this.scale = 2540.0f;
                    break;
                }
                case 4: {
                    this.scale = 100.0f;
                    break;
                }
                case 5: {
                    this.scale = 1000.0f;
                    break;
                }
                case 6: {
                    this.scale = 1440.0f;
                    break;
                }
                default: {
                    // Any other mapping mode keeps a 1:1 ratio between logical units and 96-DPI
                    // pixels.
                    this.scale = this.baseDpi;
                    break;
                }
            }
            // Absolute values are used because window extents can be negative for flipped axes.
            // Only the size is used, with the origin fixed at 0,0.
            this.placeableBounds = new Rectangle(0, 0, Math.abs(this.metaData.getMappingInfo().getExtentX()), Math.abs(this.metaData.getMappingInfo().getExtentY()));
        }
        if (this.placeableBounds == null) {
            this.fitBoundsToRecords();
        }
        if (this.placeableBounds == null) {
            // Used when fitting gave a zero-sized result. The measured area is taken as pixel
            // bounds and scaled to logical units by scale / baseDpi, the reverse of the else
            // branch.
            final Rectangle rect = new Rectangle(this.getHeaderRect().getX(), this.getHeaderRect().getY(), this.getHeaderRect().getWidth(), this.getHeaderRect().getHeight());
            this.bounds = new Rectangle2D.Float(rect.x, rect.y, rect.width, rect.height);
            this.placeableBounds = new Rectangle(Math.round(this.bounds.x / this.baseDpi * this.scale), Math.round(this.bounds.y / this.baseDpi * this.scale), Math.round(this.bounds.width / this.baseDpi * this.scale), Math.round(this.bounds.height / this.baseDpi * this.scale));
        }
        else {
            // Logical units become 96-DPI pixels. For example, a placeable width of 2880 at 1440
            // units per inch gives 2880 / 1440 * 96 = 192.
            this.bounds = new Rectangle2D.Float(this.placeableBounds.x / this.scale * this.baseDpi, this.placeableBounds.y / this.scale * this.baseDpi, this.placeableBounds.width / this.scale * this.baseDpi, this.placeableBounds.height / this.scale * this.baseDpi);
        }
    }
    
    /**
     * Measures the drawn area through getHeaderRect, falling back to a 1x1 rectangle when
     * measuring fails. It then clamps that area to the page size, centring the page over it,
     * unless the last extent record is larger than the page.
     */
    private void fitBoundsToRecords() {
        final IntRect headerRect = this.getHeaderRect();
        this.placeableBounds = ((headerRect == null) ? new Rectangle(0, 0, 1, 1) : new Rectangle(headerRect.getX(), headerRect.getY(), headerRect.getWidth(), headerRect.getHeight()));
        this.headerBounds = null;
        Dimension size = null;
        final Iterator iterRecords = this.getRecords();
        // the last window extent record wins
        while (iterRecords.hasNext()) {
            final Record r = (Record)iterRecords.next();
            if (r.getType() == 524) {
                size = ((WindowExtRecord)r).getExtent();
            }
            else if (r.getType() == 9) {
                size = ((MetaExtRecord)r).getExtent();
            }
        }
        // Clamping is skipped when an extent record exceeds the page in either direction, since
        // the drawing is then declared larger than the page.
        if (size == null || (size.width <= this.pageSize.width && size.height <= this.pageSize.height)) {
            if (this.placeableBounds.width > this.pageSize.width) {
                final Rectangle pageSize = this.pageSize;
                // The page origin moves left by half the excess, centring the page over the
                // drawing. With a page width of 1920 and a measured width of 2400, x drops by 240
                // and the width is capped at 1920.
                pageSize.x -= (this.placeableBounds.width - this.pageSize.width) / 2.0f;
                this.placeableBounds.width = this.pageSize.width;
            }
            if (this.placeableBounds.height > this.pageSize.height) {
                final Rectangle pageSize2 = this.pageSize;
                pageSize2.y -= (this.placeableBounds.height - this.pageSize.height) / 2.0f;
                this.placeableBounds.height = this.pageSize.height;
            }
        }
        // A zero dimension is turned into null so computeBounds falls back to the unclamped header
        // rectangle.
        if (this.placeableBounds.width == 0 || this.placeableBounds.height == 0) {
            this.placeableBounds = null;
        }
    }
    
    private void initDefaults() {
        this.dpiY = 96.0f;
        this.baseDpi = 96.0f;
        final ImageSize sz = GraphicsUtils.getScreenSize();
        // The screen size is the default page, used when no placeable header supplies one.
        this.pageSize = new Rectangle(sz.getWidth(), sz.getHeight());
    }
    
    public MetaHeader getMetaHeader() {
        return this.metaData.getMetaHeader();
    }
    
    private PlaceableHeader getPlaceableHeader() {
        return this.metaData.getPlaceableHeader();
    }
    
    public boolean hasPlaceableHeader() {
        return this.getPlaceableHeader() != null;
    }
    
    public boolean hasEmfHeader() {
        return this.metaData.getEmfImage() != null;
    }
    
    public boolean isBareWmf() {
        return !this.hasPlaceableHeader() && !this.hasEmfHeader();
    }
    
    private boolean isEmfOnly() {
        return !this.hasPlaceableHeader() && this.hasEmfHeader();
    }
    
    @Override
    public boolean isVector() {
        return true;
    }
    
    @Override
    public int getKind() {
        // Only 1 or 2 is returned, depending on whether a placeable header exists.
        return this.hasPlaceableHeader() ? 2 : 1;
    }
    
    @Override
    public float getHorizontalDpi() {
        return this.renderer.getHorizontalDpi();
    }
    
    @Override
    public float getVerticalDpi() {
        return this.renderer.getVerticalDpi();
    }
    
    @Override
    public float getBoundsX() {
        return this.renderer.getOriginX();
    }
    
    @Override
    public float getBoundsY() {
        return this.renderer.getOriginY();
    }
    
    @Override
    public int getBoundsWidth() {
        return this.renderer.getPixelWidth();
    }
    
    @Override
    public int getBoundsHeight() {
        return this.renderer.getPixelHeight();
    }
    
    public IntRect getHeaderRect() {
        return this.renderer.getHeaderRect();
    }
    
    @Override
    public Rectangle2D.Float getBounds() {
        return this.renderer.getFloatBounds();
    }
    
    @Override
    public Iterator<Record> beginPlayback(final Canvas canvas) {
        return this.renderer.beginPlayback(canvas);
    }
    
    @Override
    public void endPlayback(final Canvas canvas) {
        this.renderer.endPlayback(canvas);
    }
    
    @Override
    public void playRecord(final int n, final Record r, final Canvas canvas) {
        this.renderer.playRecord(n, r, canvas);
    }
    
    @Override
    public void play(final Canvas canvas, final AffineTransform transform) throws FormatException {
        this.renderer.play(canvas, transform);
    }
    
    public Iterator<Record> getRecords() {
        return this.metaData.iterateRecords();
    }
    
    @Override
    public void addRecord(final Record newRecord) {
        this.metaData.addRecord(newRecord);
    }
    
    /**
     * Returns the logical-unit rectangle. WmfRenderer reports its size and origin as the image's
     * pixel size and origin.
     */
    private Rectangle getClampedBounds() {
        this.ensureBounds();
        return this.placeableBounds;
    }
    
    private Rectangle2D.Float getFloatBounds() {
        this.ensureBounds();
        return this.bounds;
    }
    
    public float getBaseDpi() {
        return this.baseDpi;
    }
    
    /**
     * Calls ensureBounds first, because scale is only meaningful once computeBounds has chosen it.
     */
    public float getScale() {
        this.ensureBounds();
        return this.scale;
    }
    
    static {
        WmfImage.cachedBytes = null;
    }
    
    /**
     * Used for EMF-only content: every query and playback call goes to the embedded EmfImage, and
     * this object's own bound fields are not consulted.
     */
    private class EmfDelegate implements Renderer
    {
        private EmfImage delegate;
        
        public EmfDelegate(final EmfImage delegate) {
            this.delegate = delegate;
        }
        
        @Override
        public float getHorizontalDpi() {
            return this.delegate.getHorizontalDpi();
        }
        
        @Override
        public float getVerticalDpi() {
            return this.delegate.getVerticalDpi();
        }
        
        @Override
        public int getPixelWidth() {
            return this.delegate.getBoundsWidth();
        }
        
        @Override
        public int getPixelHeight() {
            return this.delegate.getBoundsHeight();
        }
        
        @Override
        public float getOriginX() {
            return this.delegate.getBoundsX();
        }
        
        @Override
        public float getOriginY() {
            return this.delegate.getBoundsY();
        }
        
        @Override
        public IntRect getHeaderRect() {
            return this.delegate.getHeaderRect();
        }
        
        @Override
        public Rectangle2D.Float getFloatBounds() {
            return this.delegate.getBounds();
        }
        
        @Override
        public Iterator<Record> beginPlayback(final Canvas canvas) {
            return this.delegate.beginPlayback(canvas);
        }
        
        @Override
        public void endPlayback(final Canvas canvas) {
            this.delegate.endPlayback(canvas);
        }
        
        @Override
        public void playRecord(final int n, final Record r, final Canvas canvas) {
            this.delegate.playRecord(n, r, canvas);
        }
        
        @Override
        public void play(final Canvas canvas, final AffineTransform transform) throws FormatException {
            this.delegate.play(canvas, transform);
        }
    }
    
    private class WmfRenderer implements Renderer
    {
        @Override
        public float getHorizontalDpi() {
            // With the bare-WMF flag on and no headers, a fixed 72 is reported. Otherwise the
            // units-per-inch scale is the DPI, for example 1440 for a placeable header declaring
            // 1440.
            return (!FeatureFlags.useFixedDpiForBareWmf || !WmfImage.this.isBareWmf()) ? WmfImage.this.getScale() : 72.0f;
        }
        
        @Override
        public float getVerticalDpi() {
            return (!FeatureFlags.useFixedDpiForBareWmf || !WmfImage.this.isBareWmf()) ? WmfImage.this.getScale() : 72.0f;
        }
        
        @Override
        public int getPixelWidth() {
            return (int)WmfImage.this.getClampedBounds().getWidth();
        }
        
        @Override
        public int getPixelHeight() {
            return (int)WmfImage.this.getClampedBounds().getHeight();
        }
        
        @Override
        public float getOriginX() {
            // The origin is truncated to an integer before being returned as a float.
            return (int)WmfImage.this.getClampedBounds().getMinX();
        }
        
        @Override
        public float getOriginY() {
            return (int)WmfImage.this.getClampedBounds().getMinY();
        }
        
        @Override
        public IntRect getHeaderRect() {
            try {
                if (WmfImage.this.headerBounds == null) {
                    // measure the drawn area by playing the records onto a bounds collector
                    final BoundsCalculator bc = new BoundsCalculator();
                    // Passing a null transform and a BoundsCalculator canvas makes createPlayer
                    // skip ensureBounds. This is what lets computeBounds call this method without
                    // recursing.
                    this.play(Canvas.fromGraphics(bc), null);
                    Rectangle2D boundsF = bc.getBounds();
                    if (boundsF == null) {
                        // A drawing that marks nothing is given a 1x1 area at the origin, so later
                        // code never sees zero-sized measured bounds.
                        boundsF = new Rectangle2D.Float(0.0f, 0.0f, 1.0f, 1.0f);
                    }
                    // Adding 0.5 before the int cast rounds positive values, for example 10.6
                    // becomes 11. Negative values are still truncated toward zero.
                    WmfImage.this.headerBounds = new Rectangle((int)(boundsF.getX() + 0.5), (int)(boundsF.getY() + 0.5), (int)(boundsF.getWidth() + 0.5), (int)(boundsF.getHeight() + 0.5));
                }
                // A new IntRect is returned each time, so callers cannot change the cached
                // rectangle.
                return new IntRect(WmfImage.this.headerBounds.x, WmfImage.this.headerBounds.y, WmfImage.this.headerBounds.width, WmfImage.this.headerBounds.height);
            }
            catch (FormatException ex) {
                return null;
            }
        }
        
        @Override
        public Rectangle2D.Float getFloatBounds() {
            return WmfImage.this.getFloatBounds();
        }
        
        @Override
        public Iterator<Record> beginPlayback(final Canvas canvas) {
            // The context is built with no matrix, so the canvas's current transform applies to
            // records played one by one.
            WmfImage.this.playContext = this.createPlayer(canvas, null);
            WmfImage.this.recordIterator = (RecordIterator)WmfImage.this.metaData.iterateRecords();
            return WmfImage.this.recordIterator;
        }
        
        @Override
        public void endPlayback(final Canvas canvas) {
            // Throws if beginPlayback was not called first, because playContext is only set there.
            WmfImage.this.playContext.flush();
            WmfImage.this.playContext = null;
            WmfImage.this.recordIterator = null;
            // If a transform is held, it is written back to the canvas after step-wise playback.
            if (WmfImage.this.transform != null) {
                canvas.setTransformMatrix(Matrix.fromTransform(WmfImage.this.transform));
            }
        }
        
        @Override
        public void playRecord(final int index, final Record r, final Canvas canvas) {
            // Uses the context and iterator from beginPlayback, so an error is logged on that
            // iterator. The record index passed along is always 0 here.
            WmfImage.this.playRecordOn(r, WmfImage.this.playContext, WmfImage.this.recordIterator, 0);
        }
        
        @Override
        public void play(final Canvas canvas, final AffineTransform transform) throws FormatException {
            final RenderContext context = this.createPlayer(canvas, Matrix.fromTransform(transform));
            final RecordCursor iter = WmfImage.this.metaData.iterateRecords();
            // Font resolvers are set only for full playback, not for contexts made by
            // beginPlayback.
            context.setFontResolvers(WmfImage.this.metaData.getFontResolvers());
            int index = 0;
            try {
                while (iter.hasNext()) {
                    final Record r = iter.next();
                    // The index is advanced after each record, so the wrapped message below names
                    // the record that failed.
                    WmfImage.this.playRecordOn(r, context, iter, index++);
                }
            }
            catch (FormatException ex) {
                throw new FormatException("Error playing metafile", new FormatException("Error rendering record number " + index, ex));
            }
            finally {
                // Flushing in finally pushes out whatever was drawn, even when a record fails.
                context.flush();
            }
        }
        
        /**
         * Builds a render context whose state maps page coordinates onto the canvas. It also
         * derives the unit size and stroke scale from the page size and the scale chosen in
         * computeBounds.
         */
        private RenderContext createPlayer(final Canvas canvas, final Matrix matrix) {
            final RenderContext context = new RenderContext(canvas, matrix);
            // bounds are not needed while measuring, and computing them would recurse
            if (!(canvas.getNativeGraphics() instanceof BoundsCalculator)) {
                WmfImage.this.ensureBounds();
            }
            context.getState().mapMode = 8;
            // Window and viewport each get their own copy of pageSize, so records that change them
            // during playback leave the image's page untouched.
            context.getState().viewportBounds = (Rectangle)WmfImage.this.pageSize.clone();
            context.getState().windowBounds = (Rectangle)WmfImage.this.pageSize.clone();
            context.setSpecialMode(true);
            context.setSourceSizeField(WmfImage.this.pageSize.getSize());
            // Target size is the page in pixels times 25 divided by the DPI. A 1920x1080 page at
            // 96 DPI gives 500x281.
            context.setTargetSizeField(new Dimension((int)Math.round(WmfImage.this.pageSize.getWidth() * 25.0 / WmfImage.this.baseDpi), (int)Math.round(WmfImage.this.pageSize.getHeight() * 25.0 / WmfImage.this.dpiY)));
            // Unit size is source over target, for example 1920 / 500 = 3.84 horizontally.
            context.setUnitWidth(context.getSourceSize().getWidth() / context.getTargetSize().getWidth());
            context.setUnitHeight(context.getSourceSize().getHeight() / context.getTargetSize().getHeight());
            // Stroke scale is units per inch over 96, for example 1440 / 96 = 15 for a placeable
            // header at 1440, or 1 when scale stays at baseDpi.
            context.setStrokeScaleField(WmfImage.this.scale / WmfImage.this.baseDpi);
            return context;
        }
    }
    
    /**
     * Implemented by EmfDelegate and WmfRenderer. WmfImage forwards every geometry, DPI and
     * playback call through this interface.
     */
    private interface Renderer
    {
        float getHorizontalDpi();
        
        float getVerticalDpi();
        
        int getPixelWidth();
        
        int getPixelHeight();
        
        float getOriginX();
        
        float getOriginY();
        
        IntRect getHeaderRect();
        
        Rectangle2D.Float getFloatBounds();
        
        Iterator<Record> beginPlayback(final Canvas p0);
        
        void endPlayback(final Canvas p0);
        
        void play(final Canvas p0, final AffineTransform p1) throws FormatException;
        
        void playRecord(final int p0, final Record p1, final Canvas p2);
    }
}
