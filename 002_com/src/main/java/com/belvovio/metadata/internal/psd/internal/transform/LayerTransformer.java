/*
 * Applies rotation or flip by a numeric type code, resize, scale and translation to a PSD layer.
 * When the layer has a group id above zero, the same work is done to every non-empty member of
 * that group instead. In the group case each member is first spread onto the union of the group's
 * bounds, then transformed, then cropped back to its visible content by renderLayer. Colour pixels
 * travel through a RasterBuffer filled from the shared RenderCache and go back into a new raster
 * source, while layer-mask and vector-mask bytes are remapped index by index, RLE-compressed and
 * stored in channels -2 and -3. Smart-object matrices, vector path points and shape origin boxes
 * are updated alongside the pixels, and the canvas field decides whether a resize recentres the
 * layer or snaps it to a given box.
 */
package com.belvovio.metadata.internal.psd.internal.transform;

import com.belvovio.metadata.internal.imaging.core.psd.Brush;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.Segment;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.AdjustmentLayer;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.ChannelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.VectorLayerEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.PathPoints;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.ShapeBBoxSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.ShapeOriginSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorShapeOriginResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.smartobjects.SmartObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.MissingChannelException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blitting.RasterBlit;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blitting.ScratchRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.codec.psd.internal.compression.RleEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.delegates.functions.IndexMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Point2D;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.RasterSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.RenderCache;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.Transformable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.imagesources.BoundsProbe;
import com.belvovio.metadata.internal.c.a.psd.internal.rastercache.CachedImageSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LayerInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.layerloading.LayerLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.ByteRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.DoubleRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.FloatRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.IntRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.LongRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.PackedRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.RasterBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.ShortRaster;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.vectormasks.VectorMaskRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

/**
 * Rotates, flips, resizes and offsets a layer or the layer group it belongs to.
 * Mask channel ids: -2 holds the layer mask, -3 the vector mask.
 */
public class LayerTransformer implements Transformable {
    /**
     * The layer the public operations start from; when it belongs to a group it only selects the
     * group, and all group members are transformed.
     */
    private final Layer layer;
    /**
     * Supplies group ids and group members; when null, every operation acts on the single layer
     * only.
     */
    protected LayerSet layerSet;
    /**
     * Target box for resize and scale. An empty rectangle makes resizeLayerPixels recentre the
     * layer on its old centre, while a non-empty one becomes the layer's new bounds. It must be
     * set through setCanvas before resize or scale is called.
     */
    private Rectangle2 canvas;

    /**
     * The canvas starts empty, so resize and scale recentre the layer until setCanvas supplies a
     * box.
     */
    public LayerTransformer(Layer layer, LayerSet layerSet) {
        this.layer = layer;
        this.canvas = Rectangle2.empty();
        this.layerSet = layerSet;
    }

    public final Rectangle2 getCanvas() {
        return this.canvas;
    }

    public final void setCanvas(Rectangle2 value) {
        this.canvas = value;
    }

    /**
     * A grouped layer rotates every non-empty member inside the union box of the group, so all
     * members share one frame and one pivot. The pivot comes from the box width and height via
     * RotatedOffset.of, and renderLayer then crops each result back to its content. A single layer
     * instead takes its pivot from computeRotatedOffset and uses its own bounds offset.
     */
    @Override
    public final void rotateFlip(int flipType) {
        // A group id greater than zero marks a grouped layer; the id is looked up again on the
        // next line to fetch the members.
        if (this.layerSet != null && this.layerSet.getGroupId(this.layer) > 0) {
            Layer[] layers = this.layerSet.getGroupLayers(this.layerSet.getGroupId(this.layer));
            Rectangle2 activeBbox = unionLayerBounds(layers);
            for (Layer groupLayer : layers) {
                if (!groupLayer.getRegion().isEmpty()) {
                    placeLayerInBounds(groupLayer, activeBbox);
                    // Computed per member but from the same box and flip type, so every member
                    // receives the same pivot value.
                    ChangeSource center = RotatedOffset.of(activeBbox.getWidth(), activeBbox.getHeight(), flipType);
                    rotateFlipLayerPixels(groupLayer, flipType, activeBbox.getOffset(), center);
                    renderLayer(groupLayer);
                }
            }
        } else {
            ChangeSource center = computeRotatedOffset(layer, flipType);
            rotateFlipLayerPixels(layer, flipType, layer.getBounds().getOffset(), center);
        }
    }

    /**
     * The factors are old size over new size, so shrinking a 200-pixel-wide layer to 100 gives
     * widthScale 2.0, which scaleLayer later divides the mask size by.
     */
    @Override
    public void resize(int width, int height, int interpolationType) {
        resizeAndRotate(width, height, (double) layer.getWidth() / width, (double) layer.getHeight() / height, interpolationType);
    }

    /**
     * The new size is the old size divided by the factor, rounded and raised to at least one
     * pixel: a 5-pixel width with factor 20 gives round(0.25) = 0, which becomes 1. The factors
     * themselves are passed on unchanged.
     */
    @Override
    public void scale(double scaleWidth, double scaleHeight, int interpolationType) {
        resizeAndRotate(MathUtil.maxInt((int) MathUtil.round(layer.getWidth() / scaleWidth), 1), MathUtil.maxInt((int) MathUtil.round(layer.getHeight() / scaleHeight), 1), scaleWidth, scaleHeight, interpolationType);
    }

    /**
     * For a grouped layer, each non-empty member is spread onto the union box, moved, and then
     * cropped back to its content by renderLayer, as rotateFlip does.
     */
    @Override
    public final void offset(Rectangle2 bounds) {
        if (this.layerSet != null && this.layerSet.getGroupId(this.layer) > 0) {
            Layer[] layers = this.layerSet.getGroupLayers(this.layerSet.getGroupId(this.layer));
            Rectangle2 activeBbox = unionLayerBounds(layers);
            for (Layer groupLayer : layers) {
                if (!groupLayer.getRegion().isEmpty()) {
                    placeLayerInBounds(groupLayer, activeBbox);
                    offsetLayer(groupLayer, bounds);
                    renderLayer(groupLayer);
                }
            }
        } else {
            offsetLayer(layer, bounds);
        }
    }

    /**
     * The smart-object transform is rotated first, so that change is already made even when the
     * default branch later rejects the flip type. Adjustment layers and layers whose region has no
     * pixels, when they carry no effect, get only their vector paths rotated.
     */
    public static void rotateFlipLayer(Layer layer, int flipType, ChangeSource offset, ChangeSource center) {
        rotateSmartObject(layer, flipType);
        if ((TypeUtils.isInstance(layer, AdjustmentLayer.class) || !layer.getRegion().hasPixels()) && layer.getEffect() == null) {
            // Nothing to transform except the vector paths
            rotateVectorPaths(layer, flipType);
            return;
        }
        RasterBuffer buffer = null;
        try {
            // Flip types come in pairs that share one index mapper and one buffer type. Pairs
            // whose buffer is built as (height, width) also pass flipDimensions true, which swaps
            // the mask data width and height; the other pairs keep (width, height).
            switch (flipType) {
                case 0:
                case 14:
                    // Types 0 and 14 leave everything as it is, vector paths included, and do not
                    // mark the layer modified.
                    return;
                case 1:
                case 15: {
                    buffer = new ByteRaster(layer.getHeight(), layer.getWidth());
                    transformLayerPixelsEx(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexTransverse(v1, v2, v3, v4);
                        }
                    }, offset, center, true);
                    break;
                }
                case 2:
                case 12: {
                    buffer = new PackedRaster(layer.getWidth(), layer.getHeight());
                    transformLayerPixels(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexRotate180(v1, v2, v3, v4);
                        }
                    }, offset, center);
                    break;
                }
                case 3:
                case 13: {
                    buffer = new ShortRaster(layer.getHeight(), layer.getWidth());
                    transformLayerPixelsEx(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexRotate270(v1, v2, v3, v4);
                        }
                    }, offset, center, true);
                    break;
                }
                case 4:
                case 10: {
                    buffer = new IntRaster(layer.getWidth(), layer.getHeight());
                    transformLayerPixels(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexFlipHorizontal(v1, v2, v3, v4);
                        }
                    }, offset, center);
                    break;
                }
                case 5:
                case 11: {
                    buffer = new LongRaster(layer.getHeight(), layer.getWidth());
                    transformLayerPixelsEx(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexTranspose(v1, v2, v3, v4);
                        }
                    }, offset, center, true);
                    break;
                }
                case 6:
                case 8: {
                    buffer = new FloatRaster(layer.getWidth(), layer.getHeight());
                    transformLayerPixels(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexRotate90(v1, v2, v3, v4);
                        }
                    }, offset, center);
                    break;
                }
                case 7:
                case 9: {
                    buffer = new DoubleRaster(layer.getHeight(), layer.getWidth());
                    transformLayerPixelsEx(layer, buffer, flipType, new IndexMapper<Integer, Integer, Integer, Integer, Integer>() {
                        @Override
                        public Integer map(Integer v1, Integer v2, Integer v3, Integer v4) {
                            return indexFlipVertical(v1, v2, v3, v4);
                        }
                    }, offset, center, true);
                    break;
                }
                default:
                    // No buffer exists yet on this path, so the finally block has nothing to
                    // dispose.
                    throw new NotSupportedException("Unsupported rotate flip operation.");
            }
            // Reached only after a pixel transform has finished, so the early returns never mark
            // the layer modified.
            layer.setModified(true);
        } finally {
            // The buffer is disposed even when the transform throws.
            if (buffer != null) {
                buffer.dispose();
            }
        }
        // Runs after the pixels have moved, so AxisElement is built from the layer's
        // post-transform width and height.
        rotateVectorPaths(layer, flipType);
    }

    /**
     * Spreads a layer's pixels onto a larger box so that group members can be transformed in one
     * shared frame. Example: a layer whose offset is (30,40) blitted into a box at (10,20) lands
     * at (20,20) inside the new pixel array.
     */
    public static void placeLayerInBounds(Layer layer, Rectangle2 activeBbox) {
        int[] srcBuffer = layer.extractPixels(layer.getRegion());
        // Fresh array sized to the box; Java initialises it to zero, so any area the layer does
        // not cover stays zero.
        int[] dstBuffer = new int[activeBbox.getWidth() * activeBbox.getHeight()];
        ChangeSource offset = new ChangeSource(layer.getOffsetLeft() - activeBbox.getX(), layer.getOffsetTop() - activeBbox.getY());
        RasterBlit.blit(dstBuffer, new Rectangle2(new ChangeSource(), activeBbox.toCanvas()), srcBuffer, new Rectangle2(offset, layer.getCanvas()));
        layer.setBounds(activeBbox);
        // Only growth is detected by comparing array lengths; a box of the same pixel count keeps
        // the frame source.
        if (srcBuffer.length < dstBuffer.length) {
            // The pixel count has grown, so the layer no longer keeps its frame source
            layer.setFrameSource((IRawFrameSource) null);
        }
        // Pixels are written from origin (0,0) because the box position is already held by the
        // bounds set above.
        layer.setPixels(new Rectangle2(new ChangeSource(), activeBbox.toCanvas()), dstBuffer);
    }

    /**
     * Crops the layer to its content, using transparent as the border colour that
     * measureLayerBounds looks past.
     */
    public static void renderLayer(Layer layer) {
        renderLayerWithColor(layer, Color2.transparent());
    }

    /**
     * measureLayerBounds returns the content box relative to the layer region; that box is cropped
     * out of the current pixels and then shifted by the layer's bounds position into document
     * coordinates. Example: content starting at (5,7) in a layer placed at (100,200) gets bounds
     * starting at (105,207).
     */
    public static void renderLayerWithColor(Layer layer, Color2 defaultColor) {
        int[] srcBuffer = layer.extractPixels(layer.getRegion());
        Rectangle2 activeBbox = measureLayerBounds(layer, defaultColor);
        int[] dstBuffer = RasterBlit.crop(srcBuffer, layer.getRegion(), activeBbox);
        // The shift is needed because the crop rectangle was region-relative, while setBounds
        // expects document coordinates.
        activeBbox.setX(activeBbox.getX() + layer.getBounds().getX());
        activeBbox.setY(activeBbox.getY() + layer.getBounds().getY());
        layer.setBounds(activeBbox);
        layer.setPixels(new Rectangle2(new ChangeSource(), activeBbox.toCanvas()), dstBuffer);
    }

    /**
     * Rebuilds the mask channels from the layer's effect and merges them in through
     * mergeChannelInfo, which first drops any existing -2 and -3 entries. With no effect at all,
     * or with empty effect bounds and non-zero flags, the dictionary stays empty and the layer
     * ends up with no mask channels. The two early returns leave the channels as they were.
     */
    public static void updateLayerChannelData(Layer layer) {
        LayerEffect layerEffect = layer.getEffect();
        boolean updateChannels = layerEffect != null;
        // Capacity two, since at most the -2 and -3 entries are stored.
        Dictionary2<Integer, ChannelInfo> channels = new Dictionary2<Integer, ChannelInfo>(2);
        if (updateChannels) {
            if (!layerEffect.getBounds().isEmpty()) {
                VectorLayerEffect vectorLayerEffect = TypeUtils.as(layerEffect, VectorLayerEffect.class);
                if (vectorLayerEffect == null) {
                    if (layerEffect.getMaskData() == null) {
                        // No channel information available.
                        return;
                    }
                    // When flag bit 8 is set, the vector mask is applied first. The effect is read
                    // again afterwards so that the following lines use whatever effect the layer
                    // holds after applyVectorMask.
                    if ((layerEffect.getFlags() & 8) != 0) {
                        LayerLoader.applyVectorMask(layer, (VectorPathResource) layer.findResource(TypeUtils.typeToken(VectorPathResource.class)), layer.getLayerInfo().getDocWidth(), layer.getLayerInfo().getDocHeight());
                        layerEffect = layer.getEffect();
                    }
                    channels.set_Item(-2, compressChannelData(layer.getLayerInfo().getBitDepth(), layer.getLayerInfo().getCompression(), layerEffect.getMaskWidth(), layerEffect.getMaskHeight(), layerEffect.getMaskData(), (short) -2));
                } else {
                    if (vectorLayerEffect.getVectorMask() == null) {
                        // No channel information available.
                        return;
                    }
                    // Rasterizes the vector path into the effect's mask data and bounds before the
                    // -2 channel below is compressed from them. The returned bytes are not needed
                    // here because the effect already holds them.
                    buildSmartObjectData(layer);
                    Rectangle2 bounds = vectorLayerEffect.getVectorBounds();
                    channels.set_Item(-3, compressChannelData(layer.getLayerInfo().getBitDepth(), layer.getLayerInfo().getCompression(), bounds.getWidth(), bounds.getHeight(), vectorLayerEffect.getVectorMask(), (short) -3));
                    channels.set_Item(-2, compressChannelData(layer.getLayerInfo().getBitDepth(), layer.getLayerInfo().getCompression(), layerEffect.getMaskWidth(), layerEffect.getMaskHeight(), layerEffect.getMaskData(), (short) -2));
                }
            } else {
                // Empty bounds with zero flags still yield a -2 entry, created directly rather
                // than through compressChannelData, so it carries no mask bytes from this method.
                if (layerEffect.getFlags() == 0) {
                    ChannelInfo channel = new ChannelInfo((short) 0, layer.getLayerInfo().getBitDepth(), layer.getLayerInfo().getCompression());
                    channel.setChannelId((short) -2);
                    channels.set_Item(-2, channel);
                }
            }
        }
        // Merging replaces only the mask channels; colour channels keep their order.
        layer.setChannels(mergeChannelInfo(layer.getChannels(), channels));
    }

    /**
     * Requires the layer's effect to be a VectorLayerEffect, because the cast throws
     * ClassCastException otherwise. Renders the layer's VectorPathResource at document size,
     * stores the result as the effect's mask data and bounds, and returns those same bytes.
     * Returns null without any change when the effect has no vector mask.
     */
    static byte[] buildSmartObjectData(Layer layer) {
        VectorLayerEffect vectorLayerEffect = (VectorLayerEffect) layer.getEffect();
        if (vectorLayerEffect.getVectorMask() == null) {
            // No vector mask to rasterize
            return null;
        }
        byte[] maskData;
        Rectangle2 vectorMaskRect;
        Rectangle2 bounds;
        int documentWidth = layer.getLayerInfo().getDocWidth();
        int documentHeight = layer.getLayerInfo().getDocHeight();
        VectorPathResource vectorPathResource = (VectorPathResource) layer.findResource(TypeUtils.typeToken(VectorPathResource.class));
        VectorMaskRenderer vectorMaskRasterizer = new VectorMaskRenderer(vectorPathResource, documentWidth, documentHeight);
        vectorMaskRect = vectorMaskRasterizer.getBounds();
        byte[] buffer = vectorMaskRasterizer.render(true);
        // With vector flag bit 2 clear, the rendered path is merged into a box that covers both
        // the stored vector mask and the rendered area. With the bit set, the rendered bytes
        // become the mask as they are.
        if ((vectorLayerEffect.getVectorFlags() & 2) == 0) {
            Rectangle2 vectorBounds = vectorLayerEffect.getVectorBounds();
            bounds = Rectangle2.union(vectorLayerEffect.getVectorBounds(), vectorMaskRect);
            maskData = new byte[bounds.getWidth() * bounds.getHeight()];
            // A new byte array is already zero, so filling is skipped when the default colour's
            // low byte is zero.
            if ((vectorLayerEffect.getDefaultColor() & 0xFF) != 0) {
                fillBytes(maskData, vectorLayerEffect.getDefaultColor());
            }
            // The stored vector mask bytes are copied to their own position inside the union box;
            // the rest keeps the default colour.
            copyRegion(maskData, bounds, vectorLayerEffect.getVectorMask(), vectorBounds);
            ColorConverter.convert(vectorLayerEffect.getVectorMask());
            // ChannelRemapper takes the rendered bytes with their box and writes them into
            // maskData at the matching place inside bounds.
            new ChannelRemapper(buffer, vectorMaskRect).remap(bounds, maskData);
            vectorLayerEffect.setBounds(bounds);
        } else {
            maskData = buffer;
            vectorLayerEffect.setBounds(vectorMaskRect);
        }
        // The effect's bounds were set above for both branches, so mask data and bounds change
        // together.
        vectorLayerEffect.setMaskData(maskData);
        return maskData;
    }

    /**
     * Builds both smart-object matrices with one TransformBuilder, started at originalOrigin in
     * flip mode. The before-matrix is rotated by quadrants and translated to transformedOrigin.
     * The after-matrix is then applied to the same builder, rotated again with flip turned off,
     * and translated likewise. refresh runs once, after both matrices are set.
     */
    public static void transformSmartObject(Layer layer, int rotateFlipType, Point2D originalOrigin, Point2D transformedOrigin) {
        SmartObject smartObject = TypeUtils.as(layer, SmartObject.class);
        if (smartObject != null) {
            TransformBuilder builder = new TransformBuilder(originalOrigin.getX(), originalOrigin.getY(), true);
            builder.applyMatrix(smartObject.getTransformBefore().toMatrix());
            builder.rotateQuadrants(rotateFlipType);
            smartObject.setTransformBefore(builder.getBuilder().translate(transformedOrigin.copy()).toMatrix());
            builder.applyMatrix(smartObject.getTransformAfter().toMatrix());
            // Flip mode is turned off only for the after-transform; the before-transform was built
            // with it on.
            builder.setFlip(false);
            builder.rotateQuadrants(rotateFlipType);
            smartObject.setTransformAfter(builder.getBuilder().translate(transformedOrigin.copy()).toMatrix());
            smartObject.refresh();
        }
    }

    /**
     * Only smart objects are refreshed; the rectangle argument plays no part, and layers of other
     * types are left alone.
     */
    public static void refreshSmartObject(Layer layer, Rectangle2 activeBbox) {
        SmartObject smartObject = TypeUtils.as(layer, SmartObject.class);
        if (smartObject != null) {
            smartObject.refresh();
        }
    }

    /**
     * Scales the layer's first shape origin settings around an origin and returns the origin that
     * was actually used. If the settings have a bbox, the origin is replaced by the bbox centre
     * after unit conversion, and that same origin then drives the key points. Settings flagged as
     * invalidated return the given origin untouched.
     */
    protected static Point2D transformShapeKeypoints(Layer layer, Point2D origin, Point2D scale) {
        VectorShapeOriginResource shapeOrigin = findShapeResource(layer);
        if (shapeOrigin != null && shapeOrigin.getShapeOriginSettings().length > 0) {
            ShapeOriginSettings shapeOriginSettings = shapeOrigin.getShapeOriginSettings()[0];
            // Both the flag's presence and the invalidated state are required for the early
            // return.
            if (shapeOriginSettings.hasFlag("keyShapeInvalidated") && shapeOriginSettings.isInvalidated()) {
                return origin;
            }
            if (shapeOriginSettings.hasBBox()) {
                double dpi;
                // Resolution falls back to 72 dpi when the layer has no layer info.
                if (layer.getLayerInfo() != null) {
                    dpi = layer.getLayerInfo().getResolution().getDpi();
                } else {
                    dpi = 72.0;
                }
                ShapeBBoxSettings bbox = shapeOriginSettings.getBBox();
                // The centre is computed in the bbox's own units and then converted, so cX is the
                // converted value of left plus half the width.
                double cX = UnitConverter.convert(bbox.getLeft() + bbox.getWidth() / 2.0, dpi, bbox.getUnits());
                double cY = UnitConverter.convert(bbox.getTop() + bbox.getHeight() / 2.0, dpi, bbox.getUnits());
                double left = UnitConverter.convert(bbox.getLeft(), dpi, bbox.getUnits());
                double right = UnitConverter.convert(bbox.getRight(), dpi, bbox.getUnits());
                double top = UnitConverter.convert(bbox.getTop(), dpi, bbox.getUnits());
                double bottom = UnitConverter.convert(bbox.getBottom(), dpi, bbox.getUnits());
                double scaleX = UnitConverter.convert(scale.getX(), dpi, bbox.getUnits());
                double scaleY = UnitConverter.convert(scale.getY(), dpi, bbox.getUnits());
                origin = new Point2D(cX, cY);
                // Each edge moves away from the centre by the scale: left 10 around centre 20 with
                // scale 2 becomes 0.
                bbox.setLeft(interpolate(left, origin.getX(), scaleX));
                bbox.setRight(interpolate(right, origin.getX(), scaleX));
                bbox.setTop(interpolate(top, origin.getY(), scaleY));
                bbox.setBottom(interpolate(bottom, origin.getY(), scaleY));
            }
            // The array holds x,y pairs, so it must have even length for the i + 1 reads.
            if (shapeOriginSettings.hasPoints()) {
                double[] points = shapeOriginSettings.getPoints();
                for (int i = 0; i < points.length; i += 2) {
                    // Points use the scale as given, while the bbox edges above use the converted
                    // scale.
                    points[i] = interpolate(points[i], origin.getX(), scale.getX());
                    points[i + 1] = interpolate(points[i + 1], origin.getY(), scale.getY());
                }
            }
        }
        return origin;
    }

    /**
     * Scales the layer's first VectorPathResource around origin, and leaves layers without one
     * unchanged. Origin and scale must be in the same normalised units as the path points;
     * resizeLayerPixels supplies them by dividing by the document size.
     */
    protected static void transformVectorPaths(Layer layer, Point2D origin, Point2D scale) {
        VectorPathResource pathResource = findVectorPathResource(layer);
        if (pathResource != null) {
            transformPathPoints(pathResource, origin.copy(), scale.copy());
        }
    }

    /**
     * Replaces each PathPoints entry with a rebuilt point array; paths of any other type pass
     * through. Results are clamped to [0,1]: a point at 0.9 scaled by 2 around 0.5 gives 1.3,
     * which is stored as 1.0.
     */
    private static void transformPathPoints(VectorPathResource pathResource, Point2D origin, Point2D scale) {
        VectorPath[] paths = pathResource.getPaths();
        for (VectorPath path : paths) {
            PathPoints pathPoints = TypeUtils.as(path, PathPoints.class);
            if (pathPoints != null) {
                ColorStop[] points = new ColorStop[pathPoints.getPoints().length];
                for (int i = 0; i < pathPoints.getPoints().length; i++) {
                    ColorStop point = pathPoints.getPoints()[i];
                    double x = interpolate(point.getX(), origin.getX(), scale.getX());
                    double y = interpolate(point.getY(), origin.getY(), scale.getY());
                    // The clamp keeps normalised points inside the document after enlargement.
                    float clampedX = (float) MathUtil.min(1.0, MathUtil.max(0.0, x));
                    float clampedY = (float) MathUtil.min(1.0, MathUtil.max(0.0, y));
                    points[i] = new ColorStop(clampedX, clampedY);
                }
                pathPoints.setPoints(points);
            }
        }
    }

    /**
     * Moves current away from origin by scale: current 10, origin 4, scale 2 gives (10 - 4) * 2 +
     * 4 = 16, and scale 1 returns current.
     */
    private static double interpolate(double current, double origin, double scale) {
        return (current - origin) * scale + origin;
    }

    /**
     * Starts a builder at transformedOrigin, and for both the before and after matrices applies
     * the matrix and then transformAround at originalOrigin's x and y. The smart object is
     * refreshed afterwards. resizeLayerPixels passes the old-to-new size ratio as originalOrigin.
     */
    protected static void transformSmartObjectPlacement(Layer layer, Point2D originalOrigin, Point2D transformedOrigin) {
        SmartObject smartObject = TypeUtils.as(layer, SmartObject.class);
        if (smartObject != null) {
            TransformBuilder builder = new TransformBuilder(transformedOrigin.getX(), transformedOrigin.getY());
            builder.applyMatrix(smartObject.getTransformBefore().toMatrix());
            builder.transformAround(originalOrigin.getX(), originalOrigin.getY(), 0);
            smartObject.setTransformBefore(builder.getBuilder().toMatrix());
            builder.applyMatrix(smartObject.getTransformAfter().toMatrix());
            builder.transformAround(originalOrigin.getX(), originalOrigin.getY(), 0);
            smartObject.setTransformAfter(builder.getBuilder().toMatrix());
            smartObject.refresh();
        }
    }

    /**
     * Needs at least one layer, since layers[0] seeds the union; every layer's bounds are then
     * folded in, whether or not its region is empty.
     */
    protected static Rectangle2 unionLayerBounds(Layer[] layers) {
        Rectangle2 activeBbox = layers[0].getBounds();
        for (int i = 1; i < layers.length; i++) {
            activeBbox = Rectangle2.union(activeBbox, layers[i].getBounds());
        }
        return activeBbox;
    }

    /**
     * Shifts the bounds by half the difference between the current size and the given size, so the
     * centre stays in place after a size change. Example: after a 100x60 layer becomes 60x100, a
     * call with (100,60) gives widthDiff (60 - 100) / 2 = -20 and heightDiff 20, so left moves by
     * +20 and top by -20. Integer division truncates toward zero.
     */
    protected static void centerLayerOffset(Layer layer, int widthNew, int heightNew) {
        int widthDiff = (layer.getWidth() - widthNew) / 2;
        int heightDiff = (layer.getHeight() - heightNew) / 2;
        Rectangle2 bbox = layer.getBounds();
        bbox.setLeft(bbox.getLeft() - widthDiff);
        bbox.setRight(bbox.getRight() - widthDiff);
        bbox.setTop(bbox.getTop() - heightDiff);
        bbox.setBottom(bbox.getBottom() - heightDiff);
        layer.setBounds(bbox);
    }

    /**
     * Content box of a segment with a border value of zero.
     */
    public static Rectangle2 computeBounds(Segment channel) {
        return computeBoundsWithMargin(channel, 0);
    }

    /**
     * Wraps the segment's size and offset in a ScratchRaster and measures its content bounds,
     * passing Color2.ofIndex(borderSize) as the border colour to look past.
     */
    static Rectangle2 computeBoundsWithMargin(Segment channel, int borderSize) {
        ScratchRaster raster = new ScratchRaster(channel.getSize());
        raster.setSize(channel.getSize(), channel.getOffset());
        return LayerTransformer.measureLayerBounds(raster, Color2.ofIndex(borderSize));
    }

    /**
     * Resamples the effect's mask to size divided by scale and stores it in channel -2, plus the
     * vector mask in -3 for vector effects. Example: a 100x40 mask with scales 2 and 4 becomes
     * 50x10, and offset (20,8) becomes (10,2). Returns without change when there is no effect or a
     * mask dimension is zero or negative. writeChannelData throws MissingChannelException when the
     * layer lacks the channel.
     */
    protected static void scaleLayer(Layer layer, double widthScale, double heightScale) {
        LayerEffect layerEffect = layer.getEffect();
        if (layerEffect == null || layerEffect.getMaskWidth() <= 0 || layerEffect.getMaskHeight() <= 0) {
            return;
        }
        VectorLayerEffect vectorLayerEffect = TypeUtils.as(layerEffect, VectorLayerEffect.class);
        // The floor of 1 keeps a mask at least one pixel wide and high, even under strong
        // shrinking.
        int maskWidthNew = TypeUtils.toInt(MathUtil.max(1.0, MathUtil.round(layerEffect.getMaskWidth() / widthScale)));
        int maskHeightNew = TypeUtils.toInt(MathUtil.max(1.0, MathUtil.round(layerEffect.getMaskHeight() / heightScale)));
        Rectangle2 maskBounds = new Rectangle2(0, 0, layerEffect.getMaskWidth(), layerEffect.getMaskHeight());
        Rectangle2 scaledMaskBounds = new Rectangle2(TypeUtils.toInt(MathUtil.round(layerEffect.getOffsetX() / widthScale)), TypeUtils.toInt(MathUtil.round(layerEffect.getOffsetY() / heightScale)), maskWidthNew, maskHeightNew);
        // The old bytes go in through fill over the old mask box, and the resized bytes are read
        // back through getBytes, at the layer's bit depth.
        ModuleContext scalingContext = new ModuleContext(layerEffect.getMaskWidth(), layerEffect.getMaskHeight(), maskWidthNew, maskHeightNew, layer.getLayerInfo().getBitDepth());
        if (vectorLayerEffect == null) {
            scalingContext.fill(maskBounds, layerEffect.getMaskData());
            layerEffect.setMaskData(scalingContext.getBytes());
            writeChannelData(layer, maskWidthNew, maskHeightNew, layerEffect.getMaskData(), -2);
        } else {
            scalingContext.fill(maskBounds, vectorLayerEffect.getVectorMask());
            vectorLayerEffect.setVectorMask(scalingContext.getBytes());
            writeChannelData(layer, maskWidthNew, maskHeightNew, vectorLayerEffect.getVectorMask(), -3);
            // The vector bounds are scaled in place; the returned rectangle is not needed here.
            scaleSmartObjectBounds(vectorLayerEffect, widthScale, heightScale);
            VectorPathResource vectorPathResource = (VectorPathResource) layer.findResource(TypeUtils.typeToken(VectorPathResource.class));
            // The vector path is rendered again at the new mask size and merged into the converted
            // vector mask at the scaled mask position; the result becomes the new -2 mask.
            VectorMaskRenderer vectorMaskRasterizer = new VectorMaskRenderer(vectorPathResource, maskWidthNew, maskHeightNew);
            byte[] buffer = vectorMaskRasterizer.render(true);
            byte[] maskData = ColorConverter.convert(vectorLayerEffect.getVectorMask());
            new ChannelRemapper(buffer, vectorMaskRasterizer.getBounds()).remap(scaledMaskBounds, maskData);
            layerEffect.setMaskData(maskData);
            writeChannelData(layer, maskWidthNew, maskHeightNew, maskData, -2);
        }
        // Set last, so the bounds match the mask bytes written in either branch.
        layerEffect.setBounds(scaledMaskBounds);
    }

    /**
     * Acts only on smart-object layers. It scales the layer's transform matrix by the two factors
     * around the rounded centre of the layer.
     */
    private static void scaleVectorPoints(Layer layer, double widthScale, double heightScale) {
        SmartObjectLayer smartObjectLayer = TypeUtils.as(layer, SmartObjectLayer.class);
        if (smartObjectLayer == null) {
            return;
        }
        AffineTransform transform = new AffineTransform((int) MathUtil.round(layer.getWidth() / 2.0), (int) MathUtil.round(layer.getHeight() / 2.0));
        // The matrix array is cloned first, so the layer's own array changes only through
        // setTransform.
        transform.setMatrix((double[]) smartObjectLayer.getTransform().clone());
        transform.scale(widthScale, heightScale, 0);
        smartObjectLayer.setTransform(transform.getMatrix());
    }

    /**
     * Rotates a smart-object layer's transform matrix by the flip type around the layer centre.
     * The centre uses integer division here, so a 5-pixel width gives a centre of 2.
     */
    private static void rotateSmartObject(Layer layer, int rotateFlipType) {
        SmartObjectLayer smartObjectLayer = TypeUtils.as(layer, SmartObjectLayer.class);
        if (smartObjectLayer == null) {
            return;
        }
        final AffineTransform transform = new AffineTransform(layer.getWidth() / 2, layer.getHeight() / 2);
        transform.setMatrix((double[]) smartObjectLayer.getTransform().clone());
        transform.rotate(rotateFlipType);
        smartObjectLayer.setTransform(transform.getMatrix());
    }

    /**
     * Runs BoundsProbe over the element's region with the border colour as ARGB. The probe's edges
     * are inclusive, so one is added to each span. When nothing is found, the box falls back to
     * the span from 0 to the region's right and bottom: right 10 and bottom 5 give
     * Rectangle2(0,0,10,5).
     */
    private static Rectangle2 measureLayerBounds(Element2 element, Color2 borderColor) {
        BoundsProbe boundsProbe = new BoundsProbe(element, borderColor.toArgb());
        RegionRenderer.render(element.getRegion(), boundsProbe);
        int top = boundsProbe.hasBounds() ? boundsProbe.getTop() : 0;
        int left = boundsProbe.hasBounds() ? boundsProbe.getLeft() : 0;
        // The -1 offsets the +1 below, so the fallback spans the region's full extent.
        int bottom = boundsProbe.hasBounds() ? boundsProbe.getBottom() : element.getRegion().getBottom() - 1;
        int right = boundsProbe.hasBounds() ? boundsProbe.getRight() : element.getRegion().getRight() - 1;
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * RLE-compresses a mask and returns a new ChannelInfo that holds the compressed stream (data
     * buffer, then counts) when it is shorter than the raw bytes, and the raw bytes otherwise.
     * Compression method 2 doubles both buffer sizes and switches the encoder's flag. The stream
     * is disposed in finally on every path.
     */
    private static ChannelInfo compressChannelData(short bitDepth, short compressionMethod, int width, int height, byte[] data, short channelId) {
        RandomAccessStream dataStream = new RandomAccessStream(new ByteStream(), true);
        try {
            // Row length in bytes, looked up from bit depth and width.
            int stride = TableReader.lookup(bitDepth, width);
            int bufferSize = RleEncoder.maxRleSize(stride, height);
            // Two bytes of row count per row.
            int countSize = height * 2;
            if (compressionMethod == 2) {
                bufferSize <<= 1;
                countSize <<= 1;
            }
            BufferFactory.Buffer buffer = null;
            BufferFactory.Buffer countBuffer = null;
            // One-element arrays act as out-parameters that BufferFactory.allocate fills.
            BufferFactory.Buffer[] bufferRef = {buffer};
            BufferFactory.Buffer[] countBufferRef = {countBuffer};
            BufferFactory.allocate(countSize, bufferSize, bufferRef, countBufferRef);
            buffer = bufferRef[0];
            countBuffer = countBufferRef[0];
            RleEncoder compressor = new RleEncoder(bufferSize, stride, height, height, countBuffer, buffer, compressionMethod == 2);
            compressor.write(data, 0, data.length);
            buffer.writeTo(dataStream);
            countBuffer.writeTo(dataStream);
            // 1 when compression saved space, 0 when the raw data is kept.
            int compressionMethodNew = dataStream.getLength() < data.length ? 1 : 0;
            ChannelInfo channel = new ChannelInfo((short) compressionMethodNew, bitDepth, compressionMethod);
            channel.setChannelId(channelId);
            // The data stored matches the flag computed above, so readers know whether to decode
            // it.
            channel.setData(compressionMethodNew == 1 ? dataStream.toBytes(0L, dataStream.getLength()) : data, width, height);
            return channel;
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    /**
     * Keeps every channel except ids -2 and -3 in their original order, then appends the new -2
     * and then -3 when present. Mask channels therefore always end the array, and an absent
     * dictionary entry removes that mask.
     */
    private static ChannelInfo[] mergeChannelInfo(ChannelInfo[] origChannels, Dictionary2<Integer, ChannelInfo> channels) {
        int channelCount = origChannels.length;
        GenericList<ChannelInfo> mergedChannels = new GenericList<ChannelInfo>();
        for (int i = 0; i < channelCount; i++) {
            ChannelInfo channel = origChannels[i];
            // Old mask entries are dropped so each id appears at most once after merging.
            if (channel.getChannelId() != -2 && channel.getChannelId() != -3) {
                mergedChannels.addItem(channel);
            }
        }
        // Add the modified mask channels
        if (channels.containsKey(-2)) {
            mergedChannels.addItem(channels.get_Item(-2));
        }
        if (channels.containsKey(-3)) {
            mergedChannels.addItem(channels.get_Item(-3));
        }
        return (ChannelInfo[]) mergedChannels.toArray(new ChannelInfo[0]);
    }

    /**
     * Compresses mask bytes and writes them into the first layer channel whose id matches. RLE is
     * kept only when the stream is non-empty, the bit depth is 8 or less and the stream is shorter
     * than the raw data; otherwise the raw bytes go in with compression 0. With no matching
     * channel it throws MissingChannelException, after finally has disposed the stream.
     */
    private static void writeChannelData(final Layer layer, int maskWidth, int maskHeight, byte[] maskData, int channelId) {
        RandomAccessStream maskChannelData = new RandomAccessStream(new ByteStream(), true);
        try {
            // Row stride and buffer sizing follow the same rules as compressChannelData.
            int stride = TableReader.lookup(layer.getLayerInfo().getBitDepth(), maskWidth);
            int bufferSize = RleEncoder.maxRleSize(stride, maskHeight);
            int countSize = maskHeight * 2;
            if (layer.getLayerInfo().getCompression() == 2) {
                bufferSize <<= 1;
                countSize <<= 1;
            }
            BufferFactory.Buffer buffer = null;
            BufferFactory.Buffer countBuffer = null;
            BufferFactory.Buffer[] bufferRef = {buffer};
            BufferFactory.Buffer[] countBufferRef = {countBuffer};
            BufferFactory.allocate(countSize, bufferSize, bufferRef, countBufferRef);
            buffer = bufferRef[0];
            countBuffer = countBufferRef[0];
            RleEncoder compressor = new RleEncoder(bufferSize, stride, maskHeight, maskHeight, countBuffer, buffer, layer.getLayerInfo().getCompression() == 2);
            compressor.write(maskData, 0, maskData.length);
            buffer.writeTo(maskChannelData);
            countBuffer.writeTo(maskChannelData);
            ChannelInfo[] channels = layer.getChannels();
            for (int i = 0; i < channels.length; i++) {
                ChannelInfo channel = channels[i];
                if (channel.getChannelId() == channelId) {
                    // Reset to raw first, so the fall-through branch leaves compression 0.
                    channel.setCompression((short) 0);
                    if (maskChannelData.getLength() > 0L && layer.getLayerInfo().getBitDepth() <= 8 && maskChannelData.getLength() < maskData.length) {
                        channel.setCompression((short) 1);
                        channel.setData(maskChannelData.toBytes(0L, maskChannelData.getLength()), maskWidth, maskHeight);
                        return;
                    }
                    channel.setData(maskData, maskWidth, maskHeight);
                    return;
                }
            }
            // Only reached when no channel carries the requested id.
            throw new MissingChannelException(StringUtils.concat(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.format(channelId)}));
        } finally {
            if (maskChannelData != null) {
                maskChannelData.dispose();
            }
        }
    }

    /**
     * Divides the vector edges by the scales and writes them back. Example: left 40, right 140,
     * top 10, bottom 30 with both scales 2 give the rectangle (20,5,50,10). The setters then read
     * right and bottom back from that rectangle.
     */
    private static Rectangle2 scaleSmartObjectBounds(VectorLayerEffect vectorLayerEffect, double widthScale, double heightScale) {
        Rectangle2 scaledVectorBounds = new Rectangle2(TypeUtils.toInt(MathUtil.round(vectorLayerEffect.getVectorLeft() / widthScale)), TypeUtils.toInt(MathUtil.round(vectorLayerEffect.getVectorTop() / heightScale)), TypeUtils.toInt(MathUtil.round((vectorLayerEffect.getVectorRight() - vectorLayerEffect.getVectorLeft()) / widthScale)), TypeUtils.toInt(MathUtil.round((vectorLayerEffect.getVectorBottom() - vectorLayerEffect.getVectorTop()) / heightScale)));
        vectorLayerEffect.setVectorLeft(scaledVectorBounds.getLeft());
        vectorLayerEffect.setVectorRight(scaledVectorBounds.getRight());
        vectorLayerEffect.setVectorTop(scaledVectorBounds.getTop());
        vectorLayerEffect.setVectorBottom(scaledVectorBounds.getBottom());
        return scaledVectorBounds;
    }

    /**
     * Fills dataBuffer with the layer's region pixels from the shared RenderCache. A layer whose
     * region has no pixels leaves the buffer untouched.
     */
    private static void renderLayerMask(Layer layer, RasterBuffer dataBuffer) {
        // Extract the desired rectangle from the layer
        if (layer.getRegion().hasPixels()) {
            // The registration key mixes the cache's and the layer's hash codes, the same key
            // applyTransformToLayer uses.
            RenderCache rasterCache = RenderCache.getInstance();
            // Ensure, that layer is in the cache
            rasterCache.register(layer, (rasterCache.hashCode() ^ layer.hashCode()));
            rasterCache.render(layer, layer.getRegion(), dataBuffer);
        }
    }

    /**
     * Mappers get (x, y, width, height), where width and height are the target data dimensions.
     * This one mirrors x within its row: width 3 maps (0,0) to 2 and (2,1) to 3.
     */
    private static int indexFlipHorizontal(int x, int y, int width, int height) {
        return (width - x - 1) + y * width;
    }

    /**
     * Keeps x and mirrors the row index: width 3, height 2 maps (0,0) to 3.
     */
    private static int indexRotate90(int x, int y, int width, int height) {
        return x + (height - y - 1) * width;
    }

    /**
     * Mirrors both x and row: width 3, height 2 maps (0,0) to 5.
     */
    private static int indexRotate180(int x, int y, int width, int height) {
        return (width - x - 1) + (height - y - 1) * width;
    }

    /**
     * Used with swapped dimensions; the source column picks the target row counted from the
     * bottom, and the source row becomes the target column. Width 2, height 3 maps (0,0) to 4.
     */
    private static int indexRotate270(int x, int y, int width, int height) {
        return y + (height - x - 1) * width;
    }

    /**
     * Used with swapped dimensions and mirrored on both axes: width 2, height 3 maps (0,0) to 1 +
     * 2 * 2 = 5.
     */
    private static int indexFlipVertical(int x, int y, int width, int height) {
        return (width - y - 1) + (height - x - 1) * width;
    }

    /**
     * Swaps rows and columns: with target width 2, source (2,1) maps to 1 + 2 * 2 = 5.
     */
    private static int indexTranspose(int x, int y, int width, int height) {
        return y + x * width;
    }

    /**
     * Swaps rows and columns and mirrors the column: target width 2 maps (0,0) to 1.
     */
    private static int indexTransverse(int x, int y, int width, int height) {
        return (width - y - 1) + x * width;
    }

    /**
     * Rotates the band by the flip type, then shifts its bounds by dstOffset; the caller must have
     * set the band's source first.
     */
    private static Rectangle2 computeTransformedBounds(Band bandPixels, int flipType, ChangeSource dstOffset) {
        bandPixels.rotate(flipType);
        Rectangle2 bounds = bandPixels.getBounds();
        return new Rectangle2(bounds.getLeft() + dstOffset.getX(), bounds.getTop() + dstOffset.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Skips layers whose bounds have no pixels. Otherwise it renders the layer into dataBuffer,
     * rotates the layer bounds through the band, shifts them by dstOffset, and installs the buffer
     * as a new raster surface sized to the post-rotation width and height.
     */
    private static void applyTransformToLayer(Layer layer, RasterBuffer dataBuffer, Band bandPixels, int flipType, ChangeSource dstOffset) {
        if (!layer.getBounds().hasPixels()) {
            return;
        }
        RenderCache rasterCache = RenderCache.getInstance();
        rasterCache.register(layer, (rasterCache.hashCode() ^ layer.hashCode()));
        rasterCache.render(layer, layer.getRegion(), dataBuffer);
        // Adjust new layer bounds
        bandPixels.setSource(layer.getBounds());
        // The band's source was reset to the layer bounds just above, because transformLayerData
        // left it on the effect bounds.
        bandPixels.rotate(flipType);
        Rectangle2 bounds = bandPixels.getBounds();
        layer.setBounds(new Rectangle2(bounds.getLeft() + dstOffset.getX(), bounds.getTop() + dstOffset.getY(), bounds.getWidth(), bounds.getHeight()));
        updateRasterSurface(layer, layer.getWidth(), layer.getHeight(), dataBuffer);
    }

    /**
     * Builds a CachedImageSource in the layer's colour mode and format, takes a view for the
     * layer, copies colorBuffer in with a Brush over the full rectangle, and installs the result.
     */
    private static void updateRasterSurface(Layer layer, int width, int height, RasterBuffer colorBuffer) {
        RasterSource rasterSource = null;
        try {
            rasterSource = new CachedImageSource(width, height, layer.getColorMode(), layer.getFormat());
            rasterSource = ((CachedImageSource) rasterSource).createView(layer);
            PixelProcessor renderer = Brush.create(colorBuffer, rasterSource, width, height);
            RegionRenderer.render(new Rectangle2(0, 0, width, height), renderer);
            // Set only after rendering succeeds, so from here on the layer holds the source.
            layer.setRasterSource(rasterSource);
        } catch (RuntimeException ex) {
            // On a RuntimeException the partly built source is disposed when it is Disposable, and
            // the exception is rethrown; checked exceptions are not caught here.
            if (TypeUtils.isInstance(rasterSource, Disposable.class)) {
                ((Disposable) rasterSource).dispose();
            }
            throw ex;
        }
    }

    /**
     * Rotates the layer's VectorPathResource, if any, through AxisElement using the layer's
     * current width and height.
     */
    private static void rotateVectorPaths(Layer layer, int flipType) {
        VectorPathResource vectorPathResource = TypeUtils.as(layer.findResource(TypeUtils.typeToken(VectorPathResource.class)), VectorPathResource.class);
        if (vectorPathResource != null) {
            // Layers without a path resource are left unchanged.
            new AxisElement(vectorPathResource, layer.getWidth(), layer.getHeight()).rotate(flipType);
        }
    }

    /**
     * Same as transformLayerPixelsEx with mask dimensions not swapped.
     */
    protected static void transformLayerPixels(Layer layer, RasterBuffer dataBuffer, int mode, IndexMapper<Integer, Integer, Integer, Integer, Integer> indexMapper, ChangeSource offset, ChangeSource pivot) {
        transformLayerPixelsEx(layer, dataBuffer, mode, indexMapper, offset, pivot, false);
    }

    /**
     * Order matters: layer pixels are rendered into dataBuffer, the mask bytes are remapped with a
     * band seeded at offset, and then applyTransformToLayer renders again, moves the bounds by
     * pivot and installs the buffer. The one band is shared by both steps.
     */
    private static void transformLayerPixelsEx(Layer layer, RasterBuffer dataBuffer, int mode, IndexMapper<Integer, Integer, Integer, Integer, Integer> indexMapper, ChangeSource offset, ChangeSource pivot, final boolean flipDimensions) {
        // Pixels are captured before transformLayerData changes any mask or bounds.
        renderLayerMask(layer, dataBuffer);
        Band bandPixels = new Band(offset.getX(), offset.getY());
        transformLayerData(layer, bandPixels, mode, indexMapper, pivot, flipDimensions);
        // The pivot serves as the destination offset of the rotated layer bounds.
        applyTransformToLayer(layer, dataBuffer, bandPixels, mode, pivot);
    }

    /**
     * Remaps the vector mask into channel -3 when the effect is a vector effect, then the layer
     * mask into channel -2. Each remap updates its bounds through the band, rotated by mode and
     * shifted by pivot. Without an effect or with empty mask data, nothing changes.
     */
    private static void transformLayerData(Layer layer, Band band, int mode, IndexMapper<Integer, Integer, Integer, Integer, Integer> indexMapper, ChangeSource pivot, final boolean flipDimensions) {
        int bufferWidth = 0;
        int bufferHeight = 0;
        int dataWidth = 0;
        int dataHeight = 0;
        LayerEffect layerEffect = layer.getEffect();
        // Returning here also skips the vector mask, even for a vector effect.
        if (layerEffect == null || layerEffect.getMaskData() == null || layerEffect.getMaskData().length == 0) {
            // No channel information available.
            return;
        }
        byte[] channelData;
        VectorLayerEffect vectorLayerEffect = TypeUtils.as(layerEffect, VectorLayerEffect.class);
        if (vectorLayerEffect != null) {
            int[] w = new int[]{0};
            int[] h = new int[]{0};
            int[] dW = new int[]{0};
            int[] dH = new int[]{0};
            // For a vector effect, the dimensions come from the vector bounds.
            fillDimensions(vectorLayerEffect.getVectorBounds().toCanvas(), flipDimensions, w, h, dW, dH);
            bufferWidth = w[0];
            bufferHeight = h[0];
            dataWidth = dW[0];
            dataHeight = dH[0];
            channelData = remapPixels(indexMapper, bufferWidth, bufferHeight, dataWidth, dataHeight, vectorLayerEffect.getVectorMask());
            vectorLayerEffect.setVectorMask(channelData);
            band.setSource(vectorLayerEffect.getVectorBounds());
            vectorLayerEffect.setVectorBounds(computeTransformedBounds(band, mode, pivot));
            writeChannelData(layer, dataWidth, dataHeight, channelData, -3);
        }
        // Any values carried over from the vector pass are overwritten by fillDimensions from the
        // effect bounds.
        int[] w = new int[]{bufferWidth};
        int[] h = new int[]{bufferHeight};
        int[] dW = new int[]{dataWidth};
        int[] dH = new int[]{dataHeight};
        // The layer mask uses the effect bounds, which may differ from the vector bounds.
        fillDimensions(layerEffect.getBounds().toCanvas(), flipDimensions, w, h, dW, dH);
        bufferWidth = w[0];
        bufferHeight = h[0];
        dataWidth = dW[0];
        dataHeight = dH[0];
        // The same index mapper is applied to both masks.
        channelData = remapPixels(indexMapper, bufferWidth, bufferHeight, dataWidth, dataHeight, layerEffect.getMaskData());
        layerEffect.setMaskData(channelData);
        writeChannelData(layer, dataWidth, dataHeight, channelData, -2);
        // The band source moves to the effect bounds before the second rotation.
        band.setSource(layerEffect.getBounds());
        layerEffect.setBounds(computeTransformedBounds(band, mode, pivot));
    }

    /**
     * The buffer size is the source canvas; the data size is the same, or swapped when
     * flipDimensions is set. Example: a 3x2 canvas with flipping gives data 2x3.
     */
    private static void fillDimensions(Canvas canvas, boolean flipDimensions, int[] width, int[] height, int[] dataWidth, int[] dataHeight) {
        width[0] = canvas.getWidth();
        height[0] = canvas.getHeight();
        // Swapping is needed for mappers whose target rows have the source's height as their
        // width.
        if (flipDimensions) {
            dataWidth[0] = canvas.getHeight();
            dataHeight[0] = canvas.getWidth();
        } else {
            dataWidth[0] = canvas.getWidth();
            dataHeight[0] = canvas.getHeight();
        }
    }

    /**
     * Reads the source row by row and writes each byte to the index the mapper picks for the data
     * dimensions. The target has the same length as the source, so the mapper must return an
     * in-range index for every (x, y). Example: with the horizontal mirror, a 3x2 source [a b c /
     * d e f] becomes [c b a / f e d].
     */
    private static byte[] remapPixels(IndexMapper<Integer, Integer, Integer, Integer, Integer> indexMapper, int bufferWidth, int bufferHeight, int dataWidth, int dataHeight, byte[] sourceData) {
        // Both offsets stay zero, so coordinates reach the mapper unchanged.
        int maskOffsetX = 0;
        int maskOffsetY = 0;
        int readIndex = 0;
        byte[] targetData = new byte[sourceData.length];
        for (int y = 0; y < bufferHeight; y++) {
            for (int x = 0; x < bufferWidth; x++) {
                // readIndex walks the source in row order, which assumes the source holds exactly
                // bufferWidth * bufferHeight bytes.
                targetData[indexMapper.map(x + maskOffsetX, y + maskOffsetY, dataWidth, dataHeight)] = sourceData[readIndex++];
            }
        }
        return targetData;
    }

    /**
     * Picks the vector bounds first, then the effect bounds, then the layer region, and passes its
     * right and bottom edges with the mode to RotatedOffset.of.
     */
    private static ChangeSource computeRotatedOffset(Layer layer, int mode) {
        LayerEffect layerEffect = layer.getEffect();
        VectorLayerEffect vectorLayerEffect = TypeUtils.as(layerEffect, VectorLayerEffect.class);
        // Nested choice: a vector effect wins over a plain effect, and a plain effect wins over
        // the region.
        Rectangle2 bounds = vectorLayerEffect != null ? vectorLayerEffect.getVectorBounds() : layerEffect != null ? layerEffect.getBounds() : layer.getRegion();
        return RotatedOffset.of(bounds.getRight(), bounds.getBottom(), mode);
    }

    /**
     * Mask and smart-object scaling apply only to the target layer, even when it is grouped. Pixel
     * resizing then runs for each non-empty group member, or for the single layer, against the
     * canvas box.
     */
    private void resizeAndRotate(int width, int height, double widthScale, double heightScale, int interpolationType) {
        // A width factor within 1e-7 of zero skips mask and smart-object scaling, both of which
        // divide by the factors.
        if (MathUtil.abs(widthScale) > 1e-07 && MathUtil.abs(widthScale) > 1e-07) {
            // Scale the layer mask and the smart object transform
            scaleLayer(layer, widthScale, heightScale);
            scaleVectorPoints(layer, widthScale, heightScale);
        }
        // The group id is stored as a short, and the group test matches rotateFlip and offset.
        if (layerSet != null && layerSet.getGroupId(layer) > 0) {
            short groupId = layerSet.getGroupId(layer);
            Layer[] layers = layerSet.getGroupLayers(groupId);
            Rectangle2 activeBbox = unionLayerBounds(layers);
            for (Layer groupLayer : layers) {
                if (!groupLayer.getRegion().isEmpty()) {
                    placeLayerInBounds(groupLayer, activeBbox);
                    // Each member gets the same target size and canvas box.
                    resizeLayerPixels(groupLayer, width, height, interpolationType, canvas);
                    renderLayer(groupLayer);
                }
            }
        } else {
            resizeLayerPixels(layer, width, height, interpolationType, canvas);
        }
    }

    /**
     * Returns early for an empty region or when the layer already has the canvas box's size.
     * Adjustment layers keep their raster. With an empty box, the layer is scaled around the
     * centre of its old bounds, shape key points and vector paths follow, and the layer is
     * recentred. With a non-empty box, the layer takes that box as its bounds. The smart-object
     * placement is updated in both cases.
     */
    private static void resizeLayerPixels(Layer layer, int width, int height, int interpolationType, Rectangle2 activeBbox) {
        if (layer.getRegion().isEmpty()) {
            return;
        }
        int w0 = layer.getWidth(), h0 = layer.getHeight();
        // w0 and h0 hold the size before resizing; later steps need it after the raster has
        // changed.
        if (w0 == activeBbox.getWidth() && h0 == activeBbox.getHeight()) {
            // Layer canvas size equals to the layer size
            return;
        }
        // Adjustment layers carry no raster to resample but still get their bounds and placement
        // updated.
        if (!TypeUtils.isInstance(layer, AdjustmentLayer.class)) {
            layer.resizeRaster(width, height, interpolationType);
        }
        Point2D transformedOrigin = Point2D.identity().copy();
        // An empty canvas means no target box was supplied.
        if (activeBbox.isEmpty()) {
            Rectangle2 bbox = layer.getBounds();
            transformedOrigin = new Point2D(bbox.getX() + w0 / 2.0, bbox.getY() + h0 / 2.0);
            // Example: 200x100 resized to 100x100 gives scale (0.5, 1.0).
            Point2D scale = new Point2D((double) width / w0, (double) height / h0);
            transformShapeKeypoints(layer, transformedOrigin.copy(), scale.copy()).setOrigin(transformedOrigin);
            LayerInfo layerInfo = layer.getLayerInfo();
            // Path points are normalised, so the origin is divided by the document size: x = 300
            // in a 600-wide document becomes 0.5.
            transformVectorPaths(layer, new Point2D(transformedOrigin.getX() / layerInfo.getDocWidth(), transformedOrigin.getY() / layerInfo.getDocHeight()).copy(), scale.copy());
            // Passes the old size, so the new bounds stay centred where the old ones were.
            centerLayerOffset(layer, w0, h0);
        } else {
            // Adjust new layer bounds
            layer.setBounds(activeBbox);
        }
        // transformedOrigin stays at the identity point when a non-empty box was used.
        transformSmartObjectPlacement(layer, new Point2D((double) w0 / width, (double) h0 / height), transformedOrigin.copy());
    }

    /**
     * Throws PsdFormatException for a null layer, returns null when the layer has no resource
     * array, and otherwise returns the first VectorShapeOriginResource found or null.
     */
    private static VectorShapeOriginResource findShapeResource(Layer layer) {
        if (layer == null) {
            throw new PsdFormatException("layer should not be null.");
        }
        if (layer.getResources() == null) {
            return null;
        }
        VectorShapeOriginResource shapeOriginResource = null;
        LayerResource[] resources = layer.getResources();
        // The loop stops at the first match.
        for (int i = 0; i < resources.length; i++) {
            if (TypeUtils.isInstance(resources[i], VectorShapeOriginResource.class)) {
                shapeOriginResource = (VectorShapeOriginResource) resources[i];
                break;
            }
        }
        return shapeOriginResource;
    }

    /**
     * Throws PsdFormatException for a null layer and returns null when there is no resource array.
     */
    private static VectorPathResource findVectorPathResource(Layer layer) {
        if (layer == null) {
            throw new PsdFormatException("layer should not be null.");
        }
        VectorPathResource vectorPathResource = null;
        if (layer.getResources() == null) {
            return null;
        }
        // The first VectorPathResource is taken and later ones are ignored.
        for (LayerResource item : layer.getResources()) {
            // Once a path resource is found, the remaining items are still visited but not
            // checked.
            if (vectorPathResource == null) {
                vectorPathResource = TypeUtils.as(item, VectorPathResource.class);
            }
        }
        return vectorPathResource;
    }

    /**
     * Applies the offset to the pixels, then shifts each stored offset by the bounds' x and y:
     * with x = 5, left 10 becomes 15 and right 50 becomes 55. The smart object is refreshed last.
     */
    private static void offsetLayer(Layer layer, Rectangle2 bounds) {
        layer.applyOffset(bounds);
        layer.setOffsetLeft(layer.getOffsetLeft() + bounds.getX());
        layer.setOffsetRight(layer.getOffsetRight() + bounds.getX());
        layer.setOffsetTop(layer.getOffsetTop() + bounds.getY());
        layer.setOffsetBottom(layer.getOffsetBottom() + bounds.getY());
        // Refreshes only smart-object layers.
        refreshSmartObject(layer, Rectangle2.of(-bounds.getOffset().getX(), -bounds.getOffset().getY(), 0, 0));
    }

    /**
     * Copies the overlap of two boxes row by row, with each array stored in row order at its own
     * box's width. Example: destination (0,0,10,10) and source (2,3,4,4) overlap at (2,3,4,4),
     * giving source start 0 and destination start 2 + 3 * 10 = 32, and 4 rows of 4 bytes are
     * copied.
     */
    private static void copyRegion(byte[] dest, Rectangle2 destBounds, byte[] src, Rectangle2 srcBounds) {
        // The two rectangles are intersected, despite the variable name, so only pixels present in
        // both are copied.
        Rectangle2 unionRect = Rectangle2.intersect(destBounds, srcBounds);
        int srcIndex = unionRect.getLeft() - srcBounds.getLeft() + (unionRect.getTop() - srcBounds.getTop()) * srcBounds.getWidth();
        int dstIndex = unionRect.getLeft() - destBounds.getLeft() + (unionRect.getTop() - destBounds.getTop()) * destBounds.getWidth();
        for (int row = 0; row < unionRect.getHeight(); row++) {
            // Rows are advanced by each array's own width, because the boxes usually differ in
            // size.
            System.arraycopy(src, srcIndex + row * srcBounds.getWidth(), dest, dstIndex + row * destBounds.getWidth(), unionRect.getWidth());
        }
    }

    /**
     * Fills the array with value, copying a prepared block for the whole-block part and looping
     * over the tail. Example: length 20000 gives 2 blocks covering 16192 bytes, then the loop
     * fills indexes 16192 to 19999.
     */
    private static void fillBytes(byte[] data, byte value) {
        // Block size for the bulk copy; any array length works because the loop below covers the
        // remainder.
        int size = 8096;
        int fullCount = data.length / size;
        int progress = fullCount * size;
        if (fullCount > 0) {
            byte[] temp = new byte[size];
            for (int i = 0; i < size; i++) {
                temp[i] = value;
            }
            for (int i = 0; i < fullCount; i++) {
                System.arraycopy(temp, 0, data, i * size, size);
            }
        }
        // The tail loop also handles arrays shorter than one block, where fullCount is 0.
        int remaining = data.length - progress;
        for (int i = progress; i < remaining + progress; i++) {
            data[i] = value;
        }
    }

    /**
     * Types 0 and 14 do nothing. Otherwise the method records the old size, rotates the layer,
     * recentres it on its old centre, and updates the smart-object matrices around the old centre
     * offset with an identity target.
     */
    private static void rotateFlipLayerPixels(Layer layer, int mode, ChangeSource offset, ChangeSource pivot) {
        if (mode == 14 || mode == 0) {
            return;
        }
        // The old size must be read before rotateFlipLayer can swap width and height.
        int w0 = layer.getWidth(), h0 = layer.getHeight();
        layer.getBounds();
        rotateFlipLayer(layer, mode, offset, pivot);
        // Worked example in centerLayerOffset: a 100x60 layer turned to 60x100 moves left by +20
        // and top by -20.
        centerLayerOffset(layer, w0, h0);
        // The old centre in document terms: an offset of (10,20) with a 100x60 layer gives
        // (60,50).
        Point2D originTransformed = new Point2D(offset.getX() + w0 / 2.0, offset.getY() + h0 / 2.0);
        Point2D identity = new Point2D();
        transformSmartObject(layer, mode, originTransformed, identity);
    }
}
