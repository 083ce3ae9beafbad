/*
 * Keeps a stack of offscreen layers over a source bitmap and composites transparency groups back
 * into them with one of sixteen blend modes. Callers ask getCanvasFor or getBitmapFor where to
 * draw. The answer is the top layer's surface, or a shared group surface once a group region is
 * open or forceGroup is set. pushGroup adds a layer whose surface is either the one cached surface
 * or a new one. popGroup, through pushBlendGroup or openBlendGroup, removes that layer again;
 * groups must be popped in the reverse order they were pushed. Compositing runs per pixel:
 * renderGroupLayer walks the region, selectLayers picks the layers to blend against, and
 * blendLayers and blendPixel compute the colour, which is written into the topmost remaining
 * layer. Flag bit 1 turns off group push and pop, and bit 2 turns off region tracking and
 * endGroup.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.TransferFunction;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

import java.util.Iterator;

public class BlendingContext implements Disposable {
    /**
     * Opaque white templates that blendPixel uses as a full-coverage backdrop. The 4-byte one is
     * used when params.mode is 0 and the 5-byte one otherwise, one byte per channel including
     * alpha.
     */
    private static final byte[] whiteBytes4 = new byte[]{-1, -1, -1, -1};
    private static final byte[] whiteBytes5 = new byte[]{-1, -1, -1, -1, -1};
    /**
     * Base surface, wrapped as layer 0 by the constructor; new canvases copy its rendering
     * settings and brush in createCanvas.
     */
    private final GraphicsContext sourceCanvas;
    private final BitmapImage2 sourceBitmap;
    /**
     * Converter pair used by rgbToHsl and hslToRgb when blendLayers works in the 5-channel path.
     */
    private final RgbToCmykConverter hslConverter;
    private final CmykToRgbConverter rgbConverter;

    /**
     * Shared group surface, created lazily by ensureGroupSurface and then reused until dispose.
     */
    private GraphicsContext groupCanvas;
    private BitmapImage2 groupBitmap;
    /**
     * Set by addGroupRegion and cleared by endGroup; together with a non-zero kind, it routes
     * drawing to the group surface.
     */
    private boolean groupOpen;
    /**
     * While false, ensureGroupClip still has to copy clipState onto the group canvas; endGroup
     * renders the group surface only when this is true.
     */
    private boolean groupNeedsClip;
    /**
     * Stack of pushed groups; popGroup pops it and throws when the popped entry does not equal the
     * group being ended.
     */
    private GenericList2<GroupFlags> groups = new GenericList2<GroupFlags>();

    /**
     * Always the last entry of layers; it is refreshed after every push and pop.
     */
    private LayerEntry currentLayer;
    private GenericList<BlendingContext.LayerEntry> layers = new GenericList<BlendingContext.LayerEntry>();

    /**
     * Region from the last addGroupRegion, or EMPTY when none is open; ensureGroupClip clips to it
     * and endGroup renders it.
     */
    private RectangleF2 groupBounds = RectangleF2.EMPTY.deepClone();

    /**
     * At most one released surface, kept by cachePending for reuse by the next pushGroup, with the
     * region it last covered.
     */
    private BitmapImage2 pendingBitmap = null;
    private GraphicsContext pendingCanvas = null;
    private RectangleF2 pendingBounds = RectangleF2.EMPTY.deepClone();
    /**
     * Layer whose bitmap masks group pixels in renderGroupLayer; getActiveLayer hides it while
     * blendSuppressed is set.
     */
    private BlendingContext.LayerEntry activeLayer = null;
    private boolean blendSuppressed = false;
    /**
     * When true, isGrouping is true for every kind, even with no group region open.
     */
    private boolean forceGroup = false;
    /**
     * Clip region applied lazily; clipApplied makes applyClipRegion run once per setClipRegion
     * call.
     */
    private ClipRegion clipRegion = null;
    private boolean clipApplied = false;
    /**
     * Bit 1 makes pushGroup and popGroup do nothing, and bit 2 makes the add*Region methods and
     * endGroup do nothing.
     */
    private int flags = 0;

    /**
     * Passed to every canvas made by createCanvas; it stays 1 unless the three-argument
     * constructor is used.
     */
    private int resolution = 1;
    private RectangleF2 bounds = new RectangleF2();

    /**
     * Device pixels per 72-dpi user unit, used by scaleRectangle; set only by the three-argument
     * constructor when the bitmap is non-null.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Clip value handed to the next surface that applyBoundsClip or ensureGroupClip prepares;
     * applyBoundsClip and openBlendGroup reset it to the default afterwards.
     */
    private Color2 clipState = new Color2();
    /**
     * Stack read by isClipping; only its top value matters, and this class never pushes or pops it
     * itself.
     */
    private GenericList2<Boolean> clipStack = new GenericList2<Boolean>();

    /**
     * Layer 0 wraps the given bitmap and canvas, so currentLayer is the source surface until a
     * group is pushed.
     */
    public BlendingContext(BitmapImage2 bitmap, GraphicsContext canvas) {
        this.sourceBitmap = bitmap;
        this.sourceCanvas = canvas;
        this.hslConverter = new RgbToCmykConverter();
        this.rgbConverter = new CmykToRgbConverter();
        this.layers.addItem(new LayerEntry(bitmap, canvas));
        this.currentLayer = this.topLayer();
        Color2.getDefault().copyTo(this.clipState);
    }

    /**
     * Example: a bitmap at 144 dpi horizontally and 72 dpi vertically gives scaleX 2 and scaleY 1,
     * so the rectangle (10, 10, 5, 5) scales to (20, 10, 10, 5).
     */
    public BlendingContext(BitmapImage2 bitmap, GraphicsContext canvas, int resolution) {
        this(bitmap, canvas);
        this.resolution = resolution;
        if (this.sourceBitmap != null) {
            // Scale factors from 72 dpi user space to device pixels
            this.scaleX = this.sourceBitmap.getHorizontalResolution() / 72.0F;
            this.scaleY = this.sourceBitmap.getVerticalResolution() / 72.0F;
        }
    }

    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public void setBounds(RectangleF2 value) {
        value.copyTo(this.bounds);
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public GenericList2<Boolean> getClipStack() {
        return this.clipStack;
    }

    /**
     * An empty stack counts as not clipping; otherwise the most recently pushed value decides.
     */
    public boolean isClipping() {
        if (this.clipStack.size() == 0) {
            return false;
        }
        return this.clipStack.peek().booleanValue();
    }

    /**
     * Returns null while suppressBlend is in effect, which makes renderGroupLayer skip masking
     * even though the field keeps its value.
     */
    public BlendingContext.LayerEntry getActiveLayer() {
        return !this.blendSuppressed ? this.activeLayer : null;
    }

    public void setActiveLayer(BlendingContext.LayerEntry activeLayer) {
        this.activeLayer = activeLayer;
    }

    public boolean isForceGroup() {
        return this.forceGroup;
    }

    public void setForceGroup(boolean forceGroup) {
        this.forceGroup = forceGroup;
    }

    /**
     * The first call after setClipRegion goes through applyClipRegion, which also picks and
     * returns the canvas. Later calls choose the group surface when isGrouping holds, creating and
     * clipping it as needed, and the top layer's canvas otherwise.
     */
    public GraphicsContext getCanvasFor(int kind) {
        GraphicsContext[] clipped = new GraphicsContext[]{null};
        this.applyClipRegion(clipped, kind);
        GraphicsContext canvas = clipped[0];
        if (canvas != null) {
            return canvas;
        } else {
            if (this.isGrouping(kind)) {
                this.ensureGroupSurface();
                this.ensureGroupClip();
                canvas = this.groupCanvas;
            } else {
                canvas = this.currentLayer.canvas;
            }

            return canvas;
        }
    }

    /**
     * Returns groupBitmap as it is, which stays null until getCanvasFor or applyClipRegion has
     * created the group surface.
     */
    public BitmapImage2 getBitmapFor(int kind) {
        return this.isGrouping(kind) ? this.groupBitmap : this.currentLayer.bitmap;
    }

    public BitmapImage2 getSourceBitmap() {
        return this.sourceBitmap;
    }

    public GraphicsContext getSourceCanvas() {
        return this.sourceCanvas;
    }

    /**
     * Shrinks the stored bounds to their overlap with region; both are cloned before the call, so
     * neither argument is changed by intersect itself.
     */
    public void intersectBounds(RectangleF2 region) {
        RectangleF2 intersection = RectangleF2.intersect(this.bounds.deepClone(), region.deepClone());
        intersection.copyTo(this.bounds);
    }

    /**
     * The one-element array serves as an out parameter: the slot is replaced by a new rectangle,
     * and callers copy it back into their own instance.
     */
    void scaleRectangle(RectangleF2[] rects) {
        rects[0] = new RectangleF2(rects[0].getX() * this.scaleX,
                rects[0].getY() * this.scaleY,
                rects[0].getWidth() * this.scaleX,
                rects[0].getHeight() * this.scaleY);
    }

    public void addRegion(RectangleF2 region, boolean inflate) {
        this.addScaledRegion(region, inflate, false);
    }

    /**
     * Mutates the caller's region in place, first scaling and then inflating it by 5 on each axis,
     * and appends a clone to the top layer only. popGroup later intersects these regions to find
     * the area to composite.
     */
    public void addScaledRegion(RectangleF2 region, boolean inflate, boolean scale) {
        if ((this.getFlags() & 2) == 0) {
            if (scale) {
                RectangleF2[] scaled = new RectangleF2[]{region};
                scaleRectangle(scaled);
                scaled[0].copyTo(region);
            }

            if (inflate) {
                region.inflate(5.0F, 5.0F);
            }

            this.layers.get_Item(this.layers.size() - 1).regions.addItem(region.deepClone());
        }
    }

    public void addClippedRegion(RectangleF2 region, boolean inflate) {
        this.addClippedScaledRegion(region, inflate, false);
    }

    public void addClippedScaledRegion(RectangleF2 region, boolean inflate, boolean scale) {
        this.addGroupRegion(region, inflate, scale, false);
    }

    /**
     * Opens a group on the shared surface. The region is stored as groupBounds and a clone is
     * added to every layer, so whichever layer popGroup ends, its intersected region includes this
     * area. needsClip set to true skips the one-time clip copy in ensureGroupClip.
     */
    public void addGroupRegion(RectangleF2 region, boolean inflate, boolean scale, boolean needsClip) {
        if ((this.getFlags() & 2) == 0) {
            if (scale) {
                RectangleF2[] scaled = new RectangleF2[]{region};
                scaleRectangle(scaled);
                scaled[0].copyTo(region);
            }

            if (inflate) {
                region.inflate(5.0F, 5.0F);
            }

            region.copyTo(this.groupBounds);
            this.groupOpen = true;
            this.groupNeedsClip = needsClip;

            // Walks every layer from the top down to the source layer; the order does not affect
            // the result because each layer gets its own clone.
            for (int i = this.layers.size() - 1; i >= 0; --i) {
                this.layers.get_Item(i).regions.addItem(region.deepClone());
            }

        }
    }

    /**
     * Composites the group surface into the layers only for a grouping variant with an existing
     * surface that has been clipped. It uses groupBounds, or the whole source bitmap when
     * groupBounds is EMPTY. It then closes the group whether or not anything was rendered.
     */
    public void endGroup(BlendingContext.BlendParams params) {
        if ((this.getFlags() & 2) == 0) {
            if (this.isGrouping(params.variant) && this.groupNeedsClip && this.groupBitmap != null) {
                // grouping is false here, so selectLayers blends each pixel against the top layer
                // only.
                this.renderGroupLayer(false, params.deepClone(), this.groupBitmap,
                        RectangleF2.isDifferentBounds(this.groupBounds, RectangleF2.EMPTY) ? this.groupBounds
                                : new RectangleF2(0.0F,
                                0.0F,
                                this.sourceBitmap.getWidth(),
                                this.sourceBitmap.getHeight()).deepClone());
            }

            this.groupOpen = false;
            RectangleF2.EMPTY.copyTo(this.groupBounds);
        }
    }

    /**
     * A null region is ignored and keeps any earlier one; a new region resets clipApplied so the
     * next getCanvasFor applies it.
     */
    public void setClipRegion(ClipRegion clipRegion) {
        if (clipRegion == null) {
            return;
        }

        this.clipRegion = clipRegion;
        this.clipApplied = false;

    }

    // Copies one scan line of locked bitmap data into the buffer.
    public static void readRow(DecodeOptions data, byte[] row, int y) {
        // Row y starts y * stride bytes past the base pointer; for example, stride 400 and y 3
        // read from base + 1200. A full stride is copied, so the buffer must hold at least stride
        // bytes.
        MemoryAccess.readBytes(new Int64Value(Int64Value.toInt64(data.getBasePointer()) + y * data.getStride()), row, 0,
                data.getStride());
    }

    // Copies the buffer back into one scan line of locked bitmap data.
    public static void writeRow(byte[] row, DecodeOptions data, int y) {
        // Uses the same offset rule as readRow, writing exactly one stride from the buffer.
        MemoryAccess.writeBytes(row, 0, new Int64Value(Int64Value.toInt64(data.getBasePointer()) + y * data.getStride()),
                data.getStride());
    }

    /**
     * Disposes the source bitmap and canvas given to the constructor along with the group surface
     * and the cached surface, so the context owns them and callers must not use them afterwards.
     */
    public void dispose() {
        if (this.groupCanvas != null) {
            this.groupCanvas.dispose();
        }

        if (this.groupBitmap != null) {
            this.groupBitmap.dispose();
        }

        if (this.sourceCanvas != null) {
            this.sourceCanvas.dispose();
        }

        if (this.sourceBitmap != null) {
            this.sourceBitmap.dispose();
        }

        if (this.pendingBitmap != null) {
            this.pendingBitmap.dispose();
        }

        if (this.pendingCanvas != null) {
            this.pendingCanvas.dispose();
        }

    }

    /**
     * Wraps the group in a new layer entry that uses the group's own bitmap and a fresh canvas.
     * The entry is not added to layers, so it serves only as a mask; null clears the mask.
     */
    public void setActiveGroup(BlendingContext.GroupFlags groupFlags) {
        if (groupFlags != null) {
            // The cast requires the argument to be a GroupState; any other GroupFlags
            // implementation throws ClassCastException.
            BlendingContext.GroupState state = (BlendingContext.GroupState) groupFlags;
            this.activeLayer = new BlendingContext.LayerEntry(state);
            this.activeLayer.canvas = this.createCanvas(this.activeLayer.bitmap);
        } else {
            this.activeLayer = null;
        }
    }

    /**
     * clipState has to be set before the push, because pushGroup reaches applyBoundsClip, which
     * copies clipState onto the new layer's canvas and then resets it.
     */
    public void beginGroup(GroupFlags group, Color2 clipState) {
        clipState.copyTo(this.clipState);
        this.pushGroup(group);
    }

    /**
     * popGroup with keepLayer true removes the group's layer without compositing it and returns
     * it, and that layer becomes the mask for later renders.
     */
    public void openBlendGroup(GroupFlags group, BlendParams blendParams) {
        this.activeLayer = this.popGroup(group, blendParams.deepClone(), true);
        Color2.getDefault().copyTo(this.clipState);
    }

    /**
     * Does nothing when flag bit 1 is set; otherwise the group's layer becomes current and
     * receives all non-group drawing until it is popped.
     */
    public void pushGroup(GroupFlags group) {
        if ((this.getFlags() & 1) != 0) {
            return;
        }

        GroupState state = (GroupState) group;
        this.groups.push(state);
        LayerEntry entry = new LayerEntry(state);
        this.initLayerBitmaps(entry);
        this.layers.addItem(entry);
        this.currentLayer = this.topLayer();
    }

    /**
     * popGroup with keepLayer false composites the group's bitmap into the remaining layers and
     * caches its surface; the null it returns is discarded.
     */
    public void pushBlendGroup(GroupFlags group, BlendParams blendParams) {
        this.popGroup(group, blendParams.deepClone(), false);
    }

    public void suppressBlend() {
        this.blendSuppressed = true;
    }

    public void resumeBlend() {
        this.blendSuppressed = false;
    }

    /**
     * Chooses the canvas the same way getCanvasFor does and returns it through canvas[0]. The clip
     * region's bounds are measured on that canvas before any canvas is clipped.
     */
    private void applyClipRegion(GraphicsContext[] canvas, int index) {
        if (!this.clipApplied && this.clipRegion != null) {
            RectangleF2 clipBounds = new RectangleF2();
            Iterator iterator;
            if (this.isGrouping(index)) {
                this.ensureGroupSurface();
                this.ensureGroupClip();
                this.clipRegion.boundsOn(this.groupCanvas).copyTo(clipBounds);
                canvas[0] = this.groupCanvas;
            } else {
                this.clipRegion.boundsOn(this.currentLayer.canvas).copyTo(clipBounds);
                canvas[0] = this.currentLayer.canvas;
            }

            // Oversized clip bounds are treated as applied without clipping the canvases
            if (clipBounds.getWidth() > 1.0E7F || clipBounds.getHeight() > 1.0E7F) {
                this.clipApplied = true;
                return;
            }

            // The clip goes onto the source canvas, onto the group surface if it exists, and onto
            // every layer canvas. Surfaces created later take the source canvas's brush in
            // createCanvas, so they pick up the clip as well.
            this.sourceCanvas.setBrushTarget(this.clipRegion);
            if (this.groupCanvas != null) {
                this.groupCanvas.setBrushTarget(this.clipRegion);
            }

            for (iterator = this.layers.iterator(); iterator.hasNext(); ) {
                BlendingContext.LayerEntry layer = (BlendingContext.LayerEntry) iterator.next();
                layer.canvas.setBrushTarget(this.clipRegion);
            }

            this.clipApplied = true;
        }

    }

    /**
     * layers always holds at least the source layer added by the constructor; the current layer is
     * the last entry.
     */
    private LayerEntry topLayer() {
        return this.layers.get_Item(this.layers.size() - 1);
    }

    /**
     * Stores the surface on both the entry and its group, so popGroup later renders from
     * state.getBitmap(), which is this layer's own bitmap.
     */
    private void initLayerBitmaps(LayerEntry entry) {
        BitmapImage2 bitmapImage = null;
        GraphicsContext graphicContext = null;
        BitmapImage2[] bitmaps = new BitmapImage2[]{bitmapImage};
        GraphicsContext[] canvases = new GraphicsContext[]{graphicContext};
        this.allocateSurfaces(bitmaps, canvases);
        BitmapImage2 bitmap = bitmaps[0];
        GraphicsContext canvas = canvases[0];
        entry.bitmap = bitmap;
        entry.group.setBitmap(entry.bitmap);
        entry.canvas = canvas;
    }

    /**
     * Runs its body only while groupNeedsClip is false, then sets the flag, so the clip copy
     * happens once per open group. With bounds set, the clip state is applied through a target
     * grown by 5 on each side, so (10, 20, 100, 50) becomes (5, 15, 110, 60), and the saved brush
     * is restored afterwards.
     */
    private void ensureGroupClip() {
        float margin = 5.0F;
        if (!this.groupNeedsClip) {
            if (RectangleF2.isSameBounds(this.groupBounds, RectangleF2.EMPTY)) {
                this.groupCanvas.setClipState(this.clipState.deepClone());
            } else {
                ClipRegion savedBrush = this.groupCanvas.getBrush();
                this.groupCanvas.setBrushTarget(new ClipRegion(new RectangleF2(this.groupBounds.getX() - margin, this.groupBounds.getY() - margin, this.groupBounds.getWidth() + margin * 2.0F, this.groupBounds.getHeight() + margin * 2.0F)));
                this.groupCanvas.setClipState(this.clipState.deepClone());
                this.groupCanvas.setBrushTarget(savedBrush);
            }

            this.groupNeedsClip = true;
        }

    }

    /**
     * An EMPTY region takes the clip state directly. Otherwise the clip state is applied with an
     * empty ClipRegion as the brush target, and the target is then reset from the current layer's
     * brush.
     */
    private void applyBoundsClip(GraphicsContext canvas, RectangleF2 region) {
        if (RectangleF2.isSameBounds(region, RectangleF2.EMPTY)) {
            canvas.setClipState(this.clipState.deepClone());
        } else {
            canvas.setBrushTarget(new ClipRegion());
            canvas.setClipState(this.clipState.deepClone());
            canvas.setBrushTarget(this.currentLayer.canvas.getBrush());
        }

        // Resetting clipState means only the surface just prepared receives the value from
        // beginGroup.
        Color2.getDefault().copyTo(this.clipState);
    }

    /**
     * Creates the bitmap and its canvas together, so a non-null groupBitmap always has a canvas to
     * match.
     */
    private void ensureGroupSurface() {
        if (this.groupBitmap == null) {
            this.groupBitmap = this.createSurfaceBitmap();
            this.groupCanvas = this.createCanvas(this.groupBitmap);
        }

    }

    // Reuses the cached surface when there is one, otherwise creates a new one.
    private void allocateSurfaces(BitmapImage2[] bitmaps, GraphicsContext[] canvases) {
        // The cached surface is handed out once: the pending fields are cleared so a later
        // allocation or dispose cannot hand it out or free it a second time. Its recorded region
        // goes to applyBoundsClip.
        if (this.pendingBitmap != null) {
            bitmaps[0] = this.pendingBitmap;
            canvases[0] = this.pendingCanvas;
            this.applyBoundsClip(canvases[0], this.pendingBounds.deepClone());
            this.pendingCanvas = null;
            this.pendingBitmap = null;
            RectangleF2.EMPTY.copyTo(this.pendingBounds);
        } else {
            // A new surface has the source's size and the same format code that every lockRegion
            // call here uses, so its rows can be read at four bytes per pixel.
            bitmaps[0] = new BitmapImage2(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), 2498570);
            bitmaps[0].setResolution(this.sourceBitmap.getVerticalResolution(), this.sourceBitmap.getHorizontalResolution());
            canvases[0] = this.createCanvas(bitmaps[0]);
            this.applyBoundsClip(canvases[0], RectangleF2.EMPTY.deepClone());
        }

    }

    private BitmapImage2 createSurfaceBitmap() {
        BitmapImage2 bitmap = new BitmapImage2(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), 2498570);
        bitmap.setResolution(this.sourceBitmap.getVerticalResolution(), this.sourceBitmap.getHorizontalResolution());
        return bitmap;
    }

    /**
     * Copies antialiasing, text hint, alpha, blend mode and brush from the source canvas, so
     * layers draw the way the source would; page unit 0 and the context resolution are fixed here.
     */
    private GraphicsContext createCanvas(BitmapImage2 bitmap) {
        GraphicsContext canvas = GraphicsContext.create(bitmap);
        canvas.setAntialiasing(this.sourceCanvas.getAntialiasing());
        canvas.setTextRenderingHint(this.sourceCanvas.getTextRenderingHint());
        canvas.setAlpha(this.sourceCanvas.getAlpha());
        canvas.setBlendMode(this.sourceCanvas.getBlendMode());
        canvas.setPageUnit(0);
        canvas.setResolution(this.resolution);
        canvas.setBrushTarget(this.sourceCanvas.getBrush());
        return canvas;
    }

    /**
     * Evaluates as (groupOpen && kind != 0) || forceGroup. For example, kind 0 with a group open
     * gives false, kind 2 with a group open gives true, and any kind gives true while forceGroup
     * is set.
     */
    private boolean isGrouping(int kind) {
        return this.groupOpen && kind != 0 || this.forceGroup;
    }

    /**
     * Multiplies the group surface's alpha by the given layer's mask over region. The region is
     * scaled in place first, then turned into whole pixels and clamped to the source bitmap. For
     * example, left 10.4 and right 20.2 cover columns 10 to 21. Nothing happens unless both spans
     * exceed zero.
     */
    public void compositeLayer(BlendingContext.LayerEntry layer, BlendingContext.BlendParams params, RectangleF2 region) {
        if (layer == null) {
            return;
        }
        RectangleF2[] scaled = new RectangleF2[]{region};
        scaleRectangle(scaled);
        scaled[0].copyTo(region);
        DecodeOptions targetData = null;
        DecodeOptions maskData = null;

        int left = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(MathHelper.floor(region.getLeft())), 14), 0);
        int top = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(MathHelper.floor(region.getTop())), 14), 0);
        int right = MathHelper.min(ValueConverter.toIntClamped(Double.valueOf(MathHelper.ceiling((double) region.getRight())), 14),
                this.sourceBitmap.getWidth() - 1);
        int bottom = MathHelper.min(ValueConverter.toIntClamped(Double.valueOf(MathHelper.ceiling((double) region.getBottom())), 14),
                this.sourceBitmap.getHeight() - 1);
        BitmapImage2 targetBitmap = this.groupBitmap;
        if (bottom - top > 0 && right - left > 0) {
            try {
                // The target is locked with mode 3 because its rows are written back; the mask
                // uses mode 1 and is only read.
                targetData = targetBitmap.lockRegion(new Rectangle2(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()), 3,
                        2498570);
                maskData = layer.bitmap.lockRegion(new Rectangle2(0, 0, layer.bitmap.getWidth(), layer.bitmap.getHeight()), 1, 2498570);
                byte[] matrixRowBuffer = new byte[targetData.getStride()];
                // Without settings the masked alpha is stored as is; compensated settings force
                // full opacity, and other settings go through applyClipMask.
                boolean canApply = layer.group.getSettings() != null;
                boolean onlyLuminance = canApply && layer.group.getSettings().isCompensated();
                byte[] backdrop = new byte[maskData.getStride()];

                // Both loops are inclusive, so bottom and right are processed too.
                for (int y = top; y <= bottom; ++y) {
                    BlendingContext.readRow(targetData, matrixRowBuffer, y);
                    BlendingContext.readRow(maskData, backdrop, y);

                    for (int x = left; x <= right; ++x) {
                        int alphaOffset = x * 4;
                        // A mask pixel with zero alpha clears the target pixel entirely.
                        if (ValueConverter.toIntClamped(Byte.valueOf(backdrop[alphaOffset + 3]), 6) == 0) {
                            matrixRowBuffer[alphaOffset + 3] = 0;
                        } else {
                            // Masked alpha is the mask's first byte times the target alpha over
                            // 255; for example, 128 and 200 give 100.
                            byte alpha = ValueConverter.toByte(Integer.valueOf(
                                    ValueConverter.toIntClamped(Byte.valueOf(backdrop[alphaOffset]), 6)
                                            * ValueConverter.toIntClamped(Byte.valueOf(matrixRowBuffer[alphaOffset + 3]), 6)
                                            / 255), 9);
                            if (canApply) {
                                if (onlyLuminance) {
                                    // The byte -1 is stored as 255, which is fully opaque.
                                    matrixRowBuffer[alphaOffset + 3] = -1;
                                } else {
                                    matrixRowBuffer[alphaOffset + 3] = applyClipMask(layer.group, backdrop,
                                            alphaOffset, alpha);
                                }
                            } else {
                                matrixRowBuffer[alphaOffset + 3] = alpha;
                            }
                        }
                    }

                    BlendingContext.writeRow(matrixRowBuffer, targetData, y);
                }
            } finally {
                // Both locks are released in the finally block, so an exception in the loop cannot
                // leave either bitmap locked.
                if (targetData != null) {
                    targetBitmap.hasMoreData(targetData);
                }
                if (maskData != null) {
                    layer.bitmap.hasMoreData(maskData);
                }
            }

        }

    }

    /**
     * Composites source into the layer stack over region. The pixel rectangle is clamped as in
     * compositeLayer. Each pixel whose alpha is non-zero, after optional masking by the active
     * layer, is blended against the selected layers and written into the topmost layer.
     */
    private void renderGroupLayer(boolean grouping, BlendingContext.BlendParams params, BitmapImage2 source,
                                  RectangleF2 region) {
        int channelCount = 4;
        // Mode 1 blends on 5 bytes per pixel (four colour channels plus alpha) and every other
        // mode on 4.
        if (params.mode == 1) {
            channelCount = 5;
        }
        // One state per layer in list order, so the last state belongs to the topmost layer.
        BlendingContext.LayerState[] states = new BlendingContext.LayerState[this.layers.size()];
        DecodeOptions sourceData = null;
        DecodeOptions maskData = null;
        LayerEntry active = this.getActiveLayer();
        boolean hasActive = active != null;

        int left = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(MathHelper
                .floor(region.getLeft())), 14), 0);
        int top = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(MathHelper
                .floor(region.getTop())), 14), 0);
        int right = MathHelper.min(ValueConverter.toIntClamped(Double.valueOf(MathHelper
                .ceiling((double) region.getRight())), 14), this.sourceBitmap.getWidth() - 1);
        int bottom = MathHelper.min(ValueConverter.toIntClamped(Double.valueOf(MathHelper
                .ceiling((double) region.getBottom())), 14), this.sourceBitmap.getHeight() - 1);
        if (bottom - top > 0 && right - left > 0) {
            try {
                int index = 0;

                for (LayerEntry layer : this.layers) {
                    states[index] = new LayerState(layer);
                    ++index;
                }

                // The topmost layer is the only one locked with mode 3, because only its rows are
                // written back.
                LayerState target = lastLayer(states);

                for (LayerState state : states) {
                    BitmapImage2 bitmap = state.layer.bitmap;
                    if (bitmap != null) {
                        state.bitmap = bitmap.lockRegion(
                                new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), state != target ? 1 : 3,
                                2498570);
                    }
                }

                sourceData = source.lockRegion(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, 2498570);
                // The mask is locked only when there is an active layer, and it is unlocked in the
                // finally block through the same active reference.
                if (hasActive) {
                    maskData = active.bitmap.lockRegion(
                            new Rectangle2(0, 0, active.bitmap.getWidth(), active.bitmap.getHeight()), 1,
                            2498570);
                }

                boolean canApply = false;
                boolean onlyLuminance = false;
                byte[] sourceRow = new byte[sourceData.getStride()];
                byte[] maskRow = null;
                if (hasActive) {
                    canApply = active.group.getSettings() != null;
                    onlyLuminance = canApply && active.group.getSettings().isCompensated();
                    maskRow = new byte[maskData.getStride()];
                }

                // Each row reads the source, and the mask when present; layer rows are read lazily
                // by initLayerBitmapsFor only for the pixels that need them.
                for (int y = top; y <= bottom; ++y) {
                    readRow(sourceData, sourceRow, y);
                    if (hasActive) {
                        readRow(maskData, maskRow, y);
                    }

                    byte[] pixel = new byte[4];
                    boolean rowChanged = false;

                    for (int x = left; x <= right; ++x) {
                        int offset = x * 4;
                        // alpha keeps the unmasked value unless the mask is zero, while the masked
                        // alpha goes into sourceRow, which is what blending reads.
                        byte alpha = sourceRow[offset + 3];
                        if (hasActive && ValueConverter.toIntClamped(Byte.valueOf(alpha), 6) != 0) {
                            if (ValueConverter.toIntClamped(Byte.valueOf(maskRow[offset + 3]), 6) == 0) {
                                alpha = 0;
                            } else {
                                byte maskedAlpha = ValueConverter.toByte(Integer.valueOf(
                                        ValueConverter.toIntClamped(Byte.valueOf(maskRow[offset]), 6)
                                                * ValueConverter.toIntClamped(Byte.valueOf(alpha), 6) / 255), 9);
                                if (canApply) {
                                    if (onlyLuminance) {
                                        sourceRow[offset + 3] = -1;
                                    } else {
                                        sourceRow[offset + 3] = applyClipMask(active.group,
                                                maskRow, offset, maskedAlpha);
                                    }
                                } else {
                                    sourceRow[offset + 3] = maskedAlpha;
                                }
                            }
                        }

                        if (ValueConverter.toIntClamped(Byte.valueOf(alpha), 6) != 0) {
                            rowChanged = true;
                            BlendingContext.LayerState selected = null;
                            BlendingContext.LayerState secondary = null;
                            BlendingContext.LayerState[] selectedRef = new BlendingContext.LayerState[]{selected};
                            BlendingContext.LayerState[] secondaryRef = new BlendingContext.LayerState[]{secondary};
                            // Single-element arrays act as out parameters for the two layer states
                            // chosen at (x, y).
                            selectLayers(grouping, states, x, y, params.opacity, selectedRef, secondaryRef);
                            selected = selectedRef[0];
                            secondary = secondaryRef[0];
                            this.initLayerBitmapsFor(selected, y);
                            if (secondary != selected && secondary != null) {
                                this.initLayerBitmapsFor(secondary, y);
                            }

                            // The same offset serves as layer index and backdrop index because
                            // every bitmap shares the source's size and pixel layout.
                            this.blendLayerPixel(params.deepClone(), channelCount, states, selected, secondary, offset, sourceRow, offset, pixel);
                            // The target row is loaded before the pixel is stored, so untouched
                            // pixels keep their old bytes when the whole row is written back.
                            this.initLayerBitmapsFor(target, y);
                            target.rowBuffer[offset] = pixel[0];
                            target.rowBuffer[offset + 1] = pixel[1];
                            target.rowBuffer[offset + 2] = pixel[2];
                            target.rowBuffer[offset + 3] = pixel[3];
                        }
                    }

                    // Only rows with at least one visible source pixel are written, so fully
                    // transparent rows cost no write.
                    if (rowChanged) {
                        writeRow(target.rowBuffer, target.bitmap, y);
                    }

                    // Dropping the buffers forces a fresh buffer for the next row, since
                    // initLayerBitmapsFor reuses a buffer only while rowBuffer is non-null.
                    for (BlendingContext.LayerState state : states) {
                        state.rowBuffer = null;
                    }
                }
            } finally {
                // Every lock taken above is released even if blending throws, and clearing
                // state.bitmap marks each state as unlocked.
                for (BlendingContext.LayerState state : states) {
                    if (state.bitmap != null) {
                        state.layer.bitmap.hasMoreData(state.bitmap);
                        state.bitmap = null;
                    }
                }

                if (sourceData != null) {
                    source.hasMoreData(sourceData);
                }

                if (maskData != null) {
                    active.bitmap.hasMoreData(maskData);
                }

            }

        }

    }

    /**
     * Returns alpha when black point is off, 255 when compensated, alpha again when not opaque,
     * and otherwise a value from the pixel's gray. Gray weights bytes index+2, index+1 and index
     * by 0.3, 0.59 and 0.11. With a transfer curve the curve gets gray on the 0–255 scale and its
     * result is multiplied by 255. Without one, gray is scaled by alpha: bytes (0, 0, 255) give
     * gray 76.5, which with alpha 200 gives about 60.
     */
    private static byte applyClipMask(BlendingContext.GroupState group, byte[] row, int index, byte alpha) {
        if (!group.getSettings().isBlackPoint()) {
            return alpha;
        }
        if (group.getSettings().isCompensated()) {
            return -1;
        }
        if (!group.getSettings().isOpaque()) {
            return alpha;
        }
        double gray = 0.3 * ValueConverter.toDouble(row[index + 2], 6)
                + 0.59 * ValueConverter.toDouble(row[index + 1], 6)
                + 0.11 * ValueConverter.toDouble(row[index], 6);
        if (group.getSettings().getTransferCurve() != null) {
            return ValueConverter.toByte(Double.valueOf(((Double) group.getSettings().getTransferCurve()
                    .invoke(Double.valueOf(gray))).doubleValue() * 255.0), 14);
        }
        return ValueConverter.toByte(Double.valueOf(gray
                * ValueConverter.toDouble(Byte.valueOf(alpha), 6) / 255.0), 14);
    }

    /**
     * The array is never empty here because layers always contains the source layer.
     */
    private static LayerState lastLayer(LayerState[] layer) {
        return layer[layer.length - 1];
    }

    /**
     * An isolated knockout group on top forces the normal variant; params is a caller-side clone,
     * so the change affects only this pixel.
     */
    private void blendLayerPixel(BlendParams params, int channelCount, LayerState[] states, LayerState selected, LayerState secondary,
                                 int layerIndex, byte[] backdrop, int backdropIndex, byte[] result) {
        GroupState group = states[states.length - 1].layer.group;
        if (group != null && group.isKnockout() && group.isIsolated()) {
            params.variant = 0;
        }

        blendLayers(params.deepClone(), channelCount, backdrop, backdropIndex, selected, secondary, layerIndex, result);
    }

    // Picks the layer to blend against at (x, y) and the layer whose coverage applies there.
    private void selectLayers(boolean grouping, LayerState[] layers, int x,
                              int y, float opacity, LayerState[] selected, LayerState[] secondary) {
        // When grouping, layers are scanned from the top. A knockout group with opacity exactly 1
        // is chosen outright; other groups are chosen where their pixel alpha is non-zero, and an
        // isolated top group is skipped. A layer without a group, such as the source, is always
        // chosen. secondary is set to the choice only where its pixel alpha is non-zero. Example:
        // with the source, a non-isolated A and an isolated top B, and A transparent at (x, y),
        // the source is chosen.
        selected[0] = null;
        secondary[0] = null;

        LayerState top = layers[layers.length - 1];
        if (grouping) {
            for (int i = layers.length - 1; i >= 0; --i) {
                LayerState layer = layers[i];
                if (layer.layer.group != null) {
                    if (layer.layer.group.isKnockout() && opacity == 1.0F) {
                        initLayerBitmapsFor(layer, y);
                        selected[0] = layer;
                    } else if (layer == top && !top.layer.group.isIsolated() || layer != top) {
                        initLayerBitmapsFor(layer, y);
                        if (ValueConverter.toIntClamped(Byte.valueOf(layer.rowBuffer[x * 4 + 3]), 6) != 0) {
                            selected[0] = layer;
                        }
                    }
                } else {
                    initLayerBitmapsFor(layer, y);
                    selected[0] = layer;
                }

                if (selected[0] != null) {
                    if (ValueConverter.toIntClamped(Byte.valueOf(layer.rowBuffer[x * 4 + 3]), 6) != 0) {
                        secondary[0] = selected[0];
                    }
                    break;
                }
            }
        } else {
            // Without grouping the top layer is always chosen, and secondary then depends only on
            // its alpha at x.
            selected[0] = top;
        }

        if (selected[0] != null && secondary[0] == null) {
            this.initLayerBitmapsFor(selected[0], y);
            if (ValueConverter.toIntClamped(Byte.valueOf(selected[0]
                    .rowBuffer[x * 4 + 3]), 6) != 0) {
                secondary[0] = selected[0];
            }
        }

    }

    /**
     * row starts at -1, so the first call always reads; after that a row is read only when y
     * changes, and the buffer is allocated once at stride size.
     */
    private void initLayerBitmapsFor(LayerState state, int row) {
        if (state.rowBuffer == null) {
            state.rowBuffer = new byte[state.bitmap.getStride()];
        }

        if (state.row != row) {
            BlendingContext.readRow(state.bitmap, state.rowBuffer, row);
            state.row = row;
        }

    }

    /**
     * Linear mix of colour over backdrop by alpha, with shortcuts at 0 and 255. For example,
     * colour 200, alpha 128 and backdrop 0 give 25600 / 255 = 100.
     */
    private static byte blendChannel(byte color, byte alpha, byte backdrop) {
        if (ValueConverter.toIntClamped(Byte.valueOf(alpha), 6) == 0) {
            return backdrop;
        }
        if (ValueConverter.toIntClamped(Byte.valueOf(alpha), 6) == 255) {
            return color;
        }
        return ValueConverter.toByte(Integer.valueOf((ValueConverter.toIntClamped(Byte.valueOf(color), 6)
                * ValueConverter.toIntClamped(Byte.valueOf(alpha), 6)
                + ValueConverter.toIntClamped(Byte.valueOf(backdrop), 6)
                * (255 - ValueConverter.toIntClamped(Byte.valueOf(alpha), 6))) / 255), 9);
    }

    /**
     * Mode 1 with variant 1 or 4 is blended in the 5-channel space produced by rgbToHsl; every
     * other case resets mode to 0 and blends the 4-byte pixels directly.
     */
    private void blendLayers(BlendParams params, int n,
                             byte[] backdrop, int backdropIndex,
                             LayerState isolated,
                             LayerState knockout,
                             int activeLayerIndex, byte[] buffer) {
        // Separable modes in CMYK are blended on inverted CMYK values
        if (params.mode == 1 && (params.variant == 4 || params.variant == 1)) {
            // Work buffers start at offset 0, which is why backdropOffset and layerOffset stay
            // zero.
            byte[] backdropCmyk = new byte[n];
            int backdropOffset = 0;
            byte[] isolatedCmyk = new byte[n];
            byte[] knockoutCmyk = null;
            int layerOffset = 0;
            byte[] resultCmyk = new byte[n];
            this.rgbToHsl(backdrop, backdropIndex, backdropCmyk);
            this.rgbToHsl(isolated.rowBuffer, activeLayerIndex, isolatedCmyk);
            if (knockout != null) {
                knockoutCmyk = new byte[n];
                this.rgbToHsl(knockout.rowBuffer, activeLayerIndex, knockoutCmyk);
            }

            // Only the four colour bytes are inverted, as 255 minus the value; index 4 holds alpha
            // and is left alone.
            for (int i = 0; i < 4; ++i) {
                backdropCmyk[i] = ValueConverter.toByte(Integer.valueOf(255 - ValueConverter
                        .toIntClamped(Byte.valueOf(backdropCmyk[i]), 6)), 9);
                isolatedCmyk[i] = ValueConverter.toByte(Integer.valueOf(255 - ValueConverter
                        .toIntClamped(Byte.valueOf(isolatedCmyk[i]), 6)), 9);
                if (knockoutCmyk != null) {
                    knockoutCmyk[i] = ValueConverter.toByte(Integer.valueOf(255 - ValueConverter
                            .toIntClamped(Byte.valueOf(knockoutCmyk[i]), 6)), 9);
                }
            }

            blendPixel(params.deepClone(), n, backdropCmyk, backdropOffset, isolatedCmyk, knockoutCmyk, layerOffset, resultCmyk);

            // The result is inverted back the same way before conversion to four bytes.
            for (int i = 0; i < 4; ++i) {
                resultCmyk[i] = ValueConverter.toByte(Integer.valueOf(255 - ValueConverter
                        .toIntClamped(Byte.valueOf(resultCmyk[i]), 6)), 9);
            }

            hslToRgb(resultCmyk, 0, buffer);
        } else {
            // Mode 0 also makes blendPixel use the 4-byte white template and lets the hue-family
            // blends run.
            params.mode = 0;

            blendPixel(params.deepClone(), 4, backdrop,
                    backdropIndex, isolated.rowBuffer,
                    knockout != null ? knockout.rowBuffer : null, activeLayerIndex, buffer);

        }

    }

    // Converts a BGRA pixel to a CMYK + alpha pixel.
    private void rgbToHsl(byte[] source, int index, byte[] result) {
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        // Alpha moves from byte 3 to byte 4, behind the four converted channels.
        result[4] = source[index + 3];

        for (int channel = 0; channel < 3; ++channel) {
            // Bytes are read in reverse order, so rgb[0] takes source[index + 2]; the results are
            // also stored reversed, with result[0] taking cmyk[3].
            rgb[channel] = ValueConverter.toFloat(source[index + 2 - channel], 6) / 255.0F;
        }

        this.hslConverter.convert(rgb, cmyk);
        double[] roundTrip = new double[3];
        this.rgbConverter.convert(cmyk, roundTrip);

        for (int channel = 0; channel < 4; ++channel) {
            result[channel] = ValueConverter.toByte(Double.valueOf(cmyk[3 - channel] * 255.0), 14);
        }

    }

    // Converts a CMYK + alpha pixel back to a BGRA pixel.
    private void hslToRgb(byte[] source, int index, byte[] result) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        // Alpha moves back from byte 4 to byte 3.
        result[3] = source[index + 4];

        for (int loopIndex = 0; loopIndex < 4; ++loopIndex) {
            // Reverses the channel order again, undoing the order rgbToHsl wrote.
            cmyk[loopIndex] = ValueConverter.toFloat(source[index + 3 - loopIndex], 6) / 255.0F;
        }

        this.rgbConverter.convert(cmyk, rgb);

        for (int channel = 0; channel < 3; ++channel) {
            result[channel] = ValueConverter.toByte(Double.valueOf(rgb[2 - channel] * 255.0), 14);
        }

    }

    /**
     * source is the group pixel and layer is the selected layer's row; backdrop is the second
     * layer's row, or null when there is none. The source alpha byte is rewritten in place, so
     * sourceRow is changed for the caller.
     */
    private static void blendPixel(BlendingContext.BlendParams params, int n, byte[] source, int sourceIndex, byte[] layer,
                                   byte[] backdrop, int layerIndex, byte[] buffer) {
        int originalMode = params.mode;
        float opacity = params.opacity;
        int alphaIndex = n - 1;
        byte[] white = originalMode == BlendingContext.BlendMode.Normal ? whiteBytes4 : whiteBytes5;
        // With no second layer, the output alpha is the source alpha times opacity; for example,
        // 200 at opacity 0.5 gives 100. The source alpha is then forced to 255, so the colour
        // copies the source unchanged.
        if (backdrop == null) {
            buffer[alphaIndex] = ValueConverter.toByte(Float.valueOf(ValueConverter
                    .toFloat(Byte.valueOf(source[sourceIndex + alphaIndex]), 6) * opacity), 13);
            source[sourceIndex + alphaIndex] = -1;
            blendNormal(n, source, sourceIndex, white, 0, buffer);
            return;
        }
        // Otherwise opacity scales the source alpha in place and the output pixel is fully opaque.
        source[sourceIndex + alphaIndex] = ValueConverter.toByte(Float.valueOf(ValueConverter
                .toFloat(Byte.valueOf(source[sourceIndex + alphaIndex]), 6) * opacity), 13);
        buffer[alphaIndex] = -1;
        // Where the selected layer is transparent, no blend mode applies and the source is laid
        // over the backdrop normally.
        if (ValueConverter.toIntClamped(Byte.valueOf(layer[layerIndex + alphaIndex]), 6) == 0) {
            blendNormal(n, source, sourceIndex, backdrop, layerIndex, buffer);
            return;
        }
        // variant values match the BlendMode constants; unknown values fall back to normal. The
        // last four modes receive the mode as their colour space and write only the three colour
        // bytes.
        switch (params.variant) {
            case 0:
                blendNormal(n, source, sourceIndex, backdrop, layerIndex, buffer);
                break;
            case 1:
                blendMultiply(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 2:
                blendScreen(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 3:
                blendOverlay(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 4:
                blendDarken(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 5:
                blendLighten(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 6:
                blendColorDodge(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 7:
                blendColorBurn(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 8:
                blendHardLight(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 9:
                blendSoftLight(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 10:
                blendDifference(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 11:
                blendExclusion(n, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 12:
                blendHue(originalMode, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 13:
                blendSaturation(originalMode, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 14:
                blendColor(originalMode, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            case 15:
                blendLuminosity(originalMode, source, sourceIndex, layer, backdrop, layerIndex, layerIndex, buffer);
                break;
            default:
                blendNormal(n, source, sourceIndex, backdrop, layerIndex, buffer);
                break;
        }

        // Fade the blended colour towards plain compositing by the backdrop's coverage
        if (ValueConverter.toIntClamped(Byte.valueOf(backdrop[layerIndex + alphaIndex]), 6) != 255) {
            // Example: channel 200 after blending, 100 from plain compositing and backdrop alpha
            // 128 give 100 + 100 × 128 / 255, which is 150.
            byte[] plain = new byte[n];
            blendNormal(n, source, sourceIndex, white, 0, plain);
            for (int i = 0; i < alphaIndex; ++i) {
                int delta = ValueConverter.toIntClamped(buffer[i], 6) - ValueConverter.toIntClamped(plain[i], 6);
                buffer[i] = clampByte(ValueConverter.toIntClamped(Byte.valueOf(plain[i]), 6)
                        + ValueConverter.toIntClamped(Double.valueOf(delta
                        * (ValueConverter.toDouble(Byte.valueOf(backdrop[layerIndex + alphaIndex]), 6) / 255.0)), 14));
            }
        }
    }

    /**
     * Returns null and does nothing when flag bit 1 is set. It throws ArgumentException when the
     * group is not the most recently pushed one, then removes the topmost layer of that group.
     * keepLayer true returns the layer untouched; false composites it and caches its surface, and
     * null is returned.
     */
    private LayerEntry popGroup(GroupFlags group, BlendParams params, boolean keepLayer) {
        if ((this.getFlags() & 1) != 0) {
            return null;
        }
        LayerEntry found = null;
        GroupState state = (GroupState) group;
        RectangleF2 region = RectangleF2.EMPTY.deepClone();
        if (!this.groups.pop().equals(group)) {
            throw new ArgumentException("group");
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            LayerEntry layer = this.layers.get_Item(i);
            if (layer.group == group) {
                found = layer;
                this.layers.removeItem(found);
                break;
            }
        }
        if (!keepLayer) {
            try {
                if (state.getBitmap() != null) {
                    // The composited area is the intersection of every region recorded for the
                    // layer; for example, (0, 0, 100, 100) and (50, 0, 100, 100) give (50, 0, 50,
                    // 100).
                    if (found != null && found.regions.size() > 0) {
                        found.regions.get_Item(0).copyTo(region);
                        if (found.regions.size() > 1) {
                            for (int i = 1; i < found.regions.size(); i++) {
                                RectangleF2.intersect(region.deepClone(), found.regions.get_Item(i).deepClone()).copyTo(region);
                            }
                        }
                    }
                    // With no regions, or an empty intersection, the whole clip bounds of the
                    // source canvas are used.
                    if (RectangleF2.isSameBounds(region, RectangleF2.EMPTY)) {
                        region = new RectangleF2(this.sourceCanvas.getClipBounds().getLeft(), this.sourceCanvas.getClipBounds().getTop(),
                                this.sourceCanvas.getClipBounds().getWidth(), this.sourceCanvas.getClipBounds().getHeight());
                    }
                    this.renderGroupLayer(true, params.deepClone(), state.getBitmap(), region.deepClone());
                }
            } finally {
                // The finally block caches or disposes the removed surface even when rendering
                // throws.
                if (found != null) {
                    this.cachePending(found.bitmap, found.canvas, region.deepClone());
                }
            }
            found = null;
        }
        // currentLayer points back at the new top, so drawing resumes on the layer below the
        // popped group.
        this.currentLayer = this.topLayer();
        return found;
    }

    // Keeps one released surface for reuse and disposes any further ones.
    private void cachePending(BitmapImage2 bitmap, GraphicsContext canvas, RectangleF2 region) {
        // The first released surface is kept, with the region it covered; any second release while
        // one is cached is disposed at once.
        if (this.pendingBitmap == null) {
            this.pendingBitmap = bitmap;
            this.pendingCanvas = canvas;
            region.copyTo(this.pendingBounds);
        } else {
            canvas.dispose();
            bitmap.dispose();
        }
    }

    /**
     * Writes only the n - 1 colour bytes and leaves the output alpha byte to the caller; each
     * channel is mixed by the source's last byte.
     */
    private static void blendNormal(int n, byte[] source, int sourceIndex, byte[] backdrop, int backdropIndex, byte[] buffer) {
        int alphaIndex = n - 1;
        for (int i = 0; i < alphaIndex; ++i) {
            buffer[i] = blendChannel(source[sourceIndex + i], source[sourceIndex + n - 1],
                    backdrop[backdropIndex + i]);
        }
    }

    /**
     * Product shifted by 8 instead of divided by 255, so 255 × 255 gives 254 rather than 255.
     */
    private static void blendMultiply(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    ValueConverter.toIntClamped(Byte.valueOf(layer[layerIndex + i]), 6)
                            * ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) >> 8), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Shifts bind more loosely than plus and minus, so the whole sum is shifted; for example, 128
     * and 128 give (32768 + 32768 − 16384) >> 8 = 192.
     */
    private static void blendScreen(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    (ValueConverter.toIntClamped(Byte.valueOf(base), 6) << 8)
                            + (ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) << 8)
                            - ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            * ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) >> 8), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Below 128 the result is the doubled product shifted down. Otherwise it is the screen form
     * with 2 × base − 255; for example, base 64 and source 200 give 25600 >> 8 = 100.
     */
    private static void blendOverlay(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    ValueConverter.toIntClamped(Byte.valueOf(base), 6) < 128
                            ? ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) * 2
                            * ValueConverter.toIntClamped(Byte.valueOf(base), 6) >> 8
                            : (ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) << 8)
                            + (2 * ValueConverter.toIntClamped(Byte.valueOf(base), 6) - 255 << 8)
                            - ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6)
                            * (2 * ValueConverter.toIntClamped(Byte.valueOf(base), 6) - 255) >> 8), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Takes the smaller of the two unsigned channel values, then mixes it by source alpha.
     */
    private static void blendDarken(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            < ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) ? base
                            : source[sourceIndex + i], source[sourceIndex + n - 1],
                    backdrop[backdropIndex + i]);
        }

    }

    /**
     * Takes the larger of the two unsigned channel values, then mixes it by source alpha.
     */
    private static void blendLighten(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            > ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) ? base
                            : source[sourceIndex + i], source[sourceIndex + n - 1],
                    backdrop[backdropIndex + i]);
        }

    }

    /**
     * Adds the two channels and caps at 255; for example, 200 and 100 give 255.
     */
    private static void blendColorDodge(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            int sum = ValueConverter.toIntClamped(layer[layerIndex + i], 6)
                    + ValueConverter.toIntClamped(source[sourceIndex + i], 6);
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(sum <= 255 ? sum : 255), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Subtracts the inverted source from the layer and floors at 0; for example, layer 200 and
     * source 100 give 200 − 155 = 45.
     */
    private static void blendColorBurn(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            int difference = ValueConverter.toIntClamped(layer[layerIndex + i], 6)
                    - (255 - ValueConverter.toIntClamped(source[sourceIndex + i], 6));
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(difference >= 0 ? difference : 0), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * A source below 128 multiplies the layer by twice the source. Otherwise the inverses are
     * multiplied; for example, source 200 and layer 100 give 255 − (155 × 111 >> 8) = 188.
     */
    private static void blendHardLight(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) < 128
                            ? ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            * (ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) * 2) >> 8
                            : 255 - ((255 - ValueConverter.toIntClamped(Byte.valueOf(base), 6))
                            * (511 - ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) * 2) >> 8)), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * A dark source darkens the layer by a product term, so layer 128 with source 0 gives 128 − 63
     * = 65. A light source pulls the layer towards target, a polynomial below 64 and sqrt(255 ×
     * base) otherwise, so layer 64 with source 255 gives about 128.
     */
    private static void blendSoftLight(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            byte blended;
            if (ValueConverter.toIntClamped(source[sourceIndex + i], 6) < 128) {
                blended = ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                        - (255 - 2 * ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6))
                        * ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                        * (255 - ValueConverter.toIntClamped(Byte.valueOf(base), 6)) / 65025), 9);
            } else {
                int target;
                if (ValueConverter.toIntClamped(base, 6) < 64) {
                    target = ((16 * ValueConverter.toIntClamped(base, 6) - 3060)
                            * ValueConverter.toIntClamped(base, 6) / 255 + 1020)
                            * ValueConverter.toIntClamped(base, 6) / 255;
                } else {
                    target = ValueConverter.toIntClamped(MathHelper.sqrt(255.0
                            * ValueConverter.toDouble(base, 6)), 14);
                }

                blended = ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                        + (2 * ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) - 255)
                        * (target - ValueConverter.toIntClamped(Byte.valueOf(base), 6)) / 255), 9);
            }

            buffer[i] = blendChannel(blended, source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Absolute difference of the unsigned channels; the order of the comparison only decides which
     * way to subtract.
     */
    private static void blendDifference(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            < ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6)
                            ? ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6)
                            - ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            : ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            - ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6)), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * a + b − 2ab/255 in integer steps; for example, 128 and 128 give 256 − 32768 / 255 = 128, and
     * 255 and 255 give 0.
     */
    private static void blendExclusion(int n, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        for (int i = 0; i < n - 1; ++i) {
            byte base = layer[layerIndex + i];
            buffer[i] = blendChannel(ValueConverter.toByte(Integer.valueOf(
                    ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            + ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6)
                            - 2 * ValueConverter.toIntClamped(Byte.valueOf(base), 6)
                            * ValueConverter.toIntClamped(Byte.valueOf(source[sourceIndex + i]), 6) / 255), 9),
                    source[sourceIndex + n - 1], backdrop[backdropIndex + i]);
        }

    }

    /**
     * Keeps the source's hue, takes the layer's chroma as saturation and the layer's luminance,
     * then mixes by source alpha. The bytes go in reversed, and clipColor writes result[2] from
     * its first argument, so the output keeps the input byte order.
     */
    private static void blendHue(int colorSpace, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        if (colorSpace == 1) {
            return;
        }

        byte[] rgb = new byte[]{source[sourceIndex + 2], source[sourceIndex + 1], source[sourceIndex]};

        setSaturation(rgb, chromaRange(layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex]));
        setLuminance(rgb[0], rgb[1], rgb[2], luminance(layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex]), buffer);
        buffer[0] = blendChannel(buffer[0], source[sourceIndex + 3], backdrop[backdropIndex]);
        buffer[1] = blendChannel(buffer[1], source[sourceIndex + 3], backdrop[backdropIndex + 1]);
        buffer[2] = blendChannel(buffer[2], source[sourceIndex + 3], backdrop[backdropIndex + 2]);
    }

    /**
     * Starts from the layer colour, applies the source's chroma as saturation, restores the
     * layer's luminance, then mixes by source alpha.
     */
    private static void blendSaturation(int colorSpace, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        if (colorSpace == 1) {
            return;
        }

        byte[] rgb = new byte[]{layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex]};

        setSaturation(rgb, chromaRange(source[sourceIndex + 2], source[sourceIndex + 1], source[sourceIndex]));
        setLuminance(rgb[0], rgb[1], rgb[2], luminance(layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex]), buffer);
        buffer[0] = blendChannel(buffer[0], source[sourceIndex + 3], backdrop[backdropIndex]);
        buffer[1] = blendChannel(buffer[1], source[sourceIndex + 3], backdrop[backdropIndex + 1]);
        buffer[2] = blendChannel(buffer[2], source[sourceIndex + 3], backdrop[backdropIndex + 2]);
    }

    /**
     * Shifts the source colour to the layer's luminance with no saturation step, then mixes by
     * source alpha.
     */
    private static void blendColor(int colorSpace, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        if (colorSpace == 1) {
            return;
        }

        setLuminance(source[sourceIndex + 2], source[sourceIndex + 1], source[sourceIndex],
                luminance(layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex]), buffer);
        buffer[0] = blendChannel(buffer[0], source[sourceIndex + 3], backdrop[backdropIndex]);
        buffer[1] = blendChannel(buffer[1], source[sourceIndex + 3], backdrop[backdropIndex + 1]);
        buffer[2] = blendChannel(buffer[2], source[sourceIndex + 3], backdrop[backdropIndex + 2]);
    }

    /**
     * Shifts the layer colour to the source's luminance, then mixes by source alpha.
     */
    private static void blendLuminosity(int colorSpace, byte[] source, int sourceIndex, byte[] layer, byte[] backdrop, int layerIndex, int backdropIndex, byte[] buffer) {
        if (colorSpace == 1) {
            return;
        }

        setLuminance(layer[layerIndex + 2], layer[layerIndex + 1], layer[layerIndex],
                luminance(source[sourceIndex + 2], source[sourceIndex + 1], source[sourceIndex]), buffer);
        buffer[0] = blendChannel(buffer[0], source[sourceIndex + 3], backdrop[backdropIndex]);
        buffer[1] = blendChannel(buffer[1], source[sourceIndex + 3], backdrop[backdropIndex + 1]);
        buffer[2] = blendChannel(buffer[2], source[sourceIndex + 3], backdrop[backdropIndex + 2]);
    }

    /**
     * Example: 300 gives 255, −5 gives 0 and 128 stays 128.
     */
    private static byte clampByte(int value) {
        return ValueConverter.toByte(Integer.valueOf(value > 255 ? 255 : value < 0 ? 0 : value), 9);
    }

    private static float luminance(byte red, byte green, byte blue) {
        return 0.3F *
                ValueConverter.toFloat(red, 6) + 0.59F *
                ValueConverter.toFloat(green, 6) + 0.11F *
                ValueConverter.toFloat(blue, 6);
    }

    /**
     * Float version of luminance, for channels that may lie outside 0 to 255 after a shift.
     */
    private static float luminanceOf(float red, float green, float blue) {
        return 0.3F * red + 0.59F * green + 0.11F * blue;
    }

    /**
     * Shifts all three channels by the same amount; for example, (100, 100, 100) shifted to
     * luminance 150 becomes (150, 150, 150) before clipColor.
     */
    private static void setLuminance(byte red, byte green, byte blue, float luminance, byte[] buffer) {
        float delta = luminance - luminance(red, green, blue);
        clipColor(ValueConverter.toFloat(Byte.valueOf(red), 6) + delta,
                ValueConverter.toFloat(Byte.valueOf(green), 6) + delta,
                ValueConverter.toFloat(Byte.valueOf(blue), 6) + delta, buffer);
    }

    // Brings the colour back into 0..255 while keeping its luminance.
    private static void clipColor(float red, float green, float blue, byte[] result) {
        float luminance = luminanceOf(red, green, blue);
        float min = MathHelper.min(MathHelper.min(red, green), blue);
        float max = MathHelper.max(MathHelper.max(red, green), blue);
        // A channel below zero scales every channel towards the luminance until the minimum is 0.
        // For example, (−20, 50, 100) has luminance 34.5, so red becomes 34.5 − 54.5 × 34.5 / 54.5
        // = 0. A channel above 255 is handled the same way so that the maximum becomes 255.
        if (min < 0.0F) {
            result[2] = ValueConverter.toByte(Float.valueOf(luminance
                    + (red - luminance) * luminance / (luminance - min)), 13);
            result[1] = ValueConverter.toByte(Float.valueOf(luminance
                    + (green - luminance) * luminance / (luminance - min)), 13);
            result[0] = ValueConverter.toByte(Float.valueOf(luminance
                    + (blue - luminance) * luminance / (luminance - min)), 13);
        } else if (max > 255.0F) {
            result[2] = ValueConverter.toByte(Float.valueOf(luminance
                    + (red - luminance) * (255.0F - luminance) / (max - luminance)), 13);
            result[1] = ValueConverter.toByte(Float.valueOf(luminance
                    + (green - luminance) * (255.0F - luminance) / (max - luminance)), 13);
            result[0] = ValueConverter.toByte(Float.valueOf(luminance
                    + (blue - luminance) * (255.0F - luminance) / (max - luminance)), 13);
        } else {
            result[2] = ValueConverter.toByte(Float.valueOf(red), 13);
            result[1] = ValueConverter.toByte(Float.valueOf(green), 13);
            result[0] = ValueConverter.toByte(Float.valueOf(blue), 13);
        }

    }

    /**
     * Unsigned max minus min of the three bytes; for example, (200, 50, 100) gives 150.
     */
    private static byte chromaRange(byte red, byte green, byte blue) {
        return ValueConverter.toByte(Integer.valueOf(
                ValueConverter.toIntClamped(Byte.valueOf(MathHelper.maxUnsigned(MathHelper.maxUnsigned(red, green), blue)), 6)
                        - ValueConverter.toIntClamped(Byte.valueOf(MathHelper.minUnsigned(MathHelper.minUnsigned(red, green), blue)), 6)),
                9);
    }

    /**
     * Sets max to the new saturation and min to 0, and rescales mid by the same ratio; for
     * example, (200, 100, 50) with 60 gives (60, 20, 0). Ties put max at index 2 and min at index
     * 0, so the two indices always differ and 3 minus their sum is the third.
     */
    private static void setSaturation(byte[] rgb, byte saturation) {
        int minIndex = minIndex(rgb);
        int maxIndex = maxIndex(rgb);
        int midIndex = 3 - (minIndex + maxIndex);
        if (ValueConverter.toIntClamped(rgb[maxIndex], 6) > ValueConverter.toIntClamped(rgb[minIndex], 6)) {
            rgb[midIndex] = ValueConverter.toByte(Integer.valueOf(
                    (ValueConverter.toIntClamped(Byte.valueOf(rgb[midIndex]), 6)
                            - ValueConverter.toIntClamped(Byte.valueOf(rgb[minIndex]), 6))
                            * ValueConverter.toIntClamped(Byte.valueOf(saturation), 6)
                            / (ValueConverter.toIntClamped(Byte.valueOf(rgb[maxIndex]), 6)
                            - ValueConverter.toIntClamped(Byte.valueOf(rgb[minIndex]), 6))), 9);
            rgb[maxIndex] = saturation;
        } else {
            rgb[midIndex] = 0;
            rgb[maxIndex] = 0;
        }

        rgb[minIndex] = 0;
    }

    private static int maxIndex(byte[] rgb) {
        int index = 2;
        if (ValueConverter.toIntClamped(rgb[1], 6) > ValueConverter.toIntClamped(rgb[index], 6)) {
            index = 1;
        }

        if (ValueConverter.toIntClamped(rgb[0], 6) > ValueConverter.toIntClamped(rgb[index], 6)) {
            index = 0;
        }

        return index;
    }

    private static int minIndex(byte[] rgb) {
        int index = 0;
        if (ValueConverter.toIntClamped(rgb[1], 6) < ValueConverter.toIntClamped(rgb[index], 6)) {
            index = 1;
        }

        if (ValueConverter.toIntClamped(rgb[2], 6) < ValueConverter.toIntClamped(rgb[index], 6)) {
            index = 2;
        }

        return index;
    }

    /**
     * Holds the same 1.0E7 threshold that applyClipRegion writes as a literal.
     */
    private static class Limits {
        public static final float LARGE_LIMIT = 1.0E7F;
    }

    /**
     * Per-render lock and row cache for one layer; row -1 means no row has been read yet.
     */
    private static class LayerState {
        public BlendingContext.LayerEntry layer;
        public DecodeOptions bitmap;
        public int row = -1;
        public byte[] rowBuffer = null;

        public LayerState(BlendingContext.LayerEntry layer) {
            this.layer = layer;
        }
    }

    /**
     * Registered as a flags enum, so the two values can be combined bitwise.
     */
    @Marker
    public static final class BlendError extends EnumUtils {

        public static final int groupsNotSupported = 1;
        public static final int blendingNotSupported = 2;

        private BlendError() {
        }

        static {
            EnumUtils.register(new EnumUtils.FlagsEnum(BlendingContext.BlendError.class, Integer.class) {
                {
                    this.addConstant("GroupsNotSupported", 1L);
                    this.addConstant("BlendingNotSupported", 2L);
                }
            });
        }
    }

    /**
     * The values are the variant numbers that blendPixel switches on.
     */
    public static final class BlendMode extends EnumUtils {

        public static final int Normal = 0;
        public static final int Multiply = 1;
        public static final int Screen = 2;
        public static final int Overlay = 3;
        public static final int Darken = 4;
        public static final int Lighten = 5;
        public static final int ColorDodge = 6;
        public static final int ColorBurn = 7;
        public static final int HardLight = 8;
        public static final int SoftLight = 9;
        public static final int Difference = 10;
        public static final int Exclusion = 11;
        public static final int Hue = 12;
        public static final int Saturation = 13;
        public static final int Color = 14;
        public static final int Luminosity = 15;

        private BlendMode() {
        }

        static {
            EnumUtils.register(new EnumUtils.SimpleEnum(BlendingContext.BlendMode.class, Integer.class) {
                {
                    this.addConstant("Normal", 0L);
                    this.addConstant("Multiply", 1L);
                    this.addConstant("Screen", 2L);
                    this.addConstant("Overlay", 3L);
                    this.addConstant("Darken", 4L);
                    this.addConstant("Lighten", 5L);
                    this.addConstant("ColorDodge", 6L);
                    this.addConstant("ColorBurn", 7L);
                    this.addConstant("HardLight", 8L);
                    this.addConstant("SoftLight", 9L);
                    this.addConstant("Difference", 10L);
                    this.addConstant("Exclusion", 11L);
                    this.addConstant("Hue", 12L);
                    this.addConstant("Saturation", 13L);
                    this.addConstant("Color", 14L);
                    this.addConstant("Luminosity", 15L);
                }
            });
        }
    }

    /**
     * Value 1 is the mode that gives renderGroupLayer 5 channels and can send blendLayers through
     * the converters.
     */
    public static final class ColorSpace2 extends EnumUtils {

        public static final int rgb = 0;
        public static final int cmyk = 1;

        private ColorSpace2() {
        }

        static {
            EnumUtils.register(new EnumUtils.SimpleEnum(BlendingContext.ColorSpace2.class, Integer.class) {
                {
                    this.addConstant("RGB", 0L);
                    this.addConstant("CMYK", 1L);
                }
            });
        }
    }

    /**
     * Mutable value passed around as deepClone copies, because blendLayers and blendLayerPixel
     * overwrite mode and variant on the copy they receive.
     */
    public static class BlendParams extends ValueType {

        public int mode;
        public int variant;
        public float opacity;

        public void copyTo(BlendParams target) {
            target.mode = this.mode;
            target.variant = this.variant;
            target.opacity = this.opacity;
        }

        public BlendParams deepClone() {
            BlendingContext.BlendParams copy = new BlendingContext.BlendParams();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.deepClone();
        }

        @Override
        public Object Clone() {
            return this.deepClone();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((BlendParams) target);
        }

        private boolean isEqual(BlendParams other) {
            return other.mode == this.mode && other.variant == this.variant &&
                    other.opacity == this.opacity;
        }

        /**
         * Under assertions a null argument fails the assert; otherwise null gives false. The three
         * fields are compared exactly, the float included.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof BlendingContext.BlendParams) ? false : this
                        .isEqual((BlendParams) obj);
            }
        }

        /**
         * first must be non-null, since equals is called on it.
         */
        public static boolean areEqual(BlendParams first, BlendParams second) {
            return first.equals(second);
        }
    }

    /**
     * Options that applyClipMask reads to decide how mask alpha is turned into coverage.
     */
    public static class GroupSettings {

        private TransferFunction transferCurve;
        private boolean blackPoint;
        private boolean compensated;
        private boolean opaque;
        private Color2 clipState = new Color2();

        public TransferFunction getTransferCurve() {
            return this.transferCurve;
        }

        public void setTransferCurve(TransferFunction transferCurve) {
            this.transferCurve = transferCurve;
        }

        public boolean isBlackPoint() {
            return this.blackPoint;
        }

        public void setBlackPoint(boolean blackPoint) {
            this.blackPoint = blackPoint;
        }

        public boolean isCompensated() {
            return this.compensated;
        }

        public void setCompensated(boolean compensated) {
            this.compensated = compensated;
        }

        public boolean isOpaque() {
            return this.opaque;
        }

        public void setOpaque(boolean opaque) {
            this.opaque = opaque;
        }

        public Color2 getClipState() {
            return this.clipState.deepClone();
        }

        public void setClipState(Color2 clipState) {
            this.clipState = clipState.deepClone();
        }

        /**
         * The copy shares the transfer curve reference and gets its own clip state.
         */
        public BlendingContext.GroupSettings copySettings() {
            BlendingContext.GroupSettings copy = new BlendingContext.GroupSettings();
            copy.setTransferCurve(this.getTransferCurve());
            copy.setBlackPoint(this.isBlackPoint());
            copy.setCompensated(this.isCompensated());
            copy.setOpaque(this.isOpaque());
            copy.setClipState(this.getClipState().deepClone());
            return copy;
        }
    }

    /**
     * Isolation, knockout and settings have private setters and are fixed at construction; the
     * bitmap is replaced by pushGroup with the layer's surface.
     */
    public static class GroupState implements BlendingContext.GroupFlags {
        private BlendingContext.GroupSettings settings;
        private BitmapImage2 bitmap;
        private boolean isolated;
        private boolean knockout;

        public GroupState(BitmapImage2 bitmap, boolean isolated, boolean knockout, BlendingContext.GroupSettings settings) {
            this.setBitmap(bitmap);
            this.setKnockout(knockout);
            this.setIsolated(isolated);
            this.setSettings(settings);
        }

        public BlendingContext.GroupSettings getSettings() {
            return this.settings;
        }

        private void setSettings(BlendingContext.GroupSettings settings) {
            this.settings = settings;
        }

        public BitmapImage2 getBitmap() {
            return this.bitmap;
        }

        public void setBitmap(BitmapImage2 bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isIsolated() {
            return this.isolated;
        }

        private void setIsolated(boolean isolated) {
            this.isolated = isolated;
        }

        public boolean isKnockout() {
            return this.knockout;
        }

        private void setKnockout(boolean knockout) {
            this.knockout = knockout;
        }
    }

    /**
     * pushGroup, popGroup and setActiveGroup cast to GroupState, so only that implementation works
     * with them.
     */
    public interface GroupFlags {

        boolean isIsolated();

        boolean isKnockout();
    }

    /**
     * regions collects the areas drawn into this layer, which popGroup intersects; group is null
     * only for the source layer built by the constructor.
     */
    public static class LayerEntry {
        GroupState group;
        BitmapImage2 bitmap;
        GraphicsContext canvas;
        GenericList<RectangleF2> regions;

        private LayerEntry() {
            this.regions = new GenericList<RectangleF2>();
        }

        public LayerEntry(BitmapImage2 bitmap, GraphicsContext canvas) {
            this();
            this.bitmap = bitmap;
            this.canvas = canvas;
        }

        /**
         * Takes the group's current bitmap and leaves canvas null until initLayerBitmaps or
         * setActiveGroup assigns one.
         */
        public LayerEntry(BlendingContext.GroupState group) {
            this();
            this.group = group;
            this.bitmap = group.getBitmap();
        }
    }
}
