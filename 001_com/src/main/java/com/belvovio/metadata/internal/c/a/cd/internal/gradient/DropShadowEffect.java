/*
 * Holds the settings of a drop shadow layer effect, reads them from a descriptor, renders the
 * shadow as a pixel buffer and writes changed settings back. The constructor keeps the descriptor
 * and fills the fields through loadDescriptor, which also turns stored curve points into a
 * 256-entry transfer table via CurveLutBuilder. syncResources later copies the fields back into
 * the same descriptor items. renderEffect takes its settings from the effect with id 0 held by
 * LayerEffects and records the shadow's bounds, blend mode, opacity and pixels in slot 0 of that
 * object's arrays. It builds the shadow through a chain of ContourFactory mask steps, and
 * applyEffect then blends the result into the layer image.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.blending.BlendModeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgumentChecks;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;

import java.util.Arrays;

public class DropShadowEffect implements EffectSettings
{
    // Catmull-Rom spline basis matrix used to interpolate the transfer curve
    static final double[][] cubicBasis;
    /**
     * The position of each key in this table is the case number used by syncResources, so
     * reordering the table changes which field each descriptor item receives.
     */
    public static final KeywordTable propertyKeys;
    private boolean enabled = true;
    private long blendMode;
    private final Color shadowColor;
    private final Color highlightColor;
    /**
     * Held on a 0..255 scale, while the descriptor stores a percentage.
     */
    private byte opacity;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int spread;
    private int size;
    /**
     * A 256-entry table passed to applyContour. It is allocated in the constructor before
     * loadDescriptor runs, so a curve found in the descriptor is written straight into it.
     */
    private byte[] transferCurve;
    private boolean antiAliased;
    private int noise;
    private boolean layerConceals;
    /**
     * Kept so that syncResources updates the very items that were read at construction.
     */
    private final CompositeItem descriptor;
    private boolean present;
    private boolean showInDialog;
    
    /**
     * A descriptor that is not a CompositeItem fails with ClassCastException. The colours and
     * curve table are created before loadDescriptor because it copies into them.
     */
    public DropShadowEffect(final DescriptorItem descriptor) {
        this.shadowColor = new Color();
        this.highlightColor = new Color();
        this.transferCurve = new byte[256];
        this.layerConceals = true;
        this.descriptor = (CompositeItem)descriptor;
        this.loadDescriptor((CompositeItem)descriptor);
    }
    
    /**
     * Builds a default descriptor the constructor can read back: enabled, present and shown, black
     * colour, opacity 100, global light on at angle 90, distance 3, spread 0, size 7, no noise, no
     * anti-aliasing, a default transfer curve and layerConceals on.
     */
    public static CompositeItem createDropShadowDescriptor() {
        final DescriptorItem[] items = { BoolResource.create(new ResourceName("enab"), true), BoolResource.create(new ResourceName("present"), true), BoolResource.create(new ResourceName("showInDialog"), true), new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName(BlendModeReader.keyToString(1852797549L))), BlendModeReader.encodeColor((byte)0, (byte)0, (byte)0), DoubleValueRecord.create(new ResourceName("Opct"), 592474723, 100.0), BoolResource.create(new ResourceName("uglg"), true), DoubleValueRecord.create(new ResourceName("lagl"), 591490663, 90.0), DoubleValueRecord.create(new ResourceName("Dstn"), 592476268, 3.0), DoubleValueRecord.create(new ResourceName("Ckmt"), 592476268, 0.0), DoubleValueRecord.create(new ResourceName("blur"), 592476268, 7.0), DoubleValueRecord.create(new ResourceName("Nose"), 592474723, 0.0), BoolResource.create(new ResourceName("AntA"), false), ContourFactory.createTransferCurve("TrnS"), BoolResource.create(new ResourceName("layerConceals"), true) };
        return new CompositeItem(new ResourceName("DrSh"), ResourceName.empty(), StringHelper.EMPTY, items);
    }
    
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public final long getBlendMode() {
        return this.blendMode;
    }
    
    @Override
    public final void setBlendMode(final long blendMode) {
        this.blendMode = blendMode;
    }
    
    public final Color getShadowColor() {
        return this.shadowColor;
    }
    
    /**
     * Copies the channels into the held Color, so the caller's object is not kept. The getter, by
     * contrast, hands out the held instance, and changes made to it alter the effect.
     */
    public final void setShadowColor(final Color shadowColor) {
        shadowColor.CloneTo(this.shadowColor);
    }
    
    public final Color getHighlightColor() {
        return this.highlightColor;
    }
    
    public final void setHighlightColor(final Color highlightColor) {
        highlightColor.CloneTo(this.highlightColor);
    }
    
    @Override
    public final byte getOpacity() {
        return this.opacity;
    }
    
    @Override
    public final void setOpacity(final byte opacity) {
        this.opacity = opacity;
    }
    
    @Override
    public final boolean isPresent() {
        return this.present;
    }
    
    @Override
    public final void setPresent(final boolean present) {
        this.present = present;
    }
    
    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }
    
    @Override
    public final void setShowInDialog(final boolean showInDialog) {
        this.showInDialog = showInDialog;
    }
    
    public final int getAngle() {
        return this.angle;
    }
    
    public final void setAngle(final int angle) {
        this.angle = angle;
    }
    
    public final boolean isUseGlobalLight() {
        return this.useGlobalLight;
    }
    
    public final void setUseGlobalLight(final boolean useGlobalLight) {
        this.useGlobalLight = useGlobalLight;
    }
    
    public final int getDistance() {
        return this.distance;
    }
    
    public final void setDistance(final int distance) {
        this.distance = distance;
    }
    
    public final int getSpread() {
        return this.spread;
    }
    
    public final void setSpread(final int spread) {
        this.spread = spread;
    }
    
    public final int getSize() {
        return this.size;
    }
    
    public final void setSize(final int size) {
        this.size = size;
    }
    
    public final byte[] getTransferCurve() {
        return this.transferCurve;
    }
    
    /**
     * Stores the array itself, so later edits made by the caller show up in rendering.
     */
    public final void setTransferCurve(final byte[] transferCurve) {
        this.transferCurve = transferCurve;
    }
    
    public final boolean isAntiAliased() {
        return this.antiAliased;
    }
    
    public final void setAntiAliased(final boolean antiAliased) {
        this.antiAliased = antiAliased;
    }
    
    public final int getNoise() {
        return this.noise;
    }
    
    public final void setNoise(final int noise) {
        this.noise = noise;
    }
    
    public final boolean isLayerConceals() {
        return this.layerConceals;
    }
    
    public final void setLayerConceals(final boolean layerConceals) {
        this.layerConceals = layerConceals;
    }
    
    /**
     * 0 is the id that renderEffect passes to findEffectById, and also the slot it uses in the
     * LayerEffects arrays.
     */
    @Override
    public final int getEffectType() {
        return 0;
    }
    
    @Override
    public final Pair<int[], Rectangle> applyEffect(final int[] pixels, final LayerEffects layerEffects, final Rectangle rectangle, final Point firstPoint, final Point secondPoint, final PsdLayer psdLayer) {
        final Pair<int[], Rectangle> renderEffect = this.renderEffect(pixels, layerEffects, rectangle, firstPoint, secondPoint, psdLayer);
        final Rectangle intersect = Rectangle.intersect(renderEffect.getSecond(), rectangle);
        PixelBlender.blendRegion(renderEffect.getFirst(), renderEffect.getSecond(), PixelBlender.extractRegion(pixels, rectangle, intersect), intersect, psdLayer.getBlendMode(), psdLayer.getLayerFlags());
        return renderEffect;
    }
    
    @Override
    public final Pair<int[], Rectangle> renderEffect(final int[] pixels, final LayerEffects layerEffects, final Rectangle bounds, final Point firstPoint, final Point secondPoint, final PsdLayer psdLayer) {
        // A disabled effect returns the input pixels and bounds without touching LayerEffects.
        if (!this.enabled) {
            return new Pair<int[], Rectangle>(pixels, bounds);
        }
        // Settings come from the effect registered under id 0 in layerEffects, not from this
        // instance; only the enabled check above reads this object.
        final EffectSettings effectById = layerEffects.findEffectById(0);
        if (effectById == null) {
            throw new PsdImageException("DropShadow effect resource is not already implemented");
        }
        final DropShadowEffect dropShadowEffect = (DropShadowEffect)effectById;
        // The opacity becomes the alpha of the shadow colour.
        final Color color = Color.fromArgb(dropShadowEffect.opacity & 0xFF, dropShadowEffect.shadowColor);
        final MaskBuffer layerMask = new MaskBuffer();
        final MaskBuffer shadowMask = new MaskBuffer();
        int lightAngle;
        if (dropShadowEffect.useGlobalLight) {
            lightAngle = ((PsdImage)psdLayer.getDocument()).getRotationAngle();
        }
        else {
            lightAngle = dropShadowEffect.angle;
        }
        // The offsets follow the light angle in degrees, with X negated. For distance 3 at angle
        // 90, the values converted are about 0.5 for X (then negated) and 3.5 for Y.
        final int offsetX = -TypeConverter.toInt32(dropShadowEffect.distance * MathUtils.cos(3.141592653589793 * (lightAngle / 180.0)) + 0.5);
        final int offsetY = TypeConverter.toInt32(dropShadowEffect.distance * MathUtils.sin(3.141592653589793 * (lightAngle / 180.0)) + 0.5);
        // The shadow grows by size on every side, so a 100 by 50 layer with size 7 gives a 114 by
        // 64 buffer.
        final int shadowWidth = psdLayer.getWidth() + dropShadowEffect.size * 2;
        final int shadowHeight = psdLayer.getHeight() + dropShadowEffect.size * 2;
        // Must run before addNoise, which reads the origin this call stores in values[0] and
        // counts[0].
        fillLayerBounds(dropShadowEffect, layerEffects, shadowWidth, shadowHeight, offsetX, offsetY);
        final int[] shadowPixels = new int[shadowWidth * shadowHeight];
        final int argb = color.toArgb();
        layerEffects.getStarts()[0] = shadowWidth;
        layerEffects.getEnds()[0] = shadowHeight;
        // Every pixel starts as the shadow colour, and the mask steps below then shape its
        // coverage.
        Arrays.fill(shadowPixels, argb);
        layerMask.setWidth(psdLayer.getWidth());
        layerMask.setHeight(psdLayer.getHeight());
        final int[] layerPixels = new int[psdLayer.getWidth() * psdLayer.getHeight()];
        // Copies the part of the layer lying inside bounds from pixels into a buffer sized to the
        // whole layer.
        PixelBlender.copyRegion(layerPixels, Rectangle.intersect(new Rectangle(psdLayer.getLeft(), psdLayer.getTop(), psdLayer.getWidth(), psdLayer.getHeight()), bounds), pixels, bounds);
        layerMask.setPixels(layerPixels);
        shadowMask.setWidth(shadowWidth);
        shadowMask.setHeight(shadowHeight);
        shadowMask.setPixels(shadowPixels);
        // A one-element array is used because the ContourFactory steps may replace the mask, so
        // the result is read back from masks[0].
        final MaskBuffer[] masks = { shadowMask };
        // With size 0 no blur runs: the colour is filled and the layer mask applied directly.
        // Otherwise the layer mask is blurred by size in both directions and the colour is laid
        // over it.
        if (dropShadowEffect.size == 0) {
            ContourFactory.fillColor(masks, color);
            ContourFactory.applyMask(masks, layerMask);
        }
        else {
            ContourFactory.blurMask(masks, layerMask, dropShadowEffect.size, dropShadowEffect.size);
            ContourFactory.overlayColor(masks, color);
        }
        // the spread percentage splits the size into a spread part and a remaining part
        final int spreadSize = (dropShadowEffect.spread * dropShadowEffect.size + 50) / 100;
        // Spread 30 with size 7 gives (210 + 50) / 100 = 2 in integer division, which leaves 5 for
        // the second pass. A spread of 0 skips the first pass.
        final int remainingSize = dropShadowEffect.size - spreadSize;
        if (spreadSize != 0) {
            ContourFactory.spreadMask(masks, spreadSize);
            // Smoothing follows only the spread pass, not the remaining pass.
            ContourFactory.applySmoothing(masks, true);
        }
        if (remainingSize != 0) {
            ContourFactory.spreadMask(masks, remainingSize);
        }
        // The transfer curve is applied after both spreading passes and before noise.
        ContourFactory.applyContour(masks, dropShadowEffect.getTransferCurve(), dropShadowEffect.antiAliased, true);
        MaskBuffer resultMask = masks[0];
        if (dropShadowEffect.noise > 0) {
            // The noise call receives the shadow origin from fillLayerBounds offset by the layer's
            // left and top.
            ContourFactory.addNoise(masks, dropShadowEffect.noise, layerEffects.getValues()[0] + psdLayer.getLeft(), layerEffects.getCounts()[0] + psdLayer.getTop(), layerEffects);
            resultMask = masks[0];
        }
        // The final pixels are also stored in rows[0] of the shared LayerEffects slot.
        layerEffects.getRows()[0] = resultMask.getPixels();
        final int[] resultPixels = resultMask.getPixels();
        // The bounds start size pixels above and left of the layer, shifted by the light offset: a
        // layer at (10, 20) with size 7 and offsets (0, 3) gives (3, 16), with the enlarged width
        // and height.
        return new Pair<int[], Rectangle>(ArgumentChecks.validate(resultPixels), new Rectangle(-dropShadowEffect.size + offsetX + psdLayer.getLeft(), -dropShadowEffect.size + offsetY + psdLayer.getTop(), shadowWidth, shadowHeight));
    }
    
    /**
     * Writes fields back by the index of each item's key in propertyKeys. Keys not in the table,
     * and index 9 (TrnS), match no case and keep their values, so present, showInDialog and the
     * curve items are left as loaded.
     */
    @Override
    public final void syncResources() {
        for (final DescriptorItem descriptorItem : this.descriptor.getItems()) {
            switch (DropShadowEffect.propertyKeys.indexOf(descriptorItem.getKey().getName())) {
                case 0: {
                    ((BoolResource)descriptorItem).setValue(this.enabled);
                    continue;
                }
                case 1: {
                    ((DoubleValueRecord)descriptorItem).setValue((double)this.angle);
                    continue;
                }
                case 2: {
                    ((DoubleValueRecord)descriptorItem).setValue((double)this.distance);
                    continue;
                }
                case 3: {
                    ((DoubleValueRecord)descriptorItem).setValue((double)this.spread);
                    continue;
                }
                case 4: {
                    ((DoubleValueRecord)descriptorItem).setValue((double)this.size);
                    continue;
                }
                case 5: {
                    ((DoubleValueRecord)descriptorItem).setValue((double)this.noise);
                    continue;
                }
                case 6: {
                    ((BoolResource)descriptorItem).setValue(this.antiAliased);
                    continue;
                }
                case 7: {
                    ((BoolResource)descriptorItem).setValue(this.useGlobalLight);
                    continue;
                }
                case 8: {
                    ((BoolResource)descriptorItem).setValue(this.layerConceals);
                    continue;
                }
                case 10: {
                    ((DescriptorEntry)descriptorItem).setKey(new ResourceName(BlendModeReader.keyToString(this.blendMode)));
                    continue;
                }
                case 11: {
                    // The colour item holds red, green and blue in its first three children, which
                    // must be DoubleItem instances.
                    final CompositeItem compositeItem = (CompositeItem)descriptorItem;
                    ((DoubleItem)compositeItem.getItems()[0]).setValue(this.shadowColor.getR() & 0xFF);
                    ((DoubleItem)compositeItem.getItems()[1]).setValue(this.shadowColor.getG() & 0xFF);
                    ((DoubleItem)compositeItem.getItems()[2]).setValue(this.shadowColor.getB() & 0xFF);
                    continue;
                }
                // Converts opacity back to a percentage: 255 gives 100.0 and 128 gives about 50.2.
                case 12: {
                    ((DoubleValueRecord)descriptorItem).setValue((this.opacity & 0xFF) / 255.0 * 100.0);
                    continue;
                }
            }
        }
    }
    
    /**
     * Records the shadow's edges, relative to the layer origin, in slot 0: left and top in values
     * and counts, and left plus width and top plus height in indices and weights. With size 7,
     * offsets (0, 3) and a 114 by 64 buffer, these are -7, -4, 107 and 60.
     */
    private static void fillLayerBounds(final DropShadowEffect dropShadowEffect, final LayerEffects layerEffects, final int width, final int height, final int offsetX, final int offsetY) {
        final int index = 0;
        layerEffects.getValues()[0] = -dropShadowEffect.size + offsetX;
        layerEffects.getCounts()[0] = -dropShadowEffect.size + offsetY;
        layerEffects.getIndices()[index] = layerEffects.getValues()[0] + width;
        layerEffects.getWeights()[index] = layerEffects.getCounts()[0] + height;
        layerEffects.getLongValues()[index] = dropShadowEffect.blendMode;
        layerEffects.getByteValues()[index] = dropShadowEffect.opacity;
    }
    
    private void loadDescriptor(final CompositeItem compositeItem) {
        // Items are matched by key name. Unhandled keys such as present and showInDialog are
        // skipped, and a later duplicate key overwrites an earlier one.
        for (final DescriptorItem descriptorItem : compositeItem.getItems()) {
            final String name = descriptorItem.getKey().getName();
            if (StringHelper.matches(name, "Md  ")) {
                this.blendMode = BlendModeReader.readBlendMode((DescriptorEntry)descriptorItem);
            }
            else if (StringHelper.matches(name, "Clr ")) {
                this.setShadowColor(BlendModeReader.readColor((CompositeItem)descriptorItem));
            }
            else if (StringHelper.matches(name, "Opct")) {
                // Converts a percentage to the 0..255 scale: 100 gives 255.5 and 50 gives 128.0
                // before conversion.
                this.opacity = TypeConverter.toByteWrapped(((DoubleValueRecord)descriptorItem).getValue() * 2.55 + 0.5);
            }
            else if (StringHelper.matches(name, "lagl")) {
                // Angle, distance, spread, size and noise are all read as whole numbers through
                // toInt32.
                this.angle = TypeConverter.toInt32(((DoubleValueRecord)descriptorItem).getValue());
            }
            else if (StringHelper.matches(name, "Dstn")) {
                this.distance = TypeConverter.toInt32(((DoubleValueRecord)descriptorItem).getValue());
            }
            else if (StringHelper.matches(name, "Ckmt")) {
                this.spread = TypeConverter.toInt32(((DoubleValueRecord)descriptorItem).getValue());
            }
            else if (StringHelper.matches(name, "blur")) {
                this.size = TypeConverter.toInt32(((DoubleValueRecord)descriptorItem).getValue());
            }
            else if (StringHelper.matches(name, "Nose")) {
                this.noise = TypeConverter.toInt32(((DoubleValueRecord)descriptorItem).getValue());
            }
            else if (StringHelper.matches(name, "AntA")) {
                this.antiAliased = ((BoolResource)descriptorItem).getValue();
            }
            else if (StringHelper.matches(name, "uglg")) {
                this.useGlobalLight = ((BoolResource)descriptorItem).getValue();
            }
            else if (StringHelper.matches(name, "enab")) {
                this.enabled = ((BoolResource)descriptorItem).getValue();
            }
            else if (StringHelper.matches(name, "layerConceals")) {
                this.layerConceals = ((BoolResource)descriptorItem).getValue();
            }
            else {
                if (!StringHelper.matches(name, "TrnS")) {
                    continue;
                }
                final DescriptorItem[] transferItems = ((CompositeItem)descriptorItem).getItems();
                final byte[] horizontal = new byte[256];
                final byte[] vertical = new byte[256];
                final byte[] cornerFlags = new byte[256];
                int pointCount = 0;
                for (int i = 0; i < transferItems.length; ++i) {
                    if (StringHelper.matches(transferItems[i].getKey().getName(), "Crv ")) {
                        final DescriptorItem[] curvePoints = ((ArrayItem)transferItems[i]).getItems();
                        // At most 256 entries are read. Each slot is cleared first, so a point
                        // lacking Hrzn, Vrtc or Cnty reads as 0 there.
                        for (int j = 0; j < curvePoints.length && j < horizontal.length; ++j) {
                            horizontal[j] = 0;
                            vertical[j] = 0;
                            cornerFlags[j] = 0;
                            if (TypeConverter.isInstanceOf(curvePoints[j], CompositeItem.class)) {
                                final CompositeItem point = (CompositeItem)curvePoints[j];
                                // Only composites whose class id is CrPt count as curve points.
                                if (StringHelper.matches(point.getClassId().getName(), "CrPt")) {
                                    ++pointCount;
                                    for (final DescriptorItem pointItem : point.getItems()) {
                                        final String pointKey = pointItem.getKey().getName();
                                        if (StringHelper.matches(pointKey, "Hrzn")) {
                                            horizontal[j] = TypeConverter.toByteWrapped(((DoubleItem)pointItem).getValue());
                                        }
                                        else if (StringHelper.matches(pointKey, "Vrtc")) {
                                            vertical[j] = TypeConverter.toByteWrapped(((DoubleItem)pointItem).getValue());
                                        }
                                        else {
                                            if (!StringHelper.matches(pointKey, "Cnty")) {
                                                continue;
                                            }
                                            // a point without continuity is a corner point
                                            cornerFlags[j] = (byte)(1 - (((BoolResource)pointItem).getValue() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }
                        // With no points found, the table keeps its earlier contents.
                        if (pointCount > 0) {
                            // buildCurveLut fills the current table in place through this holder.
                            final byte[][] curveHolder = { this.getTransferCurve() };
                            CurveLutBuilder.buildCurveLut(curveHolder, pointCount, horizontal, vertical, cornerFlags);
                            this.transferCurve = curveHolder[0];
                        }
                    }
                }
            }
        }
    }
    
    static {
        // The rows are in power order (t^3, t^2, t, constant), as fillCurveSegment expects. The
        // last row selects the segment's start point, so each curve begins there at t = 0.
        cubicBasis = new double[][] { { -0.5, 1.5, -1.5, 0.5 }, { 1.0, -2.5, 2.0, -0.5 }, { -0.5, 0.0, 0.5, 0.0 }, { 0.0, 1.0, 0.0, 0.0 } };
        propertyKeys = new KeywordTable("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");
    }
}
